/*
 * Stand-in for the LSCP stream server (a server) that protocol.lscp.Lscp controls over TCP. It
 * listens on 127.0.0.1 on a free port (getPort()). Streams are opened and closed by the SRM
 * stand-in (openStream/closeStream) for the sessions it sets up. Each request (version 1, its
 * transaction id, op code, stream handle and the op's fields) gets one reply: version, the same
 * transaction id, op code | 0x80, status, handle, the stream's NPT in ms, its scale (numerator,
 * denominator) and mode. PLAY (start 0x80000000 = the current NPT) moves the stream at the scale
 * asked for, mode T at scale 1 and ST otherwise; PAUSE holds it (mode P); RESUME moves it again at
 * the scale asked for; STATUS reports. The NPT runs with the clock times the scale while the
 * stream moves. Status 0x11 for a handle not open, 0x10 for another version or op code. No
 * setting.
 */
package com.ralsadex.matrix.protocol.lscp.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class LscpServer extends Thread {
    private static final int NOW = 0x80000000;

    private static class Stream {
        long npt;
        long since;
        short num = 1;
        short den = 1;
        int mode = 0;

        long now() {
            return mode == 1 || mode == 0 ? npt : npt + (System.currentTimeMillis() - since) * num / den;
        }

        void move(int start, short n, short d) {
            npt = start == NOW ? now() : start;
            since = System.currentTimeMillis();
            num = n;
            den = d == 0 ? 1 : d;
            mode = num == den ? 3 : 2;
        }
    }

    private final ServerSocket server;
    private final Map<Integer, Stream> streams = new HashMap<Integer, Stream>();
    private int nextHandle = 1;

    public LscpServer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        setDaemon(true);
        start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized int openStream() {
        streams.put(nextHandle, new Stream());
        return nextHandle++;
    }

    public synchronized void closeStream(int handle) {
        streams.remove(handle);
    }

    public void close() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                new Thread(() -> serve(s)).start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                int version = in.readUnsignedByte();
                int tid = in.readUnsignedByte();
                int op = in.readUnsignedByte();
                in.readUnsignedByte();
                int handle = in.readInt();
                int start = NOW;
                short n = 0, d = 0;
                if (op == 6 || op == 1)
                    start = in.readInt(); // play: start; pause: stop, the current NPT
                if (op == 6)
                    in.readInt(); // stop
                if (op == 2)
                    start = in.readInt();
                if (op == 6 || op == 2) {
                    n = in.readShort();
                    d = in.readShort();
                }
                ByteBuffer reply = ByteBuffer.allocate(17);
                synchronized (this) {
                    Stream st = streams.get(handle);
                    int status = version != 1 || op < 1 || op == 4 || op == 5 || op > 6 ? 0x10 : st == null ? 0x11 : 0;
                    if (status == 0 && (op == 6 || op == 2))
                        st.move(start, n, d);
                    if (status == 0 && op == 1) {
                        st.npt = st.now();
                        st.mode = 1;
                    }
                    reply.put((byte) version).put((byte) tid).put((byte) (op | 0x80)).put((byte) status).putInt(handle);
                    if (st != null)
                        reply.putInt((int) st.now()).putShort(st.num).putShort(st.den).put((byte) st.mode);
                }
                out.write(reply.array());
                out.flush();
            }
        } catch (IOException e) {
            // the client closed
        }
    }
}
