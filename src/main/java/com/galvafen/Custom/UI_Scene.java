package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.RecordStore;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.Extend.Script;
import com.galvafen.Other.Instance;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.EffectMananger;
import com.galvafen.arpgengine.HelpManager;
import com.galvafen.arpgengine.InputManager;
import com.galvafen.arpgengine.MapManager;
import com.galvafen.arpgengine.MathFPManager;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.ScriptManager;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.ToolsManager;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

// UI场景控制类
/**
 * Draws the in-game HUD and the selection frame. Positions are in screen pixels; the touch
 * controls are drawn only when both setShowTouch and isShowTouch are set.
 *
 * Input handler for the play screen, the system menu and the minimap; KeyProcess reads one frame
 * of input and advances the state machine held in the fields below.
 */
public class UI_Scene implements Framework {

	//成员变量////////////////////////////////////////
	public static final int GS_GAMELOGIC = 0; //游戏处理
	public static final int GS_MENULOGIC = 1; //菜单和对话框  
	public static final int GS_MAPLOGIC = 2; //小地图处理
	/**
	 * Mixes Sprite entries and Integer indices of map front animations; every reader must test the
	 * type before casting.
	 */
	public Vector m_Sort = new Vector(); //Y坐标排序
	public Vector StateNum = new Vector(); //状态数字 
	//碰撞盒
	public Vector m_CollideVec = new Vector(); //碰撞点数组
	/*******************************************道具相关*********************************************/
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
	
	//地图、剧本生成工具
	private ToolsManager m_tools = new ToolsManager();
	private ToolsManager.CMyFile m_File = null;
	/**
	 * COMBOTIMES is three seconds' worth of frames at Define.FPS.
	 */
	public static final int COMBOTIMES = Define.FPS * 3;
	public byte m_CanSave = 0;
	/** 锁定玩家后的精灵逻辑 **/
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
    /**
     * Scrollbar position shown for the current list. Bag and shop wrap it; skills and quests clamp
     * it.
     */
	public int m_CurScrollBarMoveTimes = 0; //移动计数
	public static Vector m_PlayerVec = new Vector(); //玩家精灵数组 
	//精灵对象集合
    /**
     * Element 0 is read as the player sprite on every call to KeyProcess.
     */
	public static Vector m_SprVec = new Vector(); //所有精灵数组
	/*******************************************UI相关*********************************************/
	public static Vector m_MagicVec = new Vector(); //魔法
	/**
	 * The indices are 0 the scene number, 1 and 2 the player's start x and y, and 3 the player's
	 * animation.
	 */
	public static int[] m_SceneData = new int[4]; //1.玩家精灵编号,2.地图编号,3.任务编号,4.剧情编号
	public static int[] m_ActorAchievementCount = new int[9]; //成就各项统计
	/**
	 * This is the red, green and blue for the full-screen flash, read only while m_FlashScreen is
	 * set.
	 */
	public static int[] m_FlashColor = new int[3]; //剧本颜色
	public static long m_StartTimes = 0;
	public static long m_EndTimes = 0;
    /**
     * Number of entries on the system info page; the cursor wraps within 0 to SYSTEMCOUNT - 1.
     */
	public static int SYSTEMCOUNT = 10;
	/**
	 * This is the per-line height used to decide whether description text scrolls and how far.
	 * Drawing itself steps by FONTHEIGHT.
	 */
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
	/** 人物头像动画 **/
	public static AniManager m_FaceAni = null;
	public AniManager m_LvUpEffect = null; //升级动画
	/**
	 * There is one item id list per shop tab. A null entry means that tab is empty.
	 */
	public short[][] m_Shop = new short[3][]; //商店数据
    /**
     * Integer item codes of the bag view for the current type, rebuilt by SoftShowBag and indexed
     * by cell + row * 5.
     */
	public Vector m_ShowItem = new Vector(); //背包显示
	public Image[] m_ItemIcon = null; //物品图片
	/**
	 * This is the description scroll offset in pixels. All panels share it, so switching panels
	 * carries the offset over until the next fit check resets it. It is reset to -20 whenever a
	 * list cursor moves.
	 */
	private int m_InfoY = 0; //信息界面滚动条数值
	public static AniManager[] m_Ani = new AniManager[10];
	/**
	 * This runs parallel to m_Ani, and a slot is drawn only when its flag is set.
	 */
	public static boolean[] m_dAni = new boolean[10];
	//* UI场景类变量定义
    /**
     * In the menu, SetAnimation(n) is always paired with m_CurrentMenuState = n.
     */
	public AniManager m_MenuAni = null;
	/** 当前逻辑状态  **/
    /**
     * 0 is play, 1 is the system menu and 2 is the minimap.
     */
	public int m_CurrentLogicState = 0; //总的状态
	/**  物品/装备时【0：列表 1：描述 】**/
    /**
     * 0 system info, 1 status, 2 skills, 3 items, 4 achievements, 5 shop, 6 quest list, 7
     * music. Left and right cycle through 1 to 6 as a ring.
     */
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
    /**
     * Quantity to sell or buy. It stays within 1 and the limit set by the current panel.
     */
	public int m_ItemNum = 0; //每个道具种类分别的道具数量数组
	public int m_QuestSubState = 0; //任务二级菜单
	public int m_SkillSubState = 0; // 技能二级菜单
	public int m_SystemMenuIndex = 0; //系统菜单指针
	public int m_SkillIndex = 0; //技能指针
	public int m_SkillShowIndex = 0; //技能显示
    /**
     * Shared by the bag (types 0 to 4) and the shop (tabs 0 to 2). Each path into either tab
     * resets it to 0.
     */
	public int m_ItemTypeIndex = 0; //道具种类指针
	public int m_QuestTypeIndex = 0; //任务种类指针
	public int m_QuestShowIndex = 0; //任务显示
    /**
     * Shared cursor for the small option panels. It is reset to 0 on each panel entry, and each
     * panel wraps over its own option count (2 or 3).
     */
	public int m_SelectBoardIndex = 0; //选择面板
	public int m_AchievementIndex = 0; //成就指针
	public int m_QuestIndex = 0; // 任务指针
    /**
     * Cell in the visible 5 by 3 grid, 0 to 14. Column is the value mod 5, row is the value / 5.
     */
	public int m_ItemUseIndex = 0; //道具使用指针
    /**
     * First visible row of the grid, counted in rows of five.
     */
	public int m_ItemShowIndex = 0; //道具面板显示
	// 当前选中的制作方式
    /**
     * Cursor for the two-option upgrade and equip panels, wrapping over 0 and 1.
     */
	public int m_SelectAction = 0; //选项
	/**
	 * These hold the screen centre. Menu animation reference points are offsets from this
	 * position.
	 */
	// UI绘制的参考点，默认为屏幕中心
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
    // 放置一些与UI界面相关的图片
	// Panel图片
	public Image m_PanelImg = null;
	// 滚动条上的进度条
	public Image m_ScrollBar = null; //滚动条
	public Image m_MoneyImg = null;
	// 红色数字图片  素材库
	public Image m_RedNumImg = null;
	// 绿色数字图片	素材库
	public Image m_GrueenNumImg = null;
	// +
	public Image m_PlusImg = null;
	// -
	public Image m_MinusImg = null;
	public Image m_BuySellImg = null;
	public Image m_ArrowImg = null;
	public Image 选中边框图 = null;
	public int 边框宽;

	public int 边框高;
	public Image m_Clew = null; //操作提示
	public int m_Clew_x = 1; //操作提示的坐标
	public int m_Clew_y = 70;
    /**
     * True while focus is on the tab bar, where left and right switch tabs. False while focus is
     * inside a tab's content.
     */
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
	//----------------------------------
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
	//-----------------------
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
    /**
     * Non-null while a help text panel is open; KeyProcess does nothing in that time.
     */
	    // 帮助类
	public HelpManager m_help = null;
    /**
     * When true, movement, fire and pound keys are sent to the script through st_Keyact, except
     * while the system menu is open.
     */
	public static boolean isKeyact = false;
	/**
	 * These drive the bobbing arrow over the selected skill. uparrnum stays between -5 and 0.
	 */
	public boolean uparr = false;
	public Image m_uparr = null;
	public byte uparrnum = 0;
	public static int[] QuestFace = {
		-1, 6, 8, 7, -1};
    /**
     * Indexed 0 to 5 by KeyProcess, so it needs at least six entries.
     */
	public static String[] st_Keyact = {
		"-1", "-2", "-3", "-4", "-5", "-6", "-7", "-8", "-9"};
	public static int m_result = 0;
	public static boolean isSend = false;
	//------------------------------选中框的抖动偏移//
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

