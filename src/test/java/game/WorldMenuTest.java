/*
 * Drives the world menu and its screens with keys and taps through GameHarness, and checks
 * GameWorld's gamestate, the open .ui layers and GamePlayer's data. The game boots once into the
 * world for the whole class, and the GameWorld and GamePlayer singletons keep their state from one
 * test to the next. Before each test, any screen left open is closed and the record stores are
 * opened afresh. The menu, petSetting and leavePets helpers walk the same key paths the tests use.
 * Tests remove the pets and items they add, so later tests see the same party.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.CalsaVia.mms.CalsaVia.PetKingActivity;

import java.lang.reflect.Field;

import javax.microedition.lcdui.CwaActivity;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;
import mm.purchasesdk.PurchaseCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWARms;
import RENBEVO.RENBEVOManager;

/** The world menu and its screens, driven by keys and taps through GameManager, GameWorld and GameUI. */
@RunWith(GameTestRunner.class)
public class WorldMenuTest {
	/**
	 * MIDP codes as GameHarness.key sends them: -1..-4 directions, -5 fire, -6/-7 left and right
	 * soft keys.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;
	/**
	 * Static, so the boot below runs only for the first test; every later test starts from
	 * whatever world state the previous one left.
	 */
	static GameManager m;
	GameWorld w;
	GamePlayer p;

	@Before
	public void inWorld() {
		// First test only: boots to the sound prompt, puts the player in scene 1 at (384, 256),
		// runs two frames in state 7, then goes through loading state 22 until the manager reaches
		// the world state 11.
		if (m == null) {
			m = GameHarness.boot();
			GameWorld.getInstance().sceneId = 1;
			GameWorld.getInstance().playerX = 384;
			GameWorld.getInstance().playerY = 256;
			m.setState((byte) 7);
			GameHarness.frames(2);
			m.setState((byte) 22);
			GameHarness.until(() -> m.getState() == 11, 300);
		}
		w = GameWorld.getInstance();
		p = GamePlayer.getInstance();
		if (w.gamestate != 0) { // a failed test left a screen open
			RENBEVOManager.getInstance().clear();
			w._gui._ui_layer = 0;
			GameWorld.worldRun = true;
			w.setState((byte) 0);
		}
		GameHarness.frames(1);
		// Robolectric gives each test a new files directory: open the game's stores there again.
		for (String name : GameWorld.RMS_STR) {
			// Deletes each store named in RMS_STR; a RecordStoreException, as for a store not yet
			// made, is ignored so the loop goes on to the next name.
			try {
				RecordStore.deleteRecordStore(name);
			} catch (RecordStoreException e) {
			}
		}
		// Ten empty pet-store slots must be in place before initRms opens the stores again.
		GameWorld.petRms = new CWARms[10];
		w.initRms();
	}

	static void key(int k) {
		GameHarness.key(k);
	}

	static void tap(int x, int y) {
		GameHarness.tap(x, y);
	}

	/** Taps world-menu entry i (0 system, 1 map, 2 quests, 3 game menu, 4 mall, 5 save). */
	void menu(int i) {
		// The left soft key opens the world menu (gamestate 33). Its entries sit 38 px apart from
		// y = 94 at x = 320, so entry 4 (mall) is tapped at y = 94 + 4 * 38 = 246.
		key(LSK);
		assertEquals(33, w.gamestate);
		tap(320, 94 + i * 38);
	}

	boolean shown(String ui) {
		return RENBEVOManager.getInstance().isContain("/data/ui/" + ui + ".ui");
	}

	void pet(int id, int level) {
		// Appends the pet at the end of the party, always with the same skill array, so its index
		// is pokPetSize - 1.
		p.addPokPet(id, level, (short) -1, (byte) 2, (short) -1, (byte) -1, new int[] { 1, 40, 45 });
	}

