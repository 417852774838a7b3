/*
 * Packet source for the injector: connect, read payload into a buffer, and report where the
 * payload starts.
 */
package com.ralsadex.matrix.mp.inject;

public interface DataTransport {
	public int connect();
	public int disConnect();
	public int getPackages(byte[] buffer, int length, int timeout) throws DataFormatErrorException, DataTimeoutException, DataReceiveErrorException;
	public int getOffset();
}
