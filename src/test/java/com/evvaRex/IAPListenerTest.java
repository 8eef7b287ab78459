/*
 * Checks that placing an order through Purchase with an IAPListener leaves CWACommon.chenggong
 * unchanged until the main looper runs. Once the looper has run, the value goes from 0 to 2.
 */
package com.evvaRex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import MIDENIA.CWACommon;

import android.os.Looper;

import com.CalsaVia.mms.CalsaVia.PetKingActivity;
import game.GameTestRunner;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(GameTestRunner.class)
public class IAPListenerTest {
	@Test
	public void anUnpaidOrderReachesTheGameAsFailure() {
		// the activity is only constructed, so the game does not start
		PetKingActivity a = Robolectric.buildActivity(PetKingActivity.class).get();
		// The listener and the IAPHandler both work against the same activity.
		IAPListener listener = new IAPListener(a, new IAPHandler(a));
		CWACommon.chenggong = 0;
		Purchase.getInstance().order(a, "YOUR_PAYCODE_01", listener);
		// Nothing changes during order() itself, so the result must reach the game through work
		// posted to the main looper.
		assertEquals(0, CWACommon.chenggong);
		shadowOf(Looper.getMainLooper()).idle();
		// Running the posted work sets the value to 2.
		assertEquals(2, CWACommon.chenggong);
	}
}
