/*
 * Stand-in for the carrier's billing SDK (mm.purchasesdk), which is not available. init reports
 * success and every order reports NOT paid. Like the real service, it answers later on the main
 * looper, never inside the call.
 */
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
	private static Purchase instance;

	private final Handler main = new Handler(Looper.getMainLooper());

	public static synchronized Purchase getInstance() {
		if (instance == null)
			instance = new Purchase();
		return instance;
	}

	/** The ids are not used: there is no service to send them to. */
	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, final OnPurchaseListener listener) {
		main.post(new Runnable() {
			public void run() {
				listener.onInitFinish(PurchaseCode.INIT_OK);
			}
		});
	}

	/** Nothing is charged: the order is reported as not paid. */
	public String order(Context context, String payCode, final OnPurchaseListener listener) {
		main.post(new Runnable() {
			public void run() {
				listener.onBillingFinish(PurchaseCode.NOT_PAID, null);
			}
		});
		return null;
	}

	public static String getReason(int code) {
		switch (code) {
		case PurchaseCode.INIT_OK: return "init ok";
		case PurchaseCode.ORDER_OK: return "order ok";
		case PurchaseCode.AUTH_OK: return "already ordered";
		case PurchaseCode.NOT_PAID: return "not paid (billing stand-in)";
		}
		return "code " + code;
	}
}
