// Stand-in for the carrier's billing SDK (Cooee): does nothing, answers unpaid.
package com.cooee.shell.sdk;

import android.app.Activity;

public class CooeeSdk {
	public static void initCooeeSdk(Activity a) {
	}
}
