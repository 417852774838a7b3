/*
 * Drives a channel scan through ScanEngineService's binder exactly as a client would, with both
 * the engine and each event wrapped in RemoteBinder so that every call goes through the AIDL
 * Proxy. The static helpers write transport streams per frequency (PAT, PMTs, SDT and optionally a
 * NIT) into the signal directory; a frequency with no file gives no lock. Each test starts the
 * scan, then waits on a latch that the listener releases at event 33. It then checks the recorded
 * event strings, the counts per service type, and the rows that saveResult writes to the provider.
 * The ScanEngine singleton is shared by all tests, so setUp clears it and tearDown removes the
 * listener.
 */
package com.ralsadex.matrix.scan.service;

import static com.ralsadex.matrix.TestStreams.bytes;
import static com.ralsadex.matrix.TestStreams.descriptor;
import static com.ralsadex.matrix.TestStreams.loop;
import static com.ralsadex.matrix.TestStreams.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.dataManager.DataManagerContract;
import com.ralsadex.matrix.dataManager.DataManagerProvider;
import com.ralsadex.matrix.scan.api.Program;
import com.ralsadex.matrix.scan.api.ScanEngine;
import com.ralsadex.matrix.tuning.api.CableTuningParameters;
import com.ralsadex.matrix.tuning.api.TuningParameters;

