/*
 * Builds the bytes of a DSM-CC client session setup request. Its inputs are the transaction ID, an
 * optional adaptation header, the session ID, the client ID, the server ID and user data. getData
 * sizes a fresh buffer with dataLength and writes the fields in wire order without logging them.
 * Every array except the adaptation header is read without a null check, so all must be set before
 * getData is called.
 */
package com.ralsadex.matrix.protocol.dsmcc.message;

import android.util.Log;

import com.ralsadex.matrix.protocol.dsmcc.UserToNetworkSessionMsg;

public class ClientSessionSetupRequest {
    private final static String TAG = ClientSessionSetupRequest.class.getSimpleName();

    private final static int SETUP_REQUEST_MSG_LENGTH = 2048;
    private byte[] data = null;

    private byte[] adaptationHeader = null;
    private byte[] sessionId = null;
    private byte[] clientId = null;
    private byte[] serverId = null;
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

    public void setClientId(byte[] id) {
        clientId = id;
    }

    public void setServerId(byte[] id) {
        serverId = id;
    }

    public void setUserData(byte[] userData) {
        this.userData = userData;
    }

    /**
     * Writes the same 10-byte header as the other requests: 0x11, dsmcc_type, the message ID, the
     * transaction ID high byte first, reserved 0xff and the adaptation length. With empty user
     * data and no adaptation header, message_length is 52 and the buffer is 64 bytes.
     */
    public byte[] getData() {
        Log.i(TAG, "getClientSessionSetUpRequestData ");

        data = null;

        data = new byte[dataLength()];

        int p = 0;
        data[p++] = 0x11;
        data[p++] = 0x02; //dsmcc_type
        int messageId = UserToNetworkSessionMsg.CL_MSG_ID_CLIENT_SESSION_SET_UP_REQUEST;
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

        // Body length is 10 for the session ID, 2 reserved, 20 each for the client and server IDs,
        // plus the user data.
        int len = 10 + 2 + 20 + 20 + userData.length;

        // Returns null when 9 plus the body length plus the adaptation length exceeds the
        // 2048-byte cap.
        if ((9 + len + length) > SETUP_REQUEST_MSG_LENGTH) {
            Log.e(TAG, "set up request data error!!!");
            return null;
        }
        data[p++] = (byte) ((len >> 8) & 0xff); //message_length
        data[p++] = (byte) ((len) & 0xff);

        // Each ID must be no wider than its slot of 10, 20 or 20 bytes. A shorter ID leaves zeros
        // because p always moves by the full slot width.
        System.arraycopy(sessionId, 0, data, p, sessionId.length);
        p += 10;

        data[p++] = (byte) 0xff;
        data[p++] = (byte) 0xff; //reserved

        System.arraycopy(clientId, 0, data, p, clientId.length);
        p += 20;

        System.arraycopy(serverId, 0, data, p, serverId.length);
        p += 20;

        System.arraycopy(userData, 0, data, p, userData.length);
        p += userData.length;

        return data;
    }

    /**
     * The sum is the 10-byte header, the adaptation header, and 54 bytes for message_length,
     * session ID, reserved, client ID and server ID, plus the user data.
     */
    private int dataLength() {
        int len = 0;

        len += 10; //dsmcc_header
        int length = 0;
        if (adaptationHeader != null) {
            length = adaptationHeader.length;
        }
        len += length; //dsmcc_adaptation_header  
        len += (4 + 8 + 2 + 20 + 20); //message_length, sessionId, reserved, clientId and serverId
        len += userData.length;

        return len;
    }
}
