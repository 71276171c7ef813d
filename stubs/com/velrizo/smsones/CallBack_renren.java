// Stand-in for the carrier's billing SDK (renren bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

import android.app.Activity;

public class CallBack_renren {
	private static CallBack_renren mSelf;

	public static CallBack_renren getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_renren();
		}
		return mSelf;
	}

	public void init(Activity ctx, int mode) {
	}

	public void dopay(int first, int second, String desc) {
		BillingStandIn.answer();
	}

	public void toBackground() {
	}

	public void toForeground() {
	}
}
