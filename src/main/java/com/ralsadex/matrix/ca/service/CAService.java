/*
 * An Android service that exposes the CA manager singleton to bound clients through one
 * CAManagerBinder. The active CA module and its TF or SM remote wrapper live in static fields that
 * every binder instance shares. The binder constructor fills them if they are empty, a
 * vendor-changed event from the manager rebuilds them, and onUnbind clears them. Client listeners
 * are kept in RemoteCallbackLists. The binder attaches its own listener to the manager when the
 * first client listener arrives, detaches it when the count returns to zero, and forwards each
 * manager callback to every registered client. Mail, card ID, default CA and activity queries go
 * straight to the manager.
 */
package com.ralsadex.matrix.ca.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.ca.api.CAEvent;
import com.ralsadex.matrix.ca.api.CAListener;
import com.ralsadex.matrix.ca.api.CAMail;
import com.ralsadex.matrix.ca.api.CAManager;
import com.ralsadex.matrix.ca.api.CAManagerListener;
import com.ralsadex.matrix.ca.api.CAModule;
import com.ralsadex.matrix.ca.contract.CAContract.CAManagerEvent;
import com.ralsadex.matrix.ca.contract.CAContract.CAVendor;
import com.ralsadex.matrix.ca.sm.api.SMCAModule;
import com.ralsadex.matrix.ca.sm.service.IRemoteSMCAModule;
import com.ralsadex.matrix.ca.tf.api.TFCAModule;
import com.ralsadex.matrix.ca.tf.service.IRemoteTFCAModule;

import java.util.List;

public class CAService extends Service {

