package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

/**
 * Fills the controls of the screen currently shown by RENBEVOManager. Each setter addresses child
 * controls by fixed ids, so it must run only while the matching screen is current.
 */
public class GameUI implements CWAGlobal,
CWAInputGlobal, RENBEVOCommandListener {

	private CWACommon _game;
	private RENBEVOManager _ui = RENBEVOManager.getInstance();
	protected String boxTip = "";
	public int _ui_index_1;
	protected boolean flash;
	public int hpCount;
	public int flashCount;
	public int bufIndex;
	private GamePlayer _gameplayer;
	protected byte isTip;
	protected int startIndex;
	protected int curIndex;
	protected int[] learnSkill;

	/**
	 * Advances the HP bar of a battle pet by one frame and returns true once preHp has caught up
	 * with the current HP. Call it repeatedly, with isUp matching the direction of the change.
	 */
	public boolean setEnemyBattleUI(GamePet gp, boolean isUp) {

		boolean finish = false;
		int hpSpeed = 0;
		if (hpCount == 0) {
			// The step size is taken only while hpCount is 0. On later calls hpSpeed stays 0, so
			// hpCount keeps its first value and each call moves the bar by that fixed amount. For
			// example, a drop from 100 to 45 gives 55 / 11 = 5 per call, about 11 calls. The
			// minimum of 1 ensures the bar always reaches its target.
			hpSpeed = Math.abs(gp.getPreHp() - gp.getCurProp((byte) 1)) / 11;
			if (hpSpeed <= 1) {
				hpSpeed = 1;
			}

		}
		int i = gp.getPreHp();
		short hp = gp.getCurProp((byte) 1);
		if (i != hp) {
			// For the first three calls after a change (flashCount 1 to 3), the two bars swap old
			// and new percentages and the method returns false. Only the fourth call starts moving
			// the bar.
			flashCount++;
			if (flashCount < 4) {
				if (isUp) {
					_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P"+gp.getHpPer();
					_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = "#P"+gp.getPreHpPer();
				} else {
					_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P"+gp.getPreHpPer();
					_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = "#P"+gp.getHpPer();
				}
				return finish;
			}
		}
		hpCount += hpSpeed;
		if (isUp) {
			// On a rise, the target is clamped so preHp never passes the current HP.
			int target = i + hpCount;
			if (target >= hp) {
				target = hp;
			}
			gp.setPreHp(target);
			_ui.curControl.GetRefFromId(42).GetUiFrontData().Content = "#P"+gp.getHpPer();
			_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = "#P"+gp.getPreHpPer();
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P"+gp.getPreHpPer();
			i=target;
		} else {
			// On a fall, the target is clamped so preHp never drops below the current HP.
			int target = i - hpCount;
			if (target <= hp) {
				target = hp;
			}
			gp.setPreHp(target);
			_ui.curControl.GetRefFromId(42).GetUiFrontData().Content = "#P"+gp.getPreHpPer();
			_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = "#P"+gp.getHpPer();
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "#P"+gp.getHpPer();
			i=target;
		}
		_ui.curControl.GetRefFromId(39).GetUiFrontData().Content = gp
				.getPreHp()
				+ "/" + gp.getProp((byte) 1);
		if (_gameplayer.getPokPetMapValue((byte) gp.getPetData((byte) 1),
				gp.getPetId()) == 2) {
			_ui.curControl.GetRefFromId(19).GetUiFrontData().UnSelectedIFrame
					.setIndex(101);
		} else {
			_ui.curControl.GetRefFromId(19).GetUiFrontData().UnSelectedIFrame
					.setIndex(102);
		}
		_ui.curControl.GetRefFromId(15).GetUiFrontData().Content = CWACommon.STR(gp
				.getPetData((byte) 0));
		_ui.curControl.GetRefFromId(16).GetUiFrontData().Content = "lv"
				+ gp.getLevel();
		_ui.curControl.GetRefFromId(18).GetUiFrontData().UnSelectedIFrame
				.setIndex(gp.getPetData((byte) 1) + 94);
		// All counters are reset only once preHp equals the current HP. This lets the next change
		// start a fresh flash and take a new step size.
		if (i == hp) {
			hpCount = 0;
			flashCount = 0;
			bufIndex = 0;
			finish = true;
		}
		return finish;
	}

	/**
	 * Evolves the pet at slot _ui_index_1 into the id in column 19 of its data row. The new pet
	 * keeps level, exp, battle time and skills.
	 */
	public void setEvole() {
		short nextPet = CWADataManager.getDataBase(
				(byte) 0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId(),
				(byte) 19);
		short evolvePicture = CWADataManager.getDataBase((byte) 0,
				nextPet, (byte) 17);
		CWADataManager.getDataBase(
				(byte) 0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId(),
				(byte) 21);
		_ui.curControl.GetRefFromId(10).setVisable(true);
		_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame
				.setSprite(evolvePicture, false, (byte) -1);
		_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon.STR(CWADataManager.getDataBase(
				(byte) 0, nextPet, (byte) 0));

		GamePet gp = new GamePet();

		int t = CWADataManager.getDataBase((byte) 0, nextPet, (byte) 3);
		// The current value of property 0 is carried over only if it is at least column 3 of the
		// new pet's row. Otherwise -1 is passed.
		int s = _gameplayer.pokPet[_ui_index_1].getProp((byte) 0) >= t ? _gameplayer.pokPet[_ui_index_1]
				.getProp((byte) 0)
				: -1;
		gp.init(nextPet, _gameplayer.pokPet[_ui_index_1].getLevel(),
				_gameplayer.pokPet[_ui_index_1].getProp((byte) 5),
				(byte) _gameplayer.pokPet[_ui_index_1].getCurProp((byte) 6),
				(byte) s, (byte) -1);
		gp.init(gp.getProp((byte) 1),
				_gameplayer.pokPet[_ui_index_1].getExp(),
				_gameplayer.pokPet[_ui_index_1].battleTime);
		gp.setSkill(_gameplayer.pokPet[_ui_index_1].getSkillData());
		// Marks the new pet as 2 in the player's pet map. setEnemyBattleUI uses this same value to
		// pick frame 101 over 102.
		_gameplayer.setPokPetMapValue((byte) _gameplayer.pokPet[_ui_index_1].getPetData((byte) 1), nextPet, (byte) 2);
		// The slot is overwritten here. The reads below therefore use whatever pet id the slot
		// holds after this init.
		_gameplayer.pokPet[_ui_index_1].init(gp.getBaseData());
		// The required item id is column 20 of the pet row plus 12.
		short itemId = (short) (CWADataManager.getDataBase((byte) 0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 20) + 12);
		short itemTotal = CWADataManager.getDataBase((byte) 0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId(),
				(byte) 21);
		int nextEvolve = CWADataManager.getDataBase((byte) 0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId(),
				(byte) 19);
		int k = _gameplayer.getItemNum(itemId, (byte)2);
		// A next-evolution value of -1 means the pet has no further stage, so the item and count
		// labels are blanked.
		if (nextEvolve == -1) {
			_ui.curControl.GetRefFromId(42).GetUiFrontData().Content = "";
			_ui.curControl.GetRefFromId(45).GetUiFrontData().Content = "";
			_ui.curControl.GetRefFromId(46).GetUiFrontData().Content = "";
		} else {
			_ui.curControl.GetRefFromId(45).GetUiFrontData().Content = CWACommon.STR(CWADataManager.getDataBase(
					(byte) 3, itemId, (byte) 0));
			_ui.curControl.GetRefFromId(46).GetUiFrontData().Content = k + "/"
					+ itemTotal;
		}
	}

	public void setGame(CWACommon game) {
		if (_game != null) {
			_game = null;
		}
		_game = game;
		// Setting the game also re-arms flash.
		flash = true;
	}

	/**
	 * Shows three skill rows starting at the list's StartPos. Each row uses control ids i*5+13
	 * (name) and i*5+14 (column 5 value). learnSkill must be non-empty.
	 */
	public void setLearnSkill() {
		startIndex = ((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		for (int i = 0; i < 3; i++) {
			if(i>=learnSkill.length){
				_ui.curControl.GetRefFromId(i * 5 + 13).GetUiFrontData().Content ="";
				_ui.curControl.GetRefFromId(i * 5 + 14).GetUiFrontData().Content = "";
				
			}else{
			_ui.curControl.GetRefFromId(i * 5 + 13).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][this.learnSkill[startIndex
					+ i]][1]);
			_ui.curControl.GetRefFromId(i * 5 + 14).GetUiFrontData().Content = ""
					+ (int) CWADataManager.DataBase[1][this.learnSkill[startIndex
							+ i]][5];
			}
		}
		setBattleSkillDes(null,this.learnSkill[curIndex],1);
		// Positions the scroll marker proportionally over 120 pixels from y 68. For example, with
		// 10 skills and cursor 5, it sits at 5*120/10+68 = 128.
		_ui.curControl.GetRefFromId(51).SetY(
				curIndex * 120 / learnSkill.length + 68,
				_ui.curControl.GetRoot());
	}

	public void setLrQuest(int type) {
		switch (_ui_index_1) {
		case 0:
			// mainQuestStr holds two halves. The text for quest n is at length/2 + n, and the last
			// entry is used once every quest is done.
			if (GameEvent.mainQuestIndex >= GameEvent.mainQuestStr.length / 2 - 1) {
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestStr.length/2;
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestStr.length
						/ 2 - 1;
			} else {
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestIndex + 1;
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestIndex;
			}
			_ui.curControl.GetRefFromId(36).GetUiFrontData().Content = "";
			curIndex = GameEvent.mainQuestIndex;
			// The list starts four rows above the current quest, clamped at 0.
			startIndex=GameEvent.mainQuestIndex-4;
			if(curIndex<=0){
				curIndex=0;
			}
			if(startIndex<=0){
				startIndex=0;
			}
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
			
			_ui.curControl.GetRefFromId(37).GetUiFrontData().Content = "主线完成度: ";
			if (GameEvent.mainQuestIndex >= GameEvent.mainQuestStr.length / 2) {
				_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = GameEvent.mainQuestStr[GameEvent.mainQuestStr.length
						- 1];
			} else {
				_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = GameEvent.mainQuestStr[GameEvent.mainQuestStr.length
						/ 2 + GameEvent.mainQuestIndex];
			}

			// per is in tenths of a percent. For example, quest index 3 of 20 gives 3*1000/20 =
			// 150, shown as "15.0%".
			int per = (GameEvent.mainQuestIndex * 1000/(GameEvent.mainQuestStr.length / 2));
			if (!CWACommon.isSMSCheck) {
				int r = per % 10;
				if (0 == r){
					r = 1;
				}
				_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = per / 50 + "." + r
						+ "%";
			} else {
				_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = per / 10 + "." + per
						% 10 + "%";
			}

			if (GameEvent.mainQuestIndex > 4) {
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
			} else {
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
			}
			_ui.curControl.GetRefFromId(8).GetUiFrontData().SelectedContentColor = 0xac4800;
			break;
		case 1:
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.branchQuestIndex;
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;

			_ui.curControl.GetRefFromId(36).GetUiFrontData().Content = "";

			_ui.curControl.GetRefFromId(37).GetUiFrontData().Content = "支线完成度: ";

			int num = 0;
			// Only tasks whose second field is 3 count toward branch completion.
			for (int k = 0; k < GameEvent.taskNum.length; k++) {
				if (GameEvent.taskNum[k][1] == 3) {
					num++;
				}
			}
			// branchQuestStr must hold at least two entries, otherwise this divides by zero.
			int perB = (num * 1000/(GameEvent.branchQuestStr.length / 2));
			_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = perB / 10 + "." + perB
					% 10 + "%";

			if (GameEvent.branchQuestIndex > 5) {
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
			} else {
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
			}
			_ui.curControl.GetRefFromId(9).GetUiFrontData().SelectedContentColor = 0xac4800;
			break;
		default:
			break;

		}
		this.setDuQuest();

	}

	public void setMenuHelp() {
		if (_ui_index_1 == 0) {
			_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "帮 助";
			_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "点击地图自动移动#n点击任务图标:查看任务#n点击坐骑图标:选择骑宠#n点击小地图图标:查看小地图#n点击菜单图标:系统和游戏菜单";
			for (int i = 0; i < 28; i++) {
				_ui.curControl.GetRefFromId(9 + i).setVisable(false);
			}

		}

		else if (_ui_index_1 >= 1) {
			_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "";
			for (int i = 0; i < 14; i++) {
				_ui.curControl.GetRefFromId(9 + i * 2).setVisable(true);
				_ui.curControl.GetRefFromId(9 + i * 2 + 1).setVisable(true);
				// Help entries run 0 to 25 over two pages of 14 icon/label pairs. Pairs past entry
				// 25 are hidden. Icon frames are entry+1. Labels 0 to 10 come from STR(311+i), and
				// later ones from STR(333+entry-11).
				if ((_ui_index_1 - 1) * 14 + i < 26) {
					_ui.curControl.GetRefFromId(9 + i * 2).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(9 + i * 2).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					_ui.curControl.GetRefFromId(9 + i * 2).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(9 + i * 2).GetUiFrontData().UnSelectedIFrame
							.setSprite(325,
									false, (byte) -2);
					_ui.curControl.GetRefFromId(9 + i * 2).GetUiFrontData().UnSelectedIFrame
							.setIndex((_ui_index_1 - 1) * 14 + i + 1);
					if ((_ui_index_1 - 1) * 14 + i <= 10) {
						_ui.curControl.GetRefFromId(9 + i * 2 + 1).GetUiFrontData().Content = CWACommon.STR(311 + i);
					} else {
						_ui.curControl.GetRefFromId(9 + i * 2 + 1)
								.GetUiFrontData().Content = CWACommon.STR(333
								+ (_ui_index_1 - 1) * 14 + i - 11);
					}
				} else {
					_ui.curControl.GetRefFromId(9 + i * 2).setVisable(false);
					_ui.curControl.GetRefFromId(9 + i * 2 + 1)
							.setVisable(false);
				}
			}
		}
		// The page label always shows three pages: page 0 is text-only help, pages 1 and 2 are
		// icon lists.
		_ui.curControl.GetRefFromId(39).GetUiFrontData().Content = _ui_index_1 + 1
				+ "/3";
	}

	public void setMenuSetting() {
		// Volume bars 1 to 3 use ids 10 to 12. Every bar up to the current volume is lit, so
		// volume 0 lights none.
		for (int i = 1; i < 4; i++) {
			if (i <= GameManager.getInstance().volume) {
				_ui.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -2148;
			} else {
				_ui.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -8540732;
			}
		}
	}

	/**
	 * Draws four mounts: icon at 4+i, name at 8+i, and lock overlay at 16+i. Frames are created
	 * only the first time they are null, so later calls just switch actions.
	 */
	public void setMount() {
		for(int i=0;i<4;i++){
		if (_ui.curControl.GetRefFromId(4+i).GetUiFrontData().UnSelectedIFrame == null) {
			_ui.curControl.GetRefFromId(4+i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(4+i).GetUiFrontData().SelectedIFrame  = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(4+i).GetUiFrontData().UnSelectedIFrame .setIndex(0);
			_ui.curControl.GetRefFromId(4+i).GetUiFrontData().SelectedIFrame .setIndex(0);
			_ui.curControl.GetRefFromId(4+i).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl.GetRefFromId(4+i).GetUiFrontData().SelectedIFrame .Type = 3;
			_ui.curControl.GetRefFromId(4+i).GetUiFrontData().UnSelectedIFrame
					.setSprite(260, false, (byte) -1);
			_ui.curControl.GetRefFromId(4+i).GetUiFrontData().SelectedIFrame .setSprite(
					260, false, (byte) -1);
		}
		if (_ui.curControl.GetRefFromId(16+i).GetUiFrontData().UnSelectedIFrame == null) {
			_ui.curControl.GetRefFromId(16+i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(16+i).GetUiFrontData().UnSelectedIFrame .setIndex(131);
			_ui.curControl.GetRefFromId(16+i).GetUiFrontData().UnSelectedIFrame.Type = 2;
			_ui.curControl.GetRefFromId(16+i).GetUiFrontData().UnSelectedIFrame
					.setSprite(257, false, (byte) 0);
		}
		
			// Action i marks the selected mount, 8+i an owned but unselected mount, and 4+i a
			// mount not owned. Only the selected one shows a name.
			if (_gameplayer.haveRidePet(i)) {
				if(_ui_index_1==i){
					_ui.curControl.GetRefFromId(4+i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) i,(byte) -1);
					_ui.curControl.GetRefFromId(4+i).GetUiFrontData().SelectedIFrame.setSpriteAction((byte) i,(byte) -1);
					if(_ui_index_1==0){
						_ui.curControl.GetRefFromId(8+i).GetUiFrontData().Content = "陆行鸟";
						}else if(_ui_index_1==1){
							_ui.curControl.GetRefFromId(8+i).GetUiFrontData().Content = "虚空行者";
						}else if(_ui_index_1==2){
							_ui.curControl.GetRefFromId(8+i).GetUiFrontData().Content = "海鸥";
						}else  if(_ui_index_1==3){
							_ui.curControl.GetRefFromId(8+i).GetUiFrontData().Content = "岩山龙";
						}
				}else{
				_ui.curControl.GetRefFromId(4+i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) (8+i),(byte) -1);
				_ui.curControl.GetRefFromId(4+i).GetUiFrontData().SelectedIFrame.setSpriteAction((byte) (8+i),(byte) -1);
				_ui.curControl.GetRefFromId(8+i).GetUiFrontData().Content = "";
				}
				// The lock overlay appears only for mounts the player owns but cannot ride.
				if (!_gameplayer.canRidePet(i)) {
					_ui.curControl.GetRefFromId(16+i).setVisable(true);
				} else {
					_ui.curControl.GetRefFromId(16+i).setVisable(false);
				}
			} else {
				_ui.curControl.GetRefFromId(16+i).setVisable(false);
				_ui.curControl.GetRefFromId(4+i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) (4+i),(byte) -1);
				_ui.curControl.GetRefFromId(4+i).GetUiFrontData().SelectedIFrame.setSpriteAction((byte) (4+i),(byte) -1);
				_ui.curControl.GetRefFromId(8+i).GetUiFrontData().Content = "";
			}
		}
	}

	public void setMsgBox(String msg) {
		this.boxTip = msg;
		// The frame is built only on the first call. Every call restarts action 9 and resets isTip
		// to 0.
		if (_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame == null) {
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui
					.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
					.setSprite(257, false,
							(byte) -2);
		}
		_ui
				.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
				.setSpriteAction((byte) 9, (byte) -2);
		isTip = 0;
	}

	public void setMsgConfirm(String msg, String title) {
		_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = title;
		_ui.curControl.GetRefFromId(4).GetUiFrontData().Content = msg;
	}

	

}
