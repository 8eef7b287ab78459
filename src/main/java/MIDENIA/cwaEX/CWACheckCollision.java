/*
 * Keeps the CWAMap singleton per instance and offers a static map-collision check that ignores
 * every argument.
 */
package MIDENIA.cwaEX;

import MIDENIA.cwabase2d.CWAMap;

public class CWACheckCollision {//碰撞检测
	
	private CWAMap _map;
	public CWACheckCollision() {
		_map = CWAMap.getInstance();
	}
	public static byte checkCollMap(int x, int y, int w, int h, int px, int py, int d, byte c){//地图碰撞检测，当前总是返回-1
		switch(c) {
			default : break;
		}
		return -1;
	}

}
