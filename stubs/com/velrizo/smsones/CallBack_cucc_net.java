// Stand-in for the carrier's billing SDK (cucc_net bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

public class CallBack_cucc_net {
	private static CallBack_cucc_net mSelf;

	public static CallBack_cucc_net getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_cucc_net();
		}
		return mSelf;
	}

	public void init(String appId, String cpCode, String cpId, String cpName, String cpTel,
			String appName, String extra) {
	}

	public void pay(String appName, String appVer, String mac, String verDigits, String imsi,
			String simNo, String ip, String pointCode, String opCode, String productCode,
			String price, String phone, String woUser, String fid) {
		BillingStandIn.answer();
	}
}
