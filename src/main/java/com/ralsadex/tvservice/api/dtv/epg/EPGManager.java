package com.ralsadex.tvservice.api.dtv.epg;

import com.ralsadex.matrix.epg.api.ProgramEvent;

import java.util.Date;
import java.util.List;

/**
 * The EPG Manager
 * @hide
 */
public abstract class EPGManager {

	/**
	 * Add a EPG changed listener
	 * @param listener
	 * 		Listener will be added
	 */
	public abstract void addListener(IEPGListener listener);

	/**
	 * Remove a EPG changed listener
	 * @param listener
	 * 		Listener will be removed
	 */
	public abstract void removeListener(IEPGListener listener);

	/**
	 * Loads present and following EPG
	 * @param serviceId
	 *      Service ID corresponding
	 * @param tableType
	 *      PF table type(slef or other). for values are:
	 * 		EPG_PF_TABLEID_SELF
	 * 		EPG_PF_TABLEID_OTHER
	 * @return
	 *      Loads state
	 */
	public abstract boolean loadPF(int networkId, int tsId,int serviceId,int tableType);

	/**
	 * Cancels present and following EPG loading
	 * @param serviceId
	 *      Service ID corresponding
	 */
	public abstract void cancelPF(int networkId, int tsId,int serviceId);

	/**
	 * Loads schedule EPG
	 * @param serviceId
	 *      Service ID corresponding
	 * @param tableType
	 *      Schedule table type, now not available
	 * @return
	 *      Loads state
	 */
	public abstract boolean loadSchedule(int networkId, int tsId,int serviceId,int tableType);

	/**
	 * Cancels schedule EPG loading
	 * @param serviceId
	 *      Service ID corresponding
	 */
	public abstract void cancelSchedule(int networkId, int tsId,int serviceId);

	/**
	 * Gets the epg List.
	 * @param serviceId
	 *      Service ID corresponding
	 * @param eventType
	 *      The epg type, values are :
	 *      for values are:
	 * 		EPG_EVENT_TYPE_PF_NOW
	 * 		EPG_EVENT_TYPE_PF_NEXT
	 * 		EPG_EVENT_TYPE_SCHEDULE_TODAY
	 * 		EPG_EVENT_TYPE_SCHEDULE_UNFINISHED
	 * 		EPG_EVENT_TYPE_SCHEDULE_TOMORROW
	 * 		EPG_EVENT_TYPE_SCHEDULE_FINISHED
	 * 		EPG_EVENT_TYPE_SCHEDULE_INDATE
	 * @return
	 *      The epg list
	 */
	public abstract List<ProgramEvent> getEventsByType(int networkId, int eventType);

	/**
	 * Gets epg list
	 * @param serviceId
	 *      Service ID corresponding
	 * @param startTime
	 *      Query start time
	 * @param endTime
	 *      Query end time
	 * @return
	 *      The epg list
	 */
	public abstract List<ProgramEvent> getEvents(int networkId, int tsId,int serviceId,Date startTime,Date endTime);

	/**
	 * Clears epg data cache
	 */
	public abstract void cleanAll();

}
