/*
 * Defines the callback that clients implement to receive EPG updates across processes, with the
 * single method epgUpdated. The service holds a Proxy for each client and calls through it, while
 * the client's Stub unmarshals the call. The event is passed as a binder rather than as data, so
 * the client receives an IRemoteEPGEvent proxy and reads its fields with further calls back into
 * the service.
 */
package com.ralsadex.matrix.epg.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteEPGListener extends IInterface {

	public static abstract class Stub extends Binder implements IRemoteEPGListener {
	    private static final String DESCRIPTOR = "com.ralsadex.matrix.epg.service.IRemoteEPGListener";

	    /**
	     * The only code: FIRST_CALL_TRANSACTION + 0, which is 1.
	     */
	    static final int TRANSACTION_epgUpdated = IBinder.FIRST_CALL_TRANSACTION + 0;
	    
	    public Stub() {
	        this.attachInterface(this, DESCRIPTOR);
	    }
	    
	    public static IRemoteEPGListener asInterface(IBinder obj) {
	        if (obj == null) {
	            return null;
	        }
	        
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        if (((iin != null) && (iin instanceof IRemoteEPGListener))) {
	            return (IRemoteEPGListener) iin;
	        }
	        return new IRemoteEPGListener.Stub.Proxy(obj);
	    }
	    
		@Override
		public IBinder asBinder() {
			return this;
		}
	    
		@Override
	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			
	        switch(code) {
	        case INTERFACE_TRANSACTION:
	        	reply.writeString(DESCRIPTOR);
	            return true;
	        case TRANSACTION_epgUpdated:
	        	data.enforceInterface(DESCRIPTOR);
	            // asInterface turns a null binder into a null event and a remote binder into an
	            // IRemoteEPGEvent proxy.
	            IRemoteEPGEvent event = IRemoteEPGEvent.Stub.asInterface(data.readStrongBinder());
	            this.epgUpdated(event);
	            reply.writeNoException();
	            return true;
	        }
	        return super.onTransact(code, data, reply, flags);
	    }
	    
		 private static class Proxy implements IRemoteEPGListener {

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
			public void epgUpdated(IRemoteEPGEvent e) throws RemoteException {
				Parcel data = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try {
			    	data.writeInterfaceToken(DESCRIPTOR);
				    // Only the event's binder is written, and a null event goes out as a null
				    // binder. Flag 0 below means the calling service thread blocks until this
				    // client's epgUpdated returns.
				    data.writeStrongBinder(((e != null)?(e.asBinder()):null));
				    mRemote.transact(TRANSACTION_epgUpdated, data, reply, 0);
				    reply.readException();
			    } finally {
			    	reply.recycle();
			        data.recycle();
		        }
			}
		 }
	}

	void epgUpdated(IRemoteEPGEvent e) throws RemoteException;
	
}
