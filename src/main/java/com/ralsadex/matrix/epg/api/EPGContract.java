package com.ralsadex.matrix.epg.api;

public class EPGContract {

	/**
	 * Must stay equal to EPGManagerService.ACTION; both name the same bind action.
	 */
	public static final String ACTION = "com.ralsadex.matrix.action.mds_get_epg";
	public static final boolean SHOW_LOG = false;
	/**
	 * cannot get pf or schedule.
	 */
	public static final int EVENT_EPG_TIMEOUT = 0;
	/**
	 * pf update event.
	 */
	public static final int EVENT_PF_UPDATE = 1;

	/**
	 * schedule update event.
	 */
	public static final int EVENT_SCHEDULE_UPDATE = 3;
}
