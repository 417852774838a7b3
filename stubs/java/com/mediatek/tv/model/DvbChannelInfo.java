/*
 * Stand-in for the MediaTek TV platform's DvbChannelInfo (outside code): the channel info of a
 * DVB channel.
 */
package com.mediatek.tv.model;

public class DvbChannelInfo extends ChannelInfo {
}
