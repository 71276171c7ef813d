/*
 * Checks the engine rules the scene tests depend on, going through the game's own callers from a
 * title screen booted by Driver. run queues script rows with ScriptManager.AddCommand and runs the
 * frames that carry them out, and the tests then read ScriptManager.m_Mem, Script.m_SerialTable,
 * ResManager formulas or the loaded scene. Each test builds its own Driver.
 */
package com.galvafen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.galvafen.Custom.Magic;
import com.galvafen.Custom.Sprite;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.Extend.Script;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.ScriptManager;
import com.galvafen.arpgengine.ToolsManager;
import com.game.Engine.Manager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rules the jobs rest on, through the game's callers: script rows run by the engine loop at the
 * title, the shipped damage formulas, the serial split of `44, and the scene and event loaders.
 */
@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest
{
	private static Driver run(Driver d, String[]... rows)
	{
		d.sys().m_ScriptManager.AddCommand(rows, false);
		// One frame per row, plus five spare frames.
		return d.frames(rows.length + 5);
	}

	/**
	 * A varargs shorthand that hands back its cells as one script row.
	 */
	private static String[] r(String... cells)
	{
		return cells;
	}

	/** var/IF/WHILE/SWITCH on `2 [ n ] lookups (nested too), precedence, negative numbers, `24. */
	@Test
	public void scriptExpressions()
	{
		// Traces: m_Mem[1] = 3 + 8 - -1 = 12; m_Mem[2] = (12 - 20) / 2 % 3 = -4 % 3 = -1; m_Mem[3]
		// = 4, so the nested lookup writes m_Mem[4] = (12 > 10 && -1 < 0) = 1; m_Mem[5] = `24 * -4
		// = -20, so `24 reads 5 here.
		run(new Driver().bootToTitle(),
				r("`15", "`2 [ 1 ] = 3 + 4 * 2 - -1"),
				r("`15", "`2 [ 2 ] = ( `2 [ 1 ] - 20 ) / 2 % 3"),
				r("`15", "`2 [ 3 ] = 4"),
				r("`15", "`2 [ `2 [ 3 ] ] = `2 [ 1 ] > 10 && `2 [ 2 ] < 0"),
				r("`81", "5", "5"),
				r("`15", "`2 [ 5 ] = `24 * - `2 [ 3 ]"),
				r("`10", "`2 [ 6 ] < `24"), r("`15", "`2 [ 6 ] = `2 [ 6 ] + 2"), r("`11"),
				r("`12", "`2 [ 6 ] == 6 || 0"), r("`15", "`2 [ 7 ] = 1"), r("`13"),
				r("`12", "! `2 [ 4 ]"), r("`15", "`2 [ 7 ] = 9"), r("`13"),
				r("`14", "`2 [ 2 ]"), r("`5", "1"), r("`15", "`2 [ 8 ] = 1"), r("`8"),
				r("`5", "-1"), r("`15", "`2 [ 8 ] = 2"), r("`8"),
				r("`6"), r("`15", "`2 [ 8 ] = 3"), r("`8"), r("`7"));
		// The WHILE adds 2 to m_Mem[6] while it is below 5 (0, 2, 4, 6); the first IF sets
		// m_Mem[7] = 1 and the second is false since m_Mem[4] is 1; SWITCH on -1 takes case -1, so
		// m_Mem[8] = 2.
		assertArrayEquals(new int[] { 12, -1, 4, 1, -20, 6, 1, 2 }, Arrays.copyOfRange(ScriptManager.m_Mem, 1, 9));
	}

	/** Magic 1 as Magic fills the slots (v1 attack, v4 defence, v6 magic damage); plain formula 0 may go negative. */
	@Test
	public void damageFormulasFromMagicBin()
	{
		ResManager res = new Driver().bootToTitle().sys().m_ResManager;
		ResManager.MagicData fire = res.GetMagic(1);
		int[] v = new int[10];
		// The attack slot: 10 * (20 + 100) / 100 = 12.
		v[1] = 10 * (20 + 100) / 100;
		v[4] = 5;
		v[6] = fire.m_magicdamage;
		assertEquals(32, ToolsManager.GetFormulaResult(res.GetFormula(fire.m_magicformula), v));
		assertEquals(12, ToolsManager.GetFormulaResult(res.GetFormula(4), v));
		v[4] = 40;
		// With defence 40, formula 0 yields -28, so its result is not clamped at zero.
		assertEquals(-28, ToolsManager.GetFormulaResult(res.GetFormula(0), v));
	}

	/** `44 stores its series split as SpriteControl reads it: rows {command, argument}, trimmed, no empty row. */
	@Test
	public void cserialSplitsTheSeries()
	{
		// Serial 7: the series splits on '/', each piece on ',', cells are trimmed and the empty
		// piece after the last '/' is dropped.
		run(new Driver().bootToTitle(), r("`44", "7", "pause/xmove, -24/ wait,3 /setani,2/over/"));
		String[][] s = (String[][]) Script.m_SerialTable.get(7);
		assertArrayEquals(new String[][] { { "pause" }, { "xmove", "-24" }, { "wait", "3" }, { "setani", "2" }, { "over" } }, s);
	}

	/** New game: event0.bin read by the public event, then scene/1.sce by UI_Scene.CreateRes. */
	@Test
	public void eventAndSceneFilesLoad()
	{
		// `1 0 starts a new game; the loop waits up to 200 frames for UI_1 to be running, then 20
		// more frames let the scene settle.
		Driver d = run(new Driver().bootToTitle(), r("`1", "0"));
		for (int i = 0; i < 200 && !("UI_1".equals(d.uiName()) && d.isRunning()); i++)
			d.frames(1);
		d.frames(20);
		assertEquals("UI_1", d.uiName());
		Sprite hero = (Sprite) UI_Scene.m_SprVec.elementAt(0);
		assertEquals("勇者", hero.m_Name);
		Sprite npc = (Sprite) UI_Scene.m_SprVec.elementAt(1), slime = (Sprite) UI_Scene.m_SprVec.elementAt(2);
		assertEquals("长老 1 240 120 史莱姆 2 1 100", npc.m_Name + " " + npc.m_Index + " " + npc.GetSpriteX() + " "
				+ npc.GetSpriteY() + " " + slime.m_Name + " " + slime.m_Index + " " + slime.m_ControlType + " " + slime.m_ReFlushTimes);
		// The NPC has 17 command rows, row 1 being {`14, `24}; the slime's commands are null, not
		// an empty array.
		assertArrayEquals(new String[] { "`14", "`24" }, npc.m_Command[1]);
		assertEquals(17, npc.m_Command.length);
		assertNull(slime.m_Command);
		UI_Scene.Collide c = (UI_Scene.Collide) d.scene().m_CollideVec.elementAt(0);
		assertEquals("616 112 640 208", c.m_Left + " " + c.m_Top + " " + c.m_Right + " " + c.m_Bottom);
		assertArrayEquals(new String[][] { { "`35", "2", "40", "160", "1" } }, c.m_Command);
		// m_Mem[10] is 1 once the event and scene files have loaded.
		assertEquals(1, ScriptManager.m_Mem[10]);
	}

	/**
	 * In the first scene: `17 ends centred on its point, `52 repaints the tile where it shows in the
	 * scrolled map, `39 takes every spell of the sprite with it, `23 lsoft opens the system menu.
	 */
	@Test
	public void sceneScriptCommands()
	{
		Driver d = new Driver().newGame().frames(30);
		run(d, r("`17", "370", "160", "50"), r("`52", "0", "20", "5", "2"), r("`18", "40"));
		// `17 centred on x 370 puts view x at 370 - 240 = 130.
		assertEquals(130, d.sys().m_MapManager.GetViewX());
		int[] tile = new int[1], wall = new int[1]; // tile (20,5) now shows the wall of row 2
		// With 16-pixel tiles, the centre of tile (20,5) is at map 328,88, which the 130 view
		// offset puts at screen 198,88; its colour must equal the wall pixel sampled at 300,40.
		Manager.manager.getBackBuffer().getBitmap().getPixels(tile, 0, 1, 20 * 16 + 8 - 130, 5 * 16 + 8, 1, 1);
		Manager.manager.getBackBuffer().getBitmap().getPixels(wall, 0, 1, 300, 40, 1, 1);
		assertEquals(wall[0], tile[0]);

		d.frames(40).sys().m_ScriptManager.AddCommand(new String[][] { { "`40", "2", "fight_3" }, { "`71", "2", "1" }, { "`18", "1" },
				{ "`71", "2", "1" }, { "`18", "1" }, { "`39", "2" } }, false);
		// Waits up to 20 frames for the queue to empty; afterwards 3 sprites remain and no magic
		// in m_MagicVec belongs to sprite 2.
		for (int i = 0; i < 20 && !d.sys().m_ScriptManager.GetScriptIsNull(); i++)
			d.frames(1);
		assertEquals(3, UI_Scene.m_SprVec.size());
		for (Object m : UI_Scene.m_MagicVec)
			assertFalse(((Magic) m).isItsMagic(2));

		run(d, r("`23", "lsoft"));
		// `23 lsoft acts as the left soft key: logic state 1 with menu state 0 is the system menu.
		assertEquals(1, d.scene().m_CurrentLogicState);
		assertEquals(0, d.scene().m_CurrentMenuState);
	}
}
