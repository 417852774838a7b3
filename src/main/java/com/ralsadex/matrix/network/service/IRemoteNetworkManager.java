/*
 * Binder plumbing with no calls of its own. Stub registers itself under the descriptor.
 * asInterface returns either the local object or a Proxy around a remote binder. onTransact
 * answers only the interface descriptor query and hands every other code to Binder.
 */
package com.ralsadex.matrix.network.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the network manager handed out by DtvService. No client calls a member yet.
 */
public interface IRemoteNetworkManager extends IInterface {
    abstract class Stub extends Binder implements IRemoteNetworkManager {
        /**
         * Both sides must use this exact string; queryLocalInterface and the descriptor query both
         * depend on it.
         */
        private static final String DESCRIPTOR = "com.ralsadex.matrix.network.service.IRemoteNetworkManager";

        public Stub() {
            // Registers this object, so queryLocalInterface with the same descriptor in this
            // process returns it directly, with no Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteNetworkManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
                // A binder from another process gives null from queryLocalInterface and is
                // wrapped. The Proxy can only report its binder and the descriptor.
                return (iin != null && iin instanceof IRemoteNetworkManager) ? (IRemoteNetworkManager) iin : new Proxy(binder);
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
                    // The contract defines no call codes, so every code besides the descriptor
                    // query gets Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        private static class Proxy implements IRemoteNetworkManager {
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
