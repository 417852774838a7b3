/*
 * Declares factory menu entry and Pmode hot key status calls, reached through
 * ITVPortingMgr.getFactoryCtrl().
 */
package com.ralsadex.matrix.porting.apis;

public interface FactoryCtrl {

	public boolean enterFactoryMenu(int type);
	
	public void setPmodeHotKeyStatus(int mode);
	
	public boolean getPmodeHotKeyStatus();
	
	public void intentFactoryMenu(int type);
}
