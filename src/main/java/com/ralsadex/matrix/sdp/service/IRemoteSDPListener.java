/*
 * Defines a notification contract in which a holder of a listener binder calls sdpUpdate to hand
 * over an IRemoteSDPEvent, which the receiver can then query by calling back. The Proxy writes the
 * descriptor token and the event's binder into a Parcel and transacts. Stub.onTransact checks the
 * token, turns the received binder back into an IRemoteSDPEvent through that interface's
 * asInterface, and invokes the concrete sdpUpdate. The event therefore travels as a binder
 * reference to the sender's object rather than as marshalled field values.
 */
package com.ralsadex.matrix.sdp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteSDPListener extends IInterface {
    abstract class Stub extends Binder implements IRemoteSDPListener {

        private static final String DESCRIPTOR = "com.ralsadex.matrix.sdp.service.IRemoteSDPListener";
        static final int TRANSACTION_sdpUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IRemoteSDPListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return IRemoteSDPListener.Stub.DESCRIPTOR;
            }

            public void sdpUpdate(IRemoteSDPEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IRemoteSDPListener.Stub.DESCRIPTOR);
                    // A null event is sent as a null binder, and on the receiving side asInterface
                    // turns it back into null rather than into a Proxy.
                    _data.writeStrongBinder(event != null ? event.asBinder() : null);
                    // Flags are 0, so the caller blocks until the listener's sdpUpdate has
                    // returned.
                    this.mRemote.transact(Stub.TRANSACTION_sdpUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteSDPListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IRemoteSDPListener)) {
                return new Proxy(obj);
            }
            return (IRemoteSDPListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sdpUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder yields the event's own object when sender and receiver
                    // share a process, or a binder that asInterface wraps in a Proxy otherwise.
                    sdpUpdate(IRemoteSDPEvent.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void sdpUpdate(IRemoteSDPEvent iRemoteSDPEvent) throws RemoteException;
}
