/*
 * Binder plumbing for the callback that clients implement and register with the player service.
 * The service's Proxy sends each event as a strong binder reference, not as copied data. The
 * client's Stub turns that binder back into an IRemoteDVBPlayerEvent with that interface's
 * asInterface, so the client reads the event through calls back to the service. The Proxy and Stub
 * share DESCRIPTOR and a single transaction code.
 */
package com.ralsadex.matrix.play.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteDVBPlayerListener extends android.os.IInterface{
    void DVBPlayerUpdate(IRemoteDVBPlayerEvent event) throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteDVBPlayerListener {
        private static final java.lang.String DESCRIPTOR = "com.ralsadex.matrix.play.service.IRemoteDVBPlayerListener";
        static final int TRANSACTION_DVBPlayerUpdate = Binder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteDVBPlayerListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the local object when the listener lives in the same process; otherwise it
            // wraps the binder in a Proxy.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IRemoteDVBPlayerListener))) {
                return ((IRemoteDVBPlayerListener)iin);
            }
            return new IRemoteDVBPlayerListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_DVBPlayerUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteDVBPlayerEvent _arg0;
                    // A null binder makes asInterface return null, so the listener receives null
                    // when the sender passed no event.
                    _arg0 = IRemoteDVBPlayerEvent.Stub.asInterface(data.readStrongBinder());
                    this.DVBPlayerUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRemoteDVBPlayerListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder(){
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void DVBPlayerUpdate(IRemoteDVBPlayerEvent event) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the binder is written, so the receiver gets a handle back to the
                    // sender's event object instead of a copy.
                    _data.writeStrongBinder((event != null) ? event.asBinder() : null);
                    // Flags 0 block the sender until the listener's DVBPlayerUpdate returns, which
                    // is why the service's broadcast loop handles one client at a time.
                    mRemote.transact(TRANSACTION_DVBPlayerUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
