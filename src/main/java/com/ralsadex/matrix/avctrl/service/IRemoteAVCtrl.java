/*
 * Binder marshalling for the four AVCtrl calls. Proxy packs an interface token and the arguments
 * into a parcel and calls transact with a code. Stub.onTransact checks the token, unpacks the same
 * fields in the same order, calls the implementation and writes back a no-exception header and any
 * result. Booleans travel as ints 1 or 0. asInterface picks the local object or a Proxy.
 */
package com.ralsadex.matrix.avctrl.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the audio and video output settings. Stub is the receiving side and Proxy
 * is the calling side.
 */
public interface IRemoteAVCtrl extends IInterface {
    /**
     * An implementation such as AVCtrlService's binder extends Stub and supplies the four methods.
     */
    abstract class Stub extends Binder implements IRemoteAVCtrl {
        /**
         * Both ends must use this exact string. enforceInterface rejects any parcel whose leading
         * token differs.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.avctrl.service.IRemoteAVCtrl";
        /**
         * These codes are the wire contract between Proxy and onTransact.
         */
        static final int TRANSACTION_setAspectRadio = 1;
        static final int TRANSACTION_getAspectRadio = 2;
        static final int TRANSACTION_setMute = 3;
        static final int TRANSACTION_getMute = 4;

        public Stub() {
            // This registration is what lets queryLocalInterface in asInterface return this object
            // to same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns the local object
         * directly with no marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteAVCtrl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof check keeps an object registered under the same descriptor but of
                // another type from being cast.
                return (iin != null && iin instanceof IRemoteAVCtrl) ? (IRemoteAVCtrl) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the interface token, reads arguments in the order Proxy wrote them,
         * then writes the no-exception header before any return value.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // true tells Binder that the code was handled. Only the default branch can change it.
            boolean result = true;
            switch (code) {
                // Answers descriptor queries with no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_setAspectRadio:
                    data.enforceInterface(DESCRIPTOR);
                    // enforceInterface consumes the token, so the following readInt gets the first
                    // argument.
                    this.setAspectRadio(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getAspectRadio: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.getAspectRadio();
                    reply.writeNoException();
                    // The header goes first because Proxy's readException reads it before readInt.
                    // Swapping the two would misread the result.
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_setMute:
                    data.enforceInterface(DESCRIPTOR);
                    // Reason comes before the flag, matching Proxy's write order.
                    this.setMute(data.readInt(), 0 != data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getMute: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean ret = this.getMute(data.readInt());
                    reply.writeNoException();
                    reply.writeInt((ret) ? 1 : 0);
                    break;
                }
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
        private static class Proxy implements IRemoteAVCtrl {
            /**
             * Set once by the constructor. Every call transacts on this binder.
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
            public void setAspectRadio(int aspectRadio) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(aspectRadio);

                    // Blocks until the remote onTransact finishes. A dead or failing remote
                    // surfaces as RemoteException.
                    mRemote.transact(TRANSACTION_setAspectRadio, _data, _reply, 0);
                    // Consumes the no-exception header, or rethrows here the exception the remote
                    // side wrote in its place.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAspectRadio() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // This 0 is never returned after a failure, because a throw from transact or
                // readException leaves the method first.
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getAspectRadio, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void setMute(int reason, boolean mute) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    // The boolean is sent as 1 or 0 to match onTransact's 0 != readInt.
                    _data.writeInt((mute) ? 1 : 0);

                    mRemote.transact(TRANSACTION_setMute, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean getMute(int reason) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);

                    mRemote.transact(TRANSACTION_getMute, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero reply counts as true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    public void setAspectRadio(int aspectRadio) throws RemoteException;

    public int getAspectRadio() throws RemoteException;

    /**
     * The reason and flag pass unchanged to AVCtrl.setMute on the service side.
     */
    public void setMute(int reason, boolean mute) throws RemoteException;

    public boolean getMute(int reason) throws RemoteException;
}
