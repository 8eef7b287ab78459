package game;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.robolectric.RuntimeEnvironment;

import com.android.Util.AndroidUtil;

import MIDENIA.CWACommon;

/**
 * Runs the game as MainCanvas does (update, then render), but on the test's thread and one frame
 * at a time, so tests see each step. Keys are MIDP codes (-1 up ... -5 fire, -6/-7 soft keys,
 * '0'..'9'); taps are in 640x360 game coordinates. Each test class runs in a JVM of its own.
 */
public final class GameHarness {
	public static GameManager mgr;
	public static final Image screen = Image.createImage(640, 360);

	/** Starts the game (state 3) once, and runs it to the sound prompt (state 6). */
	public static GameManager boot() {
		AndroidUtil.init(RuntimeEnvironment.getApplication());
		if (mgr == null) {
			CWACommon.setFPS(66);
			CWACommon.setScreen((short) 640, (short) 360);
			quietCanvas();
			mgr = GameManager.getInstance();
			mgr.start();
			until(() -> mgr.getState() == 6, 2000);
		}
		return mgr;
	}

	/**
	 * The code asks MainCanvas.getInstance() for repaints (GameWorld.init, the loading timer). The
	 * real canvas would start the game thread, so a canvas is made without its constructor, with
	 * repaint requests already marked as queued: they then paint nothing.
	 */
	static void quietCanvas() {
		try {
			Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Object canvas = ((sun.misc.Unsafe) theUnsafe.get(null)).allocateInstance(MainCanvas.class);
			Field queued = Canvas.class.getDeclaredField("queued");
			queued.setAccessible(true);
			queued.set(canvas, new AtomicBoolean(true));
			Field c3d = MainCanvas.class.getDeclaredField("_c3d");
			c3d.setAccessible(true);
			c3d.set(null, canvas);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			mgr.update();
			if (mgr.getState() > 1) {
				mgr.render(screen.getGraphics());
			}
		}
	}

	/** Runs frames until the condition holds; fails after max frames. */
	public static void until(BooleanSupplier done, int max) {
		for (int i = 0; i < max && !done.getAsBoolean(); i++) {
			frames(1);
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("not reached in " + max + " frames (manager state " + mgr.getState() + ")");
		}
	}

	/** Loads a room with the player at (x, y), as the console's teleport does, and waits for walking. */
	public static void goTo(int scene, int room, int x, int y) {
		GameWorld w = GameWorld.getInstance();
		w.sceneId = scene;
		w.roomId = room;
		w.playerX = (short) x;
		w.playerY = (short) y;
		w.doorId = -1;
		mgr.setState((byte) 9);
		until(() -> mgr.getState() == 11 && w.gamestate == 0, 300);
	}

	public static void key(int code) {
		mgr.keyPressed(code);
		frames(1);
		mgr.keyReleased(code);
		frames(1);
	}

	public static void tap(int x, int y) {
		mgr.pointerPressed(x, y);
		frames(1);
		mgr.pointerReleased(x, y);
		frames(1);
	}

	public static Graphics graphics() {
		return screen.getGraphics();
	}
}
