/*
 * Defines the Binder contract through which clients query and control a CA manager service: the
 * current vendor, the TF and SM vendor modules, the card id, CA mails, activation state and two
 * kinds of listener registration. Clients turn a service binder into an IRemoteCAManager with
 * Stub.asInterface. Each Proxy method writes the token and its arguments, transacts the matching
 * code synchronously and reads the reply, while the service's Stub subclass decodes the same
 * layout in onTransact and calls its own implementation. Module getters and listener methods
 * exchange binders, so modules and listeners stay live remote handles. Booleans cross as ints and
 * mails as a typed CAMail list.
 */
package com.ralsadex.matrix.ca.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.matrix.ca.api.CAMail;
import com.ralsadex.matrix.ca.sm.service.IRemoteSMCAModule;
import com.ralsadex.matrix.ca.tf.service.IRemoteTFCAModule;

import java.util.List;

/**
 * Binder contract of the CA manager: active vendor, vendor modules, card id, mails and CA events.
 * Stub is the receiving side and Proxy is the calling side.
 */
public interface IRemoteCAManager extends IInterface {
    abstract class Stub extends Binder implements IRemoteCAManager {
        /**
         * Both ends must use this exact string. enforceInterface rejects any parcel whose leading
         * token differs.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.ca.service.IRemoteCAManager";
        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering one breaks
         * every client built against the old numbers.
         */
        static final int TRANSACTION_getCurrentCAVendor = 1;
        static final int TRANSACTION_getTFCAModule = 2;
        static final int TRANSACTION_getSMCAModule = 3;
        static final int TRANSACTION_addCAManagerListener = 4;
        static final int TRANSACTION_removeCAManagerListener = 5;
        static final int TRANSACTION_getCaCardId = 6;
        static final int TRANSACTION_addCAListener = 7;
        static final int TRANSACTION_removeCAListener = 8;
        static final int TRANSACTION_setDefaultCA = 9;
        static final int TRANSACTION_getCAMails = 10;
        static final int TRANSACTION_getCAMailRestSpace = 11;
        static final int TRANSACTION_deleteCAMail = 12;
        static final int TRANSACTION_notifyEmailRead = 13;
        static final int TRANSACTION_getEmailContent = 14;
        /**
         * Codes 1 through 15 follow the declaration order of the interface methods; a new method
         * takes the next unused code, 16, with cases added to both Proxy and onTransact together.
         */
        static final int TRANSACTION_isCAActive = 15;

