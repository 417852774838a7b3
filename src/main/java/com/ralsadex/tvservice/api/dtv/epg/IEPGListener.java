package com.ralsadex.tvservice.api.dtv.epg;

import com.ralsadex.matrix.epg.api.EPGEvent;

/**
 * EPG changed listener
 * @hide
 */
public interface IEPGListener {

	/**
	 * Called when the EPG of a service changed
	 * @param event
	 * 		EPGContract.EVENT_* with the service's network, transport stream and service ids
	 */
	public void epgUpdate(EPGEvent event);
}
