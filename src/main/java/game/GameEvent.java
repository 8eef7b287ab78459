package game;

import GarroDor.GarroDorStruct;
import GarroDor.GarroDorEvent;

import MIDENIA.CWACommon;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwaEX.CWASprActor;

import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Runs the current room's events and keeps quest and event progress across rooms. It gets no input
 * of its own: keys are read through the world set by setGame.
 * <p>
 * An event is a list of commands (GarroDorStruct, type = getType()). Command 0 is the trigger; the
 * conditions (types 10 to 19) right after it must all hold before the event can start. Inside a
 * script a false condition skips the command after it. A negative NPC parameter counts from the
 * room's last NPC (-1 is the last), so the NPCs an events file appends keep their indices.
 */
public class GameEvent extends CWACommon {

	/** Triggers: talk, action key on an object, room entry, stepping on x,y,w,h; 0 never fires. */
	private static final short T_TALK = 1, T_ACTION = 2, T_ENTER = 3, T_STEP = 4;

	private static final short IF_MAIN = 10, IF_EVENT = 11, IF_ITEM = 12, IF_TASK = 13, IF_GYM = 14,
			IF_SELF = 15, IF_RESULT = 16, IF_DAILY = 17, IF_RECALL = 18, IF_TIMING = 19;

	private static final short END = 20, JUMP = 21, WAIT = 22, SET_EVENT = 23;

	private static final short TALK = 30, CHOICE = 31, TASK_OPTION = 32, TIP = 33;

	private static final short ITEM = 40, GOLD = 41, BADGES = 42, PET = 43, SPECIAL = 44, TASK_ITEM = 45,
			GYM_BADGE = 46;

	private static final short MAIN_QUEST = 50, TASK_TAKE = 51, TASK_DONE = 52;

	private static final short BATTLE = 60, TEACH = 61;

	private static final short NPC_SHOW = 70, NPC_MOVE = 71, NPC_FACE = 72, PLAYER_MOVE = 73, PLAYER_FACE = 74,
			PLAYER_SPIN = 75, OUTFIT = 76, CAMERA = 77, SCREEN = 78, HUD = 79, RIDE = 80, MUSIC = 81;

	private static final short GOTO = 85, RECALL = 86;

	private static final short SHOP = 90, BANK = 91, EGG_SHOP = 92, ACTIVATION = 93, COUNTDOWN = 94, RUN_END = 95;

	private static final String WORLD_UI = "/data/ui/world.ui";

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
	 * Titles, then descriptions, of the main quest chapters (row 0 of /data/script/quest.mid).
	 */
	public static String[] mainQuestStr = { "", "" };

	public static byte branchQuestIndex;

	/**
	 * Titles, then descriptions, of the side quests (row 1 of /data/script/quest.mid).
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

	public GarroDorEvent[] roomEvent;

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

	/** Map row of the loaded room. */
	private int map;

	/** Frames or phase of the command being run; 0 when it starts. */
	private int step;

	/** Answer of the last choice, quest option, battle, egg shop or activation (IF_RESULT). */
	private int result;

	/** Set by a command that opened a box, so the next command waits a frame. */
	private boolean pause;

	/** Set by a command that moved the program counter itself. */
	private boolean jumped;

	public static GameEvent getInstance() {
		if (_instance == null) {
			_instance = new GameEvent();
		}
		return _instance;
	}

	private GameEvent() {
		String[][] quest = CWATools.get2DStrings(CWATools.getInputStream("/data/script/quest.mid"));
		if (quest != null && quest.length > 1) {
			mainQuestStr = quest[0];
			branchQuestStr = quest[1];
			taskNum = new short[branchQuestStr.length / 2][2];
		}
	}

	public void setGame(GameWorld game) {
		_game = game;
		_gui = GameUI.getInstance();
	}

