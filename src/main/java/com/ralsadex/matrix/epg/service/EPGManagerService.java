/*
 * Exposes the EPG manager to other processes through a bound service. onBind lazily builds one
 * EPGManagerServiceBinder, kept in a static field, and its constructor subscribes an internal
 * listener to the EPGManager singleton. That listener relays each local EPGEvent to every client
 * registered through addListener, wrapping the event in an EPGEventBinder that clients query field
 * by field. Query, load and cancel calls are handed straight to the same EPGManager. onUnbind
 * unsubscribes and drops the binder, so the next onBind starts with an empty client list.
 */
package com.ralsadex.matrix.epg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.epg.api.EPGEvent;
import com.ralsadex.matrix.epg.api.EPGManager;
import com.ralsadex.matrix.epg.api.IEPGListener;
import com.ralsadex.matrix.epg.api.ProgramEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EPGManagerService extends Service {
	
	public static final String ACTION = "com.ralsadex.matrix.action.mds_get_epg";
	private static final String TAG = "EPGManagerService";
	private static EPGManagerServiceBinder managerServiceBinder;
	
	/**
	 * Serves one EPGEvent to remote clients; each getter is a separate transaction, so a client
	 * reading all four fields makes four round trips into this process.
	 */
	public static class EPGEventBinder extends IRemoteEPGEvent.Stub {
		
		private EPGEvent epgEvent;
		
		public EPGEventBinder(EPGEvent epgEvent) {
			this.epgEvent = epgEvent;
		}

		@Override
		public int getEvent() throws RemoteException {
			return epgEvent.getEvent();
		}

		@Override
		public int getOnid() throws RemoteException {
			return epgEvent.getOnid();
		}

		@Override
		public int getTsid() throws RemoteException {
			return epgEvent.getTsid();
		}

		@Override
		public int getServiceid() throws RemoteException {
			return epgEvent.getServiceid();
		}
		
	}
	
	public static class EPGManagerServiceBinder extends IRemoteEPGManager.Stub {

		private EPGManager epgManager;
		/**
		 * Keyed by each client listener's binder: registering the same listener twice keeps one
		 * entry, and a client whose process dies is dropped without any removeListener call.
		 */
		private RemoteCallbackList<IRemoteEPGListener> remoteListenerList;
		/**
		 * Bridges local EPGManager callbacks to every remote client registered in
		 * remoteListenerList.
		 */
		private final IEPGListener epgListener = new IEPGListener() {
			
			// Synchronized because RemoteCallbackList allows only one broadcast at a time; each
			// epgUpdated call is synchronous, so the loop waits on every client in turn.
			@Override
			public synchronized void epgUpdate(EPGEvent event) {
				if(event == null) return;
				EPGEventBinder eventBinder = new EPGEventBinder(event);
				int cnt = remoteListenerList.beginBroadcast();
				for(int i = 0; i < cnt; i++) {
					try {
						remoteListenerList.getBroadcastItem(i).epgUpdated(eventBinder);
					} catch (RemoteException | RuntimeException e) {
						Log.e(TAG, "epgUpdated failed: " + e);
					}
				}
			    remoteListenerList.finishBroadcast();
			}
		};
		
		
		/**
		 * Subscribing here starts the relay as soon as onBind creates the binder; it lasts until
		 * onUnbind calls removeListener.
		 */
		public EPGManagerServiceBinder() {
			this.epgManager = EPGManager.getInstance();
			remoteListenerList = new RemoteCallbackList<IRemoteEPGListener>();
			this.epgManager.addListener(epgListener);
		}
		
		private void removeListener() {
			this.epgManager.removeListener(epgListener);
		}

		@Override
		public List<ProgramEvent> getEvents(int onid, int tsid, int serviceid,
				String beginTime, String endTime) throws RemoteException {
			// A new formatter per call keeps formatter state out of concurrent binder threads; a
			// null string stays a null Date when handed to EPGManager.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date begin = null;
			Date end = null;
			try {
				if(beginTime != null) begin = sdf.parse(beginTime);
				if(endTime != null) end = sdf.parse(endTime);
			} catch (ParseException e) {
				Log.e(TAG, "getEvents invalid date format, should be yyyy-MM-dd HH:mm:ss, " 
			               + "begin=" + beginTime + ",end=" + endTime);
				// The null result is written by writeTypedList as a null list, so the remote
				// caller gets null rather than an exception.
				return null;
			}
			
			return epgManager.getEvents(onid, tsid, serviceid, begin, end);
		}

		@Override
		public List<ProgramEvent> getEventsByType(int onid, int serviceid)
				throws RemoteException {
			return epgManager.getEventsByType(onid, serviceid);
		}

		@Override
		public void addListener(IRemoteEPGListener listener)
				throws RemoteException {
			remoteListenerList.register(listener);
		}

		@Override
		public void removeListener(IRemoteEPGListener listener)
				throws RemoteException {
			remoteListenerList.unregister(listener);
		}

		@Override
		public boolean loadPF(int onid, int tsid, int serviceid, int type)
				throws RemoteException {
			return epgManager.loadPF(onid, tsid, serviceid, type);
		}

		@Override
		public boolean loadSchedule(int onid, int tsid, int serviceid, int type)
				throws RemoteException {
			return epgManager.loadSchedule(onid, tsid, serviceid, type);
		}

		@Override
		public void cancelPF(int onid, int tsid, int serviceid)
				throws RemoteException {
			epgManager.cancelPF(onid, tsid, serviceid);
		}

		@Override
		public void cancelSchedule(int onid, int tsid, int serviceid)
				throws RemoteException {
			epgManager.cancelSchedule(onid, tsid, serviceid);
		}

		@Override
		public void cleanAll() throws RemoteException {
			epgManager.cleanAll();
		}
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		if(managerServiceBinder == null) {
			managerServiceBinder = new EPGManagerServiceBinder();
		}
		return managerServiceBinder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		if(managerServiceBinder != null) {
			managerServiceBinder.removeListener();
		}
		managerServiceBinder = null;
		return super.onUnbind(intent);
	}


	
}
