/*
 * Plays the rooms' scripts through the real game loop, one frame at a time. The first test's setup
 * boots the game once, starts a new game from the main menu and presses through the opening, and
 * the static manager and chapter keep that progress for every later test in the class. Each test
 * then loads a room with goTo, stands the player in talk range with faceNpc, presses keys through
 * GameHarness, and checks event states read by state(), the UI pages that shown() finds and the
 * player's data. The tests share one game, so a test may set mainQuestIndex, gold or items first
 * so that the result does not depend on what ran before it.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CwaActivity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.CalsaVia.mms.CalsaVia.PetKingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import MIDENIA.CWACommon;
import RENBEVO.RENBEVOManager;

/** The rooms' scripts run by GameEvent, from a new game started in the main menu. */
@RunWith(GameTestRunner.class)
public class EventTest {
	/**
	 * MIDP codes as GameHarness takes them: DOWN and FIRE are directions, LSK and RSK the left and
	 * right soft keys.
	 */
	static final int DOWN = -2, FIRE = -5, LSK = -6, RSK = -7;
	/**
	 * Static, so the boot and the opening run for the first test only; later tests find it set and
	 * reuse the same game.
	 */
	static GameManager m;
	/**
	 * The main quest index taken as soon as the opening ends, before any test sets
	 * GameEvent.mainQuestIndex itself.
	 */
	static byte chapter;
	GameWorld w;
	GamePlayer p;
	GameEvent e;

	@Before
	public void newGame() throws Exception {
		if (m == null) {
			m = GameHarness.boot();
			// The canvas is installed before the new game starts, since the first world load asks
			// it for a repaint.
			canvas();
			// The left soft key answers the sound prompt; the main menu (state 8) follows.
			GameHarness.key(LSK);
			GameHarness.until(() -> m.getState() == 8, 400);
			// FIRE on the menu's first entry starts a new game; the wait is for the world (state
			// 11) in scene 0.
			GameHarness.key(FIRE);
			GameHarness.until(() -> m.getState() == 11 && GameWorld.getInstance().sceneId == 0, 400);
			// The opening script starts by itself once the room has loaded.
			GameHarness.until(() -> GameEvent.getInstance().isEventRun(), 50);
			// the opening runs by itself; each key closes a page, a box or the quest offer
			for (int i = 0; i < 40 && !(GamePlayer.getInstance().actorX == 176 && !GameEvent.getInstance().isEventRun()); i++) {
				// At most 40 presses, each followed by 20 frames; the loop ends early once the
				// player stands at x 176 with no event running, and the wait below fails if that
				// is never reached.
				GameHarness.key(FIRE);
				GameHarness.frames(20);
			}
			GameHarness.until(() -> m.getState() == 11 && !GameEvent.getInstance().isEventRun(), 200);
			chapter = GameEvent.mainQuestIndex;
		}
		w = GameWorld.getInstance();
		p = GamePlayer.getInstance();
		e = GameEvent.getInstance();
	}

	/** GameWorld.init repaints the canvas, which the harness does not build. */
	static void canvas() throws Exception {
		// The serialization constructor allocates a MainCanvas and runs only Canvas's no-argument
		// constructor, so MainCanvas's own constructor, which would start the game thread, does
		// not run.
		Constructor<?> c = sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(MainCanvas.class, Canvas.class.getDeclaredConstructor());
		Object mc = c.newInstance();
		Field q = Canvas.class.getDeclaredField("queued");
		q.setAccessible(true);
		((AtomicBoolean) q.get(mc)).set(true);
		Field f = MainCanvas.class.getDeclaredField("_c3d");
		f.setAccessible(true);
		// The static field is the instance that MainCanvas.getInstance() returns to the game code.
		f.set(null, mc);
	}

	void goTo(int scene, int room, int x, int y) {
		// Any message box still open is paged away first, so the room change does not start under
		// a page left by an earlier step.
		while (w._gui.msgSwitch()) {
			next();
		}
		GameHarness.goTo(scene, room, x, y);
		GameHarness.frames(2);
	}

