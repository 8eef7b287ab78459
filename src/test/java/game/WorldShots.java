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

/** Temporary driver (world helper, not for commit): -Dwshots=FILE. */
@RunWith(GameTestRunner.class)
public class WorldShots {
	GameManager m;
	Image img = Image.createImage(640, 360);

	@Test
	public void run() throws Exception {
		String script = System.getProperty("wshots");
		if (script == null) return;
		m = GameHarness.boot();
		canvas();
		GamePlayer p = GamePlayer.getInstance();
		GameWorld w = GameWorld.getInstance();
		for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
			String[] a = line.trim().split("\\s+");
			if (a[0].isEmpty() || a[0].startsWith("#")) continue;
			System.out.println("WS> " + line + "   [GM " + m.getState() + " GW " + w.gamestate + " layer " + GameUI.getInstance()._ui_layer + "]");
			switch (a[0]) {
			case "world": if (a.length > 1) { w.sceneId = i(a[1]); w.roomId = i(a[2]); w.playerX = (short) i(a[3]); w.playerY = (short) i(a[4]); }
				m.setState((byte) 7); frames(2); m.setState((byte) 22); frames(40); break;
			case "goto": w.sceneId = i(a[1]); w.roomId = i(a[2]); w.playerX = (short) i(a[3]); w.playerY = (short) i(a[4]);
				w.doorId = -1; m.setState((byte) 9); frames(1); GameHarness.until(() -> m.getState() == 11, 300); break;
			case "party": {
				int id = i(a[1]);
				short el = CWADataManager.DataBase[0][id][1];
				p.addPokPet(id, i(a[2]), (short) -1, (byte) 2, (short) -1, (byte) -1, new int[] { 1, el * 10, CWADataManager.DataBase[1][el * 10][5] });
				break;
			}
			case "item": p.addItem(i(a[1]), i(a[2]), (byte) i(a[3])); break;
			case "special": p.addPokSpecial(i(a[1])); break;
			case "gold": p.addGold(i(a[1])); break;
			case "gym": p.setPokBadgeValue((byte) i(a[1]), (byte) 0, (byte) 2); break;
			case "quest": GameEvent.mainQuestIndex = (byte) i(a[1]); break;
			case "passometer": p.passometer = i(a[1]); break;
			case "event": w._event.eventState[GameWorld.getMapId(i(a[1]), i(a[2]))] = new byte[20];
				w._event.eventState[GameWorld.getMapId(i(a[1]), i(a[2]))][i(a[3])] = 3; break;
			case "hp": p.pokPet[i(a[1])].setCurProp((byte) 1, (short) i(a[2])); break;
			case "state": w.setState((byte) i(a[1])); frames(2); break;
			case "key": m.keyPressed(i(a[1])); frames(1); m.keyReleased(i(a[1])); frames(3); break;
			case "hold": m.keyPressed(i(a[1])); frames(i(a[2])); m.keyReleased(i(a[1])); frames(2); break;
			case "tap": m.pointerPressed(i(a[1]), i(a[2])); frames(1); m.pointerReleased(i(a[1]), i(a[2])); frames(3); break;
			case "frames": frames(i(a[1])); break;
			case "tip": GameUI.getInstance().taskTips("草丛里跳出了一只野生宠物！"); break;
			case "box": GameUI.getInstance().boxItemTips("获得: 普通球"); break;
			case "print": System.out.println("WS  GM " + m.getState() + " GW " + w.gamestate + " scene " + w.sceneId + "/" + w.roomId
					+ " at " + p.actorX + "," + p.actorY + " face " + p.faceDir + " ride " + p.rideIndex + " coll " + GameWorld.collNpc
					+ " pets " + p.pokPetSize + " gold " + p.getGold() + " items " + p.pokConsumable.size() + "/" + p.pokBall.size()); break;
			case "shot": shot(a[1]); break;
			default: throw new IllegalArgumentException(line);
			}
		}
	}

	/** A MainCanvas for GameWorld.init's repaint(), built without its constructor (no game thread) and
	 * with its repaint queue marked busy, so nothing paints behind the test's back. */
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
