/*
 * Runs full-screen transitions and overlays: fades, a round soft-edged reveal, per-cell grid
 * dissolves, wipes, flashes, camera shakes, circles, shutter tiles, letterbox bars, scripted menu
 * and NPC cartoons, a boss intro effect and scrolling star fields. One shared instance holds the
 * state. A caller picks an effect with init or a setter such as setBlackScreen or setImage, then
 * each frame calls update and render. Three slots (screenType, screenOpen and screenMenu) can run
 * together, and -1 marks a slot idle. Effects report completion through isScreenOver or
 * isScreenOpen, and the pixel-buffer effects call release when they end.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOManager;

import game.GameBattle;
import game.GameEvent;
import game.GameUI;

import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most state is per instance, but action, tileWidth and screenDarkArg are static, so the menu
 * cartoon and the NPC cartoon share one action table.
 */
public class CWAScreenChange {

	/**
	 * Eight travel directions stepping clockwise from up; drawStar adds the star's speed on each
	 * axis the direction touches, e.g. DIR_RUP adds to x and subtracts from y.
	 */
	public static final byte DIR_UP = 0;

	public static final byte DIR_RUP = 1;

	public static final byte DIR_RIGHT = 2;

	public static final byte DIR_RDOWN = 3;

	public static final byte DIR_DOWN = 4;

	public static final byte DIR_LDOWN = 5;

	public static final byte DIR_LEFT = 6;

	public static final byte DIR_LUP = 7;

	/**
	 * Transform codes passed to rotate when drawScreenChange derives three screen quadrants from
	 * one computed quadrant.
	 */
	static final byte TRANS_NONE = 0;

	static final byte TRANS_MIRROR_ROT180 = 1;

	static final byte TRANS_MIRROR = 2;

	static final byte TRANS_ROT180 = 3;

	static final byte TRANS_MIRROR_ROT270 = 4;

	static final byte TRANS_ROT90 = 5;

	static final byte TRANS_ROT270 = 6;

	static final byte TRANS_MIRROR_ROT90 = 7;

	/**
	 * The eight transform codes ordered as unmirrored turns of 0, 90, 180 and 270 degrees,
	 * followed by the mirrored ones.
	 */
	public static byte[] manual = { TRANS_NONE, TRANS_ROT90, TRANS_ROT180,
			TRANS_ROT270, TRANS_MIRROR, TRANS_MIRROR_ROT90,
			TRANS_MIRROR_ROT180, TRANS_MIRROR_ROT270 };

	/**
	 * Effect identifiers for init: OPEN and CLOSE go to the screenOpen slot, MENU_CARTOON to
	 * screenMenu, and every other value to screenType.
	 */
	public static final byte SCREEN_ALPHA = 0;

	public static final byte SCREEN_ALPHA_ON = 1;

	public static final byte SCREEN_ALPHA_OFF = 2;

	public static final byte SCREEN_ROUND_OFF = 3;

	public static final byte SCREEN_GRID_OFF = 4;

	public static final byte SCREEN_GRID_ON = 5;

	public static final byte SCREEN_BATTLE_FIELD_OFF = 6;

	public static final byte SCREEN_BATTLE_BOSS_OFF = 7;

	public static final byte SCREEN_BATTLE_NPC_OFF = 8;

	public static final byte SCREEN_BLACK = 9;

	public static final byte SCREEN_FLASH = 10;

	public static final byte SCREEN_SHAKE = 11;

	public static final byte SCREEN_OPEN = 12;

	public static final byte SCREEN_CLOSE = 13;

	public static final byte SCREEN_IMAGE_ALPHA_ON = 14;

	public static final byte SCREEN_IMAGE_ALPHA_OFF = 15;

	/**
	 * The star painters compare screenStar against this value (drawStar1 against SCREEN_CIRCLE) as
	 * a lower threshold, not for equality.
	 */
	public static final byte SCREEN_STAR = 16;

	public static final byte SCREEN_CIRCLE = 17;

	public static final byte SCREEN_MENU_CARTOON = 18;

	public static final byte SCREEN_SHUTTER_CLOSE = 19;

	public static final byte SCREEN_SHUTTER_OPEN = 20;

	/**
	 * Refreshed on every getInstance call, so these hold values only after getInstance has run at
	 * least once.
	 */
	public static GameUI _gui;

	public static RENBEVOManager _ui;

	/**
	 * Cartoon script: each row is one step and each entry a frame value handed to GameUI per
	 * update; count picks the row and curFrame the entry.
	 */
	private static short[][] action = null;
	private static CWAScreenChange _screenchange;

	/**
	 * Shutter tile columns, screen width divided by the tile size; only whole tiles are counted.
	 */
	private static int tileWidth = 0;

	/**
	 * Shutter parameters from setScreenDark: [0] tile size in pixels, [1] tile rows, [2] sign +1
	 * or -1, [3] sweep pattern, [4] advancing wave value.
	 */
	private static int[] screenDarkArg = new int[5];

	/**
	 * Main effect slot; several draw methods put it back to -1 themselves when they finish.
	 */
	public int screenType = -1;

	/**
	 * Set from the width argument of the star init overload and compared against SCREEN_STAR and
	 * SCREEN_CIRCLE to enable the star painters.
	 */
	public int screenStar = -1;

	public int screenOpen = -1;

	public int screenMenu = -1;

	/**
	 * Progress counter reused with a different meaning per effect: frames for flat fades, a value
	 * counted down by 10 for the round reveal, an alpha offset for image fades and a row count for
	 * drawAphaImage.
	 */
	public int alpha_c = 0;

	/**
	 * Half-width in pixels of the soft edge band in drawScreenChange.
	 */
	public int shadow_h_width = 20;

	/**
	 * Per-frame increment for fades; init sets 15 for the flat fades and setImage overrides it for
	 * image fades.
	 */
	public int step = 5;

	/**
	 * ARGB overlay colour; the computed fades keep only its RGB bits, while SCREEN_CIRCLE uses it
	 * as an index, 0 or 1, into cirArcColor.
	 */
	public int alphaColor = 0x88000000;

	/**
	 * alphaArray is reused by several effects and reallocated whenever the length an effect needs
	 * differs; alphaArray1 holds the mask that initSrc cuts around (alphaX, alphaY).
	 */
	public int[] alphaArray = null, alphaArray1 = null;

	/**
	 * Second buffer: rotated quadrant copies in drawScreenChange, or the complementary stripe mask
	 * in the boss wipe.
	 */
	public int[] temp_alphaArray = null;

	/**
	 * Maps scaled squared distance to ARGB for the round reveal, one entry per unit of radius.
	 */
	public int[] finalColor = null;

	/**
	 * Cell size in pixels for the grid dissolve; the screen is split into width/grid_width by
	 * height/grid_width whole cells.
	 */
	public int grid_width = 16;

	/**
	 * Half-width of the soft edge inside each grid cell.
	 */
	public int grid_eclosion_width = 4;

	/**
	 * Grows by 15 per frame; divided by grid_width plus one it gives how many rings of cells,
	 * counted out from the centre, have started.
	 */
	public int grid_whole_spread_c = 0;

	/**
	 * One grid_width*grid_width ARGB tile per ring distance from the centre cell, created lazily
	 * as the wave reaches that ring.
	 */
	public int[][] grid_whole_color_plate;

	/**
	 * Per-ring frame counter; a ring's tile is finished once its counter reaches d +
	 * eclosion_width in drawScreenGRID.
	 */
	public int[] grid_unit_spread_c;

	/**
	 * Progress counter shared by many effects and reset by init for each; in the cartoons it is
	 * the current action row.
	 */
	public int count;

	/**
	 * Number of horizontal bands drawScreenALPHA draws from one band-sized buffer.
	 */
	public int paint_num = 20;

	public int paint_method = 0;

	/**
	 * Pattern for drawField, which handles 0, 1 and 2.
	 */
	public int fieldType;

	/**
	 * Letterbox progress from 0 up to screenNum; bar heights scale by countOpen/screenNum.
	 */
	public int countOpen;

	/**
	 * Offset rows for camera shakes, chosen by shakeRate; update feeds one entry per frame to
	 * CWACamera and loops the row shakeTime times, e.g. row 1 has four entries, so time 3 gives 12
	 * frames.
	 */
	private short[][] shakePos = {
			{ -20, 20, 20, -20, -15, 15, -15, 15, -5, 5, -5, 5 },
			{ -5, 5, 5, -5 }, { -5, 10, -5 } };

	/**
	 * 0 shakes horizontally through moveX, any other value vertically through moveY.
	 */
	private int shakeDir = 0;

