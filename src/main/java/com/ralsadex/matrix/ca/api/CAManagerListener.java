/*
 * Called by CAManager after each switch of the active module.
 */
package com.ralsadex.matrix.ca.api;

/**
 * Receives CAManager events, CAContract.CAManagerEvent codes (0 = the active vendor changed).
 */
public interface CAManagerListener {
    void onCAManagerEvent(int eventCode);
}
