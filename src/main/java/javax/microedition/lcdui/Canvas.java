package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MIDP Canvas. It is not a View: its size is 640x360 from the constructor on. paint() draws into
 * a back buffer, which is copied to a front buffer that GameView shows scaled. The last Canvas
 * built is the one shown and the one that gets events.
 */
public abstract class Canvas {
	static final int WIDTH = 640;
	static final int HEIGHT = 360;

	static volatile Canvas current;

	private static final ExecutorService painter = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "lcdui");
			t.setDaemon(true);
			return t;
		}
	});

	/** Serialises paint() and events, as on MIDP. */
	final Object paintLock = new Object();
	/** Guards the front buffer. */
	final Object frameLock = new Object();
	final Bitmap front = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final android.graphics.Canvas frontCanvas = new android.graphics.Canvas(front);
	private final Bitmap back = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final Graphics graphics = new Graphics(back);
	private volatile boolean pending;
	private final AtomicBoolean queued = new AtomicBoolean();

	private final Runnable paintJob = new Runnable() {
		public void run() {
			queued.set(false);
			serviceRepaints();
		}
	};

	protected Canvas() {
		back.eraseColor(0xFF000000);
		front.eraseColor(0xFF000000);
		current = this;
	}

	public int getWidth() {
		return WIDTH;
	}

	public int getHeight() {
		return HEIGHT;
	}

	/** Only recorded by the Activity being full screen. */
	public void setFullScreenMode(boolean mode) {
	}

	/** Asks for a paint on the "lcdui" thread; requests made before it runs are merged. */
	public final void repaint() {
		pending = true;
		if (queued.compareAndSet(false, true))
			painter.execute(paintJob);
	}

	/** Paints now, on the calling thread, if a repaint is pending. */
	public final void serviceRepaints() {
		synchronized (paintLock) {
			if (!pending)
				return;
			pending = false;
			graphics.reset();
			try {
				paint(graphics);
			} catch (Exception e) {
				Log.w("Canvas", "paint", e);
			}
			synchronized (frameLock) {
				frontCanvas.drawBitmap(back, 0, 0, null);
			}
		}
		GameView.refresh();
	}

	void key(int keyCode, boolean down) {
		synchronized (paintLock) {
			if (down)
				keyPressed(keyCode);
			else
				keyReleased(keyCode);
		}
	}

	/** action is a MotionEvent action: DOWN, MOVE, or UP/CANCEL. */
	void pointer(int action, int x, int y) {
		synchronized (paintLock) {
			if (action == MotionEvent.ACTION_DOWN)
				pointerPressed(x, y);
			else if (action == MotionEvent.ACTION_MOVE)
				pointerDragged(x, y);
			else
				pointerReleased(x, y);
		}
	}

	/** A copy of the last painted frame, 640x360. */
	public Bitmap getFrame() {
		synchronized (frameLock) {
			return front.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	protected abstract void paint(Graphics g);

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void hideNotify() {
	}

	protected void showNotify() {
	}
}
