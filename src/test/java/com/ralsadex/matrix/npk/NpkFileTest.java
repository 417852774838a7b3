/*
 * Builds small ustar archives in a temporary folder and checks NpkFile against them. tarEntry
 * writes each 512-byte header, with its checksum, followed by the padded data. The first test
 * opens the archive, walks its entries, reads each one back through readAll and compares the
 * bytes. The second test checks that a missing path and a file that is not an archive fail with
 * different exception types.
 */
package com.ralsadex.matrix.npk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NpkFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Appends one ustar entry (type '0' file or '5' folder) to out. */
    private static void tarEntry(FileOutputStream out, String name, char type, byte[] data)
            throws IOException {
        // Fields follow the ustar layout: name at 0, mode, uid and gid at 100, 108 and 116, size
        // at 124, mtime at 136, checksum at 148, type at 156 and the magic at 257. Bytes that are
        // never written stay zero, which also ends each text field.
        byte[] h = new byte[512];
        put(h, 0, name);
        put(h, 100, "0000644");
        put(h, 108, "0000000");
        put(h, 116, "0000000");
        // The size is eleven octal digits, so a 9-byte entry gets "00000000011".
        put(h, 124, String.format("%011o", data.length));
        put(h, 136, "00000000000");
        h[156] = (byte) type;
        put(h, 257, "ustar");
        put(h, 263, "00");
        // The checksum is the sum of all 512 header bytes, with its own eight bytes counted as
        // spaces. That is why it is summed before the field is filled.
        int sum = 0;
        for (int i = 0; i < 512; i++) {
            sum += (i >= 148 && i < 156) ? ' ' : (h[i] & 0xFF);
        }
        // Six octal digits, then the zero byte left at 154 and a space at 155, make up the
        // eight-byte field.
        put(h, 148, String.format("%06o", sum));
        h[155] = ' ';
        out.write(h);
        out.write(data);
        // Pads the data to a whole 512-byte block: 9 bytes get 503 zeros and 1232897 bytes get
        // 511. An empty entry gets none because of the outer modulo.
        out.write(new byte[(512 - data.length % 512) % 512]);
    }

    private static void put(byte[] h, int at, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, h, at, b.length);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;
        // Reads one byte at a time until -1, so the single-byte read of every stream NpkFile
        // returns is exercised.
        while ((c = in.read()) != -1) {
            out.write(c);
        }
        return out.toByteArray();
    }

    @Test
    public void opensPackageListsAndReadsEntries() throws Exception {
        byte[] small = "hello npk".getBytes(StandardCharsets.US_ASCII);
        // 1232897 bytes, one past a whole number of 512-byte blocks, so this entry ends in a
        // one-byte partial block.
        byte[] big = new byte[1232896 + 1];
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) (i * 31 + 7);
        }
        File pkg = tmp.newFile("app.npk");
        try (FileOutputStream out = new FileOutputStream(pkg)) {
            // The folder entry is written but must not appear in the listing, which holds only the
            // three files in archive order.
            tarEntry(out, "conf/", '5', new byte[0]);
            tarEntry(out, "conf/a.txt", '0', small);
            tarEntry(out, "big.bin", '0', big);
            tarEntry(out, "empty", '0', new byte[0]);
            // Two zero blocks end the archive.
            out.write(new byte[1024]);
        }

        NpkFile npk = new NpkFile(pkg);
        List<String> names = new ArrayList<String>();
        List<Long> sizes = new ArrayList<Long>();
        Enumeration<? extends NpkEntry> en = npk.entries();
        while (en.hasMoreElements()) {
            NpkEntry e = en.nextElement();
            names.add(npk.getName(e));
            sizes.add(npk.getSize(e));
        }
        assertEquals(List.of("conf/a.txt", "big.bin", "empty"), names);
        assertEquals(List.of((long) small.length, (long) big.length, 0L), sizes);

        NpkEntry a = npk.getEntry("conf/a.txt");
        assertArrayEquals(small, readAll(npk.getInputStream(a)));
        InputStream bigIn = npk.getInputStream(npk.getEntry("big.bin"));
        // Only the big entry is checked for NpkInputStream; the small entries are checked by their
        // bytes alone.
        assertTrue(bigIn instanceof NpkInputStream);
        assertArrayEquals(big, readAll(bigIn));
        assertEquals(0, readAll(npk.getInputStream(npk.getEntry("empty"))).length);
        assertNull(npk.getEntry("missing"));

        // After close, both a new lookup and an enumeration obtained before close must throw
        // IllegalStateException.
        npk.close();
        try {
            npk.getEntry("conf/a.txt");
            fail("closed file answered");
        } catch (IllegalStateException expected) {
        }
        try {
            en.hasMoreElements();
            fail("enumeration kept past close answered");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void missingFileAndNonPackageAreRefused() throws Exception {
        try {
            new NpkFile(new File(tmp.getRoot(), "none.npk"));
            fail("missing file opened");
        } catch (FileNotFoundException expected) {
        }
        File text = tmp.newFile("text.npk");
        Files.write(text.toPath(), "not a package at all".getBytes(StandardCharsets.US_ASCII));
        // FileNotFoundException is a subclass of IOException, so it is caught first. This
        // separates a file mistaken for missing from the expected refusal.
        try {
            new NpkFile(text.getPath());
            fail("non-package opened");
        } catch (FileNotFoundException wrong) {
            fail("non-package taken for a missing file");
        } catch (IOException expected) {
        }
    }
}
