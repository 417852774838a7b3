/*
 * Turns a single long callback into Binder traffic and back. Proxy.onEvent writes the interface
 * token and the long, then blocks in transact until the receiver returns. Stub.onTransact checks
 * the token, reads that one long and hands it to the receiver's onEvent. asInterface decides which
 * side a caller gets: the receiver object itself when the binder is local, otherwise a new Proxy.
 */
package com.ralsadex.matrix.sicache.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the time service invokes with each new UTC time (ms) read from the stream.
 */
public interface IRemoteISysTimeListener extends IInterface {
    abstract class Stub extends Binder implements IRemoteISysTimeListener {
        /**
         * Both ends must hold the same string, because enforceInterface compares it with the token
         * Proxy writes first.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.sicache.service.IRemoteISysTimeListener";
        static final int TRANSACTION_onEvent = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteISysTimeListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // A local binder yields the receiver itself, so onEvent runs with no parcel at
                // all. Any other binder gets a fresh Proxy on every call.
                return (iin != null && iin instanceof IRemoteISysTimeListener) ? (IRemoteISysTimeListener) iin : new Proxy(binder);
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
                    // Exactly one long follows the token. An exception from onEvent skips
                    // writeNoException.
                    this.onEvent(data.readLong());
                    reply.writeNoException();
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteISysTimeListener {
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
            public void onEvent(long time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(time);

                    // Flags 0 makes the sender wait for the receiver. readException then rethrows
                    // any exception sent back in the reply.
                    mRemote.transact(TRANSACTION_onEvent, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void onEvent(long time) throws RemoteException;
}
