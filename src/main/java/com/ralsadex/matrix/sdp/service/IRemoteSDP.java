/*
 * Defines the SDP service's Binder interface together with a Stub and a Proxy that carry each call
 * in a Parcel tagged with a transaction code. A client passes an IBinder to Stub.asInterface and
 * gets either the local object or a Proxy. Each Proxy method writes the interface token and its
 * arguments, calls transact with its code, reads any exception, then reads the result. On the
 * service side Stub.onTransact matches the code, checks the token, reads the arguments in the same
 * order, calls the real method and writes a no-exception marker plus the result. ChannelInfo and
 * ProgramVoList results are sent behind a 1/0 presence flag, so a null result survives the trip.
 */
package com.ralsadex.matrix.sdp.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.matrix.sdp.api.ChannelInfo;
import com.ralsadex.matrix.sdp.api.ProgramVoList;

/**
 * Every method declares RemoteException because a call through a Proxy crosses a process boundary
 * and the remote side can fail or die.
 */
public interface IRemoteSDP extends android.os.IInterface {
	//SDP相关接口
	public boolean setServer(String server) throws RemoteException;
	public boolean login(int loginType) throws RemoteException;
	public boolean logout() throws RemoteException;
	public int getLoginStatus() throws RemoteException;
	/**
	 * The listener crosses as its binder (asBinder), and onTransact rebuilds it with
	 * IRemoteSDPListener.Stub.asInterface.
	 */
	public boolean addListener(IRemoteSDPListener listener)
			throws RemoteException;
	public boolean removeListener(IRemoteSDPListener listener)
			throws RemoteException;
	public boolean scanZoneCode() throws RemoteException;
	public ChannelInfo getChannels() throws RemoteException;
	/**
	 * Takes the same triple of ints that ChannelInfo.Channel carries as networkid, tsid and
	 * serviceid.
	 */
	public boolean isSupportPlayback(int networkId, int tsId, int serviceId)
			throws RemoteException;
	public String getParameterInfo(String key) throws RemoteException;
	public int getZoneCode() throws RemoteException;
	
	//中间件相关接口
	public int getUserId() throws RemoteException;
	public int getToken() throws RemoteException;
	/**
	 * Returns nothing, but the reply still carries the exception status, which the Proxy reads so
	 * that a service-side error reaches the caller.
	 */
	public void setLoginKeys(String key, String value) throws RemoteException;
	/**
	 * 根据频道id获取时移URL。
	 * @param channelid
	 * @param sdate
	 * @param resolution
	 * @return
	 * @throws RemoteException
	 */
	public String getTimeShiftUrlByChnlId(String channelid, String sdate, int resolution) throws RemoteException;
	
	/**
	* 根据频道ID获取节目列表。
	* @param channelID
	* @param dateTime
	* @return
	* @throws RemoteException
	*/
	public ProgramVoList getTVProgram(String channelID, int dateTime)
			throws RemoteException;
 
	
    /**
     * Service code extends Stub and supplies the IRemoteSDP methods; Stub itself only turns
     * incoming transactions into calls on those methods.
     */
    public static abstract class Stub extends Binder implements IRemoteSDP {
		/**
		 * Every Proxy call writes this string as its interface token and onTransact checks it with
		 * enforceInterface, so both ends must hold the same text or calls are refused.
		 */
		private static final String DESCRIPTOR = "com.ralsadex.matrix.sdp.service.IRemoteSDP";

