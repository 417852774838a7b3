package com.ralsadex.tvservice.imp.dtv.tuning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralsadex.matrix.TestStreams;
import com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters;
import com.ralsadex.tvservice.api.dtv.tuning.ITunerListener;
import com.ralsadex.tvservice.api.dtv.tuning.Tuner;
import com.ralsadex.tvservice.api.dtv.tuning.TunerController;
import com.ralsadex.tvservice.api.dtv.tuning.TunerEvent;
import com.ralsadex.tvservice.api.dtv.tuning.TunerManager;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvHost;

/**
 * Job 3 from the client: the prepared DtvMgr's TunerManager.
 */
@RunWith(RobolectricTestRunner.class)
public class TunerManagerImpTest {
    private static final int FREQ = 698000000;
    private static final int NO_SIGNAL = 706000000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appTunesThroughTheTunerManager() throws Exception {
        File dir = TestStreams.useSignalDir(tmp.getRoot());
        TestStreams.writeStream(dir, FREQ, 0, TestStreams.section(0x00, 2, 0, 0, 0, TestStreams.bytes(0, 1, 0xe1, 0x00)));
        TunerManager manager = DtvHost.prepared().getTunerManager();
        Tuner[] tuners = manager.getTuners();
        assertEquals(1, tuners.length);
        assertEquals(Tuner.DELIVERY_SYSTEM_CABLE, tuners[0].getDeliverySystemType());

        final List<Integer> events = new ArrayList<Integer>();
        ITunerListener listener = new ITunerListener() {
            @Override
            public void onEvent(TunerEvent event) {
                if ("app".equals(event.getRequester()))
                    events.add(event.getEvent());
            }
        };
        tuners[0].addListener(listener);
        TunerController controller = manager.requestTunerController(tuners[0], 500, "app");
        try {
            controller.tune(new CableTuningParameters(FREQ, 6875000, CableTuningParameters.MODE_QAM64));
            controller.tune(new CableTuningParameters(NO_SIGNAL, 6875000, CableTuningParameters.MODE_QAM64));
            assertEquals(TunerEvent.STATUS_LOCKED, (int) events.get(0));
            assertEquals(TunerEvent.STATUS_UNLOCKED, (int) events.get(1));
            assertEquals(0, tuners[0].getSignalStrength());
        } finally {
            tuners[0].removeListener(listener);
            manager.releaseTunerController(controller);
        }
        try {
            controller.tune(new CableTuningParameters(FREQ, 6875000, CableTuningParameters.MODE_QAM64));
            fail("a released controller tunes no more");
        } catch (IllegalArgumentException expected) {
        }
    }
}
