// Stand-in for the carrier's billing SDK (qq bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

public class CallBack_qq {
	private static CallBack_qq mSelf;

	public static CallBack_qq getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_qq();
		}
		return mSelf;
	}

	public String[] getBlogMsg() {
		return null;
	}
}
