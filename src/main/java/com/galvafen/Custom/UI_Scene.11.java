package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.EffectMananger;
import com.galvafen.arpgengine.HelpManager;
import com.galvafen.arpgengine.InputManager;
import com.galvafen.arpgengine.MathFPManager;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.ToolsManager;
import java.util.Vector;

public class UI_Scene implements Framework
{

	// 当前逻辑状态：0 为正常操作，1 为暂停
	public int               m_CurrentLogicState   = 0;

	public static Vector     m_SprVec                  = null;

	public static int        dirctcode;
	public static int        m_Attkey_x;
	public static int        m_Attkey_y;
	public static int        m_Att_x;
	public static int        m_Att_y;
	public static int        m_Att_w;
	public static int        dirctid;
	public static boolean    isKeyact;
	public static boolean    setShowTouch;
	public Image             m_Clew       = null;
	public Image             m_Shunt      = null;
	public Image             m_Space      = null;
	public int               m_Clew_x     = 1;
	public int               m_Clew_y     = 70;
	public int               m_Shunt_x    = 420;
	public int               m_Shunt_y    = 100;
	public int               m_Space_x    = 212;
	public int               m_Space_y    = 266;
	public int               m_Way_x      = 4;
	public int               m_WayBack_w;
	public int               m_Way_y      = 165;


	public int               m_mAtt_w;         
	public int               m_mAtt_h;
	public int               m_mAtt_x1    = 8;
	public int               m_mAtt_y1    = 107;
	public int               m_mAtt_x2    = 0;
	public int               m_mAtt_y2    = 46;
	public int               m_mAtt_x3    = 44;
	public int               m_mAtt_y3    = 0;
	public int               m_mAtt_x4    = 106;
	public int               m_mAtt_y4    = 9;
	    // 帮助类
	public HelpManager       m_help       = null;
	/**
	 * Pulls a pickup toward sprite 0, which must exist in m_SprVec. Returns true only once the
	 * item sits exactly on the sprite; otherwise it moves about 6 pixels per call. Example: a gap
	 * of (100, 0) gives a distance of 100 and speeds 16, so the item moves 6 pixels left.
	 */
	public boolean UpdateGetItem(GetItem getitem)
	{
		Sprite spr = (Sprite)m_SprVec.elementAt(0);
		if(spr.GetSpriteX() == getitem.DrawX && spr.GetSpriteY() == getitem.DrawY)
		{
			return true;
		}
		int destx = getitem.DrawX;
		int desty = getitem.DrawY;
		int posx  = spr.GetSpriteX();
		int posy  = spr.GetSpriteY();
		int diffx = Math.abs(destx-posx);
		int diffy = Math.abs(desty-posy);
		// Distance divided by 6, so each axis step is about 6 * gap / distance. Below a distance
		// of 12 this is 1 or 0, and the clamp to 1 makes the item jump the whole remaining gap, so
		// it always lands exactly.
		int speeds= MathFPManager.toInt(MathFPManager.sqrt(MathFPManager.toFP(diffx*diffx+diffy*diffy)))/6;
		speeds = speeds == 0 ? 1 : speeds;
		diffx /= speeds;
		diffy /= speeds;
		// The gaps are absolute values, so the sign is flipped to move the item toward the sprite
		// rather than away from it.
		if(destx > posx)
			diffx = -diffx;
		if(desty > posy)
			diffy = -diffy;
		getitem.DrawX += diffx;
		getitem.DrawY += diffy;
		return false;
	}
//========================= 触屏事件

