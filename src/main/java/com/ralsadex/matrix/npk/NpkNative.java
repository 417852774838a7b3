/*
 * Declares the native calls behind NpkFile, loading the matrix_npk library when the class is first
 * initialised. Handles are longs, and NpkFile treats 0 as failure or no entry.
 */
package com.ralsadex.matrix.npk;

public class NpkNative {
    static {
        System.loadLibrary("matrix_npk");
    }

    static native long open(String filename, int[] ret);
    static native boolean close(long pkg);
    static native long getEntry(long pkg, String name);
    static native long getFirstEntry(long pkg);
    static native long getNextEntry(long entry);
    static native long getEntrySize(long entry);
    static native String getEntryName(long entry);
    static native boolean readEntry(long entry, long offset, long length, byte[] buffer);
}
