/*
 * Holds the fixed screen, timing, font and touch-layout numbers, plus a few mutable statics that
 * are filled in at run time. Every field is static, so the whole program shares one copy.
 */
package com.galvafen.Extend;

/**
 * Game constants. The screen is designed at 480x320 and runs at 20 frames a second.
 * Touch rects are {x, y, w, h}; their sizes are chosen near the images drawn there.
 * MAXLEVEL and Exp are loaded from the level table by ResManager; isHelp is set while a menu is open.
 */
public class Define
{
	/**
	 * Every touch rect and draw position below is in this 480x320 space; Driver scales real touch
	 * points to it.
	 */
	public static final int SCREEN_WIDTH = 480;
	public static final int SCREEN_HEIGHT = 320;
	/**
	 * This is the frame rate that frame counts derive from: MessageQueues shows a message for FPS
	 * * 2 = 40 frames.
	 */
	public static final int FPS = 20;
	/** Frames the logo shows (2 s); compared with a byte counter, so at most 127. */
	public static final int LOGOSHOWTIMES = 40;
	public static final int FONTWIDTH = 18;
	public static final int FONTHEIGHT = 18;
	/**
	 * Map cells are 16 px squares, so the 480 px screen spans 30 columns and 20 rows.
	 */
	public static final int TILE_SIZE = 16;
	/** Value of a blocked cell in the block layer. */
	public static final int MAP_BLOCK_VALUE = 1;
	/** Most of one item the bag holds. */
	public static final int ITEMMAXNUM = 99;

	/**
	 * MAXLEVEL stays 0 and Exp stays null until the level table is loaded, so nothing may index
	 * Exp before then.
	 */
	public static int MAXLEVEL = 0;
	/** Experience needed at each level, MAXLEVEL entries. */
	public static int[] Exp = null;
	public static boolean isHelp = false;

	/** Text colours by the digit after a colour marker; [0] is the default. */
	public static final int[] TEXT_COLOR = { 0xFFFFFF, 0xFF3030, 0x30FF30, 0x40A0FF, 0xFFFF00,
			0xFF9900, 0xD070FF, 0x00FFFF, 0xA0A0A0, 0xFF70C0 };

	/** Attack animation ids by combo step, one table per facing. */
	public static final int[] SPRITE_ATTACK_UP = { 20, 21, 22, 23 };
	/**
	 * Index these with the combo step 0..3: the third hit facing right uses SPRITE_ATTACK_RIGHT[2]
	 * = 26.
	 */
	public static final int[] SPRITE_ATTACK_RIGHT = { 24, 25, 26, 27 };
	public static final int[] SPRITE_ATTACK_DOWN = { 28, 29, 30, 31 };
	public static final int[] SPRITE_ATTACK_LEFT = { 32, 33, 34, 35 };

	/** [0] OK (top-left), [1] cancel (top-right). */
	public static final int[][] OKCANEL = { { 0, 0, 80, 40 }, { 400, 0, 80, 40 } };
	/** LSOFT, RSOFT, K_1, K_3, K_7, K_9, K_0, K_STAR, K_POUND. */
	public static final int[][] GAMEPANEL = { { 0, 0, 80, 40 }, { 400, 0, 80, 40 },
			{ 331, 267, 44, 44 }, { 323, 206, 44, 44 }, { 367, 160, 44, 44 }, { 429, 169, 44, 44 },
			{ 420, 100, 48, 48 }, { 1, 70, 48, 48 }, { 212, 266, 56, 54 } };
	/** [0] yes (bottom-left), [1] no (bottom-right). */
	public static final int[][] MUSICRECT = { { 0, 280, 80, 40 }, { 400, 280, 80, 40 } };
	/** [0] left soft key (bottom-left), [1] right soft key (bottom-right). */
	public static final int[][] LRSOFT = { { 0, 280, 80, 40 }, { 400, 280, 80, 40 } };
}
