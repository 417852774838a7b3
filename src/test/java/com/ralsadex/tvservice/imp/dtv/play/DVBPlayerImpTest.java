/*
 * Plays a saved service through the client's DVBPlayer and checks its answers, the converted
 * playing parameter and the events. The signal directory gets a service stream for FREQ only, and
 * the provider is set up before DtvMgr is prepared. savedService then writes a transport and its
 * service and reads them back through a cursor as a CursorPlayerParam. A DVBPlayerImp made outside
 * the manager refuses play, while the managed player plays on FREQ with no events. Playing on
 * NO_SIGNAL yields a video error and then an audio error, both with the signal-lost reason, and
 * the finally stops the player and drops the listener even on failure.
 */
package com.ralsadex.tvservice.imp.dtv.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.play.service.DVBPlayerServiceTest;
import com.ralsadex.matrix.scan.service.ScanEngineServiceTest;
import com.ralsadex.tvservice.api.dtv.dm.DataManagerContract;
import com.ralsadex.tvservice.api.dtv.play.BasePlayerParam;
import com.ralsadex.tvservice.api.dtv.play.CursorPlayerParam;
import com.ralsadex.tvservice.api.dtv.play.DVBPlayer;
import com.ralsadex.tvservice.api.dtv.play.DVBPlayerContract;
import com.ralsadex.tvservice.api.dtv.play.DVBPlayerEvent;
import com.ralsadex.tvservice.api.dtv.play.DVBPlayerListener;
import com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvHost;

/**
 * The prepared DtvMgr's DVBPlayer: its own answer to play, the playing parameter converted to
 * the client's and the server's no-signal event turned into the client's video and audio errors.
 */
@RunWith(RobolectricTestRunner.class)
public class DVBPlayerImpTest {
    /**
     * FREQ gets a written service; NO_SIGNAL has none, which is what produces the signal-lost
     * events.
     */
    private static final int FREQ = 322000000;
    private static final int NO_SIGNAL = 330000000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Service 101 saved on a transport of this frequency, read back as the app reads it. */
    private static BasePlayerParam savedService(int tpId, int freq) {
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver r = context.getContentResolver();
        // The transport's id links it to the service row below through prog_tp_id. Its symbol rate
        // 6875000 and modulation 3 come back in the playing parameter as
        // CableTuningParameters(FREQ, 6875000, 3).
        ContentValues tp = new ContentValues();
        tp.put("tp_id", tpId);
        tp.put("tp_frequency", freq);
        tp.put("tp_symbolRate", 6875000);
        tp.put("tp_modulationMode", 3);
        r.insert(DataManagerContract.CableTransport.TRANSPORT_URI, tp);
        ContentValues s = new ContentValues();
        s.put("prog_tp_id", tpId);
        s.put("prog_serviceId", 101);
        s.put("prog_vedio_pid", 0x200);
        s.put("prog_vedio_type", 2);
        s.put("prog_audio_pid", 0x201);
        s.put("prog_audio_type", 3);
        s.put("prog_pcr_pid", 0x200);
        s.put("prog_pmt_pid", 0x100);
        r.insert(DataManagerContract.Service.SERVICE_URI, s);
        // Selects by transport id; each call uses its own id (1, 2 or 3), so the first row is the
        // service just written.
        Cursor c = r.query(DataManagerContract.Service.SERVICE_URI, null, "prog_tp_id=?", new String[] {"" + tpId}, null);
        c.moveToFirst();
        BasePlayerParam p = new CursorPlayerParam(context, c);
        c.close();
        return p;
    }

    @Test
    public void playAnswersConvertsTheParameterAndTellsSignalLoss() throws Exception {
        DVBPlayerServiceTest.writeService(TestStreams.useSignalDir(tmp.getRoot()), FREQ);
        ScanEngineServiceTest.setUpProvider();
        DVBPlayer player = DtvHost.prepared().getDVBPlayers()[0];
        // Synchronized because the listener may add entries from a thread other than the test's.
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        DVBPlayerListener listener = new DVBPlayerListener() {
            @Override
            public void DVBPlayerUpdate(DVBPlayerEvent event) {
                events.add(event.getType() + "/" + event.getReason());
            }
        };
        player.addListener(listener);
        try {
            // A DVBPlayerImp built directly is not tied to the prepared manager and answers false;
            // its service uses transport 3 so it does not clash with the other two.
            assertFalse(new DVBPlayerImp().play(savedService(3, FREQ)));
            assertTrue(player.play(savedService(1, FREQ)));
            assertEquals(0, player.getVideoStatus());
            // The parameter read back is the client's CableTuningParameters, holding the
            // transport's frequency, symbol rate and modulation.
            assertEquals(new CableTuningParameters(FREQ, 6875000, 3), player.getPlayingParam().getTuningParameters());
            assertTrue(events.isEmpty());
            // a param without tuning parameters equals only such a param
            assertFalse(new BasePlayerParam().equals(player.getPlayingParam()));
            assertTrue(new BasePlayerParam().equals(new BasePlayerParam()));

            BasePlayerParam noSignal = savedService(2, NO_SIGNAL);
            // The locked flag set here survives play and is read back at the end.
            noSignal.setLocked(true);
            assertTrue(player.play(noSignal));
            // The order is exact: the video error comes before the audio error, and no other event
            // arrives on this play.
            assertEquals(Arrays.asList(DVBPlayerContract.EVENT_VIDOE_ERROR + "/" + DVBPlayerContract.REASON_SIGNAL_LOST,
                    DVBPlayerContract.EVENT_AUDIO_ERROR + "/" + DVBPlayerContract.REASON_SIGNAL_LOST), events);
            assertEquals(DVBPlayerContract.VIDEO_STATE_NO_SIGNAL, player.getVideoStatus());
            assertTrue(player.getPlayingParam().isLocked());
        } finally {
            player.stop();
            player.removeListener(listener);
        }
    }
}
