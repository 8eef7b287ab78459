package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {

	private RENBEVOManager _ui = RENBEVOManager.getInstance();
	private CWACommon _game;
	private GamePlayer _gameplayer;
	protected boolean flash;
	protected int expIndex;
	String exChange[];

	int temp_index;
	public int _ui_index_1;
	public int _ui_index_2;
	public int _ui_index_3;
	public int _ui_index_4;
	protected int _ui_layer;// UI的层次管理
	protected int learnSkill[];

	// 初始化选择道具
	public void initChoiceItem() {
		// Layer 2 marks this screen as opened from the pet settings, and those screens are closed
		// after it is shown.
		_ui_layer = 2;
		_ui_index_3 = 0;
		temp_index = 0;
		this._ui.show("/data/ui/choice.ui", 257, this);
		this._ui.close("/data/ui/petsetting.ui");
		this._ui.close("/data/ui/petstate.ui");
		this._ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "道具";
		this._ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "数量";
		// The world view uses buttons 59 and 60, and any other game state uses buttons 5 and 6.
		// Only the visible button gets the "使用" label.
		if ((this._game instanceof GameWorld)) {
			this._ui.curControl.GetRefFromId(5).setVisable(false);
			this._ui.curControl.GetRefFromId(6).setVisable(false);
			this._ui.curControl.GetRefFromId(59).setVisable(true);
			this._ui.curControl.GetRefFromId(60).setVisable(true);
			this._ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "使用";
		} else {
			this._ui.curControl.GetRefFromId(5).setVisable(true);
			this._ui.curControl.GetRefFromId(6).setVisable(true);
			this._ui.curControl.GetRefFromId(59).setVisable(false);
			this._ui.curControl.GetRefFromId(60).setVisable(false);
			this._ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		}
		setChoiceItem();
		flash = true;
	}

	// 初始化游戏记录
	public void initCourse() {
		this._ui.show("/data/ui/record.ui", 257, this);
		this._ui.close("/data/ui/gamemenu.ui");
		// Owned pets are the pets carried plus those in the bank.
		this._ui.curControl.GetRefFromId(14).GetUiFrontData().Content = ""
				+ (this._gameplayer.pokPetSize + this._gameplayer.pokPetBank
						.size());
		this._ui.curControl.GetRefFromId(17).GetUiFrontData().Content = ""
				+ this._gameplayer.pokPetTypeNum;
		this._ui.curControl.GetRefFromId(20).GetUiFrontData().Content = ""
				+ this._gameplayer.pokPetRare;
		this._ui.curControl.GetRefFromId(26).GetUiFrontData().Content = ""
				+ this._gameplayer.pokPetGodz;
		int temp_gym = 0;
		// A badge counts toward the gym total only when its value for slot 0 is exactly 2.
		for (byte i = 0; i < this._gameplayer.pokBadge.length; i = (byte) (i + 1)) {
			if (this._gameplayer.getPokBadgeValue(i, (byte) 0) == 2) {
				temp_gym += 1;
			}
		}
		this._ui.curControl.GetRefFromId(29).GetUiFrontData().Content = ""
				+ temp_gym;
		// Play time is the saved total plus the current time minus the session start. For example,
		// 3600 + 500 - 200 = 3900. Only element 1 of the formatted result is shown.
		long time = GameManager.getInstance().totalGTime
				+ GameManager.getInstance().curGTime
				- GameManager.getInstance().startGTime;
		this._ui.curControl.GetRefFromId(31).GetUiFrontData().Content = GameWorld
				.getInstance().getTimeFormat(time)[1];
		_ui_index_2 = 0;
		_ui_index_1 = 0;
		_ui_layer = 0;
		flash = true;
	}

	// 初始化一般对话框 居中
	public void initDialog() {
		this._ui.show("/data/ui/dialog.ui", 257, this);
		this._ui.curControl.GetRefFromId(12).setVisable(false);
		this._ui.curControl.GetRefFromId(13).setVisable(false);
	}

	// 初始化一般对话框
	// 参数1: 对话框标题
	// 参数2: 对话框文字
	// 参数3：0：左边头像，1：右边头像，-1：居中
	// 参数4：头像索引，-1：不显示头像
	public void initDialog(String title, String text, int pos, int index) {
		this._ui.show("/data/ui/dialog.ui", 257, this);
		CWATools.getText(text, CWACommon.getFontHeight(),
				this._ui.curControl.GetRefFromId(14).GetWidth(),
				CWACommon.getFontSmall(), true, (byte) -1,
				this._game._ui.fonts);
		CWATools.PageLine(this._ui.curControl.GetRefFromId(14).GetHeight());
		this._ui.curControl.GetRefFromId(14).GetUiFrontData().Content = CWATools
				.getPageStr(1);
		// Position and portrait index are stored as bytes in GameWorld statics, so values outside
		// -128 to 127 wrap.
		GameWorld.headPos = (byte) pos;
		GameWorld.headIndex = (byte) index;
		this._ui.curControl.GetRefFromId(8).setVisable(false);
		this._ui.curControl.GetRefFromId(11).setVisable(false);
		this._ui.curControl.GetRefFromId(12).setVisable(true);
		this._ui.curControl.GetRefFromId(13).setVisable(true);
		// A pos of -1 hides both title fields, and the switch below matches no case, so the dialog
		// gets no portrait and no title.
		if (pos == -1) {
			this._ui.curControl.GetRefFromId(12).setVisable(false);
			this._ui.curControl.GetRefFromId(13).setVisable(false);
		}
		switch (pos) {
		case 0:// 左边头像
			if (index != -1) {
				// The portrait frame is built once, with sprite 323. Later calls reuse that frame
				// and only change its action.
				if (this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame == null) {
					this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame.Type = 3;
					this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame
							.setSprite(323, false, (byte) -2);
				}
				this._ui.curControl.GetRefFromId(11).setVisable(true);
				// The sprite action is pos * 2 + index. With index 3 it is action 3 on the left
				// and 5 on the right. An index of -1 skips the portrait entirely.
				this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame
						.setSpriteAction((byte) (pos * 2 + index), (byte) -2);
			}
			// A left portrait puts the title in field 12 and hides 13. A right portrait does the
			// opposite.
			this._ui.curControl.GetRefFromId(13).setVisable(false);
			this._ui.curControl.GetRefFromId(12).GetUiFrontData().Content = title;
			break;
		case 1:// 右边头像
			if (index != -1) {
				if (this._ui.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame == null) {
					this._ui.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					this._ui.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame.Type = 3;
					this._ui.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					this._ui.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame
							.setSprite(323, false, (byte) -2);
				}
				this._ui.curControl.GetRefFromId(8).setVisable(true);
				this._ui.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame
						.setSpriteAction((byte) (pos * 2 + index), (byte) -2);
			}
			this._ui.curControl.GetRefFromId(12).setVisable(false);
			this._ui.curControl.GetRefFromId(13).GetUiFrontData().Content = title;
		default:
			break;
		}
	}

	// 初始化宠物进化的画面
	public void initEvole() {
		_ui_layer = 2;
		_ui_index_3 = 0;
		this._ui.show("/data/ui/evolve.ui", 257, this);
		this._ui.close("/data/ui/petsetting.ui");
		this._ui.close("/data/ui/petstate.ui");
		if (this._ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame == null) {
			this._ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			this._ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
			this._ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.Type = 3;
		}
		this._ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame
				.setSprite(this._gameplayer.pokPet[_ui_index_1].sprIndex,
						false, (byte) -1);
		// The item id is column 20 of this pet's row plus 12, and it indexes table 3. If column 20
		// holds 5, the item is 17. The same id is shown beside the count the player owns and the
		// amount the pet needs from column 21, as in "3/10".
		short prop_pos = (short) (CWADataManager.getDataBase((byte) 0,
				(byte) this._gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 20) + 12);
		short prop_value = CWADataManager.getDataBase((byte) 0,
				(byte) this._gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 21);
		// Pet ids are cast to byte for the table lookup, so they must stay within 0 to 127 to
		// index the right row.
		this._ui.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon
				.STR(CWADataManager.getDataBase((byte) 0,
						(byte) this._gameplayer.pokPet[_ui_index_1].getPetId(),
						(byte) 0));
		this._ui.curControl.GetRefFromId(40).GetUiFrontData().Content = ""
				+ this._gameplayer.pokPet[_ui_index_1].getLevel();
		this._ui.curControl.GetRefFromId(45).GetUiFrontData().Content = CWACommon
				.STR(CWADataManager.getDataBase((byte) 3, prop_pos, (byte) 0));
		this._ui.curControl.GetRefFromId(46).GetUiFrontData().Content = this._gameplayer
				.getItemNum(prop_pos, (byte) 2)
				+ "/" + prop_value;
		// Column 19 gives the id of the preview pet. It is built at the current pet's level so
		// that both stat columns compare at the same level.
		short petId = CWADataManager.getDataBase((byte) 0,
				(byte) this._gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 19);
		GamePet p = new GamePet();
		p.init(petId, (byte) this._gameplayer.pokPet[_ui_index_1].getLevel(),
				(short) -1, (byte) -1, (short) -1, (byte) -1);

		// Ids 19 to 22 show the current pet's props 1 to 4, and ids 31 to 34 show the same props
		// for the preview pet.
		for (int i = 0; i < 4; i++) {
			this._ui.curControl.GetRefFromId(i + 19).GetUiFrontData().Content = ""
					+ this._gameplayer.pokPet[_ui_index_1].getProp((byte) (i + 1));
			this._ui.curControl.GetRefFromId(i + 31).GetUiFrontData().Content = ""
					+ p.getProp((byte) (i + 1));
		}
		flash = true;
	}

	// 初始化兑换
	public void initExchange() {
		closeWorldRun();
		this._ui.show("/data/ui/wharf2.ui", 257, this);
		((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = this._ui_index_4;

		_ui_layer = 0;
		this._ui.curControl.GetRefFromId(10).GetUiFrontData().Content = "便利店";
		this._ui.curControl.GetRefFromId(12).GetUiFrontData().Content = "进入";
		// Each exChange entry fills one slot from id 5 upward, so the array must be set and must
		// not be longer than the slots the layout has.
		for (int i = 0; i < exChange.length; i++)
			this._ui.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = exChange[i];
	}

	// 初始化游戏菜单
	public void initGameMenu() {
		String str[] = { "查看宠物", "背 包", "图 鉴" };
		closeWorldRun();
		this._ui.show("/data/ui/gamemenu.ui", 257, this);
		
		((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount=str.length;

		for (int i = 0; i < str.length; i++)
			this._ui.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = str[i];

		_ui_index_1 = 0;
		((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
		this._ui.curControl.GetRefFromId(18).GetUiFrontData().Content = ""
				+ this._gameplayer.getBadge();
		this._ui.curControl.GetRefFromId(19).GetUiFrontData().Content = ""
				+ this._gameplayer.getGold();
		_ui_layer = 0;

	}

	// 初始化游戏系统菜单
	public void initGameSystem() {
		this._ui.show("/data/ui/gamesystem.ui", 257, this);
		_ui_index_1 = 0;
		((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
		_ui_layer = 0;

	}

	// 初始化获得勋章的短信提示
	public void initGetBadge(int index) {
		this._ui.show("/data/ui/smsTip.ui", 257, this);
		if (this._ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame == null) {
			this._ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			this._ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame.Type = 2;
			this._ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame
					.setIndex(-1);
			this._ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame
					.setSprite(257, false, (byte) -1);
			// 勋章图片从46开始
			this._ui.curControl.GetRefFromId(6).GetUiFrontData().UnSelectedIFrame
					.setIndex(index + 46);
		}
		// The badge text is two string-table entries offset by index. With index 2 it reads
		// STR(189) followed by ":" and STR(197).
		this._ui.curControl.GetRefFromId(7).GetUiFrontData().Content = CWACommon
				.STR(187 + index) + ":" + CWACommon.STR(195 + index) + "";
		this._ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "点击此处继续";
	}

	// 初始化学习技能
	public void initLearnSkill() {
		this._ui.show("/data/ui/choiceskill.ui", 257, this);
		this._ui.close("/data/ui/levelUp.ui");
		_ui_index_1 = 0;
		temp_index = 0;
		_ui_layer = 0;
		((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = learnSkill.length;
		// 技能数>5，使用滚动条
		if (learnSkill.length > 5) {
			((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager
					.SetContentType(1);
		} else
			((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager
					.SetContentType(-1);
		if (this._ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame == null) {
			this._ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			this._ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.Type = 3;
			this._ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
			this._ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame
					.setSprite(257, false, (byte) -1);
		}
		this._ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame
				.setSpriteAction((byte) 11, (byte) -1);

		this._ui.curControl.GetRefFromId(6).setVisable(false);
		setLearnSkill();
		// The learning hint is shown only the first time, and the GameWorld flag suppresses it
		// afterwards.
		if (!GameWorld.isLearn) {
			boxItemTips("可以点击#2学习#0图标学习技能");
			GameWorld.isLearn = true;
		}
	}

	// 初始化升级界面
	public void initLevelUp() {
		// The four props are read before addLevel, so ids 19 to 22 show the old values and ids 31
		// to 34 show the new ones.
		GamePet p = (GamePet) GameBattle.battleExp.elementAt(expIndex);
		String[] nums = new String[4];
		for (int i = 0; i < 4; i++) {
			nums[i] = p.getProp((byte) (i + 1))+"";
		}
		// 升级
		p.addLevel();
		setMyBattleHp(p);
		this._ui.show("/data/ui/levelUp.ui", 257, this);
		for (int i = 0; i < 4; i++) {
			this._ui.curControl.GetRefFromId(i + 19).GetUiFrontData().Content = nums[i]
					+ "";
		}
		// A new skill is offered only while the pet has fewer than 5 usable skills and fewer than
		// level / 10 + 1. At level 25 the limit is 3, so a pet with 2 usable skills can learn one
		// more.
		if (p.canUseSkillNum() < 5
				&& p.canUseSkillNum() < p.getLevel() / 10 + 1) {
			// learnSkill is only assigned here. initLearnSkill reads its length, so it must run
			// after a level up that set it.
			learnSkill = p.canLearnSkill();
			this._ui.curControl.GetRefFromId(51).GetUiFrontData().Content = "可以学习新技能";
		} else {
			this._ui.curControl.GetRefFromId(51).GetUiFrontData().Content = "";
		}
		this._ui.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon
				.STR(CWADataManager.DataBase[0][p.getPetId()][0]);
		this._ui.curControl.GetRefFromId(40).GetUiFrontData().Content = p
				.getLevel() + "";
		if (this._ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame == null) {
			this._ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			this._ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.Type = 3;
			this._ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
			this._ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame
					.setSprite(p.sprIndex, false, (byte) -1);
		}
		for (int i = 0; i < 4; i++) {
			this._ui.curControl.GetRefFromId(i + 31).GetUiFrontData().Content = p
					.getProp((byte) (i + 1))
					+ "";
		}
	}

	public void initMenuAbout() {
		this._ui.show("/data/ui/help.ui", 257, this);
		this._ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "关 于";
		this._ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "游戏名:"
				+ "宠物王国6烈火#n开发商:示例软件#n"
				+ "客服电话:000-0000000#n游戏类型:动作格斗#n"
				+ "版本号:V1.0#n免责声明:本游戏的版权归示例软件所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，"
				+ "示例运营商对此不承担任何法律责任。";
		this._ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "游戏名:"
				+ "宠物精灵#n开发商:示例软件#n" + "客服电话:000-0000000#n游戏类型:动作格斗#n"
				+ "版本号:V1.0#n免责声明:本游戏的版权归示例软件所有，游戏中的文字、图片等内容均为游戏版权所有者的个人态度或立场，"
				+ "示例运营商对此不承担任何法律责任。";
		this._ui.curControl.GetRefFromId(6).setVisable(true);
		this._ui.curControl.GetRefFromId(7).setVisable(false);
		// The about page hides controls 9 to 14, and the settings page shows them again.
		for (int i = 9; i < 15; i++) {
			this._ui.curControl.GetRefFromId(i).setVisable(false);
		}
	}

	public void initMenuCartoon() {
		this._ui.show("/data/ui/menu1.ui", 336, this);
	}

	public void initMenuHelp() {
		this._ui.show("/data/ui/help1.ui", 257, this);
		_ui_index_1 = 0;
		this._ui.curControl.GetRefFromId(6).setVisable(true);
		this._ui.curControl.GetRefFromId(7).setVisable(false);
		setMenuHelp();
	}

	public void initMenuSetting() {
		this._ui.show("/data/ui/help.ui", 257, this);
		this._ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "设 置";
		this._ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "";
		this._ui.curControl.GetRefFromId(6).setVisable(false);
		this._ui.curControl.GetRefFromId(7).setVisable(true);
		for (int i = 9; i < 15; i++) {
			this._ui.curControl.GetRefFromId(i).setVisable(true);
		}
		// In the settings screen, _ui_index_1 holds the volume level rather than a list position.
		_ui_index_1 = GameManager.getInstance().volume;
		setMenuSetting();
	}

	public void initMenuStatic() {
		this._ui.show("/data/ui/menu.ui", 336, this);
	}

	public void initMount() {
		this._ui.show("/data/ui/ride.ui", 257, this);
		_ui_index_1 = 0;
		setMount();

	}

	public void initMsgTip() {
		this._ui.show("/data/ui/msgtip.ui", 257, this);

	}

	public void initMsgWarm() {
		this._ui.show("/data/ui/msgwarm.ui", 257, this);

	}

	// 初始化npc对战的界面
	public void initNpcEnemy(int type) {
		this._ui.show("/data/ui/npcEnemy.ui", 296, this);
		if (this._ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame == null) {
			this._ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			this._ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 2;
			this._ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
					.setSprite(296, false, (byte) 0);
			this._ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
		}
		this._ui.curControl.GetRefFromId(36).setVisable(false);
	}



}