/**
 * The scan through the server binder's Proxy, and the scan's rules: no lock, NIT mode, service types,
 * cancel and clear.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanEngineServiceTest {
    /**
     * Frequencies are in Hz; the listener logs them in MHz, so F1, F2 and F3 appear as 306, 314
     * and 322.
     */
    public static final int F1 = 306000000;
    public static final int F2 = 314000000;
    public static final int F3 = 322000000;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private IRemoteScanEngine engine;
    private IRemoteScanListener listener;
    /**
     * Filled by the listener callback, which may run on a scan thread, and read by the test thread
     * after the latch opens, hence the synchronized list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Released by event 33, which the expected lists always show as the last event of a scan,
     * carrying the total program count.
     */
    private final CountDownLatch end = new CountDownLatch(1);
    /**
     * The event code on which the listener calls cancel; -1 matches no event, so the scan runs to
     * the end.
     */
    private volatile int cancelOn = -1;
    /**
     * Overwritten on every event, null included, so after a scan it holds the programs of event
     * 33.
     */
    private volatile Program[] found;

    /**
     * Writes the stream of freq: the NIT if given, PAT, one PMT per service (video for type 1,
     * audio always) and the actual SDT naming each service "S" + id. idAndType: id, type, ...
     */
    public static void writeServices(File dir, int freq, byte[] nit, int... idAndType) throws IOException {
        // Builds the PID/section pairs in order: the NIT on PID 0x10 if there is one, one PMT per
        // service, then the PAT is inserted first and the SDT is appended last.
        List<Object> parts = new ArrayList<Object>();
        ByteArrayOutputStream pat = new ByteArrayOutputStream();
        ByteArrayOutputStream sdt = new ByteArrayOutputStream();
        if (nit != null) {
            parts.addAll(Arrays.asList(0x10, nit));
            // With a NIT, the PAT entry for program 0 points at the network PID 0x10.
            pat.write(bytes(0, 0, 0xE0, 0x10), 0, 4);
        }
        for (int i = 0; i < idAndType.length; i += 2) {
            int id = idAndType[i];
            // Service PIDs are derived from the id, for example id 101 (0x65) gives PMT 0x165,
            // video 0x265 and audio 0x365, which the saved-row checks expect.
            int pmtPid = 0x100 + id, video = 0x200 + id, audio = 0x300 + id;
            pat.write(bytes(0, id, 0xE0 | pmtPid >> 8, pmtPid & 0xff), 0, 4);
            // Elementary streams use stream type 0x03 for audio and, for type 1 only, 0x02 for
            // video, placed in front of the audio.
            byte[] es = bytes(0x03, 0xE0 | audio >> 8, audio & 0xff, loop(new byte[0]));
            if (idAndType[i + 1] == 1)
                es = bytes(0x02, 0xE0 | video >> 8, video & 0xff, loop(new byte[0]), es);
            // The PCR PID is the video PID for type 1 services and the audio PID otherwise.
            int pcr = idAndType[i + 1] == 1 ? video : audio;
            parts.addAll(Arrays.asList(pmtPid, section(0x02, id, 0, 0, 0,
                    bytes(0xE0 | pcr >> 8, pcr & 0xff, loop(new byte[0]), es))));
            // A service descriptor (tag 0x48) with an empty provider name and a 4-byte name, which
            // fits "S" plus a three-digit id.
            byte[] sd = descriptor(0x48, bytes(idAndType[i + 1], 0, 4, ("S" + id).getBytes()));
            // In the SDT byte after 0xFC, 0x80 means running with free_CA_mode 0, and 0x90 also
            // sets free_CA_mode, so only service 101 is saved as scrambled.
            byte[] entry = bytes(0, id, 0xFC, id == 101 ? 0x90 : 0x80, sd.length, sd);
            sdt.write(entry, 0, entry.length);
        }
        parts.addAll(0, Arrays.asList(0, section(0x00, 0x21, 0, 0, 0, pat.toByteArray())));
        // The SDT goes on PID 0x11 with table id 0x42 (actual transport stream), transport stream
        // id 0x21 and original network id 1, which become tp_tsId and prog_networkId.
        parts.addAll(Arrays.asList(0x11, section(0x42, 0x21, 0, 0, 0, bytes(0, 1, 0xFF, sdt.toByteArray()))));
        TestStreams.writeStream(dir, freq, parts.toArray());
    }

    /** A NIT of network 5 listing cable transponders (64-QAM, 6875 kS/s) at these frequencies. */
    public static byte[] nit(int... freqs) {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        for (int f : freqs) {
            // The cable delivery frequency is BCD in units of 100 Hz: F1 gives 3060000, padded to
            // "03060000", and each digit pair parsed as hex gives the bytes 0x03 0x06 0x00 0x00.
            String bcd = String.format("%08d", f / 100);
            byte[] cable = descriptor(0x44, bytes(Integer.parseInt(bcd.substring(0, 2), 16),
                    Integer.parseInt(bcd.substring(2, 4), 16), Integer.parseInt(bcd.substring(4, 6), 16),
                    Integer.parseInt(bcd.substring(6, 8), 16), 0xFF, 0xF2, 0x03, 0x00, 0x68, 0x75, 0x05));
            // Each transport entry gives original network id 1 and carries the cable delivery
            // descriptor in its loop.
            byte[] entry = bytes(0, f / 1000000, 0, 1, loop(cable));
            ts.write(entry, 0, entry.length);
        }
        // Table 0x40 (NIT actual) with network id 5, an empty network descriptor loop and then the
        // transport loop; that id is later read back as tp_networkId.
        return section(0x40, 5, 0, 0, 0, bytes(loop(new byte[0]), loop(ts.toByteArray())));
    }

    public static CableTuningParameters[] tps(int... freqs) {
        CableTuningParameters[] tps = new CableTuningParameters[freqs.length];
        for (int i = 0; i < freqs.length; i++)
            tps[i] = new CableTuningParameters(freqs[i], 0, 8);
        return tps;
    }

    /** Builds the provider under both of its authorities. */
    public static void setUpProvider() {
        // The two authorities are joined with ";" so that one provider instance answers URIs of
        // both contracts.
        Robolectric.buildContentProvider(DataManagerProvider.class)
                .create(DataManagerContract.AUTHORITY + ";" + com.ralsadex.tvservice.api.dtv.dm.DataManagerContract.AUTHORITY);
    }

    @Before
    public void setUp() throws Exception {
        File dir = TestStreams.useSignalDir(tmp.getRoot());
        // Only F1 gets a stream, with TV services 101 and 102 (type 1) and radio service 103 (type
        // 2); any other frequency has no lock unless a test writes one.
        writeServices(dir, F1, null, 101, 1, 102, 1, 103, 2);
        setUpProvider();
        // The engine is a singleton, so results from an earlier test must be cleared.
        ScanEngine.getInstance().clearResult();
        engine = IRemoteScanEngine.Stub.asInterface(new RemoteBinder(
                Robolectric.buildService(ScanEngineService.class).create().get().onBind(new Intent(ScanEngineService.ACTION))));
        listener = IRemoteScanListener.Stub.asInterface(new RemoteBinder(new IRemoteScanListener.Stub() {
            @Override
            public void ScanUpdate(IRemoteScanEvent event) throws RemoteException {
                // The event object is wrapped again so that its getters also go through the Proxy
                // and Stub.
                IRemoteScanEvent e = IRemoteScanEvent.Stub.asInterface(new RemoteBinder(event.asBinder()));
                String s = "" + e.getEvent();
                TuningParameters tp = e.getTuningParameters();
                if (tp != null)
                    s += "@" + ((CableTuningParameters) tp).getFrequenceInHz() / 1000000;
                // Only event 36, which appears in NIT mode, has its transponder count logged,
                // after "/".
                if (e.getEvent() == 36)
                    s += "/" + e.getTpCount();
                Program[] programs = e.getPrograms();
                if (programs != null)
                    s += ":" + programs.length;
                found = programs;
                events.add(s);
                // Cancel is called from inside the callback, while the scan is still delivering
                // the event.
                if (e.getEvent() == cancelOn)
                    engine.cancel();
                if (e.getEvent() == 33)
                    end.countDown();
            }
        }));
        engine.addScanListener(listener);
    }

    /** The engine is one for all tests: a listener left on it would hear the next test's scan. */
    @After
    public void tearDown() throws Exception {
        engine.removeScanListener(listener);
    }

    /**
     * JUnit builds a new test instance per test, so the end latch is fresh and a scan that never
     * sends event 33 fails after 10 s.
     */
    private void scan(int mode, int... freqs) throws Exception {
        engine.startScan(mode, tps(freqs));
        assertTrue(end.await(10, TimeUnit.SECONDS));
    }

    private static Cursor query(android.net.Uri uri, String order) {
        return RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, order);
    }

    @Test
    public void scansTwoFrequenciesAndSavesTheServices() throws Exception {
        scan(1, F1, F2);
        // F1 locks and yields three programs, F2 yields none, and the end event reports the total
        // of three.
        assertEquals(Arrays.asList("32", "34@306", "35@306:3", "34@314", "35@314:0", "33:3"), events);
        // The transponder of each program crosses the binder with it
        assertEquals(F1 + " 0 8", found[2].tp_frequency + " " + found[2].tp_symbolRate + " " + found[2].tp_modulationMode);
        assertEquals(2, engine.getServiceCount(1));
        assertEquals(1, engine.getServiceCount(2));
        assertTrue(engine.saveResult());

        // Only F1 locked, so exactly one transport row is saved.
        Cursor tp = query(DataManagerContract.CableTransport.TRANSPORT_URI, null);
        assertEquals(1, tp.getCount());
        tp.moveToFirst();
        assertEquals(F1, tp.getInt(tp.getColumnIndex("tp_frequency")));
        assertEquals(0x21, tp.getInt(tp.getColumnIndex("tp_tsId")));
        int tpId = tp.getInt(tp.getColumnIndex("tp_id"));
        // Sorted by logical channel number, so the first row is S101 and the last row, number 3,
        // is radio service 103, which has no video PID (-1).
        Cursor c = query(DataManagerContract.Service.SERVICE_URI, "prog_ch_logic_num");
        assertEquals(3, c.getCount());
        c.moveToFirst();
        assertEquals("S101", c.getString(c.getColumnIndex("prog_service_name")));
        assertEquals(1, c.getInt(c.getColumnIndex("prog_scrambling_flag")));
        assertEquals(tpId, c.getInt(c.getColumnIndex("prog_tp_id")));
        assertEquals(1, c.getInt(c.getColumnIndex("prog_networkId")));
        assertEquals(0x165, c.getInt(c.getColumnIndex("prog_pmt_pid")));
        assertEquals(0x265, c.getInt(c.getColumnIndex("prog_vedio_pid")));
        assertEquals(0x265, c.getInt(c.getColumnIndex("prog_pcr_pid")));
        assertEquals(0x365, c.getInt(c.getColumnIndex("prog_audio_pid")));
        c.moveToLast();
        assertEquals(3, c.getInt(c.getColumnIndex("prog_ch_logic_num")));
        assertEquals(2, c.getInt(c.getColumnIndex("prog_service_type")));
        assertEquals(-1, c.getInt(c.getColumnIndex("prog_vedio_pid")));
    }

    @Test
    public void aListenerThatFailsKeepsNoEventFromTheOthers() throws Exception {
        // This listener is added without a RemoteBinder wrapper and throws on every event; the
        // recording listener must still receive the complete sequence.
        IRemoteScanListener failing = new IRemoteScanListener.Stub() {
            @Override
            public void ScanUpdate(IRemoteScanEvent event) {
                throw new IllegalStateException("client failed");
            }
        };
        engine.addScanListener(failing);
        scan(1, F2);
        engine.removeScanListener(failing);
        assertEquals(Arrays.asList("32", "34@314", "35@314:0", "33:0"), events);
    }

    @Test
    public void noLockFindsNothingToSave() throws Exception {
        scan(1, F2);
        // A scan without a lock still runs through start, tune, done and end events with zero
        // programs, and saveResult then reports that there was nothing to save.
        assertEquals(Arrays.asList("32", "34@314", "35@314:0", "33:0"), events);
        assertEquals(0, engine.getServiceCount(1));
        assertFalse(engine.saveResult());
    }

    @Test
    public void nitModeScansTheListedTransponders() throws Exception {
        // F1 now also carries a NIT listing F1 and F3; F3 gets radio service 104 and service 105
        // of type 0x0C.
        writeServices(tmp.getRoot(), F1, nit(F1, F3), 101, 1, 102, 1, 103, 2);
        writeServices(tmp.getRoot(), F3, null, 104, 2, 105, 0x0C);
        scan(ScanEngine.SCAN_MODE_NIT, F1, F2);
        // In NIT mode, F2 from the request is never tuned: the scan moves on to the NIT's
        // transponders, 306 and then 322, giving 3 + 2 = 5 programs.
        assertEquals(Arrays.asList("32", "34@306", "36@306/2", "35@306:3", "34@322", "35@322:2", "33:5"), events);
        assertEquals(2, engine.getServiceCount(1));
        assertEquals(2, engine.getServiceCount(2));
        assertEquals(1, engine.getServiceCount(0x0C));
        engine.saveResult();
        Cursor tp = query(DataManagerContract.CableTransport.TRANSPORT_URI, "tp_frequency");
        // Sorted by frequency, the last row is F3, whose network id comes from the NIT.
        tp.moveToLast();
        assertEquals(5, tp.getInt(tp.getColumnIndex("tp_networkId")));
    }

    @Test
    public void cancelStopsAndKeepsWhatWasFoundUntilClear() throws Exception {
        cancelOn = 35;
        scan(1, F1, F2);
        // Cancelling at the first event 35 skips F2 but still ends with event 33, and the three
        // programs found stay in the result until clearResult.
        assertEquals(Arrays.asList("32", "34@306", "35@306:3", "33:3"), events);
        assertEquals(2, engine.getServiceCount(1));
        engine.clearResult();
        assertEquals(0, engine.getServiceCount(1));
        assertFalse(engine.saveResult());
    }
}
