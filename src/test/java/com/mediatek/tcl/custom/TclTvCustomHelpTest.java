/*
 * Writes a two-network tcldtv.xml, parses it with TclTvCustomHelp and checks what updateDB leaves
 * in the config and channel databases for a chosen network index. The cases are a normal network,
 * the default network through the tvcommon package's helper, a malformed main-frequency entry and
 * a missing file. The @After hook removes the file and the directories made for it, so each test
 * starts with no file unless it writes one.
 */
package com.mediatek.tcl.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mediatek.tvcommon.NitDBInfo;
import com.mediatek.tvcommon.TvChDBHelper;
import com.mediatek.tvcommon.TvConfigDBHelper;

@RunWith(RobolectricTestRunner.class)
public class TclTvCustomHelpTest {
    /** The path TclTvCustomHelp reads, relative to the working directory. */
    private static final File XML = new File("system/etc/tcldtv.xml");

    /**
     * Shared by both networks, so any difference in the results comes from the network name and
     * the NIT section alone; the function entry marks LOCK_CENTREFREQ as supported.
     */
    private static final String SECTIONS = "<SortInfo><SortData sortMode=\"lcn\" sortTable=\"bat\" desctag=\"131\""
            + " loopBitStart=\"0\" loopBitLen=\"32\" lcnBitStart=\"22\" lcnBitLen=\"10\" svrIDBitStart=\"0\""
            + " svrIDBitLen=\"16\" LCNable=\"1\"/></SortInfo>"
            + "<BouquetInfo><BouquetData BouquetID=\"25\" BouquetName=\"city\"/></BouquetInfo>"
            + "<ConfigInfo><ConfigData ConfigType=\"ca\" ConfigValue=\"2\"/></ConfigInfo>"
            + "<FunctionInfo><FunctionData Support=\"1\" ProtoclContent=\"" + TvConfigDBHelper.LOCK_CENTREFREQ
            + "\"/></FunctionInfo>";

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Network index 0 is named UNLOCK_CENTREFREQ_FLAG and has no NIT section; index 1 is
     * CityCable, with id 4660 and nitData as its main-frequency entries.
     */
    private static void writeXml(String nitData) throws Exception {
        // The path is relative to the working directory, so its directories may not exist yet.
        XML.getParentFile().mkdirs();
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><TCLNetWorkXML>"
                + "<NetWork NetWorkID=\"0\" NetWorkName=\"" + TvConfigDBHelper.UNLOCK_CENTREFREQ_FLAG
                + "\" Operator=\"none\">" + SECTIONS + "</NetWork>"
                + "<NetWork NetWorkID=\"4660\" NetWorkName=\"CityCable\" Operator=\"op\">"
                + "<NITMainFreqInfo>" + nitData + "</NITMainFreqInfo>" + SECTIONS + "</NetWork></TCLNetWorkXML>";
        Files.write(XML.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void removeXml() {
        // File.delete fails quietly on a directory that still holds other files, so only
        // directories left empty are removed.
        XML.delete();
        XML.getParentFile().delete();
        XML.getParentFile().getParentFile().delete();
    }

    @Test
    public void rebuildsTheDatabasesFromOneNetworkOfTheXml() throws Exception {
        writeXml("<NITMainFreqData MainFreq=\"259000\" SymbolRate=\"6875\" QAM=\"64\"/>");
        TvConfigDBHelper config = TvConfigDBHelper.getInstance(context);
        TvChDBHelper channels = TvChDBHelper.getInstance(context);
        // Seeds one older entry, 243000 with NIT version 5, for the rebuild to replace.
        channels.clearNITMainFreqInfoTable();
        channels.addNITMainFreqInfoItem(243000, 6875, 64, 5);

        TclTvCustomHelp help = new TclTvCustomHelp(context);
        help.parseTvConfigXMl();
        assertEquals(2, help.getNetWork().size());
        assertEquals("CityCable", help.getNetWork().get(1).getNetWorkName());
        // The index picks the network by its place in getNetWork(), here CityCable at 1.
        help.updateDB(TclTvCustomHelp.UPDB_TYPE_SCAN, 1);

        assertEquals("CityCable", config.getNetWorkNameValue());
        assertTrue(config.hasLockMainFreq());
        List<NitDBInfo> nit = channels.getNitDBInfoList();
        assertEquals(1, nit.size());
        assertEquals(259000, nit.get(0).getCentreFreq());
        // the NIT version stored before the rebuild goes on to the new main frequency
        assertEquals(5, nit.get(0).getNitVersion());

        // the other package's helper: the default network never locks the main frequency and
        // gets no main frequency
        com.mediatek.tvcommon.TclTvCustomHelp tvHelp = com.mediatek.tvcommon.TclTvCustomHelp.getInstance(context);
        tvHelp.parseTvConfigXMl();
        tvHelp.updateDB(TclTvCustomHelp.UPDB_TYPE_FACTORY, 0);
        assertEquals(TvConfigDBHelper.UNLOCK_CENTREFREQ_FLAG, config.getNetWorkNameValue());
        // The support flag from the function section is still stored as 1, even though this
        // network gets no lock.
        assertEquals(1, config.getLockCenterFreqSupportValue());
        assertFalse(config.hasLockMainFreq());
        assertFalse(channels.hasNitTableData());
    }

    @Test
    public void aMainFrequencyEntryWithoutFrequencyEmptiesTheTableAndTheRestIsRebuilt() throws Exception {
        writeXml("<NITMainFreqData MainFreq=\"259000\" SymbolRate=\"6875\" QAM=\"64\"/>"
                + "<NITMainFreqData SymbolRate=\"6875\" QAM=\"64\"/>");
        TclTvCustomHelp help = new TclTvCustomHelp(context);
        help.parseTvConfigXMl();
        help.updateDB(TclTvCustomHelp.UPDB_TYPE_SCAN, 1);

        // Even the valid 259000 entry before the bad one is gone, while the lock from the other
        // sections is still set.
        assertFalse(TvChDBHelper.getInstance(context).hasNitTableData());
        assertTrue(TvConfigDBHelper.getInstance(context).hasLockMainFreq());
    }

    @Test
    public void aMissingXmlGivesNoNetworkAndLeavesTheDatabases() {
        TvConfigDBHelper config = TvConfigDBHelper.getInstance(context);
        config.clearAllTableData();
        // This case writes no file, so the XML is absent; the seeded name must survive updateDB at
        // index 0 on an empty network list.
        config.addOperatorInfoItem(1, 3, 7, "kept");

        TclTvCustomHelp help = new TclTvCustomHelp(context);
        help.parseTvConfigXMl();
        assertTrue(help.getNetWork().isEmpty());
        help.updateDB(TclTvCustomHelp.UPDB_TYPE_SCAN, 0);
        assertEquals("kept", config.getNetWorkNameValue());
    }
}
