/*
 * Runs a whole SSP session against local SrmServer and LscpServer instances. The SSP setup reply
 * carries an IP descriptor and a stream handle descriptor, and these configure Lscp, which then
 * plays, pauses, resumes and queries status over its own socket until the SSP release removes the
 * stream. The SrmServer is built from the LscpServer, so the descriptors it hands out point at
 * that LSCP server. A second test points Ssp at a UDP socket that never answers, to cover the
 * setup timeout.
 */
package com.ralsadex.matrix.protocol.ssp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralsadex.matrix.protocol.lscp.Lscp;
import com.ralsadex.matrix.protocol.lscp.server.LscpServer;
import com.ralsadex.matrix.protocol.ssp.descriptor.Descriptor;
import com.ralsadex.matrix.protocol.ssp.descriptor.IpDescriptor;
import com.ralsadex.matrix.protocol.ssp.descriptor.StreamHandleDescriptor;
import com.ralsadex.matrix.protocol.ssp.server.SrmServer;

@RunWith(RobolectricTestRunner.class)
public class SspTest {

    /**
     * Every session uses the same fixed 10-byte session id, all-zero 20-byte client and server ids
     * and a short private data block; only the SRM port changes.
     */
    private static Ssp newSsp(int port) {
        Ssp ssp = new Ssp();
        ssp.setSRMAddress(InetAddress.getLoopbackAddress(), port);
        ssp.setSessionId(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
        ssp.setClientId(new byte[20]);
        ssp.setServerId(new byte[20]);
        ssp.setPrivateData(new byte[] {0, 3, 1, 1, 0x2a});
        return ssp;
    }

    /** An SSP session gives the LSCP server and stream handle that Lscp then controls. */
    @Test
    public void sessionSetUpControlledByLscpAndReleased() throws Exception {
        LscpServer lscpServer = new LscpServer();
        SrmServer srm = new SrmServer(lscpServer);
        Ssp ssp = newSsp(srm.getPort());
        // A successful setup must fill in both the resource descriptor group and the descriptors
        // read below.
        assertEquals(Ssp.RSP_OK, ssp.clientSessionSetUpRequest());
        assertNotNull(ssp.getSspResourceDescriptorGroup());
        IpDescriptor ip = (IpDescriptor) ssp.getDescriptorGroup().getDescriptor(Descriptor.TAG_IP);
        StreamHandleDescriptor handle = (StreamHandleDescriptor) ssp.getDescriptorGroup()
                .getDescriptor(Descriptor.TAG_STREAM_HANDLE);
        assertArrayEquals(new byte[] {127, 0, 0, 1}, ip.getIp());
        // clientSessionInProgress returns 0 while the set-up session is alive.
        assertEquals(0, ssp.clientSessionInProgress());

        Lscp lscp = new Lscp();
        lscp.setServerIp(InetAddress.getByAddress(ip.getIp()), ip.getPort());
        lscp.setStreamHandle(handle.getStreamHandle());
        // The scale is sent as a two-byte numerator and denominator, so {0,1}/{0,1} gives a scale
        // of 1.
        lscp.setScaleNumerator(new byte[] {0, 1});
        lscp.setScaleDenominator(new byte[] {0, 1});
        assertEquals(0, lscp.openSocket());
        // play(5000) starts at position 5000, so the reported NTP time must be at least that.
        assertEquals(0, lscp.play(5000));
        assertEquals(Lscp.OP_CODE_LSC_PLAY_REPLY, lscp.getOpCode());
        assertEquals(Lscp.MODE_LSC_T_MODE, lscp.getServerMode());
        assertTrue(lscp.getCurrentNtpTime() >= 5000);
        assertEquals(0, lscp.pause());
        assertEquals(Lscp.OP_CODE_LSC_PAUSE_REPLY, lscp.getOpCode());
        assertEquals(Lscp.MODE_LSC_P_MODE, lscp.getServerMode());
        int paused = lscp.getCurrentNtpTime();
        // The numerator changes to 2 over a denominator of 1, so the resume runs at scale 2 and
        // the server reports ST mode instead of T mode.
        lscp.setScaleNumerator(new byte[] {0, 2});
        assertEquals(0, lscp.resume());
        assertEquals(Lscp.MODE_LSC_ST_MODE, lscp.getServerMode());
        // At scale 2, the 50 ms sleep is expected to advance the position by at least 100 from
        // where it was paused.
        Thread.sleep(50);
        assertEquals(0, lscp.getStatus());
        assertEquals(Lscp.OP_CODE_LSC_STATUS_REPLY, lscp.getOpCode());
        assertTrue(lscp.getCurrentNtpTime() >= paused + 100);

        assertEquals(0, ssp.clientSessionReleaseRequest());
        // the stream went with the session
        assertEquals(-1, lscp.getStatus());
        // After the release, the LSCP server answers the status request with an error response
        // instead of a reply.
        assertEquals(Lscp.ERROR_RESPONSE_ERROR, lscp.getErrorCode());
        lscp.closeSocket();
        // a second release of the same session is refused by the SRM
        assertEquals(-1, ssp.clientSessionReleaseRequest());
        srm.close();
        lscpServer.close();
    }

    /** An SRM that never answers: the setup gives up after the 10 s receive timeout. */
    @Test
    public void silentSrmTimesOut() throws Exception {
        // The socket is bound but never reads or replies, so every request to it goes unanswered;
        // try-with-resources closes it afterwards.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            Ssp ssp = newSsp(silent.getLocalPort());
            long t = System.currentTimeMillis();
            assertEquals(-1, ssp.clientSessionSetUpRequest());
            // The failure has to come from the receive timeout, so at least 10000 ms must pass
            // before setup returns -1.
            assertTrue(System.currentTimeMillis() - t >= 10000);
            // With no session ever set up, a release request also fails with -1.
            assertEquals(-1, ssp.clientSessionReleaseRequest());
        }
    }
}
