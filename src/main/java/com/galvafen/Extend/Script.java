/*
 * Runs the numbered script commands of the game scene. CallOperater maps each command id to a
 * handler. Each handler parses its String arguments from cmd[1] onward (cmd[0] is never read) and
 * changes shared scene state. Most handlers find a sprite by a linear search of UI_Scene.m_SprVec
 * on m_Index and edit its fields, while query commands write their answer into
 * ScriptManager.m_result or an m_Mem slot. Some commands work in pairs: Cserial stores action
 * serials that Sserial later hands to sprites, cAni loads animation slots that dAni places and
 * shows, and cImager loads images and later unloads them by reference count.
 */
package com.galvafen.Extend;

import com.game.Engine.Image;
import com.galvafen.Custom.Magic;
import com.galvafen.Custom.Sprite;
import com.galvafen.Custom.SpriteControl;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.Other.Instance;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.EffectMananger;
import com.galvafen.arpgengine.HelpManager;
import com.galvafen.arpgengine.InputManager;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.ScriptManager;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.ToolsManager;

import java.util.Hashtable;
import java.util.Vector;

/***********************************************************************************************************
 *脚本类
 ***********************************************************************************************************/

public class Script extends ScriptManager {
	/**
	 * Command ids run from 35 to 108 with no gaps, and CallOperater switches on them; any other id
	 * reaches the switch's default branch and does nothing.
	 */
	public static final int scene = 35;//加载场景
	public static final int csprite = 36;//加载精灵
	public static final int aplayer = 37;//主角
	public static final int locksprite = 38;//锁定精灵
	public static final int dsprite = 39;//删除精灵
	public static final int control = 40;//控制精灵
	public static final int msprite = 41;//移动精灵
	public static final int visiable = 42;//强制精灵隐藏或者显示
	public static final int sfree = 43;//设置精灵自由行走
	public static final int cserial = 44;//创建系列
	public static final int sserial = 45;//启动系列
	public static final int equipitem = 46;//人物换衣
	public static final int useitem = 47;//使用道具
	public static final int levelup = 48;//升级
	public static final int setproperty = 49;//设置属性
	public static final int setskill = 50;//设置精灵技能
	public static final int getproperty = 51;//获取精灵属性
	public static final int changemap = 52;//改变场景
	public static final int arect = 53;//增加碰撞区域
	public static final int drect = 54;//删除碰撞区域
	public static final int vibra = 55;//开启震屏
	public static final int cspeed = 56;//设置精灵的速度
	public static final int canaccessrect = 57;//设置可访问区域
	public static final int additem = 58;//添加物品
	public static final int loadimg = 59;//加载图片显示
	public static final int getanidata = 60;//读取动画数据
	public static final int backward = 61;//向后传送
	public static final int setshop = 62;//设置商店
	public static final int magic = 63;//添加魔法
	public static final int setmagickey = 64;//设置魔法快捷栏
	public static final int setachievement = 65;//设置成就
	public static final int changetaskstate = 66;//设置任务状态
	public static final int save = 67;//保存游戏
	public static final int load = 68;//读取游戏
	public final static int openscene = 69;//显示场景
	public final static int setspritelayer = 70;//设置人物的显示层次
	public final static int useskill = 71;//使用技能
	public final static int ingoresprite = 72;//设置忽略的精灵
	public final static int spritedead = 73;//判断人物死亡
	public final static int flashscreen = 74;//闪屏
	public final static int ingoreitemlv = 75;//设置忽略物品等级
	public final static int closescene = 76;//隐藏场景
	public final static int cansave = 77;//能否存档
	public final static int skillpoint = 78;//技能点
	public final static int reborn = 79;//复活精灵
	public final static int exit = 80;//退出游戏
	public final static int getrand = 81;//获得随机数
	public final static int getqueststate = 82;//获得任务状态
	public final static int face = 83;//头像切换
	public final static int setachievementnum = 84;//成就数量
	public final static int setactor = 85;//设置人物等级
	public final static int sethpmp = 86;//设置HP和MP
	public final static int setmenunum = 87;//设置场景菜单上的数量
	public final static int system = 88;//系统菜单操作
	public final static int settime = 89;//设置时间跟初始数量有关的数据
	public final static int starttime = 90;//开始以时间进行自增
	public final static int stoptime = 91;//结束数据的自增
	public final static int setzero = 92;//增加魔法0
	public final static int activesms = 93;//激活短信
	public final static int sloadtips = 94;//设置加载过程中的提示
	public final static int setdefeat = 95;//设置死亡
	public final static int setTouched = 96;//设置显示触摸
	public final static int getScene = 97;//得到场景
	public final static int getSpriteX = 98;//得到玩家的X值
	public final static int getSpriteY = 99;//得到玩家的Y值
	public final static int getSpriteTurn = 100;//得到玩家动画的turn值
	public final static int cImager = 101;//刷新临时图片
	public final static int showHideMap = 102;//显示隐藏地图
	public final static int Keyact = 103;//键盘控制
	public final static int SetAni = 104;//执行动画
	public final static int cAni = 105;//修改或删除动画
	public final static int dAni = 106;//显示动画
	public final static int endss = 107;//停止精灵脚本运行
	public final static int setss = 108;//开启精灵脚本运行
	/**
	 * Maps an Integer key (cmd[1] of a Cserial command) to the parsed String[][] serial; Sserial
	 * reads it with the same key, and a second Cserial with the same key replaces the entry.
	 */
	public static Hashtable m_SerialTable = new Hashtable();
	/**
	 * Raised by starttime, lowered by stoptime and settime; it is only written in this class.
	 */
	public static boolean isstarttime = false;
	/**
	 * Set only by the activesms command; nothing in this class clears it.
	 */
	public static boolean m_activesms = false;
	/**
	 * CanAccessRect resets this to true on every call and lowers it only when its first argument
	 * is -1.
	 */
	public static boolean isCanTrigerRect = true;//是否可触发区域
	public SysManager g_Global = Instance.Smanger;
	/**
	 * Works with isFirst so that a scene command other than the first is queued again once behind
	 * a jalousie effect before the scene loads.
	 */
	boolean isInserted = false;
	boolean isFirst = true;
	
