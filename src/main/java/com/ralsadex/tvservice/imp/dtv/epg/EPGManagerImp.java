/*
 * Forwards each EPG call to the remote EPG manager and turns any failure into a fixed fallback:
 * false, null or no effect. Local listeners share one remote callback. That callback is registered
 * on every addListener and unregistered only when the last local listener goes away. Remote
 * updates arrive on that callback and are copied into an EPGEvent for each local listener.
 */
package com.ralsadex.tvservice.imp.dtv.epg;

import android.os.RemoteException;

import com.ralsadex.matrix.epg.api.EPGEvent;
import com.ralsadex.matrix.epg.api.ProgramEvent;
import com.ralsadex.matrix.epg.service.IRemoteEPGEvent;
import com.ralsadex.matrix.epg.service.IRemoteEPGListener;
import com.ralsadex.matrix.epg.service.IRemoteEPGManager;
import com.ralsadex.tvservice.api.dtv.epg.EPGManager;
import com.ralsadex.tvservice.api.dtv.epg.IEPGListener;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvMgrImp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Wraps the remote EPG manager. The remote one is asked of the DtvMgrImp singleton on first use,
 * since the DTV service may not be bound yet when this is made; until it is there, loads return
 * false and lists null.
 * Dates travel as "yyyy-MM-dd HH:mm:ss" strings, the form EPGManagerService parses.
 */
public class EPGManagerImp extends EPGManager
{
	/**
	 * Cached only once it is non-null, so a null answer from getDtv is asked for again on the next
	 * call.
	 */
	private IRemoteEPGManager _remoteEpgManager = null;
	/**
	 * Listeners in registration order; addListener keeps each one at most once.
	 */
	private List<IEPGListener> listeners = new ArrayList<IEPGListener>();

	private IRemoteEPGManager getRemote() throws Exception
	{
		if (_remoteEpgManager == null)
		{
			// If this yields null, the caller's method call on it throws NullPointerException,
			// which the caller's catch turns into its fallback.
			_remoteEpgManager = ((DtvMgrImp) DtvMgr.getInstance(null)).getDtv().getIRemoteEPGManager();
		}
		return _remoteEpgManager;
	}

	@Override
	public void addListener(IEPGListener listener) {
		// Uses equals through contains, so adding the same listener twice keeps one entry.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		// Registering the same binder again is ignored by the remote side's callback list.
		try {
			getRemote().addListener(_remoteListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void removeListener(IEPGListener listener) {
		// The remote callback stays registered while any local listener remains, so removing one
		// of several changes only the local list.
		listeners.remove(listener);
		try {
			if (listeners.isEmpty()) {
				getRemote().removeListener(_remoteListener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean loadPF(int networkId, int tsId, int serviceId, int tableType) {
		try {
			// Any exception, RemoteException included, ends in the false below, the same result as
			// a load that was refused.
			return getRemote().loadPF(networkId, tsId, serviceId, tableType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void cancelPF(int networkId, int tsId, int serviceId) {
		try {
			getRemote().cancelPF(networkId, tsId, serviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean loadSchedule(int networkId, int tsId, int serviceId, int tableType) {
		try {
			return getRemote().loadSchedule(networkId, tsId, serviceId, tableType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void cancelSchedule(int networkId, int tsId, int serviceId) {
		try {
			getRemote().cancelSchedule(networkId, tsId, serviceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<ProgramEvent> getEventsByType(int networkId, int eventType) {
		try {
			return getRemote().getEventsByType(networkId, eventType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public List<ProgramEvent> getEvents(int networkId, int tsId, int serviceId, Date startTime, Date endTime) {
		try {
			// Both bounds are converted with format first, so a null date reaches the remote side
			// as a null string.
			return getRemote().getEvents(networkId, tsId, serviceId, format(startTime), format(endTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void cleanAll() {
		try {
			getRemote().cleanAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// A null date stays null: an open bound.
	private static String format(Date date) {
		// A new formatter is made for each call, so no SimpleDateFormat instance is shared between
		// threads. It uses the default time zone: five past nine and three seconds becomes
		// 09:05:03 in the time part.
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * Reads the event's fields once and hands one EPGEvent to every listener.
	 */
	private IRemoteEPGListener _remoteListener = new IRemoteEPGListener.Stub()
	{
		@Override
		public void epgUpdated(IRemoteEPGEvent e) throws RemoteException
		{
			EPGEvent event = new EPGEvent(e.getEvent(), e.getOnid(), e.getTsid(), e.getServiceid());
			// Iterates over a copy, so a listener that adds or removes listeners during epgUpdate
			// does not cause a ConcurrentModificationException.
			for (IEPGListener listener : new ArrayList<IEPGListener>(listeners)) {
				listener.epgUpdate(event);
			}
		}
	};
}
