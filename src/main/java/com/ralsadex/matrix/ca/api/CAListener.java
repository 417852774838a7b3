/*
 * Callback run once per CAEvent, on the dispatching module's event thread.
 */
package com.ralsadex.matrix.ca.api;

/**
 * Receives the CA events of a CA module, or of the active module through the CAManager.
 */
public interface CAListener {
    void onCAEvent(CAEvent event);
}
