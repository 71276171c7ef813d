// Stand-in for the carrier's billing SDK (renren bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

import android.app.Activity;

public class CallBack_renren {
	/** The arguments of the last charge call, for tests. */
	public static Object[] last;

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
		last = new Object[] { first, second, desc };
		BillingStandIn.answer();
	}

	public void toBackground() {
	}

	public void toForeground() {
	}
}
