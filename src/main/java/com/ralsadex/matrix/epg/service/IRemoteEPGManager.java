/*
 * Defines the remote EPG manager that clients call on the bound service: event queries, listener
 * registration, PF and schedule loading and cancelling, and clearing. Proxy writes the interface
 * token and each argument into a parcel, makes a synchronous transaction and reads back either an
 * exception or the result. Stub.onTransact checks the token, reads the arguments in the same
 * order, calls the implementing method and writes the reply. ProgramEvent lists travel as typed
 * lists rebuilt with ProgramEvent.CREATOR, booleans as ints 1 or 0, and listeners as binders.
 */
package com.ralsadex.matrix.epg.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralsadex.matrix.epg.api.ProgramEvent;

import java.util.List;

public interface IRemoteEPGManager extends IInterface {
	
	public static abstract class Stub extends Binder implements IRemoteEPGManager {
	    private static final String DESCRIPTOR = "com.ralsadex.matrix.epg.service.IRemoteEPGManager";

	    /**
	     * Codes run from 1 for getEvents to 9 for cleanAll because FIRST_CALL_TRANSACTION is 1;
	     * loadPF is 1 + 4 = 5. Stub and Proxy share these constants, so each code maps to one
	     * method on both sides.
	     */
	    static final int TRANSACTION_getEvents = IBinder.FIRST_CALL_TRANSACTION + 0;
	    static final int TRANSACTION_getEventsByType = IBinder.FIRST_CALL_TRANSACTION + 1;
	    static final int TRANSACTION_addListener = IBinder.FIRST_CALL_TRANSACTION + 2;
	    static final int TRANSACTION_removeListener = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_loadPF = IBinder.FIRST_CALL_TRANSACTION + 4;
	    static final int TRANSACTION_loadSchedule = IBinder.FIRST_CALL_TRANSACTION + 5;
	    static final int TRANSACTION_cancelPF = IBinder.FIRST_CALL_TRANSACTION + 6;
	    static final int TRANSACTION_cancelSchedule = IBinder.FIRST_CALL_TRANSACTION + 7;
	    static final int TRANSACTION_cleanAll = IBinder.FIRST_CALL_TRANSACTION + 8;
	    
	    public Stub() {
	        this.attachInterface(this, DESCRIPTOR);
	    }
	    
	    public static IRemoteEPGManager asInterface(IBinder obj) {
	        if (obj == null) {
	            return null;
	        }
	        
	        // In the service's own process this returns the EPGManagerServiceBinder itself, so
	        // calls run as plain method calls and arguments are never parceled.
	        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	        if (((iin != null) && (iin instanceof IRemoteEPGManager))) {
	            return (IRemoteEPGManager) iin;
	        }
	        return new IRemoteEPGManager.Stub.Proxy(obj);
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
	        // Arguments are read in the exact order Proxy.getEvents writes them: three ints, then
	        // the begin and end strings; a null string written by the caller reads back as null.
	        case TRANSACTION_getEvents:
	        	data.enforceInterface(DESCRIPTOR);
	        	int onid = data.readInt();
	        	int tsid = data.readInt();
	        	int serviceid = data.readInt();
	        	String beginTime = data.readString();
	        	String endTime = data.readString();
	        	List<ProgramEvent> eventList = this.getEvents(onid, tsid, serviceid, beginTime, endTime);
	            reply.writeNoException();
	            // writeTypedList accepts null and writes a null marker, which createTypedArrayList
	            // on the caller's side turns back into null; otherwise it writes the count and
	            // then each element.
	            reply.writeTypedList(eventList);
	            return true;
	        case TRANSACTION_getEventsByType:
	        	data.enforceInterface(DESCRIPTOR);
	        	// The locals declared in the getEvents case share the switch's scope, so later
	        	// cases assign them instead of declaring new ones.
	        	onid = data.readInt();
	        	serviceid = data.readInt();
	        	List<ProgramEvent> programEvents = this.getEventsByType(onid, serviceid);
	            reply.writeNoException();
	            reply.writeTypedList(programEvents);
	            return true;
	        case TRANSACTION_addListener:
	        	data.enforceInterface(DESCRIPTOR);
	        	// The listener arrives as a binder; asInterface wraps it in IRemoteEPGListener's
	        	// Proxy, which the service stores and later calls back through.
	        	IRemoteEPGListener addListener = IRemoteEPGListener.Stub.asInterface(data.readStrongBinder());
	        	this.addListener(addListener);
	        	reply.writeNoException();
	        	return true;
	        case TRANSACTION_removeListener:
	        	data.enforceInterface(DESCRIPTOR);
	        	IRemoteEPGListener removeListener = IRemoteEPGListener.Stub.asInterface(data.readStrongBinder());
	        	this.removeListener(removeListener);
	        	reply.writeNoException();
	        	return true;
	        case TRANSACTION_loadPF:
	        	data.enforceInterface(DESCRIPTOR);
	        	onid = data.readInt();
	        	tsid = data.readInt();
	        	serviceid = data.readInt();
	        	// The fourth int is loadPF's type argument, named flag here, and it is passed on
	        	// unchanged.
	        	int flag = data.readInt();
	        	boolean success = this.loadPF(onid, tsid, serviceid, flag);
	        	reply.writeNoException();
	        	// Booleans travel as ints, 1 for true and 0 for false; Proxy treats any nonzero
	        	// value as true.
	        	reply.writeInt((success ? 1 : 0));
	        	return true;
	        case TRANSACTION_loadSchedule:
	        	data.enforceInterface(DESCRIPTOR);
	        	onid = data.readInt();
	        	tsid = data.readInt();
	        	serviceid = data.readInt();
	        	flag = data.readInt();
	        	success = this.loadSchedule(onid, tsid, serviceid, flag);
	        	reply.writeNoException();
	        	reply.writeInt((success ? 1 : 0));
	        	return true;
	        case TRANSACTION_cancelPF:
	        	data.enforceInterface(DESCRIPTOR);
	        	onid = data.readInt();
	        	tsid = data.readInt();
	        	serviceid = data.readInt();
	        	this.cancelPF(onid, tsid, serviceid);
	        	reply.writeNoException();
	        	return true;
	        case TRANSACTION_cancelSchedule:
	        	data.enforceInterface(DESCRIPTOR);
	        	onid = data.readInt();
	        	tsid = data.readInt();
	        	serviceid = data.readInt();
	        	this.cancelSchedule(onid, tsid, serviceid);
	        	reply.writeNoException();
	        	return true;
	        case TRANSACTION_cleanAll:
	        	data.enforceInterface(DESCRIPTOR);
	        	this.cleanAll();
	        	reply.writeNoException();
	        	return true;
	        }
	        // Other codes go to Binder, which answers the remaining system codes and returns false
	        // otherwise.
	        return super.onTransact(code, data, reply, flags);
	    }
	    
