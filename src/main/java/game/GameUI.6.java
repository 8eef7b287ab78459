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
 * Fills the bag, battle, shop and egg screens of the current UI page. Widgets are looked up by
 * numeric id on _ui.curControl, and list screens read their scroll state back from the page's
 * UpDownManager.
 */
public class GameUI
implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener
{
	private CWACommon _game;
	public int _ui_index_2;
	


    protected int curIndex;
    protected int startIndex;

	private RENBEVOManager _ui = RENBEVOManager.getInstance();

	public int bufIndex;

	private GamePlayer _gameplayer;




	public void setBagMaterial() {
		int i;
		// More than three entries means the list exceeds the three visible rows, so content type 1
		// is used instead of 0.
		if (_gameplayer.pokMatertal.size() > 3)
			((RENBEVOContainer) _ui.curControl.GetRefFromId(86)).UpDownManager
					.SetContentType(1);
		else
			((RENBEVOContainer) _ui.curControl.GetRefFromId(86)).UpDownManager
					.SetContentType(0);
		((RENBEVOContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.TotalCount = _gameplayer.pokMatertal
				.size();
		// Read after TotalCount is set, so the positions reflect the current bag size.
		startIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.CurrentPos;
		_ui.curControl.GetRefFromId(7).setVisable(false);
		// Each of the three rows uses ids spaced by 5: icon at 98+5i, name at 99+5i, count at
		// 100+5i.
		for (i = 0; i < 3; i++)
			if (startIndex + i < _gameplayer.pokMatertal.size()) {
				// Each entry is an int pair: [0] indexes table DataBase[3] for icon (column 1),
				// name (column 0) and description (column 2), and [1] is the count shown.
				int item[] = (int[]) _gameplayer.pokMatertal
						.elementAt(startIndex + i);

				// Icon frames are created once with sprite 258 and then only have their frame
				// index changed.
				if (_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().UnSelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().UnSelectedIFrame
							.setSprite(258, false, (byte) -1);
				}
				if (_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().SelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().SelectedIFrame
							.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().SelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().SelectedIFrame
							.setSprite(258, false, (byte) -1);
				}
				_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().UnSelectedIFrame
						.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().SelectedIFrame
						.setIndex(CWADataManager.DataBase[3][item[0]][1]);
				// Item 17 shows a fixed name instead of its table name.
				if (item[0] == 17)
					_ui.curControl.GetRefFromId(i * 5 + 99).GetUiFrontData().Content = "金钥匙";
				else
					_ui.curControl.GetRefFromId(i * 5 + 99).GetUiFrontData().Content = CWACommon
							.STR(CWADataManager.DataBase[3][item[0]][0]);
				_ui.curControl.GetRefFromId(i * 5 + 100).GetUiFrontData().Content = (new StringBuilder())
						.append(item[1]).toString();
			} else {
				if (_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().UnSelectedIFrame != null)
					_ui.curControl.GetRefFromId(i * 5 + 98).GetUiFrontData().UnSelectedIFrame.release();
				_ui.curControl.GetRefFromId(i * 5 + 99).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 5 + 100).GetUiFrontData().Content = "";
			}

		// curIndex comes from the list's CurrentPos. It is only read when the bag is non-empty,
		// and it must be below the bag size.
		if (_gameplayer.pokMatertal.size() > 0)
			_ui.curControl.GetRefFromId(124).GetUiFrontData().Content = CWACommon
					.STR(CWADataManager.DataBase[3][((int[]) _gameplayer.pokMatertal
							.elementAt(curIndex))[0]][2]);
		else
			_ui.curControl.GetRefFromId(124).GetUiFrontData().Content = "";
		// The scroll thumb travels 114 pixels down from y 135. With 10 entries and curIndex 5 that
		// is 5*114/10 + 135 = 192. The size check avoids division by zero on an empty bag.
		if (_gameplayer.pokMatertal.size() > 0)
			_ui.curControl.GetRefFromId(123)
					.SetY(curIndex * 114 / _gameplayer.pokMatertal.size() + 135,
							_ui.curControl.GetRoot());
		else
			_ui.curControl.GetRefFromId(123).SetY(135, _ui.curControl.GetRoot());
	}


	public void setBagSpecial() {
		int type;
		if (_gameplayer.pokSpecial.size() > 3)
			((RENBEVOContainer) _ui.curControl.GetRefFromId(125)).UpDownManager
					.SetContentType(1);
		else
			((RENBEVOContainer) _ui.curControl.GetRefFromId(125)).UpDownManager
					.SetContentType(0);
		((RENBEVOContainer) _ui.curControl.GetRefFromId(125)).UpDownManager.TotalCount = _gameplayer.pokSpecial
				.size();
		startIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(125)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(125)).UpDownManager.CurrentPos;
		// Rows use ids 137+5i for the icon, 138+5i for the name and 139+5i for the status. Entries
		// index DataBase[5].
		for (int i = 0; i < 3; i++)
			if (startIndex + i < _gameplayer.pokSpecial.size()) {
				int item[] = (int[]) _gameplayer.pokSpecial
						.elementAt(startIndex + i);

				if (_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame
							.setSprite(258, false, (byte) -1);
				}
				if (_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame == null) {
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame
							.setIndex(0);
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame
							.setSprite(258, false, (byte) -1);
				}
				_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame
						.setIndex(CWADataManager.DataBase[5][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().SelectedIFrame
						.setIndex(CWADataManager.DataBase[5][item[0]][1]);
				_ui.curControl.GetRefFromId(i * 5 + 138).GetUiFrontData().Content = CWACommon
						.STR(CWADataManager.DataBase[5][item[0]][0]);
				switch (item[0]) {
				case 0:
					// For the type-0 entry, description 163 is set here inside the row loop. The
					// block after the loop only overwrites it for other types.
					if (_gameplayer.isUserPokSpecial(item[0])) {
						_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = CWACommon
								.STR(CWADataManager.DataBase[5][item[0]][2]);
						if (GameWorld.getInstance().canHatch())
							_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "完成";
						else
							_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "1个";
					} else {
						_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = CWACommon.STR(634);
						_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "0个";
					}
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				default:
					_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "";
					break;
				}
			} else {
				if (_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame != null)
					_ui.curControl.GetRefFromId(i * 5 + 137).GetUiFrontData().UnSelectedIFrame.release();
				_ui.curControl.GetRefFromId(i * 5 + 138).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 5 + 139).GetUiFrontData().Content = "";
			}

		if (_gameplayer.pokSpecial.size() > 0) {
			// Label 7 is made visible only for non-zero types. For type 0 its visibility is left
			// as it was, and only its text changes.
			type = ((int[]) _gameplayer.pokSpecial.elementAt(curIndex))[0];
			if (type != 0) {
				_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = CWACommon
						.STR(CWADataManager.DataBase[5][type][2]);
				_ui.curControl.GetRefFromId(7).setVisable(true);
			}
			if (type == 0) {
				if (((int[]) _gameplayer.pokSpecial.elementAt(curIndex))[1] == 1)
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "关闭";
				else
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "开启";
			} else
			// types 1..4 are mounts, the rest are usable items
			if (type < 1 || type > 4) {
				if (type == 10)
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "加速";
				else
					_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "使用";
			} else
			if (_gameplayer.rideIndex == type - 1)
				_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "召回";
			else
				_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "召唤";
		} else {
			_ui.curControl.GetRefFromId(163).GetUiFrontData().Content = "";
			_ui.curControl.GetRefFromId(7).setVisable(false);
		}
		if (_gameplayer.pokSpecial.size() > 0)
			_ui.curControl.GetRefFromId(162)
					.SetY(curIndex * 114
							/ _gameplayer.pokSpecial.size() + 135, _ui.curControl
							.GetRoot());
		else
			_ui.curControl.GetRefFromId(162).SetY(135, _ui.curControl
					.GetRoot());
	}

	public void setBattleBane(GamePet myPet,GamePet eminPet) {
		// isBane 0 and 1 mirror each other. The 300% and 60% labels swap sides by whether myPet is
		// the enemy actor, and any other result shows 100% on both.
		if (myPet.isBane(eminPet) == 0) {
			if (myPet.getActorEnemy() == 0) {
				_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "300%";
				_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "60%";
			} else {
				_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "60%";
				_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "300%";
			}
		} else if (myPet.isBane(eminPet) == 1) {
			if (myPet.getActorEnemy() == 0) {
				_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "60%";
				_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "300%";
			} else {
				_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "300%";
				_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "60%";
			}
		} else {
			_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
			_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		}
	}

	/**
	 * Updates only the side named by actionPet.getActorEnemy(): 0 writes label 59 and 1 writes
	 * label 58. The other label keeps whatever it last showed.
	 */
	public void setBattleBane(GamePet myPet,GamePet eminPet,GamePet actionPet,int baneIndex ,int bufDebufIndex) {
		if (myPet.isBane(eminPet) == 0) {
			if (actionPet.getActorEnemy() == 0){
				// Integer division truncates the step. With bufDebufIndex 3 and baneIndex 2 this
				// gives 2*(200/3) = 132, shown as "232%". A bufDebufIndex of 0 throws
				// ArithmeticException.
				int myPetBane=baneIndex*(200/bufDebufIndex);
				if(myPetBane == bufDebufIndex && myPetBane!=200){
					myPetBane=200;
				}
				_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = (100+myPetBane)+ "%";
			}
			else if(actionPet.getActorEnemy() == 1){
				// The penalty step uses 40 instead of 200. With bufDebufIndex 2 and baneIndex 1 it
				// is 1*(40/2) = 20, shown as "80%".
				int eminPetBane=baneIndex*(40/bufDebufIndex);
				if(eminPetBane == bufDebufIndex && eminPetBane!=40){
					eminPetBane=40;
				}
				_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = (100-eminPetBane)+ "%";
			}
		} else if (myPet.isBane(eminPet) == 1) {
			if (actionPet.getActorEnemy() == 0){
				int myPetBane=baneIndex*(40/bufDebufIndex);
				if(myPetBane == bufDebufIndex && myPetBane!=40){
					myPetBane=40;
				}
				_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = (100-myPetBane)+ "%";
			}
			else if(actionPet.getActorEnemy() == 1){
				int eminPetBane=baneIndex*(200/bufDebufIndex);
				if(eminPetBane == bufDebufIndex && eminPetBane!=200){
					eminPetBane=200;
				}
				_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = (100+eminPetBane)+ "%";
			}

		} else {
			_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
			_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		}

	}

	public void setBattleSkill(GamePet pet) {
		startIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		int canUseSkillNum = pet.canUseSkillNum();
		// Five rows spaced by 4: name at 4+4i and uses at 5+4i. Rows at or past canUseSkillNum are
		// blanked. Skill data comes from DataBase[1] column 1 (name) and column 5 (maximum).
		for (int i = 0; i < 5; i++)
			if (i >= canUseSkillNum) {
				_ui.curControl.GetRefFromId(i * 4 + 4).GetUiFrontData().Content = "";
				_ui.curControl.GetRefFromId(i * 4 + 5).GetUiFrontData().Content = "";
			} else {
				_ui.curControl.GetRefFromId(i * 4 + 4).GetUiFrontData().Content = CWACommon
						.STR(CWADataManager.DataBase[1][pet.getSkill(startIndex
								+ i)][1]);
				_ui.curControl.GetRefFromId(i * 4 + 5).GetUiFrontData().Content = (new StringBuilder())
						.append(pet.skillPro[startIndex + i]).append("/")
						.append(CWADataManager.DataBase[1][pet
								.getSkill(startIndex + i)][5]).toString();
			}

	}

	public void setBattleSkillDes(GamePet pet, int actorSkill, int t) {
		_ui.curControl.GetRefFromId(53).GetUiFrontData().Content = CWACommon
				.STR(CWADataManager.DataBase[1][actorSkill][2]);
	}

	public void setBodyShop() {
		String content = "";
		// Only 0..3 set text. Any other value leaves content empty.
		switch (_ui_index_2) {
		case 0:
			content = "随时购买各种道具，童叟无欺。";
			break;

		case 1:
			int values1[] = {
					2, 1, 2
			};
			content = CWACommon.STR(602);

			break;

		case 2:
			int values2[] = {
					2, 1, 2
			};
			content = CWACommon.STR(603);
			break;

		case 3:
			int values3[] = {
					2, 1, 2
			};
			content = CWACommon.STR(601);

			break;

		}
		_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = (new StringBuilder())
				.append(content).toString();
		// Every paid option resets the SMS state to 0 before setBodySms picks the type. Index 0
		// leaves SMS settings untouched.
		if (_ui_index_2 > 0){
			_game.setSmsState((byte) 0);
			setBodySms();
		}
	}

	public void setBodySms() {

		// Values outside 1..3 leave the SMS type unchanged.
		switch (_ui_index_2) {
		case 1:
			_game.setSmsType((byte) 3);
			break;

		case 2:
			_game.setSmsType((byte) 4);
			break;

		case 3:
			_game.setSmsType((byte) 2);
			break;

		}

	}

	public void setBufDebufIcon(GamePet pet,int petState) {
		// Resets all six icon pairs to their blank frames, so slots that are not refilled below
		// show nothing.
		for (int i = 0; i < 6; i++) {
			if (_ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame
						.setIndex(0);
				_ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame.setSprite(
						325, false, (byte) 0);
			}
			if (_ui.curControl.GetRefFromId(i + 49).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(i + 49).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(i + 49).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(i + 49).GetUiFrontData().UnSelectedIFrame
						.setIndex(145);
				_ui.curControl.GetRefFromId(i + 49).GetUiFrontData().UnSelectedIFrame.setSprite(
						257, false, (byte) 0);
			}
			_ui.curControl.GetRefFromId(i + 49).GetUiFrontData().UnSelectedIFrame.setIndex(145);
			_ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame
					.setIndex(0);
		}


		// Slots are filled from bufIndex upward. It is advanced here but never reset, so the
		// caller sets the starting slot before this runs.
		for (int i = 0; i < 3; i++){
			// A bufType entry of -1 marks an empty slot. It is tested first because it would be an
			// invalid index into bufArr or debufArr.
			if (pet.bufType[0][i]!=-1 && pet.bufArr[pet.bufType[0][i]][0] > 0) {
				_ui.curControl.GetRefFromId(bufIndex + 49).GetUiFrontData().UnSelectedIFrame
						.setIndex(pet.bufArr[pet.bufType[0][i]][0] + 134);
				_ui.curControl.GetRefFromId(bufIndex + 32).GetUiFrontData().UnSelectedIFrame
						.setIndex(pet.bufType[0][i] + 12);
				bufIndex++;
			}
			if (pet.bufType[1][i]!=-1 && pet.debufArr[pet.bufType[1][i]][0] > 0) {
				_ui.curControl.GetRefFromId(bufIndex + 49).GetUiFrontData().UnSelectedIFrame
						.setIndex(pet.debufArr[pet.bufType[1][i]][0] + 134);
				_ui.curControl.GetRefFromId(bufIndex + 32).GetUiFrontData().UnSelectedIFrame
						.setIndex(pet.bufType[1][i] + 1);
				bufIndex++;
			}
		}

	}


	public void setBuyEgg(){
		startIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;

		if (_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame == null) {
			_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
			_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame.Type = 2;
			_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame
					.setSprite(258, false, (byte) -1);
		}
			// Always shows entry 0 of DataBase[5] with a fixed price of 5000.
			_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame
					.setIndex(CWADataManager.DataBase[5][0][1]);
			_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = CWACommon
					.STR(CWADataManager.DataBase[5][0][0]);
			_ui.curControl.GetRefFromId(15).GetUiFrontData().Content = "5000";

			_ui.curControl.GetRefFromId(45).GetUiFrontData().UnSelectedIFrame.setIndex(84);
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = (new StringBuilder()).append("孵化出宠物").toString();
			_ui.curControl.GetRefFromId(44).GetUiFrontData().Content = ""+_gameplayer.getGold();

		// Here the thumb range is 118 pixels from y 92, scaled by the size of table DataBase[5]
		// rather than a player list.
		_ui.curControl.GetRefFromId(38).SetY(curIndex * 118 / CWADataManager.DataBase[5].length + 92,
				_ui.curControl.GetRoot());



	}

}
