/*
 * Drives a camera in one of three modes chosen by type: 0 holds or pans to a fixed point, 1
 * follows an actor, 2 runs a waypoint track. getInstance hands out one shared instance, created on
 * first use. update is meant to run once per frame. It stops moving the camera once isArrive is
 * true, except in mode 1, where arrival means staying locked to the target.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWAGlobal;

public class CWACamera extends CWAActor implements CWAGlobal {

	private static CWACamera _camera;

	public static CWACamera getInstance() {
		if (_camera == null)
			_camera = new CWACamera();
		return _camera;
	}

	public byte type = -1;

	private boolean isArrive = true;

	private int[][] track;

	private static final byte TRACK_X = 0;

	private static final byte TRACK_Y = 1;

	private static final byte TRACK_SPEED = 2;

	private static final byte TRACK_W = 3;

	private static final byte TRACK_H = 4;

	private static final byte TRACK_DELTA = 5;

	private int speed;

	private int count;

	private int delay;

	public int cameraW;

	public int cameraH;

	public CWACamera() {
		type = 0;
	}

	public boolean isArrive() {
		return isArrive;
	}

	public void release() {
		if (track != null)
			track = null;
	}

	public void setArrive(boolean isArrive) {
		this.isArrive = isArrive;
	}

	public void setCommonCamera(int x, int y, int w, int h, boolean isArrive) {
		type = 0;
		this.cameraW = w;
		this.cameraH = h;
		this.isArrive = isArrive;
		if (this.isArrive) {
			actorX = x;
			actorY = y;
		} else
			setTarget(x, y);
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setTargetCamera(CWAActor target, int w, int h, boolean isArrive) {
		type = 1;
		setTarget(target);
		this.cameraW = w;
		this.cameraH = h;
		this.isArrive = isArrive;
		if (this.isArrive) {
			actorX = this.target.actorX;
			actorY = this.target.actorY;
		}
	}

	/**
	 * Each track row holds x, y, speed, width, height and a delay in frames. Row 0's size and
	 * delay load immediately, and isArrive is cleared.
	 */
	public void setTrackCamera(int[][] track) {
		type = 2;
		this.track = track;
		count = 0;
		cameraW = track[count][TRACK_W];
		cameraH = track[count][TRACK_H];
		delay = track[count][TRACK_DELTA];
		isArrive = false;
	}

	public void start() {
		isAction = true;
	}

	public void update() {
		switch (type) {
		case 0:
			if (!isArrive)
				if (movePoint(speed, targetX, targetY))
					isArrive = true;
			break;
		case 1:
			if (isArrive) {
				actorX = target.actorX;
				actorY = target.actorY;
			} else if (movePoint(speed, target.actorX, target.actorY))
				isArrive = true;
			break;
		// For each row, counts down the delay, then steps toward the row's point at the row's
		// speed. On exact arrival it loads the next row's delay and size, and after the last row
		// it sets isArrive.
		case 2:
			if (!isArrive) {
				if (delay > 0)
					delay--;
				else if (actorX == track[count][TRACK_X]
						&& actorY == track[count][TRACK_Y]) {
					if (count < track.length - 1) {
						count++;
						delay = track[count][TRACK_DELTA];
						cameraW = track[count][TRACK_W];
						cameraH = track[count][TRACK_H];
					} else
						isArrive = true;
				} else
					movePoint(track[count][TRACK_SPEED], track[count][TRACK_X],
							track[count][TRACK_Y]);
			}
			break;
		}
	}
}
