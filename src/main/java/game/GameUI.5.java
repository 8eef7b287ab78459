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

/**
 * Drives the game's screens through the shared RENBEVOManager and passes itself as the command
 * listener on every show call.
 */
public class GameUI implements CWAGlobal,CWAInputGlobal,RENBEVOCommandListener{
	private RENBEVOManager _ui = RENBEVOManager.getInstance();
	private CWACommon _game;
	//背包选中工具索引
    public int _ui_index_1;
    //背包物品的显示索引
  	protected int startIndex;
  	protected int curIndex;
    //界面操作的阶段
  	protected int _ui_layer;
	//界面需要刷新的标记
	protected boolean flash;
	//判断是否播放进入地名
	protected byte isNeedMapName;
	/*
	 * 人物点击定义
	 * 0 是否点击 1 点击的位置 2重复点击的上位置  3 持续点击的位置
	 */
	int[] pointPressInfo = {-1,-1,-1,-1};
	//界面判断宠物的索引
	public int _ui_index_2;
	private GamePlayer _gameplayer;
	
	public void initWorldHelp(){
        _ui.show("/data/ui/help1.ui", 257, this);
        _ui.close("/data/ui/gamesystem.ui");
  		_ui_index_1 = 0;
        _ui.curControl.GetRefFromId(6).setVisable(true);
		_ui.curControl.GetRefFromId(7).setVisable(false);
		setMenuHelp();
    }
	
	public void initWorldMenu(){
    	_ui_index_2 = 0;
    	// The world screen is closed before the menu is shown over it.
    	closeWorldRun();		
    	_ui.show("/data/ui/worldMenu.ui", 257, this);
	}
	//打开地图界面
    public void initWorldRun() {		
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
		// Counts as running only once isNeedMapName has reached 2, the world screen is up and the
		// id 2 sprite is on its end frame. initWorldRun resets the flag to 0.
		return (isNeedMapName ==2 && _ui.checkUpKey("/data/ui/world.ui")&&
				 _ui.curControl.GetRefFromId(2).GetUiFrontData().UnSelectedIFrame.getSprite().isEndFrame());
	}
	public boolean iscloseMsgTip(){
		return !_ui.checkUpKey("/data/ui/msgtip.ui");
	}
	public boolean msgSwitch(){
		return (_ui.checkUpKey("/data/ui/openbox.ui")||_ui.checkUpKey("/data/ui/taskTip.ui"));
	}
	
    public boolean pointPress(int index){
    	// A press counts only once: a true result clears the held-point record and keyPress, so
    	// the same touch cannot fire again on the next check.
    	if(pointPressInfo[3]!=-1&&_game.keyPress&&pointPressInfo[3]==index){
    		clearPointPressInfo();
    		_game.keyPress = false;
    		return true;  		
    	}
    	return false;
    }
    //返回被点击区域的序号，没有则为-1
	public int reBagPoint(int[] range){
		// range holds four ints per area, so area i uses range[i*4] to range[i*4+3]; leftover ints
		// short of a full group are ignored. The first matching area wins, and -1 means no hit.
		for(int i=0;i<range.length/4;i++){
			if(_game.isPointerDown(range[i*4],range[i*4+1],range[i*4+2],range[i*4+3])){
				return i;
			}
		}
		return -1;
	}
	    
    public void recover(){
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
		setBagItem(1);		
	}
    public void resetCheckPet(int index){
    	resetCheckPet(_gameplayer.pokPet,index);
    }

