/*
 * Defines the Binder interface a client uses to drive a channel scan in another process: register
 * and unregister listeners, start a scan with a mode and tuning parameters, cancel it, save or
 * clear the result and count services by type. Proxy, on the client side, writes the interface
 * token and arguments into a Parcel and calls transact with a numbered code. Stub.onTransact, on
 * the service side, checks the token, reads the arguments in the same order, calls the matching
 * method, then writes the no-exception marker and any result. Both sides must agree on the
 * descriptor, each code and the argument order.
 */
package com.ralsadex.matrix.scan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.matrix.tuning.api.TuningParameters;

public interface IRemoteScanEngine extends IInterface {
    abstract class Stub extends Binder implements IRemoteScanEngine {
        /**
         * Every Proxy call writes this as the interface token and enforceInterface checks it in
         * onTransact, so a call carrying another interface's token is refused.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.scan.service.IRemoteScanEngine";
        /**
         * Proxy sends these codes and onTransact dispatches on them; a process on the other side
         * must use the same numbers, so changing one breaks its calls.
         */
        static final int TRANSACTION_addScanListener = 1;
        static final int TRANSACTION_removeScanListener = 2;

        static final int TRANSACTION_startScan = 3;
        static final int TRANSACTION_cancel = 4;
        static final int TRANSACTION_saveResult = 5;
        static final int TRANSACTION_clearResult = 6;

        static final int TRANSACTION_getServiceCount = 7;

        /**
         * Registers this object under DESCRIPTOR so that asInterface, called in the same process
         * on this binder, gets the object itself back from queryLocalInterface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a Proxy that forwards each call over Binder.
         */
        public static IRemoteScanEngine asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IRemoteScanEngine) ? (IRemoteScanEngine) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches an incoming call by code; unknown codes go to Binder.onTransact, whose result
         * is returned, and known ones return true.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_addScanListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a raw binder and is wrapped by
                    // IRemoteScanListener.Stub.asInterface, so a null binder reaches
                    // addScanListener as null.
                    addScanListener(IRemoteScanListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_removeScanListener:
                    data.enforceInterface(DESCRIPTOR);
                    this.removeScanListener(IRemoteScanListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_startScan:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the mode int first and then the typed array, the order in which
                    // Proxy.startScan writes them; a null array written by the proxy comes back as
                    // null.
                    this.startScan(data.readInt(), data.createTypedArray(TuningParameters.CREATOR));
                    reply.writeNoException();
                    break;
                case TRANSACTION_cancel:
                    data.enforceInterface(DESCRIPTOR);
                    this.cancel();
                    reply.writeNoException();
                    break;
                case TRANSACTION_saveResult: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean ret = this.saveResult();
                    reply.writeNoException();
                    // The boolean is sent as 1 or 0 after the no-exception marker, and
                    // Proxy.saveResult reads any non-zero value back as true.
                    reply.writeInt((ret) ? 1 : 0);
                    break;
                }
                case TRANSACTION_clearResult:
                    data.enforceInterface(DESCRIPTOR);
                    this.clearResult();
                    reply.writeNoException();
                    break;
                case TRANSACTION_getServiceCount: {
                    data.enforceInterface(DESCRIPTOR);
                    // The type argument is read from the request before the call, and the count is
                    // written after the no-exception marker.
                    int count = this.getServiceCount(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(count);
                    break;
                }
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        /**
         * Client-side implementation that turns each interface call into one synchronous transact
         * on the remote binder.
         */
        private static class Proxy implements IRemoteScanEngine {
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
            public void addScanListener(IRemoteScanListener listener) throws RemoteException {
                // Both parcels come from the pool and go back in finally, so they are recycled
                // even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder instead of failing here.
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_addScanListener, _data, _reply, 0);
                    // Rethrows here any exception the service wrote into the reply in place of the
                    // no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeScanListener(IRemoteScanListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_removeScanListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void startScan(int mode, TuningParameters[] tuningParameters) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(mode);
                    _data.writeTypedArray(tuningParameters, 0);

                    mRemote.transact(TRANSACTION_startScan, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void cancel() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_cancel, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean saveResult() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_saveResult, _data, _reply, 0);
                    _reply.readException();
                    // The result is read only after readException succeeds; any non-zero int
                    // counts as true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void clearResult() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_clearResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getServiceCount(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);

                    mRemote.transact(TRANSACTION_getServiceCount, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    /**
     * Each method below throws RemoteException when the call cannot reach the service process.
     */
    public void addScanListener(IRemoteScanListener listener) throws RemoteException;

    public void removeScanListener(IRemoteScanListener listener) throws RemoteException;

    public void startScan(int mode, TuningParameters[] tuningParameters) throws RemoteException;

    public void cancel() throws RemoteException;

    public boolean saveResult() throws RemoteException;

    public void clearResult() throws RemoteException;

    public int getServiceCount(int type) throws RemoteException;
}
