/*
 * Extracts the payload of an application response data descriptor. The base constructor copies the
 * tag byte, the length byte and the payload into data. parse then copies every byte after that
 * two-byte header into responseData and logs it as hex. If the base constructor rejected the
 * bounds, data is null and responseData stays null.
 */
package com.ralsadex.matrix.protocol.ssp.descriptor;

import android.util.Log;

import com.ralsadex.matrix.protocol.utils.BitOperation;

public class ApplicationResponseDataDescriptor extends Descriptor {
    private final static String TAG = "ApplicationResponseDataDescriptor";

    // application response data
    private byte[] responseData = null;

    public byte[] getResponseData() {
        return responseData;
    }

    public ApplicationResponseDataDescriptor(byte[] data, int offset, int length) {
        super(data, offset, length);
        parse();
    }

    /**
     * *
     *
     * <pre>
     * application response data  descriptor ：
     * descriptor_tag  length  response data
     * </pre>
     */
    private int parse() {
        int currOffset = 0;
        if (data == null) {
            return currOffset;
        }
        // Payload size is the full descriptor length minus the header, so a length of 6 gives 4
        // bytes. A non-null data implies a length of at least TAG_LEN, so the size is never
        // negative.
        responseData = new byte[length - Descriptor.TAG_LEN];
        System.arraycopy(data, Descriptor.TAG_LEN, responseData, 0, length
                - Descriptor.TAG_LEN);
        currOffset += (Descriptor.TAG_LEN + length);

        Log.i(TAG, "response data: ");
        BitOperation.printHexByteArray(TAG, responseData, 0, responseData.length);
        return currOffset;
    }
}
