/*
 * Converts ints to and from fixed point by shifting 12 bits, and takes exact fixed-point square
 * roots.
 */
package com.galvafen.arpgengine;

/**
 * Fixed-point numbers with 12 fractional bits; toInt(sqrt(toFP(n))) is floor(sqrt(n))
 * for 0 <= n < 2^19.
 */
public class MathFPManager
{
	private static final int FRAC = 12;

	public static int toFP(int n)
	{
		return n << FRAC;
	}

	public static int toInt(int fp)
	{
		return fp >> FRAC;
	}

	/** Floor of the square root of a non-negative fixed-point value. */
	public static int sqrt(int fp)
	{
		if (fp <= 0)
		{
			return 0;
		}
		// Shifting another 12 bits makes the integer root come out in fixed point: toFP(2) = 8192
		// gives v = 2^25 and r = 5792, which is 1.414.
		long v = ((long) fp) << FRAC;
		long r = (long) Math.sqrt((double) v);
		// The double root can be one off for large v; these two loops correct it to the exact
		// floor.
		while (r * r > v)
		{
			r--;
		}
		while ((r + 1) * (r + 1) <= v)
		{
			r++;
		}
		return (int) r;
	}
}
