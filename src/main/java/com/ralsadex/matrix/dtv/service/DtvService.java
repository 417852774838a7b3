/*
 * Exposes the DTV subsystems to bound clients through one Android service whose binder hands out a
 * further binder per subsystem, such as conditional access, EPG, playback and scanning. onBind
 * creates a DtvBinder on first bind and returns that same object to later binds until onUnbind
 * clears it. Each getter on DtvBinder builds its sub-service binder on first call and returns that
 * object afterwards, so all clients of one DtvBinder share those instances. onUnbind also shuts
 * down the SI cache binder, if one was fetched, before the DtvBinder is dropped.
 */
package com.ralsadex.matrix.dtv.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.ralsadex.matrix.avctrl.service.AVCtrlService;
import com.ralsadex.matrix.avctrl.service.IRemoteAVCtrl;
import com.ralsadex.matrix.ca.service.CAService;
import com.ralsadex.matrix.ca.service.IRemoteCAManager;
import com.ralsadex.matrix.epg.service.EPGManagerService;
import com.ralsadex.matrix.epg.service.IRemoteEPGManager;
import com.ralsadex.matrix.network.service.IRemoteNetworkManager;
import com.ralsadex.matrix.network.service.NetworkManagerService;
import com.ralsadex.matrix.nvod.service.IRemoteNvodManager;
import com.ralsadex.matrix.nvod.service.NvodService;
import com.ralsadex.matrix.play.service.DVBPlayerService;
import com.ralsadex.matrix.play.service.IRemoteDVBPlayer;
import com.ralsadex.matrix.scan.api.ScanEngine;
import com.ralsadex.matrix.scan.service.IRemoteScanEngine;
import com.ralsadex.matrix.scan.service.ScanEngineService;
import com.ralsadex.matrix.sdp.service.IRemoteSDP;
import com.ralsadex.matrix.sdp.service.SDPService;
import com.ralsadex.matrix.sections.service.IRemoteFilterManager;
import com.ralsadex.matrix.sections.service.SectionService;
import com.ralsadex.matrix.sicache.service.IRemoteSiCache;
import com.ralsadex.matrix.sicache.service.IRemoteSysTimeUtil;
import com.ralsadex.matrix.sicache.service.SiCacheService;
import com.ralsadex.matrix.sicache.service.TimeService;
import com.ralsadex.matrix.sysinfo.service.IRemoteMatrixSysInfo;
import com.ralsadex.matrix.sysinfo.service.MatrixSysInfoService;
import com.ralsadex.matrix.tuning.service.IRemoteTunerManager;
import com.ralsadex.matrix.tuning.service.TuningService;

/**
 * Dtv service.
 */
public class DtvService extends Service {
    private static final String TAG = DtvService.class.getSimpleName();

    /**
     * Shared by all clients bound at the same time; null before the first bind and again after
     * onUnbind, which is what makes the next onBind build a new one.
     */
    private DtvBinder dtvBinder = null;

    /**
     * Every getter is synchronized on this binder, so two clients calling from different binder
     * threads at once cannot both see null and create two sub-service binders; calls to different
     * getters also wait on one another.
     */
    public class DtvBinder extends IRemoteDtv.Stub {

        /**
         * Cached sub-service binders, each null until its getter first runs and then kept for the
         * life of this DtvBinder; onUnbind reads siCache directly.
         */
        private IRemoteCAManager caBinder = null;
        private IRemoteEPGManager epgManager = null;
        private IRemoteDVBPlayer dvbPlayer = null;
        private IRemoteScanEngine scanEngine = null;
        private IRemoteSDP sdp = null;
        private IRemoteFilterManager filterManager = null;
        private IRemoteSiCache siCache = null;
        private IRemoteMatrixSysInfo sysInfo = null;
        private IRemoteTunerManager tunerManager = null;
        private IRemoteNetworkManager networkManager = null;
        private IRemoteAVCtrl avctrl = null;
        private IRemoteSysTimeUtil time = null;
        private IRemoteNvodManager nvod = null;

        /**
         * Returns the same CAManagerBinder to every caller of this DtvBinder; RemoteException is
         * part of the AIDL signature.
         */
        @Override
        public synchronized IRemoteCAManager getIRemoteCAManager() throws RemoteException {
            if (caBinder == null) {
                caBinder = new CAService.CAManagerBinder();
            }
            return caBinder;
        }

