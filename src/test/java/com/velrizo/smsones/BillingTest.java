/*
 * Checks how the app's billing layer picks a charge type and records purchases. Each test launches
 * EntryActivity, sometimes with meta-data set first. The smsones singleton is then driven through
 * init, setPointInfo and doBwPay, and read through update(). Payment answers arrive through the
 * main looper, so tests idle it before reading the final status. A kept point is checked to
 * survive into a new singleton.
 */
package com.velrizo.smsones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.ui.GameOpenActivity;

import com.galvafen.GameRunner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The billing layer as the app joins it: the Application (SmsInstance), then EntryActivity. */
@RunWith(GameRunner.class)
public class BillingTest
{
	private static EntryActivity launch()
	{
		// setup() takes the launcher through create, start and resume, so the Activity it starts
		// next is recorded.
		return Robolectric.buildActivity(EntryActivity.class).setup().get();
	}

	private static void metaData(String key, String value)
	{
		Context app = RuntimeEnvironment.getApplication();
		Bundle b = new Bundle();
		b.putString(key, value);
		// This replaces the whole meta-data bundle, so each call drops any key set by an earlier
		// call.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = b;
	}

	@Test
	public void smsInstanceSetsType1AndTheLauncherOpensTheCarrierScreen()
	{
		EntryActivity a = launch();
		// With no forceChargeMode set, the type is CMCC, and the launcher's next Activity is the
		// carrier's opening screen.
		assertEquals(EntryActivity.Telephony_CMCC, EntryActivity.getChargeType(a));
		assertEquals(GameOpenActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void forceChargeModeWinsOverTheTypeAsked()
	{
		metaData("forceChargeMode", "CUCC");
		EntryActivity a = launch();
		// Set after launch, CMCC is still overridden by the CUCC in the meta-data.
		EntryActivity.setChargeType(EntryActivity.Telephony_CMCC);
		assertEquals(EntryActivity.Telephony_CUCC, EntryActivity.getChargeType(a));
	}

	@Test
	public void autoTypeIsFoundFromTheImsiPrefix()
	{
		metaData("forceChargeMode", "Auto");
		EntryActivity a = launch();
		EntryActivity.setChargeType(EntryActivity.Telephony_CMCC);
		// MCC 460 with MNC 03 is China Telecom's network code, so Auto yields CTCC even though
		// CMCC was asked for.
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460030123456789");
		assertEquals(EntryActivity.Telephony_CTCC, EntryActivity.getChargeType(a));
	}

	@Test
	public void aPaidPointIsKeptInTheTableAndReadBackByALaterInit()
	{
		EntryActivity a = launch();
		EntryActivity.setChargeType(EntryActivity.Telephony_CUCC);
		smsones s = smsones.getInstance();
		s.init(a, null);
		s.setPointInfo(EntryActivity.Telephony_CUCC, "5", new String[] { "0", "gold", "001", "1" });
		BillingStandIn.answerPaid = true;
		s.doBwPay("5", false);
		// update()[0] "2" marks the paid point; it only appears after the main looper has
		// delivered the answer.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", s.update()[0]);
		assertTrue(new File(a.getFilesDir(), "_charge_data_.db").exists());

		// Clearing the singleton makes getInstance build a new one, so point 5 can only come back
		// from _charge_data_.db.
		smsones.m_self = null;
		smsones later = smsones.getInstance();
		later.init(a, null);
		assertTrue(later.checkChargePoint("5"));
		assertFalse(later.checkChargePoint("6"));
	}

	@Test
	public void aChargeEndsFailedBecauseTheStandInAnswersUnpaid()
	{
		EntryActivity a = launch();
		smsones s = smsones.getInstance();
		s.init(a, null);
		s.setPointInfo(EntryActivity.Telephony_CMCC, "5", new String[] { "001" });
		s.doBwPay("5", false);
		// Before the looper runs the status is "0", still in progress; once idled, the unpaid
		// answer turns it into "3".
		assertEquals("0", s.update()[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", s.update()[0]);
		assertFalse(s.checkChargePoint("5"));
	}
}
