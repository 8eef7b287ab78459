package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {
	private RENBEVOManager _ui = RENBEVOManager.getInstance();
	private GamePlayer _gameplayer;

	public int _ui_index_1;
	protected int curIndex, startIndex;

	public void setMsgTip(String str) {
		_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = str;
	}

	public void setMsgWarm(String str1, String str2) {
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = str2;
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = str1;
	}

	public void setMyBattleHp(GamePet g) {
		_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"
				+ g.getHpPer();
		_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = String
				.valueOf(g.getPreHp()) + "/"
				+ g.getProp((byte) 1);
		_ui.curControl.GetRefFromId(16).GetUiFrontData().Content = "lv"
				+ g.getLevel();
	}

	public int hpCount = 0, flashCount = 0, bufIndex = 0;

	/**
	 * Moves preHp one step per call toward getCurProp(1) and updates the bars; returns true once
	 * they match and false while still moving.
	 */
	public boolean setMyBattleUI(GamePet g, boolean add, int index) {
		final boolean flag = false;
		int i = 0;
		// The step is fixed when an animation starts (hpCount is 0): one eleventh of the gap, at
		// least 1. Example: preHp 40 and target 95 give 55 / 11 = 5. On later calls i stays 0, so
		// hpCount keeps that step.
		if (this.hpCount == 0) {
			i = Math.abs(g.getPreHp() - g.getCurProp((byte) 1))
					/ 11;
			if (i <= 1) {
				i = 1;
			}
		}
		int hp = g.getPreHp();
		short maxhp = g.getCurProp((byte) 1);
		// While the values differ, the first three calls only set bars 55 and 11 and return false;
		// movement starts on the fourth call. flashCount is cleared only when hp reaches the
		// target.
		if (hp != maxhp) {
			this.flashCount++;
			if (this.flashCount < 4) {
				if (add) {
					this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"
							+ g.getHpPer();
					this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"
							+ g.getPreHpPer();
					return false;
				}
				this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"
						+ g.getPreHpPer();
				this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"
						+ g.getHpPer();
				return false;
			}
		}
		this.hpCount += i;
		if (add) {
			// hpCount holds the step, so hp advances by the same amount on each call and is
			// clamped at the target.
			hp += this.hpCount;
			if (hp >= maxhp) {
				hp = maxhp;
			}
			g.setPreHp(hp);
			this._ui.curControl.GetRefFromId(41).GetUiFrontData().Content = "#P"
					+ g.getHpPer();
			this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"
					+ g.getPreHpPer();
			this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"
					+ g.getPreHpPer();
		} else {
			hp -= this.hpCount;
			if (hp <= maxhp) {
				hp = maxhp;
			}
			g.setPreHp(hp);
			this._ui.curControl.GetRefFromId(41).GetUiFrontData().Content = "#P"
					+ g.getPreHpPer();
			this._ui.curControl.GetRefFromId(55).GetUiFrontData().Content = "#P"
					+ g.getHpPer();
			this._ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"
					+ g.getHpPer();
		}
		this._ui.curControl.GetRefFromId(38).GetUiFrontData().Content = String
				.valueOf(g.getPreHp()) + "/"
				+ g.getProp((byte) 1);
		this._ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
				+ g.getExpPer();
		this._ui.curControl.GetRefFromId(40).GetUiFrontData().Content = String
				.valueOf(g.getExp())
				+ "/"
				+ g.getNextLevelExp();
		this._ui.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon
				.STR(g.getPetData((byte) 0));
		this._ui.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv"
				+ g.getLevel();
		// The frame index is pet data field 1 offset by 94.
		this._ui.curControl.GetRefFromId(17).GetUiFrontData().UnSelectedIFrame
				.setIndex(g.getPetData((byte) 1) + 94);
		// This is the only place bufIndex returns to 0; setMyBufDebufIcon only advances it.
		if (hp == maxhp) {
			this.hpCount = 0;
			this.flashCount = 0;
			this.bufIndex = 0;
			return true;
		}
		return flag;
	}

	public void setMyBattleUi(GamePet g) {
		this._ui.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon
				.STR(g.getPetData((byte) 0));
		this._ui.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv"
				+ g.getLevel();
		this._ui.curControl.GetRefFromId(17).GetUiFrontData().UnSelectedIFrame
				.setIndex(g.getPetData((byte) 1) + 94);
	}

	// 战斗中我方宠物的增益/减益图标
	public void setMyBufDebufIcon(GamePet g, int tag) {
		// Six slots: icon ids 26 to 31 and counter ids 43 to 48. Missing frames are created once,
		// then every slot is blanked (frames 0 and 145) before being refilled.
		for (int i = 0; i < 6; i++) {
			if (this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame == null) {
				this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame.Type = 2;
				this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame
						.setSprite(325,
								false, (byte) 0);
			}
			if (this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame == null) {
				this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame.Type = 2;
				this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame
						.setIndex(145);
				this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame
						.setSprite(257, false,
								(byte) 0);
			}
			this._ui.curControl.GetRefFromId(i + 43).GetUiFrontData().UnSelectedIFrame
					.setIndex(145);
			this._ui.curControl.GetRefFromId(i + 26).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
		}
		// Buffs and debuffs are interleaved into slots starting at bufIndex; a type of -1 or a
		// counter of 0 is skipped. The counter frame is 134 plus the count (3 gives 137); buff
		// icons use type + 12 and debuff icons use type + 1.
		for (int i = 0; i < 3; i++) {
			if ((g.bufType[0][i] != -1)
					&& (g.bufArr[g.bufType[0][i]][0] > 0)) {
				this._ui.curControl.GetRefFromId(this.bufIndex + 43).GetUiFrontData().UnSelectedIFrame
						.setIndex(g.bufArr[g.bufType[0][i]][0] + 134);
				this._ui.curControl.GetRefFromId(this.bufIndex + 26).GetUiFrontData().UnSelectedIFrame
						.setIndex(g.bufType[0][i] + 12);
				this.bufIndex += 1;
			}

			if ((g.bufType[1][i] != -1)
					&& (g.debufArr[g.bufType[1][i]][0] > 0)) {
				this._ui.curControl.GetRefFromId(this.bufIndex + 43).GetUiFrontData().UnSelectedIFrame
						.setIndex(g.debufArr[g.bufType[1][i]][0] + 134);
				this._ui.curControl.GetRefFromId(this.bufIndex + 26).GetUiFrontData().UnSelectedIFrame
						.setIndex(g.bufType[1][i] + 1);
				this.bufIndex += 1;
			}
		}
	}

	// 敌人
	public void setNpcEnemy(int objIndex, int frame, int index) {

		// An index of -1 means there is no earlier control to hide.
		if ((index != -1)
				&& (this._ui.curControl.GetRefFromId(index).GetUiFrontData().UnSelectedIFrame != null)) {
			this._ui.curControl.GetRefFromId(index).setVisable(false);
		}
		// The frame is created on first use with sprite 296; later calls only change its index.
		if (this._ui.curControl.GetRefFromId(objIndex).GetUiFrontData().UnSelectedIFrame == null) {
			this._ui.curControl.GetRefFromId(objIndex).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			this._ui.curControl.GetRefFromId(objIndex).GetUiFrontData().UnSelectedIFrame.Type = 2;
			this._ui.curControl.GetRefFromId(objIndex).GetUiFrontData().UnSelectedIFrame
					.setSprite(296, false,
							(byte) 0);
			this._ui.curControl.GetRefFromId(objIndex).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
		}
		this._ui.curControl.GetRefFromId(objIndex).GetUiFrontData().UnSelectedIFrame
				.setIndex(frame);
	}

	// 背包-----精灵球
	public void setPetBall() {
		// _ui_index_1 selects the entry here, and b[1] is the quantity shown.
		int[] b = (int[]) this._gameplayer.pokBall.elementAt(_ui_index_1);
		this._ui.curControl.GetRefFromId(53).GetUiFrontData().Content = ("数量: "
				+ b[1] + " 个 ");
	}

	// 背包-----拥有精灵
	public void setPetBank() {
		((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = this._gameplayer.pokPetBank
				.size();
		this.startIndex = ((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		this.curIndex = ((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		if (this._gameplayer.pokPetBank.size() >= 6) {
			((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
		} else {
			((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = this._gameplayer.pokPetBank
					.size();
		}
		// Keeps the cursor on the last entry after the bank shrinks. With an empty bank it becomes
		// -1, and the detail panel below is skipped.
		if (this.curIndex >= this._gameplayer.pokPetBank.size()) {
			this.curIndex = (this._gameplayer.pokPetBank.size() - 1);
			((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = this.curIndex;
		}
		// Scrolls the window up one row when the cursor is within five rows of its top. Example:
		// start 3 and cursor 6 give start 2.
		if ((this.startIndex > 0) && (this.curIndex - this.startIndex < 5)) {
			this.startIndex -= 1;
			((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = this.startIndex;
		}
		// Each row uses six ids from 14. Row 0 puts its number at 14 and other rows at i*6+15; the
		// HP bar is at i*6+16 and the exp bar at i*6+17 (row 2: 27, 28, 29). Rows past the end get
		// zeroed bars.
		for (int i = 0; i < 6; i++) {
			if (this.startIndex + i < this._gameplayer.pokPetBank.size()) {
				int[] t = (int[]) this._gameplayer.pokPetBank.elementAt(this.startIndex
						+ i);
				if (i == 0) {
					this._ui.curControl.GetRefFromId(i * 6 + 14).GetUiFrontData().Content = ("" + (
							this.startIndex + i + 1));
				} else {
					this._ui.curControl.GetRefFromId(i * 6 + 15).GetUiFrontData().Content = ("" + (
							this.startIndex + i + 1));
				}
				// t[6] as a percentage of base property 1; for example, 30 of 120 gives 25.
				this._ui.curControl.GetRefFromId(i * 6 + 16).GetUiFrontData().Content = ("#P"
						+ t[6]
						* 100
						/ GamePet.getPetBasePro(t[0], t[1], t[4],
								1));
				this._ui.curControl.GetRefFromId(i * 6 + 17).GetUiFrontData().Content = ("#P"
						+ GamePet.getExpPer((short) t[0], (short) t[7], (short) t[1]));
			} else {
				this._ui.curControl.GetRefFromId(i * 6 + 16).GetUiFrontData().Content = "#P0";
				this._ui.curControl.GetRefFromId(i * 6 + 17).GetUiFrontData().Content = "#P0";
			}
		}
		int[] p = null;
		if (this._gameplayer.pokPetBank.size() >= 1) {
			p = (int[]) this._gameplayer.pokPetBank.elementAt(this.curIndex);
		}
		if (p != null) {
			// An existing frame is released before the new sprite is set; otherwise a new frame is
			// created with type 3.
			if (this._ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame != null) {
				this._ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.release();
			} else {
				this._ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this._ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				this._ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.Type = 3;
			}
			this._ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame
					.setSprite(CWADataManager.getDataBase(
							(byte) 0, (short) p[0],
							(byte) 17), false, (byte) -1);

			this._ui.curControl.GetRefFromId(51).GetUiFrontData().Content = CWACommon
					.STR(CWADataManager.getDataBase(
							(byte) 0, (short) p[0],
							(byte) 0));
			this._ui.curControl.GetRefFromId(52).GetUiFrontData().Content = CWACommon
					.STR(CWADataManager.getDataBase(
							(byte) 0, (short) p[0],
							(byte) 1) + 365);
			// A field 19 value of -1 clears the text. Otherwise column 2 of that row selects "可进化"
			// for 1 or 2 and "可异化" for 3; any other value leaves the previous text.
			if (CWADataManager.getDataBase((byte) 0,
					(short) p[0], (byte) 19) == -1) {
				this._ui.curControl.GetRefFromId(62).GetUiFrontData().Content = "";
			} else if ((CWADataManager.DataBase[0]
					[CWADataManager.getDataBase((byte) 0, (short) p[0],
							(byte) 19)][2] == 1)
					|| (CWADataManager.DataBase[0]
							[CWADataManager.getDataBase(
									(byte) 0, (short) p[0],
									(byte) 19)][2] == 2)) {
				this._ui.curControl.GetRefFromId(62).GetUiFrontData().Content = "可进化";
			} else if (CWADataManager.DataBase[0]
					[CWADataManager.getDataBase((byte) 0,
							(short) p[0], (byte) 19)][2] == 3) {
				this._ui.curControl.GetRefFromId(62).GetUiFrontData().Content = "可异化";
			}
			this._ui.curControl.GetRefFromId(61).GetUiFrontData().Content = GamePet
					.baneStr(p[0]);
			if (this._ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame == null) {
				this._ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this._ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				this._ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.Type = 2;
				this._ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame
						.setSprite(258, false,
								(byte) -1);
			}
			// A p[2] of -1 clears both fields. Otherwise row p[2] of table 3 gives the frame
			// (column 1) and the string id (column 0).
			if (p[2] != -1) {
				this._ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame
						.setIndex(CWADataManager.DataBase[3][p[2]][1]);
				this._ui.curControl.GetRefFromId(60).GetUiFrontData().Content = CWACommon
						.STR(CWADataManager.DataBase[3][p[2]][0]);
			} else {
				this._ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				this._ui.curControl.GetRefFromId(60).GetUiFrontData().Content = "";
			}
			this._ui.curControl.GetRefFromId(65).GetUiFrontData().Content = (""
					+ p[1]);
			this._ui.curControl.GetRefFromId(66).GetUiFrontData().Content = (""
					+ (int) GamePet.getPetBasePro(p[0], p[1], p[4],
							2));
			this._ui.curControl.GetRefFromId(67).GetUiFrontData().Content = (""
					+ (int) GamePet.getPetBasePro(p[0], p[1], p[4],
							3));
			this._ui.curControl.GetRefFromId(68).GetUiFrontData().Content = (""
					+ (int) GamePet.getPetBasePro(p[0], p[1], p[4],
							4));
			// Slots 74 down to 70 are shown up to field 4 of the pet's row. The first p[4] shown
			// slots use action 14 and the rest use action 16. Example: field 4 = 3 and p[4] = 2
			// give 74 and 73 action 14, 72 action 16, and 71 and 70 hidden.
			int num = p[4];
			int magicNum = CWADataManager.getDataBase(
					(byte) 0, (short) p[0],
					(byte) 4) - 1;
			for (int i = 0; i < 5; i++) {
				this._ui.curControl.GetRefFromId(74 - i).setVisable(true);
				this._ui.curControl.GetRefFromId(74 - i).GetUiFrontData().UnSelectedIFrame.Type = 3;
				if (i > magicNum) {
					this._ui.curControl.GetRefFromId(74 - i).setVisable(false);
				} else {
					if (num > 0) {
						this._ui.curControl.GetRefFromId(74 - i).GetUiFrontData().UnSelectedIFrame
								.setSpriteAction((byte) 14, (byte) -1);
						num--;
					} else {
						this._ui.curControl.GetRefFromId(74 - i).GetUiFrontData().UnSelectedIFrame
								.setSpriteAction((byte) 16, (byte) -1);
					}
				}
			}

			// Any other value of _ui_index_1 leaves the label unchanged.
			if (this._ui_index_1 == 1) {
				this._ui.curControl.GetRefFromId(64).GetUiFrontData().Content = "取出";
			} else if (this._ui_index_1 == 2) {
				this._ui.curControl.GetRefFromId(64).GetUiFrontData().Content = "放生";
			}
		}
	}

	// 背包----------图鉴
	public void setPetMap() {
		((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = this._gameplayer.pokPetMapMaxNum[this._ui_index_1];
		this.startIndex = ((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		this.curIndex = ((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		// _ui_index_1 selects a section: pokPetMapArray gives its first row in DataBase[0] and
		// pokPetMapMaxNum gives its size.
		int sIndex = CWADataManager.DataBase[0]
				[this._gameplayer.pokPetMapArray[this._ui_index_1] + this.curIndex][17];
		// A map value of at least 1 shows the sprite; the count and the frame 101 mark below use
		// only the value 2.
		if (this._gameplayer.getPokPetMapValue((byte) this._ui_index_1, this.curIndex + this._gameplayer.pokPetMapArray[this._ui_index_1]) >= 1) {
			this._ui.curControl.GetRefFromId(21).setVisable(true);
			if (this._ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame != null) {
				this._ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.release();
			} else {
				this._ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this._ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				this._ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.Type = 3;
			}
			this._ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame
					.setSprite(sIndex, false, (byte) -1);
			this._ui.curControl.GetRefFromId(21).GetUiFrontData().UnSelectedIFrame.setFaceDir((byte) 1);
		} else {
			this._ui.curControl.GetRefFromId(21).setVisable(false);
		}
		int count = 0;
		for (int i = 0; i < this._gameplayer.pokPetMapMaxNum[this._ui_index_1]; i++) {
			if (this._gameplayer.getPokPetMapValue((byte) this._ui_index_1,
					this._gameplayer.pokPetMapArray[this._ui_index_1] + i) == 2) {
				count++;
			}
		}

		// Five visible rows: mark ids 44 to 48 and name ids 27, 31, 35, 39 and 43.
		for (int i = 0; i < 5; i++) {
			if (this._ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame == null) {
				this._ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				this._ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.setIndex(102);
				this._ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.Type = 2;
				this._ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame
						.setSprite(257, false,
								(byte) -1);
			}
			sIndex = CWADataManager.DataBase[0]
					[this._gameplayer.pokPetMapArray[this._ui_index_1] + this.startIndex + i][17];
			if (this._gameplayer.getPokPetMapValue((byte) this._ui_index_1,
					this.startIndex + i + this._gameplayer.pokPetMapArray[this._ui_index_1]) == 2) {
				this._ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.setIndex(101);
			} else {
				this._ui.curControl.GetRefFromId(i + 44).GetUiFrontData().UnSelectedIFrame.setIndex(102);
			}
			this._ui.curControl.GetRefFromId(i * 4 + 24 + 3).GetUiFrontData().Content = CWACommon
					.STR(CWADataManager.DataBase[0]
							[this._gameplayer.pokPetMapArray[this._ui_index_1] + i + this.startIndex]
							[0]);
		}
		this._ui.curControl.GetRefFromId(20).GetUiFrontData().Content = (CWACommon
				.STR(this._ui_index_1 + 365) + count
				+ "/" + this._gameplayer.pokPetMapMaxNum[this._ui_index_1]);

		// The marker's Y is 240 plus the cursor's share of 100; cursor 5 of 20 gives 265.
		this._ui.curControl.GetRefFromId(23).SetY(
				this.curIndex * 100
						/ this._gameplayer.pokPetMapMaxNum[this._ui_index_1]
						+ 240, this._ui.curControl.GetRoot());
	}
}