        @Override
        public synchronized IRemoteEPGManager getIRemoteEPGManager() throws RemoteException {
            if (epgManager == null) {
                epgManager = new EPGManagerService.EPGManagerServiceBinder();
            }
            return epgManager;
        }

        @Override
        public synchronized IRemoteDVBPlayer getIRemoteDVBPlayer() throws RemoteException {
            if (dvbPlayer == null) {
                dvbPlayer = new DVBPlayerService.DVBPlayerServiceBinder();
            }
            return dvbPlayer;
        }

        @Override
        public synchronized IRemoteScanEngine getIRemoteScanEngine() throws RemoteException {
            if (scanEngine == null) {
                scanEngine = new ScanEngineService.ScanEngineServiceBinder();
            }
            // Runs on every call, not only when the binder is first created, so the scan engine
            // singleton is given the application context again each time a client fetches it.
            ScanEngine.getInstance().setContext(getApplicationContext());
            return scanEngine;
        }

        @Override
        public synchronized IRemoteSDP getIRemoteSDP() throws RemoteException {
            if (sdp == null) {
                // The SDP binder is the only one here built with a context; the application
                // context is used, which outlives this service.
                sdp = new SDPService.SDPServiceBinder(getApplicationContext());
            }
            return sdp;
        }

        @Override
        public synchronized IRemoteFilterManager getIRemoteFilterManager() throws RemoteException {
            if (filterManager == null) {
                filterManager = new SectionService.FilterMangerBinder();
            }
            return filterManager;
        }

        @Override
        public synchronized IRemoteSiCache getIRemoteSiCache() throws RemoteException {
            if (siCache == null) {
                siCache = new SiCacheService.SiCacheServiceBinder();
            }
            return siCache;
        }

        @Override
        public synchronized IRemoteMatrixSysInfo getIRemoteMatrixSysInfo() throws RemoteException {
            if (sysInfo == null) {
                sysInfo = new MatrixSysInfoService.MatrixSysInfoServiceBinder();
            }
            return sysInfo;
        }

        @Override
        public synchronized IRemoteTunerManager getIRemoteTunerManager() throws RemoteException {
            if (tunerManager == null) {
                tunerManager = new TuningService.TunerManagerBinder();
            }
            return tunerManager;
        }

        @Override
        public synchronized IRemoteAVCtrl getIRemoteAVCtrl() throws RemoteException {
            if (avctrl == null) {
                avctrl = new AVCtrlService.AVCtrlServiceBinder();
            }
            return avctrl;
        }

        @Override
        public synchronized IRemoteSysTimeUtil getIRemoteSysTime() throws RemoteException {
            if (time == null) {
                time = new TimeService.SysTimeUtilBinder();
            }
            return time;
        }

        @Override
        public synchronized IRemoteNetworkManager getIRemoteNetworkManager() throws RemoteException {
            if (networkManager == null) {
                networkManager = new NetworkManagerService.NetworkManagerServiceBinder();
            }
            return networkManager;
        }

        @Override
        public synchronized IRemoteNvodManager getIRemoteNvod() throws RemoteException {
            if (nvod == null) {
                nvod = new NvodService.NvodServiceBinder();
            }
            return nvod;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "dtv service bind");
        // Reuses the live binder when there is one, so clients bound together share the same
        // cached sub-services.
        if (dtvBinder == null) {
            dtvBinder = new DtvBinder();
        }
        return dtvBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Called once all clients have unbound. Clearing the field makes the next onBind create a
        // fresh DtvBinder and, through its lazy getters, fresh sub-service binders. Clients still
        // holding the old ones keep their own references. The SI cache is uninitialised first, so
        // its loads and monitors don't outlive the binder.
        try {
            if (dtvBinder != null && dtvBinder.siCache != null)
                dtvBinder.siCache.uninit();
        } catch (RemoteException e) {
            // A call on the local binder: not thrown
        }
        dtvBinder = null;
        // Returns whatever the base Service returns, which decides whether onRebind is called on
        // later binds.
        return super.onUnbind(intent);
    }
}
