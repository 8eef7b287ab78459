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

import android.util.Log;

public class GameUI implements CWAGlobal, CWAInputGlobal,
		RENBEVOCommandListener {
	private RENBEVOManager _ui = RENBEVOManager.getInstance();
	private CWACommon _game;
	private GamePlayer _gameplayer;
	static String[] cityName = { "\u6c34\u6728\u6751", "\u78a7\u6c34\u57ce", "\u539f\u6728\u57ce", "\u7c98\u571f\u57ce",
			"\u9ed1\u77f3\u57ce", "\u5929 \u7a7a", "\u8fdc \u53e4" }; // UI使用

	protected int _ui_layer;
	public int _ui_index_1;
	public int _ui_index_2;
	public int _ui_index_3;
	protected int startIndex, curIndex;
	protected byte isTip;
	protected String boxTip = "";
	public byte shopId = -1;

	/**
	 * This fills the five visible shop rows from table DataBase[index]. Each row's columns are
	 * used as name [0], icon [1], description [2], price [3] and currency type [4]. Slot ids per
	 * row i are: icon 51+i, name 14+5i, price 15+5i, currency icon 45+i.
	 */
	public void setShopBuy(int index, byte save) {
		startIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		for (int i = 0; i < 5; i++) {
			// The icon frame is created once, on first use. Later calls only change its frame
			// index.
			if (_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl
						.GetRefFromId(i + 51)
						.GetUiFrontData().UnSelectedIFrame
						.setSprite(258, false,
								(byte) -1);
			}
			_ui.curControl
					.GetRefFromId(i + 51)
					.GetUiFrontData().UnSelectedIFrame
					.setIndex(
							CWADataManager.DataBase[index][startIndex + i][1]);// 图片
			_ui.curControl.GetRefFromId(i * 5 + 14).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[index][startIndex
					+ i][0]); // 名字
			if (_game instanceof GameWorld) {
				if (shopId == 1 || shopId == 3) {
					_ui.curControl.GetRefFromId(i * 5 + 15).GetUiFrontData().Content = CWADataManager.DataBase[index][startIndex
							+ i][3]
							+ "";
				} else if (shopId == 2) {
					// Shop 2 shows column 4 == 0 items at 3/2 of the base price, matching what
					// shopBuy charges. For example, 7 shows as 10.
					if (CWADataManager.DataBase[index][startIndex
							+ i][4] == 0)
						_ui.curControl
								.GetRefFromId(i * 5 + 15)
								.GetUiFrontData().Content = CWADataManager.DataBase[index][startIndex
								+ i][3]
								* 3
								/ 2
								+ "";
					else
						_ui.curControl
								.GetRefFromId(i * 5 + 15)
								.GetUiFrontData().Content = CWADataManager.DataBase[index][startIndex
								+ i][3]
								+ "";
				}
			} else {
				if (save == 0 && index == 4
						&& startIndex + i == 0) {
					_ui.curControl.GetRefFromId(i * 5 + 15).GetUiFrontData().Content = CWADataManager.DataBase[index][startIndex
							+ i][3]
							+ "";
				} else {
					// Outside the world every price shows doubled. The one exception is row 0 of
					// table 4 when save is 0, which shows its base price.
					_ui.curControl.GetRefFromId(i * 5 + 15).GetUiFrontData().Content = CWADataManager.DataBase[index][startIndex
							+ i][3]
							* 2
							+ "";
				}
			}
			// Currency type 0 shows frame 84, 1 shows 83 and 2 shows 74. Any other value leaves
			// the previous icon in place.
			if (CWADataManager.DataBase[index][startIndex
					+ i][4] == 0) { // type 种类
				_ui.curControl
						.GetRefFromId(i + 45)
						.GetUiFrontData().UnSelectedIFrame.setIndex(84);
			} else if (CWADataManager.DataBase[index][startIndex
					+ i][4] == 1) {
				_ui.curControl
						.GetRefFromId(i + 45)
						.GetUiFrontData().UnSelectedIFrame.setIndex(83);
			} else if (CWADataManager.DataBase[index][startIndex
					+ i][4] == 2) {
				_ui.curControl
						.GetRefFromId(i + 45)
						.GetUiFrontData().UnSelectedIFrame.setIndex(74);
			}
		}
		Log.e("CWADataManager.DataBase[dbType][curIndex][DB_ITEM_BDESC]",
				"CWADataManager.DataBase[dbType][curIndex][DB_ITEM_BDESC]=="
						+ (int) CWADataManager.DataBase[index][curIndex][2]);
		_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[index][curIndex][2]);
		_ui.curControl.GetRefFromId(43).GetUiFrontData().Content = _gameplayer
				.getBadge()
				+ "";
		_ui.curControl.GetRefFromId(44).GetUiFrontData().Content = _gameplayer
				.getGold()
				+ "";
		// The scroll marker's y is proportional to the cursor. For example, cursor 10 of 20 rows
		// gives 10*118/20 + 110 = 169.
		_ui.curControl.GetRefFromId(38).SetY(curIndex * 118
				/ CWADataManager.DataBase[index].length + 110,
				_ui.curControl.GetRoot());
	}

	public void setShopSale(boolean rewind) {
		// The content type switches once the list holds more than the five visible slots.
		if (_gameplayer.saleItem.size() > 5)
			((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
					.SetContentType(1);
		else
			((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager
					.SetContentType(0);
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.saleItem
				.size();
		startIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		if (rewind) { // 删除后调整光标和起始位置
			if (curIndex >= _gameplayer.saleItem.size()) {
				curIndex = _gameplayer.saleItem.size() - 1;
				((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = curIndex;
			}
			// After a removal, pull the window up one row while the cursor sits within its first
			// four rows, so the five slots stay filled. For example, with 8 items, start 3 and
			// cursor 7, a deletion leaves 7 items. The cursor clamps to 6, and 6-3 = 3 < 4 moves
			// start to 2, which shows rows 2..6.
			if (startIndex > 0 && curIndex - startIndex < 4) {
				startIndex--;
				((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = startIndex;
			}
		}

		for (int i = 0; i < 5; i++) {
			if (startIndex + i < _gameplayer.saleItem.size()) {
				int itemIndex = ((int[]) _gameplayer.saleItem.elementAt(i
						+ startIndex))[0];
				if (_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl
							.GetRefFromId(i + 51)
							.GetUiFrontData().UnSelectedIFrame
							.setSprite(258, false,
									(byte) -1);
				}
				_ui.curControl
						.GetRefFromId(i + 51)
						.GetUiFrontData().UnSelectedIFrame
						.setIndex(
								CWADataManager.DataBase[4][itemIndex][1]);
				_ui.curControl.GetRefFromId(i * 5 + 14).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][itemIndex][0]);
				// Items sell for half their table price, rounded down, so a price of 7 shows 3.
				_ui.curControl.GetRefFromId(i * 5 + 15).GetUiFrontData().Content = CWADataManager.DataBase[4][itemIndex][3]
						/ 2 + "";
				if (CWADataManager.DataBase[4][itemIndex][4] == 0) {
					_ui.curControl
							.GetRefFromId(45 + i)
							.GetUiFrontData().UnSelectedIFrame.setIndex(84);
				} else if (CWADataManager.DataBase[4][itemIndex][4] == 1) {
					_ui.curControl
							.GetRefFromId(45 + i)
							.GetUiFrontData().UnSelectedIFrame.setIndex(83);
				} else if (CWADataManager.DataBase[4][itemIndex][4] == 2) {
					_ui.curControl
							.GetRefFromId(45 + i)
							.GetUiFrontData().UnSelectedIFrame.setIndex(74);
				}
			} else {
				// Slots past the end of the list are blanked, and their currency icon is set to
				// frame 86.
				if (_ui.curControl.GetRefFromId(i + 51).GetUiFrontData().UnSelectedIFrame != null) {
					_ui.curControl
							.GetRefFromId(i + 51)
							.GetUiFrontData().UnSelectedIFrame.release();
				}
				_ui.curControl.GetRefFromId(i * 5 + 14).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 5 + 15).GetUiFrontData().Content = "";
				_ui.curControl
						.GetRefFromId(45 + i)
						.GetUiFrontData().UnSelectedIFrame.setIndex(86);
			}
		}
		// 选项数量不为0
		if (_gameplayer.saleItem.size() > 0) {
			// The description follows the cursor row. It is skipped for an empty list, where
			// curIndex has no element.
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][((int[]) _gameplayer.saleItem
					.elementAt(curIndex))[0]][2]);
		} else {
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = "";
		}

		// 重新设置数量
		if (_gameplayer.saleItem.size() > 0) {
			_ui.curControl.GetRefFromId(43).GetUiFrontData().Content = _gameplayer
					.getBadge() + "";
			_ui.curControl.GetRefFromId(44).GetUiFrontData().Content = _gameplayer
					.getGold() + "";
			// This is the same marker with the sale list's scale. It only runs when the list is
			// non-empty, so the divisor is never zero.
			_ui.curControl.GetRefFromId(38).SetY(curIndex * 124
					/ _gameplayer.saleItem.size() + 92,
					_ui.curControl.GetRoot());
		}
	}

	public void setSkillDes() {
		// A skill id of -1 marks an empty slot, so the description is cleared.
		if (_gameplayer.pokPet[_ui_index_1].getSkill(_ui_index_3) != -1) {
			String[] skill = { "\u4e00\u5b9a", "\u4e00\u5b9a" };
			_ui.curControl
					.GetRefFromId(9)
					.GetUiFrontData().Content = CWACommon.STR(
					CWADataManager.DataBase[1][_gameplayer.pokPet[_ui_index_1]
							.getSkill(_ui_index_3)][2],
					skill);
		} else {
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "";
		}
	}

	public void setSmsInfo(String title, String content) {
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = title;
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = content;
	}

	public void setSmsStr(int index) {
		CWATools.getPageStr(index);
	}

	public void setSmsTip(String tip) {
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = tip;
	}

	// 显示任务图标
	public void setTaskMsg(String tips) {
		boxTip = tips;
		if (_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame == null) {
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
			_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.Type = 3;
			_ui.curControl
					.GetRefFromId(1)
					.GetUiFrontData().UnSelectedIFrame
					.setSprite(257, false,
							(byte) -2);
		}
		_ui.curControl
				.GetRefFromId(1)
				.GetUiFrontData().UnSelectedIFrame
				.setSpriteAction((byte) 10,
						(byte) -2);
		// Setting a new message resets isTip to 0.
		isTip = 0;
	}

	public void setText(String text) {
		// The text is paged to the height of element 14, and page 1 is shown there.
		int strHeight = _ui.curControl.GetRefFromId(14).GetHeight(); // 暂时设置为文本框下的一个元素
		CWATools.PageLine(strHeight);
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = CWATools
				.getPageStr(1);
	}

	public void setTransmit() {
		startIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		for (int i = 0; i < 5; i++) {
			_ui.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = cityName[startIndex
					+ i];
		}
		// startIndex + 4 must stay below cityName.length (7), so the window start can be at most
		// 2.
		_ui.curControl.GetRefFromId(13).SetY(curIndex * 88 / cityName.length
				+ 109, _ui.curControl.GetRoot());
	}

	// 结算扣款，再次确认，存储物品
	public void shopBuy(byte index, byte save) {
		// && binds tighter than ||, so this reads as (GameWorld and shop 1 or 3 and affordable) or
		// (shop 2 and affordable). The shop 2 arm has no GameWorld test of its own. In shop 2,
		// column 4 == 0 items cost 3/2 and other items cost the base price.
		if (_game instanceof GameWorld
				&& (shopId == 1 || shopId == 3)
				&& _gameplayer.canBuy(
						curIndex,
						_ui_index_2
								* CWADataManager.DataBase[index][curIndex][3],
						index)
				|| shopId == 2
				&& (CWADataManager.DataBase[index][curIndex][4] == 0
						&& _gameplayer.canBuy(
								curIndex,
								_ui_index_2
										* CWADataManager.DataBase[index][curIndex][3] * 3 / 2,
								index)
						|| CWADataManager.DataBase[index][curIndex][4] != 0
						&& _gameplayer.canBuy(
								curIndex,
								_ui_index_2
										* CWADataManager.DataBase[index][curIndex][3],
								index))) {
			// _ui_index_3 == 0 is the confirm choice. Any other choice just returns to layer 0 and
			// closes the dialog.
			if (_ui_index_3 == 0) {
				_gameplayer.addItem(curIndex, _ui_index_2, save);
				// Currency type 0 is paid in gold and other types are paid in badges.
				if (CWADataManager.DataBase[index][curIndex][4] == 0) {
					if (shopId == 1 || shopId == 3)
						_gameplayer
								.addGold(-_ui_index_2
										* CWADataManager.DataBase[index][curIndex][3]);
					else if (shopId == 2)
						_gameplayer
								.addGold(-_ui_index_2
										* CWADataManager.DataBase[index][curIndex][3] * 3 / 2);
				} else {
					if (shopId == 1 || shopId == 3)
						_gameplayer
								.addBadge(-_ui_index_2
										* CWADataManager.DataBase[index][curIndex][3]);
					else if (shopId == 2)
						_gameplayer
								.addBadge(-_ui_index_2
										* CWADataManager.DataBase[index][curIndex][3]);
				}
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				// Row 17 of table 3 reports five units per purchased count.
				if (index == 3 && curIndex == 17)
					setMsgWarm(
							"\u5df2\u6210\u529f\u8d2d\u4e70#2"
									+ CWACommon.STR(CWADataManager.DataBase[index][curIndex][0])
									+ " * " + _ui_index_2 * 5, "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				else
					setMsgWarm(
							"\u5df2\u6210\u529f\u8d2d\u4e70#2"
									+ CWACommon.STR(CWADataManager.DataBase[index][curIndex][0])
									+ " * " + _ui_index_2, "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				_ui_layer = 2;
				// The quantity resets to 1 for the next purchase.
				_ui_index_2 = 1;
			} else {
				_ui_layer = 0;
			}
			_ui.close("/data/ui/msgyn.ui");
		} else if (_game instanceof GameBattle
				&& _gameplayer.canBuy(
						curIndex,
						_ui_index_2
								* CWADataManager.DataBase[index][curIndex][3] * 2,
						index)) {
			if (_ui_index_3 == 0) {
				_gameplayer.addItem(curIndex, _ui_index_2, save);
				if (CWADataManager.DataBase[index][curIndex][4] == 0)
					_gameplayer
							.addGold(-_ui_index_2
									* CWADataManager.DataBase[index][curIndex][3] * 2);
				else
					_gameplayer
							.addBadge(-_ui_index_2
									* CWADataManager.DataBase[index][curIndex][3] * 2);
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				if (index == 3 && curIndex == 17)
					setMsgWarm(
							"\u5df2\u6210\u529f\u8d2d\u4e70#2"
									+ CWACommon.STR(CWADataManager.DataBase[index][curIndex][0])
									+ " * " + _ui_index_2 * 5, "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				else
					setMsgWarm(
							"\u5df2\u6210\u529f\u8d2d\u4e70#2"
									+ CWACommon.STR(CWADataManager.DataBase[index][curIndex][0])
									+ " * " + _ui_index_2, "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				_ui_layer = 2;
				_ui_index_2 = 1;
			} else {
				_ui_layer = 0;
			}
			_ui.close("/data/ui/msgyn.ui");
		} else {
			if (_ui_index_3 == 0) {
				_ui.show("/data/ui/msgwarm.ui", 257, this);
				if (CWADataManager.DataBase[index][curIndex][4] == 0) {
					// Layer 3 follows a gold shortfall and layer 4 a badge shortfall.
					_ui_layer = 3;
					setMsgWarm("\u91d1\u5e01\u6570\u91cf\u4e0d\u8db3", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				} else {
					_ui_layer = 4;
					setMsgWarm("\u5fbd\u7ae0\u6570\u91cf\u4e0d\u8db3", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				}
				if (_game instanceof GameWorld) {
					int price = 0;
					if (shopId == 1
							|| shopId == 3) {
						price = _ui_index_2
								* CWADataManager.DataBase[index][curIndex][3];
						// The record layout is {table, save, row, currency type, total price,
						// count}. The price is computed with the same rule as the affordability
						// test above.
						addSaveItem(new int[] { index, save, curIndex,
								CWADataManager.DataBase[index][curIndex][4],
								price, _ui_index_2, });
					} else if (shopId == 2) {
						if (CWADataManager.DataBase[index][curIndex][4] == 0) {
							price = _ui_index_2
									* CWADataManager.DataBase[index][curIndex][3]
									* 3 / 2;
						} else {
							price = _ui_index_2
									* CWADataManager.DataBase[index][curIndex][3];
						}
						addSaveItem(new int[] { index, save, curIndex,
								CWADataManager.DataBase[index][curIndex][4],
								price, _ui_index_2, });
					}
				} else if (_game instanceof GameBattle) {
					// The price is multiplied before the integer divisions elsewhere. For example,
					// a count of 3 at unit price 7 in shop 2 (gold) costs 3*7*3/2 = 31. Here in
					// battle it costs 3*7*2 = 42.
					int price = _ui_index_2
							* CWADataManager.DataBase[index][curIndex][3]
							* 2;
					addSaveItem(new int[] { index, save, curIndex,
							CWADataManager.DataBase[index][curIndex][4],
							price, _ui_index_2, });
				}
			} else {
				_ui_layer = 0;
			}
			_ui.close("/data/ui/msgyn.ui");
		}
	}

	public void showWorldRun() {
		_ui.curControl.GetRefFromId(7).setVisable(true);
		_ui.curControl.GetRefFromId(8).setVisable(true);
	}

	public void taskTips(String content) {
		_ui.show("/data/ui/taskTip.ui", 257, this);
		setTaskMsg(content);
	}

	public void updateBadge() {
		// Each of the four directional keys is forwarded to the control as 0..3 and then refreshes
		// the badge view.
		if (_game.isKeyDown(4100)) {
			_ui.curControl.KeyPressed(0);
			setBadage();
		} else if (_game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
			setBadage();
		} else if (_game.isKeyDown(16400)) {
			_ui.curControl.KeyPressed(2);
			setBadage();
		} else if (_game.isKeyDown(32832)) {
			_ui.curControl.KeyPressed(3);
			setBadage();
		} else if (_game.isKeyDown(786432) || pointPress(7)) {
			// Leaving returns to state 8 if that was the previous state. Otherwise the quantity is
			// reset to 1 and the state becomes 9.
			if (_game.prestate == 8) {
				_game.setState((byte) 8);
			} else {
				_ui_index_2 = 1;// 初始数量为1
				_game.setState((byte) 9);
			}
			_ui.close("/data/ui/" + "badge" + ".ui");
		}
	}
}