	// 结构体：显示的状态数字
	/**
	 * Times indexes TrackLine_1 and starts at 0. BeginFrame is the delay in frames before drawing
	 * starts.
	 */
	public class StateNumStruct {
		// 当前的数值
		public int Num;
		// 绘制位置的X
		public int DrawX;
		// 绘制位置的Y
		public int DrawY;
		// 数字的类型
		public byte Type;
		// 动画播放的次数
		public byte Times;
		// 动画开始的帧值
		public byte BeginFrame;
		// 动画中重复的帧数
		public byte SkipedFrame;
		/**
		 * SkipedFrame is not set by this constructor and stays 0.
		 */
		public StateNumStruct(int num, int x, int y, byte type, byte times,
				byte beginFrame) {
			Num = num;
			DrawX = x;
			DrawY = y;
			Type = type;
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
		int AchievementID = ResManager.m_Astate[Type][ResManager.ACHIEVEMENT_STARTINDEX] +
			ResManager.m_Astate[Type][ResManager.ACHIEVEMENT_STATE];        //哪个成就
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

	public void CreateRes() throws Exception
	{	
		m_OpenScene = false;
		m_FlashScreen = false;
		isTriggerRect = false;
		m_CurrentLogicState = GS_GAMELOGIC;
		m_CurrentMenuState = MENU_SYSTEM;
		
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
			((Sprite)m_PlayerVec.elementAt(0)).m_ControlType = SpriteControl.MANUAL;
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
		
		int nWidth = 19*5,nHeight = 19+4;
		// Two buttons are drawn, and the one whose index equals m_SelectAction gets the lighter
		// fill.
		for(int i =0;i<2;i++)
		{
			if(i == m_SelectAction)
		 	 g.setColor(0x1d4759);
			else
			 g.setColor(0x0e1a1e);
		g.fillRoundRect(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7+i) - 47, m_UIReferencePosY + m_MenuAni.getRefrencePointY(
				m_MenuAni.getSequenceFrame(), 7+i) - 11,nWidth , nHeight, 10, 10);
		g.setColor(0x00FFFFFF);
		g.drawRoundRect(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7+i) - 47, m_UIReferencePosY + m_MenuAni.getRefrencePointY(
				m_MenuAni.getSequenceFrame(), 7+i) - 11, nWidth, nHeight, 10, 10);
		}
		g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7) - 47, m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7) - 11 + 2, nWidth, 19);
		// With the clip top at refY-9 and the image drawn at refY-28, the visible band starts 19
		// pixels into m_PanelImg, which is title row 1.
		g.drawImage(m_PanelImg, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7)-19-9, 17);

		g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 8) - 47, m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 8) - 11 + 2, nWidth, 19);
		// Same layout as the first button, but drawn at refY-104, so the clip shows title row 5
		// (95 = 19 * 5).
		g.drawImage(m_PanelImg, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 8), m_UIReferencePosY
				+ m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 8)-95-9, 17);
		m_MenuAni.SetAnimation(animation);
	}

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
										m_CurrentLogicState == GS_MENULOGIC
										? (m_CurrentMenuState== MENU_SETTING
											?SysManager.IMG_SE_YES
											:SysManager.IMG_SE_OK) 
										:SysManager.IMG_SE_SYS,
										0,
										0);
				SysManager.Drawselec(  g,
										m_CurrentLogicState == GS_MENULOGIC
										? ( m_CurrentMenuState== MENU_SETTING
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
				if( m_CurrentLogicState != GS_MENULOGIC )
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

    //* UI场景类函数定义
    //* 材料制作UI
	public void DrawRefinery(Graphics g,int nOld,Sprite item,int m_DstIndex)
	{
		// 设置Clip为整个屏幕范围
        g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
        
        // 绘制材料制作界面的背景
        m_MenuAni.SetAnimation(9);
		// Every anchor point below is read from animation 9's current frame; nOld is set back at
		// the end so the shared m_MenuAni is left as the caller had it.
		m_MenuAni.DrawAnimation(g, -1, -1);
		
		short nPresentCost = g_Global.m_ResManager.GetItem(m_DstIndex, 1)[13];
		short nMakingCost = g_Global.m_ResManager.GetItem(m_DstIndex, 1)[11];
		short nUpGradePresentCost = g_Global.m_ResManager.GetItem(m_DstIndex, 1)[12];

		// Differences between item nPresentCost and the target item for fields 2 to 8; field [13]
		// is used here as an item index, not drawn.
		int nDelFire = g_Global.m_ResManager.GetItem(nPresentCost, 1)[2] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[2];
		int nDelWood = g_Global.m_ResManager.GetItem(nPresentCost, 1)[3] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[3]; 
		int nDelWater = g_Global.m_ResManager.GetItem(nPresentCost, 1)[4] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[4]; 
		int nDelEarth = g_Global.m_ResManager.GetItem(nPresentCost, 1)[5] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[5]; 
		// Star fields are read in reverse, 8, 7, 6, onto anchor points 6, 7, 8.
		int nDelStar1 = g_Global.m_ResManager.GetItem(nPresentCost, 1)[8] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[8];
		int nDelStar2 = g_Global.m_ResManager.GetItem(nPresentCost, 1)[7] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[7];
		int nDelStar3 = g_Global.m_ResManager.GetItem(nPresentCost, 1)[6] - g_Global.m_ResManager.GetItem(m_DstIndex, 1)[6];
		
		// Digit width is image width / 10, so the digit images must hold ten equal-width glyphs
		// side by side.
		ToolsManager.DrawNumber(g, m_RedNumImg, nMakingCost, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 20);
		ToolsManager.DrawNumber(g, m_RedNumImg, nUpGradePresentCost, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 1), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 1), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		// A negative difference draws the minus sign and green digits of its absolute value; zero
		// or positive draws plus and red. E.g. -3 shows "-" and a green 3.
		g.drawImage(nDelFire<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 2), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 2), 20);
		ToolsManager.DrawNumber(g, nDelFire<0?m_GrueenNumImg:m_RedNumImg, nDelFire<0?-nDelFire:nDelFire, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 2), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 2), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelWood<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 3), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 3), 20);
		ToolsManager.DrawNumber(g, nDelWood<0?m_GrueenNumImg:m_RedNumImg, nDelWood<0?-nDelWood:nDelWood, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 3), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 3), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelWater<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 4), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 4), 20);
		ToolsManager.DrawNumber(g, nDelWater<0?m_GrueenNumImg:m_RedNumImg, nDelWater<0?-nDelWater:nDelWater, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 4), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 4), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelEarth<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 5), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 5), 20);
		ToolsManager.DrawNumber(g, nDelEarth<0?m_GrueenNumImg:m_RedNumImg, nDelEarth<0?-nDelEarth:nDelEarth, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 5), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 5), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelStar1<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 6), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 6), 20);
		ToolsManager.DrawNumber(g, nDelStar1<0?m_GrueenNumImg:m_RedNumImg, nDelStar1<0?-nDelStar1:nDelStar1, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 6), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 6), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelStar2<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7), 20);
		ToolsManager.DrawNumber(g, nDelStar2<0?m_GrueenNumImg:m_RedNumImg, nDelStar2<0?-nDelStar2:nDelStar2, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 7), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 7), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		g.drawImage(nDelStar3<0?m_MinusImg:m_PlusImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 8), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 8), 20);
		ToolsManager.DrawNumber(g, nDelStar3<0?m_GrueenNumImg:m_RedNumImg, nDelStar3<0?-nDelStar3:nDelStar3, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 8), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 8), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		// Field [14] is shown as is when action 1 is selected, otherwise times 5: a value of 20
		// shows 20 or 100.
		ToolsManager.DrawNumber(g, m_RedNumImg, g_Global.m_ResManager.GetItem(m_DstIndex, 1)[14]*(m_SelectAction == 1?1:5), m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 9), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 9), m_RedNumImg.getWidth()/10, m_RedNumImg.getHeight(), 18);
		
		int nIndex = 0;
		int nWidth = 19*5;
		int nHeight = 19+4;
		for(nIndex=0;nIndex<2;nIndex++)
		{
			if(nIndex == m_SelectAction)
			{
				g.setColor(1918809);	// 上面颜色
			}
			else
			{
				g.setColor(924190);		
			}
			// Buttons sit on anchor points 10 and 11, offset (-47, -11), size 95 x 23; the one
			// equal to m_SelectAction gets the lighter fill.
			g.fillRoundRect(m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), nIndex+10)-47, m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), nIndex+10)-11, nWidth, nHeight, 10, 10);
			g.setColor(0xffffff);
			g.drawRoundRect(m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), nIndex+10)-47, m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), nIndex+10)-11, nWidth, nHeight, 10, 10);
		}
		
		// 目标部分
		g.setClip(m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 10)-47, m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 10)-11+2, nWidth, 19);
		// Clip top is ref-9, and the image is drawn 114 (6*19) above it, so only row 6 of the
		// 19-pixel panel strip shows in the first button.
		g.drawImage(m_PanelImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 10), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 10)-114-9, 17);
		g.setClip(m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 11)-47, m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 11)-11+2, nWidth, 19);
		// Same as above with 133 = 7*19, so row 7 of the panel strip shows in the second button.
		g.drawImage(m_PanelImg, m_UIReferencePosX+m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 11), m_UIReferencePosY+m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 11)-133-9, 17);
		
		// 还原动画
		m_MenuAni.SetAnimation(nOld);
	}

	// 绘制滚动条
	public void DrawScrollBar(Graphics g,int x,int y,int nMaxHeight,int nMaxCount,int nCount)
	{
		// nMaxHeight is an absolute bottom y, not a height: travel is from y down to it minus the
		// bar's own height.
		int nMoveDis = nMaxHeight-y-m_ScrollBar.getHeight();// 排除底部高度
		
		// Drawing the end position directly also skips the division when nCount and nMaxCount are
		// both 0.
		if(nCount==nMaxCount)	// 条拉到底时候
		{
			g.drawImage(m_ScrollBar, x, y+nMoveDis, 17);
			return;
		}
			
		// Multiply before dividing to keep integer precision: travel 100, count 1 of 3 gives 33.
		g.drawImage(m_ScrollBar, x, y+(nMoveDis*nCount/nMaxCount), 17);
	}

	// * 新的选择界面
	public void DrawSelectBoard(Graphics g,int nMoney,int nMoneyIndex,int nFile[],int nSelect)
	{
		// 没有金钱行时，选项从顶部开始排列
		boolean bNoMoneyRow = true;
		if(nMoneyIndex!=-1)
			bNoMoneyRow = false;
	    
	    // 计算EquitementPanel大小
	    int nWidth = 19*10;
	    // Three options without money: 3*19+20 = 77, plus 2*5 = 87. With money: 4*19+20 = 96, plus
	    // 2*5+5 = 111.
	    int nHeight = 0; 
	    if(nMoneyIndex==-1)
	    	nHeight = nFile.length*19+20;
	    else
	    	nHeight = (nFile.length+1)*19+20;
	   
	    if(bNoMoneyRow == true)
	    	nHeight +=  (nFile.length-1)*5;
	    else
	    	nHeight += (nFile.length-1)*5+5;
	    
	    // 绘制EquitementPanel的框
	    int nRectX = Define.SCREEN_WIDTH/2-95;
	    // Panel is 190 wide, centred on screen both ways.
	    int nRectY = Define.SCREEN_HEIGHT/2-nHeight/2;
	    ToolsManager.drawBorder(g, nRectX, nRectY, nWidth, nHeight, ToolsManager.m_BoardImg, ToolsManager.PANELBORDERINFO, 924190);
	    
	    // 绘制金钱面版
	    int nIndex = 0;
	    g.setColor(0xffffff);	// 设置颜色为白色
	    if(nMoneyIndex!=-1)
	    {
	    	g.setClip(nRectX+5, nRectY+5, m_PanelImg.getWidth(), 19);
	    	// Shifting the image up by nMoneyIndex*19 puts that row of the panel strip inside the
	    	// 19-pixel clip.
	    	g.drawImage(m_PanelImg, nRectX+5, nRectY+5-nMoneyIndex*19, 18);
	    	// Clip is reset before the number so the digits are not cut by the panel row clip.
	    	g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
	    	ToolsManager.DrawNumber(g, m_MoneyImg, nMoney, nRectX+10+76, nRectY+7, m_MoneyImg.getWidth()/10, m_MoneyImg.getHeight(), 18);
	    }
	    
	    // 绘制选择面版
	    for(nIndex=0;nIndex<nFile.length;nIndex++)
	    {
	    	// An nSelect outside 0..length-1 highlights no option.
	    	if(nIndex == nSelect)
			{
				g.setColor(1918809);	// 上面颜色
			}
			else
				g.setColor(924190);
		    	 
	    	// The previous option left the clip on its own panel row; it must be full screen
	    	// before the next button is drawn.
	    	g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
			// 绘制EquipmentPanel
			if(bNoMoneyRow == true)
			{
				// 绘制button
				g.fillRoundRect(nRectX+10, nRectY+4+nIndex*19+nIndex*5+5,170,19+2,10,10);
				g.setColor(0xffffff);
				g.drawRoundRect(nRectX+10, nRectY+4+nIndex*19+nIndex*5+5,170,19+2,10,10);
				// 绘制Panel
				g.setClip(nRectX+10, nRectY+5+nIndex*19+nIndex*5+5,170,19);
				// Rows are 24 apart (19 + 5 gap); the 21-high button starts one pixel above the
				// 19-high clip so it frames the panel row nFile[nIndex].
				g.drawImage(m_PanelImg, Define.SCREEN_WIDTH/2, nRectY+5+nIndex*19+nIndex*5+5-nFile[nIndex]*19,17);
					
			}
			else
			{
				// 绘制button
				g.fillRoundRect(nRectX+10, nRectY+4+(nIndex+1)*19+nIndex*5+5,170,19+2,10,10);
				g.setColor(0xffffff);
				g.drawRoundRect(nRectX+10, nRectY+4+(nIndex+1)*19+nIndex*5+5,170,19+2,10,10);
				// 绘制Panel
				g.setClip(nRectX+10, nRectY+5+(nIndex+1)*19+nIndex*5+5,170,19);
				// With a money row every option moves down by one 19-pixel row.
				g.drawImage(m_PanelImg, Define.SCREEN_WIDTH/2, nRectY+5+(nIndex+1)*19+nIndex*5+5-nFile[nIndex]*19,17);
			}
	    }
	}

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
				int m_TempAniA = -1;
				int m_TempAniB = -1;

				if (m_Sort.elementAt(m_Order[i]) instanceof Sprite)
				{
					spr_0 = (Sprite) m_Sort.elementAt(m_Order[i]);
				}
				else
				{
					m_TempAniA = ( ( (Integer) m_Sort.elementAt(m_Order[i]))).intValue();
				}

				if (m_Sort.elementAt(m_Order[i + 1]) instanceof Sprite)
				{
					spr_1 = (Sprite) m_Sort.elementAt(m_Order[i + 1]);
				}
				else
				{
					m_TempAniB = ( ( (Integer) m_Sort.elementAt(m_Order[i + 1]))).intValue();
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
					if (g_Global.m_MapManager.GetAniFrontY(m_TempAniA) +
						g_Global.
						m_MapManager.
						GetAniFrontHeight(m_TempAniA) >
						g_Global.m_MapManager.GetAniFrontY(m_TempAniB) +
						g_Global.
						m_MapManager.
						GetAniFrontHeight(
								m_TempAniB))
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
						g_Global.m_MapManager.GetAniFrontY(m_TempAniB) +
						g_Global.
						m_MapManager.GetAniFrontHeight(m_TempAniB))
					{
						int m_Tmep = m_Order[i];
						m_Order[i] = m_Order[i + 1];
						m_Order[i + 1] = m_Tmep;
					}
				}
				else if (spr_0 == null && spr_1 != null)
				{
					if (g_Global.m_MapManager.GetAniFrontY(m_TempAniA) +
						g_Global.
						m_MapManager.
						GetAniFrontHeight(m_TempAniA) >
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

    /**
     * Handles one frame of input for the current logic and menu state. At most one action runs per
     * branch, in the else-if order written.
     */
    @Override
    public void KeyProcess( ) {
        // While a help panel exists, all input is left to it, and nothing in this method runs
        // until m_help is null again.
        if(m_help!=null){
            return;
        }
           // Outside the system menu, isKeyact diverts input to scripts. Up, down, left, right,
           // fire and pound (or panel touch 8) map to st_Keyact entries 0 to 5, and the first
           // match wins. The return skips all normal handling for that frame.
           if (m_CurrentLogicState != GS_MENULOGIC && isKeyact) {
            int m_CurKeyact = -1;
            if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                m_CurKeyact = 0;
            } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                m_CurKeyact = 1;
            } else if (g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT)) {
                m_CurKeyact = 2;
            } else if (g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT)) {
                m_CurKeyact = 3;
            } else if (g_Global.m_InputManager.isPressed(InputManager.K_5| InputManager.K_FIRE)) {
                m_CurKeyact = 4;
            } else if (g_Global.m_InputManager.isPressed(InputManager.K_POUND) || g_Global.m_InputManager.isPointerPressed(Define.GAMEPANEL[8])) {
                m_CurKeyact = 5;
            }
            if (m_CurKeyact > -1) {
                g_Global.m_ScriptManager.AddCommand(new String[][]{new String[]{"`1", UI_Scene.st_Keyact[m_CurKeyact]}}, false);
                return;
            }
        }

        // Slot 0 of m_SprVec is treated as the player. An empty vector makes elementAt throw
        // before any state is handled.
        Sprite t_Spr = (Sprite) UI_Scene.m_SprVec.elementAt(0);
        switch (m_CurrentLogicState) {
                case GS_GAMELOGIC://游戏过程
                     // Entering the menu clears Script.isstarttime and sets Define.isHelp. Every
                     // exit path back to state 0 restores both.
                     if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT)
                     ||g_Global.m_InputManager.isPointerPressed(Define.GAMEPANEL[0])) {
                        m_CurrentLogicState = GS_MENULOGIC;
                        Script.isstarttime =false;
                        Define.isHelp = true;
                        m_MenuAni.SetAnimation(UI_SYSTEM);
                        m_CurrentMenuState = MENU_SYSTEM;
                        m_SystemMenuIndex = 0;
                    } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                    ||g_Global.m_InputManager.isPointerPressed(Define.GAMEPANEL[1])) {
                        // The right soft key opens on the status tab with focus on the tab
                        // bar. The buttons are cleared so this press is not read again by the
                        // menu.
                        m_CurrentLogicState = GS_MENULOGIC;
                        Script.isstarttime =false;
                        Define.isHelp = true;
                        UI_Scene.isMove = true;
                        m_MenuAni.SetAnimation(UI_PROPERTY);
                        m_CurrentMenuState = MENU_PROPERTY;
                        g_Global.m_InputManager.clearButton();
                    } else if (g_Global.m_InputManager.isPressed(InputManager.K_STAR)
                      ||g_Global.m_InputManager.isPointerPressed(Define.GAMEPANEL[7])) {
                        String msg_show = g_Global.m_ResManager.GetQuestStr();
                        // HelpManager always receives text, with "无" shown when there is no quest
                        // string.
                        if (msg_show == null) {
                            msg_show = "无";
                        }
                        m_help = new HelpManager(
                            g_Global.m_TextManager,
                            g_Global.m_InputManager, msg_show);
                        Script.isstarttime =false;
                        Define.isHelp = true ;
                    } else if (g_Global.m_InputManager.isPressed(InputManager.K_POUND)
                     ||g_Global.m_InputManager.isPointerPressed(Define.GAMEPANEL[8])) {
                        // In play without isKeyact, pound queues this fixed command instead of
                        // st_Keyact[5].
                        g_Global.m_ScriptManager.AddCommand(new String[][]{new String[]{"`1", "4"}}, false);
                    }
                    break;
                case GS_MENULOGIC://系统菜单
                    switch (this.m_CurrentMenuState) {
                        case MENU_SYSTEM://系统信息
                            if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                            ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                                this.m_CurrentLogicState = GS_GAMELOGIC;
                                    Script.isstarttime =true;
                                    Define.isHelp = false;
                            } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                                // Up and down wrap the system info cursor over SYSTEMCOUNT
                                // entries.
                                this.m_SystemMenuIndex--;
                                if (this.m_SystemMenuIndex < 0) {
                                    this.m_SystemMenuIndex = UI_Scene.SYSTEMCOUNT - 1;
                                }
                            } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                                this.m_SystemMenuIndex++;
                                if (this.m_SystemMenuIndex >= UI_Scene.SYSTEMCOUNT) {
                                    this.m_SystemMenuIndex = 0;
                                }
                            } else if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_5| InputManager.K_FIRE)
                            ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                // The selection is stored in ScriptManager.m_Mem[20] before the
                                // command is queued. Keep this order if the command depends on
                                // that slot.
                                ScriptManager.m_Mem[20] = this.m_SystemMenuIndex;
                                g_Global.m_ScriptManager.AddCommand(
                                    new String[][]{new String[]{"`1",
                                        "2"}}, false);
                            }
                            break;
                        case MENU_PROPERTY://任务情况
                            if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                            ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])){
                                this.m_CurrentLogicState = GS_GAMELOGIC;
                                Script.isstarttime =true;
                                Define.isHelp = false;
                            }
                            else if(g_Global.m_InputManager.isPressed(InputManager.K_4 | InputManager.K_LEFT)){
                                // From the status tab, left goes to the quest list (6) and right to
                                // skills (2), each with its list cursors reset.
                                this.m_MenuAni.SetAnimation(UI_QUEST);
                                this.m_CurrentMenuState = MENU_QUEST;

                                this.m_QuestTypeIndex = 0;
                                this.m_QuestShowIndex = 0;
                                this.m_CurScrollBarMoveTimes = 0;
                            } else if (g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT)) {
                                this.m_MenuAni.SetAnimation(UI_SKILL);
                                this.m_CurrentMenuState = MENU_SKILL;
                                this.m_CurScrollBarMoveTimes = 0;
                                this.m_SkillIndex = 0;
                                this.m_SkillShowIndex = 0;
                            }
                            break;
                        case MENU_SKILL://技能状态
                            // Tab bar focus for skills. Left goes to tab 1 and right to tab 3, and
                            // entering the list needs a skill in slot 0.
                            if (UI_Scene.isMove) {
                                if (g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT)) {
                                    this.m_MenuAni.SetAnimation(UI_PROPERTY);
                                    this.m_CurrentMenuState = MENU_PROPERTY;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT)) {
                                    this.m_MenuAni.SetAnimation(UI_ITEM);
                                    this.m_CurrentMenuState = MENU_ITEM;
                                    this.m_ItemTypeIndex = 0;
                                    this.m_ItemShowIndex = 0;
                                    this.m_CurScrollBarMoveTimes = 0;
                                    this.SoftShowBag(t_Spr);
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5| InputManager.K_8| InputManager.K_DOWN)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                    if (t_Spr.m_Skill[0] > 0) {
                                        UI_Scene.isMove = false;
                                    }
                                }
                                // This is a separate if, so right soft closes the menu even when a
                                // key above also matched this frame.
                                if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                                    this.m_CurrentLogicState = GS_GAMELOGIC;
                                    Script.isstarttime =true;
                                    Define.isHelp = false;
                                    break;
                                }
                                break;
                            }

                            if (this.m_SkillSubState == 0) {
                                if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]))// 确定
                                {
                                     // The selected skill is slot m_SkillIndex + m_SkillShowIndex.
                                     // Three rows are visible, with m_SkillIndex from 0 to 2.
                                     ResManager.MagicData t_MagicData = g_Global.m_ResManager.GetMagic(t_Spr.m_Skill[(this.m_SkillIndex + this.m_SkillShowIndex)]);
                                    if (t_MagicData.m_magiccurlv == t_MagicData.m_Magicmaxlv) {
                                        g_Global.m_ScriptManager.AddCommand(
                                                new String[][]{new String[]{"`20",
                                                    "法术等级已满"}}, false);
                                        // This break leaves the menu-state switch without changing
                                        // the substate.
                                        break;
                                    }
                                    this.m_SkillSubState = 1;
                                    this.m_SelectBoardIndex = 0;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))// 取消
                                {
                                    // Cancel returns focus to the tab bar with the skill list
                                    // reset to its top.
                                    this.m_CurScrollBarMoveTimes = 0;
                                    this.m_SkillIndex = 0;
                                    this.m_SkillShowIndex = 0;
                                    UI_Scene.isMove = true;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                                    // Up from the top row with no scroll returns focus to the tab
                                    // bar.
                                    if (this.m_SkillIndex == 0) {
                                        this.m_SkillShowIndex--;
                                        if (this.m_SkillShowIndex < 0) {
                                            this.m_SkillShowIndex = 0;
                                            UI_Scene.isMove = true;
                                        }
                                    } else {
                                        this.m_SkillIndex--;
                                    }
                                    if (m_CurScrollBarMoveTimes > 0) {
                                        this.m_CurScrollBarMoveTimes--;
                                    }
                                    this.m_InfoY = -20;

                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                                    // The skill count is the run of non-zero slots from slot 0,
                                    // scanning at most 4 slots. A zero in slot 1 hides slots 2 and
                                    // 3 even if they are set.
                                    int t_SkillNumber = 0;
                                    for (int i = 0; i < 4; i++) {
                                        if (t_Spr.m_Skill[i] > 0) {
                                            t_SkillNumber++;
                                        } else {
                                            break;
                                        }
                                    }
                                    // The skill scrollbar stops at the last skill instead of
                                    // wrapping.
                                    if (this.m_CurScrollBarMoveTimes < (t_SkillNumber - 1)) {
                                        this.m_CurScrollBarMoveTimes++;
                                    }

                                    if (this.m_SkillIndex == 2)// 当技能索引索引达到最底部件
                                    {
                                        this.m_SkillShowIndex++;

                                        // Scrolling the skill list is clamped so the last slot
                                        // stays on the bottom row. With 3 skills at row 2, show
                                        // goes to 1, then 1 + 2 >= 2 resets it to 3 - 2 - 1 = 0.
                                        // With 4 skills it stops at 4 - 2 - 1 = 1.
                                        if ((this.m_SkillShowIndex + this.m_SkillIndex) >= t_SkillNumber - 1)// 技能显示索引+技能索引
                                        // 大于等于技能数-1
                                        {
                                            this.m_SkillShowIndex = t_SkillNumber - this.m_SkillIndex - 1;
                                        }
                                    } else {
                                        // Above row 2, the cursor moves down only while a further
                                        // skill exists.
                                        if (this.m_SkillIndex < t_SkillNumber - 1) {
                                            this.m_SkillIndex++;
                                        }
                                    }
                                    this.m_InfoY = -20;

                                }
                            } else if (this.m_SkillSubState == 1) {

                                if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                    // Option 0 upgrades the skill and option 1 cancels; up and
                                    // down wrap between them.
                                    switch (this.m_SelectBoardIndex) {
                                        case 0:
                                             ResManager.MagicData t_MagicData = g_Global.m_ResManager.GetMagic(t_Spr.m_Skill[this.m_SkillIndex
                                                    + this.m_SkillShowIndex]);
                                            int t_NextMagicLevel = t_MagicData.m_magiclvup;
                                            int t_magiclvrequire = t_MagicData.m_magiclvrequire;
                                            int t_magiccuruselv = t_MagicData.m_MagicCanUse;

                                            // The max-level check is repeated here because the
                                            // skill may have been upgraded to max on an earlier
                                            // confirm. This break leaves m_SkillSubState at 1,
                                            // unlike the normal path, which resets it to 0.
                                            if (t_MagicData.m_magiccurlv == t_MagicData.m_Magicmaxlv) {
                                                g_Global.m_ScriptManager.AddCommand(
                                                        new String[][]{new String[]{"`20",
                                                            "法术等级已满"}}, false);
                                                break;
                                            }

                                            // Skill points are deducted before any bonus is
                                            // changed, and only when the full m_magiclvrequire is
                                            // available. Any other case falls through to
                                            // IsSend(2).
                                            if (t_Spr.m_SkillPoint >= t_magiclvrequire) {

                                                t_Spr.m_SkillPoint -= t_magiclvrequire;

                                                // The skill slot stores the MagicData id of the
                                                // current level. Upgrading replaces it with the id
                                                // from m_magiclvup, so the next GetMagic call
                                                // returns the next level.
                                                t_Spr.m_Skill[this.m_SkillIndex + this.m_SkillShowIndex] = (byte) t_NextMagicLevel;
                                                // The old level's bonuses must be removed while
                                                // t_MagicData still holds the old level's data. Only
                                                // then is it reloaded for the new level. Reversing
                                                // the order would remove the new bonuses instead of
                                                // the old ones. The property indices used are 2 act,
                                                // 6 crit, 3 def, 5 hedge, 4 hitting, 0 HP and 1 MP.
                                                if (t_magiccuruselv == 0) {
                                                    t_Spr.SetProperty(false, true,2 , -t_MagicData.m_MagicAddAct);
                                                    t_Spr.SetProperty(false, true, 6, -t_MagicData.m_MagicAddCrit);
                                                    t_Spr.SetProperty(false, true, 3, -t_MagicData.m_MagicAddDef);
                                                    t_Spr.SetProperty(false, true, 5, -t_MagicData.m_MagicAddHedge);
                                                    t_Spr.SetProperty(false, true, 4, -t_MagicData.m_MagicAddHitting);
                                                    t_Spr.SetProperty(false, true, 0, -t_MagicData.m_MagicAddHP);
                                                    t_Spr.SetProperty(false, true, 1, -t_MagicData.m_MagicAddMP);
                                                }
                                                t_MagicData = g_Global.m_ResManager.GetMagic(t_NextMagicLevel);
                                                if (t_magiccuruselv == 0) {

                                                    t_Spr.SetProperty(false, true, 2, t_MagicData.m_MagicAddAct);
                                                    t_Spr.SetProperty(false, true, 6, t_MagicData.m_MagicAddCrit);
                                                    t_Spr.SetProperty(false, true, 3, t_MagicData.m_MagicAddDef);
                                                    t_Spr.SetProperty(false, true, 5, t_MagicData.m_MagicAddHedge);
                                                    t_Spr.SetProperty(false, true, 4, t_MagicData.m_MagicAddHitting);
                                                    t_Spr.SetProperty(false, true, 0, t_MagicData.m_MagicAddHP);
                                                    t_Spr.SetProperty(false, true, 1, t_MagicData.m_MagicAddMP);
                                                }
                                                // Reports the skill points spent.
                                                CheckAchievement(3, t_magiclvrequire);
                                                g_Global.m_ScriptManager.AddCommand(
                                                        new String[][]{new String[]{"`20",
                                                            "升级成功！"}}, false);

                                            } else {
                                                // Not enough skill points; either outcome returns to
                                                // the skill list.
                                                this.IsSend(2);
                                            }
                                            this.m_SkillSubState = 0;
                                            break;
                                        case 1:
                                            this.m_SkillSubState = 0;
                                            break;
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                                    this.m_SkillSubState = 0;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                                    this.m_SelectBoardIndex--;
                                    if (this.m_SelectBoardIndex < 0) {
                                        this.m_SelectBoardIndex = 1;
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                                    this.m_SelectBoardIndex++;
                                    if (this.m_SelectBoardIndex > 1) {
                                        this.m_SelectBoardIndex = 0;
                                    }
                                }
                            }
                            break;
                        case MENU_ITEM://物品资料
                            // Tab bar focus for items. Left goes to tab 2 and right to tab 4, and
                            // down or confirm enters the type list.
                            if (UI_Scene.isMove)// 当背包滚动条处于可移动状态
                            {
                               if(g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT))
                                {
                                    this.m_MenuAni.SetAnimation(UI_SKILL);
                                    this.m_CurrentMenuState = MENU_SKILL;
                                    this.m_CurScrollBarMoveTimes = 0;
                                    this.m_SkillIndex = 0;
                                    this.m_SkillShowIndex = 0;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT))
                                {
                                    this.m_MenuAni.SetAnimation(UI_ACHIEVEMENT);
                                    this.m_CurrentMenuState = MENU_ACHIEVEMENT;
                                    this.m_AchievementSubState = 0;
                                }else if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5| InputManager.K_8| InputManager.K_DOWN)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                    UI_Scene.isMove = false;
                                }
                                if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))
                                {
                                    this.m_CurrentLogicState = GS_GAMELOGIC;
                                    Script.isstarttime =true;
                                    Define.isHelp = false;
                                    break;
                                }
                                break;
                            }

                            if (this.m_ItemSubState == 0) {
                                if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_5| InputManager.K_FIRE)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                    // Types above 0 go straight to the bag grid.
                                    if (this.m_ItemTypeIndex > 0)// 进入物品确认选择面板
                                    {
                                        this.m_ItemSubState = 2;
                                        this.m_ItemUseIndex = 0;
                                        this.m_ItemShowIndex = 0;
                                    } else if (this.m_ItemTypeIndex == 0) {
                                        if (t_Spr.m_EquipItem[this.m_ItemTypeIndex] != -1) {
                                            // Type 0 works on the equipped item, not a bag entry.
                                            // Slot value -1 means nothing is equipped, and then
                                            // confirm does nothing.
                                            if (g_Global.m_ResManager.GetItem(t_Spr.m_EquipItem[this.m_ItemTypeIndex], 1)[11] == g_Global.m_ResManager.GetItem(t_Spr.m_EquipItem[this.m_ItemTypeIndex], 1)[12]) {
                                                g_Global.m_ScriptManager.AddCommand(
                                                        new String[][]{new String[]{"`20",
                                                            "物品等级已满"}}, false);
                                                this.m_ItemSubState = 0;
                                            } else {
                                                this.m_ItemSubState = 5;
                                                this.m_SelectBoardIndex = 0;
                                                this.m_SelectAction = 0;
                                            }
                                        }
                                    }
                                } else if(g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT))
                                {
                                    // Right always opens the bag grid, including for type 0.
                                    this.m_ItemSubState = 2;
                                    this.m_ItemUseIndex = 0;
                                    this.m_ItemShowIndex = 0;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                                    // Up from type 0 returns focus to the tab bar. Down stops at
                                    // type 4. Each change rebuilds m_ShowItem from the first row.
                                    this.m_ItemTypeIndex--;
                                    if (this.m_ItemTypeIndex < 0) {
                                        m_ItemTypeIndex = 0;
                                        UI_Scene.isMove = true;
                                    }
                                    this.m_ItemShowIndex = 0;
                                    this.SoftShowBag(t_Spr);
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                                    this.m_ItemTypeIndex++;
                                    if (this.m_ItemTypeIndex >= 5) {
                                        this.m_ItemTypeIndex = 4;
                                    }
                                    this.m_ItemShowIndex = 0;
                                    this.SoftShowBag(t_Spr);
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                                    // Leaves the type list for the tab bar.
                                    this.m_CurScrollBarMoveTimes = 0;
                                    this.m_SkillIndex = 0;
                                    this.m_SkillShowIndex = 0;
                                    UI_Scene.isMove = true;
                                }
                            } else if (this.m_ItemSubState == 2) {
                                if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                    // Every bag list lookup uses m_ItemUseIndex + m_ItemShowIndex
                                    // * 5. The grid can place the cursor on an empty cell when
                                    // fewer than 15 entries are visible, so this bound gates the
                                    // action panel. Later substates read m_ShowItem without
                                    // checking again.
                                    if ((this.m_ItemUseIndex + this.m_ItemShowIndex * 5) < m_ShowItem.size()) {
                                        // Only types 0 to 3 open the action panel; confirming on
                                        // type 4 does nothing.
                                        if (this.m_ItemTypeIndex == 0 || this.m_ItemTypeIndex == 1 || this.m_ItemTypeIndex == 2 || this.m_ItemTypeIndex == 3) {// 装备物品
                                            if (this.m_ItemUseIndex < m_ShowItem.size()) {
                                                this.m_ItemSubState = 3;
                                                this.m_SelectBoardIndex = 0;
                                            }
                                        }
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                                    // Backing out of the grid resets it to the first cell and row.
                                    this.m_ItemSubState = 0;
                                    this.m_ItemShowIndex = 0;
                                    this.m_ItemUseIndex = 0;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT)) {
                                    // Left at column 0 (cells 0, 5 and 10) returns to the type
                                    // list; otherwise the cursor moves one cell left.
                                    if ((this.m_ItemUseIndex == 0)
                                            || (this.m_ItemUseIndex == 5)
                                            || (this.m_ItemUseIndex == 10)) {
                                        this.m_ItemSubState = 0;
                                    } else {
                                        this.m_ItemUseIndex--;
                                    }
                                    // The scrollbar follows the cursor's row in the whole list,
                                    // not in the window. For example, cell 7 with show 2 is row 7
                                    // / 5 + 2 = 3, and list entry 7 + 2 * 5 = 17.
                                    this.m_CurScrollBarMoveTimes = (this.m_ItemUseIndex / 5)
                                            + this.m_ItemShowIndex;
                                    this.m_InfoY = -20;

                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT)) {
                                    // Right stops at column 4 (cells 4, 9 and 14).
                                    if ((this.m_ItemUseIndex == 4) || (this.m_ItemUseIndex == 9) || (this.m_ItemUseIndex == 14)) {

                                    } else {
                                        this.m_ItemUseIndex++;
                                    }
                                    this.m_CurScrollBarMoveTimes = this.m_ItemUseIndex
                                            / 5 + this.m_ItemShowIndex;
                                    // The up-key wrap needs three rows of five cells: rows =
                                    // ceil(size / 5). With 23 items that is 5 rows. From the top
                                    // row with no scroll, the window jumps to row 5 - 3 = 2 and
                                    // the cursor moves to the same column of the last visible row:
                                    // cell 2 becomes 2 - 5 + 15 = 12.
                                    this.m_InfoY = -20;

                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                                    int totalpage = 0;
                                    if ((this.m_ShowItem.size() % 5) == 0) {
                                        totalpage = (this.m_ShowItem.size() / 5);
                                    } else {
                                        totalpage = (this.m_ShowItem.size() / 5) + 1;
                                    }

                                    this.m_ItemUseIndex -= 5;
                                    if (this.m_ItemUseIndex < 0) {
                                        if (this.m_ItemShowIndex > 0) {
                                            this.m_ItemShowIndex--;
                                            this.m_ItemUseIndex += 5;
                                        } else {
                                            if (totalpage > 3) {
                                                this.m_ItemShowIndex = totalpage - 3;
                                            }
                                            this.m_ItemUseIndex += 15;
                                        }
                                    }
                                    this.m_CurScrollBarMoveTimes--;
                                    if (this.m_CurScrollBarMoveTimes < 0) {
                                        this.m_CurScrollBarMoveTimes = totalpage - 1;
                                    }
                                    this.m_InfoY = -20;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                                    int totalpage = 0;
                                    if ((this.m_ShowItem.size() % 5) == 0) {
                                        totalpage = (this.m_ShowItem.size() / 5);
                                    } else {
                                        totalpage = (this.m_ShowItem.size() / 5) + 1;
                                    }
                                    // Mirror of the up case. Past visible row 2 the window scrolls
                                    // while m_ItemShowIndex < rows - 3. Otherwise it wraps to the
                                    // top: show 0, and cell 12 + 5 - 15 = 2. With 23 items, show
                                    // never goes past 2.
                                    this.m_ItemUseIndex += 5;
                                    if (this.m_ItemUseIndex > 14) {
                                        if (this.m_ItemShowIndex < totalpage - 3) {
                                            this.m_ItemShowIndex++;
                                            this.m_ItemUseIndex -= 5;
                                        } else {
                                            this.m_ItemShowIndex = 0;
                                            this.m_ItemUseIndex -= 15;
                                        }
                                    }
                                    this.m_CurScrollBarMoveTimes++;
                                    if (this.m_CurScrollBarMoveTimes > (totalpage - 1)) {
                                        this.m_CurScrollBarMoveTimes = 0;
                                    }
                                    this.m_InfoY = -20;
                                }
                            } else if (this.m_ItemSubState == 3) {
                                if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                    // Type 0 offers upgrade, use and back. Type 3 offers use, sell
                                    // and back. Types 1 and 2 offer equip, sell and back.
                                    if (this.m_ItemTypeIndex == 0)// 武器
                                    {
                                        int t_ItemCode = ((Integer) m_ShowItem
                                                .elementAt(this.m_ItemUseIndex
                                                + this.m_ItemShowIndex * 5)).intValue();

                                        switch (this.m_SelectBoardIndex) {
                                            case 0:// 强化

                                                // An item at max level (column 11 equals column 12)
                                                // returns to the list and never reaches the upgrade
                                                // panel.
                                                if (g_Global.m_ResManager.GetItem(
                                                        t_ItemCode, 1)[11] == g_Global.m_ResManager
                                                        .GetItem(t_ItemCode, 1)[12]) {
                                                    g_Global.m_ScriptManager
                                                            .AddCommand(
                                                            new String[][]{new String[]{"`20",
                                                                "物品等级已满"}},
                                                            false);
                                                    this.m_ItemSubState = 2;
                                                    break;
                                                }
                                                // Entering the upgrade panel starts on quality
                                                // upgrade.
                                                this.m_ItemSubState = 4;

                                                this.m_SelectBoardIndex = 0;
                                                this.m_SelectAction = 0;
                                                break;
                                            case 1:// 使用
                                                this.m_ItemSubState = 6;
                                                this.m_SelectAction = 0;
                                                break;
                                            case 2:// 返回
                                                this.m_ItemSubState = 2;
                                                break;
                                        }
                                    } else if (this.m_ItemTypeIndex == 3)// 道具
                                    {
                                        int t_ItemCode = ((Integer) m_ShowItem
                                                .elementAt(this.m_ItemUseIndex
                                                + this.m_ItemShowIndex * 5)).intValue();
                                        switch (this.m_SelectBoardIndex) {
                                            case 0:
                                                if ((g_Global.m_ResManager
                                                        .GetItem(t_ItemCode, 1)[2] != 0)
                                                        && (g_Global.m_ResManager.GetItem(
                                                        t_ItemCode, 1)[3] == 0)) {
                                                    // A consumable whose column 2 is set and column 3 is
                                                    // zero is refused when the HP comparison reports
                                                    // full; column 3 alone uses MP (property 1). When
                                                    // both are set, it is refused only when both are
                                                    // full.
                                                    if (t_Spr
                                                            .GetPropertyValue(0, true) >= t_Spr
                                                            .GetPropertyValue(0, false)) {
                                                        g_Global.m_ScriptManager
                                                                .AddCommand(
                                                                new String[][]{new String[]{"`20",
                                                                    "生命已满！"}},
                                                                false);

                                                        // This returns instead of breaking, so the rest of
                                                        // this frame is skipped and the panel stays open.
                                                        return;
                                                    }
                                                } else if ((g_Global.m_ResManager
                                                        .GetItem(t_ItemCode, 1)[2] == 0)
                                                        && (g_Global.m_ResManager.GetItem(
                                                        t_ItemCode, 1)[3] != 0)) {
                                                    if (t_Spr
                                                            .GetPropertyValue(1, true) >= t_Spr
                                                            .GetPropertyValue(1, false)) {
                                                        g_Global.m_ScriptManager
                                                                .AddCommand(
                                                                new String[][]{new String[]{"`20",
                                                                    "内力已满！"}},
                                                                false);

                                                        return;
                                                    }
                                                } else if ((g_Global.m_ResManager
                                                        .GetItem(t_ItemCode, 1)[2] != 0)
                                                        && (g_Global.m_ResManager.GetItem(
                                                        t_ItemCode, 1)[3] != 0)) {
                                                    if (t_Spr
                                                            .GetPropertyValue(0, true) >= t_Spr
                                                            .GetPropertyValue(0, false)
                                                            && (t_Spr
                                                            .GetPropertyValue(1, true) >= t_Spr
                                                            .GetPropertyValue(1, false))) {
                                                        g_Global.m_ScriptManager
                                                                .AddCommand(
                                                                new String[][]{new String[]{"`20",
                                                                    "生命内力已满！"}},
                                                                false);

                                                        return;
                                                    }
                                                }
                                                // Once the used item's count reaches 0, its first
                                                // entry is removed from GoodsBag and m_ShowItem is
                                                // rebuilt.
                                                t_Spr.UseItem(t_ItemCode);
                                                if (g_Global.m_ResManager
                                                        .GetItemCount(t_ItemCode) == 0) {
                                                    int itemcode = 0;
                                                    for (int i = 0; i < t_Spr.GoodsBag
                                                            .size(); i++) {
                                                        itemcode = ((Integer) t_Spr.GoodsBag
                                                                .elementAt(i)).intValue();
                                                        if (itemcode == t_ItemCode) {
                                                            t_Spr.GoodsBag.removeElementAt(i);
                                                            break;
                                                        }
                                                    }
                                                    this.SoftShowBag(t_Spr);
                                                }
                                                this.m_ItemSubState = 2;
                                                break;
                                            // Selling starts at one unit.
                                            case 1:// 卖
                                                this.m_ItemSubState = 7;
                                                this.m_ItemNum = 1;
                                                break;
                                            case 2:// 返回
                                                this.m_ItemSubState = 2;
                                                break;
                                        }
                                    } else// 防具和首饰：装备、卖、返回
                                    {
                                        switch (this.m_SelectBoardIndex) {
                                            case 0:// 装备
                                                this.m_ItemSubState = 6;
                                                this.m_SelectAction = 0;
                                                break;
                                            case 1:// 卖
                                                this.m_ItemSubState = 7;
                                                this.m_ItemNum = 1;
                                                break;
                                            case 2:// 返回
                                                this.m_ItemSubState = 2;
                                                break;
                                        }
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                                    this.m_ItemSubState = 2;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                                    this.m_SelectBoardIndex--;
                                    if (this.m_SelectBoardIndex < 0) {
                                        this.m_SelectBoardIndex = 2;
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                                    this.m_SelectBoardIndex++;
                                    if (this.m_SelectBoardIndex > 2) {
                                        this.m_SelectBoardIndex = 0;
                                    }
                                }
                            } else if (this.m_ItemSubState == 4) {
                                if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                    // Option 0 is a quality upgrade, paid with money and always
                                    // successful. Option 1 is a property upgrade, paid with money
                                    // and decided by a roll.
                                    switch (this.m_SelectAction) {
                                        case 0:// 品质强化
                                             int t_ItemCode = ((Integer) m_ShowItem
                                                    .elementAt(this.m_ItemUseIndex
                                                    + this.m_ItemShowIndex * 5)).intValue();

                                             int t_Istrength = g_Global.m_ResManager.GetItem(
                                                    t_ItemCode, 1)[14];
                                            int t_needitemcode = g_Global.m_ResManager.GetItem(
                                                    t_ItemCode, 1)[13];
                                             int t_MyMoney = t_Spr.GetPropertyValue(8, false);

                                            // A quality upgrade costs column 14 times 5 money
                                            // (property 8); a column value of 40 costs 200. The
                                            // money is taken before the bag is touched.
                                            if (t_MyMoney >= t_Istrength * 5) {
                                                t_Spr.SetProperty(false, true,8, -t_Istrength * 5);
                                                int itemcode = 0;
                                                // Only the first bag entry with this code is
                                                // consumed. At count 1 the entry is removed and
                                                // SetItemCount is called with 0 and false. Otherwise
                                                // -1 is passed with true.
                                                for (int i = 0; i < t_Spr.GoodsBag.size(); i++) {
                                                    itemcode = ((Integer) t_Spr.GoodsBag
                                                            .elementAt(i)).intValue();
                                                    if (itemcode == t_ItemCode) {
                                                        if (g_Global.m_ResManager
                                                                .GetItemCount(t_ItemCode) == 1) {
                                                            t_Spr.GoodsBag.removeElementAt(i);
                                                            g_Global.m_ResManager.SetItemCount(
                                                                    t_ItemCode, 0, false);
                                                        } else {
                                                            g_Global.m_ResManager.SetItemCount(
                                                                    t_ItemCode, -1, true);
                                                        }
                                                        // The upgraded code from column 13 gains one count
                                                        // if it is already in the bag. Otherwise it is
                                                        // inserted at index i, the slot of the consumed
                                                        // entry. When that entry was kept, the new one goes
                                                        // ahead of it.
                                                        boolean hasNeed = false;
                                                        for (int a = 0; a < t_Spr.GoodsBag.size(); a++) {
                                                            itemcode = ((Integer) t_Spr.GoodsBag
                                                                    .elementAt(a)).intValue();
                                                            if (itemcode == t_needitemcode) {
                                                                g_Global.m_ResManager
                                                                        .SetItemCount(
                                                                        t_needitemcode,
                                                                        1, true);
                                                                hasNeed = true;
                                                                break;
                                                            }
                                                        }
                                                        if (hasNeed == false) {
                                                            t_Spr.GoodsBag.insertElementAt(
                                                                    new Integer(t_needitemcode), i);
                                                            g_Global.m_ResManager.SetItemCount(
                                                                    t_needitemcode, 1, true);
                                                        }
                                                        // Stops after the first match, so each confirm
                                                        // upgrades exactly one unit.
                                                        break;
                                                    }
                                                }
                                                // m_ShowItem is rebuilt after the bag changes,
                                                // before any message, and before the cursor is used
                                                // again.
                                                this.SoftShowBag(t_Spr);
                                                g_Global.m_ScriptManager
                                                        .AddCommand(
                                                        new String[][]{new String[]{"`20",
                                                            "升级成功！\\n武器附加效果提升！"}},
                                                        false);

                                                // When the result is already at max level (column 11
                                                // equals column 12), control returns to the list.
                                                // Otherwise it stays in this panel, which still
                                                // reads the cell under the cursor in the rebuilt
                                                // m_ShowItem.
                                                if (g_Global.m_ResManager.GetItem(
                                                        t_needitemcode, 1)[11] == g_Global.m_ResManager
                                                        .GetItem(t_needitemcode, 1)[12]) {
                                                    g_Global.m_ScriptManager
                                                            .AddCommand(
                                                            new String[][]{new String[]{"`20",
                                                                "物品等级已满"}},
                                                            false);
                                                    this.m_ItemSubState = 2;
                                                    break;
                                                }
                                            } else {
                                                this.IsSend(0);
                                            }
                                            break;
                                        case 1:// 属性强化
                                             int t_ItemProCode = ((Integer) m_ShowItem
                                                    .elementAt(this.m_ItemUseIndex
                                                    + this.m_ItemShowIndex * 5)).intValue();

                                             int t_NeedNeedMoney = g_Global.m_ResManager
                                                    .GetItem(t_ItemProCode, 1)[14];// 消耗金钱为消耗个数

                                            int t_needProItemcode = g_Global.m_ResManager
                                                    .GetItem(t_ItemProCode, 1)[13];// 得到物品

                                            // This assigns to t_MyMoney, which is declared in case
                                            // 0 of the same switch. Both cases share one scope, so
                                            // renaming or moving that declaration breaks this
                                            // case.
                                            t_MyMoney = t_Spr.GetPropertyValue(8, false);

                                            // A property upgrade costs column 14 as a plain money
                                            // amount, not times 5. The money is taken before the
                                            // roll, so a failed roll still costs it.
                                            if (t_MyMoney >= t_NeedNeedMoney) {
                                                t_Spr.SetProperty(false, true,8, -t_NeedNeedMoney);
                                                int t_Sucpercent = g_Global.m_ResManager
                                                        .GetItem(t_ItemProCode, 1)[18];

                                                int t_OwnPercent = ToolsManager.Rand(1, 1000);

                                                // Success needs a roll no greater than column 18. A
                                                // value of 250 succeeds on rolls 1 to 250 out of 1
                                                // to 1000. On failure, the item and the bag stay
                                                // unchanged.
                                                if (t_OwnPercent > t_Sucpercent) {
                                                    g_Global.m_ScriptManager.AddCommand(
                                                            new String[][]{new String[]{"`20",
                                                                "升级失败！"}}, false);
                                                    break;
                                                }

                                                int itemcode = 0;
                                                for (int i = 0; i < t_Spr.GoodsBag.size(); i++) {
                                                    itemcode = ((Integer) t_Spr.GoodsBag
                                                            .elementAt(i)).intValue();
                                                    if (itemcode == t_ItemProCode) {
                                                        if (g_Global.m_ResManager
                                                                .GetItemCount(t_ItemProCode) == 1) {
                                                            t_Spr.GoodsBag.removeElementAt(i);
                                                            g_Global.m_ResManager.SetItemCount(
                                                                    t_ItemProCode, 0, false);
                                                        } else {
                                                            g_Global.m_ResManager.SetItemCount(
                                                                    t_ItemProCode, -1, true);
                                                        }

                                                        boolean hasNeed = false;
                                                        for (int a = 0; a < t_Spr.GoodsBag.size(); a++) {
                                                            itemcode = ((Integer) t_Spr.GoodsBag
                                                                    .elementAt(a)).intValue();
                                                            if (itemcode == t_needProItemcode) {
                                                                g_Global.m_ResManager
                                                                        .SetItemCount(
                                                                        t_needProItemcode, 1, true);
                                                                hasNeed = true;
                                                                break;
                                                            }
                                                        }
                                                        if (hasNeed == false) {
                                                            t_Spr.GoodsBag.insertElementAt(
                                                                    new Integer(t_needProItemcode),
                                                                    i);
                                                            g_Global.m_ResManager.SetItemCount(
                                                                    t_needProItemcode, 1, true);
                                                        }
                                                        break;
                                                    }
                                                }
                                                this.SoftShowBag(t_Spr);
                                                g_Global.m_ScriptManager
                                                        .AddCommand(
                                                        new String[][]{new String[]{"`20",
                                                            "升级成功！\\n武器附加效果提升！"}},
                                                        false);

                                                // When the upgraded item is at max level, control
                                                // returns to the list; otherwise it stays in this
                                                // panel.
                                                if (g_Global.m_ResManager.GetItem(
                                                        t_needProItemcode, 1)[11] == g_Global.m_ResManager
                                                        .GetItem(t_needProItemcode, 1)[12]) {
                                                    g_Global.m_ScriptManager
                                                            .AddCommand(
                                                            new String[][]{new String[]{"`20",
                                                                "物品等级已满"}},
                                                            false);
                                                    this.m_ItemSubState = 2;
                                                    break;
                                                }
                                            } else {
                                                IsSend(0);
                                            }
                                            break;
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                                    this.m_ItemSubState = 3;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                                    this.m_SelectAction--;
                                    if (this.m_SelectAction < 0) {
                                        this.m_SelectAction = 1;
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                                    this.m_SelectAction++;
                                    if (this.m_SelectAction > 1) {
                                        this.m_SelectAction = 0;
                                    }
                                }
                            } else if (this.m_ItemSubState == 5) {
                                if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                    switch (this.m_SelectAction) {
                                        case 0:// 品质强化
                                             // This panel upgrades the equipped item in slot
                                             // m_ItemTypeIndex. It is only entered from type 0, so
                                             // slot 0 is used here.
                                             int t_ItemCode = t_Spr.m_EquipItem[this.m_ItemTypeIndex];
                                             int t_needitemcode = g_Global.m_ResManager.GetItem(t_ItemCode, 1)[13];

                                             int t_Istrength = g_Global.m_ResManager.GetItem(t_ItemCode, 1)[14];//消耗等级

                                             int t_MyMoney = t_Spr.GetPropertyValue(8, false);//当前金钱

                                            // Same cost rule as the bag quality upgrade: column 14
                                            // times 5.
                                            if (t_MyMoney >= t_Istrength * 5) {

                                                t_Spr.SetProperty(false, true,8, -t_Istrength * 5);

                                                // The static flag is cleared right before EquipItem
                                                // swaps in the upgraded code; keep it ahead of that
                                                // call.
                                                Sprite.isNoUpItem = false;
                                                t_Spr.EquipItem(t_needitemcode);
                                                g_Global.m_ScriptManager
                                                        .AddCommand(
                                                        new String[][]{new String[]{"`20",
                                                            "升级成功！\\n武器附加效果提升！"}},
                                                        false);

                                                // When the equipped result is at max level, control
                                                // returns to the type list.
                                                if (g_Global.m_ResManager.GetItem(
                                                        t_needitemcode, 1)[11] == g_Global.m_ResManager
                                                        .GetItem(t_needitemcode, 1)[12]) {
                                                    g_Global.m_ScriptManager
                                                            .AddCommand(
                                                            new String[][]{new String[]{"`20",
                                                                "物品等级已满"}},
                                                            false);
                                                    this.m_ItemSubState = 0;
                                                    break;
                                                }
                                            } else {
                                                this.IsSend(0);
                                            }
                                            break;
                                        case 1:// 属性强化
                                             int t_ItemProCode = t_Spr.m_EquipItem[this.m_ItemTypeIndex];

                                             int t_NeedNeedMoney = g_Global.m_ResManager
                                                    .GetItem(t_ItemProCode, 1)[14];// 消耗金钱为消耗个数

                                            int t_needProItemcode = g_Global.m_ResManager
                                                    .GetItem(t_ItemProCode, 1)[13];// 得到物品
                                            t_MyMoney = t_Spr.GetPropertyValue(8, false);

                                            if (t_MyMoney >= t_NeedNeedMoney) {
                                                t_Spr.SetProperty(false, true,8, -t_NeedNeedMoney);
                                                int t_Sucpercent = g_Global.m_ResManager
                                                        .GetItem(t_ItemProCode, 1)[18];

                                                // Same roll rule as the bag version: the roll must
                                                // be at most column 18, and the money is already
                                                // spent when it fails.
                                                int t_OwnPercent = ToolsManager.Rand(1, 1000);

                                                if (t_OwnPercent > t_Sucpercent) {
                                                    g_Global.m_ScriptManager.AddCommand(
                                                            new String[][]{new String[]{"`20",
                                                                "升级失败！"}}, false);
                                                    break;
                                                }

                                                Sprite.isNoUpItem = false;
                                                t_Spr.EquipItem(t_needProItemcode);
                                                g_Global.m_ScriptManager
                                                        .AddCommand(
                                                        new String[][]{new String[]{"`20",
                                                            "升级成功！\\n武器附加效果提升！"}},
                                                        false);

                                                if (g_Global.m_ResManager.GetItem(
                                                        t_needProItemcode, 1)[11] == g_Global.m_ResManager
                                                        .GetItem(t_needProItemcode, 1)[12]) {
                                                    g_Global.m_ScriptManager
                                                            .AddCommand(
                                                            new String[][]{new String[]{"`20",
                                                                "物品等级已满"}},
                                                            false);
                                                    this.m_ItemSubState = 0;
                                                    break;
                                                }
                                            } else {
                                                IsSend(0);
                                            }
                                            break;
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                                    this.m_ItemSubState = 0;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                                    this.m_SelectAction--;
                                    if (this.m_SelectAction < 0) {
                                        this.m_SelectAction = 1;
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                                    this.m_SelectAction++;
                                    if (this.m_SelectAction > 1) {
                                        this.m_SelectAction = 0;
                                    }
                                }
                            } else if (this.m_ItemSubState == 6) {
                                 // The item id is read every frame, before any key test, from the
                                 // cell chosen in the list.
                                 int itemid = ((Integer) m_ShowItem
                                        .elementAt(this.m_ItemUseIndex
                                        + this.m_ItemShowIndex * 5)).intValue();
                                short t_Levelreq = g_Global.m_ResManager.GetItem(itemid, 1)[15];
                                if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                    switch (this.m_SelectAction) {
                                        case 0:// 装备
                                            int flag = 0;
                                             int mylevel = t_Spr
                                                    .GetPropertyValue(9, false);
                                             int ignoreid = 0;
                                            for (int i = 0; i < t_Spr.m_IngoreItemLv.size(); i++) {
                                                ignoreid = Integer
                                                        .parseInt((String) (t_Spr.m_IngoreItemLv
                                                        .elementAt(i)));
                                                if (itemid == ignoreid) {
                                                    flag = 1;
                                                    break;
                                                }
                                            }
                                            // The level requirement (item column 15 against
                                            // property 9) is waived when the item id appears in
                                            // m_IngoreItemLv. Entries there are strings parsed as
                                            // ints, so a non-numeric one throws.
                                            if ((mylevel < t_Levelreq) && (flag == 0)) {
                                                g_Global.m_ScriptManager
                                                        .AddCommand(
                                                        new String[][]{new String[]{"`20",
                                                            "等级不足\\n无法装备"}},
                                                        false);
                                                break;
                                            }
                                             // One unit leaves the bag count before EquipItem
                                             // runs. The view is rebuilt after each step that
                                             // reports a change, so the cursor may point at a
                                             // different entry afterwards.
                                            if (g_Global.m_ResManager
                                                    .SetItemCount(itemid, -1, true))// 如果交换成功改变m_ShowItem的内容
                                            {
                                                SoftShowBag(t_Spr);
                                            }

                                            boolean t_iswear = t_Spr.EquipItem(itemid);
                                            if (t_iswear) {// 穿上装备并且以前有装备，出现新增装备

                                                SoftShowBag(t_Spr);
                                            }
                                            this.m_ItemSubState = 2;
                                            break;
                                        case 1:// 取消
                                            this.m_ItemSubState = 2;
                                            break;
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                                    this.m_ItemSubState = 2;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                                    this.m_SelectAction--;
                                    if (this.m_SelectAction < 0) {
                                        this.m_SelectAction = 1;
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                                    this.m_SelectAction++;
                                    if (this.m_SelectAction > 1) {
                                        this.m_SelectAction = 0;
                                    }
                                }
                            } else if (this.m_ItemSubState == 7) {
                                 int itemid = ((Integer) m_ShowItem
                                        .elementAt(m_ItemUseIndex
                                        + this.m_ItemShowIndex * 5)).intValue();

                                if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                    // The sold count is removed before the money is added. The
                                    // view is rebuilt only when SetItemCount returns true.
                                    if (g_Global.m_ResManager.SetItemCount(
                                            itemid, -this.m_ItemNum, true)) {
                                        this.SoftShowBag(t_Spr);
                                    }
                                    // Selling pays a quarter of column 9 per unit, using integer
                                    // division on the total. For example, 3 units at 50 give 150 /
                                    // 4 = 37. Buying in the shop charges the full column 9 per
                                    // unit.
                                    t_Spr.SetProperty(false, true, 8,
                                            (this.m_ItemNum * g_Global.m_ResManager
                                            .GetItem(itemid, 1)[9] / 4));
                                    g_Global.m_ScriptManager
                                            .AddCommand(
                                            new String[][]{new String[]{"`20",
                                                "得到金钱："
                                                    + (this.m_ItemNum * g_Global.m_ResManager
                                                    .GetItem(itemid, 1)[9] / 4)}},
                                            false);
                                    this.m_ItemSubState = 2;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT)) {
                                    // The quantity wraps within 1 to the owned count: left from 1
                                    // goes to the count, and right past the count goes to 1.
                                    this.m_ItemNum--;
                                    if (this.m_ItemNum <= 0) {
                                        this.m_ItemNum = g_Global.m_ResManager
                                                .GetItemCount(itemid);
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT)) {
                                    this.m_ItemNum++;
                                    if (this.m_ItemNum > g_Global.m_ResManager
                                            .GetItemCount(itemid)) {
                                        this.m_ItemNum = 1;
                                    }
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                                    this.m_ItemSubState = 2;
                                }
                            }
                            break;
                        case MENU_ACHIEVEMENT://成就系统
                            // Substate 0 is the achievement tab header: left goes to tab 3, right
                            // to tab 5, and down or confirm enters the grid.
                            if(this.m_AchievementSubState == 0){
                                if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))
                                {
                                    this.m_CurrentLogicState = GS_GAMELOGIC;
                                        Script.isstarttime =true;
                                        Define.isHelp = false;
                                    break;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT))
                                {
                                    this.m_MenuAni.SetAnimation(UI_ITEM);
                                    this.m_CurrentMenuState = MENU_ITEM;
                                    this.m_CurScrollBarMoveTimes = 0;

                                    this.m_ItemTypeIndex = 0;
                                    this.SoftShowBag(t_Spr);
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT))
                                {
                                    this.m_MenuAni.SetAnimation(UI_SHOP);
                                    this.m_CurrentMenuState = MENU_SHOP;
                                    this.m_CurScrollBarMoveTimes = 0;
                                    this.m_ItemShowIndex =0;
                                    this.m_ItemTypeIndex = 0;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN|InputManager.K_5| InputManager.K_LSOFT | InputManager.K_FIRE))
                                {
                                    this.m_AchievementSubState = 1;
                                    this.m_AchievementIndex = 0;
                                 }
                            }else if(this.m_AchievementSubState == 1){
                                if(g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_5| InputManager.K_FIRE)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]) )
                                {
                                     this.m_AchievementSubState = 2;
                                     this.m_SelectBoardIndex =0;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]) )
                                {

                                    this.m_AchievementSubState = 0;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT))
                                {
                                       this.m_AchievementIndex--;
                                       if(this.m_AchievementIndex<0)
                                       {
                                           this.m_AchievementIndex = 8;
                                       }
                                        this.m_InfoY = -20;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT))
                                {
                                         this.m_AchievementIndex++;
                                        if(this.m_AchievementIndex>=9)
                                        {
                                             this.m_AchievementIndex = 0;
                                        }
                                        this.m_InfoY = -20;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN))
                                 {
                                      // The grid is 3 by 3, with indices 0 to 8. Down moves a row
                                      // only when one exists below; left and right wrap over all 9
                                      // cells.
                                      if((this.m_AchievementIndex+3)<=8)//下一排存在时下移
                                        {
                                        this.m_AchievementIndex+=3;
                                        }
                                      this.m_InfoY = -20;
                                 }else if(g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP))
                                 {
                                       // Up from the top row leaves the grid, resets the cursor to
                                       // 0 and returns focus to the tab bar.
                                       if((this.m_AchievementIndex-3)<0)//当上一排为空
                                        {
                                            this.m_AchievementIndex = 0;
                                            this.m_AchievementSubState = 0;
                                            UI_Scene.isMove = true;
                                        }else
                                        {
                                            this.m_AchievementIndex-=3;
                                        }
                                      this.m_InfoY = -20;
                                 }
                            }else if(this.m_AchievementSubState == 2)
                            {
                                if(g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_5| InputManager.K_FIRE)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]) )
                                {
                                    switch(this.m_SelectBoardIndex)
                                    {
                                        case 0:
                                            // The first achievement i whose state 2 is true and
                                            // whose data 3 equals the cursor + 1 is used; grid
                                            // slots are 1-based in that data. If none matches,
                                            // achiindex stays 0 and achievement 0 is the one
                                            // checked below.
                                            int achiindex = 0;
                                             for (int i = 0; i < g_Global.m_ResManager
                                                 .GetAchievementSize(); i++) {
                                             if (g_Global.m_ResManager.GetAchievementState(i, 2) == true) {
                                                 if (((Integer) g_Global.m_ResManager
                                                 .GetAchievementData(i, 3)).intValue() == (this.m_AchievementIndex + 1)) {
                                                 achiindex = i;
                                                 break;
                                             }
                                             }
                                             }
                                            // Achievements with state 1 false cannot be equipped;
                                            // both outcomes return to the grid.
                                            if (!g_Global.m_ResManager.GetAchievementState(achiindex, 1)) {
                                            g_Global.m_ScriptManager
                                                    .AddCommand(
                                                    new String[][]{new String[]{"`20",
                                                        "尚未获得\\n不可装备"}},
                                                    false);
                                            } else {
                                                // Equip slot 4 holds an achievement index rather
                                                // than an item code.
                                                t_Spr.m_EquipItem[4] = achiindex;
                                                g_Global.m_ScriptManager
                                                    .AddCommand(
                                                    new String[][]{new String[]{"`20",
                                                        "装备成功！"}},
                                                    false);
                                            }

                                             this.m_AchievementSubState = 1;
                                             break;

                                        case 1:
                                             this.m_AchievementSubState = 1;
                                             break;
                                    }
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]) )
                                {
                                         this.m_AchievementSubState = 1;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP))
                                 {
                                       this.m_SelectBoardIndex--;
                                       if(this.m_SelectBoardIndex<0)
                                       {
                                           this.m_SelectBoardIndex = 1;
                                       }
                                 }else if(g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN))
                                 {
                                      this.m_SelectBoardIndex++;
                                      if(this.m_SelectBoardIndex>1)
                                      {
                                           this.m_SelectBoardIndex = 0;
                                       }
                                 }
                            }
                            break;
                        case MENU_SHOP://游戏商店
                            // Tab bar focus for the shop. Left goes to tab 4 and right to tab 6.
                            if(UI_Scene.isMove)
                            {
                               if(g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT))
                                {
                                    this.m_MenuAni.SetAnimation(UI_ACHIEVEMENT);
                                    this.m_CurrentMenuState = MENU_ACHIEVEMENT;
                                    this.m_AchievementSubState =0;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT))
                                {
                                    this.m_MenuAni.SetAnimation(UI_QUEST);
                                    this.m_CurrentMenuState = MENU_QUEST;
                                    this.m_CurScrollBarMoveTimes = 0;
                                    this.m_QuestShowIndex = 0;
                                    this.m_QuestTypeIndex = 0;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5| InputManager.K_8| InputManager.K_DOWN)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]) ) {
                                        UI_Scene.isMove = false;
                                }
                                    if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT) ||
                                        g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))
                                    {
                                        this.m_CurrentLogicState = GS_GAMELOGIC;
                                            Script.isstarttime =true;
                                            Define.isHelp = false;
                                        break;
                                    }
                                    break;
                               }

                            // Shop tabs 0 to 2. Up from tab 0 returns focus to the tab bar, and
                            // right or confirm opens the item grid.
                            if(this.m_ItemSubState == 0)
                            {
                                if( g_Global.m_InputManager.isPressed(InputManager.K_6 | InputManager.K_RIGHT
                                    |InputManager.K_LSOFT | InputManager.K_5| InputManager.K_FIRE)
                                    ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]) )
                                    {
                                        this.m_ItemSubState = 1;
                                        this.m_ItemUseIndex = 0;
                                        this.m_ItemShowIndex = 0;
                                    }else   if(g_Global.m_InputManager.isPressed(InputManager.K_2 | InputManager.K_UP))
                                    {
                                        this.m_ItemTypeIndex--;
                                        if(this.m_ItemTypeIndex<0)
                                        {
                                             this.m_ItemTypeIndex =0;
                                             UI_Scene.isMove = true;
                                        }
                                        this.m_ItemShowIndex =0;
                                    }else if(g_Global.m_InputManager.isPressed(InputManager.K_8 | InputManager.K_DOWN))
                                    {
                                         this.m_ItemTypeIndex++;
                                         if(this.m_ItemTypeIndex>=3)
                                         {
                                             this.m_ItemTypeIndex = 2;
                                         }
                                         this.m_ItemShowIndex =0;
                                    }else  if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)||
                                        g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))
                                    {
                                        this.m_CurScrollBarMoveTimes = 0;
                                        this.m_SkillIndex = 0;
                                        this.m_SkillShowIndex = 0;
                                        UI_Scene.isMove= true;
                                    }
                                    // This break ends the shop case for substate 0 so the grid
                                    // code below is not reached.
                                    break;

                            }else if(this.m_ItemSubState == 1)
                            {
                                if(g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]) )
                                {
                                    if(this.m_Shop[this.m_ItemTypeIndex]!=null)
                                    {
                                        // The mapping is the identity (0, 1, 2), so the m_Shop row
                                        // used is always the tab index.
                                        int realType = 0;
                                        switch(this.m_ItemTypeIndex+1)
                                        {
                                            case 1:
                                                 realType = 0;
                                                 break;
                                            case 2:
                                                 realType = 1;
                                                 break;
                                            case 3:
                                                 realType = 2;
                                                 break;
                                        }
                                    // Shop cells use the same index, m_ItemUseIndex +
                                    // m_ItemShowIndex * 5, bounded by the length of the row.
                                    if((this.m_ItemUseIndex+this.m_ItemShowIndex*5)<this.m_Shop[realType].length)
                                    {
                                        int itemcode = this.m_Shop[realType][this.m_ItemUseIndex+this.m_ItemShowIndex*5];
                                        // An item already at Define.ITEMMAXNUM cannot be opened
                                        // for purchase, so the quantity range below is at least 1.
                                        if(Define.ITEMMAXNUM<=g_Global.m_ResManager.GetItemCount(itemcode))
                                        {
                                            g_Global.m_ScriptManager.AddCommand(new String[][]{new String[]{"`20", "已达物品上限。"}}, false);
                                        }else {
                                        this.m_ItemSubState = 2;
                                        this.m_ItemNum = 1;
                                        this.m_SelectBoardIndex = 0;
                                     }
                                }
                            }
                                }else   if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)||
                                    g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))
                                    {
                                        this.m_ItemSubState = 0;
                                    } else if (g_Global.m_InputManager.isPressed(InputManager.K_4 | InputManager.K_LEFT)) {
                                    // A null row means the tab has nothing for sale. Every grid
                                    // key checks it before using the row's length.
                                    if(this.m_Shop[this.m_ItemTypeIndex]==null)
                                    {
                                        this.m_ItemSubState =0;
                                        this.m_ItemUseIndex = 0;
                                        break;
                                    }
                                    if ((this.m_ItemUseIndex == 0)
                                    || (this.m_ItemUseIndex == 5)
                                    || (this.m_ItemUseIndex == 10)) {
                                        this.m_ItemSubState = 0;
                                        this.m_ItemUseIndex = 0;
                                    } else {
                                        this.m_ItemUseIndex--;
                                    }
                                    this.m_CurScrollBarMoveTimes = (this.m_ItemUseIndex / 5)
                                    + this.m_ItemShowIndex;
                                    this.m_InfoY = -20;
                                }else  if(g_Global.m_InputManager.isPressed(InputManager.K_6 | InputManager.K_RIGHT))
                                    {
                                    if(this.m_Shop[this.m_ItemTypeIndex]!=null)
                                    {
                                      if((this.m_ItemUseIndex ==4)||(this.m_ItemUseIndex ==9)||(this.m_ItemUseIndex ==14))
                                      {

                                      }else this.m_ItemUseIndex++;
                                    this.m_CurScrollBarMoveTimes = this.m_ItemUseIndex
                                    / 5 + this.m_ItemShowIndex;
                                    this.m_InfoY = -20;
                                    }
                                    }else  if(g_Global.m_InputManager.isPressed(InputManager.K_2 | InputManager.K_UP))
                                    {
                                       if(this.m_Shop[this.m_ItemTypeIndex]!=null)
                                       {
                                    // Same three-row wrap as the bag grid, counted over the shop
                                    // row's length.
                                    int totalpage = 0;
                                    if ((this.m_Shop[this.m_ItemTypeIndex].length % 5) == 0) {
                                    totalpage = (this.m_Shop[this.m_ItemTypeIndex].length / 5);
                                    } else {
                                    totalpage = (this.m_Shop[this.m_ItemTypeIndex].length / 5) + 1;
                                    }

                                    this.m_ItemUseIndex -= 5;
                                    if (this.m_ItemUseIndex < 0) {
                                    if (this.m_ItemShowIndex > 0) {
                                    this.m_ItemShowIndex--;
                                    this.m_ItemUseIndex += 5;
                                    } else {
                                    if (totalpage > 3) {
                                    this.m_ItemShowIndex = totalpage - 3;
                                    }
                                    this.m_ItemUseIndex += 15;
                                    }
                                    }
                                    this.m_CurScrollBarMoveTimes--;
                                    if (this.m_CurScrollBarMoveTimes < 0) {
                                    this.m_CurScrollBarMoveTimes = totalpage - 1;
                                    }
                                    this.m_InfoY = -20;
                                    }
                                    }else  if(g_Global.m_InputManager.isPressed(InputManager.K_8 | InputManager.K_DOWN))
                                    {
                                     if(this.m_Shop[this.m_ItemTypeIndex]!=null)
                                     {
                                    int totalpage = 0;
                                    if ((this.m_Shop[this.m_ItemTypeIndex].length % 5) == 0) {
                                    totalpage = (this.m_Shop[this.m_ItemTypeIndex].length / 5);
                                    } else {
                                    totalpage = (this.m_Shop[this.m_ItemTypeIndex].length / 5) + 1;
                                    }
                                    this.m_ItemUseIndex += 5;
                                    if (this.m_ItemUseIndex > 14) {
                                    if (this.m_ItemShowIndex < totalpage - 3) {
                                    this.m_ItemShowIndex++;
                                    this.m_ItemUseIndex -= 5;
                                    } else {
                                    this.m_ItemShowIndex = 0;
                                    this.m_ItemUseIndex -= 15;
                                    }
                                    }
                                    this.m_CurScrollBarMoveTimes++;
                                    if (this.m_CurScrollBarMoveTimes > (totalpage - 1)) {
                                    this.m_CurScrollBarMoveTimes = 0;
                                    }
                                    this.m_InfoY = -20;
                                }
                            }
                            }else  if(this.m_ItemSubState == 2)
                            {
                                int realType = 0;
                                        switch(this.m_ItemTypeIndex+1)
                                        {
                                            case 1:
                                                 realType = 0;
                                                 break;
                                            case 2:
                                                 realType = 1;
                                                 break;
                                            case 3:
                                                 realType = 2;
                                                 break;
                                        }
                                // The item code is read every frame before any key test. It relies
                                // on the bound check made before entering this substate.
                                short itemcode = this.m_Shop[realType][this.m_ItemUseIndex+this.m_ItemShowIndex*5];
                                if(g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]) )
                                    {
                                        // The price is quantity times column 9. Money is checked,
                                        // then deducted, then the goods are added. IsSend(0) runs
                                        // when money is short.
                                        if(t_Spr.GetPropertyValue(8, false)>=(this.m_ItemNum*(g_Global.m_ResManager.GetItem(itemcode,1)[9])))
                                        {
                                        t_Spr.SetProperty(false, true,8,-this.m_ItemNum*(g_Global.m_ResManager.GetItem(itemcode,1)[9]));

                                        t_Spr.SetGoods(itemcode, this.m_ItemNum, true);

                                        this.SoftShowBag(t_Spr);
                                        this.m_ItemSubState = 1;
                                        }else {
                                        IsSend(0);
                                        }
                                    }else if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1] ))
                                    {
                                         this.m_ItemSubState =1;
                                    }else if(g_Global.m_InputManager.isPressed(InputManager.K_4 | InputManager.K_LEFT))
                                    {
                                         this.m_ItemNum--;
                                         if(this.m_ItemNum<=0)
                                         {
                                             // The buy quantity wraps within 1 to ITEMMAXNUM minus
                                             // the owned count. With a cap of 20 and 18 owned, it
                                             // cycles 1, 2, 1.
                                             this.m_ItemNum = Define.ITEMMAXNUM-g_Global.m_ResManager.GetItemCount(itemcode);
                                         }
                                    }else if(g_Global.m_InputManager.isPressed(InputManager.K_6 | InputManager.K_RIGHT))
                                    {
                                         this.m_ItemNum++;
                                         if(this.m_ItemNum>Define.ITEMMAXNUM-g_Global.m_ResManager.GetItemCount(itemcode))
                                         {
                                             this.m_ItemNum = 1;
                                         }
                                    }
                                }
                                    break;
        // Quest list tab. Left goes to tab 5 and right to tab 1, closing the ring.
        case MENU_QUEST: //任务列表
               if(UI_Scene.isMove){
                if(g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT))
                {
                    this.m_MenuAni.SetAnimation(UI_SHOP);
                    this.m_CurrentMenuState = MENU_SHOP;
                    this.m_CurScrollBarMoveTimes = 0;

                    this.m_ItemShowIndex =0;
                    this.m_ItemTypeIndex = 0;
                }else if(g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT))
                {
                    this.m_MenuAni.SetAnimation(UI_PROPERTY);
                    this.m_CurrentMenuState = MENU_PROPERTY;
                }else if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5|InputManager.K_8|InputManager.K_DOWN)
                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]) ) {

                      UI_Scene.isMove = false;
                }
                if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                    this.m_CurrentLogicState = GS_GAMELOGIC;
                    Script.isstarttime =true;
                    Define.isHelp = false;
                    break;
                }
                break;
               }
                // Quest types 0 and 1 map to ResManager types 1 and 2. Up from type 0 returns
                // focus to the tab bar.
                if(this.m_QuestSubState == 0)
                {
                 if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5)
                 ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                 this.m_QuestSubState = 1;
                 this.m_QuestIndex= 0;
                 this.m_InfoY = -20;
                 } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                 ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) // 取消
                 {
                 this.m_CurScrollBarMoveTimes = 0;
                 this.m_SkillIndex = 0;
                 this.m_SkillShowIndex = 0;
                 UI_Scene.isMove = true;
                 } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                 this.m_QuestTypeIndex--;
                 if (this.m_QuestTypeIndex < 0) {
                 this.m_QuestTypeIndex = 0;
                 UI_Scene.isMove =true;
                 }
                 this.m_CurScrollBarMoveTimes = 0;
                 this.m_QuestShowIndex = 0;
                 this.m_QuestIndex = 0;
                 } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                 this.m_QuestTypeIndex++;
                 if (this.m_QuestTypeIndex > 1) {
                 this.m_QuestTypeIndex = 1;
                 }
                 this.m_CurScrollBarMoveTimes = 0;
                 this.m_QuestShowIndex = 0;
                 this.m_QuestIndex = 0;
                 }
                 } else if(this.m_QuestSubState == 1)
                 {
                 if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_5| InputManager.K_FIRE)
                 ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) // 确定
                 {
                 // GetQuestState takes the quest index first and the type second. GetQuestData
                 // takes the type first. Keep both orders when editing these calls.
                 int t_state = g_Global.m_ResManager.GetQuestState(this.m_QuestShowIndex + this.m_QuestIndex, this.m_QuestTypeIndex + 1);


                 // Only quests whose state is 2 or more open the action panel.
                 if(t_state>=2)
                 {
                 this.m_QuestSubState = 2;
                 this.m_SelectBoardIndex =0;
                 }
                 } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                 ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))// 取消
                 {
                 this.m_QuestSubState = 0;
                 } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                // Up at row 0 scrolls the window up when it can; the cursor row stays 0.
                this.m_QuestIndex--;
                if (this.m_QuestIndex < 0) {
                    if (this.m_QuestShowIndex != 0) {
                        this.m_QuestShowIndex--;
                    }
                    this.m_QuestIndex = 0;
                }
                this.m_CurScrollBarMoveTimes--;
                if (this.m_CurScrollBarMoveTimes < 0) {
                    this.m_CurScrollBarMoveTimes = 0;
                }
                this.m_InfoY = -20;
                } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                // Four quest rows are visible; the quest shown is m_QuestShowIndex + m_QuestIndex.
                // With 6 quests and the cursor on row 3, down moves to quests 4, then 5, then
                // stays on 5. The scroll only advances while show + 4 < size.
                int t_QuestSize = g_Global.m_ResManager.GetQuestSize(this.m_QuestTypeIndex + 1);
                this.m_QuestIndex++;
                if (this.m_QuestIndex >= 4) {
                    if ((this.m_QuestShowIndex + this.m_QuestIndex) < g_Global.m_ResManager.GetQuestSize(this.m_QuestTypeIndex + 1)) {
                        this.m_QuestShowIndex++;
                    }
                    this.m_QuestIndex = 3;
                }
                // With fewer quests than rows the cursor stops on the last quest.
                if (this.m_QuestShowIndex + this.m_QuestIndex >= t_QuestSize) {
                    this.m_QuestIndex = Math.max(0, t_QuestSize - 1 - this.m_QuestShowIndex);
                }
                this.m_CurScrollBarMoveTimes++;
                // Unlike the bag grid, the quest scrollbar is clamped to 0 to size - 1 instead of
                // wrapping.
                if (this.m_CurScrollBarMoveTimes > (t_QuestSize - 1)) {
                    this.m_CurScrollBarMoveTimes = t_QuestSize - 1;
                }
                this.m_InfoY = -20;
                }
                 }else if (this.m_QuestSubState == 2) {
            // Type 1 quests offer details and back; type 2 quests also offer paid completion.
            if (this.m_QuestTypeIndex == 0) {
                if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_5| InputManager.K_FIRE)
                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]) )// 确定
                {
                    switch (this.m_SelectBoardIndex) {
                        case 0:
                        	 // The previous panel is dropped before the new one is built. Once
                        	 // m_help is set, this method ignores all other input.
                        	 m_help=null;
                            String msg_show = (String) g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 1)+"\n"+
                                              (String) g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 2);
                            m_help = new HelpManager(
                            g_Global.m_TextManager,
                            g_Global.m_InputManager, msg_show);
                            break;
                        case 1:
                            this.m_QuestSubState = 1;
                            break;
                    }
                } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT) 
                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))// 取消
                {
                    this.m_QuestSubState = 1;
                } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                    this.m_SelectBoardIndex--;
                    if (this.m_SelectBoardIndex < 0) {
                        this.m_SelectBoardIndex = 1;
                    }
                } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                    this.m_SelectBoardIndex++;
                    if (this.m_SelectBoardIndex > 1) {
                        this.m_SelectBoardIndex = 0;
                    }
                }
            } else {
                if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_5| InputManager.K_FIRE)
                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]) )// 确定
                {
                    switch (this.m_SelectBoardIndex) {
                        case 0:
                            // Quest type 2 can be completed by paying. State 4 marks a quest as
                            // done, so a done quest is refused before any money is checked.
                            if (g_Global.m_ResManager.GetQuestState(this.m_QuestShowIndex + this.m_QuestIndex, 2) == 4) {
                                g_Global.m_ScriptManager.AddCommand(
                                        new String[][]{new String[]{"`20",
                                            "该任务已完成"}},
                                        false);
                            } else {
                                // The price is quest data field 9, parsed from its string form. A
                                // non-numeric value makes Integer.parseInt throw.
                                if (t_Spr.GetPropertyValue(8, false) >= Integer.parseInt(g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 9).toString())) {
                                    t_Spr.SetProperty(false, true,8, -Integer.parseInt(g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 9).toString()));
                                    // The quest requirement is set first, then the quest state
                                    // becomes 4 under type 2, then the quest name (field 1) is
                                    // read for the message.
                                    g_Global.m_ResManager.SetQuestRequire(2, this.m_QuestShowIndex + this.m_QuestIndex);
                                    g_Global.m_ResManager.SetQuestState(this.m_QuestShowIndex + this.m_QuestIndex, 4, 2, true);
                                    String finishquest = (String) g_Global.m_ResManager.GetQuestData(2, this.m_QuestShowIndex + this.m_QuestIndex, 1);
                                    g_Global.m_ScriptManager.AddCommand(
                                            new String[][]{new String[]{"`20",
                                                finishquest + "\\n完成！"}},
                                            false);
                                    this.m_QuestSubState = 1;
                                } else {
                                    this.IsSend(0);
                                }
                               
                            }
                            break;
                       
                         case 1://详细信息
                        	 m_help=null;
                        	 String itemname;
                        	 int itemid;
                        	 int itemnum;
                        	 StringBuffer   sb   =   new   StringBuffer(); 
                        	 sb.append((String) g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 1));
                        	 sb.append("\n");
                        	 sb.append((String) g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 2));
                        	 sb.append("\n");
                        	 // Field 7 holds the quest targets and field 8 the rewards. Both are
                        	 // int[][] rows whose first column is the kind.
                        	 int[][]   t_Require = (int[][])g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 7);//任务目标
                        	 int[][]   t_Reward = (int[][])g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 8);//任务奖励

                        	 sb.append( "任务要求:" );
                        	 sb.append( "\n" );//换行
                        	 for ( int i = 0 ; i < t_Require.length ; i ++) {  //任务要求          	      	 
                          	// Kind 1 is a kill target named through GetPropertyName; any other
                          	// kind is an item. Each line shows [3]/[2], that is, progress out of
                          	// the required amount.
                          	if(t_Require[i][0]==1) {
                          		sb.append( "需要杀死"+g_Global.m_ResManager.GetPropertyName(t_Require[i][1])+":"+t_Require[i][3]+"/"+t_Require[i][2]);
                          	}else {
                          		      itemname=GetItemName(t_Require[i][1]);
                          		      sb.append( "需要得到"+itemname+":"+t_Require[i][3]+"/"+t_Require[i][2]);
                          	}
                          	 sb.append( "\n" );//换行
                        	 }

									 sb.append("任务奖励:"); //任务奖励
	
									for ( int i = 0 ; i < t_Reward.length ; i ++) {
										// Each reward line starts with its own newline, so the
										// text never ends on a blank line. Kind 4 is an item, with
										// id in [1] and count in [2]. Kinds other than 1 to 4 add
										// only the newline.
										sb.append( "\n" );//换行
										if ( t_Reward[i][0] == 1 ) {
											sb.append("得到金钱："+t_Reward[i][1] );
										}  else {
											if (t_Reward[i][0] == 2) {
                                             sb.append( "得到经验："+t_Reward[i][1] );
										} 
											else {
                                             if (t_Reward[i][0] ==3) {
												 sb.append( "得到佛性："+t_Reward[i][1] );
											}
											 else {
												 if (t_Reward[i][0] ==4) {
													 itemid=t_Reward[i][1];
												 		itemname=GetItemName(itemid);
												 		itemnum=t_Reward[i][2];
												 		sb.append( "得到物品："+itemname+itemnum+"个");

												 }


									}

								}
								}
							}

									// Opening the help panel makes KeyProcess return at its first
									// check on the next frames.
									m_help = new HelpManager(
									g_Global.m_TextManager,
									g_Global.m_InputManager, sb.toString());

                           break;

                        case 2://返回
                            this.m_QuestSubState = 1;
                            
                            break;
                    }
                } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT) 
                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))// 取消
                {
                    this.m_QuestSubState = 1;
                } else if (g_Global.m_InputManager.isPressed(InputManager.K_2| InputManager.K_UP)) {
                    this.m_SelectBoardIndex--;
                    if (this.m_SelectBoardIndex < 0) {
                        this.m_SelectBoardIndex = 2;
                    }
                } else if (g_Global.m_InputManager.isPressed(InputManager.K_8| InputManager.K_DOWN)) {
                    this.m_SelectBoardIndex++;
                    if (this.m_SelectBoardIndex > 2) {
                        this.m_SelectBoardIndex = 0;
                    }
                }
                 }
                 }else if(this.m_QuestSubState == 3)
                 {
                     // This substate only accepts right soft, which returns to the quest list.
                     if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT) 
                     ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))// 取消
                        {
                            this.m_QuestSubState = 1;
                        }
                 }
                   break;
              case MENU_SETTING://音乐开关
               if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_5| InputManager.K_FIRE)
               ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]) )// 确定
               {
                                try {
                                    // Confirm unmutes and restarts the saved track with its saved
                                    // loop setting. A failure is printed, and the menu still
                                    // returns to system info.
                                    g_Global.m_MediaManager.SetMute(false);
                                    g_Global.m_MediaManager.Play(g_Global.m_MediaManager.m_SaveIndex, "audio/midi", null, g_Global.m_MediaManager.m_SaveLoop);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                this.m_MenuAni.SetAnimation(UI_SYSTEM);
                 
                this.m_CurrentMenuState = MENU_SYSTEM;
               } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT) 
               ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])// 取消
               ) {
            	   // Cancel mutes before stopping playback. Both choices return to menu state 0
            	   // with animation 0.
            	   g_Global.m_MediaManager.SetMute(true);
                                try {
                                    g_Global.m_MediaManager.Stop();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                this.m_MenuAni.SetAnimation(UI_SYSTEM);
                this.m_CurrentMenuState = MENU_SYSTEM;
            }
    break;
   }//switch(this.m_CurrentMenuState)
   break;
   case GS_MAPLOGIC://小地图
        // The collision box of the current menu frame bounds the minimap pan.
        int collidesWidth = this.m_MenuAni.getCollidesWidth(this.m_MenuAni.getSequenceFrame(), 0);
        int collidesHeight = this.m_MenuAni.getCollidesHeight(this.m_MenuAni.getSequenceFrame(), 0);
            // 地图相关
    if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT | InputManager.K_LSOFT)
    || g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])
    || g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
        // Either soft key or either OK/cancel touch area leaves the minimap.
        this.m_CurrentLogicState = GS_GAMELOGIC;
    } else if (g_Global.m_InputManager.isKeyHolding(InputManager.K_2 | InputManager.K_UP)) {
        // Held keys pan 6 units per frame, with the sign opposite to the key direction: up passes
        // +6 on y, left passes +6 on x.
        g_Global.m_MapManager.MoveMiniMap(0, 6, collidesWidth, collidesHeight);
    } else if (g_Global.m_InputManager.isKeyHolding(InputManager.K_8 | InputManager.K_DOWN)) {
        g_Global.m_MapManager.MoveMiniMap(0, -6, collidesWidth, collidesHeight);
    } else if (g_Global.m_InputManager.isKeyHolding(InputManager.K_4 | InputManager.K_LEFT)) {
        g_Global.m_MapManager.MoveMiniMap(6, 0, collidesWidth, collidesHeight);
    } else if (g_Global.m_InputManager.isKeyHolding(InputManager.K_6 | InputManager.K_RIGHT)) {
        g_Global.m_MapManager.MoveMiniMap(-6, 0, collidesWidth, collidesHeight);
    }
    break;
    }//switch(this.m_CurrentLogicState)
    }

    /**
     * Restores the game from save record Index. Returns false when the record is null, holds 4
     * bytes or fewer or cannot be read, but by then all scene, sprite and script state has already
     * been cleared.
     */
    public boolean Load(final int Index) {
        RecordStore rs = null;
        this.m_OpenScene = false;
        this.m_FlashScreen = false;
        UI_Scene.isShowTouch = true;
        UI_Scene.setShowTouch = true;
        UI_Scene.isTriggerRect = false;
        ScriptManager.m_Mem[0] = 0;
        try {
            for (int i = 0; i < UI_Scene.m_SprVec.size(); ++i) {
                ((Sprite)UI_Scene.m_SprVec.elementAt(i)).Release();
            }
            UI_Scene.m_SprVec.removeAllElements();
            this.m_Sort.removeAllElements();
            this.StateNum.removeAllElements();
            this.m_CollideVec.removeAllElements();
            this.m_BulletVec.removeAllElements();
            UI_Scene.m_MagicVec.removeAllElements();
            UI_Scene.m_PlayerVec.removeAllElements();
            this.m_GetItemVec.removeAllElements();
            this.m_CurrentLogicState = GS_GAMELOGIC;
            this.m_CurrentMenuState = MENU_SYSTEM;
            g_Global.m_ScriptManager.Release();
            g_Global.m_ScriptManager.ReleaseScenePrivateEvent();
            this.m_OpenScene = false;
            rs = RecordStore.openRecordStore("record", false);
            final byte[] b = rs.getRecord(Index);
            if (b == null) {
                rs.closeRecordStore();
                return false;
            }
            final ByteArrayInputStream bais = new ByteArrayInputStream(b);
            if (bais.available() <= 4) {
                rs.closeRecordStore();
                return false;
            }
            final DataInputStream dis = new DataInputStream(bais);
            // The save stream must be read in the order it was written: public events, resources,
            // scene id, player, access rects, achievements, shops, media, then the two script
            // flags. The scene file reads in between do not touch this stream.
            g_Global.m_ScriptManager.LoadPublicEvent(dis);
            g_Global.m_ResManager.LoadRes(dis);
            UI_Scene.m_SceneData[0] = dis.readInt();
            final String FileName = "/scene/" + UI_Scene.m_SceneData[0] + ".sce";
            this.m_File = this.m_tools.new CMyFile();
            if (!this.m_File.OpenFile(FileName)) {
                throw new Exception("\u52a0\u8f7d\u573a\u666f\u9519\u8bef," + UI_Scene.m_SceneData[0] + "\u53f7\u573a\u666f\u6253\u5f00\u5931\u8d25\u3002");
            }
            final short MapImageRes = this.m_File.readShort();
            final short MapDataRes = this.m_File.readShort();
            // These two values are unused, but they must still be read to keep the scene file's
            // position.
            this.m_File.readShortArray();
            this.m_CanSave = this.m_File.readByte();
            this.m_File.readByte();
            final String[][] SceneCommand = this.m_File.readCommandArray();
            // The count is a signed byte, so a negative value reads no sprites and at most 127 are
            // loaded.
            for (byte SprNumber = this.m_File.readByte(), j = 0; j < SprNumber; ++j) {
                final byte Id = this.m_File.readByte();
                final short X = this.m_File.readShort();
                final short Y = this.m_File.readShort();
                final String[][] SprCommand = this.m_File.readCommandArray();
                final String Name = this.m_File.readUTF();
                final byte Attribute = this.m_File.readByte();
                final byte AttributeData = this.m_File.readByte();
                final short SubResIndex = this.m_File.readShort();
                final String Pri_Script = this.m_File.readUTF();
                final String[][] Refresh_Script = this.m_File.readCommandArray();
                final byte CanPathFinding = this.m_File.readByte();
                final int talkHead = this.m_File.readInt();
                final short HeadOffset = this.m_File.readShort();
                final Sprite s = new Sprite(this.g_Global, Id, Name, X, Y, Attribute, AttributeData, SubResIndex, Pri_Script, this.m_SpriteContorl, SprCommand, Refresh_Script, CanPathFinding == 1, talkHead, HeadOffset);
                final int QuestIndex = this.g_Global.m_ResManager.FindQueststate(UI_Scene.m_SceneData[0], Id);
                s.uface = UI_Scene.QuestFace[QuestIndex];
                // A face of -1 means the sprite has no face animation. Otherwise the animation
                // starts at frame 0 and repeats.
                if (UI_Scene.QuestFace[QuestIndex] != -1) {
                    s.uface_frame = 0;
                    s.uface_frameMax = UI_Scene.m_FaceAni.getAniFrameQueue(UI_Scene.QuestFace[QuestIndex]);
                    s.uface_replay = true;
                    s.uface_start = true;
                }
                UI_Scene.m_SprVec.addElement(s);
            }
            final byte PrivateEventNumber = this.m_File.readByte();
            for (int i = 0; i < PrivateEventNumber; ++i) {
                final Collide c = new Collide();
                c.m_Index = this.m_File.readByte();
                c.m_Type = this.m_File.readByte();
                c.m_Left = this.m_File.readShort();
                c.m_Top = this.m_File.readShort();
                // Right and bottom are stored as left plus width and top plus height, cast back to
                // short. For example, left 100 and width 40 give right 140, and getWidth returns
                // 40. Sums above 32767 wrap to negative.
                c.m_Right = (short)(c.m_Left + this.m_File.readShort());
                c.m_Bottom = (short)(c.m_Top + this.m_File.readShort());
                c.m_Command = this.m_File.readCommandArray();
                this.m_CollideVec.addElement(c);
            }
            final byte PublicEventNumber = this.m_File.readByte();
            for (int i = 0; i < PublicEventNumber; ++i) {
                final byte EventType = this.m_File.readByte();
                final byte activationMode = this.m_File.readByte();
                final byte Priority = this.m_File.readByte();
                final String[][] EventCommand = this.m_File.readCommandArray();
                this.g_Global.m_ScriptManager.AddScenePrivateEvent(EventType, Priority, activationMode, EventCommand);
            }
            this.m_File.CloseFile();
            final String MapImageFileName = "/map/" + MapImageRes + ".png";
            final String MapDataFileName = "/map/" + MapDataRes + ".map";
            this.g_Global.m_MapManager.InitMap(MapImageFileName, MapDataFileName);
            if (SceneCommand != null) {
                this.g_Global.m_ScriptManager.AddCommand(SceneCommand, false);
                for (int i = 0; i < SceneCommand.length; ++i) {
                    SceneCommand[i] = null;
                }
            }
            // The player record follows the scene id in the save stream. The scene file must be
            // fully read before this point.
            final int IdPlayer = dis.readInt();
            final String NamePlayer = dis.readUTF();
            final Sprite p = new Sprite(this.g_Global, IdPlayer, NamePlayer, 0, 0, (short)0, (short)0, (short)0, "manual", this.m_SpriteContorl, null, null, true, -1, 0);
            p.Load(dis);
            if (p.m_ChangeWeaponIndex != -1) {
                p.SetSubAni("-1", "" + p.m_ChangeWeaponIndex);
            }
            UI_Scene.m_PlayerVec.addElement(p);
            if (UI_Scene.m_PlayerVec.size() > 0) {
                // The player always sits at index 0 of m_SprVec and becomes the locked sprite.
                UI_Scene.m_SprVec.insertElementAt(UI_Scene.m_PlayerVec.elementAt(0), 0);
                SpriteControl.SetLockSprite((Sprite)UI_Scene.m_PlayerVec.elementAt(0));
            }
            int X = 0;
            int Y = 0;
            // This centres the view on the player, clamped to the map edges. With a 240-wide
            // screen and a 1000-wide map, a player at x 900 gives 780, clamped to 760. A player in
            // the left half keeps X at 0.
            if (p.GetSpriteX() > Define.SCREEN_WIDTH / 2) {
                X = p.GetSpriteX() - Define.SCREEN_WIDTH / 2;
                if (X > this.g_Global.m_MapManager.GetMapWidth() - Define.SCREEN_WIDTH) {
                    X = this.g_Global.m_MapManager.GetMapWidth() - Define.SCREEN_WIDTH;
                }
            }
            if (p.GetSpriteY() > Define.SCREEN_HEIGHT / 2) {
                Y = p.GetSpriteY() - Define.SCREEN_HEIGHT / 2;
                if (Y > this.g_Global.m_MapManager.GetMapHeight() - Define.SCREEN_HEIGHT) {
                    Y = this.g_Global.m_MapManager.GetMapHeight() - Define.SCREEN_HEIGHT;
                }
            }
            this.g_Global.m_MapManager.SetViewXY(X, Y);
            final int CanAccess = dis.readInt();
            if (CanAccess != 0) {
                this.m_CanAccessTirgetRect = new short[CanAccess];
                for (int i = 0; i < CanAccess; ++i) {
                    this.m_CanAccessTirgetRect[i] = dis.readShort();
                }
            }
            // Reads exactly one short per array slot, so the array length must match what the save
            // holds.
            for (int i = 0; i < UI_Scene.m_ActorAchievementCount.length; ++i) {
                UI_Scene.m_ActorAchievementCount[i] = dis.readShort();
            }
            for (int i = 0; i < this.m_Shop.length; ++i) {
                final byte Len = dis.readByte();
                // A length of -1 (or any negative value) marks an absent shop and stores null. A
                // length of 0 stores an empty array.
                if (Len > -1) {
                    this.m_Shop[i] = new short[Len];
                    for (int j = 0; j < this.m_Shop[i].length; ++j) {
                        this.m_Shop[i][j] = dis.readShort();
                    }
                }
                else {
                    this.m_Shop[i] = null;
                }
            }
            this.g_Global.m_MediaManager.Load(dis);
            Script.m_activesms = dis.readBoolean();
            Script.isCanTrigerRect = dis.readBoolean();
            dis.close();
            rs.closeRecordStore();
        }
        catch (Exception e) {
            e.printStackTrace();
            if (this.m_File != null) {
                this.m_File.CloseFile();
            }
            if (rs != null) {
                rs.closeRecordStore();
            }
            return false;
        }
        return true;
    }

    /**
     * Fills m_RmsDateInfo with one UTF string per slot from record 1, creating the store if
     * needed. With no records the default strings stay.
     */
    public void LoadRmsDateInfo() {
        try {
            final RecordStore rs = RecordStore.openRecordStore("RmsDateInfo", true);
            if (rs.getNumRecords() != 0) {
                final ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
                final DataInputStream dis = new DataInputStream(bais);
                for (int i = 0; i < this.m_RmsDateInfo.length; ++i) {
                    this.m_RmsDateInfo[i] = dis.readUTF();
                }
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Command[1] to Command[4] must be integers, and they fill m_SceneData[0] to [3]. Command[0]
     * is not read. Non-numeric text throws NumberFormatException.
     */
    public void LoadScene(final String[] Command) {
        UI_Scene.m_SceneData[0] = Integer.parseInt(Command[1]);
        UI_Scene.m_SceneData[1] = Integer.parseInt(Command[2]);
        UI_Scene.m_SceneData[2] = Integer.parseInt(Command[3]);
        UI_Scene.m_SceneData[3] = Integer.parseInt(Command[4]);
        this.g_Global.SetSceneTips(this.g_Global.m_ResManager.GetSceneTips(UI_Scene.m_SceneData[0]));
        Script.m_SerialTable.clear();
        this.g_Global.m_UIManager.ChangeUI("UI_1");
        ScriptManager.m_AlphaStep = 0;
    }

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
		case GS_GAMELOGIC:
			// Only slots flagged in m_dAni and non-null are drawn. They advance here, so their
			// speed follows the paint rate.
			for (int i = 0; i < m_Ani.length; i++){
				if (m_dAni[i]&&m_Ani[i]!=null){
					m_Ani[i].DrawAnimation(g, -1, -1);
					m_Ani[i].Update();
				}
			}
			break;
		case GS_MENULOGIC:
			// Any exception while drawing a menu page is printed and the rest of that page is
			// skipped. The flash overlay after the switch still runs.
			try{
				g.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
				
				m_MenuAni.DrawAnimation(g, -1, -1);
				switch(m_MenuAni.getCurrentAni()){
				case UI_SYSTEM:
					// m_UIImage[6] stacks SYSTEMCOUNT equal rows. Shifting it up by
					// index*rowHeight shows the selected row. For example, a height of 200 with 5
					// rows shows row 2 with an 80 px shift.
					g.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_SystemMenuIndex), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_SystemMenuIndex),
							m_UIImage[6].getWidth(), m_UIImage[6].getHeight()/SYSTEMCOUNT);
					g.drawImage(m_UIImage[6], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), m_SystemMenuIndex),
							m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), m_SystemMenuIndex)-m_SystemMenuIndex*(m_UIImage[6].getHeight() / SYSTEMCOUNT), 18);
					break;
				case UI_PROPERTY:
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
				case UI_SKILL:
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
				case UI_ITEM:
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
						DrawRefinery(g,UI_ITEM,mainSpr,(Integer)m_ShowItem.elementAt(m_ItemUseIndex+m_ItemShowIndex*5));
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
						DrawRefinery(g,UI_ITEM,mainSpr,Index);
					}
					if(m_ItemSubState == 6){
						DrawEquipPanel(g,UI_ITEM,mainSpr,(Integer)m_ShowItem.elementAt(m_ItemUseIndex+m_ItemShowIndex*5));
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
				case UI_ACHIEVEMENT:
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
				case UI_SHOP:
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
					int realType = 0;
					short Itemindex = 0;
					// Shop tabs 0-2 map to m_Shop lists 0-2, and any other tab stays on list 0.
					switch(m_ItemTypeIndex+1){
					case 1:
						realType=0;
						break;
					case 2:
						realType=1;
						break;
					case 3:
						realType=2;
						break;
					}
					// A null shop list draws as an empty shop.
					for(int i =0 ;i<15&&m_Shop[realType]!=null && m_ItemShowIndex*5+i<m_Shop[realType].length;i++){
						Itemindex = m_Shop[realType][m_ItemShowIndex*5+i];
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
						if(m_Shop[realType]!=null){
					{if(m_ItemUseIndex+m_ItemShowIndex*5<m_Shop[realType].length)
						{
						Itemindex = m_Shop[realType][m_ItemUseIndex+m_ItemShowIndex*5];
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
					if(m_Shop[realType]!=null)
					{
						if(m_Shop[realType].length>15)
						{
							int ItemMax =(m_Shop[realType].length%5==0)?(m_Shop[realType].length/5):(m_Shop[realType].length/5+1);
							int ScrollX = m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), 1);
							int ScrollY = m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), 1);
							int ScrollW = m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), 1);
							int ScrollH = m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), 1);
							g.setClip(ScrollX, ScrollY, ScrollW, ScrollH);
							DrawScrollBar(g, ScrollX+ScrollW / 2, ScrollY, ScrollY+ScrollH,ItemMax-1,m_CurScrollBarMoveTimes);
						}
					}
					break;
				case UI_QUEST:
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
				case UI_SETTING:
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
		case GS_MAPLOGIC:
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

	public void Release() {
		this.Number = null;
		// These static vectors are shared, so clearing them affects every user of the class;
		// ReleaseRes cannot run after this.
		m_SprVec = null;
		this.m_Sort = null;
		m_PlayerVec = null;
		this.StateNum = null;
		this.m_CollideVec = null;
		this.m_BulletVec = null;
		m_MagicVec = null;
		this.m_SpriteContorl = null;
		this.m_HitEffectVec = null;
		// Both animations must be non-null here, or Release throws before the rest is cleared.
		this.m_MenuAni.Release();
		this.m_MenuAni = null;
		m_FaceAni.Release();
		m_FaceAni = null;
		this.m_UIImage = null;
		this.m_ItemIcon = null;
		m_ActorAchievementCount = null;
		this.m_Shop = null;
		this.m_CanAccessTirgetRect = null;
		this.m_AchievementIcon = null;
		this.m_ComboImg = null;
		this.m_KillImg = null;
		this.m_MsgQueue = null;
		this.m_AniDizziness = null;
		this.m_DropItemIcon = null;
		this.m_PanelImg = null;
		this.m_EquipIcon = null;
		this.m_ScrollBar = null;
		this.m_MoneyImg = null;
		this.m_RedNumImg = null;
		this.m_GrueenNumImg = null;
		this.m_PlusImg = null;
		this.m_MinusImg = null;
		this.m_BuySellImg = null;
		this.m_ArrowImg = null;
		this.选中边框图 = null;
		this.m_Clew = null;
		this.m_Shunt = null;
		this.m_Space = null;
		this.m_WayBack = null;
		this.m_WayBlock1 = null;
		this.m_WayBlock2 = null;
		this.m_Attkey = null;
		this.m_Attshut = null;
		this.m_uparr = null;
		this.m_smallImg = null;

		Isefeat = false;
		Script.isCanTrigerRect = true;
		isKeyact = false;

		System.gc();
	}

	@Override
	public void ReleaseRes() throws Exception {
		// element 0 is the player sprite and is kept
		for (int i = 1; i < m_SprVec.size(); i++) {
			((Sprite) m_SprVec.elementAt(i)).Release();
		}
		// This also drops element 0 from the vector; only its Release call is skipped.
		m_SprVec.removeAllElements();
		this.m_Sort.removeAllElements();
		this.StateNum.removeAllElements();
		this.m_CollideVec.removeAllElements();
		this.m_BulletVec.removeAllElements();
		m_MagicVec.removeAllElements();
		this.m_GetItemVec.removeAllElements();
		this.m_HitEffectVec.removeAllElements();
		g_Global.m_InputManager.clearButton();
		g_Global.m_MediaManager.Release();
		this.m_ComboCount = 0;
		this.m_IngoreMonster = null;
		this.m_CanAccessTirgetRect = null;
		Script.isCanTrigerRect = true;
		isKeyact = false;
		this.m_File = null;
		System.gc();
	}

	public boolean Save(int saveRecord) {
		boolean retValue = true;
		DataOutputStream output = null;
		RecordStore rs = null;
		byte[] b;
		ByteArrayOutputStream bos;

		Sprite sprPlayer = (Sprite) m_SprVec.elementAt(0);

		bos = new ByteArrayOutputStream();
		output = new DataOutputStream(bos);
		try {
			rs = RecordStore.openRecordStore("record", true);

			g_Global.m_ScriptManager.SavePublicEvent(output);
			g_Global.m_ResManager.SaveRes(output);

			// Readers of this record must take the fields in exactly this order: public events,
			// resources, scene value, player index, name and state, trigger rects, achievements,
			// shops, media, then the two script flags.
			output.writeInt(m_SceneData[0]);
			output.writeInt(sprPlayer.m_Index);
			output.writeUTF(sprPlayer.m_Name);
			sprPlayer.Save(output);
			// A null list is written as a count of 0, so it reads back as empty rather than null.
			if (m_CanAccessTirgetRect == null) {
				output.writeInt(0);
			} else {
				output.writeInt(m_CanAccessTirgetRect.length);
				for (int i = 0; i < m_CanAccessTirgetRect.length; i++) {
					output.writeShort(m_CanAccessTirgetRect[i]);
				}
			}

			// No count precedes the achievement values, so the reader must already know the array
			// length; each int is cut to its low 16 bits.
			for (int i = 0; i < m_ActorAchievementCount.length; i++) {
				output.writeShort(m_ActorAchievementCount[i]);
			}

			for (int i = 0; i < this.m_Shop.length; i++) {
				if (this.m_Shop[i] != null) {
					// Each shop length goes out as one byte, so it must stay within a signed byte
					// (up to 127) to read back unchanged; -1 marks a missing shop row.
					output.writeByte(this.m_Shop[i].length);
					for (int j = 0; j < this.m_Shop[i].length; j++) {
						output.writeShort(this.m_Shop[i][j]);
					}
				} else {
					output.writeByte(-1);
				}

			}

			g_Global.m_MediaManager.Save(output);
			output.writeBoolean(Script.m_activesms);
			output.writeBoolean(Script.isCanTrigerRect);
			b = bos.toByteArray();
			rs.setRecord(saveRecord, b, 0, b.length);
			// The date slot, in its own store, is written only once the save itself is.
			SaveRmsDateInfo(saveRecord);

			output.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			retValue = false;
			if (rs != null) {
				rs.closeRecordStore();
			}
		}
		return retValue;
	}

	public void SaveRmsDateInfo(int saveRecord) {
		try {
			Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			int year = date.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so one is added.
			int month = date.get(Calendar.MONTH) + 1;
			int day = date.get(Calendar.DAY_OF_MONTH);
			int hour = date.get(Calendar.HOUR_OF_DAY);

			int min = date.get(Calendar.MINUTE);
			String minStr = null;
			// Only minutes are zero-padded: 5 minutes becomes "05", while month, day and hour stay
			// unpadded.
			if (min >= 10) {
				minStr = min + "";
			} else {
				minStr = "0" + min;
			}
			String str = year + "/" + month + "/" + day + "  " + hour + ":" + minStr;
			// saveRecord is 1-based, so only 1 and 2 fit the two date slots.
			this.m_RmsDateInfo[(saveRecord - 1)] = str;

			ByteArrayOutputStream boutput = new ByteArrayOutputStream();
			DataOutputStream doutput = new DataOutputStream(boutput);
			// Both slots are rewritten together, so the stored record always holds the full pair.
			for (int i = 0; i < this.m_RmsDateInfo.length; i++)
				doutput.writeUTF(this.m_RmsDateInfo[i]);
			byte[] b = boutput.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("RmsDateInfo", true);
			// An empty store gets a first record so that record 1 exists for the setRecord below.
			if (rs.getNumRecords() < 1) {
				rs.addRecord(b, 0, b.length);
			}

			rs.setRecord(1, b, 0, b.length);
			rs.closeRecordStore();
			doutput.close();
			boutput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void SoftShowBag(Sprite spr) {
		this.m_ShowItem.removeAllElements();
		int i;
		// Column 10 of the item data is matched against m_ItemTypeIndex; any index outside 0 to 4
		// leaves the list empty. Bag order is kept.
		if (this.m_ItemTypeIndex == 0) {
			for (i = 0; i < spr.GoodsBag.size(); i++)
				if (g_Global.m_ResManager.GetItem((int) ((Integer) spr.GoodsBag.elementAt(i)), 1)[10] == 0) {
					this.m_ShowItem.addElement(spr.GoodsBag.elementAt(i));
				}
		} else if (this.m_ItemTypeIndex == 1) {
			for (i = 0; i < spr.GoodsBag.size(); i++)
				if (g_Global.m_ResManager.GetItem((int) ((Integer) spr.GoodsBag.elementAt(i)), 1)[10] == 1) {
					this.m_ShowItem.addElement(spr.GoodsBag.elementAt(i));
				}
		} else if (this.m_ItemTypeIndex == 2) {
			for (i = 0; i < spr.GoodsBag.size(); i++)
				if (g_Global.m_ResManager.GetItem((int) ((Integer) spr.GoodsBag.elementAt(i)), 1)[10] == 2) {
					this.m_ShowItem.addElement(spr.GoodsBag.elementAt(i));
				}
		} else if (this.m_ItemTypeIndex == 3) {
			for (i = 0; i < spr.GoodsBag.size(); i++)
				if (g_Global.m_ResManager.GetItem((int) ((Integer) spr.GoodsBag.elementAt(i)), 1)[10] == 3) {
					this.m_ShowItem.addElement(spr.GoodsBag.elementAt(i));
				}
		} else if (this.m_ItemTypeIndex == 4) {
			for (i = 0; i < spr.GoodsBag.size(); i++)
				if (g_Global.m_ResManager.GetItem((int) ((Integer) spr.GoodsBag.elementAt(i)), 1)[10] == 4) {
					this.m_ShowItem.addElement(spr.GoodsBag.elementAt(i));
				}
		}
	}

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
				if(m_CurrentLogicState==GS_GAMELOGIC){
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
		case GS_GAMELOGIC://游戏步骤开始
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
			boolean isIn=false;
			for(int jj=0;jj<m_IngoreMonster.length;jj++)
			{
				if(m_IngoreMonster[jj]==m_spr.m_Index)
				{
					isIn=true;
					break;
				}
			}
			if(isIn)continue;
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
			if(m_spr.m_ControlType==SpriteControl.SERIAL||m_spr.m_ControlType==SpriteControl.STILL||m_spr.m_ControlType==SpriteControl.AUTO)continue;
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
					if(m_spr.m_ControlType!=SpriteControl.FIGHT_2)
					for(int j=0;j<m_spr.GetCurFrameCollideCount(true);j++)
					{
						if(m_spr.GetCurFrameCollideType(j,true)==4)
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
					for(int j=0;j<m_Spr.GetCurFrameCollideCount(false);j++)
					{
						if(m_Spr.GetCurFrameCollideType(j,false)==4)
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
							boolean isIn=false;
							for(int jj=0;jj<m_IngoreMonster.length;jj++)
							{
								if(m_IngoreMonster[jj]==m_Spr1.m_Index)
								{
									isIn=true;
									break;
								}
							}
							if(isIn)continue;
						}
						
						if(m_Spr1.isDead)continue;//怪物死亡
						
						if(!m_Spr1.isVisiable||!m_Spr1.isAllVisiable)continue;//怪物隐藏
						
						if(m_Spr1.m_ControlType==SpriteControl.SERIAL||m_Spr1.m_ControlType==SpriteControl.STILL)continue;
						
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
    						if((m_Spr.GetSPropertyValue(2)+cc) >r && m_Spr1.m_ControlType != SpriteControl.FIGHT_3)//怪物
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
				if(m_Spr1.m_ControlType==SpriteControl.MANUAL||m_Spr1.m_ControlType==SpriteControl.FIGHT_1||m_Spr1.m_ControlType==SpriteControl.FIGHT_2)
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
					for(int i=0;i<m_Spr1.m_AttackCombo.length;i++)
						m_Spr1.m_AttackCombo[i]=0;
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
				for(int i=1;i<m_SprVec.size();i++)
				{
					Sprite m_Spr1=(Sprite)m_SprVec.elementAt(i);
					//无视列表中
					if(m_IngoreMonster!=null)
					{
						boolean isIn=false;
						for(int jj=0;jj<m_IngoreMonster.length;jj++)
						{
							if(m_IngoreMonster[jj]==m_Spr1.m_Index)
							{
								isIn=true;
								break;
							}
						}
						if(isIn)continue;
					}
					if(m_Spr1.isDead)continue;//怪物死亡
					
					if(!m_Spr1.isVisiable||!m_Spr1.isAllVisiable)continue;//怪物隐藏
					
					if(m_Spr1.m_ControlType==SpriteControl.SERIAL||m_Spr1.m_ControlType==SpriteControl.STILL)continue;
					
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
		case GS_MENULOGIC://菜单状态
		{
	        //菜单动画更新
			m_MenuAni.Update();
			break;
		}
		}
	}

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
    	if (m_CurrentLogicState == GS_GAMELOGIC)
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
		if(spr.m_ControlType != SpriteControl.STILL && spr.m_ControlType != SpriteControl.SERIAL)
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
				case GS_GAMELOGIC:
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
				case GS_MENULOGIC:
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
			if (m_CurrentLogicState != GS_MENULOGIC&&isKeyact)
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
    		if(m_CurrentLogicState != GS_MENULOGIC&&isKeyact)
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
    		if(m_CurrentLogicState == GS_MENULOGIC&&isKeyact)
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
		if (m_CurrentLogicState == GS_GAMELOGIC)
		{
			// In state 0, the pad is freed only when the touch that owns it is lifted, so lifting
			// another finger keeps it held: its direction is set again once the keys are cleared.
			// In every other state it is freed on any release.
			if(dirctid==SysManager.mtidup)
			{
				dirctid = -1;
			}
			
			g_Global.m_InputManager.clearKey();
			g_Global.m_InputManager.unPointer();
			if(dirctid!=-1)
			{
				InputManager.setKey(dirctcode);
			}
		}else
		{
			dirctid = -1;
			
			g_Global.m_InputManager.clearKey();
			g_Global.m_InputManager.unPointer();
		}
	
	}

	/**
	 * This is a trigger or collision rectangle read from the scene file. m_Right and m_Bottom are
	 * stored as absolute edges, not sizes.
	 */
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
		
        /**
         * Recovers the height stored when the rectangle was loaded.
         */
		public short getHeight()        // 得到碰撞体高度
		{
			return (short)(m_Bottom - m_Top);
		}
	}

	/**
	 * This is a drop shown on the map at world coordinates. Index -1 selects the second cell of
	 * the drop icon and gives no goods when picked up.
	 */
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

     //受伤后的图片效果
	/**
	 * This is a hit spark that shares the m_HitEffect animation and keeps only its own position
	 * and tick count.
	 *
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
}
