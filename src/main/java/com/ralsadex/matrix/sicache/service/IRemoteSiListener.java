/*
 * Declares the one-way notification path for SI cache events: a service holds listeners and calls
 * SiUpdate on each one. The event is passed as a strong binder, not as data. Stub therefore turns
 * it into an IRemoteSiEvent, often a Proxy, before calling the implementation, and Proxy writes
 * the event's binder and waits for the reply header.
 */
package com.ralsadex.matrix.sicache.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the service invokes for each SI cache event. The event arrives as a binder, so the
 * listener queries details back from the service.
 */
public interface IRemoteSiListener extends IInterface {
    abstract class Stub extends Binder implements IRemoteSiListener {
        private static final String DESCRIPTOR = "com.ralsadex.matrix.sicache.service.IRemoteSiListener";
        /**
         * SiUpdate is the only code; every other code is left to Binder's default handling.
         */
        static final int TRANSACTION_SiUpdate = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteSiListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IRemoteSiListener) ? (IRemoteSiListener) iin : new Proxy(binder);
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
                case TRANSACTION_SiUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null event passed to SiUpdate.
                    this.SiUpdate(IRemoteSiEvent.Stub.asInterface(data.readStrongBinder()));
                    // The header is written only after SiUpdate returns, so the caller stays
                    // blocked for as long as the listener works.
                    reply.writeNoException();
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteSiListener {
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
            public void SiUpdate(IRemoteSiEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The event crosses by reference, so each getter the listener calls later is
                    // another transaction back to the event's owner.
                    _data.writeStrongBinder(null != event ? event.asBinder() : null);

                    // Synchronous call. The service's broadcast thread waits here until this
                    // listener returns.
                    mRemote.transact(TRANSACTION_SiUpdate, _data, _reply, 0);
                    // A failure reported by the listener side is rethrown to the notifying caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void SiUpdate(IRemoteSiEvent event) throws RemoteException;
}