	/**
	 * Row index into shakePos.
	 */
	private int shakeRate = 0;

	/**
	 * Number of passes through the chosen row.
	 */
	private int shakeTime = 0;

	/**
	 * Shake frames played so far.
	 */
	private int shakeCount = 0;

	/**
	 * Total letterbox steps; render divides by it, so it must be non-zero while a bar effect runs.
	 */
	private int screenNum = 0;

	/**
	 * Added to countOpen on each update.
	 */
	private int screenStep = 0;

	/**
	 * Bar width and the full heights of the top and bottom bars.
	 */
	private int screen_w, screen_h1, screen_h2;

	/**
	 * Point the faded image is centred on.
	 */
	private int imgX, imgY;

	/**
	 * Current centre of the cut-out used by initSrc and drawSquare.
	 */
	private int alphaX, alphaY;

	/**
	 * Previous centre, kept so expandSrc rebuilds the mask only after the centre moves.
	 */
	private int preAlphaX, preAlphaY;

	/**
	 * Mask buffer size (totalW by totalH) and cut-out radius or half extents (srcW, srcH).
	 */
	private int totalW, totalH, srcW, srcH;

	/**
	 * Last count value at which SCREEN_FLASH still paints.
	 */
	private int flashNum = 0;

	/**
	 * Divides count % 3 to stretch the flash phases; see render.
	 */
	private int flashStop = 0;

	private Image aphaImg = null;

	/**
	 * Pixels of the faded image or of the arc mask, drawn by drawRGB with its own w and h.
	 */
	private CWAImageARGB imagArgb = null;

	/**
	 * Current SCREEN_CIRCLE radius, changed by 10 per update.
	 */
	private int r = 0;

	/**
	 * 0 grows until the circle passes the bottom-right screen corner, 1 shrinks to zero, any other
	 * value grows for 10 frames then shrinks for 10.
	 */
	private int cirType = 0;

	private int centreX = 0;

	private int centreY = 0;

	/**
	 * The two fill colours SCREEN_CIRCLE picks by alphaColor.
	 */
	private int[] cirArcColor = { 0x00ffffff, 0x008B1704 };

	/**
	 * isScreenOpen marks the end of a letterbox move, isScreenOver the end of the other effects.
	 */
	public boolean isScreenOpen, isScreenOver;

	/**
	 * Length of the current action row; the cartoon updates step curFrame up to it.
	 */
	int maxFrame = 0;

	/**
	 * Position in the current action row, or the phase 0 to 3 of the boss effect.
	 */
	int curFrame = 0;

	/**
	 * -1 disables the arc overlay; 0 makes initSrc cut a circle into alphaArray1.
	 */
	public byte alphaType = -1;

	/**
	 * Star count; as a byte it is at most 127.
	 */
	private byte starNum = 100;

	/**
	 * One row per star: [0] image index, [1] x, [2] y, [3] speed, [4] an extra horizontal drift
	 * added each frame by drawStar1.
	 */
	private int[][] star;

	/**
	 * The spawners pick index 0 or one of the last three entries, so at least three images are
	 * needed.
	 */
	private Image[] starImg;

	/**
	 * A star past borderX minus its image width, or above borderY minus its image height, is
	 * respawned.
	 */
	private int borderX = 0;

	private int borderY = 0;

	/**
	 * Star travel direction, one of the DIR_ values.
	 */
	private byte dir = 0;

	/**
	 * isBack asks drawStarBack to paint stars over the background; backRender records that it did,
	 * which also lets drawStar run while screenStar is below SCREEN_STAR.
	 */
	public boolean isBack = false, backRender = false;

	/**
	 * Background tile for drawStarBack; null means plain black.
	 */
	private Image bkImg = null;

	/**
	 * Boss intro animation, non-null only while SCREEN_BATTLE_BOSS_OFF plays its phases.
	 */
	private CWAEffect2D effect;

	/**
	 * Creates the instance lazily and refreshes the static GameUI and RENBEVOManager references on
	 * each call.
	 */
	public static CWAScreenChange getInstance() {
		if (_screenchange == null) {
			_screenchange = new CWAScreenChange();
		}

		_ui = RENBEVOManager.getInstance();
		_gui = GameUI.getInstance();
		return _screenchange;
	}

	/**
	 * Puts the camera in type 3 for the shake; update sets it back to type 1 at the end.
	 * SCREEN_SHAKE still has to be started through init.
	 */
	public void setShakeParam(int _dir, int _rate, int _time) {
		CWACamera.getInstance().type = 3;
		shakeDir = _dir;
		shakeRate = _rate;
		shakeTime = _time;

	}

	/**
	 * Speed ranges per star image index, read as {low, high} by _gainStar and as {spread, base} by
	 * _gainStar1; e.g. index 2 gives getRandom(3) + 2 in the first and getRandom(2) + 5 in the
	 * second.
	 */
	private static final int[][] PT = { { 1, 3 }, { 1, 4 }, { 2, 5 },
			{ 2, 6 } };

	/**
	 * Respawns star i anywhere on screen with an image picked by a roll out of 100: under 3 the
	 * last image, under 15 the second last, under 50 the third last, else image 0. With four
	 * images a roll of 10 gives index 2.
	 */
	private void _gainStar(int i, boolean isInit) {
		int p = CWATools.getRandom(100);
		if (p < 3) {
			star[i][0] = starImg.length - 1;
		} else if (p < 15) {
			star[i][0] = starImg.length - 2;
		} else if (p < 50) {
			star[i][0] = starImg.length - 3;
		} else
			star[i][0] = 0;

		star[i][1] = CWATools.getRandom(CWACommon.getWidth());
		star[i][2] = CWATools.getRandom(CWACommon.getHeight());
		star[i][3] = CWATools.getRandom(PT[star[i][0]][1] - PT[star[i][0]][0])
				+ PT[star[i][0]][0];
		star[i][4] = CWATools.getUnsigRandom(2);
	}

	/**
	 * Variant for drawStar1 with a 5 rather than 3 threshold; y starts at or below borderY, image
	 * 0 stays 40 pixels off the bottom unless x is between 100 and 180, and image 1 starts at
	 * least 20 below borderY.
	 */
	private void _gainStar1(int i, boolean isInit) {
		int p = CWATools.getRandom(100);
		if (p < 5) {
			star[i][0] = starImg.length - 1;
		} else if (p < 15) {
			star[i][0] = starImg.length - 2;
		} else if (p < 50) {
			star[i][0] = starImg.length - 3;
		} else
			star[i][0] = 0;

		star[i][1] = CWATools.getRandom(CWACommon.getWidth());
		if (star[i][0] == 0) {
			if (star[i][1] > 100 && star[i][1] < 180)
				star[i][2] = borderY
						+ CWATools.getRandom(CWACommon.getHeight() - borderY);
			else
				star[i][2] = borderY
						+ CWATools.getRandom(CWACommon.getHeight() - borderY
								- 40);

		} else if (star[i][0] == 1) {
			star[i][2] = borderY
					+ 20
					+ CWATools.getRandom(CWACommon.getHeight() - borderY - 20);
		} else
			star[i][2] = borderY
					+ CWATools.getRandom(CWACommon.getHeight() - borderY);

		star[i][3] = CWATools.getRandom(PT[star[i][0]][0])
				+ PT[star[i][0]][1];
		star[i][4] = CWATools.getUnsigRandom(2);
	}

