// Stand-in for the carrier's billing SDK (Cooee shell screen): a plain Activity, answers unpaid.
package com.cooee.shell.shell;

import android.app.Activity;

public class SdkActivityHullV5 extends Activity {
}
