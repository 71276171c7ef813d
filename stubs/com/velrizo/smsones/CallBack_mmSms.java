// Stand-in for the carrier's billing SDK (mmSms bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

import android.app.Activity;

public class CallBack_mmSms {
	/** The arguments of the last charge call, for tests. */
	public static Object[] last;

	private static CallBack_mmSms mSelf;

	public static CallBack_mmSms getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_mmSms();
		}
		return mSelf;
	}

	public void doPay(Activity ctx, String point) {
		last = new Object[] { point };
		BillingStandIn.answer();
	}
}
