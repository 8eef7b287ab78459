/*
 * Stand-in for the carrier's billing SDK (mm.purchasesdk), which is not available: the status
 * codes that Purchase reports.
 */
package mm.purchasesdk;

public class PurchaseCode {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int AUTH_OK = 104;
	public static final int NOT_PAID = 401;
}
