/*
 * Callback base with empty defaults; subclasses override only needed events.
 */
package com.ralsadex.matrix.terminalNetManager.tr069.api;

public abstract class CPEClientListener {
    public void onStartInform(){}

    public void onSessionEnd(){}
}
