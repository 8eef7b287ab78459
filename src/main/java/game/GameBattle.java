/*
 * Runs a turn-based pet battle as a state machine: setState stores gamestate and prepares a phase,
 * update advances that phase every frame, and render draws it. init loads the layout and effect
 * tables, fills gamePet with enemy slots first and the player's pets after them, and petAgileSort
 * orders the slots by speed into vPet, which petNext walks. Each round the player's pets choose in
 * turn (upkeep 13, choice 20, target 6), then state 1 runs every action in vPet order through the
 * AI or chosen skill (2), effect playback (7) and battleResult, which picks replacement (15),
 * victory (8) or defeat (9). Floating numbers are queued by setNumIndex, aged by floatNum and
 * drawn by floatRender; release and clearBattleData reset the static tables and vectors shared
 * between battles.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 战斗系统
 */
public class GameBattle extends CWACommon implements CWAGlobal {
	/** 加血 */
	public static final byte ADD_BLOOD = 2;
	/** 暴击 */
	public static final byte CRIT_BLOOD = 1;
	/**
	 * Cap on the level difference that calExp uses as an index into expReduce, so a pet six or
	 * more levels above the defeated enemy gets expReduce[6], a 5 percent factor.
	 */
	public static final byte LEVEL_GAP = 6;
	public static final byte MUL_TIME = 15;
	/** 普通伤害 */
	public static final byte NORMAL_BLOOD = 0;
	/** 单例 （战斗）*/
	private static GameBattle _gamebattle;
	/** 获得经验的宝宝 */
	public static Vector battleExp;
	/** 参战过的玩家宝宝 */
	public static Vector battlePet;
	/** 飘字的逐帧偏移坐标 */
	public static short[][] bloodPos;
	/**
	 * Lookup from buff or debuff type to effect row: row 0 indexes bufEffects by buff type, row 1
	 * indexes debufEffects by debuff type; setState 12/13 uses it to build bufDebufEffect.
	 */
	public static byte[][] bufDebufIndex;
	/**
	 * Buff animation rows, four bytes per step: {1 for a screen effect else a pet effect, effect
	 * id, second argument for pet.initEffect, frame that starts the next step or -1}, as read by
	 * initBufEffect and updateBufeffect.
	 */
	public static byte[][] bufEffects;
	/**
	 * Same four-byte step layout as bufEffects, for debuffs; read second from the same stream, so
	 * the order of the three reads in loadBattleData must match the file.
	 */
	public static byte[][] debufEffects;
	/**
	 * Fifteen tables read back to back from layer.mid; cleared with the other static tables by
	 * clearBattleData.
	 */
	public static byte[][][] effectLayer;
	/** 各种技能效果 */
	public static byte[][] effects;
	/**
	 * Set from GamePlayer.getInstance in init; every party lookup reads gamePlayer.pokPet, so init
	 * must run before the other battle methods.
	 */
	private static GamePlayer gamePlayer;
	/** 宝宝出场动画坐标 */
	public static short[][][] intoCartoon;
	/** 飘血数字图片 */
	static Image[] numImg;
	/** 选择宝宝的位置坐标 */
	public static short[][] pos;
	/** 特效 */
	public static short[][] spEffect;
	/** 使用的魔法球编号 */
	public static byte ballId = 0;
	/** 当前出手宝宝 */
	public GamePet actorPet;
	/** 道具动画 */
	private CWASprActor ballActor;
	/** 战斗背景图片 */
	public Image battleBackGround;
	/** 技能伤害值是否继续 */
	public boolean battleResult;
	/** 战斗类型 */
	public byte battleType;
	/**
	 * One step list per active buff or debuff of the pet whose upkeep is running, built by
	 * setState 12/13 with buffs first and debuffs after; bufIndex walks it and bufOver sets it to
	 * null when done.
	 */
	private byte[][] bufDebufEffect;
	/**
	 * For each entry of bufDebufEffect, the slot 0..2 in pet.bufType it came from, passed on to
	 * bufUpdate or debufUpdate.
	 */
	private byte[] bufDebufListIndex;
	/**
	 * Two bytes per entry: [2k] is 0 for a buff or 1 for a debuff, [2k+1] the buff or debuff type
	 * id; [2k] also selects the bufDebufSkip row.
	 */
	private byte[] bufDebufType;
	/** 技能Buf效果编号 */
	private byte bufIndex;
	/**
	 * Step list of the entry now playing; bufListIndex is the next step initBufEffect will start
	 * and curBufListIndex the one playing, so a step's check frame is read while the following
	 * step is being started.
	 */
	private byte[] bufList;
	private byte bufListIndex;
	int bufNameId;
	/** 本回合有宝宝更换过 */
	private boolean cActor;
	/** 敌人宝宝数组下标 */
	private byte[] cCount;
	/** 技能目标是否继续 */
	public boolean calTarget;
	/**
	 * Row of intoCartoon used for positions: 0 for a single battle, 2 for a single battle with
	 * battleType 1, 1 for a double battle.
	 */
	public byte carMode;
	private byte curBufListIndex;
	int debufNameId;
	/**
	 * Frame counter that lets the entrance and switch-in animations of states 0 and 15 advance one
	 * step every other frame.
	 */
	private byte delay;
	/** 技能效果 */
	private CWAEffect2D effect;
	/** 技能效果数组 */
	private byte[] effectList;
	/**
	 * Enemy roster from setEnemy, one row per enemy {pet id, level, third init argument};
	 * enemyIndex[0] counts rows spawned and enemyIndex[1] rows defeated, and the battle is won
	 * when enemyIndex[1] reaches enemy.length.
	 */
	private int[][] enemy;
	/** 敌人宝宝编号 [0]-已出场数量 [1]-已击败数量 */
	private byte[] enemyIndex;
	protected byte fucMenuIndex;
	/**
	 * Battle slots: enemy slots come first (slot 0 in single mode, 0 and 1 in double mode) and the
	 * player's pets follow; length is PET_MAX[playMode], or 3 in double mode when only one party
	 * pet can fight.
	 */
	public GamePet[] gamePet;
	/** 伤害值 [0]-血量 [1]-是否暴击 [2]-异常状态 id */
	private int[] harmValue;
	public boolean hurtOver;
	int imgDir;
	/** 图片的大小 */
	int imgH;
	/** 图片索引 */
	int imgIndex;
	int imgW;
	/** 图片x,y坐标 */
	int imgX;
	int imgY;
	private boolean isAddHp;
	public boolean isSelect;
	private boolean isSpEffect;
	private boolean isfirst;
	private byte itemIndex;
	/** 玩家宝宝数组下标 */
	private byte[] pCount;
	/** 切换宝宝播放数组下标 */
	private int petCount;
	/** 宝宝编号 */
	private byte petIndex;
	/** 下一个宝宝编号 */
	public byte petNext;
	/**
	 * Inverse of rank: petPos[k] is the gamePet slot that acts k-th, so after petAgileSort
	 * vPet.elementAt(k) is gamePet[petPos[k]].
	 */
	public byte[] petPos;
	/**
	 * 0 for single (1v1) and 1 for double (2v2); indexes PET_MAX and the first level of pos.
	 */
	public int playMode;
	/**
	 * Permutation of party indices; changePet moves the pets on the field to the front, and
	 * getBattlePokPet reads through it while getPokPet does not.
	 */
	public byte[] pokPet;
	/**
	 * rank[slot] is the turn position of that gamePet slot; starts as the identity in initRank.
	 */
	public byte[] rank;
	/**
	 * Set by state 1 when it runs past the end of vPet; update state 1 then starts a new round and
	 * clears it.
	 */
	private boolean roundOver;
	/** 捕捉是否成功 */
	public boolean seizeFlag;
	/** 显示宝宝信息 */
	private CWASprActor[] selectActor;
	/**
	 * Index into actorPet.vTarget of the highlighted target in state 6; kept between 0 and
	 * vTarget.size()-1 by updateSelectTarget.
	 */
	private byte targetIndex;
	/**
	 * Slots per playMode: two in single mode (one enemy, one pet), four in double mode.
	 */
	private final byte[] PET_MAX = { 2, 4 };
	private final byte SKILL_MAX = 5;
	public final byte BATTLE_SINGLE = 0;
	public final byte BATTLE_DOUBLE = 1;
	private final byte SKILL_HARM = 0;
	private final byte SKILL_BENEFIT = 1;
	private final byte ENEMY_BORN = 0;
	private final byte ENEMY_DEAD = 1;
	private final byte EFFECT_MAX = 7;
	private final byte BUF_EFFECT_MAX = 4;
	/** 当前魔法球动画状态 */
	private byte ballState = 0;
	/** 当前切换宝宝位置 */
	public byte changePos = 0;
	/** 动画播放编技能效果 */
	private byte effectIndex = 0;
	/** 当前显示的技能编号 */
	private byte curEffectIndex = 0;
	private byte effectState = 0;
	private byte spEffectIndex = 0;
	/** 跳过动画的buf/debuf类型 [0]-buf [1]-debuf */
	private byte[][] bufDebufSkip = { { 3, 5, 13 }, { 0, 1, 2, 3, 8, 9, 10 } };
	/** 飘字类型 */
	byte numType = 0;
	/** 数字字符串 */
	String imgStr = null;
	/** 飘字参数列表 */
	public Vector vNumArray = new Vector();
	/** 飘字字符串列表 */
	public Vector vNumStr = new Vector();
	byte tempIndex = 0;
	Vector bufV = new Vector();
	Vector debufV = new Vector();
	/**
	 * Six touch regions of four ints {x, y, width, height}; pointerPressed tests them in this
	 * order and maps them to the keys -1, -2, -3, -4, 53 and -7.
	 */
	int[] rect = new int[] { 66, 66, 70, 70,

			66, 202, 70, 70,

			0, 134, 70, 70,

			130, 134, 70, 70,

			549, 121, 75, 75,

			471, 216, 75, 75, };
	int[] keyPos = new int[] { 5, 71, 549, 121, 471, 216 };
	/**
	 * Press offsets per touch group (0 for the four direction regions, 1 and 2 for the last two
	 * regions); pointerReleased sets all of them back to zero.
	 */
	int posX[] = new int[3];
	int posY[] = new int[3];
	public int movePos = 0;
	/**
	 * Marks that the one-time calculation of calAttack, calTarget or bufResult has run; those
	 * methods are polled every frame while bars and numbers animate and reset the flag only when
	 * both finish, so the effect is applied once.
	 */
	boolean isCal = false;
	/**
	 * HP of the pet whose bar will change, taken before calAttack applies the skill, so
	 * setAttackUI can pick a gain or a loss animation.
	 */
	int preHp = 0;
	/**
	 * Experience multiplier in tenths, indexed by the enemy's prop 0 minus one; e.g. prop 0 of 3
	 * gives 12, i.e. ×1.2.
	 */
	byte[] enemyQu = new byte[] { 10, 11, 12, 13, 15 };
	/**
	 * Share factor in tenths, indexed by the number of pets that fought minus one; two fighters
	 * each get half the base times 1.2.
	 */
	byte[] awardParty = new byte[] { 10, 12, 13, 14, 15, 16 };
	/**
	 * Percent experience factor by how many levels the receiving pet is above the enemy: index 0
	 * when it is lower, 1 for equal or one level above, up to 6 (LEVEL_GAP) for six or more.
	 */
	byte[] expReduce = new byte[] { 105, 100, 80, 60, 40, 20, 5 };
	int key = 0;
	/**
	 * Turn order of the gamePet slots, rebuilt by petAgileSort and patched in place by state 15
	 * when a pet switches in.
	 */
	private Vector vPet;

	/**
	 * Creates the vectors only when missing; battlePet and battleExp are static, so later
	 * instances reuse the same vectors, which release empties.
	 */
	public GameBattle() {
		if (vPet == null) {
			vPet = new Vector();
		}
		if (battlePet == null) {
			battlePet = new Vector();
		}
		if (battleExp == null) {
			battleExp = new Vector();
		}
	}

	public static GameBattle getInstance() {
		if (_gamebattle == null) {
			_gamebattle = new GameBattle();
		}
		return _gamebattle;
	}

	/** 加载战斗资源 */
	private void loadBattleData() {
		// Each table file is read sequentially; files holding several tables (cpos, layer,
		// bufDebuf) must be read in the same order and count as they were written.
		InputStream posIs = CWATools.getInputStream("/data/script/pos.mid");//$NON-NLS-1$
		pos = CWATools.getShort2DArray(posIs);
		closeStream(posIs);

		InputStream is = CWATools.getInputStream("/data/script/cpos.mid");
		// Three entrance layouts, one per carMode; each row is one slot and holds four shorts per
		// frame {pet x, pet y, marker x, marker y}, so a row of length L has L/4 frames.
		intoCartoon = new short[3][][];
		for (int i = 0; i < 3; i++) {
			intoCartoon[i] = CWATools.getShort2DArray(is);
		}
		closeStream(is);
		InputStream layerIs = CWATools.getInputStream("/data/script/layer.mid");
		effectLayer = new byte[15][][];
		for (int i = 0; i < effectLayer.length; i++) {
			effectLayer[i] = CWATools.getByte2DArray(layerIs);
		}
		closeStream(layerIs);

		InputStream effectIs = CWATools.getInputStream("/data/script/effect.mid");
		effects = CWATools.getByte2DArray(effectIs);
		closeStream(effectIs);

		InputStream spIs = CWATools.getInputStream("/data/script/speffect.mid");
		spEffect = CWATools.getShort2DArray(spIs);
		closeStream(spIs);

		InputStream bloodIs = CWATools.getInputStream("/data/script/blood.mid");
		bloodPos = CWATools.getShort2DArray(bloodIs);
		closeStream(bloodIs);

		InputStream bufIs = CWATools.getInputStream("/data/script/bufDebuf.mid");
		// buf/debuf特效
		bufEffects = CWATools.getByte2DArray(bufIs);
		debufEffects = CWATools.getByte2DArray(bufIs);
		bufDebufIndex = CWATools.getByte2DArray(bufIs);
		closeStream(bufIs);
	}

