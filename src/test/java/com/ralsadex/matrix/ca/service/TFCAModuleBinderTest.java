/*
 * Drives a TF conditional-access module through its remote interface, using a card file written to
 * a temporary folder. Each call must read the card's lines, and each write must change both later
 * reads and the file. The module is wrapped in TFCAModuleBinder and then a RemoteBinder, so every
 * call crosses the Stub and Proxy. All steps share one card, so their order matters: the PIN
 * changed first is the one later calls must give, and later wallet balances depend on earlier
 * purchases.
 */
package com.ralsadex.matrix.ca.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.ca.CardFile;
import com.ralsadex.matrix.ca.api.CAManager;
import com.ralsadex.matrix.ca.contract.CAContract;
import com.ralsadex.matrix.ca.contract.CAContract.CAVendor;
import com.ralsadex.matrix.ca.tf.api.Entitle;
import com.ralsadex.matrix.ca.tf.api.IPPV;
import com.ralsadex.matrix.ca.tf.api.IPPVPrice;
import com.ralsadex.matrix.ca.tf.api.TFCAModule;
import com.ralsadex.matrix.ca.tf.api.TFChildInfo;
import com.ralsadex.matrix.ca.tf.api.TFEntitle;
import com.ralsadex.matrix.ca.tf.api.TFOperator;
import com.ralsadex.matrix.ca.tf.api.TFWallet;
import com.ralsadex.matrix.ca.tf.service.IRemoteTFCAModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TFCAModuleBinderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tfModuleCallsReadAndChangeTheCard() throws Exception {
        File card = CardFile.use(tmp.getRoot());
        // Each line is key=value. Entitles are filtered by their first field, so operator 1 gets
        // only product 300. Its third field 1 makes it tapeable, and its 1900000000 seconds come
        // back as 1900000000000 ms.
        CardFile.insert(card, CardFile.TF_ATR, "pin=123456", "rating=8", "worktime=00:00-23:59", "version=5.2.1",
                "stbid=00A1B2C3", "stb=00A1B2C3", "operator=1,Cable TV", "operator=2,Sports",
                "entitle=1,300,1,1700000000,1900000000", "entitle=2,400,0,1700000000,1900000000",
                "wallet=1,1,100,20", "ippv=1,900,0,1,30,1900000000,1", "ippv=1,901,0,1,90,1900000000,1", "detitle=1,11", "detitle=1,12",
                "ac=1,5,6,7", "child=1,1,24,1700000000,8000302100000001,1");
        // The vendor is left unknown. Together with the SM test, this shows the inserted ATR line
        // decides which module comes back, so the cast depends on TF_ATR above.
        CAManager.getInstance().setDefaultCA(CAVendor.CA_VENDOR_UNKNOWN);
        TFCAModule module = (TFCAModule) CAManager.getInstance().getActiveCAModule();
        IRemoteTFCAModule tf = IRemoteTFCAModule.Stub.asInterface(new RemoteBinder(new TFCAModuleBinder(module)));

        assertEquals(CAContract.MT_CA_ERRCODE_PIN_INVALID, tf.changePin("000000", "654321"));
        // After this succeeds only 654321 is accepted, which is why the next setRating with the
        // old PIN is rejected.
        assertEquals(CAContract.MT_CA_ERRCODE_OK, tf.changePin("123456", "654321"));
        assertEquals(CAContract.MT_CA_ERRCODE_PIN_INVALID, tf.setRating("123456", 12));
        assertEquals(CAContract.MT_CA_ERRCODE_OK, tf.setRating("654321", 12));
        assertEquals(12, tf.getRating());
        assertEquals(CAContract.MT_CA_ERRCODE_OK, tf.setWorkTime("654321", "08:30", "20:15"));
        assertEquals("08:30", tf.getStartWorkTime());
        assertEquals("20:15", tf.getEndWorkTime());
        // The new work time is written back to the card file as one start-end line.
        assertTrue(CardFile.read(card).contains("worktime=08:30-20:15"));
        assertEquals("5.2.1", tf.getVersion());
        assertEquals("00A1B2C3", tf.getTVID());
        assertEquals(TFCAModule.TFCA_PAIRED_STATUS_OK, tf.getPairedStatus());
        assertArrayEquals(new String[] { "00A1B2C3" }, tf.getPairedSTBs());

        TFOperator[] operators = tf.getOperators();
        assertEquals(2, operators.length);
        assertEquals("Sports", operators[1].getInfo());
        TFEntitle[] entitles = tf.getEntitles(1);
        assertEquals(1, entitles.length);
        assertEquals(300, entitles[0].getProductId());
        assertTrue(entitles[0].canTape());
        assertEquals(1900000000000L, entitles[0].getExpiredTime().getTime());
        TFWallet[] wallets = tf.getWallets(1);
        assertEquals(100, wallets[0].getCredit());
        assertEquals(20, wallets[0].getBalance());

        IPPV[] ippv = tf.getIPPVPrograms(1);
        assertEquals(900, ippv[0].getProductId());
        assertEquals(0, ippv[0].getBookEdFlag());
        // Wallet 1 has credit 100 and balance 20, and a purchase adds its price to the balance.
        // Buying 901 at 90 would reach 110, over the credit, so money is lacking. A price other
        // than the listed 30 is invalid. Neither failure moves the balance.
        assertEquals(CAContract.MT_CA_ERRCODE_PIN_INVALID, tf.StopIPPVBuyDlg(1, 900, "123456", new IPPVPrice(0, 30)));
        assertEquals(CAContract.MT_CA_ERRCODE_MONEY_LACK, tf.StopIPPVBuyDlg(1, 901, "654321", new IPPVPrice(0, 90)));
        assertEquals(CAContract.MT_CA_ERRCODE_PRICE_INVALID, tf.StopIPPVBuyDlg(1, 900, "654321", new IPPVPrice(0, 1)));
        assertEquals(20, tf.getWallets(1)[0].getBalance());
        // A good purchase books 900 and takes the balance from 20 to 50. Buying it again answers
        // CONFIRMED and charges nothing.
        assertEquals(CAContract.MT_CA_ERRCODE_OK, tf.StopIPPVBuyDlg(1, 900, "654321", new IPPVPrice(0, 30)));
        assertEquals(1, tf.getIPPVPrograms(1)[0].getBookEdFlag());
        assertEquals(50, tf.getWallets(1)[0].getBalance());
        assertEquals(CAContract.MT_CA_ERRCODE_CONFIRMED, tf.StopIPPVBuyDlg(1, 900, "654321", new IPPVPrice(0, 30)));
        assertEquals(50, tf.getWallets(1)[0].getBalance());

        assertArrayEquals(new int[] { 11, 12 }, tf.getDetitleIds(1));
        // Deleting detitle 11 leaves only 12 for operator 1.
        assertTrue(tf.delDetitle(1, 11));
        assertArrayEquals(new int[] { 12 }, tf.getDetitleIds(1));

        TFChildInfo child = tf.getPairCardInfo(1);
        assertTrue(child.isChild());
        assertEquals("8000302100000001", child.getParentCardSN());
        // Pairing card 1 as a parent clears its child flag.
        assertEquals(CAContract.MT_CA_ERRCODE_OK, tf.setParentPair(1, true));
        assertFalse(tf.getPairCardInfo(1).isChild());
        assertArrayEquals(new int[] { 5, 6, 7 }, tf.getACList(1));
    }

    @Test
    public void entitleKeepsItsDatesThroughAParcel() {
        Parcel p = Parcel.obtain();
        new Entitle(300, true, new Date(1700000000000L), new Date(1900000000000L)).writeToParcel(p, 0);
        // Rewinds so the read starts at what was just written. The dates go in as milliseconds and
        // must come back unchanged.
        p.setDataPosition(0);
        Entitle e = Entitle.CREATOR.createFromParcel(p);
        p.recycle();
        assertEquals(300, e.getProductId());
        assertEquals(1700000000000L, e.getBeginTime().getTime());
        assertEquals(1900000000000L, e.getExpiredTime().getTime());
    }
}
