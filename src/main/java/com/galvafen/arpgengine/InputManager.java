/*
 * Turns raw key codes and pointer events into bit masks that game code polls each frame. Key
 * events fill buffers, and updateKey copies them into the pressed and released masks once a frame
 * while keeping a running mask of held keys. setKey and the pointHold and pointnum fields carry a
 * second copy of the latest key for callers that ask by value. Pointer press and release points
 * are stored until a hit test matches them, and a match consumes the point. All state is static
 * and shared by every instance, and the clear methods can also reset the first sprite in
 * UI_Scene.m_SprVec to animation 1 or 3.
 */
package com.galvafen.arpgengine;

import com.galvafen.Custom.Sprite;
import com.galvafen.Custom.UI_Scene;
import com.galvafen.Extend.Define;

public class InputManager {
	// 按键键值
	private final static byte KEYCODE_UP    = 19;
	private final static byte KEYCODE_DOWN  = 20;
	private final static byte KEYCODE_LEFT  = 21;
	private final static byte KEYCODE_RIGHT = 22;
	private final static byte KEYCODE_FIRE  = 23;
	private final static byte KEYCODE_LSOFT = -6;
	private final static byte KEYCODE_RSOFT = -7;
	/**
	 * Mask of the latest key from setKey, tested bitwise by isHoldPoint; it stays until clearKey
	 * or a simulated direction replaces it.
	 */
	static int pointHold;//键盘持续按住
	/**
	 * Latest key mask, compared by exact value in isPoint and cleared by that call.
	 */
	static int pointnum;
	// 按键掩码
	public static final int K_UP = 1 << 0; // up
	public static final int K_DOWN = 1 << 1; // down
	public static final int K_LEFT = 1 << 2; // left
	public static final int K_RIGHT = 1 << 3; // right
	public static final int K_FIRE = 1 << 4; // fire
	public static final int K_LSOFT = 1 << 5; // LSOFT
	public static final int K_RSOFT = 1 << 6; // RSOFT

	public static final int K_0 = 1 << 7;
	public static final int K_1 = 1 << 8;
	public static final int K_2 = 1 << 9;
	public static final int K_3 = 1 << 10;
	public static final int K_4 = 1 << 11;
	public static final int K_5 = 1 << 12;
	public static final int K_6 = 1 << 13;
	public static final int K_7 = 1 << 14;
	public static final int K_8 = 1 << 15;
	public static final int K_9 = 1 << 16;
	public static final int K_STAR = 1 << 17;
	public static final int K_POUND = 1 << 18;

	/**
	 * Masks gathered from events since the last updateKey; they are latched and zeroed there.
	 */
	private static int keyPressedBuffer; // 键按下
	private static int keyReleasedBuffer; // 键弹起
	private static int keyPressed; // 当前被按下的键
	private static int keyReleased; // 当前被放开的键
	private static int keyCurrent; // 当前按住的键
	private static int pointerpressX;
	private static int pointerpressY;
	private static int pointerreleaseX;
	private static int pointerreleaseY;
	
	/**
	 * Frame counter for the simulated direction in updateKey.
	 */
	public static byte num;
	/**
	 * When true, clearing input also resets the animation of the first UI_Scene sprite.
	 */
	public static boolean isCur;
	
	private final int getKeyMask(int keyCode) {
		int r = 0;
		// Soft keys arrive as negative codes, so negating them lets one switch cover them; a
		// positive 6 or 7 therefore maps to the same soft-key masks. Unknown codes return 0.
		if (keyCode <= 0) {
			keyCode = -keyCode;
		}
		switch (keyCode) {
		case KEYCODE_LEFT:
			r = K_LEFT;
			break;
		case KEYCODE_RIGHT:
			r = K_RIGHT;
			break;
		case KEYCODE_UP:
			r = K_UP;
			break;
		case KEYCODE_DOWN:
			r = K_DOWN;
			break;
		case KEYCODE_FIRE:
			r = K_FIRE;
			break;
		// The soft keys' codes are negative and were negated above.
		case -KEYCODE_LSOFT:
			r = K_LSOFT;
			break;
		case -KEYCODE_RSOFT:
			r = K_RSOFT;
			break;
		case 48:
			
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57:
			// Shift binds more loosely than minus, so this is K_0 << (keyCode - 48); code 53 gives
			// 1 << 12, which is K_5.
			r = K_0 << keyCode - 48;
			break;
		case 42:
			r = K_STAR;
			break;
		case 35:
			r = K_POUND;
			break;
		}
		return r;
	}

