// Stand-in for the carrier's billing SDK (XiaoMi_net bridge): answers unpaid (see BillingStandIn).
package com.velrizo.smsones;

public class CallBack_XiaoMi_net {
	private static CallBack_XiaoMi_net mSelf;

	public static CallBack_XiaoMi_net getInstance(smsones s) {
		if (mSelf == null) {
			mSelf = new CallBack_XiaoMi_net();
		}
		return mSelf;
	}

	public void pay(String channel, String appChannel, String level, String kind, String payWay,
			String agent, String serial, String appName, String appVer, String pkg) {
		BillingStandIn.answer();
	}
}
