// Stands in for the missing runtime com.game.Engine: engine settings, the back buffer, assets, the UI list and sound.
package com.game.Engine;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

public class Manager
{
	public static Manager manager;
	public static Activity m_midp;
	public Sound m_sound = new Sound();

	EngineParams params;
	Image buffer;
	Graphics bufferG;
	int fps = 20, vpX, vpY, vpW = 480, vpH = 320;
	float scaleX = 1, scaleY = 1;
	boolean optimize, pauseUI = true;
	private final Vector<Framework> uis = new Vector<Framework>();
	private Framework active;

	/** The 480x320 back buffer the frames draw into (null before setSingleBufferOn). */
	public Image getBackBuffer()
	{
		return buffer;
	}

	/** The UI that receives frames and input. */
	public Framework getActiveUI()
	{
		return active;
	}

	/** The whole asset (leading '/' dropped), or null when missing. */
	static byte[] readAsset(String path)
	{
		try
		{
			String name = path.startsWith("/") ? path.substring(1) : path;
			InputStream in = m_midp.getAssets().open(name);
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				for (int n; (n = in.read(b)) > 0;)
					out.write(b, 0, n);
				return out.toByteArray();
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static InputStream getResourceAsStream(String path)
	{
		byte[] d = readAsset(path);
		return d == null ? null : new ByteArrayInputStream(d);
	}

	public void InitEngine(EngineParams ep)
	{
		params = ep;
		if ((ep.property & EngineParams.EP_ROTATECLOCKWISE) != 0)
			m_midp.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void setSingleBufferOn(int w, int h)
	{
		buffer = Image.createImage(w, h);
		bufferG = buffer.getGraphics();
	}

	public void setFPS(int f)
	{
		fps = f > 0 ? f : 20;
	}

	public void setDefaultFontSize(int px)
	{
		Font.paint.setTextSize(px);
	}

	public int getPhysicalResolutionWidth()
	{
		DisplayMetrics dm = m_midp.getResources().getDisplayMetrics();
		return Math.max(dm.widthPixels, dm.heightPixels);
	}

	public int getPhysicalResolutionHeight()
	{
		DisplayMetrics dm = m_midp.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels);
	}

	public void setViewPortSize(int w, int h, boolean b)
	{
		vpW = w;
		vpH = h;
	}

	public void setViewPortPos(int x, int y)
	{
		vpX = x;
		vpY = y;
	}

	public void setScaleSize(float sx, float sy)
	{
		scaleX = sx;
		scaleY = sy;
	}

	public void OptimizerBitmap(boolean on)
	{
		optimize = on;
	}

	public void addUI(Framework ui)
	{
		if (!uis.contains(ui))
			uis.addElement(ui);
	}

	public void changeActiveUI(Framework ui)
	{
		if (ui == active)
			return;
		if (active != null)
			active.ReleaseResource();
		active = ui;
		if (ui != null)
			ui.CreateResource();
	}

	public void DisablePauseUI()
	{
		pauseUI = false;
	}

	public void EnablePauseUI()
	{
		pauseUI = true;
	}

	/** Keeps the music the game asked for; no audio is played. */
	public static class Sound
	{
		/** Last track started (-1 none), its loop count (-1 forever), and whether it counts as playing. */
		public int track = -1, loop, volume = 100;
		public boolean mute, playing;

		public void play(int index, int loop)
		{
			if (index < 0)
				return;
			track = index;
			this.loop = loop;
			playing = !mute;
		}

		public void stopSound()
		{
			playing = false;
		}

		public void setMute(boolean m)
		{
			mute = m;
			if (m)
				playing = false;
		}

		public void SetVolume(int v)
		{
			volume = v;
		}
	}
}
