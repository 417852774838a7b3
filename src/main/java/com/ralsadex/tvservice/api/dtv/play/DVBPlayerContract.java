/*
 * Integer ids that player code shares for events, failure reasons and video states. The groups
 * reuse the same numbers: 1 is EVENT_PLAYED, REASON_SIGNAL_LOST and VIDEO_STATE_NO_SIGNAL. A value
 * only has meaning once its group is known.
 */
package com.ralsadex.tvservice.api.dtv.play;

public class DVBPlayerContract {

    /*
    *****  Event id list  ***********************
    */

    public static final int EVENT_PLAYED = 1;
    public static final int EVENT_STOPPED = 2;

    public static final int EVENT_VIDOE_NO_ERROR = 3;
    public static final int EVENT_VIDOE_ERROR = 4;

    public static final int EVNET_AUDIO_NO_ERROR = 5;
    public static final int EVENT_AUDIO_ERROR = 6;


    /*
    *****  REASON id list  ***********************
    */

    public static final int REASON_SIGNAL_LOST = 1;
    public static final int REASON_SCRAMBLED = 2;
    public static final int REASON_NOT_SUPPORT = 3;
    public static final int REASON_OTHER = 255;

    /*
    *****  video state id list  ***********************
    */
    public static final int VIDEO_STATE_NO_SIGNAL = 1;

}
