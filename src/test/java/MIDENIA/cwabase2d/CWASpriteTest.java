/*
 * Before each test, writes sprite 999 and its image into the data directory next to the test
 * resources, then initialises the image and sprite managers. Each test then builds a fresh
 * CWASprite over id 999. The tests check how frames advance, loop and hold, and how drawing with a
 * mirror or reflection flag moves pixels and collision boxes.
 */
package MIDENIA.cwabase2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.GameTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.DeflaterOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class CWASpriteTest {
	private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

	/**
	 * Sprite 999 on image 32000 (4x2, left half red, right half blue). Frame 0: the module as is
	 * at (0,-2); frame 1: turned 90 degrees clockwise at (0,-4); frame 2: empty. Action 0 plays
	 * frames 0,1,2 for 2,1,1 ticks, action 1 frames 0,1. Body boxes on every frame, an attack box
	 * on frame 0 only.
	 */
	@Before
	public void writeData() throws Exception {
		// Test resources sit in the directory that holds robolectric.properties on the classpath;
		// the data files go under data/spr and data/img there.
		File root = new File(getClass().getResource("/robolectric.properties").toURI()).getParentFile();
		// Each value is written as a big-endian 16-bit short.
		write(new File(root, "data/spr/spr_999_all(r)"), new int[] {
				1, 5, 32000, 0, 0, 4, 2,
				3, 4, 1, 0, 0, -2, 0, 1, 0, 0, -4, 1, 0,
				2, 2, 3, 0, 2, 1, 1, 2, 1, 2, 0, 1, 1, 1,
				3, 5, 0, -1, -2, 4, 2, 1, -2, -4, 2, 4, 2, 0, 0, 1, 1,
				1, 5, 0, 1, -2, 3, 2 }, null);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		// Each of the two rows is a 0 byte and then four 4-byte pixels. x 0 and 1 get one byte
		// pattern and x 2 and 3 the other, which gives the red and blue halves.
		for (int y = 0; y < 2; y++) {
			z.write(0);
			for (int x = 0; x < 4; x++)
				z.write(x < 2 ? new byte[] { -1, 0, 0, -1 } : new byte[] { 0, 0, -1, -1 });
		}
		// Closing finishes the deflate stream, so raw holds the complete compressed data before
		// toByteArray().
		z.close();
		write(new File(root, "data/img/img_32000.mid"), null, raw.toByteArray());
		// The managers are initialised only after both files exist.
		CWAImageManager.init(50000);
		CWASpDataManager.init(1000);
	}

	private static void write(File f, int[] shorts, byte[] idat) throws Exception {
		f.getParentFile().mkdirs();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		if (shorts != null) {
			for (int s : shorts)
				out.writeShort(s);
		} else {
			// The header gives width 4 and height 2 to match the 4x2 image.
			out.writeInt(4);
			out.writeInt(2);
			out.writeByte(8);
			out.writeByte(6);
			out.writeInt(idat.length);
			out.write(idat);
		}
		out.close();
	}

	private static CWASprite sprite() {
		CWASprite s = new CWASprite();
		s.initSprite(999, false);
		return s;
	}

	/**
	 * Each tick advances first and then reads, so f[0] is the frame shown after the first
	 * updateAction().
	 */
	private static int[] frames(CWASprite s, int ticks) {
		int[] f = new int[ticks];
		for (int i = 0; i < ticks; i++) {
			s.updateAction();
			f[i] = s.getCurFrame();
		}
		return f;
	}

	@Test
	public void loopsWrapAndPlayOnceHoldsTheLastFrame() {
		CWASprite s = sprite();
		s.setAction((byte) 0, (byte) -1);
		// Frame 0 already counts one tick from setAction, so it shows for only one more update.
		// Frame 2, the last, is held for one extra tick before the loop wraps back to 0 for its
		// full two ticks.
		assertArrayEquals(new int[] { 0, 1, 2, 2 }, frames(s, 4));
		assertTrue(s.isEndFrame() && s.isEnddelay()); // a loop's end shows for a tick, as UI closings wait for it
		assertArrayEquals(new int[] { 0, 0, 1 }, frames(s, 3));
		// Setting the running action again with false keeps the current frame and returns false.
		assertFalse(s.setAction((byte) 0, (byte) -1, false));
		assertEquals(1, s.getCurFrame());

		assertTrue(s.setAction((byte) 0, (byte) -2, true));
		// Played once, the action stops on frame 2. isEnddelay only turns true after that frame
		// has been held, and then updateAction() returns false.
		assertArrayEquals(new int[] { 0, 1, 2 }, frames(s, 3));
		assertTrue(s.isEndFrame());
		assertFalse(s.isEnddelay());
		assertArrayEquals(new int[] { 2, 2, 2 }, frames(s, 3));
		assertTrue(s.isCheckFrame(2) && s.isEndFrame() && s.isEnddelay());
		assertFalse(s.updateAction());

		s.setAction((byte) 1, (byte) 1, true);
		assertTrue(s.isCheckFrame(1) && s.isEndFrame());
		assertArrayEquals(new int[] { 1, 0, 1 }, frames(s, 3));
	}

	@Test
	public void mirroredDrawFlipsPiecesAndBoxes() {
		CWASprite s = sprite();
		Image img = Image.createImage(20, 20);
		Graphics g = img.getGraphics();
		s.drawSprite(g, 10, 10, (byte) 1);
		// Mirroring maps a piece at x with width w to -(x+w). Frame 0 at x 0, width 4, drawn from
		// 10 covers x 6..9, so blue lands on the left at x 6 and red on the right at x 9.
		assertEquals(BLUE, px(img, 6, 8));
		assertEquals(RED, px(img, 9, 9));
		// Boxes follow the same rule: the body box at x -1, width 4, gives -3, and the attack box
		// at x 1, width 3, gives -4.
		assertArrayEquals(new short[] { -3, -2, 4, 2 }, s.getbeattData());
		assertArrayEquals(new short[] { -4, -2, 3, 2 }, s.getAttData());
		assertFalse(s.isAttData());
		assertArrayEquals(new int[] { -4, -2, 4, 2 }, s.getFrameImgWH(0, (byte) 1));

		s.drawSprite(g, 10, 10, (byte) 0);
		// Drawing without a flag puts the body box back at x -1.
		assertArrayEquals(new short[] { -1, -2, 4, 2 }, s.getbeattData());

		// Frame 1 turns the module, so its colours run top to bottom: a mirror keeps red on top,
		// an upside-down reflection (4) puts it below.
		img = Image.createImage(20, 20);
		g = img.getGraphics();
		// Frame 0 lasts two ticks with one already counted, so two updates reach frame 1.
		s.updateAction();
		s.updateAction();
		assertTrue(s.isAttData());
		s.drawSprite(g, 10, 10, (byte) 1);
		// The turned module is 2 wide and 4 tall at y -4. Mirrored it covers x 8..9 and y 6..9,
		// with red in the top rows.
		assertEquals(RED, px(img, 8, 6));
		assertEquals(BLUE, px(img, 9, 9));
		// The body box at x -2, width 2, maps to x 0.
		assertArrayEquals(new short[] { 0, -4, 2, 4 }, s.getbeattData());
		// Flag 4 also flips y to -(y+h): -(-4+4) gives 0, so the piece covers y 10..13 with blue
		// at the top. It does not overlap the earlier draw at y 6..9.
		s.drawSprite(g, 10, 10, (byte) 4);
		assertEquals(BLUE, px(img, 10, 10));
		assertEquals(RED, px(img, 11, 13));
	}

	/**
	 * Reads one pixel as an ARGB int; a scan length of 1 suits a single-pixel buffer.
	 */
	private static int px(Image img, int x, int y) {
		int[] p = new int[1];
		img.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0];
	}
}
