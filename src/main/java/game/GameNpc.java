/*
 * Runs one scene object (talking NPC, trigger or door, monster, loot, or trap) whose behaviour
 * branches on actorType from data[0] and then on npcType from data[6]. init unpacks the spawn
 * record and calls setState, which maps a logical state to a sprite action and often saves it
 * through GameWorld.setNpcObject. update is the per-frame entry: type 0 goes to updateNpc, and
 * type 1 tests player contact to write a scene, room and door into GameWorld before
 * GameManager.setState(9). Expression, tip and shadow sprites are created lazily, follow this
 * actor, and are started, stopped and freed with it. Every path reads and writes the shared
 * GameWorld and GamePlayer singletons.
 */
package game;

import MIDENIA.CWAGlobal;
import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWASprActor;
import MIDENIA.cwabase2d.CWAMap;

import javax.microedition.lcdui.Graphics;

public class GameNpc extends CWASprActor implements CWAGlobal {

	/* 精灵类型 */
	public byte actorType;
	/* 实例编号 */
	public short npcId;
	/* 头顶表情Sprite */
	public CWASprActor bqSprite;
	/* 是否有碰撞区域 */
	public boolean isColl;
	/* 传送时面对方向 */
	public byte playerDirection;
	/* 传送到场景ID */
	public short nextScene;
	/* 传送到房间ID */
	public short nextRoom;
	/* 传送到房间Door */
	public short nextDoor;
	/* 被谁跟随 */
	public byte isStandPlayer;
	/* 等级 */
	public short Level;
	/* 范围X */
	public short RegionX;
	/* 范围Y */
	public short RegionY;
	/* 速度 */
	public short SpeedX;
	/* 速度 */
	public short SpeedY;
	/* 移动计数 */
	private int _moveCount;
	/* 激光闪烁计数 */
	private int _count;
	/* Npc 类型 */
	public byte npcType;
	/* 头顶表情类型 */
	public byte smilies;
	/* 掉落物品数量 */
	public short itemNum;
	/* 掉落物品类型 */
	public short itemType;
	/* 掉落物品ID */
	public short itemId;
	/* 激光范围 */
	public int laserArea;
	/**
	 * Beam length in 16-pixel steps saved by recordCountLaserArea, which tests map tiles only and
	 * ignores other actors.
	 */
	public int templaserArea;
	/* 出生动作 */
	public short startFrame;
	/* 自动对话 */
	public short autoSpeak;
	/* 对话名 */
	public short speakName;
	/* 精灵的门ID */
	public byte[] doorDir;
	/* 标识AI */
	public boolean isAI;
	/**
	 * Read through getBqType in updateNpc; the value 1 lets task markers in GameEvent.taskVector
	 * that target this actor be restarted.
	 */
	private byte bqType;
	/* TIPSprite */
	public CWASprActor tipSprite;
	/* 传送后玩家位置表：npcId, 场景, 房间, X, Y, 方向 */
	public short[] actorPos;

	/**
	 * doorDir turns playerDirection into the afterDir the player must have for a door to fire, so
	 * index 0 requires afterDir 2. actorPos holds one 6-short arrival record: npc 8, scene 9, room
	 * 2, x 96, y 320, facing 0. npcId -1 marks an unused actor, as release also sets it.
	 */
	public GameNpc() {
		doorDir = new byte[] { 2, 3, 0, 1 };
		bqType = 0;
		npcId = -1;
		actorPos = new short[] { 8, 9, 2, 96, 320, 0 };
	}

	/**
	 * 判断BOOS Npc是否初始化
	 * 
	 */
	public void bossBq() {
		// GameWorld decides through removeSpBq whether this id's expression is shown; on true the
		// sprite that initSpbq just started is stopped again.
		if (GameWorld.getInstance().removeSpBq(npcId)) {
			bqStop();
		}
	}

	/**
	 * 开始
	 * 
	 */
	public void bqStart() {
		if (bqSprite != null) {
			bqSprite.start();
		}
	}

	/**
	 * 停止
	 * 
	 */
	public void bqStop() {
		if (bqSprite != null) {
			bqSprite.stop();
		}
	}

	/**
	 * 移动检测
	 * 
	 */
	public boolean canMove(byte dir, int speed, byte state) {
		// Probes map layer 0 one step ahead. Left and right add half the body width
		// (beattData[2]/2), up adds the body height (beattData[3]), and down probes at the feet.
		// For example, x 100 with speed 4 and width 16 moving right probes x 112. The result is
		// true only when the tile value equals state; callers pass 0, 1 or 2. An unknown dir
		// leaves isMap at 0.
		boolean isMove = false;
		byte isMap = 0;
		switch (dir) {
		case 0:
			isMap = CWAMap.getInstance().getMapTile(0, actorX, actorY + speed);
			break;
		case 1:
			isMap = CWAMap.getInstance().getMapTile(0,
					actorX + speed + sprite.getbeattData()[2] / 2, actorY);
			break;
		case 2:
			isMap = CWAMap.getInstance().getMapTile(0, actorX, actorY
					- sprite.getbeattData()[3] - speed);
			break;
		case 3:
			isMap = CWAMap.getInstance().getMapTile(0,
					actorX - speed - sprite.getbeattData()[2] / 2, actorY);
			break;
		default:
			break;
		}
		if (isMap == state) {
			isMove = true;
		}
		return isMove;
	}

