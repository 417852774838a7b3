/*
 * Parses a block made of a one-byte count followed by that many tag-length-payload descriptors.
 * For each one it builds a Descriptor subclass chosen by tag and stores it in a SparseArray keyed
 * by that tag. All parsing runs once in the constructor; getDescriptor only looks entries up. A
 * repeated tag overwrites the earlier entry, so only the last descriptor with each tag is kept.
 * Truncated input stops the loop early and keeps the descriptors already parsed.
 */
package com.ralsadex.matrix.protocol.ssp.descriptor;

import android.util.Log;
import android.util.SparseArray;

public class DescriptorGroup {
    private static final String TAG = DescriptorGroup.class.getSimpleName();
    private byte[] data = null;
    private int offset = 0;
    private int descriptorCount = 0;
    /**
     * Keyed by descriptor tag, one entry per tag.
     */
    private SparseArray<Descriptor> maps = null;

    public DescriptorGroup(byte[] data, int offset) {
        this.data = data;
        this.offset = offset;
        maps = new SparseArray<Descriptor>();
        parse();
    }

    /**
     * Returns null when no descriptor with this tag was parsed.
     */
    public Descriptor getDescriptor(int tag) {
        return maps.get(tag);
    }

    /**
     * *
     *
     * <pre>
     * descriptors
     * descriptor_count  descriptor   descriptor
     * </pre>
     */
    private int parse() {
        int currOffset = offset;
        int tag = 0;
        int len = 0;

        // On a null array or an out-of-range offset the map stays empty and every lookup returns
        // null.
        if (data == null || currOffset < 0 || currOffset >= data.length) {
            Log.e(TAG, "error ssp descriptors!!");
            return currOffset;
        }

        /** get the descriptor count **/
        descriptorCount = data[currOffset++] & 0xFF;
        Log.i(TAG, "descriptor count = " + descriptorCount);

        for (int i = 0; i < descriptorCount; i++) {
            /** get the Descriptor **/
            if (currOffset > data.length - Descriptor.TAG_LEN) {
                Log.e(TAG, "error ssp descriptor count!! " + descriptorCount);
                break;
            }
            tag = data[currOffset++] & 0xFF;
            len = data[currOffset++] & 0xFF;
            Log.i(TAG, "tag = 0x" + Integer.toHexString(tag) + ",len = " + len);
            // len counts only payload bytes after the header. A len of 0 is accepted and yields a
            // header-only descriptor.
            if (len > data.length - currOffset) {
                Log.e(TAG, "error ssp descriptor length!! " + len);
                break;
            }

            // Tag 0x05 (request data) and any unknown tag fall to the default branch and become a
            // plain Descriptor.
            switch (tag) {
                case Descriptor.TAG_ASSET_ID:
                    // The offset is moved back two bytes and the length widened by two, so each
                    // subclass receives its own header. Its length byte then equals length -
                    // TAG_LEN, the check the base constructor makes.
                    maps.put(tag, new AssetIdDescriptor(data, currOffset-Descriptor.TAG_LEN, len+Descriptor.TAG_LEN));
                    break;
                case Descriptor.TAG_NODE_GROUP_ID:
                    maps.put(tag, new NodeGroupIdDescriptor(data, currOffset-Descriptor.TAG_LEN, len+Descriptor.TAG_LEN));
                    break;
                case Descriptor.TAG_IP:
                    maps.put(tag, new IpDescriptor(data, currOffset-Descriptor.TAG_LEN, len+Descriptor.TAG_LEN));
                    break;
                case Descriptor.TAG_STREAM_HANDLE:
                    maps.put(tag, new StreamHandleDescriptor(data, currOffset-Descriptor.TAG_LEN,
                            len+Descriptor.TAG_LEN));
                    break;
                case Descriptor.TAG_APPLICATION_RESPONSE_DATA:
                    maps.put(tag, new ApplicationResponseDataDescriptor(data, currOffset-Descriptor.TAG_LEN,
                            len+Descriptor.TAG_LEN));
                    break;
                default:
                    maps.put(tag, new Descriptor(data, currOffset-Descriptor.TAG_LEN, len+Descriptor.TAG_LEN));
                    break;
            }
            // Skips the payload so currOffset points at the next descriptor's tag byte.
            currOffset += len;
        }
        // Returns the offset just past the last consumed byte; the constructor ignores it.
        return currOffset;
    }
}
