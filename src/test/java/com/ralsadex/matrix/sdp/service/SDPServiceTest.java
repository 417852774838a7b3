/*
 * Runs the SDP service end to end through its AIDL binder against a local SDPServer fed from the
 * DATA file: set keys and server, log in, query channels, programs, time shift URL, zone code and
 * parameters, log out, then fail a login with a wrong password. A listener records the event
 * codes, and each status change is checked against the last recorded code. The server is stopped
 * in stop, so it is shut down even when an assertion fails.
 */
package com.ralsadex.matrix.sdp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.sdp.api.ChannelInfo;
import com.ralsadex.matrix.sdp.api.ProgramVoList;
import com.ralsadex.matrix.sdp.api.SDPConstant;
import com.ralsadex.matrix.sdp.server.SDPServer;

@RunWith(RobolectricTestRunner.class)
public class SDPServiceTest {
    /**
     * One channel, 101, at network 1, ts 2, service 3, with a time shift URL and two programs on
     * different days, plus user id 1001, zone code 571 and one parameter.
     */
    static final String DATA = "{\"account\":{\"smc_id\":\"8001\",\"password\":\"pw\"},\"userId\":1001,"
            + "\"zoneCode\":571,\"parameters\":{\"epg_url\":\"http://127.0.0.1/epg\"},"
            + "\"channels\":[{\"channelId\":\"101\",\"networkid\":1,\"tsid\":2,\"serviceid\":3,\"isOrder\":true,"
            + "\"timeShiftUrl\":\"rtsp://127.0.0.1/ts/101\",\"programs\":["
            + "{\"programId\":\"p1\",\"programName\":\"News\",\"startTime\":\"2024-05-01 19:00:00\",\"endTime\":\"2024-05-01 19:30:00\"},"
            + "{\"programId\":\"p2\",\"programName\":\"Film\",\"startTime\":\"2024-05-02 20:00:00\",\"endTime\":\"2024-05-02 22:00:00\"}]}]}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SDPServer server;

    /** Starts the server stand-in on a free loopback port with DATA as its data file. */
    static SDPServer startServer(TemporaryFolder tmp) throws Exception {
        File data = tmp.newFile("sdp.json");
        Files.write(data.toPath(), DATA.getBytes(StandardCharsets.UTF_8));
        System.setProperty(SDPServer.DATA, data.getPath());
        SDPServer server = new SDPServer();
        server.start();
        return server;
    }

    @After
    public void stop() {
        // server stays null if the test fails before startServer returns.
        if (server != null)
            server.stop();
    }

    @Test
    public void loginChannelsProgramsTimeShiftLogout() throws Exception {
        server = startServer(tmp);
        ServiceController<SDPService> controller = Robolectric.buildService(SDPService.class).create();
        Intent intent = new Intent(SDPConstant.ACTION);
        // Wrapping the bound binder in RemoteBinder makes every call go through the AIDL Proxy.
        IRemoteSDP sdp = IRemoteSDP.Stub.asInterface(new RemoteBinder(controller.get().onBind(intent)));
        final List<Integer> events = new ArrayList<Integer>();
        assertTrue(sdp.addListener(new IRemoteSDPListener.Stub() {
            public void sdpUpdate(IRemoteSDPEvent event) throws android.os.RemoteException {
                events.add(event.getEvent());
            }
        }));

        sdp.setLoginKeys(SDPConstant.LOGIN_KEY_SMC_ID, "8001");
        sdp.setLoginKeys(SDPConstant.LOGIN_KEY_PASSWORD, "pw");
        assertTrue(sdp.setServer("http://127.0.0.1:" + server.getListeningPort()));
        assertTrue(sdp.login(0));
        assertEquals(SDPConstant.SDP_LOGIN_SUCCESS, sdp.getLoginStatus());
        // The listener's last event must be the same code as the login status.
        assertEquals(SDPConstant.SDP_LOGIN_SUCCESS, (int) events.get(events.size() - 1));
        assertEquals(1001, sdp.getUserId());
        assertNotEquals(0, sdp.getToken());

        ChannelInfo channels = sdp.getChannels();
        assertEquals("0", channels.resultCode);
        assertEquals(1, channels.channels.size());
        assertEquals(3, channels.channels.get(0).serviceid);
        // Playback support matches the network, ts and service triple of a known channel: (1,2,3)
        // is channel 101, and (1,2,4) matches nothing.
        assertTrue(sdp.isSupportPlayback(1, 2, 3));
        assertFalse(sdp.isSupportPlayback(1, 2, 4));

        // The date 20240502 selects only program p2, and the returned program is given the id of
        // its channel.
        ProgramVoList programs = sdp.getTVProgram("101", 20240502);
        assertEquals(1, programs.programs.size());
        assertEquals("Film", programs.programs.get(0).programName);
        assertEquals("101", programs.programs.get(0).channelId);
        // The URL is the channel's timeShiftUrl with sdate set to the given start and resolution
        // set to the given value, for example ?sdate=20240501190000&resolution=1.
        assertEquals("rtsp://127.0.0.1/ts/101?sdate=20240501190000&resolution=1",
                sdp.getTimeShiftUrlByChnlId("101", "20240501190000", 1));
        assertTrue(sdp.scanZoneCode());
        assertEquals(571, sdp.getZoneCode());
        assertEquals("http://127.0.0.1/epg", sdp.getParameterInfo("epg_url"));

        assertTrue(sdp.logout());
        assertEquals(SDPConstant.SDP_LOGOUT_SUCCESS, sdp.getLoginStatus());
        assertEquals(SDPConstant.SDP_LOGOUT_SUCCESS, (int) events.get(events.size() - 1));

        // After a logout, a login with the wrong password fails and reports SDP_LOGIN_FAILED both
        // as status and as the last event.
        sdp.setLoginKeys(SDPConstant.LOGIN_KEY_PASSWORD, "wrong");
        assertFalse(sdp.login(0));
        assertEquals(SDPConstant.SDP_LOGIN_FAILED, sdp.getLoginStatus());
        assertEquals(SDPConstant.SDP_LOGIN_FAILED, (int) events.get(events.size() - 1));
        controller.get().onUnbind(intent);
    }
}
