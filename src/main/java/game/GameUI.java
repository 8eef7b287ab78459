/*
 * Builds and runs the game's menu, shop, bag, pet, battle and dialog screens on the shared
 * RENBEVOManager. Each screen runs in the same cycle. An init method shows a .ui layout and resets
 * the cursor fields. A set method copies GamePlayer and CWADataManager data into the layout's
 * child controls. commandPerformed stores the list and touch events the manager sends and routes
 * them to a dispose handler chosen by the current game state. An update method, polled every
 * frame, reads key masks and pointPress hits and moves the game to its next state. The _ui_index
 * fields, curIndex, startIndex and _ui_layer are shared by every screen, so each init must reset
 * them before its set method reads them.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAEffect2D;
import MIDENIA.cwaEX.CWAImageUtil;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAMap;

import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOContainer;
import RENBEVO.RENBEVOItem;
import RENBEVO.RENBEVOManager;

import android.util.Log;

import java.util.Vector;

/**
 * Drives the game's screens through the shared RENBEVOManager and passes itself as the command
 * listener on every show call.
 */
/**
 * Fills the controls of the screen currently shown by RENBEVOManager. Each setter addresses child
 * controls by fixed ids, so it must run only while the matching screen is current.
 */
// Input handling for the bag, bank NPC, battle item, battle pet item and battle revive screens.
/**
 * Input handlers for several screens on the shared RENBEVOManager, registered with show() as the
 * command listener. _ui_layer tells which popup is on top, with 0 meaning the screen itself.
 */
