/*
 * Models one battle pet: it turns rows of the shared data tables into stats, skills, experience
 * and evolution state, and it runs the combat math and effect drawing for that pet. Stats live in
 * the base and current property arrays inherited from the actor class. Base values come from the
 * pet's row scaled by quality, and current values are the ones buffs, debuffs, items and badges
 * change. Buffs and debuffs each use a per-type data row plus a three-entry slot list per kind:
 * addBuf and addDebuf fill both, bufVal and debufVal re-apply per-round effects, and bufUpdate and
 * debufUpdate count rounds down and clear them. A pet's state round-trips as an int array through
 * getBaseData and init(int[]).
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWASprite;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 宠物类
 *
 */
public class GamePet extends CWASprActor implements CWAGlobal {

	/**
	 * Column indices into each row of bufArr and debufArr: rounds left, two effect values, the
	 * causing skill id and a live flag, which makes BUF_VRMAX (5) the row length.
	 */
	public static final byte	BUF_RD						= 0,						// 刷新回合数
	BUF_VAL1 = 1,								// 数值
			BUF_VAL2 = 2,								// 数值
			BUF_SKILLID = 3,							// 使用技能id
			BUF_LIVE = 4,								// 是否生效
			BUF_VRMAX = 5;								// buf数据长度

	/**
	 * LEVEL_MAX caps growth: addExp stops adding experience at it, and getNextLevelExp and
	 * isMaxLevel compare against it.
	 */
	public static final short	LEVEL_MIN					= 5,							// 最小等级
	LEVEL_MAX = 50;							// 最大等级

	/**
	 * RESTAR is indexed by quality minus one, so quality must be 1 to 5; stat formulas multiply by
	 * the entry and divide by 100, so quality 5 gives 125% and quality 1 gives 90%.
	 */
	public static final short	EXCIT_INIT					= 120,						// 初始情绪值
	PET_RESTAR = 100,						// 宠物初始资质
	RESTAR[] = { 90, 95, 100, 110, 125 };						// 宠物资质影响比率

	/**
	 * Minimum level for evolving, indexed by the next form's column 2 minus one: a value of 1, 2
	 * or 3 there needs level 12, 30 or 5.
	 */
	public static final byte EVOLE_LEVEL[] = { 12, 30, 5 };

	/** 通用参数 **/
	protected byte				isMutation;
	/**
	 * Skill id that was current before the last useSkill call.
	 */
	protected byte				preSkillId;
	/**
	 * Holds a skill-table id, not a slot index; setUseSkillId maps a slot to the id stored in it.
	 */
	protected byte				curSkillId;												//当前使用
																						//技
																						//能Id
	protected short			sprIndex;												// 精灵资源
	protected int				battleHp					= 0;							// 宠物战斗血量
	/**
	 * HP before the latest change, clamped to maximum HP by setPreHp; getPreHpPer turns it into a
	 * percentage.
	 */
	private int				preHp;												// 宠物之前血量
	private int				preExp						= 0;							// 宠物升级前经验
	/**
	 * Experience within the current level: addLevel subtracts the new level's threshold, so the
	 * count restarts low after each level-up.
	 */
	private int				exp						= 0;							// 宠物当前经验
	protected int				addExp						= 0;							// 加经验
	private int				level						= 0;							// 宠物等级
	private byte				petState					= 0;							// 当前状态
	/**
	 * Row of this pet in data table 0, used by nearly every stat, skill and element lookup.
	 */
	private int				pId						= 0;							// index
	/**
	 * Zero marks a pet that gets the player's badge effects in calHarm and addDebuf, and, as a
	 * target, in getAttack; other values skip them.
	 */
	private int				actorEnemy					= 0;							// 是否是敌人
	protected Vector			vTarget						= new Vector();
	protected Vector			pTarget						= new Vector();

	public byte				hurtPos;
	protected CWAEffect2D	spEffect					= null;
	/**
	 * 0 draws spEffect under the pet sprite in render, 1 draws it above.
	 */
	public byte				spelayer					= 0;

	/** 攻击专用变量 **/
	short skillPro[];															// 技能剩余使用次数
	/**
	 * Five slots of skill ids, -1 for empty; skillPro holds each slot's remaining uses at the same
	 * index.
	 */
	byte	curSkill[];															// 已学会的技能号
	/**
	 * Number of learned skills; serialization and canUseSkill treat slots 0 to curSkillNum-1 as
	 * the filled ones.
	 */
	byte	curSkillNum;														// 当前学习技能数目
	CWAEffect2D effect;
	/**
	 * Percentage bonus raised by one per chCurProp call, up to 20.
	 */
	protected byte		battleProp;											// 战斗加成
	/**
	 * Written at index 8 by getBaseData and read back at the same place by init(int[]).
	 */
	protected short		battleTime;

	/** 属性列表:参见"全局静态变量"注释,PROP_XXX **/
	private short				preProp[];											// 升级前属性，战斗结算时显示
	/**
	 * Per-type scratch values indexed like buff types: addBuf stores skill ids at 4 and 7 and a
	 * refund flag at 12, and calHarm stores reflected damage at 5.
	 */
	protected short				value[];											// 百分比属性值

	/** bufInfo[dfCount][xxx]:xxx=BUF_XXX **/
	short bufArr[][]; // buf信息数据，包含回合数，值1，值2
	/**
	 * Eleven rows, one per debuff type id, with the same BUF_XXX columns.
	 */
	short debufArr[][]; // debuff信息数据
	/**
	 * Row 0 lists up to three active buff types and row 1 up to three debuff types, with -1 for a
	 * free slot; setBufDebufType fills it and removeSolt clears it.
	 */
	byte bufType[][]; // buf type
	/**
	 * Count of occupied slots per row of bufType, kept between 0 and 3.
	 */
	byte bufTypeNum[]; // buf数量
	protected boolean	cActor;														// 是否需要转换摄象机

	private boolean isBattle; // 是否出战

	/**
	 * Allocates 23 entries for each inherited property array, five empty skill slots and the buff
	 * and debuff tables; stats stay zero until one of the init methods runs.
	 */
	public GamePet() {
		baseProp = new short[23];
		curProp = new short[23];
		skillPro = new short[5];
		curSkill = new byte[5];
		preProp = new short[4];
		for (int i = 0; i < curSkill.length; i++) {
			curSkill[i] = -1;
		}
		value = new short[16];
		bufArr = new short[16][BUF_VRMAX];
		debufArr = new short[11][BUF_VRMAX];
		bufType = new byte[][] { { -1, -1, -1 }, { -1, -1, -1 } };
		bufTypeNum = new byte[2];
		isReflection = false;
	}

	/**
	 * Uses column 1 of the pet's row in table 0 as an index into seven names, so that column must
	 * hold 0 to 6.
	 */
	public static String baneStr(int id) {
		final String temp[] = { "木系", "土系", "水系", "火系", "鬼系", "风系", "电系" };
		return temp[CWADataManager.DataBase[0][id][1]];
	}

	/** 经验百分比 * */
	public static int getExpPer(short pId, short exp, short level) {
		// Divides by levelExp of the given level itself, using 37300 (levelExp(50)) from level 50
		// up; at level 10 the divisor is 1300, so 650 experience reads as 50.
		if (CWACommon.isSMSCheck) {
		}
		return exp * 100 / (level >= LEVEL_MAX ? 37300 : (level * 15 * level - 200));
	}

	/** 获取指定等级的生命值 * */
	public static short getHpProp(int id, int level, int quality) {
		// Same formula as case 1 of getPetBasePro: (c5 + c6*level + c7) scaled by
		// RESTAR[quality-1]; with 20 + 3*10 + 10 = 60 at quality 5 the result is 75.
		return (short) ((CWADataManager.DataBase[0][id][5] + CWADataManager.DataBase[0][id][6] * level
				+ CWADataManager.DataBase[0][id][7]) * RESTAR[quality - 1] / 100);
	}

	/** 宠物指定等级获取属性或获取基本属性值 */
	public static short getPetBasePro(int petID, int level, int quality,
			int pType) {
		// pType 1 and 2 use columns 5-7 and 8-10 with a full per-level term; pType 3 and 4 use
		// columns 11-13 and 14-16 and divide the per-level product by 10, so 7 * 15 / 10 = 10. Any
		// other pType returns 0.
		short res = 0;
		switch (pType) {
		case 1:
			res = (short) ((CWADataManager.DataBase[0][petID][5] + CWADataManager.DataBase[0][petID][6] * level + CWADataManager.DataBase[0][petID][7])
					* RESTAR[quality - 1] / 100);
			break;
		case 2:
			res = (short) ((CWADataManager.DataBase[0][petID][8] + CWADataManager.DataBase[0][petID][9] * level + CWADataManager.DataBase[0][petID][10])
					* RESTAR[quality - 1] / 100);
			break;
		case 3:
			res = (short) ((CWADataManager.DataBase[0][petID][11]
					+ CWADataManager.DataBase[0][petID][12] * level / 10 + CWADataManager.DataBase[0][petID][13])
					* RESTAR[quality - 1] / 100);
			break;
		case 4:
			res = (short) ((CWADataManager.DataBase[0][petID][14] + CWADataManager.DataBase[0][petID][15]
					* level / 10 + CWADataManager.DataBase[0][petID][16])
					* RESTAR[quality - 1] / 100);
			break;
		}// end switch
		return res;
	}

