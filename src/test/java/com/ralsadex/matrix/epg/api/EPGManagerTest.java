/*
 * Builds EIT sections for one stream in memory, locks the tuner on it, and checks how EPGManager
 * loads present/following and schedule events and answers time-range queries. setUp switches the
 * default zone to UTC+8 and clears the singleton. tearDown restores the zone and unlocks the
 * tuner. Together they keep events and the lock from leaking into the next test.
 */
package com.ralsadex.matrix.epg.api;

import static com.ralsadex.matrix.TestStreams.bytes;
import static com.ralsadex.matrix.TestStreams.descriptor;
import static com.ralsadex.matrix.TestStreams.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.device.TunerDevice;
import com.ralsadex.matrix.sicache.tables.EIT;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The EPG rules: time ranges, a service's events only, no lock, cancel and clean.
 */
@RunWith(RobolectricTestRunner.class)
public class EPGManagerTest {
    /**
     * The locked frequency and the network, stream and service ids the events are filed under; the
     * EPG service test reuses them.
     */
    public static final int FREQ = 259000000;
    public static final int ONID = 1;
    public static final int TSID = 0x21;
    public static final int SID = 0x65;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The default zone from before the test, restored in tearDown.
     */
    private TimeZone zone;
    private EPGManager epg = EPGManager.getInstance();

