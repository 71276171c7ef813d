/*
 * Routes in-app charge requests to one of several billing SDKs and keeps a small on-disk record of
 * each charge code's result. The charge type comes from EntryActivity and selects the SDK. init
 * stores the activity and loads the saved results into mDatabase. It also fills mStaticInfo from
 * its arguments or the manifest, then posts message 0 so the handler initializes that SDK on the
 * main thread. Callers register per-type point rows with setPointInfo; doBwPay then resets mResult
 * and posts message 1, and ChargeForUI reads the row and calls the SDK. sendOver writes the status
 * into mResult for update to return and rewrites the result file.
 */
package com.velrizo.smsones;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.cooee.shell.pay.CooeePayment;
import com.cooee.shell.sdk.CooeeSdk;
import com.google.pay.type.FeeType;
import com.tencent.webnet.PreSMSReturn;
import com.tencent.webnet.WebNetInterface;

import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Reached through getInstance, which lazily creates the shared m_self; the callback singletons
 * below are given m_self, so init must be called on that instance.
 */
public class smsones {
	public static final int ChargeType_SMS = 0;
	public static final int ChargeType_Net = 1;
	// 查询用的数据文件
	private static final String mSmsFile = "_charge_data_.db";
	// 上下文
	private Activity mContext;
	/**
	 * Charge type read from EntryActivity in init, -1 until then; it picks the branch in
	 * checkChargePoint, doBwPay, getTencentSmsInfo, getOrderId and checkSoundMode.
	 */
	private int mSimType = -1;
	// 是否可以多次计费
	private boolean mCmccChargeMode = true;
	// 当多次计费的时候，不经过计费流程
	private boolean mOnce = false;
	// 查询用的数据文件
	private RandomAccessFile mfile = null;
	// 查询用的数据列表
	private HashMap<String, String> mDatabase = null;
	// 计费点数据库
	private HashMap<String, String[]> mPointDatabase = null;
	// 消息发送句柄
	private MyHandler mHandler = null;
	// 静态信息
	private String[] mStaticInfo;

	public void Login(Object data) {
	}

	public void Logout(Object data) {
	}

	/**
	 * 类内部使用句柄
	 * 
	 */
	private class MyHandler extends Handler {
		/**
		 * 初始化
		 * 
		 * @param looper
		 */
		public MyHandler(Looper looper) {
			// Bound to the main looper in init, so InitInterface and ChargeForUI run on the UI
			// thread whichever thread posts the message.
			super(looper);
		}