    public void resetCheckPet(GamePet[] pet,int index){
    	_ui.show("/data/ui/petstate.ui", 257, this);
    	setCheckPet(index);
		_ui_layer = 0;
		//判断自己的界面
		if(_game instanceof GameWorld){
			// Six slots; slot i writes its hp bar to id i*6+16 and its exp bar to id i*6+17, and
			// an empty slot shows 0.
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
			if(_game.prestate == 16)
				_ui.curControl.GetRefFromId(64).GetUiFrontData().Content = "寄存";
			_ui.curControl.GetRefFromId(75).setVisable(false);
			_ui.curControl.GetRefFromId(76).setVisable(false);
		}
		else if(_game instanceof GameBattle){
			for(int i=0;i<6;i++){
				// In battle, slot i reads its pet through GameBattle.pokPet[i]. The length test
				// comes first, so slots past that array show 0 instead of indexing past it.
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
  		// This runs as a step machine and is called repeatedly. _ui_layer goes 0 to 3, and the
  		// method returns true only at 3. _ui_layer must be 0 before the first call, and
  		// resetCheckPet also sets it to 0.
  		if(_ui_layer == 0){
  			_ui_layer = 1;
  			//显示界面
  			initMsgTip();
  			setMsgTip("保存中..请勿关电源");
  			hideMsgTip();
  		}else if(_ui_layer == 1){
  			//判断是否发信息成功
  			if(_game.sendSucess()){
  				// While a save call returns false, _ui_layer stays 1, so the same save is tried
  				// again on the next call.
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
		int totalSize = _gameplayer.pokBall.size()+_gameplayer.pokConsumable.size();
		Log.e("devuser", "_gameplayer.pokBall.size()"+_gameplayer.pokBall.size());
		
		Log.e("devuser", "_gameplayer.pokConsumable.size()"+_gameplayer.pokConsumable.size());
		// With more than the three visible rows, the container switches to content type 1; with
		// three or fewer it uses 0.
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
        // Only three rows are drawn. Row i uses id 5*i+18 for the icon, 5*i+19 for the name and
        // 5*i+20 for the count. Rows past the end are skipped and keep their earlier contents.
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
	    	// Icon frames are created only when missing, so they are built once and later
	    	// refreshes just change their index.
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
        if(totalSize>0){
    		// curIndex must lie within balls plus consumables, or elementAt throws.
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
        	// Multiplying before dividing keeps the offset from truncating to 0. With curIndex 2
        	// of 6 the bar sits at 135+228/6 = 173. The check above prevents division by zero.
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
	    	// Rows past the end of the list have their icon released and their text cleared, so no
	    	// stale amulet is shown.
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
	    	// An item[1] of 1 marks the amulet as carried.
	    	if(item[1]==1){
	    		_ui.curControl.GetRefFromId(5*i+61).GetUiFrontData().Content = "已携带";
	    	}
	    	else{	    		
				_ui.curControl.GetRefFromId(5*i+61).GetUiFrontData().Content = "";
	    	}
	    }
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
	
	public void setBagItem(int level){
		switch(_ui_index_1){
        case 0:
        	// Any exception from setBagBuy is discarded, so flash below is still set.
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
			// Returning here skips flash = true, which happens whenever curIndex is negative or
			// the special list is empty.
			if(curIndex<0||_gameplayer.pokSpecial.size()<=0){
				return;
			}
			item = (int[])_gameplayer.pokSpecial.elementAt(curIndex);
			_ui.curControl.GetRefFromId(164).setVisable(false);
			_ui.curControl.GetRefFromId(165).setVisable(false);
	  		// item[0] chooses the action button. Codes 1 to 4 hide it, 5, 6 and 10 show 打开, and 7
	  		// to 9 show 使用. Any other code leaves the button as it was.
	  		switch(item[0]){
	  		case 0:
	  			if(_gameplayer.isUserPokSpecial(item[0])){
	  				_ui.curControl.GetRefFromId(7).setVisable(true);
			        _ui.curControl.GetRefFromId(7).GetUiFrontData().Content = "孵化";
			        _ui.curControl.GetRefFromId(164).setVisable(true);
					_ui.curControl.GetRefFromId(165).setVisable(true);
					// The hatch target is 10 when hatchPetNum is 0 and 30 otherwise. With eggExp 5
					// and target 10, the bar is #P50 and the text is 5/10. Integer division
					// truncates the percentage.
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
	
}
