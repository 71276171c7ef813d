// Stand-in for the carrier's billing SDK (cucc bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

public class CallBack_cucc {
	/** The arguments of the last charge call, for tests. */
	public static Object[] last;

	private static CallBack_cucc mSelf;

	public static CallBack_cucc getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_cucc();
		}
		return mSelf;
	}

	public void init(String appId, String cpCode, String cpId, String cpName, String cpTel,
			String appName, String extra) {
	}

	public void pay(String pointCode, String simFlag, String pointType, String pointName,
			String yipayCode) {
		last = new Object[] { pointCode, simFlag, pointType, pointName, yipayCode };
		BillingStandIn.answer();
	}
}
