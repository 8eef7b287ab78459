package game;

import GarroDor.GarroDor_2;

import MIDENIA.CWACommon;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwaEX.CWASprActor;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the current room's events and keeps quest and event progress across rooms. It gets no input
 * of its own: keys are read through the world set by setGame.
 */
public class GameEvent extends CWACommon {

	private static GameEvent _instance;

	/**
	 * Whether escape is allowed in the next battle (with battleType < 1).
	 */
	public static boolean eventEscape = true;

	/**
	 * Flashback mode: 1 draws in black and white, 2 leaves it.
	 */
	public static byte isReCall;

	/**
	 * While true the world does not re-open its HUD.
	 */
	public static boolean isfrash;

	public static boolean eventTalk;

	public static boolean begainTalk;

	public static byte mainQuestIndex;

	/**
	 * Titles, then descriptions, of the main quest chapters.
	 */
	public static String[] mainQuestStr = { "", "" };

	public static byte branchQuestIndex;

	/**
	 * Titles, then descriptions, of the side quests.
	 */
	public static String[] branchQuestStr = { "", "" };

	/**
	 * One row per side quest taken: {quest id, state}, state 3 = complete.
	 */
	public static short[][] taskNum = new short[branchQuestStr.length / 2][2];

	/**
	 * Quest markers (CWASprActor) over NPCs.
	 */
	public static Vector taskVector = new Vector();

	public static byte eventBuyEgg = -1;

	public static boolean battleKey;

	public static boolean isUiClose;

	/**
	 * Event states per map row [GameWorld.getMapId(scene, room)][event id]; 3 = finished.
	 */
	public byte[][] eventState = new byte[127][];

	public GarroDor_2[] roomEvent;

	public byte gameTimes;

	public byte mediaEventId;

	public int countDown;

	/**
	 * Shop an event opened: 0 consumables, 1 materials, -1 none.
	 */
	public byte curState = -1;

	public boolean ride = true;

	public boolean eventSms = true;

	/**
	 * 0 won, 1 lost, -1 ended by a capture; 2 until a battle ends.
	 */
	public byte eventBattleResult = 2;

	private GameWorld _game;

	private byte curEventId = -1;

	private boolean eventRun;

	private int[] recordDate;

	public static GameEvent getInstance() {
		if (_instance == null) {
			_instance = new GameEvent();
		}
		return _instance;
	}

	public void setGame(GameWorld game) {
		_game = game;
	}

	/**
	 * Reads the room's events: per event s16 srid, then GarroDor_2's layout. The event id is its
	 * position in the room.
	 */
	public void init(DataInputStream dis, int sceneId, int roomId, int length, String[] str) throws IOException {
		int map = GameWorld.getMapId(sceneId, roomId);
		roomEvent = new GarroDor_2[length];
		for (int i = 0; i < length; i++) {
			roomEvent[i] = new GarroDor_2();
			roomEvent[i].init(dis, (byte) i, dis.readShort(), str);
		}
		if (eventState[map] == null) {
			eventState[map] = new byte[length];
		} else {
			for (int i = 0; i < length && i < eventState[map].length; i++) {
				roomEvent[i].setState(eventState[map][i]);
			}
		}
		GameWorld.dialog = str;
		curEventId = -1;
		eventRun = false;
	}

	public boolean init() {
		return true;
	}

	public int getCurEventId() {
		return curEventId;
	}

	public boolean isEventRun() {
		return eventRun;
	}

	public void canAccept() {
	}

	public void update() {
		CWAScreenChange.getInstance().update();
	}

	public void render(Graphics g) {
		CWAScreenChange.getInstance().render(g);
	}

	public void drawBq(Graphics g) {
		for (int i = 0; i < taskVector.size(); i++) {
			((CWASprActor) taskVector.elementAt(i)).drawSprite(g, _game.map.leftTopX, _game.map.leftTopY);
		}
	}

	public void updateBq() {
		for (int i = 0; i < taskVector.size(); i++) {
			CWASprActor bq = (CWASprActor) taskVector.elementAt(i);
			if (bq.target != null) {
				bq.setPosition(bq.target.actorX, bq.target.actorY - 40);
			}
			bq.updateAction();
		}
	}

	public void release() {
		if (roomEvent != null) {
			for (int i = 0; i < roomEvent.length; i++) {
				roomEvent[i].release();
			}
			roomEvent = null;
		}
		for (int i = 0; i < taskVector.size(); i++) {
			((CWASprActor) taskVector.elementAt(i)).sprite.releaseSprite();
		}
		taskVector.removeAllElements();
		eventRun = false;
	}

	public void setState(byte id) {
		gamestate = id;
	}

	/**
	 * {year, month, day, hour} of now.
	 */
	public int[] getDate() {
		Calendar c = Calendar.getInstance();
		return new int[] { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY) };
	}

	public int[] getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(int[] date) {
		recordDate = date;
	}
}