	/** Game menu, pets, the pet at index i, then its settings entry e. */
	void petSetting(int i, int e) {
		// Path: game menu, FIRE on its first row opens the pet list (gamestate 7), DOWN i times,
		// FIRE opens petsetting, DOWN e times, FIRE. For example, petSetting(last, 0) selects the
		// last pet's first entry, which uses an item.
		menu(3);
		key(FIRE);
		assertEquals(7, w.gamestate);
		for (int k = 0; k < i; k++)
			key(DOWN);
		key(FIRE);
		assertTrue(shown("petsetting"));
		for (int k = 0; k < e; k++)
			key(DOWN);
		key(FIRE);
	}

	void leavePets() {
		// Three right soft keys back out of settings, the pet list and the menu; after that the
		// world must be walking again (state 0) within 10 frames.
		key(RSK);
		key(RSK);
		key(RSK);
		GameHarness.until(() -> w.gamestate == 0, 10);
	}

	@Test
	public void worldMenuScreensOpenAndGoBack() {
		// Each right soft key goes back one screen: 12 to 9 to 6 to 33 to 0. The final check shows
		// the menu layer was closed as well.
		menu(0);
		assertEquals(13, w.gamestate);
		key(RSK);
		assertEquals(0, w.gamestate);
		menu(2);
		assertEquals(10, w.gamestate);
		key(RIGHT);
		key(RSK);
		assertEquals(0, w.gamestate);
		menu(3);
		assertEquals(6, w.gamestate);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		assertEquals(9, w.gamestate);
		key(RIGHT);
		key(FIRE);
		assertEquals(12, w.gamestate);
		key(RSK);
		assertEquals(9, w.gamestate);
		key(RSK);
		assertEquals(6, w.gamestate);
		key(RSK);
		assertEquals(33, w.gamestate);
		key(RSK);
		assertEquals(0, w.gamestate);
		assertFalse(shown("worldMenu"));
	}

	@Test
	public void itemHealsAPetOnlyWhenItCanBeUsed() {
		pet(68, 7);
		int last = p.pokPetSize - 1;
		GamePet pet = p.pokPet[last];
		p.addItem(4, 1, (byte) 0);
		assertEquals(2, pet.canUseItem(4)); // full HP
		assertEquals(1, pet.canUseItem(10)); // revive on a living pet
		// HP set to 1 instead of 0 makes item 4 usable (canUseItem gives 8 at 0 HP), so the choice
		// prompt opens and FIRE spends the single item.
		pet.setCurProp((byte) 1, (short) 0);
		assertEquals(8, pet.canUseItem(4)); // fainted
		pet.setCurProp((byte) 1, (short) 1);
		petSetting(last, 0);
		assertTrue(shown("choice"));
		key(FIRE);
		assertTrue(pet.getCurProp((byte) 1) > 1);
		assertEquals(0, p.getItemNum(4, (byte) 0));
		key(FIRE);
		leavePets();
	}

	@Test
	public void skillListDescribesTheSkillPickedByKeys() {
		// Skill array with two skills, 40 and 41. One DOWN moves to row 1, and control 9 of the
		// skill screen must show skill 41's text with both placeholders filled by "一定".
		p.addPokPet(68, 20, (short) -1, (byte) 2, (short) -1, (byte) -1, new int[] { 2, 40, 41, 45, 45 });
		int i = p.pokPetSize - 1;
		petSetting(i, 4);
		assertTrue(shown("skill"));
		key(DOWN);
		assertEquals(CWACommon.STR(CWADataManager.DataBase[1][41][2], new String[] { "一定", "一定" }),
				RENBEVOManager.getInstance().curControl.GetRefFromId(9).GetUiFrontData().Content);
		key(RSK);
		leavePets();
		p.removePokPet(i);
	}

	@Test
	public void leadPetMovesToTheFront() {
		pet(16, 5);
		GamePet pet = p.pokPet[p.pokPetSize - 1];
		// Settings entry 1 puts the chosen pet at index 0; changeSite(1) afterwards restores the
		// earlier order for the tests that follow.
		petSetting(p.pokPetSize - 1, 1);
		assertEquals(pet, p.pokPet[0]);
		leavePets();
		p.changeSite(1); // the previous lead back in front
	}

