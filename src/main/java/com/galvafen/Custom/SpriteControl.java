/*
 * Drives sprites one frame at a time on a tile map. Update takes a control mode, the sprite to
 * drive, the sprite list with the hero at element 0, and an array of map collision indices, then
 * branches into player input, one of several enemy behaviours, random wandering or a scripted
 * action list. SpriteAutoWalk and FindPath are the shared movement helpers: each tests map
 * collision rectangles through Sprite.CanMove before stepping a sprite by its current speed, and
 * InFightArea decides whether an enemy engages. Cooldowns, walk counters and charge targets live
 * on each Sprite, while the detour counters and the two scratch rectangles live on this controller
 * and m_LockSprite is static. When a branch leaves the switch instead of returning, the map view
 * is scrolled to follow the driven sprite if it is the locked one.
 */
package com.galvafen.Custom;

import com.galvafen.Extend.Define;
import com.galvafen.arpgengine.InputManager;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.ToolsManager;

import java.util.Vector;

public class SpriteControl
{
	/**
	 * Control mode codes, compared with Update's control argument and with Sprite.m_ControlType.
	 * STILL (5) sits between FIGHT_4 and AUTO, so the values do not follow declaration order.
	 * FIGHT_3, MAGICNPC1 and MAGICNPC2 share one branch. STILL has no branch of its own in Update,
	 * so a STILL sprite only reaches the code after the switch, though the hero can still talk to
	 * it.
	 */
	public static final int MANUAL = 0, FIGHT_1 = 1, FIGHT_2 = 2, FIGHT_3 = 3,FIGHT_4= 4, AUTO = 6, STILL = 5, SERIAL = 7,MAGICNPC1 = 8,MAGICNPC2 = 9;

	/**
	 * Sprite the camera follows. The field is static, so every SpriteControl shares it. Update
	 * tests it with equals before using it, so while it is null no sprite is followed.
	 */
	public static Sprite m_LockSprite = null;

	/**
	 * Raised in the frame the hero casts from the fifth skill slot (K_0). The MANUAL branch clears
	 * it each frame before reading skill keys, once the hero is free to act.
	 */
	public static boolean isZero = false;

	/**
	 * Scratch rectangles in x, y, width, height order, as passed to ToolsManager.InsertRect. The
	 * initial arrays are replaced by whatever GetSpriteCollideData returns, so they hold the last
	 * pair compared.
	 */
	public int[] m_Rect_1 = new int[4],
	m_Rect_2 = new int[4];
	/**
	 * Update only counts this down, once per MANUAL frame while it is positive.
	 */
	public int m_AttackCoolDown = 0;

	/**
	 * Map collisions and view, input, resources and the script queue are all reached through this
	 * reference, so it must be set before Update, FindPath or SpriteAutoWalk run.
	 */
	public SysManager m_global = null;

	public SpriteControl(SysManager gl)
	{
		m_global = gl;
	}

	/*
	 * p_startx:人物起始点的x坐标 p_starty：人物起始点的y坐标 p_endx:目标点的x坐标 p_endy：目标点的y坐标
	 * sp.m_AttackRange:攻击范围 定义一个正方形，把人物起始点包围着，在正方形范围内就有攻击
	 */
	private boolean InFightArea(Sprite sp, int p_startx, int p_starty, int p_endx, int p_endy)
	{
		// Builds a square of half-width m_AttackRange around the start point. Callers pass tile
		// coordinates, so the range is in tiles. Example: range 2 and start (5,5) give x..w = 3..7
		// and y..h = 3..7, so end (7,4) is inside and (8,5) is not; points on the edges count as
		// inside.
		int x = p_startx - sp.m_AttackRange, // 方圆起点
				y = p_starty - sp.m_AttackRange, w = p_startx + sp.m_AttackRange, // 方圆长
				h = p_starty + sp.m_AttackRange; // 方圆高
		// The range comes from the Sprite argument, and both callers in Update pass the hero
		// rather than the enemy, so the hero's m_AttackRange decides how near an enemy engages.
		return x <= p_endx && w >= p_endx && y <= p_endy && h >= p_endy ? true : false;
	}

	/**
	 * Because the field is static, this switches the followed sprite for all controllers at once.
	 */
	public static void SetLockSprite(Sprite sprite)
	{
		m_LockSprite = sprite;
	}
	
	
	/*
	 * 精灵自动移动
	 */
	private void SpriteAutoWalk(Sprite sp, byte collides[])
	{
		
		// Wandering only advances between animations: while an attack or other one-shot animation
		// plays, the sprite neither moves nor counts down.
		if (sp.GetSpriteAniPlayComplated() == true)
		{
			// The walk runs in two phases: m_Walk_Count steps of walking, then m_Walk_Delay frames
			// of rest. The rest phase is a zero step count with delay left, and each call in that
			// phase burns one delay frame.
			if (sp.m_Walk_Delay != 0 && sp.m_Walk_Count == 0)
			{
				sp.m_Walk_Delay--;
			} else
			{
				boolean iscan = true;
				// -1 means no direction has been chosen. The value picked here drives the switch
				// below (0 up, 1 right, 2 down, 3 left) and is kept until the step count runs out.
				if (sp.m_RandomTurn == -1)
				{
					sp.m_RandomTurn = ToolsManager.Rand(0, 3);
				}
				// Delay and count are redrawn only when zero, so after a rest ends both are drawn
				// in the same frame. Example: count 6 and delay FPS*3/4 give six steps, then that
				// many idle frames before the next draw.
				if (sp.m_Walk_Delay == 0)
				{
					sp.m_Walk_Delay = ToolsManager.Rand(Define.FPS / 2, Define.FPS);
				}
				if (sp.m_Walk_Count == 0)
				{
					sp.m_Walk_Count = ToolsManager.Rand(4, 8);
				}
				switch (sp.m_RandomTurn)
				{
				case 0:
					// 上
					sp.m_CurrentTurn = 4;
					// Moving up or down keeps the current horizontal walk animation. An animation
					// that is 1 mod 4 becomes 5, one that is 3 mod 4 becomes 7, and any other is
					// left as it is.
					if (sp.GetSpriteCurAni() % 4 == 1)
					{
						if (sp.GetSpriteCurAni() != 5)
						{
							sp.SetAnimation(5);
						}
					} else if (sp.GetSpriteCurAni() % 4 == 3)
					{
						if (sp.GetSpriteCurAni() != 7)
						{
							sp.SetAnimation(7);
						}
					}
					// Every map collision rectangle is tested, not just the caller's collides
					// subset. Each obstacle is offset by one step opposite to the move before
					// CanMove checks it, and a single false cancels the step.
					for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
					{
						if (sp.CanMove(m_global.m_MapManager.GetCollideX(i),
								m_global.m_MapManager.GetCollideY(i) + sp.m_CurrentSpeed, m_global.m_MapManager.GetCollideW(i),
								m_global.m_MapManager.GetCollideH(i)) == false)
						{
							iscan = false;
							break;
						}
					}
					if (iscan == true)
					{
						sp.SpriteMove(0, -sp.m_CurrentSpeed);
					}
					// Up and left clamp to 0. Right and down clamp to the map size minus
					// TILE_SIZE.
					if (sp.GetSpriteY() < 0)
					{
						sp.SetSpriteXY(sp.GetSpriteX(), 0);
					}
					break;
				case 1:
					// 右
					sp.m_CurrentTurn = 5;
					if (sp.GetSpriteCurAni() != 5)
					{
						sp.SetAnimation(5);
					}
					for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
					{
						if (sp.CanMove(m_global.m_MapManager.GetCollideX(i) - sp.m_CurrentSpeed,
								m_global.m_MapManager.GetCollideY(i), m_global.m_MapManager.GetCollideW(i),
								m_global.m_MapManager.GetCollideH(i)) == false)
						{
							iscan = false;
							break;
						}
					}
					if (iscan == true)
					{
						sp.SpriteMove(sp.m_CurrentSpeed, 0);
					}
					if (sp.GetSpriteX() > m_global.m_MapManager.GetMapWidth() - Define.TILE_SIZE)
					{
						sp.SetSpriteXY(m_global.m_MapManager.GetMapWidth() - Define.TILE_SIZE, sp.GetSpriteY());
					}
					break;
				case 2:
					// 下
					sp.m_CurrentTurn = 6;
					if (sp.GetSpriteCurAni() % 4 == 1)
					{
						if (sp.GetSpriteCurAni() != 5)
						{
							sp.SetAnimation(5);
						}
					} else if (sp.GetSpriteCurAni() % 4 == 3)
					{
						if (sp.GetSpriteCurAni() != 7)
						{
							sp.SetAnimation(7);
						}
					}
					for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
					{
						if (sp.CanMove(m_global.m_MapManager.GetCollideX(i),
								m_global.m_MapManager.GetCollideY(i) - sp.m_CurrentSpeed, m_global.m_MapManager.GetCollideW(i),
								m_global.m_MapManager.GetCollideH(i)) == false)
						{
							iscan = false;
							break;
						}
					}
					if (iscan == true)
					{
						sp.SpriteMove(0, sp.m_CurrentSpeed);
					}
					if (sp.GetSpriteY() > m_global.m_MapManager.GetMapHeight() - Define.TILE_SIZE)
					{
						sp.SetSpriteXY(sp.GetSpriteX(), m_global.m_MapManager.GetMapHeight() - Define.TILE_SIZE);
					}
					break;
				case 3:
					// 左
					sp.m_CurrentTurn = 7;
					if (sp.GetSpriteCurAni() != 7)
					{
						sp.SetAnimation(7);
					}
					for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
					{
						if (sp.CanMove(m_global.m_MapManager.GetCollideX(i) + sp.m_CurrentSpeed,
								m_global.m_MapManager.GetCollideY(i), m_global.m_MapManager.GetCollideW(i),
								m_global.m_MapManager.GetCollideH(i)) == false)
						{
							iscan = false;
							break;
						}
					}
					if (iscan == true)
					{
						sp.SpriteMove(-sp.m_CurrentSpeed, 0);
					}
					if (sp.GetSpriteX() < 0)
					{
						sp.SetSpriteXY(0, sp.GetSpriteY());
					}
					break;
				}
				// The step is counted whether or not the move was blocked, so a boxed-in sprite
				// still finishes its walk and rests.
				sp.m_Walk_Count--;
				// At the end of a walk the direction is cleared so the next walk draws a new one.
				// Walk animation 5 drops back to 1 and 7 to 3.
				if (sp.m_Walk_Count == 0)
				{
					sp.m_RandomTurn = -1;
					switch (sp.GetSpriteCurAni())
					{
					case 4:
						if (sp.GetSpriteCurAni() == 7)
						{
							sp.SetAnimation(3);
						} else
						{
							sp.SetAnimation(1);
						}
						break;
					case 5:
						sp.SetAnimation(1);
						break;
					case 6:
						if (sp.GetSpriteCurAni() == 7)
						{
							sp.SetAnimation(3);
						} else
						{
							sp.SetAnimation(1);
						}
						break;
					case 7:
						sp.SetAnimation(3);
						break;
					}
				}
			}
		}
	}
	
	
	/*
	 * 寻路 将两个精灵对齐处于同一X轴或Y轴上 若中间没有障碍物 则可进行直线攻击
	 */
	int m_FindPath_Up = 0, m_FindPath_Down = 0, m_FindPath_Left = 0,m_FindPath_Right = 0;

