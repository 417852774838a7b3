/*
 * Stand-in for the MediaTek DLNA library's DLNADevice (outside code): a media server found on the
 * network, by its name.
 */
package com.mediatek.dlna.object;

public class DLNADevice {
    private final String name;

    public DLNADevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
