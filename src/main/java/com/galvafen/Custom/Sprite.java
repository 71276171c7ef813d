/*
 * Models one animated game character backed by either an AniManager or a UniAniManager, chosen
 * once by m_IsUniAni, so every position, frame, collision and reference-point query branches on
 * that flag. Stats live in m_PropertyData, one row per property with base, extra and current
 * columns; equipping, using items, levelling and SetProperty adjust those rows and clamp the
 * current values of rows 0 and 1 to base plus extra. AttackEstimate tests collision rectangles,
 * rolls hit and crit and evaluates a damage formula, while ShellMagic and the ranged attack path
 * can add Magic or Bullet objects to a caller's Vector. Save and Load stream the same fields in
 * one order.
 */
package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Script;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.ResManager;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.ToolsManager;
import com.galvafen.arpgengine.UniAniManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Array;
import java.util.Vector;

/**
 * The static flags below are shared by every instance, so setting them on one sprite affects the
 * next call on any sprite.
 */
public class Sprite {
    /**
     * Column indices into each m_PropertyData row: column 0 is the base value, column 1 the
     * equipment extra, column 2 the current value. GetPropertyValue(i, false) returns base plus
     * extra and GetPropertyValue(i, true) returns column 2.
     */
    public static final int PROPERTY_BASE = 0;
    public static final int PROPERTY_CUR = 2;
    public static final int PROPERTY_EXTRA = 1;
    /**
     * Width of each m_PropertyData row as allocated in the constructor; Save and Load stream all
     * four columns of every row.
     */
    public static final int PROPERTY_LENGTH = 4;
    /**
     * When true, EquipItem returns a replaced or removed item to the bag; EquipItem sets it back
     * to true at the end of every call, so clearing it affects only the next EquipItem.
     */
    public static boolean isNoUpItem = true;
    /**
     * Set by TriggerRect when a UniAni sprite enters a type-2 trigger rectangle; no code in this
     * class clears it.
     */
    public static boolean isEVENT_2 = false;
    /**
     * Animation and frame that produced the last landed hit, recorded by AttackEstimate; Reset
     * sets both to -1 once an animation from 0 to 3 is playing.
     */
    public int m_PrevActAnimate;
    public int m_PrevActFrames;
    /**
     * Screen position of the face icon, recomputed on every DrawSprite call from reference point 0
     * of the last frame minus the view offset.
     */
    public int uface_x;
    public int uface_y;
    private SysManager m_Global = null;
    /**
     * Boxed Integer item indices whose count ResManager could not record; SetGoods adds an index
     * only when it is not already listed.
     */
    public Vector GoodsBag = new Vector();
    /**
     * Inputs to ToolsManager.GetFormulaResult: AttackEstimate fills slots 1 to 4 from both
     * sprites' stats, and a type-2 magic in ShellMagic fills slots 5 and 6.
     */
    public int[] m_FormulaValue = new int[10];
    /**
     * Equipped item index per slot, -1 when empty. An item's field 10 picks its slot; slot 0
     * drives the weapon sub-animation and slot 4 supplies combat bonuses through achievement data.
     */
    public int[] m_EquipItem = new int[5];
    /**
     * Only one of these two managers is created, chosen by m_IsUniAni; the other stays null, which
     * is why every animation call branches on that flag.
     */
    private AniManager m_AniManager = null;
    private UniAniManager m_UniAniManager = null;
    public String[][] m_Command = null;
    public String[][] m_Action = null;
    /**
     * One row per template property. Rows used here: 0 and 1 keep a current value within base plus
     * extra, 2 to 6 are combat stats, 7 is experience, 8 is reported to achievements, 9 is the
     * level, and a non-zero base in row 10 lets the sprite play a hurt reaction.
     */
    public int[][] m_PropertyData = null;
    /**
     * The template's second property array minus its first element, which serves as a multiplier
     * instead; null when the template has none. Equipment adds or removes its four special values
     * at indices 0 to 3.
     */
    public int[] m_SpecialProperty = null;
    /**
     * Behaviour driver called by UpdateControl; it stays null when the constructor receives null.
     */
    private SpriteControl m_SpriteControl = null;
    public int m_Index = 0;
    public int m_PropertyIndex = 0;
    /**
     * Facing read by CanMove: 4 and 6 allow horizontal nudges, 5 and 7 vertical ones.
     */
    public int m_CurrentTurn = 0;
    public String m_Name = null;
    /**
     * Step size that CanMove passes to Move when nudging a blocked UniAni sprite; also saved and
     * loaded.
     */
    public int m_CurrentSpeed = 0;
    public int m_WalkRange = 0;
    public boolean m_IsUniAni = false;
    /**
     * Last animation given to SetAnimation; SetSubAni reapplies it after swapping sub-animations.
     */
    public int m_CurrentAni = 0;
    /**
     * Index of the trigger rectangle that fired most recently, so TriggerRect returns its command
     * only once per entry; -1 after the sprite touches no permitted rectangle.
     */
    public int m_TriggerEventRectIndex = -1;
    /**
     * One entry per attack stage, sized like Define.SPRITE_ATTACK_UP; every entry is zeroed when
     * the sprite is knocked into a hurt reaction.
     */
    public byte[] m_AttackCombo = new byte[Define.SPRITE_ATTACK_UP.length];
    /**
     * Scratch buffers returned by the point and rectangle queries. Each query overwrites them, so
     * a caller must copy the values before the next query on the same sprite.
     */
    private int[] m_SprPointData = new int[2];
    private int[] m_SprRectData = new int[4];
    public int m_AttackRange = 10;
    /**
     * Numeric control mode parsed from the constructor string: 0 manual, 1 to 4 fight modes, 5
     * still, 6 auto, 7 serial, 8 and 9 magic NPCs. It picks the attack path in AttackEstimate, the
     * magic source in ShellMagic and whether DrawSprite shows a health bar.
     */
    public int m_ControlType = 0;
    public int m_RandomTurn = -1;
    public int m_Walk_Delay = 0;
    public int m_Walk_Count = 0;
    /**
     * Sub-animation id of the equipped weapon, -1 while slot 0 is empty; saved and loaded.
     */
    public int m_ChangeWeaponIndex = -1;
    /**
     * Set by a type-2 magic to the magic's formula value and read back through GetActPhaseIndex.
     */
    public int m_ActPhaseIndex = 1;
    public boolean isVisiable = true;
    public boolean isAllVisiable = true;
    /**
     * When true, CanMove accepts every move without looking at any rectangle.
     */
    public boolean isIngoreBlock = false;
    public boolean isDead = false;
    public boolean isHurt = false;
    public boolean isShell = false;
    public boolean isCharge = false;
    public boolean isDizziness = false;
    /**
     * Set when a type-2 magic starts. In AttackEstimate it lifts the tile-row distance check and
     * stops the target from being knocked into a hurt reaction.
     */
    public boolean isKongFu = false;
    /**
     * SetInvincible sets the counter to 180; UpdateAnimation lowers it by one per call and clears
     * isInvincible when it reaches zero.
     */
    public boolean isInvincible = false;
    public int m_Invinciblenum = 0;
    public int m_AttackCD = 0;
    public int m_ShellCD = 0;
    public int m_AtLayer = 0;
    public int m_ChargeTurn = 0;
    public int m_DizzyCount = 0;
    public int m_DizzyTimes = 0;
    public int m_ChargePoint = 0;
    public int m_ChargeCD = 0;
    public int m_BornX = 0;
    public int m_BornY = 0;
    public int m_SkillPoint = 0;
    public int m_ReFlushTimes = 1000;
    public int m_ReFlushCount = 0;
    /**
     * Five hotkey slots, set to -1 for UniAni sprites in the constructor; Save writes the length
     * as a single byte and Load reads back that many entries.
     */
    public byte[] m_MagicHotKey = new byte[5];
    public short[] m_MagicCoolDown = new short[5];
    /**
     * Pending magic request, -1 for none; ShellMagic consumes it and resets it to -1. For control
     * type 0 it indexes m_Skill, for types 3, 8 and 9 it is the magic index itself.
     */
    public byte m_AccessMagicKey = -1;
    /**
     * Magic index per skill slot, read through m_AccessMagicKey by a manual sprite.
     */
    public byte[] m_Skill = new byte[20];
    public Vector m_IngoreItemLv = new Vector();
    /**
     * Initialised as multiples of Define.FPS: five times it here, and once it for
     * m_ReHpOnceNeedFrames.
     */
    public int m_ReHpNeedTimes = Define.FPS * 5;
    public int m_ReHpCount = 0;
    public int m_ReHpOnceNeedFrames = Define.FPS;
    public int m_ReHpCountPerOnce = 0;
    /**
     * A 50-entry table filled with -1 for control types 3, 8 and 9; null for every other type.
     */
    public int[] m_SkillLable = null;
    public int m_SkillIndex = 0;
    public int m_Skill_CD_Count = 0;
    public int m_ActionDelay = 0;
    public int m_XmoveCount = 0;
    public int m_YmoveCount = 0;
    public int m_ActionPoint = 0;
    /**
     * Face animation shown above the sprite, -1 for none; uface_frame counts draws and the frame
     * displayed is uface_frame / 3.
     */
    public int uface = -1;
    public int uface_frame = 0;
    public int uface_frameMax = 0;
    public boolean uface_replay = false;
    public boolean uface_start = false;
    /**
     * Written as the final int of a Save record and read back last by Load.
     */
    public int zeroMagicnum = 0;
    public boolean isDeadAni = false;
    public int DeadAniCon = 0;
    public boolean runScript;

