// Stand-in for the carriers' billing SDKs: the one switch for every billing stand-in, which answer unpaid.
package com.velrizo.smsones;

import android.os.Handler;
import android.os.Looper;

public class BillingStandIn {
	/** false: every charge ends failed (2). Only a test sets it true: then OK (1). */
	public static boolean answerPaid = false;

	/** Ends the current charge through smsones.sendOver, posted on the main looper like an SDK callback. */
	public static void answer() {
		final smsones s = smsones.m_self;
		final int result = answerPaid ? 1 : 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				s.sendOver(result);
			}
		});
	}
}
