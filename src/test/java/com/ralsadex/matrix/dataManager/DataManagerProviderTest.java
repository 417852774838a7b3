/*
 * Drives the data manager provider through a ContentResolver. A system key is inserted and
 * updated, then a cable transport and a service pointing at it are inserted. The service row is
 * read back as player parameters through both contract packages. Transport and service are tied
 * only by tp_id and prog_tp_id, so the tuning values a player parameter returns come from that
 * link.
 */
package com.ralsadex.matrix.dataManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralsadex.matrix.play.api.CursorPlayerParam;
import com.ralsadex.matrix.scan.service.ScanEngineServiceTest;
import com.ralsadex.matrix.tuning.api.CableTuningParameters;

/**
 * System keys, services and cable transports through the provider, and the player
 * parameters of both packages built from a saved service.
 */
@RunWith(RobolectricTestRunner.class)
public class DataManagerProviderTest {

    /**
     * Takes alternating key and value arguments and stores every value as its String form. An odd
     * count would index past the end.
     */
    private static ContentValues values(Object... keyAndValue) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < keyAndValue.length; i += 2)
            cv.put((String) keyAndValue[i], String.valueOf(keyAndValue[i + 1]));
        return cv;
    }

    @Test
    public void systemKeysServicesAndTransports() {
        // Sets up the provider for this test the way ScanEngineServiceTest does.
        ScanEngineServiceTest.setUpProvider();
        Context context = RuntimeEnvironment.getApplication();
        ContentResolver r = context.getContentResolver();
        // A one-element array so the anonymous observer can record that it was called.
        final boolean[] changed = {false};
        // Descendants are watched too, so a change to any service row sets the flag.
        r.registerContentObserver(DataManagerContract.Service.SERVICE_URI, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed[0] = true;
            }
        });

        r.insert(DataManagerContract.System.SYSTEM_URI, values("sys_key", "sys_video_scale", "sys_value", 1));
        // Exactly one row matches the key, so update reports 1 and the query then shows the new
        // value 2.
        assertEquals(1, r.update(DataManagerContract.System.SYSTEM_URI, values("sys_value", 2), "sys_key=?",
                new String[] {"sys_video_scale"}));
        Cursor sys = r.query(DataManagerContract.System.SYSTEM_URI, null, "sys_key=?", new String[] {"sys_video_scale"}, null);
        assertEquals(1, sys.getCount());
        sys.moveToFirst();
        assertEquals(2, sys.getInt(sys.getColumnIndex("sys_value")));
        sys.close();

        // Transport 7 must exist for the service's prog_tp_id 7 to yield the tuning values checked
        // below.
        r.insert(DataManagerContract.CableTransport.TRANSPORT_URI, values("tp_id", 7, "tp_frequency", 306000000,
                "tp_symbolRate", 6875000, "tp_modulationMode", 3));
        r.insert(DataManagerContract.Service.SERVICE_URI, values("prog_tp_id", 7, "prog_serviceId", 101,
                "prog_networkId", 1, "prog_tsId", 0x21, "prog_vedio_pid", 0x200, "prog_vedio_type", 2,
                "prog_audio_pid", 0x300, "prog_audio_type", 3, "prog_pcr_pid", 0x200, "prog_pmt_pid", 0x100));
        // The service insert has notified observers of the service URI.
        assertTrue(changed[0]);

        Cursor c = r.query(DataManagerContract.Service.SERVICE_URI, null, null, null, null);
        c.moveToFirst();
        // The first saved service gets id 1.
        assertEquals(1, c.getInt(c.getColumnIndex("prog_id")));
        // The parameters are read from the cursor before it is closed.
        CursorPlayerParam p = new CursorPlayerParam(context, c);
        c.close();
        assertEquals(101, p.getServiceId());
        assertEquals(0x21, p.getTsid());
        assertEquals(0x200, p.getVideoPID());
        assertEquals(0x300, p.getAudioPID());
        assertEquals(0x100, p.getPMTPID());
        assertEquals(new CableTuningParameters(306000000, 6875000, 3), p.getTuningParameters());

        // The other package's contract reaches the same service row, so its player parameters give
        // the same PCR pid and tuning values.
        c = r.query(com.ralsadex.tvservice.api.dtv.dm.DataManagerContract.Service.SERVICE_URI, null, null, null, null);
        c.moveToFirst();
        com.ralsadex.tvservice.api.dtv.play.CursorPlayerParam t = new com.ralsadex.tvservice.api.dtv.play.CursorPlayerParam(context, c);
        c.close();
        assertEquals(101, t.getServiceId());
        assertEquals(0x200, t.getPcrPID());
        assertEquals(new com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters(306000000, 6875000, 3),
                t.getTuningParameters());
    }
}
