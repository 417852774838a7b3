/*
 * Runs an HTTP server that, once constructed, listens on the given port and checks each request's
 * Authorization header against the HTTP Basic value built from the user and password. A matching
 * request starts CPEClient's connection request on a new thread and gets an empty 200 at once; any
 * other request gets an empty 401 with a Basic challenge.
 */
package com.ralsadex.matrix.terminalNetManager.tr069.api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import android.util.Log;

/**
 * The CPE's connection-request server, serving from construction until stop(). An ACS asks for a
 * session with an HTTP GET to this port carrying the connection-request user name and password
 * (HTTP Basic); with the right ones the CPE starts a CONNECTION REQUEST session with the ACS.
 */
public class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {
    private final static String TAG = NanoHTTPD.class.getSimpleName();
    private final String authorization;

    public NanoHTTPD(int port, File wwwroot, String user, String password) throws IOException {
        super(port);
        // Example: user "u" and password "p" give "Basic " followed by the Base64 of "u:p", which
        // is "dTpw".
        authorization = "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        // start() is called last, after authorization is set, so serve never sees the field
        // unassigned.
        start();
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (!authorization.equals(session.getHeaders().get("authorization"))) {
            Log.e(TAG, "connection request refused from " + session.getRemoteIpAddress());
            Response r = newFixedLengthResponse(Response.Status.UNAUTHORIZED, MIME_PLAINTEXT, "");
            r.addHeader("WWW-Authenticate", "Basic realm=\"CPE\"");
            return r;
        }
        // the session with the ACS runs after this answer, off the request thread
        new Thread(new Runnable() {
            public void run() {
                CPEClient.getInstance().connectionRequest();
            }
        }).start();
        return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "");
    }
}
