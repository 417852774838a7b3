/*
 * One call of ScanUpdate for each scan event.
 */
package com.ralsadex.tvservice.api.dtv.scan;

/**
 * Receives the {@link ScanEvent}s of a {@link ScanEngine}
 */
public interface IScanListener {

    void ScanUpdate(ScanEvent event);
}
