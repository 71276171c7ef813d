/*
 * Drives purchase points, pausing and the back key as a player does, through Driver, and checks
 * the game state each leaves behind. Each test starts a new game, reaches a point through
 * upgradeSkill or buyRing, then lets charge run frames until play resumes before it reads
 * ScriptManager.m_result and the hero's values. The a1/a2/a3 prefixes matter under NAME_ASCENDING:
 * a2 keeps its save files under "purchase" and a3 takes them back, so a3 passes only after a2.
 * BillingStandIn.answerPaid decides whether a charge answers as paid, and tests set it true only
 * where they expect payment.
 */
package com.galvafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galvafen.Custom.Sprite;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.Extend.Script;
import com.galvafen.arpgengine.InputManager;
import com.galvafen.arpgengine.ScriptManager;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.ToolsManager;
import com.game.Engine.Manager;
import com.velrizo.smsones.BillingStandIn;
import com.velrizo.smsones.CallBack_uucun;
import com.velrizo.smsones.EntryActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Purchases of charge points (`30 -> Charge20 -> smsones -> carrier stand-in -> smsProcess),
 * pause and resume, and leaving the game, each driven as a player does through the start driver.
 * Point 2 is the shop's gold, 5 the skill points event 14 offers (kept once bought), 6 revival.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTest
{
	/**
	 * Android KeyEvent codes for the d-pad down, right and centre, the pound key and back, as
	 * Driver.key and keyDown take them.
	 */
	static final int DOWN = 20, RIGHT = 22, FIRE = 23, POUND = 18, BACK = 4;

	/**
	 * A fresh Driver per test, since JUnit makes a new instance for each test method.
	 */
	final Driver d = new Driver();

	/** A new game as a player starts it (Driver.newGame); returns the hero. */
	private Sprite newGame()
	{
		d.newGame();
		// Element 0 of the scene's sprite vector is the hero, as the other tests also read it.
		return (Sprite) UI_Scene.m_SprVec.elementAt(0);
	}

	/** Menu (right soft key), skills tab, upgrade the fireball without skill points: event 14. */
	private void upgradeSkill()
	{
		// Touching 440,20 opens the menu; the text check proves the upgrade was refused for lack
		// of points before FIRE, after 10 frames, dismisses the message.
		d.touch(440, 20).key(RIGHT).key(FIRE).key(FIRE).key(FIRE);
		assertEquals("技能点不足！", d.shown());
		d.frames(10).key(FIRE);
	}

	/** Menu, shop tab, accessories, buy the ring (150) with too little gold: point 2. */
	private void buyRing()
	{
		d.touch(440, 20).key(RIGHT).key(RIGHT).key(RIGHT).key(RIGHT);
		d.key(FIRE).key(DOWN).key(FIRE).key(FIRE).key(FIRE);
	}

	/** Frames until the charge is over; true if one ran (system state "send SMS"). */
	private boolean charge()
	{
		boolean ran = false;
		// At least three frames always run, so a charge that has not yet taken over is not missed;
		// after that the loop stops once play runs again, with a cap of 100. If the charge shows
		// at frame 2 and play resumes at frame 20, ran is true and the loop ends at i = 20.
		for (int i = 0; i < 100 && (i < 3 || !d.isRunning()); i++, d.frames(1))
			ran |= d.sys().m_SystemCurState == SysManager.GS_SENDSMS;
		return ran;
	}

	/** Frames until the text shows (true), then until no text is left. */
	private boolean shows(String text)
	{
		boolean seen = false;
		// Stops only once the text has been seen and then cleared; if it never shows, all 400
		// frames run and the result is false.
		for (int i = 0; i < 400 && (!seen || d.shown() != null); i++, d.frames(1))
			seen |= text.equals(d.shown());
		return seen;
	}

	/** Before boot: the manifest's meta-data (a number as a device reads it: an int). */
	private static void metaData(Object... kv)
	{
		Context app = RuntimeEnvironment.getApplication();
		Bundle b = new Bundle();
		// kv alternates key and value; Integer values go in with putInt and any other value is
		// cast to String, so an odd count throws on the last key.
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] instanceof Integer)
				b.putInt((String) kv[i], (Integer) kv[i + 1]);
			else
				b.putString((String) kv[i], (String) kv[i + 1]);
		// Replaces the meta-data on the package info kept by Robolectric's package manager shadow;
		// it must run before boot, when the game reads it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = b;
	}

	@Test
	public void a1_unpaidPurchaseReturnsToPlayWithResult0AndADyingHeroGoesToTheTitle()
	{
		Sprite hero = newGame();
		upgradeSkill();
		// Unpaid, the charge still passes through GS_SENDSMS, but m_result stays 0, no skill
		// points are granted and MessageBoolean[5] stays 0.
		assertTrue(charge());
		assertTrue(d.isRunning());
		assertEquals(0, ScriptManager.m_result);
		assertEquals(0, hero.m_SkillPoint);
		assertEquals(0, SysManager.MessageBoolean[5]);

		// Two touches on the menu spot open and close the menu, back to logic state 0.
		d.touch(440, 20).touch(440, 20);
		assertEquals(0, d.scene().m_CurrentLogicState);
		// Fifty frames of RIGHT walk the hero into the enemies; the loop then waits up to 4000
		// frames for the next charge, which follows his death.
		d.keyDown(RIGHT).frames(50).keyUp(RIGHT);
		for (int i = 0; i < 4000 && d.sys().m_SystemCurState != SysManager.GS_SENDSMS; i++)
			d.frames(1);
		assertTrue("the hero died and revival was offered", hero.isDead);
		// With revival unpaid, HP stays 0 and the game returns to the title UI "UI_0".
		for (int i = 0; i < 100 && !"UI_0".equals(d.uiName()); i++)
			d.frames(1);
		assertEquals(0, ScriptManager.m_result);
		assertEquals(0, hero.GetPropertyValue(0, true));
		assertEquals("UI_0", d.uiName());
	}

	@Test
	public void a2_paidPurchasesGrantSkillPointsAndGoldAndKeepTheSkillPoint() throws Exception
	{
		BillingStandIn.answerPaid = true;
		Sprite hero = newGame();
		upgradeSkill();
		charge();
		assertEquals(1, ScriptManager.m_result);
		assertTrue(shows("请及时保存"));
		d.frames(5);
		assertEquals(5, hero.m_SkillPoint);
		assertEquals(1, SysManager.MessageBoolean[5]);

		d.touch(440, 20).touch(440, 20);
		buyRing();
		charge();
		assertEquals(1, ScriptManager.m_result);
		// Gold (property 8) starts at 100 and the paid point adds 50000.
		assertEquals(100 + 50000, hero.GetPropertyValue(8, false));
		assertTrue(shows("请及时保存"));
		// Keeps the save files under "purchase" for a3.
		d.keepFiles("purchase");
	}

	@Test
	public void a3_theKeptPointIsNotSoldAgainAfterARestart() throws Exception
	{
		// With a2's files restored, the kept point is not offered again, so no frame reaches
		// GS_SENDSMS and the skill points stay 0.
		d.takeFiles("purchase");
		Sprite hero = newGame();
		upgradeSkill();
		assertFalse("no charge ran", charge());
		assertNotEquals(1, ScriptManager.m_result);
		assertEquals(0, hero.m_SkillPoint);
	}

	@Test
	public void b_aPointWithoutABillingEntryForTheCarrierShowsUnsupportedAndOkCancels()
	{
		// With an unknown carrier the point has no billing entry: the dialog shows the unsupported
		// text, has no neutral button, and positive cancels without paying.
		EntryActivity.setChargeType(EntryActivity.Telephony_UNKNOW);
		Sprite hero = newGame();
		upgradeSkill();
		d.frames(5);
		AlertDialog dlg = d.dialog();
		assertNotNull(dlg);
		assertEquals("暂时还未支持的付费渠道", shadowOf(dlg).getMessage().toString());
		assertEquals(View.GONE, dlg.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		d.tapDialog("positive");
		charge();
		assertTrue(d.isRunning());
		assertEquals(0, ScriptManager.m_result);
		assertEquals(0, hero.m_SkillPoint);
	}

	@Test
	public void c_withPopPointTextWindowThePointTextShowsFirstCancelCancelsOkPays()
	{
		// PopPointTextWindow set to 1 makes the point text show in a dialog before any charge;
		// neutral cancels, FIRE in the shop brings the dialog back, and positive pays.
		metaData("PopPointTextWindow", 1);
		Sprite hero = newGame();
		buyRing();
		d.frames(3);
		assertEquals("花费2元，获得50000两金钱。", shadowOf(d.dialog()).getMessage().toString());
		d.tapDialog("neutral");
		charge();
		assertEquals(0, ScriptManager.m_result);
		assertEquals(100, hero.GetPropertyValue(8, false));
		assertTrue(shows("金钱不足。"));

		d.key(FIRE).frames(3);
		assertNotNull(d.dialog());
		BillingStandIn.answerPaid = true;
		d.tapDialog("positive");
		charge();
		assertEquals(1, ScriptManager.m_result);
		assertEquals(100 + 50000, hero.GetPropertyValue(8, false));
	}

	@Test
	public void d_pauseStopsFramesTimerAndInputAndResumeRestartsThem()
	{
		// The uucun charge type and its app id and channel let the test check that resume hands
		// both to CallBack_uucun.
		EntryActivity.setChargeType(EntryActivity.Telephony_UUCUN);
		metaData("uucun_appid", "app", "uucun_channel", "ch");
		Sprite hero = newGame();
		// POUND and 30 frames start the game timer that Script.isstarttime reports.
		d.key(POUND).frames(30);
		assertTrue(Script.isstarttime);
		d.keyDown(RIGHT).frames(10);
		assertTrue(d.sys().m_InputManager.isKeyHolding(InputManager.K_RIGHT));

		d.game.pause();
		// colorindex moves while frames run and m_Mem[0] holds the timer, so both staying fixed
		// over 60 frames shows that pause stopped them; x is read to check the held key after
		// resume.
		int frame = ToolsManager.colorindex, timer = ScriptManager.m_Mem[0], x = hero.GetSpriteX();
		d.frames(60);
		assertEquals(frame, ToolsManager.colorindex);
		assertEquals(timer, ScriptManager.m_Mem[0]);
		assertFalse(Script.isstarttime);
		assertFalse(d.sys().m_InputManager.isKeyHolding(InputManager.K_RIGHT));
		assertFalse(Manager.manager.m_sound.playing);

		CallBack_uucun.last = null;
		d.game.resume();
		assertArrayEquals(new Object[] { "app", "ch" }, CallBack_uucun.last);
		d.frames(60);
		assertTrue(ToolsManager.colorindex > frame);
		assertTrue(Script.isstarttime);
		// Pause released the held RIGHT, so the hero stands still after resume.
		assertEquals("the held key was let go", x, hero.GetSpriteX());
		assertTrue(Manager.manager.m_sound.playing);
	}

	@Test
	public void e_backAsksToExitCancelReturnsConfirmEndsTheGame()
	{
		newGame();
		d.key(BACK);
		assertNotNull(d.dialog());
		// Negative closes the dialog and frames run on; positive, after a second BACK, finishes
		// the game.
		d.tapDialog("negative").frames(5);
		assertNull(d.dialog());
		assertFalse(d.gameFinished());
		int frame = ToolsManager.colorindex;
		d.frames(5);
		assertTrue(ToolsManager.colorindex > frame);

		d.key(BACK).tapDialog("positive");
		assertTrue(d.gameFinished());
	}
}
