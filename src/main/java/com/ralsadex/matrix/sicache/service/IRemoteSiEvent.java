/*
 * Defines a binder interface through which one process reads the properties of an SI cache event
 * owned by another: its type, its sections, the cache it came from, its tag, its table id and its
 * table id extension. Stub runs on the owning side. It matches each incoming transaction code to
 * the concrete getter and writes the result into the reply. Proxy runs on the calling side. For
 * each getter it sends only the interface token, blocks on the remote binder, rethrows any
 * reported exception, and reads the value back. Each getter is its own round trip, and the reads
 * in Proxy must mirror the writes in onTransact field for field.
 */
package com.ralsadex.matrix.sicache.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ralsadex.matrix.sections.api.Section;

/**
 * Binder view of one SI cache event handed to listeners. The listener pulls the type, sections,
 * source cache, tag, table id and table id extension with separate round trips.
 */
public interface IRemoteSiEvent extends IInterface {
    abstract class Stub extends Binder implements IRemoteSiEvent {
        /**
         * Must match on both ends, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.sicache.service.IRemoteSiEvent";
        /**
         * Codes 1 to 6 pair each Proxy getter with its onTransact case. Both sides must agree, so
         * a new method takes the next free number instead of shifting these.
         */
        static final int TRANSACTION_getType = 1;
        static final int TRANSACTION_getSections = 2;
        static final int TRANSACTION_getSource = 3;
        static final int TRANSACTION_getTag = 4;
        static final int TRANSACTION_getTableId = 5;
        static final int TRANSACTION_getTableIdExt = 6;

        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it when caller and event live in the same process, so no Proxy is
            // built.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null, a same-process binder gives the local object, and anything else is
         * wrapped in a Proxy.
         */
        public static IRemoteSiEvent asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof check keeps an object registered under this descriptor but of
                // another type from being cast; such a binder gets a Proxy instead.
                return (iin != null && iin instanceof IRemoteSiEvent) ? (IRemoteSiEvent) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            // A Stub is its own binder, while a Proxy hands back the remote binder it wraps.
            return this;
        }

        /**
         * Each case checks the token, then writes the no-exception header before the value, in the
         * order Proxy reads them.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Descriptor queries are answered before any token check and without a
                    // no-exception header.
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_getType: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = this.getType();
                    // Proxy calls readException before readInt, so the header must precede the
                    // value; swapping them makes the client read the header as the type.
                    reply.writeNoException();
                    reply.writeInt(type);
                    break;
                }
                case TRANSACTION_getSections: {
                    data.enforceInterface(DESCRIPTOR);
                    Section[] sections = this.getSections();
                    reply.writeNoException();
                    // A null array is written as a null marker; each Section as its pid and bytes.
                    reply.writeTypedArray(sections, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getSource: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteSiCache source = this.getSource();
                    reply.writeNoException();
                    // A null source crosses as a null binder, which Proxy's asInterface turns back
                    // into null.
                    reply.writeStrongBinder(null != source ? source.asBinder() : null);
                    break;
                }
                case TRANSACTION_getTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String tag = this.getTag();
                    reply.writeNoException();
                    reply.writeString(tag);
                    break;
                }
                case TRANSACTION_getTableId: {
                    data.enforceInterface(DESCRIPTOR);
                    int tableId = this.getTableId();
                    reply.writeNoException();
                    reply.writeInt(tableId);
                    break;
                }
                case TRANSACTION_getTableIdExt: {
                    data.enforceInterface(DESCRIPTOR);
                    int tableIdExt = this.getTableIdExt();
                    reply.writeNoException();
                    reply.writeInt(tableIdExt);
                    break;
                }
                default:
                    // Any other code is left to Binder's default handling, whose return value
                    // becomes this method's result.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        /**
         * Obtains parcels per call and recycles both in finally, even if transact throws.
         */
        private static class Proxy implements IRemoteSiEvent {
            /**
             * The wrapped binder is set once in the constructor and is the only state; every call
             * goes through it.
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
            public int getType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Flags 0 make this a two-way call that blocks until the remote getter has
                    // returned and the reply is filled.
                    mRemote.transact(TRANSACTION_getType, _data, _reply, 0);
                    // A failure reported by the remote side is rethrown here, before any value is
                    // read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public Section[] getSections() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Section[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getSections, _data, _reply, 0);
                    _reply.readException();
                    // When the remote side wrote the null marker this gives null, so callers must
                    // handle a null array as well as an empty one.
                    _result = _reply.createTypedArray(Section.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteSiCache getSource() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteSiCache _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getSource, _data, _reply, 0);
                    _reply.readException();
                    // The cache comes back as a binder reference, not a copy: null stays null, a
                    // cache in this process comes back as the local object, and any other cache is
                    // wrapped in an IRemoteSiCache Proxy.
                    _result = IRemoteSiCache.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getTag() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getTag, _data, _reply, 0);
                    _reply.readException();
                    // A null tag written by the remote side comes back as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getTableId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getTableId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getTableIdExt() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getTableIdExt, _data, _reply, 0);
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

    /**
     * Through Proxy, every method can throw RemoteException, for example when the process owning
     * the event has died. Called on a local Stub, the methods run directly with no Parcel.
     */
    public int getType() throws RemoteException;

    public Section[] getSections() throws RemoteException;

    public IRemoteSiCache getSource() throws RemoteException;

    public String getTag() throws RemoteException;

    public int getTableId() throws RemoteException;

    public int getTableIdExt() throws RemoteException;
}
