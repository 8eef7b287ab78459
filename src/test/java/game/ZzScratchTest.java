package game;

import org.junit.Test;
import org.junit.runner.RunWith;
import MIDENIA.cwabase2d.CWADataManager;

@RunWith(GameTestRunner.class)
public class ZzScratchTest {
	@Test
	public void battle() throws Exception {
		GameManager m = GameHarness.boot();
		GamePlayer p = GamePlayer.getInstance();
		GameBattle b = GameBattle.getInstance();
		p.pokPetSize = 0;
		m.setState((byte) 22); m.setState((byte) 22);
		GameHarness.until(() -> m.getState() == 11, 100);
		short el = CWADataManager.DataBase[0][0][1];
		p.addPokPet(0, 20, (short) -1, (byte) 2, (short) -1, (byte) -1,
				new int[] { 1, el * 10, CWADataManager.DataBase[1][el * 10][5] });
		p.addItem(0, 3, (byte) 0);
		b.setEnemy(new int[][] { { 16, 2, -1 } });
		GameWorld.getInstance().intoBattle();
		GameHarness.until(() -> m.getState() == 13 && b.gamestate == 20, 300);
		GameHarness.key(-4);
		GameHarness.key(-5);
		System.out.println("after catch pick gs=" + b.gamestate);
		GameHarness.key(-5);
		int last = -1; int lastm = -1; int ll=-1;
		for (int i = 0; i < 600; i++) {
			GameHarness.frames(1);
			if (b.gamestate != last || m.getState() != lastm || GameUI.getInstance()._ui_layer != ll) {
				last = b.gamestate; lastm = m.getState(); ll = GameUI.getInstance()._ui_layer;
				System.out.println("f" + i + " m=" + lastm + " b=" + last + " ui=" + ll + " tip=" + GameUI.getInstance().isTip);
			}
		}
	}
}
