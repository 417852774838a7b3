/*
 * Integer codes that go with AVCtrl: reason codes, aspect values for setAspectRadio, audio modes
 * for setAudioChannel, and full view values for setFullView.
 */
package com.ralsadex.tvservice.api.dtv.avctrl;

/**
 * Define reasons enum. to set the mute reason.
 * @hide
 */
public class AVCtrlContract {
    public static final int REASON_USER = 	1;
    public static final int REASON_PLAY_SWITCH = 	2;
    public static final int REASON_NOSIGNAL = 	3;
    public static final int REASON_CA = 	4;
    /**
     * User-defined reasons start at 16, so codes 5 to 15 are not assigned here.
     */
    public static final int REASON_USER_DEFINED_1 =16;
    public static final int REASON_USER_DEFINED_2 =17;
    public static final int REASON_USER_DEFINED_3 =18;

    //video ratio values
    public static final int ASPECT_RADIO_AUTO = 0;
    public static final int ASPECT_RADIO_16_9 = 1;
    public static final int ASPECT_RADIO_4_3 = 2;

    //audio channel values
    public static final int AUDIO_MODE_STEREO = 0;
    /**
     * Mono modes run from 1 to 3 and stereo is 0.
     */
    public static final int AUDIO_MODE_LEFT_MONO = 1;
    public static final int AUDIO_MODE_RIGHT_MONO = 2;
    public static final int AUDIO_MODE_MIX_MONO = 3;

    //video full mode value
    public static final int VIDEO_FULLVIEW_DISABLE=0;
    public static final int VIDEO_FULLVIEW_ENABLE=1;
    public static final int VIDEO_FULLVIEW_AUTO=2;
}