	/** 关闭资源流 */
	private static void closeStream(InputStream in) {
		// A failed close is ignored because the data has already been read.
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/** 当前状态是否响应触屏方向区域 */
	private boolean pointDir() {
		// Only the listed states react to the touch regions in rect; in the others pointerPressed
		// passes the touch to the UI control.
		boolean isInit = false;
		switch (gamestate) {
		case 4:
		case 5:
		case 11:
		case 16:
		case 18:
		case 19:
		case 21:
		case 23:
			isInit = true;
			break;
		}
		return isInit;
	}

	/** 玩家宝宝buf效果 */
	public void actorBuf(GamePet actor, boolean next) {
		// Ends a player pet's upkeep: bufOver calls it with next true when all entries were shown,
		// bufChange with next false after each entry so a pet killed by a debuff is handled at
		// once. First looks for any party pet still able to fight.
		int index = 0;
		for (index = 0; index < pokPet.length; index++) {
			if (getPokPet(pokPet[index]).canBattle()) {
				break;
			}
		}
		// No party pet can fight, so the battle is lost.
		if (index >= pokPet.length) {
			setState((byte) 9);
		} else {
			if (!actor.canBattle()) {
				// Other pets whose buff 11 is linked to this pet (bufArr[11][1] holds that pet's
				// slot) lose the buff, because the linked pet is leaving.
				for (int i = 0; i < gamePet.length; i++) {
					if (gamePet[i].findBuf(11)
							&& gamePet[gamePet[i].bufArr[11][1]].equals(actor)) {
						gamePet[i].removeBuf(11);
					}
				}
				// Resets the fallen pet's battle data so it no longer shares experience or keeps
				// battle props.
				actor.removeAllDebuf();
				actor.removeAllbuf();
				_gui.setMyBufDebufIcon(actor, 12);
				battlePet.removeElement(actor);
				battleExp.removeElement(actor);
				actor.addExp = 0;
				actor.setBattle(false);
				actor.battleProp = 0;
				// A bench pet can replace it: the switch menu opens for this pet's slot; otherwise
				// its turn is skipped and roundOver moves on.
				if (isHavePet()) {
					changePos = petPos[petNext];
					setState((byte) 5);
				} else {
					petNext += 1;
					roundOver();
				}
			} else {
				// Still alive after all entries: a pet with debuff 9 acts automatically (state 2),
				// otherwise the player chooses (state 20).
				if (next) {
					if (actor.findDebuf(9)) {
						setState((byte) 2);
					} else {
						setState((byte) 20);
					}
				}
			}
		}
	}

	/**
	 * Applies the experience banked by calExp to every pet in battleExp that can still fight and
	 * clears its bank; fainted pets are removed, with i -= 1 so the element shifted into slot i is
	 * not skipped.
	 */
	public void addExp() {
		for (int i = 0; i < battleExp.size(); i++) {
			if (((GamePet) battleExp.elementAt(i)).canBattle()) {
				((GamePet) battleExp.elementAt(i))
						.addExp(((GamePet) battleExp.elementAt(i)).addExp);
				((GamePet) battleExp.elementAt(i)).addExp = 0;
				((GamePet) battleExp.elementAt(i)).setBattle(false);
			} else {
				battleExp.removeElementAt(i);
				i -= 1;
			}
		}
		// With badge 0 at values 2 and 1, every able party pet heals by DataBase[2][0][6] percent
		// of column 5 of its pet table row; preHp is set to the pre-heal HP first so the bar can
		// animate from the old value.
		if(gamePlayer.getPokBadgeValue((byte)0, (byte)0)==2&&gamePlayer.getPokBadgeValue((byte)0, (byte)1)==1){
			for(int i = 0; i<gamePlayer.pokPetSize;i++){
				if(gamePlayer.pokPet[i].canBattle()){
					gamePlayer.pokPet[i].setPreHp(gamePlayer.pokPet[i].getCurProp((byte) 1)+
							CWADataManager.DataBase[0][gamePlayer.pokPet[i].getPetId()][5]*
									CWADataManager.DataBase[2][0][6]/100);
					gamePlayer.pokPet[i].addHp(CWADataManager.DataBase[0][gamePlayer.pokPet[i].getPetId()][5]*
							CWADataManager.DataBase[2][0][6]/100);
				}
			}
		}
	}

	/**
	 * When eventSms is false every party pet is revived at 1 HP and the manager leaves the battle
	 * with state 10; otherwise the revive screen (24) opens. Either way the event result becomes 1
	 * and eventSms is set true.
	 */
	public void battleLose() {
		if (!GameWorld.getInstance()._event.eventSms) {
			for (int i = 0; i < gamePlayer.pokPetSize; i++) {
				gamePlayer.pokPet[i].addHp(1);
				gamePlayer.pokPet[i].setPreHp(1);
				gamePlayer.pokPet[i].start();
			}
			GameManager.getInstance().setState((byte) 10);
		} else {
			setState((byte) 24);
		}
		GameWorld.getInstance()._event.eventBattleResult = 1;
		GameWorld.getInstance()._event.eventSms = true;
	}

	/**
	 * Polled every frame in state 7 once damage is done; returns false while calAttack is still
	 * animating, then settles the action once and returns true.
	 */
	public boolean battleResult() {
		if (calAttack()) {
			effectIndex = 0;
			curEffectIndex = 0;
			int index = 0;
			for (index = 0; index < pokPet.length; index++) {
				if (getPokPet(pokPet[index]).canBattle()) {
					break;
				}
			}
			// An enemy fell: the target is checked first, otherwise the actor itself, e.g. after
			// reflected damage. Only one fallen pet is handled per call; it gives experience
			// through calExp and counts towards enemyIndex[1].
			if ((((GamePet) actorPet.target).getActorEnemy() == 1 && !((GamePet) actorPet.target)
					.canBattle())
					|| (actorPet.getActorEnemy() == 1 && !actorPet.canBattle())) {
				GamePet fallen = ((GamePet) actorPet.target).getActorEnemy() == 1
						&& !((GamePet) actorPet.target).canBattle() ? (GamePet) actorPet.target
						: actorPet;
				fallen.removeAllDebuf();
				fallen.removeAllbuf();
				_gui.setBufDebufIcon(fallen, 12);
				calExp(fallen);
				enemyIndex[1] += 1;
			} else if ((((GamePet) actorPet.target).getActorEnemy() == 0 && !((GamePet) actorPet.target)
					.canBattle())
					|| (actorPet.getActorEnemy() == 0 && !actorPet.canBattle())) {
				GamePet fallen = ((GamePet) actorPet.target).getActorEnemy() == 0
						&& !((GamePet) actorPet.target).canBattle() ? (GamePet) actorPet.target
						: actorPet;
				fallen.removeAllDebuf();
				fallen.removeAllbuf();
				_gui.setMyBufDebufIcon(fallen, 12);
				battlePet.removeElement(fallen);
				battleExp.removeElement(fallen);
				fallen.addExp = 0;
				fallen.setBattle(false);
				fallen.battleProp = 0;
			}
			// Outcome: 2 when no party pet can fight, 1 when every enemy is defeated, else 0. The
			// player's wipe is tested first, so a simultaneous wipe is a loss.
			switch (index >= pokPet.length ? 2 : enemyIndex[1] >= enemy.length ? 1
					: 0) {
			case 0:
				boolean next = false;

				if (!((GamePet) actorPet.target).canBattle()
						|| !actorPet.canBattle()) {
					for (int i = 0; i < gamePet.length; i++) {
						if (gamePet[i].findBuf(11)
								&& gamePet[gamePet[i].bufArr[11][1]]
										.equals(((GamePet) actorPet.target))) {
							gamePet[i].removeBuf(11);
						}
					}
					if (((GamePet) actorPet.target).getActorEnemy() == 1
							&& !((GamePet) actorPet.target).canBattle()
							|| actorPet.getActorEnemy() == 1
							&& !actorPet.canBattle()) {
						// Enemies remain in the roster: one spawns into the actor's slot
						// (petPos[petNext]) if the actor fell, else into the slot it hit
						// (hurtPos), and the switch-in (15) plays.
						if ((enemyIndex[0]) < enemy.length) {
							if (actorPet.getActorEnemy() == 1 && !actorPet.canBattle()) {
								changePos = petPos[petNext];
							}else{
								changePos = actorPet.hurtPos;
							}
							initEnemyPet(changePos);
							setState((byte) 15);
						} else {
							next = true;
						}
					} else if (isHavePet()) {
						if(actorPet.getActorEnemy() == 0&&!actorPet.canBattle()){
							changePos = petPos[petNext];
						}else{
							changePos = actorPet.hurtPos;
						}
						setState((byte) 5);
					} else {
						next = true;
					}
				} else {
					next = true;
				}
				// No switch needed. Buff 12 with value 2 grants a second action: the value drops
				// to 1 and the pet acts again (state 2), unless the target fell, then it drops to
				// 0 and the turn ends. Skills 63 and 69 act again only when the roll is at most
				// column 8 and the target fell; e.g. column 8 = 40, roll 25 and a fallen target
				// repeat.
				if (next) {
					boolean roundOver = false;
					if(actorPet.findBuf(12) && actorPet.value[12] == 2){
						actorPet.value[12]--;
						if(!((GamePet)actorPet.target).canBattle()){
							actorPet.value[12]--;
							roundOver = true;
						}else{
							setState((byte) 2);
						}
					}else{
						int val = CWATools.getRandom(100);
						if (actorPet.curSkillId != 63 && actorPet.curSkillId != 69
								|| val > CWADataManager.DataBase[1][actorPet.curSkillId][8]) {
							roundOver = true;
						} else if (!((GamePet) actorPet.target).canBattle()) {
							setState((byte) 2);
						} else {
							roundOver = true;
						}
					}
					if (roundOver) {
						petNext++;
						roundOver();
					}
				}
				break;
			case 1:
				addExp();
				setState((byte) 8);
				break;
			case 2:
				setState((byte) 9);
				break;
			}
			// With badge 5 at values 2 and 1, chCurProp runs for every living player pet after
			// each settled action.
			if(gamePlayer.getPokBadgeValue((byte)5, (byte)0) == 2&&gamePlayer.getPokBadgeValue((byte)5, (byte)1)==1){
				for(int i = 0; i < gamePet.length; i++){
					if (gamePet[i].getActorEnemy() == 0&&gamePet[i].canBattle()) {
						gamePet[i].chCurProp();
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Moves to the next buff entry once bufResult has finished one. If entries remain and
	 * skipBufEffect stops at one needing animation, its first step starts; the handler then runs
	 * with next false to catch a pet killed by the entry, and the list is dropped first when
	 * isChangePet says the pet will be replaced.
	 */
	public void bufChange(GamePet pet) {
		bufIndex += 1;
		if (!bufOver(pet) && !skipBufEffect(pet)) {
			bufListIndex = 0;
			curBufListIndex = 0;
			initBufEffect(0);
			if (gamestate == 12) {
				if (isChangePet(pet) == 2) {
					bufIndex = 0;
					bufDebufEffect = null;
					bufDebufType = null;
					bufDebufListIndex = null;
				}
				enemyBuf(pet, false);
			} else if (gamestate == 13) {
				if (isChangePet(pet) == 1) {
					bufIndex = 0;
					bufDebufEffect = null;
					bufDebufType = null;
					bufDebufListIndex = null;
				}
				actorBuf(pet, false);
			}
		}
	}

	/**
	 * True when the pet has at least one buff or debuff, which decides between upkeep (12/13) and
	 * acting directly.
	 */
	public boolean bufDebuf(GamePet pet) {
		return pet.getBufDebufNum(0) > 0 || pet.getBufDebufNum(1) > 0;
	}

	/**
	 * Has a side effect: when bufIndex is past the last entry it resets all list state and hands
	 * control to enemyBuf or actorBuf with next true, which changes gamestate; returns true in
	 * that case.
	 */
	public boolean bufOver(GamePet pet) {
		boolean over = true;
		if (bufIndex >= bufDebufEffect.length) {
			bufIndex = 0;
			bufListIndex = 0;
			curBufListIndex = 0;
			bufDebufEffect = null;
			bufDebufType = null;
			bufDebufListIndex = null;
			effect = null;
			if (gamestate == 12) {
				enemyBuf(pet, true);
			} else if (gamestate == 13) {
				actorBuf(pet, true);
			}
		} else {
			over = false;
		}
		return over;
	}

	/** 计算buf/debuf结果并刷新血条 */
	public boolean bufResult(GamePet pet) {
		// Applies the current entry on the first call only (isCal), then each frame waits for the
		// HP bar and the floating numbers; returns true and calls bufChange once both are done.
		boolean done = false;
		int oldHp = pet.getPreHp();
		int addHp = 0;
		if (!isCal) {
			if (bufDebufType[bufIndex * 2] == 0) {
				addHp = pet.bufVal(bufDebufType[bufIndex * 2 + 1]);
				pet.bufUpdate(bufDebufType[bufIndex * 2 + 1], bufDebufListIndex[bufIndex]);
			} else if (bufDebufType[bufIndex * 2] == 1) {
				pet.debufVal(bufDebufType[bufIndex * 2 + 1]);
				pet.debufUpdate(bufDebufType[bufIndex * 2 + 1], bufDebufListIndex[bufIndex]);
			}
			// A loss is shown as a negative number with image 0, e.g. oldHp 50 and now 42 gives
			// "-8"; a buff heal returned by bufVal is shown as "+N" with image 2.
			if (pet.getCurProp((byte) 1) < oldHp) {
				setNumIndex("" + (pet.getCurProp((byte) 1) - oldHp), (byte) 0, 0,
						pet.getActorEnemy(), pet.getActorX(), pet.getActorY(), 9, 12);
			}
			if (addHp > 0) {
				setNumIndex("+" + addHp, (byte) 0, 2, pet.getActorEnemy(),
						pet.getActorX(), pet.getActorY(), 9, 12);
			}
			isCal = true;
			_gui.bufIndex = 0;
			if (pet.getActorEnemy() == 0) {
				_gui.setMyBufDebufIcon(pet, 4);
			} else {
				_gui.setBufDebufIcon(pet, 4);
			}
		}
		// floatNum runs before the bar check so numbers keep ageing on frames where the bar is
		// still moving.
		boolean num = floatNum();
		if (pet.getActorEnemy() == 0) {
			if (oldHp < pet.getCurProp((byte) 1)) {
				if (_gui.setMyBattleUI(pet, true, 2) && num) {
					isCal = false;
					done = true;
					bufChange(pet);
				}
			} else if (_gui.setMyBattleUI(pet, false, 3) && num) {
				isCal = false;
				done = true;
				bufChange(pet);
			}
		} else if (oldHp < pet.getCurProp((byte) 1)) {
			if (_gui.setEnemyBattleUI(pet, true) && num) {
				isCal = false;
				done = true;
				bufChange(pet);
			}
		} else if (_gui.setEnemyBattleUI(pet, false) && num) {
			isCal = false;
			done = true;
			bufChange(pet);
		}
		return done;
	}

	/**
	 * Second half of an action after the damage step: heals or buffs from the skill, the lifesteal
	 * item and reflected damage. Column 9 of the skill table is 0 for skills aimed at the other
	 * side; then the actor's HP is the one that can change, otherwise the target's.
	 */
	public boolean calAttack() {
		if (!isCal) {
			int mod = 0;
			if (CWADataManager.DataBase[1][actorPet.curSkillId][9] == 0) {
				preHp = actorPet.getPreHp();
			} else {
				preHp = ((GamePet) actorPet.target).getPreHp();
			}
			byte curSkillId = actorPet.curSkillId;
			switch (curSkillId) {
			// Skills 11 and 17 heal the actor by attack × column 8 percent, at least 1; e.g.
			// attack 40 with column 8 = 25 heals 10.
			case 11:
			case 17:
				mod = (short) (actorPet.getAttack()
						* CWADataManager.DataBase[1][curSkillId][8] / 100);
				actorPet.setPreHp(actorPet.getCurProp((byte) 1));
				if(mod<=0){
					mod = 1;
				}
				actorPet.addHp(mod);
				break;
			// Self buffs with no linked slot (-1).
			case 21:
			case 27:
			case 42:
			case 48:
			case 62:
			case 68:
				actorPet.addBuf(
						(byte) CWADataManager.DataBase[1][curSkillId][7],
						-1, curSkillId);
				break;
			// Skills 52 and 58 heal by column 8 percent of the damage dealt, only when setState 7
			// set isAddHp (a roll of at most 30), then fall through to add their buff linked to
			// the hit slot, like skill 64.
			case 52:
			case 58:
				if (isAddHp) {
					mod = harmValue[0]
							* CWADataManager.DataBase[1][curSkillId][8] / 100;
					actorPet.setPreHp(actorPet.getCurProp((byte) 1));
					actorPet.addHp(harmValue[0]
							* CWADataManager.DataBase[1][curSkillId][8] / 100);
				}
				// 继续加buf
			case 64:
				actorPet.addBuf(
						(byte) CWADataManager.DataBase[1][curSkillId][7],
						actorPet.hurtPos, curSkillId);
				break;
			// Other skills with column 6 == 1 put buff column 7 on the target; the value addBuf
			// returns is shown later as "+mod".
			default:
				if (CWADataManager.DataBase[1][curSkillId][6] == 1) {
					mod = ((GamePet) actorPet.target).addBuf(
							(byte) CWADataManager.DataBase[1][curSkillId][7],
							-1, curSkillId);
				}
				break;
			}
			byte type = (byte) (CWADataManager.DataBase[1][curSkillId][6]);
			// Hostile skill: the actor's item 8 heals column 6 percent of harmValue[0] when a roll
			// is at most its column 5, then reflected damage hurts the actor.
			if (CWADataManager.DataBase[1][actorPet.curSkillId][9] == 0) {
				// 吸血
				if (actorPet.isAdornItem((byte) 8)
						&& CWATools.getRandom(100) <= CWADataManager.DataBase[3][8][5]) {
					actorPet.setPreHp(actorPet.getCurProp((byte) 1));
					actorPet.addHp((short) (harmValue[0]
							* CWADataManager.DataBase[3][8][6] / 100));
				}
				// Target buff 2 returns bufArr[2][2] percent of the damage to the actor, e.g. 80
				// damage at 25 gives 20.
				if (((GamePet) (actorPet.target)).findBuf(2)) {
					int val = harmValue[0];
					int nval = ((GamePet) (actorPet.target)).bufArr[2][2]
							* val / 100;
					actorPet.hurt(nval);
				}
				// With target buff 5, the actor's value[5] is dealt to the actor once and then
				// cleared.
				if (((GamePet) (actorPet.target)).findBuf(5)) {
					short val = actorPet.value[5];
					if (val > 0) {
						actorPet.hurt(val);
						actorPet.value[5] = 0;
					}
				}
				// A net HP loss of the actor is shown as a negative number, otherwise a positive
				// heal; one number per action.
				if (actorPet.getCurProp((byte) 1) < preHp) {
					setNumIndex("" + (actorPet.getCurProp((byte) 1) - preHp),
							(byte) 0, 0, actorPet.getActorEnemy(), actorPet.getActorX(),
							actorPet.getActorY(), 9, 12);
				} else if (mod > 0) {
					setNumIndex("+" + mod,(byte) 0, 2,
							actorPet.getActorEnemy(), actorPet.getActorX(),
							actorPet.getActorY(), 9, 12);
				}
			} else if (mod > 0) {
				setNumIndex("+" + mod,(byte) 0, 2,
						((GamePet) (actorPet.target)).getActorEnemy(),
						((GamePet) (actorPet.target)).getActorX(),
						((GamePet) (actorPet.target)).getActorY(), 9, 12);
			}
			// Buff skills also float the buff's name from table 6: over the actor for the
			// self-buff skills, over the target otherwise.
			if (type == 1) {
				short bufId = CWADataManager.DataBase[1][curSkillId][7];
				switch (curSkillId) {
				case 21:
				case 27:
				case 42:
				case 48:
				case 62:
				case 64:
				case 68:
					setNumIndex(CWACommon.STR(CWADataManager.DataBase[6][bufId][0]),(byte) 1,
							2, actorPet.getActorEnemy(), actorPet.getActorX(),
							actorPet.getActorY(), 9, 12);
					break;
				default:
					setNumIndex(CWACommon.STR(CWADataManager.DataBase[6][bufId][0]),(byte) 1,
							2, ((GamePet) actorPet.target).getActorEnemy(),
							((GamePet) actorPet.target).getActorX(),
							((GamePet) actorPet.target).getActorY(), 9, 12);
					break;
				}
			}
			// Refreshes the icons of the pet whose HP could have changed, the same pet preHp was
			// taken from.
			if (CWADataManager.DataBase[1][actorPet.curSkillId][9] == 0) {
				_gui.bufIndex = 0;
				if (actorPet.getActorEnemy() == 0) {
					_gui.setMyBufDebufIcon(actorPet, 2);
				} else {
					_gui.setBufDebufIcon(actorPet, 2);
				}
			} else {
				_gui.bufIndex = 0;
				if (((GamePet) actorPet.target).getActorEnemy() == 0) {
					_gui.setMyBufDebufIcon(((GamePet) actorPet.target), 3);
				} else
					_gui.setBufDebufIcon(((GamePet) actorPet.target), 3);
			}
			isCal = true;
		}
		boolean num = floatNum();

		GamePet pet;
		// The bar to wait on: a target on the actor's own side when the actor lacks debuff 9,
		// otherwise the actor.
		if (((GamePet) (actorPet.target)).getActorEnemy() == actorPet
				.getActorEnemy()
				&& !actorPet.findDebuf(9)) {
			pet = ((GamePet) (actorPet.target));
		} else {
			pet = actorPet;
		}
		return setAttackUI(pet, num, preHp);
	}

	/**
	 * The attacker's item 10 keeps the target's HP at least column 5 of that item's row; then the
	 * target goes to state 3 at 0 HP or below, else back to state 0.
	 */
	public void calChange() {
		if (actorPet.isAdornItem((byte) 10)) {
			if (((GamePet) actorPet.target)
					.getCurProp((byte) 1) <= CWADataManager.DataBase[3][10][5]) {
				((GamePet) actorPet.target).setCurProp(
						(byte) 1,
						CWADataManager.DataBase[3][10][5]);
			}
		}
		if (((GamePet) actorPet.target).getCurProp((byte) 1) <= 0) {
			((GamePet) actorPet.target).setState((byte) 3, (byte) -2,
					true);
		} else {
			((GamePet) actorPet.target).setState((byte) 0, (byte) 0,
					true);
		}
	}

	/** 计算经验 */
	public void calExp(GamePet enemyPet) {
		// 基础经验
		int level = enemyPet.getLevel();
		// Base experience = (2·level² + 50) × enemyQu[prop0−1] / 10 + 400; e.g. level 10 with prop
		// 0 of 1 gives (200 + 50) × 10 / 10 + 400 = 650.
		int addExp = (level * 2 * level + 50) * enemyQu[enemyPet.getProp((byte) 0) - 1] / 10 + 400;

		// Split among the pets in battlePet; each gets base / num × awardParty[num−1] × var /
		// 1000.
		int num = battlePet.size();
		int[] exp = new int[num];
		GamePet tempPet = null;
		byte var = 0;
		for (int i = 0; i < num; i++) {
			tempPet = ((GamePet) battlePet.elementAt(i));
			// var comes from the level difference: one pet at level 10 against level 10 gets 650 ×
			// 10 × 100 / 1000 = 650, at level 16 or more 650 × 10 × 5 / 1000 = 32, below level 10
			// it gets 682.
			if (tempPet.getLevel() - level >= LEVEL_GAP) {
				var = expReduce[LEVEL_GAP];
			} else if (tempPet.getLevel() - level >= 1) {
				var = expReduce[tempPet.getLevel() - level];
			} else if (tempPet.getLevel() == level) {
				var = expReduce[1];
			} else if (tempPet.getLevel() < level) {
				var = expReduce[0];
			}
			int exp_num = addExp / num * awardParty[num - 1] * var / 1000;
			// Item 5 raises the share by its column 5 percent.
			if(tempPet.isAdornItem((byte) 5)){
				exp_num = (CWADataManager.DataBase[3][5][5] + 100) * exp_num / 100;
			}
			// Experience is only banked here; addExp applies it when the battle is won.
			tempPet.addExp += exp_num;
			exp[i] = exp_num;
			if (!battleExp.contains(tempPet)) {
				battleExp.addElement(tempPet);
			}
		}
		// Party pets that can fight but did not: badge 7 at value 2 gives a third of a share
		// (divisor 3000), otherwise item 6 gives a full share. The level factor here is computed
		// from tempPet, the last pet of the loop above.
		for (int i = 0; i < gamePlayer.pokPetSize; i++) {
			if (getPokPet(i).canBattle() && !battlePet.contains(getPokPet(i))) {
				if(gamePlayer.getPokBadgeValue((byte)7, (byte)0)==2){
					if (tempPet.getLevel() - level >= LEVEL_GAP) {
						var = expReduce[LEVEL_GAP];
					} else if (tempPet.getLevel() - level >= 1) {
						var = expReduce[tempPet.getLevel() - level];
					} else if (tempPet.getLevel() == level) {
						var = expReduce[1];
					} else if (tempPet.getLevel() < level) {
						var = expReduce[0];
					}
					int exp_num = addExp / num * awardParty[num - 1] * var / 3000;
					getPokPet(i).addExp += exp_num;
					getPokPet(i).start();
					if (!battleExp.contains(getPokPet(i))) {
						battleExp.addElement(getPokPet(i));
					}
				} else if (getPokPet(i).isAdornItem((byte) 6)) {
					if (tempPet.getLevel() - level >= LEVEL_GAP) {
						var = expReduce[LEVEL_GAP];
					} else if (tempPet.getLevel() - level >= 1) {
						var = expReduce[tempPet.getLevel() - level];
					} else if (tempPet.getLevel() == level) {
						var = expReduce[1];
					} else if (tempPet.getLevel() < level) {
						var = expReduce[0];
					}
					int exp_num = addExp / num * awardParty[num - 1] * var / 1000;
					getPokPet(i).addExp += exp_num;
					getPokPet(i).start();
					if (!battleExp.contains(getPokPet(i))) {
						battleExp.addElement(getPokPet(i));
					}
				}
			}
		}
		// Pets no longer on the field are dropped so only the current fighters share the next
		// kill.
		for (int i = 0; i < battlePet.size(); i++) {
			GamePet pet = ((GamePet) battlePet.elementAt(i));
			if (!pet.isBattle()) {
				battlePet.removeElement(pet);
				i -= 1;
			}
		}
		// With special 0, a kill raises eggExp by one when the last fighter is at level 30 or more
		// while hatchPetNum is 0 (capped at 10), or at level 40 or more otherwise (capped at 30).
		if(gamePlayer.isUserPokSpecial(0)){
			if(gamePlayer.hatchPetNum == 0){
				if(tempPet.getLevel()>=30){
					GameWorld.eggExp ++;
					if(GameWorld.eggExp>=10){
						GameWorld.eggExp = 10;
					}
				}
			}else{
				if(tempPet.getLevel()>=40){
					GameWorld.eggExp ++;
					if(GameWorld.eggExp>=30){
						GameWorld.eggExp = 30;
					}
				}
			}
		}
	}

	/**
	 * Returns a catch chance from 1 to 100 for ball type; type 0 returns 100 without further
	 * checks.
	 */
	public int calSeizeRate(int type,int lay){
		int seizeRate = 0;
		if (type == 0) {
			seizeRate = 100;
		} else {
			// 异常状态
			int state = 0;
			// Later checks override earlier ones: status index 1, 2, 3 for target buffs 1, 2, 10,
			// and the actor's item 11 forces 4.
			if (((GamePet) actorPet.target).findBuf(1)) {
				state = 1;
			}
			if (((GamePet) actorPet.target).findBuf(2)) {
				state = 2;
			}
			if (((GamePet) actorPet.target).findBuf(10)) {
				state = 3;
			}
			// 捕捉饰品
			if (actorPet.isAdornItem((byte) 11)) {
				state = 4;
			}
			// 血量 百分比
			int hp = 1;
			// HP band: at most 15 percent of max gives 85, at most 50 percent gives 45, otherwise
			// 20.
			short curHp = ((GamePet) actorPet.target).getCurProp((byte) 1);
			short maxHp = ((GamePet) actorPet.target).getProp((byte) 1);
			if (curHp <= maxHp * 15 / 100) {
				hp *= 85;
			} else if (curHp <= maxHp * 50 / 100) {
				hp *= 45;
			} else if (curHp <= maxHp) {
				hp *= 20;
			}
			// Chain of factors, e.g. HP 10 of 100 gives 85; ball column 6 = 50 gives 42; prop 0 of
			// 1 (110) gives 46; no status (10) keeps 46; quality 0 (1000) keeps 46; at level 20 or
			// more ball type 1 caps it at 15.
			int sR = hp * CWADataManager.DataBase[4][type][6] / 100;
			int lv = ((GamePet) actorPet.target).getProp((byte) 0) - 1;
			int[] temp = new int[] { (110), (100), (95), (80), (70) };
			int sRate = temp[lv] * sR / 100;
			// Status factor in tenths: index 0 keeps the rate, 1 adds 10 percent, 2 to 4 add 20
			// percent.
			int[] state1 = new int[] { (10), (11), (12), (12), (12) };
			sRate = state1[state] * sRate / 10;
			if (actorPet.isAdornItem((byte) 11)) {
				sRate = (CWADataManager.DataBase[3][11][5] + 100) * sRate / 100;
			}
			// Per mille factor by column 22 of the target's pet row; index 1 halves the rate and
			// index 2 reduces it to almost nothing, which the clamp below raises to 1.
			short quality = CWADataManager.DataBase[0][((GamePet) actorPet.target).getPetId()][22];
			int[] temp1 = new int[] { (1000), (500), (1), (1000) };
			sRate = temp1[quality] * sRate / 1000;
			// For targets at level 20 or more, ball types 1, 2 and 3 cap the rate at 15, 35 and
			// 65.
			if (((GamePet) actorPet.target).getLevel()>=20) {
				byte[] temp2 = new byte[4];
				temp2[1] = 15;
				temp2[2] = 35;
				temp2[3] = 65;
				if(sRate>=temp2[type]){
					sRate = temp2[type];
				}
			}
			// Clamp, so even a rate computed as 0 leaves a 1 percent chance.
			if (sRate >= 100) {
				sRate = 100;
			} else if (sRate <= 0) {
				sRate = 1;
			}
			seizeRate = sRate;
		}
		return seizeRate;
	}

	/**
	 * Damage step of an action, polled every frame; true once finished. Skills with column 3 = 0
	 * deal no damage and only refresh icons; a target already in state 3 is skipped.
	 */
	public boolean calTarget() {
		boolean ret;
		if (CWADataManager.DataBase[1][actorPet.curSkillId][3] == 0) {
			_gui.bufIndex = 0;
			if (((GamePet) actorPet.target).getActorEnemy() == 0) {
				_gui.setMyBufDebufIcon(((GamePet) actorPet.target), 1);
			} else {
				_gui.setBufDebufIcon(((GamePet) actorPet.target), 1);
			}
			((GamePet) actorPet.target).setState((byte) 0, (byte) 0, true);
			ret = true;
		} else if (((GamePet) actorPet.target).getState() == 3) {
			ret = true;
		} else {
			if (!isCal) {
				// Dodge chance = (target level − attacker level) × 2, clamped to 0..20; e.g.
				// target 15 and attacker 10 give 10 percent. Badge 4 raises a player pet's level
				// by column 6, buff 4 lowers it by debufArr[4][1], and item 9 removes dodging.
				int petAttack = actorPet.getLevel();
				if(actorPet.getActorEnemy() == 0
						&& gamePlayer.getPokBadgeValue((byte)4, (byte)0)==2
						&& gamePlayer.getPokBadgeValue((byte)4, (byte)1)==1){
					petAttack += CWADataManager.DataBase[2][4][6];
				}
				int dodgeMod = 0;
				if (actorPet.findBuf(4)) {
					dodgeMod = (((GamePet) actorPet.target).getLevel() - (petAttack - actorPet.debufArr[4][1])) * 2;
				} else {
					dodgeMod = (((GamePet) actorPet.target).getLevel() - petAttack) * 2;
				}
				if (actorPet.isAdornItem((byte) 9)) {
					dodgeMod = 0;
				}
				if (dodgeMod <= 0) {
					dodgeMod = 0;
				} else if (dodgeMod >= 20) {
					dodgeMod = 20;
				}
				// A hit applies harmValue[0]; the attacker's item 10 keeps the target's HP at the
				// floor from column 5.
				if (CWATools.getRandom(100) >= dodgeMod) {
					((GamePet) actorPet.target).hurt(harmValue[0]);
					if (actorPet.isAdornItem((byte) 10)
							&& ((GamePet) actorPet.target)
									.getCurProp((byte) 1) <= CWADataManager.DataBase[3][10][5]) {
						((GamePet)actorPet.target).setCurProp((byte) 1, CWADataManager.DataBase[3][10][5]);
					}
					// Critical hits (harmValue[1] == 1) use image 1 and larger 15×19 digits; a
					// status id in harmValue[2] floats its name from table 7.
					if(harmValue[1] == 1){
						setNumIndex("-"+harmValue[0],(byte) 0, 1,
								((GamePet) actorPet.target).getActorEnemy(),
								((GamePet) actorPet.target).getActorX(),
								((GamePet) actorPet.target).getActorY(),
								15, 19);
					}else{
						setNumIndex("-"+harmValue[0],(byte) 0, 0,
								((GamePet) actorPet.target).getActorEnemy(),
								((GamePet) actorPet.target).getActorX(),
								((GamePet) actorPet.target).getActorY(),
								9, 12);
					}
					if (harmValue[2] != -1) {
						setNumIndex(CWACommon.STR(CWADataManager.DataBase[7][harmValue[2]][0]),(byte)1, 0,
								((GamePet) actorPet.target).getActorEnemy(),
								((GamePet) actorPet.target).getActorX(),
								((GamePet) actorPet.target).getActorY(), 9, 12);
					}
				} else {
					// On a dodge a text is shown instead of a number and no damage is applied.
					setNumIndex("闪避",(byte) 1, 0,
							((GamePet) actorPet.target).getActorEnemy(),
							((GamePet) actorPet.target).getActorX(),
							((GamePet) actorPet.target).getActorY(), 9, 12);
				}
				isCal = true;
				_gui.bufIndex = 0;
				if (((GamePet) actorPet.target).getActorEnemy() == 0) {
					_gui.setMyBufDebufIcon(((GamePet) actorPet.target), 1);
				} else
					_gui.setBufDebufIcon(((GamePet) actorPet.target), 1);
			}
			// Waits until the target's bar and all floating numbers are done, then calChange sets
			// the target's state.
			boolean num = floatNum();
			if (((GamePet) actorPet.target).getActorEnemy() == 0) {
				if (_gui.setMyBattleUI(((GamePet) actorPet.target), false, 7) && num) {
					calChange();
					isCal = false;
					return true;
				}
			} else if (_gui.setEnemyBattleUI(((GamePet) actorPet.target), false) && num) {
				calChange();
				isCal = false;
				return true;
			}
			ret = false;
		}
		return ret;
	}

	/** 是否对目标造成伤害 */
	public boolean canHarm() {
		// Actors always harm the other side; a same-side target is harmed only when the actor has
		// debuff 8. setState 7 computes harmValue only when this is true.
		boolean isHarm = false;
		if (actorPet.getActorEnemy() == ((GamePet) actorPet.target)
				.getActorEnemy()) {
			if (actorPet.findDebuf(8)) {
				isHarm = true;
			}
		} else {
			isHarm = true;
		}
		return isHarm;
	}

	/**
	 * Switches party entry index in by moving it to the front of pokPet and shifting the others
	 * right, e.g. [0,1,2,3] with index 2 gives [2,0,1,3]. Returns -1 when switched in, 1 when that
	 * pet is already fighting and 0 when it cannot fight.
	 */
	public int changePet(int index) {
		int flag = 0;
		if (getPokPet(pokPet[index]).canBattle()) {
			if (!getPokPet(pokPet[index]).isBattle()) {
				byte temp = pokPet[index];

				for (int i = index - 1; i >= 0; i--) {
					pokPet[i + 1] = pokPet[i];
				}
				pokPet[0] = temp;
				int j;
				for (j = 0; j < battlePet.size()
						&& !battlePet.elementAt(j).equals(
								getPokPet(pokPet[0])); j++) {
				}
				if (j >= battlePet.size()) {
					battlePet.addElement(getPokPet(pokPet[0]));
				}
				// cActor keeps the new pet from acting in the round it arrives.
				getPokPet(pokPet[0]).cActor = true;
				getPokPet(pokPet[0]).setBattle(true);
				actorPet.setBattle(false);
				actorPet.battleProp = 0;
				// Buffs 11 linked to the outgoing pet are removed, as in actorBuf.
				for (int i = 0; i < gamePet.length; i++) {
					if (gamePet[i].findBuf(11)
							&& gamePet[gamePet[i].bufArr[11][1]]
									.equals(actorPet)) {
						gamePet[i].removeBuf(11);
					}
				}
				return -1;
			} else {
				flag = 1;
			}
		}
		return flag;
	}

	/**
	 * Swaps two pokPet entries; init uses it to bring usable pets to the front positions.
	 */
	public void changePet(int index, int index2) {
		byte var = pokPet[index2];
		pokPet[index2] = pokPet[index];
		pokPet[index] = var;
	}

	/**
	 * Drops the static tables; loadBattleData must run again, as init does, before another battle.
	 */
	public void clearBattleData() {
		pos = null;
		intoCartoon = null;
		effectLayer = null;
		effects = null;
		spEffect = null;
		bloodPos = null;
		bufEffects = null;
		debufEffects = null;
		bufDebufIndex = null;
	}

	/** 敌人宝宝buf结算 */
	public void enemyBuf(GamePet actor, boolean next) {
		// Counterpart of actorBuf for an enemy: a pet killed by upkeep gives experience and counts
		// as defeated, and when all are defeated the battle is won.
		if (!actor.canBattle()) {
			actor.removeAllDebuf();
			actor.removeAllbuf();
			_gui.setBufDebufIcon(actor, 12);
			calExp(actor);
			enemyIndex[1] += 1;
		}
		if (enemyIndex[1] >= enemy.length) {
			addExp();
			setState((byte) 8);
		} else {
			if (!actor.canBattle()) {
				for (int i = 0; i < gamePet.length; i++) {
					if (gamePet[i].findBuf(11)
							&& gamePet[gamePet[i].bufArr[11][1]]
									.equals(actor)) {
						gamePet[i].removeBuf(11);
					}
				}
				// Replaces it from the roster at the actor's slot, or skips its turn when the
				// roster is used up.
				if ((enemyIndex[0]) < enemy.length) {
					initEnemyPet(petPos[petNext]);
					changePos = petPos[petNext];
					setState((byte) 15);
				} else {
					petNext += 1;
					roundOver();
				}
			} else {
				// Still alive after all entries: the AI acts (state 2).
				if (next) {
					setState((byte) 2);
				}
			}
		}
	}

	/**
	 * Advances every floating entry one frame and removes it after bloodPos[type].length / 2
	 * frames (two shorts per frame). After the loop i equals the number still alive, so true means
	 * the list is empty.
	 */
	public boolean floatNum() {
		boolean isInit = false;
		int i = 0;
		for (i = 0; i < vNumArray.size(); i++) {
			int[] num = (int[]) vNumArray.elementAt(i);
			num[3]++;
			if (num[3] >= bloodPos[num[0]].length / 2) {
				vNumArray.removeElementAt(i);
				vNumStr.removeElementAt(i);
				i--;
			}
		}
		if (i <= 0) {
			isInit = true;
		}
		return isInit;
	}

	/**
	 * Each text is drawn at the position stored with it by setNumIndex. num[2] == 0 offsets to
	 * the right, any other value mirrors horizontally.
	 */
	public void floatRender(Graphics g) {
		for (int i = 0; i < vNumArray.size(); i++) {
			int[] num = (int[]) vNumArray.elementAt(i);
			String s = (String) vNumStr.elementAt(i);
			// Type 0 draws digits from numImg along the bloodPos path, shifted 30 sideways and 30
			// up; type 1 draws bordered text that follows only the vertical part of the path.
			switch (num[0]) {
			case 0:
				if (num[2] == 0) {
					drawNum(g, numImg[num[1]], s, num[6]
							+ bloodPos[num[0]][num[3] * 2] + 30,
							num[7] + bloodPos[num[0]][num[3] * 2 + 1] - 30,
							num[4], num[5], 1);
				} else {
					drawNum(g, numImg[num[1]], s, num[6]
							- bloodPos[num[0]][num[3] * 2] - 30,
							num[7] + bloodPos[num[0]][num[3] * 2 + 1] - 30,
							num[4], num[5], 1);
				}
				break;
			case 1:
				if (num[2] == 0) {
					CWATools.drawStringBorder(g, s, 0xFEE4BB, num[6] - 10, num[7]
							+ bloodPos[num[0]][num[3] * 2 + 1] - 30, 17, 17,
							_ui.fonts, 2);
				} else {
					CWATools.drawStringBorder(g, s, 0xFEE4BB, num[6] + 10, num[7]
							+ bloodPos[num[0]][num[3] * 2 + 1] - 30, 17, 17,
							_ui.fonts, 2);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Looks up the party pet at position index of pokPet, i.e. in field order; null past the end.
	 */
	public GamePet getBattlePokPet(int index) {
		if (index > pokPet.length - 1) {
			return null;
		}
		return gamePlayer.pokPet[pokPet[index]];
	}

	/** 获得敌人id */
	public int getEnemyId(int index) {
		return enemy[index][0];
	}

	/** 获得敌人数量 */
	public int getEnemyNum() {
		return enemy.length;
	}

	/**
	 * Uses the party index directly, without pokPet; the bound is pokPet.length, which init sets
	 * to the party size.
	 */
	public GamePet getPokPet(int index) {
		if (index > pokPet.length - 1) {
			return null;
		}
		return gamePlayer.pokPet[index];
	}

	/**
	 * One roll 0..99 is made; every usable slot (id not -1, skillPro > 0) whose rate exceeds the
	 * roll overwrites the choice, so the last such slot wins. E.g. roll 12 with slots 0..2 usable
	 * gives slot 2; roll 60 keeps slot 0's skill.
	 */
	public int getRandSkill(GamePet pet) {
		byte skill = pet.curSkill[0];
		int[] rates = { 50, 20, 15, 10, 5, 5, 5, 5, 5, 5 };
		int rand = CWATools.getRandom(100);
		for (int i = 0; i < pet.curSkill.length; i++) {
			if (pet.curSkill[i] != -1) {
				if (pet.skillPro[i] > 0) {
					if (rand < rates[i]) {
						skill = pet.curSkill[i];
					}
				}
			}
		}
		return skill;
	}

	/** 进入战斗并初始化 */
	@Override
	public boolean init() {
		// Order matters: gamePlayer before pokPet, loadBattleData before positions are read from
		// intoCartoon, enemies placed in the low slots, petAgileSort after all slots are filled,
		// and setState(0) last because it reads vPet.
		enemyIndex = new byte[2];
		gamePlayer = GamePlayer.getInstance();
		pokPet = new byte[gamePlayer.pokPetSize];

		int var = 0;
		for (int j = 0; j < gamePlayer.pokPetSize; j++) {
			pokPet[j] = (byte) j;

			if (getPokPet(j) != null) {
				if (getPokPet(j).canBattle()) {
					var += 1;
				}
			}
			getPokPet(j).setPreExp(getPokPet(j).getExp());
		}

		// Double battle with a single usable pet: two enemy slots and one own slot.
		if (var == 1 && playMode == 1) {
			gamePet = new GamePet[3];
		} else {
			gamePet = new GamePet[PET_MAX[playMode]];
		}
		loadBattleData();
		if (playMode == 0) {
			if (battleType == 1) {
				carMode = 2;
			} else {
				carMode = 0;
			}
		} else {
			carMode = 1;
		}
		// One marker per slot plus two cursors: selectActor[gamePet.length] marks the acting pet
		// (setBackPos) and selectActor[gamePet.length+1] the chosen target (setSelectBackPos).
		selectActor = new CWASprActor[gamePet.length + 2];
		for (int i = 0; i < selectActor.length; i++) {
			selectActor[i] = new CWASprActor();
			selectActor[i].initSprite(294,
					false);
			if (i == gamePet.length + 1) {
				selectActor[i].setAction((byte) 2, (byte)-1, false);
				if (playMode == 0) {
					selectActor[i].start();
				}
			} else if (i == gamePet.length) {
				selectActor[i].setAction((byte) 1, (byte)-1, false);
				selectActor[i].start();
				selectActor[i].setVisible(false);
			} else {
				selectActor[i].setAction((byte) 0, (byte)-1, false);
				selectActor[i].setPosition(
						intoCartoon[carMode][i][2],
						intoCartoon[carMode][i][3]);
				selectActor[i].start();
			}
		}
		cCount = new byte[gamePet.length];
		pCount = new byte[gamePet.length];

		initRank(gamePet.length);

		// j walks pokPet skipping pets that cannot fight; changePet moves each chosen pet into the
		// front position matching its slot.
		int j = 0;
		for (int i = 0; i < gamePet.length; i++) {
			// 1v1
			if (playMode == 0) {
				if (i > 0) {
					while (true) {
						if(!getPokPet(pokPet[j]).canBattle()){
							j++;
						}else{
							break;
						}
					}
					initActorPet(i, j);
					battlePet.addElement(getPokPet(pokPet[j]));
					changePet(0, j);
				} else {
					switch (battleType) {
					case 0:
					case 1:
						initEnemyPet(i);
						break;
					case 2:
						initEnemyPet(i);
						break;
					}
				}
			} else {
				// 2v2
				if (i > 1) {
					while(true){
						if(!getPokPet(pokPet[j]).canBattle()){
							j++;
						}else{
							break;
						}
					}
					initActorPet(i, j);
					battlePet.addElement(getPokPet(pokPet[j]));
					changePet(i - 2, j);
					j++;
				} else {
					switch (battleType) {
					case 0:
					case 1:
						initEnemyPet(i);
						break;
					case 2:
						initEnemyPet(i);
						break;
					}
				}
			}
		}
		petAgileSort();
		// Three digit strips: 0 for damage, 1 for critical damage, 2 for heals, as used by the
		// setNumIndex callers.
		numImg = new Image[3];
		for (int i = 0; i < numImg.length; i++) {
			numImg[i] = CWATools.createImage("/data/tex/"//$NON-NLS-1$
					, "blood_" + i);//$NON-NLS-1$
		}
		// HP at battle start, used by state 8 to give back part of the HP lost.
		for (int i = 0; i < gamePlayer.pokPetSize; i++) {
			gamePlayer.pokPet[i].battleHp = gamePlayer.pokPet[i].getCurProp((byte) 1);
		}
		setState((byte) 0);
		return true;
	}

	/** 重新布置我方宝宝，保留敌方宝宝 */
	public void initActorPet() {
		int var = 0;
		for (int j = 0; j < gamePlayer.pokPetSize; j++) {
			if (getPokPet(j) != null && getPokPet(j).canBattle()) {
				var += 1;
			}
			getPokPet(j).setPreExp(getPokPet(j).getExp());
		}
		// Re-lays out the player's side while keeping the enemies: the enemy slots are copied out,
		// gamePet and the markers are rebuilt, and the enemies are put back into the same slots.
		GamePet[] enemyPets;
		if (playMode == 0) {
			enemyPets = new GamePet[1];
		} else {
			enemyPets = new GamePet[2];
		}
		for (byte i = 0; i < gamePet.length; i++) {
			if (gamePet[i].getActorEnemy() == 1) {
				enemyPets[i] = gamePet[i];
			}
		}
		if (var == 1 && playMode == 1) {
			gamePet = new GamePet[3];
		} else {
			gamePet = new GamePet[PET_MAX[playMode]];
		}
		selectActor = new CWASprActor[gamePet.length + 2];
		for (int i = 0; i < selectActor.length; i++) {
			selectActor[i] = new CWASprActor();
			selectActor[i].initSprite(294, false);
			if (i == gamePet.length + 1) {
				selectActor[i].setAction((byte) 2, (byte)-1, false);
				if (playMode == 0) {
					selectActor[i].start();
				}
			} else if (i == gamePet.length) {
				selectActor[i].setAction((byte) 1, (byte)-1, false);
				selectActor[i].start();
				selectActor[i].setVisible(false);
			} else {
				selectActor[i].setAction((byte) 0, (byte)-1, false);
				selectActor[i].setPosition(
						intoCartoon[carMode][i][2],
						intoCartoon[carMode][i][3]);
				selectActor[i].start();
			}
		}
		cCount = new byte[gamePet.length];
		pCount = new byte[gamePet.length];
		petCount = 0;
		initRank(gamePet.length);
		int j = 0;
		for (int i = 0; i < gamePet.length; i++) {
			if (playMode == 0) {
				if (i > 0) {
					while (!getPokPet(pokPet[j]).canBattle()) {
						j++;
					}
					initActorPet(i, j);
					battlePet.addElement(getPokPet(pokPet[j]));
					changePet(0, j);
				} else {
					gamePet[i] = enemyPets[i];
				}
			} else {
				if (i > 1) {
					while (!getPokPet(pokPet[j]).canBattle()) {
						j++;
					}
					initActorPet(i, j);
					battlePet.addElement(getPokPet(pokPet[j]));
					changePet(i - 2, j);
					j++;
				} else {
					gamePet[i] = enemyPets[i];
				}
			}
		}
		petAgileSort();
	}

	/** 初始化我方宝宝 */
	public void initActorPet(int i, int j) {
		// Puts party pet pokPet[j] into slot i on the player's side, facing direction 0, at its
		// first entrance position.
		gamePet[i] = getPokPet(pokPet[j]);
		gamePet[i].setBattle(true);
		gamePet[i].setActorEmemy(0);
		gamePet[i].setActorDir((byte) 0);
		gamePet[i].setPosition(
				intoCartoon[carMode][i][0],
				intoCartoon[carMode][i][1]);
		gamePet[i].start();
	}

	/** 设置战斗ui宝宝 */
	public void initBaneUi() {
		// Double battles only: pairs the first player pet in turn order that can fight with enemy
		// slot 0, or slot 1 when slot 0 cannot fight.
		if(playMode == 1){
			int i = 0;
			// 找到第一只可战斗的我方宝宝
			while (((GamePet) vPet.elementAt(i)).getActorEnemy() != 0
					|| ((GamePet) vPet.elementAt(i)).getActorEnemy() == 0
					&& !((GamePet) vPet.elementAt(i)).canBattle()) {
				i += 1;
			}
			if (gamePet[0].canBattle()) {
				_gui.setBattleBane(gamePet[petPos[i]], gamePet[0]);
			}else{
				_gui.setBattleBane(gamePet[petPos[i]], gamePet[1]);
			}
		}
	}

	/** 初始化buf加成 */
	public void initBufEffect(int type) {
		// Starts step curBufListIndex of the current entry, either as a screen effect or as an
		// effect on the pet, then advances bufListIndex.
		GamePet pet = (GamePet) vPet.elementAt(petNext);
		curBufListIndex = bufListIndex;
		bufList = bufDebufEffect[bufIndex];
		if (bufList[curBufListIndex * 4] == 1) {
			effect = new CWAEffect2D();
			short x, y, id;
			x = (short) pet.getActorX();
			y = (short) pet.getActorY();
			id = (short) pet.getPetId();
			id = CWADataManager.DataBase[0][id][17];
			byte state = pet.getState();
			byte dir = pet.faceDir;
			short[] spData = spEffect[bufList[curBufListIndex * 4 + 1]];
			// Effect data is a six-short header {spEffect[0], x, y, column 17 of the pet row,
			// state, dir} followed by spEffect[1..], so its length is spData.length + 5.
			short[] effectData = new short[spData.length + 5];
			System.arraycopy(spData, 1, effectData, 6, spData.length - 1);
			short[] data = new short[] { spData[0], x, y, id, state, dir };
			System.arraycopy(data, 0, effectData, 0, data.length);
			effect.init(effectData);
			effect.setScreen(true);
		} else {
			pet.initEffect(bufList[curBufListIndex * 4 + 1], bufList[curBufListIndex * 4 + 2]);
		}
		bufListIndex++;
	}

	/**
	 * Rebuilds slot 0 as the pet chosen in GameConsole at the same level, with the five skills
	 * petId·10 to petId·10+4 and their column 5 values; data[0] is the skill count. The final loop
	 * only prints the resulting skills.
	 */
	public void initData(){
		int level = gamePet[0].getLevel();
		gamePet[0].init(GameConsole.getInstance().petIndex, level, (short)-1, (byte)2, (short)-1, (byte)-1);
		gamePet[0].init();
		short petId = CWADataManager.DataBase[0][GameConsole.getInstance().petIndex][1];
		int[] data = new int[11];
		data[0] = 5;
		for (int i = 0; i < 5; i++) {
			data[i + 1] = petId * 10 + i;
			data[i + 1+5] = CWADataManager.DataBase[1][petId * 10 + i][5];
		}
		gamePet[0].setSkill(data);
		gamePet[0].start();
		for (int i = 0; i < gamePet[0].curSkill.length; i++) {
			System.out.print(" "+(int) gamePet[0].curSkill[i]);
		}
	}

	/**
	 * Starts the next step of the actor's skill. effects rows hold seven bytes per step: {0 for
	 * the target or other for the actor, 1 for a screen effect, effect id, extra argument, frame
	 * that starts the next step, frame that changes the pet's state, that state}, with -1 for
	 * unused frames.
	 */
	public void initEffect() {
		// 播放技能效果
		curEffectIndex = effectIndex;
		effectList = effects[actorPet.curSkillId];
		short x, y, id;
		byte state, dir;
		// A screen effect is drawn over the chosen pet; otherwise the effect is attached to the
		// pet and update polls it.
		if (effectList[curEffectIndex * 7 + 1] == 1) {
			effect = new CWAEffect2D();
			if (effectList[curEffectIndex * 7] == 0) {
				x = (short) ((GamePet) actorPet.target).getActorX();
				y = (short) ((GamePet) actorPet.target).getActorY();
				id = (short) ((GamePet) actorPet.target).getPetId();
				id = CWADataManager.DataBase[0][id][17];
				state = ((GamePet) actorPet.target).getState();
				dir = ((GamePet) actorPet.target).faceDir;
			} else {
				x = (short) actorPet.getActorX();
				y = (short) actorPet.getActorY();
				id = (short) actorPet.getPetId();
				id = CWADataManager.DataBase[0][id][17];
				state = actorPet.getState();
				dir = actorPet.faceDir;
			}
			short[] spData = spEffect[effectList[curEffectIndex * 7 + 2]];
			short[] effectData = new short[spData.length + 5];
			System.arraycopy(spData, 1, effectData, 6, spData.length - 1);
			short[] data = new short[] { spData[0], x, y, id, state, dir };
			System.arraycopy(data, 0, effectData, 0, data.length);
			effect.init(effectData);
			effect.setScreen(true);
		} else {
			if (effectList[curEffectIndex * 7] == 0) {
				((GamePet) actorPet.target)
						.initEffect(
								effectList[curEffectIndex * 7 + 2],
								effectList[curEffectIndex * 7 + 3]);
			} else {
				actorPet
						.initEffect(
								effectList[curEffectIndex * 7 + 2],
								effectList[curEffectIndex * 7 + 3]);
			}
		}
		// effectIndex now points at the next step while curEffectIndex keeps the step in progress.
		effectIndex++;
	}

	/** 初始化怪物宝宝 */
	public void initEnemyPet(int index) {
		// Spawns the next roster row, so enemies enter in roster order; each learns the base skill
		// of its kind (column 1 × 10) and is marked with value 1 in the player's pet map.
		gamePet[index] = new GamePet();
		gamePet[index].init(enemy[enemyIndex[0]][0], enemy[enemyIndex[0]][1], (short)-1, (byte)2, (short)enemy[enemyIndex[0]][2], (byte)-1);
		gamePet[index].setActorEmemy(1);
		gamePet[index].setActorDir((byte) 1);
		gamePet[index]
				.setPosition(
						intoCartoon[carMode][index][0],
						intoCartoon[carMode][index][1]);
		short petId = CWADataManager.DataBase[0][enemy[enemyIndex[0]][0]][1];
		gamePet[index].learnSkill((byte)(petId*10));
		gamePet[index].getRandSkill();
		gamePet[index].start();
		gamePlayer.setPokPetMapValue(
				(byte) gamePet[index].getPetData((byte) 1), gamePet[index].getPetId(), (byte)1);
		enemyIndex[0]++;
	}

	/**
	 * Identity order before sorting; petPos is filled by petAgileSort.
	 */
	public void initRank(int num) {
		rank = new byte[num];
		petPos = new byte[num];
		for (int i = 0; i < rank.length; i++) {
			rank[i] = (byte) i;
		}
	}

	/**
	 * Hands the GUI the first player slot and enemy slot 0; the first player slot is 1 in single
	 * mode and 2 in double mode.
	 */
	public void initUI() {
		_gui = GameUI.getInstance();
		_gui.setGame(this);
		_ui = RENBEVOManager.getInstance();
		if (playMode == 0) {
			_gui.initBattle(gamePet[1], gamePet[0]);
		} else {
			_gui.initBattle(gamePet[2], gamePet[0]);
		}
	}

	/** 是否能换宝宝 0-不能 1-我方 2-敌方 */
	public int isChangePet(GamePet actor) {
		// A living pet gives 0; a fallen one is replaceable when a bench pet exists or the roster
		// still has enemies.
		int state = 0;
		if (!actor.canBattle()) {
			if (actor.getActorEnemy() == 0) {
				if (isHavePet()) {
					state = 1;
				}
			} else {
				if (enemyIndex[0] < enemy.length) {
					state = 2;
				}
			}
		}
		return state;
	}

	/**
	 * True when at least one party pet can fight and is not already on the field.
	 */
	public boolean isHavePet() {
		int petNum = 0;
		boolean var = false;
		for (int i = 0; i < gamePlayer.pokPetSize; i++) {
			if (getPokPet(i).canBattle()) {
				if (!getPokPet(i).isBattle()) {
					petNum += 1;
				}
			}
		}
		if (petNum >= 1) {
			var = true;
		}
		return var;
	}

	/**
	 * Advances tutorial steps on a key press; teachId -1 ends the tutorial and setTeachKey changes
	 * which keys are allowed.
	 */
	@Override
	public void keyTeach() {
		switch (teachId) {
		case 0:
			if (teachStep == 2 || teachStep == 4) {
				teachStep++;
			} else if (teachStep == 7) {
				setTeachKey(1, -1);
				setTeachKey(0, 0);
				teachId = -1;
				teachStep = 0;
			}
			break;
		case 2:
			if (teachStep == 1) {
				teachStep++;
				setTeachKey(1, 0);
			}
			break;
		case 5:
			if (teachStep == 1) {
				teachStep++;
				setTeachKey(1, 0);
			} else if (teachStep == 2) {
				setTeachKey(0, 0);
				teachId = -1;
				teachStep = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * False in the entrance, action, upkeep, ball and switch states, so touches do not reach UI
	 * controls while those play.
	 */
	public boolean keyUnEffect() {
		return gamestate != 0
		&& gamestate != 12
		&& gamestate != 13
		&& gamestate != 17
		&& gamestate != 2
		&& gamestate != 1
		&& gamestate != 15;
	}

	/** 下一只可行动的我方宝宝 */
	public void nextActivePet() {
		// After a player pet confirms its action, moves to the next player pet that can fight;
		// when none remains, state 1 starts running the queued actions.
		petNext += 1;
		while (petNext < vPet.size()) {
			if (((GamePet) vPet.elementAt(petNext)).getActorEnemy() == 0
					&& ((GamePet) vPet.elementAt(petNext)).canBattle()) {
				break;
			}
			petNext += 1;
		}
		if (petNext >= vPet.size()) {
			setState((byte) 1);
		} else {
			if (bufDebuf(((GamePet) vPet.elementAt(petNext)))) {
				setState((byte) 13);
			} else {
				setState((byte) 20);
			}
		}
	}

	/** 按速度排出手顺序，带先手饰品的宝宝排第一 */
	public void petAgileSort() {
		// Example: slot 0 speed 5 and slot 1 speed 9 swap rank to [1,0], so petPos becomes [1,0]
		// and vPet holds slot 1 then slot 0. A pet with item 7 is forced to rank 0 and the others
		// are renumbered and sorted again by speed.
		vPet.removeAllElements();
		int val = -1;
		for (int i = 0; i < rank.length - 1; i++) {
			for (int j = i + 1; j < rank.length; j++) {
				if (gamePet[i].getProp((byte) 4) < gamePet[j]
						.getProp((byte) 4)) {
					byte var = rank[i];
					rank[i] = rank[j];
					rank[j] = var;
				}
			}
		}
		for (int i = 0; i < rank.length; i++) {
			if (gamePet[i].isAdornItem((byte) 7)) {
				val = i;
				rank[i] = 0;
				break;
			}
		}
		if (val != -1) {
			int num = 1;
			int[] nLegth = new int[rank.length - 1];
			for (int j = 0; j < rank.length; j++) {
				if (j != val) {
					nLegth[num - 1] = j;
					rank[j] = (byte) num;
					num++;
				}
			}
			for (int i = 0; i < nLegth.length - 1; i++) {
				for (int j = i + 1; j < nLegth.length; j++) {
					if (gamePet[nLegth[i]].getProp((byte) 4) < gamePet[nLegth[j]]
							.getProp((byte) 4)) {
						byte var = rank[nLegth[i]];
						rank[nLegth[i]] = rank[nLegth[j]];
						rank[nLegth[j]] = var;
					}
				}
			}
		}
		for (int i = 0; i < rank.length; i++) {
			petPos[rank[i]] = (byte) i;
		}
		for (int i = 0; i < petPos.length; i++) {
			vPet.addElement(gamePet[petPos[i]]);
		}
	}

	/**
	 * Draws every slot marker at offset x, y; when var is true also the acting cursor, and in
	 * double mode the target cursor.
	 */
	public void petBackRender(Graphics g, boolean var, int x, int y) {
		for (int i = 0; i < gamePet.length; i++) {
			selectActor[i].drawSprite(g, x, y);
		}
		if (var) {
			selectActor[gamePet.length].drawSprite(g, 0, 0);
			if(playMode == 1){
				selectActor[gamePet.length + 1].drawSprite(g, 0, 0);
			}
		}
	}

	public void petRender(Graphics g) {
		g.setColor(0xffffff);
		for (int i = 0; i < gamePet.length; i++) {
			gamePet[i].render(g);
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Maps a touch in a rect region to a key code with press offsets and replays it as a key
		// press; elsewhere the touch goes to the current UI control when keyUnEffect allows.
		key = 0;
		if (pointDir()) {
			if (CWATools.isCollides(x, y, rect[0], rect[1], rect[2], rect[3])) {
				key = -1;
				posX[0] = 0;
				posY[0] = -3;
			} else if (CWATools.isCollides(x, y, rect[4], rect[5], rect[6], rect[7])) {
				key = -2;
				posX[0] = 0;
				posY[0] = 3;
			} else if (CWATools.isCollides(x, y, rect[8], rect[9], rect[10], rect[11])) {
				key = -3;
				posX[0] = -3;
				posY[0] = 0;
			} else if (CWATools.isCollides(x, y, rect[12], rect[13], rect[14], rect[15])) {
				key = -4;
				posX[0] = 3;
				posY[0] = 0;
			} else if (CWATools.isCollides(x, y, rect[16], rect[17], rect[18], rect[19])) {
				key = 53;
				posX[1] = 0;
				posY[1] = 3;
			} else if (CWATools.isCollides(x, y, rect[20], rect[21], rect[22], rect[23])) {
				key = -7;
				posX[2] = 0;
				posY[2] = 3;
			}
		}
		if (key != 0) {
			keyPressed(key);
		}else if (_ui != null) {
			if (_ui.curControl != null) {
				if (keyUnEffect()) {
					keyPress = _ui.curControl.PointPress(x, y, 4);
				}
			}
		}
		super.pointerPressed(x, y);
	}

	@Override
	public void pointerReleased(int x, int y) {
		// The key remembered in key is released so presses and releases stay paired.
		posX[2] = 0;
		posX[1] = 0;
		posX[0] = 0;
		posY[2] = 0;
		posY[1] = 0;
		posY[0] = 0;
		keyReleased(key);
		super.pointerReleased(x, y);
		keyPress = false;
	}

	/**
	 * Touch target choice: returns the vTarget index whose 66×30 box in pos was touched, or -1.
	 * Column 9 = 0 uses the first pos group and 1 the group 8 shorts later; a slot that cannot
	 * fight shifts to the next box.
	 */
	public byte posTarget() {
		for (byte i = 0; i < actorPet.vTarget.size(); i++) {
			switch (actorPet.getSkillPro(_gui.skillIndex, (byte) 9)) {
			case 0:
				byte index = 0;
				if (gamePet[i].canBattle()) {
					index = i;
				} else {
					index = (byte) (i + 1);
				}
				if (isPointerDown(pos[playMode][index * 4 + 2]
						, pos[playMode][index * 4 + 3]
						,66, 30)) {
					return i;
				}
				break;
			case 1:
				index = 0;
				if (gamePet[i].canBattle()) {
					index = i;
				} else {
					index = (byte) (i + 1);
				}
				if (isPointerDown(pos[playMode][index * 4 + 8 + 2],
						pos[playMode][index * 4 + 8 + 3],66, 30)) {
					return i;
				}
				break;
			}
		}
		return -1;
	}

	@Override
	public void release() {
		// Ends the battle: clears party battle state, keeps each pet's current HP as preHp,
		// empties the shared vectors and releases sprites and tables. gamePet is null afterwards,
		// so update and render need init again.
		vPet.removeAllElements();
		for (int i = 0; i < pokPet.length; i++) {
			getPokPet(i).removeAllDebuf();
			getPokPet(i).removeAllbuf();
			getPokPet(i).battleProp = 0;
			getPokPet(i).setBattle(false);
			getPokPet(i).vTarget.removeAllElements();
			getPokPet(i).pTarget.removeAllElements();
			getPokPet(i).setPreHp(
					getPokPet(i).getCurProp((byte) 1));
		}
		battlePet.removeAllElements();
		battleExp.removeAllElements();
		for (int i = 0; i < gamePet.length; i++) {
			if (gamePet[i] != null) {
				gamePet[i].stop();
				gamePet[i] = null;
			}
		}
		for(int i=0;i<numImg.length;i++){
			if(numImg[i]!=null){
				numImg[i] = null;
			}
		}
		numImg = null;
		if(ballActor!=null){
			ballActor.sprite.releaseSprite();
			ballActor = null;
		}
		if(selectActor!=null){
			for(int i=0;i<selectActor.length;i++){
				selectActor[i].sprite.releaseSprite();
				selectActor[i] = null;
			}
			selectActor = null;
		}
		
		enemyIndex = null;
		petNext = 0;
		petCount = 0;
		actorPet = null;
		roundOver = false;
		cActor = false;
		effect = null;
		gamePet = null;
		battleBackGround =null;
		rank= null;
		petPos= null;
		cCount = null;
		pCount =null;
		bufList = null;
		effectList = null;
		bufEffects = null;
		debufEffects = null;
		GameWorld.eggHatch = 0;
		clearBattleData();
		_gui.clearBattle();
	}

	@Override
	public void render(Graphics g) {
		// Draws only while onListen: background or black, then per-state layers, and _ui last on
		// top.
		if(onListen){			
			if (battleBackGround != null) {
				g.drawImage(battleBackGround, 0, 0, Graphics.LEFT
						| Graphics.TOP);
			} else {
				g.setColor(0);
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			switch (gamestate) {
			case 0:// 初始化
				petBackRender(g, false, 0, 0);
				petRender(g);
				break;
			case 1:
			case 10:
				petBackRender(g, false, 0, 0);
				petRender(g);
				break;
			case 2:
				petBackRender(g, false, 0, 0);
				petRender(g);
				break;
			case 3:
				g.setColor(0xffffff);
				break;
			case 4:
				g.setColor(0xffffff);
				break;
			case 5:
				g.setColor(0xffffff);
				g.drawString(STR(CWADataManager.DataBase[0][getPokPet(pokPet[petIndex]).getPetId()][0]),
						getWidth()>>1,  200, 17);
				break;
			case 6:// 选择技能目标
				if(playMode == 1){
					petBackRender(g, true, 0, 0);	
				}else{
					petBackRender(g, false, 0, 0);
				}
				petRender(g);
				break;
			case 7:// 技能效果
				petBackRender(g, false, 0, 0);
				if (effect != null) {
					effect.render(g, 0,0);
				}
				petRender(g);
				floatRender(g);
				break;
			case 8:
				selectActor[0].drawSprite(g, 0, 0);
				if(_gui.expIndex<battleExp.size()){
					((GamePet)battleExp.elementAt(_gui.expIndex)).render(g);
				}
				break;
			case 12:
			case 13:// buf效果
				petBackRender(g, false, 0, 0);
				if (effect != null) {
					effect.render(g, 0, 0);
				}
				petRender(g);
				floatRender(g);
				break;
			case 15:
				petBackRender(g, false, 0, 0);
				petRender(g);
				break;
			case 17:// 使用魔法球
				petBackRender(g, false, 0, 0);
				petRender(g);
				if(effect!=null&&effect.isAction((byte)8)){
					effect.render(g, 0, 0);
					ballActor.drawSprite(g, 0, 0);		
				}else {
					ballActor.drawSprite(g, 0, 0);				
				}
				break;
			case 20:
				petBackRender(g, true, 0, 0);
				petRender(g);
				break;
			default:
				break;
			}
			_ui.draw(g);
			pointDir();
		}
	}

	/**
	 * Called after an action ends. When every vPet entry has acted, re-sorts if a pet switched in,
	 * clears the per-round cActor flags and starts the next round at the first player pet that can
	 * fight; otherwise state 1 picks the next actor.
	 */
	public void roundOver() {
		if (petNext >= vPet.size()) {
			if (cActor) {
				petAgileSort();
				cActor = false;
			}
			for (int i = 0; i < vPet.size(); i++) {
				((GamePet) vPet.elementAt(i)).cActor = false;
			}
			petNext = 0;
			while (((GamePet) vPet.elementAt(petNext)).getActorEnemy() != 0
					|| ((GamePet) vPet.elementAt(petNext)).getActorEnemy() == 0
					&& !((GamePet) vPet.elementAt(petNext)).canBattle()) {
				petNext += 1;
			}
			if (bufDebuf(((GamePet) vPet.elementAt(petNext)))) {
				setState((byte) 13);
			} else {
				setState((byte) 20);
			}
		} else {
			setState((byte) 1);
		}
	}

	/** 确认当前选中的目标 */
	public void selectTarget() {
		// Stores the target, its slot in hurtPos and the chosen skill, hides the target cursor and
		// moves on to the next player pet.
		actorPet.setTarget((GamePet) actorPet.vTarget.elementAt(targetIndex));
		actorPet.hurtPos = Byte.parseByte((String) actorPet.pTarget.elementAt(targetIndex));
		actorPet.setUseSkillId(_gui.skillIndex);
		setSelectBackPos(Integer.parseInt((String) actorPet.pTarget.elementAt(targetIndex)), false);
		nextActivePet();
	}

	/**
	 * Fills vTarget with the living pets and pTarget with their slot numbers as strings, index for
	 * index; column 9 = 0 picks the other side, 1 the actor's side.
	 */
	public void selectTarget(byte skillId) {
		actorPet.vTarget.removeAllElements();
		actorPet.pTarget.removeAllElements();
		switch (actorPet.getSkillPro(skillId, (byte) 9)) {
		case 0:
			for (int i = 0; i < gamePet.length; i++) {
				if (gamePet[i].getActorEnemy() != actorPet.getActorEnemy()) {
					if (gamePet[i].canBattle()) {
						actorPet.vTarget.addElement(gamePet[i]);
						actorPet.pTarget.addElement("" + i);
					}
				}
			}
			break;
		case 1:
			for (int i = 0; i < gamePet.length; i++) {
				if (gamePet[i].getActorEnemy() == actorPet.getActorEnemy()) {
					if (gamePet[i].canBattle()) {
						actorPet.vTarget.addElement(gamePet[i]);
						actorPet.pTarget.addElement("" + i);
					}
				}
			}
			break;
		}
	}

	/**
	 * Any living pet except pet itself, from either side; used under debuff 9 or when debuff 8
	 * overrides a hostile skill.
	 */
	public void selectTarget(GamePet pet) {
		pet.vTarget.removeAllElements();
		pet.pTarget.removeAllElements();
		for (int i = 0; i < gamePet.length; i++) {
			if (gamePet[i].canBattle()) {
				if (!gamePet[i].equals(pet)) {
					pet.vTarget.addElement(gamePet[i]);
					pet.pTarget.addElement("" + i);
				}
			}
		}
	}

	/**
	 * Plays a gain or a loss on pet's bar depending on preHp; returns true and resets isCal only
	 * when both the bar and the floating numbers are done.
	 */
	public boolean setAttackUI(GamePet pet, boolean num, int preHp) {
		if (pet.getActorEnemy() == 0) {
			if (preHp < pet.getCurProp((byte) 1)) {
				if (_gui.setMyBattleUI(pet, true, 8)) {
					if (num) {
						isCal = false;
						return true;
					}
				}
			} else {
				if (_gui.setMyBattleUI(pet, false, 9)) {
					if (num) {
						isCal = false;
						return true;
					}
				}
			}
		} else {
			if (preHp < pet.getCurProp((byte) 1)) {
				if (_gui.setEnemyBattleUI(pet, true)) {
					if (num) {
						isCal = false;
						return true;
					}
				}
			} else {
				if (_gui.setEnemyBattleUI(pet, false)) {
					if (num) {
						isCal = false;
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Moves the acting cursor to slot index using entries 2 and 3 of that slot's four shorts in
	 * pos.
	 */
	public void setBackPos(int index, boolean visible) {
		selectActor[gamePet.length].setVisible(visible);
		selectActor[gamePet.length].setPosition(pos[playMode][index * 4 + 2],
				pos[playMode][index * 4 + 3]);
	}

	/**
	 * Drives the ball animation; state 1 hides slot 0 and plays a capture effect, 4 plays an
	 * escape effect. update reads ballState to chain 0 to 1 to 2, then 3 on success or 4 on
	 * failure.
	 */
	public void setBallState(byte state) {
		switch (state) {
		case 0:
			ballActor.setAction(state, (byte)0,true);
			break;
		case 1:
			gamePet[0].setVisible(false);
			short id = CWADataManager.DataBase[0][((GamePet) actorPet.target)
					.getPetId()][17];
			short[] data = new short[] {
					8,
					(short) ((GamePet) actorPet.target).getActorX(),
					(short) ((GamePet) actorPet.target).getActorY(),
					id,
					0,
					((GamePet) actorPet.target).faceDir,
					0,
					9,
					1,
					3,
					0,
					10,
					0,
					0,
					7,
					0,
					-10,
					4,
					0,
					-20
			};
			effect = new CWAEffect2D();
			effect.init(data);
			effect.setScreen(true);
			effect.start();
			ballActor.setAction(state, (byte)-2,true);
			break;
		case 2:
			ballActor.setAction(state, (byte)0,true);
			break;
		case 3:
			ballActor.setAction(state, (byte)-2,true);
			break;
		case 4:
			short byID = CWADataManager.DataBase[0][((GamePet) actorPet.target)
					.getPetId()][17];
			short[] bydata = new short[] {
					8,
					(short) ((GamePet) actorPet.target).getActorX(),
					(short) ((GamePet) actorPet.target).getActorY(),
					byID,
					0,
					((GamePet) actorPet.target).faceDir,
					0,
					8,
					1,
					4,
					1,
					4,
					0,
					-20,
					6,
					0,
					-12,
					8,
					0,
					-4,
					10,
					0,
					0 };
			effect = new CWAEffect2D();
			effect.init(bydata);
			effect.setScreen(true);
			effect.start();
			ballActor.setAction((byte)1,(byte)-2,true);
			break;
		}
		ballState = state;
	}

	/** 初始化敌人数据 */
	public void setEnemy(int[][] enemy) {
		// Must be called before init and before any spawn, since initEnemyPet and every victory
		// check read this array.
		this.enemy = enemy;
	}

	/**
	 * Refreshes bars and icons of every pet that can still fight.
	 */
	public void setLiveUi() {
		for (int i = 0; i < gamePet.length; i++) {
			if (gamePet[i].getActorEnemy() == 1) {
				if (gamePet[i].canBattle()) {
					_gui.setEnemyBattleUI(gamePet[i], false);
					_gui.setBufDebufIcon(gamePet[i], 0);
				}
			} else {
				if (gamePet[i].canBattle()) {
					_gui.setMyBattleUI(gamePet[i], false, 13);
					_gui.setMyBufDebufIcon(gamePet[i], 0);
				}
			}
		}
	}

	/**
	 * Each entry is {type, image index, direction, frame, width, height, x, y}. The frame starts at -1
	 * so the first floatNum call moves it to 0. vNumStr and vNumArray must stay the same length
	 * and order.
	 */
	public void setNumIndex(String str, byte type, int index, int dir, int x,
			int y, int imgW, int imgH) {
		// Also keeps the latest values in the img fields and numType.
		imgStr = str;
		imgX = x;
		imgY = y;
		numType = type;
		imgIndex = index;
		imgDir = dir;
		this.imgW = imgW;
		this.imgH = imgH;
		vNumStr.addElement(imgStr);
		vNumArray.addElement(new int[] { numType, imgIndex, imgDir, -1, this.imgW,
				this.imgH, x, y });
	}

	public void setNumStr(String str) {
		imgStr = str;
	}

	public void setSelectBackPos(int index, boolean visible) {
		selectActor[gamePet.length + 1].setVisible(visible);
		selectActor[gamePet.length + 1].setPosition(pos[playMode][index * 4 + 2],
				pos[playMode][index * 4 + 3]);
	}

	@Override
	public void setState(byte state) {
		// prestate keeps the state being left; state 15 reads it to tell a switch from upkeep
		// apart from one after an action.
		prestate = gamestate;
		gamestate = state;
		switch (state) {
		case 0: // 宝宝初始化进场
			// The entrance starts with petNext at the first player pet in turn order.
			petNext = 0;
			while (((GamePet) vPet.elementAt(petNext)).getActorEnemy() != 0) {
				petNext += 1;
			}
			break;
		case 1:// 回合战斗角色控制
			if (petNext >= vPet.size()) {
				petNext = 0;
			}
			actorPet = ((GamePet) vPet.elementAt(petNext));
			// Skips pets that just switched in (clearing their flag) or cannot fight; running off
			// the end sets roundOver, which update state 1 handles.
			while (actorPet.cActor || !actorPet.canBattle()) {
				petNext += 1;
				if (actorPet.cActor) {
					actorPet.cActor = false;
				}
				if (petNext >= vPet.size()) {
					roundOver = true;
					petNext = 0;
					break;
				}
				actorPet = ((GamePet) vPet.elementAt(petNext));
			}
			// A player pet with debuff 2 and no skill points left loses its turn.
			if (actorPet.findDebuf(2) && actorPet.getActorEnemy() == 0) {
				boolean val = false;
				for (int i = 0; i < actorPet.skillPro.length; i++) {
					if (actorPet.skillPro[i] != 0) {
						val = true;
					}
				}
				if (!val) {
					_gui.taskTips("没精力,无法战斗");
					petNext += 1;
					if (petNext >= vPet.size()) {
						roundOver = true;
						petNext = 0;
					}
				}
			}
			break;
		case 3: // 技能
			_gui.initBattleSkill(((GamePet) vPet.elementAt(petNext)));
			break;
		case 4: // 使用道具
			_gui.initBattleItem();
			break;
		case 5: // 切换宝宝
			_gui._ui_index_2 = 0;
			_gui.initCheckPet();
			petIndex = 0;
			break;
		case 6: // 技能指定目标
			// Highlights the first target: its bar, icons and the target cursor.
			targetIndex = 0;
			_gui.setEnemyBattleUI(((GamePet) (actorPet.vTarget
					.elementAt(targetIndex))), false);
			_gui.setBattleBane(actorPet,
					((GamePet) (actorPet.vTarget.elementAt(targetIndex))));
			_gui.setBufDebufIcon(
					((GamePet) (actorPet.vTarget.elementAt(targetIndex))), 0);
			setSelectBackPos(Integer
					.parseInt((String) (actorPet.pTarget.elementAt(targetIndex))),
					true);
			break;
		case 7: // 技能效果显示
			if (actorPet.getActorEnemy() == 0) {
				_gui.setMyBattleUI(actorPet, false, 5);
				_gui.setMyBufDebufIcon(actorPet, 0);
			} else {
				_gui.setEnemyBattleUI(actorPet, false);
				_gui.setBufDebufIcon(actorPet, 0);
			}
			if (((GamePet) (actorPet.target)).getActorEnemy() == 1) {
				_gui.setEnemyBattleUI(((GamePet) (actorPet.target)), false);
				_gui.setBufDebufIcon(((GamePet) (actorPet.target)), 0);
			} else {
				_gui.setMyBattleUI(((GamePet) (actorPet.target)), false, 6);
				_gui.setMyBufDebufIcon(((GamePet) (actorPet.target)), 0);
			}
			// Starts the first effect step and computes harmValue once for the whole action.
			calTarget = false;
			battleResult = false;
			initEffect();
			if (canHarm()) {
				harmValue = actorPet.calHarm(((GamePet) actorPet.target));
			}
			// 技能效果
			switch (actorPet.curSkillId) {
			case 52:
			case 58:
				if (CWATools.getRandom(100) <= 30) {
					isAddHp = true;
				} else {
					isAddHp = false;
				}
				break;
			default:
				isAddHp = true;
				break;
			}
			// A target-side first step makes the actor play attack state 1 first; an actor-side
			// step keeps it in state 0.
			if (effectList[curEffectIndex * 7] == 0) {
				actorPet.setState((byte) 1, (byte) 0, true);
			} else {
				actorPet.setState((byte) 0, (byte) 0, true);
			}
			break;
		case 8: // 战斗胜利
			GameWorld.getInstance()._event.eventBattleResult = 0;
			// Gives back part of the HP lost this battle: half, or a fifth when isSMSCheck; e.g.
			// battleHp 100 and now 40 gives +30.
			for (int i = 0; i < battlePet.size(); i++) {
				int num = ((GamePet) battlePet.elementAt(i)).battleHp
						- ((GamePet) battlePet.elementAt(i))
								.getCurProp((byte) 1);
				int var;
				if (isSMSCheck) {
					var = num * 20 / 100;
				} else {
					var = num * 50 / 100;
				}
				if (var > 0) {
					((GamePet) battlePet.elementAt(i)).addHp(var);
					((GamePet) battlePet.elementAt(i)).setPreHp(
							((GamePet) battlePet.elementAt(i))
									.getCurProp((byte) 1));
				}
			}
			// The pet marker and the win panel use fixed entries of pos row 0.
			selectActor[0].setPosition(pos[0][6], pos[0][7]);
			_gui.initBattleWin(pos[0][4], pos[0][5]);
			break;
		case 9: // 进入战斗失败界面
			battleLose();
			break;
		case 11: // 道具购买界面
			_gui.initShopBuy(4, (byte)0);
			break;
		case 12:
		case 13: // buf/debuf结算
			if (actorPet.getActorEnemy() == 0) {
				_gui.setMyBattleUI(actorPet, false, 4);
				_gui.setMyBufDebufIcon(actorPet, 0);
			} else {
				_gui.setEnemyBattleUI(actorPet, false);
				_gui.setBufDebufIcon(actorPet, 0);
			}
			GamePet pet = (GamePet) vPet.elementAt(petNext);
			// Buff 13 or 14 removes all debuffs before the list is built, so those debuffs never
			// play.
			if (pet.findBuf(13)||pet.findBuf(14)) {
				pet.removeAllDebuf();
			}
			// Entries: buffs from the three bufType[0] slots, then debuffs from the three
			// bufType[1] slots; empty slots (-1) are skipped.
			bufDebufEffect = new byte[pet.getBufDebufNum(0) + pet.getBufDebufNum(1)][];
			bufDebufType = new byte[bufDebufEffect.length * 2];
			bufDebufListIndex = new byte[bufDebufEffect.length];
			int index = 0;
			for (int i = 0; i < 3; i++) {
				if (pet.bufType[0][i] != -1) {
					bufDebufListIndex[index] = (byte) i;
					bufDebufEffect[index] = bufEffects[bufDebufIndex[0][pet.bufType[0][i]]];
					bufDebufType[index * 2] = 0;
					bufDebufType[index * 2 + 1] = pet.bufType[0][i];
					index++;
				}
			}
			for (int i = 0; i < 3; i++) {
				if (pet.bufType[1][i] != -1) {
					bufDebufListIndex[index] = (byte) i;
					bufDebufEffect[index] = debufEffects[bufDebufIndex[1][pet.bufType[1][i]]];
					bufDebufType[index * 2] = 1;
					bufDebufType[index * 2 + 1] = pet.bufType[1][i];
					index++;
				}
			}
			bufListIndex = 0;
			curBufListIndex = 0;
			// Entries that need no animation are applied at once; when all of them are, bufOver
			// has already handed control on.
			if (!skipBufEffect(pet)) {
				initBufEffect(4);
			}
			break;
		case 15: // 宝宝换场
			// The new pet is written into vPet at its slot's rank so it keeps that turn position;
			// cActor keeps it from acting this round.
			_gui._ui_index_0 = 0;
			cActor = true;
			petCount = changePos;
			pCount[petCount] = 0;
			vPet.setElementAt(gamePet[changePos], rank[changePos]);
			gamePet[changePos].cActor = true;
			setBackPos(changePos, false);
			petNext++;
			break;
		case 16:
			_gui._ui_index_2 = 0;
			_gui.useItem = false;
			_gui.initCheckPet();
			break;
		case 17:// 使用魔法球
			// The catch is rolled before the animation; tutorial 0 step 5 forces a miss.
			actorPet.setTarget(gamePet[0]);
			ballActor = new CWASprActor();
			ballActor.initSprite(269, false);
			ballActor.setPosition(actorPet.getActorX(),
					actorPet.getActorY());
			ballActor.start();
			setBallState((byte) 0);
			seizeFlag = false;
			int seize= calSeizeRate(ballId, 0);
			if (CWATools.getRandom(100) < seize) {
				seizeFlag=true;
			}else{
				seizeFlag=false;
			}
			if(teachId==0&&teachStep==5){
				seizeFlag = false;
			}
			_gui._ui_layer = 0;
			break;
		case 20: // 玩家选择行动
			// Shows living enemies, puts the acting cursor on the pet's slot and opens the action
			// menu.
			actorPet = (GamePet) vPet.elementAt(petNext);
			for (int i = 0; i < gamePet.length; i++) {
				if (gamePet[i].getActorEnemy() == 1 && gamePet[i].canBattle()) {
					_gui.setEnemyBattleUI(gamePet[i], false);
					_gui.setBufDebufIcon(gamePet[i], 0);
				}
			}
			setBackPos(petPos[petNext], true);
			_gui.initBattleSelect(actorPet);
			if (gamePet[0].canBattle()) {
				_gui.setBattleBane(actorPet, gamePet[0]);
			} else {
				_gui.setBattleBane(actorPet, gamePet[1]);
			}
			break;
		case 21:
			actorPet.setTarget(gamePet[0]);
			_gui.initPetBall();
			break;
		case 22: // 升级
			_gui.initLevelUp();
			break;
		case 23: // 学习技能
			_gui.initLearnSkill();
			break;
		case 24: // 复活
			_gui.initBattleRevive();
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
		default:
			break;
		}
	}

	/** 直接结算不需要播放动画的buf/debuf，遇到需要播放的返回false */
	public boolean skipBufEffect(GamePet pet) {
		boolean skip = false;
		if (!bufOver(pet)) {
			// Entries whose type is not listed in bufDebufSkip for their kind are applied at once
			// and recursion moves on; returns false at the first listed type, or true when bufOver
			// ran past the end.
			for (int i = 0; i < bufDebufSkip[bufDebufType[bufIndex * 2]].length; i++) {
				if (bufDebufSkip[bufDebufType[bufIndex * 2]][i] == bufDebufType[bufIndex * 2 + 1]) {
					return skip;
				}
			}
			if (bufDebufType[bufIndex * 2] == 0) {
				pet.bufVal(bufDebufType[bufIndex * 2 + 1]);
				pet.bufUpdate(bufDebufType[bufIndex * 2 + 1], bufDebufListIndex[bufIndex]);
			} else if (bufDebufType[bufIndex * 2] == 1) {
				pet.debufVal(bufDebufType[bufIndex * 2 + 1]);
				pet.debufUpdate(bufDebufType[bufIndex * 2 + 1], bufDebufListIndex[bufIndex]);
			}
			if (pet.getActorEnemy() == 0) {
				_gui.setMyBattleUI(pet, false, 1);
				_gui.setMyBufDebufIcon(pet, 0);
			} else {
				_gui.setEnemyBattleUI(pet, isCal);
				_gui.setBufDebufIcon(pet, 0);
			}
			bufIndex++;
			return skipBufEffect(pet);
		}
		return true;
	}

	/**
	 * With damage and no status, the remaining steps are skipped once effectIndex equals the last
	 * byte of the skill's row; when harmValue is null they are skipped when isAddHp is false.
	 */
	public boolean skipSkillEffect() {
		boolean skip = false;
		if(harmValue!=null){
			if (harmValue[2] == -1) {
				if (effectList[effectList.length - 1] == effectIndex) {
					skip = true;
				}
			}
		}else if(!isAddHp){
			skip = true;
		}
		return skip;
	}

	/**
	 * Slides pet sideways, player pets left and enemies right, 10 pixels further each frame (10,
	 * 20, … 90, total 450) until |movePos| reaches 100, then stops it and returns true. In
	 * battleType 0 with skipEffect it instead returns true once the pet's spEffect exists and has
	 * stopped.
	 */
	public boolean targetMove(GamePet pet, boolean skipEffect) {
		boolean ret = true;
		if (battleType == 0 && skipEffect) {
			if (pet.spEffect != null && !pet.spEffect.isAction()) {
				return ret;
			}
		} else {
			int x = pet.getActorX();
			if (pet.getActorEnemy() == 0) {
				movePos -= 10;
			} else {
				movePos += 10;
			}
			x += movePos;
			if (Math.abs(movePos) >= 100) {
				pet.stop();
				movePos = 0;
				return ret;
			} else {
				pet.setPosition(x, pet.getActorY());
			}
		}
		return false;
	}

	@Override
	public void update() {
		if (onListen) {			
			// Runs the SMS logic and reads keys first, then the current state, then updates every
			// slot pet and the UI.
			this.Sms_run();
			getKey();
			switch (gamestate) {
			case 0:// 初始化
				// Entrance: slot petCount advances one frame every other frame; in double mode an
				// even slot starts the next one when fewer than three frames remain. After the
				// last slot the player chooses (20).
				delay += 1;
				cCount[petCount] = pCount[petCount];
				gamePet[petCount].setPosition(
						intoCartoon[carMode][petCount][pCount[petCount] * 4],
						intoCartoon[carMode][petCount][pCount[petCount] * 4 + 1]);
				selectActor[petCount].setPosition(intoCartoon[carMode][petCount][pCount[petCount] * 4 + 2],
						intoCartoon[carMode][petCount][pCount[petCount] * 4 + 3]);
				if (playMode == 1) {
					if (pCount[petCount] > intoCartoon[carMode][petCount].length / 4 - 3
							&& (petCount % 2 == 0)
							&& pCount.length > petCount + 1) {
						pCount[petCount + 1] += 1;
						cCount[petCount + 1] = pCount[petCount + 1];
						gamePet[petCount + 1]
								.setPosition(
										intoCartoon[carMode][petCount + 1][pCount[petCount + 1] * 4],
										intoCartoon[carMode][petCount + 1][pCount[petCount + 1] * 4 + 1]);
						selectActor[petCount + 1]
								.setPosition(
										intoCartoon[carMode][petCount + 1][pCount[petCount + 1] * 4 + 2],
										intoCartoon[carMode][petCount + 1][pCount[petCount + 1] * 4 + 3]);
					}
				}
				if (playMode == 0) {
					_gui.setBattleBane(gamePet[1], gamePet[0], gamePet[petCount],
							pCount[petCount] + 1,
							intoCartoon[carMode][petCount].length / 4);
				}
				if (delay > 1) {
					pCount[petCount] += 1;
					delay = 0;
				}
				if (pCount[petCount] > intoCartoon[carMode][petCount].length / 4 - 1) {
					pCount[petCount] = (byte) (intoCartoon[carMode][petCount].length / 4 - 1);
					cCount[petCount] = pCount[petCount];
					petCount += 1;
					if (petCount > gamePet.length - 1) {
						petCount = gamePet.length - 1;
						setState((byte) 20);
					}
				}
				break;
			case 1:// 回合
				// Waits for the tip to close; enemy pet ids 33 and 59 flee (state 10) in
				// battleType 0 once hurt.
				if (_gui.isCloseTaskTips()) {
					// 特定宝宝受伤后逃跑
					if (actorPet.getActorEnemy() == 1 && battleType == 0
							&& (actorPet.getPetId() == 33 || actorPet.getPetId() == 59)
							&& actorPet.getCurProp((byte) 1) < actorPet.getProp((byte) 1)) {
						setState((byte) 10);
						return;
					}
					// New round: re-sort if a pet switched in, then upkeep (13) or choice (20) for
					// the first player pet that can fight.
					if (roundOver) {
						if (cActor) {
							petAgileSort();
							petNext = 0;
							cActor = false;
						}
						petNext = 0;
						while (((GamePet) vPet.elementAt(petNext)).getActorEnemy() != 0
								|| ((GamePet) vPet.elementAt(petNext)).getActorEnemy() == 0
								&& !((GamePet) vPet.elementAt(petNext)).canBattle()) {
							petNext += 1;
						}
						if (bufDebuf(((GamePet) vPet.elementAt(petNext)))) {
							setState((byte) 13);
						} else {
							setState((byte) 20);
						}
						roundOver = false;
					} else {
						// Enemies with buffs or debuffs run upkeep (12) before acting.
						if (actorPet.getActorEnemy() == 1) {
							if (bufDebuf(actorPet)) {
								setState((byte) 12);
							} else {
								setState((byte) 2);
							}
						} else {
							setState((byte) 2);
						}
					}
				}
				_gui.updateTaskTip();
				selectActor[gamePet.length].updateAction();
				break;
			case 2: // 选择技能和目标(AI)
				// Enemy AI: skill from getRandSkill; debuff 9 targets any living pet, and debuff 8
				// overrides a hostile skill when the roll exceeds column 8; the target is then
				// random from vTarget.
				if (actorPet.getActorEnemy() == 1) {
					byte skillIndex = (byte) getRandSkill(actorPet);
					if (actorPet.findDebuf(9)) {
						selectTarget(actorPet);
					} else {
						boolean skillTarget = true;
						if (actorPet.getSkillPro(skillIndex, (byte) 9) == 0
								&& actorPet.findDebuf(8)
								&& CWATools.getRandom(100) > CWADataManager
										.getDataBase((byte) 1, skillIndex, (byte) 8)) {
							skillTarget = false;
							selectTarget(actorPet);
						}
						if (skillTarget) {
							selectTarget(skillIndex);
						}
					}
					int target2 = CWATools.getRandom(actorPet.vTarget.size());
					GamePet target = ((GamePet) (actorPet.vTarget.elementAt(target2)));
					actorPet.hurtPos = Byte
							.parseByte((String) (actorPet.pTarget
									.elementAt(target2)));
					actorPet.useSkill(skillIndex, target);
					_gui.setBattleBane(actorPet, target);
					setState((byte) 7);
				} else {
					// A player pet with debuff 9 acts like the AI; otherwise it uses its chosen
					// skill, and if the chosen target fell each living target is passed in turn,
					// so the last one stays.
					if (actorPet.findDebuf(9)) {
						selectTarget(actorPet);
						int target2 = CWATools.getRandom(actorPet.vTarget.size());
						GamePet target = ((GamePet) (actorPet.vTarget.elementAt(target2)));
						actorPet.hurtPos = Byte.parseByte((String) (actorPet.pTarget
								.elementAt(target2)));
						byte skillIndex = (byte) getRandSkill(actorPet);
						actorPet.useSkill(skillIndex, target);
						_gui.setBattleBane(actorPet, target);
						setState((byte) 7);
					} else {
						boolean skillTarget = true;
						if (actorPet.getSkillPro(actorPet.getUseSkillId(), (byte) 9) == 0
								&& actorPet.findDebuf(8)
								&& CWATools.getRandom(100) > CWADataManager
										.getDataBase((byte) 1, actorPet.getUseSkillId(), (byte) 8)) {
							skillTarget = false;
							selectTarget(actorPet);
						}
						if (skillTarget) {
							if ((GamePet) (actorPet.target) != null
									&& !((GamePet) (actorPet.target)).canBattle()) {
								for (int i = 0; i < actorPet.vTarget.size(); i++) {
									if (((GamePet) (actorPet.vTarget.elementAt(i)))
											.canBattle()) {
										actorPet.hurtPos = Byte
												.parseByte((String) (actorPet.pTarget
														.elementAt(i)));
										actorPet.useSkill(
												actorPet.getUseSkillId(),
												(GamePet) (actorPet.vTarget.elementAt(i)));
									}
								}
							} else {
								actorPet.useSkill(actorPet.getUseSkillId(),
										((GamePet) (actorPet.target)));
							}
						}
						_gui.setBattleBane(actorPet, ((GamePet) (actorPet.target)));
						setState((byte) 7);
					}
				}
				break;
			case 3: // 技能
				_gui.updateBattleSkill(((GamePet) vPet.elementAt(petNext)));
				break;
			case 4:// 使用道具
				_gui.updateBattleItem();
				break;
			case 5:// 选中宝宝
				_gui.updateCheckPet();
				break;
			case 6:// 技能指定目标
				updateSelectTarget();
				selectActor[gamePet.length].updateAction();
				selectActor[gamePet.length + 1].updateAction();
				break;
			case 7:// 技能效果
				// Step playback on three paths: an effect on the actor, an effect on the target,
				// and a screen effect; check frames in columns 4 and 5 start the next step or
				// change a pet's state early.
				if (actorPet.effect != null) {
					if (actorPet.getState() == 0) {
						if (actorPet.effect.isAction()) {
							if (actorPet.effect.isEndFrame()) {
								actorPet.effect.stop();
								actorPet.effect = null;
								if (effectIndex <= effectList.length / 7 - 1 && !skipSkillEffect()) {
									initEffect();
									if (actorPet.effect != null) {
										actorPet.effect.start();
									}
									if (effect != null) {
										isSpEffect = true;
									}
								} else {
									battleResult = true;
									hurtOver = true;
								}
							} else if (effectList[curEffectIndex * 7 + 4] != -1
									&& actorPet.effect.isCheckFrame(effectList[curEffectIndex * 7 + 4])) {
								actorPet.effect.stop();
								if (effectIndex <= effectList.length / 7 - 1
										&& !skipSkillEffect()) {
									initEffect();
									if (effect != null) {
										isSpEffect = true;
									}
								}
							} else if (effectList[curEffectIndex * 7 + 5] != -1
									&& actorPet.effect.isCheckFrame(effectList[curEffectIndex * 7 + 5])) {
								actorPet.setState(effectList[curEffectIndex * 7 + 6],
										(byte) 0, true);
							}
						} else {
							//初始化技能效果
							isfirst = false;
							actorPet.effect.start();
						}
					} else if (actorPet.getState() == 1 && actorPet.isEndFrame()) {
						actorPet.setState((byte) 0, (byte) 0, true);
					}
				} else if (((GamePet) actorPet.target).effect != null) {
					// Target effect: at its end either the target plays hit state 2 or the next
					// step starts; calTarget becomes true after the hit animation ends.
					if (((GamePet) actorPet.target).effect.isAction()) {
						//是否播放结束
						if (((GamePet) actorPet.target).effect.isEndFrame()) {
							((GamePet) actorPet.target).effect.stop();
							if (effectIndex <= effectList.length / 7 - 1 && !skipSkillEffect()) {
								if (effectList[effectIndex * 7] == 1) {
									((GamePet) actorPet.target).setState((byte) 2, (byte) 0, true);
								} else {
									effectState = 0;
									((GamePet) actorPet.target).effect = null;
									initEffect();
									if (((GamePet) actorPet.target).effect != null) {
										((GamePet) actorPet.target).effect.start();
									}
									if (effect != null) {
										isSpEffect = true;
									}
								}
							} else {
								((GamePet) actorPet.target).setState((byte) 2, (byte) 0, true);
							}
						} else {
							if (effectList[curEffectIndex * 7 + 5] != -1) {
								effectState = curEffectIndex;
							}
							if (effectList[effectState * 7 + 5] != -1
									&& ((GamePet) actorPet.target).effect
											.isCheckFrame(effectList[effectState * 7 + 5])) {
								((GamePet) actorPet.target).setState(
										effectList[effectState * 7 + 6], (byte) 0, true);
								effectState = 0;
							}
							if (effectList[curEffectIndex * 7 + 4] != -1
									&& ((GamePet) actorPet.target).effect
											.isCheckFrame(effectList[curEffectIndex * 7 + 4])) {
								initEffect();
								if (effect != null) {
									isSpEffect = true;
								}
							}
						}
					} else if (actorPet.getState() == 1 && actorPet.isEndFrame() || isfirst) {
						actorPet.setState((byte) 0, (byte) 0, true);
						((GamePet) actorPet.target).effect.start();
						isfirst = false;
					} else if (((GamePet) actorPet.target).getState() == 2
							&& ((GamePet) actorPet.target).isEndFrame()) {
						calTarget = true;
						((GamePet) actorPet.target).effect = null;
						if (effectIndex <= effectList.length / 7 - 1 && !skipSkillEffect()) {
							initEffect();
							if (effect != null) {
								isSpEffect = true;
							}
						} else {
							battleResult = true;
						}
					}
				}
				// A screen effect starts once the actor is idle or its attack ended, and hides the
				// pet it covers until it ends.
				if (effect != null && !effect.isAction()
						&& (actorPet.getState() == 1 && actorPet.isEndFrame() || isSpEffect
								|| actorPet.getState() == 0)) {
					if (curEffectIndex == 0) {
						isfirst = true;
					}
					actorPet.setState((byte) 0, (byte) 0, true);
					effect.start();
					spEffectIndex = curEffectIndex;
					if (effectList[curEffectIndex * 7] == 0) {
						((GamePet) actorPet.target).setVisible(false);
					} else {
						actorPet.setVisible(false);
					}
				}
				if (effect != null && effect.isAction() && !effect.update()) {
					effect = null;
					isSpEffect = false;
					if (effectList[spEffectIndex * 7] == 0) {
						((GamePet) actorPet.target).setVisible(true);
					} else {
						actorPet.setVisible(true);
					}
					// When no pet effect remains, the next step starts or the action is marked
					// done (hurtOver, battleResult).
					if (((GamePet) actorPet.target).effect == null
							&& actorPet.effect == null) {
						if (effectIndex <= effectList.length / 7 - 1 && !skipSkillEffect()) {
							if (effectList[effectIndex * 7] == 1) {
								calTarget = true;
							}
							initEffect();
							if (effect != null) {
								isSpEffect = true;
							}
						} else {
							if (effectList[curEffectIndex * 7] == 0) {
								calTarget = true;
							}
							hurtOver = true;
							battleResult = true;
						}
					}
					spEffectIndex = 0;
				}
				// Damage is applied and animated; a fallen target then slides off before the
				// action settles.
				if (calTarget) {
					hurtOver = false;
					if (calTarget()) {
						if (!((GamePet) actorPet.target).canBattle()) {
							if (targetMove((GamePet) actorPet.target,true)) {
								hurtOver = true;
								calTarget = false;
							}
						} else {
							hurtOver = true;
							calTarget = false;
						}
					}
				}
				// battleResult runs only after both the damage step and the playback are done, and
				// is repeated every frame until it returns true.
				if (hurtOver && battleResult && battleResult()) {
					hurtOver = false;
					battleResult = false;
				}
				break;
			case 8:
				_gui.updateBattleWin();
				break;
			case 10: // 敌方宝宝逃跑
				// Enemy flees: it slides off, then a tip shows and the battle ends when the tip is
				// done.
				if (!_gui.msgSwitch() && targetMove(actorPet, false)) {
					_gui.taskTips(STR(CWADataManager.DataBase[0][actorPet.getPetId()][0]) + "逃跑了");
				}
				if (_gui.updateTaskTip()) {
					GameManager.getInstance().setState((byte) 10);
				}
				break;
			case 11:
				_gui.updateShopBuy((byte) 4, (byte) 0);
				break;
			case 12:
			case 13:
				updateBufeffect();
				break;
			case 15:// 更换宝宝
				if(playMode == 0){
					_gui.BattleBaneChange(gamePet[1], gamePet[0], gamePet[petCount],
							pCount[petCount] + 1,
							intoCartoon[carMode][petCount].length / 4);
				}
				// Switch-in frames advance one step every other frame.
				if (delay >= 1) {
					pCount[petCount] += 1;
					delay = 0;
				} else {
					delay += 1;
					if (pCount[petCount] > intoCartoon[carMode][petCount].length / 4 - 3) {
						cCount[petCount] = pCount[petCount];
					}
					gamePet[petCount].setPosition(
							intoCartoon[carMode][petCount][pCount[petCount] * 4],
							intoCartoon[carMode][petCount][pCount[petCount] * 4 + 1]);
				}
				// Switch-in done. isSelect means the player picked the switch from the menu; in
				// single mode any other switch ends the round; prestate 12 or 13 means the switch
				// came from upkeep, which skips the extra-action checks.
				if (pCount[petCount] > intoCartoon[carMode][petCount].length / 4 - 1) {
					cCount[petCount] = pCount[petCount] = (byte) (intoCartoon[carMode][petCount].length / 4 - 1);
					boolean var = true;
					if (isSelect) {
						while (petNext < vPet.size()
								&& (!((GamePet) vPet.elementAt(petNext)).canBattle()
										|| ((GamePet) vPet.elementAt(petNext)).getActorEnemy() != 0)) {
							petNext += 1;
						}
						if (petNext >= vPet.size()) {
							petNext = 0;
							setState((byte) 1);
						} else {
							if (bufDebuf(((GamePet) vPet.elementAt(petNext)))) {
								setState((byte) 13);
							} else {
								var = false;
								setState((byte) 20);
							}
						}
						isSelect = false;
					} else {
						if (playMode == 0) {
							petNext = (byte) vPet.size();
						}
						if (petNext >= vPet.size()) {
							for (int i = 0; i < gamePet.length; i++) {
								gamePet[i].cActor = false;
							}
							if (cActor) {
								petAgileSort();
								cActor = false;
							}
							if (prestate != 12 && prestate != 13) {
								boolean next = false;
								if(actorPet.findBuf(12) && actorPet.value[12] == 2){
									actorPet.value[12]--;
									if(!((GamePet)actorPet.target).canBattle()){
										next = true;
									}else{
										petNext--;
										setState((byte) 2);
									}
								}else{
									int val = CWATools.getRandom(100);
									if (actorPet.curSkillId != 63 && actorPet.curSkillId != 69
											|| val > CWADataManager.DataBase[1][actorPet.curSkillId][8]) {
										next = true;
									} else if (!((GamePet) actorPet.target).canBattle()) {
										next = true;
									} else {
										petNext--;
										setState((byte) 2);
									}
								}
								if (next) {
									petNext = 0;
									while (((GamePet) vPet.elementAt(petNext)).getActorEnemy() != 0
											|| ((GamePet) vPet.elementAt(petNext)).getActorEnemy() == 0
											&& !((GamePet) vPet.elementAt(petNext)).canBattle()) {
										petNext += 1;
									}
									if (bufDebuf(((GamePet) vPet.elementAt(petNext)))) {
										setState((byte) 13);
									} else {
										var = false;
										setState((byte) 20);
									}
								}
							} else {
								petNext = 0;
								while (((GamePet) vPet.elementAt(petNext)).getActorEnemy() != 0
										|| ((GamePet) vPet.elementAt(petNext)).getActorEnemy() == 0
										&& !((GamePet) vPet.elementAt(petNext)).canBattle()) {
									petNext += 1;
								}
								if (bufDebuf(((GamePet) vPet.elementAt(petNext)))) {
									setState((byte) 13);
								} else {
									var = false;
									setState((byte) 20);
								}
							}
						} else if (prestate != 13 && prestate != 12) {
							boolean next = false;
							if(actorPet.findBuf(12) && actorPet.value[12] == 2){
								actorPet.value[12]--;
								if(!((GamePet)actorPet.target).canBattle()){
									next = true;
									actorPet.value[12]--;
								}else{
									petNext--;
									setState((byte) 2);
								}
							}else{
								int val = CWATools.getRandom(100);
								if (actorPet.curSkillId != 63 && actorPet.curSkillId != 69
										|| val > CWADataManager.DataBase[1][actorPet.curSkillId][8]) {
									next = true;
								} else if (!((GamePet) actorPet.target).canBattle()) {
									next = true;
								} else {
									petNext--;
									setState((byte) 2);
								}
							}
							if (next) {
								setState((byte) 1);
							}
						} else {
							setState((byte) 1);
						}
					}
					// var stays true unless state 20 has already refreshed the UI.
					if (var) {
						initBaneUi();
						if (gamePet[changePos].getActorEnemy() == 0) {
							_gui.setMyBattleUI(gamePet[changePos], false, 6);
							_gui.setMyBufDebufIcon(gamePet[changePos], 0);
						} else {
							_gui.setEnemyBattleUI(gamePet[changePos], false);
							_gui.setBufDebufIcon(gamePet[changePos], 0);
						}
					}
				}
				break;
			case 16:
				_gui.updateBattlePetItem();
				break;
			case 17:// 魔法球捕捉
				// Layer 0 plays the ball phases; the other layers are message boxes shown after
				// the outcome.
				if (_gui._ui_layer == 0) {
					if (ballState == 0
							&& ballActor.isEndFrame()) {
						setBallState((byte) 1);
					} else if (ballState == 1
							&& ballActor.isEndFrame()) {
						if (!effect.update()) {
							setBallState((byte) 2);
						}
					} else if (ballState == 2
							&& ballActor.isEndFrame()) {
						if (seizeFlag) {
							setBallState((byte) 3);
						} else {
							setBallState((byte) 4);
						}
					} else if (ballState == 3
							&& ballActor.isEndFrame()) {
						// canAddPet result 0 adds the pet to the party, 1 to the bank with a
						// second message, anything else releases it.
						byte var = gamePlayer.canAddPet();
						if (var == 0) {
							_gui._ui_layer = 1;
							_gui.boxItemTips("成功捕获#2"+
									CWACommon.STR(CWADataManager.DataBase[0][((GamePet) actorPet.target)
							                            .getPetId()][0]));
							gamePlayer.addPokPet(((GamePet) actorPet.target).getBaseData());
						} else if (var == 1) {
							_gui._ui_layer = 2;
							_gui.boxItemTips("成功捕获#2"+
									CWACommon.STR(CWADataManager.DataBase[0][((GamePet) actorPet.target)
											   .getPetId()][0]));
							gamePlayer.addBankPet(((GamePet) actorPet.target).getBaseData());
						} else {
							_gui._ui_layer = 1;
							_gui.boxItemTips("没有空间，此宠已放生");
						}
					} else if (ballState == 4
							&& ballActor.isEndFrame() && !effect.update()) {
						effect = null;
						gamePet[0].setVisible(true);
						ballActor.stop();
						actorPet.cActor = true;
						if (seizeFlag) {
							_gui.boxItemTips("背包和银行已满");
							_gui._ui_layer = 3;
						} else {
							petNext += 1;
							setState((byte) 1);
						}
					}
					ballActor.updateAction();
				} else {
					// Layer 3 returns to the round; layers 1 and 4 end the battle with event
					// result -1.
					if (_gui.isCloseItemTips()) {
						if (_gui._ui_layer == 3) {
							_gui._ui_layer = 0;
							actorPet.cActor = true;
							petNext += 1;
							setState((byte) 1);
						} else if (_gui._ui_layer == 2) {
							_gui.boxItemTips("宠物背包已满,已放入银行");
							_gui._ui_layer = 4;
						} else if (_gui._ui_layer == 4
								|| _gui._ui_layer == 1) {
							_gui._ui_layer = 0;
							GameWorld.getInstance()._event.eventBattleResult = -1;
							updateTeach();
							GameManager.getInstance().setState((byte) 10);
						}
					}
					_gui.updateOpenBox();
				}
				break;
			case 19:
				if (isKeyDown(786432)) {
					setState((byte) 18);
				}
				break;
			case 20:// 选择
				selectActor[gamePet.length].updateAction();
				_gui.updateBattleSelect(actorPet);
				break;
			case 21:
				_gui.updatePetBall();
				break;
			case 22:
				_gui.updateLevelUp();
				break;
			case 23:
				_gui.updateLearnSkill();
				break;
			case 24:
				_gui.updateBattleRevive();
				break;
			case 101:
			case 102:
			case 104:
				_gui.updateSms();
				break;
			default:
				break;
			}
			// Every slot pet updates each frame after the state logic.
			for (int i = 0; i < gamePet.length; i++) {
				gamePet[i].update();
			}
			_ui.update();
		}
	}

	public void updateBufeffect() {
		// Plays the current entry's steps on the pet whose upkeep runs; battleResult is reused as
		// the flag that the steps are finished, and bufResult is then polled until it returns
		// true.
		final GamePet pet = (GamePet) vPet.elementAt(petNext);
		if (pet.effect != null) {
			if (pet.effect.isAction()) {
				if (pet.effect.isEndFrame()) {
					pet.effect.stop();
					pet.effect = null;
					if (bufListIndex > bufList.length / 4 - 1) {
						if (effect == null) {
							battleResult = true;
						}
					} else {
						initBufEffect(1);
						if (pet.effect != null) {
							pet.effect.start();
						}
					}
				} else {
					// Column 3 of the step is a check frame that starts the next step while this
					// one still plays.
					if (bufList[curBufListIndex * 4 + 3] != -1) {
						if (pet.effect
								.isCheckFrame(bufList[curBufListIndex * 4 + 3])) {
							if (bufListIndex < bufList.length / 4) {
								initBufEffect(3);
							}
						}
					}
				}
			} else {
				pet.effect.start();
			}
		}
		// A screen effect hides the pet while it plays.
		if (effect != null) {
			if (!effect.isAction()) {
				effect.start();
				pet.setVisible(false);
			}
		}
		if (effect != null) {
			if (effect.isAction()) {
				if (!effect.update()) {
					effect = null;
					pet.setVisible(true);
					if (bufListIndex > bufList.length / 4 - 1) {
						battleResult = true;
					} else {
						initBufEffect(2);
					}
				}
			}
		}
		if (battleResult) {
			if (bufResult(pet)) {
				battleResult = false;
			}
		}
	}

	public void updateSelectTarget() {
		// The masks 4100 and 16400 step to the previous target and 8448 and 32832 to the next, in
		// double mode only. Otherwise 196640 or a touch picks a target: picking the highlighted
		// one confirms it, picking another highlights it, and 786432 with no pick returns to the
		// skill menu.
		if (isKeyDown(4100)) {
			if (playMode == 1) {
				targetIndex--;
				if (targetIndex <= 0) {
					targetIndex = 0;
				}
				setSelectBackPos(
						Integer.parseInt((String) (actorPet.pTarget
								.elementAt(targetIndex))), true);
				_gui.setEnemyBattleUI(
						((GamePet) (actorPet.vTarget.elementAt(targetIndex))),
						false);
				_gui.setBattleBane(actorPet,
						(((GamePet) (actorPet.vTarget.elementAt(targetIndex)))));
				_gui.setBufDebufIcon(
						((GamePet) (actorPet.vTarget.elementAt(targetIndex))),
						0);
			}
		} else if (isKeyDown(8448)) {
			if (playMode == 1) {
				targetIndex += 1;
				if (targetIndex >= actorPet.vTarget.size() - 1) {
					targetIndex = (byte) (actorPet.vTarget.size() - 1);
				}
				setSelectBackPos(
						Integer.parseInt((String) (actorPet.pTarget
								.elementAt(targetIndex))), true);
				_gui.setEnemyBattleUI(
						((GamePet) (actorPet.vTarget.elementAt(targetIndex))),
						false);
				_gui.setBattleBane(actorPet,
						(((GamePet) (actorPet.vTarget.elementAt(targetIndex)))));
				_gui.setBufDebufIcon(
						((GamePet) (actorPet.vTarget.elementAt(targetIndex))),
						0);
			}
		} else if (isKeyDown(16400)) {
			if (playMode == 1) {
				targetIndex--;
				if (targetIndex <= 0) {
					targetIndex = 0;
				}
				setSelectBackPos(
						Integer.parseInt((String) (actorPet.pTarget
								.elementAt(targetIndex))), true);
				_gui.setEnemyBattleUI(
						((GamePet) (actorPet.vTarget.elementAt(targetIndex))),
						false);
				_gui.setBattleBane(actorPet,
						(((GamePet) (actorPet.vTarget.elementAt(targetIndex)))));
				_gui.setBufDebufIcon(
						((GamePet) (actorPet.vTarget.elementAt(targetIndex))),
						0);
			}
		} else if (isKeyDown(32832)) {
			if (playMode == 1) {
				targetIndex += 1;
				if (targetIndex >= actorPet.vTarget.size() - 1) {
					targetIndex = (byte) (actorPet.vTarget.size() - 1);
				}
				setSelectBackPos(
						Integer.parseInt((String) (actorPet.pTarget
								.elementAt(targetIndex))), true);
				_gui.setEnemyBattleUI(
						((GamePet) (actorPet.vTarget.elementAt(targetIndex))),
						false);
				_gui.setBattleBane(actorPet,
						(((GamePet) (actorPet.vTarget.elementAt(targetIndex)))));
				_gui.setBufDebufIcon(
						((GamePet) (actorPet.vTarget.elementAt(targetIndex))),
						0);
			}
		} else if ((tempIndex = isKeyDown(196640) ? targetIndex : posTarget()) == -1) {
			if (isKeyDown(786432)) {
				setSelectBackPos(
						Integer.parseInt((String) (actorPet.pTarget
								.elementAt(targetIndex))), false);
				setState((byte) 3);
			}
		} else if (tempIndex == targetIndex) {
			selectTarget();
		} else {
			targetIndex = tempIndex;
			setSelectBackPos(
					Integer.parseInt((String) (actorPet.pTarget
							.elementAt(targetIndex))), true);
			_gui.setEnemyBattleUI(
					((GamePet) (actorPet.vTarget.elementAt(targetIndex))),
					false);
			_gui.setBattleBane(actorPet,
					(((GamePet) (actorPet.vTarget.elementAt(targetIndex)))));
			_gui.setBufDebufIcon(
					((GamePet) (actorPet.vTarget.elementAt(targetIndex))),
					0);
		}
	}

	@Override
	public void updateTeach() {
		// Tutorial triggers polled from update; teachStep advances on HP thresholds or closed
		// tips.
		switch (teachId) {
		case 0:
			if (teachStep == 0) {
				if (actorPet != null) {
					int hp = gamePet[0].getProp((byte) 1) * 50
							/ 100;
					if (gamePet[0].getCurProp((byte) 1) <= hp) {
						setTeachKey(0, 1);
						teachStep++;
						_gui.taskTips("弥勒兔兔已经受伤，快使用#2封印球#1进行捕获吧");
					}
				}
			} else if (teachStep == 1) {
				if (_gui.isCloseTaskTips()) {
					teachStep++;
					setTeachKey(1, 1);
					_gui.taskTips("请点击#2捕获#0按钮");
				}
			} else if (teachStep == 3) {
				teachStep++;
				setTeachKey(2, 0);
				setTeachKey(1, 1);
				_gui.taskTips("请选择封印球");
			} else if (teachStep == 5) {
				teachStep += 1;
				_gui.taskTips("太可惜了，用更好的#2必中球#1试试");
			} else if (teachStep == 6) {
				if (_gui.isCloseTaskTips()) {
					setTeachKey(1, 0);
					teachStep++;
					setState((byte) 21);
				}
			}
			break;
		case 2:
			if (teachStep == 0) {
				setTeachKey(0, 1);
				setTeachKey(1, 1);
				teachStep++;
				_gui.taskTips("赶紧选择#2必中球#1进行捕宠吧");
			} else if (teachStep == 2) {
				if (actorPet != null) {
					int hp = gamePet[0].getProp((byte) 1) * 50 / 100 + 2;
					if (gamePet[0].getCurProp((byte) 1) <= hp) {
						teachStep--;
						_gui.taskTips("选择#2必中球#1进行捕宠吧");
					}
				}
				if (gamePlayer.getPokPetMapValue((byte)1, 29) == 2) {
					teachId = -1;
					teachStep = 0;
				}
			}
			break;
		case 5:
			if (teachStep == 0) {
				setTeachKey(0, 1);
				setTeachKey(1, 1);
				teachStep++;
				_gui.taskTips("赶紧选择#2必中球#1进行捕宠吧");
			}
			break;
		default:
			break;
		}
	}
}
