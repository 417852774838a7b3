/*
 * Holds process-wide player settings in one lazily created instance: the RTSP request-message
 * builder, the IPTV porting interface and the flag read through cseqAddedWhileSend(). Callers can
 * swap in another RtspMessageCfg, such as a subclass, and later read it back to build requests.
 */
package com.ralsadex.matrix.mp.config;

import android.util.Log;

import com.ralsadex.matrix.iptvporting.api.IPTVPortingInterface;

public class MPlayerConfig {
    private static final String TAG = MPlayerConfig.class.getSimpleName();
    private static MPlayerConfig instance = null;
    private RtspMessageCfg rtspMsgCfg = null;
    private IPTVPortingInterface porting = null;
    private boolean cseqAddedWhileSend = true;

    private MPlayerConfig() {
        rtspMsgCfg = new RtspMessageCfg();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MPlayerConfig getInstance() {
        if (instance == null) {
            instance = new MPlayerConfig();
        }
        return instance;
    }

    public RtspMessageCfg getRtspRequestMessageCfg() {
        return rtspMsgCfg;
    }

    /**
     * A null argument is logged but ignored, so the getter always returns a non-null builder. That
     * is the default made in the constructor until a caller replaces it.
     */
    public void setRtspRequestMessageCfg(RtspMessageCfg rtspMsgCfg) {
        Log.i(TAG, "set rtsp request message cfg = " + rtspMsgCfg);
        if (rtspMsgCfg != null) {
            this.rtspMsgCfg = rtspMsgCfg;
        }
    }

    public void setIPTVPorting(IPTVPortingInterface porting) {
        Log.i(TAG, "set iptv porting interface = " + porting);
        this.porting = porting;
    }

    public IPTVPortingInterface getIPTVPorting() {
        return this.porting;
    }

    public void setCseqAddedFlag(boolean cseqAdded) {
        this.cseqAddedWhileSend = cseqAdded;
    }


    public boolean cseqAddedWhileSend() {
        return this.cseqAddedWhileSend;
    }
}
