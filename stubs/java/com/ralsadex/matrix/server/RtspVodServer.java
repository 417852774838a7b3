/*
 * Stand-in for an RTSP VOD server (a server that can't be had here).
 *
 * It listens on loopback on a free port and serves one transport stream file as
 * rtsp://127.0.0.1:<port>/<name>, answering the client's own requests: OPTIONS, DESCRIBE (an SDP
 * whose a=range:npt=0-D gives the file's length in seconds), SETUP (the first transport the client
 * offers that is the one this server was built to give: MP2T/TCP interleaved on the RTSP
 * connection, or MP2T/RTP/UDP from the server's one UDP port pair), PLAY with Range and Scale,
 * PAUSE, GET_PARAMETER and TEARDOWN. A request naming no live session gets 454, an unknown file
 * 404, an unusable range 457, a transport it can't give 461.
 * While playing it sends the file in blocks of seven 188-byte packets, one block every 50 ms at
 * scale 1 (scale s sends s times as often; a negative scale walks backwards): as '$' frames on
 * the RTSP connection, or as RTP packets to the address the client's NAT poke (84 bytes, session
 * number in bytes 8-11) came from. At the end of the file it sends ANNOUNCE with x-notice 2101
 * (end of stream), at the start when walking backwards 2102 (beginning of stream).
 * Settings: the constructor's file, name and transport. getRequests() gives each request received.
 */
