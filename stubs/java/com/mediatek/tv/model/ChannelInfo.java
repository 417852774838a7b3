/*
 * Stand-in for the MediaTek TV platform's ChannelInfo (outside code): a channel's id, number,
 * service name, service type and network mask.
 */
package com.mediatek.tv.model;

public class ChannelInfo {
    private int channelId;
    private int channelNumber;
    private String serviceName;
    private int serviceType;
    private int nwMask;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setNwMask(int nwMask) {
        this.nwMask = nwMask;
    }
}
