package MIDENIA.cwabase2d;

import MIDENIA.cwaEX.CWAImageUtil;

import game.GameEvent;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One animated sprite over the shared data of CWASpDataManager: modules {imageId, x, y, w, h},
 * frames of {module, dx, dy, transform} pieces, actions of {frame, delay} steps, and per frame the
 * body and attack boxes {x, y, w, h}. The images are the distinct imageIds of the modules in order
 * of first use (the image slots), taken from CWAImageManager.
 */
public class CWASprite {
	/**
	 * Editor transform codes 0..7 to drawRegion transforms, as in CWAMap.
	 */
	private final static int[] transforms = { 0, 5, 3, 6, 2, 4, 1, 7 };

	public int sprIndex = -1;

	public byte action;

	/**
	 * 1 draws the sprite in black and white.
	 */
	public int color;

	private CWASpriteStruct data;

	/**
	 * Image slot of each module.
	 */
	private byte[] moduleSlot;

	private short[] imgId;

	/**
	 * Images as CWAImageManager gives them, and as drawn.
	 */
	private Image[] srcImg;

	private Image[] img;

	private int apha;

	/**
	 * -1 loops, -2 plays once and holds the last frame, >= 0 loops after starting at that frame.
	 */
	private byte mode;

	private int curFrame;

	private int delayCount;

	/**
	 * Whether the last drawSprite mirrored left/right; the boxes follow it.
	 */
	private boolean mirror;

	private short[][][] mirrorBox;

	public boolean initSprite(int id, boolean flag) {
		sprIndex = id;
		data = CWASpDataManager.getSpriteData(id);
		int count = data.modules == null ? 0 : data.modules.length / 5;
		moduleSlot = new byte[count];
		short[] ids = new short[count];
		int slots = 0;
		for (int m = 0; m < count; m++) {
			int s = 0;
			while (s < slots && ids[s] != data.modules[m * 5]) {
				s++;
			}
			if (s == slots) {
				ids[slots++] = data.modules[m * 5];
			}
			moduleSlot[m] = (byte) s;
		}
		imgId = new short[slots];
		System.arraycopy(ids, 0, imgId, 0, slots);
		srcImg = new Image[slots];
		for (int i = 0; i < slots; i++) {
			srcImg[i] = CWAImageManager.getImg(imgId[i]);
		}
		img = new Image[slots];
		makeImages();
		mirror = false;
		mirrorBox = new short[2][][];
		action = 0;
		mode = -1;
		curFrame = 0;
		delayCount = 0;
		return true;
	}

	/**
	 * The drawn images: black and white in recall mode or with color 1, translucent with apha.
	 */
	private void makeImages() {
		if (srcImg == null) {
			return;
		}
		for (int i = 0; i < srcImg.length; i++) {
			Image m = srcImg[i];
			if (GameEvent.isReCall == 1 || color == 1) {
				m = CWAImageUtil.blackWhite(m);
			}
			if (apha != 0) {
				m = CWAImageUtil.transparent(m, 128);
			}
			img[i] = m;
		}
	}

	public void releaseSprite() {
		if (data == null) {
			return;
		}
		CWASpDataManager.removeSpriteData(sprIndex);
		CWASpDataManager.releaseSpriteData(sprIndex);
		for (int i = 0; i < imgId.length; i++) {
			CWAImageManager.releaseImg(imgId[i]);
		}
		data = null;
		srcImg = null;
		img = null;
	}

	/**
	 * Gives back the references but leaves data and images cached.
	 */
	public void removeSprite() {
		if (data == null) {
			return;
		}
		CWASpDataManager.removeSpriteData(sprIndex);
		for (int i = 0; i < imgId.length; i++) {
			CWAImageManager.removeImg(imgId[i]);
		}
		data = null;
		srcImg = null;
		img = null;
	}

	public void reCallImage() {
		for (int i = 0; i < imgId.length; i++) {
			CWAImageManager.removeImg(imgId[i]);
			srcImg[i] = CWAImageManager.getImg(imgId[i]);
		}
		makeImages();
	}

	public void reCallImg() {
		reCallImage();
	}

	public void aphaSprite(int apha) {
		if (this.apha != apha) {
			this.apha = apha;
			makeImages();
		}
	}

	public void colorSprite(int color) {
		if (this.color != color) {
			this.color = color;
			makeImages();
		}
	}

	/**
	 * Puts image img_<id> in image slot slot.
	 */
	public void changeImage(int slot, int id, boolean keepFrame) {
		CWAImageManager.releaseImg(imgId[slot]);
		imgId[slot] = (short) id;
		srcImg[slot] = CWAImageManager.getImg(id);
		makeImages();
		if (!keepFrame) {
			curFrame = 0;
			delayCount = 0;
		}
	}

	public void changeSprite(int id, boolean keep) {
		releaseSprite();
		initSprite(id, false);
	}

	public void setAction(byte action, byte mode) {
		setAction(action, mode, true);
	}

	/**
	 * The same action with restart false keeps playing and gives false.
	 */
	public boolean setAction(byte action, byte mode, boolean restart) {
		if (action == this.action && !restart) {
			return false;
		}
		this.action = action;
		this.mode = mode;
		curFrame = mode >= 0 && mode < data.actions[action].length / 2 ? mode : 0;
		delayCount = 0;
		return true;
	}

