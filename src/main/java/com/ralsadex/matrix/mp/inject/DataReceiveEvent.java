/*
 * Event handed to DataReceiveListener callbacks: an event code plus an optional slice of a byte
 * array, given by offset and length.
 */
package com.ralsadex.matrix.mp.inject;

public class DataReceiveEvent {
	public static final int EVENT_RTSP_MESSAGE_COME = 1;
	public static final int EVENT_SOCKET_REBUILD = EVENT_RTSP_MESSAGE_COME + 1;
	public  static final int EVENT_RTP_RECIEVE_FAILED = EVENT_SOCKET_REBUILD + 1;
	
	private int event = 0;
	/**
	 * Null for rebuild and failure events; for a message event it is the injector's read buffer,
	 * which is reused on the next read.
	 */
	private byte[] data = null;
	private int offset = 0;
	private int length = 0;
	public DataReceiveEvent(int event, byte[] data, int offset, int length) {
		this.event = event;
		this.data = data;
		this.offset = offset;
		this.length = length;
	}
	
	public int getEvent() { return event; }
	public byte[] getData() { return data; }
	public int getOffset() { return offset; }
	public int getLength() { return length; }
}
