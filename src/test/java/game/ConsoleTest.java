package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import MIDENIA.cwabase2d.CWADataManager;

/** The test console (GameConsole): '#' opens it from the world (scene page) or a battle (pet page). */
@RunWith(GameTestRunner.class)
public class ConsoleTest {
	static final int POUND = '#', STAR = '*', UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
	GameManager m;
	GameWorld w;
	GameConsole c;

	@Before
	public void world() {
		m = GameHarness.boot();
		w = GameWorld.getInstance();
		c = GameConsole.getInstance();
		if (m.getState() != 11) {
			m.setState((byte) 22);
			m.setState((byte) 22); // leaving a loading state resets the loader, as after the main menu
			GameHarness.until(() -> m.getState() == 11, 100);
		}
		if (GamePlayer.getInstance().pokPetSize == 0) {
			short el = CWADataManager.DataBase[0][0][1];
			GamePlayer.getInstance().addPokPet(0, 20, (short) -1, (byte) 2, (short) -1, (byte) -1,
					new int[] { 1, el * 10, CWADataManager.DataBase[1][el * 10][5] });
		}
	}

	/** Opens the scene page, moves to column col (0 scene, 1 room, 2 encounters) and presses the keys. */
	void scenePage(int col, int... keys) {
		GameHarness.key(POUND);
		assertEquals(20, m.getState());
		assertEquals(1, c.gamestate);
		for (int i = -2; i < col; i++) { // the page keeps its column: first to column 0
			GameHarness.key(i < 0 ? LEFT : RIGHT);
		}
		for (int k : keys) {
			GameHarness.key(k);
		}
	}

	@Test
	public void scenePageTeleportsToTheChosenRoom() {
		scenePage(0, DOWN, RIGHT, DOWN); // the next scene, its room 1
		int scene = c.sceneIndex;
		GameHarness.key(FIRE);
		GameHarness.until(() -> m.getState() == 11, 100);
		assertEquals(scene, w.sceneId);
		assertEquals(1, w.roomId);
		scenePage(0);
		GameHarness.tap(320, 5); // the top strip: back to the world, in the same room
		GameHarness.until(() -> m.getState() == 11, 10);
		assertEquals(scene, w.sceneId);
		GameHarness.key('9'); // not over the ride screen, which '*' would leave drawn and dead
		assertEquals(5, w.gamestate);
		GameHarness.key(POUND);
		assertEquals(11, m.getState());
		GameHarness.key('9');
	}

	@Test
	public void encounterSwitchStopsAndRestartsRandomBattles() {
		scenePage(0);
		for (int i = c.sceneIndex; i > 0; i--) {
			GameHarness.key(UP);
		}
		GameHarness.key(DOWN);
		GameHarness.key(DOWN);
		GameHarness.key(FIRE); // scene 2 room 0, which has wild pets
		GameHarness.until(() -> m.getState() == 11 && w.gamestate == 0, 100);
		scenePage(2, UP);
		assertFalse(GameConsole.openBattle);
		GameHarness.key(STAR);
		GamePlayer.getInstance().passometer = 0; // the steps to the next encounter are used up
		GameHarness.frames(30);
		assertEquals(11, m.getState());
		scenePage(2, UP);
		assertTrue(GameConsole.openBattle);
		GameHarness.key(STAR);
		GameHarness.until(() -> m.getState() == 13, 100);
		m.setState((byte) 10);
		GameHarness.until(() -> m.getState() == 11, 10);
	}

	@Test
	public void petPageStartsABattleWithTheChosenPet() {
		GameBattle b = GameBattle.getInstance();
		b.setEnemy(new int[][] { { 16, 4, -1 } });
		w.intoBattle();
		GameHarness.until(() -> m.getState() == 13 && b.gamestate == 20, 300);
		int mine = b.gamePet[1].getPetId();
		GameHarness.key(POUND);
		assertEquals(2, c.gamestate);
		c.petIndex = 2;
		GameHarness.key(DOWN);
		GameHarness.key(FIRE);
		GameHarness.until(() -> m.getState() == 12 && GameManager.loadState == 2, 300);
		m.pause(); // a pause in the transition must not load the battle again
		m.resume();
		GameHarness.until(() -> m.getState() == 13 && b.gamestate == 20, 300);
		// GameBattle.initData: the enemy (slot 0 in a single battle) becomes pet 3 at its level,
		// with the five skills of its element; the player's pet stays.
		assertEquals(3, b.gamePet[0].getPetId());
		assertEquals(5, b.gamePet[0].canUseSkillNum());
		assertEquals(mine, b.gamePet[1].getPetId());
		m.setState((byte) 10);
		GameHarness.until(() -> m.getState() == 11, 10);
	}
}
