/*
 * Read-back side of the A/V decoder stand-in stubs/native/matrix_player.c (a device), which
 * stands in for the decoder library behind com.ralsadex.matrix.mp.imp.NativePlayer: what the
 * player has told the decoder and how much transport stream it has sent. No settings.
 */
package com.ralsadex.matrix.device;

public class DecoderReport {
    public static final int CLOSED = 0, OPENED = 1, PLAYING = 2, PAUSED = 3;

    static {
        System.loadLibrary("matrix_player");
    }

    /** state, trick mode (0/1), stream info set (0/1), package length, service id, video PID,
     *  video type, audio PID, audio type, resets. */
    public static native int[] getState();

    /** bytes, 188-byte packets, packets of the video PID, packets of the audio PID. */
    public static native long[] getCounts();
}
