/*
 * Drives a composite character animation built from several sprite animations joined at reference
 * points. CreateAnime reads a binary description of each sub-sprite, its per-action link tables, a
 * per-frame draw order and a per-action pacing sprite. If the file cannot be opened it loads one
 * plain animation instead and leaves m_IsUnite false. SetAnimation switches the base sprite's
 * action and pushes linked actions down the link tree. Update advances the sprites at the pace of
 * the action's delay sprite and re-anchors the linked ones, and DrawAnimation paints the marked
 * sprites in the frame's sort order.
 */
package com.galvafen.arpgengine;

import com.game.Engine.Graphics;

import java.util.Vector;

public class UniAniManager {
    /**
     * Sub-sprites in file order. GetSubAni indexes by position, while getAnimation matches m_Index
     * ids.
     */
    private Vector m_AnimeVec;
    protected String m_AnimeName;
    private byte[] m_AttackInfoArray;
    /**
     * Holds the m_Index of the sprite that becomes m_BaseAnime. SetWhitchAniPlayTimes also
     * compares delay-table entries against it.
     */
    private byte m_BaseActionIndex;
    private AnimeInfo m_BaseAnime;
    /**
     * One entry per action: the id of the sprite whose playback paces the others in Update and
     * sets the countdown length.
     */
    private byte[] m_DelayInfoArray;
    private boolean m_IsUnite;
    private int m_PrevAnimation;
    /**
     * Indexed as [action][frame][slot]. Each entry is a sprite id, and slots are drawn in
     * increasing order.
     */
    private byte[][][] m_SortInfoArray;
    /**
     * Frames left before UpdateSetAniPlayTimes returns to m_PrevAnimation. Zero means no countdown
     * is running.
     */
    private int m_SetAniPlayDelay = 0;
    private ToolsManager m_tools = new ToolsManager();
    private ToolsManager.CMyFile m_File = null;

    /**
     * Wraps one sub-sprite: its AniManager plus the id, flags and link tables read for it.
     * DrawAnimation clears m_Draw after painting, so a sprite is drawn only in frames where it was
     * marked again.
     */
    private class AnimeInfo {
        public boolean m_Draw;
        public String m_FileName;
        public byte m_Index;
        /**
         * When this is 1, UpdataAnimation does not call SetAnimation again if the sprite already
         * plays the action its parent's link asks for.
         */
        public byte m_IsIgnoreBaseAnimeUpdate;
        /**
         * A nonzero value keeps this sprite out of the Update(false) pass in UpDataAllAnimeExcept.
         */
        public byte m_IsIgnoreDelay;
        /**
         * Holds one entry per action of this sprite: a CLink array of the children linked in that
         * action, or null. It is read at the sprite's current action.
         */
        private Vector m_LinkPointVec;
        public AniManager m_Animation;
        private Vector m_ParentLinkVec;

        /**
         * Loads /animation/<name>.sp3 and the image path SysManager maps the name to. The link
         * vectors exist only when isCreateLink is true; the fallback sprite passes false, and the
         * code that walks links checks m_IsUnite first.
         */
        public AnimeInfo(String sFileName, boolean isCreateLink) {
            m_FileName = sFileName;
            m_Animation = new AniManager("/animation/" + sFileName + ".sp3", ("/animation/" + SysManager.GetMappingSp2ToPng(sFileName)));
            if (isCreateLink) {
                m_LinkPointVec = new Vector();
                m_ParentLinkVec = new Vector();
            }
        }

        public void Release() {
            if (m_LinkPointVec != null) {
                m_LinkPointVec.removeAllElements();
                m_LinkPointVec = null;
            }
            if (m_ParentLinkVec != null) {
                m_ParentLinkVec.removeAllElements();
                m_ParentLinkVec = null;
            }
            m_Animation.Release();
            m_Animation = null;
        }
    }

