/*
 * Reads a four-byte big-endian stream handle that follows the two header bytes. streamHandle stays
 * 0 when data is null or shorter than six bytes; longer payloads are read only for their first
 * four bytes.
 */
package com.ralsadex.matrix.protocol.ssp.descriptor;

import android.util.Log;

import com.ralsadex.matrix.protocol.utils.BitOperation;

public class StreamHandleDescriptor extends Descriptor {
    private final static String TAG = "StreamHandleDescriptor";

    private int streamHandle = 0;

    public int getStreamHandle() {
        return streamHandle;
    }

    public StreamHandleDescriptor(byte[] data, int offset, int length) {
        super(data, offset, length);
        parse();
    }

    /**
     * *
     *
     * <pre>
     * stream handle descriptor ：
     * descriptor_tag  length  stream handle
     * </pre>
     */
    private int parse() {
        int currOffset = 0;
        int tmpOffset = currOffset;
        // Two header bytes plus four handle bytes make a minimum of six.
        if (data == null || data.length < Descriptor.TAG_LEN + 4) {
            Log.e(TAG, "error stream handle descriptor!!");
            return tmpOffset;
        }

        tmpOffset += Descriptor.TAG_LEN;
        // The handle is a signed int, so the bytes FF FF FF FF give -1, although the log prints it
        // as ffffffff.
        streamHandle = BitOperation.getDWord(data, tmpOffset);
        tmpOffset += 4;

        Log.i(TAG, "streamHandle = " + "0x"
                        + Integer.toHexString(streamHandle));

        return tmpOffset;
    }
}