	/**
	 * Replaces rather than adds: pressed, held, pointHold and pointnum all become exactly this
	 * mask, the pending press buffer is dropped, and the simulation counter restarts.
	 */
	public static void setKey(int lastkey){
		keyPressed = lastkey;
		keyCurrent = keyPressed;
		keyPressedBuffer = 0;
		pointnum = keyPressed;//模拟键盘
		pointHold = keyPressed;// 模拟键盘持续表现
		num = 0;

	}
	public void clearButton()//清除所有按钮
	{
		keyPressed=0;
		keyReleased=0;
		keyCurrent=0;
		// Animations 3, 7, 11, 15, 19 and 39 and the four SPRITE_ATTACK_LEFT entries switch to
		// animation 3, and every other animation switches to 1.
		if(isCur&&UI_Scene.m_SprVec.size()>0){
			Sprite sp=(Sprite)UI_Scene.m_SprVec.elementAt(0);
			short curAni=sp.GetSpriteCurAni();
			// 当前动作属于下列之一时切换到动作3，否则切换到动作1
			if(curAni==7 ||
					curAni==3 ||
					curAni==11 ||
					curAni==15 ||
					curAni==19 ||
					curAni==Define.SPRITE_ATTACK_LEFT[0] ||
					curAni==Define.SPRITE_ATTACK_LEFT[1] ||
					curAni==Define.SPRITE_ATTACK_LEFT[2] ||
					curAni==Define.SPRITE_ATTACK_LEFT[3] ||
					curAni==39 
					){
				sp.SetAnimation(3);
			}else{
				sp.SetAnimation(1);
			}
		}
		// clearKey checks pointHold, which the lines above leave untouched, so it can set the
		// sprite animation a second time before clearing the rest.
		this.clearKey();
		
	}
	
	public void clearKey()//清除方向键的内容键盘
	{
		if(this.isHoldPoint(K_UP)||
				this.isHoldPoint(K_DOWN)||
				this.isHoldPoint(K_LEFT)||
				this.isHoldPoint(K_RIGHT)||
				this.isHoldPoint(K_2)||
				this.isHoldPoint(K_4)||
				this.isHoldPoint(K_6)||
				this.isHoldPoint(K_8)){
			if(isCur&&UI_Scene.m_SprVec.size()>0){
				Sprite sp=(Sprite)UI_Scene.m_SprVec.elementAt(0);
				short curAni=sp.GetSpriteCurAni();
				if(curAni==7 ||
						curAni==3 ||
						curAni==11 ||
						curAni==15 ||
						curAni==19 ||
						curAni==Define.SPRITE_ATTACK_LEFT[0] ||
						curAni==Define.SPRITE_ATTACK_LEFT[1] ||
						curAni==Define.SPRITE_ATTACK_LEFT[2] ||
						curAni==Define.SPRITE_ATTACK_LEFT[3] ||
						curAni==39 
						){
					sp.SetAnimation(3);
				}else{
					sp.SetAnimation(1);
				}
			}
		}
		keyPressed=0;
		keyReleased=0;
		keyCurrent=0;
		pointnum=0;
		pointHold = 0;
	}

	protected final void doKeyPressed(int keyCode) {
		// Keys still held stay held beside the new one; only their release clears them.
		int held = keyCurrent;
		setKey(getKeyMask(keyCode));
		keyCurrent |= held;
		// setKey zeroed the buffer, so it now holds only the new key, and the next updateKey
		// reports that key as pressed again.
		keyPressedBuffer |= getKeyMask(keyCode);
	}

