/*
 * Drives the SI cache service through its binder interface against a written transport stream
 * locked on one frequency. It checks that each load or monitor call yields a listener event and
 * that the getters return parsed tables. setUp wraps the service binder and a listener in
 * RemoteBinder, and pushes every event onto a blocking queue that tests poll with a timeout. A
 * null from a short poll is how a test shows that no event came. Each test writes a stream, locks
 * the tuner, calls init and then loads or monitors, and tearDown uninitialises the cache and
 * unlocks the tuner.
 */
package com.ralsadex.matrix.sicache.service;

import static com.ralsadex.matrix.TestStreams.bytes;
import static com.ralsadex.matrix.TestStreams.descriptor;
import static com.ralsadex.matrix.TestStreams.section;
import static com.ralsadex.matrix.TestStreams.shortSection;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.device.TunerDevice;
import com.ralsadex.matrix.sicache.api.SiEvent;
import com.ralsadex.matrix.sicache.descriptors.CA_descriptor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SI cache through SiCacheServiceBinder's Proxy, over a stream of the tuner stand-in;
 * then the cache's rules (keys, versions, cancel) and the tables it can't complete or parse.
 */
@RunWith(RobolectricTestRunner.class)
public class SiCacheServiceTest {
    /**
     * stream() uses this frequency both to write the stream and to lock the tuner, so the two
     * always match.
     */
    private static final int FREQ = 306000000;
    /**
     * A five-byte UTC time that the TDT and TOT assertions read back as 750516300000 ms.
     */
    private static final byte[] UTC_1993 = {(byte) 0xC0, 0x79, 0x12, 0x45, 0x00};
    /**
     * Payload for the NIT and BAT sections here, whose descriptor and transport stream loops are
     * both empty.
     */
    private static final byte[] NO_LOOPS = bytes(0xF0, 0, 0xF0, 0);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File dir;
    private IRemoteSiCache cache;
    /**
     * Filled from the listener callback and drained by next(), so a test waits no longer than the
     * timeout it passes.
     */
    private final BlockingQueue<IRemoteSiEvent> events = new LinkedBlockingQueue<IRemoteSiEvent>();

    @Before
    public void setUp() throws Exception {
        // Points the tuner at the temporary folder; it must run before any writeStream call.
        dir = TestStreams.useSignalDir(folder.getRoot());
        // The RemoteBinder wrapping makes asInterface hand back the Proxy, so every call below is
        // marshalled as it would be between processes.
        cache = IRemoteSiCache.Stub.asInterface(new RemoteBinder(new SiCacheService.SiCacheServiceBinder()));
        cache.addListener(IRemoteSiListener.Stub.asInterface(new RemoteBinder(new IRemoteSiListener.Stub() {
            @Override
            public void SiUpdate(IRemoteSiEvent event) {
                // The event is wrapped again, so its getters are also read through a proxy.
                events.add(IRemoteSiEvent.Stub.asInterface(new RemoteBinder(event.asBinder())));
            }
        })));
    }

    @After
    public void tearDown() throws Exception {
        // Stops any load or monitor a test left running, so it cannot deliver events into the next
        // test.
        cache.uninit();
        TunerDevice.unlock();
    }

    /**
     * Arguments alternate PID and section bytes. Writing again while locked is how the monitor
     * tests put a new table version on air.
     */
    private void stream(Object... pidAndSection) throws Exception {
        TestStreams.writeStream(dir, FREQ, pidAndSection);
        assertTrue(TunerDevice.lock(FREQ));
    }

