/*
 * Runs RtspClient against one-connection loopback servers that replay fixed reply text, then
 * checks status, session, content and RTP-Info after describe and setup. Each serve call starts
 * its own server, so a redirect can point from one server to another.
 */
package com.ralsadex.matrix.protocol.rtsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralsadex.matrix.protocol.rtsp.message.RtspRequestMessage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules RtspClient checks on replies: CSeq, error status, redirect, a server that hangs up. */
@RunWith(RobolectricTestRunner.class)
public class RtspClientTest {

    /** A loopback server that answers each request with the next reply, then hangs up. */
    private static String serve(String... replies) throws Exception {
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            // Try-with-resources closes both sockets after the last reply, and that close is the
            // hang-up the client sees.
            try (ServerSocket ss = server; Socket s = ss.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                for (String reply : replies) {
                    // Counts consecutive CR and LF bytes up to four, the blank line that ends a
                    // request's headers; request bodies are never read.
                    for (int end = 0; end < 4; ) {
                        int c = in.read();
                        end = (c == '\r' || c == '\n') ? end + 1 : 0;
                    }
                    out.write(reply.getBytes());
                    out.flush();
                }
            } catch (Exception e) {
            }
        });
        t.setDaemon(true);
        t.start();
        // The server is already bound when this returns, so the client can connect at once.
        return "rtsp://127.0.0.1:" + server.getLocalPort() + "/vod.ts";
    }

    private static RtspRequestMessage request(int cseq) {
        RtspRequestMessage m = new RtspRequestMessage();
        m.setCSeq(cseq);
        return m;
    }

    @Test
    public void skipsRepliesOfOtherCSeqAndReadsTheBody() throws Exception {
        RtspClient client = new RtspClient();
        // The second batch is sent whole in answer to setup: a stale CSeq 1 reply that the client
        // must skip, then the CSeq 2 reply.
        assertEquals(0, client.open(serve(
                "RTSP/1.0 200 OK\r\nCSeq: 1\r\nRTP-Info: url=rtsp://127.0.0.1:6000/vod.ts\r\nContent-Type: application/sdp\r\n"
                        + "Content-Length: 5\r\n\r\nv=0\r\n",
                "RTSP/1.0 200 OK\r\nCSeq: 1\r\n\r\nRTSP/1.0 200 OK\r\nCSeq: 2\r\nSession: 42;timeout=60\r\n\r\n"), 2000));
        assertEquals(0, client.describe(request(1)));
        assertEquals("v=0\r\n", client.getContent());
        assertEquals(0, client.setup(request(2)));
        // The session keeps only the part before ";timeout=60".
        assertEquals("42", client.getSession());
        // the setup reply has no RTP-Info: the describe reply's URL is not left behind
        assertNull(client.getResponse().getHeaderGroup().getRtpInfoUrl());
        client.close();

        // a body that does not fit the reply buffer along with the headers, then the next reply
        String sdp = "v=0\r\n" + "a=x\r\n".repeat(1200);
        // The body is 5 + 1200 × 5 = 6005 characters.
        client.open(serve("RTSP/1.0 200 OK\r\nCSeq: 3\r\nContent-Length: " + sdp.length() + "\r\n\r\n" + sdp,
                "RTSP/1.0 200 OK\r\nCSeq: 4\r\nSession: 43\r\n\r\n"), 2000);
        assertEquals(0, client.describe(request(3)));
        assertEquals(sdp, client.getContent());
        // The next exchange still succeeds, so the long body was read out in full before it.
        assertEquals(0, client.setup(request(4)));
        assertEquals("43", client.getSession());
        client.close();
    }

    @Test
    public void errorStatusRedirectAndHangUp() throws Exception {
        RtspClient client = new RtspClient();
        client.open(serve("RTSP/1.0 454 Session Not Found\r\nCSeq: 1\r\n\r\n"), 2000);
        assertEquals(RtspClient.ERROR_CODE_SERVER_ERROR, client.setup(request(1)));
        // The status code is kept from the error reply, and no session is set.
        assertEquals(454, client.getStatusCode());
        assertNull(client.getSession());
        client.close();

        // Served first so that its URL can go into the Location header.
        String target = serve("RTSP/1.0 200 OK\r\nCSeq: 1\r\n\r\n");
        client.open(serve("RTSP/1.0 302 Moved\r\nCSeq: 1\r\nLocation: " + target + "\r\n\r\n"), 2000);
        assertEquals(0, client.describe(request(1)));
        // The 200 comes from the target, so describe followed the redirect and repeated the
        // request there.
        assertEquals(200, client.getStatusCode());
        client.close();

        // With no replies, the server accepts and hangs up at once, and describe reports a receive
        // error.
        client.open(serve(), 2000);
        assertEquals(RtspClient.ERROR_CODE_RECEIVE_ERR, client.describe(request(1)));
        client.close();
    }
}
