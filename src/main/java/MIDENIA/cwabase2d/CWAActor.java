/*
 * Holds a 2D actor's position, height, facing and two property arrays: a base set, and a current
 * set that resetCurProp refills from the base. Movement can jump (setPosition), shift (move*), or
 * step toward a point with movePoint. Following needs a fixed order of calls: setTarget, then
 * setFollowOn to seed a history of the target's states, then one followTarget call per update to
 * replay it, and setFollowOff to drop it.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWATools;

public class CWAActor {
	protected boolean isVisible;

	protected boolean isScreen;

	protected boolean isAction;

	public int actorX;

	public int actorY;

	public int actorH;

	public int preX;

	public int preY;

	public int preH;

	public int targetX;

	public int targetY;

	protected byte preRoleState;

	public byte faceDir;

	public byte preFaceDir;

	public byte afterDir;

    public CWAActor target;
	protected byte roleState;
	
	public int layer;

	public short[] baseProp;

	public short[] curProp;

	/**
	 * Sets two things: the follow history has stepLenth+1 rows, and setFollowOn places the actor
	 * this distance behind the target.
	 */
	private short stepLenth = 10;

	// Past states of the target per step: x, y, action, direction
	private int[][] followInfo;

	private boolean isFollow = false;

	private boolean changeAction = false;
	
	public void addCurProp(byte index, short value) {
		curProp[index] += value;
	}

	/**
	 * Writes the followed actor's position and facing, and the passed sprite's action, into row 0,
	 * then shifts every row down by one, starting from the end. Only the last row meets i %
	 * stepLenth == 0, and it is applied right after its shift. The actor therefore takes the
	 * target's state from stepLenth-1 calls earlier, which is 9 with the default of 10.
	 * setFollowOn must come first, because followInfo is null until it runs.
	 */
	public void followTarget(CWASprite target) {
		if (isFollow) {
			followInfo[0][0] = this.target.actorX;
			followInfo[0][1] = this.target.actorY;
			followInfo[0][2] = target.action;
			followInfo[0][3] = this.target.faceDir;
			for (int i = stepLenth; i > 0; i--) {
				followInfo[i][0] = followInfo[i - 1][0];
				followInfo[i][1] = followInfo[i - 1][1];
				followInfo[i][2] = followInfo[i - 1][2];
				followInfo[i][3] = followInfo[i - 1][3];
				if (i % stepLenth == 0) {
					setPosition(followInfo[i][0], followInfo[i][1]);
					setActorDir((byte) followInfo[i][3]);
				}
			}
		}
	}

	public void followTarget(CWASprite target, CWASprite sprite) {
		// Does the same replay but skips it while the target's roleState is 0. It also sets the
		// given sprite's action using the recorded direction, except that direction 3 is passed to
		// setAction as 1.
		if (isFollow && this.target.roleState != 0) {
			followInfo[0][0] = this.target.actorX;
			followInfo[0][1] = this.target.actorY;
			followInfo[0][2] = target.action;
			followInfo[0][3] = this.target.faceDir;
			for (int i = stepLenth; i > 0; i--) {
				followInfo[i][0] = followInfo[i - 1][0];
				followInfo[i][1] = followInfo[i - 1][1];
				followInfo[i][2] = followInfo[i - 1][2];
				followInfo[i][3] = followInfo[i - 1][3];
				if (i % stepLenth == 0) {
					setPosition(followInfo[i][0], followInfo[i][1]);
					if (followInfo[i][3] == 3)
						sprite
								.setAction((byte) followInfo[i][2], (byte) 1,
										false);
					else
						sprite.setAction((byte) followInfo[i][2],
								(byte) followInfo[i][3], false);
					setActorDir((byte) followInfo[i][3]);
				}
			}
		}
	}
	
	public int getActorDir() {
		return faceDir;
	}

	public int getActorX() {
		return actorX;
	}

	public int getActorY() {
		return actorY;
	}

	public short getCurProp(byte index) {
		return curProp[index];
	}

	public short getProp(byte index) {
		return baseProp[index];
	}

	public byte getRoleState() {
		return roleState;
	}

	public boolean isAction() {
		return isAction;
	}

	public boolean isFollow() {
		return isFollow;
	}

	public boolean isScreen() {
		return isScreen;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void move(int x, int y) {
		actorX += x;
		actorY += y;
	}

	public void move(int x, int y, int h) {
		actorX += x;
		actorY += y;
		actorH += h;
	}

	public void moveH(int h) {
		actorH += h;
	}

	/**
	 * Returns true only when the actor is already at the end point, so the call that lands there
	 * still returns false. Otherwise it snaps to the end when the length from CWATools.stance is
	 * below speed. If not, it steps by each delta times speed/length, with integer truncation:
	 * deltas 30 and 40 with a length of 50 and speed 10 give a step of 6, 8.
	 */
	public boolean movePoint(int speed, int endX, int endY) {
		if (actorX == endX && actorY == endY)
			return true;
		int length = CWATools.stance(actorX, actorY, endX, endY);
		if (length < speed) {
			actorX = endX;
			actorY = endY;
		} else {
			int X = (endX - actorX) * speed / length;
			int Y = (endY - actorY) * speed / length;
			moveX(X);
			moveY(Y);
		}
		return false;
	}

	public boolean movePointX(int speed, int endX) {
		if (actorX == endX)
			return true;
		int length = CWATools.stance(actorX, actorY, endX, actorY);
		if (length < speed)
			actorX = endX;
		return false;
	}

	public boolean movePointY(int speed, int endY) {
		if (actorY == endY)
			return true;
		int length = CWATools.stance(actorX, actorY, actorX, endY);
		if (length < speed)
			actorY = endY;
		return false;
	}

	public void moveX(int x) {
		actorX += x;
	}

	public void moveY(int y) {
		actorY += y;
	}

	public void resetCurProp() {
		for (byte i = 0; i < baseProp.length; i++)
			setCurProp(i, getProp(i));
	}

	public void setAction(boolean isAction) {
		this.isAction = isAction;
	}

	public void setActorDir(byte dir) {
		this.faceDir = dir;
	}

	public void setCurProp(byte index, short value) {
		curProp[index] = value;
	}

	public void setFollowOff() {
		isFollow = false;
		followInfo = null;
	}

	/**
	 * Seeds every row with the target's current position and facing, and fills in action only when
	 * it is 0 or more. It then offsets the last row by stepLenth based on the target's facing and
	 * places the actor there. For example, a target at 100, 50 with facing 0 puts the actor at
	 * 100, 40. target must already be set.
	 */
	public void setFollowOn(byte action) {
		isFollow = true;
		followInfo = new int[stepLenth + 1][4];
		for (int i = 0; i < stepLenth + 1; i++) {
			followInfo[i][0] = target.actorX;
			followInfo[i][1] = target.actorY;
			followInfo[i][3] = target.faceDir;
		}
		if (action >= 0) {
			for (int i = 0; i < stepLenth + 1; i++) {
				followInfo[i][2] = action;
			}
			changeAction = true;
		} else
			changeAction = false;

		switch(target.faceDir) {
		case 0:
			followInfo[stepLenth][1] -= stepLenth;
			break;
		case 1:
			followInfo[stepLenth][0] -= stepLenth;
			break;
		case 2:
			followInfo[stepLenth][1] += stepLenth;
			break;
		case 3:
			followInfo[stepLenth][0] += stepLenth;
			break;
		}
		setPosition(followInfo[stepLenth][0], followInfo[stepLenth][1]);
	}

	public void setPosition(int x, int y) {
		actorX = x;
		actorY = y;
	}

	public void setPosition(int x, int y, int h) {
		actorX = x;
		actorY = y;
		actorH = h;
	}

	public void setPositionX(int x) {
		actorX = x;
	}

	public void setPositionY(int y) {
		actorY = y;
	}

	public void setPreActorDir(byte dir) {
		preFaceDir = dir;
	}

	public void setPrePosition(int x, int y) {
		preX = x;
		preY = y;
	}

	public void setProp(byte index, short value) {
		baseProp[index] = value;
	}

	public void setRoleState(byte roleState) {
		this.roleState = roleState;
	}

	public void setScreen(boolean isScreen) {
		this.isScreen = isScreen;
	}

	public void setTarget(int x, int y) {
		targetX = x;
		targetY = y;
	}

	public void setTarget(CWAActor target) {
		this.target = target;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
}
