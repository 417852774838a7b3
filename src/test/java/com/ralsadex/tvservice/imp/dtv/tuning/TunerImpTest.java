package com.ralsadex.tvservice.imp.dtv.tuning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.tuning.service.IRemoteTuner;
import com.ralsadex.matrix.tuning.service.IRemoteTunerController;
import com.ralsadex.matrix.tuning.service.IRemoteTunerManager;
import com.ralsadex.matrix.tuning.service.TuningService;
import com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters;
import com.ralsadex.tvservice.api.dtv.tuning.ITunerListener;
import com.ralsadex.tvservice.api.dtv.tuning.Tuner;
import com.ralsadex.tvservice.api.dtv.tuning.TunerEvent;

/**
 * The client tuner and controller over the Proxy side of the server's binders.
 */
@RunWith(RobolectricTestRunner.class)
public class TunerImpTest {
    private static final int FREQ = 698000000;
    private static final int NO_SIGNAL = 706000000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TunerImp tuner;
    private TunerControllerImp controller;

    @Before
    public void setUp() throws Exception {
        File dir = TestStreams.useSignalDir(tmp.getRoot());
        TestStreams.writeStream(dir, FREQ, 0, TestStreams.section(0x00, 2, 0, 0, 0, TestStreams.bytes(0, 1, 0xe1, 0x00)));
        IRemoteTunerManager manager = IRemoteTunerManager.Stub.asInterface(new RemoteBinder(new TuningService.TunerManagerBinder()));
        IRemoteTuner remoteTuner = manager.getTunerByIndex(0);
        tuner = new TunerImp(IRemoteTuner.Stub.asInterface(new RemoteBinder(remoteTuner.asBinder())));
        IRemoteTunerController tc = manager.requestTunerController(remoteTuner, 1000, "client");
        controller = new TunerControllerImp(IRemoteTunerController.Stub.asInterface(new RemoteBinder(tc.asBinder())));
    }

    @Test
    public void clientTunesAndHearsLockEvents() {
        final List<TunerEvent> events = new ArrayList<TunerEvent>();
        ITunerListener listener = new ITunerListener() {
            @Override
            public void onEvent(TunerEvent event) {
                events.add(event);
            }
        };
        assertEquals(Tuner.DELIVERY_SYSTEM_CABLE, tuner.getDeliverySystemType());
        tuner.addListener(listener);

        controller.tune(new CableTuningParameters(FREQ, 6875000, CableTuningParameters.MODE_QAM64));
        assertEquals(TunerEvent.STATUS_LOCKED, events.get(0).getEvent());
        assertSame(tuner, events.get(0).getSource());
        assertEquals("client", events.get(0).getRequester());
        assertEquals(new CableTuningParameters(FREQ, 6875000, CableTuningParameters.MODE_QAM64), tuner.getCurrentTuningParamer());
        assertEquals(100, tuner.getSignalStrength());
        assertEquals(100, tuner.getSignalQuality());
        assertEquals(0, tuner.getBitErrorRate());

        controller.tune(new CableTuningParameters(NO_SIGNAL, 6875000, CableTuningParameters.MODE_QAM64));
        assertEquals(TunerEvent.STATUS_UNLOCKED, events.get(1).getEvent());
        assertEquals(0, tuner.getSignalStrength());

        tuner.removeListener(listener);
        controller.tune(new CableTuningParameters(FREQ, 6875000, CableTuningParameters.MODE_QAM64));
        assertEquals(2, events.size());
    }

    @Test
    public void controllerTakesCableParametersOnly() {
        try {
            controller.tune(null);
            fail("no parameters");
        } catch (IllegalArgumentException expected) {
        }
    }
}
