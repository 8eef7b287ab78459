/*
 * Key and pointer callbacks: keys arrive as key codes and pointers as x, y coordinates.
 */
package MIDENIA;

/**
 * Receives the canvas's key and pointer events.
 */
public interface CWAInputListener {
	public void keyPressed(int keyCode);

	public void keyReleased(int keyCode);

	public void pointerPressed(int x, int y);

	public void pointerReleased(int x, int y);

	public void pointerDragged(int x, int y);

	public void onListen(boolean activate);

	public void clearKey();
}
