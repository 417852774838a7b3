/*
 * Runs a one-transponder scan through the client's ScanEngine and checks what comes back. The
 * signal directory gets services on F1, and the results of the server-side matrix ScanEngine are
 * cleared before DtvMgr is prepared. The listener turns each event into a short string, collects
 * the programs of the frequency-end event, and releases a latch on the scan-end event. The test
 * waits on that latch for up to 10 seconds, then compares the strings, the scan type and the first
 * program's transponder.
 */
package com.ralsadex.tvservice.imp.dtv.scan;

import static com.ralsadex.matrix.scan.service.ScanEngineServiceTest.F1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.scan.service.ScanEngineServiceTest;
import com.ralsadex.tvservice.api.dtv.scan.IScanListener;
import com.ralsadex.tvservice.api.dtv.scan.Program;
import com.ralsadex.tvservice.api.dtv.scan.ScanEngine;
import com.ralsadex.tvservice.api.dtv.scan.ScanEvent;
import com.ralsadex.tvservice.api.dtv.scan.ScanEventContract;
import com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters;
import com.ralsadex.tvservice.api.dtv.tuning.TuningParameters;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvHost;

/**
 * The prepared DtvMgr's scan engine: its tuning parameters and programs cross the binder as the
 * server's and come back in its events as the client's, each program with its transponder; it
 * keeps the scan type.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanEngineImpTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scanEventsComeBackAsTheClientsClasses() throws Exception {
        ScanEngineServiceTest.writeServices(TestStreams.useSignalDir(tmp.getRoot()), F1, null, 101, 1, 102, 1, 103, 2);
        ScanEngineServiceTest.setUpProvider();
        // Empties the results held by the server engine's singleton, so the counts below reflect
        // only this scan.
        com.ralsadex.matrix.scan.api.ScanEngine.getInstance().clearResult();
        ScanEngine engine = DtvHost.prepared().getScanEngine();
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final List<Program> programs = Collections.synchronizedList(new ArrayList<Program>());
        final CountDownLatch end = new CountDownLatch(1);
        IScanListener listener = new IScanListener() {
            @Override
            public void ScanUpdate(ScanEvent event) {
                TuningParameters tp = event.getTuningParameters();
                // Each string is the event code, then @ and the frequency in whole MHz when the
                // event carries tuning parameters, then : and the program count when it carries
                // programs. Integer division turns F1 into 306, as the expected strings show, and
                // the cast assumes cable parameters.
                events.add(event.getEvent() + (tp == null ? "" : "@" + ((CableTuningParameters) tp).getFrequenceInHz() / 1000000)
                        + (event.getPrograms() == null ? "" : ":" + event.getPrograms().length));
                if (event.getEvent() == ScanEventContract.EVENT_SCAN_FREQUENCE_END)
                    programs.addAll(Arrays.asList(event.getPrograms()));
                if (event.getEvent() == ScanEventContract.EVENT_SCAN_END)
                    end.countDown();
            }
        };
        engine.addScanListener(listener);

        // Scan type 1 and one transponder at F1 with symbol rate 0 and modulation 8.
        assertTrue(engine.startScan(1, new TuningParameters[] {new CableTuningParameters(F1, 0, 8)}, null));
        // await returns false on timeout, which fails the assertion instead of hanging.
        assertTrue(end.await(10, TimeUnit.SECONDS));
        engine.removeScanListener(listener);
        // Four events in order: the first with neither parameters nor programs, then two carrying
        // F1 (the second of them with three programs), and a last one with three programs but no
        // parameters.
        assertEquals(Arrays.asList("32", "34@306", "35@306:3", "33:3"), events);
        // The engine reports the type that was passed to startScan.
        assertEquals(1, engine.getScanType());
        // each program keeps the transponder it was found on
        assertEquals(F1 + "/0/8", programs.get(0).tp_frequency + "/" + programs.get(0).tp_symbolRate + "/" + programs.get(0).tp_modulationMode);
    }
}
