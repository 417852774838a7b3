/*
 * Method type for SET_PARAMETER; the key is set in reset, not construction.
 */
package com.ralsadex.matrix.protocol.rtsp.message.method;

/**
 * A SET_PARAMETER request sent by the server; its headers are parsed by RtspMethod.parse().
 */
public class SetParameter extends RtspMethod{
	
	public SetParameter(){
		
	}
	
	@Override
	public void reset(){
		super.reset();
		// Follows super.reset() so the base reset cannot replace this key.
		key = RtspMethodGroup.SET_PARAMETER;
	}
}
