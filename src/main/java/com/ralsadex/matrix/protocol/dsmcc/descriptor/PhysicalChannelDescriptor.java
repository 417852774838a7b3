/*
 * Parses a physical channel resource descriptor from its copied bytes, keeping the channel id and
 * only logging the value type and direction. The constructor runs the parse once, and a copy
 * shorter than 8 bytes leaves channelId at 0.
 */
package com.ralsadex.matrix.protocol.dsmcc.descriptor;

import android.util.Log;

import com.ralsadex.matrix.protocol.utils.BitOperation;

public class PhysicalChannelDescriptor extends ResourceDescriptor
{
    private static final String TAG = "PhysicalChannelDescriptor";

    private int channelId = 0;

    public PhysicalChannelDescriptor(byte[] data, int offset, int length)
    {
        super(data, offset, length);

        parse();
    }

    public int getChannelId()
    {
        return channelId;
    }

    private int parse()
    {
        int offset = 0;
        int resourceValueType = 0;

        // 8 bytes is the whole fixed layout: the value type word, the 4-byte channel id and the
        // direction word, so no later read needs its own check.
        if (data.length < 8) {
            Log.w(TAG, "descriptor too short: " + data.length);
            return offset;
        }

        resourceValueType = BitOperation.getWord(data, offset);
        offset += 2;

        // Read with getDWord into a signed int; the log prints it in hex.
        channelId = BitOperation.getDWord(data, offset);
        offset += 4;

        int direction = BitOperation.getWord(data, offset);
        offset += 2;

        Log.i(TAG, "resource value type = " + resourceValueType
                   + ", channel id = 0x" + Integer.toHexString(channelId)
                   + ", direction = " + direction);

        return offset;
    }
}
