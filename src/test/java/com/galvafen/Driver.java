/*
 * Test harness that drives the real app under Robolectric. boot builds the Activity chain from the
 * launcher to the engine's Midlet, frames advances the main looper 50 ms per frame, and the key,
 * touch and dialog methods send Android input to the game Activity. Readers such as sys, uiName,
 * scene, shown and field inspect the engine's singletons between frames. bootToTitle and newGame
 * build on boot, and run replays a text script through the same calls. Everything needs boot
 * first, because game is null until then.
 */
package com.galvafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galvafen.Custom.UI_Scene;
import com.galvafen.Custom.UI_Title;
import com.galvafen.Other.Instance;
import com.galvafen.arpgengine.EffectMananger;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.ToolsManager;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.velrizo.smsones.EntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does (the Application is made by Robolectric from the manifest; then
 * the launcher EntryActivity and each Activity the previous one starts for a result), advances the
 * engine one frame at a time on Robolectric's clock, and feeds it input: the steps of an input file
 * or the calls of a test. EntryActivity is never destroyed, so its System.exit never runs here.
 */
public class Driver
{
	/**
	 * One frame is 50 ms, one tick at Define.FPS = 20.
	 */
	public static final int FRAME_MS = 50;

	public ActivityController<EntryActivity> entry;
	/**
	 * This is null when the launcher starts the Midlet directly; gameFinished checks it before
	 * passing results back.
	 */
	public ActivityController<? extends Activity> opening;
	public ActivityController<Midlet> game;
	/**
	 * These intents are kept so gameFinished can return results under the intents that started
	 * each Activity.
	 */
	private Intent openingIntent, gameIntent;