    private final static String TAG = CAService.class.getSimpleName();
    /**
     * This is fetched once when the class loads. Every binder and inner listener below talks to
     * this one manager.
     */
    private final static CAManager _caManager = CAManager.getInstance();
    /**
     * These fields are static, so they outlive any single service instance until onUnbind or a
     * vendor-changed event resets them.
     */
    private static CAManagerBinder _caManagerBinder = null;
    private static IRemoteTFCAModule _remoteTFCAModule = null;
    private static IRemoteSMCAModule _remoteSMCAModule = null;
    private static CAModule _caModule = null;

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is reused across binds. A new one is made only after onUnbind has set this
        // field back to null.
        if(_caManagerBinder == null) {
            _caManagerBinder = new CAManagerBinder();
        }
        return _caManagerBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing the module makes the next CAManagerBinder constructor fetch the active module
        // again. The result of super.onUnbind is false by default, so onRebind is not requested.
        _caModule = null;
        _remoteTFCAModule = null;
        _remoteSMCAModule = null;
        _caManagerBinder = null;
        return super.onUnbind(intent);
    }

    /**
     * This is a static nested class, so it uses the service's static fields directly and holds no
     * reference to any service instance.
     */
    public static class CAManagerBinder extends IRemoteCAManager.Stub {

        private CAManagerListener _camListener = new CAManagerListener() {
            @Override
            public void onCAManagerEvent(int eventCode) {
                if (eventCode == CAManagerEvent.EVENT_CA_MANAGER_VENDOR_CHANGED) {
                    // All three fields are cleared before the refetch. Otherwise a wrapper built
                    // for the old vendor could stay in place when the new module is of the other
                    // class, or of neither.
                    _caModule = null;
                    _remoteTFCAModule = null;
                    _remoteSMCAModule = null;
                    _caModule = _caManager.getActiveCAModule();
                    if (_caModule instanceof TFCAModule) {
                        _remoteTFCAModule = new TFCAModuleBinder((TFCAModule)_caModule);
                    } else if (_caModule instanceof SMCAModule) {
                        _remoteSMCAModule = new SMCAModuleBinder((SMCAModule)_caModule);
                    } else {
                        Log.e(TAG, "Not support this kind of CA vendor yet!");
                    }
                }

                // This broadcast runs for every event code, not only for vendor changes.
                // beginBroadcast must be paired with finishBroadcast before another broadcast on
                // the same list can begin.
                int n = _remoteCAManagerListenerList.beginBroadcast();
                for (int i = 0; i < n; i++) {
                    try {
                        _remoteCAManagerListenerList.getBroadcastItem(i).onCAManagerEvent(eventCode);
                    } catch (RemoteException e) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    }
                }
                _remoteCAManagerListenerList.finishBroadcast();
            }
        };
        private RemoteCallbackList<IRemoteCAManagerListener> _remoteCAManagerListenerList
                = new RemoteCallbackList<>();
        /**
         * Counts successful registrations. The count decides when _camListener is attached to the
         * manager and when it is detached.
         */
        private int _rlCAMCounter = 0; //IRemoteCAManagerListener count

        private CAListener _caListener = new CAListener() {
            @Override
            public void onCAEvent(CAEvent caEvent) {
                // One wrapper is built per event, and that same object is sent to every client.
                CAEventBinder caeventBinder = new CAEventBinder(caEvent);
                int n = _remoteCAListenerList.beginBroadcast();
                Log.i(TAG, "test jdoe N = " + n);
                for (int i = 0; i < n; i++) {
                    try {
                        IRemoteCAListener irl = _remoteCAListenerList.getBroadcastItem(i);
                        if (irl != null) {
                            Log.i(TAG, "test jdoe send message");
                            irl.onCAEvent(caeventBinder);
                        }
                    } catch (Exception re) {
                        // The RemoteCallbackList will take care of removing
                        // the dead object for us.
                    }
                }
                _remoteCAListenerList.finishBroadcast();
            }
        };
        private RemoteCallbackList<IRemoteCAListener> _remoteCAListenerList
                = new RemoteCallbackList<>();
        private int _rlCACounter = 0; //IRemoteCAListener count

        public CAManagerBinder(){
            // Only the first binder, or the first one after onUnbind, fetches the module. Later
            // constructions keep the existing static module and wrappers.
            if(_caModule == null) {
                _caModule = _caManager.getActiveCAModule();
                if (_caModule instanceof TFCAModule) {
                    _remoteTFCAModule = new TFCAModuleBinder((TFCAModule) _caModule);
                } else if (_caModule instanceof SMCAModule) {
                    _remoteSMCAModule = new SMCAModuleBinder((SMCAModule) _caModule);
                } else {
                    Log.e(TAG, "Not support this kind of CA vendor yet!");
                }
            }
        }

        /**
         * Get current activated CA vendor.
         *
         * @return current activated CA vendor,
         * which could be CA_VENDOR_TF,CA_VENDOR_SM or CA_VENDOR_UNKNOWN
         */
        @Override
        public int getCurrentCAVendor() throws RemoteException {
            // Fetches the module lazily if it has been cleared. If the manager has no active
            // module the field stays null, which maps to UNKNOWN.
            if (_caModule == null) {
                _caModule = _caManager.getActiveCAModule();
            }

            if (_caModule == null) {
                return CAVendor.CA_VENDOR_UNKNOWN;
            }

            if (_caModule instanceof TFCAModule) {
                return CAVendor.CA_VENDOR_TF;
            }else if (_caModule instanceof SMCAModule) {
                return CAVendor.CA_VENDOR_SM;
            } else {
                return CAVendor.CA_VENDOR_UNKNOWN;
            }
        }
        /**
         * get tf CAModule
         * @return TFCAModule
         */
        @Override
        public IRemoteTFCAModule getTFCAModule() throws RemoteException {
            // Builds the binder on first request. Returns null while no TF module is active.
            if (_remoteTFCAModule == null && _caModule instanceof TFCAModule) {
                _remoteTFCAModule = new TFCAModuleBinder((TFCAModule)_caModule);
            }
            return _remoteTFCAModule;
        }

        /**
         * get SM CAModule
         * @return SMCAModule
         */
        @Override
        public IRemoteSMCAModule getSMCAModule() throws RemoteException {
            // Follows the same lazy rule as getTFCAModule: the result is null unless the current
            // module is an SMCAModule.
            if (_remoteSMCAModule == null && _caModule instanceof SMCAModule) {
                _remoteSMCAModule = new SMCAModuleBinder((SMCAModule)_caModule);
            }
            return _remoteSMCAModule;
        }

        @Override
        public boolean addCAManagerListener(IRemoteCAManagerListener listener) throws RemoteException {
            // The manager listener is attached before the registration, so it is in place before
            // the first client can receive events. The counter rises only when register succeeds.
            if (_rlCAMCounter == 0) {
                _caManager.addCAManagerListener(_camListener);
            }
            if (_remoteCAManagerListenerList.register(listener)) {
                _rlCAMCounter++;
                return true;
            }
            return false;
        }

        @Override
        public boolean removeCAManagerListener(IRemoteCAManagerListener listener) throws RemoteException {
            // Detaching happens only when a successful unregister brings the count to zero. A
            // listener that was never registered returns false and changes nothing.
            if (_remoteCAManagerListenerList.unregister(listener)) {
                _rlCAMCounter--;
                if (_rlCAMCounter == 0) {
                    _caManager.removeCAManagerListener(_camListener);
                }
                return true;
            }
            return false;
        }

        /**
         * Get the ID of CA module of current activated CA vendor.
         *
         * @return id of CA Module of current activated CA vendor
         */
        @Override
        public String getCaCardId() throws RemoteException {
            return _caManager.getCaCardId();
        }

        @Override
        public boolean addCAListener(IRemoteCAListener listener) {
            // Follows the same counting rule as addCAManagerListener. The manager-side _caListener
            // is attached when the count is zero.
            if (_rlCACounter == 0) {
                _caManager.addCAListener(_caListener);
            }
            boolean ret = _remoteCAListenerList.register(listener);
            Log.i(TAG, "test jdoe add listener _rlCACounter = " + _rlCACounter + " ret = " + ret);
            if (ret) {
                _rlCACounter++;
                return true;
            }
            return false;
        }

        @Override
        public boolean removeCAListener(IRemoteCAListener listener) {
            // When the count returns to zero, _caListener is removed, so the manager stops
            // delivering CA events to this binder.
            if (_remoteCAListenerList.unregister(listener)) {
                _rlCACounter--;
                if (_rlCACounter == 0) {
                    _caManager.removeCAListener(_caListener);
                }
                return true;
            }
            return false;
        }

        @Override
        public void setDefaultCA(int caType) throws RemoteException {
            // The type is forwarded unchanged. The static module fields are rebuilt only inside
            // _camListener, so they follow the resulting vendor change only while _camListener is
            // attached to the manager.
            _caManager.setDefaultCA(caType);
            Log.i(TAG, "setDefaultCA caType = " + caType);
        }

        @Override
        public List<CAMail> getCAMails() throws RemoteException {
            Log.i(TAG, "CAService getCAMails enter");
            return _caManager.getCAMails();
        }

        @Override
        public int getCAMailRestSpace() throws RemoteException {
            return _caManager.getCAMailRestSpace();
        }

        @Override
        public boolean deleteCAMail(int mailId) throws RemoteException {
            return  _caManager.deleteCAMail(mailId);
        }

        @Override
        public boolean notifyEmailRead(int idx) throws RemoteException {
            return _caManager.notifyEmailRead(idx);
        }

        @Override
        public String getEmailContent(int idx) throws RemoteException {
            return _caManager.getEmailContent(idx);
        }

        /**
         * Is CA active
         *
         * @return true if CA active
         */
        @Override
        public boolean isCAActive() throws RemoteException {
            return _caManager.isCAActive();
        }
    }
}
