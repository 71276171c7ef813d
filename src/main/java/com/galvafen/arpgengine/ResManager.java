/*
 * Holds the game's static data tables and the player's progress through them: items, character
 * properties with per-level rows, formulas and spells, main and side quests, achievements, scene
 * tips, and use counts by name for animation data and images. Each loader opens a resource with
 * Manager.getResourceAsStream, reads it through the shared DataInputStream and keys each record by
 * the index read from the stream; most of them clear their table first. Getters look records up by
 * Integer key, and many take a numeric selector that picks one field. SaveRes and LoadRes write
 * and read only the changeable parts (item counts, quest states and progress, achievement flags,
 * m_Astate) in one fixed order, so LoadRes must run after the loaders have built the tables.
 * SetQuestState moves side quests between states, updates NPC quest icons in UI_Scene and pays out
 * awards.
 */
package com.galvafen.arpgengine;

import com.game.Engine.Manager;
import com.galvafen.Custom.Sprite;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.Extend.Define;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * All tables are static, so every instance reads and writes the same data; the loaders and the
 * inner record classes are instance members, so loading goes through an instance.
 */
public class ResManager
{
	/**
	 * SetQuestState reaches the UI manager, the script manager and a ResManager instance through
	 * this field, so it must be set before a state change that uses them.
	 */
	public static SysManager g_Global = null;
	/**
	 * Item records keyed by the item number read in loadItem, not by their position in the file.
	 */
	private static Hashtable m_ItemTable = new Hashtable();
	private static Hashtable m_PropertyTable = new Hashtable();
	/**
	 * Level rows keyed 0 to Define.MAXLEVEL-1, nine ints each.
	 */
	private static Hashtable m_LvUpDataTable = new Hashtable();
	public static Hashtable m_AniImagetable = new Hashtable();
	public static Hashtable m_AniDatatable = new Hashtable();
	/**
	 * Formula strings keyed by the byte key read at the start of the magic file.
	 */
	public static Hashtable m_Formulatable = new Hashtable();
	public static Hashtable m_Magictable = new Hashtable();

	/**
	 * Main quests load with state 0; side quests in m_SecondaryQuest load with state 1.
	 */
	public static Hashtable m_PrimaryQuest = new Hashtable();
	public static Hashtable m_SecondaryQuest = new Hashtable();
	public static Hashtable m_AchievementTable = new Hashtable();
	public static Hashtable m_SceneTips = new Hashtable();

	/**
	 * Counts kept in a Vector and searched linearly by name; SetAniDataCount and SetAniImageCount
	 * drop an entry when its count reaches exactly zero.
	 */
	private static Vector m_AniDataCountVec = new Vector();
	private static Vector m_AniImageCountVec = new Vector();
	/**
	 * Every loader replaces this with a stream over its own resource, so two loads must not run at
	 * the same time.
	 */
	private DataInputStream dis = null;

	/**
	 * Sixteen rows; loadProperty replaces each one with an array whose length it reads from the
	 * stream.
	 */
	public static byte[][] m_AttackMoveData = new byte[16][0];

	/**
	 * Column indexes into each m_Astate row: ACHIEVEMENT_STARTINDEX holds the first achievement
	 * index of a type, ACHIEVEMENT_NUM the number of achievements of that type, and
	 * ACHIEVEMENT_STATE the offset recorded by SetAchievementState.
	 */
	public static final byte ACHIEVEMENT_NUM = 1;
	public static final byte ACHIEVEMENT_STARTINDEX = 0;
	public static final byte ACHIEVEMENT_STATE = 2;
	/**
	 * Nine rows, one per achievement type 0 to 8, with three columns each; LoadAchievement builds
	 * it, LoadRes overwrites all of it and SaveRes writes all of it.
	 */
	public static int[][] m_Astate = null;		

	/**
	 * Sets the held count of every loaded item to zero; item definitions and their data arrays
	 * stay as they are.
	 */
	public static void ClearItmeNum()
	{
		// Item keys need not run 0..size-1: a skipped slot leaves a gap.
		for (Enumeration e = m_ItemTable.elements(); e.hasMoreElements();)
		{
			((Item) e.nextElement()).m_Count = 0;
		}
	}

	/**
	 * Returns all quests to their loaded starting point: main quests to state 0, side quests to
	 * state 1, and the progress column 3 of every requirement row to zero. Every item count is
	 * then cleared too.
	 */
	public static void initQues()
	{
		// Keys are looked up from 0 to size()-1, so quest keys are expected to run without gaps
		// from 0; a missing key yields a null record here.
		for (int i = 0; i < m_PrimaryQuest.size(); i++)
		{
			((Quest) m_PrimaryQuest.get(new Integer(i))).state = 0;
			for (int j = 0; j < ((Quest) m_PrimaryQuest.get(new Integer(i))).m_QuestRequair.length; j++)
			{
				((Quest) m_PrimaryQuest.get(new Integer(i))).m_QuestRequair[j][3] = 0;
			}
		}
		// Side quests go back to 1 rather than 0, the same state LoadQuest gives them.
		for (int i = 0; i < m_SecondaryQuest.size(); i++)
		{
			((Quest) m_SecondaryQuest.get(new Integer(i))).state = 1;
			for (int j = 0; j < ((Quest) m_SecondaryQuest.get(new Integer(i))).m_QuestRequair.length; j++)
			{
				((Quest) m_SecondaryQuest.get(new Integer(i))).m_QuestRequair[j][3] = 0;
			}
		}
		// Item counts are reset last, after the quest progress that counts those items.
		ClearItmeNum();
	}

	/**
	 * Counts uses per name: the first call for a name adds an entry with count 1, and each later
	 * call adds 1 to it.
	 */
	public void AddAniDataCount(String name)
	{
		boolean found = false;
		// The loop stops at the first entry with an equal name, which keeps names unique in the
		// Vector.
		for (int i = 0; i < m_AniDataCountVec.size(); i++)
		{
			if (((AniDataCount) m_AniDataCountVec.elementAt(i)).m_name.equals(name))
			{
				((AniDataCount) m_AniDataCountVec.elementAt(i)).m_count++;
				found = true;
				break;
			}
		}
		if (!found)
		{
			m_AniDataCountVec.addElement(new AniDataCount(1, name));
		}
	}

	/**
	 * Same counting as AddAniDataCount, kept in a separate list for images.
	 */
	public void AddAniImageCount(String name)
	{
		boolean found = false;
		for (int i = 0; i < m_AniImageCountVec.size(); i++)
		{
			if (((AniImageCount) m_AniImageCountVec.elementAt(i)).m_name.equals(name))
			{
				((AniImageCount) m_AniImageCountVec.elementAt(i)).m_count++;
				found = true;
				break;
			}
		}
		if (!found)
		{
			m_AniImageCountVec.addElement(new AniImageCount(1, name));
		}
	}

	/**
	 * Tells which quest icon an NPC should show. It scans side quests in key order and returns on
	 * the first match, so the quest with the lower key wins when several use the same NPC and map.
	 */
	public int FindQueststate(int locial, int npc)
	{
		System.out.println(locial + "号地图/" + npc + "号NPC");
		for (int i = 0; i < m_SecondaryQuest.size(); i++)
		{
			switch (((Quest) m_SecondaryQuest.get(new Integer(i))).state)
			{
				// State 1 matches on the quest's start map and start NPC, and a match always
				// answers 1.
				case 1:
					if (((Quest) m_SecondaryQuest.get(new Integer(i))).m_QuestStartLocial == locial && ((Quest) m_SecondaryQuest.get(new Integer(i))).m_QuestStartNpc == npc)
					{
						return 1;
					}
					break;
				// States 2 and 3 match on the end map and end NPC and answer with the state
				// itself; any other state is passed over.
				case 2:
				case 3:
					if (((Quest) m_SecondaryQuest.get(new Integer(i))).m_QuestEndLoical == locial && ((Quest) m_SecondaryQuest.get(new Integer(i))).m_QuestEndNpc == npc)
					{
						return ((Quest) m_SecondaryQuest.get(new Integer(i))).state;
					}
					break;
			}
		}
		// 0 means no side quest in state 1, 2 or 3 points at this NPC on this map.
		return 0;
	}

	/**
	*
	* @param index 成就索引
	* @param dataType 成就请求行为
	*/
	public Object GetAchievementData(int index, int dataType)
	{
		Object data = null;
		// Selector 1 gives the name, 2 the description, 3 the point index, 4 the type, 5 the
		// needed count, 6 the award rows and 7 the next index; any other selector returns null.
		// The index must be a loaded key.
		switch (dataType)
		{
			case 1:
				data = ((Achievement) m_AchievementTable.get(new Integer(index))).m_Name;
				break;
			case 2:
				data = ((Achievement) m_AchievementTable.get(new Integer(index))).m_Dscript;
				break;
			case 3:
				data = ((Achievement) m_AchievementTable.get(new Integer(index))).m_PointIndex;
				break;
			case 4:
				data = ((Achievement) m_AchievementTable.get(new Integer(index))).m_Type;
				break;
			case 5:
				data = ((Achievement) m_AchievementTable.get(new Integer(index))).m_NeedCount;
				break;
			case 6:
				data = ((Achievement) m_AchievementTable.get(new Integer(index))).m_Award;
				break;
			case 7:
				data = ((Achievement) m_AchievementTable.get(new Integer(index))).m_NextIndex;
				break;
		}
		return data;
	}

