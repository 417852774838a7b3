/*
 * Tests the RTSP layer in both directions: RtspMessageCfg builds request messages whose exact wire
 * text is compared, and RtspMethodGroup parses text from the server into either its Status
 * response or a per-method entry. Every parse follows the same order: setData on a byte range,
 * then parse, which must return 0. Each parse builds a fresh group, so the checks on absent
 * headers test what a new group reports and not any leftover state. Because the comparisons are
 * exact strings, header order and spacing are part of what is checked.
 */
package com.ralsadex.matrix.protocol.rtsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsadex.matrix.mp.config.RtspMessageCfg;
import com.ralsadex.matrix.protocol.rtsp.message.RtspRequestMessage;
import com.ralsadex.matrix.protocol.rtsp.message.header.RtspHeaderGroup;
import com.ralsadex.matrix.protocol.rtsp.message.method.RtspMethodGroup;
import com.ralsadex.matrix.protocol.rtsp.message.method.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RTSP requests built, replies and server requests parsed. */
@RunWith(RobolectricTestRunner.class)
public class RtspMessageTest {
    private static final String URL = "rtsp://127.0.0.1:554/vod.ts";

    /**
     * Feeds the whole of text (offset 0, full length) into a new group and fails the test unless
     * parse returns 0, so callers always receive a group that has already been parsed.
     */
    private static RtspMethodGroup parse(String text) {
        RtspMethodGroup g = new RtspMethodGroup();
        byte[] b = text.getBytes();
        g.setData(b, 0, b.length);
        assertEquals(0, g.parse());
        return g;
    }

