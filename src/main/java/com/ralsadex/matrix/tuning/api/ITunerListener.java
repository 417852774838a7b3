package com.ralsadex.matrix.tuning.api;

/**
 * Receives the events of a {@link Tuner}.
 */
public interface ITunerListener {

    void onEvent(TunerEvent tunerEvent);
}
