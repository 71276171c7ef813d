/*
 * Acts as the launcher activity: it picks a charge type and forwards the user to the matching
 * start screen, then finishes when that screen returns. getChargeType chooses the type from an
 * explicit value set by setChargeType (which manifest meta-data can override), else from a cached
 * or freshly derived guess based on the SIM's IMSI prefix. EntryEx maps that type to the next
 * activity class, falling back to a class named in a string resource. Static state holds the first
 * instance (mSelf), which getMetaData, getManifestField, Resume, Pause, Release and setOrientation
 * all rely on. Shutdown work for Exit and Release is posted to the main looper.
 */
package com.velrizo.smsones;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.ui.GameOpenActivity;

import com.cooee.shell.shell.SdkActivityHullV5;
import com.game.Engine.Debug;
import com.google.pay.AppConnect;
import com.renren.games.sms.RenRenJavaGame;
import com.renren.games.sms.activity.RenRenLogoActivity;
import com.tencent.webnet.WebNetInterface;

public class EntryActivity extends Activity{
	public static final String TAG = "smsones";
	public static final String Ver = "104";
	
	public static final int Telephony_UNKNOW = 255;  
	public static final int Telephony_Auto   = 255; //自动
	public static final int Telephony_MMSmsOCU = -2;
	public static final int Telephony_CMCC   = 1;   //移动
	public static final int Telephony_CUCC   = 2;   //联通
	public static final int Telephony_CTCC   = 3;   //电信
	public static final int Telephony_Tencent= 4;   //Tencent
	public static final int Telephony_Cooee  = 5;   //Cooee
	public static final int Telephony_MM     = 6;   //MM
	public static final int Telephony_UUCUN  = 7;   //UUC UN
	public static final int Telephony_WiYun  = 8;   //Wiyun
	public static final int Telephony_SkyPay = 9;
	public static final int Telephony_Renren = 10;
	public static final int Telephony_TouchPay=11;
	public static final int Telephony_MMSms   =12; 
	public static final int Telephony_CUCC_Net=13;	// 联通网游 专用
	public static final int Telephony_UUCSKY  =14;
	public static final int Telephony_XiaoMiNet=15;
	
	/**
	 * First created instance, kept for static helpers; while it is null, getMetaData and
	 * getManifestField return null and Release reports -1.
	 */
	static EntryActivity mSelf = null;
	
	/**
	 * Cached result of IMSI detection; -1 means not detected yet. Once set, even to
	 * Telephony_UNKNOW, detection is not repeated.
	 */
	private static int mAutoChargeType = -1;
	/**
	 * Static, so only the first EntryActivity created in the process does the routing in onCreate;
	 * later instances do nothing beyond super.onCreate.
	 */
	private static boolean mFirstRun = true;
	
	private static boolean debugOut=false;
	private static int m_CurrentOrientation=0;
	/**
	 * Explicit charge type; values above -1 take priority in getChargeType, while -1 (auto) and
	 * Telephony_MMSmsOCU (-2) fall through to detection.
	 */
	private static int mChargeType = -1;
	private static ExitCallback mExitCallback = null;
	
	public static void DebugOutputStr(String StrOut)
	{
		if(debugOut)
			Log.d(TAG, StrOut);
	}
	
