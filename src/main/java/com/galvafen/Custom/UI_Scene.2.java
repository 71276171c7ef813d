package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.ToolsManager;
import java.util.Vector;

public class UI_Scene implements Framework
{
	public byte								m_CanSave			= 0;
	/** 当前逻辑状态  **/
	public int								m_CurrentLogicState			= 0;
	/**  物品/装备时【0：列表 1：描述 】**/
	public int								m_CurrentMenuState			= 0;
	public int								m_ItemTypeIndex				= 0;
	public int								m_SelectAction				= 0;

	public Vector							m_CollideVec		= new Vector();	//碰撞盒
	public static Vector					m_PlayerVec			= null;
	public static Vector					m_SprVec			= null;
	public boolean							m_OpenScene			= false;
	public boolean							m_FlashScreen		= false;
	public static int[]						m_SceneData			= null;
	/** 人物头像动画 **/
	public static AniManager				m_FaceAni			= null;
	public static boolean					isKeyact			= false;
	public static int[]						QuestFace			= null;
	public static boolean					isTriggerRect		= false;
	public AniManager						m_MenuAni			= null;
	/** 锁定玩家后的精灵逻辑 **/
	public SpriteControl					m_SpriteContorl		= null;
	/**
	 * These hold the screen centre. Menu animation reference points are offsets from this
	 * position.
	 */
	private int								m_UIReferencePosX			= Define.SCREEN_WIDTH >> 1;
	private int								m_UIReferencePosY			= Define.SCREEN_HEIGHT >> 1;

	private ToolsManager					m_tools				= new ToolsManager();			//地图、剧本生成工具
	private ToolsManager.CMyFile			m_File				= null;
	public Image							m_PanelImg			= null;
	public Image							m_MoneyImg			= null;
	public Image							m_RedNumImg			= null;
	public Image							m_GrueenNumImg		= null;
	public Image							m_PlusImg			= null;
	public Image							m_MinusImg			= null;
	public Image							m_BuySellImg		= null;
	public Image							m_ArrowImg			= null;

	/**
	 * This is a trigger or collision rectangle read from the scene file. m_Right and m_Bottom are
	 * stored as absolute edges, not sizes.
	 */
	public class Collide
	{
		public String[][]	m_Command			= null;
		public byte			m_Index				= 0;
		public byte			m_Type				= 0;
		public short		m_Left				= 0;
		public short		m_Top				= 0;
		public short		m_Right				= 0;
		public short		m_Bottom			= 0;

		public short getWidth()
		{
			return (short) (m_Right - m_Left);
		}

		public short getHeight()
		{
			return (short) (m_Bottom - m_Top);
		}
	}

