/*
 * Android service that lazily builds one NVOD binder and returns that same object from every
 * onBind.
 */
package com.ralsadex.matrix.nvod.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Hosts the NVOD manager binder; DtvService builds its own one.
 */
public class NvodService extends Service {
    private static final String TAG = "NvodService";
    private NvodServiceBinder nvodBinder = null;

    public static class NvodServiceBinder extends IRemoteNvodManager.Stub {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // Built on the first bind only; later binds to this service instance reuse it.
        if (nvodBinder == null) {
            nvodBinder = new NvodServiceBinder();
        }
        return nvodBinder;
    }
}
