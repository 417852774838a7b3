/*
 * Drives the tuning service across a binder boundary. setUp writes a stream for FREQ only into a
 * temporary signal directory and wraps a fresh TunerManagerBinder in RemoteBinder. It gets the
 * manager through Stub.asInterface and keeps tuner 0 twice: localTuner as the manager returned it,
 * and tuner as a second proxy for reads. Each test asks the manager for a controller with
 * localTuner, tunes through a proxy of that controller, and hands the manager's own controller
 * back on release. The first test follows lock, unlock and listener removal; the second covers the
 * requests and tunes that are refused.
 */
package com.ralsadex.matrix.tuning.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.RemoteException;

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
import com.ralsadex.matrix.tuning.api.CableTuningParameters;
import com.ralsadex.matrix.tuning.api.Tuner;
import com.ralsadex.matrix.tuning.api.TunerEvent;

@RunWith(RobolectricTestRunner.class)
public class TuningServiceTest {
    /**
     * Only this frequency gets a stream in setUp, so tuning to it locks.
     */
    private static final int FREQ = 306000000;
    /**
     * No stream is written for this frequency, so tuning to it reports unlocked with zero strength
     * and quality.
     */
    private static final int NO_SIGNAL = 314000000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private IRemoteTunerManager manager;
    private IRemoteTuner localTuner;
    private IRemoteTuner tuner;

    @Before
    public void setUp() throws Exception {
        File dir = TestStreams.useSignalDir(tmp.getRoot());
        TestStreams.writeStream(dir, FREQ, 0, TestStreams.section(0x00, 1, 0, 0, 0, TestStreams.bytes(0, 1, 0xe1, 0x00)));
        manager = IRemoteTunerManager.Stub.asInterface(new RemoteBinder(new TuningService.TunerManagerBinder()));
        localTuner = manager.getTunerByIndex(0);
        // localTuner is what requestTunerController is given, since a tuner from another manager
        // is refused (see the second test); tuner wraps its binder again so the reads below also
        // go through RemoteBinder.
        tuner = IRemoteTuner.Stub.asInterface(new RemoteBinder(localTuner.asBinder()));
    }

    /** The Proxy of a controller; release takes the binder that the manager handed out. */
    private static IRemoteTunerController proxy(IRemoteTunerController tc) {
        return IRemoteTunerController.Stub.asInterface(new RemoteBinder(tc.asBinder()));
    }

    @Test
    public void tunesAndReportsLockThroughTheBinder() throws Exception {
        final List<String> events = new ArrayList<String>();
        IRemoteTunerListener listener = new IRemoteTunerListener.Stub() {
            @Override
            public void onEvent(IRemoteTunerEvent event) throws RemoteException {
                // The event arrives as an interface; rewrapping its binder makes getEvent and
                // getRequester go through a proxy too. Each entry is the status, a space and the
                // requester.
                IRemoteTunerEvent e = IRemoteTunerEvent.Stub.asInterface(new RemoteBinder(event.asBinder()));
                events.add(e.getEvent() + " " + e.getRequester());
            }
        };
        assertEquals(1, manager.getTunerNumbers());
        assertEquals(Tuner.DELIVERY_SYSTEM_CABLE, tuner.getDeliverySystemType());
        tuner.addListener(listener);
        // given is kept for releaseTunerController, which takes the binder the manager handed out,
        // while tc is used only to tune.
        IRemoteTunerController given = manager.requestTunerController(localTuner, 500, "player");
        IRemoteTunerController tc = proxy(given);

        tc.tune(new CableTuningParameters(FREQ, 6875000, 3));
        // The event is read straight after tune, so the test relies on the listener having run by
        // the time tune returns.
        assertEquals(TunerEvent.STATUS_LOCKED + " player", events.get(0));
        assertEquals(new CableTuningParameters(FREQ, 6875000, 3), tuner.getCurrentTuningParamer());
        assertEquals(TunerEvent.STATUS_LOCKED, tuner.getLastEvent().getEvent());
        assertEquals(100, tuner.getSignalStrength());
        assertEquals(100, tuner.getSignalQuality());
        assertEquals(0, tuner.getBitErrorRate());

        tc.tune(new CableTuningParameters(NO_SIGNAL, 6875000, 3));
        assertEquals(TunerEvent.STATUS_UNLOCKED + " player", events.get(1));
        assertEquals(0, tuner.getSignalStrength());
        assertEquals(0, tuner.getSignalQuality());

        // After removal the third tune adds nothing, so the list keeps only the lock and unlock
        // entries.
        tuner.removListener(listener);
        tc.tune(new CableTuningParameters(FREQ, 6875000, 3));
        assertEquals(2, events.size());
        manager.releaseTunerController(given);
    }

    @Test
    public void refusesWhatTheTuningClassesCheck() throws Exception {
        try {
            // A negative priority is refused across the binder as a RemoteException.
            manager.requestTunerController(localTuner, -1, "scan");
            fail("negative priority");
        } catch (RemoteException expected) {
        }
        try {
            // A tuner from a second TunerManagerBinder does not belong to this manager, so the
            // request fails.
            manager.requestTunerController(new TuningService.TunerManagerBinder().getTunerByIndex(0), 500, "scan");
            fail("another manager's tuner");
        } catch (RemoteException expected) {
        }
        IRemoteTunerController given = manager.requestTunerController(localTuner, 500, "scan");
        IRemoteTunerController tc = proxy(given);
        try {
            tc.tune(null);
            fail("no parameters");
        } catch (IllegalArgumentException expected) {
        }
        // The proxy tc stays usable as an object after the release, but its tune now fails with
        // IllegalArgumentException, just as null parameters did above.
        manager.releaseTunerController(given);
        try {
            tc.tune(new CableTuningParameters(FREQ, 6875000, 3));
            fail("released controller");
        } catch (IllegalArgumentException expected) {
        }
    }
}