    /** Local time is UTC+8, as the binder's date strings are read in the default zone. */
    public static TimeZone useChinaTime() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // Empties the shared singleton so events loaded by an earlier test are not seen.
        EPGManager.getInstance().cleanAll();
        return zone;
    }

    /**
     * Locks FREQ, whose EIT gives service SID: p/f News (19:00 local on May 1) and Film, and a
     * schedule of News, Film, Late (01:00 local on May 2) in 0x50 and Sport (20:00 May 2) in 0x51.
     * Service 0x66 and SID of another stream have p/f events that are not SID's.
     */
    public static void lockEpgStream(File dir) throws IOException {
        TestStreams.useSignalDir(dir);
        // News and Film are built once, so the same bytes serve both the p/f sections and schedule
        // section 0x50.
        byte[] news = event(1, "2024-05-01T11:00:00Z", 0x00, 0x30, "News");
        byte[] film = event(2, "2024-05-01T11:30:00Z", 0x01, 0x30, "Film");
        // Only the first four sections are for SID on TSID. The last two differ in service or
        // stream, so the queries below for SID must not return Other or Elsewhere.
        TestStreams.writeStream(dir, FREQ,
                EIT.PID, eit(0x4E, SID, TSID, 0, news),
                EIT.PID, eit(0x4E, SID, TSID, 1, film),
                EIT.PID, eit(0x50, SID, TSID, 0, bytes(news, film, event(3, "2024-05-01T17:00:00Z", 0x01, 0x00, "Late"))),
                EIT.PID, eit(0x51, SID, TSID, 0, event(4, "2024-05-02T12:00:00Z", 0x02, 0x00, "Sport")),
                EIT.PID, eit(0x4E, 0x66, TSID, 0, event(9, "2024-05-01T11:00:00Z", 0x01, 0x00, "Other")),
                EIT.PID, eit(0x4E, SID, 0x22, 0, event(8, "2024-05-01T11:00:00Z", 0x01, 0x00, "Elsewhere")));
        TunerDevice.lock(FREQ);
    }

    private static byte[] eit(int tableId, int sid, int tsid, int number, byte[] events) {
        // The EIT body follows the section header, as DVB lays it out: TSID as two bytes, ONID as
        // two bytes, segment last section number 1, the table id as last table id, then the
        // events.
        return section(tableId, sid, 0, number, 1, bytes(tsid >> 8, tsid, 0, ONID, 1, tableId, events));
    }

    private static byte[] event(int id, String utc, int hours, int minutes, String name) {
        // The start is split into an MJD day and seconds of day. 2024-05-01T11:00:00Z is day 19844
        // after the epoch, so MJD is 19844 + 40587 = 60431, and s = 39600 is written as BCD 0x11
        // 0x00 0x00.
        long t = Instant.parse(utc).getEpochSecond();
        int mjd = (int) (t / 86400 + 40587);
        int s = (int) (t % 86400);
        // A short event descriptor (tag 0x4D) holding the language, the name's length and the
        // name, then a zero-length text.
        byte[] d = descriptor(0x4D, bytes("eng".getBytes(StandardCharsets.UTF_8), name.length(),
                name.getBytes(StandardCharsets.UTF_8), 0));
        // Duration is passed as hours and minutes already in BCD, so 0x01, 0x30 means 1:30, the
        // 5400 seconds checked for Film.
        return bytes(0, id, mjd >> 8, mjd, bcd(s / 3600), bcd(s / 60 % 60), bcd(s % 60), hours, minutes, 0,
                0x80, d.length, d);
    }

    private static int bcd(int v) {
        // Packs two decimal digits into one byte: 59 becomes 5 << 4 | 9 = 0x59. Values of 100 or
        // more do not fit.
        return (v / 10) << 4 | v % 10;
    }

    /** The names of the events, in order. */
    public static String names(List<ProgramEvent> events) {
        StringBuilder sb = new StringBuilder();
        for (ProgramEvent e : events)
            sb.append(sb.length() == 0 ? "" : ",").append(e.getName());
        return sb.toString();
    }

    private static Date utc(String s) {
        return Date.from(Instant.parse(s));
    }

    @Before
    public void setUp() {
        zone = useChinaTime();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        TunerDevice.unlock();
    }

    @Test
    public void rangesTakeOverlappingEventsOfTheServiceOnceInStartOrder() throws Exception {
        lockEpgStream(tmp.getRoot());
        assertTrue(epg.loadSchedule(ONID, TSID, SID, 0));
        assertTrue(epg.loadPF(ONID, TSID, SID, 0));
        // Null bounds take every event of the service in start order. Each appears once, though
        // News and Film are in both p/f and schedule.
        assertEquals("News,Film,Late,Sport", names(epg.getEvents(ONID, TSID, SID, null, null)));
        // News ends and Late starts on the bounds; Film overlaps the start, Sport lies past it
        assertEquals("Film", names(epg.getEvents(ONID, TSID, SID,
                utc("2024-05-01T11:30:00Z"), utc("2024-05-01T17:00:00Z"))));
        // From 12:00 to 17:30, News has already ended at 11:30. Film runs to 13:00 and Late starts
        // at 17:00, so both fall in.
        assertEquals("Film,Late", names(epg.getEvents(ONID, TSID, SID, utc("2024-05-01T12:00:00Z"), utc("2024-05-01T17:30:00Z"))));
        // With an open end from 13:00, Film ends exactly then and is left out.
        assertEquals("Late,Sport", names(epg.getEvents(ONID, TSID, SID, utc("2024-05-01T13:00:00Z"), null)));
        // By type gives only the p/f events of SID, never Other or Elsewhere.
        assertEquals("News,Film", names(epg.getEventsByType(ONID, SID)));
        ProgramEvent film = epg.getEventsByType(ONID, SID).get(1);
        assertEquals(5400, film.getDuration());
        // Film starts at 11:30 and lasts 5400 s, so it ends at 13:00.
        assertEquals(utc("2024-05-01T13:00:00Z"), film.getEndTime());
    }

    @Test
    public void cancelDropsItsKindAndCleanAllDropsAll() throws Exception {
        lockEpgStream(tmp.getRoot());
        epg.loadPF(ONID, TSID, SID, 0);
        epg.loadSchedule(ONID, TSID, SID, 0);
        // Cancelling p/f leaves the schedule, which still holds News and Film.
        epg.cancelPF(ONID, TSID, SID);
        assertEquals("", names(epg.getEventsByType(ONID, SID)));
        assertEquals("News,Film,Late,Sport", names(epg.getEvents(ONID, TSID, SID, null, null)));
        epg.cancelSchedule(ONID, TSID, SID);
        assertEquals("", names(epg.getEvents(ONID, TSID, SID, null, null)));

        epg.loadPF(ONID, TSID, SID, 0);
        epg.loadSchedule(ONID, TSID, SID, 0);
        epg.cleanAll();
        assertEquals("", names(epg.getEvents(ONID, TSID, SID, null, null)));
        assertEquals("", names(epg.getEventsByType(ONID, SID)));
    }

    @Test
    public void withoutLockNothingLoadsAndTimeoutIsTold() throws Exception {
        lockEpgStream(tmp.getRoot());
        TunerDevice.unlock();
        final List<Integer> events = new ArrayList<Integer>();
        IEPGListener listener = new IEPGListener() {
            public void epgUpdate(EPGEvent event) {
                events.add(event.getEvent());
            }
        };
        epg.addListener(listener);
        // Both loads fail without a lock, and each one sends event 0 to the listener.
        assertFalse(epg.loadPF(ONID, TSID, SID, 0));
        assertFalse(epg.loadSchedule(ONID, TSID, SID, 0));
        epg.removeListener(listener);
        assertEquals("[0, 0]", events.toString());
        assertEquals("", names(epg.getEvents(ONID, TSID, SID, null, null)));
    }
}
