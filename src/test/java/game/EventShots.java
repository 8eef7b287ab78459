package game;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import MIDENIA.CWACommon;

/** Temporary driver (events helper, not for commit): -Devshots=FILE. */
@RunWith(GameTestRunner.class)
public class EventShots {
	GameManager m;
	Image img = Image.createImage(640, 360);

	@Test
	public void run() throws Exception {
		String script = System.getProperty("evshots");
		if (script == null) return;
		m = GameHarness.boot();
		canvas();
		GameWorld w = GameWorld.getInstance();
		for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
			String[] a = line.trim().split("\\s+");
			if (a[0].isEmpty() || a[0].startsWith("#")) continue;
			GamePlayer p = GamePlayer.getInstance();
			GameEvent e = GameEvent.getInstance();
			System.out.println("EV> " + line + "   [GM " + m.getState() + " GW " + w.gamestate + " ev " + e.getCurEventId() + " run " + e.isEventRun() + "]");
			switch (a[0]) {
			case "newgame":
				CWACommon.isHaveSms = false;
				GameWorld.isPlayer = false;
				w.sceneId = 0; w.roomId = 0; w.playerX = 176; w.playerY = 240; w.doorId = -1;
				GameWorld.npcId = -1; GameWorld.cameraX = 320; GameWorld.cameraY = 192;
				GameEvent.isfrash = true;
				m.setState((byte) 22);
				frames(3);
				break;
			case "goto":
				w.sceneId = i(a[1]); w.roomId = i(a[2]); w.playerX = (short) i(a[3]); w.playerY = (short) i(a[4]); w.doorId = -1;
				m.setState((byte) 9);
				frames(3);
				break;
			case "pos": p.setPosition(i(a[1]), i(a[2])); p.shadowActor.setPosition(i(a[1]), i(a[2])); p.setState((byte) 0, (byte) i(a[3])); frames(2); break;
			case "nudge": p.setState((byte) 1, (byte) i(a[1])); frames(1); p.setState((byte) 0, (byte) i(a[1])); frames(2); break;
			case "item": p.addItem(i(a[1]), i(a[2]), (byte) i(a[3])); break;
			case "gold": p.addGold(i(a[1])); break;
			case "main": GameEvent.mainQuestIndex = (byte) i(a[1]); break;
			case "level": p.pokPet[i(a[1])].addLevel(i(a[2])); p.pokPet[i(a[1])].resetPet(); break;
			case "eggexp": GameWorld.eggExp = i(a[1]); break;
			case "state": w.setState((byte) i(a[1])); frames(2); break;
			case "key": m.keyPressed(i(a[1])); frames(1); m.keyReleased(i(a[1])); frames(3); break;
			case "hold": m.keyPressed(i(a[1])); frames(i(a[2])); m.keyReleased(i(a[1])); frames(2); break;
			case "tap": m.pointerPressed(i(a[1]), i(a[2])); frames(1); m.pointerReleased(i(a[1]), i(a[2])); frames(3); break;
			case "looper": org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); break;
			case "frames": frames(i(a[1])); break;
			case "until": {
				int n = 0;
				while (n++ < 3000 && !cond(a[1], w, e)) frames(1);
				System.out.println("EV  until " + a[1] + " after " + n);
				break;
			}
			case "print": System.out.println("EV  GM " + m.getState() + " GW " + w.gamestate + " scene " + w.sceneId + "/" + w.roomId
					+ " pos " + p.actorX + "," + p.actorY + " pets " + p.pokPetSize + " gold " + p.getGold() + " main " + GameEvent.mainQuestIndex
					+ " branch " + GameEvent.branchQuestIndex + " teach " + CWACommon.teachId + "/" + CWACommon.teachStep + " ui " + w._ui.curKey()
					+ " GB " + GameBattle.getInstance().gamestate + " collNpc " + GameWorld.collNpc + " result " + e.eventBattleResult + " states " + java.util.Arrays.toString(e.eventState[GameWorld.getMapId(w.sceneId, w.roomId)])); break;
			case "save": System.out.println("EV  save " + w.save()); break;
			case "load":
				w.loadRms();
				p.isInit = false;
				w.doorId = -1;
				m.setState((byte) 9);
				frames(3);
				break;
			case "shot": shot(a[1]); break;
			default: throw new IllegalArgumentException(line);
			}
		}
	}

	static void canvas() throws Exception {
		if (MainCanvas.getInstance() != null) return;
		java.lang.reflect.Constructor<?> c = sun.reflect.ReflectionFactory.getReflectionFactory()
				.newConstructorForSerialization(MainCanvas.class, javax.microedition.lcdui.Canvas.class.getDeclaredConstructor());
		Object mc = c.newInstance();
		java.lang.reflect.Field q = javax.microedition.lcdui.Canvas.class.getDeclaredField("queued");
		q.setAccessible(true);
		((java.util.concurrent.atomic.AtomicBoolean) q.get(mc)).set(true);
		java.lang.reflect.Field f = MainCanvas.class.getDeclaredField("_c3d");
		f.setAccessible(true);
		f.set(null, mc);
	}

	boolean cond(String c, GameWorld w, GameEvent e) {
		switch (c) {
		case "menu": return m.getState() == 8;
		case "world": return m.getState() == 11 && w.gamestate == 0;
		case "idle": return m.getState() == 11 && w.gamestate == 0 && !e.isEventRun();
		case "battle": return m.getState() == 13;
		case "dialog": return w._ui.isContain("/data/ui/dialog.ui");
		default: return false;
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
