/*
 * Runs the overworld part of the game. It reads one room's block from a scene resource to get the
 * dialog strings, NPCs, map id and event data, and builds that room's music list, encounter
 * tables, ride data and background. Each frame it dispatches input and updates on the gamestate
 * code, draws the world into the map buffer and then copies that buffer to the screen. init must
 * follow initRms, and inside init the call to initRoom comes before initPetArea, initMusic and
 * initMap, because those steps read the map id, NPC array and petArea that the earlier steps fill.
 * Much of the state is static and is shared through the GameEvent, GameUI, GamePlayer and
 * GameBattle singletons. Progress lives in ten record stores in petRms, and each store is written
 * by a saveX method and read back in the same field order by the matching loadX method.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWAMediaControl;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwaEX.CWAWorld;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAImageManager;
import MIDENIA.cwabase2d.CWAMap;
import MIDENIA.cwabase2d.CWARms;

import RENBEVO.RENBEVOManager;

import android.util.Log;

import com.android.Util.AndroidUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Used as a singleton through getInstance. The constructor only fills pointerArea; all room data
 * comes from init and is dropped by release.
 */
public class GameWorld extends CWACommon implements CWAGlobal {

	/**
	 * Record stride shared by roadData, boatData and the encounter groups in a petArea row (those
	 * start at offset 5). Lookups step through them as index * AREADATA + field.
	 */
	public static final int AREADATA = 4;

	/**
	 * Selectors for mediaId: BACK_MEDIA reads the second value of an event's media triple and
	 * BATTLE_MEDIA the third. reback passes BACK_MEDIA to resume the event's own track.
	 */
	public static final byte BACK_MEDIA = 0;
	public static final byte BATTLE_MEDIA = 1;

	public static final byte DEFAULT_BATTLE_MEDIA = 4;
	public static final byte HEAD_ACTOR = 0;
	public static final byte HEAD_BOOS = 2;
	public static final byte HEAD_GIRL = 1;
	/**
	 * Created lazily by getInstance. Nothing in this class resets it, so the one instance keeps
	 * its fields across rooms and battles.
	 */
	private static GameWorld _gameworld;

	/**
	 * Holds strings that savePlayer turns into one byte each with CWATools.getByte and writes as
	 * party slot indexes. loadPlayer reads those bytes back and rebuilds VectorlvUp from the
	 * matching pets. The vector is created empty at save time if it is still null.
	 */
	public static Vector VectorIndex;
	/**
	 * Script strings of the current room, replaced by every initRoom call (null when the room has
	 * none). Dialog state 23 shows entry 0, or the entry at the NPC's autoSpeak index when that is
	 * not negative.
	 */
	public static String[] dialog;
	/**
	 * Persisted by saveRms and loadRms. updateWorld switches to state 25 on every frame in which
	 * this is 1 and isSMSCheck is set.
	 */
	public static byte haveLearn;
	public static byte headIndex;
	public static byte headPos;

	/**
	 * True when the room's media row names a gating event whose state is not 3. In that case init
	 * starts no track, and reback plays the event's own back track through mediaId.
	 */
	public static boolean isEventMedia;

	public static Image[] keyImg;
	public static short[][] npcArea;
	public static short[][] npcAreaIndex;
	public static String[] npcName = null;

	/**
	 * One row per map id, read from petArea.mid. Field 2 is -1 when the room has no wild pets, and
	 * fields 3 and 4 bound a random value handed to the battle. From field 5 on come groups of
	 * four: pet id, terrain code, and two bounds for a second random value (field 2 may be -1).
	 */
	public static short[][] petArea;

	public static short[][] tempNpcArea;

	/**
	 * First map id of each scene; getMapId adds the room number, so scene 3 room 7 is map 17 + 7 =
	 * 24. Map ids index npcObject, npcPos and saveFlag, and select rows of petArea, mediaArray and
	 * the ride table.
	 */
	public static int[] mapIndex = new int[] { 0, 2, 9, 17, 25, 38, 45, 47, 60, 67, 75, 90 };
	public static Image backImg = null;
	public static Image goldImg = null;
	public static Image doorImg = null;
	public static CWAEffect2D effect = null;
	/**
	 * Record stores named by RMS_STR at the same index: 0 player, 1 per-map NPC tables, 2 events,
	 * 3 start flags, 4 SMS check, 5 cntSms, 6 gold and badges, 7 pets, 8 consumables, 9 balls.
	 * deleteRms nulls this array and initRms fills it again.
	 */
	public static CWARms[] petRms = new CWARms[10];
	public static byte npcItemIndex = 0;
	/**
	 * Per map id and per NPC, three bytes kept across visits: the NPC's file value 2 (restored as
	 * its state), its value 5, and its facing direction. A null row means the room has never been
	 * loaded, and initRoom treats that as a first visit.
	 */
	public static byte[][][] npcObject = null;
	/**
	 * Per map id and per NPC, the saved x and y. They are written on the first visit and copied
	 * over the file's positions on later visits. Scene 9 discards them on every load.
	 */
	public static short[][][] npcPos = null;
	/**
	 * Per-map flags; setNpcObject writes slot 0 from its isOld argument.
	 */
	public static boolean[][] saveFlag = null;
	/**
	 * Encounter groups of the current room, split by terrain code (0, 1, 2 and 4) by initPetArea.
	 * setEnemy picks one group at random for the tile under the player. These vectors are static
	 * and only release empties them, so release has to run before the next room appends to them.
	 */
	public static Vector mapGround = new Vector();
	public static Vector mapWall = new Vector();
	public static Vector mapWater = new Vector();
	public static Vector mapSand = new Vector();
	public static byte npcEnemyId = -1;
	/**
	 * Egg progress checked by canHatch: 10 is enough while hatchPetNum is 0, and 30 is needed once
	 * any pet has hatched.
	 */
	public static int eggExp = 0;
	/**
	 * Set to 1 after the hatch tip has been shown, so updateWorld shows that tip only once.
	 */
	public static byte eggHatch = 0;
	/**
	 * Index into npc of the NPC the player is touching, or -1 for none. keyDialog, the dialog
	 * states and several setState cases index npc with it directly, so it must be valid whenever
	 * those run.
	 */
	public static short collNpc = -1;
	public static short collBattleNpc = -1;
	public static byte faceDir = 0;
	/**
	 * Whether a player actor has been placed. When false, init points the camera at a fixed point
	 * or at an NPC instead of calling initPlayer, and then sets it true. loadEvent also sets it,
	 * and saveRms persists it.
	 */
	public static boolean isPlayer = false;
	/**
	 * Used while isPlayer is false: -1 puts the first camera at cameraX/cameraY, and any other
	 * value makes the camera follow npc[npcId].
	 */
	public static int npcId = -1;
	public static int cameraX = 0;
	public static int cameraY = 0;
	public static int cameraW = getWidth();
	public static int cameraH = getHeight();
	/**
	 * Scene ids that have no mini map; for these, openMiniMap shows a tip instead of opening.
	 */
	public static byte[] miniMap = new byte[] { 9, 10, 11 };
	/**
	 * Record store names, in the order petRms indexes them.
	 */
	public static final String[] RMS_STR = { "PK6_RMS_ACTOR",
			"PK6_RMS_WORLD", "PK6_RMS_EVENT", "PK6_RMS_RMS", "PK6_RMS_SMS", "PK6_RMS_CNTSMS", "PK6_RMS_GOLD", "PK6_RMS_POKPET", "PK6_RMS_CONITEM", "PK6_RMS_PETBALL" };
	public static boolean isLearn = false;
	public static Vector VectorlvUp = null;
	/**
	 * Queue of int pairs whose second value is a string id for STR. update shows one tip per frame
	 * starting at count; once all have been shown it empties the queue and sets tipEvole to 1.
	 */
	public static Vector vectorEvole = null;
	/**
	 * While 0, update may show evolution tips. It becomes 1 when the vectorEvole queue is drained,
	 * and after that update shows no more of these tips.
	 */
	public static byte tipEvole = 0;
	/**
	 * Decides between _gui.initWorldRun and showWorldRun when state 0 is entered. init and reback
	 * set it true.
	 */
	public static boolean worldRun = false;
	/**
	 * Saved with the player record. Once true, updateWorld does not start the evolution teaching
	 * again.
	 */
	protected static boolean isEvoleTip = false;
	/**
	 * Slot 0 holds the level and slot 1 the pet id of the pet that can evolve; both are -1 when
	 * there is none. updateTeach case 4 compares them with each party pet to find its slot.
	 */
	public static byte[] evoleData = new byte[2];
	/**
	 * Rows per map id from media.mid. [0] is the event id that gates event music (-1 for none),
	 * [1] the background track, [3] the number of event entries (-1 for none). From [4] on there
	 * is one triple per event: event id, back track, battle track.
	 */
	public static byte[][] mediaArray = null;
	public static byte battleMedia = -1;
	public static byte backMedia = -1;
	/**
	 * Copy of the current room's event triples (eventNum * 3 bytes), searched by mediaId.
	 */
	private static byte[] eventMedia = null;
	private static byte eventNum = -1;
	/**
	 * Terrain code under the player at the last encounter check. It is set before the table
	 * lookup, even when no battle starts.
	 */
	public static byte battleArea = -1;
	public GameEvent _event;
	/**
	 * Index of the current room in boatData, or -1; renderMiniMap draws the blue marker from it.
	 */
	private byte boatIndex;
	public Image[] countDownImg;
	/**
	 * Exchange tiers worked out by tipExchange. startTip is the first tier not yet claimed (7 once
	 * all are claimed). endTip is the highest tier whose threshold the player reaches, or -1.
	 */
	private byte endTip;
	public GamePlayer gameplayer;
	public GameDialog gameDialog = GameDialog.getInstance();
	public int mapId;

	public Vector doorNpc = new Vector();
	/**
	 * Selects the row of miniMapData and the pairs in miniMapWH and miniColor for the current
	 * room. initRidePet takes it from slot 4 of the room's ride row.
	 */
	private byte miniMapId;
	/**
	 * Entry of the current room inside miniMapData[miniMapId], found by openMiniMap. If no entry
	 * matches, it keeps its previous value.
	 */
	private byte miniMapIndex;

	/**
	 * Current mini-map pan offset in pixels. update moves it toward tempMapX/tempMapY while
	 * openMiniMap is set, and by the direction keys afterwards. It is not reset between openings.
	 */
	private int miniMapX;

	private int miniMapY;
	public GameNpc[] npc;

	private byte roadIndex;

	private byte startTip;

	/**
	 * Pan target that centres the current room's cell on screen; openMiniMap computes it.
	 */
	private int tempMapX;
	private int tempMapY;
	public int sceneId = 0;
	public int roomId = 0;

	public int count = 0;
	/**
	 * Spawn point used when neither a save nor a door applies. loadPlayer overwrites it with the
	 * saved position.
	 */
	public short playerX = 224;
	public short playerY = 240;
	/**
	 * Index in npc of the door the player came through, or -1. initPlayer puts the player on that
	 * door's tile and walks it out.
	 */
	public int doorId = -1;
	public String mapName = "原木";
	public CWASprActor followSp = null;
	public CWASprActor befollowSp = null;
	public CWASprActor bqSprActor = null;
	/**
	 * Indexed by rideIndex + 1, so rideIndex -1 uses 21. The value is subtracted from the camera
	 * actor's y to raise the alpha-arc centre above the actor's position.
	 */
	private int[] actorH = new int[] {
		21, 35, 50, 0, 45
	}; // 角色高度
	/**
	 * Groups of four: scene, room, NPC id, badge row. removeSpBq reports true for a listed NPC in
	 * the current room once pokBadge[row][0] is 2.
	 */
	private int[] boss = new int[] {
		9, 0, 20, 3, 9, 1, 17, 1, 9, 2, 9, 4, 9, 6, 86, 5, 9, 6, 58, 6, 9, 5, 21, 2, 9, 4, 3, 0
	};
	/**
	 * Groups of four: scene, room, and two values passed to _gui.initWharf when state 28 opens the
	 * dock screen for that room.
	 */
	public short[] post = new short[] {
		1, 5, 0, 616, 3, 6, 0, 617, 4, 0, 0, 618, 5, 2, 0, 619, 6, 0, 1, 620
	};
	/**
	 * Built on the first initMusic call with the sound folder and then kept; later rooms only
	 * reload its track list.
	 */
	public CWAMediaControl cMediaControl = null;
	/**
	 * Set at the end of init or by reback, and cleared by release. Both pointer handlers return at
	 * once while it is false.
	 */
	boolean loadOver = false;

	/**
	 * Progress marker printed by initRoom's catch: 1 means the NPC part was read, 2 means the
	 * event length was read as well.
	 */
	int bug = 0;
	String evoleStr = "除了进化，宠物还可以异化，异化之后宠物将更具攻击性。另外每个主城的联盟训练师也会提供进化和异化服务的，你可以常去看看。";

	Image Imgleftbg = null;
	Image Imgrightbg = null;

	/**
	 * Cell size in mini-map units, used to centre the current cell: RECT_W * OLD_W / 2 is 45
	 * pixels across and RECT_H * OLD_H / 2 is 22 down.
	 */
	private final int OLD_W = 5, OLD_H = 5;
	/**
	 * Pixels per mini-map unit across and down, so a standard 5 x 5 cell is 90 x 45 pixels.
	 */
	public final int RECT_W = 18, RECT_H = 9;
	/**
	 * Stride of the pairs in miniMapWH and miniColor. It also splits the four arrows into the
	 * first two (vertical placement) and the last two (horizontal placement).
	 */
	private final byte WHLEN = 2;
	private final byte DATALEN = 7;

	private boolean openMiniMap = false;
	/**
	 * Four arrow sprites, created once by the first openMiniMap. setMiniArrow runs each one only
	 * while the map extends past its screen edge.
	 */
	private CWASprActor[] miniArrow = null;
	/**
	 * Pixels per frame, for both the opening glide and manual panning of the mini map.
	 */
	private int speed = 8;

	/**
	 * Groups of four: scene, room, and x, y in map coordinates of the red mini-map marker.
	 * initRidePet finds the current room's group.
	 */
	private int[] roadData = new int[] {
		2, 1, 73, 158, 3, 3, 216, 165, 4, 5, 161, 338, 5, 3, 111, 385, 5, 5, 112, 124, 6, 1, 140, 100, 7, 2, 48, 58
	};
	/**
	 * Same layout as roadData, for the blue marker.
	 */
	private int[] boatData = new int[] {
		1, 5, 265, 113, 3, 6, 281, 192, 4, 0, 24, 144, 5, 2, 88, 175, 6, 0, 55, 190
	};
	/**
	 * Pairs per miniMapId: the cell fill colour at miniMapId * 2 and the label colour at miniMapId
	 * * 2 + 1.
	 */
	private int[] miniColor = new int[] {
		16735795, 5708544, 5693667, 28273, 7796622, 1924393, 16774529, 7760896, 3291479, 10268671, 2038828, 13341951, 4443391, 16777215, 1862959, 13886935 };

	/**
	 * One row per miniMapId, in groups of DATALEN values. Offsets and sizes are in mini-map units.
	 * A scene and room of -1 marks a cell that no room matches, so it is never highlighted.
	 */
	private int[][] miniMapData = new int[][] {
// 每组: x偏移, y偏移, 场景id, 房间id, 名字id, 宽, 高
	      { 0, 0, 1, 0, 386, 5, 5, 5, 0, 1, 1, 387, 5, 5, 0, 5, 1, 2, 388, 5, 5, 0, 10, 1, 3, 389, 5, 5, 5, 10, 1, 4, 390, 5, 5,
					 10, 10, 1, 5, 391, 5, 5, 10, 15, 1, 6, 392, 5, 5, 10, 20, -1, -1, 518, 5, 5 },
	      { 0, 0, -1, -1, 517, 5, 5, 0, 5, 2, 0, 393, 5, 5, 0, 10, 2, 1, 394, 5, 5, 0, 15, 2, 2, 395, 5, 5, 5, 10, 2, 3, 396, 5, 5,
					5, 5, 2, 4, 397, 5, 5, 5, 15, 2, 5, 398, 5, 5, 5, 20, 2, 6, 399, 5, 5, 5, 25, 2, 7, 400, 5, 5 },
	      { 15, 0, -1, -1, 518, 5, 5, 15, 5, 3, 0, 401, 5, 5, 15, 10, 3, 1, 402, 5, 5, 10, 10, 3, 2, 403, 5, 5, 10, 15, 3, 3, 404, 5, 5,
					5, 15, 3, 4, 405, 5, 5, 0, 15, 3, 5, 406, 5, 5, 15, 15, 3, 6, 407, 5, 5, 15, 20, 3, 7, 408, 5, 5 },
	      { 0, 15, 4, 0, 409, 5, 5, 5, 15, 4, 1, 410, 5, 5, 10, 15, 4, 5, 414, 5, 5, 10, 20, 4, 6, 415, 5, 5,
					15, 20, 4, 7, 416, 5, 5, 20, 20, 4, 8, 417, 5, 5, 15, 15, 4, 9, 418, 5, 5, 20, 15, 4, 10, 419, 5, 5,
					15, 10, 4, 11, 420, 5, 5, 15, 5, 4, 12, 421, 5, 5, 0, 10, 4, 2, 411, 5, 5,
					5, 10, 4, 3, 412, 5, 5, 10, 10, 4, 4, 413, 5, 5, 15, 0, -1, -1, 524, 5, 5 },
	      { 10, 5, 5, 0, 422, 5, 5, 5, 5, 5, 1, 423, 5, 5, 0, 5, 5, 2, 424, 5, 5, 5, 0, 5, 3, 425, 5, 5, 15, 5, 5, 4, 426, 5, 5,
					20, 5, 5, 5, 427, 5, 5, 18, 0, 5, 6, 428, 5, 5, 10, 10, -1, -1, 522, 5, 5 },
	      { 0, 5, 6, 0, 429, 5, 5, 0, 0, 6, 1, 430, 5, 5 },
	      { 5, 15, 7, 0, 431, 5, 5, 5, 10, 7, 1, 432, 5, 5, 5, 5, 7, 2, 433, 5, 5, 0, 5, 7, 3, 434, 5, 5, 0, 0, 7, 4, 435, 5, 5,
					0, 10, 7, 5, 436, 5, 5, 0, 15, 7, 6, 437, 5, 5, 10, 5, 7, 7, 438, 5, 5, 10, 0, 7, 8, 439, 5, 5,
					15, 0, 7, 9, 440, 5, 5, 15, 5, 7, 10, 441, 5, 5, 10, 10, 7, 11, 442, 5, 5, 10, 15, 7, 12, 443, 5, 5 },
	      { 5, 10, 8, 0, 444, 5, 5, 5, 15, 8, 1, 445, 5, 5, 0, 15, 8, 2, 446, 5, 5, 0, 10, 8, 3, 447, 5, 5, 0, 5, 8, 4, 448, 5, 5,
					5, 5, 8, 5, 449, 5, 5, 5, 0, 8, 6, 450, 5, 5 } };
	/**
	 * Width and height pairs per miniMapId, counted in blocks of five units. setMiniArrow and the
	 * panning code multiply them by RECT_W * 5 or RECT_H * 5 to get the map's pixel extent; a
	 * width of 3 gives 270 pixels.
	 */
	public int[] miniMapWH = new int[] {
		3, 5, 2, 6, 4, 5, 5, 5, 5, 3, 1, 2, 4, 4, 2, 4
	};

