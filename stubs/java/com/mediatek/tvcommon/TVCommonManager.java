/*
 * Stand-in for the MediaTek TV platform's TVCommonManager (outside code): which source is on.
 *
 * Setting: the system property "matrix.source_dvbc" (android.os.SystemProperties), which
 * TCLMatrixDtvService.dtvInit sets to "true"; while it is true the source is DVB-C. The current
 * channel is the one playing: the number TCLMatrixChannel keeps, looked up in its channel list.
 */
package com.mediatek.tvcommon;

import android.content.Context;
import android.os.SystemProperties;

public class TVCommonManager {
    public static final String SOURCE_DVBC = "matrix.source_dvbc";

    private static TVCommonManager instance;
    private Context context;

    public static synchronized TVCommonManager getInstance(Context context) {
        if (instance == null)
            instance = new TVCommonManager();
        if (context != null)
            instance.context = context;
        return instance;
    }

    public boolean isSourceDVBC() {
        return SystemProperties.getBoolean(SOURCE_DVBC, false);
    }

    public TVChannel getCurrentChannel() {
        TCLMatrixChannel channels = TCLMatrixChannel.getInstance(context);
        return channels.getTVChannelByChannelNum(channels.getPlayingChNumId());
    }
}
