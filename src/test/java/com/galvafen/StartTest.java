package com.galvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvafen.Custom.UI_Title;
import com.game.Engine.Manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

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
	}
}
