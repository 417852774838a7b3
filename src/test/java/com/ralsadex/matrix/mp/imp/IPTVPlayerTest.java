/*
 * Tests IPTVPlayer's handling of RTSP replies by setting its package-visible fields and calling
 * its callbacks directly, with an RtspVodServer on loopback. One test hands over a RESUME reply
 * naming a new server port and waits for a datagram there; the other runs rebuild against a stream
 * too short for the position, then checks that release ends the heartbeat thread.
 */
package com.ralsadex.matrix.mp.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralsadex.matrix.mp.api.MPlayerContract;
import com.ralsadex.matrix.mp.api.MPlayerEvent;
import com.ralsadex.matrix.protocol.rtsp.RtspClient;
import com.ralsadex.matrix.protocol.rtsp.message.RtspRequestMessage;
import com.ralsadex.matrix.protocol.rtsp.message.method.RtspMethodGroup;
import com.ralsadex.matrix.server.RtspVodServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's transport rule: a reply naming a new server port moves the data injector there; a
 * reconnect whose PLAY the server refuses; release.
 */
@RunWith(RobolectricTestRunner.class)
public class IPTVPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The VOD server of a stream of seven empty packets, over the given transport. */
    private RtspVodServer server(String transport) throws Exception {
        File f = tmp.newFile("vod.ts");
        try (FileOutputStream o = new FileOutputStream(f)) {
            // Seven zero-filled packets of 188 bytes, 1316 bytes in all.
            o.write(new byte[188 * 7]);
        }
        return new RtspVodServer(f, "vod.ts", transport);
    }

    @Test
    public void changedTransportWithItsRtpInfoRestartsTheInjector() throws Exception {
        RtspVodServer server = server(RtspVodServer.RTP_UDP);
        InetAddress lo = InetAddress.getLoopbackAddress();
        IPTVPlayer player = new IPTVPlayer();
        try (DatagramSocket moved = new DatagramSocket(0, lo)) {
            player.rtspClient = new RtspClient();
            // The client is opened and set up by hand, so the player holds a session without ever
            // playing.
            player.rtspClient.open(server.getUrl(), 2000);
            RtspRequestMessage setup = new RtspRequestMessage();
            setup.setTransport("MP2T/RTP/UDP;unicast;client_port=12800-12801");
            assertEquals(0, player.rtspClient.setup(setup));
            // The callback below works on these fields, filled here instead of by a play.
            player.localIp = "127.0.0.1";
            player.rtpSocket = new DatagramSocket(0, lo);
            player.rtcpSocket = new DatagramSocket(0, lo);

            int port = moved.getLocalPort();
            // Only server_port and RTP-Info name the new port; the source stays loopback.
            byte[] reply = ("RTSP/1.0 200 OK\r\nCSeq: 3\r\nTransport: MP2T/RTP/UDP;unicast;source=127.0.0.1;server_port="
                    + port + "\r\nRTP-Info: url=rtsp://127.0.0.1:" + port + "/vod.ts\r\n\r\n").getBytes();
            RtspMethodGroup g = new RtspMethodGroup();
            g.setData(reply, 0, reply.length);
            g.parse();
            // The parsed reply goes to the success callback as if it answered a resume.
            player.sendSuccessCb(RtspPlayer.CMD_TYPE_RESUME, g.getResponse());

            // the new injector's transport pokes the new port
            moved.setSoTimeout(3000);
            DatagramPacket p = new DatagramPacket(new byte[100], 100);
            moved.receive(p);
            // A datagram of 84 bytes must reach the new port within 3 s, or receive throws
            // SocketTimeoutException.
            assertEquals(84, p.getLength());
        } finally {
            // destroyClient ends the session the test opened by hand.
            player.destroyClient();
            server.close();
        }
    }

    @Test
    public void refusedPlayInAReconnectIsReportedAndReleaseEndsTheHeartbeat() throws Exception {
        RtspVodServer server = server(RtspVodServer.TCP);
        // playing at 1000 s of a stream the server has under a second of: its PLAY answers 457
        IPTVPlayer player = new IPTVPlayer() {
            {
                // The initializer runs after IPTVPlayer's constructor, so these are the values
                // rebuild finds.
                currentState = MPlayerContract.STATE_PLAY;
                duration = 1000;
            }
        };
        BlockingQueue<MPlayerEvent> events = new LinkedBlockingQueue<MPlayerEvent>();
        player.addListener(events::add);
        player.setResource(server.getUrl());
        try {
            // rebuild returns false and reports the refusal as a play error with the invalid-range
            // code, not as a connect failure.
            assertFalse(player.rebuild());
            MPlayerEvent e = events.poll(5, TimeUnit.SECONDS);
            assertEquals(MPlayerContract.EVENT_PLAY_ERROR, e.getEvent());
            assertEquals(MPlayerContract.ERROR_CODE_RTSP_STATUS_INVALID_RANGE, e.getCode());
        } finally {
            server.close();
        }
        // Taken before release, so the join watches the thread that was running.
        Thread heartbeat = player.shakeHands;
        player.release();
        heartbeat.join(3000);
        assertFalse(heartbeat.isAlive());
    }
}
