// Stand-in for the carrier's billing SDK (UUCun connection): does nothing, answers unpaid.
package com.google.pay;

import android.content.Context;

public class AppConnect {
	private static final AppConnect mSelf = new AppConnect();

	public static AppConnect getInstance(Context c) {
		return mSelf;
	}

	/** Public and without throws: EntryActivity calls it directly. */
	@Override
	public void finalize() {
	}
}
