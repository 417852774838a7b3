/*
 * Checks DtvMgr's prepare and release against the hosted stack. Each test starts from
 * DtvHost.host, which clears the singleton, and gets a new manager. The listeners count calls, and
 * the prepare listener also records the remote player that the first DVBPlayer holds at that
 * moment. Work that prepare and release post to the main looper runs only when idle() is called,
 * which is how the tests tell a deferred answer from an immediate one.
 */
package com.ralsadex.tvservice.imp.dtv.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ralsadex.matrix.dtv.service.IRemoteDtv;
import com.ralsadex.tvservice.api.dtv.mgr.DtvMgr;
import com.ralsadex.tvservice.api.dtv.mgr.DtvPrepareLisntener;
import com.ralsadex.tvservice.api.dtv.mgr.DtvReleaseLisntener;

/**
 * An app prepares and releases the DTV stack through DtvMgr, hosted as DtvStart hosts it.
 */
@RunWith(RobolectricTestRunner.class)
public class DtvMgrImpTest {
    private IRemoteDtv server;
    private DtvMgr mgr;
    /**
     * JUnit makes a new instance for each test, so the counters and the recorded player start at
     * zero every time.
     */
    private int prepared = 0;
    private int released = 0;
    private Object playerAtPrepare = null;

    private final DtvPrepareLisntener prepareLis = new DtvPrepareLisntener() {
        public void onPrepare() {
            prepared++;
            try {
                // the player an app playing from onPrepare would reach
                playerAtPrepare = field(mgr.getDVBPlayers()[0], "_remoteDvbPlayer");
            } catch (Exception e) {
                // onPrepare cannot throw checked exceptions, so a reflection failure is rethrown
                // as an AssertionError.
                throw new AssertionError(e);
            }
        }
    };
    private final DtvReleaseLisntener releaseLis = new DtvReleaseLisntener() {
        public void onRelease() {
            released++;
        }
    };

    @Before
    public void setUp() throws Exception {
        // each test is a new app process, where DtvMgr has no instance yet
        server = DtvHost.host();
        mgr = DtvMgr.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field declared in a
     * superclass gives NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void prepareAnswersOnceTheStackStartsAndReleaseOnceItPauses() throws Exception {
        mgr.prepare(prepareLis);
        // prepare does not answer at once here; the callback waits for the looper.
        assertEquals(0, prepared);
        idle();
        assertEquals(1, prepared);
        assertTrue(mgr.isPrepared());
        assertSame(server.getIRemoteDVBPlayer(), field(mgr.getDVBPlayers()[0], "_remoteDvbPlayer"));
        // The player was already bound to the server's player when onPrepare ran, so an app that
        // plays from the callback reaches it.
        assertSame(server.getIRemoteDVBPlayer(), playerAtPrepare);
        assertSame(server.getIRemoteCAManager(), field(mgr.getCAMgr(), "caManager"));

        mgr.release(releaseLis);
        idle();
        assertEquals(1, released);
        assertFalse(mgr.isPrepared());

        mgr.prepare(prepareLis);
        idle();
        assertEquals(2, prepared);
        assertTrue(mgr.isPrepared());
        // Preparing again counts a second prepare and no further release.
        assertEquals(1, released);
    }

    @Test
    public void releaseBeforeTheMdsConnectsDropsThePrepareAndPrepareWhileRunningAnswersAtOnce() {
        mgr.prepare(prepareLis);
        // Release comes before the looper runs, so after idle the pending prepare never answers.
        mgr.release(releaseLis);
        idle();
        assertEquals(0, prepared);
        assertFalse(mgr.isPrepared());

        mgr.prepare(null);
        mgr.prepare(prepareLis);
        // After the prepare(null) just before it, this prepare calls its listener before
        // returning, with no idle.
        assertEquals(1, prepared);
        assertTrue(mgr.isPrepared());
    }
}
