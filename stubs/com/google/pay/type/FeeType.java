// Stand-in for the carrier's billing SDK (UUCun fee types): any two distinct values.
package com.google.pay.type;

public class FeeType {
	public static int FEE_TYPE_PROPS = 1;
	public static int FEE_TYPE_REGEDIT = 2;
}
