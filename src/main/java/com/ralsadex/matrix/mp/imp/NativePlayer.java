/*
 * Wraps the native "matrix_player" library as one process-wide object. Each method is
 * synchronized, forwards to a native call and maps a return code of 0 to true. The TS_Info last
 * accepted by the native side is kept so identical info is not sent again; close and stop forget
 * it.
 */
package com.ralsadex.matrix.mp.imp;

import android.util.Log;

public class NativePlayer
{
	private static final String TAG = NativePlayer.class.getSimpleName();

    static
    {
        // Runs when the class is first initialised, before any native method can be called.
        System.loadLibrary("matrix_player");
    }

    private static NativePlayer instance = null;

    /**
     * Set only after a successful native_set_ts_info; null after close or stop, so the next
     * setTsInfo always reaches the native side.
     */
    private TS_Info currentInfo = null;

    private NativePlayer()
    {

    }

    /**
     * Created on first use and shared afterwards.
     */
    public static NativePlayer getInstance()
    {
        if (instance == null)
        {
            instance = new NativePlayer();
        }

        return instance;
    }

    public synchronized boolean open()
    {
        int re = native_open();
        Log.i(TAG, "open player re = " + re);
        return re == 0;
    }

    public synchronized boolean close()
    {
        int re = native_close();
        currentInfo = null;
        Log.i(TAG, "close player re = " + re);
        return re == 0;
    }

    public synchronized boolean play()
    {
        int re = native_play();
        Log.i(TAG, "play player re = " + re);
        return re == 0;
    }

	public synchronized boolean stop()
    {
        int re = native_stop();
        Log.i(TAG, "stop player re = " + re);
        currentInfo = null;
        return re == 0;
    }

    public synchronized boolean pause()
    {
        int re = native_pause();
        Log.i(TAG, "pause player re = " + re);
        return re == 0;
    }

    public synchronized boolean resume()
    {
        int re = native_resume();
        Log.i(TAG, "resume player re = " + re);
        return re == 0;
    }
    
    public synchronized void reset()
    {
        // The native result is ignored; reset reports nothing.
        native_reset();
        Log.i(TAG, "reset player");
    }

    /**
     * Returns false both when the info is unchanged and when the native call fails.
     */
    public synchronized boolean setTsInfo(TS_Info info)
    {
        if ((currentInfo != null) && (currentInfo.equals(info)))
        {
            Log.i(TAG, "ts info is not changed, so no need to set info to native here!" + info + "," + currentInfo);
            return false;
        }

        int re = native_set_ts_info(info.package_len, info.service_id, info.video_pid, info.video_type, info.audio_pid, info.audio_type);
        Log.i(TAG, "set ts info re = " + re + ", info = " + info);
        if (re == 0)
        {
            // Stored only on success, so a rejected info is sent again on the next call.
            currentInfo = info;
        }
        return re == 0;
    }

    public synchronized boolean sendData(final byte[] data, int offset, int length)
    {
        // Only failures are logged.
        int re = native_send_data(data, offset, length);
        if (re != 0)
        {
            Log.e(TAG, "send data re = " + re);
        }
        return re == 0;
    }
    
    public synchronized boolean enterTrickmode()
    {
        int re = native_enter_trickmode();
        Log.i(TAG, "enter trickmode re = " + re);
        return re == 0;
    }
    
    public synchronized boolean exitTrickmode()
    {
        int re = native_exit_trickmode();
        Log.i(TAG, "exit trickmode re = " + re);
        return re == 0;
    }

    private native int native_open();
    private native int native_close();
    private native int native_play();
    private native int native_stop();
    private native int native_pause();
    private native int native_resume();
    private native int native_set_ts_info(int package_len, int service_id, int video_pid,
            int video_type, int audio_pid, int audio_type);
    private native int native_send_data(final byte[] data, int offset, int length);
    private native int native_reset();
    private native int native_enter_trickmode();
    private native int native_exit_trickmode();

    /**
     * Describes the transport stream to decode: packet length, service id, and the PID and type of
     * the video and audio streams.
     */
    public static class TS_Info
    {
        public int package_len;
        public int service_id;
        public int video_pid;
        public int video_type;
        public int audio_pid;
        public int audio_type;

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            // Exact class comparison, so a subclass instance never equals a TS_Info.
            if (getClass() != obj.getClass())
            {
                return false;
            }
            TS_Info other = (TS_Info) obj;
            if (other.package_len != package_len || other.service_id != service_id
                    || other.video_pid != video_pid
                    || other.video_type != video_type || other.audio_pid != audio_pid
                    || other.audio_type != audio_type)
            {
                return false;
            }
            return true;
        }
    }
}
