package com.ralsadex.matrix.sdp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralsadex.matrix.sdp.server.SDPServer;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
public class SDPTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only the SMC id and password are set; no other login key is ever given.
     */
    private SDP sdp() {
        SDP sdp = SDP.getInstance(RuntimeEnvironment.getApplication());
        SDP.setLoginKeys(SDPConstant.LOGIN_KEY_SMC_ID, "8001");
        SDP.setLoginKeys(SDPConstant.LOGIN_KEY_PASSWORD, "pw");
        return sdp;
    }

    @Test
    public void noServerFailsTheLogin() throws Exception {
        int port;
        // The socket is opened and closed at once only to obtain a port number that nothing is
        // listening on.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        SDP sdp = sdp();
        sdp.setServer("http://127.0.0.1:" + port);
        assertFalse(sdp.login(0));
        assertEquals(SDPConstant.SDP_LOGIN_FAILED, sdp.getLoginStatus());
        assertNull(sdp.getChannels());
    }

    @Test
    public void serverRefusesMissingKeyAndCallsOutsideASession() throws Exception {
        File data = tmp.newFile("sdp.json");
        Files.write(data.toPath(), "{\"account\":{\"smc_id\":\"8001\",\"password\":\"pw\",\"tv_id\":\"7\"},\"userId\":5,\"channels\":[]}"
                .getBytes(StandardCharsets.UTF_8));
        // SDPServer takes its data file path from this system property, so the property must be
        // set before the server is constructed.
        System.setProperty(SDPServer.DATA, data.getPath());
        SDPServer server = new SDPServer();
        server.start();
        try {
            SDP sdp = sdp();
            sdp.setServer("http://127.0.0.1:" + server.getListeningPort());
            assertFalse(sdp.login(0));
            assertEquals(SDPConstant.SDP_LOGIN_FAILED, sdp.getLoginStatus());
            // Unlike the unreachable and broken servers, this server answers, so getChannels
            // returns an object carrying a result code other than "0" and no channels, instead of
            // null.
            ChannelInfo refused = sdp.getChannels();
            assertNotEquals("0", refused.resultCode);
            assertEquals(0, refused.channels.size());
            assertNull(sdp.getTimeShiftUrlByChannelId("101", "20240501190000", 1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void brokenAnswerFailsTheLogin() throws Exception {
        // Port 0 picks any free port; every request gets the same HTML page, which the client
        // cannot read as JSON.
        NanoHTTPD broken = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse("<html>not json</html>");
            }
        };
        broken.start();
        try {
            SDP sdp = sdp();
            sdp.setServer("http://127.0.0.1:" + broken.getListeningPort());
            assertFalse(sdp.login(0));
            assertEquals(SDPConstant.SDP_LOGIN_FAILED, sdp.getLoginStatus());
            assertNull(sdp.getChannels());
        } finally {
            broken.stop();
        }
    }
}
