/*
 * Exposes one tuner event as a binder object that others query, rather than as a copied value.
 * Each getter on the Proxy is its own synchronous transaction: the event code and requester come
 * back as plain values, and the source comes back as a binder. The receiving side turns that
 * binder into an IRemoteTuner with asInterface. Reading all three fields of a remote event
 * therefore costs three round trips, and each read asks the live event object again.
 */
package com.ralsadex.matrix.tuning.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder view of one tuner event handed to listeners. The listener pulls the event code, the tuner
 * and the requester with separate round trips.
 */
public interface IRemoteTunerEvent extends IInterface {
    abstract class Stub extends Binder implements IRemoteTunerEvent {
        /**
         * Token checked on every call; both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.tuning.service.IRemoteTunerEvent";
        /**
         * Wire ids for the three getters; the Proxy and onTransact must use the same numbers.
         */
        static final int TRANSACTION_getEvent = 1;
        static final int TRANSACTION_getSource = 2;
        static final int TRANSACTION_getRequester = 3;

        public Stub() {
            // Registering here lets an event handed back within the same process be used directly,
            // without parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a same-process binder gives the local event, and anything else is
         * wrapped in a Proxy.
         */
        public static IRemoteTunerEvent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IRemoteTunerEvent) ? (IRemoteTunerEvent) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each getter writes the exception header and then its single value.
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_getEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int event = this.getEvent();
                    reply.writeNoException();
                    reply.writeInt(event);
                    break;
                }
                case TRANSACTION_getSource: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteTuner source = this.getSource();
                    reply.writeNoException();
                    // The tuner goes back as its binder, so the caller gets a handle to the same
                    // tuner, not a snapshot of it.
                    reply.writeStrongBinder(null != source ? source.asBinder() : null);
                    break;
                }
                case TRANSACTION_getRequester: {
                    data.enforceInterface(DESCRIPTOR);
                    String requester = this.getRequester();
                    reply.writeNoException();
                    // A null requester is written as a null string, and readString on the Proxy
                    // side returns null.
                    reply.writeString(requester);
                    break;
                }
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteTunerEvent {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getEvent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // The 0 never reaches the caller on failure: an exception from transact or
                // readException propagates instead.
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getEvent, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteTuner getSource() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteTuner _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getSource, _data, _reply, 0);
                    _reply.readException();
                    // Wraps the returned binder in an IRemoteTuner.Proxy, or returns the local
                    // tuner when it lives in this process.
                    _result = IRemoteTuner.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getRequester() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getRequester, _data, _reply, 0);
                    _reply.readException();
                    // Read after the exception header, in the order the stub wrote them.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    public int getEvent() throws RemoteException;

    public IRemoteTuner getSource() throws RemoteException;

    public String getRequester() throws RemoteException;
}
