/*
 * Exposes a set of card-access operations across a process boundary through Android Binder. A
 * client turns an IBinder into this interface with Stub.asInterface. Each Proxy method writes the
 * interface token and its arguments into a Parcel, sends them with a numeric code, and decodes the
 * reply. On the service side, Stub.onTransact reads the same fields in the same order, calls the
 * subclass's implementation, and writes an exception header followed by the result. Both sides
 * depend on sharing DESCRIPTOR, the code table and per-call field order, including booleans sent
 * as 0/1 ints and nullable parcelables preceded by a presence int.
 */
package com.ralsadex.matrix.ca.tf.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.matrix.ca.service.IRemoteCAListener;
import com.ralsadex.matrix.ca.tf.api.IPPV;
import com.ralsadex.matrix.ca.tf.api.IPPVPrice;
import com.ralsadex.matrix.ca.tf.api.TFChildInfo;
import com.ralsadex.matrix.ca.tf.api.TFEntitle;
import com.ralsadex.matrix.ca.tf.api.TFOperator;
import com.ralsadex.matrix.ca.tf.api.TFWallet;

/**
 * Binder contract of the TF CA module. Stub is the receiving side and Proxy is the calling side.
 */
public interface IRemoteTFCAModule extends IInterface {
    /**
     * A concrete subclass supplies every interface method, and onTransact dispatches incoming
     * calls to them. Calls from another process arrive on Binder threads, so an implementation can
     * run several of these methods at once and must guard any state they share.
     */
    abstract class Stub extends Binder implements IRemoteTFCAModule {
        /**
         * Both ends must use this exact string. enforceInterface rejects any parcel whose leading
         * token differs.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.ca.tf.service.IRemoteTFCAModule";
        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering one breaks
         * every client built against the old numbers.
         */
        static final int TRANSACTION_addCAListener = 1;
        static final int TRANSACTION_removeCAListener = 2;
        static final int TRANSACTION_getRating = 3;
        static final int TRANSACTION_setRating = 4;
        static final int TRANSACTION_getVersion = 5;
        static final int TRANSACTION_getStartWorkTime = 6;
        static final int TRANSACTION_getEndWorkTime = 7;
        static final int TRANSACTION_setWorkTime = 8;
        static final int TRANSACTION_getPairedStatus = 9;
        static final int TRANSACTION_getPairedSTBs = 10;
        static final int TRANSACTION_changePin = 11;
        static final int TRANSACTION_getOperators = 12;
        static final int TRANSACTION_getDetitleIds = 13;
        static final int TRANSACTION_delDetitle = 14;
        static final int TRANSACTION_getPairCardInfo = 15;
        static final int TRANSACTION_setParentPair = 16;
        static final int TRANSACTION_getEntitles = 17;
        static final int TRANSACTION_getWallets = 18;
        static final int TRANSACTION_getIPPVPrograms = 19;
        static final int TRANSACTION_getTVID = 20;
        static final int TRANSACTION_StopIPPVBuyDlg = 21;
        /**
         * The codes run contiguously from 1 to 22, well below reserved Binder codes such as
         * INTERFACE_TRANSACTION, so a new method can take the next free number without colliding
         * with them.
         */
        static final int TRANSACTION_getACList = 22;

        public Stub() {
            // Registering the descriptor is what lets queryLocalInterface in asInterface find this
            // object when the caller lives in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns the local object
         * directly with no marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteTFCAModule asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // A local object found under the descriptor that does not implement this interface
                // is wrapped in a Proxy like a remote binder, so the instanceof test decides
                // between the direct path and the marshalled path.
                return (iin != null && iin instanceof IRemoteTFCAModule) ? (IRemoteTFCAModule) iin : new Proxy(binder);
            }
        }

