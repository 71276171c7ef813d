// Stand-in for the carrier's billing SDK (ctcc bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

import android.app.Activity;

public class CallBack_ctcc {
	/** The arguments of the last charge call, for tests. */
	public static Object[] last;

	private static CallBack_ctcc mSelf;

	public static CallBack_ctcc getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_ctcc();
		}
		return mSelf;
	}

	public void pay(Activity ctx, String pointCode) {
		last = new Object[] { pointCode };
		BillingStandIn.answer();
	}
}
