/*
 * Lazily created singleton that owns one Tuner and creates a new TunerController for each request,
 * without keeping track of the controllers it hands out.
 */
package com.ralsadex.matrix.tuning.api;

/**
 * Holds the tuners of the box (one cable tuner) and hands out the controllers that tune them.
 */
public class TunerManager {

    private static TunerManager _instance = null;

    private final Tuner[] _tuners = { new Tuner() };

    /**
     * synchronized so that two first calls cannot create two managers, each with its own tuner.
     */
    public static synchronized TunerManager getInstance() {
        if (_instance == null)
            _instance = new TunerManager();
        return _instance;
    }

    /**
     * Returns the internal array itself, so a caller that writes into it changes the manager's
     * tuners.
     */
    public Tuner[] getTuners() {
        return _tuners;
    }

    /**
     * Hands a requester a controller of the tuner.
     */
    public TunerController requestTunerController(Tuner tuner, int priority, String requester) {
        return new TunerController(tuner, requester);
    }

    public void releaseTunerController(TunerController tunerController) throws IllegalArgumentException {
        if (tunerController == null)
            throw new IllegalArgumentException("no tuner controller to release");
        tunerController.release();
    }
}
