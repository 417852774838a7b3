package com.ralsadex.tvservice.imp.dtv.scan;

import static com.ralsadex.matrix.scan.service.ScanEngineServiceTest.F1;
import static com.ralsadex.matrix.scan.service.ScanEngineServiceTest.F2;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.scan.service.IRemoteScanEngine;
import com.ralsadex.matrix.scan.service.ScanEngineService;
import com.ralsadex.matrix.scan.service.ScanEngineServiceTest;
import com.ralsadex.tvservice.api.dtv.dm.DataManagerContract;
import com.ralsadex.tvservice.api.dtv.scan.IScanListener;
import com.ralsadex.tvservice.api.dtv.scan.ScanEngine;
import com.ralsadex.tvservice.api.dtv.scan.ScanEvent;
import com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters;
import com.ralsadex.tvservice.api.dtv.tuning.TuningParameters;

/**
 * Job 4 from the client: the scan engine over the server binder's Proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanEngineImpTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void scansTwoFrequenciesAndSavesTheServices() throws Exception {
        ScanEngineServiceTest.writeServices(TestStreams.useSignalDir(tmp.getRoot()), F1, null, 101, 1, 102, 1, 103, 2);
        ScanEngineServiceTest.setUpProvider();
        com.ralsadex.matrix.scan.api.ScanEngine.getInstance().clearResult();
        ScanEngine engine = new ScanEngineImp(IRemoteScanEngine.Stub.asInterface(new RemoteBinder(
                Robolectric.buildService(ScanEngineService.class).create().get().onBind(new Intent(ScanEngineService.ACTION)))));
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch end = new CountDownLatch(1);
        IScanListener listener = new IScanListener() {
            @Override
            public void ScanUpdate(ScanEvent event) {
                TuningParameters tp = event.getTuningParameters();
                events.add(event.getEvent() + (tp == null ? "" : "@" + ((CableTuningParameters) tp).getFrequenceInHz() / 1000000)
                        + (event.getPrograms() == null ? "" : ":" + event.getPrograms().length));
                if (event.getEvent() == 33)
                    end.countDown();
            }
        };
        engine.addScanListener(listener);

        assertTrue(engine.startScan(1, new TuningParameters[] {new CableTuningParameters(F1, 0, 8),
                new CableTuningParameters(F2, 0, 8)}, null));
        assertTrue(end.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("32", "34@306", "35@306:3", "34@314", "35@314:0", "33:3"), events);
        assertEquals(1, engine.getScanType());
        assertEquals(2, engine.getServiceCount(1));
        assertEquals(1, engine.getServiceCount(2));
        engine.removeScanListener(listener);
        engine.saveResult();

        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                DataManagerContract.Service.SERVICE_URI, null, "prog_service_type = ?", new String[] {"1"}, null);
        assertEquals(2, c.getCount());
        c.close();
    }
}
