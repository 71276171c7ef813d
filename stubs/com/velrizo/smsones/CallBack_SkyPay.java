// Stand-in for the carrier's billing SDK (SkyPay bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

public class CallBack_SkyPay {
	/** The arguments of the last charge call, for tests. */
	public static Object[] last;

	private static CallBack_SkyPay mSelf;

	public static CallBack_SkyPay getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_SkyPay();
		}
		return mSelf;
	}

	public void initSdk(String passwd, String merchantId, String id1, String id2, String id3) {
	}

	public void doPay(String priceFen, String desc, String oid, String channel, String keyId,
			int versionId, boolean useCredit) {
		last = new Object[] { priceFen, desc, oid, channel, keyId, versionId, useCredit };
		BillingStandIn.answer();
	}
}
