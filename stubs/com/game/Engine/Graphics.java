// Stands in for the missing runtime com.game.Engine: MIDP-style drawing over an android.graphics.Canvas.
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/** Anchors: HCENTER 1, LEFT 2, RIGHT 4, VCENTER 8, TOP 16, BOTTOM 32; 0 is TOP|LEFT. */
public class Graphics
{
	public static final int HCENTER = 1, LEFT = 2, RIGHT = 4, VCENTER = 8, TOP = 16, BOTTOM = 32;
	/** drawRegion {a,b,d,e}: x'=a*x+b*y, y'=d*x+e*y (plus the box size on a negative row), by MIDP transform. */
	private static final int[][] T = {
		{ 1, 0, 0, 1 }, { 1, 0, 0, -1 }, { -1, 0, 0, 1 }, { -1, 0, 0, -1 },
		{ 0, 1, 1, 0 }, { 0, -1, 1, 0 }, { 0, 1, -1, 0 }, { 0, -1, -1, 0 } };

	private final Canvas c;
	private final int base, cw, ch;
	private final Paint p = new Paint();
	private final Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bp = new Paint();
	private int color, tx, ty;

	Graphics(Bitmap b)
	{
		c = new Canvas(b);
		cw = b.getWidth();
		ch = b.getHeight();
		base = c.getSaveCount();
		setColor(0);
	}

	/** Full clip, no translation (start of a frame). */
	void reset()
	{
		tx = ty = 0;
		setClip(0, 0, cw, ch);
	}

	public void setClip(int x, int y, int w, int h)
	{
		c.restoreToCount(base);
		c.save();
		c.clipRect(x + tx, y + ty, x + tx + w, y + ty + h);
	}

	public void setColor(int rgb)
	{
		color = rgb & 0xFFFFFF;
		p.setColor(0xFF000000 | color);
		tp.setColor(0xFF000000 | color);
	}

	public void setColor(int r, int g, int b)
	{
		setColor(((r & 255) << 16) | ((g & 255) << 8) | (b & 255));
	}

	public int getColor()
	{
		return color;
	}

	public void translate(int dx, int dy)
	{
		tx += dx;
		ty += dy;
	}

	public int getTranslateX()
	{
		return tx;
	}

	public int getTranslateY()
	{
		return ty;
	}

	public void fillRect(int x, int y, int w, int h)
	{
		if (w <= 0 || h <= 0)
			return;
		p.setStyle(Paint.Style.FILL);
		c.drawRect(x + tx, y + ty, x + tx + w, y + ty + h, p);
	}

	public void drawRect(int x, int y, int w, int h)
	{
		if (w < 0 || h < 0)
			return;
		fillRect(x, y, w + 1, 1);
		fillRect(x, y + h, w + 1, 1);
		fillRect(x, y, 1, h + 1);
		fillRect(x + w, y, 1, h + 1);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		if (x1 == x2 || y1 == y2)
		{
			fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1);
			return;
		}
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(0);
		float ox = tx + 0.5f, oy = ty + 0.5f;
		c.drawLine(x1 + ox, y1 + oy, x2 + ox, y2 + oy, p);
		c.drawPoint(x2 + ox, y2 + oy, p);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH)
	{
		p.setStyle(Paint.Style.FILL);
		c.drawRoundRect(new RectF(x + tx, y + ty, x + tx + w, y + ty + h), arcW / 2f, arcH / 2f, p);
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH)
	{
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(0);
		float ox = tx + 0.5f, oy = ty + 0.5f;
		c.drawRoundRect(new RectF(x + ox, y + oy, x + ox + w, y + oy + h), arcW / 2f, arcH / 2f, p);
	}

	public void drawImage(Image img, int x, int y, int anchor)
	{
		if (img == null)
			return;
		Bitmap b = img.bitmap;
		c.drawBitmap(b, ax(x, b.getWidth(), anchor) + tx, ay(y, b.getHeight(), anchor) + ty, bp);
	}

	/** MIDP transforms 0 NONE,1 MIRROR_ROT180,2 MIRROR,3 ROT180,4 MIRROR_ROT270,5 ROT90,6 ROT270,7 MIRROR_ROT90. */
	public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int transform, int xDst, int yDst, int anchor)
	{
		if (src == null || w <= 0 || h <= 0)
			return;
		int[] t = T[transform & 7];
		boolean swap = t[0] == 0;
		int W = swap ? h : w, H = swap ? w : h;
		Matrix m = new Matrix();
		m.setValues(new float[] { t[0], t[1], (t[0] + t[1] < 0) ? W : 0,
			t[2], t[3], (t[2] + t[3] < 0) ? H : 0, 0, 0, 1 });
		c.save();
		c.translate(ax(xDst, W, anchor) + tx, ay(yDst, H, anchor) + ty);
		c.concat(m);
		c.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + w, ySrc + h), new RectF(0, 0, w, h), bp);
		c.restore();
	}

	public void drawString(String s, int x, int y, int anchor)
	{
		if (s == null)
			return;
		tp.setTextSize(Font.paint.getTextSize());
		float w = tp.measureText(s);
		float fx = x + tx;
		if ((anchor & HCENTER) != 0)
			fx -= w / 2;
		else if ((anchor & RIGHT) != 0)
			fx -= w;
		Paint.FontMetrics fm = tp.getFontMetrics();
		float fy = y + ty;
		if ((anchor & BOTTOM) != 0)
			fy -= fm.descent;
		else if ((anchor & VCENTER) != 0)
			fy -= (fm.ascent + fm.descent) / 2;
		else
			fy -= fm.ascent;
		c.drawText(s, fx, fy, tp);
	}

	public void drawChar(char ch, int x, int y, int anchor)
	{
		drawString(String.valueOf(ch), x, y, anchor);
	}

	private static int ax(int x, int w, int a)
	{
		return (a & HCENTER) != 0 ? x - w / 2 : (a & RIGHT) != 0 ? x - w : x;
	}

	private static int ay(int y, int h, int a)
	{
		return (a & VCENTER) != 0 ? y - h / 2 : (a & BOTTOM) != 0 ? y - h : y;
	}
}