	@Test
	public void bagPotionGoesThroughThePetListAndRepelWorksAtOnce() {
		// The bag lists the balls first, so DOWN pressed pokBall.size() times lands on the first
		// consumable: the potion first and, once it is used up, the repel.
		p.pokConsumable.removeAllElements();
		p.addItem(4, 1, (byte) 0);
		p.addItem(13, 1, (byte) 0);
		p.avertStep = 0;
		p.pokPet[0].setCurProp((byte) 1, (short) 1);
		menu(3);
		key(DOWN);
		key(FIRE);
		for (int k = 0; k < p.pokBall.size(); k++)
			key(DOWN);
		key(FIRE);
		assertEquals(17, w.gamestate);
		key(FIRE);
		assertTrue(p.pokPet[0].getCurProp((byte) 1) > 1);
		key(FIRE);
		key(RSK);
		assertEquals(8, w.gamestate);
		for (int k = 0; k < p.pokBall.size(); k++)
			key(DOWN);
		key(FIRE); // the repel, now the first consumable
		assertTrue(p.avertStep > 0);
		key(FIRE);
		key(RSK);
		key(RSK);
		key(RSK);
		p.avertStep = 0;
	}

	@Test
	public void amuletIsPutOnAndTakenOff() {
		p.addItem(0, 1, (byte) 2);
		petSetting(0, 2);
		assertTrue(shown("choice"));
		key(FIRE);
		// Settings entry 2 with amulet item 0 sets property 5 to 0; taking it off sets it back to
		// -1.
		assertEquals(0, p.pokPet[0].getProp((byte) 5));
		key(FIRE);
		key(FIRE); // pet 0's settings again, amulet entry
		key(DOWN);
		key(DOWN);
		key(FIRE);
		key(FIRE);
		assertEquals(-1, p.pokPet[0].getProp((byte) 5));
		key(FIRE);
		leavePets();
	}

	@Test
	public void releaseRefusesDivinePetsAndTheLastLivingPet() {
		// Settings entry 3 (release) leaves the divine pet in place; canRemovePok then refuses the
		// last living pet while all the others are fainted.
		pet(15, 10); // divine (DataBase[0][15][22] == 2)
		int n = p.pokPetSize;
		petSetting(n - 1, 3);
		assertEquals(n, p.pokPetSize);
		key(LSK);
		leavePets();
		for (int i = 0; i < n - 1; i++)
			p.pokPet[i].setCurProp((byte) 1, (short) 0);
		assertFalse(p.canRemovePok(n - 1));
		for (int i = 0; i < n - 1; i++)
			p.pokPet[i].resetPet();
		pet(68, 5);
		petSetting(n, 3);
		assertTrue(shown("msgconfirm"));
		// The left soft key on msgconfirm releases the new pet: the size goes from n + 1 back to
		// n. removePokPet(n - 1) then removes the divine pet.
		key(LSK);
		assertEquals(n, p.pokPetSize);
		leavePets();
		p.removePokPet(n - 1);
	}

	@Test
	public void evolutionNeedsLevelAndMaterial() {
		// Level 11 is refused, level 12 without material is refused, and level 12 with item 16
		// turns pet 68 into 69 and uses up the item.
		pet(68, 11);
		int i = p.pokPetSize - 1;
		petSetting(i, 5);
		assertTrue(shown("evolve"));
		key(FIRE); // level 11 < 12
		key(FIRE);
		p.pokPet[i].addLevel(1);
		key(FIRE); // no material
		key(FIRE);
		assertEquals(68, p.pokPet[i].getPetId());
		p.addItem(16, 1, (byte) 2);
		key(FIRE);
		GameHarness.until(() -> GameWorld.effect == null, 400);
		assertEquals(69, p.pokPet[i].getPetId());
		assertEquals(0, p.getItemNum(16, (byte) 2));
		key(FIRE);
		key(RSK);
		GameWorld.vectorEvole.removeAllElements(); // the world's evolution tips are not this job
		leavePets();
		p.removePokPet(i);
	}