public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener{

	
	/**
	 * Singleton slot. delete() clears it, so the next getInstance() builds a fresh object that
	 * binds the player again.
	 */
	private static GameUI _instance;

	/**
	 * Seven teleport destinations of five shorts each: scene id, room id, player x, player y and
	 * facing direction. updateTransmit reads entry curIndex*5. The count matches cityName, so one
	 * list cursor indexes both arrays. For example, city 1 starts at offset 5 and sends the player
	 * to scene 2, room 1, at (196, 208) facing 0.
	 */
	static short cityPos[] = { 1, 0, 196, 208, 0, 2, 1, 196, 208, 0, 3, 3, 196, 208, 0, 4, 5, 320, 352, 0, 5, 3, 320, 196, 0, 7, 2, 288, 112, 0, 8, 0, 160, 144, 0 };
	
	/**
	 * Gold price of an egg in buyGold's state 30 branch. updateBuyEgg and setBuyEgg write the same
	 * amount as the literal 5000, so a price change has to be made in all three places.
	 */
	static final short EGG_PRICE = 5000;
	

	/**
	 * Every GetRefFromId call below acts on _ui.curControl, which is whichever layout the manager
	 * made current last. The order of show and close calls therefore decides which screen a setter
	 * writes into.
	 */
	private RENBEVOManager _ui = RENBEVOManager.getInstance();
	/**
	 * Game object set by setGame. instanceof tests against GameWorld and GameBattle choose world
	 * or battle behaviour throughout this class, and its gamestate and prestate fields drive the
	 * routing in commandPerformed and the exits of the update methods.
	 */
	private CWACommon _game;
	
	static final int START_INDEX=0x86;
	/**
	 * 0x100 + 1 is 257, the value almost every show() call passes as its second argument, either
	 * through this constant or as the literal 257 or 0x101.
	 */
	static final int SPR_ID_1=0x100+1;
	static final int SPR_ID_2=0x100+0x28;
	static final int SPR_ID_4=0x100+0x43;
	static final int SPR_ID_5=0x100+0x45;
	static final int SPR_ID_6=0x100+2;	
	static final int SPR_ID_7=0x100+0x50;
	
	
	/**
	 * Battle command menu row. disposebattleSel sets it from taps or list events and
	 * updateBattleSelect switches on it. initBattle, initBattleSelect and a successful pet change
	 * reset it to 0.
	 */
	public int _ui_index_0;
	//背包选中工具索引
	//ui中当前选中项的索引
	public int _ui_index_1;
	//界面判断宠物的索引
	//表示要买、卖道具的数量
	public int _ui_index_2;
	//决定ui中点击按钮的索引0或1,表示在“要买道具吗”“要卖道具吗”界面中点“是”还是“否”按钮
	public int _ui_index_3;
	/**
	 * Exchange menu row, set directly by commandPerformed in world state 27. initExchange puts the
	 * list cursor back on it, and updateCheckPet in prestate 27 reads 1 and 2 as the
	 * canEvolution() result a pet must have before the evolve screen opens.
	 */
	public int _ui_index_4;
	
	/**
	 * Text of the box and task tip popups. setMsgBox and setTaskMsg store it, and updateOpenBox
	 * and updateTaskTip copy it into child 2 only once the opening animation reaches the required
	 * frame, so the text never shows before its frame.
	 */
	protected String boxTip="";//对话信息缓冲
	
	
    //战斗界面
	//控制x,y坐标
	int x;
	/**
	 * Screen position of the pet shown during the experience tally. initBattleWin stores the pair,
	 * and updateBattleWin passes it to setPosition each time it moves on to the next pet in
	 * GameBattle.battleExp.
	 */
	int y;
	//判断是否播放进入地名
	protected byte isNeedMapName=0;
	
	//计数器
	protected int count;
	/**
	 * Cursor row copied from the current list container's UpDownManager by each set method.
	 * Confirm handlers read it afterwards, so a handler acts on the row seen by the last set call,
	 * not on the manager's live position.
	 */
	protected int curIndex;
	/**
	 * Item id picked in the bag or battle item list. It is carried into the following pet-target
	 * state, where usePetItem, updateWorldPetEquip and updateWorldPetStone apply it to the chosen
	 * pet.
	 */
	protected int itemIndex;
    //背包物品的显示索引
	protected int startIndex;
	/**
	 * Battle skill row, written by disposebattleskill through a byte cast. updateBattleSkill
	 * treats 5 as the cancel row and 0..4 as skills.
	 */
	protected byte skillIndex;
    //显示连续升级
	// 显示升级的当前精灵id
	protected int expIndex;
	/**
	 * Skill ids the levelled pet may learn. initLevelUp and initSmsLevelUp fill it only when the
	 * pet has a free slot. null means nothing to learn, and updateLevelUp relies on that to skip
	 * the learn screen. Callers of the learn screens must not reach them while it is null.
	 */
	protected int[] learnSkill;
	protected byte mapTaskRide;
	//界面需要刷新的标记
	protected boolean flash;


	/*
	 * 人物点击定义
	 * 0 是否点击 1 点击的位置 2重复点击的上位置  3 持续点击的位置
	 */
	int [] pointPressInfo=new int[]{-1,-1,-1,-1};
	
    /**
     * (byte)255 is -1, so until a shop is set none of the shopId checks on exit match.
     */
	//店的编号
	public byte shopId = -1;
	
	/**
	 * Respawn points after a lost battle, four shorts per entry: scene, room, x, y. battleLose
	 * indexes it by the current room id, so entry n serves room n of scene 9. Room 3, for example,
	 * respawns the player at (104, 240) in scene 9, room 3.
	 */
	public short [] mapRoad;
	public int _tui_index_1;
	
	/**
	 * Fills mapRoad and binds the player singleton. The _gameplayer field is declared later with
	 * no initializer, so it is null when the body runs and the lookup below always happens on
	 * construction.
	 */
	public GameUI()
	{
		mapRoad = new short[]{ 9, 0, 192, 448, 9, 1, 184, 336, 9, 2, 248, 336, 9, 3, 104, 240, 9, 4, 
				184, 336, 9, 5, 96, 336, 9, 6, 184, 336, 9, 7, 192, 336 };
		
		if (_gameplayer == null) {
			_gameplayer = GamePlayer.getInstance();
		}
}

	
	/**
	 * Creates the shared instance on first use and returns that same object until delete() clears
	 * it.
	 */
	public static GameUI getInstance()
	{
		if (_instance == null)
		{
			_instance = new GameUI();
		}
		return _instance;
	}
	
	
    //主角精灵属性
	private GamePlayer _gameplayer;
	   
	/**
	 * Animates the advantage readouts step by step. Child 59 shows the player side and child 58
	 * the enemy side, as percentages that move from 100% toward their final values over allStep
	 * steps. isBane 0 raises 59 toward 300% and lowers 58 toward 60%, 1 does the reverse, and any
	 * other value shows 100% on both. With allStep 4, baneStep 2 and isBane 0: baneCount1 =
	 * (200/4)*2 = 100 and baneCount2 = (40/4)*2 = 20, giving 200% and 80%.
	 */
	public void BattleBaneChange(GamePet pok, GamePet npc, GamePet user, int baneStep, int allStep)
	{
		// Both counters restart at 0 on every call, so the readout depends only on baneStep, not
		// on earlier calls.
		baneCount2 = 0;
		baneCount1 = 0;
		if (pok.isBane(npc) == 0)// 攻
		{
			// The division truncates when allStep does not divide 200. With allStep 3 each step
			// adds 66, so step 3 reads 198 before the snap check.
			baneCount1 += ((200 / allStep) * baneStep);
			if (baneCount1 == allStep && baneCount1 != 200)
			{
				baneCount1 = 200;
			}
			// Adding 100 maps the counter range 0..200 onto the displayed range 100%..300%.
			_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = (new StringBuilder(String
					.valueOf(baneCount1 + 100)).append("%")).toString();

			baneCount2 += ((40 / allStep) * baneStep);
			if (baneCount2 == allStep && baneCount2 != 40)
			{
				baneCount2 = 40;
			}
			// The losing side is shown as 100 minus its counter, so 0..40 maps to 100%..60%.
			_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = (new StringBuilder(String
					.valueOf(100 - baneCount2)).append("%")).toString();
		}
		else if (pok.isBane(npc) == 1)// 反
		{
			baneCount1 += ((40 / allStep) * baneStep);
			if (baneCount1 == allStep && baneCount1 != 40)
			{
				baneCount1 = 40;
			}
			_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = (new StringBuilder(String
					.valueOf(100 - baneCount1)).append("%")).toString();

			baneCount2 += ((200 / allStep) * baneStep);
			if (baneCount2 == allStep && baneCount2 != 200)
			{
				baneCount2 = 200;
			}
			_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = (new StringBuilder(String
					.valueOf(baneCount2 + 100)).append("%")).toString();
		}
		else
		{
			// Neutral matchups get both readouts reset, which also clears values left from an
			// earlier animation.
			_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
			_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		}
	}
	
	
	
	/**
	 * Holds at most one pending purchase, written by addSaveItem when a shop buy fails for lack of
	 * funds and read back by buyGold. Its fields are {table, save slot, item row, currency type,
	 * price, quantity}.
	 */
	Vector itemVector = new Vector();
	
	
	/**
	 * Replaces any earlier record instead of appending, so element 0 is always the latest failed
	 * purchase and buyGold never sees an older one.
	 */
	public void addSaveItem(int[] item)
	{
		if (itemVector == null)
		{
			itemVector = new Vector();
		}
		else
		{
			itemVector.removeAllElements();
		}
		itemVector.addElement( item);
	}


	/**
	 * Handles a lost battle. In scene 9 with a nonzero room, the party is revived at 1 HP and the
	 * player is placed at that room's mapRoad entry facing direction 2, then the manager goes to
	 * state 10. Anywhere else the last save is reloaded. If loadRms succeeds, the world is
	 * released and the player marked uninitialised before state 9; if it fails, the manager goes
	 * to state 7.
	 */
	public void battleLose()
	{
		byte index = -1;
		if (GameWorld.getInstance().sceneId == 9 && GameWorld.getInstance().roomId != 0)
		{
			index = (byte) GameWorld.getInstance().roomId;
		}
		if (index != -1)
		{
			if (GameWorld.getInstance().roomId == 0)
			{
				// Triples of npc id, x and y. Each world npc whose id matches a triple is moved to
				// that triple's position.
				short[] temp =
				{ 0x0f, 0x114, 0x1b1, 0x10, 0xd0, 0x166, 0x11, 0xa0, 0x107, 0x12, 0xfe, 0xe1 };
				for (int i = 0; i < GameWorld.getInstance().npc.length; i++)
				{
					for (int j = 0; j < temp.length / 3; j++)
					{
						if (GameWorld.getInstance().npc[i].npcId == temp[j * 3])
						{
							GameWorld.getInstance().npc[i].setPosition(temp[j * 3 + 1], temp[j * 3 + 2]);
						}
					}
				}
			}
			// -1 means no collided npc. updateNpcEnemy and updateWharf test the same field for -1,
			// so a stale value would make them act on the npc from before the battle.
			GameWorld.collNpc = -1;
			// Every party pet gets addHp(1), its shown HP set to 1 and its sprite restarted, so
			// the bars draw consistently when the world resumes.
			for (int j = 0; j < _gameplayer.pokPetSize; j++)
			{
				_gameplayer.pokPet[j].addHp(1);
				_gameplayer.pokPet[j].setPreHp(1);
				_gameplayer.pokPet[j].start();
			}
			// Stride 4: room n reads entries 4n to 4n+3. The shadow actor is moved too so that it
			// does not stay behind at the old position.
			GameWorld.getInstance().sceneId = mapRoad[index * 4];
			GameWorld.getInstance().roomId = mapRoad[index * 4 + 1];
			GamePlayer.getInstance().setPosition(mapRoad[index * 4 + 2], mapRoad[index * 4 + 3]);
			GamePlayer.getInstance().shadowActor.setPosition(mapRoad[index * 4 + 2], mapRoad[index * 4 + 3]);
			GamePlayer.getInstance().setActorDir((byte) 2);

			GameManager.getInstance().setState( (byte) 10);
		}
		else
		{
			// loadRms reports whether the saved state could be read back. Only on success is the
			// world released and the player forced to re-initialise.
			if (GameWorld.getInstance().loadRms())
			{

				GameWorld.getInstance().release();
				_gameplayer.isInit = false;

				GameManager.getInstance().setState( (byte) 9);

			}
			else
			{
				GameManager.getInstance().setState( (byte) 7);
			}
		}
	}
	
	/**
	 * Opens the box popup and arms its text. The text appears only once updateOpenBox sees the
	 * animation on action 9, so the caller's update loop must keep calling a method that runs
	 * updateOpenBox, or the popup never shows its text or closes.
	 */
	public void boxItemTips(String str)
	{
		_ui.show("/data/ui/openbox.ui", SPR_ID_1, this);
		setMsgBox(str);
	}
	

	/**
	 * Same popup with the quantity appended: str "A" and 3 give "A x 3".
	 */
	public void boxItemTips(String str, int pramIndex)
	{
		_ui.show("/data/ui/openbox.ui", SPR_ID_1, this);
		setMsgBox(new StringBuilder(String.valueOf(str)).append(" x ").append(pramIndex).toString());
	}
	
	/**
	 * Fixed popup shown when a chest needs a key the player does not have.
	 */
	public void boxKeyTips()
	{
		_ui.show("/data/ui/openbox.ui", SPR_ID_1, this);
		setMsgBox("没有钥匙,可到材料商店购买");
	}
	
	/**
	 * Fixed popup shown when the item bag has no room.
	 */
	public void boxTips()
	{
		_ui.show("/data/ui/openbox.ui", SPR_ID_1, this);
		setMsgBox("道具已满");
	}
	
	
	
	// UI的层次管理
    //界面操作的阶段
    /**
     * _ui_layer in the bag: 0 is the item list, 1 a message waiting to be dismissed, 2 a
     * successful-hatch message whose dismissal rolls the pet, and 3 a pending list refresh that
     * runs at the end of updateBag.
     */
	//现层数
	/**
	 * 结算金钱使用
	 */
	protected int _ui_layer;
	/**
	 * Finishes a purchase that was saved earlier, branching on the state that opened it. Shop
	 * states 2, 11 and 26 replay the record in itemVector over three layers: 0 charges and adds
	 * the item or reports the shortfall, 1 closes the popup and returns to the shop, 2 resets the
	 * SMS state. State 24 pays 10000 gold for a full party restore. State 30 sells one egg for
	 * EGG_PRICE.
	 */
	public void buyGold()
	{
		switch (_game.prestate)
		{
		case 2:
		case 11:
		case 26:
			// Throws when itemVector is empty, so these states may only be reached after
			// addSaveItem has stored a record.
			int[] temItem = (int[]) (itemVector.elementAt(0));
			switch( _ui_layer )
			{
			case 0:
				// canBuy receives item row, total price and table, the same argument order shopBuy
				// uses.
				if ( _gameplayer.canBuy(temItem[2], temItem[4], temItem[0]))
				{
					// Row and quantity come from curIndex and _ui_index_2, not from the record.
					// Both must therefore still hold the values from the failed attempt when this
					// runs.
					_gameplayer.addItem( curIndex,_ui_index_2, (byte) temItem[1]);
					// Record field 3 is the currency type: 0 settles in gold, anything else in
					// badges.
					if ( temItem[3] == 0)
					{
						_gameplayer.addGold( temItem[4]);
					}
					else
					{
						_gameplayer.addBadge( temItem[4]);
					}
					this.closeSmsTip();
			    	
					// Moving to layer 1 with quantity 1 makes the next call take the
					// close-and-return branch.
					_ui_index_2=1;	
					_ui_layer=1;
					_ui.show( "/data/ui/msgwarm.ui", SPR_ID_1, this);
					setMsgWarm("已成功购买#2" + CWACommon.STR( CWADataManager.DataBase[ temItem[0]][temItem[2]][0]), "点击此处继续");
				}
				else
				{
					// A shortfall goes to layer 2, whose next call only resets the SMS state and
					// leaves the player on the current screen.
					_ui_layer=2;
					this.closeSmsTip();
			    	_ui.show( "/data/ui/msgwarm.ui", SPR_ID_1, this);
					if ( temItem[3] == 0)
					{
						this.setMsgWarm("金币数不够", "点击此处继续");
						
					}
					else
					{
						this.setMsgWarm("徽章数不够", "点击此处继续");
						
					}
				}
				break;
			case 1:
				_ui_layer=0;
		    	_ui_index_2=0;
				_ui.close( "/data/ui/msgwarm.ui");	
				// Redraws the list for the saved table and slot, so the shop shows the updated
				// gold and counts after the popup closes.
				setShopBuy( temItem[0], (byte) temItem[1]);
				this.closeSmsInfo();
				_game.setState( _game.prestate);
				break;
			case 2:	
				_ui_layer=0;
				_game.setSmsState( (byte) 0);
				break;	
				
			}
			break;
		// Full party restore for a flat 10000 gold. canSubGold guards the charge, and nothing at
		// all happens when gold is short.
		case 24:
			if( _gameplayer.canSubGold( 10000 ) )
			{
				_gameplayer.addGold( -10000 );
				// Each party pet is reset and its shown HP set to its current HP property, so the
				// bars draw full at once without animating.
				for(int i=0;i<_gameplayer.pokPetSize;i++)
				{
					_gameplayer.pokPet[i].resetPet();
					_gameplayer.pokPet[i].setPreHp(_gameplayer.pokPet[i].getCurProp( (byte)1));	
				}
				// The battle's active pet is re-initialised so the restored party takes effect
				// before state 0 resumes play.
				GameBattle.getInstance().initActorPet();
				_game.setState( (byte) 0 );
				this.closeSmsInfo();
				
			}
			break;
		// Egg purchase. Layer 0 charges EGG_PRICE unless an egg is already held
		// (isUserPokSpecial(0)). Any other layer goes back to SMS state 0.
		case 30:
			switch(_ui_layer)
			{
				case 0:
					if( _gameplayer.canSubGold( EGG_PRICE ) )
					{
							// An egg that is already held is reported without charging, and layer
							// 2 lets the next call close the offer.
							if(_gameplayer.isUserPokSpecial(0)==true)
							{

								this.initMsgWarm();
								setMsgWarm("已有宠物蛋,无需购买", "点击此处继续");
								 _ui_layer=2;
								
								
							}
							else
							{
							
								_gameplayer.addGold( -EGG_PRICE );
								// Opens special slot 0 (the egg) for the player; the -1 target is
								// the same value updateBuyEgg passes.
								_gameplayer.openPokSpecial(0, -1);
								this.initMsgWarm();
								setMsgWarm("已成功购买#2宠物蛋", "点击此处继续");
								_ui_layer=2;
							
							}
					}
					else
					{
						// The shortfall uses layer 1, which the default arm also handles, so both
						// outcomes end on the next call.
						_ui_layer=1;
						this.closeSmsTip();
				    	setMsgWarm("金币数不够", "点击此处继续");
					}
				 
					break;
					
				default:
					_ui_layer=0;
					_game.setSmsState( (byte) 0);
					break;	
				}
				break;
				
			
		default:
			break;
		}
	
	
	}
	
	/**
	 * Drops the pending skill list and the battle cursor together with the layout, so a later
	 * level-up starts without a stale learnSkill.
	 */
	public void clearBattle()
	{
		_ui_index_0=0;
		learnSkill=null;
		_ui.close("/data/ui/battle.ui");
	}

	
	/**
	 * Saves the tapped index into taskIndex before clearing. updateOption and updateTaskOption
	 * return taskIndex on confirm, so the tap that confirms an option also selects it.
	 */
	public void clearPointPressInfo(){
		  taskIndex = pointPressInfo[1];  //取得taskId
		  
		  // A new array is assigned instead of filling the old one, so the array handed over in
		  // commandPerformed is left as it was.
		  pointPressInfo=new int[]{-1,-1,-1,-1};
	  }
	
	
	
	public void closeBuyEgg()
	{
		_ui.close("/data/ui/shopbuy.ui");
	}
	
	
	public void closeDialog()
	{
		_ui.close("/data/ui/dialog.ui");
	}


	public void closeGetBadge()
	{
		_ui.close("/data/ui/smsTip.ui");
	}

	
	/**
	 * Closes the box popup only when checkUpKey reports it, the same test isCloseItemTips negates,
	 * so calling this with no box open does nothing.
	 */
	public void closeItemTips()
	{
		if (_ui.checkUpKey("/data/ui/openbox.ui"))
		{
			_ui.close("/data/ui/openbox.ui");
		}
	}
	
	
	public void closeMenuCartoon()
	{
		_ui.close("/data/ui/menu1.ui");
	}

	
	public void closeMsgTip(){
		_ui.close("/data/ui/msgtip.ui");
		
	}
	
	public void closeMsgWarm()
	{
		_ui.close("/data/ui/msgwarm.ui");
	}

	/**
	 * index is the id that was passed to initOption. Closing also shows world controls 7 and 8
	 * again, which closeWorldRun hid, on whatever layout becomes current.
	 */
	public void closeOption(int index)
	{
		_ui.close(optionUi[index]);
		this.showWorldRun();
	}


	public void closeSmsInfo()
	{
		_ui.close("/data/ui/smsInfo.ui");
	}
	

	public void closeSmsTip()
	{
		_ui.close("/data/ui/smsTip.ui");
	}	
	

	public void closeTaskTips()
	{
		// Guarded the same way as closeItemTips, so the task tip is closed only when checkUpKey
		// reports it.
		if (_ui.checkUpKey("/data/ui/taskTip.ui"))
		{
			_ui.close("/data/ui/taskTip.ui");
		}
	}
	



	/**
	 * Hides world HUD controls 1 and 6 to 8 while a menu is open, without closing world.ui. It
	 * does nothing when world.ui is not loaded, so menus opened from battle are unaffected.
	 */
	public void closeWorldRun()
	{
		
		
		if (_ui.isContain("/data/ui/world.ui"))
		{
			
			
			
			// getControl addresses world.ui by name, so these writes work even when another layout
			// is current.
			_ui.getControl("/data/ui/world.ui").GetRefFromId(1).setVisable( false);

			for (int i = 6; i <= 8; i++)
			{
				_ui.getControl("/data/ui/world.ui").GetRefFromId(i).setVisable( false);
			}
		}
	}
		
	
	
	/**
	 * Last list event array from commandPerformed. updateOption and updateTaskOption read element
	 * 0 as the new row after forwarding a key to the layout.
	 */
	int[] eventInfo;
	
	/**
	 * Tip popup phase shared by updateOpenBox and updateTaskTip: 0 opening or text showing, 1
	 * closing animation running, 2 closed. setMsgBox and setTaskMsg reset it to 0 for each new
	 * tip.
	 */
	protected byte isTip=0;

	/**
	 * Layouts selected by initOption's id: 0 the plain option list, 1 the answer list, 2 the wharf
	 * list.
	 */
	private String[] optionUi = { "/data/ui/option.ui", "/data/ui/answer.ui", "/data/ui/wharf1.ui" };

	/**
	 * Enemy and party counts cached by updateNpcEnemy step 3 and read by steps 4 and 5 of the same
	 * intro, so step 3 must run first.
	 */
	int enemyNum=0;
    int petNum=0;
    
	/**
	 * Reward lines that updateSms shows one per box popup in SMS state 2 of game state 100, walked
	 * through by count.
	 */
	String[] smsCheckStr = { "获得2000金币", "获得5个封印球", "获得5个夹心饼", "获得2个生命石", "获得2个徽章" };


    /**
     * Frames the level-up screen has been visible. updateLevelUp moves on by itself after 40
     * frames and resets it on each exit.
     */
    public int levelCount;
    //显示界面时间
	// 显示经验值的计时
	   int expCount;
	   /**
	    * Set when usePetItem succeeds. updateBattlePetItem reads it on back to decide whether the
	    * turn was spent.
	    */
	   boolean useItem ;
	   /**
	    * Four hit rectangles in the x, y, width, height layout reBagPoint expects; the first is 48
	    * by 38 at (216, 76).
	    */
	   private int [] bagPoint = new int[]{216, 76, 48, 38,270, 76, 48, 38,325, 76, 48, 38,380, 76, 48, 38};
	   int baneCount1 = 0;
	   int baneCount2 = 0;
	   /**
	    * Shared animation state for setMyBattleUI and setEnemyBattleUI: hpCount is the running
	    * offset and flashCount the frames spent flashing. Both reset only when a bar reaches its
	    * target, so only one bar may animate at a time.
	    */
	   public int hpCount =0;
	   public int flashCount = 0;
	   /**
	    * Next free status icon slot. The icon setters advance it without resetting it, and only
	    * the two HP bar methods set it back to 0 when they finish.
	    */
	   public int bufIndex=0;
	   
	   
	   /**
	    * Table and slot from the last updateShopBuy call, kept so disposeShopBuy can redraw the
	    * list after a tap.
	    */
	   private int dbType=0;
	   private byte pokType=0;
	   
	// UI使用
	static String [] cityName={"水木村","碧水城","原木城","粘土城","黑石城","天 空","远 古"};
	/**
	 * String ids of each wharf's destination labels. The row chosen by initWharf's turn also sets
	 * how many routes are listed, and the slot after the last label gets the stay-in-port label.
	 */
	public short [][] wharfS={{621,622},{623,624},{625,626},{627,628},
			{629,630,631,632}};
	 private final byte PAR_NUM=9;
	 
	 /**
	  * Routes of each wharf, nine shorts per route: destination scene, room, x, y, facing, ship
	  * direction for GameCG, then the scene, room and event slot whose state must be 3 for the
	  * route to open. Row 0 holds 18 values, two routes matching its two labels in wharfS; row 4
	  * holds 36, four routes.
	  */
	 public short [][] wharf={
		 {5,2,   176,240,   2,2,  5,6,   1,6,   0,    176,240, 2,0,  1,0,10},
		 {4,0,   112,192,   2,2,  3,6,   3,6,   0,    176,240, 2,2,  1,0,10},
		 {3,6,   288,224,   3,0,  3,6,   3,6,   0,    176,240, 2,2,  1,0,10},
		 {1,5,   272,128,   3,0,  5,6,   1,6,   0,    176,240, 2,0,  1,0,10},
		 {1,5,   272,128,   3,2,  0,0,0,   3,6,   288,224,   3,0,  0,0,0,   4,0,   112,192,   2,0,  0,0,0,   5,2,   176,240,   2,2,  0,0,0}

	 };
	 /**
	  * Row of wharf and wharfS chosen by initWharf. wharfType records which layout it opened (0
	  * wharf1, 1 wharf2), so updateWharf closes the right one.
	  */
	 private byte whereWharf;
	/**
	 * Labels of the five exchange rows, in the order updateExchange's switch on _ui_index_4
	 * expects.
	 */
	String[] exChange={"领 奖","进 化","异 化","材 料","离 开"};
	
 
	/**
	 * Option index captured from the last tap by clearPointPressInfo and returned by updateOption
	 * and updateTaskOption.
	 */
	int taskIndex=0;
	
	
	int temp_index=0;



	private byte wharfType;
	

	/**
	 * Callback from RENBEVOManager for every layout shown with this listener. It keeps the raw
	 * arrays for the update methods that poll each frame, then routes by the current game's
	 * gamestate to the dispose handler of that screen. Most handlers treat elements 0 and 1 of
	 * eventInfo2 as list rows and ignore negative values. A tap counts only when pointPress
	 * element 1 names a position and element 3 is -1; that test recurs below.
	 */
	@Override
	public void commandPerformed(int[] eventInfo1, int[] eventInfo2,
			int[] pointPress) {
		// Stored for updateOption and updateTaskOption, which run on the next frame's poll rather
		// than inside this callback.
		eventInfo = eventInfo2;
		// pointPress(int) later tests and clears exactly this array.
		pointPressInfo = pointPress;
		// The same state number means different screens in GameWorld and GameBattle, so the game
		// type is checked before the state.
		if (_game instanceof GameWorld) {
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
				// Two-level picker handled inline: layer 0 moves _ui_index_1 and any higher layer
				// moves _ui_index_2.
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
				// A tap on a volume slot redraws the bars. setMenuSetting reads the volume from
				// GameManager, not from this index.
				_ui_index_1 = pointPress[1];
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
				// The exchange row is taken straight from the list event, with no tap test.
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
			// Battle states have their own numbering. State 5 shares disposeCheckPet with the
			// world pet screen, and state 11 shares the shop handler.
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

	/**
	 * Drops the singleton and the player link. Callers must call getInstance() again afterwards,
	 * because most methods on this object dereference _gameplayer.
	 */
	public void delete() {
		_instance = null;
		_gameplayer = null;
	}

	public void disposeBattleWin(int[] eventInfo2, int[] pointPressInfo) {

	}

	/**
	 * The route choice comes only from the list event, so taps reach it through the list rather
	 * than through pointPress.
	 */
	public void disposWharf(int[] eventInfo, int[] pointPressInfo) {
		_ui_index_2 = eventInfo[0];
	}

	/**
	 * Both sources write the same index; a qualifying tap wins because it is applied second.
	 */
	public void disposeBankNpc(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_1 = eventInfo[0];
		}
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			_ui_index_1 = pointPressInfo[1];
		}
	}

	/**
	 * Redraws the pet panel as the list moves, so the details follow the highlighted pet.
	 */
	public void disposeBattlePetItem(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_2 = eventInfo[0];
			setCheckPet(_ui_index_2);
		}
	}

	/**
	 * Every event redraws the city list, including events that do not change the row.
	 */
	public void disposeWorldTransmit(int[] eventInfo, int[] pointPressInfo) {
		_ui_index_2 = eventInfo[0];
		setTransmit();
	}

	/**
	 * Acts only on layer 3, the layer initSmsLearnSkill sets. The battle twin below requires layer
	 * 0, so each one ignores the other's screen.
	 */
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

	/**
	 * Same rule as disposeBankNpc: list event first, then a qualifying tap overrides it.
	 */
	public void disposeShop(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_1 = eventInfo[0];
		}
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			_ui_index_1 = pointPressInfo[1];
		}
	}

	/**
	 * Reads list element 1 instead of 0, and only a tap redraws the description. Key moves are
	 * redrawn by updateBadge.
	 */
	public void disposeBadge(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[1] >= 0) {
			_ui_index_1 = eventInfo[1];
		}
		if (pointPressInfo[1] != -1 && pointPressInfo[3] == -1) {
			_ui_index_1 = pointPressInfo[1];
			setBadage();
		}
	}

	/**
	 * Both rows are copied first. A tap then goes to whichever list reported -1: on the category
	 * list it rewinds the scroll and redraws; on the entry list it only moves the row.
	 */
	public void disposePetMap(int[] eventInfo, int[] pointPressInfo) {
		_ui_index_2 = eventInfo[0];
		_ui_index_1 = eventInfo[1];
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			if (eventInfo[0] == -1) {
				_ui_index_1 = pointPressInfo[1];
				resetMap();
				setPetMap();
			} else if (eventInfo[1] == -1) {
				_ui_index_2 = pointPressInfo[1];
			}

		}
	}

	/**
	 * _ui_index_1 is the tab from list 1. Tab 0 stores its row in _ui_index_2 and tab 1 in
	 * _ui_index_3; tab 2 stores none.
	 */
	public void disposeQuest(int[] eventInfo, int[] pointPressInfo) {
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

	/**
	 * Serves the three stacked lists of the pet screen, chosen by _ui_layer: 0 the party list, 1
	 * the action menu in petsetting, 2 the sub list picked by _ui_index_2. Only actions 0 (items)
	 * and 2 (equipment) redraw on a list event, while action 4 (skills) redraws its description on
	 * every event, whether or not a tap happened.
	 */
	public void disposeCheckPet(int[] eventInfo, int[] pointPressInfo) {

		if (_ui_layer == 0) {
			if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
				_ui_index_1 = pointPressInfo[1];
				setCheckPet(_ui_index_1);
			}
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
				if (pointPressInfo[1] != -1)
					_ui_index_3 = pointPressInfo[1];
				setSkillDes();
			}
		}
	}

	/**
	 * Element 0 is the row within the tab and element 1 the tab. The bag is redrawn on every
	 * event, so switching tabs by tap needs no other call.
	 */
	public void disposeBag(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_2 = eventInfo[0];
		}
		if (eventInfo[1] >= 0) {
			_ui_index_1 = eventInfo[1];
		}

		setBagItem(3);
	}

	/**
	 * A tap also redraws the description; list moves redraw through updateBodyShop.
	 */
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
		if (eventInfo[0] >= 0) {
			_ui_index_2 = eventInfo[0];
			setPetBank();
		}
	}

	/**
	 * At layer 0 the list row is stored and then replaced by a tap only when list 1 did not fire
	 * and the press is a plain tap. The redraw uses dbType and pokType left by updateShopBuy.
	 * Higher layers feed the yes/no choice in _ui_index_3: layer 1 takes the tap index, layer 2
	 * the list row.
	 */
	public void disposeShopBuy(int[] eventInfo, int[] pointPressInfo) {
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
			if (_ui_layer == 1) {
				_ui_index_3 = pointPressInfo[1];

			} else if (_ui_layer == 2) {
				_ui_index_3 = eventInfo[0];
			}
		}
	}

	/**
	 * Same layering as disposeShopBuy, with the list redrawn on both list events and taps at layer
	 * 0.
	 */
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
		_ui_index_2 = eventInfo[1];
		if (pointPressInfo[1] != -1)
			_ui_index_2 = pointPressInfo[1];
	}

	/**
	 * _ui_index_1 doubles as the mount slot that setMount highlights and updateMount rides.
	 */
	public void disposeMount(int[] eventInfo, int[] pointPressInfo) {
		// A tap on no slot (the tip's box lies over them) keeps the pick.
		if (eventInfo[1] < 0 && pointPressInfo[1] == -1) {
			return;
		}
		_ui_index_1 = eventInfo[1];
		// A tap picks by its slot; keys (press index -1) keep the list position.
		if (pointPressInfo[1] != -1) {
			_ui_index_1 = pointPressInfo[1];
		}
		if (_ui_index_1 != -1) {
			setMount();
		}
	}

	/**
	 * Game menu row, read by updateGameMenu's switch.
	 */
	public void disposeGameMenu(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_1 = eventInfo[0];
		}
		if (pointPressInfo[3] == -1 && pointPressInfo[1] != -1) {
			_ui_index_1 = pointPressInfo[1];
		}
	}

	/**
	 * The tap takes priority over the list event here, the reverse of the handlers that apply the
	 * tap second.
	 */
	public void disposebattleSel(int[] eventInfo, int[] pointPressInfo) {
		if (pointPressInfo[1] != -1) {
			_ui_index_0 = pointPressInfo[1];
		} else if (eventInfo[1] >= 0) {
			_ui_index_0 = eventInfo[1];
		}
	}

	/**
	 * Redraws on every event while the row is valid, so the description follows the list.
	 */
	public void disposebattleItem(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_1 = eventInfo[0];
		}
		if (_ui_index_1 != -1) {
			setChoiceItem();
		}
	}

	/**
	 * setPetBall reads pokBall at _ui_index_1, so the count refreshes only on taps; key moves are
	 * redrawn by updatePetBall.
	 */
	public void disposebattlePetBall(int[] eventInfo, int[] pointPressInfo) {
		if (eventInfo[0] >= 0) {
			_ui_index_1 = eventInfo[0];
		}
		if (pointPressInfo[1] != -1) {
			_ui_index_1 = pointPressInfo[1];
			setPetBall();
		}
	}

	/**
	 * The byte cast keeps a list -1 as -1. A tap, when present, replaces the list value.
	 */
	public void disposebattleskill(int[] eventInfo, int[] pointPressInfo) {
		skillIndex = (byte) eventInfo[0];
		if (pointPressInfo[1] != -1) {
			skillIndex = (byte) pointPressInfo[1];
		}
	}

	/**
	 * Pet target lists keep both rows equal, because usePetItem reads _ui_index_2 while the equip
	 * and stone updates read _ui_index_1.
	 */
	public void disposeWorldPet(int[] eventInfo, int[] pointPressInfo) {
		_ui_index_1 = _ui_index_2 = eventInfo[0];
	}

	/**
	 * Adds a level-5 pet of species id to the party, or to the bank when the party is full, and
	 * returns canAddPet's slot code: 0 party, 1 bank, anything else means nothing was added, which
	 * updateBag reports as released. Species whose data column 4 is 5 and column 3 is 2 or 3 get a
	 * random extra value: the base (2 or 3) plus an index drawn from the matching table. Other
	 * species store -1 in the party or a random value in the bank.
	 */
	public byte hatchPet(int id) {
		// random[0] serves column 3 of 3 and random[1] column 3 of 2, through outBthree below.
		int random[][] = { { 60, 20, 0 }, { 75, 50, 20, 0 } };
		int outBtwo = 2;
		int outBthree = -1;
		if (CWADataManager.DataBase[0][id][4] == 5) {
			if (CWADataManager.DataBase[0][id][3] == 2) {
				outBtwo = 2;
				outBthree = 1;

			} else if (CWADataManager.DataBase[0][id][3] == 3) {
				outBtwo = 3;
				outBthree = 0;
			}
		}
		// Table 1 is read at row column-1 × 10, so a column 1 of 3 reads row 30 for the third ball
		// value.
		int level = CWADataManager.DataBase[0][id][1] * 10;

		byte monsterBall = 1;
		short heXinBall = CWADataManager.DataBase[1][level][5];
		byte freePokSite = _gameplayer.canAddPet();

		// -1 here means the species has no special roll, so the value goes in unchanged.
		if (outBthree == -1) {
			if (freePokSite == 0) {
				_gameplayer.addPokPet(id, 5, (short) -1,
						(byte) 2, (short) outBthree,
						(byte) -1, new int[] { monsterBall, level,
								heXinBall });

			} else if (freePokSite == 1) {
				// Both bounds equal column 3, so the bank value is column 3 whatever getRandom
				// does with an empty range.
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
		// getRandomIndex picks a position in the chosen table using a roll of getRandom(100); the
		// final value is the base plus that position.
		int index = (byte) (CWATools.getRandomIndex(random[outBthree],
				CWATools.getRandom(100)));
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

	/**
	 * Hides controls 3 and 4 of the current layout. Callers run it after writing the saving text,
	 * so the tip shows without its buttons while a save is in progress.
	 */
	public void hideMsgTip() {

		_ui.curControl.GetRefFromId(3).setVisable(false);
		_ui.curControl.GetRefFromId(4).setVisable(false);
	}

	/**
	 * Resets the pet row but passes _ui_index_2 to resetCheckPet, so the caller must set
	 * _ui_index_2 to the pet that should be shown.
	 */
	public void initCheckPet() {
		_ui_index_1 = 0;
		resetCheckPet(_ui_index_2);

	}

	/**
	 * Opens the choice list for equipment at layer 2. World and battle layouts use different
	 * button pairs: the world shows 59/60 and hides 5/6, battle the reverse. setChoiceEquip later
	 * writes its carry or remove label into the control chosen here.
	 */
	public void initChoiceEquip() {
		_ui_layer = 2;
		_ui_index_3 = 0;
		// The writes below assume choice.ui is still the current layout after the two closes that
		// follow.
		_ui.show("/data/ui/choice.ui", 257, this);
		_ui.close("/data/ui/petsetting.ui");
		_ui.close("/data/ui/petstate.ui");
		_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "饰品";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "状态";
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

		// flash asks the render loop to repaint, since the layout changed outside an update call.
		flash = true;
	}

	/**
	 * Reuses the shop layout as a one-row list: TotalCount 1, content type 0, quantity controls
	 * 41/43 and price controls 39/40 hidden. setBuyEgg fills the row.
	 */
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

	/**
	 * Shows the battle layout and draws both pets' bars with add/isUp false. world.ui is closed
	 * last, so the HUD is gone while fighting.
	 */
	public void initBattle(GamePet my, GamePet emeny) {
		_ui.show("/data/ui/battle.ui", 257, this);
		_ui_index_0 = 0;
		skillIndex = 0;
		setMyBattleUI(my, false, 11);
		setEnemyBattleUI(emeny, false);
		// initBattleBane writes 100% first, and GameBattle then computes the real advantage.
		initBattleBane();
		_ui.curControl.GetRefFromId(60).setVisable(false);
		_ui.curControl.GetRefFromId(61).setVisable(false);
		_ui.close("/data/ui/world.ui");
	}

	/**
	 * Resets the popup layer and redraws the player's bar before the command menu reopens.
	 */
	public void initBattleSelect(GamePet my) {
		_ui_layer = 0;
		setMyBattleUI(my, false, 12);
		initBattleSelect();
	}

	public void initBattleSelect() {
		_ui_index_0 = 0;
	}

	/**
	 * Starts the experience tally at expIndex, skipping pets already at max level. When no pet
	 * remains, expIndex resets and the manager goes to state 10.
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
			// The chosen pet's sprite is restarted and placed at (x, y), and count is zeroed so
			// updateBattleWin starts with its pause counter cleared.
			getWin.start();
			getWin.setPosition(x, y);
			count = 0;
		}

	}
	
	
	/**
	 * Body shop opens on row 0, the item shop, so setBodyShop arms no SMS offer until the cursor
	 * moves.
	 */
	public void initBodyShop() {
		_ui_index_2 = 0;
		_ui_layer = 0;
		_ui.show("/data/ui/bodyShop.ui", 257, this);
		setBodyShop();
	}

	/**
	 * TotalCount is the pet's usable skill count, while setBattleSkill still fills five rows and
	 * blanks the rest. The cancel label goes in control 23.
	 */
	public void initBattleSkill(GamePet gamepet) {
		_ui.show("/data/ui/battleSkill.ui", 257, this);
		skillIndex = 0; // the fresh list's cursor is on row 0
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = gamepet
				.canUseSkillNum();
		_ui.curControl.GetRefFromId(23).GetUiFrontData().Content = "取消";
		setBattleSkill(gamepet);
		_ui_layer = 0;
	}

	/**
	 * The revive offer reuses the SMS info panel; updateBattleRevive handles its buttons.
	 */
	public void initBattleRevive() {
		initSmsInfo();
		setSmsInfo("是否花费10000金币使背包所有宠物恢复满状态?", "原地复活");
	}

	/**
	 * itemIndex, layer and row are reset before show, so setChoiceItem and updateBattleItem start
	 * on row 0 with no popup.
	 */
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

	/**
	 * Needs battle.ui to be current and _game to be a GameBattle; the cast throws otherwise.
	 */
	public void initBattleBane() {
		_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
		_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		((GameBattle) _game).initBaneUi();
	}

	/**
	 * Opens the bag on tab 0, rewinds its scroll, then forwards key 5 to the layout. resetBag
	 * picks its container from _ui_index_1 (8 + 39 per tab: 8, 47, 86, 125), so the tab is zeroed
	 * before resetBag runs.
	 */
	public void initBag() {
		_ui.show("/data/ui/bag.ui", 257, this);
		_ui_index_1 = 0;
		resetBag();
		_ui.curControl.KeyPressed(5);
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = "物品";
		_ui_index_1 = 0;
	}

	/**
	 * Reuses the shop layout with bank labels. updateBankNpc reads row 0 as the party view, rows 1
	 * and 2 as the bank list, and row 3 as leave.
	 */
	public void initBankNpc() {
		closeWorldRun();
		_ui.show("/data/ui/shop.ui", 257, this);
		_ui_index_1 = 0;
		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "宠物银行";
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = "寄存";
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "取出";
		_ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "放生";
	}

	/**
	 * Each badge the player holds (pokBadge[i][0] not 0) gets frame 46 + i in slot 25 + i;
	 * setBadage then describes row 0.
	 */
	public void initBadge() {
		_ui.show("/data/ui/badge.ui", 257, this);
		_ui.close("/data/ui/record.ui");
		_ui_index_1 = 0;
		_ui_layer = 0;
		for (int i = 0; i < 8; i++) {
			if (_gameplayer.pokBadge[i][0] != 0) {
				_ui.curControl.GetRefFromId(25 + i).GetUiFrontData().UnSelectedIFrame
						.setIndex(46 + i);
			}
		}

		setBadage();
	}

	// 初始化选择道具
	public void initChoiceItem() {
		// Layer 2 is the item sub list of the pet screen, which updateCheckPet's layer-2 branch
		// passes to updateChoiceItem.
		_ui_layer = 2;
		_ui_index_3 = 0;
		temp_index = 0;
		this._ui.show("/data/ui/choice.ui", 257, this);
		this._ui.close("/data/ui/petsetting.ui");
		this._ui.close("/data/ui/petstate.ui");
		this._ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "道具";
		this._ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "数量";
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
		// Fills the record screen: pets owned (party plus bank), species count, rare and special
		// counts from the player, gyms won, and play time.
		this._ui.show("/data/ui/record.ui", 257, this);
		this._ui.close("/data/ui/gamemenu.ui");
		this._ui.curControl.GetRefFromId(14).GetUiFrontData().Content = ""
				+ (this._gameplayer.pokPetSize + this._gameplayer.pokPetBank
						.size());
		this._ui.curControl.GetRefFromId(17).GetUiFrontData().Content = ""
				+ this._gameplayer.pokPetTypeNum;
		this._ui.curControl.GetRefFromId(20).GetUiFrontData().Content = ""
				+ this._gameplayer.pokPetRare;
		this._ui.curControl.GetRefFromId(26).GetUiFrontData().Content = ""
				+ this._gameplayer.pokPetGodz;
		// A gym counts only when getPokBadgeValue(i, 0) is 2; initBadge shows any nonzero value as
		// held, so the two screens may differ.
		int temp_gym = 0;
		for (byte i = 0; i < this._gameplayer.pokBadge.length; i = (byte) (i + 1)) {
			if (this._gameplayer.getPokBadgeValue(i, (byte) 0) == 2) {
				temp_gym += 1;
			}
		}
		this._ui.curControl.GetRefFromId(29).GetUiFrontData().Content = ""
				+ temp_gym;
		// Play time is total + current − start from GameManager, formatted by GameWorld, whose
		// element 1 is shown.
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
		// The title controls 12 and 13 stay hidden, giving a centred box with no portrait.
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
		// getText lays the text out to the box width and PageLine splits it by the box height. The
		// pages it leaves are what setDialog later shows by number; page 1 is shown first.
		CWATools.getText(text, CWACommon.getFontHeight(),
				this._ui.curControl.GetRefFromId(14).GetWidth(),
				CWACommon.getFontSmall(), true, (byte) -1,
				this._game._ui.fonts);
		CWATools.PageLine(this._ui.curControl.GetRefFromId(14).GetHeight());
		this._ui.curControl.GetRefFromId(14).GetUiFrontData().Content = CWATools
				.getPageStr(1);
		// The portrait side and index are stored in GameWorld, which is read when the dialog is
		// drawn.
		GameWorld.headPos = (byte) pos;
		GameWorld.headIndex = (byte) index;
		this._ui.curControl.GetRefFromId(8).setVisable(false);
		this._ui.curControl.GetRefFromId(11).setVisable(false);
		this._ui.curControl.GetRefFromId(12).setVisable(true);
		this._ui.curControl.GetRefFromId(13).setVisable(true);
		if (pos == -1) {
			this._ui.curControl.GetRefFromId(12).setVisable(false);
			this._ui.curControl.GetRefFromId(13).setVisable(false);
		}
		// The left portrait is control 11 with its title in 12; the right is control 8 with its
		// title in 13. The sprite action is pos*2 + index, so the right side with index 1 plays
		// action 3.
		switch (pos) {
		case 0:// 左边头像
			if (index != -1) {
				// The frame is built only once per layout instance, so only the action changes on
				// later dialogs.
				if (this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame == null) {
					this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame.Type = 3;
					this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame
							.setIndex(0);
					this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame
							.setSprite(323, false, (byte) -2);
				}
				this._ui.curControl.GetRefFromId(11).setVisable(true);
				this._ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame
						.setSpriteAction((byte) (pos * 2 + index), (byte) -2);
			}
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
		// Evolution preview for pet _ui_index_1. It shows the current name and level and the
		// required item as held/needed, then builds a temporary GamePet of the next form at the
		// same level, so properties 1..4 can be shown now (19..22) and after (31..34).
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
		// The required item is row (column 20 + 12) of table 3, counted with getItemNum slot 2,
		// and column 21 is the amount needed.
		short prop_pos = (short) (CWADataManager.getDataBase((byte) 0,
				(byte) this._gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 20) + 12);
		short prop_value = CWADataManager.getDataBase((byte) 0,
				(byte) this._gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 21);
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
		short petId = CWADataManager.getDataBase((byte) 0,
				(byte) this._gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 19);
		GamePet p = new GamePet();
		p.init(petId, (byte) this._gameplayer.pokPet[_ui_index_1].getLevel(),
				(short) -1, (byte) -1, (short) -1, (byte) -1);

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
		// The cursor is restored from _ui_index_4, so coming back from a sub screen keeps the row.
		closeWorldRun();
		this._ui.show("/data/ui/wharf2.ui", 257, this);
		((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = this._ui_index_4;

		_ui_layer = 0;
		this._ui.curControl.GetRefFromId(10).GetUiFrontData().Content = "便利店";
		this._ui.curControl.GetRefFromId(12).GetUiFrontData().Content = "进入";
		for (int i = 0; i < exChange.length; i++)
			this._ui.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = exChange[i];
	}

	// 初始化游戏菜单
	public void initGameMenu() {
		// Three entries, so TotalCount is 3. Badge and gold counts are written once here and are
		// not refreshed while the menu stays open.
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
		// The system menu always reopens on row 0 with no popup layer.
		this._ui.show("/data/ui/gamesystem.ui", 257, this);
		_ui_index_1 = 0;
		((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
		_ui_layer = 0;

	}

	// 初始化获得勋章的短信提示
	public void initGetBadge(int index) {
		// The badge frame index is set only when the frame is first created, on sprite set 257 at
		// frame 46 + index. The text joins STR(187 + index) and STR(195 + index).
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
		this._ui.curControl.GetRefFromId(7).GetUiFrontData().Content = CWACommon
				.STR(187 + index) + ":" + CWACommon.STR(195 + index) + "";
		this._ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "点击此处继续";
	}

	// 初始化学习技能
	public void initLearnSkill() {
		// Battle variant of the learn screen at layer 0; learnSkill must not be null. With more
		// than five skills the list switches to scrolling (content type 1). A box tip explains the
		// learn icon the first time, and GameWorld.isLearn stops it repeating.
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
		if (!GameWorld.isLearn) {
			boxItemTips("可以点击#2学习#0图标学习技能");
			GameWorld.isLearn = true;
		}
	}

	// 初始化升级界面
	public void initLevelUp() {
		// Properties 1..4 are saved before addLevel, so the screen shows old values in 19..22 and
		// new ones in 31..34. A skill can be learned while fewer than five are usable and fewer
		// than level/10 + 1. At level 30 with three skills, 3 < 4 allows a fourth.
		GamePet p = (GamePet) GameBattle.battleExp.elementAt(expIndex);
		String[] nums = new String[4];
		for (int i = 0; i < 4; i++) {
			nums[i] = p.getProp((byte) (i + 1))+"";
		}
		// 升级
		p.addLevel();
		// The HP readout is refreshed after addLevel, since the level changes the maximum.
		setMyBattleHp(p);
		this._ui.show("/data/ui/levelUp.ui", 257, this);
		for (int i = 0; i < 4; i++) {
			this._ui.curControl.GetRefFromId(i + 19).GetUiFrontData().Content = nums[i]
					+ "";
		}
		if (p.canUseSkillNum() < 5
				&& p.canUseSkillNum() < p.getLevel() / 10 + 1) {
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
		// Hides the settings controls 9..14 that the same help.ui layout shows in initMenuSetting.
		this._ui.curControl.GetRefFromId(6).setVisable(true);
		this._ui.curControl.GetRefFromId(7).setVisable(false);
		for (int i = 9; i < 15; i++) {
			this._ui.curControl.GetRefFromId(i).setVisable(false);
		}
	}

	public void initMenuCartoon() {
		// Uses sprite set 336 instead of 257; updateMenuCartoon steps its frames afterwards.
		this._ui.show("/data/ui/menu1.ui", 336, this);
	}

	public void initMenuHelp() {
		// Help opens on page 0 of three, which setMenuHelp fills from _ui_index_1.
		this._ui.show("/data/ui/help1.ui", 257, this);
		_ui_index_1 = 0;
		this._ui.curControl.GetRefFromId(6).setVisable(true);
		this._ui.curControl.GetRefFromId(7).setVisable(false);
		setMenuHelp();
	}

	public void initMenuSetting() {
		// Same help.ui as the about screen, with the volume controls 9..14 shown. The cursor
		// starts at the current volume.
		this._ui.show("/data/ui/help.ui", 257, this);
		this._ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "设 置";
		this._ui.curControl.GetRefFromId(8).GetUiFrontData().Content = "";
		this._ui.curControl.GetRefFromId(6).setVisable(false);
		this._ui.curControl.GetRefFromId(7).setVisable(true);
		for (int i = 9; i < 15; i++) {
			this._ui.curControl.GetRefFromId(i).setVisable(true);
		}
		_ui_index_1 = GameManager.getInstance().volume;
		setMenuSetting();
	}

	public void initMenuStatic() {
		this._ui.show("/data/ui/menu.ui", 336, this);
	}

	public void initMount() {
		// Starts on mount 0. setMount draws each of the four slots from ownership and from whether
		// the mount can be ridden here.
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
		// Frame 0 of set 296 goes on control 1 if it has no frame yet. Control 36 starts hidden;
		// updateNpcEnemy steps 8 and 9 toggle it.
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

	/******************************************** Option ********************************************/




	public void initOption(int id, int count, String[] option, String title) {

		// Opens optionUi[id] with count rows. Label ids differ per layout: id 0 writes options
		// from 12, id 1 from 9 with a stride of 4 plus a title in 5, and id 2 from 5 with its
		// fixed header and confirm labels.
		closeWorldRun();
		_ui_index_1 = 0;

		_ui.show(optionUi[id], 257, this);

		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = count;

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
		// Ball list for capture. Each row shows the ball's name, its icon from table 4 column 1,
		// and calSeizeRate against the target. Names start at id 13 with stride 5 and icons at 54.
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

		for (int i = 0; i < _gameplayer.pokBall.size(); i++) {
			int[] ball_id = (int[]) _gameplayer.pokBall.elementAt(i);


			if (_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame.setSprite(258, false, (byte) -1);
			}
			_ui.curControl.GetRefFromId(54 + i).GetUiFrontData().UnSelectedIFrame
					.setIndex(CWADataManager.DataBase[4][ball_id[0]][1]);

			_ui.curControl.GetRefFromId(13 + i * 5).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[4][ball_id[0]][0]);
			// The capture chance is computed by GameBattle for the ball id with a second argument
			// of 0, then shown as a percentage.
			_ui.curControl.GetRefFromId(14 + i * 5).GetUiFrontData().Content = ((GameBattle) _game).calSeizeRate(ball_id[0], 0) + "%";

		}

		_ui.curControl.GetRefFromId(59).setVisable(false);
		_ui.curControl.GetRefFromId(60).setVisable(false);

		setPetBall();

	}

	/******************************************** PetBank ********************************************/

	public void initPetBank() {
		// Uses the pet state layout for the bank list, which scrolls when the bank holds more than
		// six pets.
		_ui.show("/data/ui/petstate.ui", 257, this);
		_ui_layer = 0;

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
		// The dex opens on category 0, entry 0, with a scrolling list.
		_ui.show("/data/ui/petmap.ui", 257, this);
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
		// The tab cursor is restored from _ui_index_1. setLrQuest(0) then fills the counts and
		// progress for that tab.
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
		// Shop menu on row 0; updateShop reads 0 buy, 1 sell, 2 heal, 3 leave.
		closeWorldRun();
		_ui.show("/data/ui/shop.ui", 257, this);
		_ui_index_1 = 0;
	}

	public void initShopBuy(int id, byte state) {
		// Lists every row of table id in a scrolling list. Both game types show the buy and back
		// buttons and hide 39/40 before setShopBuy fills the rows.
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

		// Reuses the buy layout with sell labels. getSaleArr rebuilds saleItem before setShopSale
		// reads it.
		_ui.show("/data/ui/shopbuy.ui", 257, this);
		_ui_index_1 = 0;
		_ui_layer = 0;

		_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "卖 出";
		_ui.curControl.GetRefFromId(39).GetUiFrontData().Content = "";
		_ui.curControl.GetRefFromId(40).GetUiFrontData().Content = "";

		_ui.curControl.GetRefFromId(57).GetUiFrontData().Content = "卖出";
		_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "返回";

		_gameplayer.getSaleArr();

		setShopSale(false);
	}

	/******************************************** Skill ********************************************/

	public void initSkill() {

		// Skill view for pet _ui_index_1 at layer 2. Frame 16 is released or created before the
		// pet sprite loads, then the pet's usable skills are listed from table 1 column 1.
		_ui_layer = 2;
		_ui_index_3 = 0;

		_ui.show("/data/ui/skill.ui", 257, this);
		_ui.close("/data/ui/petsetting.ui");
		_ui.close("/data/ui/petstate.ui");

		_ui.curControl.GetRefFromId(12).GetUiFrontData().Content = CWACommon.STR(_gameplayer.pokPet[_ui_index_1].getPetData((byte) 0));
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = "" + _gameplayer.pokPet[_ui_index_1].getLevel();
		// An existing frame is released and reused, so the previous pet's sprite is dropped before
		// setSprite.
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

		for (int k = 0; k < canUseSkillNum; k++) {
			_ui.curControl.GetRefFromId(18 + k).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[1][_gameplayer.pokPet[_ui_index_1]
					.getSkill(k)][1]);
		}

		setSkillDes();

		flash = true;
	}

	/******************************************** SMS ********************************************/

	public void initSmsBadge() {
		// Each SMS offer sets its type code and SMS state 0, then shows the info panel with a data
		// string and a title. These offers use 0 check, 1 ball, 2 gold and 4 badge; setBodySms
		// adds 3.
		_ui_layer = 0;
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
		// Closes the world HUD before the check offer, as the other world menus do.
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

	public void initSmsInfo() {
		// The world shows buttons 6/7, while battle hides them and shows 10/11 labelled confirm
		// and back.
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
	public void initSmsLearnSkill() {
		// World twin of initLearnSkill used after SMS level-ups. It sets layer 3, which
		// disposeSmsLearnSkill and updateSmsLearnSkill require, and shows no first-time tip.
		_ui.show("/data/ui/choiceskill.ui", 257, this);
		_ui.close("/data/ui/levelUp.ui");
		_ui_index_1 = 0;
		temp_index = 0;
		_ui_layer = 3;
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = learnSkill.length;
		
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
		// The +5 levels are announced in a box tip; updateSmsLevel waits for it to close before
		// showing each level-up.
		_ui_layer = 0;
		boxItemTips("背包宠物都升了5级");
	}
	public void initSmsLevelUp() {
		// Shows GameWorld.VectorlvUp[expIndex] at layer 2, with old values from getPreProp and new
		// ones from getProp, and arms learnSkill by the same rule as initLevelUp.
		_ui_layer = 2;
		GamePet p = (GamePet) GameWorld.VectorlvUp.elementAt(expIndex);
		_ui.show("/data/ui/levelUp.ui", 257,
				this);
		for (int k = 0; k < 4; k++) {
			_ui.curControl.GetRefFromId(19 + k).GetUiFrontData().Content = ""
					+ (int) p.getPreProp((byte) (k + 1 - 1));
		}

		if (p.canUseSkillNum() < 5
				&& p.canUseSkillNum() < (p.getLevel() / 10 + 1)) {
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
		// Shown only when not already loaded. The hides below assume smsTip.ui is then the current
		// layout.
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
		// Fills a reward list. The dec strings go to 17 onward; each reward has its icon at 13 +
		// 2i and its count at 14 + 2i. Types 0, 1 and 2 take icons from tables 4, 3 and 5; types 3
		// and 4 use fixed frames 84 and 83; type 6 writes a pet name and count into control 19.
		_ui_index_1 = 0;
		_ui.show("/data/ui/taskOption.ui", 257, this);
		for (int i = 0; i < dec.length; i++) {
			_ui.curControl.GetRefFromId(17 + i).GetUiFrontData().Content = dec[i];
		}

		for (int i = 0; i < type.length; i++) {
			if (_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame == null) {
				_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(13 + i * 2).GetUiFrontData().UnSelectedIFrame.Type = 2;

				// The sprite set (257 for types 3 and 4, 258 otherwise) is chosen only when the
				// frame is first created, so a slot keeps the set of its first reward.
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
			case 6:
				_ui.curControl.GetRefFromId(19).GetUiFrontData().Content = "#2"
						+ CWACommon.STR(CWADataManager.getDataBase((byte) 0, (short) id[i],
								(byte) 0)) + " #0" + count[i];
				break;
			}
		}

	}

	public void initTransmit() {
		// TotalCount is the seven cities, with a scrolling list of five visible rows.
		_ui.show("/data/ui/transmit.ui", 257, this);
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = cityName.length;
		((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		setTransmit();
	}

	/**
	 * Shows the wharf list for row turn. Type 0 uses wharf1 with its title in 8, type 1 uses
	 * wharf2 with its title in 10. Destination labels from wharfS go to 5 onward, and the slot
	 * after the last gets the stay label. Row 0 has two labels, so 5 and 6 get routes and 7 the
	 * stay option, matching updateWharf's test 18 / 9 = 2.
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
		_ui.curControl.GetRefFromId(wharfS[turn].length+5).GetUiFrontData().Content="不出航";

	}
	
	public void initWorldHelp(){
        // World help opens over the system menu, which is closed, on page 0.
        _ui.show("/data/ui/help1.ui", 257, this);
        _ui.close("/data/ui/gamesystem.ui");
  		_ui_index_1 = 0;
        _ui.curControl.GetRefFromId(6).setVisable(true);
		_ui.curControl.GetRefFromId(7).setVisable(false);
		setMenuHelp();
    }
	
	public void initWorldMenu(){
    	// Resets the world menu row, hides the HUD and opens the menu layout.
    	_ui_index_2 = 0;
    	closeWorldRun();		
    	_ui.show("/data/ui/worldMenu.ui", 257, this);
	}
	//打开地图界面
    public void initWorldRun() {		
    	// Setting isNeedMapName to 0 makes updateWorldRun show the map name again once the HUD
    	// animation reaches frame 4.
    	_ui.show("/data/ui/world.ui", 257, this);	
    	isNeedMapName = 0;
    }
    //打开地图设置界面
    public void initWorldSetting(){
		initMenuSetting();	
		_ui.close("/data/ui/gamesystem.ui");
	}
    //判断开宝箱界面是否关闭
	public boolean isCloseItemTips(){		
		return !_ui.checkUpKey("/data/ui/openbox.ui");
	}		
	//判断警告提示UI是否关闭
	public boolean isCloseMsgWarm(){
		return !_ui.checkUpKey("/data/ui/msgwarm.ui");
	}	
	//判断任务提示UI是否关闭
	public boolean isCloseTaskTips(){
		return !_ui.checkUpKey("/data/ui/taskTip.ui");
	}	
	//判断场景进行中
	public boolean isWorldRun(){
		// True only after the name banner has finished (isNeedMapName 2), world.ui is on top and
		// control 2's animation has ended, so the world counts as running only once its intro is
		// done.
		return (isNeedMapName ==2 && _ui.checkUpKey("/data/ui/world.ui")&&
				 _ui.curControl.GetRefFromId(2).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame());
	}
	public boolean iscloseMsgTip(){
		return !_ui.checkUpKey("/data/ui/msgtip.ui");
	}
	public boolean msgSwitch(){
		// True while a box tip or task tip is on top. Most update methods ignore input then, so
		// the tip's own handling consumes the press.
		return (_ui.checkUpKey("/data/ui/openbox.ui")||_ui.checkUpKey("/data/ui/taskTip.ui"));
	}
	
    /**
     * Consumes a held tap on a control index. It matches only when element 3 equals index and the
     * game flagged a key press, and then clears both so the same tap fires once. Because of that
     * clearing, a second pointPress test for the same index in the same frame returns false.
     */
    public boolean pointPress(int index){
    	if(pointPressInfo[3]!=-1&&_game.keyPress&&pointPressInfo[3]==index){
    		clearPointPressInfo();
    		_game.keyPress = false;
    		return true;  		
    	}
    	return false;
    }
    //返回被点击区域的序号，没有则为-1
	public int reBagPoint(int[] range){
		// Rectangles are tested in order, so the first one containing the pointer wins.
		for(int i=0;i<range.length/4;i++){
			if(_game.isPointerDown(range[i*4],range[i*4+1],range[i*4+2],range[i*4+3])){
				return i;
			}
		}
		return -1;
	}
	    
    public void recover(){
    	// Recovery quote from getPetMaxRecorer. updateShop reads the same value again when
    	// confirming, and -1 there means nothing needs recovering.
    	_ui.show("/data/ui/msgRecover.ui", 257, this);	
    	_ui.curControl.GetRefFromId(4).GetUiFrontData().Content = "是否恢复背包宠物状态?";	
    	_ui.curControl.GetRefFromId(5).GetUiFrontData().Content = "所需金钱: ";	
    	_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = GamePlayer.getInstance().getPetMaxRecorer()+"";
    	_ui.curControl.GetRefFromId(8).GetUiFrontData().Content = GamePlayer.getInstance().getGold()+"";
    }
    
	//重置背包
	public void resetBag(){
		((RENBEVOContainer)_ui.curControl.GetRefFromId(_ui_index_1*39+8)).UpDownManager.StartPos = 0;
		((RENBEVOContainer)_ui.curControl.GetRefFromId(_ui_index_1*39+8)).UpDownManager.CurrentPos = 0;
		// The active tab's container scroll is rewound before the redraw, so switching tabs always
		// starts at the top.
		setBagItem(1);		
	}
    public void resetCheckPet(int index){
    	resetCheckPet(_gameplayer.pokPet,index);
    }

    /**
     * Reopens petstate.ui, draws the selected pet, then fills six HP and experience bars (ids 16 +
     * 6i and 17 + 6i). In battle, row i maps through GameBattle.pokPet[i] into the party array,
     * and empty rows draw 0%. It also resets _ui_layer to 0, so it is the way back from every sub
     * screen.
     */
    public void resetCheckPet(GamePet[] pet,int index){
    	_ui.show("/data/ui/petstate.ui", 257, this);
    	setCheckPet(index);
		_ui_layer = 0;
		//判断自己的界面
		if(_game instanceof GameWorld){
			for(int i=0;i<6;i++){
				if(pet[i]!=null){
					_ui.curControl.GetRefFromId(i*6+16).GetUiFrontData().Content = "#P"+pet[i].getHpPer();	
					_ui.curControl.GetRefFromId(i*6+17).GetUiFrontData().Content = "#P"+pet[i].getExpPer();
				}
				else{
					_ui.curControl.GetRefFromId(i*6+16).GetUiFrontData().Content = "#P"+0;	
					_ui.curControl.GetRefFromId(i*6+17).GetUiFrontData().Content = "#P"+0;
				}
			}
			// When the screen was opened from the bank menu (prestate 16), the action button gets
			// the deposit label.
			if(_game.prestate == 16)
				_ui.curControl.GetRefFromId(64).GetUiFrontData().Content = "寄存";
			_ui.curControl.GetRefFromId(75).setVisable(false);
			_ui.curControl.GetRefFromId(76).setVisable(false);
		}
		else if(_game instanceof GameBattle){
			for(int i=0;i<6;i++){
				if(i<((GameBattle)_game).pokPet.length&&
						pet[((GameBattle)_game).pokPet[i]]!=null){
					_ui.curControl.GetRefFromId(i*6+16).GetUiFrontData().Content = "#P"+pet[((GameBattle)_game).pokPet[i]].getHpPer();	
					_ui.curControl.GetRefFromId(i*6+17).GetUiFrontData().Content = "#P"+pet[((GameBattle)_game).pokPet[i]].getExpPer();
				}
				else{
					_ui.curControl.GetRefFromId(i*6+16).GetUiFrontData().Content = "#P"+0;	
					_ui.curControl.GetRefFromId(i*6+17).GetUiFrontData().Content = "#P"+0;
				}
			}
			_ui.curControl.GetRefFromId(63).setVisable(false);
			_ui.curControl.GetRefFromId(64).setVisable(false);
			// Item use from the battle item list (prestate 4) gets the use label; the change-pet
			// state 5 gets the fight label.
			if(_game.prestate == 4){
				_ui.curControl.GetRefFromId(75).GetUiFrontData().Content = "使用";
			}
			else if(_game.gamestate == 5){
				_ui.curControl.GetRefFromId(75).GetUiFrontData().Content = "出战";
			}
			_ui.curControl.GetRefFromId(76).GetUiFrontData().Content = "返回";
		}
		((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = _gameplayer.pokPetSize;
		((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = _gameplayer.pokPetSize;
		((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = index;
		flash = true;
	}
    
    //重新更改地图的位置
    public void resetMap(){
    	((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = 0;
		((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = 0;
    }
    
    //保存提示
  	public boolean saveTip(){
  		// Four-step saver driven by _ui_layer and called every frame until it returns true: 0
  		// shows the tip, 1 saves, 2 closes the tip, 3 reports done. The save at layer 1 depends on
  		// whether the SMS send succeeded and on SMS type 3, and it repeats every frame until that
  		// save returns true.
  		if(_ui_layer == 0){
  			_ui_layer = 1;
  			//显示界面
  			initMsgTip();
  			setMsgTip("保存中..请勿关电源");
  			hideMsgTip();
  		}else if(_ui_layer == 1){
  			//判断是否发信息成功
  			if(_game.sendSucess()){
  				// A successful type-3 send saves the full game; other types save through
  				// saveOther.
  				if(_game.getsmsType() == 3){
  					if(GameWorld.getInstance().save()){
  						setMsgTip("保存成功");
  						_ui_layer = 2;
  					}
  				}
  				else{
  					if(GameWorld.getInstance().saveOther()){
  						setMsgTip("保存成功");
  						_ui_layer = 2;
  	  				}
  				}
  			}
  			else{
  				//发送未成功
  				if(GameWorld.getInstance().saveCntSms()){
  					setMsgTip("保存成功");
  					_ui_layer = 2;
  				}
  			}
  		}else if(_ui_layer == 2){
  			_ui.close("/data/ui/msgtip.ui");
  			_ui_layer = 3;
  		}else if(_ui_layer == 3){
  			return true;
  		}
  		return false;
  	}
  	
  	/**
  	 * Describes badge row _ui_index_1: name from table 2 column 0, description from column 2 +
  	 * getPokBadgeValue(i, 1), so each badge state reads the next text column.
  	 */
  	public void setBadage(){
  		//设置名称
  		_ui.curControl.GetRefFromId(13).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[2][_ui_index_1][0]);
  		//描述
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = CWACommon.STR(CWADataManager.DataBase[2][_ui_index_1][_gameplayer.getPokBadgeValue((byte)_ui_index_1,(byte)1)+2]);
  		//是否获得
		if(_gameplayer.getPokBadgeValue((byte)_ui_index_1,(byte)0) == 0){
			_ui.curControl.GetRefFromId(16).GetUiFrontData().Content = "未获得";
		}
		else{
			_ui.curControl.GetRefFromId(16).GetUiFrontData().Content = "已获得";
			if(_gameplayer.getPokBadgeValue((byte)_ui_index_1,(byte)1) == 0){
				_ui.curControl.GetRefFromId(33).GetUiFrontData().Content = "";
			}
			else{
				_ui.curControl.GetRefFromId(33).GetUiFrontData().Content = "";
			}
			
		}
  	}
  	
	//背包购买
	public void setBagBuy() {
		// The item tab lists balls first and then consumables as one list. A row below
		// pokBall.size() reads a ball; a higher row reads consumable row − ball count, so with 2
		// balls row 3 is consumable 1. Three rows are visible, and the scroll thumb sits at y 135
		// + 114 × cursor / total; cursor 3 of 6 gives 192.
		int totalSize = _gameplayer.pokBall.size()+_gameplayer.pokConsumable.size();
		Log.e("devuser", "_gameplayer.pokBall.size()"+_gameplayer.pokBall.size());
		
		Log.e("devuser", "_gameplayer.pokConsumable.size()"+_gameplayer.pokConsumable.size());
		// More than three entries switches the container to scrolling.
		if(totalSize>3){
			((RENBEVOContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.SetContentType(1);
		}
		else{
			((RENBEVOContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.SetContentType(0);
		}
		((RENBEVOContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.TotalCount = totalSize;
		
		startIndex = ((RENBEVOContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)_ui.curControl.GetRefFromId(8)).UpDownManager.CurrentPos;
		
        _ui.curControl.GetRefFromId(7).setVisable(true);
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "使用";
		int[] item = null;
        for(int i=0;i<3;i++){
	    	if(startIndex+i>=totalSize){
	    		continue;
	    	}
	    	//确定指针
	    	if(startIndex+i<_gameplayer.pokBall.size()){
	    		item = (int[])_gameplayer.pokBall.elementAt(startIndex+i);
	    	}
	    	else{
	    		item = (int[])_gameplayer.pokConsumable.elementAt(startIndex+i-_gameplayer.pokBall.size());
	    	}
	    	// Frames are created on sprite set 258 the first time and then pointed at the item's
	    	// icon on every redraw.
	    	if(_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().UnSelectedIFrame ==null){
	    		_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
	    		_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().UnSelectedIFrame.
					setSprite(258, false, (byte) -1);
	    	}
	    	if(_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().SelectedIFrame ==null){
	    		_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
	    		_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().SelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().SelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().SelectedIFrame.
					setSprite(258, false, (byte) -1);
	    	}
			((CWAUIIFrames)_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().UnSelectedIFrame).setIndex(
            		CWADataManager.DataBase[4][item[0]][1]);	
			((CWAUIIFrames)_ui.curControl.GetRefFromId(5*i+18).GetUiFrontData().SelectedIFrame).setIndex(
            		CWADataManager.DataBase[4][item[0]][1]);
	    	_ui.curControl.GetRefFromId(5*i+19).GetUiFrontData().Content = CWACommon.STR(
	    			CWADataManager.DataBase[4][item[0]][0]);
			_ui.curControl.GetRefFromId(5*i+20).GetUiFrontData().Content = ""+item[1];
			
	    }
        // The description follows the cursor row, using the same ball-then-consumable split.
        if(totalSize>0){
    		if(curIndex<_gameplayer.pokBall.size()){
    			item = (int[])_gameplayer.pokBall.elementAt(curIndex);
    		}
    		else{
    			item = (int[])_gameplayer.pokConsumable.elementAt(curIndex-_gameplayer.pokBall.size());
    		}
    		_ui.curControl.GetRefFromId(46).GetUiFrontData().Content = CWACommon.STR(
    		CWADataManager.DataBase[4][item[0]][2]);
        }
        else{
        	_ui.curControl.GetRefFromId(46).GetUiFrontData().Content ="";
        }
        //更改滚动的位置
        if(totalSize>0){
        	_ui.curControl.GetRefFromId(43).SetY(135+(114*curIndex)/totalSize, _ui.curControl.GetRoot());
        }
        else{
        	_ui.curControl.GetRefFromId(43).SetY(135, _ui.curControl.GetRoot());
        }
		
	}
	
	//背包装备
	public void setBagEquip() {
		//更改滚动的范围
		int totalSize = _gameplayer.pokAmulet.size();
		
		// Equipment tab in container 47: amulets from pokAmulet with icons and names from table 3,
		// and a carried label where item[1] is 1. Unlike the item tab, empty rows are cleared here
		// and use button 7 is hidden.
		if(totalSize>3){
			((RENBEVOContainer)_ui.curControl.GetRefFromId(9*5+2)).UpDownManager.SetContentType(1);
		}
		else{
			((RENBEVOContainer)_ui.curControl.GetRefFromId(9*5+2)).UpDownManager.SetContentType(0);
		}
		
		((RENBEVOContainer)_ui.curControl.GetRefFromId(9*5+2)).UpDownManager.TotalCount = totalSize;
		startIndex = ((RENBEVOContainer)_ui.curControl.GetRefFromId(9*5+2)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer)_ui.curControl.GetRefFromId(9*5+2)).UpDownManager.CurrentPos;
		
		int[] item;
        _ui.curControl.GetRefFromId(7).setVisable(false);
        for(int i=0;i<3;i++){
	    	if(startIndex+i>=_gameplayer.pokAmulet.size()){
	    		if(_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().UnSelectedIFrame!=null){
	    			((CWAUIIFrames)_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().UnSelectedIFrame).release();
	    		}	    			
	    		_ui.curControl.GetRefFromId(5*i+60).GetUiFrontData().Content = "";
		    	
				_ui.curControl.GetRefFromId(5*i+61).GetUiFrontData().Content = "";
	    		continue;
	    	}
	    	//确定指针
	    	item = (int[])_gameplayer.pokAmulet.elementAt(startIndex+i);
	    	if(_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().UnSelectedIFrame ==null){
	    		_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
	    		_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().UnSelectedIFrame.
					setSprite(258, false, (byte) -1);
	    	}
	    	if(_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().SelectedIFrame ==null){
	    		_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().SelectedIFrame = new CWAUIIFrames();
	    		_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().SelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().SelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().SelectedIFrame.
					setSprite(258, false, (byte) -1);
	    	}
	    	
			((CWAUIIFrames)_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().UnSelectedIFrame).setIndex(
            		CWADataManager.DataBase[3][item[0]][1]);	
			((CWAUIIFrames)_ui.curControl.GetRefFromId(5*i+59).GetUiFrontData().SelectedIFrame).setIndex(
            		CWADataManager.DataBase[3][item[0]][1]);
            		
	    	_ui.curControl.GetRefFromId(5*i+60).GetUiFrontData().Content = CWACommon.STR(
	    			CWADataManager.DataBase[3][item[0]][0]);
	    	if(item[1]==1){
	    		_ui.curControl.GetRefFromId(5*i+61).GetUiFrontData().Content = "已携带";
	    	}
	    	else{	    		
				_ui.curControl.GetRefFromId(5*i+61).GetUiFrontData().Content = "";
	    	}
	    }
        // Description and thumb follow the cursor, as on the item tab, and fall back to blank and
        // y 135 when no amulets are held.
        if(_gameplayer.pokAmulet.size()>0)
        	_ui.curControl.GetRefFromId(85).GetUiFrontData().Content = CWACommon.STR(
				CWADataManager.DataBase[3][((int[])_gameplayer.pokAmulet.elementAt(curIndex))[0]][2]);
        else
        	_ui.curControl.GetRefFromId(85).GetUiFrontData().Content ="";
        //更改滚动的位置
        if(_gameplayer.pokAmulet.size()>0)
        	_ui.curControl.GetRefFromId(84).SetY(135+(114*curIndex)/_gameplayer.pokAmulet.size(), _ui.curControl.GetRoot());
        else
        	_ui.curControl.GetRefFromId(84).SetY(135, _ui.curControl.GetRoot());
	}
	
	/**
	 * Redraws the active tab. On tab 3 it then shows the egg progress for a held egg: eggExp out
	 * of 10 for the first hatch and out of 30 afterwards, so eggExp 6 on a later egg reads 20%.
	 */
	public void setBagItem(int level){
		switch(_ui_index_1){
        case 0:
        	// setBagBuy is wrapped so that an exception while drawing the item tab leaves the
        	// screen unchanged instead of propagating to the frame loop.
        	try{
        	setBagBuy();
        	}
        	catch(Exception e){}
        	break;
        case 1:
        	setBagEquip();
        	break;
        case 2:
        	setBagMaterial();
        	break;
        case 3:
        	setBagSpecial();
        	int[] item;
			// Stops before indexing when the cursor is negative or the special list is empty.
			if(curIndex<0||_gameplayer.pokSpecial.size()<=0){
				return;
			}
			item = (int[])_gameplayer.pokSpecial.elementAt(curIndex);
			_ui.curControl.GetRefFromId(164).setVisable(false);
			_ui.curControl.GetRefFromId(165).setVisable(false);
	  		// Sets button 7 by special item id: 0 hatch when an egg is held, 1..4 hidden, 5, 6 and
	  		// 10 open, 7..9 use.
	  		switch(item[0]){
	  		case 0:
	  			if(_gameplayer.isUserPokSpecial(item[0])){
	  				_ui.curControl.GetRefFromId(7).setVisable(true);
			        _ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "孵化";
			        _ui.curControl.GetRefFromId(164).setVisable(true);
					_ui.curControl.GetRefFromId(165).setVisable(true);
					if(_gameplayer.hatchPetNum==0){
						_ui.curControl.GetRefFromId(164).GetUiFrontData().Content = "#P"+GameWorld.eggExp*100/10;
						_ui.curControl.GetRefFromId(165).GetUiFrontData().Content = GameWorld.eggExp+"/"+10;
					}
					else{
						_ui.curControl.GetRefFromId(164).GetUiFrontData().Content = "#P"+GameWorld.eggExp*100/30;
						_ui.curControl.GetRefFromId(165).GetUiFrontData().Content = GameWorld.eggExp+"/"+30;
					}
	  			}
	  			else{
	  				_ui.curControl.GetRefFromId(7).setVisable(false);
	  			}
		        break;
	  		case 1:
	  		case 2:
	  		case 3:
	  		case 4:
	  			_ui.curControl.GetRefFromId(7).setVisable(false);
			    break;
	  		case 5:
	  		case 6:
	  		case 10:
			     _ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "打开";
		         break;
	  		case 7:
	  		case 8:
	  		case 9:
			     _ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "使用";
		         break;
	  		}
			break;
		}
		flash = true;
	}




	/**
	 * Material tab in container 86: icons and names from table 3, item 17 labelled as the gold key
	 * instead of its table name, and amounts in the third column. Empty rows are cleared, and the
	 * description and thumb follow the cursor as on the other tabs.
	 */
	public void setBagMaterial() {
		int i;
		if (_gameplayer.pokMatertal.size() > 3)
			((RENBEVOContainer) _ui.curControl.GetRefFromId(86)).UpDownManager
					.SetContentType(1);
		else
			((RENBEVOContainer) _ui.curControl.GetRefFromId(86)).UpDownManager
					.SetContentType(0);
		((RENBEVOContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.TotalCount = _gameplayer.pokMatertal
				.size();
		startIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(86)).UpDownManager.CurrentPos;
		_ui.curControl.GetRefFromId(7).setVisable(false);
		for (i = 0; i < 3; i++)
			if (startIndex + i < _gameplayer.pokMatertal.size()) {
				int item[] = (int[]) _gameplayer.pokMatertal
						.elementAt(startIndex + i);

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

		if (_gameplayer.pokMatertal.size() > 0)
			_ui.curControl.GetRefFromId(124).GetUiFrontData().Content = CWACommon
					.STR(CWADataManager.DataBase[3][((int[]) _gameplayer.pokMatertal
							.elementAt(curIndex))[0]][2]);
		else
			_ui.curControl.GetRefFromId(124).GetUiFrontData().Content = "";
		if (_gameplayer.pokMatertal.size() > 0)
			_ui.curControl.GetRefFromId(123)
					.SetY(curIndex * 114 / _gameplayer.pokMatertal.size() + 135,
							_ui.curControl.GetRoot());
		else
			_ui.curControl.GetRefFromId(123).SetY(135, _ui.curControl.GetRoot());
	}


	/**
	 * Special tab in container 125, with icons and names from table 5. The egg row (id 0) reads
	 * done when canHatch, otherwise a count of 1 or 0 depending on whether it is held. The action
	 * button then follows the cursor row: the egg toggles on or off by item[1], ids 1..4 show
	 * recall when rideIndex equals id − 1 and summon otherwise, 10 shows speed up, and the rest
	 * show use.
	 */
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
					// A held egg shows its table description in 163, otherwise string 634. The
					// row's state text is written into that row's own slot.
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

		// Type 0 is excluded from the description update below, because the egg rows above have
		// already written 163.
		if (_gameplayer.pokSpecial.size() > 0) {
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

	/**
	 * Final advantage readout: 300% on the stronger side and 60% on the weaker. getActorEnemy 0
	 * puts myPet's own value in 59, otherwise in 58, so the same pair shows mirrored values
	 * depending on which side myPet is on.
	 */
	public void setBattleBane(GamePet myPet,GamePet eminPet) {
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
	 * Step version that updates only the acting side's readout. It grows by baneIndex × (200 /
	 * bufDebufIndex) toward +200 or by baneIndex × (40 / bufDebufIndex) toward −40; bufDebufIndex
	 * must be nonzero. With bufDebufIndex 5 and baneIndex 3, the boost reads 100 + 120 = 220% and
	 * the penalty 100 − 24 = 76%.
	 */
	public void setBattleBane(GamePet myPet,GamePet eminPet,GamePet actionPet,int baneIndex ,int bufDebufIndex) {
		if (myPet.isBane(eminPet) == 0) {
			if (actionPet.getActorEnemy() == 0){
				int myPetBane=baneIndex*(200/bufDebufIndex);
				if(myPetBane == bufDebufIndex && myPetBane!=200){
					myPetBane=200;
				}
				_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = (100+myPetBane)+ "%";
			}
			else if(actionPet.getActorEnemy() == 1){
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

	/**
	 * Five rows of skill name (4 + 4i) and remaining/maximum uses (5 + 4i), comparing skillPro
	 * with table 1 column 5. Rows at or past canUseSkillNum are blanked.
	 */
	public void setBattleSkill(GamePet pet) {
		startIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		int canUseSkillNum = pet.canUseSkillNum();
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

	/**
	 * Writes table 1 column 2 of the skill into control 53; setLearnSkill calls it with a null
	 * pet.
	 */
	public void setBattleSkillDes(GamePet pet, int actorSkill, int t) {
		_ui.curControl.GetRefFromId(53).GetUiFrontData().Content = CWACommon
				.STR(CWADataManager.DataBase[1][actorSkill][2]);
	}

	/**
	 * Describes the body shop row: 0 is the item shop, and 1..3 show data strings 602, 603 and
	 * 601. For rows above 0 it resets the SMS state and sets the type through setBodySms, so
	 * moving the cursor already arms the offer that updateBodyShop sends.
	 */
	public void setBodyShop() {
		String content = "";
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
		if (_ui_index_2 > 0){
			_game.setSmsState((byte) 0);
			setBodySms();
		}
	}

	/**
	 * Maps row to SMS type: 1 → 3, 2 → 4, 3 → 2. Row 0 leaves the type unchanged.
	 */
	public void setBodySms() {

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

	/**
	 * Enemy-side status icons. All six slots (32.. and 49..) are first reset to blank, then each
	 * active buff and debuff takes the next slot from bufIndex. Buffs use frame bufType + 12 and
	 * debuffs bufType + 1 on set 325, with the entry's first value + 134 as the counter frame.
	 * bufIndex is not reset here, so it must be 0 on entry.
	 */
	public void setBufDebufIcon(GamePet pet,int petState) {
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


		// At most three buffs and three debuffs, which together fill exactly the six slots.
		for (int i = 0; i < 3; i++){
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


	/**
	 * Single-row egg listing from table 5 row 0 with a fixed 5000 price label and the player's
	 * gold. The thumb sits at 92 + 118 × cursor / rows of table 5.
	 */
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
			_ui.curControl.GetRefFromId(51).GetUiFrontData().UnSelectedIFrame
					.setIndex(CWADataManager.DataBase[5][0][1]);
			_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = CWACommon
					.STR(CWADataManager.DataBase[5][0][0]);
			_ui.curControl.GetRefFromId(15).GetUiFrontData().Content = "5000";

			_ui.curControl.GetRefFromId(45).GetUiFrontData().UnSelectedIFrame.setIndex(84);
			_ui.curControl.GetRefFromId(56).GetUiFrontData().Content = (new StringBuilder()).append("孵化出宠物").toString();
			_ui.curControl.GetRefFromId(44).GetUiFrontData().Content = ""+_gameplayer.getGold();

		_ui.curControl.GetRefFromId(38).SetY(curIndex * 118 / CWADataManager.DataBase[5].length + 92,
				_ui.curControl.GetRoot());



	}

	
	//购买物品时便捷设置价格
	public void setBuySaleMsg(int itemPrice,int priceSum,int mode,int showType)
	{
		// Fills the quantity panel: field 9, total 11, currency icon 12 (84 for mode 0, 83 for 1).
		// Callers pass the quantity as itemPrice, so field 9 shows the count, ×5 for table 3 row
		// 17 to match shopBuy's bundle. The total follows shopBuy's pricing: shops 1 and 3 list
		// price, shop 2 ×3/2 in gold, battle ×2. Quantity 4 at 30 in shop 2 shows 180.
		if(showType==3&&curIndex==17)
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content=""+itemPrice*5;
		else	
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content=""+itemPrice;
		
		if(_game instanceof GameWorld)
		{
			if(shopId==1||shopId==3)
				_ui.curControl.GetRefFromId(11).GetUiFrontData().Content=""+priceSum;
			else if(shopId==2)
			{
				if(mode==0)
					_ui.curControl.GetRefFromId(11).GetUiFrontData().Content=""+(priceSum*3/2);
				else 
					_ui.curControl.GetRefFromId(11).GetUiFrontData().Content=""+priceSum;
			}	
		}
		else
			_ui.curControl.GetRefFromId(11).GetUiFrontData().Content=""+(priceSum*2);
			
		if(mode==0)
			_ui.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(84);	
		else if(mode==1)
			_ui.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(83);	
	}
	
	/**
	 * In battle the index is a position in GameBattle.pokPet and is first mapped to a party slot;
	 * in the world it is the party slot itself.
	 */
	public void setCheckPet(int index)//设置查看宠界面
	{
		if(_game instanceof GameWorld)//战外
			setCheckPet(_gameplayer.pokPet,index);
		else if(_game instanceof GameBattle)//战内
			setCheckPet(_gameplayer.pokPet,((GameBattle)_game).pokPet[index]);
	}
	/**
	 * Fills the detail panel for pet[index]. A null slot returns early and leaves the previous
	 * pet's details on screen.
	 */
	public void setCheckPet(GamePet [] pet,int index)
	{
		if(pet[index]==null)//宠物不存在
			return;
		
		if(_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame!=null)
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.release();
		else
		{
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.Type=3;
		}
		_ui.curControl.GetRefFromId(48).GetUiFrontData().UnSelectedIFrame.setSprite(pet[index].sprIndex, false,(byte)-1);
		
		_ui.curControl.GetRefFromId(51).GetUiFrontData().Content=CWACommon.STR(pet[index].getPetData((byte)0));//名字
		_ui.curControl.GetRefFromId(52).GetUiFrontData().Content=CWACommon.STR(pet[index].getPetData((byte)1)+365);//描述
		// The evolution hint comes from the next form's column 2: 1 or 2 reads evolvable, 3 the
		// alternative form, and a next form of -1 clears the hint.
		if(pet[index].getPetData((byte)19)==-1)
			_ui.curControl.GetRefFromId(62).GetUiFrontData().Content="";
		else 
		{
			if(CWADataManager.DataBase[0][pet[index].getPetData((byte)19)][2]==1||CWADataManager.DataBase[0][pet[index].getPetData((byte)19)][2]==2)
				_ui.curControl.GetRefFromId(62).GetUiFrontData().Content ="可进化";
			else if(CWADataManager.DataBase[0][pet[index].getPetData((byte)19)][2]==3)
				_ui.curControl.GetRefFromId(62).GetUiFrontData().Content ="可异化";
		}
		_ui.curControl.GetRefFromId(61).GetUiFrontData().Content=pet[index].baneStr();//特殊状态
		
		if(_game instanceof GameBattle)//战内
			_ui.curControl.GetRefFromId(64).GetUiFrontData().Content="出战";//操作按钮
		else if(_game instanceof GameWorld)//战外
			_ui.curControl.GetRefFromId(64).GetUiFrontData().Content="确定";//操作按钮
		
		if(_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame==null)//装备图片
		{
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.Type=2;
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setSprite(258, false,(byte)-1);//装备图片
		}
		
		// Property 5 holds the equipped amulet id, or -1 when none is equipped.
		if(pet[index].getProp((byte)5)!=-1)
		{
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][pet[index].getProp((byte)5)][1]);//装备图片
			_ui.curControl.GetRefFromId(60).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[3][pet[index].getProp((byte)5)][0]);
		}
		else
		{
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);//装备图片
			_ui.curControl.GetRefFromId(60).GetUiFrontData().Content="";
		}
		
		
		_ui.curControl.GetRefFromId(65).GetUiFrontData().Content=""+pet[index].getLevel();
		_ui.curControl.GetRefFromId(66).GetUiFrontData().Content=""+pet[index].getShowProp((byte)2);//攻击
		_ui.curControl.GetRefFromId(67).GetUiFrontData().Content=""+pet[index].getShowProp((byte)3);//防御
		_ui.curControl.GetRefFromId(68).GetUiFrontData().Content=""+pet[index].getShowProp((byte)4);//速度
		
		// Stars are drawn in 74 down to 70. The number shown is data column 4, and they are filled
		// while getCurProp(0) lasts: column 4 of 3 with a value of 1 gives one filled and two
		// empty stars, and slots past 3 are hidden.
		int loyalty = pet[index].getCurProp((byte) 0);
		int starNum = CWADataManager.getDataBase((byte) 0, (short) pet[index].getPetId(), (byte) 4) - 1;
		
		for(int i=0;i<5;i++)
		{
			_ui.curControl.GetRefFromId(74-i).setVisable(true);
			_ui.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSprite(257, false,(byte)-1);//星
			_ui.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.Type=3;
			if(i > starNum)
				_ui.curControl.GetRefFromId(74-i).setVisable(false);
			else if(loyalty > 0)
			{
				_ui.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)14,(byte)-1);
				loyalty--;
			}
			else
			{
				_ui.curControl.GetRefFromId(74-i).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte)16,(byte)-1);
			}
		}
	}


	/**
	 * Amulet list in the choice layout for pet _ui_index_1. It sets the action button to carry or
	 * remove and marks rows as carried by this pet or as taken when another pet holds them. The
	 * thumb sits at 98 + 62 × cursor / count.
	 */
	public void setChoiceEquip()//设置选择装备界面
	{
		if(_gameplayer.pokAmulet.size()>5)
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		else
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		
		((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount=_gameplayer.pokAmulet.size();
		startIndex=((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex=((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		
		// Clamps the cursor after an amulet leaves the list. With an empty list this writes -1,
		// but the drawing below is skipped.
		if(curIndex>=_gameplayer.pokAmulet.size())
		{
			curIndex=_gameplayer.pokAmulet.size()-1;
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos=curIndex;
		}
			
		// Pulls the window back one row when fewer than four rows remain below its top, so removal
		// does not leave empty rows at the bottom.
		if(startIndex>0&&curIndex-startIndex<4)
		{
			startIndex--;
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos=startIndex;
		}
	 		
		if(_gameplayer.pokAmulet.size()>0)
		{
			// Comparing the pet's property 5 with the row's id decides the button, so the label
			// always matches what confirm will do in updateChoiceEquip.
			if(_gameplayer.pokPet[_ui_index_1].getProp((byte)5)==((int[])_gameplayer.pokAmulet.elementAt(curIndex))[0])//当前已携带
			{
				if(_game instanceof GameWorld)
					_ui.curControl.GetRefFromId(59).GetUiFrontData().Content="卸下";
				else
					_ui.curControl.GetRefFromId(5).GetUiFrontData().Content="卸下";
			}
			else//即将换上
			{
				if(_game instanceof GameWorld)
					_ui.curControl.GetRefFromId(59).GetUiFrontData().Content="携带";
				else
					_ui.curControl.GetRefFromId(5).GetUiFrontData().Content="携带";
			}
			
			
			for(int i=0;i<5;i++)
			{
				if(startIndex+i<_gameplayer.pokAmulet.size())
				{
					int[] amulet = (int[])_gameplayer.pokAmulet.elementAt(startIndex+i);
					if(_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame==null)
					{
						_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
						_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setIndex(0);
						_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.Type=2;
						_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setSprite(258, false,(byte)-1);//图片
					}
					_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[3][amulet[0]][1]);//图片
					_ui.curControl.GetRefFromId(13+i*5).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[3][amulet[0]][0]);
					
					if(GamePlayer.getInstance().pokPet[_ui_index_1].getProp((byte)5)==amulet[0])
						_ui.curControl.GetRefFromId(14+i*5).GetUiFrontData().Content="已携带";
					else if(amulet[1]==1)
						_ui.curControl.GetRefFromId(14+i*5).GetUiFrontData().Content="被携带";
					else
						_ui.curControl.GetRefFromId(14+i*5).GetUiFrontData().Content="";
				}
				else
				{
					if(_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame!=null)
						_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.release();
					_ui.curControl.GetRefFromId(13+i*5).GetUiFrontData().Content="";
					_ui.curControl.GetRefFromId(14+i*5).GetUiFrontData().Content="";
				}
				
			}
			if(_gameplayer.pokAmulet.size()>0)				
				_ui.curControl.GetRefFromId(53).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[3][((int[])_gameplayer.pokAmulet.elementAt(curIndex))[0]][2]);
			else
				_ui.curControl.GetRefFromId(53).GetUiFrontData().Content="";
			
			
			if(_gameplayer.pokAmulet.size()>0)
				_ui.curControl.GetRefFromId(51).SetY(98+curIndex*62/_gameplayer.pokAmulet.size(), _ui.curControl.GetRoot());	
			else
				_ui.curControl.GetRefFromId(51).SetY(98, _ui.curControl.GetRoot());	
		}
	}


	/**
	 * Consumable list in the choice layout: five rows of icon, name and amount from table 4, with
	 * the description and thumb (90 + 55 × cursor / count) following the cursor.
	 */
	public void setChoiceItem() 
	{
		if(_gameplayer.pokConsumable.size()>5) 
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		else
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		 
		((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount=_gameplayer.pokConsumable.size();
		 startIndex=((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		 curIndex=((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		 
		 for(int i=0;i<5;i++)
		 {
				if(startIndex+i<_gameplayer.pokConsumable.size())
				{
					int[] amulet = (int[])_gameplayer.pokConsumable.elementAt(startIndex+i);
					if(_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame==null)
					{
						_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
						_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setIndex(0);
						_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.Type=2;
						_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setSprite(258, false,(byte)-1);//图片
					}
					_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.setIndex(CWADataManager.DataBase[4][amulet[0]][1]);//图片
					_ui.curControl.GetRefFromId(13+i*5).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[4][amulet[0]][0]);//名字
					
					
					_ui.curControl.GetRefFromId(14+i*5).GetUiFrontData().Content=""+amulet[1];//数量
				}
				else
				{
					if(_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame!=null)
						_ui.curControl.GetRefFromId(54+i).GetUiFrontData().UnSelectedIFrame.release();
					_ui.curControl.GetRefFromId(13+i*5).GetUiFrontData().Content="";
					_ui.curControl.GetRefFromId(14+i*5).GetUiFrontData().Content="";

				}
			}
		 if(_gameplayer.pokConsumable.size()>0)
			 _ui.curControl.GetRefFromId(53).GetUiFrontData().Content=CWACommon.STR(CWADataManager.DataBase[4][((int[])_gameplayer.pokConsumable.elementAt(curIndex))[0]][2]);
		 else
			 _ui.curControl.GetRefFromId(53).GetUiFrontData().Content="";
		 
		 if(_gameplayer.pokConsumable.size()>0)
			 _ui.curControl.GetRefFromId(51).SetY(90+curIndex*55/_gameplayer.pokConsumable.size(), _ui.curControl.GetRoot());	
		 else
			 _ui.curControl.GetRefFromId(51).SetY(90, _ui.curControl.GetRoot());	
	}


	/**
	 * Shows page index of the text last paged by getText and PageLine.
	 */
	public void setDialog(int index) {
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content=CWATools.getPageStr(index);
	}


	/**
	 * Fills five quest rows for the active tab. On the main tab, chapters before mainQuestIndex
	 * read done, the current one shows its title with no status, and later rows are blank.
	 * mainQuestStr holds titles in its first half and descriptions in its second, so row c's
	 * description is at length/2 + c. On the branch tab, rows come from taskNum: [k][0] indexes
	 * branchQuestStr and [k][1] of 3 reads done.
	 */
	public void setDuQuest() {
		 startIndex=((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		 curIndex=((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		 
		 for(int i=0;i<5;i++)
		 {
			switch(_ui_index_1)
			{
				case 0:
					if(GameEvent.mainQuestIndex>=1)
					{
						if(startIndex+i<GameEvent.mainQuestIndex)
						{
							_ui.curControl.GetRefFromId(10+2+i*5).GetUiFrontData().Content=""+(startIndex+i+1);//第几章
							_ui.curControl.GetRefFromId(10+3+i*5).GetUiFrontData().Content=GameEvent.mainQuestStr[startIndex+i];//标题
							_ui.curControl.GetRefFromId(10+4+i*5).GetUiFrontData().Content="完成";//状态
						}
						else if(startIndex+i==GameEvent.mainQuestIndex&&startIndex+i<=(GameEvent.mainQuestStr.length/2)-1)
						{
							_ui.curControl.GetRefFromId(10+2+i*5).GetUiFrontData().Content=""+(startIndex+i+1);//第几章
							_ui.curControl.GetRefFromId(10+3+i*5).GetUiFrontData().Content=GameEvent.mainQuestStr[startIndex+i];//标题
							_ui.curControl.GetRefFromId(10+4+i*5).GetUiFrontData().Content="";//状态
						}
						else
						{
							_ui.curControl.GetRefFromId(10+2+i*5).GetUiFrontData().Content="";//第几章
							_ui.curControl.GetRefFromId(10+3+i*5).GetUiFrontData().Content="";//标题
							_ui.curControl.GetRefFromId(10+4+i*5).GetUiFrontData().Content="";//状态
							_ui.curControl.GetRefFromId(36).GetUiFrontData().Content="";//标题
						}
					}
					else
					{					
						_ui.curControl.GetRefFromId(12).GetUiFrontData().Content="1";//第几章
						_ui.curControl.GetRefFromId(13).GetUiFrontData().Content=GameEvent.mainQuestStr[0];//标题
						_ui.curControl.GetRefFromId(14).GetUiFrontData().Content="";//状态
					}
					break;
				case 1:
					if(startIndex+i<GameEvent.branchQuestIndex)
					{
						_ui.curControl.GetRefFromId(10+2+i*5).GetUiFrontData().Content=""+(startIndex+i+1);//第几章
						_ui.curControl.GetRefFromId(10+3+i*5).GetUiFrontData().Content=GameEvent.branchQuestStr[GameEvent.taskNum[startIndex+i][0]];//标题
						if(GameEvent.taskNum[startIndex+i][1]==3)
							_ui.curControl.GetRefFromId(10+4+i*5).GetUiFrontData().Content="完成";//状态
						else
							_ui.curControl.GetRefFromId(10+4+i*5).GetUiFrontData().Content="";//状态
					}
					else
					{
						_ui.curControl.GetRefFromId(10+2+i*5).GetUiFrontData().Content="";//第几章
						_ui.curControl.GetRefFromId(10+3+i*5).GetUiFrontData().Content="";//标题
						_ui.curControl.GetRefFromId(10+4+i*5).GetUiFrontData().Content="";//状态
					}
					break;
			}
		}
		Log.e("","这个东东的指针是"+curIndex);
		switch(_ui_index_1)
		{
			case 0:
				_ui.curControl.GetRefFromId(36).GetUiFrontData().Content=GameEvent.mainQuestStr[GameEvent.mainQuestStr.length/2+curIndex];//标题
				break;
			case 1:
				if(GameEvent.branchQuestIndex>=1)
				{
					int tem = GameEvent.taskNum[curIndex][0];
					_ui.curControl.GetRefFromId(36).GetUiFrontData().Content=GameEvent.branchQuestStr[GameEvent.branchQuestStr.length/2+tem];//标题
				}
				break;
		}
		// The thumb spans 60 pixels from y 120 and moves only when the list has rows.
		if(((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount>0)
		     _ui.curControl.GetRefFromId(40).SetY(120+curIndex*60/((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount, _ui.curControl.GetRoot());	
	}

	/**
	 * Called every frame to animate the enemy HP bar from preHp toward current HP; it returns true
	 * on the frame it arrives. The first three frames of a change only swap the two bars (flash).
	 * After that preHp moves by a step of |difference| / 11, at least 1, computed only while
	 * hpCount is 0, so the step stays constant. A drop from 110 to 0 flashes three frames, then
	 * shows 100, 90, ... 0.
	 */
	public boolean setEnemyBattleUI(GamePet gp, boolean isUp) {

		boolean finish = false;
		int hpSpeed = 0;
		if (hpCount == 0) {
			hpSpeed = Math.abs(gp.getPreHp() - gp.getCurProp((byte) 1)) / 11;
			if (hpSpeed <= 1) {
				hpSpeed = 1;
			}

		}
		int i = gp.getPreHp();
		short hp = gp.getCurProp((byte) 1);
		if (i != hp) {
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
		// The caught marker uses frame 101 when the pet map value for this species is 2, and frame
		// 102 otherwise.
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
		// Reaching the target clears the shared counters and bufIndex, so the next bar or icon
		// pass starts fresh.
		if (i == hp) {
			hpCount = 0;
			flashCount = 0;
			bufIndex = 0;
			finish = true;
		}
		return finish;
	}

	/**
	 * Applies the evolution to pet _ui_index_1 once the effect ends. It builds the next form at
	 * the same level, carrying equipment, property 6, and property 0 when it meets the new form's
	 * column 3. It then copies HP, experience, battle time and skills, marks the species as value
	 * 2 in the pet map, and replaces the pet's data. Afterwards the requirement fields are
	 * refilled for the form it became, or cleared when it has no further form.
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
		int s = _gameplayer.pokPet[_ui_index_1].getProp((byte) 0) >= t ? _gameplayer.pokPet[_ui_index_1]
				.getProp((byte) 0)
				: -1;
		gp.init(nextPet, _gameplayer.pokPet[_ui_index_1].getLevel(),
				_gameplayer.pokPet[_ui_index_1].getProp((byte) 5),
				(byte) _gameplayer.pokPet[_ui_index_1].getCurProp((byte) 6),
				(byte) s, (byte) -1);
		// The second init copies the new form's HP property together with the old pet's experience
		// and battle time, so progress carries over.
		gp.init(gp.getProp((byte) 1),
				_gameplayer.pokPet[_ui_index_1].getExp(),
				_gameplayer.pokPet[_ui_index_1].battleTime);
		gp.setSkill(_gameplayer.pokPet[_ui_index_1].getSkillData());
		_gameplayer.setPokPetMapValue((byte) _gameplayer.pokPet[_ui_index_1].getPetData((byte) 1), nextPet, (byte) 2);
		_gameplayer.pokPet[_ui_index_1].init(gp.getBaseData());
		short itemId = (short) (CWADataManager.getDataBase((byte) 0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId(), (byte) 20) + 12);
		short itemTotal = CWADataManager.getDataBase((byte) 0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId(),
				(byte) 21);
		int nextEvolve = CWADataManager.getDataBase((byte) 0,
				(byte) _gameplayer.pokPet[_ui_index_1].getPetId(),
				(byte) 19);
		int k = _gameplayer.getItemNum(itemId, (byte)2);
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

	/**
	 * Switches the game object whose state drives routing. It must be set before any init or
	 * update, since nearly every method dereferences _game.
	 */
	public void setGame(CWACommon game) {
		if (_game != null) {
			_game = null;
		}
		_game = game;
		flash = true;
	}

	/**
	 * Three rows from learnSkill starting at startIndex. The description and thumb (68 + 120 ×
	 * cursor / count) follow the cursor.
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
		_ui.curControl.GetRefFromId(51).SetY(
				curIndex * 120 / learnSkill.length + 68,
				_ui.curControl.GetRoot());
	}

	/**
	 * Sets up the quest tab from _ui_index_1. On the main tab the list runs up to the current
	 * chapter (all chapters near the end) with the cursor on the latest, and control 38 shows per
	 * = index × 1000 / chapters. With SMS check on it prints per/10 and per%10, so 3 of 10
	 * chapters reads 30.0%; otherwise per/50 and a last digit of at least 1, reading 6.1%. The
	 * branch tab counts taskNum entries with status 3 against half of branchQuestStr, so 4 of 8
	 * reads 50.0%.
	 */
	public void setLrQuest(int type) {
		switch (_ui_index_1) {
		case 0:
			if (GameEvent.mainQuestIndex >= GameEvent.mainQuestStr.length / 2 - 1) {
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestStr.length/2;
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestStr.length
						/ 2 - 1;
			} else {
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = GameEvent.mainQuestIndex + 1;
				((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = GameEvent.mainQuestIndex;
			}
			_ui.curControl.GetRefFromId(36).GetUiFrontData().Content = "";
			// The window starts four rows above the current chapter, clamped at 0, so the latest
			// chapter shows at the bottom.
			curIndex = GameEvent.mainQuestIndex;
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

			// More than four chapters reached switches the list to scrolling.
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
			for (int k = 0; k < GameEvent.taskNum.length; k++) {
				if (GameEvent.taskNum[k][1] == 3) {
					num++;
				}
			}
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

	/**
	 * Three help pages. Page 0 is plain text. Pages 1 and 2 show up to fourteen icon/label pairs
	 * from set 325 for items 0..25 in order and hide slots from 26 on. Labels 0..10 come from
	 * strings 311 + i and the rest from 333 + n − 11, so item 11 reads string 333. The footer
	 * reads page + 1 of 3.
	 */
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
				if ((_ui_index_1 - 1) * 14 + i < 26) {
					// A new frame is made on every page change, so the icon always matches the
					// current page.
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
		_ui.curControl.GetRefFromId(39).GetUiFrontData().Content = _ui_index_1 + 1
				+ "/3";
	}

	/**
	 * Colours volume slots 10..12: slots up to the current volume get one colour and those above
	 * another, so volume 2 lights two.
	 */
	public void setMenuSetting() {
		for (int i = 1; i < 4; i++) {
			if (i <= GameManager.getInstance().volume) {
				_ui.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -2148;
			} else {
				_ui.curControl.GetRefFromId(i + 9).GetUiFrontData().UnSelectedBackColor = -8540732;
			}
		}
	}

	/**
	 * Draws four mount slots from sprite set 260, one action per state: i when owned and selected
	 * (with its name), 8 + i when owned, 4 + i when not owned. Control 16 + i overlays owned
	 * mounts that canRidePet rejects here.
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

	/**
	 * Stores the text and starts the opening animation (action 9). updateOpenBox copies the text
	 * in once that action is running, and isTip reset to 0 here lets it do so.
	 */
	public void setMsgBox(String msg) {
		this.boxTip = msg;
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

	public void setMsgTip(String str) {
		_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = str;
	}

	/**
	 * str1 is the message (control 7) and str2 the button text (control 6), the reverse of the
	 * controls' order.
	 */
	public void setMsgWarm(String str1, String str2) {
		_ui.curControl.GetRefFromId(6).GetUiFrontData().Content = str2;
		_ui.curControl.GetRefFromId(7).GetUiFrontData().Content = str1;
	}

	/**
	 * Redraws the player's HP readout without animating, used after items and level-ups change HP
	 * outside the bar animation.
	 */
	public void setMyBattleHp(GamePet g) {
		_ui.curControl.GetRefFromId(11).GetUiFrontData().Content = "#P"
				+ g.getHpPer();
		_ui.curControl.GetRefFromId(38).GetUiFrontData().Content = String
				.valueOf(g.getPreHp()) + "/"
				+ g.getProp((byte) 1);
		_ui.curControl.GetRefFromId(13).GetUiFrontData().Content = "lv"
				+ g.getLevel();
	}

	/**
	 * Player twin of setEnemyBattleUI with the same flash-then-step animation. It shares hpCount
	 * and flashCount and uses a constant step of the initial gap / 11, where maxhp holds the
	 * current HP target. It also redraws experience, name, level and the icon at frame 94 + data
	 * column 1 every frame, and returns true when the bar arrives.
	 */
	public boolean setMyBattleUI(GamePet g, boolean add, int index) {
		final boolean flag = false;
		int i = 0;
		if (this.hpCount == 0) {
			i = Math.abs(g.getPreHp() - g.getCurProp((byte) 1))
					/ 11;
			if (i <= 1) {
				i = 1;
			}
		}
		int hp = g.getPreHp();
		short maxhp = g.getCurProp((byte) 1);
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
		this._ui.curControl.GetRefFromId(17).GetUiFrontData().UnSelectedIFrame
				.setIndex(g.getPetData((byte) 1) + 94);
		if (hp == maxhp) {
			this.hpCount = 0;
			this.flashCount = 0;
			this.bufIndex = 0;
			return true;
		}
		return flag;
	}

	/**
	 * Draws name, level and icon only, leaving HP untouched; used during the experience tally.
	 */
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
		// Player-side twin of setBufDebufIcon on slots 26.. and 43... It continues from the shared
		// bufIndex, which only the HP bar methods reset.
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

		// Hides the control at index (unless it is -1 or has no frame) and shows frame frame of
		// set 296 on objIndex. updateNpcEnemy uses it to advance the intro one pair of controls at
		// a time.
		if ((index != -1)
				&& (this._ui.curControl.GetRefFromId(index).GetUiFrontData().UnSelectedIFrame != null)) {
			this._ui.curControl.GetRefFromId(index).setVisable(false);
		}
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
		// Needs a ball at _ui_index_1 and shows how many the player holds.
		int[] b = (int[]) this._gameplayer.pokBall.elementAt(_ui_index_1);
		this._ui.curControl.GetRefFromId(53).GetUiFrontData().Content = ("数量: "
				+ b[1] + " 个 ");
	}

	// 背包-----拥有精灵
	public void setPetBank() {
		((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount = this._gameplayer.pokPetBank
				.size();
		// Bank list in petstate.ui. Bank entries are raw int arrays with the id in 0, level 1,
		// amulet 2, star count 4, HP 6 and experience 7; stats come from GamePet.getPetBasePro.
		// Six rows are shown: the first row puts its number in 14 and later rows in 15 + 6i. The
		// button label follows the bank mode in _ui_index_1: 1 take out, 2 release.
		this.startIndex = ((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		this.curIndex = ((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		if (this._gameplayer.pokPetBank.size() >= 6) {
			((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = 6;
		} else {
			((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.ShowCount = this._gameplayer.pokPetBank
					.size();
		}
		// Clamps the cursor after a pet leaves the bank, as setChoiceEquip does for amulets.
		if (this.curIndex >= this._gameplayer.pokPetBank.size()) {
			this.curIndex = (this._gameplayer.pokPetBank.size() - 1);
			((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = this.curIndex;
		}
		// Pulls the window back one row when fewer than five rows remain below its top.
		if ((this.startIndex > 0) && (this.curIndex - this.startIndex < 5)) {
			this.startIndex -= 1;
			((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.StartPos = this.startIndex;
		}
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
				// HP is shown as stored HP × 100 / base HP property; 30 of 60 draws a half bar.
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
		// Dex for category _ui_index_1. Its entries start at pokPetMapArray[category] in table 0
		// and number pokPetMapMaxNum[category]. The picture shows only when the entry's map value
		// is at least 1; frame 101 and the caught total need value 2. The heading is STR(365 +
		// category) with caught/total, and the thumb sits at 240 + 100 × cursor / count.
		this.startIndex = ((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		this.curIndex = ((RENBEVOContainer) this._ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		int sIndex = CWADataManager.DataBase[0]
				[this._gameplayer.pokPetMapArray[this._ui_index_1] + this.curIndex][17];
		if (this._gameplayer.getPokPetMapValue((byte) this._ui_index_1, this.curIndex + this._gameplayer.pokPetMapArray[this._ui_index_1]) >= 1) {
			this._ui.curControl.GetRefFromId(21).setVisable(true);
			// An existing frame is released and reused, so the previous species' sprite is
			// dropped.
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

		this._ui.curControl.GetRefFromId(23).SetY(
				this.curIndex * 100
						/ this._gameplayer.pokPetMapMaxNum[this._ui_index_1]
						+ 240, this._ui.curControl.GetRoot());
	}

	/**
	 * Five rows of table index from startIndex with icon, name, price and currency frame (84 for
	 * kind 0, 83 for 1, 74 for 2). World prices are list price in shops 1 and 3 and ×3/2 for gold
	 * items in shop 2. Battle doubles every price except table 4 row 0 when save is 0. The
	 * description, badge and gold counts and the thumb (110 + 118 × cursor / rows) follow.
	 */
	public void setShopBuy(int index, byte save) {
		startIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		for (int i = 0; i < 5; i++) {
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
				// This exception keeps the first ball at list price in battle.
				if (save == 0 && index == 4
						&& startIndex + i == 0) {
					_ui.curControl.GetRefFromId(i * 5 + 15).GetUiFrontData().Content = CWADataManager.DataBase[index][startIndex
							+ i][3]
							+ "";
				} else {
					_ui.curControl.GetRefFromId(i * 5 + 15).GetUiFrontData().Content = CWADataManager.DataBase[index][startIndex
							+ i][3]
							* 2
							+ "";
				}
			}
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
		_ui.curControl.GetRefFromId(38).SetY(curIndex * 118
				/ CWADataManager.DataBase[index].length + 110,
				_ui.curControl.GetRoot());
	}

	/**
	 * Sale list from saleItem, all read from table 4 at half list price with integer division.
	 * rewind clamps the cursor and window after an item runs out, as setChoiceEquip does. Empty
	 * rows get currency frame 86. Counts and thumb are refreshed only while something is left to
	 * sell.
	 */
	public void setShopSale(boolean rewind) {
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
				// Half the list price per unit: a listed 25 shows 12.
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
			_ui.curControl.GetRefFromId(38).SetY(curIndex * 124
					/ _gameplayer.saleItem.size() + 92,
					_ui.curControl.GetRoot());
		}
	}

	/**
	 * Formats the skill description with both placeholders filled by the same fixed string. A
	 * skill id of -1 means an empty slot and clears the text.
	 */
	public void setSkillDes() {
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

	/**
	 * title goes to control 8 and content to 5.
	 */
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
		// Task-tip twin of setMsgBox. It uses action 10, which updateTaskTip waits for.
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
		isTip = 0;
	}

	public void setText(String text) {
		// Repaginates the text already laid out by an earlier getText to box 14's height and shows
		// page 1.
		int strHeight = _ui.curControl.GetRefFromId(14).GetHeight(); // 暂时设置为文本框下的一个元素
		CWATools.PageLine(strHeight);
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content = CWATools
				.getPageStr(1);
	}

	/**
	 * Five city labels from startIndex. With seven cities the container must keep startIndex at
	 * most 2. The thumb sits at 109 + 88 × cursor / 7, so cursor 6 gives 184.
	 */
	public void setTransmit() {
		startIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex = ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		for (int i = 0; i < 5; i++) {
			_ui.curControl.GetRefFromId(i + 5).GetUiFrontData().Content = cityName[startIndex
					+ i];
		}
		_ui.curControl.GetRefFromId(13).SetY(curIndex * 88 / cityName.length
				+ 109, _ui.curControl.GetRoot());
	}

	// 结算扣款，再次确认，存储物品
	public void shopBuy(byte index, byte save) {
		// Confirms a quantity purchase from the yes/no popup. The condition checks affordability
		// with setShopBuy's price rules: list price in shops 1 and 3, ×3/2 in gold for shop 2, ×2
		// in battle. On yes (_ui_index_3 0) it adds the items, charges gold or badges by column 4,
		// and shows success at layer 2; on no it returns to layer 0. When the check fails, a
		// shortage popup opens at layer 3 (gold) or 4 (badges) and addSaveItem stores the purchase
		// for buyGold.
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
			if (_ui_index_3 == 0) {
				// Badge purchases in shop 2 are charged list price, while gold ones pay half
				// again: 2 × 40 costs 120 gold.
				_gameplayer.addItem(curIndex, _ui_index_2, save);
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
				// Row 17 of table 3 reports five units for each one bought, matching the ×5 shown
				// by setBuySaleMsg.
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
				// The quantity goes back to 1, so the next purchase starts from one.
				_ui_index_2 = 1;
			} else {
				_ui_layer = 0;
			}
			// The yes/no popup closes in every branch, so the next frame sees only the success
			// popup or the list.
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
					_ui_layer = 3;
					setMsgWarm("\u91d1\u5e01\u6570\u91cf\u4e0d\u8db3", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				} else {
					_ui_layer = 4;
					setMsgWarm("\u5fbd\u7ae0\u6570\u91cf\u4e0d\u8db3", "\u70b9\u51fb\u6b64\u5904\u7ee7\u7eed");
				}
				// The saved price uses the same rule as the failed check, so buyGold charges what
				// the player was quoted.
				if (_game instanceof GameWorld) {
					int price = 0;
					if (shopId == 1
							|| shopId == 3) {
						price = _ui_index_2
								* CWADataManager.DataBase[index][curIndex][3];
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
		// Shows world controls 7 and 8 on whatever layout is current, undoing closeWorldRun's
		// hide.
		_ui.curControl.GetRefFromId(7).setVisable(true);
		_ui.curControl.GetRefFromId(8).setVisable(true);
	}

	public void taskTips(String content) {
		// Opens the task tip and arms its text; updateTaskTip drives it from there.
		_ui.show("/data/ui/taskTip.ui", 257, this);
		setTaskMsg(content);
	}

	/**
	 * Badge grid. Four key masks move the cursor in four directions and redraw. Exit returns to
	 * the bag (prestate 8) or to the record screen with its quantity reset.
	 */
	public void updateBadge() {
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
			if (_game.prestate == 8) {
				_game.setState((byte) 8);
			} else {
				_ui_index_2 = 1;// 初始数量为1
				_game.setState((byte) 9);
			}
			_ui.close("/data/ui/" + "badge" + ".ui");
		}
	}

    /**
     * Per-frame bag logic. At layer 0 the two side key masks switch tabs (rewinding the scroll)
     * and the vertical masks move the cursor, confirm uses the selected row, and back returns to
     * the game menu. Popups are dismissed by confirm or a tap in the box at (270, 188). Tutorial
     * checks through CWACommon.canKeyIndex block keys the lesson does not allow.
     */
    public void updateBag() {
        _game.updateTeach();
        if ((_ui_layer == 0) && (_game.isKeyDown(16400) && (!msgSwitch())) && (!CWACommon.canKeyIndex(_ui_index_1, 1))) {
            _ui.curControl.KeyPressed(7);
            _ui.curControl.KeyPressed(2);
            _ui.curControl.KeyPressed(5);
            // resetBag reads the tab from _ui_index_1, which the layout's event updates through
            // disposeBag.
            resetBag();
            _game.keyTeach();
        } else if ((_ui_layer == 0) && (_game.isKeyDown(32832) && (!msgSwitch())) && (!CWACommon.canKeyIndex(_ui_index_1, 1))) {
            _ui.curControl.KeyPressed(7);
            _ui.curControl.KeyPressed(3);
            _ui.curControl.KeyPressed(5);
            resetBag();
            _game.keyTeach();
        } else if ((_ui_layer == 0) && (_game.isKeyDown(4100) && (!msgSwitch())) && (!CWACommon.canKeyIndex(curIndex, 0))) {
            _ui.curControl.KeyPressed(0);
        } else if ((_ui_layer == 0) && (_game.isKeyDown(8448) && (!msgSwitch())) && (!CWACommon.canKeyIndex(curIndex, 0))) {
            _ui.curControl.KeyPressed(1);
        } else if ((_game.isKeyDown(196640) || (_ui_layer == 0) && (_game.isPointerDown(2, 320, 66, 34))
                || ((_ui_layer == 1) || (_ui_layer == 2)) && (_game.isPointerDown(270, 188, 108, 20))) && (!msgSwitch()) && (CWACommon.canLeftKey())) {
            if (_ui_layer == 0) {
                if ((CWACommon.isTeach()) && (!CWACommon.canKeyIndex(curIndex, 0))) {
                    return;
                }
                switch (_ui_index_1) {
                    case 0:
                        int[] _tmp = null;
                        // Rows past the balls index the consumables, as in setBagBuy; with no
                        // consumables the press is ignored.
                        if (curIndex >= _gameplayer.pokBall.size()) {
                            if (_gameplayer.pokConsumable.size() > 0) {
                                _tmp = (int[]) _gameplayer.pokConsumable.elementAt(curIndex - _gameplayer.pokBall.size());
                            } else {
                                return;
                            }
                        } else {
                            _tmp = (int[]) _gameplayer.pokBall.elementAt(curIndex);
                        }
                        switch (_tmp[0]) {
                            // Ids 0..3 are balls and cannot be used from the bag.
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                if (_ui_layer == 0) {
                                    _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                                    setMsgWarm("不能使用", "点击此处继续");
                                    _ui_layer = 1;
                                } else {
                                    _ui.close("/data/ui/msgwarm.ui");
                                    _ui_layer = 0;
                                }
                                break;
                            // Repel item: refused while a repel is active or in scene 3, room 7.
                            // Otherwise one is consumed, avertStep is set from table 4 column 6
                            // and passStep is zeroed.
                            case 13:
                                if (_ui_layer == 0) {
                                    if (_gameplayer.avertStep > 0) {
                                        initMsgWarm();
                                        setMsgWarm("已拥有短时间避怪的效果", "点击此处继续");
                                        _ui_layer = 1;
                                    } else {
                                        if ((GameWorld.getInstance().sceneId == 3) && (GameWorld.getInstance().roomId == 7)) {
                                            initMsgWarm();
                                            setMsgWarm("此处无法使用避怪丸", "点击此处继续");
                                            _ui_layer = 1;
                                        } else {
                                            if (_gameplayer.canRemoveItem(_tmp[0], 1, (byte) 0)) {
                                                _gameplayer.removeItem(_tmp[0], 1, (byte) 0);
                                                _gameplayer.avertStep = CWADataManager.DataBase[4][_tmp[0]][6];
                                                _gameplayer.passStep = 0;
                                                // After the item is removed, the cursor and window
                                                // are pulled back into the shorter list, by the same
                                                // rule as setChoiceEquip.
                                                int len = _gameplayer.pokBall.size() + _gameplayer.pokConsumable.size();
                                                if (curIndex >= len) {
                                                    curIndex = len - 1;
                                                    ((RENBEVOContainer) _ui.curControl.GetRefFromId(0x08)).UpDownManager.CurrentPos = curIndex;
                                                }
                                                if ((startIndex > 0) && (curIndex - startIndex < 4)) {
                                                    startIndex--;
                                                    ((RENBEVOContainer) _ui.curControl.GetRefFromId(0x08)).UpDownManager.StartPos = startIndex;
                                                }
                                                try {
                                                    setBagBuy();
                                                } catch (Exception e) {
                                                }
                                                initMsgWarm();
                                                _gameplayer.aphaImg(1);
                                                setMsgWarm("成功使用道具,并有短时间避怪效果", "点击此处继续");
                                                _ui_layer = 1;
                                            }
                                        }
                                    }
                                }
                                break;
                            // Egg booster: usable only while an egg is held and still below its
                            // target (10 for the first hatch, 30 later). It sets eggExp to that
                            // target at once, so the egg is ready on the next check.
                            case 14:
                                if (_ui_layer == 0) {
                                    if ((!_gameplayer.isUserPokSpecial(0)) || !(((_gameplayer.hatchPetNum == 0) && (GameWorld.eggExp < 10))
                                            || ((_gameplayer.hatchPetNum > 0) && (GameWorld.eggExp < 30)))) {
                                        _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                                        setMsgWarm("没蛋可以孵化", "点击此处继续");
                                        _ui_layer = 1;
                                    } else {
                                        if (_gameplayer.canRemoveItem(_tmp[0], 1, (byte) 0)) {
                                            if (_gameplayer.hatchPetNum == 0) {
                                                GameWorld.eggExp = 10;
                                            } else {
                                                GameWorld.eggExp = 30;
                                            }
                                            _gameplayer.removeItem(_tmp[0], 1, (byte) 0);
                                            int len = _gameplayer.pokBall.size() + _gameplayer.pokConsumable.size();
                                            if (curIndex >= len) {
                                                curIndex = len - 1;
                                                ((RENBEVOContainer) _ui.curControl.GetRefFromId(0x08)).UpDownManager.CurrentPos = curIndex;
                                            }
                                            if ((startIndex > 0) && (curIndex - startIndex < 4)) {
                                                startIndex--;
                                                ((RENBEVOContainer) _ui.curControl.GetRefFromId(0x08)).UpDownManager.StartPos = startIndex;
                                            }
                                            try {
                                                setBagBuy();
                                            } catch (Exception e) {
                                            }
                                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                                            setMsgWarm("成功使用，赶紧去孵化宠物蛋吧!", "点击此处继续");
                                            _ui_layer = 1;
                                        }
                                    }
                                }
                                break;
                            // Other consumables go on to pet target state 17, with itemIndex
                            // remembering which item.
                            default:
                                itemIndex = _tmp[0];
                                _game.setState((byte) 17);
                                _ui.close("/data/ui/bag.ui");
                                break;
                        }
                        break;
                    // Special items. The egg hatches when canHatch holds and the party or bank has
                    // room (canAddPet 2 means neither). It marks event 15 of map (4, 5) as state 4
                    // and moves to layer 2 so the hatch roll runs on dismissal. Ids 5, 6, 7..9 and
                    // 10 hand off to states 11, 12, 19 and 24.
                    case 3:
                        int[] _tmp1 = (int[]) _gameplayer.pokSpecial.elementAt(curIndex);
                        switch (_tmp1[0]) {
                            case 0:
                                if (!_gameplayer.isUserPokSpecial(_tmp1[0])) {
                                    break;
                                } else {
                                    if (GameWorld.getInstance().canHatch()) {
                                        if (_gameplayer.canAddPet() == 2) {
                                            initMsgWarm();
                                            setMsgWarm("空间不足,请清理空间再孵化", "点击此处继续");
                                            _ui_layer = 1;
                                        } else {
                                            GameWorld.eggExp = 0;
                                            if (GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)] != null) {
                                                GameWorld.getInstance()._event.eventState[GameWorld.getMapId(4, 5)][15] = 4;
                                                if ((GameWorld.getInstance().sceneId == 4) && (GameWorld.getInstance().roomId == 5)) {
                                                    // When the player stands in scene 4, room 5, the
                                                    // running room event is set to 4 as well.
                                                    GameWorld.getInstance()._event.roomEvent[15].setState((byte) 4);
                                                }
                                            }
                                            _gameplayer.closePokSpecial(_tmp1[0]);
                                            setBagSpecial();
                                            initMsgWarm();
                                            setMsgWarm("孵化成功", "点击此处继续");
                                            _ui_layer = 2;
                                        }
                                    } else {
                                        initMsgWarm();
                                        setMsgWarm("还不能孵化", "点击此处继续");
                                        _ui_layer = 1;
                                    }
                                }
                                break;
                            case 5:
                                _game.setState((byte) 11);
                                _ui.close("/data/ui/bag.ui");
                                break;
                            case 6:
                                _game.setState((byte) 12);
                                _ui.close("/data/ui/bag.ui");
                                break;
                            case 7:
                            case 8:
                            case 9:
                                itemIndex = _tmp1[0];
                                _game.setState((byte) 19);
                                _ui.close("/data/ui/bag.ui");
                                break;
                            case 10:
                                _game.setState((byte) 24);
                                _ui.close("/data/ui/bag.ui");
                                break;
                        }
                        break;
                }
            } else if ((_ui_layer == 1) || (_ui_layer == 2)) {
                // Later hatches draw one of the five species ids listed below; the first hatch
                // always gives 58. A species is recorded in hatchPet only the first time it is
                // hatched.
                if (_ui_layer == 2) {
                    if (_gameplayer.hatchPetNum != 0) {
                        // weights for picking the hatched pet
                        int[] tempRand = {
                                76, 52, 28, 4, 0
                        };
                        short[] hatchPet = new short[]{
                                0, 56, 58, 0x5F, 72
                        };
                        int randIndex = CWATools.getRandomIndex(tempRand, CWATools.getRandom(100));
                        byte hatchIdx = hatchPet(hatchPet[randIndex]);
                        int count = 0;
                        for (; count < _gameplayer.hatchPetNum; count++) {
                            if (_gameplayer.hatchPet[count] == hatchPet[randIndex]) {
                                break;
                            }
                        }
                        if (count >= _gameplayer.hatchPetNum) {
                            _gameplayer.setHatchPet(hatchPet[randIndex]);
                        }
                        // hatchPet's slot code picks the message: party, bank, or released when
                        // neither had room.
                        if (hatchIdx == 0) {
                            taskTips("孵化得到#2" + CWACommon.STR(CWADataManager.DataBase[0][hatchPet[randIndex]][0]) + "#0放入背包");
                        } else if (hatchIdx == 1) {
                            taskTips("孵化得到#2" + CWACommon.STR(CWADataManager.DataBase[0][hatchPet[randIndex]][0]) + "#0放入银行");
                        } else {
                            taskTips("没有空间，已放生");
                        }
                    } else {
                        byte hatchIdx = hatchPet(58);
                        _gameplayer.setHatchPet((short) 58);
                        if (hatchIdx == 0) {
                            taskTips("孵化得到#2" + CWACommon.STR(CWADataManager.DataBase[0][58][0]) + "#0放入背包");
                        } else if (hatchIdx == 1) {
                            taskTips("孵化得到#2" + CWACommon.STR(CWADataManager.DataBase[0][58][0]) + "#0放入银行");
                        } else {
                            taskTips("没有空间，已放生");
                        }
                    }
                    // Layer 3 makes the redraw at the end wait until the result tip closes.
                    _ui_layer = 3;
                } else {
                    _game.keyTeach();
                    _ui_layer = 0;
                }
                closeMsgWarm();
            }
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(262144)) || (_game.isPointerDown(572, 320, 66, 34)))
                && (!msgSwitch()) && (CWACommon.canRightKey())) {
            _game.setState((byte) 6);
            _ui.close("/data/ui/bag.ui");
        }
        // Redraws the active tab once the tip is gone, so a consumed or hatched entry disappears
        // from the list.
        if ((_ui_layer == 3) && (!msgSwitch())) {
            _game.keyTeach();
            setBagItem(2);
            _ui_layer = 0;
        }
        updateOpenBox();
        flash = true;
    }


    /**
     * Bank menu rows: 0 opens the party view (state 7), 1 and 2 open the bank list (state 15) in
     * the mode kept in _ui_index_1, and 3 or back leaves with GameEvent.isUiClose set.
     */
    public void updateBankNpc() {
        if (_game.isKeyDown(4100)) {
            _ui.curControl.KeyPressed(0);
        } else if (_game.isKeyDown(8448)) {
            _ui.curControl.KeyPressed(1);
        } else if ((_game.isKeyDown(196640)) || (pointPress(6))) {
            switch (_ui_index_1) {
                case 0:
                    _ui_index_2 = 0;
                    _game.setState((byte) 7);
                    _ui.close("/data/ui/shop.ui");
                    break;
                case 1:
                    _game.setState((byte) 15);
                    _ui.close("/data/ui/shop.ui");
                    break;
                case 2:
                    _game.setState((byte) 15);
                    _ui.close("/data/ui/shop.ui");
                    break;
                case 3:
                    GameEvent.isUiClose = true;
                    _ui.close("/data/ui/shop.ui");
                    _game.setState((byte) 0);
                    break;
            }
        } else if ((_game.isKeyDown(262144)) || (pointPress(7))) {
            GameEvent.isUiClose = true;
            _ui.close("/data/ui/shop.ui");
            _game.setState((byte) 0);
        }
    }


    /**
     * Battle item list. Confirm reads the consumable at curIndex, blocks table 4 column 5 kinds
     * 7..10 with a popup, and otherwise goes to state 16 to pick the target pet. Nothing happens
     * when the list is empty.
     */
    public void updateBattleItem() {
        if ((_ui_layer == 0) && ((_game.isKeyDown(4100)) || (pointPress(0)))) {
            _ui.curControl.KeyPressed(0);
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(8448)) || (pointPress(1)))) {
            _ui.curControl.KeyPressed(1);
        } else if ((_game.isKeyDown(196640)) || (pointPress(6))) {
            if (_gameplayer.pokConsumable.size() > 0) {
                int[] _tmp = (int[]) _gameplayer.pokConsumable.elementAt(curIndex);
                itemIndex = _tmp[0];
                if (_ui_layer == 0) {
                    switch (CWADataManager.DataBase[4][itemIndex][5]) {
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                            setMsgWarm("战斗中不能使用", "点击此处继续");
                            _ui_layer = 1;
                            break;
                        default:
                            _game.setState((byte) 16);
                            _ui.close("/data/ui/choice.ui");
                            break;
                    }
                } else if (_ui_layer == 1) {
                    _ui.close("/data/ui/msgwarm.ui");
                    _ui_layer = 0;
                }
            }
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(262144)) || (pointPress(7)))) {
            _ui.close("/data/ui/choice.ui");
            _game.setState((byte) 20);
        }
    }

    /**
     * Pet target for a battle item. On back, if an item was used, the active pet's HP readout is
     * refreshed. The turn then passes (petNext++ and state 1) when the pet acted; otherwise the
     * item list (state 4) reopens.
     */
    public void updateBattlePetItem() {
        if ((_ui_layer == 0) && ((_game.isKeyDown(4100)) || (pointPress(0)))) {
            _ui.curControl.KeyPressed(0);
            setCheckPet(_ui_index_2);
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(8448)) || (pointPress(1)))) {
            _ui.curControl.KeyPressed(1);
            setCheckPet(_ui_index_2);
        } else if ((_game.isKeyDown(196640)) || (pointPress(6))) {
            usePetItem();
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(262144)) || (pointPress(7)))) {
            if (useItem) {
                if (GameBattle.getInstance().actorPet.equals(((GameBattle) _game).getPokPet(_ui_index_2))) {
                    setMyBattleHp(((GameBattle) _game).getBattlePokPet(_ui_index_2));
                }
                if (((GameBattle) _game).actorPet.cActor) {
                    ((GameBattle) _game).petNext++;
                    ((GameBattle) _game).setState((byte) 1);
                } else {
                    ((GameBattle) _game).setState((byte) 4);
                }
                _ui.close("/data/ui/petstate.ui");
            } else {
                ((GameBattle) _game).setState((byte) 4);
                _ui.close("/data/ui/petstate.ui");
            }
        }
    }


    /**
     * Revive offer after defeat. Confirm at layer 0 pays 10000 gold for a full restore and resumes
     * state 0. Without the gold a popup opens at layer 1, whose confirm revives each pet at 1 HP
     * and then goes to SMS state 102 or to battleLose. Back declines and runs battleLose.
     */
    public void updateBattleRevive() {
        if ((_game.isKeyDown(196640)) || (pointPress(6))) {
            if (_ui_layer == 0) {
                if (_gameplayer.canSubGold(10000)) {
                    _gameplayer.addGold(-10000);
                    for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                        _gameplayer.pokPet[i].resetPet();
                        _gameplayer.pokPet[i].setPreHp(_gameplayer.pokPet[i].getCurProp((byte) 1));
                    }
                    GameBattle.getInstance().initActorPet();
                    _game.setState((byte) 0);
                    closeSmsInfo();
                } else {
                    initMsgWarm();
                    setMsgWarm("金币不足", "点击此处继续");
                    _ui_layer = 1;
                }
            } else {
                for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                    _gameplayer.pokPet[i].addHp(1);
                    _gameplayer.pokPet[i].setPreHp(1);
                    _gameplayer.pokPet[i].start();
                }
                if (CWACommon.isSMSCheck) {
                    _game.setState((byte) 102);
                } else {
                    battleLose();
                }
                closeMsgWarm();
            }
        } else if ((_ui_layer == 0) && ((_game.isKeyDown(786432)) || (pointPress(7)))) {
            battleLose();
            closeSmsInfo();
        }
    }

    
    //选择界面
    public void updateBattleSelect(GamePet pet) {
        ((GameBattle) _game).updateTeach();
        // Battle command menu: 0 skills (state 3); 1 capture, refused in battle type 2 or when
        // party and bank are full; 2 items and 3 change pet, both blocked by debuff 2; 4 shop
        // (state 11); 5 run. Popups use layer 1 and are closed by the next confirm on the same
        // command.
        if (!CWACommon.canKeyIndex(_ui_index_0, 1) && _ui_layer == 0 && !msgSwitch() && _game.isKeyDown(16400)) {
            _ui.curControl.KeyPressed(2);
        } else if (!CWACommon.canKeyIndex(_ui_index_0, 1) && _ui_layer == 0 && !msgSwitch() && _game.isKeyDown(32832)) {
            _ui.curControl.KeyPressed(3);
        } else if (!msgSwitch() && ((_game.isKeyDown(196640)) || pointPress(6) || pointPress(19))) {// 确定键
            if (CWACommon.isTeach()) {
                if (!CWACommon.canKeyIndex(_ui_index_0, 0)) {
                    return;
                }
            }
            switch (_ui_index_0) {
                case 0:
                    _game.setState((byte) 3);
                    break;
                case 1:
                    if (((GameBattle) _game).battleType == 2) {
                        boxItemTips("此战斗无法进行捕获");
                    } else if (_gameplayer.canAddPet() == 2) {
                        boxItemTips("空间不足，无法捕获");
                    } else {
                        _ui_index_1 = 0;
                        ((GameBattle) _game).keyTeach();
                        _game.setState((byte) 21);
                    }
                    break;
                case 2:
                    if (_ui_layer == 0) {
                        if (pet.findDebuf(2)) {
                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                            setMsgWarm("缠绕状态无法使用道具", "点击此处继续");
                            _ui_layer = 1;
                        } else {
                            _game.setState((byte) 4);
                        }
                    } else {
                        _ui.close("/data/ui/msgwarm.ui");
                        _ui_layer = 0;
                    }
                    break;
                case 3:
                    if (_ui_layer == 0) {
                        if (pet.findDebuf(2)) {
                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                            setMsgWarm("缠绕状态无法换宠", "点击此处继续");
                            _ui_layer = 1;
                        } else {
                            ((GameBattle) _game).changePos = ((GameBattle) _game)
                                    .petPos[((GameBattle) _game).petNext];
                            GameBattle.getInstance().isSelect = true;
                            _game.setState((byte) 5);
                        }
                    } else {
                        _ui.close("/data/ui/msgwarm.ui");
                        _ui_layer = 0;
                    }
                    break;
                case 4:
                    _game.setState((byte) 11);
                    break;
                case 5:
                    if (_ui_layer == 0) {
                        if (pet.findDebuf(2)) {
                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                            setMsgWarm("缠绕状态无法逃跑", "点击此处继续");
                            _ui_layer = 1;
                        } else {
                            // Escape is possible only in battle types below 1 while events allow
                            // it. A higher-level pet always escapes; equal level succeeds when
                            // getRandom(100) is at most 95; a lower level uses 95 − 10 × gap with
                            // a floor of 15, so a gap of 3 needs a roll below 65.
                            if (((GameBattle) _game).battleType < 1
                                    && GameEvent.eventEscape) {
                                int rate;
                                boolean isRun = false;
                                if (((GameBattle) _game).actorPet
                                        .getLevel() > ((GameBattle) _game).gamePet[0]
                                        .getLevel()) {
                                    isRun = true;
                                } else if (((GameBattle) _game).actorPet
                                        .getLevel() == ((GameBattle) _game).gamePet[0]
                                        .getLevel()) {
                                    if (CWATools.getRandom(100) <= 95) {
                                        isRun = true;
                                    }
                                } else { // 当前精灵等级小于npc精灵的等级
                                    rate = 95
                                            - (((GameBattle) _game).gamePet[0]
                                            .getLevel() - ((GameBattle) _game)
                                            .actorPet.getLevel()) * 10;
                                    if (rate <= 15) {
                                        rate = 15;
                                    }
                                    if (CWATools.getRandom(100) < rate) {
                                        isRun = true;
                                    }
                                }
                                if (isRun) {
                                    GameManager.getInstance().setState(
                                            (byte) 10);
                                } else {
                                    // Layer 2 after a failed escape spends the turn once the tip
                                    // closes; layer 3 (escape not allowed) only returns to the
                                    // menu.
                                    _ui_layer = 2;
                                    boxItemTips("逃跑失败");
                                }
                            } else {
                                _ui_layer = 3;
                                boxItemTips("此战斗不能逃跑");
                            }
                        }
                    } else {
                        _ui.close("/data/ui/msgwarm.ui");
                        _ui_layer = 0;
                    }
                    break;
                default:
                    break;
            } // end switch
        }

        updateOpenBox();

        // Runs after updateOpenBox, so a tip closed this frame is seen at once.
        if (_ui_layer >= 2 && isCloseItemTips()) {
            if (_ui_layer == 2) {
                ((GameBattle) _game).actorPet.cActor = true;
                ((GameBattle) _game).petNext++;
                _game.setState((byte) 1);
            }
            _ui_layer = 0;
        }
    }

    /**
     * Skill menu, active only while no task tip is open. Confirm on row 5 goes back. A usable
     * skill selects its target, at once in play mode 0 and through state 6 otherwise. An unusable
     * one shows a popup, and dismissing it under debuff 2 on the player side checks whether every
     * skill is at 0 uses and, if so, passes the turn with a tip.
     */
    public void updateBattleSkill(GamePet pet) {
        if (isCloseTaskTips()) {
            if (_ui_layer == 0 && ((_game.isKeyDown(4100)) || pointPress(0))) {
                _ui.curControl.KeyPressed(0);
                setBattleSkill(pet);
            } else if (_ui_layer == 0 && ((_game.isKeyDown(8448)) || pointPress(1))) {
                _ui.curControl.KeyPressed(1);
                setBattleSkill(pet);
            } else if (_game.isKeyDown(196640) || pointPress(6)) {
                if (_ui_layer == 0) {
                    if (skillIndex == 5) {
                        if (_ui_layer == 0) {
                            _ui.close("/data/ui/battleSkill.ui");
                            _game.setState((byte) 20);
                        }
                    } else if (pet.canUseSkill(skillIndex)) {
                        _ui.close("/data/ui/battleSkill.ui");
                        ((GameBattle) _game).selectTarget(
                                pet.curSkill[skillIndex]);
                        if (((GameBattle) _game).playMode == 0) {
                            ((GameBattle) _game).selectTarget();
                        } else {
                            _game.setState((byte) 6);
                        }
                    } else {
                        // Rows past the usable skills are empty and ignore confirm.
                        if (skillIndex < pet.canUseSkillNum()) {
                            _ui_layer = 1;
                            _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                            setMsgWarm("技能值不足", "点击此处继续");
                        }
                    }
                } else {
                    _ui_layer = 0;
                    _ui.close("/data/ui/msgwarm.ui");
                    // 缠绕状态下，技能值不足自动跳过
                    if (pet.findDebuf(2)
                            && pet.getActorEnemy() == 0) {
                        boolean flag = false;
                        for (int i = 0; i < pet.skillPro.length; i++) {
                            if (pet.skillPro[i] != 0) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            _ui.close("/data/ui/battleSkill.ui");
                            taskTips("没技能值,无法战斗");
                            ((GameBattle) _game).nextActivePet();
                        }
                    }
                }
            } else if ((_game.isKeyDown(262144)) || pointPress(7)) {
                if (_ui_layer == 0) {
                    _ui.close("/data/ui/battleSkill.ui");
                    _game.setState((byte) 20);
                }
            }
        }
        updateTaskTip();
    }

    /**
     * 个人战斗结束
     */
    public void updateBattleWin() {
        // Animates experience for pet expIndex. expCount grows by 8 each frame while count is 0,
        // and the bar shows preExp + expCount capped at the next level or the pet's total.
        // Reaching the next level goes to level-up state 22; reaching the total waits ten frames
        // and moves to the next pet not at max level. Confirm or any tap jumps to the end for the
        // current pet.
        if (expIndex >= GameBattle.battleExp.size()) {
            expIndex = 0;
            GameManager.getInstance().setState((byte) 10);
            return;
        }

        // 中间停顿
        if (count <= 0) {
            expCount += 8;
        }
        GamePet winner = (GamePet) GameBattle.battleExp.elementAt(expIndex); // 获取当前显示精灵
        int toplimit = winner.getPreExp() + expCount;
        int nextLevelExp = winner.getNextLevelExp();
        int curNum = winner.getExp(); // 获取最终当前的经验值
        // With preExp 20, exp 60 and next level 100, the bar shows 28, 36, 44, 52, then 60, then
        // holds for ten frames.
        if (toplimit >= nextLevelExp) {

            toplimit = nextLevelExp;
        } else if (toplimit >= curNum) {
            toplimit = curNum;
        }
        if ((_game.isKeyDown(196640)) || (_game.isPointerDown(0, 0, CWACommon.getWidth(),CWACommon.getHeight()))) {

            if (curNum >= nextLevelExp) {
                _ui.curControl.GetRefFromId(40).GetUiFrontData().Content = nextLevelExp
                        + "/" + nextLevelExp;
                _ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
                        + winner.getExpPer(nextLevelExp);
                // preExp goes to 0 when a level is crossed, so after the level-up the bar restarts
                // from zero toward the remaining experience.
                winner.setPreExp(0);
                count = 0;
                ((GameBattle) _game).setState((byte) 22);

            } else if (toplimit >= curNum) {
                _ui.curControl.GetRefFromId(40).GetUiFrontData().Content = curNum
                        + "/" + winner.getNextLevelExp();
                _ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
                        + winner.getExpPer(curNum);
                winner.setPreExp(toplimit);
                expIndex++;

                // Pets already at max level are skipped, since their bars cannot move.
                while (expIndex < GameBattle.battleExp.size()
                        && ((GamePet) GameBattle.battleExp.elementAt(expIndex))
                        .isMaxLevel()) {
                    expIndex++;
                }
                if (expIndex >= GameBattle.battleExp.size()) {
                    expIndex = 0;
                    GameManager.getInstance().setState(
                            (byte) 10);
                } else {
                    ((GamePet) GameBattle.battleExp.elementAt(expIndex))
                            .setPosition(x, y);
                }
                count = 0;
                expCount = 0;

            } else {
                expCount = 0;
                winner.setPreExp(curNum);
                _ui.curControl.GetRefFromId(40).GetUiFrontData().Content = curNum
                        + "/" + winner.getNextLevelExp();
                _ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
                        + winner.getExpPer(curNum);
            }
            return;
        }
        _ui.curControl.GetRefFromId(40).GetUiFrontData().Content = toplimit
                + "/" + winner.getNextLevelExp();
        _ui.curControl.GetRefFromId(9).GetUiFrontData().Content = "#P"
                + winner.getExpPer(toplimit);
        setMyBattleUi(winner);
        if (toplimit >= nextLevelExp) {
            winner.setPreExp(0); // 清零经验值
            ((GameBattle) _game).setState((byte) 22); // 切换到连续升级状态
            expCount = 0;

        } else if (toplimit >= curNum) {
            count++;
            winner.setPreExp(toplimit);
            if (count >= 10) {
                expIndex++;

                while (expIndex < GameBattle.battleExp.size()
                        && ((GamePet) GameBattle.battleExp.elementAt(expIndex))
                        .isMaxLevel()) {
                    expIndex++;
                }
                if (expIndex >= GameBattle.battleExp.size()) {
                    expIndex = 0;
                    GameManager.getInstance()
                            .setState((byte) 10);
                } else {
                    ((GamePet) GameBattle.battleExp.elementAt(expIndex)).setPosition(
                            x, y);
                }
                count = 0;
            }
            expCount = 0;
        }
    }
    
    /**
     * Row 0 is the item shop (confirm goes to state 26). Rows 1..3 are SMS offers run through the
     * SMS states: 0 choose, with type 3 refused when every party pet is level 50 or more; 1
     * confirm pages through updateSMS; 2 save through saveTip, then finish or retry; 3 failure.
     */
    public void updateBodyShop() {
        switch (_ui_index_2) {
            case 0:
                if (_game.isKeyDown(4100) && _ui_layer == 0) {
                    _ui.curControl.KeyPressed(0);
                    setBodyShop();
                } else if (_game.isKeyDown(8448) && _ui_layer == 0) {
                    _ui.curControl.KeyPressed(1);
                    setBodyShop();
                } else if (_game.isKeyDown(196640) || pointPress(6)) {
                    _game.setState((byte) 26);
                    _ui.close("/data/ui/bodyShop.ui");
                } else if (_game.isKeyDown(786432)
                        || pointPress(7)) {
                    _ui_index_1 = 0;
                    _game.setState((byte) 33);
                    _ui.close("/data/ui/bodyShop.ui");
                }
                break;
            default:
                switch (_game.getSmsState()) {// 短信阶段
                    case 0:
                        if (_game.isKeyDown(4100) && _ui_layer == 0) {
                            _ui.curControl.KeyPressed(0);
                            setBodyShop();
                        } else if (_game.isKeyDown(8448) && _ui_layer == 0) {
                            _ui.curControl.KeyPressed(1);
                            setBodyShop();
                        } else if (_game.isKeyDown(131072) || pointPress(6)) {
                            if (_ui_layer == 0) {
                                setBodySms();
                                if (_game.getsmsType() == 3) {
                                    if (GameWorld.vectorEvole != null)
                                        GameWorld.vectorEvole.removeAllElements();
                                    // Type 3 needs at least one pet below level 50; the loop stops
                                    // at the first one found.
                                    int i = 0;
                                    for (; i < GamePlayer.getInstance().pokPetSize; i++) {
                                        if (GamePlayer.getInstance().pokPet[i]
                                                .getLevel() < 50) {
                                            break;
                                        }
                                    }
                                    if (i >= GamePlayer.getInstance().pokPetSize) {
                                        _ui_layer = 1;
                                        _ui.show("/data/ui/msgwarm.ui", 0x101,
                                                this);
                                        setMsgWarm("背包里宠物都已满级", "点击此处继续");
                                        return;
                                    }
                                }

                                // Offers needing more than one message go through the paging
                                // state, others send at once.
                                if (_game.getTotalSmsNum() > 1) {
                                    _game.setSmsState((byte) 1); // 短信分页
                                } else {
                                    _game.sendSms(1);
                                }
                            } else {
                                _ui_layer = 0;
                                _ui.close("/data/ui/msgwarm.ui");
                            }
                        } else if ((_game.isKeyDown(786432) || pointPress(7)) && _ui_layer == 0) {
                            _ui_index_1 = 0;
                            _game.setState((byte) 33);
                            _ui.close("/data/ui/bodyShop.ui");
                        }
                        break;
                    case 1:// 根据不同的按键进行返回上层和取消
                        if ((_game.isKeyDown(131072)) || pointPress(6)) {
                            _game.updateSMS(1);
                        } else if (_game.isKeyDown(262144) || pointPress(7)) {
                            _game.updateSMS(2);
                        }
                        break;
                    case 2:
                        if (saveTip()) {
                            if (_game.isKeyDown(917504) || pointPress(7) || pointPress(6)) {
                                if (_game.sendSucess()) {
                                    if (_game.getsmsType() == 3) {
                                        _game.setState((byte) 25);
                                    }
                                    _game.setSmsState((byte) 5);
                                } else {
                                    _game.setSmsState((byte) 1);
                                }
                                _ui_layer = 0;
                            }
                        }
                        break;
                    case 3:
                        if ((_game.isKeyDown(393216)) || pointPress(6) || pointPress(7)) {
                            _game.updateSMS(1);
                        }
                        break;
                    default:
                        break;
                }
        }
    }
    
    /**
     * Egg shop. Confirm buys unless an egg is held or gold is short. A short-gold popup (layer 1)
     * leads to SMS state 102; a success or already-held popup (layer 2) clears eventBuyEgg and
     * returns to the world. Back sets eventBuyEgg to 1. The method always returns -1.
     */
    public int updateBuyEgg() {
        if ((_game.isKeyDown(196640)) || pointPress(6)) {
            if (_ui_layer == 0) {
                if (_gameplayer.canSubGold(5000)) {
                    if (_gameplayer.isUserPokSpecial(0)) {
                        initMsgWarm();
                        setMsgWarm("已有宠物蛋,无需购买", "点击此处继续");
                        _ui_layer = 2;
                    } else {
                        _gameplayer.openPokSpecial(0, -1);
                        initMsgWarm();
                        setMsgWarm("已成功购买#2宠物蛋", "点击此处继续");
                        _ui_layer = 2;
                    }
                } else {
                    initMsgWarm();
                    setMsgWarm("金币不足", "点击此处继续");
                    _ui_layer = 1;
                }
            } else if (_ui_layer >= 1) {
                closeMsgWarm();
                if (_ui_layer == 1) {
                    _game.setState((byte) 102);
                } else if (_ui_layer == 2) {
                    GameEvent.eventBuyEgg = 0;
                    closeBuyEgg();
                    _game.setState((byte) 0);
                }
            }
        } else if ((_game.isKeyDown(262144)) || pointPress(7)) {
            if (_ui_layer == 0) {
                GameEvent.eventBuyEgg = 1;
                closeBuyEgg();
                _game.setState((byte) 0);
            }
        }
        return -1;
    }

	/**
	 * Pet screen. At layer 0 the party list is shown. In battle, confirm tries changePet: 0 cannot
	 * fight, 1 already fighting, -1 switch. In the world the prestate decides: the bank case
	 * below, 0 and 6 open the action menu (six rows when the pet can evolve or mutate, else five),
	 * and 27 opens evolution. Layer 1 runs the chosen action, and layers 2 and up hand off to the
	 * sub screen's update by _ui_index_2.
	 */
	public void updateCheckPet() {
		if (_ui_layer == 0) {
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
				if (CWACommon.isTeach() == true
						&& CWACommon.canKeyIndex(_ui_index_1, 0) == false) {
					return;
				}
				if (_game instanceof GameBattle) {
					int msg = ((GameBattle) _game).changePet(_ui_index_1);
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
						// The amulet goes back to the bag before the pet's data is copied to the
						// bank and the pet removed, so the player keeps it. The cursor steps back
						// when it was on the last slot.
						if (_gameplayer.canAddBankPet() == true) {
							if (_gameplayer.canRemovePok(_ui_index_1) == true) {
								_gameplayer
										.downPokAmulet(_gameplayer.pokPet[_ui_index_1]
												.getProp((byte) 5));
								_gameplayer.pokPet[_ui_index_1]
										.setProp((byte) 5, (short) -1);
								_gameplayer
										.addBankPet(_gameplayer.pokPet[_ui_index_1]
												.getBaseData());
								_gameplayer.removePokPet(_ui_index_1);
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
						// _ui_index_4 1 requires canEvolution 1 and 2 requires 2, so each exchange
						// row opens only its own kind.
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
					// Back is ignored in battle prestates 7 and 13, where a pet has to be chosen.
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
					// Make lead: refused if the pet cannot fight or already leads (slot 0).
					// Otherwise changeSite moves it, and the view resets to slot 0.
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
							// The refusal uses layer 3, whose confirm the release branch below
							// treats as closing the warning; a normal release waits at layer 2 for
							// the confirm popup.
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
				// Release confirmation. At layer 2, confirm removes the pet unless it is the last
				// one that can fight, returns its amulet and rechecks event acceptance. At layer
				// 3, confirm closes the warning.
				case 3:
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
				// In prestate 27, layers up to 3 belong to the evolution screen and layer 4 is the
				// cannot-evolve popup.
				if (_ui_layer <= 3) {
					updateEvole();
				} else if (_ui_layer == 4
						&& (_game.isKeyDown(196640) || pointPress(6))) {
					_ui_layer = 0;
					_ui.close("/data/ui/msgwarm.ui");
				}
			}
		}
		flash = true;
		updateTaskTip();
	}
	/**
	 * Layer 2 is the amulet list and 3 the result popup. Confirm toggles: if this pet carries the
	 * selected amulet it is removed, otherwise userAmulet puts it on. The list is redrawn before
	 * the popup so the carried labels update. Confirm on the popup returns to the pet view.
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
	 * Layer 2 is the consumable list, 3 a refusal popup and 4 the success popup. Items 13 and 14
	 * cannot be used on a pet. Otherwise canUseItem's code selects the refusal text, and any other
	 * code uses the item and reopens the pet view.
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
			// With no consumables, confirm does nothing on the list.
			if (_ui_layer == 2 && _gameplayer.pokConsumable.size() <= 0) {
				return;
			}
			if (_ui_layer == 2) {
				_ui_layer = 3;
				// _ui_index_3 comes from the list events handled in disposeCheckPet, not from
				// curIndex.
				int itemId[] = (int[]) _gameplayer.pokConsumable.elementAt(_ui_index_3);
				switch (itemId[0]) {
				case 13:
				case 14:
					_ui.show("/data/ui/msgwarm.ui", 257, this);
					setMsgWarm("此道具不能使用", "点击此处继续");
					break;
				default:
					int state = _gameplayer.pokPet[_ui_index_1].canUseItem(itemId[0]);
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
				_ui_layer = 0;
				_ui.close("/data/ui/msgwarm.ui");
			}
		} else if ((_game.isKeyDown(262144) || pointPress(7))
				&& _ui_layer == 2) {
			resetCheckPet(_ui_index_1);
			_ui.close("/data/ui/choice.ui");
		}
	}

  /**
   * Record screen. Row 0 opens the dex only when special item 5 is held; row 1 opens the badges.
   */
  public void updateCourse() {
    if (_game.isKeyDown(16400)) {
      _ui.curControl.KeyPressed(2);
      this.flash = true;
    } else if (_game.isKeyDown(32832)) {
      _ui.curControl.KeyPressed(3);
      this.flash = true;
    } else if (_game.isKeyDown(196640) || pointPress(6)) {
      if (this._ui_layer == 0) {
        switch (this._ui_index_2) {
          case 0:
            if (GamePlayer.getInstance().isUserPokSpecial(5)) {
              _game.setState((byte) 11);
              break;
            } else {
              this.initMsgWarm();
              this.setMsgWarm("未获得宠物图鉴道具", "点击此处继续");
            }
            this._ui_layer = 1;
            break;
          case 1:
            this._game.setState((byte) 12);
            break;
          default:
            break;
        }
      } else {
        this._ui_layer = 0;
        this.closeMsgWarm();
      }
    } else if (_game.isKeyDown(262144) || pointPress(7)) {
      if (this._ui_layer == 0) {
        this._game.setState((byte) 6);
        _ui.close("/data/ui/record.ui");
      }
    }

    this.flash = true;
  }

  /**
   * Returns true when sy is -1 or when the portrait animation on side sx has ended; otherwise it
   * keeps the dialog open and requests a repaint.
   */
  public boolean updateDialog(int sx, int sy) {
    if (sy != -1) {
      switch (sx) {
        case 0: {
          if (_ui.curControl.GetRefFromId(11).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame()) {
            return true;
          }
        }
        break;
        case 1: {
          if (_ui.curControl.GetRefFromId(8).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame()) {
            return true;
          }
        }
        default:
          break;
      }
      this.flash = true;
      return false;
    } else {
      return true;
    }
  }

  /**
   * Evolution screen. While GameWorld.effect exists it waits for the effect to stop, then applies
   * setEvole and reports the new name at layer 3. At layer 2, confirm checks for a next form, the
   * level from GamePet.EVOLE_LEVEL by the next form's column 2, and the item count, then consumes
   * the items and starts the effect. At layer 3, confirm returns to the action menu or, from
   * exchange (prestate 27), to the pet list.
   */
  public void updateEvole() {
    if (GameWorld.effect != null) {
      if (!GameWorld.effect.isAction()) {
        // The name is read before setEvole replaces the pet, so it is the next form's name.
        String petName = CWACommon.STR(CWADataManager.getDataBase((byte) 0,
            CWADataManager.getDataBase((byte) 0, (byte) _gameplayer.pokPet[this._ui_index_1].getPetId(), (byte) 19), (byte) 0));

        this.setEvole();
        if (_gameplayer.pokPet[this._ui_index_1].canEvolution() == 2) {
           this._ui_layer = 3;
          _ui.show("/data/ui/msgwarm.ui", 257, this);
          this.setMsgWarm("异化成#2"+petName, "点击此处继续");
        } else {
           this._ui_layer = 3;
          _ui.show("/data/ui/msgwarm.ui", 257, this);
          this.setMsgWarm("进化成#2"+petName, "点击此处继续");
        }
        
        GameWorld.effect = null;
      }
    } else if (CWACommon.canLeftKey() && !this.msgSwitch() && (_game.isKeyDown(196640) || pointPress(6))) {
      if (this._ui_layer == 2) {
        short itemID = (short) (12 + (short) CWADataManager.getDataBase((byte) 0, (byte) _gameplayer.pokPet[this._ui_index_1].getPetId(), (byte) 20));
        short itemNum = (short) CWADataManager.getDataBase((byte) 0, (byte) _gameplayer.pokPet[this._ui_index_1].getPetId(), (byte) 21);
        short petID = (short) CWADataManager.getDataBase((byte) 0, (byte) _gameplayer.pokPet[this._ui_index_1].getPetId(), (byte) 19);
        if (petID == -1) {
           this._ui_layer = 3;
          this.initMsgWarm();
          this.setMsgWarm("不能再进化或异化了", "点击此处继续");
        } else {
          short nextLevel = (short) CWADataManager.getDataBase((byte) 0, petID, (byte) 17);

          if(_gameplayer.pokPet[this._ui_index_1].getLevel()>=GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, petID, (byte) 2)-1]){
              if (_gameplayer.getItemNum(itemID, (byte) 2) >= itemNum) {
                _ui.curControl.GetRefFromId(10).setVisable(false);
                GameWorld.effect = new CWAEffect2D();
                // The effect is placed at (326, 164) minus the map offset, so it lands at that
                // screen position whatever the camera.
                GameWorld.effect.init(new short[]{0, 0, 10, (short) (326-CWAMap.getInstance().offX), (short) (164-CWAMap.getInstance().offY), _gameplayer.pokPet[this._ui_index_1].sprIndex, 0, 0, nextLevel, 0, 0});
                GameWorld.effect.setScreen(true);
                GameWorld.effect.start();
                // Items are removed when the effect starts, not when it ends.
                _gameplayer.removeItem(itemID, itemNum, (byte) 2);
              } else {
                this._ui_layer = 3;
                _ui.show("/data/ui/msgwarm.ui", 257, this);
                if (_gameplayer.pokPet[this._ui_index_1].canEvolution() == 2) {
                   this.setMsgWarm("材料不足,不能异化", "点击此处继续");
                } else {
                   this.setMsgWarm("材料不足,不能进化", "点击此处继续");
                }
              }
          }else{
           this._ui_layer = 3;
          _ui.show("/data/ui/msgwarm.ui", 257, this);
          
          this.setMsgWarm("还没到"+GamePet.EVOLE_LEVEL[CWADataManager.getDataBase((byte) 0, petID, (byte) 2)-1]+"级"+",不能进化", "点击此处继续");
         }
          
        }
      } else if (this._ui_layer == 3) {
          if(_game.prestate==6||_game.prestate==0){
              this._ui_layer = 2;
              _ui.close("/data/ui/msgwarm.ui");
              _game.keyTeach();
          }else if(_game.prestate==27){
              resetCheckPet(_ui_index_1);
              _ui_layer = 0;
              this._ui_index_2 = 0;
              _ui.close("/data/ui/msgwarm.ui");
              _ui.close("/data/ui/evolve.ui");
          }
      }
    }else if(this._ui_layer<3&&( _game.isKeyDown(262144) || pointPress(7))&&!msgSwitch()&&CWACommon.canRightKey()){
        this._ui_layer=0;
        resetCheckPet(_ui_index_1);
        _ui.close("/data/ui/evolve.ui");
    }


  }

  /**
   * Rows: 0 reward state 31; 1 and 2 the pet list for evolving, only after GameWorld.isEvoleTip; 3
   * material shop state 32; 4 leave.
   */
  public void updateExchange() {
    if (_game.isKeyDown(4100) && !msgSwitch()) {
      _ui.curControl.KeyPressed(0);
    } else if (_game.isKeyDown(8448) && !msgSwitch()) {
      _ui.curControl.KeyPressed(1);
    } else if ((_game.isKeyDown(196640) || pointPress(6)) && !msgSwitch()) {
      if (this._ui_layer == 0) {

        switch (this._ui_index_4) {
          case 0:
            _game.setState((byte) 31);
            _ui.close("/data/ui/wharf2.ui");
            break;
          case 1: {
            if(GameWorld.isEvoleTip){
               _ui.close("/data/ui/wharf2.ui");
               _game.setState((byte) 7);
            }else{
              this.initMsgWarm();
              this._ui_layer = 1;
              this.setMsgWarm("功能等教学后开启", "点击此处继续");
            }
          }
          break;
          case 2:
             if(GameWorld.isEvoleTip){
                 _ui.close("/data/ui/wharf2.ui");
                 _game.setState((byte) 7);
             }else{
              this.initMsgWarm();
              this._ui_layer = 1;
              this.setMsgWarm("功能等教学后开启", "点击此处继续");
             }
          break;
          case 3:
            _game.setState((byte) 32);
            _ui.close("/data/ui/wharf2.ui");
            break;

          case 4:
            _ui.close("/data/ui/wharf2.ui");
            _game.setState((byte) 0);
            break;
        }
      } else {

        this._ui_layer = 0;
        this.flash = true;
        this.closeMsgWarm();
      }
    } else if ((_game.isKeyDown(262144) || pointPress(7)) && this._ui_layer == 0 && !msgSwitch()) {
      _ui.close("/data/ui/wharf2.ui");
      _game.setState((byte) 0);
    }
  }

  /**
   * Rows 0 pet view (state 7), 1 bag (state 8), 2 record (state 9). Back goes to state 33.
   */
  public void updateGameMenu() {
    this._game.updateTeach();

    if (!CWACommon.canKeyIndex(this._ui_index_1, 0) && !msgSwitch() && _game.isKeyDown(4100)) {
      _ui.curControl.KeyPressed(0);
    } else if (!CWACommon.canKeyIndex(this._ui_index_1, 0) && !msgSwitch() && _game.isKeyDown(8448)) {
      _ui.curControl.KeyPressed(1);
    } else if (!msgSwitch() && CWACommon.canLeftKey() && (_game.isKeyDown(196640) || pointPress(6))) {

      if (CWACommon.isTeach() && !CWACommon.canKeyIndex(this._ui_index_1, 0)) {
        return;
      }

      switch (this._ui_index_1) {
        case 0:
          this._ui_index_2 = 0;
          _game.keyTeach();
          _game.setState((byte) 7);
          _ui.close("/data/ui/gamemenu.ui");
          break;
        case 1:
           _game.keyTeach();
          _game.setState((byte) 8);
          _ui.close("/data/ui/gamemenu.ui");
          break;
        case 2:
          this._ui_index_2 = 0;
          _game.setState((byte) 9);
          _ui.close("/data/ui/gamemenu.ui");
          break;
      }
    } else if ((CWACommon.canRightKey() && _game.isKeyDown(262144)) || pointPress(7)) {
      _ui.close("/data/ui/gamemenu.ui");
      _game.setState((byte) 33);
    }
    this.updateTaskTip();
  }

  /**
   * Row 3 asks yes or no in option.ui at layer 1. Yes (_ui_index_2 0) clears the timers, marks the
   * player uninitialised and sends the manager to state 7.
   */
  public void updateGameSystem() {
    if (_game.isKeyDown(4100)) {
      _ui.curControl.KeyPressed(0);
    } else if (_game.isKeyDown(8448)) {
      _ui.curControl.KeyPressed(1);
    } else if (_game.isKeyDown(196640) || pointPress(6)) {
      switch (this._ui_index_1) {
        case 0:
          _ui.close("/data/ui/gamesystem.ui");
          _game.setState((byte) 0);
          break;
        case 1:
          _game.setState((byte) 20);
          _ui.close("/data/ui/gamesystem.ui");
          break;
        case 2:
          _game.setState((byte) 21);
          _ui.close("/data/ui/gamesystem.ui");
          break;
        case 3:
          if (this._ui_layer == 0) {
            _ui.show("/data/ui/option.ui", 257, this);
            _ui.curControl.GetRefFromId(12).GetUiFrontData().Content = "是";
            _ui.curControl.GetRefFromId(13).GetUiFrontData().Content = "否";
            this._ui_layer = 1;
          } else {
            switch (this._ui_index_2) {
              case 0:
                GameManager.getInstance().curTime = 0l;
                GameManager.getInstance().begainTime = 0l;
                _ui.close("/data/ui/option.ui");
                this._ui_layer = 0;
                GamePlayer.getInstance().isInit = false;
                GameManager.getInstance().setState((byte) 7);
                _ui.close("/data/ui/gamesystem.ui");
                break;
              case 1:
                _ui.close("/data/ui/option.ui");
                this._ui_layer = 0;
                this.flash = true;
                break;

            }
          }

          break;
      }
    } else if (_game.isKeyDown(262144) || pointPress(7)) {
      if (this._ui_layer == 0) {
        _ui.close("/data/ui/gamesystem.ui");
        _game.setState((byte) 0);
      } else if (this._ui_layer == 1) {
        this.flash = true;
        _ui.close("/data/ui/option.ui");
        this._ui_layer = 0;
      }
    }
  }

  /**
   * After a battle level-up, confirm on the list shows what was learned (layer 1). The next
   * confirm teaches it to the pet at expIndex and continues the tally (state 8) if pets remain or
   * experience is left, otherwise it ends with manager state 10.
   */
  public void updateLearnSkill() {
    if (!msgSwitch() && (_game.isKeyDown(4100) || pointPress(0)) && this._ui_layer == 0) {
      _ui.curControl.KeyPressed(0);
      this.setLearnSkill();
    } else if (!msgSwitch() && (_game.isKeyDown(8448) || pointPress(1)) && this._ui_layer == 0) {
      _ui.curControl.KeyPressed(1);
      this.setLearnSkill();
    } else if ((!msgSwitch() && this._ui_layer == 0 && (_game.isKeyDown(131072) || pointPress(6)))
      || (this._ui_layer == 1 && (_game.isKeyDown(196640) || pointPress(6)))) {
      if (this._ui_layer == 0) {
        this._ui_layer = 1;
        _ui.show("/data/ui/msgwarm.ui", 257, this);
        this.setMsgWarm("学习了" + CWACommon.STR(CWADataManager.DataBase[1][learnSkill[curIndex]][1]), "点击此处继续");
      } else if (this._ui_layer == 1) {
        GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
        pet.learnSkill((byte) learnSkill[curIndex]);
        learnSkill = null;
        if ((expIndex + 1) < GameBattle.battleExp.size() || pet.getExp() > 0) {

          _game.setState((byte) 8);
        } else {

          expIndex = 0;
          GameManager.getInstance().setState((byte) 10);
        }
        _ui.close("/data/ui/msgwarm.ui");
        _ui.close("/data/ui/choiceskill.ui");
      }
    }
    updateOpenBox();
  }

  /**
   * Leaves the level-up screen after 40 frames or on confirm: to the learn screen when learnSkill
   * is set, otherwise back to the tally, or to the end when the last pet has no experience left.
   */
  public void updateLevelUp() {



    this.levelCount++;
    if (this.levelCount > 40) {
      this.levelCount = 0;
      if (learnSkill != null) {
        ((GameBattle) _game).setState((byte) 23);

      } else if ((expIndex + 1) >= GameBattle.battleExp.size()) {
        GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
        if (pet.getExp() > 0) {
          _game.setState((byte) 8);
        } else {
          expIndex = 0;
          GameManager.getInstance().setState((byte) 10);
        }
        _ui.close("/data/ui/levelUp.ui");
      } else {

        _game.setState((byte) 8);
        _ui.close("/data/ui/levelUp.ui");
      }

    }
    if (_game.isKeyDown(196640) || pointPress(6)) {
      this.levelCount = 0;
      if (learnSkill != null) {
        _game.setState((byte) 23);
      } else if ((expIndex + 1) >= GameBattle.battleExp.size()) {
        GamePet pet = (GamePet) GameBattle.battleExp.elementAt(expIndex);
        if (pet.getExp() > 0) {
          _game.setState((byte) 8);
        } else {
          expIndex = 0;
          GameManager.getInstance().setState((byte) 10);
        }
        _ui.close("/data/ui/levelUp.ui");
      } else {

        _game.setState((byte) 8);
        _ui.close("/data/ui/levelUp.ui");
      }
    }

  }

  public void updateMenuAbout() {
    // Back from the about page returns to state 0.
    if (_game.isKeyDown(262144) || pointPress(7)) {
      _game.setState((byte) 0);
      _ui.close("/data/ui/help.ui");
      return;
    }

  }
	
	/**
	 * Confirm rides the selected mount if it is owned and allowed here; otherwise a box tip
	 * explains why. Key mask 512 and back close the screen.
	 */
	public void updateMount(){
		
		
		if (!msgSwitch() && _game.isKeyDown(16400)){
			_ui.curControl.KeyPressed(2);
		}
		else			
		if (!msgSwitch() && _game.isKeyDown(32832)){
			_ui.curControl.KeyPressed(3);
		}
		else
		if(!msgSwitch() && _game.isKeyDown(512))
		{
			_ui.close("/data/ui/ride.ui");
			_game.setState((byte)0);
		}
		else		
		if(!msgSwitch() && (_game.isKeyDown(196640) || pointPress(6)))
		{
			if (_gameplayer.haveRidePet(_ui_index_1)){
				if (_gameplayer.canRidePet(_ui_index_1)){
					_gameplayer.ridePet(_ui_index_1);
					_ui.close("/data/ui/ride.ui");
					
					_game.setState((byte)0);
				}
				else{
					boxItemTips("此处不能使用该坐骑");
				}
				
			}
			else{
				boxItemTips("未获得此骑宠");
			}
		}
		else
		if(!msgSwitch() && _game.isKeyDown(262144)|| pointPress(7))
		{		
			_ui.close("/data/ui/ride.ui");
		
			_game.setState((byte)0);
		}
		updateOpenBox();
		flash = true;
	}

	/**
	 * Pages 0..2, clamped at both ends.
	 */
	public void updateMenuHelp(){

			if(_game.isKeyDown(16400) || pointPress(2))
			{
				_ui_index_1--;
				if (_ui_index_1<=0){
					_ui_index_1 = 0;
				}
				setMenuHelp();
				
			}
			else
			if(_game.isKeyDown(32832) || pointPress(3))
			{
				_ui_index_1++;
				if (_ui_index_1>=2){
					_ui_index_1 = 2;
				}
				setMenuHelp();
		
			}
			else
			if(_game.isKeyDown(262144)|| pointPress(7))
			{	
				_game.setState((byte) 0);
				_ui.close("/data/ui/help1.ui");		
			}
		
	}
	
	/**
	 * Volume changes go straight to GameManager; confirm stores the value as GameMenu.preVolume
	 * before leaving.
	 */
	public void updateMenuSetting(){
			if(_game.isKeyDown(16400) || pointPress(2))
			{
				GameManager.getInstance().reduceVolume();		
				setMenuSetting();
				
			}
			else
			if(_game.isKeyDown(32832) || pointPress(3))
			{
				GameManager.getInstance().addVolume();
				setMenuSetting();
		
			}
			else
			if(_game.isKeyDown(131072)|| pointPress(6))
			{	
				GameMenu.getInstance();
				GameMenu.preVolume= GameManager.getInstance().volume;
				_game.setState((byte) 0);
				_ui.close("/data/ui/help.ui");
		
			}
		
	}

	/**
	 * Step function for the menu intro. Each _index hides, releases or creates frames of set 336
	 * on fixed controls; 20 and 24 start screen fades, 26 updates the background fade by id, and
	 * 27 and 28 step through a run of controls. A frame is created only once, so repeating a step
	 * does not restart its picture.
	 */
	public void updateMenuCartoon(int _index,int id){
		switch (_index){
		case 0:
			_ui.curControl.GetRefFromId(id).setVisable(false);
			break;
		case 1:			
			_ui.curControl.GetRefFromId(8).setVisable(false);
			_ui.curControl.GetRefFromId(9).setVisable(false);
			break;
		case 2:			
			_ui.curControl.GetRefFromId(10).setVisable(false);
			_ui.curControl.GetRefFromId(11).setVisable(false);
			break;
		case 3:			
			_ui.curControl.GetRefFromId(12).setVisable(false);
			_ui.curControl.GetRefFromId(13).setVisable(false);
			break;
		case 4:			
			for (int i=0;i<2;i++){
				if (_ui.curControl.GetRefFromId(i+16).GetUiFrontData().UnSelectedIFrame == null ){
					_ui.curControl.GetRefFromId(i+16).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i+16).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i+16).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i+16).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
					if (i == 0){
						_ui.curControl.GetRefFromId(i+16).GetUiFrontData().UnSelectedIFrame.setIndex(8);
					}
					else{
						_ui.curControl.GetRefFromId(i+16).GetUiFrontData().UnSelectedIFrame.setIndex(10);
					}
					
				}
			}
			break;
		case 5:			
			
			_ui.curControl.GetRefFromId(16).setVisable(false);
			_ui.curControl.GetRefFromId(17).setVisable(false);
			for (int i=0;i<2;i++){
				_ui.curControl.GetRefFromId(i+16).Release();
				if (_ui.curControl.GetRefFromId(i+18).GetUiFrontData().UnSelectedIFrame == null ){
					_ui.curControl.GetRefFromId(i+18).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i+18).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i+18).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i+18).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
					if (i == 0){
						_ui.curControl.GetRefFromId(i+18).GetUiFrontData().UnSelectedIFrame.setIndex(8);
					}
					else{
						_ui.curControl.GetRefFromId(i+18).GetUiFrontData().UnSelectedIFrame.setIndex(11);
					}
					
				}
			}
			break;
		case 6:
			_ui.curControl.GetRefFromId(19).setVisable(false);
			_ui.curControl.GetRefFromId(19).Release();
			
			if (_ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame == null ){
				_ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
				_ui.curControl.GetRefFromId(20).GetUiFrontData().UnSelectedIFrame.setIndex(12);			
			}
			break;
		case 7:
			_ui.curControl.GetRefFromId(20).setVisable(false);
			_ui.curControl.GetRefFromId(20).Release();
			break;
		case 8:			
			for (int i=0;i<2;i++){
				if (_ui.curControl.GetRefFromId(i+21).GetUiFrontData().UnSelectedIFrame == null ){
					_ui.curControl.GetRefFromId(i+21).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i+21).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i+21).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i+21).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
					if (i == 0){
						_ui.curControl.GetRefFromId(i+21).GetUiFrontData().UnSelectedIFrame.setIndex(7);
					}
					else{
						_ui.curControl.GetRefFromId(i+21).GetUiFrontData().UnSelectedIFrame.setIndex(13);
					}
					
				}
			}
			break;
		case 9:
			
			_ui.curControl.GetRefFromId(21).setVisable(false);
			_ui.curControl.GetRefFromId(22).setVisable(false);
			for (int i=0;i<2;i++){
				_ui.curControl.GetRefFromId(i+21).Release();
				if (_ui.curControl.GetRefFromId(i+23).GetUiFrontData().UnSelectedIFrame == null ){
					_ui.curControl.GetRefFromId(i+23).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i+23).GetUiFrontData().UnSelectedIFrame.Type = 2;
					_ui.curControl.GetRefFromId(i+23).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					_ui.curControl.GetRefFromId(i+23).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
					if (i == 0){
						_ui.curControl.GetRefFromId(i+23).GetUiFrontData().UnSelectedIFrame.setIndex(7);
					}
					else{
						_ui.curControl.GetRefFromId(i+23).GetUiFrontData().UnSelectedIFrame.setIndex(14);
					}
					
				}
			}
			break;
		case 10:			
			_ui.curControl.GetRefFromId(24).setVisable(false);	
			_ui.curControl.GetRefFromId(24).Release();
			if (_ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame == null ){
				_ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
				_ui.curControl.GetRefFromId(25).GetUiFrontData().UnSelectedIFrame.setIndex(15);			
			}
			break;
		case 11:
			_ui.curControl.GetRefFromId(25).setVisable(false);
			_ui.curControl.GetRefFromId(25).Release();
			break;
		case 12:
			if (_ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame == null ){
				_ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
				_ui.curControl.GetRefFromId(26).GetUiFrontData().UnSelectedIFrame.setIndex(5);			
			}
			break;
		case 13:
			_ui.curControl.GetRefFromId(26).setVisable(false);
			_ui.curControl.GetRefFromId(26).Release();
			if (_ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame == null ){
				_ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
				_ui.curControl.GetRefFromId(27).GetUiFrontData().UnSelectedIFrame.setIndex(5);			
			}
			break;
		case 15:
			if (_ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame == null ){
				_ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
				_ui.curControl.GetRefFromId(28).GetUiFrontData().UnSelectedIFrame.setIndex(6);			
			}
			break;
		case 16:
			_ui.curControl.GetRefFromId(28).setVisable(false);
			_ui.curControl.GetRefFromId(28).Release();
			if (_ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame == null ){
				_ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
				_ui.curControl.GetRefFromId(29).GetUiFrontData().UnSelectedIFrame.setIndex(6);			
			}
			break;
		case 17:
			_ui.curControl.GetRefFromId(29).setVisable(false);
			_ui.curControl.GetRefFromId(29).Release();
			if (_ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame == null ){
				_ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
				_ui.curControl.GetRefFromId(30).GetUiFrontData().UnSelectedIFrame.setIndex(6);			
			}
			break;
		case 18:			
		case 19:
			_ui.curControl.GetRefFromId(30).setVisable(false);
			_ui.curControl.GetRefFromId(30).Release();
			if (_ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame == null ){
				_ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
				_ui.curControl.GetRefFromId(31).GetUiFrontData().UnSelectedIFrame.setIndex(6);			
			}
			break;
		case 20:
			CWAScreenChange.getInstance().init(0xffffff, 2);
			CWAScreenChange.getInstance().step=85;
			break;
		case 21:			
		case 22:
		case 23:
			
			_ui.curControl.GetRefFromId(18).setVisable(false);
			_ui.curControl.GetRefFromId(18).Release();
			_ui.curControl.GetRefFromId(23).setVisable(false);
			_ui.curControl.GetRefFromId(23).Release();
			_ui.curControl.GetRefFromId(27).setVisable(false);
			_ui.curControl.GetRefFromId(27).Release();
			_ui.curControl.GetRefFromId(31).setVisable(false);
			_ui.curControl.GetRefFromId(31).Release();
			_ui.curControl.GetRefFromId(14).setVisable(false);
			_ui.curControl.GetRefFromId(15).setVisable(false);
			break;
		case 24:
			
			CWAScreenChange.getInstance().init(0xffffff, 1);
			CWAScreenChange.getInstance().step=255;
			if (_ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame== null){
				_ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
				_ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.Type=2;
				_ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
				_ui.curControl.GetRefFromId(32).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
				
			}	
			break;
		case 25:
			_ui.curControl.GetRefFromId(32).setVisable(false);
			_ui.curControl.GetRefFromId(32).Release();
			for (int i=0;i<5;i++){
				if (_ui.curControl.GetRefFromId(i+33).GetUiFrontData().UnSelectedIFrame == null ){
					_ui.curControl.GetRefFromId(i+33).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
					_ui.curControl.GetRefFromId(i+33).GetUiFrontData().UnSelectedIFrame.Type = 2;
					
					_ui.curControl.GetRefFromId(i+33).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
					if (i == 0){
						_ui.curControl.GetRefFromId(i+33).GetUiFrontData().UnSelectedIFrame.setIndex(0);
					}
					else if (i == 1){
						_ui.curControl.GetRefFromId(i+33).GetUiFrontData().UnSelectedIFrame.setIndex(8);
					}
					else if (i == 2){
						_ui.curControl.GetRefFromId(i+33).GetUiFrontData().UnSelectedIFrame.setIndex(5);
					}
					else if (i == 3){
						_ui.curControl.GetRefFromId(i+33).GetUiFrontData().UnSelectedIFrame.setIndex(7);
					}
					else if (i == 4){
						_ui.curControl.GetRefFromId(i+33).GetUiFrontData().UnSelectedIFrame.setIndex(6);
					}
					
				}
			}
			break;
		case 26:
			GameManager.getInstance().imgArgb = CWAImageUtil.transparent(GameManager.getInstance().imgArgb, id);
			break;
		case 27:
			// Ids above 38 hide and release the previous control in the run, so ids must arrive in
			// order.
			if (id>38){
				_ui.curControl.GetRefFromId(id-1).setVisable(false);
				_ui.curControl.GetRefFromId(id-1).Release();
				
			}
			if (_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame == null ){
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(4);		
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
			}
			break;
		case 28:
			if (id>43){
				_ui.curControl.GetRefFromId(id-1).setVisable(false);
				_ui.curControl.GetRefFromId(id-1).Release();
			}
			if (_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame == null ){
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(1);			
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
			}
			break;
		}
	}

    // 回合战斗图片
    public void updateNpcEnemy(int w, int id) {
        // Drives the pre-battle intro step by step. Steps 1..3 set up two portraits on successive
        // control pairs: the odd slot gets sprite 0, the even slot the collided npc, then the
        // collided battle npc, then npc 8. Steps 3..5 reveal one enemy and one party marker per
        // step, using frame 6 within enemyNum or petNum and frame 5 beyond. Steps 6 and 7 swap two
        // banners, and 10 and 11 reset or clear the markers.
        switch (w) {
            case 0:
                _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(id);
                break;
            case 1:
                for (int i = 2; i < 4; i++) {
                    if (_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame == null) {
                        _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.Type = (byte) 2;
                        _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }
                    if (i % 2 == 1) {
                        _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setSprite(0, false, (byte) -1);
                    } else if (GameWorld.collNpc == -1) {
                        if (GameWorld.collBattleNpc == -1) {
                            _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex, false, (byte) -1);
                        } else {
                            _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex, false, (byte) -1);
                        }
                    } else {
                        _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame
                                .setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex, false, (byte) -1);
                    }
                    _ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(id);
                break;
            case 2:
                for (int i = 2; i < 4; i++) {
                    if (_ui.curControl.GetRefFromId(i).GetUiFrontData().UnSelectedIFrame != null) {
                        _ui.curControl.GetRefFromId(i).setVisable(false);
                    }
                    if (_ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame == null) {
                        _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame.Type = (byte) 2;
                        _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }
                    if (i % 2 == 1) {
                        _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame.setSprite(0, false, (byte) -1);
                    } else if (GameWorld.collNpc == -1) {
                        if (GameWorld.collBattleNpc == -1) {
                            _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex, false, (byte) -1);
                        } else {
                            _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex, false, (byte) -1);
                        }
                    } else {
                        _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame
                                .setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex, false, (byte) -1);
                    }
                    _ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(id);
                break;
            case 3:
                for (int i = 2; i < 4; i++) {
                    if (_ui.curControl.GetRefFromId(i + 32).GetUiFrontData().UnSelectedIFrame != null) {
                        _ui.curControl.GetRefFromId(i + 32).setVisable(false);
                    }
                    if (_ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame == null) {
                        _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
                        _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame.Type = (byte) 2;
                        _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame.setIndex(0);
                    }
                    if (i % 2 == 1) {
                        _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame.setSprite(0, false, (byte) -1);
                    } else if (GameWorld.collNpc == -1) {
                        if (GameWorld.collBattleNpc == -1) {
                            _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[8].sprite.sprIndex, false, (byte) -1);
                        } else {
                            _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame
                                    .setSprite(GameWorld.getInstance().npc[GameWorld.collBattleNpc].sprite.sprIndex, false, (byte) -1);
                        }
                    } else {
                        _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame
                                .setSprite(GameWorld.getInstance().npc[GameWorld.collNpc].sprite.sprIndex, false, (byte) -1);
                    }
                    _ui.curControl.GetRefFromId(i + 2).GetUiFrontData().UnSelectedIFrame.setIndex(1);
                }
                _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setIndex(id);
                this.enemyNum = GameBattle.getInstance().getEnemyNum();
                this.petNum = this._gameplayer.pokPetSize;
                // id − 3 counts the markers already out, so id 3 shows the first one when there is
                // at least one enemy.
                if (id - 3 < this.enemyNum) {
                    setNpcEnemy(6, 6, -1);
                }
                if (id - 3 < this.petNum) {
                    setNpcEnemy(18, 6, -1);
                    return;
                }
                return;
            case 4:
                if (id - 3 < this.enemyNum) {
                    setNpcEnemy(((id - 3) * 2) + 6, 6, ((id - 4) * 2) + 6);
                } else {
                    setNpcEnemy(((id - 3) * 2) + 6, 5, ((id - 4) * 2) + 6);
                }
                if (id - 4 < this.enemyNum) {
                    setNpcEnemy(((id - 4) * 2) + 7, 6, ((id - 4) * 2) + 6);
                } else {
                    setNpcEnemy(((id - 4) * 2) + 7, 5, ((id - 4) * 2) + 6);
                }
                if (id - 4 < this.petNum) {
                    setNpcEnemy(((id - 4) * 2) + 19, 6, ((id - 4) * 2) + 18);
                } else {
                    setNpcEnemy(((id - 4) * 2) + 19, 5, ((id - 4) * 2) + 18);
                }
                if (id - 3 < this.petNum) {
                    setNpcEnemy(((id - 3) * 2) + 18, 6, ((id - 4) * 2) + 18);
                    return;
                } else {
                    setNpcEnemy(((id - 3) * 2) + 18, 5, ((id - 4) * 2) + 18);
                    return;
                }
            case 5:
                if (id - 4 < this.enemyNum) {
                    setNpcEnemy(((id - 4) * 2) + 7, 6, ((id - 4) * 2) + 6);
                } else {
                    setNpcEnemy(((id - 4) * 2) + 7, 5, ((id - 4) * 2) + 6);
                }
                if (id - 4 < this.petNum) {
                    setNpcEnemy(((id - 4) * 2) + 19, 6, ((id - 4) * 2) + 18);
                    return;
                } else {
                    setNpcEnemy(((id - 4) * 2) + 19, 5, ((id - 4) * 2) + 18);
                    return;
                }
            case 6:
                setNpcEnemy(30, 8, -1);
                setNpcEnemy(31, 7, -1);
                return;
            case 7:
                setNpcEnemy(32, 8, 30);
                setNpcEnemy(33, 7, 31);
                return;
            case 8:
                _ui.curControl.GetRefFromId(36).setVisable(true);
                return;
            case 9:
                _ui.curControl.GetRefFromId(36).setVisable(false);
                return;
            case 10:
                setNpcEnemy(1, 4, 32);
                setNpcEnemy(1, 4, 33);
                for (int i = 4; i < 6; i++) {
                    _ui.curControl.GetRefFromId(i).setVisable(false);
                }
                for (int k = 7; k < 19; k += 2) {
                    // Markers are set 40 pixels apart, from x 480 for enemies and from −40 for the
                    // party: k 9 goes to 520 and its partner to 0.
                    _ui.curControl.GetRefFromId(k).SetX(((((k - 7) * 40) / 2) + 480), _ui.curControl.GetRoot());
                    _ui.curControl.GetRefFromId(k + 12).SetX(((((k - 7) * 40) / 2) - 40), _ui.curControl.GetRoot());
                }
                return;
            case 11:
                for (int i = 4; i < 6; i++) {
                    _ui.curControl.GetRefFromId(i).setVisable(false);
                }
                for (int k = 7; k < 19; k += 2) {
                    _ui.curControl.GetRefFromId(k).setVisable(false);
                    _ui.curControl.GetRefFromId(k + 12).setVisable(false);
                }
                setNpcEnemy(1, 0, -1);
                return;
            default:
                return;
        }
    }

    /**
     * Box tip driver called each frame by most update methods. While opening action 9 satisfies
     * getSprFrame(…, 1, 3), boxTip is shown. Once the text has fully appeared and the animation
     * has ended, it switches to closing action 12 (isTip 1), and when that ends the popup closes.
     * Confirm closes at once. It returns true on the frame the popup closes and otherwise defers
     * to updateTaskTip.
     */
    public boolean updateOpenBox() {
        if (this.isTip < 2 && this._ui.checkUpKey("/data/ui/openbox.ui")) {
            if (!this._ui.getSprFrame(this._ui.curControl, 1, 3)
                    || this._ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.getSprite().getAction() != 9) {
                if (this.isTip == 1) {
                    this._ui.curControl.GetRefFromId(2).GetUiFrontData().Content = "";
                    if (this._ui.isEndFrame(1)) {
                        this.isTip = 2;
                        this.flash = true;
                        closeItemTips();
                        return true;
                    }
                }
            } else {
                this._ui.curControl.GetRefFromId(2).GetUiFrontData().Content = this.boxTip;
                if (this._ui.curControl.GetRefFromId(2).GetUiFrontData().isEnd()) {

                    if (this._ui.isEndFrame(1)) {
                        this._ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.setSpriteAction((byte) 12, (byte) -1);
                        this.isTip = 1;
                    }

                    // 是否按下确定
                    if (this._game.isKeyDown(196640) || pointPress(6)) {
                        this._ui.curControl.GetRefFromId(2).GetUiFrontData().Content = "";
                        this.isTip = 2;
                        this.flash = true;
                        closeItemTips();
                        return true;
                    }
                }
            }
        }
        return updateTaskTip();
    }

    /**
     * For index 0 and 1 the result is taskIndex, which clearPointPressInfo took from the tap;
     * other layouts return _ui_index_1. Returns -1 until confirm.
     */
    public int updateOption(int id, int index) {
        int ret = -1;
        if (!(index == 1 || index == 0 || this.pointPressInfo[1] == -1 || this.pointPressInfo[3] != -1)) {
            this._ui_index_1 = this.pointPressInfo[1];
        }
        if (this._game.isKeyDown(4100)) {
            this._ui.curControl.KeyPressed(0);
            this._ui_index_1 = this.eventInfo[0];
        } else if (this._game.isKeyDown(8448)) {
            this._ui.curControl.KeyPressed(1);
            this._ui_index_1 = this.eventInfo[0];
        } else if (this._game.isKeyDown(196640) || pointPress(6)) {
            closeOption(index);
            if (index == 1 || index == 0) {
                ret = this.taskIndex;
            } else {
                ret = this._ui_index_1;
            }
        }
        return ret;
    }

    public void updateOutPet() {
    }

    /**
     * Confirm consumes one ball and goes to capture state 17 with GameBattle.ballId set. Without
     * balls a popup opens, and after it ball type 0 under SMS check goes to purchase state 101.
     */
    public void updatePetBall() {
        this._game.updateTeach();
        if (!CWACommon.canKeyIndex(this._ui_index_1, 0) && this._ui_layer == 0 && (this._game.isKeyDown(4100) || pointPress(0)) && !msgSwitch()) {
            this._ui.curControl.KeyPressed(0);
            setPetBall();
        } else if (!CWACommon.canKeyIndex(this._ui_index_1, 0) && this._ui_layer == 0 && (this._game.isKeyDown(8448) || pointPress(1)) && !msgSwitch()) {
            this._ui.curControl.KeyPressed(1);
            setPetBall();
        } else if ((this._game.isKeyDown(196640) || pointPress(6)) && !msgSwitch() && CWACommon.canLeftKey()) {
            System.out.println(" " + this._ui_index_1 + " " + (int) CWACommon.getTeachKey(1) + " " + (int) CWACommon.getTeachKey(2));
            if (CWACommon.isTeach() && !CWACommon.canKeyIndex(this._ui_index_1, 0)) {
                return;
            }
            GameEvent.battleKey = true;
            if (this._ui_layer == 0) {
                int[] ball = (int[]) this._gameplayer.pokBall.elementAt(this._ui_index_1);
                if (this._gameplayer.canRemoveItem(ball[0], 1, (byte) 0)) {
                    this._ui_layer = 0;
                    GameBattle.ballId = (byte) ball[0];
                    this._game.keyTeach();
                    this._gameplayer.removeItem(ball[0], 1, (byte) 0);
                    this._game.setState((byte) 17);
                    this._ui.close("/data/ui/choice.ui");
                } else {
                    this._ui.show("/data/ui/msgwarm.ui", 257, this);
                    setMsgWarm("精灵球数量不够", "点击此处继续");
                    this._ui_layer = 1;
                }
            } else if (this._ui_layer == 1) {
                if (CWACommon.isSMSCheck && ((int[]) this._gameplayer.pokBall.elementAt(this._ui_index_1))[0] == 0) {
                    this._ui.close("/data/ui/choice.ui");
                    this._game.setState((byte) 101);
                }
                this._ui_layer = 0;
                this._ui.close("/data/ui/msgwarm.ui");
            }
        } else if (GameEvent.canRightKey() && this._ui_layer == 0 && (this._game.isKeyDown(262144) || pointPress(7)) && !msgSwitch()) {
            this._ui.close("/data/ui/choice.ui");
            this._game.setState((byte) 20);
        }
        updateTaskTip();
    }

    /**
     * Bank list in mode _ui_index_1. Mode 1 takes the selected pet into the party if it holds
     * fewer than six, and returns to the bank menu once the bank is empty. Mode 2 releases after a
     * confirm popup and refuses pets with column 22 of 2. A released pet's amulet is returned
     * before removal.
     */
    public void updatePetBank() {
        if (this._ui_layer == 0 && (this._game.isKeyDown(4100) || pointPress(0))) {
            this._ui.curControl.KeyPressed(0);
            setPetBank();
        } else if (this._ui_layer == 0 && (this._game.isKeyDown(8448) || pointPress(1))) {
            this._ui.curControl.KeyPressed(1);
            setPetBank();
        }
        if (this._ui_layer == 0) {
            if (this._game.isKeyDown(196640) || pointPress(6)) {
                if (this._ui_index_1 == 1) {
                    if (this._gameplayer.pokPetSize >= 6) {
                        this._ui.show("/data/ui/msgwarm.ui", 257, this);
                        setMsgWarm("宠物背包已满", "点击此处继续");
                        this._ui_layer = 1;
                    } else {
                        if (this._gameplayer.pokPetBank.size() <= 0) {
                            return;
                        }
                        this._gameplayer.petBanktoBag(this.curIndex);
                        if (this._gameplayer.pokPetBank.size() > 0) {
                            setPetBank();
                        } else {
                            this._game.setState((byte) 16);
                            this._ui.close("/data/ui/petstate.ui");
                        }
                    }
                } else if (this._ui_index_1 == 2) {
                    if (this._gameplayer.pokPetBank.size() <= 0) {
                        return;
                    }
                    if (CWADataManager.getDataBase((byte) 0, (short) ((int[]) this._gameplayer.pokPetBank.elementAt(this.curIndex))[0], (byte) 22) == 2) {
                        this._ui_layer = 2;
                        initMsgWarm();
                        setMsgWarm("神兽不能放生", "点击此处继续");
                    } else {
                        this._ui_layer = 1;
                        this._ui.show("/data/ui/msgconfirm.ui", 257, this);
                        setMsgConfirm("确定放生此宠物吗?", "确定");
                    }
                }
            } else if (this._game.isKeyDown(786432) || pointPress(7)) {
                this._game.setState((byte) 16);
                this._ui.close("/data/ui/petstate.ui");
            }
        } else if (this._ui_layer >= 1) {
            if ((this._ui_index_1 == 1 && (this._game.isKeyDown(196640) || pointPress(6)))
                    || (this._ui_index_1 == 2 && (this._game.isKeyDown(131072) || pointPress(6)))) {
                if (this._ui_index_1 == 1) {
                    this._ui.close("/data/ui/msgwarm.ui");
                    this._ui_layer = 0;
                } else if (this._ui_index_1 == 2) {
                    if (this._ui_layer == 1) {
                        this._ui.close("/data/ui/msgconfirm.ui");
                        int[] pet = (int[]) this._gameplayer.pokPetBank.elementAt(this.curIndex);
                        this._gameplayer.downPokAmulet(pet[2]);
                        this._gameplayer.removeBankPet(this.curIndex);
                        setPetBank();
                    } else if (this._ui_layer == 2) {
                        closeMsgWarm();
                    }
                    this._ui_layer = 0;
                }
            } else if (this._game.isKeyDown(786432) || pointPress(7)) {
                if (this._ui_index_1 == 1) {
                    return;
                }
                this._ui.close("/data/ui/msgconfirm.ui");
                this._ui_layer = 0;
            }
        }
        this.flash = true;
    }

    /**
     * Vertical keys move within a category; side keys switch category and rewind the scroll.
     */
    public void updatePetMap() {
        if (this._game.isKeyDown(4100) || pointPress(0)) {
            this._ui.curControl.KeyPressed(0);
            setPetMap();
        } else if (this._game.isKeyDown(8448) || pointPress(1)) {
            this._ui.curControl.KeyPressed(1);
            setPetMap();
        } else if (this._game.isKeyDown(16400)) {
            this._ui.curControl.KeyPressed(2);
            resetMap();
            setPetMap();
        } else if (this._game.isKeyDown(32832)) {
            this._ui.curControl.KeyPressed(3);
            resetMap();
            setPetMap();
        } else if (this._game.isKeyDown(786432) || pointPress(6) || pointPress(7)) {
            if (this._game.prestate == 8) {
                this._game.setState((byte) 8);
            } else {
                this._ui_index_2 = 0;
                this._game.setState((byte) 9);
            }
            this._ui.close("/data/ui/petmap.ui");
        }
        this.flash = true;
    }

    /**
     * Side keys switch tabs and rebuild through setLrQuest. Confirm and back both leave to state
     * 0; confirm also resets the tab.
     */
    public void updateQuest() {
        if (this._game.isKeyDown(4100) || pointPress(0)) {
            this._ui.curControl.KeyPressed(0);
            setDuQuest();
        } else if (this._game.isKeyDown(8448) || pointPress(1)) {
            this._ui.curControl.KeyPressed(1);
            setDuQuest();
        } else if (this._game.isKeyDown(16400)) {
            this._ui.curControl.KeyPressed(2);
            setLrQuest(1);
        } else if (this._game.isKeyDown(32832)) {
            this._ui.curControl.KeyPressed(3);
            setLrQuest(2);
        } else if (this._game.isKeyDown(983072) || pointPress(6)) {
            this._ui_index_1 = 0;
            this._ui.close("/data/ui/task.ui");
            this._game.setState((byte) 0);
        } else if (this._game.isKeyDown(10) || pointPress(7)) {
            this._ui.close("/data/ui/task.ui");
            this._game.setState((byte) 0);
        }
    }

    /**
     * Shop menu: 0 buy, 1 sell, 2 heal, 3 leave. Healing is free without SMS check; otherwise a
     * quote screen asks for getPetMaxRecorer gold. Either way, layers 3..5 then save the game
     * behind a tip: 3 waits for the box tip, 4 retries the save each frame, 5 closes. Layer 6 is
     * the already-full popup.
     */
    public void updateShop() {
        _game.updateTeach();
        if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch()
                && _ui_layer == 0 && _game.isKeyDown(4100)
                && iscloseMsgTip()) {
            _ui.curControl.KeyPressed(0);
        } else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && !msgSwitch()
                && _ui_layer == 0 && _game.isKeyDown(8448)
                && iscloseMsgTip()) {
            _ui.curControl.KeyPressed(1);
        } else if (iscloseMsgTip() && !msgSwitch() && CWACommon.canLeftKey()
                && (_game.isKeyDown(196640) || pointPress(6))) {//确定,OK

            if (CWACommon.isTeach()) {
                if (!CWACommon.canKeyIndex(_ui_index_1, 0)) {
                    return;
                }
            }
            switch (_ui_index_1) {
                case 0:
                    _game.keyTeach();
                    _game.setState((byte) 2);
                    _ui.close("/data/ui/shop.ui");
                    break;
                case 1:
                    _game.setState((byte) 3);
                    _ui.close("/data/ui/shop.ui");
                    break;
                case 2:

                    if (_ui_layer == 0) {
                        if (GamePlayer.getInstance().getPetMaxRecorer() == (short) -1) {
                            _ui_layer = 6;
                            initMsgWarm();
                            setMsgWarm("状态全满不用恢复", "点击此处继续");
                            break;
                        } else if (!CWACommon.isSMSCheck) {
                            _ui_layer = 3;
                            for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                                _gameplayer.pokPet[i].resetPet();
                            }
                            boxItemTips("背包宠物状态全部恢复");
                            break;
                        } else {
                            recover();
                            _ui.close("/data/ui/shop.ui");
                            _ui_layer = 1;
                            break;
                        }
                    }

                    if (_ui_layer == 1) {
                        int recorer = GamePlayer.getInstance().getPetMaxRecorer();
                        if (GamePlayer.getInstance().canSubGold(recorer)) {
                            _ui_layer = 3;
                            GamePlayer.getInstance().addGold(-recorer);
                            for (int i = 0; i < _gameplayer.pokPetSize; i++) {
                                _gameplayer.pokPet[i].resetPet();
                            }
                            boxItemTips("背包宠物状态全部回复");
                        } else {
                            _ui_layer = 2;
                            initMsgWarm();
                            setMsgWarm("金币不足", "点击此处继续");
                        }
                        _ui.close("/data/ui/msgRecover.ui");
                        break;
                    }

                    if (_ui_layer == 2) {
                        if (CWACommon.isSMSCheck)
                            _game.setState((byte) 102);
                    }
                    _ui_layer = 0;
                    closeMsgWarm();
                    break;
                case 3:
                    GameEvent.isUiClose = true;
                    _ui.close("/data/ui/shop.ui");
                    _game.setState((byte) 0);
                    break;
                default:
                    break;
            }

            //取消
        } else if (!msgSwitch() && (_game.isKeyDown(262144) || pointPress(7))
                && CWACommon.canRightKey()
                && iscloseMsgTip()) {
            if (_ui_layer == 1) {
                //返回状态转移
                _ui.show("/data/ui/shop.ui", 0x101, this);
                _ui.close("/data/ui/msgRecover.ui");
                _ui_layer = 0;
                _ui_index_1 = 0;
            } else if (_ui_layer == 0) {
                GameEvent.isUiClose = true;
                _ui.close("/data/ui/shop.ui");
                _game.setState((byte) 0);
            }

        }
        if (_ui_layer == 3 && isCloseItemTips()) {
            _ui_layer = 4;
            _ui.show("/data/ui/shop.ui", 0x101, this);
            initMsgTip();
            setMsgTip("保存中..请勿关电源");
            hideMsgTip();

        } else if (_ui_layer == 4 && ((GameWorld) _game).save()) {
            setMsgTip("保存成功");
            _ui_layer = 5;
        } else if (_ui_layer == 5) {
            closeMsgTip();
            _ui_index_1 = 0;
            _ui_layer = 0;
        }
        updateOpenBox();
        flash = true;
    }

    /**
     * Buy list for table dbType into slot pokType. Layer 0 lists, layer 1 is the quantity yes/no,
     * layer 2 a full-bag popup, and 3 and 4 shortage popups. Column 4 kind 2 items are SMS-only.
     * Slot 2 rows below 12 buy one at once without the quantity step; other items open the
     * quantity step.
     */
    public void updateShopBuy(byte dbType, byte pokType) {
        this.dbType = dbType;
        this.pokType = pokType;
        _game.updateTeach();
        if (!CWACommon.canKeyIndex(_ui_index_1, 0) && _ui_layer <= 1
                && (_game.isKeyDown(4100) || pointPress(0))
                && !msgSwitch()) {
            _ui.curControl.KeyPressed(0);
            if (_ui_layer == 0) {
                setShopBuy(dbType, pokType);
            }
        } else if (!CWACommon.canKeyIndex(_ui_index_1, 0) && _ui_layer <= 1
                && (_game.isKeyDown(8448) || pointPress(1))
                && !msgSwitch()) {
            _ui.curControl.KeyPressed(1);
            if (_ui_layer == 0) {
                setShopBuy(dbType, pokType);
            }
        }
        //选择购买数量
        else if (_ui_layer == 1 && (_game.isKeyDown(16400) || pointPress(2))
                && _ui_index_2 >= 1 && !msgSwitch()) {
            _ui_index_2--;
            if (_ui_index_2 <= 0)
                _ui_index_2 = 99 - _gameplayer.getItemNum(curIndex, pokType);
            setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);

        } else if (_ui_layer == 1 && (_game.isKeyDown(32832) || pointPress(3))
                && !msgSwitch()) {
            _ui_index_2++;
            if (_ui_index_2 > (99 - _gameplayer.getItemNum(curIndex, pokType))) {
                _ui_index_2 = 1;
            }
            setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);
        }           //确定
        else if (CWACommon.canLeftKey()
                && (_game.isKeyDown(0x30000) || pointPress(6))
                && !msgSwitch()) {

            if (CWACommon.isTeach()) {
                if (!CWACommon.canKeyIndex(_ui_index_1, 0)) {
                    return;
                }
            }
            if (CWADataManager.DataBase[dbType][curIndex][4] == 2) {
                if (_ui_layer == 0) {
                    if (CWACommon.isSMSCheck)
                        if (!_gameplayer.canAddItem(curIndex, 1, (byte) 0)) {
                            _ui_layer = 3;
                            initMsgWarm();
                            setMsgWarm("道具已满", "点击此处继续");
                        } else
                            _game.setState((byte) 101);
                    else {
                        _ui_layer = 3;
                        _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                        setMsgWarm("功能还没开启", "点击此处继续");
                    }
                } else {
                    _ui_layer = 0;
                    _ui.close("/data/ui/msgwarm.ui");
                }
            } else if (pokType == 2 && curIndex < 12) {
                // Single-unit purchase: the quantity is fixed at 1 before checking room.
                _ui_index_2 = 1;
                if (_gameplayer.canAddItem(curIndex, _ui_index_2, pokType)) {
                    if (_ui_layer == 0) {
                        _ui_index_3 = 0;
                        shopBuy(dbType, pokType);
                    } else if (_ui_layer >= 1) {
                        if (CWACommon.isSMSCheck)
                            if (_ui_layer == 4)
                                _game.setState((byte) 104);
                            else if (_ui_layer == 3)
                                _game.setState((byte) 102);
                        _ui_layer = 0;
                        _ui.close("/data/ui/msgwarm.ui");
                    }
                } else {
                    if (_ui_layer == 0) {
                        _ui_layer = 2;
                        _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                        setMsgWarm("此道具已满", "点击此处继续");
                    } else {
                        _game.keyTeach();
                        _ui_layer = 0;
                        _ui.close("/data/ui/msgwarm.ui");
                        setShopBuy(dbType, pokType);
                    }
                }
            } else if (_gameplayer.canAddItem(curIndex, _ui_index_2, pokType)) {
                if (_ui_layer == 0) {
                    _ui_layer = 1;
                    _ui.show("/data/ui/msgyn.ui", 0x101, this);
                    _ui_index_2 = 1;
                    _ui_index_3 = 0;
                    setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[dbType][curIndex][3], CWADataManager.DataBase[dbType][curIndex][4], dbType);
                } else if (_ui_layer == 1) {
                    shopBuy(dbType, pokType);
                } else if (_ui_layer == 2) {
                    GameWorld.getInstance()._event.canAccept();
                    _game.keyTeach();
                    _ui_layer = 0;
                    _ui_index_2 = 0;
                    _ui.close("/data/ui/msgwarm.ui");
                    setShopBuy(dbType, pokType);
                } else {

                    if (CWACommon.isSMSCheck)
                        if (_ui_layer == 4) {
                            _ui.close("/data/ui/msgyn.ui");
                            _game.setState((byte) 104);

                        } else if (_ui_layer == 3) {

                            _ui.close("/data/ui/msgyn.ui");
                            _game.setState((byte) 102);
                        }
                    _ui_layer = 0;
                    _ui_index_2 = 0;
                    _ui.close("/data/ui/msgwarm.ui");
                }
            } else {
                if (_ui_layer == 0) {
                    _ui_layer = 2;
                    _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                    setMsgWarm("此道具已满", "点击此处继续");
                } else {
                    _ui_layer = 0;
                    _ui.close("/data/ui/msgwarm.ui");
                }
            }
        } else if ((_game.isKeyDown(262144) || pointPress(7)) && !msgSwitch() && CWACommon.canRightKey()) {
            if (_game.isKeyDown(262144)) {
                Log.e("", "xxxxxxxxxxxxxxxxxxx");
            }
            if (pointPress(7)) {
                Log.e("", "yyyyyyyyyyyyyyyyyyyy");
            }
            if (CWACommon.canRightKey()) {
                Log.e("", "zzzzzzzzzzz");
            }
            // Back from the list returns to the shop that opened it (1 → state 1, 2 → 14, 3 → 27);
            // in battle it returns to the command menu.
            if (_ui_layer == 0) {
                if (_game instanceof GameWorld) {
                    if (shopId == 1)
                        _game.setState((byte) 1);
                    else if (shopId == 2)
                        _game.setState((byte) 14);
                    else if (shopId == 3)
                        _game.setState((byte) 27);
                    _ui.close("/data/ui/shopbuy.ui");
                } else {
                    _ui.close("/data/ui/shopbuy.ui");
                    _game.setState((byte) 20);
                }
            } else if (_ui_layer == 1) {
                _ui_layer = 0;
                _ui_index_2 = 0;
                _ui.close("/data/ui/msgyn.ui");
            }
        }
        updateOpenBox();
    }

    /**
     * Sale list. Confirm opens the quantity popup at 1, side keys cycle 1..held, and yes removes
     * the items, adds half the price per unit, rebuilds saleItem and redraws with rewind; 3 units
     * at 25 pay 37. Back from the list returns to the shop.
     */
    public void updateShopSale() {
        if (_game.isKeyDown(4100) || pointPress(0)) {
            _ui.curControl.KeyPressed(0);
            if (_ui_layer == 0) {
                setShopSale(false);
            }
        } else if (_game.isKeyDown(8448) || pointPress(1)) {
            _ui.curControl.KeyPressed(1);
            if (_ui_layer == 0) {
                setShopSale(false);
            }
        }
        //选择卖的数量
        else if (_ui_layer == 1 && (_game.isKeyDown(16400) || pointPress(2))
                && _ui_index_2 >= 1) {
            int[] saleArr = (int[]) _gameplayer.saleItem.elementAt(curIndex);
            _ui_index_2--;
            if (_ui_index_2 <= 0)
                _ui_index_2 = _gameplayer.getItemNum(saleArr[0], (byte) 0);
            setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][saleArr[0]][3] / 2, CWADataManager.DataBase[4][saleArr[0]][4], 4);

        } else if (_ui_layer == 1 && (_game.isKeyDown(32832) || pointPress(3))) {
            int[] saleArr = (int[]) _gameplayer.saleItem.elementAt(curIndex);
            _ui_index_2++;
            if (_ui_index_2 > _gameplayer.getItemNum(saleArr[0], (byte) 0)) {
                _ui_index_2 = 1;
            }
            setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][saleArr[0]][3] / 2, CWADataManager.DataBase[4][saleArr[0]][4], 4);
        }
        //确定
        else if (((_game.isKeyDown(196640) || pointPress(6))
                && _gameplayer.saleItem.size() > 0)) {
            int[] saleArr = (int[]) _gameplayer.saleItem.elementAt(curIndex);
            if (_ui_layer == 0) {
                _ui_layer = 1;
                _ui.show("/data/ui/msgyn.ui", 0x101, this);
                _ui_index_2 = 1;
                _ui_index_3 = 0;
                setBuySaleMsg(_ui_index_2, _ui_index_2 * CWADataManager.DataBase[4][((int[]) _gameplayer.saleItem.elementAt(curIndex))[0]][3] / 2, CWADataManager.DataBase[4][saleArr[0]][4], 4);
            } else {
                if (_ui_index_3 == 0) {
                    _gameplayer.removeItem(saleArr[0], _ui_index_2, (byte) 0);
                    _gameplayer.addGold(_ui_index_2 * CWADataManager.DataBase[4][saleArr[0]][3] / 2);
                    _ui_layer = 0;
                    _ui.close("/data/ui/msgyn.ui");
                    _gameplayer.getSaleArr();
                    setShopSale(true);
                } else {
                    _ui_layer = 0;
                    _ui.close("/data/ui/msgyn.ui");
                }
            }
        } else if (_game.isKeyDown(262144) || pointPress(7)) {
            if (_ui_layer == 0) {
                _game.setState((byte) 1);
                _ui.close("/data/ui/shopbuy.ui");
                // _ui_index_1 1 puts the shop cursor back on the sell row.
                _ui_index_1 = 1;
                ((RENBEVOContainer) _ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos = _ui_index_1;
            } else {
                _ui_layer = 0;
                _ui.close("/data/ui/msgyn.ui");
                _gameplayer.getSaleArr();
                setShopSale(false);
            }

        }
    }

    /**
     * All four directions move the skill list and redraw the description; back reopens the pet
     * view.
     */
    public void updateSkill() {
        if (_game.isKeyDown(4100)) {
            _ui.curControl.KeyPressed(0);
            setSkillDes();
        } else if (_game.isKeyDown(8448)) {
            _ui.curControl.KeyPressed(1);
            setSkillDes();
        } else if (_game.isKeyDown(16400)) {
            _ui.curControl.KeyPressed(2);
            setSkillDes();
        } else if (_game.isKeyDown(32832)) {
            _ui.curControl.KeyPressed(3);
            setSkillDes();
        } else if (_game.isKeyDown(262144) || pointPress(7)) {
            resetCheckPet(_ui_index_1);
            _ui.close("/data/ui/skill.ui");
        }
    }

    /**
     * Generic SMS dialog by SMS state: 0 offer, 1 paging, 2 results and save, 3 failure. In state
     * 2 from game state 100 it first shows each smsCheckStr reward in turn, with count as the
     * index, and only then runs saveTip once per frame.
     */
    public void updateSms() {
        switch (_game.getSmsState()) {
            case 0:
                if (_game.isKeyDown(16400) || _game.isKeyDown(32832)) {
                    // 左右键在此状态下不处理
                } else if (_game.isKeyDown(0x30000) || pointPress(6)) {
                    if (_game.getTotalSmsNum() > 1) {
                        _game.setSmsState((byte) 1);
                    } else {
                        _game.sendSms(1);
                    }

                } else if (_game.isKeyDown(0xC0000) || pointPress(7)) {
                    closeSmsInfo();
                    _game.setSmsState((byte) 5);
                    _game.setState(_game.prestate);
                }
                break;
            case 1:
                if (_game.isKeyDown(0x20000) || pointPress(6)) {
                    _game.updateSMS(1);
                } else if (_game.isKeyDown(0x40000) || pointPress(7)) {
                    _game.updateSMS(2);
                }
                break;
            case 2:
                boolean continuePlay = false;
                if (_game.gamestate == 100) {
                    if (count >= smsCheckStr.length && isCloseItemTips()) {
                        continuePlay = true;
                    } else if (isCloseItemTips()) {
                        boxItemTips(smsCheckStr[count]);
                        count++;
                    }
                    updateOpenBox();
                } else {
                    continuePlay = true;
                }
                if (continuePlay) {
                    if (saveTip()) {
                        if (_game.isKeyDown(0xF0000) || pointPress(6) || pointPress(7)) {
                            count = 0;
                            if (_game.sendSucess()) {
                                closeSmsInfo();
                                closeSmsTip();
                                _game.setState(_game.prestate);
                            } else {
                                _game.setSmsState((byte) 5);
                            }
                            _ui_layer = 0;
                        }
                    }
                }
                break;
            case 3:
                if (_game.isKeyDown(0x60000) || pointPress(6) || pointPress(7)) {
                    Log.e("SMS_STATE_FAILURE", "SMS_STATE_FAILURE");
                    _game.updateSMS(1);
                }
                break;
        }
    }

    /**
     * World level-up learning after an SMS level boost. Layer 3 is the list and 4 the learned
     * popup. After the last pet in VectorlvUp it saves: layer 5 shows the tip, 6 saves records and
     * pets until savePokPet succeeds, and 7 closes and returns to state 14 or 0. Below layer 3,
     * confirm opens the learn list.
     */
    public void updateSmsLearnSkill() {
        if (_ui_layer >= 3) {
            if (_ui_layer == 5) {
                _ui_layer = 6;
                initMsgTip();
                setMsgTip("保存中..请勿关电源");
                hideMsgTip();

            } else if (_ui_layer == 6) {
                GameWorld.haveLearn = 2;
                ((GameWorld) _game).saveRms();
                if (((GameWorld) _game).savePokPet()) {
                    setMsgTip("保存成功");
                    _ui_layer = 7;
                }
            } else if (_ui_layer == 7) {
                _ui.close("/data/ui/msgtip.ui");
                _ui_layer = 0;
                if (_game.prestate == 14)
                    _game.setState((byte) 14);
                else
                    _game.setState((byte) 0);
                return;
            }
            if (!msgSwitch() && (_game.isKeyDown(4100) || pointPress(0)) && _ui_layer == 3) {
                _ui.curControl.KeyPressed(0);
                setLearnSkill();
            } else if (!msgSwitch() && (_game.isKeyDown(8448) || pointPress(1)) && _ui_layer == 3) {
                _ui.curControl.KeyPressed(1);
                setLearnSkill();
            } else if ((!msgSwitch() && _ui_layer == 3 && (_game.isKeyDown(0x20000) || pointPress(6)))
                    || (_ui_layer == 4 && (_game.isKeyDown(196640) || pointPress(6)))) {
                if (_ui_layer == 3) {
                    _ui_layer = 4;
                    _ui.show("/data/ui/msgwarm.ui", 0x101, this);
                    setMsgWarm("学习了" + CWACommon.STR(CWADataManager.DataBase[1][learnSkill[curIndex]][1]), "点击此处继续");
                } else if (_ui_layer == 4) {
                    ((GamePet) GameWorld.VectorlvUp.elementAt(expIndex)).learnSkill((byte) learnSkill[curIndex]);
                    learnSkill = null;
                    expIndex++;
                    if (expIndex >= GameWorld.VectorlvUp.size()) {
                        expIndex = 0;
                        _ui_layer = 5;

                    } else {
                        initSmsLevelUp();
                    }
                    _ui.close("/data/ui/msgwarm.ui");
                    _ui.close("/data/ui/choiceskill.ui");
                }
            }
        } else if (_game.isKeyDown(196640) || pointPress(6)) {
            initSmsLearnSkill();
            flash = true;
        }
    }

    public void updateSmsLevel() {
        // Waits for the +5 tip, then shows each level-up. Layers 2 and up go to
        // updateSmsLearnSkill, and with no level-ups the state returns to 14.
        if (_ui_layer == 0) {
            if (isCloseItemTips()) {
                _ui_layer = 1;
                if (GameWorld.VectorlvUp.size() <= 0) {
                    _game.setState((byte) 14);
                }
            }
        } else if (_ui_layer == 1) {
            _ui.close("/data/ui/bodyShop.ui");
            initSmsLevelUp();
            flash = true;
        } else {
            updateSmsLearnSkill();
        }
        updateOpenBox();
    }
	
	/*存盘*/
	public void updateSmsSave() {
		// Layer 0 waits for confirm, layer 1 saves each frame until it succeeds, and layer 2
		// closes the tip and the game menu.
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
		// Returns taskIndex on confirm, 1 on back, and -1 otherwise. Keys update _ui_index_1 from
		// the latest list event.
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
	/**
	 * Task-tip counterpart of updateOpenBox, using action 10 and closing action 13. The text shows
	 * once getSprFrame(…, 1, 4) holds.
	 */
	public boolean updateTaskTip() {
		if(isTip < 2) {
			if(_ui.checkUpKey("/data/ui/taskTip.ui")) {
				if(_ui.getSprFrame(_ui.curControl, 1, 4) && _ui.curControl.GetRefFromId(1).GetUiFrontData().UnSelectedIFrame.getSprite().getAction() == 9+1) {
					_ui.curControl.GetRefFromId(2).GetUiFrontData().Content = boxTip;
					if(_ui.curControl.GetRefFromId(2).GetUiFrontData().isEnd()) {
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

	/**
	 * Confirm moves the player to cityPos[curIndex] and reloads through manager state 9 with no
	 * door.
	 */
	public void updateTransmit() {
		if(_game.isKeyDown(4100)) {
			_ui.curControl.KeyPressed(0);
			setTransmit();
		}  else if(_game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
			setTransmit();
		} else if(_game.isKeyDown(196640) || pointPress(6)) {
			GameWorld.getInstance().sceneId = cityPos[curIndex*5+0];
			GameWorld.getInstance().roomId = cityPos[curIndex*5+1];
			GameWorld.getInstance().playerX = cityPos[curIndex*5+2];
			GameWorld.getInstance().playerY = cityPos[curIndex*5+3];
			GameWorld.faceDir = (byte)cityPos[curIndex*5+4];
			GameWorld.getInstance().doorId = -1;
			
			GameManager.getInstance().setState((byte)9);
		} else if(_game.isKeyDown(262144)) {
			_game.setState((byte)8);
			_ui.close("/data/ui/transmit.ui");
		}
	}
	
	/**
	 * Choosing the last option (index wharf[row].length / 9) closes the list. Any other route
	 * sails only when its event slot state is 3, setting the destination and the GameCG direction
	 * before state 29. Leaving replays bq 13 above the collided npc when it shows none.
	 */
	public void updateWharf() {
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
			if(GameWorld.collNpc != -1) {
				if(GameWorld.getInstance().npc[GameWorld.collNpc].getBqType()==0) {
					GameWorld.getInstance().initBq((byte)(23-10), GameWorld.getInstance().npc[GameWorld.collNpc].actorX, GameWorld.getInstance().npc[GameWorld.collNpc].actorY - 40, GameWorld.getInstance().npc[GameWorld.collNpc]);
				}
			}
			}else {
					if(GameWorld.getInstance()._event.eventState[GameWorld.getMapId(wharf[whereWharf][_ui_index_2 * 9+6], wharf[whereWharf][_ui_index_2 * 9+7])] != null){
						// Route 1 of row 0 checks map (1, 0), slot 10, and lands in scene 6, room
						// 0, at (176, 240).
						if(GameWorld.getInstance()._event.eventState[GameWorld.getMapId(wharf[whereWharf][_ui_index_2 * 9+6], wharf[whereWharf][_ui_index_2 * 9+7])][wharf[whereWharf][_ui_index_2 * 9+8]] == 3){
							GameWorld.getInstance().sceneId = wharf[whereWharf][_ui_index_2 * 9];
							GameWorld.getInstance().roomId = wharf[whereWharf][_ui_index_2 * 9+1];
							GameWorld.getInstance().playerX = wharf[whereWharf][_ui_index_2 * 9+2];
							GameWorld.getInstance().playerY = wharf[whereWharf][_ui_index_2 * 9+3];
							GameWorld.faceDir = (byte)(wharf[whereWharf][_ui_index_2 * 9+4]);
							GameWorld.getInstance().doorId = -1;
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
	
	/**
	 * World pet target for a bag item. Confirm runs usePetItem; back returns to the bag.
	 */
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
	
	/**
	 * Map name banner. When the animation reaches frame 4 the name shows (isNeedMapName 1); from
	 * frame 5 it is cleared and the flag reaches 2, which isWorldRun requires.
	 */
	public void updateWorldRun() {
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
	
	/**
	 * Only taps select, and a tap first dismisses an open warning. Row 1 opens the minimap and
	 * keeps the menu open when openMiniMap returns false.
	 */
	public void updateWorldMenu() {
		if(pointPress(6)) {
			if(!isCloseMsgWarm()) {
				closeMsgWarm();
			} else {
				boolean isClose = true;
				switch (_ui_index_2) {
					case 0:
						_game.setState((byte)13);
						break;
					case 1:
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
	
	/**
	 * Confirm equips itemIndex on pet _ui_index_1 and returns to the bag state.
	 */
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
	
	/**
	 * Stone items need a pet of level 50 or more; openPokSpecial decides whether the use succeeds.
	 */
	public void updateWorldPetStone() {
		if(_game.isKeyDown(4100) ) {
			_ui.curControl.KeyPressed(0);
			setCheckPet(_ui_index_1);			
		}  else if(_game.isKeyDown(8448)) {
			_ui.curControl.KeyPressed(1);
			setCheckPet(_ui_index_1);		
		} else if(_game.isKeyDown(196640) || pointPress(6)) {
			if(_ui_layer == 0) {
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
	
	/**
	 * Also pushes the new volume to the world's media control when it exists. Confirm returns to
	 * the system menu, state 13.
	 */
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
	
	/**
	 * Pages 0..2, clamped at both ends, as in updateMenuHelp; back returns to state 13.
	 */
	public void updateWorldHelp() {
		if(_game.isKeyDown(4100) || pointPress(2)) {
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
	 * Uses itemIndex on the target pet in three layers. Layer 0 checks canUseItem and shows its
	 * refusal (layer 1), or consumes one and shows success (layer 1, useItem true, and in battle
	 * the active pet is marked as having acted), or reports none left at layer 2. Confirm at layer
	 * 1 closes the popup. Confirm at layer 2 leaves the pet view to the bag, or in battle
	 * refreshes HP and passes or returns the turn.
	 */
	public void usePetItem() {
		if(_ui_layer == 0) {
			_ui_layer = 1;
			int state = 0;
			if(_game instanceof GameWorld) {
				state = _gameplayer.pokPet[_ui_index_2].canUseItem(itemIndex);
			} else {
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
				if(GameBattle.getInstance().actorPet.equals(((GameBattle)_game).getPokPet(_ui_index_2))) {
					setMyBattleHp(((GameBattle)_game).getBattlePokPet(_ui_index_2));
				}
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
