package game;

/**
 * Talk helper held by GameWorld.gameDialog. Talks run in GameUI (initDialog, updateDialog, setDialog,
 * closeDialog), driven by GameWorld.updateGameDialog for NPCs and by GameEvent for scripts. Its
 * constructor runs inside GameWorld's constructor, so it must not call GameWorld.getInstance().
 */
public class GameDialog {

	private static GameDialog _instance;

	public static GameDialog getInstance() {
		if (_instance == null) {
			_instance = new GameDialog();
		}
		return _instance;
	}
}
