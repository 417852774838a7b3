/*
 * Defines the cross-process view of one EPG event as four int getters carried over Binder. Stub is
 * the receiving side, and asInterface hands back the local object when the binder lives in the
 * same process, otherwise a Proxy. Proxy sends each getter as its own synchronous transaction
 * headed by an interface token; Stub.onTransact checks that token, calls the local getter and
 * writes a no-exception marker followed by the int. Codes, descriptor and read order must match on
 * both sides.
 */
package com.ralsadex.matrix.epg.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteEPGEvent extends IInterface {

	public static abstract class Stub extends Binder implements IRemoteEPGEvent {
	    private static final String DESCRIPTOR = "com.ralsadex.matrix.epg.service.IRemoteEPGEvent";

	    /**
	     * Codes start at FIRST_CALL_TRANSACTION, which is 1, so getEvent is 1 and getServiceid is
	     * 1 + 3 = 4; Stub and Proxy both read these constants, so each code maps to the same
	     * getter on each side.
	     */
	    static final int TRANSACTION_getEvent = IBinder.FIRST_CALL_TRANSACTION + 0;
	    static final int TRANSACTION_getOnid = IBinder.FIRST_CALL_TRANSACTION + 1;
	    static final int TRANSACTION_getTsid = IBinder.FIRST_CALL_TRANSACTION + 2;
	    static final int TRANSACTION_getServiceid = IBinder.FIRST_CALL_TRANSACTION + 3;
	    
	    /**
	     * attachInterface registers this object under DESCRIPTOR, which is what lets
	     * queryLocalInterface in asInterface find it without a proxy.
	     */
	    public Stub() {
	        this.attachInterface(this, DESCRIPTOR);
	    }
	    
	    public static IRemoteEPGEvent asInterface(IBinder obj) {
	        if (obj == null) {
	            return null;
	        }
	        
	        // Same-process callers get the Stub itself, so calls skip parceling entirely; the
	        // instanceof check ensures the cast below cannot fail.
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        if (((iin != null) && (iin instanceof IRemoteEPGEvent))) {
	            return (IRemoteEPGEvent) iin;
	        }
	        return new IRemoteEPGEvent.Stub.Proxy(obj);
	    }
	    
		@Override
		public IBinder asBinder() {
			return this;
		}
	    
		@Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			
	        switch(code) {
	        // This system code asks for the descriptor and is answered without checking an
	        // interface token.
	        case INTERFACE_TRANSACTION:
	        	reply.writeString(DESCRIPTOR);
	            return true;
	        case TRANSACTION_getEvent:
	        	// enforceInterface throws a SecurityException when the parcel's token is not
	        	// DESCRIPTOR, before any getter runs.
	        	data.enforceInterface(DESCRIPTOR);
	            int e = getEvent();
	            // The no-exception marker must come before the value, because Proxy calls
	            // readException before readInt.
	            reply.writeNoException();
	            reply.writeInt(e);
	            return true;
	        case TRANSACTION_getOnid:
	            data.enforceInterface(DESCRIPTOR);
	        	int onid = getOnid();
	        	reply.writeNoException();
	        	reply.writeInt(onid);
	        	return true;
	        case TRANSACTION_getTsid:
	            data.enforceInterface(DESCRIPTOR);
	        	int tsid = getTsid();
	        	reply.writeNoException();
	        	reply.writeInt(tsid);
	        	return true;
	        case TRANSACTION_getServiceid:
	            data.enforceInterface(DESCRIPTOR);
	        	int serviceid = getServiceid();
	        	reply.writeNoException();
	        	reply.writeInt(serviceid);
	        	return true;
	        }
	        // Unknown codes fall through to Binder, which handles the remaining system codes and
	        // returns false for the rest.
	        return super.onTransact(code, data, reply, flags);
	    }
	    
		 private static class Proxy implements IRemoteEPGEvent {

	        private IBinder mRemote;

	        Proxy(IBinder remote) {
	            mRemote = remote;
	        }
	        
			@Override
			public IBinder asBinder() {
				return mRemote;
			}
			
	        public String getInterfaceDescriptor() {
	            return DESCRIPTOR;
	        }

			@Override
			public int getEvent() throws RemoteException {
				// Parcels come from a pool and go back in the finally block even when transact or
				// readException throws; flag 0 makes the call wait for the reply.
				Parcel data = Parcel.obtain();
	            Parcel reply = Parcel.obtain();
	            int e;
	            try {
	                data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(TRANSACTION_getEvent, data, reply, 0);
                    reply.readException();
	                e = reply.readInt();
	            } finally {
	                reply.recycle();
	                data.recycle();
	            }
	            return e;
			}

			@Override
			public int getOnid() throws RemoteException {
				Parcel data = Parcel.obtain();
	            Parcel reply = Parcel.obtain();
	            int onid;
	            try {
	                data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(TRANSACTION_getOnid, data, reply, 0);
                    reply.readException();
	                onid = reply.readInt();
	            } finally {
	                reply.recycle();
	                data.recycle();
	            }
	            return onid;
			}

			@Override
			public int getTsid() throws RemoteException {
				Parcel data = Parcel.obtain();
	            Parcel reply = Parcel.obtain();
	            int tsid;
	            try {
	                data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(TRANSACTION_getTsid, data, reply, 0);
                    reply.readException();
	                tsid = reply.readInt();
	            } finally {
	                reply.recycle();
	                data.recycle();
	            }
	            return tsid;
			}

			@Override
			public int getServiceid() throws RemoteException {
				Parcel data = Parcel.obtain();
	            Parcel reply = Parcel.obtain();
	            int serviceid;
	            try {
	                data.writeInterfaceToken(DESCRIPTOR);
	                mRemote.transact(TRANSACTION_getServiceid, data, reply, 0);
                    reply.readException();
	                serviceid = reply.readInt();
	            } finally {
	                reply.recycle();
	                data.recycle();
	            }
	            return serviceid;
			}
		 }
	}

	int getEvent() throws RemoteException;
	int getOnid() throws RemoteException;
	int getTsid() throws RemoteException;
	int getServiceid() throws RemoteException;
}
