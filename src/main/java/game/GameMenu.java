package game;

import MIDENIA.CWACommon;
import MIDENIA.cwaEX.CWAScreenChange;

import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOManager;

import javax.microedition.lcdui.Graphics;

/**
 * The main menu, GameManager's module in states 7 and 8. gamestate is the menu page: 0 main menu,
 * 1 settings, 2 help, 3 about (MainCanvas picks its touch table from it). The pages are shown over
 * menu.ui and closed by their GameUI handlers, which call setState(0).
 */
public class GameMenu extends CWACommon {

	private static GameMenu _instance;

	/**
	 * The last chosen volume level.
	 */
	public static byte preVolume;

	public static GameMenu getInstance() {
		if (_instance == null) {
			_instance = new GameMenu();
		}
		return _instance;
	}

	public boolean init() {
		_gui = GameUI.getInstance();
		_gui.setGame(this);
		_ui = RENBEVOManager.getInstance();
		gamestate = 0;
		_gui.initMenuStatic();
		// Without a save "continue" is refused, and its entry is greyed.
		if (!isHaveSms) {
			_ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedContentColor = 0xFF8090A0;
		}
		return true;
	}

	public void render(Graphics g) {
		g.setColor(getBackColor());
		g.fillRect(0, 0, getWidth(), getHeight());
		_ui.draw(g);
	}

	public void update() {
		if (!onListen) {
			return;
		}
		getKey();
		switch (gamestate) {
		case 0:
			updateMenu();
			break;
		case 1:
			_gui.updateMenuSetting();
			break;
		case 2:
			_gui.updateMenuHelp();
			break;
		case 3:
			_gui.updateMenuAbout();
			break;
		}
		_ui.update();
	}

	/**
	 * The entries of menu.ui in list order: new game, continue, settings, help, about, more games,
	 * exit. A tap on an entry selects and confirms it.
	 */
	private void updateMenu() {
		if (isKeyDown(4100)) {
			_ui.curControl.KeyPressed(0);
		} else if (isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
		} else if (isKeyDown(196640) || _gui.pointPress(6)) {
			switch (((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos) {
			case 0:
				newGame();
				break;
			case 1:
				if (isHaveSms && GameWorld.getInstance().loadRms()) {
					// As GameUI.battleLose reloads a save: GameWorld.init then loads it.
					GamePlayer.getInstance().isInit = false;
					startTimers();
					GameManager.getInstance().setState((byte) 9);
				}
				break;
			case 2:
				setState((byte) 1);
				break;
			case 3:
				setState((byte) 2);
				break;
			case 4:
				setState((byte) 3);
				break;
			case 5:
				MainCanvas.getInstance().conWap("http://wapgame.189.cn");
				break;
			case 6:
				GameManager.getInstance().setState((byte) 4);
				break;
			}
		}
	}

	/**
	 * Clears the save and what a previous game left, then loads the start room, scene 0 room 0,
	 * with no player yet (GameWorld.init then gives the starting pet).
	 */
	private void newGame() {
		GameWorld w = GameWorld.getInstance();
		w.deleteRms();
		isHaveSms = false;
		GameWorld.isPlayer = false;
		GameWorld.isLearn = false;
		GameWorld.haveLearn = 0;
		w.sceneId = 0;
		w.roomId = 0;
		w.playerX = 224;
		w.playerY = 240;
		GameWorld.faceDir = 0;
		GameWorld.npcId = -1;
		GameWorld.cameraX = 0;
		GameWorld.cameraY = 0;
		GameWorld.eggExp = 0;
		GameWorld.eggHatch = 0;
		GameWorld.tipEvole = 0;
		GameWorld.isEvoleTip = false;
		GameWorld.VectorlvUp = null;
		GameWorld.VectorIndex = null;
		w.removeFollow();
		// GameUI keeps the player it was built with, so both are built anew, and every holder of
		// the old GameUI is pointed at the new one.
		GamePlayer.getInstance().delete();
		_gui.delete();
		_gui = GameUI.getInstance();
		_gui.setGame(this);
		GameManager.getInstance()._gui = _gui;
		CWAScreenChange._gui = _gui;
		GameEvent e = GameEvent.getInstance();
		e.eventState = new byte[e.eventState.length][];
		e.setRecordDate(null);
		e.gameTimes = 0;
		GameEvent.mainQuestIndex = 0;
		GameEvent.branchQuestIndex = 0;
		for (int i = 0; i < GameEvent.taskNum.length; i++) {
			GameEvent.taskNum[i][0] = 0;
			GameEvent.taskNum[i][1] = 0;
		}
		GameEvent.isReCall = 0;
		startTimers();
		GameManager.getInstance().setState((byte) 9);
	}

	/**
	 * Play time restarts; a loaded save adds its own time to totalGTime.
	 */
	private void startTimers() {
		GameManager m = GameManager.getInstance();
		m.totalGTime = 0;
		m.startGTime = System.currentTimeMillis();
		m.begainTime = 0;
		m.curTime = 0;
		m.endTime = 0;
	}

	/**
	 * Taps reach menu.ui only on the main page: on the other pages MainCanvas turns them into keys.
	 */
	public void pointerPressed(int x, int y) {
		if (gamestate == 0 && _ui.curControl != null) {
			keyPress = _ui.curControl.PointPress(x, y, 2);
		}
		super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		keyPress = false;
	}

	public void release() {
		_ui.release();
	}

	public void setState(byte id) {
		// Leaving the settings, the volume confirmed there is applied to the music.
		if (gamestate == 1 && GameWorld.getInstance().cMediaControl != null) {
			GameWorld.getInstance().cMediaControl.setVolumeValuse(preVolume);
		}
		gamestate = id;
		switch (gamestate) {
		case 1:
			_gui.initMenuSetting();
			break;
		case 2:
			_gui.initMenuHelp();
			break;
		case 3:
			_gui.initMenuAbout();
			break;
		}
	}
}
