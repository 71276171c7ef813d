package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.Other.Instance;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.HelpManager;
import com.galvafen.arpgengine.MapManager;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.ToolsManager;
import java.util.Vector;

public class UI_Scene implements Framework {

	//成员变量////////////////////////////////////////
	public static final int GS_GAMELOGIC = 0; //游戏处理
	public static final int GS_MENULOGIC = 1; //菜单和对话框  
	public static final int GS_MAPLOGIC = 2; //小地图处理
	public Vector m_Sort = new Vector(); //Y坐标排序
	public Vector StateNum = new Vector(); //状态数字 
	public Vector m_CollideVec = new Vector(); //碰撞点数组
	public Vector m_BulletVec = new Vector(); //子弹数组
	public Vector m_GetItemVec = new Vector(); //物品数组
	public Vector m_HitEffectVec = new Vector(); //击中效果数组
	/**
	 * These are per-frame (dx, dy) steps for floating state numbers. An entry is removed once all
	 * 11 steps are used.
	 */
	private static final byte[][] TrackLine_1 = { //星星轨迹
		{1, -2}, {1, -2}, {1, -2}, {1, -2}, {0, -2}, {0, -1}, {0, -1}, {-1, -1}, {-1, 0}, {0, 0},
		{0, 0}};
	public static AniManager m_HitEffect = null; //击中动画
	public static int m_HitEffect_MaxFrame = 0;
	