        /**
         * The Stub is itself the Binder, so it returns itself; Proxy instead returns the remote
         * binder it wraps.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case checks the interface token, reads arguments in the order Proxy wrote them,
         * then writes the no-exception header before any return value. The client's readException
         * consumes that header first.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays true for every code handled below; only the default branch can replace it.
            // Returning true tells Binder that the reply parcel is valid.
            boolean result = true;
            switch (code) {
                // Answers descriptor queries with no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_addCAListener: {
                    // Reads the token the Proxy wrote first and throws if it differs, so no
                    // argument is read from a parcel meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder becomes a null listener, because the Proxy sends null when
                    // given no listener. To match a listener passed to removeCAListener against
                    // one added earlier, an implementation can compare the values of asBinder(),
                    // since the wrapper objects may differ.
                    IRemoteCAListener _l = IRemoteCAListener.Stub.asInterface(data.readStrongBinder());
                    boolean _result = this.addCAListener(_l);
                    reply.writeNoException();
                    // The boolean crosses the wire as an int, and the Proxy treats any nonzero
                    // value as true, so 1 and 0 are the only values this side produces.
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_removeCAListener: {
                    data.enforceInterface(DESCRIPTOR);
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
                    // The pin comes first and the rating second because the Proxy's setRating
                    // writes them in that order. The parcel carries no field names, so only
                    // position ties them together.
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
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_getStartWorkTime: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getStartWorkTime();
                    reply.writeNoException();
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
                    // These three strings are read purely by position. If one side swapped start
                    // and end, the call would still succeed but would pass endTime as startTime,
                    // for example "22:00" where "08:00" was intended, because nothing checks the
                    // types.
                    String _pin = data.readString();
                    String _startTime = data.readString();
                    String _endTime = data.readString();
                    int _result = this.setWorkTime(_pin, _startTime, _endTime);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getPairedStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPairedStatus();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getPairedSTBs: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _result = this.getPairedSTBs();
                    reply.writeNoException();
                    // Writes a length and then each element. A null array is encoded so that
                    // createStringArray on the client returns null rather than an empty array, and
                    // an empty array still arrives as length 0.
                    reply.writeStringArray(_result);
                    break;
                }
                case TRANSACTION_changePin: {
                    data.enforceInterface(DESCRIPTOR);
                    String _pin = data.readString();
                    String _newpin = data.readString();
                    // Old pin and new pin are read in the order changePin in the Proxy writes
                    // them. Reversing one side would swap them and still parse cleanly.
                    int _result = this.changePin(_pin, _newpin);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getOperators: {
                    data.enforceInterface(DESCRIPTOR);
                    TFOperator[] _result = this.getOperators();
                    reply.writeNoException();
                    // Writes the length, then each element behind its own presence marker. A null
                    // array and null elements survive the trip, and the client rebuilds them with
                    // TFOperator.CREATOR.
                    reply.writeTypedArray(_result, 0);
                    break;
                }
                case TRANSACTION_getDetitleIds: {
                    data.enforceInterface(DESCRIPTOR);
                    // The operator id is the only argument here, and the other per-operator calls
                    // below read it the same way.
                    int _operatorID = data.readInt();
                    int[] _result = this.getDetitleIds(_operatorID);
                    reply.writeNoException();
                    // Like the string array, a null int[] remains distinguishable from an empty
                    // one when createIntArray reads it back.
                    reply.writeIntArray(_result);
                    break;
                }
                case TRANSACTION_delDetitle: {
                    data.enforceInterface(DESCRIPTOR);
                    int _operatorID = data.readInt();
                    int _detitleId = data.readInt();
                    // Operator id first, detitle id second, matching the Proxy's delDetitle. Both
                    // are ints, so a mismatch in order would go undetected.
                    boolean _result = this.delDetitle(_operatorID, _detitleId);
                    reply.writeNoException();
                    reply.writeInt((_result) ? 1 : 0);
                    break;
                }
                case TRANSACTION_getPairCardInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _operatorID = data.readInt();
                    TFChildInfo _result = this.getPairCardInfo(_operatorID);
                    reply.writeNoException();
                    // A nullable parcelable goes out as a flag int, 1 followed by the object's
                    // fields or 0 alone. The Proxy's getPairCardInfo reads the flag before
                    // deciding whether to call createFromParcel.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_setParentPair: {
                    data.enforceInterface(DESCRIPTOR);
                    int _operatorID = data.readInt();
                    // Any nonzero int becomes true, which matches the 1 or 0 that setParentPair in
                    // the Proxy writes.
                    boolean _isParent = 0 != data.readInt();
                    int _result = this.setParentPair(_operatorID, _isParent);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getEntitles: {
                    data.enforceInterface(DESCRIPTOR);
                    int _operatorID = data.readInt();
                    TFEntitle[] _result = this.getEntitles(_operatorID);
                    reply.writeNoException();
                    reply.writeTypedArray(_result, 0);
                    break;
                }
                case TRANSACTION_getWallets: {
                    data.enforceInterface(DESCRIPTOR);
                    int _operatorID = data.readInt();
                    TFWallet[] _result = this.getWallets(_operatorID);
                    reply.writeNoException();
                    reply.writeTypedArray(_result, 0);
                    break;
                }
                case TRANSACTION_getIPPVPrograms: {
                    data.enforceInterface(DESCRIPTOR);
                    int _operatorID = data.readInt();
                    IPPV[] _result = this.getIPPVPrograms(_operatorID);
                    reply.writeNoException();
                    reply.writeTypedArray(_result, 0);
                    break;
                }
                case TRANSACTION_getTVID: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getTVID();
                    reply.writeNoException();
                    reply.writeString(_result);
                    break;
                }
                case TRANSACTION_StopIPPVBuyDlg: {
                    data.enforceInterface(DESCRIPTOR);
                    // The four arguments are read in the order StopIPPVBuyDlg in the Proxy writes
                    // them: buy, ippId, pin, then the flagged price.
                    int _buy = data.readInt();
                    int _ippId = data.readInt();
                    String _pin = data.readString();
                    // When the flag is 0 no price fields follow, so createFromParcel runs only
                    // when the Proxy actually wrote an IPPVPrice, and the implementation gets null
                    // otherwise.
                    IPPVPrice _price = (0 != data.readInt()) ? IPPVPrice.CREATOR.createFromParcel(data) : null;
                    int _result = this.StopIPPVBuyDlg(_buy, _ippId, _pin, _price);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    break;
                }
                case TRANSACTION_getACList: {
                    data.enforceInterface(DESCRIPTOR);
                    int _operatorID = data.readInt();
                    // Handled like getDetitleIds, with one int in and an int[] out.
                    int[] _result = this.getACList(_operatorID);
                    reply.writeNoException();
                    reply.writeIntArray(_result);
                    break;
                }
                default:
                    // Unknown codes fall through to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
            }

            // False can come only from super.onTransact for a code this switch does not know.
            return result;
        }

        /**
         * Every call obtains two parcels and recycles both in finally, so they go back to the pool
         * even when transact throws. Flags 0 makes each call synchronous, and the caller blocks
         * until the service returns.
         */
        private static class Proxy implements IRemoteTFCAModule {
            /**
             * The binder passed to asInterface. Every call goes through it, and asBinder hands
             * back this same object so the proxy can be passed on as a binder.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Answers from the local constant and makes no call to the service.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean addCAListener(IRemoteCAListener l) throws RemoteException {
                // The parcels come from a shared pool, so each must be recycled exactly once and
                // never touched afterwards, which the finally block below guarantees.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // The initial value is never returned after a failure, because an exception from
                // transact or readException leaves the method before the return.
                boolean _result = false;

                try {
                    // The token has to be the first thing written, since onTransact calls
                    // enforceInterface before reading any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener goes out as a null binder, which the Stub turns back into a
                    // null listener.
                    _data.writeStrongBinder(null != l ? l.asBinder() : null);

                    // The boolean that transact returns is not checked, so the result depends only
                    // on what the reply parcel contains.
                    mRemote.transact(TRANSACTION_addCAListener, _data, _reply, 0);
                    // Must come before reading the result: it consumes the header the Stub writes
                    // first and rethrows any exception the service reported. Without it, that
                    // header would be read as the result.
                    _reply.readException();
                    // Decodes the 1/0 int the Stub wrote. Any nonzero value counts as true.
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
                    // Sends the listener's binder, the same object addCAListener sent for it, so
                    // the service can recognise it.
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
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // No arguments follow the token. The Stub reads nothing else before calling
                    // getRating.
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
                    // Pin before rating, the order setRating in onTransact reads them.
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
                    // The string may be null if the service returned null, because writeString and
                    // readString carry null through.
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
                    // The three strings are written in the order the setWorkTime case reads them.
                    // Both sides must change together.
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
            public int getPairedStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getPairedStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String[] getPairedSTBs() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getPairedSTBs, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when the service returned a null array, and an empty array when
                    // it returned an empty one.
                    _result = _reply.createStringArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int changePin(String pin, String newpin) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Old pin first, then the new one, mirroring the changePin case in onTransact.
                    _data.writeString(pin);
                    _data.writeString(newpin);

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
            public TFOperator[] getOperators() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                TFOperator[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getOperators, _data, _reply, 0);
                    _reply.readException();
                    // Rebuilds each element with TFOperator.CREATOR. Elements the service wrote as
                    // null come back as null entries.
                    _result = _reply.createTypedArray(TFOperator.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int[] getDetitleIds(int operatorID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The operator id is the only argument, written right after the token.
                    _data.writeInt(operatorID);

                    mRemote.transact(TRANSACTION_getDetitleIds, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean delDetitle(int operatorID, int detitleId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Operator id before detitle id, the order the delDetitle case reads.
                    _data.writeInt(operatorID);
                    _data.writeInt(detitleId);

                    mRemote.transact(TRANSACTION_delDetitle, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public TFChildInfo getPairCardInfo(int operatorID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                TFChildInfo _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(operatorID);

                    mRemote.transact(TRANSACTION_getPairCardInfo, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag first. 0 yields null, and 1 means the TFChildInfo
                    // fields follow and are parsed from the reply.
                    _result = (0 != _reply.readInt()) ? TFChildInfo.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int setParentPair(int operatorID, boolean isParent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(operatorID);
                    // The boolean becomes 1 or 0, because Parcel is used here only through int
                    // writes for booleans and the Stub reads it back the same way.
                    _data.writeInt((isParent) ? 1 : 0);

                    mRemote.transact(TRANSACTION_setParentPair, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public TFEntitle[] getEntitles(int operatorID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                TFEntitle[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(operatorID);

                    mRemote.transact(TRANSACTION_getEntitles, _data, _reply, 0);
                    _reply.readException();
                    // Decoded with TFEntitle.CREATOR, which must read fields in the order
                    // TFEntitle.writeToParcel wrote them on the service side.
                    _result = _reply.createTypedArray(TFEntitle.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public TFWallet[] getWallets(int operatorID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                TFWallet[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(operatorID);

                    mRemote.transact(TRANSACTION_getWallets, _data, _reply, 0);
                    _reply.readException();
                    // Decoded the same way with TFWallet.CREATOR. Null arrays and null entries are
                    // preserved.
                    _result = _reply.createTypedArray(TFWallet.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IPPV[] getIPPVPrograms(int operatorID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IPPV[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(operatorID);

                    mRemote.transact(TRANSACTION_getIPPVPrograms, _data, _reply, 0);
                    _reply.readException();
                    // Decoded with IPPV.CREATOR under the same rules as the other typed arrays.
                    _result = _reply.createTypedArray(IPPV.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public String getTVID() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getTVID, _data, _reply, 0);
                    _reply.readException();
                    // A null TVID from the service arrives here as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int StopIPPVBuyDlg(int buy, int ippId, String pin, IPPVPrice price) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // buy and ippId are plain ints written in the order the Stub reads them,
                    // before the pin and the price.
                    _data.writeInt(buy);
                    _data.writeInt(ippId);
                    _data.writeString(pin);
                    // Writes 1 and then the price fields, or 0 alone for a null price. The Stub
                    // reads this flag to decide whether to parse an IPPVPrice.
                    if (price != null) {
                        _data.writeInt(1);
                        price.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    mRemote.transact(TRANSACTION_StopIPPVBuyDlg, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int[] getACList(int operatorID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(operatorID);

                    mRemote.transact(TRANSACTION_getACList, _data, _reply, 0);
                    _reply.readException();
                    // A null int[] from the service returns as null, and an empty one as an empty
                    // array.
                    _result = _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    /**
     * The listener travels as a binder. The boolean result crosses as a 1/0 int.
     */
    public boolean addCAListener(IRemoteCAListener l) throws RemoteException;

