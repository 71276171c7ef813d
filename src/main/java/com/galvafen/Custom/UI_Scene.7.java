package com.galvafen.Custom;
import com.game.Engine.RecordStore;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.Extend.Script;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.ScriptManager;
import com.galvafen.arpgengine.ToolsManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public class UI_Scene implements Framework
{
    public static Vector m_PlayerVec;
    public static Vector m_MagicVec;
    public static Vector m_SprVec;
    public Vector m_Sort = new Vector();
    public Vector StateNum = new Vector();
    public Vector m_CollideVec = new Vector();
    public Vector m_BulletVec = new Vector();
    public Vector m_GetItemVec = new Vector();
    private ToolsManager m_tools = new ToolsManager();
    private ToolsManager.CMyFile m_File = null;
    public byte m_CanSave = 0;
    public SpriteControl m_SpriteContorl = null;
    public short[] m_CanAccessTirgetRect = null;
    public boolean m_OpenScene = false;
    public boolean m_FlashScreen = false;
    public String[] m_RmsDateInfo = new String[] { "\u65e0\u5b58\u6863", "\u65e0\u5b58\u6863" };
    public short[][] m_Shop = new short[3][];
    public int m_CurrentLogicState = 0;
    public int m_CurrentMenuState = 0;
    public static boolean isShowTouch;
    public static boolean setShowTouch;
    public static int[] m_SceneData;
    public static int[] m_ActorAchievementCount;
    public static AniManager m_FaceAni;
    public static int[] QuestFace;
    public static boolean isTriggerRect;
    
    /**
     * Restores the game from save record Index. Returns false when the record is null or holds 4
     * bytes or fewer, but by then all scene, sprite and script state has already been cleared.
     */
    public boolean Load(final int Index) {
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
            this.m_CurrentLogicState = 0;
            this.m_CurrentMenuState = 0;
            g_Global.m_ScriptManager.Release();
            g_Global.m_ScriptManager.ReleaseScenePrivateEvent();
            this.m_OpenScene = false;
            final RecordStore rs = RecordStore.openRecordStore("record", false);
            final byte[] b = rs.getRecord(Index);
            if (b == null) {
                return false;
            }
            final ByteArrayInputStream bais = new ByteArrayInputStream(b);
            if (bais.available() <= 4) {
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
            final short Image = this.m_File.readShort();
            final short Map = this.m_File.readShort();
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
            for (int k = 0; k < PrivateEventNumber; ++k) {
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
            for (int l = 0; l < PublicEventNumber; ++l) {
                final byte EventType = this.m_File.readByte();
                final byte activationMode = this.m_File.readByte();
                final byte Priority = this.m_File.readByte();
                final String[][] EventCommand = this.m_File.readCommandArray();
                this.g_Global.m_ScriptManager.AddScenePrivateEvent(EventType, Priority, activationMode, EventCommand);
            }
            this.m_File.CloseFile();
            final String MapImageFileName = "/map/" + Image + ".png";
            final String MapDataFileName = "/map/" + Map + ".map";
            this.g_Global.m_MapManager.InitMap(MapImageFileName, MapDataFileName);
            if (SceneCommand != null) {
                this.g_Global.m_ScriptManager.AddCommand(SceneCommand, false);
                for (int m = 0; m < SceneCommand.length; ++m) {
                    SceneCommand[m] = null;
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
                for (int n = 0; n < CanAccess; ++n) {
                    this.m_CanAccessTirgetRect[n] = dis.readShort();
                }
            }
            // Reads exactly one short per array slot, so the array length must match what the save
            // holds.
            for (int i2 = 0; i2 < UI_Scene.m_ActorAchievementCount.length; ++i2) {
                UI_Scene.m_ActorAchievementCount[i2] = dis.readShort();
            }
            for (int i3 = 0; i3 < this.m_Shop.length; ++i3) {
                final byte Len = dis.readByte();
                // A length of -1 (or any negative value) marks an absent shop and stores null. A
                // length of 0 stores an empty array.
                if (Len > -1) {
                    this.m_Shop[i3] = new short[Len];
                    for (int o = 0; o < this.m_Shop[i3].length; ++o) {
                        this.m_Shop[i3][o] = dis.readShort();
                    }
                }
                else {
                    this.m_Shop[i3] = null;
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
                rs.closeRecordStore();
            }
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
    
    public class Collide
    {
        public byte m_Index;
        public byte m_Type;
        public short m_Left;
        public short m_Top;
        public short m_Right;
        public short m_Bottom;
        public String[][] m_Command;
        
        /**
         * Recovers the height stored when the rectangle was loaded.
         */
        public short getHeight() {
            return (short)(this.m_Bottom - this.m_Top);
        }
        
        public short getWidth() {
            return (short)(this.m_Right - this.m_Left);
        }
    }
}
