/*
 * Pairs a native entry handle with the NpkFile that produced it, so that file can reject entries
 * from other files.
 */
package com.ralsadex.matrix.npk;

public class NpkEntry {
    private NpkFile mNpkFile = null;
    private long mEntryNative = 0;
    NpkEntry(NpkFile npkFile, long entry) {
        mEntryNative = entry;
        mNpkFile = npkFile;
    }
    NpkFile getNpkFile() {
        return mNpkFile;
    }
    long getEntryNative() {
        return mEntryNative;
    }
}
