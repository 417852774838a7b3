/*
 * Single-method callback, so a lambda can implement it.
 */
package com.ralsadex.matrix.protocol.rtsp;

/**
 * Receives the events RtspClient dispatches for replies and server requests.
 */
public interface RtspListener {
	public void onRtspEvent(RtspEvent event);
}
