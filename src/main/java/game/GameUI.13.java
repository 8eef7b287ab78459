package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOManager;

public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {
	public int _ui_index_0;
	public int _ui_index_1;
	public int _ui_index_2;
	public int _ui_index_3;
	public int _ui_index_4;
	protected int _ui_layer;
	protected boolean flash;
	private CWACommon _game;
	private RENBEVOManager _ui = RENBEVOManager.getInstance();
	private GamePlayer _gameplayer;
	protected int curIndex;

	public void updateCheckPet() {
		if (_ui_layer == 0) {
			// Up and down are ignored while a message is open, or while canKeyIndex reports that
			// the tutorial holds the selection.
			if (CWACommon.canKeyIndex(_ui_index_1, 0) == false
					&& msgSwitch() == false
					&& (_game.isKeyDown(4100) || pointPress(0))) {
				_ui.curControl.KeyPressed(0);
				setCheckPet(_ui_index_1);
			} else if (CWACommon.canKeyIndex(_ui_index_1, 0) == false
					&& msgSwitch() == false
					&& (_game.isKeyDown(8448) || pointPress(1))) {
				_ui.curControl.KeyPressed(1);
				setCheckPet(_ui_index_1);
			} else if (CWACommon.canLeftKey() == true
					&& msgSwitch() == false
					&& (_game.isKeyDown(196640) || pointPress(6))) {
				// While teaching, confirm is accepted only on the entry the tutorial allows.
				if (CWACommon.isTeach() == true
						&& CWACommon.canKeyIndex(_ui_index_1, 0) == false) {
					return;
				}
				if (_game instanceof GameBattle) {
					int msg = ((GameBattle) _game).changePet(_ui_index_1);
					// changePet returns 0 when the pet cannot fight and 1 when it is already
					// fighting; -1 means the swap went through.
					if (msg == 0) {
						_ui_layer = 2;
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("此宠物不能参战", "点击此处继续");
						_ui.close("/data/ui/petsetting.ui");
					} else if (msg == 1) {
						_ui_layer = 2;
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("此宠物正在战斗", "点击此处继续");
						_ui.close("/data/ui/petsetting.ui");
					} else if (msg == -1) {
						((GameBattle) _game).initActorPet(
								((GameBattle) _game).changePos, 0);
						_ui_index_0 = 0;
						_game.setState((byte) 15);
						_ui.close("/data/ui/petsetting.ui");
						_ui.close("/data/ui/petstate.ui");
					}
				} else if (_game instanceof GameWorld) {
					// prestate 16: depositing a pet in the bank
					if (_game.prestate == 16) {
						if (_gameplayer.canAddBankPet() == true) {
							if (_gameplayer.canRemovePok(_ui_index_1) == true) {
								// The amulet is returned using the id still held in prop 5, so
								// this call must come before prop 5 is cleared to -1.
								_gameplayer
										.downPokAmulet(_gameplayer.pokPet[_ui_index_1]
												.getProp((byte) 5));
								_gameplayer.pokPet[_ui_index_1]
										.setProp((byte) 5, (short) -1);
								// The base data is read only after prop 5 is cleared, so the
								// banked pet carries no amulet.
								_gameplayer
										.addBankPet(_gameplayer.pokPet[_ui_index_1]
												.getBaseData());
								_gameplayer.removePokPet(_ui_index_1);
								// Removing the last entry leaves the index one past the end, so
								// step back; with 3 pets and index 2 removed, pokPetSize is 2 and
								// the index becomes 1.
								if (_ui_index_1 >= _gameplayer.pokPetSize) {
									_ui_index_1--;
								}
								resetCheckPet(_ui_index_1);
							} else {
								_ui_layer = 1;
								_ui.show("/data/ui/msgwarm.ui", 257, this);
								setMsgWarm("背包必须留一只活宠物", "点击此处继续");
							}
						} else {
							_ui_layer = 1;
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("银行已满,无法寄存", "点击此处继续");
						}
					} else if (_game.prestate == 6
							|| _game.prestate == 0) {
						_ui_index_2 = 0;
						_game.keyTeach();
						_ui_layer = 1;
						_ui.show("/data/ui/petsetting.ui", 257, this);
						((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_2;

						// A pet that can mutate (2) or evolve (1) gets a sixth menu entry, so case
						// 5 below is reachable; otherwise the menu has 5 entries.
						if (_gameplayer.pokPet[_ui_index_1]
								.canEvolution() == 2) {
							_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "异化";
							((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 6;
							((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
						} else if (_gameplayer.pokPet[_ui_index_1]
								.canEvolution() == 1) {
							_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "进化";
							((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 6;
							((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
						} else {
							_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "";
							((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = 5;
							((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 5;
						}
					} else if (_game.prestate == 27) {
						// _ui_index_4 picks the mode, 1 for evolving and 2 for mutating; only a
						// pet able to do that mode goes on.
						if ((_ui_index_4 == 1 && _gameplayer.pokPet[_ui_index_1]
								.canEvolution() == 1)
								|| (_ui_index_4 == 2 && _gameplayer.pokPet[_ui_index_1]
										.canEvolution() == 2)) {
							initEvole();
						} else {
							_ui_layer = 4;
							initMsgWarm();
							if (_ui_index_4 == 1) {
								setMsgWarm("此宠物不能进化", "点击此处继续");
							} else if (_ui_index_4 == 2) {
								setMsgWarm("此宠物不能异化", "点击此处继续");
							} else
								setMsgWarm("不能进化和异化", "点击此处继续");
						}
					}
				}
			} else if (GameEvent.canRightKey() == true
					&& msgSwitch() == false
					&& (_game.isKeyDown(262144) || pointPress(7))) {
				if (_game instanceof GameWorld) {
					if (_game.prestate == 16) {
						_game.setState((byte) 16);
					} else if (_game.prestate == 6) {
						_ui_index_1 = 1;
						_game.setState((byte) 6);
					} else if (_game.prestate == 27) {
						_game.setState((byte) 27);
					} else if (_game.prestate == 0) {
						_game.setState((byte) 23);
					}
					_ui.close("/data/ui/petstate.ui");
				} else if (_game instanceof GameBattle) {
					// In battle, cancel is ignored while prestate is 7 or 13.
					if (((GameBattle) _game).prestate == 7
							|| ((GameBattle) _game).prestate == 13) {
						return;
					}
					_ui.close("/data/ui/petstate.ui");
					GameBattle.getInstance().isSelect = false;
					_ui_index_0 = 0;
					_game.setState((byte) 20);
				}
			}
		} else if (_ui_layer == 1) {
			if (CWACommon.canKeyIndex(_ui_index_2, 0) == false
					&& msgSwitch() == false
					&& (_game.isKeyDown(4100) || pointPress(0))) {
				_ui.curControl.KeyPressed(0);
			} else if (CWACommon.canKeyIndex(_ui_index_2, 0) == false
					&& msgSwitch() == false
					&& (_game.isKeyDown(8448) || pointPress(1))) {
				_ui.curControl.KeyPressed(1);
			} else if (CWACommon.canLeftKey() == true
					&& msgSwitch() == false
					&& (_game.isKeyDown(196640) || pointPress(6))) {
				if (CWACommon.isTeach() == true
						&& CWACommon.canKeyIndex(_ui_index_2, 0) == false)
					return;
				if (_game.prestate == 16) {
					_game.setState((byte) 16);
					_ui.close("/data/ui/msgwarm.ui");
					_ui.close("/data/ui/petstate.ui");
					_ui_layer = 0;
				} else if (_game.prestate == 6
						|| _game.prestate == 0) {
					switch (_ui_index_2) {
					case 0:
						initChoiceItem();
						break;
					case 1:
						if (_gameplayer.pokPet[_ui_index_1].canBattle() == false) {
							_ui_layer = 2;
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("此宠物不能参战", "点击此处继续");

							_ui.close("/data/ui/petsetting.ui");
							_ui_index_1 = 0;
						} else if (_ui_index_1 == 0) {
							_ui_layer = 2;
							_ui_index_1 = 0;
							_ui.show("/data/ui/msgwarm.ui", 257, this);
							setMsgWarm("此宠物已出战", "点击此处继续");
							_ui.close("/data/ui/petsetting.ui");
						} else {
							// After the swap the selection and the list scroll are both reset to
							// the top.
							_gameplayer.changeSite(_ui_index_1);
							_ui_layer = 0;
							_ui_index_1 = 0;
							resetCheckPet(_ui_index_1);
							_ui.close("/data/ui/petsetting.ui");
							((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
							((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;
						}
						break;
					case 2:
						_game.keyTeach();
						initChoiceEquip();
						break;
					case 3:
						// divine beasts cannot be released
						if (CWADataManager
								.getDataBase(
										(byte) 0,
										(short) _gameplayer.pokPet[_ui_index_1]
												.getPetId(),
										(byte) 22) == 2) {
							// Layer 3 marks a plain warning, so the confirm branch below only
							// closes it and removes nothing.
							_ui_layer = 3;
							initMsgWarm();
							_ui.close("/data/ui/petsetting.ui");
							setMsgWarm("神兽不能放生", "点击此处继续");
							break;
						}
						_ui_layer = 2;
						_ui.show("/data/ui/msgconfirm.ui", 257, this);
						_ui.close("/data/ui/petsetting.ui");
						setMsgConfirm("确定放生此宠物吗?", "确定");
						break;
					case 4:
						initSkill();
						break;
					case 5:
						_game.keyTeach();
						initEvole();
						break;
					}
				}
			} else if (GameEvent.canRightKey() == true
					&& msgSwitch() == false
					&& (_game.isKeyDown(262144) || pointPress(7))) {
				// In bank mode the settings menu cannot be cancelled.
				if (_game.prestate == 16)
					return;
				_ui_layer = 0;
				_ui.close("/data/ui/petsetting.ui");
			}
		} else if (_ui_layer >= 2) {
			if (_game instanceof GameBattle) {
				if (_game.isKeyDown(196640) || pointPress(6)) {
					_ui_layer = 0;
					_ui.close("/data/ui/msgwarm.ui");
				}
			} else if (_game.prestate == 6
					|| _game.prestate == 0) {
				switch (_ui_index_2) {
				case 0:
					updateChoiceItem();
					break;
				case 1:
					if (_game.isKeyDown(196640)|| pointPress(6)) {
						_ui_layer = 0;
						_ui.close("/data/ui/msgwarm.ui");
					}
					break;
				case 2:
					updateChoiceEquip();
					break;
				case 3:
					// Layer 2 is the release confirmation and layer 3 is a warning; either confirm
					// key or a press on area 6 is accepted.
					if (_game.isKeyDown(131072) || (pointPress(6) && _ui_layer == 2)
							|| _game.isKeyDown(131104)
							|| (pointPress(6) && _ui_layer == 3)) {
						if (_ui_layer == 2) {
							if (_gameplayer.canRemovePok(_ui_index_1) == true) {
								_gameplayer
										.downPokAmulet(_gameplayer.pokPet[_ui_index_1]
												.getProp((byte) 5));
								_gameplayer.pokPet[_ui_index_1]
										.setProp((byte) 5, (short) -1);
								// The amulet is taken off before removal for the same reason as
								// when depositing, and the index is stepped back when the last pet
								// goes.
								_gameplayer.removePokPet(_ui_index_1);
								if (_ui_index_1 >= _gameplayer.pokPetSize) {
									_ui_index_1--;
								}
								((GameWorld) _game)._event.canAccept();
								resetCheckPet(_ui_index_1);
								_ui.close("/data/ui/msgconfirm.ui");
								_ui_layer = 0;
							} else {
								_ui_layer = 3;
								_ui.show("/data/ui/msgwarm.ui", 257, this);
								setMsgWarm("背包必须留一只活宠物", "点击此处继续");
								_ui.close("/data/ui/msgconfirm.ui");
							}
						} else {
							_ui_layer = 0;
							_ui.close("/data/ui/msgwarm.ui");
						}
					} else if ((_game.isKeyDown(786432) || pointPress(7))
							&& _ui_layer <= 2) {
						_ui_layer = 0;
						_ui.close("/data/ui/msgconfirm.ui");
					}
					break;
				case 4:
					updateSkill();
					break;
				case 5:
					updateEvole();
					break;
				}
			} else {
				// Outside prestates 6 and 0, layers 2 and 3 belong to the evolve screen, and layer
				// 4 is the warning raised when a pet cannot evolve or mutate.
				if (_ui_layer <= 3) {
					updateEvole();
				} else if (_ui_layer == 4
						&& (_game.isKeyDown(196640) || pointPress(6))) {
					_ui_layer = 0;
					_ui.close("/data/ui/msgwarm.ui");
				}
			}
		}
		// Set on every update, whichever branch ran.
		flash = true;
		updateTaskTip();
	}
	/**
	 * Layer 2 is the amulet list and layer 3 the result message shown over it.
	 */
	public void updateChoiceEquip() {
		if (CWACommon.canKeyIndex(_ui_index_1, 0) == false && msgSwitch() == false && _ui_layer == 2 
				&& (_game.isKeyDown(4100) || pointPress(0))) {
			_ui.curControl.KeyPressed(0);
			setChoiceEquip();
		} else if (CWACommon.canKeyIndex(_ui_index_1, 0) == false && msgSwitch() == false && _ui_layer == 2
				&& (_game.isKeyDown(8448) || pointPress(1))) {
			_ui.curControl.KeyPressed(1);
			setChoiceEquip();
		} else if (CWACommon.canLeftKey() == true && msgSwitch() == false 
				&& (_game.isKeyDown(196640) || pointPress(6)) && _gameplayer.pokAmulet.size() > 0) {
			if (CWACommon.isTeach() == true && CWACommon.canKeyIndex(_ui_index_1, 0) == false) {
				return;
			}
			if (_ui_layer == 2) {
				int itemId[] = (int[]) _gameplayer.pokAmulet
						.elementAt(curIndex);
				// Choosing the amulet the pet already carries takes it off; any other choice
				// equips it.
				if (_gameplayer.pokPet[_ui_index_1].getProp((byte) 5) == itemId[0]) {
					_gameplayer.downPokAmulet(_gameplayer.pokPet[_ui_index_1]
							.getProp((byte) 5));
					_gameplayer.pokPet[_ui_index_1].setProp((byte) 5,
							(short) -1);
					setChoiceEquip();
					initMsgWarm();
					setMsgWarm("成功卸下", "点击此处继续");
				} else {
					_gameplayer.userAmulet(itemId[0], _ui_index_1);
					setChoiceEquip();
					initMsgWarm();
					setMsgWarm("成功携带", "点击此处继续");
				}
				_ui_layer = 3;
			} else {
				_ui_layer = 2;
				_game.keyTeach();
				resetCheckPet(_ui_index_1);
				closeMsgWarm();
				_ui.close("/data/ui/choice.ui");
			}
		} else if (GameEvent.canRightKey() == true && msgSwitch() == false && _ui_layer == 2 
				&& (_game.isKeyDown(262144) || pointPress(7))) {
			resetCheckPet(_ui_index_1);
			_ui.close("/data/ui/choice.ui");
		}
	}
	/**
	 * Layer 2 is the item list, layer 3 a refusal message, and layer 4 a success message shown
	 * after the list is closed.
	 */
	public void updateChoiceItem() {
		if (_ui_layer == 2
				&& (_game.isKeyDown(4100) || pointPress(0))) {
			_ui.curControl.KeyPressed(0);
			setChoiceItem();
		} else if (_ui_layer == 2
				&& (_game.isKeyDown(8448) || pointPress(1))) {
			_ui.curControl.KeyPressed(1);
			setChoiceItem();
		} else if (_game.isKeyDown(196640) || pointPress(6)) {
			// With no consumables, confirm does nothing in any layer.
			if (_gameplayer.pokConsumable.size() <= 0) {
				return;
			}
			if (_ui_layer == 2) {
				_ui_layer = 3;
				int itemId[] = (int[]) _gameplayer.pokConsumable.elementAt(_ui_index_3);
				switch (itemId[0]) {
				// Items 13 and 14 are always refused here.
				case 13:
				case 14:
					_ui.show("/data/ui/msgwarm.ui", 257, this);
					setMsgWarm("此道具不能使用", "点击此处继续");
					break;
				default:
					int state = _gameplayer.pokPet[_ui_index_1].canUseItem(itemId[0]);
					// Codes 0 to 5, 7 and 8 each refuse the item; any other code uses it.
					switch (state) {
					case 0:
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("此宠物已经死亡,不能使用", "点击此处继续");
						break;
					case 1:
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("此宠物没死,不能使用", "点击此处继续");
						break;
					case 2:
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("血满,不能使用", "点击此处继续");
						break;
					case 3:
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("技能值满,不能使用", "点击此处继续");
						break;
					case 4:
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("身上无不利效果", "点击此处继续");
						break;
					case 5:
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("兴奋中,不能用", "点击此处继续");
						break;
					case 7:
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("血与精气全满,不能使用", "点击此处继续");
						break;
					case 8:
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("宠物已死,不能使用", "点击此处继续");
						break;
					default:
						_gameplayer.pokPet[_ui_index_1].useItem(itemId[0]);
						resetCheckPet(_ui_index_1);
						_ui_layer = 4;
						_ui.show("/data/ui/msgwarm.ui", 257, this);
						setMsgWarm("成功使用道具", "点击此处继续");
						_ui.close("/data/ui/choice.ui");
						break;
					}
					break;
				}
			} else if (_ui_layer == 3) {
				_ui_layer = 2;
				_ui.close("/data/ui/msgwarm.ui");
			} else if (_ui_layer == 4) {
				// The list was already closed on success, so this returns straight to the pet
				// list.
				_ui_layer = 0;
				_ui.close("/data/ui/msgwarm.ui");
			}
		} else if ((_game.isKeyDown(262144) || pointPress(7))
				&& _ui_layer == 2) {
			resetCheckPet(_ui_index_1);
			_ui.close("/data/ui/choice.ui");
		}
	}
}