    private IRemoteSiEvent next(long ms) throws InterruptedException {
        return events.poll(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * A PAT for transport stream 0x21 that maps program 0x65 to PID 0x100; the PMT in the first
     * test sits on that PID for this reason.
     */
    private static byte[] pat(int version) {
        return section(0x00, 0x21, version, 0, 0, bytes(0x00, 0x65, 0xE1, 0x00));
    }

    /**
     * An SDT of original network 1; getSDTOther(1) finds the other one by that network id.
     */
    private static byte[] sdt(int tableId, int tsId) {
        return section(tableId, tsId, 1, 0, 0, bytes(0x00, 0x01, 0xFF, 0x00, 0x65, 0xFD, 0x80, 0x00));
    }

    /** An EIT without events of network 1. */
    private static byte[] eit(int tableId, int serviceId, int tsId, int number, int last, int segmentLast) {
        // number and last become the section and last section numbers. segmentLast is the last
        // section of the first segment, which decides when a schedule counts as complete.
        return section(tableId, serviceId, 1, number, last, bytes(0x00, tsId, 0x00, 0x01, segmentLast, tableId));
    }

    @Test
    public void loadsEachTableAndGetsItBackParsed() throws Exception {
        // Sections go on the usual DVB PIDs: 1 for the CAT, 0x10 for the NIT, 0x11 for SDT and
        // BAT, 0x12 for EIT, and 0x14 for TDT and TOT.
        stream(0, pat(1), 0x100, section(0x02, 0x65, 1, 0, 0, bytes(0xE1, 0x01, 0xF0, 0, 0x02, 0xE1, 0x01, 0xF0, 0)),
                1, section(0x01, 0xFFFF, 1, 0, 0, descriptor(0x09, bytes(0x4A, 0x02, 0xE1, 0x23))),
                0x10, section(0x40, 0x0001, 1, 0, 0, NO_LOOPS), 0x11, sdt(0x42, 0x21), 0x11, sdt(0x46, 0x22),
                0x11, section(0x4A, 0x6001, 1, 0, 0, NO_LOOPS),
                0x12, eit(0x4E, 0x65, 0x21, 0, 0, 0), 0x12, eit(0x4F, 0x66, 0x22, 0, 0, 0),
                0x12, eit(0x50, 0x65, 0x21, 0, 0, 0), 0x12, eit(0x60, 0x66, 0x22, 0, 0, 0),
                0x14, shortSection(0x70, UTC_1993, false), 0x14, shortSection(0x73, bytes(UTC_1993, 0xF0, 0), true));
        // Loads return false until init has run, as loadsAreKeyedAndCancelled shows.
        assertTrue(cache.init());
        // The tag is copied onto every event that follows, which the loop below asserts.
        cache.setTag("epg");
        // A version of -1 takes whatever version is on air. A real version number makes the load
        // wait for a different one.
        assertTrue(cache.loadPAT(-1) && cache.loadPMT(0x65, -1) && cache.loadCAT(-1) && cache.loadNIT(-1)
                && cache.loadSDTActual(-1) && cache.loadSDTOther(0x22, -1) && cache.loadBAT(0x6001, -1)
                && cache.loadEITActualPF(0x65, -1) && cache.loadEITOtherPF(0x66, -1, 0x4F)
                && cache.loadEITActualSchedule(0x65, -1) && cache.loadEITOtherSchedule(0x66, -1, 0x60)
                && cache.loadTDT(-1) && cache.loadTOT(-1));
        Set<Integer> tableIds = new HashSet<Integer>();
        // Thirteen loads give exactly thirteen events. The set ending with 13 ids proves that
        // every table arrived once and none twice.
        for (int i = 0; i < 13; i++) {
            IRemoteSiEvent e = next(5000);
            assertEquals(SiEvent.TABLE_LOADED, e.getType());
            assertEquals("epg", e.getTag());
            assertNotNull(e.getSource());
            tableIds.add(e.getTableId());
            if (e.getTableId() == 0x00) {
                assertEquals(0x21, e.getTableIdExt());
                // The raw section bytes reach the listener unchanged.
                assertArrayEquals(pat(1), e.getSections()[0].getData());
            }
        }
        assertEquals(13, tableIds.size());
        assertEquals(0x100, cache.getPAT()[0].getPrograms()[0].program_map_PID);
        assertEquals(0x101, cache.getPMT(0x65)[0].get_PCR_PID());
        // A program that was never loaded gives null, not an empty array.
        assertNull(cache.getPMT(0x66));
        assertEquals(0x123, ((CA_descriptor) cache.getCAT()[0].get_descriptor().findDescriptorByTag(9)[0]).get_CA_PID());
        assertEquals(1, cache.getNIT()[0].get_network_id());
        assertEquals(0x21, cache.getSDTActual()[0].get_transport_stream_id());
        // SDT other and EIT are read back by original network and transport stream
        assertEquals(0x22, cache.getSDTOther(1)[0].get_transport_stream_id());
        // Network 2 has nothing stored, so null is returned.
        assertNull(cache.getSDTOther(2));
        assertEquals(0x6001, cache.getBAT(0x6001)[0].get_bouquet_id());
        assertEquals(0x65, cache.getEITActualPF(1)[0].get_service_id());
        assertEquals(0x66, cache.getEITOtherPF(1, 0x22)[0].get_service_id());
        // The other-PF EIT is filed under the pair (1, 0x22). Asking with 0x21, the actual
        // stream's id, finds nothing.
        assertNull(cache.getEITOtherPF(1, 0x21));
        assertEquals(0x65, cache.getEITActualSchedule(1)[0].get_service_id());
        assertEquals(0x66, cache.getEITOtherSchedule(1, 0x22)[0].get_service_id());
        assertEquals(750516300000L, cache.getTDT()[0].get_UTC_time());
        assertEquals(750516300000L, cache.getTOT()[0].get_UTC_time());
        // cleanAllEPG drops the EIT tables but keeps the PAT, as the next two asserts show.
        cache.cleanAllEPG();
        assertNull(cache.getEITActualPF(1));
        assertNotNull(cache.getPAT());
    }

    @Test
    public void monitorSeesEachNewVersionUntilCancelled() throws Exception {
        stream(0, pat(1));
        cache.init();
        // Version 1 is the one on air, so the monitor stays silent for the 600 ms poll until
        // version 2 is written.
        assertTrue(cache.monitorPAT(1, 0));
        assertNull(next(600));
        stream(0, pat(2));
        assertEquals(SiEvent.TABLE_UPDATED, next(5000).getType());
        assertEquals(2, cache.getPAT()[0].get_version_number());
        stream(0, pat(3));
        // The monitor keeps running after its first update and reports version 3 as well.
        assertNotNull(next(5000));
        assertEquals(3, cache.getPAT()[0].get_version_number());
        cache.cancelMonitorPAT();
        stream(0, pat(4));
        // After cancelMonitorPAT, version 4 brings no event and the cache still holds version 3.
        assertNull(next(600));
        assertEquals(3, cache.getPAT()[0].get_version_number());
    }

    @Test
    public void theLastUnbindClosesTheMonitors() throws Exception {
        Intent intent = new Intent(SiCacheService.ACTION);
        // Builds the real service through Robolectric, so onUnbind runs the service's own unbind
        // path.
        SiCacheService service = Robolectric.buildService(SiCacheService.class, intent).create().get();
        IRemoteSiCache bound = IRemoteSiCache.Stub.asInterface(new RemoteBinder(service.onBind(intent)));
        stream(0, pat(1));
        assertTrue(bound.init() && bound.monitorPAT(1, 0));
        // Unbinding the only client closes the monitor before any version other than 1 has been
        // seen.
        service.onUnbind(intent);
        stream(0, pat(2));
        // The sleep gives a still-running monitor time to pick up version 2. getPAT stays null
        // because none did.
        Thread.sleep(600);
        assertNull(bound.getPAT());
    }

    @Test
    public void loadsAreKeyedAndCancelled() throws Exception {
        // The stream carries no PAT, so the PAT load below can only stay pending.
        stream(0x11, sdt(0x42, 0x21));
        assertFalse(cache.loadPAT(-1));
        cache.init();
        assertTrue(cache.loadPAT(-1));
        // A second PAT load while the first is pending is refused, because loads are keyed per
        // table.
        assertFalse(cache.loadPAT(-1));
        // A monitor uses its own key, so it is accepted alongside the pending load.
        assertTrue(cache.monitorPAT(-1, 0));
        cache.cancelLoadPAT();
        cache.cancelMonitorPAT();
        stream(0, pat(1));
        // With both cancelled, the PAT written just before brings no event and nothing is cached.
        assertNull(next(600));
        assertNull(cache.getPAT());
        // Version 1 is the one held: the load waits for another
        assertTrue(cache.loadPAT(1));
        // The held version is 1, so the poll gets nothing. The load is then cancelled to free the
        // key for the load with -1.
        assertNull(next(600));
        cache.cancelLoadPAT();
        assertTrue(cache.loadPAT(-1));
        assertNotNull(next(5000));
        assertNotNull(cache.getPAT());
    }

    @Test
    public void incompleteOrUnparsableTablesNeverLoad() throws Exception {
        // The NIT claims a section 1 that never comes. The SDT body is one byte and cannot be
        // parsed. The PAT lists no program 0x66. The EIT schedule holds sections 0 and 8, the
        // first ends its segment at 0 and the second at 8.
        stream(0, pat(1), 0x10, section(0x40, 0x0001, 1, 0, 1, NO_LOOPS),
                0x11, section(0x42, 0x21, 1, 0, 0, bytes(0x00)),
                0x12, eit(0x50, 0x65, 0x21, 0, 8, 0), 0x12, eit(0x50, 0x65, 0x21, 8, 8, 8));
        cache.init();
        cache.loadNIT(-1);
        cache.loadSDTActual(-1);
        cache.loadPMT(0x66, -1);
        cache.loadEITActualSchedule(0x65, -1);
        // Sections 1 to 7 are past the end of the schedule's first segment
        IRemoteSiEvent e = next(5000);
        assertEquals(0x50, e.getTableId());
        // Only the two sections on air are delivered, and that is enough for the schedule to count
        // as complete.
        assertEquals(2, e.getSections().length);
        // No second event comes: the NIT, SDT and PMT loads never finish, and their getters stay
        // null.
        assertNull(next(600));
        assertNull(cache.getNIT());
        assertNull(cache.getSDTActual());
        assertNull(cache.getPMT(0x66));
    }
}
