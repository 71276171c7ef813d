/*
 * JUnit tests under GameRunner. Each one starts a new game through Driver.newGame, then works the
 * in-game menu with key codes and taps. They check the engine's state (menu state, hero
 * properties, bag counts, gold, quest and achievement data) through ResManager, UI_Scene's static
 * sprite list and reflection. Helpers walk the hero to fixed sprites, wait for scripts to end
 * while collecting the texts shown, and read values back. Each test boots its own sandbox, so none
 * depends on another's progress.
 */
package com.galvafen;

import static com.galvafen.Driver.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galvafen.Custom.Sprite;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.arpgengine.ResManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The in-game menu pages, opened by the right soft control's corner and worked by keys and touch
 * from a new game started at the title as a player does.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest
{
	/**
	 * Android key codes: 19-22 are the d-pad directions, 23 is its centre (fire), and 17 is the
	 * star key.
	 */
	private static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, FIRE = 23, STAR = 17;

	@Test
	public void statusPageShowsHisLevelHpMpExpAndStats()
	{
		Driver d = new Driver().newGame();
		// (440, 20) lies in GAMEPANEL[1], the right soft key's rect {400, 0, 80, 40}.
		d.touch(440, 20);
		assertEquals(UI_Scene.MENU_PROPERTY, d.scene().m_CurrentMenuState);
		assertEquals(1, d.scene().m_MenuAni.getCurrentAni());
		// The reference is the table row GetProperty(0, 1): indexes 0..9 are compared in the false
		// form, and 0 and 1 in the true form as well.
		short[] p = d.sys().m_ResManager.GetProperty(0, 1);
		for (int i = 0; i <= 9; i++)
			assertEquals("property " + i, p[i], hero().GetPropertyValue(i, false));
		assertEquals(p[0], hero().GetPropertyValue(0, true));
		assertEquals(p[1], hero().GetPropertyValue(1, true));
		d.screen("menu-status");
	}

	@Test
	public void bagTabsListHisItemsAndAPotionRestoresHp()
	{
		Driver d = new Driver().newGame();
		// Stands next to the slime without fighting until property 0 drops below 100, so the
		// potion has something to restore.
		meetSlime(d, false, () -> hero().GetPropertyValue(0, true) < 100);
		items(d).key(FIRE);
		UI_Scene sc = d.scene();
		// After each DOWN the shown list holds the next single item: 1, then 3, then 4, then 0.
		for (int item : new int[] { 1, 3, 4 })
		{
			assertEquals(Arrays.asList(item), sc.m_ShowItem);
			d.key(DOWN);
		}
		assertEquals(Arrays.asList(0), sc.m_ShowItem);
		assertEquals(3, res(d).GetItemCount(0));
		int hp = hero().GetPropertyValue(0, true);
		d.key(FIRE);
		d.screen("menu-bag");
		d.key(FIRE).key(FIRE);
		// The potion adds 50, capped at 100: hp 70 would become 100, and hp 40 would become 90.
		assertEquals(Math.min(100, hp + 50), hero().GetPropertyValue(0, true));
		assertEquals(2, res(d).GetItemCount(0));
	}

	@Test
	public void equippingTheSwordRaisesAttackAndTheRingNeedsLevel5()
	{
		Driver d = new Driver().newGame();
		assertEquals(-1, hero().m_ChangeWeaponIndex);
		items(d).key(FIRE).key(RIGHT).key(FIRE).key(DOWN).key(FIRE).key(FIRE);
		assertEquals(15, hero().GetPropertyValue(2, false));
		assertEquals(1, hero().m_EquipItem[0]);
		assertEquals(res(d).GetItem(1, 1)[1], hero().m_ChangeWeaponIndex);
		assertFalse(hero().GoodsBag.contains(1));

		// After the sword, the ring is refused for level: its slot stays -1, property 6 stays 0,
		// and item 4 is still in the bag.
		d.key(LEFT).key(DOWN).key(DOWN).key(FIRE).key(FIRE).key(FIRE).key(FIRE);
		assertTrue(said(d).contains("等级不足"));
		assertEquals(-1, hero().m_EquipItem[2]);
		assertEquals(0, hero().GetPropertyValue(6, false));
		assertEquals(1, res(d).GetItemCount(4));
	}

	@Test
	public void sellingPaysAQuarterOfThePriceAndLowersTheCount()
	{
		Driver d = new Driver().newGame();
		items(d).key(FIRE).key(DOWN).key(DOWN).key(DOWN).key(FIRE).key(FIRE).key(DOWN).key(FIRE).key(RIGHT);
		assertEquals(2, d.scene().m_ItemNum);
		d.key(FIRE);
		// Selling two of an item priced 20 pays a quarter, 2 * 20 / 4 = 10, on top of the starting
		// 100.
		assertEquals(100 + 2 * 20 / 4, gold());
		assertEquals(1, res(d).GetItemCount(0));
		assertTrue(said(d).contains("得到金钱：10"));
	}

	@Test
	public void shopSellsForGoldAndOffersGoldWhenItIsShort()
	{
		Driver d = new Driver().newGame();
		d.touch(440, 20).key(LEFT).key(LEFT).key(FIRE).key(FIRE);
		assertEquals(UI_Scene.MENU_SHOP, d.scene().m_CurrentMenuState);
		d.screen("menu-shop");
		d.key(FIRE);
		d.screen("menu-shop-buy");
		d.key(FIRE);
		// One purchase costs 80 of the starting 100 and brings item 3 to 2.
		assertEquals(100 - 80, gold());
		assertEquals(2, res(d).GetItemCount(3));

		d.touch(440, 20).key(DOWN).key(FIRE).key(FIRE).keyDown(FIRE).frames(1).keyUp(FIRE);
		// The second purchase needs more than the 20 left, so SysManager records purchase point 2
		// in m_SMSIndex and gold stays at 20.
		assertEquals("the purchase of gold (point 2) is offered", 2, field(d.sys(), "m_SMSIndex"));
		assertTrue(said(d).contains("金钱不足"));
		assertEquals(20, gold());
		assertEquals(1, res(d).GetItemCount(4));
	}

	@Test
	public void refiningTheSwordMakesTheNextOfItsChainAndTheTopRefuses()
	{
		Driver d = new Driver().newGame();
		items(d).key(FIRE).key(RIGHT).key(FIRE).key(FIRE);
		assertEquals(4, d.scene().m_ItemSubState);
		d.screen("menu-refinery");
		d.key(FIRE);
		// Refining costs 5 * 10 = 50 of the starting 100, leaving 50 for the attempt that is
		// refused.
		assertEquals(100 - 5 * 10, gold());
		assertTrue(hero().GoodsBag.contains(2));
		assertFalse(hero().GoodsBag.contains(1));
		assertTrue(said(d).contains("物品等级已满"));

		// Refining the top item again is refused without a charge, so gold stays at 50.
		d.key(FIRE).key(FIRE);
		assertTrue(said(d).contains("物品等级已满"));
		assertEquals(50, gold());
		assertEquals(1, res(d).GetItemCount(2));
	}

	@Test
	public void spendingASkillPointRaisesTheSpellAndWithNoneTheGameSaysSo()
	{
		Driver d = new Driver().newGame();
		d.touch(440, 20).key(RIGHT).key(FIRE).key(FIRE).key(FIRE);
		assertTrue(said(d).contains("技能点不足"));
		assertEquals(1, hero().m_Skill[0]);

		hero().m_SkillPoint = 1; // set here: earning it by play takes a level (two kills)
		d.key(FIRE).key(FIRE);
		assertTrue(said(d).contains("升级成功"));
		assertEquals(0, hero().m_SkillPoint);
		// The first skill's magic level rises from 1 to 2.
		assertEquals(2, res(d).GetMagic(hero().m_Skill[0]).m_magiccurlv);
	}

	@Test
	public void questListsShowTextAndProgressAndTheSideQuestPaysWhenHandedIn()
	{
		Driver d = new Driver().newGame();
		d.key(STAR);
		assertTrue(helpText(d).contains("村外出现了史莱姆"));
		// (460, 305) lies in LRSOFT[1], the bottom-right soft key rect {400, 280, 80, 40}, which
		// closes the page.
		d.touch(460, 305).frames(1);

		talkToElder(d);
		assertEquals(2, res(d).GetQuestState(0, 2));
		// Row 0 of quest 2's data field 7 is the game's own array, and its index 3 is the kill
		// count, so the lambdas below see it grow.
		int[] kill = ((int[][]) res(d).GetQuestData(2, 0, 7))[0];
		for (int k = 1; k <= 2; k++)
		{
			// n copies k because a lambda may capture only effectively final locals.
			int n = k;
			meetSlime(d, true, () -> kill[3] >= n);
			assertEquals(k, kill[3]);
		}
		assertTrue(said(d).contains("目标达成"));

		d.touch(440, 20).key(LEFT).key(FIRE).key(FIRE).key(DOWN).key(FIRE).key(FIRE); // down stays on the one main quest
		assertTrue(helpText(d).contains("击败史莱姆\n村外出现了史莱姆"));
		d.touch(460, 305).frames(1).touch(440, 20).touch(440, 20).key(DOWN).key(FIRE).key(FIRE).key(DOWN).key(FIRE);
		assertTrue(helpText(d).contains("需要杀死史莱姆:2/2"));
		d.touch(460, 305).frames(1).touch(440, 20).touch(440, 20).touch(440, 20).touch(440, 20);
		// Four right-soft-key taps back out of every menu level to logic state 0.
		assertEquals(0, d.scene().m_CurrentLogicState);

		int g = gold();
		talkToElder(d);
		// Handing in moves the quest to state 4 and pays 50 gold.
		assertEquals(4, res(d).GetQuestState(0, 2));
		assertEquals(g + 50, gold());
	}

	@Test
	public void anAchievementEarnedBySellingShowsAndCanBeEquipped()
	{
		Driver d = new Driver().newGame();
		items(d).key(FIRE).key(DOWN).key(FIRE).key(FIRE).key(DOWN).key(FIRE).key(FIRE);
		assertEquals(120, gold());
		assertTrue(said(d).contains("成就小富翁"));

		d.touch(440, 20).touch(440, 20).key(RIGHT).key(FIRE).key(RIGHT).key(RIGHT);
		assertEquals(UI_Scene.MENU_ACHIEVEMENT, d.scene().m_CurrentMenuState);
		Set<Object> cells = new HashSet<>();
		// Counts the distinct field-3 values of achievements whose state 2 is set; nine distinct
		// values are expected.
		for (int i = 0; i < res(d).GetAchievementSize(); i++)
			if (res(d).GetAchievementState(i, 2))
				cells.add(res(d).GetAchievementData(i, 3));
		assertEquals(9, cells.size());
		d.screen("menu-achievements");
		d.key(FIRE).key(FIRE);
		assertTrue(said(d).contains("装备成功"));
		assertEquals(4, hero().m_EquipItem[4]);
		assertArrayEquals(new String[] { "2", "10" }, ((String[][]) res(d).GetAchievementData(4, 6))[0]);
	}

	/** Opens the menu (status page) by touch, then right twice: the items page. */
	private static Driver items(Driver d)
	{
		d.touch(440, 20).key(RIGHT).key(RIGHT);
		assertEquals(UI_Scene.MENU_ITEM, d.scene().m_CurrentMenuState);
		return d;
	}

	/** Walks the hero to the slime (sprite 2) and, when fight, holds fire at it, until done. */
	private static void meetSlime(Driver d, boolean fight, BooleanSupplier done)
	{
		Sprite h = hero(), s = sprite(2);
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++)
		{
			int dx = s.GetSpriteX() - h.GetSpriteX(), dy = s.GetSpriteY() - h.GetSpriteY();
			// Horizontal distance is handled first (beyond 40 px), then vertical (beyond 8 px); 0
			// means close enough. For example, dx 60, dy 20 walks RIGHT, and dx 10, dy -20 walks
			// UP.
			int k = Math.abs(dx) > 40 ? (dx > 0 ? RIGHT : LEFT) : Math.abs(dy) > 8 ? (dy > 0 ? DOWN : UP) : 0;
			if (!d.sys().m_ScriptManager.GetScriptIsNull())
				d.frames(5).key(FIRE); // the elder may talk when fire is pressed near him
			else if (s.isDead)
				d.frames(10);
			else if (k != 0)
				d.keyDown(k).frames(3).keyUp(k).frames(1);
			else if (fight)
				d.key(dx > 0 ? RIGHT : LEFT).keyDown(FIRE).frames(20).keyUp(FIRE).frames(1);
			else
				d.frames(10);
		}
		// Fails if done never held within 150 rounds.
		assertTrue(done.getAsBoolean());
	}

	/** Walks to the elder (sprite 1) and talks, pressing fire through what he says. */
	private static void talkToElder(Driver d)
	{
		Sprite h = hero();
		// Steps toward (220, 134) one frame at a time, x before y, until within 4 px; while a
		// script runs it only waits.
		for (int i = 0; i < 60 && (Math.abs(h.GetSpriteX() - 220) > 4 || Math.abs(h.GetSpriteY() - 134) > 4); i++)
		{
			int k = Math.abs(h.GetSpriteX() - 220) > 4 ? (h.GetSpriteX() < 220 ? RIGHT : LEFT) : (h.GetSpriteY() < 134 ? DOWN : UP);
			if (d.sys().m_ScriptManager.GetScriptIsNull())
				d.keyDown(k).frames(1).keyUp(k).frames(1);
			else
				d.frames(10);
		}
		d.key(FIRE);
		// Up to 20 more fire presses, 5 frames apart, to page through the elder's script until it
		// ends.
		for (int i = 0; i < 20 && !d.sys().m_ScriptManager.GetScriptIsNull(); i++)
			d.frames(5).key(FIRE);
	}

	/** Runs until play is idle (no script, no purchase) for 3 frames; returns the texts shown. */
	private static String said(Driver d)
	{
		StringBuilder b = new StringBuilder();
		Object last = null;
		for (int i = 0, idle = 0; i < 600 && idle < 3; i++)
		{
			Object s = field(d.sys().m_TextManager, "m_CurrentStr");
			// This compares by identity: a new string object counts as new text even if it is
			// equal, while one object shown across frames is recorded once.
			if (s != null && s != last)
				b.append(s.toString()).append('|');
			last = s;
			// idle resets whenever a script runs or the engine leaves GS_RUNNING, so the loop ends
			// after 3 quiet frames in a row, or after 600 frames.
			idle = d.isRunning() && d.sys().m_ScriptManager.GetScriptIsNull() ? idle + 1 : 0;
			d.frames(1);
		}
		return b.toString();
	}

	/** The text of the full-screen text page now open (TextManager's, read as it is drawn). */
	private static String helpText(Driver d)
	{
		// Runs one frame first so the page's text is set before it is read.
		assertNotNull(d.frames(1).scene().m_help);
		return String.valueOf(field(d.sys().m_TextManager, "scrollableText"));
	}

	private static ResManager res(Driver d)
	{
		return d.sys().m_ResManager;
	}

	private static Sprite hero()
	{
		// Element 0 of the static sprite list is taken as the hero.
		return (Sprite) UI_Scene.m_SprVec.elementAt(0);
	}

	private static Sprite sprite(int index)
	{
		// Matches on m_Index rather than on position in the list.
		for (Object o : UI_Scene.m_SprVec)
			if (((Sprite) o).m_Index == index)
				return (Sprite) o;
		throw new AssertionError("no sprite " + index);
	}

	private static int gold()
	{
		// Property 8 in the false form is the gold value the shop, sell and refine tests check.
		return hero().GetPropertyValue(8, false);
	}
}
