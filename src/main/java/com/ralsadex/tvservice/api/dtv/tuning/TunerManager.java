package com.ralsadex.tvservice.api.dtv.tuning;

/**
 * TunerManager manages all tuners under the system may request and release a
 * TunerController(but do not own a TunerController) in order to operate a
 * tuner(ownes a TunerController)
 */
public abstract class TunerManager {

    /**
     * Represents the low priority level
     */
    public static final int PRIORITY_LOW = 500;

    /**
     * Represents the middle priority level
     */
    public static final int PRIORITY_MIDDLE = 1000;

    /**
     * Represents the high priority level
     */
    public static final int PRIORITY_HIGH = 2000;

    /**
     * Get a tuner collection which contains all tuner
     *
     * @return a tuner collection
     */
    public abstract Tuner[] getTuners();

    /**
     * Request the ownership of a tuner controller. The manager returns a TunerController
     * to operate the request tuner.
     *
     * @param tuner    the requested tuner
     * @param priority request tuner controller priority
     * @param clientName the client name string,not null
     * @return              TunerController operate the request tuner
     * @throws IllegalArgumentException
     */
    public abstract TunerController requestTunerController(Tuner tuner,
                                                                  int priority, String clientName) throws IllegalArgumentException;

    /**
     * Release a tuner controller. Release the TunerController which stands for
     * the ownership of the certain tuner.
     *
     * @param tunerController The tuner controller to be released
     */
    public abstract void releaseTunerController(TunerController tunerController)
            throws IllegalArgumentException;
}
