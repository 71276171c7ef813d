/*
 * Shows a full-screen scrolling text page with a back control in the bottom-right corner, and
 * hands the text itself to a TextManager. One constructor takes the text directly; the other reads
 * a help string and an about string from a resource file and shows one of them. Create must run
 * before the text is placed, because the text box height subtracts the back control's height.
 * Callers draw it each frame, pass input to keyPressed and pointerPressed, and leave when m_Exit
 * turns true.
 */
package com.galvafen.arpgengine;

import com.velrizo.smsones.EntryActivity;
import com.game.Engine.Graphics;
import com.game.Engine.Image;
import com.game.Engine.Manager;
import com.galvafen.Extend.Define;
import com.galvafen.Other.Instance;

import java.io.DataInputStream;
import java.io.InputStream;

public class HelpManager {

	private Image im;
	// 文本管理器
	TextManager m_text;
	// 输入管理器
	InputManager m_Input;
	/**
	 * Set once the right soft key is held or the back area is touched; nothing here resets it.
	 */
	public boolean m_Exit;
	String m_HelpString;
	String m_AboutString;
	/**
	 * Height and width of the back control, taken from the image, or from the font size when the
	 * image fails to load.
	 */
	private int m_arrowH;
	private int m_arrowW;
	private boolean m_isHelp;

	public HelpManager(TextManager _text,InputManager _Input,String text) {
		this.m_Input = _Input;
		this.m_text = _text;

		m_Exit = false;
		Create();


		// The box starts 2 pixels in and ends above the back control, which leaves m_arrowH plus 4
		// pixels free at the bottom.
		m_text.setScrollableText(text,2,
		2,
		Define.SCREEN_WIDTH-2,
		Define.SCREEN_HEIGHT-4-m_arrowH,
		1,0xffffff,18,true);
	}
	public HelpManager(TextManager _text,InputManager _Input,boolean m_isHelp) {
		this.m_Input = _Input;
		this.m_text = _text;
		this.m_isHelp=m_isHelp;
		m_Exit = false;
		Create();
		LoadFile();
	}
	
	
	
	private void Create() {

		try {
			im = Image.createImage("/c.png");
			m_arrowH = im.getHeight();
			m_arrowW = im.getWidth();
		} catch (Exception e) {
			// Sizes a box for two characters of text, matching the two-character label that draw
			// writes.
			m_arrowH = Define.FONTHEIGHT + 2;
			m_arrowW = Define.FONTWIDTH * 2 + 4;
		}

	}

	private void LoadFile() {
		try {
			String m_Name=null;
			// 按运营商选择帮助文件
			switch( Instance.TelephonyType ){ 
			  	case EntryActivity.Telephony_CMCC: 
			  		m_Name="/help-cmcc.bin";	
			  		break; 
			  	case EntryActivity.Telephony_CUCC: 
			  		m_Name="/help-cucc.bin";
			  		break; 
			  	case EntryActivity.Telephony_CTCC: 
			  		m_Name="/help-ctcc.bin";
		  		break;
			}
			InputStream is=null;
			if( m_Name!=null ){
				// An exception and a null stream from the carrier file both fall back to
				// /help.bin.
				try{is = Manager.getResourceAsStream(m_Name);}catch (Exception e) {}
			}
			if( is==null )	is = Manager.getResourceAsStream("/help.bin");
			DataInputStream dis = new DataInputStream(is);
			// The file holds two UTF strings in order, help then about; a read failure is
			// swallowed and leaves the strings null.
			m_HelpString = dis.readUTF();
			m_AboutString = dis.readUTF();
			dis.close();
			
		} catch (Exception e) {
		}

		if (m_isHelp) {
			m_text.setScrollableText(m_HelpString,2,
			2,
			Define.SCREEN_WIDTH-2,
			Define.SCREEN_HEIGHT-4-m_arrowH,
			1,0xffffff,10,true);
		} else {
			m_text.setScrollableText(m_AboutString,
			2,
			2,
			Define.SCREEN_WIDTH-2,
			Define.SCREEN_HEIGHT-4-m_arrowH,
			1,0xffffff,10,true);
		}

	}

	private void drawHelp(Graphics g) {
		g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
		g.setColor(0);
		g.fillRect(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
		g.setColor(0xffffff);
		g.drawRect(0, 0, Define.SCREEN_WIDTH - 1, Define.SCREEN_HEIGHT);
		m_text.draw(g);
	}

	public void Release() {

	}

	public void draw(Graphics g) {
		drawHelp(g);
		g.setClip(0, 0, Define.SCREEN_WIDTH, Define.SCREEN_HEIGHT);
		if (im != null) {

			g.drawImage(im, Define.SCREEN_WIDTH - im.getWidth() - 1,
					Define.SCREEN_HEIGHT - im.getHeight(), 18);
		} else {
			// Without the image, the back control is drawn by hand: a white frame, a black inset,
			// then the label.
			g.setColor(255, 255, 255);
			g.drawRect(Define.SCREEN_WIDTH - m_arrowW - 1,
					Define.SCREEN_HEIGHT - m_arrowH - 2, m_arrowW,
					m_arrowH);
			g.setColor(0);
			g.fillRect(Define.SCREEN_WIDTH - m_arrowW,
					Define.SCREEN_HEIGHT - m_arrowH - 1, m_arrowW - 2,
					m_arrowH - 2);
			g.setColor(255, 255, 255);
			g.drawString("返回", Define.SCREEN_WIDTH - m_arrowW + 1,
					Define.SCREEN_HEIGHT - m_arrowH, 18);
		}
	}

	public void keyPressed() {

		// The touch area is the bottom-right 98 by 30 pixels; InputManager consumes a matching
		// press, so a second check in the same frame sees nothing.
		if (m_Input.isKeyHolding(InputManager.K_RSOFT)
				|| m_Input.isPointerPressed(Define.SCREEN_WIDTH - 98,
						Define.SCREEN_HEIGHT - 30, 98, 30)) {
			m_Exit = true;
		} else {
			m_text.keyPressed();
		}
	}

	public void pointerPressed(int x, int y) {
		m_text.textpointerPressed(x, y);
	}

}
