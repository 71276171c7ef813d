// Stand-in for the carrier's billing SDK (RenRen): does nothing, answers unpaid.
package com.renren.games.sms;

public class RenRenJavaGame {
	public static void exitApp() {
	}
}