	/**
	 * Routes the type into one of three slots, then prepares the effect. The switch reads
	 * screenType, so an OPEN, CLOSE or MENU_CARTOON call also re-prepares whatever effect already
	 * sits in screenType.
	 */
	public void init(int alphaColor, int type) {
		alpha_c = 0;
		this.alphaColor = alphaColor;
		if (type == SCREEN_OPEN || type == SCREEN_CLOSE) {
			screenOpen = type;
			isScreenOpen = false;
		} else if (type == SCREEN_MENU_CARTOON) {
			this.screenMenu = type;
		} else
			screenType = type;
		isScreenOver = false;
		switch (screenType) {
		case SCREEN_BATTLE_FIELD_OFF:
			count = 0;
			fieldType = CWATools.getRandom(2);
			break;
		case SCREEN_BATTLE_BOSS_OFF:
			count = 0;
			alphaArray = null;
			temp_alphaArray = null;
			// Builds two full-screen half-black masks of 10-pixel vertical stripes: columns with
			// even x/10 are dark in alphaArray and clear in temp_alphaArray, the rest the other
			// way round; e.g. x = 25 gives 2, so alphaArray.
			alphaArray = new int[CWACommon.getWidth() * CWACommon.getHeight()];
			temp_alphaArray = new int[alphaArray.length];
			for (int i = 0; i < alphaArray.length; i++) {
				int x = i % CWACommon.getWidth();
				if (x / 10 % 2 == 0) {
					alphaArray[i] = alphaArray[i] & 0x00ffffff;
					alphaArray[i] = alphaArray[i] | 0x88000000;
					temp_alphaArray[i] = temp_alphaArray[i] & 0x00ffffff;
				} else {
					temp_alphaArray[i] = temp_alphaArray[i] & 0x00ffffff;
					temp_alphaArray[i] = temp_alphaArray[i] | 0x88000000;
					alphaArray[i] = alphaArray[i] & 0x00ffffff;
				}
			}
			break;
		case SCREEN_BATTLE_NPC_OFF:
			count = 0;
			// Resets the NPC UI and reads maxFrame from action row 0, so loadBattleNpc must have
			// filled action first.
			_gui.initNpcEnemy(0);
			setCurFrame(0);
			break;
		case SCREEN_ALPHA_ON:
		case SCREEN_ALPHA_OFF:
			// With step 15 a fade ends on the frame where alpha_c reaches 18, since 18 * 15 = 270
			// passes 255.
			this.step = 15;
			break;
		case SCREEN_ROUND_OFF:
			// Starts the round reveal at half the screen width; drawScreenChange counts it down by
			// 10.
			alpha_c = CWACommon.getHalfWidth();
			this.shadow_h_width = 20;
			break;
		case SCREEN_GRID_OFF:
		case SCREEN_GRID_ON:
			grid_whole_spread_c = 0;
			break;
		case SCREEN_FLASH:
			count = 0;
			break;
		case SCREEN_CIRCLE:
			count = 0;
			break;
		case SCREEN_SHUTTER_CLOSE:
			// SHUTTER_CLOSE passes sign -1, which grows tiles from nothing; SHUTTER_OPEN passes
			// +1, which shrinks them from full size.
			openShutter();
			break;
		case SCREEN_SHUTTER_OPEN:
			closeShutter();
			break;
		default:
			break;
		}
	}

	/**
	 * Restarts the round reveal with a 10-pixel edge and drops its buffers so drawScreenChange
	 * reallocates them; screenType is left unchanged.
	 */
	public void initScreen(int alphaColor) {
		alpha_c = CWACommon.getHalfWidth();
		this.shadow_h_width = 10;
		this.alphaColor = alphaColor;
		alphaArray = null;
		temp_alphaArray = null;
		finalColor = null;
	}

	/**
	 * Shifts the current centre into the pre* fields so expandSrc can detect movement.
	 */
	public void setAlphaSrc(int imgX, int imgY) {
		this.preAlphaX = this.alphaX;
		this.preAlphaY = this.alphaY;
		this.alphaX = imgX;
		this.alphaY = imgY;
	}

	/**
	 * -1 drops the mask and image, after which drawAphaArc draws nothing.
	 */
	public void setAlphaType(byte alphaType) {
		this.alphaType = alphaType;

		if (alphaType == -1) {
			alphaArray1 = null;
			imagArgb = null;
		}
	}

	public void setAlphaWH(int srcW, int srcH) {
		this.srcW = srcW;
		this.srcH = srcH;
	}

	/**
	 * For type 0, pixels within srcW of (alphaX, alphaY) by CWATools.stance keep their RGB with
	 * zero alpha and all others become opaque black, then the buffer goes to imagArgb. alphaArray1
	 * must hold totalW*totalH entries and imagArgb must exist.
	 */
	public void initSrc() {
		if (alphaType == 0) {
			for (int i = 0; i < alphaArray1.length; i++) {
				if (CWATools.stance(i % totalW, i / totalW, alphaX, alphaY) <= srcW) {
					alphaArray1[i] = alphaArray1[i] & 0x00ffffff;
				} else {
					alphaArray1[i] = 0xff000000;
				}
			}
		}

		imagArgb.init(alphaArray1, totalW, totalH);
	}

	/**
	 * Per-frame hook that rebuilds only when a mask exists and the centre moved since the last
	 * setAlphaSrc.
	 */
	public void expandSrc() {
		if (alphaArray1 != null
				&& (this.preAlphaX != this.alphaX || this.preAlphaY != this.alphaY)) {
			initSrc();
		}
	}

	/**
	 * Converts centre and radius to the bounding box Graphics.fillArc takes and fills the full 360
	 * degrees.
	 */
	public void fillArc(Graphics g, int x, int y, int r) {
		int x1 = x - r;
		int y1 = y - r;
		int w = 2 * r;
		int h = 2 * r;
		g.fillArc(x1, y1, w, h, 0, 360);
	}

