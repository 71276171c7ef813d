package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.Extend.Script;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.HelpManager;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.ToolsManager;
import java.util.Vector;

public class UI_Scene implements Framework {
	public static Vector m_SprVec=null;
	public Vector m_CollideVec=new Vector();
	public Vector m_BulletVec=new Vector();
	public Vector m_GetItemVec=new Vector();
	public Vector m_HitEffectVec=new Vector();
	public short[] m_IngoreMonster=null;
	public static Vector m_MagicVec=null;
	MessageQueues m_MsgQueue=null;
	public AniManager m_AniDizziness=null;
	public AniManager m_LvUpEffect=null;
	public AniManager m_MenuAni=null;
	public static boolean Isefeat=false;
	public static int m_result=0;
	public static boolean isSend=false;
	public static boolean isTriggerRect=false;

	int sendindex=0;
	
    /**
     * A dropped pickup at a map position. Index -1 gives no goods.
     */
    public class GetItem{
    	public int Index;
		public int DrawX;
		public int DrawY;
		public GetItem(int i,int x,int y)
		{
			Index=i;
			DrawX=x;
			DrawY=y;
		}
    }
     //受伤后的图片效果
    public class HitEffect{
    	public int x;
    	public int y;
    	public int num;
    	public int m_sprIndex;
		public HitEffect(int x, int y) {
			super();
			this.x = x;
			this.y = y;
			this.num = 0;
		}
		public void Draw(Graphics g,int ox,int oy)
		{
			// Each animation frame is held for four updates: num 0–3 shows frame 0, num 4–7 shows
			// frame 1, and so on.
			m_HitEffect.SetStartFrame(num>>2);
			m_HitEffect.SetPostion(x, y);
			m_HitEffect.DrawAnimation(g, ox, oy);
		}
		
		public boolean Release()
		{
			// The effect ends once num>>2 reaches m_HitEffect_MaxFrame. With a max of 5, that
			// happens at num 20, after 20 updates.
			return (num>>2)>=m_HitEffect_MaxFrame;
		}
		
		
		public void Update()
		{
			num++;
		}

		
    }

	public int m_CurrentLogicState = 0;
    public HelpManager m_help = null;

