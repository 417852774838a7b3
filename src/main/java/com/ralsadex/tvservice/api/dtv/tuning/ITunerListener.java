/*
 * One onEvent call for each tuner event.
 */
package com.ralsadex.tvservice.api.dtv.tuning;

/**
 * Receives the {@link TunerEvent}s of a {@link Tuner}
 */
public interface ITunerListener {

    void onEvent(TunerEvent event);
}
