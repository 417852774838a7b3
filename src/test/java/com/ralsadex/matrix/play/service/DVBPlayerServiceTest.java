/*
 * Plays services through the IRemoteDVBPlayer binder that DVBPlayerService returns from onBind,
 * calling both the player and its listener through RemoteBinder wrappers. savedService inserts a
 * cable transport row and a service row into the data manager provider and reads the service back
 * as a CursorPlayerParam. writeService writes the matching transport file into the signal folder.
 * The test then checks play, audio switching, pause, resume, window and audio-mode settings, a
 * service whose frequency has no file, and stop.
 */
package com.ralsadex.matrix.play.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.RemoteException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.dataManager.DataManagerContract;
import com.ralsadex.matrix.device.AVDecoder;
import com.ralsadex.matrix.play.api.BasePlayerParam;
import com.ralsadex.matrix.play.api.CursorPlayerParam;
import com.ralsadex.matrix.play.api.DVBPlayerContract;
import com.ralsadex.matrix.scan.service.ScanEngineServiceTest;

/**
 * The player binder: services saved in the data manager provider, played through their
 * CursorPlayerParam.
 */
@RunWith(RobolectricTestRunner.class)
public class DVBPlayerServiceTest {
    private static final int FREQ = 322000000;
    /**
     * No transport file is ever written for this frequency, so playing here yields EVENT_UNLOCKED.
     */
    private static final int NO_SIGNAL = 330000000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A transport with service 101: PMT on 0x100, video 0x200, audio 0x201 (MPEG) and 0x202 (AC-3). */
    public static void writeService(File dir, int freq) throws Exception {
        // Program 101 with its PMT on PID 0x100; the top three bits of 0xe1 are reserved, which
        // leaves 0x100.
        byte[] pat = TestStreams.section(0x00, 1, 0, 0, 0, TestStreams.bytes(0, 101, 0xe1, 0x00));
        // The PMT gives PCR PID 0x200 and an empty program loop, then one entry per stream: type
        // 0x02 on 0x200, 0x03 on 0x201 and 0x81 on 0x202. Each audio entry carries an ISO 639
        // language descriptor (tag 0x0a).
        byte[] pmt = TestStreams.section(0x02, 101, 0, 0, 0, TestStreams.bytes(0xe2, 0x00, TestStreams.loop(new byte[0]),
                0x02, 0xe2, 0x00, TestStreams.loop(new byte[0]),
                0x03, 0xe2, 0x01, TestStreams.loop(TestStreams.descriptor(0x0a, "eng\0".getBytes())),
                0x81, 0xe2, 0x02, TestStreams.loop(TestStreams.descriptor(0x0a, "chi\0".getBytes()))));
        // The PAT goes with PID 0 and the PMT with 0x100, the PID the PAT points at.
        TestStreams.writeStream(dir, freq, 0, pat, 0x100, pmt);
    }

    /** Saves service 101 on a transport of this frequency and reads it back as the player's parameter. */
    private static BasePlayerParam savedService(int tpId, int freq) {
        ScanEngineServiceTest.setUpProvider();
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver r = context.getContentResolver();
        // The service row joins its transport through prog_tp_id equal to tp_id, and that
        // transport's frequency decides which stream file is played.
        r.insert(DataManagerContract.CableTransport.TRANSPORT_URI, values("tp_id", tpId, "tp_frequency", freq,
                "tp_symbolRate", 6875000, "tp_modulationMode", 3));
        r.insert(DataManagerContract.Service.SERVICE_URI, values("prog_tp_id", tpId, "prog_serviceId", 101,
                "prog_vedio_pid", 0x200, "prog_vedio_type", 2, "prog_audio_pid", 0x201, "prog_audio_type", 3,
                "prog_pcr_pid", 0x200, "prog_pmt_pid", 0x100));
        // Selects by transport id, so each call gets its own row even though both rows carry
        // service 101.
        Cursor c = r.query(DataManagerContract.Service.SERVICE_URI, null, "prog_tp_id=?", new String[] {"" + tpId}, null);
        c.moveToFirst();
        BasePlayerParam p = new CursorPlayerParam(context, c);
        // The cursor is closed right away, and the test goes on using the parameter afterwards.
        c.close();
        return p;
    }

