/*
 * Drives the shared MPlayerCtrl against a local RtspVodServer, over TCP and over RTP/UDP, and
 * against a port where nothing listens. Each test advances only when await sees the expected
 * player event, while decoder progress is polled through DecoderReport. The control and its
 * listener list outlive each test, so setUp registers this instance's listener, and tearDown stops
 * playback, waits for the initial state and removes the listener.
 */
package com.ralsadex.matrix.mp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.device.DecoderReport;
import com.ralsadex.matrix.mp.config.MPlayerConfig;
import com.ralsadex.matrix.server.RtspVodServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MPlayerCtrl plays rtsp:// URLs of the VOD server stand-in into the decoder stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MPlayerCtrlTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BlockingQueue<MPlayerEvent> events = new LinkedBlockingQueue<MPlayerEvent>();
    private final MPlayerListener listener = events::add;
    private MPlayerCtrl ctrl;
    private RtspVodServer server;

    @Before
    public void setUp() {
        // The IPTV porting answers the key IPAdd with the loopback address and every other key
        // with null.
        MPlayerConfig.getInstance().setIPTVPorting(key -> "IPAdd".equals(key) ? "127.0.0.1" : null);
        ctrl = MPlayerCtrl.getInstance();
        ctrl.addListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        ctrl.stop();
        // Robolectric drops what is still queued on a looper when the test ends: the stop is taken first
        waitFor("stop", 5000, () -> ctrl.getState() == MPlayerContract.STATE_INIT);
        ctrl.removeListener(listener);
        // JUnit makes a new instance for each test, so server is still null in the test that never
        // starts one.
        if (server != null)
            server.close();
    }

    /** A PAT, a PMT whose first stream has a type the parser doesn't know, then A/V packets. */
    private File vod(int seconds) throws Exception {
        byte[] pat = TestStreams.section(0x00, 1, 0, 0, 0, TestStreams.bytes(0, 1, 0xe0, 0x20));
        byte[] pmt = TestStreams.section(0x02, 1, 0, 0, 0, TestStreams.bytes(0xe1, 0x00, 0xf0, 0,
                0x06, 0xe0, 0x30, 0xf0, 0, 0x1b, 0xe1, 0x00, 0xf0, 0, 0x0f, 0xe1, 0x01, 0xf0, 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block holds a PAT, a PMT and 38 A/V packets, and there are seconds * 140 / 40
        // blocks by integer division: vod(60) writes 210 blocks and vod(30) writes 105.
        for (int block = 0; block < seconds * 140 / 40; block++) {
            out.write(TestStreams.packets(0, pat, block));
            out.write(TestStreams.packets(0x20, pmt, block));
            for (int i = 0; i < 38; i++) {
                byte[] p = new byte[188];
                // 26 of every 38 go to PID 0x100 and the other 12 to 0x101, the PIDs
                // assertDecoding expects the decoder to be given.
                int pid = i < 26 ? 0x100 : 0x101;
                p[0] = 0x47;
                p[1] = (byte) (pid >> 8);
                p[2] = (byte) pid;
                // Byte 3 sets the 0x10 bit and keeps a running count in its low four bits, so the
                // count wraps from 15 to 0; the payload stays all zeros.
                p[3] = (byte) (0x10 | (block * 38 + i) & 0x0f);
                out.write(p);
            }
        }
        File f = tmp.newFile("vod.ts");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(out.toByteArray());
        }
        return f;
    }

    /** The code of the next event numbered event; any other error event fails. */
    private int await(int event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // One deadline covers the whole wait, so each poll gets only the time left; events before
        // the wanted one are taken off the queue and lost, so tests must await in the player's
        // order.
        for (MPlayerEvent e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (e.getEvent() == event)
                return e.getCode();
            if (e.getEvent() == MPlayerContract.EVENT_PLAY_ERROR)
                fail("error event code " + e.getCode() + " while waiting for " + event);
        }
        fail("no event " + event);
        return -1;
    }

    private static void waitFor(String what, long ms, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    private long requests(String start) {
        return server.getRequests().stream().filter(r -> r.startsWith(start)).count();
    }

    private void assertDecoding() throws InterruptedException {
        // the counts start again when the decoder is given the stream information
        waitFor("A/V packets", 5000, () -> DecoderReport.getState()[0] == DecoderReport.PLAYING
                && DecoderReport.getCounts()[2] > 0 && DecoderReport.getCounts()[3] > 0);
        // Slots 5 to 8 hold the video PID, its type, the audio PID and its type; 0x100 comes first
        // only if the unknown first PMT entry was skipped.
        int[] s = DecoderReport.getState();
        assertEquals(0x100, s[5]);
        assertEquals(0x1b, s[6]);
        assertEquals(0x101, s[7]);
        assertEquals(0x0f, s[8]);
    }

    @Test
    public void playsVodOverTcpWithTrickPlayKeepaliveAndEndOfStream() throws Exception {
        server = new RtspVodServer(vod(60), "vod.ts", RtspVodServer.TCP);
        ctrl.setResource(server.getUrl());
        ctrl.play();
        assertEquals(0, await(MPlayerContract.EVENT_START_PLAY_BEFORE));
        // The success code tells which path started the play, here RTSP; the IGMP test expects the
        // IGMP code instead.
        assertEquals(MPlayerContract.EVENT_PLAY_SUCCESS_FROM_RTSP, await(MPlayerContract.EVENT_PLAY_SUCCESS));
        assertEquals(MPlayerContract.PLAY_MODE_VOD, ctrl.getPlayMode());
        assertEquals(60, ctrl.getDuration());
        assertDecoding();

        ctrl.pause();
        assertEquals(1, await(MPlayerContract.EVENT_PAUSE_SUCCESS));
        // the server's answer may come before the player has told the decoder
        waitFor("decoder paused", 5000, () -> DecoderReport.getState()[0] == DecoderReport.PAUSED);
        ctrl.resume();
        await(MPlayerContract.EVENT_RESUME_SUCCESS);
        waitFor("decoder playing", 5000, () -> DecoderReport.getState()[0] == DecoderReport.PLAYING);

        // Rate 2 goes out as a new PLAY and puts the decoder into trick mode, reported in state
        // slot 1.
        ctrl.setRate(2);
        await(MPlayerContract.EVENT_SETRATE_SUCCESS);
        assertEquals(2.0, ctrl.getRate(), 0);
        waitFor("trick mode", 5000, () -> DecoderReport.getState()[1] == 1);
        // All PLAYs minus those without Scale: 2.0 leaves those that carry it: with three PLAYs,
        // two of them unscaled, 3 - 2 = 1.
        assertEquals(1, requests("PLAY") - server.getRequests().stream().filter(r -> r.startsWith("PLAY")
                && !r.contains("Scale: 2.0")).count());

        // No call here asks for a keepalive; the GET_PARAMETER comes from the player by itself, so
        // the wait allows 20 s.
        waitFor("keepalive", 20000, () -> requests("GET_PARAMETER") > 0);

        // Seeking to 58 of 60 s drops trick mode and leaves about 2 s, so the end event arrives
        // within await's 10 s.
        ctrl.setTime(58);
        await(MPlayerContract.EVENT_SETTIME_SUCCESS);
        waitFor("trick mode left", 5000, () -> DecoderReport.getState()[1] == 0);
        assertTrue(ctrl.getTime() >= 58);
        assertEquals(2101, await(MPlayerContract.EVENT_PLAY_TO_END));

        ctrl.stop();
        // Stop sends exactly one TEARDOWN and leaves the decoder OPENED, not CLOSED as release
        // does in the UDP test.
        waitFor("teardown", 5000, () -> requests("TEARDOWN") == 1);
        waitFor("decoder stopped", 5000, () -> DecoderReport.getState()[0] == DecoderReport.OPENED);
    }

    @Test
    public void playsVodOverUdpAgainAfterRelease() throws Exception {
        server = new RtspVodServer(vod(30), "vod.ts", RtspVodServer.RTP_UDP);
        // If 12800 is already bound elsewhere, the catch leaves busy null and the port is taken
        // anyway.
        DatagramSocket busy = null;
        try {
            // the first local RTP port the player tries is taken
            busy = new DatagramSocket(12800);
        } catch (Exception e) {
        }
        try {
            ctrl.setResource(server.getUrl());
            ctrl.play();
            await(MPlayerContract.EVENT_START_PLAY_BEFORE);
            await(MPlayerContract.EVENT_PLAY_SUCCESS);
            assertDecoding();
            ctrl.pause();
            await(MPlayerContract.EVENT_PAUSE_SUCCESS);
            ctrl.resume();
            await(MPlayerContract.EVENT_RESUME_SUCCESS);

            // Release closes the decoder before its success event, so CLOSED is checked without a
            // wait, while the TEARDOWN may lag and is polled.
            ctrl.release();
            await(MPlayerContract.EVENT_RELEASE_SUCCESS);
            assertEquals(DecoderReport.CLOSED, DecoderReport.getState()[0]);
            waitFor("teardown", 5000, () -> requests("TEARDOWN") == 1);

            ctrl.play();
            await(MPlayerContract.EVENT_PLAY_SUCCESS);
            assertDecoding();
            // the new heartbeat thread reads the server's answers again
            ctrl.pause();
            await(MPlayerContract.EVENT_PAUSE_SUCCESS);
        } finally {
            if (busy != null)
                busy.close();
        }
    }

    @Test
    public void rtspUrlWithNoServerGivesConnectFailed() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ctrl.setResource("rtsp://127.0.0.1:" + port + "/vod.ts");
        ctrl.play();
        await(MPlayerContract.EVENT_START_PLAY_BEFORE);
        // A plain poll rather than await, which would fail on the very error event this test
        // expects.
        MPlayerEvent e = events.poll(15, TimeUnit.SECONDS);
        assertEquals(MPlayerContract.EVENT_PLAY_ERROR, e.getEvent());
        assertEquals(MPlayerContract.ERROR_CODE_RTSP_CONNECT_FAILED, e.getCode());
    }
}
