// Stand-in for the carrier's billing SDK (Cooee payment): does nothing, answers unpaid.
package com.cooee.shell.pay;

import android.app.Activity;

public class CooeePayment {
	public static void initCooeePayment(Activity a) {
	}
}
