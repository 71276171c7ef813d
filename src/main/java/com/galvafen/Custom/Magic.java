/*
 * Plays one skill animation cast by a sprite and turns overlaps between its hit boxes and another
 * sprite into damage. The constructor loads and positions the animation and sets the caster's
 * m_ShellCD to its frame count. The caller then drives Update each frame, calls MagicEstimate
 * against candidate targets and reads GetDamage after a hit, and polls Release until the animation
 * has finished.
 */
package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.galvafen.Extend.Define;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.MapManager;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.ToolsManager;

public class Magic {

	/**
	 * The caster; MagicEstimate's parameter is the sprite being hit, so the two must not be mixed
	 * up.
	 */
	private Sprite m_ActSprite;

	private ResManager.MagicData m_MagicData = null;
	private AniManager m_ani = null;
	private MapManager m_Map;
	
	private int m_DrawX;
	private int m_DrawY;
	/** 是群攻还是单攻 */
	private int m_TargetType = 0;

	private int m_Damage = 0;
	/**
	 * Animation and frame at the last hit, -1 until one occurs.
	 */
	int m_PrevActAnimate;
	int m_PrevActFrames;

	/** 资源管理组件 从中取数据 */
	private ResManager m_res = new ResManager();

	public Magic(int type, int aniIdx, int x, int y, Sprite actSprite,
			ResManager.MagicData magicdata, MapManager map) {
		this.m_TargetType = type;
		this.m_MagicData = magicdata;
		this.m_Map = map;
		this.m_ActSprite = actSprite;

		m_PrevActAnimate = -1;
		m_PrevActFrames = -1;

		m_ani = new AniManager("/animation/" + m_MagicData.m_magicanimate
				+ ".sp3", "/animation/" + SysManager.GetMappingSp2ToPng(""+m_MagicData.m_magicanimate));

		m_ani.SetPostion(x, y);
		m_ani.SetWhitchAniPlayTimes(aniIdx, 1, aniIdx);
		this.m_ActSprite.m_ShellCD = m_ani.getAniFrameCount(aniIdx);
	}

	public int GetDamage() {
		return m_Damage;
	}

	public int GetKongfuAniIndex(int inFacePos) {
		int index = 0;
		switch (inFacePos) {
		// Face codes 0 to 3 are up, right, down and left; any other value falls back to up.
		case 0:
			index = m_MagicData.m_UseActorAniUp;
			break;
		case 1:
			index = m_MagicData.m_UseActorAniRight;
			break;
		case 2:
			index = m_MagicData.m_UseActorAniDown;
			break;
		case 3:
			index = m_MagicData.m_UseActorAniLeft;
			break;
		default:
			index = m_MagicData.m_UseActorAniUp;
			break;
		}
		return index;
	}

	public AniManager GetMagicAni() {
		return m_ani;
	}

	public ResManager.MagicData GetMagicData() {
		return m_MagicData;
	}

	public int GetTargetType() {
		return m_TargetType;
	}

