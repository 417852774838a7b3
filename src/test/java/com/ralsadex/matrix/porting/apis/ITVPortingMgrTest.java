package com.ralsadex.matrix.porting.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class ITVPortingMgrTest {

    @Test
    public void loadsPlatformManagerAndItsControllersAnswer() throws Exception {
        // the managers are one for the whole run (the MDS stand-in loads one): start with none
        for (String name : new String[] {"_instance", "_instanceBase", "_context"}) {
            Field f = ITVPortingMgr.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        // a null context loads nothing
        assertNull(ITVPortingMgr.getInstance(null));
        assertNull(ITVPortingMgr.getInstance());
        assertNull(ITVPortingMgr.getBaseInstance(null));

        Context context = RuntimeEnvironment.getApplication();
        ITVPortingMgr mgr = ITVPortingMgr.getInstance(context);
        assertNotNull(mgr);
        assertSame(mgr, ITVPortingMgr.getInstance());
        assertSame(mgr, ITVPortingMgr.getInstance(null));
        ITVPortingMgr base = ITVPortingMgr.getBaseInstance(context);
        assertNotNull(base);
        assertNotSame(mgr, base);
        assertSame(base, ITVPortingMgr.getBaseInstance());
        assertSame(context, ITVPortingMgr.getContext());

        VideoCtrl video = mgr.getVideoCtrl();
        assertTrue(video.setAspectRadio(ITVContract.ASPECT_RADIO_4_3));
        assertEquals(ITVContract.ASPECT_RADIO_4_3, video.getAspectRadio());
        video.setPictureContrast(70);
        assertEquals(70, video.getPictureContrast());
        assertEquals(context.getResources().getDisplayMetrics().widthPixels,
                video.getVideoResolution().width());

        AudioCtrl audio = mgr.getAudioCtrl();
        assertTrue(audio.setVolume(42));
        assertEquals(42, audio.getVolume());
        assertTrue(audio.setUserMute(true));
        assertTrue(audio.isUserMute());

        InputSourceCtrl sources = mgr.getInputSourceCtrl();
        assertTrue(mgr.getNavigator().goSourcePlay(ITVContract.INPUT_SOURCE_HDMI1));
        assertEquals(ITVContract.INPUT_SOURCE_HDMI1, sources.getCurrent());
        assertEquals(ITVContract.INPUT_SOURCE_DTV, sources.getPrevious());
        assertTrue(sources.getSupportList().contains(ITVContract.INPUT_SOURCE_ITV));

        UtilsCtrl utils = mgr.getUtilsCtrl();
        assertTrue(utils.setLaunchMode(ITVContract.LAUNCH_MODE_ITV));
        assertEquals(ITVContract.LAUNCH_MODE_ITV, utils.getLaunchMode());

        FactoryCtrl factory = mgr.getFactoryCtrl();
        factory.setPmodeHotKeyStatus(1);
        assertTrue(factory.getPmodeHotKeyStatus());

        final List<String> events = new ArrayList<String>();
        SysCtrl sys = mgr.getSysCtrl();
        assertTrue(sys.addSysEventListener(new ISysEventListener() {
            public void onITVStart(String itvName) { events.add("start " + itvName); }
            public void onITVPause(String itvName) { events.add("pause " + itvName); }
            public void onITVResume(String itvName) { events.add("resume " + itvName); }
            public void onITVStop(String itvName) { events.add("stop " + itvName); }
        }));
        assertTrue(sys.startITV("a"));
        assertTrue(sys.pauseITV());
        assertTrue(sys.resumeITV());
        assertTrue(sys.startITV("b"));
        assertTrue(sys.stopITV());
        assertEquals(List.of("start a", "pause a", "resume a", "stop a", "start b", "stop b"),
                events);
    }
}
