package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.Extend.Script;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.ScriptManager;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.ToolsManager;
import java.util.Vector;

public class UI_Scene implements Framework
{

	public  static Vector m_SprVec = null;      //精灵对象集合

	/**
	 * Mixes Sprite entries and Integer indices of map front animations; every reader must test the
	 * type before casting.
	 */
	public Vector m_Sort = new Vector();

	public short[] m_IngoreMonster = null;

	public AniManager m_AniDizziness = null;

	String[] sendnum = {"2","4","5"};

	int sendindex;

	public void DrawSprite(Graphics g, int _layer)
	{
		// 清空绘图参数
		m_Sort.removeAllElements();

		for (int i = 0; i < m_SprVec.size(); i++)
		{
			Sprite spr = (Sprite) m_SprVec.elementAt(i);

			// Sprites whose m_Index is in this list are skipped on every layer.
			if (m_IngoreMonster != null)
			{
				boolean isIn = false;
				for (int n = 0; n < m_IngoreMonster.length; n++)
				{
					if (m_IngoreMonster[n] == spr.m_Index)
					{
						isIn = true;
						break;
					}
				}

				if (isIn)
				{
					continue;
				}
			}

			if (spr.isVisiable && spr.isAllVisiable && spr.m_AtLayer == _layer)
			{
				// Skips sprites that are dead without a death animation; living sprites and those
				// playing a death animation still draw.
				if ( !(!spr.isDeadAni && spr.isDead))
				{
					// Culls against the screen rectangle in view coordinates, so off-screen
					// objects are neither sorted nor drawn.
					if (ToolsManager.InsertRect(
							spr.GetSpriteLeftPos() - g_Global.m_MapManager.GetViewX(),
							spr.GetSpriteTopPos(false) - g_Global.m_MapManager.GetViewY(),
							spr.GetSpriteWidth(),
							spr.GetSpriteHeight(false),
							0,
							0,
							Define.SCREEN_WIDTH,
							Define.SCREEN_HEIGHT))
					{
						// Layer 5 draws at once in list order and skips depth sorting; other
						// layers are queued in m_Sort.
						if (_layer == 5)
						{
							spr.DrawSprite(g, g_Global.m_MapManager
										   .GetViewX(),
										   g_Global.m_MapManager
										   .GetViewY());
						}
						else
						{
							m_Sort.addElement(spr);
						}
					}
				}
			}
		}

		// Front map animations join the depth sort only on layer 0.
		if (_layer == 0)
		{
			for (int i = 0; i < g_Global.m_MapManager.GetAniFrontVec().size(); i++)
			{
				if (ToolsManager.InsertRect(
						g_Global.m_MapManager
						.GetAniFrontX(i) -
						g_Global.m_MapManager
						.GetViewX(),
						g_Global.m_MapManager
						.GetAniFrontY(i) -
						g_Global.m_MapManager
						.GetViewY(),
						g_Global.m_MapManager.
						GetAniFrontWidth(i),
						g_Global.m_MapManager.
						GetAniFrontHeight(i),
						0,
						0,
						Define.SCREEN_WIDTH,
						Define.SCREEN_HEIGHT))
				{
					m_Sort.addElement(new Integer(i));
				}
			}
		}

		// Nothing visible on this layer, so no order array is built.
		if (m_Sort.size() == 0)
		{
			return;
		}
		//设置设置屏幕人物绘制参数
		int[] m_Order = new int[m_Sort.size()];

		//添加对象坐标顺序
		for (int i = 0; i < m_Order.length; i++)
		{
			m_Order[i] = i;
		}

		//把所有人物按照坐标的规则进行排序，并记录排序顺序
		for (int j = 0; j < m_Sort.size(); j++)
		{
			// Bubble sort over m_Order by bottom edge (top plus height), so lower objects draw
			// later and appear in front. The swap needs a strictly greater bottom, so ties keep
			// insertion order: sprites, then front animations.
			for (int i = 0; i < m_Sort.size() - j - 1; i++)
			{
				Sprite spr_0 = null;
				Sprite spr_1 = null;
				int m_TempYA = -1;
				int m_TempYB = -1;

				if (m_Sort.elementAt(m_Order[i]) instanceof Sprite)
				{
					spr_0 = (Sprite) m_Sort.elementAt(m_Order[i]);
				}
				else
				{
					m_TempYA = ( ( (Integer) m_Sort.elementAt(m_Order[i]))).intValue();
				}

				if (m_Sort.elementAt(m_Order[i + 1]) instanceof Sprite)
				{
					spr_1 = (Sprite) m_Sort.elementAt(m_Order[i + 1]);
				}
				else
				{
					m_TempYB = ( ( (Integer) m_Sort.elementAt(m_Order[i + 1]))).intValue();
				}

				if (spr_0 != null && spr_1 != null)
				{
					if (spr_0.GetSpriteTopPos(false) + spr_0.GetSpriteHeight(false) >
						spr_1.GetSpriteTopPos(false) + spr_1.GetSpriteHeight(false))
					{
						int m_Tmep = m_Order[i];
						m_Order[i] = m_Order[i + 1];
						m_Order[i + 1] = m_Tmep;
					}
				}
				else if (spr_0 == null && spr_1 == null)
				{
					if (g_Global.m_MapManager.GetAniFrontY(m_TempYA) +
						g_Global.
						m_MapManager.
						GetAniFrontHeight(m_TempYA) >
						g_Global.m_MapManager.GetAniFrontY(m_TempYB) +
						g_Global.
						m_MapManager.
						GetAniFrontHeight(
								m_TempYB))
					{
						int m_Tmep = m_Order[i];
						m_Order[i] = m_Order[i + 1];
						m_Order[i + 1] = m_Tmep;
					}
				}
				else if (spr_0 != null && spr_1 == null)
				{
					if (spr_0.GetSpriteTopPos(false) +
						spr_0.
						GetSpriteHeight(false) >
						g_Global.m_MapManager.GetAniFrontY(m_TempYB) +
						g_Global.
						m_MapManager.GetAniFrontHeight(m_TempYB))
					{
						int m_Tmep = m_Order[i];
						m_Order[i] = m_Order[i + 1];
						m_Order[i + 1] = m_Tmep;
					}
				}
				else if (spr_0 == null && spr_1 != null)
				{
					if (g_Global.m_MapManager.GetAniFrontY(m_TempYA) +
						g_Global.
						m_MapManager.
						GetAniFrontHeight(m_TempYA) >
						spr_1.GetSpriteTopPos(false) + spr_1.GetSpriteHeight(false))
					{
						int m_Tmep = m_Order[i];
						m_Order[i] = m_Order[i + 1];
						m_Order[i + 1] = m_Tmep;
					}
				}
			}
		}

		for (int i = 0; i < m_Sort.size(); i++)
		{
			if (m_Sort.elementAt(m_Order[i]) instanceof Sprite)
			{
				//绘制人物
				Sprite spr = (Sprite) m_Sort.elementAt(m_Order[i]);
				spr.DrawSprite(g, g_Global.m_MapManager
							   .GetViewX(),
							   g_Global.m_MapManager
							   .GetViewY());

				//发现人物处于眩晕状态，绘制人物眩晕
				if (spr.isDizziness)
				{
					// The dizziness effect is anchored to a frame point of the last frame;
					// m_AniDizziness must be set before any dizzy sprite is drawn.
					int[] m_TempPty = spr.GetFramePointData(spr.
							GetFrameCountInAniFile() -
							1, 0);

					m_AniDizziness.SetPostion(m_TempPty[0], m_TempPty[1]);

					m_AniDizziness.DrawAnimation(g, g_Global.m_MapManager.GetViewX(),
												 g_Global.m_MapManager.GetViewY());
				}
			}
			else
			{
				g_Global.m_MapManager.DrawAniFrontMap(g,
						( ( (Integer) m_Sort.elementAt(m_Order[i]))).intValue());
			}
		}
	}

