/*
 * Parses an MPEG program resource descriptor from its own copy of the value bytes and keeps only
 * the service id. The PMT PID, CA PID, elementary stream entries and PCR PID are read only to be
 * logged. Parsing runs once from the constructor and walks the copy from offset 0. It stops
 * quietly at the first field that would run past the end, and serviceId keeps whatever was read by
 * then.
 */
package com.ralsadex.matrix.protocol.dsmcc.descriptor;

import android.util.Log;

import com.ralsadex.matrix.protocol.utils.BitOperation;

public class MpegProgramDescriptor extends ResourceDescriptor
{
    private static final String TAG = "MpegProgramDescriptor";

    /**
     * Stays 0 unless a service id field is read; for a list, it holds the last entry.
     */
    private int   serviceId = 0;

    public MpegProgramDescriptor(byte[] data, int offset, int length)
    {
        super(data, offset, length);

        // Must follow super, which fills data; parse reads only that copy, and its returned offset
        // is discarded.
        parse();
    }

    public int getServiceId()
    {
        return serviceId;
    }

    /**
     * True when size bytes starting at offset fit inside data; a negative size or offset fails.
     */
    private boolean available(int offset, int size)
    {
        return size >= 0 && offset >= 0 && offset + size <= data.length;
    }

    private int parse()
    {
        int offset = 0;
        int resourceValueType = 0;

        if (!available(offset, 2)) {
            return offset;
        }
        // The first word selects the service id form: 1 is a single id, 2 is a count followed by
        // that many ids, and any other value reads nothing more before the PMT part.
        resourceValueType = BitOperation.getWord(data, offset);
        offset += 2;

        if (resourceValueType == 1) {
            if (!available(offset, 2)) {
                return offset;
            }
            serviceId = BitOperation.getWord(data, offset);
            offset += 2;

        } else if (resourceValueType == 2) {
            if (!available(offset, 2)) {
                return offset;
            }
            int count = BitOperation.getWord(data, offset);
            offset += 2;

            // Checks the whole list at once so the loop needs no per-entry checks; for example,
            // count 3 needs 6 bytes after the count.
            if (!available(offset, count * 2)) {
                Log.w(TAG, "service id list exceeds descriptor length");
                return offset;
            }
            // Each id overwrites the last, so ids 0x10, 0x20, 0x30 leave serviceId at 0x30 and
            // offset at 10.
            for (int i=0; i<count; i++) {
                serviceId = BitOperation.getWord(data, offset);
                offset += 2;
            }
        }

        if (!available(offset, 2)) {
            return offset;
        }
        // The second value type picks the PMT PID form by the same 1 and 2 rules; pmt is local and
        // only logged.
        resourceValueType = BitOperation.getWord(data, offset);
        offset += 2;

        int pmt = 0;
        if (resourceValueType == 1) {
            if (!available(offset, 2)) {
                return offset;
            }
            pmt = BitOperation.getWord(data, offset);
            offset += 2;

        } else if (resourceValueType == 2) {
            if (!available(offset, 2)) {
                return offset;
            }
            int count = BitOperation.getWord(data, offset);
            offset += 2;

            if (!available(offset, count * 2)) {
                Log.w(TAG, "pmt pid list exceeds descriptor length");
                return offset;
            }
            for (int i=0; i<count; i++) {
                pmt = BitOperation.getWord(data, offset);
                offset += 2;
            }
        }

        // Four bytes cover the CA PID word and the ES entry count word read right after it.
        if (!available(offset, 4)) {
            return offset;
        }
        int ca = BitOperation.getWord(data, offset);
        offset += 2;
        Log.i(TAG, "serviceId = 0x" + Integer.toHexString(serviceId) + ", pmt pid = 0x" + Integer.toHexString(pmt) + ", ca pid = 0x" + Integer.toHexString(ca));

        int count = BitOperation.getWord(data, offset);
        offset += 2;

        // Each ES entry takes a fixed 12 bytes: five words, the stream type byte and one skipped
        // byte.
        if (!available(offset, count * 12)) {
            Log.w(TAG, "es info list exceeds descriptor length");
            return offset;
        }

        int type = 0;
        int pid = 0;
        int esInfoLength = 0;
        int tag = 0;

        for (int i=0; i<count; i++) {
            /***************************** ES info start ****************************************************/
            esInfoLength = BitOperation.getWord(data, offset);
            offset += 2;

            pid = BitOperation.getWord(data, offset);
            offset += 2;

            esInfoLength = BitOperation.getWord(data, offset);
            offset += 2;

            // Stream type is the unsigned value of one byte; the byte after it is skipped.
            type = data[offset++] & 255;
            offset++;

            esInfoLength = BitOperation.getWord(data, offset);
            offset += 2;

            tag = BitOperation.getWord(data, offset);
            offset += 2;

            Log.i(TAG, "stream type = " + type
                    + ", pid = 0x" + Integer.toHexString(pid)
                    + ", tag = 0x" + Integer.toHexString(tag));

            /********************************* ES info end *****************************************************/
        }


        // The trailing four bytes are a discarded word followed by the PCR PID, which is only
        // logged.
        if (!available(offset, 4)) {
            return offset;
        }
        esInfoLength = BitOperation.getWord(data, offset);
        offset += 2;

        int pcr_pid = BitOperation.getWord(data, offset);
        offset += 2;
        Log.i(TAG, "pcr = 0x" + Integer.toHexString(pcr_pid));

        // Returns the bytes consumed; an early return gives the offset where the field that did
        // not fit would have started.
        return offset;
    }
}
