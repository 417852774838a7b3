/*
 * Runs the EPGManagerTest stream through the EPGManagerService binder and its Proxy. Each load
 * must tell a registered remote listener, giving the service's ids. getEvents must take local date
 * strings like 2024-05-01 00:00:00, read in UTC+8.
 */
package com.ralsadex.matrix.epg.service;

import static com.ralsadex.matrix.epg.api.EPGManagerTest.ONID;
import static com.ralsadex.matrix.epg.api.EPGManagerTest.SID;
import static com.ralsadex.matrix.epg.api.EPGManagerTest.TSID;
import static com.ralsadex.matrix.epg.api.EPGManagerTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.RemoteException;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.device.TunerDevice;
import com.ralsadex.matrix.epg.api.EPGContract;
import com.ralsadex.matrix.epg.api.EPGManagerTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The EPG binder, through its Proxy: loads tell its listeners, local times as its date strings.
 */
@RunWith(RobolectricTestRunner.class)
public class EPGManagerServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new instance per test, so this switches the zone and clears the EPG singleton
     * before every test; tearDown puts the zone back.
     */
    private TimeZone zone = EPGManagerTest.useChinaTime();

    /** The Proxy of the binder that binding EPGManagerService gives. */
    public static IRemoteEPGManager bindProxy() {
        EPGManagerService service = Robolectric.buildService(EPGManagerService.class).create().get();
        // RemoteBinder makes calls cross the Stub and Proxy, so results and listener events are
        // marshalled.
        return IRemoteEPGManager.Stub.asInterface(new RemoteBinder(service.onBind(new Intent(EPGContract.ACTION))));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        TunerDevice.unlock();
    }

    @Test
    public void loadPfAndScheduleGetEventsByRange() throws Exception {
        EPGManagerTest.lockEpgStream(tmp.getRoot());
        IRemoteEPGManager epg = bindProxy();
        final List<String> updates = new ArrayList<String>();
        IRemoteEPGListener listener = new IRemoteEPGListener.Stub() {
            public void epgUpdated(IRemoteEPGEvent e) throws RemoteException {
                updates.add(e.getEvent() + ":" + e.getOnid() + "/" + e.getTsid() + "/" + e.getServiceid());
            }
        };
        epg.addListener(listener);

        assertTrue(epg.loadPF(ONID, TSID, SID, 0));
        assertTrue(epg.loadSchedule(ONID, TSID, SID, 0));
        // Event 1 follows the p/f load and event 3 the schedule load. Both carry ONID 1, TSID 0x21
        // = 33 and SID 0x65 = 101.
        assertEquals("[1:1/33/101, 3:1/33/101]", updates.toString());
        assertEquals("News,Film", names(epg.getEventsByType(ONID, SID)));
        // Local May 1 runs from 2024-04-30T16:00Z to 2024-05-01T16:00Z and holds News and Film at
        // 19:00 and 19:30 local. Late, at 01:00 local, falls on May 2 with Sport.
        assertEquals("News,Film", names(epg.getEvents(ONID, TSID, SID, "2024-05-01 00:00:00", "2024-05-02 00:00:00")));
        assertEquals("Late,Sport", names(epg.getEvents(ONID, TSID, SID, "2024-05-02 00:00:00", "2024-05-03 00:00:00")));
        assertEquals("", names(epg.getEvents(ONID, TSID, SID, "2024-05-03 00:00:00", "2024-05-04 00:00:00")));
        assertEquals("News,Film,Late,Sport", names(epg.getEvents(ONID, TSID, SID, null, null)));
        // A string not in that form gives null, not an empty list.
        assertNull(epg.getEvents(ONID, TSID, SID, "2024/05/01 00:00", null));
        epg.removeListener(listener);
    }
}