    public boolean removeCAListener(IRemoteCAListener l) throws RemoteException;

    public int getRating() throws RemoteException;

    public int setRating(String pin, int rating) throws RemoteException;

    public String getVersion() throws RemoteException;

    public String getStartWorkTime() throws RemoteException;

    public String getEndWorkTime() throws RemoteException;

    public int setWorkTime(String pin, String startTime, String endTime) throws RemoteException;

    public int getPairedStatus() throws RemoteException;

    /**
     * A null result and an empty result stay distinct when the call goes through Proxy.
     */
    public String[] getPairedSTBs() throws RemoteException;

    public int changePin(String pin, String newpin) throws RemoteException;

    public TFOperator[] getOperators() throws RemoteException;

    public int[] getDetitleIds(int operatorID) throws RemoteException;

    public boolean delDetitle(int operatorID, int detitleId) throws RemoteException;

    /**
     * May return null. The Stub sends a 0 flag in that case, and the Proxy gives the caller null.
     */
    public TFChildInfo getPairCardInfo(int operatorID) throws RemoteException;

    /**
     * isParent crosses the wire as an int, so a remote implementation receives true for any
     * nonzero value sent.
     */
    public int setParentPair(int operatorID, boolean isParent) throws RemoteException;

    public TFEntitle[] getEntitles(int operatorID) throws RemoteException;

    public TFWallet[] getWallets(int operatorID) throws RemoteException;

    public IPPV[] getIPPVPrograms(int operatorID) throws RemoteException;

    public String getTVID() throws RemoteException;

    /**
     * price may be null. A flag int carries its presence, so a remote implementation sees null
     * exactly when the caller passed null.
     */
    public int StopIPPVBuyDlg(int buy, int ippId, String pin, IPPVPrice price) throws RemoteException;

    /**
     * Uses the same encoding as getDetitleIds: one int argument and an int[] result that keeps
     * null distinct from empty.
     */
    public int[] getACList(int operatorID) throws RemoteException;
}
