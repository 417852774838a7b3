/*
 * Checks how the CA manager picks its active module, and how that module turns the CA descriptors
 * of PMT and CAT sections into descrambler PIDs. A recognised card's ATR decides the vendor, and
 * with no card the default is used. Sections are built with TestStreams and parsed by the PMT and
 * CAT classes before they are injected.
 */
package com.ralsadex.matrix.ca.api;

import static com.ralsadex.matrix.TestStreams.bytes;
import static com.ralsadex.matrix.TestStreams.descriptor;
import static com.ralsadex.matrix.TestStreams.loop;
import static com.ralsadex.matrix.TestStreams.section;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsadex.matrix.ca.CardFile;
import com.ralsadex.matrix.ca.contract.CAContract.CAVendor;
import com.ralsadex.matrix.ca.tf.api.TFCAModule;
import com.ralsadex.matrix.device.CADescrambler;
import com.ralsadex.matrix.sicache.tables.CAT;
import com.ralsadex.matrix.sicache.tables.PMT;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CAManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One manager serves the whole run, so each test sets the default and the card it needs before
     * reading the module.
     */
    private final CAManager manager = CAManager.getInstance();

    private static byte[] ca(int sysId, int pid) {
        // Descriptor tag 9 carries the two-byte CA system id and then a 13-bit PID under three
        // reserved bits. ca(0x4A02, 0x210) gives 09 04 4A 02 E2 10.
        return descriptor(9, bytes(sysId >> 8, sysId & 0xff, 0xe0 | (pid >> 8), pid & 0xff));
    }

    private static PMT pmt(byte[] programInfo, byte[] videoInfo) throws Exception {
        // PCR PID 0x100, then the program info loop, then a stream of type 2 on 0x100 with its own
        // loop, then a stream of type 4 on 0x101 with an empty loop.
        byte[] body = bytes(0xe1, 0x00, loop(programInfo),
                0x02, 0xe1, 0x00, loop(videoInfo),
                0x04, 0xe1, 0x01, loop(new byte[0]));
        // Table id 2, with program number 0x65 as the extension.
        return new PMT(0x30, section(0x02, 0x65, 0, 0, 0, body));
    }

    @Test
    public void vendorComesFromTheCardThenTheDefault() throws Exception {
        File card = CardFile.use(tmp.getRoot());
        // No card and no default vendor give no module.
        manager.setDefaultCA(CAVendor.CA_VENDOR_UNKNOWN);
        assertNull(manager.getActiveCAModule());

        manager.setDefaultCA(CAVendor.CA_VENDOR_TF);
        assertTrue(manager.getActiveCAModule() instanceof TFCAModule);

        // With a TF card in, the SM default is ignored and the card decides.
        CardFile.insert(card, CardFile.TF_ATR);
        manager.setDefaultCA(CAVendor.CA_VENDOR_SM);
        assertTrue(manager.getActiveCAModule() instanceof TFCAModule);

        // An ATR that matches neither card kind gives no module under an UNKNOWN default.
        CardFile.insert(card, "atr=3B 00 00 00");
        manager.setDefaultCA(CAVendor.CA_VENDOR_UNKNOWN);
        assertNull(manager.getActiveCAModule());
    }

    @Test
    public void pmtAndCatSetEcmAndEmmPidsOfTheCardsCASystem() throws Exception {
        // casysid names the CA system whose descriptors count, so the 0x0B00 descriptors below are
        // ignored.
        CardFile.insert(CardFile.use(tmp.getRoot()), CardFile.TF_ATR, "casysid=4A02");
        manager.setDefaultCA(CAVendor.CA_VENDOR_UNKNOWN);
        CAModule module = manager.getActiveCAModule();
        final List<Integer> events = new CopyOnWriteArrayList<>();
        CAListener listener = new CAListener() {
            @Override
            public void onCAEvent(CAEvent event) {
                // a card going in or out comes from the card watcher (when the module was already
                // active, this card in a new file goes in late), not from the PMT
                if (event.getEvent() != CAEvent.EVENT_CARD_IN && event.getEvent() != CAEvent.EVENT_CARD_OUT)
                    events.add(event.getEvent());
            }
        };
        module.addCAListener(listener);

        // stream CA descriptor first, the program's for the stream without one
        module.injectPMT(pmt(ca(0x4A02, 0x200), ca(0x4A02, 0x210)));
        // Stream 0x100 takes its own ECM PID 0x210, while stream 0x101 falls back to the program's
        // 0x200.
        assertEquals(0x210, CADescrambler.getEcmPid(0x100));
        assertEquals(0x200, CADescrambler.getEcmPid(0x101));
        // another CA system: scrambled, nothing to descramble with
        module.injectPMT(pmt(ca(0x0B00, 0x200), new byte[0]));
        // 0 means no ECM PID is set for the stream.
        assertEquals(0, CADescrambler.getEcmPid(0x101));
        // A PMT with no CA descriptor at all gives the free-service event.
        module.injectPMT(pmt(new byte[0], new byte[0]));
        module.removeCAListener(listener);
        assertEquals(List.of(CAEvent.EVENT_CHECK_VIDEO_IS_OUTPUT, CAEvent.EVENT_SERVICE_OTHER, CAEvent.EVENT_SERVICE_FREE), events);

        // The EMM PID of the card's system is chosen even when another system's descriptor comes
        // first. When none of the card's system is present, the EMM PID goes back to 0.
        module.injectCAT(new CAT(1, section(0x01, 0xffff, 0, 0, 0, bytes(ca(0x0B00, 0x301), ca(0x4A02, 0x300)))));
        assertEquals(0x300, CADescrambler.getEmmPid());
        module.injectCAT(new CAT(1, section(0x01, 0xffff, 0, 0, 0, ca(0x0B00, 0x301))));
        assertEquals(0, CADescrambler.getEmmPid());
    }
}
