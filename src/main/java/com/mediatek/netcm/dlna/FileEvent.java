package com.mediatek.netcm.dlna;

/**
 * A DLNA file found, gone or failed, as handed to a FileEventListener.
 */
public class FileEvent {
}
