/*
 * Initialises the application: loads a native library, runs the init class named in a string
 * resource, then creates a PayApplication when the charge type is Telephony_SkyPay or
 * Telephony_UUCSKY.
 */
package com.velrizo.smsones;

import android.app.Application;

import com.skymobi.pay.app.PayApplication;

public class SmsApplicationEx extends Application
{
	private static IInitSmsones mInitSmsones;
	private PayApplication skyApplication = null;  

	public void onCreate()
	{
		super.onCreate();
		
		try
		{
			// A missing library is logged and start-up continues.
			System.loadLibrary("megjb");
		}catch (UnsatisfiedLinkError e){
			e.printStackTrace();
		}
		try
		{
			int stringID = getResources().getIdentifier("_sms_init_class_", "string",
					getPackageName());
			mInitSmsones = (IInitSmsones)(Class.forName(getString(stringID)).newInstance());
			if (mInitSmsones != null)
			{
				mInitSmsones.InitSmsones();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// The init object is used once and then released.
		mInitSmsones = null;
		
		// No activity exists yet when Application.onCreate runs, so this passes a null context. It
		// yields Telephony_UNKNOW unless an explicit type was already set, for example during
		// InitSmsones.
		int mct = EntryActivity.getChargeType(EntryActivity.getInstance());
		if(mct==EntryActivity.Telephony_SkyPay||mct==EntryActivity.Telephony_UUCSKY){
			skyApplication = new PayApplication();
			skyApplication.applicationOnCreat(getApplicationContext());
		} 
	}

	public void onTerminate()
	{
		super.onTerminate();
	}
}