	/**
	 * 激光移动检测
	 * 
	 */
	public boolean canMoveLaser(byte dir, int speed, byte state) {
		// Like initMoveLaser, but the probe point is also tested against every actor in
		// GameWorld.npc whose npcType differs from this one. The first such actor whose hit box
		// covers the point stops the beam there.
		boolean isMove = false;
		byte isMap = 0;
		switch (dir) {
		case 0:
			isMap = CWAMap.getInstance().getMapTile(0, actorX, actorY + speed);
			for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {
				if (GameWorld.getInstance().npc[i].npcType != npcType
						&& GameWorld.getInstance().npc[i].sprite.getbeattData() != null
						&& CWATools.isCollides(actorX, actorY + speed,
								GameWorld.getInstance().npc[i].actorX,
								GameWorld.getInstance().npc[i].actorY,
								GameWorld.getInstance().npc[i].sprite
										.getbeattData())) {
					// The struck actor records this laser as its target, and the scan ends with
					// false so the beam is cut at this step.
					GameWorld.getInstance().npc[i].setTarget(this);
					isMove = false;
					return isMove;
				}
			}
			break;
		case 1:
			isMap = CWAMap.getInstance().getMapTile(0, actorX + speed, actorY);
			for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {
				if (GameWorld.getInstance().npc[i].npcType != npcType
						&& GameWorld.getInstance().npc[i].sprite.getbeattData() != null
						&& CWATools.isCollides(actorX + speed, actorY,
								GameWorld.getInstance().npc[i].actorX,
								GameWorld.getInstance().npc[i].actorY,
								GameWorld.getInstance().npc[i].sprite
										.getbeattData())) {
					GameWorld.getInstance().npc[i].setTarget(this);
					isMove = false;
					return isMove;
				}
			}
			break;
		case 2:
			isMap = CWAMap.getInstance().getMapTile(0, actorX, actorY - speed);
			for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {
				if (GameWorld.getInstance().npc[i].npcType != npcType
						&& GameWorld.getInstance().npc[i].sprite.getbeattData() != null
						&& CWATools.isCollides(actorX, actorY - speed,
								GameWorld.getInstance().npc[i].actorX,
								GameWorld.getInstance().npc[i].actorY,
								GameWorld.getInstance().npc[i].sprite
										.getbeattData())) {
					GameWorld.getInstance().npc[i].setTarget(this);
					isMove = false;
					return isMove;
				}
			}
			break;
		case 3:
			isMap = CWAMap.getInstance().getMapTile(0, actorX - speed, actorY);
			for (int i = 0; i < GameWorld.getInstance().npc.length; i++) {
				if (GameWorld.getInstance().npc[i].npcType != npcType
						&& GameWorld.getInstance().npc[i].sprite.getbeattData() != null
						&& CWATools.isCollides(actorX - speed, actorY,
								GameWorld.getInstance().npc[i].actorX,
								GameWorld.getInstance().npc[i].actorY,
								GameWorld.getInstance().npc[i].sprite
										.getbeattData())) {
					GameWorld.getInstance().npc[i].setTarget(this);
					isMove = false;
					return isMove;
				}
			}
			break;
		default:
			break;
		}
		if (isMap == state) {
			isMove = true;
		}
		return isMove;
	}

	/**
	 * Frame counter and random threshold for checkAi. _aiCheckTime is 0 until init sets it for
	 * type 0 actors, so the first check then passes at once.
	 */
	private int _aiFrame;
	private int _aiCheckTime;

	/**
	 * NPCAI判断
	 * 
	 */
	public boolean checkAi() {
		// Returns true once every _aiCheckTime calls and then redraws the threshold from
		// getRandom(20, 40), so patrol and guard NPCs change behaviour at uneven intervals.
		boolean isTrue = false;
		_aiFrame++;
		if (_aiFrame >= _aiCheckTime) {
			_aiFrame = 0;
			_aiCheckTime = CWATools.getRandom(20, 40);
			isTrue = true;
		}
		return isTrue;
	}

	/**
	 * 移动激光
	 * 
	 */
	public void countLaserArea() {
		// Counts free 16-pixel steps along the current action, which serves as the direction 0–3.
		// If the steps at 16 and 32 are free and the one at 48 is blocked, laserArea becomes 2.
		laserArea = 0;
		while (canMoveLaser(getAction(), ((laserArea + 1) * 16), (byte) 0)) {
			laserArea++;
		}
	}

	public byte getBqType() {
		return bqType;
	}

