// Stand-in for the carrier's billing SDK (uucun bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

public class CallBack_uucun {
	/** The arguments of the last pay or Resume call, for tests. */
	public static Object[] last;

	private static CallBack_uucun mSelf;

	public static CallBack_uucun getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_uucun();
		}
		return mSelf;
	}

	private static boolean mInitOK;

	public static boolean isInitOK() {
		return mInitOK;
	}

	public void initSdk(String appId, String channel) {
		mInitOK = true;
	}

	public void pay(String point, int priceFen, int feeType, String secret) {
		last = new Object[] { point, priceFen, feeType, secret };
		BillingStandIn.answer();
	}

	public void Resume(String appId, String channel) {
		last = new Object[] { appId, channel };
	}
}
