/*
 * Exercises MulticastTransport and UdpRtpTransport directly with hand-built RTP datagrams over
 * loopback or a local multicast group, checking what getPackages returns for each sequence number,
 * its timeout, and how an RTCP BYE sets the RTCP status.
 */
package com.ralsadex.matrix.mp.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The RTP rules of the transports: join, sequence, receive timeout, RTCP BYE. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    /**
     * A 12-byte RTP header, version 2 and payload type 33, with the sequence number in bytes 2 and
     * 3, followed by payload zero bytes.
     */
    private static byte[] rtp(int seq, int payload) {
        byte[] b = new byte[12 + payload];
        b[0] = (byte) 0x80;
        b[1] = 33;
        b[2] = (byte) (seq >> 8);
        b[3] = (byte) seq;
        return b;
    }

    @Test
    public void multicastJoinSequenceAndTimeout() throws Exception {
        int port;
        try (DatagramSocket s = new DatagramSocket(0)) {
            port = s.getLocalPort();
        }
        // not a multicast group: the join fails and so does the connect
        assertEquals(-1, new MulticastTransport("127.0.0.1", port).connect());

        InetAddress group = InetAddress.getByName("239.255.23.2");
        MulticastTransport t = new MulticastTransport(group.getHostAddress(), port);
        assertEquals(0, t.connect());
        byte[] buf = new byte[1500];
        try (MulticastSocket source = new MulticastSocket()) {
            source.setTimeToLive(0);
            // accepted 1 to 4 ahead; a duplicate and jumps are dropped four times, the fifth is
            // taken as the new start
            int[] seqs = {10, 12, 12, 30, 31, 32, 33, 34};
            // Traced: 10 starts, 12 is two ahead and kept; the second 12 is drop one, 30 drop two,
            // 31 and 32 drops three and four since nothing moved the expected number, 33 is the
            // fifth and becomes the start, and 34 follows it.
            int[] lengths = {188, 188, 0, 0, 0, 0, 188, 188};
            for (int i = 0; i < seqs.length; i++) {
                byte[] b = rtp(seqs[i], 188);
                source.send(new DatagramPacket(b, b.length, group, port));
                // getPackages returns the payload length, 188, once the 12-byte header is
                // stripped, and 0 for a dropped datagram.
                assertEquals("seq " + seqs[i], lengths[i], t.getPackages(buf, buf.length, 0));
            }
        }
        long start = System.currentTimeMillis();
        try {
            // With nothing left, timeout 0 still blocks at least 900 ms and then throws
            // DataTimeoutException instead of returning 0.
            t.getPackages(buf, buf.length, 0);
            fail("no timeout");
        } catch (DataTimeoutException e) {
            assertTrue(System.currentTimeMillis() - start >= 900);
        }
        t.disConnect();
    }

    @Test
    public void udpRtcpByeAfterAnotherPacketWithPadding() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        try (DatagramSocket server = new DatagramSocket(0, lo);
                DatagramSocket rtpSocket = new DatagramSocket(0, lo);
                DatagramSocket rtcpSocket = new DatagramSocket(0, lo)) {
            UdpRtpTransport t = new UdpRtpTransport("127.0.0.1", server.getLocalPort(), "127.0.0.1",
                    rtpSocket.getLocalPort(), rtpSocket, rtcpSocket, "1", 0);
            assertEquals(0, t.connect());
            // a receiver report, then a BYE of two sources with the P bit and 4 bytes of padding
            ByteBuffer rtcp = ByteBuffer.allocate(8 + 16);
            rtcp.put((byte) 0x80).put((byte) 201).putShort((short) 1).putInt(0x11223344);
            rtcp.put((byte) 0xa2).put((byte) 203).putShort((short) 2).putInt(0x11223344).putInt(0x55667788);
            rtcp.put(new byte[] {0, 0, 0, 4});
            // Both sockets send to their own ports, so the transport's sockets receive exactly
            // what the test wrote.
            rtcpSocket.send(new DatagramPacket(rtcp.array(), rtcp.capacity(), lo, rtcpSocket.getLocalPort()));
            byte[] b = rtp(1, 188);
            rtpSocket.send(new DatagramPacket(b, b.length, lo, rtpSocket.getLocalPort()));
            // 20 ms lets both datagrams arrive before the read.
            Thread.sleep(20);
            byte[] buf = new byte[1500];
            assertEquals(188, t.getPackages(buf, buf.length, 0));
            // The BYE counts after the receiver report and despite the padding, setting status 1
            // by the time the RTP payload is read.
            assertEquals(1, t.getRtcpStatus());
            // the next session's transport starts without that BYE
            assertEquals(0, new UdpRtpTransport("127.0.0.1", server.getLocalPort(), "127.0.0.1",
                    rtpSocket.getLocalPort(), rtpSocket, rtcpSocket, "2", 0).getRtcpStatus());
        }
    }
}
