/*
 * Carries one MDS event between processes as a binder object with a single getEvent transaction.
 * The service subclasses Stub and implements getEvent. A listener that receives the binder wraps
 * it with Stub.asInterface and gets either the local object itself or a Proxy that marshals the
 * call. The Proxy writes the interface token, transacts code 1, rethrows any exception the Stub
 * reported and then reads the int. The Stub checks the token, calls getEvent and writes the
 * no-exception marker before the int, so both sides must keep that order.
 */
package com.ralsadex.matrix.smds.service.mds;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder view of one event of the MDS service, handed to its listeners. The listener pulls the
 * event code with a round trip.
 */
public interface IRemoteMdsEvent extends IInterface {
    abstract class Stub extends Binder implements IRemoteMdsEvent {
        private static final String DESCRIPTOR = "com.ralsadex.matrix.smds.service.mds.IRemoteMdsEvent";
        /**
         * The transaction code that Proxy sends and onTransact switches on; both processes must
         * agree on the number.
         */
        static final int TRANSACTION_getEvent = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteMdsEvent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // When the binder lives in this process, queryLocalInterface returns the Stub
                // attached in the constructor, so calls run directly with no parceling; otherwise
                // a Proxy forwards them.
                return (iin != null && iin instanceof IRemoteMdsEvent) ? (IRemoteMdsEvent) iin : new Proxy(binder);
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
                case TRANSACTION_getEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int event = this.getEvent();
                    reply.writeNoException();
                    reply.writeInt(event);
                    break;
                }
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteMdsEvent {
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
            public int getEvent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getEvent, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote before readInt runs, so an error
                    // reply is never read as an event code.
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

    public int getEvent() throws RemoteException;
}
