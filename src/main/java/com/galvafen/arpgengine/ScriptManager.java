/*
 * Interprets game scripts: each command is a String array whose first token "`N" names an opcode,
 * and commands wait in a CMyQueue. RunCommand is called repeatedly. It first waits out a delay,
 * camera scrolls, text boxes and a screen fade, then runs queued commands, handling WHILE, IF and
 * SWITCH blocks itself and passing the rest to CallOperater on this instance and then on m_sub. A
 * public event loads its commands from a file and a private event supplies its own; both go to the
 * front of the queue. Variables in m_Mem and flag bits in m_Tag feed expressions and are saved
 * with event states.
 */
package com.galvafen.arpgengine;

import com.game.Engine.Font;
import com.galvafen.Custom.Sprite;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.Extend.Define;
import com.galvafen.Extend.Initialize;
import com.galvafen.Extend.Script;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;
import java.util.Vector;

public class ScriptManager 
{
	/**
	 * Used only to look up item counts in expressions. It is filled from Initialize.m_canvas when
	 * the object is built, separately from m_global, which the constructor sets.
	 */
	public SysManager g_Global = Initialize.m_canvas;
	/**
	 * When 1, the next WHILE test is treated as false and the flag is reset to 0; Release also
	 * resets it.
	 */
	private byte m_IsBreak;
	
	// 脚本指令
	public static final short halt = 0;					// 停止 0
	public static final short trigger = 1;				// 触发../bin/event#.bin下相应的脚本 1
	public static final short mem = 2;					// # 设置脚本状态参数<可以说是脚本变量> 2
	public static final short event = 3;				// # 判断当前的事件状态 3
	public static final short rand = 4;					// (Min,Max) 产生一个中间的随 4
	public static final short CASE = 5;					// # 匹配多种可能 5
	public static final short DEFAULT = 6;				// # 默认 	6
	public static final short endswitch = 7;			// # 多种可能结束 7
	public static final short BREAK = 8;				// 在执行多种状态操作时,如果想在任意状况跳出，请 8
	public static final short CONTINUE = 9;				// 用来结束本次循环，直接执行下一次循环的判断	9
	public static final short WHILE = 10;				// 循环判断，配合下面的endwhile形成一个脚本循环体	10
	public static final short endwhile = 11;			// 用来作为WHILE定义好的循环体的结束	11
	public static final short IF = 12;					// 判端3个条件，也就是if-else	12
	public static final short endif = 13;				// 用来结束if	13
	public static final short SWITCH = 14;				// 判断多种状态 14
	public static final short var = 15;					// 更新变量，可以是数值，可以是表达式 15
	public static final short money = 16;				// 更新金钱	16
	public static final short pcenter = 17;				// 地图居中 17
	public static final short delay = 18;				// 设置延迟 18
	public static final short say = 19;					// 人物对话 19
	public static final short info = 20;				// 滚动对话 20
	public static final short ftext = 21;				// 板书 21	
	public static final short salpha = 22;				// 渐变屏蔽 22
	public static final short usekey = 23;				// 使用按键 23
	public static final short result = 24;				// 结果整型 24
	public static final short rolltext = 25;				// 滚动文字 25
	public static final short list = 26;				// 列表框 26
	public static final short tag = 27;					// 记录事件，有了该命令就可以判断这些事件是否已经 27
	public static final short loopscript = 28;			// 循环脚本 28
	public static final short playsound = 29;			// 播放声音 29
	public static final short sendmsg = 30;				// 短信处理 	30
	public static final short msg = 31;					// 读短信	31
	public static final short item = 32;				// 使用道具 32
	public static final short level = 33;				// 等级命令 33
	public static final short zero = 34;				// 精关命令 34
	/**
	 * Command list with a cursor. At the top level commands are taken from the front with Pop;
	 * inside a WHILE they are read in place through get, so a loop body stays queued and can be
	 * read again.
	 */
	public class CMyQueue
	{
		/**
		 * Cursor used by get, MoveSeek and Insert during loops; it wraps at both ends of the
		 * vector.
		 */
		private int m_Seek = 0;
		
		public Vector m_Queue = new Vector();
		
		public void Clear() 
		{ 
			m_Queue.removeAllElements();
			ReSet();
		}
		/**
		 * Removes the command just read by get(true), which sits one before the cursor after the
		 * forward move; the cursor itself is not adjusted here.
		 */
		public void DeleteCurCommand()
		{
			this.m_Queue.removeElementAt (this.m_Seek - 1);
		}
		
		/**
		 * Index may range from 0 to Size(); elements at and after it shift back by one.
		 */
		public void Insert( String[] CmdNode,int Index ) 
		{ 
			m_Queue.insertElementAt( CmdNode,Index ); 
		}
		
		/**
		 * true moves forward and wraps from the last element to 0; false moves back and wraps from
		 * 0 to the last element. With five commands, forward from 4 gives 0 and back from 0 gives
		 * 4.
		 */
		public void MoveSeek( boolean flag )
		{
			if( !flag )
			{
				m_Seek--;
				if( m_Seek < 0 ) 
					m_Seek = m_Queue.size() - 1;
			}
			else
			{
				m_Seek++;
				if( m_Seek >=  m_Queue.size() )  
					m_Seek = 0;
			}
		}
		
		/**
		 * Removes and returns the front command, or null on an empty queue; the cursor is not
		 * changed.
		 */
		public String[] Pop() 
		{ 
			String[] Node;
			
			if( Size() > 0 ) 
			{ 
				Node = (String[])m_Queue.elementAt( 0 ); 
				m_Queue.removeElementAt( 0 );  
			}
			else
			{
				Node = null;
			}
			
			return Node;  
		}
		
		public void Push(String[] CmdNode) 
		{ 
			m_Queue.addElement( CmdNode ); 
		}

		public void ReSet()
		{
			m_Seek = 0;
		}
		
		public int Size() 
		{ 
			return m_Queue.size(); 
		}

		/**
		 * Returns the command at the cursor, then moves the cursor as flag says. The cursor must
		 * point at an existing element, since Vector.elementAt throws otherwise.
		 */
		public String[] get( boolean flag )
		{
			String[] command = (String[])m_Queue.elementAt( m_Seek );
			MoveSeek( flag );
			return command;
		}

		public int getSeek() {
			return m_Seek;
		}

		public void setSeek(int seek) {
			m_Seek = seek;
		}
	
	}

	protected Random m_Random;
    
    /**
     * Current and target fade levels set by salpha; RunCommand moves the current level toward the
     * target by m_AlphaStep each call and runs no commands until they meet.
     */
    protected int m_StartAlphaLv = 0;
    protected int m_EndAlphaLv = 0;
    /**
     * Set by the loopscript command. While it is on, an empty queue retriggers the private event
     * chosen by m_LoopScriptIndex, whose sign follows the trigger convention, so -3 selects
     * private event 3.
     */
    protected boolean m_isLoopScript = false;
    protected int m_LoopScriptIndex = 0;
    
