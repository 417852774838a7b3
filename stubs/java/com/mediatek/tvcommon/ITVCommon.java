/*
 * Stand-in for the MediaTek TV platform's ITVCommon (outside code): its channel filter.
 */
package com.mediatek.tvcommon;

public interface ITVCommon {
    interface ChannelFilter {
        /** True keeps the channel. */
        boolean filter(TVChannel channel);
    }
}
