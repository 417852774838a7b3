/*
 * Stand-in for the MediaTek TV platform's TVScanner (outside code): its scan listener.
 */
package com.mediatek.tvcommon;

public class TVScanner {
    public interface ScannerListener {
        /** progress in percent, channels found so far. */
        void onProgress(int progress, int channels);

        void onCompleted(int result);
    }
}