    /**
     * Describes one parent-to-child joint. The file stores its bytes as other sprite, other
     * action, self action, self link point, other link point, which is not the field order here.
     */
    private class CLink {
        public byte m_OtherAnimeIndex = 0;
        public byte m_OtherLinkPointIndex = 0;
        public byte m_OtherSpriteIndex = 0;
        public byte m_SelfAnimeIndex = 0;
        public byte m_SelfLinkPointIndex = 0;
    }

    public UniAniManager(String sAnimeFileName) {
        CreateAnime(sAnimeFileName);
    }

    /**
     * Marks each child linked in pAni's current action as drawable and re-anchors it. Only this
     * one level is marked, though ResetAnimePos moves the whole subtree below each child.
     */
    private void ResetAnimeDraw(AnimeInfo pAni) {
        if (pAni.m_LinkPointVec.size() != 0) {
            CLink[] LocalCLinkArray = (CLink[]) pAni.m_LinkPointVec.elementAt(pAni.m_Animation.getCurrentAni());
            if (LocalCLinkArray != null) {
                for (int b = 0; b < LocalCLinkArray.length; b++) {
                    AnimeInfo pOtherAni = getAnimation(LocalCLinkArray[b].m_OtherSpriteIndex);

                    ResetAnimePos(pOtherAni);
                    pOtherAni.m_Draw = true;
                }
            }
        }
    }

    private void ResetAnimePos(AnimeInfo pAni) {
        if (pAni.m_LinkPointVec.size() != 0) {
            CLink[] LocalCLinkArray = (CLink[]) pAni.m_LinkPointVec.elementAt(pAni.m_Animation.getCurrentAni());
            if (LocalCLinkArray != null) {
                for (int b = 0; b < LocalCLinkArray.length; b++) {
                    // The parent's link point in screen space is its position plus its reference
                    // point for the current frame. For example, a parent at (100,50) with
                    // reference point (10,-20) gives (110,30).
                    int nLinkPointX = pAni.m_Animation.GetX() + pAni.m_Animation.getRefrencePointX(pAni.m_Animation.getSequenceFrame(), LocalCLinkArray[b].m_SelfLinkPointIndex);
                    int nLinkPointY = pAni.m_Animation.GetY() + pAni.m_Animation.getRefrencePointY(pAni.m_Animation.getSequenceFrame(), LocalCLinkArray[b].m_SelfLinkPointIndex);
                    AnimeInfo pOtherAni = getAnimation(LocalCLinkArray[b].m_OtherSpriteIndex);
                    short sOffX = pOtherAni.m_Animation.getRefrencePointX(pOtherAni.m_Animation.getSequenceFrame(),
                                                                LocalCLinkArray[b].m_OtherLinkPointIndex);
                    short sOffY = pOtherAni.m_Animation.getRefrencePointY(pOtherAni.m_Animation.getSequenceFrame(),
                                                                LocalCLinkArray[b].m_OtherLinkPointIndex);
                    // Shifts the child so its own reference point lands there. With child
                    // reference point (4,6) the child goes to (106,24), narrowed to short.
                    pOtherAni.m_Animation.SetPostion((short) (nLinkPointX - sOffX), (short) (nLinkPointY - sOffY));
                    // Recursing makes grandchildren follow the child's new position.
                    ResetAnimePos(pOtherAni);
                }
            }
        }
    }

    /**
     * Walks the tree from MasterIndex along current-action links and calls Update(false) on each
     * reached sprite, the master included. It skips byExceptIndex and any sprite whose
     * m_IsIgnoreDelay is nonzero. Skipped sprites are still recursed through, so their children
     * update.
     */
    private void UpDataAllAnimeExcept(byte MasterIndex, byte byExceptIndex) {
        AnimeInfo Anime = getAnimation(MasterIndex);

        if ((Anime.m_Index != byExceptIndex) && (Anime.m_IsIgnoreDelay == 0)) {
            Anime.m_Animation.Update(false);
        }

        if (Anime.m_LinkPointVec.size() <= 0) {
            return;
        }
        CLink[] LocalCLinkArray = (CLink[]) Anime.m_LinkPointVec.elementAt(Anime.m_Animation.getCurrentAni());
        if (LocalCLinkArray == null) {
            return;
        }
        for (byte b = 0; b < LocalCLinkArray.length; b = (byte) (b + 1)) {
            AnimeInfo pOtherAni = getAnimation(LocalCLinkArray[b].m_OtherSpriteIndex);
            UpDataAllAnimeExcept(pOtherAni.m_Index, byExceptIndex);
        }
    }

