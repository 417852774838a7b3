/*
 * Drives the SM module through its binder and a Proxy against one card file. PIN checks guard
 * rating and work-time changes, the getters echo card lines, and booking an IPP checks the offered
 * price and the wallet before taking from its remainder. The manager that chose the module also
 * serves the card's mails.
 */
package com.ralsadex.matrix.ca.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.ca.CardFile;
import com.ralsadex.matrix.ca.api.CAMail;
import com.ralsadex.matrix.ca.api.CAManager;
import com.ralsadex.matrix.ca.contract.CAContract;
import com.ralsadex.matrix.ca.contract.CAContract.CAVendor;
import com.ralsadex.matrix.ca.sm.api.SMCAModule;
import com.ralsadex.matrix.ca.sm.api.SMEntitle;
import com.ralsadex.matrix.ca.sm.api.SMIPPV;
import com.ralsadex.matrix.ca.sm.api.SMWallet;
import com.ralsadex.matrix.ca.sm.service.IRemoteSMCAModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SMCAModuleBinderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void smModuleCallsReadAndChangeTheCard() throws Exception {
        // pin=1234 is the PIN the guarded calls need until it is changed below.
        CardFile.insert(CardFile.use(tmp.getRoot()), CardFile.SM_ATR, "cardid=8000400000000055", "pin=1234",
                "rating=6", "worktime=07:00-23:00", "version=3.1", "insidecardid=305419896", "cosversion=259",
                "casmanu=SMS", "pinlocked=0", "mothercardid=1001", "paired=0", "areaid=21", "arealock=1",
                "areatime=86400", "operator=10,Cable", "operator=11,Movies",
                "entitle=10,500,1,1700000000,1700000100,1900000000,Basic", "wallet=10,500,200",
                "ippv=10,77,1,Final,1700001000,7200,Sports,10;20;30;40,0,0,0,0,0,1,0",
                "viewed=10,Opening,1699990000,3600,15,0,1,none,1",
                "mail=3,0,0,1700000000,1800000000,Operator,Notice,Hello");
        CAManager manager = CAManager.getInstance();
        manager.setDefaultCA(CAVendor.CA_VENDOR_UNKNOWN);
        SMCAModule module = (SMCAModule) manager.getActiveCAModule();
        // The cast holds because the SM ATR made the SM module the active one.
        IRemoteSMCAModule sm = IRemoteSMCAModule.Stub.asInterface(new RemoteBinder(new SMCAModuleBinder(module)));

        assertEquals(CAContract.MT_CA_ERRCODE_PIN_INVALID, sm.verifyPin("0000", 0));
        assertEquals(CAContract.MT_CA_ERRCODE_OK, sm.verifyPin("1234", 0));
        assertEquals(CAContract.MT_CA_ERRCODE_PIN_INVALID, sm.changePin("0000", "4321"));
        assertEquals(CAContract.MT_CA_ERRCODE_OK, sm.changePin("1234", "4321"));
        // After changePin, the old PIN 1234 is refused and only 4321 is accepted.
        assertEquals(CAContract.MT_CA_ERRCODE_PIN_INVALID, sm.setRating("1234", 10));
        assertEquals(CAContract.MT_CA_ERRCODE_OK, sm.setRating("4321", 10));
        assertEquals(10, sm.getRating());
        assertEquals(CAContract.MT_CA_ERRCODE_OK, sm.setWorkTime("4321", "06:00", "22:30"));
        assertEquals("06:00", sm.getStartWorkTime());
        assertEquals("22:30", sm.getEndWorkTime());
        assertEquals("3.1", sm.getVersion());

        assertEquals(305419896, sm.getInsideCardId());
        assertEquals(259, sm.getCOSVersion());
        assertEquals("SMS", sm.getCASManu());
        assertEquals(0, sm.isPinLocked());
        assertEquals(1001, sm.getMotherCardId());
        assertEquals(21, sm.getAreaId());
        assertEquals(1, sm.getAreaLockStatus());
        // areatime is in seconds: 86400 becomes 86400000 ms and is formatted in the default time
        // zone, so the expected string is built the same way.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(86400000L)), sm.getRecvAreaTSTime());

        assertEquals(2, sm.getOperators(0).length);
        // The argument is the index to start from: 0 returns both operators, and 1 starts at
        // Movies.
        assertEquals("Movies", sm.getOperators(1)[0].getInfo());
        SMEntitle[] entitles = sm.getEntitles(10);
        assertEquals(500, entitles[0].getProductId());
        assertEquals("Basic", entitles[0].getProductName());
        assertEquals(200, sm.getWallets(10).getRemainder());
        assertFalse(sm.getPairCardInfo());
        // setParentPair changes the card from unpaired, as given by paired=0, to paired.
        assertTrue(sm.setParentPair());
        assertTrue(sm.getPairCardInfo());

        // 19 is not in the price list 10;20;30;40, so nothing is booked and the wallet keeps 200.
        assertEquals(CAContract.MT_CA_ERRCODE_PRICE_INVALID, sm.bookIpp(77, 19, 2));
        assertEquals(0, sm.getBookIpps().length);
        assertEquals(200, sm.getWallets(10).getRemainder());
        assertEquals(CAContract.MT_CA_ERRCODE_MONEY_LACK, sm.bookIpp(77, 300, 1));
        // Booking 30 takes it from the remainder, 200 - 30 = 170, while the balance stays 500.
        assertEquals(CAContract.MT_CA_ERRCODE_OK, sm.bookIpp(77, 30, 2));
        SMIPPV[] booked = sm.getBookIpps();
        assertEquals(1, booked.length);
        assertEquals(77, booked[0].getProductId());
        assertEquals(30, booked[0].getBookedPrice());
        assertEquals(2, booked[0].getBookedInterval());
        assertEquals(40, booked[0].getPriceList()[3]);
        assertEquals(1, booked[0].getUnit());
        SMWallet wallet = sm.getWallets(10);
        assertEquals(500, wallet.getBalance());
        assertEquals(170, wallet.getRemainder());
        // Booking the same IPP again returns CONFIRMED and takes nothing more.
        assertEquals(CAContract.MT_CA_ERRCODE_CONFIRMED, sm.bookIpp(77, 30, 2));
        assertEquals(170, sm.getWallets(10).getRemainder());
        assertEquals("Opening", sm.getViewedIpps()[0].getProdName());
        // These calls only cross the Proxy; nothing about their effect is checked.
        sm.notifyBookIppOver(1);
        sm.showOSDOver(0);
        sm.switchPrint(true);
        sm.switchChannelOver(0);

        List<CAMail> mails = manager.getCAMails();
        assertEquals(1800000000000L, mails.get(0).getExpiredTime().getTime());
        assertEquals(1700000000000L, mails.get(0).getArrivalTime().getTime());
        // The mail is shown as read by the next getCAMails.
        assertTrue(manager.notifyEmailRead(3));
        assertTrue(manager.getCAMails().get(0).hasRead());
    }
}
