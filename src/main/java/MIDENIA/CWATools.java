/*
 * Static helpers for a game UI running on MIDP-style graphics, covering several areas. One area
 * walks a tree of UI elements, and another lays out and draws text with inline "#" markup.
 * divideString turns a string into positioned, coloured segments; drawString renders them inside a
 * clip box, and getText, getLineString and getPageStr regroup them into lines and pages. Other
 * helpers read tables and big-endian numbers from resources, and a loader rebuilds full PNG files
 * from a compact resource format, computing their CRC-32 values. The static fields hold shared
 * state: paging (lineArray, pageLine, curPage), the PNG chunk table tempData1, and lazily built
 * tables for CRC, square roots and the random generator. Paging needs getText and PageLine to run
 * before maxPage or getPageStr.
 */
package MIDENIA;

import MIDENIA.cwaEX.CWADebug;

import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOFonts;
import RENBEVO.CWAUIIBase;

import com.android.Util.AndroidUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CWATools {
	
	/**
	 * Built once, on the first update_crc call, by make_crc_table: 256 entries for the reflected
	 * CRC-32 polynomial 0xEDB88320 that PNG uses.
	 */
	private static int[] crc_table;
	
	/**
	 * Lines of the text last laid out by getText; stays null until getText runs, and maxPage,
	 * totalLine and getPageStr read it.
	 */
	public static String[] lineArray;  
	
	// Writes the CRC of a PNG chunk (type + data) right after the chunk data.
	private static void CRCChecksum(byte[] abyte0, int index, int len) {
		// A chunk at index is laid out as a 4-byte length, a 4-byte type, len data bytes, then a
		// 4-byte CRC, so the CRC covers len+4 bytes from index+4 and is stored big-endian at
		// index+8+len. For IHDR at index 8 with 13 data bytes, bytes 12..28 are summed and the CRC
		// goes to bytes 29..32.
		int checksum = checksum(abyte0, index + 4, len + 4);
		abyte0[index + 8 + len] = (byte) (checksum >> 24 & 0xff);
		abyte0[index + 8 + len + 1] = (byte) (checksum >> 16 & 0xff);
		abyte0[index + 8 + len + 2] = (byte) (checksum >> 8 & 0xff);
		abyte0[index + 8 + len + 3] = (byte) (checksum & 0xff);
		return;
	}
	
	private static int checksum(byte[] buf, int offset, int len) {
		// update_crc returns the register before the final inversion; complementing it gives the
		// standard CRC-32 value.
		return ~update_crc(buf, offset, len);
	}
	
	/**
	 * Moves an element by dx,dy through its own setters, passing the same parent at every level.
	 * For a type-0 element it recurses into each child, stopping at the first null slot in the
	 * child array.
	 */
	public static void BaseUIMove(CWAUIIBase base, int dx, int dy, CWAUIIBase parent) {
		base.SetX(base.GetX() + dx, parent);
		base.SetY(base.GetY() + dy, parent);
		if (base.GetType() == 0) {
			for (int i = 0; i < base.GetChildUI().length && base.GetChildUI()[i] != null; i++) {
				BaseUIMove(base.GetChildUI()[i], dx, dy, parent);
			}
		}
	}
	
	/**
	 * Depth-first search in child order, returning the first element whose id matches or null if
	 * none does. Type-0 children are searched recursively; other children are only compared
	 * directly. The child scan ends at the first null slot.
	 */
	public static CWAUIIBase GetRefFromId(CWAUIIBase base, int id) {
		if (base.GetId() == id) {
			return base;
		}
		for (int i = 0; i < base.GetChildUI().length && base.GetChildUI()[i] != null; i++) {
			if (base.GetChildUI()[i].GetType() == 0) {
				// A container child's own id is checked by the first test of the recursive call.
				CWAUIIBase found = GetRefFromId((RENBEVOContainer) base.GetChildUI()[i], id);
				if (found != null) {
					return found;
				}
			} else if (base.GetChildUI()[i].GetId() == id) {
				return base.GetChildUI()[i];
			}
		}
		return null;
	}
	
	/**
	 * The resource is path + name + ".mid", rebuilt into PNG bytes by readPngData; the result is
	 * null if the rebuild fails.
	 */
	public static Image createImage(String p, String name) {
		return readPngData(p + name + ".mid");
	}
	
	public static Image createImage(byte[] buffer, int offset, int len) {
		return Image.createImage(buffer, offset, len);
	}
	
	/**
	 * offset and point are in/out state that the caller keeps across frames to scroll text that
	 * overflows the box. offset[0] is the horizontal scroll and offset[1] the vertical one; point
	 * flags mark when a full pass has been shown. Each segment is drawn clipped to (x, y, width,
	 * height).
	 */
	public static void drawString(Graphics g, String str, int baseColor, int x, int y, int fontHeight, int width, int height, Font f, boolean isWrap, int anchor, int[]  offset, int offset_speed, byte fontType, RENBEVOFonts cwauifonts, byte wrapMode, boolean[]  point) {	
		if (fontType != -1 && cwauifonts != null) {
			fontHeight = cwauifonts.stringHeight();
		}
		// Palette indexed by the digit of a "#d" code: "#0" picks baseColor and "#1".."#7" pick
		// color[0]..color[6], so fontColor has 8 entries.
		int[] fontColor = new int[color.length+1];
		fontColor[0] = baseColor;
		for(int i = 1;i < fontColor.length; i++){
			fontColor[i] = color[i-1];
		}
		DrawStringInfo temp = divideString(str, fontHeight, width, isWrap, f, fontType, cwauifonts, 1);
		int strWidth = 0;
		if (isWrap == true) {
			if (temp.pos > 0) {
				// Wrapped text taller than the box scrolls up by offset_speed until its bottom
				// (last segment's y plus fontHeight) is passed. It then restarts from -height,
				// below the box, and sets point[1]. Text that fits sets both flags and stays at
				// offset 0.
				if (temp.colorData[temp.pos - 1][3] + fontHeight > height) {
					point[0] =true;
					if (temp.colorData[temp.pos - 1][3] + fontHeight > offset[1]) {
						offset[1] += offset_speed;
					} else {
						offset[1] = -height ;
						point[1] = true;
					}
				} else {
					point[1] = true;
					point[0] = true;
					offset[1] = 0;
				}
			}
		} else {
			if (temp.pos > 0) {
				strWidth = f.stringWidth(str);
				if (fontType != -1 && cwauifonts != null) {
					strWidth = cwauifonts.stringLength(str);
				} 
				// A single line wider than the box scrolls left. point[0] is set once offset[0]
				// reaches strWidth - width, and the text re-enters from -width after passing its
				// full width. For example, strWidth 150 in a box of width 100 sets point[0] at
				// offset 50.
				if (strWidth > width) {
					point[1] = true;
					if (strWidth > offset[0]) {
						offset[0] += offset_speed;	
						if(offset[0] >= strWidth - width){
							point[0] = true;
						}
					} else {
						offset[0] = -width;		
					}
				} else {
					point[0] = true;
					point[1] = true;
					offset[0] = 0;
				}
			}
		}
		for (int i = 0; i < temp.pos; i++) {	
			if (isWrap == true) { 
				// clipRect intersects the current clip, and the next setClip resets it to the
				// whole screen, so any clip the caller had set is gone after this method.
				g.clipRect(x, y, width, height);
				String subStr =  str.substring(temp.colorData[i][0], temp.colorData[i][1]);			
				// Each colorData row is {begin, end, xOffset, yOffset, colorIndex}; anchor 20 is
				// Graphics.TOP | Graphics.LEFT, because positions are already resolved here.
				drawString(g, subStr, fontColor[temp.colorData[i][4]], temp.colorData[i][2]+x, temp.colorData[i][3]+y-offset[1], 20, fontType, cwauifonts, wrapMode);
				g.setClip(0,0, CWACommon.getWidth(), CWACommon.getHeight());
				}  
			else{
				int tmpX=0,tmpY = 0;
				// The anchor codes form a 3x3 grid: 0/1/2 top left/centre/right, 3/4/5 middle,
				// 6/7/8 bottom. totalWidth + charW serves as the text width; for example, width
				// 100 and text width 60 give x + 20 for code 1. Codes 4 and 7 align left once the
				// text is wider than the box, so scrolling starts at the edge. Any other code
				// leaves both positions at 0.
				switch (anchor) {
				case 0:
					tmpX = x;
					tmpY = y;
					break;
				case 1:
					tmpX = x + (width -(temp.totalWidth+temp.charW))/ 2;
					tmpY = y;
					break;
				case 2:
					tmpX = x + (width -(temp.totalWidth+temp.charW));
					tmpY = y;
					break;
				case 6:
					tmpX = x;
					tmpY = y + (height - fontHeight);
					break;
				case 7:
					tmpX = strWidth > width? x : x + (width - (temp.totalWidth+temp.charW)) / 2;
					tmpY = y + (height - fontHeight);
					break;
				case 8:
					tmpX = x + (width - (temp.totalWidth+temp.charW));
					tmpY = y + (height - fontHeight);
					break;
				case 4:
					tmpX = strWidth > width? x : x + (width - (temp.totalWidth+temp.charW)) / 2;
					tmpY = y + (height - fontHeight) / 2;
					break;
				case 3:
					tmpX = x;
					tmpY = y + (height - fontHeight) / 2;
					break;
				case 5:
					tmpX = x + (width - (temp.totalWidth+temp.charW));
					tmpY = y + (height - fontHeight) / 2;
					break;
				}
				g.clipRect(x, y, width, height);
				String subStr =  str.substring(temp.colorData[i][0], temp.colorData[i][1]);			
				drawString(g, subStr, fontColor[temp.colorData[i][4]], temp.colorData[i][2]+tmpX-offset[0], tmpY+ temp.colorData[i][3], 20, fontType, cwauifonts, wrapMode);
				g.setClip(0,0, CWACommon.getWidth(), CWACommon.getHeight());
			}
		}
	}   
	
   /**
    * Both branches draw with Graphics.drawString in mainColor; the bitmap-font branch only draws 2
    * pixels higher.
    */
   public static void drawString(Graphics g, String str, int mainColor, int x, int y, int anchor, int fontType, RENBEVOFonts cwauifonts, int wrapMode) {
	   if (fontType != -1 && cwauifonts != null) {
		   g.setColor(mainColor);
		   g.drawString(str, x, y - 2  , anchor);
	   } else {
		   g.setColor(mainColor);
		   g.drawString(str, x, y    , anchor);
	   }
   }
	
	
	/**
	 * Draws outline copies in the fixed colour 0x835639, one pixel off the position: type 0 left
	 * and right, 1 above and below, 2 all four. Any other type draws no outline. The main text is
	 * then always drawn with Graphics on top.
	 */
	public static void drawStringBorder(Graphics g, String str, int color, int x, int y, int anchor, int fontType, RENBEVOFonts cwauifonts, int type) {
		switch(type) {
		case 0:
			if (fontType != -1 && cwauifonts != null) {
				cwauifonts.drawString(str, x - 1, y, anchor, 0X835639, g);
				cwauifonts.drawString(str, x + 1, y, anchor, 0X835639, g);
			} else {
				g.setColor(0X835639);
				g.drawString(str, x - 1, y, anchor);
				g.drawString(str, x + 1, y, anchor);
			}
			break;
		case 1:
			if (fontType != -1 && cwauifonts != null) {
				cwauifonts.drawString(str, x, y - 1, anchor, 0X835639, g);
				cwauifonts.drawString(str, x, y + 1, anchor, 0X835639, g);
			} else {
				g.setColor(0X835639);
				g.drawString(str, x, y - 1, anchor);
				g.drawString(str, x, y + 1, anchor);
			}
			break;
		case 2:
			if (fontType != -1 && cwauifonts != null) {
				cwauifonts.drawString(str, x, y - 1, anchor, 0X835639, g);
				cwauifonts.drawString(str, x, y + 1, anchor, 0X835639, g);
				cwauifonts.drawString(str, x - 1, y, anchor, 0X835639, g);
				cwauifonts.drawString(str, x + 1, y, anchor, 0X835639, g);
			} else {
				g.setColor(0X835639);
				g.drawString(str, x, y - 1, anchor);
				g.drawString(str, x, y + 1, anchor);
				g.drawString(str, x - 1, y, anchor);
				g.drawString(str, x + 1, y, anchor);
			}
			break;
		}
		g.setColor(color);
		g.drawString(str, x, y, anchor);
	}

	// Splits the text into segments; "#n" starts a new line, "#0".."#7" switch the color.
	private static DrawStringInfo divideString(String str, int fontHeight, int width, boolean isWrap, Font f, byte fontType, RENBEVOFonts cwauifonts, int divideType) {
		// Each row added to info.colorData is {begin, end, xOffset, yOffset, colorIndex}, and
		// info.pos counts the rows. For "ab#1cd" without wrapping this gives {0,2,0,0,0} and
		// {4,6,w("ab"),0,1}. A '#' followed by any other character stays in the text as is.
		DrawStringInfo info = new DrawStringInfo();
		int begPos = 0, endPos = 0;
		int colorIndex = 0;
		int x_offset = 0;
		int y_offset = 0;
		
		for (int i = 0; i < str.length(); i++) {
			// A '#' in the last position is treated as plain text, which also keeps charAt(i + 1)
			// inside the string.
			if (str.charAt(i) != '#' || i == str.length()-1) {
				// After a two-character code, begPos is two ahead, so on the code's second
				// character i - begPos is -1 and measuring is skipped.
				if (i - begPos >= 0) {
					info.charW = f.charsWidth(str.substring(begPos, i+1).toCharArray(),0,i-begPos+1);
					if (fontType != -1 && cwauifonts != null) {
						info.charW = cwauifonts.substringWidth(str.substring(begPos, i+1), 0, i-begPos+1);
					} 
					// When wrapping and the segment so far would reach the box width, the segment
					// closes before character i. Character i starts a new line fontHeight + 1
					// lower.
					if (isWrap == true && info.charW + x_offset >= width) {
						endPos = i;
						info.colorData[info.pos++] = new int[] { begPos, endPos, x_offset, y_offset, colorIndex };
						x_offset = 0;
						y_offset += fontHeight + 1;
						begPos = endPos;
					} 
				}
			} else if (str.charAt(i + 1) == 'n') {
					// "#n" closes the segment at the '#', starts a new line, and moves begPos past
					// both characters.
					endPos = i;
					info.colorData[info.pos++] = new int[] { begPos, endPos, x_offset, y_offset, colorIndex };
					x_offset = 0;
					y_offset += fontHeight + 1;
					begPos = i + 2;
	
			} else if (str.charAt(i + 1) >= '0' && str.charAt(i + 1) <= '7') {
				// Adds the width of the segment now ending, as measured at the previous character,
				// so totalWidth plus the final charW approximates the full line width.
				info.totalWidth+= info.charW;
				endPos = i;
				info.colorData[info.pos++] = new int[] { begPos, endPos, x_offset, y_offset, colorIndex };
				int tempwidth = f.charsWidth(str.substring(begPos, endPos).
						toCharArray(), 0, endPos
						- begPos);
				if (fontType != -1 && cwauifonts != null) {
					tempwidth = cwauifonts.substringWidth(str.substring(begPos, endPos), 0, endPos-begPos);
				}
				x_offset += tempwidth;
				
				int ctmp = str.charAt(i + 1) - '0';
				colorIndex = ctmp;
				begPos = i + 2;			
			} 			
			// At the end of the string, the remaining text becomes a final segment. If the last
			// character would stand alone and is one of splitChar, it is appended to the previous
			// segment instead, so it stays on that line.
			if (i==(str.length() - 1)) {
				if (i != begPos) {
					if (i + 1 - begPos > 0) {
						endPos = i + 1;
						info.colorData[info.pos++] = new int[] { begPos, endPos, x_offset, y_offset, colorIndex };
					}
				} else {
					int k = 0;
					for (; k < splitChar.length; k++) {
						if (info.pos > 0 && str.charAt(i) == splitChar[k]) {
							info.colorData[info.pos -1][1] = i + 1;
							break;
						}
					}
					if (k >= splitChar.length) {
						endPos = i + 1;
						info.colorData[info.pos++] = new int[] { begPos, endPos, x_offset, y_offset, colorIndex };
					}
				} 
			}
		}
		return info;
	}
	
	
	/**
	 * rgb must hold width * height ARGB values in row order.
	 */
	public static Image drawPixels(int[] rgb, int width, int height, boolean processAlpha) {
		return Image.createRGBImage(rgb, width, height,processAlpha);
	}
	
	/**
	 * Gives the index of the first -1, which is the number of used slots in an array filled by
	 * InitArray. An array with no -1 gives 0, not its length.
	 */
	public static int GetArrayRealLength(int[] temp) {
		int length = 0;
		for (int f = 0; f < temp.length; f++) {
			if (temp[f] == -1) {
				return length = f;
			} 
		}
		return length;
	}
	
	public static byte getByte(String str) {
		return Byte.parseByte(str);
	}
	
	/**
	 * Parses comma-separated decimal bytes, so "1,2,3" gives {1,2,3}. Only the whole string is
	 * trimmed, so a field with inner spaces such as " 2" fails in Byte.parseByte.
	 */
	public static byte[] getByteArray(String str) {
		String[] tempArray = split(str, ',');
		final byte[] temp2 = new byte[tempArray.length];
		for (int i = 0; i < temp2.length; i++) {
			temp2[i] = getByte(tempArray[i]);
		}
		return temp2;
	}
	
	/**
	 * Format: a big-endian short row count, then for each row a short length and that many bytes.
	 * Exceptions are swallowed, so a truncated stream returns the rows read so far.
	 */
	public static byte[][] getByte2DArray(InputStream in) {
		byte[][] temp = null;
		if (in == null) {
			return temp = null;
		}
		try {
			DataInputStream datain = new DataInputStream(in);
			short length = datain.readShort();
			// A negative count leaves temp null; temp.length then throws inside the try, and null
			// is returned.
			if (length >= 0) {
				temp = new byte[length][];
			}
			for (int i = 0; i < temp.length; i++) {
				temp[i] = new byte[datain.readShort()];
				for (int j = 0; j < temp[i].length; j++) {
					temp[i][j] = (byte) datain.readByte();
				}
			}
		} catch (Exception e) {}
		return temp;
	}
	
	/**
	 * Ceiling division for positive operands: (7, 2) gives 3 + 1 = 4, and (6, 3) gives 2.
	 */
	public static int getInt4Float(int x, int y) {
		if ((x < 1) || (y < 1))
			throw new IllegalArgumentException();
		return x / y + (x % y == 0 ? 0 : 1);
	}
	
	/**
	 * Same layout as getByte2DArray, but each element is a 4-byte int.
	 */
	public static int[][] getInt2DArray(InputStream in) {
		int[][] temp = null;
		if (in == null) {
			return temp = null;
		}
		try {
			DataInputStream datain = new DataInputStream(in);
			short length = datain.readShort();
			if (length >= 0) {
				temp = new int[length][];
			}
			for (int i = 0; i < temp.length; i++) {
				temp[i] = new int[datain.readShort()];
				for (int j = 0; j < temp[i].length; j++) {
					temp[i][j] = datain.readInt();
				}
			}
		} catch (Exception e) {}
		return temp;
	}
	
	public static int getInteger(String str) {
		return Integer.parseInt(str);
	}
	
	/**
	 * A zero row count returns null, and any exception, including one from a null stream, is
	 * printed and yields null or the rows read so far. Each string is a length byte followed by
	 * that many 16-bit chars.
	 */
	public static String[][] get2DStrings(InputStream in) {
		String[][] temp = null;
		StringBuffer s = new StringBuffer();
		try {
			DataInputStream datain = new DataInputStream(in);
			short length = datain.readShort();
			if (length != 0) {
				if (length > 0) {
					temp = new String[length][];
				}
				for (int i = 0; i < temp.length; i++) {
					temp[i] = new String[datain.readShort()];
					for (int j = 0; j < temp[i].length; j++) {
						// A length byte above 127 reads as negative, so the inner loop does not
						// run and that string is empty.
						byte len = datain.readByte();
						for (int j2 = 0; j2 < len; j2++) {
							s.append((char) datain.readShort());
						}
						temp[i][j] = s.toString();
						s = new StringBuffer();
					}
				}
			} else {
				temp = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Any exception from the lookup is swallowed, and the result is null.
	 */
	public static InputStream getInputStream(String str) {
		InputStream stream = null;
		try {
			stream = AndroidUtil.getResourceAsStream(str);
		} catch (Exception e) {}
		return stream;
	}
	
	public static short getShort(String str) {
		return Short.parseShort(str);
	}
	
	public static short[][] getShort2DArray(InputStream in) {
		short[][] temp = null;
		if (in == null) {
			return temp = null;
		}
		try {
			DataInputStream datain = new DataInputStream(in);
			short length = datain.readShort();
			if (length >= 0) {
				temp = new short[length][];
			}
			for (int i = 0; i < temp.length; i++) {
				temp[i] = new short[datain.readShort()];
				for (int j = 0; j < temp[i].length; j++) {
					temp[i][j] = datain.readShort();
				}
			}
		} catch (Exception e) {}
		return temp;
	}
	
	
	/**
	 * Each pair of bytes is one big-endian UTF-16 code unit, so {0x00, 0x41} gives "A". The input
	 * must have even length, or data[i + 1] reads past the end.
	 */
	public static String bytesToString(byte[] data) {

		char[] value = new char[data.length >> 1];

		for (int i = 0; i < data.length; i += 2) {
			value[i >> 1] = (char) ((data[i + 0] << 8) | data[i + 1] & 0xFF);
		}
		return new String(value);
	}
	
	/**
	 * Skips len bytes, then makes one read into the buffer. A single read or skip may handle fewer
	 * bytes than asked, and unfilled buffer bytes keep their prior values. Errors are only
	 * printed.
	 */
	public static void getStream(byte[] stream, String resName,int len) {
		try {
			InputStream in = AndroidUtil.getResourceAsStream(resName);
			DataInputStream data = new DataInputStream(in);
			data.skip(len);
			data.read(stream, 0, stream.length);
			data.close();
		} catch (Exception e) {
			System.out.println("GameInf err at getStream()  :  " + e);
		}
	}
	
	/**
	 * Same as getStream, but the name is first given exactly one leading slash, so "//img/a"
	 * becomes "/img/a".
	 */
	public static void GetStreamToByteArray(byte[] stream, String resName, int len) {
		try {
			// strip all leading slashes before adding a single one
			int start = 0;
			for (int i = 0; i < resName.length(); i++) {
				if (resName.charAt(i) != '/') {
					start = i;
					break;
				}
			}
			InputStream in = AndroidUtil.getResourceAsStream("/" + resName.substring(start));
			DataInputStream data = new DataInputStream(in);
			data.skip(len);
			data.read(stream, 0, stream.length);
			data.close();
		} catch (Exception e) {
			System.out.println("GameInf err at getStream()  :  " + e);
		}
	}
	
	
	/**
	 * pos is a one-element cursor shared by all the Load helpers; each call advances it by the
	 * bytes it consumes.
	 */
	public static byte LoadByteFromByteArray(byte[] infArray, int[] pos) {
		return (byte) (infArray[pos[0]++] & 0xff);
	}
	
	/**
	 * Big-endian: bytes 00 00 01 02 give 258. Java evaluates the operands left to right, so the
	 * cursor advances in byte order.
	 */
	public static int LoadIntFromByteArray(byte[] infArray, int[] pos) {
	   return (infArray[pos[0]++] & 0xff) << 24| (infArray[pos[0]++] & 0xff) << 16| (infArray[pos[0]++] & 0xff) << 8| (infArray[pos[0]++] & 0xff);
	}
	
	public static short LoadShortFromByteArray(byte[] infArray, int[] pos) {
		   return (short) ((infArray[pos[0]++] & 0xff) << 8| (infArray[pos[0]++] & 0xff) );  
		}
	
	/**
	 * Groups segments into lines by their y offset: a line ends where the next segment's y
	 * changes. Each line is cut from str between segment start indexes, so markup codes stay
	 * inside the line text. At most 50 lines are kept. The call also resets paging to page 1 and
	 * records str in strP.
	 */
	public static String[] getLineString(String str, int[][] colorData, int pos) {
		strP = str;
		curPage = 1;
		prePage = 0;
		String[] temp;
		temp = new String[50];
		int count = 0;
		int yTemp = colorData[0][3];
		int start = 0;
		for (int i = 0; i < pos && count < temp.length; i++) {
			if (yTemp != colorData[i][3]) {
				yTemp = colorData[i][3];
				temp[count] = str.substring(start, colorData[i][0]);
				start = colorData[i][0];
				count++;
			}
			if (i == pos - 1 && count < temp.length) {
				temp[count] = str.substring(start, colorData[i][1]);
				count++;
				break;
			}
		}
		String[] temp2 = new String[count];
		System.arraycopy(temp, 0, temp2, 0, temp2.length);
		return temp2;
	}
	
	/**
	 * Full-width punctuation marks that divideString keeps on the previous segment rather than
	 * leaving them alone at the end of the text.
	 */
	static char[] splitChar = { '，', '。', '？', '！', '：', '；', '’', '”','、' };
	
	/**
	 * Lines per page, set by PageLine; maxPage and getPageStr divide by it.
	 */
	public static int pageLine = 0;
	   
    public static int totalLine = 0;
    
	/**
	 * Extra pixels between lines, added to the font height when counting lines per page.
	 */
	public static int heGap=0;
	
	/**
	 * Text last passed to getLineString.
	 */
	public static String strP=null;
	
	public static void PageLine(int height) {
		// With height 200, font height 18 and heGap 2, a page holds 10 lines. A height below one
		// line gives 0, and maxPage then divides by zero.
		pageLine=height/(CWACommon.getFontHeight()+heGap);
	}

	public static int maxPage() {
		// Ceiling of lines per page, so 23 lines at 10 per page give 3 pages.
		return lineArray.length%pageLine==0?lineArray.length/pageLine:lineArray.length/pageLine+1;
	}

	public static int curPage=1;

	public static int prePage=0;

	/**
	 * Neither reducePage nor addPage checks bounds, so the caller must keep curPage within
	 * 1..maxPage().
	 */
	public static void reducePage() {
		curPage--;
	}

	public static void addPage() {
		curPage++;
	}
    
	public static void totalLine(){
		totalLine=lineArray.length;
	}
	
    
	public static String getPageStr(int curPage) {
		StringBuffer temp = new StringBuffer();
		for(int i = pageLine*(curPage-1); i < (pageLine*curPage>lineArray.length?lineArray.length:pageLine*curPage); i++)
		{
			temp.append(lineArray[i]);
		}
		prePage=curPage;
		return temp.toString();
	}
	
	/**
	 * With a bitmap font its height is used as the line height; otherwise the height argument is
	 * taken as the font height.
	 */
	public static void getText(String str, int height, int width, Font f,boolean isWrap, byte fontType, RENBEVOFonts cwauifonts) {
		int tmp;
		int fontHeight;
		DrawStringInfo temp1 = null;
		if (fontType != -1 && cwauifonts != null) {
			fontHeight = cwauifonts.stringHeight();
		} else {
			fontHeight = height;
		}
		temp1 = divideString(str, fontHeight, width, isWrap,f, fontType, cwauifonts, 2);
		for (tmp = 0; tmp < temp1.pos; tmp++) {
			if (temp1.colorData[tmp] == null) {
				break;
			}
		}
		// Replaces the shared line list and resets curPage to 1 through getLineString.
		lineArray = getLineString(str, temp1.colorData, temp1.pos);
	}
	
	
	/**
	 * Chunk table for readPngToByte: each row holds {offset of the chunk's length field, data
	 * length}. It is replaced on every call.
	 */
	public static int[][] tempData1 = new int[20][2];
	/**
	 * Text colours selected by "#1".."#7"; "#0" selects the caller's base colour.
	 */
	public static int[] color = new int[] { 0x1C6C91, 0xEF290C,
			0xB821C0, 0xB25FF9, 0xF9A12F, 0xFF0000, 0x0000FF };
	
	/**
	 * Lazily built table of squares (5i)^2 for i 0..60, where cyc_times is the step and num_max
	 * the largest root covered; used by sqrt(r, keleven).
	 */
	private static int[] search = null;
	private static int cyc_times = 5;
	
	private static int num_max = 300;
	
	private static Random random = null;
	
	/**
	 * Seeded from the current time on first use and shared by all random helpers. The result is in
	 * [0, max), and max must be positive for Random.nextInt.
	 */
	public static int getRandom(int max) {
		if (random == null) {
			random = new Random(getTime());
		}
		return random.nextInt(max);
	}

	public static int getRandom(int min, int max) {
					if (random == null) {
									random = new Random(getTime());
					}

					// The unsigned shift makes the value non-negative, and the modulo maps it into
					// [min, max]; for example, min 3 and max 5 use % 3 + 3.
					return (random.nextInt() >>> 1) % (max - min + 1) + min;
	}
	
	public static int Abs(int a)
	{
		if(a<0)
		{
			return -a;
		}
		return a;
	}
	
	/**
	 * The result lies in [-max, max); for max 5 it is -5..4.
	 */
	public static int getUnsigRandom(int max) {
		if (random == null) {
			random = new Random(getTime());
		}
		max = -max + random.nextInt(max * 2);
		return max;
	}
	
	
	public static int min(int a,int b){
		return a>b?b:a;
	}
	
	public static int max(int a,int b){
		return a>b?a:b;
	}
	
	/**
	 * Axis-aligned box overlap; an odd trans swaps the first box's width and height before
	 * testing.
	 */
	public static boolean isCollide(int x1, int y1, int width1, int height1,
			int x2, int y2, int width2, int height2,int trans) {
		if(trans%2!=0){
			int t=width1;
			width1=height1;
			height1=t;
		}
		// Horizontally, touching edges count as a hit (>=); vertically they do not (>).
		boolean isCollided = (x1 + width1 >= x2) && (x2 + width2 >= x1)
				&& (y1 + height1 > y2) && (y2 + height2 > y1);
		return isCollided;
	}
	
	
	
	/**
	 * Bit-by-bit integer square root of the squared distance, giving its floor: (0,0) to (3,4)
	 * gives 25, so 5. The squared sum must fit in an int.
	 */
	public static int stance(int x1, int y1, int x2, int y2) {
		int d = 0, a = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2), b = 1 << 30;

		while (b > 0) {
			if (a >= d + b) {
				a -= d + b;
				d = (d >> 1) + b;
			} else {
				d >>= 1;
			}

			b >>= 2;
		}

		return d;
	}
	
	
	/**
	 * Same bit-by-bit root applied to width² + height²; for example, 6 and 8 give 10.
	 */
	public static int hypotenuse(int width, int height) {
		int d = 0, a = width * width + height * height, b = 1 << 30;

		while (b > 0) {
			if (a >= d + b) {
				a -= d + b;
				d = (d >> 1) + b;
			} else {
				d >>= 1;
			}

			b >>= 2;
		}

		return d;
	}
	
	/**
	 * Each element is the whole duration in one unit, not an h:m:s breakdown: 3,725,000 ms gives
	 * {1, 62, 3725}.
	 */
	public static long[] getTime(long time) {
		long[] temp = { 0, 0, 0 };
		temp[0] = time / 3600000;
		temp[1] = time / 60000;
		temp[2] = time / 1000;
		return temp;
	}
	
	public static long getTime() {
		return System.currentTimeMillis();
	}
	
	/**
	 * Newton iteration from 2 that stops once the estimate no longer decreases, for at most 25
	 * steps. For r = 100 the estimates are 26, 14, 10, 10, so the result is 10; r = 10 gives 3.
	 */
	public static int sqrt(int r){
		if (r <= 0) {
			return 0;
		}
		final int iterTimes=25;
		int x=2, tmpx=0;

		for(int i=0;i<iterTimes;i++){   
			x=(r/x+x)/2;  
			if(tmpx>x||i==0) tmpx=x;
			else break;
		}
		return tmpx;
	}
	
	// Integer square root via a table of squares in steps of cyc_times;
	// keleven 0 rounds up, 1 rounds down.
	public static int sqrt(int r,int keleven){  
		// Returns -1 for negative r or r above 305² = 93025. keleven 0 gives the smallest i with
		// i*i >= r, and keleven 1 gives one less. For example, r = 20 gives 5 or 4, and r = 25
		// also gives 5 or 4.
		int x=-1; 
		if(search==null){
			search=new int[num_max/cyc_times+1];
			int tm=cyc_times*cyc_times;
			for(int i=search.length-1;i>-1;i--){
				search[i]=i*i*tm;
			}
		}
		if(r>=0){
			int seg;
			// Nested comparisons pick seg, the first multiple of 5 with r <= search[seg]. For r =
			// 200, search[5] = 625 gives seg 5.
			if(r<=search[30]){
				if(r<=search[15]){
					if(r<=search[5]) seg=5;
					else if(r<=search[10]) seg=10;
					else seg=15;
				}
				else if(r<=search[20]) seg=20;
				else if(r<=search[25]) seg=25;
				else seg=30;
			}
			else if(r<=search[45]){
				if(r<=search[35]) seg=35;
				else if(r<=search[40]) seg=40;
				else seg=45;
			}
			else if(r<=search[50]) seg=50;
			else if(r<=search[55]) seg=55;
			else seg=60;
			int tmpSeg;
			// Walks seg-4..seg to the first band whose square reaches r; for r = 200, search[3] =
			// 225 stops at tmpSeg 3.
			for(tmpSeg=seg-4;tmpSeg<=seg&&r>search[tmpSeg];tmpSeg++){}
			int tm=tmpSeg*cyc_times;
			// Tests the five roots in the band, 11..15 for tmpSeg 3; for r = 200, 15² = 225 is the
			// first square >= 200.
			for(int i=tm-cyc_times+1;i<=tm;i++){
				if(i*i>=r){
					if(keleven==0) return i;
					else if(keleven==1) return i-1;
				}
			} 
		}
		return x;
	}
	
	/**
	 * The point test is inclusive on all four edges.
	 */
	public static boolean isCollides(int x, int y, int rectX, int rectY, int rectWidth, int rectHeight) {
		return x >= rectX && x <= rectX + rectWidth && y >= rectY && y <= rectY + rectHeight;
	}
	
	/**
	 * Tests the box from (x, y) to (x+dx, y+dy) against box collides = {x, y, w, h} moved by
	 * (offsetX, offsetY); touching edges count as a hit.
	 */
	public static boolean isCollides(int x, int y, int dx, int dy, int offsetX, int offsetY, short[] collides) {
		return !(
						((x + dx) < (offsetX + collides[0]))  ||
						((y) > (offsetY + collides[1] + collides[3])) ||
						((x) > (offsetX + collides[0] + collides[2])) ||
						((y + dy) < (offsetY + collides[1])) 
		   );
	}
	
	/**
	 * Point test against the box {x, y, w, h} moved by (offsetX, offsetY), inclusive on all edges.
	 */
	public static boolean isCollides(int x, int y, int offsetX, int offsetY, short[] collides) {
		return !(
						((x) < (offsetX + collides[0]))  ||
						((y) > (offsetY + collides[1] + collides[3])) ||
						((x) > (offsetX + collides[0] + collides[2])) ||
						((y) < (offsetY + collides[1])) 
		   );
	}
	
	/**
	 * Each box is {x, y, w, h} relative to its own origin, (x, y) or (dx, dy); touching edges
	 * count as a hit.
	 */
	public static boolean isCollides(int x, int y, int dx, int dy, short[] collide1, short[] collide2) {
		return !(
				((x + collide1[0] + collide1[2]) < (dx + collide2[0]))  ||
				((y + collide1[1]) > (dy + collide2[1] + collide2[3])) ||
				((x + collide1[0]) > (dx + collide2[0] + collide2[2])) ||
				((y + collide1[1] + collide1[3]) < (dy + collide2[1])) 
				);
	}
	
	/**
	 * Returns a new array holding a then b; a null a counts as empty, but b must not be null.
	 */
	public static  short[] arrayAppend(short[] a, short[] b) {
		int aLength = 0;
		if (a != null) {
			aLength = a.length;
		}
		short[] c = new short[b.length + aLength];
		if (a != null) {
			System.arraycopy(a, 0, c, 0, a.length);
		}
		System.arraycopy(b, 0, c, aLength, b.length);
		return c;
	}
	
	/**
	 * -1 marks free slots after the used part. Values from pos up to the first -1 shift one slot
	 * right, so [7,8,-1,-1] with pos 0 and 5 becomes [5,7,8,-1]. With no -1 at or after pos, the
	 * value at pos is overwritten, and a pos out of range does nothing.
	 */
	public static void InsertArray(int[] Array,int pos,int number){
		if( pos >= Array.length || pos < 0)return;
		int insertPos = 0;
		for(int i = pos; i < Array.length;i++ ){
			if(Array[i] == -1){
				insertPos = i;
				break;
			}
		}
		for(int i = insertPos - 1; i >= pos;i--){
			if(i + 1 < Array.length){
				Array[i + 1] = Array[i];
			}
		}
		Array[pos] = number;
	}
	
	/**
	 * The temp argument is replaced, so only the returned array, filled with -1, holds the result.
	 */
	public static int[] InitArray(int[] temp,int arrayLength){
		temp = new int[arrayLength];
		for(int i = 0; i < arrayLength;i++){
			temp[i] = -1;
		}
		return temp;
	}
	
	
	
	/**
	 * Trims the whole string but not each field. Adjacent separators give empty strings, and at
	 * least one element is always returned: " a,,b " gives ["a", "", "b"].
	 */
	public static String[] split(String original, char separator) {
		Vector nodes = new Vector();
		int index = 0;
		int startIndex = 0;
		while (index != -1) {
			index = original.trim().indexOf(separator, startIndex);
			
			if (index != -1) {
				nodes.addElement(original.trim().substring(startIndex, index));
				startIndex = index + 1;
			}
		}
		nodes.addElement(original.trim().substring(startIndex));
		
		String[] result = new String[nodes.size()];
		nodes.copyInto(result);

		return result;
	}
	
	
	/**
	 * Big-endian: 0x1234 gives {0x12, 0x34}. int2byte, byte2short and byte2int use the same byte
	 * order, so they invert one another.
	 */
	public static  byte[] short2byte(short i)   
	{    
		byte abyte0[] = new byte[2];    
		abyte0[0] = (byte)(0xff & i >> 8);
		abyte0[1] = (byte)(0xff & i);      
		return abyte0; 
	} 

	
	public static byte[] int2byte(int i) {   
		return new byte[] {
			 (byte)(0xff & i >> 24),
			 (byte)(0xff & i >> 16), 
			 (byte)(0xff & i >> 8), 
			 (byte)(0xff & i)
			  } ; 
	}
	
	public static short byte2short(byte[] b)   
	{    
		return (short) ((short) (0xff & b[1]) | (short) (0xff & b[0]) << 8 );  
	}
	
	public static int byte2int(byte[] b)   
	{    
		return (0xff & b[3]) | (0xff & b[2]) << 8 | (0xff & b[1]) << 16 | (0xff & b[0]) << 24  ;  
	}
	
	
	/**
	 * Returns ARGB pixels in row order, with the image width as the scan length.
	 */
	public static int[] getPixels(Image img) {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, 0, 0, w, h);
        return rgb;
	}
	
	/**
	 * Returns true if any of these hold: total memory of at least 8,000,000 bytes, both named
	 * classes loading, or a platform string containing "wtk", "javasdk" or "j2me" in any case.
	 */
	public static boolean checkIsSimulate() {
		boolean bigMemory = Runtime.getRuntime().totalMemory() >= 8000000L;
		boolean emulatorClass = true;
		try {
			Class.forName("emulator.Emulator");
			Class.forName("com.sprintpcs.util.System");
		} catch (Exception e) {
			emulatorClass = false;
		}
		String platform = System.getProperty("microedition.platform");
		boolean wtk = platform.toLowerCase().indexOf("wtk") != -1;
		boolean javasdk = platform.toLowerCase().indexOf("javasdk") != -1;
		boolean j2me = platform.toLowerCase().indexOf("j2me") != -1;
		return bigMemory || emulatorClass || wtk || javasdk || j2me;
	}
	
	/**
	 * Reads path + name + ".bin", which holds one entry per slot in images. It returns true in
	 * every case; a failure is reported with the slot index, and the later slots keep their
	 * previous content.
	 */
	public static boolean loadImage(String path, String name, Image[] images) {
		InputStream in = AndroidUtil.getResourceAsStream(path + name + ".bin");
		int i = 0;
		try {
			// each image is stored as a 4-byte length followed by its data
			for (; i < images.length; i++) {
				// The 4 bytes are assembled as a big-endian length and used to size the buffer for
				// that image's encoded bytes.
				byte[] buffer = new byte[(in.read() & 0xff) << 24 | (in.read() & 0xff) << 16
						| (in.read() & 0xff) << 8 | in.read() & 0xff];
				in.read(buffer, 0, buffer.length);
				images[i] = Image.createImage(buffer, 0, buffer.length);
			}
			in.close();
			System.gc();
			return true;
		} catch (OutOfMemoryError e) {
			CWADebug.setErrorMsg(e, path + name + ".png OutOfMemoryError at index " + i);
		} catch (Exception e) {
			CWADebug.setErrorMsg(e, path + name + ".png error at index " + i);
		}
		return true;
	}
	
	/**
	 * Loads a plain PNG resource by path; on failure it logs the error and returns null.
	 */
	public static Image loadNormalImg(String path, String name) {
		Image image;
		try {
			image = Image.createImage(path + name + ".png");
		} catch (Exception e) {
			CWADebug.setErrorMsg(e, path + name + ".png error!!");
			image = null;
		}
		return image;
	}
	
	/**
	 * Returns the first index whose entry is <= value, or the array length if none is. For {80,
	 * 50, 20}, value 60 gives 1.
	 */
	public static int getRandomIndex(int[] probabilities, int value) {
		int i = 0;
		while ((i < probabilities.length) && (value < probabilities[i])) {
			i++;
		}
		return i;
	}
	
	/**
	 * end is a count, not an end index: for a = {1,2,3,4}, start 1 and end 2 give 2 + 3 = 5.
	 */
	public static int getSub(int[] a, int start, int end) {
		int sum = 0;
		for (int i = 0; i < end; i++) {
			sum += a[start + i];
		}
		return sum;
	}
	
	
	/**
	 * Reads a big-endian short at the cursor and advances it by 2.
	 */
	public static short loadInfShort(byte[] info,int[] point)	{ 
		short ret = 0;
		ret |= (info[point[0]++] & 0xFF ) << 8 ;
		ret |= info[point[0]++]&0xFF;
		return ret;
}

	/**
	 * Header: short w and short h. w = 0 returns null; otherwise w*h big-endian shorts follow. The
	 * ret argument is replaced by the new array.
	 */
	public static short[] loadInfShort(byte[] info, short[] ret,int[] point)	
	{
	    short w = loadInfShort(info, point), h = loadInfShort(info, point);
	    if(w != 0)
	    {
	    	ret = new short[w * h];
	        for (int i = 0; i < ret.length; i++)
	            ret[i] = (short) (info[point[0]++] << 8 | info[point[0]++] & 0xFF);
	    }
	    else
	        ret = null;
	    return ret;
	}

	/**
	 * Header: short w and short h, then w rows, each with its own short count multiplied by h to
	 * get its length.
	 */
	public static short[][] loadInfShort(byte[] info, short[][] ret, int[] point)	
	{
	    short w = loadInfShort(info, point), h = loadInfShort(info, point);
	    if(w != 0)
	    {
	    	ret = new short[w][];
	        for (int a = 0; a < w; a++) 
	        {
	        	// With h = 2 and a row count of 3, the row holds 6 shorts.
	        	ret[a] = new short[loadInfShort(info,point) * h];
	            for (int i = 0; i < ret[a].length; i++)
	                ret[a][i] = (short) (info[point[0]++] << 8 | info[point[0]++] & 0xFF);
	            
	        }
	    } 
	    else
	        ret = null;
	    return ret;
	}
	
	
		/**
		 * Returns null when readPngToByte cannot rebuild the PNG bytes.
		 */
		private static Image readPngData(String imageName) {
			byte[] temp = readPngToByte(imageName);
			if (temp == null) {
				return null;
			}
			return Image.createImage(temp, 0, temp.length);
		}

		// Rebuilds a complete PNG from a stripped resource: signature, chunk
		// types and CRCs are written here, the CRCs computed afterwards.
		public static byte[] readPngToByte(String imageName) { 

			// The input holds width, height, bit depth, colour type, then the palette, tRNS and
			// IDAT data in a shortened form. On an exception the error is logged and null is
			// returned.
			byte[] temp = null; 
			int nLength = 0;
			try {

				InputStream inputStream = AndroidUtil.getResourceAsStream(imageName);
				DataInputStream dostream = new DataInputStream(inputStream); 
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				// The 8-byte PNG signature, then the IHDR length (13) and type.
				data.write(getBytes(0x89504E47L, 4));
				data.write(getBytes(0x0D0A1A0AL, 4));
				data.write(getBytes(13L, 4));
				data.write(getBytes(0x49484452L, 4));
				// Width, height and bit depth are copied from the input as they are.
				data.write(getBytes(dostream.readInt(), 4));
				data.write(getBytes(dostream.readInt(), 4));
				data.write(dostream.readByte());
				byte colorType = dostream.readByte();
				tempData1 = new int[20][2];
				data.write(colorType);
				// Compression, filter and interlace are all 0, followed by a zero CRC placeholder
				// that CRCChecksum overwrites later.
				data.write(getBytes(0x00000000L, 3));
				data.write(getBytes(0x00000000L, 4));
				tempData1[0][0] = 8;
				tempData1[0][1] = 13;
				// Offset of the next chunk: 8 signature bytes plus 12 framing bytes plus 13 IHDR
				// data bytes gives 33.
				int position = tempData1[0][1] + 12 + 8;
				int nChunk = 1;
				// Colour type 3 has a palette: an int length and the raw bytes become a PLTE
				// chunk. Type 6 goes straight to IDAT, and any other type leaves nLength 0, so an
				// empty IDAT is written.
				if (colorType == 3) {
					int paletteLength = dostream.readInt();
					data.write(getBytes(paletteLength, 4));
					data.write(getBytes(0x504C5445L, 4));
					byte[] palette = new byte[paletteLength];
					for (int i = 0; i < palette.length; i++) {
						palette[i] = (byte) (dostream.read() & 0xff);
					}
					data.write(palette);
					data.write(getBytes(0x00000000L, 4));
					tempData1[nChunk][0] = position;
					tempData1[nChunk][1] = paletteLength;
					position += tempData1[nChunk][1] + 12;
					nChunk++;
					nLength = dostream.readInt();
					// If the next int is the tRNS type code, a shortened transparency chunk
					// follows; otherwise that int is the IDAT length.
					if (nLength == 0x74524E53) {
						// tRNS: only the index of the transparent palette entry is stored
						int nData = dostream.read();
						if (nData == 0) {
							nData = 0x00000100;
						}
						data.write(getBytes(nData, 4));
						data.write(getBytes(0x74524E53L, 4));
						// Only the transparent palette index is stored. A count of 16 with index 0
						// writes 0 followed by 15 bytes of 255, and a count byte of 0 means 256.
						int transparentIndex = dostream.read();
						for (int i = 0; i < nData; i++)
							data.write(i == transparentIndex ? 0 : 255);
						
						data.write(getBytes(0x00000000L, 4));
						tempData1[nChunk][0] = position;
						tempData1[nChunk][1] = nData;
						position += tempData1[nChunk][1] + 12;
						nChunk++;
						nLength = dostream.readInt();
					} else {
						tempData1[nChunk][0] = position;
						tempData1[nChunk][1] = nLength;
						nChunk++;
					}
				} else if (colorType == 6) {
					nLength = dostream.readInt();
				}
				
				// IDAT: length, type, the compressed bytes copied as they are, and a CRC
				// placeholder.
				data.write(getBytes(nLength, 4));
				data.write(getBytes(0x49444154L, 4));
				byte[] IDATdata = new byte[nLength];
				for (int i = 0; i < IDATdata.length; i++) {
					IDATdata[i] = (byte) (dostream.read() & 0xff);
				}
				data.write(IDATdata);
				data.write(getBytes(0x00000000L, 4));
				tempData1[nChunk][0] = position;
				tempData1[nChunk][1] = nLength;
				int nEnd = position + (tempData1[nChunk][1] + 12);
				nChunk++;
				// IEND has no data, so its CRC is the constant written here rather than an entry
				// in tempData1.
				data.write(getBytes(0x00000000L, 4));
				data.write(getBytes(0x49454E44L, 4));
				data.write(getBytes(0xAE426082L, 4));
				temp = data.toByteArray();
				inputStream.close();
				data.close();
				// The CRCs are filled in only now, because each needs the final bytes at its
				// recorded offset in the finished buffer.
				for (int i = 0; i < nChunk; i++) {
					CRCChecksum(temp, tempData1[i][0], tempData1[i][1]);
				}	
				return temp;
			} catch (Exception e) {
				CWADebug.setErrorMsg(e, imageName + " error!!");
			}
			return temp;
		}

		/**
		 * Builds the byte-wise CRC-32 table: each entry is its index shifted right 8 times, XORed
		 * with the polynomial whenever the low bit is 1.
		 */
		private static void make_crc_table() {

			int n;
			int k;
			int c;
			crc_table = new int[256];
			for (n = 0; n < 256; n++) {
				c = (int) n;
				for (k = 0; k < 8; k++) {
					if ((c & 1) == 1)
						c = 0xedb88320 ^ (c >>> 1);
					else
						c = c >>> 1;
				}
				crc_table[n] = c;
			}
		}

		/**
		 * Starts from all ones and processes the bytes low bit first; the caller applies the final
		 * complement.
		 */
		private static int update_crc(byte[] socket, int offset, int length) {

			int c = 0xFFFFFFFF;
			int n;

			if (crc_table == null) {
				make_crc_table();
			}
			for (n = offset; n < length + offset; n++) {
				// Sign extension of the byte only affects the high bits, which the & 0xff mask
				// removes before the table lookup.
				c = crc_table[(c ^ socket[n]) & 0xff] ^ (c >>> 8);

			}
			return c;
		}

		/**
		 * Writes the low nBytes bytes of a, most significant first: (0x49484452, 4) gives the
		 * ASCII bytes "IHDR", and nBytes 3 drops the top byte.
		 */
		public static byte[] getBytes(long a, int nBytes) {
			byte[] buffer = new byte[nBytes];
			int index = nBytes - 1;
			int offset = 0;
			while (index >= 0) {
				buffer[offset++] = (byte) ((a >> (index-- * 8)) & 0xff);
			}
			return buffer;
		}
		

}
