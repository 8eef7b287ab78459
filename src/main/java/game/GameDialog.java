package game;

/**
 * Talk helper of the event runner, held by GameWorld.gameDialog. Its constructor runs inside
 * GameWorld's constructor, so it must not call GameWorld.getInstance().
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