	/**
	 * 判断当前是否使用移动网络
	 * */
	public boolean isMobileConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return networkInfo != null ? networkInfo.isConnected() : false;
	}
	
	/**
	 * 判断当前是否使用wifi网络
	 * */
	public boolean isWifiConnected(){
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkInfo != null ? networkInfo.isConnected() : false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if(mFirstRun){
			mSelf = this;
			// Window features must be requested before any content is set, so this comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mFirstRun = false;
			
			Log.d("Debug","smsones ver "+Ver);
			try
			{
				Class nextClass = EntryEx(this);
				if (nextClass != null){
					if(nextClass!=null){
						Intent intent = new Intent();
						
						intent.setClass(this, nextClass);
						Bundle bundle = new Bundle();
						Log.d("Debug", "savedInstanceState="+savedInstanceState);
						Log.d("Debug", "nextClass="+nextClass);
						intent.putExtras(bundle);
						// Started for a result so that onActivityResult runs when the next screen
						// returns and finishes this launcher.
						startActivityForResult(intent, 0);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null when nothing should be launched, for example Telephony_TouchPay or
	 * Telephony_XiaoMiNet, which keep mct but set no class.
	 */
	private Class EntryEx(Context curContext){
		Class nextClass = null;
		
		int mct = getChargeType(curContext);
		switch (mct)
		{
			case Telephony_CMCC:    
				{
					String cmccStr = getMetaData("cmcc_logostatus");
					// A missing cmcc_logostatus entry counts as "show"; any other value sends the
					// Telephony_CMCC case down the resource-named fallback.
					if((cmccStr==null)||(cmccStr.compareTo("show")==0))
						nextClass = GameOpenActivity.class;
					else
						mct = -1;
				}
				break;
			case Telephony_Cooee: 
				nextClass = SdkActivityHullV5.class;
				Log.d("Debug","init cooee entry  "+nextClass);
				break;
			case Telephony_Renren: 
				nextClass = RenRenLogoActivity.class;
				break;
			case Telephony_TouchPay:
				break;
			case Telephony_XiaoMiNet:
				break;
			default:
				mct=-1;
		}
		
		// Setting mct to -1 means load the entry class from the string resource g_class_name, or
		// from _game_entry_activity_ when that is absent. If both are absent, getString(0) throws
		// and the catch leaves nextClass null.
		if(mct==-1){
			try{
				int stringID = getResources().getIdentifier("g_class_name", "string",getPackageName());
				if(stringID==0){
					//如果没有找到，使用默认字符串
					stringID = getResources().getIdentifier("_game_entry_activity_", "string",
							getPackageName());
				}
				nextClass = Class.forName(getString(stringID));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return nextClass;
	}
	
	/**
	 * Tears down per-type SDK state on the main thread, then ends the process with System.exit for
	 * every type except Telephony_Cooee.
	 */
	private void Exit(){
		Runnable r = new Runnable(){
			public void run(){
				int mct = getChargeType(mSelf);
				
				switch (mct)
				{
					case Telephony_CUCC:	
						break;
					case Telephony_CTCC:	
						break;
					case Telephony_CMCC:	
						break;
					case Telephony_Tencent:
						try{			
							WebNetInterface.Destroy();
						} catch (Exception e) {
						}
						break;
					case Telephony_MM:   
						break;	
					case Telephony_Cooee:
						break;
					case Telephony_UUCUN:
						try{
							if(CallBack_uucun.isInitOK()){
								AppConnect.getInstance(mSelf).finalize(); 
							}  
						} catch (Exception e) {
						}
						break;
					case Telephony_Renren:
						RenRenJavaGame.exitApp();
						break;
					case Telephony_TouchPay:
						break;
					case Telephony_XiaoMiNet:
					default:
						break;
				}
				if(mct!=Telephony_Cooee){
					System.exit(0);
				}
			}
		};
		new Handler(Looper.getMainLooper()).post(r);
	}
	
	public boolean ConfirmExit(){
		return false;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		finish();
		Log.d("Debug", "EntryActivity exit!!");
	}
	
	public void onDestroy(){
		Log.d("Debug","EntryActivity onDestroy!!");
		super.onDestroy();
		// Runs after super.onDestroy, so the process exit is queued only once the activity's own
		// teardown is done.
		Exit();
	}

	/**
	 * Example: with mChargeType -1, nothing cached and an IMSI starting "46001", the result is
	 * Telephony_CUCC (2), cached in mAutoChargeType. A null context returns Telephony_UNKNOW
	 * without caching, so a later call with a context still runs detection.
	 */
	public static int getChargeType(Context context){
		int  mchInt = Telephony_UNKNOW;
		
		if(mChargeType>-1)
			return mChargeType;
		else if(mAutoChargeType!=-1)
			return mAutoChargeType;
		else if(context!=null){
			String imsi;
			
			mchInt = Telephony_UNKNOW;
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = telephonyManager.getSubscriberId();
			// A null IMSI skips the switch and caches Telephony_UNKNOW.
			if(imsi!=null){
				switch(mChargeType){
					case -1:
						if(imsi.startsWith("46000")||imsi.startsWith("46002")||imsi.startsWith("46007")){
							mchInt = Telephony_CMCC; 
							DebugOutputStr("运营商:中国移动 "+imsi); 
						}else if (imsi.startsWith("46001")) { 
							mchInt = Telephony_CUCC; 
							DebugOutputStr("运营商:中国联通 "+imsi); 
						}else if (imsi.startsWith("46003")){ 
							mchInt = Telephony_CTCC; 
							DebugOutputStr("运营商:中国电信 "+imsi); 
						}else{ 
							mchInt = Telephony_UNKNOW; 
							DebugOutputStr("运营商:无法识别 "+imsi); 
						}
						break;
					// With mChargeType Telephony_MMSmsOCU, the same prefixes as the -1 case map to
					// Telephony_MMSms instead, and prefix "46003" is not recognised.
					case Telephony_MMSmsOCU:
						if(imsi.startsWith("46000")||imsi.startsWith("46002")||imsi.startsWith("46007")){
							mchInt = Telephony_MMSms; 
							DebugOutputStr("运营商:中国移动 "+imsi); 
						}else if (imsi.startsWith("46001")) { 
							mchInt = Telephony_CUCC; 
							DebugOutputStr("运营商:中国联通 "+imsi); 
						}else{ 
							mchInt = Telephony_UNKNOW; 
							DebugOutputStr("运营商:无法识别 "+imsi); 
						}

						break;
					default:
						break;
				}
			}
			mAutoChargeType=mchInt;
		}
		
		return mchInt;
	}
	
	/**
	 * The forceChargeMode meta-data, when present, replaces the argument. "Auto" maps to -1 and
	 * "MMSmsOCU" to -2, so detection runs. An unrecognised value applies the argument only if it
	 * is Telephony_Auto or Telephony_MMSmsOCU and otherwise leaves the previous value. Before
	 * mSelf exists the meta-data reads as null, so the argument is stored as given.
	 */
	public static  void setChargeType(int type){
		String chargeTypeStr=getMetaData("forceChargeMode");
		if(chargeTypeStr==null){
			mChargeType=type;
		}else if(chargeTypeStr.compareTo("CMCC")==0){
			mChargeType=Telephony_CMCC;
		}else if(chargeTypeStr.compareTo("CUCC")==0){
			mChargeType=Telephony_CUCC;
		}
		else if(chargeTypeStr.compareTo("CTCC")==0){
			mChargeType=Telephony_CTCC;
		}else if(chargeTypeStr.compareTo("Tencent")==0){
			mChargeType=Telephony_Tencent;
		}else if(chargeTypeStr.compareTo("Cooee")==0){
			mChargeType=Telephony_Cooee;
		}else if(chargeTypeStr.compareTo("MM")==0){
			mChargeType=Telephony_MM;
		}else if(chargeTypeStr.compareTo("MMSMS")==0){
			mChargeType=Telephony_MMSms;
		}else if(chargeTypeStr.compareTo("UUCUN")==0){
			mChargeType=Telephony_UUCUN;
		}else if(chargeTypeStr.compareTo("WIYUN")==0){
			mChargeType=Telephony_WiYun;
		}else if(chargeTypeStr.compareTo("SKYPAY")==0){
			mChargeType=Telephony_SkyPay;
		}else if(chargeTypeStr.compareTo("RENREN")==0){
			mChargeType=Telephony_Renren;
		}else if(chargeTypeStr.compareTo("UUCSKY")==0){
			mChargeType=Telephony_UUCSKY;
		}else if(chargeTypeStr.compareTo("Auto")==0){
			mChargeType=-1;
		}else if(chargeTypeStr.compareTo("MMSmsOCU")==0){
			mChargeType=Telephony_MMSmsOCU;
		}else{
			if(type==Telephony_Auto){
				mChargeType=-1;
			}else if(type==Telephony_MMSmsOCU){
				mChargeType=Telephony_MMSmsOCU;
			}
		}
	}
	
	/**
	 * Only the Telephony_Tencent case does extra work. The forward to smsones passes mSelf, not
	 * the activity argument.
	 */
	public static void Resume(Activity a){
		switch (getChargeType(mSelf)){
			case Telephony_CUCC:	
				break;
			case Telephony_CTCC:	
				break;
			case Telephony_CMCC:	
				break;
			case Telephony_Tencent: 
				if(smsones.m_self!=null){
					WebNetInterface.SetCurActivity(a);
				}
				break;
			case Telephony_MM:      
				break;
			case Telephony_Cooee:
				break;
			case Telephony_UUCUN:
				break;
			case Telephony_Renren:
				break;
			case Telephony_TouchPay:
				break;
			case Telephony_XiaoMiNet:
			default:
				break;
		}
		
		if(smsones.m_self!=null){
			smsones.m_self.Resume(mSelf);
		}
	} 
	
	public static void Pause(Activity a){
		if(smsones.m_self!=null){
			smsones.m_self.Pause(mSelf);
		}
	} 
	
	/**
	 * Posted to the main thread. Telephony_CMCC shows the exit confirmation unless
	 * cmcc_ExitUrlstatus is set to something other than "show", and reports the type only on
	 * confirm; cancelling calls nothing. Telephony_Cooee hands off to CallBack_cooee, and
	 * Telephony_TouchPay and Telephony_XiaoMiNet do nothing, so ec is not called in those cases.
	 */
	public static void Release(final ExitCallback ec){
		Runnable r = new Runnable(){
			public void run(){
				if(mSelf==null){
					if(ec!=null)
						ec.SmsonesExitGame(-1);
				}else{
					final int myct = getChargeType(mSelf);
					switch (myct){
						case Telephony_CMCC:	
							{					
								String cmccStr = getMetaData("cmcc_ExitUrlstatus");
								Debug.write_log(103,"exit....");
								if((cmccStr==null)||(cmccStr.compareTo("show")==0)){
									GameInterface.exit(smsones.getInstance().getContext(), new GameInterface.GameExitCallback() {
										public void onConfirmExit() {
											if(ec!=null)
												ec.SmsonesExitGame(myct);
										}
										public void onCancelExit(){

										}
									});
								}else{
									if(ec!=null)
										ec.SmsonesExitGame(-1);
								}
							}
							break;
						case Telephony_Cooee:
							CallBack_cooee.getInstance(smsones.getInstance()).Exit();
							break;
						case Telephony_TouchPay:
							break;
						case Telephony_XiaoMiNet:
							break;
						default:
							if(ec!=null)
								ec.SmsonesExitGame(myct);
							break;
					} 
				}
			}
		};
		new Handler(Looper.getMainLooper()).post(r);
	}
	
	public static void setOrientation(int orientation){
		// Stored even while mSelf is null, so getOrientation still reports the last requested
		// value.
		m_CurrentOrientation=orientation;
		if(mSelf!=null){
			mSelf.setRequestedOrientation(orientation);
		}
	} 

	/**
	 * Reads a string resource by name, not a manifest entry. Any failure, including a missing
	 * resource or a null mSelf, gives null.
	 */
	public static String getManifestField(String name){
		String FieldStr = null;
		try{
			int stringID = mSelf.getResources().getIdentifier(name, "string",mSelf.getPackageName());
			FieldStr=mSelf.getString(stringID);
		}catch(Exception e){
		}
		return FieldStr;
	}

	/**
	 * Returns null when mSelf is null, when the application has no meta-data bundle, or when the
	 * key is absent; each failure is caught here.
	 */
	public static String getMetaData(String key){
		String FieldStr = null;
		try{
			ApplicationInfo appi=mSelf.getPackageManager().getApplicationInfo(mSelf.getPackageName(), PackageManager.GET_META_DATA);
			FieldStr=appi.metaData.getString(key);
		}catch(Exception e){
		}
		return FieldStr;
	}
	
	public static void setDebug(boolean isDebug){
		debugOut=isDebug;
	}
	
	public static int getOrientation(){
		return m_CurrentOrientation;
	}
	
	public static Activity getInstance(){
		return mSelf;
	}
}
