package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.Util.AndroidUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * MIDP Image over a Bitmap. Mutable images are opaque and start white; decoded and RGB images
 * are immutable.
 */
public class Image {
	final Bitmap bitmap;
	private final boolean mutable;

	private Image(Bitmap bitmap, boolean mutable) {
		this.bitmap = bitmap;
		this.mutable = mutable;
	}

	public static Image createImage(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b, true);
	}

	/** Decodes PNG data; bad data gives IllegalArgumentException. */
	public static Image createImage(byte[] data, int offset, int length) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap b = BitmapFactory.decodeByteArray(data, offset, length, o);
		if (b == null)
			throw new IllegalArgumentException("cannot decode image");
		return new Image(b, false);
	}

	/** Loads a resource, e.g. "/data/logo/qq.png"; a missing one gives IOException. */
	public static Image createImage(String name) throws IOException {
		InputStream in = AndroidUtil.getResourceAsStream(name);
		if (in == null)
			throw new IOException(name);
		// The stream holds the whole resource in memory.
		byte[] data = new byte[in.available()];
		in.read(data);
		return createImage(data, 0, data.length);
	}

	/** With processAlpha false every pixel is made opaque. */
	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		int[] px = rgb;
		if (!processAlpha) {
			px = new int[width * height];
			for (int i = 0; i < px.length; i++)
				px[i] = rgb[i] | 0xFF000000;
		}
		return new Image(Bitmap.createBitmap(px, 0, width, width, height, Bitmap.Config.ARGB_8888), false);
	}

	/** A new Graphics with default state on every call; mutable images only. */
	public Graphics getGraphics() {
		if (!mutable)
			throw new IllegalStateException("immutable image");
		return new Graphics(bitmap);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
}
