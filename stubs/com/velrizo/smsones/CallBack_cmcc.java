// Stand-in for the carrier's billing SDK (cmcc bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

import android.app.Activity;

public class CallBack_cmcc {
	/** The arguments of the last charge call, for tests. */
	public static Object[] last;

	private static CallBack_cmcc mSelf;

	public static CallBack_cmcc getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_cmcc();
		}
		return mSelf;
	}

	public void pay(Activity ctx, boolean chargeMode, boolean repeatable, String billingIndex) {
		last = new Object[] { chargeMode, repeatable, billingIndex };
		BillingStandIn.answer();
	}
}
