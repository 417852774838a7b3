/*
 * Holds one event id and its code, both from MPlayerContract, for MPlayer.dispatchEvent to deliver
 * to listeners.
 */
package com.ralsadex.matrix.mp.api;

public class MPlayerEvent {
    private int event = 0;
    
    private int code = 0 ;
    
    public MPlayerEvent(int event,int code){
    	this.event = event;
    	this.code = code;
    }

	public int getEvent() {
		return event;
	}
	
	public int getCode() {
		return code;
	}
}
