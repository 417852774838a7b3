/*
 * Drives MatrixScan against the real scan engine, with signal files for two frequencies. The scan
 * helper waits twice: first for the engine's own end event on a separate listener, then, by
 * running the main looper, for the completed report that MatrixScan posts there. Assertions
 * therefore see the whole report list. Each report is kept as text so whole sequences can be
 * compared at once.
 */
package com.mediatek.tvcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.dataManager.DataManagerContract;
import com.ralsadex.matrix.scan.api.IScanListener;
import com.ralsadex.matrix.scan.api.ScanEngine;
import com.ralsadex.matrix.scan.api.ScanEventContract;
import com.ralsadex.matrix.scan.service.ScanEngineServiceTest;
import com.ralsadex.matrix.tuning.api.CableTuningParameters;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvMgrImp;

/**
 * A NIT scan from one frequency over the two the NIT lists, with progress and completion
 * on the main thread and the result saved; a second scan on the same MatrixScan; no scan without
 * the DTV service.
 */
@RunWith(RobolectricTestRunner.class)
public class MatrixScanTest {
    /**
     * The second frequency, reached only through the NIT that F1's stream carries.
     */
    private static final int F3 = ScanEngineServiceTest.F3;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<String> reports = new ArrayList<String>();

    private final TVScanner.ScannerListener listener = new TVScanner.ScannerListener() {
        public void onProgress(int progress, int channels) {
            // Progress and channel count as one string, such as 50/3 for half the frequencies done
            // with three services found.
            reports.add(progress + "/" + channels);
        }

        public void onCompleted(int result) {
            reports.add("completed " + result);
        }
    };

    private void scan(MatrixScan scan, int freq) throws Exception {
        // Emptied so the second scan's list holds only its own reports.
        reports.clear();
        final CountDownLatch scanned = new CountDownLatch(1);
        IScanListener end = event -> {
            if (event.getEvent() == ScanEventContract.EVENT_SCAN_END)
                scanned.countDown();
        };
        ScanEngine.getInstance().addScanListener(end);
        // 0 means the scan started; the test below shows -1 when no scan engine is bound yet.
        assertEquals(0, scan.startScan(2, new CableTuningParameters(freq, 6875000, 3), listener));
        // the main looper runs the posted reports only after the engine has scanned every frequency
        assertTrue(scanned.await(10, TimeUnit.SECONDS));
        ScanEngine.getInstance().removeScanListener(end);
        // The completion with result 0 is the last report, so once it is present the list is
        // final.
        MatrixHost.await(() -> reports.contains("completed 0"));
    }

    @Test
    public void scansTheTwoFrequenciesOfTheNit() throws Exception {
        Application app = MatrixHost.start();
        File dir = TestStreams.useSignalDir(tmp.getRoot());
        // F1 carries a NIT listing F1 and F3, plus services 101, 102 (type 1) and 103 (type 2); F3
        // adds 104 and 105, five services in all.
        ScanEngineServiceTest.writeServices(dir, MatrixHost.F1, ScanEngineServiceTest.nit(MatrixHost.F1, F3), 101, 1, 102, 1, 103, 2);
        ScanEngineServiceTest.writeServices(dir, F3, null, 104, 1, 105, 2);
        TCLMatrixDtvService.getInstance(app);
        final DtvMgr dtvMgr = DtvMgr.getInstance(app);
        // no scan engine before the DTV service is bound: the scan does not start
        assertEquals(-1, new MatrixScan().startScan(2, new CableTuningParameters(MatrixHost.F1, 6875000, 3), listener));
        // Getting the service started the bind; a scan can start only once DtvMgr has its Dtv.
        MatrixHost.await(() -> ((DtvMgrImp) dtvMgr).getDtv() != null);

        // The same MatrixScan object is reused by the second scan below.
        MatrixScan scan = new MatrixScan();
        scan(scan, MatrixHost.F1);
        // the first of the two frequencies is half of the scan
        assertEquals("50/3", reports.get(0));
        // Both frequencies done with all five services found, followed by success.
        assertEquals(Arrays.asList("100/5", "completed 0"), reports.subList(reports.size() - 2, reports.size()));
        Cursor c = app.getContentResolver().query(DataManagerContract.Service.SERVICE_URI, null, null, null, null);
        // All five scanned services were saved to the data manager provider.
        assertEquals(5, c.getCount());
        c.close();

        // the next scan's progress starts again from 0: its one frequency is half of it
        scan(scan, F3);
        assertEquals(Arrays.asList("50/2", "100/2", "completed 0"), reports);
    }
}
