/*
 * Runs an in-game purchase as a small state machine on top of the smsones library, kept in one
 * lazily created instance. doCharge records the point id and sets mStatus, and every later
 * update() call moves mStatus one step. Those steps build the point's channel-specific data from
 * jad entries via getKeyString and loadChargeInfo, may show a dialog through a main-looper
 * handler, call doBwPay, and then poll the library until it reports a nonzero result.
 * getChargeType picks both the jad key suffix and the layout of the array given to setPointInfo.
 * The dialog buttons write mStatus from the UI thread, and the next update() call acts on that
 * value.
 */
package com.galvafen.Other;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrizo.smsones.EntryActivity;
import com.velrizo.smsones.smsones;
import com.game.Engine.CUtility;
import com.game.Engine.Debug;
import com.game.Engine.Graphics;
import com.game.Engine.Manager;
import com.game.Engine.Midlet;

import java.util.Vector;

public class Charge20 {
	static final String SMS_CMCC = "cmcc";
	static final String SMS_CUCC = "cucc";
	static final String SMS_CTCC = "ctcc";
	static final String SMS_RENREN = "renren";
	static final String SMS_COOEE = "cooee";
	static final String SMS_SKYPAY = "skypay";
	static final String SMS_TENCENT = "tencent";
	static final String SMS_CUNET = "cunet";
	static final String SMS_MM = "mm";
	static final String SMS_UUCUN = "uucun";
	static final String SMS_UUCSKY = "uucun";
	static final String SMS_WIYUN = "wiyun";
	static final String SMS_XiaoMiNet = "minet";
	/**
	 * These values also serve as mStatus states in update(): SMS_SEND_FAILE means "call doBwPay
	 * next", SMS_SEND_OK means "poll the library", and SMS_SEND_CANCEL means "show the
	 * unsupported-channel dialog".
	 */
	public static final  int SMS_SEND_WAIT = 0;
	public static final  int SMS_SEND_OK = 2;
	public static final  int SMS_SEND_FAILE = 3;
	public static final  int SMS_SEND_CANCEL = 4;
	static final String SMS_CONTENT = "SMS-Content";
	static final String SMS_Billing_BASE = "SMS-Billing";	
	static final String SMS_POINT_TEXT = "SMS-Point-Text";
	static final String SMS_TOUCHPAY = "touchpay";
	static final String SMS_ACTIVE_ID = "SMS-Active";
	
	private static Charge20 ch = null;
	/**
	 * Creates the instance on first use without locking; Instance.Init calls it during engine
	 * start.
	 */
	public static Charge20 getInitstance()
	{
		if(ch == null)
		{
			ch = new Charge20();
		}
		return ch;
	}
	private smsones bw_paysms = null;
	private boolean bw_once = false;
	private String[] mResult;
	private AlertDialog.Builder  m_Builder = null;
	/**
	 * Read from the manifest meta-data "PopPointTextWindow" in the MyHandler constructor. With 0,
	 * only channels 4, 7 and 9 show the point dialog; with 1, every channel does; any other value
	 * skips the dialog.
	 */
	private int PopPointTextWindowFlag = 0;	
	private MyHandler mHandler = null;
	/**
	 * Midlet.instance must already exist because the library is initialised with it here. The
	 * handler is bound to the main looper so dialogs are built on the UI thread whichever thread
	 * calls fastMsgTip.
	 */
	private Charge20()
	{
		bw_once = false;
		bw_paysms = smsones.getInstance();
		bw_paysms.init(Midlet.instance,null);
		mStatus = -1;
		getChargeType();
		mResult = new String[3];
		mResult[0] = "0";
		mResult[1] = "0";
		mResult[2] = "0";
		PopPointTextWindowFlag = 0;
		Looper lp = Looper.getMainLooper();
		
		mHandler = new MyHandler(lp);
	}
	
	public void Login(Object obj){
	}
	public void Logout(){
	}
	
