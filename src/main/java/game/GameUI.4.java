package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

import android.util.Log;

public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {

	private CWACommon _game;

	public int _ui_index_1;

	public int _ui_index_2;

	public int _ui_index_3;

	protected int _ui_layer;

	protected boolean flash;

	int temp_index;

	private GamePlayer _gameplayer;

	private RENBEVOManager _ui = RENBEVOManager.getInstance();

	private String[] optionUi;

	/******************************************** Option ********************************************/
	static String[] cityName = { "水木村", "碧水城", "原木城", "粘土城", "黑石城",
			"天 空", "远 古" };




	public void initOption(int id, int count, String[] option, String title) {

		closeWorldRun();
		_ui_index_1 = 0;

		_ui.show(optionUi[id], 257, this);

		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = count;

		// Each option layout places its labels differently: 12+i for id 0, 9+4i for id 1 (with the
		// title in 5), and 5+i for id 2. The option array must not outnumber the slots the layout
		// has.
		switch (id) {
		case 0:
			for (int i = 0; i < option.length; i++) {
				_ui.curControl.GetRefFromId(12 + i).GetUiFrontData().Content = option[i];
			}
			break;
		case 1:
			_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = title;
			for (int i = 0; i < option.length; i++) {
				_ui.curControl.GetRefFromId(9 + i * 4).GetUiFrontData().Content = option[i];
			}

			break;
		case 2:
			_ui.curControl.GetRefFromId(10).setVisable(false);
			_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "游戏";
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "确定";

			for (int i = 0; i < option.length; i++) {
				_ui.curControl.GetRefFromId(5 + i).GetUiFrontData().Content = option[i];
			}
			break;
		}

	}

	public void initOutPet() {
	}

	/******************************************** PetBall ********************************************/

	public void initPetBall() {
		_ui_layer = 0;

		_ui.show("/data/ui/choice.ui", 257, this);

		/* 精灵球---捕捉率 */
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "精灵球";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "捕获率";

		/* 使用---返回 */
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = "返回";

		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.pokBall.size();

		// Each ball slot uses icon id 54+i, name id 13+5i and rate id 14+5i. For example, the
		// second ball uses ids 55, 18 and 19.
		for (int i = 0; i < _gameplayer.pokBall.size(); i++) {
			int[] ball_id = (int[]) _gameplayer.pokBall.elementAt(i);


			// The icon frame is created once per slot and reused on later openings. Only its index
			// is updated for the current ball.
			if (_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte) -1);
			}
			_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame
					.setIndex(CWADataManager.DataBase[4][ball_id[0]][1]);

			_ui.curControl.GetRefFromId(13 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][ball_id[0]][0]);
			// The cast means this screen may only be opened while _game is a GameBattle. From any
			// other state it throws ClassCastException.
			_ui.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = ((GameBattle) _game).calSeizeRate(ball_id[0], 0) + "%";

		}

		_ui.curControl.GetRefFromId(59).setVisable(false);
		_ui.curControl.GetRefFromId(60).setVisable(false);

		setPetBall();

	}

	/******************************************** PetBank ********************************************/

	public void initPetBank() {
		_ui.show("/data/ui/petstate.ui", 257, this);
		_ui_layer = 0;

		// More than 6 banked pets switch the list to content type 1, and otherwise -1.
		if (_gameplayer.pokPetBank.size() > 6) {
			((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		} else {
			((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(-1);
		}

		_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = "宠物银行";
		_ui.curControl.GetRefFromId(75).setVisable(false);
		_ui.curControl.GetRefFromId(76).setVisable(false);

		setPetBank();

	}

	/******************************************** PetMap ********************************************/

	public void initPetMap() {
		_ui.show("/data/ui/petmap.ui", 257, this);
		// The record screen is closed only after the map screen is shown.
		_ui.close("/data/ui/record.ui");
		_ui_index_1 = 0;
		_ui_index_2 = 0;
		temp_index = 0;

		_ui_layer = 0;
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);

		setPetMap();
		flash = true;

	}

	/********************************************* Quest **********************************************/

	public void initQuest() {
		_ui.show("/data/ui/task.ui", 257, this);
		_ui.close("/data/ui/gamemenu.ui");

		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).LeftRightManager.CurrentPos = _ui_index_1;

		_ui_index_2 = 0;
		_ui_index_3 = 0;
		temp_index = 0;

		setLrQuest(0);
		setDuQuest();
	}

	/********************************************* Shop **********************************************/

	public void initShop() {
		closeWorldRun();
		_ui.show("/data/ui/shop.ui", 257, this);
		_ui_index_1 = 0;
	}

	public void initShopBuy(int id, byte state) {
		_ui.show("/data/ui/shopbuy.ui", 257, this);
		_ui_index_1 = 0;
		temp_index = 0;

		_ui_layer = 0;
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = CWADataManager.DataBase[id].length;
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);

		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "购 买";

		if (_game instanceof GameWorld) {
			_ui.curControl.GetRefFromId(57).setVisable(true);
			_ui.curControl.GetRefFromId(58).setVisable(true);
			_ui.curControl.GetRefFromId(57).GetUiFrontData().Content = "购买";
			_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "返回";

			_ui.curControl.GetRefFromId(39).setVisable(false);
			_ui.curControl.GetRefFromId(40).setVisable(false);
		} else if (_game instanceof GameBattle) {
			_ui.curControl.GetRefFromId(57).setVisable(true);
			_ui.curControl.GetRefFromId(58).setVisable(true);
			_ui.curControl.GetRefFromId(39).setVisable(false);
			_ui.curControl.GetRefFromId(40).setVisable(false);
			_ui.curControl.GetRefFromId(57).GetUiFrontData().Content = "购买";
			_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "返回";

		}

		setShopBuy(id, state);

	}

	public void initShopSale() {

		_ui.show("/data/ui/shopbuy.ui", 257, this);
		_ui_index_1 = 0;
		_ui_layer = 0;

		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "卖 出";
		_ui.curControl.GetRefFromId(39).GetUiFrontData().Content = "";
		_ui.curControl.GetRefFromId(40).GetUiFrontData().Content = "";

		_ui.curControl.GetRefFromId(57).GetUiFrontData().Content = "卖出";
		_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "返回";

		// The sale array is gathered before setShopSale fills the screen from it.
		_gameplayer.getSaleArr();

		setShopSale(false);
	}

	/******************************************** Skill ********************************************/

	public void initSkill() {

		_ui_layer = 2;
		_ui_index_3 = 0;

		_ui.show("/data/ui/skill.ui", 257, this);
		_ui.close("/data/ui/petsetting.ui");
		_ui.close("/data/ui/petstate.ui");

		// _ui_index_1 must already hold a valid index into pokPet for the chosen pet.
		_ui.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(_gameplayer.pokPet[_ui_index_1].getPetData((byte) 0));
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = "" + _gameplayer.pokPet[_ui_index_1].getLevel();
		// A frame left from an earlier opening is released before the new sprite is set. Otherwise
		// one is created with type 3.
		if (_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame != null) {
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.release();
		} else {
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.Type = 3;
		}

		_ui.curControl.GetRefFromId(16).GetUiFrontData().UnSelectedIFrame.setSprite(
				_gameplayer.pokPet[_ui_index_1].sprIndex, false, (byte) -1);

		int canUseSkillNum = _gameplayer.pokPet[_ui_index_1].canUseSkillNum();

		// Only usable skills get names, in ids 18 onward. Labels past canUseSkillNum keep whatever
		// they held.
		for (int k = 0; k < canUseSkillNum; k++) {
			_ui.curControl.GetRefFromId(18 + k).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][_gameplayer.pokPet[_ui_index_1]
					.getSkill(k)][1]);
		}

		setSkillDes();

		flash = true;
	}

	/******************************************** SMS ********************************************/

	public void initSmsBadge() {
		_ui_layer = 0;
		// The purchase type codes used by these screens are 0 for the check, 1 for the ball, 2 for
		// gold and 4 for the badge. Each screen resets the state to 0 before showing.
		_game.setSmsType((byte) 4);
		_game.setSmsState((byte) 0);
		initSmsInfo();
		setSmsInfo(CWACommon.STR(603), "购买徽章");
	}

	public void initSmsBall() {
		_ui_layer = 0;
		_game.setSmsType((byte) 1);
		_game.setSmsState((byte) 0);
		initSmsInfo();
		setSmsInfo(CWACommon.STR(600), "购买必中球");
	}

	public void initSmsCheck(int cmd) {
		closeWorldRun();

		_game.setSmsType((byte) 0);
		_game.setSmsState((byte) 0);

		initSmsInfo();
		setSmsInfo(CWACommon.STR(599), "正版验证");

	}

	public void initSmsGold() {
		_ui_layer = 0;
		_game.setSmsType((byte) 2);
		_game.setSmsState((byte) 0);
		initSmsInfo();
		setSmsInfo(CWACommon.STR(601), "购买金币");
	}

	/**
	 * Inside GameWorld the buttons at ids 6 and 7 are used. Elsewhere they are hidden and ids 10
	 * and 11 carry "确定"/"返回".
	 */
	public void initSmsInfo() {
		_ui.show("/data/ui/smsInfo.ui", 257, this);
		if (_game instanceof GameWorld) {
			_ui.curControl.GetRefFromId(6).setVisable(true);
			_ui.curControl.GetRefFromId(7).setVisable(true);
			_ui.curControl.GetRefFromId(10).setVisable(false);
			_ui.curControl.GetRefFromId(11).setVisable(false);
		} else {
			_ui.curControl.GetRefFromId(6).setVisable(false);
			_ui.curControl.GetRefFromId(7).setVisable(false);
			_ui.curControl.GetRefFromId(10).setVisable(true);
			_ui.curControl.GetRefFromId(11).setVisable(true);
			_ui.curControl.GetRefFromId(10).GetUiFrontData().Content = "确定";
			_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "返回";
		}
	}
