// Stands in for the missing runtime com.game.Engine: the UI the engine's frame loop drives.
package com.game.Engine;

public abstract class Framework
{
	public void Process() {}
	public void paint(Graphics g) {}
	public void keyPressed(int code) {}
	public void keyReleased(int code) {}
	public void pointerPressed(int x, int y) {}
	public void pointerReleased(int x, int y) {}
	public void pointerDragged(int x, int y) {}
	/** type 0 down, 1 up, 2 move. */
	public void multiTouch(int type, int x, int y, int pointerId) {}
	public void hideNotify() {}
	public void showNotify() {}
	public void CreateResource() {}
	public void ReleaseResource() {}
}
