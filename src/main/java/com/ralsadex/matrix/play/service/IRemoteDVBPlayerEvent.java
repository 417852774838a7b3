/*
 * Binder plumbing for a player event that another process reads by calling back into its owner.
 * Stub is the owner's side: onTransact checks the interface token and maps each transaction code
 * to getEvent or getPlayParam, then writes the result into the reply. Proxy is the caller's side:
 * each method writes the token, sends the matching code, then reads back an exception header and
 * the value. Both sides depend on the same DESCRIPTOR and transaction numbering. getPlayParam's
 * reply starts with a 1/0 marker so that null can be sent.
 */
package com.ralsadex.matrix.play.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.matrix.play.api.BasePlayerParam;

public interface IRemoteDVBPlayerEvent extends android.os.IInterface {
    int getEvent() throws RemoteException;

    BasePlayerParam getPlayParam() throws RemoteException;

    public static abstract class Stub extends Binder implements IRemoteDVBPlayerEvent {
        /**
         * enforceInterface checks each incoming token against this string, so the Stub and the
         * Proxy must use identical text.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.play.service.IRemoteDVBPlayerEvent";
        /**
         * Stub and Proxy must agree on these numbers. Changing them on one side sends calls to the
         * wrong method.
         */
        static final int TRANSACTION_getEvent = Binder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getPlayParam = Binder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it when the
            // binder is used in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteDVBPlayerEvent asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In-process callers get the object itself and skip parceling. Remote binders return
            // null here and get wrapped in a Proxy.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin!=null)&&(iin instanceof IRemoteDVBPlayerEvent))) {
                return ((IRemoteDVBPlayerEvent)iin);
            }
            return new IRemoteDVBPlayerEvent.Stub.Proxy(obj);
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
                case TRANSACTION_getEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getEvent();
                    // The no-exception header must come before the value, because Proxy calls
                    // readException before reading the result.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPlayParam: {
                    data.enforceInterface(DESCRIPTOR);
                    BasePlayerParam _result = this.getPlayParam();
                    reply.writeNoException();
                    // A 0 marker stands for null. A 1 marker is followed by the parcel, and
                    // Proxy.getPlayParam reads the same layout.
                    if ((_result!=null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    // Unknown codes are passed to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IRemoteDVBPlayerEvent {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int getEvent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call that waits for the owner's reply.
                    mRemote.transact(TRANSACTION_getEvent, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    // Parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public BasePlayerParam getPlayParam() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                BasePlayerParam _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getPlayParam, _data, _reply, 0);
                    _reply.readException();
                    // This mirrors the Stub's 1/0 marker: 0 yields null, and anything else is
                    // decoded through BasePlayerParam.CREATOR.
                    if (0 != _reply.readInt()) {
                        _result = BasePlayerParam.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