		/**
		 * Handles message 0 once per init, preparing the SDK chosen by chargeType from manifest
		 * meta-data and mStaticInfo; the data argument is not read, and types with no case here,
		 * such as MM, MMSms, TouchPay or XiaoMiNet, need no setup.
		 */
		private void InitInterface(Object data, int chargeType) {
			switch (chargeType) {
			case EntryActivity.Telephony_CUCC: {
				// 获取appid
				String appid = EntryActivity.getMetaData("AppId");
				// 获取cpid
				String cpid = EntryActivity.getMetaData("cpId");
				// 获取cpcode
				String cpcode = EntryActivity.getMetaData("cpCode");
				// Fixed-length prefixes are cut from the meta-data: 6 characters from AppId, 7
				// from cpCode and 5 from cpId. Note that cpCode is passed before cpId, and
				// mStaticInfo slots 2, 3 and 0 supply the CP name, CP telephone and app name.
				if (appid != null && cpid != null && cpcode != null) {
					CallBack_cucc.getInstance(m_self).init(appid.substring(6),
							cpcode.substring(7), cpid.substring(5),
							mStaticInfo[2], mStaticInfo[3], mStaticInfo[0],
							null);
				}
				break;
			}
			case EntryActivity.Telephony_CUCC_Net: {
				// 获取appid
				String appid = EntryActivity.getMetaData("AppId");
				// 获取cpid
				String cpid = EntryActivity.getMetaData("cpId");
				// 获取cpcode
				String cpcode = EntryActivity.getMetaData("cpCode");
				if (appid != null && cpid != null && cpcode != null) {
					// Same setup as the CUCC case but for the network variant, with an empty
					// string instead of null as the last argument.
					CallBack_cucc_net.getInstance(m_self).init(
							appid.substring(6), cpcode.substring(7),
							cpid.substring(5), mStaticInfo[2], mStaticInfo[3],
							mStaticInfo[0], "");
				}
				break;
			}
			case EntryActivity.Telephony_CMCC: {
				// Only creates the callback singleton; no further setup is needed for this type.
				CallBack_cmcc.getInstance(m_self);
				break;
			}
			case EntryActivity.Telephony_CTCC: {
				CallBack_ctcc.getInstance(m_self);
				break;
			}
			case EntryActivity.Telephony_Cooee: {
				CooeePayment.initCooeePayment(mContext);
				// 杀毒
				CooeeSdk.initCooeeSdk(mContext);
				break;
			}
			case EntryActivity.Telephony_Tencent: {
				CallBack_qq.getInstance(m_self);
				break;
			}
			case EntryActivity.Telephony_WiYun: {
				// 获取appid
				wiyunAppid = EntryActivity.getMetaData("wiyun_appid");
				wiyunSecretKey = EntryActivity.getMetaData("wiyun_secretkey");
				wiyunVer = EntryActivity.getMetaData("wiyun_ver");
				// A missing version falls back to "1.0", and a leading 'v' is dropped, so "v2.1"
				// becomes "2.1".
				if (wiyunVer == null) {
					wiyunVer = "1.0";
				}
				if (wiyunVer.charAt(0) == 'v') {
					wiyunVer = wiyunVer.substring(1);
				}
				// 初始化
				CallBack_wiyun.getInstance(m_self).initSdk(wiyunAppid,
						wiyunSecretKey, wiyunVer);
				break;
			}
			case EntryActivity.Telephony_UUCUN: {
				// Kept in static fields because ChargeForUI calls initSdk again before each UUCUN
				// payment and Resume reuses them; the secret key is read only at pay time.
				uucunAppid = EntryActivity.getMetaData("uucun_appid");
				uucunChannel = EntryActivity.getMetaData("uucun_channel");
				uucunSecretKey = EntryActivity.getMetaData("uucun_secretkey");
				CallBack_uucun.getInstance(m_self).initSdk(uucunAppid,
						uucunChannel);
				break;
			}
			case EntryActivity.Telephony_SkyPay: {
				// 获取计费标识
				String password = EntryActivity
						.getMetaData("sky_merchantPasswd");
				String merchantid = EntryActivity.getMetaData("sky_merchantId");
				// sky_merchantId must be present and longer than its 3-character prefix, since it
				// is trimmed without a null check.
				merchantid = merchantid.substring(3);
				String id1 = null;
				String id2 = null;
				String id3 = null;
				try {
					id1 = EntryActivity.getMetaData("sky_id1");
					id2 = EntryActivity.getMetaData("sky_id2");
					id3 = EntryActivity.getMetaData("sky_id3");
					// Each optional id keeps what follows its 3-character prefix; an absent id or
					// one of 3 characters or fewer becomes null, so a 10-character value leaves 7.
					if (id1 != null && id1.length() > 3) {
						id1 = id1.substring(3);
					} else {
						id1 = null;
					}
					if (id2 != null && id2.length() > 3) {
						id2 = id2.substring(3);
					} else {
						id2 = null;
					}
					if (id3 != null && id3.length() > 3) {
						id3 = id3.substring(3);
					} else {
						id3 = null;
					}
				} catch (Exception ex) {
				}
				System.out.print("id1=" + id1 + " id2=" + id2 + " id3=" + id3);
				CallBack_SkyPay.getInstance(m_self).initSdk(password,
						merchantid, id1, id2, id3);
				break;
			}
			case EntryActivity.Telephony_UUCSKY: {
				// 获取计费标识
				String password = EntryActivity
						.getMetaData("sky_merchantPasswd");
				// Same setup as SkyPay, but the values go to CallBack_UUCSkyPay.
				String merchantid = EntryActivity.getMetaData("sky_merchantId");
				merchantid = merchantid.substring(3);
				String id1 = null;
				String id2 = null;
				String id3 = null;
				try {
					id1 = EntryActivity.getMetaData("sky_id1");
					id2 = EntryActivity.getMetaData("sky_id2");
					id3 = EntryActivity.getMetaData("sky_id3");
					if (id1 != null && id1.length() > 3) {
						id1 = id1.substring(3);
					} else {
						id1 = null;
					}
					if (id2 != null && id2.length() > 3) {
						id2 = id2.substring(3);
					} else {
						id2 = null;
					}
					if (id3 != null && id3.length() > 3) {
						id3 = id3.substring(3);
					} else {
						id3 = null;
					}
				} catch (Exception ex) {
				}
				System.out.print("id1=" + id1 + " id2=" + id2 + " id3=" + id3);
				CallBack_UUCSkyPay.getInstance(m_self).initSdk(password,
						merchantid, id1, id2, id3);
				break;
			}
			case EntryActivity.Telephony_Renren: {
				CallBack_renren.getInstance(m_self).init(getContext(), 0);
				break;
			}
			default: {
				break;
			}
			}
		}

