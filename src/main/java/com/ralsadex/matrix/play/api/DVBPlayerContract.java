package com.ralsadex.matrix.play.api;

/**
 * Shared constants of the DVB player API. Each group numbers its values on its own. Event values
 * are not contiguous (0, 1, 4; 10 to 15; 20, 21), so a new constant needs a number not yet used in
 * its group.
 */
public class DVBPlayerContract {

    public static final String ACTION = "com.ralsadex.matrix.action.mds_get_dvbPlayer";

    /**
     * 当前播放状态为停止
     */
    public static final int EVENT_STOPPED = 0;

    /**
     * 当前播放状态为播放
     */
    public static final int EVENT_PLAYING = 1;

    /**
     * 当前播放状态为暂停
     */
    public static final int EVENT_PAUSED = 4;

    /* play backend status*/
    /**
     * 当前状态为不支持
     */
    public static final int EVENT_NOT_SUPPORT = 10;
    /**
     * 当前状态为无数据
     */
    public static final int EVENT_NO_DATA = 11;

    /**
     * 当前状态为无PATPMT
     */
    public static final int EVENT_NO_PAT_PMT = 12;
    /**
     * 当前状态为没有加锁
     */
    public static final int EVENT_UNLOCKED = 13;
    /**
     * 当前状态为加锁
     */
    public static final int EVENT_LOCKED = 14;

    /**
     * 当前状态为正在准备播放
     */
    public static final int EVENT_PREPARE_PLAY = 15;

    /**
     * 当前状态为服务加锁事件
     */
    public static final int EVENT_SERVICE_LOCK = 20;

    /**
     * pmt变化
     */
    public static final int EVENT_PMT_CHANGED = 21;


    /**
     * 视频输出状态未知
     */
    public static final int VIDEO_STATUS_UNKNOWN = 0;
    /**
     * 视频输出状态---可视
     */
    public static final int VIDEO_STATUS_OUTPUT = 1;
    /**
     * 视频输出状态----无输出
     */
    public static final int VIDEO_STATUS_NOOUTPUT = 2;

    /**
     * 双声道
     */
    public static final int AUDIO_MODE_STEREO = 0;

    /**
     * 左声道
     */
    public static final int AUDIO_MODE_LEFT_MONO = 1;

    /**
     * 右声道
     */
    public static final int AUDIO_MODE_RIGHT_MONO = 2;

    /**
     * 混合
     */
    public static final int AUDIO_MODE_MIX_MONO = 3;


    /**
     * default switch type
     */
    public static final int SWITCH_TYPE_DEFAULT = 0;
    /**
     * Display black flip between the two channels
     */
    public static final int SWITCH_TYPE_BLACK = 1;
    /**
     * IFrame flip between the two channels
     */
    public static final int SWITCH_TYPE_IFRAME = 2;
    /**
     * Fade-in and fade-out transition between two channels
     */
    public static final int SWITCH_TYPE_FADE_IN_OUT = 3;

}