	public int GetAchievementSize()
	{
		return m_AchievementTable.size();
	}

	/**
	*
	* @param index 成就索引
	* @param stateType 状态类型
	* @return 成就状态
	*/
	public boolean GetAchievementState(int index, int stateType)
	{
		boolean state = false;
		// Selector 1 reads CanEquip and 2 reads CanAccess; any other selector answers false
		// without a lookup.
		switch (stateType)
		{
			case 1:
				state = ((Achievement) m_AchievementTable.get(new Integer(index))).CanEquip;
				break;
			case 2:
				state = ((Achievement) m_AchievementTable.get(new Integer(index))).CanAccess;
				break;
		}
		return state;
	}

	/**
	* 获取动作数据量
	* @param name 动作名
	* @return 动作数据量
	*/
	public int GetAniDataCount(String name)
	{
		// Returns -1 when the name has no entry, which is also the case once SetAniDataCount has
		// dropped it at zero.
		for (int i = 0; i < m_AniDataCountVec.size(); i++)
		{
			if (((AniDataCount) m_AniDataCountVec.elementAt(i)).m_name.equals(name))
			{
				return ((AniDataCount) m_AniDataCountVec.elementAt(i)).m_count;
			}
		}
		return -1;
	}

	/**
	* 获取动作贴图量
	* @param name 动作名
	* @return 动作贴图量
	*/
	public int GetAniImageCount(String name)
	{
		// Returns -1 for a name that has no entry.
		for (int i = 0; i < m_AniImageCountVec.size(); i++)
		{
			if (((AniImageCount) m_AniImageCountVec.elementAt(i)).m_name.equals(name))
			{
				return ((AniImageCount) m_AniImageCountVec.elementAt(i)).m_count;
			}
		}
		return -1;
	}

	public String GetFormula(int index)
	{
		// Returns null when the key was not in the magic file.
		return (String) m_Formulatable.get(new Integer(index));
	}

		/**
		* 获得物品数据
		* @param index 物品索引
		* @param dataType 请求行为
		* @return 数据
		*/
		public short[] GetItem(int index, int dataType)
		{
			short[] data = null;

			// Selectors 1 to 3 pick one of the item's data arrays, and other selectors return
			// null. An array is null when the item file gave it length 0.
			switch (dataType)
			{
				case 1:
					data = ((Item) m_ItemTable.get(new Integer(index))).m_data1;
					break;
				case 2:
					data = ((Item) m_ItemTable.get(new Integer(index))).m_data2;
					break;
				case 3:
					data = ((Item) m_ItemTable.get(new Integer(index))).m_data3;
					break;
			}

			return data;
		}

	/**
	* 获得物品数
	* @param index 物品索引
	* @return 物品数
	*/
	public int GetItemCount(int index)
	{
		// Reads the held count, which LoadRes, SetItemCount and ClearItmeNum change.
		return ((Item) m_ItemTable.get(new Integer(index))).m_Count;
	}

	/**
	* 获得物品说明
	* @param index 物品索引
	* @return 物品说明
	*/
	public String GetItemDescript(int index)
	{
		return ((Item) m_ItemTable.get(new Integer(index))).m_Description;
	}

	/**
	* 获得物品名
	* @param index 物品索引
	* @return 物品名
	*/
	public String GetItemName(int index)
	{
		return ((Item) m_ItemTable.get(new Integer(index))).m_Name;
	}

	public int[] GetLvUpData(int index)
	{
		System.out.println("等级:" + index);
		// Returns null for a level beyond the loaded rows.
		if (!m_LvUpDataTable.containsKey(new Integer(index)))
		{
			return null;
		}
		else
		{
			// The row holds the nine ints read in loadProperty; element 7 is also copied into
			// Define.Exp.
			return ((LvUpData) m_LvUpDataTable.get(new Integer(index))).m_data;
		}
	}

	public MagicData GetMagic(int index)
	{
		// Returns null when no spell has this key.
		if (!m_Magictable.containsKey(new Integer(index)))
		{
			return null;
		}
		else
		{
			return (MagicData) m_Magictable.get(new Integer(index));
		}
	}

	/**
	* 获得人物属性数据
	* @param index 属性索引
	* @param dataType 请求行为
	* @return 数据
	*/
	public short[] GetProperty(int index, int dataType)
	{
		short[] data = null;
		// Selectors 1 to 5 pick one of the five arrays of the property record, and other selectors
		// return null. An array is null when its stored length was 0.
		switch (dataType)
		{
			case 1:
				data = ((Property) m_PropertyTable.get(new Integer(index))).m_data1;
				break;
			case 2:
				data = ((Property) m_PropertyTable.get(new Integer(index))).m_data2;
				break;
			case 3:
				data = ((Property) m_PropertyTable.get(new Integer(index))).m_data3;
				break;
			case 4:
				data = ((Property) m_PropertyTable.get(new Integer(index))).m_data4;
				break;
			case 5:
				data = ((Property) m_PropertyTable.get(new Integer(index))).m_data5;
				break;
		}
		return data;
	}

	/**
	* 获得属性名
	* @param index 属性索引
	* @return 属性名
	*/
	public String GetPropertyName(int index)
	{
		return ((Property) m_PropertyTable.get(new Integer(index))).m_Name;
	}

