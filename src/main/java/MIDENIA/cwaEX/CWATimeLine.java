/*
 * Plays a fixed cutscene one tick at a time. loading builds a table of timed event rows and makes
 * one sprite slot per action row. Each RUN update then fires the rows whose start tick equals the
 * current tick, steps sprite animations and moves, runs a full-screen colour flash and shakes the
 * camera sideways. Events that name a sprite ID reach their slot through getPlayActionID. The
 * event starters and the per-tick update share the per-slot arrays: loop counts and move targets
 * are stored as pairs at 2n and 2n+1, alongside speeds and moving flags. loading must run before
 * any RUN update or render, because both index the arrays it allocates.
 */
package MIDENIA.cwaEX;

import MIDENIA.CWACommon;
import MIDENIA.cwabase2d.CWACamera;

import javax.microedition.lcdui.Graphics;

public class CWATimeLine extends CWACommon {
	/**
	 * In LOADING, the next update builds the table and switches to RUN; in RUN, the timeline is
	 * stepped and drawn.
	 */
	private final byte LOADING = 0;
	private final byte RUN = 1;

	// 动作ID，对应与序列中的每一行、延迟启始时间编号、角色ID、X坐标、Y坐标、动作、循环次数
	private int[][] timeLineData;
	private static CWATimeLine timeLine;

	// 时间序列的长度、计数
	private short timeLineTimer, timeLineCount;
	// 序列中拥有的一共的动作角色数、角色的ID号序列
	private int[] TLSpriteID;
	/**
	 * Parallel to TLSpriteID. Slot n keeps its loop target and loop count at TLCircleCount[2n] and
	 * [2n+1], and its move target at endXY[2n] and [2n+1].
	 */
	private CWASprActor[] TLSprite;
	// 动作循环次数的计数
	private int[] TLCircleCount;
	// 动作角色是否正在移动
	private boolean[] isMoving;
	// 移动的结束位置
	private int[] endXY;
	// 移动速度
	private int[] curSpeed;

	// 屏幕闪烁颜色控制
	private int[] flashColor = new int[1];
	/**
	 * flashColorIndex cycles from 1 to flashColorMax - 1. Element 0 of flashColor is the number of
	 * flash ticks left, not a colour.
	 */
	private int flashColorMax, flashColorIndex;

	// 摇屏变量
	private int tempX;

	/**
	 * Event types, matched against element 1 of a timeline row in timeLinelogic.
	 */
	private static final byte TL_ACTIONN = 0;
	private static final byte TL_FLASH = 1;
	private static final byte TL_WAVE = 2;
	private static final byte TL_CG_MOVE = 3;
	private static final byte TL_CG_HIDE = 4;
	private static final byte TL_CG_SHOW = 5;
	private static final byte SHOW_WORD = 6;

	/**
	 * Starts as RUN, so the arrays exist only after stateChange(LOADING) has been followed by an
	 * update, or after loading has been called directly.
	 */
	private byte curState = RUN;