protected int[]learnSkill;
	public void initSmsLearnSkill() {
		_ui.show("/data/ui/choiceskill.ui", 257, this);
		_ui.close("/data/ui/levelUp.ui");
		_ui_index_1 = 0;
		temp_index = 0;
		_ui_layer = 3;
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = learnSkill.length;
		
		// More than 5 learnable skills switch the list to content type 1, and 5 or fewer use -1.
		if (learnSkill.length > 5) {
			((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		} else {

			((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(-1);
		}

		if (_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame == null) {
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSprite(257, false, (byte) -1);
		}

		_ui.curControl.GetRefFromId(5).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 11, (byte) -1);

		_ui.curControl.GetRefFromId(6).setVisable(false);

		setLearnSkill();

	}

	public void initSmsLevel() {
		_ui_layer = 0;
		boxItemTips("背包宠物都升了5级");
	}
protected int expIndex;
	/**
	 * Shows the stats screen for the pet at expIndex in GameWorld.VectorlvUp: previous stats go to
	 * ids 19-22, current stats to ids 31-34, name to 38 and level to 40.
	 */
	public void initSmsLevelUp() {
		_ui_layer = 2;
		GamePet p = (GamePet) GameWorld.VectorlvUp.elementAt(expIndex);
		_ui.show("/data/ui/levelUp.ui", 257,
				this);
		for (int k = 0; k < 4; k++) {
			_ui.curControl.GetRefFromId(19 + k).GetUiFrontData().Content = ""
					+ (int) p.getPreProp((byte) (k + 1 - 1));
		}

		// A new skill is offered only while the pet has fewer than 5 usable skills and fewer than
		// level/10 + 1. For example, a level 23 pet may use up to 3 skills, so with 2 it gets the
		// prompt.
		if (p.canUseSkillNum() < 5
				&& p.canUseSkillNum() < (p.getLevel() / 10 + 1)) {
			// This is the only place learnSkill is filled. initSmsLearnSkill reads
			// learnSkill.length, so it must follow a level-up screen that reached this branch.
			learnSkill = p.canLearnSkill();
			_ui.curControl.GetRefFromId(51).GetUiFrontData().Content = "点击此处学习新技能";
		} else {
			_ui.curControl.GetRefFromId(51).GetUiFrontData().Content = "";
		}
		_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = CWACommon
				.STR(CWADataManager.DataBase[0][p.getPetId()][0]);
		_ui.curControl.GetRefFromId(40).GetUiFrontData().Content = "" + p.getLevel();

		if (_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame == null) {
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(10).GetUiFrontData().UnSelectedIFrame.setSprite(p.sprIndex, false, (byte) -1);
		}

		for (int k = 0; k < 4; k++) {
			_ui.curControl.GetRefFromId(31 + k).GetUiFrontData().Content = ""
					+ (int) p.getProp((byte) (k + 1));
		}
	}
	public void initSmsTip() {
		// The tip screen is shown only if it is not already open, so repeated calls do not stack
		// copies. Ids 6-8 are hidden on every call.
		if (!_ui.isContain("/data/ui/smsTip.ui")) {
			_ui.show("/data/ui/smsTip.ui", 257, this);
		}
		for (int i = 0; i < 3; i++) {
			_ui.curControl.GetRefFromId(6 + i).setVisable(false);
		}
	}

	/******************************************** Other ********************************************/

	public void initTaskOption(int[] type, int[] id, String[] count,
			String[] dec) {
		_ui_index_1 = 0;
		_ui.show("/data/ui/taskOption.ui", 257, this);
		for (int i = 0; i < dec.length; i++) {
			_ui.curControl.GetRefFromId(17 + i).GetUiFrontData().Content = dec[i];
		}

		for (int i = 0; i < type.length; i++) {
			// Row i uses icon id 13+2i and count id 14+2i. The frame is built only when the slot
			// has none, so a reused slot keeps the sprite picked on its first build. That is
			// sprite 257 for types 3 and 4, and 258 for all others.
			if (_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame.Type = 2;

				if (type[i] >= 3 && type[i] < 5) {
					_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame.setIndex(-1);
					_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame.setSprite(257, false, (byte) 0);
				} else {

					_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte) 0);
				}

			}

			switch (type[i]) {
			case 0:
				_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[4][id[i]][1]);
				_ui.curControl.GetRefFromId(14 + i * 2).GetUiFrontData().Content = count[i];
				break;
			case 1:
				_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][id[i]][1]);
				_ui.curControl.GetRefFromId(14 + i * 2).GetUiFrontData().Content = count[i];
				break;
			case 2:
				_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[5][id[i]][1]);
				_ui.curControl.GetRefFromId(14 + i * 2).GetUiFrontData().Content = count[i];
				break;
			case 3:
				_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame.setIndex(84);
				_ui.curControl.GetRefFromId(14 + i * 2).GetUiFrontData().Content = count[i];
				break;
			case 4:
				_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame.setIndex(83);
				_ui.curControl.GetRefFromId(14 + i * 2).GetUiFrontData().Content = count[i];
				break;
			// Type 6 writes into id 19, the same label as dec[2] in the loop above, so it replaces
			// that text. Types not listed here leave the icon index as first set.
			case 6:
				_ui.curControl.GetRefFromId(19).GetUiFrontData().Content = "#2"
						+ CWACommon.STR(CWADataManager.getDataBase((byte) 0, (short) id[i],
								(byte) 0)) + " #0" + count[i];
				break;
			}
		}

	}

	public void initTransmit() {
		_ui.show("/data/ui/transmit.ui", 257, this);
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = cityName.length;
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		setTransmit();
	}

	private byte wharfType;

	private byte whereWharf;

	public short[][] wharfS;

	/**
	 * turn selects the row of wharfS to list, and type picks the layout. Only types 0 and 1 show a
	 * screen.
	 */
	public void initWharf(byte turn, int type, int id) {
		_ui_index_2 = 0;
		whereWharf = turn;
		wharfType = (byte) type;
		Log.e("", "这个。。wharfType是" + type);
		switch (type) {
		case 0:
			_ui.show("/data/ui/wharf1.ui", 257, this);
			_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = CWACommon.STR(id);
			for (int i = 0; i < wharfS[turn].length; i++) {
				_ui.curControl.GetRefFromId(5 + i).GetUiFrontData().Content = CWACommon.STR(wharfS[turn][i]);
			}

			break;
		case 1:
			_ui.show("/data/ui/wharf2.ui", 257, this);
			_ui.curControl.GetRefFromId(10).GetUiFrontData().Content = CWACommon.STR(id);
			for (int i = 0; i < wharfS[turn].length; i++) {

				_ui.curControl.GetRefFromId(5 + i).GetUiFrontData().Content = CWACommon.STR(wharfS[turn][i]);

			}
			break;
		}
		// The "不出航" label goes in the slot right after the destinations. With 2 destinations in
		// ids 5 and 6, it lands in id 7.
		_ui.curControl.GetRefFromId(wharfS[turn].length+5).GetUiFrontData().Content="不出航";

	}
}
