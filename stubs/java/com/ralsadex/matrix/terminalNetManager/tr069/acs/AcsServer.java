/*
 * Stand-in for the operator's TR-069 ACS (auto-configuration server, a server that commands
 * other machines). It listens on loopback on a free port (getUrl()) and asks every request for
 * the user name and password it was made with (HTTP Basic). A GET is answered 200; a POSTed
 * Inform is kept and answered with an InformResponse carrying the Inform's own cwmp:ID; any other
 * POST is kept as the CPE's answer, and is followed by the next RPC queued with addRequest, or by
 * 204 to end the session. connectionRequest asks a CPE for a session. No setting.
 */
package com.ralsadex.matrix.terminalNetManager.tr069.acs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AcsServer {
    private final HttpServer server;
    private final String authorization;
    private final List<String> requests = new ArrayList<String>();
    private final List<String> informs = new ArrayList<String>();
    private final List<String> answers = new ArrayList<String>();
    private int id = 0;

    public AcsServer(String user, String password) throws IOException {
        authorization = basic(user, password);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + "/acs";
    }

    public void stop() {
        server.stop(0);
    }

    /** Queues an RPC with no arguments, such as GetRPCMethods, for the CPE's next empty POST. */
    public synchronized void addRequest(String rpc) {
        requests.add(rpc);
    }

    public synchronized List<String> getInforms() {
        return new ArrayList<String>(informs);
    }

    public synchronized List<String> getAnswers() {
        return new ArrayList<String>(answers);
    }

    /** An HTTP GET to a CPE's connection-request URL; returns the HTTP status. */
    public static int connectionRequest(String url, String user, String password) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestProperty("Authorization", basic(user, password));
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    private static String basic(String user, String password) {
        return "Basic " + Base64.getEncoder()
                .encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    private static String envelope(String id, String body) {
        return "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                + "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" "
                + "xmlns:cwmp=\"urn:dslforum-org:cwmp-1-0\">"
                + "<SOAP-ENV:Header><cwmp:ID SOAP-ENV:mustUnderstand=\"1\">" + id
                + "</cwmp:ID></SOAP-ENV:Header>"
                + "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            body = new String(b.toByteArray(), StandardCharsets.UTF_8);
        }
        String reply = null;
        int status;
        synchronized (this) {
            if (!authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ACS\"");
                status = 401;
            } else if (!"POST".equals(ex.getRequestMethod())) {
                status = 200;
            } else if (body.contains("<cwmp:Inform>")) {
                informs.add(body);
                int s = body.indexOf('>', body.indexOf("<cwmp:ID")) + 1;
                reply = envelope(body.substring(s, body.indexOf("</cwmp:ID>", s)),
                        "<cwmp:InformResponse><MaxEnvelopes>1</MaxEnvelopes></cwmp:InformResponse>");
                status = 200;
            } else {
                if (!body.isEmpty()) {
                    answers.add(body);
                }
                if (requests.isEmpty()) {
                    status = 204;
                } else {
                    reply = envelope("acs-" + ++id, "<cwmp:" + requests.remove(0) + "/>");
                    status = 200;
                }
            }
        }
        if (reply == null) {
            ex.sendResponseHeaders(status, -1);
        } else {
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }
}