    /**
     * Pushes actions down the tree. Each child linked in the master's current action gets the
     * action the link names, then recursion continues from the child's new current action.
     */
    private void UpdataAnimation(byte MasterIndex) {
        AnimeInfo MasterAni = getAnimation(MasterIndex);

        if (MasterAni.m_LinkPointVec.size() <= 0) {
            return;
        }
        CLink[] LocalCLinkArray = (CLink[]) MasterAni.m_LinkPointVec.elementAt(MasterAni.m_Animation.getCurrentAni());
        if (LocalCLinkArray == null) {
            return;
        }
        for (byte b = 0; b < LocalCLinkArray.length; b = (byte) (b + 1)) {
            AnimeInfo pOtherAni = getAnimation(LocalCLinkArray[b].m_OtherSpriteIndex);

            // The call is skipped only when the flag is 1 and the child already plays the target
            // action.
            if ((pOtherAni.m_IsIgnoreBaseAnimeUpdate != 1) || (pOtherAni.m_Animation.getCurrentAni() != LocalCLinkArray[b].m_OtherAnimeIndex)) {
                pOtherAni.m_Animation.SetAnimation(LocalCLinkArray[b].m_OtherAnimeIndex);
            }
            UpdataAnimation(LocalCLinkArray[b].m_OtherSpriteIndex);
        }
    }

    /**
     * Performs a linear search by id, not by position. The first match wins, and it returns null
     * when no sprite has that id.
     */
    private AnimeInfo getAnimation(byte byIndex) {
        for (int b = 0; b < m_AnimeVec.size(); b++) {
            AnimeInfo pBaseAni = (AnimeInfo) m_AnimeVec.elementAt(b);
            if (pBaseAni.m_Index == byIndex) {
                return pBaseAni;
            }
        }
        return null;
    }

    /**
     * Replaces the AniManager of the sprite whose m_FileName equals sAniHeadName with one loaded
     * from sFrameName. m_FileName keeps the old name, so repeat calls with the same head name
     * still find this sprite.
     */
    public void ChangeSubAni(String sAniHeadName, String sFrameName) {
        AnimeInfo ChangedAni = null;
        for (int b = 0; b < m_AnimeVec.size(); b++) {
            ChangedAni = (AnimeInfo) m_AnimeVec.elementAt(b);
            if (ChangedAni.m_FileName.equals(sAniHeadName)) {
                break;
            }
            ChangedAni = null;
        }
        if (ChangedAni == null) {
            // When nothing matches, the entry at position 1, the second sprite, is replaced.
            ChangedAni = (AnimeInfo) m_AnimeVec.elementAt(1);
        }
        if (ChangedAni != null) {
            ChangedAni.m_Animation.Release();
            ChangedAni.m_Animation = null;
            ChangedAni.m_Animation = new AniManager("/animation/" + sFrameName + ".sp3", ("/animation/" + SysManager.GetMappingSp2ToPng(sFrameName)));
        }
    }

