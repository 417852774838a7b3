/*
 * Binder contract for the DVB player. Each interface method has a transaction code, a Proxy method
 * and an onTransact case. The Proxy method writes the token and the arguments and blocks on
 * transact; the onTransact case checks the token, reads the arguments in the same order, calls the
 * implementation and writes the reply. Booleans travel as ints, a nullable parcelable carries a
 * leading presence flag, and an exception on the service side comes back through the reply header.
 * A new method needs a code, a Proxy method, a Stub case and the declaration, all agreeing on
 * order and types.
 */
package com.ralsadex.matrix.play.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.ralsadex.matrix.play.api.BasePlayerParam;

import java.util.List;

/**
 * Binder contract of the DVB player across processes: play and stop a service, its video window,
 * audio tracks and audio mode, and the player's events. Stub is the receiving side and Proxy is the
 * calling side.
 */
public interface IRemoteDVBPlayer extends IInterface {
    /**
     * A subclass supplies the interface methods; onTransact only dispatches codes to them and
     * marshals values.
     */
    abstract class Stub extends Binder implements IRemoteDVBPlayer {
        /**
         * Both ends must use this exact string. enforceInterface rejects any parcel whose leading
         * token differs.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.play.service.IRemoteDVBPlayer";
        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering one breaks
         * every client built against the old numbers.
         */
        static final int TRANSACTION_play = 1;
        static final int TRANSACTION_stop = 2;
        static final int TRANSACTION_getStatus = 3;
        static final int TRANSACTION_startTrickMode = 4;
        static final int TRANSACTION_stopTrickMode = 5;
        static final int TRANSACTION_pause = 6;
        static final int TRANSACTION_resume = 7;
        static final int TRANSACTION_changeAudioPid = 8;
        static final int TRANSACTION_getPts = 9;
        static final int TRANSACTION_unlock = 10;
        static final int TRANSACTION_addListener = 11;
        static final int TRANSACTION_removeListener = 12;
        static final int TRANSACTION_getRect = 13;
        static final int TRANSACTION_setRect = 14;
        static final int TRANSACTION_getAudioMode = 15;
        static final int TRANSACTION_setAudioMode = 16;
        static final int TRANSACTION_isVideoVisible = 17;
        static final int TRANSACTION_getSwitchType = 18;
        static final int TRANSACTION_setSwitchType = 19;
        static final int TRANSACTION_getScreenWidth = 20;
        static final int TRANSACTION_getScreenHeight = 21;
        static final int TRANSACTION_destroy = 22;
        static final int TRANSACTION_getPlayingParam = 23;
        static final int TRANSACTION_getVideoFrameNum = 24;
        static final int TRANSACTION_getAudioPID = 25;
        static final int TRANSACTION_getAudioPIDs = 26;
        /**
         * The last code in use; a new method takes 28 and must be handled in both onTransact and
         * Proxy.
         */
        static final int TRANSACTION_getStreamTypeByAudioPID = 27;

        public Stub() {
            // Registers this object so asInterface in the same process returns it directly and
            // calls skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns the local object
         * directly with no marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteDVBPlayer asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IRemoteDVBPlayer) ? (IRemoteDVBPlayer) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            // The local side is its own binder; Proxy.asBinder returns the remote one instead.
            return this;
        }

