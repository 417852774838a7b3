/*
 * DVBPlayer calls this with its lock held, so an implementation must return quickly.
 */
package com.ralsadex.matrix.play.api;

/**
 * Receives the events of the {@link DVBPlayer}, one call for each.
 */
public interface IDVBPlayerListener {

    void DVBPlayerUpdate(DVBPlayerEvent event);
}
