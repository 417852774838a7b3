/*
 * Defines the callback a scan service uses to notify a listener: ScanUpdate carries an
 * IRemoteScanEvent binder that the listener queries for the event's details. The service holds a
 * Proxy to the listener and calls ScanUpdate synchronously. The listener's Stub wraps the received
 * binder back into an IRemoteScanEvent with asInterface.
 */
package com.ralsadex.matrix.scan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteScanListener extends IInterface {
    abstract class Stub extends Binder implements IRemoteScanListener {
        private static final String DESCRIPTOR = "com.ralsadex.matrix.scan.service.IRemoteScanListener";
        /**
         * The only transaction code; onTransact hands any other code to Binder.onTransact.
         */
        static final int TRANSACTION_ScanUpdate = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteScanListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IRemoteScanListener) ? (IRemoteScanListener) iin : new Proxy(binder);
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
                    // Returns at once after writing the descriptor; the result is the same true
                    // that the break path returns.
                    return result;
                case TRANSACTION_ScanUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    // The event arrives as a binder and becomes a local object or a Proxy, so
                    // calls the listener makes on it go back to the sending process.
                    IRemoteScanEvent event = IRemoteScanEvent.Stub.asInterface(data.readStrongBinder());
                    this.ScanUpdate(event);
                    reply.writeNoException();
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteScanListener {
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
            public void ScanUpdate(IRemoteScanEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null event is sent as a null binder, which the receiving Stub turns back
                    // into null.
                    _data.writeStrongBinder(null != event ? event.asBinder() : null); // 修改时要注意asBinder调用

                    mRemote.transact(TRANSACTION_ScanUpdate, _data, _reply, 0);
                    // transact uses flags 0, so the call blocks until the listener's ScanUpdate
                    // has returned or thrown.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void ScanUpdate(IRemoteScanEvent event) throws RemoteException;
}
