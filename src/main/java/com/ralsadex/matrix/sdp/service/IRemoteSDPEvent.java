/*
 * Defines a one-method Binder interface through which a process reads an integer event code from
 * an object that may live in another process. A caller passes any IBinder to Stub.asInterface and
 * gets back either the local implementation or a Proxy. The Proxy writes the descriptor token into
 * a Parcel and sends one transaction. On the owning side, Stub.onTransact checks that token, calls
 * the concrete getEvent and writes the int back.
 */
package com.ralsadex.matrix.sdp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteSDPEvent extends IInterface {
    abstract class Stub extends Binder implements IRemoteSDPEvent {

        private static final String DESCRIPTOR = "com.ralsadex.matrix.sdp.service.IRemoteSDPEvent";
        /**
         * Codes below FIRST_CALL_TRANSACTION are reserved by Binder, and both sides must use this
         * same value or the call falls through to the default branch of onTransact.
         */
        static final int TRANSACTION_getEvent = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IRemoteSDPEvent {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public int getEvent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call, so the reply Parcel is filled
                    // before readException runs.
                    this.mRemote.transact(Stub.TRANSACTION_getEvent, _data, _reply, 0);
                    // Rethrows an exception the serving side recorded in the reply. The int is
                    // read only after this, matching the writeNoException-then-writeInt order in
                    // onTransact.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteSDPEvent asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local object is returned only when the binder lives in this process; otherwise
            // every call goes through a Proxy.
            if (iin == null || !(iin instanceof IRemoteSDPEvent)) {
                return new Proxy(obj);
            }
            return (IRemoteSDPEvent) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getEvent:
                    data.enforceInterface(DESCRIPTOR);
                    int _result = getEvent();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    int getEvent() throws RemoteException;
}