	protected final void doKeyReleased(int keyCode) {
		keyReleasedBuffer |= getKeyMask(keyCode);
	}

	public final void doPointerPressed(int x, int y) {
		// Clearing the release point keeps a press and a release from both matching at once.
		pointerreleaseX = -1;
		pointerreleaseY = -1;
		pointerpressX = x;
		pointerpressY = y;
	}

	public final void doPointerReleased(int x, int y) {
		pointerpressX = -1;
		pointerpressY = -1;

		pointerreleaseX = x;
		pointerreleaseY = y;

	}
	public boolean isHoldPoint(int value){
		return (pointHold&value)!=0;
	}
	

	public final boolean isKeyHolding(int cmd) {
		return (keyCurrent&cmd)!=0;
	}

	public boolean isPoint(int value)
	{
		// Exact comparison: with two keys in the mask, asking for one of them returns false. Each
		// call clears pointnum, so only the first caller after a key sees true.
		boolean o=pointnum==value?true:false;
		pointnum=0;
		return o;
	}
	public final boolean isPointerPressed(int x, int y, int w, int h) {
		// Strict bounds exclude the rectangle's edges; -1 marks no point, and a hit resets to it,
		// so each press matches one test only.
		if (x < pointerpressX && pointerpressX < x + w && y < pointerpressY
				&& pointerpressY < y + h) {
			pointerpressX = -1;
			pointerpressY = -1;
			return true;
		}
		return false;
	}
	/**
	 * rect holds {x, y, w, h}.
	 */
	public final boolean isPointerPressed(int rect[]) {

		if (rect[0] < pointerpressX && pointerpressX < rect[0] + rect[2]
				&& rect[1]< pointerpressY && pointerpressY < rect[1]+rect[3])
		{
			pointerpressX = -1;
			pointerpressY = -1;
			return true;
		}
		
		return false;
	}
	public final boolean isPointerRelease(int x, int y, int w, int h) {
		if (x < pointerreleaseX && pointerreleaseX < x + w && y < pointerreleaseY
				&& pointerreleaseY < y + h) {
			pointerreleaseX = -1;
			pointerreleaseY = -1;
			return true;
		}
		return false;
	}
	public final boolean isPointerRelease(int rect[]) {

		if (rect[0] < pointerreleaseX && pointerreleaseX < rect[0] + rect[2]
				&& rect[1]< pointerreleaseY && pointerreleaseY < rect[1]+rect[3])
		{
			pointerreleaseX = -1;
			pointerreleaseY = -1;
			return true;
		}
		
		return false;
	}

	public final boolean isPressed(int cmd) {
		return (keyPressed&cmd)!=0;
	}

	public final boolean isPressedAnyKey() {
		return keyPressed != 0;
	}

	public final boolean isReleased(int cmd) {
		return (keyReleased&cmd)!=0;
		
	}

	public final void unPointer() {
		pointerpressX = -1;
		pointerpressY = -1;

		pointerreleaseX = -1;
		pointerreleaseY = -1;
	}

	protected final void updateKey() {
		keyPressed = keyPressedBuffer;
		keyReleased = keyReleasedBuffer;
		// Press is applied before release, so a key pressed and released within one frame shows in
		// isPressed and isReleased but is not held afterward.
		keyCurrent |= keyPressed;
		keyCurrent &= ~keyReleased;
		keyPressedBuffer = 0;
		keyReleasedBuffer = 0;
		// 方向键无按下时，每隔几帧模拟一次方向输入
		if(UI_Scene.dirctid!=-1 && keyCurrent==0&& keyCurrent!=UI_Scene.dirctcode){
			if(num++>3){
				num=0;
				keyCurrent = UI_Scene.dirctcode;
				pointHold = UI_Scene.dirctcode;
				pointnum = UI_Scene.dirctcode;
			}
		}
	}
}
