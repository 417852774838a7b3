/*
 * Reads one unit at a time from an RTSP client connection that carries both '$'-framed binary
 * packets and text RTSP messages. getPackages reads the first byte to decide which: after '$' it
 * reads a 3-byte header and then exactly the announced number of bytes; otherwise it collects a
 * text message byte by byte. The needFindRtpHead flag carries state between calls. Any half-read
 * or malformed unit sets it, and the next call then discards bytes until a '$' appears.
 */
package com.ralsadex.matrix.mp.inject;

import com.ralsadex.matrix.protocol.rtsp.RtspClient;
import com.ralsadex.matrix.protocol.utils.BitOperation;

public class TcpTransport implements DataTransport {

    /** 传输层网络接口。 */
    private RtspClient client = null;
    /** 读取单个字节超时，单位毫秒。 */
    private static final int READ_STREAM_TIMEOUT = 500;
    /**
     * 查找RTP包头时，最多丢弃多少个不是'$'的字节，超过后放弃查找。
     */
    private static final int RECEIVE_DIRTY_DATA_LENGTH = 10000;
    /** RTP同步标志。 */
    private boolean needFindRtpHead = false;
    private static final String TAG = TcpTransport.class.getSimpleName();

    public TcpTransport(RtspClient client) {
        this.client = client;
    }

    @Override
    public int connect() {
        // Nothing is opened here; success only requires that a client was supplied.
        if (client != null)
            return 0;
        return -1;
    }

    @Override
    public int disConnect() {
        return 0;
    }

