package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;
import RENBEVO.RENBEVOManager;

@RunWith(GameTestRunner.class)
public class BattleTest {
	static final int WOOD = 0, EARTH = 16, FIRE = 48, BAT = 74; // pet ids of elements 0, 1, 3 and 4
	GameManager m;
	GamePlayer p;
	GameBattle b;

	@Before
	public void boot() {
		m = GameHarness.boot();
		p = GamePlayer.getInstance();
		b = GameBattle.getInstance();
		p.pokPetSize = 0;
	}

	/** Every roll of CWATools.getRandom gives v (or the bound less one). */
	static void roll(final int v) throws Exception {
		Field f = CWATools.class.getDeclaredField("random");
		f.setAccessible(true);
		f.set(null, new Random() {
			@Override
			public int nextInt(int n) {
				return Math.min(v, n - 1);
			}
		});
	}

	void party(int id, int level) {
		short el = CWADataManager.DataBase[0][id][1];
		p.addPokPet(id, level, (short) -1, (byte) 2, (short) -1, (byte) -1,
				new int[] { 1, el * 10, CWADataManager.DataBase[1][el * 10][5] });
	}

	static GamePet pet(int id, int level) {
		GamePet g = new GamePet();
		g.init(id, level, (short) -1, (byte) 2, (short) -1, (byte) -1);
		return g;
	}

	/** A wild battle as GameWorld.intoBattle starts it, less the snapshot of the map. */
	void battle(int enemy, int level) {
		b.setEnemy(new int[][] { { enemy, level, -1 } });
		b.playMode = 0;
		b.battleType = 0;
		b.battleBackGround = Image.createImage(640, 360);
		m.loadover();
		m.setState((byte) 22); // leaving a loading state resets the loader, as the world's loading does
		m.setState((byte) 12);
		GameHarness.until(() -> m.getState() == 13 && b.gamestate == 20, 300);
	}

	@Test
	public void wildBattleFromTheWorldIsWonBySkills() throws Exception {
		m.setState((byte) 22);
		m.setState((byte) 22); // leaving a loading state resets the loader, as after the main menu
		GameHarness.until(() -> m.getState() == 11, 100);
		party(WOOD, 20);
		GamePet mine = p.pokPet[0];
		b.setEnemy(new int[][] { { EARTH, 2, -1 } });
		GameWorld.getInstance().intoBattle();
		GameHarness.until(() -> m.getState() == 13 && b.gamestate == 20, 300);
		mine.setCurProp((byte) 1, (short) (mine.battleHp - 40));
		int[] hp = new int[1];
		for (int round = 0; b.gamestate == 20 && round < 5; round++) { // a skill a round until the wild pet faints
			GameHarness.tap(60, 336); // skill on the action bar
			assertEquals(3, b.gamestate);
			GameHarness.tap(485, 335); // use the first skill
			GameHarness.until(() -> {
				if (b.gamestate != 8) {
					hp[0] = mine.getCurProp((byte) 1);
				}
				return b.gamestate == 20 || b.gamestate == 8;
			}, 600);
		}
		assertEquals(8, b.gamestate);
		assertEquals(hp[0] + (mine.battleHp - hp[0]) / 2, mine.getCurProp((byte) 1)); // the win heals half the loss
		assertFalse(b.gamePet[0].canBattle());
		assertTrue(mine.addExp > 0 || mine.getExp() > 0);
		GameHarness.until(() -> m.getState() == 11, 300);
	}

	@Test
	public void damageFollowsTheSkillAndTheElementCycle() throws Exception {
		roll(99); // no critical hit, +1 on small hits
		GamePet wood = pet(WOOD, 10), earth = pet(EARTH, 10);
		wood.setTarget(earth);
		earth.setTarget(wood);
		wood.curSkillId = 0;
		int base = wood.getAttack() * CWADataManager.DataBase[1][0][3] / 100;
		assertEquals(small(base * 3), wood.calHarm(earth)[0]); // wood counters earth
		earth.curSkillId = 10;
		base = earth.getAttack() * CWADataManager.DataBase[1][10][3] / 100;
		assertEquals(small(base * 3 / 5), earth.calHarm(wood)[0]);
	}

	static int small(int harm) {
		return harm * 2 / 100 <= 0 ? harm + 1 : harm;
	}

	@Test
	public void catchRateRules() {
		GamePet mine = pet(WOOD, 30), wild = pet(EARTH, 10);
		b.actorPet = mine;
		mine.setTarget(wild);
		assertEquals(100, b.calSeizeRate(0, 0));
		int full = b.calSeizeRate(1, 0);
		wild.setCurProp((byte) 1, (short) 1);
		assertTrue(b.calSeizeRate(1, 0) > full);
		GamePet strong = pet(EARTH, 25);
		strong.setCurProp((byte) 1, (short) 1);
		mine.setTarget(strong);
		assertEquals(15, b.calSeizeRate(1, 0));
		assertEquals(35, b.calSeizeRate(2, 0));
	}

