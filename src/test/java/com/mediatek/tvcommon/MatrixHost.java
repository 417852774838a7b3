/*
 * Sets up a fresh Matrix DTV stack inside the Robolectric process and drives it for the tvcommon
 * tests. start must run first, since saveScan uses the application it returns and the provider it
 * sets up. saveScan runs a real scan to its end event and saves the result. await lets main-looper
 * work and background threads settle before a test checks their effects.
 */
package com.mediatek.tvcommon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.dtv.service.DtvService;
import com.ralsadex.matrix.dtv.service.DtvStart;
import com.ralsadex.matrix.itv.contracts.ITVActionContracts;
import com.ralsadex.matrix.scan.api.IScanListener;
import com.ralsadex.matrix.scan.api.ScanEngine;
import com.ralsadex.matrix.scan.api.ScanEvent;
import com.ralsadex.matrix.scan.api.ScanEventContract;
import com.ralsadex.matrix.scan.service.ScanEngineServiceTest;
import com.ralsadex.matrix.smds.service.mds.MdsService;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;

/**
 * The host of the MediaTek layer's tests: each test is a new app process (no DtvMgr,
 * TCLMatrixDtvService or TCLMatrixChannel yet) with DtvService, the MDS host and the data manager
 * provider; scanned channels are saved by the scan engine.
 */
final class MatrixHost {
    /**
     * Taken from ScanEngineServiceTest so the signal files and tuning parameters written there
     * agree with these.
     */
    static final int F1 = ScanEngineServiceTest.F1;

    private MatrixHost() {
    }

    static Application start() throws Exception {
        for (Class<?> c : new Class<?>[] { DtvMgr.class, TCLMatrixDtvService.class, TCLMatrixChannel.class }) {
            // Reflection clears each private static _instance, so the next getInstance builds a
            // new object for this test's application instead of returning one tied to an earlier
            // test.
            Field instance = c.getDeclaredField("_instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        DtvStart.host(app, ITVActionContracts.ACTION_SMDS_SERVICE, MdsService.class);
        DtvStart.host(app, ITVActionContracts.ACTION_DTV_SERVICE, DtvService.class);
        ScanEngineServiceTest.setUpProvider();
        return app;
    }

    /** Saves what a scan of F1 finds: TV services 101 (S101) and 102 (S102), radio service 103. */
    static void saveScan(Application app, File dir) throws Exception {
        // Signal data goes to the directory that useSignalDir returns; after the null (no NIT)
        // come pairs of service id and type.
        ScanEngineServiceTest.writeServices(TestStreams.useSignalDir(dir), F1, null, 101, 1, 102, 1, 103, 2);
        final CountDownLatch end = new CountDownLatch(1);
        IScanListener lis = new IScanListener() {
            public void ScanUpdate(ScanEvent event) {
                if (event.getEvent() == ScanEventContract.EVENT_SCAN_END)
                    end.countDown();
            }
        };
        ScanEngine engine = ScanEngine.getInstance();
        engine.setContext(app);
        // Cleared first so no result left by an earlier scan is saved with this one.
        engine.clearResult();
        engine.addScanListener(lis);
        engine.startScan(1, ScanEngineServiceTest.tps(F1));
        // Allows ten seconds for the end event; a scan that never ends fails the test here instead
        // of hanging it.
        assertTrue(end.await(10, TimeUnit.SECONDS));
        // Removed so later scans on the same engine instance no longer reach this listener.
        engine.removeScanListener(lis);
        assertTrue(engine.saveResult());
        engine.clearResult();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Robolectric runs main-looper tasks only when the looper is idled, so posted
            // callbacks would never run without this; the sleep gives other threads time between
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
