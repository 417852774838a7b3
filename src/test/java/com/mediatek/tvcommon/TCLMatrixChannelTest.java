/*
 * Builds TCLMatrixChannel over the three channels that a real scan of F1 saves, after
 * MatrixHost.start has reset its singleton. The first test walks the list, a swap and flush,
 * system values, the playing channel and its audio. It then races a swap against a rebuild faked
 * under the object's lock. The second test feeds ChannelParam rows straight to addChannels and
 * waits for the list rebuilt from them.
 */
package com.mediatek.tvcommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Handler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralsadex.matrix.dataManager.DataManagerContract;
import com.ralsadex.matrix.device.AVDecoder;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.imp.dtv.mgr.DtvMgrImp;

/**
 * The channel list of a scan's services, swapped and renumbered (also while it is rebuilt), the
 * settings, the playing channel and its audio; scanned channels added in place of the saved ones.
 */
@RunWith(RobolectricTestRunner.class)
public class TCLMatrixChannelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** "name number" of each channel, read while no rebuild is under way. */
    private static List<String> names(TCLMatrixChannel channels, List<TVChannel> list) {
        List<String> names = new ArrayList<String>();
        // getTVChannel returns the live list that rebuilds refill, so it is read while holding the
        // same monitor.
        synchronized (channels) {
            for (TVChannel ch : list)
                names.add(ch.getChannelName() + " " + ch.getChannelNum());
        }
        return names;
    }

    @Test
    public void listsSwapsAndPlaysTheScannedChannels() throws Exception {
        Application app = MatrixHost.start();
        MatrixHost.saveScan(app, tmp.getRoot());
        final DtvMgr dtvMgr = DtvMgr.getInstance(app);
        MatrixHost.await(() -> ((DtvMgrImp) dtvMgr).getDtv() != null);
        TCLMatrixChannel channels = TCLMatrixChannel.getInstance(app);
        // Numbers follow scan order; the filter keeps only the channel numbered above 2.
        assertEquals(Arrays.asList("S101 1", "S102 2", "S103 3"), names(channels, channels.getTVChannel()));
        assertEquals(Arrays.asList("S103 3"), names(channels, channels.getTVChannel(ch -> ch.getChannelNum() > 2)));

        // Swapping numbers 1 and 3 exchanges both position and number, so S103 becomes number 1.
        channels.swapChannel(channels.getTVChannelByChannelNum(1), channels.getTVChannelByChannelNum(3));
        assertEquals(Arrays.asList("S103 1", "S102 2", "S101 3"), names(channels, channels.getTVChannel()));
        // After flush, number 1's stored info carries service 103 on F1, and number 3 carries
        // service 101.
        channels.flush();
        TCLMatrixChannel.MatrixChannelInfo info = channels.getMatrixChannelInfoByChannelNum(1);
        assertEquals(103, info.m_prog_serviceId);
        assertEquals(MatrixHost.F1, info.m_tp_frequency);
        assertEquals(101, channels.getMatrixChannelInfoByChannelNum(3).m_prog_serviceId);

        // Adding the same key twice keeps one row holding the last value, as the provider query
        // below confirms.
        TCLMatrixChannel.addSystemValue(app, "sys_video_scale", "1");
        TCLMatrixChannel.addSystemValue(app, "sys_video_scale", "2");
        assertEquals("2", channels.getSystemValue("sys_video_scale"));
        Cursor c = app.getContentResolver().query(DataManagerContract.System.SYSTEM_URI, null, "sys_key=?",
                new String[] {"sys_video_scale"}, null);
        assertEquals(1, c.getCount());
        c.close();

        // The playing number is also what TVCommonManager reports as the current channel.
        channels.setPlayingChNum(2);
        assertEquals(2, channels.getPlayingChNumId());
        assertEquals("S102", TVCommonManager.getInstance(app).getCurrentChannel().getChannelName());
        try {
            // MTS 6 is the right track (2): to the player and kept with the playing channel
            channels.setDtvVolumeChannel(6);
            assertEquals(2, AVDecoder.getAudioMode());
            assertEquals(2, channels.getMatrixChannelInfoByChannelNum(2).m_prog_audio_LR_track);
            AVDecoder.setAudioMode(0);
            // Reading the audio language info puts the channel's stored track back on the decoder,
            // which was reset to 0 just before.
            channels.getDtvAudioLangInfo();
            assertEquals(2, AVDecoder.getAudioMode());
            channels.setAudioPid(0x3ff);
            assertEquals(0x3ff, channels.getMatrixChannelInfoByChannelNum(2).m_prog_audio_pid);
        } finally {
            // The decoder's audio mode is static, so it is reset for the tests that follow.
            AVDecoder.setAudioMode(0);
        }

        // the service observer's rebuilds after the writes above are done first
        Field handler = TCLMatrixChannel.class.getDeclaredField("handler");
        handler.setAccessible(true);
        shadowOf(((Handler) handler.get(channels)).getLooper()).idle();
        // a swap while the list is rebuilt (cleared and refilled under the lock, as the service
        // observer does) waits for the rebuild
        List<TVChannel> list = channels.getTVChannel();
        TVChannel ch1 = channels.getTVChannelByChannelNum(1), ch2 = channels.getTVChannelByChannelNum(2);
        // A one-slot array lets the thread hand back any throwable for the check after join.
        Throwable[] failed = new Throwable[1];
        Thread swap = new Thread(() -> {
            try {
                channels.swapChannel(ch1, ch2);
            } catch (Throwable t) {
                failed[0] = t;
            }
        });
        synchronized (channels) {
            List<TVChannel> saved = new ArrayList<TVChannel>(list);
            list.clear();
            swap.start();
            // 200 ms gives the thread time to start and block on the lock while the list is still
            // empty.
            Thread.sleep(200);
            list.addAll(saved);
        }
        swap.join();
        assertEquals(null, failed[0]);
        // Starting from S103 1, S102 2, S101 3, swapping numbers 1 and 2 gives this order, and the
        // list holds all three channels again.
        assertEquals(Arrays.asList("S102 1", "S103 2", "S101 3"), names(channels, list));
    }

    /**
     * Only transport, frequency, service id, service type and name are set; every other field
     * keeps its default.
     */
    private static TCLMatrixChannel.ChannelParam param(int tpId, int freq, int serviceId, int type, String name) {
        TCLMatrixChannel.ChannelParam p = new TCLMatrixChannel.ChannelParam();
        p.tp_id = tpId;
        p.tp_frequency = freq;
        p.service_id = serviceId;
        p.sdt_service_type = type;
        p.sdt_service_name = name;
        return p;
    }

    @Test
    public void addsScannedChannelsInPlaceOfTheSavedOnes() throws Exception {
        Application app = MatrixHost.start();
        MatrixHost.saveScan(app, tmp.getRoot());
        final TCLMatrixChannel channels = TCLMatrixChannel.getInstance(app);
        // a service without id is left out and takes no number; two services share transport 1
        channels.addChannels(Arrays.asList(param(1, 306000000, 7, 1, "A"), param(1, 306000000, 0, 1, "X"),
                param(1, 306000000, 8, 2, "B"), param(2, 314000000, 9, 1, "C")));
        // addChannels rebuilds asynchronously, so the test waits for the new list. A and B on
        // transport 1 get numbers 1 and 2, C gets 3, and the three saved channels are gone.
        MatrixHost.await(() -> names(channels, channels.getTVChannel()).equals(Arrays.asList("A 1", "B 2", "C 3")));
        assertEquals(314000000, channels.getMatrixChannelInfoByChannelNum(3).m_tp_frequency);
        Cursor c = app.getContentResolver().query(DataManagerContract.CableTransport.TRANSPORT_URI, null, null, null, null);
        // Two rows, one per tp_id, with the saved scan's transport replaced.
        assertEquals(2, c.getCount());
        c.close();
        assertEquals("17", channels.getSystemValue("sys_nit_version"));
    }
}
