import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.CalsaVia.mms.CalsaVia.PetKingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import game.GameTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric as a device would (the host's part, not a test; mvn test
 * leaves it out). It launches the manifest's launcher activity, then applies the script named by
 * -Dplay=FILE, one action a line: a key (up down left right fire lsk rsk 0-9 star pound),
 * "tap X Y" (640x360 game coordinates), "wait MS", "shot NAME" (to target/play/NAME.png).
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class Play {
	static final Map<String, Integer> KEYS = new HashMap<>();
	static {
		KEYS.put("up", KeyEvent.KEYCODE_DPAD_UP);
		KEYS.put("down", KeyEvent.KEYCODE_DPAD_DOWN);
		KEYS.put("left", KeyEvent.KEYCODE_DPAD_LEFT);
		KEYS.put("right", KeyEvent.KEYCODE_DPAD_RIGHT);
		KEYS.put("fire", KeyEvent.KEYCODE_DPAD_CENTER);
		KEYS.put("lsk", KeyEvent.KEYCODE_SOFT_LEFT);
		KEYS.put("rsk", KeyEvent.KEYCODE_SOFT_RIGHT);
		KEYS.put("star", KeyEvent.KEYCODE_STAR);
		KEYS.put("pound", KeyEvent.KEYCODE_POUND);
		for (int i = 0; i <= 9; i++) {
			KEYS.put(String.valueOf(i), KeyEvent.KEYCODE_0 + i);
		}
	}

	PetKingActivity activity;

	@Test
	public void play() throws Exception {
		String script = System.getProperty("play");
		activity = Robolectric.buildActivity(PetKingActivity.class).setup().get();
		idle(300);
		if (script == null) {
			return;
		}
		for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			if (KEYS.containsKey(w[0])) {
				int code = KEYS.get(w[0]);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				idle(60);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				idle(140);
			} else if (w[0].equals("tap")) {
				tap(Integer.parseInt(w[1]), Integer.parseInt(w[2]));
			} else if (w[0].equals("wait")) {
				idle(Integer.parseInt(w[1]));
			} else if (w[0].equals("shot")) {
				shot(w[1]);
			} else {
				throw new IllegalArgumentException("unknown action: " + line);
			}
		}
	}

	/** Real time passes for the game thread while the main looper runs what is posted to it. */
	void idle(int ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		} while (System.currentTimeMillis() < end);
	}

	View content() {
		return activity.findViewById(android.R.id.content);
	}

	/** Turns game coordinates into the view's own, as the view scales the 640x360 screen to fit. */
	void tap(int x, int y) throws InterruptedException {
		View v = content();
		float scale = Math.min(v.getWidth() / 640f, v.getHeight() / 360f);
		float vx = (v.getWidth() - 640 * scale) / 2 + x * scale;
		float vy = (v.getHeight() - 360 * scale) / 2 + y * scale;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
		idle(80);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, vx, vy, 0));
		idle(170);
	}

	void shot(String name) throws Exception {
		View v = content();
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(bmp));
		File out = new File("target/play/" + name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
