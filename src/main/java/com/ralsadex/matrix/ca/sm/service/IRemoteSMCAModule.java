/*
 * Defines the cross-process calls to the SM CA module and the Binder plumbing that carries them. A
 * client turns a binder into this interface with Stub.asInterface and calls methods on the result.
 * Each Proxy method writes the interface token and its arguments in a fixed order, sends them
 * under one transaction code, then reads the exception header and any result. The service
 * subclasses Stub and implements the abstract methods, and onTransact maps each code back to one
 * of them. Codes, argument order and reply layout must match exactly in both halves, because a
 * parcel carries positions and no field names.
 */
package com.ralsadex.matrix.ca.sm.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.matrix.ca.service.IRemoteCAListener;
import com.ralsadex.matrix.ca.sm.api.SMEntitle;
import com.ralsadex.matrix.ca.sm.api.SMIPPV;
import com.ralsadex.matrix.ca.sm.api.SMOperator;
import com.ralsadex.matrix.ca.sm.api.SMViewedIpp;
import com.ralsadex.matrix.ca.sm.api.SMWallet;

/**
 * Binder contract of the SM CA module. Stub is the receiving side and Proxy is the calling side.
 */
public interface IRemoteSMCAModule extends IInterface {
    abstract class Stub extends Binder implements IRemoteSMCAModule {
        /**
         * Both ends must use this exact string. enforceInterface rejects any parcel whose leading
         * token differs.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.ca.sm.service.IRemoteSMCAModule";
        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering one breaks
         * every client built against the old numbers.
         */
        static final int TRANSACTION_addCAListener = 1;
        /**
         * Codes run one by one from 1, which equals IBinder.FIRST_CALL_TRANSACTION, the lowest
         * value open to user calls.
         */
        static final int TRANSACTION_removeCAListener = 2;
        static final int TRANSACTION_getRating = 3;
        static final int TRANSACTION_setRating = 4;
        static final int TRANSACTION_getVersion = 5;
        static final int TRANSACTION_getStartWorkTime = 6;
        static final int TRANSACTION_getEndWorkTime = 7;
        static final int TRANSACTION_setWorkTime = 8;
        static final int TRANSACTION_changePin = 9;
        static final int TRANSACTION_getOperators = 10;
        static final int TRANSACTION_getPairCardInfo = 11;
        static final int TRANSACTION_setParentPair = 12;
        static final int TRANSACTION_getEntitles = 13;
        static final int TRANSACTION_getWallets = 14;
        static final int TRANSACTION_getBookIpps = 15;
        static final int TRANSACTION_getViewedIpps = 16;
        static final int TRANSACTION_notifyBookIppOver = 17;
        static final int TRANSACTION_getInsideCardId = 18;
        static final int TRANSACTION_getCOSVersion = 19;
        static final int TRANSACTION_getCASManu = 20;
        static final int TRANSACTION_isPinLocked = 21;
        static final int TRANSACTION_getMotherCardId = 22;
        static final int TRANSACTION_getAreaId = 23;
        static final int TRANSACTION_getAreaLockStatus = 24;
        static final int TRANSACTION_getRecvAreaTSTime = 25;
        static final int TRANSACTION_showOSDOver = 26;
        static final int TRANSACTION_switchPrint = 27;
        static final int TRANSACTION_switchChannelOver = 28;
        static final int TRANSACTION_verifyPin = 29;
        /**
         * This is the highest code in use. A new call needs an unused number that matches in its
         * Proxy method and in its onTransact case.
         */
        static final int TRANSACTION_bookIpp = 30;

        public Stub() {
            // attachInterface makes queryLocalInterface return this object for DESCRIPTOR.
            // asInterface relies on that to skip marshalling inside one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns the local object
         * directly with no marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteSMCAModule asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // If a local interface is found but is not an IRemoteSMCAModule, the binder is
                // wrapped in a Proxy instead of being cast.
                return (iin != null && iin instanceof IRemoteSMCAModule) ? (IRemoteSMCAModule) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            // The Stub is its own binder. Proxy.asBinder returns the remote binder instead.
            return this;
        }

