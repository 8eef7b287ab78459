/*
 * Caches images by index, each with a reference count; init sizes both arrays and must be called
 * first. getImg loads an image on first use from /data/img/img_<index> and counts one use.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWATools;

import javax.microedition.lcdui.Image;

public class CWAImageManager {
	private static Image[] Img;

	private static byte[] ImgCount;

	private static int ImgSize;

	public static void clear() {
		for (int i = 0; i < ImgSize; i++) {
			ImgCount[i] = 0;
			Img[i] = null;
		}
	}

	public static void destroy() {
		Img = null;
		ImgCount = null;
	}

	public static Image getImg(int index) {
		if (Img[index] == null)
			Img[index] = CWATools.createImage("/data/img/", "img_" + index);
		ImgCount[index]++;
		return Img[index];
	}

	public static void init(int size) {
		ImgSize = size;
		Img = new Image[ImgSize];
		ImgCount = new byte[ImgSize];
	}

	public static void releaseImg() {
		for (int i = 0; i < ImgSize; i++) {
			if (ImgCount[i] <= 0) {
				ImgCount[i] = 0;
				Img[i] = null;
			}
		}
	}

	/**
	 * Decrements the count, then drops the image and returns true when the count reaches 0.
	 * removeImg only decrements, leaving the image for the releaseImg() sweep.
	 */
	public static boolean releaseImg(int index) {
		ImgCount[index]--;
		if (ImgCount[index] <= 0) {
			ImgCount[index] = 0;
			Img[index] = null;
			return true;
		}
		return false;
	}

	public static void removeImg(int index) {
		ImgCount[index]--;
		if (ImgCount[index] <= 0)
			ImgCount[index] = 0;
	}
}