	@Override
	public void pointerDragged(int x, int y)
	{
    	if (m_CurrentLogicState == 0)
		{
    		// Only the touch that claimed the direction pad in pointerPressed can steer by
    		// dragging, so a second finger on another button cannot change direction.
    		if(SysManager.mtidmove == dirctid){
	    		if(ToolsManager.isPointer(x,y,24,162,127,46))
				{
					// The key is re-sent only when the finger crosses into another pad region, not
					// on every drag event. Dragging outside all four regions keeps the last
					// direction.
					if(dirctcode!=InputManager.K_UP)
					{
						dirctcode=InputManager.K_UP;
						InputManager.setKey(InputManager.K_UP);
					}
				 		
				}
				else if(ToolsManager.isPointer(x,y,23,250,80,70))
				{
					if(dirctcode!=InputManager.K_DOWN)
					{
						dirctcode=InputManager.K_DOWN;
						InputManager.setKey(InputManager.K_DOWN);
					}
				}
				else if(ToolsManager.isPointer(x,y,2,208,85,62))
				{
					if(dirctcode!= InputManager.K_LEFT)
					{
						dirctcode=InputManager.K_LEFT;
						InputManager.setKey(InputManager.K_LEFT);
					}
				}
				else if(ToolsManager.isPointer(x, y,91,208, 85, 62))
				{
					if(dirctcode!=InputManager.K_RIGHT)
					{
						dirctcode=InputManager.K_RIGHT;
						InputManager.setKey(InputManager.K_RIGHT);
					}
				}
    		}
		}
    	
	}


