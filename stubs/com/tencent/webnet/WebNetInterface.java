// Stand-in for the carrier's billing SDK (Tencent SMS): answers unpaid (see BillingStandIn).
package com.tencent.webnet;

import android.app.Activity;

import com.velrizo.smsones.BillingStandIn;

public class WebNetInterface {
	/** The arguments of the last charge call, for tests. */
	public static Object[] last;

	public static void Destroy() {
	}

	public static void SetCurActivity(Activity a) {
	}

	/** Never ready, with an empty tip. */
	public static PreSMSReturn PreSMSBillingPoint(int index) {
		PreSMSReturn r = new PreSMSReturn();
		r.m_contents = "";
		return r;
	}

	public static void SMSBillingPoint(int index, String tag) {
		last = new Object[] { index, tag };
		BillingStandIn.answer();
	}
}