    @Test
    public void buildsRequestsAndParsesEveryHeaderThePlayerReads() {
        RtspMessageCfg cfg = new RtspMessageCfg();
        cfg.setUserAgent("stb");
        // The UDP alternatives in the SETUP Transport use this port and the next one, for example
        // 12800 gives client_port=12800-12801.
        cfg.setUdpLocalAddr("127.0.0.1", 12800);
        RtspRequestMessage setup = cfg.getSetupMsg();
        setup.setCSeq(2);
        // SETUP offers four transports in a fixed order (TCP, RTP/TCP, UDP, RTP/UDP), all sharing
        // the configured destination, and only the two UDP ones carry client_port.
        assertEquals("SETUP " + URL + " RTSP/1.0\r\nCSeq: 2\r\nTransport: "
                + "MP2T/TCP;unicast;destination=127.0.0.1;interleaved=0-1,"
                + "MP2T/RTP/TCP;unicast;destination=127.0.0.1;interleaved=0-1,"
                + "MP2T/UDP;unicast;destination=127.0.0.1;client_port=12800-12801,"
                + "MP2T/RTP/UDP;unicast;destination=127.0.0.1;client_port=12800-12801\r\n"
                + "User-Agent: stb\r\n\r\n", new String(setup.getMessage(URL, "SETUP")));
        // The Range value passed to getPlayMsg is written as is, and the expected text fixes the
        // header order: CSeq, Session, User-Agent, Range, Scale.
        RtspRequestMessage play = cfg.getPlayMsg("npt=10-");
        play.setCSeq(3);
        play.setSession("12345678");
        play.setScale(2.0);
        assertEquals("PLAY " + URL + " RTSP/1.0\r\nCSeq: 3\r\nSession: 12345678\r\nUser-Agent: stb\r\n"
                + "Range: npt=10-\r\nScale: 2.0\r\n\r\n", new String(play.getMessage(URL, "PLAY")));
        RtspRequestMessage describe = cfg.getDescribeMsg();
        // DESCRIBE was never given a CSeq, yet it shows CSeq: 1, which is what a fresh message
        // starts at; it also carries Accept and Timeshift: 0 by default.
        assertEquals("DESCRIBE " + URL + " RTSP/1.0\r\nCSeq: 1\r\nAccept: application/sdp\r\nUser-Agent: stb\r\n"
                + "Timeshift: 0\r\n\r\n", new String(describe.getMessage(URL, "DESCRIBE")));

        RtspMethodGroup g = parse("RTSP/1.0 200 OK\r\nCSeq: 3\r\nSession: 12345678;timeout=30\r\n"
                + "Transport: MP2T/RTP/UDP;unicast;source=127.0.0.1;server_port=6000-6001\r\n"
                + "Range: npt=0:01:02.5-3600\r\nScale: 2.0\r\n"
                + "RTP-Info: url=rtsp://127.0.0.1:6000/vod.ts;seq=45102;rtptime=2890842807,"
                + "url=rtsp://127.0.0.1:6000/vod2.ts;seq=30211\r\n"
                + "Timeshift-Status: 1\r\nConnection: close\r\nX-position: 360\r\n\r\n");
        Status st = g.getResponse();
        assertEquals(200, st.getStatusCode());
        assertEquals("OK", st.getReason());
        RtspHeaderGroup h = st.getHeaderGroup();
        assertEquals(3, h.getCSeq());
        assertEquals("12345678", h.getSession());
        // The Session value "12345678;timeout=30" is split at the semicolon: the id before it and
        // a heartbeat timeout of 30 seconds after it.
        assertEquals(30, h.getHearbeatTimeoutSec());
        assertEquals("MP2T/RTP/UDP;unicast;source=127.0.0.1;server_port=6000-6001", h.getTransport());
        assertEquals(RtspHeaderGroup.HeaderRange.TIME_NPT, h.getRange().getTimeformat());
        // The npt start 0:01:02.5 is read as hours:minutes:seconds, so 0*3600 + 1*60 + 2.5 = 62.5,
        // while the plain end value 3600 stays 3600 seconds.
        assertEquals(62.5, h.getRange().getStart(), 0);
        assertEquals(3600, h.getRange().getEnd(), 0);
        assertEquals(2, h.getScale());
        // RTP-Info lists two streams, but only the first url is returned, cut off before its
        // ";seq" parameters.
        assertEquals("rtsp://127.0.0.1:6000/vod.ts", h.getRtpInfoUrl());
        assertEquals(1, h.getTimeShiftStatus());
        assertTrue(h.needCloseConnection());
        // A header the parser does not know is kept whole, name and value, as the extend message.
        assertEquals("X-position: 360", h.getExtendMsg());

        // a reply without them leaves none of the last message's headers behind
        String sdp = "v=0\r\ns=vod\r\na=range:npt=0-3600\r\na=control:*\r\n";
        // Content-Length announces sdp.length() bytes but no body follows, and parse still returns
        // 0.
        g = parse("RTSP/1.0 302 Moved\r\nCSeq: 4\r\nLocation: rtsp://127.0.0.1:555/vod.ts\r\n"
                + "Content-Type: application/sdp\r\nContent-Length: " + sdp.length() + "\r\n\r\n");
        h = g.getResponse().getHeaderGroup();
        assertEquals(302, g.getResponse().getStatusCode());
        assertEquals("rtsp://127.0.0.1:555/vod.ts", h.getLocation());
        assertEquals("application/sdp", h.getContentType());
        assertEquals(sdp.length(), h.getContentLength());
        // Headers missing from this reply read as null and Connection as false.
        assertNull(h.getTransport());
        assertNull(h.getSession());
        assertFalse(h.needCloseConnection());

        // a request from the server goes to its own method, not to the response
        g = parse("ANNOUNCE " + URL + " RTSP/1.0\r\nCSeq: 5\r\nSession: 12345678\r\n"
                + "x-notice: 2101 \"End-of-Stream Reached\"\r\n\r\n");
        // When only a request from the server was parsed, there is no response.
        assertFalse(g.hasResponse());
        assertEquals("2101 \"End-of-Stream Reached\"",
                g.getRtspMethod(RtspMethodGroup.ANNOUNCE).getHeaderGroup().getNotice());
        // GET_PARAMETER never appears in the text, yet getRtspMethod still returns an entry, with
        // zero data length.
        assertEquals(0, g.getRtspMethod(RtspMethodGroup.GET_PARAMETER).getDataStrLength());

        // a request and a reply back to back, read from an offset past an earlier reply
        String earlier = "RTSP/1.0 454 Session Not Found\r\nCSeq: 1\r\n\r\n";
        String two = "ANNOUNCE " + URL + " RTSP/1.0\r\nCSeq: 6\r\nx-notice: 2104 \"Start-of-Stream Reached\"\r\n\r\n"
                + "RTSP/1.0 200 OK\r\nCSeq: 7\r\n\r\n";
        g = new RtspMethodGroup();
        // Parsing starts at earlier.length(), so the 454 reply in front is skipped, and the two
        // messages in the range are both read in one call: the ANNOUNCE goes to its method entry
        // and the reply to the response.
        g.setData((earlier + two).getBytes(), earlier.length(), two.length());
        assertEquals(0, g.parse());
        assertEquals("2104 \"Start-of-Stream Reached\"",
                g.getRtspMethod(RtspMethodGroup.ANNOUNCE).getHeaderGroup().getNotice());
        assertEquals(200, g.getResponse().getStatusCode());
        // CSeq 7 confirms that the response is the reply after the ANNOUNCE and not the skipped
        // 454, which had CSeq 1.
        assertEquals(7, g.getResponse().getHeaderGroup().getCSeq());
    }
}
