/*
 * Runs the title screen as a state machine whose state is the current animation of m_MenuAni:
 * start movie, logo, main menu, music prompt and save slot choice. CreateRes resets state, loads
 * the animation and the menu image, and sets up music. Update advances the movie. Paint draws the
 * current state plus any help, link or loading overlay. KeyProcess acts on keys, and
 * pointerPressed turns taps into a selection or a key set on InputManager before calling
 * KeyProcess, so touch and keys share one path. While m_help is open, taps and updates go to it
 * and keys are ignored here.
 */
package com.galvafen.Custom;

import cn.cmgame.billing.api.GameInterface;

import com.velrizo.smsones.EntryActivity;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Framework;
import com.galvafen.Extend.Script;
import com.galvafen.Other.Instance;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.HelpManager;
import com.galvafen.arpgengine.InputManager;
import com.galvafen.arpgengine.MediaManager;
import com.galvafen.arpgengine.ScriptManager;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.ToolsManager;

import java.io.InputStream;

public class UI_Title implements Framework{
	/**
	 * The UI_ values are animation indices of m_MenuAni, so SetAnimation switches the screen state
	 * and getCurrentAni reads it back.
	 */
	public static final byte UI_STARTMOVIE     = 0;						    //开始动画
	public static final byte UI_LOGOBACK       = 1;
	public static final byte UI_MENU           = 2;                              //菜单
	public static final byte UI_MUSIC          = 3;                              //音乐
	public static final byte UI_LOADGAME       = 4;							//读取存档
	/**
	 * Number of equal rows in the menu image /system/106.png; one row's height is the image height
	 * divided by this.
	 */
	public static final byte SYSTEMCOUNT=9;
	
	private int                        m_UIReferencePosX   = Define.SCREEN_WIDTH/2 ;  //UI参考点X坐标
	private int                        m_UIReferencePosY   = Define.SCREEN_HEIGHT/2;  //UI参考点Y坐标	
	private MediaManager               m_SelectSound       = null;  //光标移动音乐（小手移到前面需要播放）
	private MediaManager               m_ConfirmSound      = null;  //确定音乐(攻击音乐)
	public HelpManager                m_help              = null;
	
	private Image                      m_Logoback          = null;
	private Image                      m_menu               = null;
	/**
	 * m_SystemMenuIndex indexes this array, and KeyProcess dispatches on the id found there, not
	 * on the position.
	 */
	private byte[] function = null;
	public AniManager                 m_MenuAni           = null;	
	public int                         m_FrameCount        = 0;
	/**
	 * Position in function, kept in 0..function.length-1 by wraparound in KeyProcess.
	 */
	public byte                        m_SystemMenuIndex;
	/**
	 * Allows one confirmation on the save slot screen; the first confirm clears it.
	 */
	boolean isOne=false;
	
	/**
	 * Save slot 0 or 1; UI_Scene record indices are this value plus one.
	 */
	public byte m_RMSSelect;//存档选择
	/**
	 * True until the first music choice is made; on a first visit outside CMCC the music prompt
	 * comes before the start movie.
	 */
	boolean fristIn=true;
	/**
	 * Set when a new game is confirmed; Paint then covers the screen with the initializing
	 * message.
	 */
	boolean StartGame=false;
	/**
	 * 1 when the slot screen was opened by new game, 0 when opened by load.
	 */
	private int m_StartGameState=0;
	/**
	 * While true, Paint draws the link overlay and KeyProcess handles only its two soft keys.
	 */
	boolean m_EixtUrl   = false;
	public  Image              m_WapPic            = null;
	
	
	/**
	 * Which triple of g_Global.m_urllist the overlay shows.
	 */
	public int  m_UrlIndex=0;
	public String m_UrlStr=null;
	
