/*
 * Exposes an SiCache to other processes through a bound service whose binder is held in a static
 * field, so every client bound between onBind and onUnbind shares one cache. Calls from clients go
 * through SiCacheServiceBinder, which forwards each load, monitor, cancel and get call to the
 * SiCache it owns and returns SiCache's result unchanged. Updates flow the other way: once init
 * has attached the local listener, each SiEvent from the cache is wrapped in an SiEventBinder and
 * broadcast to every registered remote listener. onUnbind uninitialises the cache, detaches the
 * listener and drops the binder, so the next bind starts with a new cache.
 */
package com.ralsadex.matrix.sicache.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.sections.api.Section;
import com.ralsadex.matrix.sicache.api.ISiListener;
import com.ralsadex.matrix.sicache.api.SiCache;
import com.ralsadex.matrix.sicache.api.SiEvent;
import com.ralsadex.matrix.sicache.tables.BAT;
import com.ralsadex.matrix.sicache.tables.CAT;
import com.ralsadex.matrix.sicache.tables.EIT;
import com.ralsadex.matrix.sicache.tables.NIT;
import com.ralsadex.matrix.sicache.tables.PAT;
import com.ralsadex.matrix.sicache.tables.PMT;
import com.ralsadex.matrix.sicache.tables.SDT;
import com.ralsadex.matrix.sicache.tables.TDT;
import com.ralsadex.matrix.sicache.tables.TOT;

public class SiCacheService extends Service {

	public static final String ACTION = "com.ralsadex.matrix.action.sicache";
	private static final String TAG = "SiCacheService";
	/**
	 * Static, so it outlives any one service instance; onBind fills it and onUnbind clears it, and
	 * every client bound in between gets this same binder.
	 */
	private static SiCacheServiceBinder siCacheServiceBinder = null;

    @Override
    public IBinder onBind(Intent intent) {
    	Log.i(TAG, "onBind");
    	// Created lazily on the first bind; later binds reuse it until onUnbind sets it back to
    	// null.
    	if(siCacheServiceBinder==null) {
        	siCacheServiceBinder = new SiCacheServiceBinder();
        }
    	return siCacheServiceBinder;
    }
    
    @Override
    public boolean onUnbind (Intent intent) {
    	Log.i(TAG, "onUnbind");
    	if (siCacheServiceBinder != null) {
    		// The cache is uninitialised (its loads and monitors closed) and its listener detached
    		// before the reference is dropped. The next onBind then builds a new binder with a fresh
    		// SiCache and an empty remote listener list, so old registrations and cache state do not
    		// carry over.
    		siCacheServiceBinder.siCache.uninit();
    		siCacheServiceBinder.removeListener();
    	}
    	siCacheServiceBinder = null;
		return super.onUnbind(intent);
	}
    
    /**
     * Client-facing binder returned from onBind. Apart from the listener methods, each method
     * passes its arguments to the owned SiCache and returns SiCache's result.
     */
    public static class SiCacheServiceBinder extends IRemoteSiCache.Stub {

    	private SiCache siCache;
    	/**
    	 * Holds a reference to this binder for the anonymous listener below, where this would mean
    	 * the listener; events use it as their source.
    	 */
    	private SiCacheServiceBinder siCacheServiceBinder;
        /**
         * RemoteCallbackList keys entries by the client's binder and drops entries whose process
         * dies, so no cleanup is needed here for dead clients.
         */
        private RemoteCallbackList<IRemoteSiListener> remoteListenerList;
    	private final ISiListener siListener = new ISiListener() {
			@Override
			public void SiUpdate(SiEvent siEvent) {
				// A null event returns before beginBroadcast, so there is no open broadcast that
				// would need finishing.
				if (siEvent == null) {
					return;
				}
				// One wrapper per event, shared by all listeners in this broadcast; each listener
				// sees the same event and the same source binder.
				SiEventBinder siEventBinder = new SiEventBinder(siCacheServiceBinder, siEvent);
				// Every beginBroadcast must be matched by finishBroadcast. Catching a failure per
				// listener lets one dead or failing client be logged while the loop still reaches
				// the rest and the finish call.
				final int N = remoteListenerList.beginBroadcast();
				for (int i = 0; i < N; i++) {
            		IRemoteSiListener listener = remoteListenerList.getBroadcastItem(i);
            		try {
                        listener.SiUpdate(siEventBinder);
                    } catch (RemoteException | RuntimeException e) {
                    	e.printStackTrace();
                    }
            	}
				remoteListenerList.finishBroadcast();
			}
		};
    	
