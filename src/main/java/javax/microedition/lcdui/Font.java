/*
 * Keeps one shared anti-aliased Paint for each face, style and size. Graphics.setFont copies its
 * text size, and its metrics supply the height and widths used to anchor text.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

import java.util.HashMap;

/**
 * MIDP Font: a text size (small 16 px, medium 20, large 24). Instances are cached, one for each
 * face, style and size.
 */
public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int SIZE_SMALL = 8;
	public static final int SIZE_MEDIUM = 0;
	public static final int SIZE_LARGE = 16;

	private static final HashMap<Integer, Font> fonts = new HashMap<Integer, Font>();

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final int ascent;
	final int descent;

	private Font(int size) {
		// Only size sets the pixel size, and face and style are ignored. Any value except
		// SIZE_SMALL or SIZE_LARGE, SIZE_MEDIUM (0) included, gives 20.
		paint.setTextSize(size == SIZE_SMALL ? 16 : size == SIZE_LARGE ? 24 : 20);
		Paint.FontMetricsInt m = paint.getFontMetricsInt();
		ascent = m.ascent;
		descent = m.descent;
	}

	public static synchronized Font getFont(int face, int style, int size) {
		// Each field takes its own byte, so small plain system text has key 8 and large has key
		// 16.
		Integer key = (face << 16) | (style << 8) | size;
		Font f = fonts.get(key);
		if (f == null) {
			f = new Font(size);
			fonts.put(key, f);
		}
		return f;
	}

	public int getHeight() {
		// Android's ascent is negative, so this adds both parts of the line height.
		return descent - ascent;
	}

	public int stringWidth(String str) {
		return Math.round(paint.measureText(str));
	}

	public int charsWidth(char[] ch, int offset, int length) {
		return Math.round(paint.measureText(ch, offset, length));
	}
}