	int[] rect = new int[] {
		0x42, 0x42, 0x46, 0x46, 0x42, 0xca, 0x46, 0x46, 0x0, 0x86, 0x46, 0x46, 0x82, 0x86, 0x46, 0x46, 0x225, 0x79, 0x4b, 0x4b, 0x1d7, 0xd8, 0x4b, 0x4b
	};

	int[] keyPos = new int[] {
		0x5, 0x47, 0x225, 0x79, 0x1d7, 0xd8
	};

	int[] posX = new int[] { 0, 0, 0 }, posY = new int[] { 0, 0, 0 };

	/**
	 * Current visibility of the sign enemies, so showSignEnemy returns at once when asked for the
	 * state they already have.
	 */
	boolean isShow = false;

	/**
	 * Claimed flags for the seven exchange tiers, saved with the player record. exchangeNum holds
	 * the pokPetTypeNum each tier needs, from 10 for tier 0 up to 100 for tier 6.
	 */
	private boolean[] exchange = new boolean[7];
	private byte[] exchangeNum = new byte[] { 10, 15, 20, 30, 40, 50, 100 };
	/**
	 * Result of canExchange, stored when state 31 opens and read again when that dialog closes in
	 * updateNpcExc.
	 */
	private boolean canExchange = false;

	/**
	 * Last tapped point in map-buffer pixels, or -1 for none. render1 outlines the 16-pixel square
	 * that holds it, and pointerReleased clears it.
	 */
	public int px = -1;
	public int py = -1;
	public int key = 0;
	public int oldX = 0; // 按下x
	public int oldY = 0; // 按下y
	public int pressX = 0;
	public int pressY = 0;
	public int releaseX = 0;
	public int releaseY = 0;

	int[][][] pointerArea;

	public CWAMap map = CWAMap.getInstance();
	public CWACamera camera = CWACamera.getInstance();
	public CWAWorld world = new CWAWorld();

	/**
	 * Table 0 serves state 8, table 1 state 6 and table 4 state 10 in pointerPressed; each table
	 * is searched by isTouched.
	 */
	public GameWorld() {
		// 每项: x，y，width，height，index
		pointerArea = new int[][][] {
			{
			  { 120, 72, 60, 40, 0 }, { 240, 72, 60, 40, 1 }, { 370, 72, 60, 40, 2 }, { 465, 72, 60, 40, 3 }, { 453, 125, 40, 40, 4 }, { 465, 225, 40, 40, 5 }, },
			{
			{ 243, 230, 150, 30, 2 }, }, {
			{ 268, 55, 137, 32, 0 }, { 268, 98, 137, 32, 1 }, { 268, 148, 137, 32, 2 }, { 268, 197, 137, 32, 3 }, { 268, 243, 137, 32, 5 }, { 268, 285, 137, 32, 4 } }, {
			{ 430, 80, 40, 40, 1 }, { 430, 230, 40, 40, 2 } }, {
			{ 209, 58, 95, 22, 1 }, { 367, 60, 95, 22, 2 } }
		};
	}

	/**
	 * True when the highest tier the player qualifies for is at or past the first unclaimed tier.
	 * With no tier claimed and pokPetTypeNum 25, startTip is 0 and endTip is 2, so the result is
	 * true. With 5 pet types endTip is -1, and with every tier claimed startTip is 7; both give
	 * false.
	 */
	private boolean canExchange() {
		tipExchange();
		if (endTip < startTip) {
			return false;
		}
		return true;
	}

	public static GameWorld getInstance() {
		if (_gameworld == null) {
			_gameworld = new GameWorld();
		}
		return _gameworld;
	}

	/**
	 * Adds the room to the scene's first map id; for example scene 4 room 12 gives 25 + 12 = 37.
	 * sceneId must lie within mapIndex.
	 */
	public static int getMapId(int sceneId, int roomId) {
		return mapIndex[sceneId] + roomId;
	}

	/**
	 * Returns the result code of the first area that strictly contains (x, y), so a point on an
	 * edge misses. 10086 means no area was hit, and every caller tests for it. Each loop pass also
	 * prints the point.
	 */
	private int isTouched(int x, int y, int arrayIndex) {

		for (int i = 0; i < pointerArea[arrayIndex].length; i++) {
			System.out.println(" 这个 点击点的x值是==" + x + "这个y是===" + y);
			if ((pointerArea[arrayIndex][i][0] < x)
					&& ((pointerArea[arrayIndex][i][0]
							+ pointerArea[arrayIndex][i][2]) > x)
					&& (pointerArea[arrayIndex][i][1]
							+ pointerArea[arrayIndex][i][3]) > y
					&& pointerArea[arrayIndex][i][1] < y) {
				Log.e("", "按住的键位是" + pointerArea[arrayIndex][i][4]);
				return pointerArea[arrayIndex][i][4];
			}
		}

		return 10086;
	}

	/**
	 * Example: with tiers 0 and 1 claimed and pokPetTypeNum 35, startTip is 2. Scanning
	 * exchangeNum down from 100, the first threshold at or below 35 is 30, so endTip is 3. The
	 * local canExchange only records whether any threshold matched; it does not touch the field of
	 * the same name.
	 */
	private void tipExchange() {
		startTip = (byte) exchange.length;
		for (int i = 0; i < exchange.length; i++) {
			if (!exchange[i]) {
				startTip = (byte) i;
				break;
			}
		}
		boolean canExchange = false;
		for (int i = exchangeNum.length - 1; i >= 0; i--) {
			if (gameplayer.pokPetTypeNum >= exchangeNum[i]) {
				endTip = (byte) i;
				canExchange = true;
				break;
			}
		}
		if (canExchange == false) {
			endTip = -1;
		}
	}

	/**
	 * Does nothing until initFollow has made followSp. The follower then takes the given actor's
	 * action, starts and joins the world. It gets a reflection only when a background image
	 * exists, which is the opposite of what initPlayer gives the player.
	 */
	public void addFollow(CWASprActor befollowSp) {
		if (followSp != null) {
			this.befollowSp = befollowSp;
			followSp.setTarget(befollowSp);
			followSp.setFollowOn(befollowSp.getAction());
			followSp.start();
			world.addActor(followSp);
			if (backImg != null) {
				followSp.setReflection(true);
			} else {
				followSp.setReflection(false);
			}
		}
	}

	/**
	 * Skips NPCs whose sprite index is 324; initRoom likewise skips init for type-0 records whose
	 * value 1 is 324. checkIsScreen runs before each add.
	 */
	public void addToWorld() {
		for (int i = 0; i < npc.length; i++) {
			if (npc[i].sprite.sprIndex == 324) {
				continue;
			}
			npc[i].checkIsScreen();
			world.addActor(npc[i]);
		}
	}