	private ToolsManager m_tools = new ToolsManager();
	private ToolsManager.CMyFile m_File = null;
	/**
	 * COMBOTIMES is three seconds' worth of frames at Define.FPS.
	 */
	public static final int COMBOTIMES = Define.FPS * 3;
	public byte m_CanSave = 0;
	public SpriteControl m_SpriteContorl = null; //精灵人物属性
	public int m_ComboTimesCount = 0; //判断是否超过多少秒虚弱叠加
	private Image[][] Number = null; //状态数字图片
	public Image m_ShowImg = null;
	public Image m_KillImg = null; //杀敌数图片
	public Image m_ComboImg = null; //连击数图片
	public Image m_DropItemIcon = null;
	public short[] m_CanAccessTirgetRect = null; //获知可以寻路的区域
	public int m_ComboCount = 0; //连击数
	public int m_RecordIndex = 0; //玩家数据流变量
	public int m_CurScrollBarMoveTimes = 0; //移动计数
	public static Vector m_PlayerVec = new Vector(); //玩家精灵数组 
	public static Vector m_SprVec = new Vector(); //所有精灵数组
	public static Vector m_MagicVec = new Vector(); //魔法
	/**
	 * The indices are 0 player sprite, 1 map, 2 quest and 3 story.
	 */
	public static int[] m_SceneData = new int[4]; //1.玩家精灵编号,2.地图编号,3.任务编号,4.剧情编号
	public static int[] m_ActorAchievementCount = new int[9]; //成就各项统计
	public static int[] m_FlashColor = new int[3]; //剧本颜色
	public static long m_StartTimes = 0;
	public static long m_EndTimes = 0;
	public static int SYSTEMCOUNT = 10;
	private static byte JIANGE = 24;
	public boolean m_OpenScene = false; //场景开放
	public boolean m_FlashScreen = false; //开启剧本闪屏效果
	public boolean m_ActorLvUp = true; //人物升级
	public short[] m_IngoreMonster = null; //不会搜寻的怪物编号
	public String[] m_RmsDateInfo = {
		"无存档", "无存档"};
	MapManager m_ScrollMap = null; //小地图管理器
	MessageQueues m_MsgQueue = null; //消息队列
	public AniManager m_AniDizziness = null; //眩晕效果动画
	public static AniManager m_FaceAni = null;
	public AniManager m_LvUpEffect = null; //升级动画
	public short[][] m_Shop = new short[3][]; //商店数据
	public Vector m_ShowItem = new Vector(); //背包显示
	public Image[] m_ItemIcon = null; //物品图片
	private int m_InfoY = 0; //信息界面滚动条数值
	public static AniManager[] m_Ani = new AniManager[10];
	public static boolean[] m_dAni = new boolean[10];
	public AniManager m_MenuAni = null;
	public int m_CurrentLogicState = 0; //总的状态
	public int m_CurrentMenuState = 0; //菜单状态
	public final static byte MENU_SYSTEM = 0; //系统菜单
	public final static byte MENU_PROPERTY = 1; //属性面板
	public final static byte MENU_SKILL = 2; //技能面板
	public final static byte MENU_ITEM = 3; //道具面板
	public final static byte MENU_ACHIEVEMENT = 4; //成就面板
	public final static byte MENU_SHOP = 5; //商店面板
	public final static byte MENU_QUEST = 6; //任务面板
	public final static byte MENU_SETTING = 7; //设置面板
	public int m_AchievementSubState = 0; //成就二级菜单
	public int m_ItemSubState = 0; //道具二级菜单
	public int m_ItemNum = 0; //每个道具种类分别的道具数量数组
	public int m_QuestSubState = 0; //任务二级菜单
	public int m_SkillSubState = 0; // 技能二级菜单
	public int m_SystemMenuIndex = 0; //系统菜单指针
	public int m_SkillIndex = 0; //技能指针
	public int m_SkillShowIndex = 0; //技能显示
	public int m_ItemTypeIndex = 0; //道具种类指针
	public int m_QuestTypeIndex = 0; //任务种类指针
	public int m_QuestShowIndex = 0; //任务显示
	public int m_SelectBoardIndex = 0; //选择面板
	public int m_AchievementIndex = 0; //成就指针
	public int m_QuestIndex = 0; // 任务指针
	public int m_ItemUseIndex = 0; //道具使用指针
	public int m_ItemShowIndex = 0; //道具面板显示
	public int m_SelectAction = 0; //选项
	private int m_UIReferencePosX = Define.SCREEN_WIDTH / 2; //界面基准位置
	private int m_UIReferencePosY = Define.SCREEN_HEIGHT / 2;
	public final static byte UI_SYSTEM = 0; //系统菜单   ResManager.m_UISprite
	public final static byte UI_PROPERTY = 1; //属性菜单
	public final static byte UI_SKILL = 2; //技能菜单
	public final static byte UI_ITEM = 3; //道具菜单
	public final static byte UI_ACHIEVEMENT = 4; //成就菜单
	public final static byte UI_SHOP = 5; //商店菜单
	public final static byte UI_QUEST = 6; //任务菜单
	public final static byte UI_MAP = 7; //地图界面
	public final static byte UI_SETTING = 8; //设置界面
	public Image[] m_UIImage = null;
	public Image m_AchievementIcon = null;
	public Image m_EquipIcon = null;
	public Image m_PanelImg = null;
	public Image m_ScrollBar = null; //滚动条
	public Image m_MoneyImg = null;
	public Image m_RedNumImg = null;
	public Image m_GrueenNumImg = null;
	public Image m_PlusImg = null;
	public Image m_MinusImg = null;
	public Image m_BuySellImg = null;
	public Image m_ArrowImg = null;
	public Image 选中边框图 = null;
	public int 边框宽;