	@Test
	public void eggHatchesAtTenThenThirty() {
		// canHatch needs eggExp 10 while no pet has hatched, and 30 after one has: 9 fails, 10
		// passes, then 10 fails and 30 passes with hatchPetNum 1.
		p.hatchPetNum = 0;
		GameWorld.eggExp = 9;
		assertFalse(w.canHatch());
		GameWorld.eggExp = 10;
		assertTrue(w.canHatch());
		p.hatchPetNum = 1;
		assertFalse(w.canHatch());
		GameWorld.eggExp = 30;
		assertTrue(w.canHatch());
		p.hatchPetNum = 0;
		GameWorld.eggExp = 0;
		p.pokSpecial.removeAllElements();
		p.addPokSpecial(0);
		p.openPokSpecial(0, -1);
		int n = p.pokPetSize;
		menu(3);
		key(DOWN);
		key(FIRE);
		assertEquals(8, w.gamestate);
		// The experience is raised only after the bag is open, so the hatch from special item 0
		// succeeds when chosen and adds pet 58 at index n.
		GameWorld.eggExp = 10;
		key(LEFT); // tab 3, special items
		key(FIRE);
		key(FIRE);
		assertEquals(n + 1, p.pokPetSize);
		assertEquals(58, p.pokPet[n].getPetId());
		assertFalse(p.isUserPokSpecial(0));
		GameHarness.frames(30); // the tip's text runs out
		key(FIRE);
		key(RSK);
		key(RSK);
		key(RSK);
		assertEquals(0, w.gamestate);
		p.removePokPet(n);
	}

	@Test
	public void worldPromptsEggReadyAndEvolutionTutorial() {
		GameWorld.eggExp = 10;
		// With enough egg experience and no hatch pending, two world frames are enough for the
		// openbox prompt to appear.
		GameWorld.eggHatch = 0;
		p.hatchPetNum = 0;
		GameHarness.frames(2);
		assertTrue(shown("openbox")); // the egg can hatch
		GameHarness.frames(30);
		key(FIRE);
		assertFalse(shown("openbox"));
		GameWorld.eggExp = 0;
		pet(68, 12);
		int i = p.pokPetSize - 1;
		p.addItem(16, 1, (byte) 2);
		p.pokPet[i].evolve();
		GameHarness.frames(2);
		assertTrue(shown("msgwarm")); // "... can evolve"
		key('5');
		assertEquals(4, CWACommon.teachId);
		assertEquals(7, w.gamestate);
		assertTrue(shown("petstate"));
		w.setState((byte) 0); // leaving to the world ends a tutorial
		assertEquals(-1, CWACommon.teachId);
		RENBEVOManager.getInstance().close("/data/ui/petstate.ui");
		RENBEVOManager.getInstance().close("/data/ui/taskTip.ui");
		p.removePokPet(i);
		p.removeItem(16, 1, (byte) 2);
	}

	@Test
	public void mutationStoneOnlyOnALevel50Pet() {
		pet(68, 50);
		int i = p.pokPetSize - 1;
		short atk = p.pokPet[i].getProp((byte) 2);
		p.pokSpecial.removeAllElements();
		p.addPokSpecial(7);
		menu(3);
		key(DOWN);
		key(FIRE);
		// LEFT moves to the special-items tab. The first pick is pet 0, which is under level 50,
		// so the stone stays. On the level-50 pet attack drops to 90 percent, e.g. 200 to 180, and
		// the stone is used up.
		key(LEFT);
		key(FIRE);
		assertEquals(19, w.gamestate);
		key(FIRE); // pet 0 is below level 50
		key(FIRE);
		assertEquals(1, p.pokSpecial.size());
		for (int k = 0; k < i; k++)
			key(DOWN);
		key(FIRE);
		assertEquals(atk * 90 / 100, p.pokPet[i].getProp((byte) 2));
		assertEquals(0, p.pokSpecial.size());
		key(FIRE);
		assertEquals(8, w.gamestate);
		key(RSK);
		key(RSK);
		key(RSK);
		p.removePokPet(i);
	}

	@Test
	public void teleportLoadsTheChosenCity() {
		p.pokSpecial.removeAllElements();
		p.addPokSpecial(10);
		menu(3);
		key(DOWN);
		key(FIRE);
		key(LEFT);
		key(FIRE);
		assertEquals(24, w.gamestate);
		key(DOWN);
		// The fourth city is scene 4, and the teleport puts the player in room 5.
		tap(320, 227); // the fourth city
		key(FIRE);
		GameHarness.until(() -> m.getState() == 11 && w.gamestate == 0, 300);
		assertEquals(4, w.sceneId);
		assertEquals(5, w.roomId);
	}

