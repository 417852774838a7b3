/*
 * Stand-in for the MediaTek TV platform's TVChannel (outside code): a channel over its platform
 * channel info, whose number and name it reads and renumbers.
 */
package com.mediatek.tvcommon;

import com.mediatek.tv.model.ChannelInfo;

public class TVChannel {
    public final ChannelInfo rawInfo;
    private int freq;

    public TVChannel(ChannelInfo info) {
        rawInfo = info;
    }

    public String getChannelName() {
        return rawInfo.getServiceName();
    }

    public int getChannelNum() {
        return rawInfo.getChannelNumber();
    }

    public void setChannelNum(int num) {
        rawInfo.setChannelNumber(num);
    }

    /** The frequency of the channel's transport, in MHz. */
    public void setFreq(int freq) {
        this.freq = freq;
    }
}