    	/**
    	 * The listener field is set before this body runs, but it only reads siCacheServiceBinder
    	 * and remoteListenerList when an event arrives, by which point both are assigned here.
    	 */
    	public SiCacheServiceBinder() {
    		super();
    		// Each binder owns its own SiCache, so when onUnbind replaces the binder, the cache is
    		// replaced as well.
    		siCache = new SiCache();
    		siCacheServiceBinder = this;
    		remoteListenerList = new RemoteCallbackList<IRemoteSiListener>();
    	}
    	
    	// Detaches the local cache listener when the service is unbound
    	private void removeListener() {
    		siCache.removeListener(siListener);
    	}

		@Override
		public boolean init() throws RemoteException {
			// The listener is attached before SiCache.init runs, so events from init onward can
			// reach remote listeners. uninit below does not detach it; only onUnbind does, through
			// removeListener().
			siCache.addListener(siListener);//初始化时添加
			return siCache.init();
		}

		@Override
		public void uninit() throws RemoteException {
			// Stops the cache only; the static binder and the remote listener list stay in place
			// until onUnbind.
			siCache.uninit();
		}

		@Override
		public void addListener(IRemoteSiListener listener)
				throws RemoteException {
			// The boolean from register is ignored. Because entries are keyed by binder, a client
			// that registers the same callback twice is held once and receives each event once.
			remoteListenerList.register(listener);
			
		}

		@Override
		public void removeListener(IRemoteSiListener listener)
				throws RemoteException {
			// A single unregister removes the client whatever the number of times it registered;
			// an unknown callback is a no-op in the list.
			remoteListenerList.unregister(listener);
		}

		@Override
		public String getTag() throws RemoteException {
			// The tag is converted with toString so a plain String crosses the binder boundary.
			return siCache.getTag().toString();
		}

		@Override
		public void setTag(String tag) throws RemoteException {
			siCache.setTag(tag);
			
		}
    	
		/**
		 * Load methods forward table selectors and version unchanged, and the boolean comes
		 * straight from SiCache.
		 */
		@Override
		public boolean loadBAT(int tableIdExt, int version)
				throws RemoteException {
			return siCache.loadBAT(tableIdExt, version);
		}

		@Override
		public boolean loadCAT(int version) throws RemoteException {
			return siCache.loadCAT(version);
		}

		@Override
		public boolean loadEITActualPF(int tableIdExt, int version)
				throws RemoteException {
			return siCache.loadEITActualPF(tableIdExt, version);
		}

		@Override
		public boolean loadEITOtherPF(int tableIdExt, int version, int tableId)
				throws RemoteException {
			return siCache.loadEITOtherPF(tableIdExt, version, tableId);
		}

		@Override
		public boolean loadEITActualSchedule(int tableIdExt, int version)
				throws RemoteException {
			return siCache.loadEITActualSchedule(tableIdExt, version);
		}

		@Override
		public boolean loadEITOtherSchedule(int tableIdExt, int version,
				int tableId) throws RemoteException {
			return siCache.loadEITOtherSchedule(tableIdExt, version, tableId);
		}

		@Override
		public boolean loadNIT(int version) throws RemoteException {
			return siCache.loadNIT(version);
		}

		@Override
		public boolean loadPAT(int version) throws RemoteException {
			return siCache.loadPAT(version);
		}

		@Override
		public boolean loadPMT(int programNumber, int version)
				throws RemoteException {
			return siCache.loadPMT(programNumber, version);
		}

		@Override
		public boolean loadSDTActual(int version) throws RemoteException {
			return siCache.loadSDTActual(version);
		}

		@Override
		public boolean loadSDTOther(int tableIdExt, int version)
				throws RemoteException {
			return siCache.loadSDTOther(tableIdExt, version);
		}

		@Override
		public boolean loadTDT(int version) throws RemoteException {
			return siCache.loadTDT(version);
		}

		@Override
		public boolean loadTOT(int version) throws RemoteException {
			return siCache.loadTOT(version);
		}

		/**
		 * Monitor methods take the same selectors as the matching load plus timeoutMs, each passed
		 * through unchanged.
		 */
		@Override
		public boolean monitorBAT(int tableIdExt, int version, int timeoutMs)
				throws RemoteException {
			return siCache.monitorBAT(tableIdExt, version, timeoutMs);
		}

		@Override
		public boolean monitorCAT(int version, int timeoutMs)
				throws RemoteException {
			return siCache.monitorCAT(version, timeoutMs);
		}

		@Override
		public boolean monitorEITActualPF(int tableIdExt, int version,
				int timeoutMs) throws RemoteException {
			return siCache.monitorEITActualPF(tableIdExt, version, timeoutMs);
		}