	/**
	 * 描述：设置显示场景
	 */
	public void Scene(String[] cmd){
		// Any argument containing "`2" is replaced by the m_Mem value whose index sits between the
		// brackets; for "`2[3]" the bracket positions are 2 and 4, so n is 3 and the argument
		// becomes the text of m_Mem[3].
		for(int i = 1; i<cmd.length; i++){
			if(cmd[i].indexOf("`2") != -1){
				int start = cmd[i].indexOf("[");
			    int end = cmd[i].indexOf("]");
			    int n = Integer.parseInt(cmd[i].substring(start+1, end));
			    cmd[i] = String.valueOf(m_Mem[n]);
			    System.out.println("m_Mem["+n+"]="+m_Mem[n]);
			}
		}
		((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).LoadScene(cmd);
	}
	
	/**
	 * 描述：显示角色
	 */
	public void AddSprite(String[] cmd){
		  // Arguments come in order: index, name, x, y, animation, speed, property index,
		  // control type, UniAni (1), refresh times, animation file. The three shorts are cast
		  // from int, so out-of-range values wrap.
		  int index              =Integer.parseInt(cmd[1]);
		  // The name is kept as the raw string, and the control type below also stays a string for
		  // the Sprite constructor to interpret.
		  String name         =cmd[2];
		  int x = Integer.parseInt(cmd[3]);
		  int y = Integer.parseInt(cmd[4]);
		  short animate             =(short) Integer.parseInt(cmd[5]);
		  short speed        =(short) Integer.parseInt(cmd[6]);
		  short propertyIndex            =(short) Integer.parseInt(cmd[7]);
		  String controlType              =cmd[8];
		  boolean isUniAni = Integer.parseInt(cmd[9]) == 1;
		  int reFlushTimes				 = Integer.parseInt(cmd[10]);
		  int aniFileID		 = Integer.parseInt(cmd[11]);
		  // New sprites are appended, so the first one added stays at element 0; setzeronum,
		  // SetHpMp, setActor and AddItem act on element 0 directly.
		  UI_Scene.m_SprVec.addElement(new Sprite(g_Global,index, name,x, y,animate,speed,propertyIndex,controlType,((UI_Scene)(g_Global.m_UIManager.GetUI("UI_1"))).m_SpriteContorl, null, null,isUniAni,reFlushTimes,aniFileID));
		
	}
	/**
	 * 描述：锁定精灵
	 * @param cmd
	 */
	public void LockSprite(String[] cmd){
		// If no sprite matches cmd[1], both coordinates stay 0 and no sprite is locked, but the
		// view is still moved to the top-left corner.
		short Sprite_x=0, Sprite_y=0;
		Vector synVector = UI_Scene.m_SprVec;
		for(int i=0; i<synVector.size(); i++){
			Sprite sprite = (Sprite) synVector.elementAt(i);
			if(sprite.m_Index==Integer.parseInt(cmd[1])){
				Sprite_x = sprite.GetSpriteX();
				Sprite_y = sprite.GetSpriteY();
				SpriteControl.SetLockSprite(sprite);
				break;
			}
		}
		int view_x,view_y;
		// Centres the view on the sprite and stops at 0; for example, with a screen 240 wide and a
		// sprite at x 100, 100 - 120 is negative, so view_x becomes 0.
		view_x=((Sprite_x-Define.SCREEN_WIDTH/2)<0)?0:(Sprite_x-Define.SCREEN_WIDTH/2);
		view_y=((Sprite_y-Define.SCREEN_HEIGHT/2)<0)?0:(Sprite_y-Define.SCREEN_HEIGHT/2);

		// The upper clamp keeps the view inside the map. It runs after the lower clamp, so on a
		// map narrower than the screen it wins and gives a negative offset.
		view_x = (view_x>(g_Global.m_MapManager.GetMapWidth()-Define.SCREEN_WIDTH))?(g_Global.m_MapManager.GetMapWidth()-Define.SCREEN_WIDTH):view_x;
		view_y = (view_y>(g_Global.m_MapManager.GetMapHeight()-Define.SCREEN_HEIGHT))?(g_Global.m_MapManager.GetMapHeight()-Define.SCREEN_HEIGHT):view_y;

		g_Global.m_MapManager.SetViewXYS(view_x, view_y);
	}
	
	/**
	 * 描述：执行脚本命令
	 * @param cmd
	 */
	@Override
	public boolean CallOperater(int id, String[] cmd){
		// Cases that return true end the method with true right away. Cases that break fall
		// through to return false. The face case passes on Face's own result.
		switch(id){
		case scene:
			// The first scene command loads at once. A later one sets isInserted, starts the
			// jalousie and queues the same command again, and the next scene command finds
			// isInserted set and loads, which clears the flag.
			if(!isInserted&&!isFirst){
				isInserted = true;
				EffectMananger.StartJalousie(true);
				// The command is wrapped as a one-row command list, the shape AddCommand takes.
				String[][] an = {cmd};
				g_Global.m_ScriptManager.AddCommand(an, true);
				break;
			}
			Scene(cmd);
			isInserted = false;
			isFirst = false;
			break;
		case csprite:
			AddSprite(cmd);
			return true;
		case aplayer:
			AddPlayer(cmd);
			return true;
		case locksprite:
			LockSprite(cmd);
			return true;
		case dsprite:
			Dsprite(cmd);
			return true;
		case control:
			Control(cmd);
			return true;
		case msprite:
			Msprite(cmd);
			return true;
		case visiable:
			Visiable(cmd);
			return true;
		case sfree:
			Sfree(cmd);
			return true;
		case cserial:
			Cserial(cmd);
			return true;
		case sserial:
			Sserial(cmd);
			break;
		case equipitem:
			EquipItem(cmd);
			return true;
		case useitem:
			UseItem(cmd);
			return true;
		case levelup:
			LevelUp(cmd);
			return true;
		case setproperty:
			SetProperty(cmd);
			return true;
		case setskill:
			SetSkill(cmd);
			return true;
		case getproperty:
			GetProperty(cmd);
			return true;
		case changemap:
			ChageMap(cmd);
			return true;
		case arect:
			Arect(cmd);
			return true;
		case drect:
			Drect(cmd);
			return true;
		case vibra:
			Vibra(cmd);
			return true;
		case cspeed:
			Cspeed(cmd);
			return true;
		case canaccessrect:
			CanAccessRect(cmd);
			return true;
		case additem:
			AddItem(cmd);
			return true;
		case loadimg:
			LoadImg(cmd);
			break;
		case getanidata:
			GetAniData(cmd);
			return true;
		case backward:
			BackWard(cmd);
			break;
		case setshop:
			SetShop(cmd);
			return true;
		case magic:
			Magic(cmd);
			return true;
		case setmagickey:
			SetMagicKey(cmd);
			return true;
		case setachievement:
			SetAchievement(cmd);
			return true;
		case changetaskstate:
			SetQuest(cmd);
			return true;
		case save:
			Save(cmd);
			break;
		case load:
			Load(cmd);
			break;
		case openscene:
			OpenScene(cmd);
			break;
		case setspritelayer:
			SetSpriteLayer(cmd);
			return true;
		case useskill:
			UseSkill(cmd);
			break;
		case ingoresprite:
			IngoreSprite(cmd);
			return true;
		case spritedead:
			SpriteDead(cmd);
			return true;
		case flashscreen:
			FlashScreen(cmd);
			break;
		case ingoreitemlv:
			IngoreItemLv(cmd);
			return true;
		case closescene:
			CloseScene(cmd);
			break;
		case cansave:
			CanSave(cmd);
			return true;
		case skillpoint:
			SkillPoint(cmd);
			return true;
		case reborn:
			Reborn(cmd);
			break;
		case exit:
			Exit(cmd);
			break;
		case getrand:
			GetRand(cmd);
			return true;
		case getqueststate:
			GetQuestState(cmd);
			return true;
		case face:
			return Face(cmd);
		case setachievementnum:
			SetAchievementNum(cmd);
			break;
		case setactor:
			setActor(cmd);
			break;
		case sethpmp:
			SetHpMp(cmd);
			break;
		case setmenunum:
			setMenuNum(cmd);
			break;
		case system:
			System(cmd);
			break;
		case settime:
			settime(cmd);
			break;
		case starttime:
			starttime(cmd);
			break;
		case stoptime:
			stoptime(cmd);
			break;
		case setzero:
			setzeronum(cmd);
			break;
		case activesms:
	    	// This id has no handler method; it only raises the static flag.
	    	m_activesms = true;
			break;
		case sloadtips:
			sLoadTips(cmd);
			break;
		case setdefeat:
			setIsefeat(cmd);
			break;
		case setTouched:
			setTouched(cmd);
			break;
		case getScene:
			getScene(cmd);
			break;
		case getSpriteX:
			getSpriteX(cmd);
			break;
		case getSpriteY:
			getSpriteY(cmd);
			break;
		case getSpriteTurn:
			getSpriteTurn(cmd);
			break;
		case cImager:
			cImager(cmd);
			break;
		case showHideMap:
			showHideMap(cmd);
			break;
		case SetAni:
			SetAniMation(cmd);
			break;
		case Keyact:
			Keyact(cmd);
			break;
		case cAni:
			cAni(cmd);
			break;
		case dAni:
			dAni(cmd);
			break;
		case endss:
			endss(cmd);
			break;
		case setss:
			setss(cmd);
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Each argument is a sprite index, and a sprite must exist for every one, because the flag is
	 * set on the search result without a check.
	 */
	private void setss(String[] cmd) {
		for(int i = 1; i<cmd.length; i++){
			int sprteIndex = Integer.parseInt(cmd[i]);
			Sprite sprite = null;			
		    for (int j = 0; j < UI_Scene.m_SprVec.size(); j++) {
				if(((Sprite)UI_Scene.m_SprVec.elementAt(j)).m_Index == sprteIndex){
					sprite = (Sprite)UI_Scene.m_SprVec.elementAt(j);
					break;
				}
			}
			sprite.runScript = true;
	    }
	}

	/**
	 * The reverse of setss: each listed sprite gets runScript cleared. Every index must match a
	 * sprite.
	 */
	private void endss(String[] cmd) {
		for(int i = 1; i<cmd.length; i++){
			int sprteIndex = Integer.parseInt(cmd[i]);
			Sprite sprite = null;			
		    for (int j = 0; j < UI_Scene.m_SprVec.size(); j++) {
				if(((Sprite)UI_Scene.m_SprVec.elementAt(j)).m_Index == sprteIndex){
					sprite = (Sprite)UI_Scene.m_SprVec.elementAt(j);
					break;
				}
			}
			sprite.runScript = false;
		}
	}

	/**
	 * drawIndex is 1-based, so 1 addresses m_Ani[0]; that slot must already hold an animation
	 * loaded by cAni before it can be placed here.
	 */
	private void dAni(String[] cmd) {
		int drawIndex = Integer.parseInt(cmd[1]);
		int x = Integer.parseInt(cmd[2]);
		int y = Integer.parseInt(cmd[3]);
		int sId = Integer.parseInt(cmd[4]);
		UI_Scene.m_Ani[drawIndex - 1].SetPostion(x, y);
		UI_Scene.m_Ani[drawIndex - 1].SetAnimation(sId);
		UI_Scene.m_dAni[drawIndex - 1] = true;
	}

	private void cAni(String[] cmd) {
		int drawIndex = Integer.parseInt(cmd[1]);
		// A negative index releases one slot: -1 becomes 0 after the increment and negation, and
		// -3 becomes 2, so -k frees slot k-1.
		if(drawIndex < 0){
			drawIndex ++;
			drawIndex = - drawIndex;
			if(UI_Scene.m_Ani[drawIndex] != null){
				UI_Scene.m_Ani[drawIndex].Release();
				UI_Scene.m_Ani[drawIndex] = null;
				UI_Scene.m_dAni[drawIndex] = false;
			}
		} else if(drawIndex == 0){
			drawIndex = UI_Scene.m_Ani.length;
			for(int i = 0; i<drawIndex; i++){
				if(UI_Scene.m_Ani[i] != null){
					UI_Scene.m_Ani[i].Release();
					UI_Scene.m_Ani[i] = null;
					UI_Scene.m_dAni[i] = false;
				}
			}			
		} else {
			// A positive k loads into slot k-1, releasing any animation already there. The draw
			// flag is left as it was, so dAni must still be called to show it.
			drawIndex = drawIndex - 1;
			if(UI_Scene.m_Ani[drawIndex] != null){
				UI_Scene.m_Ani[drawIndex].Release();
				UI_Scene.m_Ani[drawIndex] = null;
			}
			// Both resource paths come from the same name in cmd[2]: the .sp3 file directly, the
			// image through SysManager's mapping.
			UI_Scene.m_Ani[drawIndex] = new AniManager("/animation/"+cmd[2]+".sp3", "/animation/"+SysManager.GetMappingSp2ToPng(cmd[2]));
		}
	}

	private void Keyact(String[] cmd) {
		// 1 turns the flag on; any other value turns it off. setTouched, setIsefeat and
		// showHideMap work the same way.
		UI_Scene.isKeyact = (Integer.parseInt(cmd[1]) == 1);
	}

	private void SetAniMation(String[] cmd) {
		// cmd[1] names the sprite and cmd[2] the animation id; the sprite must exist.
		int g_Index = Integer.parseInt(cmd[1]);
		Sprite sprite = null;
		for (int i = 0; i < UI_Scene.m_SprVec.size(); i++) {
			if(((Sprite)UI_Scene.m_SprVec.elementAt(i)).m_Index == g_Index){
				sprite = (Sprite)UI_Scene.m_SprVec.elementAt(i);
				break;
			}
		}
		sprite.SetAnimation(Integer.parseInt(cmd[2]));
	}

	private void showHideMap(String[] cmd) {
		UI_Scene.isShowmap = (Integer.parseInt(cmd[1]) == 1);
	}

	private void cImager(String[] cmd) {
		// Any index other than -1 loads the image named by cmd[2]; -1 releases one reference to
		// it.
		int index = Integer.parseInt(cmd[1]);
		String tempStr = cmd[2];
		// The instance is only used to reach the image count methods.
		ResManager superManager = new ResManager();
		if(index != -1){
			// An image already cached under either key returns at once, and its count is not
			// raised.
			if(ResManager.m_AniImagetable.containsKey(tempStr + ".png") || ResManager.m_AniImagetable.containsKey(tempStr)){
				return;
			}
			try {
			// A plain .png is tried first and cached under the name with ".png" added.
			ResManager.m_AniImagetable.put(tempStr + ".png", Image.createImage(tempStr + ".png"));
			superManager.AddAniImageCount(tempStr + ".png");
			} catch (Exception e) {
				// If creating the image throws, the name is decoded with PngDecoder into an array
				// of images, cached under the bare name.
				ToolsManager tm = new ToolsManager();
				ToolsManager.PngDecoder pd = tm.new PngDecoder();
				pd.ProcessData(tempStr);
				Image imagers[] = new Image[pd.m_FileCount];
				for(int i = 0;i<pd.m_FileCount;i++){
					imagers[i] = pd.GenerateImage(i);
					// Decoding stops at the first image that fails, leaving that slot and every
					// later one null.
					if (imagers[i] == null) {
						break;
					}
				}
				ResManager.m_AniImagetable.put(tempStr, imagers);
				superManager.AddAniImageCount(tempStr);
			} 
			return;
		}
		// Release checks the bare key first, so a name cached both ways loses its decoded array
		// entry first.
		if(ResManager.m_AniImagetable.containsKey(tempStr)){
			// The entry is removed from the table only when this is its last reference; the count
			// is lowered in both branches.
			if(superManager.GetAniImageCount(tempStr) == 1){
				ResManager.m_AniImagetable.remove(tempStr);
				superManager.SetAniImageCount(-1, tempStr);
			} else {
				superManager.SetAniImageCount(-1, tempStr);
			}
			return;
		}
		// Falls back to the ".png" key with the same rule. A name found under neither key is
		// ignored.
		if(ResManager.m_AniImagetable.containsKey(tempStr + ".png")){
			if(superManager.GetAniImageCount(tempStr + ".png") == 1){
				ResManager.m_AniImagetable.remove(tempStr + ".png");
				superManager.SetAniImageCount(-1, tempStr + ".png");
			} else {
				superManager.SetAniImageCount(-1, tempStr + ".png");
			}			
		}
	}

	private void getSpriteTurn(String[] cmd) {
		int index = Integer.parseInt(cmd[1]);
		Sprite sprite = null;
		for(int i = 0; i<UI_Scene.m_SprVec.size(); i++){
			if(((Sprite)UI_Scene.m_SprVec.elementAt(i)).m_Index == index){
				sprite = (Sprite)UI_Scene.m_SprVec.elementAt(i);
				break;
			}
		}
		// The sprite's current turn is written to the shared result slot. The index must match a
		// sprite, as it must for getSpriteY and getSpriteX.
		ScriptManager.m_result = sprite.m_CurrentTurn;
	}

	private void getSpriteY(String[] cmd) {
		int index = Integer.parseInt(cmd[1]);
		Sprite sprite = null;
		for(int i = 0; i<UI_Scene.m_SprVec.size(); i++){
			if(((Sprite)UI_Scene.m_SprVec.elementAt(i)).m_Index == index){
				sprite = (Sprite)UI_Scene.m_SprVec.elementAt(i);
				break;
			}
		}
		ScriptManager.m_result = sprite.GetSpriteY();
	}

	private void getSpriteX(String[] cmd) {
		int index = Integer.parseInt(cmd[1]);
		Sprite sprite = null;
		for(int i = 0; i<UI_Scene.m_SprVec.size(); i++){
			if(((Sprite)UI_Scene.m_SprVec.elementAt(i)).m_Index == index){
				sprite = (Sprite)UI_Scene.m_SprVec.elementAt(i);
				break;
			}
		}
		ScriptManager.m_result = sprite.GetSpriteX();
	}

	private void getScene(String[] cmd) {
		// Reports the first entry of the scene data array through the result slot; cmd is not
		// read.
		ScriptManager.m_result = UI_Scene.m_SceneData[0];
	}

	private void setTouched(String[] cmd) {
		UI_Scene.setShowTouch = (Integer.parseInt(cmd[1]) == 1);
	}

	private void setIsefeat(String[] cmd) {
		UI_Scene.Isefeat = (Integer.parseInt(cmd[1]) == 1);
	}

	private void sLoadTips(String[] cmd) {
		// The old tips array is dropped. All arguments become the new tips, so a command with no
		// arguments leaves an empty array rather than null.
		SysManager.m_LoadingTips = null;
		SysManager.m_LoadingTips = new String[cmd.length - 1];
		for(int i = 0; i<cmd.length-1; i++){
			SysManager.m_LoadingTips[i] = cmd[i + 1];
		}
	}

	private void setzeronum(String[] cmd) {
		Sprite masterSprite = (Sprite) UI_Scene.m_SprVec.elementAt(0);
		// The argument is a signed change to the element-0 sprite's count, then clamped to 0..99;
		// 95 plus 10 gives 105, which is stored as 99.
		masterSprite.zeroMagicnum += Integer.parseInt(cmd[1]);
		if(masterSprite.zeroMagicnum > 99){
			masterSprite.zeroMagicnum = 99;
		}else if(masterSprite.zeroMagicnum < 0){
			masterSprite.zeroMagicnum = 0;
		}
	}

	private void stoptime(String[] cmd) {
		isstarttime = false;
	}

	private void starttime(String[] cmd) {
		isstarttime = true;
	}

	private void settime(String[] cmd) {
		// Sets the base value in m_Mem[0] and stops the running increase; starttime must follow to
		// start it again.
		m_Mem[0] = Integer.parseInt(cmd[1]);
		isstarttime = false;
	}

	public void System(String[] cmd) {
		UI_Scene uis = (UI_Scene) g_Global.m_UIManager.GetUI("UI_1");
		// cmd[1] picks the action: 0 saves, 1 opens a menu state, 2 rebuilds the help screen, 3
		// leaves to UI_0 and releases the scene's resources.
		switch (Integer.parseInt(cmd[1])) {
		case 0:
			   // When saving is switched off, a message command saying saving is not possible is
			   // queued and nothing is saved.
			   if(0 == uis.m_CanSave){
					String[][] tc = {
					{"`20","无法存档"}
					};
					g_Global.m_ScriptManager.AddCommand(tc, false);
					break;
		   			}
			// The success message is queued only when Save returns true; a failed save queues
			// nothing.
			if(uis.Save(uis.m_RecordIndex)){
				String[][] tc = {
				{"`20","存档成功！"}
				};
				g_Global.m_ScriptManager.AddCommand(tc, false);
			}
			break;
		case 1:
			uis.m_MenuAni.SetAnimation(8);
			uis.m_CurrentMenuState = 7;
			break;
		case 2:
			uis.m_help = null;
			// A fresh HelpManager replaces the old one each time.
			uis.m_help = new HelpManager(g_Global.m_TextManager, g_Global.m_InputManager, true);
			break;
		case 3:
			// Script, UI and map are shut down in this order, as in Exit, and then every animation
			// slot is released and cleared as well.
			g_Global.m_ScriptManager.Release();
			g_Global.m_UIManager.ChangeUI("UI_0");
			g_Global.m_MapManager.Release();
			for(int i = 0; i<UI_Scene.m_Ani.length; i++){
				if(UI_Scene.m_Ani[i] != null){
					UI_Scene.m_Ani[i].Release();
				}
				UI_Scene.m_Ani[i] = null;
				UI_Scene.m_dAni[i] = false;
			}
		    Define.isHelp = false;
		    ResManager.initQues();
			break;
		default:
			break;
		}
		
	}

	private void setMenuNum(String[] cmd) {
		UI_Scene.SYSTEMCOUNT = Integer.parseInt(cmd[1]);		
	}

	private void SetHpMp(String[] cmd) {
		// A value left out stays -1, which refills that stat from GetPropertyValue(index, false);
		// 0 leaves the stat unchanged, and any other number is stored as it is.
		int hp = -1, mp = -1;
		if(cmd.length > 1){
			hp = Integer.parseInt(cmd[1]);
		}
		if(cmd.length > 2){
			mp = Integer.parseInt(cmd[2]);
		}
		// HP and MP live in column 2 of property rows 0 and 1 of the element-0 sprite; "sethpmp 0
		// 50" keeps HP and sets MP to 50.
		Sprite sprite = (Sprite) UI_Scene.m_SprVec.elementAt(0);
		if(hp != 0){
			if(hp == -1){
				sprite.m_PropertyData[0][2] = sprite.GetPropertyValue(0, false);
			} else {
				sprite.m_PropertyData[0][2] = hp;
			}
		}
		if(mp != 0){
			if(mp == -1){
				sprite.m_PropertyData[1][2] = sprite.GetPropertyValue(1, false);
			} else {
				sprite.m_PropertyData[1][2] = mp;
			}			
		}
		
	}

	private void setActor(String[] cmd) {
		// With no argument the level is 1.
		int level = 1;
		if(cmd.length > 1){
			level = Integer.parseInt(cmd[1]);
		}
		((Sprite)UI_Scene.m_SprVec.elementAt(0)).setLevel(level);
		
	}

	private void SetAchievementNum(String[] cmd) {
		// The count defaults to 1 and the achievement id to 8. The id is read only when exactly
		// two arguments are given.
		int num = 1;
		int id = 8;
		if(cmd.length > 1){
			num = Integer.parseInt(cmd[1]);
		}
		if(cmd.length == 3){
			id = Integer.parseInt(cmd[2]);
		}
		((UI_Scene)(g_Global.m_UIManager.GetUI("UI_1"))).CheckAchievement(id, num);
	}

	/** 清除全部头像时返回true **/
	private boolean Face(String[] cmd) {
		int index = Integer.parseInt(cmd[1]);
		// -1 clears the face of every player and scene sprite and returns true, which CallOperater
		// passes on.
		if(index == -1){
			Vector PlayerVector = UI_Scene.m_PlayerVec;
			for(int i = 0; i < PlayerVector.size(); i++){
				((Sprite)PlayerVector.elementAt(i)).uface = -1;
			}
			Vector SpriteVector = UI_Scene.m_SprVec;
			for(int i = 0; i < SpriteVector.size(); i++){
				((Sprite)SpriteVector.elementAt(i)).uface = -1;
			}
			return true;
		}
		// cmd[2] is the face animation index, and the optional cmd[3] equal to 1 makes it replay.
		int uface_index = Integer.parseInt(cmd[2]);
		int uface_bool = 0;
		if(cmd.length == 4){
			uface_bool = Integer.parseInt(cmd[3]);
		}
		Sprite sprite = null;		
		// Players are searched before scene sprites, so a player wins when both lists hold the
		// same index; one of the lists must hold it.
		Vector PlayerVector = UI_Scene.m_PlayerVec;
		for(int ii = 0; ii < PlayerVector.size(); ii++){
			if(((Sprite)PlayerVector.elementAt(ii)).m_Index == index){
				sprite = (Sprite)PlayerVector.elementAt(ii);
				break;
			}
		}
		if(sprite == null){
			Vector SpriteVector = UI_Scene.m_SprVec;
			for(int ii = 0; ii < SpriteVector.size(); ii++){
				if(((Sprite)SpriteVector.elementAt(ii)).m_Index == index){
					sprite = (Sprite)SpriteVector.elementAt(ii);
					break;
				}
			}
		}
		sprite.uface = uface_index;
		sprite.uface_frame = 0;
		// The frame limit comes from the shared face animation, and playback restarts at frame 0.
		sprite.uface_frameMax = UI_Scene.m_FaceAni.getAniFrameQueue(uface_index);
		sprite.uface_replay = (uface_bool == 1);
		sprite.uface_start = true;
		return false;
	}

	public void GetQuestState(String[] cmd) {
		int index = Integer.parseInt(cmd[1]);
		// The flag id defaults to 1 when no second argument is given; SetQuest uses the same
		// default.
		int flagID = 1;
		if(cmd.length > 2){
			flagID = Integer.parseInt(cmd[2]);
		}
		ScriptManager.m_result = g_Global.m_ResManager.GetQuestState(index, flagID);
	}

	public void GetRand(String[] cmd) {
		int min = Integer.parseInt(cmd[1]);
		int max = Integer.parseInt(cmd[2]);
		// The random value from the bounds in cmd[1] and cmd[2] is written to the shared result
		// slot.
		ScriptManager.m_result = ToolsManager.Rand(min, max);
	}

	public void FlashScreen(String[] cmd) {
		// A single argument, whatever its value, turns flashing off. Otherwise cmd[1] to cmd[3]
		// are stored as the three flash colour values and flashing is turned on.
		if(cmd.length == 2){
			((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_FlashScreen = false;
		} else {
			((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_FlashScreen = true;
			UI_Scene.m_FlashColor[0] = Integer.parseInt(cmd[1]);
			UI_Scene.m_FlashColor[1] = Integer.parseInt(cmd[2]);
			UI_Scene.m_FlashColor[2] = Integer.parseInt(cmd[3]);			
		}
	}

	public void Exit(String[] cmd) {
		// Same shutdown order as System case 3, but the animation slots are left loaded.
		g_Global.m_ScriptManager.Release();
		g_Global.m_UIManager.ChangeUI("UI_0");
		g_Global.m_MapManager.Release();
	}

	public void Reborn(String[] cmd) {
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == Integer.parseInt(cmd[1])){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// A 1 revives the sprite: it goes back to its birth point, its refresh counter resets, and
		// HP and MP are reset. Any other value marks it dead.
		if(Integer.parseInt(cmd[2]) == 1){
			sprite.SetSpriteXY(sprite.m_BornX, sprite.m_BornY);
			sprite.m_ReFlushCount = 0;
			sprite.isDead = false;
			// The flags match what SetProperty(cmd) builds from cmd[2] = 1 and cmd[3] = 0, filling
			// rows 0 and 1 with GetPropertyValue(row, false).
			sprite.SetProperty(true, false, 0, sprite.GetPropertyValue(0, false));
			sprite.SetProperty(true, false, 1, sprite.GetPropertyValue(1, false));
		} else {
			sprite.isDead = true;
		}
		
	}

	/**
	 * Searches for the sprite whose m_Index is 0, not for element 0. The method is static, so it
	 * only touches static state and that sprite.
	 */
	public static void SkillPoint(String[] cmd) {
		int i;
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(i=0; i<SpriteVector.size(); i++){
			if(((Sprite) SpriteVector.elementAt(i)).m_Index == 0){
				sprite = (Sprite) SpriteVector.elementAt(i);
				break;
			}
		}
		// With no arguments the current points are reported through the result slot.
		if(cmd.length == 1){
			m_result = sprite.m_SkillPoint;
			return;
		}
		int value = Integer.parseInt(cmd[1]);
		int point = Integer.parseInt(cmd[2]);
		// Mode 0 replaces the points and mode 1 adds to them; any other mode changes nothing.
		if(value == 0){
			sprite.m_SkillPoint = point;
		}
		if(value == 1){
			sprite.m_SkillPoint += point;
		}		
	}

	public void CanSave(String[] cmd) {
		((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_CanSave = Byte.parseByte(cmd[1]);
	}

	public void CloseScene(String[] cmd) {
		((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_OpenScene = false;
		// Closing starts the jalousie with true and OpenScene starts it with false; both also set
		// the scene's m_OpenScene flag.
		EffectMananger.StartJalousie(true);
	}

	public void OpenScene(String[] cmd) {
		((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_OpenScene = true;
		EffectMananger.StartJalousie(false);
	}

	public void IngoreItemLv(String[] cmd) {
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite) SpriteVector.elementAt(i)).m_Index == 0){
				sprite = (Sprite) SpriteVector.elementAt(i);
				break;
			}
		}
		// Each argument is appended to the list of the sprite with index 0. Nothing removes
		// entries here, so repeats pile up.
		for(int i=1; i<cmd.length; i++){
			sprite.m_IngoreItemLv.addElement(new String(cmd[i]));
		}
	}

	public void SpriteDead(String[] cmd) {
		// Starts as 1 and drops to 0 on the first listed sprite found alive; with no indexes
		// listed the result is 1.
		int allDead = 1;
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int t=1; t<cmd.length; t++){
			for(int i=0; i<SpriteVector.size(); i++){
				if(((Sprite)SpriteVector.elementAt(i)).m_Index == Integer.parseInt(cmd[t])){
					sprite = (Sprite)SpriteVector.elementAt(i);
					break;
				}
			}
			if(sprite != null&&!sprite.isDead){
				allDead = 0;
				break;
			}
		}
		if(allDead==1){
			m_result = 1;
		}else{
			m_result = 0;
		}
	      
	}

	public void IngoreSprite(String[] cmd) {
		// A lone -1 ignores every sprite whose control type is 1, 2, 3, 4, 8 or 9, which Control
		// assigns to fight_1 to fight_4, MAGICNPC1 and MAGICNPC2.
		if(cmd.length == 2 && Integer.parseInt(cmd[1]) == -1){
			// The buffer holds 50 indexes, so at most 50 such sprites fit; the result is copied
			// into an array of the exact count.
			short[] temp = new short[50];
			int i=0;
			for(int t=0; t<UI_Scene.m_SprVec.size(); t++){
				Sprite s = (Sprite)UI_Scene.m_SprVec.elementAt(t);
				if(s.m_ControlType == 1 ||s.m_ControlType == 2 ||s.m_ControlType == 3 || s.m_ControlType == 4 || s.m_ControlType == 8 || s.m_ControlType == 9){
					temp[i] = (short)s.m_Index;
					i++;
				}
			}			
			((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_IngoreMonster = null;
			((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_IngoreMonster = new short[i];
			for(int t=0; t<i; t++){
				((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_IngoreMonster[t] = temp[t];
			}
			return;
		}
		// No arguments clears the ignore list. Otherwise the listed indexes replace it and must
		// each fit in a short.
		if(cmd.length == 1){
			((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_IngoreMonster = null;
		} else {
			((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_IngoreMonster = null;
		 	((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_IngoreMonster = new short[cmd.length-1];
		 	for(int i = 1; i<cmd.length; i++){
		 		((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_IngoreMonster[i - 1] = Short.parseShort(cmd[i]);
		 	}
		}		
	}

	public void SetSpriteLayer(String[] cmd) {
		// cmd[1] is the layer and every later argument a sprite index. Every sprite in the scene
		// list whose index appears is moved, including duplicates.
		int layer = Integer.parseInt(cmd[1]);
		Vector SpriteVector = UI_Scene.m_SprVec;
		for(int i=0; i<SpriteVector.size(); i++){
			for(int t=2; t<cmd.length; t++){
				if(((Sprite)SpriteVector.elementAt(i)).m_Index == Integer.parseInt(cmd[t])){
					((Sprite)SpriteVector.elementAt(i)).m_AtLayer = layer;
					break;
				}
			}
		}		
	}

	public void UseSkill(String[] cmd) {
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == Integer.parseInt(cmd[1])){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// cmd[2] must fit in a byte. The sprite has its hurt flag cleared and its shell flag set,
		// along with the magic key.
		sprite.m_AccessMagicKey = Byte.parseByte(cmd[2]);
		sprite.isHurt = false;
		sprite.isShell = true;		
	}

	public void Load(String[] cmd) {
		((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).Load(Integer.parseInt(cmd[1]));
	}

	public void Save(String[] cmd) {
		((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).Save(Integer.parseInt(cmd[1]));
	}

	public void SetAchievement(String[] cmd) {
		// Every listed achievement is set to state 2. Afterwards the whole m_ActorAchievementCount
		// array is zeroed.
		for(int i = 1; i<cmd.length; i++){
			g_Global.m_ResManager.SetAchievementState(Integer.parseInt(cmd[i]), 2, true);
		}
		for(int i = 0; i<UI_Scene.m_ActorAchievementCount.length; i++){
			UI_Scene.m_ActorAchievementCount[i] = 0;
		}
	}

	public void SetQuest(String[] cmd) {
		int index = Integer.parseInt(cmd[1]);
		int state = Integer.parseInt(cmd[2]);
		int flagID = 1;
		if(cmd.length > 3){
			flagID = Integer.parseInt(cmd[3]);
		}
		// cmd[1] is the quest, cmd[2] the new state and the optional cmd[3] the flag id.
		g_Global.m_ResManager.SetQuestState(index, state, flagID, true);
	}

	public void SetMagicKey(String[] cmd) {
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == 0){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// One byte argument is read per hotkey slot, so at least as many arguments as
		// m_MagicHotKey has entries must follow.
		for(int i=0; i<sprite.m_MagicHotKey.length; i++){
			sprite.m_MagicHotKey[i] = Byte.parseByte(cmd[i+1]);
		}
		
	}

	public void Magic(String[] cmd) {
		int state = 0;
		int stateCount = 0;
		int m_Index = Integer.parseInt(cmd[1]);
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == m_Index){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// With exactly one magic id, it goes into the first of the first four slots holding -1 or
		// 0, and that slot's hotkey becomes the slot number. Unlike the general path, this neither
		// skips an id already held nor applies the magic's bonuses.
		if(cmd.length == 3){
			for(byte i=0; i<4; i++){
				if(sprite.m_Skill[i]==-1||sprite.m_Skill[i]==0){
					sprite.m_Skill[i]=Byte.parseByte(cmd[2]);
					sprite.m_MagicHotKey[i] = i;
					return;
				}
			}
		}
		// Reached when more than one id is given, or when none of the first four slots was free;
		// each argument from cmd[2] is then handled in turn.
		int i;
		for(i=2; i<cmd.length; i++){
			// An id of 0 clears every skill slot to 0.
			if(Integer.parseInt(cmd[i]) == 0){
				for(int t=0; t<sprite.m_Skill.length; t++){
					sprite.m_Skill[t] = 0;
					stateCount = 1;
					state = t;
				}
				if(stateCount!=0){
					for(; state<sprite.m_Skill.length-1; state++){
						if(sprite.m_Skill[state+1] == 0){
							break;
						}
						sprite.m_Skill[state] = sprite.m_Skill[state+1];
					}
				}
			}else{
				byte t;
				for(t=0; t<sprite.m_Skill.length; t++){
					// Slots holding -1 are passed over, so a new id lands in the first slot
					// holding 0, and an id already present stops the search without a change.
					if(sprite.m_Skill[t]==-1){
						continue;
					}
					if(sprite.m_Skill[t]==Integer.parseInt(cmd[i])){
						break;
					}
					if(sprite.m_Skill[t]==0){
						sprite.m_Skill[t]=Byte.parseByte(cmd[i]);
						if(sprite.m_Skill[t]>0){
							ResManager.MagicData data = g_Global.m_ResManager.GetMagic(sprite.m_Skill[t]);
							// Only magic whose m_MagicCanUse is 0 adds its stat bonuses, with the
							// flags SetProperty(cmd) builds from cmd[2] = 0 and cmd[3] = 1; e.g.,
							// with slots {5, 0}, adding 7 fills slot 1 and sets hotkey 1 to 1.
							if(data.m_MagicCanUse == 0){
								sprite.SetProperty(false, true, 2, data.m_MagicAddAct);
								sprite.SetProperty(false, true, 6, data.m_MagicAddCrit);
								sprite.SetProperty(false, true, 3, data.m_MagicAddDef);
								sprite.SetProperty(false, true, 5, data.m_MagicAddHedge);
								sprite.SetProperty(false, true, 4, data.m_MagicAddHitting);
								sprite.SetProperty(false, true, 0, data.m_MagicAddHP);
								sprite.SetProperty(false, true, 1, data.m_MagicAddMP);
							}
							sprite.m_MagicHotKey[t] = t;
						}
						break;
					}
				}
				
			}
	
		}
		// Prints every skill slot to standard output after each magic command.
		for(i = 0; i<sprite.m_Skill.length; i++){
			System.out.println("m_Skill["+i+"]="+sprite.m_Skill[i]);
		}
	}

	public void SetShop(String[] cmd) {
		// which is 1 to 3 and picks m_Shop[which-1]. The remaining arguments become its item ids,
		// each cast to short, so "setshop 2 10 11" gives m_Shop[1] = {10, 11}.
		int which = Integer.parseInt(cmd[1]); 
		((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_Shop[which-1] = null;
		((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_Shop[which-1] = new short[cmd.length-2];
		for(int i = 2; i<cmd.length; i++){
			// Only shops 1 to 3 are filled. For another number the array is still allocated at
			// which-1 and keeps its default zeros.
			switch (which) {
			case 1:
				((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_Shop[0][i - 2] = (short) Integer.parseInt(cmd[i]);
				break;
			case 2:
				((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_Shop[1][i - 2] = (short) Integer.parseInt(cmd[i]);
				break;
			case 3:
				((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_Shop[2][i - 2] = (short) Integer.parseInt(cmd[i]);
				break;
			default:
				break;
			}
		}
	}

	public void BackWard(String[] cmd) {
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == 0){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}	
		// Moves the index-0 sprite one tile along an axis chosen by its turn. Turns four apart
		// move the same way, so 0 and 4 share a case, and turns outside 0 to 7 do not move it.
		switch (sprite.m_CurrentTurn) {
		case 0:
		case 4:
			sprite.SetSpriteXY(sprite.GetSpriteX(), sprite.GetSpriteY()
					+ Define.TILE_SIZE);
			break;
		case 1:
		case 5:
			sprite.SetSpriteXY(sprite.GetSpriteX() - Define.TILE_SIZE, sprite
					.GetSpriteY());
			break;
		case 2:
		case 6:
			sprite.SetSpriteXY(sprite.GetSpriteX(), sprite.GetSpriteY()
					- Define.TILE_SIZE);
			break;
		case 3:
		case 7:
			sprite.SetSpriteXY(sprite.GetSpriteX() + Define.TILE_SIZE, sprite
					.GetSpriteY());
			break;
		default:
			break;
		}
	}

	public void GetAniData(String[] cmd) {
		int m_Index = Integer.parseInt(cmd[1]);
		int m_AniID = Integer.parseInt(cmd[2]);
		int m_GoalNum=Integer.parseInt(cmd[3]);
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int offset=0; offset<SpriteVector.size(); offset++){
			if(((Sprite)SpriteVector.elementAt(offset)).m_Index == m_Index){
				sprite = (Sprite)SpriteVector.elementAt(offset);
				break;
			}
		}
		// cmd[3] picks the m_Mem slot that receives the frame count of animation cmd[2] of sprite
		// cmd[1].
		m_Mem[m_GoalNum] = sprite.GetSpriteCurAniFrameCount(m_AniID);
	}

	public void LoadImg(String[] cmd) {
		// No argument hides the image. Otherwise "/s" + cmd[1] + ".png" is loaded, and if loading
		// throws, the trace is printed and the image stays null.
		if(cmd.length == 1){
			((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_ShowImg = null;
		} else {
			((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_ShowImg = null;
			try {
				((UI_Scene) g_Global.m_UIManager.GetUI("UI_1")).m_ShowImg = Image.createImage("/s"+cmd[1]+".png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}

	public void AddItem(String[] cmd) {
		int itemID = Integer.parseInt(cmd[1]);
		int itemCount = Integer.parseInt(cmd[2]);
		Sprite master = (Sprite) UI_Scene.m_SprVec.elementAt(0);
		// Only a removal that meets a stock of zero or less looks at field 10 of the item's data
		// and, unless that value is 3 or 4, releases it from the master sprite; the stock is read
		// before SetGoods changes it.
		if(itemCount < 0&&g_Global.m_ResManager.GetItemCount(itemID) <= 0){
			short superItemID = g_Global.m_ResManager.GetItem(itemID, 1)[10];
			switch (superItemID) {
			case 3:
			case 4:
				superItemID = -1;
				break;
			default:
				break;
			}
			if(superItemID != -1){
				master.ReleaseItem(superItemID);
			}
		}
		// The signed count goes to the element-0 sprite in every case.
		master.SetGoods(itemID, itemCount, true);
		
	}

	public void CanAccessRect(String[] cmd) {
		UI_Scene thisScene = (UI_Scene) g_Global.m_UIManager.GetUI("UI_1");
		// The area list and the trigger flag are reset before the arguments are read, so no
		// arguments leaves every area allowed with no list.
		thisScene.m_CanAccessTirgetRect = null;
		isCanTrigerRect = true;
		if(cmd.length == 1){
			return;
		}
		if(Integer.parseInt(cmd[1]) == -1){
			isCanTrigerRect = false;
			return;
		}
		// Each listed area id is stored as a short; an int cast does not range-check, so a large
		// value wraps.
		short[] temp = new short[cmd.length-1];
		for(int i = 0; i<temp.length; i++){
			temp[i] = (short) Integer.parseInt(cmd[i + 1]);
		}
		thisScene.m_CanAccessTirgetRect = temp;
	}

	public void Vibra(String[] cmd) {
		int time = Integer.parseInt(cmd[1]);
		// 1 starts the screen shake and any other value stops it; -1 is passed as the second
		// argument in both cases.
		g_Global.SetVibraScreen(time == 1, -1);
	}

	public void Drect(String[] cmd) {
		int v = Integer.parseInt(cmd[1]);
		// cmd[1] is passed to RemoveCollideRect unchanged.
		g_Global.m_MapManager.RemoveCollideRect(v);
		
	}

	public void Arect(String[] cmd) {
		// Short.parseShort throws on values outside the short range, unlike the (short) casts used
		// elsewhere, which wrap.
		short x = Short.parseShort(cmd[1]);
		short y = Short.parseShort(cmd[2]);
		short w = Short.parseShort(cmd[3]);
		short h = Short.parseShort(cmd[4]);
		short count = Short.parseShort(cmd[5]);
		// The rectangle is passed as x, y, w, h, count in this order.
		short[] val = {x,y,w,h,count};
        g_Global.m_MapManager.AddCollideRect(val);
		
	}

	public void ChageMap(String[] cmd) {
		int m_MapIndex = Integer.parseInt(cmd[1]);
		int m_Param1 = Integer.parseInt(cmd[2]);
		int m_Param2 = Integer.parseInt(cmd[3]);
		int m_Param3 = Integer.parseInt(cmd[4]);
		// The map index and three parameters come from cmd[1] to cmd[4]; the last argument is
		// always 0.
		g_Global.m_MapManager.ChangeMapInfo(m_MapIndex, m_Param1, m_Param2, m_Param3, 0);
	}

	public void GetProperty(String[] cmd) {
		int m_SpriteIndex =Integer.parseInt(cmd[1]);
		int m_PropertyBH =Integer.parseInt(cmd[2]);
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == m_SpriteIndex){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// Property ids 0 and 1 are read with the true flag and every other id with false; the
		// value goes to the result slot.
		if(m_PropertyBH == 0||m_PropertyBH==1){
			m_result = sprite.GetPropertyValue(m_PropertyBH, true);
		}
		else{
			m_result = sprite.GetPropertyValue(m_PropertyBH, false);
		}
		
	}

	public void SetProperty(String[] cmd) {
		// Arguments are sprite, current flag, add flag, property id and value, so the two flags
		// come before the property id.
		boolean isCurentValue =(Integer.parseInt(cmd[2]) == 1?true:false);
		boolean  isAdd=(Integer.parseInt(cmd[3])==1?true:false);
		int m_SpriteIndex=Integer.parseInt(cmd[1]);   //精灵的编号
		int m_PropertyBH=Integer.parseInt(cmd[4]);    //属性的编号
		int m_PropertyValue=Integer.parseInt(cmd[5]); //属性的值
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == m_SpriteIndex){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		sprite.SetProperty(isCurentValue,isAdd,m_PropertyBH,m_PropertyValue);		
	}

	public void SetSkill(String[] cmd) {
		int m_SpriteIndex=Integer.parseInt(cmd[1]);   //精灵的编号
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == m_SpriteIndex){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// All labels are first set to -1, so slots not given stay -1. The list from cmd[2] must
		// fit in the array.
		for(int i=0; i<sprite.m_SkillLable.length; i++){
			sprite.m_SkillLable[i] = -1;
		}
		for(int i=2; i<cmd.length; i++){
			sprite.m_SkillLable[i-2] = Integer.parseInt(cmd[i]);
		}
		// The cooldown count and the skill index are reset so the new list starts from its first
		// entry.
		sprite.m_Skill_CD_Count = 0;
		sprite.m_SkillIndex = 0;
	}

	public void LevelUp(String[] cmd) {
        // The count comes before the sprite index, unlike most commands; a count of zero or less
        // leaves the sprite unchanged.
        int count=Integer.parseInt(cmd[1]);            //升级的次数
		int m_Index= Integer.parseInt(cmd[2]);        //序列号
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == m_Index){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		for (int i = 0; i < count; i++) {
			sprite.LevelUp();
		}	
		
	}

	public void UseItem(String[] cmd) {
		int m_ItemIndex = Integer.parseInt(cmd[2]);   //道具的编号
		int m_SpriteIndex = Integer.parseInt(cmd[1]);  //精灵的编号
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == m_SpriteIndex){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// cmd[1] is the sprite and cmd[2] the item, and the sprite must exist.
		sprite.UseItem(m_ItemIndex);		
	}

	public void EquipItem(String[] cmd) {
		int m_ItemIndex=Integer.parseInt( cmd[2]);    //道具的编号
		int m_SpriteIndex=Integer.parseInt(cmd[1]);   //精灵的编号
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == m_SpriteIndex){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// A positive id equips the item. Zero or a negative id releases the item at its absolute
		// value, so -12 releases item 12.
		if(m_ItemIndex>0){
			sprite.EquipItem(m_ItemIndex);
		}else{ 
			sprite.ReleaseItem(-m_ItemIndex);
		}
	}

	public void Cserial(String[] cmd) {
		int m_SpriteIndex=Integer.parseInt(cmd[1]);
		String v_str =cmd[2];
		char div_flag_1='/';
		char div_flag_2=',';
		// cmd[2] is split with '/' and ',' as the two separators, and the result is stored as one
		// serial.
		String [][] m_Serial =ToolsManager.splitCommandString(v_str, div_flag_1, div_flag_2);
		m_SerialTable.put(new Integer(m_SpriteIndex),m_Serial);		
	}

	public void Msprite(String[] cmd) {
		int m_SpriteIndex=Integer.parseInt(cmd[1]);    //精灵的编号
		int x=Integer.parseInt(cmd[2]);         //精灵的位置
		int y=Integer.parseInt(cmd[3]);         //精灵的位置
		int m_Ani=Integer.parseInt(cmd[4]);     //精灵运动后的状态  
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == m_SpriteIndex){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// Position, current animation and the sprite's pre-ani value are all set from the command,
		// in that order.
		sprite.SetSpriteXY(x, y);
		sprite.SetAnimation(m_Ani);
		sprite.setSpritePreAni(m_Ani);
	}

	public void Control(String[] cmd) {
        int m_SpriteContorlIndex=Integer.parseInt(cmd[1]);
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == m_SpriteContorlIndex){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// Each known name maps to a control type number. A name not listed here leaves the
		// sprite's type unchanged.
		if(cmd[2].equals("manual")){
			sprite.m_ControlType = 0;
		}
		else if(cmd[2].equals("fight_1")){
			sprite.m_ControlType = 1;
		}
		else if(cmd[2].equals("fight_2")){
			sprite.m_ControlType = 2;
		}
		else if(cmd[2].equals("fight_3")){
			sprite.m_ControlType = 3;
			// fight_3, MAGICNPC1 and MAGICNPC2 each get a fresh 50-entry label array, filled with
			// zeros.
			sprite.m_SkillLable = new int[50];
		}
		else if(cmd[2].equals("fight_4")){
			sprite.m_ControlType = 4;
		}
		else if(cmd[2].equals("auto")){
			sprite.m_ControlType = 6;
		}
		else if(cmd[2].equals("still")){
			sprite.m_ControlType = 5;
		}
		else if(cmd[2].equals("serial")){
			sprite.m_ControlType = 7;
		}
		else if(cmd[2].equals("MAGICNPC1")){
			sprite.m_ControlType = 8;
			sprite.m_SkillLable = new int[50];
		}
		else if(cmd[2].equals("MAGICNPC2")){
			sprite.m_ControlType = 9;
			sprite.m_SkillLable = new int[50];
		}
		
	}

	public void Dsprite(String[] cmd) {
		Vector synVector = UI_Scene.m_SprVec;
		Vector magicVector = UI_Scene.m_MagicVec;
		for(int i=0; i<synVector.size(); i++){
			Sprite sprite = (Sprite)synVector.elementAt(i);
			if(sprite.m_Index==Integer.parseInt(cmd[1])){
				// Magic objects owned by the sprite are released first. t-- stays on the same
				// position after a removal so the next element is not skipped.
				for(int t=0; t<magicVector.size(); t++){
					Magic mic =(Magic) magicVector.elementAt(t);
					if (mic.isItsMagic(sprite.m_Index)) {
						mic.Release();
						magicVector.removeElement(mic);
						t--;
					}
				}
				sprite.Release();
				synVector.removeElement(sprite);
				// Only the first sprite with a matching index is removed.
				return;
			}
		}
	}

	public void Sfree(String[] cmd) {
		int m_SpriteIndex=Integer.parseInt(cmd[1]);    //精灵的编号
		int value =Integer.parseInt(cmd[2]);      //1打开 -1关闭
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == m_SpriteIndex){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// Only 1 turns blocking off for the sprite; every other value, including -1, turns it back
		// on.
		sprite.isIngoreBlock = (value==1)?true:false;

	}

	public void Sserial(String[] cmd) {
		// A single argument only switches InputManager.isCur: -1 clears it and any other value
		// sets it.
		if(cmd.length==2){
			if(Integer.parseInt(cmd[1]) == -1){
				InputManager.isCur = false;
			}
			else{
				InputManager.isCur = true;
			}
			return;
		}
		// cmd[1] is the key used by Cserial. Each later argument is a sprite that restarts at
		// action 0 of that serial, and a key never stored gives a null action list.
		int m_SerialTableIndex=Integer.parseInt(cmd[1]);   //系列的序号 
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int t=2; t<cmd.length; t++){
			for(int i=0; i<SpriteVector.size(); i++){
				if(((Sprite)SpriteVector.elementAt(i)).m_Index == Integer.parseInt(cmd[t])){
					sprite = (Sprite)SpriteVector.elementAt(i);
					break;
				}
			}
			sprite.m_ActionPoint = 0;
			// Every listed sprite gets the same array object from the table, not a copy.
			sprite.m_Action = (String[][])m_SerialTable.get(new Integer(m_SerialTableIndex));
		}
	}

	public void Cspeed(String[] cmd) {
		int m_SpriteIndex=Integer.parseInt(cmd[1]);    //精灵的编号
		int value =Integer.parseInt(cmd[2]);          //速度的编号
		Vector SpriteVector = UI_Scene.m_SprVec;
		Sprite sprite = null;
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == m_SpriteIndex){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// The speed value is stored as it is, with no range check.
		sprite.m_CurrentSpeed = value;
	}

	public void Visiable(String[] cmd) {
		Sprite sprite = null;
		Vector SpriteVector = UI_Scene.m_SprVec;
		int value = Integer.parseInt(cmd[1]);
		// A single argument of -1 or 1 sets the all-visible flag on every sprite. Any other lone
		// value falls through and still needs a cmd[2].
		if(cmd.length == 2){
			if(value == -1){
				for(int i=0; i<SpriteVector.size(); i++){
					((Sprite)SpriteVector.elementAt(i)).isAllVisiable = false;
				}
				return;
			}
			if(value == 1){
				for(int i=0; i<SpriteVector.size(); i++){
				    ((Sprite)SpriteVector.elementAt(i)).isAllVisiable = true;
				}
				return;
			}
		}
		int isShow=Integer.parseInt(cmd[2]);
		for(int i=0; i<SpriteVector.size(); i++){
			if(((Sprite)SpriteVector.elementAt(i)).m_Index == value){
				sprite = (Sprite)SpriteVector.elementAt(i);
				break;
			}
		}
		// An unknown index changes nothing. Showing a sprite also raises its all-visible flag, but
		// hiding leaves that flag as it was.
		if(sprite != null){
			sprite.isVisiable = (isShow == 1)?true:false;
			if(sprite.isVisiable){
				sprite.isAllVisiable = true;
			}
		}
	}
	
	/**添加主角**/
	public void AddPlayer(String[] cmd){
		  // Arguments are index, name, animation, speed, property index, control type, UniAni flag
		  // and animation file; no position is given, unlike AddSprite.
		  int index=Integer.parseInt(cmd[1]);
		  String name=cmd[2];
		  short animate=(short)Integer.parseInt(cmd[3]);
		  short speed=(short)Integer.parseInt(cmd[4]);
		  short propertyIndex=(short)Integer.parseInt(cmd[5]);
		  String controlType=cmd[6];
		  boolean isUniAni = Integer.parseInt(cmd[7]) == 1;
		  // The player list is emptied before the new sprite is added, so this command leaves
		  // exactly one sprite in m_PlayerVec. That sprite starts at (0,0) with refresh times -1
		  // and animation file cmd[8].
		  Sprite temp = new Sprite(g_Global,index, name,0,0,animate,speed,propertyIndex,controlType,((UI_Scene)(g_Global.m_UIManager.GetUI("UI_1"))).m_SpriteContorl,null,null,isUniAni,-1, Integer.parseInt(cmd[8]));
		  ((UI_Scene)(g_Global.m_UIManager.GetUI("UI_1"))).m_PlayerVec.removeAllElements();
		  ((UI_Scene)(g_Global.m_UIManager.GetUI("UI_1"))).m_PlayerVec.addElement(temp);
	}
}
