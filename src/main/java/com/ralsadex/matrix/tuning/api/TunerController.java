/*
 * Binds a requester name to a tuner and forwards tunes to it until released, passing the name
 * along so listeners can tell whose tune produced an event.
 */
package com.ralsadex.matrix.tuning.api;

/**
 * The right of one requester to tune one tuner, from {@link TunerManager#requestTunerController};
 * it tunes no more once released.
 */
public class TunerController {

    private Tuner _tuner;

    private final String _requester;

    TunerController(Tuner tuner, String requester) {
        _tuner = tuner;
        _requester = requester;
    }

    public void tune(TuningParameters param) throws IllegalArgumentException {
        // Reading the field once into a local means a release that runs concurrently cannot null
        // it between the check and the call.
        Tuner tuner = _tuner;
        if (tuner == null)
            throw new IllegalArgumentException("the tuner controller of " + _requester + " was released");
        tuner.tune(param, _requester);
    }

    void release() {
        _tuner = null;
    }
}