		/**
		 * Handles message 1 from doBwPay: the point row is looked up under the charge type plus
		 * mResult[1], the code doBwPay stored, and its columns are mapped onto the chosen SDK's
		 * pay call. Column meaning differs per type, so rows must be registered in the layout each
		 * case reads; with no row, param is null and only the CUCC and UUCUN branches catch the
		 * resulting exception.
		 */
		private void ChargeForUI(Object data, int chargeType) {
			String[] param = getPointInfo(chargeType, mResult[1]);
			switch (chargeType) {
			case EntryActivity.Telephony_CUCC: {
				try {
					String yipaycode = "";
					// The fifth column is optional for CUCC; without it an empty code is passed.
					if (param.length > 4) {
						yipaycode = param[4];
					}
					CallBack_cucc.getInstance(m_self).pay(
							// 计费点代码
							param[2],
							// SIM卡标识
							param[3],
							// 计费点类型
							param[0],
							// 计费点名称
							param[1],
							yipaycode);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
			case EntryActivity.Telephony_CMCC: {
				// For a one-time request whose code is already recorded as charged, no payment is
				// made and sendOver(1) reports success (status "2"); otherwise the mode from
				// setCmccChargeMode and the inverse of mOnce go to the SDK.
				if (mOnce && checkChargePoint(mResult[1])) {
					sendOver(1);
					break;
				}
				CallBack_cmcc.getInstance(m_self).pay(getContext(),
						// 当前的计费模式
						mCmccChargeMode,
						// 判断计费策略
						!mOnce,
						// 计费点索引
						param[0]);
				break;
			}
			case EntryActivity.Telephony_CTCC: {
				CallBack_ctcc.getInstance(m_self).pay(getContext(), param[0]);
				break;
			}
			case EntryActivity.Telephony_CUCC_Net: {
				// WIFI的mac地址
				String mac = null;
				// IP地址
				String ip = null;
				// IMSI号
				String imsi = null;
				// SIM卡号
				String simno = null;
				// WO的fid
				String fid = null;
				try {
					// Each device value prefers an explicit row column and queries the device only
					// when that column is null; separate try blocks mean one failed lookup leaves
					// just that value null. The columns read are 4 for MAC, 5 for IMSI, 6 for the
					// SIM number, 7 for IP and 10 for the fid.
					if (param[4] == null) {
						mac = ((WifiManager) getContext().getSystemService("wifi"))
								.getConnectionInfo().getMacAddress();
					} else {
						mac = param[4];
					}
				} catch (Exception ex) {
				}
				try {
					if (param[7] == null) {
						ip = getLocalIpAddress();
						if (ip != null) {
							// 每段补齐为三位数字并去掉分隔点
							StringBuffer part = new StringBuffer();
							String joined = "";
							for (int i = 0; i < ip.length(); i++) {
								char c = ip.charAt(i);
								if (c != '.') {
									part.append(c);
								} else {
									joined = joined
											+ String.format("%1$03d", Integer
													.valueOf(Integer.parseInt(part.toString())));
									part = new StringBuffer();
								}
							}
							ip = joined
									+ String.format("%1$03d", Integer
											.valueOf(Integer.parseInt(part.toString())));
						}
					} else {
						ip = param[7];
					}
				} catch (Exception ex) {
				}
				try {
					if (param[5] == null) {
						imsi = ((TelephonyManager) getContext().getSystemService("phone"))
								.getSubscriberId();
					} else {
						imsi = param[5];
					}
				} catch (Exception ex) {
				}
				try {
					if (param[6] == null) {
						simno = GetImsi.getImsi(getContext());
					} else {
						simno = param[6];
					}
				} catch (Exception ex) {
				}
				try {
					if (param[10] == null) {
						// The fidsms meta-data loses a 7-character prefix.
						fid = EntryActivity.getMetaData("fidsms").substring(7);
					} else {
						fid = param[10];
					}
				} catch (Exception ex) {
				}
				CallBack_cucc_net.getInstance(m_self).pay(
						// 当前软件的名称
						mStaticInfo[0],
						// 软件的版本号
						mStaticInfo[1],
						// WIFI的mac地址
						mac,
						// 软件版本号
						getAppVersion(),
						// IMSI号
						imsi,
						// SIM卡号
						simno,
						// IP地址
						ip,
						// 计费点代码
						param[2],
						// 联通操作码
						param[3],
						// 联通产品代码
						param[0],
						// 联通产品价格
						param[1],
						// 用户手机号码
						param[8],
						// WO手机用户名
						param[9],
						// WO的fid
						fid);
				break;
			}
			case EntryActivity.Telephony_MMSms: {
				CallBack_mmSms.getInstance(m_self).doPay(getContext(),
						// 计费点代码
						param[0]);
				break;
			}
			case EntryActivity.Telephony_Cooee: {
				// mResult[1] must be numeric here; the last argument is true only when the
				// requested code equals column 3, so code "2" with column 3 "2" passes true.
				int yuanbaoValue = Integer.parseInt(mResult[1]);
				// 充值第几个计费点
				int index = Integer.parseInt(param[3]);
				CallBack_cooee.getInstance(m_self).init(
						// 计费点描述
						param[0],
						param[2],
						// 计费点类型
						param[1],
						// 是否可以初始化
						yuanbaoValue == index);
				break;
			}
			case EntryActivity.Telephony_WiYun: {
				// 发送数据
				CallBack_wiyun.getInstance(m_self).dopay(
						// 计费点
						param[0],
						// 计费点描述
						param[1]);
				break;
			}
			case EntryActivity.Telephony_UUCUN: {
				try {
					// Column 1 is a price in yuan sent as fen, so 6 becomes 600. The point is
					// charged as a registration fee rather than a consumable when the code equals
					// column 2. Any parse or SDK exception ends the charge with sendOver(2),
					// status "3".
					int yuanbaoValue = Integer.parseInt(mResult[1]);
					int index = Integer.parseInt(param[2]);
					int price = Integer.parseInt(param[1]);
					// 计费点类型 消耗品
					int PayType = FeeType.FEE_TYPE_PROPS;
					if (yuanbaoValue == index) {
						PayType = FeeType.FEE_TYPE_REGEDIT;
					}
					CallBack_uucun.getInstance(m_self).initSdk(uucunAppid,
							uucunChannel);
					CallBack_uucun.getInstance(m_self).pay(
							// 计费点
							param[0],
							// 单位为分
							price * 100, PayType,
							uucunSecretKey);
				} catch (Exception ex) {
					ex.printStackTrace();
					sendOver(2);
				}
				break;
			}
			case EntryActivity.Telephony_SkyPay: {
				// 转化成分
				String value = String.valueOf(Integer.parseInt(param[0]) * 100);
				// 获取计费点描述
				if (param[1] == null) {
					param[1] = mStaticInfo[0];
				}
				// 获取计费标识
				String cpid = null;
				if (param[2] == null) {
					cpid = EntryActivity.getMetaData("sky_sysid");
					cpid = cpid.substring(3);
				} else {
					cpid = param[2];
				}
				// 获取渠道
				String channelid = null;
				if (param[3] == null) {
					channelid = EntryActivity.getMetaData("sky_channelid");
				} else {
					channelid = param[3];
				}
				String keyid = null;
				// 获取计费标识
				if (param[4] == null) {
					keyid = EntryActivity.getMetaData("sky_appid");
					keyid = keyid.substring(3);
				} else {
					keyid = param[4];
				}
				// 版本号
				int versionid = 0;
				if (param[5] == null) {
					param[5] = getAppVersion();
				}
				// The version must parse as an int; getAppVersion supplies only the digits of
				// versionName, so 1.2.3 gives 123.
				versionid = Integer.parseInt(param[5]);
				String channel = channelid, oid = cpid;
				// A channel written as "id:" plus a value loses that prefix, so "id:88" becomes
				// "88"; other channels pass unchanged.
				if (channelid != null && channelid.indexOf("id:") == 0) {
					channel = channelid.substring(3);
				}
				CallBack_SkyPay.getInstance(m_self).doPay(value, // 等级价格(人民币)
						param[1], // 计费点描述
						oid, // 计费ID
						channel, // 渠道
						keyid, // 计费标识
						versionid, // 版本号
						true);// 是否使用圈话费
				break;
			}
			case EntryActivity.Telephony_UUCSKY: {
				// 转化成分
				String value = String.valueOf(Integer.parseInt(param[0]) * 100);
				// 获取计费点描述
				if (param[1] == null) {
					param[1] = mStaticInfo[0];
				}
				// 获取计费标识
				String cpid = null;
				if (param[2] == null) {
					cpid = EntryActivity.getMetaData("sky_sysid");
					cpid = cpid.substring(3);
				} else {
					cpid = param[2];
				}
				// 获取渠道
				String channelid = null;
				if (param[3] == null) {
					channelid = EntryActivity.getMetaData("sky_channelid");
				} else {
					channelid = param[3];
				}
				String keyid = null;
				// 获取计费标识
				if (param[4] == null) {
					keyid = EntryActivity.getMetaData("sky_appid");
					keyid = keyid.substring(3);
				} else {
					keyid = param[4];
				}
				// 版本号
				int versionid = 0;
				if (param[5] == null) {
					param[5] = getAppVersion();
				}
				versionid = Integer.parseInt(param[5]);
				// 判断用户是否可以初始化
				int Currcharge = Integer.parseInt(mResult[1]);
				int Initcharge = Integer.parseInt(param[6]);
				String IsPay = "1";
				if (Currcharge == Initcharge) {
					IsPay = "0";
				}
				String channel = channelid, oid = cpid;
				if (channelid != null && channelid.indexOf("id:") == 0) {
					channel = channelid.substring(3);
				}
				CallBack_UUCSkyPay.getInstance(m_self).doPay(value, // 等级价格(人民币)
						param[1], // 计费点描述
						oid, // 计费ID
						channel, // 渠道
						keyid, // 计费标识
						versionid, // 版本号
						true, // 是否使用圈话费
						param[7], // 充值元宝数量
						IsPay);// 当前用户是否可以初始化
				break;
			}
			case EntryActivity.Telephony_Renren: {
				// 充值元宝第一项
				int firstval = Integer.parseInt(param[0]);
				// 充值元宝第二项
				int secondval = Integer.parseInt(param[1]);
				// 调用充值接口计费
				CallBack_renren.getInstance(m_self).dopay(firstval,
						secondval, param[2]);
				break;
			}
			case EntryActivity.Telephony_XiaoMiNet: {
				// The ten columns are passed in order without parsing or null checks.
				CallBack_XiaoMi_net.getInstance(m_self).pay(
				// 渠道号
						param[0],
						// 软件生成渠道号
						param[1],
						// 计费等级
						param[2],
						// 计费类型1->游戏 2->应用
						param[3],
						// 支付渠道 uid wechat ali tenpay bill caiyl debitcard
						// credit paypal tenpay2 qqmcard qqcoin
						param[4],
						// 订单agent
						param[5],
						// 流水号
						param[6],
						// 软件名称
						param[7],
						// 软件版本号
						param[8],
						// 软件包名
						param[9]);
				break;
			}
			default: {
				break;
			}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// what 0 initializes and what 1 pays; arg1 carries the charge type, while arg2 and obj
			// are not read by either branch.
			final int what = msg.what;
			final int chargeType = msg.arg1;
			final Object data = msg.obj;
			switch (what) {
			case 0: {
				InitInterface(data, chargeType);
				break;
			}
			case 1: {
				ChargeForUI(data, chargeType);
				break;
			}
			default: {
				break;
			}
			}
		}
	}

	/**
	 * 结束对象
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Clears the result and point maps that init creates.
		mDatabase.clear();
		mDatabase = null;
		mPointDatabase.clear();
		mPointDatabase = null;
	}

	void Pause(Activity activity) {
		// 获得计费类型
		int chargetype = EntryActivity.getChargeType(activity);
		switch (chargetype) {
		case EntryActivity.Telephony_Renren: {
			try {
				CallBack_renren.getInstance(m_self).toBackground();
			} catch (Exception exception) {

			}
			break;
		}
		default: {
			break;
		}
		}
	}

	void Resume(Activity activity) {
		// 获得计费类型
		int chargetype = EntryActivity.getChargeType(activity);
		switch (chargetype) {
		case EntryActivity.Telephony_Renren: {
			try {
				CallBack_renren.getInstance(m_self).toForeground();
			} catch (Exception exception) {

			}
			Log.d("activity", "Resume");
			break;
		}
		case EntryActivity.Telephony_UUCUN: {
			// UUCUN resumes only after the UUCUN init case has stored its app id.
			if (uucunAppid != null) {
				CallBack_uucun.getInstance(m_self).Resume(uucunAppid,
						uucunChannel);
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	public void keyPressed(int keyCode) {
	}

	public void pointerPressed(int x, int y, boolean e) {
	}

	/**
	 * 设置环境变量
	 * 
	 * @param activity
	 * @param param
	 */
	public void init(Activity activity, String[] param) {
		// Must run before doBwPay and the map accessors, since it creates the handler and both
		// maps; calling it again replaces the maps, dropping point rows set earlier, while
		// readData reloads only the results.
		mContext = activity;
		mSimType = EntryActivity.getChargeType(mContext);
		mDatabase = new HashMap<String, String>();
		mPointDatabase = new HashMap<String, String[]>();
		// 获取历史数据
		readData();
		// 获取计费配置信息
		mStaticInfo = new String[4];
		// 生成数据
		if (param != null) {
			// Only the first four caller values are used. Slots left null are filled below from
			// the manifest and package info. Because they share one try, a failing lookup leaves
			// the later slots null.
			for (int i = 0; i < param.length; i++) {
				if (i >= mStaticInfo.length) {
					break;
				}
				mStaticInfo[i] = param[i];
			}
		}
		try {
			if (mStaticInfo[0] == null) {
				// 当前软件的名称
				mStaticInfo[0] = EntryActivity.getManifestField("app_name");
			}
			if (mStaticInfo[1] == null) {
				// 软件的版本信息
				PackageInfo info = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 0);
				mStaticInfo[1] = info.versionName;
			}
			if (mStaticInfo[2] == null) {
				// 电信CP用户名
				mStaticInfo[2] = EntryActivity.getManifestField("cp_name");
			}
			if (mStaticInfo[3] == null) {
				mStaticInfo[3] = EntryActivity
						.getManifestField("cp_telephone");
			}
		} catch (Exception e) {
			// Do Nothing
		}
		// 初始化句柄
		mHandler = new MyHandler(Looper.getMainLooper());
		// 移除所有的消息
		mHandler.removeMessages(0);
		// 生成消息
		Message msg = mHandler.obtainMessage(0,
				// 硬件类型索引
				mSimType,
				1,
				// 生成发送数据
				activity);
		// 调用初始化
		mHandler.sendMessage(msg);
	}

	/**
	 * 读取历史请求数据
	 */
	private void readData() {
		// The file holds an int count followed by that many key and value strings in the format
		// writeData uses. A missing file leaves mDatabase empty. Keys already in the map are kept,
		// and a truncated file keeps the entries read before the failure.
		try {
			mfile = new RandomAccessFile(mContext.getFilesDir() + "/"
					+ mSmsFile, "r");
		} catch (Exception e) {
			mfile = null;
		}
		try {
			if (mfile == null) {
				return;
			}
			// 读取数据
			int nCount = mfile.readInt();
			for (int i = 0; i < nCount; i++) {
				String strkey = mfile.readUTF();
				String strval = mfile.readUTF();
				if (!mDatabase.containsKey(strkey)) {
					mDatabase.put(strkey, strval);
				}
			}
			// 关闭文件
			mfile.close();
			mfile = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 写入数据
	 */
	private void writeData() {
		// Rewrites the whole map from the start of the file; "rw" does not shorten an existing
		// file, but trailing old bytes are never read because the count comes first.
		try {
			mfile = new RandomAccessFile(mContext.getFilesDir() + "/"
					+ mSmsFile, "rw");
		} catch (Exception e) {
			mfile = null;
		}
		try {
			if (mfile != null) {
				int nLen = mDatabase.size();
				// 写入数据
				mfile.writeInt(nLen);
				for (Map.Entry<String, String> entry : mDatabase.entrySet()) {
					mfile.writeUTF(entry.getKey());
					mfile.writeUTF(entry.getValue());
				}
				// 关闭文件
				mfile.close();
				mfile = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 增加数据
	 * 
	 * @param key
	 * @param val
	 */
	private void addData(String key, String val) {
		// The latest value for a code replaces any earlier one; nothing is stored before init.
		if (mDatabase != null) {
			if (mDatabase.containsKey(key)) {
				mDatabase.remove(key);
			}
			mDatabase.put(key, val);
		}
	}

	/**
	 * 设置计费策略
	 */
	public void setCmccChargeMode(boolean once) {
		// The flag starts as true and is passed to the CMCC pay call as its charge mode.
		mCmccChargeMode = once;
	}

	/**
	 * 检测计费点是否已经计费
	 * 
	 * @param key
	 * @return
	 */
	public boolean checkChargePoint(String key) {
		// For charge type 1 the answer is GameInterface's activation flag for column 0 of the
		// type-1 row. For other types it comes from the recorded result, where only "1", as stored
		// by sendOver(1), counts as charged; a non-numeric stored value throws
		// NumberFormatException.
		switch (mSimType) {
		case 1: {
			String[] param = getPointInfo(1, key);
			return GameInterface.getActivateFlag(param[0]);
		}
		default: {
			String res = getData(key);
			if (res == null) {
				return false;
			}
			int nRes = Integer.parseInt(res);
			if (nRes == 1) {
				return true;
			}
		}
		}
		return false;
	}

	/**
	 * 获取数据
	 * 
	 * @param key
	 * @return
	 */
	public String getData(String key) {
		// Returns null before init or for a code with no recorded result.
		if (mDatabase != null) {
			if (mDatabase.containsKey(key)) {
				return mDatabase.get(key);
			}
		}
		return null;
	}

	/**
	 * 获得计费点信息
	 * 
	 * @param chargeType
	 * @param id
	 * @return
	 */
	public String[] getPointInfo(int chargeType, String id) {
		if (mPointDatabase != null) {
			// The key is the type followed directly by the id, so type 3 with id "7" becomes "37".
			String key = String.valueOf(chargeType) + id;
			if (mPointDatabase.containsKey(key)) {
				return mPointDatabase.get(key);
			}
		}
		return null;
	}

	/**
	 * 设置计费点信息
	 * 
	 * @param chargeType
	 * @param id
	 * @param param
	 */
	public void setPointInfo(int chargeType, String id, String[] param) {
		if (mPointDatabase != null) {
			// The array itself is stored, so ChargeForUI's SkyPay fallbacks written into columns 1
			// and 5 remain in the row for later charges.
			String key = String.valueOf(chargeType) + id;
			if (mPointDatabase.containsKey(key)) {
				mPointDatabase.remove(key);
			}
			mPointDatabase.put(key, param);
		}
	}

	/**
	 * 单鉴权接口(qq接口)
	 * 
	 * @return
	 */
	public String[] getTencentSyncMicBlogMsg() {
		return CallBack_qq.getInstance(m_self).getBlogMsg();
	}

	/**
	 * 获取本机的IPv4地址
	 * 
	 * @return
	 */
	public String getLocalIpAddress() {
		// Returns the first non-loopback IPv4 text address in interface enumeration order, or null
		// if none is found or enumeration fails.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return null;
	}

	/**
	 * 获取上下文
	 * 
	 * @return
	 */
	public Activity getContext() {
		return mContext;
	}

	/**
	 * 查询腾讯短信计费点信息
	 * 
	 * @return
	 */
	public String[] getTencentSmsInfo(String code) {
		// 如果不是腾讯计费,则直接返回
		if (mSimType != EntryActivity.Telephony_Tencent) {
			return null;
		}
		// Slot 0 holds "1" or "0" for the pre-billing success flag and slot 1 the returned
		// contents; with no row, or when a step throws, "0" is returned with slot 1 still null.
		String pReturn[] = new String[2];
		pReturn[0] = "0";
		try {
			String[] param = getPointInfo(EntryActivity.Telephony_Tencent, code);
			if (param == null) {
				return pReturn;
			}
			int index = Integer.parseInt(param[0]);
			PreSMSReturn inputData = WebNetInterface
					.PreSMSBillingPoint(index);
			pReturn[0] = (inputData.m_bSuccess ? "1" : "0");
			pReturn[1] = inputData.m_contents;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return pReturn;
	}

	/**
	 * 查询计费点是否可以计费
	 * 
	 * @param code
	 */
	public void doBwPay(String code, boolean once) {
		// Resets the shared result before the charge starts: status "0", the requested code, and
		// "0". Callers polling update see the new request at once, and ChargeForUI later reads the
		// code from slot 1.
		mResult[0] = "0";
		mResult[1] = code;
		mResult[2] = "0";
		mOnce = once;
		String[] param = getPointInfo(mSimType, code);
		switch (mSimType) {
		case EntryActivity.Telephony_CMCC:
		case EntryActivity.Telephony_CUCC:
		case EntryActivity.Telephony_CTCC:
		case EntryActivity.Telephony_Cooee:
		case EntryActivity.Telephony_MM:
		case EntryActivity.Telephony_UUCUN:
		case EntryActivity.Telephony_WiYun:
		case EntryActivity.Telephony_SkyPay:
		case EntryActivity.Telephony_Renren:
		case EntryActivity.Telephony_TouchPay:
		case EntryActivity.Telephony_MMSms:
		case EntryActivity.Telephony_CUCC_Net:
		case EntryActivity.Telephony_UUCSKY:
		case EntryActivity.Telephony_XiaoMiNet: {
			// 生成消息
			Message msg = mHandler.obtainMessage(
					// 消息类型
					1,
					// 硬件类型索引
					mSimType,
					1,
					// 生成发送数据
					this);
			// 调用计费
			mHandler.sendMessage(msg);
			break;
		}
		case EntryActivity.Telephony_Tencent: {
			// 计费点类型
			int PayType = Integer.parseInt(param[0]);
			// 标签
			String tag = param[1];
			WebNetInterface.SMSBillingPoint(PayType, tag);
			break;
		}
		default: {
			break;
		}
		}

	}

	/**
	 * 计费结束，记录结果
	 * 
	 * @param result
	 */
	void sendOver(int result) {
		// Results 1, 2 and 3 set status "2", "3" and "4"; any other value leaves the status alone
		// but is still stored under the current code, and the whole file is rewritten.
		switch (result) {
		case 1: {
			mResult[0] = "2";
			break;
		}
		case 2: {
			mResult[0] = "3";
			break;
		}
		case 3: {
			mResult[0] = "4";
			break;
		}
		}
		try {
			addData(mResult[1], String.valueOf(result));
			writeData();
		} catch (Exception e) {
			// 数据写入失败的时候不处理
		}
	}

	/**
	 * 记录计费点结果
	 * 
	 * @param code
	 * @param val
	 */
	public void sendOver(String code, int val) {
		// Records a result for any code without touching mResult; val 1 makes checkChargePoint
		// report the code as charged for types other than 1.
		addData(code, String.valueOf(val));
		writeData();
	}

	/**
	 * 获取订单号
	 * 
	 * @return
	 */
	public String getOrderId() {
		String pReturn = "";
		// Only Cooee supplies an order id; other types return an empty string.
		switch (mSimType) {
		case EntryActivity.Telephony_Cooee: {
			pReturn = CallBack_cooee.getInstance(this).getOrderId();
			break;
		}
		}
		return pReturn;
	}

	/**
	 * 计费结束的时候执行返回信息
	 */
	private String[] mResult = new String[] { "0", "0", "0" };

	/**
	 * 
	 * @return
	 */
	public String[] update() {
		// Returns the live array rather than a copy: slot 0 is the status ("0" after doBwPay, then
		// "2", "3" or "4"), slot 1 the code and slot 2 "0".
		return mResult;
	}

	/**
	 * 获得版本号
	 * 
	 * @return
	 */
	String getAppVersion() {
		// Keeps only the digits of versionName, so "2.0.1b" gives "201"; if the lookup throws,
		// "100" is returned. It reads through m_self, not this.
		StringBuffer sb = new StringBuffer();
		try {
			PackageInfo info = smsones.m_self.getContext()
					.getPackageManager()
					.getPackageInfo(smsones.m_self.getContext().getPackageName(), 0);
			for (int i = 0; i < info.versionName.length(); i++) {
				char c = info.versionName.charAt(i);
				if (c >= '0' && c <= '9') {
					sb.append(c);
				}
			}
		} catch (Exception ex) {
			sb.append("100");
		}
		return sb.toString();
	}

	/**
	 * 检查声音
	 * 
	 * @return
	 */
	public int checkSoundMode() {
		// Returns 1 or 0 for CMCC depending on GameInterface's music setting, and -1 for every
		// other charge type.
		int pReturn = 1;
		switch (mSimType) {
		case EntryActivity.Telephony_CMCC: {
			if (!GameInterface.isMusicEnabled()) {
				pReturn = 0;
			}
			break;
		}
		default: {
			pReturn = -1;
			break;
		}
		}
		return pReturn;
	}

	/**
	 * Shared instance created by getInstance and passed to the callback singletons.
	 */
	static smsones m_self;
	/**
	 * Filled by the WiYun init case from manifest meta-data.
	 */
	private static String wiyunSecretKey;
	private static String wiyunVer;
	private static String wiyunAppid;
	/**
	 * Filled by the UUCUN init case and reused by ChargeForUI and Resume.
	 */
	private static String uucunAppid;
	private static String uucunChannel;
	private static String uucunSecretKey;

	public static smsones getInstance() {
		// Created lazily on first call; init must still be called before charging.
		if (m_self == null) {
			m_self = new smsones();
		}
		return m_self;
	}
}
