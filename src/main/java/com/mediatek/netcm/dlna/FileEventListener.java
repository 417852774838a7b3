/*
 * Receives FileEvent callbacks when an entry is found, leaves, or fails.
 */
package com.mediatek.netcm.dlna;

public interface FileEventListener {
	public void onFileFound(FileEvent event);
	public void onFileLeft(FileEvent event);
	public void onFileFailed(FileEvent event);

}
