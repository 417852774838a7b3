/*
 * Checks that KeyMap reads a text file of "code = key name" lines, translates codes both ways, and
 * that a missing file or a malformed line makes load return false.
 */
package com.ralsadex.matrix.keymap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyMapTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loadsKeyFileAndTranslatesBothWays() throws Exception {
        File f = tmp.newFile("keys.map");
        try (FileWriter w = new FileWriter(f)) {
            // The lines mix a comment, spaces around the equals sign or none, a blank line and an
            // unknown key name, and the file must still load.
            w.write("# comment\n82 = menu\n\n183=red\n400 = no_such_key\n");
        }
        KeyMap map = new KeyMap();
        assertTrue(map.load(f.getPath()));
        assertEquals(KeyMap.MKEY_MENU, map.getMatrixKey(82));
        assertEquals(KeyMap.MKEY_RED, map.getMatrixKey(183));
        // 400 maps to no known key, so getMatrixKey hands the platform code back unchanged.
        assertEquals(400, map.getMatrixKey(400));
        assertEquals(183, map.searchPlatformKey(KeyMap.MKEY_RED));
        assertEquals(-1, map.searchPlatformKey(KeyMap.MKEY_BLUE));
    }

    @Test
    public void missingFileOrBadLineFailsTheLoad() throws Exception {
        KeyMap map = new KeyMap();
        assertFalse(map.load(new File(tmp.getRoot(), "none.map").getPath()));
        assertEquals(82, map.getMatrixKey(82));
        File f = tmp.newFile("bad.map");
        try (FileWriter w = new FileWriter(f)) {
            w.write("x = menu\n");
        }
        assertFalse(map.load(f.getPath()));
    }
}
