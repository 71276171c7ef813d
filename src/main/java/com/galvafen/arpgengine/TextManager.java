/*
 * Shows in-game text in five modes, chosen by m_TextState: a paged dialogue box with an optional
 * portrait (0), a timed centred popup (1), timed full-screen text (2), rolling text (3), and a
 * prompt with a choice menu (4). Each Init method replaces the current message, strips its inline
 * markers into the shared colour and line-break tables, and computes the layout fields. Draw
 * renders the active mode once per frame and also advances its animations. KeyProcess consumes
 * input and returns true when the message ends; isEmpty reports and clears that end. A separate
 * scrollable text box is laid out by setScrollableText, drawn by draw and moved by scrollText,
 * keyPressed and textpointerPressed.
 */
package com.galvafen.arpgengine;

import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.Extend.Define;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One instance holds one active message at a time, because every Init method overwrites
 * m_CurrentStr and m_TextState.
 */
public class TextManager {
    private static final int DISTANCE = 3;
    private static final int FILLCOLOR = 0;
    private static final int H_GAP = 0;
    /**
     * Height in pixels of each strip in the portrait's shutter reveal; a frame of height FrameH is
     * cut into FrameH / 12 strips, rounded up.
     */
    private static final int LEAF_H = 12;
    /**
     * A dialogue page holds three wrapped lines, so one page is MaxWordPerLine * 3 characters.
     */
    private static final int SHOWLINES = 3;
    private static final int SIDECOLOR = 16750080;
    private static final int V_GAP = 2;
    private static final int SCREEN_WITDH = Define.SCREEN_WIDTH;
    private static final int SCREEN_HEIGHT = Define.SCREEN_HEIGHT;
    private static final int FONT_H = Define.FONTHEIGHT;
    private static final int FONT_W = Define.FONTWIDTH;
    private static final int DEFAULTFONTHEIGHT = Define.FONTHEIGHT;
    /**
     * The message with its markers already removed. Null means nothing is showing: isEmpty treats
     * it as empty, and rolling text sets it to null when it has scrolled out.
     */
    private StringBuffer m_CurrentStr = null;
    private byte MaxLine = 0;
    private byte MaxPage = 0;
    private byte MaxWordPerLine = 0;
    private byte m_CurrentPages = 0;
    private short m_DrawY = 0;
    private short m_DrawX = 0;
    private short m_CharX = 0;
    private short m_CharY = 0;
    private short m_ProtraitX = 0;
    private short m_ProtraitY = 0;
    private AniManager Protrait = null;
    private Image Board = null;
    /**
     * Up to 32 colour changes, each stored as {index in the stripped string, digit 0 to 9 indexing
     * Define.TEXT_COLOR}; -1 marks an unused slot.
     */
    private short[][] m_ColorPos = new short[32][2];
    /**
     * Length of each line that ends in an explicit break, used by the popup modes. -1 means no
     * break, so the last line runs to the end of the string. At most 10 breaks fit.
     */
    private short[] m_EnterLinePos = new short[10];
    /**
     * clipH is the current height of every shutter strip and grows by one per frame; ClipPos is
     * the number of strips.
     */
    private byte clipH = 0;
    private byte ClipPos = 0;
    /**
     * Rectangle of the opening board animation, grown each frame from a small start until it
     * reaches the final box.
     */
    private int boardXAdd = 0;
    private int boardYAdd = 0;
    private int boardWAdd = 0;
    private int boardHAdd = 0;
    private boolean isShutter = false;
    private boolean isBoarder = false;
    /**
     * Set when the shutter or board animation has finished. In mode 0, KeyProcess ignores confirm
     * until then.
     */
    private boolean isPaintShuttOver = false;
    private boolean isPaintBoardOver = false;
    /**
     * Number of characters of the current page revealed so far. Draw raises it by one per frame,
     * which gives the typewriter effect.
     */
    private int m_ShowTextCount = 1;
    private int m_TextState = 0;
    /**
     * Frames left before a popup or full-screen text closes. m_ManualCancelDelay is the number of
     * frames before a held confirm key may close a popup early.
     */
    private int m_InfoDelay = 0;
    private int m_ManualCancelDelay = 0;
    /**
     * Fixed top y for full-screen text; 0 means the text is centred vertically.
     */
    private int m_FTextHeight = 0;
    int m_RollTextX = 0;
    int m_RollTextY = 0;
    int m_RollTextW = 0;
    int m_RollTextH = 0;
    int m_RollTextSpeed = 0;
    /**
     * Pixels scrolled so far by rolling text. Draw adds m_RollTextSpeed each frame, and KeyProcess
     * can add it a second time.
     */
    int m_RollTextOff = 0;
    /**
     * True scrolls rows upward inside a horizontal band; false lays the text out in columns that
     * move sideways.
     */
    boolean isHeng = true;
    boolean isSpeedUp = false;
    /**
     * Each menu row is {label, result}; the result string is parsed as an int into
     * ScriptManager.m_result when that row is confirmed.
     */
    String[][] m_Menu = null;
    private InputManager m_Input = null;
    private ScriptManager m_Script = null;
    /**
     * Set by KeyProcess when the message ends, and consumed by isEmpty.
     */
    boolean textEmpty = false;
    int m_MenuSelect;
    int m_MenuBoardX;
    int m_MenuBoardY;
    int m_MenuBoardW;
    int m_MenuBoardH;
    private int scrollbar_width = 20;
    private int scrollbar_height;
    private int scrollbar_end_box_height = 20;
    private int scrollbar_arrow_width = this.scrollbar_width - 2;
    private int scrollbar_arrow_height = this.scrollbar_end_box_height - 2;
    private String scrollableText = null;
    private int scrollableTextLeft;
    private int scrollableTextTop;
    private int scrollableTextWidth;
    private int scrollableTextHeight;
    private int scrollableTextAlignment = 0;
    private int scrollableTextTotalLines = 0;
    private int scrollableTextFirstLine = 0;
    private int scrollableTextVisibleLines = 0;
    private boolean scrollableTextScrollBar = false;
    /**
     * Flat pairs of [start, end) indexes into scrollableText; line k is stored at 2k and 2k + 1.
     */
    private int[] scrollableTextLines = null;
    private int scrollableTextActualWidth;
    private int scrollableTextColor;
    private int scrollableTextLineSpace;
    /**
     * Vertical offset that centres the laid-out lines inside the box height.
     */
    private int scrollableTextOffset = 0;
    private int m_SlideBackColor = 16777215;
    private int m_SlideArrowColor = 16711680;
    private int m_SlideRectColor = 0;
    /**
     * Written by drawSlider on every draw, so textpointerPressed can tell a click above the slider
     * from one below it; both values reflect the last frame drawn.
     */
    private int scrollbarSliderTop = 0;
    private int scrollbarSliderHeight = 0;

    public TextManager(InputManager input, ScriptManager script) {
        this.m_Input = input;
        this.m_Script = script;
    }

