/*
 * Shared constants for the player API: states, play modes, URL scheme prefixes, event ids read
 * through MPlayerEvent.getEvent, status and error codes, and operation ids. Groups reuse the same
 * numbers, so a value means something only within its group. For example, 1 is STATE_PLAY,
 * PLAY_MODE_LIVE, EVENT_RELEASE_SUCCESS, ERROR_CODE_RTSP_CONNECT_FAILED, OPERATION_PAUSE and
 * EVENT_PLAY_SUCCESS_FROM_IGMP.
 */
package com.ralsadex.matrix.mp.api;

public class MPlayerContract {
    /**
     * MPlayerCtrl.getState returns STATE_INIT when it has no current player, and MPlayer starts in
     * this state.
     */
    public static final int STATE_INIT          =                        0;
    public static final int STATE_PLAY          =                        1;
    public static final int STATE_PAUSE         =                        2;
    public static final int STATE_TRICKMODE     =                        3;

    /**
     * PLAY_MODE_NONE is the starting mode of MPlayer and the fallback of MPlayerCtrl.getPlayMode.
     */
    public static final int PLAY_MODE_NONE      =                        0;
    public static final int PLAY_MODE_LIVE      =                        1;
    public static final int PLAY_MODE_VOD       =                        2;
    public static final int PLAY_MODE_PLAYBACK  =                        3;
    public static final int PLAY_MODE_TIMESHIFT =                        4;
    
    /**
     * Scheme prefixes that include the "://" separator, so a URL can be matched with a plain
     * prefix test.
     */
    public static final String URL_HEAD_DVB     =                        "dvb://";
    public static final String URL_HEAD_DELIVER =                        "deliver://";
    public static final String URL_HEAD_RTSP    =                        "rtsp://";
    public static final String URL_HEAD_HTTP    =                        "http://";
    public static final String URL_HEAD_IGMP    =                        "igmp://";
    public static final String URL_HEAD_FILE    =                        "file://";
    public static final String URL_HEAD_RTSPT    =                        "rtspt://";
    public static final String URL_HEAD_RTSPU    =                        "rtspu://";
    
    /**
     * Event ids are not contiguous. 2, 7 and 8 are unassigned, and the resume, pause, rate and
     * time success events step by ten.
     */
    public static final int EVENT_PLAY_SUCCESS       = 0;
    public static final int EVENT_RELEASE_SUCCESS    = 1;
    public static final int EVENT_STOP_SUCCESS    = 3;
    public static final int EVENT_PLAY_TO_END    = 4;
    public static final int EVENT_PLAY_TO_BEGINNING    = 5;
    public static final int EVENT_OPERATION_NOT_SUPPORT    = 6;
    public static final int EVENT_PLAY_ERROR    = 9;
    public static final int EVENT_RESUME_SUCCESS    = 10;
    public static final int EVENT_PAUSE_SUCCESS    = 20;
    public static final int EVENT_SETRATE_SUCCESS    = 30;
    public static final int EVENT_SETTIME_SUCCESS    = 40;

    /**
     * Sits well apart from the other event ids at 70.
     */
    public static final int EVENT_START_PLAY_BEFORE    =                        70;

    /**
     * Codes run from 1 through 28 without gaps. Despite the ERROR_CODE prefix, many of them name
     * ordinary statuses, such as STATUS_PLAYING, START_OF_STREAM or AUD_DESCRIP_READY, rather than
     * failures.
     */
    public static final int ERROR_CODE_RTSP_CONNECT_FAILED        =                        1;
    public static final int ERROR_CODE_RTSP_SEND_FAILED        =                        2;
    public static final int ERROR_CODE_RTSP_READ_FAILED        =                        3;

    public static final int ERROR_CODE_RTSP_CONNECTION_DIED                = 4;
    public static final int ERROR_CODE_RTSP_STATUS_LINE                = 5;
    public static final int ERROR_CODE_RTSP_STATUS_PLAYING                = 6;
    public static final int ERROR_CODE_RTSP_STATUS_ANNOUNCE                = 7;
    public static final int ERROR_CODE_RTSP_STATUS_END_OF_STREAM                = 8;
    public static final int ERROR_CODE_RTSP_STATUS_NOT_FOUND                = 9;
    public static final int ERROR_CODE_STATUS_NO_VIDEO                = 10;
    public static final int ERROR_CODE_IGMP_STATUS_END_OF_STREAM                = 11;
    public static final int ERROR_CODE_RTSP_CONNECT_STOPPED                = 12;
    public static final int ERROR_CODE_RTSP_STATUS_AUTHENTICATE                = 13;
    public static final int ERROR_CODE_RTSP_STATUS_REDIRECTED                = 14;
    public static final int ERROR_CODE_IGMP_STATUS_PLAYING                = 15;
    public static final int ERROR_CODE_UDP_STATUS_END_OF_STREAM                = 16;
    public static final int ERROR_CODE_UDP_STATUS_PLAYING                = 17;
    public static final int ERROR_CODE_MP3S_STATUS_END_OF_STREAM                = 18;
    public static final int ERROR_CODE_AUD_DESCRIP_READY                = 19;

    public static final int ERROR_CODE_RTSP_STATUS_START_OF_STREAM                = 20;

    public static final int ERROR_CODE_MP3S_STATUS_START_OF_STREAM                = 21;

    public static final int ERROR_CODE_RTSP_STATUS_ANNOUNCE_PARTIAL                = 22;
    public static final int ERROR_CODE_STATUS_PMT_CHANGED                = 23;
    public static final int ERROR_CODE_PVRS_STATUS_PLAYING                = 24;
    public static final int ERROR_CODE_PVRS_STATUS_END_OF_STREAM                = 25;
    
    public static final int ERROR_CODE_RTSP_STATUS_SET_PARAMETER                = 26;
    public static final int ERROR_CODE_RTSP_STATUS_INVALID_RANGE                = 27;
    public static final int ERROR_CODE_IGMP_RECV_DATA_FAIL                = 28;
    
    /**
     * Operation ids 1 to 3 for pause, rate change and seek. They reuse numbers from the groups
     * above, so the surrounding value decides the meaning.
     */
    public static final int OPERATION_PAUSE                    = 1; 
    public static final int OPERATION_SETRATE                    = 2; 
    public static final int OPERATION_SETTIME                    = 3; 
    
    /**
     * These reuse 1 and 2, the same numbers as EVENT_RELEASE_SUCCESS and the first two RTSP codes.
     */
    public static final int EVENT_PLAY_SUCCESS_FROM_IGMP = 1;
	public static final int EVENT_PLAY_SUCCESS_FROM_RTSP = 2;
}
