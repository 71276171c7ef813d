/*
 * Runs the game as a per-frame state machine: Process calls UpDate, which branches on
 * m_SystemCurState, and paint draws the screen for the same state. From GS_LOGOINIT the logo
 * images load, GS_LOGO shows them in turn and then hands over to GS_SYSINIT, which opens the
 * record stores, reads the mapping table and data tables and builds the managers. GS_LOADING
 * activates the next UI behind a progress bar and moves to GS_RUNNING once both loading flags are
 * set. GS_RUNNING routes input, runs script commands and updates the current work. cmdSendMsg, the
 * GS_SENDSMS polling and smsProcess together drive a charge and record the outcome in
 * MessageBoolean and the script result.
 */
package com.galvafen.arpgengine;

import com.velrizo.smsones.EntryActivity;
import com.game.Engine.Framework;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.game.Engine.RecordStore;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Initialize;
import com.galvafen.Extend.Script;
import com.galvafen.Other.Charge20;
import com.galvafen.Other.Instance;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class SysManager extends Framework {
	
    /**
     * Width of one cell of the select strip, which is the image width divided by 6 (set in
     * GS_SYSINIT), so one cell exists for each IMG_SE_* index from 0 to 5.
     */
    public static int img_select_w ;
    public static int img_select_h ;
    /**
     * multiTouch writes these three ids; it resets the down and up ids to -1 on every call, while
     * the move id keeps its last value.
     */
    public static int mtidmove;
    public static int mtiddown;
    public static int mtidup;
    /**
     * Keeps Script.isstarttime while the app is hidden; hideNotify saves it here and showNotify
     * puts it back.
     */
    public static boolean timestate = false;
	protected static final byte GS_SYSINIT = 0;
	protected static final byte GS_LOGO = 1;
	protected static final byte GS_BEGINMOVIE = 2;
	public static final byte GS_LOADING = 3;
	public static final byte GS_RUNNING = 4;
	protected static final byte GS_SYSRESET = 5;
	protected static final byte GS_SYSPAUSE = 6;
	public static final byte GS_SENDSMS = 7;
	protected static final byte GS_LOGOINIT = 8;

	private final static int FPS = Define.FPS;
	/**
	 * Integer division: an FPS of 30 gives 33 ms.
	 */
	private final static int SLEEPTIME = 1000 / FPS;
	private final static int LOGOSHOWTIMES = Define.LOGOSHOWTIMES;

	protected static final int FONTWIDTH = Define.FONTWIDTH;
	protected static final int FONTHEIGHT = Define.FONTHEIGHT;
	protected static final int SCREEN_WIDTH = Define.SCREEN_WIDTH;
	protected static final int SCREEN_HEIGHT = Define.SCREEN_HEIGHT;
	
	/**
	 * Screen-shake offsets as (x, y) pairs, one pair per painted frame, alternating y by +2 and
	 * -1; a pass through the table takes 6 frames.
	 */
	private static final byte[][] m_VibraSerial = { { 0, 2 }, { 0, -1 },
			{ 0, 2 }, { 0, -1 }, { 0, 2 }, { 0, -1 } };

	private boolean m_isKeep;
	public byte m_SystemCurState = GS_SYSINIT;
	/**
	 * Guards paint against a nested call: a second call made while a frame is being drawn returns
	 * without drawing.
	 */
	private boolean isPainting = false;

	/**
	 * GS_LOADING moves to GS_RUNNING only when this flag and isLoadAniComplated are both true.
	 */
	protected boolean isUICreated = false;
	public boolean isLoadAniComplated = false;

	// 震屏相关参数
	protected boolean isVibra = false;
	/**
	 * True while shown; hideNotify and showNotify each act only when this flag holds the opposite
	 * value, so each acts once per transition.
	 */
	private boolean m_ControlNotify = true;

	private boolean m_IsMute = false;

	/**
	 * Grows by 2 on each painted loading frame; it is held at 96 until the UI exists and then
	 * jumps to 100.
	 */
	protected byte m_LoadingPercent = 0;
	/**
	 * A value of -1 shakes until the shake is switched off; any other value n stops the shake
	 * after n passes through m_VibraSerial.
	 */
	protected int m_VibraCount = -1;
	protected com.galvafen.Extend.Framework m_CurrentWork = null;

	/**
	 * One flag for each charge index from 0 to 49; a non-zero flag makes cmdSendMsg refuse that
	 * index. The array is stored as record 1 of the "message" store.
	 */
	public static byte[] MessageBoolean = new byte[50];
	private static long StartTime = 0;
	private static long EndTime = 0;
	public boolean m_LoadThreadOn = false;


	private Thread m_MainThread = null;

	public UIManager m_UIManager = null;
	public ScriptManager m_ScriptManager = null;
	public ResManager m_ResManager = null;
	public MapManager m_MapManager = null;
	public InputManager m_InputManager = null;
	public TextManager m_TextManager = null;
	public MediaManager m_MediaManager = null;

	private Initialize m_init = null;

	/**
	 * Filled by ReadTXT: in each row column 0 is the image name and columns 1 onward hold sprite
	 * names, with 100 slots per row.
	 */
	private static String[][] m_MappingTable = null;
	public static Image img_select = null;
	public static byte IMG_SE_MENU = 0x00,IMG_SE_SYS=0x01,IMG_SE_OK=0x02,IMG_SE_CANCEL=0x03,IMG_SE_YES=0x04,IMG_SE_NO=0x05;
	public static String[] m_LoadingTips = null;
	private String[] m_SceneTips = null;
	private long m_frameStart = 0;
	private byte m_frameTime = 0;
	private byte m_fps = 0;

	private byte m_LogoFrameCount = 0;
	private byte m_LogoShowIndex = 0;
	private byte m_SysDelay = 0;
	private byte m_VibraIndex = 0;

	private Image[] m_LogoPic = new Image[4];
	private Image m_LoadingBack = null;
	private Image m_LoadingBarback = null;
	private Image m_LoadingBar = null;
	protected int[] m_AlphaData = new int[3];

	private Image m_JishiImg = null;

	/**
	 * The state recorded on the first UpDate after hideNotify, unless that state was GS_SYSPAUSE.
	 */
	private byte m_PrevSystemState = GS_SYSINIT;
	private boolean m_ChangeSysState = false;
	public Vector m_urllist;
	/**
	 * cmdSendMsg sets these two fields, and smsProcess uses them to mark and save the flag after a
	 * success.
	 */
	protected boolean m_saveSMS = false;
	protected int m_SMSIndex = -1;
	protected String bwCPID = null;
	protected Charge20 mCharge;

	/**
	 * m_loadThread is a field initializer, so it exists before this body starts it.
	 */
	public SysManager() {
		m_loadThread.start();
	}

	@Override
	public void CreateResource() {
	}

	/**
	 * Clips to one cell and shifts the strip left by index cells, so that cell falls inside the
	 * clip; with 20-pixel cells and index 2 the image is drawn at x-40, and image columns 40 to 59
	 * show. The clip is left set after the call.
	 */
	public static void Drawselec(Graphics g,int index,int x,int y) {

		 g.setClip(x, y, img_select_w, img_select_h);
		g.drawImage(img_select, x - img_select_w * index, y, 18);       
	}
	public void EndLoading() {
		m_LoadThreadOn = false;
	}

	/**
	 * Scans every row and returns column 0 of the last row whose entries from column 1 contain the
	 * name, because the inner break leaves only that row. A null entry ends a row. The result is
	 * null when nothing matches, because the exception is caught on the spot. ReadTXT must have
	 * filled the table first; while the table is still null the loop throws.
	 */
	public static String GetMappingSp2ToPng(String Sourcename) {

		String fn = null;
		for (int i = 0; i < m_MappingTable.length; i++) {
			for (int j = 1; j < m_MappingTable[i].length; j++) {
				if (m_MappingTable[i][j] == null)
					break;

				if (m_MappingTable[i][j].equals(Sourcename)) {
					fn = m_MappingTable[i][0];
					break;
				}
			}
		}
		if (fn == null) {
			try {
				throw new Exception("sprite创建失败，没有找到对应的图片资源。");
			} catch (Exception e) {

			}
		}
		return fn;

	}

	public void Exit() {
		m_urllist=null;
		EntryActivity.Release(Instance.m_instance);
	}



	/**
	 * Called from paint, so the percentage moves on once per painted frame: 0, 2, …, 96, then it
	 * holds until isUICreated, and the next frame gives 98, which becomes 100 and marks the
	 * animation complete.
	 */
	private void ShowLoading(Graphics g) {
		if (m_LoadThreadOn) {
			int startY = SCREEN_HEIGHT - 40;
			// Pixels per percent, rounded down; for a width of 240, p is 2, so the fallback bar is
			// 200 wide and starts 20 pixels in.
			int p = Define.SCREEN_WIDTH / 100;

			if (!isLoadAniComplated) {
				m_LoadingPercent += 2;
				if (m_LoadingPercent >= 96 && !isUICreated)
					m_LoadingPercent = 96;
				else if (isUICreated && m_LoadingPercent >= 96) {
					m_LoadingPercent = 100;
					isLoadAniComplated = true;
				}
			}

			if (m_LoadingBack != null) {
				g.drawImage(m_LoadingBack, Define.SCREEN_WIDTH / 2,
						Define.SCREEN_HEIGHT / 2, 9);
			} else {
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(0);
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

				if (m_SceneTips != null) {
					g.setColor(0xffffff);
					for (int i = 0; i < m_SceneTips.length; i++) {
						g.drawString(m_SceneTips[i], Define.SCREEN_WIDTH / 2,
								Define.FONTHEIGHT * i + 50, 17);
					}
				}
			}
			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			if (m_LoadingBarback != null && m_LoadingBar != null) {
				// The shift binds looser than the minus, so this is (width − image width) / 2,
				// which centres the image.
				int x = SCREEN_WIDTH - m_LoadingBarback.getWidth() >> 1;
				int y = 20;
				g.drawImage(m_LoadingBarback, x, y, 18);
				x = SCREEN_WIDTH - m_LoadingBar.getWidth() >> 1;
				y = m_LoadingBarback.getHeight() + 20 + 30;

				int w = m_LoadingBar.getWidth();
				int h = m_LoadingBar.getHeight();
				// Reveals the bar in proportion to the percentage: at 50% of a 200-pixel bar, 100
				// pixels show.
				g.setClip(x, y, m_LoadingPercent * w / 100, h);
				g.drawImage(m_LoadingBar, x, y, 18);
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(0xffffff);
				g.drawString(String.valueOf(m_LoadingPercent) + "%",
						SCREEN_WIDTH / 2 + Define.FONTWIDTH, y - Define.FONTHEIGHT,
						20);
			} else {
				g.setColor(0xF0F0F0);
				g.fillRect(((Define.SCREEN_WIDTH - p * 100) / 2) - 1, startY - 1,
						p * 100 + 2, Define.FONTHEIGHT + 4 + 2);
				g.setColor(0x0f0f0f);
				g
						.fillRect((Define.SCREEN_WIDTH - p * 100) / 2, startY,
								m_LoadingPercent * p, Define.FONTHEIGHT + 4);
				startY += 2;
				// Four cyan copies offset by one pixel, with a white copy on top, give outlined
				// text.
				g.setColor(0x00ffff);
				g.drawString("载入中：" + m_LoadingPercent + "%",
						Define.SCREEN_WIDTH / 2, startY - 1, 17);
				g.drawString("载入中：" + m_LoadingPercent + "%",
						Define.SCREEN_WIDTH / 2 + 1, startY, 17);
				g.drawString("载入中：" + m_LoadingPercent + "%",
						Define.SCREEN_WIDTH / 2, startY + 1, 17);
				g.drawString("载入中：" + m_LoadingPercent + "%",
						Define.SCREEN_WIDTH / 2 - 1, startY, 17);
				g.setColor(0xffffff);
				g.drawString("载入中：" + m_LoadingPercent + "%",
						Define.SCREEN_WIDTH / 2, startY, 17);
			}

			g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			g.setColor(0xffffff);

			if (m_LoadingTips != null) {
				int y = SCREEN_HEIGHT - Define.FONTHEIGHT * 3;
				int w = Define.FONTWIDTH;
				int h = Define.FONTHEIGHT;
				int x;

				// Tips keep a 120-pixel margin on each side: text wider than the space between the
				// margins starts at x=120, and shorter text is centred.
				if (m_LoadingTips[m_curTips].length() * w > SCREEN_WIDTH - 240) {
					x = 120;
				} else {
					x = SCREEN_WIDTH - m_LoadingTips[m_curTips].length() * w >> 1;
				}
				for (int i = 0; i < m_LoadingTips[m_curTips].length(); i++) {
					g.drawChar(m_LoadingTips[m_curTips].charAt(i), x + 2, y + 2,
							0);
					x += w;
					// On passing the right margin, the rest of the text wraps to a new line, and
					// that remainder is centred again or started at 120 by the same rule.
					if (x > SCREEN_WIDTH - 120) {
						if ((m_LoadingTips[m_curTips].length() - i) * w > SCREEN_WIDTH - 240) {
							x = 120;
						} else {
							x = SCREEN_WIDTH
									- (m_LoadingTips[m_curTips].length() - i)
									* w >> 1;
						}
						y += h;
					}
				}
			}
		}
	}

	// Reads the sprite-to-image mapping table: one row per CRLF-separated line, entries separated by spaces
	public void ReadTXT(String TXTname) {
		try {
			InputStream is = Manager.getResourceAsStream(TXTname);
			// One read of up to 2048 bytes; parsing stops at the first zero byte or at the end of
			// the buffer.
			byte[] buffer = new byte[2048];
			try {
				is.read(buffer);
				is.close();

				StringBuffer stringBuffer = new StringBuffer();
				int rows = 1;
				int column = 0;

				// First pass: rows = number of CRLF pairs + 1, so "a b \r\nc \r\n" gives 3 rows.
				for (int i = 0; i < buffer.length && buffer[i] != 0; i++) {
					if (buffer[i] == '\r' && buffer[i + 1] == '\n') {
						rows++;
						i++;
					}
				}

				// Each row has 100 columns; a line with more entries than that throws, and the
				// catch leaves the table half filled.
				m_MappingTable = new String[rows][100];

				int row = 0;
				for (int i = 0; i < buffer.length && buffer[i] != 0; i++) {
					if (buffer[i] == '\r' && buffer[i + 1] == '\n') {
						row++;
						column = 0;
						i++;
					} else if (buffer[i] == ' ') {
						// An entry is stored only when a space ends it, so each name, the last on
						// a line included, needs a trailing space. Each byte is cast straight to a
						// char.
						m_MappingTable[row][column] = stringBuffer.toString();
						stringBuffer.delete(0, stringBuffer.length());
						column++;
					} else {
						stringBuffer.append((char) buffer[i]);
					}
				}
			} catch (Exception e) {
				return;
			} finally {
				is.close();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void ReleaseResource() {
	}

	public void SetSceneTips(String[] m_SceneTips) {
		this.m_SceneTips = m_SceneTips;
	}

	/**
	 * The cast to byte wraps values above 127.
	 */
	public void SetUpdateWait(int wait) {
		m_SysDelay = (byte) wait;
	}

	/**
	 * For example, a count of 2 shakes for 12 painted frames, and a count of -1 shakes until this
	 * method is called with on set to false.
	 */
	public void SetVibraScreen(boolean on, int count) {
		this.isVibra = on;
		this.m_VibraCount = count;
		m_VibraIndex = 0;
	}

	/**
	 * The tip index is drawn again on each call, and GS_LOADING calls this method on every update
	 * until the UI is created.
	 */
	public void StartLoading() {
		m_LoadThreadOn = true;

		if (m_LoadingTips != null) {
			m_curTips = ToolsManager.Rand(0, m_LoadingTips.length - 1);

		}
	}

	/**
	 * cmdSendMsg sets this when checkPoint accepts the index; the next GS_SENDSMS update treats it
	 * as a success.
	 */
	boolean isOnce = false;

	protected void UpDate() {
		m_frameTime++;
		// m_Mem[0] acts as a seconds countdown: once more than 1000 ms have passed since
		// m_frameStart, it drops by one and the frames counted become m_fps. Because m_frameStart
		// starts at 0, the first tick happens at once.
		if (m_ScriptManager != null && m_ScriptManager.m_Mem != null && m_ScriptManager.m_Mem[0] > 0 && Script.isstarttime) {
			StartTime = System.currentTimeMillis();
			if (StartTime - m_frameStart > 1000) {
				m_ScriptManager.m_Mem[0]--;
				m_fps = m_frameTime;
				m_frameTime = 0;
				m_frameStart = StartTime;
			}
		}

		ToolsManager.colorindex++;

		// hideNotify sets the flag, so the first update after it records the state that was
		// current at that point.
		if (m_ChangeSysState) {
			m_ChangeSysState = false;
			if (m_SystemCurState != GS_SYSPAUSE)
				m_PrevSystemState = m_SystemCurState;
		}
		switch (m_SystemCurState) {
		case GS_SYSINIT:

			
			try {
				
				// Loads the purchase flags, or creates a zeroed record on first run.
				SaveMessageBoolean(false);
				m_LoadingBarback = Image.createImage("/system/131.png");
				m_LoadingBar = Image.createImage("/system/132.png");
				   mCharge = Charge20
	                        .getInitstance();
				// Pads the "record" store to at least two one-byte records.
				RecordStore rs = RecordStore.openRecordStore("record",
						true);
				if (rs.getNumRecords()<2) {
					rs.addRecord(new byte[1], 0, 1);
					rs.addRecord(new byte[1], 0, 1);
				}
				rs.closeRecordStore();
			
				
				ToolsManager.m_BoardImg = Image.createImage("/system/100.png");

				ReadTXT("/aaa.bin");
				
				m_ResManager = new ResManager();
				// Set before the load calls below run.
				ResManager.g_Global = Instance.Smanger;
				

				
				m_ResManager.loadProperty("/bin/property.bin");
				m_ResManager.loadItem("/bin/item.bin");
				m_ResManager.loadMagic("/bin/magic.bin");
				m_ResManager.LoadQuest("/bin/quest.bin");
				m_ResManager.LoadAchievement("/bin/achievement.bin");
				m_ResManager.loadSceneTips("/bin/tips.bin");
				
				m_UIManager = new UIManager(Instance.Smanger);
				m_MapManager = new MapManager();
				m_InputManager = new InputManager();
				m_MediaManager = new MediaManager();
				m_ScriptManager = new ScriptManager(this);


				// TextManager needs the input and script managers, and Initialize needs the UI and
				// script managers, so they are built in this order.
				m_TextManager = new TextManager(m_InputManager, m_ScriptManager);
				m_init = new Initialize(m_UIManager, m_ScriptManager,
						Instance.Smanger);

				m_JishiImg = Image.createImage("/system/110.png");

				img_select=Image.createImage( "/system/146.png" );

				img_select_w=img_select.getWidth() / 6;
				img_select_h=img_select.getHeight();

				// The resource holds a count byte, then three UTF strings per entry, and m_urllist
				// stores them flat, three elements per entry. When the resource is absent,
				// m_urllist stays null.
				InputStream Is = Manager.getResourceAsStream("/news");
				if (Is != null) {
					DataInputStream dstream = new DataInputStream(Is);
					byte b = dstream.readByte();
                                        m_urllist = new Vector();
					for (int i = 0; i < b; i++) {
						m_urllist.addElement(dstream.readUTF());
						m_urllist.addElement(dstream.readUTF());
						m_urllist.addElement(dstream.readUTF());
					}
					dstream.close();
					Is.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			m_UIManager.ChangeUI("UI_0");
			
			break;
		case GS_LOGO:
			// With LOGOSHOWTIMES at 30 and only logo0 and logo1 present, each is shown for 30
			// updates; index 2 is then empty, so the sequence ends.
			m_LogoFrameCount++;
			if (m_LogoFrameCount >= LOGOSHOWTIMES) {
				m_LogoShowIndex++;
				m_LogoFrameCount = 0;

				// The logo index advances every LOGOSHOWTIMES frames. An empty slot, or the end of
				// the slots, ends the sequence, frees the logo images and hands over to system init.
				if (m_LogoShowIndex >= m_LogoPic.length || m_LogoPic[m_LogoShowIndex] == null) {
					for (int i = 0; i < m_LogoPic.length; i++) {
						m_LogoPic[i] = null;
					}
					m_SystemCurState = GS_SYSINIT;
				}
			}
			break;
		case GS_BEGINMOVIE:

			break;
		case GS_LOADING:

			// Leaving happens only on a frame where the UI exists and paint has taken the bar to
			// 100, so a quick UI still waits for the animation.
			if (isUICreated && isLoadAniComplated) {
				m_SystemCurState = GS_RUNNING;
				EndLoading();
			}

			if (!isUICreated) {
				StartLoading();
				// ActiveUI is retried on every update until it returns true.
				if (m_UIManager.ActiveUI(m_UIManager.m_NextFramework)) {
					isUICreated = true;
				}
			}

			break;
		case GS_SYSRESET:
			// The release calls repeat on each update for as long as this state stays current.
			m_UIManager.Release();
		
			m_MapManager.Release();

			m_ResManager.ReleaseProperty();
			break;
		case GS_SENDSMS:
			// Set by cmdSendMsg when checkPoint accepts the index; it is handled once as a success
			// result, and the idle charge is not polled after it (that would reset the result).
			if(isOnce){
				isOnce=false;
				smsProcess(2);
				break;
			}
            try {
                // Any reply sets UI_Scene.m_result to 3; only codes 2, 3 and 4 reach smsProcess,
                // which counts 2 as a success and the others as failures. A parse failure is
                // caught and printed.
                String[] r = mCharge.update();
                if (r != null && r[0] != null) {
                    int result = Integer.parseInt(r[0]);
                    UI_Scene.m_result = 3;
                    switch (result) {
                    case 2:
                    case 3:
                    case 4:
                        smsProcess(result);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

			break;

		case GS_SYSPAUSE:

			break;
		case GS_RUNNING:

			EffectMananger.UpDate();
			m_InputManager.updateKey();
			// The text box takes keys first. Otherwise the current work gets them when the script
			// is idle and the jalousie effect is complete, or whenever a virtual key is pending,
			// since && binds tighter than ||.
			if (!m_TextManager.isEmpty()) {
				m_TextManager.KeyProcess();

			}  else if (m_ScriptManager.GetScriptIsNull()
						&& EffectMananger.DrawJalousieComplate || ScriptManager.m_IsVisualKey) {
				m_CurrentWork.KeyProcess();
				// A virtual key is consumed by one KeyProcess and the buttons are cleared with it.
				if (ScriptManager.m_IsVisualKey) {
				    m_InputManager.clearButton();
					ScriptManager.m_IsVisualKey = false;
				}
			}

			// Script commands wait for the jalousie effect to finish, while Update runs on every
			// frame.
			if (EffectMananger.DrawJalousieComplate)
				m_ScriptManager.RunCommand();

			m_CurrentWork.Update();
			break;
		case GS_LOGOINIT:
			try {

				for (int i = 0; i < m_LogoPic.length; i++) {

					InputStream logisr = Manager
							.getResourceAsStream("/logo" + i + ".png");
					// A logo slot is filled only when its resource exists and reports more than 4
					// bytes; otherwise it is set to null.
					if (logisr != null && logisr.available() > 4) {
						m_LogoPic[i] = Image.createImage("/logo" + i + ".png");
					} else
						m_LogoPic[i] = null;
					if (logisr != null)
						logisr.close();
				}
				m_LoadingBarback = Image.createImage("/system/131.png");
				m_LoadingBar = Image.createImage("/system/132.png");
			} catch (IOException e) {
			}

			m_SystemCurState = GS_LOGO;
			break;
		}
	}

	public int m_curTips = 0;

	@Override
	public void Process() {
		UpDate();
	}

	/**
	 * Only the first hide after a show acts. The script timer flag is saved and stopped only while
	 * isOne is set, and this method clears it; showNotify restores the flag and sets it again.
	 */
	@Override
	public void hideNotify() {
		if (m_ControlNotify) {
			m_ControlNotify = false;
			if (isOne) {
				isOne = false;
				timestate = Script.isstarttime;
				Script.isstarttime = false;
			}

			// The next UpDate records the current state in m_PrevSystemState.
			m_ChangeSysState = true;
			m_InputManager.clearButton();
		}
	}

	@Override
	public void keyPressed(int iKeyCode) {

		switch (m_SystemCurState) {
		case GS_RUNNING:
			// Key presses are dropped while a virtual key or m_isPcenter is active.
			if (ScriptManager.m_IsVisualKey|| ScriptManager.m_isPcenter) 	return ;
			m_InputManager.doKeyPressed(iKeyCode);
			break;
		case GS_BEGINMOVIE:
			switch (iKeyCode) {
			// Key 21 skips the movie: it switches to UI_0 and releases the media; the state itself
			// is not changed here.
			case 21:

				{

					m_UIManager.ChangeUI("UI_0");
					try {
						m_MediaManager.Release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			}
			break;

		}
	}

	@Override
	public void keyReleased(int iKeyCode) {
		switch (m_SystemCurState) {
		// A key let go while a screen loads is released too: it was pressed while running.
		case GS_LOADING:
		case GS_RUNNING:
			m_InputManager.doKeyReleased(iKeyCode);
			break;
		}

	}

	@Override
	public void multiTouch(int iType, int pointerX, int pointerY, int idmulti) {
		mtiddown = -1;
		mtidup = -1;
		if (iType == 0) {
			mtiddown = idmulti;
		} else if (iType == 1) {
			mtidup = idmulti;
		} else if (iType == 2) {
			mtidmove = idmulti;
		}

	}

	@Override
	public void paint(Graphics g) {

		if (!isPainting) {
			isPainting = true;

			// The shake offset is applied before the state's drawing and removed afterwards.
			if (isVibra) {
				// A count of 2 or more runs the index past the table, which repeats.
				g.translate(m_VibraSerial[m_VibraIndex % m_VibraSerial.length][0],
						m_VibraSerial[m_VibraIndex % m_VibraSerial.length][1]);
			}

			switch (m_SystemCurState) {
			case GS_SYSINIT:
				
				g.setColor(0x000000);
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(0xffffff);
				g.drawString("游戏加载中。。。", Define.SCREEN_WIDTH / 2,
						Define.SCREEN_HEIGHT / 2 - Define.FONTHEIGHT / 2, 17);
				
				break;
			case GS_LOGO:
				g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
				g.setColor(0x263a);
				g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

				if (m_LogoPic[m_LogoShowIndex] != null) {
					g.drawImage(m_LogoPic[m_LogoShowIndex], SCREEN_WIDTH >> 1,
							SCREEN_HEIGHT >> 1, 9);
				}
				break;
			case GS_BEGINMOVIE:
				g.setColor(0x000000);
				g.fillRect(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
				g.setColor(0xffffff);
				g.drawString("跳过", 2, Define.SCREEN_HEIGHT - 2, 34);
				break;
			case GS_LOADING:
				ShowLoading(g);
				break;
			case GS_RUNNING:
				g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
				g.setColor(0x0);
				g.fillRect(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);

				m_CurrentWork.Paint(g);

				// The overlay colour is packed from m_AlphaData as R, G, B: {255, 0, 0} gives
				// 0xFF0000. A level of 255 fills the screen solidly, and any other level goes to
				// AlphaRect.
				if (ScriptManager.m_AlphaStep != 0) {
					if (m_ScriptManager.m_StartAlphaLv == 255) {
						g.setColor(m_AlphaData[0] << 16 | m_AlphaData[1] << 8
								| m_AlphaData[2]);
						g.setClip(0, 0, Define.SCREEN_WIDTH,
								Define.SCREEN_HEIGHT);
						g.fillRect(0, 0, Define.SCREEN_WIDTH,
								Define.SCREEN_HEIGHT);
					} else {
						ToolsManager.AlphaRect(g, 0, 0, Define.SCREEN_WIDTH,
								Define.SCREEN_HEIGHT, m_AlphaData[0] << 16
										| m_AlphaData[1] << 8 | m_AlphaData[2],
								m_ScriptManager.m_StartAlphaLv);
					}
				}
				if (!m_TextManager.isEmpty()) {
					m_TextManager.Draw(g);
				}

				if (m_ScriptManager.m_Mem[0]!=0&&!Define.isHelp) {
					System.out.println("Script.isstarttime="+Script.isstarttime);
					// For example, 125 seconds gives min 2 and sec 5; digits are drawn from right
					// to left starting at width−100, using cells that are 1/11 of the image width.
					int min = m_ScriptManager.m_Mem[0] / 60;
					int sec = m_ScriptManager.m_Mem[0] % 60;
					 
					int x = Define.SCREEN_WIDTH - 100;

					try {
						if (m_JishiImg == null) {
							m_JishiImg = Image.createImage("/system/110.png");
						}
						// Single-digit seconds get a 0 drawn one cell to their left, so 5 shows as
						// 05.
						if (sec < 10) {
							ToolsManager.DrawNumber(g, m_JishiImg, sec, x, 4,
									m_JishiImg.getWidth() / 11, m_JishiImg
											.getHeight(), 20);
							x -= m_JishiImg.getWidth() / 11;
							ToolsManager.DrawNumber(g, m_JishiImg, 0, x, 4,
									m_JishiImg.getWidth() / 11, m_JishiImg
											.getHeight(), 20);
							x -= m_JishiImg.getWidth() / 11;
						} else {
							ToolsManager.DrawNumber(g, m_JishiImg, sec, x, 4,
									m_JishiImg.getWidth() / 11, m_JishiImg
											.getHeight(), 20);
							x = x - m_JishiImg.getWidth() / 11
									- m_JishiImg.getWidth() / 11;
						}
						g.setClip(x - m_JishiImg.getWidth() / 11, 4, m_JishiImg
								.getWidth() / 11, m_JishiImg.getHeight());
						g.drawImage(m_JishiImg, x, 4, 20);
						ToolsManager.DrawNumber(g, m_JishiImg, min, x
								- m_JishiImg.getWidth() / 11, 4, m_JishiImg
								.getWidth() / 11, m_JishiImg.getHeight(), 20);
					} catch (Exception ee) {
					}
				}

				EffectMananger.DrawJalousie(g);
				break;
			case GS_SYSRESET:

				break;
                        case GS_SENDSMS:
                            mCharge.paint(g);
                            break;
			}
			if (isVibra) {
				// Translating by minus the current translation returns to the origin, which also
				// cancels any translate the state's drawing left behind.
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				m_VibraIndex++;

				// With count n, the shake ends after 6n frames; with -1, the index wraps to 0
				// every 6 frames.
				if (m_VibraCount != -1) {
					if (m_VibraIndex >= m_VibraSerial.length * m_VibraCount) {
						isVibra = false;
						m_VibraCount = -1;
					}
				} else {
					if (m_VibraIndex >= m_VibraSerial.length) {
						m_VibraIndex = 0;
					}
				}

			}

			isPainting = false;
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (m_SystemCurState == GS_RUNNING) {
			m_CurrentWork.pointerDragged(x, y);
		}

	}

	@Override
	public void pointerPressed(int x, int y) {
		{
			switch (m_SystemCurState) {
			case GS_RUNNING:
					m_CurrentWork.pointerPressed(x, y);
				break;

			}
		}

	}

	@Override
	public void pointerReleased(int x, int y) {
		switch (m_SystemCurState) {
		case GS_RUNNING:
			m_CurrentWork.pointerReleased(x,y);
			break;
		}
	}

	/**
	 * With Clear set, the array is written to record 1; an empty store first gets a zeroed record
	 * added, even when Clear is false. Otherwise record 1 is read into the array. Exceptions are
	 * only printed.
	 */
	private static void SaveMessageBoolean(boolean Clear) {
		try {
			RecordStore rs = RecordStore.openRecordStore("message", true);
			int row = rs.getNumRecords();
			if (Clear || row == 0) {
				if (row == 0) {
					for (int i = 0; i < MessageBoolean.length; i++) {
						MessageBoolean[i] = 0;
					}
					rs.addRecord(MessageBoolean, 0, MessageBoolean.length);
				}
				rs.setRecord(1, MessageBoolean, 0, MessageBoolean.length);
				rs.closeRecordStore();

			} else {
				rs.getRecord(1, MessageBoolean, 0);
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	static boolean isOne = true;


	
	@Override
	public void showNotify() {
        // Acts only after a hide: it restores the timer flag and restarts the saved track and loop
        // when sound is not muted.
        if (!m_ControlNotify) {
            m_ControlNotify = true;
            m_InputManager.clearButton();
            if (!isOne) {
                isOne = true;
                Script.isstarttime = timestate;
            }
            if (m_MediaManager != null && !m_MediaManager.GetMute()) {
                m_MediaManager.Play(m_MediaManager.m_SaveIndex, MediaManager.AUDIO_MIDI, null,
                        m_MediaManager.m_SaveLoop);
            }
        }

    }
	/**
	 * cmd[1] is the charge index and cmd[2] is "1" to keep the purchase. The script result is 3
	 * while the charge is pending. It returns false, without charging, when the index is already
	 * flagged. A parse error or an index outside 0..49 sets the result to 0 and returns false.
	 */
	public boolean cmdSendMsg(String[] cmd) {
		try {
			
			if (m_MediaManager != null && !m_MediaManager.GetMute())
				try {
					m_MediaManager.Stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			int index = Integer.parseInt(cmd[1]);
			ScriptManager.m_result = 3;
			if(MessageBoolean[index]==0){
			m_SMSIndex = index;
			if (Integer.parseInt(cmd[2]) == 1) {
				m_saveSMS = true;
			} else {
				m_saveSMS = false;
			}
			if (cmd.length >= 4 && Integer.parseInt(cmd[3]) != 1) {
			}
			sendtime=0;
			
			isOnce = false;
			// An accepted checkPoint skips doCharge; GS_SENDSMS then reports a success through
			// isOnce.
			if(mCharge.checkPoint(index)){
			    isOnce=true;
			}else{
			mCharge.doCharge(index, m_saveSMS);
			}
			return true;
			}else{
				return false;
			}
		} catch (Exception e) {
			ScriptManager.m_result = 0;
			e.printStackTrace();
			return false;
		}
	}

	public static byte sendtime =0;
        
	/**
	 * Result 2 is a success: the script result becomes 1, the flag is saved when m_saveSMS asks
	 * for it, and UI_1's achievement 0 is checked. Any other result sets 0. In both cases the
	 * buttons are cleared, music resumes unless muted, the result is mirrored to UI_Scene and the
	 * state returns to GS_RUNNING.
	 */
	public void smsProcess(int result) {
	    if(result==2){
	        m_ScriptManager.m_result = 1;
	        if (m_saveSMS) {
	            MessageBoolean[m_SMSIndex] = 1;
	            SaveMessageBoolean(true);
	        }
	        UI_Scene scene = (UI_Scene) m_UIManager.GetUI("UI_1");
	        scene.CheckAchievement(0, 1);
	    }else
	        m_ScriptManager.m_result = 0;
	    m_InputManager.clearButton();
                if (!m_MediaManager.GetMute()) {
                    m_MediaManager.Play(m_MediaManager.m_SaveIndex, "audio/midi", null,
                            m_MediaManager.m_SaveLoop);
                }
                UI_Scene.m_result = m_ScriptManager.m_result;
                m_SystemCurState = SysManager.GS_RUNNING;
                if (ScriptManager.m_result == 1) {
                    m_ScriptManager.AddCommand(new String[][] { { "`20", "请及时保存" } }, false);

                }
	}
	/**
	 * Loops forever, sleeping 50 ms and yielding on each pass; it does nothing else.
	 */
	Thread m_loadThread = new Thread() {

		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(50);
					Thread.yield();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};
}