	public void CreateRes() throws Exception
	{	
		m_OpenScene = false;
		m_FlashScreen = false;
		isTriggerRect = false;
		m_CurrentLogicState = 0;
		m_CurrentMenuState = 0;
		
		//释放剧本中有关的事件
		g_Global.m_ScriptManager.Release();
		g_Global.m_ScriptManager.ReleaseScenePrivateEvent();

		//加载场景，地图和碰撞生成在同一个文件中
		String[][] SceneScript = null;
		short MapImageRes, MapDataRes;
		int MapCollideCount;
		// m_SceneData must be set before this call: [0] is the scene number, [1] and [2] are the
		// player's start x and y, and [3] is the player's animation.
		String FileName = "/scene/" + m_SceneData[0] + ".sce";
		m_File = m_tools.new CMyFile();
		if (m_File.OpenFile(FileName) == false)
			throw new Exception("加载场景错误," + m_SceneData[0] + "号场景打开失败。");
		//地图
		MapImageRes = m_File.readShort();
		MapDataRes = m_File.readShort();
		m_File.readShortArray();
		m_CanSave  = m_File.readByte();
		m_File.readByte();
		//剧本
		SceneScript = m_File.readCommandArray();
		//精灵
		byte SprCount = m_File.readByte();
		for (int i = 0; i < SprCount; i++)
		{
			byte NPCIndex = m_File.readByte();
			short NPCRefX = m_File.readShort();
			short NPCRefY = m_File.readShort();
			String[][] EventScript = m_File.readCommandArray();
			String NPCName = m_File.readUTF();
			byte Direction = m_File.readByte();
			byte Condition = m_File.readByte();
			short RandomMove = m_File.readShort();
			String FileName2 = m_File.readUTF();
			String[][] ChatScript = m_File.readCommandArray();
			byte Active = m_File.readByte();
			int AutoEvent = m_File.readInt();
			short NPC_Style = m_File.readShort();
			//生成精灵
			Sprite SpriteObj = new Sprite(g_Global, NPCIndex, NPCName, NPCRefX, NPCRefY, Direction, Condition, RandomMove, FileName2, m_SpriteContorl, EventScript,
					ChatScript, (Active == 1), AutoEvent, NPC_Style);
			int questExcute = g_Global.m_ResManager.FindQueststate(m_SceneData[0], NPCIndex);
			// FindQueststate indexes QuestFace, so QuestFace needs an entry for every state it can
			// return. An entry of -1 means the sprite gets no face animation.
			SpriteObj.uface = QuestFace[questExcute];
			if(QuestFace[questExcute] != -1)
			{
				SpriteObj.uface_frame = 0;
				SpriteObj.uface_frameMax = m_FaceAni.getAniFrameQueue(QuestFace[questExcute]);
				SpriteObj.uface_replay = true;
				SpriteObj.uface_start = true;
			}
			m_SprVec.addElement(SpriteObj);
		}
		//碰撞区域
		MapCollideCount = m_File.readByte();
		for (int i = 0; i < MapCollideCount; i++)
		{
			Collide Obj = new Collide();
			Obj.m_Index = m_File.readByte();
			Obj.m_Type = m_File.readByte();
			Obj.m_Left = m_File.readShort();
			Obj.m_Top = m_File.readShort();
			// The file stores width and height, and they are turned into right and bottom edges
			// here. A sum above 32767 wraps when it is cast to short.
			Obj.m_Right = (short) (Obj.m_Left + m_File.readShort());
			Obj.m_Bottom = (short) (Obj.m_Top + m_File.readShort());
			Obj.m_Command = m_File.readCommandArray();
			m_CollideVec.addElement(Obj);
		}
		//剧本事件
		SprCount = m_File.readByte();
		for (int i = 0; i < SprCount; i++)
		{
			byte NPCIndex = m_File.readByte();
			byte Direction = m_File.readByte();
			byte Condition = m_File.readByte();
			String[][] EventScript = m_File.readCommandArray();
			g_Global.m_ScriptManager.AddScenePrivateEvent(NPCIndex, Condition, Direction, EventScript);
		}
		m_File.CloseFile();
		//加载地图数据
		String mapFile = "/map/" + MapImageRes + ".png";
		String mapDataFile = "/map/" + MapDataRes + ".map";
		g_Global.m_MapManager.InitMap(mapFile, mapDataFile);
		//剧本命令
		if(SceneScript != null)
		{
			// After AddCommand returns, every row of SceneScript is set to null. AddCommand must
			// not depend on reading these rows later.
			g_Global.m_ScriptManager.AddCommand(SceneScript,false);
			for (int i = 0; i < SceneScript.length; i++)
			{
				SceneScript[i] = null;
			}
		}

		if (m_PlayerVec.size() > 0)
		{
			// The player is always put at index 0 of m_SprVec. The same Sprite object is shared
			// with m_PlayerVec, and its per-scene flags are reset below.
			m_SprVec.insertElementAt(m_PlayerVec.elementAt(0), 0);
			((Sprite)m_PlayerVec.elementAt(0)).SetSpriteXY(m_SceneData[1], m_SceneData[2]);
			((Sprite)m_PlayerVec.elementAt(0)).SetAnimation(m_SceneData[3]);
			((Sprite)m_PlayerVec.elementAt(0)).isVisiable = true;
			((Sprite)m_PlayerVec.elementAt(0)).isShell = false;
			((Sprite)m_PlayerVec.elementAt(0)).isHurt = false;
			((Sprite)m_PlayerVec.elementAt(0)).m_TriggerEventRectIndex = -1;
			((Sprite)m_PlayerVec.elementAt(0)).m_ControlType = 0;
			SpriteControl.SetLockSprite(((Sprite)m_PlayerVec.elementAt(0))); 
		}
		//view移动
		int ViewX,ViewY;
		ViewX = ViewY = 0;
		// The view centres on the player, kept at 0 near the left edge and clamped at the right.
		// For example, with a 240-wide screen, a 640-wide map and player x 600: 600 - 120 = 480,
		// which is clamped to 640 - 240 = 400.
		if (m_SceneData[1] > (Define.SCREEN_WIDTH >> 1))
		{
			ViewX = m_SceneData[1] - (Define.SCREEN_WIDTH >> 1);
			if (ViewX > g_Global.m_MapManager.GetMapWidth() - Define.SCREEN_WIDTH)
				ViewX = g_Global.m_MapManager.GetMapWidth() - Define.SCREEN_WIDTH;
		}
		if (m_SceneData[2] > (Define.SCREEN_HEIGHT >> 1))
		{
			ViewY = m_SceneData[2] - (Define.SCREEN_HEIGHT >> 1);
			if (ViewY > g_Global.m_MapManager.GetMapHeight() - Define.SCREEN_HEIGHT)
				ViewY = g_Global.m_MapManager.GetMapHeight() - Define.SCREEN_HEIGHT;
		}
		g_Global.m_MapManager.SetViewXY(ViewX, ViewY);
		// Key handling starts cleared once the scene has finished loading.
		isKeyact = false;
	}
	/**
	 * 购买/出售界面的Board
	 * */
	public void 	DrawBuySellBoard(Graphics g, String ItemName, int ItemPrice, int ItemNum,boolean isBuy)
	{
		//画Board，玩家自行选择要买的东西的数量
		int num = ItemNum;
		String name = ItemName;

		int Border = Define.FONTHEIGHT * 6;
		// The border is 19 * 11 = 209 pixels wide, so starting 104 left of centre roughly centres
		// it. Its height is six font lines, and Top centres it vertically.
		int Left = (Define.SCREEN_WIDTH >> 1) - 104;
		int Top = (Define.SCREEN_HEIGHT >> 1) - Border / 2 ;
		int Width = m_BuySellImg.getWidth();
		// m_BuySellImg holds two label rows stacked vertically, so one row is half the image
		// height. The item row shows the top half; the cost row is drawn Height pixels higher so
		// its clip shows the bottom half.
		int Height = m_BuySellImg.getHeight() >> 1;
		int askwidth = m_ArrowImg.getWidth()>>1;
		int askHeight = m_ArrowImg.getHeight();
		//边框
		ToolsManager.drawBorder(g, Left, Top, 19 * 11, Border, ToolsManager.m_BoardImg,ToolsManager.PANELBORDERINFO, 0x0e1a1e);

		//总标题
		g.setClip((Define.SCREEN_WIDTH - m_PanelImg.getWidth()) >> 1, Top + 5, m_PanelImg.getWidth(), 19);
		// m_PanelImg is a column of 19-pixel title rows and the 19-pixel clip shows exactly one of
		// them: row 12 when buying, row 4 when selling.
		g.drawImage(m_PanelImg, (Define.SCREEN_WIDTH - m_PanelImg.getWidth()) >> 1, Top + 5 - 19 * (isBuy ? 12:4), 18);

		//物品、数量、花费
		g.setClip(Left + 14, Top + 7 + Define.FONTHEIGHT * 3, Width, Height);
		g.drawImage(m_BuySellImg, Left + 14, Top + 7 + Define.FONTHEIGHT * 3, 18);//物品

		g.setClip(Left + 14, Top + 7 + Define.FONTHEIGHT * 4, Width, Height);
		g.drawImage(m_BuySellImg, Left + 14, Top + 7 + Define.FONTHEIGHT * 4 - Height, 18);//花费
		
		//箭头
		g.setClip(Left +14+ 6 + Width, Top + 7 + Define.FONTHEIGHT * 3, askwidth, askHeight);
		g.drawImage(m_ArrowImg, Left +14+ 6 + Width, Top + 7 + Define.FONTHEIGHT * 3, 18);
		
		// The arrow image holds two frames side by side. This clip starts askwidth further right
		// than the image is drawn, so only the second frame shows, 95 pixels right of the first.
		g.setClip(Left +14+ 6 +95+askwidth, Top + 7 + Define.FONTHEIGHT * 3, askwidth, askHeight);
		g.drawImage(m_ArrowImg, Left +14+ 6 +95, Top + 7 + Define.FONTHEIGHT * 3, 18);
		
		//数量
		ToolsManager.DrawNumber(g, m_MoneyImg, num, Left +14+ 6 + 76, Top + 7 + Define.FONTHEIGHT * 3, m_MoneyImg.getWidth() / 10, m_MoneyImg.getHeight(), 17);

		//花费
		ToolsManager.DrawNumber(g, m_MoneyImg, ItemPrice * num, Left +14+ 6 + 76, Top + 7 + Define.FONTHEIGHT * 4, m_MoneyImg.getWidth() / 10, m_MoneyImg.getHeight(), 17);
		

		
		g.setColor(0x00FFFFFF);
		g.drawString(name, (Define.SCREEN_WIDTH >> 1), Top+10 + 19, 17);
	}
	
