// Stands in for the missing runtime com.game.Engine: utilities (Base64 of the JAD billing values).
package com.game.Engine;

public class CUtility
{
	public static class Base64
	{
		/**
		 * Decodes Base64, reads the bytes as UTF-8 text and splits that text into fields on the
		 * character '|' (empty fields kept). Callers read [0] and [1] unchecked, so values carry
		 * at least two fields.
		 */
		public static String[] Decode(String s)
		{
			byte[] b = android.util.Base64.decode(s.trim(), android.util.Base64.DEFAULT);
			return new String(b, java.nio.charset.Charset.forName("UTF-8")).split("\\|", -1);
		}
	}
}
