package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;

import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;
import RENBEVO.RENBEVOManager;

/** The world's jobs through GameManager, GameWorld and GameUI, by keys and taps, on the game's own rooms. */
@RunWith(GameTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RSK = -7, NINE = 57;
	static GameManager m;
	GameWorld w;
	GamePlayer p;

	@Before
	public void inWorld() {
		if (m == null) {
			m = GameHarness.boot();
			m.setState((byte) 7);
			GameHarness.frames(2);
			m.setState((byte) 22);
			GameHarness.until(() -> m.getState() == 11, 300);
			GamePlayer.getInstance().addPokPet(4, 6, (short) -1, (byte) 2, (short) -1, (byte) -1,
					new int[] { 1, 0, CWADataManager.DataBase[1][0][5] });
		}
		w = GameWorld.getInstance();
		p = GamePlayer.getInstance();
	}

	void hold(int key, int frames) {
		m.keyPressed(key);
		GameHarness.frames(frames);
		m.keyReleased(key);
		GameHarness.frames(2);
	}

	void key(int k, int frames) {
		GameHarness.key(k);
		GameHarness.frames(frames);
	}

	/** Walks up to the NPC standing one tile above (x, y) and presses FIRE. */
	void talk(int scene, int room, int x, int y, int sprite) {
		GameHarness.goTo(scene, room, x, y);
		m.keyPressed(UP);
		GameHarness.until(() -> GameWorld.collNpc != -1, 20);
		m.keyReleased(UP);
		GameHarness.frames(2);
		assertEquals(sprite, w.npc[GameWorld.collNpc].sprite.sprIndex);
		key(FIRE, 10);
		assertEquals(23, w.gamestate);
		key(FIRE, 10);
	}

	@Test
	public void a_walkingIntoADoorLoadsTheRoomBehindIt() {
		GameHarness.goTo(1, 0, 96, 272);
		hold(LEFT, 20);
		GameHarness.until(() -> m.getState() == 11 && w.gamestate == 0, 300);
		assertEquals(0, w.sceneId);
		assertEquals(1, w.roomId);
		// (0,1)'s east door is at 752,272; the player steps 32 px out of it
		assertEquals(720, p.actorX);
		assertEquals(272, p.actorY);
	}

	@Test
	public void b_wallsAndBlockersStopTheWalk() {
		GameHarness.goTo(1, 2, 464, 80);
		hold(RIGHT, 12);
		assertTrue("the rock (npcType 7, no badge) blocks", p.actorX <= 504);
		GameHarness.goTo(1, 2, 56, 240);
		hold(LEFT, 12);
		assertTrue("the border blocks", p.actorX >= 40);
	}

	@Test
	public void b_arrowKeysWalkAgainAfterATapWalk() {
		GameHarness.goTo(1, 0, 196, 208);
		CWAMap map = CWAMap.getInstance();
		GameHarness.tap(p.actorX - map.leftTopX - 32, p.actorY - map.leftTopY);
		GameHarness.until(() -> p.getRoleState() == 0, 60);
		int x = p.actorX;
		hold(LEFT, 12);
		assertTrue(p.actorX < x);
	}

	@Test
	public void c_shopBuysSellsAndHeals() {
		talk(1, 0, 176, 224, 24);
		assertEquals(1, w.gamestate);
		int gold = p.getGold(), price = CWADataManager.DataBase[4][1][3], balls = p.getItemNum(1, (byte) 0);
		key(FIRE, 5);
		key(DOWN, 2);
		key(FIRE, 5);
		key(LEFT, 2);
		assertEquals(String.valueOf(99 - balls), RENBEVOManager.getInstance().curControl.GetRefFromId(9).GetUiFrontData().Content);
		key(RIGHT, 2);
		key(RIGHT, 2);
		key(RIGHT, 2);
		key(FIRE, 5);
		assertEquals(gold - 3 * price, p.getGold());
		assertEquals(balls + 3, p.getItemNum(1, (byte) 0));
		key(FIRE, 5);
		key(RSK, 5);
		assertEquals(1, w.gamestate);
		key(DOWN, 2);
		key(FIRE, 5);
		assertEquals(3, w.gamestate);
		key(FIRE, 5);
		key(FIRE, 5);
		assertEquals(gold - 3 * price + price / 2, p.getGold());
		key(RSK, 5);
		p.pokPet[0].setCurProp((byte) 1, (short) 1);
		key(DOWN, 2);
		key(FIRE, 5);
		assertEquals(p.pokPet[0].getProp((byte) 1), p.pokPet[0].getCurProp((byte) 1));
		GameHarness.until(() -> GameUI.getInstance()._ui_layer == 0, 200);
		key(RSK, 5);
		assertEquals(0, w.gamestate);
	}

	@Test
	public void d_bankTakesPetsBackAndRefusesTheLastOne() {
		talk(1, 0, 560, 224, 25);
		assertEquals(16, w.gamestate);
		int pets = p.pokPetSize;
		key(FIRE, 5);
		assertEquals(7, w.gamestate);
		key(FIRE, 5);
		assertEquals(pets - 1, p.pokPetSize);
		assertEquals(1, p.pokPetBank.size());
		for (int i = 1; i < pets; i++) {
			key(FIRE, 5);
		}
		key(FIRE, 5);
		assertEquals("the last pet stays", 1, p.pokPetSize);
		assertEquals(16, w.gamestate);
		key(DOWN, 2);
		key(FIRE, 5);
		assertEquals(15, w.gamestate);
		key(FIRE, 5);
		assertEquals(2, p.pokPetSize);
		key(RSK, 5);
		key(RSK, 5);
		assertEquals(0, w.gamestate);
	}

	@Test
	public void e_wharfSailsToAnotherHarbourOnceItsRouteIsOpen() {
		w._event.eventState[GameWorld.getMapId(5, 6)] = new byte[] { 0, 3 };
		talk(1, 5, 272, 184, 68);
		assertEquals(28, w.gamestate);
		key(FIRE, 2);
		GameHarness.until(() -> m.getState() == 11 && w.sceneId == 5 && w.gamestate == 0, 600);
		assertEquals(2, w.roomId);
		assertEquals(176, p.actorX);
		assertEquals(240, p.actorY);
		w._event.eventState[GameWorld.getMapId(0, 0)] = new byte[] { 3 }; // the routes of 黑龙岛码头 (scene 6) are open
		talk(6, 0, 80, 184, 68); // its third route sails to scene 4
		key(DOWN, 2);
		key(DOWN, 2);
		key(FIRE, 2);
		GameHarness.until(() -> m.getState() == 11 && w.sceneId == 4 && w.gamestate == 0, 600);
		assertEquals(0, w.roomId);
		assertEquals(112, p.actorX);
	}

	@Test
	public void f_chestGivesItsItemsOnce() {
		GameHarness.goTo(1, 2, 368, 304);
		while (p.canAddItem(1, 3, (byte) 0)) {
			p.addItem(1, 3, (byte) 0);
		}
		hold(UP, 12);
		key(FIRE, 30); // a full bag leaves the chest shut
		key(FIRE, 20);
		p.removeItem(1, 3, (byte) 0);
		int balls = p.getItemNum(1, (byte) 0);
		key(FIRE, 30);
		assertEquals(balls + 3, p.getItemNum(1, (byte) 0));
		key(FIRE, 20);
		key(FIRE, 30);
		assertEquals(balls + 3, p.getItemNum(1, (byte) 0));
	}

	@Test
	public void g_rideByKeysAndDismount() {
		GameHarness.goTo(1, 2, 304, 272);
		p.addPokSpecial(1);
		p.addPokSpecial(2);
		key(NINE, 3);
		assertEquals(5, w.gamestate);
		key(RIGHT, 3);
		key(FIRE, 3);
		assertEquals(0, w.gamestate);
		assertEquals(1, p.rideIndex);
		assertEquals(8, p.getCurProp((byte) 0));
		key(NINE, 3);
		assertEquals(-1, p.rideIndex);
		GameHarness.goTo(9, 1, 184, 336);
		key(NINE, 3);
		key(FIRE, 3);
		assertEquals("gyms allow no mount", -1, p.rideIndex);
	}

	@Test
	public void g_aTapOnTheRideTipNeitherPicksNorRides() {
		GameHarness.goTo(1, 2, 304, 272);
		key(NINE, 3);
		for (int i = 0; i < 3; i++) {
			key(RIGHT, 3);
		}
		assertFalse(p.haveRidePet(3));
		key(FIRE, 3);
		assertTrue(w._gui.msgSwitch());
		// the tip lies over the slots
		GameHarness.tap(148, 158);
		GameHarness.frames(3);
		assertEquals(3, w._gui._ui_index_1);
		assertEquals(5, w.gamestate);
		assertEquals(-1, p.rideIndex);
		key(RSK, 3);
	}

	@Test
	public void h_miniMapOpensFromTheWorldMenuAndCloses() {
		GameHarness.goTo(1, 0, 196, 208);
		key(-6, 2);
		assertEquals(33, w.gamestate);
		GameHarness.tap(320, 132);
		assertEquals(4, w.gamestate);
		GameHarness.frames(40);
		hold(LEFT, 5);
		key(RSK, 2);
		assertEquals(0, w.gamestate);
	}

	@Test
	public void i_terrainPicksTheWildPetAndAStepStartsTheBattle() {
		GameHarness.goTo(1, 2, 560, 144);
		hold(UP, 12);
		GameHarness.until(() -> m.getState() == 13, 300);
		assertEquals("the visible monster's pet", 76, GameBattle.getInstance().getEnemyId(0));
		m.setState((byte) 10);
		GameHarness.until(() -> m.getState() == 11, 10);
		GameHarness.goTo(1, 6, 400, 272);
		p.setPosition(272, 112);
		assertTrue(w.setEnemy());
		assertEquals(32, GameBattle.getInstance().getEnemyId(0));
		p.setPosition(240, 144);
		assertTrue(w.setEnemy());
		assertEquals(16, GameBattle.getInstance().getEnemyId(0));
		p.setPosition(400, 272);
		GameEvent.mainQuestIndex = 1;
		p.passometer = 1;
		hold(RIGHT, 4);
		GameHarness.until(() -> m.getState() == 13, 300);
	}

	@Test
	public void j_everyDoorLeadsToADoorOfItsTargetRoom() {
		int[] rooms = { 2, 7, 8, 8, 13, 7, 2, 13, 7, 8, 15, 29 };
		for (int s = 0; s < rooms.length; s++) {
			for (int r = 0; r < rooms[s]; r++) {
				for (int[] d : doors(s, r)) {
					assertTrue(s + "," + r + " -> " + d[0] + "," + d[1], d[1] < rooms[d[0]]);
					GameNpc to = room(d[0], d[1])[d[2]];
					assertTrue(s + "," + r + " -> " + d[0] + "," + d[1] + " door " + d[2], to.actorType == 1 && to.npcType == 1);
				}
			}
		}
	}

	GameNpc[] room(int s, int r) {
		w.sceneId = s;
		w.roomId = r;
		w.initRoom(s, r, "/data/event/");
		return w.npc;
	}

	java.util.List<int[]> doors(int s, int r) {
		java.util.List<int[]> out = new java.util.ArrayList<int[]>();
		for (GameNpc n : room(s, r)) {
			if (n.actorType == 1 && n.npcType == 1) {
				out.add(new int[] { n.nextScene, n.nextRoom, n.nextDoor });
			}
		}
		return out;
	}
}
