package com.galvafen.Custom;
import com.game.Engine.Image;
import com.game.Engine.RecordStore;
import com.galvafen.Extend.Framework;
import com.galvafen.Extend.Script;
import com.galvafen.arpgengine.AniManager;
import com.galvafen.arpgengine.ToolsManager;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

public class UI_Scene implements Framework {
	public static Vector m_SprVec;
	public static Vector m_PlayerVec;
	public static Vector m_MagicVec;
	public static AniManager m_FaceAni;
	public Vector StateNum = new Vector();
	public Vector m_CollideVec = new Vector();
	public Vector m_BulletVec = new Vector();
	public Vector m_GetItemVec = new Vector();
	public Vector m_HitEffectVec = new Vector();

	public int m_ComboCount = 0;
	public AniManager m_MenuAni = null;
	public int m_ItemTypeIndex = 0;
	public Image[] m_UIImage = null;
	public Image m_PanelImg = null;
	public Image m_GrueenNumImg = null;
	public Image m_MinusImg = null;
	public Image m_ArrowImg = null;
	public Image 选中边框图 = null;
	public Image m_Clew = null;
	public Image m_Shunt = null;
	public Image m_Space = null;
	public Image m_WayBack = null;
	public Image m_WayBlock1 = null;
	public Image m_WayBlock2 = null;
	public Image m_smallImg = null;
	public Image m_Attkey;
	public Image m_Attshut;
	public Image m_uparr;
	private ToolsManager.CMyFile m_File = null;
	public SpriteControl m_SpriteContorl = null;
	private Image[][] Number = null;
	public Image m_KillImg = null;
	public Image m_ComboImg = null;
	public Image m_DropItemIcon = null;
	public Vector m_Sort = new Vector();
	public short[] m_CanAccessTirgetRect = null;
	public short[] m_IngoreMonster = null;
	public String[] m_RmsDateInfo = {"无存档", "无存档"};
	MessageQueues m_MsgQueue = null;
	public AniManager m_AniDizziness = null;
	public short[][] m_Shop = new short[3][];
	public Vector m_ShowItem = new Vector();
	public Image[] m_ItemIcon = null;
	public static int[] m_SceneData;
	public static int[] m_ActorAchievementCount;
	public Image m_AchievementIcon = null;
	public Image m_EquipIcon = null;
	public Image m_ScrollBar = null;
	public Image m_MoneyImg = null;
	public Image m_RedNumImg = null;
	public Image m_PlusImg = null;
	public Image m_BuySellImg = null;

	public static boolean Isefeat;
	public static boolean isKeyact;

	public void Release() {
		this.Number = null;
		// These static vectors are shared, so clearing them affects every user of the class;
		// ReleaseRes cannot run after this.
		m_SprVec = null;
		this.m_Sort = null;
		m_PlayerVec = null;
		this.StateNum = null;
		this.m_CollideVec = null;
		this.m_BulletVec = null;
		m_MagicVec = null;
		this.m_SpriteContorl = null;
		this.m_HitEffectVec = null;
		// Both animations must be non-null here, or Release throws before the rest is cleared.
		this.m_MenuAni.Release();
		this.m_MenuAni = null;
		m_FaceAni.Release();
		m_FaceAni = null;
		this.m_UIImage = null;
		this.m_ItemIcon = null;
		m_ActorAchievementCount = null;
		this.m_Shop = null;
		this.m_CanAccessTirgetRect = null;
		this.m_AchievementIcon = null;
		this.m_ComboImg = null;
		this.m_KillImg = null;
		this.m_MsgQueue = null;
		this.m_AniDizziness = null;
		this.m_DropItemIcon = null;
		this.m_PanelImg = null;
		this.m_EquipIcon = null;
		this.m_ScrollBar = null;
		this.m_MoneyImg = null;
		this.m_RedNumImg = null;
		this.m_GrueenNumImg = null;
		this.m_PlusImg = null;
		this.m_MinusImg = null;
		this.m_BuySellImg = null;
		this.m_ArrowImg = null;
		this.选中边框图 = null;
		this.m_Clew = null;
		this.m_Shunt = null;
		this.m_Space = null;
		this.m_WayBack = null;
		this.m_WayBlock1 = null;
		this.m_WayBlock2 = null;
		this.m_Attkey = null;
		this.m_Attshut = null;
		this.m_uparr = null;
		this.m_smallImg = null;

		Isefeat = false;
		Script.isCanTrigerRect = true;
		isKeyact = false;

		System.gc();
	}

