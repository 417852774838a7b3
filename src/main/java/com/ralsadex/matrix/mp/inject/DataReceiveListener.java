/*
 * Called with each DataReceiveEvent; its int result goes back to whoever raised the event.
 */
package com.ralsadex.matrix.mp.inject;

public interface DataReceiveListener {
	public int onDataReceive(DataReceiveEvent event);
}