	@Override
	public void Update() {
		// The help overlay consumes the whole update. On exit, state 0 also restores the script
		// timer and clears the help flag.
		if(m_help!=null)
		{
			m_help.keyPressed();
			if(m_help.m_Exit)
			{
				m_help.Release();
				m_help=null;
				if(m_CurrentLogicState==0){
				Script.isstarttime=true;
				Define.isHelp=false;
				}
			}
			return;
		}
		// Element 0 is always treated as the player, and the monster loops start at 1. This read
		// happens before the size check below, so the vector must not be empty here.
		Sprite m_Spr=(Sprite)m_SprVec.elementAt(0);
		if(m_Spr.isDead){//主角死亡
			// While the system state is 7, the whole update is skipped and the death or send flags
			// stay set, so they are handled on a later update.
			if(g_Global.m_SystemCurState==7)return;
			if(m_result==1)//发送短信成功
		    {	
				
				g_Global.m_ScriptManager.AddCommand(new String[][]{{"`20","短信发送成功\\n建议您立刻存档\\n以防数据丢失。"}}, false);
				
				// Reviving refills properties 0 and 1 to their maximum and grants invincibility.
				m_Spr.SetProperty(true, false, 0, m_Spr.GetPropertyValue(0, false));
				m_Spr.SetProperty(true, false, 1, m_Spr.GetPropertyValue(1, false));
				g_Global.m_ScriptManager.AddCommand(new String[][]{{"`92","3"}}, false);
				m_Spr.isDead=false;
				m_Spr.SetInvincible();
	        }
			else
			{
				// There is no return here, so the rest of this update still runs after the
				// managers are released.
				g_Global.m_ScriptManager.AddCommand(new String[][]{{"`20","短信未发送\\n游戏即将退出"}}, true);
				g_Global.m_ScriptManager.Release();
				g_Global.m_UIManager.ChangeUI("UI_0");
				g_Global.m_MapManager.Release();
			}
			
		}
		if(isSend)//发送回来的
		{
			if(g_Global.m_SystemCurState==7)return;
			if(m_result==1)//发送短信成功
			{
				// A sendindex outside 0–2 queues nothing, but isSend is still cleared.
				switch(sendindex)
				{
				case 0:

					g_Global.m_ScriptManager.AddCommand(new String[][]{{"`20","获得50000两"}}, false);
					m_Spr.SetProperty(false, true, 8, 50000);
					break;
				case 1:
					
					g_Global.m_ScriptManager.AddCommand(new String[][]{{"`92","10"}}, false);
					g_Global.m_ScriptManager.AddCommand(new String[][]{{"`20","获得猴王之怒必杀点\\n10点"}}, false);
					break;
				case 2:
					
					g_Global.m_ScriptManager.AddCommand(new String[][]{{"`78","1","300"}}, false);
					g_Global.m_ScriptManager.AddCommand(new String[][]{{"`20","获得300点佛性"}}, false);
					break;
				}
				
			}
			else
			{
				switch(sendindex)
				{
				case 0:
					
					g_Global.m_ScriptManager.AddCommand(new String[][]{{"`20","金钱不足。"}}, false);
					break;
				case 1:
					
					g_Global.m_ScriptManager.AddCommand(new String[][]{{"`20","必杀数量不够"}}, false);
					break;
				case 2:
					
					g_Global.m_ScriptManager.AddCommand(new String[][]{{"`20","佛性不足。"}}, false);
					break;
				}
			}
			// This flag is cleared only after handling, so the early return above retries it next
			// update.
			isSend=false;
		}
		
		
		switch(m_CurrentLogicState)
		{
		case 0://游戏步骤开始
			if(m_SprVec.size()==0)
				return;
		
		// isTriggerRect is one-shot, and only the sprite with m_Index 0 tests trigger areas.
		if(isTriggerRect&&m_SprVec.size()!=0)
		{
			isTriggerRect=false;

			if(m_Spr.m_Index == 0)
		   {
				//判断触发区域
				String[][] script = m_Spr.TriggerRect(m_CollideVec);
				if(script != null)
					g_Global.m_ScriptManager.AddCommand(script, false);
			}
		}
		
		// Collects the indices of map collision rects overlapping the camera, copied to an
		// exact-length array. Movement tests then check only those rects.
		byte[] state=new byte[100];
		int count=0;
		
		for(int i=0;i<g_Global.m_MapManager.GetCollideCount();i++)
		if(ToolsManager.InsertRect(g_Global.m_MapManager.GetCollideX(i),g_Global.m_MapManager.GetCollideY(i),
				g_Global.m_MapManager.GetCollideW(i),g_Global.m_MapManager.GetCollideH(i),
				g_Global.m_MapManager.GetViewX(),g_Global.m_MapManager.GetViewY(),Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT))//在摄像机下
		{
		state[count]=(byte)i;
		count++;
		}
		byte[] mycollide=new byte[count];
		
		for(int i=0;i<count;i++)
			mycollide[i]=state[i];
		
		//更新掉落物品点
		for(int j=0;j<m_GetItemVec.size();j++)
		{
			GetItem item=(GetItem)m_GetItemVec.elementAt(j);
			if(UpdateGetItem(item))
			{
				if(item.Index!=-1){
					
					m_MsgQueue.AddMsg("获得："+GetItemName(item.Index));
					m_Spr.SetGoods(item.Index, 1, true);}
				// j-- keeps the loop on the element that slid into the removed slot.
				m_GetItemVec.removeElement(item);
				j--;
			}
		}
		for(int i=0;i<m_SprVec.size();i++)
		{
		Sprite m_spr=(Sprite)m_SprVec.elementAt(i);
		
		if(m_IngoreMonster!=null)
		{
			boolean is=false;
			for(int jj=0;jj<m_IngoreMonster.length;jj++)
			{
				if(m_IngoreMonster[jj]==m_spr.m_Index)
				{
					is=true;
					break;
				}
			}
			if(is)continue;
		}
		
		// Dead sprites only advance their death animation, and run control if runScript is set.
		if(m_spr.isDead)
		{
			if(m_spr.isDeadAni)
			{//动画
    			m_spr.UpdateSetAniPlayTimes();
    			m_spr.UpdateAnimation();
    			if(m_spr.GetSpriteAniPlayComplated())
    				m_spr.isDeadAni=false;
    		}
			if(m_spr.runScript)
			{
			m_spr.UpdateControl(m_SprVec,mycollide);
			}
		}
		
		if(m_spr.isVisiable&&m_spr.isAllVisiable&&!m_spr.isDead)
		{
		//更新显示动画
		m_spr.UpdateSetAniPlayTimes();
		//恢复默认移动方式
		m_spr.Reset();
		//更新移动
		m_spr.UpdateControl(m_SprVec,mycollide);
		//更新动画
		
		m_spr.UpdateAnimation();
		// The shell and kung-fu states end when their animation finishes.
		if(m_spr.isShell||m_spr.isKongFu)
		if(m_spr.GetSpriteAniPlayComplated())//护体或者气功播放完毕以后就停止
		{
			m_spr.isShell=false;
			m_spr.isKongFu=false;
		}
		
		boolean IsAttack=false;
		
		if(i!=0)//其他怪物
		{
			// Control types 5, 6 and 7 never attack. The continue also skips the ShellMagic call
			// at the end of this branch.
			if(m_spr.m_ControlType==7||m_spr.m_ControlType==5||m_spr.m_ControlType==6)continue;
			if(m_spr.isDizziness)
			{
				// Post-increment means the stun lasts m_DizzyTimes+2 updates. A time of 30 ends on
				// the 32nd call. The continue also skips attacks and ShellMagic for the whole
				// stun.
				if((m_spr.m_DizzyCount++)>m_spr.m_DizzyTimes)//眩晕结束
				{
					m_spr.isDizziness=false;
					m_spr.m_DizzyCount=0;
					m_spr.m_DizzyTimes=0;
				}															
				continue;
			}
		
			int k=0;
			// Monsters check only combo slot 0. The player checks every slot.
			for(k=0;k<1;k++)
					if((m_spr.GetSpriteCurAni()==Define.SPRITE_ATTACK_UP[k])||
					   (m_spr.GetSpriteCurAni()==Define.SPRITE_ATTACK_DOWN[k])||
					   (m_spr.GetSpriteCurAni()==Define.SPRITE_ATTACK_LEFT[k])||
					   (m_spr.GetSpriteCurAni()==Define.SPRITE_ATTACK_RIGHT[k]))
					{ 
						IsAttack=true;
						break;
					}
			
			if(IsAttack)
			{
				// The hit counts only when both the animation and the frame differ from the last
				// stored pair. Without that, one attack frame would hurt again on every update it
				// stays up.
				if((m_spr.m_PrevActAnimate!=m_spr.GetSpriteCurAni())&&(m_spr.m_PrevActFrames!=m_spr.GetSpriteCurFrameIndex()))
				{
					boolean isAttackFrame=false;
					// Control type 2 treats every attack frame as striking. Others need a type-4
					// collide box on the current frame.
					if(m_spr.m_ControlType!=2)
					for(int i1=0;i1<m_spr.GetCurFrameCollideCount(true);i1++)
					{
						if(m_spr.GetCurFrameCollideType(i1,true)==4)
						{
							isAttackFrame=true;
							break;
						}
					}
					else
					{
						isAttackFrame=true;
					}
					if(isAttackFrame)
					{
					// Monsters use formula 0, and the player uses the formula for m_ActPhaseIndex.
					int num=m_spr.AttackEstimate(m_Spr,g_Global.m_ResManager.GetFormula(0),m_BulletVec);
					
					if(num >= 0)
					{
						int[] pos = m_Spr.GetFramePointData(m_Spr.GetFrameCountInAniFile() - 1, 0);
						
						// The bits above bit 27 carry a marker that picks AddStateNum's style
						// flag. The low 28 bits are the amount, so 0x10000064 shows 100 with style
						// 1. A negative num shifts to -1 and takes the plain branch.
						if(num >> 28 == 1)
						{
							num &= 0x0fffffff;
							AddStateNum(num, pos[0], pos[1], (byte)1, (byte)0);
						}
						else
							AddStateNum(num, pos[0], pos[1], (byte)0, (byte)0);
						
						// An invincible player still gets the damage number but loses no HP.
						if(!m_Spr.isInvincible)
						m_Spr.SetProperty(true, true ,0, -num);
						
						// Auto-heal runs when HP is 0 or below and Isefeat is off. It uses bag
						// items whose data [10] is 3 and [2] is non-zero until HP reaches a third
						// of the maximum, so a max of 300 stops at 100. IsDead runs afterwards,
						// and only on this path.
						if(!Isefeat)
						{
						if(m_Spr.GetPropertyValue(0, true)<=0)
						{
							for(int cnt=0;cnt<m_Spr.GoodsBag.size();cnt++)
							{
								int index=((Integer)m_Spr.GoodsBag.elementAt(cnt)).intValue();
	  							if(m_Spr.GetPropertyValue(0, true)>=m_Spr.GetPropertyValue(0, false)/3)break;
								for(int x=0;x<g_Global.m_ResManager.GetItemCount(index);x++)
	  								if(g_Global.m_ResManager.GetItem(index, 1)[10]==3&&g_Global.m_ResManager.GetItem(index, 1)[2]!=0)
	  								{
	  									 m_Spr.UseItem(index);
	  									 System.out.println("加血");
	  									 if(m_Spr.GetPropertyValue(0, true)>=m_Spr.GetPropertyValue(0, false)/3)
	  									 {
	  										
	  										  System.out.println("当前血量/总血量"+m_Spr.GetPropertyValue(0, true)+"/"+m_Spr.GetPropertyValue(0, false));
	  										 break;
	  									 }
	  								}
							}
						}
					
						IsDead(m_Spr);
						}
					}
					}	
				}
			}
		}
		else//主角自己
			{
		
			int k=0;
			for(k=0;k<Define.SPRITE_ATTACK_UP.length;k++)
					if((m_Spr.GetSpriteCurAni()==Define.SPRITE_ATTACK_UP[k])||
					   (m_Spr.GetSpriteCurAni()==Define.SPRITE_ATTACK_DOWN[k])||
					   (m_Spr.GetSpriteCurAni()==Define.SPRITE_ATTACK_LEFT[k])||
					   (m_Spr.GetSpriteCurAni()==Define.SPRITE_ATTACK_RIGHT[k]))
					{ 
						IsAttack=true;
						break;
					}
			
			if(m_Spr.isKongFu)
			{
				IsAttack=true;
			}
			
			if(IsAttack&&!m_Spr.isKongFu)
			{
				byte xoffset=0;
				byte yoffset=0;
				//移剑操作
				//TurnRight A
				if(m_Spr.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[0])
				{
					// Rows 4–7 hold the right attacks and rows 12–15 the left ones, each as x,y
					// pairs per frame. Frame 3 reads entries 6 and 7. Up and down attacks leave
					// both offsets at 0.
					xoffset = ResManager.m_AttackMoveData[4][m_Spr.GetCurFrame()*2+0];
	    			yoffset = ResManager.m_AttackMoveData[4][m_Spr.GetCurFrame()*2+1];
	    			m_Spr.m_CurrentTurn = 5;//向右
				}
				//TurnRight B
				else if(m_Spr.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[1])
				{
					xoffset = ResManager.m_AttackMoveData[5][m_Spr.GetCurFrame()*2+0];
	    			yoffset = ResManager.m_AttackMoveData[5][m_Spr.GetCurFrame()*2+1];
	    			m_Spr.m_CurrentTurn = 5;
				}
				//TurnRight C
				else if(m_Spr.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[2])
				{
					xoffset = ResManager.m_AttackMoveData[6][m_Spr.GetCurFrame()*2+0];
	    			yoffset = ResManager.m_AttackMoveData[6][m_Spr.GetCurFrame()*2+1];
	    			m_Spr.m_CurrentTurn = 5;
				}
				//TurnRight D
				else if(m_Spr.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[3])
				{
					xoffset = ResManager.m_AttackMoveData[7][m_Spr.GetCurFrame()*2+0];
	    			yoffset = ResManager.m_AttackMoveData[7][m_Spr.GetCurFrame()*2+1];
	    			m_Spr.m_CurrentTurn = 5;
				}
				
				//TurnLeft A
				if(m_Spr.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[0])
				{
					xoffset = ResManager.m_AttackMoveData[12][m_Spr.GetCurFrame()*2+0];
	    			yoffset = ResManager.m_AttackMoveData[12][m_Spr.GetCurFrame()*2+1];
	    			m_Spr.m_CurrentTurn = 7;//向左
				}
				//TurnLeft B
				else if(m_Spr.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[1])
				{
					xoffset = ResManager.m_AttackMoveData[13][m_Spr.GetCurFrame()*2+0];
	    			yoffset = ResManager.m_AttackMoveData[13][m_Spr.GetCurFrame()*2+1];
	    			m_Spr.m_CurrentTurn = 7;
				}
				//TurnLeft C
				else if(m_Spr.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[2])
				{
					xoffset = ResManager.m_AttackMoveData[14][m_Spr.GetCurFrame()*2+0];
	    			yoffset = ResManager.m_AttackMoveData[14][m_Spr.GetCurFrame()*2+1];
	    			m_Spr.m_CurrentTurn = 7;
				}
				//TurnLeft D
				else if(m_Spr.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[3])
				{
					xoffset = ResManager.m_AttackMoveData[15][m_Spr.GetCurFrame()*2+0];
	    			yoffset = ResManager.m_AttackMoveData[15][m_Spr.GetCurFrame()*2+1];
	    			m_Spr.m_CurrentTurn = 7;
				}
				// The collision rects are tested shifted by minus the offset rather than moving
				// the sprite first. The sprite only steps when the shifted test is clear of every
				// on-screen rect.
				boolean IsCanMove=true;
				for(int jj=0;jj<mycollide.length;jj++)
					if(!m_Spr.CanMove(g_Global.m_MapManager.GetCollideX(mycollide[jj])-xoffset, 
							g_Global.m_MapManager.GetCollideY(mycollide[jj])-yoffset, 
							g_Global.m_MapManager.GetCollideW(mycollide[jj]), 
							g_Global.m_MapManager.GetCollideH(mycollide[jj])))
					{
						IsCanMove=false;
						break;
					}
				
				if(IsCanMove)
				{
					
					m_Spr.SpriteMove(xoffset,yoffset);
					
					// The camera follows only once the player passes screen centre in the travel
					// direction. When ScrollMap returns false, a position outside the map is
					// clamped to its edge.
					switch(m_Spr.m_CurrentTurn)
	        		{
	        		case 4://向上
	        			
	        			if(m_Spr.GetSpriteY() <= Define.SCREEN_HEIGHT / 2 + g_Global.m_MapManager.GetViewY())
	        			{
	        				if(!g_Global.m_MapManager.ScrollMap(xoffset, yoffset) && m_Spr.GetSpriteY() < 0)
	        					m_Spr.SetSpriteXY(m_Spr.GetSpriteX(), 0);
	        			}
	        			break;
	        			
	        		case 5://向右
	        			if(m_Spr.GetSpriteX() >= Define.SCREEN_WIDTH / 2 + g_Global.m_MapManager.GetViewX())
	        			{
	        				if(!g_Global.m_MapManager.ScrollMap(xoffset, yoffset) && m_Spr.GetSpriteX() > g_Global.m_MapManager.GetMapWidth())
	        					m_Spr.SetSpriteXY(g_Global.m_MapManager.GetMapWidth(), m_Spr.GetSpriteY());
	        			}
	        			break;
	        			
	        		case 6://向下
	        			if(m_Spr.GetSpriteY() >= Define.SCREEN_HEIGHT / 2 + g_Global.m_MapManager.GetViewY())
	        			{
	        				if(!g_Global.m_MapManager.ScrollMap(xoffset, yoffset) && m_Spr.GetSpriteY() > g_Global.m_MapManager.GetMapHeight())
	        					m_Spr.SetSpriteXY(m_Spr.GetSpriteX(), g_Global.m_MapManager.GetMapHeight());
	        			}
	        			break;
					
	        		case 7://向左
	        			if(m_Spr.GetSpriteX() <= Define.SCREEN_WIDTH / 2 + g_Global.m_MapManager.GetViewX())
	        			{
	        				if(!g_Global.m_MapManager.ScrollMap(xoffset, yoffset) && m_Spr.GetSpriteX() < 0)
	        					m_Spr.SetSpriteXY(0, m_Spr.GetSpriteY());
	        			}
	        			break;
	        		}
					
				}
			
			}
			if(IsAttack)
			{
				// The player's hits are de-duplicated by frame index only. The stored pair is then
				// reset to -1.
				if((m_Spr.m_PrevActFrames!=m_Spr.GetSpriteCurFrameIndex()))
				{
					m_Spr.m_PrevActAnimate = -1;
					m_Spr.m_PrevActFrames = -1;
					boolean isAttackFrame=false;
					for(int i1=0;i1<m_Spr.GetCurFrameCollideCount(false);i1++)
					{
						if(m_Spr.GetCurFrameCollideType(i1,false)==4)
						{
							isAttackFrame=true;
							break;
						}
					}
					if(isAttackFrame)
					{
					for(int kk=1;kk<m_SprVec.size();kk++)
					{
						Sprite m_Spr1=(Sprite)m_SprVec.elementAt(kk);
						//无视列表中
						if(m_IngoreMonster!=null)
						{
							boolean is=false;
							for(int jj=0;jj<m_IngoreMonster.length;jj++)
							{
								if(m_IngoreMonster[jj]==m_Spr1.m_Index)
								{
									is=true;
									break;
								}
							}
							if(is)continue;
						}
						
						if(m_Spr1.isDead)continue;//怪物死亡
						
						if(!m_Spr1.isVisiable||!m_Spr1.isAllVisiable)continue;//怪物隐藏
						
						if(m_Spr1.m_ControlType==7||m_Spr1.m_ControlType==5)continue;
						
                        // Only monsters overlapping the screen can be struck by melee.
                        if(ToolsManager.InsertRect(
        				                     m_Spr1.GetSpriteLeftPos()-g_Global.m_MapManager.GetViewX(),
        					                 m_Spr1.GetSpriteTopPos(false)-g_Global.m_MapManager.GetViewY(),
        					                 m_Spr1.GetSpriteWidth(),
        					                 m_Spr1.GetSpriteHeight(false),
        					                 0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT))
                         {
                        	    	
                    	 int num=m_Spr.AttackEstimate(m_Spr1,g_Global.m_ResManager.GetFormula(m_Spr.m_ActPhaseIndex),m_BulletVec);
                    	 if(num >=0 )
                    	 {
                    		 int ds = 0;
    						 int dt = 0;
    						 int ss = 0;
    						 int sa = 0;
    						 int cc = 0;
    						 int ca = 0;
    						
    						//装备了物品时
    						if(m_Spr.m_EquipItem[4] != -1)
    						{
    							String[][] data = (String[][])g_Global.m_ResManager.GetAchievementData(m_Spr.m_EquipItem[4], 6);
    							
    							for(int j = 0;j < data.length;j++)
    							{
    								switch(Integer.parseInt(data[j][0]))
    								{
    								case 6:
    									ss = Integer.parseInt(data[j][1]);
    									break;
    								case 7:
    									sa = Integer.parseInt(data[j][1]);
    									break;
    								case 8:
    									cc = Integer.parseInt(data[j][1]);
    									break;
    								case 9:
    									ca = Integer.parseInt(data[j][1]);
    									break;
    								case 10:
    									ds = Integer.parseInt(data[j][1]);
    									break;
    								case 11:
    									dt = Integer.parseInt(data[j][1]);
										break;
									default:
										break;
									}
								}
							}
    						int[] pos = m_Spr1.GetFramePointData(m_Spr1.GetFrameCountInAniFile() - 1, 0);//掉血
    						//=========================掉血标志================================
    						if(num >> 28 == 1)
    						{
    							num = num &0x0fffffff;
    							AddStateNum(num, pos[0], pos[1], (byte)1, (byte)0);
    						}
    						else
    							AddStateNum(num, pos[0], pos[1], (byte)0, (byte)0);
    						
    						// This is a percentage roll. With S-property 0 at 20 and ds at 5, any
    						// roll below 25 heals (S-property 1 + dt) percent of num. For example,
    						// 10% of 250 gives 25, with integer division truncating.
    						int ran = ToolsManager.Rand(0, 99);
    						if((m_Spr.GetSPropertyValue(0)+ds) > ran)
    						{
    							m_Spr.SetProperty(true, true, 0, (m_Spr.GetSPropertyValue(1)+dt)*num/100);
    							System.out.println("吸血数值："+((m_Spr.GetSPropertyValue(1)+dt)*num/100));
    						}
    						
    						boolean is1=false;
    						int trun=0;
    						int r=ToolsManager.Rand(0, 99);
    						// The stun chance is S-property 2 plus cc percent. Control type 3 is
    						// never stunned. The duration is (S-property 3 + ca) seconds counted
    						// in updates.
    						if((m_Spr.GetSPropertyValue(2)+cc) >r && m_Spr1.m_ControlType != 3)//怪物
    						{
    							m_Spr1.isDizziness = true;
    							m_Spr1.m_DizzyCount = 0;
    							m_Spr1.m_DizzyTimes = (m_Spr.GetSPropertyValue(3)+ca)*Define.FPS;
								//判断方向
								for(int c_i=0;c_i<m_Spr1.m_AttackCombo.length;c_i++)
								{
									if(m_Spr1.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[c_i])
									{
										trun=1;
										is1=true;
										break;
									}
									else if(m_Spr1.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[c_i])
									{
										trun=3;
										is1=true;
										break;
									}
								}
								
								if((m_Spr1.GetSpriteCurAni() % 4) == 1&&!is1)
									trun = 1;
								if((m_Spr1.GetSpriteCurAni() % 4) == 3&&!is1)
									trun = 3;
								if(trun==3)
									m_Spr1.SetAnimation(3);
								else
									m_Spr1.SetAnimation(1);
    						} 
    						
    				    	 // trun is recomputed from the player's own attack direction and
    				    	 // drives the knockback below. If no attack animation matches, it
    				    	 // keeps whatever the stun block set, or 0.
    				    	 for(int c_i=0;c_i<m_Spr.m_AttackCombo.length;c_i++)
							 {
								if(m_Spr.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[c_i])
								{
									trun=1;
									break;
								}
								else if(m_Spr.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[c_i])
								{
									trun=3;
									break;
								}
							}
						
    				    	
							//击退
    				    	 int ATTACK_KILL=m_Spr1.GetPropertyValue(11, false);
							// Push the monster ATTACK_KILL pixels away from the player. If any
							// on-screen rect blocks it, step back ATTACK_KILL+2. With 6 to the
							// left, that is -6 then +8, ending 2 pixels toward the player.
							if(ATTACK_KILL>0)
							{
								if(trun==3)
								{
									boolean CanMove=true;
									m_Spr1.SpriteMove(-ATTACK_KILL,0);
									
									for(int jj=0;jj<mycollide.length;jj++)
										if(!m_Spr1.CanMove(g_Global.m_MapManager.GetCollideX(mycollide[jj]), 
												g_Global.m_MapManager.GetCollideY(mycollide[jj]), 
				        			            		g_Global.m_MapManager.GetCollideW(mycollide[jj]), 
				        			            		g_Global.m_MapManager.GetCollideH(mycollide[jj])))
											{
												CanMove=false;
												break;
											}
									
									if(!CanMove)
										m_Spr1.SpriteMove(ATTACK_KILL+2,0);
		                           
								}
								else
								{
									boolean CanMove=true;
									m_Spr1.SpriteMove(ATTACK_KILL,0);
									
									for(int jj=0;jj<mycollide.length;jj++)
										if(!m_Spr1.CanMove(g_Global.m_MapManager.GetCollideX(mycollide[jj]), 
				        			   						g_Global.m_MapManager.GetCollideY(mycollide[jj]), 
				        			   						g_Global.m_MapManager.GetCollideW(mycollide[jj]), 
				        			   						g_Global.m_MapManager.GetCollideH(mycollide[jj])))
											{
												CanMove=false;
												break;
											}
									
									if(!CanMove)
										m_Spr1.SpriteMove(-ATTACK_KILL-2,0);
								}
								
				        	}
							//连击
							AttackCombo(1);
							//受伤播放打击效果
							m_HitEffectVec.addElement(new HitEffect(
									m_Spr1.GetSpriteLeftPos()+m_Spr1.GetSpriteWidth()/2,
									m_Spr1.GetSpriteTopPos(true)+m_Spr1.GetSpriteHeight(true)/2));
							m_Spr1.SetProperty(true, true, 0, -num);
						
							if(m_Spr1.GetPropertyValue(0, true)<=0)
							{
								//检测是否完成任务
								CheckQuest(m_Spr,m_Spr1.m_PropertyIndex,-1,1);
								//完成成就
								CheckAchievement(4,1);
								
								//掉落物品
								short[] drop = g_Global.m_ResManager.GetProperty(m_Spr1.m_PropertyIndex, 3);
								if(drop != null)
								{
									// The drop table holds [item, chance] pairs, and an item drops
									// when the roll is at or under the chance. Each one lands
									// within two tiles of the monster.
									for(int j = 0;j < drop.length;j += 2)
									{
										int r1 = ToolsManager.Rand(0, 100);
										if(r1 <= drop[j + 1])
										{											
											int x = ToolsManager.Rand(m_Spr1.GetSpriteX() - Define.TILE_SIZE * 2, m_Spr1.GetSpriteX() + Define.TILE_SIZE * 2);
											int y = ToolsManager.Rand(m_Spr1.GetSpriteY() - Define.TILE_SIZE * 2, m_Spr1.GetSpriteY() + Define.TILE_SIZE * 2);
											GetItem a = new GetItem(g_Global.m_ResManager.GetProperty(m_Spr1.m_PropertyIndex, 3)[j], x, y);
											m_GetItemVec.addElement(a);
										}
									}
								}
								int x = ToolsManager.Rand(m_Spr1.GetSpriteX() - Define.TILE_SIZE * 2, m_Spr1.GetSpriteX() + Define.TILE_SIZE * 2);
								int y = ToolsManager.Rand(m_Spr1.GetSpriteY() - Define.TILE_SIZE * 2, m_Spr1.GetSpriteY() + Define.TILE_SIZE * 2);
								// Index -1 is a drop that yields no goods when picked up. Melee
								// kills always add one. Magic kills add one within one tile, and
								// only when a drop table exists.
								GetItem a = new GetItem(-1, x, y);
								m_GetItemVec.addElement(a);
								m_Spr1.isDead=true;
								
								short curAni=m_Spr1.GetSpriteCurAni();
								// Facing right (index mod 4 is 1, or 24–27) plays death animation
								// 17. Facing left plays 19. Any other animation leaves no death
								// animation set, but isDeadAni is still raised.
								if(((curAni % 4) == 1) || (curAni > 23 && curAni < 28))
								{
									m_Spr1.SetSpriteAniPlayTimes(17, 1, 1);
								}
								else if((curAni % 4) == 3||(curAni > 31 && curAni < 36))
								{
									m_Spr1.SetSpriteAniPlayTimes(19, 1, 3);
								}
								m_Spr1.isDeadAni=true;     	              
								//成功击败sprite 计算经验 金钱
								m_Spr.SetProperty(false, true, 8, m_Spr1.GetPropertyValue(8, false)+sa*m_Spr1.GetPropertyValue(8, false)/100);
								m_Spr.SetProperty(false, true, 7, m_Spr1.GetPropertyValue(7, false)+ss*m_Spr1.GetPropertyValue(7, false)/100);
	                         }
							g_Global.SetVibraScreen(true, 1);
						     }
                       	}//攻击结束
					}
					}
				}
			}
			}
				// Skill magic runs for any living visible sprite with a magic key, except during
				// kung-fu.
				if(!(m_spr.m_AccessMagicKey==-1||m_spr.isKongFu))
				m_spr.ShellMagic(m_MagicVec);//处理绝技
		}
		else if(m_spr.isDead)//如果死了可以复活 包括主角
		{
			// A ReFlushTimes of -1 means the sprite never respawns. Otherwise the post-increment
			// revives it after ReFlushTimes+1 updates, at its birth point with properties 0 and 1
			// refilled. This includes the player.
			if((m_spr.m_ReFlushCount++) >= m_spr.m_ReFlushTimes && m_spr.m_ReFlushTimes != -1)//如果到达复活时间 并且可以复活
			{
				m_spr.SetSpriteXY(m_spr.m_BornX, m_spr.m_BornY);
				m_spr.m_ReFlushCount = 0;
				m_spr.m_DizzyTimes=0;
				m_spr.m_DizzyCount=0;
				m_spr.isDead = false;
				m_spr.SetProperty(true,false,0,m_spr.GetPropertyValue(0,false));
				m_spr.SetProperty(true,false,1,m_spr.GetPropertyValue(1,false));
			}
		}
	}
		
		//更新地图块动画
		g_Global.m_MapManager.Update();
		
		//更新子弹
		for(int j=0;j<m_BulletVec.size();j++)
		{
			Bullet b=(Bullet)m_BulletVec.elementAt(j);
			if(b.DisMiss())
			{
				b.Release();
				m_BulletVec.removeElement(b);
				j--;
			}
			else
			{
			Sprite m_Spr1 = b.GetTarget();
			if(b.UpDate())
			{
			
			    int[] pos = m_Spr1.GetFramePointData(m_Spr1.GetFrameCountInAniFile() - 1, 0);
			    int num=b.BulletDmg();
				//=========================掉血标志================================
				if(num >> 28 == 1)
				{
					num = num &0x0fffffff;
					AddStateNum(num, pos[0], pos[1], (byte)1, (byte)0);
				}
				else
					AddStateNum(num, pos[0], pos[1], (byte)0, (byte)0);
				
				// The target's HP is untouched whenever the player is invincible.
				if(!m_Spr.isInvincible)
				m_Spr1.SetProperty(true, true, 0, -num);
				
				if(!Isefeat)
				{
				if(m_Spr1.GetPropertyValue(0, true)<=0)
				{
					for(int cnt=0;cnt<m_Spr.GoodsBag.size();cnt++)
					{
						int index=((Integer)m_Spr.GoodsBag.elementAt(cnt)).intValue();
							if(m_Spr.GetPropertyValue(0, true)>=m_Spr.GetPropertyValue(0, false)/3)break;
						// This copy leaves the inner loop after the first use of each bag entry,
						// whether or not the third is reached.
						for(int x=0;x<g_Global.m_ResManager.GetItemCount(index);x++)
								if(g_Global.m_ResManager.GetItem(index, 1)[10]==3&&g_Global.m_ResManager.GetItem(index, 1)[2]!=0)
								{
									 m_Spr.UseItem(index);
									 System.out.println("加血");
									 if(m_Spr.GetPropertyValue(0, true)>=m_Spr.GetPropertyValue(0, false)/3)
									 {
										
										  System.out.println("当前血量/总血量"+m_Spr.GetPropertyValue(0, true)+"/"+m_Spr.GetPropertyValue(0, false));
									 }
									 break;
								}
					}
				}
				
			    IsDead(m_Spr);
				}
				boolean IsMonster=false;
				boolean mis=false;
				// Only control types 0, 1 and 2 react as hurt monsters. A zero in
				// m_PropertyData[10][0] suppresses the hurt animation and the combo reset.
				if(m_Spr1.m_ControlType==0||m_Spr1.m_ControlType==1||m_Spr1.m_ControlType==2)
				{//怪物受到攻击
					IsMonster=true;
				}
				int k=0;
				for(k=0;k<m_Spr1.m_AttackCombo.length;k++)
				{
					if(m_Spr1.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[k]&&IsMonster)
					{
						if(m_Spr1.m_PropertyData[10][0]==0)
							break;
						m_Spr1.SetSpriteAniPlayTimes(13,1,1);
						mis=true;
						break;
					}
					else if(m_Spr1.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[k]&&IsMonster)
					{
						if(m_Spr1.m_PropertyData[10][0]==0)
							break;
						m_Spr1.SetSpriteAniPlayTimes(15,1,3);
						mis=true;
						break;
					}
				}
			
				if(!mis&&m_Spr1.m_PropertyData[10][0]!=0)
				{
				if((m_Spr1.GetSpriteCurAni() % 4) == 1&&IsMonster)
					m_Spr1.SetSpriteAniPlayTimes(13,1,1);
				else if((m_Spr1.GetSpriteCurAni() % 4) == 3&&IsMonster)
					m_Spr1.SetSpriteAniPlayTimes(15,1,3);
				}
			
				if(IsMonster&&m_Spr1.m_PropertyData[10][0]!=0)
				{
					//中断连击
					for(int i1=0;i1<m_Spr1.m_AttackCombo.length;i1++)
						m_Spr1.m_AttackCombo[i1]=0;
					m_Spr1.isHurt=true;
				}
				
			    m_BulletVec.removeElement(b);
			    j--;
			    continue;
				}
			}
		}
		
		//更新魔法
		for(int ii=0;ii<m_MagicVec.size();ii++)
		{
			Magic b=(Magic)m_MagicVec.elementAt(ii);
			b.Update(g_Global);
			
			if(b.GetMagicData().m_magictype == 1)
			{
				//同一动画帧只计算一次伤害
				if(b.m_PrevActAnimate == b.GetMagicAni().getCurrentAni() &&
						b.m_PrevActFrames == b.GetMagicAni().getCurrentFrame())
					continue;
			}
			
			// Target type 0 hurts the player. Any other type hurts every eligible monster it
			// overlaps.
			if(b.GetTargetType()==0)//对主角造成伤害
			{
				if(b.MagicEstimate(m_Spr))
				{
					 int[] pos = m_Spr.GetFramePointData(m_Spr.GetFrameCountInAniFile() - 1, 0);
					 
					 int num=b.GetDamage();
					 
						//=========================掉血标志================================
						if(num >> 28 == 1)
						{
							num = num &0x0fffffff;
							AddStateNum(num, pos[0], pos[1], (byte)1, (byte)0);
						}
						else
							AddStateNum(num, pos[0], pos[1], (byte)0, (byte)0);
						
						if(!m_Spr.isInvincible)
						m_Spr.SetProperty(true, true, 0, -num);
						
						if(!Isefeat)
						{
						if(m_Spr.GetPropertyValue(0, true)<=0)
						{
							for(int cnt=0;cnt<m_Spr.GoodsBag.size();cnt++)
							{
								int index=((Integer)m_Spr.GoodsBag.elementAt(cnt)).intValue();
		  							if(m_Spr.GetPropertyValue(0, true)>=m_Spr.GetPropertyValue(0, false)/3)break;
								for(int x=0;x<g_Global.m_ResManager.GetItemCount(index);x++)
		  								if(g_Global.m_ResManager.GetItem(index, 1)[10]==3&&g_Global.m_ResManager.GetItem(index, 1)[2]!=0)
		  								{
		  									 m_Spr.UseItem(index);
		  									 System.out.println("加血");
		  									 if(m_Spr.GetPropertyValue(0, true)>=m_Spr.GetPropertyValue(0, false)/3)
		  									 {
		  										
		  										  System.out.println("当前血量/总血量"+m_Spr.GetPropertyValue(0, true)+"/"+m_Spr.GetPropertyValue(0, false));
		  									 }
		  									 break;
		  								}
							}
						}
					
						IsDead(m_Spr);
						}
					  
				}
			}
			else//对怪物造成伤害
			{
				for(int jli=1;jli<m_SprVec.size();jli++)
				{
					Sprite m_Spr1=(Sprite)m_SprVec.elementAt(jli);
					//无视列表中
					if(m_IngoreMonster!=null)
					{
						boolean is=false;
						for(int jj=0;jj<m_IngoreMonster.length;jj++)
						{
							if(m_IngoreMonster[jj]==m_Spr1.m_Index)
							{
								is=true;
								break;
							}
						}
						if(is)continue;
					}
					if(m_Spr1.isDead)continue;//怪物死亡
					
					if(!m_Spr1.isVisiable||!m_Spr1.isAllVisiable)continue;//怪物隐藏
					
					if(m_Spr1.m_ControlType==7||m_Spr1.m_ControlType==5)continue;
					
					int left=m_Spr1.GetSpriteLeftPos()-g_Global.m_MapManager.GetViewX();
					int top=m_Spr1.GetSpriteTopPos(false)-g_Global.m_MapManager.GetViewY();
					short w=m_Spr1.GetSpriteWidth();
					short h=m_Spr1.GetSpriteHeight(false);
					//至少一半在屏幕内
                  if(left>=-w/2&&top>=-h/2&&w/2+left<=Define.SCREEN_WIDTH&&h/2+top<=Define.SCREEN_HEIGHT
				&&b.MagicEstimate(m_Spr1))
    			 {
						int ds = 0;
						int dt = 0;
						
						//装备了物品时
						if(m_Spr.m_EquipItem[4] != -1)
						{
							String[][] data = (String[][])g_Global.m_ResManager.GetAchievementData(m_Spr.m_EquipItem[4], 6);
							
							for(int j = 0;j < data.length;j++)
							{
								switch(Integer.parseInt(data[j][0]))
								{
								// In the magic path, type 6 feeds ds and type 7 feeds dt.
								case 6:
									ds = Integer.parseInt(data[j][1]);
									break;
								case 7:
									dt = Integer.parseInt(data[j][1]);
									break;
								default:
									break;
								}
							}
						}
						
						 int[] pos = m_Spr1.GetFramePointData(m_Spr1.GetFrameCountInAniFile() - 1, 0);
						 
						 int num=b.GetDamage();
					 
							//=========================掉血标志================================
							if(num >> 28 == 1)
							{
								num = num &0x0fffffff;
								AddStateNum(num, pos[0], pos[1], (byte)1, (byte)0);
							}
							else
								AddStateNum(num, pos[0], pos[1], (byte)0, (byte)0);
						
							//连击
							AttackCombo(1);
							
							m_Spr1.SetProperty(true, true, 0, -num);
						
					if(m_Spr1.GetPropertyValue(0, true)<=0)
					{
						//检测是否完成任务
						CheckQuest(m_Spr,m_Spr1.m_PropertyIndex,-1,1);
						
						//完成成就
						CheckAchievement(4,1);
						
						//掉落物品
						short[] drop = g_Global.m_ResManager.GetProperty(m_Spr1.m_PropertyIndex, 3);
						if(drop != null)
						{
							for(int j = 0;j < drop.length;j += 2)
							{
								int r1 = ToolsManager.Rand(0, 100);
								if(r1 <= drop[j + 1])
								{
									int x = ToolsManager.Rand(m_Spr1.GetSpriteX() - Define.TILE_SIZE * 2, m_Spr1.GetSpriteX() + Define.TILE_SIZE * 2);
									int y = ToolsManager.Rand(m_Spr1.GetSpriteY() - Define.TILE_SIZE * 2, m_Spr1.GetSpriteY() + Define.TILE_SIZE * 2);
									GetItem a = new GetItem(g_Global.m_ResManager.GetProperty(m_Spr1.m_PropertyIndex, 3)[j], x, y);
									m_GetItemVec.addElement(a);
								}
							}
								int x = ToolsManager.Rand(m_Spr1.GetSpriteX() - Define.TILE_SIZE, m_Spr1.GetSpriteX() + Define.TILE_SIZE);
								int y = ToolsManager.Rand(m_Spr1.GetSpriteY() - Define.TILE_SIZE, m_Spr1.GetSpriteY() + Define.TILE_SIZE);
								GetItem a = new GetItem(-1, x, y);
								m_GetItemVec.addElement(a);
						}
							m_Spr1.isDead=true;
							
							short curAni=m_Spr1.GetSpriteCurAni();
							if(((curAni % 4) == 1) || (curAni > 23 && curAni < 28))
							{
								m_Spr1.SetSpriteAniPlayTimes(17, 1, 1);
							}
							else if((curAni % 4) == 3||(curAni > 31 && curAni < 36))
							{
								m_Spr1.SetSpriteAniPlayTimes(19, 1, 3);
							}
							m_Spr1.isDeadAni=true;      	              
							//成功击败sprite 计算经验 金钱
							m_Spr.SetProperty(false, true, 8, m_Spr1.GetPropertyValue(8, false)+dt*m_Spr1.GetPropertyValue(8, false)/100);
							// Magic kills grant property 7 only below MAXLEVEL. Melee kills always
							// grant it.
							if(m_Spr.GetPropertyValue(9, false)<Define.MAXLEVEL)
							m_Spr.SetProperty(false, true, 7, m_Spr1.GetPropertyValue(7, false)+ds*m_Spr1.GetPropertyValue(7, false)/100);
						 }
				}
			  }
			}
			// A type-1 magic that hit the continue above skips this release check until its frame
			// changes.
			if(b.Release())
			{
				m_MagicVec.removeElement(b);
				ii--;
				continue;
			}
		}
		
		//更新受伤动画部分
		for(int ii=0;ii<m_HitEffectVec.size();ii++)
		{
			HitEffect b=(HitEffect)m_HitEffectVec.elementAt(ii);
			b.Update();
			if(b.Release())
			{
				m_HitEffectVec.removeElement(b);
				ii--;
				continue;
			}
					
		}
		//更新信息队列
		m_MsgQueue.Update();
		m_AniDizziness.Update();
		m_LvUpEffect.Update();
		m_LvUpEffect.UpdateSetAniPlayTimes();
		break;
		// The menu state updates only the menu animation.
		case 1://菜单状态
		{
	        //菜单动画更新
			m_MenuAni.Update();
			break;
		}
		}
	}
}