	public boolean MagicEstimate(Sprite actSprite) {

		// 遍历所有的碰撞区域 找到类型为4的碰撞区 与之对检
		for (int i = 0; i < m_ani.getCollidesCount(m_ani.getSequenceFrame()); ++i) {
			// Only type-4 boxes of the current frame deal hits, tested against the target's type-3
			// box; the first overlap ends the scan with true.
			if (m_ani.getCollidesType(m_ani.getSequenceFrame(), i) == 4) {

				// 魔法碰撞区坐标
				int tRX = m_ani.getCollidesX(m_ani.getSequenceFrame(), i)
						+ m_ani.GetX();
				int tRY = m_ani.getCollidesY(m_ani.getSequenceFrame(), i)
						+ m_ani.GetY();
				int tRW = m_ani.getCollidesWidth(m_ani.getSequenceFrame(), i);
				int tRH = m_ani.getCollidesHeight(m_ani.getSequenceFrame(), i);

				// 精灵存入碰撞边框
				int[] array = actSprite.GetSpriteCollideData(3);

				// 矩形碰撞检测
				if (ToolsManager.InsertRect(array[0], array[1], array[2],
						array[3], tRX, tRY, tRW, tRH)) {

					m_PrevActAnimate = m_ani.getCurrentAni();
					m_PrevActFrames = m_ani.getCurrentFrame();

					boolean del_cache = false;
					boolean ctrop = false;
					// Hit reactions apply only to control types 0 to 2 whose property 10 first
					// entry is non-zero.
					if (actSprite.m_ControlType == 0
							|| actSprite.m_ControlType == 1
							|| actSprite.m_ControlType == 2) {
						del_cache = true;
					}

					for (int b = 0; b < actSprite.m_AttackCombo.length; ++b) {

						// 持刀斩向右方 或 左方
						if (actSprite.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[b]
								&& del_cache
								&& actSprite.m_PropertyData[10][0] != 0) {
							actSprite.SetSpriteAniPlayTimes(13, 1, 1);
							ctrop = true;
							break;
						} else if (actSprite.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[b]
								&& del_cache
								&& actSprite.m_PropertyData[10][0] != 0) {
							actSprite.SetSpriteAniPlayTimes(15, 1, 3);
							ctrop = true;
							break;
						}

					}

					// 持刀斩向右侧 或 左侧
					if (ctrop) {
						// The second pass picks the same two reaction animations from the current
						// animation modulo 4: remainder 1 gives 13, remainder 3 gives 15.
						if (actSprite.GetSpriteCurAni() % 4 == 1
								&& del_cache
								&& actSprite.m_PropertyData[10][0] != 0) {
							actSprite.SetSpriteAniPlayTimes(13, 1, 1);
						} else if (actSprite.GetSpriteCurAni() % 4 == 3
								&& del_cache
								&& actSprite.m_PropertyData[10][0] != 0) {
							actSprite.SetSpriteAniPlayTimes(15, 1, 3);
						}
					}

					if (del_cache && actSprite.m_PropertyData[10][0] != 0) {
						for (int b = 0; b < actSprite.m_AttackCombo.length; ++b) {
							actSprite.m_AttackCombo[b] = 0;
						}
						actSprite.isHurt = true;
					}

					// Attribute 1 on the caster's slot-4 item and attribute 2 on the target's
					// become percentage bonuses; if several entries match, the last one wins.
					int eat = 0;
					int bet = 0;

					// 计算伤害值
					if (m_ActSprite.m_EquipItem[4] != -1) {
						String[][] attr = (String[][]) m_res
								.GetAchievementData(
										m_ActSprite.m_EquipItem[4], 6);
						for (int a = 0; a < attr.length; ++a) {
							switch (Integer.parseInt(attr[a][0])) {
							case 1:
								eat = Integer.parseInt(attr[a][1]);
								break;
							}
						}
					}

					// 计算伤害值
					if (actSprite.m_EquipItem[4] != -1) {
						String[][] attr = (String[][]) m_res
								.GetAchievementData(actSprite.m_EquipItem[4], 6);
						for (int a = 0; a < attr.length; ++a) {
							switch (Integer.parseInt(attr[a][0])) {
							case 2:
								bet = Integer.parseInt(attr[a][1]);
								break;
							}
						}
					}

					// 查公式 计算 攻击值
					actSprite.m_FormulaValue[6] = m_MagicData.m_magicdamage;
					// Formula inputs are written into the target's array: slots 1 and 2 come from
					// the caster, 3 and 4 from the target. Example: caster property 2 of 200 with
					// eat 25 gives 200 * 125 / 100 = 250.
					actSprite.m_FormulaValue[5] = m_MagicData.m_magicbet;
					actSprite.m_FormulaValue[1] = m_ActSprite.GetPropertyValue(2, false)
							* (eat + 100) / 100;
					actSprite.m_FormulaValue[2] = m_ActSprite.GetPropertyValue(3, false);
					actSprite.m_FormulaValue[3] = actSprite.GetPropertyValue(2, false);
					actSprite.m_FormulaValue[4] = actSprite.GetPropertyValue(3, false)
							* (bet + 100) / 100;

					m_Damage = ToolsManager.GetFormulaResult(m_res
							.GetFormula(m_MagicData.m_magicformula),
							actSprite.m_FormulaValue);

					// 保证伤害
					if (m_Damage <= 0) {
						m_Damage = 1;
					}

					// 高位标识暴击
					if (m_ActSprite.GetPropertyValue(6, false) > ToolsManager.Rand(
							0, 99)) {
						// A crit happens when caster property 6 beats a random roll between 0 and
						// 99. The doubled damage then carries bit 28 as a flag, so 30 becomes 60 |
						// 1 << 28 and must be masked before it is used as a number.
						m_Damage *= 2;
						m_Damage |= 1 << 28;
					}

					return true;
				}
			}
		}
		return false;
	}

	public void Paint(Graphics g) {
		m_ani.DrawAnimation(g, m_Map.GetViewX(), m_Map.GetViewY());
	}

	public boolean Release() {
		// Frees nothing until the animation reports it has finished; false tells the caller to try
		// again on a later frame.
		if (m_ani.GetAniPlayComplated()) {
			m_ani.Release();
			m_MagicData = null;
			m_ani = null;
			m_Map = null;
			m_res = null;

			return true;
		} else {
			return false;
		}
	}

	public void Update(SysManager screen) {
		m_ani.UpdateSetAniPlayTimes();
		m_ani.Update();

		short frame = m_ani.getSequenceFrame();
		for (int i = 0; i < m_ani.getRefrenceCount(frame); ++i) {

			// Reference point type 1 in the current frame starts the screen shaking and type 9
			// stops it.
			if (m_ani.getFrameRefrencePointType(frame, i) == 1) {
				screen.SetVibraScreen(true, 0xFFFFFFFF);
			} else if (m_ani.getFrameRefrencePointType(frame, i) == 9) {
				screen.SetVibraScreen(false, 0xFFFFFFFF);
			}
		}

	}

	/**
	 * 验证是否是同一精灵释放的魔法
	 */
	public boolean isItsMagic(int index) {
		if (m_ActSprite.m_Index == index) {
			return true;
		}
		return false;
	}

}
