/*
 * Stand-in for the MediaTek TV platform's AudioLanguageInfo (outside code): the audio mode (MTS)
 * of a digital channel.
 */
package com.mediatek.tv.model;

public class AudioLanguageInfo {
    private int digitalMts;

    public void setDigitalMts(int digitalMts) {
        this.digitalMts = digitalMts;
    }
}
