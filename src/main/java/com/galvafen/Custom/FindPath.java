/*
 * Finds a grid path with A* inside a window of tiles cut around the start point, and leaves the
 * result in static arrays. AAsterisk clamps the window to the map and copies tile costs into
 * Localmap. It then seeds the open list with the start's four neighbours and hands the cheapest
 * one to AAsterisk_t, which expands four ways until it reaches the end or the open list empties.
 * Each cell's parent is kept as a direction code, so a path is traced back from the local end
 * coordinates. All state is static, so one search runs at a time and each call replaces the
 * previous result.
 */
package com.galvafen.Custom;

import com.galvafen.Extend.Define;

public class FindPath {
	/******************** A*寻径 - 数据定义 *******************/
	private static short openListLength = 0;
	private static short closeListLength = 0;

	/**
	 * Per-cell record: [0] open flag, [1] G cost, [2] Manhattan H, [3] F = G + H, [4] parent
	 * direction (1 above, 2 below, 3 left, 4 right, 0 none).
	 */
	public static short[][][] openList;
	private static boolean[][] closeList;

	private static short startx;
	private static short starty;
	private static short endx;
	private static short endy;

	/**
	 * Start and end in window coordinates; the end is not clamped, so an end outside the window is
	 * never reached.
	 */
	public static short m_Local_bx;
	public static short m_Local_by;
	public static short m_Local_ex;
	public static short m_Local_ey;
	private static short mHeight;
	private static short mWidth;

	private static byte[][] Localmap;

	public static boolean AAsterisk(short mapW, short mapH, byte[] m_tile,
			int mFindRangeW, int mFindRangeH, short sx, short sy, short ex,
			short ey) {
		openList = null;

		closeList = null;

		Localmap = null;

		openListLength = 0;
		closeListLength = 0;
		// Example: a 20x15 map, range 5 and start (2,3) give a window of x 0..7 and y 0..8, size
		// 8x9, with the start at local (2,3).
		startx = (short) (sx - mFindRangeW);
		if (startx < 0)
			startx = 0;
		endx = (short) (sx + mFindRangeW);
		if (endx > mapW - 1)
			endx = (short) (mapW - 1);
		starty = (short) (sy - mFindRangeH);
		if (starty < 0)
			starty = 0;
		endy = (short) (sy + mFindRangeH);
		if (endy > mapH - 1)
			endy = (short) (mapH - 1);
		mWidth = (short) (endx - startx + 1);
		mHeight = (short) (endy - starty + 1);
		m_Local_bx = (short) (sx - startx);
		m_Local_by = (short) (sy - starty);
		m_Local_ex = (short) (ex - startx);
		m_Local_ey = (short) (ey - starty);

		Localmap = new byte[mHeight][mWidth];
		for (int y = starty; y < endy + 1; y++)
			for (int x = startx; x < endx + 1; x++) {
				Localmap[y - starty][x - startx] = m_tile[y * mapW + x];
			}
		closeList = new boolean[mHeight][mWidth];
		openList = new short[mHeight][mWidth][5];
		for (short y = 0; y < mHeight; y++) {
			for (short x = 0; x < mWidth; x++) {
				openList[y][x][0] = 0;
				// Every cell starts with G 10, and the start cell keeps that value, so a first
				// neighbour's G is 10 plus its own tile cost.
				openList[y][x][1] = 10;
				openList[y][x][2] = (short) (Math.abs((y - m_Local_ey))
						+ Math.abs((x - m_Local_ex)));
				openList[y][x][3] = (short) (openList[y][x][1] + openList[y][x][2]);
				openList[y][x][4] = 0;
			}
		}
		addInOpenList(m_Local_bx, m_Local_by);
		if (!isBalk((short) (m_Local_bx + 1), m_Local_by)) {
			addInOpenList((short) (m_Local_bx + 1), m_Local_by);
			setFather((short) (m_Local_bx + 1), m_Local_by, (short) 3);
			getGHF((short) (m_Local_bx + 1), m_Local_by, m_Local_ex, m_Local_ey);
		}
		if (!isBalk((short) (m_Local_bx - 1), m_Local_by)) {
			addInOpenList((short) (m_Local_bx - 1), m_Local_by);
			setFather((short) (m_Local_bx - 1), m_Local_by, (short) 4);
			getGHF((short) (m_Local_bx - 1), m_Local_by, m_Local_ex, m_Local_ey);
		}
		if (!isBalk(m_Local_bx, (short) (m_Local_by + 1))) {
			addInOpenList(m_Local_bx, (short) (m_Local_by + 1));
			setFather(m_Local_bx, (short) (m_Local_by + 1), (short) 1);
			getGHF(m_Local_bx, (short) (m_Local_by + 1), m_Local_ex, m_Local_ey);
		}
		if (!isBalk(m_Local_bx, (short) (m_Local_by - 1))) {
			addInOpenList(m_Local_bx, (short) (m_Local_by - 1));
			setFather(m_Local_bx, (short) (m_Local_by - 1), (short) 2);
			getGHF(m_Local_bx, (short) (m_Local_by - 1), m_Local_ex, m_Local_ey);
		}
		removeFromOpenList(m_Local_bx, m_Local_by);
		addInCloseList(m_Local_bx, m_Local_by);
		short tx = m_Local_bx;
		short ty = m_Local_by;
		// 255 is a ceiling: only open cells with F below it are picked, and if none qualify the
		// start itself is passed on.
		short g = 255;

		for (short y = 0; y < mHeight; y++) {
			for (short x = 0; x < mWidth; x++) {
				if ((openList[y][x][0] == 1) && (g > openList[y][x][3])) {
					g = openList[y][x][3];
					tx = x;
					ty = y;
				}
			}
		}
		AAsterisk_t(tx, ty, m_Local_ex, m_Local_ey);
		// Returns true whether or not the end was reached; success shows only in the parent codes.
		return true;
	}