	public int 边框高;
	public Image m_Clew = null; //操作提示
	public int m_Clew_x = 1; //操作提示的坐标
	public int m_Clew_y = 70;
	public static boolean isMove; //判断摇杆是否已经移动
	public Image m_Shunt = null; //灵光一闪的图片
	public int m_Shunt_x = 420; //灵光一闪图片的坐标
	public int m_Shunt_y = 100;
	public Image m_Space = null; //释放技能闪烁图片
	public int m_Space_x = 212; //释放技能闪烁的坐标
	public int m_Space_y = 266;
	public static boolean isShowTouch; //隐藏屏幕中按钮
	public static boolean setShowTouch;
	public Image m_WayBack = null; //箭头背景
	public int m_WayBack_w; //箭头背景宽
	public Image m_WayBlock1 = null;
	public Image m_WayBlock2 = null;
	public static int m_WayBlock1_w; //箭头
	public static int m_WayBlock1_h; //箭头
	public int m_WayBlock2_w; //箭头
	public int m_WayBlock2_h; //箭头
	public static int m_WayBlock_x1; //箭头位置
	public static int m_WayBlock_x2;
	public int m_WayBlock_x3;
	public int m_WayBlock_x4;
	public static int m_WayBlock_y1;
	public static int m_WayBlock_y2;
	public int m_WayBlock_y3;
	public int m_WayBlock_y4;
	public int m_Way_x = 4; //背景位置
	public int m_Way_y = 165;
	public Image m_Attkey = null; //攻击屏幕
	public Image m_Attshut = null; //攻击屏幕
	public static int m_Attkey_x = 323;
	public static int m_Attkey_y = 160;
	public static int m_Att_x = 60;
	public static int m_Att_y = 62;
	public static int m_Att_w = 100;
	public int m_mAtt_x1 = 8; //导航标志
	public int m_mAtt_y1 = 107;
	public static boolean Isefeat = false;
	public static int dirctid = -1;
	public static int dirctcode;
	public int m_mAtt_x2 = 0;
	public int m_mAtt_y2 = 46;
	public int m_mAtt_x3 = 44;
	public int m_mAtt_y3 = 0;
	public int m_mAtt_x4 = 106;
	public int m_mAtt_y4 = 9;
	public static boolean isShowmap = true;
	public Image m_smallImg = null;
	public int m_mAtt_w;
	public int m_mAtt_h;
	public HelpManager m_help = null;
	public static boolean isKeyact = false;
	public boolean uparr = false;
	public Image m_uparr = null;
	public byte uparrnum = 0;
	public static int[] QuestFace = {
		-1, 6, 8, 7, -1};
	public static String[] st_Keyact = {
		"-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-9"};
	public static int m_result = 0;
	public static boolean isSend = false;
	public int FrameOffset = 0;
	public boolean FrameOffsetstate = true;
	String[] sendnum = { "2", "4", "5" };
	int sendindex = 0;
	public static boolean isTriggerRect = false;

