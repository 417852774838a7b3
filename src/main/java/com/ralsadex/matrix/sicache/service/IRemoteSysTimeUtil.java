/*
 * Defines a binder interface for two time readings and for listener registration. It returns the
 * last UTC and local times as long millisecond values and accepts IRemoteISysTimeListener objects
 * to add or remove. Stub runs on the service side: it checks the token, calls the implementation
 * and writes the reply. Proxy runs on the client side and marshals each call into a blocking
 * transaction. Listeners travel as strong binders, so the service receives objects that may be
 * proxies back into the client's process.
 */
package com.ralsadex.matrix.sicache.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the stream's time: the last UTC and local times in ms, and listeners told of
 * each new time. Stub is the receiving side and Proxy is the calling side.
 */
public interface IRemoteSysTimeUtil extends IInterface {
    abstract class Stub extends Binder implements IRemoteSysTimeUtil {
        /**
         * Both ends must use this exact string. enforceInterface rejects any parcel whose leading
         * token differs.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.sicache.service.IRemoteSysTimeUtil";
        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering one breaks
         * every client built against the old numbers.
         */
        static final int TRANSACTION_getLastTimeUTC = 1;
        static final int TRANSACTION_getLastTimeLocal = 2;
        static final int TRANSACTION_addListener = 3;
        static final int TRANSACTION_removeListener = 4;

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface return this object directly to callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns the local object
         * directly with no marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteSysTimeUtil asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof check guards the cast; a binder registered under this descriptor
                // but of another type gets a Proxy.
                return (iin != null && iin instanceof IRemoteSysTimeUtil) ? (IRemoteSysTimeUtil) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            // A Stub is its own binder, while a Proxy returns the remote binder it wraps.
            return this;
        }

        /**
         * Each case checks the interface token, reads arguments in the order Proxy wrote them,
         * then writes the no-exception header before any return value.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Descriptor queries get a bare string reply, with no token check and no
                    // exception header.
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_getLastTimeUTC: {
                    data.enforceInterface(DESCRIPTOR);
                    long time = this.getLastTimeUTC();
                    // Proxy reads the exception header before readLong, so this order must hold on
                    // both sides.
                    reply.writeNoException();
                    reply.writeLong(time);
                    break;
                }
                case TRANSACTION_getLastTimeLocal: {
                    data.enforceInterface(DESCRIPTOR);
                    long time = this.getLastTimeLocal();
                    reply.writeNoException();
                    reply.writeLong(time);
                    break;
                }
                case TRANSACTION_addListener:
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the caller reaches addListener as null.
                    this.addListener(IRemoteISysTimeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_removeListener:
                    data.enforceInterface(DESCRIPTOR);
                    // removeListener gets a newly converted object built from the incoming binder.
                    // Whether it matches the one given to addListener depends on how the
                    // implementation compares listeners.
                    this.removeListener(IRemoteISysTimeListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        /**
         * Every call obtains two parcels and recycles both in finally. Flags 0 makes each call
         * synchronous.
         */
        private static class Proxy implements IRemoteSysTimeUtil {
            /**
             * Set once by the constructor and used by every call; it is the only state the Proxy
             * keeps.
             */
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
            public long getLastTimeUTC() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getLastTimeUTC, _data, _reply, 0);
                    _reply.readException();
                    // Each time crosses as a full 64-bit long, matching the writeLong on the Stub
                    // side.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long getLastTimeLocal() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getLastTimeLocal, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void addListener(IRemoteISysTimeListener listener) throws RemoteException {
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
            public void removeListener(IRemoteISysTimeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener crosses as a null binder and reaches the service as null.
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    // Blocks until the service's removeListener has returned and its reply header
                    // is written.
                    mRemote.transact(TRANSACTION_removeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Through Proxy, each of these can throw RemoteException, for example when the service process
     * has died.
     */
    public long getLastTimeUTC() throws RemoteException;

    public long getLastTimeLocal() throws RemoteException;

    public void addListener(IRemoteISysTimeListener listener) throws RemoteException;

    public void removeListener(IRemoteISysTimeListener listener) throws RemoteException;
}
