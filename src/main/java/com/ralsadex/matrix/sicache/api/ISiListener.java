/*
 * Called by SiCache on a filter's own thread, one event at a time, outside the cache's lock.
 */
package com.ralsadex.matrix.sicache.api;

/**
 * Receives the SI cache's events: a loaded table, or a new version seen by a monitor.
 */
public interface ISiListener {
    public void SiUpdate(SiEvent siEvent);
}