	/** 添加生效buf */
	public int addBuf(byte bufType, int value, int skillID) {
		// bufType here is the parameter and shadows the slot field of the same name. Each case
		// writes row bufType of bufArr, then the common tail registers a slot, loads the round
		// count from column 2 of table 6 and sets the live flag.
		short retHarm = 0;
		if (bufType == -1) {
			return retHarm;
		}
		switch (bufType) {
		case 0: {
			// Percentages are taken from base values via getProp. VAL1 is added to current
			// property 3, and VAL2 is a share of getAttack that calHarm adds once this buff's
			// rounds reach zero.
			bufArr[bufType][BUF_VAL1] = (short) (getProp((byte) 3)
					* CWADataManager.DataBase[6][bufType][3] / 100);
			bufArr[bufType][BUF_VAL2] = (short) (CWADataManager.DataBase[6][bufType][4]
					* getAttack() / 100);
			setCurProp((byte) 3,
					(short) (getProp((byte) 3) + bufArr[bufType][BUF_VAL1]));
		}
			break;
		// Lowers current property 3 by VAL1 and keeps VAL2 as the percentage calHarm adds to
		// damage while the buff is live.
		case 1: {
			bufArr[bufType][BUF_VAL1] = (short) (getProp((byte) 3)
					* CWADataManager.DataBase[6][bufType][3] / 100);
			bufArr[bufType][BUF_VAL2] = CWADataManager.DataBase[6][bufType][4];
			setCurProp((byte) 3,
					(short) (getProp((byte) 3) - bufArr[bufType][BUF_VAL1]));
		}
			break;
		case 2: {
			bufArr[bufType][BUF_VAL1] = (short) (getProp((byte) 3)
					* CWADataManager.DataBase[6][bufType][3] / 100);
			bufArr[bufType][BUF_VAL2] = CWADataManager.DataBase[6][bufType][4];
			setCurProp((byte) 3,
					(short) (getProp((byte) 3) + bufArr[bufType][BUF_VAL1]));
		}
			break;
		// Heals by a percentage of maximum HP after recording preHp, and that amount is returned;
		// 10% of 300 returns 30. Case 13 does the same and also clears every debuff.
		case 3: {
			bufArr[bufType][BUF_VAL1] = (short) (getProp((byte) 1)
					* CWADataManager.DataBase[6][bufType][3] / 100);
			retHarm = bufArr[bufType][BUF_VAL1];
			setPreHp(getCurProp((byte) 1));
			addHp(bufArr[bufType][BUF_VAL1]);
		}
			break;
		// Cases 4 and 7 take their percentage from column 8 of the skill's row and remember the
		// skill id in value[4] or value[7].
		case 4: {
			this.value[4] = (short) skillID;
			bufArr[bufType][BUF_VAL1] = (short) (getProp((byte) 3)
					* CWADataManager.DataBase[1][skillID][8] / 100);
			setCurProp((byte) 3,
					(short) (getProp((byte) 3) + bufArr[bufType][BUF_VAL1]));
		}
			break;
		case 7: {
			this.value[7] = (short) skillID;
			bufArr[bufType][BUF_VAL1] = (short) (getProp((byte) 4)
					* CWADataManager.DataBase[1][skillID][8] / 100);

			setCurProp((byte) 4,
					(short) (getProp((byte) 4) + bufArr[bufType][BUF_VAL1]));
		}
			break;
		// Cases 5, 6 and 8 only store table values: calHarm reads 5 as the target's reflect
		// chance, 6 as the target's chance plus damage percentage, and 8 as the attacker's extra
		// damage percentage.
		case 5: {
			bufArr[bufType][BUF_VAL1] = CWADataManager.DataBase[6][bufType][3];
		}
			break;
		case 6: {
			bufArr[bufType][BUF_VAL1] = CWADataManager.DataBase[6][bufType][3];
			bufArr[bufType][BUF_VAL2] = CWADataManager.DataBase[6][bufType][4];
		}
			break;
		// Sets the flag useSkill checks to refund a skill use; bufVal later changes it to 2, which
		// ends the refund.
		case 12: {
			this.value[12] = 1;
		}
			break;
		case 8: {
			bufArr[bufType][BUF_VAL1] = CWADataManager.DataBase[6][bufType][3];
		}
			break;
		// Raises property 4 and lowers property 3, each by its own percentage of the base value.
		case 9: {
			bufArr[bufType][BUF_VAL1] = (short) (getProp((byte) 4)
					* CWADataManager.DataBase[6][bufType][3] / 100);
			bufArr[bufType][BUF_VAL2] = (short) (getProp((byte) 3)
					* CWADataManager.DataBase[6][bufType][4] / 100);
			setCurProp((byte) 4,
					(short) (getProp((byte) 4) + bufArr[bufType][BUF_VAL1]));
			setCurProp((byte) 3,
					(short) (getProp((byte) 3) - bufArr[bufType][BUF_VAL2]));
		}
			break;
		case 10: {
			bufArr[bufType][BUF_VAL1] = (short) (getProp((byte) 2)
					* CWADataManager.DataBase[6][bufType][3] / 100);
			setCurProp((byte) 2,
					(short) (getProp((byte) 2) + bufArr[bufType][BUF_VAL1]));
		}
			break;
		// Here value is an index into the battle's pet array. Each buff in that pet's slots is
		// re-added to this pet through a recursive addBuf call, passing that pet's value[i] for
		// slot position i as the skill id, and then all of that pet's buffs are removed.
		case 11: {
			bufArr[bufType][BUF_VAL1] = (short) value;
			GamePet pet = GameBattle.getInstance().gamePet[value];
			for (int i = 0; i < pet.bufType[0].length; i++) {
				if (pet.bufType[0][i] == -1) {
					continue;
				}
				addBuf(pet.bufType[0][i],
						pet.bufArr[pet.bufType[0][i]][BUF_VAL1],
								GameBattle.getInstance().gamePet[value].value[i]);
			}
			pet.removeAllbuf();
		}
			break;
		case 13: {
			bufArr[bufType][BUF_VAL1] = (short) (getProp((byte) 1)
					* CWADataManager.DataBase[6][bufType][3] / 100);
			retHarm = bufArr[bufType][BUF_VAL1];
			setPreHp(getCurProp((byte) 1));
			addHp(bufArr[bufType][BUF_VAL1]);
			removeAllDebuf();
		}
			break;
		case 14:{
			removeAllDebuf();
		}
			break;
		case 15:{
			// Multiplies the table value by the value argument.
			bufArr[bufType][BUF_VAL1] = (short)(CWADataManager.DataBase[6][bufType][3] * value);
		}
		break;
		}
		// Every path except bufType -1 ends here, including ids with no case, so any id 0 to 15
		// becomes live for its table round count.
		setBufDebufType(0, bufType);
		bufArr[bufType][BUF_RD] = CWADataManager.DataBase[6][bufType][2];
		bufArr[bufType][BUF_LIVE] = 1;
		return retHarm;
	}

	/** 添加debuff */
	public byte addDebuf(byte dBuff, short val, short skillID, short per) {
		// Returns dBuff when it is applied and -1 when dBuff is -1 or a check rejects it.
		// Equipment 3 scales the chance down, buff 14 blocks every debuff, and otherwise per is a
		// percent chance where -1 means always.
		byte temp = dBuff;
		if (dBuff == -1) {
			temp = -1;
		} else {
			if (isAdornItem((byte) 3)) {
				// With equipment 3 the debuff lands only when the roll is at most (100 - c5) * per
				// / 100; c5 20 and per 80 give 64.
				if (CWATools.getRandom(100) > ((100 - CWADataManager.DataBase[3][3][5]) * per / 100)) {
					return -1;
				}
			} else if (findBuf(14)) {
				return -1;
			} else if (per != -1 && CWATools.getRandom(100) > per) {
				return -1;
			}

			switch (dBuff) {
			// Cases 0 and 3 keep the attacker's damage in VAL1, which debufVal later divides or
			// scales by the skill's column 8. Cases 4 and 6 store that column directly, and cases
			// 5 and 7 subtract a percentage of base properties 4 and 3 from their current values.
			case 0: {
				debufArr[dBuff][BUF_VAL1] = val;
			}
				break;
			case 3: {
				debufArr[dBuff][BUF_VAL1] = val;
			}
				break;
			case 4: {
				debufArr[dBuff][BUF_VAL1] = CWADataManager.DataBase[1][skillID][8];
			}
				break;
			case 5: {
				debufArr[dBuff][BUF_VAL1] = (short) (getProp((byte) 4)
						* CWADataManager.DataBase[1][skillID][8] / 100);
				setCurProp(
						(byte) 4,
						(short) (getProp((byte) 4) - debufArr[dBuff][BUF_VAL1]));
			}
				break;
			case 6: {
				debufArr[dBuff][BUF_VAL1] = CWADataManager.DataBase[1][skillID][8];
			}
				break;
			case 7: {
				debufArr[dBuff][BUF_VAL1] = (short) (getProp((byte) 3)
						* CWADataManager.DataBase[1][skillID][8] / 100);
				setCurProp(
						(byte) 3,
						(short) (getProp((byte) 3) - debufArr[dBuff][BUF_VAL1]));
			}
				break;
			default:
				break;
			}

			setBufDebufType(1, dBuff);
			// For the player's pet with badge 6 at (2, 1), rounds are halved with integer
			// division, so 5 becomes 2.
			if (getActorEnemy() == 0
					&& GamePlayer.getInstance().getPokBadgeValue((byte) 6,
							(byte) 0) == 2
					&& GamePlayer.getInstance().getPokBadgeValue((byte) 6,
							(byte) 1) == 1) {
				debufArr[dBuff][BUF_RD] = (short) (CWADataManager.DataBase[7][dBuff][2] / 2);
			} else {
				debufArr[dBuff][BUF_RD] = CWADataManager.DataBase[7][dBuff][2];
			}
			// debufVal reads BUF_SKILLID to find the skill row for its damage-over-time math.
			debufArr[dBuff][BUF_SKILLID] = skillID;
			debufArr[dBuff][BUF_LIVE] = 1;
		}
		return temp;
	}

	/** 增加能量值 */
	public void addEnergy(int val) {
		// Adds val to the remaining uses of each learned skill, capped at that skill's column 5,
		// which learnSkill and addLevel also use as the full count.
		for (int i = 0; i < curSkill.length; i++) {
			if (curSkill[i] != -1) {
				skillPro[i] += val;
				if (skillPro[i] >= CWADataManager.DataBase[1][curSkill[i]][5]) {
					skillPro[i] = (short) CWADataManager.DataBase[1][curSkill[i]][5];
				}
			}
		}
	}

	/** 增加经验 */
	protected void addExp(int addexp) {
		// No experience is gained at level 50 or above; negative totals clamp to 0, which matters
		// when addLevel subtracts a threshold.
		if (level < LEVEL_MAX) {
			exp += addexp;
			if (exp < 0) {
				exp = 0;
			}
		}

	}

