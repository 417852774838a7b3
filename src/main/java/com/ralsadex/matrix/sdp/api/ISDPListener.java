/*
 * Callback interface that SDP calls synchronously from setStatus on each login or logout result.
 */
package com.ralsadex.matrix.sdp.api;

/**
 * Receives the SDP client's status changes (login and logout results).
 */
public interface ISDPListener {
    public void sdpUpdate(SDPEvent sdpEvent);
}
