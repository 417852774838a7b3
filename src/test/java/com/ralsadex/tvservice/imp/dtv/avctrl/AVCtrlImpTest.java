/*
 * Reads and sets A/V settings through the client's AVCtrl. The first test only hosts the services
 * and never prepares DtvMgr, so getCurrentAudioChannel gives 1 and setAudioChannel returns 0
 * without a bound DTV service. The second sets up the provider, prepares, and checks each setter
 * against its getter. The aspect ratio also shows up in the sys_video_scale system value, compared
 * as its decimal string.
 */
package com.ralsadex.tvservice.imp.dtv.avctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralsadex.matrix.scan.service.ScanEngineServiceTest;
import com.ralsadex.tvservice.api.dtv.avctrl.AVCtrl;
import com.ralsadex.tvservice.api.dtv.avctrl.AVCtrlContract;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvHost;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvMgrImp;

/**
 * A/V control from the client: the prepared DtvMgr's AVCtrl; the audio channel's defaults
 * before the DTV service is bound.
 */
@RunWith(RobolectricTestRunner.class)
public class AVCtrlImpTest {
    @Test
    public void audioChannelBeforeTheDtvServiceIsBound() throws Exception {
        // host() also clears DtvMgr's singleton, so getInstance below builds a new manager that
        // has not been prepared.
        DtvHost.host();
        AVCtrl av = DtvMgr.getInstance(RuntimeEnvironment.getApplication()).getAVCtrl();
        assertEquals(1, av.getCurrentAudioChannel());
        assertEquals(0, av.setAudioChannel(AVCtrlContract.AUDIO_MODE_RIGHT_MONO));
    }

    @Test
    public void aspectRatioAudioChannelAndMuteThroughTheClient() throws Exception {
        ScanEngineServiceTest.setUpProvider();
        DtvMgr mgr = DtvHost.prepared();
        AVCtrl av = mgr.getAVCtrl();
        try {
            av.setAspectRadio(AVCtrlContract.ASPECT_RADIO_4_3);
            assertEquals(AVCtrlContract.ASPECT_RADIO_4_3, av.getAspectRadio());
            assertEquals("" + AVCtrlContract.ASPECT_RADIO_4_3, ((DtvMgrImp) mgr).getSystemValue("sys_video_scale", 1));

            av.setAudioChannel(AVCtrlContract.AUDIO_MODE_RIGHT_MONO);
            assertEquals(AVCtrlContract.AUDIO_MODE_RIGHT_MONO, av.getCurrentAudioChannel());

            av.setUserMute(true);
            assertTrue(av.isUserMute());
            av.setUserMute(false);
            assertFalse(av.isUserMute());
        } finally {
            // Puts the aspect ratio and audio channel back to auto and stereo even when an
            // assertion fails, so the settings stored through the client are not left changed;
            // mute already ends false.
            av.setAspectRadio(AVCtrlContract.ASPECT_RADIO_AUTO);
            av.setAudioChannel(AVCtrlContract.AUDIO_MODE_STEREO);
        }
    }
}
