/*
 * Tunes through the client's TunerManager on the prepared DtvMgr. A stream is written for FREQ
 * only, so tuning there locks with full strength and quality, and tuning to NO_SIGNAL unlocks. The
 * listener keeps only events whose requester is app, the name given when the controller is
 * requested. The controller tunes until it is released in the finally, and the last block checks
 * that a tune after release is refused.
 */
package com.ralsadex.tvservice.imp.dtv.tuning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
 * Tuning from the client: the prepared DtvMgr's TunerManager.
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

        final List<TunerEvent> events = new ArrayList<TunerEvent>();
        ITunerListener listener = new ITunerListener() {
            @Override
            public void onEvent(TunerEvent event) {
                // Events from other requesters on the same tuner are not recorded, so the indexes
                // below count only this controller's tunes.
                if ("app".equals(event.getRequester()))
                    events.add(event);
            }
        };
        tuners[0].addListener(listener);
        // Priority 500 and requester app; the controller must go back through
        // releaseTunerController.
        TunerController controller = manager.requestTunerController(tuners[0], 500, "app");
        try {
            controller.tune(new CableTuningParameters(FREQ, 6875000, CableTuningParameters.MODE_QAM64));
            assertEquals(TunerEvent.STATUS_LOCKED, events.get(0).getEvent());
            // The event's source is the very Tuner object the app got from getTuners, not a new
            // wrapper.
            assertSame(tuners[0], events.get(0).getSource());
            assertEquals(new CableTuningParameters(FREQ, 6875000, CableTuningParameters.MODE_QAM64),
                    tuners[0].getCurrentTuningParamer());
            assertEquals(100, tuners[0].getSignalStrength());
            assertEquals(100, tuners[0].getSignalQuality());
            assertEquals(0, tuners[0].getBitErrorRate());

            controller.tune(new CableTuningParameters(NO_SIGNAL, 6875000, CableTuningParameters.MODE_QAM64));
            assertEquals(TunerEvent.STATUS_UNLOCKED, events.get(1).getEvent());
            assertEquals(0, tuners[0].getSignalStrength());

            tuners[0].removeListener(listener);
            controller.tune(new CableTuningParameters(FREQ, 6875000, CableTuningParameters.MODE_QAM64));
            // After removal the third tune adds nothing, leaving only the lock and unlock events.
            assertEquals(2, events.size());
            try {
                // null is rejected with IllegalArgumentException.
                controller.tune(null);
                fail("cable tuning parameters only");
            } catch (IllegalArgumentException expected) {
            }
        } finally {
            // Removal is repeated here so that a failure before the earlier removal still detaches
            // the listener; on success this is a second removal of a listener already gone.
            tuners[0].removeListener(listener);
            manager.releaseTunerController(controller);
        }
        try {
            // Once released, the controller throws IllegalArgumentException on tune.
            controller.tune(new CableTuningParameters(FREQ, 6875000, CableTuningParameters.MODE_QAM64));
            fail("a released controller tunes no more");
        } catch (IllegalArgumentException expected) {
        }
    }
}
