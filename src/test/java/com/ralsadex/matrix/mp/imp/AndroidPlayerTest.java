package com.ralsadex.matrix.mp.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsadex.matrix.mp.api.MPlayerContract;
import com.ralsadex.matrix.mp.api.MPlayerCtrl;
import com.ralsadex.matrix.mp.api.MPlayerEvent;
import com.ralsadex.matrix.mp.api.MPlayerListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlayerTest {

    /**
     * The shadow exists only once the player has created its MediaPlayer, so a null reference
     * counts as not yet in the state; gives up after 5 s.
     */
    private static void waitFor(AtomicReference<ShadowMediaPlayer> player, ShadowMediaPlayer.State state)
            throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (player.get() == null || player.get().getState() != state) {
            assertTrue("media player " + state, System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** An http:// URL, its path encoded and its query kept, plays through MediaPlayer and stops. */
    @Test
    public void playsHttpThroughMediaPlayerAndStops() throws Exception {
        DataSource requested = DataSource.toDataSource("http://127.0.0.1:8080/vod/%E7%89%87%20hour%21/?id=1&t=a%2Bb");
        // The shadow knows a 60000 ms duration only for this exact source, which getDuration must
        // report as 60 seconds.
        ShadowMediaPlayer.addMediaInfo(requested, new ShadowMediaPlayer.MediaInfo(60000, 0));
        AtomicReference<ShadowMediaPlayer> player = new AtomicReference<ShadowMediaPlayer>();
        // Captures the shadow of whatever MediaPlayer the player creates; the AtomicReference
        // carries it across to this thread.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player.set(shadow));
        BlockingQueue<MPlayerEvent> events = new LinkedBlockingQueue<MPlayerEvent>();
        MPlayerListener listener = events::add;
        MPlayerCtrl ctrl = MPlayerCtrl.getInstance();
        ctrl.addListener(listener);
        try {
            ctrl.setResource("http://127.0.0.1:8080/vod/\u7247 hour%21/?id=1&t=a%2Bb");
            ctrl.play();
            assertEquals(MPlayerContract.EVENT_START_PLAY_BEFORE, events.poll(5, TimeUnit.SECONDS).getEvent());
            waitFor(player, ShadowMediaPlayer.State.STARTED);
            // a space in a path segment goes as %20, not as a plus sign; an escape, the trailing
            // slash and the query stay as they are
            assertEquals(requested, player.get().getDataSource());
            assertEquals(60, ctrl.getDuration());

            ctrl.stop();
            // The first event after the start must be the stop's, so no other event may have been
            // queued while the media player ran.
            MPlayerEvent e = events.poll(5, TimeUnit.SECONDS);
            assertEquals(MPlayerContract.EVENT_STOP_SUCCESS, e.getEvent());
            // END is the state of a released MediaPlayer.
            assertEquals(ShadowMediaPlayer.State.END, player.get().getState());
        } finally {
            ctrl.removeListener(listener);
        }
    }
}
