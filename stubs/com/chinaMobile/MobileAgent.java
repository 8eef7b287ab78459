/*
 * Stand-in for the carrier's analytics SDK (com.chinaMobile), which is not available: it records
 * and sends nothing.
 */
package com.chinaMobile;

import android.content.Context;

public class MobileAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
