/*
 * Stand-in for the SRM (session and resource manager, a server) that protocol.ssp.Ssp talks
 * DSM-CC U-N session messages to over UDP. It listens on 127.0.0.1 on a free port (getPort()).
 * A ClientSessionSetUpRequest (0x4010) opens the session named in it: the LSCP stand-in it was
 * given opens a new stream handle, and a ClientSessionSetUpConfirm (0x4011) echoes the request's
 * transaction id, session id and server id with response 0, no resources, and private data with
 * an IP descriptor (the LSCP stand-in's port and address) and a stream handle descriptor. A
 * ClientSessionReleaseRequest (0x4020) closes the session and its stream and is answered by a
 * ClientSessionReleaseConfirm (0x4021), response 0, or 0x10 (no such session). In-progress
 * messages and anything else get no answer. No setting.
 */
package com.ralsadex.matrix.protocol.ssp.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import com.ralsadex.matrix.protocol.lscp.server.LscpServer;

public class SrmServer extends Thread {
    private static final int RSP_OK = 0x00;
    private static final int RSP_SE_NO_SESSION = 0x10;

    private final DatagramSocket socket;
    private final LscpServer streams;
    private final Map<ByteBuffer, Integer> sessions = new HashMap<ByteBuffer, Integer>();

    public SrmServer(LscpServer streams) throws IOException {
        this.streams = streams;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        setDaemon(true);
        start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buf = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                byte[] reply = answer(ByteBuffer.wrap(buf, 0, in.getLength()));
                if (reply != null)
                    socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
            } catch (IOException e) {
                // closed
            } catch (RuntimeException e) {
                // a message too short for its kind: no answer
            }
        }
    }

    /** DSM-CC header as the client writes it: the adaptation header before message_length. */
    private byte[] answer(ByteBuffer in) throws IOException {
        in.position(2);
        int messageId = in.getShort() & 0xffff;
        int transactionId = in.getInt();
        in.get();
        int adaptation = in.get() & 0xff;
        in.position(in.position() + adaptation + 2);
        byte[] session = new byte[10];
        in.get(session);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.write(session);
        if (messageId == 0x4010) {
            in.position(in.position() + 2 + 20);
            byte[] server = new byte[20];
            in.get(server);
            int handle = streams.openStream();
            synchronized (sessions) {
                sessions.put(ByteBuffer.wrap(session), handle);
            }
            out.writeShort(RSP_OK);
            out.write(server);
            out.writeShort(0); // resource count
            out.writeShort(0); // uu data count
            byte[] ip = InetAddress.getLoopbackAddress().getAddress();
            out.writeShort(2 + 1 + 8 + 6);
            out.writeShort(1 + 8 + 6);
            out.writeByte(2);
            out.writeByte(3); out.writeByte(6); out.writeShort(streams.getPort()); out.write(ip);
            out.writeByte(4); out.writeByte(4); out.writeInt(handle);
            return message(0x4011, transactionId, body.toByteArray());
        }
        if (messageId == 0x4020) {
            Integer handle;
            synchronized (sessions) {
                handle = sessions.remove(ByteBuffer.wrap(session));
            }
            if (handle != null)
                streams.closeStream(handle);
            out.writeShort(handle != null ? RSP_OK : RSP_SE_NO_SESSION);
            out.writeShort(0);
            out.writeShort(0);
            return message(0x4021, transactionId, body.toByteArray());
        }
        return null;
    }

    private static byte[] message(int messageId, int transactionId, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(12 + body.length);
        b.put((byte) 0x11).put((byte) 0x02).putShort((short) messageId).putInt(transactionId);
        b.put((byte) 0xff).put((byte) 0).putShort((short) body.length).put(body);
        return b.array();
    }
}
