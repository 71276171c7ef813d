/*
 * These are the methods a screen supplies: resource setup and teardown, per-frame input, update
 * and paint, and touch callbacks.
 */
package com.galvafen.Extend;

import com.game.Engine.Graphics;
import com.galvafen.arpgengine.SysManager;

/**
 * A screen run by SysManager through the UIManager; g_Global is the running SysManager.
 */
public interface Framework
{
	/**
	 * This interface field is implicitly static final and is copied once, when Framework is first
	 * initialized. It keeps whatever Initialize.m_canvas held at that moment, even if m_canvas is
	 * reassigned later.
	 */
	SysManager g_Global = Initialize.m_canvas;

	void CreateRes() throws Exception;

	void ReleaseRes() throws Exception;

	void KeyProcess();

	void Update();

	void Paint(Graphics g);

	void pointerPressed(int x, int y);

	void pointerReleased(int x, int y);

	void pointerDragged(int x, int y);
}
