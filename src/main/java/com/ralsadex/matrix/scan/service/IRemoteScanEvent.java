/*
 * Defines the Binder interface through which a listener reads one scan event from the service: its
 * event code, a TuningParameters object, an array of Programs and a getTpCount value. The service
 * passes a Stub as the event. A listener in another process gets a Proxy whose getters each make
 * their own transact, so every value is fetched on demand rather than sent with the notification.
 * The nullable TuningParameters reply is prefixed by a 1 or 0 presence flag, and the Program array
 * by the length that writeTypedArray writes.
 */
package com.ralsadex.matrix.scan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ralsadex.matrix.scan.api.Program;
import com.ralsadex.matrix.tuning.api.TuningParameters;

public interface IRemoteScanEvent extends IInterface {
    abstract class Stub extends Binder implements IRemoteScanEvent {
        private static final String DESCRIPTOR = "com.ralsadex.matrix.scan.service.IRemoteScanEvent";
        /**
         * Codes that Proxy sends and onTransact switches on; none of the four takes an argument,
         * so each request holds only the interface token.
         */
        static final int TRANSACTION_getEvent = 1;
        static final int TRANSACTION_getTpCount = 2;
        static final int TRANSACTION_getTuningParameters = 3;
        static final int TRANSACTION_getPrograms = 4;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out; a binder from this process yields the object itself, and any
         * other binder yields a Proxy.
         */
        public static IRemoteScanEvent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IRemoteScanEvent) ? (IRemoteScanEvent) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Known codes return true after writing the reply; others defer to Binder.onTransact.
         */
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
                case TRANSACTION_getTpCount: {
                    data.enforceInterface(DESCRIPTOR);
                    int tpCount = this.getTpCount();
                    reply.writeNoException();
                    reply.writeInt(tpCount);
                    break;
                }
                case TRANSACTION_getTuningParameters: {
                    data.enforceInterface(DESCRIPTOR);
                    TuningParameters tuningParameters = this.getTuningParameters();
                    reply.writeNoException();
                    // A 1 or 0 flag precedes the object so that a null can be sent;
                    // Proxy.getTuningParameters reads the flag and only then calls
                    // TuningParameters.CREATOR.
                    if (tuningParameters != null) {
                        reply.writeInt(1);
                        // The flag 1 is PARCELABLE_WRITE_RETURN_VALUE, telling writeToParcel the
                        // object is being written as a return value.
                        tuningParameters.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getPrograms: {
                    data.enforceInterface(DESCRIPTOR);
                    Program[] programs = this.getPrograms();
                    reply.writeNoException();
                    // writeTypedArray writes -1 for a null array, and otherwise the length
                    // followed by each element with a per-element marker, so null entries survive.
                    reply.writeTypedArray(programs, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        /**
         * Client-side stub used when the event binder comes from another process; every getter is
         * a separate synchronous round trip.
         */
        private static class Proxy implements IRemoteScanEvent {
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
                    _reply.readException();

                    // Read only after readException has passed, so the int is the event code
                    // rather than an exception header.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getTpCount() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getTpCount, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public TuningParameters getTuningParameters() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                TuningParameters _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getTuningParameters, _data, _reply, 0);
                    _reply.readException();

                    // A 0 here means the service had no TuningParameters, and the method returns
                    // null.
                    if (0 != _reply.readInt()) {
                        _result = TuningParameters.CREATOR.createFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public Program[] getPrograms() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Program[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getPrograms, _data, _reply, 0);
                    _reply.readException();

                    // createTypedArray returns null when the length it reads is -1, so callers may
                    // get null as well as an empty array.
                    _result = _reply.createTypedArray(Program.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    public int getEvent() throws RemoteException;

    public int getTpCount() throws RemoteException;

    /**
     * May return null; the Stub encodes that with its presence flag.
     */
    public TuningParameters getTuningParameters() throws RemoteException;

    public Program[] getPrograms() throws RemoteException;
}