	/** Creates the activity for its billing handler, with a MIDlet set so that no second game starts. */
	static void billing() throws Exception {
		// With the static MIDlet already set, building the activity only gives the billing handler
		// and starts no second game.
		Field f = CwaActivity.class.getDeclaredField("midlet");
		f.setAccessible(true);
		f.set(null, new GameMIDLet());
		Robolectric.buildActivity(PetKingActivity.class).setup();
	}

	@Test
	public void unpaidPurchaseFailsAndClosesPaidOneRewards() throws Exception {
		billing();
		int gold = p.getGold();
		menu(4);
		assertEquals(14, w.gamestate);
		key(DOWN);
		key(DOWN);
		key(DOWN); // gold
		key(LSK);
		assertEquals(CWACommon.SMS_STATE_SENDING, w.getSmsState());
		// Runs the billing result posted to the main looper, so the next frames see FAILURE when
		// no purchase stub is set.
		shadowOf(Looper.getMainLooper()).idle();
		GameHarness.frames(2);
		assertEquals(CWACommon.SMS_STATE_FAILURE, w.getSmsState());
		assertTrue(shown("smsTip"));
		key(LSK);
		assertFalse(shown("smsTip"));
		assertEquals(CWACommon.SMS_STATE_INFO, w.getSmsState());
		assertEquals(14, w.gamestate);
		assertEquals(gold, p.getGold());
		assertFalse(CWACommon.isSmsSend);

		// The stub posts ORDER_OK through the main looper. After idle runs it, the gold purchase
		// succeeds and adds 10000.
		PetKingActivity.purchase = new Purchase() {
			public String order(Context c, String code, final OnPurchaseListener l) {
				new Handler(Looper.getMainLooper()).post(() -> l.onBillingFinish(PurchaseCode.ORDER_OK, null));
				return null;
			}
		};
		key(LSK);
		shadowOf(Looper.getMainLooper()).idle();
		GameHarness.until(() -> w.getSmsState() == CWACommon.SMS_STATE_SUCCESS, 20);
		assertEquals(gold + 10000, p.getGold());
		GameHarness.until(() -> !shown("msgtip"), 50);
		key(LSK);
		assertEquals(CWACommon.SMS_STATE_INFO, w.getSmsState());
		key(RSK);
		key(RSK);
	}

	@Test
	public void saveThenContinueBringsBackPlayerPartyBagGoldAndBadges() {
		p.addItem(5, 3, (byte) 0);
		p.addGold(1234);
		p.addBadge(2);
		int scene = w.sceneId, room = w.roomId, pets = p.pokPetSize, pet0 = p.pokPet[0].getPetId();
		int gold = p.getGold(), badge = p.getBadge(), items = p.getItemNum(5, (byte) 0);
		menu(5);
		assertEquals(22, w.gamestate);
		key(FIRE);
		GameHarness.until(() -> w.gamestate == 0, 20);
		menu(0);
		key(DOWN);
		key(DOWN);
		key(DOWN);
		key(FIRE);
		key(UP);
		key(FIRE); // "是": back to the title
		GameHarness.until(() -> m.getState() == 8, 50);
		// Gold and items are changed after saving; continuing must bring back the saved values,
		// not these.
		p.addGold(99);
		p.removeItem(5, 3, (byte) 0);
		key(DOWN);
		key(FIRE); // continue
		GameHarness.until(() -> m.getState() == 11 && w.gamestate == 0, 300);
		assertEquals(scene, w.sceneId);
		assertEquals(room, w.roomId);
		assertEquals(pets, p.pokPetSize);
		assertEquals(pet0, p.pokPet[0].getPetId());
		assertEquals(gold, p.getGold());
		assertEquals(badge, p.getBadge());
		assertEquals(items, p.getItemNum(5, (byte) 0));
	}
}