	/**
	 * Draws whole copies of the background image from x = 0, counted as screen width / image
	 * width; 480 / 100 gives 4 copies covering 0 to 399. Without an image the screen is filled
	 * with the colour that initBackPic set.
	 */
	public void backRender(Graphics g) {
		if (backImg != null) {
			int backImgW = backImg.getWidth();
			for (int i = 0; i < CWACommon.getWidth() / backImgW; i++) {
				g.drawImage(backImg, i * backImgW, 0, Graphics.LEFT
						| Graphics.TOP);
			}
		} else {
			g.setColor(getBackColor());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	/**
	 * updateWorld pairs this with eggHatch so that the hatch tip appears only once.
	 */
	public boolean canHatch() {
		if ((gameplayer.hatchPetNum == 0 && eggExp >= 10)
				|| (gameplayer.hatchPetNum > 0 && eggExp >= 30)) {
			return true;
		}
		return false;
	}

	/**
	 * This only runs in free walking (state 0), and while the console's encounter switch
	 * (GameConsole.openBattle) is on. A step without a battle resets the passometer; in
	 * the timed room escape is not allowed.
	 */
	public void checkEnemy() {
		if (GameConsole.openBattle && gameplayer.isBattle() && gamestate == 0) {
			// setEnemy returns false when the terrain under the player has no encounter group or
			// when the room has no wild pets.
			boolean battleOn = setEnemy();
			if (!battleOn) {
				gameplayer.passometer = gameplayer.getPassometer();
			} else {
				// Scene 3 room 7 is also where init loads the countdown images and render1 draws
				// the timer.
				if (sceneId == 3 && roomId == 7) {
					GameEvent.eventEscape = false;
				} else {
					GameEvent.eventEscape = true;
				}
				intoBattle();
			}
		}

	}

	/**
	 * Starts a battle against the encounter group k whose value at index k * 4 + 9 of the row
	 * equals index, copying values k * 4 + 5 to k * 4 + 8 into the enemy spec. showSignEnemy reads
	 * the same index as an NPC number. Only the first match is used.
	 */
	public void checkSignEnemy(int index) {
		for (int k = 0; k < (petArea[getMapId(sceneId, roomId)].length - 5) / 4; k++) {
			if (index != petArea[getMapId(sceneId, roomId)][(k * 4 + 5 + 4)]) {
				continue;
			}
			int[] signEnemy = new int[4];
			for (int j = 0; j < signEnemy.length; j++) {
				signEnemy[j] = petArea[getMapId(sceneId, roomId)][k * 4 + 5 + j];
			}
			setEnemy(signEnemy);
			intoBattle();
			break;
		}
	}

	/**
	 * Drops the per-map NPC tables and deletes every record store except index 4, the SMS check
	 * flag, then nulls petRms. initRms must run before any later save or load.
	 */
	public void deleteRms() {
		npcObject = null;
		npcPos = null;
		for (int i = 0; i < 10; i++) {
			if (i != 4 && petRms[i] != null) {
				petRms[i].delete();
				petRms[i] = null;
			}
		}
		petRms = null;
	}

	/**
	 * Returns two forms of a duration in milliseconds. [0] is minutes'seconds"millis with minutes
	 * not wrapped at 60, and [1] is hours'minutes"seconds. For 83456 ms the millis are 456, the
	 * seconds 83 and the minutes 1, so [0] is 1'23"456 and [1] is 0'1"23.
	 */
	protected String[] getTimeFormat(long time) {
		String[] timeStr = { "0'00\"000", "0'00\"000" };
		long minSec = time % 1000;
		String minSecStr = (minSec < 10 ? "00" + minSec : minSec < 100 ? "0"
				+ minSec : "" + minSec);
		long sec = time / 1000;
		long min = sec / 60;
		long hour = min / 60;

		long minSecond = sec % 60;
		String minSecondStr = minSecond < 10 ? "0" + minSecond
				+ "\"" : minSecond + "\"";

		String minStr = min + "'";
		String hourStr = hour + "'";
		String secendStr = minStr + minSecondStr + minSecStr;
		min = min % 60;
		if (minSecond < 10)
			minSecondStr = "0" + minSecond;
		else
			minSecondStr = "" + minSecond;
		minStr = min + "\"";
		String timeStr2 = hourStr + minStr + minSecondStr;
		timeStr[0] = secendStr;
		timeStr[1] = timeStr2;
		return timeStr;
	}

	/**
	 * Needs petArea loaded by initPetArea; it checks field 2 of the current map's row.
	 */
	public boolean havePetEnemy() {
		return petArea[mapIndex[sceneId] + roomId][2] != -1;
	}

	public boolean init() {

		// Record stores must exist before loadScene, loadEvent, loadSMS and loadPlayer read them.
		initRms();
		_event = GameEvent.getInstance();
		_event.setGame(this);

		gameplayer = GamePlayer.getInstance();
		evoleData[1] = -1;
		evoleData[0] = -1;

		// A nonzero isReCall drops cached images before the room loads them again. The value 2 is
		// cleared near the end of init.
		if (GameEvent.isReCall != 0) {
			CWAImageManager.clear();
		}
		// The per-map NPC tables are made once for 127 map ids and then kept, so NPC changes
		// persist across room changes until deleteRms.
		if (npcObject == null) {
			npcObject = new byte[127][][];
			npcPos = new short[127][][];
			saveFlag = new boolean[127][2];
		}
		// Saved scene and event data are loaded only before the player is first set up, and only
		// when loadRms found a save. loadScene also sets sceneId and roomId, which initRoom uses
		// next.
		if (!gameplayer.isInit) {
			if (isHaveSms) {
				loadScene();
				loadEvent();
			}
			loadSMS();
		}
		// Room data comes first: it fills npc (when the room has NPCs), dialog, npcName and mapId,
		// which the following steps read.
		initRoom(sceneId, roomId, "/data/event/");
		CWAScreenChange.loadBattleNpc();
		initPetArea();
		initMusic();
		initRidePet();
		initBackPic();
		// Needs both npc and petArea, which is why it comes after initRoom and initPetArea.
		if (gameplayer.passStep > 0) {
			showSignEnemy(true);
		}
		initMap();
		initNpcLaser();

		// On the first entry the scene is shown with a free camera, and the player is initialised
		// without being added to the world. On later entries initPlayer places the player and the
		// camera follows it.
		if (isPlayer) {
			GameEvent.isfrash = false;
			initPlayer();
			initCamera();
		} else {
			if (!gameplayer.isInit) {
				gameplayer.init(new short[] { playerX, playerY, faceDir, 4, 4,
						8, 40, 100, 0 });
				gameplayer.test();
			}
			if (npcId == -1) {
				camera.setCommonCamera(cameraX, cameraY, cameraW, cameraH, true);
				world.setCamera(camera);
				world.update();
			} else {
				camera.setTargetCamera(npc[npcId], cameraW, cameraH, true);
				world.setCamera(camera);
				world.update();
			}
			gameplayer.setReflection(false);
			isPlayer = true;
		}
		addToWorld();
		// In scene 3 room 7 the player loses any avert effect, is dismounted and put on ride 0,
		// and the four countdown images down0 to down3 are loaded for render1.
		if (sceneId == 3 && roomId == 7) {
			if (gameplayer.avertStep > 0) {
				gameplayer.avertStep = 0;
				gameplayer.aphaImg(0);
			}
			countDownImg = new Image[4];
			for (int i = 0; i < countDownImg.length; i++) {
				countDownImg[i] = CWATools.createImage("/data/tex/", "down" + i);
			}
			gameplayer.downPet();
			gameplayer.ridePet(0);
		}
		// Three rooms get an alpha arc centred on the camera actor, with size arguments 110 once
		// badge row 0 is at 2 and 50 otherwise. Every other room turns the arc off with type -1.
		if ((sceneId == 5 && roomId == 6)
				|| (sceneId == 4 && (roomId == 3 || roomId == 4))) {
			if (gameplayer.pokBadge[0][0] == 2) {
				CWAScreenChange.getInstance().initAphaArc(
						(byte) 0, camera.getActorX(),
						camera.getActorY()
								- actorH[gameplayer.rideIndex + 1], getWidth(),
						getHeight(), 110, 110);
			} else {
				CWAScreenChange.getInstance().initAphaArc(
						(byte) 0, camera.getActorX(),
						camera.getActorY()
								- actorH[gameplayer.rideIndex + 1], getWidth(),
						getHeight(), 50, 50);
			}
		} else {
			CWAScreenChange.getInstance().setAlphaType((byte) -1);
		}

		_gui = GameUI.getInstance();
		_gui.setGame(this);
		_ui = RENBEVOManager.getInstance();

		// Lets the event system check and update once before state 0 takes over, so it already has
		// the new room's state on the first frame.
		_event.canAccept();
		_event.update();

		worldRun = true;
		setState((byte) 0);
		if (GameEvent.isReCall == 2) {
			GameEvent.isReCall = 0;
		}
		MainCanvas.getInstance().repaint();

		loadOver = true;
		// When isEventMedia is set, no track is started here.
		if (!isEventMedia) {
			cMediaControl.soundPlay(backMedia, 1);
		}
		return true;
	}

	/**
	 * Scans the rows of backPic.mid, each laid out as {scene, room, type, values}. Type 0 loads
	 * the image img_<value>, and type 1 sets the colour from three bytes (45, 185, 196 gives
	 * 0x2db9c4). Each row seen before the match resets the colour to 0x2db9c4, so a room with no
	 * matching row gets that colour and no image.
	 */
	public void initBackPic() {
		backImg = null;
		short[][] backPic = CWATools.getShort2DArray(CWATools
				.getInputStream("/data/script/backPic.mid"));
		for (int i = 0; i < backPic.length; i++) {
			if (backPic[i][0] != sceneId || backPic[i][1] != roomId) {
				CWACommon.setBackColor(0x2db9c4);
				continue;
			}
			if (backPic[i][2] == 0) {
				backImg = CWATools.createImage("/data/img/", "img_"
						+ backPic[i][3]);
			} else if (backPic[i][2] == 1) {
				CWACommon.setBackColor((backPic[i][3] << 16) |
						(backPic[i][4] << 8) | backPic[i][5]);
			}
			break;
		}
		goldImg = CWATools.createImage("/data/tex/", "gold");
		doorImg = CWATools.createImage("/data/img/", "img_10023");
	}

	/**
	 * Snapshots the current map and the world's back layer into a screen-sized image that
	 * GameBattle uses as its background.
	 */
	public void initBattleBack() {
		GameBattle.getInstance().battleBackGround = Image.createImage(
				CWACommon.getWidth(), CWACommon.getHeight());
		Graphics battlebuffer = GameBattle.getInstance().battleBackGround
				.getGraphics();
		world.renderMap(CWAMap.getInstance().mg);
		battlebuffer.drawImage(CWAMap.getInstance().mapBuffer,
				CWAMap.getInstance().offX, CWAMap.getInstance().offY,
				Graphics.LEFT | Graphics.TOP);
		world.renderBack(battlebuffer);
	}

	/**
	 * Creates the bubble sprite once with the given action. Later calls only move it and change
	 * its target, so act has no effect while a bubble exists. removeBq clears it.
	 */
	public void initBq(byte act, int x, int y, CWASprActor followTarger) {
		if (bqSprActor == null) {
			bqSprActor = new CWASprActor();
			bqSprActor.initSprite(259, false);
			bqSprActor.sprite.setAction(act, (byte) -1);
			world.addActor(bqSprActor);
			bqSprActor.reCallImage();
			bqSprActor.layer = 0;
			bqSprActor.start();
		}
		bqSprActor.setPosition(x, y);
		bqSprActor.setTarget(followTarger);
	}

	public void initCamera() {
		camera.setTargetCamera(gameplayer, cameraW, cameraH, true);
		world.setCamera(camera);
		world.update();
	}

	/**
	 * Creates the follower once from a sprite index. It stays out of the world until addFollow
	 * runs. loadPlayer calls this with the saved sprite index.
	 */
	public void initFollow(int nextIndex) {
		if (followSp == null) {
			followSp = new CWASprActor();
			followSp.initSprite(nextIndex, false);
			followSp.reCallImage();
			followSp.layer = 1;
		}
	}

	/**
	 * Uses the mapId from initRoom. The name string id is mapIndex[sceneId] + 384 + roomId; scene
	 * 1 room 3 gives 2 + 384 + 3 = 389, the same id miniMapData uses for that room.
	 */
	public void initMap() {
		mapName = STR(mapIndex[sceneId] + 384 + roomId);
		map.initMap(mapId);
		map.setScreen(0, 0);
		world.setMap(map);
	}

	/**
	 * Builds the room's track list and decides whether event music applies. The list holds each
	 * event's two tracks, then the background track, then track 4 when wild pets live here. With
	 * two events and pets it is {back0, battle0, back1, battle1, backMedia, 4}.
	 */
	public void initMusic() {
		mediaArray = null;
		mediaArray = CWATools.getByte2DArray(CWATools.getInputStream("/data/script/media.mid"));
		byte curEventId = mediaArray[getMapId(sceneId, roomId)][0];
		// Event music applies unless the gating event id is -1 or that event's state in eventState
		// is already 3.
		if (curEventId == -1) {
			isEventMedia = false;
		} else if (_event.eventState[getMapId(sceneId, roomId)][curEventId] == 3) {
			isEventMedia = false;
		} else {
			isEventMedia = true;
		}
		backMedia = mediaArray[getMapId(sceneId, roomId)][1];
		eventNum = mediaArray[getMapId(sceneId, roomId)][3];
		byte[] place;
		if (eventNum == -1) {
			// havePetEnemy reads petArea, so initPetArea must already have run.
			if (!havePetEnemy()) {
				place = new byte[] { backMedia };
			} else {
				place = new byte[] { backMedia, 4 };
			}
		} else {
			if (!havePetEnemy()) {
				place = new byte[eventNum * 2 + 1];
				for (int i = 0; i < eventNum; i++) {
					place[i * 2] = mediaArray[getMapId(sceneId, roomId)][i * 3
							+ 4 + 1];
					place[i * 2 + 1] = mediaArray[getMapId(sceneId, roomId)][i
							* 3 + 4 + 2];
				}
				place[eventNum * 2] = backMedia;
			} else {
				place = new byte[eventNum * 2 + 2];
				for (int i = 0; i < eventNum; i++) {
					place[i * 2] = mediaArray[getMapId(sceneId, roomId)][i * 3
							+ 4 + 1];
					place[i * 2 + 1] = mediaArray[getMapId(sceneId, roomId)][i
							* 3 + 4 + 2];
				}
				place[eventNum * 2] = backMedia;
				place[eventNum * 2 + 1] = 4;
			}
			// Keeps the triples for mediaId. When eventNum is -1 the previous room's copy stays in
			// place, but mediaId checks eventNum first.
			eventMedia = new byte[eventNum * 3];
			System.arraycopy(mediaArray[getMapId(sceneId, roomId)], 4,
					eventMedia, 0, eventNum * 3);
		}
		if (cMediaControl == null) {
			cMediaControl = new CWAMediaControl(7, -1, (byte) 0, "/data/sound/");
		}
		cMediaControl.initsndMusic(place);
		cMediaControl.setVolumeValuse(GameManager.getInstance().volume);
	}

	/**
	 * Records the laser area only for NPCs of actorType 0 and npcType 14; npc must already be
	 * built by initRoom.
	 */
	public void initNpcLaser() {
		for (int i = 0; i < npc.length; i++) {
			if (npc[i].actorType == 0
					&& npc[i].npcType == 14) {
				npc[i].recordCountLaserArea();
			}
		}
	}

	/**
	 * Splits the current room's four-value groups by terrain code; groups with other codes are
	 * dropped. The groups are appended to the static vectors, which only release empties.
	 */
	public void initPetArea() {
		petArea = CWATools.getShort2DArray(CWATools
				.getInputStream("/data/script/petArea.mid"));
		if (havePetEnemy()) {
			int[] areas = new int[petArea[mapIndex[sceneId] + roomId].length - 5];
			for (int i = 0; i < areas.length; i++) {
				areas[i] = petArea[mapIndex[sceneId] + roomId][i + 5];
			}
			for (int i = 0; i < areas.length / 4; i++) {
				int[] area = new int[4];
				switch (areas[1 + i * 4]) {
				case 2:
					System.arraycopy(areas, i * 4, area, 0, area.length);
					mapWater.addElement(area);
					break;
				case 4:
					System.arraycopy(areas, i * 4, area, 0, area.length);
					mapSand.addElement(area);
					break;
				case 1:
					System.arraycopy(areas, i * 4, area, 0, area.length);
					mapWall.addElement(area);
					break;
				case 0:
					System.arraycopy(areas, i * 4, area, 0, area.length);
					mapGround.addElement(area);
					break;
				}
			}
		}
	}

	public void initPlayer() {

		// With no save, the player starts at playerX/playerY.
		if (!gameplayer.isInit) {
			if (isHaveSms) {
				loadPlayer(gameplayer);
			} else {
				gameplayer.init(new short[] { playerX, playerY, faceDir, 4, 4,
						8, 40, 100, 0 });
			}
		} else {
			// After a door, the player is snapped down to a multiple of gameplayer.getProp(2); for
			// example 250 with 16 gives 240. The player then faces the door's playerDirection and
			// moves out by moveDistance(24) for sprite 222 or moveDistance(32) for others.
			if (doorId > -1) {
				int x = npc[doorId].actorX
						- npc[doorId].actorX
						% gameplayer.getProp((byte) 2);
				int y = npc[doorId].actorY
						- npc[doorId].actorY
						% gameplayer.getProp((byte) 2);
				gameplayer.setPosition(x, y);
				gameplayer.shadowActor.setPosition(x, y);

				gameplayer.setState((byte) 0, npc[doorId].playerDirection);

				if (npc[doorId].sprite.sprIndex == 222) {
					gameplayer.moveDistance(24);
				} else {
					gameplayer.moveDistance(32);
				}
			} else {
				gameplayer.init(new short[] { playerX, playerY, faceDir, 4, 4,
						8, 40, 100, 0 });
			}
		}
		// The player is added, given the passometer and started before the follower is attached to
		// it.
		world.addActor(gameplayer);
		gameplayer.openPassometer();
		gameplayer.start();
		addFollow(gameplayer);
		if (backImg != null) {
			gameplayer.setReflection(false);
		} else {
			gameplayer.setReflection(true);
		}
	}

	/**
	 * Loads the room's ride row into pokHavePet and dismounts if the current ride is not allowed
	 * here. It then records which mini map and which road and boat markers belong to the room,
	 * using -1 when a table has no entry.
	 */
	public void initRidePet() {
		InputStream is = CWATools.getInputStream("/data/script/petRide.mid");
		gameplayer.pokHavePet = CWATools.getByte2DArray(is)[mapIndex[sceneId] + roomId];
		if (gameplayer.rideIndex >= 0
				&& !gameplayer.canRidePet(gameplayer.rideIndex)) {
			gameplayer.downPet();
		}
		miniMapId = gameplayer.pokHavePet[4];
		roadIndex = -1;
		for (byte i = 0; i < roadData.length / AREADATA; i++) {
			if (sceneId != roadData[i * AREADATA]
					|| roomId != roadData[i * AREADATA + 1]) {
				continue;
			}
			roadIndex = i;
			break;
		}
		boatIndex = -1;
		for (byte i = 0; i < boatData.length / AREADATA; i++) {
			if (sceneId != boatData[i * AREADATA]
					|| roomId != boatData[i * AREADATA + 1]) {
				continue;
			}
			boatIndex = i;
			break;
		}
	}

	/**
	 * Recreates the array after deleteRms and opens any missing store by its RMS_STR name.
	 */
	public void initRms() {
		if (petRms == null) {
			petRms = new CWARms[10];
		}
		for (int i = 0; i < petRms.length; i++) {
			if (petRms[i] == null) {
				petRms[i] = new CWARms(RMS_STR[i], 1);
			}
		}
	}

	/**
	 * Reads the block for one room from scene_<sceneIndex>.mid: a table of block sizes, then the
	 * dialog strings, map name, map id, NPC records, NPC names and the event block passed to
	 * _event.init. The file is chosen by the parameters, but the per-map tables are indexed by the
	 * sceneId and roomId fields, so callers must pass the same values. Any exception stops the
	 * read and is only printed.
	 */
	public void initRoom(int sceneIndex, int roomIndex, String massage_path) {

		String path = massage_path + "scene_" + sceneIndex + ".mid";
		try {

			InputStream input = AndroidUtil
					.getResourceAsStream(path);
			DataInputStream dataInput = new DataInputStream(input);
			int i, k;
			short length = dataInput.readShort();
			short[] m = new short[length];
			for (i = 0; i < length; i++) {
				m[i] = dataInput.readShort();
			}
			int sum = 0;
			// Skips the blocks of earlier rooms; sizes {120, 80, 60} with room 2 skip 200 bytes.
			for (int j = 0; j < roomIndex; j++) {
				sum += m[j];
			}
			dataInput.skipBytes(sum);
			short scriptNum = dataInput.readShort();
			String[] scriptString = null;
			if (scriptNum > 0) {
				scriptString = new String[scriptNum];
				for (i = 0; i < scriptNum; i++) {
					short talkLen = dataInput.readShort();
					StringBuffer talk = new StringBuffer();
					// Each character is two bytes, high byte first.
					for (k = 0; k < talkLen; k++) {
						talk.append((char) ((dataInput.read() << 8) | (dataInput
								.read() & 0xFF)));
					}
					scriptString[i] = talk.toString();
				}
			}
			dialog = scriptString;

			int mapNum = dataInput.readByte();
			StringBuffer mapCs = new StringBuffer();
			for (i = 0; i < mapNum; i++) {
				mapCs.append((char) ((dataInput.read() << 8) | (dataInput
						.read() & 0xFF)));
			}
			mapId = dataInput.readShort();

			npcItemIndex = 0;
			npcName = null;
			dataInput.readShort();
			short npcSum = dataInput.readShort();

			boolean[] flag = new boolean[2];

			// flag[0] and flag[1] mark a first visit for the state and position tables. On a first
			// visit the file values are recorded; otherwise the saved values replace them.
			if (npcObject[getMapId(sceneId, roomId)] == null) {
				npcObject[getMapId(sceneId, roomId)] = new byte[npcSum][3];
				flag[0] = true;
			}

			// Scene 9 always starts NPCs at their file positions.
			if (sceneId == 9) {
				npcPos[getMapId(sceneId, roomId)] = null;
			}

			if (npcPos[getMapId(sceneId, roomId)] == null) {
				npcPos[getMapId(sceneId, roomId)] = new short[npcSum][2];
				flag[1] = true;
			}

			if (npcSum > 0) {
				npc = new GameNpc[npcSum];
				for (int k1 = 0; k1 < npcSum; k1++) {
					try {

						npc[k1] = new GameNpc();

						// The leading short sizes npcData, and each type then reads its own extra
						// fields. The length must cover the highest index that type writes, which
						// is 12 for types 0 and 2.
						short[] npcData = new short[dataInput.readShort()];
						npcData[0] = dataInput.readByte();
						npcData[1] = dataInput.readShort();
						npcData[2] = dataInput.readShort();
						npcData[3] = dataInput.readShort();
						npcData[4] = dataInput.readShort();
						npcData[5] = dataInput.readByte();
						npcData[6] = dataInput.readByte();
						switch (npcData[0]) {
						// Type 0 persists values 2 and 5. When value 6 is 6 or 7, the file's value
						// 2 wins even on a return visit.
						case 0:
							npcData[7] = dataInput.readByte();
							npcData[8] = dataInput.readByte();
							npcData[9] = dataInput.readByte();
							npcData[10] = dataInput.readByte();
							npcData[11] = dataInput.readShort();
							npcData[12] = dataInput.readShort();
							if (flag[0]) {
								npcObject[getMapId(sceneId, roomId)][k1][0] = (byte) npcData[2];
								npcObject[getMapId(sceneId, roomId)][k1][1] = (byte) npcData[5];
							} else {
								if (npcData[6] != 7
										&& npcData[6] != 6) {
									npcData[2] = npcObject[getMapId(sceneId,
											roomId)][k1][0];
								}
								npcData[5] = npcObject[getMapId(sceneId, roomId)][k1][1];
							}
							if (flag[1]) {
								npcPos[getMapId(sceneId, roomId)][k1][0] = npcData[3];
								npcPos[getMapId(sceneId, roomId)][k1][1] = npcData[4];
							} else {
								npcData[3] = npcPos[getMapId(sceneId, roomId)][k1][0];
								npcData[4] = npcPos[getMapId(sceneId, roomId)][k1][1];
							}

							// On a return visit, an NPC whose value 6 is 1 gets its saved
							// direction and state back. On the first visit its initial facing is
							// recorded instead.
							if (npcData[1] != 324) {
								npc[k1].init(npcData, k1);
								if (!flag[0]) {
									if (npcData[6] == 1) {
										if (npcData[6] != 7
												&& npcData[6] != 6) {
											npcData[2] = npcObject[getMapId(
													sceneId, roomId)][k1][0];
										}
										npc[k1].setActorDir(npcObject[getMapId(
												sceneId, roomId)][k1][2]);
										npc[k1].setState((byte) npcData[2]);
									}
								} else {
									npcObject[getMapId(sceneId, roomId)][k1][2] = npc[k1].faceDir;
								}
							}
							break;
						// Type 1 keeps saved values only for records whose value 6 is 3.
						case 1:
							npcData[7] = dataInput.readByte();
							npcData[8] = dataInput.readShort();
							npcData[9] = dataInput.readShort();
							npcData[10] = dataInput.readShort();
							if (flag[0]) {
								if (npcData[6] == 3) {
									npcObject[getMapId(sceneId, roomId)][k1][0] = (byte) npcData[2];
									npcObject[getMapId(sceneId, roomId)][k1][1] = (byte) npcData[5];
								}
							}
							if (npcData[6] == 3) {
								npcData[2] = npcObject[getMapId(sceneId,
										roomId)][k1][0];
								npcData[5] = npcObject[getMapId(sceneId, roomId)][k1][1];
							}
							npc[k1].init(npcData, k1);
							break;
						// Type 2 reads five extra bytes only when value 7 is 1.
						case 2:
							npcData[7] = dataInput.readShort();
							if (npcData[7] == 1) {
								npcData[8] = dataInput.readByte();
								npcData[9] = dataInput.readByte();
								npcData[10] = dataInput.readByte();
								npcData[11] = dataInput.readByte();
								npcData[12] = dataInput.readByte();
							}
							npc[k1].init(npcData, k1);
							break;
						// Type 3 persists only value 2.
						case 3:
							npcData[7] = dataInput.readByte();
							npcData[8] = dataInput.readByte();
							npcData[9] = dataInput.readByte();
							npcData[10] = dataInput.readShort();
							npcData[11] = dataInput.readShort();
							if (flag[0]) {
								npcObject[getMapId(sceneId, roomId)][k1][0] = (byte) npcData[2];
							} else {
								npcData[2] = npcObject[getMapId(sceneId,
										roomId)][k1][0];
							}
							npc[k1].init(npcData, k1);
							break;
						default:
							break;
						}
					} catch (Exception e) {
						System.out.println(" k = " + k1 + " e = " + e);
					}

				}
				// NPC names come as a count, then for each name a byte length and two bytes per
				// character. They are read only when the room has NPCs.
				length = dataInput.readShort();
				npcName = new String[length];
				for (i = 0; i < length; i++) {
					StringBuffer npcS = new StringBuffer();
					byte count = dataInput.readByte();
					for (k = 0; k < count; k++) {
						npcS.append((char) ((dataInput.readByte() << 8) | (dataInput
								.readByte() & 0xFF)));
					}
					npcName[i] = npcS.toString();
				}
			}
			bug = 1;
			length = dataInput.readShort();
			bug = 2;

			// The event block is read from the same stream in place, so it has to be read before
			// the stream is closed.
			if (length > 0) {
				_event.init(dataInput, sceneId, roomId, length, scriptString);
			}
			dataInput.close();
			input.close();

		} catch (Exception ex) {
			System.out.println(" initRoom = " + ex + " bug = " + bug);
		}
	}

	/**
	 * Prepares a wild battle. It sets mode and type 0 and takes the background snapshot while the
	 * world is still current. It then stops the player, refills the passometer, switches the
	 * manager to state 12 and plays track 4.
	 */
	public void intoBattle() {
		GameBattle.getInstance().playMode = 0;
		GameBattle.getInstance().battleType = 0;
		initBattleBack();
		gameplayer.setState((byte) 0, gameplayer.faceDir);
		gameplayer.passometer = gameplayer.getPassometer();
		GameManager.getInstance().setState((byte) 12);
		cMediaControl.soundPlay(4, 1);
	}

	/**
	 * A pending event talk takes priority and is turned into begainTalk; otherwise the touched NPC
	 * answers. NPCs with sprite index up to 85 turn to face the player (player 0 gives NPC 2, 1
	 * gives 3, 2 gives 0, 3 gives 1) and keep preFaceDir, so the dialog end can turn them back.
	 * Sprite 17 opens the exchange screen (state 27), and other NPCs open dialog state 23. Any
	 * speech bubble is removed.
	 */
	public void keyDialog() {
		gameplayer.setState((byte) 0, gameplayer.faceDir);
		if (GameEvent.eventTalk) {
			GameEvent.begainTalk = true;
			GameEvent.eventTalk = false;
		} else {
			if (npc[collNpc].sprite.sprIndex <= 85) {
				npc[collNpc].preFaceDir = npc[collNpc].faceDir;
				switch (gameplayer.faceDir) {
				case 0:
					npc[collNpc].setActorDir((byte) 2);
					break;
				case 1:
					npc[collNpc].setActorDir((byte) 3);
					break;
				case 2:
					npc[collNpc].setActorDir((byte) 0);
					break;
				case 3:
					npc[collNpc].setActorDir((byte) 1);
					break;
				}
				npc[collNpc].setState((byte) 0);
			}
			if (npc[collNpc].sprite.sprIndex == 17) {
				_gui._ui_index_4 = 0;
				setState((byte) 27);
			} else {
				setState((byte) 23);
			}
		}
		getInstance().removeBq(0);
	}

	/**
	 * Advances the teaching steps that wait for a confirm key, while updateTeach advances the
	 * others. For teachId 3, steps 0 and 1 run in updateTeach, step 2 here, steps 3 to 5 in
	 * updateTeach, step 6 here and step 7 in updateTeach.
	 */
	public void keyTeach() {
		switch (teachId) {
		case 1:
			if (teachStep == 2 || teachStep == 7) {
				teachStep++;
			} else if (teachStep == 5) {
				setTeachKey(1, 2);
				teachStep++;
			} else if (teachStep == 9) {
				// The last step of teachId 1 marks the current event done (state 3), both in the
				// saved table and in the live event object.
				teachStep++;
				_event.eventState[getMapId(sceneId, roomId)][_event.getCurEventId()] = 3;
				if (_event.roomEvent != null) {
					_event.roomEvent[_event.getCurEventId()].setState((byte) 3);
				}
			}
			break;
		case 3:
			if (teachStep == 6 || teachStep == 2) {
				teachStep++;
			}
			break;
		case 4:
			if (teachStep == 2) {
				setTeachKey(1, 5);
				teachStep++;
			} else if (teachStep == 4) {
				teachStep++;
			} else if (teachStep == 6) {
				_gui.taskTips("按#2右软键#0返回");
				setTeachKey(1, -1);
				setTeachKey(0, 2);
				teachStep++;
			}
			break;
		case 6:
			if (teachStep == 3) {
				// Finds the consumable with id 14 in the bag list, where balls come first. Its
				// list index is pokBall.size() plus its place among the consumables; with 3 balls
				// and the item second among consumables, the teach key is 4.
				for (int i = 0; i < gameplayer.pokConsumable.size()
						+ gameplayer.pokBall.size(); i++) {
					if (i >= gameplayer.pokBall.size()) {
						if (gameplayer.pokConsumable.size() <= 0) {
							break;
						}
						if (((int[]) gameplayer.pokConsumable.elementAt(i
								- gameplayer.pokBall.size()))[0] == 14) {
							setTeachKey(1, i);
							break;
						}
					}
				}
				teachStep++;
			} else if (teachStep == 6 || teachStep == 10) {
				teachStep++;
			} else if (teachStep == 8) {
				// Step 8 waits until canKeyIndex accepts the current index.
				if (canKeyIndex(_gui._ui_index_1, 1)) {
					_gui.taskTips("请选择#2宠物蛋#0进行孵化");
					setTeachKey(2, 0);
					setTeachKey(1, 0);
					teachStep++;
				}
			}
			break;
		}
	}

	/**
	 * Reads record 0 of store 5 into cntSms byte by byte. On an IOException the array may be
	 * partly filled and false is returned.
	 */
	public boolean loadCntSms() {
		boolean isLoad = false;
		ByteArrayInputStream bis;
		DataInputStream dis;
		try {
			bis = new ByteArrayInputStream(petRms[5].getRecords(0));
			dis = new DataInputStream(bis);

			for (int i = 0; i < cntSms.length; i++) {
				cntSms[i] = dis.readByte();
			}
			bis.close();
			dis.close();
			isLoad = true;
		} catch (IOException e) {
		}
		return isLoad;
	}

	/**
	 * Replaces the consumable list from store 8. The layout is an int count, then for each item an
	 * int length and that many ints, which is what saveConItem writes.
	 */
	public boolean loadConItem() {
		boolean isLoad = false;
		ByteArrayInputStream bis;
		DataInputStream dis;
		try {
			bis = new ByteArrayInputStream(petRms[8].getRecords(0));
			dis = new DataInputStream(bis);
			int consSize = dis.readInt();
			gameplayer.pokConsumable.removeAllElements();
			for (int i = 0; i < consSize; i++) {
				int[] temp = new int[dis.readInt()];
				for (int j = 0; j < temp.length; j++) {
					temp[j] = dis.readInt();
				}
				gameplayer.pokConsumable.addElement(temp);
			}
			bis.close();
			dis.close();
			isLoad = true;
		} catch (IOException e) {
		}
		return isLoad;
	}

	/**
	 * Reads store 2 in saveEvent's order: one length byte per eventState row (-1 for null) with
	 * its bytes, the two quest indexes, a short pair per branch quest, then an optional date
	 * record and gameTimes. The row count comes from the current eventState array, so that array
	 * must have the size used when saving.
	 */
	public boolean loadEvent() {
		boolean isLoad = false;
		ByteArrayInputStream bis;
		DataInputStream dis;
		try {
			bis = new ByteArrayInputStream(petRms[2].getRecords(0));
			dis = new DataInputStream(bis);
			for (int i = 0; i < _event.eventState.length; i++) {
				byte size = dis.readByte();
				if (size == -1) {
					_event.eventState[i] = null;
				} else {
					_event.eventState[i] = new byte[size];
					for (int j = 0; j < _event.eventState[i].length; j++) {
						_event.eventState[i][j] = dis.readByte();
					}
				}
			}
			GameEvent.mainQuestIndex = dis.readByte();
			GameEvent.branchQuestIndex = dis.readByte();
			for (int i = 0; i < GameEvent.branchQuestIndex; i++) {
				GameEvent.taskNum[i][0] = dis.readShort();
				GameEvent.taskNum[i][1] = dis.readShort();
			}
			byte size = dis.readByte();
			if (size != -1) {
				int[] recordDate = new int[size];
				int[] realDate = new int[size];
				int[] curDate = _event.getDate();
				for (int i = 0; i < recordDate.length; i++) {
					recordDate[i] = dis.readInt();
				}
				_event.setRecordDate(recordDate);
				boolean isPass = false;
				// gameTimes is reset when any of the first three current date fields is greater
				// than the recorded one, or when field 3 is at least 20 higher. The record itself
				// is kept unchanged through setRecordDate.
				if (curDate[0] > recordDate[0] || curDate[1] > recordDate[1] || curDate[2] > recordDate[2] || curDate[3] - recordDate[3] >= 20) {
					isPass = true;
				}
				_event.gameTimes = dis.readByte();
				if (isPass) {
					_event.gameTimes = 0;
				}
			}
			// Because this sets isPlayer, a save that has event data makes init take the
			// initPlayer branch.
			isPlayer = true;
			bis.close();
			dis.close();
			isLoad = true;
		} catch (IOException e) {
		}
		return isLoad;
	}

	/**
	 * Zeroes gold and badges before adding the two saved ints.
	 */
	public boolean loadGold() {
		boolean issave = false;
		ByteArrayInputStream bis;
		DataInputStream dis;
		try {
			bis = new ByteArrayInputStream(petRms[6].getRecords(0));
			dis = new DataInputStream(bis);
			gameplayer.setGold(0);
			gameplayer.setBadge(0);
			gameplayer.addGold(dis.readInt());
			gameplayer.addBadge(dis.readInt());
			bis.close();
			dis.close();
			issave = true;
		} catch (IOException e) {
		}
		return issave;
	}

	public boolean loadPetBall() {
		boolean isLoad = false;
		ByteArrayInputStream bis;
		DataInputStream dis;
		try {
			bis = new ByteArrayInputStream(petRms[9].getRecords(0));
			dis = new DataInputStream(bis);
			int size = dis.readInt();
			gameplayer.pokBall.removeAllElements();
			for (int i = 0; i < size; i++) {
				int[] temp = new int[dis.readInt()];
				for (int j = 0; j < temp.length; j++) {
					temp[j] = dis.readInt();
				}
				gameplayer.pokBall.addElement(temp);
			}
			bis.close();
			dis.close();
			isLoad = true;
		} catch (IOException e) {
		}
		return isLoad;
	}

	/**
	 * Reads store 0 in savePlayer's order. The pet, consumable and ball stores are loaded in the
	 * middle, where savePlayer writes them, and gold is loaded after the task items. loadPokPet
	 * must come before the level-up indexes, because those look up party pets.
	 */
	public boolean loadPlayer(GamePlayer player) {
		ByteArrayInputStream bis;
		DataInputStream dis;
		byte dir;
		try {

			bis = new ByteArrayInputStream(petRms[0].getRecords(0));
			dis = new DataInputStream(bis);
			// The position goes into playerX/playerY and the direction into a local, and both are
			// applied by player.init at the end.
			playerX = dis.readShort();
			playerY = dis.readShort();
			dir = dis.readByte();
			for (int i = 0; i < player.pokBadge.length; i++) {
				for (int j = 0; j < player.pokBadge[i].length; j++) {
					player.pokBadge[i][j] = dis.readByte();
				}
			}
			for (int i = 0; i < player.pokRidePet.length; i++) {
				player.pokRidePet[i] = dis.readByte();
			}
			for (int i = 0; i < player.pokPetMap.length; i++) {
				for (int j = 0; j < player.pokPetMap[i].length; j++) {
					player.pokPetMap[i][j] = dis.readByte();
				}
			}
			for (int i = 0; i < player.pokPetNum.length; i++) {
				player.pokPetNum[i] = dis.readByte();
			}
			for (int i = 0; i < player.pokPetType.length; i++) {
				for (int j = 0; j < player.pokPetType[i].length; j++) {
					gameplayer.pokPetType[i][j] = dis.readByte();
				}
			}

			gameplayer.pokPetRare = dis.readByte();
			gameplayer.pokPetGodz = dis.readByte();
			gameplayer.pokPetTypeNum = dis.readByte();
			gameplayer.hatchPetNum = dis.readByte();
			for (int i = 0; i < gameplayer.hatchPet.length; i++) {
				gameplayer.hatchPet[i] = dis.readByte();
			}

			loadPokPet();
			loadConItem();
			loadPetBall();
			int size = dis.readInt();
			int[] temp;
			player.pokAmulet.removeAllElements();
			for (int i = 0; i < size; i++) {
				temp = new int[dis.readInt()];
				for (int j = 0; j < temp.length; j++) {
					temp[j] = dis.readInt();
				}
				player.pokAmulet.addElement(temp);
			}

			size = dis.readInt();
			player.pokMatertal.removeAllElements();
			for (int i = 0; i < size; i++) {
				temp = new int[dis.readInt()];
				for (int j = 0; j < temp.length; j++) {
					temp[j] = dis.readInt();
				}
				player.pokMatertal.addElement(temp);
			}

			size = dis.readInt();
			player.pokSpecial.removeAllElements();
			for (int i = 0; i < size; i++) {
				temp = new int[dis.readInt()];
				for (int j = 0; j < temp.length; j++) {
					temp[j] = dis.readInt();
				}
				player.pokSpecial.addElement(temp);
			}

			for (int i = 0; i < player.taskItem.length; i++) {
				player.taskItem[i] = dis.readBoolean();
			}

			loadGold();

			if (VectorlvUp == null) {
				VectorlvUp = new Vector();
			}
			VectorlvUp.removeAllElements();
			// Saved party slot indexes: each pet that exists gets setPreLevelProp and joins
			// VectorlvUp.
			byte vectorSize = dis.readByte();
			int[] curPar = new int[vectorSize];
			for (int i = 0; i < curPar.length; i++) {
				curPar[i] = dis.readByte();
				if (gameplayer.pokPet[curPar[i]] != null) {
					gameplayer.pokPet[curPar[i]].setPreLevelProp();
					VectorlvUp.addElement(gameplayer.pokPet[curPar[i]]);
				}
			}
			for (int i = 0; i < exchange.length; i++) {
				exchange[i] = dis.readBoolean();
			}

			// -1 means no follower; any other value rebuilds the follower from its sprite index.
			byte followIndex = dis.readByte();
			if (followIndex != -1) {
				initFollow(followIndex);
			}
			gameplayer.isReloading = dis.readByte();
			eggExp = dis.readInt();
			isEvoleTip = dis.readBoolean();
			// Saved play time is added to totalGTime rather than replacing it.
			GameManager.getInstance().totalGTime += dis.readLong();
			player.rideIndex = dis.readByte();

			player.init(new short[] { playerX, playerY, dir, 4, 4, 8, 40, 100, 0 });
			bis.close();
			dis.close();
			return true;
		} catch (IOException ex) {
			System.out.println(" loadplayer  ex = " + ex);
			return false;
		}
	}

	/**
	 * Clears the party slots up to the old size, then adds each saved pet. A field 4 of -1 is
	 * replaced by getRandom with both bounds set to DataBase[0][id][3]. The bank is rebuilt the
	 * same way but kept as raw arrays.
	 */
	public boolean loadPokPet() {
		boolean issave = false;
		ByteArrayInputStream bis;
		DataInputStream dis;
		try {
			bis = new ByteArrayInputStream(petRms[7].getRecords(0));
			dis = new DataInputStream(bis);
			int size = dis.readByte();
			for (int i = 0; i < gameplayer.pokPetSize; i++) {
				gameplayer.pokPet[i] = null;
			}
			gameplayer.pokPetSize = 0;
			for (int i = 0; i < size; i++) {
				int[] pokData = new int[dis.readInt()];
				for (int j = 0; j < pokData.length; j++) {
					pokData[j] = dis.readInt();
				}
				if (pokData[4] == -1) {
					pokData[4] = CWATools.getRandom(
							CWADataManager.DataBase[0][pokData[0]][3],
							CWADataManager.DataBase[0][pokData[0]][3]);
				}
				gameplayer.addPokPet(pokData);
			}
			gameplayer.pokPetBank.removeAllElements();
			int bankSize = dis.readInt();
			for (int i = 0; i < bankSize; i++) {
				int[] pokData = new int[dis.readInt()];
				for (int j = 0; j < pokData.length; j++) {
					pokData[j] = dis.readInt();
				}
				if (pokData[4] == -1) {
					pokData[4] = CWATools.getRandom(
							CWADataManager.DataBase[0][pokData[0]][3],
							CWADataManager.DataBase[0][pokData[0]][3]);
				}
				gameplayer.pokPetBank.addElement(pokData);
			}
			bis.close();
			dis.close();
			issave = true;
		} catch (IOException e) {
		}
		return issave;
	}

	/**
	 * Reads the start flags. A missing or unreadable record sets isHaveSms false, so init starts a
	 * new game, and the method returns false. Store 3 is opened here if needed, so this can run
	 * before initRms.
	 */
	public boolean loadRms() {
		boolean isLoad = true;
		ByteArrayInputStream bis;
		DataInputStream dis;
		if (petRms[3] == null) {
			petRms[3] = new CWARms(RMS_STR[3], 1);
		}
		try {
			bis = new ByteArrayInputStream(petRms[3].getRecords(0));
			dis = new DataInputStream(bis);

			isHaveSms = dis.readBoolean();
			isPlayer = dis.readBoolean();
			isLearn = dis.readBoolean();
			haveLearn = dis.readByte();

			bis.close();
			dis.close();
		} catch (IOException e) {
			isHaveSms = false;
			isLoad = false;
		}
		return isLoad;
	}

	public boolean loadSMS() {
		boolean isLoad = false;
		ByteArrayInputStream bis;
		DataInputStream dis;
		try {
			bis = new ByteArrayInputStream(petRms[4].getRecords(0));
			dis = new DataInputStream(bis);
			isSMSCheck = dis.readBoolean();
			bis.close();
			dis.close();
			isLoad = true;
		} catch (IOException e) {
		}
		return isLoad;
	}

	/**
	 * Reads sceneId and roomId, then npcObject and npcPos in saveScene's layout: a short per map
	 * (-1 for null), then a byte length per NPC (-1 for null) and its values. The outer counts
	 * come from the arrays' current lengths, so both must already be allocated at 127, as init
	 * does.
	 */
	public boolean loadScene() {
		short lenght;
		boolean isSave = true;
		ByteArrayInputStream bis;
		DataInputStream dis;
		try {
			bis = new ByteArrayInputStream(petRms[1].getRecords(0));
			dis = new DataInputStream(bis);

			sceneId = dis.readInt();
			roomId = dis.readInt();

			for (int i = 0; i < npcObject.length; i++) {
				lenght = dis.readShort();
				if (lenght == -1) {
					npcObject[i] = null;
					continue;
				}
				npcObject[i] = new byte[lenght][];

				for (int j = 0; j < npcObject[i].length; j++) {
					byte len = dis.readByte();
					if (len == -1) {
						npcObject[i][j] = null;
					} else {
						npcObject[i][j] = new byte[len];
						for (int k = 0; k < npcObject[i][j].length; k++) {
							npcObject[i][j][k] = dis.readByte();
						}
					}
				}
			}
			for (int i = 0; i < npcPos.length; i++) {
				lenght = dis.readShort();
				if (lenght == -1) {
					npcPos[i] = null;
					continue;
				}
				npcPos[i] = new short[lenght][];
				for (int j = 0; j < npcPos[i].length; j++) {
					byte len = dis.readByte();
					if (len == -1) {
						npcPos[i][j] = null;
					} else {
						npcPos[i][j] = new short[len];
						for (int k = 0; k < npcPos[i][j].length; k++) {
							npcPos[i][j][k] = dis.readShort();
						}
					}
				}
			}
			bis.close();
			dis.close();
		} catch (IOException ex) {
			System.out.println(" sceneId ex = " + ex);
			isSave = false;
		}
		return isSave;
	}

	/**
	 * Returns the back track (mediaId 0) or the battle track (mediaId 1) of the first triple whose
	 * event id matches. It returns -1 when the room has no event music or no triple matches.
	 */
	public byte mediaId(byte eventId, byte mediaId) {
		byte media = -1;
		if (eventNum == -1) {
			return media;
		} else {
			for (int i = 0; i < eventNum; i++) {
				if (eventMedia[i * 3] != eventId) {
					continue;
				}
				switch (mediaId) {
				case 0:
					media = eventMedia[i * 3 + 1];
					break;
				case 1:
					media = eventMedia[i * 3 + 2];
					break;
				}
				break;
			}
			return media;
		}
	}

	/**
	 * Keeps dir when the player can step that way; otherwise it picks another direction toward the
	 * target tile (x, y), where player tiles are positions divided by pro. It picks 3 when the
	 * target x is smaller, 1 when it is larger, 2 when the target y is smaller and 0 when it is
	 * larger, never the blocked one. For blocked dir 0 with player tile (4, 9) and target (4, 2),
	 * x is equal and the player's y is larger, so the result is 2.
	 */
	public byte move(byte dir, int pro, int x, int y) {
		switch (dir) {
		case 0:
			if (!gameplayer.canMoveState(dir) || !gameplayer.checkCollNPC()) {
				if (gameplayer.actorX / pro > x) {
					dir = 3;
				} else if (gameplayer.actorX / pro < x) {
					dir = 1;
				} else if (gameplayer.actorY / pro > y) {
					dir = 2;
				}
			}
			break;
		case 1:
			if (!gameplayer.canMoveState(dir) || !gameplayer.checkCollNPC()) {
				if (gameplayer.actorX / pro > x) {
					dir = 3;
				} else if (gameplayer.actorY / pro > y) {
					dir = 2;
				} else if (gameplayer.actorY / pro < y) {
					dir = 0;
				}
			}
			break;
		case 2:
			if (!gameplayer.canMoveState(dir) || !gameplayer.checkCollNPC()) {
				if (gameplayer.actorX / pro > x) {
					dir = 3;
				} else if (gameplayer.actorX / pro < x) {
					dir = 1;
				} else if (gameplayer.actorY / pro < y) {
					dir = 0;
				}
			}
			break;
		case 3:
			if (!gameplayer.canMoveState(dir) || !gameplayer.checkCollNPC()) {
				if (gameplayer.actorX / pro < x) {
					dir = 1;
				} else if (gameplayer.actorY / pro > y) {
					dir = 2;
				} else if (gameplayer.actorY / pro < y) {
					dir = 0;
				}
			}
			break;
		}
		return dir;
	}

	public boolean openMiniMap() {
		boolean canKey = true;
		for (int i = 0; i < miniMap.length; i++) {
			if (miniMap[i] == sceneId) {
				canKey = false;
				break;
			}
		}
		if (canKey) {
			for (byte i = 0; i < miniMapData[miniMapId].length / DATALEN; i++) {
				if (miniMapData[miniMapId][i * DATALEN + 2] != sceneId
						|| miniMapData[miniMapId][i * DATALEN + 3] != roomId) {
					continue;
				}
				miniMapIndex = i;
				break;
			}
			// The target offset centres the room's cell: tempMapX = width / 2 - cellX * 18 - 45,
			// so width 480 with cellX 10 gives 240 - 180 - 45 = 15. tempMapY uses 9 and 22 in the
			// same way.
			tempMapX = (getWidth() >> 1) - miniMapData[miniMapId][miniMapIndex
					* DATALEN]
					* RECT_W - RECT_W * OLD_W / 2;
			tempMapY = (getHeight() >> 1) - miniMapData[miniMapId][miniMapIndex
					* DATALEN + 1]
					* RECT_H - RECT_H * OLD_H / 2;
			openMiniMap = true;
			// The arrows are made once. Arrows 0 and 1 sit at mid width with y 20 and height - 30;
			// arrows 2 and 3 sit at mid height with x 10 and width - 10.
			if (miniArrow == null) {
				miniArrow = new CWASprActor[4];
				for (byte i = 0; i < miniArrow.length; i++) {
					miniArrow[i] = new CWASprActor();
					miniArrow[i].initSprite(223, false);
					if (i <= WHLEN - 1) {
						miniArrow[i].setPosition(getWidth() >> 1,
								(getHeight() - 50) * i + 20);
					} else {
						miniArrow[i].setPosition(i % WHLEN
								* (getWidth() - 20) + 10,
								getHeight() >> 1);
					}
					miniArrow[i].setAction(i, (byte) -1, false);
					setMiniArrow(i);
				}
			}
			// miniMapX/Y are not reset here, so the glide in update starts from the last offset.
			setState((byte) 4);
		} else {
			canKey = false;
			_gui.boxItemTips("该区域没有地图");
		}
		return canKey;
	}

	/**
	 * True in every state except 0, 4, 5, 22, 23, 29 and 33.
	 */
	public boolean pointDir() {
		return (gamestate != 0 && gamestate != 4 &&
				gamestate != 33 && gamestate != 5 && gamestate != 22 &&
				gamestate != 23 && gamestate != 29);
	}

	/**
	 * 屏幕触中事件。
	 * 
	 * @param x
	 *           屏幕的Ｘ坐标。
	 * @param y
	 *           屏幕的Ｙ坐标。
	 */
	public void pointerPressed(int x, int y) {
		
		// Touches are ignored until init or reback has finished.
		if (!loadOver) {
			return;
		}
		oldX = x;
		oldY = y;
		int a;
		if (gamestate == 0) {
			// In free walking, the two 80 x 80 bottom corners belong to the UI control and never
			// move the player.
			if (!CWATools.isCollides(x, y, 0, getHeight() - 80, 80, 80)
					&& !CWATools.isCollides(x, y, getWidth() - 80, getHeight()
							- 80, 80, 80)) {
				// While an event runs, touches go only to the UI control and the base class.
				if (_event.isEventRun()) {
					if (_ui.curControl != null) {
						keyPress = _ui.curControl.PointPress(x, y, 2);
					}
					super.pointerPressed(x, y);
					return;
				}
				// Converts screen to world: subtract the buffer offset, then add the map's
				// top-left world position.
				int curX = x - CWAMap.getInstance().offX; // 点击x
				int curY = y - CWAMap.getInstance().offY; // 点击y
				int leftTopX = CWAMap.getInstance().leftTopX; // 左上真x
				int leftTopY = CWAMap.getInstance().leftTopY; // 左上真y
				int tempX = curX + leftTopX;
				int tempY = curY + leftTopY;
				// Priority order: a tap on the touched NPC opens its dialog; a tap on the player's
				// colliding target acts on it (itemTarget for actorType 3, bombTarget otherwise);
				// else tap-to-walk when walking is allowed; else the tap goes to an open message.
				if (collNpc != -1
						&& gamestate == 0
						&& CWATools.isCollides(tempX, tempY,
								npc[collNpc].actorX, npc[collNpc].actorY,
								npc[collNpc].sprite.getAttData())) {
					npc[collNpc].isClick = true;
					npc[collNpc].colorImg(1);
					keyDialog();
				} else if (gameplayer.target != null
						&& ((GameNpc) gameplayer.target).isColl
						&& CWATools.isCollides(tempX, tempY,
								((GameNpc) gameplayer.target).actorX,
								((GameNpc) gameplayer.target).actorY,
								((GameNpc) gameplayer.target).sprite
										.getAttData())) {
					((GameNpc) gameplayer.target).isClick = true;
					gameplayer.setState((byte) 0,
							gameplayer.faceDir); // stands
					if (((GameNpc) gameplayer.target).actorType == 3) {
						gameplayer.itemTarget();
					} else {
						gameplayer.bombTarget();
					}
				} else if (gameplayer.getRoleState() < 5
						&& !_gui.msgSwitch() && _gui.isCloseMsgWarm()) {
					px = curX;
					py = curY;
					// Tap-to-walk uses the player's property 0 as the tile size and starts only if
					// checkCollTitle accepts the point. The direction is chosen on x first, then
					// y; player tile (5, 7) with tapped tile (5, 3) gives 2. A tap on the player's
					// own tile stops the walk.
					short leftTopW = gameplayer
							.getCurProp((byte) 0);
					int pointX = CWAMap.getInstance().getMapLogTile(
							CWAMap.getInstance().leftTopX + curX,
							CWAMap.getInstance().leftTopY + curY, leftTopW)[0];
					int pointY = CWAMap.getInstance().getMapLogTile(
							CWAMap.getInstance().leftTopX + curX,
							CWAMap.getInstance().leftTopY + curY, leftTopW)[1];
					if (gameplayer.checkCollTitle(CWAMap.getInstance().leftTopX
							+ curX, CWAMap.getInstance().leftTopY + curY,
							pointX, pointY)) {
						if (pointX == gameplayer.actorX / leftTopW
								&& pointY == gameplayer.actorY / leftTopW) {
							gameplayer.setState((byte) 0,
									gameplayer.faceDir);
						} else {
							byte dir = 0;
							if (gameplayer.actorX / leftTopW > pointX) {
								dir = 3;
							} else if (gameplayer.actorX / leftTopW < pointX) {
								dir = 1;
							} else if (gameplayer.actorY / leftTopW > pointY) {
								dir = 2;
							}
							gameplayer.setActorDir(dir);
							gameplayer.setState((byte) 1, dir);
							gameplayer.setPreActorDir(dir);
						}
					}
				} else if ((_gui.msgSwitch() || !_gui.isCloseMsgWarm())
						&& _ui.curControl != null) {
					keyPress = _ui.curControl.PointPress(oldX, oldY, 2);
				}
			} else {
				if (_ui.curControl != null) {
					keyPress = _ui.curControl.PointPress(x, y, 2);
				}
			}
		} else {
			// In menu states a tap becomes key presses that step the current index to the tapped
			// entry.
			key = 0;
			pressY = 0;
			switch (gamestate) {
			case 6:
				a = isTouched(x, y, 1);
				if (a == 10086) {
					break;
				}
				// State 6: a tap one entry past the current index sends -2 once, and two past
				// sends it twice; other taps send nothing here.
				if (a - _gui._ui_index_1 == 1) {
					keyPressed(-2);
				} else if (a - _gui._ui_index_1 == 2) {
					for (int i = 0; i < a - _gui._ui_index_1; i++) {
						keyPressed(-2);
						// Between presses the loop busy-waits 50 ms, holding the calling thread.
						long curTime = System.currentTimeMillis();
						for (; System.currentTimeMillis() - curTime <= 50;) {
							// 等待50毫秒
						}
					}
				}
				break;
			case 8:
				pressY = y;
				a = isTouched(x, y, 0);
				// State 8: areas 4 and 5 send -1 and -2. Other entries move by repeated -4 presses
				// (forward) or -3 presses (back), one per step. A gap of exactly 3 sends a single
				// press the other way instead, so index 0 to 3 is one -3.
				if (a == 4) {
					keyPressed(-1);
				}
				if (a == 5) {
					keyPressed(-2);
				}
				if (a == 10086 || a == 4 || a == 5) {
					break;
				}
				Log.e("", "当前的指针是" + _gui._ui_index_1);
				Log.e("", "选中的nowpoint是" + a);
				if (a - _gui._ui_index_1 > 0) {
					if (a - _gui._ui_index_1 == 3) {
						keyPressed(-3);
						break;
					}
					for (int i = 0; i < a - _gui._ui_index_1; i++) {
						keyPressed(-4);
						long curTime = System.currentTimeMillis();
						for (; System.currentTimeMillis() - curTime <= 50;) {
							// 等待50毫秒
						}
					}
				} else {
					if (a - _gui._ui_index_1 < 0) {
						if ((-a + _gui._ui_index_1) == 3) {
							keyPressed(-4);
							break;
						}
						for (int i = 0; i < -a + _gui._ui_index_1; i++) {
							keyPressed(-3);
							long curTime = System.currentTimeMillis();
							for (; System.currentTimeMillis() - curTime <= 50;) {
								// 等待50毫秒
							}
						}
					}
				}
				break;
			case 10:
				// State 10: any hit in table 4 sends -4.
				a = isTouched(x, y, 4);
				Log.e("", "这个执行了的");
				if (a != 10086)
					keyPressed(-4);
				break;
			}
			Log.e("", "_tui_index_0的值是" + _gui._ui_index_0);
			Log.e("", "_tui_index_1的值是" + _gui._ui_index_1);
			Log.e("", "_tui_index_2的值是" + _gui._ui_index_2);
			Log.e("", "_tui_index_3的值是" + _gui._ui_index_3);
			Log.e("", "_tui_index_4的值是" + _gui._ui_index_4);

			// When key is 0, state 8 passes the touch to the base class and the other states pass
			// it to the UI control.
			if (key == 0) {
				if (gamestate != 8) {
					if (_ui.curControl != null) {
						keyPress = _ui.curControl.PointPress(x, y, 2);
					}
				} else {
					super.pointerPressed(x, y);
				}
			} else {
				Log.e("", "bbbbbbbbbbbbbbbbb");
				super.pointerPressed(oldX, oldY);
			}
		}
	}

	/**
	 * 屏幕放开事件。
	 * 
	 * @param x
	 *           屏幕的Ｘ坐标。
	 * @param y
	 *           屏幕的Ｙ坐标。
	 */
	public void pointerReleased(int x, int y) {
		// The tap marker is cleared before the loadOver check, so it also disappears during
		// loading.
		py = -1;
		px = -1;
		if (!loadOver) {
			return;
		}
		oldY = oldX = -1;
		posX[2] = posX[1] = posX[0] = 0;
		posY[0] = posY[2] = posY[1] = 0;
		// Releases the stored key, lets the base class see the release, and only then drops
		// keyPress.
		keyReleased(key);
		super.pointerReleased(x, y);
		keyPress = false;
	}

	/**
	 * Returns from battle to the world without reloading the room. It rebinds the event and UI
	 * objects, enters state 0, resumes the event's back track or the room's background track, and
	 * closes the battle UI.
	 */
	public boolean reback() {
		_event.setGame(this);
		_gui.setGame(this);
		GameEvent.isfrash = false;
		worldRun = true;
		setState((byte) 0);
		if (isEventMedia) {
			cMediaControl.soundPlay(mediaId(_event.mediaEventId, BACK_MEDIA),
					1);
		} else {
			cMediaControl.soundPlay(backMedia, 1);
		}
		_ui.close("/data/ui/battle.ui");
		loadOver = true;
		return true;
	}

	/**
	 * Frees the room: world, map, NPCs, images, petArea, the encounter and door vectors and any
	 * pending evolution tips. loadOver false stops touch handling, and collNpc -1 drops the NPC
	 * link. The per-map NPC tables and the record stores survive.
	 */
	public void release() {
		world.clear();
		map.release();
		if (npc != null) {
			for (int i = 0; i < npc.length; i++) {
				npc[i].release();
				npc[i] = null;
			}
		}
		npc = null;
		backImg = null;
		goldImg = null;
		petArea = null;
		doorNpc.removeAllElements();
		mapGround.removeAllElements();
		mapWater.removeAllElements();
		mapSand.removeAllElements();
		mapWall.removeAllElements();
		if (vectorEvole != null) {
			vectorEvole.removeAllElements();
			vectorEvole = null;
		}
		_ui.release();
		_event.release();
		loadOver = false;
		collNpc = -1;
		CWAScreenChange.clearBattleNpc();
	}

	/**
	 * Removes the bubble from the world and forgets it, so the next initBq creates a fresh one.
	 */
	public void removeBq(int area) {
		if (bqSprActor != null) {
			world.removeActor(bqSprActor);
			bqSprActor = null;
		}
	}

	public void removeFollow() {
		if (followSp != null) {
			world.removeActor(followSp);
			followSp = null;
		}
	}

	/**
	 * Scans the boss groups that match scene, room and npcId. The first match whose badge state is
	 * 2 returns true; a match with another state keeps the scan going.
	 */
	public boolean removeSpBq(int npcId) {
		boolean rem = false;
		for (int i = 0; i < boss.length / 4; i++) {
			if (boss[i * 4] != sceneId) {
				continue;
			} else if (boss[i * 4 + 1] != roomId) {
				continue;
			} else if (npcId != boss[i * 4 + 2]) {
				continue;
			}
			if (gameplayer.pokBadge[boss[i * 4 + 3]][0] == 2) {
				rem = true;
				break;
			}
		}
		return rem;
	}

	/**
	 * Draws the world into the map buffer through its own Graphics, clears the screen to black and
	 * copies the buffer at its offset. It then adds the mini map in state 4, the UI, and event
	 * overlays unless a message or teaching is showing.
	 */
	public void render(Graphics g) {
		render1(CWAMap.getInstance().mg);
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(CWAMap.getInstance().mapBuffer, CWAMap.getInstance().offX,
				CWAMap.getInstance().offY, Graphics.LEFT | Graphics.TOP);
		if (gamestate == 4) {
			renderMiniMap(g);
		} else {
			pointDir();
		}
		_ui.draw(g);
		if (!_gui.msgSwitch() && !isTeach()) {
			_event.render(g);
		}
	}

	public void render1(Graphics g) {

		// The world layer is redrawn only in states 0, 23 and 33, or once after setState raises
		// _gui.flash. In other menus the buffer keeps the last world picture behind the UI.
		if (gamestate == 0 || gamestate == 33
				|| gamestate == 23 || _gui.flash) {
			backRender(g);
			CWAScreenChange.getInstance().drawStarBack(g);
			world.render(g);

			if (px != -1 && py != -1) {
				g.setColor(0xffff00);
				// The tapped point is outlined as its 16 x 16 grid square; 37, 50 gives the square
				// at 32, 48.
				g.drawRect(px / 16 * 16, py / 16 * 16, 16, 16);
			}
			
			CWAScreenChange.getInstance().drawStar(g);
			if (_gui.flash) {
				_gui.flash = false;
			}
		}
		// The spotlight follows the camera target: it is raised by the ride's actorH entry for the
		// player and by 20 for anything else.
		if (CWAScreenChange.getInstance().alphaType != -1) {
			if (camera.target instanceof GamePlayer) {
				CWAScreenChange.getInstance().setAlphaSrc(
						camera.getActorX() - CWAMap.getInstance().leftTopX,
						camera.getActorY() - CWAMap.getInstance().leftTopY
								- actorH[gameplayer.rideIndex + 1]);
			} else {
				CWAScreenChange.getInstance().setAlphaSrc(
						camera.getActorX() - CWAMap.getInstance().leftTopX,
						camera.getActorY() - CWAMap.getInstance().leftTopY - 20);
			}
			CWAScreenChange.getInstance().drawSquare(g, 0, 0);
		}

		_event.drawBq(g);

		if (gamestate == 33) {
			world.renderBack(g);
		}

		if (effect != null) {
			effect.render(g, 0, 0);
		}

		renderGold(g);
		// In scene 3 room 7, countDown values 1 to 4 show down0 to down3. After that the elapsed
		// time is drawn, once the manager's clock has started.
		if (sceneId == 3 && roomId == 7 && gamestate == 0) {
			if (_event.countDown > 0) {
				if (countDownImg != null) {
					g.drawImage(countDownImg[_event.countDown - 1],
							getWidth() >> 1, getHeight() >> 1,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			} else {
				if (GameManager.getInstance().curTime != 0) {
					g.setColor(0x000380);
					g.setFont(CWACommon.getFontLarge());
					g.drawString(getTimeFormat(GameManager.getInstance().curTime
							- GameManager.getInstance().begainTime)[0], 10,
							40, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
	}

	/**
	 * Each entry is {amount, x, y, rise}. The amount is drawn 12 pixels right of x and the coin 6
	 * pixels left of it, both lifted by rise, which updateGetGold increases.
	 */
	public void renderGold(Graphics g) {
		for (int i = 0; i < gameplayer.getGold.size(); i++) {
			int[] gold = (int[]) gameplayer.getGold.elementAt(i);
			CWATools.drawStringBorder(g, "+" + gold[0], 0xFEE4BB, gold[1] + 6*2
					- map.leftTopX, gold[2] - gold[3] - map.leftTopY, 17,17,
					_ui.fonts, 2);
			g.drawImage(goldImg, gold[1] - map.leftTopX - 6, gold[2] - gold[3]
					- map.leftTopY, Graphics.LEFT | Graphics.TOP);
		}
	}

	public void renderMiniMap(Graphics g) {
		world.renderBack(g);

		// A cell is drawn at miniMapX + x * 18, miniMapY + y * 9 with size w * 18 by h * 9. The
		// current room's cell uses the highlight colour and the others the map's fill colour, each
		// with its name centred.
		for (int i = 0; i < miniMapData[miniMapId].length / DATALEN; i++) {
			if (sceneId == miniMapData[miniMapId][i * DATALEN + 2]
					&& roomId == miniMapData[miniMapId][i * DATALEN + 3]) {
				g.setColor(0xbc7aff);
			} else {
				g.setColor(miniColor[miniMapId * WHLEN]);
			}

			g.fillRoundRect(miniMapX + miniMapData[miniMapId][i * DATALEN]
					* RECT_W, miniMapY
					+ miniMapData[miniMapId][i * DATALEN + 1] * RECT_H,
					miniMapData[miniMapId][i * DATALEN + 5] * RECT_W,
					miniMapData[miniMapId][i * DATALEN + 6] * RECT_H, 12, 12);

			g.drawRoundRect(miniMapX + miniMapData[miniMapId][i * DATALEN]
					* RECT_W, miniMapY
					+ miniMapData[miniMapId][i * DATALEN + 1] * RECT_H,
					miniMapData[miniMapId][i * DATALEN + 5] * RECT_W,
					miniMapData[miniMapId][i * DATALEN + 6] * RECT_H, 12, 12);
			String str = STR(miniMapData[miniMapId][i * DATALEN + 4]);
			int color = miniColor[miniMapId * 2 + 1];
			CWATools.drawStringBorder(g,
					str,
					color,
					miniMapX + miniMapData[miniMapId][i * DATALEN] * RECT_W
							+ (miniMapData[miniMapId][i * DATALEN + 5] * RECT_W)
							/ 2,
					miniMapY + miniMapData[miniMapId][i * DATALEN + 1] * RECT_H
							+ (miniMapData[miniMapId][i * DATALEN + 6] * RECT_H)
							/ 2 - _ui.fonts.getFontSize() / 2, 17, 17,
					_ui.fonts, -1);

		}

		g.setColor(0x00ff00);

		// Door markers map world coordinates into the current cell: px = actorX * cellW * 18 /
		// mapW + cellX * 18 + miniMapX. actorX 320 in a 640-wide map with a 5-unit cell lands 45
		// pixels into the cell. Doors in role state 0 or 1 are drawn as a flat 9 x 3 bar, others
		// as an upright 3 x 9 bar.
		for (int i = 0; i < doorNpc.size(); i++) {
			int px = ((GameNpc) doorNpc.elementAt(i))
					.getActorX()
					* miniMapData[miniMapId][miniMapIndex * DATALEN + 5]
					* RECT_W / CWAMap.getInstance().mapW
					+ miniMapData[miniMapId][miniMapIndex * DATALEN] * RECT_W
					+ miniMapX;
			int py = ((GameNpc) doorNpc.elementAt(i))
					.getActorY()
					* miniMapData[miniMapId][miniMapIndex * DATALEN + 6]
					* RECT_H / CWAMap.getInstance().mapH
					+ miniMapData[miniMapId][miniMapIndex * DATALEN + 1]
					* RECT_H + miniMapY;
			if (((GameNpc) doorNpc.elementAt(i)).getRoleState() == 0
					|| ((GameNpc) doorNpc.elementAt(i)).getRoleState() == 1) {
				g.fillRect(px, py - 2, 9, 3);
			} else {
				g.fillRect(px, py - 5, 3, 9);
			}
		}

		// Road and boat markers use the same mapping, starting from their table coordinates.
		if (roadIndex != -1) {
			int x = roadData[roadIndex * AREADATA + 2]
					* miniMapData[miniMapId][miniMapIndex * DATALEN + 5]
					* RECT_W / CWAMap.getInstance().mapW
					+ miniMapData[miniMapId][miniMapIndex * DATALEN]
					* RECT_W + miniMapX;
			int y = roadData[roadIndex * AREADATA + 3]
					* miniMapData[miniMapId][miniMapIndex * DATALEN + 6]
					* RECT_H / CWAMap.getInstance().mapH
					+ miniMapData[miniMapId][miniMapIndex * DATALEN + 1]
					* RECT_H + miniMapY;
			g.setColor(0xff0000);
			g.fillRect(x, y, 6, 6);
		}
		if (boatIndex != -1) {
			int x = boatData[boatIndex * AREADATA + 2]
					* miniMapData[miniMapId][miniMapIndex * DATALEN + 5]
					* RECT_W / CWAMap.getInstance().mapW
					+ miniMapData[miniMapId][miniMapIndex * DATALEN]
					* RECT_W + miniMapX;
			int y = boatData[boatIndex * AREADATA + 3]
					* miniMapData[miniMapId][miniMapIndex * DATALEN + 6]
					* RECT_H / CWAMap.getInstance().mapH
					+ miniMapData[miniMapId][miniMapIndex * DATALEN + 1]
					* RECT_H + miniMapY;
			g.setColor(0x2a15f5);
			g.fillRect(x, y, 6, 6);
		}
		
		for (int i = 0; i < miniArrow.length; i++) {
			miniArrow[i].drawSprite(g, 0, 0);
		}
		// Legend bar in the bottom 30 pixels, the band that setMiniArrow and the panning code keep
		// the map above.
		g.setColor(0x1c6c91);
		g.fillRect(0, getHeight() - 30, getWidth(), 30);

		g.setColor(0x00ff00);
		g.fillRect(25, getHeight() - 22, 16, 16);
		g.drawString("出入口", 25 + 20, getHeight() - 22 - 2,
				Graphics.LEFT | Graphics.TOP);

		g.setColor(0x2a15f5);
		g.fillRect(200, getHeight() - 22, 16, 16);
		g.drawString("码头", 200 + 20, getHeight() - 22 - 2, Graphics.LEFT
				| Graphics.TOP);

		g.setColor(0xff0000);
		g.fillRect(320, getHeight() - 22, 16, 16);
		g.drawString("道馆入口", 320 + 20, getHeight() - 22 - 2, Graphics.LEFT
				| Graphics.TOP);
		g.setColor(0xffffff);
		g.drawString("点击此处返回", getWidth(), getHeight(), Graphics.BOTTOM
				| Graphics.RIGHT);
	}

	/**
	 * Saves player, scene, events, flags and SMS in that order. The && stops at the first failure,
	 * so later stores keep their old contents. savePlayer itself also writes the pet, item, ball
	 * and gold stores.
	 */
	public boolean save() {
		return savePlayer(gameplayer) && saveScene() && saveEvent()
				&& saveRms() && saveSMS();
	}

	/**
	 * Writes cntSms one byte per entry into store 5. loadCntSms reads as many bytes as the array
	 * has, so its length must match between save and load.
	 */
	public boolean saveCntSms() {
		boolean isSave = false;
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			for (int i = 0; i < cntSms.length; i++) {
				dos.writeByte(cntSms[i]);
			}
			petRms[5].save(bos);
			bos.close();
			dos.close();
			isSave = true;
		} catch (IOException e) {
		}
		return isSave;
	}

	public boolean saveConItem() {
		boolean isSave = false;
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			dos.writeInt(gameplayer.pokConsumable.size());
			for (int i = 0; i < gameplayer.pokConsumable.size(); i++) {
				int[] temp = (int[]) gameplayer.pokConsumable.elementAt(i);
				dos.writeInt(temp.length);
				for (int j = 0; j < temp.length; j++) {
					dos.writeInt(temp[j]);
				}
			}
			petRms[8].save(bos);
			bos.close();
			dos.close();
			isSave = true;
		} catch (IOException e) {
		}
		return isSave;
	}

	/**
	 * Layout that loadEvent reads back: per eventState row a length byte or -1 and its bytes, the
	 * two quest indexes, one short pair per branch quest, then either -1 or the date length, the
	 * date ints and gameTimes.
	 */
	public boolean saveEvent() {
		boolean isSave = true;
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			for (int i = 0; i < _event.eventState.length; i++) {
				if (_event.eventState[i] == null) {
					dos.writeByte(-1);
				} else {
					dos.writeByte(_event.eventState[i].length);
					for (int j = 0; j < _event.eventState[i].length; j++) {
						dos.writeByte(_event.eventState[i][j]);
					}
				}
			}
			dos.writeByte(GameEvent.mainQuestIndex);
			dos.writeByte(GameEvent.branchQuestIndex);
			for (int i = 0; i < GameEvent.branchQuestIndex; i++) {
				dos.writeShort(GameEvent.taskNum[i][0]);
				dos.writeShort(GameEvent.taskNum[i][1]);
			}

			int[] recordDate = _event.getRecordDate();
			if (recordDate != null) {
				dos.writeByte(recordDate.length);
				for (int i = 0; i < recordDate.length; i++) {
					dos.writeInt(recordDate[i]);
				}
				dos.writeByte(_event.gameTimes);
			} else {
				dos.writeByte(-1);
			}

			petRms[2].save(bos);
			bos.close();
			dos.close();

		} catch (IOException e) {
			isSave = false;
		}
		return isSave;
	}

	public boolean saveGold() {
		boolean issave = false;
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			dos.writeInt(gameplayer.getGold());
			dos.writeInt(gameplayer.getBadge());
			petRms[6].save(bos);
			bos.close();
			dos.close();
			issave = true;
		} catch (IOException e) {
		}
		return issave;
	}

	/**
	 * A smaller save covering only the SMS flag, gold and balls.
	 */
	public boolean saveOther() {
		return saveSMS() && saveGold() && savePetBall();
	}

	public boolean savePetBall() {
		boolean isSave = false;
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			dos.writeInt(gameplayer.pokBall.size());
			for (int i = 0; i < gameplayer.pokBall.size(); i++) {
				int[] temp = (int[]) gameplayer.pokBall.elementAt(i);
				dos.writeInt(temp.length);
				for (int j = 0; j < temp.length; j++) {
					dos.writeInt(temp[j]);
				}
			}
			petRms[9].save(bos);
			bos.close();
			dos.close();
			isSave = true;
		} catch (IOException e) {
		}
		return isSave;
	}

	public boolean savePlayer(GamePlayer player) {
		boolean issave = false;
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			// The saved position is replaced in two cases. In scene 9 it comes from the room's
			// entry in _gui.mapRoad (fields room * 4 + 2 and + 3, direction 2). In scene 3 room 7
			// it is the fixed point 240, 40 facing 0.
			if (sceneId == 9) {
				dos.writeShort(_gui.mapRoad[roomId * 4 + 2]);
				dos.writeShort(_gui.mapRoad[roomId * 4 + 3]);
				dos.writeByte(2);
			} else if (sceneId == 3 && roomId == 7) {
				dos.writeShort(240);
				dos.writeShort(40);
				dos.writeByte(0);
			} else {
				dos.writeShort(player.actorX);
				dos.writeShort(player.actorY);
				dos.writeByte(player.faceDir);
			}
			for (int i = 0; i < player.pokBadge.length; i++) {
				for (int j = 0; j < player.pokBadge[i].length; j++) {
					dos.writeByte(player.pokBadge[i][j]);
				}
			}
			for (int i = 0; i < player.pokRidePet.length; i++) {
				dos.writeByte(player.pokRidePet[i]);
			}
			for (int i = 0; i < player.pokPetMap.length; i++) {
				for (int j = 0; j < player.pokPetMap[i].length; j++) {
					dos.writeByte(player.pokPetMap[i][j]);
				}
			}
			for (int i = 0; i < player.pokPetNum.length; i++) {
				dos.writeByte(player.pokPetNum[i]);
			}

			for (int i = 0; i < player.pokPetType.length; i++) {
				for (int j = 0; j < player.pokPetType[i].length; j++) {
					dos.writeByte(gameplayer.pokPetType[i][j]);
				}
			}
			dos.writeByte(gameplayer.pokPetRare);
			dos.writeByte(gameplayer.pokPetGodz);
			dos.writeByte(gameplayer.pokPetTypeNum);
			dos.writeByte(gameplayer.hatchPetNum);
			for (int i = 0; i < gameplayer.hatchPet.length; i++) {
				dos.writeByte(gameplayer.hatchPet[i]);
			}

			// The sub-stores are written here, in the middle of the record. If one fails the
			// method returns false, but stores written before it keep their new data and store 0
			// keeps its old record.
			if (!savePokPet()) {
				return issave;
			}
			if (!saveConItem()) {
				return issave;
			}
			if (!savePetBall()) {
				return issave;
			}
			dos.writeInt(player.pokAmulet.size());
			for (int i = 0; i < player.pokAmulet.size(); i++) {
				int[] temp = (int[]) player.pokAmulet.elementAt(i);
				dos.writeInt(temp.length);
				for (int j = 0; j < temp.length; j++) {
					dos.writeInt(temp[j]);
				}
			}

			dos.writeInt(player.pokMatertal.size());
			for (int i = 0; i < player.pokMatertal.size(); i++) {
				int[] temp = (int[]) player.pokMatertal.elementAt(i);
				dos.writeInt(temp.length);
				for (int j = 0; j < temp.length; j++) {
					dos.writeInt(temp[j]);
				}
			}
			dos.writeInt(player.pokSpecial.size());
			for (int i = 0; i < player.pokSpecial.size(); i++) {
				int[] temp = (int[]) player.pokSpecial.elementAt(i);
				dos.writeInt(temp.length);
				for (int j = 0; j < temp.length; j++) {
					dos.writeInt(temp[j]);
				}
			}

			for (int i = 0; i < player.taskItem.length; i++) {
				dos.writeBoolean(player.taskItem[i]);
			}
			if (!saveGold()) {
				return issave;
			}

			// Each VectorIndex string becomes one byte, which loadPlayer reads as a party slot
			// index.
			if (VectorIndex == null) {
				VectorIndex = new Vector();
			}
			dos.writeByte(VectorIndex.size());
			for (int i = 0; i < VectorIndex.size(); i++) {
				dos.writeByte(CWATools.getByte((String) VectorIndex.elementAt(i)));
			}

			for (int i = 0; i < exchange.length; i++) {
				dos.writeBoolean(exchange[i]);
			}

			// The follower is saved by sprite index, or -1 when there is none.
			if (followSp == null) {
				dos.writeByte(-1);
			} else {
				dos.writeByte(followSp.sprite.sprIndex);
			}

			// write puts a single byte, matching loadPlayer's readByte.
			dos.write(gameplayer.isReloading);
			dos.writeInt(eggExp);
			dos.writeBoolean(isEvoleTip);
			// The saved play time is the stored total plus the current session, curGTime -
			// startGTime.
			dos.writeLong(GameManager.getInstance().totalGTime
					+ GameManager.getInstance().curGTime
					- GameManager.getInstance().startGTime);
			dos.writeByte(player.rideIndex);

			petRms[0].save(bos);
			bos.close();
			dos.close();
			issave = true;
		} catch (Exception ex) {
			System.out.println(" ex = " + ex.toString());
		}
		return issave;
	}

	public boolean savePokPet() {
		boolean issave = false;
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			dos.writeByte(gameplayer.pokPetSize);

			for (int i = 0; i < gameplayer.pokPetSize; i++) {
				int[] temp = gameplayer.pokPet[i].getBaseData();
				dos.writeInt(temp.length);
				for (int j = 0; j < temp.length; j++) {
					dos.writeInt(temp[j]);
				}
			}
			dos.writeInt(gameplayer.pokPetBank.size());
			for (int i = 0; i < gameplayer.pokPetBank.size(); i++) {
				int[] temp = (int[]) gameplayer.pokPetBank.elementAt(i);
				dos.writeInt(temp.length);
				for (int j = 0; j < temp.length; j++) {
					dos.writeInt(temp[j]);
				}
			}
			petRms[7].save(bos);
			bos.close();
			dos.close();
			issave = true;
		} catch (IOException e) {
		}
		return issave;
	}

	/**
	 * isHaveSms is set true before writing, so after a successful save loadRms reports a save and
	 * init takes the load path.
	 */
	public boolean saveRms() {
		boolean isSave = true;
		ByteArrayOutputStream bos;
		DataOutputStream dos;

		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			isHaveSms = true;

			dos.writeBoolean(isHaveSms);
			dos.writeBoolean(isPlayer);
			dos.writeBoolean(isLearn);
			dos.writeByte(haveLearn);

			petRms[3].save(bos);
			bos.close();
			dos.close();

		} catch (IOException e) {
			isSave = false;
		}
		return isSave;
	}

