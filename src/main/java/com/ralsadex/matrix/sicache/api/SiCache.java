/*
 * A caller asks for a table through a load or monitor method, which builds a key and starts a
 * Filter thread registered under that key in the filters map. The thread polls the demux and
 * assembles a table in read and complete. When the table is complete, the thread hands it to keep,
 * which stores it, snapshots the listeners under the cache's lock and delivers a SiEvent outside
 * that lock. The lock guards filters, tables, tag, opened and the listener list, so open, cancel,
 * keep and get never see a map halfway through a change. A Filter removes itself from filters when
 * it ends, but only if it is still the one registered under its key.
 */
package com.ralsadex.matrix.sicache.api;

import android.util.Log;

import com.ralsadex.matrix.device.TunerDevice;
import com.ralsadex.matrix.sections.api.Section;
import com.ralsadex.matrix.sicache.tables.BAT;
import com.ralsadex.matrix.sicache.tables.CAT;
import com.ralsadex.matrix.sicache.tables.EIT;
import com.ralsadex.matrix.sicache.tables.NIT;
import com.ralsadex.matrix.sicache.tables.PAT;
import com.ralsadex.matrix.sicache.tables.PMT;
import com.ralsadex.matrix.sicache.tables.SDT;
import com.ralsadex.matrix.sicache.tables.TDT;
import com.ralsadex.matrix.sicache.tables.TOT;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SI cache. Each load or monitor opens a filter on the demux of the locked frequency (the PID
 * and table ids of its table, and its table id extension) that looks at the stream every POLL_MS
 * until it holds every section of the table in one version other than the one the caller holds
 * (any value outside 0..31 for none; TDT and TOT have no version). The sections are parsed with
 * sicache.tables and kept, and the listeners get a SiEvent. A load then closes its filter; a
 * monitor goes on looking for the next version until timeoutMs is up (no end when 0 or less).
 * cancel closes a filter before that. A table is kept under its load keys, and the get methods
 * read the kept tables by the fields they name.
 */
public class SiCache {
    private static final String TAG = "SiCache";
    /**
     * Shared with TunerDevice so that a wildcard passed here reaches getSections unchanged.
     */
    private static final int ANY = TunerDevice.ANY;
    /**
     * Pause between two reads of the stream by each Filter; cancel interrupts the pause.
     */
    private static final int POLL_MS = 200;

    /**
     * keep copies this list before delivering, so adding or removing a listener during an event
     * takes effect from the next event.
     */
    private final List<ISiListener> listeners = new ArrayList<ISiListener>();
    /** Open filters by "load " or "monitor " and their table's key. */
    private final Map<String, Filter> filters = new HashMap<String, Filter>();
    /** Complete tables by key: "<first table id> <table id extension>". */
    private final Map<String, List<Section>> tables = new LinkedHashMap<String, List<Section>>();
    /**
     * Stamped into every SiEvent, as read at the moment keep builds the event.
     */
    private String tag = "";
    /**
     * False until init and after uninit; open refuses every request while it is false.
     */
    private boolean opened = false;

