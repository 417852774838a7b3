/*
 * Same layout and handling as the downstream descriptor: it logs the value type, bandwidth and
 * tsid from its copied bytes, reads modulation without using it and keeps nothing beyond the raw
 * bytes. A copy under 12 bytes is logged as too short and skipped.
 */
package com.ralsadex.matrix.protocol.dsmcc.descriptor;

import android.util.Log;

import com.ralsadex.matrix.protocol.utils.BitOperation;

public class TsUpstreamBandwidthDescriptor extends ResourceDescriptor
{
    private static final String TAG = "TsUpstreamBandwidthDescriptor";

    public TsUpstreamBandwidthDescriptor(byte[] data, int offset, int length)
    {
        super(data, offset, length);

        parse();
    }

    private int parse()
    {
        int offset = 0;
        int resourceValueType = 0;

        // 12 bytes covers the type word, the 4-byte bandwidth, the modulation word and the 4-byte
        // tsid, so no later read needs its own check.
        if (data.length < 12) {
            Log.w(TAG, "descriptor too short: " + data.length);
            return offset;
        }

        resourceValueType = BitOperation.getWord(data, offset);
        offset += 2;

        Log.i(TAG, "resource value type = " + resourceValueType);

        int bandwidth = 0;

        bandwidth = BitOperation.getDWord(data, offset);
        offset += 4;

        int modulation = BitOperation.getWord(data, offset);
        offset += 2;

        int tsid = BitOperation.getDWord(data, offset);
        offset += 4;

        Log.i(TAG, "bandwidth = " + bandwidth + ",tsid = " + tsid);

        return offset;
    }
}
