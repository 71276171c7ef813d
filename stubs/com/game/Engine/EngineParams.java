// Stands in for the missing runtime com.game.Engine: start-up parameters for Manager.InitEngine.
package com.game.Engine;

public class EngineParams
{
	public static final int EP_ROTATECLOCKWISE = 1;
	public static final int EP_CREATE_SHORTCUTICON = 2;
	public static final int EP_HIDE_SHORTCUTICON_TIPS = 4;

	public int cpid;
	public int gameid;
	public String gamekey;
	public int appname_id;
	public int appicon_id;
	public Class<?> entry;
	public int property;
}
