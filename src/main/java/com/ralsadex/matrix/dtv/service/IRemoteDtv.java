/*
 * Carries thirteen argument-free requests across a binder, each answered with the binder of
 * another service interface. A caller turns an IBinder into this interface with Stub.asInterface.
 * In another process that yields a Proxy, whose getter writes the interface token, transacts with
 * a fixed code, reads the status and rebuilds the returned binder with that sub-service's own
 * Stub.asInterface. On the receiving side onTransact checks the token, calls the matching getter
 * of the Stub subclass and writes a status followed by the binder. The two sides share only
 * DESCRIPTOR and the TRANSACTION_ codes, and both must write and read parcel fields in the same
 * order.
 */
package com.ralsadex.matrix.dtv.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.matrix.avctrl.service.IRemoteAVCtrl;
import com.ralsadex.matrix.ca.service.IRemoteCAManager;
import com.ralsadex.matrix.epg.service.IRemoteEPGManager;
import com.ralsadex.matrix.network.service.IRemoteNetworkManager;
import com.ralsadex.matrix.nvod.service.IRemoteNvodManager;
import com.ralsadex.matrix.play.service.IRemoteDVBPlayer;
import com.ralsadex.matrix.scan.service.IRemoteScanEngine;
import com.ralsadex.matrix.sdp.service.IRemoteSDP;
import com.ralsadex.matrix.sections.service.IRemoteFilterManager;
import com.ralsadex.matrix.sicache.service.IRemoteSiCache;
import com.ralsadex.matrix.sicache.service.IRemoteSysTimeUtil;
import com.ralsadex.matrix.sysinfo.service.IRemoteMatrixSysInfo;
import com.ralsadex.matrix.tuning.service.IRemoteTunerManager;

/**
 * Binder contract of the single DTV entry point. Each getter hands out the binder of one
 * sub-service; Stub is the receiving side and Proxy is the calling side.
 */
public interface IRemoteDtv extends IInterface {
    /**
     * A subclass supplies the thirteen getters; the constructor registers it under DESCRIPTOR, and
     * onTransact maps each incoming code to one of them.
     */
    abstract class Stub extends Binder implements IRemoteDtv {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface on
         * arrival, which throws SecurityException on a mismatch; it is also the key asInterface
         * uses to find a local object.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.dtv.service.IRemoteDtv";
        /**
         * These numbers identify each getter on the wire: Proxy sends them and onTransact switches
         * on them, so both ends must be built from the same values. Code 1 equals
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_getIRemoteCAManager = 1;
        static final int TRANSACTION_getIRemoteEPGManager = 2;
        static final int TRANSACTION_getIRemoteDVBPlayer = 3;
        static final int TRANSACTION_getIRemoteScanEngine = 4;
        static final int TRANSACTION_getIRemoteSDP = 5;
        static final int TRANSACTION_getIRemoteFilterManager = 6;
        static final int TRANSACTION_getIRemoteSiCache = 7;
        static final int TRANSACTION_getIRemoteMatrixSysInfo = 8;
        static final int TRANSACTION_getIRemoteTunerManager = 9;
        static final int TRANSACTION_getIRemoteAVCtrl = 10;
        static final int TRANSACTION_getIRemoteSysTime = 11;
        static final int TRANSACTION_getIRemoteNetworkManager = 12;
        /**
         * Highest code in use; a new getter needs a number not listed here, e.g. 14, used both in
         * the switch and in its Proxy method.
         */
        static final int TRANSACTION_getIRemoteNvod = 13;

        public Stub() {
            // Records this object with DESCRIPTOR so queryLocalInterface in the same process
            // returns it instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. For a binder living in this process it returns the
         * object itself, so calls are plain Java calls with no parcels. Otherwise it returns a new
         * Proxy around the binder.
         */
        public static IRemoteDtv asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // The instanceof test sends a local object registered under this descriptor but of
                // another type to a Proxy instead of failing the cast.
                return (iin != null && iin instanceof IRemoteDtv) ? (IRemoteDtv) iin : new Proxy(binder);
            }
        }

