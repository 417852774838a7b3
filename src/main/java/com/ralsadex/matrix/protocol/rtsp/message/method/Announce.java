/*
 * Method type for ANNOUNCE; its key is set in reset.
 */
package com.ralsadex.matrix.protocol.rtsp.message.method;

/**
 * A ANNOUNCE request sent by the server; its headers are parsed by RtspMethod.parse().
 */
public class Announce extends RtspMethod{
	
	public Announce(){
		
	}
	
	@Override
	public void reset(){
		super.reset();
		// Runs after super.reset(), so this key wins over whatever the base reset leaves.
		key = RtspMethodGroup.ANNOUNCE;
	}
}
