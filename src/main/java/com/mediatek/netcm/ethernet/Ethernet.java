package com.mediatek.netcm.ethernet;

/**
 * Ethernet control. manualSetting is the manual counterpart to setConnectDhcp, and the address
 * getters return strings.
 */
public interface Ethernet
{
	public int getState();
	
	public String getConnectMode();

	public boolean openEthernet();
	
	public void closeEthernet();
	
	/** get the mac address of ethernet */
	public String getMacAddr();
	
	/** set as dhcp mode */
	public void setConnectDhcp();
	
	/** get the ip address of ethernet */
	public String getIpAddress();
	
	/** get the net mask of ethernet */
	public String getNetMask();
	
	/** get route address of ethernet */
	public String getRouteAddr();
	
	/** get dns of ethernet */
	public String getDnsAddr();
	
	/** set manual as the ethernet connect mode */
	public boolean manualSetting(String ip, String netmask, String route,
			String dns);
}