		@Override
		public boolean monitorEITOtherPF(int tableIdExt, int version,
				int tableId, int timeoutMs) throws RemoteException {
			return siCache.monitorEITOtherPF(tableIdExt, version, tableId, timeoutMs);
		}

		@Override
		public boolean monitorEITActualSchedule(int tableIdExt, int version,
				int timeoutMs) throws RemoteException {
			return siCache.monitorEITActualSchedule(tableIdExt, version, timeoutMs);
		}

		@Override
		public boolean monitorEITOtherSchedule(int tableIdExt, int version,
				int tableId, int timeoutMs) throws RemoteException {
			return siCache.monitorEITOtherSchedule(tableIdExt, version, tableId, timeoutMs);
		}

		@Override
		public boolean monitorNIT(int version, int timeoutMs)
				throws RemoteException {
			return siCache.monitorNIT(version, timeoutMs);
		}

		@Override
		public boolean monitorPAT(int version, int timeoutMs)
				throws RemoteException {
			return siCache.monitorPAT(version, timeoutMs);
		}

		@Override
		public boolean monitorPMT(int programNumber, int version, int timeoutMs)
				throws RemoteException {
			return siCache.monitorPMT(programNumber, version, timeoutMs);
		}

		@Override
		public boolean monitorSDTActual(int version, int timeoutMs)
				throws RemoteException {
			return siCache.monitorSDTActual(version, timeoutMs);
		}

		@Override
		public boolean monitorSDTOther(int tableIdExt, int version, int timeoutMs)
				throws RemoteException {
			return siCache.monitorSDTOther(tableIdExt, version, timeoutMs);
		}

		/**
		 * Cancel methods take the load's selectors without version, such as tableIdExt, tableId or
		 * programNumber.
		 */
		@Override
		public void cancelLoadBAT(int tableIdExt) throws RemoteException {
			siCache.cancelLoadBAT(tableIdExt);
		}

		@Override
		public void cancelLoadCAT() throws RemoteException {
			siCache.cancelLoadCAT();
		}

		@Override
		public void cancelLoadEITActualPF(int tableIdExt)
				throws RemoteException {
			siCache.cancelLoadEITActualPF(tableIdExt);
		}

		@Override
		public void cancelLoadEITOtherPF(int tableIdExt, int tableId)
				throws RemoteException {
			siCache.cancelLoadEITOtherPF(tableIdExt, tableId);
		}

		@Override
		public void cancelLoadEITActualSchedule(int tableIdExt)
				throws RemoteException {
			siCache.cancelLoadEITActualSchedule(tableIdExt);
		}

		@Override
		public void cancelLoadEITOtherSchedule(int tableIdExt, int tableId)
				throws RemoteException {
			siCache.cancelLoadEITOtherSchedule(tableIdExt, tableId);
		}

		@Override
		public void cancelLoadNIT() throws RemoteException {
			siCache.cancelLoadNIT();
		}

		@Override
		public void cancelLoadPAT() throws RemoteException {
			siCache.cancelLoadPAT();
		}

		@Override
		public void cancelLoadPMT(int programNumber) throws RemoteException {
			siCache.cancelLoadPMT(programNumber);
		}

		@Override
		public void cancelLoadSDTActual() throws RemoteException {
			siCache.cancelLoadSDTActual();
		}

		@Override
		public void cancelLoadSDTOther(int tableIdExt) throws RemoteException {
			siCache.cancelLoadSDTOther(tableIdExt);
		}

		@Override
		public void cancelLoadTDT() throws RemoteException {
			siCache.cancelLoadTDT();
		}

		@Override
		public void cancelLoadTOT() throws RemoteException {
			siCache.cancelLoadTOT();
		}

		/**
		 * Monitor cancels mirror the load cancels and use the same selectors.
		 */
		@Override
		public void cancelMonitorBAT(int tableIdExt) throws RemoteException {
			siCache.cancelMonitorBAT(tableIdExt);
		}

		@Override
		public void cancelMonitorCAT() throws RemoteException {
			siCache.cancelMonitorCAT();
		}

		@Override
		public void cancelMonitorEITActualPF(int tableIdExt)
				throws RemoteException {
			siCache.cancelMonitorEITActualPF(tableIdExt);
		}

		@Override
		public void cancelMonitorEITOtherPF(int tableIdExt, int tableId)
				throws RemoteException {
			siCache.cancelMonitorEITOtherPF(tableIdExt, tableId);
		}

