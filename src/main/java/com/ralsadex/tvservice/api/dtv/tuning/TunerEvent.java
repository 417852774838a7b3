package com.ralsadex.tvservice.api.dtv.tuning;

/**
 * Represents tuning related events and their associated information
 */
public class TunerEvent {

    /**
     * The tuner is unlocked status
     */
    public static final int STATUS_UNLOCKED = 0x00000001;
    /**
     * The tuner is locked status
     **/
    public static final int STATUS_LOCKED = 0x00000002;

    /**
     * Besides STATUS_UNLOCKED (1) and STATUS_LOCKED (2), a tuner may pass extended event types, so
     * receivers can see other values. The initial 0 is always replaced by the constructor.
     */
    private int event = 0;

    private Tuner source;

    /**
     * Kept as an opaque Object and returned unchanged, so a client can match the event to its own
     * request.
     */
    private Object requester;

    /**
     * Affiliate the event with the source
     *
     * @param event
     *            The event type, beside the pre-defined event types, it could
     *            also be some extended event types. Please find the further
     *            info in javadocs of each tuner
     * @param source
     *            The source where this event was generated from
     * @param requester
     *            The requester object that has requested to get this event
     */
    public TunerEvent(int event, Tuner source, Object requester) {
        this.event = event;
        this.source = source;
        this.requester = requester;
    }


    /**
     * Get the type of the event
     *
     * @return The event type
     */
    public int getEvent() {
        return event;
    }

    /**
     * Get the source of the event. In some cases, several tuners have the
     * information to be extracted from source to get further info.
     *
     * @return The tuner which generated this event
     */
    public Tuner getSource() {
        return source;
    }

    /**
     * Get the requester object associated with the event
     *
     * @return The requester object
     */
    public Object getRequester() {
        return requester;
    }
}
