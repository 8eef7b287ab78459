package game;

import android.os.Build;
import android.os.Process;

import javax.microedition.lcdui.CwaActivity;

/**
 * The MIDlet: starting it builds the game canvas, and destroying it ends the app.
 */
public class GameMIDLet
{
	public void startApp()
	{
		MainCanvas.getCanvas3D(this);
	}

	/**
	 * Finishes the activity on the UI thread. On a device the process ends too, since the game's
	 * singletons cannot start again; under Robolectric it never does.
	 */
	public void destroyApp(boolean unconditional)
	{
		final CwaActivity activity = CwaActivity.getInstance();
		if(activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			public void run()
			{
				activity.finish();
				if(!"robolectric".equals(Build.FINGERPRINT))
					Process.killProcess(Process.myPid());
			}
		});
	}
}