package com.ralsadex.matrix.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RtspVodServer {
    public static final String TCP = "MP2T/TCP";
    public static final String RTP_UDP = "MP2T/RTP/UDP";
    private static final int BLOCK = 7 * 188;
    private static final int BLOCK_MS = 50;
    private static final int BYTES_PER_SECOND = BLOCK * 1000 / BLOCK_MS;

    private final byte[] stream;
    private final String name;
    private final String transport;
    private final ServerSocket server;
    private DatagramSocket rtp;
    private DatagramSocket rtcp;
    private final List<String> requests = new ArrayList<String>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    private final AtomicInteger nextSession = new AtomicInteger(10000001);
    private volatile boolean closed = false;

    public RtspVodServer(File file, String name, String transport) throws IOException {
        this.stream = Files.readAllBytes(file.toPath());
        this.name = name;
        this.transport = transport;
        InetAddress lo = InetAddress.getLoopbackAddress();
        server = new ServerSocket(0, 50, lo);
        if (RTP_UDP.equals(transport)) {
            // one RTP/RTCP pair on consecutive ports, as clients send RTCP to the RTP port + 1
            while (rtcp == null) {
                rtp = new DatagramSocket(0, lo);
                try {
                    rtcp = new DatagramSocket(rtp.getLocalPort() + 1, lo);
                } catch (IOException e) {
                    rtp.close();
                }
            }
            start(this::readPokes);
        }
        start(this::accept);
    }

    public String getUrl() {
        return "rtsp://127.0.0.1:" + server.getLocalPort() + "/" + name;
    }

    /** The length of the file in seconds, as DESCRIBE gives it. */
    public int getDuration() {
        return stream.length / BYTES_PER_SECOND;
    }

    /** The text of every request received so far, oldest first. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public void close() throws IOException {
        closed = true;
        server.close();
        for (Session s : sessions.values())
            s.end();
        if (rtp != null) {
            rtp.close();
            rtcp.close();
        }
    }

    private static void start(Runnable r) {
        Thread t = new Thread(r, "RtspVodServer");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (!closed) {
            try {
                Socket s = server.accept();
                start(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** NAT pokes on the RTP port tell where the session's packets go. */
    private void readPokes() {
        byte[] buf = new byte[1500];
        while (!closed) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                rtp.receive(p);
            } catch (IOException e) {
                return;
            }
            if (p.getLength() != 84)
                continue;
            long id = ((buf[8] & 0xffL) << 24) | ((buf[9] & 0xff) << 16) | ((buf[10] & 0xff) << 8) | (buf[11] & 0xff);
            Session s = sessions.get(Long.toString(id));
            if (s != null) {
                synchronized (s) {
                    s.target = p.getSocketAddress();
                    s.notifyAll();
                }
            }
        }
    }

    private void serve(Socket socket) {
        List<Session> own = new ArrayList<Session>();
        try (Socket sock = socket) {
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            String request;
            while ((request = readRequest(in)) != null) {
                synchronized (requests) {
                    requests.add(request);
                }
                answer(request, out, own);
            }
        } catch (IOException e) {
            // the client went away
        }
        for (Session s : own)
            s.end();
    }

    /** One request, up to its blank line (requests from the client carry no body). */
    private static String readRequest(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            b.write(c);
            byte[] a = b.toByteArray();
            int n = a.length;
            if (n >= 4 && a[n - 4] == '\r' && a[n - 3] == '\n' && a[n - 2] == '\r' && a[n - 1] == '\n')
                return new String(a, StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private void answer(String request, OutputStream out, List<Session> own) throws IOException {
        String[] lines = request.split("\r\n");
        String[] first = lines[0].split(" ");
        String method = first[0];
        String url = first.length > 1 ? first[1] : "";
        Map<String, String> h = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 1; i < lines.length; i++) {
            int k = lines[i].indexOf(':');
            if (k > 0)
                h.put(lines[i].substring(0, k).trim(), lines[i].substring(k + 1).trim());
        }
        String cseq = h.get("CSeq");
        Session s = h.get("Session") == null ? null : sessions.get(h.get("Session").split(";")[0]);
        String extra = "";
        int status = 200;
        String body = null;
        switch (method) {
            case "OPTIONS":
                extra = "Public: OPTIONS, DESCRIBE, SETUP, PLAY, PAUSE, GET_PARAMETER, TEARDOWN\r\n";
                break;
            case "DESCRIBE":
                if (!url.endsWith("/" + name)) {
                    status = 404;
                    break;
                }
                body = "v=0\r\no=- " + nextSession.get() + " 1 IN IP4 127.0.0.1\r\ns=" + name + "\r\nt=0 0\r\n"
                        + "a=range:npt=0-" + getDuration() + "\r\nm=video 0 RTP/AVP 33\r\n";
                extra = "Content-Base: " + url + "/\r\nContent-Type: application/sdp\r\n";
                break;
            case "SETUP": {
                String chosen = null;
                for (String offer : String.valueOf(h.get("Transport")).split(","))
                    if (offer.split(";")[0].trim().equals(transport))
                        chosen = offer.trim();
                if (!url.contains("/" + name)) {
                    status = 404;
                } else if (chosen == null) {
                    status = 461;
                } else {
                    s = new Session(Integer.toString(nextSession.getAndIncrement()), url, out);
                    sessions.put(s.id, s);
                    own.add(s);
                    if (TCP.equals(transport)) {
                        extra = "Transport: " + TCP + ";unicast;interleaved=0-1\r\n";
                    } else {
                        extra = "Transport: " + chosen + ";source=127.0.0.1;server_port=" + rtp.getLocalPort() + "-"
                                + rtcp.getLocalPort() + "\r\n";
                    }
                    start(s::stream);
                }
                break;
            }
            case "PLAY":
            case "PAUSE":
            case "GET_PARAMETER":
            case "TEARDOWN":
                if (s == null) {
                    status = 454;
                    break;
                }
                if (method.equals("PLAY")) {
                    status = s.play(h.get("Range"), h.get("Scale"));
                } else if (method.equals("PAUSE")) {
                    s.pause();
                } else if (method.equals("TEARDOWN")) {
                    s.end();
                    sessions.remove(s.id);
                }
                if (status == 200 && !method.equals("GET_PARAMETER") && !method.equals("TEARDOWN"))
                    extra = s.describe();
                break;
            default:
                status = 501;
        }
        StringBuilder r = new StringBuilder("RTSP/1.0 " + status + " " + reason(status) + "\r\n");
        if (cseq != null)
            r.append("CSeq: ").append(cseq).append("\r\n");
        if (s != null && status != 454)
            r.append("Session: ").append(s.id).append(";timeout=60\r\n");
        r.append(extra);
        if (body != null)
            r.append("Content-Length: ").append(body.length()).append("\r\n");
        r.append("\r\n");
        if (body != null)
            r.append(body);
        synchronized (out) {
            out.write(r.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        // the stream follows the reply, never overtakes it
        if (method.equals("PLAY") && status == 200)
            s.start();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 404: return "Not Found";
            case 454: return "Session Not Found";
            case 457: return "Invalid Range";
            case 461: return "Unsupported Transport";
            default: return "Not Implemented";
        }
    }

    private class Session {
        final String id;
        final String url;
        final OutputStream out;
        SocketAddress target;
        long position = 0;
        double scale = 1.0;
        boolean playing = false;
        boolean ended = false;
        int seq = 0;
        int announceCSeq = 1;

        Session(String id, String url, OutputStream out) {
            this.id = id;
            this.url = url;
            this.out = out;
        }

        synchronized int play(String range, String scaleText) {
            Matcher m = Pattern.compile("npt\\s*=\\s*([^-]*)-").matcher(range == null ? "npt=now-" : range);
            if (!m.find())
                return 457;
            String start = m.group(1).trim();
            if (start.equals("beginning")) {
                position = 0;
            } else if (start.equals("end")) {
                position = stream.length;
            } else if (!start.equals("now")) {
                double sec = Double.parseDouble(start);
                if (sec < 0 || sec > getDuration())
                    return 457;
                position = (long) (sec * BYTES_PER_SECOND) / 188 * 188;
            }
            if (scaleText != null)
                scale = Double.parseDouble(scaleText);
            return 200;
        }

        synchronized void start() {
            playing = true;
            notifyAll();
        }

        synchronized void pause() {
            playing = false;
        }

        synchronized void end() {
            ended = true;
            notifyAll();
        }

        synchronized String describe() {
            return String.format(Locale.ROOT, "Range: npt=%.3f-%d\r\nScale: %.1f\r\n",
                    (double) position / BYTES_PER_SECOND, getDuration(), scale);
        }

        /** Sends one block every 50 ms / |scale| while playing. */
        void stream() {
            while (true) {
                byte[] block;
                long wait;
                String notice = null;
                synchronized (this) {
                    while (!ended && (!playing || (rtp != null && target == null))) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (ended)
                        return;
                    if (scale >= 0 && position >= stream.length) {
                        playing = false;
                        notice = "2101 \"End-of-Stream Reached\"";
                    } else if (scale < 0 && position <= 0) {
                        playing = false;
                        notice = "2102 \"Beginning-of-Stream Reached\"";
                    }
                    if (scale < 0)
                        position = Math.max(0, position - BLOCK);
                    int from = (int) Math.min(position, stream.length);
                    block = java.util.Arrays.copyOfRange(stream, from, Math.min(from + BLOCK, stream.length));
                    if (scale >= 0)
                        position += block.length;
                    wait = (long) (BLOCK_MS / Math.max(Math.abs(scale), 0.1));
                }
                try {
                    if (notice != null) {
                        String a = "ANNOUNCE " + url + " RTSP/1.0\r\nCSeq: " + announceCSeq++ + "\r\nSession: " + id
                                + "\r\nx-notice: " + notice + "\r\n\r\n";
                        synchronized (out) {
                            out.write(a.getBytes(StandardCharsets.ISO_8859_1));
                            out.flush();
                        }
                        continue;
                    }
                    if (block.length > 0)
                        send(block);
                    Thread.sleep(wait);
                } catch (IOException | InterruptedException e) {
                    return;
                }
            }
        }

        private void send(byte[] block) throws IOException {
            if (rtp == null) {
                byte[] frame = new byte[4 + block.length];
                frame[0] = '$';
                frame[2] = (byte) (block.length >> 8);
                frame[3] = (byte) block.length;
                System.arraycopy(block, 0, frame, 4, block.length);
                synchronized (out) {
                    out.write(frame);
                    out.flush();
                }
            } else {
                byte[] packet = new byte[12 + block.length];
                int ts = (int) (position * 90000 / BYTES_PER_SECOND);
                int ssrc = Integer.parseInt(id);
                packet[0] = (byte) 0x80;
                packet[1] = 33;
                packet[2] = (byte) (seq >> 8);
                packet[3] = (byte) seq++;
                for (int i = 0; i < 4; i++) {
                    packet[4 + i] = (byte) (ts >> (24 - 8 * i));
                    packet[8 + i] = (byte) (ssrc >> (24 - 8 * i));
                }
                System.arraycopy(block, 0, packet, 12, block.length);
                rtp.send(new DatagramPacket(packet, packet.length, target));
            }
        }
    }
}
