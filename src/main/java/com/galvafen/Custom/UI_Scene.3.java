package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.arpgengine.InputManager;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.ToolsManager;
import java.util.Vector;

/**
 * Draws the in-game HUD and the selection frame. Positions are in screen pixels; the touch
 * controls are drawn only when both setShowTouch and isShowTouch are set.
 */
public class UI_Scene 
	implements
		Framework
{

	public int m_CurrentLogicState = 0;
	public int m_CurrentMenuState = 0;

	public Image[]		m_UIImage            = null;
	public static boolean   setShowTouch;
	public static boolean   isShowTouch;
	public Image       	选中边框图       = null;


	public Image        m_Clew            = null; 
	public int          m_Clew_x          = 1;
	public int          m_Clew_y          = 70;
	public Image        m_Shunt            = null; 
	public int          m_Shunt_x          = 420;
	public int          m_Shunt_y          = 100;
	public Image        m_Space            = null; 
	public int          m_Space_x          = 212;
	public int          m_Space_y          = 266;
	public Image       	m_WayBack       	= null; 
	public Image       	m_WayBlock1       	= null; 
	public Image       	m_WayBlock2       	= null; 
	public int          m_Way_x          	= 4;
	public int          m_Way_y          	= 165; 

	public static int 		m_WayBlock_x1;
	public static int 		m_WayBlock_y1;
	public static int 		m_WayBlock1_w;
	public static int 		m_WayBlock1_h;
	public static int 		m_WayBlock_x2;
	public static int 		m_WayBlock_y2;
	public static int 		m_Attkey_x;
	public static int 		m_Attkey_y;
	public static Vector 		m_SprVec;
	
	//-----------------------
	public int m_mAtt_x1 = 8;
	public int m_mAtt_y1 = 107;
	public int m_mAtt_x2 = 0;
	public int m_mAtt_y2 = 46;
	public int m_mAtt_x3 = 44;
	public int m_mAtt_y3 = 0;
	public int m_mAtt_x4 = 106;
	public int m_mAtt_y4 = 9;
	
	
	//------------------------------选中框的抖动偏移//
	public int FrameOffset = 0;
	public boolean FrameOffsetstate = true;
	public int 边框宽 ;
	public int 边框高 ;
	//选中物体外框效果
	public void DrawFrame(Graphics g, int SX, int SY, int SW, int SH)
	{
		if (FrameOffsetstate)
		{
			if (++FrameOffset > 2)
			{
				FrameOffsetstate = false;
			}
		}
		else
		{
			if (--FrameOffset < -2)
			{
				FrameOffsetstate = true;
			}
		}

		// After this, SX+SW is the left edge of the right-hand corner clips. Each corner clip is
		// 边框宽 by 边框高, and the image is shifted so that quadrant of it shows. 选中边框图 must therefore
		// hold four corners in a 2x2 grid.
		SW -= 边框宽;
		SH -= 边框高;

		g.setClip(SX - FrameOffset / 2, SY - FrameOffset / 2, 边框宽, 边框高);
		g.drawImage(选中边框图, SX - FrameOffset / 2, SY - FrameOffset / 2, 18);
		g.setClip(SX + FrameOffset / 2 + SW, SY - FrameOffset / 2, 边框宽, 边框高);
		g.drawImage(选中边框图, SX + FrameOffset / 2 + SW - 边框宽, SY - FrameOffset / 2, 18);
		g.setClip(SX - FrameOffset / 2, SY + FrameOffset / 2 + SH, 边框宽, 边框高);
		g.drawImage(选中边框图, SX - FrameOffset / 2, SY + FrameOffset / 2 + SH - 边框高, 18);
		g.setClip(SX + FrameOffset / 2 + SW, SY + FrameOffset / 2 + SH, 边框宽, 边框高);
		g.drawImage(选中边框图, SX + FrameOffset / 2 + SW - 边框宽, SY + FrameOffset / 2 + SH - 边框高, 18);
	}
	//----------------------------------
	public int 		m_WayBlock2_w;
	public int 		m_WayBlock2_h;
	public int 		m_WayBlock_x3;
	public int 		m_WayBlock_x4;
	public int 		m_WayBlock_y3;
	public int 		m_WayBlock_y4;
	public Image 	m_Attkey;
	public Image 	m_Attshut;
	public int 		m_mAtt_w;
	public int 		m_mAtt_h;
	
	
	public void DrawGameUI(Graphics g)
	{
		// Element 0 of m_SprVec is taken as the player; an empty vector throws here.
		Sprite m_me = (Sprite)m_SprVec.elementAt(0);
		int level = m_me.GetPropertyValue(9,false);
		
		int img_select_w_l = SysManager.img_select_w;
		if(setShowTouch){
		
			 g.setClip( img_select_w_l, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT );	
			 g.drawImage( m_UIImage[0], img_select_w_l, 0, 18 );	 
			 // 等级
			 ToolsManager.DrawNumber(g,
						m_UIImage[11],
						level,
						img_select_w_l + 75,
						8,
						(m_UIImage[11].getWidth() / 10),
						(m_UIImage[11].getHeight()),
						17 );
				
				// 生命值
				g.setClip( img_select_w_l + 90, 15, m_me.GetPropertyValue( 0, true ) * 100 / m_me.GetPropertyValue( 0, false ) * m_UIImage[3].getWidth() / 100, m_UIImage[3].getHeight() );
				g.drawImage( m_UIImage[3], img_select_w_l + 90, 14, 18 );
				
				//魔法值的剪切
				g.setClip( img_select_w_l + 90, 24, m_me.GetPropertyValue( 1, true ) * 100 / m_me.GetPropertyValue( 1, false ) * m_UIImage[4].getWidth() / 100, m_UIImage[4].getHeight() );
				g.drawImage( m_UIImage[4], img_select_w_l + 90, 22, 18 );
				
				//经验值的裁减
				g.setClip( img_select_w_l + 83, 37, m_me.GetPropertyValue( 7, false ) * 100 /  Define.Exp[level >= Define.MAXLEVEL ? level - 1 : level] * m_UIImage[5].getWidth() / 100, m_UIImage[5].getHeight() );
				g.drawImage( m_UIImage[5], img_select_w_l + 83, 37, 18 );
				
				int screenHeight = Define.SCREEN_HEIGHT;
				// Touch controls need both flags; everything above is drawn with setShowTouch
				// alone.
				if(!(isShowTouch&&setShowTouch)){
					return;
				}

				
				//攻击按钮绘制;
				g.setClip( 0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT );
				g.drawImage( m_Attkey, m_Attkey_x, m_Attkey_y, 18 );
				
				//设置快捷键时Actkey_1;
				if(m_me.m_MagicHotKey[0] != -1	&&	m_me.m_Skill[m_me.m_MagicHotKey[0]] != 0)
				{
					ResManager.MagicData data = g_Global.m_ResManager.GetMagic( m_me.m_Skill[m_me.m_MagicHotKey[0]]);
					// Cooldown is scaled to per-mille first, then to pixels. For example, 250 of
					// 1000 gives 250, and a height of 40 gives 10. A magic with m_magiccooldown 0
					// throws.
					int aheight = ( (m_me.m_MagicCoolDown[0] * 1000 / data.m_magiccooldown) * m_mAtt_h / 1000);

					g.setClip( m_Attkey_x + m_mAtt_x1, m_Attkey_y + m_mAtt_y1, m_mAtt_w, aheight );
					g.drawImage( m_Attshut, m_Attkey_x + m_mAtt_x1, m_Attkey_y + m_mAtt_y1, 18 );
				
					
				}
				else
				{
					g.setClip( 0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT );
					g.drawImage( m_Attshut, m_Attkey_x + m_mAtt_x1, m_Attkey_y + m_mAtt_y1, 18 );
				}
				
				//设置快捷键时Actkey_2;
				if(m_me.m_MagicHotKey[1] != -1	&&	m_me.m_Skill[m_me.m_MagicHotKey[1]] != 0) 
				{
					ResManager.MagicData data = g_Global.m_ResManager.GetMagic( m_me.m_Skill[m_me.m_MagicHotKey[1]]);
					
					int aheight = ( (m_me.m_MagicCoolDown[1] * 1000 / data.m_magiccooldown) * m_mAtt_h / 1000);
					g.setClip( m_Attkey_x + m_mAtt_x2, m_Attkey_y + m_mAtt_y2, m_mAtt_w, aheight );
					g.drawImage( m_Attshut, m_Attkey_x + m_mAtt_x2, m_Attkey_y + m_mAtt_y2, 18 );
				
				}
				else
				{
					g.setClip( 0, 0,  Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT );
					g.drawImage( m_Attshut, m_Attkey_x + m_mAtt_x2, m_Attkey_y + m_mAtt_y2, 18 );
				}
				
				//设置快捷键时Actkey_3;
				if(m_me.m_MagicHotKey[2] != -1	&&	m_me.m_Skill[m_me.m_MagicHotKey[2]] != 0) 
				{
					ResManager.MagicData data = g_Global.m_ResManager.GetMagic( m_me.m_Skill[m_me.m_MagicHotKey[2]]);
					
					int aheight = (m_me.m_MagicCoolDown[2] * 1000 / data.m_magiccooldown) * m_mAtt_h / 1000;
					g.setClip( m_Attkey_x + m_mAtt_x3, m_Attkey_y + m_mAtt_y3, m_mAtt_w, aheight );
					g.drawImage( m_Attshut, m_Attkey_x + m_mAtt_x3, m_Attkey_y + m_mAtt_y3, 18 );
				
				}
				else
				{
					g.setClip( 0, 0,  Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT );
					g.drawImage( m_Attshut, m_Attkey_x + m_mAtt_x3, m_Attkey_y + m_mAtt_y3, 18 );
				}
						
				//设置快捷键时Actkey_4
				if(m_me.m_MagicHotKey[3] != -1	&&	m_me.m_Skill[m_me.m_MagicHotKey[3]] != 0) 
				{
					ResManager.MagicData data = g_Global.m_ResManager.GetMagic( m_me.m_Skill[m_me.m_MagicHotKey[3]]);
					
					int aheight = ( (m_me.m_MagicCoolDown[3] * 1000 / data.m_magiccooldown) * m_mAtt_h / 1000);
					g.setClip( m_Attkey_x + m_mAtt_x4, m_Attkey_y + m_mAtt_y4, m_mAtt_w, aheight );
					g.drawImage( m_Attshut, m_Attkey_x + m_mAtt_x4, m_Attkey_y + m_mAtt_y4, 18 );
				
				}
				else
				{
					g.setClip( 0, 0,  Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT );
					g.drawImage( m_Attshut, m_Attkey_x + m_mAtt_x4, m_Attkey_y + m_mAtt_y4, 18 );
				}
				
				
				//  按钮
				SysManager.Drawselec(  g,
										m_CurrentLogicState == 1
										? (m_CurrentMenuState== 7
											?SysManager.IMG_SE_YES
											:SysManager.IMG_SE_OK) 
										:SysManager.IMG_SE_SYS,
										0,
										0);
				SysManager.Drawselec(  g,
										m_CurrentLogicState == 1
										? ( m_CurrentMenuState== 7
											?SysManager.IMG_SE_NO
											:SysManager.IMG_SE_CANCEL)
										:SysManager.IMG_SE_MENU,
										Define.SCREEN_WIDTH-SysManager.img_select_w,
										0);
				
				/////方向摇杆的绘制///////////
				g.setClip( 0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT );
				g.drawImage( m_WayBack, m_Way_x, m_Way_y, 18 );
				
				
				// The block images are horizontal strips of frames, each one block wide. Shifting
				// the image left by frame*width shows that frame inside the clip. Up and left use
				// frame 0 at rest and 2 when held; down and right use 1 and 3.
				g.setClip( m_WayBlock_x1,m_WayBlock_y1,m_WayBlock1_w,m_WayBlock1_h );
				g.drawImage( m_WayBlock1, m_WayBlock_x1-(((g_Global.m_InputManager.isKeyHolding(InputManager.K_UP)) ? 2 : 0)*m_WayBlock1_w), m_WayBlock_y1, 18 );
				g.setClip( m_WayBlock_x2,m_WayBlock_y2,m_WayBlock1_w,m_WayBlock1_h );
				g.drawImage( m_WayBlock1, m_WayBlock_x2-(((g_Global.m_InputManager.isKeyHolding(InputManager.K_DOWN)) ? 3 : 1)*m_WayBlock1_w), m_WayBlock_y2, 18 );
				g.setClip( m_WayBlock_x3,m_WayBlock_y3,m_WayBlock2_w,m_WayBlock2_h );
				g.drawImage( m_WayBlock2, m_WayBlock_x3-(((g_Global.m_InputManager.isKeyHolding(InputManager.K_LEFT)) ? 2 : 0)*m_WayBlock2_w), m_WayBlock_y3, 18 );
				g.setClip( m_WayBlock_x4,m_WayBlock_y4,m_WayBlock2_w,m_WayBlock2_h );
				g.drawImage( m_WayBlock2, m_WayBlock_x4-(((g_Global.m_InputManager.isKeyHolding(InputManager.K_RIGHT)) ? 3 : 1)*m_WayBlock2_w), m_WayBlock_y4, 18 );
				
				// The hints and the zeroMagicnum counter are hidden in logic state 1.
				if( m_CurrentLogicState != 1 )
				{
					g.setClip( 0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT );
					g.drawImage( m_Clew, m_Clew_x, m_Clew_y, 18 );
					g.drawImage( m_Shunt, m_Shunt_x, m_Shunt_y, 18 );
					g.drawImage( m_Space, m_Space_x, m_Space_y, 18 );
					
					ToolsManager.DrawNumber(g,
							m_UIImage[11],
							m_me.zeroMagicnum,
							m_Shunt_x + 8,
							m_Shunt_y + 4,
							(m_UIImage[11].getWidth() / 10),
							(m_UIImage[11].getHeight()),
							17 );
				}
		}
	}

	 
}
