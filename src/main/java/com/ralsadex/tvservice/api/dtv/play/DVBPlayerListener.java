/*
 * One call of DVBPlayerUpdate for each player event.
 */
package com.ralsadex.tvservice.api.dtv.play;

/**
 * Receives the events of a {@link DVBPlayer}, one call for each.
 */
public interface DVBPlayerListener {

    void DVBPlayerUpdate(DVBPlayerEvent event);
}
