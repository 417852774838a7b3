/*
 * Carries the tune call from a controller holder to the service that owns the tuner. The Proxy
 * writes the interface token, then a null marker, then the parameters' body. The Stub reads them
 * back in that order, calls tune and answers with an empty exception header, so the caller blocks
 * until tuning has been handed off.
 */
package com.ralsadex.matrix.tuning.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.matrix.tuning.api.TuningParameters;

/**
 * Binder contract of a tuner controller, handed out by IRemoteTunerManager.requestTunerController.
 * Stub is the receiving side and Proxy is the calling side.
 */
public interface IRemoteTunerController extends IInterface {
    abstract class Stub extends Binder implements IRemoteTunerController {
        /**
         * Written as the token by the Proxy and checked by enforceInterface; both sides need the
         * same string.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.tuning.service.IRemoteTunerController";
        /**
         * tune is the only call, so the stub answers just this code and the descriptor query.
         */
        static final int TRANSACTION_tune = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a same-process binder gives the local object, and anything else is
         * wrapped in a Proxy.
         */
        public static IRemoteTunerController asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // A same-process controller is used directly, so tune then runs on the caller's
                // thread without any parceling.
                return (iin != null && iin instanceof IRemoteTunerController) ? (IRemoteTunerController) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Unknown codes go to Binder.onTransact; tune and the descriptor query are answered here.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_tune:
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 marker stands for null parameters.
                    this.tune(0 != data.readInt() ? TuningParameters.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteTunerController {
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
            public void tune(TuningParameters param) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A nullable parcelable is sent as a 1 marker followed by the body, or as 0
                    // alone for null.
                    if (param != null) {
                        _data.writeInt(1);
                        // Flag 0, unlike the 1 used for return values, marks the parameters as an
                        // argument.
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // A synchronous call: any exception from the remote tune comes back through
                    // readException.
                    mRemote.transact(TRANSACTION_tune, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    public void tune(TuningParameters param) throws RemoteException;
}
