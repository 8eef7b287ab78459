package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.RENBEVOManager;

import java.util.Vector;

public class GameUI implements CWAGlobal, CWAInputGlobal, RENBEVOCommandListener{

	
	private static GameUI _instance;

	/**
	 * Entries are groups of five shorts, seven groups in all.
	 */
	static short cityPos[] = { 1, 0, 196, 208, 0, 2, 1, 196, 208, 0, 3, 3, 196, 208, 0, 4, 5, 320, 352, 0, 5, 3, 320, 196, 0, 7, 2, 288, 112, 0, 8, 0, 160, 144, 0 };
	
	static final short EGG_PRICE = 5000;
	

	private RENBEVOManager _ui = RENBEVOManager.getInstance();
	private CWACommon _game;
	
	static final int START_INDEX=0x86;
	static final int SPR_ID_1=0x100+1;
	static final int SPR_ID_2=0x100+0x28;
	static final int SPR_ID_4=0x100+0x43;
	static final int SPR_ID_5=0x100+0x45;
	static final int SPR_ID_6=0x100+2;	
	static final int SPR_ID_7=0x100+0x50;
	
	
	public int _ui_index_0;
	public int _ui_index_1;
	public int _ui_index_2;
	public int _ui_index_3;
	public int _ui_index_4;
	
	protected String boxTip="";//对话信息缓冲
	
	
	int x;
	int y;
	protected byte isNeedMapName=0;
	
	protected int count;
	protected int curIndex;
	protected int itemIndex;
	protected int startIndex;
	protected byte skillIndex;
	protected int expIndex;
	protected int[] learnSkill;
	protected byte mapTaskRide;
	protected boolean flash;


	int [] pointPressInfo=new int[]{-1,-1,-1,-1};
	
	public byte shopId = -1;
	
	public short [] mapRoad;
	public int _tui_index_1;
	
	public GameUI()
	{
		mapRoad = new short[]{ 9, 0, 192, 448, 9, 1, 184, 336, 9, 2, 248, 336, 9, 3, 104, 240, 9, 4, 
				184, 336, 9, 5, 96, 336, 9, 6, 184, 336, 9, 7, 192, 336 };
		
		if (_gameplayer == null) {
			_gameplayer = GamePlayer.getInstance();
		}
}

	
	public static GameUI getInstance()
	{
		if (_instance == null)
		{
			_instance = new GameUI();
		}
		return _instance;
	}
	
	
	private GamePlayer _gameplayer;
	   
	/**
	 * Recomputes both percentages from baneStep on every call, so the counters are zeroed first
	 * rather than accumulated. Integer division truncates: with allStep 3 and baneStep 3, 200 / 3
	 * * 3 gives 198, not 200.
	 */
	public void BattleBaneChange(GamePet pok, GamePet npc, GamePet user, int baneStep, int allStep)
	{
		baneCount2 = 0;
		baneCount1 = 0;
		// When isBane returns 0, control 59 rises toward 300% and control 58 falls toward 60%.
		// When it returns 1, the two are swapped. Any other result shows 100% on both.
		if (pok.isBane(npc) == 0)// 攻
		{
			baneCount1 += ((200 / allStep) * baneStep);
			if (baneCount1 == allStep && baneCount1 != 200)
			{
				baneCount1 = 200;
			}
			_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = (new StringBuilder(String
					.valueOf(baneCount1 + 100)).append("%")).toString();

			baneCount2 += ((40 / allStep) * baneStep);
			if (baneCount2 == allStep && baneCount2 != 40)
			{
				baneCount2 = 40;
			}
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
			_ui.curControl.GetRefFromId(59).GetUiFrontData().Content = "100%";
			_ui.curControl.GetRefFromId(58).GetUiFrontData().Content = "100%";
		}
	}
	
	
	