	/**
	 * 创建Npc
	 * 
	 */
	public void init(short[] data, int id) {
		// Record layout: [0] actorType, [1] sprite index, [2] state, [3] x, [4] y, [5] visible
		// flag, [6] npcType, and from [7] on, type-specific fields. actorType and npcType must be
		// set before setState, because setState branches on both.
		npcId = (short) id;
		actorType = (byte) data[0];
		sprite.initSprite(data[1], false);
		sprite.reCallImage();
		npcType = (byte) data[6];
		if (actorType == 0 && npcType == 1) {
			// For walking NPCs, data[2] packs facing and state: data[2]%3 is the direction and
			// setState uses data[2]/3. For example, 4 gives facing 1 and roleState 1, so action 4.
			setActorDir((byte) (data[2] % 3));
		}
		setState((byte) data[2]);
		actorX = data[3];
		actorY = data[4];
		if (data[5] == 1) {
			setVisible(true);
		} else {
			setVisible(false);
		}
		switch (actorType) {
		case 0:/* NPC */
			layer = (byte) data[7];
			smilies = (byte) data[8];
			// Needs smilies and visibility already set, so it must follow setVisible and data[8].
			initSpbq();
			bossBq();
			if (data[9] == 0) {
				isColl = false;
			} else {
				isColl = true;
			}
			startFrame = data[10];
			autoSpeak = data[11];
			speakName = data[12];
			_moveCount = 0;
			// Schedules the first AI decision 20 to 40 frames ahead.
			_aiCheckTime = CWATools.getRandom(20, 40);
			isStandPlayer = 0;
			if (npcType == 12) {
				faceDir = 0;
			} else if (npcType == 13) {
				faceDir = 1;
			}
			// roleState here is what setState just derived from data[2]; guards and patrollers
			// start facing along their first movement.
			if (npcType == 3) {
				if (roleState == 4) {
					faceDir = 1;
				}
			} else if (npcType == 2) {
				if (roleState == 5) {
					faceDir = 2;
				} else if (roleState == 3) {
					faceDir = 0;
				}
			}
			// These types get a shadow from sprite 337, reused if one already exists. Sprite 4
			// uses shadow action 0 and all others use action 1.
			if ((npcType == 1 && sprite.sprIndex != 226) || npcType == 2
					|| npcType == 3 || npcType == 17) {
				if (shadowActor == null) {
					shadowActor = new CWASprActor();
					shadowActor.initSprite(337, false);
				}
				shadowActor.setPosition(actorX, actorY);
				if (sprite.sprIndex == 4) {
					shadowActor.setAction((byte) 0, (byte) 0, isAI);
				} else {
					shadowActor.setAction((byte) 1, (byte) 0, isAI);
				}
				shadowActor.start();
			}
			break;
		case 1:/* 触发层 */
			// Sprite 320 triggers draw on layer 2 and all other triggers on layer 1.
			if (data[1] == 320) {
				layer = 2;
			} else {
				layer = 1;
			}
			if (isVisible()) {
				// Visible trigger actors are registered in GameWorld.doorNpc.
				if (data[0] >= 1 && data[0] <= 3) {
					GameWorld.getInstance().doorNpc.addElement(this);
				}
			}
			if (npcType == 3) {
				isColl = true;
			}
			// Teleport target; playerDirection is an index into doorDir, and the scene, room and
			// door are copied into GameWorld when the player steps in.
			playerDirection = (byte) data[7];
			nextScene = data[8];
			nextRoom = data[9];
			nextDoor = data[10];
			break;
		case 2:/* 怪 */
			// A non-zero data[7] enables AI and doubles as the level. RegionX and RegionY are the
			// home point that updateEnemy measures distance from.
			if (data[7] == 0) {
				isAI = false;
			} else {
				isAI = true;
				Level = data[7];
				RegionX = data[8];
				RegionY = data[9];
				SpeedX = data[10];
				SpeedY = data[11];
			}
			break;
		case 3:/* 战利品 */
			layer = 1;
			itemNum = data[7];
			itemType = data[8];
			// Codes 9, 10, 11 and 12 are remapped to 1, 0, 2 and 3; any other code is kept.
			switch (itemType) {
			case 9:
				itemType = 1;
				break;
			case 10:
				itemType = 0;
				break;
			case 11:
				itemType = 2;
				break;
			case 12:
				itemType = 3;
				break;
			default:
				break;
			}
			itemId = data[9];
			isColl = true;
			break;
		default:
			break;
		}
		// Every type gets fresh 3-entry property arrays; updateNpc reads getCurProp(0) as walking
		// speed.
		baseProp = new short[3];
		curProp = new short[3];
	}

	/**
	 * 移动激光
	 * 
	 */
	public boolean initMoveLaser(byte dir, int speed, byte state) {
		// Tile-only probe at the exact point, with no body offsets and no actor checks.
		boolean isMove = false;
		byte isMap = 0;
		switch (dir) {
		case 0:
			isMap = CWAMap.getInstance().getMapTile(0, actorX, actorY + speed);
			break;
		case 1:
			isMap = CWAMap.getInstance().getMapTile(0, actorX + speed, actorY);
			break;
		case 2:
			isMap = CWAMap.getInstance().getMapTile(0, actorX, actorY - speed);
			break;
		case 3:
			isMap = CWAMap.getInstance().getMapTile(0, actorX - speed, actorY);
			break;
		default:
			break;
		}
		if (isMap == state) {
			isMove = true;
		}
		return isMove;
	}

	/**
	 * 初始化精灵表情
	 * 
	 */
	public void initSpbq() {
		// Created at most once, only for a visible actor with non-zero smilies. It uses sprite 259
		// with action smilies, sits 40 pixels above and tracks this actor through setTarget.
		// bqStart runs in every case, so an existing sprite is restarted.
		if (smilies != 0 && bqSprite == null && isVisible()) {
			bqSprite = new CWASprActor();
			bqSprite.initSprite(259, false);
			bqSprite.reCallImage();
			bqSprite.setAction(smilies, (byte) -1, true);
			bqSprite.setPosition(actorX, actorY - 40);
			bqSprite.setTarget(this);
		}
		bqStart();
	}

