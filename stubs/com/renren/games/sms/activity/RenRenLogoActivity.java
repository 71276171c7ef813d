// Stand-in for the carrier's billing SDK (RenRen logo screen): a plain Activity, answers unpaid.
package com.renren.games.sms.activity;

import android.app.Activity;

public class RenRenLogoActivity extends Activity {
}
