/*
 * Drives a game in its first scene through the system list and checks what each row does: save,
 * music, help and back to the title, plus the '#' countdown. The helpers chain: title() reaches
 * the scene, then system() or changeHero() act in it, and hero() flattens the hero into one string
 * so a save and a restore can be compared whole. Tests a and b share state on disk: a writes the
 * hero string to SAVED and keeps the game files, and b boots with those files, so a must run
 * first. Every other test boots its own fresh Driver.
 */
package com.galvafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvafen.Custom.Sprite;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.Custom.UI_Title;
import com.galvafen.Extend.Script;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.ScriptManager;
import com.game.Engine.Manager;
import com.game.Engine.RecordStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The in-game system menu (left soft control): save, continue after a restart, music, help, back
 * to the title; the '#' control and the script timer. Methods run in name order: the first keeps
 * its files for the second's new boot.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SystemMenuTest
{
	/**
	 * Test a writes the hero string here and test b reads it back, because each test has its own
	 * boot and process state.
	 */
	private static final Path SAVED = Path.of("target", "kept", "system-save.txt");

	/** On the title: any key, menu row (0 new game, 1 continue), slot, FIRE; waits for the scene or a message. */
	static Driver title(Driver d, int row, int slot)
	{
		UI_Title t = (UI_Title) d.sys().m_UIManager.GetUI("UI_0");
		// Waits while the game is not running, not on UI_0, or still in the start movie. The
		// 300-frame cap stops a stuck boot from looping forever; after it the keys go in anyway.
		for (int i = 0; i < 300 && (!d.isRunning() || !"UI_0".equals(d.uiName()) || t.m_MenuAni.getCurrentAni() == UI_Title.UI_STARTMOVIE); i++)
			d.frames(1);
		// If the title still shows UI_LOGOBACK, one key 23 is spent leaving it before the rows are
		// counted.
		if (t.m_MenuAni.getCurrentAni() == UI_Title.UI_LOGOBACK)
			d.key(23);
		// Key 20 (Android's DPAD down) moves the highlight one row per press from the first row,
		// so row and slot are press counts.
		for (int i = 0; i < row; i++)
			d.key(20);
		d.key(23);
		for (int i = 0; i < slot; i++)
			d.key(20);
		d.key(23);
		// This wait stops on either a shown message or an open scene, so callers check which one
		// they got.
		for (int i = 0; i < 300 && d.shown() == null && !d.sceneOpen(); i++)
			d.frames(1);
		return d;
	}

	/** Opens the system list with the left soft control and takes row n. */
	static Driver system(Driver d, int row)
	{
		// (40, 20) is the left soft control's spot on the 480-pixel-wide screen.
		d.touch(40, 20);
		for (int i = 0; i < row; i++)
			d.key(20);
		return d.key(23).frames(2);
	}

	/** Walks right, then equips the armour (menu, tab Items, type Armour, grid, equip) and closes the menu. */
	private static Driver changeHero(Driver d)
	{
		// Holding key 22 (DPAD right) for 20 frames walks the hero right, off the starting x of
		// 120 that test a checks.
		d.keyDown(22).frames(20).keyUp(22).frames(2);
		// The keys must follow the game menu's layout exactly. If the layout changes, this equips
		// something else, and test a's equip check fails.
		d.touch(440, 20).key(22).key(22).key(23).key(20).key(23).key(23).key(23).key(23);
		// Three more touches back out of each menu level. m_CurrentLogicState back at 0 is the
		// check that all of them closed.
		d.touch(440, 20).touch(440, 20).touch(440, 20);
		assertEquals(0, d.scene().m_CurrentLogicState);
		return d;
	}

	/** The hero as a save keeps him: scene, place, level, gold, stats, equipment, skills, bag, quests, achievements. */
	private static String hero(Driver d)
	{
		// Element 0 of the static sprite list is taken as the hero.
		Sprite h = (Sprite) UI_Scene.m_SprVec.elementAt(0);
		ResManager r = d.sys().m_ResManager;
		// The string is compared whole between save and restore, so any field added here must
		// survive a save or test b fails.
		StringBuilder s = new StringBuilder("scene " + UI_Scene.m_SceneData[0] + " at " + h.GetSpriteX() + "," + h.GetSpriteY()
				+ " lv " + h.m_PropertyData[9][0] + " gold " + h.GetPropertyValue(8, false) + " stats " + Arrays.deepToString(h.m_PropertyData)
				+ " equip " + Arrays.toString(h.m_EquipItem) + " skills " + Arrays.toString(h.m_Skill) + " bag");
		// Each bag entry is an Integer item id, printed as id x count. For example, " 3x1" is one
		// of item 3, which test a expects gone once that item is equipped.
		for (Object i : h.GoodsBag)
			s.append(" " + i + "x" + r.GetItemCount((Integer) i));
		s.append(" quests " + r.GetQuestState(0, 1) + "/" + r.GetQuestState(0, 2) + " achievements");
		for (int i = 0; i < r.GetAchievementSize(); i++)
			s.append(" " + r.GetAchievementState(i, 1) + "/" + r.GetAchievementState(i, 2));
		return s.toString();
	}

	@Test
	public void a_saveSaysSoAndLabelsTheSlotOnTheTitle() throws Exception
	{
		Driver d = changeHero(title(new Driver().bootToTitle(), 0, 0));
		String saved = hero(d);
		// Item 3 in equip slot 1, no item 3 in the bag and x no longer 120 show changeHero worked.
		// The save therefore differs from a fresh hero.
		assertTrue(saved, saved.contains("equip [-1, 3,") && !saved.contains(" 3x1") && !saved.contains("at 120,"));

		// Row 0 is save; the ten frames give its message time to show.
		system(d, 0).frames(10);
		assertEquals("存档成功！", d.shown());
		d.screen("system-saved");
		Files.createDirectories(SAVED.getParent());
		Files.writeString(SAVED, saved);
		d.keepFiles("system-save");
		File store = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms_record");
		// With the store unusable, the next save must fail silently, leaving no message.
		assertTrue(store.delete() && store.mkdir()); // the store can no longer be opened
		d.frames(60).key(23).frames(10);
		assertNull("a failed save says nothing", d.shown());

		// Three downs select row 3, the row test e shows going back to the title.
		d.frames(60).key(20).key(20).key(20).key(23);
		// Continue, then the second slot, which is empty: the wait stops on its message with the
		// slot labels readable.
		title(d, 1, 1);
		String[] labels = d.scene().m_RmsDateInfo;
		// A used slot's label is year/month/day, two spaces, then hour:minutes; month, day and
		// hour take one or two digits.
		assertTrue(labels[0], labels[0].matches("\\d{4}/\\d{1,2}/\\d{1,2}  \\d{1,2}:\\d{2}"));
		assertEquals("无存档", labels[1]);
		d.screen("system-slots");
	}

	@Test
	public void b_continueAfterARestartPutsTheHeroBackAsSaved() throws Exception
	{
		// takeFiles brings back what test a kept, so this boot starts with that record store.
		Driver d = new Driver().takeFiles("system-save").bootToTitle();
		RecordStore rs = RecordStore.openRecordStore("record", false);
		byte[] save = rs.getRecord(1);
		// Slot 2 gets only the first half of record 1's bytes; continuing from it must fail and
		// leave the game on the title.
		rs.setRecord(2, save, 0, save.length / 2); // slot 2: the save cut short
		title(d, 1, 1);
		assertEquals("无效存档", d.shown());
		assertEquals("UI_0", d.uiName());
		// Slot 1 still shows a date, so writing record 2 left record 1 alone.
		assertTrue(d.scene().m_RmsDateInfo[0].matches("\\d{4}/.*"));
		// After the message fades, the first touch on the first slot highlights it and the second
		// picks it, as with the title's menu rows.
		d.frames(70).touch(300, 120).touch(300, 120);
		String back = hero(d);
		assertEquals(Files.readString(SAVED), back);
		Sprite h = (Sprite) UI_Scene.m_SprVec.elementAt(0);
		int x = h.GetSpriteX();
		d.frames(40).keyDown(22).frames(5).keyUp(22).frames(1);
		// The hero moving right shows the restored scene takes input, not only that its data came
		// back.
		assertTrue(d.scene().m_OpenScene && h.GetSpriteX() > x);
		d.screen("system-continued");
	}

	@Test
	public void c_theMusicRowTurnsMusicOffAndOn()
	{
		Driver d = title(new Driver().bootToTitle(), 0, 0);
		Manager.Sound s = Manager.manager.m_sound;
		// Row 1 opens the music prompt. The touch at (440, 20) answers it by muting and stopping
		// the music; below, key 23 answers by turning it back on.
		system(d, 1).touch(440, 20);
		assertTrue(s.mute);
		assertFalse(s.playing);
		system(d, 1).key(23);
		assertFalse(s.mute);
		assertTrue(s.playing);
	}

	@Test
	public void d_theHelpRowShowsTheHelpTextAndItCloses()
	{
		Driver d = title(new Driver().bootToTitle(), 0, 0);
		system(d, 2);
		assertNotNull(d.scene().m_help);
		d.screen("system-help");
		// Touching (440, 305) near the bottom-right corner closes the help; m_help going null is
		// the check.
		d.touch(440, 305);
		assertNull(d.scene().m_help);
	}

	@Test
	public void e_backToTitleShowsTheMenuAndANewGameStartsClean()
	{
		Driver d = title(new Driver().bootToTitle(), 0, 0);
		// Snapshot of a fresh hero, compared later with the hero of a new game started after going
		// back to the title.
		String fresh = hero(d);
		changeHero(d);
		system(d, 3);
		assertEquals("UI_0", d.uiName());
		UI_Title t = (UI_Title) d.sys().m_UIManager.GetUI("UI_0");
		// The title plays again after the scene, so up to 300 frames are given for UI_LOGOBACK
		// before the key that brings up the menu.
		for (int i = 0; i < 300 && t.m_MenuAni.getCurrentAni() != UI_Title.UI_LOGOBACK; i++)
			d.frames(1);
		d.key(23);
		assertEquals(UI_Title.UI_MENU, t.m_MenuAni.getCurrentAni());
		d.screen("system-title");
		title(d, 0, 0);
		// Equal strings show that nothing of the changed hero, in the static sprite list or the
		// resources, carried into the new game.
		assertEquals(fresh, hero(d));
	}

	@Test
	@Config(instrumentedPackages = "com.galvafen.arpgengine.SysManager") // its timer then reads Robolectric's clock
	public void f_poundStartsTheTimerThatCountsDownTopRight()
	{
		Driver d = title(new Driver().bootToTitle(), 0, 0);
		// A 10 by 14 box at (350, 4) in the back buffer, read before and after; a stride of 10
		// packs its rows with no gap.
		int[] colon = new int[10 * 14], before = colon.clone();
		Manager.manager.getBackBuffer().getBitmap().getPixels(before, 0, 10, 350, 4, 10, 14);
		// Key 18 is Android's KEYCODE_POUND, the '#' key.
		d.key(18).frames(2);
		int left = ScriptManager.m_Mem[0]; // 30, or 29 when the first second ticks at once
		assertTrue(Script.isstarttime && left >= 29 && left <= 30);
		d.frames(21);
		// After 21 frames the count must be exactly one lower, neither unchanged nor two down.
		assertEquals(left - 1, ScriptManager.m_Mem[0]);
		Manager.manager.getBackBuffer().getBitmap().getPixels(colon, 0, 10, 350, 4, 10, 14);
		// A changed box shows the countdown was drawn, not only counted in memory.
		assertFalse(Arrays.equals(before, colon));
		d.screen("system-timer");
	}
}
