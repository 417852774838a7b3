/*
 * Wraps an asset id descriptor. parse only logs the copied bytes as hex, with the tag and length
 * bytes ahead of the asset bytes, and extracts no field.
 */
package com.ralsadex.matrix.protocol.ssp.descriptor;

import com.ralsadex.matrix.protocol.utils.BitOperation;

public class AssetIdDescriptor extends Descriptor {
    private final static String TAG = "AssetIdDescriptor";

    public AssetIdDescriptor(byte[] data, int offset, int length) {
        super(data, offset, length);
        parse();
    }

    /**
     * *
     *
     * <pre>
     * asset id descriptor ：
     * descriptor_tag  length  asset data
     * </pre>
     */
    private int parse() {
        int currOffset = 0;
        // data is null when the base constructor rejected the offset or length, so nothing is
        // logged.
        if (data == null) {
            return currOffset;
        }

        BitOperation.printHexByteArray(TAG, data, 0, data.length);
        return currOffset;
    }
}