	private static void AAsterisk_t(short bx, short by, short ex, short ey) {

		short xx = bx;
		short yy = by;

		// Each pass closes the current cell, opens or re-parents its four neighbours, then makes
		// the lowest-F open cell current.
		while ((xx != ex) || (yy != ey)) {
			if (openListLength == 0) {
				return;
			}

			removeFromOpenList(xx, yy);
			addInCloseList(xx, yy);

			if (!isBalk((short) (xx + 1), yy)) {
				if (openList[yy][xx + 1][0] == 0) {
					addInOpenList((short) (xx + 1), yy);
					setFather((short) (xx + 1), yy, (short) 3);
					getGHF((short) (xx + 1), yy, ex, ey);
				} else if (openList[yy][xx + 1][0] == 1) {
					// An open neighbour is re-parented only when reaching it through the current
					// cell costs less G than its present route.
					if (openList[yy][xx][1] + Localmap[yy][xx + 1] < openList[yy][xx + 1][1]) {
						setFather((short) (xx + 1), yy, (short) 3);
						getGHF((short) (xx + 1), yy, ex, ey);
					}
				}
			}
			if (!isBalk((short) (xx - 1), yy)) {
				if (openList[yy][xx - 1][0] == 0) {
					addInOpenList((short) (xx - 1), yy);
					setFather((short) (xx - 1), yy, (short) 4);
					getGHF((short) (xx - 1), yy, ex, ey);
				} else if (openList[yy][xx - 1][0] == 1) {
					if (openList[yy][xx][1] + Localmap[yy][xx - 1] < openList[yy][xx - 1][1]) {
						setFather((short) (xx - 1), yy, (short) 4);
						getGHF((short) (xx - 1), yy, ex, ey);
					}
				}
			}
			if (!isBalk(xx, (short) (yy + 1))) {
				if (openList[yy + 1][xx][0] == 0) {
					addInOpenList(xx, (short) (yy + 1));
					setFather(xx, (short) (yy + 1), (short) 1);
					getGHF(xx, (short) (yy + 1), ex, ey);
				} else if (openList[yy + 1][xx][0] == 1) {
					if (openList[yy][xx][1] + Localmap[yy + 1][xx] < openList[yy + 1][xx][1]) {
						setFather(xx, (short) (yy + 1), (short) 1);
						getGHF(xx, (short) (yy + 1), ex, ey);
					}
				}
			}
			if (!isBalk(xx, (short) (yy - 1))) {
				if (openList[yy - 1][xx][0] == 0) {
					addInOpenList(xx, (short) (yy - 1));
					setFather(xx, (short) (yy - 1), (short) 2);
					getGHF(xx, (short) (yy - 1), ex, ey);
				} else if (openList[yy - 1][xx][0] == 1) {
					if (openList[yy][xx][1] + Localmap[yy - 1][xx] < openList[yy - 1][xx][1]) {
						setFather(xx, (short) (yy - 1), (short) 2);
						getGHF(xx, (short) (yy - 1), ex, ey);
					}
				}
			}
			// Strict comparison keeps the first cell found at the lowest F, scanning rows top to
			// bottom, so ties go to the earliest cell in row order.
			short g = 255;

			for (short y = 0; y < mHeight; y++) {
				for (short x = 0; x < mWidth; x++) {
					if ((openList[y][x][0] == 1) && (g > openList[y][x][3])) {
						g = openList[y][x][3];
						xx = x;
						yy = y;
					}
				}
			}
		}
	}

	private static void addInCloseList(short x, short y) {
		closeList[y][x] = true;
		closeListLength++;
	}

	private static void addInOpenList(short x, short y) {
		openList[y][x][0] = 1;
		openListLength++;
	}

	private static short getG(int x, int y) {
		short g;

		// G is the parent's G plus this cell's tile cost; the parent is found from the direction
		// code, and a cell without one pays only its own tile.
		switch (openList[y][x][4]) {
		case 1:
			g = (short) (openList[y - 1][x][1] + Localmap[y][x]);
			break;
		case 2:
			g = (short) (openList[y + 1][x][1] + Localmap[y][x]);
			break;
		case 3:
			g = (short) (openList[y][x - 1][1] + Localmap[y][x]);
			break;
		case 4:
			g = (short) (openList[y][x + 1][1] + Localmap[y][x]);
			break;
		default:
			g = Localmap[y][x];
		}
		return g;
	}

	private static void getGHF(short x, short y, short ex, short ey) {
		openList[y][x][1] = getG(x, y);
		openList[y][x][2] = getH(x, y, ex, ey);
		openList[y][x][3] = (short) (openList[y][x][1] + openList[y][x][2]);
	}

	private static short getH(short x, short y, short ex, short ey) {
		return (short) (Math.abs(x - ex) + Math.abs(y - ey));
	}

	private static boolean isBalk(short x, short y) {

		// Cells outside the window, already closed or holding the block value can't be entered,
		// which also keeps neighbour indexing in bounds.
		if ((x < 0) || (x >= mWidth) || (y < 0) || (y >= mHeight))
			return true;

		if ((closeList[y][x] == true)
				|| (Localmap[y][x] == Define.MAP_BLOCK_VALUE))
			return true;

		return false;
	}

	private static void removeFromOpenList(short x, short y) {
		// Only clears the flag, and a closed cell also reads 0 here, so callers test isBalk first
		// to tell closed cells from unvisited ones.
		openList[y][x][0] = 0;
		openListLength--;
	}

	private static void setFather(short x, short y, short father) {
		openList[y][x][4] = father;
	}

}
