// Stands in for the missing runtime com.game.Engine: the default font (size set by Manager.setDefaultFontSize).
package com.game.Engine;

import android.graphics.Paint;

public class Font
{
	static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	static
	{
		paint.setTextSize(18);
	}

	public static int stringWidth(String s)
	{
		return Math.round(paint.measureText(s));
	}
}
