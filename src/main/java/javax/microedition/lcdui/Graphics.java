package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * MIDP Graphics over an android.graphics.Canvas drawing into a Bitmap. Colours are opaque, the
 * clip is kept as ints in the target's coordinates, and every state lives in this object.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private final android.graphics.Canvas canvas;
	private final int width;
	private final int height;
	private final Paint fill = new Paint();
	private final Paint stroke = new Paint();
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private final RectF oval = new RectF();
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private int color;
	private Font font;
	private int clipX, clipY, clipW, clipH;

	Graphics(Bitmap bitmap) {
		canvas = new android.graphics.Canvas(bitmap);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		fill.setStyle(Paint.Style.FILL);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(0);
		reset();
	}

	/** Default state: whole target as clip, black, default font. */
	void reset() {
		setColor(0);
		setFont(null);
		setClip(0, 0, width, height);
	}

	public void setColor(int rgb) {
		color = 0xFF000000 | (rgb & 0xFFFFFF);
		fill.setColor(color);
		stroke.setColor(color);
		text.setColor(color);
	}

	public void setColor(int r, int g, int b) {
		setColor(((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
	}

	public void setFont(Font f) {
		font = f != null ? f : Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		text.setTextSize(font.paint.getTextSize());
	}

	/** Replaces the clip. */
	public void setClip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		clipW = Math.max(w, 0);
		clipH = Math.max(h, 0);
		canvas.restoreToCount(1);
		canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
	}

	/** Intersects the clip with the rectangle. */
	public void clipRect(int x, int y, int w, int h) {
		int x0 = Math.max(x, clipX);
		int y0 = Math.max(y, clipY);
		int x1 = Math.min(x + w, clipX + clipW);
		int y1 = Math.min(y + h, clipY + clipH);
		setClip(x0, y0, x1 - x0, y1 - y0);
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0)
			return;
		canvas.drawRect(x, y, x + w, y + h, fill);
	}

	/** Outline covering (w+1) x (h+1) pixels. */
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0)
			return;
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y + 1, 1, h - 1);
		fillRect(x + w, y + 1, 1, h - 1);
	}

	/** Both end points are drawn, so a line of zero length is one pixel. */
	public void drawLine(int x1, int y1, int x2, int y2) {
		if (x1 == x2)
			fillRect(x1, Math.min(y1, y2), 1, Math.abs(y2 - y1) + 1);
		else if (y1 == y2)
			fillRect(Math.min(x1, x2), y1, Math.abs(x2 - x1) + 1, 1);
		else
			canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, stroke);
	}

	/** MIDP angles run counter-clockwise from 3 o'clock, Android's clockwise. */
	public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle) {
		oval.set(x, y, x + w, y + h);
		canvas.drawArc(oval, -startAngle, -arcAngle, true, fill);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		oval.set(x, y, x + w, y + h);
		canvas.drawRoundRect(oval, arcWidth / 2f, arcHeight / 2f, fill);
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
		oval.set(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f);
		canvas.drawRoundRect(oval, arcWidth / 2f, arcHeight / 2f, stroke);
	}

	public void drawString(String str, int x, int y, int anchor) {
		x = anchorX(x, font.stringWidth(str), anchor);
		if ((anchor & BOTTOM) != 0)
			y -= font.descent;
		else if ((anchor & VCENTER) != 0)
			y -= (font.ascent + font.descent) / 2;
		else if ((anchor & BASELINE) == 0)
			y -= font.ascent;
		canvas.drawText(str, x, y, text);
	}

	/** A null image draws nothing. */
	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null)
			return;
		Bitmap b = img.bitmap;
		canvas.drawBitmap(b, anchorX(x, b.getWidth(), anchor), anchorY(y, b.getHeight(), anchor), null);
	}

	/**
	 * Draws a region of the image with one of the 8 Sprite transforms (TRANS_NONE 0, MIRROR_ROT180 1,
	 * MIRROR 2, ROT180 3, MIRROR_ROT270 4, ROT90 5, ROT270 6, MIRROR_ROT90 7). The anchor applies to
	 * the transformed size.
	 */
	public void drawRegion(Image img, int xs, int ys, int w, int h, int transform, int x, int y, int anchor) {
		boolean turned = transform >= 4;
		int x0 = anchorX(x, turned ? h : w, anchor);
		int y0 = anchorY(y, turned ? w : h, anchor);
		if (transform == 0) {
			src.set(xs, ys, xs + w, ys + h);
			dst.set(x0, y0, x0 + w, y0 + h);
			canvas.drawBitmap(img.bitmap, src, dst, null);
			return;
		}
		// Maps region coordinates (u, v) to x' = a*u + b*v + c and y' = d*u + e*v + f.
		float a = 0, b = 0, c = 0, d = 0, e = 0, f = 0;
		switch (transform) {
		case 1: a = 1; e = -1; f = h; break;
		case 2: a = -1; c = w; e = 1; break;
		case 3: a = -1; c = w; e = -1; f = h; break;
		case 4: b = 1; d = 1; break;
		case 5: b = -1; c = h; d = 1; break;
		case 6: b = 1; d = -1; f = w; break;
		case 7: b = -1; c = h; d = -1; f = w; break;
		default: throw new IllegalArgumentException("transform " + transform);
		}
		values[0] = a; values[1] = b; values[2] = c + x0;
		values[3] = d; values[4] = e; values[5] = f + y0;
		values[6] = 0; values[7] = 0; values[8] = 1;
		matrix.setValues(values);
		canvas.save();
		canvas.concat(matrix);
		canvas.clipRect(0, 0, w, h);
		canvas.drawBitmap(img.bitmap, -xs, -ys, null);
		canvas.restore();
	}

	/** ARGB pixels, blended when processAlpha is true and opaque otherwise. */
	@SuppressWarnings("deprecation")
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
		if (w <= 0 || h <= 0)
			return;
		canvas.drawBitmap(rgbData, offset, scanlength, x, y, w, h, processAlpha, null);
	}

	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & HCENTER) != 0)
			return x - w / 2;
		if ((anchor & RIGHT) != 0)
			return x - w;
		return x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & VCENTER) != 0)
			return y - h / 2;
		if ((anchor & BOTTOM) != 0)
			return y - h;
		return y;
	}
}
