/*
 * Loads a tile map and its module sheet from binary resources, then draws the visible part of each
 * layer. initMap stores the map id and runs _loadMap. _loadMap reads the header, calls _loadMod
 * for the module images and source rectangles, sizes mapBuffer and fills mapData per layer. Each
 * frame, setScreen places the camera (leftTopX/leftTopY), update turns it into a visible tile
 * window (startX/startY, numX/numY), and drawMap sends the layer to a draw method chosen by its
 * type. All of this shares one singleton's fields, so the calls must come in that order.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAImageUtil;

import com.android.Util.AndroidUtil;

import game.GameEvent;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CWAMap implements CWAGlobal {
	/**
	 * First visible tile column and row; update derives them from leftTopX/leftTopY.
	 */
	protected int startX, startY; // 屏幕起始坐标x,y;
	/**
	 * Set by _loadMap to half the spare screen width when the map is narrower than the screen,
	 * otherwise 0; e.g. a 240 px screen and a 200 px map give 20.
	 */
	public int offX = 0; // 原点x坐标;
	public int offY = 0; // 原点y坐标;
	// 地图宽高//
	protected int numX, numY;// 绘制地图x,y轴坐标;
	public int mapW, mapH;
	protected byte[] mapLayerType;
	/**
	 * Per layer: for types 0 and 1, a [column][row] grid where -1 means an empty cell; for other
	 * types, a list of {module index, tile x, tile y, transform code} entries.
	 */
	public short[][][] mapData;
	public Image mapBuffer;
	/**
	 * One row per module: {index into _mapImg, source x, source y, width, height}.
	 */
	private short[][] modData;
	/***************** 地图变换打包数组* ******************/
	private final static int[] transforms = { 0, 5, 3, 6, 2, 4, 1, 7 };
	private byte layerCount;
	private int _screenW = -1;
	private int _screenH = -1;
	private short _mapWidth = -1;
	private short _mapHeight = -1;
	private short _tileWidth = -1;
	private short _tileHeight = -1;
	private int _mapId = -1;
	private int _preMapId = -1;
	private byte _modId = -1;
	private byte _preModId = -1;
	public byte type;
	private static CWAMap _map;
	/**
	 * Pixel position of the camera's top-left corner in map space, set by setScreen.
	 */
	public int leftTopX;
	public int leftTopY;
	private Image[] _mapImg = null;
	public Graphics mg;

	/**
	 * 获取单例
	 */
	public static CWAMap getInstance() {
		// Created on the first call; later calls return the same object.
		if (_map == null) {
			_map = new CWAMap();
		}
		return _map;
	}

	public CWAMap() {
		// The screen size is captured once here; setScreen and update use these cached values.
		_screenH = CWACommon.getHeight();
		_screenW = CWACommon.getWidth();
	}

	/**
	 * 加载地图资源
	 * 
	 */
	private void _loadMap() {

		try {
			// The stream is read strictly in this order: format, mod id, width, height, tile size,
			// layer count, then each layer.
			InputStream in = (InputStream) AndroidUtil
					.getResourceAsStream("/data/map/map_" + _mapId + ".mid");
			DataInputStream dos = new DataInputStream(in);
			// Format 1 stores the dimensions and coordinates as single bytes; any other value
			// stores them as shorts.
			int format = (int) dos.readByte();
			// 读入地图mod模板//
			_preModId = _modId;
			_modId = (byte) dos.readByte();
			// Needs the new _modId, with _preModId still holding the old one, so the previous
			// module images can be released.
			_loadMod();
			// 读入地图长宽
			if (format == 1)
				_mapWidth = (short) ((int) dos.readByte());
			else
				_mapWidth = (short) dos.readShort();

			if (format == 1)
				_mapHeight = (short) ((int) dos.readByte());
			else
				_mapHeight = (short) dos.readShort();
			_tileWidth = (short) (int) dos.readByte();
			// Tiles are square: one byte gives both dimensions.
			_tileHeight = _tileWidth;
			mapW = _mapWidth * _tileWidth;
			mapH = _mapHeight * _tileHeight;

			offX = 0;
			offY = 0;
			if (mapW < (int) CWACommon.getWidth())
				offX = (int) (CWACommon.getWidth() - mapW) / 2;
			if (mapH < (int) CWACommon.getHeight())
				offY = (int) (CWACommon.getHeight() - mapH) / 2;
			// On each axis the buffer takes the map size if the map is smaller than the screen,
			// otherwise the screen size.
			if ((offX != 0) && (offY != 0)) {
				mapBuffer = Image.createImage(mapW, mapH);
				mg = this.mapBuffer.getGraphics();
			} else if ((offX == 0) && (offY != 0)) {
				mapBuffer = Image.createImage((int) CWACommon.getWidth(), mapH);
				mg = this.mapBuffer.getGraphics();
			} else if ((offX != 0) && (offY == 0)) {
				mapBuffer = Image.createImage(mapW, CWACommon.getHeight());
				mg = this.mapBuffer.getGraphics();
			} else {
				mapBuffer = Image.createImage(CWACommon.getWidth(),
						CWACommon.getHeight());
				mg = this.mapBuffer.getGraphics();
			}
			// 读入地图表项条目
			layerCount = (byte) dos.readByte();
			mapLayerType = new byte[layerCount];
			mapData = new short[layerCount][][];
			for (int n = 0; n < layerCount; n++) {
				byte layerIndex = (byte) dos.readByte();
				mapLayerType[n] = (byte) dos.readByte();
				short num = (short) dos.readShort(); // 读地图层条目数
				// 判断地图层类型//
				if ((mapLayerType[layerIndex] == 0)
						|| (mapLayerType[layerIndex] == 1)) {
					// Filling with -1 first makes any cell the file does not list count as empty,
					// and the draw loops skip those.
					mapData[layerIndex] = new short[_mapWidth][_mapHeight];

					for (int i = 0; i < _mapWidth; i++) {
						for (int j = 0; j < _mapHeight; j++) {
							mapData[layerIndex][i][j] = -1;
						}
					}
				} else
					mapData[layerIndex] = new short[num][4];
				for (int k = 0; k < num; k++) {
					// 读入地图条目//
					short x = 0;
					short y = 0;
					if (format == 1) {
						x = (short) ((int) dos.readByte());
						y = (short) ((int) dos.readByte());
					} else {
						x = (short) dos.readShort();
						y = (short) dos.readShort();
					}
					short content = (short) dos.readShort();
					// Type 1 keeps the full value, because drawLayerGrid extracts the transform
					// bits itself; type 0 keeps only the low 12-bit module index.
					if (mapLayerType[n] == 1)
						mapData[n][x][y] = content;
					else if (mapLayerType[layerIndex] == 0)
						mapData[n][x][y] = (short) (content & (short) 0xfff);
					else {
						mapData[n][k][1] = x;
						mapData[n][k][2] = y;
						mapData[n][k][0] = (short) (content & (short) 0xfff);
						// Bits 12 to 14 give a transform code from 0 to 7; e.g. content 0x3005
						// gives module 5 and code 3.
						mapData[n][k][3] = (short) ((content & (short) 0x7000) >> (short) 12);
					}
				}
			} // 地图表项条目读入结束
			dos.close();
		} catch (Exception _ex) {
			_ex.printStackTrace();
		}
	}

	private void _loadMod() {

		// Releases the images of the previous module set before loading the current one;
		// _mapImg.length still matches the previous set here.
		if (_mapImg != null) {
			if (GameEvent.isReCall == 0) {
				for (int i = 0; i < _mapImg.length; i++) {
					for (int j = 0; j < CWADataManager.modImageIndex[_modId].length; j++) {
						// An old image index that also appears in the new set goes through
						// removeImg; every other one goes through releaseImg. Either way the slot
						// is cleared.
						if (CWADataManager.modImageIndex[_preModId][i] == CWADataManager.modImageIndex[_modId][j]) {
							CWAImageManager
									.removeImg(CWADataManager.modImageIndex[_preModId][i]);
							_mapImg[i] = null;
							break;
						}
					}
					if (_mapImg[i] != null) {
						CWAImageManager
								.releaseImg(CWADataManager.modImageIndex[_preModId][i]);
						_mapImg[i] = null;
					}
				}
			} else {
				// When isReCall is nonzero, only the references are dropped and nothing is
				// returned to the image manager.
				for (int i = 0; i < _mapImg.length; i++) {
					_mapImg[i] = null;
				}
			}
			_mapImg = null;
		}
		_mapImg = new Image[CWADataManager.modImageIndex[_modId].length];
		for (int i = 0; i < _mapImg.length; i++) {
			// When isReCall is 1, each image is replaced by a grayscale copy from
			// CWAImageUtil.blackWhite.
			if (GameEvent.isReCall == 1)
				_mapImg[i] = CWAImageUtil
						.blackWhite(CWAImageManager
								.getImg(CWADataManager.modImageIndex[_modId][i]));
			else
				_mapImg[i] = CWAImageManager
						.getImg(CWADataManager.modImageIndex[_modId][i]);
		}
		// 读入资源信息数组//
		try {
			InputStream modStream = null;
			DataInputStream modStream2 = null;
			modStream = (InputStream) AndroidUtil
					.getResourceAsStream("/data/mod/mod_" + _modId + ".mid");
			modStream2 = new DataInputStream(modStream);
			// 读入分组条目//
			int groupNum = (int) ((short) modStream2.readShort());
			modData = new short[groupNum][5];
			for (int i = 0; i < groupNum; i++) {
				modData[i][0] = (short) ((int) modStream2.readByte());
				modData[i][1] = (short) modStream2.readShort();
				modData[i][2] = (short) modStream2.readShort();
				modData[i][3] = (short) modStream2.readShort();
				modData[i][4] = (short) modStream2.readShort();
			}
			modStream2.close();
			modStream.close();
		} catch (Exception _ex) {

			_ex.printStackTrace();
		}
	}

	/**
	 * 取得数字
	 */

	@SuppressWarnings("unused")
	private long getNum(byte b[]) {
		// Combines the bytes most significant first for lengths 1, 2 or 4; any other length
		// returns 0.
		long ret = 0;
		int n = b.length;
		for (int a = 0; a < n; a++) {
			switch (n) {
			case 1:
				ret = (byte) (b[a] << ((n - a - 1) * 8));
				break;
			case 2:
				ret = (short) ((b[a] << ((n - a - 1) * 8)) + ret);
				break;
			case 4:
				ret = (int) ((b[a] << ((n - a - 1) * 8)) + ret);
				break;
			}
		}
		return ret;
	}

	public void clear() {
		// After clear, _mapImg and the data arrays are null, so initMap must run again before any
		// draw or reCallImage call.
		for (int i = 0; i < _mapImg.length; i++) {
			_mapImg[i] = null;
		}
		_mapImg = null;
		for (int i = 0; i < CWADataManager.modImageIndex[_modId].length; i++)
			CWAImageManager.releaseImg(CWADataManager.modImageIndex[_modId][i]);
		mapBuffer = null;
		mg = null;
		this.release();
	}

	/**
	 * 绘制码层地图
	 */

	public void drawLayerColl(Graphics g, int layer) {
		// Loops are inclusive, covering numX+1 by numY+1 cells. Each cell is shifted left and up
		// by the camera's offset within a tile; e.g. with 16 px tiles and leftTopX 40, startX is 2
		// and every column is drawn 8 px left.
		for (int i = 0; i <= numX; i++) {
			for (int j = 0; j <= numY; j++) {

				short n = mapData[layer][startX + i][startY + j];

				if (n == -1)
					continue;
				// Collision-type cells always use the first image and no transform.
				g.drawRegion(_mapImg[0], modData[n][1], modData[n][2],
						modData[n][3], modData[n][4], 0, i * _tileWidth
								- leftTopX % _tileWidth, j * _tileHeight
								- leftTopY % _tileHeight, Graphics.TOP
								| Graphics.LEFT);
			}
		}

	}

	/**
	 * 绘制格子地图
	 * 
	 */

	public void drawLayerGrid(Graphics g, int layer) {
		for (int i = 0; i <= numX; i++) {
			for (int j = 0; j <= numY; j++) {
				short n = mapData[layer][startX + i][startY + j];
				if (n == -1)
					continue;
				// The low 12 bits select the module; bits 12 to 14 index the transforms table.
				short realIndex = (short) (n & (short) 0xfff);
				short realTransform = (short) transforms[(n & (short) 0x7000) >> (short) 12];
				g.drawRegion(_mapImg[modData[realIndex][0]],
						modData[realIndex][1], modData[realIndex][2],
						modData[realIndex][3], modData[realIndex][4],
						realTransform, i * _tileWidth - leftTopX % _tileWidth,
						j * _tileHeight - leftTopY % _tileHeight, Graphics.TOP
								| Graphics.LEFT);
			}
		}

	}

	/**
	 * 绘制地图层
	 */

	public void drawLayerTile(Graphics g, int layer) {
		// Object entries are tested one by one, not as a grid.
		for (int i = 0; i < mapData[layer].length; i++) {
			// An entry with a negative y is skipped.
			if (mapData[layer][i][2] < 0)
				continue;
			// The test takes the entry's tile position, its module's width and height, the visible
			// tile window and the transform code; an entry that fails it is not drawn.
			if (!CWATools.isCollide(mapData[layer][i][1], mapData[layer][i][2],
					modData[mapData[layer][i][0]][3],
					modData[mapData[layer][i][0]][4], startX, startY, numX + 1,
					numY + 1, mapData[layer][i][3])) {
				continue;
			}
			g.drawRegion(_mapImg[modData[mapData[layer][i][0]][0]],
					modData[mapData[layer][i][0]][1],
					modData[mapData[layer][i][0]][2],
					modData[mapData[layer][i][0]][3],
					modData[mapData[layer][i][0]][4], transforms[mapData[layer][i][3]],
					(mapData[layer][i][1] - startX) * _tileWidth - leftTopX
							% _tileWidth, (mapData[layer][i][2] - startY)
							* _tileHeight - leftTopY % _tileHeight, Graphics.TOP
							| Graphics.LEFT);
		}

	}

	/**
	 * 绘制地图
	 */
	public void drawMap(Graphics g, int layer) {
		// Types 2, 3 and 4 all draw as object lists; any other type draws nothing.
		switch (this.mapLayerType[layer]) {
		case 1:
			this.drawLayerGrid(g, layer);
			break;
		case 0:
			this.drawLayerColl(g, layer);
			break;
		case 2:
		case 3:
		case 4:
			this.drawLayerTile(g, layer);
			break;
		default:
			return;
		}
	}

	/**
	 * 地图坐标
	 */
	public int[] getMapLogTile(int x, int y, int zoomlevel) {
		// Divides by zoomlevel and clamps to the range 0 to the map's pixel size over zoomlevel;
		// e.g. with a 20-tile map of 16 px tiles, zoom 2 and x = 500, t_x is 250 and clamps to
		// 160.
		int t_x = x / zoomlevel;
		int t_y = y / zoomlevel;
		if (t_y < 0)
			t_y = 0;
		if (t_x < 0)
			t_x = 0;
		if (t_x > ((this._mapWidth * this._tileWidth / zoomlevel)))
			t_x = (this._mapWidth * this._tileWidth / zoomlevel);
		if (t_y > ((this._mapHeight * this._tileHeight / zoomlevel)))
			t_y = (this._mapHeight * this._tileHeight / zoomlevel);
		return new int[] { t_x, t_y };
	}

	/**
	 * 获取格子中的值
	 */

	public byte getMapTile(int layer, int x, int y) {
		byte retval = 0;
		// Returns -1 when the map or the layer is not loaded.
		if ((mapData == null) || (mapData[layer] == null))
			return -1;
		int tile_x = (x) / this._tileWidth;
		int tile_y = (y) / this._tileHeight;
		// Points on or beyond any map edge return 1 without reading the layer.
		if (this.isMapBorder(x, y))
			retval = 1;
		else {
			if (tile_y < 0)
				tile_y = 0;
			if (tile_x < 0)
				tile_x = 0;
			if (tile_x > this._mapWidth)
				tile_x = this._mapWidth;
			if (tile_y > this._mapHeight)
				tile_y = this._mapHeight;
			// The cell value is narrowed to a byte.
			retval = (byte) mapData[layer][tile_x][tile_y];
		}
		return retval;
	}

	public void initMap(int mapIndex) { // 读入地图资源
		_preMapId = _mapId;
		_mapId = mapIndex;
		_loadMap();
	}

	/**
	 * 是否越界
	 */
	public boolean isMapBorder(int x, int y) {
		// The edges themselves count: x equal to 0 or to mapW is a border.
		if ((x <= 0) || (x >= mapW) || (y <= 0) || (y >= mapH))
			return true;
		else
			return false;
	}

	public void reCallImage() {
		/**
		 * 取得属于这个Mod的所有图片的引用，实现Mod通用 如果是普通模式则直接取得，否则需要对其进行黑白化处理。
		 * **/
		for (int i = 0; i < _mapImg.length; i++) {
			if (GameEvent.isReCall == 1)
				_mapImg[i] = CWAImageUtil
						.blackWhite(CWAImageManager
								.getImg(CWADataManager.modImageIndex[_modId][i]));
			else
				CWAImageManager
						.releaseImg(CWADataManager.modImageIndex[_modId][i]);
		}
		for (int i = 0; i < _mapImg.length; i++) {
			if (GameEvent.isReCall == 0)
				_mapImg[i] = CWAImageManager
						.getImg(CWADataManager.modImageIndex[_modId][i]);
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		// Drops only the data arrays; images and mapBuffer are left alone.
		mapData = null;
		mapLayerType = null;
		modData = null;
	}

	/**
	 * 设置屏幕
	 */
	public final void setScreen(int x, int y) {
		// Centers the camera on (x, y), then clamps it to the map. The right/bottom clamp runs
		// before the zero clamp, so a map smaller than the screen ends at 0. Example: screen 240,
		// map 320, x 300 gives 180, clamped to 80.
		leftTopX = x - _screenW / 2;
		leftTopY = y - _screenH / 2;
		if (leftTopX + _screenW >= _mapWidth * _tileWidth) {
			leftTopX = _mapWidth * _tileWidth - _screenW;
		}
		if (leftTopX <= 0) {
			leftTopX = 0;
		}
		if (leftTopY + _screenH >= _mapHeight * _tileHeight) {
			leftTopY = _mapHeight * _tileHeight - _screenH;
		}
		if (leftTopY <= 0) {
			leftTopY = 0;
		}
	}

	public void update() {
		// Guards the divisions below against a zero tile size.
		if (_tileWidth == 0)
			return;
		startY = leftTopY / _tileHeight;
		startX = leftTopX / _tileWidth;
		// The +1 covers partial tiles at both edges of the screen.
		numY = _screenH / _tileHeight + 1;
		numX = _screenW / _tileWidth + 1;
		// Clamps so that startY + numY is at most the last row, which keeps the inclusive draw
		// loops inside the array; e.g. a map 20 rows high with startY 8 and numY 16 gives numY 11.
		if (startY + numY >= _mapHeight) {
			numY = _mapHeight - 1 - startY;
		}
		if (numX + startX >= _mapWidth) {
			numX = _mapWidth - 1 - startX;
		}
	}
}
