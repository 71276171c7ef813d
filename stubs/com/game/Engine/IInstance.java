// Stands in for the missing runtime com.game.Engine: the game's entry object that Midlet creates.
package com.game.Engine;

public abstract class IInstance
{
	public abstract void Init(Manager m);
	public abstract void Release(Manager m);
	public abstract void paint(Graphics g);
	public abstract int getChargeStatus();
	/** 1 pause, 2 resume, 4 exit request. */
	public abstract void SysEvent(int cmd, int param);
}