    /**
     * scrollBarX is the bar's right edge and the bar extends scrollbar_width to its left. position
     * and viewport are percentages of the total line count. The method leaves the clip at full
     * screen and restores only the colour.
     */
    private void drawScrollBar(Graphics g, int scrollBarX, int scrollBarY, int scrollBarH, int position, int viewport) {
        int scrollBarX2 = scrollBarX - this.scrollbar_width;
        this.scrollbar_height = scrollBarH;
        g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
        int color = g.getColor();
        g.setColor(this.m_SlideBackColor);
        g.fillRect(scrollBarX2, scrollBarY, this.scrollbar_width, this.scrollbar_height);
        g.setColor(this.m_SlideArrowColor);
        int centerX = scrollBarX2 + (this.scrollbar_width / 2);
        ToolsManager.fillTriangle(g, centerX, scrollBarY + 2, this.scrollbar_arrow_width, this.scrollbar_arrow_height, 1);
        ToolsManager.fillTriangle(g, centerX, (scrollBarY + this.scrollbar_height) - 2, this.scrollbar_arrow_width, this.scrollbar_arrow_height, 2);
        drawSlider(g, scrollBarX2, scrollBarY, position, viewport);
        g.setColor(this.m_SlideBackColor);
        g.drawRect(scrollBarX2, scrollBarY, this.scrollbar_width, this.scrollbar_height);
        // The separators sit one pixel inside the two end boxes that hold the arrows.
        int subLineY1 = this.scrollbar_end_box_height + scrollBarY + 1;
        g.drawLine(scrollBarX2, subLineY1, this.scrollbar_width + scrollBarX2, subLineY1);
        int subLineY2 = ((scrollBarY + this.scrollbar_height) - this.scrollbar_end_box_height) - 1;
        g.drawLine(scrollBarX2, subLineY2, this.scrollbar_width + scrollBarX2, subLineY2);
        g.setColor(color);
    }

    /**
     * The track is the bar height minus both end boxes. With height 200 and 20-pixel boxes, bar is
     * 160; position 38 puts the slider 60 pixels below the top box, and viewport 25 gives a
     * 40-pixel slider. The top offset is never less than 1 pixel. A zero height becomes 2, and a
     * height above the track is cut to the track length.
     */
    private void drawSlider(Graphics g, int x, int y, int position, int viewport) {
        int color = g.getColor();
        int bar = this.scrollbar_height - (this.scrollbar_end_box_height * 2);
        this.scrollbarSliderTop = y + this.scrollbar_end_box_height + Math.max(1, (position * bar) / 100);
        this.scrollbarSliderHeight = (viewport * bar) / 100;
        if (this.scrollbarSliderHeight == 0) {
            this.scrollbarSliderHeight = 2;
        } else if (this.scrollbarSliderHeight > bar) {
            this.scrollbarSliderHeight = bar;
        }
        g.setColor(this.m_SlideRectColor);
        g.fillRect(x + 1, this.scrollbarSliderTop, this.scrollbar_width - 1, this.scrollbarSliderHeight);
        g.setColor(color);
    }

    /**
     * Every edge is inclusive, so the hit area is ww + 1 by hh + 1 pixels.
     */
    private boolean isInRect(int xx, int yy, int xx0, int yy0, int ww, int hh) {
        if (xx < xx0 || yy < yy0 || xx > xx0 + ww || yy > yy0 + hh) {
            return false;
        }
        return true;
    }

