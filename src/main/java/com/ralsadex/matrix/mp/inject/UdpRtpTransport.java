/*
 * Receives RTP payloads over UDP after opening a path to the server with poke datagrams. connect
 * sends a fixed-layout poke from both the RTP and RTCP sockets to the server's port and port+1,
 * retrying until a reply arrives on the RTP socket. Each getPackages call re-sends the poke and
 * polls RTCP for a BYE once 5 seconds have passed since the last time. It then receives one
 * datagram into the caller's buffer and validates its header through parseRtp, which also drops
 * out-of-sequence packets. getOffset gives the payload start in that buffer, and getRtcpStatus
 * reports whether a BYE was accepted.
 */
package com.ralsadex.matrix.mp.inject;

import com.ralsadex.matrix.protocol.utils.BitOperation;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class UdpRtpTransport implements DataTransport {

    private static final String TAG = UdpRtpTransport.class.getSimpleName();

    /** Rtp版本。 */
    private static final int RTP_VERSION = 2;
    /** Rtcp部分常量定义。 */
    private static final int RTCP_DISCONNECTING = 1;
    /**
     * Poke datagram size; only the first 20 bytes carry fields and the rest are zeros.
     */
    private static int POKE_BUFFER_LEN = 84;
    /**
     * Each transport keeps its own status, so a new session's transport starts at 0.
     */
    private int mStatus = 0;
    /** 打洞数据包缓冲区。 */
    private byte[] pokeBuffer = new byte[POKE_BUFFER_LEN];
    /** 服务端口。 */
    private int servicePort = 0;
    /** 本地ip，用打洞udp连接。 */
    private String localIp = null;
    /** 本地端口，用于打洞udp连接。 */
    private int localPort = 0;
    /** rtsp本地端口。 */
    private int rtspLocalPort = 0;
    /** 上次打洞时间 */
    private long lastSendPokeTimeMills = 0;
    /** 打洞周期。 */
    private int keepLiveTimeoutMills = 5 * 1000;
    /** 上次接收rtcp时间。 */
    private long lastReceiveRtcpTimeMills = 0;

    private DatagramSocket rtpSocket = null;
    private DatagramSocket rtcpSocket = null;
    private DatagramPacket sendRtpPacket = null;
    private DatagramPacket sendRtcpPacket = null;
    private DatagramPacket receivePacket = null;
    /**
     * Holds only the reply awaited during login pokes; stream data goes to the caller's buffer
     * instead.
     */
    private byte[] receiveBuffer = new byte[256];

    private String session = null;
    private InetAddress serverIp = null;
    /**
     * Set to 0 at the start of each getPackages call; after a packet dropped by the sequence check
     * it holds -2.
     */
    private int offset = 0;
    /**
     * Last accepted RTP sequence number, where -1 means none has been seen yet.
     */
    private int sequence = -1;
    /**
     * Counts consecutive rejected sequence numbers since the last accepted one.
     */
    private int misCompareTimes = 0;

    public UdpRtpTransport(String ip, int port, String localIp, int localPort, DatagramSocket rtpSocket, DatagramSocket rtcpSocket,
            String session, int rtspLocalPort) {
        this.session = session;
        this.servicePort = port;
        this.localIp = localIp;
        this.localPort = localPort;
        this.rtpSocket = rtpSocket;
        this.rtcpSocket = rtcpSocket;
        this.rtspLocalPort = rtspLocalPort;
        receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        try {
            // If the lookup fails, serverIp stays null.
            serverIp = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        android.util.Log.i(TAG, "ia = " + serverIp);
    }

    @Override
    public int connect() {
        try {
            // Both send packets share pokeBuffer. A session that is not a decimal integer, or a
            // local IP with fewer than four dotted parts, throws here and connect returns -1.
            byte[] buf = getPokeBuffer();
            sendRtpPacket = new DatagramPacket(buf, buf.length, serverIp, servicePort);
            sendRtcpPacket = new DatagramPacket(buf, buf.length, serverIp, (servicePort + 1));
            // 最多尝试8次打洞，收到回应即停止
            int i = 0;
            // Up to 8 login pokes are sent, each waiting 20 ms for a reply. connect returns 0 even
            // if no reply ever arrives, since only an exception gives -1.
            while (i++ < 8) {
                if (pokeHole(true)) {
                    break;
                }
            }
            android.util.Log.i(TAG, "connect sucess");
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int disConnect() {
        android.util.Log.i(TAG, "disconnect!");
        return 0;
    }

    @Override
    public int getPackages(byte[] buffer, int maxLen, int timeout4read) throws DataFormatErrorException, DataTimeoutException,
            DataReceiveErrorException {
        this.offset = 0;
        try {
            long timeMills = System.currentTimeMillis();
            // A keep-alive poke counts as successful as soon as both sends return.
            if ((timeMills - lastSendPokeTimeMills) >= keepLiveTimeoutMills) {
                pokeHole(false);
                this.lastSendPokeTimeMills = timeMills;
            }
            if ((timeMills - lastReceiveRtcpTimeMills) >= 5000) {
                receiveRtcp();
                this.lastReceiveRtcpTimeMills = timeMills;
            }
            DatagramPacket receivedPacket = new DatagramPacket(buffer, maxLen);
            // This waits with the socket's current timeout; after connect that is the 20 ms set in
            // pokeHole, and a timeout reaches the IOException handler and returns 0.
            rtpSocket.receive(receivedPacket);
            int len = receivedPacket.getLength();
            offset = parseRtp(buffer, len);
            // -1 (bad header) becomes an exception, while -2 (packet dropped by the sequence
            // check) only yields 0.
            if (offset == -1)
                throw new DataReceiveErrorException();
            else if (offset == -2)
                return 0;
            // The padding parseRtp checked is not stream data.
            if ((buffer[0] & 0x20) != 0)
                len -= buffer[len - 1] & 0xff;
            // For example, a 1328-byte packet starting with 0x80 has no padding, CSRCs or
            // extension, so offset is 12 and 1316 is returned.
            return len - offset;
        } catch (SocketException e) {
            android.util.Log.w(TAG, "SocketException " + e.getLocalizedMessage());
            return 0;
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public int getOffset() {
        return this.offset;
    }

    public int getRtcpStatus() {
        return mStatus;
    }

    /**
     * With login set, success needs any datagram on the RTP socket within 20 ms; otherwise both
     * sends completing is enough. On success the send time is recorded so getPackages delays the
     * next keep-alive.
     */
    private boolean pokeHole(boolean login) {
        android.util.Log.i(TAG, "pokeHole " + login);
        boolean ret = false;
        try {
            rtpSocket.send(sendRtpPacket);
            rtcpSocket.send(sendRtcpPacket);
            if (login)
                try {
                    rtpSocket.setSoTimeout(20);
                    rtpSocket.receive(receivePacket);
                    if (receivePacket.getLength() > 0) {
                        ret = true;
                    }
                } catch (Exception e) {
                    android.util.Log.i(TAG, "rtp socket receive " + e.getMessage());
                }
            else
                ret = true;
            if (ret) {
                android.util.Log.i(TAG, "rtp send success");
                this.lastSendPokeTimeMills = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // 打洞包：8字节标识、会话号、本地ip、本地端口、rtsp本地端口，其余补0
    private byte[] getPokeBuffer() {
        pokeBuffer[0] = 'Z';
        pokeBuffer[1] = 'X';
        pokeBuffer[2] = 'V';
        pokeBuffer[3] = '1';
        pokeBuffer[4] = '0';
        pokeBuffer[5] = 'S';
        pokeBuffer[6] = 'T';
        pokeBuffer[7] = 'B';
        android.util.Log.i(TAG, "session 1 = " + session);
        int sessionId = Integer.parseInt(session);
        android.util.Log.i(TAG, "session 2 = " + sessionId);
        // The session id is written high byte first, so "258" becomes 0, 0, 1, 2.
        pokeBuffer[8] = (byte) ((sessionId >>> 24) & 0xff);
        pokeBuffer[9] = (byte) ((sessionId >>> 16) & 0xff);
        pokeBuffer[10] = (byte) ((sessionId >>> 8) & 0xff);
        pokeBuffer[11] = (byte) (sessionId & 0xff);
        String[] ipParts = localIp.split("\\.");
        for (int i = 0; i < 4; i++) {
            // Each dotted part is masked to one byte.
            pokeBuffer[i + 12] = (byte) (Integer.parseInt(ipParts[i]) & 0xff);
        }
        // Ports are also written high byte first; for example, 5000 gives 0x13, 0x88.
        pokeBuffer[16] = (byte) ((localPort >>> 8) & 0xff);
        pokeBuffer[17] = (byte) (localPort & 0xff);
        pokeBuffer[18] = (byte) ((rtspLocalPort >>> 8) & 0xff);
        pokeBuffer[19] = (byte) (rtspLocalPort & 0xff);
        for (int i = 20; i < POKE_BUFFER_LEN; i++) {
            pokeBuffer[i] = 0;
        }
        return pokeBuffer;
    }

    // 返回负载偏移；-1为数据错误，-2为序号不连续需丢弃
    private int parseRtp(byte[] data, int len) {
        int rtpSequence = BitOperation.getWord(data, 2);
        // The first packet, or any packet after 0xffff was accepted, sets the reference without
        // checking.
        if (sequence == -1 || sequence == 0xffff) {
            sequence = rtpSequence;
        } else {
            // A packet is accepted only if it is 1 to 4 ahead: after 100, numbers 101 to 104 pass
            // while 100 or 105 are rejected. Up to four rejections in a row return -2, and the
            // fifth adopts the new number so a jump or restart resynchronises.
            if (rtpSequence > sequence && (rtpSequence - sequence) < 5) {
                sequence = rtpSequence;
                misCompareTimes = 0;
            } else if (misCompareTimes <= 3) {
                misCompareTimes++;
                android.util.Log.i(TAG, "parseRtp error seq = " + rtpSequence + ", Sequence = " + sequence);
                return -2;
            } else {
                sequence = rtpSequence;
                misCompareTimes = 0;
                android.util.Log.i(TAG, "set Sequence = " + sequence);
            }
        }

        if (len < 12) {
            android.util.Log.e(TAG, "parseRtp error len = " + len);
            return -1;
        }
        // The top two bits hold the version; 0x80 gives 2.
        int version = (data[0] >> 6) & 0x03;
        if (version != RTP_VERSION) {
            android.util.Log.e(TAG, "parseRtp error data[0] = " + data[0] + " version = " + version);
            return -1;
        }
        if ((data[0] & 0x20) != 0) {
            // With the P bit set, the last byte counts the padding. It is trimmed here from the
            // local len used for the bounds checks, and by getPackages from what it returns.
            int padding = data[len - 1] & 0xff;
            // The padding must leave at least the 12-byte fixed header.
            if (padding + 12 <= len) {
                len -= padding;
            } else //invalid padding value
            {
                android.util.Log.e(TAG, "parseRtp error padding length = " + padding + ", len = " + len);
                return -1;
            }
        }
        // The low four bits count 4-byte CSRC entries; 0x82 gives 12 + 8 = 20.
        int off = 12 + 4 * (data[0] & 0x0f);
        if (len < off) {
            android.util.Log.e(TAG, "parseRtp error payloadOffset = " + off + ", len = " + len);
            return -1;
        }
        if ((data[0] & 0x10) != 0) {
            if (len < off + 4) {
                android.util.Log.e(TAG, "parseRtp error 1 payloadOffset = " + off + ", len = " + len);
                return -1;
            }
            // The extension length word counts 4-byte units and is skipped along with the 4-byte
            // extension header; a word of 3 adds 16 bytes.
            int exLen = 4 * (((data[off + 2] & 0xff) << 8) | (data[off + 3] & 0xff));
            if (len < off + 4 + exLen) {
                android.util.Log.e(TAG, "parseRtp error 2 payloadOffset = " + off + ", len = " + len + ", exLen = " + exLen);
                return -1;
            }
            off += 4 + exLen;
        }
        return off;
    }

    /**
     * Reads at most one datagram with a 5 ms timeout; timeouts pass silently. Only parseRtcp's
     * effect on mStatus is kept, not its return value.
     */
    private void receiveRtcp() {
        byte[] localBuffer = new byte[1500];
        DatagramPacket localPacket = new DatagramPacket(localBuffer, 1500);
        try {
            rtcpSocket.setSoTimeout(5);
            rtcpSocket.receive(localPacket);
            if (localPacket.getLength() > 0) {
                parseRtcp(localBuffer, 0, localPacket.getLength());
            }
        } catch (SocketTimeoutException e) {
            // no rtcp data within the timeout
        } catch (Exception e) {
            android.util.Log.w(TAG, "receive rtcp excp " + e.getLocalizedMessage());
        }
    }

    /**
     * Walks a compound datagram block by block and returns -1 at the first malformed block, after
     * earlier blocks have already been acted on.
     */
    private int parseRtcp(byte[] data, int off, int len) {
        while (len > 0) {
            if (len < 8) {
                android.util.Log.e(TAG, "parseRtcp error 1");
                return -1;
            }
            int version = (data[off] >>> 6) & 0x03;
            if (version != RTP_VERSION) {
                android.util.Log.e(TAG, "parseRtcp error 2 version = " + version);
                return -1;
            }
            if ((data[off] & 0x20) != 0) {
                // The padding count is taken from the last byte of all remaining data, not of the
                // current block.
                int padding = data[off + len - 1] & 0xff;
                if (padding + 12 <= len) {
                    len -= padding;
                } else //invalid padding value
                {
                    android.util.Log.e(TAG, "parseRtcp error 3");
                    return -1;
                }
            }
            // The length word counts 4-byte units after the first word, so a word of 1 gives an
            // 8-byte block.
            int headLen = 4 + BitOperation.getWord(data, off + 2) * 4;
            if (len < headLen) {
                android.util.Log.e(TAG, "parseRtcp error 4 len=" + len + " headerLen=" + headLen);
                return -1;
            }
            byte packetType = data[off + 1];
            android.util.Log.i(TAG, "parseRtcp tmp = " + packetType);
            switch (packetType & 0xff) {
                // Type 203 is BYE; a well-formed BYE sets this transport's status to disconnecting.
                case 203: {
                    int ret = parseBYE(data, off, headLen);
                    android.util.Log.i(TAG, "parseRtcp byte end ret = " + ret);
                    if (ret == 0) {
                        mStatus = RTCP_DISCONNECTING;
                    }
                    break;
                }
                default:
                    break;
            }
            // Moves to the next block in the same datagram.
            off += headLen;
            len -= headLen;
        }
        return 0;
    }

    /**
     * Accepts a BYE when its low five bits give a nonzero source count and the block holds 4 bytes
     * per source after its 4-byte header; a count of 1 needs 8 bytes.
     */
    private int parseBYE(byte[] data, int off, int len) {
        int count = data[off] & 0x1f; //receiption report count
        if (count != 0 && len >= 4 + count * 4)
            return 0;
        else
            return -1;
    }
}
