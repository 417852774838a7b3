/*
 * Runs the channel scan as a single shared engine. startScan starts a worker thread that takes the
 * first tuner's controller and walks a list of transponders, which can grow as it goes. For each
 * locked transponder the worker reads the PAT, the PMTs and the SDT through TunerDevice into a
 * Transport of Program records. The tuner listener and the worker share one volatile lock flag,
 * and the worker field also serves as the cancel token. Results pile up in a list that the worker,
 * the getters and saveResult share under that list's own lock. Listeners get every ScanEvent on
 * the worker thread.
 */
package com.ralsadex.matrix.scan.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ralsadex.matrix.dataManager.DataManagerContract;
import com.ralsadex.matrix.device.TunerDevice;
import com.ralsadex.matrix.sicache.descriptors.CABLE_DELIVERY_SYSTEM_descriptor;
import com.ralsadex.matrix.sicache.descriptors.Descriptor;
import com.ralsadex.matrix.sicache.descriptors.SERVICE_descriptor;
import com.ralsadex.matrix.sicache.tables.NIT;
import com.ralsadex.matrix.sicache.tables.PAT;
import com.ralsadex.matrix.sicache.tables.PMT;
import com.ralsadex.matrix.sicache.tables.SDT;
import com.ralsadex.matrix.tuning.api.CableTuningParameters;
import com.ralsadex.matrix.tuning.api.ITunerListener;
import com.ralsadex.matrix.tuning.api.Tuner;
import com.ralsadex.matrix.tuning.api.TunerController;
import com.ralsadex.matrix.tuning.api.TunerEvent;
import com.ralsadex.matrix.tuning.api.TunerManager;
import com.ralsadex.matrix.tuning.api.TuningParameters;

/**
 * The channel scan. On its own thread it tunes each transponder through the tuning layer and, when
 * the frequency locks, reads PAT, the PMTs and the actual SDT, building one {@link Program} per
 * service. In NIT mode the NIT of the first locked transponder replaces the rest of the list with
 * the transponders it lists. Events, in order: scan start; per transponder frequency start, NIT
 * done (once, in NIT mode), frequency end with its programs; scan end with all programs, also after
 * a cancel. The result is kept until clearResult; saveResult writes it into the data manager
 * provider through the context given by setContext.
 */
public class ScanEngine {
    /**
     * Also names the worker thread and the tuner controller request.
     */
    private static final String TAG = "ScanEngine";

    /**
     * The mode that reads the NIT: MatrixScan's scan from one main frequency. Any other mode scans
     * only the given transponders.
     */
    public static final int SCAN_MODE_NIT = 2;

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ScanEngine _instance = null;

    /**
     * Copy-on-write, so fire can iterate on the worker thread while other threads add or remove
     * listeners; addIfAbsent keeps at most one registration per listener.
     */
    private final CopyOnWriteArrayList<IScanListener> _listeners = new CopyOnWriteArrayList<IScanListener>();

    /** The locked transponders of the scans since the last clearResult, guarded by itself. */
    private final List<Transport> _result = new ArrayList<Transport>();

    /**
     * Stays null until setContext; saveResult returns false while it is null.
     */
    private Context _context = null;

    /** The thread of the running scan; a scan stops as soon as it is no longer this one. */
    private volatile Thread _worker = null;

    /**
     * Written by the tuner listener, cleared by scan before each tune and read right after
     * controller.tune returns, so a lock counts only if its event has arrived by then.
     */
    private volatile boolean _locked = false;

    /**
     * Any event other than STATUS_LOCKED sets the flag back to false, so the last event before the
     * check decides.
     */
    private final ITunerListener _tunerListener = new ITunerListener() {
        @Override
        public void onEvent(TunerEvent tunerEvent) {
            _locked = tunerEvent.getEvent() == TunerEvent.STATUS_LOCKED;
        }
    };

