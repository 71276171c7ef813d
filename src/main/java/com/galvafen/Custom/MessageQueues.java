/*
 * Keeps on-screen messages in two parallel vectors that share indexes: the text and its remaining
 * frame count. AddMsg appends to both, Update runs once per frame and counts down, and Paint draws
 * the rest with the oldest on top.
 */
package com.galvafen.Custom;

import com.game.Engine.Graphics;
import com.galvafen.Extend.Define;

import java.util.Vector;

/**
 * Short messages shown for two seconds (FPS*2 frames), stacked and centred near the top, in white.
 */
public class MessageQueues
{
	private static final int SHOWTIMES = Define.FPS * 2;

	private Vector m_Msg = new Vector();

	private Vector m_Time = new Vector();

	public MessageQueues()
	{
	}

	public void AddMsg(String msg)
	{
		m_Msg.addElement(msg);
		m_Time.addElement(new Integer(SHOWTIMES));
	}

	public void Update()
	{
		// The loop walks backwards so that removing index i does not shift entries still to be
		// visited. A message added with 40 frames is removed on the 40th Update after it was
		// added.
		for (int i = m_Time.size() - 1; i >= 0; i--)
		{
			int t = ((Integer) m_Time.elementAt(i)).intValue() - 1;
			if (t <= 0)
			{
				m_Time.removeElementAt(i);
				m_Msg.removeElementAt(i);
			}
			else
			{
				m_Time.setElementAt(new Integer(t), i);
			}
		}
	}

	public void Paint(Graphics g)
	{
		g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
		g.setColor(0xFFFFFF);
		for (int i = 0; i < m_Msg.size(); i++)
		{
			g.drawString((String) m_Msg.elementAt(i), Define.SCREEN_WIDTH / 2, 44 + i * (Define.FONTHEIGHT + 2), 17);
		}
	}
}
