/*
 * Value handed to IEPGListener.epgUpdate. EPGManager builds one after each load, giving which kind
 * of change happened and the onid, tsid and service id it concerns. The constructor does not check
 * the event number.
 */
package com.ralsadex.matrix.epg.api;

/**
 * One EPG change of a service. The event is one of EPGContract's EVENT_EPG_TIMEOUT,
 * EVENT_PF_UPDATE and EVENT_SCHEDULE_UPDATE.
 */
public class EPGEvent {
    private int event;
    private int onid;
    private int tsid;
    private int serviceid;

    public EPGEvent(int event, int onid, int tsid, int serviceid) {
        this.event = event;
        this.onid = onid;
        this.tsid = tsid;
        this.serviceid = serviceid;
    }

    public int getEvent() {
        return event;
    }

    public int getOnid() {
        return onid;
    }

    public int getTsid() {
        return tsid;
    }

    public int getServiceid() {
        return serviceid;
    }
}
