/*
 * Plays the first scene as a player does, through Driver: each test starts a new game, drives keys
 * with hold and the touch controls with press or touchDown/touchUp one frame at a time, then reads
 * sprites from UI_Scene.m_SprVec, the scene's message queue and back-buffer pixels. Sprites are
 * found by m_Index, not by their place in the vector. Waits are bounded loops that stop early on
 * their condition and then assert it, so a failure reports the value reached. The special-skill
 * test uses SystemMenuTest's menu helpers and BillingStandIn.answerPaid to make a charge answer as
 * paid.
 */
package com.galvafen;

import static com.galvafen.Driver.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.galvafen.Custom.Sprite;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.arpgengine.EffectMananger;
import com.galvafen.arpgengine.ScriptManager;
import com.game.Engine.Manager;
import com.velrizo.smsones.BillingStandIn;
import com.velrizo.smsones.CallBack_cmcc;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The player's jobs on the first scene, by keys and by the touch controls, through the start driver. */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneTest
{
	/**
	 * Android KeyEvent codes for the d-pad, its centre and the digits 0 and 1.
	 */
	static final int UP = 19, DOWN = 20, LEFT = 21, RIGHT = 22, FIRE = 23, KEY_0 = 7, KEY_1 = 8;
	/** Touch controls: pad down and right, attack button, skill button 1. */
	static final int[] PAD_DOWN = { 60, 290 }, PAD_RIGHT = { 130, 240 }, ATTACK = { 430, 270 }, SKILL_1 = { 353, 289 }, SKILL_0 = { 444, 124 };

	/**
	 * A fresh Driver per test, as JUnit makes a new instance for each test method.
	 */
	Driver d = new Driver();

	/** As a player: waits for "press any key", presses one, New Game, the first slot; waits for the scene. */
	void newGame()
	{
		d.newGame().frames(30); // FIRE, which picked the slot, was let go while the scene loaded
		// m_SceneData[0] holds the current scene number; 1 is the first scene.
		assertEquals(1, UI_Scene.m_SceneData[0]);
	}

	static Sprite spr(int i)
	{
		return (Sprite) UI_Scene.m_SprVec.elementAt(i);
	}

	static Sprite hero()
	{
		return spr(0);
	}

	/** The first sprite with this scene index (1 NPC, 2 slime, 3 archer). */
	static Sprite sprite(int index)
	{
		// Null when no sprite has that index.
		for (int i = 0; i < UI_Scene.m_SprVec.size(); i++)
			if (spr(i).m_Index == index)
				return spr(i);
		return null;
	}

	void hold(int key, int n)
	{
		// The extra frame after the release lets the game handle the key-up before the test reads
		// anything.
		d.keyDown(key).frames(n).keyUp(key).frames(1);
	}

	void press(int[] at, int n)
	{
		// Same as hold, but with a touch at the given point.
		d.touchDown(at[0], at[1]).frames(n).touchUp(at[0], at[1]).frames(1);
	}

	/** The messages the scene shows now ("获得：…", "等级提升到：…"). */
	Vector messages()
	{
		// Reads the scene's m_MsgQueue field, then that queue's m_Msg vector.
		return (Vector) field(field(d.scene(), "m_MsgQueue"), "m_Msg");
	}

	boolean showing(String prefix)
	{
		for (Object m : messages())
			if (((String) m).startsWith(prefix))
				return true;
		return false;
	}

	/** A pixel near the foot of skill button 1, which the HUD shades by the cool-down left. */
	static int hudPixel()
	{
		// The pixel sits 15 below skill button 1's point, at 353,304.
		return Manager.manager.getBackBuffer().getBitmap().getPixel(SKILL_1[0], SKILL_1[1] + 15);
	}

	/** Walks right 35 frames (into the slime's range), then waits for it to stand beside the hero. */
	Sprite meetSlime()
	{
		hold(RIGHT, 35);
		Sprite s = sprite(2);
		// The slime counts as beside the hero within 60 pixels across and 16 down; the wait gives
		// up after 200 frames.
		for (int i = 0; i < 200 && !(Math.abs(s.GetSpriteX() - hero().GetSpriteX()) < 60 && Math.abs(s.GetSpriteY() - hero().GetSpriteY()) < 16); i++)
			d.frames(1);
		return s;
	}

	/** Holds FIRE, pressing it anew every 10 frames (a closing message clears held keys), until done. */
	void attackUntil(BooleanSupplier done)
	{
		// FIRE goes down on i % 10 == 0 and up after the frame with i % 10 == 8, so it is held for
		// 9 frames in every 10 and then pressed anew.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++)
		{
			if (i % 10 == 0)
				d.keyDown(FIRE);
			d.frames(1);
			if (i % 10 == 8)
				d.keyUp(FIRE);
		}
		// Releases FIRE on whichever step the loop stopped.
		d.keyUp(FIRE);
	}

	Sprite killSlime()
	{
		Sprite s = meetSlime();
		attackUntil(() -> s.isDead);
		assertTrue("the slime died", s.isDead);
		return s;
	}

	@Test
	public void heroWalksFourWaysTheCameraFollowsAndWallsStopHim()
	{
		newGame();
		Sprite h = hero();
		// An animation index below 4 shows no attack, so the FIRE that picked the slot is not
		// held.
		assertTrue("FIRE let go while loading is not held: " + h.GetSpriteCurAni(), h.GetSpriteCurAni() < 4);
		// UP is pressed and let go while RIGHT is still down, which checks that releasing one key
		// does not drop another that is held.
		d.keyDown(RIGHT).frames(5).keyDown(UP).frames(2).keyUp(UP).frames(1);
		int x = h.GetSpriteX();
		d.frames(2).keyUp(RIGHT).frames(1);
		assertTrue("RIGHT, held past UP, walks on: " + h.GetSpriteX(), h.GetSpriteX() > x);
		// A second finger touches and lifts at 240,100 while the pad is held; the pad must keep
		// walking.
		d.touchDown(PAD_RIGHT[0], PAD_RIGHT[1]).frames(5).secondFinger(true, PAD_RIGHT[0], PAD_RIGHT[1], 240, 100).frames(1)
				.secondFinger(false, PAD_RIGHT[0], PAD_RIGHT[1], 240, 100).frames(1);
		x = h.GetSpriteX();
		d.frames(2).touchUp(PAD_RIGHT[0], PAD_RIGHT[1]).frames(1);
		assertTrue("the pad, held past another finger, walks on: " + h.GetSpriteX(), h.GetSpriteX() > x);
		hold(UP, 40);
		int top = h.GetSpriteY();
		// The hero stops at the top wall, no higher than y 56 (48 + 8).
		assertTrue("walked up to the top wall: " + top, top < 160 && top >= 48 + 8);
		hold(UP, 10);
		assertEquals(top, h.GetSpriteY());
		hold(LEFT, 40);
		int left = h.GetSpriteX();
		assertTrue("walked left to the left wall: " + left, left < 120 && left >= 16 + 12);
		hold(LEFT, 10);
		assertEquals(left, h.GetSpriteX());
		assertEquals(0, d.sys().m_MapManager.GetViewY());
		press(PAD_DOWN, 120);
		assertTrue("walked down past the first screen: " + h.GetSpriteY(), h.GetSpriteY() > 320);
		// After walking down past the first screen, view y ends at 480 - 320 = 160.
		assertEquals(480 - 320, d.sys().m_MapManager.GetViewY());
		assertEquals(0, d.sys().m_MapManager.GetViewX());
		press(PAD_RIGHT, 80);
		int viewX = d.sys().m_MapManager.GetViewX();
		assertTrue("walked right: " + h.GetSpriteX(), h.GetSpriteX() > 300);
		// The camera keeps the hero within 8 pixels of screen x 240.
		assertTrue("the camera followed: " + viewX, viewX > 0 && Math.abs(h.GetSpriteX() - viewX - 240) <= 8);
	}

	/** The slime, put on the hero's row beyond the wall block (x 160-192, y 192-256), goes around it. */
	@Test
	public void aChasingEnemyBlockedOnTheHerosRowGoesAroundTheWall()
	{
		newGame();
		hold(DOWN, 18);
		// After 18 frames down the hero stands on row y 232; `41 puts the slime there at x 260,
		// east of the block, and it must come out west of x 192 within 120 frames.
		d.sys().m_ScriptManager.AddCommand(new String[][] { { "`41", "2", "260", "232", "3" } }, false);
		Sprite s = sprite(2);
		for (int i = 0; i < 120 && s.GetSpriteX() >= 192; i++)
			d.frames(1);
		assertTrue("past the block: " + s.GetSpriteX() + "," + s.GetSpriteY(), s.GetSpriteX() < 192);
	}

	@Test
	public void holdingAttackRunsTheComboAndHitsShowDamageAndLowerTheEnemysHp()
	{
		newGame();
		Sprite s = meetSlime();
		int stage = 0, numbers = 0, effects = 0;
		d.keyDown(FIRE);
		for (int i = 0; i < 40 && !s.isDead; i++)
		{
			d.frames(1);
			int a = hero().GetSpriteCurAni();
			// Combo animations 24 to 27 map to stages 1 to 4; animation 26, for example, gives
			// stage 3.
			if (a >= 24 && a <= 27)
				stage = Math.max(stage, a - 23);
			numbers = Math.max(numbers, d.scene().StateNum.size());
			if (effects == 0 && d.scene().m_HitEffectVec.size() > 0)
				d.frames(1).screen("fight");
			effects = Math.max(effects, d.scene().m_HitEffectVec.size());
		}
		d.keyUp(FIRE).frames(1);
		assertTrue("combo stages run: " + stage, stage >= 3);
		assertTrue("damage numbers shown", numbers > 0);
		assertTrue("hit effect shown", effects > 0);
		// The slime's HP starts at 30, the value it returns to after respawning.
		assertTrue("slime HP fell: " + s.GetPropertyValue(0, true), s.GetPropertyValue(0, true) < 30);
	}

	@Test
	public void enemiesStrikeTheShooterHitsAndAKilledEnemyDiesPaysDropsAndComesBack()
	{
		newGame();
		Sprite h = hero(), s = sprite(2);
		int hp = h.GetPropertyValue(0, true), exp = 0, gold = 0;
		hold(RIGHT, 50);
		hold(UP, 15);
		boolean near = false, flew = false, shot = false;
		for (int i = 0; i < 300 && !(near && flew && shot); i++)
		{
			// The clone is taken before the frame, so the test can see whether the first bullet is
			// still in m_BulletVec after it.
			Vector<?> bullets = (Vector<?>) d.scene().m_BulletVec.clone();
			int x = bullets.isEmpty() ? 0 : (Integer) field(bullets.get(0), "m_DrawX"), was = h.GetPropertyValue(0, true);
			d.frames(1);
			near |= Math.abs(s.GetSpriteX() - h.GetSpriteX()) < 60 && Math.abs(s.GetSpriteY() - h.GetSpriteY()) < 16;
			// While the bullet stays in the vector, a change in its m_DrawX means it flew; once it
			// has gone with m_dismiss at most 43, a drop in hero HP in that frame means it hit.
			if (!bullets.isEmpty() && d.scene().m_BulletVec.contains(bullets.get(0)))
				flew |= (Integer) field(bullets.get(0), "m_DrawX") != x;
			else if (!bullets.isEmpty() && (Integer) field(bullets.get(0), "m_dismiss") <= 43) // a spent one counts past 43
				shot |= h.GetPropertyValue(0, true) < was;
		}
		assertTrue("the slime came to the hero", near);
		assertTrue("hero HP fell: " + h.GetPropertyValue(0, true), h.GetPropertyValue(0, true) < hp);
		assertTrue("a bullet flew", flew);
		assertTrue("a bullet hit", shot);
		if (s.GetSpriteX() < h.GetSpriteX())
			hold(LEFT, 1);
		d.touchDown(ATTACK[0], ATTACK[1]);
		int level = 0; // the archer may fall to the same blows: the reward is read at the slime's death
		for (int i = 0; i < 200 && !s.isDead; i++)
		{
			// Read before each frame, so after the loop these hold the values from just before the
			// slime died.
			exp = h.GetPropertyValue(7, false);
			gold = h.GetPropertyValue(8, false);
			level = h.GetPropertyValue(9, false);
			d.frames(1);
		}
		d.touchUp(ATTACK[0], ATTACK[1]);
		assertTrue("the slime died", s.isDead);
		int a = s.GetSpriteCurAni();
		assertTrue("death animation: " + a, a == 17 || a == 19);
		// Exp rises by exactly 30 unless a level-up took place.
		assertTrue("exp +30", h.GetPropertyValue(7, false) == exp + 30 || h.GetPropertyValue(9, false) > level);
		assertEquals(gold + 20, h.GetPropertyValue(8, false));
		boolean drop = false;
		for (Object o : d.scene().m_GetItemVec)
			drop |= ((UI_Scene.GetItem) o).Index == 0;
		assertTrue("the potion dropped", drop);
		// Dead after 95 frames but alive after 10 more, so the respawn falls in that span; it
		// comes back within 12 pixels, summed across and down, of 360,220, with full HP of 30.
		d.frames(95);
		assertTrue("still dead before the respawn time", s.isDead);
		d.frames(10);
		assertFalse("back after the respawn time", s.isDead);
		assertTrue("at its birth point", Math.abs(s.GetSpriteX() - 360) + Math.abs(s.GetSpriteY() - 220) <= 12);
		assertEquals(30, s.GetPropertyValue(0, true));
	}

	@Test
	public void theDropFliesToTheHeroIntoHisBagAndTheMessageShows()
	{
		newGame();
		int potions = d.sys().m_ResManager.GetItemCount(0);
		killSlime();
		UI_Scene.GetItem drop = null;
		for (Object o : d.scene().m_GetItemVec)
			if (((UI_Scene.GetItem) o).Index == 0)
				drop = (UI_Scene.GetItem) o;
		assertNotNull(drop);
		// The Manhattan distance from the drop to the hero; if the drop is still on the ground a
		// frame later, the distance must have shrunk.
		int far = Math.abs(drop.DrawX - hero().GetSpriteX()) + Math.abs(drop.DrawY - hero().GetSpriteY());
		d.frames(1);
		if (d.scene().m_GetItemVec.contains(drop))
			assertTrue("flies to the hero", Math.abs(drop.DrawX - hero().GetSpriteX()) + Math.abs(drop.DrawY - hero().GetSpriteY()) < far);
		for (int i = 0; i < 60 && d.scene().m_GetItemVec.contains(drop); i++)
			d.frames(1);
		assertFalse(d.scene().m_GetItemVec.contains(drop));
		assertEquals(potions + 1, d.sys().m_ResManager.GetItemCount(0));
		assertTrue(hero().GoodsBag.contains(0));
		assertTrue("message: " + messages(), showing("获得：药水"));
	}

	@Test
	public void enoughExpRaisesTheLevelWithEffectMessageAndStatsFromTheLevelTable()
	{
		newGame();
		Sprite h = hero();
		killSlime();
		assertEquals(1, h.GetPropertyValue(9, false));
		int atk = h.GetPropertyValue(2, false), def = h.GetPropertyValue(3, false), hpMax = h.GetPropertyValue(0, false), mpMax = h.GetPropertyValue(1, false);
		// After the first kill the hero is level 1; attacking on until level 2 leaves exp at 10
		// and adds 3 attack, 2 defence, 20 max HP and 10 max MP.
		attackUntil(() -> h.GetPropertyValue(9, false) > 1);
		assertEquals(2, h.GetPropertyValue(9, false));
		assertEquals(10, h.GetPropertyValue(7, false));
		assertEquals(atk + 3, h.GetPropertyValue(2, false));
		assertEquals(def + 2, h.GetPropertyValue(3, false));
		assertEquals(hpMax + 20, h.GetPropertyValue(0, false));
		assertEquals(mpMax + 10, h.GetPropertyValue(1, false));
		assertTrue("message: " + messages(), showing("等级提升到：2级"));
		assertTrue("level-up effect", d.scene().m_ActorLvUp && !d.scene().m_LvUpEffect.GetAniPlayComplated());
	}

	@Test
	public void aSkillKeyOrButtonCastsTheSpellItHitsAndItsCoolDownRuns()
	{
		newGame();
		Sprite h = hero(), s = meetSlime();
		int mp = h.GetPropertyValue(1, true);
		// KEY_1 casts one fireball, costing 10 MP and setting cool-down slot 0 above 30.
		d.keyDown(KEY_1).frames(1);
		assertEquals(1, UI_Scene.m_MagicVec.size());
		assertEquals(mp - 10, h.GetPropertyValue(1, true));
		assertTrue("cool-down set", h.m_MagicCoolDown[0] > 30);
		d.keyUp(KEY_1).frames(1);
		// Read while the cool-down is running, to compare with the pixel once it has ended.
		int shaded = hudPixel();
		d.frames(2).screen("skill");
		for (int i = 0; i < 20 && s.GetPropertyValue(0, true) == 30; i++)
			d.frames(1);
		assertTrue("fireball hit: " + s.GetPropertyValue(0, true), s.GetPropertyValue(0, true) < 30);
		for (int i = 0; i < 200 && h.m_MagicCoolDown[0] > 0; i++)
			d.frames(1);
		assertEquals(0, h.m_MagicCoolDown[0]);
		assertTrue("the HUD shades skill 1 while it cools down", hudPixel() != shaded);
		mp = h.GetPropertyValue(1, true);
		d.touchDown(SKILL_1[0], SKILL_1[1]).frames(1);
		assertEquals(mp - 10, h.GetPropertyValue(1, true));
		assertTrue(h.m_MagicCoolDown[0] > 30);
		d.touchUp(SKILL_1[0], SKILL_1[1]);
	}

	/** The count on the 0 button (system/145.png at 420,100). */
	static int[] zeroCount()
	{
		int[] p = new int[40 * 12];
		// Reads the 40 by 12 block at 408,104 with a row stride of 40.
		Manager.manager.getBackBuffer().getBitmap().getPixels(p, 0, 40, 408, 104, 40, 12);
		return p;
	}

	/** Runs frames until play goes on with no text showing; the texts shown meanwhile. */
	Set<String> settle()
	{
		Set<String> texts = new HashSet<>();
		// Stops once the scene is open and no text shows, or after 400 frames.
		for (int i = 0; i < 400 && !(d.sceneOpen() && d.shown() == null); i++, d.frames(1))
			if (d.shown() != null)
				texts.add(d.shown());
		return texts;
	}

	/** System menu row 4 offers the special skill's charges (point 4): the charge runs, the menu closes; the texts shown. */
	Set<String> buyCharges()
	{
		CallBack_cmcc.last = null;
		SystemMenuTest.system(d, 4);
		Set<String> texts = settle();
		// The third value passed to CallBack_cmcc is "004", the code of point 4; the touch then
		// closes the menu.
		assertEquals("004", CallBack_cmcc.last[2]);
		d.touch(440, 20);
		return texts;
	}

	@Test
	public void theZeroKeyCastsTheSpecialSkillWhoseChargesTheSystemMenuSellsAndASaveKeeps()
	{
		newGame();
		Sprite h = hero();
		int[] none = zeroCount();
		press(SKILL_0, 1);
		assertEquals("想获得猴王之怒请到系统菜单购买", d.shown());
		assertEquals(0, UI_Scene.m_MagicVec.size());
		d.frames(60);
		// Unpaid, no text shows, m_result stays 0 and the hero gains no charges.
		assertEquals("[]", buyCharges().toString());
		assertEquals(0, ScriptManager.m_result);
		assertEquals(0, h.zeroMagicnum);

		BillingStandIn.answerPaid = true;
		// Paid, the charges go up by 10 and both texts show.
		assertTrue(buyCharges().containsAll(List.of("请及时保存", "获得猴王之怒必杀点10点")));
		assertEquals(1, ScriptManager.m_result);
		assertEquals(10, h.zeroMagicnum);
		assertFalse("the count shows on the 0 button", Arrays.equals(none, zeroCount()));

		Sprite s = meetSlime();
		int mp = h.GetPropertyValue(1, true);
		d.keyDown(KEY_0).frames(1);
		assertEquals(1, UI_Scene.m_MagicVec.size());
		// KEY_0 costs 20 MP, sets cool-down slot 4 to 100 and uses a charge, 10 down to 9.
		assertEquals(mp - 20, h.GetPropertyValue(1, true));
		assertEquals(100, h.m_MagicCoolDown[4]);
		assertEquals(9, h.zeroMagicnum);
		d.keyUp(KEY_0);
		for (int i = 0; i < 20 && s.GetPropertyValue(0, true) == 30; i++)
			d.frames(1);
		assertTrue("it hit: " + s.GetPropertyValue(0, true), s.GetPropertyValue(0, true) < 30);

		settle(); // the kill's achievement messages
		// System row 0, then three DOWNs and FIRE save and go back to the title; title(d, 1, 0)
		// loads the save into a new hero object that keeps 9 charges.
		SystemMenuTest.system(d, 0).frames(60).key(DOWN).key(DOWN).key(DOWN).key(FIRE); // save, then back to the title
		SystemMenuTest.title(d, 1, 0);
		assertNotSame("the hero was loaded", h, hero());
		assertEquals(9, hero().zeroMagicnum);
	}

	@Test
	public void attackBesideTheNpcOpensHisBoardAndPressingPagesThroughAndClosesIt()
	{
		newGame();
		hold(RIGHT, 30);
		hold(UP, 5);
		// Up to three FIRE presses beside the NPC to open his board.
		for (int i = 0; i < 3 && d.sys().m_TextManager.isEmpty(); i++)
			d.key(FIRE).frames(2);
		assertFalse("the board is open", d.sys().m_TextManager.isEmpty());
		Object text = d.sys().m_TextManager;
		d.touch(240, 160);
		// m_CurrentPages is a byte: the first touch leaves page 0, the second turns to page 1.
		assertEquals((byte) 0, field(text, "m_CurrentPages"));
		d.screen("dialogue");
		d.touch(240, 160);
		assertEquals((byte) 1, field(text, "m_CurrentPages"));
		for (int i = 0; i < 4 && !d.sys().m_TextManager.isEmpty(); i++)
			d.touch(240, 160);
		d.frames(5);
		assertTrue("the board closed", d.sys().m_TextManager.isEmpty());
		// Closing the board leaves quest 0 at state 2.
		assertEquals(2, d.sys().m_ResManager.GetQuestState(0, 2));
	}

	@Test
	public void walkingIntoTheTriggerFadesToTheSecondSceneAndTheWayBackWorks()
	{
		newGame();
		boolean fade = false;
		d.keyDown(RIGHT);
		// RIGHT is held until the scene number changes, at most 400 frames; fade records whether
		// DrawJalousieComplate was ever false on the way.
		for (int i = 0; i < 400 && UI_Scene.m_SceneData[0] == 1; i++)
		{
			d.frames(1);
			fade |= !EffectMananger.DrawJalousieComplate;
		}
		d.keyUp(RIGHT);
		assertTrue("faded", fade);
		for (int i = 0; i < 100 && !("UI_1".equals(d.uiName()) && d.isRunning()); i++)
			d.frames(1);
		d.frames(20);
		assertEquals(2, UI_Scene.m_SceneData[0]);
		assertEquals(1, UI_Scene.m_SprVec.size());
		// Scene 2 holds only the hero, who enters at x 40.
		assertEquals(40, hero().GetSpriteX());
		hold(LEFT, 30);
		for (int i = 0; i < 100 && !(UI_Scene.m_SceneData[0] == 1 && "UI_1".equals(d.uiName()) && d.isRunning()); i++)
			d.frames(1);
		d.frames(20);
		assertEquals(1, UI_Scene.m_SceneData[0]);
		// Back in scene 1 all 4 sprites are loaded again, the hero at x 580 with view x 160.
		assertEquals(4, UI_Scene.m_SprVec.size());
		assertEquals(580, hero().GetSpriteX());
		assertEquals(160, d.sys().m_MapManager.GetViewX());
	}
}
