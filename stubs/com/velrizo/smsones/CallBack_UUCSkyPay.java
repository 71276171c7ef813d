// Stand-in for the carrier's billing SDK (UUCSkyPay bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

public class CallBack_UUCSkyPay {
	/** The arguments of the last charge call, for tests. */
	public static Object[] last;

	private static CallBack_UUCSkyPay mSelf;

	public static CallBack_UUCSkyPay getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_UUCSkyPay();
		}
		return mSelf;
	}

	public void initSdk(String passwd, String merchantId, String id1, String id2, String id3) {
	}

	public void doPay(String priceFen, String desc, String oid, String channel, String keyId,
			int versionId, boolean useCredit, String yuanbao, String isPay) {
		last = new Object[] { priceFen, desc, oid, channel, keyId, versionId, useCredit, yuanbao, isPay };
		BillingStandIn.answer();
	}
}
