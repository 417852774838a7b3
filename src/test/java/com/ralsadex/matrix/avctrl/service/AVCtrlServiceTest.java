/*
 * Drives the A/V control service through a real Proxy and Stub pair, then reads the effect back
 * from the static AVDecoder state rather than from the service.
 */
package com.ralsadex.matrix.avctrl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.avctrl.api.AVCtrlContract;
import com.ralsadex.matrix.device.AVDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The A/V control binder, through the Proxy: the aspect ratio and the mute (while any reason
 * holds it) reach the decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class AVCtrlServiceTest {
    @Test
    public void aspectRatioAndMuteThroughTheProxy() throws Exception {
        // RemoteBinder gives asInterface a binder with no local interface, so av is the Proxy and
        // every call crosses Parcels.
        IRemoteAVCtrl av = IRemoteAVCtrl.Stub.asInterface(new RemoteBinder(new AVCtrlService.AVCtrlServiceBinder()));
        av.setAspectRadio(AVCtrlContract.ASPECT_RADIO_4_3);
        assertEquals(AVCtrlContract.ASPECT_RADIO_4_3, AVDecoder.getAspectRatio());

        av.setMute(AVCtrlContract.REASON_USER, true);
        av.setMute(AVCtrlContract.REASON_USER_DEFINED_1, true);
        // Clearing the user reason leaves the user-defined one set, so the decoder stays muted
        // until the last reason is cleared.
        av.setMute(AVCtrlContract.REASON_USER, false);
        assertFalse(av.getMute(AVCtrlContract.REASON_USER));
        assertTrue(av.getMute(AVCtrlContract.REASON_USER_DEFINED_1));
        assertTrue(AVDecoder.isMute());
        av.setMute(AVCtrlContract.REASON_USER_DEFINED_1, false);
        assertFalse(AVDecoder.isMute());
    }
}