    	/**
    	 * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order; client and service
    	 * must share this numbering exactly, because inserting a method in the middle shifts every
    	 * later code and sends calls to the wrong case.
    	 */
    	static final int TRANSACTION_setServer = Binder.FIRST_CALL_TRANSACTION + 0;
    	static final int TRANSACTION_login = Binder.FIRST_CALL_TRANSACTION + 1;
    	static final int TRANSACTION_logout = Binder.FIRST_CALL_TRANSACTION + 2;
    	static final int TRANSACTION_getLoginStatus = Binder.FIRST_CALL_TRANSACTION + 3;
    	static final int TRANSACTION_addListener = Binder.FIRST_CALL_TRANSACTION + 4;
    	static final int TRANSACTION_removeListener = Binder.FIRST_CALL_TRANSACTION + 5;
    	static final int TRANSACTION_scanZoneCode = Binder.FIRST_CALL_TRANSACTION + 6;
    	static final int TRANSACTION_getChannels = Binder.FIRST_CALL_TRANSACTION + 7;
    	static final int TRANSACTION_isSupportPlayback = Binder.FIRST_CALL_TRANSACTION + 8;
    	static final int TRANSACTION_getParameterInfo = Binder.FIRST_CALL_TRANSACTION + 9;
    	static final int TRANSACTION_getZoneCode = Binder.FIRST_CALL_TRANSACTION + 10;
    	static final int TRANSACTION_getUserId = Binder.FIRST_CALL_TRANSACTION + 11;
    	static final int TRANSACTION_getToken = Binder.FIRST_CALL_TRANSACTION + 12;
    	static final int TRANSACTION_setLoginKeys = Binder.FIRST_CALL_TRANSACTION + 13;
    	static final int TRANSACTION_getTimeShiftUrlByChnlId = Binder.FIRST_CALL_TRANSACTION + 14;
    	static final int TRANSACTION_getTVProgram = Binder.FIRST_CALL_TRANSACTION + 15;

    	/**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // attachInterface registers this object under DESCRIPTOR so that queryLocalInterface
            // finds it when the caller runs in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an {@link android.os.IBinder} object into an {@link IRemoteSDP}
         * interface, generating a proxy if needed.
         */
        public static IRemoteSDP asInterface(android.os.IBinder b) {
            // A null binder gives a null interface, so callers must check the result before use.
            if ((b == null)) {
                return null;
            }
            // queryLocalInterface returns the Stub itself only when the binder lives in this
            // process; calls then go straight to it with no parceling.
            IInterface iin = b.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof IRemoteSDP) {
                return ((IRemoteSDP) iin);
            }
            // Otherwise the binder belongs to another process, and every call goes through a Proxy
            // that packs it into parcels.
            return new IRemoteSDP.Stub.Proxy(b);
        }