    /**
     * Returns the length of a binary payload placed at buffer[0], or 0 when nothing usable was
     * read. A complete text message is reported by throwing DataFormatErrorException with its
     * length, with the text left at buffer[0]. maxLen bounds only the text path; the binary path
     * is bounded by buffer.length.
     */
    @Override
    public int getPackages(byte[] buffer, int maxLen, int timeout4read) throws DataFormatErrorException, DataTimeoutException,
            DataReceiveErrorException {
        int offset = 0;
        int dirtyDataCount = 0;
        int ret;
        do {
            // read first byte
            ret = client.receiveDataWithNoSync(buffer, offset++, 1, READ_STREAM_TIMEOUT);
            if (ret == 0)
                throw new DataTimeoutException();
            else if (ret != 1)
                throw new DataReceiveErrorException();
            // 本来触发读取头动作时，肯定是希望读到第一个字符为$的数据
            // 但保不齐网络不好时就读不到，所以服务器发送的第一个字节如果不为$
            // 则需要退回到之前读取的状态，从第一个字节开始读取，
            if (!needFindRtpHead || buffer[0] == '$')
                break;
            offset = 0;
            // 但这样经常越来越乱，因而当读取次数比较多时，就放弃
            if (dirtyDataCount++ > RECEIVE_DIRTY_DATA_LENGTH) {
                android.util.Log.e(TAG, "dirty data out!!");
                break;
            }
        } while (true);

        if (offset == 1 && buffer[0] == '$') { // RTP data
            // read next three bytes
            ret = client.receiveDataWithNoSync(buffer, offset, 3, timeout4read);
            if (ret == 0) {
                // 当读取接收RTP数据超时，认为这是一个半包数据，下次读取需要重新同步
                needFindRtpHead = true;
                throw new DataTimeoutException();
            } else if (ret != 3) {
                needFindRtpHead = true;
                throw new DataReceiveErrorException();
            }
            int rtpLen = BitOperation.getWord(buffer, offset + 1);
            //read rtp len
            if (rtpLen > buffer.length || rtpLen <= 0 || rtpLen % 188 != 0) {
                android.util.Log.e(TAG, "rtp len is error!!!" + rtpLen);
                BitOperation.printHexByteArray(TAG, buffer, offset, 3);
                needFindRtpHead = true;
                throw new DataReceiveErrorException();
            } else {
                // The payload is read to index 0, overwriting the 4-byte header, which is why
                // getOffset returns 0.
                ret = client.receiveDataWithNoSync(buffer, 0, rtpLen, timeout4read);
                if (ret == 0) {
                    // 当读取接收RTP数据超时，认为这是一个半包数据，下次读取需要重新同步
                    needFindRtpHead = true;
                    throw new DataTimeoutException();
                } else if (ret != rtpLen) {
                    android.util.Log.w(TAG, "read rtp data error " + rtpLen + "," + ret);
                    needFindRtpHead = true;
                    throw new DataReceiveErrorException();
                }
                needFindRtpHead = false;
                return rtpLen;
            }
        } else if (offset > 0) { // not rtp data
            android.util.Log.v(TAG, "start receive response");
            needFindRtpHead = false;
            do {
                // Leaving offset at maxLen makes the check after the loop throw a receive error.
                if (offset >= maxLen) {
                    needFindRtpHead = true;
                    break;
                }
                ret = client.receiveDataWithNoSync(buffer, offset++, 1, timeout4read);
                if (ret != 1) {
                    android.util.Log.e(TAG, "read error " + offset);
                    android.util.Log.e(TAG, "\n\n\n");
                    android.util.Log.e(TAG, "2error data = \n" + new String(buffer, 0, offset - 1));
                    android.util.Log.e(TAG, "\n\n\n");
                    offset = 0;
                    needFindRtpHead = true;
                    break;
                }
                if (offset >= 4 &&
                    buffer[offset - 4] == 0x0d && buffer[offset - 3] == 0x0a && buffer[offset - 2] == 0x0d && buffer[offset - 1] == 0x0a) {
                    break;
                }
                // check the leading bytes against known RTSP message prefixes
                if (offset <= "GET_PARAMETER".length()) {
                    String prefix = new String(buffer, 0, offset);
                    if (prefix
                        .regionMatches(0, "ANNOUNCE", 0, offset > "ANNOUNCE".length() ? "ANNOUNCE".length() : offset)
                        || prefix.regionMatches(0, "GET_PARAMETER", 0, offset > "GET_PARAMETER".length() ? "GET_PARAMETER".length()
                                : offset)
                        || prefix
                        .regionMatches(0, "OPTIONS", 0, offset > "OPTIONS".length() ? "OPTIONS".length() : offset)
                        || prefix.regionMatches(0, "REDIRECT", 0, offset > "REDIRECT".length() ? "REDIRECT".length() : offset)
                        || prefix
                        .regionMatches(0, "RTSP/1.0", 0, offset > "RTSP/1.0".length() ? "RTSP/1.0".length() : offset)
                        || prefix.regionMatches(0, "SET_PARAMETER", 0, offset > "SET_PARAMETER".length() ? "SET_PARAMETER".length()
                                : offset))
                        continue;
                    android.util.Log.e(TAG, "not rtsp message!!! " + prefix);
                    BitOperation.printHexByteArray(TAG, buffer, 0, offset);
                    offset = 0;
                    needFindRtpHead = true;
                    break;
                }
            } while (true);
            // offset is 0 after a failed read or a rejected prefix, so those cases fall through to
            // return 0.
            if (offset >= maxLen) {
                android.util.Log.e(TAG, "\n\n\n");
                android.util.Log.e(TAG, "2read buffer error!!\n" + new String(buffer));
                android.util.Log.e(TAG, "\n\n\n");
                needFindRtpHead = true;
                throw new DataReceiveErrorException();
            } else if (offset > 0) {
                // A whole text message was consumed, so the stream is aligned again and no resync
                // is needed.
                needFindRtpHead = false;
                throw new DataFormatErrorException(offset);
            } else
                return 0;
        } else
            return 0;
    }

    /**
     * Payloads always start at buffer[0] in this transport.
     */
    @Override
    public int getOffset() {
        return 0;
    }
}
