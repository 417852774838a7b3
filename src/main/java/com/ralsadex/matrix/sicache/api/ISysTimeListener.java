/*
 * Called by SysTimeUtil from its watcher thread or from a getter's caller, and only when the UTC
 * time changes.
 */
package com.ralsadex.matrix.sicache.api;

/**
 * Receives each new UTC time (ms) that SysTimeUtil reads from the stream's TDT or TOT.
 */
public interface ISysTimeListener {
    public void onTimeUpdate(long time);
}