    /**
     * Release runs first, so reloading a live instance drops the previous sprites.
     */
    public void CreateAnime(String sFileName) {
        Release();
        m_AnimeName = sFileName;
        if (m_AnimeVec == null) {
            m_AnimeVec = new Vector();
        }
        m_IsUnite = true;
        m_AnimeVec.removeAllElements();
        AnimeInfo LocalAnimeInfo = null;
        m_File = m_tools.new CMyFile();
        // The reads follow the file layout in strict order: sprite count, then per sprite its
        // name, id, two flags, child link tables and parent link tables, then the base id, sort
        // table and delay table.
        if (m_File.OpenFile(sFileName)) {
            int b, byInfoLinkPointCount = m_File.readByte();
            for (b = 0; b < byInfoLinkPointCount; b++) {
                String sSmallAniFileName = m_File.readUTF();
                LocalAnimeInfo = new AnimeInfo(sSmallAniFileName, true);
                LocalAnimeInfo.m_Index = m_File.readByte();
                LocalAnimeInfo.m_IsIgnoreDelay = m_File.readByte();
                LocalAnimeInfo.m_IsIgnoreBaseAnimeUpdate = m_File.readByte();
                // There is one table per action. A zero link count stores null, so vector
                // positions stay equal to action numbers.
                byte byLinkPointCount = m_File.readByte();
                for (byte byLoop = 0; byLoop < byLinkPointCount; byLoop = (byte) (byLoop + 1)) {
                    byte byLocalLinkCount = m_File.readByte();
                    if (byLocalLinkCount != 0) {
                        byte byIndex = 0;
                        CLink[] LocalCLinkArray = new CLink[byLocalLinkCount];
                        while (byIndex < byLocalLinkCount) {
                            LocalCLinkArray[byIndex] = new CLink();
                            LocalCLinkArray[byIndex].m_OtherSpriteIndex = m_File.readByte();
                            LocalCLinkArray[byIndex].m_OtherAnimeIndex = m_File.readByte();
                            LocalCLinkArray[byIndex].m_SelfAnimeIndex = m_File.readByte();
                            LocalCLinkArray[byIndex].m_SelfLinkPointIndex = m_File.readByte();
                            LocalCLinkArray[byIndex].m_OtherLinkPointIndex = m_File.readByte();
                            byIndex = (byte) (byIndex + 1);
                        }
                        LocalAnimeInfo.m_LinkPointVec.addElement(LocalCLinkArray);
                    } else {
                        LocalAnimeInfo.m_LinkPointVec.addElement(null);
                    }
                }
                byte byParentLinkPointCount = m_File.readByte();
                for (int i = 0; i < byParentLinkPointCount; i++) {
                    byte byLinkCount = m_File.readByte();
                    if (byLinkCount != 0) {
                        CLink[] pParentLinkArray = new CLink[byLinkCount];
                        for (int j = 0; j < byLinkCount; j++) {
                            pParentLinkArray[j] = new CLink();
                            pParentLinkArray[j].m_OtherSpriteIndex = m_File.readByte();
                            pParentLinkArray[j].m_OtherAnimeIndex = m_File.readByte();
                            pParentLinkArray[j].m_SelfAnimeIndex = m_File.readByte();
                            pParentLinkArray[j].m_SelfLinkPointIndex = m_File.readByte();
                            pParentLinkArray[j].m_OtherLinkPointIndex = m_File.readByte();
                        }
                        LocalAnimeInfo.m_ParentLinkVec.addElement(pParentLinkArray);
                    } else {
                        LocalAnimeInfo.m_ParentLinkVec.addElement(null);
                    }
                }
                m_AnimeVec.addElement(LocalAnimeInfo);
            }
            m_BaseActionIndex = m_File.readByte();
            byte bySortCount = m_File.readByte();
            m_SortInfoArray = new byte[bySortCount][][];
            for (b = 0; b < bySortCount; b++) {
                byte byRowCount = m_File.readByte();
                m_SortInfoArray[b] = new byte[byRowCount][];
                for (int d = 0; d < byRowCount; d++) {
                    byte byColCount = m_File.readByte();
                    m_SortInfoArray[b][d] = new byte[byColCount];
                    for (int e = 0; e < byColCount; e++) {
                        m_SortInfoArray[b][d][e] = m_File.readByte();
                    }
                }
            }
            byte byDelayCount = m_File.readByte();
            m_DelayInfoArray = new byte[byDelayCount];
            for (b = 0; b < byDelayCount; b++) {
                m_DelayInfoArray[b] = m_File.readByte();
            }
            // This is a copy of the delay table, so GetAttackAni returns each action's delay
            // sprite.
            m_AttackInfoArray = new byte[byDelayCount];
            for (b = 0; b < byDelayCount; b++) {
                m_AttackInfoArray[b] = m_DelayInfoArray[b];
            }
            m_File.CloseFile();
            m_File = null;
            m_BaseAnime = getAnimation(m_BaseActionIndex);

            return;
        }
        // The open failed, so the file name itself is loaded as one animation with no link tables.
        // It is kept outside m_AnimeVec.
        m_IsUnite = false;
        m_BaseAnime = new AnimeInfo(m_AnimeName, false);
    }