        /**
         * Each case checks the interface token, reads arguments in the order Proxy wrote them,
         * then writes the no-exception header before any return value. The client's readException
         * consumes that header first.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                // Answers descriptor queries with no token check.
                case INTERFACE_TRANSACTION:
                    // The reply for this code holds only the descriptor string, with no exception
                    // header before it.
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_addCAListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener arrives as a strong binder, so the service receives a live
                    // reference to the caller's object rather than a copy. readStrongBinder yields
                    // null when the Proxy wrote a null binder.
                    IRemoteCAListener _l = IRemoteCAListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.addCAListener(_l);
                    reply.writeNoException();
                    // Booleans cross as an int, 1 for true and 0 for false. The Proxy side treats
                    // any nonzero value as true.
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_removeCAListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The listener to remove comes through the same binder conversion as in
                    // addCAListener. Whether it matches an earlier registration depends on the
                    // implementation.
                    IRemoteCAListener _l = IRemoteCAListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.removeCAListener(_l);
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_getRating: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getRating();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_setRating: {
                    data.enforceInterface(DESCRIPTOR);
                    // The PIN string is read before the rating int because Proxy.setRating writes
                    // them in that order. Reading them the other way round would misparse the
                    // string's bytes as the int.
                    String _pin = data.readString();
                    int _rating = data.readInt();
                    int _result = this.setRating(_pin, _rating);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getVersion();
                    reply.writeNoException();
                    // writeString accepts null, so a null version reaches the client's readString
                    // as null rather than failing here.
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_getStartWorkTime: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getStartWorkTime();
                    reply.writeNoException();
                    // A null start time is carried the same way as a null version string.
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_getEndWorkTime: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getEndWorkTime();
                    reply.writeNoException();
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_setWorkTime: {
                    data.enforceInterface(DESCRIPTOR);
                    // The three strings are read as pin, start time, end time. All three share one
                    // type, so a mismatched order would not fail; the values would simply land in
                    // the wrong parameters.
                    String _pin = data.readString();
                    String _startTime = data.readString();
                    String _endTime = data.readString();
                    int _result = this.setWorkTime(_pin, _startTime, _endTime);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_changePin: {
                    data.enforceInterface(DESCRIPTOR);
                    // oldPin comes first and newPin second. Both are strings, so swapping the
                    // order on either side would silently swap the two PINs.
                    String _oldPin = data.readString();
                    String _newPin = data.readString();
                    int _result = this.changePin(_oldPin, _newPin);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getOperators: {
                    data.enforceInterface(DESCRIPTOR);
                    // The client's int is passed straight to getOperators, with no range check on
                    // this side.
                    int _index = data.readInt();
                    SMOperator[] _result = this.getOperators(_index);
                    reply.writeNoException();
                    // writeTypedArray writes the length followed by each element behind a presence
                    // marker. A null array is written as length -1, which the client's
                    // createTypedArray turns back into null, and an empty array arrives empty.
                    reply.writeTypedArray(_result, 0);
                    break;
                }
                case TRANSACTION_getPairCardInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.getPairCardInfo();
                    reply.writeNoException();
                    // A boolean result from getPairCardInfo is encoded as 1 or 0, the same as the
                    // listener results.
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_setParentPair: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.setParentPair();
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_getEntitles: {
                    data.enforceInterface(DESCRIPTOR);
                    // The count is forwarded unchanged. How many entitlements actually come back
                    // depends only on the implementation's array, whose real length is what gets
                    // written.
                    int _count = data.readInt();
                    SMEntitle[] _result = this.getEntitles(_count);
                    reply.writeNoException();
                    reply.writeTypedArray(_result, 0);
                    break;
                }
                case TRANSACTION_getWallets: {
                    data.enforceInterface(DESCRIPTOR);
                    int _count = data.readInt();
                    SMWallet _result = this.getWallets(_count);
                    reply.writeNoException();
                    // A single Parcelable has no built-in null marker, unlike the typed arrays. A
                    // leading int flags presence: 1 followed by the wallet's own fields, or 0
                    // alone for null.
                    if (_result != null) {
                        reply.writeInt(1);
                        // Flag 0 writes the wallet's fields without PARCELABLE_WRITE_RETURN_VALUE.
                        // SMWallet.CREATOR on the client must read the same field layout this
                        // writes.
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getBookIpps: {
                    data.enforceInterface(DESCRIPTOR);
                    // Takes no arguments, so after the token check the parcel holds nothing more
                    // to read.
                    SMIPPV[] _result = this.getBookIpps();
                    reply.writeNoException();
                    reply.writeTypedArray(_result, 0);
                    break;
                }
                case TRANSACTION_getViewedIpps: {
                    data.enforceInterface(DESCRIPTOR);
                    SMViewedIpp[] _result = this.getViewedIpps();
                    reply.writeNoException();
                    reply.writeTypedArray(_result, 0);
                    break;
                }
                case TRANSACTION_notifyBookIppOver: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int is handed to notifyBookIppOver unchanged. The reply carries only the
                    // exception header because the method returns void.
                    int _bookSuc = data.readInt();
                    this.notifyBookIppOver(_bookSuc);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_getInsideCardId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getInsideCardId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getCOSVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCOSVersion();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getCASManu: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getCASManu();
                    reply.writeNoException();
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_isPinLocked: {
                    data.enforceInterface(DESCRIPTOR);
                    // isPinLocked reports an int rather than a boolean, so the value is returned
                    // as is with no 1/0 folding.
                    int _result = this.isPinLocked();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getMotherCardId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getMotherCardId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getAreaId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getAreaId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getAreaLockStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getAreaLockStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getRecvAreaTSTime: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getRecvAreaTSTime();
                    reply.writeNoException();
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_showOSDOver: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reserve int is read and forwarded even though the method returns
                    // nothing. The reply again holds only the header.
                    int _reserve = data.readInt();
                    this.showOSDOver(_reserve);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_switchPrint: {
                    data.enforceInterface(DESCRIPTOR);
                    // Any nonzero int becomes true, matching the 1/0 encoding that
                    // Proxy.switchPrint writes.
                    boolean _bOpen = 0 != data.readInt();
                    this.switchPrint(_bOpen);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_switchChannelOver: {
                    data.enforceInterface(DESCRIPTOR);
                    int _reserve = data.readInt();
                    this.switchChannelOver(_reserve);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_verifyPin: {
                    data.enforceInterface(DESCRIPTOR);
                    // The PIN string precedes authMode. The Proxy writes pin then authMode, and
                    // reading in any other order would misparse the string.
                    String _pin = data.readString();
                    int _authMode = data.readInt();
                    int _result = this.verifyPin(_pin, _authMode);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_bookIpp: {
                    data.enforceInterface(DESCRIPTOR);
                    // For example, a client call bookIpp(7, 200, 3) leaves the token then 7, 200,
                    // 3 in the parcel, so _ippID is 7, _price is 200 and _times is 3. No value is
                    // checked here.
                    int _ippID = data.readInt();
                    int _price = data.readInt();
                    int _times = data.readInt();
                    int _result = this.bookIpp(_ippID, _price, _times);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
            }

            // True tells Binder the code was handled. Only the default branch can change it, by
            // taking whatever super.onTransact returns.
            return result;
        }

        /**
         * Every call obtains two parcels and recycles both in finally, so they go back to the pool
         * even when transact throws. Flags 0 makes each call synchronous, and the caller blocks
         * until the service returns.
         */
        private static class Proxy implements IRemoteSMCAModule {
            /**
             * The remote binder every call is sent through. It is assigned once in the constructor
             * and never reassigned.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing this proxy on to another process
                // hands over the original service reference.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                // Answers from the constant, with no transaction to the remote side.
                return DESCRIPTOR;
            }

            @Override
            public boolean addCAListener(IRemoteCAListener l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // The initial false is never returned to the caller: the value is overwritten by
                // the reply read, or an exception leaves the method first.
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder. Otherwise its asBinder result is
                    // written, which gives the service something it can call back into.
                    _data.writeStrongBinder(null != l ? l.asBinder() : null);

                    // Blocks until the service's onTransact returns. A dead service process shows
                    // up here as a RemoteException, since DeadObjectException extends it.
                    mRemote.transact(TRANSACTION_addCAListener, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, because the reply opens with the exception
                    // header and the boolean follows it.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean removeCAListener(IRemoteCAListener l) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written exactly as in addCAListener, so both calls hand the service the same
                    // binder for the same listener object.
                    _data.writeStrongBinder(null != l ? l.asBinder() : null);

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
            public int getRating() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Set only if the reply is read. Any failure before that throws out of the method
                // instead of returning 0.
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getRating, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int setRating(String pin, int rating) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // pin is written before rating, the order the setRating case in onTransact
                    // reads them.
                    _data.writeString(pin);
                    _data.writeInt(rating);

                    mRemote.transact(TRANSACTION_setRating, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    // A null string written by the service comes back as null here, so callers
                    // must allow for null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getStartWorkTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getStartWorkTime, _data, _reply, 0);
                    _reply.readException();
                    // Same null handling as getVersion: a null start time from the service arrives
                    // as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getEndWorkTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getEndWorkTime, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int setWorkTime(String pin, String startTime, String endTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // pin, start time and end time must go out in this order to match the three
                    // reads in onTransact.
                    _data.writeString(pin);
                    _data.writeString(startTime);
                    _data.writeString(endTime);

                    mRemote.transact(TRANSACTION_setWorkTime, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int changePin(String oldPin, String newPin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // oldPin first, newPin second, matching onTransact's reads.
                    _data.writeString(oldPin);
                    _data.writeString(newPin);

                    mRemote.transact(TRANSACTION_changePin, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public SMOperator[] getOperators(int index) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SMOperator[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The index travels as a plain int. Any range rule belongs to the
                    // implementation.
                    _data.writeInt(index);

                    mRemote.transact(TRANSACTION_getOperators, _data, _reply, 0);
                    _reply.readException();
                    // Rebuilds the array with SMOperator.CREATOR. It returns null when the service
                    // wrote a null array (length -1) and an empty array for length 0.
                    _result = _reply.createTypedArray(SMOperator.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean getPairCardInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getPairCardInfo, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int becomes true, so an implementation writing 1 or 0
                    // round-trips exactly.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean setParentPair() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_setParentPair, _data, _reply, 0);
                    _reply.readException();
                    // setParentPair sends only the token and gets back a single boolean.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public SMEntitle[] getEntitles(int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SMEntitle[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The count is a request value only. The length of the returned array comes
                    // from the reply, not from this argument.
                    _data.writeInt(count);

                    mRemote.transact(TRANSACTION_getEntitles, _data, _reply, 0);
                    _reply.readException();
                    // Null and empty arrays round-trip the same way as in getOperators.
                    _result = _reply.createTypedArray(SMEntitle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public SMWallet getWallets(int count) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SMWallet _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(count);

                    mRemote.transact(TRANSACTION_getWallets, _data, _reply, 0);
                    _reply.readException();
                    // The flag int decides the result: nonzero means CREATOR builds a wallet from
                    // the bytes that follow, and zero means the service returned null and nothing
                    // else was written.
                    _result = (0 != _reply.readInt()) ? SMWallet.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public SMIPPV[] getBookIpps() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SMIPPV[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getBookIpps, _data, _reply, 0);
                    _reply.readException();
                    // Element type is SMIPPV, so the service must have written SMIPPV objects for
                    // CREATOR to parse the reply.
                    _result = _reply.createTypedArray(SMIPPV.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public SMViewedIpp[] getViewedIpps() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                SMViewedIpp[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getViewedIpps, _data, _reply, 0);
                    _reply.readException();
                    // Same null and empty handling as the other typed arrays, using
                    // SMViewedIpp.CREATOR.
                    _result = _reply.createTypedArray(SMViewedIpp.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void notifyBookIppOver(int bookSuc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(bookSuc);

                    mRemote.transact(TRANSACTION_notifyBookIppOver, _data, _reply, 0);
                    // Called even though nothing is returned, so an exception thrown by the
                    // service still reaches this caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getInsideCardId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getInsideCardId, _data, _reply, 0);
                    _reply.readException();
                    // The int is returned exactly as written by the service's getInsideCardId.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getCOSVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getCOSVersion, _data, _reply, 0);
                    _reply.readException();
                    // Same shape as getInsideCardId: header first, then one int.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getCASManu() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getCASManu, _data, _reply, 0);
                    _reply.readException();
                    // May return null if the service's getCASManu returned null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int isPinLocked() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_isPinLocked, _data, _reply, 0);
                    _reply.readException();
                    // Returns the raw int. The Proxy performs no 1/0 folding for this method.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getMotherCardId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getMotherCardId, _data, _reply, 0);
                    _reply.readException();
                    // One int after the header, passed through unchanged.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getAreaId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getAreaId, _data, _reply, 0);
                    _reply.readException();
                    // Another plain int read after the header.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getAreaLockStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getAreaLockStatus, _data, _reply, 0);
                    _reply.readException();
                    // The lock status comes back as an int with no interpretation on this side.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getRecvAreaTSTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getRecvAreaTSTime, _data, _reply, 0);
                    _reply.readException();
                    // A null time string from the service is passed back as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void showOSDOver(int reserve) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The reserve value is forwarded as written, and only the exception header is
                    // read back.
                    _data.writeInt(reserve);

                    mRemote.transact(TRANSACTION_showOSDOver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void switchPrint(boolean bOpen) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // true is sent as 1 and false as 0. onTransact treats any nonzero value as
                    // true.
                    _data.writeInt((bOpen) ? 1 : 0);

                    mRemote.transact(TRANSACTION_switchPrint, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void switchChannelOver(int reserve) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same single-int, void-return shape as showOSDOver.
                    _data.writeInt(reserve);

                    mRemote.transact(TRANSACTION_switchChannelOver, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int verifyPin(String pin, int authMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pin);
                    // pin is written before authMode to match the verifyPin case in onTransact.
                    _data.writeInt(authMode);

                    mRemote.transact(TRANSACTION_verifyPin, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int bookIpp(int ippID, int price, int times) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written in the order ippID, price, times. For example, bookIpp(7, 200, 3)
                    // puts 7, 200, 3 after the token, and onTransact reads them back into the same
                    // three parameters.
                    _data.writeInt(ippID);
                    _data.writeInt(price);
                    _data.writeInt(times);

                    mRemote.transact(TRANSACTION_bookIpp, _data, _reply, 0);
                    _reply.readException();
                    // The int result is read after the header and returned unchanged.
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
     * The service receives the listener's binder, so it can call back into the caller's process
     * while the registration lasts. The boolean is whatever the implementation reports.
     */
    public boolean addCAListener(IRemoteCAListener l) throws RemoteException;

