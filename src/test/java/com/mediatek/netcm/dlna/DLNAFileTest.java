package com.mediatek.netcm.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mediatek.dlna.object.Content;
import com.mediatek.dlna.object.DLNADevice;

@RunWith(RobolectricTestRunner.class)
public class DLNAFileTest {
    @Test
    public void wrapsADeviceAndItsContentItems() {
        DLNAFile device = new DLNAFile(new DLNADevice("srv"), "/srv", "/");
        assertTrue(device.isDevice());
        assertEquals("srv", device.getName());
        assertFalse(device.isDirectory() || device.isFile());
        assertNull(device.getSuffix());
        assertEquals("srv", device.getDevice(device.getPath()));

        DLNAFile music = new DLNAFile(new Content("Music", "object.container", 0, true), "/srv/Music", "/srv");
        assertTrue(music.isDirectory());
        assertEquals("srv", music.getDevice(music.getPath()));

        DLNAFile song = new DLNAFile(new Content("Song", "audio/3gpp", 4096, false), "/srv/Music/Song", "/srv/Music");
        assertTrue(song.isFile());
        assertEquals("Song", song.getName());
        assertEquals(".3gp", song.getSuffix());
        assertEquals(4096, song.getSize());
        assertEquals("/srv/Music", song.getParent());
        assertTrue(song.equals(new DLNAFile(new Content("Song", "video/mp4", 1, false), "/other", "/")));
        assertFalse(song.equals(device));
    }
}