	public void setAnimeMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * One tick: the frame's delay runs out, then the next frame, or (mode -2) the last frame stays.
	 * A looping action shows its end (isEndFrame and isEnddelay) for one tick, then goes back to
	 * the first frame. False once a mode -2 action holds its last frame.
	 */
	public boolean updateAction() {
		if (data == null || data.actions[action].length == 0) {
			return false;
		}
		if (isEndFrame() && mode == -2 && isEnddelay()) {
			return false;
		}
		delayCount++;
		if (isEnddelay()) {
			if (!isEndFrame()) {
				curFrame++;
				delayCount = 0;
			} else if (mode != -2 && delayCount > delay()) {
				curFrame = 0;
				delayCount = 0;
			}
		}
		return true;
	}

	public byte getAction() {
		return action;
	}

	public int getCurFrame() {
		return curFrame;
	}

	public boolean isCheckFrame(int frame) {
		return curFrame == frame;
	}

	public boolean isEndFrame() {
		return curFrame >= data.actions[action].length / 2 - 1;
	}

	public boolean isEnddelay() {
		return delayCount >= delay();
	}

	public int delay() {
		return data.actions[action][curFrame * 2 + 1];
	}

	private int frameIndex() {
		return data.actions[action][curFrame * 2];
	}

	/**
	 * trans: 0 as drawn, 1 mirrored left/right, 3 mirrored and upside down, 4 upside down.
	 */
	public void drawSprite(Graphics g, int x, int y, byte trans) {
		if (data == null || data.actions[action].length == 0) {
			return;
		}
		mirror = trans == 1 || trans == 3;
		drawFrame(g, frameIndex(), x, y, trans, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws frame with its origin at (x, y); the anchor is not used.
	 */
	public void drawFrame(Graphics g, int frame, int x, int y, byte trans, int anchor) {
		short[] f = data.frames[frame];
		int[] r = new int[4];
		for (int i = 0; i + 3 < f.length; i += 4) {
			int m = f[i] * 5;
			int t = piece(f, i, trans, r);
			g.drawRegion(img[moduleSlot[f[i]]], data.modules[m + 1], data.modules[m + 2],
					data.modules[m + 3], data.modules[m + 4], t, x + r[0], y + r[1],
					Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * The rectangle {x, y, w, h} of the piece at f[i] under trans into r; gives its drawRegion
	 * transform.
	 */
	private int piece(short[] f, int i, byte trans, int[] r) {
		int m = f[i] * 5;
		int t = transforms[f[i + 3] & 7];
		r[0] = f[i + 1];
		r[1] = f[i + 2];
		r[2] = t >= 4 ? data.modules[m + 4] : data.modules[m + 3];
		r[3] = t >= 4 ? data.modules[m + 3] : data.modules[m + 4];
		// In a drawRegion transform, 2 flips the source's x, 1 its y, and 4 then swaps the axes, so
		// a flip of the drawn piece is a flip of the other source axis when 4 is set.
		if (trans == 1 || trans == 3) {
			r[0] = -(r[0] + r[2]);
			t ^= t >= 4 ? 1 : 2;
		}
		if (trans == 3 || trans == 4) {
			r[1] = -(r[1] + r[3]);
			t ^= t >= 4 ? 2 : 1;
		}
		return t;
	}

	/**
	 * Bounding box {x, y, w, h} of the frame relative to its origin, under trans.
	 */
	public int[] getFrameImgWH(int frame, byte trans) {
		int[] box = null;
		short[] f = data.frames[frame];
		int[] r = new int[4];
		for (int i = 0; i + 3 < f.length; i += 4) {
			piece(f, i, trans, r);
			box = union(box, r);
		}
		return box == null ? new int[4] : box;
	}

	/**
	 * Bounding box of all frames of the action.
	 */
	public int[] getActionImgWH(int action, byte trans) {
		int[] box = null;
		short[] a = data.actions[action];
		for (int i = 0; i + 1 < a.length; i += 2) {
			int[] r = getFrameImgWH(a[i], trans);
			if (r[2] > 0 || r[3] > 0) {
				box = union(box, r);
			}
		}
		return box == null ? new int[4] : box;
	}

	private int[] union(int[] box, int[] r) {
		if (box == null) {
			return new int[] { r[0], r[1], r[2], r[3] };
		}
		int x = Math.min(box[0], r[0]);
		int y = Math.min(box[1], r[1]);
		box[2] = Math.max(box[0] + box[2], r[0] + r[2]) - x;
		box[3] = Math.max(box[1] + box[3], r[1] + r[3]) - y;
		box[0] = x;
		box[1] = y;
		return box;
	}

	/**
	 * Body boxes {x, y, w, h, ...} of the current frame, or null.
	 */
	public short[] getbeattData() {
		return getBox(data.beattData, 0);
	}

	/**
	 * Attack boxes {x, y, w, h, ...} of the current frame, or null.
	 */
	public short[] getAttData() {
		return getBox(data.attData, 1);
	}

	public boolean isAttData() {
		return getAttData() == null;
	}

	private short[] getBox(short[][] boxes, int kind) {
		if (boxes == null) {
			return null;
		}
		int frame = frameIndex();
		short[] b = boxes[frame];
		if (b == null || !mirror) {
			return b;
		}
		if (mirrorBox[kind] == null) {
			mirrorBox[kind] = new short[boxes.length][];
		}
		if (mirrorBox[kind][frame] == null) {
			short[] m = new short[b.length];
			for (int i = 0; i + 3 < b.length; i += 4) {
				m[i] = (short) -(b[i] + b[i + 2]);
				m[i + 1] = b[i + 1];
				m[i + 2] = b[i + 2];
				m[i + 3] = b[i + 3];
			}
			mirrorBox[kind][frame] = m;
		}
		return mirrorBox[kind][frame];
	}
}
