/*
 * Console drawn over the top 100 pixels of the screen, with three screens: a main menu, scene
 * control and a pet view. update reads keys only while onListen is set and moves between screens
 * through setState, which copies the current scene and room from GameWorld when scene control is
 * entered. On the scene screen the user selects a scene, a room within it, or toggles the static
 * openBattle flag. Confirming writes the choice into GameWorld, rounds the player's start position
 * down to a multiple of the player's property 2, releases the world and asks GameManager for state
 * 9. The pet screen cycles through the rows of CWADataManager.DataBase[0]. Confirming there
 * releases the battle, runs GameWorld.checkEnemy and requests state 12.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.CWAGlobal;
import MIDENIA.cwabase2d.CWADataManager;

import javax.microedition.lcdui.Graphics;

public class GameConsole extends CWACommon implements CWAGlobal {

	private static GameConsole gc=null;
	public static GameConsole getInstance()
	{
		if(gc==null)
			gc=new GameConsole();
		return gc;		 
	}
	/**
	 * Static, so the setting outlives the console instance; the scene screen shows it as text.
	 */
	public static boolean openBattle=true;
	public StringBuffer keyContrl=null;
	public GameWorld gameWorld= GameWorld.getInstance();
	private GameBattle gameBattle = GameBattle.getInstance();
	
	private static final  byte CONSOLE_MENU = 0;
	private static final  byte CONSOLE_SCENE = 1;
	private static final  byte CONSOLE_PET = 2;
 	private final int MAXSKILL = 10;
 	/**
 	 * Number of rooms in each of the twelve scenes, indexed by sceneIndex; it sets the upper bound
 	 * for roomIndex.
 	 */
 	private int[] mapNum = {2, 7, 8, 8, 13, 7, 2, 13, 7, 8, 15, 29};
	/**
	 * Offset of each scene's first room. The room label passes mapIndex[scene] + 384 + room to
	 * STR; for example, scene 2, room 3 gives 9 + 384 + 3 = 396.
	 */
	private int mapIndex[] = { 0, 2, 9, 17, 25, 38, 45, 47, 60, 67, 75, 90 };
	/**
	 * index selects the main menu item and srIndex the column on the scene screen; the others hold
	 * the chosen scene, room and pet.
	 */
	public byte index = 0, srIndex = 0, sceneIndex = 0, roomIndex = 0,
			petIndex = 0;
	String[] mainMenu = { "1: 场景控制", "2: 宠物控制" };
	String[] sceneMenu = {"选择场景", "选择房间", "遇敌调试" };

	/**
	 * Start position for each scene as x, y pairs: scene s uses pos[2s] and pos[2s+1].
	 */
	short pos[] = { 0, 0, 198, 198, 151, 55, 80, 63, 118, 118, 118, 132, 112,
			174, 160, 368, 136, 136, 230, 245, 167, 135, 168, 198 };

	String sceneName[] = {"CG场景", "村庄", "碧水", "原木", "粘土", 
			"黑石", "黑龙神殿", "天界", "远古", "道馆", "神兽迷宫", "室内" };
		
	public GameConsole() {
	}

	public boolean init() {
		// An existing buffer is kept across repeated init calls.
		keyContrl = keyContrl == null?new StringBuffer():keyContrl;
		
		return true;
	}

	public void release() {

	}

	public void render(Graphics g) {
		g.setColor(0xffffff);
		// Only a 100-pixel strip is cleared; the rest of the screen is not painted here.
		g.fillRect(0, 0, getWidth(), 100);

		switch (gamestate) {
		case CONSOLE_MENU:
			g.setColor(0xff0000);
			g.drawString("控制台", getWidth() >> 1, 10, Graphics.HCENTER | Graphics.TOP);
			g.setColor(0);
			for (int i = 0; i < mainMenu.length; i++) {
				if (index == i)
					g.setColor(0xff0000);
				else
					g.setColor(0);
				g.drawString(mainMenu[i], 10, 10 + i * 20 + 20, Graphics.LEFT
						| Graphics.TOP);
			}
			break;
		case CONSOLE_SCENE:
			g.setColor(0xff0000);
			g.drawString(mainMenu[index], getWidth() >> 1, 10, Graphics.HCENTER
					| Graphics.TOP);

			for (int i = 0; i < sceneMenu.length; i++) {
				if (srIndex == i)
					g.setColor(0xff0000);
				else
					g.setColor(0);
				g
						.drawString(sceneMenu[i], 30 + i * 80, 20 + 10,
								Graphics.LEFT | Graphics.TOP);
			}
			g.setColor(0);

			// sceneName has twelve entries, matching the clamp on sceneIndex in update.
			g.drawString("场景: " + sceneIndex + "  " + sceneName[sceneIndex], 10,
					30 + 20, Graphics.LEFT | Graphics.TOP);
			g.drawString("房间: " + roomIndex + "  "+
			STR(mapIndex[sceneIndex] + 384 + roomIndex), 10,
					30 + 40, Graphics.LEFT | Graphics.TOP);
			if(openBattle)
			{
				g.drawString("能遇敌", 10 + 210, 30 + 40, Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				g.drawString("不能遇敌", 10 + 210, 30 + 40, Graphics.LEFT | Graphics.TOP);
			}
			break;
		case CONSOLE_PET:
			g.setColor(0xff0000);
			g.drawString(mainMenu[1], getWidth() >> 1, 10, Graphics.HCENTER | Graphics.TOP);
			// Column 0 of the selected pet's row is passed to STR to get the pet's name.
			g.drawString("当前宠物: " + petIndex + " 名称: "
					+ STR(CWADataManager.DataBase[0][petIndex][0]), getWidth() >> 1,
					30, Graphics.HCENTER | Graphics.TOP);
			break;
		}
	}
	public void setState(byte state)
	{
		prestate = gamestate;
		switch (state) {
		case CONSOLE_SCENE:
			// Scene control starts from the scene and room the world is currently in.
			sceneIndex=(byte)gameWorld.sceneId;
			roomIndex=(byte)gameWorld.roomId;
			break;
		}
		gamestate=state;
	}
	public void update() {
		// Until onListen is set, no keys are read or acted on.
		if(!onListen) return ;
		
		getKey();
		
		switch (gamestate) {
		case CONSOLE_MENU:
			if (isKeyDown(196640)) {
				switch (index) {
				case 0:
					setState(CONSOLE_SCENE);
					break;
				case 1:
					setState(CONSOLE_PET);
					break;
				}
			}
			break;
		case CONSOLE_SCENE:
			if (isKeyDown(16400))
			{
				roomIndex = 0;
				srIndex--;
				// Decrementing from 0 gives -1, which the <= check pulls back to 0.
				if (srIndex <= 0) {
					srIndex = 0;
				}
			} else if (isKeyDown(32832)) {
				roomIndex = 0;
				srIndex++;
				if (srIndex > sceneMenu.length - 1) {
					srIndex = (byte) (sceneMenu.length - 1);
				}
			}
			else if (isKeyDown(4100))
			{
				// This key and the one below act on the selected column: column 0 changes the
				// scene and resets the room, column 1 changes the room, and column 2 toggles
				// openBattle.
				if (srIndex == 0) {
					sceneIndex--;
					roomIndex = 0;
					if (sceneIndex <= 0) {
						sceneIndex = 0;
					}
				} else if (srIndex == 1) {
					roomIndex--;
					if (roomIndex <= 0) {
						roomIndex = 0;
					}
				}
				else if(srIndex==2)
				{
					openBattle=openBattle?false:true;
				}
			} else if (isKeyDown(8448)) {
				if (srIndex == 0) {
					sceneIndex++;
					roomIndex = 0;
					// The >= check also stops at the last index; for example, scene 11 plus one
					// becomes 12, which is clamped back to 11.
					if (sceneIndex >= mapNum.length - 1) {
						sceneIndex = (byte) (mapNum.length - 1);
					}
				} else if (srIndex == 1) {
					roomIndex++;
					// The room is clamped to the scene's last room; for example, scene 0 has 2
					// rooms, so roomIndex stops at 1.
					if (roomIndex >= mapNum[sceneIndex] - 1) {
						roomIndex = (byte) (mapNum[sceneIndex] - 1);
					}
				}
				else if(srIndex==2)
				{
					openBattle=openBattle?false:true;
				}
			}
			else if (isKeyDown(196640)) {
				// 跳转到所选场景和房间
				gameWorld.sceneId = sceneIndex;
				gameWorld.roomId = roomIndex;
				GameWorld.getInstance().doorId = -1;
				GameWorld.isPlayer = true;
				CWACommon.isHaveSms = false;
				// Each coordinate is rounded down to a multiple of the player's property 2; for
				// example, 198 with a property of 16 gives 198 - 6 = 192.
				gameWorld.playerX = (short) (pos[sceneIndex * 2]- pos[sceneIndex * 2] % GamePlayer.getInstance().getProp(
								(byte) 2));
				gameWorld.playerY = (short) (pos[sceneIndex * 2 + 1]- pos[sceneIndex * 2 + 1] % GamePlayer.getInstance().getProp(
								(byte) 2));
				// The world is released before GameManager is asked for state 9.
				gameWorld.release();
				GameManager.getInstance().setState((byte) 9);
			} 
			else if (isKeyDown(1024) || isPointerDown(0, 0, 640, 10))
			{
				// This other key, or a touch in the top 10-pixel strip, requests GameManager state
				// 10.
				GameManager.getInstance().setState((byte) 10);
			}
			break;
		case CONSOLE_PET:
			if (isKeyDown(4100)) {
				petIndex--;
				// Pet selection wraps at both ends of DataBase[0]; for example, with 20 pets,
				// going below 0 gives 19.
				if (petIndex < 0) {
					petIndex = (byte) (CWADataManager.DataBase[0].length - 1);
				}
			} else if (isKeyDown(8448)) {
				petIndex++;
				if (petIndex > CWADataManager.DataBase[0].length - 1) {
					petIndex = (byte) 0;
				}
			} else if (isKeyDown(196640)) {
				// The battle is reset and GameWorld checks for an enemy before state 12 is
				// requested.
				gameBattle.release();
				gameWorld.checkEnemy();
				GameManager.getInstance().setState((byte) 12);
			}
			break;
		}
	}

}
