// Stand-in for the carrier's billing SDK (UUCSkyPay bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

public class CallBack_UUCSkyPay {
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
		BillingStandIn.answer();
	}
}
