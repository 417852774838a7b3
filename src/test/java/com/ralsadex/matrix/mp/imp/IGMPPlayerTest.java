/*
 * Covers IGMP playback: a local sender multicasts RTP datagrams of a small transport stream while
 * MPlayerCtrl joins the group and feeds the decoder, then pause, stop and two bad URLs are tried.
 * Two more tests drive NativePlayer directly with stream information for different services, and
 * an IPDataInjector whose transport never yields data, to see which IGMPPlayer listeners hear of
 * it.
 */
package com.ralsadex.matrix.mp.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.device.DecoderReport;
import com.ralsadex.matrix.mp.api.MPlayerContract;
import com.ralsadex.matrix.mp.api.MPlayerCtrl;
import com.ralsadex.matrix.mp.api.MPlayerEvent;
import com.ralsadex.matrix.mp.api.MPlayerListener;
import com.ralsadex.matrix.mp.inject.DataTransport;
import com.ralsadex.matrix.mp.inject.IPDataInjector;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IGMPPlayerTest {

    /** One RTP datagram: a PAT, a PMT (video 0x100, audio 0x101) and five A/V packets. */
    static byte[] rtp(int seq) {
        byte[] pat = TestStreams.section(0x00, 1, 0, 0, 0, TestStreams.bytes(0, 1, 0xe0, 0x20));
        byte[] pmt = TestStreams.section(0x02, 1, 0, 0, 0, TestStreams.bytes(0xe1, 0x00, 0xf0, 0,
                0x1b, 0xe1, 0x00, 0xf0, 0, 0x0f, 0xe1, 0x01, 0xf0, 0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 12-byte RTP header: version 2 in the first byte, payload type 33, the 16-bit sequence
        // number big-endian, then eight zero bytes.
        out.write(0x80);
        out.write(33);
        out.write(seq >> 8);
        out.write(seq);
        out.write(new byte[8], 0, 8);
        // Only the first 188 bytes of each section's packets go in, so every datagram is 12 + 7 *
        // 188 = 1328 bytes.
        out.write(TestStreams.packets(0, pat, seq), 0, 188);
        out.write(TestStreams.packets(0x20, pmt, seq), 0, 188);
        for (int i = 0; i < 5; i++) {
            byte[] p = new byte[188];
            int pid = i < 3 ? 0x100 : 0x101;
            p[0] = 0x47;
            p[1] = (byte) (pid >> 8);
            p[2] = (byte) pid;
            // The 0x10 bit plus a running count in the low four bits, as in the VOD stream of
            // MPlayerCtrlTest.
            p[3] = (byte) (0x10 | (seq * 5 + i) & 0x0f);
            out.write(p, 0, 188);
        }
        return out.toByteArray();
    }

    private static MPlayerEvent next(BlockingQueue<MPlayerEvent> events) throws InterruptedException {
        MPlayerEvent e = events.poll(10, TimeUnit.SECONDS);
        assertTrue("no event", e != null);
        return e;
    }

    /** An igmp:// URL joins the group, and the RTP-carried stream reaches the decoder. */
    @Test
    public void playsMulticastGroupIntoDecoder() throws Exception {
        int port;
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        // The port comes from a socket bound and closed at once, and the group's datagrams are
        // sent to it.
        final int dst = port;
        final InetAddress group = InetAddress.getByName("239.255.23.1");
        final BlockingQueue<MPlayerEvent> events = new LinkedBlockingQueue<MPlayerEvent>();
        MPlayerListener listener = events::add;
        MPlayerCtrl ctrl = MPlayerCtrl.getInstance();
        ctrl.addListener(listener);
        // the source: time to live 0 keeps the group's datagrams on this machine
        final MulticastSocket source = new MulticastSocket();
        source.setTimeToLive(0);
        // The loop runs until source is closed in the finally block; a send on the closed socket
        // throws, ending the thread, and join waits for that.
        Thread sender = new Thread(() -> {
            try {
                for (int seq = 0; !source.isClosed(); seq++) {
                    byte[] b = rtp(seq & 0xffff);
                    source.send(new DatagramPacket(b, b.length, group, dst));
                    Thread.sleep(2);
                }
            } catch (Exception e) {
                // closed
            }
        });
        sender.start();
        try {
            ctrl.setResource("igmp://239.255.23.1:" + port);
            ctrl.play();
            MPlayerEvent e = next(events);
            assertEquals(MPlayerContract.EVENT_START_PLAY_BEFORE, e.getEvent());
            e = next(events);
            assertEquals(MPlayerContract.EVENT_PLAY_SUCCESS, e.getEvent());
            // The success code tells the play went the IGMP way.
            assertEquals(MPlayerContract.EVENT_PLAY_SUCCESS_FROM_IGMP, e.getCode());

            long end = System.currentTimeMillis() + 5000;
            // Waits for the decoder to play and for counts 2 and 3 to rise, then checks the PIDs
            // and stream types taken from the PMT.
            while (!(DecoderReport.getState()[0] == DecoderReport.PLAYING && DecoderReport.getCounts()[2] > 0
                    && DecoderReport.getCounts()[3] > 0)) {
                assertTrue("A/V packets", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
            int[] s = DecoderReport.getState();
            assertEquals(0x100, s[5]);
            assertEquals(0x1b, s[6]);
            assertEquals(0x101, s[7]);
            assertEquals(0x0f, s[8]);

            ctrl.pause();
            e = next(events);
            // A live group cannot pause: the control answers with an unsupported-operation event
            // whose code names the pause.
            assertEquals(MPlayerContract.EVENT_OPERATION_NOT_SUPPORT, e.getEvent());
            assertEquals(MPlayerContract.OPERATION_PAUSE, e.getCode());

            ctrl.stop();
            end = System.currentTimeMillis() + 5000;
            // Stop leaves the decoder OPENED, ready for the next channel.
            while (DecoderReport.getState()[0] != DecoderReport.OPENED) {
                assertTrue("decoder stopped", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }

            // a URL without a port right after a channel leaves no address behind: the play releases
            ctrl.setResource("igmp://239.255.23.1:" + port);
            ctrl.setResource("igmp://239.255.23.1");
            ctrl.play();
            // No START_PLAY_BEFORE is sent here; the first event is already the release.
            assertEquals(MPlayerContract.EVENT_RELEASE_SUCCESS, next(events).getEvent());

            // a group that cannot be joined fails the play and releases
            ctrl.setResource("igmp://127.0.0.1:" + port);
            ctrl.play();
            assertEquals(MPlayerContract.EVENT_START_PLAY_BEFORE, next(events).getEvent());
            assertEquals(MPlayerContract.EVENT_RELEASE_SUCCESS, next(events).getEvent());
        } finally {
            source.close();
            sender.join();
            ctrl.removeListener(listener);
        }
    }

    /** Stream information that differs only in its service reaches the decoder. */
    @Test
    public void tsInfoOfAnotherServiceReachesTheDecoder() {
        NativePlayer decoder = NativePlayer.getInstance();
        decoder.open();
        try {
            for (int service = 1; service <= 2; service++) {
                NativePlayer.TS_Info info = new NativePlayer.TS_Info();
                info.package_len = 188;
                info.service_id = service;
                info.video_pid = 0x100;
                // Both calls are accepted and state slot 4 follows the service each time, though
                // only service_id differs.
                assertTrue(decoder.setTsInfo(info));
                assertEquals(service, DecoderReport.getState()[4]);
            }
        } finally {
            decoder.close();
        }
    }

    /** A released player no longer hears that an injector gets no data; one in use does. */
    @Test
    public void releasedPlayerHearsNoMoreOfMissingData() throws Exception {
        IGMPPlayer released = new IGMPPlayer();
        released.release();
        BlockingQueue<MPlayerEvent> afterRelease = new LinkedBlockingQueue<MPlayerEvent>();
        // The listener is added after release, so any event in afterRelease would show a released
        // player still passing on injector notices.
        released.addListener(afterRelease::add);
        BlockingQueue<MPlayerEvent> inUse = new LinkedBlockingQueue<MPlayerEvent>();
        // Neither player is given the injector below, yet this one, still in use, must hear from
        // it.
        new IGMPPlayer().addListener(inUse::add);
        // a transport that never brings data: after 10 s the injector tells its listeners
        IPDataInjector inject = new IPDataInjector(new DataTransport() {
            public int connect() { return 0; }
            public int disConnect() { return 0; }
            // Each read sleeps 10 ms and returns 0 bytes, so the injector keeps polling and never
            // gets data.
            public int getPackages(byte[] b, int length, int timeout) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                return 0;
            }
            public int getOffset() { return 0; }
        });
        inject.play();
        try {
            // 15 s covers the injector's 10 s without data, with time to spare.
            MPlayerEvent e = inUse.poll(15, TimeUnit.SECONDS);
            assertEquals(MPlayerContract.ERROR_CODE_IGMP_RECV_DATA_FAIL, e.getCode());
            // Checked only after the in-use player heard the notice, so the released one had the
            // same chance.
            assertTrue(afterRelease.isEmpty());
        } finally {
            inject.stop();
        }
    }
}
