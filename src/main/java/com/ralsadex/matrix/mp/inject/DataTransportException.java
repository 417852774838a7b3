/*
 * Checked base exception; one catch of it covers both the timeout and the receive-error
 * subclasses.
 */
package com.ralsadex.matrix.mp.inject;

/**
 * Base of the failures a DataTransport reports from getPackages.
 */
public class DataTransportException extends Exception {
	private static final long serialVersionUID = 1L;
	public DataTransportException()
	{
		super();
	}
	public DataTransportException(String msg)
	{
		super(msg);
	}
}
