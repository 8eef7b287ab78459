/*
 * Caches sprite data by id with reference counts. init sizes the table; getSpriteData loads an
 * entry from its resource on first use and increments its count; removeSpriteData decrements the
 * count, never below 0; releaseSpriteData drops entries whose count has reached 0.
 */
package MIDENIA.cwabase2d;

import MIDENIA.CWATools;

public class CWASpDataManager {

	private static CWASpriteStruct[] spData;
	private static int spDataSize;

	public static void clear() {
		for (int i = 0; i < spDataSize; i++)
			spData[i] = null;
	}

	/**
	 * Groups flat 5-short records by their first value into per-frame lists of the other four;
	 * e.g. {2,a,b,c,d} makes tmp[2] = {a,b,c,d}. Null input returns null.
	 */
	private static short[][] fomatDate(short[] arg, short d[][], int index) {
		if (arg != null) {
			short[][] tmp = new short[index][];
			for (int i = 0; i < (arg.length / 5); i++) {
				tmp[arg[i * 5]] = CWATools.arrayAppend(tmp[arg[i * 5]],new short[] { 
						arg[i * 5 + 1],
						arg[i * 5 + 2],
						arg[i * 5 + 3],
						arg[i * 5 + 4]
						});
			}
			return tmp;
		}
		return null;
	}

	public static void destroy() {
		spData = null;
		spDataSize = 0;
	}

	public static CWASpriteStruct getSpriteData(int id) {
		if (spData[id] == null) {
			spData[id] = new CWASpriteStruct();
			byte[] buff = new byte[20000];
			// The same one-element length array is passed to each loadInfShort call in turn, so
			// the five reads must stay in file order.
			int[] length = new int[1];
			length[0] = 0;
			CWATools.getStream(buff, "/data/spr/spr_" + id + "_all(r)", 0);
			spData[id].modules = CWATools.loadInfShort(buff,
					spData[id].modules, length);
			spData[id].frames = CWATools.loadInfShort(buff,
					spData[id].frames, length);
			spData[id].actions = CWATools.loadInfShort(buff,
					spData[id].actions, length);
			spData[id].beattData = fomatDate(CWATools.loadInfShort(buff,
					(short[]) null, length), spData[id].beattData, spData[id].frames.length);
			spData[id].attData = fomatDate(CWATools.loadInfShort(
					buff, (short[]) null, length),spData[id].attData, spData[id].frames.length);
		}
		spData[id].count++;
		return spData[id];
	}

	public static void init(int spcount) {
		spDataSize = spcount;
		spData = new CWASpriteStruct[spDataSize];
	}

	public static void releaseSpriteData() {
		for (int i = 0; i < spDataSize; i++)
			if (spData[i] != null && spData[i].count <= 0)
				spData[i] = null;
	}

	public static boolean releaseSpriteData(int id) {
		boolean flag = false;
		// Only an entry with no remaining users is dropped; the result tells the caller whether it
		// was.
		if (spData[id].count <= 0) {
			spData[id].count = 0;
			spData[id] = null;
			flag = true;
		}
		return flag;
	}

	public static void removeSpriteData(int id) {
		spData[id].count--;
		if (spData[id].count <= 0)
			spData[id].count = 0;
	}
}
