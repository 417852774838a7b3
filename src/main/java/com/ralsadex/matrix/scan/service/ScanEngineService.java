/*
 * Exposes the ScanEngine singleton to other processes as a bound Service. Client calls arrive at
 * ScanEngineServiceBinder, which forwards scan commands to the engine and keeps remote listeners
 * in a RemoteCallbackList. It attaches one local IScanListener to the engine, and that listener
 * relays each ScanEvent to every registered remote listener. Each event is wrapped in a
 * ScanEventBinder whose getters read from that event.
 */
package com.ralsadex.matrix.scan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.scan.api.IScanListener;
import com.ralsadex.matrix.scan.api.Program;
import com.ralsadex.matrix.scan.api.ScanEngine;
import com.ralsadex.matrix.scan.api.ScanEvent;
import com.ralsadex.matrix.tuning.api.TuningParameters;

public class ScanEngineService extends Service {
    private static final String TAG = "dtv.scan";

    public static final String ACTION = "com.ralsadex.matrix.action.mds_get_scan";
    private ScanEngineServiceBinder _scanEngineServiceBinder = null;

    /**
     * Creates the binder on the first bind or after an unbind, and passes the application context
     * to the engine on every bind.
     */
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "ScanEngineService onBind");
        if (_scanEngineServiceBinder == null)
            _scanEngineServiceBinder = new ScanEngineServiceBinder();
        ScanEngine.getInstance().setContext(getApplicationContext());
        return _scanEngineServiceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "ScanEngineService onUnbind");
        // Dropping the binder means the next bind builds a new one, with an empty listener list
        // and a counter of 0.
        _scanEngineServiceBinder = null;
        return super.onUnbind(intent);
    }

    /**
     * Wraps one ScanEvent so a remote listener can query it over Binder; each getter reads from
     * the wrapped event at call time.
     */
    public static class ScanEventBinder extends IRemoteScanEvent.Stub {
        private ScanEvent _nativeScanEvent = null;

        ScanEventBinder(ScanEvent event) {
            _nativeScanEvent = event;
        }

        public int getEvent() throws RemoteException {
            return _nativeScanEvent.getEvent();
        }

        public TuningParameters getTuningParameters() throws RemoteException {
            return _nativeScanEvent.getTuningParameters();
        }

        public Program[] getPrograms() throws RemoteException {
            return _nativeScanEvent.getPrograms();
        }

        public int getTpCount() throws RemoteException {
            return _nativeScanEvent.getTpCount();
        }
    }

    public static class ScanEngineServiceBinder extends IRemoteScanEngine.Stub {
        // Constant
        private static final String TAG = "ScanEngineServiceBinder";

        // Variable
        private RemoteCallbackList<IRemoteScanListener> _remoteListenerList = new RemoteCallbackList<IRemoteScanListener>() { // 维护了接口
            // Runs when a registered listener's process dies, after RemoteCallbackList has already
            // dropped it; the count is refreshed under the same lock used by add and remove.
            @Override
            public void onCallbackDied(IRemoteScanListener callback) {
                synchronized (listenerLockObject) {
                    _listenerCounter = getRegisteredCallbackCount();
                    if (_listenerCounter == 0)
                        _nativeScanEngine.removeScanListener(_nativeScanListener);
                }
            }
        };

        /**
         * The number of listeners in the list. The native listener is attached when the count is 0
         * and detached when it returns to 0, also when the last listener's process dies.
         */
        private int _listenerCounter = 0;
        private final ScanEngine _nativeScanEngine = ScanEngine.getInstance();

        /**
         * Guards _listenerCounter, the attaching and detaching of the native listener, and each
         * broadcast, so a broadcast never runs while a listener is being added or removed.
         */
        private Object listenerLockObject = new Object();

        private IScanListener _nativeScanListener = new IScanListener() {
            @Override
            public void ScanUpdate(ScanEvent event) {
                if (null == event)
                    return;

                synchronized (listenerLockObject) {
                    // One ScanEventBinder is built per event and handed to every listener in this
                    // broadcast.
                    IRemoteScanEvent.Stub binder = new ScanEventBinder(event);
                    try {
                        // broadcast
                        int broadcast_count = _remoteListenerList.beginBroadcast();
                        // beginBroadcast snapshots the registered listeners; finishBroadcast must
                        // follow before the next beginBroadcast, which RemoteCallbackList
                        // otherwise rejects.
                        for (int i = 0; i < broadcast_count; i++) {
                            if (null == _remoteListenerList) {
                                Log.e(TAG, "remoteListenerList == null");
                            }

                            // a failing client must not keep the broadcast from being finished
                            try {
                                _remoteListenerList.getBroadcastItem(i).ScanUpdate(binder);
                            } catch (RemoteException | RuntimeException e) {
                                e.printStackTrace();
                            }
                        }

                        _remoteListenerList.finishBroadcast();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        @Override
        public void addScanListener(IRemoteScanListener listener) throws RemoteException {
            synchronized (listenerLockObject) {
                if (_listenerCounter == 0)
                    _nativeScanEngine.addScanListener(_nativeScanListener);
                // register returns false when the listener's process has already died or the list
                // has been killed; registering the same binder again replaces the old entry.
                boolean ret = _remoteListenerList.register(listener);
                // The count is the list's own, so a listener registered twice counts once.
                _listenerCounter = _remoteListenerList.getRegisteredCallbackCount();

                Log.i(TAG, "Remote register Listener ret = " + ret);
            }
        }

        @Override
        public void removeScanListener(IRemoteScanListener listener) throws RemoteException {
            synchronized (listenerLockObject) {
                // A null listener is rejected before the list is touched, so the counter and the
                // native listener stay unchanged.
                if (null == listener)
                    throw new NullPointerException("listener == null");

                // unregister returns false if the listener was not registered; the counter is
                // recomputed anyway, and the native listener is detached if the list is empty.
                boolean ret = _remoteListenerList.unregister(listener);
                _listenerCounter = _remoteListenerList.getRegisteredCallbackCount();
                if (_listenerCounter == 0)
                    _nativeScanEngine.removeScanListener(_nativeScanListener);
                Log.i(TAG, "Remote unregister Listener ret = " + ret);
            }
        }

        @Override
        public void cancel() throws RemoteException {
            // cancel, saveResult and clearResult pass straight to the engine with no locking.
            _nativeScanEngine.cancel();
        }

        @Override
        public boolean saveResult() throws RemoteException {
            return _nativeScanEngine.saveResult();
        }

        @Override
        public void clearResult() throws RemoteException {
            _nativeScanEngine.clearResult();
        }

        @Override
        public void startScan(int mode, TuningParameters[] tuningParameters) throws RemoteException {
            // Attaches the native listener before starting, whatever the listener count, so events
            // raised from the start of the scan have a listener on the engine side.
            _nativeScanEngine.addScanListener(_nativeScanListener);

            _nativeScanEngine.startScan(mode, tuningParameters);
        }

        @Override
        public int getServiceCount(int type) throws RemoteException {
            // Passes the service type through unchanged, and yields 0 if there is no engine.
            return null != _nativeScanEngine ? _nativeScanEngine.getServiceCount(type) : 0;
        }
    }
}
