/*
 * Carries the calls of one tuner between processes. The calling side's Proxy writes the interface
 * token and any argument into a Parcel and sends it under a transaction code. Stub.onTransact
 * checks that token, calls the implementing method and writes an exception header followed by the
 * result. The two sides share only the descriptor and the code numbers, so both must come from
 * this same source. A parcelable result travels as a presence marker plus its body, and an
 * interface result travels as a binder that the reading side wraps again with asInterface.
 */
package com.ralsadex.matrix.tuning.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.matrix.tuning.api.TuningParameters;

/**
 * Binder contract of one tuner: its listeners, delivery system, signal figures, the parameters it
 * was last tuned to and its last event. Stub is the receiving side and Proxy is the calling side.
 */
public interface IRemoteTuner extends IInterface {
    /**
     * The service side subclasses this and implements the eight methods; onTransact turns each
     * incoming code into one direct call on this object.
     */
    abstract class Stub extends Binder implements IRemoteTuner {
        /**
         * Used for three things: attachInterface registers it, each Proxy writes it as the
         * interface token, and enforceInterface checks it. If it differs between the two sides,
         * every call is refused at the check.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.tuning.service.IRemoteTuner";
        /**
         * These values are the wire ids, starting at 1 (the value of
         * IBinder.FIRST_CALL_TRANSACTION). The Proxy and onTransact must agree on them; their
         * order in the switch does not matter.
         */
        static final int TRANSACTION_addListener = 1;
        static final int TRANSACTION_removListener = 2;
        static final int TRANSACTION_getDeliverySystemType = 3;
        static final int TRANSACTION_getCurrentTuningParamer = 4;
        static final int TRANSACTION_getLastEvent = 5;
        static final int TRANSACTION_getSignalQuality = 6;
        static final int TRANSACTION_getSignalStrength = 7;
        static final int TRANSACTION_getBitErrorRate = 8;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in this process
            // returns it and asInterface skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a same-process binder gives the local object, and anything else is
         * wrapped in a Proxy.
         */
        public static IRemoteTuner asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof test guards against some other interface being attached under the
                // same descriptor string; in that case the binder is treated as remote.
                return (iin != null && iin instanceof IRemoteTuner) ? (IRemoteTuner) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for each code handled here. Every reply is written in the same order:
         * exception header first, then the value, which is the order the Proxy reads it back.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                // The descriptor query is answered without an interface check, because it is how a
                // caller learns which interface the binder holds.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_addListener:
                    // Fails with an exception when the caller's token is not this descriptor, so a
                    // parcel meant for another interface is never read as arguments.
                    data.enforceInterface(DESCRIPTOR);
                    this.addListener(IRemoteTunerListener.Stub.asInterface(data.readStrongBinder()));
                    // Written before any result, because the Proxy's readException consumes this
                    // header before it reads the value.
                    reply.writeNoException();
                    break;
                case TRANSACTION_removListener:
                    data.enforceInterface(DESCRIPTOR);
                    this.removListener(IRemoteTunerListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_getCurrentTuningParamer: {
                    data.enforceInterface(DESCRIPTOR);
                    TuningParameters tuningParameters = this.getCurrentTuningParamer();
                    reply.writeNoException();
                    // A nullable parcelable is sent as a 1 marker followed by the body, or as 0
                    // alone for null.
                    if (tuningParameters != null) {
                        reply.writeInt(1);
                        // The flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the
                        // body as a method's return value.
                        tuningParameters.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getLastEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteTunerEvent event = this.getLastEvent();
                    reply.writeNoException();
                    // The event goes out as a live binder, not a copy. A remote caller gets a
                    // Proxy and pays one round trip for each field it reads.
                    reply.writeStrongBinder(null != event ? event.asBinder() : null);
                    break;
                }
                case TRANSACTION_getDeliverySystemType: {
                    data.enforceInterface(DESCRIPTOR);
                    int value = this.getDeliverySystemType();
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                }
                case TRANSACTION_getSignalQuality: {
                    data.enforceInterface(DESCRIPTOR);
                    int value = this.getSignalQuality();
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                }
                case TRANSACTION_getSignalStrength: {
                    data.enforceInterface(DESCRIPTOR);
                    int value = this.getSignalStrength();
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                }
                case TRANSACTION_getBitErrorRate: {
                    data.enforceInterface(DESCRIPTOR);
                    int value = this.getBitErrorRate();
                    reply.writeNoException();
                    reply.writeInt(value);
                    break;
                }
                default:
                    // Unknown codes go to Binder.onTransact, whose result becomes this method's
                    // return value.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        /**
         * Every call obtains two parcels and recycles both in finally, even when transact throws.
         */
        private static class Proxy implements IRemoteTuner {
            /**
             * The remote service's binder; every call goes through its transact.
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
            public void addListener(IRemoteTunerListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder, and the stub side's asInterface
                    // turns it back into null before calling addListener.
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    // Flag 0 makes the call synchronous: transact blocks until the stub writes its
                    // reply, so readException then sees the outcome of the remote method.
                    mRemote.transact(TRANSACTION_addListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removListener(IRemoteTunerListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_removListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getDeliverySystemType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // The 0 is only a starting value. If transact or readException throws, the
                // exception propagates and this value is never returned.
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getDeliverySystemType, _data, _reply, 0);
                    _reply.readException();
                    // The int is read only after readException, matching the stub's order of
                    // header first, then the value.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getSignalQuality() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getSignalQuality, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getSignalStrength() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getSignalStrength, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getBitErrorRate() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getBitErrorRate, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public TuningParameters getCurrentTuningParamer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                TuningParameters _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getCurrentTuningParamer, _data, _reply, 0);
                    _reply.readException();
                    // A 0 marker means the tuner has not been tuned yet.
                    if (0 != _reply.readInt()) {
                        // Reads the fields in the order TuningParameters.writeToParcel wrote them
                        // on the stub side.
                        _result = TuningParameters.CREATOR.createFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteTunerEvent getLastEvent() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteTunerEvent _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getLastEvent, _data, _reply, 0);
                    _reply.readException();
                    // A null binder gives a null event. A binder from this same process gives back
                    // the local object instead of a Proxy.
                    _result = IRemoteTunerEvent.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    /**
     * The implementation receives a Proxy for a remote listener, or the local object itself when
     * the listener lives in this process.
     */
    public void addListener(IRemoteTunerListener listener) throws RemoteException;

    /**
     * Spelt without the "e", as TuningService.TunerBinder spells it.
     */
    public void removListener(IRemoteTunerListener listener) throws RemoteException;

    public int getDeliverySystemType() throws RemoteException;

    public TuningParameters getCurrentTuningParamer() throws RemoteException;

    public IRemoteTunerEvent getLastEvent() throws RemoteException;

    public int getSignalQuality() throws RemoteException;

    public int getSignalStrength() throws RemoteException;

    public int getBitErrorRate() throws RemoteException;
}
