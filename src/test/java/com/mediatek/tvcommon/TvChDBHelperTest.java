/*
 * With the DVB-C source property set, checks that TvChDBHelper's NIT calls share their store with
 * TCLMatrixChannel. An added entry shows up as sys_main_frequency and through the helper's own
 * getters. The change flag follows the 1 and 0 passed to it, and clearing leaves no NIT data.
 */
package com.mediatek.tvcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemProperties;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On a DVB-C source the NIT main frequency, its version and the change flag are system values. */
@RunWith(RobolectricTestRunner.class)
public class TvChDBHelperTest {
    @Test
    public void onDvbcTheNitMainFrequencyLivesInTheSystemValues() throws Exception {
        Application app = MatrixHost.start();
        SystemProperties.set(TVCommonManager.SOURCE_DVBC, "true");
        TvChDBHelper db = TvChDBHelper.getInstance(app);
        // Symbol rate 6875 and QAM 64 are passed but never checked; only the frequency 259000 and
        // version 5 are.
        db.addNITMainFreqInfoItem(259000, 6875, 64, 5);
        assertEquals("259000", TCLMatrixChannel.getInstance(app).getSystemValue("sys_main_frequency"));
        assertEquals(259000, db.getCenterFreqValue());
        assertEquals(5, db.getNITVersion());
        List<NitDBInfo> nit = db.getNitDBInfoList();
        assertEquals(1, nit.size());
        assertEquals(259000, nit.get(0).getCentreFreq());
        assertEquals(5, nit.get(0).getNitVersion());

        // The change flag starts false; 1 sets it and 0 clears it.
        assertFalse(db.isNitVerChanged());
        db.updateNitVerChanged(1);
        assertTrue(db.isNitVerChanged());
        db.updateNitVerChanged(0);
        assertFalse(db.isNitVerChanged());
        db.clearNITMainFreqInfoTable();
        assertFalse(db.hasNitTableData());
    }
}
