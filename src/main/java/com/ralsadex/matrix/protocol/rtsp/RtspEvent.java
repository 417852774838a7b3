/*
 * RtspEvent carries an event id and the parsed RtspMethod; RtspClient.dispatchRtspListener builds
 * a fresh one for each listener, so listeners never share an instance.
 */
package com.ralsadex.matrix.protocol.rtsp;

import com.ralsadex.matrix.protocol.rtsp.message.method.RtspMethod;

/**
 * <h2>RTSPEvent</h2>
 * <p>
 * Information object for RTSP events.
 * 
 */
public class RtspEvent {
	/** Received RTSP message with status code OK */
	public static final int RTSP_SEND_SUCCESS = 0;
	/** Received ANNOUNCE message from server */
	public static final int RTSP_ANNOUNCE_COME = 1;
	/** Received OPTIONS message from server */
	public static final int RTSP_OPTIONS_COME = 2;
	/** Received GET_PARAMETER message from server */
	public static final int RTSP_GET_PARAMETER_COME = 3;
	/** Received SET_PARAMETER message from server */
	public static final int RTSP_SET_PARAMETER_COME = 4;
	/** Received REDIRECT message from server */
	public static final int RTSP_REDIRECT_COME = 5;
	/** Received RTP data message from server */
	public static final int RTSP_RTPDATA_COME = 6;
	/** Received RTSP message error from server */
	public static final int RTSP_SEND_FAILED = 7;
	/** Need rebuild connection to server */		
	public static final int RTSP_NEED_REBUILD = 8;

	/**
	 * This default never shows, since the only constructor always overwrites it.
	 */
	private int event = RTSP_SEND_SUCCESS;
	private RtspMethod method = null;

	/**
	 * <h1>Constructor</h1>
	 * 
	 * @param event
	 *            event id
	 * @param method
	 *            rtsp method
	 */
	public RtspEvent(int event, RtspMethod method) {
		// Either value may be null; the constructor stores whatever it is given.
		this.event = event;
		this.method = method;
	}

	/**
	 * Get the event id
	 * 
	 * @return the event id
	 */
	public int getEvent() {
		return event;
	}

	/**
	 * Get the rtsp method
	 * 
	 * @return the rtspmethod
	 */
	public RtspMethod getRtspMethod() {
		return method;
	}
}
