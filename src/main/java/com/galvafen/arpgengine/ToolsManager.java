/*
 * Static helpers shared by the screens: touch and rect tests, a shared Random, drawing of digits,
 * framed panels, arrows and translucent fills, string splitting, and a small integer expression
 * evaluator. That evaluator is a recursive-descent parser: the public entry points turn text into
 * a token array, and expr and unary move one shared cursor through it. The inner classes CMyFile
 * and PngDecoder read packed resources and turn read errors into 0 or null. Several methods set
 * the clip and end by restoring the full-screen clip.
 */
package com.galvafen.arpgengine;

import com.game.Engine.Font;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.galvafen.Extend.Define;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Drawing, rect, random, string and file helpers. Data forms:
 * <ul>
 * <li>CMyFile: big-endian, as DataInputStream. readShortArray = short n, then n shorts.
 * readCommandArray = short rows (0 gives null), then per row short cols and cols UTF strings.</li>
 * <li>PngDecoder: resource name (or name + ".bin") = int count, then count times (int length, PNG bytes).</li>
 * <li>getMainExpression: space-separated tokens, C precedence: ( ), unary - !, * / %, + -,
 * &lt; &lt;= &gt; &gt;=, == != (= is ==), && || (&amp; | too). Comparisons give 1/0; "-5" is a number;
 * empty gives 0; an unknown token is 0; division by zero gives 0.</li>
 * <li>GetFormulaResult: the same tokens, with v1..v9 standing for v[1]..v[9], e.g. "v1 * 2 - v4".</li>
 * <li>drawBorder: m_BoardImg is a 3x3 nine-patch with corners PANELBORDERINFO[0] x PANELBORDERINFO[1];
 * the middle cells of its edges are tiled along the panel edges, its centre is not used.</li>
 * </ul>
 */
public class ToolsManager
{
	public static Image m_BoardImg = null;
	public static final int[] PANELBORDERINFO = { 8, 8 };
	/**
	 * drawrect reads bits 1-2 of this value, so each BLINK colour holds for two steps and the
	 * cycle repeats every eight.
	 */
	public static int colorindex = 0;

	private static final int[] BLINK = { 0xFFFF00, 0xFFC000, 0xFF8000, 0xFFC000 };
	private static final Random m_Random = new Random();
	private static Image m_AlphaImg = null;

