/*
 * Builds the bytes of a DSM-CC client session-in-progress request from values set beforehand.
 * Callers set the transaction ID, an optional adaptation header and the session ID, then call
 * getData. getData sizes a fresh buffer with dataLength and writes the fields in wire order. The
 * buffer also replaces whatever the data field held.
 */
package com.ralsadex.matrix.protocol.dsmcc.message;

import android.util.Log;

import com.ralsadex.matrix.protocol.dsmcc.UserToNetworkSessionMsg;
import com.ralsadex.matrix.protocol.utils.BitOperation;

public class ClientSessionInProgress {
    private final static String TAG = ClientSessionInProgress.class.getSimpleName();

    private final static int IN_PROGRESS_MSG_LENGTH = 2048;
    private byte[] data = null;

    private int transactionId = 0;
    private byte[] adaptationHeader = null;

    private byte[] sessionId = null;
    private int sessionCount = 0;

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public void setAdaptationHeader(byte[] adaptationHeader) {
        this.adaptationHeader = adaptationHeader;
    }

    public void setSessionCount(int count) {
        sessionCount = 1;
    }

    public void setSessionId(int i, byte[] id) {
        sessionId = id;
    }

    /**
     * Writes a 10-byte header first: protocol discriminator 0x11, dsmcc_type, two-byte message ID,
     * four-byte transaction ID high byte first, reserved 0xff and the adaptation length. Then come
     * the adaptation header, message_length, session count and session ID. With no adaptation
     * header the result is 24 bytes.
     */
    public byte[] getData() {
        Log.i(TAG, "get data ");

        data = null;

        data = new byte[dataLength()];

        int p = 0;
        data[p++] = 0x11;
        data[p++] = 0x02; //dsmcc_type
        int messageId = UserToNetworkSessionMsg.CL_MSG_ID_CLIENT_SESSION_IN_PROGRESS_REQUEST;
        data[p++] = (byte) ((messageId >> 8) & 0xff);
        data[p++] = (byte) ((messageId) & 0xff);
        data[p++] = (byte) ((transactionId >> 24) & 0xff);
        data[p++] = (byte) ((transactionId >> 16) & 0xff);
        data[p++] = (byte) ((transactionId >> 8) & 0xff);
        data[p++] = (byte) ((transactionId) & 0xff);
        data[p++] = (byte) 0xff; //reserved
        int length = 0;
        if (adaptationHeader != null) {
            length = adaptationHeader.length;
        }
        data[p++] = (byte) length; //adaptation length
        if (adaptationHeader != null) {
            System.arraycopy(adaptationHeader, 0, data, p, length);
        }

        // Moves past the adaptation header so the later fields follow it, or follow the header
        // directly when it is absent.
        p += length;

        // Body length is 2 bytes of count plus 10 per session; one session gives 2 + 10 = 12,
        // written as 0x00 0x0C.
        int len = 2 + 10 * sessionCount;
        // Returns null when 9 plus the body length plus the adaptation length exceeds the
        // 2048-byte cap.
        if ((9 + len + length) > IN_PROGRESS_MSG_LENGTH) {
            Log.e(TAG, "in progress request data error!!!");
            return null;
        }

        data[p++] = (byte) ((len >> 8) & 0xff); //message_length
        data[p++] = (byte) ((len) & 0xff);

        data[p++] = (byte) ((sessionCount >> 8) & 0xff); //sessionCount
        data[p++] = (byte) ((sessionCount) & 0xff);

        // The session ID must be non-null and at most 10 bytes, which is all the buffer has left.
        // A shorter ID leaves zeros because p always moves by 10.
        System.arraycopy(sessionId, 0, data, p, sessionId.length);
        p += 10;

        BitOperation.printHexByteArray(TAG, data, 0, p);

        return data;
    }

    /**
     * The total is the 10-byte header, the adaptation header, and 14 bytes for message_length,
     * session count and one 10-byte session ID.
     */
    private int dataLength() {
        int len = 0;

        len += 10; //dsmcc_header
        int length = 0;
        if (adaptationHeader != null) {
            length = adaptationHeader.length;
        }
        len += length; //dsmcc_adaptation_header  
        len += (4 + 8 + 2); //message_length, sessionCount and sessionId

        return len;
    }

}
