/*
 * Runs Lscp against loopback sockets. One test starts with nothing listening, so the connect is
 * refused, and then opens a listener in the middle of the retry. The other test accepts the
 * connection and never replies.
 */
package com.ralsadex.matrix.protocol.lscp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LscpTest {

    /** A refused connect is retried once, 500 ms later, on a new socket. */
    @Test
    public void connectRetriedOnNewSocket() throws Exception {
        InetAddress lo = InetAddress.getLoopbackAddress();
        int port;
        // Binding port 0 and closing at once leaves a loopback port with nothing listening.
        try (ServerSocket probe = new ServerSocket(0, 1, lo)) {
            port = probe.getLocalPort();
        }
        Lscp lscp = new Lscp();
        lscp.setServerIp(lo, port);
        // With no listener both attempts are refused, so openSocket returns -1 and the status
        // stays -1.
        assertEquals(-1, lscp.openSocket());
        assertEquals(Lscp.ERROR_CONNECT_FAILED, lscp.getErrorCode());
        assertEquals(-1, lscp.getStatus());

        final int p = port;
        final ServerSocket[] late = new ServerSocket[1];
        Thread t = new Thread(() -> {
            try {
                // The listener appears about 130 ms after openSocket starts: after the first
                // refused attempt and before the retry.
                Thread.sleep(150);
                late[0] = new ServerSocket(p, 1, lo);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        Thread.sleep(20);
        assertEquals(0, lscp.openSocket());
        t.join();
        lscp.closeSocket();
        late[0].close();
    }

    /** A server that takes the request and never answers: the 8 s receive timeout. */
    @Test
    public void silentServerTimesOut() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Lscp lscp = new Lscp();
            lscp.setServerIp(InetAddress.getLoopbackAddress(), silent.getLocalPort());
            assertEquals(0, lscp.openSocket());
            // The connection is accepted and held open, but nothing is read or written, so pause
            // has to wait out the timeout.
            try (Socket held = silent.accept()) {
                long t = System.currentTimeMillis();
                assertEquals(-1, lscp.pause());
                assertTrue(System.currentTimeMillis() - t >= 8000);
                assertEquals(Lscp.ERROR_RESPONSE_ERROR, lscp.getErrorCode());
            }
            lscp.closeSocket();
        }
    }
}