        /**
         * Each case checks the interface token, reads arguments in the order Proxy wrote them,
         * then writes the no-exception header before any return value. The client's readException
         * consumes that header first.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // True tells Binder the code was handled; only the default case can make it false.
            boolean result = true;
            switch (code) {
                // Answers descriptor queries with no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_play: {
                    // A wrong token throws before any argument is read, so the call never reaches
                    // the implementation.
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 1 or 0 marks whether a parameter follows; a null parameter arrives as null.
                    boolean ret = this.play((0 != data.readInt()) ? BasePlayerParam.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    // Written as 1 or 0; the Proxy reads any nonzero value as true.
                    reply.writeInt((ret) ? 1 : 0);
                    break;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean ret = this.stop();
                    reply.writeNoException();
                    reply.writeInt((ret) ? 1 : 0);
                    break;
                }
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // Sent as the raw int, with no check of its range on either side.
                    int ret = this.getStatus();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_startTrickMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean ret = this.startTrickMode();
                    reply.writeNoException();
                    reply.writeInt((ret) ? 1 : 0);
                    break;
                }
                case TRANSACTION_stopTrickMode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean ret = this.stopTrickMode();
                    reply.writeNoException();
                    reply.writeInt((ret) ? 1 : 0);
                    break;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean ret = this.pause();
                    reply.writeNoException();
                    reply.writeInt((ret) ? 1 : 0);
                    break;
                }
                case TRANSACTION_resume: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean ret = this.resume();
                    reply.writeNoException();
                    reply.writeInt((ret) ? 1 : 0);
                    break;
                }
                case TRANSACTION_changeAudioPid: {
                    data.enforceInterface(DESCRIPTOR);
                    // The PID goes to the implementation as read; whether it is a known track is
                    // decided there.
                    boolean ret = this.changeAudioPid(data.readInt());
                    reply.writeNoException();
                    reply.writeInt((ret) ? 1 : 0);
                    break;
                }
                case TRANSACTION_getPts: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] ret = this.getPts();
                    reply.writeNoException();
                    // writeIntArray writes the length first, -1 for a null array, and
                    // createIntArray on the Proxy side turns that back into null.
                    reply.writeIntArray(ret);
                    break;
                }
                case TRANSACTION_unlock:
                    // Even a void call writes the no-exception header, because the Proxy's
                    // readException expects it.
                    data.enforceInterface(DESCRIPTOR);
                    this.unlock();
                    reply.writeNoException();
                    break;
                case TRANSACTION_addListener:
                    data.enforceInterface(DESCRIPTOR);
                    // A null listener from the caller reaches addListener as null.
                    this.addListener(IRemoteDVBPlayerListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_removeListener:
                    data.enforceInterface(DESCRIPTOR);
                    // For a remote caller asInterface builds a new Proxy each time, so this
                    // listener is not the same object that addListener received.
                    this.removeListener(IRemoteDVBPlayerListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_getRect: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] ret = this.getRect();
                    reply.writeNoException();
                    reply.writeIntArray(ret);
                    break;
                }
                case TRANSACTION_setRect:
                    data.enforceInterface(DESCRIPTOR);
                    // createIntArray gives null when the caller sent a null array, and that null
                    // reaches setRect.
                    this.setRect(data.createIntArray());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getAudioMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.getAudioMode();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_setAudioMode:
                    data.enforceInterface(DESCRIPTOR);
                    // The mode number is passed through unchecked.
                    this.setAudioMode(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_isVideoVisible: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean ret = this.isVideoVisible();
                    reply.writeNoException();
                    reply.writeInt((ret) ? 1 : 0);
                    break;
                }
                case TRANSACTION_getSwitchType: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.getSwitchType();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_setSwitchType:
                    data.enforceInterface(DESCRIPTOR);
                    // Passed through as sent; the reply carries only the header.
                    this.setSwitchType(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_getScreenWidth: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.getScreenWidth();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_getScreenHeight: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.getScreenHeight();
                    reply.writeNoException();
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_destroy:
                    data.enforceInterface(DESCRIPTOR);
                    // The reply is sent only after destroy has returned, so the Proxy caller waits
                    // for all of it.
                    this.destroy();
                    reply.writeNoException();
                    break;
                case TRANSACTION_getPlayingParam: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 1 or 0 marks whether a parameter follows.
                    BasePlayerParam ret = this.getPlayingParam();
                    reply.writeNoException();
                    if (ret != null) {
                        reply.writeInt(1);
                        // Flag 1 then the fields; the Proxy checks the flag before calling
                        // CREATOR.
                        ret.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getVideoFrameNum: {
                    data.enforceInterface(DESCRIPTOR);
                    long ret = this.getVideoFrameNum();
                    reply.writeNoException();
                    // Written as 64 bits; the Proxy must read it with readLong to stay aligned.
                    reply.writeLong(ret);
                    break;
                }
                case TRANSACTION_getAudioPID: {
                    data.enforceInterface(DESCRIPTOR);
                    int ret = this.getAudioPID();
                    reply.writeNoException();
                    // A -1 for "no track" passes through unchanged.
                    reply.writeInt(ret);
                    break;
                }
                case TRANSACTION_getAudioPIDs: {
                    data.enforceInterface(DESCRIPTOR);
                    // The PIDs travel as a list of Integer values.
                    List ret = this.getAudioPIDs();
                    reply.writeNoException();
                    // A null list is written as length -1, and readArrayList on the Proxy side
                    // then returns null.
                    reply.writeList(ret);
                    break;
                }
                case TRANSACTION_getStreamTypeByAudioPID: {
                    data.enforceInterface(DESCRIPTOR);
                    // The PID argument is read before the call, in the order the Proxy wrote it.
                    int ret = this.getStreamTypeByAudioPID(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(ret);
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
        private static class Proxy implements IRemoteDVBPlayer {
            /**
             * The remote binder; every call goes through its transact.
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
            public boolean play(BasePlayerParam param) throws RemoteException {
                // Parcels come from a shared pool; the finally block below returns each one
                // exactly once.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Matches the Stub's read: 1 followed by the fields, or 0 alone for null.
                    if (param != null) {
                        _data.writeInt(1);
                        // Flag 0, because this is an argument rather than a return value.
                        param.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Blocks until the service's onTransact finishes. A dead remote process makes
                    // this throw RemoteException.
                    mRemote.transact(TRANSACTION_play, _data, _reply, 0);
                    // Rethrows an exception the service wrote in place of the no-exception header,
                    // before any result is read.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    // The reply is recycled before the data; both go back to the pool even when
                    // transact threw.
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // No arguments follow the token; the reply is the header and one int.
                    mRemote.transact(TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // Never returned as 0 by default: either readInt sets it or an exception leaves
                // the method.
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean startTrickMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // A full blocking round trip, though the reply carries only one boolean.
                    mRemote.transact(TRANSACTION_startTrickMode, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean stopTrickMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_stopTrickMode, _data, _reply, 0);
                    // Same layout as startTrickMode: token out, header and one int back.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean pause() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_pause, _data, _reply, 0);
                    // The service's answer comes back unchanged; a pause it refuses reads as
                    // false, not as an exception.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean resume() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_resume, _data, _reply, 0);
                    // Mirrors pause: the reply is just the header and a 1 or 0.
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public boolean changeAudioPid(int pid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The only argument, written after the token, where the Stub reads it.
                    _data.writeInt(pid);

                    mRemote.transact(TRANSACTION_changeAudioPid, _data, _reply, 0);
                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int[] getPts() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getPts, _data, _reply, 0);
                    _reply.readException();
                    // createIntArray reads the length the Stub wrote; a null array from the
                    // service comes back as null.
                    _result = _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void unlock() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_unlock, _data, _reply, 0);
                    // There is no result to read, but readException still runs, so a failure on
                    // the service side surfaces here.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addListener(IRemoteDVBPlayerListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the listener's binder so the service can call back into this process
                    // through it; a null listener travels as a null binder.
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_addListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeListener(IRemoteDVBPlayerListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the binder crosses processes, so the listener passed here must return
                    // from asBinder the same binder given to addListener.
                    _data.writeStrongBinder(null != listener ? listener.asBinder() : null);

                    mRemote.transact(TRANSACTION_removeListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int[] getRect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int[] _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getRect, _data, _reply, 0);
                    _reply.readException();
                    // Null when the service returned no array.
                    _result = _reply.createIntArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void setRect(int[] rect) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Length then elements; a null rect goes as length -1 and arrives as null.
                    _data.writeIntArray(rect);

                    mRemote.transact(TRANSACTION_setRect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getAudioMode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getAudioMode, _data, _reply, 0);
                    _reply.readException();
                    // Read as a plain int; the mode numbers are whatever the service uses.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void setAudioMode(int audioMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The mode goes after the token; the reply holds only the header.
                    _data.writeInt(audioMode);

                    mRemote.transact(TRANSACTION_setAudioMode, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isVideoVisible() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_isVideoVisible, _data, _reply, 0);
                    _reply.readException();
                    // Nonzero reads as true, like every boolean in this contract.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getSwitchType() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getSwitchType, _data, _reply, 0);
                    _reply.readException();
                    // Returns the value the service holds, not one cached here.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void setSwitchType(int switchType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token; nothing comes back but the header.
                    _data.writeInt(switchType);

                    mRemote.transact(TRANSACTION_setSwitchType, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getScreenWidth() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getScreenWidth, _data, _reply, 0);
                    _reply.readException();
                    // Fetched from the service on every call; nothing is cached.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getScreenHeight() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getScreenHeight, _data, _reply, 0);
                    _reply.readException();
                    // Like getScreenWidth, one blocking call for each read.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void destroy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    // Synchronous like the rest: it returns only after the service's destroy has
                    // run.
                    mRemote.transact(TRANSACTION_destroy, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public BasePlayerParam getPlayingParam() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                BasePlayerParam _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getPlayingParam, _data, _reply, 0);
                    _reply.readException();
                    // Flag 0 means the service had no parameter, and the result stays null.
                    if (0 != _reply.readInt()) {
                        // A new object rebuilt from the reply, separate from the service's own.
                        _result = BasePlayerParam.CREATOR.createFromParcel(_reply);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public long getVideoFrameNum() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                long _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getVideoFrameNum, _data, _reply, 0);
                    _reply.readException();
                    // Read as a long to match the Stub's writeLong.
                    _result = _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getAudioPID() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getAudioPID, _data, _reply, 0);
                    _reply.readException();
                    // -1 from the service means no track and is returned as is.
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public List getAudioPIDs() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List _result = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);

                    mRemote.transact(TRANSACTION_getAudioPIDs, _data, _reply, 0);
                    _reply.readException();
                    // Uses this class's loader for unparcelling; the Integer elements need no
                    // custom class.
                    _result = _reply.readArrayList(getClass().getClassLoader());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public int getStreamTypeByAudioPID(int audioPID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result = 0;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The PID is sent after the token; the service answers -1 for a PID it does
                    // not know.
                    _data.writeInt(audioPID);

                    mRemote.transact(TRANSACTION_getStreamTypeByAudioPID, _data, _reply, 0);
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
     * Every method throws RemoteException, because any call may cross a process.
     */
    public boolean play(BasePlayerParam param) throws RemoteException;

