/*
 * The constructor runs once to connect the game's pieces to the engine's managers.
 */
package com.galvafen.Extend;

import com.galvafen.Custom.UI_Scene;
import com.galvafen.Custom.UI_Title;
import com.galvafen.Other.Instance;
import com.galvafen.arpgengine.ScriptManager;
import com.galvafen.arpgengine.SysManager;
import com.galvafen.arpgengine.UIManager;

/**
 * Wires the game into the engine: hands the game's script commands to the ScriptManager and
 * registers the title ("UI_0") and game ("UI_1") screens.
 */
public class Initialize
{
	/**
	 * Starts as Instance.Smanger when the class loads; the constructor then replaces it with the
	 * SysManager it is given.
	 */
	public static SysManager m_canvas = Instance.Smanger;

	public Initialize(UIManager ui, ScriptManager sm, SysManager sys)
	{
		// It is assigned before the screens are created, so anything they read from m_canvas while
		// being constructed sees sys.
		m_canvas = sys;
		sm.Set_SM_Instance(new Script());
		ui.AddUI("UI_0", new UI_Title());
		ui.AddUI("UI_1", new UI_Scene());
	}
}