	/** Stands just below NPC i and walks a step into it, so it is the one in talk range. */
	void faceNpc(int i) {
		// 18 pixels below the NPC; the step that follows faces it (direction value 2).
		p.setPosition(w.npc[i].actorX, w.npc[i].actorY + 18);
		// The shadow actor is set to the same point as the player.
		p.shadowActor.setPosition(p.actorX, p.actorY);
		// One frame in state 1 and one in state 0, both with direction 2: the step into the NPC
		// that puts it in talk range.
		p.setState((byte) 1, (byte) 2);
		GameHarness.frames(1);
		p.setState((byte) 0, (byte) 2);
		GameHarness.frames(1);
	}

	byte state(int scene, int room, int id) {
		// Event states are kept per map id, taken from GameWorld.getMapId(scene, room), and then
		// per event id.
		return e.eventState[GameWorld.getMapId(scene, room)][id];
	}

	/** Waits for a page's portrait to settle, then confirms. */
	static void next() {
		// 20 frames let the portrait settle; 3 frames after FIRE let the next page or box appear.
		GameHarness.frames(20);
		GameHarness.key(FIRE);
		GameHarness.frames(3);
	}

	boolean shown(String ui) {
		// True while the named page is held by RENBEVOManager, e.g. shown("dialog") asks for
		// "/data/ui/dialog.ui".
		return RENBEVOManager.getInstance().isContain("/data/ui/" + ui + ".ui");
	}

	@Test
	public void openingGivesThePetAndChapterOne() {
		// Event 0 of scene 0 room 0 left at state 3 once the opening finished.
		assertEquals(3, state(0, 0, 0));
		assertTrue(GameWorld.isPlayer);
		assertEquals(68, p.pokPet[0].getPetId());
		assertEquals(5, p.getItemNum(0, (byte) 0));
		assertEquals(0, chapter);
		assertEquals("启程", GameEvent.mainQuestStr[0]);
	}

	@Test
	public void talkKeyStartsTheNpcsEvent() {
		goTo(0, 0, 176, 240);
		GameHarness.frames(2);
		// No NPC is in range yet: eventTalk turns true only after faceNpc.
		assertFalse(GameEvent.eventTalk);
		faceNpc(w.npc.length - 1);
		assertTrue(GameEvent.eventTalk);
		GameHarness.key(FIRE);
		assertFalse(GameEvent.begainTalk);
		assertTrue(e.isEventRun());
		// FIRE on the NPC starts its event, id 1, and clears begainTalk.
		assertEquals(1, e.getCurEventId());
		assertTrue(shown("dialog"));
		// the page, the amulet's box, then the equip tutorial opens the game menu
		for (int i = 0; i < 4 && CWACommon.teachId != 1; i++) {
			next();
		}
		assertEquals(1, CWACommon.teachId);
		assertEquals(6, w.gamestate);
	}

	@Test
	public void statesSurviveARoomChangeAndASave() {
		// Reset so the event of NPC length-4 runs whatever quest index an earlier test left;
		// finishing it moves the index to 1.
		GameEvent.mainQuestIndex = 0;
		goTo(1, 0, 400, 260);
		faceNpc(w.npc.length - 4);
		GameHarness.key(FIRE);
		for (int i = 0; i < 8 && e.isEventRun(); i++) {
			GameHarness.key(FIRE);
			GameHarness.frames(20);
		}
		assertEquals(3, state(1, 0, 10));
		assertEquals(1, GameEvent.mainQuestIndex);
		// Leaving the room and coming back rebuilds roomEvent, which must read state 3 from
		// eventState.
		goTo(1, 1, 48, 240);
		goTo(1, 0, 400, 260);
		assertEquals(3, e.roomEvent[10].getState());
		assertTrue(w.save());
		// The room's states and the quest index are wiped after the save, so the load alone must
		// bring back state 3 and index 1.
		e.eventState[GameWorld.getMapId(1, 0)] = null;
		GameEvent.mainQuestIndex = 0;
		assertTrue(w.loadEvent());
		assertEquals(3, state(1, 0, 10));
		assertEquals(1, GameEvent.mainQuestIndex);
	}

