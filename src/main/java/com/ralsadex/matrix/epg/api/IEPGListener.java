/*
 * EPGManager calls this once per load, on the thread that ran the load.
 */
package com.ralsadex.matrix.epg.api;

/**
 * Receives the EPG manager's changes (present/following or schedule loaded, or nothing found).
 */
public interface IEPGListener {
    public void epgUpdate(EPGEvent event);
}
