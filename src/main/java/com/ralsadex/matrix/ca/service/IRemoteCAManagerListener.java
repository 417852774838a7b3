/*
 * Carries one integer event code from a caller to a listener in another process over Binder. A
 * caller gets an IRemoteCAManagerListener from Stub.asInterface, which yields either the
 * in-process Stub itself or a Proxy around a remote binder. Calling onCAManagerEvent on a Proxy
 * packs the interface token and the code into a parcel and blocks in transact. On the receiving
 * side onTransact checks the token, reads the code back and calls the implementation's
 * onCAManagerEvent. Implementors subclass Stub and supply only that one method.
 */
package com.ralsadex.matrix.ca.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback for CA manager events (CAContract.CAManagerEvent) across processes. Stub is the
 * receiving side and Proxy is the calling side.
 */
public interface IRemoteCAManagerListener extends IInterface {
    abstract class Stub extends Binder implements IRemoteCAManagerListener {
        /**
         * Both ends must use this exact string. enforceInterface rejects any parcel whose leading
         * token differs.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.ca.service.IRemoteCAManagerListener";
        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering one breaks
         * every client built against the old numbers.
         */
        static final int TRANSACTION_onCAManagerEvent = 1;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // find it again. Callers in the same process therefore reach the Stub directly and
            // never build a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns the local object
         * directly with no marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteCAManagerListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // A local object registered under this descriptor that does not implement
                // IRemoteCAManagerListener fails the instanceof test. It is then wrapped in a
                // Proxy rather than cast.
                return (iin != null && iin instanceof IRemoteCAManagerListener) ? (IRemoteCAManagerListener) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            // The Stub is its own binder, whereas Proxy hands back the remote binder it wraps.
            return this;
        }

        /**
         * Each case checks the interface token, reads arguments in the order Proxy wrote them,
         * then writes the no-exception header before any return value. The client's readException
         * consumes that header first.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                // Answers descriptor queries with no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_onCAManagerEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _eventCode = data.readInt();
                    // An exception thrown by the implementation leaves onTransact before
                    // writeNoException runs, so the reply never gets the no-exception header.
                    this.onCAManagerEvent(_eventCode);
                    reply.writeNoException();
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
        private static class Proxy implements IRemoteCAManagerListener {
            /**
             * Every call goes through this one binder. It is set once in the constructor and never
             * reassigned.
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
            public void onCAManagerEvent(int eventCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(eventCode);

                    mRemote.transact(TRANSACTION_onCAManagerEvent, _data, _reply, 0);
                    // Throws on the caller's side if the reply header records an exception from
                    // the receiver. The method returns void, so the header is all there is to
                    // read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * The event is a plain int and nothing in this interface checks its range. Sender and receiver
     * must agree on what each value means.
     */
    public void onCAManagerEvent(int eventCode) throws RemoteException;
}