    /**
     * Static, so these are shared with every ScriptManager instance, including m_sub; m_result is
     * what expressions read through the result opcode.
     */
    public static boolean m_isPcenter = false;
    public static boolean m_IsVisualKey = false;
    public static int m_AlphaStep = 0;
    public static int m_result = 0;
    
    protected int m_LoopScriptCount = 0;
    
// 根Index取出对应的私有事件 
	private PrivateEvent ByIndexGetPrivateEvent( int Index )
	{
		// Search over m_PrivateEventVec, which must be sorted by ascending m_Index. It halves the
		// range while more than two entries remain, then scans Min to Max; it returns null if
		// absent. With indices 1,3,5,7,9, searching 8: Mid 2 (value 5) sets Min 2, Mid 3 (value 7)
		// sets Min 3, the range length 2 ends the loop, and the scan of positions 3 and 4 finds
		// nothing.
		int Mid = 0;
		int Min = 0;
		int Max = m_PrivateEventVec.size() - 1;
		int len = m_PrivateEventVec.size();
		for( ; len > 2 ; )
		{
			Mid = Min + len / 2;
			PrivateEvent PE = (PrivateEvent)m_PrivateEventVec.elementAt( Mid );
			if( PE.m_Index == Index )
			{
				return PE;
			}
			else if( Index < PE.m_Index )
			{
				Max = Mid;
			}
			else if( Index > PE.m_Index )
			{
				Min = Mid;
			}
			len = Max - Min + 1;
		}
		
		for( int i = Min ; i <= Max ; i++ )
		{
			PrivateEvent PE = (PrivateEvent)m_PrivateEventVec.elementAt( i );
			if( PE.m_Index == Index )
			{
				return PE;
			}
		}
		return null;
	}
// 根Index取出对应的公共事件 	
	private PublicEvent ByIndexGetPublicEvent( int Index )
	{
		// Same search over m_PublicEventVec, which InitEventState fills in file order, so
		// event.bin must list indices in ascending order.
		int Mid = 0;
		int Min = 0;
		int Max = m_PublicEventVec.size() - 1;
		int len = m_PublicEventVec.size();
		for( ; len > 2 ; )
		{
			Mid = Min + len / 2;
			PublicEvent PE = (PublicEvent)m_PublicEventVec.elementAt( Mid );
			if( PE.m_Index == Index )
			{
				return PE;
			}
			else if( Index < PE.m_Index )
			{
				Max = Mid;
			}
			else if( Index > PE.m_Index )
			{
				Min = Mid;
			}
			len = Max - Min + 1;
		}
		
		for( int i = Min ; i <= Max ; i++ )
		{
			PublicEvent PE = (PublicEvent)m_PublicEventVec.elementAt( i );
			if( PE.m_Index == Index )
			{
				return PE;
			}
		}
		
		return null;
	}

	/**
	 * Bits are numbered from the most significant bit of each byte, so Pos 10 reads byte 1 with
	 * mask 0x20. Pos must fall within the array, otherwise indexing throws.
	 */
	final private static  boolean ByPosGetBit( byte[] Bit , int Pos ) 	// Pos 为Bit内部该位的的第Pos位
	{
		short Position = (short)( Pos / 8 ) ;			// 算出该位Pos在Bit中的第几个字节
		byte mask = (byte)( 1 << ( 7 - (short)( Pos % 8 ) ) );
		return ( Bit[ Position ] & mask ) != 0;
	}
	
	/**
	 * Reads event.bin: a short count, then for each event a short index, a re-trigger byte and an
	 * initial trigger-state byte, building one PublicEvent each in file order.
	 */
	private void InitEventState() 
	{
		m_File = m_tools.new CMyFile();
		m_File.OpenFile( "/bin/event.bin" );
		short num = m_File.readShort();
		
		for( int i = 0 ; i < num ; i++ )
		{
			short Index = m_File.readShort();
			byte ReTrigger = m_File.readByte();
			byte TriggerState = m_File.readByte();
			PublicEvent PE = new PublicEvent( Index , TriggerState , ReTrigger );
			m_PublicEventVec.addElement( PE );
		}
		m_File.CloseFile();
		m_File = null;
	}

	/**
	 * An IF whose expression evaluates to 0 consumes commands up to its matching endif and returns
	 * true, so the caller moves on; running out of commands also returns true. A true IF or any
	 * other command returns false and is processed normally. Outside a loop the skipped commands
	 * are popped; inside one only the cursor moves, so the loop body stays intact.
	 */
	private boolean IsSkipIf( String[] StrArray )
	{	
		CMyQueue CommandQueue = m_CommandQueue;
		short key = (short)getIndex( StrArray[ 0 ] );
		if( key == IF )
		{
			if( 0 == getExpressValue( StrArray[ 1 ] ) )
			{
				// Count starts at 1 for this IF; for IF, IF, endif, endif it goes 2, 1, 0 and
				// stops on the outer endif.
				int Count = 1;
				while( true )
				{
					String[] command = null;
					if( m_WhileLevel == 0 )
					{
						command = CommandQueue.Pop();
					}
					else
					{
						command = CommandQueue.get( true );
					}
					if( command == null )		// 队列里没有剩余
					{	
						return true;
					}
					if( getIndex( command[ 0 ] ) == IF )
					{
						Count++;
					}
					if( getIndex( command[ 0 ] ) == endif )
					{
						Count--;
					}
					if( Count == 0 ) 
					{
						return true;
					}
				}
			}
			else
			{
				return false;
			}
		}
		return false;
	}
    
   
	/**
	 * Leaving a switch level: at the outermost level both stacks are emptied, otherwise their top
	 * entries are dropped, keeping their sizes equal to m_switchLevel.
	 */
	private void lessenSwitchLevel()
    {
		m_switchLevel--;
        
        
         if (m_switchLevel == 0) 
         {
             m_switchSucceed.removeAllElements();
             m_switchValue.removeAllElements();
         } 
         else 
         {
             m_switchValue.removeElementAt(m_switchValue.size() - 1);
             m_switchSucceed.removeElementAt(m_switchSucceed.size() - 1);
         }
    }
	
	
	/**
	 * Returns false only for a null array. With IsInsert and a non-empty queue, rows are inserted
	 * last-first at one position so they keep their order ahead of what was queued: A, B, C
	 * inserted at 0 as C, then B, then A give A, B, C, rest. Inside a loop they go in at the
	 * cursor so they run next; otherwise at the front. In every other case rows are appended.
	 */
	public boolean AddCommand( String[][] Command,boolean IsInsert )
	{
		boolean result = false;
		
		CMyQueue CommandQueue = m_CommandQueue;
		if( null != Command )
		{
			int size = Command.length;
			if( IsInsert && CommandQueue.Size() > 0 )
			{
				for( int i = size - 1 ; i >= 0; i-- )
				{
			        
			        if(m_WhileLevel != 0)
					{
						CommandQueue.Insert( Command[ i ], CommandQueue.getSeek() );
			            
					}
					else
					{
						CommandQueue.Insert( Command[ i ], 0 );
					}
				}
			}
			else
			{
				for( int i = 0 ; i < size ; i++ )
				{
					CommandQueue.Push( Command[ i ] );
				}
			}
			result = true;
		}
		
		return result;
	}