	/**
	 * 初始化TIP
	 * 
	 * @param num 距离头顶的高度
	 */
	public void initTip(int num) {
		// Same sprite sheet as the expression, with action 7 placed num pixels above; tipStart
		// restarts an existing tip.
		if (tipSprite == null && isVisible()) {
			tipSprite = new CWASprActor();
			tipSprite.initSprite(259, false);
			tipSprite.reCallImage();
			tipSprite.setAction((byte) 7, (byte) -1, true);
			tipSprite.setPosition(actorX, actorY - num);
			tipSprite.setTarget(this);
		}
		tipStart();
	}

	/**
	 * Stores the pre-move position in RegionX/RegionY, replacing the home point init read from the
	 * record.
	 */
	public void move(int speed) {
		RegionX = (short) actorX;
		RegionY = (short) actorY;
		super.move(speed);
	}

	public void recallImg() {
		if (sprite != null) {
			sprite.reCallImg();
		}
	}

	/**
	 * 记录激光
	 * 
	 */
	public void recordCountLaserArea() {
		// Measures the beam, keeps it in templaserArea, and leaves laserArea at 0 so the live beam
		// starts empty.
		laserArea = 0;
		while (initMoveLaser(getAction(), ((laserArea + 1) * 16), (byte) 0)) {
			laserArea++;
		}
		templaserArea = laserArea;
		laserArea = 0;
	}

	/**
	 * Frees every owned sprite and nulls sprite. After this the actor must not be updated or
	 * drawn, because most methods dereference sprite.
	 */
	public void release() {
		shadowStop();
		if (shadowActor != null) {
			shadowActor.sprite.releaseSprite();
			shadowActor = null;
		}
		sprite.releaseSprite();
		sprite = null;
		if (bqSprite != null) {
			bqSprite.sprite.releaseSprite();
			bqSprite = null;
		}
		if (tipSprite != null) {
			tipSprite.sprite.releaseSprite();
			tipSprite = null;
		}
		npcId = -1;
	}

	/**
	 * Each direction draws a green bar 5+_count wide and then a white bar 3+_count wide on top,
	 * centred on the same line, giving a green rim that pulses as _count cycles 0–4. With _count 2
	 * the bars are 7 and 5 pixels wide. Positions are camera-relative (cx, cy) and offset by the
	 * attack-box height getAttData()[3].
	 */
	public void renderLaser(Graphics g, int cx, int cy) {
		switch (getAction()) {
		// The downward beam covers one more step than laserArea, so it still shows a 16-pixel stub
		// when laserArea is 0.
		case 0:// 下
			g.setColor(0x00ff00);
			g.fillRect(actorX - cx - (_count + 5) / 2, actorY
					- sprite.getAttData()[3] - cy + 20, _count + 5,
					(laserArea + 1) * 16);
			g.setColor(0xffffff);
			g.fillRect(actorX - cx - (_count + 3) / 2, actorY
					- sprite.getAttData()[3] - cy + 20, _count + 3,
					(laserArea + 1) * 16);
			break;
		case 1:// 右
			g.setColor(0x00ff00);
			g.fillRect(actorX - cx + 7, actorY - sprite.getAttData()[3] - cy
					- (_count + 5) / 2 + 13, laserArea * 16, _count + 5);
			g.setColor(0xffffff);
			g.fillRect(actorX - cx + 7, actorY - sprite.getAttData()[3] - cy
					- (_count + 3) / 2 + 13, laserArea * 16, _count + 3);
			break;
		case 2:// 上
			g.setColor(0x00ff00);
			g.fillRect(actorX - cx - (_count + 5) / 2, actorY
					- sprite.getAttData()[3] - cy - (laserArea) * 16 + 8,
					_count + 5, laserArea * 16);
			g.setColor(0xffffff);
			g.fillRect(actorX - cx - (_count + 3) / 2, actorY
					- sprite.getAttData()[3] - cy - (laserArea) * 16 + 8,
					_count + 3, laserArea * 16);
			break;
		case 3:// 左
			g.setColor(0x00ff00);
			g.fillRect(actorX - cx - 8 - (laserArea) * 16, actorY
					- sprite.getAttData()[3] - cy - (_count + 5) / 2 + 13,
					laserArea * 16, _count + 5);
			g.setColor(0xffffff);
			g.fillRect(actorX - cx - 8 - (laserArea) * 16, actorY
					- sprite.getAttData()[3] - cy - (_count + 3) / 2 + 13,
					laserArea * 16, _count + 3);
			break;
		default:
			break;
		}
	}

	public void saveNpcObject() {
		// Saves slots 1, 0 and 2: visibility as 0 or 1, roleState, and faceDir.
		int i = isVisible() ? 1 : 0;
		GameWorld.getInstance().setNpcObject(npcId, 1, (byte) i, true);
		GameWorld.getInstance().setNpcObject(npcId, 0, roleState, true);
		GameWorld.getInstance().setNpcObject(npcId, 2, faceDir, true);
	}

	/**
	 * Saves slot 0 as x and slot 1 as y; ice pillars and pets call this after moving.
	 */
	public void saveNpcXY() {
		GameWorld.getInstance().setNpcPos(npcId, 0, actorX);
		GameWorld.getInstance().setNpcPos(npcId, 1, actorY);
	}

	public void setBqType(byte bqType) {
		this.bqType = bqType;
	}

