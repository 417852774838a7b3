/*
 * Declares a binder interface with no methods of its own: Stub answers only the framework's
 * descriptor query, and Proxy only wraps the remote binder. A server object subclasses Stub; a
 * client gets an instance through Stub.asInterface and can so far use it only to get the binder
 * back or read the descriptor.
 */
package com.ralsadex.matrix.sysinfo.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the system information handed out by DtvService. No client calls a member yet.
 */
public interface IRemoteMatrixSysInfo extends IInterface {
    abstract class Stub extends Binder implements IRemoteMatrixSysInfo {
        private static final String DESCRIPTOR = "com.ralsadex.matrix.sysinfo.service.IRemoteMatrixSysInfo";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteMatrixSysInfo asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // Returns the local Stub when the binder lives in this process, otherwise a Proxy;
                // a null binder gives null.
                return (iin != null && iin instanceof IRemoteMatrixSysInfo) ? (IRemoteMatrixSysInfo) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    // Every code other than INTERFACE_TRANSACTION falls through to
                    // Binder.onTransact.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteMatrixSysInfo {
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
        }
    }
}
