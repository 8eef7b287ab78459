/*
 * Runs the game's screen through one canvas instance. It starts the GameManager and a background
 * thread that updates, repaints and sleeps each frame, and it ends the MIDlet once the manager's
 * state drops to 1 or below. Key and pointer events go to the manager. On manager state 8, pointer
 * presses are first mapped to key codes through per-screen touch rectangles.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAInputListener;

import android.content.Intent;
import android.net.Uri;

import com.android.Util.AndroidUtil;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CwaActivity;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas implements Runnable
{
	private static MainCanvas _c3d = null;
	private GameManager _mgr;
	
	private static GameMIDLet _midlet;
	private static Thread _thread ;
	private static CWAInputListener _listener;

	long startTime = 0;
	long endTime = 0;
	long useTime = 0;
	long twaitTime = 0;
	
	/**
	 * The manager is started and registered before the thread starts because run reads its state
	 * at once, and a state of 1 or below exits the loop and destroys the app.
	 */
	private MainCanvas(GameMIDLet midlet)
	{
		setFullScreenMode(true);
		_midlet = midlet;
		CWACommon.setFPS(66);
		CWACommon.setScreen((short)this.getWidth(), (short)this.getHeight());

		_mgr = GameManager.getInstance();
		_mgr.start();

		setListener(_mgr);

		
		_thread = new Thread(this);
		_thread.start();
	}

	/**
	 * Lazily creates the single canvas; the midlet argument only matters on the first call.
	 */
	public static MainCanvas getCanvas3D(GameMIDLet midlet)
	{
		if(_c3d == null)
			_c3d = new MainCanvas(midlet);
		return _c3d;
	}
	
	public static MainCanvas getInstance()
	{
		return _c3d;
	}
	// Touch regions per screen: {x, y, width, height, key code}
	int [][][] pointerArea ={
		{{0,270,50,50,-6},
		{190,270,50,50,-7},},
		

		{{37,194,44,122,-3},
		{163,196,56,115,-4},
		{96,246,56,50,-6},
		{190,270,50,50,-7},
        {0,270,50,50,-6},},
        
		{{0,270,50,50,-6},
		{190,270,50,50,-7},},
		
		{{0,0,240,320,48},},
		{{0,0,240,320,53},},
		
		{{2,277,34,40,0},
		{44,276,34,40,1},
		{82,277,34,40,2},
		{122,277,34,40,3},
		{162,277,34,40,4},
		{204,277,34,40,5},},
		{{37,212,40,36,-6},
		{161,216,43,32,-7},
		{175,80,35,34,-1},
		{176,157,37,35,-2},},
		
		{{37,212,40,36,-6},
		{161,216,43,32,-7},
		{61,57,42,42,-1},
		{61,159,40,36,-2},},
		
		{{37,136,167,54,-6},},
		
		{{82,102,79,86,-6},},
		
		{{105,28,37,34,-1},
		{104,232,40,34,-2},},
		
		{{264,268,56,78,-3},
		{346,283,59,57,-4},
		{545,289,95,67,-7},},
		
		{{219,137,65,73,-3},
		{376,150,65,73,-4},
		{0,299,92,63,-6},},
		
		{{99,21,50,47,-1},
		{102,234,40,27,-2},
		{0,290,30,30,-6},
		{210,290,30,30,-7},},
		
		{{97,7,49,41,-1},
		{102,266,38,31,-2},
		{6,136,35,35,-3},
		{207,130,38,42,-4},
		{103,123,59,58,53},
		{0,290,30,30,-6},
		{210,290,30,30,-7},
		
		},
		};
	// Returns the key code of the region hit on the given screen, or 10086 if none
	private int isTouched(int x,int y, int mState)
	{
		int key;
		// Bounds are strict, so a point on an edge misses, and the first matching entry wins. For
		// example, (120,40) on screen 12 hits {99,21,50,47} because 99<120<149 and 21<40<68, which
		// gives -1.
		for(int i=0;i<pointerArea[mState].length;i++)
		{
			if(pointerArea[mState][i][0]<x&&pointerArea[mState][i][0]+pointerArea[mState][i][2]>x&&pointerArea[mState][i][1]+pointerArea[mState][i][3]>y&&pointerArea[mState][i][1]<y)
			{
				key=pointerArea[mState][i][4];
				return key;
			}
		}
		return 10086;
	}
	public static void setListener(CWAInputListener listener)
	{
		// The old listener is switched off before the new one is switched on; null just clears the
		// slot.
		if (_listener != null)
		{
			_listener.onListen(false);
			_listener = null;
		}
		if (listener != null)
		{
			listener.onListen(true);
			_listener = listener;
		}
	}
	public void conWap(String url){
		Uri uri = Uri.parse("http://wapgame.189.cn");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		CwaActivity.getInstance().startActivity(intent);
	}
	public GameMIDLet getMIDlet()
	{
		return _midlet;
	}
	
	public void hideNotify()
	{
		System.out.println("hideNotify isSmsSend = "+CWACommon.isSmsSend);
		// Pausing is skipped while an SMS send is flagged, and it only applies when the manager
		// state is above 1.
		if(!CWACommon.isSmsSend)
		{
			if(_mgr.getState() > 1)
				_mgr.pause();
		}
	}

	protected void keyPressed(int keyCode)
	{
		if(_mgr != null)
			_mgr.keyPressed(keyCode);
	}

	protected void keyReleased(int keyCode)
	{
		if(_mgr != null)
			_mgr.keyReleased(keyCode);
	}

	protected void paint(Graphics g)
	{
		if(_mgr.getState() > 1)
			_mgr.render(g);
	}

	protected void pointerPressed(int x, int y)
	{
		if(_mgr != null)
		{
		
			// Menu gamestate 1 uses touch screen 12, and gamestates 2 and 3 share screen 11. A
			// miss still sends key 10086, and the raw pointer event is forwarded afterwards either
			// way.
			if(_mgr.getState()==8)
			{
				if(GameMenu.getInstance().gamestate==1)
					keyPressed(isTouched(x,y, 12));
				else if(GameMenu.getInstance().gamestate==2)
					keyPressed(isTouched(x,y, 11));
				else if(GameMenu.getInstance().gamestate==3)
					keyPressed(isTouched(x,y, 11));
			}
			
			
			
			_mgr.pointerPressed(x, y);
		}
	}

	protected void pointerReleased(int x, int y)
	{
		if(_mgr != null)
			_mgr.pointerReleased(x, y);
	}
	public void run()
	{
		while(_mgr.getState() > 1)
		{
			startTime = System.currentTimeMillis();
			_mgr.update();
		    this.repaint();
		    this.serviceRepaints();

			
			endTime = System.currentTimeMillis();
			useTime = endTime-startTime;
			// CWACommon.getFPS() is used as milliseconds per frame, with a minimum wait of 5 ms.
			// With 66 and a 40 ms frame it waits 26 ms; a 70 ms frame gives -4, which is clamped
			// to 5.
			long waitTime = CWACommon.getFPS() - useTime;
			
			
			if (waitTime < 5L) {
				waitTime = 5L;
			}
			
			try{
				Thread.sleep(waitTime);
			}
			catch(InterruptedException e)
			{
			}
		}

		_midlet.destroyApp(true);
	}

	public void setMusic() {
		byte flag=(byte)AndroidUtil.getCurrentMusic(0)  ;
		GameManager.getInstance().setVolume(GameManager.getInstance().volume);

	}
}