	/**
	 * States: -1 idle, 0 start, 1 cancelled by dialog, 2 polling, 3 pay, 4 unsupported channel,
	 * 0xff free point.
	 */
	private int mStatus = -1;
	private Object mObjectListener = null;
	private boolean mObjectListenerJni = false;
	public void LoginJni()
	{
	}
	public void setUserInfoJni(String userInfo[])
	{
	}
	public void paint(Graphics graphics2d)
	{
	}
	public void pointerPressed(int x, int y)
	{
		bw_paysms.pointerPressed(x, y, false);
	}
	
	
	/**
	 * The builder is created only on the first call, so its buttons keep the status passed that
	 * first time; later calls change only the message. The cancel button exists only when that
	 * first status was not 1, and it sets mStatus to 1.
	 */
	public void fastMsgTip(String msg, final int status)
	{
		if( m_Builder == null)
		{
			m_Builder = new AlertDialog.Builder(Manager.m_midp);
			m_Builder.setTitle("说明");
			m_Builder.setCancelable(false);  

			final int nextStatus = status;
			m_Builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog,int which) { 
					dialog.dismiss();
					Charge20.this.mStatus = nextStatus;
				} 
			}); 

			if (status != 1)
			{
				m_Builder.setNeutralButton("取消", new android.content.DialogInterface.OnClickListener(){ 
					public void onClick(DialogInterface dialog,int which) { 
						dialog.dismiss();
						Charge20.this.mStatus = 1;
					} 
				}); 	
			}
		}
		String mMsg = msg;
		// When the library has extra info for the current point, its element 1 is appended on a
		// new line.
		String mMsgTip[] = bw_paysms.getTencentSmsInfo(curSmsId+"");
		if(mMsgTip != null){
			mMsg = mMsg+"\n"+mMsgTip[1];
		}
		
		m_Builder.setMessage(mMsg);
		
		// Drops any pending show request before posting a new one, so at most one what=0 message
		// waits in the queue.
		mHandler.removeMessages(0);
		Message msg1 = mHandler.obtainMessage(0,1, 1, null);
		mHandler.sendMessage(msg1);
		
	}
	
	public AlertDialog m_QuitAlertDialog2 = null;
	
	/**
	 * The constructor runs inside the outer constructor after bw_paysms is assigned, so the null
	 * check passes. Any exception, including missing meta-data, is swallowed and leaves the flag
	 * at 0.
	 */
	private class MyHandler extends Handler{
		public MyHandler(Looper looper){
			super(looper);	
			if(bw_paysms != null)
			{
				try
				{
					ApplicationInfo appi = Midlet.instance.getPackageManager().getApplicationInfo(Midlet.instance.getPackageName(),PackageManager.GET_META_DATA);

					if(appi != null)
					{
						Charge20.this.PopPointTextWindowFlag = appi.metaData.getInt("PopPointTextWindow");
					}
				}catch(Exception e){}				
			}
			
		}
		
		
		@Override
		public void handleMessage(Message msg){
			// what 0 builds a fresh dialog from the shared builder and shows it; what 1 and 2
			// forward mObjectListener to the library's Login and Logout.
			switch (msg.what) {
			case 0:
				m_QuitAlertDialog2 = null;
				m_QuitAlertDialog2 = m_Builder.create(); 
				m_QuitAlertDialog2.show();
				break;
			case 1:
				smsones.getInstance().Login(mObjectListener);
				break;
			case 2:
				smsones.getInstance().Logout(mObjectListener);
				break;
			}
		}
	}
	
	public void setUserInfo(Vector<Object> userInfo)
	{
	}	
	private Vector<Object> m_onlineGameUserInfo = null;
	
	private int curSmsId = -1; 
	
	/**
	 * Loads and caches the point data in the library only if the library has none for this channel
	 * and id, then lets the library decide.
	 */
	public boolean checkPoint(int smsId)
	{	
		String smsid = Integer.toString(smsId);
		int chargeType = getChargeType();		
		String info[] = smsones.getInstance().getPointInfo(chargeType, smsid);
		if(info == null)
		{
			info = loadChargeInfo(smsId);
			smsones.getInstance().setPointInfo( chargeType,smsid, info);
		}				
		return bw_paysms.checkChargePoint(smsid);
	}
	
	public int checkSoundMode()
	{
		// -2 signals that the library object is absent.
		if(bw_paysms == null)
			return -2;
		return bw_paysms.checkSoundMode();
		}
	/**
	 * Always returns true. A free point jumps straight to state 0xff without touching the library.
	 * Otherwise the pause UI is disabled until update() re-enables it on cancel or on a nonzero
	 * library result.
	 */
	public boolean doCharge(int smsId, boolean change)
	{
		curSmsId = smsId;		
		mStatus = 0;
		bw_once = change;		
		boolean exist = isFreeCharge(curSmsId);
		if(exist)
		{
			mStatus = 0xff;
		}
		else
		{
			com.game.Engine.Manager.manager.DisablePauseUI();
		}
		return true;
	}
	
	public  int getChargeType()
	{
		int chargeType = EntryActivity.getChargeType(Midlet.instance);
		return chargeType;
	}
	
	/**
	 * Example: chargeType 2, source "SMS-Billing", smsId 5 tries "SMS-Billing-cucc5", then falls
	 * back to "SMS-Billing5". An smsId of -1 looks up the bare source key. Types 1 and 11 share
	 * "-cmcc", 6 and 12 share "-mm", and 7 and 14 share "-uucun".
	 */
	public String getKeyString(int chargeType, String source, int smsId)
	{
		String postfix = null;
		switch (chargeType) {
	    case 1:
	    case 11:
	    	postfix = "-cmcc";
	        break;
	    case 2:
	    	postfix = "-cucc";
	        break;
	    case 3:
	    	postfix = "-ctcc";
	        break;
	    case 4:
	    	postfix = "-tencent";
	        break;
	    case 5:
	    	postfix = "-cooee";
	        break;
	    case 6:
	    case 12:	    	
	    	postfix = "-mm";
	        break;
	    case 7:
	    	postfix = "-uucun";
	        break;
	    case 8:
	    	postfix = "-wiyun";
	        break;
	    case 9:
	    	postfix = "-skypay";
	        break;
	    case 10:
	    	postfix = "-renren";
	        break;
	    case 13:
	    	postfix = "-cunet";
	    	break;
	    case 14:
	    	postfix = "-uucun";
	    	break;
	    case 15:
	    	postfix = "-minet";
	    	break;
	    default:
	    	break;
	    }
		
		String key = null;
		if(smsId != -1){
			
			if(postfix != null)
			{
				key = Midlet.getJadInfo(source +postfix+ smsId);
			}
			
			if(key == null)
			{
				key = Midlet.getJadInfo(source +smsId);
			}
			
		}
		else{
			key = Midlet.getJadInfo(source);
		}
		return key;
	}
	
	public String getOrderId()
	{
		return bw_paysms.getOrderId();
	}
	
	/**
	 * Returns element 1 of the decoded content entry, or "" when no entry exists for this point.
	 */
	public String getMsgTip(int smsId)
	{
		int chargeType = getChargeType();
		String Keymessage = getKeyString(chargeType, SMS_CONTENT, smsId);

		String msg = null;
		if(Keymessage != null)
			msg = CUtility.Base64.Decode(Keymessage)[1];

		if(msg == null)
			msg = "";
		return msg;
	}
	
	/**
	 * Looks up the jad entry "smsext" plus the id, for example "smsext7"; a missing entry means
	 * the point is not free.
	 */
	public boolean isFreeCharge(int smsId)
	{
		String key = "smsext"+smsId;
		String test = Midlet.getJadInfo(key);
		
		boolean exist = false;
		if(test != null)
		{
			// a point is free when its jad entry hashes to the expected marker
			if(test.hashCode() == -1592575903)
			{
				exist = true;
			}
			else
			{
				exist = false;
			}
		}
		else
		{
			exist = false;
		}					

		return exist;
	}
	
	/**
	 * Returns null when no billing entry exists, when the type has no case here, or when type 15
	 * lacks user info. A missing point-text entry becomes two empty strings, so indexes 0 and 1
	 * are safe to read.
	 */
	public String[] loadChargeInfo(int smsId)
	{
		int chargeType = getChargeType();
		String[] chargeInfo = null;
		
		String infoTipText[] = null;
		final String infoTipTextInfo = getKeyString(chargeType, SMS_POINT_TEXT, smsId);
		if(infoTipTextInfo == null){
			infoTipText = new String[2];
			infoTipText[0] = "";
			infoTipText[1] = "";			
		}else
		{			
			infoTipText = CUtility.Base64.Decode(infoTipTextInfo);
		}
		
		final String mMsgCont = getMsgTip(smsId);
		final String smsInfo = getKeyString(chargeType, SMS_Billing_BASE, smsId);
		
		if(smsInfo != null)
		{
			switch (chargeType) {
			case 1:
				String []cmcc  = CUtility.Base64.Decode(smsInfo);
				chargeInfo = new String[1];
				chargeInfo[0] = cmcc[1];			
				break;
			case 2:
				String []cucc = CUtility.Base64.Decode(smsInfo);
				chargeInfo = new String[4];
				chargeInfo[0] = infoTipText[0];		
				// The first decoded field gets ".0" appended, so "2" becomes "2.0".
				chargeInfo[1] = cucc[0] + ".0";
				chargeInfo[2] = cucc[1];
				chargeInfo[3] = "";
				break;
			case 3:
				chargeInfo = new String[3];
				chargeInfo[0]= CUtility.Base64.Decode(smsInfo)[1];
				chargeInfo[1]= infoTipText[0];   
				chargeInfo[2]= infoTipText[1];   
				break;
			case 4:
				chargeInfo = CUtility.Base64.Decode(smsInfo);
				break;
			case 5:

				// smsId -1 makes the active id channel-wide rather than per point; without it,
				// slot 3 is "0".
				final String active = getKeyString(chargeType, SMS_ACTIVE_ID, -1);
				if(active != null)
				{
					String[] cooee = CUtility.Base64.Decode(smsInfo);
					chargeInfo = new String[4];
					chargeInfo[0] = cooee[0];
					chargeInfo[1] = cooee[1];
					chargeInfo[2] = mMsgCont;
					final String acInfo = CUtility.Base64.Decode(active)[0];
					chargeInfo[3] = acInfo;
				}
				else
				{
					String[] cooee = CUtility.Base64.Decode(smsInfo);
					chargeInfo = new String[4];
					chargeInfo[0] = cooee[0];
					chargeInfo[1] = cooee[1];
					chargeInfo[2] = mMsgCont;
					chargeInfo[3] = "0";
				}

				break;
			case 6:
			case  12:
				String[] mm = CUtility.Base64.Decode(smsInfo);
				chargeInfo = mm;
				
				break;

			case 7:
				String[] uucun = CUtility.Base64.Decode(smsInfo);
				chargeInfo = new String[4];
				chargeInfo[0] = infoTipText[0];
				chargeInfo[1] = uucun[0];

				final String uuactive = getKeyString(chargeType, SMS_ACTIVE_ID, -1);
				if(uuactive != null)
				{
					chargeInfo[2] = CUtility.Base64.Decode(uuactive)[0];
				}
				else
				{
					chargeInfo[2] = "0";
				}
				break;
			case 8:
				String wiyun[] = CUtility.Base64.Decode(smsInfo);
				chargeInfo = new String[2];
				chargeInfo[0] = wiyun[1];
				chargeInfo[1] = infoTipText[0];
				break;
				
			case 9:
				String[] skypay = CUtility.Base64.Decode(smsInfo);
				chargeInfo = new String[6];
				chargeInfo[0] = skypay[0];
				// Slots 1 to 5 are left null on purpose; only slot 0 carries decoded data.
				for (int i = 1; i < chargeInfo.length; i++) {
					chargeInfo[i] = null;
				}
				break;
				
			case 10:
				String renren[] = CUtility.Base64.Decode(smsInfo);
				chargeInfo = new String[3];
				
				final String sActive = getKeyString(chargeType, SMS_ACTIVE_ID, -1);
				if(sActive != null)
				{
					String tmp[] = CUtility.Base64.Decode(sActive);
					chargeInfo[0] = tmp[0];
				}
				else
				{
					chargeInfo[0] = "0";
				}
				
				chargeInfo[1] = renren[0];
				chargeInfo[2] = renren[1];
				break;
				
			case 11:
				String []ctcc = CUtility.Base64.Decode(smsInfo);
				chargeInfo = new String[4];
				chargeInfo[0] = infoTipText[0];
				chargeInfo[1] = ctcc[0];
				chargeInfo[2] = ctcc[1];
				// Also reads the cucc (type 2) billing entry for the same point and puts its
				// second field in slot 3.
				String key = getKeyString(2, SMS_Billing_BASE, smsId);
				
				String cuccInfo[] = CUtility.Base64.Decode(key);
				chargeInfo[3] = cuccInfo[1];
				break;
				
			case 13:
				final String url = "http://203.0.113.10:10820/UniOL/info.ashx?serviceid=askorderid";
				final String userCode = "11111";
	            final String PSID = null;
	            final String PSKEY = null;
	            
	            final String cunet[] = CUtility.Base64.Decode(smsInfo);
	            // Builds a fixed 11-slot layout; slots 4 to 7 and 10 stay null and slot 9 is
	            // empty.
	            chargeInfo = new String[11];
	            chargeInfo[0] = infoTipText[0];
	            chargeInfo[1] = cunet[0];
	    		chargeInfo[2] = cunet[1];
	    		chargeInfo[3] = userCode;
	    		chargeInfo[4] = PSID;
	    		chargeInfo[5] = PSKEY;
	    		chargeInfo[6] = null;
	    		chargeInfo[7] = null;
	    		chargeInfo[8] = url;
	    		chargeInfo[9] = "";
	    		chargeInfo[10] = null;
				break;
				
			case 14:
				String[] uucsky = CUtility.Base64.Decode(smsInfo);
				chargeInfo = new String[8];
				chargeInfo[0] = uucsky[0];
				chargeInfo[1] = null;
				chargeInfo[2] = null;
				chargeInfo[3] = null;
				chargeInfo[4] = null;
				chargeInfo[5] = null;

				// Same channel-wide active lookup as types 5 and 7, stored in slot 6 with "0" as
				// the default.
				final String uuskyActive = getKeyString(chargeType, SMS_ACTIVE_ID, -1);
				if(uuskyActive != null)
				{
					chargeInfo[6] = CUtility.Base64.Decode(uuskyActive)[0];
				}
				else
				{
					chargeInfo[6] = "0";
				}
				chargeInfo[7] = uucsky[1];
				break;
				
			case 0x0f:			
				// Needs at least 8 stored user-info entries. Each one is copied after the decoded
				// first field, so 8 entries give a 9-slot array. Otherwise the method logs and
				// returns null.
				if(!(m_onlineGameUserInfo == null ||m_onlineGameUserInfo.size() < 8))
				{
					String []xiaomiInfo = CUtility.Base64.Decode(smsInfo);
					chargeInfo = new String[m_onlineGameUserInfo.size() + 1];
					chargeInfo[0] = xiaomiInfo[0];
					for(int ii = 0; ii < m_onlineGameUserInfo.size(); ii++)
					{
						chargeInfo[ii+1] = (String)m_onlineGameUserInfo.elementAt(ii);
					}
				}
				else
				{
					Debug.write_log(103, "参数不足,请仔细检查");
				}
				break;
				
			default:
				break;
			}
		}	
		
		
		return chargeInfo;
	}
	
	/**
	 * Returns the same mResult array on every call, and element 0 is reset to "0" first. Trace:
	 * doCharge(5,false) with flag 0 and type 2 gives state 0, then 3 on this call; the next call
	 * runs doBwPay and sets 2; later calls poll until the library returns nonzero, then re-enable
	 * pause and go idle.
	 */
	public String[] update()
	{
		mResult[0] = Integer.toString(0);
		switch(mStatus){
		case 0:
		{
			String smsId = Integer.toString(curSmsId);			
			String[] info = loadChargeInfo(curSmsId);
			if(info == null)
			{
				mStatus = SMS_SEND_CANCEL;
				break;
			}
			else
			{
				if(smsones.getInstance().getPointInfo(getChargeType(), smsId) == null)
				{
					smsones.getInstance().setPointInfo(getChargeType(), smsId, info);
				}			
			}
			
			switch (PopPointTextWindowFlag)
			{
			case  0:
			{
				int chargeType = getChargeType();
				// these channels show the point text dialog before paying
				if(chargeType == 4 || chargeType == 7 || chargeType == 9)
				{
					// mStatus stays -1 while the dialog is up; only its OK button moves the
					// machine on, to the status the builder was first made with.
					fastMsgTip(getMsgTip(curSmsId),SMS_SEND_FAILE);
					mStatus = -1;					
				}
				else
				{
					mStatus = SMS_SEND_FAILE;
				}				
			} 
			return mResult;
			
			case 1: 
			{
				fastMsgTip(getMsgTip(curSmsId),SMS_SEND_FAILE);
				mStatus = -1;
			} 
			return mResult;
			
			default: 				
				mStatus = SMS_SEND_FAILE;
				return mResult;
			}			
		}
		case 1:
			// Reports the cancel code 4 to the caller once, then goes idle.
			mResult[0] = Integer.toString(SMS_SEND_CANCEL);
			Manager.manager.EnablePauseUI();
			mStatus = -1;
			break;
		case SMS_SEND_FAILE:
		{
			String smsId = Integer.toString(curSmsId);
			bw_paysms.doBwPay(smsId,bw_once);
			mStatus = SMS_SEND_OK;
		}
			break;
		case SMS_SEND_OK:
		{
			String[] bw_pay = bw_paysms.update();
			mResult[0] = bw_pay[0];
			
			// Any nonzero library status ends the purchase. A non-numeric value throws here, which
			// update2 catches.
			int status = Integer.parseInt(bw_pay[0]);
			if(status != 0)
			{
				Manager.manager.EnablePauseUI();
				mStatus = -1;				
			}
		}
			break;
		case SMS_SEND_CANCEL:
			// Shows the message with status 1; the OK button then sets whatever status the builder
			// was first built with.
			fastMsgTip("\u6682\u65f6\u8fd8\u672a\u652f\u6301\u7684\u4ed8\u8d39\u6e20\u9053", 1);
			mStatus = -1;
			break;
		case 0xff:
			// mStatus is not changed here, so every later call reports 2 and calls sendOver again.
			mResult[0] = Integer.toString(SMS_SEND_OK);
			String smsId = Integer.toString(curSmsId);			
			bw_paysms.sendOver(smsId,1);
			break;
		}
		
		return mResult;
	}
	/**
	 * Converts the result code to an int, returning 0 if update() or parsing throws.
	 */
	public int update2(){
		int tmp = 0;
		try{
			String s[] = update();
			tmp = Integer.parseInt(s[0]);
			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		return tmp;
	}
}