    public boolean stop() throws RemoteException;

    public int getStatus() throws RemoteException;

    public boolean startTrickMode() throws RemoteException;

    public boolean stopTrickMode() throws RemoteException;

    public boolean pause() throws RemoteException;

    public boolean resume() throws RemoteException;

    public boolean changeAudioPid(int pid) throws RemoteException;

    public int[] getPts() throws RemoteException;

    public void unlock() throws RemoteException;

    /**
     * Null is allowed on the wire and travels as a null binder.
     */
    public void addListener(IRemoteDVBPlayerListener listener) throws RemoteException;

    public void removeListener(IRemoteDVBPlayerListener listener) throws RemoteException;

    public int[] getRect() throws RemoteException;

    public void setRect(int[] rect) throws RemoteException;

    public int getAudioMode() throws RemoteException;

    public void setAudioMode(int audioMode) throws RemoteException;

    public boolean isVideoVisible() throws RemoteException;

    public int getSwitchType() throws RemoteException;

    public void setSwitchType(int switchType) throws RemoteException;

    public int getScreenWidth() throws RemoteException;

    public int getScreenHeight() throws RemoteException;

    public void destroy() throws RemoteException;

    /**
     * Null when nothing is set. A remote caller gets a new object built from the reply; a local
     * caller gets whatever the implementation returns.
     */
    public BasePlayerParam getPlayingParam() throws RemoteException;

    public long getVideoFrameNum() throws RemoteException;

    public int getAudioPID() throws RemoteException;

    /**
     * Raw List: remote callers get an ArrayList of Integer built by readArrayList.
     */
    public List getAudioPIDs() throws RemoteException;

    public int getStreamTypeByAudioPID(int audioPID) throws RemoteException;
}