	/**
	 * Moves sp one step toward p_target per call, first along X and then along Y, so it can
	 * advance on both axes in one call. While any m_FindPath_* counter is non-zero, the call takes
	 * one detour step that way and returns, checking up, down, left, right in that order. These
	 * counters are fields of this controller, not of a Sprite, so every sprite driven by the same
	 * SpriteControl shares one pending detour.
	 */
	public void FindPath(Sprite p_target, Sprite sp)
	{
		// Positions are read once before any step, so the equality tests at the end compare
		// positions from the start of the call.
		short X = p_target.GetSpriteX(), // 目标点的X坐标
				Y = p_target.GetSpriteY(), sX = sp.GetSpriteX(), // 但前精灵点X坐标
				sY = sp.GetSpriteY();
		// Holds the obstacle that blocked a step. The vertical test overwrites any value the
		// horizontal test set, so the detour is planned around the last blocker found.
		int index = -1;//障碍物所在点
		boolean iscan = true;
		// ------------------------------------------- 精灵需要执行上移动时的处理 ---------------------------------------------------------------------
		// 如果因为寻路触发了 向上移动的状态时
		if (m_FindPath_Up != 0)
		{
			for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
			{
				if (sp.CanMove(m_global.m_MapManager.GetCollideX(i),
						m_global.m_MapManager.GetCollideY(i) + sp.m_CurrentSpeed, m_global.m_MapManager.GetCollideW(i),
						m_global.m_MapManager.GetCollideH(i)) == false)
				{
					iscan = false;
					break;
				}
			}
			if (iscan == true)
			{
				sp.SpriteMove(0, -sp.m_CurrentSpeed);
			}
			m_FindPath_Up--;
			return; // 执行完跳出方法
		}
		// ------------------------------------------- 精灵需要执行下移动时的处理 ---------------------------------------------------------------------
		// 如果因为寻路出发 向下移动 状态不为0 则进入该逻辑
		if (m_FindPath_Down != 0)
		{
			for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
			{
				if (sp.CanMove(m_global.m_MapManager.GetCollideX(i),
						m_global.m_MapManager.GetCollideY(i) - sp.m_CurrentSpeed, m_global.m_MapManager.GetCollideW(i),
						m_global.m_MapManager.GetCollideH(i)) == false)
				{
					iscan = false;
					break;
				}
			}
			if (iscan == true)
			{
				sp.SpriteMove(0, sp.m_CurrentSpeed);
			}
			m_FindPath_Down--;
			return;
		}
		// ------------------------------------------- 精灵需要执行左移动时的处理 ---------------------------------------------------------------------
		if (m_FindPath_Left != 0)
		{
			for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
			{
				if (sp.CanMove(m_global.m_MapManager.GetCollideX(i) + sp.m_CurrentSpeed,
						m_global.m_MapManager.GetCollideY(i), m_global.m_MapManager.GetCollideW(i),
						m_global.m_MapManager.GetCollideH(i)) == false)
				{
					iscan = false;
					break;
				}
			}
			if (iscan == true)
			{
				sp.SpriteMove(-sp.m_CurrentSpeed, 0);
			}
			m_FindPath_Left--;

			return;
		}
		// ------------------------------------------- 精灵需要执行右移动时的处理 ---------------------------------------------------------------------
		if (m_FindPath_Right != 0)
		{
			for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
			{
				if (sp.CanMove(m_global.m_MapManager.GetCollideX(i) - sp.m_CurrentSpeed,
						m_global.m_MapManager.GetCollideY(i), m_global.m_MapManager.GetCollideW(i),
						m_global.m_MapManager.GetCollideH(i)) == false)
				{
					iscan = false;
					break;
				}
			}
			if (iscan == true)
			{

				sp.SpriteMove(sp.m_CurrentSpeed, 0);
			}
			m_FindPath_Right--;

			return;
		}
		/*
		 * 看精灵是在目标点的上面还是下面或则两边 并且目标点X坐标比精灵大 表示目标在精灵的右方
		 */
		iscan = true;
		// When X equals sX the left branch runs, and the snap below undoes the left step because
		// the target now lies to the right. Example: X 100, sX 100, speed 4: the sprite moves to
		// 96 and is set back to 100.
		if (X > sX)
		{
			sp.m_CurrentTurn = 5;
			if (sp.GetSpriteCurAni() != 5)
			{
				sp.SetAnimation(5);
			}
			for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
			{
				if (sp.CanMove(m_global.m_MapManager.GetCollideX(i) - sp.m_CurrentSpeed,
						m_global.m_MapManager.GetCollideY(i), m_global.m_MapManager.GetCollideW(i),
						m_global.m_MapManager.GetCollideH(i)) == false)
				{
					iscan = false;
					index = i;
					break;
				}
			}
			if (iscan == true)
			{
				sp.SpriteMove(sp.m_CurrentSpeed, 0);
			}
			// When the step passes the target column, the sprite is placed exactly on it. This is
			// what lets the equality tests below see the sprites lined up.
			if (p_target.GetSpriteX() < sp.GetSpriteX())
			{
				sp.SetSpriteXY(p_target.GetSpriteX(), sp.GetSpriteY());
			}
		} else
		{
			sp.m_CurrentTurn = 7;
			if (sp.GetSpriteCurAni() != 7)
			{
				sp.SetAnimation(7);
			}
			for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
			{
				if (sp.CanMove(m_global.m_MapManager.GetCollideX(i) + sp.m_CurrentSpeed,
						m_global.m_MapManager.GetCollideY(i), m_global.m_MapManager.GetCollideW(i),
						m_global.m_MapManager.GetCollideH(i)) == false)
				{
					iscan = false;
					index = i;
					break;
				}
			}
			if (iscan == true)
			{
				sp.SpriteMove(-sp.m_CurrentSpeed, 0);
			}
			if (p_target.GetSpriteX() > sp.GetSpriteX())
			{
				sp.SetSpriteXY(p_target.GetSpriteX(), sp.GetSpriteY());
			}
		}
		/*
		 * 看精灵是在目标点的上面还是下面 目标点Y坐标比精灵大 表示目标在精灵的下方
		 */
		iscan = true;
		// The vertical axis follows the same pattern: Y equal to sY takes the upward branch and is
		// snapped back to the target row.
		if (Y > sY)
		{
			sp.m_CurrentTurn = 6;
			if (sp.GetSpriteCurAni() % 4 == 1)
			{
				if (sp.GetSpriteCurAni() != 5)
				{
					sp.SetAnimation(5);
				}
			} else if (sp.GetSpriteCurAni() % 4 == 3)
			{
				if (sp.GetSpriteCurAni() != 7)
				{
					sp.SetAnimation(7);
				}
			}
			for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
			{
				if (sp.CanMove(m_global.m_MapManager.GetCollideX(i),
						m_global.m_MapManager.GetCollideY(i) - sp.m_CurrentSpeed, m_global.m_MapManager.GetCollideW(i),
						m_global.m_MapManager.GetCollideH(i)) == false)
				{
					iscan = false;
					index = i;
					break;
				}
			}
			if (iscan == true)
			{
				sp.SpriteMove(0, sp.m_CurrentSpeed);
			}
			if (p_target.GetSpriteY() < sp.GetSpriteY())
			{
				sp.SetSpriteXY(sp.GetSpriteX(), p_target.GetSpriteY());
			}
		} else
		{
			sp.m_CurrentTurn = 4;
			if (sp.GetSpriteCurAni() % 4 == 1)
			{
				if (sp.GetSpriteCurAni() != 5)
				{
					sp.SetAnimation(5);
				}
			} else if (sp.GetSpriteCurAni() % 4 == 3)
			{
				if (sp.GetSpriteCurAni() != 7)
				{
					sp.SetAnimation(7);
				}
			}
			for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
			{
				if (sp.CanMove(m_global.m_MapManager.GetCollideX(i),
						m_global.m_MapManager.GetCollideY(i) + sp.m_CurrentSpeed, m_global.m_MapManager.GetCollideW(i),
						m_global.m_MapManager.GetCollideH(i)) == false)
				{
					iscan = false;
					index = i;
					break;
				}
			}
			if (iscan == true)
			{
				sp.SpriteMove(0, -sp.m_CurrentSpeed);
			}
			if (p_target.GetSpriteY() > sp.GetSpriteY())
			{
				sp.SetSpriteXY(sp.GetSpriteX(), p_target.GetSpriteY());
			}
		}
		
		/*
		 * 如果目标点Y坐标和精灵Y坐标相等 并且移动时碰到了障碍物 则比较向上绕开与向下绕开的距离 选择较短的方向
		 */
		if (Y == sY && index != -1)
		{
			// Runs when both sprites started on the same row and a step was blocked; S_Data is the
			// sprite's collision box 0. Going up must clear sprite bottom minus obstacle top;
			// going down must clear obstacle bottom minus sprite top. The shorter distance wins
			// (ties go up) and becomes distance / speed + 1 steps. Example: sprite y 40 h 20,
			// obstacle y 50 h 30 give up 60-50=10 and down 80-40=40, so up is chosen; at speed 4
			// that is 10/4+1=3 steps, or 12 pixels.
			int C_X = m_global.m_MapManager.GetCollideX(index),
			C_Y = m_global.m_MapManager.GetCollideY(index),
			C_W = m_global.m_MapManager.GetCollideW(index),
			C_H = m_global.m_MapManager.GetCollideH(index);
			int[] S_Data = sp.GetSpriteCollideData(0);
			// With zero speed the step count would divide by zero, so no detour is planned for a
			// sprite that cannot move.
			if (sp.m_CurrentSpeed != 0)
			{
				if ((S_Data[1] + S_Data[3] - C_Y) <= (C_Y + C_H - S_Data[1]))// 往上移动
				{
					// 计算要移动的向量
					m_FindPath_Up = (S_Data[1] + S_Data[3] - C_Y) / sp.m_CurrentSpeed + 1;
				} else
				{
					m_FindPath_Down = (C_Y + C_H - S_Data[1]) / sp.m_CurrentSpeed + 1;
				}
			}

		}
		// 目标点X坐标和精灵X坐标相等 并且移动时碰到了障碍物 则比较向左绕开与向右绕开的距离
		if (X == sX && index != -1)
		{
			// The column case mirrors the row case. Going left must clear sprite right edge minus
			// obstacle left edge; going right must clear obstacle right edge minus sprite left
			// edge. Ties go left.
			int C_X = m_global.m_MapManager.GetCollideX(index),
			C_Y = m_global.m_MapManager.GetCollideY(index),
			C_W = m_global.m_MapManager.GetCollideW(index),
			C_H = m_global.m_MapManager.GetCollideH(index);
			int[] S_Data = sp.GetSpriteCollideData(0);
			if (sp.m_CurrentSpeed != 0)
			{
				if ((S_Data[0] + S_Data[2] - C_X) <= (C_X + C_W - S_Data[0]))// 往左移动
				{
					// 计算要移动的向量
					m_FindPath_Left = (S_Data[0] + S_Data[2] - C_X) / sp.m_CurrentSpeed + 1;
				} else
				{
					m_FindPath_Right = (C_X + C_W - S_Data[0]) / sp.m_CurrentSpeed + 1;
				}
			}
		}
	}