        public Stub() {
            // attachInterface makes queryLocalInterface return this object, which is what lets
            // asInterface skip marshalling for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns the local object
         * directly with no marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteCAManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof check covers a local object registered under this descriptor but
                // of another type; such a binder is wrapped in a Proxy instead of being cast.
                return (iin != null && iin instanceof IRemoteCAManager) ? (IRemoteCAManager) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the interface token, reads arguments in the order Proxy wrote them,
         * then writes the no-exception header before any return value. The client's readException
         * consumes that header first.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays true for every code handled here; only the default branch can change it,
            // through Binder's own handling of the code.
            boolean result = true;
            switch (code) {
                // Answers descriptor queries with no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_getCurrentCAVendor: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCurrentCAVendor();
                    reply.writeNoException();
                    // The vendor value is passed through as a raw int; no mapping is applied on
                    // either side.
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getTFCAModule: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteTFCAModule _result = this.getTFCAModule();
                    reply.writeNoException();
                    // A null module from the implementation is sent as a null binder, and the
                    // client's asInterface then returns null.
                    reply.writeStrongBinder(null != _result ? _result.asBinder() : null);
                    break;
                }
                case TRANSACTION_getSMCAModule: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same encoding as the TF module: the module's binder crosses, so client calls
                    // on it come back into this process.
                    IRemoteSMCAModule _result = this.getSMCAModule();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != _result ? _result.asBinder() : null);
                    break;
                }
                case TRANSACTION_addCAManagerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Every transaction builds a new Proxy for a remote listener, so the same
                    // remote listener arrives as different objects in separate add and remove
                    // calls; implementations have to match listeners by asBinder(), not by these
                    // wrappers.
                    IRemoteCAManagerListener _listener = IRemoteCAManagerListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.addCAManagerListener(_listener);
                    reply.writeNoException();
                    // Booleans travel as ints: true is written as 1 and false as 0, and Proxy maps
                    // any nonzero int back to true.
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_removeCAManagerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Removal also receives a freshly wrapped listener, so finding the registered
                    // one has to go through its binder.
                    IRemoteCAManagerListener _listener = IRemoteCAManagerListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.removeCAManagerListener(_listener);
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_getCaCardId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getCaCardId();
                    reply.writeNoException();
                    // writeString accepts null, so a missing card id reaches the client as null
                    // rather than as an empty string.
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_addCAListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder gives a null listener, which is passed to addCAListener
                    // unchanged; no null check happens at this layer.
                    IRemoteCAListener _listener = IRemoteCAListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.addCAListener(_listener);
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_removeCAListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteCAListener _listener = IRemoteCAListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.removeCAListener(_listener);
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_setDefaultCA: {
                    data.enforceInterface(DESCRIPTOR);
                    // caType is forwarded exactly as received; this layer applies no range check,
                    // so any int reaches setDefaultCA.
                    int _caType = data.readInt();
                    this.setDefaultCA(_caType);
                    reply.writeNoException();
                    // With no result to return, the reply carries only the no-exception header,
                    // which the Proxy still reads so that failures surface.
                    break;
                }
                case TRANSACTION_getCAMails: {
                    data.enforceInterface(DESCRIPTOR);
                    List<CAMail> _result = this.getCAMails();
                    reply.writeNoException();
                    // writeTypedList writes the element count and then each CAMail; a null list is
                    // written as a count of -1, which the client decodes back to null rather than
                    // to an empty list.
                    reply.writeTypedList(_result);
                    break;
                }
                case TRANSACTION_getCAMailRestSpace: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCAMailRestSpace();
                    reply.writeNoException();
                    // The remaining mail space is passed as a plain int; what it counts is decided
                    // by the implementation.
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_deleteCAMail: {
                    data.enforceInterface(DESCRIPTOR);
                    // The mail id is the only argument after the token, matching the single
                    // writeInt in Proxy.deleteCAMail.
                    int _mailId = data.readInt();
                    boolean _result = this.deleteCAMail(_mailId);
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_notifyEmailRead: {
                    data.enforceInterface(DESCRIPTOR);
                    // notifyEmailRead and getEmailContent take an idx while deleteCAMail takes a
                    // mailId; this layer passes each number through untouched, so the
                    // implementation alone decides its meaning.
                    int _idx = data.readInt();
                    boolean _result = this.notifyEmailRead(_idx);
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_getEmailContent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _idx = data.readInt();
                    String _result = this.getEmailContent(_idx);
                    reply.writeNoException();
                    // A null content string from the implementation is sent as null.
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_isCAActive: {
                    data.enforceInterface(DESCRIPTOR);
                    // Activation state uses the same boolean-as-int encoding as the listener
                    // results.
                    boolean _result = this.isCAActive();
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        /**
         * Every call obtains two parcels and recycles both in finally, so they go back to the pool
         * even when transact throws. Flags 0 makes each call synchronous, and the caller blocks
         * until the service returns.
         */
        private static class Proxy implements IRemoteCAManager {
            /**
             * The service's binder, used for every transact; it is assigned only in the
             * constructor and never replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returning the remote binder means that writing this Proxy into another parcel
                // sends the service's own binder, not a new object.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Not declared by IRemoteCAManager; it reports the same descriptor the Stub
                // enforces.
                return DESCRIPTOR;
            }

            @Override
            public int getCurrentCAVendor() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    // The token must be written first, because onTransact calls enforceInterface
                    // before reading anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getCurrentCAVendor, _data, _reply, 0);
                    // readException must come before readInt: it consumes the header written by
                    // writeNoException and throws if the service reported an exception, so a
                    // failure is never misread as the vendor value.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteTFCAModule getTFCAModule() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteTFCAModule _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getTFCAModule, _data, _reply, 0);
                    _reply.readException();
                    // The returned binder is wrapped again on this side; if the module lives in
                    // this process, its local object comes back directly.
                    _result = IRemoteTFCAModule.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteSMCAModule getSMCAModule() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteSMCAModule _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getSMCAModule, _data, _reply, 0);
                    _reply.readException();
                    // As with the TF module, a null binder decodes to a null module, so callers
                    // must check before use.
                    _result = IRemoteSMCAModule.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean addCAManagerListener(IRemoteCAManagerListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The listener is sent as its binder, so a local Stub listener becomes a
                    // handle the service can call back into, and its callbacks run in this
                    // process.
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_addCAManagerListener, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int decodes to true; for example, the service's 1 gives 0 != 1,
                    // which is true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean removeCAManagerListener(IRemoteCAManagerListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_removeCAManagerListener, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getCaCardId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getCaCardId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean addCAListener(IRemoteCAListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_addCAListener, _data, _reply, 0);
                    _reply.readException();
                    // A false result comes from the implementation itself; transport failures
                    // arrive as exceptions from transact or readException instead.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean removeCAListener(IRemoteCAListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_removeCAListener, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void setDefaultCA(int caType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // caType is the only argument and is written after the token, at the position
                    // onTransact reads it from.
                    _data.writeInt(caType);

                    mRemote.transact(TRANSACTION_setDefaultCA, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<CAMail> getCAMails() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<CAMail> _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getCAMails, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArrayList reads the count written by writeTypedList and builds
                    // each element with CAMail.CREATOR; a count of -1 yields null, so callers must
                    // handle a null list.
                    _result = _reply.createTypedArrayList(CAMail.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getCAMailRestSpace() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getCAMailRestSpace, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean deleteCAMail(int mailId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The mail id follows the token; writing it first would make enforceInterface
                    // read the id as the token and reject the call.
                    _data.writeInt(mailId);

                    mRemote.transact(TRANSACTION_deleteCAMail, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean notifyEmailRead(int idx) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(idx);

                    mRemote.transact(TRANSACTION_notifyEmailRead, _data, _reply, 0);
                    _reply.readException();
                    // Decoding mirrors isCAActive and the listener calls: 0 is false and any other
                    // value is true.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getEmailContent(int idx) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(idx);

                    mRemote.transact(TRANSACTION_getEmailContent, _data, _reply, 0);
                    _reply.readException();
                    // Content comes back as a single string, which is null when the service
                    // returned null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean isCAActive() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_isCAActive, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    /**
     * Implemented by the service's Stub subclass; each declaration maps one to one onto the
     * transaction code of the same position.
     */
    public int getCurrentCAVendor() throws RemoteException;

    public IRemoteTFCAModule getTFCAModule() throws RemoteException;

    public IRemoteSMCAModule getSMCAModule() throws RemoteException;

    public boolean addCAManagerListener(IRemoteCAManagerListener listener) throws RemoteException;

    public boolean removeCAManagerListener(IRemoteCAManagerListener listener) throws RemoteException;

    public String getCaCardId() throws RemoteException;

    public boolean addCAListener(IRemoteCAListener listener) throws RemoteException;

    public boolean removeCAListener(IRemoteCAListener listener) throws RemoteException;

    public void setDefaultCA(int caType) throws RemoteException;

    /**
     * Clients can receive null here when the implementation returns null, since the typed-list
     * encoding keeps null distinct from empty.
     */
    public List<CAMail> getCAMails() throws RemoteException;

    public int getCAMailRestSpace() throws RemoteException;

    public boolean deleteCAMail(int mailId) throws RemoteException;

    public boolean notifyEmailRead(int idx) throws RemoteException;

    public String getEmailContent(int idx) throws RemoteException;

    public boolean isCAActive() throws RemoteException;
}
