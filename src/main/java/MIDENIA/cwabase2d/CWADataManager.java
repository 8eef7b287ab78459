package MIDENIA.cwabase2d;

import MIDENIA.CWATools;
import MIDENIA.cwaEX.CWADebug;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * The game's tables and strings, loaded once by init:
 * /data/script/database.mid (9 short tables in a row), chs.mid (strings, ids counted across its
 * rows in order), modImage.mid (short table), texData.mid (int table) and /data/tex/bk.mid.
 */
public class CWADataManager {

	/**
	 * Tables: 0 pets, 1 skills, 2 badges, 3 amulets and materials, 4 balls and consumables,
	 * 5 special items, 6 buffs, 7 debuffs, 8 skill-rank limits.
	 */
	public static short[][][] DataBase;

	/**
	 * The strings behind CWACommon.STR(i).
	 */
	public static String[] chs;

	/**
	 * Image ids per map mod: modImageIndex[modId][slot].
	 */
	public static short[][] modImageIndex;

	/**
	 * 16x16 ARGB textures.
	 */
	public static int[][] texData;

	/**
	 * Background tile.
	 */
	public static Image bk;

	public static void init() {
		InputStream in = CWATools.getInputStream("/data/script/database.mid");
		DataBase = new short[9][][];
		for (int t = 0; t < DataBase.length; t++) {
			DataBase[t] = CWATools.getShort2DArray(in);
			if (DataBase[t] == null) {
				CWADebug.setErrorMsg("CWADataManager: /data/script/database.mid has no table " + t);
			}
		}
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
		}

		String[][] str = CWATools.get2DStrings(CWATools.getInputStream("/data/script/chs.mid"));
		if (str == null) {
			CWADebug.setErrorMsg("CWADataManager: /data/script/chs.mid did not load");
		} else {
			int count = 0;
			for (int i = 0; i < str.length; i++) {
				count += str[i].length;
			}
			chs = new String[count];
			count = 0;
			for (int i = 0; i < str.length; i++) {
				System.arraycopy(str[i], 0, chs, count, str[i].length);
				count += str[i].length;
			}
		}

		modImageIndex = CWATools.getShort2DArray(CWATools.getInputStream("/data/script/modImage.mid"));
		if (modImageIndex == null) {
			CWADebug.setErrorMsg("CWADataManager: /data/script/modImage.mid did not load");
		}

		texData = CWATools.getInt2DArray(CWATools.getInputStream("/data/script/texData.mid"));
		if (texData == null) {
			CWADebug.setErrorMsg("CWADataManager: /data/script/texData.mid did not load");
		}

		bk = CWATools.createImage("/data/tex/", "bk");
	}

	public static short getDataBase(byte t, short row, byte col) {
		return DataBase[t][row][col];
	}
}