    private static ContentValues values(Object... keyAndValue) {
        ContentValues cv = new ContentValues();
        // Arguments come as key and value pairs, and every value is stored in its string form. An
        // odd count would index past the array.
        for (int i = 0; i < keyAndValue.length; i += 2)
            cv.put((String) keyAndValue[i], String.valueOf(keyAndValue[i + 1]));
        return cv;
    }

    @Test
    public void playsAndControlsAServiceThroughTheBinder() throws Exception {
        writeService(TestStreams.useSignalDir(tmp.getRoot()), FREQ);
        final List<Integer> events = new ArrayList<Integer>();
        IRemoteDVBPlayerListener listener = new IRemoteDVBPlayerListener.Stub() {
            @Override
            public void DVBPlayerUpdate(IRemoteDVBPlayerEvent event) throws RemoteException {
                // The event arrives as a binder and is read through a fresh proxy over it.
                events.add(IRemoteDVBPlayerEvent.Stub.asInterface(new RemoteBinder(event.asBinder())).getEvent());
            }
        };
        IRemoteDVBPlayer player = IRemoteDVBPlayer.Stub.asInterface(new RemoteBinder(
                Robolectric.buildService(DVBPlayerService.class).create().get().onBind(new Intent(DVBPlayerContract.ACTION))));
        player.addListener(listener);
        try {
            assertTrue(player.play(savedService(1, FREQ)));
            // The saved service matches the PMT, so unlike the stream in DVBPlayerTest, no
            // EVENT_NO_PAT_PMT appears.
            assertEquals(Arrays.asList(DVBPlayerContract.EVENT_PREPARE_PLAY, DVBPlayerContract.EVENT_LOCKED,
                    DVBPlayerContract.EVENT_PLAYING), events);
            assertEquals(DVBPlayerContract.EVENT_PLAYING, player.getStatus());
            assertEquals(101, player.getPlayingParam().getServiceId());
            // Both audio PIDs come from the PMT, not only the one saved in the row, and 0x202
            // keeps its stream type 0x81.
            assertEquals(Arrays.asList(0x201, 0x202), player.getAudioPIDs());
            assertEquals(0x81, player.getStreamTypeByAudioPID(0x202));
            assertEquals(0x200, AVDecoder.getVideoPid());
            assertTrue(player.isVideoVisible());
            assertTrue(player.changeAudioPid(0x202));
            assertEquals(0x202, player.getAudioPID());
            assertEquals(0x202, AVDecoder.getAudioPid());

            assertTrue(player.pause());
            assertEquals(DVBPlayerContract.EVENT_PAUSED, player.getStatus());
            assertTrue(player.resume());
            assertEquals(DVBPlayerContract.EVENT_PLAYING, player.getStatus());
            // Indexes 3 and 4 follow the three play events, one event per state change.
            assertEquals(Arrays.asList(DVBPlayerContract.EVENT_PAUSED, DVBPlayerContract.EVENT_PLAYING), events.subList(3, 5));

            player.setRect(new int[] { 100, 50, 960, 540 });
            assertArrayEquals(new int[] { 100, 50, 960, 540 }, player.getRect());
            assertEquals(1920, player.getScreenWidth());
            assertEquals(1080, player.getScreenHeight());
            player.setAudioMode(DVBPlayerContract.AUDIO_MODE_LEFT_MONO);
            assertEquals(DVBPlayerContract.AUDIO_MODE_LEFT_MONO, player.getAudioMode());

            events.clear();
            assertTrue(player.play(savedService(2, NO_SIGNAL)));
            // play still returns true without a signal, but the player reports EVENT_UNLOCKED and
            // shows no video.
            assertEquals(Arrays.asList(DVBPlayerContract.EVENT_PREPARE_PLAY, DVBPlayerContract.EVENT_UNLOCKED), events);
            assertFalse(player.isVideoVisible());

            assertTrue(player.stop());
            // Index 2 follows EVENT_PREPARE_PLAY and EVENT_UNLOCKED.
            assertEquals(DVBPlayerContract.EVENT_STOPPED, (int) events.get(2));
            assertEquals(DVBPlayerContract.EVENT_STOPPED, player.getStatus());
            assertNull(player.getPlayingParam());
        } finally {
            // Runs even when an assertion fails, so playback, window and audio mode are set back
            // and the listener is removed.
            player.stop();
            player.setRect(new int[] { 0, 0, 1920, 1080 });
            player.setAudioMode(DVBPlayerContract.AUDIO_MODE_STEREO);
            player.removeListener(listener);
        }
    }
}