	/**
	 * Each command that finishes over several calls, such as pcenter and the text boxes, adds one;
	 * RunCommand runs no new commands until the count is back to 0.
	 */
	public void AddCommandHangOnCount()
	{
		m_CommandHangOnCount++;
	}

	/**
	 * Appended unsorted, so scenes must add events by ascending index for the lookup to find them.
	 */
	public void AddScenePrivateEvent( int index , byte isTrigger , byte ReTrigger , String[][] Command )
	{
		PrivateEvent pe = new PrivateEvent( index , isTrigger , ReTrigger , Command );
		m_PrivateEventVec.addElement( pe );
	}
	
	/**
	 * Bit numbering matches ByPosGetBit; SetValue 1 sets the bit and any other value clears it.
	 */
	public void ByPosSetBit( byte[] Ary, int Pos, int SetValue )
	{
		short Posi = (short)( Pos / 8 ) ;
		byte mask = (byte)( 1 << ( 7 - (short)( Pos % 8 ) ) );
		if( 1 == SetValue )
		{
			Ary[ Posi ] = (byte)( Ary[ Posi ] | mask );
		}
		else
		{
			mask = (byte)~mask;
			Ary[ Posi ] = (byte)( Ary[ Posi ] & mask );
		}
	}

	/**
	 * Executes one command. It returns true for trigger, CASE, DEFAULT, endswitch, BREAK,
	 * CONTINUE, var, loopscript and playsound, and false for the rest, including opcodes it does
	 * not handle. On false, RunCommand offers the command to m_sub and ends the current call if
	 * that also returns false.
	 */
	public boolean CallOperater(int Index, String[] StrVec) {
		CMyQueue CommandQueue = m_CommandQueue;

		switch (Index) {
		case halt:
			CommandQueue.Clear();
			return false;

		case trigger: {
			// Inside a loop, get(true) left the cursor past this trigger. Removing it and stepping
			// the cursor back makes the event's commands, inserted at the cursor, run next, and
			// later passes of the loop no longer meet this trigger.
			if (m_WhileLevel != 0) {
				CommandQueue.DeleteCurCommand();
				CommandQueue.setSeek(m_CommandQueue.getSeek() - 1);
			}
			int TriggerIndex = Integer.parseInt(StrVec[1]);
			// Negative numbers select private events by their absolute value, so trigger -4 runs
			// private event 4; the event must exist.
			if (TriggerIndex < 0) {
				ByIndexGetPrivateEvent(-TriggerIndex).TriggerEvent();
			} else {
				ByIndexGetPublicEvent(TriggerIndex).TriggerEvent();
			}
			return true;
		}

		case CASE:
		case DEFAULT: {
			// Only tested while no earlier CASE at this switch level has matched; after a match,
			// later CASE and DEFAULT lines do nothing, so execution falls through until BREAK or
			// endswitch.
			if (((Integer) m_switchSucceed.elementAt(
					m_switchLevel - 1)).intValue() == 0) {
				int value = ((Integer) m_switchValue.elementAt(
						m_switchLevel - 1)).intValue();
				// DEFAULT compares the switch value with itself, so it always matches when reached
				// with no earlier match.
				int expressValue = Index == ScriptManager.CASE ? Integer
						.parseInt(StrVec[1]) : value;

				if (value != expressValue) {
					// On a mismatch, commands are popped up to and including the first BREAK, CASE
					// or endswitch of this level. A nested SWITCH is skipped whole by counting
					// SWITCH and endswitch pairs, and reaching endswitch also leaves this level.
					while (m_CommandQueue.Size() > 0) {
						int command = getIndex(m_CommandQueue.Pop()[0]);

						if (command == SWITCH) {
							// 跳过嵌套的 switch 块
							int j = 1;
							while (m_CommandQueue.Size() > 0) {
								int nested = getIndex(m_CommandQueue.Pop()[0]);

								if (nested == SWITCH) {
									j++;
								}

								if (nested == endswitch) {
									j--;
								}

								if (j == 0) {
									break;
								}
							}
							continue;
						}

						if (command == BREAK || command == CASE
								|| command == endswitch) {
							if (command == endswitch)
								lessenSwitchLevel();

							return true;
						}
					}
				} else {
					// Records the match so later CASE and DEFAULT lines at this level pass
					// through.
					m_switchSucceed.setElementAt(
							new Integer(1), m_switchLevel - 1);
				}
			}
			return true;
		}

		case endswitch:
			lessenSwitchLevel();
			return true;

		case BREAK:
			// Pops the rest of the current switch up to its endswitch, skipping nested switch
			// blocks by pair counting, then leaves this switch level.
			while (m_CommandQueue.Size() > 0) {
				int command = getIndex(m_CommandQueue.Pop()[0]);

				if (command == SWITCH) {
					int j = 1;
					while (m_CommandQueue.Size() > 0) {

						if ((command = getIndex(m_CommandQueue.Pop()[0])) == SWITCH) {
							j++;
						}

						if (command == endswitch) {
							j--;
						}

						if (j == 0) {
							break;
						}
					}
				} else if (command == endswitch) {
					lessenSwitchLevel();
					break;
				}
			}

			return true;

		case CONTINUE:
			// Moves the cursor to the first endwhile at or after it, so the next get returns that
			// endwhile and IsWhile jumps back to the loop's WHILE to retest the condition.
			int seek = m_CommandQueue.getSeek();
			for (; seek < m_CommandQueue.Size(); seek++) {
				String[] command = (String[]) m_CommandQueue.m_Queue
						.elementAt(seek);
				if (getIndex(command[0]) == endwhile) {
					m_CommandQueue.setSeek(seek);
					break;
				}
			}
			return true;

		case var:
			VarCallBackProgram(StrVec[1]);
			return true;

		case pcenter: {
			// Computes the distance from the current screen centre to the target point: with a
			// view origin x of 100 on a 240-wide screen the centre is 220, so target x 300 gives
			// 80. Pcenter then scrolls that off by up to the fourth token's step per call, while
			// the hang-on count holds the script.
			int ScrollToX = Integer.parseInt(StrVec[1]);
			int ScrollToY = Integer.parseInt(StrVec[2]);

			int PosX = m_global.m_MapManager.GetViewX() + Define.SCREEN_WIDTH / 2;
			int PosY = m_global.m_MapManager.GetViewY() + Define.SCREEN_HEIGHT / 2;
			m_PcenterX = ScrollToX - PosX;
			m_PcenterY = ScrollToY - PosY;
			m_PcenterStep = Integer.parseInt(StrVec[3]);

			m_isPcenter = true;

			AddCommandHangOnCount();
			break;
		}

		case delay: {
			// "`2" is the mem opcode token, so an argument like "`2 [ 5 ]" takes the frame count
			// from m_Mem[5]; otherwise it is a literal number. RunCommand subtracts one per call.
			if (StrVec[1].indexOf("`2") != -1) {
				int star = StrVec[1].indexOf("[");
				int end = StrVec[1].indexOf("]");
				int index = Integer.parseInt(StrVec[1].substring(star + 1,
						end));
				m_Delay = m_Mem[index];
			} else {
				m_Delay = Integer.parseInt(StrVec[1]);
			}
			break;
		}

		case say: {
			// 初始化
			int def_Time = -1;
			int def_Pos = 1;
			int def_Talkerindex = 0;
			int def_CenterMode = 1;
			int def_DeadWait = 0;

			// Optional tokens after the text replace these defaults in order: time, position,
			// talker index, centre mode, DeadWait. With two extra tokens only time and position
			// change.
			int[] def = {def_Time, def_Pos, def_Talkerindex, def_CenterMode, def_DeadWait};

			for (int i = 0; i < StrVec.length - 2; i++) {
				def[i] = Integer.parseInt(StrVec[i + 2]);
			}

			m_global.m_TextManager.InitText(StrVec[1], def[0], def[2],
					def[3] == 1, def[1] == 1, def[4] == 1);
			m_isText = true;
			AddCommandHangOnCount();
			break;
		}

		case info:
			// The optional second number defaults to -1.
			if (StrVec.length == 2) {
				m_global.m_TextManager.InitInfo(StrVec[1], -1);
			} else if (StrVec.length == 3) {
				m_global.m_TextManager.InitInfo(StrVec[1], Integer
						.parseInt(StrVec[2]));
			}
			m_isText = true;
			AddCommandHangOnCount();
			break;

		case ftext:
			// Three tokens give a number and the text, with -1 for the second number; four tokens
			// give two numbers and then the text.
			if (StrVec.length == 3) {
				m_global.m_TextManager.InitFtext(StrVec[2], Integer
						.parseInt(StrVec[1]), -1);
			} else if (StrVec.length == 4) {
				m_global.m_TextManager.InitFtext(StrVec[3], Integer
						.parseInt(StrVec[1]), Integer.parseInt(StrVec[2]));
			}
			m_isText = true;
			AddCommandHangOnCount();
			break;

		case salpha:
			// A single argument only changes the step and leaves the current fade levels. The full
			// form sets start level, end level, step and the three values stored in m_AlphaData.
			if (StrVec.length == 2) {
				m_AlphaStep = Integer.parseInt(StrVec[1]);
				break;
			} else {
				m_StartAlphaLv = Integer.parseInt(StrVec[1]);
				m_EndAlphaLv = Integer.parseInt(StrVec[2]);
				m_AlphaStep = Integer.parseInt(StrVec[3]);
				m_global.m_AlphaData[0] = Integer.parseInt(StrVec[4]);
				m_global.m_AlphaData[1] = Integer.parseInt(StrVec[5]);
				m_global.m_AlphaData[2] = Integer.parseInt(StrVec[6]);
			}
			break;

		case usekey: {
			// Names map by position to key codes: directions, fire and the two soft keys become 1
			// to 7, and digits, * and # use their character codes. An unknown name presses
			// nothing.
			String[] KeyStr = { "up", "down", "left", "right", "fire", "lsoft",
					"rsoft", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
					"*", "#" };
			int[] KeyCode = { 1, 2, 3, 4,
					5, 6, 7, '0', '1', '2', '3',
					'4', '5', '6', '7', '8', '9', '*', '#' };
			for (int i = 0; i < KeyStr.length; i++) {
				if (StrVec[1].equals(KeyStr[i])) {
					m_global.m_InputManager.doKeyPressed(KeyCode[i]);
					m_IsVisualKey = true;
					break;
				}
			}
			break;
		}

		case rolltext: {
			int x = Integer.parseInt(StrVec[1]);
			int y = Integer.parseInt(StrVec[2]);
			int width = Integer.parseInt(StrVec[3]);
			int height = Integer.parseInt(StrVec[4]);
			int step_time = Integer.parseInt(StrVec[5]);
			// Flags are written as integers, where 1 means true.
			boolean isWaitForDraw = Integer.parseInt(StrVec[6]) == 1;
			boolean isCenter = Integer.parseInt(StrVec[7]) == 1;
			m_global.m_TextManager.InitRolltext(x, y, width, height, step_time,
					isWaitForDraw, isCenter, StrVec[8]);
			m_isText = true;
			AddCommandHangOnCount();
			break;
		}

		case list: {
			String title = StrVec[1];
			
			short tagPos = 0;
			int Count = 0;
			
			// The first pass counts visible options so the array can be sized. Options come in
			// pairs after the title: a tag number shows the option when that tag bit is set, and
			// "!n" shows it when bit n is clear.
			for( int i = 2 ; i < StrVec.length ; )
			{
				// 如果不是以!开关,则按一般的方式处理
				if( StrVec[ i ].charAt( 0 ) != '!' )
				{
					if( ByPosGetBit( m_Tag, (short)Integer.parseInt( StrVec[ i ] ) ) )
						Count++;
				}
				else	// 将标志位为0的选项都显示在菜单界面
				{
					tagPos = (short)Integer.parseInt( StrVec[ i ].substring( 1 , StrVec[ i ].length() ) );
					if( false == ByPosGetBit( m_Tag, tagPos ) )
						Count++;
				}
				i += 2;
			}
			
			String[][] s = new String[ Count ][ 2 ];
			
			Count = 0;

			for( int i = 2 ; i < StrVec.length ; )
			{
				if( StrVec[ i ].charAt( 0 ) != '!' )
				{
					if( ByPosGetBit( m_Tag, (short)Integer.parseInt( StrVec[ i ] ) ) )
					{
						s[ Count ][ 0 ] = StrVec[ i + 1 ];
						// Stores the option's pair number in the full list, not its place among
						// visible ones. The pair at token 2 is 1 and the pair at token 4 is 2, so
						// hiding the first option still reports the second as 2.
						s[ Count ][ 1 ] = (i / 2) + "";
						Count++;
					}
				}
				else
				{
					tagPos = (short)Integer.parseInt( StrVec[ i ].substring( 1 , StrVec[ i ].length() ) );
					if( ByPosGetBit( m_Tag, tagPos ) == false )
					{
						s[ Count ][ 0 ] = StrVec[ i + 1 ];
						s[ Count ][ 1 ] = (i / 2) + "";
						Count++;
					}
				}
				i += 2;
			}

			m_global.m_TextManager.InitList(title, s);
			m_isText = true;
			AddCommandHangOnCount();
			break;
		}

		case loopscript:
			// Only 1 turns looping on; if the index is omitted, the one from the last loopscript
			// is kept.
			m_isLoopScript = Integer.parseInt(StrVec[1]) == 1;
			if (StrVec.length >= 3) {
				m_LoopScriptIndex = Integer.parseInt(StrVec[2]);
			}
			return true;

		case playsound:
			try {
				int Id = Integer.parseInt(StrVec[1]);
				int Loop = Integer.parseInt(StrVec[2]);
				
				// Exactly an id and a loop value play the sound as MIDI; any extra token stops
				// playback instead. Parse or playback errors are printed, and the command still
				// counts as done.
				if( StrVec.length == 3 )
				{
					m_global.m_MediaManager.Play( Id , "audio/midi" , m_global , Loop );
				}
				else
				{
					m_global.m_MediaManager.Stop();
				}

			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return true;

		case sendmsg:
	        // Clears m_result first. On success the system state becomes 7, and Script.isstarttime
	        // is moved into SysManager.timestate and then cleared.
	        m_result=0;
			if(m_global.cmdSendMsg(StrVec))
			{
			m_global.m_SystemCurState=7;
			SysManager.timestate = Script.isstarttime;
			Script.isstarttime=false;
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	/**
	 * Idle test: no hang-on commands, no delay and a finished fade. The queue must also be empty
	 * unless a loop script is on, since an empty queue is then refilled.
	 */
	public boolean GetScriptIsNull()
	{
		return (m_isLoopScript && m_CommandHangOnCount == 0 && m_Delay == 0 && m_StartAlphaLv == m_EndAlphaLv ) || ( ( m_isLoopScript == false ) && m_CommandQueue.Size() == 0 && m_CommandHangOnCount == 0 && m_Delay == 0 && m_StartAlphaLv == m_EndAlphaLv );
	}

	public void LessCommandHangOnCount()
	{
		m_CommandHangOnCount--;
	}

	/**
	 * Must read in the order SavePublicEvent writes: one boolean per public event, then the m_Mem
	 * length and values, then the m_Tag length and bytes. Events are fetched by index 0 to count
	 * minus one, so their indices must be exactly those. m_Mem and m_Tag are replaced by arrays of
	 * the saved sizes.
	 */
	public void LoadPublicEvent( DataInputStream in ) throws Exception
	{
		m_Mem = null;
		m_Tag = null;
		for( int i = 0 ; i < m_PublicEventVec.size() ; i++ )
		{
			PublicEvent PE = ByIndexGetPublicEvent( i );
			PE.SetEventTriggerState( in.readBoolean() );
		}
		
		m_Mem = new int[ in.readInt() ];
		for( int i = 0 ; i < m_Mem.length ; i++ )
		{
			m_Mem[ i ] = in.readInt();
		}
		
		m_Tag = new byte[ in.readInt() ];
		for( int i = 0 ; i < m_Tag.length ; i++ )
		{
			m_Tag[ i ] = in.readByte();
		}
	}
	
	/**
	 * Resets the running script and its loop and switch state; variables, tags, events, delay and
	 * hang-on count are kept.
	 */
	public void Release() 
	{
		m_isLoopScript = false;
		m_CommandQueue.Clear();
		m_WhileLevel = 0;
		m_switchLevel = 0;
        if ( m_switchValue != null ) {
            m_switchValue.removeAllElements();
        }
        
        if ( m_switchSucceed != null ) {
            m_switchSucceed.removeAllElements();
        }
		
		m_IsBreak = 0;
		m_AlphaStep = 0;
	}

	public void ReleaseScenePrivateEvent()
	{
		// Stops at the first null entry; the vector is emptied in any case.
		for( int i = 0 ; i < m_PrivateEventVec.size() ; i++ )
		{
			PrivateEvent PE = (PrivateEvent)m_PrivateEventVec.elementAt( i );
			if( null != PE )
				PE.ReleasePrivateEvent();
			else
				break;
		}
		
		m_PrivateEventVec.removeAllElements();
	}

	/**
	 * Each call does exactly one of these: count down a delay; poll a pending scroll and text box
	 * and release their hang-on counts; advance the fade by one step; or run queued commands until
	 * one is not finished by either instance or the queue is empty.
	 */
	protected void RunCommand()
	{
		if( m_Delay > 0  )
			m_Delay--;
		else if ( m_CommandHangOnCount != 0 )
		{
			// Pcenter scrolls one step and returns true only once nothing is left, so the count is
			// released on the call after the last scroll.
			if( true == Pcenter() ) 
			{
				if( true == m_isPcenter )
				{
					m_isPcenter = false;
					m_CommandHangOnCount--;
				}
			}
			
			if( m_global.m_TextManager.isEmpty() == true  )
			{
				if( true == m_isText )
				{
					m_isText = false;
					m_CommandHangOnCount--;
				}
			}
		}
		else
		{

			if( m_StartAlphaLv != m_EndAlphaLv )
			{
				if( m_StartAlphaLv < m_EndAlphaLv )
				{
					m_StartAlphaLv += m_AlphaStep;
					if( m_StartAlphaLv > m_EndAlphaLv )
						m_StartAlphaLv = m_EndAlphaLv;
				}
				else
				{
					m_StartAlphaLv -= m_AlphaStep;
					if( m_StartAlphaLv < m_EndAlphaLv )
						m_StartAlphaLv = m_EndAlphaLv;
				}
			}
			else
			{

				// With looping on, the chosen private event refills an empty queue before commands
				// run.
				if( m_isLoopScript == true && m_CommandQueue.Size() == 0 )
				{
					ByIndexGetPrivateEvent( -m_LoopScriptIndex ).TriggerEvent();
				}
				
				CMyQueue CommandQueue = m_CommandQueue;
				String[] Command;
	
				if( null != CommandQueue )
				{
					while( CommandQueue.Size() != 0 )
					{
						// At the top level m_WhileLevel is 0 and the cursor sits at 0, so this
						// read is only a peek: ReSet and Pop below take the same command off the
						// front. Inside a loop the command stays queued and only the cursor moves.
						Command = CommandQueue.get(true);

						if( IsWhile( Command ) )	// 如果本次运行的是循环语句
							continue;

						if( m_WhileLevel == 0 )
						{
							CommandQueue.ReSet();
							Command = CommandQueue.Pop();
						}

						if( IsSkipIf( Command ) ) 	// 不执行 IF ============== END IF 之间的语句
							continue;
							
						if( true == IsSwitch( Command ) )
							continue;
						
						int FuncIndex = getIndex( Command[ 0 ] );
						// 两个实例都未处理该指令时，停止本帧的脚本执行
						if( FuncIndex != -1 )
						{
							// A command neither instance finishes ends this call, so the following
							// commands wait at least until the next RunCommand.
							if( !CallOperater( FuncIndex , Command ) && !m_sub.CallOperater( FuncIndex , Command ) )
							{
								return;
							}
						}

					}
					return;
				}
			}
			
		}
	}

	/**
	 * The layout here is what LoadPublicEvent reads back; m_Mem and m_Tag must not be null.
	 */
	public void SavePublicEvent( DataOutputStream out ) throws Exception
	{
		for( int i = 0 ; i < m_PublicEventVec.size() ; i++ )
		{
			PublicEvent PE = ByIndexGetPublicEvent( i );
			out.writeBoolean( PE.getEventTriggerState() );
		}
		
		out.writeInt( m_Mem.length );
		for( int i = 0 ; i < m_Mem.length ; i++ )
		{
			out.writeInt( m_Mem[ i ] );
		}
		
		out.writeInt( m_Tag.length );
		for( int i = 0 ; i < m_Tag.length ; i++ )
		{
			out.writeByte( m_Tag[ i ] );
		}
	}

	public void Set_SM_Instance( ScriptManager SMI )
	{
		this.m_sub = SMI;
	}
	
/////////////////////////// private
	
    private boolean IsWhile(String[] StrArray) {
        // Handles loop control and returns true when the command was WHILE or endwhile. WHILE
        // raises m_WhileLevel and tests its expression. If the test fails, the outermost loop is
        // popped whole and the queue goes back to top-level mode, while an inner loop moves the
        // cursor past the next endwhile. endwhile walks back to its matching WHILE and leaves the
        // cursor on it, so the next get retests the condition.
        CMyQueue CommandQueue = m_CommandQueue;
        short key = (short) getIndex(StrArray[0]);
        if (key == WHILE) {
            m_WhileLevel++;
            if ( getExpressValue(StrArray[1]) == 0 || m_IsBreak == 1 ) {
                m_IsBreak = 0;
                // 最外层循环条件不成立时，弹出整个循环体
                if ( m_WhileLevel == 1) {
                    // Pops from the front, counting WHILE as +1 and endwhile as -1, and stops when
                    // the count returns to 0 at the endwhile that matches the first WHILE popped.
                    int Count = 0;
                    while (true) {
                        String[] command = CommandQueue.Pop();
                        int value = getIndex(command[0]);
                        if (command == null) // 队列里没有剩余
                        {
                            
                            break;
                        }

                        if (value == WHILE)
                            Count++;
                        else if (value == endwhile)
                            Count--;

                        if (Count == 0)
                            break;
                    }
                    
                    m_WhileLevel = 0;
                    CommandQueue.ReSet();
                    return true;
                } else {
                    // 内层循环：跳到下一个 endwhile 之后
                    while (true) {
                        String[] command = CommandQueue.get(true);
                        if (getIndex(command[0]) == endwhile) {
                            // The level was raised on entry, so dropping it here restores the
                            // level from before this WHILE.
                            --m_WhileLevel;
                            break;
                        }
                    }
                }
            }
            return true;
        } else if (key == endwhile) // 如果是循环体结束, 则需返回当前While处
        {
            // get(true) left the cursor one past this endwhile, so stepping back twice starts the
            // backward walk on the command before it. Count falls on WHILE and rises on a nested
            // endwhile. At 0 the cursor is one before the matching WHILE, or on the last element
            // if that WHILE is first, and the forward move puts it on the WHILE. The level drops
            // because reading WHILE again raises it.
            int Count = 1;
            CommandQueue.MoveSeek(false);
            CommandQueue.setSeek(CommandQueue.getSeek() - 1);
            while (true) {
                String[] command = CommandQueue.get(false);
                if (command == null) {
                    break;
                }
                if (getIndex(command[0]) == WHILE)
                    Count--;
                else if (getIndex(command[0]) == endwhile)
                    Count++;
                if (Count == 0)
                    break;
            }
            CommandQueue.MoveSeek(true);
            m_WhileLevel--;
            return true;
        }
        return false;
    }
	
	/**
	 * A SWITCH pushes its evaluated value and an unmatched flag and raises the level; the CASE,
	 * DEFAULT, BREAK and endswitch handlers work on the top entries.
	 */
	private boolean IsSwitch( String[] StrArray )
	{
		boolean result = false;
		int Value = this.getIndex( StrArray[ 0 ] );
		if( Value == ScriptManager.SWITCH )
		{
			int ExpressValue = getExpressValue( StrArray[ 1 ] );
			m_switchValue.addElement( new Integer( ExpressValue ) );
			m_switchSucceed.addElement( new Integer( 0 ) );
			m_switchLevel++;
			result = true;
		}
		
		return result;
	}
	
	
	private boolean Pcenter( )
	{
		// Scrolls each axis by at most m_PcenterStep toward zero remaining offset and returns
		// false; it returns true only when both remaining offsets are already 0. With 80 left and
		// a step of 30, calls scroll 30, 30, then 20, and the fourth call returns true.
		boolean result = true;
		if( 0 == m_PcenterX && 0 == m_PcenterY )
		{
			result = true;
		}
		else
		{
			if( 0 != m_PcenterX )
			{
				if( Math.abs(m_PcenterX) > m_PcenterStep )
				{
					int SubX = m_PcenterX < 0 ? -m_PcenterStep : m_PcenterStep;
					m_PcenterX = m_PcenterX < 0 ? m_PcenterX + m_PcenterStep : m_PcenterX - m_PcenterStep;
					m_global.m_MapManager.ScrollMap( SubX , 0 );
				}
				else
				{
					// The last scroll is what remains, smaller than a step.
					int SubX = m_PcenterX;
					m_PcenterX = 0;
					m_global.m_MapManager.ScrollMap( SubX , 0 );
				}
			}
			
			if( 0 != m_PcenterY )
			{
				if( Math.abs(m_PcenterY) > m_PcenterStep )
				{
					int SubY = m_PcenterY < 0 ? -m_PcenterStep : m_PcenterStep;
					m_PcenterY = m_PcenterY < 0 ? m_PcenterY + m_PcenterStep : m_PcenterY - m_PcenterStep;
					m_global.m_MapManager.ScrollMap( 0 , SubY );
				}
				else
				{
					int SubY = m_PcenterY;
					m_PcenterY = 0;
					m_global.m_MapManager.ScrollMap( 0 , SubY );
				}
			}
			
			result = false;
		}
		
		return result;
	}
	
	private void ReplaceExpression( Vector ArrayList )
	{
		// Substitutes values into an expression's token list, scanning right to left. For "op [ N
		// ]" with mem, event, tag, msg or item, the three bracket tokens are removed and op
		// becomes the value. The scan then restarts from the end, so nested brackets resolve inner
		// first: "`2 [ `2 [ 1 ] ]" becomes "`2 [ v ]" with v = m_Mem[1], then m_Mem[v].
		int sum = ArrayList.size() - 1;
		for( int i = sum ; i >= 0 ; i-- )
		{
			int index = 0;
			String chr = (String)ArrayList.elementAt( i );
			if( chr.equals("[") )
			{
				index = getIndex( (String)ArrayList.elementAt( i - 1 ) );
				switch( index )
				{
				case mem:
				case event:
				case tag:
				case msg:
				case item:
				{
					int Num = Integer.parseInt( (String)ArrayList.elementAt( i + 1 ) );
					
					for( int j = 0 ; j < 3 ; j ++ )
						ArrayList.removeElementAt( i );
					switch( index )
					{
					case mem:
						ArrayList.setElementAt( Integer.toString( m_Mem[ Num ] ) , i - 1 );
						break;
					case event:
						// An event becomes 1 or 0 from its trigger bit.
						ArrayList.setElementAt( ByIndexGetPublicEvent( Num ).getEventTriggerState() == true ? "1" : "0" , i - 1 );
						break;
					case tag:
					{
						int T = 0;
						if( ByPosGetBit( m_Tag, (short)Num ) )
							T = 1;
						ArrayList.setElementAt( Integer.toString( T ) , i - 1 );
						break;
					}
					case msg:
							ArrayList.setElementAt( Integer.toString( SysManager.MessageBoolean[ Num ] ) , i - 1 );
						break;
					case item:
						ArrayList.setElementAt( Integer.toString( g_Global.m_ResManager.GetItemCount( Num ) ) , i - 1 );
						break;
					default:
						break;
					}
					
					sum = ArrayList.size() - 1;
					i = sum + 1;	// 抵消循环末尾的 i--，从末尾重新扫描
				}
				break;
				case rand:
				{
					Integer.parseInt( (String)ArrayList.elementAt( i + 1 ) );
					Integer.parseInt( (String)ArrayList.elementAt( i + 4 ) );
					for( int j = 0 ; j < 6 ; j ++ )
						ArrayList.removeElementAt( i );
					sum = ArrayList.size() - 1;
					i = sum + 1;	// 抵消循环末尾的 i--，从末尾重新扫描
				}
				break;
				default:
					break;
				}
			}
			else
			{
				// Bare level, zero, result and Script.skillpoint tokens are replaced in place by
				// numbers; level and zero read the first sprite in UI_Scene.m_SprVec.
				index = getIndex( chr );
				switch( index )
				{
				case level:
					chr = Integer.toString( ( ( Sprite )UI_Scene.m_SprVec.elementAt( 0 ) ).m_PropertyData[ 9 ][ 0 ] );
					ArrayList.setElementAt( chr , i );
					break;
				case zero:
					chr = Integer.toString( ( ( Sprite )UI_Scene.m_SprVec.elementAt( 0 ) ).zeroMagicnum );
					ArrayList.setElementAt( chr , i );
					break;
				case result:
					chr = Integer.toString( m_result );
					ArrayList.setElementAt( chr , i );
					break;
                // 先由 Script.SkillPoint 计算，再取 m_result
                case Script.skillpoint:
                    Script.SkillPoint(new String[]{""});
                    chr = Integer.toString( m_result );
                    ArrayList.setElementAt( chr , i );
                    break;
                    
				default:
					break;
				}
				
			}
		}
		
	}
	
	private void VarCallBackProgram( String str )
	{
		// With exactly four tokens, as in "`2 [ 50 ]", mem gets a new 50-entry array and tag a bit
		// array of (n+7)/8 bytes, so 20 tags take 3 bytes; nothing is assigned. Otherwise the text
		// is split at the first '='. The outermost brackets left of it give the index expression
		// and the right side gives the value, so "`2 [ 3 ] = `2 [ 3 ] + 1" adds one to m_Mem[3].
		Vector StrArray = new Vector();

		ToolsManager.getStringtoVec( str , " " , StrArray, true );
		
		int FuncIndex = getIndex( (String)StrArray.elementAt( 0 ) );
		if( FuncIndex != -1 )
		{
			int index = -1;
			String ExpressString = null;
			switch( FuncIndex )
			{
			case mem:
			case tag:
			{
				if (StrArray.size() == 4) {
					String size = (String) StrArray.elementAt(2);
					switch (FuncIndex) {
					case mem: {
						m_Mem = new int[Integer.parseInt(size)];
						break;
					}

					case tag: {
						int tag_len = (Integer.parseInt(size) + 7) / 8;
						m_Tag = new byte[tag_len];
						break;
					}
					default:
						break;
					}
					break;
				} else {
					int sub = 0;
					for (; sub < str.length(); sub++) {
						if (str.charAt(sub) == '=') {
							break;
						}
					}
					String FuncStr = str.substring(0, sub);
					ExpressString = str.substring(sub + 1,
							str.length());
					int deep = 0;
					// deep tracks bracket nesting. star is fixed just after the first '[' and end
					// at the ']' that brings deep back to 0, so inner brackets stay in the index
					// expression.
					int InParentheses = 0;
					int star = 0;
					int end = 0;
					for (int i = 0; i < FuncStr.length(); i++) {
						switch (FuncStr.charAt(i)) {
						case '[':
							if (InParentheses == 0) {
								star = i;
								star += 1;
								InParentheses = 1;
							}
							deep++;
							break;
						case ']':
							deep--;
							break;
						}
						if (deep == 0 && InParentheses == 1) {
							end = i;
							break;
						}
					}
					index = getExpressValue(FuncStr.substring(star, end));
					break;
				}
			}
			case money:
			{
				int sub = 0;
				for (; sub < str.length(); sub++) {
					if (str.charAt(sub) == '=') {
						break;
					}
				}
				str.substring(sub + 1, str.length());
				return;
			}
			default:
				break;
			}
			
			if( index != -1 )
			{
				int value = getExpressValue( ExpressString );
				switch( FuncIndex )
				{
				case mem:
					m_Mem[ index ] = value;
					break;
				case tag:
				{
					// Any nonzero value sets the tag bit; 0 clears it.
					int val = value != 0 ? 1 : value;
					ByPosSetBit( m_Tag, index, val );
					break;
				}
				}
			}
		}
	}

	/**
	 * Tokenises on spaces, substitutes variable and event references, then evaluates the tokens
	 * with ToolsManager.getMainExpression.
	 */
	private int getExpressValue( String StrArray )
	{
		int result = 0;
		Vector ArrayList = new Vector();
		ToolsManager.getStringtoVec( StrArray , " " , ArrayList, true );
		ReplaceExpression( ArrayList );
		result = ToolsManager.getMainExpression( ArrayList );
		return result;
	}
	
	/**
	 * Opcode tokens are a backquote followed by the number, so "`19" gives 19; any other token
	 * gives -1. An empty string makes charAt throw.
	 */
	private int getIndex( String str )
	{
		if( str.charAt( 0 ) == '`' )
		{
			String str_func = str.substring( 1 , str.length() );
			return Integer.parseInt( str_func );
		}
		
		return -1;
	}
    
	/**
	 * Width of text where each digit adds 1, a backslash and the character after it add nothing,
	 * and all other characters are measured together with Font.stringWidth.
	 */
	private int getStringWidth(String str)
	{
		int w = 0;
		
		String st = new String();
		
		for( int i = 0 ; i < str.length() ; i++ )
		{
			char ch = str.charAt( i );
			if( ch >= '0' && ch <= '9' )
			{
				w = w + 1;
			}
			else if( ch == '\\' )
			{
				i = i + 1;
			}
			else
			{
				st = st + ch;
			}
		}

		w = w + Font.stringWidth( st );
		
		return w;
	}
	
	/**
	 * Scene event holding its own command rows. The ISTRIGGER bit of m_State records whether it
	 * has fired, and RETRIGGER whether it may fire again.
	 */
	private class PrivateEvent
	{
		private final static byte ISTRIGGER = 0X01;
		private final static byte RETRIGGER = 0X02;
		
		public byte m_State = 0;
		public int m_Index;
		public String m_Command[][];

		public PrivateEvent( int index , byte IsTrigger , byte ReTrigger , String[][] ScriptCommand )
		{
			m_Index = index;
			if( 0 == IsTrigger )
			{

			}
			else
				m_State |= ISTRIGGER;

			if( 0 == ReTrigger )
			{

			}
			else
				m_State |= RETRIGGER;

			m_Command = ScriptCommand;
		}

		public void ReleasePrivateEvent()
		{
			if( null != m_Command )
			{
				for( int i = 0 ; i < m_Command.length ; i++ )
				{
					m_Command[ i ] = null;
				}
			}
		}

		public void TriggerEvent()
		{
			// Fires when not yet triggered or when re-triggerable. The triggered bit flips on each
			// firing, so a re-triggerable event reads as triggered after odd firings and
			// untriggered after even ones. Its rows go to the front of the queue, or in at the
			// cursor inside a loop.
			if( ( m_State & ISTRIGGER ) == 0 || ( m_State & RETRIGGER ) != 0 )
			{
                if( ( m_State & ISTRIGGER ) == 0 )
                {
                    m_State |= ISTRIGGER;
                }
                else
                {
                    m_State = (byte) (m_State & ~ISTRIGGER);
                }
                
				AddCommand( m_Command , true );
			}
		}

		public boolean getEventTriggerState()
		{
			return ( m_State & ISTRIGGER ) != 0;
		}
	}

	/**
	 * Global event whose commands are loaded from a per-index file each time it fires; only its
	 * trigger bit is saved.
	 */
	private class PublicEvent
	{
		private final static byte ISTRIGGER = 0X01;
		private final static byte RETRIGGER = 0X02;
		
		public byte m_State = 0;
		public int m_Index;

		public PublicEvent( int index , byte IsTrigger , byte ReTrigger )
		{
			m_Index = index;
			if( 0 == IsTrigger )
			{

			}
			else
				m_State |= ISTRIGGER;

			if( 0 == ReTrigger )
			{

			}
			else
				m_State |= RETRIGGER;
		}

		/**
		 * Used when loading a save; the re-trigger bit stays as read from event.bin.
		 */
		public void SetEventTriggerState(boolean IsTrigger )
		{
			if( IsTrigger )
				m_State |= ISTRIGGER;
			else
				m_State &= ~ISTRIGGER;
		}

		public void TriggerEvent()
		{
			if( ( m_State & this.ISTRIGGER ) == 0 || ( m_State & this.RETRIGGER ) != 0 )
			{
                if( ( m_State & ISTRIGGER ) == 0 )
                {
                    m_State |= ISTRIGGER;
                }
                else
                {
                    m_State = (byte) (m_State &~ ISTRIGGER);
                }
				
				// Event 12 loads /bin/event12.bin. If the file cannot be opened nothing is queued,
				// although the trigger bit has already changed.
				String path = "/bin/event" + m_Index + ".bin";
				m_File = m_tools.new CMyFile();
				String[][] ScriptString = null;
				if( m_File.OpenFile( path ) )
				{
					ScriptString = m_File.readCommandArray();
					m_File.CloseFile();
					m_File = null;
				}

				if( null != ScriptString )
				{
					AddCommand( ScriptString , true );
					for( int i = 0 ; i < ScriptString.length ; i++ )
					{
						// Clearing these slots does not affect the queue, which holds the row
						// arrays themselves.
						ScriptString[ i ] = null;
					}
				}
			}
		}

		public boolean getEventTriggerState()
		{
			return ( m_State & this.ISTRIGGER ) != 0;
		}
	}
	
	/**
	 * Shared file handle: InitEventState and PublicEvent.TriggerEvent open, read and close it,
	 * then set it back to null.
	 */
	private ToolsManager.CMyFile m_File = null;
	private ToolsManager m_tools = new ToolsManager();
    
	private boolean m_isText = false;

	protected int m_Delay = 0;
	protected CMyQueue m_CommandQueue;
	protected byte m_CurrentState = 0;

	//for saving
	public static int[] m_Mem;
	/**
	 * 800 flag bits until a var declaration or a load replaces the array. The static m_Mem is
	 * shared by every instance, and the SysManager constructor replaces it with 100 zeros.
	 */
	private byte[] m_Tag = new byte[100];
	/**
	 * Depth of WHILE nesting: 0 means commands are popped from the front, and nonzero means they
	 * are read through the queue cursor.
	 */
	private byte m_WhileLevel = 0;
    
    private byte m_switchLevel = 0;
    /**
     * Stacks with one entry per open switch level: the switch value, and a flag that is 1 once a
     * CASE matched and 0 before.
     */
    private Vector m_switchValue = new Vector(5);
    private Vector m_switchSucceed = new Vector();
    
    
    protected int m_CommandHangOnCount = 0;

	private Vector m_PrivateEventVec = new Vector();

	private Vector m_PublicEventVec = new Vector();

	private int m_PcenterX = 0;

	private int m_PcenterY = 0;

	private int m_PcenterStep = 0;

	/**
	 * Second instance offered each command this one does not finish; it is set through
	 * Set_SM_Instance and must be set before RunCommand reaches such a command.
	 */
	private ScriptManager m_sub = null;
	private SysManager m_global = null;

	/**
	 * Leaves the command queue, m_global and the public events unset.
	 */
	public ScriptManager()
	{
		
	}
	
	/**
	 * Creates the queue, reads public events from event.bin and gives the static m_Mem a fresh
	 * 100-entry array, resetting the variables shared with every other instance.
	 */
	public ScriptManager( SysManager m_global )
	{
		this.m_global = m_global;
		m_CommandQueue = new CMyQueue();
		InitEventState();
		m_Mem = new int[ 100 ];
   	}
}
