/*
 * Stand-in for the MediaTek TV platform's InputExchangeOutputMute (outside code): the value of the
 * output mute property, mute or not.
 */
package com.mediatek.tv.model;

public class InputExchangeOutputMute {
    private boolean doMute;

    public void setDoMute(boolean doMute) {
        this.doMute = doMute;
    }
}