	/**
	 * Reads the room's events: per event s16 srid, then GarroDorEvent's layout. The event id is its
	 * position in the room.
	 */
	public void init(DataInputStream dis, int sceneId, int roomId, int length, String[] str) throws IOException {
		map = GameWorld.getMapId(sceneId, roomId);
		roomEvent = new GarroDorEvent[length];
		for (int i = 0; i < length; i++) {
			roomEvent[i] = new GarroDorEvent();
			roomEvent[i].init(dis, (byte) i, dis.readShort(), str);
		}
		byte[] row = eventState[map];
		if (row == null || row.length < length) {
			eventState[map] = new byte[length];
			if (row != null) {
				System.arraycopy(row, 0, eventState[map], 0, row.length);
			}
		}
		for (int i = 0; i < length; i++) {
			roomEvent[i].setState(eventState[map][i]);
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

	/**
	 * Puts a quest marker over each NPC whose talk event could start now.
	 */
	public void canAccept() {
		for (int i = 0; i < taskVector.size(); i++) {
			CWASprActor bq = (CWASprActor) taskVector.elementAt(i);
			if (bq.target instanceof GameNpc) {
				((GameNpc) bq.target).setBqType((byte) 0);
			}
			bq.sprite.releaseSprite();
		}
		taskVector.removeAllElements();
		if (roomEvent == null || _game == null || _game.npc == null) {
			return;
		}
		for (int i = 0; i < roomEvent.length; i++) {
			if ((eventRun && i == curEventId) || !ready(i) || roomEvent[i].firstEvent().getType() != T_TALK) {
				continue;
			}
			GameNpc npc = _game.npc[npc(roomEvent[i].firstEvent().getPara()[0])];
			if (!npc.isVisible() || npc.getBqType() == 1) {
				continue;
			}
			CWASprActor bq = new CWASprActor();
			bq.initSprite(259, false);
			bq.setAction((byte) 0, (byte) -1, true);
			bq.setPosition(npc.actorX, npc.actorY - 40);
			bq.setTarget(npc);
			bq.start();
			npc.setBqType((byte) 1);
			taskVector.addElement(bq);
		}
	}

	public void update() {
		CWAScreenChange.getInstance().update();
		if (roomEvent == null || _game == null) {
			eventTalk = false;
			return;
		}
		if (!eventRun) {
			seek();
		}
		if (eventRun) {
			run();
		}
	}

	/**
	 * Starts the first event whose trigger fired. eventTalk tells the world that the NPC in talk
	 * range has an event, so its talk key sets begainTalk instead of opening the NPC's own dialog.
	 */
	private void seek() {
		boolean talk = false;
		for (int i = 0; i < roomEvent.length; i++) {
			if (!ready(i)) {
				continue;
			}
			short[] p = roomEvent[i].firstEvent().getPara();
			switch (roomEvent[i].firstEvent().getType()) {
			case T_TALK:
				if (GameWorld.collNpc == npc(p[0])) {
					talk = true;
					if (begainTalk) {
						begainTalk = false;
						GameNpc n = _game.npc[GameWorld.collNpc];
						n.setActorDir((byte) ((_game.gameplayer.faceDir + 2) % 4));
						if (n.npcType == 1) {
							n.setState((byte) 0);
						}
						start(i);
						return;
					}
				}
				break;
			case T_ACTION:
				if (begainTalk && _game.gameplayer.target == _game.npc[npc(p[0])]) {
					begainTalk = false;
					start(i);
					return;
				}
				break;
			case T_ENTER:
				start(i);
				return;
			case T_STEP:
				if (_game.gameplayer.actorX >= p[0] && _game.gameplayer.actorX < p[0] + p[2]
						&& _game.gameplayer.actorY >= p[1] && _game.gameplayer.actorY < p[1] + p[3]) {
					start(i);
					return;
				}
				break;
			}
		}
		// A talk key that found no event any more is dropped; objects clear their own.
		if (begainTalk && GameWorld.collNpc != -1) {
			begainTalk = false;
		}
		eventTalk = talk;
	}

	/**
	 * True when event i is not finished and the conditions after its trigger hold.
	 */
	private boolean ready(int i) {
		GarroDorEvent e = roomEvent[i];
		if (e.getState() == 3 || e.getCurEvent() == null) {
			return false;
		}
		boolean ok = true;
		for (byte k = 1; ok; k++) {
			e.setCurPtr(k);
			GarroDorStruct c = e.getCurEvent();
			if (c == null || c.getType() < IF_MAIN || c.getType() > IF_TIMING) {
				break;
			}
			ok = test(c, i);
		}
		e.setCurPtr((byte) 0);
		return ok;
	}

	private void start(int i) {
		curEventId = (byte) i;
		eventRun = true;
		eventTalk = false;
		step = 0;
		byte k = 1;
		roomEvent[i].setCurPtr(k);
		while (roomEvent[i].getCurEvent() != null && roomEvent[i].getCurEvent().getType() >= IF_MAIN
				&& roomEvent[i].getCurEvent().getType() <= IF_TIMING) {
			roomEvent[i].setCurPtr(++k);
		}
		_game.gameplayer.setState((byte) 0, _game.gameplayer.faceDir);
		_game.removeBq(0);
	}

	/**
	 * Runs commands until one waits. During the world's load only HUD commands run, because the
	 * world opens its own screens after that call.
	 */
	private void run() {
		GarroDorEvent e = roomEvent[curEventId];
		for (int n = 0; n < 32 && eventRun; n++) {
			GarroDorStruct c = e.getCurEvent();
			if (c == null) {
				finish(3);
				return;
			}
			if (!_game.loadOver && c.getType() != HUD) {
				return;
			}
			byte ptr = e.getCurPtr();
			pause = false;
			jumped = false;
			if (!exec(c)) {
				return;
			}
			step = 0;
			if (eventRun && !jumped) {
				e.setCurPtr((byte) (ptr + 1));
			}
			if (pause) {
				return;
			}
		}
	}

	private void finish(int state) {
		setEventState(curEventId, state);
		roomEvent[curEventId].setCurPtr((byte) 0);
		eventRun = false;
		step = 0;
		canAccept();
	}

	/**
	 * Runs one command; false while it waits.
	 */
	private boolean exec(GarroDorStruct c) {
		short[] p = c.getPara();
		String[] w = c.getWords();
		GamePlayer player = _game.gameplayer;
		GameManager gm = GameManager.getInstance();
		RENBEVOManager ui = RENBEVOManager.getInstance();
		switch (c.getType()) {
		case IF_MAIN:
		case IF_EVENT:
		case IF_ITEM:
		case IF_TASK:
		case IF_GYM:
		case IF_SELF:
		case IF_RESULT:
		case IF_DAILY:
		case IF_RECALL:
		case IF_TIMING:
			if (!test(c, curEventId)) {
				roomEvent[curEventId].setCurPtr((byte) (roomEvent[curEventId].getCurPtr() + 2));
				jumped = true;
			}
			return true;
		case END:
			finish(p[0]);
			return true;
		case JUMP:
			roomEvent[curEventId].setCurPtr((byte) p[0]);
			jumped = true;
			return true;
		case WAIT:
			return ++step > p[0];
		case SET_EVENT:
			if (GameWorld.getMapId(p[0], p[1]) == map) {
				setEventState(p[2], p[3]);
			} else {
				byte[] row = eventState[GameWorld.getMapId(p[0], p[1])];
				if (row == null || row.length <= p[2]) {
					eventState[GameWorld.getMapId(p[0], p[1])] = new byte[p[2] + 1];
					if (row != null) {
						System.arraycopy(row, 0, eventState[GameWorld.getMapId(p[0], p[1])], 0, row.length);
					}
				}
				eventState[GameWorld.getMapId(p[0], p[1])][p[2]] = (byte) p[3];
			}
			return true;
		case TALK:
			// params: portrait side (0 left, 1 right, -1 none), portrait; words: text, title.
			if (step == 0) {
				hideHud();
				_gui.initDialog(w.length > 1 ? w[1] : "", w[0], p[0], p[1]);
				step = 1;
				return false;
			}
			if (_gui.updateDialog(GameWorld.headPos, GameWorld.headIndex)
					&& (_game.isKeyDown(196640) || _gui.pointPress(19))) {
				if (CWATools.curPage < CWATools.maxPage()) {
					CWATools.addPage();
					_gui.setDialog(CWATools.curPage);
					return false;
				}
				_gui.closeDialog();
				GarroDorStruct next = next();
				if (next == null || next.getType() != TALK) {
					showHud();
				}
				return true;
			}
			return false;
		case CHOICE:
			// words: title, then the options; result = the option taken.
			if (step == 0) {
				if (ui.getControl(WORLD_UI) == null) {
					_gui.initWorldRun();
				}
				String[] option = new String[w.length - 1];
				System.arraycopy(w, 1, option, 0, option.length);
				_gui.taskIndex = -1;
				_gui.initOption(1, option.length, option, w[0]);
				step = 1;
				return false;
			}
			result = _gui.updateOption(1, 1);
			if (result == -1) {
				if (ui.getControl("/data/ui/answer.ui") != null) {
					return false;
				}
				result = _gui._ui_index_1;
			}
			if (isfrash) {
				hideHud();
			}
			return true;
		case TASK_OPTION:
			// params: mode (0 offer: accept 0 / refuse 1, 1 reward), then type, id, count per
			// reward; words: up to three lines.
			if (step == 0) {
				int n = (p.length - 1) / 3;
				int[] type = new int[n];
				int[] id = new int[n];
				String[] count = new String[n];
				for (int i = 0; i < n; i++) {
					type[i] = p[1 + i * 3];
					id[i] = p[2 + i * 3];
					count[i] = "x" + p[3 + i * 3];
				}
				hideHud();
				_gui.taskIndex = -1;
				_gui.initTaskOption(type, id, count, w);
				if (p[0] == 1) {
					ui.curControl.GetRefFromId(21).GetUiFrontData().Content = "领取";
					ui.curControl.GetRefFromId(22).setVisable(false);
					((RENBEVOContainer) ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 1;
				}
				step = 1;
				return false;
			}
			result = _gui.updateTaskOption();
			if (result == -1) {
				if (ui.getControl("/data/ui/taskOption.ui") != null) {
					return false;
				}
				result = _gui._ui_index_1;
			}
			showHud();
			return true;
		case TIP:
			// params: 0 task tip, 1 box; words: text.
			if (p[0] == 0) {
				_gui.taskTips(w[0]);
			} else {
				_gui.boxItemTips(w[0]);
			}
			pause = true;
			return true;
		case ITEM:
			// params: id, count (negative takes), type (0 DataBase 4, 2 DataBase 3).
			String name = STR(CWADataManager.DataBase[p[2] == 0 ? 4 : 3][p[0]][0]);
			if (p[1] < 0) {
				player.removeItem(p[0], -p[1], (byte) p[2]);
				_gui.boxItemTips("交出: " + name, -p[1]);
			} else if (player.canAddItem(p[0], p[1], (byte) p[2])) {
				player.addItem(p[0], p[1], (byte) p[2]);
				_gui.boxItemTips("获得: " + name, p[1]);
			} else {
				_gui.boxTips();
			}
			pause = true;
			return true;
		case GOLD:
			player.addGold(p[0]);
			_gui.boxItemTips(p[0] < 0 ? "支付金币" : "获得金币", Math.abs(p[0]));
			pause = true;
			return true;
		case BADGES:
			player.addBadge(p[0]);
			_gui.boxItemTips("获得徽章", p[0]);
			pause = true;
			return true;
		case PET:
			// params: pet id, level.
			short element = CWADataManager.DataBase[0][p[0]][1];
			int[] skill = new int[] { 1, element * 10, CWADataManager.DataBase[1][element * 10][5] };
			if (player.canAddPet() == 0) {
				player.addPokPet(p[0], p[1], (short) -1, (byte) 2, (short) -1, (byte) -1, skill);
				_gui.boxItemTips("获得宠物: " + STR(CWADataManager.DataBase[0][p[0]][0]));
			} else {
				byte star = (byte) CWADataManager.DataBase[0][p[0]][3];
				player.addBankPet(p[0], p[1], (short) -1, (byte) 2, star, (byte) -1,
						GamePet.getHpProp(p[0], p[1], star), 0, (short) -1, skill);
				_gui.boxItemTips("宠物背包已满,已放入银行");
			}
			pause = true;
			return true;
		case SPECIAL:
			player.addPokSpecial(p[0]);
			_gui.boxItemTips("获得: " + STR(CWADataManager.DataBase[5][p[0]][0]));
			pause = true;
			return true;
		case TASK_ITEM:
			player.taskItem[p[0]] = p[1] != 0;
			return true;
		case GYM_BADGE:
			if (step == 0) {
				player.setPokBadgeValue((byte) p[0], (byte) 0, (byte) 2);
				hideHud();
				_gui.initGetBadge(p[0]);
				step = 1;
				return false;
			}
			if (_game.isKeyDown(196640) || _gui.pointPress(6) || _gui.pointPress(7)) {
				_gui.closeGetBadge();
				showHud();
				return true;
			}
			return false;
		case MAIN_QUEST:
			mainQuestIndex = (byte) p[0];
			_gui.taskTips(p[0] < mainQuestStr.length / 2 ? "主线任务: #2" + mainQuestStr[p[0]] : "主线任务全部完成");
			pause = true;
			return true;
		case TASK_TAKE:
			if (taskState(p[0]) == 0) {
				taskNum[branchQuestIndex][0] = p[0];
				taskNum[branchQuestIndex][1] = 1;
				branchQuestIndex++;
				_gui.taskTips("接受任务: #2" + branchQuestStr[p[0]]);
				pause = true;
			}
			return true;
		case TASK_DONE:
			for (int i = 0; i < branchQuestIndex; i++) {
				if (taskNum[i][0] == p[0]) {
					taskNum[i][1] = 3;
					_gui.taskTips("完成任务: #2" + branchQuestStr[p[0]]);
					pause = true;
				}
			}
			return true;
		case BATTLE:
			// params: battleType (1 boss, 2 trainer), playMode (1 double), NPC (-32768 none),
			// escape allowed, loss allowed, then pet id and level per enemy; result =
			// eventBattleResult (2 when the battle was left by escape).
			if (step == 0) {
				GameBattle battle = GameBattle.getInstance();
				battle.battleType = (byte) p[0];
				battle.playMode = p[1];
				int[][] enemy = new int[(p.length - 5) / 2][];
				for (int i = 0; i < enemy.length; i++) {
					enemy[i] = new int[] { p[5 + i * 2], p[6 + i * 2], -1 };
				}
				battle.setEnemy(enemy);
				GameWorld.collBattleNpc = (short) (p[2] == Short.MIN_VALUE ? -1 : npc(p[2]));
				eventEscape = p[3] != 0;
				eventSms = p[4] == 0;
				eventBattleResult = 2;
				battleKey = false;
				_game.initBattleBack();
				player.setState((byte) 0, player.faceDir);
				gm.setState((byte) 12);
				byte media = _game.mediaId(curEventId, GameWorld.BATTLE_MEDIA);
				_game.cMediaControl.soundPlay(media == -1 ? GameWorld.DEFAULT_BATTLE_MEDIA : media, 1);
				step = 1;
				return false;
			}
			result = eventBattleResult;
			eventSms = true;
			GameWorld.collBattleNpc = -1;
			return true;
		case TEACH:
			// World tutorials (1 equip, 3 shop, 4 evolve, 6 hatch) open their screens and end when
			// the world is back in state 0; battle ones (0, 2, 5) run in the next battle.
			if (step == 0) {
				teachId = (byte) p[0];
				teachStep = 0;
				if (p[0] == 0 || p[0] == 2 || p[0] == 5) {
					return true;
				}
				if (p[0] == 4) {
					GameWorld.isEvoleTip = true;
					_gui._ui_index_2 = 0;
					_game.setState((byte) 7);
				}
				step = 1;
				return false;
			}
			return teachId == -1;
		case NPC_SHOW:
			GameNpc shown = _game.npc[npc(p[0])];
			if (p[1] != 0) {
				shown.start();
				shown.shadowStart();
			} else {
				shown.stop();
			}
			shown.saveNpcObject();
			return true;
		case NPC_MOVE:
			// params: NPC, x, y, speed.
			GameNpc mover = _game.npc[npc(p[0])];
			if (step == 0) {
				int dx = p[1] - mover.actorX;
				int dy = p[2] - mover.actorY;
				mover.setActorDir(Math.abs(dx) > Math.abs(dy) ? (byte) (dx > 0 ? 1 : 3) : (byte) (dy > 0 ? 0 : 2));
				if (mover.npcType == 1) {
					mover.setState((byte) 3);
				}
				step = 1;
			}
			boolean there = mover.movePoint(p[3], p[1], p[2]);
			mover.setPosition(mover.actorX, mover.actorY);
			if (there) {
				if (mover.npcType == 1) {
					mover.setState((byte) 0);
				}
				mover.saveNpcXY();
				mover.saveNpcObject();
			}
			return there;
		case NPC_FACE:
			GameNpc facer = _game.npc[npc(p[0])];
			facer.setActorDir((byte) p[1]);
			if (facer.npcType == 1) {
				facer.setState((byte) 0);
			}
			facer.saveNpcObject();
			return true;
		case PLAYER_MOVE:
			// params: x, y; the player walks along x first, then y.
			int dx = p[0] - player.actorX;
			int dy = p[1] - player.actorY;
			if (++step > 200 || (Math.abs(dx) < 8 && Math.abs(dy) < 8)) {
				player.setState((byte) 0, player.faceDir);
				return true;
			}
			byte dir = Math.abs(dx) >= 8 ? (byte) (dx > 0 ? 1 : 3) : (byte) (dy > 0 ? 0 : 2);
			if (player.getRoleState() != 1 || player.faceDir != dir) {
				player.setState((byte) 1, dir);
			}
			return false;
		case PLAYER_FACE:
			player.setState((byte) 0, (byte) p[0]);
			return true;
		case PLAYER_SPIN:
			if (player.playerRotate()) {
				player.setState((byte) 0, player.faceDir);
				return true;
			}
			return false;
		case OUTFIT:
			if (p[0] != 0) {
				player.reloading();
			} else {
				player.strip();
			}
			return true;
		case CAMERA:
			// params: kind (0 point x,y, 1 NPC, 2 player), x or NPC, y, speed.
			CWACamera camera = _game.camera;
			if (step == 0) {
				if (p[0] == 0) {
					camera.setCommonCamera(p[1], p[2], GameWorld.cameraW, GameWorld.cameraH, false);
				} else {
					camera.setTargetCamera(p[0] == 1 ? (CWASprActor) _game.npc[npc(p[1])] : player,
							GameWorld.cameraW, GameWorld.cameraH, false);
				}
				camera.setSpeed(p[3]);
				step = 1;
				return false;
			}
			return camera.isArrive();
		case SCREEN:
			// params: CWAScreenChange type, colour, wait for the end.
			CWAScreenChange screen = CWAScreenChange.getInstance();
			if (step == 0) {
				if (p[0] == CWAScreenChange.SCREEN_FLASH) {
					screen.setFlashScreen(6, 0);
				} else if (p[0] == CWAScreenChange.SCREEN_SHAKE) {
					screen.setShakeParam(0, 1, 3);
				} else if (p[0] == CWAScreenChange.SCREEN_OPEN || p[0] == CWAScreenChange.SCREEN_CLOSE) {
					screen.setBlackScreen(10, 1, getWidth(), 40, 40);
				}
				screen.init(p[1], p[0]);
				step = 1;
				return p[2] == 0;
			}
			if (p[0] == CWAScreenChange.SCREEN_OPEN || p[0] == CWAScreenChange.SCREEN_CLOSE) {
				return screen.isScreenOpen;
			}
			return screen.isScreenOver;
		case HUD:
			if (p[0] != 0) {
				isfrash = false;
				if (ui.getControl(WORLD_UI) == null) {
					_gui.initWorldRun();
				} else {
					showHud();
				}
			} else {
				isfrash = true;
				hideHud();
			}
			return true;
		case RIDE:
			ride = p[0] != 0;
			return true;
		case MUSIC:
			mediaEventId = curEventId;
			_game.cMediaControl.soundPlay(p[0] >= 0 ? p[0] : GameWorld.backMedia, 1);
			return true;
		case GOTO:
			// params: scene, room, x, y, facing; the event ends as finished.
			finish(3);
			_game.sceneId = p[0];
			_game.roomId = p[1];
			_game.playerX = p[2];
			_game.playerY = p[3];
			GameWorld.faceDir = (byte) p[4];
			_game.doorId = -1;
			CWAScreenChange.getInstance().screenType = -1;
			gm.setState((byte) 9);
			return true;
		case RECALL:
			isReCall = (byte) p[0];
			return true;
		case SHOP:
			// params: 0 consumables, 1 materials; leaving the shop menu sets isUiClose.
			if (step == 0) {
				isUiClose = false;
				curState = (byte) p[0];
				_game.setState((byte) 2);
				if (ui.getControl("/data/ui/shopbuy.ui") == null) {
					if (p[0] == 0) {
						_gui.initShopBuy(4, (byte) 0);
					} else {
						_gui.initShopBuy(3, (byte) 2);
					}
				}
				_gui.shopId = 1;
				step = 1;
				return false;
			}
			if (isUiClose) {
				curState = -1;
				return true;
			}
			return false;
		case BANK:
			if (step == 0) {
				isUiClose = false;
				_game.setState((byte) 16);
				step = 1;
				return false;
			}
			return isUiClose;
		case EGG_SHOP:
			// result: 0 bought (or already owned), 1 cancelled.
			if (step == 0) {
				eventBuyEgg = -1;
				_game.setState((byte) 30);
				step = 1;
				return false;
			}
			result = eventBuyEgg == 0 ? 0 : 1;
			return true;
		case ACTIVATION:
			// result: 0 paid, 1 not.
			if (step == 0) {
				_game.setState((byte) 100);
				step = 1;
				return false;
			}
			result = isSMSCheck ? 0 : 1;
			return true;
		case COUNTDOWN:
			// 3, 2, 1, GO one second each, then the timer starts.
			if (step == 0) {
				gm.begainTime = 0;
				gm.curTime = 0;
				gm.endTime = 0;
				countDown = 4;
			}
			if (++step % 15 == 0 && --countDown == 0) {
				gm.begainTime = System.currentTimeMillis();
				gm.curTime = gm.begainTime;
				return true;
			}
			return false;
		case RUN_END:
			gm.endTime = System.currentTimeMillis();
			gameTimes++;
			setRecordDate(getDate());
			result = (int) ((gm.endTime - gm.begainTime) / 1000);
			_gui.boxItemTips("用时 " + _game.getTimeFormat(gm.endTime - gm.begainTime)[0]);
			pause = true;
			return true;
		}
		return true;
	}

	private boolean test(GarroDorStruct c, int id) {
		short[] p = c.getPara();
		switch (c.getType()) {
		case IF_MAIN:
			return mainQuestIndex >= p[0] && mainQuestIndex <= p[1];
		case IF_EVENT:
			byte[] row = eventState[GameWorld.getMapId(p[0], p[1])];
			return (row == null || row.length <= p[2] ? 0 : row[p[2]]) == p[3];
		case IF_ITEM:
			if (p[2] == 5) {
				return _game.gameplayer.isUserPokSpecial(p[0]) == (p[1] != 0);
			}
			return _game.gameplayer.getItemNum(p[0], (byte) p[2]) >= p[1];
		case IF_TASK:
			return taskState(p[0]) == p[1];
		case IF_GYM:
			return _game.gameplayer.getPokBadgeValue((byte) p[0], (byte) 0) == 2;
		case IF_SELF:
			return roomEvent[id].getState() == p[0];
		case IF_RESULT:
			return result == p[0];
		case IF_DAILY:
			return gameTimes < p[0];
		case IF_RECALL:
			return isReCall == p[0];
		case IF_TIMING:
			return countDown == 0 && GameManager.getInstance().begainTime != 0 && GameManager.getInstance().endTime == 0;
		}
		return true;
	}

	/**
	 * State of side quest q: 0 not taken, else its taskNum state.
	 */
	private int taskState(int q) {
		for (int i = 0; i < branchQuestIndex; i++) {
			if (taskNum[i][0] == q) {
				return taskNum[i][1];
			}
		}
		return 0;
	}

	/**
	 * Keeps the saved state and the live event in step.
	 */
	private void setEventState(int id, int state) {
		eventState[map][id] = (byte) state;
		roomEvent[id].setState((byte) state);
	}

	private int npc(int index) {
		return index < 0 ? _game.npc.length + index : index;
	}

	private GarroDorStruct next() {
		GarroDorEvent e = roomEvent[curEventId];
		byte ptr = e.getCurPtr();
		e.setCurPtr((byte) (ptr + 1));
		GarroDorStruct c = e.getCurEvent();
		e.setCurPtr(ptr);
		return c;
	}

	/**
	 * Hides the HUD while an event's screen is up; world.ui may not be loaded yet (room entry).
	 */
	private void hideHud() {
		if (RENBEVOManager.getInstance().getControl(WORLD_UI) != null) {
			_gui.closeWorldRun();
		}
	}

	/**
	 * Shows the HUD buttons again after a screen of the event, unless a cut-scene hides the HUD.
	 */
	private void showHud() {
		RENBEVOManager ui = RENBEVOManager.getInstance();
		if (!isfrash && ui.curControl != null && ui.curControl == ui.getControl(WORLD_UI)) {
			_gui.showWorldRun();
		}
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
