/*
 * Exercises the CA manager binder through a Proxy. Listeners are registered across the same
 * RemoteBinder bridge, and card files written with CardFile drive the vendor choice, the card id,
 * the mail store and typed events. Events come after the call that causes them, so they are
 * collected into blocking queues and polled with a 20-second timeout.
 */
package com.ralsadex.matrix.ca.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.ca.CardFile;
import com.ralsadex.matrix.ca.api.CAEvent;
import com.ralsadex.matrix.ca.api.CAMail;
import com.ralsadex.matrix.ca.contract.CAContract.CAEventDataType;
import com.ralsadex.matrix.ca.contract.CAContract.CAVendor;
import com.ralsadex.matrix.ca.tf.api.IPPVNotify;
import com.ralsadex.matrix.ca.tf.api.TFOSDMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CAServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final BlockingQueue<Integer> vendorEvents = new LinkedBlockingQueue<>();
    private final BlockingQueue<IRemoteCAEvent> caEvents = new LinkedBlockingQueue<>();

    /**
     * Records vendor-change codes; 0 is expected once the TF card goes in.
     */
    private final IRemoteCAManagerListener managerListener = new IRemoteCAManagerListener.Stub() {
        @Override
        public void onCAManagerEvent(int eventCode) {
            vendorEvents.add(eventCode);
        }
    };

    private final IRemoteCAListener caListener = new IRemoteCAListener.Stub() {
        @Override
        public void onCAEvent(IRemoteCAEvent event) {
            // Wrapping the event's binder in RemoteBinder makes its getters go through a Proxy, so
            // they are marshalled as well.
            caEvents.add(IRemoteCAEvent.Stub.asInterface(new RemoteBinder(event.asBinder())));
        }
    };

    /** The next event of this code; others before it (a card going in late) are passed over. */
    private IRemoteCAEvent nextEvent(int code) throws Exception {
        for (;;) {
            IRemoteCAEvent e = caEvents.poll(20, TimeUnit.SECONDS);
            assertNotNull("no CA event " + code, e);
            if (e.getEvent() == code)
                return e;
        }
    }

    @Test
    public void caManagerAnswersFromTheCardInTheReader() throws Exception {
        File card = CardFile.use(tmp.getRoot());
        IRemoteCAManager cam = IRemoteCAManager.Stub.asInterface(new RemoteBinder(new CAService.CAManagerBinder()));
        assertTrue(cam.addCAManagerListener(managerListener));
        // An UNKNOWN default leaves the choice of vendor to the card alone.
        cam.setDefaultCA(CAVendor.CA_VENDOR_UNKNOWN);

        // no card: no vendor
        assertEquals(CAVendor.CA_VENDOR_UNKNOWN, cam.getCurrentCAVendor());
        assertNull(cam.getTFCAModule());
        assertNull(cam.getCaCardId());
        assertFalse(cam.isCAActive());
        assertTrue(cam.getCAMails().isEmpty());

        // The last field of a mail line is its content and keeps its commas.
        CardFile.insert(card, CardFile.TF_ATR, "cardid=8000302100000123", "casysid=4A02",
                "mail=7,0,1,1700000000,1800000000,Operator,Hello,First mail, with a comma",
                "mail=9,1,0,1700000100,1800000100,Operator,Bill,Second mail",
                "event=2502,0,osd,1,Welcome");
        // Codes from earlier steps are dropped, so the poll below sees the one for this card.
        vendorEvents.clear();
        assertEquals(CAVendor.CA_VENDOR_TF, cam.getCurrentCAVendor());
        assertEquals(Integer.valueOf(0), vendorEvents.poll(20, TimeUnit.SECONDS));
        assertNotNull(cam.getTFCAModule());
        assertNull(cam.getSMCAModule());
        assertTrue(cam.isCAActive());
        assertEquals("8000302100000123", cam.getCaCardId());

        List<CAMail> mails = cam.getCAMails();
        assertEquals(2, mails.size());
        assertEquals(7, mails.get(0).getId());
        assertEquals("Hello", mails.get(0).getTitle());
        // The card gives the arrival time in seconds and getTime gives milliseconds, so 1700000000
        // becomes 1700000000000.
        assertEquals(1700000000000L, mails.get(0).getArrivalTime().getTime());
        assertEquals(1800000000000L, mails.get(0).getExpiredTime().getTime());
        assertTrue(mails.get(1).hasRead());
        assertEquals("First mail, with a comma", cam.getEmailContent(7));
        assertEquals(98, cam.getCAMailRestSpace());
        // Deleting an id succeeds only while the mail is stored, so the second call for 7 returns
        // false.
        assertTrue(cam.deleteCAMail(7));
        assertFalse(cam.deleteCAMail(7));
        assertEquals(1, cam.getCAMails().size());

        assertTrue(cam.addCAListener(caListener));
        // The listener was added before the file is deleted, so the card-out event reaches it.
        assertTrue(card.delete());
        nextEvent(CAEvent.EVENT_CARD_OUT);
        assertFalse(cam.isCAActive());

        // Writing the file again puts the card back. The card-in event's play status is still
        // unknown.
        CardFile.insert(card, CardFile.TF_ATR, "cardid=8000302100000123", "event=2502,0,osd,1,Welcome");
        assertEquals(CAEvent.CA_PALY_UNKNOWN, nextEvent(CAEvent.EVENT_CARD_IN).getPlayStatus());
        // The osd event line reaches the listener as an OSD message with content Welcome and style
        // 1.
        IRemoteCAEvent osd = nextEvent(CAEvent.EVENT_SHOW_OSD);
        assertEquals(CAEventDataType.DATA_OSDMSG, osd.getDataType());
        assertEquals("Welcome", osd.getOSDMessageData().getShowContext());
        // The style is read through the TF message type, so the data is cast to it.
        assertEquals(1, ((TFOSDMessage) osd.getOSDMessageData()).getShowStyle());

        assertTrue(cam.removeCAListener(caListener));
        assertTrue(cam.removeCAManagerListener(managerListener));
    }

    @Test
    public void cardMessagesReachRemoteListenersTyped() throws Exception {
        File card = CardFile.use(tmp.getRoot());
        CardFile.insert(card, CardFile.TF_ATR);
        IRemoteCAManager cam = IRemoteCAManager.Stub.asInterface(new RemoteBinder(new CAService.CAManagerBinder()));
        cam.setDefaultCA(CAVendor.CA_VENDOR_UNKNOWN);
        assertTrue(cam.addCAListener(caListener));
        CardFile.insert(card, CardFile.TF_ATR, "event=110,3", "event=2503,0,int,42",
                "event=2504,0,ippv,5,1 2 3 900 70 513 1900000000 0:30 1:25");

        IRemoteCAEvent noEntitle = nextEvent(CAEvent.EVENT_NO_ENTITLE);
        // The plain event line's second field, 3, becomes getParm. It carries no data, so its data
        // type stays unknown.
        assertEquals(3, noEntitle.getParm());
        assertEquals(CAEvent.CA_PLAY_FAILED, noEntitle.getPlayStatus());
        assertEquals(CAEventDataType.DATA_UNKOWN, noEntitle.getDataType());
        IRemoteCAEvent withInt = nextEvent(CAEvent.EVENT_HIDE_OSD);
        assertEquals(CAEventDataType.DATA_INTEGER, withInt.getDataType());
        assertEquals(42, withInt.getIntData());
        // In the IPPV line, 5 is the interval in minutes. The space-separated fields give product
        // 900, remaining credit 70 and ECM PID 513, and the colon pairs are price entries, the
        // second priced 25.
        IRemoteCAEvent ippv = nextEvent(CAEvent.EVENT_IPPV_NOTIFY);
        assertEquals(CAEventDataType.DATA_IPPVNOTIFY, ippv.getDataType());
        IPPVNotify notify = ippv.getIPPVNotify();
        assertEquals(900, notify.getProductId());
        assertEquals(70, notify.getRemainCredit());
        assertEquals(513, notify.getEcmPid());
        assertEquals(5, notify.getIntervalMin());
        assertEquals(25, notify.getIPPVPrice()[1].getPrice());
        assertTrue(cam.removeCAListener(caListener));
    }
}
