// Stand-in for the carrier's billing SDK (Tencent SMS pre-check result).
package com.tencent.webnet;

public class PreSMSReturn {
	public boolean m_bSuccess;
	public String m_contents;
}
