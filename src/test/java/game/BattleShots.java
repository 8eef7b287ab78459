package game;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Temporary driver (battle helper): runs GameManager by hand from a script, -Dbshots=FILE. */
@RunWith(GameTestRunner.class)
public class BattleShots {
	GameManager m;
	Image img = Image.createImage(640, 360);

	@Test
	public void run() throws Exception {
		String script = System.getProperty("bshots");
		if (script == null) return;
		com.android.Util.AndroidUtil.init(org.robolectric.RuntimeEnvironment.getApplication());
		MIDENIA.CWACommon.setScreen((short) 640, (short) 360);
		m = GameManager.getInstance();
		m.init();
		m.start();
		m.setState((byte) 22);
		try {
			frames(3);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		m.loadover();

		for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#")) continue;
			System.out.println("BS> " + line + "   [GM " + m.getState() + " GB " + GameBattle.getInstance().gamestate + "]");
			switch (w[0]) {
			case "party": {
				GamePlayer p = GamePlayer.getInstance();
				int id = i(w[1]);
				short el = MIDENIA.cwabase2d.CWADataManager.DataBase[0][id][1];
				int n = w.length > 3 ? i(w[3]) : 1;
				int[] sk = new int[1 + 2 * n];
				sk[0] = n;
				for (int k = 0; k < n; k++) {
					sk[1 + k] = el * 10 + k;
					sk[1 + n + k] = MIDENIA.cwabase2d.CWADataManager.DataBase[1][el * 10 + k][5];
				}
				p.addPokPet(id, i(w[2]), (short) -1, (byte) 2, (short) -1, (byte) -1, sk);
				break;
			}
			case "clearparty": GamePlayer.getInstance().pokPetSize = 0; break;
			case "item": GamePlayer.getInstance().addItem(i(w[1]), i(w[2]), (byte) i(w[3])); break;
			case "gold": GamePlayer.getInstance().addGold(i(w[1])); break;
			case "hp": GamePlayer.getInstance().pokPet[i(w[1])].setCurProp((byte) 1, (short) i(w[2])); GamePlayer.getInstance().pokPet[i(w[1])].setPreHp(i(w[2])); break;
			case "exp": GamePlayer.getInstance().pokPet[i(w[1])].addExp(i(w[2])); break;
			case "sms": GameWorld.getInstance()._event.eventSms = w[1].equals("1"); break;
			case "battle":
				GameBattle.getInstance().setEnemy(new int[][] { { i(w[1]), i(w[2]), -1 } });
				if (w.length > 3) {
					// the world has no map yet: intoBattle's own steps less the map snapshot
					GameBattle.getInstance().playMode = 0;
					GameBattle.getInstance().battleType = (byte) i(w[3]);
					GameBattle.getInstance().battleBackGround = Image.createImage(640, 360);
					Graphics bg = GameBattle.getInstance().battleBackGround.getGraphics();
					bg.setColor(0x5a8a4a);
					bg.fillRect(0, 0, 640, 360);
					bg.setColor(0x7aa0c8);
					bg.fillRect(0, 0, 640, 150);
					m.setState((byte) 12);
				} else {
					GameWorld.getInstance().intoBattle();
				}
				break;
			case "enemyhp": {
				GamePet e = GameBattle.getInstance().gamePet[0];
				e.setCurProp((byte) 1, (short) i(w[1]));
				e.setPreHp(i(w[1]));
				break;
			}
			case "rand": setRandom(i(w[1])); break;
			case "key": m.keyPressed(i(w[1])); frames(1); m.keyReleased(i(w[1])); frames(2); break;
			case "tap": m.pointerPressed(i(w[1]), i(w[2])); frames(1); m.pointerReleased(i(w[1]), i(w[2])); frames(2); break;
			case "frames": frames(i(w[1])); break;
			case "until": {
				int gb = i(w[1]);
				int n = 0;
				while (n++ < i(w[2]) && !(GameManager.getInstance().getState() == 13 && GameBattle.getInstance().gamestate == gb)) frames(1);
				System.out.println("BS   reached after " + n + " GM " + m.getState() + " GB " + GameBattle.getInstance().gamestate);
				break;
			}
			case "shot": shot(w[1]); break;
			default: throw new IllegalArgumentException(line);
			}
		}
	}

	static int i(String s) { return Integer.parseInt(s); }

	/** rand N: every roll returns N (clamped below the bound); rand -1: a seeded Random. */
	static void setRandom(final int v) throws Exception {
		java.lang.reflect.Field f = MIDENIA.CWATools.class.getDeclaredField("random");
		f.setAccessible(true);
		f.set(null, v < 0 ? new java.util.Random(7) : new java.util.Random() {
			@Override
			public int nextInt(int n) { return Math.min(v, n - 1); }
		});
	}

	void frames(int n) {
		for (int k = 0; k < n; k++) {
			m.update();
			if (m.getState() > 1) m.render(img.getGraphics());
		}
	}

	void shot(String name) throws Exception {
		int[] px = new int[640 * 360];
		img.getRGB(px, 0, 640, 0, 0, 640, 360);
		Bitmap b = Bitmap.createBitmap(px, 640, 360, Bitmap.Config.ARGB_8888);
		File out = new File("target/play/" + name + ".png");
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
