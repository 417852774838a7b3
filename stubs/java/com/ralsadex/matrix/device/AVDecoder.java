/*
 * Stand-in for the A/V decoder and its video plane (a device).
 *
 * It is handed the video and audio PIDs of one program, the video window, the audio mode, the
 * mute and the picture's aspect ratio, keeps them and reports them back. While it runs it reads
 * the PES packets of its PIDs out of the stream the tuner device has locked: the last
 * presentation time stamps and the number of video PES packets (one frame each) are counted
 * from there. The plane is a 1920x1080 display. No setting.
 */
package com.ralsadex.matrix.device;

public class AVDecoder {
    public static final int SCREEN_WIDTH = 1920;
    public static final int SCREEN_HEIGHT = 1080;

    private static boolean running = false;
    private static boolean paused = false;
    private static int videoPid, audioPid;
    private static int[] window = { 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT };
    private static int audioMode = 0;
    private static boolean mute = false;
    private static int aspectRatio = 0;

    /** Starts decoding these PIDs (0 for a stream the program has not). */
    public static synchronized void start(int vPid, int aPid) {
        videoPid = vPid;
        audioPid = aPid;
        running = true;
        paused = false;
    }

    /** Stops decoding; the PIDs are dropped. */
    public static synchronized void stop() {
        running = false;
        paused = false;
        videoPid = audioPid = 0;
    }

    /** Holds the picture and the sound (true) or lets them go on (false). */
    public static synchronized void setPaused(boolean pause) {
        paused = running && pause;
    }

    public static synchronized void setAudio(int pid) {
        audioPid = pid;
    }

    public static synchronized boolean isRunning() {
        return running;
    }

    public static synchronized int getVideoPid() {
        return videoPid;
    }

    public static synchronized int getAudioPid() {
        return audioPid;
    }

    public static synchronized int[] getWindow() {
        return window.clone();
    }

    /** The video window as x, y, width, height on the plane. */
    public static synchronized void setWindow(int[] rect) {
        window = rect.clone();
    }

    public static synchronized int getAudioMode() {
        return audioMode;
    }

    public static synchronized void setAudioMode(int mode) {
        audioMode = mode;
    }

    public static synchronized boolean isMute() {
        return mute;
    }

    /** Sound off (true) or on (false). */
    public static synchronized void setMute(boolean on) {
        mute = on;
    }

    public static synchronized int getAspectRatio() {
        return aspectRatio;
    }

    /** The picture's aspect ratio (AVCtrlContract ASPECT_RADIO_ values). */
    public static synchronized void setAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    /** The last PTS of the video and of the audio PID in the stream, -1 for none. */
    public static int[] getPts() {
        int[] pts = { -1, -1 };
        int[] pids;
        synchronized (AVDecoder.class) {
            if (!running)
                return pts;
            pids = new int[] { videoPid, audioPid };
        }
        byte[] ts = TunerDevice.readStream();
        for (int off = 0; ts != null && off + 188 <= ts.length; off += 188) {
            int p = pesStart(ts, off);
            if (p < 0 || (ts[p + 7] & 0x80) == 0)
                continue;
            int pid = ((ts[off + 1] & 0x1f) << 8) | (ts[off + 2] & 0xff);
            long v = ((long) (ts[p + 9] & 0x0e) << 29) | ((ts[p + 10] & 0xff) << 22) | ((ts[p + 11] & 0xfe) << 14)
                    | ((ts[p + 12] & 0xff) << 7) | ((ts[p + 13] & 0xfe) >> 1);
            for (int i = 0; i < 2; i++)
                if (pids[i] != 0 && pid == pids[i])
                    pts[i] = (int) v;
        }
        return pts;
    }

    /** The number of video PES packets in the stream while decoding. */
    public static long getVideoFrameNum() {
        int pid;
        synchronized (AVDecoder.class) {
            if (!running || videoPid == 0)
                return 0;
            pid = videoPid;
        }
        long n = 0;
        byte[] ts = TunerDevice.readStream();
        for (int off = 0; ts != null && off + 188 <= ts.length; off += 188)
            if (pesStart(ts, off) >= 0 && (((ts[off + 1] & 0x1f) << 8) | (ts[off + 2] & 0xff)) == pid)
                n++;
        return n;
    }

    /** Where a PES header starts in this packet, -1 when the packet starts none. */
    private static int pesStart(byte[] ts, int off) {
        if (ts[off] != 0x47 || (ts[off + 1] & 0x40) == 0)
            return -1;
        int p = off + 4;
        int afc = (ts[off + 3] >> 4) & 3;
        if ((afc & 2) != 0)
            p += 1 + (ts[p] & 0xff);
        if ((afc & 1) == 0 || p + 14 > off + 188)
            return -1;
        return ts[p] == 0 && ts[p + 1] == 0 && ts[p + 2] == 1 ? p : -1;
    }
}
