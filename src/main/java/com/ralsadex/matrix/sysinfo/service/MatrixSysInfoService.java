/*
 * Android service that returns one lazily created system-information binder to every bind request.
 */
package com.ralsadex.matrix.sysinfo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * Hosts the system information binder; DtvService builds its own one.
 */
public class MatrixSysInfoService extends Service {
    private static final String TAG = "MatrixSysInfoService";
    private MatrixSysInfoServiceBinder sysInfoBinder = null;

    public static class MatrixSysInfoServiceBinder extends IRemoteMatrixSysInfo.Stub {
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        // Service callbacks such as onBind run on the main thread, so this lazy creation needs no
        // lock; every client that binds gets the same binder.
        if (sysInfoBinder == null) {
            sysInfoBinder = new MatrixSysInfoServiceBinder();
        }
        return sysInfoBinder;
    }
}