	/** 加血 */
	public void addHp(int val) {
		// Caps current HP at maximum HP; a negative val lowers HP without the floor at zero that
		// hurt applies.
		setCurProp((byte) 1, (short) (getCurProp((byte) 1) + val));
		if (getCurProp((byte) 1) >= getProp((byte) 1)) {
			setCurProp((byte) 1, (short) getProp((byte) 1));
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: addLevel 功能描述: 提升一级
	 * ************************************************************************
	 */
	public void addLevel() {
		if (CWACommon.isSMSCheck) {
		}
        // Increments first, then subtracts the new level's threshold, so going from 9 to 10 with
        // 1400 experience leaves 100; at level 50 addExp skips the subtraction. Afterwards it
        // checks evolution, refills every skill's uses and rebuilds base stats, which also resets
        // current stats.
        level++;
		addExp(-levelExp(level));
		evolve();
		for (int i = 0; i < curSkill.length; i++) {
			if (curSkill[i] != -1) {
				skillPro[i] = (short) CWADataManager.DataBase[1][curSkill[i]][5];
			}
		}
		setBaseProp();
	}

	/**
	 * Raises the level by i without touching experience or skill uses, then checks evolution and
	 * rebuilds stats.
	 */
	public void addLevel(int i) {
		level += i;
		evolve();
		setBaseProp();
	}

	/** 宠物系别 */
	public String baneStr() {
		// Instance version of the static baneStr, using this pet's own row.
		String temp[] = { "木系", "土系", "水系", "火系", "鬼系", "风系", "电系" };
		return temp[CWADataManager.DataBase[0][pId][1]];
	}

	/**
	 * ***********************************************************************
	 * 函数名称: bufUpdate 功能描述: BUF调整
	 * ************************************************************************
	 */
	public void bufUpdate(int bufType, int pokIndex) {
		// pokIndex must be the slot in row 0 of bufType that holds this buff; when the rounds
		// reach zero, both the table row and that slot are cleared. A buff loaded with 0 rounds is
		// removed on its first update.
		if (findBuf(bufType)) {
			if (bufArr[bufType][BUF_RD] > 0) {
				bufArr[bufType][BUF_RD]--;
			}
			if (bufArr[bufType][BUF_RD] <= 0) {
				removeBuf(bufType);
				removeSolt(0, pokIndex);
			}
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: bufVal 功能描述: BUF数值调整
	 * ************************************************************************
	 */
	public int bufVal(int bufType) {
		// Re-applies a live buff's effect for one round and returns the healing for types 3 and
		// 13, or 0 otherwise. Most cases recompute from base values, so repeated calls give the
		// same current value; type 4 adds to the current value and grows with each call.
		short harm = 0;
		switch (bufType) {
		case 1: {
			setCurProp((byte) 3,
					(short) (getProp((byte) 3) - bufArr[bufType][BUF_VAL1]));
		}
			break;
		case 4: {
			setCurProp((byte) 3,
					(short) (getCurProp((byte) 3) + bufArr[bufType][BUF_VAL1]));
		}
			break;
		case 9: {
			setCurProp((byte) 4,
					(short) (getProp((byte) 4) + bufArr[bufType][BUF_VAL1]));
			setCurProp((byte) 3,
					(short) (getProp((byte) 3) - bufArr[bufType][BUF_VAL2]));
		}
			break;
		case 10: {
			setCurProp((byte) 2,
					(short) (getProp((byte) 2) + bufArr[bufType][BUF_VAL1]));
		}
			break;
		case 3: {
			harm = bufArr[bufType][BUF_VAL1];
			setPreHp(getCurProp((byte) 1));
			addHp(bufArr[bufType][BUF_VAL1]);
		}
			break;
		case 11: {

			// Repeats the steal from addBuf case 11, using the pet index saved in VAL1.
			GamePet pet = GameBattle.getInstance().gamePet[bufArr[11][BUF_VAL1]];
			for (int i = 0; i < pet.bufType[0].length; i++) {
				if (pet.bufType[0][i] == -1) {
					continue;
				}
				addBuf(pet.bufType[0][i],
						pet.bufArr[pet.bufType[0][i]][BUF_VAL1],
								GameBattle.getInstance().gamePet[bufArr[11][BUF_VAL1]].value[i]);
			}
			pet.removeAllbuf();

		}
			break;
		case 12: {
			value[12] = 2;
		}
			break;
		case 7: {
			setCurProp((byte) 4,
					(short) (getProp((byte) 4) + bufArr[bufType][BUF_VAL1]));
		}
			break;
		case 13: {
			harm = bufArr[bufType][BUF_VAL1];
			setPreHp(getCurProp((byte) 1));
			addHp(bufArr[bufType][BUF_VAL1]);
		}
			break;
		case 2: {
			setCurProp((byte) 3,
					(short) (getProp((byte) 3) + bufArr[bufType][BUF_VAL1]));
		}
			break;
		}

		return harm;
	}

	/**
	 * ***********************************************************************
	 * 函数名称: calHarm 功能描述: 计算宠物伤害 返回值: {伤害, 是否暴击, 附加的debuf}
	 * ************************************************************************
	 */
	public int[] calHarm(GamePet target) {
		// Returns {damage, crit flag 0 or 1, debuff type applied to the target or -1}. Crit chance
		// starts at 30 when sprIndex matches a value derived from the player's map arrays for this
		// pet's element, and at 5 otherwise. Half of current property 4 and equipment 4's bonus
		// are added to it. A crit multiplies attack by 3/2, so 40 becomes 60.
		int resHarm = 0, finalHarm = 0, addbuf = 0, roundRage;
		short bufPro = -1;
		int iscri = 0;
		roundRage = (sprIndex == (GamePlayer.getInstance().pokPetMapMaxNum[CWADataManager.DataBase[0][pId][1]]
				+ GamePlayer.getInstance().pokPetMapArray[CWADataManager.DataBase[0][pId][1]] - 1) ? 30
						: 5);
		resHarm = getAttack();
		roundRage += getCurProp((byte) 4) / 2;
		// Column 7 of the skill row is the debuff this skill tries to apply; skill ids that reach
		// the default case apply none.
		byte type = (byte) CWADataManager.DataBase[1][curSkillId][7];
		if (isAdornItem((byte) 4)) {
			roundRage += CWADataManager.DataBase[3][4][5];
		}
		if (CWATools.getRandom(100) <= roundRage) {
			resHarm = (resHarm * 3) / 2;
			iscri = 1;
		}
		finalHarm = resHarm;

		/** 招式伤害计算 **/
		switch (curSkillId) {
		case 1:
		case 7:
			// Adds finalHarm divided by column 8 to the scaled damage, so column 8 must not be 0
			// for these skills.
			resHarm = finalHarm * CWADataManager.DataBase[1][curSkillId][3] / 100
			+ finalHarm / (int) (CWADataManager.DataBase[1][curSkillId][8]);
			break;
		case 3:
		case 9: {
			// Uses column 8 as the damage percent when the target already has debuff 0, and column
			// 3 otherwise; cases 23 and 29 do the same keyed on debuff 1.
			if (target.findDebuf(0)) {
				// 伤害加倍招式
				resHarm = finalHarm * CWADataManager.DataBase[1][curSkillId][8] / 100;
			} else {
				// 伤害正常招式
				resHarm = finalHarm * CWADataManager.DataBase[1][curSkillId][3] / 100;
			}
		}
			break;
		case 0:
		case 6:
		case 10:
		case 11:
		case 12:
		case 13:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 26:
		case 30:
		case 31:
		case 32:
		case 33:
		case 36:
		case 37:
		case 38:
		case 39:
		case 40:
		case 46:
		case 50:
		case 51:
		case 52:
		case 54:
		case 55:
		case 56:
		case 57:
		case 58:
		case 60:
		case 61:
		case 63:
		case 66:
		case 68:
		case 69:
			// 伤害正常招式
			resHarm = finalHarm * CWADataManager.DataBase[1][curSkillId][3] / 100;
			break;
		// These skills also pass column 8 to addDebuf as the landing chance. Other skills pass -1,
		// which makes the debuff certain unless the target's equipment 3 or buff 14 stops it.
		case 2:
		case 8:
		case 22:
		case 28:
		case 41:
		case 47:
			// 伤害正常招式
			resHarm = finalHarm * CWADataManager.DataBase[1][curSkillId][3] / 100;
			// debuf生效几率
			bufPro = CWADataManager.DataBase[1][curSkillId][8];
			break;
		case 23:
		case 29: {
			if (target.findDebuf(1)) {
				resHarm = finalHarm * CWADataManager.DataBase[1][curSkillId][8] / 100;
			} else {
				resHarm = finalHarm * CWADataManager.DataBase[1][curSkillId][3] / 100;
			}
		}
			break;
		case 43:
		case 49:
			// 伤害正常招式
			resHarm = finalHarm * CWADataManager.DataBase[1][curSkillId][3] / 100;
			// 清空目标所有buf状态
			target.removeAllbuf();
			break;
		case 53:
		case 59:
		{
			// The damage percent is column 8 minus the attacker's current HP percent, so lower HP
			// hits harder: 150 - 40 gives 110% of finalHarm. Maximum HP must not be 0 here.
			int bili = getCurProp((byte) 1) * 100 / getProp((byte) 1);
			resHarm = (CWADataManager.DataBase[1][curSkillId][8] - bili) * finalHarm / 100;
		}
			break;
		default:
			type = -1;
			break;
		}
		// The debuff's value is the damage before the skill rule, at least 1. Modifiers then apply
		// in order: own buffs 0 and 1, own debuff 6, the target's buff 6, own buff 8, badges 3 and
		// 6 for the player's pets, and the element counter, which triples damage or cuts it to
		// 3/5.
		type = target.addDebuf(type, (short) (finalHarm <= 0 ? 1 : finalHarm),
				curSkillId, bufPro);
		/** 计算攻方特殊状态伤害 **/
		if (findBuf(0) && bufArr[0][BUF_RD] == 0) {
			resHarm += bufArr[0][BUF_VAL2];
		}
		if (findBuf(1)) {
			resHarm += bufArr[1][BUF_VAL2] * resHarm / 100;
		}
		if (findDebuf(6)) {
			resHarm -= debufArr[6][BUF_VAL1] * resHarm / 100;
		}

		if (target.findBuf(6)) {
			if (CWATools.getRandom(100) <= target.bufArr[6][BUF_VAL1]) {
				resHarm = resHarm * target.bufArr[6][BUF_VAL2] / 100;
			}
		}

		if (findBuf(8)) {
			resHarm += bufArr[8][BUF_VAL1] * resHarm / 100;
		}

		if (getActorEnemy() == 0) {
			if (GamePlayer.getInstance().getPokBadgeValue((byte) 3, (byte) 0) == 2) {
				if (GamePlayer.getInstance().getPokBadgeValue((byte) 3, (byte) 1) == 1) {
					if (GameWorld.battleArea == 2) {
						addbuf = CWADataManager.DataBase[2][3][5] * resHarm / 100;
						resHarm += addbuf;
					}
				}
			}
		}
		if (getActorEnemy() == 0) {
			if (GamePlayer.getInstance().getPokBadgeValue((byte) 6, (byte) 0) == 2) {
				addbuf = CWADataManager.DataBase[2][6][5] * resHarm / 100;
				resHarm += addbuf;
			}
		}
		/** 是否克制 **/
		if (isBane(target) == 0) {
			resHarm = resHarm * 3;
		} else if (isBane(target) == 1) {
			resHarm = resHarm * 3 / 5;
		}
		/** 计算伤害左右 **/
		if (resHarm <= 0) {
			resHarm = 1;
		} else {
			// Results under 50 make roomNum 0 and move by one up or down at random, while larger
			// results pass unchanged; the floor of 1 is applied again after the shift.
			int num = CWATools.getRandom(100);
			int roomNum = (resHarm * 2) / 100;
			if (num > (100 / 2)) {
				if (roomNum <= 0) {
					resHarm++;
				}
			} else {
				if (roomNum <= 0) {
					resHarm--;
				}
			}
			if (resHarm <= 0) {
				resHarm = 1;
			}
		}
		/** 是否含有反弹Buf **/

		if (target.findBuf(5)) {
			// When the target's reflect buff triggers, the damage is stored in value[5]; the
			// returned array is the same either way.
			if (CWATools.getRandom(100) <= target.bufArr[5][BUF_VAL1]) {
				value[5] = (short) resHarm;

				int[] ret = {resHarm, iscri, type};
				return ret;
			}
		}

		int[] ret = {resHarm, iscri, type};

		return ret;

	}

	/** 体力是否足够 */
	public boolean canBattle() {
		// A pet at 0 HP can't fight; canUseItem and debufVal rely on this.
		return getCurProp((byte) 1) > 0;
	}

	/** 是否可以进化 */
	public int canEvolution() {
		// Reads stage column 2 of the next form named in column 19: stages 1 and 2 give 1, stage 3
		// gives 2, and no next form or any other stage gives 0.
		int res = 0;
		if (getPetData((byte) 19) != -1) {
			if (CWADataManager.DataBase[0][getPetData((byte) 19)][2] == 1) {
				res = 1;
			} else if (CWADataManager.DataBase[0][getPetData((byte) 19)][2] == 2) {
				res = 1;
			} else if (CWADataManager.DataBase[0][getPetData((byte) 19)][2] == 3) {
				res = 2;
			}

		}
		return res;
	}

	/** 判断玩家是否可学习技能 * */
	public int[] canLearnSkill() {
		// Candidates are the ten skill ids zzVal*10 to zzVal*10+9 for this pet's element whose
		// column 4 is within the cap DataBase[8][group][skillLevel], with known skills skipped.
		// Returns null when none qualify. The Vector holds strings because it cannot hold
		// primitive ints.
		int[] temp = null;
		Vector vect = new Vector();
		int i, group = 0, zzVal = 0;
		group = CWADataManager.DataBase[0][pId][18];
		zzVal = CWADataManager.DataBase[0][pId][1];
		int skillLevel = getSkillLevel();
		int index = zzVal * 10;
		for (; index < (zzVal * 10) + 10; index++) {
			if (CWADataManager.DataBase[1][index][4] <= CWADataManager.DataBase[8][group][skillLevel]) {
				for (i = 0; i < curSkill.length; i++) {
					if (index == curSkill[i]) {
						break;
					}
				}
				if (i >= curSkill.length) {
					vect.addElement(String.valueOf(index));
				}
			}

		}
		if (vect.size() > 0) {
			temp = new int[vect.size()];
			for (int idx = 0; idx < temp.length; idx++) {
				temp[idx] = Integer.parseInt((String) vect.elementAt(idx));
			}
		}

		return temp;
	}

	/**
	 * ***********************************************************************
	 * 函数名称: canUpLevel 功能描述: 当前宠物是否可以升级 返回值: 是否可以升级
	 * ************************************************************************
	 */
	public boolean canUpLevel() {
		if (CWACommon.isSMSCheck) {
		}
		// Experience is kept per level, so the next level's threshold alone decides this; at level
		// 10 that is 1615.
		return getExp() >= levelExp(getLevel() + 1);
	}

	/** 是否能使用某种道具 */
	public int canUseItem(int itemId) {

		// Return codes by item type in column 5: 8 when the pet can't fight and the item isn't
		// type 4. Type 0 gives 6; type 1 gives 2 at full HP; type 5 gives 4 with no live debuff;
		// type 6 gives 5 when current property 6 is at least 2. Type 2 gives 3 when every skill is
		// full; type 3 gives 7 when skills are full and HP is full or zero; type 4 gives 1 when
		// the pet can fight. Every other outcome is -1.
		if (canBattle() || CWADataManager.DataBase[4][itemId][5] == 4) {
			switch (CWADataManager.DataBase[4][itemId][5]) {
			case 0: {
				return 6;
			}
			case 1: {
				if (getProp((byte) 1) == getCurProp((byte) 1)) {
					return 2;
				}
			}
				break;
			case 5: {
				for (int i = 0; i < debufArr.length; i++) {
					if (findDebuf(i)) {
						return -1;
					}
				}
				return 4;
			}
			case 6: {
				if (getCurProp((byte) 6) >= 2) {
					return 5;
				}
			}
				break;
			case 2: {
				int lp = canUseSkillNum();
				for (int i = 0; i < lp; i++) {
					if (skillPro[i] < getSkillPro(curSkill[i], (byte) 5)) {
						return -1;
					}
				}
				return 3;
			}
			case 3: {
				boolean isLive = true;
				if (getProp((byte) 1) == getCurProp((byte) 1) || !canBattle()) {
					isLive = false;
				}
				int lp = canUseSkillNum();
				for (int i = 0; i < lp; i++) {
					if (skillPro[i] < getSkillPro(curSkill[i], (byte) 5)) {
						return -1;
					}
				}
				if (!isLive) {
					return 7;
				}
			}
				break;
			case 4: {
				if (canBattle()) {
					return 1;
				}
			}
				break;
			default: {
				return -1;
			}
			}
		} else {
			return 8;
		}
		return -1;
	}

	/** 是否可以使用某种技能 */
	public boolean canUseSkill(int lp) {
		// lp is a slot index; it must be below the learned count and the slot must have uses left.
		if (lp == -1 || lp >= canUseSkillNum() || skillPro[lp] <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * ***********************************************************************
	 * 函数名称: canUseSkillNum 功能描述: 获取当前可使用技能数目
	 * ************************************************************************
	 */
	public int canUseSkillNum() {
		return curSkillNum;
	}

	/** 增加战斗属性 */
	public void chCurProp() {
		// Each call raises battleProp by one, up to 20, and sets current properties 2 to 4 to base
		// plus that percent, so base 80 at battleProp 5 gives 84. This overwrites any buff changes
		// on those values.
		if (battleProp < 20) {
			battleProp += 1;
			setCurProp((byte) 2, (short) (getProp((byte) 2) + (getProp((byte) 2)
					* battleProp / 100)));
			setCurProp((byte) 3, (short) (getProp((byte) 3) + (getProp((byte) 3)
					* battleProp / 100)));
			setCurProp((byte) 4, (short) (getProp((byte) 4) + (getProp((byte) 4)
					* battleProp / 100)));
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: debufUpdate 功能描述: Debuf调整
	 * ************************************************************************
	 */
	public void debufUpdate(int debufType, int pokIndex) {
		// Same countdown as bufUpdate, applied to debuff rows and row 1 of the slot table.
		if (findDebuf(debufType)) {
			if (debufArr[debufType][BUF_RD] > 0) {
				debufArr[debufType][BUF_RD]--;
			}
			if (debufArr[debufType][BUF_RD] <= 0) {
				removeDebuf(debufType);
				removeSolt(1, pokIndex);
			}
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: debufVal 功能描述: Debuf数值调整
	 * ************************************************************************
	 */
	public void debufVal(int debufType) {
		// Case 0 deals the stored damage divided by the skill's column 8 each round, so 90 / 3 =
		// 30. Case 3 deals VAL1 times column 8 percent in one hit once rounds drop to 1 or less.
		// Either case moves the pet to state 3 when HP reaches 0, and cases 5 and 7 re-apply their
		// reductions from base values.
		switch (debufType) {
		case 0:
			hurt(debufArr[0][BUF_VAL1]
					/ CWADataManager.DataBase[1][debufArr[0][BUF_SKILLID]][8]);
			if (!canBattle()) {
				setState((byte) 3, (byte) 0, true);
			}
			break;

		case 3:
			if (debufArr[debufType][BUF_RD] <= 1) {
				hurt((debufArr[debufType][BUF_VAL1] * CWADataManager.DataBase[1][debufArr[debufType][BUF_SKILLID]][8]) / 100);
				if (!canBattle()) {
					setState((byte) 3, (byte) 0, true);
				}
			}
			break;

		case 5: {
			setCurProp((byte) 4,
					(short) (getProp((byte) 4) - debufArr[debufType][BUF_VAL1]));
		}
			break;
		case 7: {
			setCurProp((byte) 3,
					(short) (getProp((byte) 3) - debufArr[debufType][BUF_VAL1]));
		}
			break;
		default:
			break;
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: drawSprite 功能描述: 绘制精灵
	 * ************************************************************************
	 */
	public void drawSprite(Graphics g) {
		// Draws the current frame at the actor position, facing faceDir, only while the actor is
		// visible.
		if (isVisible) {
			sprite.drawSprite(g, actorX, actorY, faceDir);
		}

	}

	/**
	 * ***********************************************************************
	 * 函数名称: evolve 功能描述: 进化
	 * ************************************************************************
	 */
	public void evolve() {
		// Acts only when column 19 names a next form. The item check (item id column 20 plus 12,
		// count column 21) and isEvoleTip only decide which branch sets canEvole. The else branch
		// needs only canEvolution() of at least 1 and the level threshold from EVOLE_LEVEL.
		if (GameWorld.vectorEvole == null) {
			GameWorld.vectorEvole = new Vector();
		}
		int demandValue = -1;
		demandValue = CWADataManager.getDataBase((byte) 0, (short) getPetId(), (byte) 19);
		if (demandValue != -1) // 非最终进化状态
		{
			int evoleValue = CWADataManager.getDataBase((byte) 0, (short) getPetId(), (byte) 21);
			int evoleId = CWADataManager.getDataBase((byte) 0, (short) getPetId(), (byte) 20) + 12;
			boolean canEvole = false;
			if (!GameWorld.isEvoleTip && canEvolution() >= 1
					&& getLevel() >= EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, (short) demandValue, (byte) 2) - 1]
					&& GamePlayer.getInstance().getItemNum(evoleId, (byte) 2) >= evoleValue) {
				canEvole = true;
			} else if (canEvolution() >= 1
					&& getLevel() >= EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, (short) demandValue, (byte) 2) - 1]) {
				canEvole = true;
			}
			if (canEvole) {
				// 宠物可以进化
				int[] tempC = {getPetId(), CWADataManager.DataBase[0][getPetId()][0]};
				// Queues the pet id with column 0 of its row, and keeps the level and id as bytes
				// in evoleData for GameWorld to read.
				GameWorld.vectorEvole.addElement(tempC);
				GameWorld.evoleData[0] = (byte) getLevel(); 
				GameWorld.evoleData[1] = (byte) getPetId();
				GameWorld.tipEvole = 0;
			}
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: evolvePet 功能描述: 获取进化宠物
	 * ************************************************************************
	 */
	public int evolvePet(int levels, int exptype) {
		// Returns the next form from column 19 only when columns 20 and 21 equal levels and
		// exptype, and -1 otherwise.
		int index = -1;
		if (CWADataManager.DataBase[0][pId][20] == levels
				&& CWADataManager.DataBase[0][pId][21] == exptype) {
			index = CWADataManager.DataBase[0][pId][19];
		}
		return index;
	}

	/** 获取现在存在的buf */
	public Vector existBuf() {
		// Lists live buff type ids as strings, scanning all 16 rows rather than the slot table.
		Vector eBuf = new Vector();
		for (int i = 0; i < 16; i++) {
			if (bufArr[i][BUF_LIVE] == 1) {
				eBuf.addElement("" + i);
			}
		}
		return eBuf;
	}

	/** 获取现在存在的debuf */
	public Vector existDebuf() {
		Vector eBuf = new Vector();
		for (int i = 0; i < 11; i++) {
			if (debufArr[i][BUF_LIVE] == 1) {
				eBuf.addElement("" + i);
			}
		}
		return eBuf;
	}

	/** 查找buf */
	public boolean findBuf(int buff) {
		// Checks only the live flag; the slot table is not consulted.
		return bufArr[buff][BUF_LIVE] == 1;
	}

	/** 查找Debuf */
	public boolean findDebuf(int debuf) {
		return debufArr[debuf][BUF_LIVE] == 1;
	}

	public int getActorEnemy() {
		return actorEnemy;
	}

	/**
	 * ***********************************************************************
	 * 函数名称: getAttack 功能描述: 计算攻击力 返回值: 攻击力
	 * ************************************************************************
	 */
	public int getAttack() {
		int akk;
		GamePet tar;
		// target is the inherited field that useSkill sets, and it must be a GamePet. If that
		// target belongs to the player and badge 4 reads 2, its current property 3 is first raised
		// to base*(100+c5)/100, a change that lasts beyond this call.
		tar = ((GamePet) target);
		if (tar.getActorEnemy() == 0) {
			if (GamePlayer.getInstance().getPokBadgeValue((byte) 4, (byte) 0) == 2) {
				short debufdef = (short) (target.getProp((byte) 3) * (CWADataManager.DataBase[2][4][5] + 100) / 100);
				target.setCurProp((byte) 3, debufdef);
			}
		}
		// Attack is own current property 2 minus the target's current property 3, and the target's
		// equipment 2 enlarges the subtracted part. Equipment 0 (at or below c5 percent HP) or
		// equipment 1 boosts attack by a percentage and recomputes against the target's plain
		// property 3. The result can be negative, and calHarm floors damage at 1.
		if (tar.isAdornItem((byte) 2)) {
			akk = getCurProp((byte) 2) - (target.getCurProp((byte) 3)*(100+  CWADataManager.DataBase[3][2][5])/100);
		} else {
			akk = getCurProp((byte) 2) - target.getCurProp((byte) 3);
		}

		if (isAdornItem((byte) 0)) {
			if (getCurProp((byte) 1) <= (CWADataManager.DataBase[3][0][5] * getProp((byte) 1) / 100)) {
				akk = getCurProp((byte) 2) * (100 + CWADataManager.DataBase[3][0][6])
						/ 100
						- target.getCurProp((byte) 3);
			}
		} else if (isAdornItem((byte) 1)) {
			akk = getCurProp((byte) 2) * (100 + CWADataManager.DataBase[3][1][5]) / 100
					- target.getCurProp((byte) 3);
		}

		return akk;
	}

	public int[] getBaseData() {
		// Layout: pId, level, property 5, current property 6, quality, mutation, current HP, exp,
		// battleTime, skill count n, then n skill ids and n remaining uses, so 2 skills give 14
		// ints. init(int[]) reads the same layout back.
		int tempData[] = new int[((canUseSkillNum() * 2) + 9 + 1)];
		tempData[0] = pId;
		tempData[1] = level;
		tempData[2] = getProp((byte) 5);
		tempData[3] = getCurProp((byte) 6);

		tempData[4] = getProp((byte) 0);
		tempData[5] = isMutation;
		tempData[6] = getCurProp((byte) 1);
		tempData[7] = (exp);
		tempData[8] = battleTime;
		tempData[9] = canUseSkillNum();
		for (int i = 0; i < canUseSkillNum(); i++) {
			tempData[i + 10] = curSkill[i];
			tempData[tempData[9] + 10 + i] = skillPro[i];
		}
		return tempData;
	}

	/** 获取存在buf debuf数量 */
	public byte getBufDebufNum(int type) {
		return bufTypeNum[type];
	}

	/** 得到宠物经验值 */
	public int getExp() {
		return exp;
	}

	public int getExpPer() {
		// Percentage of the next level's threshold, so 323 of 1615 gives 20.
		return (exp * 100) / getNextLevelExp();
	}

	public int getExpPer(int exp2) {
		return (exp2 * 100) / getNextLevelExp();
	}

	public int getHpPer() {
		return (getCurProp((byte) 1) * 100) / getProp((byte) 1);
	}

	/** 获取当前等级 */
	public int getLevel() {
		return level;
	}

	public int getLevelExp() {
		if (CWACommon.isSMSCheck) {
		}
		// Threshold of the current level, not the next one.
		return levelExp(getLevel());
	}

	/** 获取该等级下升级所需经验 */
	public int getNextLevelExp() {
		if (CWACommon.isSMSCheck) {
		}
	// From level 50 the threshold stays at levelExp(50), 37300.
	if (level >= LEVEL_MAX) {
			return levelExp(LEVEL_MAX);
		}
		return levelExp(getLevel() + 1);
	}

	public int getPetData(byte id) {
		// Raw column id of this pet's row in data table 0.
		return CWADataManager.DataBase[0][pId][id];
	}

	/**
	 * ***********************************************************************
	 * 函数名称: getPetId 功能描述: 获取宠物ID
	 * ************************************************************************
	 */
	public int getPetId() {
		return pId;
	}

	/** 获取升级前经验值 */
	public int getPreExp() {
		return preExp;
	}

	/** 获取之前血量 */
	public int getPreHp() {
		return (preHp);
	}

	public int getPreHpPer() {
		// Maximum HP must be nonzero, as in getHpPer.
		return (getPreHp() * 100) / getProp((byte) 1);
	}

	/** 获取升级前属性 */
	public short getPreProp(int proType) {
		return preProp[proType];
	}

	public void getRandSkill() {
		int snum;
		int zzVal = 0;
		// Up to level 5 it only learns the element's first skill, zzVal*10, if that skill is
		// missing. Later, while fewer skills are known than the tier plus one, it learns random
		// candidates from canLearnSkill. Each pick is removed by shifting the rest left, and it
		// stops when the count reaches level/10 + 1, which is 3 at level 25.
		zzVal = CWADataManager.DataBase[0][pId][1];
		if (level <= 5) {
			int index = zzVal * 10;
			for (snum = 0; snum < curSkill.length
			&& index != curSkill[snum]; snum++) {
				;
			}
			if (snum >= curSkill.length) {
				learnSkill((byte) index);
			}
			return;
		}

		if (canUseSkillNum() < getSkillLevel() + 1) {
			int skillArray[];
			skillArray = canLearnSkill();
			if (skillArray == null) {
				return;
			}
			int count = skillArray.length;
			for (int i = 0; i < skillArray.length; i++) {
				int index = CWATools.getRandom(count);
				learnSkill((byte) skillArray[index]);

				if (canUseSkillNum() >= getLevel() / 10 + 1) {
					return;
				}
				// 移除已学技能
				if (index < count - 1) {
					int temp;
					for (; index < count - 1; index++) {
						temp = skillArray[index + 1];
						skillArray[index] = temp;

					}
				}
				count--;
			}
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: getShowProp 功能描述: 显示用的属性
	 * ************************************************************************
	 */
	public int getShowProp(byte pType) {
		// Display values that follow getAttack's equipment rules: equipment 2 scales property 3,
		// equipment 0 at low HP scales current property 2, and equipment 1 scales base property 2.
		int retVal = super.getProp(pType);
		switch (pType) {
		case 3:// 防御
			if (isAdornItem((byte) 2)) {
				retVal = getCurProp((byte) 3) * (100+  CWADataManager.DataBase[3][2][5])/100;
			}
			break;
		case 2:
			if (isAdornItem((byte) 0)) {
				if (getCurProp((byte) 1) <= (CWADataManager.DataBase[3][0][5] * getProp((byte) 1) / 100)) {
					retVal = getCurProp((byte) 2) * (100 + CWADataManager.DataBase[3][0][6]) / 100;
				}
			} else if (isAdornItem((byte) 1)) {
				retVal = getProp((byte) 2) * (100 + CWADataManager.DataBase[3][1][5]) / 100;
			}
			break;
		}
		return retVal;
	}

	/** 获取对应技能ID */
	public byte getSkill(int id) {
		// Out-of-range slots give -1, the same value as an empty slot.
		if ((id <= curSkill.length - 1) && (id >= 0)) {
			return curSkill[id];
		}
		return (byte) -1;
	}

	/** 获取招式数据 */
	public int[] getSkillData() {
		// 技能个数 + 技能id + 技能剩余次数
		int[] genshrec = new int[(canUseSkillNum() * 2) + 1];
		// setSkill reads this same layout back; two skills give 5 ints.
		genshrec[0] = canUseSkillNum();
		for (int i = 0; i < canUseSkillNum(); i++) {
			genshrec[i + 1] = curSkill[i];
			genshrec[genshrec[0] + i + 1] = skillPro[i];
		}
		return genshrec;
	}

	/**
	 * ***********************************************************************
	 * 函数名称: getSkillLevel 功能描述: 获取技能阶数
	 * ************************************************************************
	 */
	public int getSkillLevel() {
		// The tier is the index of the highest threshold reached: level 25 gives 2, level 40 and
		// above give 4, and levels under 5 give 0.
		int lev[] = { 5, 10, 20, 30, 40 };
		int i, curLev = 0;
		for (i = 0; i < lev.length; i++) {
			if (level >= lev[i]) {
				curLev = i;
			}
		}
		return curLev;
	}

	/** 获取技能属性 */
	public short getSkillPro(byte skillId, byte skillPro) {
		// skillPro here is a column index into the skill row, not the remaining-uses array.
		return (short) CWADataManager.DataBase[1][skillId][skillPro];
	}

	/** 返回宠物当前状态 * */
	public byte getState() {
		return petState;
	}

	public byte getUseSkillId() {
		return curSkillId;
	}

	// 伤害
	public void hurt(int harm) {
		// Every hit takes at least 1 HP and HP never drops below 0; preHp keeps the value before
		// the hit.
		if (harm <= 0) {
			harm = 1;
		}
		setPreHp(getCurProp((byte) 1));
		setCurProp((byte) 1, (short) (getCurProp((byte) 1) - harm));
		if (getCurProp((byte) 1) <= 0) {
			setCurProp((byte) 1, (short) 0);
		}

	}

	public void init() {
		// preHp is clamped to maximum HP by setPreHp.
		setPreHp(getCurProp((byte) 1));
	}

	/**
	 * ***********************************************************************
	 * 函数名称: init 功能描述: 初始化宠物数据
	 * ************************************************************************
	 */
	public void init(int petId, int level, short sex, byte pMuta, short atkBong,
			byte isMuta) {
		// 宠物基本属性设置
		this.pId = petId;
		// Order matters: quality (property 0) is set before the stats that index RESTAR with it,
		// and setMutation follows the base stats it scales. An atkBong of -1 takes the quality
		// from column 3 through getRandom; any other value must be 1 to 5.
		this.level = level;
		if (atkBong == -1) {
			setProp((byte) 0, (short) CWATools.getRandom(
					CWADataManager.DataBase[0][this.pId][3],
					CWADataManager.DataBase[0][this.pId][3]));
		} else {
			setProp((byte) 0, atkBong);
		}
		// 宠物属性--生命，攻击，防御，移动
		setProp((byte) 1,
				(short) ((CWADataManager.DataBase[0][this.pId][5]
						+ CWADataManager.DataBase[0][this.pId][6] * level + CWADataManager.DataBase[0][this.pId][7])
						* RESTAR[getProp((byte) 0) - 1] / 100));
		setProp((byte) 2,
				(short) ((CWADataManager.DataBase[0][this.pId][8]
						+ CWADataManager.DataBase[0][this.pId][9] * level + CWADataManager.DataBase[0][this.pId][10])
						* RESTAR[getProp((byte) 0) - 1] / 100));
		setProp(
				(byte) 3,
				(short) ((CWADataManager.DataBase[0][this.pId][11]
						+ CWADataManager.DataBase[0][this.pId][12] * level / 10 + CWADataManager.DataBase[0][this.pId][13])
						* RESTAR[getProp((byte) 0) - 1] / 100));
		setProp(
				(byte) 4,
				(short) ((CWADataManager.DataBase[0][this.pId][14]
						+ CWADataManager.DataBase[0][this.pId][15] * level / 10 + CWADataManager.DataBase[0][this.pId][16])
						* RESTAR[getProp((byte) 0) - 1] / 100));

		// 装备
		setProp((byte) 5, sex);
		setProp((byte) 6, pMuta);
		setMutation(isMuta);
		// resetCurProp adds badge bonuses and copies base values into current ones, so the pet
		// starts at full HP.
		resetCurProp();
		// 精灵资源
		sprIndex = (short) CWADataManager.DataBase[0][this.pId][17];
		init();
	}

	/**
	 * ***********************************************************************
	 * 函数名称: init 功能描述: 初始化宠物ps数据
	 * ************************************************************************
	 */
	public void init(short dfHp, int exp, int time) {
		// Overwrites current HP, experience and battleTime after a full init; battleTime is cast
		// to byte.
		setCurProp((byte) 1, dfHp);
		setPreHp(getCurProp((byte) 1));
		this.exp = exp;
		this.battleTime = (byte) time;
	}

	public void init(int[] data) {
		// Reads the layout written by getBaseData: indices 0-5 go to the full init and 6-8 to HP,
		// experience and battleTime. The rest, starting with the skill count, goes to setSkill.
		init(data[0], data[1], (short) data[2], (byte) data[3],
				(short) data[4], (byte) data[5]);
		init((short) data[6], data[7], data[8]);
		int[] skill = new int[(data.length - 9)];

		for (int i = 0; i < skill.length; i++) {
			skill[i] = data[i + 9];
		}
		setSkill(skill);
	}

	/**
	 * ***********************************************************************
	 * 函数名称: initEffect 功能描述: 初始化战斗特效
	 * ************************************************************************
	 */
	public void initEffect(short type, byte action) {
		// The effect starts at the actor position; type 20 with action 3 and type 22 with action 4
		// are moved up by element 3 of the sprite's frame size array. render indexes effectLayer
		// with type minus 20, so type must be at least 20.
		byte dir = faceDir;
		effect = null;
		effect = new CWAEffect2D();
		effect.init(new short[] {type, action, dir});
		effect.setPosition(actorX, actorY);
		if (type == 20 && action == 3 || type == 22 && action == 4) {
			int dx[] = sprite.getFrameImgWH(0, dir);
			effect.setPosition(actorX, actorY - dx[3]);
		}
		effect.setScreen(true);
	}

	/**
	 * ***********************************************************************
	 * 函数名称: isAdornItem 功能描述: 是否指定装备
	 * ************************************************************************
	 */
	public boolean isAdornItem(byte bType) {
		// Property 5 holds a single equipment id, so only one equipment type can match at a time.
		return (getProp((byte) 5) == bType);
	}

	/** 是否克制: 0 克制目标, 1 被目标克制, -1 无 */
	public byte isBane(GamePet target) {
		// Compares column 1 (element) and column 22 of both pets. By baneStr's names, wood beats
		// earth, earth beats water, water beats fire and fire beats wood, while wind beats
		// electric, electric beats ghost and ghost beats wind. Column 22 equal to 2 on only one
		// side lets that side counter without being countered; on both sides or neither, counters
		// work both ways.
		int result = -1;
		int baneID = CWADataManager.DataBase[0][pId][1];
		int baneSelf = CWADataManager.DataBase[0][target.pId][1];
		int baneSelfTemp = CWADataManager.DataBase[0][pId][22];
		int baneTargetTem = CWADataManager.DataBase[0][target.pId][22];
		boolean baneIsWeak = false;// 自身是否可克制目标
		boolean baneTargetIsWeak = false;// 自身是否可被目标克制
		if ((baneSelfTemp == 2) && (baneTargetTem == 2)) {
			baneIsWeak = true;
			baneTargetIsWeak = true;
		} else if ((baneSelfTemp == 2) && (baneTargetTem != 2)) {
			baneIsWeak = true;
		} else if ((baneSelfTemp != 2) && (baneTargetTem == 2)) {
			baneTargetIsWeak = true;
		} else {
			baneIsWeak = true;
			baneTargetIsWeak = true;
		}

		if (baneIsWeak
				&& (((baneID == 0) && (baneSelf == 1))
					|| ((baneID == 1) && (baneSelf == 2))
					|| ((baneID == 2) && (baneSelf == 3))
					|| ((baneID == 3) && (baneSelf == 0))
					|| ((baneID == 5) && (baneSelf == 6))
					|| ((baneID == 6) && (baneSelf == 4))
					|| ((baneID == 4) && (baneSelf == 5)))) {
			result = 0;
		} else if (baneTargetIsWeak
				&& (((baneSelf == 0) && (baneID == 1))
					|| ((baneSelf == 1) && (baneID == 2))
					|| ((baneSelf == 2) && (baneID == 3))
					|| ((baneSelf == 3) && (baneID == 0))
					|| ((baneSelf == 5) && (baneID == 6))
					|| ((baneSelf == 6) && (baneID == 4))
					|| ((baneSelf == 4) && (baneID == 5)))) {
			result = 1;
		}

		return (byte) result;
	}

	/**
	 * ***********************************************************************
	 * 函数名称: isBattle 功能描述: 是否正在使用
	 * ************************************************************************
	 */
	public boolean isBattle() {
		return isBattle;
	}

	public boolean isMaxLevel() {
		// Tests equality only, so levels above 50 set through addLevel(int) or setLevel read
		// false.
		return (level == LEVEL_MAX);
	}

	/** 学习招式 * */
	public void learnSkill(byte skillId) {
		// Fills the first empty slot and sets its uses to column 5; when all five slots are full
		// the skill is dropped without notice.
		for (int i = 0; i < curSkill.length; i++) {
			if (curSkill[i] == -1) {
				curSkill[i] = skillId;
				curSkillNum++;
				skillPro[i] = (short) CWADataManager.DataBase[1][skillId][5];
				break;
			}
		}
	}

	public int levelExp(int level) {
		// Threshold for reaching a level, 15*level*level - 200: level 10 needs 1300 and level 50
		// needs 37300; levels below 4 give negative values.
		return (level) * 15 * (level) - 200;
	}

	/**
	 * ***********************************************************************
	 * 函数名称: removeAllDebuf 功能描述: 清空所有Debuf
	 * ************************************************************************
	 */
	public void removeAllDebuf() {
		// Clears every live debuff, then all three debuff slots; the count drops to 0 because
		// removeSolt floors it at 0.
		int i;
		for (i = 0; i < 11; i++) {
			if (debufArr[i][BUF_LIVE] == 1) {
				removeDebuf(i);
			}
		}
		for (i = 0; i < 3; i++) {
			removeSolt(1, i);
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: removeAllbuf 功能描述: 移除所有BUF
	 * ************************************************************************
	 */
	public void removeAllbuf() {
		// Same as removeAllDebuf, applied to buffs and row 0 of the slot table.
		int i;
		for (i = 0; i < 16; i++) {
			if (bufArr[i][BUF_LIVE] == 1) {
				removeBuf(i);
			}
		}
		for (i = 0; i < 3; i++) {
			removeSolt(0, i);
		}

	}

	/** 移除指定buf */
	public void removeBuf(int bufType) {
		// Resetting current properties 2 to 4 to base also drops every other live buff's or
		// debuff's effect on them until bufVal or debufVal runs again.
		bufArr[bufType][BUF_LIVE] = 0;
		for (byte i = 2; i <= 4; i++) {
			setCurProp(i, (short) getProp(i));
		}
	}

	/** 移除指定debuf */
	public void removeDebuf(int debufType) {
		debufArr[debufType][BUF_LIVE] = 0;
		for (byte i = 2; i <= 4; i++) {
			setCurProp(i, (short) getProp(i));
		}
	}

	/** 移除槽类型 0 BUF ，1 DEBUF */
	public void removeSolt(int type, int pokIndex) {
		// pokIndex is a slot position from 0 to 2, not a buff type id.
		bufType[type][pokIndex] = -1;
		if (bufTypeNum[type] > 0) {
			bufTypeNum[type]--;
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: render 功能描述: 绘制宠物
	 * ************************************************************************
	 */
	public void render(Graphics g) {
		// In state 1 the special effect starts on a pet-specific frame of the sprite animation;
		// pets not listed never start it here.
		if (spEffect != null) {
			if (getState() == 1) {
				switch (getPetId()) {
				case 0:
					if (sprite.isCheckFrame(5)) {
						spEffect.start();
					}
					break;
				case 10:
					if (sprite.isCheckFrame(5)) {
						spEffect.start();
					}
					break;
				case 60:
				case 61:
					if (sprite.isCheckFrame(3)) {
						spEffect.start();
					}
					break;
				case 62:
					if (sprite.isCheckFrame(8)) {
						spEffect.start();
					}
					break;
				case 67:
					if (sprite.isCheckFrame(1)) {
						spEffect.start();
					}
					break;
				case 68:
					if (sprite.isCheckFrame(3)) {
						spEffect.start();
					}
					break;
				case 70:
					if (sprite.isCheckFrame(9)) {
						spEffect.start();
					}
					break;
				case 71:
					if (sprite.isCheckFrame(7)) {
						spEffect.start();
					}
					break;
				case 72:
					if (sprite.isCheckFrame(4)) {
						spEffect.start();
					}
					break;
				case 75:
					if (sprite.isCheckFrame(15)) {
						spEffect.start();
					}
					break;
				case 87:
					if (sprite.isCheckFrame(1)) {
						spEffect.start();
					}
					break;
				case 91:
					if (sprite.isCheckFrame(2)) {
						spEffect.start();
					}
					break;
				case 92:
					if (sprite.isCheckFrame(4)) {
						spEffect.start();
					}
					break;
				case 97:
				case 98:
					if (sprite.isCheckFrame(8)) {
						spEffect.start();
					}
					break;
				default:
					break;
				}
			}
		}
		if (spEffect != null && spelayer == 0) {
			spEffect.render(g, 0, 0);
		}
		// Draw order: spEffect on layer 0, effect on layer 0 (looked up in GameBattle.effectLayer
		// by its type, action and frame), the pet sprite, then spEffect and effect on layer 1.
		int layer = -1;
		if (effect != null) {
			layer = GameBattle.effectLayer[effect.type - 20][effect.sprite
			                                                 .getAction()][effect.sprite.getCurFrame()];
			if (layer == 0) {
				effect.render(g, 0, 0);
			}
		}
		drawSprite(g);
		if (spEffect != null && spelayer == 1) {
			spEffect.render(g, 0, 0);
		}
		if (effect != null) {
			layer = GameBattle.effectLayer[effect.type - 20][effect.sprite
			                                                 .getAction()][effect.sprite.getCurFrame()];
			if (layer == 1) {
				effect.render(g, 0, 0);
			}
		}

	}

	/** 重置宠物所有状态 * */
	public void resetCurProp() {
		// setProp() adds badge bonuses onto base HP and property 3 in place; then the parent
		// copies base to current, and preHp becomes full HP.
		setProp();
		super.resetCurProp();
		setPreHp(getProp((byte) 1));
	}

	/** 宠物升级或死亡恢复 */
	public void resetPet() {
		// Refills every learned skill, restores stats and restarts the sprite.
		for (int i = 0; i < curSkill.length; i++) {
			if (curSkill[i] != -1) {
				skillPro[i] = (short) CWADataManager.DataBase[1][curSkill[i]][5];
			}
		}
		resetCurProp();
		start();
	}

	public void setActorEmemy(int enemy) {
		this.actorEnemy = enemy;
	}

	/** 设置宠物基本属性 * */
	public void setBaseProp() {
		// Uses the same formulas as init and getPetBasePro at the current level and quality;
		// resetCurProp then restores current stats, so this call also heals the pet fully.
		setProp((byte) 1,
				(short) ((CWADataManager.DataBase[0][pId][5]
						+ CWADataManager.DataBase[0][pId][6] * level + CWADataManager.DataBase[0][pId][7])
						* RESTAR[getProp((byte) 0) - 1] / 100));
		setProp((byte) 2,
				(short) ((CWADataManager.DataBase[0][pId][8]
						+ CWADataManager.DataBase[0][pId][9] * level + CWADataManager.DataBase[0][pId][10])
						* RESTAR[getProp((byte) 0) - 1] / 100));
		setProp(
				(byte) 3,
				(short) ((CWADataManager.DataBase[0][pId][11]
						+ CWADataManager.DataBase[0][pId][12] * level / 10 + CWADataManager.DataBase[0][pId][13])
						* RESTAR[getProp((byte) 0) - 1] / 100));
		setProp(
				(byte) 4,
				(short) ((CWADataManager.DataBase[0][pId][14]
						+ CWADataManager.DataBase[0][pId][15] * level / 10 + CWADataManager.DataBase[0][pId][16])
						* RESTAR[getProp((byte) 0) - 1] / 100));
		resetCurProp();
		setPreHp(getCurProp((byte) 1));
	}

	/**
	 * ***********************************************************************
	 * 函数名称: setBattle 功能描述: 添加出战宠物
	 * ************************************************************************
	 */
	public void setBattle(boolean battle) {
		this.isBattle = battle;
	}

	/** 添加buf，debuf种类 bufIndex buf位置 buftype buf种类 */
	public void setBufDebufType(int bufIndex, byte buftype) {
		int i;
		// Fills the first free slot unless the type already sits in a slot. When all three slots
		// are full, slot 0 is overwritten and the count stays 3; the duplicate check does not run
		// in that case.
		for (i = 0; i < 3; i++) {
			if (bufType[bufIndex][i] == -1) {
				// 验证是否存在相同buf
				for (int j = 0; j < 3; j++) {
					if (bufType[bufIndex][j] == buftype) {
						return;
					}
				}
				bufType[bufIndex][i] = buftype;
				if (bufTypeNum[bufIndex] < 3) {
					bufTypeNum[bufIndex]++;
				}
				break;
			}
		}
		if (i >= 3) {
			bufType[bufIndex][0] = buftype;

		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: setLevel 功能描述: 设置等级
	 * ************************************************************************
	 */
	public void setLevel(byte level) {
		// Changes only the level; stats stay as they were until setBaseProp runs.
		this.level = level;
	}

	/**
	 * ***********************************************************************
	 * 函数名称: setMutation 功能描述: 设置变异宠物属性
	 * ************************************************************************
	 */
	public void setMutation(byte isMuta) {
		this.isMutation = isMuta;
		// Mutations 7, 8 and 9 scale base properties 2 and 1 and shift property 4; for 8, property
		// 2 becomes 130%, HP becomes 80% and property 4 loses 2. Any other value only stores the
		// flag.
		switch (isMuta) {
		case 7:

			setProp((byte) 2,
					(short) (getProp((byte) 2) * 90 / 100));
			setProp((byte) 4, (short) (getProp((byte) 4) + 7));
			setProp((byte) 1,
					(short) (getProp((byte) 1) * 80 / 100));

			break;
		case 8:

			setProp((byte) 2,
					(short) (getProp((byte) 2) * 130 / 100));
			setProp((byte) 4, (short) (getProp((byte) 4) - 2));
			setProp((byte) 1,
					(short) (getProp((byte) 1) * 80 / 100));

			break;
		case 9:

			setProp((byte) 2,
					(short) (getProp((byte) 2) * 90 / 100));
			setProp((byte) 4, (short) (getProp((byte) 4) - 2));
			setProp((byte) 1,
					(short) (getProp((byte) 1) * 130 / 100));

			break;
		default:
			break;
		}

	}

	/**
	 * ***********************************************************************
	 * 函数名称: setPreExp 功能描述: 设置升级前经验
	 * ************************************************************************
	 */
	public void setPreExp(int exp) {
		this.preExp = exp;

	}

	/**
	 * ***********************************************************************
	 * 函数名称: setPreHp 功能描述: 设置之前血量
	 * ************************************************************************
	 */
	public void setPreHp(int hp) {
		// Clamped to maximum HP, so heals that overshoot record full HP.
		if (hp >= getProp((byte) 1)) {
			this.preHp = getProp((byte) 1);
		} else {
			this.preHp = hp;
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: setPreLevelProp 功能描述: 按当前等级减5计算升级前属性
	 * ************************************************************************
	 */
	public void setPreLevelProp() {
		// Fills preProp[0..3] with properties 1 to 4 as they would be five levels lower, using
		// getPetBasePro; at level 5 that means level 0.
		for (int i = 0; i < preProp.length; i++) {
			preProp[i] = getPetBasePro(pId, level - 5, getProp((byte) 0),
					i + 1);
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: setPreProp 功能描述: 设置战斗前宠物属性
	 * ************************************************************************
	 */
	public void setPreProp() {
		for (int i = 0; i < preProp.length; i++) {
			// Copies base properties 1 to 4 into preProp[0..3].
			preProp[i] = getProp((byte) (i + 1));
		}

	}

	public void setProp() {
		// Badge 1 at (2, 1) raises base HP by column 6 percent, and badge 2 at (2, 1) raises base
		// property 3 the same way; each call adds again on top of the current base.
		if (GamePlayer.getInstance().getPokBadgeValue((byte) 1, (byte) 0) == 2) {
			if (GamePlayer.getInstance().getPokBadgeValue((byte) 1, (byte) 1) == 1) {
				short curHp = (short) (getProp((byte) 1) * CWADataManager.DataBase[2][1][6] / 100);
				setProp((byte) 1, (short) (getProp((byte) 1) + curHp));
			}
		}
		if (GamePlayer.getInstance().getPokBadgeValue((byte) 2, (byte) 0) == 2) {
			if (GamePlayer.getInstance().getPokBadgeValue((byte) 2, (byte) 1) == 1) {
				short curHp = (short) (getProp((byte) 3) * CWADataManager.DataBase[2][2][6] / 100);
				setProp((byte) 3, (short) (getProp((byte) 3) + curHp));
			}

		}
	}

	/** 设置拥有招式 * */
	public void setSkill(int[] temp) {
		// Reads [n, ids, uses]; slots from n onward keep what they already held.
		curSkillNum = (byte) temp[0];
		for (int i = 0; i < ((int) temp[0]); i++) {
			curSkill[i] = (byte) temp[i + 1];
			skillPro[i] = (short) temp[temp[0] + 1 + i];
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: setSpData 功能描述: 获取特效数据
	 * ************************************************************************
	 */
	public void setSpData(int id) {
		// Builds the CWAEffect2D init array: six header entries (the data's first value, actor x
		// and y, this pet's sprite resource, 0, facing) followed by the rest of the data from
		// index 6. A 4-entry source makes 9 entries.
		spEffect = new CWAEffect2D();
		short[] spdata = GameBattle.spEffect[id];
		short[] spfinaldata = new short[spdata.length + 5];
		System.arraycopy(spdata, 1, spfinaldata, 6, spdata.length - 1);
		short[] spinit = new short[6];
		spinit[0] = spdata[0];
		spinit[1] = (short) getActorX();
		spinit[2] = (short) getActorY();
		spinit[3] = CWADataManager.DataBase[0][pId][17];
		spinit[5] = faceDir;
		System.arraycopy(spinit, 0, spfinaldata, 0, spinit.length);
		spEffect.init(spfinaldata);
		spEffect.setScreen(true);

	}

	public void setSpdata() {
		// Same layout built from fixed data {16, 0, 0, 4} and started at once; setState uses it
		// for state 3.
		short[] spdata = new short[4];
		spdata[0] = 16;
		spdata[3] = 4;
		spEffect = new CWAEffect2D();
		short[] spfinaldata = new short[spdata.length + 5];
		System.arraycopy(spdata, 1, spfinaldata, 6, spdata.length - 1);
		short[] spinit = new short[6];
		spinit[0] = spdata[0];
		spinit[1] = (short) getActorX();
		spinit[2] = (short) getActorY();
		spinit[3] = CWADataManager.DataBase[0][pId][17];
		spinit[5] = faceDir;
		System.arraycopy(spinit, 0, spfinaldata, 0, spinit.length);
		spEffect.init(spfinaldata);
		spEffect.setScreen(true);
		spEffect.start();
	}

	/**
	 * 设置宠物状态参见global.PET_STATE_XXX
	 *
	 * @param state
	 *            [byte]
	 */
	public void setState(byte state, byte subState, boolean isRepeat) {
		// petState is set last for every state, including values with no case.
		switch (state) {
		case 0:
			sprite.setAction(state, (byte) -1, isRepeat);

			break;
		case 1:// 下场
			sprite.setAction(state, (byte) 0, isRepeat);
			// Picks the pet's special effect by pet id. The ids that set spelayer to 1 draw it
			// above the sprite; other ids keep spelayer's existing value.
			switch (getPetId()) {
			case 87:
				setSpData(21);
				break;
			case 97:
			case 98:
				setSpData(23);
				break;
			case 60:
			case 61:
				setSpData(22);
				break;
			case 62:
				setSpData(24);
				break;
			case 92:
				setSpData(25);
				break;
			case 91:
				setSpData(26);
				break;
			case 0:
				setSpData(27);
				break;
			case 70:
				spelayer = 1;
				setSpData(29);
				break;
			case 67:
				spelayer = 1;
				setSpData(30);
				break;
			case 10:
				spelayer = 1;
				setSpData(28);
				break;
			case 68:
				spelayer = 1;
				setSpData(31);
				break;
			case 71:
				spelayer = 1;
				setSpData(32);
				break;
			case 72:
				spelayer = 1;
				setSpData(33);
				break;
			case 75:
				setSpData(20);
				break;
			default:
				break;
			}
			break;
		case 2:// 技能
			sprite.setAction(state, (byte) 0, isRepeat);
			break;
		case 3:// 死亡
			// Only battleType 0 releases the sprite and starts the fixed effect; in other battle
			// types only the state is recorded.
			if (GameBattle.getInstance().battleType == 0) {
				stop();
				setSpdata();
			}
			break;
		case 4:// 等待结束
			sprite.setAction(state, (byte) -1, isRepeat);
			break;
		}
		petState = state;
	}

	public void setUseSkillId(byte i) {
		// i is a slot index; curSkillId receives the skill id stored in that slot.
		curSkillId = curSkill[i];
	}

	// 开始
	public void start() {
		// Loads the sprite from sprIndex and enters state 0, so init must set sprIndex first.
		super.start();
		if (sprite == null) {
			sprite = new CWASprite();
		}
		sprite.initSprite(sprIndex, false);
		setState((byte) 0, (byte) -1, true);
	}

	// 结束
	public void stop() {
		// Releases and drops the sprite; start() creates a new one.
		super.stop();
		if (sprite != null) {
			sprite.releaseSprite();
			sprite = null;
		}
	}

	/**
	 * ***********************************************************************
	 * 函数名称: update 功能描述: 更新宠物数据
	 * ************************************************************************
	 */
	public void update() {
		byte state = getState();
		switch (state) {

		default:
			// Every state goes through the default branch: the animation updates first, then both
			// effects.
			updateAction();
			if (effect != null) {
				effect.update();
			}
			if (spEffect != null) {
				spEffect.update();
			}
			break;
		}

	}

	/** 使用道具 */
	public void useItem(int itemId) {
		// The item type is column 5. Heals are maximum HP times column 6 percent plus column 7, so
		// 200*30/100 + 10 = 70, and preHp records the healed value. One item is removed at the end
		// for every type, unknown ones included.
		switch (CWADataManager.DataBase[4][itemId][5]) {
		case 1:// 生命
		{
			short tempHp = (short) (getProp((byte) 1) * CWADataManager.DataBase[4][itemId][6] / 100 + CWADataManager.DataBase[4][itemId][7]);
			setPreHp(getCurProp((byte) 1) + tempHp);
			addHp(tempHp);
		}

		break;
		case 2: // 能量
			addEnergy(CWADataManager.DataBase[4][itemId][6]);
			break;
		case 3: // 生命和能量
		{
			short tempHp = (short) (getProp((byte) 1) * CWADataManager.DataBase[4][itemId][6] / 100 + CWADataManager.DataBase[4][itemId][7]);
			short tempEnergy = (short) CWADataManager.DataBase[4][itemId][8];
			setPreHp(getCurProp((byte) 1) + tempHp);
			addHp(tempHp);
			addEnergy(tempEnergy);
		}
			break;
		case 4: // 复活
		{
			// State 3 in battleType 0 releases the sprite, and start() creates a new one before
			// the pet heals.
			start();
			short tempHp = (short) (getProp((byte) 1) * CWADataManager.DataBase[4][itemId][6] / 100 + CWADataManager.DataBase[4][itemId][7]);
			short tempEnergy = (short) CWADataManager.DataBase[4][itemId][8];
			setPreHp(tempHp);
			addHp(tempHp);
			addEnergy(tempEnergy);
		}
			break;
		case 5: // 解除异常状态
		{
			removeAllDebuf();
		}
			break;
		case 6:
		{
			setCurProp((byte) 6, (short) 2);
		}
			break;
		}
		GamePlayer.getInstance().removeItem(itemId, 1, (byte) 0);
	}

	/**
	 * @param skillId
	 *            使用的技能id
	 * @param target
	 *            目标宠物
	 */
	public void useSkill(byte skillId, GamePet target) {
		int lp;
		// Sets the target that getAttack reads, then charges uses on each slot holding skillId.
		// That is one use normally, none while buff 12's flag is 1, and one more with buff 8, so
		// buff 8 alone costs 2.
		setTarget(target);
		preSkillId = curSkillId;
		curSkillId = skillId;

		for (lp = 0; lp < curSkill.length; lp++) {
			if (curSkill[lp] == skillId) {
				skillPro[lp]--;
				if (findBuf(12)&&value[12]==1) {
					skillPro[lp]++;
				}
				if (findBuf(8)) {
					skillPro[lp]--;
				}
			}
		}

	}

}
