/*
 * Runs a full-screen black transition that is drawn each frame in one of two patterns: vertical
 * bars 16 pixels wide, or 20-pixel squares tiled across the screen. StartJalousie picks the
 * pattern at random, sets the direction and resets each slot to fully open or fully covered.
 * UpDate then advances a shared step counter, and DrawJalousie draws the current frame and moves
 * each slot by 2 pixels. Only slots whose index is below the step move, so slots start one frame
 * apart from left to right. DrawJalousieComplate turns true once every slot reaches its end size,
 * and that stops both drawing and stepping.
 */
package com.galvafen.arpgengine;

import com.game.Engine.Graphics;
import com.galvafen.Extend.Define;

public class EffectMananger {
	private static final int TileSize = 20;
	private static final int JALOUSIEWIDTH = 16; // 百叶窗宽度
	/**
	 * Current bar widths for the bar pattern, with one entry per whole 16-pixel column.
	 */
	private static int m_Jalousie_1[]; // 百叶窗1;
	/**
	 * Current square sizes for the tile pattern, one per 20-pixel column; all rows share their
	 * column's size.
	 */
	private static int m_Jalousie_2[]; // 百叶窗2;
	/**
	 * Frames since the start; slots with an index below this value are allowed to move.
	 */
	private static int m_JalousieStep = 0;
	/**
	 * True while covering the screen (sizes grow from 0), false while uncovering (sizes shrink to
	 * 0).
	 */
	private static boolean isInsert = false;
	public static boolean DrawJalousieComplate = true;
	/**
	 * 0 selects the bar pattern and 1 the tile pattern.
	 */
	private static int m_JalousieType = 0;
	static {
		// 百叶窗1
		m_Jalousie_1 = new int[Define.SCREEN_WIDTH / JALOUSIEWIDTH];

		// 百叶窗2
		{
			// Rounds up so a partial last column still gets a tile; a width of 250 gives 12 full
			// columns plus one, so 13.
			int m_TileColumnCount = (Define.SCREEN_WIDTH % TileSize == 0 ? (short) (Define.SCREEN_WIDTH / TileSize)
					: (short) (Define.SCREEN_WIDTH / TileSize + 1));
			m_Jalousie_2 = new int[m_TileColumnCount];
		}

	}

	/**
	 * 画百叶窗
	 * 
	 * @param g
	 */
	protected static void DrawJalousie(Graphics g) {
		// Does nothing once complete, so callers can invoke it every frame.
		if (!DrawJalousieComplate) {
			if (m_JalousieType == 0) { // 类型1
				DrawJalousieComplate = DrawJalousie_1(g, isInsert,
						m_JalousieStep, m_Jalousie_1);
			} else if (m_JalousieType == 1) { // 类型2
				DrawJalousieComplate = DrawJalousie_2(g, isInsert,
						m_JalousieStep, m_Jalousie_2);

			}
		}
	}

	private static boolean DrawJalousie_1(Graphics g, boolean isInsert,
			int Step, int[] Jalousie) {
		short m_TileColumnCount = (short) (Define.SCREEN_WIDTH / JALOUSIEWIDTH);
		boolean isComplate = false;
		boolean isComplate_ = true;
		if (isInsert) {
			g.setColor(0x0);
			g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
			for (int i = 0; i < m_TileColumnCount; i++) {
				// Draws before moving, so each frame shows the width left by the previous call;
				// while covering, each bar grows from its slot's left edge.
				g.fillRect(i * JALOUSIEWIDTH, 0, Jalousie[i],
						Define.SCREEN_HEIGHT);
				// Column i starts once the step passes i; at 2 pixels per frame a 16-pixel bar
				// needs 8 moves, so column 0 is full while column 7 is only starting.
				if ((i < Step) && Jalousie[i] < JALOUSIEWIDTH) {
					Jalousie[i] += 2;
				}
				if (Jalousie[i] != JALOUSIEWIDTH) {
					isComplate_ = false;
				}
			}
		} else {
			g.setColor(0x0);
			g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
			for (int i = 0; i < m_TileColumnCount; i++) {
				// Uncovering keeps each bar against its slot's right edge at x = (i+1)*16 - width,
				// so a bar of width 6 in column 0 spans x 10 to 15.
				g.fillRect((i + 1) * JALOUSIEWIDTH - Jalousie[i], 0,
						Jalousie[i], Define.SCREEN_HEIGHT);
				if ((i < Step) && (Jalousie[i] > 0)) {
					Jalousie[i] -= 2;
				}
				if (Jalousie[i] != 0) {
					isComplate_ = false;
				}
			}
		}
		// The check uses the updated sizes, so completion is reported in the same call that brings
		// the last slot to its end.
		if (isComplate_) {
			isComplate = true;
		}
		return isComplate;
	}

