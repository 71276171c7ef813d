// Stands in for the missing runtime com.game.Engine: logging.
package com.game.Engine;

import android.util.Log;

public class Debug
{
	public static void write_log(int level, String msg)
	{
		Log.i("Engine", level + ": " + msg);
	}
}