	/**
	 * Boots the launcher chain up to the engine's first frame. The game's dice (ToolsManager.Rand)
	 * start from one seed, so the same input plays the same game on every run.
	 */
	public Driver boot()
	{
		try
		{
			// The Random is private and static, so it is read with get(null) and reseeded before
			// any game code uses it.
			java.lang.reflect.Field dice = ToolsManager.class.getDeclaredField("m_Random");
			dice.setAccessible(true);
			((java.util.Random) dice.get(null)).setSeed(1);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		// setup() creates, starts and resumes the Activity and makes it visible, so the launcher
		// has already asked for its next Activity.
		entry = Robolectric.buildActivity(EntryActivity.class).setup();
		ShadowActivity.IntentForResult next = shadowOf(entry.get()).getNextStartedActivityForResult();
		// A next Activity other than the Midlet is treated as one intermediate opening screen; it
		// is set up the same way and asked for the Activity it starts.
		if (next != null && !next.intent.getComponent().getClassName().equals(Midlet.class.getName()))
		{
			openingIntent = next.intent;
			opening = build(next.intent).setup();
			next = shadowOf(opening.get()).getNextStartedActivityForResult();
		}
		gameIntent = next.intent;
		// The Midlet is built with the same intent it was started with, so any extras reach it.
		game = Robolectric.buildActivity(Midlet.class, gameIntent).setup();
		return this;
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> build(Intent intent)
	{
		try
		{
			// The class is resolved by name, so the intent must name an explicit component.
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Boots and runs frames until the title screen "UI_0" is running. */
	public Driver bootToTitle()
	{
		boot();
		// Waits at most 400 frames (20 s of game time) for GS_RUNNING with UI_0 current.
		for (int i = 0; i < 400 && !(isRunning() && "UI_0".equals(uiName())); i++)
			frames(1);
		// This is checked again after the loop, because running out of frames ends the loop
		// silently.
		if (!"UI_0".equals(uiName()) || !isRunning())
			throw new AssertionError("the title did not show: ui " + uiName() + ", state " + sys().m_SystemCurState);
		return this;
	}

	/**
	 * As a player on the title: waits for "press any key" (a music prompt is answered yes), then
	 * fire for the menu, New Game and the first slot; runs until the first scene is open.
	 */
	public Driver newGame()
	{
		bootToTitle();
		UI_Title t = (UI_Title) sys().m_UIManager.GetUI("UI_0");
		for (int i = 0; i < 200 && t.m_MenuAni.getCurrentAni() != UI_Title.UI_LOGOBACK; i++)
			if (t.m_MenuAni.getCurrentAni() == UI_Title.UI_MUSIC)
				key(KeyEvent.KEYCODE_DPAD_CENTER);
			else
				frames(1);
		// Each key() takes two frames, so these three presses span six frames with no wait between
		// them.
		key(KeyEvent.KEYCODE_DPAD_CENTER).key(KeyEvent.KEYCODE_DPAD_CENTER).key(KeyEvent.KEYCODE_DPAD_CENTER);
		for (int i = 0; i < 400 && !sceneOpen(); i++)
			frames(1);
		if (!scene().m_OpenScene)
			throw new AssertionError("the first scene did not open");
		return this;
	}

	/** The scene is running and open: its fade is over and its script has run. */
	public boolean sceneOpen()
	{
		return "UI_1".equals(uiName()) && isRunning() && scene().m_OpenScene && EffectMananger.DrawJalousieComplate
				&& sys().m_ScriptManager.GetScriptIsNull();
	}

	/** The message or dialogue text showing (TextManager's), or null. */
	public String shown()
	{
		Object s = field(sys().m_TextManager, "m_CurrentStr");
		return s == null ? null : s.toString();
	}

	/** A private field of the game's, read as it is. */
	public static Object field(Object o, String name)
	{
		try
		{
			// getDeclaredField looks only at the runtime class itself, so a field declared in a
			// superclass is not found and the test fails.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}

	public Driver frames(int n)
	{
		for (int i = 0; i < n; i++)
			ShadowLooper.idleMainLooper(FRAME_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
		return this;
	}

	public SysManager sys()
	{
		// The engine singleton is null before the game creates it; uiName and isRunning allow for
		// that, scene does not.
		return Instance.Smanger;
	}

	public String uiName()
	{
		return sys() == null || sys().m_UIManager == null ? null : sys().m_UIManager.GetCurrentUIName();
	}

	public boolean isRunning()
	{
		return sys() != null && sys().m_SystemCurState == SysManager.GS_RUNNING;
	}

	public UI_Scene scene()
	{
		return (UI_Scene) sys().m_UIManager.GetUI("UI_1");
	}

	/** Key down (Android key code), one frame, key up, one frame. */
	public Driver key(int code)
	{
		// The frame between down and up lets the game see the key held for one update.
		keyDown(code).frames(1);
		return keyUp(code).frames(1);
	}

	public Driver keyDown(int code)
	{
		// Events go through the game Activity's dispatchKeyEvent, the same entry a hardware key
		// uses.
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		return this;
	}

	public Driver keyUp(int code)
	{
		game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		return this;
	}

	/** A tap at (x,y) in the game's 480x320 coordinates: down, one frame, up, one frame. */
	public Driver touch(int x, int y)
	{
		touchDown(x, y).frames(1);
		return touchUp(x, y).frames(1);
	}

	public Driver touchDown(int x, int y)
	{
		return motion(MotionEvent.ACTION_DOWN, x, y);
	}

	public Driver touchUp(int x, int y)
	{
		return motion(MotionEvent.ACTION_UP, x, y);
	}

	private Driver motion(int action, int x, int y)
	{
		return motion(action, new int[][] { { x, y } });
	}

	/** A second finger (pointer 1) down or up at (x,y) while the first stays down at (x0,y0). */
	public Driver secondFinger(boolean down, int x0, int y0, int x, int y)
	{
		// The action carries pointer index 1 in its index bits, marking the second pointer as the
		// one going down or up.
		int action = (down ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP) | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		return motion(action, new int[][] { { x0, y0 }, { x, y } });
	}

	/** One event with a finger at each point, pointer ids 0, 1, ... in order. */
	private Driver motion(int action, int[][] at)
	{
		// The game's view is taken as the first child of the content frame.
		View screen = ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
		// Before layout the view may report size 0; the 480x320 fallback then makes the scale 1:1.
		int w = screen.getWidth() > 0 ? screen.getWidth() : 480, h = screen.getHeight() > 0 ? screen.getHeight() : 320;
		MotionEvent.PointerProperties[] p = new MotionEvent.PointerProperties[at.length];
		MotionEvent.PointerCoords[] c = new MotionEvent.PointerCoords[at.length];
		for (int i = 0; i < at.length; i++)
		{
			p[i] = new MotionEvent.PointerProperties();
			p[i].id = i;
			c[i] = new MotionEvent.PointerCoords();
			// Game coordinates are scaled to the view size: on a 960x640 view, a tap at (440, 20)
			// lands at (880, 40).
			c[i].x = at[i][0] * w / 480f;
			c[i].y = at[i][1] * h / 320f;
		}
		long t = SystemClock.uptimeMillis();
		// downTime and eventTime are both now, precision is 1 on both axes, and meta, button,
		// device, edge, source and flags are all 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, at.length, p, c, 0, 0, 1, 1, 0, 0, 0, 0);
		screen.dispatchTouchEvent(e);
		// dispatchTouchEvent has returned by this point, so the event goes back to the pool.
		e.recycle();
		return this;
	}

	/** The dialog now showing, or null. */
	public AlertDialog dialog()
	{
		// Only the most recent dialog is checked; an older one still showing underneath is not
		// seen.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	/** Taps a button of the dialog now showing: "positive", "negative" or "neutral". */
	public Driver tapDialog(String which)
	{
		AlertDialog d = dialog();
		if (d == null)
			throw new AssertionError("no dialog is showing");
		// Any word other than positive or negative taps the neutral button.
		d.getButton(which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
				: which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs the posted work so the click handler has taken effect before the next step.
		ShadowLooper.idleMainLooper();
		return this;
	}

	/** Saves the engine's 480x320 back buffer as target/NAME.png. */
	public File screen(String name)
	{
		// The target directory must exist or opening the stream fails the test; an earlier file
		// with the same name is overwritten.
		File f = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(f))
		{
			// PNG is lossless, so the quality value 100 has no effect.
			Manager.manager.getBackBuffer().getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
		return f;
	}

	/** True once the game Activity has finished; its result then travels back up the chain. */
	public boolean gameFinished()
	{
		if (!game.get().isFinishing())
			return false;
		// Results are delivered in chain order, innermost first, and both are RESULT_CANCELED with
		// no data, whatever the game returned.
		if (opening != null && !opening.get().isFinishing())
		{
			shadowOf(opening.get()).receiveResult(gameIntent, Activity.RESULT_CANCELED, null);
			shadowOf(entry.get()).receiveResult(openingIntent, Activity.RESULT_CANCELED, null);
		}
		return true;
	}

	/** Copies the app's files (record stores) to target/kept/TAG, for a later boot to take up. */
	public void keepFiles(String tag) throws Exception
	{
		copy(RuntimeEnvironment.getApplication().getFilesDir().toPath(), Path.of("target", "kept", tag));
	}

	/** Before boot(): puts the files kept under TAG back into this app's files directory. */
	public Driver takeFiles(String tag) throws Exception
	{
		Path from = Path.of("target", "kept", tag);
		// Fails at once with a hint, since a test that takes files depends on another having kept
		// them.
		if (!Files.isDirectory(from))
			throw new AssertionError("nothing kept under " + tag + ": run the test that keeps it first");
		copy(from, RuntimeEnvironment.getApplication().getFilesDir().toPath());
		return this;
	}

	private static void copy(Path from, Path to) throws Exception
	{
		Files.createDirectories(to);
		// Files.list is not recursive and must be closed. Only top-level regular files are copied,
		// replacing any with the same name.
		try (java.util.stream.Stream<Path> s = Files.list(from))
		{
			// The cast turns the stream into an Iterable, so the loop body can throw the checked
			// exceptions of Files.copy.
			for (Path p : (Iterable<Path>) s::iterator)
				if (Files.isRegularFile(p))
					Files.copy(p, to.resolve(p.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Runs the steps of an input file, one a line ('#' starts a comment):
	 * wait N | key CODE | keydown CODE | keyup CODE | touch X Y | touchdown X Y | touchup X Y |
	 * dialog positive|negative|neutral | screen NAME
	 */
	public void run(List<String> lines)
	{
		for (String line : lines)
		{
			// Splits on runs of whitespace; a blank line gives one empty word and is skipped like
			// a comment. Extra words after a step's arguments are ignored.
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			switch (w[0])
			{
			// Key codes are Android KeyEvent numbers, such as 23 for DPAD_CENTER, as MenuTest
			// uses.
			case "wait": frames(Integer.parseInt(w[1])); break;
			case "key": key(Integer.parseInt(w[1])); break;
			case "keydown": keyDown(Integer.parseInt(w[1])); break;
			case "keyup": keyUp(Integer.parseInt(w[1])); break;
			case "touch": touch(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
			case "touchdown": touchDown(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
			case "touchup": touchUp(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
			case "dialog": tapDialog(w[1]); break;
			case "screen": System.out.println("saved " + screen(w[1])); break;
			// An unknown step stops the run at once instead of being skipped.
			default: throw new IllegalArgumentException("unknown step: " + line);
			}
		}
	}
}
