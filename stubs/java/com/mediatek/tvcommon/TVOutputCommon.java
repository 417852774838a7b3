/*
 * Stand-in for the MediaTek TV platform's TVOutputCommon (outside code): the position of the
 * video plane of each output ("main", "sub"), as fractions of the screen: left, top, right,
 * bottom.
 */
package com.mediatek.tvcommon;

import android.content.Context;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

public class TVOutputCommon {
    private static TVOutputCommon instance;

    private final Map<String, RectF> positions = new HashMap<String, RectF>();

    public static synchronized TVOutputCommon getInstance(Context context) {
        if (instance == null)
            instance = new TVOutputCommon();
        return instance;
    }

    public synchronized void setScreenPosition(String output, float left, float top, float right, float bottom) {
        positions.put(output, new RectF(left, top, right, bottom));
    }
}
