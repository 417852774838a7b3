/*
 * Delivers tuner events from the service to a listener in another process. The service calls
 * onEvent on a Proxy, which sends the event's binder. The listener's Stub wraps that binder with
 * IRemoteTunerEvent.Stub.asInterface and passes the result to the implementation. The event's
 * fields are then read back through further IRemoteTunerEvent calls. A same-process listener is
 * returned as itself by asInterface, so its onEvent runs directly.
 */
package com.ralsadex.matrix.tuning.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the service invokes for each tuner event. The event arrives as a binder, so the listener
 * queries its details back from the service.
 */
public interface IRemoteTunerListener extends IInterface {
    abstract class Stub extends Binder implements IRemoteTunerListener {
        /**
         * Same string on both sides; the stub's enforceInterface checks it against the token the
         * Proxy writes.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.tuning.service.IRemoteTunerListener";
        static final int TRANSACTION_onEvent = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a listener registered from this process is used directly, and a remote
         * one is wrapped in a Proxy.
         */
        public static IRemoteTunerListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IRemoteTunerListener) ? (IRemoteTunerListener) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Only onEvent and the descriptor query are answered here; other codes go to
         * Binder.onTransact.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_onEvent:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null event passed to onEvent.
                    this.onEvent(IRemoteTunerEvent.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteTunerListener {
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
            public void onEvent(IRemoteTunerEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The event is passed as a binder, so the listener reads its fields from the
                    // live event object.
                    _data.writeStrongBinder(null != event ? event.asBinder() : null);

                    // Synchronous call. The tuner's broadcast waits here until this listener
                    // returns.
                    mRemote.transact(TRANSACTION_onEvent, _data, _reply, 0);
                    // Rethrows here what the listener's side wrote as an exception, so the caller
                    // sees a failure in the listener.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * The argument is null when a null binder was sent; implementations must allow for that.
     */
    public void onEvent(IRemoteTunerEvent event) throws RemoteException;
}
