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

public class GameUI implements CWAGlobal,CWAInputGlobal,RENBEVOCommandListener{
	
	private CWACommon		_game;
	public int				_ui_index_1;
	protected int curIndex;
	protected int startIndex;
	private RENBEVOManager	_ui			= RENBEVOManager.getInstance();
	public byte				shopId		= -1;
	private GamePlayer		_gameplayer;

	
	//购买物品时便捷设置价格
	public void setBuySaleMsg(int itemPrice,int priceSum,int mode,int showType)
	{
		// With showType 3 on entry 17, five times the unit price is shown.
		if(showType==3&&curIndex==17)
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content=""+itemPrice*5;
		else	
			_ui.curControl.GetRefFromId(9).GetUiFrontData().Content=""+itemPrice;
		
		if(_game instanceof GameWorld)
		{
			// In the world, any shopId other than 1, 2 or 3 leaves field 11 unchanged.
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
			
		// Modes other than 0 and 1 leave the frame index as it was.
		if(mode==0)
			_ui.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(84);	
		else if(mode==1)
			_ui.curControl.GetRefFromId(12).GetUiFrontData().UnSelectedIFrame.setIndex(83);	
	}
	
	public void setCheckPet(int index)//设置查看宠界面
	{
		if(_game instanceof GameWorld)//战外
			setCheckPet(_gameplayer.pokPet,index);
		else if(_game instanceof GameBattle)//战内
			setCheckPet(_gameplayer.pokPet,((GameBattle)_game).pokPet[index]);
	}
	public void setCheckPet(GamePet [] pet,int index)
	{
		if(pet[index]==null)//宠物不存在
			return;
		
		// An existing frame is released and reused. Otherwise one is created once, with Type 3 and
		// index 0.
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
		// Description string ids are offset by 365 from the stored value.
		_ui.curControl.GetRefFromId(52).GetUiFrontData().Content=CWACommon.STR(pet[index].getPetData((byte)1)+365);//描述
		// -1 clears the label. A table value of 1 or 2 shows 可进化 and 3 shows 可异化. Any other value
		// leaves the old text.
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
		
		// The frame is built once with sprite 258. Later calls only change its index.
		if(_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame==null)//装备图片
		{
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame=new CWAUIIFrames();
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setIndex(0);
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.Type=2;
			_ui.curControl.GetRefFromId(77).GetUiFrontData().UnSelectedIFrame.setSprite(258, false,(byte)-1);//装备图片
		}
		
		// -1 means no equipment is carried.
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
		
		int loyalty = pet[index].getCurProp((byte) 0);
		// This is the highest star slot index to show. A table value of 3 gives starNum 2, so
		// stars 74, 73 and 72 stay visible.
		int starNum = CWADataManager.getDataBase((byte) 0, (short) pet[index].getPetId(), (byte) 4) - 1;
		
		// Star ids run from 74 down to 70. The first `loyalty` visible stars get action 14 and the
		// rest get action 16. With loyalty 2 and starNum 2, two stars get 14 and one gets 16.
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


	public void setChoiceEquip()//设置选择装备界面
	{
		// Five rows are visible, so more than five entries switches the scroll content type.
		if(_gameplayer.pokAmulet.size()>5)
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(1);
		else
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.SetContentType(0);
		
		((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount=_gameplayer.pokAmulet.size();
		startIndex=((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		curIndex=((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		
		// This clamps the cursor to the last entry. With an empty list the cursor becomes -1,
		// which is why the block below needs size > 0.
		if(curIndex>=_gameplayer.pokAmulet.size())
		{
			curIndex=_gameplayer.pokAmulet.size()-1;
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos=curIndex;
		}
			
		// This scrolls the window up one row whenever the cursor is fewer than 4 rows below the
		// top. Start 3 with cursor 5 becomes start 2, and each call steps once more.
		if(startIndex>0&&curIndex-startIndex<4)
		{
			startIndex--;
			((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos=startIndex;
		}
	 		
		if(_gameplayer.pokAmulet.size()>0)
		{
			// Each amulet entry holds [0] = the DataBase[3] row and [1] = 1 when it is carried.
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
			
			
			// Row i uses icon id 54+i, name id 13+i*5 and status id 14+i*5. Row 2 uses 56, 23 and
			// 24.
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
				// Rows past the end of the list get their icon released and their text cleared.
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
					
					
					// For consumables, entry [1] is the count.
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


	public void setDialog(int index) {
		_ui.curControl.GetRefFromId(14).GetUiFrontData().Content=CWATools.getPageStr(index);
	}


	public void setDuQuest() {
		 startIndex=((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.StartPos;
		 curIndex=((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.CurrentPos;
		 
		 for(int i=0;i<5;i++)
		 {
			// Row i writes ids 12+i*5, 13+i*5 and 14+i*5. Row 1 writes 17, 18 and 19.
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
						// With no main quest reached yet, only row 0 is written, and it is written
						// on every pass of the loop.
						_ui.curControl.GetRefFromId(12).GetUiFrontData().Content="1";//第几章
						_ui.curControl.GetRefFromId(13).GetUiFrontData().Content=GameEvent.mainQuestStr[0];//标题
						_ui.curControl.GetRefFromId(14).GetUiFrontData().Content="";//状态
					}
					break;
				case 1:
					if(startIndex+i<GameEvent.branchQuestIndex)
					{
						_ui.curControl.GetRefFromId(10+2+i*5).GetUiFrontData().Content=""+(startIndex+i+1);//第几章
						// taskNum[k][0] picks the title and taskNum[k][1] == 3 marks the quest
						// done.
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
				// The first half of mainQuestStr holds the row titles. The text for the cursor is
				// read from the second half at length/2 + cursor.
				_ui.curControl.GetRefFromId(36).GetUiFrontData().Content=GameEvent.mainQuestStr[GameEvent.mainQuestStr.length/2+curIndex];//标题
				break;
			case 1:
				// Branch text is only written once at least one branch quest exists.
				if(GameEvent.branchQuestIndex>=1)
				{
					int tem = GameEvent.taskNum[curIndex][0];
					_ui.curControl.GetRefFromId(36).GetUiFrontData().Content=GameEvent.branchQuestStr[GameEvent.branchQuestStr.length/2+tem];//标题
				}
				break;
		}
		// The guard avoids a division by zero when the list is empty. Cursor 2 of 6 gives Y =
		// 120+120/6 = 140.
		if(((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount>0)
		     _ui.curControl.GetRefFromId(40).SetY(120+curIndex*60/((RENBEVOContainer)_ui.curControl.GetRefFromId(0)).UpDownManager.TotalCount, _ui.curControl.GetRoot());	
	}
	
}
