/*
 * A caller either polls through the getters, each of which reads the stream before returning, or
 * adds a listener. The first listener starts one watcher thread that calls update every POLL_MS
 * until the last listener is removed. update reads the stream without holding the lock, then takes
 * the lock only to compare and store the times, so getters and watcher can read at once and take
 * turns only for delivery. localTimeOffset turns the descriptor's bytes into the ms offset that
 * update adds to UTC.
 */
package com.ralsadex.matrix.sicache.api;

import android.util.Log;

import com.ralsadex.matrix.device.TunerDevice;
import com.ralsadex.matrix.sections.util.TableUtil;
import com.ralsadex.matrix.sicache.descriptors.Descriptor;
import com.ralsadex.matrix.sicache.tables.EIT;
import com.ralsadex.matrix.sicache.tables.TDT;
import com.ralsadex.matrix.sicache.tables.TOT;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The stream's time: the latest UTC time of the TDT and TOT of the locked frequency, and the local
 * time, which is that plus the TOT's local time offset (the first of its local_time_offset_descriptor,
 * tag 0x58), or the device zone's offset when no TOT carries one. The getters read the stream; while
 * there are listeners a thread reads it every POLL_MS and tells them each new UTC time.
 */
public class SysTimeUtil {
    private static final String TAG = "SysTimeUtil";
    private static final int POLL_MS = 1000;
    private static final int LOCAL_TIME_OFFSET_TAG = 0x58;

    /**
     * Created on the first getInstance; the class lock on getInstance ensures only one is ever
     * made.
     */
    private static SysTimeUtil instance = null;

    /**
     * Written together with lastTimeLocal in update, and only when a new nonzero UTC is read.
     */
    private long lastTimeUTC = 0;
    private long lastTimeLocal = 0;
    private final List<ISysTimeListener> listeners = new ArrayList<ISysTimeListener>();
    /**
     * Holds the running watcher. Its loop runs only while this field still points at it, so
     * setting the field to null or to a new thread ends the old one.
     */
    private volatile Thread watcher = null;

    private SysTimeUtil() {
    }

    public static synchronized SysTimeUtil getInstance() {
        if (instance == null) {
            instance = new SysTimeUtil();
        }
        return instance;
    }

    /** UTC in ms, 0 while no TDT or TOT has been read. */
    public long getLastTimeUTC() {
        update();
        return lastTimeUTC;
    }

    public long getLastTimeLocal() {
        update();
        return lastTimeLocal;
    }

    public synchronized void addListener(ISysTimeListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
        // Only the first listener, or the first one after all were removed, starts a thread.
        if (watcher == null) {
            watcher = new Thread(TAG) {
                @Override
                public void run() {
                    while (watcher == this) {
                        update();
                        try {
                            Thread.sleep(POLL_MS);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            watcher.setDaemon(true);
            watcher.start();
        }
    }

    public synchronized void removeListener(ISysTimeListener listener) {
        listeners.remove(listener);
        // The last removal interrupts the watcher's sleep and clears the field; a listener added
        // later starts a fresh watcher.
        if (listeners.isEmpty() && watcher != null) {
            watcher.interrupt();
            watcher = null;
        }
    }

    /** Reads the TDT and TOT; a UTC time not seen before is kept and told to the listeners. */
    private void update() {
        long utc = 0;
        Long offset = null;
        // The newest time wins across all TDT and TOT sections: a TDT at 1000 ms and a TOT at 1500
        // ms give 1500.
        for (byte[] data : TunerDevice.getSections(TDT.PID, TDT.TABLE_ID, TunerDevice.ANY)) {
            try {
                utc = Math.max(utc, new TDT(TDT.PID, data).get_UTC_time());
            } catch (Exception e) {
                Log.w(TAG, "TDT dropped: " + e);
            }
        }
        for (byte[] data : TunerDevice.getSections(TOT.PID, TOT.TABLE_ID, TunerDevice.ANY)) {
            try {
                TOT tot = new TOT(TOT.PID, data);
                utc = Math.max(utc, tot.get_UTC_time());
                Descriptor[] d = tot.get_descriptors() == null ? null
                        : tot.get_descriptors().findDescriptorByTag(LOCAL_TIME_OFFSET_TAG);
                // Each TOT carrying the descriptor overwrites the offset, so the last such TOT
                // read decides, using its first descriptor of that tag.
                if (d != null)
                    offset = localTimeOffset(d[0].getData(), tot.get_UTC_time());
            } catch (Exception e) {
                Log.w(TAG, "TOT dropped: " + e);
            }
        }
        List<ISysTimeListener> to;
        synchronized (this) {
            // Zero means nothing was read. An unchanged UTC is neither stored nor told, and the
            // comparison under the lock keeps two concurrent updates from both telling the same
            // time.
            if (utc == 0 || utc == lastTimeUTC)
                return;
            lastTimeUTC = utc;
            // Without a TOT offset, the default zone's offset at that instant is used, daylight
            // saving included.
            lastTimeLocal = utc + (offset != null ? offset : TimeZone.getDefault().getOffset(utc));
            to = new ArrayList<ISysTimeListener>(listeners);
        }
        // One update at a time: the watcher and the getters' callers take turns
        synchronized (listeners) {
            for (ISysTimeListener listener : to)
                listener.onTimeUpdate(utc);
        }
    }

    /**
     * The offset in ms of the descriptor's first region: country_code (3 bytes), region id and
     * polarity, local_time_offset (BCD hhmm), time_of_change (MJD + BCD), next_time_offset; the
     * next offset holds from the time of change on.
     */
    private static long localTimeOffset(byte[] d, long utc) {
        // Bytes 8..12 hold time_of_change, and the instant MJD2Date returns for them decides which
        // offset holds at utc.
        long change = EIT.MJD2Date(Arrays.copyOfRange(d, 8, 13)).getTime();
        // Before the change the offset at byte 6 holds; from the change on, the next_time_offset
        // at byte 13 holds.
        int at = utc >= change ? 13 : 6;
        // Example: the bytes 0x01 0x30, read as BCD 01 and 30, give (1*60+30)*60000 = 5,400,000
        // ms.
        long ms = (TableUtil.bcd2hex(d[at] & 0xff) * 60L + TableUtil.bcd2hex(d[at + 1] & 0xff)) * 60000L;
        // The polarity bit is bit 0 of byte 5; when set, the same bytes give -5,400,000 ms.
        return (d[5] & 1) != 0 ? -ms : ms;
    }
}
