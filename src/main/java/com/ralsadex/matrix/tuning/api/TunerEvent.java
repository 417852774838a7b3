/*
 * Immutable result of one tune, built by Tuner with a status code and the requester name of the
 * controller that asked.
 */
package com.ralsadex.matrix.tuning.api;

/**
 * A tuner event: whether the tuned frequency locked, and who asked for the tune.
 */
public class TunerEvent {

    /**
     * The tuner is unlocked status
     */
    public static final int STATUS_UNLOCKED = 0x00000001;

    /**
     * The tuner is locked status
     */
    public static final int STATUS_LOCKED = 0x00000002;

    /**
     * Tuner sets this to STATUS_LOCKED or STATUS_UNLOCKED.
     */
    private int event;

    private Object requester;

    public TunerEvent(int event, Object requester) {
        this.event = event;
        this.requester = requester;
    }

    public int getEvent() {
        return event;
    }

    /**
     * The requester that the tuner controller was handed to.
     */
    public Object getRequester() {
        return requester;
    }
}
