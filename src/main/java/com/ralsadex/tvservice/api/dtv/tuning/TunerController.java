package com.ralsadex.tvservice.api.dtv.tuning;

/**
 * The ownership of a tuner, requested from {@link TunerManager}: it tunes that tuner until it is
 * released.
 */
public abstract class TunerController {

    /**
     * Tune the tuner
     *
     * @param param
     *            Where to tune; a cable tuner takes {@link CableTuningParameters}
     */
    public abstract void tune(TuningParameters param) throws IllegalArgumentException;
}
