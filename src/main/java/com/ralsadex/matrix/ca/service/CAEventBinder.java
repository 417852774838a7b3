/*
 * Wraps one CAEvent as a binder object so the CA service can pass it to remote listeners. The
 * constructor copies the event code, parameter, play status and payload once, and tags the payload
 * with a CAEventDataType value chosen from its runtime class. The getters then return those stored
 * values. Each typed payload getter returns the payload only when it has that class and returns
 * null otherwise, so a client reads getDataType first and then calls the matching getter.
 */
package com.ralsadex.matrix.ca.service;

import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.ca.api.CAEvent;
import com.ralsadex.matrix.ca.api.Fingerprint;
import com.ralsadex.matrix.ca.api.OSDMessage;
import com.ralsadex.matrix.ca.api.ServiceInfo;
import com.ralsadex.matrix.ca.contract.CAContract.CAEventDataType;
import com.ralsadex.matrix.ca.tf.api.IPPVNotify;

public class CAEventBinder extends IRemoteCAEvent.Stub {

    private static final String TAG = "CAEventBinder";
    private int _eventCode = 0;
    private Object _eventData = null;
    private int _dataType = CAEventDataType.DATA_UNKOWN;
    private int _eventParm = 0;
    private int _playStatus = CAEvent.CA_PALY_UNKNOWN;

    /**
     * Package-private, so only code in this package, such as CAService's CA listener, can build
     * one. It reads the event's accessors once, at construction.
     */
    CAEventBinder(CAEvent caEvent) {
        _eventCode = caEvent.getEvent();
        _eventData = caEvent.getData();
        _eventParm = caEvent.getParm();
        _playStatus = caEvent.getPlayStatus();
        // The order of the instanceof checks decides the tag. A payload that matches none of these
        // four classes, a Fingerprint included, is tagged DATA_UNKOWN.
        if (_eventData != null) {
            if (_eventData instanceof Integer) {
                _dataType = CAEventDataType.DATA_INTEGER;
            } else if (_eventData instanceof OSDMessage) {
                _dataType = CAEventDataType.DATA_OSDMSG;
            } else if (_eventData instanceof IPPVNotify) {
                _dataType = CAEventDataType.DATA_IPPVNOTIFY;
            } else if (_eventData instanceof ServiceInfo) {
                _dataType = CAEventDataType.DATA_SERVICEINFO;
            } else {
                _dataType = CAEventDataType.DATA_UNKOWN;
            }
        } else {
            // A null payload is logged at info level and tagged unknown. All the typed getters
            // then return null, and getIntData returns -1.
            Log.i(TAG, "CAEventBinder data object is null.");
            _dataType = CAEventDataType.DATA_UNKOWN;
        }
    }

    @Override
    public int getEvent() throws RemoteException {
        return _eventCode;
    }

    @Override
    public int getParm() throws RemoteException {
        return _eventParm;
    }

    @Override
    public int getDataType() throws RemoteException {
        return _dataType;
    }

    @Override
    public OSDMessage getOSDMessageData() throws RemoteException {
        if (_eventData instanceof OSDMessage) {
            return  (OSDMessage) _eventData;
        } else {
            return null;
        }
    }

    @Override
    public IPPVNotify getIPPVNotify() throws RemoteException {
        if (_eventData instanceof IPPVNotify) {
            return  (IPPVNotify) _eventData;
        } else {
            return null;
        }
    }

    @Override
    public ServiceInfo getServiceInfo() throws RemoteException {
        if (_eventData instanceof ServiceInfo) {
            return  (ServiceInfo) _eventData;
        } else {
            return null;
        }
    }

    @Override
    public Fingerprint getFingerprint() throws RemoteException {
        // A Fingerprint payload reports DATA_UNKOWN from getDataType but is still returned here.
        if (_eventData instanceof Fingerprint) {
            return  (Fingerprint) _eventData;
        } else {
            return null;
        }
    }

    @Override
    public int getIntData() throws RemoteException {
        if (_eventData instanceof Integer) {
            // The cast unboxes the stored Integer.
            return (int) _eventData;
        } else {
            // 0xFFFFFFFF is the int -1. A stored Integer of -1 returns the same value, so check
            // getDataType for DATA_INTEGER to tell the two cases apart.
            return 0xFFFFFFFF;
        }
    }

    @Override
    public int getPlayStatus() throws RemoteException {

        return _playStatus;
    }

}
