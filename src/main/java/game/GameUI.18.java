package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOItem;
import RENBEVO.RENBEVOManager;

public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener {
	private RENBEVOManager _ui = RENBEVOManager.getInstance();
	public int _ui_index_1, _ui_index_2;
	protected int _ui_layer;
	protected byte isTip;
	public short[][] wharf;
	private byte wharfType;
	private byte whereWharf;
	int taskIndex;
	protected int itemIndex;
	protected int curIndex;
	protected byte isNeedMapName;
	protected boolean flash = false;
	
	private GamePlayer _gameplayer;
	private CWACommon _game;
	static short[] cityPos;
	protected String boxTip = "";
	
	/*存盘*/
	public void updateSmsSave() {
		// Three-step save: 0 waits for confirm or cancel, 1 retries save() every frame until it
		// returns true, 2 closes both menus and returns to state 0.
		if(_ui_layer == 0) {
			if(_game.isKeyDown(196640) || pointPress(6)) {
				_ui_layer = 1;
				setMsgTip("保存中..请勿关电源");
				hideMsgTip();
				
			} else if(_game.isKeyDown(262144) || pointPress(7)) {
				_ui_index_1 = 5;
				_game.setState((byte)33);
				
				_ui.close("/data/ui/msgtip.ui");
				_ui_layer = 0;
			}
		}  else if(_ui_layer == 1) {
			// The layer stays 1 while save() returns false, so the save is attempted again next
			// frame.
			if(((GameWorld)_game).save()) {
				setMsgTip("保存成功");
				_ui_layer = 2;
			}
		} else if(_ui_layer == 2){
			_ui.close("/data/ui/msgtip.ui");
			_ui.close("/data/ui/gamemenu.ui");
			
			_game.setState((byte)0);
			_ui_layer = 0;
		}
	}
	
	/*战斗和NPC任务选项*/
	public int updateTaskOption() {
		if(_game.isKeyDown(4100)) {
			_ui.curControl.KeyPressed(0);
			_ui_index_1 = eventInfo[0] ;
		}  else if(_game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
			_ui_index_1 = eventInfo[0] ;
		} else if(_game.isKeyDown(196640) || pointPress(6)) {
			_ui.close("/data/ui/taskOption.ui");
			return taskIndex;
		} else if(_game.isKeyDown(262144) || pointPress(7)) {
			_ui.close("/data/ui/taskOption.ui");
			return 1;
		}
		return -1;
	}
	
	int[] eventInfo;
	/**
	 * Returns true only on the frame the tip closes and isTip becomes 2; after that the method
	 * does nothing until isTip is reset below 2.
	 */
	public boolean updateTaskTip() {
		if(isTip < 2) {
			if(_ui.checkUpKey("/data/ui/taskTip.ui")) {
				if(_ui.getSprFrame(_ui.curControl, 1, 4) && _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.getSprite().getAction() == 9+1) {
					_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = boxTip;
					if(_ui.curControl.GetRefFromId(2).GetUiFrontData().isEnd()) {
						// When the text is fully shown and the frame ends, the sprite switches to
						// action 13 and isTip becomes 1, so the next branch waits for that action
						// to finish and closes the tip without a key press.
						if(_ui.isEndFrame(1)) {
							_ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.
							setSpriteAction((byte)(14-1), (byte)-1);
							isTip = 1;
						}
						if(_game.isKeyDown(196640) || pointPress(6)) {
							flash = true;
							isTip = 2;
							closeTaskTips();
							return true;
						}
					}
				} else if(isTip == 1) {
					_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = "";
					if(_ui.isEndFrame(1)) { 
						flash = true;						
						isTip = 2;
						closeTaskTips();
						return true;
					}
				}
			}
			flash = true;
		}
		return false;
	}

	public void updateTransmit() {
		if(_game.isKeyDown(4100)) {
			_ui.curControl.KeyPressed(0);
			setTransmit();
		}  else if(_game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
			setTransmit();
		} else if(_game.isKeyDown(196640) || pointPress(6)) {
			// cityPos holds 5 shorts per city: scene, room, x, y, facing; curIndex 2 reads entries
			// 10 to 14.
			GameWorld.getInstance().sceneId = cityPos[curIndex*5+0];
			GameWorld.getInstance().roomId = cityPos[curIndex*5+1];
			GameWorld.getInstance().playerX = cityPos[curIndex*5+2];
			GameWorld.getInstance().playerY = cityPos[curIndex*5+3];
			GameWorld.faceDir = (byte)cityPos[curIndex*5+4];
			// A doorId of -1 places the player at playerX/playerY rather than at a door.
			GameWorld.getInstance().doorId = -1;
			
			GameManager.getInstance().setState((byte)9);
		} else if(_game.isKeyDown(262144)) {
			_game.setState((byte)8);
			_ui.close("/data/ui/transmit.ui");
		}
	}
	
	public void updateWharf() {
		// Every key branch is ignored while msgSwitch() is true, so an open message box takes the
		// input.
		if(_game.isKeyDown(4100) && !msgSwitch()) {
			_ui.curControl.KeyPressed(0);
		}  else if(_game.isKeyDown(8448) && !msgSwitch()) {
			_ui.curControl.KeyPressed(1);
		} else if((_game.isKeyDown(196640) || pointPress(6)) && !msgSwitch()) {
			/*选择结束码头，返回*/
			if(_ui_index_2 == (wharf[whereWharf].length/9)){
				switch (wharfType) {
				case 0:
					_ui.close("/data/ui/wharf1.ui");
					break;
				case 1:
					_ui.close("/data/ui/wharf2.ui");
					break;
				default:
					break;
				}
			_game.setState((byte)0);
			// If an NPC was touched and its bq type is 0, its bq is rebuilt 40 above the NPC; the
			// cancel branch does the same.
			if(GameWorld.collNpc != -1) {
				if(GameWorld.getInstance().npc[GameWorld.collNpc].getBqType()==0) {
					GameWorld.getInstance().initBq((byte)(23-10), GameWorld.getInstance().npc[GameWorld.collNpc].actorX, GameWorld.getInstance().npc[GameWorld.collNpc].actorY - 40, GameWorld.getInstance().npc[GameWorld.collNpc]);
				}
			}
			}else {
					// Entries 6 and 7 of a route give the map for getMapId and entry 8 the event
					// index; the route opens only when that event state is 3, and a map with no
					// event states counts as closed.
					if(GameWorld.getInstance()._event.eventState[GameWorld.getMapId(wharf[whereWharf][_ui_index_2 * 9+6], wharf[whereWharf][_ui_index_2 * 9+7])] != null){
						if(GameWorld.getInstance()._event.eventState[GameWorld.getMapId(wharf[whereWharf][_ui_index_2 * 9+6], wharf[whereWharf][_ui_index_2 * 9+7])][wharf[whereWharf][_ui_index_2 * 9+8]] == 3){
							GameWorld.getInstance().sceneId = wharf[whereWharf][_ui_index_2 * 9];
							GameWorld.getInstance().roomId = wharf[whereWharf][_ui_index_2 * 9+1];
							GameWorld.getInstance().playerX = wharf[whereWharf][_ui_index_2 * 9+2];
							GameWorld.getInstance().playerY = wharf[whereWharf][_ui_index_2 * 9+3];
							GameWorld.faceDir = (byte)(wharf[whereWharf][_ui_index_2 * 9+4]);
							GameWorld.getInstance().doorId = -1;
							// Entry 5 of the route is passed to GameCG as the travel direction
							// before switching to state 29.
							GameCG.getInstance().setDir((byte)wharf[whereWharf][_ui_index_2 * 9+5]);
							_game.setState((byte)29);
							switch (wharfType) {
							case 0:
								_ui.close("/data/ui/wharf1.ui");
								break;
							case 1:
								_ui.close("/data/ui/wharf2.ui");
								break;

							default:
								break;
							}
						}else{
							boxItemTips("航线还没开启");
						}	
					}else{
						boxItemTips("航线还没开启");
					}
				
			}
		} else if((_game.isKeyDown(262144) || pointPress(7)) && !msgSwitch()) {
			if(GameWorld.collNpc != -1) {
				if(GameWorld.getInstance().npc[GameWorld.collNpc].getBqType()==0) {
					GameWorld.getInstance().initBq((byte)(23-10), GameWorld.getInstance().npc[GameWorld.collNpc].actorX, GameWorld.getInstance().npc[GameWorld.collNpc].actorY - 40, GameWorld.getInstance().npc[GameWorld.collNpc]);
				}
			}
			switch (wharfType) {
			case 0:
				_ui.close("/data/ui/wharf1.ui");
				break;
			case 1:
				_ui.close("/data/ui/wharf2.ui");
				break;

			default:
				break;
			}
			_game.setState((byte)0);
		}
		updateOpenBox();
	}
	
	boolean useItem;
	
	public void updateWorldPetItem() {
		if(_ui_layer == 0 && (_game.isKeyDown(4100) || pointPress(0))) {
			_ui.curControl.KeyPressed(0);
			setCheckPet(_ui_index_2);
		}  else if(_ui_layer == 0 && (_game.isKeyDown(8448) || pointPress(1))) {
			_ui.curControl.KeyPressed(1);
			setCheckPet(_ui_index_2);
		} else if(_game.isKeyDown(196640) || pointPress(6)) {
			usePetItem();
		} else if(_ui_layer == 0 && (_game.isKeyDown(262144) || pointPress(7))) {
			_game.setState((byte)8);
			_ui.close("/data/ui/petstate.ui");
		} 
	}
	
	public void updateWorldRun() {
			// The map name is shown once per world run: 0 sets the text, 1 clears it from sprite
			// frame 5 on, and 2 ends the run.
			if(isNeedMapName < 2 && !GameEvent.isfrash && GameWorld.worldRun && _ui.isContain("/data/ui/world.ui") ){
				if(_ui.getSprFrame(_ui.getControl("/data/ui/world.ui"), 1, 4)) {
					((RENBEVOItem)_ui.getControl("/data/ui/world.ui").GetRefFromId(6)).GetUiFrontData().Content = ((GameWorld)_game).mapName;
					isNeedMapName = 1;
				} else if(isNeedMapName == 1) {
					if(_ui.getSprFrame(_ui.getControl("/data/ui/world.ui"), 1) >= 5) {
						((RENBEVOItem)_ui.getControl("/data/ui/world.ui").GetRefFromId(6)).GetUiFrontData().Content = "";
						isNeedMapName = 2;
						GameWorld.worldRun = false;
					}
				}
			}
		
		updateOpenBox();
	}
	
	public void updateWorldMenu() {
		if(pointPress(6)) {
			// While a warning is open, the first tap only dismisses it and does not act on the
			// menu.
			if(!isCloseMsgWarm()) {
				closeMsgWarm();
			} else {
				boolean isClose = true;
				switch (_ui_index_2) {
					case 0:
						_game.setState((byte)13);
						break;
					case 1:
						// The menu stays open when openMiniMap returns false.
						isClose = ((GameWorld)_game).openMiniMap();
						break;
					case 2:
						_game.setState((byte)10);
						break;
					case 3:
						_game.setState((byte)6);
						break;					
					case 4:
						_game.setState((byte)14);
						break;
					case 5:
						_game.setState((byte)22);
						break;
				}
				if(isClose) {
					_ui.close("/data/ui/worldMenu.ui");
				}
			}
		} else if(_game.isKeyDown(786432) || pointPress(7)) {
			_ui.close("/data/ui/worldMenu.ui");
			_game.setState((byte)0);
		}
		updateOpenBox();
	}
	
	public void updateWorldPetEquip() {
		if(_game.isKeyDown(4100) ) {
			_ui.curControl.KeyPressed(0);
			setCheckPet(_ui_index_1);			
		}  else if(_game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
			setCheckPet(_ui_index_1);		
		} else if(_game.isKeyDown(196640) || pointPress(6)) {
			_gameplayer.userAmulet(itemIndex, _ui_index_1);	
			_game.setState((byte)8);
		} else if(_game.isKeyDown(262144) || pointPress(7)) {
			_game.setState((byte)8);
			_ui.close("/data/ui/petstate.ui");
		}
	}
	
	public void updateWorldPetStone() {
		if(_game.isKeyDown(4100) ) {
			_ui.curControl.KeyPressed(0);
			setCheckPet(_ui_index_1);			
		}  else if(_game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
			setCheckPet(_ui_index_1);		
		} else if(_game.isKeyDown(196640) || pointPress(6)) {
			// Layer 2 means the level check failed and closes only the warning; layer 1 means
			// success and also leaves the pet screen.
			if(_ui_layer == 0) {
				// Pets below level 50 are refused before openPokSpecial is called.
				if(_gameplayer.pokPet[_ui_index_1].getLevel() < 50) {
					_ui.show("/data/ui/msgwarm.ui", 0x101, this);	
					setMsgWarm("只能给50级宠物使用","点击此处继续");						
					_ui_layer = 2;
				} else { 
					if(_gameplayer.openPokSpecial(itemIndex, _ui_index_1)) {
						_ui.show("/data/ui/msgwarm.ui", 0x101, this);	
						setMsgWarm("使用成功","点击此处继续");					
						_ui_layer = 1;
					}
				}
			} else if(_ui_layer == 1) {
				_ui_layer = 0;
				_game.setState((byte)8);
				_ui.close("/data/ui/msgwarm.ui");
				_ui.close("/data/ui/petstate.ui");
			} else if(_ui_layer == 2) {
				_ui_layer = 0;
				_ui.close("/data/ui/msgwarm.ui");
			} 
		} else if( (_game.isKeyDown(262144) || pointPress(7)) && _ui_layer == 0) {
			_game.setState((byte)8);
			_ui.close("/data/ui/petstate.ui");
		}
	}
	
	public void updateWorldSetting() {
		if(_game.isKeyDown(16400) || pointPress(2)) {
			GameManager.getInstance().reduceVolume();
			if(GameWorld.getInstance().cMediaControl != null) {
				GameWorld.getInstance().cMediaControl.setVolumeValuse(GameManager.getInstance().volume);
			}
			setMenuSetting();
		}  else if(_game.isKeyDown(32832) || pointPress(3)) {
			GameManager.getInstance().addVolume();
			if(GameWorld.getInstance().cMediaControl != null) {
				GameWorld.getInstance().cMediaControl.setVolumeValuse(GameManager.getInstance().volume);
			}
			setMenuSetting();
		} else if(_game.isKeyDown(131072) || pointPress(6)) {
			_game.setState((byte)13);
			_ui.close("/data/ui/help.ui");
		} 
	}
	
	public void updateWorldHelp() {
		if(_game.isKeyDown(4100) || pointPress(2)) {
			// Help pages are clamped to 0..2.
			_ui_index_1--;
			if(_ui_index_1 <= 0) {
				_ui_index_1 = 0;
			}	
			setMenuHelp();
		}  else if(_game.isKeyDown(8448) || pointPress(3)) {
			_ui_index_1++;
			if(_ui_index_1 >= 2) {
				_ui_index_1 = 2;
			}
			setMenuHelp();
		} else if(_game.isKeyDown(262144) || pointPress(7)) {
			_game.setState((byte)13);
			_ui.close("/data/ui/help1.ui");
		}
	}

	/**
	 * Layer 0 tries the item; layer 1 closes only the warning; layer 2, reached when the item
	 * cannot be removed, also closes the pet screen and leaves the state.
	 */
	public void usePetItem() {
		if(_ui_layer == 0) {
			_ui_layer = 1;
			int state = 0;
			if(_game instanceof GameWorld) {
				state = _gameplayer.pokPet[_ui_index_2].canUseItem(itemIndex);
			} else {
				// In battle _ui_index_2 indexes the battle's pokPet list, whose value is the index
				// into the player's pets.
				state = _gameplayer.pokPet[((GameBattle)_game).pokPet[_ui_index_2]].canUseItem(itemIndex);
			}
			switch (state) {
			case 0:
				_ui.show("/data/ui/msgwarm.ui", 0x101, this);	
				setMsgWarm("此宠物已经死亡,不能使用","点击此处继续");					
				break;
			case 1:
				_ui.show("/data/ui/msgwarm.ui", 0x101, this);	
				setMsgWarm("此宠物没死,不能使用","点击此处继续");					
				break;
			case 2:
				_ui.show("/data/ui/msgwarm.ui", 0x101, this);	
				setMsgWarm("血满,不能使用","点击此处继续");					
				break;
			case 3:
				_ui.show("/data/ui/msgwarm.ui", 0x101, this);	
				setMsgWarm("技能值满,不能使用","点击此处继续");					
				break;
			case 4:
				_ui.show("/data/ui/msgwarm.ui", 0x101, this);	
				setMsgWarm("身上无不利效果","点击此处继续");					
				break;
			case 5:
				_ui.show("/data/ui/msgwarm.ui", 0x101, this);	
				setMsgWarm("兴奋中,不能用","点击此处继续");					
				break;
			case 7:
				_ui.show("/data/ui/msgwarm.ui", 0x101, this);	
				setMsgWarm("血与精气全满,不能使用","点击此处继续");					
				break;
			case 8:
				_ui.show("/data/ui/msgwarm.ui", 0x101, this);	
				setMsgWarm("宠物已死,不能使用","点击此处继续");					
				break;
			// Every code not listed above, for example 6, lets the item be used.
			default:
				if(_gameplayer.canRemoveItem(itemIndex, 1, (byte)0)) {

					if(_game instanceof GameWorld) {
						_gameplayer.pokPet[_ui_index_2].useItem(itemIndex);
					} else {
						((GameBattle)_game).actorPet.cActor = true;	
						_gameplayer.pokPet[((GameBattle)_game).pokPet[_ui_index_2]].useItem(itemIndex);
					}
					resetCheckPet(_ui_index_2);
					_ui_layer = 1;
					useItem = true;
					_ui.show("/data/ui/msgwarm.ui", 0x101, this);	
					setMsgWarm("成功使用道具","点击此处继续");					
				} else {
					_ui_layer = 2;
					initMsgWarm();
					setMsgWarm("已没有此道具，请购买","点击此处继续");						
				}
				break;
			} 
			
		} else if(_ui_layer == 1) {
			_ui_layer = 0;
			_ui.close("/data/ui/msgwarm.ui");
		} else if(_ui_layer == 2) {
			_ui_layer = 0;
			_ui.close("/data/ui/msgwarm.ui");
			_ui.close("/data/ui/petstate.ui");
			if(_game instanceof GameWorld) {
				_game.setState((byte)8);
			} else {
				// The shown HP is refreshed only when the pet used on is the one currently acting.
				if(GameBattle.getInstance().actorPet.equals(((GameBattle)_game).getPokPet(_ui_index_2))) {
					setMyBattleHp(((GameBattle)_game).getBattlePokPet(_ui_index_2));
				}
				// cActor decides whether the battle advances petNext and goes to state 1 or goes
				// to state 4.
				if(((GameBattle)_game).actorPet.cActor) {
					((GameBattle)_game).petNext++;
					((GameBattle)_game).setState((byte)1);
				} else {
					((GameBattle)_game).setState((byte)4);
				}
			}
		}
	}
}
