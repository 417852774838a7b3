/*
 * Builds the bytes of a DSM-CC client session release request. Its inputs are the transaction ID,
 * an optional adaptation header, the session ID, a reason code and user data. getData sizes the
 * buffer with dataLength, writes the header and body in order and logs the result in hex. Both
 * methods read userData without a null check, so it must be set before getData is called.
 */
package com.ralsadex.matrix.protocol.dsmcc.message;

import android.util.Log;

import com.ralsadex.matrix.protocol.dsmcc.UserToNetworkSessionMsg;
import com.ralsadex.matrix.protocol.utils.BitOperation;

public class ClientSessionReleaseRequest {
    private final static String TAG = ClientSessionReleaseRequest.class.getSimpleName();

    private final static int RELEASE_REQUEST_MSG_LENGTH = 2048;
    private byte[] data = null;

    private byte[] adaptationHeader = null;
    private byte[] sessionId = null;
    private int reasonCode = 0;
    private byte[] userData = null;
    private int transactionId = 0;

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public void setAdaptationHeader(byte[] adaptationHeader) {
        this.adaptationHeader = adaptationHeader;
    }

    public void setSessionId(byte[] id) {
        sessionId = id;
    }

    public void setReasonCode(int code) {
        reasonCode = code;
    }

    public void setUserData(byte[] userData) {
        this.userData = userData;
    }

    /**
     * The 10-byte header holds protocol discriminator 0x11, dsmcc_type, the two-byte message ID,
     * the four-byte transaction ID high byte first, reserved 0xff and the adaptation length. With
     * 4 bytes of user data and no adaptation header, message_length is 16 and the buffer is 28
     * bytes.
     */
    public byte[] getData() {
        Log.i(TAG, "getClientSessionReleaseRequestData ");

        data = null;

        data = new byte[dataLength()];

        int p = 0;
        data[p++] = 0x11;
        data[p++] = 0x02; //dsmcc_type
        int messageId = UserToNetworkSessionMsg.CL_MSG_ID_CLIENT_SESSION_RELEASE_REQUEST;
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

        p += length;

        // Body length counts the 10-byte session ID, the 2-byte reason code and the user data.
        int len = 10 + 2 + userData.length;

        // Returns null when 9 plus the body length plus the adaptation length exceeds the
        // 2048-byte cap.
        if ((9 + len + length) > RELEASE_REQUEST_MSG_LENGTH) {
            Log.e(TAG, "release request data error!!!");
            return null;
        }
        data[p++] = (byte) ((len >> 8) & 0xff); //message_length
        data[p++] = (byte) ((len) & 0xff);

        // The session ID must be non-null and at most 10 bytes. A shorter ID leaves zeros because
        // p still moves by 10.
        System.arraycopy(sessionId, 0, data, p, sessionId.length);
        p += 10;

        // Only the low 16 bits of the reason code are written.
        data[p++] = (byte) ((reasonCode >> 8) & 0xff); //reason code
        data[p++] = (byte) ((reasonCode) & 0xff);

        System.arraycopy(userData, 0, data, p, userData.length);
        p += userData.length;

        BitOperation.printHexByteArray(TAG, data, 0, p);

        return data;
    }

    /**
     * The sum is the 10-byte header, the adaptation header, 14 bytes for message_length, session
     * ID and reason code, plus the user data.
     */
    private int dataLength() {
        int len = 0;

        len += 10; //dsmcc_header
        int length = 0;
        if (adaptationHeader != null) {
            length = adaptationHeader.length;
        }

        len += length; //dsmcc_adaptation_header  
        len += (4 + 8 + 2); //message_length, sessionId and reason code
        len += userData.length;

        return len;
    }

}
