/*
 * Android service whose only job is handing out one binder: the first onBind builds it, and later
 * binds get the same object.
 */
package com.ralsadex.matrix.network.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Hosts the network manager binder; DtvService builds its own one.
 */
public class NetworkManagerService extends Service {
    private static final String TAG = "NetworkManagerService";
    private NetworkManagerServiceBinder networkManagerBinder = null;

    public static class NetworkManagerServiceBinder extends IRemoteNetworkManager.Stub {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // Made lazily, once per service instance, so every client bound to this service shares it.
        if (networkManagerBinder == null) {
            networkManagerBinder = new NetworkManagerServiceBinder();
        }
        return networkManagerBinder;
    }
}