		 private static class Proxy implements IRemoteEPGManager {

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
			public List<ProgramEvent> getEvents(int onid, int tsid, int serviceid,
					String beginTime, String endTime) throws RemoteException {
				// Both parcels are recycled in finally, so they return to the pool even when
				// transact throws or the reply carries an exception.
				Parcel data = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    List<ProgramEvent> epg = null;
			    try {
			    	data.writeInterfaceToken(DESCRIPTOR);
			    	data.writeInt(onid);
			    	data.writeInt(tsid);
			    	data.writeInt(serviceid);
			    	data.writeString(beginTime);
			    	data.writeString(endTime);
				    // Flag 0 makes this a blocking call that returns only after the service's
				    // getEvents finishes.
				    mRemote.transact(TRANSACTION_getEvents, data, reply, 0);
				    // readException rethrows an exception recorded in the reply, so the list is
				    // read only from a successful call.
				    reply.readException();
				    // Yields null when the service sent a null list, for example when the begin or
				    // end string failed to parse, and an ArrayList otherwise.
				    epg = reply.createTypedArrayList(ProgramEvent.CREATOR);
			    } finally {
			    	reply.recycle();
			        data.recycle();
		        }
			    return epg;
			}
			
			/**
			 * Same parcel handling as getEvents, but only onid and serviceid are sent; this call
			 * carries no tsid.
			 */
			public List<ProgramEvent> getEventsByType(int onid, int serviceid) throws RemoteException {
				Parcel data = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    List<ProgramEvent> epg = null;
			    try {
			    	data.writeInterfaceToken(DESCRIPTOR);
			    	data.writeInt(onid);
			    	data.writeInt(serviceid);
				    mRemote.transact(TRANSACTION_getEventsByType, data, reply, 0);
				    reply.readException();
				    epg = reply.createTypedArrayList(ProgramEvent.CREATOR);
			    } finally {
			    	reply.recycle();
			        data.recycle();
		        }
			    return epg;
			}

			@Override
			public void addListener(IRemoteEPGListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try {
			    	data.writeInterfaceToken(DESCRIPTOR);
				    // A null listener is sent as a null binder; otherwise the listener's binder is
				    // passed so the service can call it back across processes.
				    data.writeStrongBinder(((listener != null)?(listener.asBinder()):null));
				    mRemote.transact(TRANSACTION_addListener, data, reply, 0);
				    reply.readException();
			    } finally {
			    	reply.recycle();
			        data.recycle();
		        }
			}

