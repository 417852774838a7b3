/*
 * Routes audio/video control calls to two remote services, both reached through the DtvMgrImp
 * singleton. Mute and aspect ratio go to the remote AV control interface, and the audio channel
 * goes to the remote DVB player. Each call looks the remote up again through getIRemoteAVCtrl,
 * which also reassigns the shared dtvMgr field; the audio-channel methods depend on that side
 * effect to get the player. Exceptions from remote calls are caught and printed, and the caller
 * receives a default value instead. The remaining overrides return a constant or do nothing.
 */
package com.ralsadex.tvservice.imp.dtv.avctrl;

import android.util.Log;

import com.ralsadex.matrix.avctrl.service.IRemoteAVCtrl;
import com.ralsadex.matrix.play.service.IRemoteDVBPlayer;
import com.ralsadex.tvservice.api.dtv.avctrl.AVCtrl;
import com.ralsadex.tvservice.api.dtv.avctrl.AVCtrlContract;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvMgrImp;

/**
 * AV操作的实现类
 */
public class AVCtrlImp extends AVCtrl {

    private String TAG = AVCtrlImp.class.getSimpleName();

    @Override
    public boolean isUserMute() {
        // Looked up on every call rather than cached, so a service that reconnects is picked up on
        // the next call.
        IRemoteAVCtrl remoteAVCtrl = getIRemoteAVCtrl();
        if (remoteAVCtrl != null) {
            try {
                return remoteAVCtrl.getMute(AVCtrlContract.REASON_USER);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Returned when the remote is unavailable or the call throws, so callers cannot tell a
        // failure apart from "not muted".
        return false;
    }

    @Override
    public void setUserMute(boolean mute) {
        IRemoteAVCtrl remoteAVCtrl = getIRemoteAVCtrl();
        if (remoteAVCtrl != null) {
            try {
                remoteAVCtrl.setMute(AVCtrlContract.REASON_USER, mute);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean getVideoVisable() {
        return false;
    }

    @Override
    public void setVideoVisable(boolean isVisible) {


    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public void setVolume(int volume) {


    }

    @Override
    public int getAspectRadio() {
        IRemoteAVCtrl remoteAVCtrl = getIRemoteAVCtrl();
        if (remoteAVCtrl != null) {
            try {
                return remoteAVCtrl.getAspectRadio();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void setAspectRadio(int aspectRadio) {
        IRemoteAVCtrl remoteAVCtrl = getIRemoteAVCtrl();
        if (remoteAVCtrl != null) {
            try {
                remoteAVCtrl.setAspectRadio(aspectRadio);
                // Saved under the "sys_video_scale" key only after the remote call returns
                // normally; if setAspectRadio throws, nothing is stored.
                dtvMgr.addSystemValue("sys_video_scale", Integer.toString(aspectRadio));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getVideoAlpha() {
        return 0;
    }

    @Override
    public void setVideoAlpha(int videoAlpha) {

    }

    @Override
    public int getCurrentAudioChannel() {
        // Default returned when the player is missing or any step throws.
        int audioChannl = 1;
        // refreshes dtvMgr
        getIRemoteAVCtrl();
        try {
            // If getIRemoteAVCtrl failed before assigning dtvMgr, dtvMgr is still null here; the
            // resulting exception is caught and 1 is returned.
            IRemoteDVBPlayer player = dtvMgr.getDtv().getIRemoteDVBPlayer();
            if(player==null) {
                Log.i(TAG,"iremote dvb player is null,in get");
                return audioChannl;
            }
            Log.i(TAG,"iremoteDvbplayer.getAudioMode()="+player.getAudioMode());
            audioChannl = player.getAudioMode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return audioChannl;
    }

    @Override
    public int setAudioChannel(int audioChannel) {
        // refreshes dtvMgr
        getIRemoteAVCtrl();
        try {
           IRemoteDVBPlayer player = dtvMgr.getDtv().getIRemoteDVBPlayer();
            if(player==null) {
                Log.i(TAG,"iremote dvb player is null,in set");
                // Both this path and the success path return 0, so the result never reports
                // whether the mode was applied.
                return 0;
            }
            Log.i(TAG,"audioChannel="+audioChannel);
            player.setAudioMode(audioChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public void getVideoDisplayArea(int[] rect, int[] resolution) {

    }

    @Override
    public void setVideoDisplayArea(int[] rect, int[] resolution) {

    }

    @Override
    public int getFullView() {
        return 0;
    }

    @Override
    public void setFullView(int view) {

    }

    /**
     * Casts the singleton to DtvMgrImp and stores it in the field before asking for the AV
     * control. If getDtv() then throws, the field is still updated and null is returned.
     */
    private IRemoteAVCtrl getIRemoteAVCtrl() {
        try {
            dtvMgr = (DtvMgrImp) DtvMgr.getInstance(null);
            return dtvMgr.getDtv().getIRemoteAVCtrl();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Null until the first getIRemoteAVCtrl call and shared by every method that reads the player.
     */
    private DtvMgrImp dtvMgr = null;
}