    public synchronized void addListener(ISiListener listener) {
        // Once each, however often it is added
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public synchronized void removeListener(ISiListener listener) {
        // An event already being delivered still reaches a removed listener, because keep delivers
        // to a snapshot.
        listeners.remove(listener);
    }

    /** Opens the cache to loads and monitors. */
    public synchronized boolean init() {
        opened = true;
        return true;
    }

    /** Closes every filter; the kept tables stay. */
    public synchronized void uninit() {
        opened = false;
        // Closing under the cache's lock matters because keep checks closed under the same lock,
        // so no table from these filters is kept after uninit returns.
        for (Filter f : filters.values())
            f.close();
        // Each ending thread then finds its key absent and leaves the map alone.
        filters.clear();
    }

    public synchronized String getTag() {
        return tag;
    }

    public synchronized void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * A load or monitor returns false before init and while the same one is open.
     */
    public boolean loadBAT(int tableIdExt, int version) {
        // Loads pass 0 because open gives a load no deadline; a load stops after its first kept
        // table instead.
        return open(false, BAT.PID, BAT.TABLE_ID, BAT.TABLE_ID, tableIdExt, version, 0);
    }

    public boolean loadCAT(int version) {
        return open(false, CAT.PID, CAT.TABLE_ID, CAT.TABLE_ID, ANY, version, 0);
    }

    public boolean loadEITActualPF(int tableIdExt, int version) {
        return open(false, EIT.PID, EIT.PF_ACTUAL_TABLE_ID, EIT.PF_ACTUAL_TABLE_ID, tableIdExt, version, 0);
    }

    public boolean loadEITOtherPF(int tableIdExt, int version, int tableId) {
        // The caller picks the table id, and the matching cancel must pass the same id and
        // extension to hit the same key.
        return open(false, EIT.PID, tableId, tableId, tableIdExt, version, 0);
    }

    public boolean loadEITActualSchedule(int tableIdExt, int version) {
        // Schedule requests span a range of table ids but are keyed and stored by the minimum
        // alone, which is why the cancel passes only SCHEDULE_ACTUAL_TABLE_ID_MIN.
        return open(false, EIT.PID, EIT.SCHEDULE_ACTUAL_TABLE_ID_MIN, EIT.SCHEDULE_ACTUAL_TABLE_ID_MAX,
                tableIdExt, version, 0);
    }

    public boolean loadEITOtherSchedule(int tableIdExt, int version, int tableId) {
        return open(false, EIT.PID, tableId, tableId, tableIdExt, version, 0);
    }

    public boolean loadNIT(int version) {
        return open(false, NIT.PID, NIT.TABLE_ID, NIT.TABLE_ID, ANY, version, 0);
    }

    public boolean loadPAT(int version) {
        return open(false, PAT.PID, PAT.TABLE_ID, PAT.TABLE_ID, ANY, version, 0);
    }

    /** The PMT's PID is the program's program_map_PID in the stream's PAT. */
    public boolean loadPMT(int programNumber, int version) {
        // ANY as PID makes each read look the PID up in the PAT first; the program number serves
        // as both table id extension and key part.
        return open(false, ANY, PMT.TABLE_ID, PMT.TABLE_ID, programNumber, version, 0);
    }

    public boolean loadSDTActual(int version) {
        return open(false, SDT.PID, SDT.TABLE_ID_ACTUAL, SDT.TABLE_ID_ACTUAL, ANY, version, 0);
    }

    public boolean loadSDTOther(int tableIdExt, int version) {
        return open(false, SDT.PID, SDT.TABLE_ID_OTHER, SDT.TABLE_ID_OTHER, tableIdExt, version, 0);
    }

    public boolean loadTDT(int version) {
        return open(false, TDT.PID, TDT.TABLE_ID, TDT.TABLE_ID, ANY, version, 0);
    }

    public boolean loadTOT(int version) {
        return open(false, TOT.PID, TOT.TABLE_ID, TOT.TABLE_ID, ANY, version, 0);
    }

    public boolean monitorBAT(int tableIdExt, int version, int timeoutMs) {
        // Same key as the matching load, but with "monitor " in front. A load and a monitor of one
        // table can therefore run side by side, and both store under one tables key, with the
        // later table replacing the earlier.
        return open(true, BAT.PID, BAT.TABLE_ID, BAT.TABLE_ID, tableIdExt, version, timeoutMs);
    }

    public boolean monitorCAT(int version, int timeoutMs) {
        return open(true, CAT.PID, CAT.TABLE_ID, CAT.TABLE_ID, ANY, version, timeoutMs);
    }

    public boolean monitorEITActualPF(int tableIdExt, int version, int timeoutMs) {
        return open(true, EIT.PID, EIT.PF_ACTUAL_TABLE_ID, EIT.PF_ACTUAL_TABLE_ID, tableIdExt, version, timeoutMs);
    }

    public boolean monitorEITOtherPF(int tableIdExt, int version, int tableId, int timeoutMs) {
        return open(true, EIT.PID, tableId, tableId, tableIdExt, version, timeoutMs);
    }

    public boolean monitorEITActualSchedule(int tableIdExt, int version, int timeoutMs) {
        return open(true, EIT.PID, EIT.SCHEDULE_ACTUAL_TABLE_ID_MIN, EIT.SCHEDULE_ACTUAL_TABLE_ID_MAX,
                tableIdExt, version, timeoutMs);
    }

    public boolean monitorEITOtherSchedule(int tableIdExt, int version, int tableId, int timeoutMs) {
        return open(true, EIT.PID, tableId, tableId, tableIdExt, version, timeoutMs);
    }

    public boolean monitorNIT(int version, int timeoutMs) {
        return open(true, NIT.PID, NIT.TABLE_ID, NIT.TABLE_ID, ANY, version, timeoutMs);
    }

    public boolean monitorPAT(int version, int timeoutMs) {
        return open(true, PAT.PID, PAT.TABLE_ID, PAT.TABLE_ID, ANY, version, timeoutMs);
    }

    public boolean monitorPMT(int programNumber, int version, int timeoutMs) {
        return open(true, ANY, PMT.TABLE_ID, PMT.TABLE_ID, programNumber, version, timeoutMs);
    }

    public boolean monitorSDTActual(int version, int timeoutMs) {
        return open(true, SDT.PID, SDT.TABLE_ID_ACTUAL, SDT.TABLE_ID_ACTUAL, ANY, version, timeoutMs);
    }

    public boolean monitorSDTOther(int tableIdExt, int version, int timeoutMs) {
        return open(true, SDT.PID, SDT.TABLE_ID_OTHER, SDT.TABLE_ID_OTHER, tableIdExt, version, timeoutMs);
    }

    public void cancelLoadBAT(int tableIdExt) {
        // Only the table id minimum and the extension form the key; cancelling a key that is not
        // open does nothing.
        close(false, BAT.TABLE_ID, tableIdExt);
    }

    public void cancelLoadCAT() {
        close(false, CAT.TABLE_ID, ANY);
    }

    public void cancelLoadEITActualPF(int tableIdExt) {
        close(false, EIT.PF_ACTUAL_TABLE_ID, tableIdExt);
    }

    public void cancelLoadEITOtherPF(int tableIdExt, int tableId) {
        close(false, tableId, tableIdExt);
    }

    public void cancelLoadEITActualSchedule(int tableIdExt) {
        close(false, EIT.SCHEDULE_ACTUAL_TABLE_ID_MIN, tableIdExt);
    }

    public void cancelLoadEITOtherSchedule(int tableIdExt, int tableId) {
        close(false, tableId, tableIdExt);
    }

    public void cancelLoadNIT() {
        close(false, NIT.TABLE_ID, ANY);
    }

    public void cancelLoadPAT() {
        close(false, PAT.TABLE_ID, ANY);
    }

    public void cancelLoadPMT(int programNumber) {
        close(false, PMT.TABLE_ID, programNumber);
    }

    public void cancelLoadSDTActual() {
        close(false, SDT.TABLE_ID_ACTUAL, ANY);
    }

    public void cancelLoadSDTOther(int tableIdExt) {
        close(false, SDT.TABLE_ID_OTHER, tableIdExt);
    }

    public void cancelLoadTDT() {
        close(false, TDT.TABLE_ID, ANY);
    }

    public void cancelLoadTOT() {
        close(false, TOT.TABLE_ID, ANY);
    }

    public void cancelMonitorBAT(int tableIdExt) {
        close(true, BAT.TABLE_ID, tableIdExt);
    }

    public void cancelMonitorCAT() {
        close(true, CAT.TABLE_ID, ANY);
    }

    public void cancelMonitorEITActualPF(int tableIdExt) {
        close(true, EIT.PF_ACTUAL_TABLE_ID, tableIdExt);
    }

    public void cancelMonitorEITOtherPF(int tableIdExt, int tableId) {
        close(true, tableId, tableIdExt);
    }

    public void cancelMonitorEITActualSchedule(int tableIdExt) {
        close(true, EIT.SCHEDULE_ACTUAL_TABLE_ID_MIN, tableIdExt);
    }

    public void cancelMonitorEITOtherSchedule(int tableIdExt, int tableId) {
        close(true, tableId, tableIdExt);
    }

    public void cancelMonitorNIT() {
        close(true, NIT.TABLE_ID, ANY);
    }

    public void cancelMonitorPAT() {
        close(true, PAT.TABLE_ID, ANY);
    }

    public void cancelMonitorPMT(int programNumber) {
        close(true, PMT.TABLE_ID, programNumber);
    }

    public void cancelMonitorSDTActual() {
        close(true, SDT.TABLE_ID_ACTUAL, ANY);
    }

    public void cancelMonitorSDTOther(int tableIdExt) {
        close(true, SDT.TABLE_ID_OTHER, tableIdExt);
    }

    /**
     * The get methods return the kept sections that match, or null when none do.
     */
    public BAT[] getBAT(int tableIdExt) {
        // ANY for network and stream ids, so only table id and extension select BAT sections.
        return get(new BAT[0], BAT.TABLE_ID, BAT.TABLE_ID, tableIdExt, ANY, ANY);
    }

    public CAT[] getCAT() {
        return get(new CAT[0], CAT.TABLE_ID, CAT.TABLE_ID, ANY, ANY, ANY);
    }

    public EIT[] getEITActualPF(int network_id) {
        // Selects by the sections' original_network_id, not by table id extension.
        return get(new EIT[0], EIT.PF_ACTUAL_TABLE_ID, EIT.PF_ACTUAL_TABLE_ID, ANY, network_id, ANY);
    }

    public EIT[] getEITOtherPF(int network_id, int ts_id) {
        return get(new EIT[0], EIT.PF_OTHER_TABLE_ID, EIT.PF_OTHER_TABLE_ID, ANY, network_id, ts_id);
    }

    public EIT[] getEITActualSchedule(int network_id) {
        // A range lookup returns every kept section whose table id lies in the range, taken from
        // all kept tables.
        return get(new EIT[0], EIT.SCHEDULE_ACTUAL_TABLE_ID_MIN, EIT.SCHEDULE_ACTUAL_TABLE_ID_MAX, ANY, network_id, ANY);
    }

    public EIT[] getEITOtherSchedule(int network_id, int ts_id) {
        return get(new EIT[0], EIT.SCHEDULE_OTHER_TABLE_ID_MIN, EIT.SCHEDULE_OTHER_TABLE_ID_MAX, ANY, network_id, ts_id);
    }

    public NIT[] getNIT() {
        return get(new NIT[0], NIT.TABLE_ID, NIT.TABLE_ID, ANY, ANY, ANY);
    }

    public PAT[] getPAT() {
        return get(new PAT[0], PAT.TABLE_ID, PAT.TABLE_ID, ANY, ANY, ANY);
    }

    public PMT[] getPMT(int programNumber) {
        // programNumber is matched against the table id extension of the PMT sections.
        return get(new PMT[0], PMT.TABLE_ID, PMT.TABLE_ID, programNumber, ANY, ANY);
    }

    public SDT[] getSDTActual() {
        return get(new SDT[0], SDT.TABLE_ID_ACTUAL, SDT.TABLE_ID_ACTUAL, ANY, ANY, ANY);
    }

    public SDT[] getSDTOther(int network_id) {
        return get(new SDT[0], SDT.TABLE_ID_OTHER, SDT.TABLE_ID_OTHER, ANY, network_id, ANY);
    }

    public TDT[] getTDT() {
        return get(new TDT[0], TDT.TABLE_ID, TDT.TABLE_ID, ANY, ANY, ANY);
    }

    public TOT[] getTOT() {
        return get(new TOT[0], TOT.TABLE_ID, TOT.TABLE_ID, ANY, ANY, ANY);
    }

    /** Drops every kept EIT. */
    public synchronized void cleanAllEPG() {
        // keep only stores complete, non-empty tables, so get(0) stands for the whole table;
        // removing through the iterator keeps the loop valid.
        for (Iterator<List<Section>> i = tables.values().iterator(); i.hasNext(); ) {
            if (i.next().get(0) instanceof EIT)
                i.remove();
        }
    }

    private synchronized boolean open(boolean monitor, int pid, int tidMin, int tidMax, int ext, int version, int timeoutMs) {
        // Example: a monitor of the PMT for program 5 gets the key "monitor " + PMT.TABLE_ID + "
        // 5". Version and PID are not in the key, so a second request for the same table is
        // refused while the first runs, whatever its version.
        String key = (monitor ? "monitor " : "load ") + tidMin + " " + ext;
        if (!opened || filters.containsKey(key)) {
            Log.w(TAG, "not opening " + key + (opened ? ": already open" : ": not inited"));
            return false;
        }
        // Only a monitor with a positive timeout gets a deadline; timeoutMs 5000 ends it at the
        // first check made 5 s or more after open. Every other filter gets Long.MAX_VALUE, which
        // the clock never reaches.
        Filter f = new Filter(key, monitor, pid, tidMin, tidMax, ext, version,
                monitor && timeoutMs > 0 ? System.currentTimeMillis() + timeoutMs : Long.MAX_VALUE);
        // The filter is registered before its thread starts, so the thread's end-of-run check
        // always finds the entry it must remove.
        filters.put(key, f);
        f.start();
        return true;
    }

    private synchronized void close(boolean monitor, int tidMin, int ext) {
        // Removing before closing lets a new open under this key succeed at once, even while the
        // old thread is still finishing.
        Filter f = filters.remove((monitor ? "monitor " : "load ") + tidMin + " " + ext);
        if (f != null)
            f.close();
    }

    /** The kept sections of table ids tidMin..tidMax with this table id extension, original network id and transport stream id (ANY: any). */
    @SuppressWarnings("unchecked")
    private synchronized <T extends Section> T[] get(T[] type, int tidMin, int tidMax, int ext, int onid, int tsid) {
        List<T> out = new ArrayList<T>();
        for (List<Section> table : tables.values()) {
            for (Section s : table) {
                // A section is skipped on the first test it fails; each id test applies only when
                // that id is not ANY.
                if (s.get_table_id() < tidMin || s.get_table_id() > tidMax
                        || (ext != ANY && s.get_table_id_extension() != ext)
                        || (onid != ANY && onid != (s instanceof EIT ? ((EIT) s).get_original_network_id()
                                : ((SDT) s).get_original_network_id()))
                        || (tsid != ANY && tsid != ((EIT) s).get_transport_stream_id()))
                    continue;
                out.add((T) s);
            }
        }
        // toArray fills an array of the caller's element type, which is why each getter passes an
        // empty array of its table class.
        return out.isEmpty() ? null : out.toArray(type);
    }

    /** Keeps a complete table and tells the listeners, unless its filter was closed meanwhile. */
    private boolean keep(Filter f, List<Section> table) {
        SiEvent event;
        List<ISiListener> to;
        synchronized (this) {
            // closed is checked under the lock that close runs under, so a table read just before
            // a cancel is dropped rather than kept or announced.
            if (f.closed)
                return false;
            // Example: a PAT load stores under PAT.TABLE_ID + " " + ANY, and a later version of
            // the same table replaces that list.
            tables.put(f.tidMin + " " + f.ext, table);
            Section first = table.get(0);
            // Each section is rebuilt as a plain Section from its PID and raw data, so listeners
            // get the bytes rather than the parsed objects kept here.
            Section[] sections = new Section[table.size()];
            for (int i = 0; i < sections.length; i++)
                sections[i] = new Section(table.get(i).get_pid(), table.get(i).getData());
            // A monitor's table yields TABLE_UPDATED and a load's yields TABLE_LOADED; sections
            // without the syntax indicator (TDT, TOT) report ANY as extension.
            event = new SiEvent(f.monitor ? SiEvent.TABLE_UPDATED : SiEvent.TABLE_LOADED, first.get_table_id(),
                    first.get_section_syntax_indicator() ? first.get_table_id_extension() : ANY, sections, tag);
            // Delivery uses a snapshot taken here, outside the cache's lock, so slow listeners do
            // not hold up other filters or callers.
            to = new ArrayList<ISiListener>(listeners);
        }
        // One event at a time: the filters' threads take turns
        synchronized (listeners) {
            for (ISiListener listener : to)
                listener.SiUpdate(event);
        }
        // A true return tells the Filter its table was taken, so a load stops and a monitor
        // records the version.
        return true;
    }

    private static Section parse(int pid, byte[] data) throws Exception {
        // The first byte is the table id; the 0xff mask makes ids above 127 compare as positive
        // ints.
        switch (data[0] & 0xff) {
            case PAT.TABLE_ID:
                return new PAT(pid, data);
            case CAT.TABLE_ID:
                return new CAT(pid, data);
            case PMT.TABLE_ID:
                return new PMT(pid, data);
            case NIT.TABLE_ID:
                return new NIT(pid, data);
            case SDT.TABLE_ID_ACTUAL:
            case SDT.TABLE_ID_OTHER:
                return new SDT(pid, data);
            case BAT.TABLE_ID:
                return new BAT(pid, data);
            case TDT.TABLE_ID:
                return new TDT(pid, data);
            case TOT.TABLE_ID:
                return new TOT(pid, data);
            default:
                // Any id not listed above is parsed as EIT; a section that fails to parse throws,
                // and read logs and drops it.
                return new EIT(pid, data);
        }
    }

    /** The program_map_PID of a program in the stream's PAT, ANY when it has none. */
    private static int pmtPid(int programNumber) {
        // The PAT is read from the stream on every call rather than from the kept tables, and the
        // first PAT section listing the program wins.
        for (byte[] data : TunerDevice.getSections(PAT.PID, PAT.TABLE_ID, ANY)) {
            try {
                for (PAT.program p : new PAT(PAT.PID, data).getPrograms()) {
                    if (p.program_number == programNumber)
                        return p.program_map_PID;
                }
            } catch (Exception e) {
                Log.w(TAG, "PAT dropped: " + e);
            }
        }
        // ANY makes read return null, so the PMT filter tries again after POLL_MS.
        return ANY;
    }

    /** An EIT segment ends at its segment_last_section_number: the numbers after it in its eight never come. */
    private static boolean segmentEnded(List<Section> table, int tid, int number) {
        // Example: section 9 is not held, and section 8 of the same table id has
        // segment_last_section_number 8. Both sections lie in the group 8..15 and 8 < 9, so
        // section 9 counts as never sent.
        for (Section s : table) {
            if (s instanceof EIT && s.get_table_id() == tid && s.get_section_number() / 8 == number / 8
                    && ((EIT) s).get_segment_last_section_number() < number)
                return true;
        }
        return false;
    }

    /** One open filter, looking at the stream on its own thread. */
    private class Filter extends Thread {
        private final String key;
        private final boolean monitor;
        private final int pid;
        private final int tidMin;
        private final int tidMax;
        private final int ext;
        /**
         * Deadline in wall-clock ms; Long.MAX_VALUE means no deadline.
         */
        private final long end;
        /**
         * The next table must differ from this version. It starts as the caller's value and, in a
         * monitor, becomes each kept table's version; only this thread changes it after start.
         */
        private int version;
        /**
         * Set by other threads through close; volatile so the loop sees the change without taking
         * the cache's lock.
         */
        private volatile boolean closed = false;

        Filter(String key, boolean monitor, int pid, int tidMin, int tidMax, int ext, int version, long end) {
            // The thread is named after the key, and it is a daemon so that an open filter does
            // not keep the process alive.
            super(TAG + " " + key);
            setDaemon(true);
            this.key = key;
            this.monitor = monitor;
            this.pid = pid;
            this.tidMin = tidMin;
            this.tidMax = tidMax;
            this.ext = ext;
            this.version = version;
            this.end = end;
        }

        void close() {
            closed = true;
            // The interrupt ends a sleep at once; a read already running finishes first, and keep
            // then drops its table.
            interrupt();
        }

        @Override
        public void run() {
            while (!closed) {
                List<Section> table = read();
                if (table != null && keep(this, table)) {
                    if (!monitor)
                        break;
                    // The monitor keeps going and now skips this version, so only a later,
                    // different version raises the next TABLE_UPDATED.
                    version = table.get(0).get_version_number();
                }
                // The deadline is checked after each read, so a filter always reads at least once.
                if (System.currentTimeMillis() >= end)
                    break;
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    // Only close interrupts this thread, so the loop ends without another read.
                    break;
                }
            }
            // The removal is done under the cache's lock and only if the map still holds this
            // filter, because after a cancel and a new open under the same key the newer filter
            // must stay registered.
            synchronized (SiCache.this) {
                if (filters.get(key) == this)
                    filters.remove(key);
            }
        }

        /** The newest complete table in the stream of another version than the one held, or null. */
        private List<Section> read() {
            // PMT filters have ANY as PID and look their PID up on every read.
            int p = pid != ANY ? pid : pmtPid(ext);
            if (p == ANY)
                return null;
            List<Section> table = new ArrayList<Section>();
            // A single table id is passed to the device as a filter; a range is passed as ANY and
            // cut down to tidMin..tidMax just below.
            for (byte[] data : TunerDevice.getSections(p, tidMin == tidMax ? tidMin : ANY, ext)) {
                int tid = data[0] & 0xff;
                if (tid < tidMin || tid > tidMax)
                    continue;
                try {
                    Section s = parse(p, data);
                    if (!s.get_section_syntax_indicator()) {
                        // TDT and TOT: the last one
                        table.clear();
                        table.add(s);
                    } else if (s.get_version_number() != version) {
                        // A later version drops the sections of the one before
                        if (!table.isEmpty() && table.get(0).get_version_number() != s.get_version_number())
                            table.clear();
                        // Sections of the version already held never get here, so a load asked
                        // with the stream's current version waits until the stream changes.
                        table.add(s);
                    }
                } catch (Exception e) {
                    // Only the bad section is dropped; complete will then lack its number.
                    Log.w(TAG, "section of table " + tid + " on PID " + p + " dropped: " + e);
                }
            }
            // An incomplete table gives null, and run tries again after POLL_MS.
            if (!complete(table))
                return null;
            // The sort orders by table id, then by section number: table id 80 section 3 becomes
            // 80 << 8 | 3 = 20483, which follows every section of table id 79. TDT and TOT hold
            // one section and are not sorted.
            if (table.get(0).get_section_syntax_indicator())
                table.sort(new Comparator<Section>() {
                    public int compare(Section a, Section b) {
                        return Integer.compare(a.get_table_id() << 8 | a.get_section_number(),
                                b.get_table_id() << 8 | b.get_section_number());
                    }
                });
            return table;
        }

        /** Every section 0..last_section_number of each table id there, and for EIT every table id up to last_table_id. */
        private boolean complete(List<Section> table) {
            // An empty list is never complete, and a TDT or TOT list is complete with its one
            // section.
            if (table.isEmpty() || !table.get(0).get_section_syntax_indicator())
                return !table.isEmpty();
            Set<Integer> have = new HashSet<Integer>();
            for (Section s : table)
                have.add(s.get_table_id() << 8 | s.get_section_number());
            for (Section s : table) {
                // Example: a section with last_section_number 2 needs the keys for sections 0, 1
                // and 2 of its table id, and any gap fails unless segmentEnded excuses it.
                for (int n = 0; n <= s.get_last_section_number(); n++) {
                    if (!have.contains(s.get_table_id() << 8 | n) && !segmentEnded(table, s.get_table_id(), n))
                        return false;
                }
                // Example: tidMin 80 and a section with last_table_id 81 need section 0 of both 80
                // and 81 (keys 20480 and 20736); ids past tidMax are not required.
                for (int t = tidMin; s instanceof EIT && t <= Math.min(((EIT) s).get_last_table_id(), tidMax); t++) {
                    if (!have.contains(t << 8))
                        return false;
                }
            }
            return true;
        }
    }
}