    public void DrawAnimation(Graphics pGraphics, int nMasterDrawX, int nMasterDrawY) {
        // Composite drawing applies only while the base's current action has an entry in its link
        // table. Higher actions draw the base alone.
        if (m_IsUnite && (m_BaseAnime.m_Animation.getCurrentAni() < m_BaseAnime.m_LinkPointVec.size())) {
            m_BaseAnime.m_Draw = true;
            ResetAnimeDraw(m_BaseAnime);

            for (int b = 0; b < m_AnimeVec.size(); b++) {
                // The loop runs once per sub-sprite, so each sort row must hold at least as many
                // ids as m_AnimeVec has sprites. An id is painted only if it was marked.
                AnimeInfo pAni = getAnimation(m_SortInfoArray[m_BaseAnime.m_Animation.getCurrentAni()][m_BaseAnime.m_Animation.getCurrentFrame()][b]);

                if (pAni.m_Draw) {
                    pAni.m_Draw = false;
                    // Clearing the flag first means a sprite listed twice in a row is painted
                    // once.
                    pAni.m_Animation.DrawAnimation(pGraphics, nMasterDrawX, nMasterDrawY);
                }
            }
        } else {
            m_BaseAnime.m_Animation.DrawAnimation(pGraphics, nMasterDrawX, nMasterDrawY);
        }
    }

    /**
     * Returns true once the countdown from SetWhitchAniPlayTimes has run out or was never started.
     */
    public boolean GetAniPlayComplated() {
        return m_SetAniPlayDelay == 0;
    }

    /**
     * Matches the current action's attack-table id. It returns null when nothing matches,
     * including in fallback mode, where m_AnimeVec is empty.
     */
    public AniManager GetAttackAni() {
        for (int b = 0; b < m_AnimeVec.size(); b++) {
            AnimeInfo pAni = (AnimeInfo) m_AnimeVec.elementAt(b);
            if (pAni.m_Index == m_AttackInfoArray[GetCurrentAni()]) {
                return pAni.m_Animation;
            }
        }
        return null;
    }

    public AniManager GetBaseAnimate() {
        return m_BaseAnime.m_Animation;
    }

    public short GetCurrentAni() {
        return m_BaseAnime.m_Animation.getCurrentAni();
    }

    /**
     * These collision queries read the given sub-sprite's current sequence frame, and nIndex
     * selects the box.
     */
    public int GetCurrentFrameCollideCount(AnimeInfo pAnime) {
        return pAnime.m_Animation.getCollidesCount(pAnime.m_Animation.getSequenceFrame());
    }

    public int GetCurrentFrameCollideH(AnimeInfo pAnime, int nIndex) {
        return pAnime.m_Animation.getCollidesHeight(pAnime.m_Animation.getSequenceFrame(), nIndex);
    }

    public int GetCurrentFrameCollideType(AnimeInfo pAnime, int nIndex) {
        return pAnime.m_Animation.getCollidesType(pAnime.m_Animation.getSequenceFrame(), nIndex);
    }

    public int GetCurrentFrameCollideW(AnimeInfo pAnime, int nIndex) {
        return pAnime.m_Animation.getCollidesWidth(pAnime.m_Animation.getSequenceFrame(), nIndex);
    }

