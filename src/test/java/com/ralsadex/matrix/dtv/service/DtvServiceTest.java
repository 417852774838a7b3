/*
 * Binds DtvService by its action and calls each IRemoteDtv getter through a Proxy. Reflection
 * checks that every getter returns the expected sub-service binder class, and the same binder
 * object each time. A second test shows that unbinding the DTV service takes the SI cache out of
 * use.
 */
package com.ralsadex.matrix.dtv.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.avctrl.service.AVCtrlService;
import com.ralsadex.matrix.ca.service.CAService;
import com.ralsadex.matrix.epg.service.EPGManagerService;
import com.ralsadex.matrix.itv.contracts.ITVActionContracts;
import com.ralsadex.matrix.network.service.NetworkManagerService;
import com.ralsadex.matrix.nvod.service.NvodService;
import com.ralsadex.matrix.play.service.DVBPlayerService;
import com.ralsadex.matrix.scan.service.ScanEngineService;
import com.ralsadex.matrix.sdp.service.SDPService;
import com.ralsadex.matrix.sections.service.SectionService;
import com.ralsadex.matrix.sicache.service.IRemoteSiCache;
import com.ralsadex.matrix.sicache.service.SiCacheService;
import com.ralsadex.matrix.sicache.service.TimeService;
import com.ralsadex.matrix.sysinfo.service.MatrixSysInfoService;
import com.ralsadex.matrix.tuning.service.TuningService;

/**
 * The DTV entry binder, bound by its action, hands out each sub-service's binder.
 */
@RunWith(RobolectricTestRunner.class)
public class DtvServiceTest {

    @Test
    public void everyGetterHandsOutItsSubServiceBinderTheSameOnEachCall() throws Exception {
        Intent intent = new Intent(ITVActionContracts.ACTION_DTV_SERVICE);
        // onBind is called directly on the created service. RemoteBinder then makes each call
        // cross the Stub and Proxy instead of reaching the binder in process.
        IBinder binder = Robolectric.buildService(DtvService.class, intent).create().get().onBind(intent);
        IRemoteDtv dtv = IRemoteDtv.Stub.asInterface(new RemoteBinder(binder));
        // Each row pairs a getter name with the binder class it must hand out.
        Object[][] getters = {
            { "getIRemoteCAManager", CAService.CAManagerBinder.class },
            { "getIRemoteEPGManager", EPGManagerService.EPGManagerServiceBinder.class },
            { "getIRemoteDVBPlayer", DVBPlayerService.DVBPlayerServiceBinder.class },
            { "getIRemoteScanEngine", ScanEngineService.ScanEngineServiceBinder.class },
            { "getIRemoteSDP", SDPService.SDPServiceBinder.class },
            { "getIRemoteFilterManager", SectionService.FilterMangerBinder.class },
            { "getIRemoteSiCache", SiCacheService.SiCacheServiceBinder.class },
            { "getIRemoteMatrixSysInfo", MatrixSysInfoService.MatrixSysInfoServiceBinder.class },
            { "getIRemoteTunerManager", TuningService.TunerManagerBinder.class },
            { "getIRemoteAVCtrl", AVCtrlService.AVCtrlServiceBinder.class },
            { "getIRemoteSysTime", TimeService.SysTimeUtilBinder.class },
            { "getIRemoteNetworkManager", NetworkManagerService.NetworkManagerServiceBinder.class },
            { "getIRemoteNvod", NvodService.NvodServiceBinder.class },
        };
        // Fails when a getter is added to IRemoteDtv without a row here, since the interface's
        // declared methods must match the table one for one.
        assertEquals(getters.length, IRemoteDtv.class.getDeclaredMethods().length);
        for (Object[] g : getters) {
            Method getter = IRemoteDtv.class.getMethod((String) g[0]);
            // The getter is called twice, and the second binder must be the very same object, not
            // an equal new one.
            IBinder first = ((IInterface) getter.invoke(dtv)).asBinder();
            assertEquals((String) g[0], g[1], first.getClass());
            assertSame((String) g[0], first, ((IInterface) getter.invoke(dtv)).asBinder());
        }
    }

    @Test
    public void theLastUnbindUninitsTheSiCache() throws Exception {
        Intent intent = new Intent(ITVActionContracts.ACTION_DTV_SERVICE);
        DtvService service = Robolectric.buildService(DtvService.class, intent).create().get();
        IRemoteSiCache cache = IRemoteDtv.Stub.asInterface(new RemoteBinder(service.onBind(intent))).getIRemoteSiCache();
        // init succeeds while the DTV service is bound.
        assertTrue(cache.init());
        // After the unbind the cache no longer loads tables, so loadPAT fails.
        service.onUnbind(intent);
        assertFalse(cache.loadPAT(-1));
    }
}