	@Test
	public void aChoiceTakesItsBranch() {
		goTo(1, 0, 400, 260);
		faceNpc(w.npc.length - 1);
		// Talk, then the first page leads to the answer box.
		GameHarness.key(FIRE);
		GameHarness.key(FIRE);
		GameHarness.frames(3);
		assertTrue(shown("answer"));
		// DOWN takes the second answer: the script ends with event 3 still at state 0.
		GameHarness.key(DOWN);
		GameHarness.key(FIRE);
		GameHarness.frames(3);
		assertTrue(shown("dialog"));
		GameHarness.key(FIRE);
		GameHarness.frames(3);
		assertFalse(e.isEventRun());
		assertEquals(0, state(1, 0, 3));
		faceNpc(w.npc.length - 1);
		GameHarness.key(FIRE);
		GameHarness.key(FIRE);
		GameHarness.frames(3);
		// The first answer, taken without moving, opens world page 2 with the event at curState 1.
		GameHarness.key(FIRE);
		GameHarness.frames(3);
		assertEquals(2, w.gamestate);
		assertEquals(1, e.curState);
	}

	@Test
	public void theBattleResultMovesTheStoryOn() {
		// Quest index 1 is the one this room's battle event needs, whatever earlier tests left.
		GameEvent.mainQuestIndex = 1;
		goTo(9, 4, 184, 330);
		faceNpc(w.npc.length - 1);
		GameHarness.key(FIRE);
		GameHarness.key(FIRE);
		GameHarness.until(() -> m.getState() == 13, 300);
		// Battle type 2 is the one the event started.
		assertEquals(2, GameBattle.getInstance().battleType);
		// a lost battle that the script allows: GameBattle.battleLose with eventSms false
		assertFalse(e.eventSms);
		// Result 1 with eventSms false: the script goes on to a page and leaves the quest index at
		// 1.
		e.eventBattleResult = 1;
		m.setState((byte) 10);
		GameHarness.until(() -> w.gamestate == 0 && shown("dialog"), 100);
		next();
		assertFalse(e.isEventRun());
		assertEquals(1, GameEvent.mainQuestIndex);
		faceNpc(w.npc.length - 1);
		GameHarness.key(FIRE);
		GameHarness.key(FIRE);
		GameHarness.until(() -> m.getState() == 13, 300);
		// Result 0, the won battle: its page leads on to the smsTip page and badge value 2.
		e.eventBattleResult = 0;
		m.setState((byte) 10);
		GameHarness.until(() -> w.gamestate == 0 && shown("dialog"), 100);
		next();
		assertTrue(shown("smsTip"));
		assertEquals(2, p.getPokBadgeValue((byte) 0, (byte) 0));
	}

	/** Tutorial 2, the boss of 幽暗洞窟 (4,3 event 2): 捕获, then 必中球, catch pet 29; the story goes on. */
	@Test
	public void theBossTutorialCatchesWithTheSureBall() {
		goTo(4, 3, 400, 240);
		e.eventState[GameWorld.getMapId(4, 3)][1] = 3; // the seal is broken: the boss shows
		w.npc[w.npc.length - 1].start();
		p.addItem(0, 1, (byte) 0); // the 必中球 it throws: the other tests' count stays
		faceNpc(w.npc.length - 1);
		GameHarness.key(FIRE);
		for (int i = 0; i < 10 && m.getState() != 13; i++) { // the boss's words
			next();
		}
		GameBattle b = GameBattle.getInstance();
		GameHarness.until(() -> b.gamestate == 20 && b._gui.msgSwitch(), 300); // the tutorial's tip
		// Tutorial 2 is active once the battle's tip shows.
		assertEquals(2, CWACommon.teachId);
		// Every tip page is closed before the tap, as the page would take it.
		for (int i = 0; i < 10 && b._gui.msgSwitch(); i++) {
			next();
		}
		GameHarness.tap(163, 336); // 捕获
		assertEquals(21, b.gamestate);
		GameHarness.key(FIRE); // 必中球
		// 600 frames cover the throw, the catch and the return to the world.
		GameHarness.until(() -> m.getState() == 11, 600);
		// Tutorial id -1: no tutorial is running.
		assertEquals(-1, CWACommon.teachId);
		assertEquals(2, p.getPokPetMapValue((byte) 1, 29));
		GameHarness.until(() -> !e.isEventRun(), 300);
		// The catch ends the boss's event: state 3.
		assertEquals(3, state(4, 3, 2));
	}

