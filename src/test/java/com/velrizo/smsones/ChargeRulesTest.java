package com.velrizo.smsones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.galvafen.GameRunner;
import com.galvafen.Other.Charge20;
import com.game.Engine.Midlet;
import com.tencent.webnet.WebNetInterface;

import java.util.Arrays;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The purchase rules under the jobs: Charge20's billing fields per carrier, key lookup, polling. */
@RunWith(GameRunner.class)
public class ChargeRulesTest
{
	/** Launcher and game Activity created (no frames run); the carrier forced through forceChargeMode. */
	private static Midlet boot(String carrier)
	{
		force(carrier);
		Robolectric.buildActivity(EntryActivity.class).setup();
		// The type set here is only a request; forceChargeMode decides what getChargeType returns.
		EntryActivity.setChargeType(EntryActivity.Telephony_CMCC);
		return Robolectric.buildActivity(Midlet.class).create().get();
	}

	private static void force(String carrier)
	{
		Context app = RuntimeEnvironment.getApplication();
		Bundle b = new Bundle();
		b.putString("forceChargeMode", carrier);
		// Each sky_ key gets "id:" plus its fifth character, for example sky_sysid gives id:s.
		// This is why the SKYPAY rows expect s, c and a.
		for (String k : new String[] { "sky_merchantId", "sky_sysid", "sky_channelid", "sky_appid" })
			b.putString(k, "id:" + k.charAt(4));
		b.putString("uucun_appid", "app");
		b.putString("uucun_secretkey", "key");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = b;
	}

	@Test
	public void eachCarrierBranchHandsItsStandInTheFieldsBuiltFromTheBillingEntry()
	{
		Object[][] carriers = {
			{ "CMCC", (Supplier<Object[]>) () -> CallBack_cmcc.last, "[true, true, 001]" },
			{ "CUCC", (Supplier<Object[]>) () -> CallBack_cucc.last, "[001, , 50000两金钱, 2.0, ]" },
			{ "CTCC", (Supplier<Object[]>) () -> CallBack_ctcc.last, "[001]" },
			{ "Tencent", (Supplier<Object[]>) () -> WebNetInterface.last, "[1, 50000两金钱]" },
			{ "Cooee", (Supplier<Object[]>) () -> CallBack_cooee.last, "[50000两金钱, 花费2元，获得50000两金钱。, 001, false]" },
			{ "MMSMS", (Supplier<Object[]>) () -> CallBack_mmSms.last, "[001]" },
			{ "UUCUN", (Supplier<Object[]>) () -> CallBack_uucun.last, "[50000两金钱, 200, 1, key]" },
			{ "WIYUN", (Supplier<Object[]>) () -> CallBack_wiyun.last, "[001, 50000两金钱]" },
			{ "SKYPAY", (Supplier<Object[]>) () -> CallBack_SkyPay.last, "[200, Galvafen, s, c, a, 10, true]" },
			{ "RENREN", (Supplier<Object[]>) () -> CallBack_renren.last, "[0, 2, 50000两金钱]" },
			{ "UUCSKY", (Supplier<Object[]>) () -> CallBack_UUCSkyPay.last, "[200, Galvafen, s, c, a, 10, true, 001, 1]" },
		};
		// One boot serves every row; only the meta-data and the smsones singleton are reset per
		// carrier.
		Midlet game = boot("CMCC");
		for (Object[] c : carriers)
		{
			force((String) c[0]);
			EntryActivity.setChargeType(EntryActivity.Telephony_CMCC);
			int type = EntryActivity.getChargeType(game);
			// Entry 2 is loaded again after each force, because the type now forced changes which
			// fields it yields.
			String[] info = Charge20.getInitstance().loadChargeInfo(2);
			// A new smsones per row keeps the previous carrier's point and status out of this one.
			smsones.m_self = null;
			smsones s = smsones.getInstance();
			s.init(game, null);
			s.setPointInfo(type, "2", info);
			s.doBwPay("2", false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals((String) c[0], c[2], Arrays.toString(((Supplier<Object[]>) c[1]).get()));
			assertEquals((String) c[0], "3", s.update()[0]);
		}
	}

	@Test
	public void keysAreLookedUpWithTheCarrierSuffixFirstThenWithout()
	{
		boot("CMCC");
		Charge20 ch = Charge20.getInitstance();
		// The key is tried first with the type's suffix plus the number, for example
		// "SMS-Billing-cmcc2" for TouchPay. If that is missing, the bare key and number are used,
		// as with "SMS-Content2". The number -1 adds nothing, and an unknown type yields null.
		assertEquals(Midlet.getJadInfo("SMS-Billing-cmcc2"), ch.getKeyString(EntryActivity.Telephony_TouchPay, "SMS-Billing", 2));
		assertEquals(Midlet.getJadInfo("SMS-Billing-mm5"), ch.getKeyString(EntryActivity.Telephony_MM, "SMS-Billing", 5));
		assertEquals(Midlet.getJadInfo("SMS-Billing-uucun6"), ch.getKeyString(EntryActivity.Telephony_UUCSKY, "SMS-Billing", 6));
		assertEquals(Midlet.getJadInfo("SMS-Content2"), ch.getKeyString(EntryActivity.Telephony_CMCC, "SMS-Content", 2));
		assertEquals(Midlet.getJadInfo("SMS-Active"), ch.getKeyString(EntryActivity.Telephony_Cooee, "SMS-Active", -1));
		assertNull(ch.getKeyString(EntryActivity.Telephony_UNKNOW, "SMS-Billing", 2));
	}

	@Test
	public void update2ReadsAStatusThatIsNotANumberAsStillInProgress()
	{
		boot("CMCC");
		Charge20 ch = Charge20.getInitstance();
		// The charge's answer waits on the main looper, so update2 keeps returning 0 until the
		// looper is idled.
		ch.doCharge(2, false);
		assertEquals(0, ch.update2());
		assertEquals(0, ch.update2());
		// "paid" written into the status slot is not a number, so update2 still reads it as 0.
		smsones.getInstance().update()[0] = "paid";
		assertEquals(0, ch.update2());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Charge20.SMS_SEND_FAILE, ch.update2());
	}
}