	/**
	 * Draws the active slots in a fixed order: menu cartoon, then screenType, then letterbox bars
	 * on top. Several branches also advance counters, so render runs once per frame alongside
	 * update.
	 */
	public void render(Graphics g) {
		if (this.screenType != -1 || this.screenOpen != -1
				|| this.screenMenu != -1) {

			switch (screenMenu) {
			case SCREEN_MENU_CARTOON:
				_ui.draw(g);
				// Ends here once update has moved count past the last action row; the UI file is
				// closed and action cleared.
				if (count >= action.length) {
					count = 0;
					screenMenu = -1;
					isScreenOver = true;
					action = null;
					_ui.close("/data/ui/menu1.ui");
					return;
				}
				break;
			default:
				break;
			}

			switch (screenType) {
			case SCREEN_BLACK:
				// Graphics.setColor takes only the RGB bits, so any alpha in alphaColor has no
				// effect here.
				g.setColor(alphaColor);
				g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
				break;
			case SCREEN_ALPHA:
			case SCREEN_ALPHA_ON:
			case SCREEN_ALPHA_OFF:
				this.isScreenOver = drawScreenALPHA(g);
				break;
			case SCREEN_ROUND_OFF:
				this.isScreenOver = drawScreenChange(g);
				break;
			case SCREEN_GRID_OFF:
				// After finishing, GRID_OFF fills the screen once with the colour the Graphics
				// still holds and goes idle.
				if (this.isScreenOver) {
					screenType = -1;
					g.fillRect(0, 0, CWACommon.getWidth(), CWACommon
							.getHeight());
				} else {
					this.isScreenOver = drawScreenGRID(g);
				}
				break;
			case SCREEN_GRID_ON:
				// Once finished, GRID_ON draws nothing but stays in screenType.
				if (!this.isScreenOver) {
					this.isScreenOver = drawScreenGRID(g);
				}
				break;
			case SCREEN_BATTLE_FIELD_OFF:
				if (this.isScreenOver) {
					screenType = -1;
					g.fillRect(0, 0, CWACommon.getWidth(), CWACommon
							.getHeight());
				} else {
					this.isScreenOver = drawField(g);
				}
				break;
			case SCREEN_BATTLE_BOSS_OFF:
				// Grows the striped masks from the top and bottom edges by 20 rows a frame; once
				// they meet, both cover the screen and the first effect phase starts.
				if (count < CWACommon.getHeight()) {
					g.drawRGB(alphaArray, 0, CWACommon.getWidth(), 0, 0,
							CWACommon.getWidth(), count, true);
					g.drawRGB(temp_alphaArray, 0, CWACommon.getWidth(), 0,
							(CWACommon.getHeight() - count), CWACommon
									.getWidth(), count, true);
					count += 20;
				} else {
					g.drawRGB(alphaArray, 0, CWACommon.getWidth(), 0, 0,
							CWACommon.getWidth(), CWACommon.getHeight(), true);
					g.drawRGB(temp_alphaArray, 0, CWACommon.getWidth(), 0, 0,
							CWACommon.getWidth(), CWACommon.getHeight(), true);
					if (effect == null) {
						setCurFrame(0);
					}

				}
				if (effect != null) {
					effect.render(g, 0, 0);
				}
				break;
			case SCREEN_BATTLE_NPC_OFF:
				// The battle background shows from action row index 5 onward.
				if (count >= 5) {
					g.drawImage(GameBattle.getInstance().battleBackGround, 0,
							0, 20);
				}
				_ui.draw(g);

				// Ends once update has moved count past the last row of the loaded table.
				if (count >= action.length) {
					count = 0;
					screenType = -1;
					isScreenOver = true;
					_ui.close("/data/ui/npcEnemy.ui");
					return;
				}
				break;
			case SCREEN_FLASH:
				// Phase is count % 3 divided by flashStop + 1: with flashStop 0 the phases 0, 1, 2
				// give white, black and no fill; with flashStop 1 they give white, white, black.
				if (count <= flashNum) {
					if (count % 3 / (flashStop + 1) == 0) {
						g.setColor(0xffffff);
						g
								.fillRect(0, 0, CWACommon.getWidth(), CWACommon
										.getHeight());
					} else if (count % 3 / (flashStop + 1) == 1) {
						g.setColor(0x000000);
						g
								.fillRect(0, 0, CWACommon.getWidth(), CWACommon
										.getHeight());
					}
					count++;
				}
				break;
			case SCREEN_CIRCLE:
				// alphaColor must be 0 or 1 here because it indexes cirArcColor.
				g.setColor(cirArcColor[alphaColor]);
				fillArc(g, centreX, centreY, r);
				break;
			case SCREEN_IMAGE_ALPHA_ON:
			case SCREEN_IMAGE_ALPHA_OFF:
				this.isScreenOver = drawAphaImg(g);
				break;
			case SCREEN_SHUTTER_CLOSE:
			case SCREEN_SHUTTER_OPEN:
				this.isScreenOver = drawDark(g);
				break;
			default:
				break;
			}
			// OPEN shrinks the bars as countOpen rises and CLOSE grows them; e.g. screen_h1 40,
			// screenNum 10 and countOpen 5 give a 20-pixel top bar in both.
			switch (this.screenOpen) {
			case SCREEN_OPEN:
				g.setColor(0x000000);
				g.fillRect(0, 0, screen_w, screen_h1 - countOpen * screen_h1
						/ screenNum);
				// The bottom bar is anchored to the screen bottom, so its top edge moves down as
				// much as its height shrinks.
				g.fillRect(0,
						CWACommon.getHeight() - screen_h2 + countOpen
								* screen_h2 / screenNum, screen_w, screen_h2
								- countOpen * screen_h2 / screenNum);
				break;
			case SCREEN_CLOSE:
				g.setColor(0x000000);
				g.fillRect(0, 0, screen_w, countOpen * screen_h1 / screenNum);
				g.fillRect(0, CWACommon.getHeight() - countOpen * screen_h2
						/ screenNum, screen_w, countOpen * screen_h2
						/ screenNum);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Fills the screen with one flat ARGB colour whose alpha comes from alpha_c: fixed for
	 * SCREEN_ALPHA, falling from 255 for ALPHA_ON and rising from 0 for ALPHA_OFF. On the last
	 * frame alpha_c is stepped back once so the alpha stays within 0 to 255.
	 */
	public boolean drawScreenALPHA(Graphics g) {
		int alpha_color = 0;
		int alphaRGB = this.alphaColor & 0x00ffffff, tempAlpha = 0;
		boolean isOver = false;
		if (this.screenType == SCREEN_ALPHA) {
			alpha_color = this.alphaColor;
			isOver = false;
		} else if (this.screenType == SCREEN_ALPHA_ON) {
			// With step 15, alpha_c 18 gives -15, so alpha_c returns to 17 and the final frame
			// draws alpha 0.
			tempAlpha = 0xff - this.alpha_c * this.step;
			if (tempAlpha < 0) {
				this.alpha_c--;
				tempAlpha = 0xff - this.alpha_c * this.step;
				isOver = true;
				screenType = -1;
			}
			alpha_color = tempAlpha << 24 | alphaRGB;
		} else if (this.screenType == SCREEN_ALPHA_OFF) {
			// With step 15, alpha_c 18 gives 270, so alpha_c returns to 17 and the final frame
			// draws 255; screenType is left as it is here.
			tempAlpha = this.alpha_c * this.step;
			if (tempAlpha > 0xff) {
				this.alpha_c--;
				tempAlpha = this.alpha_c * this.step;
				isOver = true;
			}
			alpha_color = tempAlpha << 24 | alphaRGB;
		}
		// One band of height/paint_num + 1 rows is drawn paint_num times down the screen; e.g.
		// height 320 and 20 bands give 17-row bands covering 340 rows.
		int lineH = this.paint_num;
		int stepY = CWACommon.getHeight() / lineH + 1;
		int count = (stepY * CWACommon.getWidth());
		if (alphaArray == null || alphaArray.length != count) {
			alphaArray = new int[count];
		}

		// Refills only when the colour changed, tested on the first pixel.
		if (alphaArray[0] != alpha_color) {
			for (int i = 0; i < alphaArray.length; i++) {
				alphaArray[i] = alpha_color;
			}
		}
		int y = 0;

		for (int j = 0; j < lineH; j++) {
			y = j * stepY;

			g.drawRGB(alphaArray, 0, CWACommon.getWidth(), 0, y, CWACommon
					.getWidth(), stepY, true);
		}

		if (isOver) {
			this.release();
			return true;
		} else {
			this.alpha_c++;
			return false;
		}
	}

	/**
	 * Covers the screen with the colour and cuts a soft-edged clear circle at the centre that
	 * widens as alpha_c falls. One quadrant is computed from squared distances and the other three
	 * are mirrored or rotated copies.
	 */
	public boolean drawScreenChange(Graphics g) {
		short width = CWACommon.getWidth();
		short height = CWACommon.getHeight();
		int alphaRGB = this.alphaColor & 0x00ffffff;
		int shadow_h_width = this.shadow_h_width;
		// Alpha rise per lookup index across the edge band, e.g. shadow_h_width 20 gives 255 / 20
		// / 2 = 6.
		int step = 0xff / shadow_h_width / 2;
		int _w = width / 2;
		int _h = height / 2;
		// Example: width 240 gives _w 120 and r 200.
		int r = _w * 200 / 120;
		int tempR = r * r;
		boolean isOver = false;
		// Sized by the first call's r and kept until release.
		if (finalColor == null) {
			finalColor = new int[r];
		}

		// add is the band centre in lookup units and grows as alpha_c falls; e.g. r 200, edge 20
		// and alpha_c 120 give 200 + 20 - 240 = -20, so almost every index is opaque.
		int add = r + shadow_h_width - (this.alpha_c) * 2, pos;

		// Once alpha_c reaches zero or below, one final frame is drawn with the lowered value
		// before release.
		if (alpha_c <= 0) {
			alpha_c--;
			isOver = true;
			add = r + shadow_h_width - (this.alpha_c) * 2;
		}

		if (alphaArray == null || alphaArray.length != _w * _h) {
			alphaArray = new int[_w * _h];
		}

		if (temp_alphaArray == null || temp_alphaArray.length != _w * _h) {
			temp_alphaArray = new int[_w * _h];
		}

		for (int i = 0; i < finalColor.length; i++) {

			// Inside the band alpha runs from 0x7f by step per index, e.g. temp 10 with step 6
			// gives 0x7f + 60 = 187; beyond it is opaque, within it clear.
			int a, temp = i - add, deta = temp * step + 0x7f;
			if (temp > shadow_h_width) {
				a = 0xff;// 255
			} else if (temp < -shadow_h_width) {
				a = 0;
			} else {
				a = deta;
			}
			finalColor[i] = (a << 24) | alphaRGB;
		}

		// minD and maxD turn the band edges back into squared pixel distances, since the table
		// index is m * d / tempR; e.g. add 100, edge 20, r 200 give maxD 120 * 40000 / 199 = 24120
		// and minD 16080.
		int m = (r - 1), minD = 0, maxD = 0;
		minD = add - shadow_h_width;
		if (minD < 0) {
			minD = 0;
		}
		maxD = (add + shadow_h_width) * tempR / (m);
		minD = minD * tempR / (m);

		// The quadrant is the bottom-right one, with (0,0) at the screen centre.
		for (int y1 = 0; y1 < _h; y1++) {
			int a = y1 * y1;
			pos = y1 * _w;
			for (int x1 = 0; x1 < _w; x1++) {
				int d = a + x1 * x1;
				if (d > maxD) {
					alphaArray[pos + x1] = 0xff000000;
				} else if (d < minD) {
					alphaArray[pos + x1] = 0;
				} else
					alphaArray[pos + x1] = finalColor[(m) * d / tempR];
			}
		}
		if (alphaArray != null) {
			// Bottom-right is drawn as computed; TRANS_MIRROR gives bottom-left, TRANS_ROT180
			// top-left and TRANS_MIRROR_ROT180, a vertical flip in rotate, top-right.
			g.drawRGB(alphaArray, 0, _w, _w, _h, _w, _h, true);
			g.drawRGB(rotate(alphaArray, temp_alphaArray, _w, _h,
					TRANS_MIRROR), 0, _w, 0, _h, _w, _h, true);
			g.drawRGB(rotate(alphaArray, temp_alphaArray, _w, _h,
					TRANS_ROT180), 0, _w, 0, 0, _w, _h, true);
			g.drawRGB(rotate(alphaArray, temp_alphaArray, _w, _h,
					TRANS_MIRROR_ROT180), 0, _w, _w, 0, _w, _h, true);
		}

		if (isOver) {
			this.release();
			return true;
		} else {
			// Ten per frame, so from a half width of 120 the reveal takes 12 frames plus the final
			// one.
			this.alpha_c -= 10;
			return false;
		}

	}

	/**
	 * Dissolves the screen cell by cell: each cell runs a soft-edged circular wipe, and cells
	 * start in rings spreading from the centre cell, tracked by rounded distance. GRID_OFF covers
	 * the screen, GRID_ON uncovers it. Returns true once no cell is still animating.
	 */
	public boolean drawScreenGRID(Graphics g) {
		int tempColor = this.alphaColor & 0x00ffffff, a = 0;
		int eclosion_width = this.grid_eclosion_width;

		// Example: edge 4 gives step 255 / 9 = 28; grid_width 16 gives half 8 and d = 8 * 200 /
		// 120 = 13.
		int step = 0xff / (eclosion_width * 2 + 1), grid_width_half = grid_width / 2;

		int d = grid_width_half * 200 / 120;
		int qr = d * d;
		// Rings that should be animating by now; e.g. spread 45 with 16-pixel cells gives 45 / 16
		// + 1 = 3.
		int plate_num = this.grid_whole_spread_c / grid_width + 1;

		boolean isOK = true;

		int temp_w = CWACommon.getWidth() / grid_width, temp_h = CWACommon
				.getHeight()
				/ grid_width;
		int[] unit_color_plate = new int[d];

		if (this.grid_whole_color_plate == null) {
			// One slot per ring up to the distance from the centre cell to the corner; e.g.
			// 240x320 with 16-pixel cells gives 15x20 cells and CWATools.sqrt(7*7 + 10*10, 0).
			this.grid_whole_color_plate = new int[CWATools.sqrt(((temp_w / 2)
					* (temp_w / 2) + (temp_h / 2) * (temp_h / 2)), 0)][];
		}

		if (this.grid_unit_spread_c == null) {
			this.grid_unit_spread_c = new int[grid_whole_color_plate.length];
		}

		if (plate_num > this.grid_whole_color_plate.length) {
			plate_num = this.grid_whole_color_plate.length;
		}

		for (int p = 0; p < plate_num; p++) {
			if (this.grid_whole_color_plate[p] == null) {
				this.grid_whole_color_plate[p] = new int[grid_width
						* grid_width];
			}

			// A ring's tile is recomputed every frame until its counter reaches d +
			// eclosion_width; after that the cell is drawn as a solid fill or left empty.
			if (this.grid_unit_spread_c[p] < d + eclosion_width) {

				// add is the wipe radius inside the cell, starting at -eclosion_width so the first
				// frames sit fully on one side of the band.
				int add = -eclosion_width + this.grid_unit_spread_c[p], dis;

				for (int i = 0; i < unit_color_plate.length; i++) {
					dis = i - add;
					if (dis > eclosion_width) {
						if (this.screenType == SCREEN_GRID_OFF) {
							a = 0x00;
						} else
							a = 0xff;
					} else if (dis < -eclosion_width) {
						if (this.screenType == SCREEN_GRID_OFF) {
							a = 0xff;
						} else
							a = 0x00;
					} else {
						if (this.screenType == SCREEN_GRID_OFF) {
							// Within the band alpha passes through 0x7f, falling outward for
							// GRID_OFF and rising for GRID_ON.
							a = 0x7f - dis * step;
						} else if (this.screenType == SCREEN_GRID_ON) {
							a = 0x7f + dis * step;
						}
					}
					unit_color_plate[i] = (a << 24) | tempColor;
				}

				int m = (d - 1), maxD, minD, maxLength = add + this.grid_eclosion_width, minLength = add
						- this.grid_eclosion_width;
				if (minLength < 0) {
					minLength = 0;
				}

				// Band edges become squared-distance limits; pixels between them take the colour
				// at their rounded distance in unit_color_plate.
				maxD = maxLength * qr / (m);
				minD = minLength * qr / (m);

				for (int y1 = 0; y1 < grid_width; y1++) {
					int y2 = (y1 - grid_width_half) * (y1 - grid_width_half);
					int h = y1 * grid_width;
					for (int x1 = 0; x1 < grid_width; x1++) {

						int x2 = (x1 - grid_width_half)
								* (x1 - grid_width_half);
						int _d = y2 + x2;

						int tempD = CWATools.sqrt(_d, 1);

						if (_d > maxD) {
							if (this.screenType == SCREEN_GRID_OFF) {
								this.grid_whole_color_plate[p][h + x1] = 0x00000000;
							} else
								this.grid_whole_color_plate[p][h + x1] = 0xff000000;
						} else if (_d < minD) {
							if (this.screenType == SCREEN_GRID_OFF) {
								this.grid_whole_color_plate[p][h + x1] = 0xff000000;
							} else
								this.grid_whole_color_plate[p][h + x1] = 0x00000000;
						} else
							this.grid_whole_color_plate[p][h + x1] = unit_color_plate[tempD];
					}
				}

				this.grid_unit_spread_c[p]++;
			}
		}

		// Unreached rings are filled with the colour for GRID_ON and left alone for GRID_OFF;
		// finished rings get a solid fill for GRID_OFF and nothing for GRID_ON.
		for (int y = 0; y < temp_h; y++) {
			int _d = (y - temp_h / 2) * (y - temp_h / 2);
			for (int x = 0; x < temp_w; x++) {
				int x3 = (x - temp_w / 2) * (x - temp_w / 2);
				int tempD = CWATools.sqrt((_d + x3), 1);

				if (this.grid_whole_color_plate[tempD] == null) {
					if (this.screenType == SCREEN_GRID_ON) {
						g.setColor(tempColor);
						g.fillRect(grid_width * x, grid_width * y, grid_width,
								grid_width);
					}
				} else {
					if (this.grid_unit_spread_c[tempD] < (d + eclosion_width)) {
						g.drawRGB(grid_whole_color_plate[tempD], 0, grid_width,
								x * grid_width, y * grid_width, grid_width,
								grid_width, true);
						// Any cell still animating keeps the effect running another frame.
						isOK = false;
					} else {
						if (this.screenType == SCREEN_GRID_OFF) {
							g.setColor(tempColor);
							g.fillRect(grid_width * x, grid_width * y,
									grid_width, grid_width);
						}
					}
				}
			}
		}

		if (isOK) {
			this.release();
			return true;
		} else {
			// 15 pixels of spread per frame, so with 16-pixel cells nearly one new ring starts
			// each frame.
			this.grid_whole_spread_c += 15;
			return false;
		}
	}

	/**
	 * Star painter on a black screen, enabled when screenStar is at least SCREEN_CIRCLE: stars
	 * drift right by star[i][4], only direction 1 adds their speed, and stars past the left or top
	 * border respawn through _gainStar1 with top margins of 40, 20 and 0 for images 0, 1 and 2.
	 */
	public void drawStar1(Graphics g) {
		if (screenStar >= SCREEN_CIRCLE) {
			g.setColor(0x000000);
			g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
			for (int i = 0; i < starNum; i++) {
				if (star[i][1] < CWACommon.getWidth()
						&& star[i][2] < CWACommon.getHeight()) {
					g.drawImage(this.starImg[star[i][0]], star[i][1],
							star[i][2], Graphics.TOP | Graphics.LEFT);
				}
				star[i][1] += star[i][4];

				switch (dir) {
				case 1:
					star[i][1] += star[i][3];
					star[i][2] -= star[i][3];
					break;
				default:
					break;
				}
				if (star[i][0] == 0) {
					if (star[i][1] < (borderX - starImg[star[i][0]].getWidth())
							|| star[i][2] < (borderY - 40 - starImg[star[i][0]]
									.getHeight()))
						_gainStar1(i, true);
				} else if (star[i][0] == 1) {
					if (star[i][1] < (borderX - starImg[star[i][0]].getWidth())
							|| star[i][2] < (borderY - 20 - starImg[star[i][0]]
									.getHeight()))
						_gainStar1(i, true);
				} else if (star[i][0] == 2) {
					if (star[i][1] < (borderX - starImg[star[i][0]].getWidth())
							|| star[i][2] < (borderY - starImg[star[i][0]]
									.getHeight()))
						_gainStar1(i, true);
				}
			}
		}
	}

	/**
	 * Draws each star whose corner is left of and above the screen's far edges, moves it by its
	 * speed along dir, and respawns it through _gainStar only when it is fully past the left
	 * border or above the top border.
	 */
	public void drawStar(Graphics g) {
		if (screenStar >= SCREEN_STAR || backRender) {
			for (int i = 0; i < starNum; i++) {
				if (star[i][1] < CWACommon.getWidth()
						&& star[i][2] < CWACommon.getHeight()) {
					g.drawImage(this.starImg[star[i][0]], star[i][1],
							star[i][2], Graphics.TOP | Graphics.LEFT);
				}
				switch (dir) {
				case 0:
					star[i][2] -= star[i][3];
					break;
				case 1:
					star[i][1] += star[i][3];
					star[i][2] -= star[i][3];
					break;
				case 2:
					star[i][1] += star[i][3];
					break;
				case 3:
					star[i][1] += star[i][3];
					star[i][2] += star[i][3];
					break;
				case 4:
					star[i][2] += star[i][3];
					break;
				case 5:
					star[i][1] -= star[i][3];
					star[i][2] += star[i][3];
					break;
				case 6:
					star[i][1] -= star[i][3];
					break;
				case 7:
					star[i][1] -= star[i][3];
					star[i][2] -= star[i][3];
					break;
				default:
					break;
				}

				if (star[i][1] < (borderX - starImg[star[i][0]].getWidth())
						|| star[i][2] < (borderY - starImg[star[i][0]]
								.getHeight()))
					_gainStar(i, true);
			}
		}
	}

	/**
	 * Paints black, or bkImg repeated in whole copies from x = 0 (a 100-pixel tile on a 240-pixel
	 * screen gives two copies). If isBack, draws the stars on top and sets backRender so drawStar
	 * still runs later.
	 */
	public void drawStarBack(Graphics g) {
		if (screenStar >= SCREEN_STAR) {
			if (bkImg == null)// 平铺黑
			{
				g.setColor(0x000000);
				g
						.fillRect(0, 0, CWACommon.getWidth(), CWACommon
								.getHeight());
			} else {
				int w = bkImg.getWidth();
				int n = CWACommon.getWidth() / w;
				for (int i = 0; i < n; i++) {
					g.drawImage(bkImg, i * w, 0, Graphics.TOP | Graphics.LEFT);
				}
			}
			backRender = false;
			if (isBack) {
				drawStar(g);
				backRender = true;
			}
		}
	}

	// Makes the rows revealed so far fully transparent
	public boolean drawAphaImage(Graphics g) {
		// alpha_c counts revealed rows and is held at the image height; pixels equal to 0xffffff
		// or 0 are left as they are, the others lose their alpha.
		boolean isOver = false;
		if (this.alpha_c >= imagArgb.h) {
			this.alpha_c = imagArgb.h;
		}
		for (int i = 0; i < this.alpha_c * imagArgb.w; i++) {
			if (imagArgb.argb[i] != 0xffffff && imagArgb.argb[i] != 0) {
				imagArgb.argb[i] = imagArgb.argb[i] & 0x00ffffff;
			}
		}
		g.drawRGB(imagArgb.argb, 0, imagArgb.w, imgX - imagArgb.w / 2, imgY
				- imagArgb.h / 2, imagArgb.w, imagArgb.h, true);
		this.alpha_c += this.step;
		if (isOver) {
			this.release();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fades imagArgb through CWAImageUtil.transparent with a parameter from alpha_c, rising for
	 * IMAGE_ALPHA_OFF and falling from 255 for IMAGE_ALPHA_ON, clamped at the ends. With step 5,
	 * ON reaches 0 when alpha_c hits 255, on the 52nd frame.
	 */
	public boolean drawAphaImg(Graphics g) {
		int alpha_para = 0;
		boolean isOver = false;

		if (screenType == SCREEN_IMAGE_ALPHA_OFF) {
			alpha_para = this.alpha_c;
			if (alpha_para >= 0xff) {
				alpha_para = 0xff;
				this.alpha_c = 0xff;
				isOver = true;
			}

		} else if (screenType == SCREEN_IMAGE_ALPHA_ON) {
			alpha_para = 0xff - this.alpha_c;
			if (alpha_para <= 0) {
				alpha_para = 0x00;
				screenType = -1;
				isOver = true;
			}
		}

		if (null != imagArgb) {
			// The returned object replaces imagArgb, so the next frame passes this result in.
			imagArgb = CWAImageUtil.transparent(imagArgb, alpha_para);
			g.drawRGB(imagArgb.argb, 0, imagArgb.w, imgX - imagArgb.w / 2, imgY
					- imagArgb.h / 2, imagArgb.w, imagArgb.h, true);
		}

		if (isOver) {
			screenType = -1;
			this.release();
			return true;
		} else {

			this.alpha_c += this.step;
			return false;
		}
	}

	/**
	 * Draws the mask at the given position while alphaType is not -1; imagArgb must have been set
	 * up.
	 */
	public void drawAphaArc(Graphics g, int mapX, int mapY) {
		if (alphaType != -1) {
			g.drawRGB(imagArgb.argb, 0, imagArgb.w, mapX, mapY, imagArgb.w,
					imagArgb.h, true);
		}
	}

	// Blacks out everything around the visible rectangle at (alphaX, alphaY)
	public void drawSquare(Graphics g, int mapX, int mapY)
	{
		// Four black bands surround the rectangle alphaX ± srcW by alphaY ± srcH, shifted by the
		// map offset; e.g. alphaX 100, srcW 30 and mapX 20 leave columns 50 to 110 open.
		g.setColor(0x000000);
		g.fillRect(0, 0, totalW, alphaY - srcH - mapY);
		g.fillRect(0, alphaY - srcH - mapY, alphaX - srcW - mapX, 2 * srcH);
		g.fillRect(0, alphaY + srcH - mapY, totalW, totalH - (alphaY + srcH - mapY));
		g.fillRect(alphaX + srcW - mapX, alphaY - srcH - mapY, totalW
				- (alphaX + srcW - mapX), 2 * srcH);

	}

	/**
	 * Loads the image from /data/tex/, turned black and white when GameEvent.isReCall is 1, and
	 * unpacks its pixels into imagArgb. init with an image fade type then resets alpha_c but keeps
	 * this step.
	 */
	public void setImage(String name, int imgX, int imgY, int _step) {
		if (GameEvent.isReCall == 1) {
			this.aphaImg = CWATools.createImage("/data/tex/", name);
			this.aphaImg = CWAImageUtil.blackWhite(aphaImg);
		} else {
			this.aphaImg = CWATools.createImage("/data/tex/", name);
		}
		imagArgb = new CWAImageARGB();
		imagArgb = CWAImageUtil.getImageARGB(aphaImg, imagArgb);
		this.imgX = imgX;
		this.imgY = imgY;
		this.step = _step;
	}

	public void setArc(int cirType, int centreX, int centreY, int r) {
		this.cirType = cirType;
		this.centreX = centreX;
		this.centreY = centreY;
		this.r = r;
	}

	/**
	 * Closes black wipes by 30 pixels a frame until count reaches the screen width, then fills
	 * black and returns true. Pattern 0 slides the top half in from the left and the bottom half
	 * from the right; 1 interleaves 10-pixel rows from alternating sides, starting at the right; 2
	 * does the same with columns, starting at the bottom.
	 */
	public boolean drawField(Graphics g) {
		boolean isEnd = false;
		if (count >= CWACommon.getWidth()) {
			g.setColor(0x000000);
			g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
			isEnd = true;
		} else {
			switch (fieldType) {
			case 0:
				g.setColor(0x000000);
				g.fillRect(0, 0, count, CWACommon.getHalfHeight());

				// Five leading bars at count + 15 up to count + 75 with widths 12, 9, 6, 3 and 0.
				for (int i = 1; i < 6; i++) {
					g.fillRect(count + i * 15, 0, 15 - i * 3, CWACommon
							.getHalfHeight());
				}

				g.fillRect(CWACommon.getWidth() - count, CWACommon
						.getHalfHeight(), count, CWACommon.getHalfHeight());
				for (int i = 1; i < 6; i++) {
					g.fillRect(CWACommon.getWidth() - count - i * 15, CWACommon
							.getHalfHeight(), 15 - i * 3, CWACommon
							.getHalfHeight());
				}

				count += 30;
				break;
			case 1:
				g.setColor(0x000000);
				boolean isL = false;
				for (int i = 0; i < CWACommon.getHeight(); i += 10) {
					if (isL) {
						g.fillRect(0, i, count, 10);
						isL = false;
					} else {
						g.fillRect(CWACommon.getWidth() - count, i, count,
								10);
						isL = true;
					}
				}
				count += 30;

				break;
			case 2:
				g.setColor(0x000000);
				boolean isUp = false;
				for (int i = 0; i < CWACommon.getWidth(); i += 10) {
					if (isUp) {
						g.fillRect(i, 0, 10, count);
						isUp = false;
					} else {
						g.fillRect(i, CWACommon.getHeight() - count, 10, count);
						isUp = true;
					}
				}
				count += 30;

				break;

			default:
				break;
			}
		}
		return isEnd;
	}

	/**
	 * count runs 0 to flashNum while painting; flashStop slows the phase cycle, see render.
	 */
	public void setFlashScreen(int flashNum, int flashStop) {
		this.flashNum = flashNum;
		this.flashStop = flashStop;
	}

	/**
	 * Resets letterbox progress; r1 and r2 are the full top and bottom bar heights, and _screenNum
	 * must be non-zero because render divides by it.
	 */
	public void setBlackScreen(int _screenNum, int _screenStep,
			int _screen_w, int r1, int r2) {
		countOpen = 0;
		this.screenNum = _screenNum;
		this.screenStep = _screenStep;
		this.screen_w = _screen_w;
		this.screen_h1 = r1;
		this.screen_h2 = r2;
	}

	// TRANS_NONE, TRANS_MIRROR_ROT270 and TRANS_MIRROR_ROT90 leave destArray untouched
	public static int[] rotate(int[] srcArray, int[] destArray, int w, int h,
			byte type) {
		// Pixels are row-major with w per row; MIRROR_ROT180 reverses the row order, a vertical
		// flip.
		if (type == TRANS_MIRROR_ROT180) {
			for (int j = 0; j < h; j++) {
				int i1 = j * w, i2 = (h - 1 - j) * w;
				for (int i = 0; i < w; i++) {
					destArray[i2 + i] = srcArray[i1 + i];
				}
			}
		} else if (type == TRANS_MIRROR) {
			// Each row is reversed: source column i lands at column w - 1 - i.
			for (int j = 0; j < h; j++) {
				int i1 = j * w, i2 = (w - 1);
				for (int i = 0; i < w; i++) {
					destArray[i2 + i1 - i] = srcArray[i1 + i];
				}
			}
		} else if (type == TRANS_ROT180) {
			// Writes from the last index backwards, reversing the whole array.
			int count = w * h - 1;
			for (int j = 0; j < h; j++) {
				int i1 = j * w, i2 = count - j * w;
				for (int i = 0; i < w; i++) {
					destArray[i2 - i] = srcArray[i1 + i];
				}
			}
		} else if (type == TRANS_ROT90) {
			// ROT90 and ROT270 write an h-wide, w-tall result; e.g. ROT90 puts source column i -
			// 1, row j at row i - 1, column h - 1 - j, and ROT270 puts column i, row j at row w -
			// 1 - i, column j.
			for (int j = 0; j < h; j++) {
				int i1 = j * w, i2 = (-1 - j);
				for (int i = 1; i < w + 1; i++) {
					destArray[i * h + i2] = srcArray[i1 + i - 1];
				}
			}
		} else if (type == TRANS_ROT270) {
			for (int j = 0; j < h; j++) {
				int i1 = j * w, i2 = (((w - 1) * h) + j);
				for (int i = 0; i < w; i++) {
					destArray[i2 - i * h] = srcArray[i1 + i];
				}
			}
		}

		return destArray;
	}

	/**
	 * Draws square tiles in alphaColor, one per cell of size screenDarkArg[0], each side set by
	 * how far the wave value has passed that cell's position along the pattern, clamped to 0 to
	 * the cell size. Patterns 0 and 1 sweep by row and reversed row, 2 and 3 by column and by
	 * column counted back from 8, and 4 to 7 along diagonals halved by >> 1.
	 */
	public boolean drawDark(Graphics g) {
		boolean isEnd = false;
		g.setColor(this.alphaColor);
		int width = 0;
		for (int i = 0; i < tileWidth; i++) {
			for (int j = 0; j < screenDarkArg[1]; j++) {
				switch (screenDarkArg[2]) {
				// Sign -1 starts each tile at 0 and grows it, sign +1 starts at full size and
				// shrinks it; e.g. -1, pattern 0, wave 10 and row 3 give side 10 - 3 = 7.
				case -1:
					width = 0;
					break;
				case 1:
					width = screenDarkArg[0];
					break;
				}
				switch (screenDarkArg[3]) {
				case 0:
					width += (j - screenDarkArg[4]) * screenDarkArg[2];
					if (width < 0) {
						width = 0;
					} else if (width > screenDarkArg[0]) {
						width = screenDarkArg[0];
					}
					break;
				case 1:
					width += (screenDarkArg[1] - j - screenDarkArg[4])
							* screenDarkArg[2];
					if (width < 0) {
						width = 0;
					} else if (width > screenDarkArg[0]) {
						width = screenDarkArg[0];
					}
					break;
				case 2:
					width += (i - screenDarkArg[4]) * screenDarkArg[2];
					if (width < 0) {
						width = 0;
					} else if (width > screenDarkArg[0]) {
						width = screenDarkArg[0];
					}
					break;
				case 3:
					width += (8 - i - screenDarkArg[4])
							* screenDarkArg[2];
					if (width < 0) {
						width = 0;
					} else if (width > screenDarkArg[0]) {
						width = screenDarkArg[0];
					}
					break;
				case 4:
					width += ((i + j >> 1) - screenDarkArg[4])
							* screenDarkArg[2];
					if (width < 0) {
						width = 0;
					} else if (width > screenDarkArg[0]) {
						width = screenDarkArg[0];
					}
					break;
				case 5:
					width += (((8 - i) + j >> 1) - screenDarkArg[4])
							* screenDarkArg[2];
					if (width < 0) {
						width = 0;
					} else if (width > screenDarkArg[0]) {
						width = screenDarkArg[0];
					}
					break;
				case 6:
					width += (((screenDarkArg[1] + i) - j >> 1) - screenDarkArg[4])
							* screenDarkArg[2];
					if (width < 0) {
						width = 0;
					} else if (width > screenDarkArg[0]) {
						width = screenDarkArg[0];
					}
					break;
				case 7:
					width += (((8 - i + screenDarkArg[1]) - j >> 1) - screenDarkArg[4])
							* screenDarkArg[2];
					if (width < 0) {
						width = 0;
					} else if (width > screenDarkArg[0]) {
						width = screenDarkArg[0];
					}
					break;
				}
				// Centres each square in its cell with (size - width) >> 1, e.g. (20 - 7) >> 1 =
				// 6.
				g.fillRect(screenDarkArg[0] * i
						+ (screenDarkArg[0] - width >> 1), screenDarkArg[0] * j
						+ (screenDarkArg[0] - width >> 1), width, width);
			}
		}
		// The wave rises 2 per frame and ends once above 40, after 21 frames.
		screenDarkArg[4] += 2;
		if (screenDarkArg[4] > 40) {
			if (screenType == SCREEN_SHUTTER_OPEN) {
				screenType = -1;
			}
			// A finished close fills the whole screen with alphaColor and, since screenType stays
			// SHUTTER_CLOSE, does so on every later frame.
			if (screenType == SCREEN_SHUTTER_CLOSE) {
				g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
			}
			isEnd = true;
		}
		return isEnd;
	}

	private void closeShutter() {
		setScreenDark(1);
	}

	private void openShutter() {
		setScreenDark(-1);
	}

	/**
	 * Tiles are 20 pixels; columns use floor division and rows use ceiling, e.g. 240x320 gives 12
	 * columns and 16 rows, and a height of 330 gives 17 rows.
	 */
	private void setScreenDark(int status)
	{
		screenDarkArg[0] = 20;
		tileWidth = CWACommon.getWidth() / screenDarkArg[0];
		screenDarkArg[1] = (CWACommon.getHeight() - 1) / screenDarkArg[0] + 1;
		screenDarkArg[2] = status;
		screenDarkArg[3] = CWATools.getRandom(0, 7);
		screenDarkArg[4] = 0;
		isScreenOver = false;
	}

	/**
	 * For the boss effect, starts phase curFrame with parameter arrays that include field 17 of
	 * the first enemy's data; phase 0 creates the CWAEffect2D and phases 1 to 3 reuse it. For any
	 * other screenType it sets maxFrame to the length of action row count.
	 */
	public void setCurFrame(int curFrame) {
		short animate[] = null;
		this.curFrame = curFrame;

		switch (screenType) {
		case SCREEN_BATTLE_BOSS_OFF:
			short[] enemyArg = CWADataManager.DataBase[0][GameBattle
					.getInstance().getEnemyId(0)];
			switch (this.curFrame) {
			case 0:
				animate = new short[] { 8, 318, 180, enemyArg[17], 0, 1, 0, 4,
						0, 2, 1, 8, 0, -16, 10, 0, 0 };
				effect = new CWAEffect2D();
				effect.init(animate);
				effect.setScreen(true);
				effect.start();
				break;
			case 1:
				animate = new short[] { 17, 318, 180, enemyArg[17], 0, 1, 100,
						255, 255, 255, 12, 0, 1, 1, 9 };
				effect.init(animate);
				effect.start();
				break;
			case 2:
				animate = new short[] { 17, 318, 180, enemyArg[17], 0, 1, 255,
						255, 255, 255, 15, 0, 1, 1, 13 };
				effect.init(animate);
				effect.start();
				break;
			case 3:
				animate = new short[] { 9, 318, 180, enemyArg[17], 0, 1, 160,
						255, 255, 255, 0, 4, 1 };
				effect.init(animate);
				effect.start();
				break;
			default:
				break;
			}
			break;
		default:
			maxFrame = action[count].length;
			break;
		}

	}

	/**
	 * Installs the built-in menu table of 26 one-frame rows followed by rows of 8, 10 and 11
	 * frames, then primes the UI and row 0. screenMenu is set by init with SCREEN_MENU_CARTOON,
	 * not here.
	 */
	public void setMenuCartoon() {
		count = 0;
		short[][] t = {
				{ 7 },
				{ 8 },
				{ 10 },
				{ 12 },
				{ 16 },
				{ 18 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 20 },
				{ 200, 200, 100, 100, 50, 50, 0, 0 },
				{ 38, 38, 39, 39, 40, 40, 41, 41, 42, 42 },
				{ 43, 43, 44, 44, 45, 45, 46, 46, 47, 47, 48 } };
		action = t;
		_gui.initMenuCartoon();
		setCurFrame(0);
	}

	/**
	 * Advances per-frame state for all three slots while render draws it. The shake and boss
	 * branches return as soon as they finish, skipping the letterbox and menu updates for that
	 * frame.
	 */
	public void update() {
		if (this.screenType != -1 || this.screenOpen != -1 || screenMenu != -1) {
			switch (screenType) {
			case SCREEN_FLASH:
				// Ends one update after render has painted count = flashNum.
				if (count > this.flashNum) {
					isScreenOver = true;
					screenType = -1;
					count = 0;
				}
				break;
			case SCREEN_CIRCLE:
				count++;
				// Example: centre (120,160) on 240x320 ends once r passes 200, the distance to the
				// bottom-right corner; screenType stays set afterwards, which the star init
				// overload checks.
				if (cirType == 0) {
					if ((CWACommon.getWidth() - centreX)
							* (CWACommon.getWidth() - centreX)
							+ (CWACommon.getHeight() - centreY)
							* (CWACommon.getHeight() - centreY) < r * r) {
						count = 0;
						this.isScreenOver = true;
					}
					r += 10;
				} else if (cirType == 1) {
					r -= 10;
					if (r <= 0) {
						count = 0;
						screenType = -1;
						this.isScreenOver = true;

					}
				} else {// 屏幕眨眼
					if (count <= 10) {
						r += 10;
					} else if (count > 10 && count <= 20) {
						r -= 10;
					} else {
						count = 0;
						this.isScreenOver = true;

						screenType = -1;
					}
				}
				break;
			case SCREEN_SHAKE:
				if (shakeDir == 0) {
					// Example: rate 0 has 12 offsets, so time 2 plays 24 frames before the camera
					// returns to type 1.
					if (shakeCount >= shakePos[shakeRate].length * shakeTime) {
						screenType = -1;
						isScreenOver = true;
						shakeCount = 0;
						CWACamera.getInstance().type = 1;
						return;
					}
					CWACamera.getInstance().moveX(
							shakePos[shakeRate][shakeCount
									% shakePos[shakeRate].length]);
				} else {
					if (shakeCount >= shakePos[shakeRate].length * shakeTime) {
						screenType = -1;
						isScreenOver = true;
						shakeCount = 0;
						CWACamera.getInstance().type = 1;
						return;
					}
					CWACamera.getInstance().moveY(
							shakePos[shakeRate][shakeCount
									% shakePos[shakeRate].length]);
				}
				shakeCount++;
				break;
			case SCREEN_BATTLE_NPC_OFF:
				// Feeds one frame value per update to GameUI; at the end of a row count moves to
				// the next, and render ends the effect once count passes the last row.
				if (curFrame < maxFrame) {
					_gui.updateNpcEnemy(count, action[count][curFrame]);
					curFrame++;
				} else {
					count++;
					if (count < action.length) {
						setCurFrame(0);
					}
				}
				_ui.update();
				break;
			case SCREEN_BATTLE_BOSS_OFF:
				// When a phase stops, the next of the four phases 0 to 3 starts; after phase 3 the
				// effect is dropped.
				if (effect != null && !effect.update()) {// 定格更新播完效果
					curFrame++;
					if (curFrame >= 4) {
						this.isScreenOver = true;
						screenType = -1;
						count = 0;
						effect = null;
						return;
					} else
						setCurFrame(curFrame);

				}
				break;
			default:
				break;
			}
			switch (screenOpen) {
			case SCREEN_OPEN:
				// OPEN goes idle once countOpen passes screenNum; CLOSE holds at screenNum and
				// stays in its slot, so the bars keep covering.
				countOpen += screenStep;
				if (countOpen > screenNum) {
					countOpen = 0;
					this.isScreenOpen = true;
					screenOpen = -1;
				}
				break;
			case SCREEN_CLOSE:
				countOpen += screenStep;
				if (countOpen > screenNum) {
					countOpen = screenNum;
					this.isScreenOpen = true;
				}
				break;

			}
			switch (screenMenu) {
			case SCREEN_MENU_CARTOON:
				// Same row stepping as the NPC cartoon, ended by render once count passes the last
				// row.
				if (curFrame < maxFrame) {
					_gui.updateMenuCartoon(count, action[count][curFrame]);
					curFrame++;
				} else {
					count++;
					if (count < action.length) {
						setCurFrame(0);
					}
				}
				_ui.update();
				break;

			default:
				break;

			}

		}

	}

	/**
	 * Records mask type, centre and sizes without building the mask; initSrc or expandSrc do that
	 * once alphaArray1 and imagArgb exist.
	 */
	public void initAphaArc(byte alphaType, int imgX, int imgY, int _totalW,
			int _totalH, int _srcW, int _srcH) {
		this.alphaType = alphaType;

		setAlphaSrc(imgX, imgY);
		this.totalW = _totalW;
		this.totalH = _totalH;
		this.srcW = _srcW;
		this.srcH = _srcH;
	}

	/**
	 * Starts a star field; width is both the mode compared with SCREEN_STAR and borderX.
	 * screenStar is updated first, then it returns without touching screenType while an expanding
	 * circle (cirType 0) is set; otherwise it clears screenType, loads each named image from
	 * /data/tex/ and seeds num stars with _gainStar.
	 */
	public void init(int width, int height, byte num, byte dir,
			Image img, String[] starImgName) {
		screenStar = width;
		if (screenType == SCREEN_CIRCLE && cirType == 0)
			return;
		screenType = -1;
		if (screenStar >= SCREEN_STAR) {
			this.starNum = num;
			borderX = width;
			borderY = height;
			this.dir = dir;
			bkImg = img;
			starImg = null;
			starImg = new Image[starImgName.length];
			for (int i = 0; i < starImgName.length; i++) {
				starImg[i] = CWATools.createImage("/data/tex/",
						starImgName[i]);
			}

			// Allocates a starNum by 5 int array through reflection, the same shape as new
			// int[starNum][5].
			star = (int[][]) Array.newInstance(int.class, new int[] {
					starNum, 5 });
			for (int i = 0; i < this.starNum; i++) {
				_gainStar(i, false);
			}

		}

	}

	/**
	 * Loads the NPC cartoon table from /data/script/battleNpc.mid into the shared action field;
	 * needed before init with SCREEN_BATTLE_NPC_OFF.
	 */
	public static void loadBattleNpc() {
		action = null;
		action = CWATools.getShort2DArray(CWATools
				.getInputStream("/data/script/battleNpc.mid"));
	}

	public static void clearBattleNpc() {
		action = null;
	}

	/**
	 * Drops the buffers and the loaded image held by the pixel effects, so the next run
	 * reallocates them; imagArgb, alphaArray1, the star data and action are kept.
	 */
	public void release() {
		alphaArray = null;
		temp_alphaArray = null;
		finalColor = null;
		grid_whole_color_plate = null;
		grid_unit_spread_c = null;
		aphaImg = null;
	}

}
