/*
 * Flies a projectile animation in a straight line toward a target sprite and reports when its
 * current frame overlaps that target. The step is fixed on the first update without a hit, aimed
 * at where the target stood then, and reused afterwards. Release nulls the animation, so it must
 * come after the last draw or update.
 */
package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.galvafen.Extend.Define;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.MapManager;
import com.galvafen.arpgengine.MathFPManager;
import com.galvafen.arpgengine.ToolsManager;

public class Bullet {

	/**
	 * Stays false until a step has been computed; an exception inside that computation leaves it
	 * false, so the next update tries again.
	 */
	private boolean bulletInit = false;

	private int m_x = 0;
	private int m_y = 0;
	
	private int m_dismiss = 0;
	
	private Sprite m_target;
	private AniManager m_BulletAni;
	private MapManager m_Map;
	
	private int m_DrawX;
	private int m_DrawY;
	private int m_Speed;
	private int m_Damage;

	public Bullet(Sprite target, MapManager map, int drawx, int drawy, int inSpeed, int damage) {
		this.m_Map = map;
		this.m_BulletAni = new AniManager("/system/10/10.sp2", "/system/10/10");
		this.m_target = target;
		this.m_DrawX = drawx;
		this.m_DrawY = drawy;
		this.m_Speed = inSpeed;
		this.m_Damage = damage;
				
		this.m_BulletAni.SetPostion(m_DrawX, m_DrawY);
	}

	public int BulletDmg() {
		return m_Damage;
	}

	public boolean DisMiss(){
		// The post-increment compares the old count, so this first returns true on the call after
		// the counter has passed Define.FPS * 2.
		if(m_dismiss++ > Define.FPS * 2){
			return true;
		} else {
			return false;
		}
	}
	
	public void DrawBullet(Graphics g) {
		m_BulletAni.DrawAnimation(g, m_Map.GetViewX(), m_Map.GetViewY());
	}

	public Sprite GetTarget() {
		return m_target;
	}

	public void Release() {
		m_BulletAni.Release();
		m_BulletAni = null;
	}

	public boolean UpDate() {
		int tRX = m_BulletAni.getFrameX(m_BulletAni.getSequenceFrame())
				+ m_BulletAni.GetX();
		int tRY = m_BulletAni.getFrameY(m_BulletAni.getSequenceFrame())
				+ m_BulletAni.GetY();
		short tRW = m_BulletAni.getFrameWidth(m_BulletAni.getSequenceFrame());
		short tRH = m_BulletAni.getFrameHeight(m_BulletAni.getSequenceFrame());

		// Slot 3 of the collide data is read as the x, y, width and height of the target's box.
		int[] ary = m_target.GetSpriteCollideData(3);
		if (ToolsManager.InsertRect(tRX, tRY, tRW, tRH, ary[0], ary[1], ary[2],
				ary[3])) {
			// 碰撞
			return true;
		} else {
			// 没碰撞
			m_BulletAni.Update();
			if (bulletInit) {
				m_BulletAni.Move(m_x, m_y);
				m_DrawX = m_x + m_DrawX;
				m_DrawY = m_y + m_DrawY;
			} else {
				try {
					int ax, ay, bx, by;
					int t, xj, yj;
					int m;
					int km;

					ax = m_DrawX;
					ay = m_DrawY;
					bx = m_target.GetSpriteX();
					by = m_target.GetSpriteY();

					// Example: launch (0,0), target (30,40) and speed 10 give km 50, m 5 and a
					// step of (6,8); the sign flips below turn the step around when the target has
					// a smaller x or y.
					xj = Math.abs(ax - bx);
					yj = Math.abs(ay - by);

					km = MathFPManager.toInt((MathFPManager.sqrt(MathFPManager.toFP(xj * xj + yj * yj))));

					// A distance below m_Speed still takes one whole step, straight onto the
					// target's anchor.
					m = Math.max(1, km / m_Speed);

					m_x = xj / m;
					m_y = yj / m;

					if (ax > bx)
						m_x = -m_x;

					if (ay > by)
						m_y = -m_y;
					m_BulletAni.Move(m_x, m_y);
					m_DrawX = m_x + m_DrawX;
					m_DrawY = m_y + m_DrawY;
					bulletInit = true;
				} catch (Exception err) {

				}
			}
		}
		return false;
	}

}