	/**
	 * Page of three text lines of m_UrlStr shown in the overlay.
	 */
	public int m_UrlStrShowPageIdx=0;
	public UI_Title(){
		// menu entry ids; each id is also the row of that entry in the menu image
		if(Instance.TelephonyType==EntryActivity.Telephony_CUCC){
			function=new byte[]{0,1,4,5,6,8};
		}else{
			function=new byte[]{0,1,3,4,5,6,8};
		}
		 g_Global.m_ScriptManager.AddCommand(new String[][]{{"`1", "3"}}, false);	
	}

	@Override
	public void CreateRes() throws Exception {
		// Resets per-visit state, so a return to the title screen replays the start movie and
		// drops a pending new game.
		m_StartGameState=0;
		StartGame=false;
		m_FrameCount=0;
		// Keeps the value from before the CMCC branch clears fristIn, so the music restart at the
		// end runs only on later visits and never on the first.
		boolean first=fristIn;
		for(int i=0;i<ScriptManager.m_Mem.length;i++)
		{
			ScriptManager.m_Mem[i]=0;	
		}
		if(Instance.TelephonyType==EntryActivity.Telephony_CUCC){
			m_MenuAni    = new AniManager("/system/1_1/1.sp2", "/system/1_1/1" );
		}else{
			m_MenuAni    = new AniManager("/system/1/1.sp2", "/system/1/1" );
		}
		 if(fristIn){
			 // Outside CMCC the first visit asks the music question before anything else; CMCC
			 // takes the choice from GameInterface.isMusicEnabled and goes straight to the movie.
			 if(Instance.TelephonyType!=EntryActivity.Telephony_CMCC){
				m_MenuAni.SetAnimation(UI_MUSIC); 
			 }else{
						if (GameInterface.isMusicEnabled()) {
							g_Global.m_MediaManager.SetMute(false);
							g_Global.m_MediaManager
									.Play(0, "audio/midi", null, -1);
						} else {
							g_Global.m_MediaManager.SetMute(true);
						}
					
						fristIn=false;
						m_MenuAni.SetAnimation(UI_STARTMOVIE); 
			 }
		 }else{
			 m_MenuAni.SetAnimation(UI_STARTMOVIE); 
		 }
		
		m_MenuAni.SetPostion(m_UIReferencePosX, m_UIReferencePosY);
		m_SystemMenuIndex=0;
		 g_Global.m_ScriptManager.AddCommand(new String[][]{{"`1", "1"}}, false);
		 // m_urllist holds flat triples: element n*3 is the link text and n*3+2 an image path,
		 // empty for none. The entry count is size/3, and a draw equal to it is pulled back: with
		 // 9 elements the count is 3, so a 3 becomes 2. Exceptions here are printed and loading
		 // goes on.
		 if(g_Global.m_urllist!=null)
			{
					m_UrlIndex = ToolsManager.Rand(0, (g_Global.m_urllist.size()/3));
					if(m_UrlIndex == (g_Global.m_urllist.size()/3))
					{
						m_UrlIndex--;
					}
				
				try {
					String wappic = (String) g_Global.m_urllist
							.elementAt(m_UrlIndex * 3 + 2);
					m_UrlStr = (String) g_Global.m_urllist.elementAt(m_UrlIndex * 3);
					if (wappic.length() > 0) {
						m_WapPic = Image.createImage(("/" + wappic));
					} else {
						m_WapPic = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The stream only checks that the menu image exists, so a missing file becomes an
			// exception before createImage.
			InputStream stream = Manager.getResourceAsStream("/system/106.png");

			if (stream == null)
				throw new Exception("菜单图丢失");

			m_menu = Image.createImage("/system/106.png");
			stream.close();
			// On later visits music restarts unless the player muted it.
			if(!first){
			if(!g_Global.m_MediaManager.GetMute()){
				g_Global.m_MediaManager
				.Play(0, "audio/midi", null, -1);
			}
			}
	}

	@Override
	public void KeyProcess() {
	// Keys are ignored while help is open; Update passes input to the help screen instead.
	if(m_help==null){
		if(m_EixtUrl)
		{
			// Confirm closes the overlay; right soft quits the game.
			if(g_Global.m_InputManager.isPressed(InputManager.K_LSOFT|InputManager.K_5 | InputManager.K_FIRE)||g_Global.m_InputManager.isPointerPressed(Define.LRSOFT[0]))
			{
				m_EixtUrl = false		;
			}
			else
			if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)||g_Global.m_InputManager.isPointerPressed(Define.LRSOFT[1]))
			{
				g_Global.Exit();
			}
			
		}else{
		switch(m_MenuAni.getCurrentAni()){
		case UI_STARTMOVIE:
			break;
		case UI_LOGOBACK:	
			if(g_Global.m_InputManager.isPressedAnyKey())
			{
				m_MenuAni.SetAnimation(UI_MENU);
				m_SystemMenuIndex=0;
			}
			break;
		case UI_MENU:
			// Up and down wrap: with seven entries, up from position 0 goes to 6.
			if((g_Global.m_InputManager.isPressed(InputManager.K_2 |InputManager.K_UP)))
			{   
				m_SystemMenuIndex--;
				if(m_SystemMenuIndex<0)
					m_SystemMenuIndex=(byte)(function.length-1);
			}
			else
			if((g_Global.m_InputManager.isPressed(InputManager.K_8 |InputManager.K_DOWN)))
			{
				m_SystemMenuIndex++;
				if(m_SystemMenuIndex>=function.length)
					m_SystemMenuIndex=0;
			}
			else
			if(g_Global.m_InputManager.isPressed(InputManager.K_LSOFT|InputManager.K_5 | InputManager.K_FIRE))
			{
				
				// With CUCC, position 2 holds id 4, so the switch must use the id.
				switch(function[m_SystemMenuIndex])
				{   
					 case 3: //更多游戏
						 if(Instance.TelephonyType==EntryActivity.Telephony_CMCC)
							GameInterface.viewMoreGames(Manager.m_midp);
					 break;
					 case 8: //退出
						 EntryActivity.Release(Instance.m_instance);
					 break;
					  case 5:	
						  m_help=null; 
						  m_help=new HelpManager(g_Global.m_TextManager,g_Global.m_InputManager,true);
					 break;
					  case 6:
						  m_help=null; 
						  m_help=new HelpManager(g_Global.m_TextManager,g_Global.m_InputManager,false);
					  break;
					case 4: //音乐
						m_MenuAni.SetAnimation(UI_MUSIC); 
					break;
						// New game and load both read save info from UI_1 and open the slot
						// screen; m_StartGameState tells the confirm step which action to take.
						case 0: //新游戏
							m_StartGameState=1;
							((UI_Scene)g_Global.m_UIManager.GetUI("UI_1")).LoadRmsDateInfo();
							m_MenuAni.SetAnimation(UI_LOADGAME);
							m_RMSSelect=0;
							isOne=true;
						break;
						case 1: //读取存档
							m_StartGameState=0;
							((UI_Scene)g_Global.m_UIManager.GetUI("UI_1")).LoadRmsDateInfo();
							m_MenuAni.SetAnimation(UI_LOADGAME);
							m_RMSSelect=0;
							isOne=true;
						break;
				}			
			}
		 break;
		 case UI_MUSIC:
			// Yes unmutes and starts music, no mutes and stops it; either way a first visit
			// continues to the start movie and later visits return to the menu.
			if(g_Global.m_InputManager.isPressed(InputManager.K_LSOFT|InputManager.K_FIRE|InputManager.K_5)	||g_Global.m_InputManager.isPointerPressed(Define.MUSICRECT[0]))	
			{
				try {
					g_Global.m_MediaManager.SetMute(false);
					g_Global.m_MediaManager.Play(0, "audio/midi", null, -1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(fristIn){
					m_MenuAni.SetAnimation(UI_STARTMOVIE);
				}else{
					m_MenuAni.SetAnimation(UI_MENU);
				}
				fristIn=false;
			}
			else
			if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT)||g_Global.m_InputManager.isPointerPressed(Define.MUSICRECT[1]))
			{
				g_Global.m_MediaManager.SetMute(true);
				try {
					g_Global.m_MediaManager.Stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(fristIn){
					m_MenuAni.SetAnimation(UI_STARTMOVIE);
				}else{
					m_MenuAni.SetAnimation(UI_MENU);
				}
				fristIn=false;
			}
		 break;
		 case UI_LOADGAME:
					// With two slots, up from 0 and down from 1 both land on the other slot.
					if((g_Global.m_InputManager.isPressed(InputManager.K_2 |InputManager.K_UP)))
					{   
							m_RMSSelect--;
							if(m_RMSSelect<0){
								m_RMSSelect=1;
							}
					}else
					if((g_Global.m_InputManager.isPressed(InputManager.K_8 |InputManager.K_DOWN)))
					{
						
							m_RMSSelect++;
							if(m_RMSSelect>=2){
								m_RMSSelect=0;
							}
					}else
					if(g_Global.m_InputManager.isPressed(InputManager.K_LSOFT|InputManager.K_5 | InputManager.K_FIRE))
					{
						// A second confirm does nothing until the screen is reentered from the
						// menu or another slot is tapped.
						if(isOne){
							isOne=false;
							if(m_StartGameState==1){
								Script.m_activesms=false;
								g_Global.m_ScriptManager.AddCommand(new String[][]{{"`1", "0"}}, false);
								StartGame=true;
								((UI_Scene)g_Global.m_UIManager.GetUI("UI_1")).m_RecordIndex=m_RMSSelect+1; 
							}else{			
								// Load takes record index 1 or 2. On success the game switches to
								// UI_1 without a loading screen and the title images are dropped;
								// on failure an invalid save message is queued.
								if(((UI_Scene)g_Global.m_UIManager.GetUI("UI_1")).Load(m_RMSSelect+1)){
									System.out.println("load完成");
									g_Global.m_ScriptManager.AddCommand(new String[][]{{"`1", "5"}}, false);
									((UI_Scene)g_Global.m_UIManager.GetUI("UI_1")).m_RecordIndex=m_RMSSelect+1;
									g_Global.m_UIManager.ChangeUIWithOutLoading("UI_1");
									g_Global.isLoadAniComplated=false;

					        		  m_menu=null;
					        		  m_WapPic=null;
								}else{
									g_Global.m_ScriptManager.AddCommand(new String[][]{{"`20", "无效存档"}}, false);
								}
							}
						}
					}else
					if(g_Global.m_InputManager.isPressed(InputManager.K_RSOFT))
					{
						m_MenuAni.SetAnimation(UI_MENU);
					}
		 break;
		}	
		}
	  }
	}

	@Override
	public void Paint(Graphics pGraphics) {
		// The clip is reset first because the menu branch below narrows it to one row.
		pGraphics.setClip(0,0,Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
		pGraphics.setColor(0);
		pGraphics.fillRect(0,0,Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);			
			     
		m_MenuAni.DrawAnimation(pGraphics, -1, -1);
		switch(m_MenuAni.getCurrentAni())
		{
		case UI_STARTMOVIE:
		break;
		case UI_LOGOBACK:
		break; 
		case UI_MENU:
			    // With CUCC, positions from 2 on use the animation reference point one higher:
			    // position 2 (id 4) uses point 3.
			    int index=m_SystemMenuIndex;
			   if(Instance.TelephonyType==EntryActivity.Telephony_CUCC){
			    if(m_SystemMenuIndex>1){
			    	index=m_SystemMenuIndex+1;
			    }else{
			    	index=m_SystemMenuIndex;
			    }
			   }
				// Clips to one row at the reference point, then draws the whole image shifted up
				// by id rows so only that row shows; with id 4 and a 360 px image (40 px rows) the
				// image is drawn 160 px higher.
				pGraphics.setClip(m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),index), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), index),  m_menu.getWidth(), m_menu.getHeight()/SYSTEMCOUNT);
				pGraphics.drawImage(m_menu, m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(),index), 
						m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), index)-function[m_SystemMenuIndex]*(m_menu.getHeight()/SYSTEMCOUNT), 18);
			 
		 break;
		case UI_MUSIC:
			pGraphics.setColor(16777215);
			// Asks whether to turn music on, with yes and no images in the bottom corners that
			// pointerPressed maps to the soft keys.
			pGraphics.drawString("是否开启音乐？", m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), 0), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), 0)-Define.FONTHEIGHT/2, 17);
			SysManager.Drawselec(pGraphics, SysManager.IMG_SE_YES, 0, Define.SCREEN_HEIGHT - SysManager.img_select_h);
			SysManager.Drawselec(pGraphics, SysManager.IMG_SE_NO, Define.SCREEN_WIDTH - SysManager.img_select_w, Define.SCREEN_HEIGHT - SysManager.img_select_h);
		 break;
		case UI_LOADGAME:
			try {
				pGraphics.setColor(16777215);
				// Slot texts sit at reference points 0 and 1; the frame around the selected slot
				// uses that slot's collision box. Exceptions while drawing the texts are printed
				// and drawing goes on.
				for(int i=0;i<2;i++){
					pGraphics.drawString(((UI_Scene)g_Global.m_UIManager.GetUI("UI_1")).m_RmsDateInfo[i], m_UIReferencePosX + m_MenuAni.getRefrencePointX(m_MenuAni.getSequenceFrame(), i), m_UIReferencePosY + m_MenuAni.getRefrencePointY(m_MenuAni.getSequenceFrame(), i)-Define.FONTHEIGHT/2, 17);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			ToolsManager.drawrect(pGraphics,  m_UIReferencePosX + m_MenuAni.getCollidesX(m_MenuAni.getSequenceFrame(), m_RMSSelect),  m_UIReferencePosY + m_MenuAni.getCollidesY(m_MenuAni.getSequenceFrame(), m_RMSSelect),
					   m_MenuAni.getCollidesWidth(m_MenuAni.getSequenceFrame(), m_RMSSelect),  m_MenuAni.getCollidesHeight(m_MenuAni.getSequenceFrame(), m_RMSSelect)); 
			SysManager.Drawselec(pGraphics, SysManager.IMG_SE_OK, 0, Define.SCREEN_HEIGHT - SysManager.img_select_h);
			SysManager.Drawselec(pGraphics, SysManager.IMG_SE_CANCEL, Define.SCREEN_WIDTH - SysManager.img_select_w, Define.SCREEN_HEIGHT - SysManager.img_select_h);
		 break;
			
		}
		// Help is drawn over whatever state is shown.
		if(m_help!=null){
			m_help.draw(pGraphics); 
		 }
		
		if(m_EixtUrl)
		{
			pGraphics.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
			pGraphics.setColor(0);
			pGraphics.fillRect(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
		
			if(m_WapPic!=null)
				pGraphics.drawImage(m_WapPic, 	Define.SCREEN_WIDTH/2,		Define.SCREEN_HEIGHT/4,9);
			
			// Link text wraps after onelinelengh - 1 characters, three lines per page, and page p
			// starts at p*3*(onelinelengh-1). With a 240 px screen and 12 px font, 20 fit, lines
			// hold 19 and page 1 starts at character 57.
			int pos0y = Define.SCREEN_HEIGHT/2+10;
			
			int lengh = m_UrlStr.length();
			int onelinelengh = Define.SCREEN_WIDTH/Define.FONTWIDTH;
			int lineoftxt=lengh*Define.FONTWIDTH/Define.SCREEN_WIDTH;
			int maxshowpage = (lineoftxt / 3);
			
			
			int poscount = 0;
			int curline = 0;
			int curpos=0;
			
			curpos = onelinelengh - 1;

			curpos = m_UrlStrShowPageIdx * 3 * curpos;
			
			pGraphics.setColor(16777215);
			for(int txtidx = curpos ; txtidx < lengh;txtidx++)
			{				
				pGraphics.drawChar(m_UrlStr.charAt(txtidx), Define.FONTWIDTH * poscount,
							pos0y,18);
				poscount++;
				if(poscount >= onelinelengh - 1)
				{
					curline++;
					poscount  = 0;
					pos0y +=Define.FONTHEIGHT;
				}
				if(curline == 3)
					break;
			}
			// Markers are drawn on the last page and on the first page.
			if(m_UrlStrShowPageIdx == maxshowpage)
			{
				int x = Define.SCREEN_WIDTH/2 ;
				int y = Define.SCREEN_HEIGHT/2+5;
				
				ToolsManager.fillTriangle(pGraphics, x, y, 8, 8, 0);
			}
			if(m_UrlStrShowPageIdx == 0)
			{
				int x = Define.SCREEN_WIDTH/2;
				int y = Define.SCREEN_HEIGHT/2+10 ;
				
				ToolsManager.fillTriangle(pGraphics, x, y  + Define.FONTHEIGHT * 3, 8, 8, 2);
			}
			
			pGraphics.setColor(16777215);
			pGraphics.drawString("下载", 2, Define.SCREEN_HEIGHT-Define.FONTHEIGHT-2, 18);
			pGraphics.drawString("退出", Define.SCREEN_WIDTH-Define.FONTWIDTH*2-2, Define.SCREEN_HEIGHT-Define.FONTHEIGHT-2, 18);
		}
		// Drawn last, so the initializing message covers everything else.
		if(StartGame){
			pGraphics.setClip(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
			pGraphics.setColor(0);
			pGraphics.fillRect(0,0,Define.SCREEN_WIDTH,Define.SCREEN_HEIGHT);
			pGraphics.setColor(0xFFFFFF);
			pGraphics.drawString("游戏初始化中。。。", Define.SCREEN_WIDTH/2, Define.SCREEN_HEIGHT/2-Define.FONTHEIGHT/2,17);
		}
	}

	@Override
	public void ReleaseRes() throws Exception {
		// Releases the animation and the shared media manager; CreateRes must run again before
		// Update or Paint touch m_MenuAni.
		m_MenuAni.Release();
		m_MenuAni=null;
		m_menu=null;
		m_WapPic=null;
		g_Global.m_MediaManager.Release();	
	}

	@Override
	public void Update() {
		// The animation advances every frame, help or not, so the start movie keeps its timing.
		m_MenuAni.Update();	
		if(m_help!=null)
		{
			 // Help reads its own input; once it reports m_Exit it is released and the title
			 // screen takes input again.
			 m_help.keyPressed();
	          if(m_help.m_Exit)
	          {
	        	 m_help.Release();
	        	 m_help=null;
	          }
		}else
		{
			switch(m_MenuAni.getCurrentAni()){
				case UI_STARTMOVIE:
				// Each sequence frame lasts three updates, so a 20-frame movie ends after 60
				// updates. CreateRes restarts the count on each visit.
				if (((++m_FrameCount) / 3) >= m_MenuAni.getSequenceLength())
					m_MenuAni.SetAnimation(UI_LOGOBACK);
				break;
				case UI_LOGOBACK:
					
				break;
				case UI_MENU:
									
				break;
				case UI_MUSIC:
				break;
				case UI_LOADGAME:
				break;
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		
	}

	@Override
	public void pointerPressed(int x, int y) {
		// Help gets the tap, and InputManager records it as well.
		if(m_help!=null)
		{
			m_help.pointerPressed(x, y);
			g_Global.m_InputManager.doPointerPressed(x, y);
		}else
		if(m_EixtUrl)
		{
			// Overlay soft zones are twice the soft button image size in the bottom corners; the
			// key set here is acted on by the KeyProcess call below.
			if(ToolsManager.isPointer(x, y, 0,Define.SCREEN_HEIGHT-SysManager.img_select_h*2, SysManager.img_select_w*2, SysManager.img_select_h*2))
				InputManager.setKey(InputManager.K_LSOFT);
			else
		    if(ToolsManager.isPointer(x, y, Define.SCREEN_WIDTH - SysManager.img_select_w*2, Define.SCREEN_HEIGHT-SysManager.img_select_h*2, SysManager.img_select_w*2, SysManager.img_select_h*2))
			    InputManager.setKey(InputManager.K_RSOFT);
			
			KeyProcess();
		}else{
			switch(m_MenuAni.getCurrentAni()){
			case UI_STARTMOVIE:
			break;
			case UI_LOGOBACK:	
				
					// Any tap on the logo opens the menu at its first entry.
					m_MenuAni.SetAnimation(UI_MENU);
					m_SystemMenuIndex=0;
			
				break;
			case UI_MENU:
		        {			           		
		            //点中的菜单项
		            int currentselect = -1;
		            if(Instance.TelephonyType==EntryActivity.Telephony_CUCC){
		            	if(ToolsManager.isPointer(x,y, 291,13,220,264)){
		            		
			            	currentselect = ((y-13) / 44);
			            	if(currentselect > 5)
			            	 currentselect = 5;
			            	}
		            }else{
		            	if(ToolsManager.isPointer(x,y, 291,13,220,293)){
		            		
			            	currentselect = ((y-13) / 44);
			            	}
		            }
		                            
		            if(currentselect > function.length - 1)
		            	currentselect = function.length - 1;

		            if(currentselect != -1)
		            {
		                // Tapping the highlighted entry sets K_FIRE so the KeyProcess call below
		                // runs it; tapping another entry only moves the highlight.
		                if(m_SystemMenuIndex == currentselect)  //同一个选项
		                {
		                	InputManager.setKey(InputManager.K_FIRE);
		                }
		                else
		                {
		                	m_SystemMenuIndex = (byte)currentselect;
		                }
		            }		           
		        }
			break;
			case UI_MUSIC:
				if(ToolsManager.isPointer(x, y, 0, Define.SCREEN_HEIGHT-SysManager.img_select_h*2, SysManager.img_select_w*2, SysManager.img_select_h*2))
					InputManager.setKey(InputManager.K_LSOFT);
				else
			    if(ToolsManager.isPointer(x, y, Define.SCREEN_WIDTH - SysManager.img_select_w*2, Define.SCREEN_HEIGHT-SysManager.img_select_h*2, SysManager.img_select_w*2, SysManager.img_select_h*2))
				    InputManager.setKey(InputManager.K_RSOFT);
			break;
			case UI_LOADGAME:
				  {			           		
			            //对应的存档序号
			            int currentselect = -1; //0,1 
			            // Slot rows are 67 px tall from y 104: y 104 to 170 gives slot 0, lower
			            // taps slot 1. Tapping a different slot also re-arms isOne.
			            if(ToolsManager.isPointer(x,y, 222,104,199,133)){
			                currentselect = ((y-104) / 67);			               		                	
			            	}					                      	                
			            if(currentselect != -1)
			            {		                
			            	if(m_RMSSelect == currentselect)  //同一个选项
			                {
			                	InputManager.setKey(InputManager.K_FIRE);
			                }
			                else
			                {				                  
			                	m_RMSSelect = (byte)currentselect;
			                	isOne=true;
			                }
			            }		           
			        }
				// On this screen the soft key zones are exactly the soft button image size.
				if(ToolsManager.isPointer(x, y, 0, Define.SCREEN_HEIGHT-SysManager.img_select_h, SysManager.img_select_w, SysManager.img_select_h))
					InputManager.setKey(InputManager.K_LSOFT);
				else
			    if(ToolsManager.isPointer(x, y, Define.SCREEN_WIDTH - SysManager.img_select_w, Define.SCREEN_HEIGHT-SysManager.img_select_h, SysManager.img_select_w, SysManager.img_select_h))
				    InputManager.setKey(InputManager.K_RSOFT);
			break;
			}
			// KeyProcess runs right away, so a key set by a tap acts within the same tap.
			KeyProcess();
		 }
	}

	@Override
	public void pointerReleased(int x, int y) {
		// Releasing clears held buttons, so a key set by a tap does not stay pressed.
		g_Global.m_InputManager.clearButton();
		g_Global.m_InputManager.doPointerReleased(x, y);
	}
	 
}
