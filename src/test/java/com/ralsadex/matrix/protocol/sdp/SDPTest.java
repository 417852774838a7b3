/*
 * Checks that SDP splits a session description into one value per type letter, taking the text
 * after "x=", gathers every a= line into a list, and reads only the byte range it is given.
 */
package com.ralsadex.matrix.protocol.sdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDPTest {

    @Test
    public void parsesSessionDescription() {
        String text = "v=0\r\n"
                + "o=- 3712 1 IN IP4 10.0.0.1\r\n"
                + "s=movie\r\n"
                + "t=0 0\r\n"
                + "a=range:npt=0-3600\r\n"
                + "m=video 0 RTP/AVP 33\r\n"
                + "a=control:trackID=1\r\n"
                + "\r\n";
        // Two bytes of junk are placed in front and skipped by passing offset 2 and length minus
        // 2, so the parser must respect the offset.
        byte[] bytes = ("XX" + text).getBytes(StandardCharsets.US_ASCII);
        SDP sdp = new SDP(bytes, 2, bytes.length - 2);
        assertEquals("0", sdp.getV());
        assertEquals("- 3712 1 IN IP4 10.0.0.1", sdp.getO());
        assertEquals("movie", sdp.getS());
        assertEquals("0 0", sdp.getT());
        assertEquals("video 0 RTP/AVP 33", sdp.getM());
        // Attribute lines are kept in order, the session-level one before the media-level one.
        assertEquals(List.of("range:npt=0-3600", "control:trackID=1"), sdp.getA());

        // Null input gives null single values and an empty attribute list rather than an
        // exception.
        SDP none = new SDP(null);
        assertNull(none.getV());
        assertEquals(0, none.getA().size());
    }
}
