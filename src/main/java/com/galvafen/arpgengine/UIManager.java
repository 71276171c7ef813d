/*
 * Keeps named Framework screens in a table and switches SysManager's current screen among them.
 * ActiveUI releases the old screen's resources before it creates the new one's. ChangeUI only
 * records the target name and puts SysManager into its loading state with its progress fields
 * reset, so the switch happens later through loading.
 */
package com.galvafen.arpgengine;

import com.galvafen.Extend.Framework;

import java.util.Hashtable;

public class UIManager {
	
	private Hashtable m_UIContainer = new Hashtable();
	
	private SysManager m_manager = null;
	
	protected String m_NextFramework = null;
	
	public UIManager(SysManager manager)
	{
		m_manager = manager;
	}
	
	public boolean ActiveUI(String name)
	{
		try
		{
			if(m_manager.m_CurrentWork!=null)
			{
				m_manager.m_CurrentWork.ReleaseRes();
			}
			// An unknown name leaves m_CurrentWork null, and the CreateRes step is skipped.
			m_manager.m_CurrentWork = (Framework)m_UIContainer.get(name);
			if(m_manager.m_CurrentWork!=null)
			{
				m_manager.m_CurrentWork.CreateRes();
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Returns true in every case, even when the name is unknown or resource handling throws.
		return true;
	}
	
	public void AddUI(String name,Framework ui)
	{
		m_UIContainer.put(name, ui);
	}
	
	public void ChangeUI(String name)
	{
		m_NextFramework = name;
		// the system switches to the next framework through loading
		m_manager.m_SystemCurState = SysManager.GS_LOADING;
		m_manager.isUICreated = false;
		m_manager.isLoadAniComplated = false;
		m_manager.m_LoadingPercent = 0;
	}
	
	public void ChangeUIWithOutLoading(String name)
	{
		// Swaps directly with no ReleaseRes or CreateRes.
		m_manager.m_CurrentWork = (Framework)m_UIContainer.get(name);
		m_NextFramework = name;
	}
	
	public String GetCurrentUIName()
	{
		// Gives the last name passed to ChangeUI or ChangeUIWithOutLoading.
		return m_NextFramework;
	}
	
	public Object GetUI(String name)
	{
		return m_UIContainer.get(name);
	}
	
	protected void Release()
	{
		m_UIContainer.clear();
	}
	
	public void RemoveUI(String name)
	{
		m_UIContainer.remove(name);
	}
	
}