			@Override
			public void removeListener(IRemoteEPGListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try {
			    	data.writeInterfaceToken(DESCRIPTOR);
				    // The service matches the entry by this binder, so pass the same listener
				    // object that was added.
				    data.writeStrongBinder(((listener != null)?(listener.asBinder()):null));
				    mRemote.transact(TRANSACTION_removeListener, data, reply, 0);
				    reply.readException();
			    } finally {
			    	reply.recycle();
			        data.recycle();
		        }
			}

			@Override
			public boolean loadPF(int onid, int tsid, int serviceid, int type)
					throws RemoteException {
				Parcel data = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    boolean success = false;
			    try {
			    	data.writeInterfaceToken(DESCRIPTOR);
			    	data.writeInt(onid);
			    	data.writeInt(tsid);
			    	data.writeInt(serviceid);
			    	data.writeInt(type);
				    mRemote.transact(TRANSACTION_loadPF, data, reply, 0);
				    reply.readException();
				    // Any nonzero int counts as success, mirroring the 1 or 0 that the Stub
				    // writes.
				    success = (0 != reply.readInt());
			    } finally {
			    	reply.recycle();
			        data.recycle();
		        }
			    return success;
			}

			@Override
			public boolean loadSchedule(int onid, int tsid, int serviceid, int type)
					throws RemoteException {
				Parcel data = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    boolean success = false;
			    try {
			    	data.writeInterfaceToken(DESCRIPTOR);
			    	data.writeInt(onid);
			    	data.writeInt(tsid);
			    	data.writeInt(serviceid);
			    	// type is written last, matching the Stub's fourth readInt.
			    	data.writeInt(type);
				    mRemote.transact(TRANSACTION_loadSchedule, data, reply, 0);
				    reply.readException();
				    success = (0 != reply.readInt());
			    } finally {
			    	reply.recycle();
			        data.recycle();
		        }
			    return success;
			}

			@Override
			public void cancelPF(int onid, int tsid, int serviceid)
					throws RemoteException {
				Parcel data = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try {
			    	data.writeInterfaceToken(DESCRIPTOR);
			    	data.writeInt(onid);
			    	data.writeInt(tsid);
			    	data.writeInt(serviceid);
				    mRemote.transact(TRANSACTION_cancelPF, data, reply, 0);
				    // Cancel and clear calls return nothing, yet readException is still needed so
				    // an exception raised in the service surfaces here.
				    reply.readException();
			    } finally {
			    	reply.recycle();
			        data.recycle();
		        }
			}

			@Override
			public void cancelSchedule(int onid, int tsid, int serviceid)
					throws RemoteException {
				Parcel data = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try {
			    	data.writeInterfaceToken(DESCRIPTOR);
			    	data.writeInt(onid);
			    	data.writeInt(tsid);
			    	data.writeInt(serviceid);
				    mRemote.transact(TRANSACTION_cancelSchedule, data, reply, 0);
				    reply.readException();
			    } finally {
			    	reply.recycle();
			        data.recycle();
		        }
			}

			@Override
			public void cleanAll() throws RemoteException {
				Parcel data = Parcel.obtain();
			    Parcel reply = Parcel.obtain();
			    try {
			    	data.writeInterfaceToken(DESCRIPTOR);
				    // Only the interface token is sent; the service side clears through
				    // EPGManager.cleanAll.
				    mRemote.transact(TRANSACTION_cleanAll, data, reply, 0);
				    reply.readException();
			    } finally {
			    	reply.recycle();
			        data.recycle();
		        }
			}
		 }
	}

	/**
	 * Implemented by EPGManagerServiceBinder in the service process and by Proxy in client
	 * processes.
	 */
	List<ProgramEvent> getEvents(int onid, int tsid, int serviceid, String beginTime, String endTime) throws RemoteException;
	List<ProgramEvent> getEventsByType(int onid, int serviceid) throws RemoteException;
	void addListener(IRemoteEPGListener listener) throws RemoteException;
	void removeListener(IRemoteEPGListener listener) throws RemoteException;
	boolean loadPF(int onid, int tsid, int serviceid, int type) throws RemoteException;
	boolean loadSchedule(int onid, int tsid, int serviceid, int type) throws RemoteException;
	void cancelPF(int onid, int tsid, int serviceid) throws RemoteException;
	void cancelSchedule(int onid, int tsid, int serviceid) throws RemoteException;
	void cleanAll() throws RemoteException;
	
}
