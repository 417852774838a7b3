/*
 * Declares system utility calls reached through ITVPortingMgr.getUtilsCtrl(): home and hot key
 * enabling, launch and home modes, reboot, standby, exclusive mode, memory release and device
 * serial lookup.
 */
package com.ralsadex.matrix.porting.apis;

import java.util.Set;

public interface UtilsCtrl {
		
	public boolean enableHomeKey(boolean enable);
	
	public boolean enableHomeKey(boolean enable,String pkgName);
	
    public boolean enableHotKey(boolean enable);

    public Set<Integer> getHotKeyList();

    public boolean isWifiEnabled();

    /**
     * ITVContract declares LAUNCH_MODE_TV, LAUNCH_MODE_SANDUI and LAUNCH_MODE_ITV as 0, 1 and 2.
     */
    public boolean setLaunchMode(int launchMode);

    public int getLaunchMode();

    public boolean isLaunchModeSetByUser();

    public void setLaunchModeSetByUser(boolean modeByUser);

    public boolean setHomeMode(int launchMode);

    public int getHomeMode();
    
    public boolean rebootSystem();
    
    public boolean standby();
    
    public boolean showPQSettingMenu();

    public boolean isSupportDtmb();

    public boolean enterExclusiveMode();

    public boolean leaveExclusiveMode();

    public boolean releaseMemory(int level, String[] pkgNmaes);
    
    public boolean resumeSystem();
    
    public String getDeviceSn();
}
