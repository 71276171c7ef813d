package com.galvafen.Custom;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.Extend.Script;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.HelpManager;
import com.galvafen.arpgengine.InputManager;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.ScriptManager;
import com.galvafen.arpgengine.ToolsManager;
import java.util.Vector;

/**
 * Input handler for the play screen, the system menu and the minimap; KeyProcess reads one frame
 * of input and advances the state machine held in the fields below.
 */
public class UI_Scene implements Framework {
    /**
     * When true, movement, fire and pound keys are sent to the script through st_Keyact, except
     * while the system menu is open.
     */
    public static boolean isKeyact;
    /**
     * Indexed 0 to 5 by KeyProcess, so it needs at least six entries.
     */
    public static String[] st_Keyact;
    /**
     * Number of entries on the system info page; the cursor wraps within 0 to SYSTEMCOUNT - 1.
     */
    public static int SYSTEMCOUNT;
    /**
     * Element 0 is read as the player sprite on every call to KeyProcess.
     */
    public static Vector m_SprVec;

    /**
     * Non-null while a help text panel is open; KeyProcess does nothing in that time.
     */
    public HelpManager m_help = null;

    /**
     * In the menu, SetAnimation(n) is always paired with m_CurrentMenuState = n.
     */
    public AniManager m_MenuAni = null;

    /**
     * 0 is play, 1 is the system menu and 2 is the minimap.
     */
    public int m_CurrentLogicState = 0;
    /**
     * 0 system info, 1 quest status, 2 skills, 3 items, 4 achievements, 5 shop, 6 quest list, 7
     * music. Left and right cycle through 1 to 6 as a ring.
     */
    public int m_CurrentMenuState = 0;

    public int m_SystemMenuIndex = 0;
    /**
     * Shared cursor for the small option panels. It is reset to 0 on each panel entry, and each
     * panel wraps over its own option count (2 or 3).
     */
    public int m_SelectBoardIndex = 0;
    public int m_SkillIndex = 0;
    public int m_SkillShowIndex = 0;
    /**
     * Shared by the bag (types 0 to 4) and the shop (tabs 0 to 2). Each path into either tab
     * resets it to 0.
     */
    public int m_ItemTypeIndex = 0;
    public int m_QuestTypeIndex = 0;
    public int m_QuestShowIndex = 0;
    /**
     * Cell in the visible 5 by 3 grid, 0 to 14. Column is the value mod 5, row is the value / 5.
     */
    public int m_ItemUseIndex = 0;
    /**
     * First visible row of the grid, counted in rows of five.
     */
    public int m_ItemShowIndex = 0;
    /**
     * Cursor for the two-option upgrade and equip panels, wrapping over 0 and 1.
     */
    public int m_SelectAction = 0;
    public int m_AchievementIndex = 0;
    public int m_QuestIndex = 0;
    public int m_QuestSubState = 0;
    public int m_SkillSubState = 0;
    public int m_ItemSubState = 0;
    /**
     * Quantity to sell or buy. It stays within 1 and the limit set by the current panel.
     */
    public int m_ItemNum = 0;
    public int m_AchievementSubState = 0;
    
    /**
     * Scrollbar position shown for the current list. Bag and shop wrap it; skills and quests clamp
     * it.
     */
    public int m_CurScrollBarMoveTimes = 0;
    /**
     * True while focus is on the tab bar, where left and right switch tabs. False while focus is
     * inside a tab's content.
     */
    public static boolean isMove;

    /**
     * One item-code row per shop tab; a null row means the tab is empty.
     */
    public short[][] m_Shop = new short[3][];
    /**
     * Integer item codes of the bag view for the current type, rebuilt by SoftShowBag and indexed
     * by cell + row * 5.
     */
    public Vector m_ShowItem = new Vector();

