/*
 * Defines the integer codes shared by AV control callers: reasons, aspect ratio, audio channel
 * mode and video full-view setting.
 */
package com.ralsadex.matrix.avctrl.api;

public class AVCtrlContract {
	public static final int REASON_USER = 1;
	public static final int REASON_PLAY_SWITCH = 2;
	public static final int REASON_NOSIGNAL = 3;
	public static final int REASON_CA = 4;
	/**
	 * Caller-defined reasons start at 16 (0x10), then 17 and 18, which keeps them apart from the
	 * built-in codes 1 to 4.
	 */
	public static final int REASON_USER_DEFINED_1 = 0x10;
	public static final int REASON_USER_DEFINED_2 = 0x11;
	public static final int REASON_USER_DEFINED_3 = 0x12;
	
	public static final int ASPECT_RADIO_AUTO = 0;
	public static final int ASPECT_RADIO_16_9 = 1;
	public static final int ASPECT_RADIO_4_3  = 2;
	
	public static final int AUDIO_MODE_STEREO = 0;
	public static final int AUDIO_MODE_LEFT_MONO = 1;
	public static final int AUDIO_MODE_RIGHT_MONO = 2;
	public static final int AUDIO_MODE_MIX_MONO = 3;
	
	public static final int VIDEO_FULLVIEW_DISABLE = 0;
	public static final int VIDEO_FULLVIEW_ENABLE = 1;
	public static final int VIDEO_FULLVIEW_AUTO = 2;
}
