/*
 * Stand-in for the tuner front end and the demultiplexer (a device).
 *
 * Setting: the system property "matrix.signal.dir" names a folder of transport streams, one per
 * cable frequency, named "<frequency in Hz>.ts". A frequency locks while its file is there; with
 * no file there is no signal. Once locked, the sections of a PID and table id (and table id
 * extension) are cut out of that stream: 188-byte packets, payload unit start and pointer field,
 * sections put back together and kept only when their CRC32 is right (the sections that carry
 * one: those with the syntax bit, and the TOT, table 0x73).
 */
package com.ralsadex.matrix.device;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TunerDevice {
    public static final String SIGNAL_DIR = "matrix.signal.dir";
    public static final int ANY = -1;

    private static int lockedFrequency = 0;

    private static File streamFile(int frequency) {
        String dir = System.getProperty(SIGNAL_DIR);
        return dir == null ? null : new File(dir, frequency + ".ts");
    }

    /** True while the stream of this frequency is there. */
    public static boolean hasSignal(int frequency) {
        File f = streamFile(frequency);
        return f != null && f.isFile();
    }

    /** Tunes to a frequency in Hz; false when it has no signal (the last lock is dropped). */
    public static synchronized boolean lock(int frequency) {
        lockedFrequency = hasSignal(frequency) ? frequency : 0;
        return lockedFrequency != 0;
    }

    public static synchronized void unlock() {
        lockedFrequency = 0;
    }

    /** The locked frequency in Hz, 0 when nothing is locked or its signal is gone. */
    public static synchronized int getLockedFrequency() {
        if (lockedFrequency != 0 && !hasSignal(lockedFrequency))
            lockedFrequency = 0;
        return lockedFrequency;
    }

    /** The transport stream of the locked frequency, null when nothing is locked. */
    public static byte[] readStream() {
        int frequency = getLockedFrequency();
        if (frequency == 0)
            return null;
        try {
            return Files.readAllBytes(streamFile(frequency).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The distinct sections of a PID with this table id and table id extension (ANY for either)
     * in the locked stream, in the order they come; empty when nothing is locked.
     */
    public static List<byte[]> getSections(int pid, int tableId, int tableIdExt) {
        List<byte[]> out = new ArrayList<byte[]>();
        byte[] ts = readStream();
        if (ts == null)
            return out;
        byte[] buf = new byte[4096 + 188];
        int len = -1; // -1: waiting for a payload unit start
        for (int off = 0; off + 188 <= ts.length; off += 188) {
            if (ts[off] != 0x47 || (((ts[off + 1] & 0x1f) << 8) | (ts[off + 2] & 0xff)) != pid)
                continue;
            boolean start = (ts[off + 1] & 0x40) != 0;
            int p = off + 4;
            int afc = (ts[off + 3] >> 4) & 3;
            if ((afc & 2) != 0)
                p += 1 + (ts[p] & 0xff);
            if ((afc & 1) == 0 || p >= off + 188)
                continue;
            if (start) {
                int pointer = ts[p] & 0xff;
                if (len > 0) {
                    System.arraycopy(ts, p + 1, buf, len, Math.min(pointer, off + 187 - p));
                    len += Math.min(pointer, off + 187 - p);
                    collect(buf, len, tableId, tableIdExt, out);
                }
                p += 1 + pointer;
                len = 0;
            } else if (len < 0) {
                continue;
            }
            int n = off + 188 - p;
            if (len + n > buf.length)
                n = buf.length - len;
            System.arraycopy(ts, p, buf, len, n);
            len += n;
        }
        if (len > 0)
            collect(buf, len, tableId, tableIdExt, out);
        return out;
    }

    /** Splits the sections of one payload unit (stuffing 0xff ends it) and keeps those asked for. */
    private static void collect(byte[] buf, int len, int tableId, int tableIdExt, List<byte[]> out) {
        int p = 0;
        while (p + 3 <= len && (buf[p] & 0xff) != 0xff) {
            int size = 3 + (((buf[p + 1] & 0x0f) << 8) | (buf[p + 2] & 0xff));
            if (p + size > len)
                return;
            byte[] s = Arrays.copyOfRange(buf, p, p + size);
            p += size;
            boolean syntax = (s[1] & 0x80) != 0;
            if ((syntax || (s[0] & 0xff) == 0x73) && crc32(s, 0, s.length) != 0)
                continue;
            if (tableId != ANY && (s[0] & 0xff) != tableId)
                continue;
            if (tableIdExt != ANY && (!syntax || (((s[3] & 0xff) << 8) | (s[4] & 0xff)) != tableIdExt))
                continue;
            boolean seen = false;
            for (byte[] o : out)
                seen |= Arrays.equals(o, s);
            if (!seen)
                out.add(s);
        }
    }

    /** The MPEG-2 CRC32 of a section; 0 over a whole section whose CRC is right. */
    public static int crc32(byte[] data, int off, int len) {
        int crc = 0xffffffff;
        for (int i = off; i < off + len; i++) {
            crc ^= (data[i] & 0xff) << 24;
            for (int b = 0; b < 8; b++)
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04c11db7 : crc << 1;
        }
        return crc;
    }

    /** Signal strength in percent: full while a frequency is locked, none without lock. */
    public static int getSignalStrength() {
        return getLockedFrequency() != 0 ? 100 : 0;
    }

    /** Signal quality in percent, as the strength: a stream file has no noise. */
    public static int getSignalQuality() {
        return getSignalStrength();
    }

    /** Bit error rate: a stream file is read without bit errors, and with no lock no bits come. */
    public static int getBitErrorRate() {
        return 0;
    }
}