	@Override
	public void ReleaseRes() throws Exception {
		// element 0 is the player sprite and is kept
		for (int i = 1; i < m_SprVec.size(); i++) {
			((Sprite) m_SprVec.elementAt(i)).Release();
		}
		// This also drops element 0 from the vector; only its Release call is skipped.
		m_SprVec.removeAllElements();
		this.m_Sort.removeAllElements();
		this.StateNum.removeAllElements();
		this.m_CollideVec.removeAllElements();
		this.m_BulletVec.removeAllElements();
		m_MagicVec.removeAllElements();
		this.m_GetItemVec.removeAllElements();
		this.m_HitEffectVec.removeAllElements();
		g_Global.m_InputManager.clearButton();
		g_Global.m_MediaManager.Release();
		this.m_ComboCount = 0;
		this.m_IngoreMonster = null;
		this.m_CanAccessTirgetRect = null;
		Script.isCanTrigerRect = true;
		isKeyact = false;
		this.m_File = null;
		System.gc();
	}

	public boolean Save(int saveRecord) {
		boolean retValue = true;
		DataOutputStream output = null;
		RecordStore rs = null;
		byte[] b;
		ByteArrayOutputStream bos;

		// The date slot is written first, in its own store, even if the save below fails.
		SaveRmsDateInfo(saveRecord);

		Sprite sprPlayer = (Sprite) m_SprVec.elementAt(0);

		bos = new ByteArrayOutputStream();
		output = new DataOutputStream(bos);
		try {
			rs = RecordStore.openRecordStore("record", true);

			g_Global.m_ScriptManager.SavePublicEvent(output);
			g_Global.m_ResManager.SaveRes(output);

			// Readers of this record must take the fields in exactly this order: public events,
			// resources, scene value, player index, name and state, trigger rects, achievements,
			// shops, media, then the two script flags.
			output.writeInt(m_SceneData[0]);
			output.writeInt(sprPlayer.m_Index);
			output.writeUTF(sprPlayer.m_Name);
			sprPlayer.Save(output);
			// A null list is written as a count of 0, so it reads back as empty rather than null.
			if (m_CanAccessTirgetRect == null) {
				output.writeInt(0);
			} else {
				output.writeInt(m_CanAccessTirgetRect.length);
				for (int i = 0; i < m_CanAccessTirgetRect.length; i++) {
					output.writeShort(m_CanAccessTirgetRect[i]);
				}
			}

			// No count precedes the achievement values, so the reader must already know the array
			// length; each int is cut to its low 16 bits.
			for (int i = 0; i < m_ActorAchievementCount.length; i++) {
				output.writeShort(m_ActorAchievementCount[i]);
			}

			for (int i = 0; i < this.m_Shop.length; i++) {
				if (this.m_Shop[i] != null) {
					// Each shop length goes out as one byte, so it must stay within a signed byte
					// (up to 127) to read back unchanged; -1 marks a missing shop row.
					output.writeByte(this.m_Shop[i].length);
					for (int j = 0; j < this.m_Shop[i].length; j++) {
						output.writeShort(this.m_Shop[i][j]);
					}
				} else {
					output.writeByte(-1);
				}

			}

			g_Global.m_MediaManager.Save(output);
			output.writeBoolean(Script.m_activesms);
			output.writeBoolean(Script.isCanTrigerRect);
			b = bos.toByteArray();
			rs.setRecord(saveRecord, b, 0, b.length);

			output.close();
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retValue;
	}

	public void SaveRmsDateInfo(int saveRecord) {
		try {
			Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
			int year = date.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so one is added.
			int month = date.get(Calendar.MONTH) + 1;
			int day = date.get(Calendar.DAY_OF_MONTH);
			int hour = date.get(Calendar.HOUR_OF_DAY);

			int min = date.get(Calendar.MINUTE);
			String minStr = null;
			// Only minutes are zero-padded: 5 minutes becomes "05", while month, day and hour stay
			// unpadded.
			if (min >= 10) {
				minStr = min + "";
			} else {
				minStr = "0" + min;
			}
			String str = year + "/" + month + "/" + day + "  " + hour + ":" + minStr;
			// saveRecord is 1-based, so only 1 and 2 fit the two date slots.
			this.m_RmsDateInfo[(saveRecord - 1)] = str;

			ByteArrayOutputStream boutput = new ByteArrayOutputStream();
			DataOutputStream doutput = new DataOutputStream(boutput);
			// Both slots are rewritten together, so the stored record always holds the full pair.
			for (int i = 0; i < this.m_RmsDateInfo.length; i++)
				doutput.writeUTF(this.m_RmsDateInfo[i]);
			byte[] b = boutput.toByteArray();
			RecordStore rs = RecordStore.openRecordStore("RmsDateInfo", true);
			// An empty store gets a first record so that record 1 exists for the setRecord below.
			if (rs.getNumRecords() < 1) {
				rs.addRecord(b, 0, b.length);
			}

			rs.setRecord(1, b, 0, b.length);
			rs.closeRecordStore();
			doutput.close();
			boutput.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void SoftShowBag(Sprite spr) {
		this.m_ShowItem.removeAllElements();
		int i;
		// Column 10 of the item data is matched against m_ItemTypeIndex; any index outside 0 to 4
		// leaves the list empty. Bag order is kept.
		if (this.m_ItemTypeIndex == 0) {
			for (i = 0; i < spr.GoodsBag.size(); i++)
				if (g_Global.m_ResManager.GetItem((int) ((Integer) spr.GoodsBag.elementAt(i)), (int) 1)[10] == 0) {
					this.m_ShowItem.addElement(spr.GoodsBag.elementAt(i));
				}
		} else if (this.m_ItemTypeIndex == 1) {
			for (i = 0; i < spr.GoodsBag.size(); i++)
				if (g_Global.m_ResManager.GetItem((int) ((Integer) spr.GoodsBag.elementAt(i)), (int) 1)[10] == 1) {
					this.m_ShowItem.addElement(spr.GoodsBag.elementAt(i));
				}
		} else if (this.m_ItemTypeIndex == 2) {
			for (i = 0; i < spr.GoodsBag.size(); i++)
				if (g_Global.m_ResManager.GetItem((int) ((Integer) spr.GoodsBag.elementAt(i)), (int) 1)[10] == 2) {
					this.m_ShowItem.addElement(spr.GoodsBag.elementAt(i));
				}
		} else if (this.m_ItemTypeIndex == 3) {
			for (i = 0; i < spr.GoodsBag.size(); i++)
				if (g_Global.m_ResManager.GetItem((int) ((Integer) spr.GoodsBag.elementAt(i)), (int) 1)[10] == 3) {
					this.m_ShowItem.addElement(spr.GoodsBag.elementAt(i));
				}
		} else if (this.m_ItemTypeIndex == 4) {
			for (i = 0; i < spr.GoodsBag.size(); i++)
				if (g_Global.m_ResManager.GetItem((int) ((Integer) spr.GoodsBag.elementAt(i)), (int) 1)[10] == 4) {
					this.m_ShowItem.addElement(spr.GoodsBag.elementAt(i));
				}
		}
	}
}
