/*
 * Defines the Binder contract for a tuner manager: count the tuners, fetch one by index, request a
 * controller for a tuner with a priority and a requester name, and release that controller. Stub
 * is the receiving side: onTransact reads each incoming Parcel and dispatches to the abstract
 * methods that a subclass implements. Proxy is the calling side: it writes the interface token and
 * the arguments, runs a synchronous transact and reads the reply. Both sides must agree on each
 * transaction code and on the order of arguments; for example, requestTunerController writes a
 * binder, an int and a string, and onTransact reads them back in that same order.
 */
package com.ralsadex.matrix.tuning.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteTunerManager extends IInterface
{
	
    int getTunerNumbers() throws RemoteException;
    
    IRemoteTuner getTunerByIndex(int index) throws RemoteException;

    IRemoteTunerController requestTunerController(IRemoteTuner remoteTuner, int priority, String requester) throws RemoteException;
    
    void releaseTunerController(IRemoteTunerController remoteTunerController) throws RemoteException;
    
    public static abstract class Stub extends Binder implements IRemoteTunerManager
    {
        /**
         * Interface token that every Proxy call writes first and enforceInterface checks on
         * arrival; it is also the reply to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.tuning.service.IRemoteTunerManager";

        /**
         * Codes are fixed offsets from FIRST_CALL_TRANSACTION; Stub and Proxy look up the same
         * constant per method, so renumbering one side alone would route calls to the wrong
         * method.
         */
        static final int TRANSACTION_getTunerNumbers = (IBinder.FIRST_CALL_TRANSACTION + 0);
        
        static final int TRANSACTION_getTunerByIndex = (IBinder.FIRST_CALL_TRANSACTION + 1);
        
        static final int TRANSACTION_requestTunerController = (IBinder.FIRST_CALL_TRANSACTION + 2);
        
        static final int TRANSACTION_releaseTunerController = (IBinder.FIRST_CALL_TRANSACTION + 3);
        
        public Stub()
        {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface hand it back directly to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Get the interface for the given binder
         * @param binder
         * @return the local implementation, or a proxy for a remote binder
         */
        public static IRemoteTunerManager asInterface(IBinder binder)
        {
            // A null binder maps to a null interface, so callers of asInterface must check the
            // result.
            if (binder == null)
            {
                return null;
            }

            // In the same process the local Stub comes back and calls are plain Java calls;
            // otherwise a Proxy wraps the binder and marshals each call.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);

            if (iin != null && iin instanceof IRemoteTunerManager)
            {
                return (IRemoteTunerManager)iin;
            }

            return new Proxy(binder);
        }

        /*
         *(non-Javadoc)
         * @see android.os.IInterface#asBinder()
         */
        @Override
        public IBinder asBinder()
        {
            // The Stub is its own binder, so handing this out lets other processes reach
            // onTransact.
            return this;
        }

        /*
         *(non-Javadoc)
         * @see android.os.Binder#onTransact(int, android.os.Parcel, android.os.Parcel, int)
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            // Each case reads arguments in exactly the order the matching Proxy method wrote them,
            // then writes the no-exception header before any result.
            switch (code)
            {
                case TRANSACTION_getTunerNumbers:
                {
                    // Reads the token and throws SecurityException if it is not DESCRIPTOR, so a
                    // Parcel meant for another interface is rejected.
                    data.enforceInterface(DESCRIPTOR);
                    int tunerNumbers = this.getTunerNumbers();
                    // The header must come before the result, because Proxy calls readException
                    // before readInt.
                    reply.writeNoException();
                    reply.writeInt(tunerNumbers);
                    return true;
                }
                case TRANSACTION_getTunerByIndex:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int index = data.readInt();
                    IRemoteTuner iRemoteTuner = this.getTunerByIndex(index);
                    reply.writeNoException();
                    // A null tuner goes back as a null binder, which the Proxy's asInterface turns
                    // into null again.
                    reply.writeStrongBinder(iRemoteTuner != null ? iRemoteTuner.asBinder() : null);
                    return true;
                }
                case TRANSACTION_requestTunerController:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // A binder that this process handed out earlier comes back as the local
                    // object, so asInterface returns the original Stub instance and not a Proxy.
                    IRemoteTuner remoteTuner = IRemoteTuner.Stub.asInterface(data.readStrongBinder());
                    int priority = data.readInt();
                    String requester = data.readString();
                    IRemoteTunerController iRemoteTunerController = this.requestTunerController(remoteTuner,priority,requester);
                    reply.writeNoException();
                    reply.writeStrongBinder(iRemoteTunerController != null ? iRemoteTunerController.asBinder() : null);
                    return true;
                }
                case TRANSACTION_releaseTunerController:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // The controller is decoded the same way, so an object this process created
                    // comes back as that same local instance.
                    IRemoteTunerController remoteTunerController =IRemoteTunerController.Stub.asInterface(data.readStrongBinder());
                    releaseTunerController(remoteTunerController);
                    reply.writeNoException();
                    return true;
                }
                // Descriptor queries are answered without a token check, since they carry no
                // arguments.
                case IBinder.INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }

            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IRemoteTunerManager
        {
            /**
             * Every Proxy call is sent through this binder.
             */
            private IBinder mRemote;

            Proxy(IBinder binder)
            {
                mRemote = binder;
            }

            /*
             * (non-Javadoc)
             * @see android.os.IInterface#asBinder()
             */
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public int getTunerNumbers() throws RemoteException
            {
                // Both Parcels come from a pool and go back in the finally block, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so the reply is filled in before transact
                    // returns.
                    mRemote.transact(TRANSACTION_getTunerNumbers, _data, _reply, 0);
                    // Rethrows any exception the Stub side wrote; otherwise it consumes the
                    // no-exception header so that readInt reads the result.
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public IRemoteTuner getTunerByIndex(int index) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteTuner _result = null;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(index);
                    mRemote.transact(TRANSACTION_getTunerByIndex, _data, _reply, 0);
                    _reply.readException();
                    // A null binder in the reply gives a null tuner.
                    _result = IRemoteTuner.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            @Override
            public IRemoteTunerController requestTunerController(IRemoteTuner remoteTuner, int priority, String requester) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                IRemoteTunerController _result = null;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null tuner is sent as a null binder.
                    _data.writeStrongBinder(remoteTuner != null ? remoteTuner.asBinder() : null);
                    _data.writeInt(priority);
                    _data.writeString(requester);
                    
                    mRemote.transact(TRANSACTION_requestTunerController, _data, _reply, 0);
                    _reply.readException();

                    _result = IRemoteTunerController.Stub.asInterface(_reply.readStrongBinder());
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            
            @Override
            public void releaseTunerController(IRemoteTunerController remoteTunerController) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    
                    _data.writeStrongBinder(remoteTunerController != null ? remoteTunerController.asBinder() : null);
                    
                    mRemote.transact(TRANSACTION_releaseTunerController, _data, _reply, 0);
                    
                    // The release call has no result, but the reply is still read so that a
                    // failure on the Stub side reaches the caller.
                    _reply.readException();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
