/*
 * Loads EPG data through the client's EPGManager and checks listener codes, events by type and
 * events in date ranges. Before each test the field initializer switches the default zone to China
 * time and keeps the previous zone, which tearDown restores along with TunerDevice.unlock.
 * lockEpgStream sets up the EPG stream in the temporary folder before DtvMgr is prepared.
 */
package com.ralsadex.tvservice.imp.dtv.epg;

import static com.ralsadex.matrix.epg.api.EPGManagerTest.ONID;
import static com.ralsadex.matrix.epg.api.EPGManagerTest.SID;
import static com.ralsadex.matrix.epg.api.EPGManagerTest.TSID;
import static com.ralsadex.matrix.epg.api.EPGManagerTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsadex.matrix.device.TunerDevice;
import com.ralsadex.matrix.epg.api.EPGEvent;
import com.ralsadex.matrix.epg.api.EPGManagerTest;
import com.ralsadex.matrix.scan.service.ScanEngineServiceTest;
import com.ralsadex.tvservice.api.dtv.epg.EPGManager;
import com.ralsadex.tvservice.api.dtv.epg.IEPGListener;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The prepared DtvMgr's EPG manager: dates become the binder's strings, binder events the
 * client's, and a removed listener hears no more.
 */
@RunWith(RobolectricTestRunner.class)
public class EPGManagerImpTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TimeZone zone = EPGManagerTest.useChinaTime();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Runs after a failing test too, so the zone and the device are reset for the next one.
        TunerDevice.unlock();
    }

    @Test
    public void loadsAndRangesThroughTheClient() throws Exception {
        EPGManagerTest.lockEpgStream(tmp.getRoot());
        ScanEngineServiceTest.setUpProvider();
        EPGManager epg = DtvHost.prepared().getEPGManager();
        final List<Integer> updates = new ArrayList<Integer>();
        IEPGListener listener = new IEPGListener() {
            public void epgUpdate(EPGEvent event) {
                // Collects event codes in order, and the service id check runs on every update.
                updates.add(event.getEvent());
                assertEquals(SID, event.getServiceid());
            }
        };
        epg.addListener(listener);

        assertTrue(epg.loadPF(ONID, TSID, SID, 0));
        assertTrue(epg.loadSchedule(ONID, TSID, SID, 0));
        // One update per load: 1 after loadPF, then 3 after loadSchedule.
        assertEquals("[1, 3]", updates.toString());
        assertEquals("News,Film", names(epg.getEventsByType(ONID, SID)));
        // Parsed in the default zone, which the field set to China time, so these midnights are
        // local midnights in that zone.
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A one-day window starting at local midnight gives two events, Late then Sport.
        assertEquals("Late,Sport", names(epg.getEvents(ONID, TSID, SID, local.parse("2024-05-02 00:00"), local.parse("2024-05-03 00:00"))));
        // With the following midnight as start and no end, no events come back, so names gives an
        // empty string.
        assertEquals("", names(epg.getEvents(ONID, TSID, SID, local.parse("2024-05-03 00:00"), null)));

        epg.removeListener(listener);
        epg.loadPF(ONID, TSID, SID, 0);
        // The second loadPF ran after removal, so the list keeps its two entries.
        assertEquals(2, updates.size());
    }
}
