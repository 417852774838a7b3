/*
 * Single-method callback, so a lambda or method reference can implement it.
 */
package com.ralsadex.matrix.scan.api;

/**
 * Receives the events of the {@link ScanEngine}.
 */
public interface IScanListener {

    void ScanUpdate(ScanEvent event);
}
