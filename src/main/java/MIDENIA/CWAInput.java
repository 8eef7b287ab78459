/*
 * Tracks key and pointer input for the game. keyPressed and keyReleased turn key codes into
 * one-bit masks and add them to pending fields. getKey, called once per frame, copies these into
 * the snapshot read by isKeyDown, isKeyHold and isKeyUp, then clears the pending press and release
 * bits. A pointer press sets two coordinate pairs: pointX/Y is used up by the first isPointerDown
 * hit, and pointX2/Y2 stays until release for hold checks. Every event is also passed to an
 * optional listener.
 */
package MIDENIA;

import android.util.Log;

public abstract class CWAInput implements CWAInputListener, CWAInputGlobal
{
	/**
	 * Bits for keys currently held, updated by each press and release.
	 */
	private int							_keyState;

	private int							_keyDownState;

	private int							_keyUpState;

	/**
	 * Snapshot taken by getKey; the query methods read only these.
	 */
	private int							_curKeyState;

	private int							_curKeyDownState;

	private int							_curKeyUpState;

	/**
	 * -1 means no press is waiting; an isPointerDown hit also sets them back to -1.
	 */
	public int							pointX				= -1;

	public int							pointY				= -1;

	public int							pointX2				= -1;

	public int							pointY2				= -1;

	/**
	 * Coordinates of the last press used up by isPointerDown.
	 */
	public int							pointY3				= 0;

	public int							pointX3				= 0;

	private CWAInputListener	_listener;

	protected boolean					onListen;

	/**
	 * The snapshot must be taken before the edges are cleared. A key pressed and released within
	 * one frame shows as down and up but not held.
	 */
	protected void getKey( )
	{
		_curKeyState = _keyState;
		_curKeyDownState = _keyDownState;
		_curKeyUpState = _keyUpState;
		_keyDownState = 0;
		_keyUpState = 0;
	}
	/**
	 * Bounds are inclusive, so the area covers width+1 pixels. A hit clears the press, so only the
	 * first matching check after a press succeeds.
	 */
	public boolean isPointerDown( int x, int y, int width, int height )
	{

		if ( pointX >= x && pointX <= x + width && pointY >= y && pointY <= y + height )
		{
			pointY3 = pointY;
			pointX3 = pointX;
			pointX = -1;
			pointY = -1;
			return true;
		}
		return false;
	}

	protected boolean isPointerHold( int x, int y, int width, int height )
	{

		if ( pointX2 >= x && pointX2 <= x + width && pointY2 >= y && pointY2 <= y + height )
			return true;
		return false;
	}

	public boolean isPointerUp( )
	{

		if ( pointX2 == -1 && pointY2 == -1 )
			return true;
		return false;
	}
	public boolean isKeyDown( int key )
	{
		return ( _curKeyDownState & key ) != 0;
	}

	public boolean isKeyHold( int key )
	{
		return ( _curKeyState & key ) != 0;
	}

	public boolean isKeyUp( int key )
	{
		return ( _curKeyUpState & key ) != 0;
	}

	/**
	 * Injects a press into the current snapshot until the next getKey replaces it.
	 */
	public void setKey( int key )
	{
		_curKeyDownState = key;
	}

	public void clearKey( )
	{
		_keyState = _keyDownState = _keyUpState = _curKeyState = _curKeyDownState = _curKeyUpState = 0;
		if ( _listener != null )
			_listener.clearKey( );
	}

	protected void keyStateDestroy( )
	{
		_keyState = _keyDownState = _keyUpState = 0;
	}

	/**
	 * Each key gets its own bit so several can combine; digits map to 1<<n. Codes -7 and -22 share
	 * a bit, as do -6 and -21. Unknown codes give 0 and are ignored by keyPressed and keyReleased.
	 */
	public int getKeyValue( int keyCode )
	{
		int result;
		switch ( keyCode )
		{
			case '0':
				result = 1;
				break;
			case '1':
				result = 2;
				break;
			case '2':
				result = 4;
				break;
			case '3':
				result = 8;
				break;
			case '4':
				result = 16;
				break;
			case '5':
				result = 32;
				break;
			case '6':
				result = 64;
				break;
			case '7':
				result = 128;
				break;
			case '8':
				result = 256;
				break;
			case '9':
				result = 512;
				break;
			case '#':
				result = 2048;
				break;
			case '*':
				result = 1024;
				break;

			case -5:
				result = 65536;
				break;
			case -22:
			case -7:
				result = 262144;
				break;
			case -21:
			case -6:
				result = 131072;
				break;
			case -2:
				result = 8192;
				break;
			case -1:
				result = 4096;
				break;
			case -3:
				result = 16384;
				break;
			case -4:
				result = 32768;
				break;


			default:
				result = 0;
		}
		return result;
	}

	/**
	 * The old listener is deactivated before the new one is activated; passing null only detaches.
	 */
	protected void setListener( CWAInputListener listener )
	{
		if ( _listener != null )
		{
			Log.e("setListener","setListener=======false");
			_listener.onListen( false );
			_listener = null;
		}
		if ( listener != null )
		{
			listener.onListen( true );
			_listener = listener;
		}
	}

	public void keyPressed( int keyCode )
	{
		int key = getKeyValue( keyCode );
		if ( key != 0 )
		{
			_keyDownState |= key;
			_keyState |= key;
		}
		if ( _listener != null )
			_listener.keyPressed( keyCode );
	}

	public void keyReleased( int keyCode )
	{
		int key = getKeyValue( keyCode );
		if ( key != 0 )
		{
			_keyUpState |= key;
			_keyState &= ~key;
		}
		if ( _listener != null )
			_listener.keyReleased( keyCode );
	}

	public void pointerDragged( int x, int y )
	{
		if ( _listener != null )
			_listener.pointerDragged( x, y );
	}

	public void pointerPressed( int x, int y )
	{
		pointX = x;
		pointY = y;
		pointX2 = x;
		pointY2 = y;
		if ( _listener != null )
			_listener.pointerPressed( x, y );
	}

	public void pointerReleased( int x, int y )
	{
		pointX = -1;
		pointY = -1;
		pointX2 = -1;
		pointY2 = -1;
		if ( _listener != null )
			_listener.pointerReleased( x, y );
	}

	/**
	 * Key state is cleared on both activation and deactivation, so no key carries over between
	 * listeners.
	 */
	public void onListen( boolean activate )
	{
		clearKey( );
		onListen = activate;
	}
	public int getPointX( )
	{
		return pointX;
	}
	public int getPointY( )
	{
		return pointY;
	}
}