	@Override
	public void pointerPressed(int x, int y)
	{
		//加载场景时候不能操作
		if (g_Global.m_LoadThreadOn)
		{
			return;
		}
		if(!EffectMananger.DrawJalousieComplate)
			return;
		Sprite spr = (Sprite)m_SprVec.elementAt(0);
		if(!g_Global.m_TextManager.isEmpty())
		{
			g_Global.m_TextManager.pointerPressed(x, y);
			return;
		}
		// With control types 5 and 7, the sprite's input goes to the else branch further down, not
		// this one.
		if(spr.m_ControlType != 5 && spr.m_ControlType != 7)
		{
			// While help is shown, it takes the touch and no game button is hit-tested.
			if (m_help != null)
			{
				m_help.pointerPressed(x, y);
				g_Global.m_InputManager.doPointerPressed(x, y);
				return;
			}
			if (!setShowTouch)
			{
				return;
			}
			switch (m_CurrentLogicState)
			{
				case 0:
					// Any previous key is cleared first, so one press yields at most the key of
					// the first matching region. m_Space, m_Clew and m_Shunt must already be
					// loaded here, because their sizes are read.
					g_Global.m_InputManager.clearKey();
					g_Global.m_InputManager.unPointer();
					// 软键点击区域
					if (ToolsManager.isPointer(x, y, 0, 0, SysManager.img_select_w * 3 / 2, SysManager.img_select_h * 3 / 2))// 左
					{
						InputManager.setKey(InputManager.K_LSOFT);
					}
					else if (ToolsManager.isPointer(x, y, Define.SCREEN_WIDTH - SysManager.img_select_w * 3 / 2, 0, SysManager.img_select_w * 3 / 2, SysManager.img_select_h * 3 / 2))// 右
					{
						InputManager.setKey(InputManager.K_RSOFT);
					}
					else if (ToolsManager.isPointer(x, y, m_Space_x, m_Space_y, m_Space.getWidth(), m_Space.getHeight())) // 进入爆气
					{
						InputManager.setKey(InputManager.K_POUND);
					}
					else if (ToolsManager.isPointer(x, y, m_Clew_x, m_Clew_y, m_Clew.getWidth(), m_Clew.getHeight()))
					{
						InputManager.setKey(InputManager.K_STAR);
					}
					else if (ToolsManager.isPointer(x, y, m_Shunt_x, m_Shunt_y, m_Shunt.getWidth(), m_Shunt.getHeight()))
					{
						InputManager.setKey(InputManager.K_0);
					}
					else if (ToolsManager.isPointer(x, y, m_Attkey_x + m_Att_x, m_Attkey_y + m_Att_y, m_Att_w, m_Att_w))
					{
						InputManager.setKey(InputManager.K_FIRE);
					}
					// 四个小技能键
					else if (ToolsManager.isPointer(x, y, m_Attkey_x + m_mAtt_x1, m_Attkey_y + m_mAtt_y1, m_mAtt_w, m_mAtt_h))
					{
						InputManager.setKey(InputManager.K_1);
					}
					else if (ToolsManager.isPointer(x, y, m_Attkey_x + m_mAtt_x2, m_Attkey_y + m_mAtt_y2, m_mAtt_w, m_mAtt_h))
					{
						InputManager.setKey(InputManager.K_3);
					}
					else if (ToolsManager.isPointer(x, y, m_Attkey_x + m_mAtt_x3, m_Attkey_y + m_mAtt_y3, m_mAtt_w, m_mAtt_h))
					{
						InputManager.setKey(InputManager.K_7);
					}
					else if (ToolsManager.isPointer(x, y, m_Attkey_x + m_mAtt_x4, m_Attkey_y + m_mAtt_y4, m_mAtt_w, m_mAtt_h))
					{
						InputManager.setKey(InputManager.K_9);
					}
					else if (ToolsManager.isPointer(x, y, m_Attkey_x + m_Att_x, m_Attkey_y + m_Att_y, m_Att_w, m_Att_w))
					{
						InputManager.setKey(InputManager.K_FIRE);
					}
					// 虚拟方向键，记录按下的触点
					else if (dirctid == -1)
					{
						if (ToolsManager.isPointer(x, y, 24, 162, 127, 46))
						{
							dirctid = SysManager.mtiddown;
							dirctcode = InputManager.K_UP;
							InputManager.setKey(InputManager.K_UP);
						}
						else if (ToolsManager.isPointer(x, y, 23, 250, 80, 70))
						{
							dirctid = SysManager.mtiddown;
							dirctcode = InputManager.K_DOWN;
							InputManager.setKey(InputManager.K_DOWN);
						}
						else if (ToolsManager.isPointer(x, y, 2, 208, 85, 62))
						{
							dirctid = SysManager.mtiddown;
							dirctcode = InputManager.K_LEFT;
							InputManager.setKey(InputManager.K_LEFT);
						}
						else if (ToolsManager.isPointer(x, y, 91, 208, 85, 62))
						{
							dirctid = SysManager.mtiddown;
							dirctcode = InputManager.K_RIGHT;
							InputManager.setKey(InputManager.K_RIGHT);
						}
					}
					break;
				case 1:
					// In state 1 the soft-key regions are twice the image size instead of 1.5
					// times. Direction keys are set directly, with no touch ownership.
					if (ToolsManager.isPointer(x, y, 0, 0, SysManager.img_select_w * 2, SysManager.img_select_h * 2))
					{
						InputManager.setKey(InputManager.K_LSOFT);
					}
					else if (ToolsManager.isPointer(x, y, Define.SCREEN_WIDTH - SysManager.img_select_w * 2, 0, SysManager.img_select_w * 2, SysManager.img_select_h * 2))
					{
						InputManager.setKey(InputManager.K_RSOFT);
					}
					else if (ToolsManager.isPointer(x, y, 24, 162, 127, 46))
					{
						InputManager.setKey(InputManager.K_UP);
					}
					else if (ToolsManager.isPointer(x, y, 23, 250, 80, 70))
					{
						InputManager.setKey(InputManager.K_DOWN);
					}
					else if (ToolsManager.isPointer(x, y, 2, 208, 85, 62))
					{
						InputManager.setKey(InputManager.K_LEFT);
					}
					else if (ToolsManager.isPointer(x, y, 91, 208, 85, 62))
					{
						InputManager.setKey(InputManager.K_RIGHT);
					}
					else if (ToolsManager.isPointer(x, y, m_Attkey_x + m_Att_x, m_Attkey_y + m_Att_y, m_Att_w, m_Att_w))
					{
						InputManager.setKey(InputManager.K_FIRE);
					}
					break;
				default:
					break;
			}
			// When isKeyact is set, a second hit test runs with its own direction regions inside
			// the m_Way box, whose rectangles sit higher than the pad above.
			if (m_CurrentLogicState != 1&&isKeyact)
			{
				// 软键点击区域
				if (ToolsManager.isPointer(x, y, 0, 0, SysManager.img_select_w * 3 / 2,SysManager.img_select_h * 3 / 2))// 左
				{
					InputManager.setKey(InputManager.K_LSOFT);
				}
				else if (ToolsManager.isPointer(x, y, Define.SCREEN_WIDTH- SysManager.img_select_w * 3 / 2,0,SysManager.img_select_w * 3 / 2,SysManager.img_select_h * 3 / 2))// 右
				{
					InputManager.setKey(InputManager.K_RSOFT);
					
				}
				else if (ToolsManager.isPointer(x, y, m_Space_x, m_Space_y,m_Space.getWidth(), m_Space.getHeight())) // 进入爆气
				{
					InputManager.setKey(InputManager.K_POUND);
				}
				// 虚拟键盘
					
				else if (ToolsManager.isPointer(x, y, m_Way_x, m_Way_y, m_WayBack_w, m_WayBack_w))
				{
					if (ToolsManager.isPointer(x, y, 24, 137, 127, 46))
					{
						InputManager.setKey(InputManager.K_UP);
					}
					else if (ToolsManager.isPointer(x, y, 23, 245, 127, 46))
					{
						InputManager.setKey(InputManager.K_DOWN);
					}
					else if (ToolsManager.isPointer(x, y, 2, 183, 85, 62))
					{
						InputManager.setKey(
		
								InputManager.K_LEFT);
					}
					else if (ToolsManager.isPointer(x, y, 91, 183, 85, 62))
					{
						InputManager.setKey(
		
								InputManager.K_RIGHT);
					}
	
				}
				else if (ToolsManager.isPointer(x, y, m_Attkey_x + m_Att_x, m_Attkey_y
						+ m_Att_y, m_Att_w, m_Att_w))
				{
	
					InputManager.setKey(InputManager.K_FIRE);
	
				}
			}
			KeyProcess();
		}
    	else
    	{
    		if(m_CurrentLogicState != 1&&isKeyact)
    		{
    			if (ToolsManager.isPointer(x, y, 0, 0, SysManager.img_select_w * 3 / 2,SysManager.img_select_h * 3 / 2))
				{
					InputManager.setKey(InputManager.K_LSOFT);
				}
				// 右软键
				else if (ToolsManager.isPointer(x, y, Define.SCREEN_WIDTH - SysManager.img_select_w * 3 / 2, 0,SysManager.img_select_w * 3 / 2, SysManager.img_select_h * 3 / 2))
				{
					InputManager.setKey(InputManager.K_RSOFT);
				}
    			// 爆气
				else if (ToolsManager.isPointer(x, y, m_Space_x, m_Space_y,m_Space.getWidth(), m_Space.getHeight())) // 进入爆气
				{
					InputManager.setKey(InputManager.K_POUND);
				}
				else if (ToolsManager.isPointer(x, y, m_Attkey_x + m_Att_x, m_Attkey_y + m_Att_y, m_Att_w, m_Att_w))   //进入攻击
	    		{
					InputManager.setKey(InputManager.K_FIRE);
	    		}
				else if(ToolsManager.isPointer(x,y,m_Way_x,m_Way_y,m_WayBack_w,m_WayBack_w))
				{
					if (ToolsManager.isPointer(x, y, 24, 137, 127, 46))
					{
						InputManager.setKey(InputManager.K_UP);
					}
					else if (ToolsManager.isPointer(x, y, 23, 245, 127, 46))
					{
						InputManager.setKey(InputManager.K_DOWN);
					}
					else if (ToolsManager.isPointer(x, y, 2, 183, 85, 62))
					{
						InputManager.setKey(
		
								InputManager.K_LEFT);
					}
					else if (ToolsManager.isPointer(x, y, 91, 183, 85, 62))
					{
						InputManager.setKey(
		
								InputManager.K_RIGHT);
					}
	
				} 
    		}
    		if(m_CurrentLogicState == 1&&isKeyact)
    		{
    			if (ToolsManager.isPointer(x, y, 0, 0,SysManager.img_select_w * 2, SysManager.img_select_h * 2))
				{
					InputManager.setKey(InputManager.K_LSOFT);
				} 
				else if (ToolsManager.isPointer(x, y, Define.SCREEN_WIDTH - SysManager.img_select_w * 2,0, SysManager.img_select_w * 2, SysManager.img_select_h * 2))
				{
					InputManager.setKey(InputManager.K_RSOFT);
					
				}
				else if (ToolsManager.isPointer(x, y, m_Attkey_x + m_Att_x,m_Attkey_y + m_Att_y, m_Att_w, m_Att_w))
	    		{
					InputManager.setKey(InputManager.K_FIRE);
	    		}
		    	else if(ToolsManager.isPointer(x,y,m_Way_x,m_Way_y,m_WayBack_w,m_WayBack_w))  //四个方向
	    		{
			    		if(ToolsManager.isPointer(x, y, 24, 137, 127, 46)) 
			    		{
			    			InputManager.setKey(InputManager.K_UP);
			    		}
			    		else if(ToolsManager.isPointer(x, y, 23, 245, 127, 46)) 
			    		{
			    			InputManager.setKey(InputManager.K_DOWN);
			    		}
			    		else if(ToolsManager.isPointer(x, y, 2, 183, 85, 62)) 
			    		{
			    			InputManager.setKey(InputManager.K_LEFT);
			    		}
			    		else if(ToolsManager.isPointer(x, y, 91, 183, 85, 62)) 
			    		{
			    			InputManager.setKey(InputManager.K_RIGHT);
			    		}
	    		}
    		}
    		
			KeyProcess();
    	}
    	
	}



