/*
 * Runs the game's top-level screen state machine. setState saves the old state in _preState, does
 * exit work for it and then entry work for the new one, while update and render switch on the
 * current state every frame. The menu, world, battle and console screens are held in game_2, and
 * states 8, 11, 13 and 20 pass update and render to it. Loading states call loading() to start a
 * timer that requests a repaint every 200 ms and to trigger a one-time init, then call loadover()
 * to stop the timer and end the cycle. loadCount drives the progress bar, and pause and resume go
 * through _preState.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWAImageARGB;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwabase2d.CWADataManager;
import MIDENIA.cwabase2d.CWAImageManager;
import MIDENIA.cwabase2d.CWAMap;
import MIDENIA.cwabase2d.CWASpDataManager;

import RENBEVO.RENBEVOManager;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameManager extends CWACommon implements CWAGlobal {
    /**
     * Full progress value, equal to the 548-pixel width of the bar's inner track, so a full count
     * exactly fills it.
     */
    private static final int loadMax = 548;
    private static GameManager _mgr = null;
    public static int loadCount = 0;
    /**
     * Step added to loadCount on each loadingRender call. Starting from 0, the count reaches 520
     * after 13 frames, and on the 14th it goes to 560 and is clamped to 548.
     */
    public static int loadAdd =40;
    public static byte loadState = 0;//加载状态0待机,1加载中,2加载结束
    private static TimerTask _task = null;
    private static Timer _timer = null;
    public static int curCanCount=0;
    /**
     * Frame counter for the timed logo states 15 and 16; every setState call resets it to 0.
     */
    private int _GMCount;
    private byte _gameState,_preState;
    /**
     * The active sub-screen (menu, world, battle or console) that states 8, 11, 13 and 20 pass
     * update and render to. States 7, 9, 10, 12, 19, 22 and 23 replace it.
     */
    public CWACommon game_2;
    private Image _img;
    public static GameManager getInstance(){
        if(_mgr == null){
            _mgr = new GameManager();
        }
        return _mgr;
    }
    /**
     * Tips drawn under the progress bar; setState picks one at random each time state 9 is
     * entered.
     */
    private String[] tipStr={"火系克木系","木系克土系","土系克水系","水系克火系",
    		"鬼系克风系","风系克电系","电系克鬼系"};
    private GameCG gameCg;
    /**
     * Millisecond timestamps from System.currentTimeMillis. In this class only startGTime, curTime
     * and curGTime are written.
     */
    public long  begainTime = 0;
    public long  curTime = 0;
    public long  endTime = 0;
    public long  totalGTime = 0;
    public long  curGTime = 0;
    public long  startGTime = 0;//游戏开始时间
    public GameManager()
    {
    	// Taken here so that init() and the state-23 handlers can use the cutscene without looking
    	// it up again.
    	gameCg = GameCG.getInstance();
    }

    public byte getPreState(){return _preState;}
    public byte getState(){return _gameState;}

    /**
     * Called from state 3 on the frame loading() fires. It sets up the UI singletons, the image
     * and sprite-data managers, the cutscene, the ARGB overlay used by state 21 and the logo in
     * _img, then prepares and reads the world's record store. Always returns true.
     */
    public boolean init() {
        _gui = GameUI.getInstance();
        _ui = RENBEVOManager.getInstance();
        _gui.setGame(this);
        CWAImageManager.init(50000);
        CWASpDataManager.init(1000);
        CWADataManager.init();
        setBackColor(0);
        getFontSmall();
        gameCg.init();
        Image imgTemp =null;
        // The pixels of img_22 are copied into an ARGB buffer so that state 21 can draw it with
        // drawRGB and alpha blending.
        imgTemp = CWATools.createImage("/data/img/","img_22");
        int[] rgbBuf = CWATools.getPixels(imgTemp);
        imgArgb = new CWAImageARGB();
  	  	imgArgb.init(rgbBuf, imgTemp.getWidth(), imgTemp.getHeight());
        _img = null;
        _img = CWATools.loadNormalImg("/data/logo/","qq");
        GameWorld.getInstance().initRms();
        GameWorld.getInstance().loadRms();
        return true;
    }
    public boolean loading(){
        boolean b = false;
        // Returns true once per loading cycle, so callers run their init exactly once. loadState
        // and loadCount go back to 0 only when leaving states 7, 9, 12, 22 or 23 for a state other
        // than 2.
        if(loadState != 2 && (_timer == null || _task == null)){
            _timer = new Timer();
            _task = new LoadingTask();
            // The first repaint comes after 10 ms and then one every 200 ms, from the timer's own
            // thread, so repaints keep being requested while the caller's init runs.
            _timer.schedule(_task, 10, 200);
            System.gc();
            // State 1 lets the next loadover() call finish the cycle at once.
            loadState = 1;
            b = true;
        }
        return b;
    }
    /**
     * Draws the state-9 loading frame and adds loadAdd to loadCount on each call, so the bar grows
     * with repaints, not with real load progress.
     */
    public void loadingRender(Graphics g){
    	if(GamePlayer.stepSand){
    		g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            // The animation phase is (loadCount/loadAdd)%4. For example, loadCount 120 gives phase
            // 3, which reuses action 1, while phases 0 to 2 map to actions 0 to 2; the direction
            // always takes the raw phase.
            if((loadCount/loadAdd)%4 == 3){
    			GamePlayer.getInstance().setAction((byte)1, (byte)-1, false);
    		}else{
    			GamePlayer.getInstance().setAction((byte)((loadCount/loadAdd)%4), (byte)-1, false);
    		}
    		GamePlayer.getInstance().setActorDir((byte)((loadCount/loadAdd)%4));
            // Subtracting loadCount raises the sprite by one pixel per count, so it climbs 40
            // pixels per frame until the count stops at 548.
            GamePlayer.getInstance().drawSprite(g, CWAMap.getInstance().leftTopX, CWAMap.getInstance().leftTopY-loadCount);
    	}else{
    		g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
    	}
        
        // Add first, then clamp, so the last step lands exactly on 548 and the fill never overruns
        // its track.
        if(loadCount < loadMax){
            loadCount += loadAdd;
        }
        if(loadCount > loadMax){
            loadCount = loadMax;
        }
        if(!GamePlayer.stepSand){
        	g.setColor(0x000000);
            // A black 550×5 frame at x 45 holds a 548×3 track at x 46, filled loadCount pixels
            // wide; the tip is drawn 80 pixels above the bottom.
            g.fillRect(45, getHeight()-48, 550, 5);
            g.setColor(0x783322);
            g.fillRect(46, getHeight()-47, 548, 3);
            g.setColor(0xfeee84);
            g.fillRect(46, getHeight()-47, loadCount, 3);
            g.setColor(0xffffff);
            g.drawString(tip,getWidth()>>1, getHeight()-80, Graphics.HCENTER | Graphics.TOP);
        }
        
    }
    /**
     * Returns true when loading is over. In state 1 it forces a full bar, cancels the repaint
     * timer and sets state 2, so loading() cannot restart until setState clears loadState.
     * Otherwise it reports whether loadCount equals loadMax, which entering states 3, 12, 22 and
     * 23 sets directly.
     */
    public boolean loadover(){
        boolean b = true;
        if(loadState == 1){
            loadCount = loadMax;
            if(_task != null){
                _task.cancel();
                _task = null;
            }
            if(_timer != null){
                _timer.cancel();
                _timer = null;
            }
            loadState = 2;
        }else{
            if(loadCount != loadMax){
                b = false;
            }
        }
        return b;
    }
    /**
     * Maps the listener flag to start() or stop().
     */
    public void onListen(boolean b){
        if(b){
            start();
        }else{
            stop();
        }
    }
    public void pause(){
        // Ignored while already paused, so _preState keeps the state that resume() returns to
        // instead of becoming 2.
        if(_gameState != 2){
            if(GameWorld.getInstance().cMediaControl != null){
            	GameWorld.getInstance().cMediaControl.soundHideNoify();
            }
        	setState((byte)2);
            clearKey();
        }
    }
    public void reduceVolume(){
    	volume--;
    	if(volume < 0){
    		volume = 0;
    	}
    }
    /**
     * Releases the current sub-screen and clears game_2. States 7, 9, 10, 22 and 23 call it before
     * installing a new one.
     */
    public void release() {
        if(game_2 != null){
            game_2.release();
            game_2 = null;
        }
    }
    /**
     * addVolume stops at 3 and reduceVolume at 0, keeping those two within 0 to 3; setVolume
     * stores any value cast to a byte.
     */
    public byte volume = 0;
    public void addVolume(){
        volume++;
        if(volume>3){
            volume =3;
        }
    }
    /**
     * Draws only while listening. States with no case, such as 1, 7, 10, 19 and 22, leave the
     * frame undrawn.
     */
    public void render(Graphics g) {
        if(onListen){
        	g.setFont(getFontSmall());
            switch (_gameState) {
                case 2:
                    g.setColor(0x000000);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(0xffffff);
                    g.drawString("游戏暂停", getWidth()>>1, getHalfHeight(), Graphics.HCENTER | Graphics.BOTTOM);
                    // The label sits over the bottom-right 50×50 square that update() accepts as a
                    // touch to resume.
                    g.drawString("返回", getWidth()-2, getHeight()-2, Graphics.BOTTOM | Graphics.RIGHT);
                    break;
                case 3:
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    CWAScreenChange.getInstance().render(g);
                    break;
                case 4:
                    g.setColor(0x000000);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(0xffffff);
                    g.drawString("是否退出游戏？", getWidth()>>1, 144, Graphics.HCENTER | Graphics.TOP);
                    // The left label matches the bottom-left square that stops the game, and the
                    // right label the square that returns to the menu.
                    g.drawString(STR(4), 2, getHeight()-2, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawString(STR(5), getWidth()-2, getHeight()-2, Graphics.BOTTOM | Graphics.RIGHT);
                    break;
                case 6:
                    // Startup prompt reached from state 3 or 16; update() sets volume 1 for the
                    // left choice and 0 for the right.
                    g.setColor(0x000000);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setFont(getFontSmall());
                    g.setColor(0xffffff);
                    g.drawString(STR(8), getWidth()>>1, 144, Graphics.HCENTER | Graphics.TOP);
                    g.drawString(STR(4), 2, getHeight()-2, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawString(STR(5), getWidth()-2, getHeight()-2, Graphics.BOTTOM | Graphics.RIGHT);
                    g.setColor(0xFF6C00);
                    g.drawString(STR(9),getWidth()>>1, 166, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 8:
                case 11:
                case 13:
                case 20:
                    if(game_2 != null){game_2.render(g);}
                    break;
                case 9:
                	loadingRender(g);
                    break;
                case 12:
                	// The battle background stays under the transition, which is drawn only once
                	// loadover() reports done.
                	g.drawImage(GameBattle.getInstance().battleBackGround,0,0,Graphics.TOP | Graphics.LEFT);
                	if(loadover()){
                        CWAScreenChange.getInstance().render(g);
                        GamePlayer.stepSand = false;
                    }
                	break;
                case 15:
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    g.setColor(0xffffff);
                    g.setFont(getFontSmall());
                    // Logo centred on a white screen.
                    g.drawImage(_img, getHalfWidth(), getHalfHeight(), Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 16:
                    g.setColor(getBackColor());
                    g.fillRect(0, 0, getWidth(), getHeight());
                    if(_img != null){
                        g.drawImage(_img, (getWidth()-_img.getWidth())/2, (getHeight()-_img.getHeight())/2, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                case 21:
                	g.drawImage(_img, 0, 0, Graphics.TOP | Graphics.LEFT);
                	// Tiles the ARGB overlay every 10 pixels over _img with alpha. For example, a
                	// 240-wide screen gets 24 copies, at x 0 to 230.
                	for(int i=0;i<getWidth()/10;i++)
                	g.drawRGB(imgArgb.argb, 0, imgArgb.w, i*10+0, 0, imgArgb.w , imgArgb.h, true);
                    CWAScreenChange.getInstance().render(g);
                	// The hint appears only when the bottom-strip touch in update() is active.
                	if(GameMenu.isHaveSms){
                        g.setColor(0xffffff);
                        g.drawString("触摸此处跳过",getWidth()>>1,getHeight()-30, Graphics.HCENTER | Graphics.TOP);
                        
                    }
                	break;
                case 23:
                	gameCg.update();
                    gameCg.render(g);
                	CWAScreenChange.getInstance().render(g);
                	break;	
            }
        }
    }
    CWAImageARGB imgArgb=null;
    String tip = "";
    /**
     * Returns to the state saved when pausing; setState then records 2 as the new _preState.
     */
    public void resume(){
        if(GameWorld.getInstance().cMediaControl != null){
        	GameWorld.getInstance().cMediaControl.soundShowNotify();
        }
    	setState(_preState);
        clearKey();
    }
    public void setPreState(byte state){_preState = state;}
    public void setState(byte state) {
        // Values of 24 and above are ignored, leaving the state and _GMCount unchanged.
        if(state < 24){
            _preState = _gameState;
            // leaving the old state
            switch (_gameState) {
                case 3:
                	CWAScreenChange.getInstance().screenType = -1;
                    break;
                case 7:
                case 9:
                case 12:
                case 22:
                case 23:
                	// Keeping loadState and loadCount across a pause lets resume continue the same
                	// cycle. Any other exit clears them so the next loading state can start a new
                	// timer.
                	if(state != 2){
                		loadState = 0;
                		loadCount = 0;
                	}
                    break;
            }
            _gameState = state;
            // entering the new state
            switch(_gameState){
                // Entering the pause also pauses the world's player if one exists.
                case 2:
                    if(GameWorld.getInstance().gameplayer != null){
                        GameWorld.getInstance().gameplayer.gamePause();
                    }
                    break;
                case 3:
                	// A full loadCount makes later loadover() calls succeed once loadState is 2.
                	// The transition started here is what update() waits on through isScreenOver.
                	loadCount = loadMax;
                	CWAScreenChange.getInstance().init(0, 19);
                	break;
                case 9:
                	// A new tip is picked on every entry, including a resume from the pause.
                	tip = tipStr[CWATools.getRandom(tipStr.length)];
                	break;
                case 11:
                	GameWorld.getInstance()._gui.flash = true;
                	break;
                case 12:
                case 22:
                     // States 12 and 22 skip the bar animation because loadCount starts full.
                     loadCount = loadMax;
                     break;
                case 21:
                	 CWAScreenChange.getInstance().init(0, 18);
                	 CWAScreenChange.getInstance().setMenuCartoon();
                     break;
                case 23:
                	loadCount = loadMax;
                	// A return from the pause leaves the cutscene where it was instead of
                	// restarting it at step 1.
                	if(_preState != 2){
                		gameCg.setState((byte)1);
                	}
                	break;	
            }
            _GMCount = 0;
        }
    }
    public void setVolume(int i){
        volume = (byte) i;
    }
    /**
     * Stamps the session start time and enters the startup-loading state 3 before turning
     * listening on.
     */
    public void start() {
    	startGTime=System.currentTimeMillis();
        setState((byte)3);
        super.onListen(true);
    }
    public void stop() {

        // State 1 has no update or render case, so nothing happens until start() runs again.
        setState((byte)1);
        super.onListen(false);
    }
    /**
     * Reads keys once per frame, then advances the current state. States 7, 10 and 19 finish in a
     * single frame by switching to another state.
     */
    public void update() {
        if(onListen){
        	getKey();
            switch (_gameState) {
                case 2:
                	// Key 262144 or a touch on the bottom-right 50×50 square resumes.
                	if(isKeyDown(262144) || isPointerDown(getWidth()-50, getHeight()-50, 50, 50)){
                        resume();
                    }
                    break;
                case 3:
                    // The first frame starts loading and runs init(). The move to 6 waits until
                    // the transition has finished and loadover() succeeds.
                    if(loading()){
                        init();
                    }
                    if(CWAScreenChange.getInstance().isScreenOver){
                        if(loadover()){
                            setState((byte)6);
                        }
                    }
                    break;
                case 4:
                	if(isKeyDown(131072) || isPointerDown(0, getHeight()-50, 50, 50)){
                        stop();
                    }else
                    if(isKeyDown(262144) || isPointerDown(getWidth()-50, getHeight()-50, 50, 50)){
                        // Back to the main menu, the one screen that asks: a pause in between
                        // leaves _preState at 2, so resume() would bring the pause screen back.
                        setState((byte)8);
                        clearKey();
                    };
                    break;
                case 6:
                	 if(isKeyDown(131072) || isPointerDown(0, getHeight()-50, 50, 50)){
                		 // Both choices lead to state 21; only the left one also stores volume 1
                		 // in GameMenu.preVolume.
                		 setVolume(1);
                		 GameMenu.preVolume =1;
                         setState((byte)21);   
                     }else
                     if(isKeyDown(262144) || isPointerDown(getWidth()-50, getHeight()-50, 50, 50)){
                    	 setVolume(0);
                         setState((byte)21);   
                     }

                    break;
                case 7:
                	// Builds the menu; if its init fails, the whole manager stops.
                	release();
                    game_2 = GameMenu.getInstance();
                    if(game_2.init()){
                        setListener(game_2);
                        setState((byte)8);
                    }else{
                        stop();
                    }
                	break;
                case 8:
                case 11:
                case 13:
                case 20:
                	if(game_2 != null){
                		game_2.update();
                	}
                	// '#' is read by no world or battle screen: it opens the console (state 19) from
                	// free walking or the battle's action bar, where the party can still fight, as the
                	// console's '*' return to the world and its battle page assume.
                	if((_gameState == 11 && GameWorld.getInstance().gamestate == 0
                			|| _gameState == 13 && GameBattle.getInstance().gamestate == 20) && isKeyDown(2048)){
                		setState((byte)19);
                	}
                	break;
                case 9:
                case 22:
                	// loading() fires and builds the world, and the loadover() call right after it
                	// sees loadState 1, so the switch to 11 normally happens in the same frame.
                	if (loading()) {
                		release();
                		game_2 = GameWorld.getInstance();
                		if (game_2.init()) {
                			setListener(game_2);
                		} else {
                			stop();
                		}
                	}
                	if (loadover()) {
                		setState((byte)11);
                		GamePlayer.stepSand = false;
                	}
                	break;
                // Reuses the world through reback() instead of a full init, and needs no loading
                // cycle.
                case 10:
                	release();
                	game_2 = GameWorld.getInstance();
                	((GameWorld)game_2).reback();
                	setListener(game_2);
                	setState((byte)11);
                	break;
                case 12:
                	if(loading()){
                		// Read before game_2 is overwritten, because afterwards the console origin
                		// can no longer be seen.
                		boolean console = game_2 instanceof GameConsole;
                		game_2 = null;
                		game_2 = GameBattle.getInstance();
                		if(game_2.init()){
                			setListener(game_2);
                			if(console){
                				// The console's pet page: the enemy becomes the chosen pet.
                				((GameBattle)game_2).initData();
                			}
                			// The battle type picks the transition: 0 uses 6, 1 uses 7 and 2 uses
                			// 8; any other type starts none here.
                			if(((GameBattle)game_2).battleType == 0){
                				CWAScreenChange.getInstance().init(-2013265920, 6);
                			}else if(((GameBattle)game_2).battleType == 2){
                				CWAScreenChange.getInstance().init(-2013265920, 8);
                			}else if(((GameBattle)game_2).battleType == 1){
                				CWAScreenChange.getInstance().init(-2013265920, 7);
                			}
                		}else{
                			stop();
                		}
                	}
                	// The transition advances only after loading is over. When it finishes, the
                	// battle's UI is built and the state moves to 13.
                	if(loadover()){
                        CWAScreenChange.getInstance().update();
                        GamePlayer.stepSand = false;
                    }
                	if(CWAScreenChange.getInstance().isScreenOver){
                		((GameBattle)game_2).initUI();
                		setState((byte)13);
                	}
                	break;
                case 23:
                	// Cutscene steps: step 1 waits for the transition to open, step 2 plays until
                	// cgOver and then loads the world, and step 3 waits for the transition again
                	// before handing over to state 11.
                	CWAScreenChange.getInstance().update();
                	if(gameCg.gamestate == 1&& CWAScreenChange.getInstance().isScreenOpen){
                		gameCg.setState((byte)2);
                		break;
                	}
                	if(gameCg.gamestate == 2){
                		if(gameCg.cgOver){
                			// The world is loaded only after the cutscene ends; loadover() then
                			// moves the cutscene on to step 3.
                			if (loading()) {
                        		release();
                        		game_2 = GameWorld.getInstance();
                                if (game_2.init()) {
                                	setListener(game_2);
                                } else {
                                    stop();
                                }
                            }
                            if (loadover()) {
                            	gameCg.setState((byte)3);
	                        } 
                		}
                		break;
                	}
                	if(gameCg.gamestate == 3&& CWAScreenChange.getInstance().isScreenOpen){
                		CWAScreenChange.getInstance().screenOpen = -1;
                		gameCg.stop();
                		setState((byte)11);
                	}
                	
                break;
                case 15:
                    // After ten frames of the first logo, the second logo is loaded into _img for
                    // state 16.
                    _GMCount++;
                    if(_GMCount >= 10){
                        _GMCount = 0;
                        _img = null;
                        _img = CWATools.loadNormalImg("/data/logo/", "cwalogo");
                        setState((byte)16);
                    }
                    break;
                case 16:
                    _GMCount++;
                    // After ten more frames, initQQSms runs and the startup prompt in state 6
                    // opens.
                    if(_GMCount >= 10){
                        initQQSms();
                        setState((byte)6);
                    }
                    break;
                case 19:
                	// Set to 1 if the console is opened from the world and 2 otherwise, then
                	// passed in as the console's own state.
                	int gstate = (game_2 instanceof GameWorld) ? 1 : 2;
                    game_2 = GameConsole.getInstance();
                    if(game_2.init()){
                        setListener(game_2);
                        game_2.setState((byte) gstate);
                        setState((byte)20);
                    }else{
                        stop();
                    }
                	break;
                case 21:
                	CWAScreenChange.getInstance().update();
                	// Leaves when the transition's screenMenu reaches -1, or earlier on key 65568
                	// or a touch on the bottom 50-pixel strip, but only while GameMenu.isHaveSms
                	// is set. The transition counters are reset and both images released before
                	// the menu loads in state 7.
                	if(CWAScreenChange.getInstance().screenMenu == -1||((isKeyDown(65568)||isPointerDown(0, getHeight()-50, getWidth(), 50))&&GameMenu.isHaveSms)){
                		CWAScreenChange.getInstance().screenMenu = -1;
                		CWAScreenChange.getInstance().screenOpen = -1;
                        CWAScreenChange.getInstance().countOpen = 0;
                        _img = null;
                		imgArgb.release();
                		imgArgb = null;
                		setState((byte)7);
       
                	}
                	break;
            }
            // curTime advances only in scene 3, room 7, while begainTime is set and endTime is
            // still 0; curGTime advances on every listening frame.
            if(GameWorld.getInstance().sceneId == 3 &&GameWorld.getInstance().roomId == 7&&endTime==0 && begainTime!=0)
            	curTime = System.currentTimeMillis();
            curGTime = System.currentTimeMillis();
            
        }
    }
    /**
     * Timer task that only requests a canvas repaint; loading() schedules it and loadover()
     * cancels it.
     */
    public class LoadingTask extends TimerTask {
        public void run() {
            MainCanvas.getInstance().repaint();
        }
    }
}