	/** Picks flee on the action bar with the keys and says whether the battle ended there. */
	boolean flee() {
		b.setState((byte) 20);
		for (int i = 0; i < 10; i++) {
			GameHarness.key(i < 5 ? -3 : -4);
		}
		m.keyPressed(-5);
		GameHarness.frames(1);
		boolean fled = m.getState() == 10;
		m.keyReleased(-5);
		if (fled) {
			m.setState((byte) 13);
		} else {
			RENBEVOManager.getInstance().close("/data/ui/openbox.ui");
			GameUI.getInstance()._ui_layer = 0;
		}
		return fled;
	}

	@Test
	public void fleeDependsOnTheLevels() throws Exception {
		party(WOOD, 10);
		battle(EARTH, 10);
		roll(96);
		assertFalse(flee()); // equal levels: 95 in 100
		roll(95);
		assertTrue(flee());
		b.gamePet[0].setLevel((byte) 13); // the wild pet three levels higher: 65 in 100
		roll(65);
		assertFalse(flee());
		roll(64);
		assertTrue(flee());
		b.gamePet[0].setLevel((byte) 5); // the own pet higher: always
		roll(99);
		assertTrue(flee());
	}

	@Test
	public void experienceAndLevelUp() {
		party(WOOD, 10);
		battle(EARTH, 10);
		GamePet mine = b.gamePet[1], same = pet(EARTH, 10), weak = pet(EARTH, 4);
		byte[] quality = { 10, 11, 12, 13, 15 };
		b.calExp(same); // one pet at the same level gets it all
		assertEquals((10 * 2 * 10 + 50) * quality[same.getProp((byte) 0) - 1] / 10 + 400, mine.addExp);
		mine.addExp = 0;
		b.calExp(weak); // six levels below: 5 in 100
		int low = (4 * 2 * 4 + 50) * quality[weak.getProp((byte) 0) - 1] / 10 + 400;
		assertEquals(low * 10 * 5 / 1000, mine.addExp);
		short hp = mine.getProp((byte) 1);
		mine.addExp(mine.getNextLevelExp() + 7);
		mine.addLevel();
		assertEquals(11, mine.getLevel());
		assertEquals(7, mine.getExp());
		assertTrue(mine.getProp((byte) 1) > hp);
	}

	@Test
	public void poisonHurtsEachRoundThenWearsOff() throws Exception {
		party(WOOD, 20);
		battle(FIRE, 20);
		roll(0);
		GamePet mine = b.gamePet[1];
		int rounds = CWADataManager.DataBase[7][0][2];
		mine.addDebuf((byte) 0, (short) 120, (short) 6, (short) -1);
		for (int r = 1; r <= rounds; r++) {
			int hp = mine.getCurProp((byte) 1);
			b.setState((byte) 13);
			GameHarness.until(() -> b.gamestate == 20, 300);
			assertEquals(hp - 120 / CWADataManager.DataBase[1][6][8], mine.getCurProp((byte) 1));
			assertEquals(r < rounds, mine.findDebuf(0));
		}
	}

	/** A buff on the user itself (42 鬼魅, DataBase[1] column 9 = 1) plays on the actor to its end. */
	@Test
	public void selfBuffPlaysToItsEnd() {
		p.addPokPet(BAT, 15, (short) -1, (byte) 2, (short) -1, (byte) -1,
				new int[] { 1, 42, CWADataManager.DataBase[1][42][5] });
		battle(BAT, 15);
		GameHarness.tap(60, 336); // skill on the action bar
		GameHarness.tap(485, 335); // 鬼魅, on itself
		GameHarness.until(() -> b.gamestate == 20, 600);
		assertTrue(b.gamePet[1].findBuf(CWADataManager.DataBase[1][42][7]));
		b.release(); // as GameManager leaves a battle (state 10)
	}

	/** The skill list opens on row 0 each turn, and confirming at once uses that row, not the last pick. */
	@Test
	public void theSkillListUsesTheRowItShows() {
		p.addPokPet(BAT, 15, (short) -1, (byte) 2, (short) -1, (byte) -1, new int[] { 2, 40, 42,
				CWADataManager.DataBase[1][40][5], CWADataManager.DataBase[1][42][5] });
		battle(BAT, 15);
		GameHarness.tap(60, 336);
		GameHarness.key(-2); // down to 鬼魅
		GameHarness.key(-5);
		GameHarness.until(() -> b.gamestate == 20, 600);
		GamePet mine = p.pokPet[0];
		assertEquals(CWADataManager.DataBase[1][40][5], mine.skillPro[0]);
		GameHarness.tap(60, 336);
		GameHarness.key(-5); // row 0, 舌舔
		GameHarness.until(() -> b.gamestate == 20 || b.gamestate == 8, 600);
		assertEquals(CWADataManager.DataBase[1][40][5] - 1, mine.skillPro[0]);
		b.release();
	}
}
