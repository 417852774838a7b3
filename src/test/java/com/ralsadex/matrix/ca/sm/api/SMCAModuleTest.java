/*
 * Checks an SM module built from a card file. setWorkTime must reject times not written as
 * in-range two-digit hours and minutes, leaving the card untouched. The area time must read as
 * null when the card gives none.
 */
package com.ralsadex.matrix.ca.sm.api;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralsadex.matrix.ca.CardFile;
import com.ralsadex.matrix.ca.api.CAManager;
import com.ralsadex.matrix.ca.contract.CAContract.CAVendor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SMCAModuleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the card lines, then asks CAManager for the active module. Callers pass SM_ATR first
     * so the cast holds.
     */
    private SMCAModule smModule(String... lines) throws Exception {
        CardFile.insert(CardFile.use(tmp.getRoot()), lines);
        CAManager.getInstance().setDefaultCA(CAVendor.CA_VENDOR_UNKNOWN);
        return (SMCAModule) CAManager.getInstance().getActiveCAModule();
    }

    @Test
    public void workTimeMustBeHoursAndMinutes() throws Exception {
        SMCAModule sm = smModule(CardFile.SM_ATR, "pin=1234", "worktime=07:00-23:00");
        // Each pair breaks one rule: a one-digit hour, hour 25, minute 60, or letters for digits.
        for (String[] bad : new String[][] { { "7:00", "23:00" }, { "07:00", "25:00" }, { "07:60", "23:00" }, { "ab:00", "23:00" } }) {
            try {
                sm.setWorkTime("1234", bad[0], bad[1]);
                fail(bad[0] + "-" + bad[1]);
            } catch (IllegalArgumentException expected) {
            }
        }
        // After every rejection the card still holds the original time.
        assertTrue(CardFile.read(new java.io.File(tmp.getRoot(), "card")).contains("worktime=07:00-23:00"));
    }

    @Test
    public void noAreaTimeWhenTheCardHasNone() throws Exception {
        SMCAModule sm = smModule(CardFile.SM_ATR);
        assertNull(sm.getRecvAreaTSTime());
    }
}