	@Test
	public void theEggSellerSellsAnEgg() {
		// 6000 gold before and 1000 after: the egg costs 5000.
		p.setGold(6000);
		goTo(4, 5, 400, 300);
		faceNpc(w.npc.length - 1);
		GameHarness.key(FIRE);
		GameHarness.key(FIRE);
		GameHarness.frames(3);
		// World page 30 is the seller's offer.
		assertEquals(30, w.gamestate);
		GameHarness.key(FIRE);
		GameHarness.key(FIRE);
		GameHarness.frames(3);
		assertTrue(p.isUserPokSpecial(0));
		assertEquals(1000, p.getGold());
	}

	@Test
	public void theActivationOfferFailsUnpaidAndCloses() throws Exception {
		// the activity, for its billing handler (the stand-in answers "not paid")
		Field f = CwaActivity.class.getDeclaredField("midlet");
		// CwaActivity's static midlet is set before the activity is built, as its setup reads it.
		f.setAccessible(true);
		f.set(null, new GameMIDLet());
		// Robolectric builds and starts the activity, which brings its billing handler.
		Robolectric.buildActivity(PetKingActivity.class).setup();
		goTo(9, 0, 144, 460);
		faceNpc(w.npc.length - 1);
		GameHarness.key(FIRE);
		GameHarness.key(FIRE);
		GameHarness.frames(2);
		// World page 100 is the activation offer.
		assertEquals(100, w.gamestate);
		GameHarness.key(FIRE);
		// The billing answer is posted to the main looper; idling it delivers the answer before
		// the next frames.
		shadowOf(Looper.getMainLooper()).idle();
		GameHarness.frames(2);
		assertEquals(CWACommon.SMS_STATE_FAILURE, w.getSmsState());
		// The two soft keys close the failed offer and the world returns to walking (page 0).
		GameHarness.key(LSK);
		GameHarness.key(RSK);
		GameHarness.frames(3);
		assertEquals(0, w.gamestate);
		assertTrue(shown("dialog"));
		GameHarness.key(FIRE);
		GameHarness.frames(3);
		// The refused offer leaves event 5 at state 0.
		assertEquals(0, state(9, 0, 5));
	}

	@Test
	public void theTimedRunCountsDownAndTimes() {
		goTo(3, 7, 176, 120);
		faceNpc(w.npc.length - 1);
		GameHarness.key(FIRE);
		GameHarness.key(FIRE);
		GameHarness.frames(3);
		GameHarness.key(FIRE);
		GameHarness.frames(3);
		GameHarness.key(FIRE);
		// The countdown passes 4 and reaches 0 as the event ends, and the run's start time is set.
		GameHarness.until(() -> e.countDown == 4, 100);
		GameHarness.until(() -> e.countDown == 0 && !e.isEventRun(), 100);
		assertTrue(m.begainTime != 0);
		// Putting the player at x 1150 reaches the run's end: the end time, one run counted and a
		// record date.
		p.setPosition(1150, 240);
		GameHarness.frames(3);
		assertTrue(m.endTime != 0);
		assertEquals(1, e.gameTimes);
		assertTrue(e.getRecordDate() != null);
	}

	@Test
	public void theShopTutorialRunsToItsEnd() {
		// NPC 10 of scene 1 room 0 runs the shop tutorial, event 0.
		goTo(1, 0, 400, 300);
		faceNpc(10);
		GameHarness.key(FIRE);
		// FIRE closes pages and tips and buys; the lock leads to the second row, then back out
		for (int i = 0; i < 40 && state(1, 0, 0) != 3; i++) {
			// On page 2, when the current row's first key is refused (the lock), DOWN moves to the
			// second row.
			if (w.gamestate == 2 && !CWACommon.canKeyIndex(w._gui._ui_index_1, 0)) {
				GameHarness.key(DOWN);
			} else if (w.gamestate != 0 && CWACommon.canRightKey() && !w._gui.msgSwitch()) {
				GameHarness.key(RSK);
			} else {
				next();
			}
		}
		// State 3 of event 0 and tutorial id -1 mark the tutorial finished.
		assertEquals(3, state(1, 0, 0));
		assertEquals(-1, CWACommon.teachId);
	}

}
