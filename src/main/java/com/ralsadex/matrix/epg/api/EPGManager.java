/*
 * Keeps parsed EIT events for each service in two maps, one fed from present/following sections
 * and one from schedule sections, both keyed by the same onid/tsid/serviceid string. A load reads
 * the demux without holding the lock and builds a fresh event map. It then swaps that map in under
 * the lock, and only after that tells listeners, so a listener that reads back sees the new
 * events. Readers merge the two maps, letting present/following entries replace schedule entries
 * with the same event_id, and return lists sorted by start time. Every shared map is guarded by
 * the instance monitor.
 */
package com.ralsadex.matrix.epg.api;

import android.util.Log;

import com.ralsadex.matrix.device.TunerDevice;
import com.ralsadex.matrix.sicache.descriptors.Descriptor;
import com.ralsadex.matrix.sicache.descriptors.ShortEventDescriptor;
import com.ralsadex.matrix.sicache.tables.EIT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The EPG of the services on the locked frequency. loadPF and loadSchedule read a service's EIT
 * present/following (0x4E) or schedule (0x50-0x5F) sections from the demux, keep their events and
 * tell the listeners (EVENT_PF_UPDATE, EVENT_SCHEDULE_UPDATE, or EVENT_EPG_TIMEOUT when the stream
 * carries none). cancelPF and cancelSchedule drop what was kept of that kind, cleanAll drops all.
 */
public class EPGManager {
    private static final String TAG = "EPGManager";

    /**
     * Created on the first getInstance call; that method is synchronized, so two threads never
     * build two managers.
     */
    private static EPGManager instance = null;

    /** "onid/tsid/serviceid" to the events by event_id, one map for each kind of table. */
    private Map<String, Map<Integer, ProgramEvent>> pfEvents = new HashMap<String, Map<Integer, ProgramEvent>>();
    /**
     * Uses the same key scheme as pfEvents. Each successful schedule load replaces a service's
     * entry whole; it is never merged.
     */
    private Map<String, Map<Integer, ProgramEvent>> scheduleEvents = new HashMap<String, Map<Integer, ProgramEvent>>();
    /**
     * Guarded by this. fire copies it before calling out, so listeners may add or remove
     * themselves during a callback.
     */
    private List<IEPGListener> listeners = new ArrayList<IEPGListener>();

    private EPGManager() {
    }

    public static synchronized EPGManager getInstance() {
        if (instance == null) {
            instance = new EPGManager();
        }
        return instance;
    }

