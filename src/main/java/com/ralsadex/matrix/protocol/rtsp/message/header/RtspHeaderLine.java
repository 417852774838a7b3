/*
 * Holds one header's raw value text, which setData, parse and reset share; each subclass decides
 * how parse reads it.
 */
package com.ralsadex.matrix.protocol.rtsp.message.header;

/**
 * Base of every header parser in RtspHeaderGroup. It keeps the value text of one header line;
 * each subclass reads its own fields from it in parse().
 */
public abstract class RtspHeaderLine {
	/**
	 * Null until setData is called, and null again after reset.
	 */
	protected String data = null;

	public RtspHeaderLine() {
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public abstract int parse();

	/**
	 * Clears the value, so a header missing from the next message reads as null.
	 */
	public void reset() {
		data = null;
	}
}
