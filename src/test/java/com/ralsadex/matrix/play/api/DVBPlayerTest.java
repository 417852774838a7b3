/*
 * Drives the shared DVBPlayer singleton against transport files written into a temporary signal
 * folder and records the event codes its listener receives. setUp points the signal folder at the
 * temporary root and registers the listener. tearDown stops the player and removes the listener,
 * because the same instance serves every test. The tests check which calls are refused in which
 * state, the exact event order on play, signal loss and return when the frequency's file is
 * deleted and rewritten, and a locked service that decodes only after unlock.
 */
package com.ralsadex.matrix.play.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.device.AVDecoder;
import com.ralsadex.matrix.tuning.api.CableTuningParameters;

@RunWith(RobolectricTestRunner.class)
public class DVBPlayerTest {
    /**
     * Also names the stream file, FREQ + ".ts", inside the signal folder; deleting that file is
     * how tellsSignalLostAndBack takes the signal away.
     */
    private static final int FREQ = 338000000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final DVBPlayer player = DVBPlayer.getInstance();
    /**
     * Synchronized because waitFor reads the list while events can arrive from outside the test
     * thread after a signal change.
     */
    private final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
    private final IDVBPlayerListener listener = new IDVBPlayerListener() {
        @Override
        public void DVBPlayerUpdate(DVBPlayerEvent event) {
            events.add(event.getEvent());
        }
    };
    private File dir;

    @Before
    public void setUp() {
        dir = TestStreams.useSignalDir(tmp.getRoot());
        player.addListener(listener);
    }

    @After
    public void tearDown() {
        player.stop();
        player.removeListener(listener);
    }

    private static BasePlayerParam param(int freq) {
        BasePlayerParam p = new BasePlayerParam();
        p.setServiceId(7);
        p.setVideoPID(0x300);
        p.setAudioPID(0x301);
        p.setAudioStreamType(0x04);
        p.setTuningParameters(new CableTuningParameters(freq, 6875000, 3));
        return p;
    }

    /** A transport whose PAT does not name the service: it plays the parameter's own PIDs. */
    private void writeStreamWithoutPmt() throws Exception {
        // The PAT lists only program 9, with its PMT on PID 0x100, while param asks for service 7.
        TestStreams.writeStream(dir, FREQ, 0, TestStreams.section(0x00, 1, 0, 0, 0, TestStreams.bytes(0, 9, 0xe1, 0x00)));
    }

    private void waitFor(int event) throws InterruptedException {
        // Polls every 50 ms for up to 200 rounds, about ten seconds, before the assertion reports
        // the events it saw.
        for (int i = 0; i < 200 && !events.contains(event); i++)
            Thread.sleep(50);
        assertTrue(events + " has " + event, events.contains(event));
    }

    @Test
    public void refusesWhatCannotPlayAndChangesStateOnlyFromTheRightOne() throws Exception {
        assertFalse(player.play(null));
        // A parameter with no tuning parameters is refused like null, and neither call emits an
        // event.
        assertFalse(player.play(new BasePlayerParam()));
        assertEquals(Collections.emptyList(), events);
        assertFalse(player.stop());
        assertFalse(player.pause());
        assertFalse(player.resume());

        writeStreamWithoutPmt();
        assertTrue(player.play(param(FREQ)));
        assertEquals(Arrays.asList(DVBPlayerContract.EVENT_PREPARE_PLAY, DVBPlayerContract.EVENT_LOCKED,
                DVBPlayerContract.EVENT_NO_PAT_PMT, DVBPlayerContract.EVENT_PLAYING), events);
        assertEquals(Arrays.asList(0x301), player.getAudioPIDs());
        assertEquals(0x04, player.getStreamTypeByAudioPID(0x301));
        // 0x302 is not among the audio PIDs, so the change is refused.
        assertFalse(player.changeAudioPid(0x302));
        // resume is refused while playing, and pause succeeds only once. After stop, the audio PID
        // reads -1.
        assertFalse(player.resume());
        assertTrue(player.pause());
        assertFalse(player.pause());
        assertTrue(player.stop());
        assertEquals(-1, player.getAudioPID());
        assertEquals(DVBPlayerContract.EVENT_STOPPED, (int) events.get(events.size() - 1));
    }

    @Test
    public void aParamWithoutTuningParametersEqualsOnlySuch() {
        BasePlayerParam none = param(FREQ);
        none.setTuningParameters(null);
        assertFalse(none.equals(param(FREQ)));
        assertFalse(param(FREQ).equals(none));
        assertTrue(new BasePlayerParam().equals(new BasePlayerParam()));
    }

    @Test
    public void tellsSignalLostAndBack() throws Exception {
        writeStreamWithoutPmt();
        player.play(param(FREQ));
        // Cleared so the list holds only what follows the signal loss.
        events.clear();
        assertTrue(new File(dir, FREQ + ".ts").delete());
        waitFor(DVBPlayerContract.EVENT_UNLOCKED);
        assertFalse(AVDecoder.isRunning());

        writeStreamWithoutPmt();
        waitFor(DVBPlayerContract.EVENT_PLAYING);
        // Index 1, because index 0 is the EVENT_UNLOCKED from the loss.
        assertEquals(DVBPlayerContract.EVENT_LOCKED, (int) events.get(1));
        assertEquals(0x300, AVDecoder.getVideoPid());
    }

    @Test
    public void decodesALockedServiceOnlyAfterUnlock() throws Exception {
        writeStreamWithoutPmt();
        BasePlayerParam locked = param(FREQ);
        locked.setLocked(true);
        player.play(locked);
        assertEquals(DVBPlayerContract.EVENT_SERVICE_LOCK, (int) events.get(events.size() - 1));
        assertFalse(AVDecoder.isRunning());
        // unlock must deliver EVENT_PLAYING before it returns, since the assertion follows without
        // waiting.
        player.unlock();
        assertEquals(DVBPlayerContract.EVENT_PLAYING, (int) events.get(events.size() - 1));
        assertEquals(0x301, AVDecoder.getAudioPid());
    }
}
