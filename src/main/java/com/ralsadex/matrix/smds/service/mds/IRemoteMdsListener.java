/*
 * Defines the callback binder the MDS service calls to deliver events to a client. The client
 * subclasses Stub and hands it to IRemoteMdsInterface.addListener; the service calls onEvent on
 * it, which sends the event object as a binder. On the client, onTransact rebuilds that binder
 * into an IRemoteMdsEvent, so a getEvent made inside onEvent is a nested round trip back to the
 * service.
 */
package com.ralsadex.matrix.smds.service.mds;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the MDS service calls with each of its events. Clients subclass Stub.
 */
public interface IRemoteMdsListener extends IInterface {
    abstract class Stub extends Binder implements IRemoteMdsListener {
        private static final String DESCRIPTOR = "com.ralsadex.matrix.smds.service.mds.IRemoteMdsListener";
        static final int TRANSACTION_onEvent = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteMdsListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IRemoteMdsListener) ? (IRemoteMdsListener) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // A null event binder reaches onEvent as a null event, because asInterface
                    // returns null for a null binder.
                    this.onEvent(IRemoteMdsEvent.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteMdsListener {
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
            public void onEvent(IRemoteMdsEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(null != event ? event.asBinder() : null);

                    // A two-way call: the calling service thread waits here until the client's
                    // onEvent returns, and readException rethrows any exception reported in the
                    // reply.
                    mRemote.transact(TRANSACTION_onEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void onEvent(IRemoteMdsEvent event) throws RemoteException;
}