	/**
	 * Keeps the shadow under the actor on every reposition.
	 */
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		if (shadowActor != null) {
			shadowActor.setPosition(x, y);
		}
	}

	/**
	 * 动作改变
	 * 
	 * @param state
	 */
	public void setState(byte state) {
		// Maps a logical state to a sprite action per type. The second setAction argument is -1
		// for looping animations and -2 for ones played once, whose end updateNpc and update
		// detect with isEndFrame.
		switch (actorType) {
		case 0:/* NPC */
			// Ice pillars always show action 0 and restart their push-step count; the state is
			// kept but not saved here.
			if (npcType == 8) {
				setAction((byte) 0, (byte) -1, false);
				_moveCount = 0;
				roleState = state;
				break;
			}
			// Walking NPCs: roleState is state/3, with idle actions 0–2 and walking actions 3–5 by
			// facing. Facing 3 reuses the facing-1 action, so state 5 with faceDir 2 gives
			// roleState 1 and action 5. Other roleStates change no action, and none of these are
			// saved.
			if (npcType == 1 || npcType == 18) {
				roleState = (byte) (state / 3);
				if (roleState == 0) {
					if (faceDir == 3) {
						setAction((byte) 1, (byte) -1, false);
					} else {
						setAction(faceDir, (byte) -1, false);
					}
					break;
				}
				if (roleState == 1) {
					if (faceDir == 3) {
						setAction((byte) (roleState * 3 + 1), (byte) -1, false);
					} else {
						setAction((byte) (roleState * 3 + faceDir), (byte) -1,
								false);
					}
				}
				break;
			}
			setAction(state, (byte) -1, false);
			roleState = state;
			GameWorld.getInstance()
					.setNpcObject(npcId, 0, roleState, true);
			break;
		case 1:/* 触发层 */
			// Trigger npcType 0 uses four states: 0 idle, 1 play once, 2 loop, 3 play once before
			// returning to idle. update moves through them in that order.
			if (npcType == 0) {
				switch (state) {
				case 0:/* 待机 */
					setAction(state, (byte) -1, false);
					break;
				case 1:/* 播放一次 */
					setAction(state, (byte) -2, false);
					break;
				case 2:/* 循环播放 */
					setAction(state, (byte) -1, false);
					break;
				case 3:/* 播放一次，消失 */
					setAction(state, (byte) -2, false);
					break;
				default:
					break;
				}
			} else {
				setAction(state, (byte) -1, false);
				if (npcType == 3) {
					GameWorld.getInstance().setNpcObject(npcId, 0, state,
							true);
				}
			}
			roleState = state;

			break;
		case 2:/* 怪 */
			// Monsters only record the state; updateEnemy reads it.
			roleState = state;
			break;
		case 3:/* 战利品 */
			setAction(state, (byte) -2, false);
			roleState = state;
			GameWorld.getInstance()
					.setNpcObject(npcId, 0, roleState, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Makes the player ride this actor. npcType 9 faces right if the tile 4 pixels right allows it
	 * (value 1 for sprites 302 and 298, otherwise 2) and left if not. Other types face up in state
	 * 2, or down in state 1 when up is blocked. isStandPlayer 1 makes updateNpc move the actor and
	 * its target together.
	 */
	public void standNpcOn() {
		if (npcType == 9) {
			setState((byte) 1);
			if (((sprite.sprIndex == 302) || (sprite.sprIndex == 298))
					&& canMove((byte) 1, 4, (byte) 1)) {
				setActorDir((byte) 1);
			} else {
				if (canMove((byte) 1, 4, (byte) 2)) {
					setActorDir((byte) 1);
				} else {
					setActorDir((byte) 3);
				}
			}
		} else {
			if (((sprite.sprIndex == 302) || (sprite.sprIndex == 298))
					&& canMove((byte) 2, 4, (byte) 1)) {
				setState((byte) 2);
				setActorDir((byte) 2);
			} else {
				if (canMove((byte) 2, 4, (byte) 2)) {
					setState((byte) 2);
					setActorDir((byte) 2);
				} else {
					setState((byte) 1);
					setActorDir((byte) 0);
				}
			}
		}
		isStandPlayer = 1;
	}

	/**
	 * NPC停止
	 * 
	 */
	public void stop() {
		// Also stops the expression, shadow and tip so they do not keep animating alone.
		super.stop();
		bqStop();
		shadowStop();
		tipStop();
	}

	/**
	 * 开始
	 * 
	 */
	public void tipStart() {
		if (tipSprite != null) {
			tipSprite.start();
		}
	}

	/**
	 * 停止
	 * 
	 */
	public void tipStop() {
		if (tipSprite != null) {
			tipSprite.stop();
		}
	}

	public void update() {
		switch (actorType) {
		case 0:/* NPC */
			updateNpc();
			break;
		case 1:/* 触发层 */
			if (npcType == 0) {
				// Contact starts the play-once animation; its end switches to the loop, and
				// leaving contact plays the closing animation before idle.
				if (roleState == 0) {
					if (CWATools.isCollides(GamePlayer.getInstance().actorX,
							GamePlayer.getInstance().actorY, actorX, actorY,
							GamePlayer.getInstance().sprite.getbeattData(),
							sprite.getbeattData())) {
						setState((byte) 1);
					}
				} else if (roleState == 2) {
					if (!CWATools.isCollides(
							GamePlayer.getInstance().actorX,
							GamePlayer.getInstance().actorY, actorX, actorY,
							GamePlayer.getInstance().sprite.getbeattData(),
							sprite.getbeattData())) {
						setState((byte) 3);
					}
				} else if (roleState == 1) {
					if (sprite.isEndFrame()) {
						setState((byte) 2);
					}
				} else if (roleState == 3) {
					if (sprite.isEndFrame()) {
						setState((byte) 0);
					}
				}
			}
			// && binds tighter than ||, so the roleState 2 test applies only to npcType 3. npcType
			// 0 fires once its animation has ended and npcType 1 fires at any time.
			if ((npcType == 0 && sprite.isEndFrame()) || npcType == 1
					|| npcType == 3 && getRoleState() == 2) {
				if (sprite.sprIndex == 320 && !isVisible()) {
					// A hidden sprite-320 trigger returns before checkIsScreen as well.
					return;
				}
				// The player must face doorDir[playerDirection], except on sprites 320 and 310,
				// which fire regardless of facing.
				if (!(((GamePlayer.getInstance().afterDir == doorDir[playerDirection]
						&& sprite.sprIndex != 320 && sprite.sprIndex != 310) || (sprite.sprIndex == 320) || (sprite.sprIndex == 310)))) {
					break;
				}
				// Uses the trigger's attack box (getAttData), not its body box.
				if (!CWATools.isCollides(GamePlayer.getInstance().actorX,
						GamePlayer.getInstance().actorY, actorX, actorY,
						GamePlayer.getInstance().sprite.getbeattData(),
						sprite.getAttData())) {
					break;
				}
				// The destination must be written before GameManager state 9, which performs the
				// scene change from these fields.
				GameWorld.getInstance().sceneId = nextScene;
				GameWorld.getInstance().roomId = nextRoom;
				GameWorld.getInstance().doorId = nextDoor;
				GameManager.getInstance().setState((byte) 9);
			} else if (npcType == 2) {
				if (!(((GamePlayer.getInstance().afterDir == doorDir[playerDirection] && sprite.sprIndex != 320) || (sprite.sprIndex == 320)))) {
					break;
				}
				if (!CWATools.isCollides(GamePlayer.getInstance().actorX,
						GamePlayer.getInstance().actorY, actorX, actorY,
						GamePlayer.getInstance().sprite.getbeattData(),
						sprite.getAttData())) {
					break;
				}
				// Scans actorPos in 6-short records. The first one matching this npcId and the
				// current scene and room sets the arrival position and facing, and doorId -1 makes
				// door placement unused. With no match the previous playerX and playerY stay.
				for (int i = 0; i < actorPos.length / 6; i++) {
					if (actorPos[i * 6] == npcId
							&& actorPos[i * 6 + 1] == GameWorld
									.getInstance().sceneId
							&& actorPos[i * 6 + 2] == GameWorld
									.getInstance().roomId) {
						GameWorld.getInstance().playerX = actorPos[i * 6 + 3];
						GameWorld.getInstance().playerY = actorPos[i * 6 + 4];
						GameWorld.faceDir = (byte) actorPos[i * 6 + 5];
						break;
					}
				}
				GameWorld.getInstance().sceneId = nextScene;
				GameWorld.getInstance().roomId = nextRoom;
				GameWorld.getInstance().doorId = -1;
				GameManager.getInstance().setState((byte) 9);
			} else if (npcType == 4) {
				// Does nothing while the player is already in state 9 or 10. Otherwise it snaps
				// the player and shadow onto the trigger and enters player state 9 with the
				// trigger's facing.
				if (GamePlayer.getInstance().getRoleState() == 9
						|| GamePlayer.getInstance().getRoleState() == 10) {
					break;
				}
				if (!CWATools.isCollides(GamePlayer.getInstance().actorX,
						GamePlayer.getInstance().actorY, actorX, actorY,
						GamePlayer.getInstance().sprite.getbeattData(),
						sprite.getAttData())) {
					break;
				}
				GamePlayer.getInstance().setPosition(actorX, actorY);
				GamePlayer.getInstance().shadowActor.setPosition(actorX,
						actorY);
				GamePlayer.getInstance().setState((byte) 9, faceDir);
				GameWorld.getInstance().doorId = nextDoor;
			}
			break;
		case 2:/* 怪 */
			break;
		case 3:/* 战利品 */
			break;
		default:
			break;
		}
		// Reached for every type except through the early return above.
		checkIsScreen();
	}

	/**
	 * fireCount times the idle/ready cycle. fireArea (52) is the leash radius around
	 * RegionX/RegionY, and fireCatchArea (48) is the distance to (x, y) at which a chase starts.
	 */
	protected int fireCount = 0;
	protected int fireArea = 52;
	protected int fireCatchArea = 48;

	/**
	 * 更新敌人
	 * 
	 * @param x
	 * @param y
	 */
	public void updateEnemy(int x, int y, boolean collPlayer) {
		// Skipped entirely while collPlayer is true. Distances come from CWATools.stance.
		if (collPlayer) {
			return;
		}
		switch (roleState) {
		case 0:
			if (fireCount >= 0) {
				if (CWATools.stance(actorX, actorY, RegionX, RegionY) > fireArea) {
					setState((byte) 2);
				} else {
					fireCount = 0;
					setState((byte) 1);
				}
			}
			fireCount++;
			break;
		case 1:
			// A target within 48 starts a chase (state 3), but the leash test below runs
			// afterwards, so being beyond 52 from home still ends in state 2.
			if (CWATools.stance(actorX, actorY, x, y) < fireCatchArea) {
				setState((byte) 3);
			}
			if ((fireCount > CWATools.getRandom(20))
					&& (fireCount > 10)) {
				fireCount = 0;
			}
			if (CWATools.stance(actorX, actorY, RegionX, RegionY) > fireArea) {
				setState((byte) 2);
			}
			fireCount++;
			break;
		case 2:
			// State 2 returns home; once within 26 (half of fireArea) the monster goes idle.
			if (CWATools.stance(actorX, actorY, RegionX, RegionY) > fireArea / 2) {
				fireCount = 0;
			} else {
				setState((byte) 0);
			}
			break;
		case 3:
			// Chases at SpeedX+2 and gives up beyond 76 from home (52 + 48/2).
			movePoint(SpeedX + 2, x, y);
			if (CWATools.stance(actorX, actorY, RegionX, RegionY) > fireArea
					+ fireCatchArea / 2) {
				setState((byte) 2);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 更新Npc
	 * 
	 */
	public void updateNpc() {
		int i;
		byte[] p;
		switch (npcType) {
		case 1:
			// While walking, moves at curProp[0]. The global expression bubble on this NPC is
			// removed once the player is out of contact.
			if (roleState == 1) {
				move(getCurProp((byte) 0));
				if (GameWorld.getInstance().bqSprActor != null) {
					if (GameWorld.getInstance().bqSprActor.target.equals(this)) {
						if (!GamePlayer.getInstance().canCollNpc(this,
								GamePlayer.getInstance().sprite
										.getbeattData(), sprite.getbeattData())) {
							GameWorld.getInstance().removeBq(2);
						}
					}
				}
			}
			if ((isColor() && !isVisible())
					|| !GamePlayer.getInstance().canCollNpc(this,
							GamePlayer.getInstance().sprite.getbeattData(),
							sprite.getbeattData())) {
				colorImg(0);
			}
			if (GameWorld.getInstance().bqSprActor != null) {
				if (GameWorld.getInstance().bqSprActor.target.equals(this)) {
					if (!isVisible()
							|| !GamePlayer.getInstance().canCollNpc(this,
									GamePlayer.getInstance().sprite
											.getbeattData(), sprite
											.getbeattData())) {
						// A hidden NPC or lost contact clears the player's current NPC and the
						// bubble targeting it.
						GameWorld.collNpc = -1;
						GameWorld.getInstance().removeBq(3);
					}
				}
			}
			if (bqSprite != null) {
				if (isVisible()) {
					if (bqSprite.target.equals(this)) {
						if (!GamePlayer.getInstance().canCollNpc(this,
								GamePlayer.getInstance().sprite
										.getbeattData(), sprite.getbeattData())) {
							bqStart();
						}
					}
				}
			}
			// With task markers queued and bqType 1, the first marker targeting this NPC is
			// restarted when the player is not touching it.
			if (GameEvent.taskVector != null) {
				if (GameEvent.taskVector.size() > 0 && getBqType() == 1) {
					if (!GamePlayer.getInstance().canCollNpc(this,
							GamePlayer.getInstance().sprite.getbeattData(),
							sprite.getbeattData())) {
						for (i = 0; i < GameEvent.taskVector.size(); i++) {
							if (((CWASprActor) GameEvent.taskVector.elementAt(i)).target
									.equals(this)) {
								CWASprActor bqSprActor = (CWASprActor) GameEvent.taskVector
										.elementAt(i);
								bqSprActor.start();
								break;
							}
						}
					}
				}
			}
			break;
		case 2:/* 巡逻NPC */
			if (checkAi()) {
				// Patrol picks one of the states 0, 1, 2, 3 and 5. States 0 and 3 face down and
				// states 2 and 5 face up; state 1 faces left or right at random.
				p = new byte[] { 0, 1, 2, 3, 5 };
				setState(p[CWATools.getRandom(5)]);
				if (roleState == 3 || roleState == 0) {
					setActorDir((byte) 0);
				} else if (roleState == 5 || roleState == 2) {
					setActorDir((byte) 2);
				} else {
					if (CWATools.getRandom(2) == 0) {
						setActorDir((byte) 3);
					} else {
						setActorDir((byte) 1);
					}
				}
			}
			// State 3 walks down 4 pixels a frame until _moveCount reaches 64 (16 frames), then
			// idles. State 5 walks back until the count is 0, so the patrol covers one 64-pixel
			// segment.
			if (roleState == 3) {
				if (_moveCount >= 64) {
					setState((byte) 0);
				} else {
					move(4);
					_moveCount += 4;
				}
			} else if (roleState == 5) {
				if (_moveCount <= 0) {
					setState((byte) 2);
				} else {
					move(4);
					_moveCount -= 4;
				}
			}
			break;
		case 3:/* 守卫NPC */
			if (checkAi()) {
				// Guards pick one of the states 0, 1, 2 and 4; state 4 walks sideways and its
				// direction is chosen at random.
				p = new byte[] { 0, 1, 2, 4 };
				setState(p[CWATools.getRandom(4)]);
				if (roleState == 0) {
					setActorDir((byte) 0);
				} else if (roleState == 2) {
					setActorDir((byte) 2);
				} else {
					if (CWATools.getRandom(2) == 0) {
						setActorDir((byte) 3);
					} else {
						setActorDir((byte) 1);
					}
				}
			}
			if (roleState == 4) {
				// Walking right raises _moveCount toward 64 and walking left lowers it toward 0,
				// keeping the guard inside a 64-pixel span.
				if (faceDir == 1) {
					if (_moveCount >= 64) {
						setState((byte) 0);
					} else {
						move(4);
						_moveCount += 4;
					}
				} else if (faceDir == 3) {
					if (_moveCount <= 0) {
						setState((byte) 2);
					} else {
						move(4);
						_moveCount -= 4;
					}
				}
			}
			break;
		case 4:/* 闭合门 */
		case 5:/* 开关门 */
		case 6:/* 金宝箱 */
		case 7:/* 普通宝箱 */
		case 15:
			if (tipSprite != null) {
				if (isVisible()) {
					if (tipSprite.target.equals(this)) {
						// The tip stays only while the object is closed (roleState 0) and the
						// player touches it; otherwise it is stopped.
						if ((roleState == 0)
								&& GamePlayer.getInstance().canCollNpc(this,
										GamePlayer.getInstance().sprite
												.getbeattData(), sprite
												.getbeattData())) {
						} else {
							tipStop();
						}
					}
				}
			}
			if (roleState == 1) {
				// When the opening animation ends, the object switches to state 2, which is saved.
				// Chests (6 and 7) pass false as the last argument and doors pass true.
				if (sprite.isEndFrame()) {
					setState((byte) 2);
					if ((npcType == 6) || (npcType == 7)) {
						GameWorld.getInstance().setNpcObject(npcId, 0,
								roleState, false);
					} else {
						GameWorld.getInstance().setNpcObject(npcId, 0,
								roleState, true);
					}
					if ((npcType == 7) || (npcType == 6)) {
						// A chest adds getRandom(2) gold when that is above 0 and queues [amount,
						// x, y-20, 0] on getGold.
						i = CWATools.getRandom(2);
						if (i > 0) {
							GamePlayer.getInstance().addGold(i);
							int[] posArr = new int[4];
							posArr[0] = i;
							posArr[1] = getActorX();
							posArr[2] = getActorY() - 20;
							GamePlayer.getInstance().getGold.addElement(posArr);
						}
					}
					GameEvent.begainTalk = false;
				}
			}
			break;
		case 8:/* 冰柱 */
			if (roleState == 1) {
				// A pushed pillar slides up to two 8-pixel steps while the tile ahead is free,
				// saving its position each step. setState(0) then resets _moveCount, so each push
				// moves it at most 16 pixels.
				if (_moveCount < 2 && canMove(faceDir, 8, (byte) 0)) {
					_moveCount++;
					move(8);
					saveNpcXY();
				} else {
					setState((byte) 0);
				}
			}
			break;
		case 9:/* 宠物 */
		case 10:/* 贝贝 */
			// While carrying the player, moves itself and its target 4 pixels a frame along
			// faceDir. At the first blocked tile it saves its position, sets isStandPlayer to 2
			// and idles. Sprites 302 and 298 also accept tile value 1.
			if (isStandPlayer == 1) {
				if (((sprite.sprIndex == 302) || (sprite.sprIndex == 298))
						&& canMove(faceDir, 4, (byte) 1)) {
					move(4);
					((CWASprActor) (target)).move(4);
				} else {
					if (canMove(faceDir, 4, (byte) 2)) {
						move(4);
						((CWASprActor) (target)).move(4);
					} else {
						saveNpcXY();
						isStandPlayer = 2;
						setState((byte) 0);
					}
				}
			}
			break;
		case 12:
			if (isVisible()) {
				// Contact forces the player into state 8 with this actor's facing. Otherwise the
				// actor moves 4 pixels a frame, reversing between down (0) and up (2) at blocked
				// tiles.
				if (CWATools.isCollides(GamePlayer.getInstance().actorX,
						GamePlayer.getInstance().actorY, actorX, actorY,
						sprite.getbeattData())) {
					if (GamePlayer.getInstance().getRoleState() != 8) {
						GamePlayer.getInstance().setState((byte) 8, faceDir);
					}
				} else {
					if (canMove(faceDir, 4, (byte) 0)) {
						move(4);
					} else {
						if (faceDir == 2) {
							faceDir = 0;
						} else {
							faceDir = 2;
						}
					}
				}
			}
			break;
		case 13:
			if (isVisible()) {
				// Same as case 12, but it bounces between right (1) and left (3).
				if (CWATools.isCollides(GamePlayer.getInstance().actorX,
						GamePlayer.getInstance().actorY, actorX, actorY,
						sprite.getbeattData())) {
					if (GamePlayer.getInstance().getRoleState() != 8) {
						GamePlayer.getInstance().setState((byte) 8, faceDir);
					}
				} else {
					if (canMove(faceDir, 4, (byte) 0)) {
						move(4);
					} else {
						if (faceDir == 3) {
							faceDir = 1;
						} else {
							faceDir = 3;
						}
					}
				}
			}
			break;
		case 14:/* 激光陷阱 */
			// The beam is measured again every frame, so an actor stepping into it shortens it at
			// once. _count cycles 0–4 to pulse the width renderLaser draws.
			countLaserArea();
			if (_count < 4) {
				_count++;
			} else {
				_count = 0;
			}
			break;
		case 16:
			// Contact puts the player in state 5 and keeps the player's own facing.
			if (CWATools.isCollides(GamePlayer.getInstance().actorX,
					GamePlayer.getInstance().actorY, actorX, actorY,
					sprite.getbeattData())) {
				if (GamePlayer.getInstance().getRoleState() != 5) {
					GamePlayer.getInstance().setState((byte) 5,
							GamePlayer.getInstance().faceDir);
				}
			}
			break;
		default:
			break;
		}
	}
}
