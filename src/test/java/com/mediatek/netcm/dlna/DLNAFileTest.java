/*
 * Builds a device, a container under it and a file under that. Checks that both upper levels
 * report the first path segment as their device and that the file's suffix follows its MIME type.
 */
package com.mediatek.netcm.dlna;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.mediatek.dlna.object.Content;
import com.mediatek.dlna.object.DLNADevice;

@RunWith(RobolectricTestRunner.class)
public class DLNAFileTest {
    @Test
    public void deviceNameFromAPathAndSuffixFromTheMimeType() {
        DLNAFile device = new DLNAFile(new DLNADevice("srv"), "/srv", "/");
        assertEquals("srv", device.getDevice(device.getPath()));
        DLNAFile music = new DLNAFile(new Content("Music", "object.container", 0, true), "/srv/Music", "/srv");
        assertEquals("srv", music.getDevice(music.getPath()));

        // The name Song has no extension, so ".3gp" can only come from audio/3gpp.
        DLNAFile song = new DLNAFile(new Content("Song", "audio/3gpp", 4096, false), "/srv/Music/Song", "/srv/Music");
        assertEquals(".3gp", song.getSuffix());
    }
}
