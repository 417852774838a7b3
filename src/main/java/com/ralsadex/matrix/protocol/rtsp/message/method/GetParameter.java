/*
 * Method type for GET_PARAMETER; the empty constructor leaves the key to reset.
 */
package com.ralsadex.matrix.protocol.rtsp.message.method;

/**
 * A GET_PARAMETER request sent by the server; its headers are parsed by RtspMethod.parse().
 */
public class GetParameter extends RtspMethod{
	
	public GetParameter(){
		
	}
	
	@Override
	public void reset(){
		super.reset();
		// Ordered after super.reset() so the base reset cannot overwrite this key.
		key = RtspMethodGroup.GET_PARAMETER;
	}
}
