// Stand-in for the carrier's billing SDK (wiyun bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

public class CallBack_wiyun {
	/** The arguments of the last charge call, for tests. */
	public static Object[] last;

	private static CallBack_wiyun mSelf;

	public static CallBack_wiyun getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_wiyun();
		}
		return mSelf;
	}

	public void initSdk(String appId, String secret, String ver) {
	}

	public void dopay(String point, String desc) {
		last = new Object[] { point, desc };
		BillingStandIn.answer();
	}
}