	public boolean saveSMS() {
		boolean isSave = false;
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);
			dos.writeBoolean(isSMSCheck);
			petRms[4].save(bos);
			bos.close();
			dos.close();
			isSave = true;
		} catch (IOException e) {
		}
		return isSave;
	}

	/**
	 * Layout that loadScene reads back: scene and room ints, then per map a short count or -1, and
	 * per NPC a byte length or -1 followed by bytes (npcObject) or shorts (npcPos).
	 */
	public boolean saveScene() {
		boolean isSave = true;
		ByteArrayOutputStream bos;
		DataOutputStream dos;
		try {
			bos = new ByteArrayOutputStream();
			dos = new DataOutputStream(bos);

			dos.writeInt(sceneId);
			dos.writeInt(roomId);
			for (int i = 0; i < npcObject.length; i++) {
				if (npcObject[i] == null) {
					dos.writeShort(-1);
					continue;
				}

				dos.writeShort((short) npcObject[i].length);
				for (int j = 0; j < npcObject[i].length; j++) {
					if (npcObject[i][j] == null) {
						dos.writeByte(-1);
					} else {
						dos.writeByte(npcObject[i][j].length);
						for (int k = 0; k < npcObject[i][j].length; k++) {
							dos.writeByte(npcObject[i][j][k]);
						}
					}
				}
			}
			for (int i = 0; i < npcPos.length; i++) {
				if (npcPos[i] == null) {
					dos.writeShort(-1);
					continue;
				}
				dos.writeShort((short) npcPos[i].length);
				for (int j = 0; j < npcPos[i].length; j++) {
					if (npcPos[i][j] == null) {
						dos.writeByte(-1);
					} else {
						dos.writeByte(npcPos[i][j].length);
						for (int k = 0; k < npcPos[i][j].length; k++) {
							dos.writeShort(npcPos[i][j][k]);
						}
					}
				}
			}
			petRms[1].save(bos);
			bos.close();
			dos.close();
		} catch (IOException e) {
			isSave = false;
		}
		return isSave;
	}

	/**
	 * Picks a random group from mapGround, mapWall, mapWater or mapSand for terrain code 0, 1, 2
	 * or 4 of tile layer 0 under the player. Code 3, or an empty list, gives no battle.
	 */
	public boolean setEnemy() {
		boolean isEvent = false;
		byte attArea = CWAMap.getInstance().getMapTile(0, GamePlayer.getInstance().actorX,
				GamePlayer.getInstance().actorY);
		int[] enemyInfo = null;
		battleArea = attArea;
		switch (attArea) {
		case 0:
			if (mapGround.size() > 0) {
				enemyInfo = (int[]) mapGround.elementAt(CWATools
						.getRandom(mapGround.size()));
				break;
			}
			return isEvent;
		case 1:
			if (mapWall.size() > 0) {
				enemyInfo = (int[]) mapWall.elementAt(CWATools
						.getRandom(mapWall.size()));
				break;
			}
			return isEvent;
		case 2:
			if (mapWater.size() > 0) {
				enemyInfo = (int[]) mapWater.elementAt(CWATools
						.getRandom(mapWater.size()));
				break;
			}
			return isEvent;
		case 3:
			return isEvent;
		case 4:
			if (mapSand.size() > 0) {
				enemyInfo = (int[]) mapSand.elementAt(CWATools
						.getRandom(mapSand.size()));
				break;
			}
			return isEvent;
		default:
			break;
		}
		isEvent = setEnemy(enemyInfo);
		return isEvent;
	}

	/**
	 * Sets the enemy and returns true only in rooms with wild pets. The third enemy value is
	 * random between the group's fields 2 and 3, or -1 when field 2 is -1; the second is random
	 * between fields 3 and 4 of the room row. The pet is also marked with value 1 in the player's
	 * pet map under DataBase[0][id][1].
	 */
	public boolean setEnemy(int[] enemyInfo) {
		boolean isEvent = false;
		int a = -1;
		if (enemyInfo[2] != -1) {
			a = CWATools.getRandom(enemyInfo[2], enemyInfo[3]);
		}
		if (havePetEnemy()) {
			int b = CWATools.getRandom(
					petArea[mapIndex[sceneId] + roomId][3],
					petArea[mapIndex[sceneId] + roomId][4]);
			gameplayer
					.setPokPetMapValue(
							(byte) CWADataManager.DataBase[0][enemyInfo[0]][1],
							enemyInfo[0], (byte) 1);
			GameBattle.getInstance().setEnemy(
					new int[][] { { enemyInfo[0], b, a } });
			isEvent = true;
		}
		return isEvent;
	}

	/**
	 * Runs an arrow only while the map extends past that edge. Up runs while miniMapY < 0, and
	 * down while miniMapY + height * 45 passes height - 30. Left runs while miniMapX < 0, and
	 * right while miniMapX + width * 90 passes the screen width.
	 */
	public void setMiniArrow(int index) {
		switch (index) {
		case 0:// 上
			if (miniMapY >= 0) {
				miniArrow[index].stop();
			} else {
				miniArrow[index].start();
			}
			break;
		case 1:// 下
			if ((miniMapY + miniMapWH[miniMapId * WHLEN + 1] * RECT_H * 5) <= getHeight()
					- 30) {
				miniArrow[index].stop();
			} else {
				miniArrow[index].start();
			}
			break;
		case 2:// 左
			if (miniMapX >= 0) {
				miniArrow[index].stop();
			} else {
				miniArrow[index].start();
			}
			break;
		case 3:// 右
			if ((miniMapX + miniMapWH[miniMapId * WHLEN] * RECT_W * 5) <= getWidth()) {
				miniArrow[index].stop();
			} else {
				miniArrow[index].start();
			}
			break;
		}
	}

	/**
	 * Changes one saved value of an NPC in the current map and records isOld in saveFlag. The call
	 * does nothing when that NPC has no entry. dir selects slot 0, 1 or 2 as laid out in
	 * npcObject.
	 */
	public void setNpcObject(int index, int dir, byte value, boolean isOld) {
		if (npcObject[getMapId(sceneId, roomId)][index] != null) {
			saveFlag[getMapId(sceneId, roomId)][0] = isOld;
			npcObject[getMapId(sceneId, roomId)][index][dir] = value;
		}
	}

	/**
	 * Same for saved positions: dir 0 is x and dir 1 is y.
	 */
	public void setNpcPos(int index, int dir, int value) {
		if (npcPos[getMapId(sceneId, roomId)][index] != null) {
			npcPos[getMapId(sceneId, roomId)][index][dir] = (short) value;
		}
	}

	public void setState(byte gamestate) {
		// prestate is taken before the switch, so the new state's setup can see where it came
		// from; state 23 checks for 7.
		prestate = this.gamestate;
		switch (gamestate) {
		case 0:
			clearTeach();
			if (!GameEvent.isfrash) {
				if (worldRun) {
					_gui.initWorldRun();
				} else {
					_gui.showWorldRun();
				}
			}
			gameplayer.setState((byte) 0, gameplayer.faceDir);
			break;
		case 1:
			_gui.shopId = 1;
			_gui.initShop();
			break;
		case 2:
			if (collNpc != -1 && npc[collNpc] != null
					&& npc[collNpc].sprite.sprIndex == 24) {
				_gui.initShopBuy(4, (byte) 0);
			} else if (collNpc != -1 && npc[collNpc] != null
					&& npc[collNpc].sprite.sprIndex == 20) {
				_gui.initShopBuy(3, (byte) 2);
			}
			break;
		case 3:
			_gui.initShopSale();
			break;
		case 5:
			_gui.initMount();
			break;
		case 6:
			_gui.initGameMenu();
			break;
		case 7:
			_gui._ui_index_2 = 0;
			_gui.initCheckPet();
			break;
		case 8:
			_gui.initBag();
			break;
		case 9:
			_gui.initCourse();
			break;
		case 10:
			_gui.initQuest();
			break;
		case 11:
			_gui.initPetMap();
			break;
		case 12:
			_gui.initBadge();
			break;
		case 13:
			_gui.initGameSystem();
			break;
		case 14:
			_gui.initBodyShop();
			break;
		case 15:
			_gui.initPetBank();
			break;
		case 16:
			_gui.initBankNpc();
			break;
		case 17:
			_gui.useItem = false;
			// 继续执行下面的宠物查看初始化
		case 18:
		case 19:
			_gui._ui_index_2 = 0;
			_gui.initCheckPet();
			break;
		case 20:
			_gui.initWorldHelp();
			break;
		case 21:
			_gui.initWorldSetting();
			break;
		case 22:
			_gui.initMsgTip();
			_gui.setMsgTip("是否保存游戏?");
			break;
		// Coming from the pet screen shows the evolution help text. Otherwise the touched NPC
		// speaks: a fixed boat question for sprite 68, or dialog[autoSpeak], or dialog[0] when
		// autoSpeak is negative.
		case 23:
			_gui.closeWorldRun();
			if (prestate == 7) {
				_gui.initDialog("", evoleStr, -1, -1);
			} else if (npc != null) {
				if (npc[collNpc].sprite.sprIndex == 68) {
					_gui.initDialog(npcName[npc[collNpc].speakName], "要乘船去哪?",
							1, -1);
				} else {
					if (npc[collNpc].autoSpeak < 0) {
						_gui.initDialog(npcName[npc[collNpc].speakName], ""
								+ dialog[0], 1, -1);
					} else {
						_gui.initDialog(npcName[npc[collNpc].speakName], ""
								+ dialog[npc[collNpc].autoSpeak], 1, -1);
					}
				}
			}
			break;
		case 24:
			_gui.initTransmit();
			break;
		case 25:
			_gui.initSmsLevel();
			break;
		case 26:
			_gui.shopId = 2;
			_gui.initShopBuy(4, (byte) 0);
			break;
		case 27:
			_gui.initExchange();
			break;
		case 28:
			// Finds the current room's dock entry; the room has to appear in post for the lookup
			// to land on a real entry.
			byte area = 0;
			for (; area < post.length / 4; area++) {
				if (post[area * 4] != sceneId
						|| post[area * 4 + 1] != roomId) {
					continue;
				}
				break;
			}
			_gui.initWharf(area, post[area * 4 + 2],
					post[area * 4 + 3]);
			break;
		case 29:
			CWAScreenChange.getInstance().init(0, 2);
			break;
		case 30:
			_gui.initBuyEgg();
			break;
		// Exchange dialog. If a tier can be claimed, the last tier uses string 613, the
		// second-to-last 612, and the others 611 filled with the current and next thresholds
		// (startTip 2 gives 20 and 30). If not, 614 shows the next count needed, or 615 once every
		// tier is claimed.
		case 31:
			_gui._ui_layer = 0;
			canExchange = canExchange();
			if (canExchange) {
				if (startTip == exchangeNum.length - 1) {
					_gui.initDialog(npcName[npc[collNpc].speakName],
							STR(613), 1, -1);
				} else if (startTip == exchangeNum.length - 2) {
					_gui.initDialog(npcName[npc[collNpc].speakName],
							STR(612), 1, -1);
				} else {
					int[] curEx = new int[] { exchangeNum[startTip],
							exchangeNum[startTip + 1] };
					_gui.initDialog(npcName[npc[collNpc].speakName],
							STR(611, curEx), 1, -1);
				}
			} else {
				if (startTip < exchangeNum.length) {
					_gui.initDialog(npcName[npc[collNpc].speakName],
							STR(614, exchangeNum[startTip]), 1, -1);
				} else {
					_gui.initDialog(npcName[npc[collNpc].speakName],
							STR(615), 1, -1);
				}
			}
			break;
		case 32:
			_gui.shopId = 3;
			_gui.initShopBuy(3, (byte) 2);
			break;
		case 33:
			_gui.initWorldMenu();
			break;
		case 100:
			_gui.initSmsCheck(FeeMode);
			break;
		case 101:
			_gui.initSmsBall();
			break;
		case 102:
			_gui.initSmsGold();
			break;
		case 104:
			_gui.initSmsBadge();
			break;
		}
		// flash makes render1 redraw the world once under the new state's UI. clearKey runs so the
		// press that changed the state does not act again in the new one.
		_gui.flash = true;
		this.gamestate = gamestate;
		clearKey();
	}

	/**
	 * Starts or stops the NPC whose number is stored at index i * 4 + 9 of the room's petArea row
	 * for each group i. It does nothing, and leaves isShow unchanged, when the room has no wild
	 * pets.
	 */
	public void showSignEnemy(boolean isShow) {
		if (this.isShow == isShow) {
			return;
		}
		if (havePetEnemy()) {
			this.isShow = isShow;
			for (int i = 0; i < (petArea[getMapId(sceneId, roomId)].length - 5) / AREADATA; i++) {
				short index = petArea[getMapId(sceneId, roomId)][i
						* AREADATA + 5 + AREADATA];
				if (isShow) {
					npc[index].start();
				} else {
					npc[index].stop();
				}
			}
		}
	}

	public void update() {
		if (!onListen) {
			return;
		}
		// Keys are read and the SMS logic runs before the state handler.
		getKey();
		Sms_run();
		switch (gamestate) {
		case 0:
			updateWorld();
			break;
		case 1:
			_gui.updateShop();
			break;
		case 2:
			// && binds tighter than ||, so _event.curState 0 selects the first shop even without
			// an NPC, and curState 1 selects the second.
			if (collNpc != -1 && npc[collNpc] != null
					&& npc[collNpc].sprite.sprIndex == 24
					|| _event.curState == 0) {
				_gui.updateShopBuy((byte) 4, (byte) 0);
			} else if (collNpc != -1 && npc[collNpc] != null
					&& npc[collNpc].sprite.sprIndex == 20
					|| _event.curState == 1) {
				_gui.updateShopBuy((byte) 3, (byte) 2);
			}
			break;
		case 3:
			_gui.updateShopSale();
			break;
		case 4:
			// Glides toward the target by speed pixels per frame along the straight line, snapping
			// when closer than speed. From 30, 40 away the distance is 50, so one step moves 30 *
			// 8 / 50 = 4 and 40 * 8 / 50 = 6. The flag clears on the frame after arrival.
			if (openMiniMap) {
				if (miniMapX == tempMapX && miniMapY == tempMapY) {
					openMiniMap = false;
				}
				int stance = CWATools.stance(miniMapX, miniMapY, tempMapX,
						tempMapY);
				if (stance < speed) {
					miniMapX = tempMapX;
					miniMapY = tempMapY;
				} else {
					miniMapX += (tempMapX - miniMapX) * speed / stance;
					miniMapY += (tempMapY - miniMapY) * speed / stance;
				}
			}

			// After the glide, held keys or taps near the edges pan by speed while the map still
			// extends beyond that edge. Otherwise the close key or tap area 7 drops the battle
			// background and returns to state 0.
			if (!openMiniMap) {
				if (isKeyHold(16400)
						|| isPointerDown(0, 170, 30, 30)) {
					if (miniMapX < 0) {
						miniMapX += speed;
					}
				} else if (isKeyHold(32832)
						|| isPointerDown(getWidth() - 30, 170, 30, 30)) {
					if ((miniMapX + miniMapWH[miniMapId * WHLEN] * RECT_W * 5) > getWidth()) {
						miniMapX -= speed;
					}
				} else if (isKeyHold(4100)
						|| isPointerDown(310, 0, 30, 30)) {
					if (miniMapY < 0) {
						miniMapY += speed;
					}
				} else if (isKeyHold(8448)
						|| isPointerDown(310, getHeight() - 50, 30, 30)) {
					if ((miniMapY + miniMapWH[miniMapId * 2 + 1] * RECT_H * 5) > getHeight() - 30) {
						miniMapY -= speed;
					}
				} else {
					if (isKeyDown(262145) || _gui.pointPress(7)) {
						GameBattle.getInstance().battleBackGround = null;
						setState((byte) 0);
					}
				}
			}

			for (int i = 0; i < miniArrow.length; i++) {
				setMiniArrow(i);
				miniArrow[i].updateAction();
			}
			break;
		case 5:
			_gui.updateMount();
			break;
		case 6:
			_gui.updateGameMenu();
			break;
		case 7:
			_gui.updateCheckPet();
			updateTeach();
			break;
		case 8:
			_gui.updateBag();
			break;
		case 9:
			_gui.updateCourse();
			break;
		case 10:
			_gui.updateQuest();
			break;
		case 11:
			_gui.updatePetMap();
			break;
		case 12:
			_gui.updateBadge();
			break;
		case 13:
			_gui.updateGameSystem();
			break;
		case 14:
			_gui.updateBodyShop();
			break;
		case 15:
			_gui.updatePetBank();
			break;
		case 16:
			_gui.updateBankNpc();
			break;
		case 17:
			_gui.updateWorldPetItem();
			break;
		case 18:
			_gui.updateWorldPetEquip();
			break;
		case 19:
			_gui.updateWorldPetStone();
			break;
		case 20:
			_gui.updateWorldHelp();
			break;
		case 21:
			_gui.updateWorldSetting();
			break;
		case 22:
			_gui.updateSmsSave();
			break;
		case 23:
			updateGameDialog();
			break;
		case 24:
			_gui.updateTransmit();
			break;
		case 25:
			_gui.updateSmsLevel();
			break;
		case 26:
			_gui.updateShopBuy((byte) 4, (byte) 0);
			break;
		case 27:
			_gui.updateExchange();
			break;
		case 28:
			_gui.updateWharf();
			break;
		case 29:
			CWAScreenChange.getInstance().update();
			// When the screen transition ends, the manager switches to state 23.
			if (CWAScreenChange.getInstance().isScreenOver) {
				CWAScreenChange.getInstance().screenType = -1;
				GameManager.getInstance().setState((byte) 23);
			}
			break;
		case 30:
			_gui.updateBuyEgg();
			break;
		case 31:
			updateNpcExc();
			break;
		case 32:
			_gui.updateShopBuy((byte) 3, (byte) 2);
			break;
		case 33:
			_gui.updateWorldMenu();
			break;
		case 100:
		case 101:
		case 102:
		case 104:
			_gui.updateSms();
			break;
		}

		// Evolution tips show one per frame while walking freely with no event running and the
		// previous tip closed. The last tip becomes a message with a continue prompt when the
		// evolution teaching has not run yet and evoleData holds a candidate.
		if (gamestate == 0 && !_event.isEventRun() && tipEvole == 0
				&& vectorEvole != null && vectorEvole.size() > 0) {
			if (count >= vectorEvole.size()) {
				vectorEvole.removeAllElements();
				count = 0;
				tipEvole = 1;
			} else if (_gui.isCloseItemTips()) {
				int[] temp = (int[]) vectorEvole.elementAt(count);
				String msg = "进化";
				if (CWADataManager.DataBase[0][CWADataManager.getDataBase(
						(byte) 0, (short) temp[0], (byte) 19)][2] == 3) {
					msg = "异化";
				}
				if (!isEvoleTip && evoleData[0] != -1) {
					if (count == vectorEvole.size() - 1) {
						_gui.initMsgWarm();
						_gui.setMsgWarm(
								"您的#2" + STR(temp[1]) + "#0达到可以" + msg
										+ "的条件了", "点击此处继续");
					} else
						_gui.boxItemTips("#2" + STR(temp[1]) + "#0"
								+ "可以" + msg + "了");
				} else {
					_gui.boxItemTips("#2" + STR(temp[1]) + "#0" + "可以"
							+ msg + "了");
				}
				count++;
			}
		}

		_ui.update();
		if (effect != null) {
			effect.update();
		}
	}

	/**
	 * While the dialog is ready, confirm pages forward. After the last page the dialog closes and,
	 * unless it came from the pet screen, the NPC turns back and its sprite picks the next state:
	 * 24 or 20 a shop, 25 the bank, 68 the dock. Any other sprite gets a bubble with action 13
	 * placed 40 pixels above the NPC and returns to free walking. The world keeps updating
	 * throughout.
	 */
	public void updateGameDialog() {
		if (_gui.updateDialog(headPos, headIndex)) {
			if (isKeyDown(196640)
					|| _gui.pointPress(19)) {
				if (CWATools.curPage < CWATools.maxPage()) {
					CWATools.addPage();
					_gui.setDialog(CWATools.curPage);
				} else {
					_gui.closeDialog();
					if (prestate == 7) {
						setState((byte) 0);
					} else {
						if (npc[collNpc].sprite.sprIndex <= 85) {
							npc[collNpc]
									.setActorDir(npc[collNpc].preFaceDir);
						}
						npc[collNpc].setState((byte) 0);
						gameplayer.setState((byte) 0,
								gameplayer.faceDir);
						if (npc[collNpc].sprite.sprIndex == 24
								|| npc[collNpc].sprite.sprIndex == 20) {
							setState((byte) 1);
						} else if (npc[collNpc].sprite.sprIndex == 25) {
							setState((byte) 16);
						} else if (npc[collNpc].sprite.sprIndex == 68) {
							setState((byte) 28);
						} else {
							if (collNpc != -1) {
								getInstance().initBq(
										(byte) 13,
										getInstance().npc[collNpc].actorX,
										getInstance().npc[collNpc].actorY - 40,
										getInstance().npc[collNpc]);
							}
							setState((byte) 0);
						}
					}
				}
			}
		}
		world.update();
	}

	/**
	 * Raises each coin popup by 5 per frame and drops it once past 30; starting from 0, the
	 * seventh update (35) removes it. The i-- keeps the next entry from being skipped.
	 */
	public void updateGetGold() {
		for (int i = 0; i < gameplayer.getGold.size(); i++) {
			int[] gold = (int[]) gameplayer.getGold.elementAt(i);
			gold[3] += 5;
			if (gold[3] > 30) {
				gameplayer.getGold.removeElementAt(i);
				i--;
			}
		}
	}

	public void updateNpcExc() {
		if (_gui.updateDialog(headPos, headIndex)) {
			if (!_gui.msgSwitch()) {
				if (isKeyDown(196640)
						|| _gui.pointPress(19)) {
					if (CWATools.curPage < CWATools.maxPage()) {
						CWATools.addPage();
						_gui.setDialog(CWATools.curPage);
					} else {
						_gui.closeDialog();
						if (npc[collNpc].sprite.sprIndex <= 85) {
							npc[collNpc]
									.setActorDir(npc[collNpc].preFaceDir);
						}
						npc[collNpc].setState((byte) 0);
						gameplayer.setState((byte) 0,
								gameplayer.faceDir);
						_gui._ui_layer = 1;
						// Closing the dialog marks a claimable tier as taken. Tiers below the last
						// give one badge. The last tier gives the gold medal once, setting badge
						// row 7 to 2 and mainQuestIndex to half of mainQuestStr's length.
						if (canExchange) {
							exchange[startTip] = true;
							if (startTip < exchangeNum.length - 1) {
								gameplayer.addBadge(1);
								_gui.boxItemTips("获得1枚徽章");
							} else {
								if (gameplayer.getPokBadgeValue((byte) 7, (byte) 0) == 0) {
									_gui.boxItemTips("获得黄金勋章");
									gameplayer.setPokBadgeValue((byte) 7,
											(byte) 0, (byte) 2);
									GameEvent.mainQuestIndex = (byte) (GameEvent.mainQuestStr.length / 2);
								}
							}
						}
					}
				}
			}
		}
		_gui.updateOpenBox();
		// Layer 1 waits for the item tip to close, then reopens the exchange screen at index 0.
		if (_gui._ui_layer == 1){
			if(_gui.isCloseItemTips()) {
				_gui._ui_index_4 = 0;
				setState((byte) 27);
			}
		}
		world.update();
	}

	/**
	 * Advances the teaching steps that need no key. Each call checks the step, may set highlighted
	 * keys with setTeachKey and show a tip, and then moves on; steps that wait for a key are left
	 * to keyTeach.
	 */
	public void updateTeach() {
		switch (teachId) {
		case 1:
			if (teachStep == 0) {
				setTeachKey(0, 1);
				setTeachKey(1, 0);
				teachStep++;
				setState((byte) 6);
			} else if (teachStep == 1) {
				teachStep++;
				_gui.taskTips("请选择#2查看宠物");
			} else if (teachStep == 3) {
				setTeachKey(1, 0);
				String str = STR(CWADataManager.DataBase[0][gameplayer.pokPet[CWACommon
						.getTeachKey(1)].getPetId()][0]);
				teachStep++;
				_gui.taskTips("请选择#2" + str);
			} else if (teachStep == 4) {
				if (_gui.isCloseTaskTips()
						&& CWACommon.canKeyIndex(_gui._ui_index_1, 0)) {
					teachStep++;
					_gui.taskTips("请点击#2确定#0按钮");
				}
			} else if (teachStep == 6) {
				teachStep++;
				_gui.taskTips("请选择#2饰品");
			} else if (teachStep == 8) {
				setTeachKey(1, 0);
				teachStep++;
				_gui.taskTips("点击#2携带#1按钮装上饰品");
			} else if (teachStep == 10) {
				_gui.taskTips("点击#2返回#0按钮返回");
				setTeachKey(1, -1);
				setTeachKey(0, 2);
				teachStep++;
			}
			break;
		case 3:
			if (teachStep == 0) {
				teachStep++;
				setTeachKey(1, 0);
				setTeachKey(0, 1);
				setState((byte) 1);
			} else if (teachStep == 1) {
				if (canKeyIndex(_gui._ui_index_1, 0)) {
					teachStep++;
					_gui.taskTips("请点击#2购买");
				}
			} else if (teachStep == 3) {
				teachStep++;
				_gui.taskTips("让我们先购买一个#2红色海螺#1吧");
			} else if (teachStep == 4) {
				if (_gui.isCloseTaskTips()) {
					setTeachKey(1, 1);
					teachStep++;
				}
			} else if (teachStep == 5) {
				if (canKeyIndex(_gui._ui_index_1, 0)) {
					teachStep++;
					_gui.taskTips("点击#2购买#1按键");
				}
			} else if (teachStep == 7) {
				_gui.taskTips("请点击#2返回#1按键");
				setTeachKey(1, -1);
				setTeachKey(0, 2);
				teachStep++;
			}
			break;
		case 4:
			if (teachStep == 0) {
				setTeachKey(0, 1);
				// Finds the party slot of the pet that matches evoleData's level and id and
				// highlights it; the tip then names that pet.
				for (int i = 0; i < gameplayer.pokPetSize; i++) {
					if (gameplayer.pokPet[i].getLevel() == evoleData[0]
							&& gameplayer.pokPet[i].getPetId() == evoleData[1]) {
						setTeachKey(1, i);
						break;
					}
				}
				teachStep++;
				String str = STR(CWADataManager.getDataBase((byte) 0,
						(short) gameplayer.pokPet[CWACommon.getTeachKey(1)]
								.getPetId(), (byte) 0));
				_gui.taskTips("请选择#2" + str+"#0进行进化");
			} else if (teachStep == 1) {
				if (canKeyIndex(_gui._ui_index_1, 0)) {
					if (_gui.isCloseTaskTips()) {
						teachStep++;
						_gui.taskTips("点击#2确定#0继续");
					}
				}
			} else if (teachStep == 3) {
				teachStep++;
				_gui.taskTips("点击#2进化#0进入进化界面");
			} else if (teachStep == 5) {
				teachStep++;
				_gui.taskTips("点击#2确定#0按钮进化吧");
			}
			break;
		case 6:
			if (teachStep == 0) {
				teachStep++;
				setTeachKey(0, 1);
				setTeachKey(1, 1);
				setState((byte) 6);
			} else if (teachStep == 1) {
				teachStep++;
				_gui.taskTips("请选择#2背包#0项");
			} else if (teachStep == 2) {
				teachStep++;
			} else if (teachStep == 4) {
				teachStep++;
				_gui.taskTips("请使用#2加速药#0道具");
			} else if (teachStep == 5) {
				if (_gui.isCloseTaskTips()) {
					if (canKeyIndex(_gui.curIndex, 0)) {
						teachStep++;
						_gui.taskTips("点击#2使用#0按钮");
					}
				}
			} else if (teachStep == 7) {
				teachStep++;
				setTeachKey(0, 3);
				setTeachKey(2, 1);
				setTeachKey(1, 3);
				_gui.taskTips("请选择#2特殊道具项#0孵化宠物蛋");
			} else if (teachStep == 9) {
				if (_gui.isCloseTaskTips()) {
					if (canKeyIndex(_gui.curIndex, 0)) {
						setTeachKey(0, 1);
						_gui.taskTips("点击#2孵化#0按钮进行孵化");
						teachStep++;
					}
				}
			} else if (teachStep == 11) {
				teachStep++;
				setTeachKey(0, 2);
				setTeachKey(1, -1);
				_gui.taskTips("点击#2返回#0按钮返回");
			}
			break;
		}
	}

	public void updateWorld() {
		// Walking input counts only when no event runs, the player's role state is below 5 and no
		// message is open.
		if (!_event.isEventRun()&& gameplayer.getRoleState() < 5
				&& !_gui.msgSwitch() && _gui.isCloseMsgWarm()) {
			// Held keys set the walk direction: 4100 gives 2, 8448 gives 0, 16400 gives 3 and
			// 32832 gives 1. The 61780 mask used below is the sum of these four masks.
			if (isKeyHold(4100)) {
				gameplayer.setState((byte) 1, (byte) 2);
			} else if (isKeyHold(8448)) {
				gameplayer.setState((byte) 1, (byte) 0);
			} else if (isKeyHold(16400)) {
				gameplayer.setState((byte) 1, (byte) 3);
			} else if (isKeyHold(32832)) {
				gameplayer.setState((byte) 1, (byte) 1);
			}
			if (isKeyHold(61780)) { // walking by keys drops the last tap point (-1: none)
				gameplayer.checkCollTitle(0, 0, -1, -1);
			}
			// Confirm talks to a touched NPC; otherwise it acts on the target (itemTarget for
			// actorType 3) or calls bombTarget.
			if (isKeyDown(65568)){
				if (collNpc != -1) {
					keyDialog();
				} else if ((gameplayer.target != null) && ((GameNpc) gameplayer.target).actorType == 3) {
					gameplayer.itemTarget();
				} else {
					gameplayer.bombTarget();
				}
			}
			if (isKeyUp(61780)) {
				gameplayer.setState((byte) 0, gameplayer.faceDir);
			}
			if (isKeyDown(131072) || _gui.pointPress(6)) {
				_gui._ui_index_1 = 0;
				setState((byte) 33);
			} else if (isKeyDown(512) || _gui.pointPress(7)) {
				// Mounting and dismounting are blocked in scene 3 room 7.
				if (sceneId == 3 && roomId == 7) {
					return;
				}
				if (gameplayer.rideIndex >= 0 && _event.ride) {
					if (gameplayer.canDownPet()) {
						gameplayer.downPet();
					}
				} else {
					if (_event.ride) {
						setState((byte) 5);
					}
				}
			}
		}
		// Actors move first, then the world updates and checkEnemy tests the new position.
		gameplayer.update();
		for (int i = 0; i < npc.length; i++) {
			npc[i].update();
		}

		if (followSp != null && followSp.isAction()) {
			followSp.followTarget(befollowSp.sprite,
					followSp.sprite);

		}
		gameplayer.afterDir = gameplayer.faceDir;
		world.update();
		checkEnemy();

		if (haveLearn == 1 && isSMSCheck) {
			setState((byte) 25);
		}
		// Starts the evolution teaching (teachId 4, pet screen state 7) once, when a warm message
		// is open and key 32 or tap area 6 is pressed.
		if (!_event.isEventRun() && !_gui.isCloseMsgWarm() && !isEvoleTip
				&& evoleData[0] != -1
				&& (isKeyDown(32) || _gui.pointPress(6))) {
			teachId = 4;
			isEvoleTip = true;
			_gui._ui_index_2 = 0;
			setState((byte) 7);
			_gui.closeMsgWarm();
		}
		if (!_gui.msgSwitch() && eggHatch == 0 && canHatch()) {
			_gui.boxItemTips("宠物蛋可以进行生产了");
			eggHatch = 1;
		}
		_event.updateBq();
		_gui.updateWorldRun();
		updateGetGold();

		// Events and teaching advance only while no message box is open.
		if (!_gui.msgSwitch()) {
			_event.update();
			updateTeach();
		}
	}

}
