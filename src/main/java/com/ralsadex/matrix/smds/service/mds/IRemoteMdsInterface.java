/*
 * Defines the binder protocol through which clients drive the MDS service: ask whether the iTV
 * start succeeded, resume, pause, and register or unregister IRemoteMdsListener callbacks. A
 * client turns the service's IBinder into this interface with Stub.asInterface and calls through
 * Proxy, which packs the interface token and any listener binder into a Parcel and blocks on
 * transact. The service subclasses Stub, whose onTransact checks the token, dispatches by
 * transaction code and writes a no-exception marker before any result. The transaction numbers and
 * the order of writes and reads in each call form a wire contract that both processes must share.
 */
package com.ralsadex.matrix.smds.service.mds;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the MDS service, which starts and pauses the iTV stack. Stub is the
 * receiving side and Proxy is the calling side; the outcome of resume and pause reaches the
 * listeners as events.
 */
public interface IRemoteMdsInterface extends IInterface {
    abstract class Stub extends Binder implements IRemoteMdsInterface {
        private static final String DESCRIPTOR = "com.ralsadex.matrix.smds.service.mds.IRemoteMdsInterface";
        /**
         * Codes 1 to 5 are shared by Proxy and onTransact, so renumbering one side without the
         * other sends calls to the wrong method.
         */
        static final int TRANSACTION_isITVStartSuccess = 1;
        static final int TRANSACTION_resume = 2;
        static final int TRANSACTION_pause = 3;
        static final int TRANSACTION_addListener = 4;
        static final int TRANSACTION_removeListener = 5;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteMdsInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // In the service's own process this returns the Stub itself, so calls run directly
                // on the caller's thread without marshalling.
                return (iin != null && iin instanceof IRemoteMdsInterface) ? (IRemoteMdsInterface) iin : new Proxy(binder);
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
                case TRANSACTION_isITVStartSuccess: {
                    // enforceInterface throws on a parcel whose token was not written for this
                    // descriptor, before the implementation runs.
                    data.enforceInterface(DESCRIPTOR);
                    boolean ret = this.isITVStartSuccess();
                    reply.writeNoException();
                    // A boolean travels as an int, 1 for true and 0 for false;
                    // Proxy.isITVStartSuccess reads any non-zero value as true.
                    reply.writeInt((ret) ? 1 : 0);
                    break;
                }
                case TRANSACTION_resume:
                    data.enforceInterface(DESCRIPTOR);
                    this.resume();
                    reply.writeNoException();
                    break;
                case TRANSACTION_pause:
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    break;
                case TRANSACTION_addListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a binder and is wrapped with
                    // IRemoteMdsListener.Stub.asInterface, giving a Proxy back to the client, or
                    // null when the client sent a null listener.
                    this.addListener(IRemoteMdsListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_removeListener:
                    data.enforceInterface(DESCRIPTOR);
                    // asInterface wraps the received binder in a new Proxy on each call for a
                    // remote client, so the object passed here is a different wrapper from the one
                    // passed to addListener; the binder behind them is what the two calls share.
                    this.removeListener(IRemoteMdsListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                default:
                    // Any other code goes to Binder.onTransact, which handles the framework's
                    // built-in transactions and otherwise returns false.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteMdsInterface {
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
            public boolean isITVStartSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Flags 0 make this a two-way call: the thread blocks until the service's
                    // onTransact returns and the reply is filled.
                    mRemote.transact(TRANSACTION_isITVStartSuccess, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws; they must not be touched after recycle.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void resume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_resume, _data, _reply, 0);
                    // resume returns nothing, so the reply carries only the exception marker;
                    // readException turns a failure reported for the service's resume into an
                    // exception here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_pause, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addListener(IRemoteMdsListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder.
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_addListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeListener(IRemoteMdsListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_removeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public boolean isITVStartSuccess() throws RemoteException;

    public void resume() throws RemoteException;

    public void pause() throws RemoteException;

    public void addListener(IRemoteMdsListener listener) throws RemoteException;

    public void removeListener(IRemoteMdsListener listener) throws RemoteException;
}
