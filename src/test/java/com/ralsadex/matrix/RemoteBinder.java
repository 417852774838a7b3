/*
 * Routes every transaction a Proxy sends into a Stub's own transact, so a single process exercises
 * the Parcel marshalling of an AIDL interface in both directions.
 */
package com.ralsadex.matrix;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * A binder that answers no local interface and hands each transaction to a Stub, so that
 * Stub.asInterface(new RemoteBinder(stub)) gives the Proxy and every call is marshalled both ways.
 */
public class RemoteBinder extends Binder {
    /**
     * The Stub that does the work, reached only through transact.
     */
    private final IBinder stub;

    public RemoteBinder(IBinder stub) {
        this.stub = stub;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return stub.transact(code, data, reply, flags);
    }
}
