/*
 * Carries one status code to the SDP listeners; the constructor sets it and nothing changes it
 * afterwards.
 */
package com.ralsadex.matrix.sdp.api;

/**
 * One SDP status change. The event is one of the statuses of SDPConstant (SDP_LOGIN_SUCCESS,
 * SDP_LOGIN_FAILED, SDP_LOGOUT_SUCCESS, SDP_LOGOUT_FAILED).
 */
public class SDPEvent {
    private int event;

    public SDPEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
