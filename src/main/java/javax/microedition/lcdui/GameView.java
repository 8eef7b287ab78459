/*
 * Draws the current Canvas's front buffer letterboxed on the UI thread after
 * Canvas.serviceRepaints calls refresh, and maps touches back to game coordinates through the same
 * scale and centring offset.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the current Canvas's last frame scaled to fit and centred, and turns touches into
 * pointer events in 640x360 coordinates.
 */
final class GameView extends View {
	private static volatile GameView shown;

	private final Paint filter = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect src = new Rect(0, 0, Canvas.WIDTH, Canvas.HEIGHT);
	private final Rect dst = new Rect();

	GameView(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		shown = this;
	}

	static void refresh() {
		GameView v = shown;
		if (v != null)
			v.postInvalidate();
	}

	private float scale() {
		// The tighter axis sets a single scale for both. A 1920x1200 view gives min(3, 3.33) = 3,
		// which is a 1920x1080 image with 60 px bars above and below.
		return Math.min(getWidth() / (float)Canvas.WIDTH, getHeight() / (float)Canvas.HEIGHT);
	}

	protected void onDraw(android.graphics.Canvas c) {
		c.drawColor(0xFF000000);
		Canvas cur = Canvas.current;
		if (cur == null)
			return;
		float s = scale();
		int w = Math.round(Canvas.WIDTH * s);
		int h = Math.round(Canvas.HEIGHT * s);
		dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		// Holding frameLock stops serviceRepaints from copying a new frame into front while it is
		// being drawn.
		synchronized (cur.frameLock) {
			c.drawBitmap(cur.front, src, dst, filter);
		}
	}

	/** First pointer only; (x - offsetX) / scale in game coordinates. */
	public boolean onTouchEvent(MotionEvent ev) {
		Canvas cur = Canvas.current;
		int action = ev.getActionMasked();
		// Actions of other pointers are dropped but still consumed. With no Canvas the touch is
		// not consumed.
		if (cur == null || action > MotionEvent.ACTION_CANCEL)
			return cur != null;
		float s = scale();
		// The result is not clamped. With scale 3 and those 60 px bars, a touch at y=30 gives -10.
		int x = (int)((ev.getX() - (getWidth() - Canvas.WIDTH * s) / 2) / s);
		int y = (int)((ev.getY() - (getHeight() - Canvas.HEIGHT * s) / 2) / s);
		cur.pointer(action, x, y);
		return true;
	}
}
