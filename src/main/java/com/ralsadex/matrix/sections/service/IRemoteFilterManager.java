/*
 * Binder glue for an interface with no methods of its own. Stub registers itself under DESCRIPTOR,
 * so asInterface hands it back unwrapped within its own process. Callers in other processes get a
 * Proxy, which only exposes the remote binder and the descriptor.
 */
package com.ralsadex.matrix.sections.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for the section filter manager. It has no calls yet: only the descriptor query is
 * answered. Stub is the receiving side and Proxy is the calling side.
 */
public interface IRemoteFilterManager extends IInterface {
    abstract class Stub extends Binder implements IRemoteFilterManager {
        /**
         * Both ends must use this exact string. enforceInterface rejects any parcel whose leading
         * token differs.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.sections.service.IRemoteFilterManager";

        public Stub() {
            // attachInterface makes queryLocalInterface on this binder return this object, which
            // is what lets asInterface skip the Proxy within the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from the same process returns the local object
         * directly with no marshalling. Any other binder is wrapped in a Proxy.
         */
        public static IRemoteFilterManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                return (iin != null && iin instanceof IRemoteFilterManager) ? (IRemoteFilterManager) iin : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Starts true, so an answered descriptor query reports success to the caller.
            boolean result = true;
            switch (code) {
                // Answers descriptor queries with no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteFilterManager {
            /**
             * The remote binder that every call through this proxy would use; asBinder returns it
             * rather than the proxy.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Reports the same DESCRIPTOR as the Stub, so both ends agree on the interface.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
