package com.android.Util;

import android.content.Context;
import android.media.AudioManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Android services for the J2ME code: the application context and the game's resources.
 */
public class AndroidUtil {
	private static Context context;

	public static void init(Context c) {
		context = c;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * The whole resource, buffered in memory, so one read fills any buffer it fits. A path such as
	 * "/data/ui/menu.ui" is looked up in the assets, then on the class path; null when missing.
	 */
	public static InputStream getResourceAsStream(String path) {
		String name = path;
		while (name.startsWith("/"))
			name = name.substring(1);
		InputStream in = null;
		if (context != null) {
			try {
				in = context.getAssets().open(name);
			} catch (IOException e) {
			}
		}
		if (in == null)
			in = AndroidUtil.class.getResourceAsStream("/" + name);
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; )
				out.write(buf, 0, n);
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** The current music volume of the device. */
	public static int getCurrentMusic(int type) {
		if (context == null)
			return 0;
		AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
