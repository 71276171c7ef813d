// Stands in for the missing runtime com.game.Engine: an image over an android.graphics.Bitmap.
package com.game.Engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

public class Image
{
	final Bitmap bitmap;

	Image(Bitmap b)
	{
		bitmap = b;
	}

	/** The pixels (AlphaRect fills them; tests read them). */
	public Bitmap getBitmap()
	{
		return bitmap;
	}

	/** Decodes the asset at path (a leading '/' is dropped), unscaled; throws when missing or undecodable. */
	public static Image createImage(String path) throws IOException
	{
		byte[] d = Manager.readAsset(path);
		if (d == null)
			throw new IOException("no asset " + path);
		Bitmap b = decode(d, 0, d.length);
		if (b == null)
			throw new IOException("bad image " + path);
		return new Image(b);
	}

	public static Image createImage(byte[] data, int off, int len)
	{
		Bitmap b = decode(data, off, len);
		if (b == null)
			throw new IllegalArgumentException("bad image data");
		return new Image(b);
	}

	/** Mutable, opaque white. */
	public static Image createImage(int w, int h)
	{
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b);
	}

	private static Bitmap decode(byte[] d, int off, int len)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inScaled = false;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeByteArray(d, off, len, o);
	}

	public Graphics getGraphics()
	{
		return new Graphics(bitmap);
	}

	public int getWidth()
	{
		return bitmap.getWidth();
	}

	public int getHeight()
	{
		return bitmap.getHeight();
	}
}
