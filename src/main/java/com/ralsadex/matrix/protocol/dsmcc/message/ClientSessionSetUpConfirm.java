/*
 * Decodes a DSM-CC client session setup confirm into a response code, a resource descriptor group
 * and private data. setData clears all three and parses only a non-null buffer whose length is 1
 * to 2048. Each field is filled only if the fields before it parsed, so callers must expect null
 * from getResources and getPrivateData.
 */
package com.ralsadex.matrix.protocol.dsmcc.message;

import android.util.Log;

import com.ralsadex.matrix.protocol.dsmcc.UserToNetworkSessionMsg;
import com.ralsadex.matrix.protocol.dsmcc.descriptor.ResourceDescriptorGroup;
import com.ralsadex.matrix.protocol.utils.BitOperation;

public class ClientSessionSetUpConfirm {

    private final static String TAG = "ClientSessionSetUpConfirm";

    private final static int MAX_MESSAGE_LENGTH = 2048;
    private byte[] data = null;
    private int length = 0;

    private int response = -1;
    private ResourceDescriptorGroup resources = null;
    private byte[] privateData = null;

    public ClientSessionSetUpConfirm(byte[] data, int length) {
        setData(data, length);
    }

    /**
     * @param data the data to set
     */
    public void setData(byte[] data, int length) {
        this.data = data;
        this.length = length;
        this.resources = null;
        this.response = -1;
        this.privateData = null;
        if (data != null && length > 0 && length <= MAX_MESSAGE_LENGTH) {
            parse();
        } else {
            Log.e(TAG, "session setup confirm data error!!");
        }
    }

    public int getResponse() {
        return this.response;
    }

    public ResourceDescriptorGroup getResources() {
        return this.resources;
    }

    public byte[] getPrivateData() {
        return this.privateData;
    }

    /**
     * Offsets are checked against length only, so the array must hold at least length bytes. The
     * fixed fields up to the response are skipped without checks. After that, each step needs more
     * than 2 bytes left; if not, the response is returned early.
     */
    private int parse() {
        Log.i(TAG, "clientSessionSetUpConfirm parse!");

        BitOperation.printHexByteArray(TAG, data, 0, length);
        if (length > MAX_MESSAGE_LENGTH) {
            Log.e(TAG, "session setup confirm data error!!");
            return -1;
        }

        int p = 0;

        p += 2;//skip protocol discriminator and dsmcc_type

        int messageId = BitOperation.getWord(data, p);
        if (messageId != UserToNetworkSessionMsg.CL_MSG_ID_CLIENT_SESSION_SET_UP_CONFIRM) {
            Log.i(TAG, "not setup response! messageId = 0x" + Integer.toHexString(messageId));
            return -1;
        }

        p += 2;//skip message_id

        p += 5;  //skip transaction ID and reserved
        int adaptation_length = data[p++] & 0xff;
        p += adaptation_length;

        p += 2; //skip message length
        p += 10; // skip session ID

        response = BitOperation.getWord(data, p);
        p += 2; // response
        Log.i(TAG, "response is 0x" + Integer.toHexString(response));

        // With no adaptation header the response is at offset 22, and skipping the 20-byte server
        // ID brings p to 44, where the resources begin.
        p += 0x14; //serverId

        if ((length - p) <= 2) {
            Log.e(TAG, "1confirm data length error!!" + length);
            return response;
        }
        // ResourceDescriptorGroup parses starting at p. Its reported length moves p to the user
        // data that follows.
        resources = new ResourceDescriptorGroup(data, p);

        p += resources.getResourcesLength();

        if ((length - p) <= 2) {
            Log.e(TAG, "2confirm data length error!!" + length);
            return response;
        }
        // The total user data length covers a block that is skipped, which leaves p at the private
        // data length word.
        int len = BitOperation.getWord(data, p);
        p += 2; //total userdata length
        p += len;

        if ((length - p) <= 2) {
            Log.e(TAG, "3confirm data length error!!" + length);
            return response;
        }
        len = BitOperation.getWord(data, p);
        p += 2;

        // Copies the private data only when all len bytes lie within length.
        if ((length - p) < len) {
            Log.e(TAG, "4confirm data length error!!" + length);
            return response;
        }

        Log.i(TAG, "private data length = 0x" + Integer.toHexString(len));

        privateData = new byte[len];
        System.arraycopy(data,  p, privateData, 0, len);

        return response;
    }
}
