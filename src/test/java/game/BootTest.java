package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class BootTest {
	@Test
	public void bootEndsOnSoundPrompt() {
		GameManager m = GameHarness.boot();
		assertEquals(6, m.getState());
		GameHarness.key(-6);
		GameHarness.until(() -> m.getState() == 8, 400);
	}
}
