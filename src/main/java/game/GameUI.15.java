package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWAInputGlobal;
import MIDENIA.cwaEX.CWAImageUtil;
import MIDENIA.cwaEX.CWAScreenChange;

import RENBEVO.RENBEVOCommandListener;
import RENBEVO.CWAUIIFrames;
import RENBEVO.RENBEVOManager;

public class GameUI implements CWAGlobal,CWAInputGlobal,RENBEVOCommandListener{
	private RENBEVOManager _ui = RENBEVOManager.getInstance();
	private CWACommon _game;
	protected boolean flash;
	private GamePlayer _gameplayer;
	public int _ui_index_1;
	
	/**
	 * One input per frame: the else-if chain acts on the first matching key or pointer only, so a
	 * lower branch never runs when a higher one matched.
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
		if(!msgSwitch() && _game.isKeyDown(196640) || pointPress(6))
		{
			// Ownership is checked before usability, so an unowned mount always gets the "not
			// obtained" tip even where it could not be used anyway.
			if (_gameplayer.haveRidePet(_ui_index_1)){
				if (_gameplayer.canRidePet(_ui_index_1)){
					// The panel closes and the state resets only after ridePet succeeds; on either
					// tip the ride panel stays open.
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
		// Runs every frame whatever branch matched, including frames where the panel was just
		// closed.
		updateOpenBox();
		// Set on every frame this panel is updated, whatever input arrived.
		flash = true;
	}

	public void updateMenuHelp(){

			if(_game.isKeyDown(16400) || pointPress(2))
			{
				_ui_index_1--;
				// Clamps to the help pages 0 to 2. A press at either end leaves the index where it
				// is but still calls setMenuHelp.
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
				// The instance returned is discarded; only the call is kept before preVolume is
				// written.
				GameMenu.getInstance();
				// preVolume is copied only on this confirm branch. Volume changes from the two
				// branches above are not copied here until then.
				GameMenu.preVolume= GameManager.getInstance().volume;
				_game.setState((byte) 0);
				_ui.close("/data/ui/help.ui");
		
			}
		
	}

	/**
	 * Advances the intro sequence one step. The usual step hides and releases the previous element
	 * and gives the next one a lazily built frame. The null test keeps a repeated call from
	 * replacing a frame built earlier. An _index with no case, such as 14, does nothing.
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
			// Builds frames for refs 16 and 17 with indices 8 and 10; case 5 hides and releases
			// them.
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
			// Refs 16 and 17 are released here, one per turn, while refs 18 and 19 get indices 8
			// and 11.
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
		// Steps 18 and 19 share this body, so running both only hides ref 30 twice and builds ref
		// 31 once.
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
			// Starts a screen change with step preset to 85 instead of letting init choose it;
			// case 24 presets 255 with a different mode.
			CWAScreenChange.getInstance().init(0xffffff, 2);
			CWAScreenChange.getInstance().step=85;
			break;
		// Steps 21 to 23 clear the last element of each chain: 18, 23, 27 and 31, plus refs 14 and
		// 15, which are only hidden and never released.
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
			// Refs 33 to 37 get indices 0, 8, 5, 7 and 6 in that order. setIndex is not called
			// before setSprite here, unlike the other cases.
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
			// id is passed as the second argument of transparent, not used as a ref id. The array
			// is replaced by the returned one on every call.
			GameManager.getInstance().imgArgb = CWAImageUtil.transparent(GameManager.getInstance().imgArgb, id);
			break;
		case 27:
			// Ref 38 is the first of this chain, so it has no predecessor to hide. For id 40, ref
			// 39 is hidden and released and ref 40 gets index 4.
			if (id>38){
				_ui.curControl.GetRefFromId(id-1).setVisable(false);
				_ui.curControl.GetRefFromId(id-1).Release();
				
			}
			// Here setIndex(4) comes before setSprite, while most cases call setIndex both before
			// and after it; keep that order when changing either call.
			if (_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame == null ){
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame = new CWAUIIFrames();
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.Type = 2;
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setIndex(4);		
				_ui.curControl.GetRefFromId(id).GetUiFrontData().UnSelectedIFrame.setSprite(336,false,(byte)0);
			}
			break;
		case 28:
			// Same chaining as case 27, but starting after ref 43. For id 45, ref 44 is released
			// and ref 45 gets index 1.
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

}
