/*
 * Decodes a DSM-CC client session release confirm, received as raw bytes, into a response code and
 * optional private data. The constructor and setData reset both results. They call parse only for
 * a non-null buffer whose stated length is 1 to 2048. Otherwise getResponse returns -1 and
 * getPrivateData returns null.
 */
package com.ralsadex.matrix.protocol.dsmcc.message;

import android.util.Log;

import com.ralsadex.matrix.protocol.dsmcc.UserToNetworkSessionMsg;
import com.ralsadex.matrix.protocol.utils.BitOperation;

public class ClientSessionReleaseConfirm {
    private final static String TAG = ClientSessionReleaseConfirm.class.getSimpleName();

    private final static int MAX_MESSAGE_LENGTH = 2048;
    private byte[] data = null;
    private int length = 0;

    private int response = -1;

    private byte[] privateData = null;

    public ClientSessionReleaseConfirm(byte[] data, int length) {
        setData(data, length);
    }

    public void setData(byte[] data, int length) {
        this.data = data;
        this.length = length;
        this.response = -1;
        this.privateData = null;
        if (data != null && length > 0 && length <= MAX_MESSAGE_LENGTH) {
            parse();
        } else {
            Log.e(TAG, "session release confirm data error!!");
        }
    }

    public int getResponse() {
        return this.response;
    }

    public byte[] getPrivateData() {
        return this.privateData;
    }

    /**
     * Walks the message with offset p and bounds every check by the smaller of length and the
     * array size. A wrong message ID, or a buffer too short to hold the response, leaves response
     * at -1. Once the response is read, a truncated tail keeps it but leaves privateData null.
     */
    private int parse() {

        BitOperation.printHexByteArray(TAG, data, 0, length);
        if (length > MAX_MESSAGE_LENGTH) {
            Log.e(TAG, "data error!!");
            return -1;
        }

        int end = Math.min(length, data.length);
        int p = 0;

        if (end < 10) {
            Log.e(TAG, "release confirm data length error!!" + length);
            return -1;
        }

        p += 2;//skip protocol discriminator and dsmcc_type

        int messageId = BitOperation.getWord(data, p);
        if (messageId != UserToNetworkSessionMsg.CL_MSG_ID_CLIENT_SESSION_RELEASE_CONFIRM) {
            Log.i(TAG, "not release response!, 0x" + Integer.toHexString(messageId));
            return -1;
        }

        p += 2;//skip message_id

        p += 5;  //skip transaction ID and reserved
        // The adaptation length byte is read unsigned, so an adaptation header of 0 to 255 bytes
        // is skipped. Without one, the response sits at offset 22: the 10-byte header, 2 bytes of
        // message length and the 10-byte session ID.
        int adaptation_length = data[p++] & 0xff;
        p += adaptation_length;

        p += 2; //skip message length

        p += 10; // skip session ID

        if ((end - p) < 2) {
            Log.e(TAG, "release confirm data length error!!" + length);
            return -1;
        }
        response = BitOperation.getWord(data, p);
        p += 2; // response
        Log.i(TAG, "response is 0x" + Integer.toHexString(response));

        if ((end - p) < 2) {
            Log.e(TAG, "release confirm data length error!!" + length);
            return response;
        }
        // Skips a length-prefixed block that lies between the response and the private data.
        int len = BitOperation.getWord(data, p);
        p += 2; // skip length field
        p += len;

        if ((end - p) < 2) {
            Log.e(TAG, "release confirm data length error!!" + length);
            return response;
        }
        // The private data is the next length-prefixed field. It is copied only when all len bytes
        // are present.
        len = BitOperation.getWord(data, p);
        p += 2;
        if ((end - p) < len) {
            Log.e(TAG, "release confirm data length error!!" + length);
            return response;
        }
        privateData = new byte[len];
        System.arraycopy(data, p, privateData, 0, len);

        return response;
    }
}
