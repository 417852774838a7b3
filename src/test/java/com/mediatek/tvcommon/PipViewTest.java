/*
 * Checks PipView's show and hide, and that setTvViewPosition turns fractions of the screen into
 * window layout pixels.
 */
package com.mediatek.tvcommon;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PipViewTest {
    @Test
    public void showsMovesAndHidesTheOverlay() {
        // At mdpi one dp is one pixel, so the screen is 1280x720 pixels.
        RuntimeEnvironment.setQualifiers("w1280dp-h720dp-mdpi");
        PipView pip = new PipView(RuntimeEnvironment.getApplication());
        // a new overlay is on the screen and can be hidden at once
        pip.hide();
        assertEquals(View.GONE, pip.getVisibility());
        pip.show();
        assertEquals(View.VISIBLE, pip.getVisibility());

        // Left, top, right and bottom as fractions: x = 0.25*1280 = 320, y = 0.5*720 = 360, width
        // = (0.75-0.25)*1280 = 640, height = (1-0.5)*720 = 360.
        pip.setTvViewPosition(0.25f, 0.5f, 0.75f, 1f);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) pip.getLayoutParams();
        assertEquals(320, params.x);
        assertEquals(360, params.y);
        assertEquals(640, params.width);
        assertEquals(360, params.height);

        pip.hide();
        assertEquals(View.GONE, pip.getVisibility());
    }
}
