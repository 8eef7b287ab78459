package javax.microedition.lcdui;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.Util.AndroidUtil;

import game.GameMIDLet;

/**
 * The Activity that runs the MIDlet: it shows the current Canvas through a GameView, turns
 * Android keys into MIDP key codes and tells the Canvas when it is hidden or shown.
 */
public class CwaActivity extends Activity {
	private static CwaActivity instance;
	private static GameMIDLet midlet;
	private GameView view;

	public static CwaActivity getInstance() {
		return instance;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		AndroidUtil.init(getApplicationContext());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/** Shows the game view and, the first time in the process, creates and starts the MIDlet. */
	public void setContentView() {
		view = new GameView(this);
		setContentView(view);
		view.requestFocus();
		if (midlet == null) {
			midlet = new GameMIDLet();
			midlet.startApp();
		}
	}

	/** The view that shows the game; touches on it reach the Canvas. */
	public View getGameView() {
		return view;
	}

	protected void onPause() {
		super.onPause();
		Canvas c = Canvas.current;
		if (c != null)
			c.hideNotify();
	}

	protected void onResume() {
		super.onResume();
		Canvas c = Canvas.current;
		if (c != null)
			c.showNotify();
	}

	/** Keys with a MIDP code go to the Canvas and are consumed (BACK too); key repeats are dropped. */
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = midpKey(event.getKeyCode());
		if (code == 0)
			return super.dispatchKeyEvent(event);
		Canvas c = Canvas.current;
		if (c != null && event.getRepeatCount() == 0) {
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				c.key(code, true);
			else if (event.getAction() == KeyEvent.ACTION_UP)
				c.key(code, false);
		}
		return true;
	}

	/** The MIDP key code of an Android key, or 0 for none. */
	static int midpKey(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP: return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: return -5;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SOFT_LEFT: return -6;
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SOFT_RIGHT: return -7;
		case KeyEvent.KEYCODE_STAR: return '*';
		case KeyEvent.KEYCODE_POUND: return '#';
		}
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9)
			return '0' + keyCode - KeyEvent.KEYCODE_0;
		return 0;
	}
}