	/**
	 * Per-frame entry point; control chooses the behaviour. Player must hold the hero at index 0,
	 * because every mode reads it there. collides lists map collision indices used by the hero's
	 * moves, the FIGHT_2 back step and the FIGHT_4 charge step, while wandering, path finding and
	 * the FIGHT_4 row approach scan the whole map list.
	 */
	public void Update(int control, Sprite sp, Vector Player, byte collides[])
	{
		// Behaviour runs only while no script is active, except for SERIAL sprites, which keep
		// playing their action lists during a script. A dizzy sprite does nothing, including
		// camera follow.
		if (m_global.m_ScriptManager.GetScriptIsNull() || sp.m_ControlType == SpriteControl.SERIAL)
		{
			if (!sp.isDizziness)
			{
				// Player must hold at least the hero, since element 0 is read for every control
				// mode.
				Sprite hero = (Sprite) Player.elementAt(0);
				switch (control)
				{
				case MANUAL:
					// 根据技能CD 进行减CD
					for (int s = 0; s < hero.m_MagicCoolDown.length; s++)
					{
						if (hero.m_MagicCoolDown[s] > 0)
						{
							hero.m_MagicCoolDown[s]--;
						}
					}
					if (m_AttackCoolDown > 0)
					{
						m_AttackCoolDown--;
					}
					// Nothing after this runs while a cast (isShell) or isKongFu is in progress;
					// only the cooldown ticks above still happen.
					if (Player.size()!=0 && hero.isShell == false && hero.isKongFu == false)
					{
						// After a cast, all input is ignored for m_ShellCD frames, movement and
						// attacks included.
						if (hero.m_ShellCD > 0)
						{
							hero.m_ShellCD--;
							return;
						}
						isZero = false;
						// Only the first held skill key is tried in a frame: K_1, K_3, K_7, K_9
						// and K_0 (or GAMEPANEL touch areas 2 to 6) map to slots 0 to 4. A slot
						// fires only when its cooldown is zero, a hotkey is assigned and its
						// m_Skill entry is non-zero. The magic is then looked up through the skill
						// at the hotkey's index, and the slot cooldown restarts from that magic's
						// value.
						ResManager.MagicData mv = null;
						// 按下技能键 使用对应快捷栏的技能
						if (m_global.m_InputManager.isKeyHolding(InputManager.K_1) == true
								|| m_global.m_InputManager.isPointerPressed(Define.GAMEPANEL[2]))
						{
							if (hero.m_MagicCoolDown[0] == 0 && hero.m_MagicHotKey[0] != -1 && hero.m_Skill[0] != 0)
							{
								hero.m_AccessMagicKey = hero.m_MagicHotKey[0];
								hero.isHurt = false;
								hero.isShell = true;
								mv = m_global.m_ResManager.GetMagic(hero.m_Skill[hero.m_AccessMagicKey]);
								hero.m_MagicCoolDown[0] = (short) mv.m_magiccooldown;
							}
						} else if (m_global.m_InputManager.isKeyHolding(InputManager.K_3) == true
								|| m_global.m_InputManager.isPointerPressed(Define.GAMEPANEL[3]))
						{
							if (hero.m_MagicCoolDown[1] == 0 && hero.m_MagicHotKey[1] != -1 && hero.m_Skill[1] != 0)
							{
								hero.m_AccessMagicKey = hero.m_MagicHotKey[1];
								hero.isHurt = false;
								hero.isShell = true;
								mv = m_global.m_ResManager.GetMagic(hero.m_Skill[hero.m_AccessMagicKey]);
								hero.m_MagicCoolDown[1] = (short) mv.m_magiccooldown;
							}
						} else if (m_global.m_InputManager.isKeyHolding(InputManager.K_7) == true
								|| m_global.m_InputManager.isPointerPressed(Define.GAMEPANEL[4]))
						{
							if (hero.m_MagicCoolDown[2] == 0 && hero.m_MagicHotKey[2] != -1 && hero.m_Skill[2] != 0)
							{
								hero.m_AccessMagicKey = hero.m_MagicHotKey[2];
								hero.isHurt = false;
								hero.isShell = true;
								mv = m_global.m_ResManager.GetMagic(hero.m_Skill[hero.m_AccessMagicKey]);
								hero.m_MagicCoolDown[2] = (short) mv.m_magiccooldown;
							}
						} else if (m_global.m_InputManager.isKeyHolding(InputManager.K_9) == true
								|| m_global.m_InputManager.isPointerPressed(Define.GAMEPANEL[5]))
						{
							if (hero.m_MagicCoolDown[3] == 0 && hero.m_MagicHotKey[3] != -1 && hero.m_Skill[3] != 0)
							{
								hero.m_AccessMagicKey = hero.m_MagicHotKey[3];
								hero.isHurt = false;
								hero.isShell = true;
								mv = m_global.m_ResManager.GetMagic(hero.m_Skill[hero.m_AccessMagicKey]);
								hero.m_MagicCoolDown[3] = (short) mv.m_magiccooldown;
							}
						} else if (m_global.m_InputManager.isKeyHolding(InputManager.K_0) == true
								|| m_global.m_InputManager.isPointerPressed(Define.GAMEPANEL[6]))
						{
							// With no hotkey on slot 4, the whole frame ends here, so movement and
							// attack input is ignored while K_0 is held.
							if (hero.m_MagicHotKey[4] == -1)
							{
								return;
							} else
							{
								// The fifth slot also spends a zeroMagicnum charge. With no charge
								// left, a prompt is queued through the script manager and no cast
								// starts.
								if (hero.zeroMagicnum < 1)
								{
									String ms[][] =
										{
												{ "`20", "想获得猴王之怒\\n" + "请到系统菜单购买" } };
									m_global.m_ScriptManager.AddCommand(ms, false);
								} else if (hero.m_MagicCoolDown[4] == 0 && hero.m_MagicHotKey[4] != -1
										&& hero.m_Skill[4] != 0)
								{
									hero.zeroMagicnum--;
									hero.m_AccessMagicKey = hero.m_MagicHotKey[4];
									hero.isHurt = false;
									hero.isShell = true;
									mv = m_global.m_ResManager.GetMagic(hero.m_Skill[hero.m_AccessMagicKey]);
									hero.m_MagicCoolDown[4] = (short) mv.m_magiccooldown;
									isZero = true;
								}
							}
						}

						// mv is non-null only when a cast started this frame, and the cost is paid
						// in that same frame. Property 1 is compared with the true flag as the
						// current value and with the false flag as its cap.
						if (mv != null)
						{
							if (hero.GetPropertyValue(1, true) < mv.m_magicconsume)
							{
								// 如果魔法不够 且魔力上限大于魔法消耗 自动使用物品恢复魔力
								if (hero.GetPropertyValue(1, false) > mv.m_magicconsume)
								{
									// A refill is tried only when the cap exceeds the cost. The
									// bag is walked in order, and each item whose data field 10 is
									// 3 and field 3 is non-zero is used repeatedly, up to its
									// stock, until the current value covers the cost. The check at
									// the top of the outer loop stops the search once it does.
									for (int i = 0; i < hero.GoodsBag.size(); i++)
									{
										int goodsid = ((Integer) hero.GoodsBag.elementAt(i)).intValue();
										if (hero.GetPropertyValue(1, true) >= mv.m_magicconsume)
										{
											break;
										}
										// The bound is re-read on each pass, so it shrinks as
										// items are used.
										for (int j = 0; j < m_global.m_ResManager.GetItemCount(goodsid); j++)
										{
											if (m_global.m_ResManager.GetItem(goodsid, 1)[10] == 3
													&& m_global.m_ResManager.GetItem(goodsid, 1)[3] != 0)
											{
												hero.UseItem(goodsid);
												// When a stack runs out, its id leaves the bag and i
												// steps back, so the element that slides into slot i
												// is not skipped. Example: with bag [7, 9], 7 is
												// used up and removed, i goes from 0 to -1 and back
												// to 0, which is now 9.
												if (m_global.m_ResManager.GetItemCount(goodsid) == 0)
												{
													hero.GoodsBag.removeElement(new Integer(goodsid));
													i--;
												}
												System.out.println("加蓝");
												if (hero.GetPropertyValue(1, true) >= mv.m_magicconsume)
												{
													System.out.println("当前法术/需求" + hero.GetPropertyValue(1, true) + "/"
															+ mv.m_magicconsume);
													break;
												}
											}

										}
									}
								}
								// If the value is still short after refilling, the cast is called
								// off and a message queued. The slot cooldown restarted above
								// stays as set.
								if (hero.GetPropertyValue(1, true) < mv.m_magicconsume)
								{
									hero.m_AccessMagicKey = -1;
									hero.isHurt = false;
									hero.isShell = false;
									String ms[][] =
										{
												{ "`20", "魔力不够" } };
									m_global.m_ScriptManager.AddCommand(ms, false);
								} else
								{
									// The cost is applied as a negative change to property 1.
									hero.SetProperty(true, true, 1, -mv.m_magicconsume);
								}
							} else
							{
								hero.SetProperty(true, true, 1, -mv.m_magicconsume);
							}
						}
						// A hurt hero stays locked until its hurt animation finishes. Starting a
						// cast clears isHurt above, so a cast breaks the lock in the same frame.
						if (hero.isHurt == true)
						{
							if (hero.GetSpriteAniPlayComplated() == true)
							{
								hero.isHurt = false;
							}
							return;
						}
						// 按下2方向上 移动 主角
						if (m_global.m_InputManager.isKeyHolding(InputManager.K_2 | InputManager.K_UP) == true
								&& hero.isShell == false && hero.GetSpriteAniPlayComplated() == true)
						{
							// Only moving up resets Sprite.isEVENT_2 and the hero's
							// m_TriggerEventRectIndex; the other directions leave them alone.
							if (Sprite.isEVENT_2 == true)
							{
								Sprite.isEVENT_2 = false;
								hero.m_TriggerEventRectIndex = -1;
							}
							// 上
							hero.m_CurrentTurn = 4;
							// Vertical moves keep the horizontal facing: walk animation 5 or 7 is
							// chosen from the current animation, and setSpritePreAni records the
							// matching 1 or 3, the same pair the release handling restores.
							if (hero.GetSpriteCurAni() % 4 == 1)
							{
								if (hero.GetSpriteCurAni() != 5)
								{
									hero.SetAnimation(5);
									hero.setSpritePreAni(1);
								}
							} else if (hero.GetSpriteCurAni() % 4 == 3)
							{
								if (hero.GetSpriteCurAni() != 7)
								{
									hero.SetAnimation(7);
									hero.setSpritePreAni(3);
								}
							}
							// Only the caller's collides entries are tested, each an index into
							// the map's collision list. The first blocked one ends the whole
							// frame, so release and combo handling are skipped too.
							for (int req = 0; req < collides.length; req++)
							{
								if (hero.CanMove(m_global.m_MapManager.GetCollideX(collides[req]),
										m_global.m_MapManager.GetCollideY(collides[req]) + hero.m_CurrentSpeed,
										m_global.m_MapManager.GetCollideW(collides[req]),
										m_global.m_MapManager.GetCollideH(collides[req])) == false)
								{
									return;
								}
							}
							// The direction keys, talk and attack form one else-if chain, so only
							// one acts per frame. A movement key held during a cast or an
							// unfinished animation passes control on to the next test in the
							// chain.
							hero.SpriteMove(0, -hero.m_CurrentSpeed);

						}
						// 按下8 方向下 移动
						else if (m_global.m_InputManager.isKeyHolding(InputManager.K_8 | InputManager.K_DOWN) == true
								&& hero.isShell == false && hero.GetSpriteAniPlayComplated() == true)
						{
							// 下
							hero.m_CurrentTurn = 6;
							if (hero.GetSpriteCurAni() % 4 == 1)
							{
								if (hero.GetSpriteCurAni() != 5)
								{
									hero.SetAnimation(5);
									hero.setSpritePreAni(1);
								}
							} else if (hero.GetSpriteCurAni() % 4 == 3)
							{
								if (hero.GetSpriteCurAni() != 7)
								{
									hero.SetAnimation(7);
									hero.setSpritePreAni(3);
								}
							}
							for (int req = 0; req < collides.length; req++)
							{
								if (hero.CanMove(m_global.m_MapManager.GetCollideX(collides[req]),
										m_global.m_MapManager.GetCollideY(collides[req]) - hero.m_CurrentSpeed,
										m_global.m_MapManager.GetCollideW(collides[req]),
										m_global.m_MapManager.GetCollideH(collides[req])) == false)
								{
									return;
								}
							}
							hero.SpriteMove(0, hero.m_CurrentSpeed);

						}
						// 按下4 方向左 移动 主角
						else if (m_global.m_InputManager.isKeyHolding(InputManager.K_4 | InputManager.K_LEFT) == true
								&& hero.isShell == false && hero.GetSpriteAniPlayComplated() == true)
						{
							// 左
							hero.m_CurrentTurn = 7;
							if (hero.GetSpriteCurAni() != 7)
							{
								hero.SetAnimation(7);
								hero.setSpritePreAni(3);
							}
							for (int req = 0; req < collides.length; req++)
							{
								if (hero.CanMove(m_global.m_MapManager.GetCollideX(collides[req]) + hero.m_CurrentSpeed,
										m_global.m_MapManager.GetCollideY(collides[req]),
										m_global.m_MapManager.GetCollideW(collides[req]),
										m_global.m_MapManager.GetCollideH(collides[req])) == false)
								{
									return;
								}
							}
							hero.SpriteMove(-hero.m_CurrentSpeed, 0);

						}
						// 按下6 方向右 移动 主角
						else if (m_global.m_InputManager.isKeyHolding(InputManager.K_6 | InputManager.K_RIGHT) == true
								&& hero.isShell == false && hero.GetSpriteAniPlayComplated() == true)
						{
							// 右
							hero.m_CurrentTurn = 5;
							if (hero.GetSpriteCurAni() != 5)
							{
								hero.SetAnimation(5);
								hero.setSpritePreAni(1);
							}
							for (int req = 0; req < collides.length; req++)
							{
								if (hero.CanMove(m_global.m_MapManager.GetCollideX(collides[req]) - hero.m_CurrentSpeed,
										m_global.m_MapManager.GetCollideY(collides[req]),
										m_global.m_MapManager.GetCollideW(collides[req]),
										m_global.m_MapManager.GetCollideH(collides[req])) == false)
								{
									return;
								}
							}
							hero.SpriteMove(hero.m_CurrentSpeed, 0);
						}
						// 按下5 触发身边可交谈精灵的脚本
						else if ((m_global.m_InputManager.isPressed(InputManager.K_5 | InputManager.K_FIRE) || m_global.m_InputManager
								.isPoint(InputManager.K_FIRE)))
						{
							// Talk is tried on a fresh press of K_5/K_FIRE or a pointer hit. The
							// scan starts at index 1 to skip the hero and stops at the first
							// target that qualifies.
							boolean issettalk = false;
							Sprite target = null;
							for (int i = 1; i < Player.size(); i++)
							{
								// 得到一个其他精灵,并判断它处于可见状态且存活,
								// 并且它在屏幕视距内
								target = (Sprite) Player.elementAt(i);
								if (target.isVisiable && target.isAllVisiable && target.isDead == false)
								{
									switch (target.m_ControlType)
									{
									case SpriteControl.STILL:
									case SpriteControl.AUTO:
										// Only STILL and AUTO sprites can be talked to, and only
										// while on screen. The sprite's map box is turned into
										// screen coordinates by subtracting the view origin, then
										// tested against the screen rectangle.
										if (ToolsManager.InsertRect(target.GetSpriteLeftPos()
												- m_global.m_MapManager.GetViewX(), target.GetSpriteTopPos(false)
												- m_global.m_MapManager.GetViewY(), target.GetSpriteWidth(),
												target.GetSpriteHeight(false), 0, 0, Define.SCREEN_WIDTH,
												Define.SCREEN_HEIGHT))
										{
											// The hero's box 0 must touch the target's box 1. The
											// script is queued only if the target has one, but
											// issettalk is set either way, so touching a sprite
											// with no script still ends the frame.
											m_Rect_1 = hero.GetSpriteCollideData(0);
											m_Rect_2 = target.GetSpriteCollideData(1);
											if (ToolsManager.InsertRect(m_Rect_1[0], m_Rect_1[1], m_Rect_1[2], m_Rect_1[3],
													m_Rect_2[0], m_Rect_2[1], m_Rect_2[2], m_Rect_2[3]))
											{
												// 执行该精灵的脚本
												if (target.m_Command != null)
												{
													m_global.m_ScriptManager.AddCommand(target.m_Command, false);
												}
												issettalk = true;
											}
										}
										break;
									default:
										break;
									}
									if (issettalk == true)
									{
										break;
									}
								}
							}
							// Because talk and attack share one else-if chain, a fire press with
							// nobody to talk to does not start an attack this frame; holding the
							// key starts one on the next frame.
							if (issettalk)
							{
								return;
							}
						}
						// 主角攻击连招
						else if (m_global.m_InputManager.isKeyHolding(InputManager.K_5 | InputManager.K_FIRE) == true)
						{
							// 判断角色是否处于非攻击状态开始第一段攻击
							if (hero.GetSpriteCurAni() == 0 || hero.GetSpriteCurAni() == 2
									|| hero.GetSpriteCurAni() == 1
									|| hero.GetSpriteCurAni() == 3)
							{
								if (hero.m_AttackCombo[0] == 0 && hero.m_AttackCombo[1] == 0 && hero.m_AttackCombo[2] == 0
										&& hero.m_AttackCombo[3] == 0)
								{
									hero.m_AttackCombo[0] = 1;
								}
							}

							// 判断角色是否处于第一段攻击时进行第二段攻击
							else if (hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_UP[0]
									|| hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[0]
									|| hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_DOWN[0]
									|| hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[0])
							{
								hero.m_AttackCombo[1] = 1;
							}

							// 判断角色是否处于第二段攻击时进行第三段攻击
							else if (hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_UP[1]
									|| hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[1]
									|| hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_DOWN[1]
									|| hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[1])
							{
								hero.m_AttackCombo[2] = 1;
							}

							// 判断角色是否处于第三段攻击时进行第四段攻击
							else if (hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_UP[2]
									|| hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[2]
									|| hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_DOWN[2]
									|| hero.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[2])
							{
								hero.m_AttackCombo[3] = 1;
							}
						}
						// 判断方向动作返回
						if (m_global.m_InputManager.isReleased(InputManager.K_2 | InputManager.K_UP) == true
								&& hero.GetSpriteAniPlayComplated() == true)
						{
							if (hero.GetSpriteCurAni() == 7)
							{
								hero.SetAnimation(3);
								hero.setSpritePreAni(3);
							} else
							{
								hero.SetAnimation(1);
								hero.setSpritePreAni(1);
							}
						} else if (m_global.m_InputManager.isReleased(InputManager.K_8 | InputManager.K_DOWN) == true
								&& hero.GetSpriteAniPlayComplated() == true)
						{
							if (hero.GetSpriteCurAni() == 7)
							{
								hero.SetAnimation(3);
								hero.setSpritePreAni(3);
							} else
							{
								hero.SetAnimation(1);
								hero.setSpritePreAni(1);
							}
						} else if (m_global.m_InputManager.isReleased(InputManager.K_4 | InputManager.K_LEFT) == true
								&& hero.GetSpriteAniPlayComplated() == true)
						{
							hero.SetAnimation(3);
							hero.setSpritePreAni(3);
						} else if (m_global.m_InputManager.isReleased(InputManager.K_6 | InputManager.K_RIGHT) == true
								&& hero.GetSpriteAniPlayComplated() == true)
						{
							hero.SetAnimation(1);
							hero.setSpritePreAni(1);
						}
						// 判断连招设定主角进行4个连续攻击
						if (hero.GetSpriteAniPlayComplated() == true && hero.m_AttackCombo[0] == 1 && hero.m_AttackCombo[1] == 0
								&& hero.m_AttackCombo[2] == 0 && hero.m_AttackCombo[3] == 0)
						{
							hero.m_AttackCombo[0] = 0;
							hero.m_ActPhaseIndex = 1;
							switch (hero.GetSpriteCurAni())
							{
							case 0:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_UP[0], 1, 0);
								break;
							case 1:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_RIGHT[0], 1, 1);
								break;
							case 2:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_DOWN[0], 1, 2);
								break;
							case 3:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_LEFT[0], 1, 3);
								break;
							}
						} else if (hero.GetSpriteAniPlayComplated() == true && hero.m_AttackCombo[0] == 0
								&& hero.m_AttackCombo[1] == 1 && hero.m_AttackCombo[2] == 0 && hero.m_AttackCombo[3] == 0)
						{
							hero.m_AttackCombo[1] = 0;
							hero.m_ActPhaseIndex = 2;
							switch (hero.GetSpriteCurAni())
							{
							case 0:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_UP[1], 1, 0);
								break;
							case 1:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_RIGHT[1], 1, 1);
								break;
							case 2:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_DOWN[1], 1, 2);
								break;
							case 3:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_LEFT[1], 1, 3);
								break;
							}
						} else if (hero.GetSpriteAniPlayComplated() == true && hero.m_AttackCombo[0] == 0
								&& hero.m_AttackCombo[1] == 0 && hero.m_AttackCombo[2] == 1 && hero.m_AttackCombo[3] == 0)
						{
							hero.m_AttackCombo[2] = 0;
							hero.m_ActPhaseIndex = 3;
							switch (hero.GetSpriteCurAni())
							{
							case 0:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_UP[2], 1, 0);
								break;
							case 1:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_RIGHT[2], 1, 1);
								break;
							case 2:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_DOWN[2], 1, 2);
								break;
							case 3:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_LEFT[2], 1, 3);
								break;
							}
						} else if (hero.GetSpriteAniPlayComplated() == true && hero.m_AttackCombo[0] == 0
								&& hero.m_AttackCombo[1] == 0 && hero.m_AttackCombo[2] == 0 && hero.m_AttackCombo[3] == 1)
						{
							hero.m_AttackCombo[3] = 0;
							hero.m_ActPhaseIndex = 4;
							switch (hero.GetSpriteCurAni())
							{
							case 0:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_UP[3], 1, 0);
								break;
							case 1:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_RIGHT[3], 1, 1);
								break;
							case 2:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_DOWN[3], 1, 2);
								break;
							case 3:
								hero.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_LEFT[3], 1, 3);
								break;
							}
						}
						// Leaving the switch here lets the camera-follow block run for the hero.
						// While casting or in isKongFu, the return after this case skips camera
						// follow.
						break;
					}
					return;
				case FIGHT_1:// 需要判断是否找到敌人进行 追击状态
					// A dead FIGHT_1 sprite queues its m_Command script and clears runScript, and
					// the branch still carries on below.
					if (sp.isDead == true && sp.m_Command != null)
					{
						m_global.m_ScriptManager.AddCommand(sp.m_Command, false);
						sp.runScript = false;
					}
					// A hurt sprite stays idle until its hurt animation completes, and camera
					// follow is skipped meanwhile.
					if (sp.isHurt == true)
					{
						if (sp.GetSpriteAniPlayComplated() == true)
						{
							sp.isHurt = false;
						}
						return;
					}
					// 进行CD 判断
					if (sp.m_AttackCD > 0 && sp.GetSpriteAniPlayComplated() == true)
					{
						sp.m_AttackCD--;
						if (sp.m_CurrentSpeed > 0)
						{
							SpriteAutoWalk(sp, collides);
						}
						return;
					} else
					{
						hero = (Sprite) Player.elementAt(0);
						// Positions are converted to tiles (pixel / TILE_SIZE) before the range
						// test. Example: with TILE_SIZE 16, x 87 is tile 5.
						if (InFightArea(hero, sp.GetSpriteX() / Define.TILE_SIZE, sp.GetSpriteY() / Define.TILE_SIZE,
								hero.GetSpriteX() / Define.TILE_SIZE, hero.GetSpriteY() / Define.TILE_SIZE) == true)
						{
							// Engaging resets the wander state, so once the hero leaves range,
							// wandering restarts with a fresh direction, step count and delay.
							sp.m_Walk_Delay = 0;
							sp.m_RandomTurn = -1;
							sp.m_Walk_Count = 0;
							m_Rect_1 = hero.GetSpriteCollideData(5);
							m_Rect_2 = sp.GetSpriteCollideData(0);
							// Contact means the hero's box 5 overlaps this sprite's box 0. The
							// cooldown is then reloaded from property 12 read with false.
							if (ToolsManager.InsertRect(m_Rect_1[0], m_Rect_1[1], m_Rect_1[2], m_Rect_1[3], m_Rect_2[0],
									m_Rect_2[1], m_Rect_2[2], m_Rect_2[3]) == true)
							{
								// 碰到精灵 并开始攻击
								if (sp.GetSpriteAniPlayComplated() == true)
								{
									sp.m_AttackCD = sp.GetPropertyValue(12, false);
									// Facing is chosen by comparing horizontal centres, so only 5
									// or 7 is set here and only the right or left attack in the
									// switch plays. Example: hero left 100, width 20 gives centre
									// 110; sprite left 80, width 40 gives 100, so the sprite faces
									// right.
									if (hero.GetSpriteLeftPos() + hero.GetSpriteWidth() / 2 > sp.GetSpriteLeftPos()
											+ sp.GetSpriteWidth() / 2)
									{
										sp.m_CurrentTurn = 5;
									} else
									{
										sp.m_CurrentTurn = 7;
									}
									switch (sp.m_CurrentTurn)
									{
									case 4:
										sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_UP[0], 1, 0);
										break;
									case 5:
										sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_RIGHT[0], 1, 1);
										break;
									case 6:
										sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_DOWN[0], 1, 2);
										break;
									case 7:
										sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_LEFT[0], 1, 3);
										break;
									}
								}
							} else
							{
								// 寻路 改变方向 向敌人所在位置进行移动
								if (sp.GetSpriteAniPlayComplated() == true)
								{
									if (sp.m_CurrentSpeed > 0)
									{
										FindPath(hero, sp);
									}
								} else
								{
									return;
								}
							}
						} else
						{
							SpriteAutoWalk(sp, collides);
						}
					}
					break;
				case FIGHT_2:
					// Unlike FIGHT_1, wandering during the cooldown does not depend on speed.
					if (sp.m_AttackCD > 0 && sp.GetSpriteAniPlayComplated() == true)
					{
						sp.m_AttackCD--;
						SpriteAutoWalk(sp, collides);
						return;
					}
					hero = (Sprite) Player.elementAt(0);
					m_Rect_1 = hero.GetSpriteCollideData(0);
					m_Rect_2 = sp.GetSpriteCollideData(5);
					// FIGHT_2 reacts when the hero's box 0 overlaps this sprite's box 5; otherwise
					// it wanders.
					if (ToolsManager.InsertRect(m_Rect_1[0], m_Rect_1[1], m_Rect_1[2], m_Rect_1[3], m_Rect_2[0], m_Rect_2[1],
							m_Rect_2[2], m_Rect_2[3]))
					{
						int X = sp.GetSpriteX() / Define.TILE_SIZE, Y = sp.GetSpriteY() / Define.TILE_SIZE,
						TX = hero.GetSpriteX() / Define.TILE_SIZE, TY = hero.GetSpriteY() / Define.TILE_SIZE;
						boolean iscan = true;
						boolean cando = true;
						// Within two tiles horizontally and one vertically, the sprite backs away
						// from the hero instead of attacking. cando stays true only when the back
						// step is blocked or hits the map edge, and only then does it attack.
						// Example: sprite tile 10 and hero tile 11 make it step left, and if that
						// step is blocked it attacks this frame. Outside that zone, the overlap
						// alone leads to an attack.
						if (Math.abs(TX - X) <= 2 && Math.abs(TY - Y) <= 1 && sp.GetSpriteAniPlayComplated() == true)
						{
							// 离目标太近时 向远离目标的方向后退 无法后退时才进行攻击
							if (X < TX)
							{
								sp.m_CurrentTurn = 7;
								if (sp.GetSpriteCurAni() != 7)
								{
									sp.SetAnimation(7);
								}
								for (int i = 0; i < collides.length; i++)
								{
									if (sp.CanMove(m_global.m_MapManager.GetCollideX(collides[i]) + sp.m_CurrentSpeed,
											m_global.m_MapManager.GetCollideY(collides[i]),
											m_global.m_MapManager.GetCollideW(collides[i]),
											m_global.m_MapManager.GetCollideH(collides[i])) == false)
									{
										iscan = false;
										break;
									}
								}
								if (iscan == true)
								{
									cando = false;
									sp.SpriteMove(-sp.m_CurrentSpeed, 0);
									if (sp.GetSpriteX() < 0)
									{
										sp.SetSpriteXY(0, sp.GetSpriteY());
										cando = true;
									}
								}
							} else
							{
								sp.m_CurrentTurn = 5;
								if (sp.GetSpriteCurAni() != 5)
								{
									sp.SetAnimation(5);
								}
								for (int i = 0; i < collides.length; i++)
								{
									if (sp.CanMove(m_global.m_MapManager.GetCollideX(collides[i]) - sp.m_CurrentSpeed,
											m_global.m_MapManager.GetCollideY(collides[i]),
											m_global.m_MapManager.GetCollideW(collides[i]),
											m_global.m_MapManager.GetCollideH(collides[i])) == false)
									{
										iscan = false;
										break;
									}
								}
								if (iscan == true)
								{
									cando = false;
									sp.SpriteMove(sp.m_CurrentSpeed, 0);
									if (sp.GetSpriteX() > m_global.m_MapManager.GetMapWidth() - Define.TILE_SIZE)
									{
										sp.SetSpriteXY(m_global.m_MapManager.GetMapWidth() - Define.TILE_SIZE, sp.GetSpriteY());
										cando = true;
									}
								}
							}
						}
						// The attack waits for the current animation to finish. Facing comes from
						// pixel X: left when the hero is strictly to the left, right otherwise.
						if (cando == true && sp.GetSpriteAniPlayComplated() == true)
						{
							sp.m_AttackCD = sp.GetPropertyValue(12, false);
							if (hero.GetSpriteX() < sp.GetSpriteX())
							{
								sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_LEFT[0], 1, 3);
							} else
							{
								sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_RIGHT[0], 1, 1);
							}
						}

					} else
					{
						SpriteAutoWalk(sp, collides);
					}
					break;
				// 随机游走
				case AUTO:
					SpriteAutoWalk(sp, collides);
					break;
				// FIGHT_3 and both MAGICNPC modes share a melee chaser that also casts skills from
				// a timed table and heals while out of range. The checks run in order: attack
				// cooldown, m_ShellCD (which returns without wandering), hurt lock, script start,
				// then cast lock.
				case FIGHT_3:
				case MAGICNPC1:
				case MAGICNPC2:
					//判断普通攻击CD
					if (sp.m_AttackCD > 0 && sp.GetSpriteAniPlayComplated() ==true)
					{
						sp.m_AttackCD--;
						SpriteAutoWalk(sp, collides);
						return; 
					}
					
					//判断释放技能CD
					if (sp.m_ShellCD > 0)
					{
						sp.m_ShellCD--;
						return;
					}
					
					// Unlike FIGHT_1, a hurt sprite here leaves the switch, so camera follow still
					// runs.
					if (sp.isHurt == true)
					{
						if (sp.GetSpriteAniPlayComplated() == true)
						{
							sp.isHurt = false;
						}
						break;
					}

					// The sprite's script is queued with the true flag whenever no script is
					// running, and the branch carries on in the same frame.
					if (sp.m_Command != null&& m_global.m_ScriptManager.GetScriptIsNull())
					{
						// 启动脚本
						m_global.m_ScriptManager.AddCommand(sp.m_Command, true);
					}
					
					// isShell is set by the skill trigger below and held until the cast animation
					// finishes. While it is held, the sprite does nothing else.
					if (sp.isShell == true)
					{
						if (sp.GetSpriteAniPlayComplated() == true)
						{
							sp.isShell = false;
						}
						break;
					}

					hero = (Sprite) Player.elementAt(0);

					// 判断释放技能
					if (sp.m_SkillLable[sp.m_SkillIndex * 2] != -1)
					{
						// m_SkillLable holds pairs: entry 2k is the number of frames to wait and
						// entry 2k+1 the magic key to cast; a wait of -1 resets the cycle to the
						// first pair. The counter is compared before it is incremented, so a wait
						// of 30 fires on the 31st counted frame. Example: {30, 2, 60, 5} casts key
						// 2 after 31 frames, then key 5 after 61 more, then starts over.
						if (sp.m_Skill_CD_Count++ >= sp.m_SkillLable[sp.m_SkillIndex * 2])
						{
							sp.isShell = true;
							sp.m_Skill_CD_Count = 0;

							//放技能
							sp.m_AccessMagicKey = (byte) sp.m_SkillLable[sp.m_SkillIndex * 2 + 1];
							// The break leaves the switch, so the rest of this case is skipped for
							// the frame, while the camera follow below still runs. Past the last
							// pair of the table the index wraps before the next frame reads it.
							sp.m_SkillIndex++;
							if (sp.m_SkillIndex >= ((sp.m_SkillLable.length / 2)))
							{
								sp.m_SkillIndex = 0;
							}
							//继续下一个技能
							break;
						}
					} else
					{
						sp.m_Skill_CD_Count = 0;
						sp.m_SkillIndex = 0;
					}

					// Engagement follows FIGHT_1's rules, with the boxes swapped (this sprite's
					// box 0 against the hero's box 5) and no speed check before FindPath. Engaging
					// also zeroes the healing counters, so healing restarts from scratch after
					// each fight.
					if (InFightArea(hero, sp.GetSpriteX() / Define.TILE_SIZE, sp.GetSpriteY() / Define.TILE_SIZE,
							hero.GetSpriteX() / Define.TILE_SIZE, hero.GetSpriteY() / Define.TILE_SIZE) == true)
					{
						sp.m_Walk_Delay = 0;
						sp.m_RandomTurn = -1;
						sp.m_Walk_Count = 0;
						sp.m_ReHpCount = 0;
						sp.m_ReHpCountPerOnce = 0;

						m_Rect_1 = sp.GetSpriteCollideData(0);
						m_Rect_2 = hero.GetSpriteCollideData(5);
						if (ToolsManager.InsertRect(m_Rect_1[0], m_Rect_1[1], m_Rect_1[2], m_Rect_1[3], m_Rect_2[0],
								m_Rect_2[1], m_Rect_2[2], m_Rect_2[3]) == true)
						{
							if (sp.GetSpriteAniPlayComplated() == true)
							{
								sp.m_AttackCD = sp.GetPropertyValue(12, false);
								if (hero.GetSpriteLeftPos() + hero.GetSpriteWidth() / 2 > sp.GetSpriteLeftPos() + sp.GetSpriteWidth()
										/ 2)
								{
									sp.m_CurrentTurn = 5;
								} else
								{
									sp.m_CurrentTurn = 7;
								}
								switch (sp.m_CurrentTurn)
								{
								case 4:
									sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_UP[0], 1, 0);
									break;
								case 5:
									sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_RIGHT[0], 1, 1);
									break;
								case 6:
									sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_DOWN[0], 1, 2);
									break;
								case 7:
									sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_LEFT[0], 1, 3);
									break;
								}
							}
						} else
						{
							// 寻路 改变方向 向敌人所在位置进行移动
							if (sp.GetSpriteAniPlayComplated() == true)
							{

								FindPath(hero, sp);
							} else
							{
								return;
							}
						}
							
					} else
					{
						// Out of range the sprite heals. m_ReHpCount must first reach
						// m_ReHpNeedTimes, and only then does m_ReHpCountPerOnce start counting,
						// because && skips its increment until then. Each heal adds one fiftieth
						// of property 0 read with false. Example: need 60 and once 10 give the
						// first heal on the 71st frame and one every 11 frames after; a value of
						// 1000 heals 20 each time.
						if (sp.m_ReHpCount++ >= sp.m_ReHpNeedTimes && sp.m_ReHpCountPerOnce++ >= sp.m_ReHpOnceNeedFrames)
						{
							sp.m_ReHpCountPerOnce = 0;
							sp.SetProperty(true, true, 0, sp.GetPropertyValue(0, false) / 50);
						}
						SpriteAutoWalk(sp, collides);
					}
					break;
				case FIGHT_4:
					// 冲刺攻击: 先移动到与目标同一行, 再横向冲刺, 冲刺后冷却方可进行下一次冲刺
					hero = (Sprite) Player.elementAt(0);
					int X = sp.GetSpriteX() / Define.TILE_SIZE;
					int Y = sp.GetSpriteY() / Define.TILE_SIZE;
					int TX = hero.GetSpriteX() / Define.TILE_SIZE;
					int TY = hero.GetSpriteY() / Define.TILE_SIZE;
					boolean iscan = true;
					// 如果与目标X坐标相差5格以内且Y坐标相差3格以内 则准备冲刺攻击
					if (Math.abs(TX - X) <= 5 && Math.abs(TY - Y) <= 3 && sp.isCharge == false)
					{
						if (Y > TY || Y < TY)
						{
							if (Y < TY)
							{
								// 下
								sp.m_CurrentTurn = 6;
								if (sp.GetSpriteCurAni() % 4 == 1)
								{
									if (sp.GetSpriteCurAni() != 5)
									{
										sp.SetAnimation(5);
									}
								} else if (sp.GetSpriteCurAni() % 4 == 3)
								{
									if (sp.GetSpriteCurAni() != 7)
									{
										sp.SetAnimation(7);
									}
								}
								for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
								{
									if (sp.CanMove(m_global.m_MapManager.GetCollideX(i),
											m_global.m_MapManager.GetCollideY(i) - sp.m_CurrentSpeed,
											m_global.m_MapManager.GetCollideW(i),
											m_global.m_MapManager.GetCollideH(i)) == false)
									{
										iscan = false;
										break;
									}
								}
								if (iscan == true)
								{
									sp.SpriteMove(0, sp.m_CurrentSpeed);
								}
								return;
							} else
							{
								// 上
								sp.m_CurrentTurn = 4;
								if (sp.GetSpriteCurAni() % 4 == 1)
								{
									if (sp.GetSpriteCurAni() != 5)
									{
										sp.SetAnimation(5);
									}
								} else if (sp.GetSpriteCurAni() % 4 == 3)
								{
									if (sp.GetSpriteCurAni() != 7)
									{
										sp.SetAnimation(7);
									}
								}
								for (int i = 0; i < m_global.m_MapManager.GetCollideCount(); i++)
								{
									if (sp.CanMove(m_global.m_MapManager.GetCollideX(i),
											m_global.m_MapManager.GetCollideY(i) + sp.m_CurrentSpeed,
											m_global.m_MapManager.GetCollideW(i),
											m_global.m_MapManager.GetCollideH(i)) == false)
									{
										iscan = false;
										break;
									}
								}
								if (iscan == true)
								{
									sp.SpriteMove(0, -sp.m_CurrentSpeed);
								}
								return;
							}
						} else
						{
							// 冲刺动作 冷却结束后朝目标方向设定冲刺终点
							if (sp.isCharge == false)
							{
								// On the hero's row, the charge cooldown is decremented before the
								// test each frame, and the charge starts once it drops below zero.
								// m_ChargeTurn uses its own codes (3 left, 4 right, as in the
								// switch below), and m_ChargePoint is the tile three columns
								// ahead. Example: sprite tile 10 with the hero at tile 6 gives
								// turn 3 and point 7.
								if ((--sp.m_ChargeCD) < 0)
								{
									sp.m_ChargeTurn = (X - TX > 0) ? 3
											: 4;
									sp.m_ChargePoint = sp.m_ChargeTurn == 3 ? X - 3 : X + 3;
									sp.isCharge = true;
								}
							}
						}
					} else
					{
						// Wandering does not return, so a sprite that is already charging also
						// takes its charge step in the same frame.
						SpriteAutoWalk(sp, collides);
					}
					// 判断是否处于充能状态,是改变方向开始冲过去
					if (sp.isCharge == true)
					{
						// Contact during a charge (the hero's box 5 against this sprite's box 3)
						// starts the first-stage attack in the charge direction, once the current
						// animation is done.
						m_Rect_1 = hero.GetSpriteCollideData(5);
						m_Rect_2 = sp.GetSpriteCollideData(3);
						
						if (ToolsManager.InsertRect(m_Rect_1[0], m_Rect_1[1], m_Rect_1[2], m_Rect_1[3], m_Rect_2[0], m_Rect_2[1],
								m_Rect_2[2], m_Rect_2[3]) == true)
						{
							// 碰到精灵 并开始攻击

							if (sp.GetSpriteAniPlayComplated() == true)
							{

								switch (sp.m_ChargeTurn)
								{
								case 3:
									sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_LEFT[0], 1, 3);
									break;
								case 4:
									sp.SetSpriteAniPlayTimes(Define.SPRITE_ATTACK_RIGHT[0], 1, 1);
									break;
								}
							}
						}
						// Only first-stage attack animations (index 0 of each table) count as
						// attacking. While one plays, the charge keeps moving the sprite but
						// leaves its animation alone.
						boolean isAttacking = false;
						for (int i = 0; i < 1; i++)
						{
							if (sp.GetSpriteCurAni() == Define.SPRITE_ATTACK_UP[i] || sp.GetSpriteCurAni() == Define.SPRITE_ATTACK_DOWN[i]
									|| sp.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[i]
									|| sp.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[i])
							{
								isAttacking = true;
								break;
							}
						}
						boolean itcandcharge = true;// 判断是否能冲动
						// Each charge frame moves one step in m_ChargeTurn's direction, tested
						// against the caller's collides entries. A blocked test cancels the step
						// and, below, ends the charge.
						switch (sp.m_ChargeTurn)
						{
						case 1:

							// 上
							sp.m_CurrentTurn = 4;
							if (isAttacking == false)
							{
								if (sp.GetSpriteCurAni() % 4 == 1)
								{
									if (sp.GetSpriteCurAni() != 5)
									{
										sp.SetAnimation(5);
									}
								} else if (sp.GetSpriteCurAni() % 4 == 3)
								{
									if (sp.GetSpriteCurAni() != 7)
									{
										sp.SetAnimation(7);
									}
								}
							}
							for (int i = 0; i < collides.length; i++)
							{
								if (sp.CanMove(m_global.m_MapManager.GetCollideX(collides[i]),
										m_global.m_MapManager.GetCollideY(collides[i] + sp.m_CurrentSpeed),
										m_global.m_MapManager.GetCollideW(collides[i]),
										m_global.m_MapManager.GetCollideH(collides[i])) == false)
								{
									itcandcharge = false;
									break;
								}
							}
							if (itcandcharge == true)
							{
								sp.SpriteMove(0, -sp.m_CurrentSpeed);
							}
							break;
						case 3:
							// 左

							sp.m_CurrentTurn = 7;
							if (isAttacking == false)
							{
								if (sp.GetSpriteCurAni() != 7)
								{
									sp.SetAnimation(7);
								}
							}
							for (int i = 0; i < collides.length; i++)
							{
								if (sp.CanMove(m_global.m_MapManager.GetCollideX(collides[i]) + sp.m_CurrentSpeed,
										m_global.m_MapManager.GetCollideY(collides[i]),
										m_global.m_MapManager.GetCollideW(collides[i]),
										m_global.m_MapManager.GetCollideH(collides[i])) == false)
								{
									itcandcharge = false;
									break;
								}
							}
							if (itcandcharge == true)
							{
								sp.SpriteMove(-sp.m_CurrentSpeed, 0);
							}
							break;
						case 2:
							// 下
							sp.m_CurrentTurn = 6;
							if (isAttacking == false)
							{
								if (sp.GetSpriteCurAni() % 4 == 1)
								{
									if (sp.GetSpriteCurAni() != 5)
									{
										sp.SetAnimation(5);
									}
								} else if (sp.GetSpriteCurAni() % 4 == 3)
								{
									if (sp.GetSpriteCurAni() != 7)
									{
										sp.SetAnimation(7);
									}
								}
							}
							for (int i = 0; i < collides.length; i++)
							{
								if (sp.CanMove(m_global.m_MapManager.GetCollideX(collides[i]),
										m_global.m_MapManager.GetCollideY(collides[i]) - sp.m_CurrentSpeed,
										m_global.m_MapManager.GetCollideW(collides[i]),
										m_global.m_MapManager.GetCollideH(collides[i])) == false)
								{
									itcandcharge = false;
									break;
								}
							}
							if (itcandcharge == true)
							{
								sp.SpriteMove(0, sp.m_CurrentSpeed);
							}
							break;
						case 4:
							// 右
							sp.m_CurrentTurn = 5;
							if (isAttacking == false)
							{
								if (sp.GetSpriteCurAni() != 5)
								{
									sp.SetAnimation(5);
								}
							}
							for (int i = 0; i < collides.length; i++)
							{
								if (sp.CanMove(m_global.m_MapManager.GetCollideX(collides[i]) - sp.m_CurrentSpeed,
										m_global.m_MapManager.GetCollideY(collides[i]),
										m_global.m_MapManager.GetCollideW(collides[i]),
										m_global.m_MapManager.GetCollideH(collides[i])) == false)
								{
									itcandcharge = false;
									break;
								}
							}
							if (itcandcharge == true)
							{
								sp.SpriteMove(sp.m_CurrentSpeed, 0);
							}
							break;
						}
						//方向改变以后,冲刺点到达后时和冲刺停止时,冲刺结束,进入冷却
						if (sp.m_ChargePoint == X || itcandcharge == false)
						{
							sp.isCharge = false;
							// 进行冲刺CD整理
							sp.m_ChargeCD = Define.FPS * 1;
						}
					}

					break;

				// 动画式移动行为逻辑
				case SERIAL:
					// SERIAL sprites play m_Action, whose rows hold a command name and an
					// argument, one row at a time from m_ActionPoint. Nothing happens once the
					// list is finished or absent, and m_ActionDelay, set by wait, holds the list
					// for that many frames.
					if (sp.m_Action == null)
						break;
					if (sp.m_ActionPoint >= sp.m_Action.length)
						break;
					if (sp.m_ActionDelay != 0)
					{
						sp.m_ActionDelay--;
						break;
					}
					// The loop only finds the row at m_ActionPoint. Every command path breaks out
					// of it, so at most one row is handled per frame.
					for (int m = 0; m < sp.m_Action.length; m++)
					{
						if (m == sp.m_ActionPoint)
						{
							if (sp.m_Action[m][0].equals("pause")== true)
							{
								// pause raises the script manager's hang-on count and a later over
								// lowers it. Neither waits here; the list advances at once.
								m_global.m_ScriptManager.AddCommandHangOnCount();
								sp.m_ActionPoint++;
								break;
							}
							else if (sp.m_Action[m][0].equals("xmove")== true)
							{
								// xmove is a relative move of the argument in pixels, positive to
								// the right, ignoring map collisions. It is loaded into
								// m_XmoveCount when that counter is zero, then stepped by
								// m_CurrentSpeed each frame, and the row ends when the count
								// crosses zero, so the last step can overshoot. Example: 10 at
								// speed 4 moves 12 pixels over three frames (10, 6, 2, then -2
								// reset to 0).
								if (sp.m_XmoveCount == 0)
								{
									// The argument must be a decimal integer; otherwise
									// Integer.parseInt throws NumberFormatException, which
									// propagates out of Update.
									sp.m_XmoveCount = Integer.parseInt(sp.m_Action[m][1]);
								}
								if (sp.m_XmoveCount != 0)
								{
									if (sp.m_XmoveCount > 0)
									{
										if (sp.GetSpriteCurAni() != 5)
										{
											sp.SetAnimation(5);
										}
										sp.m_CurrentTurn = 5;
										sp.SpriteMove(sp.m_CurrentSpeed, 0);
										sp.m_XmoveCount -= sp.m_CurrentSpeed;
										if (sp.m_XmoveCount <= 0)
										{
											sp.m_XmoveCount = 0;
											sp.m_ActionPoint++;
										}
										break;
									} else
									{
										if (sp.GetSpriteCurAni() != 7)
										{
											sp.SetAnimation(7);
										}
										sp.m_CurrentTurn = 7;
										sp.SpriteMove(-sp.m_CurrentSpeed, 0);
										sp.m_XmoveCount += sp.m_CurrentSpeed;
										if (sp.m_XmoveCount >= 0)
										{
											sp.m_XmoveCount = 0;
											sp.m_ActionPoint++;
										}
									}
								}
								break;
							} else if (sp.m_Action[m][0].equals("xmoveto")== true)
							{
								if (sp.m_XmoveCount == 0)
								{
									// xmoveto turns an absolute X target into a count relative to
									// the current X. A target equal to the current X ends the row
									// at once.
									sp.m_XmoveCount = Integer.parseInt(sp.m_Action[m][1]) - sp.GetSpriteX();
									if (sp.m_XmoveCount == 0)
									{
										sp.m_ActionPoint++;
									}
								}
								if (sp.m_XmoveCount != 0)
								{
									if (sp.m_XmoveCount > 0)
									{
										if (sp.GetSpriteCurAni() != 5)
										{
											sp.SetAnimation(5);
										}
										sp.m_CurrentTurn = 5;
										sp.SpriteMove(sp.m_CurrentSpeed, 0);
										sp.m_XmoveCount -= sp.m_CurrentSpeed;
										if (sp.m_XmoveCount <= 0)
										{
											sp.m_XmoveCount = 0;
											sp.m_ActionPoint++;
										}
										break;
									} else
									{
										if (sp.GetSpriteCurAni() != 7)
										{
											sp.SetAnimation(7);
										}
										sp.m_CurrentTurn = 7;
										sp.SpriteMove(-sp.m_CurrentSpeed, 0);
										sp.m_XmoveCount += sp.m_CurrentSpeed;
										if (sp.m_XmoveCount >= 0)
										{
											sp.m_XmoveCount = 0;
											sp.m_ActionPoint++;
										}
									}
								}
								break;
							} else if (sp.m_Action[m][0].equals("ymove")== true)
							{
								// Vertical moves set m_CurrentTurn to 6 (down) or 4 (up) only when
								// the current animation is 1 or 3 mod 4, and keep the horizontal
								// walk animation. Counting and overshoot work as in xmove.
								if (sp.m_YmoveCount == 0)
								{
									sp.m_YmoveCount = Integer.parseInt(sp.m_Action[m][1]);
								}
								if (sp.m_YmoveCount != 0)
								{
									if (sp.m_YmoveCount > 0)
									{
										if (sp.GetSpriteCurAni() % 4 == 1)
										{
											if (sp.GetSpriteCurAni() != 5)
											{
												sp.SetAnimation(5);
											}
											sp.m_CurrentTurn = 6;
										} else if (sp.GetSpriteCurAni() % 4 == 3)
										{
											if (sp.GetSpriteCurAni() != 7)
											{
												sp.SetAnimation(7);
											}
											sp.m_CurrentTurn = 6;
										}
										sp.SpriteMove(0, sp.m_CurrentSpeed);
										sp.m_YmoveCount -= sp.m_CurrentSpeed;
										if (sp.m_YmoveCount <= 0)
										{
											sp.m_YmoveCount = 0;
											sp.m_ActionPoint++;
										}
										break;
									} else
									{
										if (sp.GetSpriteCurAni() % 4 == 1)
										{
											if (sp.GetSpriteCurAni() != 5)
											{
												sp.SetAnimation(5);
											}
											sp.m_CurrentTurn = 4;
										} else if (sp.GetSpriteCurAni() % 4 == 3)
										{
											if (sp.GetSpriteCurAni() != 7)
											{
												sp.SetAnimation(7);
											}
											sp.m_CurrentTurn = 4;
										}
										sp.SpriteMove(0, -sp.m_CurrentSpeed);
										sp.m_YmoveCount += sp.m_CurrentSpeed;
										if (sp.m_YmoveCount >= 0)
										{
											sp.m_YmoveCount = 0;
											sp.m_ActionPoint++;
										}
									}
								}
								break;
							} else if (sp.m_Action[m][0].equals("ymoveto")== true)
							{
								if (sp.m_YmoveCount == 0)
								{
									// ymoveto is an absolute Y target, turned into a relative
									// count the same way xmoveto does.
									sp.m_YmoveCount = Integer.parseInt(sp.m_Action[m][1]) - sp.GetSpriteY();
									if (sp.m_YmoveCount == 0)
									{
										sp.m_ActionPoint++;
									}
								}
								if (sp.m_YmoveCount != 0)
								{
									if (sp.m_YmoveCount > 0)
									{
										if (sp.GetSpriteCurAni() % 4 == 1)
										{
											if (sp.GetSpriteCurAni() != 5)
											{
												sp.SetAnimation(5);
											}
											sp.m_CurrentTurn = 6;
										} else if (sp.GetSpriteCurAni() % 4 == 3)
										{
											if (sp.GetSpriteCurAni() != 7)
											{
												sp.SetAnimation(7);
											}
											sp.m_CurrentTurn = 6;
										}
										sp.SpriteMove(0, sp.m_CurrentSpeed);
										sp.m_YmoveCount -= sp.m_CurrentSpeed;
										if (sp.m_YmoveCount <= 0)
										{
											sp.m_YmoveCount = 0;
											sp.m_ActionPoint++;
										}
										break;
									} else
									{
										if (sp.GetSpriteCurAni() % 4 == 1)
										{
											if (sp.GetSpriteCurAni() != 5)
											{
												sp.SetAnimation(5);
											}
											sp.m_CurrentTurn = 4;
										} else if (sp.GetSpriteCurAni() % 4 == 3)
										{
											if (sp.GetSpriteCurAni() != 7)
											{
												sp.SetAnimation(7);
											}
											sp.m_CurrentTurn = 4;
										}
										sp.SpriteMove(0, -sp.m_CurrentSpeed);
										sp.m_YmoveCount += sp.m_CurrentSpeed;
										if (sp.m_YmoveCount >= 0)
										{
											sp.m_YmoveCount = 0;
											sp.m_ActionPoint++;
										}
									}
								}
								break;
							} else if (sp.m_Action[m][0].equals("backward") == true)
							{
								// backward steps against the facing without turning: with an
								// animation that is 1 mod 4, it keeps animation 5 and turn 5 but
								// steps left, and with 3 mod 4 it steps right. The count falls by
								// the speed each frame even when neither case applies.
								if (sp.m_XmoveCount == 0)
								{
									sp.m_XmoveCount = Integer.parseInt(sp.m_Action[m][1]);
								}
								if (sp.GetSpriteCurAni() % 4 == 1)
								{
									if (sp.GetSpriteCurAni() != 5)
									{
										sp.SetAnimation(5);
									}
									sp.m_CurrentTurn = 5;
									sp.SpriteMove(-sp.m_CurrentSpeed, 0);
								} else if (sp.GetSpriteCurAni() % 4 == 3)
								{
									if (sp.GetSpriteCurAni() != 7)
									{
										sp.SetAnimation(7);
									}
									sp.m_CurrentTurn = 7;
									sp.SpriteMove(sp.m_CurrentSpeed, 0);
								}
								sp.m_XmoveCount -= sp.m_CurrentSpeed;
								if (sp.m_XmoveCount <= 0)
								{
									sp.m_XmoveCount = 0;
									sp.m_ActionPoint++;
								}
								break;
							}

							// setani
							else if (sp.m_Action[m][0].equals("setani") == true)
							{
								// setani sets any animation number from the argument and advances
								// in the same frame.
								sp.SetAnimation(Integer.parseInt(sp.m_Action[m][1]));
								sp.m_ActionPoint++;
								break;
							}
							// wait
							else if (sp.m_Action[m][0].equals("wait") == true)
							{
								// wait first drops walk animations back to standing ones (5 to 1,
								// 7 to 3). It then stores the argument as a frame count, which the
								// delay check at the top of this case consumes.
								switch (sp.GetSpriteCurAni())
								{
								case 4:
									if (sp.GetSpriteCurAni() == 7)
									{
										sp.SetAnimation(3);
									} else
									{
										sp.SetAnimation(1);
									}
									break;
								case 5:
									sp.SetAnimation(1);
									break;
								case 6:
									if (sp.GetSpriteCurAni() == 7)
									{
										sp.SetAnimation(3);
									} else
									{
										sp.SetAnimation(1);
									}
									break;
								case 7:
									sp.SetAnimation(3);
									break;
								}
								sp.m_ActionDelay = Integer.parseInt(sp.m_Action[m][1]);
								sp.m_ActionPoint++;
								break;

							}
							// end
							else if (sp.m_Action[m][0].equals("over") == true)
							{
								// over maps walk animations 4 to 7 to standing animations 0 to 3,
								// releases one hang-on count and advances. A row whose command
								// matches none of the names reaches the break below without
								// advancing, so the list stays on that row.
								switch (sp.GetSpriteCurAni())
								{
								case 4:
									sp.SetAnimation(0);
									break;
								case 5:
									sp.SetAnimation(1);
									break;
								case 6:
									sp.SetAnimation(2);
									break;
								case 7:
									sp.SetAnimation(3);
									break;
								}
								m_global.m_ScriptManager.LessCommandHangOnCount();
								sp.m_ActionPoint++;
							}
							break;
						}
					}
					break;
				}
				// Camera follow for the locked sprite. The direction comes from m_CurrentTurn when
				// the sprite's m_Index is 0 and from its current animation otherwise, so only
				// values 4 to 7 lead to scrolling. The view scrolls by the sprite's speed once the
				// sprite reaches the screen centre in that direction.
				if (sp.equals(m_LockSprite))
				{
					int CurrentTurn = 0;
					if (m_LockSprite.m_Index == 0)
					{
						CurrentTurn = m_LockSprite.m_CurrentTurn;

					} else
					{
						CurrentTurn = m_LockSprite.GetSpriteCurAni();
					}
					if (CurrentTurn == 6 || CurrentTurn == 4 || CurrentTurn == 7
							|| CurrentTurn == 5)
					{
						switch (CurrentTurn)
						{
						case 4:
							// The sprite's map Y is compared with the view's centre line. Example:
							// a screen height of 320 and view Y 100 put the centre at 260, so
							// scrolling up starts once Y is 260 or less. When ScrollMap returns
							// false, the view is at the map edge and the sprite itself is held
							// inside the map instead.
							if (m_LockSprite.GetSpriteY() <= (Define.SCREEN_HEIGHT / 2 + m_global.m_MapManager.GetViewY()))
							{
								// 地图无法继续滚动时 限制精灵不超出地图边界
								if (m_global.m_MapManager.ScrollMap(0, -m_LockSprite.m_CurrentSpeed) == false)
								{
									if (m_LockSprite.GetSpriteY() < 0)
									{
										m_LockSprite.SetSpriteXY(m_LockSprite.GetSpriteX(), 0);
									}
								}
							}
							break;
						case 6:
							if (m_LockSprite.GetSpriteY() >= (Define.SCREEN_HEIGHT / 2 + m_global.m_MapManager.GetViewY()))
							{
								// 地图无法继续滚动时 限制精灵不超出地图边界
								if (m_global.m_MapManager.ScrollMap(0, m_LockSprite.m_CurrentSpeed) == false)
								{
									// At the bottom and right edges, the sprite is clamped to the
									// full map size, whereas wandering clamps one TILE_SIZE short
									// of it.
									if (m_LockSprite.GetSpriteY() > m_global.m_MapManager.GetMapHeight())
									{
										m_LockSprite
												.SetSpriteXY(m_LockSprite.GetSpriteX(), m_global.m_MapManager.GetMapHeight());
									}
								}
							}
							break;
						case 7:
							if (m_LockSprite.GetSpriteX() <= (Define.SCREEN_WIDTH / 2 + m_global.m_MapManager.GetViewX()))
							{
								// 地图无法继续滚动时 限制精灵不超出地图边界
								if (m_global.m_MapManager.ScrollMap(-m_LockSprite.m_CurrentSpeed, 0) == false)
								{
									if (m_LockSprite.GetSpriteX() < 0)
									{
										m_LockSprite.SetSpriteXY(0, m_LockSprite.GetSpriteY());
									}
								}
							}
							break;
						case 5:
							if (m_LockSprite.GetSpriteX() >= (Define.SCREEN_WIDTH / 2 + m_global.m_MapManager.GetViewX()))
							{
								// 地图无法继续滚动时 限制精灵不超出地图边界
								if (m_global.m_MapManager.ScrollMap(m_LockSprite.m_CurrentSpeed, 0) == false)
								{
									if (m_LockSprite.GetSpriteX() > m_global.m_MapManager.GetMapWidth())
									{
										m_LockSprite
												.SetSpriteXY(m_global.m_MapManager.GetMapWidth(), m_LockSprite.GetSpriteY());

									}
								}
							}
							break;
						}
					}
				}
			}
		}
	}
}
