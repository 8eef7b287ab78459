/*
 * Plays a scripted scene on map 101 in which one sprite walks straight across the screen until it
 * passes the far edge. init must run first: it loads the map and records its draw offset, creates
 * the actor facing dir and places it at one edge, then attaches a camera that follows the actor.
 * setState(2) calls start; after that, each update moves the actor by its speed property and sets
 * cgOver once the actor is past the far edge. States 1 and 3 start screen transitions. render
 * paints the map's off-screen buffer and draws it at the map offset. getInstance keeps one static
 * instance, and release clears it.
 */
package game;

import MIDENIA.CWACommon;
import MIDENIA.cwaEX.CWAScreenChange;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwaEX.CWAWorld;
import MIDENIA.cwabase2d.CWACamera;
import MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

public class GameCG extends CWACommon{
	CWAWorld world = null;
	CWAMap map = null;
	CWACamera camera = null;
	CWASprActor actor;
	/**
	 * Gates update: start sets it and stop clears it.
	 */
	private boolean action = false;
	/**
	 * With 0 the actor starts near the top and finishes after passing the bottom; with 2 it does
	 * the reverse.
	 */
	private byte dir = 0;
	public boolean cgOver = false;
	/**
	 * Map draw offset, copied from the map in initMap. It is used both to draw the buffer and to
	 * centre the actor horizontally.
	 */
	private int posX = 0;
	private int posY;
	private static GameCG gameCg = null;

	public static GameCG getInstance() {
		if (gameCg == null) {
			gameCg = new GameCG();
		}
		return gameCg;
	}
	public GameCG() {
		camera = new CWACamera();
		map = new CWAMap();
		world = new CWAWorld();
		actor = new CWASprActor();
	}
	public GameCG(CWASprActor actor) {
		camera = new CWACamera();
		map = new CWAMap();
		world = new CWAWorld();
		this.actor = actor;
	}
	private void initActor() {
		// Three property slots; slot 0 holds the walking speed that update reads.
		actor.baseProp = new short[3];//初始化保存actor相关属性的变量
		actor.setProp((byte) 0,(short) 5);//前进的速度
		actor.initSprite(343, false);
		// setDir uses posX, so initMap must run before initActor, as init does.
		setDir(dir);
		actor.start();
		world.addActor(actor);
	}

	private void initCamera() {
		// The camera follows the actor over the full screen size, and the world is updated once so
		// its state is current before start is called.
		camera.setTargetCamera(actor, getWidth(), getHeight(), true);
		world.setCamera(camera);
		world.update();

	}

	private void initMap() {
		//101号地图为CG地图
		map.initMap(101);
		world.setMap(map);
		posX = map.offX;
		posY = map.offY;
	}

	private void setAction(boolean b) {
		action = b;
	}

	public boolean init() {
		initMap();
		initActor();
		initCamera();
		return true;
	}

	@Override
	public void release() {
		actor = null;//释放所在控件中的变量
		world = null;
		gameCg = null;
		map = null;
		camera = null;
	}

	@Override
	public void render(Graphics g) {
		// The buffer is cleared to a fixed colour each frame, so earlier sprite positions don't
		// remain.
		map.mg.setColor(0x2db9c4);
		map.mg.fillRect(0, 0, map.mapBuffer.getWidth(), map.mapBuffer.getHeight());
		world.render(map.mg);
		g.drawImage(map.mapBuffer, posX, posY,Graphics.TOP | Graphics.LEFT);
	}

	public void setDir(byte i) {
		dir = i;
		actor.setActorDir(dir);
		// x is the screen centre in map coordinates, half the width minus the draw offset; for
		// example, width 480 with posX 40 gives 200. Directions other than 0 and 2 leave y at 0.
		short x = (short) ((getWidth() >> 1) - posX), y = 0;
		switch (dir) {
		case 0:
			x = (short) ((getWidth() >> 1) - posX);
			y = 0+10;
			break;
		case 2:
			x = (short) ((getWidth() >> 1) - posX);
			y = (short) (getHeight() - 10);
			break;
		}
		actor.setPosition(x, y);
		actor.setAction(dir, (byte) -1, false);
	}

	@Override
	public void setState(byte s) {
		// The old state is kept in prestate before the switch.
		prestate = gamestate;
		switch (s) {
		case 1:
			CWAScreenChange.getInstance().init(0, 13);
			CWAScreenChange.getInstance().setBlackScreen(5, 1, getWidth(), 30, 30);
			break;
		case 2:
			start();
			break;
		case 3:
			cgOver = false;
			CWAScreenChange.getInstance().init(0, 12);
			CWAScreenChange.getInstance().setBlackScreen(5, 1, getWidth(), 30, 30);
			break;
		}
		gamestate = s;
	}

	public void start() {
		cgOver = false;
		this.setAction(true);
	}

	public void stop() {
		this.setAction(false);
	}

	@Override
	public void update() {
		if (action) {
			
			// Each frame the actor advances by the speed in slot 0 (5 after init). The end test
			// compares the actor's y, relative to the map's top, against the screen height.
			switch (dir) {
			case 0:
				actor.move(actor.getProp((byte) 0));
				if (actor.actorY - map.leftTopY > this.getHeight()) {
					cgOver = true;
				}
				break;
			case 2:
				actor.move(actor.getProp((byte) 0));
				if (actor.actorY - map.leftTopY < 0) {
					cgOver = true;
				}
				break;
			}
			world.update();
		}
	}
}