		@Override
		public void cancelMonitorEITActualSchedule(int tableIdExt)
				throws RemoteException {
			siCache.cancelMonitorEITActualSchedule(tableIdExt);
		}

		@Override
		public void cancelMonitorEITOtherSchedule(int tableIdExt, int tableId)
				throws RemoteException {
			siCache.cancelMonitorEITOtherSchedule(tableIdExt, tableId);
		}

		@Override
		public void cancelMonitorNIT() throws RemoteException {
			siCache.cancelMonitorNIT();
		}

		@Override
		public void cancelMonitorPAT() throws RemoteException {
			siCache.cancelMonitorPAT();
		}

		@Override
		public void cancelMonitorPMT(int programNumber) throws RemoteException {
			siCache.cancelMonitorPMT(programNumber);
		}
		@Override
		public void cancelMonitorSDTActual() throws RemoteException {
			siCache.cancelMonitorSDTActual();
		}

		@Override
		public void cancelMonitorSDTOther(int tableIdExt) throws RemoteException {
			siCache.cancelMonitorSDTOther(tableIdExt);
		}

		/**
		 * Getters return SiCache's arrays as they are; EIT and SDT lookups pass network_id and
		 * ts_id rather than the tableIdExt used by load and monitor.
		 */
		@Override
		public BAT[] getBAT(int tableIdExt) throws RemoteException {
			return siCache.getBAT(tableIdExt);
		}

		@Override
		public CAT[] getCAT() throws RemoteException {
			return siCache.getCAT();
		}

		@Override
		public EIT[] getEITActualPF(int network_id) throws RemoteException {
			return siCache.getEITActualPF(network_id);
		}

		@Override
		public EIT[] getEITOtherPF(int network_id, int ts_id)
				throws RemoteException {
			return siCache.getEITOtherPF(network_id, ts_id);
		}

		@Override
		public EIT[] getEITActualSchedule(int network_id) throws RemoteException {
			return siCache.getEITActualSchedule(network_id);
		}

		@Override
		public EIT[] getEITOtherSchedule(int network_id, int ts_id)
				throws RemoteException {
			return siCache.getEITOtherSchedule(network_id, ts_id);
		}

		@Override
		public NIT[] getNIT() throws RemoteException {
			return siCache.getNIT();
		}

		@Override
		public PAT[] getPAT() throws RemoteException {
			return siCache.getPAT();
		}

		@Override
		public PMT[] getPMT(int programNumber) throws RemoteException {
			return siCache.getPMT(programNumber);
		}

		@Override
		public SDT[] getSDTActual() throws RemoteException {
			return siCache.getSDTActual();
		}

		@Override
		public SDT[] getSDTOther(int network_id) throws RemoteException {
			return siCache.getSDTOther(network_id);
		}

		@Override
		public TDT[] getTDT() throws RemoteException {
			return siCache.getTDT();
		}

		@Override
		public TOT[] getTOT() throws RemoteException {
			return siCache.getTOT();
		}

		/**
		 * Forwarded unchanged; no event or listener handling is done here.
		 */
		@Override
		public void cleanAllEPG() throws RemoteException {
			siCache.cleanAllEPG();
		}



    }
   
    /**
     * Remote view of one SiEvent handed to listeners during a broadcast. Each getter reads the
     * wrapped event when it is called, and getSource returns the service binder so a client can
     * query the cache from the event.
     */
    public static class SiEventBinder extends IRemoteSiEvent.Stub {

    	private SiEvent siEvent;
    	private SiCacheServiceBinder siCacheServiceBinder;
    	
    	public SiEventBinder(SiCacheServiceBinder siCacheServiceBinder, SiEvent siEvent) {
    		super();
    		this.siCacheServiceBinder = siCacheServiceBinder;
    		this.siEvent = siEvent;
    	}
    	
		@Override
		public int getType() throws RemoteException {
			return siEvent.getType();
		}

		@Override
		public Section[] getSections() throws RemoteException {
			return siEvent.getSections();
		}

		/**
		 * This is the binder that created the event, so it is the same object onBind handed to
		 * clients while it stays bound.
		 */
		@Override
		public IRemoteSiCache getSource() throws RemoteException {
			return siCacheServiceBinder;
		}

		@Override
		public String getTag() throws RemoteException {
			// Converted with toString to send a String across the binder, the same way as the
			// cache's getTag.
			return siEvent.getTag().toString();
		}

		@Override
		public int getTableId() throws RemoteException {
			return siEvent.getTableId();
		}

		@Override
		public int getTableIdExt() throws RemoteException {
			return siEvent.getTableIdExt();
		}
    	
    }
    
}
