package game;

import MIDENIA.CWACommon;

import javax.microedition.lcdui.Graphics;

/**
 * The main menu, GameManager's module in states 7 and 8. gamestate is the menu page: 0 main menu,
 * 1 settings, 2 help, 3 about (MainCanvas picks its touch table from it).
 */
public class GameMenu extends CWACommon {

	private static GameMenu _instance;

	/**
	 * The last chosen volume level.
	 */
	public static byte preVolume;

	private GameUI _gui;

	public static GameMenu getInstance() {
		if (_instance == null) {
			_instance = new GameMenu();
		}
		return _instance;
	}

	public boolean init() {
		_gui = GameUI.getInstance();
		_gui.setGame(this);
		gamestate = 0;
		return true;
	}

	public void render(Graphics g) {
		g.setColor(getBackColor());
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	public void update() {
	}

	public void release() {
		_gui = null;
	}

	public void setState(byte id) {
		gamestate = id;
	}
}
