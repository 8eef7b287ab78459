/*
 * Holds an ARGB pixel array along with its size and x,y position.
 */
package MIDENIA.cwaEX;

/**
 * 图片的ARGB类
 */
public class CWAImageARGB {
	public int x;
	public int y;
	public int w;
	public int h;
	public int length;
	public int[] argb;
	
	public CWAImageARGB() {

	}
	
	public void release(){
		this.argb=null;
	}
	
	/**
	 * The copy gets its own pixel array, and it throws if argb has been released.
	 */
	public CWAImageARGB copy(){
		CWAImageARGB img = new CWAImageARGB();
		img.argb = new int[this.argb.length];
		System.arraycopy(this.argb, 0, img.argb, 0, img.argb.length);
		img.w = w;
		img.h = h;
		img.length = this.argb.length;
		img.x = x;
		img.y = y;
		return img;
	}
	
	/**
	 * Keeps rgb by reference, and length comes from the array, not from w times h.
	 */
	public void init(int[] rgb, int w, int h){
		this.argb = rgb;
		this.w = w;
		this.h = h;
		this.length = argb.length;
	}

}