	/**
	 * 物品和装备的详细界面
	 * **/
	public void DrawEquipPanel(Graphics g,int animation,Sprite m_Spr,int m_ListIndex)
	{ 
		g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
		// Switches m_MenuAni to animation 0x000a so its reference points give the slot positions.
		// Points 0 to 6 place the stat rows and points 7 and 8 place the two buttons. The caller's
		// animation is put back at the end.
		m_MenuAni.SetAnimation(0x000a);
		m_MenuAni.DrawAnimation(g, -1, -1);

		/** 当前拥有的装备的攻防加成值 **/
		int m_EquipAttack, m_EquipDefence, m_EquipCrit, m_EquipSkill, m_EquipSpeed, m_EquipLuck,m_EquipBless;
		/* 计算装备差值 */
		int index = m_Spr.m_EquipItem[m_ItemTypeIndex];
		
		// With nothing in the slot, the row shows the listed item's full stats. Otherwise it shows
		// the change from the equipped item. For example, attack 5 against an equipped 8 gives -3,
		// drawn with the minus image and green digits as 3.
		if (index == -1) //当前没有装备
		{
			m_EquipAttack = g_Global.m_ResManager.GetItem(m_ListIndex, 1)[2];
			m_EquipDefence = g_Global.m_ResManager.GetItem(m_ListIndex, 1)[3];
			m_EquipCrit = g_Global.m_ResManager.GetItem(m_ListIndex, 1)[4];
			m_EquipSkill = g_Global.m_ResManager.GetItem(m_ListIndex, 1)[5];
			m_EquipSpeed = g_Global.m_ResManager.GetItem(m_ListIndex,1)[8];
			m_EquipLuck = g_Global.m_ResManager.GetItem(m_ListIndex,1)[7];
			m_EquipBless = g_Global.m_ResManager.GetItem(m_ListIndex,1)[6];
		}
		else
		{
			m_EquipAttack = g_Global.m_ResManager.GetItem(m_ListIndex, 1)[2] - g_Global.m_ResManager.GetItem(index, 1)[2];
			m_EquipDefence = g_Global.m_ResManager.GetItem(m_ListIndex, 1)[3] - g_Global.m_ResManager.GetItem(index, 1)[3];
			m_EquipCrit = g_Global.m_ResManager.GetItem(m_ListIndex, 1)[4] - g_Global.m_ResManager.GetItem(index, 1)[4];
			m_EquipSkill = g_Global.m_ResManager.GetItem(m_ListIndex, 1)[5] - g_Global.m_ResManager.GetItem(index, 1)[5];
			m_EquipSpeed = g_Global.m_ResManager.GetItem(m_ListIndex,1)[8]- g_Global.m_ResManager.GetItem(index,1)[8];
			m_EquipLuck = g_Global.m_ResManager.GetItem(m_ListIndex,1)[7]- g_Global.m_ResManager.GetItem(index,1)[7];
			m_EquipBless = g_Global.m_ResManager.GetItem(m_ListIndex,1)[6]- g_Global.m_ResManager.GetItem(index,1)[6];
		}

		// 写属性，攻防速暴击等
		// 攻击
		g.drawImage(m_EquipAttack < 0 ? m_MinusImg : m_PlusImg, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0), 20);
		ToolsManager.DrawNumber(g, (m_EquipAttack < 0) ? m_GrueenNumImg : m_RedNumImg, (m_EquipAttack < 0) ? -m_EquipAttack : m_EquipAttack, m_UIReferencePosX
				+ m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0), m_RedNumImg.getWidth() / 10, m_RedNumImg.getHeight(), 18);

		// 防御
		g.drawImage(m_EquipDefence < 0 ? m_MinusImg : m_PlusImg, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 1), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 1), 20);
		ToolsManager.DrawNumber(g, (m_EquipDefence < 0) ? m_GrueenNumImg : m_RedNumImg, (m_EquipDefence < 0) ? -m_EquipDefence : m_EquipDefence, m_UIReferencePosX
				+ m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 1), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 1), m_RedNumImg.getWidth() / 10, m_RedNumImg.getHeight(), 18);

		// 暴击
		g.drawImage(m_EquipCrit < 0 ? m_MinusImg : m_PlusImg, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 2), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 2), 20);
		ToolsManager.DrawNumber(g, (m_EquipCrit < 0) ? m_GrueenNumImg : m_RedNumImg, (m_EquipCrit < 0) ? -m_EquipCrit : m_EquipCrit, m_UIReferencePosX
				+ m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 2), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 2), m_RedNumImg.getWidth() / 10, m_RedNumImg.getHeight(), 18);

		// 招架
		g.drawImage(m_EquipSkill < 0 ? m_MinusImg : m_PlusImg, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 3), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 3), 20);
		ToolsManager.DrawNumber(g, (m_EquipSkill < 0) ? m_GrueenNumImg : m_RedNumImg, (m_EquipSkill < 0) ? -m_EquipSkill : m_EquipSkill, m_UIReferencePosX
				+ m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 3), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 3), m_RedNumImg.getWidth() / 10, m_RedNumImg.getHeight(), 18);
		
		//速度
		g.drawImage(m_EquipSpeed < 0 ? m_MinusImg : m_PlusImg, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 4), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 4), 20);
		ToolsManager.DrawNumber(g, (m_EquipSpeed < 0) ? m_GrueenNumImg : m_RedNumImg, (m_EquipSpeed < 0) ? -m_EquipSpeed : m_EquipSpeed, m_UIReferencePosX
				+ m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 4), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 4), m_RedNumImg.getWidth() / 10, m_RedNumImg.getHeight(), 18);
		g.drawImage(m_EquipLuck < 0 ? m_MinusImg : m_PlusImg, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 5), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 5), 20);
		ToolsManager.DrawNumber(g, (m_EquipLuck < 0) ? m_GrueenNumImg : m_RedNumImg, (m_EquipLuck < 0) ? -m_EquipLuck : m_EquipLuck, m_UIReferencePosX
				+ m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 5), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 5), m_RedNumImg.getWidth() / 10, m_RedNumImg.getHeight(), 18);
		g.drawImage(m_EquipBless < 0 ? m_MinusImg : m_PlusImg, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 6), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 6), 20);
		ToolsManager.DrawNumber(g, (m_EquipBless < 0) ? m_GrueenNumImg : m_RedNumImg, (m_EquipBless < 0) ? -m_EquipBless : m_EquipBless, m_UIReferencePosX
				+ m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 6), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 6), m_RedNumImg.getWidth() / 10, m_RedNumImg.getHeight(), 18);
		
		int num = 19*5,num2 = 19+4;
		// Two buttons are drawn, and the one whose index equals m_SelectAction gets the lighter
		// fill.
		for(int i =0;i<2;i++)
		{
			if(i == m_SelectAction)
		 	 g.setColor(0x1d4759);
			else
			 g.setColor(0x0e1a1e);
		g.fillRoundRect(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7+i) - 47, m_UIReferencePosY + m_MenuAni.getRefrencePointY(
				m_MenuAni.getSequenceFrame(), 7+i) - 11,num , num2, 10, 10);
		g.setColor(0x00FFFFFF);
		g.drawRoundRect(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7+i) - 47, m_UIReferencePosY + m_MenuAni.getRefrencePointY(
				m_MenuAni.getSequenceFrame(), 7+i) - 11, num, num2, 10, 10);
		}
		g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7) - 47, m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7) - 11 + 2, num, 19);
		// With the clip top at refY-9 and the image drawn at refY-28, the visible band starts 19
		// pixels into m_PanelImg, which is title row 1.
		g.drawImage(m_PanelImg, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7)-19-9, 17);

		g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 8) - 47, m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 8) - 11 + 2, num, 19);
		// Same layout as the first button, but drawn at refY-104, so the clip shows title row 5
		// (95 = 19 * 5).
		g.drawImage(m_PanelImg, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 8), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 8)-95-9, 17);
		m_MenuAni.SetAnimation(animation);
	}
}
