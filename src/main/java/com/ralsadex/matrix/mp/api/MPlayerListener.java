/*
 * Callback for player events; every event arrives through this one method.
 */
package com.ralsadex.matrix.mp.api;

/**
 * Receives the events of a player (numbers in MPlayerContract).
 */
public interface MPlayerListener {
    public void onPlayerEvent(MPlayerEvent event);
}