	@Override
	public void pointerReleased(int x, int y)
	{
		if (m_CurrentLogicState == 0)
		{
			// In state 0, the pad is freed only when the touch that owns it is lifted, so lifting
			// another finger keeps it held. In every other state it is freed on any release.
			if(dirctid==SysManager.mtidup)
			{
				dirctid = -1;
			}
			
			g_Global.m_InputManager.clearKey();
			g_Global.m_InputManager.unPointer();
		}else
		{
			dirctid = -1;
			
			g_Global.m_InputManager.clearKey();
			g_Global.m_InputManager.unPointer();
		}
	
	}


	public class Collide                // 碰撞结构体
	{
		public short m_Left;            // 碰撞体左上角相对坐标
		public short m_Top;
		public short m_Right;           // 碰撞体右下角相对坐标
		public short m_Bottom;
		public byte  m_Type;            // 碰撞体类型
		public byte  m_Index;           // 碰撞体索引
		public String m_Command[][];    // 碰撞脚本
		
		public short getWidth()         // 得到碰撞体宽度
		{
			// The difference is cast to short, so it wraps if the edges are more than 32767 apart.
			return (short)(m_Right - m_Left);
		}
		
		public short getHeight()        // 得到碰撞体高度
		{
			return (short)(m_Bottom - m_Top);
		}
	}
	//拾取道具结构
	public class GetItem
	{
		public int Index;           // 物品索引号
		public int DrawX;
		public int DrawY;
		