        @Override
        public android.os.IBinder asBinder() {
            // A Stub is its own Binder, so the object itself is what gets sent to other processes.
            return this;
        }


        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
            	// INTERFACE_TRANSACTION is the system's descriptor query; it is answered before
            	// any token check and carries no arguments.
            	case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_setServer: {
                    // enforceInterface consumes the token the Proxy wrote first, so the argument
                    // reads that follow start at the right position.
                    data.enforceInterface(DESCRIPTOR);
                    String server = data.readString();
                    boolean result = setServer(server);
                    // writeNoException comes first in every reply, because the Proxy's
                    // readException reads that slot before the result.
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false; the Proxy treats any
                    // non-zero value as true.
                    reply.writeInt((result) ? (1) : (0));
                    return true;
                }
                case TRANSACTION_login: {
                    data.enforceInterface(DESCRIPTOR);
                    int loginType = data.readInt();
                    boolean result = login(loginType);
                    reply.writeNoException();
                    reply.writeInt((result) ? (1) : (0));
                    return true;
                }
                case TRANSACTION_logout: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = logout();
                    reply.writeNoException();
                    reply.writeInt((result) ? (1) : (0));
                    return true;
                }
                case TRANSACTION_getLoginStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int status = getLoginStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                }
                case TRANSACTION_addListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The client's listener arrives as a binder and is wrapped back into an
                    // IRemoteSDPListener; when the Proxy sent a null listener, readStrongBinder
                    // gives null.
                    IRemoteSDPListener listener = IRemoteSDPListener.Stub.asInterface(data.readStrongBinder());
                    boolean result = addListener(listener);
                    reply.writeNoException();
                    reply.writeInt((result) ? (1) : (0));
                    return true;
                }
                case TRANSACTION_removeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the listener exactly as addListener does, so both calls see the same
                    // client binder.
                    IRemoteSDPListener listener = IRemoteSDPListener.Stub.asInterface(data.readStrongBinder());
                    boolean result = removeListener(listener);
                    reply.writeNoException();
                    reply.writeInt((result) ? (1) : (0));
                    return true;
                }
                case TRANSACTION_scanZoneCode: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = scanZoneCode();
                    reply.writeNoException();
                    reply.writeInt((result) ? (1) : (0));
                    return true;
                }
                case TRANSACTION_getChannels: {
                    data.enforceInterface(DESCRIPTOR);
                    ChannelInfo result = this.getChannels();
                    reply.writeNoException();
                    // A leading 1 or 0 marks whether a ChannelInfo follows; with 0 nothing else is
                    // written, and the Proxy returns null.
                    if((result != null)){
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value;
                        // ChannelInfo.writeToParcel ignores its flags argument.
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else{
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isSupportPlayback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: networkId, then tsId,
                    // then serviceId.
                    int networkId = data.readInt();
                    int tsId = data.readInt();
                    int serviceId = data.readInt();
                    boolean result = isSupportPlayback(networkId,tsId,serviceId);
                    reply.writeNoException();
                    reply.writeInt((result) ? (1) : (0));
                    return true;
                }
                case TRANSACTION_getParameterInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String key = data.readString();
                    String result = this.getParameterInfo(key);
                    reply.writeNoException();
                    // writeString accepts null, so a null parameter value reaches the client as
                    // null.
                    reply.writeString(result);
                    return true;
                }
				case TRANSACTION_getZoneCode: {
					data.enforceInterface(DESCRIPTOR);
					int result = this.getZoneCode();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				// User id and token come back as bare ints straight from the service methods, with
				// no presence flag.
				case TRANSACTION_getUserId: {
					data.enforceInterface(DESCRIPTOR);
					int result = this.getUserId();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
				case TRANSACTION_getToken: {
					data.enforceInterface(DESCRIPTOR);
					int result = this.getToken();
					reply.writeNoException();
					reply.writeInt(result);
					return true;
				}
	            case TRANSACTION_setLoginKeys: {
	                data.enforceInterface(DESCRIPTOR);
	                String key = data.readString();
	                String value = data.readString();
	                // No result follows writeNoException; the reply holds only the exception
	                // status.
	                this.setLoginKeys(key,value);
	                reply.writeNoException();
	                return true;
	            }
				case TRANSACTION_getTimeShiftUrlByChnlId: {
					data.enforceInterface(DESCRIPTOR);
					// channelid and sdate are read as strings and resolution as an int, in the
					// order the Proxy wrote them.
					String channelid = data.readString();
					String sdate = data.readString();
					int resolution = data.readInt();
					String result = this.getTimeShiftUrlByChnlId(channelid,sdate,resolution);
					reply.writeNoException();
					reply.writeString(result);
					return true;
				}
				case TRANSACTION_getTVProgram: {
					data.enforceInterface(DESCRIPTOR);
					String channelID = data.readString();
					int dateTime = data.readInt();
					ProgramVoList result = this.getTVProgram(channelID,dateTime);
					reply.writeNoException();
					// Same presence flag as getChannels: 1 followed by the ProgramVoList, or 0
					// alone, which the Proxy turns into null.
					if((result != null)){
					   reply.writeInt(1);
					   result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else{
					   reply.writeInt(0);
					}
					return true;
				}
            }
            // Unknown codes go to Binder.onTransact, which handles the system transactions and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Proxy turns each IRemoteSDP call into a transact on the remote binder mRemote and
         * unpacks the reply.
         */
        private static class Proxy implements IRemoteSDP {
            private IBinder mRemote;


            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IRemoteSDP; it returns the same token that every call writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }


            @Override
            public boolean setServer(String server) throws android.os.RemoteException {
                // Both parcels come from the system pool and are given back by recycle in the
                // finally block, even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // The false default is never returned on failure: an exception from transact or
                // readException leaves the method after the parcels are recycled.
                boolean result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(server);
                    // Flags of 0 make this a blocking two-way call; the thread waits until
                    // onTransact has filled _reply.
                    mRemote.transact(TRANSACTION_setServer, _data, _reply,0);
                    // readException rethrows any exception the service wrote in place of the
                    // no-exception marker, before the result is read.
                    _reply.readException();
                    // Any non-zero int counts as true, matching the 1/0 that onTransact writes.
                    result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            @Override
            public boolean login(int type) throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    mRemote.transact(TRANSACTION_login, _data, _reply,0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

			@Override
			public boolean logout() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_logout, _data, _reply,0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
                    _data.recycle();
				}
				return result;
			}

			@Override
			public int getLoginStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int status = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getLoginStatus, _data, _reply,0);
                    _reply.readException();
                    status = _reply.readInt();
				} finally {
					_reply.recycle();
                    _data.recycle();
				}
				return status;
			}

			@Override
			public boolean addListener(IRemoteSDPListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder instead of calling asBinder on
                    // null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_addListener, _data, _reply,0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
                    _data.recycle();
				}
				return result;
			}

			@Override
            public boolean removeListener(IRemoteSDPListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_removeListener, _data, _reply,0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
                    _data.recycle();
				}
				return result;
			}

			@Override
			public boolean scanZoneCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_scanZoneCode, _data, _reply,0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
                    _data.recycle();
				}
				return result;
			}

            @Override
            public ChannelInfo getChannels() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ChannelInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getChannels, _data, _reply, 0);
                    _reply.readException();
                    // The presence flag decides between rebuilding a ChannelInfo and returning
                    // null; reading must finish before the finally block recycles _reply.
                    if ((0 != _reply.readInt())) {
                        // ChannelInfo.CREATOR reads the fields in the order
                        // ChannelInfo.writeToParcel wrote them inside onTransact.
                        _result = ChannelInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override
            public boolean isSupportPlayback(int networkId, int tsId, int serviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result = false;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(networkId);
                    _data.writeInt(tsId);
                    _data.writeInt(serviceId);
                    mRemote.transact(TRANSACTION_isSupportPlayback, _data, _reply,0);
                    _reply.readException();
                    result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
                    _data.recycle();
				}
				return result;
			}

            @Override
            public String getParameterInfo(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                	mRemote.transact(TRANSACTION_getParameterInfo, _data, _reply, 0);
                    _reply.readException();
                    // readString gives null when the service wrote a null string.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override
            public int getZoneCode() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getZoneCode, _data, _reply,0);
                    _reply.readException();
                    result = _reply.readInt();
				} finally {
					_reply.recycle();
                    _data.recycle();
				}
				return result;
			}

			@Override
			public int getUserId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getUserId, _data, _reply,0);
                    _reply.readException();
                    result = _reply.readInt();
				} finally {
					_reply.recycle();
                    _data.recycle();
				}
				return result;
			}

			@Override
			public int getToken() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int result = 0;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getToken, _data, _reply,0);
                    _reply.readException();
                    result = _reply.readInt();
				} finally {
					_reply.recycle();
                    _data.recycle();
				}
				return result;
			}
			@Override
			public void setLoginKeys(String key,String value) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    _data.writeString(value);
                    // Nothing is returned, yet this is still a two-way call, so readException can
                    // report an error from the service.
                    mRemote.transact(TRANSACTION_setLoginKeys, _data, _reply,0);
                    _reply.readException();
			    } finally {
				    _reply.recycle();
                    _data.recycle();
			    }
			}
			@Override
			public String getTimeShiftUrlByChnlId(String channelid, String sdate, int resolution) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                // On success the reply string, possibly null, replaces the empty default; on an
                // exception the method throws, so the default is never returned.
                String result = "";
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(channelid);
                    _data.writeString(sdate);
                    _data.writeInt(resolution);
                    mRemote.transact(TRANSACTION_getTimeShiftUrlByChnlId, _data, _reply,0);
                    _reply.readException();
                    result = _reply.readString();
				} finally {
					_reply.recycle();
                    _data.recycle();
				}
				return result;
			}
			@Override
			public ProgramVoList getTVProgram(String channelID, int dateTime)
					throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ProgramVoList _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(channelID);
                    // dateTime is sent as the int the caller gave, with no conversion here.
                    _data.writeInt(dateTime);
                    mRemote.transact(TRANSACTION_getTVProgram, _data, _reply, 0);
                    _reply.readException();
                    // The presence flag is read before any field, as in getChannels; 0 yields null
                    // without touching ProgramVoList.CREATOR.
                    if ((0 != _reply.readInt())) {
                        _result = ProgramVoList.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
			}
        }
    }

}
