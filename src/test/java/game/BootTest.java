package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The boot: data, fonts and strings load, and the sound prompt's two answers lead on to the menu. */
@RunWith(GameTestRunner.class)
public class BootTest {
	@Test
	public void soundPromptAnswersSetTheVolumeAndReachTheMenu() {
		GameManager m = GameHarness.boot();
		assertEquals(6, m.getState());
		GameHarness.key(-7);
		assertEquals(0, m.volume);
		assertEquals(21, m.getState());
		m.setState((byte) 6);
		GameHarness.key(-6);
		assertEquals(1, m.volume);
		assertEquals(1, GameMenu.preVolume);
		GameHarness.until(() -> m.getState() == 8, 400);
	}
}