	/**
	 * Counts one loop each time slot n's visible animation reaches its end frame. When the count
	 * reaches the target, both counters are zeroed and true is returned. With a target of 2, true
	 * comes on the second end frame.
	 */
	private boolean circleFrame(int n) {
		boolean result = false;
		if (TLSprite[n].isVisible()) {
			if (TLSprite[n].isEndFrame()) {
				TLCircleCount[(n << 1) + 1]++;
				if (TLCircleCount[(n << 1) + 1] >= TLCircleCount[n << 1]) {
					TLCircleCount[(n << 1) + 1] = 0;
					TLCircleCount[n << 1] = 0;
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Each entry is held for two ticks, because the index only advances on even counts. The
	 * post-increment compares the old index, so with flashColorMax 5 the index runs 1, 2, 3, 4 and
	 * then returns to 1.
	 */
	private void flashColorUpdate() {
		if (flashColor[0] > 0) {
			flashColor[0]--;
			if (flashColor[0] % 2 == 0) {
				flashColorIndex = flashColorIndex++ >= flashColorMax - 1 ? 1
						: flashColorIndex;
			}
		}
	}

	public static CWATimeLine getInstance() {
		if (timeLine == null) {
			timeLine = new CWATimeLine();
		}
		return timeLine;
	}

	/**
	 * An ID that is not found falls through to slot 0, so an event naming an ID with no TL_ACTIONN
	 * row acts on the first sprite.
	 */
	private int getPlayActionID(int id) {
		int result = 0;
		for (int i = 0; i < TLSpriteID.length; i++) {
			if (TLSpriteID[i] == id) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Row layout: [2] sprite ID, [3] and [4] position, [5] action, [6] loop target. A target of -1
	 * means the animation loops without end.
	 */
	private void initAction(int[] newAction) {
		int curID = getPlayActionID(newAction[2]);
		TLSprite[curID].start();
		TLSprite[curID].setPosition(newAction[3], newAction[4]);
		TLSprite[curID].setAction((byte) newAction[5], (byte) 0, false);
		TLCircleCount[curID << 1] = newAction[6];
		TLCircleCount[(curID << 1) + 1] = 0;
	}

	/**
	 * Row layout: [2] sprite ID, [3] and [4] destination, [5] pixels per tick, [6] action. The
	 * position is not set here, so the move starts from wherever the sprite is.
	 */
	private void initCGMove(int[] newAction) {
		int curID = getPlayActionID(newAction[2]);
		TLSprite[curID].start();
		TLSprite[curID].setAction((byte) newAction[6], (byte) 0, false);
		endXY[curID << 1] = newAction[3];
		endXY[(curID << 1) + 1] = newAction[4];
		curSpeed[curID] = newAction[5];
		isMoving[curID] = true;
	}

	/**
	 * The counter is set to twice the duration, one tick per half swing. The current camera X is
	 * saved so vibCam can restore it at the end.
	 */
	private void initCamVib(int camVibShade, int camVibTime) {
		f_camVib = true;
		f_camVibVal = camVibShade;
		f_camVibTime = camVibTime << 1;
		tempX = CWACamera.getInstance().getActorX();
	}

	/**
	 * For row 0, flashColor becomes {20, 1, then three colours} and flashColorMax becomes 5.
	 * Render skips the entry 1, so that step shows no fill.
	 */
	private void initFlashColor(int[] newAction) {
		flashColorIndex = 1;
		flashColorMax = newAction.length - 2;
		flashColor = new int[flashColorMax];
		System.arraycopy(newAction, 2, flashColor, 0, flashColorMax);
	}

	private void loadSprite(final int ID) {
	}

	/**
	 * 时间线角色的动画处理（动作、移动）
	 */
	private void timeLineSpiteUpdate() {
		for (int i = 0; i < TLSprite.length; i++) {
			TLSprite[i].updateAction();
			// A target of -1 skips circleFrame, which keeps the animation looping.
			if (TLCircleCount[i << 1] != -1 && circleFrame(i)) {
				TLSprite[i].stop();
				TLCircleCount[i << 1] = 0;
			}
			if (isMoving[i]) {
				// Each axis steps by curSpeed toward its target and snaps to it once within one
				// step. Example: X going from 150 to 240 at speed 2 steps 44 times to 238, then
				// snaps to 240 on the 45th tick.
				if (Math.abs(endXY[i << 1] - TLSprite[i].getActorX()) <= curSpeed[i]) {
					TLSprite[i].setPositionX((short) endXY[i << 1]);
				} else if (TLSprite[i].getActorX() <= endXY[i << 1]) {
					TLSprite[i].setPositionX((short) (TLSprite[i].getActorX() + curSpeed[i]));
				} else {
					TLSprite[i].setPositionX((short) (TLSprite[i].getActorX() - curSpeed[i]));
				}
				if (Math.abs(endXY[(i << 1) + 1] - TLSprite[i].getActorY()) <= curSpeed[i]) {
					TLSprite[i].setPositionY((short) endXY[(i << 1) + 1]);
				} else if (TLSprite[i].getActorY() <= endXY[(i << 1) + 1]) {
					TLSprite[i].setPositionY((short) (TLSprite[i].getActorY() + curSpeed[i]));
				} else {
					TLSprite[i].setPositionY((short) (TLSprite[i].getActorY() - curSpeed[i]));
				}
				// Movement ends only when both axes have reached their targets.
				if (TLSprite[i].getActorX() == endXY[i << 1] && TLSprite[i].getActorY() == endXY[(i << 1) + 1]) {
					isMoving[i] = false;
				}
			}
		}
	}

	/**
	 * A row with start tick t runs on the (t+1)th RUN update, because the count advances after the
	 * scan. Rows that share a tick run in table order. At tick 0, for example, row 1 places sprite
	 * 2 at (150,150), and only then does row 2 send it toward (240,300).
	 */
	private void timeLinelogic() {
		for (int i = 0; i < timeLineData.length; i++) {
			if (timeLineData[i][0] == timeLineCount) {
				switch (timeLineData[i][1]) {
				case TL_ACTIONN:
					initAction(timeLineData[i]);
					break;
				case TL_FLASH:
					initFlashColor(timeLineData[i]);
					break;
				case TL_WAVE:
					// The row holds duration at [2] and pixel offset at [3], so the arguments are
					// passed in swapped order.
					initCamVib(timeLineData[i][3], timeLineData[i][2]);
					break;
				case TL_CG_MOVE:
					initCGMove(timeLineData[i]);
					break;
				case TL_CG_HIDE:
					TLSprite[getPlayActionID(timeLineData[i][2])].stop();
					break;
				case TL_CG_SHOW: {
					int index = getPlayActionID(timeLineData[i][2]);
					TLSprite[index].start();
					// Sets the loop target to endless, so loop counting never stops the shown
					// sprite.
					TLCircleCount[index << 1] = -1;
				}
					break;
				default:
					break;
				}

			}
		}
		timeLineCount++;
	}

	// 摇屏处理
	private boolean f_camVib = false;
	private int f_camVibTime = 0;
	private int f_camVibVal = 0;

	/**
	 * Moves the camera X by +f_camVibVal on even counts and by -f_camVibVal on odd ones. Row 11
	 * gives an offset of 15 and a counter of 100, which makes 101 shifts; after that the saved X
	 * is restored and false is returned.
	 */
	private boolean vibCam() {
		if (f_camVib) {
			CWACamera.getInstance().setPositionX(
					CWACamera.getInstance().getActorX()
							+ (f_camVibTime % 2 == 0 ? 1 : -1) * f_camVibVal);
			f_camVibTime--;
			if (f_camVibTime < 0) {
				CWACamera.getInstance().setPositionX(tempX);
				f_camVib = false;
			}
		}
		return f_camVib;
	}

	/**
	 * Rewinds only the tick counter. The table and sprites stay as they are, so rows fire again
	 * from tick 0.
	 */
	public boolean init() {
		timeLineCount = 0;
		return true;
	}

	/**
	 * Every row holds [0] the start tick and [1] the event type; the remaining elements are read
	 * by the matching init method. Seven rows are TL_ACTIONN, giving seven slots for IDs 2 to 8,
	 * and every other sprite event must name one of those IDs.
	 */
	public void loading(int data) {
		int i = 0;
		timeLineData = new int[12][];

		// 屏幕闪动
		timeLineData[0] = new int[7];
		timeLineData[0][i++] = 0;
		timeLineData[0][i++] = 1;
		timeLineData[0][i++] = 20;
		timeLineData[0][i++] = 1;
		timeLineData[0][i++] = 0xffffff;
		timeLineData[0][i++] = 0xff0000;
		timeLineData[0][i++] = 0xffff00;

		// 重复动作
		i = 0;
		timeLineData[1] = new int[7];
		timeLineData[1][i++] = 0;
		timeLineData[1][i++] = 0;
		timeLineData[1][i++] = 2;
		timeLineData[1][i++] = 150;
		timeLineData[1][i++] = 150;
		timeLineData[1][i++] = 2;
		timeLineData[1][i++] = -1;

		// 角色移动
		i = 0;
		timeLineData[2] = new int[7];
		timeLineData[2][i++] = 0;
		timeLineData[2][i++] = 3;
		timeLineData[2][i++] = 2;
		timeLineData[2][i++] = 240;
		timeLineData[2][i++] = 300;
		timeLineData[2][i++] = 2;

		// 隐藏角色
		timeLineData[3] = new int[3];
		timeLineData[3][0] = 20;
		timeLineData[3][1] = 4;
		timeLineData[3][2] = 2;

		// 显示人物
		timeLineData[4] = new int[3];
		timeLineData[4][0] = 40;
		timeLineData[4][1] = 5;
		timeLineData[4][2] = 2;

		// 重复动作
		i = 0;
		timeLineData[5] = new int[7];
		timeLineData[5][i++] = 26;
		timeLineData[5][i++] = 0;
		timeLineData[5][i++] = 3;
		timeLineData[5][i++] = 150;
		timeLineData[5][i++] = 100;
		timeLineData[5][i++] = 0;
		timeLineData[5][i++] = -1;

		// 固定循环动作
		i = 0;
		timeLineData[6] = new int[7];
		timeLineData[6][i++] = 46;
		timeLineData[6][i++] = 0;
		timeLineData[6][i++] = 4;
		timeLineData[6][i++] = 100;
		timeLineData[6][i++] = 150;
		timeLineData[6][i++] = 0;
		timeLineData[6][i++] = 10;

		// 重复动作不移动
		i = 0;
		timeLineData[7] = new int[7];
		timeLineData[7][i++] = 66;
		timeLineData[7][i++] = 0;
		timeLineData[7][i++] = 5;
		timeLineData[7][i++] = 200;
		timeLineData[7][i++] = 200;
		timeLineData[7][i++] = 0;
		timeLineData[7][i++] = 2;

		// 重复动作不移动
		i = 0;
		timeLineData[8] = new int[7];
		timeLineData[8][i++] = 86;
		timeLineData[8][i++] = 0;
		timeLineData[8][i++] = 6;
		timeLineData[8][i++] = 150;
		timeLineData[8][i++] = 200;
		timeLineData[8][i++] = 0;
		timeLineData[8][i++] = 2;

		// 重复动作不移动
		i = 0;
		timeLineData[9] = new int[7];
		timeLineData[9][i++] = 106;
		timeLineData[9][i++] = 0;
		timeLineData[9][i++] = 7;
		timeLineData[9][i++] = 200;
		timeLineData[9][i++] = 150;
		timeLineData[9][i++] = 0;
		timeLineData[9][i++] = 2;

		// 重复动作不移动
		i = 0;
		timeLineData[10] = new int[7];
		timeLineData[10][i++] = 126;
		timeLineData[10][i++] = 0;
		timeLineData[10][i++] = 8;
		timeLineData[10][i++] = 200;
		timeLineData[10][i++] = 250;
		timeLineData[10][i++] = 0;
		timeLineData[10][i++] = 2;

		// 屏幕震动
		timeLineData[11] = new int[4];
		timeLineData[11][0] = 40;
		timeLineData[11][1] = 2;
		timeLineData[11][2] = 50;
		timeLineData[11][3] = 15;

		// 特效播放定义
		timeLineTimer = 150;
		timeLineCount = 0;

		// 计算出角色的数量
		int count = 0;
		for (i = 0; i < timeLineData.length; i++) {
			if (timeLineData[i][1] == TL_ACTIONN) {
				count++;
			}
		}
		TLSpriteID = new int[count];
		TLSprite = new CWASprActor[count];
		isMoving = new boolean[count];
		curSpeed = new int[count];
		endXY = new int[count << 1];
		TLCircleCount = new int[count << 1];
		count = 0;

		// 把角色的ID存储进入序列
		for (int j = 0; j < timeLineData.length; j++) {
			if (timeLineData[j][1] == TL_ACTIONN) {
				TLSpriteID[count] = timeLineData[j][2];

				// Slots follow table order, so slot n belongs to the nth TL_ACTIONN row.
				TLSprite[count] = new CWASprActor();
				TLSprite[count].sprite.initSprite(0, false);

				count++;
			}
		}

	}

	public void release() {
		timeLineData = null;
		TLSprite = null;
		TLSpriteID = null;
		TLCircleCount = null;
		isMoving = null;
		endXY = null;
		curSpeed = null;
	}

	public void render(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, CWACommon.getWidth(), CWACommon.getHeight());
		switch (curState) {
		case LOADING:
			g.setColor(0xffffff);
			g.drawString("载入......", CWACommon.getWidth(),
					CWACommon.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case RUN:
			if (flashColor[0] > 0) {
				// A colour entry equal to 1 leaves that flash step unfilled.
				if (flashColor[flashColorIndex] != 1) {
					g.setColor(flashColor[flashColorIndex]);
					g.fillRect(0, 0, CWACommon.getWidth(),
							CWACommon.getHeight());
				}
			}

			for (int i = 0; i < TLSprite.length; i++) {
				TLSprite[i].drawSprite(g, 0, 0);
			}
			g.setColor(0x00ff00);
			// Anchor 17 is Graphics.HCENTER | Graphics.TOP.
			g.drawString(timeLineTimer + "___" + timeLineCount,
					CWACommon.getHalfWidth(), 19, 17);
			break;
		}
	}

	public void setState(byte state) {
	}
	
	public void stateChange(int data){
		curState = (byte) data;
	}

	public void update() {
		switch (curState) {
		case LOADING:
			loading(0);
			curState = RUN;
			break;
		case RUN:
			// After the count reaches timeLineTimer, the flash, shake and sprite motion freeze in
			// their current state, while render keeps drawing.
			if (timeLineTimer > timeLineCount) {
				timeLinelogic();
				timeLineSpiteUpdate();
				flashColorUpdate();
				vibCam();
			}
			break;
		}
	}

}