    public int GetCurrentFrameCollideX(AnimeInfo pAnime, int nIndex) {
        return pAnime.m_Animation.getCollidesX(pAnime.m_Animation.getSequenceFrame(), nIndex);
    }

    public int GetCurrentFrameCollideY(AnimeInfo pAnime, int nIndex) {
        return pAnime.m_Animation.getCollidesY(pAnime.m_Animation.getSequenceFrame(), nIndex);
    }

    public short GetFactHeight() {
        return m_BaseAnime.m_Animation.getFrameHeight(m_BaseAnime.m_Animation.getSequenceFrame());
    }

    public short GetFactWidth() {
        return m_BaseAnime.m_Animation.getFrameWidth(m_BaseAnime.m_Animation.getSequenceFrame());
    }

    /**
     * Adds the frame offset to the position, so an offset of -12 at position 200 yields 188.
     */
    public short GetFactX() {
        return (short) (m_BaseAnime.m_Animation.getFrameX(m_BaseAnime.m_Animation.getSequenceFrame()) + m_BaseAnime.m_Animation.GetX());
    }

    public short GetFactY() {
        return (short) (m_BaseAnime.m_Animation.getFrameY(m_BaseAnime.m_Animation.getSequenceFrame()) + m_BaseAnime.m_Animation.GetY());
    }

    public AnimeInfo GetSubAni(int nIndex) {
        return nIndex >= m_AnimeVec.size() ? null : (AnimeInfo) m_AnimeVec.elementAt(nIndex);
    }

    public int GetSubAniCount() {
        return m_AnimeVec.size();
    }

    public short GetX() {
        return (short) m_BaseAnime.m_Animation.GetX();
    }

    public short GetY() {
        return (short) m_BaseAnime.m_Animation.GetY();
    }

    /**
     * Moves only the base sprite; linked sprites catch up when Update calls ResetAnimePos.
     */
    public void Move(int x, int y) {
        m_BaseAnime.m_Animation.Move((short) x, (short) y);
    }

    /**
     * Releases and removes each sprite in m_AnimeVec, then drops the sort table, the delay table
     * and the base reference.
     */
    public void Release() {
        if (m_AnimeVec != null) {
            while (m_AnimeVec.size() != 0) {
                AnimeInfo pAni = (AnimeInfo) m_AnimeVec.elementAt(0);
                pAni.Release();
                m_AnimeVec.removeElement(pAni);
            }
        }
        if (m_SortInfoArray != null) {
            for (int i = 0; i < m_SortInfoArray.length; i++) {
                for (int j = 0; j < m_SortInfoArray[i].length; j++) {
                    m_SortInfoArray[i][j] = null;
                }
            }
        }
        m_SortInfoArray = null;
        m_DelayInfoArray = null;
        m_BaseAnime = null;
        m_AnimeName = null;
    }

    public void SetActionData(int byIndex, int nStep, int nField, short sValue) {
        m_BaseAnime.m_Animation.SetActionData(byIndex, nStep, nField, sValue);
    }

    /**
     * Action numbers at or above the base sprite's action count are ignored.
     */
    public void SetAnimation(int byActionIndex) {
        if (byActionIndex < m_BaseAnime.m_Animation.getAniCount()) {
            m_BaseAnime.m_Animation.SetAnimation(byActionIndex);
            // Children receive linked actions only in composite mode and only when the link table
            // covers the new action.
            if (m_IsUnite && (m_BaseAnime.m_Animation.getCurrentAni() < m_BaseAnime.m_LinkPointVec.size())) {
                UpdataAnimation(m_BaseAnime.m_Index);
            }
        }
    }

    public void SetPostion(int nX, int nY) {
        m_BaseAnime.m_Animation.SetPostion(nX, nY);
    }

