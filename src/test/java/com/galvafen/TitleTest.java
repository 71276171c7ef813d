/*
 * Checks each title menu entry by key and by touch: the intro and press screens, highlight
 * movement with wrap-around, new game into the first scene, continue on an empty slot, music, help
 * and about, more games, and exit. Each test uses its own Driver. menu() boots to the menu, and
 * pick() or tap() reach an entry by id through ROW, which maps entry ids to visible rows. Title
 * states are read as getCurrentAni() values compared against INTRO through SLOTS.
 */
package com.galvafen;

import static com.galvafen.Driver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import cn.cmgame.billing.api.GameInterface;

import com.galvafen.Custom.Sprite;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.Custom.UI_Title;
import com.game.Engine.Manager;

import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The title's jobs, each from its menu by key or by touch, through the start driver. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleTest
{
	/**
	 * Android key codes for DPAD up, DPAD down and DPAD center.
	 */
	static final int UP = 19, DOWN = 20, FIRE = 23;
	static final int INTRO = 0, PRESS = 1, MENU = 2, MUSIC = 3, SLOTS = 4;
	/** Menu row of each entry id (charge type 1: ids 0, 1, 3, 4, 5, 6, 8). */
	static final int[] ROW = { 0, 1, -1, 2, 3, 4, 5, -1, 6 };

	/**
	 * JUnit makes a new instance per test method, so every test gets a fresh Driver.
	 */
	Driver d = new Driver();

	UI_Title title()
	{
		return (UI_Title) d.sys().m_UIManager.GetUI("UI_0");
	}

	int ani()
	{
		return title().m_MenuAni.getCurrentAni();
	}

	/** Boots, waits through the intro to "press any key" and presses a key: the menu. */
	void menu()
	{
		d.bootToTitle();
		// Up to 200 frames for the intro; the key taken as "any key" must then land the title in
		// MENU.
		for (int i = 0; i < 200 && ani() != PRESS; i++)
			d.frames(1);
		d.key(FIRE);
		assertEquals(MENU, ani());
	}

	/** Moves the highlight down to entry id and picks it with fire. */
	void pick(int id)
	{
		// Pass only ids that have a row: for ids 2 and 7, ROW is -1, the index never matches and
		// this loops forever.
		while (title().m_SystemMenuIndex != ROW[id])
			d.key(DOWN);
		d.key(FIRE);
	}

	/** A tap on entry id's menu row (rows of 44 px from (291,13)). */
	void tap(int id)
	{
		// y is the middle of the row. For example, id 4 is row 3: 13 + 132 + 22 = 167.
		d.touch(380, 13 + 44 * ROW[id] + 22);
	}

	@Test
	public void introThenPressAnyKeyThenMenuMovedByKeysAndPickedByTouch()
	{
		d.bootToTitle();
		assertEquals(INTRO, ani());
		d.frames(70);
		assertEquals(PRESS, ani());
		// Any key, even DOWN, leaves the press screen without moving the highlight; the two DOWNs
		// after it give index 2.
		d.key(DOWN);
		assertEquals(MENU, ani());
		d.key(DOWN).key(DOWN);
		assertEquals(2, title().m_SystemMenuIndex);
		// From 2, three UPs wrap past the top: 1, then 0, then 6, the last of the seven rows.
		d.key(UP).key(UP).key(UP);
		assertEquals(6, title().m_SystemMenuIndex);
		// The first tap on a row only moves the highlight there (row 3 for id 4); a second tap on
		// the same row picks it.
		tap(4);
		assertEquals(3, title().m_SystemMenuIndex);
		assertEquals(MENU, ani());
		tap(4);
		assertEquals(MUSIC, ani());
	}

	@Test
	public void newGamePicksASlotAndEntersTheFirstSceneWithTheHero()
	{
		menu();
		pick(0);
		assertEquals(SLOTS, ani());
		// FIRE picks the highlighted first slot, which the scene then records as m_RecordIndex 1.
		d.key(FIRE);
		for (int i = 0; i < 300 && !("UI_1".equals(d.uiName()) && d.isRunning()); i++)
			d.frames(1);
		d.frames(40);
		assertEquals("UI_1", d.uiName());
		assertEquals(1, d.scene().m_RecordIndex);
		Sprite hero = (Sprite) UI_Scene.m_SprVec.elementAt(0);
		assertEquals(120, hero.GetSpriteX());
		assertEquals(160, hero.GetSpriteY());
		Bitmap b = Manager.manager.getBackBuffer().getBitmap();
		int lit = 0;
		// One sample per 8 by 8 cell gives 60 × 40 = 2400 samples over the 480 × 320 buffer. More
		// than 1200 must be non-black once alpha is masked off.
		for (int y = 4; y < 320; y += 8)
			for (int x = 4; x < 480; x += 8)
				if ((b.getPixel(x, y) & 0xFFFFFF) != 0)
					lit++;
		assertTrue("the scene is black: " + lit, lit > 60 * 40 / 2);
	}

	@Test
	public void continueShowsTheSlotsAndAnEmptySlotSaysSoAndStaysOnTheTitle() throws Exception
	{
		menu();
		tap(1);
		tap(1);
		assertEquals(SLOTS, ani());
		assertEquals("无存档", d.scene().m_RmsDateInfo[0]);
		// A touch at (320, 137) on the slot screen picks an empty slot: a message, and the title
		// stays on SLOTS.
		d.touch(320, 137);
		d.frames(5);
		assertEquals("UI_0", d.uiName());
		assertEquals(SLOTS, ani());
		assertEquals("无效存档", d.shown());
	}

	@Test
	public void musicPromptTurnsMusicOffAndOn()
	{
		menu();
		Manager.Sound s = Manager.manager.m_sound;
		assertTrue(s.playing);
		pick(4);
		assertEquals(MUSIC, ani());
		// The bottom-right corner answers the music prompt by muting and returns to the menu; FIRE
		// below answers it by turning music on.
		d.touch(470, 310);
		assertEquals(MENU, ani());
		assertTrue(s.mute);
		assertFalse(s.playing);
		pick(4);
		d.key(FIRE);
		assertEquals(MENU, ani());
		assertFalse(s.mute);
		assertTrue(s.playing);
		assertEquals(0, s.track);
	}

	@Test
	public void helpAndAboutShowTheTextsOfHelpBinAndBackReturnsToTheMenu() throws Exception
	{
		menu();
		// help.bin holds two UTF strings, help then about; the title must show exactly that text
		// as the TextManager's scrollableText.
		DataInputStream in = new DataInputStream(Manager.getResourceAsStream("/help.bin"));
		String help = in.readUTF(), about = in.readUTF();
		// Ids 5 and 6 sit on rows 4 and 5; each is opened by a double tap and closed from the
		// corner.
		for (int id = 5; id <= 6; id++)
		{
			tap(id);
			tap(id);
			assertNotNull(title().m_help);
			assertEquals(id == 5 ? help : about, field(d.sys().m_TextManager, "scrollableText"));
			d.touch(470, 310);
			assertNull(title().m_help);
			assertEquals(MENU, ani());
		}
	}

	@Test
	public void moreGamesReachesTheCarrier()
	{
		menu();
		// The double tap on id 3 reaches the stub's viewMoreGames once, and the title stays in
		// MENU.
		tap(3);
		tap(3);
		assertEquals(1, GameInterface.moreGamesCalls);
		assertEquals(MENU, ani());
	}

	@Test
	public void exitAsksTheCarrierCancelStaysAndConfirmEndsTheGame()
	{
		menu();
		// Exit goes through the stub's GameInterface.exit, whose AlertDialog buttons call
		// onCancelExit or onConfirmExit.
		pick(8);
		assertNotNull(d.dialog());
		d.tapDialog("negative").frames(2);
		assertNull(d.dialog());
		assertFalse(d.gameFinished());
		assertEquals("UI_0", d.uiName());
		assertTrue(d.isRunning());
		// The highlight is still on exit, so FIRE opens the dialog again for the positive answer.
		d.key(FIRE);
		d.tapDialog("positive");
		assertTrue(d.gameFinished());
	}
}
