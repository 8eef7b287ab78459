/*
 * Plays one resource through MediaPlayer and opens it only on the first prefetch() or start(),
 * since a new player starts REALIZED. The synchronized methods move state among REALIZED,
 * PREFETCHED, STARTED and CLOSED. getState() and the completion callback read state without the
 * lock, which is why it is volatile. loop and level are kept in fields so that open() applies them
 * to a MediaPlayer built later.
 */
package javax.microedition.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.Util.AndroidUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

/**
 * A Player over MediaPlayer. The resource is copied once to the cache directory, since
 * MediaPlayer cannot play a stream. Whatever fails leaves the player silent: its states still
 * change, but nothing sounds.
 */
final class AndroidPlayer implements Player, VolumeControl {
	private final String locator;
	private MediaPlayer mp;
	/**
	 * Starting at REALIZED is what makes the first prefetch() or start() call open().
	 */
	private volatile int state = REALIZED;
	private boolean loop;
	private int level = 100;

	AndroidPlayer(String locator) {
		this.locator = locator;
	}

	private void open() {
		Context ctx = AndroidUtil.getContext();
		InputStream in = AndroidUtil.getResourceAsStream(locator);
		if (ctx == null || in == null)
			return;
		MediaPlayer p = new MediaPlayer();
		try {
			// Slashes become underscores, so "/data/sound/1.mid" maps to the single cache file
			// "_data_sound_1.mid". A file that already exists is reused and not copied again.
			File f = new File(ctx.getCacheDir(), locator.replace('/', '_'));
			if (!f.exists()) {
				// The copy goes to a .tmp file and is renamed afterwards, so an interrupted copy
				// never sits under the final name that the exists() check would accept.
				File tmp = new File(f.getPath() + ".tmp");
				FileOutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1)
						out.write(buf, 0, n);
				} finally {
					out.close();
				}
				tmp.renameTo(f);
			}
			p.setDataSource(f.getPath());
			p.prepare();
			// These are the values set before opening; a level of 50 gives a volume of 0.5f on
			// each channel.
			p.setLooping(loop);
			p.setVolume(level / 100f, level / 100f);
			p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer m) {
					// Only a STARTED player falls back to PREFETCHED, so the next start() plays
					// the track again.
					if (state == STARTED)
						state = PREFETCHED;
				}
			});
			mp = p;
		} catch (Exception e) {
			p.release();
		}
	}

	public synchronized void prefetch() {
		if (state == REALIZED) {
			open();
			// The state becomes PREFETCHED even when open() failed, which is the silent case.
			state = PREFETCHED;
		}
	}

	public synchronized void start() {
		// From CLOSED, prefetch() does nothing and the check below returns.
		prefetch();
		if (state != PREFETCHED)
			return;
		try {
			if (mp != null)
				mp.start();
		} catch (RuntimeException e) {
		}
		state = STARTED;
	}

	/**
	 * The track is paused rather than stopped, so start() resumes from the same position.
	 */
	public synchronized void stop() {
		if (state != STARTED)
			return;
		try {
			if (mp != null)
				mp.pause();
		} catch (RuntimeException e) {
		}
		state = PREFETCHED;
	}

	public int getState() {
		return state;
	}

	public synchronized void setLoopCount(int count) {
		// Only -1 loops; any other count plays once.
		loop = count == -1;
		try {
			if (mp != null)
				mp.setLooping(loop);
		} catch (RuntimeException e) {
		}
	}

	public synchronized long setMediaTime(long now) {
		try {
			if (mp != null)
				mp.seekTo((int)(now / 1000));
		} catch (RuntimeException e) {
		}
		return now;
	}

	public synchronized int setLevel(int l) {
		// The level is clamped to 0..100: 150 becomes 100 and -5 becomes 0.
		level = Math.max(0, Math.min(100, l));
		try {
			if (mp != null)
				mp.setVolume(level / 100f, level / 100f);
		} catch (RuntimeException e) {
		}
		return level;
	}

	private void release() {
		if (mp != null)
			mp.release();
		mp = null;
	}

	public synchronized void deallocate() {
		// A closed player stays closed. Any other player returns to REALIZED, so the next
		// prefetch() reopens the resource.
		if (state == CLOSED)
			return;
		release();
		state = REALIZED;
	}

	public synchronized void close() {
		release();
		state = CLOSED;
	}

	/** This player sends no events. */
	public void addPlayerListener(PlayerListener listener) {
	}

	public void removePlayerListener(PlayerListener listener) {
	}

	public Control getControl(String controlType) {
		// Any type name ending in VolumeControl, qualified or not, returns this player.
		return controlType.endsWith("VolumeControl") ? this : null;
	}
}
