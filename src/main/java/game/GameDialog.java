package game;

import MIDENIA.CWATools;

/**
 * Talk helper of the event runner, held by GameWorld.gameDialog: start opens dialog.ui with a title,
 * a text and a portrait, and update pages it as GameWorld.updateGameDialog does, giving true once the
 * last page is confirmed and the dialog closed. Its constructor runs inside GameWorld's constructor,
 * so it must not call GameWorld.getInstance().
 */
public class GameDialog {

	private static GameDialog _instance;

	public static GameDialog getInstance() {
		if (_instance == null) {
			_instance = new GameDialog();
		}
		return _instance;
	}

	/**
	 * pos 0 puts the portrait on the left, 1 on the right, -1 shows none and no title; head is the
	 * portrait index (GameWorld.HEAD_*), -1 for none.
	 */
	public void start(String title, String text, int pos, int head) {
		GameUI.getInstance().closeWorldRun();
		GameUI.getInstance().initDialog(title, text, pos, head);
	}

	/**
	 * One frame: FIRE, '5', the left soft key or a tap turns the page once the portrait has played.
	 */
	public boolean update() {
		GameUI ui = GameUI.getInstance();
		if (ui.updateDialog(GameWorld.headPos, GameWorld.headIndex)
				&& (GameWorld.getInstance().isKeyDown(196640) || ui.pointPress(19))) {
			if (CWATools.curPage < CWATools.maxPage()) {
				CWATools.addPage();
				ui.setDialog(CWATools.curPage);
			} else {
				ui.closeDialog();
				return true;
			}
		}
		return false;
	}
}