	private static boolean DrawJalousie_2(Graphics g, boolean isInsert,
			int Step, int[] Jalousie) {
		short m_TileColumnCount = (Define.SCREEN_WIDTH % TileSize == 0 ? (short) (Define.SCREEN_WIDTH / TileSize)
				: (short) (Define.SCREEN_WIDTH / TileSize + 1));
		short m_TileRowCount = (Define.SCREEN_HEIGHT % TileSize == 0 ? (short) (Define.SCREEN_HEIGHT / TileSize)
				: (short) (Define.SCREEN_HEIGHT / TileSize + 1));
		boolean isComplate = false;
		boolean isComplate_ = true;

		g.setColor(0x0);
		g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
		if (isInsert) {
			for (int j = 0; j < m_TileRowCount; j++) {
				for (int i = 0; i < m_TileColumnCount; i++) {
					// Centres each square in its 20-pixel cell; a size of 6 gives an offset of
					// (20-6)/2 = 7 on both axes.
					g.fillRect(i * TileSize + (TileSize - Jalousie[i]) / 2, j
							* TileSize + (TileSize - Jalousie[i]) / 2,
							Jalousie[i], Jalousie[i]);
					// Only the first row changes the size, so a column moves 2 pixels per frame
					// however many rows are drawn.
					if ((i < Step) && Jalousie[i] < TileSize && j == 0) {
						Jalousie[i] += 2;
					}
					if (Jalousie[i] != TileSize) {
						isComplate_ = false;
					}
				}
			}
		} else {
			for (int j = 0; j < m_TileRowCount; j++) {
				for (int i = 0; i < m_TileColumnCount; i++) {
					g.fillRect(i * TileSize + (TileSize - Jalousie[i]) / 2, j
							* TileSize + (TileSize - Jalousie[i]) / 2,
							Jalousie[i], Jalousie[i]);

					if ((i < Step) && (Jalousie[i] > 0) && j == 0) {
						Jalousie[i] -= 2;
					}
					if (Jalousie[i] != 0) {
						isComplate_ = false;
					}
				}
			}
		}

		if (isComplate_) {
			isComplate = true;
		}
		return isComplate;
	}

	/**
	 * 百叶窗是否画完
	 * 
	 * @return
	 */
	public static boolean IsDrawJalousieComplate() {
		return DrawJalousieComplate;
	}

	/**
	 * 开始百叶窗
	 * 
	 * @param isInsert
	 */
	public static void StartJalousie(boolean isInsert) {
		// Every field the draw depends on is reset here, so this must run before the first
		// DrawJalousie of a transition.
		m_JalousieStep = 0;
		DrawJalousieComplate = false;
		EffectMananger.isInsert = isInsert;

		m_JalousieType = ToolsManager.Rand(0, 1);
		// Only the chosen pattern's array is reset: to 0 when covering, or to the full slot size
		// when uncovering; only types 0 and 1 have a pattern.
		if (EffectMananger.isInsert) {
			if (m_JalousieType == 0) {
				for (int i = 0; i < m_Jalousie_1.length; i++) {
					m_Jalousie_1[i] = 0;
				}
			} else if (m_JalousieType == 1) {
				for (int i = 0; i < m_Jalousie_2.length; i++) {
					m_Jalousie_2[i] = 0;
				}

			}
		} else {
			if (m_JalousieType == 0) {
				for (int i = 0; i < m_Jalousie_1.length; i++) {
					m_Jalousie_1[i] = JALOUSIEWIDTH;
				}
			} else if (m_JalousieType == 1) {
				for (int i = 0; i < m_Jalousie_2.length; i++) {
					m_Jalousie_2[i] = TileSize;
				}

			}
		}
	}

	/**
	 * Advances only while running, so the counter stays put between transitions until
	 * StartJalousie resets it.
	 */
	protected static void UpDate() {
		if (!DrawJalousieComplate)
			m_JalousieStep++;
	}

}
