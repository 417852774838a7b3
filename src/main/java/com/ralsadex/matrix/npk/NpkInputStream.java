/*
 * Streams an entry's bytes one at a time, refilling a buffer of at most 10240 bytes from
 * NpkFile.read whenever it is used up. mOffset counts bytes consumed from the entry and
 * mCacheOffset the position in the current buffer.
 */
package com.ralsadex.matrix.npk;

import java.io.IOException;
import java.io.InputStream;

public class NpkInputStream extends InputStream {

    private NpkFile mFile = null;
    private NpkEntry mEntry = null;
    private long mSize = 0;
    private long mOffset = 0;
    private byte[] mCache = null;
    private int mCurCacheSize = 0;
    private int mCacheOffset = 0;
    private final int MAX_CACHE_SIZE = 10240;

    public NpkInputStream(NpkFile file, NpkEntry entry) {
        mFile = file;
        mEntry = entry;
        mSize = mFile.getSize(entry);
    }

    public int read() throws IOException {
        if (mOffset < mSize) {
            // Refill once the buffer is used up; for a 25000-byte entry the fills are 10240, 10240
            // and 4520 bytes.
            if (mCacheOffset >= mCurCacheSize) {
                long count = mSize - mOffset;
                long cacheCount = 0;
                assert (count > 0);
                if (count > MAX_CACHE_SIZE) {
                    cacheCount = MAX_CACHE_SIZE;
                } else {
                    cacheCount = count;
                }

                if (mCache == null) {
                    mCache = new byte[MAX_CACHE_SIZE];
                }

                if (!mFile.read(mEntry, mOffset, cacheCount, mCache)) {
                    throw new IOException("NpkFile read failed");
                }
                mCurCacheSize = (int) cacheCount;
                mCacheOffset = 0;
            }
            mOffset++;
            // Masking maps the signed byte to 0..255 so that -1 only ever means end of stream.
            return mCache[mCacheOffset++] & 0xFF;
        } else {
            return -1;
        }
    }
}
