/*
 * Opens a package file through NpkNative, finds entries by name or by enumeration, and reads their
 * bytes either whole or through NpkInputStream. Each NpkEntry keeps its owning NpkFile, and the
 * entry methods return false, null or -1 for an entry from another file. Methods are synchronized
 * and throw IllegalStateException after close, even from enumerations made earlier.
 */
package com.ralsadex.matrix.npk;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;

public class NpkFile {
    private String mFilename = null;
    private long mPkg = 0;
    private boolean isOpen = false;
    /**
     * Entries up to this size are read into memory in one native call; larger ones are streamed.
     */
    private static final int MAX_ONEREAD_SIZE = 1232896;
    /**
     * Native entry handles, collected once by entries() and shared by later enumerations.
     */
    private LinkedList<Long> mEntries = null;

    /**
     * A missing file throws FileNotFoundException and a zero native handle throws IOException, so
     * a constructed object is open.
     */
    public NpkFile (File file) throws IOException {
        mFilename = file.getAbsolutePath();
        if (file.exists()) {
            mPkg = NpkNative.open(mFilename, null);
            if (mPkg == 0) {
                throw new IOException("NpkNative.open failed");
            } else {
                isOpen = true;
            }
        } else {
            throw new FileNotFoundException();
        }
    }

    public NpkFile (String name) throws IOException {
        this(new File(name));
    }

    /**
     * A second close throws IllegalStateException; if the native close fails, the file stays open.
     */
    public synchronized void close() {
        checkNotClosed();
        if (mPkg != 0) {
            isOpen = !NpkNative.close(mPkg);
        }
    }

    public synchronized String getName() {
        return mFilename;
    }

    /**
     * Called by NpkInputStream to fill the start of buffer with length bytes from offset; returns
     * false on bad arguments, a foreign entry or a native failure.
     */
    synchronized boolean read(NpkEntry entry, long offset, long length, byte[] buffer) {
        checkNotClosed();
        if (offset < 0 || length <= 0 || buffer == null || buffer.length < length) {
            return false;
        }

        if (entry.getNpkFile() == this) {
            return NpkNative.readEntry(entry.getEntryNative(), offset, length, buffer);
        }

        return false;
    }

    public synchronized NpkEntry getEntry(String name) {
        checkNotClosed();
        long entry = NpkNative.getEntry(mPkg, name);
        if (entry != 0) {
            return new NpkEntry(this, entry);
        }
        return null;
    }

    public synchronized Enumeration<? extends NpkEntry> entries() {
        checkNotClosed();
        // Walks the native first/next chain until it returns 0; later calls reuse the list.
        if (mEntries == null) {
            mEntries = new LinkedList<Long>();
            long tmp = NpkNative.getFirstEntry(mPkg);
            while (tmp != 0) {
                mEntries.add(tmp);
                tmp = NpkNative.getNextEntry(tmp);
            }
        }

        final Iterator<Long> iter = mEntries.iterator();
        return new Enumeration<NpkEntry>() {
            public boolean hasMoreElements() {
                checkNotClosed();
                return iter.hasNext();
            }

            public NpkEntry nextElement() {
                checkNotClosed();
                return new NpkEntry(NpkFile.this, iter.next());
            }
        };
    }

    /**
     * Example: a 1000-byte entry comes back as a ByteArrayInputStream, while a 2,000,000-byte
     * entry exceeds MAX_ONEREAD_SIZE and is streamed.
     */
    public synchronized InputStream getInputStream(NpkEntry entry) {
        checkNotClosed();
        if (entry.getNpkFile() != this) {
            return null;
        }

        long entryNative = entry.getEntryNative();
        long size = NpkNative.getEntrySize(entryNative);

        if (size <= MAX_ONEREAD_SIZE) {
            byte[] buffer = new byte[(int)size];
            if (!NpkNative.readEntry(entryNative, 0, size, buffer)) {
                return null;
            }

            return new ByteArrayInputStream(buffer);
        }
        return new NpkInputStream(this, entry);
    }

    public synchronized String getName(NpkEntry entry) {
        checkNotClosed();
        if (entry.getNpkFile() == this) {
            return NpkNative.getEntryName(entry.getEntryNative());
        }
        return null;
    }

    public synchronized long getSize(NpkEntry entry) {
        checkNotClosed();
        if (entry.getNpkFile() == this) {
            return NpkNative.getEntrySize(entry.getEntryNative());
        }
        return -1;
    }

    private void checkNotClosed() {
        if (!isOpen) {
            throw new IllegalStateException("Npk file closed");
        }
    }

}