    /** One locked transponder: its tuning parameters, ids and programs. */
    private static class Transport {
        CableTuningParameters tp;
        /**
         * The -1 defaults stay when nothing was read: tsId without a PAT section, onId without an
         * SDT, networkId without a NIT.
         */
        int tsId = -1;
        int onId = -1;
        int networkId = -1;
        /**
         * Kept in PAT order; saveResult numbers the services in this order.
         */
        List<Program> programs = new ArrayList<Program>();
    }

    /**
     * Synchronized so that two first callers cannot create two engines.
     */
    public static synchronized ScanEngine getInstance() {
        if (_instance == null)
            _instance = new ScanEngine();
        return _instance;
    }

    /**
     * The context whose ContentResolver saveResult writes through.
     */
    public void setContext(Context context) {
        _context = context;
    }

    public void addScanListener(IScanListener listener) {
        _listeners.addIfAbsent(listener);
    }

    public void removeScanListener(IScanListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Starts a scan of the transponders on a new thread; a running scan stops.
     */
    public synchronized void startScan(final int mode, final TuningParameters[] tuningParameters) {
        // A null parameter array becomes an empty one, so the scan still sends its start and end
        // events.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                scan(mode, tuningParameters == null ? new TuningParameters[0] : tuningParameters);
            }
        }, TAG);
        // Replacing _worker is what stops an earlier scan: its loop test fails before its next
        // transponder, and it then releases its controller and sends its own scan end.
        _worker = worker;
        worker.start();
    }

    /**
     * Stops the running scan after the transponder it is on; it then sends scan end.
     */
    public synchronized void cancel() {
        // The thread is not interrupted, so a tune or section read already under way runs to its
        // end before the loop test sees the null.
        _worker = null;
    }

    /**
     * Results accumulate across scans until this runs, so a second scan without it adds its
     * transports after those of the first.
     */
    public void clearResult() {
        synchronized (_result) {
            _result.clear();
        }
    }

    /**
     * The number of services found of this service type (1 TV, 2 radio).
     */
    public int getServiceCount(int type) {
        int count = 0;
        // Counts over a snapshot taken under the result lock, so a scan that adds transports
        // meanwhile does not disturb the loop.
        for (Program p : getPrograms())
            if (p.sdt_service_type == type)
                count++;
        return count;
    }

    /**
     * Replaces the provider's cable transports and services with the result, numbering the
     * services from 1 in scan order. False with no context or nothing found.
     */
    public boolean saveResult() {
        List<Transport> result;
        synchronized (_result) {
            // Copied under the lock, so the provider writes below run without holding it while a
            // worker may still be adding.
            result = new ArrayList<Transport>(_result);
        }
        if (_context == null || result.isEmpty())
            return false;
        List<ContentValues> transports = new ArrayList<ContentValues>();
        List<ContentValues> services = new ArrayList<ContentValues>();
        // Logical numbers run on across transports: two services on the first transport and three
        // on the second get 1-2 and 3-5.
        int logicNum = 1;
        for (int i = 0; i < result.size(); i++) {
            Transport t = result.get(i);
            ContentValues tv = new ContentValues();
            // Transport ids are list positions counted from 1, and each service row points at its
            // transport with the same i + 1.
            tv.put(DataManagerContract.CableTransport.tp_id, i + 1);
            tv.put(DataManagerContract.CableTransport.tp_frequency, t.tp.getFrequenceInHz());
            tv.put(DataManagerContract.CableTransport.tp_symbolRate, t.tp.getSymbolRateInSymbolPerSecond());
            tv.put(DataManagerContract.CableTransport.tp_modulationMode, t.tp.getQamModulationMode());
            tv.put(DataManagerContract.CableTransport.tp_tsId, t.tsId);
            tv.put(DataManagerContract.CableTransport.tp_networkId, t.networkId);
            tv.put(DataManagerContract.CableTransport.tp_originalNetworkId, t.onId);
            transports.add(tv);
            for (Program p : t.programs) {
                ContentValues sv = new ContentValues();
                sv.put(DataManagerContract.Service.prog_tp_id, i + 1);
                sv.put(DataManagerContract.Service.prog_ch_logic_num, logicNum++);
                sv.put(DataManagerContract.Service.prog_serviceId, p.service_id);
                sv.put(DataManagerContract.Service.prog_tsId, t.tsId);
                // The service's network id column gets the SDT's original network id, while the
                // transport row stores both that id and the NIT's network id.
                sv.put(DataManagerContract.Service.prog_networkId, t.onId);
                sv.put(DataManagerContract.Service.prog_service_type, p.sdt_service_type);
                sv.put(DataManagerContract.Service.prog_service_name, p.sdt_service_name);
                // A true free_CA_mode is stored as scrambling flag 1, false as 0.
                sv.put(DataManagerContract.Service.prog_scrambling_flag, p.sdt_free_CA_mode ? 1 : 0);
                sv.put(DataManagerContract.Service.prog_pmt_pid, p.pmt_pid);
                sv.put(DataManagerContract.Service.prog_pcr_pid, p.pmt_PCR_PID);
                sv.put(DataManagerContract.Service.prog_vedio_pid, p.pmt_video_pid);
                sv.put(DataManagerContract.Service.prog_vedio_type, p.pmt_video_type);
                sv.put(DataManagerContract.Service.prog_audio_pid, p.pmt_audio_pid);
                sv.put(DataManagerContract.Service.prog_audio_type, p.pmt_audio_type);
                services.add(sv);
            }
        }
        ContentResolver resolver = _context.getContentResolver();
        // Services are deleted before the transports and inserted after them, the reverse of their
        // reference to a transport by tp id.
        resolver.delete(DataManagerContract.Service.SERVICE_URI, null, null);
        resolver.delete(DataManagerContract.CableTransport.TRANSPORT_URI, null, null);
        resolver.bulkInsert(DataManagerContract.CableTransport.TRANSPORT_URI, transports.toArray(new ContentValues[0]));
        resolver.bulkInsert(DataManagerContract.Service.SERVICE_URI, services.toArray(new ContentValues[0]));
        return true;
    }

    /**
     * Flattens the programs of all transports in result order under the lock; the array is new,
     * but it holds the same Program objects that the transports hold.
     */
    private Program[] getPrograms() {
        List<Program> all = new ArrayList<Program>();
        synchronized (_result) {
            for (Transport t : _result)
                all.addAll(t.programs);
        }
        return all.toArray(new Program[0]);
    }

    /**
     * Calls the listeners on the calling thread, which during a scan is the worker, so a listener
     * that blocks holds up the scan.
     */
    private void fire(int event, TuningParameters tp, Program[] programs, int tpCount) {
        ScanEvent scanEvent = new ScanEvent(event, tp, programs, tpCount);
        for (IScanListener listener : _listeners)
            listener.ScanUpdate(scanEvent);
    }

    /**
     * Whether the loop ends by running out of transponders or by a cancel, the code after it
     * removes the listener, releases the controller and sends scan end.
     */
    private void scan(int mode, TuningParameters[] tuningParameters) {
        Thread self = Thread.currentThread();
        TunerManager manager = TunerManager.getInstance();
        // Always the first tuner the manager lists.
        Tuner tuner = manager.getTuners()[0];
        TunerController controller = manager.requestTunerController(tuner, 0, TAG);
        tuner.addListener(_tunerListener);
        fire(ScanEventContract.EVENT_SCAN_START, null, null, 0);
        // A mutable copy, because NIT mode rewrites the tail of the list while the loop walks it;
        // the loop reads the size again on each pass.
        List<TuningParameters> tps = new ArrayList<TuningParameters>(Arrays.asList(tuningParameters));
        // Outside NIT mode the NIT counts as already done, so readNit is never called.
        boolean nitDone = mode != SCAN_MODE_NIT;
        // Stays -1 until a NIT lists transponders, so the transponders scanned before that keep
        // -1.
        int networkId = -1;
        // Checked before each transponder; a cancel or a newer startScan ends the loop here.
        for (int i = 0; i < tps.size() && _worker == self; i++) {
            TuningParameters tp = tps.get(i);
            fire(ScanEventContract.EVENT_SCAN_FREQUENCE_START, tp, null, 0);
            // Cleared so that a lock left over from the previous transponder does not count for
            // this one.
            _locked = false;
            // Only IllegalArgumentException is caught: a rejected parameter set is logged and,
            // with no lock, reported at frequency end with no programs.
            try {
                controller.tune(tp);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "can't tune " + tp + ": " + e.getMessage());
            }
            Transport t = null;
            if (_locked) {
                t = readTransport((CableTuningParameters) tp);
                // the NIT's network id on the transponders it listed
                t.networkId = networkId;
                if (!nitDone) {
                    List<CableTuningParameters> listed = readNit(t);
                    // An empty NIT, or one without cable delivery descriptors, leaves nitDone
                    // false, so the NIT of the next locked transponder is tried.
                    if (!listed.isEmpty()) {
                        nitDone = true;
                        networkId = t.networkId;
                        // The NIT's list replaces every transponder not yet scanned. Say the list
                        // was [A, B, C], A fails, B locks and its NIT lists B, D, E: C is dropped
                        // and the loop goes on with D and E.
                        tps.subList(i + 1, tps.size()).clear();
                        // An entry at the frequency just scanned is skipped so that it is not
                        // tuned a second time in a row.
                        for (CableTuningParameters n : listed)
                            if (n.getFrequenceInHz() != t.tp.getFrequenceInHz())
                                tps.add(n);
                        // tpCount is the full count from the NIT, including the transponder just
                        // scanned; in the example above it is 3 while 2 were added.
                        fire(ScanEventContract.EVENT_SCAN_NIT_DONE, tp, null, listed.size());
                    }
                }
                // Only locked transponders reach the result; an unlocked one still gets its
                // frequency end event below.
                synchronized (_result) {
                    _result.add(t);
                }
            }
            // Sent for every transponder tried, with an empty array when it did not lock.
            fire(ScanEventContract.EVENT_SCAN_FREQUENCE_END, tp,
                    t == null ? new Program[0] : t.programs.toArray(new Program[0]), 0);
        }
        tuner.removeListener(_tunerListener);
        manager.releaseTunerController(controller);
        // Scan end carries getPrograms, so it also includes programs from earlier scans that were
        // not cleared.
        fire(ScanEventContract.EVENT_SCAN_END, null, getPrograms(), 0);
    }

    /**
     * The services of the locked transponder from its PAT, PMTs and actual SDT.
     */
    private Transport readTransport(CableTuningParameters tp) {
        // Two passes: the PAT sections create the programs and set tsId, then the actual SDT fills
        // in types and names by matching service ids.
        Transport t = new Transport();
        t.tp = tp;
        // A parse failure stops the reading but still returns the transport with what was filled
        // so far, and scan adds it to the result all the same.
        try {
            for (byte[] section : TunerDevice.getSections(PAT.PID, PAT.TABLE_ID, TunerDevice.ANY)) {
                PAT pat = new PAT(PAT.PID, section);
                t.tsId = pat.get_transport_stream_id();
                for (PAT.program p : pat.getPrograms()) {
                    // program 0 gives the PID of the NIT
                    if (p.program_number == 0)
                        continue;
                    Program program = new Program();
                    // The tuning values are copied into each program, so a program can be tuned
                    // without its Transport.
                    program.tp_frequency = tp.getFrequenceInHz();
                    program.tp_symbolRate = tp.getSymbolRateInSymbolPerSecond();
                    program.tp_modulationMode = tp.getQamModulationMode();
                    program.service_id = p.program_number;
                    program.pmt_pid = p.program_map_PID;
                    // Reads the PMT before the next PAT entry; an exception there skips the
                    // remaining entries and the whole SDT pass.
                    readPmt(program);
                    t.programs.add(program);
                }
            }
            // Only sections with the actual table id are requested, and each one overwrites onId.
            for (byte[] section : TunerDevice.getSections(SDT.PID, SDT.TABLE_ID_ACTUAL, TunerDevice.ANY)) {
                SDT sdt = new SDT(SDT.PID, section);
                t.onId = sdt.get_original_network_id();
                for (SDT.service_description d : sdt.get_service_descriptions()) {
                    // A service that the SDT describes but the PAT lacks is ignored; a PAT program
                    // with no SDT entry keeps its default type and name.
                    for (Program program : t.programs) {
                        if (program.service_id != d.service_id)
                            continue;
                        program.sdt_free_CA_mode = d.free_CA_mode;
                        // Only the first service descriptor is used; with no descriptor loop or no
                        // match, the type and name stay as they were, but the CA mode is still
                        // set.
                        Descriptor[] sd = d.descriptors == null ? null
                                : d.descriptors.findDescriptorByTag(SERVICE_descriptor.DESCRIPTOR_TAG);
                        if (sd != null) {
                            program.sdt_service_type = ((SERVICE_descriptor) sd[0]).getServiceType();
                            program.sdt_service_name = ((SERVICE_descriptor) sd[0]).getServiceName();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "bad SI on " + tp.getFrequenceInHz() + ": " + e);
        }
        return t;
    }

    /**
     * PCR PID and the first video and audio stream of the program's PMT.
     */
    private void readPmt(Program program) throws Exception {
        // The service id is passed where the other reads pass ANY, which narrows the PMT read to
        // this program.
        for (byte[] section : TunerDevice.getSections(program.pmt_pid, PMT.TABLE_ID, program.service_id)) {
            PMT pmt = new PMT(program.pmt_pid, section);
            // Each section overwrites the PCR PID, while the video and audio streams kept are the
            // first ones found over all sections.
            program.pmt_PCR_PID = pmt.get_PCR_PID();
            for (PMT.elementaryStream es : pmt.getStreams()) {
                int type = es.stream_type;
                // A stream is taken as video or audio when its stream_type is in one of the two
                // lists; the -1 tests keep only the first of each, and any other type is ignored.
                if (program.pmt_video_pid == -1 && (type == 0x01 || type == 0x02 || type == 0x10
                        || type == 0x1b || type == 0x42 || type == 0xea)) {
                    program.pmt_video_pid = es.elementary_PID;
                    program.pmt_video_type = type;
                } else if (program.pmt_audio_pid == -1 && (type == 0x03 || type == 0x04 || type == 0x0f
                        || type == 0x11 || type == 0x81)) {
                    program.pmt_audio_pid = es.elementary_PID;
                    program.pmt_audio_type = type;
                }
            }
        }
    }

    /**
     * The cable transponders the NIT of the locked transponder lists; its network id goes to t.
     */
    private List<CableTuningParameters> readNit(Transport t) {
        List<CableTuningParameters> listed = new ArrayList<CableTuningParameters>();
        try {
            for (byte[] section : TunerDevice.getSections(NIT.PID, NIT.TABLE_ID, TunerDevice.ANY)) {
                NIT nit = new NIT(NIT.PID, section);
                // Each NIT section overwrites the network id, so the last one read decides, while
                // the transponders from all sections accumulate.
                t.networkId = nit.get_network_id();
                for (NIT.transport_stream ts : nit.get_transport_streams()) {
                    Descriptor[] cable = ts.transport_descriptors == null ? null
                            : ts.transport_descriptors.findDescriptorByTag(CABLE_DELIVERY_SYSTEM_descriptor.DESCRIPTOR_TAG);
                    // Streams without a cable delivery descriptor are skipped, and only the first
                    // such descriptor of a stream is used.
                    if (cable == null)
                        continue;
                    CABLE_DELIVERY_SYSTEM_descriptor c = (CABLE_DELIVERY_SYSTEM_descriptor) cable[0];
                    listed.add(new CableTuningParameters(c.getFrequencyInHz(), c.getSymbolRateInSymbols(), c.getModulation()));
                }
            }
        } catch (Exception e) {
            // The transponders parsed before the exception are still returned, so a partial NIT
            // can still replace the scan list.
            Log.e(TAG, "bad NIT: " + e);
        }
        return listed;
    }
}