	public static boolean isPointer(int px, int py, int x, int y, int w, int h)
	{
		// Edges are inclusive, so a w-wide rect accepts w + 1 columns: x 0, w 80 takes px 0..80.
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	public static boolean InsertRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		// The comparisons are strict, so rects that only touch (x1 + w1 == x2) do not count as
		// overlapping.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/** Rect 2 lies wholly inside rect 1. */
	public static boolean IncludeRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
	{
		return x2 >= x1 && y2 >= y1 && x2 + w2 <= x1 + w1 && y2 + h2 <= y1 + h1;
	}

	/** Uniform in [min, max], both ends included. */
	public static int Rand(int min, int max)
	{
		// Reversed bounds are swapped, so Rand(5, 2) behaves as Rand(2, 5).
		if (min > max)
		{
			int t = min;
			min = max;
			max = t;
		}
		// The shift by >>> 1 clears the sign bit so the remainder is never negative. The long
		// range keeps max - min + 1 from overflowing: Rand(Integer.MIN_VALUE, Integer.MAX_VALUE)
		// spans 2^32 values.
		return min + (int) ((m_Random.nextLong() >>> 1) % ((long) max - min + 1));
	}

	public static void DrawNumber(Graphics g, Image strip, int n, int x, int y, int cw, int ch, int anchor)
	{
		number(g, strip, null, n, x, y, cw, ch, anchor);
	}

	public static void DrawNumber(Graphics g, Image[] digits, int n, int x, int y, int cw, int ch, int anchor)
	{
		number(g, null, digits, n, x, y, cw, ch, anchor);
	}

	/** "cur/max" from an 11-cell strip whose cell 10 is '/', top-left at (x, y). */
	public static void DrawMinMaxNumber(Graphics g, Image strip, int cur, int max, int x, int y, int cw, int ch)
	{
		// number returns the right edge of cur, so the slash cell and then max follow with no gap:
		// cur 35 with cw 8 at x 0 puts the slash at 16 and max at 24.
		x = number(g, strip, null, cur, x, y, cw, ch, 18);
		cell(g, strip, null, 10, x, y, cw, ch);
		number(g, strip, null, max, x + cw, y, cw, ch, 18);
	}

	/** Draws |n| by anchor (HCENTER 1, RIGHT 4, else left), returns the right edge, resets the clip. */
	private static int number(Graphics g, Image strip, Image[] digits, int n, int x, int y, int cw, int ch, int anchor)
	{
		// Negating through long keeps Integer.MIN_VALUE positive where -n would overflow to
		// itself; no sign is ever drawn.
		String s = String.valueOf(n < 0 ? -(long) n : n);
		int w = s.length() * cw;
		// The width is the digit count times cw: 1234 with cw 10 is 40 wide, so HCENTER starts it
		// 20 px left of x.
		if ((anchor & Graphics.HCENTER) != 0)
			x -= w / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= w;
		for (int i = 0; i < s.length(); i++)
			cell(g, strip, digits, s.charAt(i) - '0', x + i * cw, y, cw, ch);
		// cell leaves a one-cell clip in place, so the full-screen clip is restored before
		// returning.
		fullClip(g);
		return x + w;
	}

	private static void cell(Graphics g, Image strip, Image[] digits, int d, int x, int y, int cw, int ch)
	{
		// The clip window shows one cell only. With a strip, drawing it at x - d * cw lines cell d
		// up with x: digit 3 with cw 10 draws the strip at x - 30.
		g.setClip(x, y, cw, ch);
		if (digits != null)
			g.drawImage(digits[d], x, y, 18);
		else
			g.drawImage(strip, x - d * cw, y, 18);
	}

	private static void fullClip(Graphics g)
	{
		g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
	}

	/** Panel: bg fill, then the frame cut from board (see the class notes); a plain rect if board is null. */
	public static void drawBorder(Graphics g, int x, int y, int w, int h, Image b, int[] info, int bg)
	{
		fullClip(g);
		g.setColor(bg);
		g.fillRect(x, y, w, h);
		if (b == null)
		{
			g.setColor(0xFFFFFF);
			g.drawRect(x, y, w - 1, h - 1);
			return;
		}
		int cw = info[0], ch = info[1], iw = b.getWidth(), ih = b.getHeight();
		// mw and mh are the sizes of the middle edge cells; r and d are the left and top of the
		// right and bottom strips. A 24x24 board with 8x8 corners gives 8 px middles, so a
		// 100-wide panel tiles its top edge from x+8 to x+92 in 8 px steps, the last cut to 4 by
		// Math.min.
		int mw = iw - 2 * cw, mh = ih - 2 * ch, r = x + w - cw, d = y + h - ch;
		// The mw > 0 and mh > 0 guards stop a board no larger than its corners from looping
		// forever; such a board draws corners only.
		for (int i = x + cw; mw > 0 && i < r; i += mw)
		{
			g.drawRegion(b, cw, 0, Math.min(mw, r - i), ch, 0, i, y, 18);
			g.drawRegion(b, cw, ih - ch, Math.min(mw, r - i), ch, 0, i, d, 18);
		}
		for (int j = y + ch; mh > 0 && j < d; j += mh)
		{
			g.drawRegion(b, 0, ch, cw, Math.min(mh, d - j), 0, x, j, 18);
			g.drawRegion(b, iw - cw, ch, cw, Math.min(mh, d - j), 0, r, j, 18);
		}
		g.drawRegion(b, 0, 0, cw, ch, 0, x, y, 18);
		g.drawRegion(b, iw - cw, 0, cw, ch, 0, r, y, 18);
		g.drawRegion(b, 0, ih - ch, cw, ch, 0, x, d, 18);
		g.drawRegion(b, iw - cw, ih - ch, cw, ch, 0, r, d, 18);
		fullClip(g);
	}

	/** Arrow of width w and height h with its apex at (x, y): dir 2 points down, otherwise up. */
	public static void fillTriangle(Graphics g, int x, int y, int w, int h, int dir)
	{
		for (int i = 0; i <= h; i++)
		{
			// Row i has half-width w*i/(2h), so w 10, h 5 gives rows 1, 3, 5, 7, 9 and 11 px wide.
			// With h 0 there is a single row of width w/2*2+1.
			int half = h == 0 ? w / 2 : w * i / (2 * h);
			g.fillRect(x - half, dir == 2 ? y - i : y + i, 2 * half + 1, 1);
		}
	}

	/** Selection outline whose colour cycles with colorindex. */
	public static void drawrect(Graphics g, int x, int y, int w, int h)
	{
		g.setColor(BLINK[(colorindex >> 1) & 3]);
		g.drawRect(x, y, w, h);
		// The second outline sits one pixel inside the first, giving a 2 px border.
		g.drawRect(x + 1, y + 1, w - 2, h - 2);
	}

	/** Fill blended at alpha 0..255, drawn as a translucent image. */
	public static void AlphaRect(Graphics g, int x, int y, int w, int h, int rgb, int alpha)
	{
		if (w <= 0 || h <= 0)
			return;
		// The translucent image is cached and rebuilt only when the size changes; a call with
		// another size discards the previous image.
		if (m_AlphaImg == null || m_AlphaImg.getWidth() != w || m_AlphaImg.getHeight() != h)
		{
			m_AlphaImg = Image.createImage(w, h);
			m_AlphaImg.getBitmap().setHasAlpha(true);
		}
		// The colour is ARGB with alpha in the top byte: alpha 128 over 0x000000 fills with
		// 0x80000000.
		m_AlphaImg.getBitmap().eraseColor((alpha & 0xFF) << 24 | (rgb & 0xFFFFFF));
		g.drawImage(m_AlphaImg, x, y, 18);
	}

	public static int charWidth(char c)
	{
		// Never returns 0, even for a character the font gives no width.
		return Math.max(1, Font.stringWidth(String.valueOf(c)));
	}

	public static int stringWidth(String s)
	{
		return Font.stringWidth(s);
	}

	/** Appends the parts of s between occurrences of sep; empty parts are dropped when skipEmpty. */
	public static void getStringtoVec(String s, String sep, Vector out, boolean skipEmpty)
	{
		int i = 0;
		while (true)
		{
			// Splits on the whole sep string. With skipEmpty false, "a,,b" gives "a", "", "b", and
			// a trailing sep adds a final empty part.
			int j = s.indexOf(sep, i);
			String t = j < 0 ? s.substring(i) : s.substring(i, j);
			if (!skipEmpty || t.length() > 0)
				out.addElement(t);
			if (j < 0)
				return;
			i = j + sep.length();
		}
	}

	/** "a,1/b,2" with '/' and ',' gives {{"a","1"},{"b","2"}}; parts are trimmed, empty rows skipped. */
	public static String[][] splitCommandString(String s, char rowSep, char colSep)
	{
		Vector rows = new Vector();
		Vector out = new Vector();
		getStringtoVec(s, String.valueOf(rowSep), rows, true);
		for (int i = 0; i < rows.size(); i++)
		{
			String r = ((String) rows.elementAt(i)).trim();
			// getStringtoVec already drops empty rows, but a row of only spaces becomes empty
			// after trim and is skipped here.
			if (r.length() == 0)
				continue;
			Vector cols = new Vector();
			// Columns keep empty parts, so "a,,b" yields three columns with a blank middle.
			getStringtoVec(r, String.valueOf(colSep), cols, false);
			String[] a = new String[cols.size()];
			for (int k = 0; k < a.length; k++)
				a[k] = ((String) cols.elementAt(k)).trim();
			out.addElement(a);
		}
		String[][] res = new String[out.size()][];
		out.copyInto(res);
		return res;
	}

	public static int getMainExpression(Vector tokens)
	{
		String[] t = new String[tokens.size()];
		tokens.copyInto(t);
		// The one-slot array is a cursor shared by the whole recursive parse. Tokens left after a
		// full expression, such as a stray ")", are ignored.
		return expr(t, new int[1], 0);
	}

	public static int GetFormulaResult(String formula, int[] v)
	{
		if (formula == null)
			return 0;
		Vector t = new Vector();
		getStringtoVec(formula, " ", t, true);
		for (int i = 0; i < t.size(); i++)
		{
			String s = (String) t.elementAt(i);
			// Only two-character tokens are variables, so "v0" and "v10" stay as they are and
			// evaluate as unknown tokens, giving 0. For "v1 * 2 - v4" with v[1] 7 and v[4] 3, the
			// tokens become 7 * 2 - 3 = 11.
			if (s.length() == 2 && s.charAt(0) == 'v' && s.charAt(1) >= '1' && s.charAt(1) <= '9')
				t.setElementAt(String.valueOf(v[s.charAt(1) - '0']), i);
		}
		return getMainExpression(t);
	}

	/** Binary operators of precedence level lv (0 lowest) and above, from t[p[0]]. */
	private static int expr(String[] t, int[] p, int lv)
	{
		// Level 6 is a single operand. Each level parses an operand of the next level, then folds
		// its own operators left to right: 8 - 3 - 2 is (8 - 3) - 2 = 3, and 2 + 3 * 4 is 2 + 12 =
		// 14.
		if (lv > 5)
			return unary(t, p);
		int a = expr(t, p, lv + 1);
		while (p[0] < t.length && level(t[p[0]]) == lv)
		{
			String o = t[p[0]++];
			a = apply(o, a, expr(t, p, lv + 1));
		}
		return a;
	}

	private static int unary(String[] t, int[] p)
	{
		// Running out of tokens gives 0, so a dangling "5 +" evaluates to 5.
		if (p[0] >= t.length)
			return 0;
		String s = t[p[0]++];
		// A "-" in operand position is negation; in operator position expr has already taken it as
		// subtraction.
		if (s.equals("-"))
			return -unary(t, p);
		if (s.equals("!"))
			return unary(t, p) == 0 ? 1 : 0;
		if (s.equals("("))
		{
			int v = expr(t, p, 0);
			// A missing ")" is tolerated: "( 2 + 3" gives 5.
			if (p[0] < t.length && t[p[0]].equals(")"))
				p[0]++;
			return v;
		}
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	private static int level(String o)
	{
		switch (o)
		{
		case "||": case "|": return 0;
		case "&&": case "&": return 1;
		case "==": case "!=": case "=": return 2;
		case "<": case "<=": case ">": case ">=": return 3;
		case "+": case "-": return 4;
		case "*": case "/": case "%": return 5;
		}
		// -1 for any non-operator, which ends the loop at every level.
		return -1;
	}

	private static int apply(String o, int a, int b)
	{
		switch (o)
		{
		case "||": case "|": return a != 0 || b != 0 ? 1 : 0;
		case "&&": case "&": return a != 0 && b != 0 ? 1 : 0;
		case "==": case "=": return a == b ? 1 : 0;
		case "!=": return a != b ? 1 : 0;
		case "<": return a < b ? 1 : 0;
		case "<=": return a <= b ? 1 : 0;
		case ">": return a > b ? 1 : 0;
		case ">=": return a >= b ? 1 : 0;
		case "+": return a + b;
		case "-": return a - b;
		case "*": return a * b;
		case "/": return b == 0 ? 0 : a / b;
		}
		// Only "%" reaches here, because expr calls apply only with tokens that level()
		// recognizes.
		return b == 0 ? 0 : a % b;
	}

	/** Reader of scenes, maps, .aas files and event scripts; 0 or null at EOF or on errors. */
	public class CMyFile
	{
		/**
		 * Holds one stream at a time; OpenFile closes any previous one. Reads before a successful
		 * OpenFile hit a null stream, which the catch turns into 0 or null.
		 */
		private DataInputStream m_dis = null;

		public boolean OpenFile(String path)
		{
			CloseFile();
			InputStream in = Manager.getResourceAsStream(path);
			if (in == null)
				return false;
			m_dis = new DataInputStream(in);
			return true;
		}

		public void CloseFile()
		{
			try
			{
				if (m_dis != null)
					m_dis.close();
			}
			catch (Exception e)
			{
			}
			m_dis = null;
		}

		public byte readByte()
		{
			try
			{
				return m_dis.readByte();
			}
			catch (Exception e)
			{
				return 0;
			}
		}

		public short readShort()
		{
			try
			{
				return m_dis.readShort();
			}
			catch (Exception e)
			{
				return 0;
			}
		}

		public int readInt()
		{
			try
			{
				return m_dis.readInt();
			}
			catch (Exception e)
			{
				return 0;
			}
		}

		public String readUTF()
		{
			try
			{
				return m_dis.readUTF();
			}
			catch (Exception e)
			{
				return null;
			}
		}

		/**
		 * On a short file the buffer may be partly filled, and the caller gets no sign of it.
		 */
		public void read(byte[] buf, int len)
		{
			try
			{
				m_dis.readFully(buf, 0, len);
			}
			catch (Exception e)
			{
			}
		}

		public short[] readShortArray()
		{
			try
			{
				// A negative count makes the allocation throw, so the method returns null; a count
				// of 0 gives an empty array.
				short[] a = new short[m_dis.readShort()];
				for (int i = 0; i < a.length; i++)
					a[i] = m_dis.readShort();
				return a;
			}
			catch (Exception e)
			{
				return null;
			}
		}

		public String[][] readCommandArray()
		{
			try
			{
				int rows = m_dis.readShort();
				// Unlike readShortArray, a negative row count also gives null rather than failing
				// later.
				if (rows <= 0)
					return null;
				String[][] a = new String[rows][];
				for (int i = 0; i < rows; i++)
				{
					a[i] = new String[m_dis.readShort()];
					for (int k = 0; k < a[i].length; k++)
						a[i][k] = m_dis.readUTF();
				}
				return a;
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}

	/** Image set packed in one resource, for an animation without a PNG sheet. */
	public class PngDecoder
	{
		public int m_FileCount = 0;
		private byte[][] m_Data = null;

		public void ProcessData(String name)
		{
			CMyFile f = new CMyFile();
			// Tries the name as given, then with ".bin" appended; if neither opens, the decoder
			// stays empty with m_FileCount 0.
			if (!f.OpenFile(name) && !f.OpenFile(name + ".bin"))
				return;
			try
			{
				// At end of file readInt returns 0, so an empty resource yields no images instead
				// of an exception.
				int n = f.readInt();
				m_Data = new byte[n][];
				m_FileCount = n;
				for (int i = 0; i < n; i++)
				{
					int len = f.readInt();
					m_Data[i] = new byte[len];
					f.read(m_Data[i], len);
				}
			}
			catch (Exception e)
			{
			}
			f.CloseFile();
		}

		public Image GenerateImage(int i)
		{
			try
			{
				// Any failure gives null: an index outside 0..m_FileCount-1, no data loaded, or
				// bytes that are not an image.
				return Image.createImage(m_Data[i], 0, m_Data[i].length);
			}
			catch (Exception e)
			{
				return null;
			}
		}
	}
}
