package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOManager;

import android.util.Log;

/**
 * Routes each UI command to a handler chosen by the game state of _game. It only handles a
 * GameWorld or a GameBattle; any other _game, or a state not listed, leaves every index untouched.
 */
public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener

{
	private static GameUI _instance;
	private CWACommon _game;
	private RENBEVOManager _ui = RENBEVOManager.getInstance();
	public int _ui_index_1;
	public int _ui_index_2;
	public int _ui_index_3;
	public int _ui_index_4;
	public int _ui_index_0;
	protected int _ui_layer;
	protected boolean flash;
	protected int expIndex;
	protected int count;
	protected int itemIndex;
	protected byte skillIndex;
	int x, y;
	int[] eventInfo;

	/**
	 * A -1 in a slot means no press. The handlers take index 1 as a pick only when index 1 is not
	 * -1 and index 3 is -1.
	 */
	int[] pointPressInfo = { -1, -1, -1, -1 };

	@Override
	public void commandPerformed(int[] eventInfo1, int[] eventInfo2,
			int[] pointPress) {
		// These fields keep references to the caller's arrays, so later changes the caller makes
		// to them show here.
		eventInfo = eventInfo2;
		pointPressInfo = pointPress;
		if (_game instanceof GameWorld) {
			// The same number means a different screen in each switch: 3 is the sale screen in the
			// world but the skill list in battle.
			switch (((GameWorld) _game).gamestate) {
			case 1:
				disposeShop(eventInfo2, pointPress);
				break;
			case 2:
			case 26:
			case 32:
				disposeShopBuy(eventInfo2, pointPress);
				break;
			case 3:
				disposeShopSale(eventInfo2, pointPress);
				break;
			case 6:
				for (int i = 0; i < eventInfo2.length; i++) {
					Log.e("", "eventInfo[i]" + eventInfo2[i]);
				}
				for (int i = 0; i < pointPress.length; i++) {
					Log.e("", "pointPressInfo[i]" + pointPress[i]);
				}
				disposeGameMenu(eventInfo2, pointPress);
				break;
			case 7:
				disposeCheckPet(eventInfo2, pointPress);
				break;
			case 8:
				disposeBag(eventInfo2, pointPress);
				break;
			case 9:
				disposeCourse(eventInfo2, pointPress);
				break;
			case 10:
				disposeQuest(eventInfo2, pointPress);
				break;
			case 11:
				disposePetMap(eventInfo2, pointPress);
				break;
			case 12:
				disposeBadge(eventInfo2, pointPress);
				break;
			case 13:
				// Layer 0 stores the pick in index 1, and every other layer stores it in index 2.
				if (_ui_layer == 0) {
					if (eventInfo2[0] >= 0) {
						_ui_index_1 = eventInfo2[0];
					}
					if (pointPress[3] == -1 && pointPress[1] != -1) {
						_ui_index_1 = pointPress[1];
					}
				} else {
					if (eventInfo2[0] >= 0) {
						_ui_index_2 = eventInfo2[0];
					}
					if (pointPress[3] == -1 && pointPress[1] != -1) {
						_ui_index_2 = pointPress[1];
					}
				}
				break;
			case 14:
				disposeBodyShop(eventInfo2, pointPress);
				break;
			case 15:
				disposePetBank(eventInfo2, pointPress);
				break;
			case 16:
				disposeBankNpc(eventInfo2, pointPress);
				break;
			case 17:
			case 18:
			case 19:
				disposeWorldPet(eventInfo2, pointPress);
				break;
			case 20:
				_ui_index_2 = eventInfo2[1];
				_ui_index_2 = pointPress[1];
				break;
			case 21:
				_ui_index_1 = pointPress[1];
				// The menu setting is applied only for a finished press (slot 3 is -1), not for a
				// move.
				if (_ui_index_1 != -1 && pointPress[3] == -1) {
					setMenuSetting();
				}
				break;
			case 24:
				disposeWorldTransmit(eventInfo2, pointPress);
				break;
			case 25:
				disposeSmsLearnSkill(eventInfo2, pointPress);
				break;
			case 5:
				disposeMount(eventInfo2, pointPress);
				break;
			case 27:
				_ui_index_4 = eventInfo2[0];
				break;
			case 28:
				disposWharf(eventInfo2, pointPress);
				break;
			case 33:
				_ui_index_2 = pointPress[1];
				break;
			}
		} else if (_game instanceof GameBattle) {
			switch (((GameBattle) _game).gamestate) {
			case 20:
				disposebattleSel(eventInfo2, pointPress);
				break;
			case 3:
				disposebattleskill(eventInfo2, pointPress);
				break;
			case 4:
				disposebattleItem(eventInfo2, pointPress);
				break;
			case 5:
				disposeCheckPet(eventInfo2, pointPress);

				break;
			case 16:
				disposeBattlePetItem(eventInfo2, pointPress);
				break;
			case 11:
				disposeShopBuy(eventInfo2, pointPress);
				break;
			case 21:
				disposebattlePetBall(eventInfo2, pointPress);
				break;
			case 23:
				disposeLearnSkill(eventInfo2, pointPress);
				break;
			}
		}

	}

	public void delete() {
		// Clears the singleton and the player reference; _game is left as it is.
		_instance = null;
		_gameplayer = null;
	}

	public void disposeBattleWin(int[] eventInfo2, int[] pointPressInfo) {

	}

	private GamePlayer _gameplayer;

	private int dbType;
	private byte pokType;

	public void disposWharf(int[] eventInfo, int[] pointPressInfo) {
		_ui_index_2 = eventInfo[0];
	}

	public void disposeBankNpc(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_1 = eventInfo[0];
		}
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			_ui_index_1 = pointPressInfo[1];
		}
	}

	public void disposeBattlePetItem(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_2 = eventInfo[0];
			setCheckPet(_ui_index_2);
		}
	}

	public void disposeWorldTransmit(int[] eventInfo, int[] pointPressInfo) {
		_ui_index_2 = eventInfo[0];
	}

	public void disposeSmsLearnSkill(int[] eventInfo, int[] pointPressInfo) {
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			if (_ui_layer == 3) {
				_ui_index_1 = pointPressInfo[1];
				setLearnSkill();
			}

		}
	}

	public void disposeLearnSkill(int[] eventInfo, int[] pointPressInfo) {
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			if (_ui_layer == 0) {
				_ui_index_1 = pointPressInfo[1];
				setLearnSkill();
			}

		}
	}

	public void disposeShop(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_1 = eventInfo[0];
		}
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			_ui_index_1 = pointPressInfo[1];
		}
	}

	public void disposeBadge(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[1] >= 0) {
			_ui_index_1 = eventInfo[1];
		}
		if (pointPressInfo[1] != -1 && pointPressInfo[3] == -1) {
			_ui_index_1 = pointPressInfo[1];
			setBadage();
		}
	}

	public void disposePetMap(int[] eventInfo, int[] pointPressInfo) {
		_ui_index_2 = eventInfo[0];
		_ui_index_1 = eventInfo[1];
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			// A -1 event in slot 0 means the press belongs to the list kept in index 1, so the map
			// is reset and rebuilt. Otherwise the press goes to index 2.
			if (eventInfo[0] == -1) {
				_ui_index_1 = pointPressInfo[1];
				resetMap();
				setPetMap();
			} else if (eventInfo[1] == -1) {
				_ui_index_2 = pointPressInfo[1];
			}

		}
	}

	public void disposeQuest(int[] eventInfo, int[] pointPressInfo) {
		// Slot 1 picks the tab. Tab 0 stores the row in index 2, tab 1 stores it in index 3, and
		// tab 2 keeps no row.
		_ui_index_1 = eventInfo[1];
		switch (_ui_index_1) {
		case 0:
			_ui_index_2 = eventInfo[0];
			break;
		case 1:
			_ui_index_3 = eventInfo[0];
			break;
		case 2:
			break;
		}
	}

	public void disposeCheckPet(int[] eventInfo, int[] pointPressInfo) {

		if (_ui_layer == 0) {
			if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
				_ui_index_1 = pointPressInfo[1];
				setCheckPet(_ui_index_1);
			}
			// The event check runs after the press check, so when both are present the event index
			// wins and setCheckPet can run twice.
			if (eventInfo[0] >= 0) {
				_ui_index_1 = eventInfo[0];
				setCheckPet(_ui_index_1);
			}
		} else if (_ui_layer == 1) {
			if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
				_ui_index_2 = pointPressInfo[1];
			}
			if (eventInfo[0] >= 0) {
				_ui_index_2 = eventInfo[0];
			}
		} else if (_ui_layer == 2) {
			if (eventInfo[0] >= 0) {
				_ui_index_3 = eventInfo[0];
				switch (_ui_index_2) {
				case 0:
					setChoiceItem();
					break;
				case 1:
					break;
				case 2:
					setChoiceEquip();
					break;
				case 3:
					break;
				case 4:
					break;
				case 5:
					break;
				case 6:
					break;
				}
			}
			if (_ui_index_2 == 0 || _ui_index_2 == 2) { // 1,3,5 在该状态不能点击
				if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
					_ui_index_3 = pointPressInfo[1];
					if (_ui_index_2 == 0) {
						setChoiceItem();
					} else if (_ui_index_2 == 2) {
						setChoiceEquip();
					}
				}
			} else if (_ui_index_2 == 4) {
				_ui_index_3 = pointPressInfo[1];
				setSkillDes();
			}
		}
	}

	public void disposeBag(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_2 = eventInfo[0];
		}
		if (eventInfo[1] >= 0) {
			_ui_index_1 = eventInfo[1];
		}

		// The bag view is refreshed on every event, even when neither index changed.
		setBagItem(3);
	}

	public void disposeBodyShop(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_2 = eventInfo[0];
		}
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			_ui_index_2 = pointPressInfo[1];
			setBodyShop();
		}
	}

	public void disposePetBank(int[] eventInfo, int[] pointPressInfo) {
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			_ui_index_2 = pointPressInfo[1];
			setPetBank();
		}
		// As with a press, a valid event also refreshes the bank; the event runs last, so it wins.
		if (eventInfo[0] >= 0) {
			_ui_index_2 = eventInfo[0];
			setPetBank();
		}
	}

	public void disposeShopBuy(int[] eventInfo, int[] pointPressInfo) {
		// On layer 0 the event index is always taken. A press replaces it, and triggers the buy,
		// only when slot 1 of the event is -1 and the press is finished.
		if (_ui_layer == 0) {
			_ui_index_1 = eventInfo[0];
			if (eventInfo[1] != -1 || pointPressInfo[3] != -1
					|| pointPressInfo[1] == -1) {

			} else {
				_ui_index_1 = pointPressInfo[1];
				setShopBuy(dbType, pokType);
			}
		} else {
			_ui_index_3 = eventInfo[0];
			// Layer 1 keeps only the press index, and layer 2 keeps only the event index.
			if (_ui_layer == 1) {
				_ui_index_3 = pointPressInfo[1];

			} else if (_ui_layer == 2) {
				_ui_index_3 = eventInfo[0];
			}
		}
	}

	public void disposeShopSale(int[] eventInfo, int[] pointPressInfo) {
		if (_ui_layer == 0) {
			if (eventInfo[0] >= 0) {
				_ui_index_1 = eventInfo[0];
				setShopSale(false);
			}
			if (eventInfo[1] != -1 || pointPressInfo[3] != -1
					|| pointPressInfo[1] == -1) {

			} else {
				_ui_index_1 = pointPressInfo[1];
				setShopSale(false);
			}
		} else {
			_ui_index_3 = eventInfo[0];
			if (_ui_layer == 1) {
				_ui_index_3 = pointPressInfo[1];

			} else if (_ui_layer == 2) {
				_ui_index_3 = eventInfo[0];
			}
		}
	}

	public void disposeCourse(int[] eventInfo, int[] pointPressInfo) {
		_ui_index_2 = eventInfo[0];
		_ui_index_2 = pointPressInfo[1];
	}

	public void disposeMount(int[] eventInfo, int[] pointPressInfo) {
		_ui_index_1 = eventInfo[1];
		// Only the press index decides the result, and setMount is skipped when it is -1.
		_ui_index_1 = pointPressInfo[1];
		if (_ui_index_1 != -1) {
			setMount();
		}
	}

	public void disposeGameMenu(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_1 = eventInfo[0];
		}
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			_ui_index_1 = pointPressInfo[1];
		}
	}

	public void disposebattleSel(int[] eventInfo, int[] pointPressInfo) {
		if (pointPressInfo[1] != -1) {
			_ui_index_0 = pointPressInfo[1];
		}
	}

	public void disposebattleItem(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_1 = eventInfo[0];
		}
		if (_ui_index_1 != -1) {
			setChoiceItem();
		}
	}

	public void disposebattlePetBall(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_1 = eventInfo[0];
		}
		if (pointPressInfo[1] != -1) {
			_ui_index_1 = pointPressInfo[1];
			setPetBall();
		}
	}

	public void disposebattleskill(int[] eventInfo, int[] pointPressInfo) {
		// Narrowed to byte, so only the low eight bits of the index are kept.
		skillIndex = (byte) eventInfo[0];
		if (pointPressInfo[1] != -1) {
			skillIndex = (byte) pointPressInfo[1];
		}
	}

	public void disposeWorldPet(int[] eventInfo, int[] pointPressInfo) {
		_ui_index_2 = eventInfo[0];
	}

	/**
	 * Returns the free slot from canAddPet. On 0 the pet goes to the pok list, on 1 to the bank,
	 * and on any other value nothing is added.
	 */
	public byte hatchPet(int id) {
		int random[][] = { { 60, 20, 0 }, { 75, 50, 20, 0 } };
		int outBtwo = 2;
		int outBthree = -1;
		// Only rows whose column 4 is 5 and whose column 3 is 2 or 3 take the random path. For
		// those, outBthree first picks the row of random and later becomes the value passed on.
		if (CWADataManager.DataBase[0][id][4] == 5) {
			if (CWADataManager.DataBase[0][id][3] == 2) {
				outBtwo = 2;
				outBthree = 1;

			} else if (CWADataManager.DataBase[0][id][3] == 3) {
				outBtwo = 3;
				outBthree = 0;
			}
		}
		// Column 1 is scaled by ten to index DataBase[1]; for example, 3 gives row 30.
		int level = CWADataManager.DataBase[0][id][1] * 10;

		byte monsterBall = 1;
		short heXinBall = CWADataManager.DataBase[1][level][5];
		byte freePokSite = _gameplayer.canAddPet();

		// Fixed path: no random table applies, so the pet is added without a roll and the method
		// returns at once.
		if (outBthree == -1) {
			if (freePokSite == 0) {
				_gameplayer.addPokPet(id, 5, (short) -1,
						(byte) 2, (short) outBthree,
						(byte) -1, new int[] { monsterBall, level,
								heXinBall });

			} else if (freePokSite == 1) {
				int dkx = CWATools.getRandom(CWADataManager.DataBase[0][id][3],
						CWADataManager.DataBase[0][id][3]);
				_gameplayer.addBankPet(id, 5, (short) -1,
						(byte) 2, (byte) dkx, (byte) -1,
						GamePet.getHpProp(id, 5, dkx),
						0, (short) -1, new int[] { monsterBall, level,
								heXinBall });
			}
			return freePokSite;
		}
		// Picks an entry of the chosen random row against a roll out of 100. The cast keeps it in
		// byte range.
		int index = (byte) (CWATools.getRandomIndex(random[outBthree],
				CWATools.getRandom(100)));
		// The value passed on is the base plus that index; for example, base 2 with index 1 gives
		// 3.
		outBthree = (byte) (outBtwo + index);

		if (freePokSite == 0) {
			_gameplayer.addPokPet(id, 5, (short) -1,
					(byte) 2, (short) outBthree,
					(byte) -1,
					new int[] { monsterBall, level, heXinBall });

		} else if (freePokSite == 1) {
			_gameplayer.addBankPet(id, 5, (short) -1,
					(byte) 2, (byte) outBthree,
					(byte) -1,
					GamePet.getHpProp(id, 5,
							(byte) outBthree), 0, (short) -1, new int[] {
							monsterBall, level, heXinBall });

		}
		return freePokSite;
	}

	public void hideMsgTip() {

		_ui.curControl.GetRefFromId(3).setVisable(false);
		_ui.curControl.GetRefFromId(4).setVisable(false);
	}

	public void initCheckPet() {
		_ui_index_1 = 0;
		resetCheckPet(_ui_index_2);

	}

	public void initChoiceEquip() {
		_ui_layer = 2;
		_ui_index_3 = 0;
		// Shows choice.ui before closing the two pet screens. The lookups below then go through
		// curControl.
		_ui.show("/data/ui/choice.ui", 257, this);
		_ui.close("/data/ui/petsetting.ui");
		_ui.close("/data/ui/petstate.ui");
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "饰品";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "状态";
		// The world uses buttons 59 and 60, and battle uses buttons 5 and 6; the other pair is
		// hidden.
		if (_game instanceof GameWorld) {
			_ui.curControl.GetRefFromId(5).setVisable(false);
			_ui.curControl.GetRefFromId(6).setVisable(false);
			_ui.curControl.GetRefFromId(59).setVisable(true);
			_ui.curControl.GetRefFromId(60).setVisable(true);
			_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "携带";
		} else {
			_ui.curControl.GetRefFromId(5).setVisable(true);
			_ui.curControl.GetRefFromId(6).setVisable(true);
			_ui.curControl.GetRefFromId(59).setVisable(false);
			_ui.curControl.GetRefFromId(60).setVisable(false);
			_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "携带";
		}
		setChoiceEquip();

		flash = true;
	}

	public void initBuyEgg() {
		_ui_index_1 = 0;
		closeWorldRun();
		_ui.show("/data/ui/shopbuy.ui", 257, this);
		_ui_index_1 = 0;
		_ui_layer = 0;
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 1;
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
				.SetContentType(0);
		_ui.curControl.GetRefFromId(41).setVisable(false);
		_ui.curControl.GetRefFromId(43).setVisable(false);
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "购 买";
		_ui.curControl.GetRefFromId(57).setVisable(true);
		_ui.curControl.GetRefFromId(58).setVisable(true);
		_ui.curControl.GetRefFromId(57).GetUiFrontData().Content = "购买";
		_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "返回";
		_ui.curControl.GetRefFromId(39).setVisable(false);
		_ui.curControl.GetRefFromId(40).setVisable(false);
		setBuyEgg();

	}

	public void initBattle(GamePet my, GamePet emeny) {
		_ui.show("/data/ui/battle.ui", 257, this);
		_ui_index_0 = 0;
		skillIndex = 0;
		setMyBattleUI(my, false, 11);
		setEnemyBattleUI(emeny, false);
		// initBattleBane casts _game to GameBattle, so this must run only while a battle is
		// current.
		initBattleBane();
		_ui.curControl.GetRefFromId(60).setVisable(false);
		_ui.curControl.GetRefFromId(61).setVisable(false);
		// world.ui is closed only after battle.ui is shown and filled in.
		_ui.close("/data/ui/world.ui");
	}

	public void initBattleSelect(GamePet my) {
		_ui_layer = 0;
		setMyBattleUI(my, false, 12);
		initBattleSelect();
	}

	public void initBattleSelect() {
		_ui_index_0 = 0;
	}

	/**
	 * Walks battleExp from expIndex and skips pets already at max level. When the list is used up,
	 * expIndex goes back to 0 and the manager moves to state 10.
	 */
	public void initBattleWin(int x, int y) {
		if (expIndex >= GameBattle.battleExp.size()) {
			expIndex = 0;
			GameManager.getInstance().setState((byte) 10);
		} else {
			GamePet getWin = (GamePet) GameBattle.battleExp.elementAt(expIndex);
			while (expIndex < GameBattle.battleExp.size() && getWin.isMaxLevel()) {
				expIndex++;
				if (expIndex < GameBattle.battleExp.size()) {
					getWin = (GamePet) GameBattle.battleExp.elementAt(expIndex);
				}
			}
			this.x = x;
			this.y = y;
			getWin.start();
			getWin.setPosition(x, y);
			count = 0;
		}

	}
	
	
	public void initBodyShop() {
		_ui_index_2 = 0;
		_ui_layer = 0;
		_ui.show("/data/ui/bodyShop.ui", 257, this);
		setBodyShop();
	}

	public void initBattleSkill(GamePet gamepet) {
		_ui.show("/data/ui/battleSkill.ui", 257, this);
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = gamepet
				.canUseSkillNum();
		_ui.curControl.GetRefFromId(23).GetUiFrontData().Content = "取消";
		setBattleSkill(gamepet);
		_ui_layer = 0;
	}

	public void initBattleRevive() {
		initSmsInfo();
		setSmsInfo("是否花费10000金币使背包所有宠物恢复满状态?", "原地复活");
	}

	public void initBattleItem() {
		itemIndex = 0;
		_ui_layer = 0;
		_ui_index_1 = 0;
		_ui.show("/data/ui/choice.ui", 257, this);
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "道具";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "数量";
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "使用";
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = "返回";
		_ui.curControl.GetRefFromId(59).setVisable(false);
		_ui.curControl.GetRefFromId(60).setVisable(false);
		setChoiceItem();
	}

	public void initBattleBane() {
		_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
		_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		((GameBattle) _game).initBaneUi();
	}

	public void initBag() {
		_ui.show("/data/ui/bag.ui", 257, this);
		_ui_index_1 = 0;
		resetBag();
		// The index is set to 0 again after the key press, so the bag always opens on entry 0.
		_ui.curControl.KeyPressed(5);
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = "物品";
		_ui_index_1 = 0;
	}

	public void initBankNpc() {
		closeWorldRun();
		_ui.show("/data/ui/shop.ui", 257, this);
		_ui_index_1 = 0;
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "宠物银行";
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = "寄存";
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "取出";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "放生";
	}

	public void initBadge() {
		_ui.show("/data/ui/badge.ui", 257, this);
		_ui.close("/data/ui/record.ui");
		_ui_index_1 = 0;
		_ui_layer = 0;
		// Badge i lights control 25+i with frame 46+i; for example, badge 2 uses control 27 and
		// frame 48. pokBadge needs at least eight rows.
		for (int i = 0; i < 8; i++) {
			if (_gameplayer.pokBadge[i][0] != 0) {
				_ui.curControl.GetRefFromId(25 + i).GetUiFrontData().UnSelectedIFrame
						.setIndex(46 + i);
			}
		}

		setBadage();
	}
}
