/*
 * Binder marshalling for reading one CA event's fields remotely. Each getter is its own
 * synchronous transaction with only the interface token as data, so a client reads an event field
 * by field. Ints are returned as they are. The four object payloads use a presence int, 1 followed
 * by the object's writeToParcel output or 0 for null, and Proxy rebuilds them through each class's
 * CREATOR. asInterface chooses between the local Stub and a Proxy by descriptor lookup.
 */
package com.ralsadex.matrix.ca.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.matrix.ca.api.Fingerprint;
import com.ralsadex.matrix.ca.api.OSDMessage;
import com.ralsadex.matrix.ca.api.ServiceInfo;
import com.ralsadex.matrix.ca.tf.api.IPPVNotify;

/**
 * One CA event handed to remote listeners: code, parameter, play status and the typed payload.
 * Stub is the receiving side and Proxy is the calling side.
 */
public interface IRemoteCAEvent extends IInterface {
    /**
     * Extended by the implementation that holds the event; the constructor registers it under
     * DESCRIPTOR.
     */
    abstract class Stub extends Binder implements IRemoteCAEvent {
        /**
         * Both ends must use this exact string. enforceInterface rejects any parcel whose leading
         * token differs.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.ca.service.IRemoteCAEvent";
        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering one breaks
         * every client built against the old numbers.
         */
        static final int TRANSACTION_getEvent = 1;
        static final int TRANSACTION_getParm = 2;
        static final int TRANSACTION_getDataType = 3;
        static final int TRANSACTION_getOSDMessageData = 4;
        static final int TRANSACTION_getIPPVNotify = 5;
        static final int TRANSACTION_getServiceInfo = 6;
        static final int TRANSACTION_getFingerprint = 7;
        static final int TRANSACTION_getIntData = 8;
        static final int TRANSACTION_getPlayStatus = 9;

        public Stub() {
            // Without this registration, queryLocalInterface would find nothing, and even
            // in-process callers would go through a Proxy and parcels.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns the local object
         * directly with no marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteCAEvent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                // queryLocalInterface returns the object attached under DESCRIPTOR only when the
                // binder lives in this process.
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof check keeps an object registered under the same descriptor but of
                // another type from being cast.
                return (iin != null && iin instanceof IRemoteCAEvent) ? (IRemoteCAEvent) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            // The Stub is its own binder, whereas Proxy.asBinder returns the remote binder it
            // wraps.
            return this;
        }

        /**
         * Each case checks the interface token, reads arguments in the order Proxy wrote them,
         * then writes the no-exception header before any return value. The client's readException
         * consumes that header first.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays true for every handled code; only the default branch can set false.
            boolean result = true;
            switch (code) {
                // Answers descriptor queries with no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_getEvent: {
                    // enforceInterface reads the token off the front of data. These getters take
                    // no arguments, so nothing else is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getEvent();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getParm: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getParm();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getDataType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getDataType();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getOSDMessageData: {
                    data.enforceInterface(DESCRIPTOR);
                    OSDMessage _result = this.getOSDMessageData();
                    reply.writeNoException();
                    // Presence flag: 1 followed by the OSDMessage fields, or only 0 when there is
                    // no message. Proxy reads this int before deciding whether to call CREATOR.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getIPPVNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    IPPVNotify _result = this.getIPPVNotify();
                    reply.writeNoException();
                    // Same presence-flag layout as the OSD message case.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getServiceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    ServiceInfo _result = this.getServiceInfo();
                    reply.writeNoException();
                    // Same presence-flag layout as the OSD message case.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getFingerprint: {
                    data.enforceInterface(DESCRIPTOR);
                    Fingerprint _result = this.getFingerprint();
                    reply.writeNoException();
                    // Same presence-flag layout as the OSD message case.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getIntData: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getIntData();
                    reply.writeNoException();
                    // A plain int with no presence flag, so 0 here is a real value and not a sign
                    // of absence.
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getPlayStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPlayStatus();
                    reply.writeNoException();
                    // A plain int with no presence flag, like getIntData.
                    reply.writeInt(_result);
                    break;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        /**
         * Every call obtains two parcels and recycles both in finally, so they go back to the pool
         * even when transact throws. Flags 0 makes each call synchronous, and the caller blocks
         * until the service returns.
         */
        private static class Proxy implements IRemoteCAEvent {
            /**
             * Set once by the constructor. Every call transacts on this binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Answered locally from DESCRIPTOR, without a transaction.
                return DESCRIPTOR;
            }

            @Override
            public int getEvent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // This 0 is never returned after a failure, because a throw from transact or
                // readException leaves the method first.
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Blocks until the remote onTransact returns. A dead or failing remote
                    // surfaces as RemoteException.
                    mRemote.transact(TRANSACTION_getEvent, _data, _reply, 0);
                    // Consumes the header from writeNoException. If the remote wrote an exception
                    // instead, it is rethrown here, before readInt.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Both parcels go back to the pool here and must not be touched afterwards.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getParm() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getParm, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getDataType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getDataType, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public OSDMessage getOSDMessageData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                OSDMessage _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getOSDMessageData, _data, _reply, 0);
                    _reply.readException();
                    // The presence int is read first; only a nonzero flag lets CREATOR read the
                    // OSDMessage fields, so a null on the service side stays null here.
                    _result = (0 != _reply.readInt()) ? OSDMessage.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IPPVNotify getIPPVNotify() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPPVNotify _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIPPVNotify, _data, _reply, 0);
                    _reply.readException();
                    // Same presence-flag read as getOSDMessageData, through IPPVNotify.CREATOR.
                    _result = (0 != _reply.readInt()) ? IPPVNotify.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public ServiceInfo getServiceInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ServiceInfo _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getServiceInfo, _data, _reply, 0);
                    _reply.readException();
                    // Same presence-flag read as getOSDMessageData, through ServiceInfo.CREATOR.
                    _result = (0 != _reply.readInt()) ? ServiceInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public Fingerprint getFingerprint() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Fingerprint _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getFingerprint, _data, _reply, 0);
                    _reply.readException();
                    // Same presence-flag read as getOSDMessageData, through Fingerprint.CREATOR.
                    _result = (0 != _reply.readInt()) ? Fingerprint.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getIntData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIntData, _data, _reply, 0);
                    _reply.readException();
                    // No presence flag, so the int is read directly.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getPlayStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getPlayStatus, _data, _reply, 0);
                    _reply.readException();
                    // No presence flag, so the int is read directly.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    public int getEvent() throws RemoteException;

    public int getParm() throws RemoteException;

    public int getDataType() throws RemoteException;

    /**
     * May return null, in which case Stub sends only the 0 flag.
     */
    public OSDMessage getOSDMessageData() throws RemoteException;

    public IPPVNotify getIPPVNotify() throws RemoteException;

    public ServiceInfo getServiceInfo() throws RemoteException;

    public Fingerprint getFingerprint() throws RemoteException;

    /**
     * Returned as a plain int, so unlike the object getters it cannot signal absence.
     */
    public int getIntData() throws RemoteException;

    public int getPlayStatus() throws RemoteException;
}
