/*
 * One static call: fetches the TelephonyManager service from the given Context and returns its SIM
 * serial string. It keeps no state.
 */
package com.velrizo.smsones;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GetImsi {
	/**
	 * The SIM's serial number, which smsones sends as the SIM number. May throw without the
	 * phone-state permission.
	 */
	public static String getImsi(Context c) {
		return ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE))
				.getSimSerialNumber();
	}
}