	/**
	 *如果人物死亡就改变人物状态
	 */
	public void IsDead(Sprite spr)
	{
		if (!spr.isDead && spr.GetPropertyValue(0, true) <= 0) //生命值小于等于0时，人物死亡
		{
			// With the flag off, properties 0 and 1 are reset from their non-current values, so
			// the sprite does not die.
			if (!Script.m_activesms)
			{
				spr.SetProperty(true,
								false,
								0,
								spr.GetPropertyValue(0, false)); //设置人物当前生命值
				spr.SetProperty(true,
								false,
								1,
								spr.GetPropertyValue(1, false));
			}
			else
			{
				spr.isDead = true;
				ScriptManager.m_result = 0;    //清除结束条件
				String[] cmd = new String[] {
						"$30", "6", "0"
				};
				boolean m_IsFleeBattle = g_Global.cmdSendMsg(cmd);

				if (m_IsFleeBattle)
				{
					SysManager.timestate = Script.isstarttime;
					Script.isstarttime = false;
					g_Global.m_SystemCurState = 7;
				}
			}
		}
	}

	public static boolean isSend;

	public static int m_result;

	public void IsSend(int i)
	{
		if (i == 2)
		{
			g_Global.m_ScriptManager.AddCommand(new String[][] {{"`1", "14"}}, false);
		}
		else
		{

			// sendnum has three entries and 2 takes the other branch, so only 0 and 1 are valid
			// here.
			sendindex = i;

			isSend = true;
			m_result = 0;
			ScriptManager.m_result = 0;

			String[] cmd = new String[] {
					"`30", sendnum[sendindex], "0"
			};
			g_Global.m_ScriptManager.AddCommand(new String[][] {cmd}, false);
		}
	}
}
