/*
 * Wraps a DtvMgr digital-TV manager in a process-wide singleton and runs player work on one
 * background looper thread. The public setters and play methods only post messages. The
 * DispatchThread handler holds each message until the manager reports prepared, then passes it to
 * handleMsg, which scales the video rectangle, sets the aspect value or tunes a cable channel
 * through playChannelNum. dtvInit is meant to come first: it prepares the manager and queues
 * MSG_DTV_INIT, the one message let through before preparation, which polls for readiness on that
 * thread. dtvUninit clears pending init, play and rect messages and releases the manager.
 */
package com.mediatek.tvcommon;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.util.Log;

import com.ralsadex.matrix.dtv.service.IRemoteDtv;
import com.ralsadex.matrix.tventrance.location.DTVLocationContract;
import com.ralsadex.tvservice.api.dtv.avctrl.AVCtrl;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.api.dtv.play.BasePlayerParam;
import com.ralsadex.tvservice.api.dtv.play.DVBPlayer;
import com.ralsadex.tvservice.api.dtv.tuning.CableTuningParameters;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvMgrImp;

public class TCLMatrixDtvService {

    private static final int MSG_SET_PLAY_RECT = 0;

    private static final int MSG_PLAY_BY_NUMIDX = 1;

    private static final int MSG_PLAY_PRE = 2;

    private static final int MSG_DTV_INIT = 4;

    private static final int MSG_SET_AspectRadio = 5;

    private static final String KEY_PLAY_RECT = "key_play_rect";

    private static final String TAG = TCLMatrixDtvService.class.getSimpleName();

    private static TCLMatrixDtvService _instance = null;

    /**
     * Assigned on the dispatch thread and read by callers on other threads, hence volatile. It is
     * null until that thread has created the handler.
     */
    private volatile Handler _msgHandler = null;

    private DispatchThread _dispatchThread = null;

    private DtvMgr dtvMgr = null;

    private Context mContext = null;

    /**
     * Creates the instance on the first call. Later calls return that same instance and ignore
     * their context argument.
     */
    public static TCLMatrixDtvService getInstance(Context ctx) {
        Log.i(TAG, "getInstance");
        if (_instance == null) {
            Log.i(TAG, "getInstance _instance ");
            _instance = new TCLMatrixDtvService(ctx);
        }
        return _instance;
    }

    private TCLMatrixDtvService(Context ctx) {
        Log.i(TAG, "TCLMatrixDtvService");
        mContext = ctx;
        _dispatchThread = new DispatchThread();
        _dispatchThread.start();
        // Sleeps in 5 ms steps until the dispatch thread has created its handler, so the handler
        // exists once construction returns. An interrupt is logged and the wait goes on.
        while (_msgHandler == null) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        dtvMgr = DtvMgr.getInstance(ctx);
    }

    public void dtvInit() {
        Log.i(TAG, "dtvInit " + this);
        if (_msgHandler == null) {
            Log.e(TAG, "_msgHandler is null!");
            return;
        }
        // Only starts preparation. Readiness is polled later on the dispatch thread by
        // MSG_DTV_INIT and is not awaited here.
        dtvMgr.prepare(null);
        SystemProperties.set("matrix.source_dvbc", "true");
        Message msg = new Message();
        msg.what = MSG_DTV_INIT;
        _msgHandler.sendMessage(msg);
    }

