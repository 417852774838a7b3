package com.ralsadex.matrix.porting.apis;

/**
 * Plain int constants with no enum types, so nothing checks that a value comes from the right
 * group. Every group restarts at 0x00, so INPUT_SOURCE_AUTO, AUDIO_MODE_STEREO, ASPECT_RADIO_AUTO
 * and LAUNCH_MODE_TV all equal 0.
 */
public class ITVContract {

    // ////////////////////////////////
    // input source
    public static final int INPUT_SOURCE_AUTO = 0;
    /**
     * Sources from AUTO (0) to STORAGE (14) are consecutive.
     */
    public static final int INPUT_SOURCE_ATV = 1;
    public static final int INPUT_SOURCE_DTV = 2;
    public static final int INPUT_SOURCE_AV1 = 3;
    public static final int INPUT_SOURCE_AV2 = 4;
    public static final int INPUT_SOURCE_AV3 = 5;
    public static final int INPUT_SOURCE_YPBPR1 = 6;
    public static final int INPUT_SOURCE_YPBPR2 = 7;
    public static final int INPUT_SOURCE_YPBPR3 = 8;
    public static final int INPUT_SOURCE_HDMI1 = 9;
    public static final int INPUT_SOURCE_HDMI2 = 10;
    public static final int INPUT_SOURCE_HDMI3 = 11;
    public static final int INPUT_SOURCE_HDMI4 = 12;
    public static final int INPUT_SOURCE_VGA = 13;
    public static final int INPUT_SOURCE_STORAGE = 14;

    /**
     * 0x0f is 15, directly after INPUT_SOURCE_STORAGE (14), so 0 to 15 is one unbroken run.
     */
    public static final int INPUT_SOURCE_ITV = 0x0f;
    /**
     * 101 lies outside the 0 to 15 run, so code that treats sources as a dense range has to handle
     * this value on its own.
     */
    public static final int INPUT_SOURCE_SANDUI = 101;

    // //////////////////////////////////
    // Audio Setting
    // Audio mode
    public static final int AUDIO_MODE_STEREO = 0x00;
    public static final int AUDIO_MODE_LEFT_MONO = 0x01;
    public static final int AUDIO_MODE_RIGHT_MONO = 0x02;
    public static final int AUDIO_MODE_MIX_MONO = 0x03;

    // ////////////////////////////////
    // Video Setting
    // Aspect Radio Mode
    public static final int ASPECT_RADIO_AUTO = 0x00;
    public static final int ASPECT_RADIO_16_9 = 0x01;
    public static final int ASPECT_RADIO_4_3 = 0x02;

    // 3D mode
    public static final int VIDEO_3D_DISABLE = 0x00;
    /**
     * 3D modes run without gaps from DISABLE (0) to 3D_TO_2D (7).
     */
    public static final int VIDEO_3D_AUTO = 0x01;
    public static final int VIDEO_3D_LEFT_RIGHT = 0x02;
    public static final int VIDEO_3D_TOP_BOTTOM = 0x03;
    public static final int VIDEO_3D_FRAME_PACKING = 0x04;
    public static final int VIDEO_3D_LINE_ALTERNATIVE = 0x05;
    public static final int VIDEO_3D_2D_TO_3D = 0x06;
    public static final int VIDEO_3D_3D_TO_2D = 0x07;

    // //////////////////////////////////////////
    // SanD UI.
    // Launch Mode: ITV boot up. Sand UI boot up, or last TV boot up, or OKL sreen?
    public static final int LAUNCH_MODE_TV = 0x00;
    /**
     * Launch modes are 0, 1 and 2 only.
     */
    public static final int LAUNCH_MODE_SANDUI = 0x01;
    public static final int LAUNCH_MODE_ITV = 0x02;

    // ////////////////
    // Audio Settings
    public static final int SOUND_EFFECT_MUSIC = 0x00;
    public static final int SOUND_EFFECT_MOVIE = 0x01;
    public static final int SOUND_EFFECT_NEWS = 0x02;
    public static final int SOUND_EFFECT_NORMAL = 0x03;

    // Digital Audio output. Auto or PCM.
    public static final int DIG_AUDIO_AUTO = 0x00;
    public static final int DIG_AUDIO_PCM = 0x01;

    // ///////////////////////////////
    // PQ Settings
    public static final int PIC_MODE_NORMAL = 0x00;
    public static final int PIC_MODE_VIVID = 0x01;
    public static final int PIC_MODE_MILD = 0x02;
    public static final int PIC_MODE_USER = 0x03;

    /**
     * Colour temperatures are 0, 1 and 2; PIC_MODE_* values run from 0 to 3.
     */
    public static final int COLOR_TEMP_NORMAL = 0x00;
    // cold weather, distribute light more cyanity.
    public static final int COLOR_TEMP_COLD = 0x01;
    // warm weather, distribute light more redly.
    public static final int COLOR_TEMP_WARM = 0x02;

    /**
     * Picture view has only two values, 0 and 1.
     */
    public static final int PIC_VIEW_NORMAL = 0x00;
    public static final int PIC_VIEW_FULL = 0x01;

    // //////////////////////////////////////////////////////////
    // Voice Settings:
    // These is two Scene:hang on the wall or put in desk.
    public static final int VOICE_SCENE_HANG = 0x00;
    /**
     * Voice scene has only two values, HANG (0) and DESK (1).
     */
    public static final int VOICE_SCENE_DESK = 0x01;

}
