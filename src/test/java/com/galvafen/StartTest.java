/*
 * Boots once through the launcher chain and checks the result from four sides: the current UI
 * name, the running flag, the UI_Title registered as UI_0, and the engine's active UI being the
 * driver's system object. It then creates a second launcher in the same process and checks that
 * this relaunch starts no new Activity while the first game keeps running.
 */
package com.galvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galvafen.Custom.UI_Title;
import com.game.Engine.Manager;
import com.velrizo.smsones.EntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The program starts: launcher, carrier screen, game Activity, engine loop, title screen. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest
{
	@Test
	public void bootsThroughTheLauncherChainToTheTitle()
	{
		Driver d = new Driver().bootToTitle();
		assertEquals("UI_0", d.uiName());
		assertTrue(d.isRunning());
		assertTrue(d.sys().m_UIManager.GetUI("UI_0") instanceof UI_Title);
		assertTrue(Manager.manager.getActiveUI() == d.sys());

		// A second launcher in the same process (a relaunch) is created as an Activity, which Android
		// checks by mCalled, and starts nothing.
		EntryActivity again = Robolectric.buildActivity(EntryActivity.class).create().get();
		// Activity.onCreate sets mCalled, so true shows the launcher's onCreate reached its super
		// call.
		assertTrue((Boolean) ReflectionHelpers.getField(again, "mCalled"));
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		// Five more frames still running show the relaunch did not stop the first game's loop.
		assertTrue(d.frames(5).isRunning());
	}
}
