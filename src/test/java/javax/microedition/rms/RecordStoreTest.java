package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.Util.AndroidUtil;
import game.GameTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(GameTestRunner.class)
public class RecordStoreTest {
	@Test
	public void recordsSurviveCloseAndReopenAndIdsAreNotReused() throws Exception {
		AndroidUtil.init(RuntimeEnvironment.getApplication());
		RecordStore rs = RecordStore.openRecordStore("PK6_TEST", true);
		assertEquals(1, rs.addRecord(new byte[] {1}, 0, 1));
		assertEquals(2, rs.addRecord(new byte[] {2}, 0, 1));
		rs.setRecord(2, new byte[] {9, 8, 7}, 1, 2);
		rs.deleteRecord(1);
		rs.closeRecordStore();

		rs = RecordStore.openRecordStore("PK6_TEST", false);
		assertEquals(1, rs.getNumRecords());
		assertArrayEquals(new byte[] {8, 7}, rs.getRecord(2));
		assertEquals(3, rs.addRecord(new byte[0], 0, 0));
		rs.closeRecordStore();
	}
}
