/*
 * Checks the stream-time service through its binder Proxy. A listener receives the UTC time in
 * milliseconds from a TDT, and the local time adds the device zone's offset. A later TOT's local
 * time offset descriptor then replaces that offset, and a TOT whose last byte is altered leaves
 * the stored UTC time unchanged. A second test reads the private listener list of the SysTimeUtil
 * singleton by reflection, to see how adding one listener twice and removing it once changes its
 * size. tearDown restores the default zone and unlocks the tuner.
 */
package com.ralsadex.matrix.sicache.service;

import static com.ralsadex.matrix.TestStreams.bytes;
import static com.ralsadex.matrix.TestStreams.descriptor;
import static com.ralsadex.matrix.TestStreams.loop;
import static com.ralsadex.matrix.TestStreams.shortSection;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsadex.matrix.RemoteBinder;
import com.ralsadex.matrix.TestStreams;
import com.ralsadex.matrix.device.TunerDevice;
import com.ralsadex.matrix.sicache.api.SysTimeUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The stream's time through SysTimeUtilBinder's Proxy, from a TDT (local time in the
 * device zone) and then from a TOT with its local time offset; a TOT with a broken CRC is not taken.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeServiceTest {
    private static final int FREQ = 314000000;
    private static final long HOUR = 3600000L;
    /** 2023-07-15 12:45:00 UTC, then 12:45:10 */
    private static final byte[] UTC_A = {(byte) 0xEA, (byte) 0xEC, 0x12, 0x45, 0x00};
    private static final byte[] UTC_B = {(byte) 0xEA, (byte) 0xEC, 0x12, 0x45, 0x10};
    /**
     * UTC_A in milliseconds since the epoch. UTC_B is ten seconds later, hence the MS_A + 10000
     * checks.
     */
    private static final long MS_A = 1689425100000L;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Taken when the test object is built, so tearDown can undo setDefault.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        TunerDevice.unlock();
    }

    @Test
    public void timeFromTdtAndOffsetFromTot() throws Exception {
        // This zone is UTC+8 with no summer time, so the TDT-based local time is exactly 8 hours
        // ahead.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        File dir = TestStreams.useSignalDir(folder.getRoot());
        // A TDT has no CRC_32, so it is written as a short section without one.
        TestStreams.writeStream(dir, FREQ, 0x14, shortSection(0x70, UTC_A, false));
        assertTrue(TunerDevice.lock(FREQ));
        BlockingQueue<Long> times = new LinkedBlockingQueue<Long>();
        IRemoteISysTimeListener listener = IRemoteISysTimeListener.Stub.asInterface(new RemoteBinder(
                new IRemoteISysTimeListener.Stub() {
                    @Override
                    public void onEvent(long time) {
                        times.add(time);
                    }
                }));
        IRemoteSysTimeUtil time = IRemoteSysTimeUtil.Stub.asInterface(new RemoteBinder(new TimeService.SysTimeUtilBinder()));
        time.addListener(listener);
        // The listener is fed from the stream once added, so the first poll waits up to 5 s for
        // the TDT time.
        assertEquals(MS_A, (long) times.poll(5, TimeUnit.SECONDS));
        assertEquals(MS_A, time.getLastTimeUTC());
        // A TDT carries no offset, so local time uses the device zone: MS_A + 8 * HOUR.
        assertEquals(MS_A + 8 * HOUR, time.getLastTimeLocal());

        // The offset is -04:00 until 12:45:00, -05:00 from then on
        byte[] offset = descriptor(0x58, bytes("USA".getBytes(StandardCharsets.US_ASCII), 0x03, 0x04, 0x00,
                UTC_A, 0x05, 0x00));
        // The TOT's UTC_B is at or after the change time, so the -05:00 offset applies: MS_A +
        // 10000 - 5 * HOUR.
        TestStreams.writeStream(dir, FREQ, 0x14, shortSection(0x73, bytes(UTC_B, loop(offset)), true));
        assertEquals(MS_A + 10000, (long) times.poll(5, TimeUnit.SECONDS));
        assertEquals(MS_A + 10000 - 5 * HOUR, time.getLastTimeLocal());
        // Removed so that times from the writes below no longer reach the queue.
        time.removeListener(listener);

        // A TOT with a broken CRC_32 claiming 12:45:20 is not taken
        byte[] broken = shortSection(0x73, bytes(new byte[] {(byte) 0xEA, (byte) 0xEC, 0x12, 0x45, 0x20}, loop(offset)), true);
        // Flipping the low bit of the last byte spoils the CRC_32 while the section stays the same
        // length.
        broken[broken.length - 1] ^= 1;
        TestStreams.writeStream(dir, FREQ, 0x14, broken);
        assertEquals(MS_A + 10000, time.getLastTimeUTC());
    }

    @Test
    public void aListenerAddedTwiceAndRemovedOnceLeavesNoTimeListener() throws Exception {
        // The singleton may already hold listeners from other tests, so the size is compared with
        // its value before, not with zero.
        List<?> listeners = ReflectionHelpers.getField(SysTimeUtil.getInstance(), "listeners");
        int before = listeners.size();
        IRemoteSysTimeUtil time = IRemoteSysTimeUtil.Stub.asInterface(new RemoteBinder(new TimeService.SysTimeUtilBinder()));
        // One Stub object is passed to both addListener calls.
        IRemoteISysTimeListener listener = new IRemoteISysTimeListener.Stub() {
            @Override
            public void onEvent(long time) {
            }
        };
        time.addListener(listener);
        time.addListener(listener);
        time.removeListener(listener);
        // The count returns to its earlier value. That holds only if the second add was not kept
        // as a separate entry, or if the remove took both.
        assertEquals(before, listeners.size());
    }
}