	/**************************************************************************
	 * 功	能: 加载界面所需的图片和动画
	 **************************************************************************/
	public UI_Scene() {
		// Everything loads in one try block, so the first missing resource stops the remaining
		// loads and leaves those fields null. The exception is only printed.
		try {
			m_MsgQueue = new MessageQueues();
			m_SpriteContorl = new SpriteControl(g_Global);
			if (Number == null) {
				// There are two digit sets of ten images each, indexed by digit.
				Number = new Image[2][10];
				for (int i = 0; i < Number[0].length; i++) {
					Number[0][i] = Image.createImage("/system/number1/" + i + ".png");
				}
				for (int i = 0; i < Number[0].length; i++) {
					Number[1][i] = Image.createImage("/system/number2/" + i + ".png");
				}
			}
			if (m_MenuAni == null) { //系统菜单背景
				// TelephonyType 2 uses a separate menu background set and a separate image 6.
				if (Instance.TelephonyType == 2) {
					m_MenuAni = new AniManager("/system/0_0/0.sp2", "/system/0_0/0");
				} else {
					m_MenuAni = new AniManager("/system/0/0.sp2", "/system/0/0");
				}
				m_MenuAni.SetPostion(m_UIReferencePosX, m_UIReferencePosY);
			}
			// m_FaceAni is static, so it loads once and is shared by later instances. m_HitEffect
			// is static too but is rebuilt on every construction.
			if (m_FaceAni == null) { //头像
				m_FaceAni = new AniManager(
					"/system/6/6.sp2", "/system/6/6");
			}
			if (m_UIImage == null) {
				// The UI images are /system/0.png to /system/21.png, 22 in all.
				m_UIImage = new Image[0x10 + 6];
				for (int i = 0; i < m_UIImage.length; i++) {
					if (i == 6 && Instance.TelephonyType == 2) {
						m_UIImage[i] = Image.createImage(
							"/system/" + i + "-cucc.png");
					} else {
						m_UIImage[i] = Image.createImage("/system/" + i + ".png");
					}
				}
			}
			if (m_ItemIcon == null) {
				m_ItemIcon = new Image[0x05];
				for (int i = 0; i < m_ItemIcon.length; i++) {
					// The item icons are /system/101.png to /system/105.png.
					m_ItemIcon[i] = Image.createImage("/system/" + (i + 101) + ".png");
				}
			}
			if (m_AniDizziness == null) {
				m_AniDizziness = new AniManager("/system/13/13.sp2", "/system/13/13");
			}
			if (m_LvUpEffect == null) {
				m_LvUpEffect = new AniManager("/system/12/12.sp2", "/system/12/12");
			}
			m_KillImg = Image.createImage("/system/107.png");
			m_ComboImg = Image.createImage("/system/108.png");
			m_AchievementIcon = Image.createImage("/system/109.png");
			m_DropItemIcon = Image.createImage("/system/111.png");
			m_PanelImg = Image.createImage("/system/112.png");
			m_EquipIcon = Image.createImage("/system/113.png");
			m_ScrollBar = Image.createImage("/system/114.png");
			m_MoneyImg = Image.createImage("/system/115.png");
			m_RedNumImg = Image.createImage("/system/118.png");
			m_GrueenNumImg = Image.createImage("/system/119.png");
			m_PlusImg = Image.createImage("/system/117.png");
			m_MinusImg = Image.createImage("/system/116.png");
			m_BuySellImg = Image.createImage("/system/120.png");
			m_ArrowImg = Image.createImage("/system/121.png");
			选中边框图 = Image.createImage("/system/130.png");
			// The half sizes of the selection frame image are kept for centering it.
			边框宽 = 选中边框图.getWidth() / 2;
			边框高 = 选中边框图.getHeight() / 2;
			m_Clew = Image.createImage("/system/144.png");
			m_Shunt = Image.createImage("/system/145.png");
			m_Space = Image.createImage("/system/150.png");
			m_WayBack = Image.createImage("/system/140.png");
			m_WayBlock1 = Image.createImage("/system/141.png");
			m_WayBlock2 = Image.createImage("/system/142.png");
			m_WayBack_w = m_WayBack.getWidth();
			// Each arrow image holds 4 frames side by side, so one frame is a quarter of the
			// width.
			m_WayBlock1_w = m_WayBlock1.getWidth() / 4;
			m_WayBlock1_h = m_WayBlock1.getHeight();
			m_WayBlock2_w = m_WayBlock2.getWidth() / 4;
			m_WayBlock2_h = m_WayBlock2.getHeight();
			// The up and down arrows are centered horizontally in the pad. Example: a 100 px
			// background with 30 px frames puts x1 at 4 + 35 = 39.
			m_WayBlock_x1 = m_Way_x + (m_WayBack_w - m_WayBlock1_w) / 2;
			m_WayBlock_x2 = m_Way_x + (m_WayBack_w - m_WayBlock1_w) / 2;
			m_WayBlock_x3 = m_Way_x + 3;
			m_WayBlock_x4 = m_Way_x + m_WayBack_w - m_WayBlock2_w - 3;
			m_WayBlock_y1 = m_Way_y + 3;
			// The background width also serves as its height, so the pad is laid out as a square.
			// Down sits 3 px above its bottom edge, and left and right are centered vertically.
			m_WayBlock_y2 = m_Way_y + m_WayBack_w - m_WayBlock1_h - 3;
			m_WayBlock_y3 = m_Way_y + (m_WayBack_w - m_WayBlock2_h) / 2;
			m_WayBlock_y4 = m_Way_y + (m_WayBack_w - m_WayBlock2_h) / 2;
			m_Attkey = Image.createImage("/system/143.png");
			m_Attshut = Image.createImage("/system/148.png");
			m_mAtt_w = m_Attshut.getWidth();
			m_mAtt_h = m_Attshut.getHeight();
			m_uparr = Image.createImage("/system/160.png");
			isShowTouch = true;
			setShowTouch = true;
			m_smallImg = Image.createImage("/system/22.png");
			m_HitEffect = new AniManager("/system/11/11.sp2", "/system/11/11");
			m_HitEffect.SetAnimation(0);
			// This keeps the frame count of animation 0 of the hit effect.
			m_HitEffect_MaxFrame = m_HitEffect.getAniFrameQueue(0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**************************************************************************
	 * 功	能:获取道具原始名称不带\\
	 * 参	数:nIndex: 数组下标
	 * 返	回:名称			
	 **************************************************************************/
	public static String GetItemName(int position) {
		StringBuffer sb = new StringBuffer(
			g_Global.m_ResManager.GetItemName(position));
		for (int i = 0; i < sb.length(); i++) {
			// A backslash followed by a digit is removed together with that digit, and i steps
			// back so the character moved into position i is checked too. Example: "A\3B\5C"
			// becomes "ABC".
			if (sb.charAt(i) == '\\' && sb.charAt(i + 1) - '0' >= 0 && 9 >= sb.
				charAt(i + 1) - '0') {
				sb.delete(i, i + 2);
				--i;
			}
		}
		return sb.toString();
	}

	/**************************************************************************
	 * 功能: 打印状态数字
	 * 参数:
	 * 返回:
	 **************************************************************************/
	private void drawStateNum(Graphics g) {
		for (int i = 0; i < StateNum.size(); i++) {
			StateNumStruct Temp = (StateNumStruct) StateNum.elementAt(i);
			// SkipedFrame counts every frame, so a number stays hidden until BeginFrame frames
			// have passed, then moves one TrackLine_1 step per frame.
			if (++Temp.SkipedFrame >= Temp.BeginFrame) {
				// Draw positions are map coordinates, so the view origin is subtracted to get
				// screen coordinates. Type picks the digit set and must be 0 or 1.
				ToolsManager.DrawNumber(g, Number[Temp.Type], Temp.Num,
					Temp.DrawX -
					g_Global.m_MapManager.GetViewX(),
					Temp.DrawY - g_Global.m_MapManager.GetViewY(),
					Number[Temp.Type][0].
					getWidth(), Number[Temp.Type][0].getHeight(),
					18);
				// The step is applied after drawing, so over its 11 drawn frames a number rises 13
				// px and drifts 2 px right.
				Temp.DrawX += TrackLine_1[Temp.Times][0];
				Temp.DrawY += TrackLine_1[Temp.Times][1];
				Temp.Times++;
				if (Temp.Times >= TrackLine_1.length) {
					// Stepping i back after removal keeps the next entry from being skipped, since
					// the Vector shifts down.
					StateNum.removeElementAt(i--);
				}
			}
		}
	}

	/**************************************************************************
	 * 功能: 增加状态数字
	 * 参数: Type: 数字图片类型
	 * 返回:
	 **************************************************************************/	
	public void AddStateNum(int num, int x, int y, byte Type, byte beginFrame) {
		StateNum.addElement(new StateNumStruct(num, x, y, Type, (byte) 0,
			beginFrame));
	}

	/**
	 * Times indexes TrackLine_1 and starts at 0. BeginFrame is the delay in frames before drawing
	 * starts.
	 */
	public class StateNumStruct {
		public int Num;
		public int DrawX;
		public int DrawY;
		public byte Type;
		public byte Times;
		public byte BeginFrame;
		public byte SkipedFrame;
		public StateNumStruct(int num, int x, int y, byte Type1, byte times,
				byte beginFrame) {
			Num = num;
			DrawX = x;
			DrawY = y;
			Type = Type1;
			Times = times;
			BeginFrame = beginFrame;
		}
	}

	/**************************************************************************
	 * 功能: 出招连击统计
	 * 参数: Combo 传入值为-1则表示不改变但是返回连击数，其他则是叠加
	 * 返回: Combo 连击数
	 **************************************************************************/
	public int AttackCombo(int Combo) {
		// The idle counter grows on every call, including Combo == -1 queries, so the timeout is
		// counted in calls. It resets before the new hit is added, so a hit after the timeout
		// starts a fresh combo from Combo.
		if (m_ComboTimesCount++ > COMBOTIMES) {
			m_ComboCount = 0;
		}
		if (Combo != -1) {
			m_ComboCount += Combo;
			m_ComboTimesCount = 0;
		}
		// The combo is capped at 999.
		if (m_ComboCount > 999) {
			m_ComboCount = 999;
		}
		return m_ComboCount;
	}

	/**************************************************************************
	 * 功能: 成就统计，类型2为连击
	 * 参数:
	 * 返回:
	 **************************************************************************/
	public void CheckAchievement(int Type, int Times) {
		// Element 0 of m_SprVec is read as the player sprite, so this needs the list to be
		// non-empty.
		Sprite SprTemp = (Sprite) m_SprVec.elementAt(0);
		// For type 2 the count is overwritten with property 8 of the sprite, not accumulated from
		// Times.
		if (Type == 2) {
			m_ActorAchievementCount[Type] = SprTemp.GetPropertyValue(
				8, false);
		} else {
			m_ActorAchievementCount[Type] += Times;
		}
		int AchievementID = ResManager.m_Astate[Type][0] +
			ResManager.m_Astate[Type][2];        //哪个成就
		// Field 5 of the achievement data is the count needed and field 7 is the successor. A
		// successor equal to its own ID ends the chain, and nothing changes then.
		if (((Integer) g_Global.m_ResManager.GetAchievementData(AchievementID, 5)).
		intValue() <=
			m_ActorAchievementCount[Type]) {    // 次数达到的话
			int nextAchievement = ((Integer) g_Global.m_ResManager.GetAchievementData(
				AchievementID, 7)).intValue(); // 后继成就
			if (nextAchievement != AchievementID) {           // 有后继，后继启用
				g_Global.m_ResManager.SetAchievementState(AchievementID,
					2, false); // 前驱不可用
				g_Global.m_ResManager.SetAchievementState(nextAchievement, 1,
					true); // 后继打开 可见
				g_Global.m_ResManager.SetAchievementState(nextAchievement,
					2, true); // 后继可用
				// Equip slot 4 holds an achievement ID; if it holds the one just finished, it
				// moves on to the successor.
				if (SprTemp.m_EquipItem[4] == AchievementID) {
					SprTemp.m_EquipItem[4] = nextAchievement; // 换成后继标号
				}
				String str = (String) g_Global.m_ResManager.GetAchievementData(nextAchievement,
					1); // 成就名称	
				String[][] strArray = {
					{
					"`20", "成就"+str+"\\n达成！"}};
				g_Global.m_ScriptManager.AddCommand(strArray, true);
			}
		}
	}

	/**************************************************************************
	 * 功能: 检查支线任务目标是否达成
	 * 参数:
	 * 返回:
	 **************************************************************************/
	public void CheckQuest(Sprite spr, int Param1, int Param2, int Times) {
		for (int i = 0; i < g_Global.m_ResManager.GetQuestSize(2);
				i++) {
			// Only list-2 quests in state 2 are checked; a met goal moves them to state 3.
			if (g_Global.m_ResManager.GetQuestState(i, 2) !=
					2) {
				continue;
			}
			// The || short-circuits: when requirement 1 is met by Param1, requirement 2 is not
			// updated with Param2 on this call.
			if (g_Global.m_ResManager.SetQuestRequire(2, i,
					1, Param1, Times) ||
					g_Global.m_ResManager.SetQuestRequire(2, i,
					2, Param2, Times)) {
				String questName = (String) g_Global.m_ResManager.GetQuestData(
					2, i, 1);
				g_Global.m_ResManager.SetQuestState(i, 3,
					2, true);
				String[][] strArray = {
					{
					"`20", questName+"\\n目标达成 快去交任务吧"}};
				g_Global.m_ScriptManager.AddCommand(strArray, false);
			}
		}
	}

}
