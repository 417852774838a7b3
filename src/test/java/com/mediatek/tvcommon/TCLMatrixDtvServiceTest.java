/*
 * Runs TCLMatrixDtvService on channels from a real scan and checks the effects through DtvMgr and
 * the static state of AVDecoder. Play, window and aspect requests finish asynchronously, so each
 * effect is awaited. The manager must be prepared by dtvInit before playing. The first test
 * restores the player, window and aspect in finally, because that static state would otherwise
 * carry into later tests.
 */
package com.mediatek.tvcommon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.os.SystemProperties;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.ralsadex.matrix.ca.CardFile;
import com.ralsadex.matrix.device.AVDecoder;
import com.ralsadex.matrix.tventrance.location.DTVLocationContract;
import com.ralsadex.matrix.tventrance.location.DTVLocationProvider;
import com.ralsadex.tvservice.api.dtv.avctrl.AVCtrlContract;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;

/**
 * Init, play by number, video window, aspect, uninit; the CA, SDTV, iTV and interactive
 * app rules.
 */
@RunWith(RobolectricTestRunner.class)
public class TCLMatrixDtvServiceTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void initPlaysByNumberSetsWindowAndAspectAndUninits() throws Exception {
        Application app = MatrixHost.start();
        MatrixHost.saveScan(app, tmp.getRoot());
        final DtvMgr dtvMgr = DtvMgr.getInstance(app);
        TCLMatrixDtvService dtv = TCLMatrixDtvService.getInstance(app);
        try {
            dtv.dtvInit();
            MatrixHost.await(dtvMgr::isPrepared);
            // After init the source is DVB-C.
            assertTrue(TVCommonManager.getInstance(app).isSourceDVBC());

            dtv.play(2);
            // Awaiting the video pid shows the play has reached the decoder; the audio pid is then
            // checked directly.
            MatrixHost.await(() -> AVDecoder.getVideoPid() == 0x266);
            assertEquals(0x366, AVDecoder.getAudioPid());
            assertEquals(2, TCLMatrixChannel.getInstance(app).getPlayingChNumId());

            // left, top, right, bottom in 1/10000 of the 1920x1080 screen: x, y, width, height
            int[] rect = {2500, 2500, 7500, 7500};
            dtv.setPlayRect(rect);
            // 2500/10000 of 1920 is 480 and of 1080 is 270; the width is (7500-2500)/10000*1920 =
            // 960 and the height (7500-2500)/10000*1080 = 540.
            MatrixHost.await(() -> Arrays.equals(new int[] {480, 270, 960, 540}, AVDecoder.getWindow()));
            // the caller's array is left as it was, for another call
            assertArrayEquals(new int[] {2500, 2500, 7500, 7500}, rect);
            dtv.setAspectRadio(AVCtrlContract.ASPECT_RADIO_4_3);
            MatrixHost.await(() -> dtvMgr.getAVCtrl().getAspectRadio() == AVCtrlContract.ASPECT_RADIO_4_3);

            // play() plays the stored number again
            dtvMgr.getDVBPlayers()[0].stop();
            // Stopping the first player stops the decoder.
            assertFalse(AVDecoder.isRunning());
            dtv.play();
            MatrixHost.await(() -> AVDecoder.getVideoPid() == 0x266);

            dtv.dtvUninit();
            // Uninit is complete once isPrepared turns false.
            MatrixHost.await(() -> !dtvMgr.isPrepared());
        } finally {
            dtvMgr.getDVBPlayers()[0].stop();
            // The full-screen window and auto aspect are the values left for the next test.
            AVDecoder.setWindow(new int[] {0, 0, AVDecoder.SCREEN_WIDTH, AVDecoder.SCREEN_HEIGHT});
            dtvMgr.getAVCtrl().setAspectRadio(AVCtrlContract.ASPECT_RADIO_AUTO);
        }
    }

    @Test
    public void caSdtvItvAndInteractiveAppRules() throws Exception {
        Application app = MatrixHost.start();
        MatrixHost.saveScan(app, tmp.getRoot());
        final DtvMgr dtvMgr = DtvMgr.getInstance(app);
        final TCLMatrixDtvService dtv = TCLMatrixDtvService.getInstance(app);
        dtv.dtvInit();
        MatrixHost.await(dtvMgr::isPrepared);

        File card = CardFile.use(tmp.getRoot());
        // CA is off while there is no card file. Inserting one with the ATR and card id turns it
        // on asynchronously, and the file is then deleted so no card remains.
        assertFalse(dtv.isCAActive());
        CardFile.insert(card, CardFile.TF_ATR, "cardid=8000302100000123");
        MatrixHost.await(dtv::isCAActive);
        assertTrue(card.delete());

        assertTrue(dtv.enableSdtv());
        SystemProperties.set("persist.matrix.sdtv.enable", "hide");
        // Setting persist.matrix.sdtv.enable to hide turns enableSdtv false; while the property is
        // unset it was true.
        assertFalse(dtv.enableSdtv());

        // while the iTV is launched a channel is stored but not tuned; the aspect after it tells
        // that the play request is done
        SystemProperties.set("matrix.launch_itv", "true");
        dtv.play(1);
        dtv.setAspectRadio(AVCtrlContract.ASPECT_RADIO_16_9);
        MatrixHost.await(() -> dtvMgr.getAVCtrl().getAspectRadio() == AVCtrlContract.ASPECT_RADIO_16_9);
        // Number 1 is stored while the decoder stays stopped.
        assertEquals(1, TCLMatrixChannel.getInstance(app).getPlayingChNumId());
        assertFalse(AVDecoder.isRunning());
        // Reset so the 16:9 aspect does not carry into later tests.
        dtvMgr.getAVCtrl().setAspectRadio(AVCtrlContract.ASPECT_RADIO_AUTO);

        // Without the location provider the answer is false.
        assertFalse(dtv.hasInstallInteractiveApp());
        Robolectric.setupContentProvider(DTVLocationProvider.class, DTVLocationContract.AUTHORITY);
        ContentValues loc = new ContentValues();
        loc.put(DTVLocationContract.Location.FACTORY_AREAID, 0);
        app.getContentResolver().insert(DTVLocationContract.Location.LOC_URI, loc);
        // Area id 0 still gives false; a second row with area id 3 gives true.
        assertFalse(dtv.hasInstallInteractiveApp());
        loc.put(DTVLocationContract.Location.FACTORY_AREAID, 3);
        app.getContentResolver().insert(DTVLocationContract.Location.LOC_URI, loc);
        assertTrue(dtv.hasInstallInteractiveApp());
    }
}