    /**
     * Reset to -20 whenever a list cursor moves.
     */
    private int m_InfoY = 0;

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
           if (m_CurrentLogicState != 1 && isKeyact) {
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
                case 0://游戏过程
                     // Entering the menu clears Script.isstarttime and sets Define.isHelp. Every
                     // exit path back to state 0 restores both.
                     if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT)
                     ||g_Global.m_InputManager.isPointerPressed(Define.GAMEPANEL[0])) {
                        m_CurrentLogicState = 1;
                        Script.isstarttime =false;
                        Define.isHelp = true;
                        m_MenuAni.SetAnimation(0);
                        m_CurrentMenuState = 0;
                        m_SystemMenuIndex = 0;
                    } else if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                    ||g_Global.m_InputManager.isPointerPressed(Define.GAMEPANEL[1])) {
                        // The right soft key opens on the quest status tab with focus on the tab
                        // bar. The buttons are cleared so this press is not read again by the
                        // menu.
                        m_CurrentLogicState = 1;
                        Script.isstarttime =false;
                        Define.isHelp = true;
                        UI_Scene.isMove = true;
                        m_MenuAni.SetAnimation(1);
                        m_CurrentMenuState = 1;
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
                case 1://系统菜单
                    switch (this.m_CurrentMenuState) {
                        case 0://系统信息
                            if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                            ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                                this.m_CurrentLogicState = 0;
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
                        case 1://任务情况
                            if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                            ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])){
                                this.m_CurrentLogicState = 0;
                                Script.isstarttime =true;
                                Define.isHelp = false;
                            }
                            else if(g_Global.m_InputManager.isPressed(InputManager.K_4 | InputManager.K_LEFT)){
                                // From quest status, left goes to the quest list (6) and right to
                                // skills (2), each with its list cursors reset.
                                this.m_MenuAni.SetAnimation(6);
                                this.m_CurrentMenuState = 6;

                                this.m_QuestTypeIndex = 0;
                                this.m_QuestShowIndex = 0;
                                this.m_CurScrollBarMoveTimes = 0;
                            } else if (g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT)) {
                                this.m_MenuAni.SetAnimation(2);
                                this.m_CurrentMenuState = 2;
                                this.m_CurScrollBarMoveTimes = 0;
                                this.m_SkillIndex = 0;
                                this.m_SkillShowIndex = 0;
                            }
                            break;
                        case 2://技能状态
                            // Tab bar focus for skills. Left goes to tab 1 and right to tab 3, and
                            // entering the list needs a skill in slot 0.
                            if (UI_Scene.isMove) {
                                if (g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT)) {
                                    this.m_MenuAni.SetAnimation(1);
                                    this.m_CurrentMenuState = 1;
                                } else if (g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT)) {
                                    this.m_MenuAni.SetAnimation(3);
                                    this.m_CurrentMenuState = 3;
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
                                    this.m_CurrentLogicState = 0;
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
                                     ResManager.MagicData t_MagicCurData = ((ResManager.MagicData) t_MagicData);
                                    if (t_MagicCurData.m_magiccurlv == t_MagicCurData.m_Magicmaxlv) {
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
                                             ResManager.MagicData t_MagicCurData = (ResManager.MagicData) t_MagicData;

                                            // The max-level check is repeated here because the
                                            // skill may have been upgraded to max on an earlier
                                            // confirm. This break leaves m_SkillSubState at 1,
                                            // unlike the normal path, which resets it to 0.
                                            if (t_MagicCurData.m_magiccurlv == t_MagicCurData.m_Magicmaxlv) {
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
                        case 3://物品资料
                            // Tab bar focus for items. Left goes to tab 2 and right to tab 4, and
                            // down or confirm enters the type list.
                            if (UI_Scene.isMove)// 当背包滚动条处于可移动状态
                            {
                               if(g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT))
                                {
                                    this.m_MenuAni.SetAnimation(2);
                                    this.m_CurrentMenuState = 2;
                                    this.m_CurScrollBarMoveTimes = 0;
                                    this.m_SkillIndex = 0;
                                    this.m_SkillShowIndex = 0;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT))
                                {
                                    this.m_MenuAni.SetAnimation(4);
                                    this.m_CurrentMenuState = 4;
                                    this.m_AchievementSubState = 0;
                                }else if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5| InputManager.K_8| InputManager.K_DOWN)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])) {
                                    UI_Scene.isMove = false;
                                }
                                if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))
                                {
                                    this.m_CurrentLogicState = 0;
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
                                             int heroid = 0;
                                            for (int i = 0; i < t_Spr.m_IngoreItemLv.size(); i++) {
                                                heroid = Integer
                                                        .parseInt((String) (t_Spr.m_IngoreItemLv
                                                        .elementAt(i)));
                                                if (itemid == heroid) {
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
                                             boolean result = g_Global.m_ResManager
                                                    .SetItemCount(itemid, -1, true);
                                            if (result)// 如果交换成功改变m_ShowItem的内容
                                            {
                                                SoftShowBag(t_Spr);
                                            }
                                             boolean t_iswear = false;

                                            t_iswear = t_Spr.EquipItem(itemid);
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
                                    boolean kk = g_Global.m_ResManager.SetItemCount(
                                            itemid, -this.m_ItemNum, true);
                                    if (kk) {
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
                        case 4://成就系统
                            // Substate 0 is the achievement tab header: left goes to tab 3, right
                            // to tab 5, and down or confirm enters the grid.
                            if(this.m_AchievementSubState == 0){
                                if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1]))
                                {
                                    this.m_CurrentLogicState = 0;
                                        Script.isstarttime =true;
                                        Define.isHelp = false;
                                    break;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT))
                                {
                                    this.m_MenuAni.SetAnimation(3);
                                    this.m_CurrentMenuState = 3;
                                    this.m_CurScrollBarMoveTimes = 0;

                                    this.m_ItemTypeIndex = 0;
                                    this.SoftShowBag(t_Spr);
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT))
                                {
                                    this.m_MenuAni.SetAnimation(5);
                                    this.m_CurrentMenuState = 5;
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
                        case 5://游戏商店
                            // Tab bar focus for the shop. Left goes to tab 4 and right to tab 6.
                            if(UI_Scene.isMove)
                            {
                               if(g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT))
                                {
                                    this.m_MenuAni.SetAnimation(4);
                                    this.m_CurrentMenuState = 4;
                                    this.m_AchievementSubState =0;
                                }else if(g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT))
                                {
                                    this.m_MenuAni.SetAnimation(6);
                                    this.m_CurrentMenuState = 6;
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
                                        this.m_CurrentLogicState = 0;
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
        case 6: //任务列表
               if(UI_Scene.isMove){
                if(g_Global.m_InputManager.isPressed(InputManager.K_4| InputManager.K_LEFT))
                {
                    this.m_MenuAni.SetAnimation(5);
                    this.m_CurrentMenuState = 5;
                    this.m_CurScrollBarMoveTimes = 0;

                    this.m_ItemShowIndex =0;
                    this.m_ItemTypeIndex = 0;
                }else if(g_Global.m_InputManager.isPressed(InputManager.K_6| InputManager.K_RIGHT))
                {
                    this.m_MenuAni.SetAnimation(1);
                    this.m_CurrentMenuState = 1;
                }else if (g_Global.m_InputManager.isPressed(InputManager.K_LSOFT | InputManager.K_FIRE| InputManager.K_5|InputManager.K_8|InputManager.K_DOWN)
                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0]) ) {

                      UI_Scene.isMove = false;
                }
                if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)
                ||g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
                    this.m_CurrentLogicState = 0;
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
                        	 int itemid2;
                        	 int itemnum;
                        	 StringBuffer   s2   =   new   StringBuffer(); 
                        	 s2.append((String) g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 1));
                        	 s2.append("\n");
                        	 s2.append((String) g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 2));
                        	 s2.append("\n");
                        	 // Field 7 holds the quest targets and field 8 the rewards. Both are
                        	 // int[][] rows whose first column is the kind.
                        	 int[][]   t_Require = (int[][])g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 7);//任务目标
                        	 int[][]   t_Reward = (int[][])g_Global.m_ResManager.GetQuestData(this.m_QuestTypeIndex + 1, this.m_QuestShowIndex + this.m_QuestIndex, 8);//任务奖励

                        	 s2.append( "任务要求:" );
                        	 s2.append( "\n" );//换行
                        	 for ( int i = 0 ; i < t_Require.length ; i ++) {  //任务要求          	      	 
                          	// Kind 1 is a kill target named through GetPropertyName; any other
                          	// kind is an item. Each line shows [3]/[2], that is, progress out of
                          	// the required amount.
                          	if(t_Require[i][0]==1) {
                          		s2.append( "需要杀死"+g_Global.m_ResManager.GetPropertyName(t_Require[i][1])+":"+t_Require[i][3]+"/"+t_Require[i][2]);
                          	}else {
                          		      itemname=GetItemName(t_Require[i][1]);
                          		      s2.append( "需要得到"+itemname+":"+t_Require[i][3]+"/"+t_Require[i][2]);
                          	}
                          	 s2.append( "\n" );//换行
                        	 }

									 s2.append("任务奖励:"); //任务奖励
	
									for ( int i = 0 ; i < t_Reward.length ; i ++) {
										// Each reward line starts with its own newline, so the
										// text never ends on a blank line. Kind 4 is an item, with
										// id in [1] and count in [2]. Kinds other than 1 to 4 add
										// only the newline.
										s2.append( "\n" );//换行
										if ( t_Reward[i][0] == 1 ) {
											s2.append("得到金钱："+t_Reward[i][1] );
										}  else {
											if (t_Reward[i][0] == 2) {
                                             s2.append( "得到经验："+t_Reward[i][1] );
										} 
											else {
                                             if (t_Reward[i][0] ==3) {
												 s2.append( "得到佛性："+t_Reward[i][1] );
											}
											 else {
												 if (t_Reward[i][0] ==4) {
													 itemid2=t_Reward[i][1];
												 		itemname=GetItemName(itemid2);
												 		itemnum=t_Reward[i][2];
												 		s2.append( "得到物品："+itemname+itemnum+"个");

												 }


									}

								}
								}
							}

									// Opening the help panel makes KeyProcess return at its first
									// check on the next frames.
									m_help = new HelpManager(
									g_Global.m_TextManager,
									g_Global.m_InputManager, s2.toString());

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
              case 7://音乐开关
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
                this.m_MenuAni.SetAnimation(0);
                 
                this.m_CurrentMenuState = 0;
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
                this.m_MenuAni.SetAnimation(0);
                this.m_CurrentMenuState = 0;
            }
    break;
   }//switch(this.m_CurrentMenuState)
   break;
   case 2://小地图
        // The collision box of the current menu frame bounds the minimap pan.
        int collidesWidth = this.m_MenuAni.getCollidesWidth(this.m_MenuAni.getSequenceFrame(), 0);
        int collidesHeight = this.m_MenuAni.getCollidesHeight(this.m_MenuAni.getSequenceFrame(), 0);
            // 地图相关
    if (g_Global.m_InputManager.isPressed(InputManager.K_RSOFT | InputManager.K_LSOFT)
    || g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[0])
    || g_Global.m_InputManager.isPointerPressed(Define.OKCANEL[1])) {
        // Either soft key or either OK/cancel touch area leaves the minimap.
        this.m_CurrentLogicState = 0;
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
}
