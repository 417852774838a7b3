/*
 * Bound Android service whose binder forwards each IRemoteAVCtrl call to the process's AVCtrl
 * singleton, so all clients share one set of mute reasons and one aspect ratio.
 */
package com.ralsadex.matrix.avctrl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralsadex.matrix.avctrl.api.AVCtrl;

/**
 * Exposes the process's AVCtrl through AVCtrlServiceBinder.
 */
public class AVCtrlService extends Service {

    /**
     * Each bind gets a new binder, but every binder points at the same AVCtrl, so no state is kept
     * per client.
     */
    public IBinder onBind(Intent intent) {
        return new AVCtrlServiceBinder();
    }

    public static class AVCtrlServiceBinder extends IRemoteAVCtrl.Stub {
        private final AVCtrl _nativeAVCtrl = AVCtrl.getInstance();

        public void setAspectRadio(int aspectRadio) throws RemoteException {
            _nativeAVCtrl.setAspectRadio(aspectRadio);
        }

        public int getAspectRadio() throws RemoteException {
            return _nativeAVCtrl.getAspectRadio();
        }

        public void setMute(int reason, boolean mute) throws RemoteException {
            _nativeAVCtrl.setMute(reason, mute);
        }

        public boolean getMute(int reason) throws RemoteException {
            return _nativeAVCtrl.getMute(reason);
        }
    }
}
