/*
 * Sets charge type 1, which getKeyString maps to "-cmcc", and sets library orientation 0 when
 * Instance.orientation is clockwise rotation.
 */
package com.galvafen.Other;

import com.velrizo.smsones.EntryActivity;
import com.velrizo.smsones.IInitSmsones;
import com.game.Engine.EngineParams;

public class SmsInstance extends IInitSmsones
{
	@Override
	public void InitSmsones() 
	{
		EntryActivity.setChargeType(1);	
	        if(Instance.orientation == EngineParams.EP_ROTATECLOCKWISE)
	        {
	        	EntryActivity.setOrientation(0);
	        } 
	}
}
