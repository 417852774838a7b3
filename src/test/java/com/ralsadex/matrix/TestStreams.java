/*
 * Builds MPEG-2 transport stream input for tests. Bytes flow from the body helpers, which join
 * descriptors and length-prefixed loops, into a section with its CRC32 from TunerDevice.crc32,
 * then into 188-byte packets, and then into one file per frequency. The folder for those files is
 * given to TunerDevice through a system property.
 */
package com.ralsadex.matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import com.ralsadex.matrix.device.TunerDevice;

/**
 * Test input shared by the DTV tests: sections with their CRC, cut into 188-byte packets and
 * written as "<frequency>.ts" into the folder that "matrix.signal.dir" names.
 */
public final class TestStreams {
    private TestStreams() {
    }

    /** Points the tuner stand-in at dir and returns it. */
    public static File useSignalDir(File dir) {
        System.setProperty(TunerDevice.SIGNAL_DIR, dir.getPath());
        return dir;
    }

    /** A long-form section (syntax bit set) with its CRC32. */
    public static byte[] section(int tableId, int ext, int version, int number, int last, byte[] body) {
        // section_length counts everything after the 3-byte header: 5 bytes of extension, version
        // and section numbers, then the body, then the 4-byte CRC. A 10-byte body gives 19, in a
        // 22-byte array.
        int length = 5 + body.length + 4;
        byte[] s = new byte[3 + length];
        s[0] = (byte) tableId;
        // 0xb0 sets the syntax indicator and the two reserved bits, and the length's high bits
        // fill the low nibble.
        s[1] = (byte) (0xb0 | (length >> 8));
        s[2] = (byte) length;
        s[3] = (byte) (ext >> 8);
        s[4] = (byte) ext;
        // 0xc1 sets the reserved bits and current_next_indicator, and the version is shifted into
        // the bits between them.
        s[5] = (byte) (0xc1 | (version << 1));
        s[6] = (byte) number;
        s[7] = (byte) last;
        System.arraycopy(body, 0, s, 8, body.length);
        putCrc(s);
        return s;
    }

    /** A short-form section (syntax bit clear); withCrc adds a CRC32 as TOT carries. */
    public static byte[] shortSection(int tableId, byte[] body, boolean withCrc) {
        int length = body.length + (withCrc ? 4 : 0);
        byte[] s = new byte[3 + length];
        s[0] = (byte) tableId;
        // 0x70 leaves the syntax bit clear and sets the private bit and the reserved bits.
        s[1] = (byte) (0x70 | (length >> 8));
        s[2] = (byte) length;
        System.arraycopy(body, 0, s, 3, body.length);
        if (withCrc)
            putCrc(s);
        return s;
    }

    private static void putCrc(byte[] s) {
        // The CRC covers every byte before the last four, header included, and is stored
        // big-endian in those four.
        int crc = TunerDevice.crc32(s, 0, s.length - 4);
        for (int i = 0; i < 4; i++)
            s[s.length - 4 + i] = (byte) (crc >> (24 - 8 * i));
    }

    /** Concatenates byte arrays; ints are taken as single bytes. */
    public static byte[] bytes(Object... parts) {
        // A part that is neither a byte[] nor an Integer fails its cast. write(int) keeps only the
        // low 8 bits, so 0x1ff is written as 0xff.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof byte[])
                out.write((byte[]) p, 0, ((byte[]) p).length);
            else
                out.write((Integer) p);
        }
        return out.toByteArray();
    }

    /** A descriptor: tag, length, body. */
    public static byte[] descriptor(int tag, byte[] body) {
        return bytes(tag, body.length, body);
    }

    /** A 12-bit loop length followed by the loop (reserved bits set). */
    public static byte[] loop(byte[] body) {
        // 0xf0 sets the four reserved bits above the 12-bit length. A 300-byte body gives 0xf1 and
        // then 0x2c.
        return bytes(0xf0 | (body.length >> 8), body.length & 0xff, body);
    }

    /** The 188-byte packets of one section on a PID, continuity counted from cc. */
    public static byte[] packets(int pid, byte[] section, int cc) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A zero pointer_field goes in front, so the section starts right after the first packet's
        // header.
        byte[] payload = bytes(0, section);
        // Each packet carries up to 184 payload bytes. A 200-byte payload gives two packets, the
        // second with 16 bytes and 0xff padding. The counter rises by one per packet and wraps at
        // 16 through the mask.
        for (int off = 0; off < payload.length; off += 184, cc++) {
            byte[] p = new byte[188];
            Arrays.fill(p, (byte) 0xff);
            p[0] = 0x47;
            // 0x40 is payload_unit_start, set only on the packet where the section begins.
            p[1] = (byte) ((off == 0 ? 0x40 : 0) | (pid >> 8));
            p[2] = (byte) pid;
            // 0x10 marks a payload with no adaptation field.
            p[3] = (byte) (0x10 | (cc & 0x0f));
            System.arraycopy(payload, off, p, 4, Math.min(184, payload.length - off));
            out.write(p, 0, 188);
        }
        return out.toByteArray();
    }

    /** Writes "<frequency>.ts" holding each (pid, section) pair given, in order. */
    public static File writeStream(File dir, int frequency, Object... pidAndSection) throws IOException {
        File f = new File(dir, frequency + ".ts");
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (int i = 0; i < pidAndSection.length; i += 2)
                out.write(packets((Integer) pidAndSection[i], (byte[]) pidAndSection[i + 1], i / 2));
        }
        return f;
    }
}
