/*
 * Draws text from bitmap glyph tables loaded from a resource, drawing each set pixel as a
 * one-point line. Characters below 128 use a half-width table searched by byte code, and all
 * others use a full-width table searched by 16-bit code. Lookups binary-search each table, so the
 * stored codes must be in ascending order. LoadFonts must run before drawString, and initFonts
 * gives glyph sizes only for font sizes 12 and 16.
 */
package RENBEVO;

import com.android.Util.AndroidUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class RENBEVOFonts
{
	private static char[] bits = {};
	/**
	 * Set by each drawString call and used by drawPoint, so glyphs can only be drawn from inside
	 * drawString.
	 */
	private Graphics g;

	private byte font_size = 16;
	private byte[] ascIndex = null;
	private byte[] ascData = null;
	private short[] hzkIndex = null;
	private byte[] hzkData = null;
	private int ascSize = 0;
	private int hzkSize = 0;

	public RENBEVOFonts(int size)
	{
		font_size = (byte) size;
		initFonts(font_size);
	}

	// draws a 1-bit glyph bitmap point by point; flag 0 means half-width glyph
	private void drawFont(byte[] array, int offset, int height, int x, int y,
			int flag)
	{
		int width;
		if (flag == 0)
		{
			// Row width in bytes: at size 16 a half-width glyph takes (8+7)>>3 = 1 byte and a full
			// one takes (16+7)>>3 = 2, which gives 16 and 32 bytes per glyph, matching ascSize and
			// hzkSize.
			width = ((height >> 1) + 7) >> 3;
		}
		else
		{
			width = (height + 7) >> 3;
		}
		int char_1;
		for (int i = 0; i < height; i++)
		{
			for (int j = 0; j < width; j++)
			{
				// Each stored byte has 128 added before its bits are tested, most significant bit
				// first as the leftmost pixel.
				char_1 = (char) (array[i * width + offset + j] + 128);
				for (int k = 0; k < 8; k++)
					if ((char_1 & (128 >> k)) != 0)
						drawPoint(j * 8 + x + k, y + i);
			}
		}
	}

	private void drawPoint(int x, int y)
	{
		g.drawLine(x, y, x, y);
	}

	public static byte[] getByteArray(InputStream is)
	{
		byte[] b = null;
		try
		{
			DataInputStream dis = new DataInputStream(is);
			short size = dis.readShort();
			if (size >= 0)
			{
				b = new byte[size];
			}
			for (int i = 0; i < b.length; i++)
			{
				b[i] = dis.readByte();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return b;
	}

	// binary search for the glyph of c; returns its data offset or -1
	private int getFontDataOffset(char c, byte[] datas, int size)
	{
		int min = 0;
		int max = datas.length - 1;
		int mid = (min + max) >> 1;
		while (datas[mid] != c)
		{
			if (min < max)
			{
				if (c < datas[mid]){
					max = mid - 1;
				}
				else if (c > datas[mid]){
					min = mid + 1;
				}
				mid = (min + max) >> 1;
			}
			else
			{
				break;
			}
		}
		if (datas[mid] != c)
		{
			return -1;
		}
		// The offset is the glyph's slot times the bytes per glyph, e.g. slot 3 with ascSize 16
		// gives 48.
		return mid * size;
	}
	
	private int getFontDataOffset(char c, short[] datas, int size)
	{
		int min = 0;
		int max = datas.length - 1;
		int mid = (min + max) >> 1;
		// Index entries are stored as signed shorts; adding 32768 shifts them into 0–65535 so they
		// can be compared with the char.
		int datac = datas[mid] + 32768;
		while (datac != c)
		{
			if (min < max)
			{
				if (c < datac){
					max = mid - 1;
				}
				else if (c > datac){
					min = mid + 1;
				}
				mid = (min + max) >> 1;
				datac = datas[mid] + 32768;
			}
			else
			{
				break;
			}
		}
		if (datac != c)
		{
			return -1;
		}
		return mid * size;
	}

	private static InputStream getInputStream(String name){
		InputStream is = null;
		try{
			is = AndroidUtil.getResourceAsStream(name);
		}catch (Exception e){
			e.printStackTrace();
		}
		return is;
	}

	public static short[] getShortArray(InputStream is)
	{
		short[] s = null;
		try
		{
			DataInputStream dis = new DataInputStream(is);
			short size = dis.readShort();
			if (size >= 0)
			{
				s = new short[size];
			}
			for (int i = 0; i < s.length; i++)
			{
				s[i] = dis.readShort();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return s;
	}

	private void initFonts(int size)
	{
		switch (size)
		{
		case 12:
			ascSize = 12;
			hzkSize = 24;
			break;
		case 16:
			ascSize = 16;
			hzkSize = 32;
			break;
		}
	}

	public void LoadFonts(String fileName)
	{
		try
		{
			InputStream is = getInputStream(fileName);
			DataInputStream dis = new DataInputStream(is);

			ascIndex = getByteArray(is);
			// A 16-bit value after each index table is read and discarded before the glyph data,
			// whose length is the number of entries times the bytes per glyph.
			dis.readShort();
			ascData = new byte[ascIndex.length * ascSize];
			is.read(ascData);

			hzkIndex = getShortArray(is);
			dis.readShort();
			hzkData = new byte[hzkIndex.length * hzkSize];
			is.read(hzkData);

			is.close();
		}catch (IOException e){
		}
	}

	public void drawString(String word, int x, int y, int anchor, int color,
			Graphics grap)
	{

		int j = 0;
		int dx = 0;

		int length = word.length();
		// Anchor bits follow Graphics: RIGHT (8) or HCENTER (1) shift x, and BOTTOM (32) or
		// VCENTER (2) shift y; otherwise x,y is the top-left corner.
		if ((anchor & 8) == 8){
			x = x - stringLength(word);
		}
		else if ((anchor & 1) == 1){
			x = x - (stringLength(word) >> 1);
		}
		if ((anchor & 32) == 32){
			y = y - stringHeight();
		}
		else if ((anchor & 2) == 2){
			y = y - (stringHeight() >> 1);
		}

		g = grap;
		g.setColor(color);
		for (int k = 0; k < length; k++)
		{
			char charValue = word.charAt(k);
			if (charValue < 128)
			{
				j = getFontDataOffset(charValue, ascIndex, ascSize);
				if (j!= - 1){
					drawFont(ascData, j, font_size, x + dx, y, 0);
				}
				// The pen advances even when a glyph is missing, so the drawn layout matches
				// stringLength.
				dx += font_size >> 1;
			}
			else
			{
				j = getFontDataOffset(charValue, hzkIndex, hzkSize);
				if (j!= - 1){
					drawFont(hzkData, j, font_size, x + dx, y, 1);
				}
				dx += font_size;
			}
		}
	}

	public int getFontSize(){
		return (int)font_size;
	}

	public int stringHeight(){
		return (int) font_size;
	}

	/**
	 * Each char below 128 adds half the font size and any other char adds the full size: at size
	 * 16, "A" followed by one char of 128 or above measures 8 + 16 = 24.
	 */
	public int stringLength(String word){
		int size = 0;
		int length = word.length();
		for (int k = 0; k < length; k++)
		{
			char charValue = word.charAt(k);
			if (charValue < 128){
				size += font_size >> 1;
			}
			else{
				size += font_size;
			}
		}
		return size;
	}

	public int substringWidth(String word, int start, int len){
		return stringLength(word.substring(start, start + len));
	}
}
