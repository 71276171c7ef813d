package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.HelpManager;
import com.galvafen.arpgengine.MapManager;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.ToolsManager;
import java.util.Vector;

public class UI_Scene implements Framework {
	public static boolean isMove;
	
	/*******************************************道具相关*********************************************/
	public Vector m_BulletVec = new Vector();
	public static Vector m_SprVec;
	public Vector m_GetItemVec = new Vector();
	public Vector m_HitEffectVec = new Vector();
	public Image m_ShowImg = null;
	public Image m_KillImg = null;
	public Image m_ComboImg = null;
	public Image m_DropItemIcon = null;
	
	/*******************************************UI相关*********************************************/
	public static Vector m_MagicVec;
	public int m_CurScrollBarMoveTimes = 0;
	public boolean m_OpenScene = false;
	/**
	 * This is the red, green and blue for the full-screen flash, read only while m_FlashScreen is
	 * set.
	 */
	public static int[] m_FlashColor;
	public boolean m_FlashScreen = false;
	public boolean m_ActorLvUp = true;
	MapManager m_ScrollMap = null;
	MessageQueues m_MsgQueue = null;
	public AniManager m_LvUpEffect = null;

	/**
	 * There is one item id list per shop tab. A null entry means that tab is empty.
	 */
	public short[][] m_Shop = new short[3][];
	public Vector m_ShowItem = new Vector();
	public Image[] m_ItemIcon = null;
	/**
	 * This is the per-line height used to decide whether description text scrolls and how far.
	 * Drawing itself steps by FONTHEIGHT.
	 */
	private static byte JIANGE;
	/**
	 * This is the description scroll offset in pixels. All panels share it, so switching panels
	 * carries the offset over until the next fit check resets it.
	 */
	private int m_InfoY = 0;
	
	public static AniManager[] m_Ani;
	/**
	 * This runs parallel to m_Ani, and a slot is drawn only when its flag is set.
	 */
	public static boolean[] m_dAni;
	
	public AniManager m_MenuAni = null;
	
	public int m_CurrentLogicState = 0;
	public int m_AchievementSubState =  0;
	public int m_ItemSubState = 0;
	public int m_ItemNum = 0;
	public int m_QuestSubState = 0;
	public int m_SkillSubState = 0;
	public int m_SystemMenuIndex = 0;
	public int m_SkillIndex = 0;
	public int m_SkillShowIndex = 0;
	public int m_ItemTypeIndex = 0;
	public int m_QuestTypeIndex = 0;
	public int m_QuestShowIndex = 0;
	public int m_SelectBoardIndex = 0;
	public int m_AchievementIndex = 0;
	public int m_QuestIndex = 0;
	public int m_ItemUseIndex = 0;
	public int m_ItemShowIndex = 0;
	
	private int m_UIReferencePosX = Define.SCREEN_WIDTH / 2;
	private int m_UIReferencePosY = Define.SCREEN_HEIGHT / 2;
	public Image[] m_UIImage = null;
	
	public Image m_AchievementIcon = null;
	public Image m_EquipIcon = null;
	public Image m_MoneyImg = null;
	public HelpManager m_help = null;
	public static int SYSTEMCOUNT;
	public static boolean isShowmap;
	
	/**
	 * This is a drop shown on the map at world coordinates. Index -1 selects the second cell of
	 * the drop icon.
	 */
	public class GetItem
	{
		public int Index;
		public int DrawX;
		public int DrawY;
		public GetItem(int index,int drawx,int drawy)
		{
			this.Index = index;
			this.DrawX = drawx;
			this.DrawY = drawy;
		}
	}
	/**
	 * This is a hit spark that shares the m_HitEffect animation and keeps only its own position
	 * and tick count.
	 */
	public class HitEffect
	{
		public int m_sprIndex;
		public int x;
		public int y;
		public int num;
		public HitEffect(int x,int y)
		{
			this.x = x;
			this.y = y;
			num = 0;
		}
		public void Draw(Graphics g,int MapOffx,int MapOffy)
		{	
				// Each animation frame is held for four updates. For example, num 9 shows frame 2.
				m_HitEffect.SetStartFrame(num>>2);
				m_HitEffect.SetPostion(x,y);
				m_HitEffect.DrawAnimation(g, MapOffx, MapOffy);
		}		
		public boolean Release()
		{
			// The effect is finished once the held frame reaches m_HitEffect_MaxFrame. With a max
			// of 5 that is after 20 calls to Update.
			if(num>>2>=m_HitEffect_MaxFrame)
			{
				return true;
			}
			return false;
		}
		public void Update()
		{
			num++;
		}
	}	
	
	/**
	 * These drive the bobbing arrow over the selected skill. uparrnum stays between -5 and 0.
	 */
	public boolean uparr = false;
	public byte uparrnum = 0;
	public Image m_uparr;
	
