/*
 * Exposes the process-wide SDP object to other processes as a bound service and relays its change
 * notifications to remote listeners. On first use, onBind builds a single static SDPServiceBinder
 * from the application context and hands the same instance to every client. That binder registers
 * an internal listener with SDP when it is constructed. Each local SDPEvent is wrapped in an
 * SDPEventBinder and pushed to every IRemoteSDPListener registered through addListener. onUnbind
 * detaches the internal listener and drops the static binder, so the next bind creates a new one
 * with an empty remote listener list.
 */
package com.ralsadex.matrix.sdp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.sdp.api.ChannelInfo;
import com.ralsadex.matrix.sdp.api.ISDPListener;
import com.ralsadex.matrix.sdp.api.ProgramVoList;
import com.ralsadex.matrix.sdp.api.SDP;
import com.ralsadex.matrix.sdp.api.SDPEvent;

public class SDPService extends Service {
    private static SDPServiceBinder sdpServiceBinder = null;
    private static final String TAG = "SDPService";
    public static final String ACTION = "com.ralsadex.matrix.action.mds_get_sdp";

    /**
     * Lets a remote listener read the event code by calling back into this process, because only
     * this binder, not the SDPEvent itself, is sent across.
     */
    public static class SDPEventBinder extends IRemoteSDPEvent.Stub {
        private SDPEvent sdpEvent;

        public SDPEventBinder(SDPEvent sdpEvent) {
            this.sdpEvent = sdpEvent;
        }

        @Override
        public int getEvent() throws RemoteException {
            return sdpEvent.getEvent();
        }
    }

    public static class SDPServiceBinder extends IRemoteSDP.Stub {
        private SDP sdp;
        /**
         * RemoteCallbackList tracks listeners by their binder and drops those whose process dies,
         * so clients that crash need no explicit removal.
         */
        private RemoteCallbackList<IRemoteSDPListener> remoteListenerList;
        // Forwards local SDP events to every registered remote listener
        private ISDPListener sdpListener = new ISDPListener() {
            public void sdpUpdate(SDPEvent sdpEvent) {
                if (sdpEvent == null) {
                    return;
                }
                // One wrapper is shared by all listeners receiving this event.
                SDPEventBinder eventBinder = new SDPEventBinder(sdpEvent);
                // beginBroadcast takes a snapshot of the registered listeners. It must be paired
                // with the finishBroadcast below, and another broadcast cannot begin until that
                // call has run.
                int listenerCount = remoteListenerList.beginBroadcast();
                for (int i = 0; i < listenerCount; i++) {
                    try {
                        remoteListenerList.getBroadcastItem(i).sdpUpdate(eventBinder);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                remoteListenerList.finishBroadcast();
            }
        };

        public SDPServiceBinder(Context context) {
            // SDP.getInstance receives the context that onBind passes in, which is the application
            // context.
            this.sdp = SDP.getInstance(context);
            this.remoteListenerList = new RemoteCallbackList<>();
            // Registration happens in the constructor, so events reach remote listeners as soon as
            // onBind has created the binder.
            this.sdp.addListener(this.sdpListener);
        }

        private void removeListener() {
            this.sdp.removeListener(this.sdpListener);
        }

        @Override
        public boolean setServer(String server) throws RemoteException {
            return this.sdp.setServer(server);
        }

        @Override
        public boolean login(int type) throws RemoteException {
            return this.sdp.login(type);
        }

        @Override
        public boolean logout() throws RemoteException {
            return this.sdp.logout();
        }

        @Override
        public int getLoginStatus() throws RemoteException {
            return this.sdp.getLoginStatus();
        }

        @Override
        public boolean addListener(IRemoteSDPListener listener) throws RemoteException {
            return this.remoteListenerList.register(listener);
        }

        @Override
        public boolean removeListener(IRemoteSDPListener listener) throws RemoteException {
            return this.remoteListenerList.unregister(listener);
        }

        @Override
        public ChannelInfo getChannels() throws RemoteException {
            return this.sdp.getChannels();
        }

        @Override
        public String getParameterInfo(String parameterName) throws RemoteException {
            return this.sdp.getParameterInfo(parameterName);
        }

        @Override
        public int getZoneCode() throws RemoteException {
            return this.sdp.getZoneCode();
        }

        @Override
        public int getUserId() throws RemoteException {
            return this.sdp.getUserId();
        }

        @Override
        public boolean scanZoneCode() throws RemoteException {
            return this.sdp.scanZoneCode();
        }

        @Override
        public boolean isSupportPlayback(int networkId, int tsId, int serviceId) throws RemoteException {
            return this.sdp.isSupportPlayback(networkId, tsId, serviceId);
        }

        @Override
        public void setLoginKeys(String loginKey, String loginSecret) throws RemoteException {
            // The keys are set through a static SDP method, not on this.sdp.
            SDP.setLoginKeys(loginKey, loginSecret);
        }

        @Override
        public int getToken() throws RemoteException {
            return this.sdp.getToken();
        }

        @Override
        public String getTimeShiftUrlByChnlId(String channelId, String sdate, int resolution) throws RemoteException {
            return this.sdp.getTimeShiftUrlByChannelId(channelId, sdate, resolution);
        }

        @Override
        public ProgramVoList getTVProgram(String channelId, int day) throws RemoteException {
            return this.sdp.getTVProgram(channelId, day);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // The binder is static, so all bound clients share one instance and one listener list
        // until onUnbind clears it.
        if (sdpServiceBinder == null) {
            sdpServiceBinder = new SDPServiceBinder(getApplicationContext());
        }
        return sdpServiceBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (sdpServiceBinder != null) {
            // Detaching from SDP stops further broadcasts from this binder before the reference is
            // dropped.
            sdpServiceBinder.removeListener();
        }
        sdpServiceBinder = null;
        Log.i(TAG, "onUnbind");
        // The default result is false, so onRebind is not called for later binds.
        return super.onUnbind(intent);
    }
}
