/*
 * Walks a counted list of resource descriptors in a message buffer, builds a descriptor object for
 * each one and keys it by type code. Parsing runs once in the constructor, and resourcesLength
 * then gives the number of bytes the list took so a caller can step past it. Each entry is a
 * 14-byte header, 6 more bytes when its type is TYPE_TYPE_OWNER, then fieldLen value bytes that
 * the descriptor copies.
 */
package com.ralsadex.matrix.protocol.dsmcc.descriptor;

import android.util.Log;
import android.util.SparseArray;

import com.ralsadex.matrix.protocol.utils.BitOperation;

public class ResourceDescriptorGroup
{
    private static final String TAG = ResourceDescriptorGroup.class.getSimpleName();

    /**
     * Held by reference, not copied; each descriptor copies only its own slice.
     */
    private byte[] data = null;
    private int offset = 0;
    private int resourcesLength = 0;
    /**
     * Keyed by descriptor type, so a later entry of the same type replaces an earlier one.
     */
    private SparseArray<ResourceDescriptor> maps = new SparseArray<ResourceDescriptor>();

    public ResourceDescriptorGroup(byte[] data, int offset)
    {
        this.data = data;
        this.offset = offset;

        parse();
    }

    /**
     * Returns null for a type that was absent or not reached before parsing stopped.
     */
    public ResourceDescriptor getResourceDescriptor(int key)
    {
        return maps.get(key);
    }

    /**
     * 2 for the count plus each fully parsed entry; 0 if the count word itself did not fit.
     */
    public int getResourcesLength()
    {
        return this.resourcesLength;
    }

    private int parse()
    {
        int offset = this.offset;

        if (data == null || offset < 0 || offset + 2 > data.length) {
            Log.w(TAG, "resource descriptor group exceeds message length");
            return resourcesLength;
        }

        int count = BitOperation.getWord(data, offset);
        offset += 2;
        Log.i(TAG, "resource des count = " + count);
        resourcesLength += 2;

        int resourceDescriptorType = 0;
        int fieldLen = 0;

        for (int i = 0; i < count; ++i) {
            // The 14 header bytes are a skipped word, the type word, 6 skipped bytes, the fieldLen
            // word and another skipped word.
            if (offset + 14 > data.length) {
                Log.w(TAG, "resource descriptor " + i + " exceeds message length");
                break;
            }

            offset += 2;

            resourceDescriptorType = BitOperation.getWord(data, offset);
            offset += 2;
            offset += 6;
            fieldLen = BitOperation.getWord(data, offset);
            offset += 2;
            offset += 2;

            // This check runs before the owner skip, so ownerLen adds those 6 bytes to it.
            int ownerLen = (resourceDescriptorType == ResourceDescriptor.TYPE_TYPE_OWNER) ? 6 : 0;
            if (fieldLen < 0 || offset + ownerLen + fieldLen > data.length) {
                Log.w(TAG, "resource descriptor " + i + " exceeds message length");
                break;
            }

            if (resourceDescriptorType == ResourceDescriptor.TYPE_TYPE_OWNER) {
                offset += 6;
                resourcesLength += 6;
            }

            // Example: count 1 with a type 0x0003 entry of fieldLen 10 gives 2 + 14 + 10 = 26; an
            // owner entry adds 6 more.
            resourcesLength += 14;

            Log.i(TAG, "type = 0x" + Integer.toHexString(resourceDescriptorType) + ", fieldLen = 0x" + Integer.toHexString(fieldLen));

            // Subclasses parse their value bytes in their constructors; other types keep the raw
            // bytes in a plain ResourceDescriptor.
            switch (resourceDescriptorType) {
                case ResourceDescriptor.TYPE_MPEG_PROGRAM:
                    maps.put(resourceDescriptorType, new MpegProgramDescriptor(data, offset, fieldLen));
                    break;

                case ResourceDescriptor.TYPE_PHYSICAL_CHANNEL:
                    maps.put(resourceDescriptorType, new PhysicalChannelDescriptor(data, offset, fieldLen));
                    break;

                case ResourceDescriptor.TYPE_TS_UPSTREAM_BANDWIDTH:
                    maps.put(resourceDescriptorType, new TsUpstreamBandwidthDescriptor(data, offset, fieldLen));
                    break;

                case ResourceDescriptor.TYPE_TS_DOWNSTREAM_BANDWIDTH:
                    maps.put(resourceDescriptorType, new TsDownstreamBandwidthDescriptor(data, offset, fieldLen));
                    break;

                default:
                    maps.put(resourceDescriptorType, new ResourceDescriptor(data, offset, fieldLen));
                    break;
            }

            // Steps past the value bytes so the next header lines up; a break above leaves the
            // total covering only completed entries.
            offset += fieldLen;
            resourcesLength += fieldLen;
        }

        Log.i(TAG, "resourcesLength = " + resourcesLength);
        return resourcesLength;
    }
}
