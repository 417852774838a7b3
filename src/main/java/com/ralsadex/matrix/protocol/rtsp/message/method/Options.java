/*
 * Method type for OPTIONS; its key is assigned only in reset.
 */
package com.ralsadex.matrix.protocol.rtsp.message.method;

/**
 * A OPTIONS request sent by the server; its headers are parsed by RtspMethod.parse().
 */
public class Options extends RtspMethod{
	
	public Options(){
		
	}
	
	@Override
	public void reset(){
		super.reset();
		// Comes after super.reset(), so the OPTIONS key survives the base reset.
		key = RtspMethodGroup.OPTIONS;
	}
}