	@Override
	public void Paint(Graphics g)
	{
		// The help screen replaces the whole scene. Nothing else is drawn while it is open.
		if(m_help != null){
			m_help.draw(g);
			return;
		}
		// Element 0 of m_SprVec is taken as the player sprite, so the vector must not be empty
		// when painting.
		Sprite mainSpr = (Sprite)m_SprVec.elementAt(0);
		g.setColor(0);
		g.fillRect(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
		// When a scroll map is set, it is drawn first and the current map is drawn over it,
		// shifted by six tiles.
		if (isShowmap){
			if (m_ScrollMap == null){
				g_Global.m_MapManager.DrawbackMap(g, 0);
			} else {
				m_ScrollMap.DrawbackMap(g, 0);
				g_Global.m_MapManager.DrawbackMap(g, Define.TILE_SIZE * 6);
			}
		}

		for(int i = 0;i<m_GetItemVec.size();i++)
		{
            GetItem Item = (GetItem)m_GetItemVec.elementAt(i);
            // The drop icon image is a vertical strip of square cells, with the clip one cell tall
            // at DrawY. Index -1 lifts the image by one width, so it shows the second cell. Every
            // other index shows the first cell.
            if(Item.Index==-1){
            	g.setClip(Item.DrawX-g_Global.m_MapManager.GetViewX(),Item.DrawY-g_Global.m_MapManager.GetViewY(), m_DropItemIcon.getWidth(),m_DropItemIcon.getWidth());
            	g.drawImage(m_DropItemIcon, Item.DrawX-g_Global.m_MapManager.GetViewX(), Item.DrawY-g_Global.m_MapManager.GetViewY()-m_DropItemIcon.getWidth(), 0x12);
            }else{
            	g.setClip(Item.DrawX-g_Global.m_MapManager.GetViewX(),Item.DrawY-g_Global.m_MapManager.GetViewY(), m_DropItemIcon.getWidth(),m_DropItemIcon.getWidth());
            	g.drawImage(m_DropItemIcon, Item.DrawX-g_Global.m_MapManager.GetViewX(), Item.DrawY-g_Global.m_MapManager.GetViewY(), 0x12);
            }   
		}
		// The clip is reset because the loop above leaves it at the last icon.
		g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);

		// Layer 5 is drawn before layers 0-4 so that it sits underneath them.
		DrawSprite(g, 5);
		for (int i = 0; i < 5; i++){
			DrawSprite(g, i);
		}

		// The level-up effect is drawn until its animation completes, and then the flag is
		// cleared. The check comes first, so the finished frame is not drawn again.
		if(m_ActorLvUp){
			if(m_LvUpEffect.GetAniPlayComplated()){
				m_ActorLvUp = false;
			} else {
				m_LvUpEffect.DrawAnimation(g,g_Global.m_MapManager.GetViewX(),g_Global.m_MapManager.GetViewY());
			}
		}

		for(int i =0;i<m_HitEffectVec.size();i++)
		{
			HitEffect Effect = (HitEffect) m_HitEffectVec.elementAt(i);
			Effect.Draw(g,g_Global.m_MapManager.GetViewX(),g_Global.m_MapManager.GetViewY());
		}
		for(int i =0;i<m_BulletVec.size();i++)
		{
			Bullet Bullet = (Bullet) m_BulletVec.elementAt(i);
			Bullet.DrawBullet(g);
		}
		for (int i = 0; i < m_MagicVec.size(); i++){
			Magic BackEffect = (Magic)m_MagicVec.elementAt(i);
			BackEffect.Paint(g);
		}
		//****************描述状态****************
		drawStateNum(g);
		//**************绘制UI*****************
		DrawGameUI(g);
		// The combo counter and kill image appear only while AttackCombo(-1) returns nonzero. The
		// combo image holds 10 equal-width digit cells.
		if(AttackCombo(-1) != 0)
		{
			g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
			g.drawImage(m_KillImg, Define.SCREEN_WIDTH-10, 20, 20);
	
			ToolsManager.DrawNumber(g, m_ComboImg, AttackCombo(-1), Define.SCREEN_WIDTH-15-m_KillImg.getWidth(), 30, m_ComboImg.getWidth()/10, m_ComboImg.getHeight(), 20);
	    }
		m_MsgQueue.Paint(g);
		if (m_ShowImg != null){
			g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
			g.drawImage(m_ShowImg, Define.SCREEN_WIDTH/2, Define.SCREEN_HEIGHT/2, 9);
		}
		// Until the scene is opened, everything drawn so far is covered in black. Menus and the
		// flash overlay below still draw on top.
		if(!m_OpenScene){
			g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
			g.setColor(0);
			g.fillRect(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
		}
		//绘制界面
		switch(m_CurrentLogicState)
		{
		case 0:
			// Only slots flagged in m_dAni and non-null are drawn. They advance here, so their
			// speed follows the paint rate.
			for (int i = 0; i < m_Ani.length; i++){
				if (m_dAni[i]&&m_Ani[i]!=null){
					m_Ani[i].DrawAnimation(g, -1, -1);
					m_Ani[i].Update();
				}
			}
			break;
		case 1:
			// Any exception while drawing a menu page is printed and the rest of that page is
			// skipped. The flash overlay after the switch still runs.
			try{
				g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
				
				m_MenuAni.DrawAnimation(g, -1, -1);
				switch(m_MenuAni.getCurrentAni()){
				case 0:
					// m_UIImage[6] stacks SYSTEMCOUNT equal rows. Shifting it up by
					// index*rowHeight shows the selected row. For example, a height of 200 with 5
					// rows shows row 2 with an 80 px shift.
					g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_SystemMenuIndex), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_SystemMenuIndex),
							m_UIImage[6].getWidth(), m_UIImage[6].getHeight()/SYSTEMCOUNT);
					g.drawImage(m_UIImage[6], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_SystemMenuIndex),
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_SystemMenuIndex)-m_SystemMenuIndex*(m_UIImage[6].getHeight() / SYSTEMCOUNT), 18);
					break;
				case 1:
					// 底板
					g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0), m_UIReferencePosY + m_MenuAni
							.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0), m_UIImage[10].getWidth(),
							m_UIImage[10].getHeight() / 6);
					// m_UIImage[10] is six stacked backboards. Pages 1 to 6 each use band page-1,
					// which is why the multiplier differs per case.
					g.drawImage(m_UIImage[10], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0),
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0)
									- (m_UIImage[10].getHeight() / 6) * 0, 18);
					g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
					
					int PlayerLv = 0;							//角色等级
					PlayerLv = mainSpr.GetPropertyValue(9, false);
					int HPW = 0;								//生命
					// The fill width goes through a whole percent first, so it truncates twice.
					// For example, 45 of 120 HP is 37%, which on a 100 px bar is 37 px. Max HP
					// must be above zero.
					HPW = (mainSpr.GetPropertyValue(0, true)*100 / mainSpr.GetPropertyValue(0, false)) * m_UIImage[13].getWidth() / 100;
					int MPW = 0;								//魔法
					// MP uses the same percent-then-scale rule. Left-to-right evaluation gives the
					// same result as the parenthesised HP form.
					MPW = mainSpr.GetPropertyValue(1, true)*100 / mainSpr.GetPropertyValue(1, false) * m_UIImage[14].getWidth() / 100;
					int EXPW = 0;								//经验
					// Below the level cap the experience target is Exp[level]. At the cap it is
					// Exp[level-1], so Exp needs at least MAXLEVEL entries. The percent is
					// truncated as for HP.
					EXPW = (mainSpr.GetPropertyValue(7, false)*100 / Define.Exp[(PlayerLv<Define.MAXLEVEL)?PlayerLv:PlayerLv-1]) * m_UIImage[15].getWidth() / 100;
					
					int Attack1 = 0;					//攻击，防御，命中，闪避，暴击，技能点记录
					int Hit1 = 0;
					int Def1 = 0;
					int Dur1 = 0;
					int Cri1 = 0;
					int SkillPoint = 0;
					
					// Equip slot 4 holds an achievement id, and -1 means empty. Its field 6 is a
					// list of (type, value) string pairs. Types 1 and 2 are percent bonuses and 3
					// to 5 are flat bonuses. A later pair of the same type overwrites an earlier
					// one.
					if(mainSpr.m_EquipItem[4]!=-1)
					{
						String[][] Item = (String[][]) g_Global.m_ResManager.GetAchievementData(
								mainSpr.m_EquipItem[4], 6);
						for(int i = 0;i<Item.length;i++)
						{
							switch(Integer.parseInt(Item[i][0]))
							{
							 case 1:
								Attack1 =Integer.parseInt(Item[i][1]);
								break;
							 case 2:
								Def1 =Integer.parseInt(Item[i][1]);
								break;
							 case 3:
								Hit1 =Integer.parseInt(Item[i][1]);
								break;
							 case 4:
								 Dur1 =Integer.parseInt(Item[i][1]);
								 break;
							 case 5:
								 Cri1 = Integer.parseInt(Item[i][1]);
								 break;							}
						}
					}
					
					// Percent bonuses scale the base value. For example, base 50 with bonus 20
					// gives 50*120/100 = 60. Hit, dur and cri below are added as flat values.
					Attack1 = mainSpr.GetPropertyValue(2, false)*(Attack1+100)/100;
					Def1 = mainSpr.GetPropertyValue(3, false)*(Def1+100)/100;
					Hit1 = mainSpr.GetPropertyValue(6, false)+ Hit1;
					SkillPoint = mainSpr.m_SkillPoint;
					Dur1 = mainSpr.GetPropertyValue(4, false)+ Dur1;
					Cri1 = mainSpr.GetPropertyValue(5, false)+ Cri1;
										
					//绘制成就
					if(mainSpr.m_EquipItem[4]!=-1)
					{
						int Index;
						// Achievement field 3 is a 1-based row in the 9-row icon strip. Index 1
						// uses offset 0.
						Index = (Integer)g_Global.m_ResManager.GetAchievementData(mainSpr.m_EquipItem[4], 3);
						g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 3), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 3),
								m_AchievementIcon.getWidth(), m_AchievementIcon.getHeight()/9);
						g.drawImage(m_AchievementIcon, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 3),
								m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 3)-(m_AchievementIcon.getHeight()/9)*(Index-1), 18);
					}
					
					//绘制人物等级
					ToolsManager.DrawNumber(g, m_UIImage[11], PlayerLv, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 2), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 2),
							m_UIImage[11].getWidth() / 10, m_UIImage[11].getHeight(), 18);
					//绘制生命
					g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 5), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 5), HPW, m_UIImage[13].getHeight());
					g.drawImage(m_UIImage[13], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 5), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 5),
							18);
					//绘制魔法
					g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7), MPW, m_UIImage[14].getHeight());
					g.drawImage(m_UIImage[14], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7),
							18);
					//绘制经验
					g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 9), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 9), EXPW,
							m_UIImage[15].getHeight());
					g.drawImage(m_UIImage[15], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 9), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 9),
							18);
					//绘制人物生命，魔法，经验数值
					ToolsManager.DrawMinMaxNumber(g, m_UIImage[16], mainSpr.GetPropertyValue(0, true), mainSpr.GetPropertyValue(0, false), m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 4), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 4),
							m_UIImage[16].getWidth() / 11, m_UIImage[16].getHeight());
					ToolsManager.DrawMinMaxNumber(g, m_UIImage[16], mainSpr.GetPropertyValue(1, true), mainSpr.GetPropertyValue(1, false), m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 6), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 6),
							m_UIImage[16].getWidth() / 11, m_UIImage[16].getHeight());
					// The denominator must match the EXPW bar above so that the number and the bar
					// agree.
					ToolsManager.DrawMinMaxNumber(g, m_UIImage[16], mainSpr.GetPropertyValue(7, false), Define.Exp[(PlayerLv<Define.MAXLEVEL)?PlayerLv:PlayerLv-1], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 8),
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 8), m_UIImage[16].getWidth() / 11, m_UIImage[16].getHeight());
					
					//绘制人物属性
					ToolsManager.DrawNumber(g, m_UIImage[11], Attack1, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),10), 
							m_UIReferencePosY+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 10), m_UIImage[11].getWidth()/10, 
							m_UIImage[11].getHeight() , 18);
					ToolsManager.DrawNumber(g, m_UIImage[11], Def1, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),11), 
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 11), m_UIImage[11].getWidth()/10, 
							m_UIImage[11].getHeight(), 18);
					ToolsManager.DrawNumber(g, m_UIImage[11], Hit1, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),12), 
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 12), m_UIImage[11].getWidth()/10, 
							m_UIImage[11].getHeight(), 18);
					ToolsManager.DrawNumber(g, m_UIImage[11], SkillPoint, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),13), 
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 13), m_UIImage[11].getWidth()/10, 
							m_UIImage[11].getHeight(), 18);
					ToolsManager.DrawNumber(g, m_UIImage[11], Dur1, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),14), 
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 14), m_UIImage[11].getWidth()/10, 
							m_UIImage[11].getHeight(), 18);
					ToolsManager.DrawNumber(g, m_UIImage[11], Cri1, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),15), 
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 15), m_UIImage[11].getWidth()/10, 
							m_UIImage[11].getHeight(), 18);
					//绘制金钱
					ToolsManager.DrawNumber(g, m_MoneyImg, mainSpr.GetPropertyValue(8, false), m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),16), 
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 16), m_MoneyImg.getWidth()/10, 
							m_MoneyImg.getHeight(), 18);
					break;
				case 2:
				{
					// 底板
					g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0), m_UIReferencePosY + m_MenuAni
							.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0), m_UIImage[10].getWidth(),
							m_UIImage[10].getHeight() / 6);
					g.drawImage(m_UIImage[10], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0),
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0)
									- (m_UIImage[10].getHeight() / 6) * 1, 18);
					//绘制金钱
					ToolsManager.DrawNumber(g, m_MoneyImg, mainSpr.GetPropertyValue(8, false), m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 34), 
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 34), m_MoneyImg.getWidth()/10, 
							m_MoneyImg.getHeight(), 18);
					if(!isMove){
						//选中框与上下浮动的箭头
						g.drawImage(m_UIImage[7], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_SkillIndex+4),
								m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_SkillIndex+4), 18);
						// The arrow offset bounces between 0 and -5. It counts down to -5 and
						// turns, then counts up to 0 and turns, so the arrow bobs up to 5 px above
						// the selection box.
						if(uparr){
							if(--uparrnum < -4) uparr = false;
						}else if(++uparrnum > -1){
							uparr = true;
						}
						g.drawImage(m_uparr, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_SkillIndex+4)+m_UIImage[7].getWidth()/2,
								m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_SkillIndex+4)+uparrnum, 17);
					}
					// The selected skill is m_SkillIndex inside the visible window that starts at
					// m_SkillShowIndex.
					ResManager.MagicData SelMagic = g_Global.m_ResManager.GetMagic(mainSpr.m_Skill[m_SkillIndex+m_SkillShowIndex]);
					for(int i = 0;i<3;i++)
					{
						// A skill id of 0 or less is an empty slot and is shown as a dark filled
						// box.
						if(mainSpr.m_Skill[m_SkillShowIndex+i]<=0)
						{
							g.setColor(0x00141c14);
							g.fillRect(m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), i+2),
									m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), i+2),
									m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), i+2),
									m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), i+2));
						}else{
							ResManager.MagicData SkillMagic = g_Global.m_ResManager.GetMagic(mainSpr.m_Skill[m_SkillShowIndex+i]);
							int SkillLv = SkillMagic.m_magiccurlv;
							int SkillIcon = SkillMagic.m_MagicIcon;
							g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+1),
									m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+1),
									m_UIImage[19].getWidth(), m_UIImage[19].getWidth());
							g.drawImage(m_UIImage[19], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+1),
									m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+1)-m_UIImage[19].getWidth()*SkillIcon, 18);
							g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
							//技能等级
							for(int j = 0;j<SkillLv;j++)
							{
								g.drawImage(m_UIImage[20], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i*9+7+j),
										m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i*9+7+j), 34);
							}
						}
					}
					int TextX = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 0);
					int TextY = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 0);
					int TextW = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 0);
					int TextH = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 0);
					// Characters per line. Character i goes to column i%Linemax and row i/Linemax.
					int Linemax = TextW / Define.FONTWIDTH;
					if(!isMove)
					{
						String text = SelMagic.m_magicname+SelMagic.m_magicdescript;
						if(text!=null)
						{
							// This is the line count rounded up. For example, 25 characters with
							// Linemax 10 gives 3 lines, and exactly 20 gives 2.
							int linenum = 0;
							if(text.length()%Linemax==0)
								linenum=text.length()/Linemax;
							else
								linenum=text.length()/Linemax+1;
							
							// Description text scrolls only when it has more lines than fit,
							// counting JIANGE pixels per line. m_InfoY then grows by one pixel
							// each paint, and once it passes JIANGE*linenum it jumps to -TextH so
							// the text comes back in from the bottom edge. Text that fits is
							// pinned at offset 0.
							if(linenum>TextH/JIANGE)
							{
								if(m_InfoY++>JIANGE*linenum) m_InfoY=-TextH;
							}else{
								m_InfoY=0;
							}
							g.setColor(0x00ffffff);
							g.setClip(TextX, TextY, TextW,TextH);
							for(int i = 0;i<text.length();i++)
							{
								// A backslash followed by a digit 0-9 switches the colour to
								// Define.TEXT_COLOR[digit] and skips both characters. Position
								// comes from the raw index i, so those two cells stay blank. For
								// example, with Linemax 10, the character after "\3" at index 0
								// lands in column 2.
								if(text.charAt(i)=='\\'&&(text.charAt(i+1)-'0')>=0&&9>=(text.charAt(i+1)-'0'))
								{
									g.setColor(Define.TEXT_COLOR[text.charAt(i+1)-'0']);
									i+=2;
								}
								g.drawChar(text.charAt(i),TextX+(i%Linemax)*Define.FONTWIDTH, TextY+(i/Linemax)*Define.FONTHEIGHT -m_InfoY ,18);
							}
						}
					}
					if(m_SkillSubState==1)
					{
						DrawSelectBoard(g,SelMagic.m_magiclvrequire,10,new int[]{2,5},m_SelectBoardIndex);
					}
					int SkillNum = 0;
					// This counts leading nonzero skills, at most 4, and stops at the first 0.
					// Only 3 rows are visible, so the scroll bar appears only for a fourth skill.
					for(int i = 0;i<4&&mainSpr.m_Skill[i]!=0;i++)
					{
						SkillNum++;
					}
					if(SkillNum>3)
					{
						int ScrollX = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 1);
						int ScrollY = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 1);
						int ScrollW = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 1);
						int ScrollH = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 1);
						g.setClip(ScrollX, ScrollY, ScrollW, ScrollH);
						DrawScrollBar(g,ScrollX+ScrollW / 2, ScrollY, ScrollY+ScrollH,SkillNum-1,m_CurScrollBarMoveTimes);
					}
					break;
				}
				case 3:
					// 底板
					g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0), m_UIReferencePosY + m_MenuAni
							.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0), m_UIImage[10].getWidth(),
							m_UIImage[10].getHeight() / 6);
					g.drawImage(m_UIImage[10], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0),
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0)
									- (m_UIImage[10].getHeight() / 6) * 2, 18);
					//装备图标
					for(int i = 0;i<mainSpr.m_EquipItem.length-1;i++)
					{
						if(mainSpr.m_EquipItem[i]!=-1)
						{
							int Itemindex = mainSpr.m_EquipItem[i];
							// Item field 10 selects the icon sheet in m_ItemIcon, and field 0
							// selects the square row within that sheet.
							short ItemItemID=g_Global.m_ResManager.GetItem(Itemindex, 1)[10];
							short ItemIndex=g_Global.m_ResManager.GetItem(Itemindex, 1)[0];
							g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+6)+1, 
									m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+6)+1,
									m_ItemIcon[ItemItemID].getWidth(), 
									m_ItemIcon[ItemItemID].getWidth());
							g.drawImage(m_ItemIcon[ItemItemID], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+6)+1, m_UIReferencePosY
									+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+6)+1-m_ItemIcon[ItemItemID].getWidth()*ItemIndex,
									18);
						}
					}
					// The bag is a 5-column grid with 3 rows visible, 15 cells in all.
					// m_ItemShowIndex counts scrolled rows, so 2 starts at item 10.
					for (int i = 0; i < 15 && m_ItemShowIndex*5+i < m_ShowItem.size(); i++){
						Integer Index = (Integer)m_ShowItem.elementAt(m_ItemShowIndex*5+i);
						short ItemItemID=g_Global.m_ResManager.GetItem(Index, 1)[10];
						short ItemIndex=g_Global.m_ResManager.GetItem(Index, 1)[0];
						g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+9)+1, 
								m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+9)+1,
								m_ItemIcon[ItemItemID].getWidth(), 
								m_ItemIcon[ItemItemID].getWidth());
						g.drawImage(m_ItemIcon[ItemItemID], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+9)+1, m_UIReferencePosY
								+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+9)+1-m_ItemIcon[ItemItemID].getWidth()*ItemIndex,
								18);
						//********绘制出数量******
						ToolsManager.DrawNumber(g, this.m_UIImage[11], g_Global.m_ResManager.GetItemCount(Index), m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),i+9)+19, 
								m_UIReferencePosY+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+9)+13, this.m_UIImage[11].getWidth()/10, 
								this.m_UIImage[11].getHeight() , 20);
					}
					if(!isMove){
						g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_ItemTypeIndex+1), 
								m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_ItemTypeIndex+1),
								m_UIImage[8].getWidth(), 
								m_UIImage[8].getHeight()/5);
						// The item tab highlight uses band m_ItemTypeIndex of a 5-band image. The
						// shop page uses band m_ItemTypeIndex+1.
						g.drawImage(m_UIImage[8], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_ItemTypeIndex+1), m_UIReferencePosY
								+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_ItemTypeIndex+1)-m_ItemTypeIndex*(m_UIImage[8].getHeight()/5),
								18);
						if(m_ItemSubState ==0){
							g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
							// Only types 0-2 have an equipment frame, at points 6-8.
							switch(m_ItemTypeIndex){
							case 0:
								DrawFrame(g,m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 6),
										m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 6),26,26);
								break;
							case 1:
								DrawFrame(g,m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7),
										m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7),26,26);
								break;
							case 2:
								DrawFrame(g,m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 8),
										m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 8),26,26);
								break;
							}
							// Only types below 3 are equipment with a worn slot whose details can
							// be shown.
							if(mainSpr.m_EquipItem[m_ItemTypeIndex]!=-1&&m_ItemTypeIndex<3)
							{
								int Index = mainSpr.m_EquipItem[m_ItemTypeIndex];
								int TextX = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 0);
								int TextY = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 0);
								int TextW = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 0);
								int TextH = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 0);
								int Linemax = TextW / Define.FONTWIDTH;
								String text = g_Global.m_ResManager.GetItemName(Index)+g_Global.m_ResManager.GetItemDescript(Index);
								if(text==null)
									return ;
								int linenum = 0;
								if(text.length()%Linemax==0)
									linenum=text.length()/Linemax;
								else
									linenum=text.length()/Linemax+1;
								
								if(linenum>TextH/JIANGE)
								{
									if(m_InfoY++>JIANGE*linenum) m_InfoY=-TextH;
								}else{
									m_InfoY=0;
								}
								g.setColor(0x00ffffff);
								g.setClip(TextX, TextY, TextW,TextH);
								for(int i = 0;i<text.length();i++)
								{
									if(text.charAt(i)=='\\'&&(text.charAt(i+1)-'0')>=0&&9>=(text.charAt(i+1)-'0'))
									{
										g.setColor(Define.TEXT_COLOR[text.charAt(i+1)-'0']);
										i+=2;
									}
									g.drawChar(text.charAt(i),TextX+(i%Linemax)*Define.FONTWIDTH, TextY+(i/Linemax)*Define.FONTHEIGHT -m_InfoY ,18);
								}
							}
						}
					}
					if(m_ItemSubState ==2||m_ItemSubState ==3||m_ItemSubState ==4){
						g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
						DrawFrame(g, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),m_ItemUseIndex+9), 
								m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(),m_ItemUseIndex+9), 26	, 26);
						//**********绘制出选中物品的信息****************
						if(m_ItemUseIndex+m_ItemShowIndex*5<m_ShowItem.size()){
						int Itemindex = (Integer)m_ShowItem.elementAt(m_ItemUseIndex+m_ItemShowIndex*5);
						int TextX = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 0);
						int TextY = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 0);
						int TextW = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 0);
						int TextH = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 0);
						int Linemax = TextW / Define.FONTWIDTH;
						String text = g_Global.m_ResManager.GetItemName(Itemindex)+g_Global.m_ResManager.GetItemDescript(Itemindex);
						if(text==null)
							return ;
						int linenum = 0;
						if(text.length()%Linemax==0)
							linenum=text.length()/Linemax;
						else
							linenum=text.length()/Linemax+1;
						
						if(linenum>TextH/JIANGE)
						{
							if(m_InfoY++>JIANGE*linenum) m_InfoY=-TextH;
						}else{
							m_InfoY=0;
						}
						g.setColor(0x00ffffff);
						g.setClip(TextX, TextY, TextW,TextH);
						for(int i = 0;i<text.length();i++)
						{
							if(text.charAt(i)=='\\'&&(text.charAt(i+1)-'0')>=0&&9>=(text.charAt(i+1)-'0'))
							{
								g.setColor(Define.TEXT_COLOR[text.charAt(i+1)-'0']);
								i+=2;
							}
							g.drawChar(text.charAt(i),TextX+(i%Linemax)*Define.FONTWIDTH, TextY+(i/Linemax)*Define.FONTHEIGHT -m_InfoY ,18);
						}
						}
					}
					// Each item type offers its own set of actions on the selection board.
					if(m_ItemSubState ==3){
					 //当点击确定之后出现选择列表，进行卖，用..
						if(m_ItemTypeIndex==0)
							{
							DrawSelectBoard(g,-1,-1,new int[]{0,1,5},m_SelectBoardIndex);
							}
						else if(m_ItemTypeIndex==1||m_ItemTypeIndex==2)
						{DrawSelectBoard(g,-1,-1,new int[]{1,4,5},m_SelectBoardIndex);}
						else if(m_ItemTypeIndex==3)
						{DrawSelectBoard(g,-1,-1,new int[]{3,4,5},m_SelectBoardIndex);}

							
					}
					if(m_ItemSubState ==4){
						DrawRefinery(g,3,mainSpr,(Integer)m_ShowItem.elementAt(m_ItemUseIndex+m_ItemShowIndex*5));
					}
					if(m_ItemSubState ==5&&m_ItemTypeIndex<3){
						int Index = mainSpr.m_EquipItem[m_ItemTypeIndex];
						int TextX = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 0);
						int TextY = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 0);
						int TextW = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 0);
						int TextH = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 0);
						int Linemax = TextW / Define.FONTWIDTH;
						String text = g_Global.m_ResManager.GetItemName(Index)+g_Global.m_ResManager.GetItemDescript(Index);
						if(text==null)
							return ;
						int linenum = 0;
						if(text.length()%Linemax==0)
							linenum=text.length()/Linemax;
						else
							linenum=text.length()/Linemax+1;
						
						if(linenum>TextH/JIANGE)
						{
							if(m_InfoY++>JIANGE*linenum) m_InfoY=-TextH;
						}else{
							m_InfoY=0;
						}
						g.setColor(0x00ffffff);
						g.setClip(TextX, TextY, TextW,TextH);
						for(int i = 0;i<text.length();i++)
						{
							if(text.charAt(i)=='\\'&&(text.charAt(i+1)-'0')>=0&&9>=(text.charAt(i+1)-'0'))
							{
								g.setColor(Define.TEXT_COLOR[text.charAt(i+1)-'0']);
								i+=2;
							}
							g.drawChar(text.charAt(i),TextX+(i%Linemax)*Define.FONTWIDTH, TextY+(i/Linemax)*Define.FONTHEIGHT -m_InfoY ,18);
						}
						DrawRefinery(g,3,mainSpr,Index);
					}
					if(m_ItemSubState == 6){
						DrawEquipPanel(g,3,mainSpr,(Integer)m_ShowItem.elementAt(m_ItemUseIndex+m_ItemShowIndex*5));
					}
					if(m_ItemSubState == 7){
						// Selling pays item field 9 divided by 4, truncated. For example, 150 pays
						// 37. Buying in the shop uses the full field 9.
						DrawBuySellBoard(g,GetItemName((Integer)m_ShowItem.elementAt(m_ItemUseIndex+m_ItemShowIndex*5)),g_Global.m_ResManager.GetItem((Integer)
								m_ShowItem.elementAt(m_ItemUseIndex+m_ItemShowIndex*5), 1)[9]/4,m_ItemNum,false);
					}
					if(m_ShowItem.size()>15)
					{
						// Grid rows are rounded up, and the scroll range is rows-1. For example,
						// 16 items make 4 rows and a range of 3.
						int ItemMax =(m_ShowItem.size()%5==0)?(m_ShowItem.size()/5):(m_ShowItem.size()/5+1);
						int ScrollX = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 1);
						int ScrollY = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 1);
						int ScrollW = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 1);
						int ScrollH = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 1);
						g.setClip(ScrollX, ScrollY, ScrollW, ScrollH);
						DrawScrollBar(g,ScrollX+ScrollW / 2, ScrollY, ScrollY+ScrollH,ItemMax-1,m_CurScrollBarMoveTimes);
					}
					ToolsManager.DrawNumber(g, m_MoneyImg, mainSpr.GetPropertyValue(8, false), m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),24), 
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(),24), m_MoneyImg.getWidth()/10, 
							m_MoneyImg.getHeight(), 18);
					break;
				case 4:
					// 底板
					g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0), m_UIReferencePosY + m_MenuAni
							.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0), m_UIImage[10].getWidth(),
							m_UIImage[10].getHeight() / 6);
					g.drawImage(m_UIImage[10], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0),
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0)
									- (m_UIImage[10].getHeight() / 6) * 3, 18);
					// The equipped achievement's icon index doubles as the frame point where its
					// marker is drawn. Panel points start at 1, matching m_AchievementIndex+1.
					if(mainSpr.m_EquipItem[4]!=-1){
						Integer Index= (Integer)g_Global.m_ResManager.GetAchievementData(
								mainSpr.m_EquipItem[4], 3);
						g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
						g.drawImage(m_EquipIcon, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), Index),
								m_UIReferencePosY+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), Index), 18);
					}
					if(m_AchievementSubState==1||m_AchievementSubState==2){
					g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
					DrawFrame(g, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_AchievementIndex+1),
							m_UIReferencePosY+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_AchievementIndex+1), 42, 42);
						//**********绘制出选中成就的信息****************
						int Itemindex=0;
						// This finds the first unlocked achievement whose icon index equals the
						// selection. If there is none, entry 0 is described.
						for(int i = 0 ;i<g_Global.m_ResManager.GetAchievementSize();i++)
						{
							if(g_Global.m_ResManager.GetAchievementState(i, 2))
							{
								if((Integer)g_Global.m_ResManager.GetAchievementData(i, 3)==m_AchievementIndex+1)
								{
									Itemindex = i;
									break;
								}
							}
						}
						int TextX = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 0);
						int TextY = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 0);
						int TextW = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 0);
						int TextH = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 0);
						int Linemax = TextW / Define.FONTWIDTH;
						String text = (String)g_Global.m_ResManager.GetAchievementData(Itemindex, 1)+(String)g_Global.m_ResManager.GetAchievementData(Itemindex, 2);
					if(text==null)
						return ;
					int linenum = 0;
					if(text.length()%Linemax==0)
						linenum=text.length()/Linemax;
					else
						linenum=text.length()/Linemax+1;
					
					if(linenum>TextH/JIANGE)
					{
						if(m_InfoY++>JIANGE*linenum) m_InfoY=-TextH;
					}else{
						m_InfoY=0;
					}
					g.setColor(0x00ffffff);
					g.setClip(TextX, TextY, TextW,TextH);
					for(int i = 0;i<text.length();i++)
					{
						if(text.charAt(i)=='\\'&&(text.charAt(i+1)-'0')>=0&&9>=(text.charAt(i+1)-'0'))
						{
							g.setColor(Define.TEXT_COLOR[text.charAt(i+1)-'0']);
							i+=2;
						}
						g.drawChar(text.charAt(i),TextX+(i%Linemax)*Define.FONTWIDTH, TextY+(i/Linemax)*Define.FONTHEIGHT -m_InfoY ,18);
					}
					}
					if(m_AchievementSubState==2)
					{
						DrawSelectBoard(g,-1,-1,new int[]{1,5},m_SelectBoardIndex);
					}	//绘制金钱
					ToolsManager.DrawNumber(g, m_MoneyImg, mainSpr.GetPropertyValue(8, false), m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 10), 
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 10), m_MoneyImg.getWidth()/10, 
							m_MoneyImg.getHeight() , 18);
					break;
				case 5:
					// 底板
					g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0), m_UIReferencePosY + m_MenuAni
							.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0), m_UIImage[10].getWidth(),
							m_UIImage[10].getHeight() / 6);
					g.drawImage(m_UIImage[10], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0),
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0)
									- (m_UIImage[10].getHeight() / 6) * 4, 18);
					
					if(!isMove){
						//绘制小按钮shopselect
						g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_ItemTypeIndex+1), 
								m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_ItemTypeIndex+1),
								m_UIImage[8].getWidth(), 
								m_UIImage[8].getHeight()/5);
						g.drawImage(m_UIImage[8], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_ItemTypeIndex+1), m_UIReferencePosY
								+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_ItemTypeIndex+1)-(m_ItemTypeIndex+1)*(m_UIImage[8].getHeight()/5),
								18);
					}
					//绘制金钱
					ToolsManager.DrawNumber(g, m_MoneyImg, mainSpr.GetPropertyValue(8, false), m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 19), 
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 19), m_MoneyImg.getWidth()/10, 
							m_MoneyImg.getHeight() , 18);
					int I = 0;
					short Itemindex = 0;
					// Shop tabs 0-2 map to m_Shop lists 0-2, and any other tab stays on list 0.
					switch(m_ItemTypeIndex+1){
					case 1:
						I=0;
						break;
					case 2:
						I=1;
						break;
					case 3:
						I=2;
						break;
					}
					// A null shop list draws as an empty shop.
					for(int i =0 ;i<15&&m_Shop[I]!=null && m_ItemShowIndex*5+i<m_Shop[I].length;i++){
						Itemindex = m_Shop[I][m_ItemShowIndex*5+i];
						short ItemItemID=g_Global.m_ResManager.GetItem(Itemindex, 1)[10];
						short ItemIndex=g_Global.m_ResManager.GetItem(Itemindex, 1)[0];
						g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+4)+1, 
								m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+4)+1,
								m_ItemIcon[ItemItemID].getWidth(), 
								m_ItemIcon[ItemItemID].getWidth());
						g.drawImage(m_ItemIcon[ItemItemID], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+4)+1, m_UIReferencePosY
								+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+4)+1-m_ItemIcon[ItemItemID].getWidth()*ItemIndex, 18);
					}
					if(m_ItemSubState ==1||m_ItemSubState ==2){
						g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
						DrawFrame(g, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),m_ItemUseIndex+4), 
								m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(),m_ItemUseIndex+4), 26	, 26);
						//**********绘制出选中物品的信息****************
						if(m_Shop[I]!=null){
					{if(m_ItemUseIndex+m_ItemShowIndex*5<m_Shop[I].length)
						{
						Itemindex = m_Shop[I][m_ItemUseIndex+m_ItemShowIndex*5];
						int TextX = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 0);
						int TextY = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 0);
						int TextW = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 0);
						int TextH = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 0);
						int Linemax = TextW / Define.FONTWIDTH;
						String text = g_Global.m_ResManager.GetItemName(Itemindex)+g_Global.m_ResManager.GetItemDescript(Itemindex);
						if(text==null)
							return ;
						int linenum = 0;
						if(text.length()%Linemax==0)
							linenum=text.length()/Linemax;
						else
							linenum=text.length()/Linemax+1;
						if(linenum>TextH/JIANGE)
						{
							if(m_InfoY++>JIANGE*linenum) m_InfoY=-TextH;
						}else{
							m_InfoY=0;
						}
						g.setColor(0x00ffffff);
						g.setClip(TextX, TextY, TextW,TextH);
						for(int i = 0;i<text.length();i++)
						{
							if(text.charAt(i)=='\\'&&(text.charAt(i+1)-'0')>=0&&9>=(text.charAt(i+1)-'0'))
							{
								g.setColor(Define.TEXT_COLOR[text.charAt(i+1)-'0']);
								i+=2;
							}
							g.drawChar(text.charAt(i),TextX+(i%Linemax)*Define.FONTWIDTH, TextY+(i/Linemax)*Define.FONTHEIGHT -m_InfoY ,18);
						}
					}
					}
						}
						}
						// Itemindex holds the selected item when one was found above. Otherwise it
						// keeps the last value from the grid loop, or 0.
						if(m_ItemSubState ==2){
							DrawBuySellBoard(g,GetItemName(Itemindex),g_Global.m_ResManager.GetItem(Itemindex, 1)
									[9],m_ItemNum,true);
						}
					if(m_Shop[I]!=null)
					{
						if(m_Shop[I].length>15)
						{
							int ItemMax =(m_Shop[I].length%5==0)?(m_Shop[I].length/5):(m_Shop[I].length/5+1);
							int ScrollX = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 1);
							int ScrollY = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 1);
							int ScrollW = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 1);
							int ScrollH = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 1);
							g.setClip(ScrollX, ScrollY, ScrollW, ScrollH);
							DrawScrollBar(g, ScrollX+ScrollW / 2, ScrollY, ScrollY+ScrollH,ItemMax-1,m_CurScrollBarMoveTimes);
						}
					}
					break;
				case 6:
					// 底板
					g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0), m_UIReferencePosY + m_MenuAni
							.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0), m_UIImage[10].getWidth(),
							m_UIImage[10].getHeight() / 6);
					g.drawImage(m_UIImage[10], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0),
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0)
									- (m_UIImage[10].getHeight() / 6) * 5, 18);
					//绘制金钱
					ToolsManager.DrawNumber(g, m_MoneyImg, mainSpr.GetPropertyValue(8, false), m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7), m_MoneyImg.getWidth()/10, 
							           m_MoneyImg.getHeight(), 18);
					//绘制任务类型
					if(!isMove){
						g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_QuestTypeIndex+1), 
								m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_QuestTypeIndex+1),
								m_UIImage[9].getWidth(), 
								m_UIImage[9].getHeight()/2);
						g.drawImage(m_UIImage[9], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_QuestTypeIndex+1), m_UIReferencePosY
								+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_QuestTypeIndex+1)-(m_QuestTypeIndex)*(m_UIImage[9].getHeight()/2),
								18);
					}
					g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
					for(int i = 0 ;i< g_Global.m_ResManager.GetQuestSize(m_QuestTypeIndex+1)&&i < 4;i++)
					{	
						String QuestName;
						// A quest name is shown only when its state is above 1, and placeholders
						// are shown otherwise. State 4 uses the left half of m_UIImage[18], and
						// any other state uses the right half.
						if(g_Global.m_ResManager.GetQuestState(m_QuestShowIndex+i, m_QuestTypeIndex+1) >1){
						QuestName = (String)g_Global.m_ResManager.GetQuestData(m_QuestTypeIndex+1, m_QuestShowIndex+i, 1);
						}else{
							QuestName = "？？？？";
						}
						if(QuestName!=null)
						{
							g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+3),
									m_UIReferencePosY+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+3),
									m_UIImage[18].getWidth()/2, m_UIImage[18].getHeight() );				
							if(g_Global.m_ResManager.GetQuestState(m_QuestShowIndex+i, m_QuestTypeIndex+1)==4){
								g.drawImage(m_UIImage[18], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+3),
										m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+3), 
										18);
							}else{
								g.drawImage(m_UIImage[18], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+3)-m_UIImage[18].getWidth()/2,
										m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+3), 
										18);
							}
							g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
							g.setColor(0x00ffffff);
							g.drawString(QuestName, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i+3)+5+m_UIImage[18].getWidth()/2,
									m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i+3), 
									18);
						}
							
					}
					if(m_QuestSubState==1||m_QuestSubState==2){
						g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
						DrawFrame(g, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_QuestIndex+3)
								, m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_QuestIndex+3), 
								131, 26);
						if(g_Global.m_ResManager.GetQuestState(m_QuestShowIndex+m_QuestIndex, m_QuestTypeIndex+1)>1){
						int TextX = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 0);
						int TextY = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 0);
						int TextW = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 0);
						int TextH = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 0);
						int Linemax = TextW / Define.FONTWIDTH;
						String text = (String)g_Global.m_ResManager.GetQuestData(m_QuestTypeIndex+1, m_QuestShowIndex+m_QuestIndex, 2);
						if(text==null)
							return ;
						int linenum = 0;
						if(text.length()%Linemax==0)
							linenum=text.length()/Linemax;
						else
							linenum=text.length()/Linemax+1;
						
						if(linenum>TextH/JIANGE)
						{
							if(m_InfoY++>JIANGE*linenum) m_InfoY=-TextH;
						}else{
							m_InfoY=0;
						}
						g.setColor(0x00ffffff);
						g.setClip(TextX, TextY, TextW,TextH);
						for(int i = 0;i<text.length();i++)
						{
							if(text.charAt(i)=='\\'&&(text.charAt(i+1)-'0')>=0&&9>=(text.charAt(i+1)-'0'))
							{
								g.setColor(Define.TEXT_COLOR[text.charAt(i+1)-'0']);
								i+=2;
							}
							g.drawChar(text.charAt(i),TextX+(i%Linemax)*Define.FONTWIDTH, TextY+(i/Linemax)*Define.FONTHEIGHT -m_InfoY ,18);
						}
						}
					}
					if(m_QuestSubState==2){
						if(m_QuestTypeIndex==0)
						{
							DrawSelectBoard(g,-1,-1,new int[]{9,5},m_SelectBoardIndex);
						}else{
							// Quest field 9 is parsed as an integer for the selection board, so it
							// must hold a number.
							DrawSelectBoard(g,Integer.parseInt((g_Global.m_ResManager.GetQuestData(m_QuestTypeIndex+1, m_QuestShowIndex+m_QuestIndex, 9)).toString()),11,new int[]{8,9,5},m_SelectBoardIndex);
						}
					}
					if(g_Global.m_ResManager.GetQuestSize(m_QuestTypeIndex+1)>4)
					{
						int x = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 1);
						int y = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 1);
						int w = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 1);
						int h = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 1);
						g.setClip(x, y, w,h);
						DrawScrollBar(g,x+w / 2,y,y+h,g_Global.m_ResManager.GetQuestSize(m_QuestTypeIndex+1)-1,m_CurScrollBarMoveTimes);
					}
					//*********简介*************
					if(m_QuestSubState==3)
					{
						// The quest detail screen is full screen with rows 20 px apart. For
						// example, 3 requirements sit at 70, 90 and 110. The reward header then
						// goes at 130 and the first reward at 150.
						int TextY = 70;
						ToolsManager.drawBorder(g,0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT,ToolsManager.m_BoardImg,ToolsManager.PANELBORDERINFO,0x000e1a1e);
						g.setColor(0x00ffffff);
						short StartNPC = Short.parseShort((String)g_Global.m_ResManager.GetQuestData(m_QuestTypeIndex+1, m_QuestShowIndex+m_QuestIndex, 3));
						short StartSTORY = Short.parseShort((String)g_Global.m_ResManager.GetQuestData(m_QuestTypeIndex+1, m_QuestShowIndex+m_QuestIndex, 5));
						int[][] require = (int[][])g_Global.m_ResManager.GetQuestData(m_QuestTypeIndex+1, m_QuestShowIndex+m_QuestIndex, 7);
						int[][] reward = (int[][])g_Global.m_ResManager.GetQuestData(m_QuestTypeIndex+1, m_QuestShowIndex+m_QuestIndex, 8);
						g.drawString("起始NPC："+StartNPC, 5, 5, 18);
						g.drawString("起始地点："+StartSTORY, 5, 25, 18);
						g.drawString("任务要求:", 5, 45, 18);
						for(int i= 0 ;i<require.length;i++)
						{
							// A requirement row holds type, target id, required count and current
							// count. Type 1 is a kill and anything else is an item.
							if(require[i][0]==1){
								g.drawString("需要杀死"+g_Global.m_ResManager.GetPropertyName(require[i][1])+":"+require[i][3]+"/"+require[i][2], 5, i * 20 + TextY,18);
							}else{
								g.drawString("需要得到"+GetItemName(require[i][1])+":"+require[i][3]+"/"+require[i][2], 5, i * 20 + TextY,18);
							}
							if(i==require.length-1)
								TextY+= i * 20;
						}
						TextY+=20;
						g.drawString("任务奖励：", 5, TextY,18);
						TextY+=20;
						for(int i= 0 ;i<reward.length;i++)
						{
							// Reward type 1 is money, 2 is experience, 3 is the 佛性 value and 4 is
							// an item. Other types are not listed.
							if(reward[i][0]==1)
							{	
								g.drawString("得到金钱："+reward[i][1],5,i*20+TextY,18);
							}else if(reward[i][0]==2)
							{
								g.drawString("得到经验："+reward[i][1],5,i*20+TextY,18);
							}else if(reward[i][0]==3)
							{
								g.drawString("得到佛性："+reward[i][1],5,i*20+TextY,18);
							}else if(reward[i][0]==4)
							{
								g.drawString("得到物品："+reward[i][1],5,i*20+TextY,18);
							}
						}
					}
					break;
				case 7:
					break;
				case 8:
					g.setColor(0xffffff);
					g.drawString("是否开启音乐？", m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0),
							m_UIReferencePosY+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0)-Define.FONTHEIGHT/2, 0x11);
					break;
				case 9:
					break;
				}
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		    break;
		case 2:
			g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
			m_MenuAni.DrawAnimation(g, -1, -1);
			// On state 2 the clip is left at collide box 0 of the menu frame. The flash overlay
			// resets it before filling.
			g.setClip(m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 0),
					m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(),0),
					m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 0), m_MenuAni.getCollidesHeight(
							m_MenuAni.getSequenceFrame(), 0));
			break;
		default:
			break;
		}
		// The flash fill is drawn last so it covers menus too. m_FlashColor must hold three colour
		// components.
		if(m_FlashScreen)
		{
			g.setColor(m_FlashColor[0], m_FlashColor[1], m_FlashColor[2]);
			g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
			g.fillRect(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
		}
	}
}
