/*
 * Checks the NIT main-frequency table of the channel database helper: rows go in, the centre
 * frequency, NIT version and row count are read back, the version-changed flag is set, and
 * clearing the table empties it again.
 */
package com.mediatek.tvcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TvDTMBChDBHelperTest {
    @Test
    public void keepsTheMainFrequenciesWithTheirNitVersionAndChangeFlag() {
        TvDTMBChDBHelper db = TvDTMBChDBHelper.getInstance(RuntimeEnvironment.getApplication());
        // All tables are cleared first, so the empty check does not depend on rows left by earlier
        // use of the same helper instance.
        db.clearAllTableData();
        assertFalse(db.hasNitTableData());

        db.addNITMainFreqInfoItem(259000, 6875, 64, 0);
        db.addNITMainFreqInfoItem(267000, 6875, 64, 3);
        // The first row added gives the centre frequency, 259000, not the later 267000.
        assertEquals(259000, db.getCenterFreqValue());
        // the first positive version counts
        assertEquals(3, db.getNITVersion());
        assertEquals(2, db.getNitDBInfoList().size());
        assertFalse(db.isNitVerChanged());
        db.updateNitVerChanged(1);
        assertTrue(db.isNitVerChanged());

        db.clearNITMainFreqInfoTable();
        assertFalse(db.hasNitTableData());
    }
}