        /**
         * The Stub is itself the Binder, so this is what goes into a parcel when the service is
         * handed to another process.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * For calls from another process this runs on a binder thread; each case fills reply in
         * exactly the order the matching Proxy method reads it.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                // Answers descriptor queries from the other side; no interface token is expected
                // in data for this code.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_getIRemoteCAManager: {
                    // Must run before anything else is read, since the token sits at the start of
                    // the parcel the Proxy wrote; a caller using another descriptor is stopped
                    // here.
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteCAManager binder = this.getIRemoteCAManager();
                    // The status goes first because the Proxy calls readException before
                    // readStrongBinder; swapping the two writes would make it misread the reply.
                    reply.writeNoException();
                    // The sub-service travels as its binder; a null one as a null binder.
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                // Codes 2 to 13 repeat the steps of code 1 (token check, getter call, status,
                // binder); only the getter and its declared type change.
                case TRANSACTION_getIRemoteEPGManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteEPGManager binder = this.getIRemoteEPGManager();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                case TRANSACTION_getIRemoteDVBPlayer: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteDVBPlayer binder = this.getIRemoteDVBPlayer();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                case TRANSACTION_getIRemoteScanEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteScanEngine binder = this.getIRemoteScanEngine();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                case TRANSACTION_getIRemoteSDP: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteSDP binder = this.getIRemoteSDP();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                case TRANSACTION_getIRemoteFilterManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteFilterManager binder = this.getIRemoteFilterManager();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                case TRANSACTION_getIRemoteSiCache: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteSiCache binder = this.getIRemoteSiCache();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                case TRANSACTION_getIRemoteMatrixSysInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteMatrixSysInfo binder = this.getIRemoteMatrixSysInfo();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                case TRANSACTION_getIRemoteTunerManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteTunerManager binder = this.getIRemoteTunerManager();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                case TRANSACTION_getIRemoteAVCtrl: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteAVCtrl binder = this.getIRemoteAVCtrl();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                case TRANSACTION_getIRemoteSysTime: {
                    data.enforceInterface(DESCRIPTOR);
                    // The value under code 11 is an IRemoteSysTimeUtil, and the Proxy rebuilds it
                    // with IRemoteSysTimeUtil.Stub to match.
                    IRemoteSysTimeUtil binder = this.getIRemoteSysTime();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                case TRANSACTION_getIRemoteNetworkManager: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteNetworkManager binder = this.getIRemoteNetworkManager();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                case TRANSACTION_getIRemoteNvod: {
                    data.enforceInterface(DESCRIPTOR);
                    IRemoteNvodManager binder = this.getIRemoteNvod();
                    reply.writeNoException();
                    reply.writeStrongBinder(null != binder ? binder.asBinder() : null);
                    break;
                }
                default:
                    // Binder.onTransact handles its own system codes and returns false for any
                    // other unknown code.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        /**
         * Holds only the remote binder; every getter follows the same parcel steps, which are
         * traced once in getIRemoteCAManager.
         */
        private static class Proxy implements IRemoteDtv {
            /**
             * Set once in the constructor; every getter transacts on it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the remote binder, so putting this proxy into a parcel sends the original
             * binder, not a new object.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Answered from the local constant without a transaction; the remote side reports its
             * own descriptor through INTERFACE_TRANSACTION.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public IRemoteCAManager getIRemoteCAManager() throws RemoteException {
                // Parcels come from a shared pool; the finally block returns both even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // A null binder in the reply leaves this null, since asInterface returns null for
                // null.
                IRemoteCAManager _result = null;

                try {
                    // Checked by enforceInterface in onTransact; nothing else is written because
                    // the getters take no arguments.
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Flags 0 makes the call synchronous, so it blocks until onTransact has filled
                    // _reply; a dead remote process surfaces here as a RemoteException.
                    mRemote.transact(TRANSACTION_getIRemoteCAManager, _data, _reply, 0);
                    // Rethrows an exception the service side wrote in place of the no-exception
                    // status; it must come before readStrongBinder because the status leads the
                    // reply.
                    _reply.readException();
                    // Rebuilt on this side with the sub-service's own asInterface.
                    _result = IRemoteCAManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    // Reply, then data, both after their last use; neither parcel may be touched
                    // after recycle.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteEPGManager getIRemoteEPGManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteEPGManager _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Code 2 reaches the case in onTransact that calls getIRemoteEPGManager;
                    // sending another constant would return a different sub-service's binder under
                    // this type.
                    mRemote.transact(TRANSACTION_getIRemoteEPGManager, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteEPGManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteDVBPlayer getIRemoteDVBPlayer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteDVBPlayer _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIRemoteDVBPlayer, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteDVBPlayer.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteScanEngine getIRemoteScanEngine() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteScanEngine _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIRemoteScanEngine, _data, _reply, 0);
                    _reply.readException();
                    // The result's type comes only from the Stub used here, since the reply
                    // carries a bare binder with no type.
                    _result = IRemoteScanEngine.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteSDP getIRemoteSDP() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteSDP _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIRemoteSDP, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteSDP.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteFilterManager getIRemoteFilterManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteFilterManager _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIRemoteFilterManager, _data, _reply, 0);
                    _reply.readException();
                    // When the returned binder lives in this process, asInterface gives back the
                    // object itself rather than a proxy.
                    _result = IRemoteFilterManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteSiCache getIRemoteSiCache() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteSiCache _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIRemoteSiCache, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteSiCache.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteMatrixSysInfo getIRemoteMatrixSysInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteMatrixSysInfo _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIRemoteMatrixSysInfo, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteMatrixSysInfo.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteTunerManager getIRemoteTunerManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteTunerManager _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIRemoteTunerManager, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteTunerManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteAVCtrl getIRemoteAVCtrl() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteAVCtrl _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Blocks the calling thread like every getter here, so a slow getIRemoteAVCtrl
                    // on the service side delays this caller.
                    mRemote.transact(TRANSACTION_getIRemoteAVCtrl, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteAVCtrl.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteSysTimeUtil getIRemoteSysTime() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteSysTimeUtil _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIRemoteSysTime, _data, _reply, 0);
                    _reply.readException();
                    // The getter is named getIRemoteSysTime, but its result is rebuilt as
                    // IRemoteSysTimeUtil, matching the type written under code 11.
                    _result = IRemoteSysTimeUtil.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteNetworkManager getIRemoteNetworkManager() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteNetworkManager _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIRemoteNetworkManager, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteNetworkManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public IRemoteNvodManager getIRemoteNvod() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteNvodManager _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getIRemoteNvod, _data, _reply, 0);
                    _reply.readException();
                    _result = IRemoteNvodManager.Stub.asInterface(_reply.readStrongBinder());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    /**
     * Implementations return the sub-service to hand out, or null. For a remote caller this runs
     * on a binder thread inside onTransact; for a local caller it runs on the caller's thread.
     */
    public IRemoteCAManager getIRemoteCAManager() throws RemoteException;

    public IRemoteEPGManager getIRemoteEPGManager() throws RemoteException;

    public IRemoteDVBPlayer getIRemoteDVBPlayer() throws RemoteException;

    public IRemoteScanEngine getIRemoteScanEngine() throws RemoteException;

    public IRemoteSDP getIRemoteSDP() throws RemoteException;

    public IRemoteFilterManager getIRemoteFilterManager() throws RemoteException;

    public IRemoteSiCache getIRemoteSiCache() throws RemoteException;

    public IRemoteMatrixSysInfo getIRemoteMatrixSysInfo() throws RemoteException;

    public IRemoteTunerManager getIRemoteTunerManager() throws RemoteException;

    public IRemoteAVCtrl getIRemoteAVCtrl() throws RemoteException;

    public IRemoteSysTimeUtil getIRemoteSysTime() throws RemoteException;

    public IRemoteNetworkManager getIRemoteNetworkManager() throws RemoteException;

    /**
     * Last of the thirteen; each getter has one code in Stub, one case in onTransact and one Proxy
     * method, and a new getter needs all three.
     */
    public IRemoteNvodManager getIRemoteNvod() throws RemoteException;
}