    /**
     * Plays byAction and starts a countdown after which UpdateSetAniPlayTimes restores
     * prevAnimation. The length is the delay sprite's frame count times nPlayTimes, so 6 frames
     * played 2 times gives 12.
     */
    public void SetWhitchAniPlayTimes(int byAction, int nPlayTimes, int prevAnimation) {
        SetAnimation(byAction);
        m_PrevAnimation = prevAnimation;
        // When the delay sprite is not the base, its frame count is taken for the action the
        // base's link assigns to it. Only the base's direct links are searched, and if none
        // matches the countdown keeps its old value.
        if (m_DelayInfoArray[byAction] != m_BaseActionIndex) {
            CLink[] LocalCLinkArray = (CLink[]) m_BaseAnime.m_LinkPointVec.elementAt(m_BaseAnime.m_Animation.getCurrentAni());
            if (LocalCLinkArray != null) {
                for (byte b = 0; b < LocalCLinkArray.length; b = (byte) (b + 1)) {
                    AnimeInfo pOtherAni = getAnimation(LocalCLinkArray[b].m_OtherSpriteIndex);
                    if (pOtherAni.m_Index == m_DelayInfoArray[byAction]) {
                        m_SetAniPlayDelay = pOtherAni.m_Animation.getAniFrameCount(LocalCLinkArray[b].m_OtherAnimeIndex) * nPlayTimes;
                    }
                }
            }
        } else {
            AnimeInfo pAni = getAnimation(m_DelayInfoArray[byAction]);

            // Here the base is its own delay sprite, so byAction's frame count is used directly.
            m_SetAniPlayDelay = pAni.m_Animation.getAniFrameCount(byAction) * nPlayTimes;
        }
    }

    /**
     * Only the current action's delay sprite is advanced with Update(true). When that returns
     * true, every other sprite advances once, so the delay sprite paces the rest. Linked positions
     * are then reset on every call.
     */
    public void Update() {
        // Uses the same guard as DrawAnimation: outside composite mode, or past the link table,
        // only the base advances.
        if (m_IsUnite && (m_BaseAnime.m_Animation.getCurrentAni() < m_BaseAnime.m_LinkPointVec.size())) {
            byte byIndex = m_DelayInfoArray[m_BaseAnime.m_Animation.getCurrentAni()];

            for (int b = 0; b < m_AnimeVec.size(); b++) {
                // The draw-order row for the current frame is scanned only to find the delay
                // sprite by id.
                AnimeInfo pAni = getAnimation(m_SortInfoArray[m_BaseAnime.m_Animation.getCurrentAni()][m_BaseAnime.m_Animation.getCurrentFrame()][b]);
                if (pAni.m_Index == byIndex) {
                    if (pAni.m_Animation.Update(true)) {
                        // The walk starts at the base sprite and skips the delay sprite, which has
                        // already advanced this call.
                        UpDataAllAnimeExcept(m_BaseActionIndex, pAni.m_Index);
                    }
                }
            }
        } else {
            m_BaseAnime.m_Animation.Update(true);
        }
        // A single fallback animation has no links to follow.
        if (m_IsUnite) {
            ResetAnimePos(m_BaseAnime);
        }
    }

    /**
     * Counts down one step per call and sets the stored previous action again when the count
     * reaches zero. A zero or negative count does nothing, so a finished countdown stays finished.
     */
    public void UpdateSetAniPlayTimes() {
        if(m_SetAniPlayDelay==0||m_SetAniPlayDelay<=0){
            return;
        }
        m_SetAniPlayDelay--;
        if (m_SetAniPlayDelay == 0) {
            SetAnimation(m_PrevAnimation);
        }
    }
    // ==========================================================================封装基础动画的方法
    public int getAniFrameQueue(int nIndex) {
        return m_BaseAnime.m_Animation.getAniFrameQueue(nIndex);
    }
    // 获得当前动作的帧数
    public short getSequenceLength() {
        return m_BaseAnime.m_Animation.getSequenceLength();
    }

    /**
     * Changes the action a running countdown returns to, without touching the count.
     */
    public void setPrevAnimation(int prevAnimation) {
        this.m_PrevAnimation = prevAnimation;
    }
}
