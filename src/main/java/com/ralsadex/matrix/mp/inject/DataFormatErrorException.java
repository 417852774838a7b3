/*
 * Transport exception carrying an optional byte count, which the injector reads to forward that
 * many buffered bytes as a message.
 */
package com.ralsadex.matrix.mp.inject;

public class DataFormatErrorException extends DataTransportException {
	private static final long serialVersionUID = 1L;
	private int dataLength = 0;
	public DataFormatErrorException()
	{
		super();
	}
	public DataFormatErrorException(int len)
	{
		super();
		dataLength = len;
	}
	public DataFormatErrorException(String msg)
	{
		super(msg);
	}
	
	public  int getDataLength() { return dataLength; }
}