	/**
	* 获得指定任务数据
	* @param key 任务类型-主线1/支线2
	* @param index 任务索引
	* @param dataType 请求行为
	* @return 数据
	*/
	public Object GetQuestData(int key, int index, int dataType)
	{
		Object data = null;

		// Key 1 reads main quests; any other key reads side quests.
		if (key == 1)
		{
			if (m_PrimaryQuest.containsKey(new Integer(index)))
			{
				// Selectors 3 to 6 come back as Strings made with String.valueOf. Selector 7 gives
				// the requirement rows {type, item index, needed, progress} and 8 the award rows,
				// both as int[][]. Selector 9 exists only for side quests.
				switch (dataType)
				{
					case 1:
						data = ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestName;
						break;
					case 2:
						data = ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestDscript;
						break;
					case 3:
						data = String.valueOf(((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestStartNpc);
						break;
					case 4:
						data = String.valueOf(((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestEndNpc);
						break;
					case 5:
						data = String.valueOf(((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestStartLocial);
						break;
					case 6:
						data = String.valueOf(((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestEndLoical);
						break;
					case 7:
						data = ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair;
						break;
					case 8:
						data = ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestAward;
						break;
				}
			}
		}
		else
		{
			// For either kind, an index with no record gives null.
			if (m_SecondaryQuest.containsKey(new Integer(index)))
			{
				switch (dataType)
				{
					case 1:
						data = ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestName;
						break;
					case 2:
						data = ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestDscript;
						break;
					case 3:
						data = String.valueOf(((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestStartNpc);
						break;
					case 4:
						data = String.valueOf(((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestEndNpc);
						break;
					case 5:
						data = String.valueOf(((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestStartLocial);
						break;
					case 6:
						data = String.valueOf(((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestEndLoical);
						break;
					case 7:
						data = ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair;
						break;
					case 8:
						data = ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestAward;
						break;
					// The gold value read after the award lists in LoadQuest; main quests store -1
					// for it and have no selector 9.
					case 9:
						data = String.valueOf(((Quest) m_SecondaryQuest.get(new Integer(index))).m_Endneedgold);
						break;
				}
				return data;
			}
		}
		return data;
	}

	/**
	* 获得指定类型任务数据的数量
	* @param key 任务类型-主线1/支线2
	* @return 数量
	*/
	public int GetQuestSize(int key)
	{
		// Key 1 counts main quests; any other key counts side quests.
		return (key == 1) ? m_PrimaryQuest.size() : m_SecondaryQuest.size();
	}

	/**
	* 获得指定任务的状态
	* @param key 任务类型-主线1/支线2
	* @param index 任务索引
	* @return 状态
	*/
	public byte GetQuestState(int index, int key)
	{
		// The arguments run (index, key), the reverse of GetQuestData; -1 means no quest has that
		// index.
		byte state = -1;

		if (key == 1)
		{
			if (m_PrimaryQuest.containsKey(new Integer(index)))
			{
				state =((Quest) m_PrimaryQuest.get(new Integer(index))).state;
			}
		}
		else
		{
			if (m_SecondaryQuest.containsKey(new Integer(index)))
			{
				state = ((Quest) m_SecondaryQuest.get(new Integer(index))).state;
			}
		}
		return state;
	}

	public String GetQuestStr()
	{
		String s = null;

		// Returns the description of the first main quest in key order whose state is 2 or 3, or
		// null when none is.
		for (int i = 0; i < m_PrimaryQuest.size(); i++)
		{
			byte state = ((Quest) m_PrimaryQuest.get(new Integer(i))).state;

			if (state >= 2 && state < 4)
			{
				s = ((Quest) m_PrimaryQuest.get(new Integer(i))).m_QuestDscript;
				break;
			}

		}

		return s;
	}

	/**
	* 获得场景提示资源数据
	* @param index 提示索引
	* @return 字符串集
	*/
	public String[] GetSceneTips(int index)
	{
		// Splits the tip text at each pair of characters made of a backslash and the letter n as
		// stored in the data, not at a newline character. Returns null for an unknown index.
		if (m_SceneTips.containsKey(new Integer(index)))
		{
			int oldI = 0;
			int num = 1;
			int line = 0;
			StringBuffer tempStr = new StringBuffer(((SceneTips) m_SceneTips.get(new Integer(index))).m_Tips);

			// The first pass counts separators: k separators give k+1 pieces.
			for (int i = 0; i < tempStr.length(); i++)
			{
				if (tempStr.charAt(i) == '\\' && tempStr.charAt(i + 1) == 'n')
				{
					num++;
				}
			}
			String[] str = new String[num];
			if (num == 1)
			{
				str[0] = tempStr.toString();
			}
			else
			{
				for (int i = 0; i < tempStr.length(); i++)
				{
					// Trace for ab, then the separator, then cd (length 6): at i=2 piece 0 becomes
					// "ab" and the two separator characters are deleted, so the buffer reads
					// "abcd". oldI becomes 2, and i steps back so the character now at 2 is read
					// next. At i=3, the last index, piece 1 becomes "cd".
					if (tempStr.charAt(i) == '\\' && tempStr.charAt(i + 1) == 'n')
					{
						str[line] = tempStr.toString().substring(oldI, i);
						// Deleting shifts the later characters left, so the i-- keeps the next one
						// from being skipped, and oldI marks where the next piece starts in the
						// shorter buffer.
						tempStr.delete(oldI = i, i + 2);
						line++;
						i--;
					}
					else if (i == tempStr.length() - 1)
					{
						str[line] = tempStr.toString().substring(oldI, i + 1);
					}
				}
			}
			return str;
		}
		return null;
	}

	/**
	 * Reads the achievement file; when the resource is missing, nothing changes, m_Astate
	 * included.
	 */
	protected void LoadAchievement(String FileName)
	{

		InputStream is = Manager.getResourceAsStream(FileName);
		if (is != null)
		{
			dis = new DataInputStream(is);
			m_Astate = null;
			// ACHIEVEMENT_NUM + 2 gives three columns, one for each index constant.
			m_Astate = new int[9][ACHIEVEMENT_NUM + 2];
			for (int i = 0; i < 9; i++)
			{
				for (int j = 0; j < ACHIEVEMENT_NUM + 2; j++)
				{
					m_Astate[i][j] = 0;
				}
			}


			m_AchievementTable.clear();
			try
			{

				// The count is a signed byte, so at most 127 records are read.
				byte count=dis.readByte();

				for (int i = 0; i < count; i++)
				{
					// Record layout: short index, UTF name, UTF description, short point index,
					// short type, int needed count, UTF award list, UTF rate list, short next
					// index.
					Integer index = new Integer(dis.readShort());
					String name = dis.readUTF();
					String descript = dis.readUTF();
					Integer pointid = new Integer(dis.readShort());
					Integer type = new Integer(dis.readShort());
					Integer needCount = new Integer(dis.readInt());
					String Award = dis.readUTF();
					String Rate = dis.readUTF();
					Integer nextIndex = new Integer(dis.readShort());
					// The type selects the m_Astate row, so it must lie in 0 to 8.
					m_Astate[type.intValue()][ACHIEVEMENT_NUM]++;
					// Award pieces are separated by '.', so n dots give n+1 award rows.
					int awardNum = 1;
					for (int j = 0; j < Award.length(); j++)
					{
						if (Award.charAt(j) == '.')
						{
							awardNum++;
						}
					}

					// Each row holds an award piece in column 0 and the rate piece at the same
					// position in column 1; award "3.5" with rate "10.20" gives
					// {{"3","10"},{"5","20"}}.
					String[][] award = new String[awardNum][2];
					int c = 0;
					for (int j = 0, startindex = 0; j < Award.length(); j++)
					{
						if (Award.charAt(j) == '.') //判断是否为分隔符
						{
							award[c][0] = Award.substring(startindex, j);
							startindex = j + 1;
							c++;
						}
						// The last character closes the final piece; a trailing dot leaves an
						// empty string there.
						if (j == Award.length() - 1) //最后一行末端补填
						{
							award[c][0] = Award.substring(startindex, j + 1);
						}
					}
					// Rate pieces are placed by position, so a rate list with fewer pieces than
					// the award list leaves column 1 of the extra rows null.
					c = 0;
					for (int j = 0, startindex = 0; j < Rate.length(); j++)
					{
						if (Rate.charAt(j) == '.') //判断是否为分隔符
						{
							award[c][1] = Rate.substring(startindex, j);
							startindex = j + 1;
							c++;
						}
						if (j == Rate.length() - 1) //最后一行末端补填
						{
							award[c][1] = Rate.substring(startindex, j + 1);
						}
					}
					m_AchievementTable.put(index, new Achievement(index.intValue(), name, descript, pointid.intValue(), type.intValue(), needCount.intValue(), award, nextIndex.intValue()));

				}
				// Running sums turn the per-type counts into start indexes: counts 2, 3, 1 for
				// types 0, 1, 2 give starts 0, 2, 5.
				m_Astate[0][ACHIEVEMENT_STARTINDEX] = 0;

			for (int i = 1; i < 9; i++) {
				 m_Astate[i][ACHIEVEMENT_STARTINDEX] =m_Astate[i-1][ACHIEVEMENT_STARTINDEX]+ m_Astate[i-1][ACHIEVEMENT_NUM];
			}
				dis.close();
				is.close();
			}

			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads main quests, then side quests, from one stream. Both tables are cleared first, so a
	 * failure part way through leaves them partly filled.
	 */
	protected void LoadQuest(String FileName)
	{
		InputStream is = Manager.getResourceAsStream(FileName);
		if (is != null)
		{
			dis = new DataInputStream(is);
			m_PrimaryQuest.clear();
			m_SecondaryQuest.clear();
			try
			{
				// Main quest layout: short key, UTF name, UTF description, short start NPC, end
				// NPC, start map and end map, then four comma lists: requirement types, item/count
				// pairs, award types and award amounts.
				int count = dis.readByte();

				System.out.println("主线任务索引/任务名称/任务描述/任务起始npc/任务结束npc/任务起始地点/任务结束地点");

				for (int i = 0; i < count; i++)
				{
					Integer key = new Integer(dis.readShort());
					String name = dis.readUTF();
					String descript = dis.readUTF();
					Integer startNpcIndex = new Integer(dis.readShort());
					Integer endNpcIndex = new Integer(dis.readShort());
					Integer startlocialindex = new Integer(dis.readShort());
					Integer endlocialindex = new Integer(dis.readShort());
					String QuestItem = dis.readUTF();
					String ItemCount = dis.readUTF();
					String ItemAward = dis.readUTF();
					String ItemAwardCount = dis.readUTF();
					int startindex = 0;
					int slash = 0;
					int countStart = 0;
					int awardCountStart = 0;

					// n commas give n+1 requirement rows. Each row is {type, item index, needed
					// count, progress}, and progress stays 0 from array creation.
					int c = 1;
					for (int j = 0; j < QuestItem.length(); j++)
					{
						if (QuestItem.charAt(j) == ',') //判断是否为分隔符
						{
							c++;
						}
					}

					int[][] questRequair = new int[c][4];
					int row = 0;
					for (int j = 0; j < QuestItem.length(); j++)
					{
						if (QuestItem.charAt(j) == ',') //判断是否为分隔符
						{
							questRequair[row][0] = Integer.parseInt(QuestItem.substring(startindex, j));
							startindex = j + 1;
							row++;
						}
						if (j == QuestItem.length() - 1) //最后一行末端补填
						{
							questRequair[row][0] = Integer.parseInt(QuestItem.substring(startindex, j + 1));
						}
					}
					row = 0;
					// Each entry of the count list reads "item/needed"; types "2,1" with counts
					// "5/3,7/1" give the rows {2,5,3,0} and {1,7,1,0}.
					for (int p = 0; p < ItemCount.length(); p++)
					{
						if (ItemCount.charAt(p) == ',') //判断是否为分隔符
						{
							// The search for the slash starts at countStart, so it finds the slash
							// of the current entry.
							slash = ItemCount.indexOf('/', countStart);
							questRequair[row][1] = Integer.parseInt(ItemCount.substring(countStart, slash));
							questRequair[row][2] = Integer.parseInt(ItemCount.substring(slash + 1, p));
							countStart = p + 1;
							row++;
						}
						if (p == ItemCount.length() - 1) //最后一行末端补填
						{
							slash = ItemCount.indexOf('/', countStart);
							questRequair[row][1] = Integer.parseInt(ItemCount.substring(countStart, slash));
							questRequair[row][2] = Integer.parseInt(ItemCount.substring(slash + 1, p + 1));
						}
					}
					int d = 1;
					for (int p = 0; p < ItemAward.length(); p++)
					{
						if (ItemAward.charAt(p) == ',') //判断是否为分隔符
						{
							d++;
						}
					}
					row = 0;
					startindex = 0;
					// Main quest award rows have two columns: award type and amount.
					int[][] QuestAward = new int[d][2];
					for (int p = 0; p < ItemAward.length(); p++)
					{
						if (ItemAward.charAt(p) == ',') //判断是否为分隔符
						{
							QuestAward[row][0] = Integer.parseInt(ItemAward.substring(startindex, p));
							startindex = p + 1;
							row++;
						}
						if (p == ItemAward.length() - 1) //最后一行末端补填
						{
							QuestAward[row][0] = Integer.parseInt(ItemAward.substring(startindex, p + 1));
						}
					}
					row = 0;
					for (int p = 0; p < ItemAwardCount.length(); p++)
					{
						if (ItemAwardCount.charAt(p) == ',') //判断是否为分隔符
						{
							QuestAward[row][1] = Integer.parseInt(ItemAwardCount.substring(awardCountStart, p));
							awardCountStart = p + 1;
							row++;
						}
						if (p == ItemAwardCount.length() - 1) //最后一行末端补填
						{
							QuestAward[row][1] = Integer.parseInt(ItemAwardCount.substring(awardCountStart, p + 1));
						}
					}
					// -1 fills the gold field, which main quests have no selector for; state keeps
					// its default 0.
					m_PrimaryQuest.put(key, new Quest(key.intValue(), name, descript, (short) startNpcIndex.intValue(),
							(short) endNpcIndex.intValue(), (short) startlocialindex.intValue(), (short) endlocialindex.intValue(),
							questRequair, QuestAward, -1));
				}

				// Side quest records add an int gold value after the four lists, and their award
				// rows get a third column.
				count = dis.readByte();
				for (int i = 0; i < count; i++)
				{
					Integer key = new Integer(dis.readShort());
					String name = dis.readUTF();
					String descript = dis.readUTF();
					Integer startNpcIndex = new Integer(dis.readShort());
					Integer endNpcIndex = new Integer(dis.readShort());
					Integer startlocialindex = new Integer(dis.readShort());
					Integer endlocialindex = new Integer(dis.readShort());
					String QuestItem = dis.readUTF();
					String ItemCount = dis.readUTF();
					String ItemAward = dis.readUTF();
					String ItemAwardCount = dis.readUTF();
					Integer endneedgold = new Integer(dis.readInt());
					int c = 1;
					int startindex = 0;
					int slash = 0;
					int countStart = 0;
					int awardCountStart = 0;
					for (int j = 0; j < QuestItem.length(); j++)
					{
						if (QuestItem.charAt(j) == ',') //判断是否为分隔符
						{
							c++;
						}
					}
					int[][] questRequair = new int[c][4];
					int row = 0;
					for (int j = 0; j < QuestItem.length(); j++)
					{
						if (QuestItem.charAt(j) == ',') //判断是否为分隔符
						{
							questRequair[row][0] = Integer.parseInt(QuestItem.substring(startindex, j));
							startindex = j + 1;
							row++;
						}
						if (j == QuestItem.length() - 1) //最后一行末端补填
						{
							questRequair[row][0] = Integer.parseInt(QuestItem.substring(startindex, j + 1));
						}
					}
					row = 0;
					for (int p = 0; p < ItemCount.length(); p++)
					{
						if (ItemCount.charAt(p) == ',') //判断是否为分隔符
						{
							slash = ItemCount.indexOf('/', countStart);
							questRequair[row][1] = Integer.parseInt(ItemCount.substring(countStart, slash));
							questRequair[row][2] = Integer.parseInt(ItemCount.substring(slash + 1, p));
							countStart = p + 1;
							row++;
						}
						if (p == ItemCount.length() - 1) //最后一行末端补填
						{
							slash = ItemCount.indexOf('/', countStart);
							questRequair[row][1] = Integer.parseInt(ItemCount.substring(countStart, slash));
							questRequair[row][2] = Integer.parseInt(ItemCount.substring(slash + 1, p + 1));
						}
					}
					int d = 1;
					for (int p = 0; p < ItemAward.length(); p++)
					{
						if (ItemAward.charAt(p) == ',') //判断是否为分隔符
						{
							d++;
						}
					}
					row = 0;
					startindex = 0;
					int[][] QuestAward = new int[d][3];
					for (int p = 0; p < ItemAward.length(); p++)
					{
						if (ItemAward.charAt(p) == ',') //判断是否为分隔符
						{
							QuestAward[row][0] = Integer.parseInt(ItemAward.substring(startindex, p));
							startindex = p + 1;
							row++;
						}
						if (p == ItemAward.length() - 1) //最后一行末端补填
						{
							QuestAward[row][0] = Integer.parseInt(ItemAward.substring(startindex, p + 1));
						}
					}
					row = 0;
					for (int p = 0; p < ItemAwardCount.length(); p++)
					{
						if (ItemAwardCount.charAt(p) == ',') //判断是否为分隔符
						{

							// An amount entry is either "amount" or "item/count"; a slash counts
							// only if it comes before this entry's closing comma. Types "1,4" with
							// amounts "100,3/2" give the rows {1,100,0} and {4,3,2}.
							int pos1 = ItemAwardCount.indexOf('/', awardCountStart);
							int pos2 = ItemAwardCount.indexOf(',', awardCountStart);
							if (pos1 > 0 && pos1 < pos2)
							{
								QuestAward[row][1] = Integer.parseInt(ItemAwardCount.substring(awardCountStart, pos1));
								QuestAward[row][2] = Integer.parseInt(ItemAwardCount.substring(pos1 + 1, p));
							}
							else
							{
								QuestAward[row][1] = Integer.parseInt(ItemAwardCount.substring(awardCountStart, p));
							}
							awardCountStart = p + 1;
							row++;
						}
						if (p == ItemAwardCount.length() - 1) //最后一行末端补填
						{

							// No comma follows the last entry, so any slash found from its start
							// belongs to it.
							int pos1 = ItemAwardCount.indexOf('/', awardCountStart);
							if (pos1 != -1)
							{
								QuestAward[row][1] = Integer.parseInt(ItemAwardCount.substring(awardCountStart, pos1));
								QuestAward[row][2] = Integer.parseInt(ItemAwardCount.substring(pos1 + 1, p + 1));
							}
							else
							{
								QuestAward[row][1] = Integer.parseInt(ItemAwardCount.substring(awardCountStart, p + 1));
							}
						}
					}
					// After it is stored, the record is set to state 1, the state in which
					// FindQueststate matches the start NPC.
					m_SecondaryQuest.put(key, new Quest(key.intValue(), name, descript, (short) startNpcIndex.intValue(), (short) endNpcIndex.intValue(), (short) startlocialindex.intValue(), (short) endlocialindex.intValue(), questRequair, QuestAward, endneedgold.intValue()));
					((Quest) m_SecondaryQuest.get(key)).state = 1;
				}
				dis.close();
				is.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the progress written by SaveRes in the same order. Every id must already be in its
	 * table, and each quest must have as many requirement rows as when it was saved, because one
	 * int is read per row.
	 */
	public void LoadRes(DataInputStream dis) throws Exception
	{
		int count = dis.readInt();
		for (int i = 0, id = 0, num = 0; i < count; i++)
		{
			// Per item: int id, int count, then two shorts stored into slots 16 and 9 of its first
			// data array.
			id = dis.readInt();
			num = dis.readInt();
			((Item) m_ItemTable.get(new Integer(id))).m_Count = num;

			((Item) m_ItemTable.get(new Integer(id))).m_data1[16] = dis.readShort();
			((Item) m_ItemTable.get(new Integer(id))).m_data1[9] = dis.readShort();
		}

		// Per main quest: int id, byte state, then one int of progress for each requirement row;
		// side quests follow in the same form.
		count = dis.readInt();
		for (int i = 0, id = 0, state = 0; i < count; i++)
		{
			id = dis.readInt();
			state = dis.readByte();

			((Quest) m_PrimaryQuest.get(new Integer(id))).state = (byte) state;
			for (int j = 0; j < ((Quest) m_PrimaryQuest.get(new Integer(id))).m_QuestRequair.length; j++)
			{
				((Quest) m_PrimaryQuest.get(new Integer(id))).m_QuestRequair[j][3] = dis.readInt(); //取任务需求物品数量
			}
		}

		count = dis.readInt();
		for (int i = 0, id = 0, state = 0; i < count; i++)
		{
			id = dis.readInt();
			state = dis.readByte();
			((Quest) m_SecondaryQuest.get(new Integer(id))).state = (byte) state;
			for (int j = 0; j < ((Quest) m_SecondaryQuest.get(new Integer(id))).m_QuestRequair.length; j++)
			{
				((Quest) m_SecondaryQuest.get(new Integer(id))).m_QuestRequair[j][3] = dis.readInt(); //取任务需求物品数量
			}
		}

		// Per achievement: int id, then CanAccess before CanEquip, the order in which SaveRes
		// writes them.
		count = dis.readInt();
		for (int i = 0, id = 0; i < count; i++)
		{
			id = dis.readInt();
			boolean CanEquip;

			boolean CanAccess;
			CanAccess = dis.readBoolean();
			CanEquip = dis.readBoolean();
			((Achievement) m_AchievementTable.get(new Integer(id))).CanAccess = CanAccess;

			((Achievement) m_AchievementTable.get(new Integer(id))).CanEquip = CanEquip;
		}

		// The 9 by 3 m_Astate grid ends the record and is read row by row.
		for (int i = 0; i < 9; i++)
		{
			for (int j = 0; j < 3; j++)
			{

				m_Astate[i][j] = dis.readInt();
			}
		}
	}

	/**
	 * Clears only formulas; spells in m_Magictable stay.
	 */
	public void ReleaseFormula()
	{
		m_Formulatable.clear();
	}

	protected void ReleaseItem()
	{
		m_ItemTable.clear();
	}

	/**
	 * Clears properties and level rows; Define.MAXLEVEL, Define.Exp and m_AttackMoveData keep
	 * their values.
	 */
	protected void ReleaseProperty()
	{
		m_PropertyTable.clear();
		m_LvUpDataTable.clear();
	}
	/**
	 * Writes the changeable progress in the order LoadRes reads it. Hashtable enumeration order is
	 * not fixed, which does no harm because each record carries its id.
	 */
	public void SaveRes( DataOutputStream dos) throws Exception
	{
		// Each table's size is written first, and LoadRes reads it back as its loop count.
		dos.writeInt(m_ItemTable.size());
		Enumeration items = ResManager.m_ItemTable.elements();
		while (items.hasMoreElements())
		{
			Item a = (Item) items.nextElement();
			dos.writeInt(a.m_Index);
			dos.writeInt(a.m_Count);
			dos.writeShort(a.m_data1[16]);
			dos.writeShort(a.m_data1[9]);
		}

		// Per quest one int of progress is written for each requirement row, so the row count
		// itself is not saved.
		dos.writeInt(m_PrimaryQuest.size());
		Enumeration primaryQuests = ResManager.m_PrimaryQuest.elements();
		while (primaryQuests.hasMoreElements())
		{
			Quest a = (Quest) primaryQuests.nextElement();
			dos.writeInt(a.m_Index);
			dos.writeByte(a.state);

			for (int j = 0; j < a.m_QuestRequair.length; j++) {
				dos.writeInt(a.m_QuestRequair[j][3]);
			}
		}

		dos.writeInt(m_SecondaryQuest.size());
		Enumeration secondaryQuests = ResManager.m_SecondaryQuest.elements();
		while (secondaryQuests.hasMoreElements())
		{
			Quest a = (Quest) secondaryQuests.nextElement();
			dos.writeInt(a.m_Index);
			dos.writeByte(a.state);

			for (int j = 0; j < a.m_QuestRequair.length; j++) {
				dos.writeInt(a.m_QuestRequair[j][3]);
			}
		}

		// CanAccess is written before CanEquip.
		dos.writeInt(m_AchievementTable.size());
		Enumeration achievements = ResManager.m_AchievementTable.elements();
		while (achievements.hasMoreElements())
		{
			Achievement a = (Achievement) achievements.nextElement();
			dos.writeInt(a.m_Index.intValue());
			dos.writeBoolean(a.CanAccess);
			dos.writeBoolean(a.CanEquip);

		}


		for (int i = 0; i < 9; i++)
		{
			for (int j = 0; j < 3; j++)
			{

				dos.writeInt(m_Astate[i][j]);
			}
		}
	}

	/**
	* 设置成就状态
	* @param index 成就索引
	* @param stateType 状态类型
	* @param value 状态值
	*/

	public void SetAchievementState(int index, int stateType, boolean value)
	{
		// Selector 1 sets CanEquip and 2 sets CanAccess. Any other selector leaves the flags
		// unchanged but still records the offset below.
		switch (stateType)
		{

			case 1:
				((Achievement) m_AchievementTable.get(new Integer(index))).CanEquip = value;

				break;
			case 2:
				((Achievement) m_AchievementTable.get(new Integer(index))).CanAccess = value;

				break;
		}

		// Stores the index relative to the first index of the achievement's type: with type 1
		// starting at 2, index 4 stores 2. This relies on the achievements of one type being
		// numbered in a contiguous run from that start.
		m_Astate[((Achievement) m_AchievementTable.get(new Integer(index))).m_Type.intValue()][ACHIEVEMENT_STATE] = index - m_Astate[((Achievement) m_AchievementTable.get(new Integer(index))).m_Type.intValue()][ACHIEVEMENT_STARTINDEX];

	}

	/**
	 * Adds count, which may be negative, to an existing entry and drops the entry at exactly zero;
	 * an unknown name is ignored. An entry with count 2 is removed by a call with -2.
	 */
	public void SetAniDataCount(int count, String name)
	{
		for (int i = 0; i < m_AniDataCountVec.size(); i++)
		{
			if (((AniDataCount) m_AniDataCountVec.elementAt(i)).m_name.equals(name))
			{
				((AniDataCount) m_AniDataCountVec.elementAt(i)).m_count += count;
				// Only exactly zero removes the entry; a count pushed below zero stays in the
				// list.
				if (((AniDataCount) m_AniDataCountVec.elementAt(i)).m_count == 0)
				{
					m_AniDataCountVec.removeElementAt(i);
				}
				break;
			}
		}
	}

	/**
	 * Same rule as SetAniDataCount, applied to the image list.
	 */
	public void SetAniImageCount(int count, String name)
	{
		for (int i = 0; i < m_AniImageCountVec.size(); i++)
		{
			if (((AniImageCount) m_AniImageCountVec.elementAt(i)).m_name.equals(name))
			{
				((AniImageCount) m_AniImageCountVec.elementAt(i)).m_count += count;
				if (((AniImageCount) m_AniImageCountVec.elementAt(i)).m_count == 0)
				{
					m_AniImageCountVec.removeElementAt(i);
				}
				break;
			}
		}
	}

	/**
	 * With sub true, num is added (a negative num takes items away); otherwise num replaces the
	 * count. Returns true when the count ends at zero or below.
	 */
	public boolean SetItemCount(int index, int num, boolean sub)
	{
		if (sub)
		{
			((Item) m_ItemTable.get(new Integer(index))).m_Count += num;
		}
		else
		{
			((Item) m_ItemTable.get(new Integer(index))).m_Count = num;
		}
		// Caps the count at Define.ITEMMAXNUM; a negative count is left as it is.
		if (((Item) m_ItemTable.get(new Integer(index))).m_Count > Define.ITEMMAXNUM)
		{
			((Item) m_ItemTable.get(new Integer(index))).m_Count = Define.ITEMMAXNUM;
		}
		if (GetItemCount(index) <= 0)
		{
			// Sprite 0 of UI_Scene.m_SprVec holds GoodsBag, a Vector of Integer item indexes; only
			// the first matching entry is removed.
			Sprite m_Spr = (Sprite) (UI_Scene.m_SprVec.elementAt(0));
			for (int i = 0; i < m_Spr.GoodsBag.size(); i++)
			{
				if (((Integer) m_Spr.GoodsBag.elementAt(i)).intValue() == index)
				{
					m_Spr.GoodsBag.removeElementAt(i);
					break;
				}
			}
			return true;
		}
		return false;
	}

	/**
	* 设置任务物品要求数量（完成）
	* @param key 任务类型-主线1/支线2
	* @param index 任务索引
	*/
	public void SetQuestRequire(int key, int index)
	{
		// Marks every requirement row as met by copying needed (column 2) into progress (column
		// 3); a key other than 1 or 2 does nothing.
		if (key == 1)
		{
			for (int i = 0; i < ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair.length; i++)
			{
				((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][3] = ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][2];
			}
		}
		else if (key == 2)
		{
			for (int i = 0; i < ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair.length; i++)
			{
				((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][3] = ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][2];
			}
		}
	}

	/**
	* 设置任务物品要求数量（未完成）
	* @param key 任务类型-主线1/支线2
	* @param index 任务索引
	* @param type 需求类型
	* @param itemIndex 物品索引
	* @param num 增加数量
	* @return 是否完成
	*/
	public boolean SetQuestRequire(int key, int index, int type, int itemIndex, int num)
	{
		// Adds num to the progress of each row whose type and item index match, capped at the
		// needed count. Returns true only when a row matched and every row's progress then equals
		// its need.
		boolean complete = false;
		boolean find = false;

		switch (key)
		{
			case 1: //主线任务
				for (int i = 0; i < ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair.length; i++)
				{
					if (((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][0] == type &&
							((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][1] == itemIndex)
					{
						((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][3] = ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][3] + num;
						find = true;
						// Capping a row stops the scan, so later matching rows are not updated in
						// that call. With need 3, progress 1 and num 4, the sum 5 exceeds 3, so
						// progress becomes 3.
						if (((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][3] > ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][2])
						{
							((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][3] = ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][2];
							break;
						}
					}
				}

				// With no matching row the result stays false, even if every row was already full.
				if (find)
				{
					complete = true;
					for (int i = 0; i < ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair.length; i++)
					{
						if (((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][3] != ((Quest) m_PrimaryQuest.get(new Integer(index))).m_QuestRequair[i][2])
						{
							complete = false;
							break;
						}
					}
				}
				break;
			// Same steps as the main quest branch, on the side quest table.
			case 2: //支线任务
				for (int i = 0; i < ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair.length; i++)
				{
					if (((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][0] == type &&
							((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][1] == itemIndex)
					{
						((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][3] = ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][3] + num;
						find = true;
						if (((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][3] > ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][2])
						{
							((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][3] = ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][2];
							break;
						}
					}
				}

				if (find)
				{
					complete = true;
					for (int i = 0; i < ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair.length; i++)
					{
						if (((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][3] != ((Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[i][2])
						{
							complete = false;
							break;
						}
					}
				}
				break;
		}

		return complete;
	}

	/**
	* 设置指定任务状态
	* @param index 任务索引
	* @param state 状态值
	* @param key 任务类型-主线1/支线2
	*/
	public void SetQuestState(int index, int state, int key, boolean init)
	{
		// Key 1 only stores a main quest's new state; any other key takes the side quest path,
		// which updates NPC icons and may pay awards.
		if (key == 1)
		{
			// Only a change into state 4 from another state reports achievement category 6 through
			// the "UI_1" screen; setting state 4 again adds nothing.
			if (((Quest) m_PrimaryQuest.get(new Integer(index))).state != 4 && state == 4)
			{
				 ( (UI_Scene) (g_Global.m_UIManager.GetUI("UI_1"))).CheckAchievement(6, 1);
				int[][] QuestAward = (int[][]) g_Global.m_ResManager.GetQuestData(1, index, 8);
				Sprite m_Spr = (Sprite) (UI_Scene.m_SprVec.elementAt(0));
			}

			((Quest) m_PrimaryQuest.get(new Integer(index))).state = (byte) state;
		}
		else
		{
			Vector vec = UI_Scene.m_SprVec;
			Sprite script_spr = null;
			// The target NPC and map follow the new state: state 1 uses the start NPC and map, any
			// other state the end NPC and map.
			int NpcIndex = (state == 1) ? ( (Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestStartNpc : ( (Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestEndNpc;
			int locialindex = (state == 1) ? ( (Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestStartLocial : ( (Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestEndLoical;
			// This reads the stored state before it changes at the end, so it names the NPC whose
			// icon must be cleared.
			int prevNpcIndex = (( (Quest) m_SecondaryQuest.get(new Integer(index))).state == 1) ? ( (Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestStartNpc : ( (Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestEndNpc;
			for (int i = 0; i < vec.size(); i++)
			{
				if ( ( (Sprite) vec.elementAt(i)).m_Index == prevNpcIndex)
				{
					script_spr = (Sprite) vec.elementAt(i);
					break;
				}
			}
			if (script_spr != null)
			{
				// -1 clears the icon of the first sprite whose index matches the NPC of the old
				// state.
				script_spr.uface = -1;
			}

			// A new icon is set only when the current scene is the target map; otherwise no sprite
			// gets one here.
			if (UI_Scene.m_SceneData[0] == locialindex)
			{
				Sprite list_spr = null;
				for (int i = 0; i < vec.size(); i++)
				{
					if ( ( (Sprite) vec.elementAt(i)).m_Index == NpcIndex)
					{
						list_spr = (Sprite) vec.elementAt(i);
						break;
					}
				}
				if (list_spr != null)
				{
					// QuestFace is indexed by state, so the state must lie within it. A value of
					// -1 means no icon; any other value restarts the face animation from frame 0,
					// with the frame count taken from m_FaceAni.
					list_spr.uface = UI_Scene.QuestFace[state];
					if (UI_Scene.QuestFace[state] != -1)
					{
						list_spr.uface_frame = 0;
						list_spr.uface_frameMax = UI_Scene.m_FaceAni.getAniFrameQueue(UI_Scene.QuestFace[state]);
						list_spr.uface_replay = true;
						list_spr.uface_start = true;
					}
				}
			}

			// Moving from 1 to 2 first checks the current inventory against every requirement row.
			// This is done only if all rows are item rows (type 2). If they are all met, the quest
			// jumps straight to state 3 by recursion and returns, so state 2 is never stored. Any
			// non-item row keeps it at 2. SetQuestRequire answers for the whole quest, so the answer
			// after the last row, once every row is filled, is the one that counts.
			if ( ( (Quest) m_SecondaryQuest.get(new Integer(index))).state == 1 && state == 2)
			{
				// allItemRows becomes false on any row whose type is not 2.
				boolean allItemRows = true;
				boolean met = true;
				for (int j = 0; j < ( (Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair.length; j++)
				{
					if ( ( (Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[j][0] == 2)
					{
						int itemindex = ( (Quest) m_SecondaryQuest.get(new Integer(index))).m_QuestRequair[j][1];
						// The item count now held is added to the row's progress, and
						// SetQuestRequire caps it at the need.
						met = SetQuestRequire(key, index, 2, itemindex, ( (Item) m_ItemTable.get(new Integer(itemindex))).m_Count);
					}
					else
					{
						allItemRows = false;
					}
				}
				if (allItemRows && met)
				{
					// The recursive call still sees state 1 stored, so it clears the start NPC
					// icon again and puts the state 3 icon on the end NPC.
					SetQuestState(index, 3, key, init);
					return;
				}
			}
			else if (((Quest) m_SecondaryQuest.get(new Integer(index))).state != 4 && state == 4) {
				((UI_Scene) (ResManager.g_Global.m_UIManager.GetUI("UI_1"))).CheckAchievement(7, 1);
				// Entering state 4 from another state reports achievement category 7, and every
				// award row is paid to sprite 0 of m_SprVec.
				Sprite m_Spr = (Sprite) (UI_Scene.m_SprVec.elementAt(0));

				int QuestAward[][] = (int[][]) ResManager.g_Global.m_ResManager.
					GetQuestData(2, index, 8);
				// Award type 1 adds the amount through SetProperty slot 8, type 2 through slot 7,
				// type 3 adds it to m_SkillPoint, and type 4 gives the count in column 2 of the
				// item in column 1 through SetGoods. Each of these queues a script message stating
				// the gain; other types are skipped.
				for (int j = 0; j < QuestAward.length; j++) {
					switch (QuestAward[j][0]) {
						case 1:
							m_Spr.SetProperty(false, true, 8, QuestAward[j][1]);
							ResManager.g_Global.m_ScriptManager.
								AddCommand(new String[][] {
								{
								"`20", "获得" + QuestAward[j][1] + "金钱"}}, false);
							break;
						case 2:
							m_Spr.SetProperty(false, true, 7, QuestAward[j][1]);
							ResManager.g_Global.m_ScriptManager.
								AddCommand(new String[][] {
								{
								"`20", "获得" + QuestAward[j][1] + "点经验"}}, false);
							break;
						case 3:
							m_Spr.m_SkillPoint += QuestAward[j][1];
							ResManager.g_Global.m_ScriptManager.
								AddCommand(new String[][] {
								{
								"`20", "获得" + QuestAward[j][1] + "点佛性"}}, false);
							break;
						case 4:
							m_Spr.SetGoods(QuestAward[j][1], QuestAward[j][2], true);
							ResManager.g_Global.m_ScriptManager.
								AddCommand(new String[][] {
								{
								"`20", "获得" + QuestAward[j][2] + "个" + ResManager.g_Global.m_ResManager.GetItemName(QuestAward[j][1])}}, false);
							break;

					}
				}
			}

			((Quest) m_SecondaryQuest.get(new Integer(index))).state = (byte) state;
		}
	}

	/**
	 * Item file: a signed byte slot count, then a UTF marker at the start of each slot; a slot
	 * whose marker equals skip carries no more data.
	 */
	protected void loadItem(String FileName)
	{
		InputStream is = Manager.getResourceAsStream(FileName);
		if (is == null)
		{
			System.out.println("缺少物品文件！");

		}
		else
		{
			dis = new DataInputStream(is);
			int index = 0;
			m_ItemTable.clear();
			try
			{

				int count =dis.readByte();

				System.out.println("loadItem Count:" + count);
				for (index = 0; index < count; index++)
				{
					String skip = dis.readUTF();
					if (skip.equals("skip"))
					{
						continue;
					}

					// Read as an unsigned byte, so item numbers run 0 to 255 and key the table; a
					// repeated number replaces the earlier record.
					int itemno = dis.readUnsignedByte();
					String name = dis.readUTF();
					String descript = dis.readUTF();
					System.out.println(itemno + ":" + name + "|" + descript);
					// Each of the three arrays is a short length followed by that many shorts;
					// length 0 stores null rather than an empty array.
					int tmp = dis.readShort();
					short data1[] = null;
					if (tmp == 0)
					{
					}
					else
					{
						data1 = new short[tmp];
						for (int j = 0; j < tmp; j++)
						{
							data1[j] = dis.readShort();
							System.out.print(data1[j] + "|");
						}
						System.out.println();
					}

					tmp = dis.readShort();
					short data2[] = null;
					if (tmp == 0)
					{
					}
					else
					{
						data2 = new short[tmp];
						for (int j = 0; j < tmp; j++)
						{
							data2[j] = dis.readShort();
							System.out.print(data2[j] + "|");
						}
						System.out.println();
					}

					tmp = dis.readShort();
					short data3[] = null;

					if (tmp == 0)
					{
					}
					else
					{
						data3 = new short[tmp];
						for (int j = 0; j < tmp; j++)
						{
							data3[j] = dis.readShort();
							System.out.print(data3[j] + "|");
						}
						System.out.println();
					}
					m_ItemTable.put(new Integer(itemno), new Item(name, descript, itemno, data1, data2, data3));
				}
				dis.close();
				is.close();
			}
			catch (Exception e)
			{
				// On failure the message shows the slot reached, and the records read before it
				// remain.
				System.out.println("loadItem:" + e + " index=" + index);
			}
		}
	}

	/**
	 * One file holds the formula section, then the spell section. Each section has its own try, so
	 * a failure stops only that section's loop, and the next try keeps reading from where the
	 * stream stopped.
	 */
	protected void loadMagic(String FileName)
	{
		InputStream is = Manager.getResourceAsStream(FileName);
		if (is == null)
		{
			System.out.println("缺少法术文件！");

		}
		else
		{
			dis = new DataInputStream(is);
			int index = 0;
			// Only formulas are cleared, so spells whose keys are not in the new file stay in
			// m_Magictable.
			m_Formulatable.clear();
			try
			{
				// Formula records: byte key and UTF formula text, at most 127 of them.
				int num = dis.readByte();
				for (index = 0; index < num; index++)
				{
					byte key = dis.readByte();
					String formula = dis.readUTF();
					m_Formulatable.put(new Integer(key), new String(formula));
					System.out.println(key + "公式:" + formula);
				}

			}
			catch (Exception e)
			{
				System.out.println("loadFormula:" + e + " index=" + index);
			}

			try
			{
				int num = dis.readByte();
				for (index = 0; index < num; index++)
				{
					// Spell record: short key, UTF name, ten shorts up to magictype, UTF level
					// control, short level requirement, UTF animation list, UTF description, then
					// nine shorts from icon to addhedge.
					short key = dis.readShort();
					String name = dis.readUTF();
					short formula = dis.readShort();
					short animate = dis.readShort();
					short damage = dis.readShort();
					short cooldown = dis.readShort();
					short consume = dis.readShort();
					short bet = dis.readShort();
					short level = dis.readShort();
					short effect = dis.readShort();
					short lvup = dis.readShort();
					short magictype = dis.readShort();
					String lvControl = dis.readUTF();
					short lvrequair = dis.readShort();
					String UseActorAni = dis.readUTF();
					String descript = dis.readUTF();
					short icon = dis.readShort();
					short magiccanuse = dis.readShort();
					short addhp = dis.readShort();
					short addmp = dis.readShort();
					short addact = dis.readShort();
					short adddef = dis.readShort();
					short addhitting = dis.readShort();
					short addcrit = dis.readShort();
					short addhedge = dis.readShort();

					// 第1、3个字符为当前等级和最大等级的数字
					int curlv = lvControl.charAt(0) - 48;
					// Subtracting 48, the code of '0', turns a digit character into its value: '3'
					// gives 3. This works only for single digits 0 to 9.
					int maxlv = lvControl.charAt(2) - 48;

					System.out.println(key + "法术:" + name + "|" + formula + "|" + animate + "|" +
							damage + "|" + cooldown + "|" + consume + "|" + bet + "|" + level +
							"|" + effect + "|" + lvup + "|" + magictype + "|" +
							curlv + "|" + maxlv + "|" + lvrequair + "|" +
							UseActorAni + "|" + descript + "|" + icon + "|" + magiccanuse + "|" + addhp + "|" +
							addmp + "|" + addact + "|" + adddef + "|" + addhitting + "|" + addcrit + "|" + addhedge);

					// MagicData's constructor parses UseActorAni, so a malformed string throws
					// there and ends the spell section.
					m_Magictable.put(new Integer(key), new MagicData(key, name, formula, animate,
							damage, cooldown, consume, bet, level, effect, lvup,
							magictype, curlv, maxlv, lvrequair, UseActorAni,
							descript, icon, magiccanuse, addhp,
							addmp, addact, adddef, addhitting, addcrit, addhedge));

				}

			}
			catch (Exception e)
			{
				System.out.println("loadmagic:" + e + " index=" + index);
			}
				try {
					dis.close();
					is.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
		}
	}

	/**
	 * Property file: level count, one row per level, property records, then the attack move data.
	 */
	protected void loadProperty(String FileName)
	{

		InputStream is = Manager.getResourceAsStream(FileName);
		if (is == null)
		{
			System.out.println("缺少属性文件！");

		}
		else
		{
			dis = new DataInputStream(is);
			int index = 0;
			m_LvUpDataTable.clear();
			m_PropertyTable.clear();
			try
			{

				// Sets the global level count, and Define.Exp is reallocated to that length.
				Define.MAXLEVEL = dis.readByte();

				Define.Exp = new int[Define.MAXLEVEL];
				System.out.println("等级数:" + Define.MAXLEVEL);
				for (index = 0; index < Define.MAXLEVEL; index++)
				{
					int[] data = new int[9];
					System.out.print(index + ":");
					for (int j = 0; j < data.length; j++)
					{
						data[j] = dis.readInt();
						System.out.print(data[j] + "/");
						// Element 7 of each level row is copied into Define.Exp for that level.
						if (j == 7)
						{
							Define.Exp[index] = data[j];
						}
					}
					m_LvUpDataTable.put(new Integer(index), new LvUpData(data));
					System.out.println();
				}
				// The property record count is a short, unlike the byte counts of the other files;
				// each slot starts with a UTF skip marker, as in the item file.
				int count = dis.readShort();

				System.out.println("loadProperty Count:" + count);
				for (index = 0; index < count; index++)
				{
					String skip = dis.readUTF();
					if (skip.equals("skip"))
					{
						continue;
					}

					// Unsigned byte key, 0 to 255. Five arrays with short length prefixes follow,
					// and a length of 0 stores null.
					int pno = dis.readUnsignedByte();
					String name = dis.readUTF();
					System.out.println("序号" + pno + ":" + name);
					int tmp = dis.readShort();
					short data1[] = null;
					if (tmp == 0)
					{
					}
					else
					{
						data1 = new short[tmp];
						for (int j = 0; j < tmp; j++)
						{
							data1[j] = dis.readShort();
							System.out.print(data1[j] + "|");

						}
						System.out.println();
					}
					tmp = dis.readShort();
					short data2[] = null;
					if (tmp == 0)
					{
					}
					else
					{
						data2 = new short[tmp];
						for (int j = 0; j < tmp; j++)
						{
							data2[j] = dis.readShort();
							System.out.print(data2[j] + "|");
						}
						System.out.println();
					}
					tmp = dis.readShort();
					short data3[] = null;
					if (tmp == 0)
					{
					}
					else
					{
						data3 = new short[tmp];
						for (int j = 0; j < tmp; j++)
						{
							data3[j] = dis.readShort();
							System.out.print(data3[j] + "|");
						}
						System.out.println();
					}

					tmp = dis.readShort();
					short data4[] = null;

					if (tmp == 0)
					{
					}
					else
					{
						data4 = new short[tmp];
						for (int j = 0; j < tmp; j++)
						{
							data4[j] = dis.readShort();
							System.out.print(data4[j] + "|");
						}
						System.out.println();
					}

					tmp = dis.readShort();
					short data5[] = null;

					if (tmp == 0)
					{
					}
					else
					{
						data5 = new short[tmp];
						for (int j = 0; j < tmp; j++)
						{
							data5[j] = dis.readShort();
							System.out.print(data5[j] + "|");
						}
						System.out.println();
					}

					m_PropertyTable.put(new Integer(pno), new Property(name, data1, data2, data3, data4, data5));
				}
				System.out.println("攻击移动数据");
				// Sixteen rows, each an int length followed by that many shorts; the cast to byte
				// keeps the low eight bits, so 300 becomes 44.
				for (index = 0; index < m_AttackMoveData.length; index++)
				{
					int tmp = dis.readInt();
					m_AttackMoveData[index] = new byte[tmp];
					for (int i = 0; i < tmp; i++)
					{
						m_AttackMoveData[index][i] = (byte) dis.readShort();
						System.out.print(m_AttackMoveData[index][i] + "|");
					}
					System.out.println();
				}
				dis.close();
				is.close();
			}
			catch (Exception e)
			{
				System.out.println("loadProperty:" + e + " index=" + index);
			}
		}
	}

	/**
	 * Tip file: signed byte count, then a short key and UTF text for each tip, which GetSceneTips
	 * splits later.
	 */
	protected void loadSceneTips(String FileName)
	{

		InputStream is = Manager.getResourceAsStream(FileName);
		if (is == null)
		{
			System.out.println("缺少场景提示资源文件！");

		}
		else
		{
			dis = new DataInputStream(is);
			int index = 0;
			m_SceneTips.clear();
			try
			{
				byte count=dis.readByte();

				System.out.println("loadItem Count:" + count);
				for (index = 0; index < count; index++)
				{
					Integer key = new Integer(dis.readShort());
					String tips = dis.readUTF();
					System.out.println(key + "场景提示资源:" + tips);
					m_SceneTips.put(key, new SceneTips(key.intValue(), tips));

				}
				dis.close();
				is.close();
			}
			catch (Exception e)
			{
				System.out.println("loadItem:" + e + " index=" + index);
			}
		}
	}

//Inner Classes
	class AniDataCount
	{
		/**
		 * Use count for one animation data name, changed by AddAniDataCount and SetAniDataCount.
		 */
		public int m_count;
		public String m_name;

		AniDataCount(int count, String name)
		{
			m_count = count;
			m_name = name;
		}
	}

	class AniImageCount
	{
		/**
		 * Use count for one animation image name, changed by AddAniImageCount and
		 * SetAniImageCount.
		 */
		public int m_count;
		public String m_name;

		AniImageCount(int count, String name)
		{
			m_count = count;
			m_name = name;
		}
	}

	/**
	 * One achievement record; m_Award rows hold {award piece, rate piece} strings from
	 * LoadAchievement, and both flags start false.
	 */
	class Achievement
	{
		public Integer m_Index;
		public String m_Name;
		public String m_Dscript;
		public Integer m_PointIndex;
		/**
		 * Type is the m_Astate row used by SetAchievementState.
		 */
		public Integer m_Type;
		public Integer m_NeedCount;
		public String[][] m_Award;
		public Integer m_NextIndex;
		public boolean CanAccess = false;
		public boolean CanEquip;
		public Achievement(int Index, String Name, String Dscript, int PointIndex, int Type, int NeedCount,
											 String[][] Award, int NextIndex)
		{
			m_Index = new Integer(Index);
			m_Name = Name;
			m_Dscript = Dscript;
			m_PointIndex = new Integer(PointIndex);
			m_Type = new Integer(Type);
			m_NeedCount = new Integer(NeedCount);
			m_Award = Award;
			m_NextIndex = new Integer(NextIndex);
		}
	}

	/**
	 * Keeps the raw tip text with its backslash-n separators, for GetSceneTips to split.
	 */
	class SceneTips
	{
		public int m_SceneIndex;
		public String m_Tips;

		public SceneTips(int SceneIndex, String tips)
		{
			m_SceneIndex = SceneIndex;
			m_Tips = tips;
		}
	}

	/**
	 * Named property with five short arrays, any of which may be null.
	 */
	public class Property
	{
		public String m_Name;
		public short[] m_data1;
		public short[] m_data2;
		public short[] m_data3;
		public short[] m_data4;
		public short[] m_data5;

		public Property(String name, short[] data1, short[] data2, short[] data3, short[] data4, short[] data5)
		{
			m_Name = name;
			m_data1 = data1;
			m_data2 = data2;
			m_data3 = data3;
			m_data4 = data4;
			m_data5 = data5;
		}
	}

	class Quest
	{
		/**
		 * Progress value read and written by the quest methods; side quests pay their awards on
		 * entering 4.
		 */
		public byte state = 0;
		public boolean isAccepted = false;
		public boolean isOver = false;
		public int m_Index;
		public String m_QuestName;
		public String m_QuestDscript;
		public short m_QuestStartNpc;
		public short m_QuestEndNpc;
		public short m_QuestStartLocial;
		public short m_QuestEndLoical;
		/**
		 * Rows of {type, item index, needed, progress}; after loading, only progress (column 3)
		 * changes, and it is the only part that is saved.
		 */
		public int[][] m_QuestRequair;
		/**
		 * Rows of {type, amount} for main quests and {type, amount, count} for side quests.
		 */
		public int[][] m_QuestAward;
		public int m_Endneedgold;
		public Quest(int Index, String QuestName, String QuestDscript, short QuestStartNpc,
								 short QuestEndNpc, short questStartLocialIndex, short questEndLocialIndex,
								 int[][] QuestRequair, int[][] QuestAward, int endneedgold)
		{
			m_Index = Index;
			m_QuestName = QuestName;
			m_QuestDscript = QuestDscript;
			m_QuestStartNpc = QuestStartNpc;
			m_QuestEndNpc = QuestEndNpc;
			m_QuestStartLocial = questStartLocialIndex;
			m_QuestEndLoical = questEndLocialIndex;
			m_QuestRequair = QuestRequair;
			m_QuestAward = QuestAward;
			m_Endneedgold = endneedgold;
		}
	}

	class LvUpData
	{
		/**
		 * Nine ints per level, as read in loadProperty.
		 */
		public int[] m_data;

		public LvUpData(int[] data)
		{
			m_data = data;
		}
	}

	public class Item
	{
		public String m_Name;
		public String m_Description;
		/**
		 * Starts at 0; only this, m_Index and slots 16 and 9 of m_data1 go through SaveRes.
		 */
		public int m_Count;
		public int m_Index;

		/**
		 * SaveRes and LoadRes use slots 16 and 9, so m_data1 must have at least 17 elements for a
		 * saved item.
		 */
		public short[] m_data1;
		public short[] m_data2;
		public short[] m_data3;

		public Item(String name, String description, int itemno, short[] data1, short[] data2, short[] data3)
		{
			m_Name = name;
			m_Description = description;
			m_Count = 0;
			m_Index = itemno;
			m_data1 = data1;
			m_data2 = data2;
			m_data3 = data3;
		}
	}

	public class MagicData
	{
		/**
		 * Spell record built by loadMagic, one per key in m_Magictable.
		 */
		public int m_magicIndex = 0;
		public String m_magicname = "";
		public int m_magicformula = 0;
		public int m_magicanimate = 0;
		public int m_magicdamage = 0;
		public int m_magiccooldown = 0;
		public int m_magicconsume = 0;
		public int m_magicbet = 0;
		public int m_magiclv = 0;
		public int m_magiceffect = 0;
		public int m_magiclvup = 0;
		public int m_magictype = 0;
		public int m_magiccurlv = 0;
		public int m_Magicmaxlv = 0;
		public String m_magiclvcontrol = "";
		public int m_magiclvrequire = 0;
		public String m_magicdescript = "";
		public int m_MagicIcon = 0;
		public int m_MagicCanUse = 0;
		public int m_MagicAddHP = 0;
		public int m_MagicAddMP = 0;
		public int m_MagicAddAct = 0;
		public int m_MagicAddDef = 0;
		public int m_MagicAddHitting = 0;
		public int m_MagicAddCrit = 0;
		public int m_MagicAddHedge = 0;

		public byte m_UseActorAniUp;
		public byte m_UseActorAniRight;
		public byte m_UseActorAniDown;
		public byte m_UseActorAniLeft;

		public MagicData(int index, String name, int formula, int animate, int damage,
										 int cooldown, int consume, int bet, int level, int effect,
										 int lvup, int magictype, int curlv, int maxlv,
										 int lvrequair, String UseActorAni, String magicdescript,
										 int MagicIcon, int MagicCanUse, int MagicAddHp,
										 int MagicAddMP, int MagicAddAct, int MagicAddDef,
										 int MagicAddHitting, int MagicAddCrit, int MagicAddHedge)
		{
			m_magicIndex = index;
			m_magicname = name;
			m_magicformula = formula;
			m_magicanimate = animate;
			m_magicdamage = damage;
			m_magiccooldown = cooldown;
			m_magicconsume = consume;
			m_magicbet = bet;
			m_magiclv = level;
			m_magiceffect = effect;
			m_magiclvup = lvup;

			m_magictype = magictype;
			m_magiccurlv = curlv;
			m_Magicmaxlv = maxlv;
			m_magiclvrequire = lvrequair;
			m_magicdescript = magicdescript;
			m_MagicIcon = MagicIcon;
			m_MagicCanUse = MagicCanUse;
			m_MagicAddHP = MagicAddHp;
			m_MagicAddMP = MagicAddMP;
			m_MagicAddAct = MagicAddAct;
			m_MagicAddDef = MagicAddDef;
			m_MagicAddHitting = MagicAddHitting;
			m_MagicAddCrit = MagicAddCrit;
			m_MagicAddHedge = MagicAddHedge;

			// 格式: `上`右`下`左
			int ss = UseActorAni.indexOf("`", 1);
			m_UseActorAniUp = Byte.parseByte(UseActorAni.substring(1, ss));
			int oldss = ss + 1;
			ss = UseActorAni.indexOf("`", oldss);
			m_UseActorAniRight = Byte.parseByte(UseActorAni.substring(oldss, ss));
			oldss = ss + 1;
			ss = UseActorAni.indexOf("`", oldss);
			m_UseActorAniDown = Byte.parseByte(UseActorAni.substring(oldss, ss));
			m_UseActorAniLeft = Byte.parseByte(UseActorAni.substring(ss + 1, UseActorAni.length()));
		}
	}
}
