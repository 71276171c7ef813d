// Stand-in for the carrier's billing SDK (SkyPay application hook): does nothing, answers unpaid.
package com.skymobi.pay.app;

import android.content.Context;

public class PayApplication {
	public void applicationOnCreat(Context c) {
	}
}
