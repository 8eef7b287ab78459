/*
 * Checks that one call to CWADataManager.init fills its static tables. These are nine non-empty
 * DataBase tables, chs with entry 0 empty, modImageIndex, and four texData arrays of 256 entries
 * each.
 */
package MIDENIA.cwabase2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.GameTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class CWADataManagerTest {
	@Test
	public void initLoadsAllNineTablesTheStringsTexturesAndTile() {
		CWADataManager.init();
		assertEquals(9, CWADataManager.DataBase.length);
		for (int t = 0; t < 9; t++)
			assertTrue("table " + t, CWADataManager.DataBase[t].length > 0 && CWADataManager.DataBase[t][0].length > 0);
		assertEquals("", CWADataManager.chs[0]);
		assertTrue(CWADataManager.modImageIndex.length > 0);
		for (int k = 0; k < 4; k++)
			assertEquals(256, CWADataManager.texData[k].length);
		// bk must have a positive width and height.
		assertTrue(CWADataManager.bk.getWidth() > 0 && CWADataManager.bk.getHeight() > 0);
	}
}
