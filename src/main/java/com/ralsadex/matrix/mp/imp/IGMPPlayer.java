package com.ralsadex.matrix.mp.imp;

import android.util.Log;

import com.ralsadex.matrix.mp.api.MPlayer;
import com.ralsadex.matrix.mp.api.MPlayerContract;
import com.ralsadex.matrix.mp.api.MPlayerEvent;
import com.ralsadex.matrix.mp.inject.DataReceiveEvent;
import com.ralsadex.matrix.mp.inject.DataReceiveListener;
import com.ralsadex.matrix.mp.inject.IPDataInjector;
import com.ralsadex.matrix.mp.inject.MulticastTransport;
import com.ralsadex.matrix.protocol.utils.StringOperation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IGMPPlayer extends MPlayer {
    private String url = null;
    private IPDataInjector injector = null;
    private NativePlayer nativePlayer = null;
    private NativePlayerAgent playerAgent = null;
    private String ip = null;
    private int port = 0;
    /**
     * Static, so it counts successful plays across all instances. getRqstCnt returns it.
     */
    private static int joinIGMPCnt = 0;
    private static final String TAG = IGMPPlayer.class.getSimpleName();
    private DataReceiveListener dataListener = new DataReceiveListener() {

        @Override
        public int onDataReceive(DataReceiveEvent event) {
            switch (event.getEvent()) {
                // The injector event logged as an RTP receive failure is forwarded as a play error
                // with ERROR_CODE_IGMP_RECV_DATA_FAIL. All other injector events are ignored.
                case DataReceiveEvent.EVENT_RTP_RECIEVE_FAILED:
                    Log.v(TAG, "DataReceiveEvent.EVENT_RTP_RECIEVE_FAILED");
                    dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_PLAY_ERROR, MPlayerContract.ERROR_CODE_IGMP_RECV_DATA_FAIL));
                    break;

                default:
                    break;
            }
            return 0;
        }

    };

    /**
     * Takes the shared NativePlayer instance and registers the receive listener on IPDataInjector
     * as a whole, not on a single injector.
     */
    public IGMPPlayer() {
        nativePlayer = NativePlayer.getInstance();
        IPDataInjector.addListener(dataListener);
    }

    @Override
    public boolean isMatch(String url) {
        return url
                .regionMatches(true, 0, MPlayerContract.URL_HEAD_IGMP, 0, MPlayerContract.URL_HEAD_IGMP.length());
    }

    @Override
    public int setResource(String url) {
        if (!isMatch(url)) {
            Log.e(TAG, "set resource error " + url);
            return -1;
        }
        this.url = url;
        Pattern p = Pattern.compile("igmp://([^:]*):([0-9]*)", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        if (m.find()) {
            this.ip = m.group(1);
            this.port = StringOperation.getNumbers(m.group(2));
            Log.i(TAG, "find ip and port = " + this.ip + ", " + this.port);
            return 0;
        } else {
            Log.e(TAG, "error url format " + url);
            // Clearing both makes a later play() fail its resource check.
            this.ip = null;
            this.port = 0;
            return -1;
        }
    }

    @Override
    public int release() {
        // stop() clears ip and port, so setResource must be called again before the next play().
        // The injector listener goes until the next play() adds it again.
        stop(true);
        IPDataInjector.removeListener(dataListener);
        // The release event is dispatched whatever close returns. Only the return value reports
        // whether close succeeded.
        boolean ret = nativePlayer.close();
        dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_RELEASE_SUCCESS, 0));
        return ret ? 0 : -1;
    }

    @Override
    public int play() {
        Log.i(TAG, "start play");

        // The native player is opened before the resource check, so a failed check still reaches
        // release(), which closes it.
        nativePlayer.open();

        // The agent and injector from an earlier play are stopped first, before new ones are made.
        if (playerAgent != null) {
            playerAgent.stop(true);
            playerAgent = null;
        }

        // alloc new native player agent
        playerAgent = new NativePlayerAgent();
        playerAgent.setPlayer(nativePlayer);

        if (injector != null) {
            injector.stop();
            injector = null;
        }

        // release() here also removes the listener and sends EVENT_RELEASE_SUCCESS before -1 is
        // returned.
        if (ip == null || port == 0) {
            Log.e(TAG, "not set resource " + ip + ", " + port + ", " + url);
            release();
            return -1;
        }

        dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_START_PLAY_BEFORE, 0));

        // Added again because an earlier release() may have removed it.
        IPDataInjector.addListener(dataListener);
        injector = new IPDataInjector(new MulticastTransport(ip, port));
        // The agent is attached before injector.play() starts receiving.
        injector.setPlayerAgent(playerAgent);
        if (injector.play() != 0) {
            release();
            return -1;
        }

        dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_PLAY_SUCCESS, MPlayerContract.EVENT_PLAY_SUCCESS_FROM_IGMP));
        // Counted only after the injector has started without error.
        joinIGMPCnt++;
        return 0;
    }

    @Override
    public int stop(boolean destroy) {
        Log.i(TAG, "stop play");
        if (playerAgent != null) {
            // Only the agent receives the destroy flag. The injector is stopped the same way in
            // both cases.
            playerAgent.stop(destroy);
            playerAgent = null;
        }

        if (injector != null) {
            injector.stop();
            injector = null;
        }
        ip = null;
        port = 0;
        return 0;
    }

    @Override
    public int pause() {
        Log.i(TAG, "pause play");
        // pause, setRate and setTime do not act on the stream. Each only dispatches
        // EVENT_OPERATION_NOT_SUPPORT with its OPERATION_ code. resume does nothing.
        dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_OPERATION_NOT_SUPPORT, MPlayerContract.OPERATION_PAUSE));
        return 0;
    }

    @Override
    public int resume() {
        Log.i(TAG, "resume play");
        return 0;
    }

    @Override
    public int setRate(double rate) {
        Log.i(TAG, "set rate " + rate);
        dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_OPERATION_NOT_SUPPORT, MPlayerContract.OPERATION_SETRATE));
        return 0;
    }

    /**
     * Returns fixed values whatever the state: a rate of 1.0 here, and -1 and 0 from getTime and
     * getDuration below.
     */
    @Override
    public double getRate() {
        return 1.0d;
    }

    @Override
    public int setTime(long time) {
        Log.i(TAG, "set time " + time);
        dispatchEvent(new MPlayerEvent(MPlayerContract.EVENT_OPERATION_NOT_SUPPORT, MPlayerContract.OPERATION_SETTIME));
        return 0;
    }

    @Override
    public long getTime() {
        return -1;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getRqstCnt() {
        return joinIGMPCnt;
    }
}
