// Stand-in for the carrier's billing SDK (cooee bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

public class CallBack_cooee {
	/** The arguments of the last charge call, for tests. */
	public static Object[] last;

	private static CallBack_cooee mSelf;

	public static CallBack_cooee getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_cooee();
		}
		return mSelf;
	}

	public void init(String desc, String p2, String type, boolean canInit) {
		last = new Object[] { desc, p2, type, canInit };
		BillingStandIn.answer();
	}

	public String getOrderId() {
		return "";
	}

	public void Exit() {
	}
}
