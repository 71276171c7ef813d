// Stands in for the missing runtime com.game.Engine: the game Activity, its frame loop and input.
package com.game.Engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * Frames run on the main looper, one every 1000/FPS ms: queued input, active UI paint, IInstance
 * paint, present, active UI Process.
 */
public class Midlet extends Activity
{
	public static Midlet instance;
	public static Manager m_Manager;

	private IInstance game;
	private Handler handler;
	private View view;
	private boolean running, processed, released;
	/** {kind (0 key down, 1 key up, 2 touch), code or touch type, x, y, pointer id} */
	private final ArrayList<int[]> input = new ArrayList<int[]>();

	private final Runnable frame = new Runnable()
	{
		public void run()
		{
			if (!running)
				return;
			long t = SystemClock.uptimeMillis();
			try
			{
				step();
			}
			catch (Exception e)
			{
				Log.e("Engine", "frame", e);
			}
			if (running)
				handler.postAtTime(this, t + 1000 / m_Manager.fps);
		}
	};

	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		instance = this;
		m_Manager = Manager.manager = new Manager();
		Manager.m_midp = this;
		view = new Screen(this);
		setContentView(view);
		handler = new Handler(Looper.getMainLooper());
		int id = getResources().getIdentifier("_game_instance_class_", "string", getPackageName());
		String name = id != 0 ? getString(id) : "com.galvafen.Other.Instance";
		try
		{
			game = (IInstance) Class.forName(name).newInstance();
		}
		catch (Exception e)
		{
			throw new RuntimeException("no game instance " + name, e);
		}
		game.Init(m_Manager);
		start();
	}

	private void start()
	{
		if (running)
			return;
		running = true;
		handler.post(frame);
	}

	private void stop()
	{
		running = false;
		if (handler != null)
			handler.removeCallbacks(frame);
	}

	private void step()
	{
		Manager m = m_Manager;
		int[][] ev = input.toArray(new int[input.size()][]);
		input.clear();
		for (int[] e : ev)
		{
			Framework ui = m.getActiveUI();
			if (ui == null)
				continue;
			if (e[0] == 0)
				ui.keyPressed(e[1]);
			else if (e[0] == 1)
				ui.keyReleased(e[1]);
			else
			{
				ui.multiTouch(e[1], e[2], e[3], e[4]);
				if (e[1] == 0)
					ui.pointerPressed(e[2], e[3]);
				else if (e[1] == 1)
					ui.pointerReleased(e[2], e[3]);
				else
					ui.pointerDragged(e[2], e[3]);
			}
		}
		Graphics g = m.bufferG;
		if (g != null)
		{
			g.reset();
			if (m.getActiveUI() != null)
				m.getActiveUI().paint(g);
			game.paint(g);
			view.invalidate();
		}
		if (m.getActiveUI() != null)
		{
			m.getActiveUI().Process();
			processed = true;
		}
	}

	private void queue(int kind, int a, int x, int y, int id)
	{
		input.add(new int[] { kind, a, x, y, id });
	}

	/** DPAD 19-23 raw, KEYCODE_0..9 to 48..57, STAR to 42, POUND to 35; 0 for others. */
	private static int map(int code)
	{
		if (code >= KeyEvent.KEYCODE_DPAD_UP && code <= KeyEvent.KEYCODE_DPAD_CENTER)
			return code;
		if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9)
			return code - KeyEvent.KEYCODE_0 + 48;
		if (code == KeyEvent.KEYCODE_STAR)
			return 42;
		if (code == KeyEvent.KEYCODE_POUND)
			return 35;
		return 0;
	}

	@Override
	public boolean onKeyDown(int code, KeyEvent event)
	{
		if (code == KeyEvent.KEYCODE_BACK)
		{
			if (event.getRepeatCount() == 0)
				game.SysEvent(4, 0);
			return true;
		}
		int k = map(code);
		if (k == 0)
			return super.onKeyDown(code, event);
		if (event.getRepeatCount() == 0)
			queue(0, k, 0, 0, 0);
		return true;
	}

	@Override
	public boolean onKeyUp(int code, KeyEvent event)
	{
		if (code == KeyEvent.KEYCODE_BACK)
			return true;
		int k = map(code);
		if (k == 0)
			return super.onKeyUp(code, event);
		queue(1, k, 0, 0, 0);
		return true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		game.SysEvent(1, 0);
		Framework ui = m_Manager.getActiveUI();
		if (processed && ui != null)
			ui.hideNotify();
		m_Manager.m_sound.stopSound();
		stop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		game.SysEvent(2, 0);
		Framework ui = m_Manager.getActiveUI();
		if (processed && ui != null)
			ui.showNotify();
		start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		stop();
		release();
	}

	private void release()
	{
		if (!released && game != null)
		{
			released = true;
			game.Release(m_Manager);
		}
	}

	public static void exit()
	{
		Midlet a = instance;
		if (a == null)
			return;
		a.stop();
		m_Manager.m_sound.stopSound();
		a.release();
		a.finish();
	}

	/** The value of key in the asset game.jad ("Key: Value" lines), or null. */
	public static String getJadInfo(String key)
	{
		byte[] d = Manager.readAsset("game.jad");
		if (d == null)
			return null;
		for (String line : new String(d, java.nio.charset.Charset.forName("UTF-8")).split("\n"))
		{
			int i = line.indexOf(": ");
			if (i > 0 && line.substring(0, i).trim().equals(key))
				return line.substring(i + 2).trim();
		}
		return null;
	}

	/** Shows the back buffer at the viewport position, scaled; turns touches into logical input. */
	private class Screen extends View
	{
		private final Paint paint = new Paint();

		Screen(Context c)
		{
			super(c);
		}

		@Override
		protected void onDraw(Canvas c)
		{
			Manager m = m_Manager;
			c.drawColor(0xFF000000);
			if (m == null || m.buffer == null)
				return;
			paint.setFilterBitmap(m.optimize);
			c.save();
			c.translate(m.vpX, m.vpY);
			c.scale(m.scaleX, m.scaleY);
			c.drawBitmap(m.buffer.bitmap, 0, 0, paint);
			c.restore();
		}

		@Override
		public boolean onTouchEvent(MotionEvent e)
		{
			int act = e.getActionMasked();
			int type = act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_POINTER_DOWN ? 0
				: act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_POINTER_UP ? 1
				: act == MotionEvent.ACTION_MOVE ? 2 : act == MotionEvent.ACTION_CANCEL ? 1 : -1;
			if (type < 0)
				return true;
			boolean all = act == MotionEvent.ACTION_MOVE || act == MotionEvent.ACTION_CANCEL;
			for (int i = all ? 0 : e.getActionIndex(), n = all ? e.getPointerCount() : i + 1; i < n; i++)
			{
				Manager m = m_Manager;
				int x = (int) ((e.getX(i) - m.vpX) / m.scaleX);
				int y = (int) ((e.getY(i) - m.vpY) / m.scaleY);
				queue(2, type, x, y, e.getPointerId(i));
			}
			return true;
		}
	}
}