    public synchronized void addListener(IEPGListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(IEPGListener listener) {
        listeners.remove(listener);
    }

    /**
     * The type (table of this or another stream) is not used: the actual stream's table is read.
     */
    public boolean loadPF(int onid, int tsid, int serviceid, int type) {
        // Min and max are the same id, so load runs its table loop exactly once.
        return load(pfEvents, EIT.PF_ACTUAL_TABLE_ID, EIT.PF_ACTUAL_TABLE_ID,
                EPGContract.EVENT_PF_UPDATE, onid, tsid, serviceid);
    }

    public boolean loadSchedule(int onid, int tsid, int serviceid, int type) {
        // Walks every table id from MIN to MAX inclusive, with one demux request each. Events from
        // all of them land in one map keyed by event_id, and a later table replaces an earlier
        // one's event with the same id.
        return load(scheduleEvents, EIT.SCHEDULE_ACTUAL_TABLE_ID_MIN, EIT.SCHEDULE_ACTUAL_TABLE_ID_MAX,
                EPGContract.EVENT_SCHEDULE_UPDATE, onid, tsid, serviceid);
    }

    /**
     * Reads the sections of the service in the table id range and replaces what was kept of that
     * kind. False, with EVENT_EPG_TIMEOUT, when no section of the service is there (no lock).
     */
    private boolean load(Map<String, Map<Integer, ProgramEvent>> kept, int minTableId, int maxTableId,
            int update, int onid, int tsid, int serviceid) {
        // Built without the lock, so slow demux reads never hold the monitor; only the final swap
        // is synchronized.
        Map<Integer, ProgramEvent> events = new HashMap<Integer, ProgramEvent>();
        boolean found = false;
        for (int tableId = minTableId; tableId <= maxTableId; tableId++) {
            for (byte[] data : TunerDevice.getSections(EIT.PID, tableId, serviceid)) {
                try {
                    EIT eit = new EIT(EIT.PID, data);
                    // The demux request filters by service id only. Sections of the same service
                    // id on another network or stream are skipped here and do not set found.
                    if (eit.get_original_network_id() != onid || eit.get_transport_stream_id() != tsid) {
                        continue;
                    }
                    // A matching section counts as found even when it has no events. An empty
                    // table still replaces the old entry and fires the update rather than a
                    // timeout.
                    found = true;
                    // A section with no events (no following event) has none to keep
                    if (eit.get_events() == null) {
                        continue;
                    }
                    for (EIT.event e : eit.get_events()) {
                        events.put(e.event_id, toProgramEvent(e));
                    }
                } catch (Exception e) {
                    // A section that fails to parse is logged and skipped, and the remaining
                    // sections are still read.
                    Log.e(TAG, "bad EIT section, table " + tableId);
                }
            }
        }
        synchronized (this) {
            // When no matching section came, the old events stay; only cancelPF, cancelSchedule or
            // cleanAll remove them.
            if (found) {
                kept.put(key(onid, tsid, serviceid), events);
            }
        }
        // Listeners hear about every load, a failed one as EVENT_EPG_TIMEOUT. They are called on
        // the thread that ran the load, after the lock is released.
        fire(new EPGEvent(found ? update : EPGContract.EVENT_EPG_TIMEOUT, onid, tsid, serviceid));
        return found;
    }

    public synchronized void cancelPF(int onid, int tsid, int serviceid) {
        // Removing a key that is not there does nothing.
        pfEvents.remove(key(onid, tsid, serviceid));
    }

    public synchronized void cancelSchedule(int onid, int tsid, int serviceid) {
        scheduleEvents.remove(key(onid, tsid, serviceid));
    }

    public synchronized void cleanAll() {
        pfEvents.clear();
        scheduleEvents.clear();
    }

    /**
     * The kept events of the service that overlap begin to end, by start time; a null bound is
     * open. An event both in present/following and in the schedule comes once.
     */
    public synchronized List<ProgramEvent> getEvents(int onid, int tsid, int serviceid, Date begin, Date end) {
        Map<Integer, ProgramEvent> all = new HashMap<Integer, ProgramEvent>();
        String key = key(onid, tsid, serviceid);
        if (scheduleEvents.containsKey(key)) {
            // Schedule goes in first and present/following second, so for an event_id in both, the
            // present/following copy wins.
            all.putAll(scheduleEvents.get(key));
        }
        if (pfEvents.containsKey(key)) {
            all.putAll(pfEvents.get(key));
        }
        List<ProgramEvent> list = new ArrayList<ProgramEvent>();
        for (ProgramEvent e : all.values()) {
            // The comparisons are strict. With begin 20:00, an event from 19:00 to 20:00 is left
            // out and one from 19:30 to 20:30 is kept; an event starting exactly at end is also
            // left out.
            if ((begin == null || e.getEndTime().after(begin)) && (end == null || e.getStartTime().before(end))) {
                list.add(e);
            }
        }
        return sorted(list);
    }

    /**
     * The present and following events kept for the service (onid, serviceid), present first.
     */
    public synchronized List<ProgramEvent> getEventsByType(int onid, int serviceid) {
        List<ProgramEvent> list = new ArrayList<ProgramEvent>();
        for (Map.Entry<String, Map<Integer, ProgramEvent>> entry : pfEvents.entrySet()) {
            // Matches only the key's first and last fields, so every transport stream of that
            // network carrying this service id contributes, whatever its tsid.
            if (entry.getKey().startsWith(onid + "/") && entry.getKey().endsWith("/" + serviceid)) {
                list.addAll(entry.getValue().values());
            }
        }
        // Present comes first only because it starts before following; the order comes from the
        // start-time sort.
        return sorted(list);
    }

    // Called outside the lock: a listener may call back into this manager from another thread
    private void fire(EPGEvent event) {
        List<IEPGListener> copy;
        synchronized (this) {
            // Copied under the lock; the listeners are then called without it.
            copy = new ArrayList<IEPGListener>(listeners);
        }
        for (IEPGListener listener : copy) {
            listener.epgUpdate(event);
        }
    }

    private static String key(int onid, int tsid, int serviceid) {
        // A plain decimal join: onid 1, tsid 2, serviceid 300 gives "1/2/300". getEventsByType
        // relies on this shape when it matches by prefix and suffix.
        return onid + "/" + tsid + "/" + serviceid;
    }

    private static List<ProgramEvent> sorted(List<ProgramEvent> list) {
        // Sorts in place and returns the same list. The sort is stable, so equal start times keep
        // the order they arrived in, which comes from a HashMap.
        Collections.sort(list, new Comparator<ProgramEvent>() {
            @Override
            public int compare(ProgramEvent a, ProgramEvent b) {
                return a.getStartTime().compareTo(b.getStartTime());
            }
        });
        return list;
    }

    /** Name and text from the first short event descriptor; the duration in seconds as sent. */
    private static ProgramEvent toProgramEvent(EIT.event e) {
        String name = null;
        String text = null;
        // Only the first short event descriptor found is used; any further ones are ignored. With
        // none, name and text stay null.
        Descriptor[] ds = e.descriptors.findDescriptorByTag(ShortEventDescriptor.DESCRIPTOR_TAG);
        if (ds != null) {
            name = ((ShortEventDescriptor) ds[0]).getEventName();
            text = ((ShortEventDescriptor) ds[0]).getText();
        }
        // Duration is in seconds, multiplied by 1000L so the product is a long. A start of 20:00
        // with duration 5400 gives an end of 21:30.
        Date end = new Date(e.start_time.getTime() + e.duration * 1000L);
        return new ProgramEvent(e.start_time, end, e.duration, name, text);
    }
}
