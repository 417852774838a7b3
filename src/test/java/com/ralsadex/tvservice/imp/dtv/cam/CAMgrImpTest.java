/*
 * Checks CA state and events through the prepared DtvMgr's CAMgr, with the card reader backed by a
 * file in a temporary folder. CardFile.use sets that file up, insert writes it with an ATR and a
 * card id, and deleting it takes the card out. The listener pushes each event type into a blocking
 * queue that await drains. isCAActive is polled first, since the test does not assume the CA is
 * active when prepare returns.
 */
package com.ralsadex.tvservice.imp.dtv.cam;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralsadex.matrix.ca.CardFile;
import com.ralsadex.tvservice.api.dtv.cam.CAMContract;
import com.ralsadex.tvservice.api.dtv.cam.CAMEvent;
import com.ralsadex.tvservice.api.dtv.cam.CAMgr;
import com.ralsadex.tvservice.api.dtv.cam.CAMgrListener;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvHost;

/**
 * The CA manager from the client: the prepared DtvMgr's CAMgr with a TF card in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class CAMgrImpTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled on whatever thread calls the listener and drained by await on the test thread; the
     * blocking queue lets await wait for the next entry.
     */
    private final BlockingQueue<Integer> events = new LinkedBlockingQueue<Integer>();

    /** Waits for an event of this type; others before it (the card going in late) are passed over. */
    private void await(int type) throws Exception {
        for (;;) {
            // Each poll waits up to 20 seconds; null means nothing arrived in that time and fails
            // the test.
            Integer e = events.poll(20, TimeUnit.SECONDS);
            assertNotNull("no CAM event " + type, e);
            // e is unboxed here, so event values are compared, not Integer identity.
            if (e == type)
                return;
        }
    }

    @Test
    public void caActiveAndTheListenerSeesTheCardGoOutAndIn() throws Exception {
        File card = CardFile.use(tmp.getRoot());
        CardFile.insert(card, CardFile.TF_ATR, "cardid=8000302100000123");
        CAMgr ca = DtvHost.prepared().getCAMgr();
        CAMgrListener listener = new CAMgrListener() {
            @Override
            public void onCAMEvent(CAMEvent evt) {
                events.add(evt.getType());
            }
        };
        ca.addListener(listener);
        // the manager keeps the vendor it had until it asks first or sees this card go in
        long end = System.currentTimeMillis() + 20000;
        while (!ca.isCAActive()) {
            // Polls every 20 ms until the 20-second deadline set above.
            assertTrue("CA not active", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }

        // Removing the file is how the card leaves the reader; the removed event must then clear
        // both isInserted and isCAActive.
        assertTrue(card.delete());
        await(CAMContract.CAM_EVENT_CARD_REMOVED);
        assertFalse(ca.isInserted());
        assertFalse(ca.isCAActive());

        // Rewrites the file with the same ATR and card id; once the insert event arrives, the CA
        // is expected to be active straight away, with no polling.
        CardFile.insert(card, CardFile.TF_ATR, "cardid=8000302100000123");
        await(CAMContract.CAM_EVENT_CARD_INSERT);
        assertTrue(ca.isInserted());
        assertTrue(ca.isCAActive());
        ca.removeListener(listener);
    }
}
