// Stand-in for the carrier's billing SDK (ctcc bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

import android.app.Activity;

public class CallBack_ctcc {
	private static CallBack_ctcc mSelf;

	public static CallBack_ctcc getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_ctcc();
		}
		return mSelf;
	}

	public void pay(Activity ctx, String pointCode) {
		BillingStandIn.answer();
	}
}
