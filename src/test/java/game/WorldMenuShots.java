package game;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import MIDENIA.cwabase2d.CWADataManager;

/** Temporary driver (world-menu helper, not for commit): -Dwshots=FILE. */
@RunWith(GameTestRunner.class)
public class WorldMenuShots {
	GameManager m;
	Image img = Image.createImage(640, 360);

	@Test
	public void run() throws Exception {
		String script = System.getProperty("wshots");
		if (script == null) return;
		m = GameHarness.boot();
		GamePlayer p = GamePlayer.getInstance();
		GameWorld w = GameWorld.getInstance();
		String start = System.getProperty("wstart", "1 0 224 240");
		String[] st = start.split(" ");
		w.sceneId = i(st[0]); w.roomId = i(st[1]); w.playerX = (short) i(st[2]); w.playerY = (short) i(st[3]);
		m.setState((byte) 7);
		frames(2);
		m.setState((byte) 22);
		frames(40);
		for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
			String[] a = line.trim().split("\\s+");
			if (a[0].isEmpty() || a[0].startsWith("#")) continue;
			System.out.println("WS> " + line + "   [GM " + m.getState() + " GW " + w.gamestate + " layer " + GameUI.getInstance()._ui_layer + "]");
			switch (a[0]) {
			case "party": {
				int id = i(a[1]);
				short el = CWADataManager.DataBase[0][id][1];
				p.addPokPet(id, i(a[2]), (short) -1, (byte) 2, (short) -1, (byte) -1, new int[] { 1, el * 10, CWADataManager.DataBase[1][el * 10][5] });
				break;
			}
			case "item": p.addItem(i(a[1]), i(a[2]), (byte) i(a[3])); break;
			case "special": p.addPokSpecial(i(a[1])); break;
			case "evolve": p.pokPet[i(a[1])].evolve(); break;
			case "open": p.openPokSpecial(i(a[1]), -1); break;
			case "gold": p.addGold(i(a[1])); break;
			case "badge": p.addBadge(i(a[1])); break;
			case "gym": p.setPokBadgeValue((byte) i(a[1]), (byte) 0, (byte) 2); break;
			case "eggexp": GameWorld.eggExp = i(a[1]); break;
			case "hp": p.pokPet[i(a[1])].setCurProp((byte) 1, (short) i(a[2])); break;
			case "state": w.setState((byte) i(a[1])); frames(2); break;
			case "key": m.keyPressed(i(a[1])); frames(1); m.keyReleased(i(a[1])); frames(3); break;
			case "tap": m.pointerPressed(i(a[1]), i(a[2])); frames(1); m.pointerReleased(i(a[1]), i(a[2])); frames(3); break;
			case "frames": frames(i(a[1])); break;
			case "looper": org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); break;
			case "print": System.out.println("WS  GM " + m.getState() + " GW " + w.gamestate + " scene " + w.sceneId + "/" + w.roomId
					+ " teach " + MIDENIA.CWACommon.teachId + "/" + MIDENIA.CWACommon.teachStep + " tips " + GameUI.getInstance().msgSwitch() + "/" + !GameUI.getInstance().isCloseMsgWarm() + " pets " + p.pokPetSize + " gold " + p.getGold() + " badge " + p.getBadge() + " sms " + w.getSmsState()); break;
			case "tip": {
				RENBEVO.RENBEVOManager u = RENBEVO.RENBEVOManager.getInstance();
				GameUI g = GameUI.getInstance();
				System.out.println("WS  tip isTip " + g.isTip + " up " + u.checkUpKey("/data/ui/taskTip.ui") + " fr4 " + u.getSprFrame(u.curControl, 1, 4)
					+ " act " + u.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.getSprite().getAction()
					+ " end " + u.curControl.GetRefFromId(2).GetUiFrontData().isEnd() + " endFrame " + u.isEndFrame(1));
				break;
			}
			case "billing": {
				java.lang.reflect.Field f = javax.microedition.lcdui.CwaActivity.class.getDeclaredField("midlet");
				f.setAccessible(true);
				f.set(null, new GameMIDLet());
				org.robolectric.Robolectric.buildActivity(com.CalsaVia.mms.CalsaVia.PetKingActivity.class).setup();
				break;
			}
			case "files": System.out.println("WS  files " + com.android.Util.AndroidUtil.getContext().getFilesDir() + " " + java.util.Arrays.toString(new File(com.android.Util.AndroidUtil.getContext().getFilesDir(), "rms").list())); break;
			case "shot": shot(a[1]); break;
			default: throw new IllegalArgumentException(line);
			}
		}
	}

	static int i(String s) { return Integer.parseInt(s); }

	void frames(int n) {
		for (int k = 0; k < n; k++) {
			m.update();
			m.render(img.getGraphics());
		}
	}

	void shot(String name) throws Exception {
		m.render(img.getGraphics());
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