		public GetItem(int index, int x, int y)
		{
			this.Index  = index;
			this.DrawX  = x;
			this.DrawY  = y;
		}
	}
	public static AniManager m_HitEffect = null;
	public static int            m_HitEffect_MaxFrame;
	/**
	 * All hit effects share the static m_HitEffect animation. Draw sets the frame and position on
	 * each call, so that animation must be set before drawing.
	 */
	public class HitEffect
	{
		public int    x;                        // 动画绘制的x坐标
		public int    y;                        // 动画绘制的y坐标
		public int    m_sprIndex;               // 精灵动画的索引号              
		public int    num; 

		public HitEffect(int x, int y)
        {
            this.x = x;
            this.y = y;
            this.num = 0;
        }
		public void Draw(Graphics g, int xx, int yy)
		{
			// Each frame is held for 4 updates (num >> 2). For example, num 9 shows frame 2.
			m_HitEffect.SetStartFrame(this.num >> 2);
			m_HitEffect.SetPostion(this.x, this.y);
			m_HitEffect.DrawAnimation(g, xx, yy);
		}
		public boolean Release()
		{
			// The effect finishes after m_HitEffect_MaxFrame * 4 updates; for example, 5 frames
			// take 20 updates.
			if(this.num >> 2 >= m_HitEffect_MaxFrame){
				return true;
			}
			return false;
		}
		public void Update()
		{
			this.num++;
		}
	}
	
	// 结构体：显示的状态数字
	public class StateNumStruct
	{
		public int Num;                     // 当前的数值
		public int DrawX;                   // 绘制位置的X
		public int DrawY;                   // 绘制位置的Y
		public byte Type;                   // 数字的类型
		public byte SkipedFrame;            // 动画中重复的帧数
		public byte Times;                  // 动画播放的次数
		public byte BeginFrame;             // 动画开始的帧值
		
		/**
		 * SkipedFrame is not set by this constructor and stays 0.
		 */
		public StateNumStruct(int num, int x, int y, byte type, byte times, byte beginFrame)
		{
			this.Num          = num;
			this.DrawX        = x;
			this.DrawY        = y;
			this.Type         = type;
			this.Times        = times;
			this.BeginFrame   = beginFrame;
		}
	}
}