    /**
     * Synchronized with handleMsg, so it waits for a message being handled to finish first.
     * removeMessages affects only queued messages, so a message already waiting inside the handler
     * for preparation stays. Release failures are only logged.
     */
    public synchronized void dtvUninit() {
        Log.i(TAG, "dtvUninit " + this);
        _msgHandler.removeMessages(MSG_DTV_INIT);
        _msgHandler.removeMessages(MSG_PLAY_BY_NUMIDX);
        _msgHandler.removeMessages(MSG_PLAY_PRE);
        _msgHandler.removeMessages(MSG_SET_PLAY_RECT);
        try {
            dtvMgr.release(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPlayRect(int[] rect) {
        Log.i(TAG, "setPlayRect");
        if (_msgHandler == null) {
            Log.e(TAG, "_msgHandler is null!");
            return;
        }

        Bundle bd = new Bundle();
        // Clones the array so that later changes by the caller cannot alter the queued values.
        // handleMsg overwrites this copy in place.
        bd.putIntArray(KEY_PLAY_RECT, rect == null ? null : rect.clone());
        Message msg = new Message();
        msg.what = MSG_SET_PLAY_RECT;
        msg.setData(bd);
        _msgHandler.sendMessage(msg);
    }

    public void setAspectRadio(int aspectRadio){
        Log.i(TAG, "setAspectRadio");
        if (_msgHandler == null) {
            Log.e(TAG, "setAspectRadio _msgHandler is null!");
            return;
        }
        // obtain makes the handler the target and puts the value in arg1. arg2 is unused.
        Message msg = android.os.Message.obtain(_msgHandler, MSG_SET_AspectRadio, aspectRadio, 0);
        _msgHandler.sendMessage(msg);
    }

    public void playPrev() {

    }
    public void channelUp() {

    }
    public void channelDown() {

    }

    public void play(int numIdx) {
        Log.i(TAG, "play by numidx");

        if (_msgHandler == null) {
            Log.e(TAG, "_msgHandler is null!");
            return;
        }

        Message msg = new Message();
        msg.what = MSG_PLAY_BY_NUMIDX;
        // The number travels in arg1, and handleMsg stores it as the playing channel before
        // playing it.
        msg.arg1 = numIdx;
        _msgHandler.sendMessage(msg);
    }

    public void play() {
        Log.i(TAG, "play");
        if (_msgHandler == null) {
            Log.e(TAG, "_msgHandler is null!");
            return;
        }

        Message msg = new Message();
        // Carries no channel: the handler replays the channel number last stored in
        // TCLMatrixChannel.
        msg.what = MSG_PLAY_PRE;
        _msgHandler.sendMessage(msg);
    }

    /**
     * Returns false when there is no CA manager or when the query throws.
     */
    public boolean isCAActive() {
        if (dtvMgr.getCAMgr() == null) {
            return false;
        } else {
            try{
                return dtvMgr.getCAMgr().isCAActive();
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }

        }
    }

    /**
     * Reports whether the stored location record has a factory area id set.
     *
     * @return true if the factory area id is greater than zero
     */
    public boolean hasInstallInteractiveApp() {
        Log.i(TAG, "ENTER hasInstallInteractiveApp.");
        if (mContext == null) {
            Log.e(TAG, "_context is null!");
            return false;
        }

        boolean installed = false;
        int idx;
        ContentResolver resolver = mContext.getContentResolver();
        if(resolver == null){
            Log.e(TAG, "resolver is null!");
            return false;
        }

        Cursor cursor = resolver.query(DTVLocationContract.Location.LOC_URI, null, null, null, null);
        if (null != cursor) {
            // Only the first row is read, and an empty result leaves installed false. The location
            // string, area and group values are only logged.
            if (cursor.moveToNext()) {
                idx = cursor.getColumnIndex("loc_string");
                String locstr = cursor.getString(idx);
                idx = cursor.getColumnIndex("loc_areaid");
                int areaId = cursor.getInt(idx);
                idx = cursor.getColumnIndex("group_id");
                int groupId = cursor.getInt(idx);
                idx = cursor.getColumnIndex("factory_areaid");
                int factoryId = cursor.getInt(idx);
                Log.i(TAG, "locstr = " + locstr + ", areaId = " + areaId + ", groupId=" + groupId
                 + ", factoryId = " + factoryId);
                if(factoryId > 0) {
                    installed = true;
                }
            }
        }

        // Closes the cursor on every path that reached the query, whether or not a row was found.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        Log.i(TAG, "EXIT hasInstallInteractiveApp. installed = " + installed);

        return installed;
     }

    public boolean enableSdtv() {

        String sdtvEnable = SystemProperties.get("persist.matrix.sdtv.enable", "showall");

        // Only the exact value hide disables this. An unset property defaults to showall, and any
        // other value returns true.
        if (sdtvEnable != null && sdtvEnable.equals("hide")) {
            return false;
        }
        return true;
    }

    public IRemoteDtv getDtv(){
        // The cast requires the DtvMgrImp implementation. Any other DtvMgr throws
        // ClassCastException here.
        DtvMgrImp dtv = (DtvMgrImp)dtvMgr;
        return dtv.getDtv();
    }

    /**
     * Runs on the dispatch thread once the handler's readiness wait lets a message through. It is
     * synchronized with dtvUninit so that the two never overlap.
     */
    protected synchronized void handleMsg(Message msg) {
        switch (msg.what) {
        case MSG_SET_PLAY_RECT:
            Log.i(TAG, "MSG_SET_PLAY_RECT");
            try {
                // Uses only the first DVB player. An empty player array or a null rect throws, and
                // the catch below logs it.
                DVBPlayer dvbPlayer = dtvMgr.getDVBPlayers()[0];
                int rect[] = msg.getData().getIntArray(KEY_PLAY_RECT);
                int width = dvbPlayer.getScreenWidth();
                int height = dvbPlayer.getScreenHeight();
                Log.i(TAG, "ScreenWidth=" + width + " ,ScreenHeight=" + height);
                // The input gives left, top, right and bottom in ten-thousandths of the screen.
                // For example, on a 2000x1000 screen wScale is 0.2 and hScale 0.1, so {2500, 2500,
                // 7500, 7500} becomes x 500, y 250, width 1500-500=1000, height 750-250=500. Each
                // cast truncates toward zero.
                double wScale = width/10000.0;
                double hScale = height/10000.0;
                Log.i(TAG, "wScale=" + wScale + " ,hScale=" + hScale);
                rect[0] = (int)(rect[0] * wScale);
                rect[1] = (int)(rect[1] * hScale);
                // Width and height subtract the already converted x and y, so rect[0] and rect[1]
                // must be scaled before these two lines.
                rect[2] = (int)(rect[2] * wScale) - rect[0];
                rect[3] = (int)(rect[3] * hScale) - rect[1];
                Log.i(TAG, "convert after rect[0] = " + rect[0] + ",rect[1]=" + rect[1] + ",rect[2]=" + rect[2] + ",rect[3]=" + rect[3]);
                dvbPlayer.setRect(rect);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case MSG_SET_AspectRadio:
            Log.i(TAG, "setAspectRadio " + msg.arg1);
            try {
                AVCtrl avCtrl = dtvMgr.getAVCtrl();
                avCtrl.setAspectRadio(msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case MSG_PLAY_BY_NUMIDX:
            Log.i(TAG, "MSG_PLAY_BY_NUMIDX");
            int numIdx = msg.arg1;
            // Stores the number before playing, so a later play() call replays this channel.
            TCLMatrixChannel.getInstance(mContext).setPlayingChNum(numIdx);
            playChannelNum(numIdx);
            break;
        case MSG_PLAY_PRE:
            Log.i(TAG, "MSG_PLAY_PRE");
            int channelNum = TCLMatrixChannel.getInstance(mContext).getPlayingChNumId();
            playChannelNum(channelNum);
            break;
        case MSG_DTV_INIT:
            Log.i(TAG, "MSG_DTV_INIT");
            // The test passes for count values 20 down to 0, giving 21 rounds of a 100 ms sleep
            // followed by an isPrepared check, about 2.1 s at most. The looper is blocked
            // meanwhile, so queued messages wait too.
            int count = 20;
            try {
                while (true) {
                    if (count-- < 0) {
                        break;
                    }
                    Thread.sleep(100);
                    if (dtvMgr.isPrepared()) {
                        Log.i(TAG, "success!!");
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "MSG_DTV_INIT end");
            break;
        default:
            break;
        }
    }

    private void playChannelNum(int channelNum){
        Log.i(TAG, "MSG_PLAY_PRE play");
        // While the property matrix.launch_itv is true, every play request is skipped.
        if(SystemProperties.getBoolean("matrix.launch_itv", false)){
            Log.i(TAG, "matrix.launch_itv:true. return. ");
            return;
        }
        try {
            TCLMatrixChannel.MatrixChannelInfo matrixChannelInfo =
                TCLMatrixChannel.getInstance(mContext).getMatrixChannelInfoByChannelNum(channelNum);
                // A channel number with no stored info returns without touching the player.
                if (matrixChannelInfo == null) {
                    Log.e(TAG, "channel info is null");
                    return;
                }

                BasePlayerParam bpp = new BasePlayerParam();
                // Builds cable tuning parameters from the stored frequency, symbol rate and
                // modulation. The PID and stream-type setters below then select the service's
                // streams.
                bpp.setTuningParameters(new CableTuningParameters(
                        matrixChannelInfo.m_tp_frequency, matrixChannelInfo.m_tp_symbolRate,
                        matrixChannelInfo.m_tp_modulationMode));
                Log.i(TAG, "MSG_PLAY_PRE freq=" + matrixChannelInfo.m_tp_frequency
                        + ",sym=" + matrixChannelInfo.m_tp_symbolRate
                        + ",mod=" + matrixChannelInfo.m_tp_modulationMode
                        + ",serId=" + matrixChannelInfo.m_prog_serviceId);
                bpp.setServiceId(matrixChannelInfo.m_prog_serviceId);
                bpp.setAudioPID(matrixChannelInfo.m_prog_audio_pid);
                bpp.setAudioStreamType(matrixChannelInfo.m_prog_audio_type);
                bpp.setVideoPID(matrixChannelInfo.m_prog_video_pid);
                bpp.setVideoStreamType(matrixChannelInfo.m_prog_video_type);
                bpp.setPcrPID(matrixChannelInfo.m_prog_pcr_pid);
                bpp.setPMTPID(matrixChannelInfo.m_prog_pmt_pid);
                try {
                    // Plays on the first DVB player only. A missing player or a play failure is
                    // logged by the inner catch.
                    DVBPlayer dvbPlayer = dtvMgr.getDVBPlayers()[0];
                    dvbPlayer.play(bpp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class DispatchThread extends Thread {
        public void run() {
            super.run();
            // Prepares a looper on this thread so that the no-argument Handler created next binds
            // to it. Looper.loop then handles messages here.
            Looper.prepare();
            _msgHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    // Holds the message for up to ten one-second waits on the handler's monitor
                    // until the manager reports prepared. MSG_DTV_INIT passes at once. While a
                    // message waits, this single thread handles nothing else.
                    int waitCount = 0;
                    while (waitCount++ < 10) {
                        if (dtvMgr.isPrepared() || msg.what == MSG_DTV_INIT) {
                            Log.i(TAG, "wait end msg.what = " + msg.what);
                            break;
                        }
                        Log.i(TAG, "------wait ,msg = " + msg.what);
                        try {
                            synchronized(_msgHandler){
                                _msgHandler.wait(1000);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // If the manager is still unprepared after the waits, the message is logged
                    // and discarded. A play request sent long before preparation ends is therefore
                    // lost.
                    if (!dtvMgr.isPrepared() && msg.what != MSG_DTV_INIT) {
                        Log.e(TAG, "Msg " + msg.what + " dropped since timeout "
                                + (dtvMgr.isPrepared()));
                    } else {
                        TCLMatrixDtvService.this.handleMsg(msg);
                    }
                    super.handleMessage(msg);
                }
            };
            Looper.loop();
        }
    }
}