    /**
     * Builds the sprite from a property template (PropertyIndex), an animation file (aniFileID)
     * and a control-mode string. SetSpriteXY and SetAnimation run only after the animation manager
     * exists, because both forward to it.
     */
    public Sprite(SysManager global, int Index, String Name, int x, int y, short animate, short Speed, short PropertyIndex,
                  String ControlType, SpriteControl ctrl, String[][] command, String[][] action, boolean isUniAni,
                  int ReFlushTimes, int aniFileID) {
        int i;
        this.m_Global = global;
        String name = this.m_Global.m_ResManager.GetPropertyName(PropertyIndex);
        // Allocates one row of PROPERTY_LENGTH columns per value in the template's first array;
        // Array.newInstance yields an int[n][4] with every cell zero.
        this.m_PropertyData = (int[][]) Array.newInstance(Integer.TYPE, new int[]{this.m_Global.m_ResManager.GetProperty(PropertyIndex, 1).length, PROPERTY_LENGTH});
        // When the template's second array exists, its element 0 multiplies row 0 and elements 1
        // onward become the special properties, so element i+1 lands in m_SpecialProperty[i].
        // Example: {3, 5, 0, 10, 2} gives multiplier 3 and special values {5, 0, 10, 2}.
        if (this.m_Global.m_ResManager.GetProperty(PropertyIndex, 2) != null) {
            this.m_SpecialProperty = new int[this.m_Global.m_ResManager.GetProperty(PropertyIndex, 2).length - 1];
            for (i = 0; i < this.m_SpecialProperty.length; i++) {
                this.m_SpecialProperty[i] = this.m_Global.m_ResManager.GetProperty(PropertyIndex, 2)[i + 1];
            }
        }
        // Copies template values into the base column; only rows 0 and 1 get a current value,
        // equal to their base. Example: template row 0 of 100 with multiplier 3 gives base 300 and
        // current 300.
        for (i = 0; i < this.m_PropertyData.length; i++) {
            this.m_PropertyData[i][0] = this.m_Global.m_ResManager.GetProperty(PropertyIndex, 1)[i];
            if (i == 0) {
                if (this.m_Global.m_ResManager.GetProperty(PropertyIndex, 2) != null) {
                    int[] row = this.m_PropertyData[i];
                    row[0] = row[0] * this.m_Global.m_ResManager.GetProperty(PropertyIndex, 2)[0];
                }
                this.m_PropertyData[i][2] = this.m_PropertyData[i][0];
            }
            if (i == 1) {
                this.m_PropertyData[i][2] = this.m_PropertyData[i][0];
            }
        }
        // A non-empty template name takes precedence over the Name argument.
        if (name == null || name == "" || name.length() == 0) {
            this.m_Name = Name;
        } else {
            this.m_Name = name;
        }
        this.m_Index = Index;
        this.m_CurrentSpeed = Speed;
        this.m_IsUniAni = isUniAni;
        this.m_PropertyIndex = PropertyIndex;
        // UniAni sprites load an .aas file and start with every magic hotkey at -1; other sprites
        // load an .sp3 file plus the image file that SysManager maps from the same id.
        if (this.m_IsUniAni) {
            this.m_UniAniManager = new UniAniManager("/animation/" + aniFileID + ".aas");
            for (i = 0; i < this.m_MagicHotKey.length; i++) {
                this.m_MagicHotKey[i] = -1;
            }
        } else {
            this.m_AniManager = new AniManager("/animation/" + aniFileID + ".sp3", "/animation/" + SysManager.GetMappingSp2ToPng(String.valueOf(aniFileID)));
        }
        // The birth point is stored apart from the live position, which later moves with the
        // animation manager.
        this.m_BornX = x;
        this.m_BornY = y;
        SetSpriteXY(x, y);
        SetAnimation(animate);
        // A string matching none of these leaves m_ControlType at 0, the same as manual. Types 3,
        // 8 and 9 also get a fresh skill-label table.
        if (ControlType.equals("manual")) {
            this.m_ControlType = 0;
        } else if (ControlType.equals("fight_1")) {
            this.m_ControlType = 1;
        } else if (ControlType.equals("fight_2")) {
            this.m_ControlType = 2;
        } else if (ControlType.equals("fight_3")) {
            this.m_ControlType = 3;
            this.m_SkillLable = new int[50];
            for (i = 0; i < this.m_SkillLable.length; i++) {
                this.m_SkillLable[i] = -1;
            }
        } else if (ControlType.equals("fight_4")) {
            this.m_ControlType = 4;
        } else if (ControlType.equals("auto")) {
            this.m_ControlType = 6;
        } else if (ControlType.equals("still")) {
            this.m_ControlType = 5;
        } else if (ControlType.equals("serial")) {
            this.m_ControlType = 7;
        } else if (ControlType.equals("MAGICNPC1")) {
            this.m_ControlType = 8;
            this.m_SkillLable = new int[50];
            for (i = 0; i < this.m_SkillLable.length; i++) {
                this.m_SkillLable[i] = -1;
            }
        } else if (ControlType.equals("MAGICNPC2")) {
            this.m_ControlType = 9;
            this.m_SkillLable = new int[50];
            for (i = 0; i < this.m_SkillLable.length; i++) {
                this.m_SkillLable[i] = -1;
            }
        }
        // A null ctrl leaves m_SpriteControl null.
        if (ctrl != null) {
            this.m_SpriteControl = ctrl;
        }
        this.m_Command = command;
        this.m_Action = action;
        this.m_ReFlushTimes = ReFlushTimes;
        // Every equipment slot starts empty.
        for (i = 0; i < this.m_EquipItem.length; i++) {
            this.m_EquipItem[i] = -1;
        }
        this.runScript = false;
    }