	Vector itemVector = new Vector();
	
	
	/**
	 * The vector holds at most one item: the previous one is removed before adding. buyGold always
	 * reads element 0, so this must be called before a purchase.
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


	public void battleLose()
	{
		byte index = -1;
		// index is set only in scene 9 with a non-zero room, and it then picks the return point
		// from mapRoad.
		if (GameWorld.getInstance().sceneId == 9 && GameWorld.getInstance().roomId != 0)
		{
			index = (byte) GameWorld.getInstance().roomId;
		}
		if (index != -1)
		{
			if (GameWorld.getInstance().roomId == 0)
			{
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
			GameWorld.collNpc = -1;
			// Each pet gets 1 HP back so that the party can continue after the loss.
			for (int j = 0; j < _gameplayer.pokPetSize; j++)
			{
				_gameplayer.pokPet[j].addHp(1);
				_gameplayer.pokPet[j].setPreHp(1);
				_gameplayer.pokPet[j].start();
			}
			// mapRoad holds four shorts per room: scene, room, x, y. For room 3, entries 12 to 15
			// give scene 9, room 3, position (104, 240).
			GameWorld.getInstance().sceneId = mapRoad[index * 4];
			GameWorld.getInstance().roomId = mapRoad[index * 4 + 1];
			GamePlayer.getInstance().setPosition(mapRoad[index * 4 + 2], mapRoad[index * 4 + 3]);
			GamePlayer.getInstance().shadowActor.setPosition(mapRoad[index * 4 + 2], mapRoad[index * 4 + 3]);
			GamePlayer.getInstance().setActorDir((byte) 2);

			GameManager.getInstance().setState( (byte) 10);
		}
		else
		{
			// Outside those rooms, a successful loadRms reloads the world (state 9). If loading
			// fails, the state is set to 7.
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
	
	public void boxItemTips(String str)
	{
		_ui.show("/data/ui/openbox.ui", SPR_ID_1, this);
		setMsgBox(str);
	}
	

	public void boxItemTips(String str, int pramIndex)
	{
		_ui.show("/data/ui/openbox.ui", SPR_ID_1, this);
		setMsgBox(new StringBuilder(String.valueOf(str)).append(" x ").append(pramIndex).toString());
	}
	
	public void boxKeyTips()
	{
		_ui.show("/data/ui/openbox.ui", SPR_ID_1, this);
		setMsgBox("没有钥匙,可到材料商店购买");
	}
	
	public void boxTips()
	{
		_ui.show("/data/ui/openbox.ui", SPR_ID_1, this);
		setMsgBox("道具已满");
	}
	
	
	
	/**
	 * 结算金钱使用
	 */
	protected int _ui_layer;
	/**
	 * _ui_layer is a small state machine. 0 handles the buy attempt, 1 follows a success message
	 * and 2 follows a failure or end message. Each later tap moves it back to 0.
	 */
	public void buyGold()
	{
		switch (_game.prestate)
		{
		case 2:
		case 11:
		case 26:
			// Slot 3 of the item picks the currency: 0 means gold, any other value means badges.
			// Slot 4 is the amount passed to addGold or addBadge. Slots 0 and 2 index
			// CWADataManager.DataBase for the name.
			int[] temItem = (int[]) (itemVector.elementAt(0));
			switch( _ui_layer )
			{
			case 0:
				if ( _gameplayer.canBuy(temItem[2], temItem[4], temItem[0]))
				{
					_gameplayer.addItem( curIndex,_ui_index_2, (byte) temItem[1]);
					if ( temItem[3] == 0)
					{
						_gameplayer.addGold( temItem[4]);
					}
					else
					{
						_gameplayer.addBadge( temItem[4]);
					}
					this.closeSmsTip();
			    	
					_ui_index_2=1;	
					_ui_layer=1;
					_ui.show( "/data/ui/msgwarm.ui", SPR_ID_1, this);
					setMsgWarm("已成功购买#2" + CWACommon.STR( CWADataManager.DataBase[ temItem[0]][temItem[2]][0]), "点击此处继续");
				}
				else
				{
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
		case 24:
			// This costs 10000 gold and resets every pet's HP. If the player lacks the gold,
			// nothing happens and the state stays unchanged.
			if( _gameplayer.canSubGold( 10000 ) )
			{
				_gameplayer.addGold( -10000 );
				for(int i=0;i<_gameplayer.pokPetSize;i++)
				{
					_gameplayer.pokPet[i].resetPet();
					_gameplayer.pokPet[i].setPreHp(_gameplayer.pokPet[i].getCurProp( (byte)1));	
				}
				GameBattle.getInstance().initActorPet();
				_game.setState( (byte) 0 );
				this.closeSmsInfo();
				
			}
			break;
		case 30:
			switch(_ui_layer)
			{
				case 0:
					if( _gameplayer.canSubGold( EGG_PRICE ) )
					{
							// Only one egg can be held, so the gold is checked first and the egg
							// afterwards. No gold is taken when an egg is already owned.
							if(_gameplayer.isUserPokSpecial(0)==true)
							{

								this.initMsgWarm();
								setMsgWarm("已有宠物蛋,无需购买", "点击此处继续");
								 _ui_layer=2;
								
								
							}
							else
							{
							
								_gameplayer.addGold( -EGG_PRICE );
								_gameplayer.openPokSpecial(0, -1);
								this.initMsgWarm();
								setMsgWarm("已成功购买#2宠物蛋", "点击此处继续");
								_ui_layer=2;
							
							}
					}
					else
					{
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
	
	public void clearBattle()
	{
		_ui_index_0=0;
		learnSkill=null;
		_ui.close("/data/ui/battle.ui");
	}

	
	public void clearPointPressInfo(){
		  // taskIndex must be read before the array is replaced, because the reset wipes slot 1.
		  taskIndex = pointPressInfo[1];  //取得taskId
		  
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
	 * index must be 0 to 2, matching the entries of optionUi.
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
		if (_ui.checkUpKey("/data/ui/taskTip.ui"))
		{
			_ui.close("/data/ui/taskTip.ui");
		}
	}
	



	public void closeWorldRun()
	{
		
		
		if (_ui.isContain("/data/ui/world.ui"))
		{
			
			
			
			_ui.getControl("/data/ui/world.ui").GetRefFromId(1).setVisable( false);

			// Controls 6 to 8 are hidden along with control 1. This is done only when world.ui is
			// loaded.
			for (int i = 6; i <= 8; i++)
			{
				_ui.getControl("/data/ui/world.ui").GetRefFromId(i).setVisable( false);
			}
		}
	}
		
	
	
	int[] eventInfo;
	
	protected byte isTip=0;

	private String[] optionUi = { "/data/ui/option.ui", "/data/ui/answer.ui", "/data/ui/wharf1.ui" };

	int enemyNum=0;
    int petNum=0;
    
	String[] smsCheckStr = { "获得2000金币", "获得5个封印球", "获得5个夹心饼", "获得2个生命石", "获得2个徽章" };


    public int levelCount;
	   int expCount;
	   boolean useItem ;
	   /**
	    * Four groups of four values, one group per slot.
	    */
	   private int [] bagPoint = new int[]{216, 76, 48, 38,270, 76, 48, 38,325, 76, 48, 38,380, 76, 48, 38};
	   int baneCount1 = 0;
	   int baneCount2 = 0;
	   public int hpCount =0;
	   public int flashCount = 0;
	   public int bufIndex=0;
	   
	   
	   private int dbType=0;
	   private byte pokType=0;
	   
	static String [] cityName={"水木村","碧水城","原木城","粘土城","黑石城","天 空","远 古"};
	public short [][] wharfS={{621,622},{623,624},{625,626},{627,628},
			{629,630,631,632}};
	 private final byte PAR_NUM=9;
	 
	 public short [][] wharf={
		 {5,2,   176,240,   2,2,  5,6,   1,6,   0,    176,240, 2,0,  1,0,10},
		 {4,0,   112,192,   2,2,  3,6,   3,6,   0,    176,240, 2,2,  1,0,10},
		 {3,6,   288,224,   3,0,  3,6,   3,6,   0,    176,240, 2,2,  1,0,10},
		 {1,5,   272,128,   3,0,  5,6,   1,6,   0,    176,240, 2,0,  1,0,10},
		 {1,5,   272,128,   3,2,  0,0,0,   3,6,   288,224,   3,0,  0,0,0,0,   4,0,   112,192,   2,0,  0,0,0,0,   5,2,   176,240,   2,2,  0,0,0}

	 };
	 private byte whereWharf;
	String[] exChange={"领 奖","进 化","异 化","材 料","离 开"};
	
 
	int taskIndex=0;
	
	
	int temp_index=0;



	private byte wharfType;
	
}
