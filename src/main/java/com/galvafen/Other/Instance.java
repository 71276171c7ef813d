/*
 * Configures and starts the game engine. Init fills EngineParams, adds shortcut flags for non-CMCC
 * charge types, starts the engine, creates the Charge20 instance and the quit-dialog builder, then
 * sets buffer size, FPS, font size, viewport and scaling before making a new SysManager the active
 * UI. SysEvent forwards pause, resume and release events to EntryActivity. SmsonesExitGame handles
 * the library's exit request by exiting, ignoring it, or asking the player.
 */
package com.galvafen.Other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.velrizo.smsones.EntryActivity;
import com.velrizo.smsones.ExitCallback;
import com.game.Engine.EngineParams;
import com.game.Engine.Graphics;
import com.game.Engine.IInstance;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;
import com.galvafen.Extend.Define;
import com.galvafen.arpgengine.SysManager;

public class Instance extends IInstance implements ExitCallback
{
	public static SysManager Smanger = null;	
	/**
	 * SmsInstance also reads this value to choose the library orientation.
	 */
	public static int  orientation = EngineParams.EP_ROTATECLOCKWISE;
	private Activity midletActivity = null;
    public Manager m_manager;   
    public static 	int TelephonyType = -1;
    public static Instance m_instance = null;
    public Instance()
    {
        super();      
        Instance.m_instance = this;
    }    
    
    public void Init(Manager manager)
    {  
    	m_manager = manager;
    	EngineParams ep = new EngineParams();
        ep.cpid		=0;
		ep.gameid=0;
		ep.gamekey = null;
		ep.appname_id = Midlet.instance.getResources().getIdentifier("app_name", "string", Midlet.instance.getPackageName());
		ep.appicon_id = Midlet.instance.getResources().getIdentifier("icon", "drawable", Midlet.instance.getPackageName());
		
		ep.entry = EntryActivity.class;
    	ep.property = orientation;   
    	TelephonyType = EntryActivity.getChargeType(Midlet.instance);
     	// Every charge type except CMCC gets the shortcut-icon flags OR-ed into the orientation
     	// value.
     	if(TelephonyType != EntryActivity.Telephony_CMCC) 
     	{
     		ep.property |= EngineParams.EP_CREATE_SHORTCUTICON|EngineParams.EP_HIDE_SHORTCUTICON_TIPS;
     		
     	}
    	manager.InitEngine(ep);  				
		// Created here so the payment library is initialised at startup instead of on the first
		// purchase.
		Charge20.getInitstance();
		fastQuitInit();	
		manager.setSingleBufferOn(Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
			
		manager.setFPS(Define.FPS);
		manager.setDefaultFontSize(18);
		
        // Scale is relative to a 480x320 layout; a 960x640 screen gives 2.0 and 2.0.
        float h_scale = (float)manager.getPhysicalResolutionWidth() /480.0f ;
        float v_scale = (float)manager.getPhysicalResolutionHeight() /320.0f ;
		manager.setViewPortSize(Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT,false);
		manager.setViewPortPos(0, 0);
		manager.setScaleSize(h_scale, v_scale);
		manager.OptimizerBitmap(true);
        			

        Smanger = new SysManager();        
        manager.addUI(Smanger);       
        manager.changeActiveUI(Smanger);
    }
     
    public void Release(Manager manager)
    {
    } 
    
	public void paint(Graphics g)
	{
	}
	public  int getChargeStatus()
	{
		// Always reports 1.
		final int ret = 1;
		return ret;
	}
	public  void SysEvent(int commandID, int param)
	{
		// 4 releases, 1 pauses and 2 resumes; other ids are ignored.
		switch(commandID)
		{
		case 4:
			{
				EntryActivity.Release(this);
			}
			break;
		case 1:
			EntryActivity.Pause(Midlet.instance);
			break;
		case 2:
			EntryActivity.Resume(Midlet.instance);
			break;
		
		}  
		
	}	
	
	public void fastQuitInit()
	{
		if( m_QuitAlertDialog == null)
		{
			m_QuitAlertDialog = new AlertDialog.Builder(Manager.m_midp);
			m_QuitAlertDialog.setTitle("警告");
			m_QuitAlertDialog.setMessage("是否退出游戏？"); 
			m_QuitAlertDialog.setPositiveButton("退出", new android.content.DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog,int whichButton){ 
					dialog.dismiss();
					Midlet.exit();
				} 
			}); 
			m_QuitAlertDialog.setNeutralButton("取消", new android.content.DialogInterface.OnClickListener(){ 
				public void onClick(DialogInterface dialog,int whichButton){ 
					dialog.dismiss();
				} 
			}); 	
		}
	}
	/**
	 * Type 1 exits at once and 3 does nothing. Any other value shows the confirm dialog that
	 * fastQuitInit prepared, creating a new dialog from the builder each time.
	 */
	public void SmsonesExitGame(final int type)
	{
		switch (type) {
		case 1:
			Midlet.exit();
			break;
		case 3:
			break;
		default:
			{
				m_QuitAlertDialog.show();
			}
			break;
		}		
	}
	
	private AlertDialog.Builder  m_QuitAlertDialog = null;	
}