    /**
     * Resolves one attack of this sprite on target. Returns -1 when no hit registers or when
     * damage travels another way, 0 for a dodge, and otherwise the damage, at least 1 and possibly
     * carrying the critical-hit bit. Control type 2 adds a Bullet to data and returns -1; targets
     * of control types 8 and 9 return -1 at once.
     */
    public int AttackEstimate(Sprite target, String formula, Vector data) {
        if (target.m_ControlType == 8 || target.m_ControlType == 9) {
            return -1;
        }
        int isCrit = 0;
        int isDodge = 0;
        // Melee path for control types 0, 1, 3, 4, 8 and 9: the hit comes from type-4 collision
        // rectangles in the current attack frame.
        if (this.m_ControlType == 0 || this.m_ControlType == 1 || this.m_ControlType == 3 || this.m_ControlType == 4 || this.m_ControlType == 8 || this.m_ControlType == 9) {
            // Rows are tile rows of each sprite's Y. Example: rows 5 and 7 differ by 2, so the
            // attack returns -1 unless isKongFu is set; rows 5 and 6 pass.
            int selfRow = this.GetSpriteY() / Define.TILE_SIZE;
            int targetRow = target.GetSpriteY() / Define.TILE_SIZE;
            if (!this.isKongFu && (selfRow < targetRow - 1 || selfRow > targetRow + 1)) {
                return -1;
            }
            // For UniAni sprites isBaseAni false reads the attack layer. Only type-4 rectangles
            // count, and the first one that misses the target's frame bounds ends the search with
            // -1.
            for (int i = 0; i < this.GetCurFrameCollideCount(false); i++) {
                if (this.GetCurFrameCollideType(i, false) == 4) {
                    // Copied into locals because the returned array is this sprite's scratch
                    // buffer, which the next query overwrites.
                    int[] a = this.GetCurFrameCollideData(i, false);
                    int ax = a[0];
                    int ay = a[1];
                    int aw = a[2];
                    int ah = a[3];
                    if (!ToolsManager.InsertRect(target.GetSpriteLeftPos(), target.GetSpriteTopPos(false), target.GetSpriteWidth(), target.GetSpriteHeight(false), ax, ay, aw, ah)) {
                        return -1;
                    }
                    // The hit lands only inside the target's type-3 rectangle; on a miss here the
                    // loop moves on to the next type-4 rectangle.
                    int[] k = target.GetSpriteCollideData(3);
                    if (ToolsManager.InsertRect(k[0], k[1], k[2], k[3], ax, ay, aw, ah)) {
                        // Records which animation and frame made the hit; Reset clears them once
                        // an animation from 0 to 3 plays.
                        this.m_PrevActAnimate = this.GetSpriteCurAni();
                        this.m_PrevActFrames = this.GetSpriteCurFrameIndex();
                        int hitBonus = 0;
                        int dodgeBonus = 0;
                        int critBonus = 0;
                        int attackBonus = 0;
                        int defenseBonus = 0;
                        // Slot 4 equipment supplies bonuses through achievement data, rows of
                        // {code, value}. For the attacker code 1 is an attack percentage, 3 a crit
                        // bonus and 4 a hit bonus; a later row with the same code overwrites an
                        // earlier one.
                        if (this.m_EquipItem[4] != -1) {
                            String[][] key = (String[][]) this.m_Global.m_ResManager.GetAchievementData(this.m_EquipItem[4], 6);
                            for (int l = 0; l < key.length; l++) {
                                switch (Integer.parseInt(key[l][0])) {
                                    case 1:
                                        attackBonus = Integer.parseInt(key[l][1]);
                                        break;
                                    case 3:
                                        critBonus = Integer.parseInt(key[l][1]);
                                        break;
                                    case 4:
                                        hitBonus = Integer.parseInt(key[l][1]);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // For the target, code 2 is a defence percentage and code 5 a dodge bonus.
                        if (target.m_EquipItem[4] != -1) {
                            String[][] key = (String[][]) this.m_Global.m_ResManager.GetAchievementData(target.m_EquipItem[4], 6);
                            for (int l = 0; l < key.length; l++) {
                                switch (Integer.parseInt(key[l][0])) {
                                    case 2:
                                        defenseBonus = Integer.parseInt(key[l][1]);
                                        break;
                                    case 5:
                                        dodgeBonus = Integer.parseInt(key[l][1]);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                        // Example: hit 80 with no bonus against evade 30 leaves a margin of 50, so
                        // any roll above 50 is a dodge; a crit rate of 20 makes any roll below 20
                        // critical.
                        int hit = this.GetPropertyValue(4, false) + hitBonus;
                        int evade = target.GetPropertyValue(5, false) + dodgeBonus;
                        int critRate = this.GetPropertyValue(6, false) + critBonus;
                        int dodgeRand = ToolsManager.Rand(0, 99);
                        // Debug output of the hit-roll inputs and the roll.
                        System.out.println("命中值：" + this.GetPropertyValue(4, false) + "数值加成：" + hitBonus + "敌人躲闪：" + evade + "躲闪加成" + dodgeBonus + "随机数值：" + dodgeRand);
                        if (hit - evade < dodgeRand) {
                            System.out.println("闪避成功！");
                            isDodge = 1;
                        }
                        int critRand = ToolsManager.Rand(0, 99);
                        System.out.println("暴击几率：" + this.GetPropertyValue(6, false) + "几率加成：" + critBonus + "随机数值：" + critRand);
                        if (critRate > critRand) {
                            isCrit = 1;
                        }
                        // The dodge result is returned only after both rolls are made, so the crit
                        // roll is drawn even on a dodge.
                        if (isDodge != 0) {
                            return 0;
                        }
                        // Percent bonuses scale stats with integer division. Example: attack 50
                        // with bonus 20 gives 50 * 120 / 100 = 60; target defence 33 with bonus 10
                        // gives 3630 / 100 = 36.
                        this.m_FormulaValue[1] = (this.GetPropertyValue(2, false) * (attackBonus + 100)) / 100;
                        this.m_FormulaValue[2] = this.GetPropertyValue(3, false);
                        this.m_FormulaValue[3] = target.GetPropertyValue(2, false);
                        this.m_FormulaValue[4] = (target.GetPropertyValue(3, false) * (defenseBonus + 100)) / 100;
                        System.out.println(this.m_Name + " 攻击公式：" + formula + " 攻击方攻击力：" + this.GetPropertyValue(2, false) + " 攻击方攻击力加成：" + attackBonus + " 攻击方防御：" + this.m_FormulaValue[2] + " 防御方攻击力" + this.m_FormulaValue[3] + " 防御方防御：" + target.GetPropertyValue(3, false) + " 防御方防御力加成：" + defenseBonus);
                        // ToolsManager evaluates the formula string against m_FormulaValue; a
                        // negative scaled target defence forces the damage to 1.
                        int damage = ToolsManager.GetFormulaResult(formula, this.m_FormulaValue);
                        if (this.m_FormulaValue[4] < 0) {
                            damage = 1;
                        }
                        // Only targets of control types 0, 1 and 2 can be knocked into a hurt
                        // reaction, not while this sprite has isKongFu set, and only if the
                        // target's row 10 base is non-zero.
                        int canHurt = 0;
                        if (target.m_ControlType == 0 || target.m_ControlType == 1 || target.m_ControlType == 2) {
                            canHurt = 1;
                        }
                        if (this.isKongFu) {
                            canHurt = 0;
                        }
                        boolean Accomplish = false;
                        // A target mid-attack reacts by its attack direction: animation 13 with
                        // direction 1 for a right attack, 15 with direction 3 for a left one.
                        for (int step = 0; step < this.m_AttackCombo.length; step++) {
                            if (target.GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[step] && canHurt != 0 && target.m_PropertyData[10][0] != 0) {
                                target.SetSpriteAniPlayTimes(13, 1, 1);
                                Accomplish = true;
                                break;
                            } else if (target.GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[step] && canHurt != 0 && target.m_PropertyData[10][0] != 0) {
                                target.SetSpriteAniPlayTimes(15, 1, 3);
                                Accomplish = true;
                                break;
                            }
                        }
                        // Otherwise the facing comes from the animation number modulo 4: 1 uses
                        // the right reaction, 3 the left, and any other facing plays none.
                        if (!Accomplish) {
                            if (target.GetSpriteCurAni() % 4 == 1 && canHurt != 0 && target.m_PropertyData[10][0] != 0) {
                                target.SetSpriteAniPlayTimes(13, 1, 1);
                            } else if (target.GetSpriteCurAni() % 4 == 3 && canHurt != 0 && target.m_PropertyData[10][0] != 0) {
                                target.SetSpriteAniPlayTimes(15, 1, 3);
                            }
                        }
                        // Being hurt resets every combo stage of the target and marks it hurt.
                        if (canHurt != 0 && target.m_PropertyData[10][0] != 0) {
                            for (int c = 0; c < this.m_AttackCombo.length; c++) {
                                target.m_AttackCombo[c] = 0;
                            }
                            target.isHurt = true;
                        }
                        // A landed hit always does at least 1 damage.
                        if (damage <= 0) {
                            damage = 1;
                        }
                        // Example: damage 10 becomes 20 | 268435456 = 268435476, whose low bits
                        // still hold 20.
                        if (isCrit != 0) {
                            // bit 28 flags a critical hit
                            damage = (damage * 2) | 268435456;
                        }
                        return damage;
                    }
                }
            }
        } else if (this.m_ControlType == 2) {
            for (int p = 0; p < this.GetCurFramePointCount(true); p++) {
                if (this.GetCurFramePointType(p, true) == 2) {
                    this.m_PrevActAnimate = this.GetSpriteCurAni();
                    this.m_PrevActFrames = this.GetSpriteCurFrameIndex();
                    int hitBonus = 0;
                    int dodgeBonus = 0;
                    int critBonus = 0;
                    int attackBonus = 0;
                    int defenseBonus = 0;
                    if (this.m_EquipItem[4] != -1) {
                        String[][] key = (String[][]) this.m_Global.m_ResManager.GetAchievementData(this.m_EquipItem[4], 6);
                        for (int a = 0; a < key.length; a++) {
                            switch (Integer.parseInt(key[a][0])) {
                                case 1:
                                    attackBonus = Integer.parseInt(key[a][1]);
                                    break;
                                case 3:
                                    critBonus = Integer.parseInt(key[a][1]);
                                    break;
                                case 4:
                                    hitBonus = Integer.parseInt(key[a][1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    if (target.m_EquipItem[4] != -1) {
                        String[][] key = (String[][]) this.m_Global.m_ResManager.GetAchievementData(target.m_EquipItem[4], 6);
                        for (int a = 0; a < key.length; a++) {
                            switch (Integer.parseInt(key[a][0])) {
                                case 2:
                                    defenseBonus = Integer.parseInt(key[a][1]);
                                    break;
                                case 5:
                                    dodgeBonus = Integer.parseInt(key[a][1]);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    int hit = this.GetPropertyValue(4, false) + hitBonus;
                    int evade = target.GetPropertyValue(5, false) + dodgeBonus;
                    int critRate = this.GetPropertyValue(6, false) + critBonus;
                    // Both rolls use fresh Rand calls; crit doubling is applied first and a dodge
                    // then overrides the damage with 0, which the Bullet carries.
                    if (hit - evade < ToolsManager.Rand(0, 99)) {
                        isDodge = 1;
                    }
                    if (critRate > ToolsManager.Rand(0, 99)) {
                        isCrit = 1;
                    }
                    this.m_FormulaValue[1] = (this.GetPropertyValue(2, false) * (attackBonus + 100)) / 100;
                    this.m_FormulaValue[2] = this.GetPropertyValue(3, false);
                    this.m_FormulaValue[3] = target.GetPropertyValue(2, false);
                    this.m_FormulaValue[4] = (target.GetPropertyValue(3, false) * (defenseBonus + 100)) / 100;
                    System.out.println("攻击公式：" + formula + " 攻击方攻击力：" + this.GetPropertyValue(2, false) + " 攻击方攻击力加成：" + attackBonus + " 攻击方防御：" + this.m_FormulaValue[2] + " 防御方攻击力" + this.m_FormulaValue[3] + " 防御方防御：" + target.GetPropertyValue(3, false) + " 防御方防御力加成：" + defenseBonus);
                    int damage = ToolsManager.GetFormulaResult(formula, this.m_FormulaValue);
                    if (damage <= 0) {
                        damage = 1;
                    }
                    if (isCrit != 0) {
                        damage = (damage * 2) | 268435456;
                    }
                    if (isDodge != 0) {
                        damage = 0;
                    }
                    // For each type-2 point found above, one Bullet aimed at target is appended,
                    // placed at the first type-2 point of the current frame and carrying the
                    // computed damage; the method still ends with -1.
                    for (int f = 0; f < this.GetFramePointCount(this.GetSpriteCurFrameIndex()); f++) {
                        if (this.GetFramePointType(this.GetSpriteCurFrameIndex(), f) == 2) {
                            int pointX = this.GetFramePointData(this.GetSpriteCurFrameIndex(), f)[0];
                            int pointY = this.GetFramePointData(this.GetSpriteCurFrameIndex(), f)[1];
                            data.addElement(new Bullet(target, this.m_Global.m_MapManager, pointX, pointY, 4, damage));
                            break;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Checks the rectangle x, y, w, h against the sprite and returns false when it overlaps the
     * sprite's foot rectangle, collision 1 of the last frame. A rectangle clear of the current
     * frame's bounds is accepted at once.
     */
    public boolean CanMove(int x, int y, int w, int h) {
        int lastFrame;
        int collideX;
        if (this.isIngoreBlock) {
            return true;
        }
        if (this.m_IsUniAni) {
            // Sets the shared UI_Scene.isTriggerRect flag on every UniAni call that reaches this
            // point.
            UI_Scene.isTriggerRect = true;
            short curFrame = this.m_UniAniManager.GetBaseAnimate().getSequenceFrame();
            if (!ToolsManager.InsertRect(x, y, w, h, this.m_UniAniManager.GetBaseAnimate().getFrameX(curFrame) + this.m_UniAniManager.GetBaseAnimate().GetX(), this.m_UniAniManager.GetBaseAnimate().getFrameY(curFrame) + this.m_UniAniManager.GetBaseAnimate().GetY(), this.m_UniAniManager.GetBaseAnimate().getFrameWidth(curFrame), this.m_UniAniManager.GetBaseAnimate().getFrameHeight(curFrame))) {
                return true;
            }
            // The last frame of the animation file acts as a fixed reference frame holding the
            // foot rectangle at index 1, the same convention TriggerRect and GetSpriteCollideData
            // follow.
            lastFrame = this.m_UniAniManager.GetBaseAnimate().GetFrameCount() - 1;
            collideX = this.m_UniAniManager.GetBaseAnimate().getCollidesX(lastFrame, 1) + this.m_UniAniManager.GetBaseAnimate().GetX();
            int collideY = this.m_UniAniManager.GetBaseAnimate().getCollidesY(lastFrame, 1) + this.m_UniAniManager.GetBaseAnimate().GetY();
            int width = this.m_UniAniManager.GetBaseAnimate().getCollidesWidth(lastFrame, 1);
            int height = this.m_UniAniManager.GetBaseAnimate().getCollidesHeight(lastFrame, 1);
            if (ToolsManager.InsertRect(x, y, w, h, collideX, collideY, width, height)) {
                // When blocked while facing 4 or 6 the sprite is pushed one speed step
                // horizontally toward the side where its foot sticks out; 5 and 7 do the same
                // vertically. Example: foot left edge 10 against a rectangle starting at 12 moves
                // it left by m_CurrentSpeed. Other facings report the move as allowed.
                switch (this.m_CurrentTurn) {
                    case 4:
                    case 6:
                        if (collideX < x) {
                            this.m_UniAniManager.Move(-this.m_CurrentSpeed, 0);
                        } else if (collideX + width > x + w) {
                            this.m_UniAniManager.Move(this.m_CurrentSpeed, 0);
                        }
                        return false;
                    case 5:
                    case 7:
                        if (collideY < y) {
                            this.m_UniAniManager.Move(0, -this.m_CurrentSpeed);
                        } else if (collideY + height > y + h) {
                            this.m_UniAniManager.Move(0, this.m_CurrentSpeed);
                        }
                        return false;
                    default:
                        break;
                }
            }
            return true;
        }
        // AniManager sprites get no nudge; any overlap with the foot rectangle blocks the move.
        short curFrame = this.m_AniManager.getSequenceFrame();
        if (!ToolsManager.InsertRect(x, y, w, h, this.m_AniManager.getFrameX(curFrame) + this.m_AniManager.GetX(), this.m_AniManager.getFrameY(curFrame) + this.m_AniManager.GetY(), this.m_AniManager.getFrameWidth(curFrame), this.m_AniManager.getFrameHeight(curFrame))) {
            return true;
        }
        lastFrame = this.m_AniManager.GetFrameCount() - 1;
        collideX = this.m_AniManager.getCollidesX(lastFrame, 1) + this.m_AniManager.GetX();
        int collideY = this.m_AniManager.getCollidesY(lastFrame, 1) + this.m_AniManager.GetY();
        int width = this.m_AniManager.getCollidesWidth(lastFrame, 1);
        int height = this.m_AniManager.getCollidesHeight(lastFrame, 1);
        return !ToolsManager.InsertRect(x, y, w, h, collideX, collideY, width, height);
    }

    /**
     * Draws the animation, then a health bar for eligible sprites, then any face icon, each
     * shifted by the view position.
     */
    public void DrawSprite(Graphics g, int viewx, int viewy) {
        if (this.m_IsUniAni) {
            this.m_UniAniManager.DrawAnimation(g, viewx, viewy);
        } else {
            this.m_AniManager.DrawAnimation(g, viewx, viewy);
        }
        int frameIndex = 0;
        if (this.m_IsUniAni) {
            frameIndex = this.m_UniAniManager.GetBaseAnimate().GetFrameCount() - 1;
        } else {
            frameIndex = this.m_AniManager.GetFrameCount() - 1;
        }
        // The health bar appears only for sprites whose m_Index is not 0 and whose control type is
        // 1, 2, 3, 4, 8 or 9.
        if (!(this.m_Index == 0 || (this.m_ControlType != 1 && this.m_ControlType != 2 && this.m_ControlType != 3 && this.m_ControlType != 4 && this.m_ControlType != 8 && this.m_ControlType != 9))) {
            // Used only to learn whether a type-3 rectangle exists; when none is found the buffer
            // holds -1 sizes and the bar is skipped.
            GetSpriteCollideData(3);
            if (this.m_SprRectData[2] > 0 && this.m_SprRectData[3] > 0) {
                try {
                    // The bar covers collision 0 of the last frame of whichever layer is in use.
                    AniManager bar = this.m_IsUniAni ? this.m_UniAniManager.GetBaseAnimate() : this.m_AniManager;
                    int x = (bar.getCollidesX(frameIndex, 0) + bar.GetX()) - viewx;
                    int y = (bar.getCollidesY(frameIndex, 0) + bar.GetY()) - viewy;
                    int allWidth = bar.getCollidesWidth(frameIndex, 0);
                    int heightR = bar.getCollidesHeight(frameIndex, 0);
                    g.setColor(16711680);
                    // Bar width is current row 0 over its maximum in whole percent. Example: 30 of
                    // 120 gives 25, and on a 40-wide rectangle 25 * 40 / 100 = 10. A zero maximum
                    // throws ArithmeticException, which the empty catch absorbs, so nothing
                    // further is drawn for the bar.
                    g.fillRect(x, y, (((GetPropertyValue(0, true) * 100) / GetPropertyValue(0, false)) * allWidth) / 100, heightR);
                    // Two outlines follow: the bar's full extent and a frame one pixel larger on
                    // every side.
                    g.setColor(0);
                    g.drawRect(x, y, allWidth, heightR);
                    g.setColor(13553358);
                    g.drawRect(x - 1, y - 1, allWidth + 2, heightR + 2);
                } catch (Exception e) {
                }
            }
        }
        // The face icon uses UI_Scene's shared face animation, placed at reference point 0 of the
        // last frame, and is given the negated screen position as its view argument.
        if (this.uface > -1) {
            int x;
            int y;
            if (this.m_IsUniAni) {
                x = this.m_UniAniManager.GetBaseAnimate().getRefrencePointX(frameIndex, 0) + this.m_UniAniManager.GetBaseAnimate().GetX();
                y = this.m_UniAniManager.GetBaseAnimate().getRefrencePointY(frameIndex, 0) + this.m_UniAniManager.GetBaseAnimate().GetY();
            } else {
                x = this.m_AniManager.getRefrencePointX(frameIndex, 0) + this.m_AniManager.GetX();
                y = this.m_AniManager.getRefrencePointY(frameIndex, 0) + this.m_AniManager.GetY();
            }
            this.uface_start = false;
            this.uface_x = x - viewx;
            this.uface_y = y - viewy;
            UI_Scene.m_FaceAni.SetAnimation(this.uface);
            // Each face frame is held for three draws. Example: uface_frameMax 4 lets uface_frame
            // run 0 to 11; at 12 a replaying face restarts at 0, otherwise it stays at 11 and
            // keeps showing frame 3.
            UI_Scene.m_FaceAni.SetStartFrame(this.uface_frame / 3);
            UI_Scene.m_FaceAni.DrawAnimation(g, -this.uface_x, -this.uface_y);
            this.uface_frame++;
            if (this.uface_frame >= this.uface_frameMax * 3) {
                if (this.uface_replay) {
                    this.uface_frame = 0;
                } else {
                    this.uface_frame = (this.uface_frameMax * 3) - 1;
                }
            }
        }
    }

    /**
     * A positive item is equipped and a negative one unequips item -item, in the slot given by the
     * item's field 10. Fields 2 to 8 add to column 1 of rows 0, 1, 2, 3, 5, 4 and 6, and four
     * special values go into m_SpecialProperty. Returns true for every unequip and for an equip
     * that displaced another item.
     */
    public boolean EquipItem(int item) {
        int i;
        short Ani;
        short whichAni;
        boolean bRet = false;
        short[] itemT;
        if (item < 0) {
            itemT = this.m_Global.m_ResManager.GetItem(-item, 1);
            // The bonuses removed are those of whatever item currently occupies the slot.
            if (this.m_EquipItem[itemT[10]] != -1) {
                short[] itemOld = this.m_Global.m_ResManager.GetItem(this.m_EquipItem[itemT[10]], 1);
                int[] row = this.m_PropertyData[2];
                row[1] = row[1] - itemOld[4];
                row = this.m_PropertyData[6];
                row[1] = row[1] - itemOld[8];
                row = this.m_PropertyData[3];
                row[1] = row[1] - itemOld[5];
                row = this.m_PropertyData[5];
                row[1] = row[1] - itemOld[6];
                row = this.m_PropertyData[4];
                row[1] = row[1] - itemOld[7];
                row = this.m_PropertyData[0];
                row[1] = row[1] - itemOld[2];
                row = this.m_PropertyData[1];
                row[1] = row[1] - itemOld[3];
                if (this.m_Global.m_ResManager.GetItem(this.m_EquipItem[itemT[10]], 2) != null) {
                    short[] specoalItemOld = this.m_Global.m_ResManager.GetItem(this.m_EquipItem[itemT[10]], 2);
                    int[] special = this.m_SpecialProperty;
                    special[2] = special[2] - specoalItemOld[2];
                    special = this.m_SpecialProperty;
                    special[3] = special[3] - specoalItemOld[3];
                    special = this.m_SpecialProperty;
                    special[0] = special[0] - specoalItemOld[0];
                    special = this.m_SpecialProperty;
                    special[1] = special[1] - specoalItemOld[1];
                }
                // Removing a bonus can lower the maximum, so the current values of rows 0 and 1
                // are clamped down to base plus extra.
                if (this.m_PropertyData[0][2] > GetPropertyValue(0, false)) {
                    this.m_PropertyData[0][2] = GetPropertyValue(0, false);
                }
                if (this.m_PropertyData[1][2] > GetPropertyValue(1, false)) {
                    this.m_PropertyData[1][2] = GetPropertyValue(1, false);
                }
                // Emptying the weapon slot switches the sub-animation back to "1", as in ReleaseItem.
                if (itemT[10] == 0) {
                    this.m_ChangeWeaponIndex = -1;
                    SetSubAni("" + itemOld[1], "" + 1);
                }
            }
            // Item -item goes back to the bag: its count rises by one if it is already listed,
            // otherwise SetGoods adds it.
            if (isNoUpItem) {
                boolean Exist = false;
                for (i = 0; i < this.GoodsBag.size(); i++) {
                    if (((Integer) this.GoodsBag.elementAt(i)).intValue() == (-item)) {
                        this.m_Global.m_ResManager.SetItemCount(-item, 1, true);
                        Exist = true;
                        break;
                    }
                }
                if (!Exist) {
                    SetGoods(-item, 1, false);
                }
            }
            // The slot is emptied and the static flag restored in every unequip call.
            this.m_EquipItem[itemT[10]] = -1;
            isNoUpItem = true;
            bRet = true;
        } else {
            itemT = this.m_Global.m_ResManager.GetItem(item, 1);
            // Equipping over an occupied slot first strips the old item's bonuses and, when
            // isNoUpItem is set, returns it to the bag.
            if (this.m_EquipItem[itemT[10]] != -1) {
                short[] itemOld = this.m_Global.m_ResManager.GetItem(this.m_EquipItem[itemT[10]], 1);
                int[] row = this.m_PropertyData[2];
                row[1] = row[1] - itemOld[4];
                row = this.m_PropertyData[6];
                row[1] = row[1] - itemOld[8];
                row = this.m_PropertyData[3];
                row[1] = row[1] - itemOld[5];
                row = this.m_PropertyData[5];
                row[1] = row[1] - itemOld[6];
                row = this.m_PropertyData[4];
                row[1] = row[1] - itemOld[7];
                row = this.m_PropertyData[0];
                row[1] = row[1] - itemOld[2];
                row = this.m_PropertyData[1];
                row[1] = row[1] - itemOld[3];
                // Debug output of special values 2 and 0 around each change.
                System.out.println("卸前眩晕/吸血几率=" + this.m_SpecialProperty[2] + "/" + this.m_SpecialProperty[0]);
                if (this.m_Global.m_ResManager.GetItem(this.m_EquipItem[itemT[10]], 2) != null) {
                    short[] specoalItemOld = this.m_Global.m_ResManager.GetItem(this.m_EquipItem[itemT[10]], 2);
                    int[] special = this.m_SpecialProperty;
                    special[2] = special[2] - specoalItemOld[2];
                    special = this.m_SpecialProperty;
                    special[3] = special[3] - specoalItemOld[3];
                    special = this.m_SpecialProperty;
                    special[0] = special[0] - specoalItemOld[0];
                    special = this.m_SpecialProperty;
                    special[1] = special[1] - specoalItemOld[1];
                }
                System.out.println("卸后眩晕/吸血几率=" + this.m_SpecialProperty[2] + "/" + this.m_SpecialProperty[0]);
                if (isNoUpItem) {
                    boolean Exist = false;
                    for (i = 0; i < this.GoodsBag.size(); i++) {
                        if (((Integer) this.GoodsBag.elementAt(i)).intValue() == this.m_EquipItem[itemT[10]]) {
                            this.m_Global.m_ResManager.SetItemCount(this.m_EquipItem[itemT[10]], 1, true);
                            Exist = true;
                            break;
                        }
                    }
                    if (!Exist) {
                        SetGoods(this.m_EquipItem[itemT[10]], 1, false);
                    }
                }
                bRet = true;
            }
            // New bonuses are added after the old ones are removed, so the clamp below sees the
            // final maximum.
            int[] row = this.m_PropertyData[2];
            row[1] = row[1] + itemT[4];
            row = this.m_PropertyData[6];
            row[1] = row[1] + itemT[8];
            row = this.m_PropertyData[3];
            row[1] = row[1] + itemT[5];
            row = this.m_PropertyData[5];
            row[1] = row[1] + itemT[6];
            row = this.m_PropertyData[4];
            row[1] = row[1] + itemT[7];
            row = this.m_PropertyData[0];
            row[1] = row[1] + itemT[2];
            row = this.m_PropertyData[1];
            row[1] = row[1] + itemT[3];
            System.out.println("装眩晕/吸血几率=" + this.m_SpecialProperty[2] + "/" + this.m_SpecialProperty[0]);
            if (this.m_Global.m_ResManager.GetItem(item, 2) != null) {
                short[] specoalItem = this.m_Global.m_ResManager.GetItem(item, 2);
                int[] special = this.m_SpecialProperty;
                special[2] = special[2] + specoalItem[2];
                special = this.m_SpecialProperty;
                special[3] = special[3] + specoalItem[3];
                special = this.m_SpecialProperty;
                special[0] = special[0] + specoalItem[0];
                special = this.m_SpecialProperty;
                special[1] = special[1] + specoalItem[1];
            }
            System.out.println("装后眩晕/吸血几率=" + this.m_SpecialProperty[2] + "/" + this.m_SpecialProperty[0]);
            if (this.m_PropertyData[0][2] > GetPropertyValue(0, false)) {
                this.m_PropertyData[0][2] = GetPropertyValue(0, false);
            }
            if (this.m_PropertyData[1][2] > GetPropertyValue(1, false)) {
                this.m_PropertyData[1][2] = GetPropertyValue(1, false);
            }
            // Slot 0 is the weapon and swaps the sub-animation: Ani comes from the weapon still in
            // the slot, whichAni from the new item.
            if (itemT[10] == 0) {
                if (this.m_EquipItem[itemT[10]] != -1) {
                    Ani = GetItem(this.m_EquipItem[itemT[10]], 1)[1];
                } else {
                    Ani = -1;
                }
                whichAni = this.m_Global.m_ResManager.GetItem(item, 1)[1];
                this.m_ChangeWeaponIndex = whichAni;
                SetSubAni("" + Ani, "" + whichAni);
            }
            // The slot is written last because the weapon branch above still reads the outgoing
            // item from it.
            this.m_EquipItem[itemT[10]] = item;
            isNoUpItem = true;
        }
        return bRet;
    }

    public int GetActPhaseIndex() {
        return this.m_ActPhaseIndex;
    }

    public short GetCurFrame() {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetBaseAnimate().getCurrentFrame();
        }
        return this.m_AniManager.getCurrentFrame();
    }

    /**
     * Counts collision rectangles in the current frame; for UniAni sprites isBaseAni false asks
     * the attack layer, and any exception from it leaves the count at 0.
     */
    public int GetCurFrameCollideCount(boolean isBaseAni) {
        int retValue = 0;
        if (this.m_IsUniAni) {
            if (isBaseAni) {
                retValue = this.m_UniAniManager.GetBaseAnimate().getCollidesCount(this.m_UniAniManager.GetBaseAnimate().getSequenceFrame());
            } else {
                try {
                    retValue = this.m_UniAniManager.GetAttackAni().getCollidesCount(this.m_UniAniManager.GetAttackAni().getSequenceFrame());
                } catch (Exception e) {
                }
            }
        } else {
            retValue = this.m_AniManager.getCollidesCount(this.m_AniManager.getSequenceFrame());
        }
        return retValue;
    }

    /**
     * Fills and returns the shared m_SprRectData with x, y, width and height of collision index in
     * the current frame, x and y offset by the layer's position.
     */
    public int[] GetCurFrameCollideData(int index, boolean isBaseAni) {
        if (this.m_IsUniAni) {
            if (isBaseAni) {
                this.m_SprRectData[0] = this.m_UniAniManager.GetBaseAnimate().getCollidesX(this.m_UniAniManager.GetBaseAnimate().getSequenceFrame(), index) + this.m_UniAniManager.GetBaseAnimate().GetX();
                this.m_SprRectData[1] = this.m_UniAniManager.GetBaseAnimate().getCollidesY(this.m_UniAniManager.GetBaseAnimate().getSequenceFrame(), index) + this.m_UniAniManager.GetBaseAnimate().GetY();
                this.m_SprRectData[2] = this.m_UniAniManager.GetBaseAnimate().getCollidesWidth(this.m_UniAniManager.GetBaseAnimate().getSequenceFrame(), index);
                this.m_SprRectData[3] = this.m_UniAniManager.GetBaseAnimate().getCollidesHeight(this.m_UniAniManager.GetBaseAnimate().getSequenceFrame(), index);
            } else {
                this.m_SprRectData[0] = this.m_UniAniManager.GetAttackAni().getCollidesX(this.m_UniAniManager.GetAttackAni().getSequenceFrame(), index) + this.m_UniAniManager.GetAttackAni().GetX();
                this.m_SprRectData[1] = this.m_UniAniManager.GetAttackAni().getCollidesY(this.m_UniAniManager.GetAttackAni().getSequenceFrame(), index) + this.m_UniAniManager.GetAttackAni().GetY();
                this.m_SprRectData[2] = this.m_UniAniManager.GetAttackAni().getCollidesWidth(this.m_UniAniManager.GetAttackAni().getSequenceFrame(), index);
                this.m_SprRectData[3] = this.m_UniAniManager.GetAttackAni().getCollidesHeight(this.m_UniAniManager.GetAttackAni().getSequenceFrame(), index);
            }
        } else {
            this.m_SprRectData[0] = this.m_AniManager.getCollidesX(this.m_AniManager.getSequenceFrame(), index) + this.m_AniManager.GetX();
            this.m_SprRectData[1] = this.m_AniManager.getCollidesY(this.m_AniManager.getSequenceFrame(), index) + this.m_AniManager.GetY();
            this.m_SprRectData[2] = this.m_AniManager.getCollidesWidth(this.m_AniManager.getSequenceFrame(), index);
            this.m_SprRectData[3] = this.m_AniManager.getCollidesHeight(this.m_AniManager.getSequenceFrame(), index);
        }
        return this.m_SprRectData;
    }

    public int GetCurFrameCollideType(int index, boolean isBaseAni) {
        if (this.m_IsUniAni) {
            if (isBaseAni) {
                return this.m_UniAniManager.GetBaseAnimate().getCollidesType(this.m_UniAniManager.GetBaseAnimate().getSequenceFrame(), index);
            }
            return this.m_UniAniManager.GetAttackAni().getCollidesType(this.m_UniAniManager.GetAttackAni().getSequenceFrame(), index);
        }
        return this.m_AniManager.getCollidesType(this.m_AniManager.getSequenceFrame(), index);
    }

    /**
     * Reference-point count of the current frame; isBaseAni picks the base or attack layer for
     * UniAni sprites.
     */
    public int GetCurFramePointCount(boolean isBaseAni) {
        if (this.m_IsUniAni) {
            if (isBaseAni) {
                return this.m_UniAniManager.GetBaseAnimate().getRefrenceCount(this.m_UniAniManager.GetBaseAnimate().getSequenceFrame());
            }
            return this.m_UniAniManager.GetAttackAni().getRefrenceCount(this.m_UniAniManager.GetAttackAni().getSequenceFrame());
        }
        return this.m_AniManager.getRefrenceCount(this.m_AniManager.getSequenceFrame());
    }

    /**
     * Returns the shared m_SprPointData holding x and y of the reference point, offset by the
     * layer's position; the next point query overwrites it.
     */
    public int[] GetCurFramePointData(int index, boolean isBaseAni) {
        if (this.m_IsUniAni) {
            if (isBaseAni) {
                this.m_SprPointData[0] = this.m_UniAniManager.GetBaseAnimate().getRefrencePointX(this.m_UniAniManager.GetBaseAnimate().getSequenceFrame(), index) + this.m_UniAniManager.GetBaseAnimate().GetX();
                this.m_SprPointData[1] = this.m_UniAniManager.GetBaseAnimate().getRefrencePointY(this.m_UniAniManager.GetBaseAnimate().getSequenceFrame(), index) + this.m_UniAniManager.GetBaseAnimate().GetY();
            } else {
                this.m_SprPointData[0] = this.m_UniAniManager.GetAttackAni().getRefrencePointX(this.m_UniAniManager.GetAttackAni().getSequenceFrame(), index) + this.m_UniAniManager.GetAttackAni().GetX();
                this.m_SprPointData[1] = this.m_UniAniManager.GetAttackAni().getRefrencePointY(this.m_UniAniManager.GetAttackAni().getSequenceFrame(), index) + this.m_UniAniManager.GetAttackAni().GetY();
            }
        } else {
            this.m_SprPointData[0] = this.m_AniManager.getRefrencePointX(this.m_AniManager.getSequenceFrame(), index) + this.m_AniManager.GetX();
            this.m_SprPointData[1] = this.m_AniManager.getRefrencePointY(this.m_AniManager.getSequenceFrame(), index) + this.m_AniManager.GetY();
        }
        return this.m_SprPointData;
    }

    public int GetCurFramePointType(int index, boolean isBaseAni) {
        if (this.m_IsUniAni) {
            if (isBaseAni) {
                return this.m_UniAniManager.GetBaseAnimate().getFrameRefrencePointType(this.m_UniAniManager.GetBaseAnimate().getSequenceFrame(), index);
            }
            return this.m_UniAniManager.GetAttackAni().getFrameRefrencePointType(this.m_UniAniManager.GetAttackAni().getSequenceFrame(), index);
        }
        return this.m_AniManager.getFrameRefrencePointType(this.m_AniManager.getSequenceFrame(), index);
    }

    /**
     * Total frames in the animation file; its highest index is the reference frame used by the
     * collision and trigger checks.
     */
    public int GetFrameCountInAniFile() {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetBaseAnimate().GetFrameCount();
        }
        return this.m_AniManager.GetFrameCount();
    }

    /**
     * Point queries on an explicit frame index, always on the base layer for UniAni sprites.
     */
    public int GetFramePointCount(int whichFrame) {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetBaseAnimate().getRefrenceCount(whichFrame);
        }
        return this.m_AniManager.getRefrenceCount(whichFrame);
    }

    /**
     * For UniAni sprites the offset here is the UniAniManager position, whereas the current-frame
     * queries use the base layer's own position.
     */
    public int[] GetFramePointData(int whichFrame, int index) {
        if (this.m_IsUniAni) {
            this.m_SprPointData[0] = this.m_UniAniManager.GetBaseAnimate().getRefrencePointX(whichFrame, index) + this.m_UniAniManager.GetX();
            this.m_SprPointData[1] = this.m_UniAniManager.GetBaseAnimate().getRefrencePointY(whichFrame, index) + this.m_UniAniManager.GetY();
        } else {
            this.m_SprPointData[0] = this.m_AniManager.getRefrencePointX(whichFrame, index) + this.m_AniManager.GetX();
            this.m_SprPointData[1] = this.m_AniManager.getRefrencePointY(whichFrame, index) + this.m_AniManager.GetY();
        }
        return this.m_SprPointData;
    }

    public int GetFramePointType(int frame, int index) {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetBaseAnimate().getFrameRefrencePointType(frame, index);
        }
        return this.m_AniManager.getFrameRefrencePointType(frame, index);
    }

    /**
     * Forwards to ResManager; type 1 gives the item's stat fields and type 2 its special values,
     * which can be null.
     */
    public short[] GetItem(int index, int type) {
        return this.m_Global.m_ResManager.GetItem(index, type);
    }

    /**
     * Example: base 100, extra 20 and current 85 return 120 for false and 85 for true.
     */
    public int GetPropertyValue(int whichProperty, boolean isCurentValue) {
        if (isCurentValue) {
            return this.m_PropertyData[whichProperty][2];
        }
        return this.m_PropertyData[whichProperty][0] + this.m_PropertyData[whichProperty][1];
    }

    /**
     * Reads m_SpecialProperty directly, which is null for templates without special data.
     */
    public int GetSPropertyValue(int whichProperty) {
        return this.m_SpecialProperty[whichProperty];
    }

    public boolean GetSpriteAniPlayComplated() {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetAniPlayComplated();
        }
        return this.m_AniManager.GetAniPlayComplated();
    }

    /**
     * Fills m_SprRectData for an explicit frame and collision index; frame -1 marks 'no rectangle'
     * by setting all four values to -1.
     */
    public void GetSpriteCollideData(int frame, int index) {
        if (frame == -1) {
            this.m_SprRectData[0] = -1;
            this.m_SprRectData[1] = -1;
            this.m_SprRectData[2] = -1;
            this.m_SprRectData[3] = -1;
        } else if (this.m_IsUniAni) {
            this.m_SprRectData[0] = this.m_UniAniManager.GetBaseAnimate().getCollidesX(frame, index) + this.m_UniAniManager.GetBaseAnimate().GetX();
            this.m_SprRectData[1] = this.m_UniAniManager.GetBaseAnimate().getCollidesY(frame, index) + this.m_UniAniManager.GetBaseAnimate().GetY();
            this.m_SprRectData[2] = this.m_UniAniManager.GetBaseAnimate().getCollidesWidth(frame, index);
            this.m_SprRectData[3] = this.m_UniAniManager.GetBaseAnimate().getCollidesHeight(frame, index);
        } else {
            this.m_SprRectData[0] = this.m_AniManager.getCollidesX(frame, index) + this.m_AniManager.GetX();
            this.m_SprRectData[1] = this.m_AniManager.getCollidesY(frame, index) + this.m_AniManager.GetY();
            this.m_SprRectData[2] = this.m_AniManager.getCollidesWidth(frame, index);
            this.m_SprRectData[3] = this.m_AniManager.getCollidesHeight(frame, index);
        }
    }

    /**
     * Finds a named rectangle on the last frame: 0 maps to index 1; for AniManager sprites 1 maps
     * to index 0 and 3 to index 2; 5 is searched by type. Other requests, UniAni requests for 1 or
     * 3 and an unmatched 5 search the current frame for a rectangle whose type equals whichRect.
     * All -1 means not found, and a last frame with no collisions returns that at once.
     */
    public int[] GetSpriteCollideData(int whichRect) {
        int Frames;
        int Collides;
        if (this.m_IsUniAni) {
            Frames = this.m_UniAniManager.GetBaseAnimate().GetFrameCount() - 1;
            Collides = this.m_UniAniManager.GetBaseAnimate().getCollidesCount(Frames);
        } else {
            Frames = this.m_AniManager.GetFrameCount() - 1;
            Collides = this.m_AniManager.getCollidesCount(Frames);
        }
        if (Collides == 0) {
            GetSpriteCollideData(-1, 0);
            return this.m_SprRectData;
        }
        int i;
        switch (whichRect) {
            case 0:
                GetSpriteCollideData(Frames, 1);
                return this.m_SprRectData;
            case 1:
                if (!this.m_IsUniAni) {
                    GetSpriteCollideData(Frames, 0);
                    return this.m_SprRectData;
                }
                break;
            case 3:
                if (!this.m_IsUniAni) {
                    GetSpriteCollideData(Frames, 2);
                    return this.m_SprRectData;
                }
                break;
            case 5:
                if (this.m_IsUniAni) {
                    for (i = 0; i < this.m_UniAniManager.GetBaseAnimate().getCollidesCount(Frames); i++) {
                        if (this.m_UniAniManager.GetBaseAnimate().getCollidesType(Frames, i) == whichRect) {
                            GetSpriteCollideData(Frames, i);
                            return this.m_SprRectData;
                        }
                    }
                } else {
                    for (i = 0; i < this.m_AniManager.getCollidesCount(Frames); i++) {
                        if (this.m_AniManager.getCollidesType(Frames, i) == whichRect) {
                            GetSpriteCollideData(Frames, i);
                            return this.m_SprRectData;
                        }
                    }
                }
                break;
            default:
                break;
        }
        // fall back to searching the current frame for a rect of the requested type
        short frame;
        if (this.m_IsUniAni) {
            frame = this.m_UniAniManager.GetBaseAnimate().getSequenceFrame();
            for (i = 0; i < this.m_UniAniManager.GetBaseAnimate().getCollidesCount(frame); i++) {
                if (this.m_UniAniManager.GetBaseAnimate().getCollidesType(frame, i) == whichRect) {
                    GetSpriteCollideData(frame, i);
                    return this.m_SprRectData;
                }
            }
        } else {
            frame = this.m_AniManager.getSequenceFrame();
            for (i = 0; i < this.m_AniManager.getCollidesCount(frame); i++) {
                if (this.m_AniManager.getCollidesType(frame, i) == whichRect) {
                    GetSpriteCollideData(frame, i);
                    return this.m_SprRectData;
                }
            }
        }
        this.m_SprRectData[0] = -1;
        this.m_SprRectData[1] = -1;
        this.m_SprRectData[2] = -1;
        this.m_SprRectData[3] = -1;
        return this.m_SprRectData;
    }

    public short GetSpriteCurAni() {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetCurrentAni();
        }
        return this.m_AniManager.getCurrentAni();
    }

    /**
     * Frame count of the animation number passed in, not of the one playing.
     */
    public short GetSpriteCurAniFrameCount(int animation) {
        if (this.m_IsUniAni) {
            return (short) this.m_UniAniManager.GetBaseAnimate().getAniFrameCount(animation);
        }
        return (short) this.m_AniManager.getAniFrameCount(animation);
    }

    public short GetSpriteCurFrameIndex() {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetBaseAnimate().getSequenceFrame();
        }
        return this.m_AniManager.getSequenceFrame();
    }

    /**
     * UniAni sprites report their composite height whatever isBaseFrame says; AniManager sprites
     * measure frame 1 when isBaseFrame is true and the current frame otherwise.
     */
    public short GetSpriteHeight(boolean isBaseFrame) {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetFactHeight();
        }
        short whichFrame;
        if (isBaseFrame) {
            whichFrame = 1;
        } else {
            whichFrame = this.m_AniManager.getSequenceFrame();
        }
        return this.m_AniManager.getFrameHeight(whichFrame);
    }

    /**
     * Left edge of the current frame plus the animation position, cast to short.
     */
    public short GetSpriteLeftPos() {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetFactX();
        }
        return (short) (this.m_AniManager.getFrameX(this.m_AniManager.getSequenceFrame()) + this.m_AniManager.GetX());
    }

    /**
     * Same frame choice as GetSpriteHeight, plus the animation's Y position.
     */
    public short GetSpriteTopPos(boolean isBaseFrame) {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetFactY();
        }
        short whichFrame;
        if (isBaseFrame) {
            whichFrame = 1;
        } else {
            whichFrame = this.m_AniManager.getSequenceFrame();
        }
        return (short) (this.m_AniManager.getFrameY(whichFrame) + this.m_AniManager.GetY());
    }

    public short GetSpriteWidth() {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetFactWidth();
        }
        return this.m_AniManager.getFrameWidth(this.m_AniManager.getSequenceFrame());
    }

    /**
     * Anchor position of the animation, the value Save writes and Load restores through
     * SetSpriteXY.
     */
    public short GetSpriteX() {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetX();
        }
        return (short) this.m_AniManager.GetX();
    }

    public short GetSpriteY() {
        if (this.m_IsUniAni) {
            return this.m_UniAniManager.GetY();
        }
        return (short) this.m_AniManager.GetY();
    }

    /**
     * Raises the level in row 9 by one unless it is already Define.MAXLEVEL, adding growth from
     * GetLvUpData for the old level to the base of rows 0 to 6 and skill points from entry 8. It
     * also reports to achievements and starts the level-up effect at the sprite.
     */
    public boolean LevelUp() {
        if (this.m_PropertyData[9][0] >= Define.MAXLEVEL) {
            return false;
        }
        ((UI_Scene) this.m_Global.m_UIManager.GetUI("UI_1")).CheckAchievement(1, 1);
        int[] data = this.m_Global.m_ResManager.GetLvUpData(this.m_PropertyData[9][0]);
        if (data == null) {
            System.out.println("升级数据为空！！");
        }
        int[] row = this.m_PropertyData[9];
        row[0] = row[0] + 1;
        row = this.m_PropertyData[2];
        row[0] = row[0] + data[2];
        row = this.m_PropertyData[6];
        row[0] = row[0] + data[6];
        row = this.m_PropertyData[3];
        row[0] = row[0] + data[3];
        row = this.m_PropertyData[5];
        row[0] = row[0] + data[5];
        row = this.m_PropertyData[4];
        row[0] = row[0] + data[4];
        row = this.m_PropertyData[0];
        row[0] = row[0] + data[0];
        // Current values refill to the new maximum. Example: base 300 with 20 extra and growth 15
        // sets current to 335.
        this.m_PropertyData[0][2] = GetPropertyValue(0, false);
        row = this.m_PropertyData[1];
        row[0] = row[0] + data[1];
        this.m_PropertyData[1][2] = GetPropertyValue(1, false);
        this.m_SkillPoint = data[8] + this.m_SkillPoint;
        ((UI_Scene) this.m_Global.m_UIManager.GetUI("UI_1")).m_ActorLvUp = true;
        ((UI_Scene) this.m_Global.m_UIManager.GetUI("UI_1")).m_LvUpEffect.SetWhitchAniPlayTimes(0, 1, 0);
        ((UI_Scene) this.m_Global.m_UIManager.GetUI("UI_1")).m_LvUpEffect.SetPostion(GetSpriteX(), GetSpriteY());
        return true;
    }

    /**
     * Restores the record Save writes, field for field in the same order. Row count, row width and
     * special-property length come from the sprite's template, not the stream, so the sprite must
     * be built from the same template. Bag and ignore-list entries are appended to whatever the
     * sprite already holds.
     */
    public void Load(DataInputStream dis) throws Exception {
        int i;
        for (i = 0; i < this.m_PropertyData.length; i++) {
            for (int j = 0; j < this.m_PropertyData[i].length; j++) {
                this.m_PropertyData[i][j] = dis.readInt();
            }
        }
        int v = dis.readInt();
        for (i = 0; i < v; i++) {
            this.GoodsBag.addElement(new Integer(dis.readInt()));
        }
        this.isVisiable = dis.readBoolean();
        this.isIngoreBlock = dis.readBoolean();
        this.m_SkillPoint = dis.readInt();
        // Counts for hotkeys, skills and equipment come from the stream; Save writes the current
        // array lengths, so its records match these arrays.
        int n = dis.readByte();
        for (i = 0; i < n; i++) {
            this.m_MagicHotKey[i] = dis.readByte();
        }
        v = dis.readInt();
        for (i = 0; i < v; i++) {
            this.m_Skill[i] = dis.readByte();
        }
        v = dis.readInt();
        for (i = 0; i < v; i++) {
            this.m_EquipItem[i] = dis.readInt();
        }
        this.m_CurrentTurn = dis.readInt();
        this.m_CurrentSpeed = dis.readInt();
        this.m_ControlType = dis.readInt();
        int x = dis.readInt();
        int y = dis.readInt();
        // Position goes through the animation manager, and animation 1 is then set.
        SetSpriteXY(x, y);
        SetAnimation(1);
        v = dis.readInt();
        for (i = 0; i < v; i++) {
            this.m_IngoreItemLv.addElement(new String(dis.readUTF()));
        }
        this.m_ChangeWeaponIndex = dis.readInt();
        for (i = 0; i < this.m_SpecialProperty.length; i++) {
            this.m_SpecialProperty[i] = dis.readInt();
        }
        this.zeroMagicnum = dis.readInt();
    }

    /**
     * Drops references and releases the active animation manager; afterwards most arrays are null
     * and the sprite cannot be used.
     */
    public void Release() {
        this.m_PropertyData = null;
        this.m_AttackCombo = null;
        this.m_SprRectData = null;
        this.m_Global = null;
        this.GoodsBag.removeAllElements();
        this.GoodsBag = null;
        this.m_EquipItem = null;
        this.m_SprPointData = null;
        this.m_SkillLable = null;
        this.m_FormulaValue = null;
        this.m_Skill = null;
        this.m_MagicCoolDown = null;
        this.m_IngoreItemLv.removeAllElements();
        if (this.m_IsUniAni) {
            this.m_UniAniManager.Release();
        } else {
            this.m_AniManager.Release();
        }
    }

    /**
     * Unequips by slot number, not item index, and returns false for an empty slot. It puts the
     * item back in the bag whatever isNoUpItem holds and resets the weapon sub-animation when slot
     * 0 empties.
     */
    public boolean ReleaseItem(int item) {
        if (this.m_EquipItem[item] == -1) {
            return false;
        }
        short[] itemT = this.m_Global.m_ResManager.GetItem(this.m_EquipItem[item], 1);
        if (this.m_Global.m_ResManager.GetItem(this.m_EquipItem[item], 2) != null) {
            short[] specoalItem = this.m_Global.m_ResManager.GetItem(this.m_EquipItem[item], 2);
            int[] special = this.m_SpecialProperty;
            special[2] = special[2] - specoalItem[2];
            special = this.m_SpecialProperty;
            special[3] = special[3] - specoalItem[3];
            special = this.m_SpecialProperty;
            special[0] = special[0] - specoalItem[0];
            special = this.m_SpecialProperty;
            special[1] = special[1] - specoalItem[1];
        }
        int[] row = this.m_PropertyData[2];
        row[1] = row[1] - itemT[4];
        row = this.m_PropertyData[6];
        row[1] = row[1] - itemT[8];
        row = this.m_PropertyData[3];
        row[1] = row[1] - itemT[5];
        row = this.m_PropertyData[5];
        row[1] = row[1] - itemT[6];
        row = this.m_PropertyData[4];
        row[1] = row[1] - itemT[7];
        row = this.m_PropertyData[0];
        row[1] = row[1] - itemT[2];
        row = this.m_PropertyData[1];
        row[1] = row[1] - itemT[3];
        // Current rows 0 and 1 are clamped to the reduced maximum.
        if (this.m_PropertyData[0][2] > GetPropertyValue(0, false)) {
            this.m_PropertyData[0][2] = GetPropertyValue(0, false);
        }
        if (this.m_PropertyData[1][2] > GetPropertyValue(1, false)) {
            this.m_PropertyData[1][2] = GetPropertyValue(1, false);
        }
        boolean Exist = false;
        for (int i = 0; i < this.GoodsBag.size(); i++) {
            if (((Integer) this.GoodsBag.elementAt(i)).intValue() == this.m_EquipItem[item]) {
                this.m_Global.m_ResManager.SetItemCount(this.m_EquipItem[item], 1, true);
                Exist = true;
                break;
            }
        }
        if (!Exist) {
            SetGoods(this.m_EquipItem[item], 1, false);
        }
        this.m_EquipItem[item] = -1;
        if (item == 0) {
            this.m_ChangeWeaponIndex = -1;
            SetSubAni("" + itemT[1], "" + 1);
        }
        return true;
    }

    /**
     * Forgets the recorded hit animation and frame once the sprite plays animation 0, 1, 2 or 3.
     */
    public void Reset() {
        if (GetSpriteCurAni() == 0 || GetSpriteCurAni() == 2 || GetSpriteCurAni() == 3 || GetSpriteCurAni() == 1) {
            this.m_PrevActAnimate = -1;
            this.m_PrevActFrames = -1;
        }
    }

    /**
     * Record layout: every property cell row by row, bag size and entries, two flags, skill
     * points, hotkey count as a byte with byte entries, skill count and bytes, equipment count and
     * ints, facing, speed, control type, x, y, ignore-list strings, weapon sub-animation, special
     * values with no count, then zeroMagicnum.
     */
    public void Save(DataOutputStream dos) throws Exception {
        int i;
        for (i = 0; i < this.m_PropertyData.length; i++) {
            for (int j = 0; j < this.m_PropertyData[i].length; j++) {
                dos.writeInt(this.m_PropertyData[i][j]);
            }
        }
        dos.writeInt(this.GoodsBag.size());
        for (i = 0; i < this.GoodsBag.size(); i++) {
            dos.writeInt(((Integer) this.GoodsBag.elementAt(i)).intValue());
        }
        dos.writeBoolean(this.isVisiable);
        dos.writeBoolean(this.isIngoreBlock);
        dos.writeInt(this.m_SkillPoint);
        dos.writeByte(this.m_MagicHotKey.length);
        for (i = 0; i < this.m_MagicHotKey.length; i++) {
            dos.writeByte(this.m_MagicHotKey[i]);
        }
        dos.writeInt(this.m_Skill.length);
        for (i = 0; i < this.m_Skill.length; i++) {
            dos.writeByte(this.m_Skill[i]);
        }
        dos.writeInt(this.m_EquipItem.length);
        for (i = 0; i < this.m_EquipItem.length; i++) {
            dos.writeInt(this.m_EquipItem[i]);
        }
        dos.writeInt(this.m_CurrentTurn);
        dos.writeInt(this.m_CurrentSpeed);
        dos.writeInt(this.m_ControlType);
        dos.writeInt(GetSpriteX());
        dos.writeInt(GetSpriteY());
        dos.writeInt(this.m_IngoreItemLv.size());
        for (i = 0; i < this.m_IngoreItemLv.size(); i++) {
            dos.writeUTF((String) this.m_IngoreItemLv.elementAt(i));
        }
        dos.writeInt(this.m_ChangeWeaponIndex);
        for (i = 0; i < this.m_SpecialProperty.length; i++) {
            dos.writeInt(this.m_SpecialProperty[i]);
        }
        dos.writeInt(this.zeroMagicnum);
    }

    /**
     * Stored in m_CurrentAni so SetSubAni can reapply it.
     */
    public void SetAnimation(int whichAni) {
        this.m_CurrentAni = whichAni;
        if (this.m_IsUniAni) {
            this.m_UniAniManager.SetAnimation(whichAni);
        } else {
            this.m_AniManager.SetAnimation(whichAni);
        }
    }

    /**
     * Adds cont of item index through ResManager; when SetItemCount returns false the index is
     * listed in GoodsBag once. The quest check runs in both cases.
     */
    public void SetGoods(int index, int cont, boolean daoju) {
        if (!this.m_Global.m_ResManager.SetItemCount(index, cont, daoju)) {
            boolean Exist = false;
            for (int i = 0; i < this.GoodsBag.size(); i++) {
                if (((Integer) this.GoodsBag.elementAt(i)).intValue() == index) {
                    Exist = true;
                    break;
                }
            }
            if (!Exist) {
                this.GoodsBag.addElement(new Integer(index));
            }
        }
        ((UI_Scene) this.m_Global.m_UIManager.GetUI("UI_1")).CheckQuest(this, -1, index, cont);
    }

    /**
     * Invincibility lasts 180 UpdateAnimation calls.
     */
    public void SetInvincible() {
        this.isInvincible = true;
        this.m_Invinciblenum = 180;
    }

    /**
     * Adds to or overwrites column 2 (isCurentValue) or column 0 of one row. Changes to row 7 are
     * ignored at maximum level; rows 0 and 1 keep current within 0 and base plus extra; row 7 can
     * trigger level-ups and row 8 reports value to achievements.
     */
    public void SetProperty(boolean isCurentValue, boolean isAdd, int index, int value) {
        if (index != 7 || this.m_PropertyData[9][0] < Define.MAXLEVEL) {
            if (isAdd) {
                if (isCurentValue) {
                    int[] row = this.m_PropertyData[index];
                    row[2] = row[2] + value;
                } else {
                    int[] row = this.m_PropertyData[index];
                    row[0] = row[0] + value;
                }
            } else if (isCurentValue) {
                this.m_PropertyData[index][2] = value;
            } else {
                this.m_PropertyData[index][0] = value;
            }
            // Example: maximum 120 and current 110 plus 30 gives 140, clamped to 120; subtracting
            // 200 from 50 clamps to 0.
            if (index == 0 || index == 1) {
                if (this.m_PropertyData[index][2] > GetPropertyValue(index, false)) {
                    this.m_PropertyData[index][2] = GetPropertyValue(index, false);
                } else if (this.m_PropertyData[index][2] < 0) {
                    this.m_PropertyData[index][2] = 0;
                }
            }
            // Example: level 1, Exp[1] = 100 and experience 80; adding 50 gives 130, so 100 is
            // subtracted, LevelUp runs and 30 remains. The loop repeats while the remainder covers
            // the next threshold and the level is below maximum.
            if (index == 7 && this.m_PropertyData[9][0] < Define.MAXLEVEL) {
                while (this.m_PropertyData[9][0] < Define.MAXLEVEL) {
                    if (GetPropertyValue(7, false) < Define.Exp[GetPropertyValue(9, false)]) {
                        break;
                    }
                    this.m_PropertyData[index][0] = this.m_PropertyData[index][0] - Define.Exp[GetPropertyValue(9, false)];
                    LevelUp();
                    ((UI_Scene) this.m_Global.m_UIManager.GetUI("UI_1")).m_MsgQueue.AddMsg("等级提升到：" + GetPropertyValue(9, false) + "级！");
                }
            }
            if (index == 8) {
                ((UI_Scene) this.m_Global.m_UIManager.GetUI("UI_1")).CheckAchievement(2, value);
            }
        }
    }

    /**
     * Forwards to the active manager; AttackEstimate uses it with 13 and 1 or 15 and 3 for hurt
     * reactions.
     */
    public void SetSpriteAniPlayTimes(int Animate, int Frames, int Direct) {
        if (this.m_IsUniAni) {
            this.m_UniAniManager.SetWhitchAniPlayTimes(Animate, Frames, Direct);
        } else {
            this.m_AniManager.SetWhitchAniPlayTimes(Animate, Frames, Direct);
        }
    }

    public void SetSpriteXY(int desX, int desY) {
        if (this.m_IsUniAni) {
            this.m_UniAniManager.SetPostion(desX, desY);
        } else {
            this.m_AniManager.SetPostion(desX, desY);
        }
    }

    /**
     * Only UniAni sprites have sub-animations, so AniManager sprites ignore the call; the current
     * animation is reapplied after the swap.
     */
    public void SetSubAni(String subAni, String WhitchSubAni) {
        if (this.m_IsUniAni) {
            this.m_UniAniManager.ChangeSubAni(subAni, WhitchSubAni);
            this.m_UniAniManager.SetAnimation(this.m_CurrentAni);
        }
    }

    /**
     * Casts the pending magic in m_AccessMagicKey, if any, adding a Magic to data or, for a type-2
     * magic, preparing a skill attack. The key is cleared afterwards so each request fires once.
     */
    public void ShellMagic(Vector data) {
        if (this.m_AccessMagicKey != -1) {
            int i;
            int direct = 0;
            // Direction 1 is taken from the right attack animations and 3 from the left ones, else
            // from the animation number modulo 4; it stays 0 when nothing matches.
            for (i = 0; i < this.m_AttackCombo.length; i++) {
                if (GetSpriteCurAni() == Define.SPRITE_ATTACK_RIGHT[i]) {
                    direct = 1;
                    break;
                } else if (GetSpriteCurAni() == Define.SPRITE_ATTACK_LEFT[i]) {
                    direct = 3;
                    break;
                }
            }
            if (direct == 0) {
                if (GetSpriteCurAni() % 4 == 1) {
                    direct = 1;
                }
                if (GetSpriteCurAni() % 4 == 3) {
                    direct = 3;
                }
            }
            ResManager.MagicData magic;
            Magic mt;
            // Manual sprites look the magic up through their skill slot; type 1 starts at the
            // sprite and type 3 at the centre of the view, both playing cast animation 9 or 11 by
            // direction.
            if (this.m_ControlType == 0) {
                magic = this.m_Global.m_ResManager.GetMagic(this.m_Skill[this.m_AccessMagicKey]);
                if (magic.m_magictype == 1) {
                    if (direct == 1) {
                        SetSpriteAniPlayTimes(9, 1, 1);
                    } else {
                        SetSpriteAniPlayTimes(11, 1, 3);
                    }
                    // The first Magic argument is 1 for the sprite with m_Index 0 and 0 for every
                    // other sprite.
                    mt = new Magic(this.m_Index != 0 ? 0 : 1, direct, GetSpriteX(), GetSpriteY(), this, magic, this.m_Global.m_MapManager);
                    data.addElement(mt);
                } else if (magic.m_magictype == 2) {
                    if (direct == 1) {
                        SetSpriteAniPlayTimes(magic.m_UseActorAniRight, 1, 1);
                    } else {
                        SetSpriteAniPlayTimes(magic.m_UseActorAniLeft, 1, 3);
                    }
                    // Type 2 spawns nothing: it plays the magic's own actor animation, loads its
                    // formula, damage and bet values, and sets isKongFu.
                    this.m_ActPhaseIndex = magic.m_magicformula;
                    this.m_FormulaValue[6] = magic.m_magicdamage;
                    this.m_FormulaValue[5] = magic.m_magicbet;
                    this.isShell = false;
                    this.isKongFu = true;
                } else if (magic.m_magictype == 3) {
                    if (direct == 1) {
                        SetSpriteAniPlayTimes(9, 1, 1);
                    } else {
                        SetSpriteAniPlayTimes(11, 1, 3);
                    }
                    mt = new Magic(this.m_Index != 0 ? 0 : 1, direct, this.m_Global.m_MapManager.GetViewX() + (Define.SCREEN_WIDTH / 2), this.m_Global.m_MapManager.GetViewY() + (Define.SCREEN_HEIGHT / 2), this, magic, this.m_Global.m_MapManager);
                    data.addElement(mt);
                }
            } else if (this.m_ControlType == 3) {
                magic = this.m_Global.m_ResManager.GetMagic(this.m_AccessMagicKey);
                mt = new Magic(this.m_Index != 0 ? 0 : 1, direct, GetSpriteX(), GetSpriteY(), this, magic, this.m_Global.m_MapManager);
                data.addElement(mt);
            } else if (this.m_ControlType == 8) {
                magic = this.m_Global.m_ResManager.GetMagic(this.m_AccessMagicKey);
                data.addElement(new Magic(this.m_Index != 0 ? 0 : 1, direct, GetSpriteX(), GetSpriteY(), this, magic, this.m_Global.m_MapManager));
            } else if (this.m_ControlType == 9) {
                Sprite m_actor = (Sprite) UI_Scene.m_SprVec.elementAt(0);
                magic = this.m_Global.m_ResManager.GetMagic(this.m_AccessMagicKey);
                mt = new Magic(this.m_Index != 0 ? 0 : 1, direct, m_actor.GetSpriteX(), m_actor.GetSpriteY(), this, magic, this.m_Global.m_MapManager);
                data.addElement(mt);
            }
            this.m_AccessMagicKey = -1;
        }
    }

    /**
     * Relative move by desX and desY through the active manager.
     */
    public void SpriteMove(int desX, int desY) {
        if (this.m_IsUniAni) {
            this.m_UniAniManager.Move(desX, desY);
        } else {
            this.m_AniManager.Move(desX, desY);
        }
    }

    /**
     * Returns the command table of the first permitted trigger rectangle reached by the sprite's
     * foot rectangle, once per entry. A rectangle is permitted when its index is listed in the
     * UI's m_CanAccessTirgetRect or, if that list is null, when Script.isCanTrigerRect is set.
     */
    public String[][] TriggerRect(Vector rectvec) {
        for (int i = 0; i < rectvec.size(); i++) {
            boolean CanCallEvent = false;
            if (((UI_Scene) this.m_Global.m_UIManager.GetUI("UI_1")).m_CanAccessTirgetRect != null) {
                for (int j = 0; j < ((UI_Scene) this.m_Global.m_UIManager.GetUI("UI_1")).m_CanAccessTirgetRect.length; j++) {
                    if (((UI_Scene.Collide) rectvec.elementAt(i)).m_Index == ((UI_Scene) this.m_Global.m_UIManager.GetUI("UI_1")).m_CanAccessTirgetRect[j]) {
                        CanCallEvent = true;
                        break;
                    }
                }
            } else {
                CanCallEvent = Script.isCanTrigerRect;
            }
            if (CanCallEvent) {
                UI_Scene.Collide rect = (UI_Scene.Collide) rectvec.elementAt(i);
                if (this.m_IsUniAni) {
                    // Uses the foot rectangle, collision 1 of the last frame, placed at the base
                    // layer's position.
                    int lastFrame = this.m_UniAniManager.GetBaseAnimate().GetFrameCount() - 1;
                    int mx = this.m_UniAniManager.GetBaseAnimate().getCollidesX(lastFrame, 1) + this.m_UniAniManager.GetBaseAnimate().GetX();
                    int my = this.m_UniAniManager.GetBaseAnimate().getCollidesY(lastFrame, 1) + this.m_UniAniManager.GetBaseAnimate().GetY();
                    int wth = this.m_UniAniManager.GetBaseAnimate().getCollidesWidth(lastFrame, 1);
                    int Ht = this.m_UniAniManager.GetBaseAnimate().getCollidesHeight(lastFrame, 1);
                    switch (rect.m_Type) {
                        case 1:
                            if (ToolsManager.InsertRect(rect.m_Left, rect.m_Top, rect.getWidth(), rect.getHeight(), mx, my, wth, Ht)) {
                                // Still inside the rectangle that fired last time: returns null
                                // without checking the remaining rectangles.
                                if (this.m_TriggerEventRectIndex == rect.m_Index) {
                                    return null;
                                }
                                this.m_TriggerEventRectIndex = rect.m_Index;
                                return rect.m_Command;
                            }
                            break;
                        case 2:
                            if (ToolsManager.InsertRect(rect.m_Left, rect.m_Top, rect.getWidth(), rect.getHeight(), mx, my, wth, Ht)) {
                                if (this.m_TriggerEventRectIndex == rect.m_Index) {
                                    return null;
                                }
                                isEVENT_2 = true;
                                this.m_TriggerEventRectIndex = rect.m_Index;
                                return rect.m_Command;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    int lastFrame = this.m_AniManager.GetFrameCount() - 1;
                    int mx = this.m_AniManager.getCollidesX(lastFrame, 1) + this.m_AniManager.GetX();
                    int my = this.m_AniManager.getCollidesY(lastFrame, 1) + this.m_AniManager.GetY();
                    int wth = this.m_AniManager.getCollidesWidth(lastFrame, 1);
                    int Ht = this.m_AniManager.getCollidesHeight(lastFrame, 1);
                    switch (rect.m_Type) {
                        case 1:
                            if (ToolsManager.InsertRect(rect.m_Left, rect.m_Top, rect.getWidth(), rect.getHeight(), mx, my, wth, Ht)) {
                                if (this.m_TriggerEventRectIndex == rect.m_Index) {
                                    return null;
                                }
                                this.m_TriggerEventRectIndex = rect.m_Index;
                                return rect.m_Command;
                            }
                            break;
                        case 2:
                            // AniManager sprites test type 2 with IncludeRect instead of the
                            // overlap test used for type 1.
                            if (ToolsManager.IncludeRect(rect.m_Left, rect.m_Top, rect.getWidth(), rect.getHeight(), mx, my, wth, Ht)) {
                                if (this.m_TriggerEventRectIndex == rect.m_Index) {
                                    return null;
                                }
                                this.m_TriggerEventRectIndex = rect.m_Index;
                                return rect.m_Command;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // Touching no permitted rectangle re-arms every trigger.
        this.m_TriggerEventRectIndex = -1;
        return null;
    }

    /**
     * Advances the active animation one step, then counts down invincibility.
     */
    public void UpdateAnimation() {
        if (this.m_IsUniAni) {
            this.m_UniAniManager.Update();
        } else {
            this.m_AniManager.Update();
        }
        if (this.isInvincible) {
            this.m_Invinciblenum--;
            if (this.m_Invinciblenum <= 0) {
                this.isInvincible = false;
            }
        }
    }

    /**
     * Passes the control type, this sprite, data and the key map to the SpriteControl given at
     * construction.
     */
    public void UpdateControl(Vector data, byte[] keymapvec) {
        this.m_SpriteControl.Update(this.m_ControlType, this, data, keymapvec);
    }

    public void UpdateSetAniPlayTimes() {
        if (this.m_IsUniAni) {
            this.m_UniAniManager.UpdateSetAniPlayTimes();
        } else {
            this.m_AniManager.UpdateSetAniPlayTimes();
        }
    }

    /**
     * Consumes one of item index: fields 4 to 8 permanently raise the base of rows 2, 3, 5, 4 and
     * 6. For slot type 3, fields 2 and 3 restore current rows 0 and 1; otherwise they raise their
     * base. The result is always true.
     */
    public boolean UseItem(int index) {
        boolean bRet = true;
        short[] itemT = this.m_Global.m_ResManager.GetItem(index, 1);
        int[] row = this.m_PropertyData[2];
        row[0] = row[0] + itemT[4];
        row = this.m_PropertyData[6];
        row[0] = row[0] + itemT[8];
        row = this.m_PropertyData[3];
        row[0] = row[0] + itemT[5];
        row = this.m_PropertyData[5];
        row[0] = row[0] + itemT[6];
        row = this.m_PropertyData[4];
        row[0] = row[0] + itemT[7];
        if (itemT[10] == 3) {
            row = this.m_PropertyData[0];
            row[2] = row[2] + itemT[2];
            row = this.m_PropertyData[1];
            row[2] = row[2] + itemT[3];
        } else {
            row = this.m_PropertyData[0];
            row[0] = row[0] + itemT[2];
            row = this.m_PropertyData[1];
            row[0] = row[0] + itemT[3];
        }
        // Example: a restore of 50 on current 90 with maximum 120 gives 140, clamped to 120.
        if (this.m_PropertyData[0][2] > GetPropertyValue(0, false)) {
            this.m_PropertyData[0][2] = GetPropertyValue(0, false);
        }
        if (this.m_PropertyData[1][2] > GetPropertyValue(1, false)) {
            this.m_PropertyData[1][2] = GetPropertyValue(1, false);
        }
        this.m_Global.m_ResManager.SetItemCount(index, -1, true);
        return bRet;
    }

    public short getSequenceLength() {
        return this.m_IsUniAni ? this.m_UniAniManager.getSequenceLength() : this.m_AniManager.getSequenceLength();
    }

    /**
     * Rebuilds every row except 8 from the template as the constructor does, then applies level-up
     * growth until row 9 reaches level, with no UI effect or achievement check. Skill points
     * restart at 0 and gather each step's entry 8; the equipment extras in column 1 stay as they
     * were.
     */
    public void setLevel(int level) {
        for (int j = 0; j < this.m_PropertyData.length; j++) {
            if (j != 8) {
                this.m_PropertyData[j][0] = this.m_Global.m_ResManager.GetProperty(this.m_PropertyIndex, 1)[j];
                if (j == 0) {
                    if (this.m_Global.m_ResManager.GetProperty(this.m_PropertyIndex, 2) != null) {
                        int[] row = this.m_PropertyData[j];
                        row[0] = row[0] * this.m_Global.m_ResManager.GetProperty(this.m_PropertyIndex, 2)[0];
                    }
                    this.m_PropertyData[j][2] = this.m_PropertyData[j][0];
                }
                if (j == 1) {
                    this.m_PropertyData[j][2] = this.m_PropertyData[j][0];
                }
            }
        }
        this.m_SkillPoint = 0;
        // Example: a template at level 1 and a target of 3 apply the growth for levels 1 and 2 in
        // turn, refilling rows 0 and 1 after each step.
        while (this.m_PropertyData[9][0] < level) {
            int[] data = this.m_Global.m_ResManager.GetLvUpData(this.m_PropertyData[9][0]);
            int[] row = this.m_PropertyData[9];
            row[0] = row[0] + 1;
            row = this.m_PropertyData[2];
            row[0] = row[0] + data[2];
            row = this.m_PropertyData[6];
            row[0] = row[0] + data[6];
            row = this.m_PropertyData[3];
            row[0] = row[0] + data[3];
            row = this.m_PropertyData[5];
            row[0] = row[0] + data[5];
            row = this.m_PropertyData[4];
            row[0] = row[0] + data[4];
            row = this.m_PropertyData[0];
            row[0] = row[0] + data[0];
            this.m_PropertyData[0][2] = GetPropertyValue(0, false);
            row = this.m_PropertyData[1];
            row[0] = row[0] + data[1];
            this.m_PropertyData[1][2] = GetPropertyValue(1, false);
            this.m_SkillPoint = data[8] + this.m_SkillPoint;
        }
    }

    /**
     * Forwards the previous-animation value to the active manager.
     */
    public void setSpritePreAni(int ani) {
        if (this.m_IsUniAni) {
            this.m_UniAniManager.setPrevAnimation(ani);
        } else {
            this.m_AniManager.setPrevAnimation(ani);
        }
    }
}
