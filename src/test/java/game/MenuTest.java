/*
 * Tests the main menu's pages by keys and taps through GameHarness, and in one test the whole app
 * on its own game thread. toMenu reaches the menu from whatever state an earlier test left,
 * newFiles reopens the record stores because each test gets new app files, and cursor and pick
 * read and move the cursor of the menu list. The activity test drops the harness's game and
 * canvas, drives a real activity with Android key events, waiting in real time while idling the
 * main looper, and puts the quiet canvas back at the end for the tests after it.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.CalsaVia.mms.CalsaVia.PetKingActivity;
import com.android.Util.AndroidUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWARms;
import MIDENIA.cwaEX.CWAMediaControl;
import RENBEVO.RENBEVOContainer;

@RunWith(GameTestRunner.class)
public class MenuTest {
	/**
	 * The menu singleton, fetched once at class load and shared by all tests.
	 */
	static final GameMenu menu = GameMenu.getInstance();

	/** The main menu, cursor on the first entry; from the sound prompt through the title cartoon. */
	static GameManager toMenu() {
		// The stores are reopened before the boot, as the test's app files are new.
		newFiles();
		GameManager m = GameHarness.boot();
		// State 1 is where the activity test leaves the game after its exit, so it is started
		// again.
		if (m.getState() == 1) {
			m.start();
			GameHarness.until(() -> m.getState() == 6, 2000);
		}
		// At the sound prompt the left soft key answers; otherwise state 7 is set, which reaches
		// the menu within 10 frames.
		if (m.getState() == 6) {
			GameHarness.key(-6);
			assertEquals(21, m.getState());
			GameHarness.until(() -> m.getState() == 8, 400);
		} else {
			m.setState((byte) 7);
			GameHarness.until(() -> m.getState() == 8, 10);
		}
		return m;
	}

	/** Robolectric gives each test new app files, so the game's record stores are opened anew. */
	static void newFiles() {
		AndroidUtil.init(RuntimeEnvironment.getApplication());
		CWACommon.setScreen((short) 640, (short) 360);
		// A new array of ten stores, opened by initRms on the new files.
		GameWorld.petRms = new CWARms[10];
		GameWorld.getInstance().initRms();
	}

	static int cursor() {
		// The cursor of the list control with id 0 on the menu's current page.
		return ((RENBEVOContainer) menu._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
	}

	static void pick(int entry) {
		// Counts from the first entry; the assertion catches a cursor that did not start there.
		for (int i = 0; i < entry; i++) {
			GameHarness.key(-2);
		}
		assertEquals(entry, cursor());
		GameHarness.key(-5);
	}

	@Test
	public void keysMoveTheCursorAndATapPicks() {
		toMenu();
		// UP on the first entry keeps the cursor at 0.
		GameHarness.key(-1);
		assertEquals(0, cursor());
		GameHarness.key(-2);
		GameHarness.key(-2);
		assertEquals(2, cursor());
		// The tap opens page 2, the page the fourth entry opens, not the settings of the cursor's
		// entry 2: a tap picks by position.
		GameHarness.tap(320, 239);
		assertEquals(2, menu.gamestate);
	}

	@Test
	public void newGameClearsTheSaveAndLoadsTheStartRoom() {
		GameManager m = toMenu();
		// A save is written first so that a new game has one to clear.
		GameWorld.getInstance().saveRms();
		GameWorld.getInstance().sceneId = 5;
		// One frame after the press is enough: the loader (state 9) starts and the scene is back
		// at 0.
		m.keyPressed(-5);
		GameHarness.frames(1);
		assertEquals(9, m.getState());
		assertFalse(CWACommon.isHaveSms);
		assertEquals(0, GameWorld.getInstance().sceneId);
		GameWorld.getInstance().initRms();
		// Reopened stores hold no save: the new game cleared it.
		assertFalse(GameWorld.getInstance().loadRms());
	}

	@Test
	public void continueNeedsASaveAndBringsItBack() {
		GameManager m = toMenu();
		CWACommon.isHaveSms = false;
		// The new files hold no save, so continue leaves the menu open.
		pick(1);
		assertEquals(8, m.getState());
		GameHarness.key(-1);
		GameHarness.key(-5);
		GameHarness.until(() -> m.getState() == 11, 100);
		GameWorld w = GameWorld.getInstance();
		GamePlayer p = GamePlayer.getInstance();
		assertTrue(w.save());
		int scene = w.sceneId, room = w.roomId, x = p.actorX, y = p.actorY, pets = p.pokPetSize, pet = p.pokPet[0].getPetId();
		// Moved 64 pixels after the save, so only the load can put it back.
		p.setPosition(x + 64, y);
		toMenu();
		// A scene the save does not hold, so continue must overwrite it.
		w.sceneId = 5;
		pick(1);
		GameHarness.until(() -> m.getState() == 11, 100);
		p = GamePlayer.getInstance();
		assertEquals(scene, w.sceneId);
		assertEquals(room, w.roomId);
		assertEquals(x, p.actorX);
		assertEquals(y, p.actorY);
		assertEquals(pets, p.pokPetSize);
		assertEquals(pet, p.pokPet[0].getPetId());
	}

	@Test
	public void settingsChangeTheVolume() {
		GameManager m = toMenu();
		// From volume 1, three RIGHT presses and the left soft key leave 3 in both the manager and
		// the menu.
		m.setVolume(1);
		pick(2);
		assertEquals(1, menu.gamestate);
		GameHarness.key(-4);
		GameHarness.key(-4);
		GameHarness.key(-4);
		GameHarness.key(-6);
		assertEquals(0, menu.gamestate);
		assertEquals(3, m.volume);
		assertEquals(3, GameMenu.preVolume);
	}

	@Test
	public void helpPagesTurnAndStopAtTheEnds() {
		toMenu();
		pick(3);
		GameUI gui = GameUI.getInstance();
		// Three RIGHT presses from the first help page stop at the last, index 2, shown as "3/3".
		GameHarness.key(-4);
		GameHarness.key(-4);
		GameHarness.key(-4);
		assertEquals(2, gui._ui_index_1);
		assertEquals("3/3", menu._ui.curControl.GetRefFromId(39).GetUiFrontData().Content);
		GameHarness.key(-3);
		assertEquals(1, gui._ui_index_1);
		GameHarness.key(-7);
		assertEquals(0, menu.gamestate);
	}

	@Test
	public void aboutOpensByTapAndClosesByBack() {
		toMenu();
		// The tap at y 273 opens the about page, 3.
		GameHarness.tap(320, 273);
		assertEquals(3, menu.gamestate);
		assertEquals("关 于", menu._ui.curControl.GetRefFromId(5).GetUiFrontData().Content);
		GameHarness.key(-7);
		assertEquals(0, menu.gamestate);
		assertTrue(menu._ui.checkUpKey("/data/ui/menu.ui"));
	}

	/**
	 * The app as a device runs it: the activity's pause stops the game and its music, the right
	 * soft key brings both back on the same page; exit then ends the loop and the activity.
	 */
	@Test
	public void pauseResumesTheSamePageAndExitFinishesTheActivity() throws Exception {
		newFiles();
		// The app starts the game anew: what the harness ran goes first, as with a new process,
		// and so does the harness's quiet canvas, put back at the end.
		GameManager m = GameManager.getInstance();
		// The harness's game goes first, and clearing _c3d lets the activity build its own canvas.
		m.release();
		Field c3d = MainCanvas.class.getDeclaredField("_c3d");
		c3d.setAccessible(true);
		c3d.set(null, null);
		ActivityController<PetKingActivity> c = Robolectric.buildActivity(PetKingActivity.class).setup();
		PetKingActivity a = c.get();
		// The activity's game thread runs the boot; the test polls it.
		waitFor(() -> m.getState() == 6);
		press(a, KeyEvent.KEYCODE_SOFT_LEFT);
		waitFor(() -> m.getState() == 8);
		// Three DOWN presses and centre open the help page; RIGHT turns to page 1.
		for (int i = 0; i < 3; i++) {
			press(a, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		press(a, KeyEvent.KEYCODE_DPAD_CENTER);
		press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
		waitFor(() -> menu.gamestate == 2 && GameUI.getInstance()._ui_index_1 == 1);
		GameWorld w = GameWorld.getInstance();
		// A media control is made only when the world has none, so the music check has a player.
		if (w.cMediaControl == null) {
			w.cMediaControl = new CWAMediaControl(7, -1, (byte) 0, "/data/sound/");
		}
		w.cMediaControl.setVolumeValuse((byte) 1);
		w.cMediaControl.soundPlay(0, CWAMediaControl.MEDIA_BGM);
		assertEquals(Player.STARTED, w.cMediaControl.sndMusic[0].getState());

		// Pausing stops the game (state 2) and leaves the music prefetched, not playing.
		c.pause();
		assertEquals(2, m.getState());
		assertEquals(Player.PREFETCHED, w.cMediaControl.sndMusic[0].getState());
		c.resume();
		// After resume, the right soft key returns to the same menu page and help page, with the
		// music playing again.
		press(a, KeyEvent.KEYCODE_SOFT_RIGHT);
		waitFor(() -> m.getState() == 8);
		assertEquals(2, menu.gamestate);
		assertEquals(1, GameUI.getInstance()._ui_index_1);
		assertEquals(Player.STARTED, w.cMediaControl.sndMusic[0].getState());

		// Back to the list, then three entries down and centre open the quit confirm, state 4.
		press(a, KeyEvent.KEYCODE_SOFT_RIGHT);
		for (int i = 0; i < 3; i++) {
			press(a, KeyEvent.KEYCODE_DPAD_DOWN);
		}
		press(a, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(() -> m.getState() == 4);
		// a pause over the quit confirm: back to it, then its "no" returns to the menu
		c.pause();
		c.resume();
		press(a, KeyEvent.KEYCODE_SOFT_RIGHT);
		waitFor(() -> m.getState() == 4);
		// The second right soft key is the confirm's "no".
		press(a, KeyEvent.KEYCODE_SOFT_RIGHT);
		waitFor(() -> m.getState() == 8);
		press(a, KeyEvent.KEYCODE_DPAD_CENTER);
		waitFor(() -> m.getState() == 4);
		// The left soft key confirms the quit: the loop ends (state 1) and the activity finishes.
		press(a, KeyEvent.KEYCODE_SOFT_LEFT);
		waitFor(a::isFinishing);
		assertEquals(1, m.getState());
		// The app's game is released and the quiet canvas restored for the harness.
		m.release();
		GameHarness.quietCanvas();
	}

	static void press(PetKingActivity a, int code) throws InterruptedException {
		// The game runs on its own thread, so each key is held 100 ms and followed by 150 ms of
		// real time.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(100);
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(150);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 100 ms, about 20 seconds; the failure message gives the manager
		// state and menu page.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle(100);
		}
		assertTrue("manager state " + GameManager.getInstance().getState() + ", menu page " + menu.gamestate, done.getAsBoolean());
	}

	static void idle(int ms) throws InterruptedException {
		// Sleeps 10 ms and runs the main looper's pending tasks each round until the time is up;
		// at least one round runs even for 0 ms.
		long end = System.currentTimeMillis() + ms;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		} while (System.currentTimeMillis() < end);
	}
}