    public boolean removeCAListener(IRemoteCAListener l) throws RemoteException;

    public int getRating() throws RemoteException;

    /**
     * The PIN and the rating cross as a string and an int. The int result is returned unchanged to
     * the client.
     */
    public int setRating(String pin, int rating) throws RemoteException;

    public String getVersion() throws RemoteException;

    public String getStartWorkTime() throws RemoteException;

    public String getEndWorkTime() throws RemoteException;

    /**
     * All three arguments are strings, so their order is the only thing that tells them apart on
     * the wire.
     */
    public int setWorkTime(String pin, String startTime, String endTime) throws RemoteException;

    public int changePin(String oldPin, String newPin) throws RemoteException;

    /**
     * May return null, which the client receives as null rather than as an empty array.
     */
    public SMOperator[] getOperators(int index) throws RemoteException;

    public boolean getPairCardInfo() throws RemoteException;

    public boolean setParentPair() throws RemoteException;

    public SMEntitle[] getEntitles(int count) throws RemoteException;

    /**
     * Returns one SMWallet rather than an array. Null is allowed and crosses as a zero presence
     * flag.
     */
    public SMWallet getWallets(int count) throws RemoteException;

    public SMIPPV[] getBookIpps() throws RemoteException;

    public SMViewedIpp[] getViewedIpps() throws RemoteException;

    /**
     * Returns nothing, but a client calling through the Proxy still blocks until this has run.
     */
    public void notifyBookIppOver(int bookSuc) throws RemoteException;

    public int getInsideCardId() throws RemoteException;

    public int getCOSVersion() throws RemoteException;

    public String getCASManu() throws RemoteException;

    /**
     * Declared as int, not boolean, so every value crosses unchanged.
     */
    public int isPinLocked() throws RemoteException;

    public int getMotherCardId() throws RemoteException;

    public int getAreaId() throws RemoteException;

    public int getAreaLockStatus() throws RemoteException;

    public String getRecvAreaTSTime() throws RemoteException;

    public void showOSDOver(int reserve) throws RemoteException;

    /**
     * Crosses as an int, 1 or 0.
     */
    public void switchPrint(boolean bOpen) throws RemoteException;

    public void switchChannelOver(int reserve) throws RemoteException;

    public int verifyPin(String pin, int authMode) throws RemoteException;

    /**
     * Three ints read in declaration order. The service sees exactly the values the client passed.
     */
    public int bookIpp(int ippID, int price, int times) throws RemoteException;
}
