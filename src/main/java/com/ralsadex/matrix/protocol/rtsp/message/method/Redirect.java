/*
 * Method type for REDIRECT; reset, not the constructor, stamps its key.
 */
package com.ralsadex.matrix.protocol.rtsp.message.method;

/**
 * A REDIRECT request sent by the server; its headers are parsed by RtspMethod.parse().
 */
public class Redirect extends RtspMethod{
	
	public Redirect(){
		
	}
	
	@Override
	public void reset(){
		super.reset();
		// Assigned after super.reset(), so this value is the one kept.
		key = RtspMethodGroup.REDIRECT;
	}
}