    /**
     * Called once per frame. Animations advance here, so their speed depends on the frame rate.
     * Early returns skip the text while the board or shutter is still opening.
     */
    protected void Draw(Graphics g) {
        int tmpColor = g.getColor();
        switch (this.m_TextState) {
            case 0:
                g.setClip(0, 0, SCREEN_WITDH, SCREEN_HEIGHT);
                if (this.isBoarder) {
                    // Each frame the board grows by a tenth of half the screen width and a tenth
                    // of half the board height. Once its corner passes the top or left edge, it
                    // snaps to the final rectangle and the opening is done.
                    int IW = (Define.SCREEN_WIDTH / 2) / 10;
                    int IH = (((Define.FONTHEIGHT * 2) + 6) / 2) / 10;
                    this.boardXAdd -= IW;
                    this.boardYAdd -= IH;
                    this.boardWAdd += IW * 2;
                    this.boardHAdd += IH * 2;
                    if (this.boardXAdd < 0 || this.boardYAdd < 0) {
                        this.boardXAdd = this.m_DrawX;
                        this.boardYAdd = this.m_DrawY;
                        this.boardWAdd = SCREEN_WITDH - 1;
                        this.boardHAdd = (FONT_H * 2) + 6;
                        this.isPaintBoardOver = true;
                    }
                } else {
                    this.isPaintBoardOver = true;
                }
                // With the panel image, the board is clipped to the growing rectangle. Without it,
                // a filled box with an outline is drawn from boardYAdd down to the bottom of the
                // screen.
                if (this.Board != null) {
                    if (!this.isPaintBoardOver) {
                        g.setClip(this.boardXAdd, this.boardYAdd, this.boardWAdd, this.boardHAdd);
                    }
                    g.drawImage(this.Board, 0, this.m_DrawY, 18);
                    if (!this.isPaintBoardOver) {
                        return;
                    }
                } else {
                    g.setColor(FILLCOLOR);
                    g.fillRect(this.boardXAdd, this.boardYAdd, this.boardWAdd, SCREEN_HEIGHT - this.boardYAdd);
                    g.setColor(SIDECOLOR);
                    g.drawRect(this.boardXAdd, this.boardYAdd, this.boardWAdd, SCREEN_HEIGHT - this.boardYAdd);
                    if (!this.isPaintBoardOver) {
                        return;
                    }
                }
                if (this.Protrait != null) {
                    if (!this.isShutter) {
                        this.Protrait.DrawAnimation(g, -this.m_ProtraitX, -this.m_ProtraitY);
                    } else if (this.isPaintShuttOver) {
                        this.Protrait.DrawAnimation(g, -this.m_ProtraitX, -this.m_ProtraitY);
                    } else {
                        // Every strip is drawn with its own clip band clipH tall, starting at i *
                        // LEAF_H, so all strips open together. For a 30-pixel frame there are 3
                        // strips, and the reveal takes 12 frames before the text appears.
                        for (int i = 0; i < this.ClipPos; i++) {
                            g.setClip(0, (this.m_ProtraitY + (i * LEAF_H)) - this.Protrait.getFrameHeight(0), Define.SCREEN_WIDTH, this.clipH);
                            this.Protrait.DrawAnimation(g, -this.m_ProtraitX, -this.m_ProtraitY);
                        }
                        if (this.clipH < LEAF_H) {
                            this.clipH = (byte) (this.clipH + 1);
                            return;
                        }
                        this.isPaintShuttOver = true;
                    }
                }
                int Row = 0;
                int Col = 0;
                int ShowBlock_x = this.m_CharX;
                int ShowBlock_y = this.m_CharY;
                // Page bounds in the stripped string. With 20 characters per line, a page is 60
                // characters, and page 1 covers indexes 60 to 119.
                int start = this.m_CurrentPages * this.MaxWordPerLine * SHOWLINES;
                int end = (this.MaxWordPerLine * SHOWLINES) + (this.m_CurrentPages * this.MaxWordPerLine * SHOWLINES);
                g.setColor(Define.TEXT_COLOR[0]);
                try {
                    for (int i = 0; i < this.m_CurrentStr.length(); i++) {
                        // Colour markers are checked for every index, including indexes before
                        // this page, so a colour set on an earlier page still applies here.
                        for (int j = 0; j < this.m_ColorPos.length; j++) {
                            if (i == this.m_ColorPos[j][0]) {
                                g.setColor(Define.TEXT_COLOR[this.m_ColorPos[j][1]]);
                                break;
                            }
                        }
                        // Only characters that are on this page and already revealed are drawn.
                        // Row wraps to the next line at MaxWordPerLine.
                        if (start <= i && i < end && i - start < this.m_ShowTextCount) {
                            char ch = this.m_CurrentStr.charAt(i);
                            g.drawChar(ch, (FONT_W * Row) + ShowBlock_x, (FONT_H * Col) + ShowBlock_y, 18);
                            if (Row >= this.MaxWordPerLine - 1) {
                                Col++;
                                Row = 0;
                            } else {
                                Row++;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // The count stops at a full page; KeyProcess resets it to 1 when the page turns.
                if (this.m_ShowTextCount < this.MaxWordPerLine * SHOWLINES) {
                    this.m_ShowTextCount++;
                }
                g.setColor(tmpColor);
                return;
            case 1:
                int Row2 = 0;
                int Col2 = 0;
                // The text block is centred on the longest line. With no recorded width, the whole
                // string length is used.
                int ShowBlock_x2 = (Define.SCREEN_WIDTH - (FONT_W * this.MaxWordPerLine)) / 2;
                if (this.MaxWordPerLine == 0) {
                    ShowBlock_x2 = (Define.SCREEN_WIDTH - (Define.FONTWIDTH * this.m_CurrentStr.length())) / 2;
                }
                int ShowBlock_y2 = (Define.SCREEN_HEIGHT - (Define.FONTHEIGHT * this.MaxLine)) / 2;
                // The board is 8 pixels larger than the text, and drawBorder is offset by 4 pixels
                // so the frame leaves a 4-pixel margin round the text.
                int boardWL = (Define.FONTWIDTH * this.MaxWordPerLine) + 8;
                int boardHL = (Define.FONTHEIGHT * this.MaxLine) + 8;
                if (!this.isPaintBoardOver) {
                    // The popup grows from the screen centre by a fifth of its half-size each
                    // frame. With boardWL 108, WW is 10. When its edge passes the checked limits,
                    // it snaps to the final box.
                    int WW = (boardWL / 2) / 5;
                    int HH = (boardHL / 2) / 5;
                    this.boardXAdd -= WW;
                    this.boardYAdd -= HH;
                    this.boardWAdd += WW * 2;
                    this.boardHAdd += HH * 2;
                    if (this.boardXAdd < (Define.FONTWIDTH - boardWL) / 2 || this.boardYAdd < (Define.SCREEN_HEIGHT - boardHL) / 2) {
                        this.boardXAdd = ShowBlock_x2;
                        this.boardYAdd = ShowBlock_y2;
                        this.boardWAdd = boardWL;
                        this.boardHAdd = boardHL;
                        this.isPaintBoardOver = true;
                    }
                }
                // While the popup is still growing, only a plain filled rectangle is drawn, and
                // the text waits.
                if (!this.isPaintBoardOver) {
                    g.setClip(this.boardXAdd, this.boardYAdd, this.boardWAdd, this.boardHAdd);
                    g.setColor(924190);
                    g.fillRect(this.boardXAdd, this.boardYAdd, this.boardWAdd, this.boardHAdd);
                    return;
                }
                ToolsManager.drawBorder(g, this.boardXAdd - 4, this.boardYAdd - 4, this.boardWAdd, this.boardHAdd, ToolsManager.m_BoardImg, ToolsManager.PANELBORDERINFO, 924190);
                g.setColor(Define.TEXT_COLOR[0]);
                try {
                    for (int i = 0; i < this.m_CurrentStr.length(); i++) {
                        for (int j = 0; j < this.m_ColorPos.length; j++) {
                            if (i == this.m_ColorPos[j][0]) {
                                g.setColor(Define.TEXT_COLOR[this.m_ColorPos[j][1]]);
                                break;
                            }
                        }
                        char ch = this.m_CurrentStr.charAt(i);
                        g.drawChar(ch, (FONT_W * Row2) + ShowBlock_x2, (FONT_H * Col2) + ShowBlock_y2, 18);
                        if (Row2 >= this.m_EnterLinePos[Col2] - 1 && this.m_EnterLinePos[Col2] != -1) {
                            Col2++;
                            Row2 = 0;
                        } else {
                            Row2++;
                        }
                    }
                } catch (Exception e) {
                }
                g.setColor(tmpColor);
                return;
            case 2:
                int Row3 = 0;
                int Col3 = 0;
                g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
                g.setColor(0);
                // Full-screen text clears the whole screen to black before drawing.
                g.fillRect(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
                int ShowBlock_x3 = MaxWordPerLine == 0 ? (Define.SCREEN_WIDTH - (Define.FONTWIDTH * m_CurrentStr.length())) / 2 : (Define.SCREEN_WIDTH - (FONT_W * MaxWordPerLine)) / 2;
                int ShowBlock_y3 = m_FTextHeight != 0 ? m_FTextHeight : (Define.SCREEN_HEIGHT - (Define.FONTHEIGHT * MaxLine)) / 2;
                g.setColor(Define.TEXT_COLOR[0]);
                try {
                    for (int i = 0; i < this.m_CurrentStr.length(); i++) {
                        for (int j = 0; j < this.m_ColorPos.length; j++) {
                            if (i == this.m_ColorPos[j][0]) {
                                g.setColor(Define.TEXT_COLOR[this.m_ColorPos[j][1]]);
                                break;
                            }
                        }
                        char ch = this.m_CurrentStr.charAt(i);
                        g.drawChar(ch, (FONT_W * Row3) + ShowBlock_x3, (FONT_H * Col3) + ShowBlock_y3, 18);
                        if (Row3 >= this.m_EnterLinePos[Col3] - 1 && this.m_EnterLinePos[Col3] != -1) {
                            Col3++;
                            Row3 = 0;
                        } else {
                            Row3++;
                        }
                    }
                } catch (Exception e) {
                }
                g.setColor(tmpColor);
                return;
            case 3:
                if (this.isHeng) {
                    // Text is clipped to the rolling band, so rows or columns outside it are
                    // hidden.
                    g.setClip(0, this.m_RollTextY, Define.SCREEN_WIDTH, this.m_RollTextH);
                } else {
                    g.setClip(this.m_RollTextX, 0, this.m_RollTextW, SCREEN_HEIGHT);
                }
                int Row4 = 0;
                int Col4 = 0;
                g.setColor(16777215);
                if (this.isHeng) {
                    for (int i = 0; i < this.m_CurrentStr.length(); i++) {
                        // A literal backslash followed by n starts a new row, and both characters
                        // are skipped. A row also wraps when the next cell would pass the band
                        // width. With width 100 and 12-pixel characters, nine characters fit on a
                        // row.
                        if (this.m_CurrentStr.charAt(i) == '\\' && this.m_CurrentStr.charAt(i + 1) == 'n') {
                            i++;
                            Col4++;
                            Row4 = 0;
                        } else {
                            char ch = this.m_CurrentStr.charAt(i);
                            // Rows start at the bottom of the band and move up by m_RollTextOff.
                            g.drawChar(ch, this.m_RollTextX + (FONT_W * Row4), (this.m_RollTextY + this.m_RollTextH + (FONT_H * Col4)) - this.m_RollTextOff, 18);
                            if ((Row4 + 1) * FONT_W >= this.m_RollTextW) {
                                Col4++;
                                Row4 = 0;
                            } else {
                                Row4++;
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < this.m_CurrentStr.length(); i++) {
                        // In column mode a break moves one column to the left; columns go down
                        // from the band's top, and the whole text moves right by m_RollTextOff.
                        if (this.m_CurrentStr.charAt(i) == '\\' && this.m_CurrentStr.charAt(i + 1) == 'n') {
                            i++;
                            Row4--;
                            Col4 = 0;
                        } else {
                            char ch = this.m_CurrentStr.charAt(i);
                            g.drawChar(ch, this.m_RollTextX + (FONT_W * Row4) + this.m_RollTextOff, this.m_RollTextY + (FONT_H * Col4), 20);
                            // A column wraps when one more character would reach the band height,
                            // which leaves a spare cell at the bottom.
                            if ((Col4 + 2) * FONT_H >= this.m_RollTextH) {
                                Row4--;
                                Col4 = 0;
                            } else {
                                Col4++;
                            }
                        }
                    }
                }
                // The text ends when the offset passes the band size plus the estimated MaxLine
                // lines. It then sets m_CurrentStr to null, which isEmpty reports, since
                // KeyProcess never returns true for this mode.
                if (this.isHeng) {
                    this.m_RollTextOff += this.m_RollTextSpeed;
                    if (this.m_RollTextOff > this.m_RollTextH + (this.MaxLine * FONT_H)) {
                        this.m_CurrentStr = null;
                        return;
                    }
                    return;
                }
                this.m_RollTextOff += this.m_RollTextSpeed;
                if (this.m_RollTextOff > this.m_RollTextW + (this.MaxLine * FONT_W)) {
                    this.m_CurrentStr = null;
                    return;
                }
                return;
            case 4:
                int Row5 = 0;
                int Col5 = 0;
                // The prompt box is at a fixed place at the bottom of the screen; its text starts
                // at x 145 and wraps before 180 pixels.
                ToolsManager.drawBorder(g, 140, (SCREEN_HEIGHT - (FONT_H * 4)) - 10, 200, (FONT_H * 4) + 10, ToolsManager.m_BoardImg, ToolsManager.PANELBORDERINFO, 924190);
                g.setColor(16777215);
                for (int i = 0; i < this.m_CurrentStr.length(); i++) {
                    char ch = this.m_CurrentStr.charAt(i);
                    g.drawChar(ch, (FONT_W * Row5) + 145, ((SCREEN_HEIGHT - (FONT_H * 3)) - 5) + (FONT_H * Col5), 18);
                    if ((Row5 + 1) * FONT_W >= 180) {
                        Col5++;
                        Row5 = 0;
                    } else {
                        Row5++;
                    }
                }
                ToolsManager.drawBorder(g, this.m_MenuBoardX, (this.m_MenuBoardY - FONT_H) - 5, this.m_MenuBoardW, this.m_MenuBoardH, ToolsManager.m_BoardImg, ToolsManager.PANELBORDERINFO, 924190);
                g.setColor(5592405);
                // The highlight bar is one font height tall and sits on the row at m_MenuSelect.
                g.fillRect(this.m_MenuBoardX + 5, ((this.m_MenuBoardY - FONT_H) - 5) + 5 + (FONT_H * this.m_MenuSelect), this.m_MenuBoardW - 10, FONT_H);
                g.setColor(16777215);
                for (int i = 0; i < this.m_Menu.length; i++) {
                    // Labels are centred horizontally on the screen, one font height apart.
                    g.drawString(this.m_Menu[i][0], SCREEN_WITDH / 2, ((this.m_MenuBoardY + 5) + (FONT_H * i)) - FONT_H - 5, 17);
                }
                return;
            default:
                return;
        }
    }

    /**
     * y of -1 centres the text vertically, and delay of -1 means Define.FPS * 3 frames. Parsing
     * leaves MaxWordPerLine as the longest line and MaxLine as the line count.
     */
    protected void InitFtext(String info, int y, int delay) {
        this.m_FTextHeight = y == -1 ? 0 : y;
        this.m_InfoDelay = delay == -1 ? Define.FPS * 3 : delay;
        this.MaxLine = 1;
        this.m_TextState = 2;
        this.m_CurrentStr = new StringBuffer(info);
        int ColorIDCount = 0;
        int LineCount = 0;
        int EnterLineTag = 0;
        this.MaxWordPerLine = 0;
        // Both tables are reset so markers from the previous message cannot carry over.
        for (int i = 0; i < this.m_EnterLinePos.length; i++) {
            this.m_EnterLinePos[i] = -1;
        }
        for (int i = 0; i < this.m_ColorPos.length; i++) {
            this.m_ColorPos[i][0] = -1;
            this.m_ColorPos[i][1] = -1;
        }
        for (int i = 0; i < this.m_CurrentStr.length(); i++) {
            // A backslash and a digit is a colour marker. It is removed from the string, and i is
            // stepped back so the character that moved into its place is examined too.
            if (this.m_CurrentStr.charAt(i) == '\\' && this.m_CurrentStr.charAt(i + 1) - '0' >= 0 && 9 >= this.m_CurrentStr.charAt(i + 1) - '0') {
                this.m_ColorPos[ColorIDCount][0] = (short) i;
                this.m_ColorPos[ColorIDCount][1] = (short) (this.m_CurrentStr.charAt(i + 1) - '0');
                this.m_CurrentStr.delete(i, i + 2);
                ColorIDCount++;
                i--;
            } else if (this.m_CurrentStr.charAt(i) == '\\' && this.m_CurrentStr.charAt(i + 1) == 'n') {
                // For "AB" followed by a break and "CDE", the break at i = 2 records length 2.
                // After the deletion, the last character at i = 4 gives 5 - 2 = 3, so
                // MaxWordPerLine ends as 3 and MaxLine as 2.
                if (i - EnterLineTag > this.MaxWordPerLine) {
                    this.MaxWordPerLine = (byte) (i - EnterLineTag);
                }
                this.m_EnterLinePos[LineCount] = (short) (i - EnterLineTag);
                // i is the index of the next line's first character once the two break characters
                // are deleted.
                EnterLineTag = i;
                this.m_CurrentStr.delete(i, i + 2);
                LineCount++;
                i--;
                this.MaxLine = (byte) (this.MaxLine + 1);
            } else if (i == this.m_CurrentStr.length() - 1 && this.m_CurrentStr.length() - EnterLineTag > this.MaxWordPerLine) {
                // The last line has no break after it, so its length is taken at its last character.
                this.MaxWordPerLine = (byte) (this.m_CurrentStr.length() - EnterLineTag);
            }
        }
    }

    /**
     * Same marker parsing as InitFtext, but for the popup mode. The board starts as an empty point
     * at the screen centre and grows in Draw. It may be closed by holding confirm after half a
     * second.
     */
    protected void InitInfo(String info, int delay) {
        this.m_InfoDelay = delay == -1 ? Define.FPS * 3 : delay;
        this.m_ManualCancelDelay = Define.FPS / 2;
        this.MaxLine = 1;
        this.m_TextState = 1;
        this.m_CurrentStr = new StringBuffer(info);
        int ColorIDCount = 0;
        int LineCount = 0;
        int EnterLineTag = 0;
        this.MaxWordPerLine = 0;
        for (int i = 0; i < this.m_EnterLinePos.length; i++) {
            this.m_EnterLinePos[i] = -1;
        }
        for (int i = 0; i < this.m_ColorPos.length; i++) {
            this.m_ColorPos[i][0] = -1;
            this.m_ColorPos[i][1] = -1;
        }
        for (int i = 0; i < this.m_CurrentStr.length(); i++) {
            if (this.m_CurrentStr.charAt(i) == '\\' && this.m_CurrentStr.charAt(i + 1) - '0' >= 0 && 9 >= this.m_CurrentStr.charAt(i + 1) - '0') {
                this.m_ColorPos[ColorIDCount][0] = (short) i;
                this.m_ColorPos[ColorIDCount][1] = (short) (this.m_CurrentStr.charAt(i + 1) - '0');
                this.m_CurrentStr.delete(i, i + 2);
                ColorIDCount++;
                i--;
            } else if (this.m_CurrentStr.charAt(i) == '\\' && this.m_CurrentStr.charAt(i + 1) == 'n') {
                if (i - EnterLineTag > this.MaxWordPerLine) {
                    this.MaxWordPerLine = (byte) (i - EnterLineTag);
                }
                this.MaxLine = (byte) (this.MaxLine + 1);
                this.m_EnterLinePos[LineCount] = (short) (i - EnterLineTag);
                this.m_CurrentStr.delete(i, i + 2);
                LineCount++;
                EnterLineTag = i;
                i--;
            } else if (i == this.m_CurrentStr.length() - 1 && this.m_CurrentStr.length() - EnterLineTag > this.MaxWordPerLine) {
                this.MaxWordPerLine = (byte) (this.m_CurrentStr.length() - EnterLineTag);
            }
        }
        // With no breaks, the width is simply the stripped string length.
        if (this.MaxLine == 1) {
            this.MaxWordPerLine = (byte) this.m_CurrentStr.length();
        }
        this.boardXAdd = Define.SCREEN_WIDTH / 2;
        this.boardYAdd = Define.SCREEN_HEIGHT / 2;
        this.boardWAdd = 0;
        this.boardHAdd = 0;
        this.isPaintBoardOver = false;
    }

    /**
     * The menu box is as wide as the longest label, at least three characters, plus 10 pixels of
     * padding, and is centred on the screen. Labels "Yes" and "Cancel" with 12-pixel characters
     * give 72 + 10 = 82. The prompt text is not scanned for markers.
     */
    protected void InitList(String info, String[][] menu) {
        this.m_CurrentStr = new StringBuffer(info);
        this.m_Menu = menu;
        this.m_TextState = 4;
        this.m_MenuBoardW = FONT_W * 3;
        for (int i = 0; i < this.m_Menu.length; i++) {
            if (this.m_Menu[i][0].length() * FONT_W > this.m_MenuBoardW) {
                this.m_MenuBoardW = this.m_Menu[i][0].length() * FONT_W;
            }
        }
        this.m_MenuBoardW += 10;
        this.m_MenuBoardH = (this.m_Menu.length * FONT_H) + 10;
        this.m_MenuBoardX = (SCREEN_WITDH / 2) - (this.m_MenuBoardW / 2);
        this.m_MenuBoardY = (SCREEN_HEIGHT / 2) - (this.m_MenuBoardH / 2);
        // Selection always starts on the first row.
        this.m_MenuSelect = 0;
    }

    protected void InitRolltext(int x, int y, int w, int h, int speed, boolean isH, boolean fast, String info) {
        this.m_RollTextOff = 0;
        this.m_RollTextX = x + 160;
        this.m_RollTextY = y;
        this.m_RollTextW = w;
        this.m_RollTextH = h;
        this.m_RollTextSpeed = speed;
        this.isHeng = isH;
        this.isSpeedUp = fast;
        this.m_TextState = 3;
        this.m_CurrentStr = new StringBuffer(info);
        if (this.isHeng) {
            // MaxLine is only an estimate of wrapped lines, used to decide when scrolling ends. 50
            // characters at 12 pixels in a 200-pixel band gives 3. w, or h in column mode, must be
            // non-zero, or the integer division throws.
            this.MaxLine = (byte) ((info.length() * FONT_W) / this.m_RollTextW);
        } else {
            this.MaxLine = (byte) ((info.length() * FONT_H) / this.m_RollTextH);
        }
    }

    /**
     * Resets all dialogue state and then lays out the text. The panel image is loaded once and
     * kept for later calls. Both layout branches read the board width, so if the image is missing
     * the outer catch ends setup at that point.
     */
    protected void InitText(String info, int protraitID, int aniIndex, boolean isMark, boolean isLeft, boolean isShutter) {
        try {
            this.m_TextState = 0;
            this.m_ShowTextCount = 1;
            this.m_CurrentPages = 0;
            this.m_CurrentStr = null;
            this.MaxWordPerLine = 0;
            this.MaxLine = 0;
            this.clipH = 0;
            this.ClipPos = 0;
            this.boardXAdd = 0;
            this.boardYAdd = 0;
            this.boardWAdd = 0;
            this.boardHAdd = 0;
            this.isPaintShuttOver = false;
            this.isPaintBoardOver = false;
            this.isShutter = false;
            this.isBoarder = false;
            // The touch overlay stays hidden while the dialogue shows; KeyProcess shows it again
            // on close.
            UI_Scene.isShowTouch = false;
            try {
                if (this.Board == null) {
                    this.Board = Image.createImage("/talkpanel.png");
                }
            } catch (Exception e) {
                this.Board = null;
            }
            if (this.Board != null) {
                this.m_DrawY = (short) (SCREEN_HEIGHT - this.Board.getHeight());
            } else {
                this.m_DrawY = (short) ((SCREEN_HEIGHT - (FONT_H * 3)) - 9);
            }
            this.m_DrawX = 22;
            this.m_CurrentStr = new StringBuffer(info);
            for (int i = 0; i < this.m_ColorPos.length; i++) {
                this.m_ColorPos[i][0] = -1;
                this.m_ColorPos[i][1] = -1;
            }
            if (protraitID == -1) {
                // Without a portrait, text starts at x 26, and the line width comes from the board
                // width less 32 pixels.
                this.MaxWordPerLine = (byte) ((this.Board.getWidth() - 6 - 26) / FONT_W);
                this.m_CharX = 25 + 1;
                this.m_CharY = (short) (this.m_DrawY + 3);
                this.Protrait = null;
            } else {
                this.Protrait = null;
                // The portrait is loaded fresh from files named by protraitID, and animation 0 is
                // used.
                this.Protrait = new AniManager("/protrait/" + protraitID + ".sp2", "/protrait/" + protraitID);
                this.Protrait.SetAnimation(0);
                this.isShutter = isShutter;
                int FrameW = this.Protrait.getFrameWidth(0);
                int FrameH = this.Protrait.getFrameHeight(0);
                if (this.isShutter) {
                    // The strip count is FrameH / LEAF_H rounded up. A 30-pixel frame gives 3
                    // strips.
                    if (FrameH % LEAF_H == 0) {
                        this.ClipPos = (byte) (FrameH / LEAF_H);
                    } else {
                        this.ClipPos = (byte) ((FrameH / LEAF_H) + 1);
                    }
                }
                if (this.isBoarder) {
                    this.boardXAdd = Define.SCREEN_WIDTH / 2;
                    this.boardYAdd = this.m_DrawY + (((FONT_H * 2) + 6) / 2);
                    this.boardWAdd = 0;
                    this.boardHAdd = 0;
                } else {
                    this.boardXAdd = this.m_DrawX;
                    this.boardYAdd = this.m_DrawY;
                    this.boardWAdd = SCREEN_WITDH - 1;
                    this.boardHAdd = (FONT_H * 2) + 6;
                }
                // With a portrait, text starts at x 255, right of the portrait area, so lines are
                // narrower.
                this.MaxWordPerLine = (byte) ((this.Board.getWidth() - 255 - 6) / FONT_W);
                this.m_CharX = (short) (249 + 6);
                this.m_CharY = (short) (this.m_DrawY + 3);
                if (isLeft) {
                    this.m_ProtraitX = (short) (FrameW / 5);
                    this.m_ProtraitY = this.m_DrawY;
                } else {
                    this.m_ProtraitX = (short) (FrameW / 5);
                    this.m_ProtraitY = this.m_DrawY;
                }
            }
            int ColorIDCount = 0;
            for (int i = 0; i < this.m_CurrentStr.length(); i++) {
                // Markers are handled left to right, so every recorded colour index refers to the
                // final string after any earlier substitutions.
                if (this.m_CurrentStr.charAt(i) == '\\' && this.m_CurrentStr.charAt(i + 1) - '0' >= 0 && 9 >= this.m_CurrentStr.charAt(i + 1) - '0') {
                    this.m_ColorPos[ColorIDCount][0] = (short) i;
                    this.m_ColorPos[ColorIDCount][1] = (short) (this.m_CurrentStr.charAt(i + 1) - '0');
                    this.m_CurrentStr.delete(i, i + 2);
                    ColorIDCount++;
                    i--;
                } else if (this.m_CurrentStr.charAt(i) == '%' && this.m_CurrentStr.charAt(i + 1) == '%') {
                    // "%%" followed by up to three digits is replaced by the script memory value at that index
                    int digitCount = 0;
                    int memIndex = 0;
                    for (int j = 0; j < 3 && i + 2 + j < this.m_CurrentStr.length() && this.m_CurrentStr.charAt(i + 2 + j) - '0' > -1 && this.m_CurrentStr.charAt(i + 2 + j) - '0' < 10; j++) {
                        digitCount++;
                        memIndex = (memIndex * 10) + (this.m_CurrentStr.charAt(i + 2 + j) - '0');
                    }
                    // "%%12x" removes four characters and inserts m_Mem[12] before x. A bare "%%"
                    // with no digits reads slot 0.
                    this.m_CurrentStr.delete(i, digitCount + 2 + i);
                    this.m_CurrentStr.insert(i, ScriptManager.m_Mem[memIndex]);
                }
            }
            // MaxLine is length / MaxWordPerLine rounded up, and MaxPage is MaxLine / 3 rounded
            // up. 130 characters at 20 per line gives 7 lines and 3 pages.
            if (this.m_CurrentStr.length() % this.MaxWordPerLine == 0) {
                this.MaxLine = (byte) (this.m_CurrentStr.length() / this.MaxWordPerLine);
            } else {
                this.MaxLine = (byte) ((this.m_CurrentStr.length() / this.MaxWordPerLine) + 1);
            }
            if (this.MaxLine % SHOWLINES == 0) {
                this.MaxPage = (byte) (this.MaxLine / SHOWLINES);
            } else {
                this.MaxPage = (byte) ((this.MaxLine / SHOWLINES) + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per frame. It returns true only on the frame the message ends, and it then sets
     * textEmpty and clears the buttons so the same press is not seen again by the caller.
     */
    public boolean KeyProcess() {
        switch (this.m_TextState) {
            case 0:
                if (this.m_Input.isPressed(InputManager.K_5 | InputManager.K_FIRE)) {
                    if ((!this.isPaintShuttOver && this.isShutter) || (!this.isPaintBoardOver && this.isBoarder)) {
                        return false;
                    }
                    // The first confirm reveals the rest of the page, unless the page is already
                    // complete, counting a short last page by its remaining characters. The next
                    // confirm turns the page, and the one after the last page closes the dialogue.
                    if (this.m_ShowTextCount < this.MaxWordPerLine * SHOWLINES && this.m_ShowTextCount < this.m_CurrentStr.length() - ((this.MaxWordPerLine * SHOWLINES) * this.m_CurrentPages)) {
                        this.m_ShowTextCount = this.MaxWordPerLine * SHOWLINES;
                        break;
                    } else if (this.m_CurrentPages < this.MaxPage - 1) {
                        this.m_ShowTextCount = 1;
                        this.m_CurrentPages = (byte) (this.m_CurrentPages + 1);
                        break;
                    } else {
                        this.textEmpty = true;
                        UI_Scene.isShowTouch = true;
                        this.m_Input.clearButton();
                        return true;
                    }
                }
                break;
            case 1:
                // Both counters drop each frame, but the cancel counter only drops while the info
                // delay is still positive. With FPS 20 the popup closes after 60 frames, or on a
                // held confirm from the 10th frame onward.
                if (--this.m_InfoDelay > 0 && (--this.m_ManualCancelDelay > 0 || !this.m_Input.isKeyHolding(InputManager.K_5 | InputManager.K_FIRE))) {
                    break;
                }
                this.textEmpty = true;
                this.m_Input.clearButton();
                return true;
            case 2:
                this.m_InfoDelay--;
                if (this.m_InfoDelay <= 0) {
                    this.textEmpty = true;
                    this.m_Input.clearButton();
                    return true;
                }
                break;
            case 3:
                // Holding confirm adds the speed a second time, so the text rolls twice as fast.
                // This mode never returns true; its end is seen through isEmpty.
                if (this.isSpeedUp && this.m_Input.isKeyHolding(InputManager.K_5 | InputManager.K_FIRE)) {
                    this.m_RollTextOff += this.m_RollTextSpeed;
                }
                break;
            case 4:
                if (this.m_Input.isPressed(InputManager.K_2 | InputManager.K_UP)) {
                    this.m_MenuSelect--;
                    // Up and down wrap round the ends of the menu.
                    if (this.m_MenuSelect < 0) {
                        this.m_MenuSelect = this.m_Menu.length - 1;
                    }
                }
                if (this.m_Input.isPressed(InputManager.K_8 | InputManager.K_DOWN)) {
                    this.m_MenuSelect++;
                    if (this.m_MenuSelect > this.m_Menu.length - 1) {
                        this.m_MenuSelect = 0;
                    }
                }
                if (this.m_Input.isPressed(InputManager.K_5 | InputManager.K_FIRE)) {
                    this.textEmpty = true;
                    this.m_Input.clearButton();
                    // The chosen row's second field must be integer text, or parseInt throws.
                    ScriptManager.m_result = Integer.parseInt(this.m_Menu[this.m_MenuSelect][1]);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Only the scrollable text is reset; the message modes are left as they are.
     */
    public void Release() {
        this.scrollableText = "";
    }

    /**
     * Alignment bit 1 centres the block and each line within it, and bit 2 puts the block at
     * scrollableTextLeft; otherwise x is 5. Before any setScrollableText call the total line count
     * is 0, so nothing is drawn.
     */
    public void draw(Graphics g) {
        g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
        g.setColor(this.scrollableTextColor);
        int y = this.scrollableTextTop + this.scrollableTextOffset;
        int k = this.scrollableTextFirstLine;
        int x = 5;
        if ((this.scrollableTextAlignment & 1) != 0) {
            x = this.scrollableTextLeft + ((this.scrollableTextWidth - this.scrollableTextActualWidth) / 2);
        }
        if ((this.scrollableTextAlignment & 2) != 0) {
            x = this.scrollableTextLeft;
        }
        while (true) {
            if (k >= this.scrollableTextFirstLine + this.scrollableTextVisibleLines || k >= this.scrollableTextTotalLines) {
                break;
            }
            String s = this.scrollableText.substring(this.scrollableTextLines[k * 2], this.scrollableTextLines[(k * 2) + 1]);
            int off = 0;
            if ((this.scrollableTextAlignment & 1) != 0) {
                off = (this.scrollableTextActualWidth - ToolsManager.stringWidth(s)) / 2;
            }
            g.drawString(s, x + off, y, 18);
            y += DEFAULTFONTHEIGHT + this.scrollableTextLineSpace;
            k++;
        }
        if (this.scrollableTextScrollBar && this.scrollableTextTotalLines > 0) {
            // The position is 1 at the top, otherwise first * 100 / total + 1. With 40 lines, 10
            // visible and the first shown at 15, position is 38 and viewport is 25.
            drawScrollBar(g, this.scrollableTextLeft + this.scrollableTextWidth + 0 + this.scrollbar_width + -1, this.scrollableTextTop, this.scrollableTextHeight, this.scrollableTextFirstLine == 0 ? 1 : ((this.scrollableTextFirstLine * 100) / this.scrollableTextTotalLines) + 1, (this.scrollableTextVisibleLines * 100) / this.scrollableTextTotalLines);
        }
    }

    public int getSliderHeight() {
        return this.scrollbarSliderHeight;
    }

    public int getSliderTop() {
        return this.scrollbarSliderTop;
    }

    /**
     * Reading the finished flag also drops the string. After one true result it stays true,
     * through the null string, until the next Init call.
     */
    public boolean isEmpty() {
        boolean flag = false;
        if (this.textEmpty || this.m_CurrentStr == null) {
            if (this.textEmpty) {
                this.textEmpty = false;
                this.m_CurrentStr = null;
            }
            flag = true;
        }
        return flag;
    }

    /**
     * A held key moves the view one line per call.
     */
    public void keyPressed() {
        if (this.m_Input.isKeyHolding(InputManager.K_2 | InputManager.K_UP)) {
            scrollText(true);
        } else if (this.m_Input.isKeyHolding(InputManager.K_8 | InputManager.K_DOWN)) {
            scrollText(false);
        }
    }

    /**
     * In modes 0 to 3 any touch acts as confirm. In the menu mode, the touch zones from UI_Scene
     * map to up, down and confirm. KeyProcess runs at once, and its result is dropped here, so the
     * end is read through isEmpty.
     */
    public void pointerPressed(int x, int y) {
        switch (this.m_TextState) {
            case 0:
            case 1:
            case 2:
            case 3:
                InputManager.setKey(InputManager.K_5);
                break;
            case 4:
                if (ToolsManager.isPointer(x, y, UI_Scene.m_WayBlock_x1, UI_Scene.m_WayBlock_y1, UI_Scene.m_WayBlock1_w, UI_Scene.m_WayBlock1_h)) {
                    InputManager.setKey(InputManager.K_UP);
                    break;
                } else if (ToolsManager.isPointer(x, y, UI_Scene.m_WayBlock_x2, UI_Scene.m_WayBlock_y2, UI_Scene.m_WayBlock1_w, UI_Scene.m_WayBlock1_h)) {
                    InputManager.setKey(InputManager.K_DOWN);
                    break;
                } else if (ToolsManager.isPointer(x, y, UI_Scene.m_Attkey_x + UI_Scene.m_Att_x, UI_Scene.m_Attkey_y + UI_Scene.m_Att_y, UI_Scene.m_Att_w, UI_Scene.m_Att_w)) {
                    InputManager.setKey(InputManager.K_FIRE);
                    break;
                }
                break;
        }
        KeyProcess();
    }

    /**
     * Keeps the first line between 0 and total minus visible, so the last page never scrolls past
     * the end.
     */
    public void scrollText(boolean up) {
        if (up) {
            if (this.scrollableTextFirstLine > 0) {
                this.scrollableTextFirstLine--;
                return;
            }
            return;
        }
        if (this.scrollableTextFirstLine + this.scrollableTextVisibleLines < this.scrollableTextTotalLines) {
            this.scrollableTextFirstLine++;
        }
    }

    public void setColor(int sliderBackColor, int sliderArrowColor, int sliderRectColor) {
        this.m_SlideBackColor = sliderBackColor;
        this.m_SlideArrowColor = sliderArrowColor;
        this.m_SlideRectColor = sliderRectColor;
    }

    /**
     * Lays the text out at full width first. If a bar is wanted and the lines overflow the box, it
     * lays them out again with the bar's width removed, so the text does not run under the bar.
     */
    public void setScrollableText(String text, int x, int y, int w, int h, int lineSpace, int color, int alignment, boolean scrollBar) {
        this.scrollableTextScrollBar = false;
        setScrollableText1(text, x, y, w, h, lineSpace, color, alignment);
        if (scrollBar && this.scrollableTextVisibleLines < this.scrollableTextTotalLines) {
            this.scrollableTextScrollBar = true;
            setScrollableText1(text, x, y, (w - this.scrollbar_width) + 0, h, lineSpace, color, alignment);
        }
    }

    /**
     * Resets the view to the first line. The visible count is h / (font height + lineSpace); h
     * 100, font 16 and spacing 4 give 5 lines.
     */
    public void setScrollableText1(String text, int x, int y, int w, int h, int lineSpace, int color, int alignment) {
        this.scrollableText = text;
        this.scrollableTextColor = color;
        this.scrollableTextLeft = x;
        this.scrollableTextTop = y;
        this.scrollableTextWidth = w;
        this.scrollableTextActualWidth = 0;
        this.scrollableTextHeight = h;
        this.scrollableTextAlignment = alignment;
        this.scrollableTextTotalLines = 0;
        this.scrollableTextFirstLine = 0;
        this.scrollableTextLineSpace = lineSpace;
        this.scrollableTextVisibleLines = h / (DEFAULTFONTHEIGHT + lineSpace);
        ByteArrayOutputStream linesStream = new ByteArrayOutputStream();
        DataOutputStream linesInfoStream = new DataOutputStream(linesStream);
        int i = 0;
        try {
            int currentLineWidth = 0;
            int startOfLine = 0;
            // each line is stored as a pair of ints: start index and end index
            while (i < text.length()) {
                int charWidth = ToolsManager.charWidth(text.charAt(i));
                char returnSpace = text.charAt(i);
                // '\n', '\r' or a literal backslash followed by n ends a line. The break
                // characters are left out of the line's range.
                boolean isNewline = returnSpace == '\n' || returnSpace == '\r';
                int NewlineLength = 0;
                if (i + 1 < text.length() && returnSpace == '\\' && text.charAt(i + 1) == 'n') {
                    NewlineLength = 1;
                    isNewline = true;
                }
                currentLineWidth += charWidth;
                if (currentLineWidth <= this.scrollableTextWidth && !isNewline) {
                    i++;
                    continue;
                }
                linesInfoStream.writeInt(startOfLine);
                if (isNewline) {
                    linesInfoStream.writeInt(i);
                    i++;
                    if (i < text.length()) {
                        char secondDelimiter = text.charAt(i);
                        // A mixed pair such as CR LF counts as one break, while two equal
                        // delimiters give two breaks.
                        if (returnSpace != secondDelimiter && (secondDelimiter == '\r' || secondDelimiter == '\n')) {
                            i++;
                        }
                    }
                    i += NewlineLength;
                } else {
                    // On overflow the line ends before index i, and the next line starts at i, so
                    // the overflowing character begins the new line.
                    currentLineWidth -= charWidth;
                    linesInfoStream.writeInt(i);
                }
                if (currentLineWidth > this.scrollableTextActualWidth) {
                    this.scrollableTextActualWidth = currentLineWidth;
                }
                currentLineWidth = 0;
                startOfLine = i;
            }
            // A last line that does not end in a break is written here.
            if (currentLineWidth > 0) {
                linesInfoStream.writeInt(startOfLine);
                linesInfoStream.writeInt(text.length());
            }
        } catch (Exception e) {
        }
        byte[] linesTemp = linesStream.toByteArray();
        // Each int took 4 bytes in the stream, and every line is one pair of ints.
        this.scrollableTextLines = new int[(linesTemp.length / 4)];
        DataInputStream linesInfoInputStream = new DataInputStream(new ByteArrayInputStream(linesTemp));
        try {
            for (int k = 0; k < linesTemp.length / 4; k++) {
                this.scrollableTextLines[k] = linesInfoInputStream.readInt();
            }
            this.scrollableTextTotalLines = this.scrollableTextLines.length / 2;
        } catch (Exception e) {
            this.scrollableTextLines = null;
        }
        int vLines = this.scrollableTextVisibleLines;
        // Bit 8 centres on the lines actually present when there are fewer than fit. Otherwise
        // centring uses the full visible count.
        if ((this.scrollableTextAlignment & 8) != 0 && vLines > this.scrollableTextTotalLines) {
            vLines = this.scrollableTextTotalLines;
        }
        // h 100, font 16, spacing 4 and 3 lines under bit 8 give (100 - 60 + 4) / 2 = 22.
        this.scrollableTextOffset = (((this.scrollableTextHeight - ((DEFAULTFONTHEIGHT + lineSpace) * vLines)) + lineSpace) / 2) + 0;
        // When no line was measured, or a line measured wider than the box, the box width is used
        // for centring.
        if (this.scrollableTextActualWidth == 0 || this.scrollableTextActualWidth > this.scrollableTextWidth) {
            this.scrollableTextActualWidth = this.scrollableTextWidth;
        }
    }

    /**
     * Hit zones are measured from the screen's right edge, so they match the drawn bar only when
     * the text box and bar end there. They also use the slider from the last draw. The end boxes
     * scroll one line, and the track above or below the slider scrolls one visible page.
     */
    public void textpointerPressed(int x, int y) {
        int slideBarX = Define.SCREEN_WIDTH + 0 + -1 + -this.scrollbar_width;
        int slideBarY = this.scrollableTextTop;
        if (isInRect(x, y, slideBarX, slideBarY, this.scrollbar_width, this.scrollbar_end_box_height)) {
            scrollText(true);
        } else if (isInRect(x, y, slideBarX, (this.scrollableTextHeight + slideBarY) - this.scrollbar_end_box_height, this.scrollbar_width, this.scrollbar_end_box_height)) {
            scrollText(false);
        } else if (isInRect(x, y, slideBarX, this.scrollableTextTop + this.scrollbar_end_box_height, this.scrollbar_width, (getSliderTop() - this.scrollableTextTop) - this.scrollbar_end_box_height)) {
            for (int k = 0; k < this.scrollableTextVisibleLines; k++) {
                scrollText(true);
            }
        } else if (isInRect(x, y, slideBarX, getSliderHeight() + getSliderTop(), this.scrollbar_width, ((this.scrollableTextHeight + slideBarY) - this.scrollbar_end_box_height) - getSliderHeight() - getSliderTop())) {
            for (int k = 0; k < this.scrollableTextVisibleLines; k++) {
                scrollText(false);
            }
        }
    }
}
