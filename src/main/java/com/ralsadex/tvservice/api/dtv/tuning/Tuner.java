package com.ralsadex.tvservice.api.dtv.tuning;

/**
 * The base class of Tuner which consists of common features of all kinds of
 * tuners
 */
public abstract class Tuner {

    /**
     * The delivery system which represents for a cable tuner
     */
    public static final int DELIVERY_SYSTEM_CABLE = 0x00000001;

    /**
     * The delivery system which represents for a satellite tuner
     */
    public static final int DELIVERY_SYSTEM_SATELLITE = 0x00000002;

    /**
     * The delivery system which represents for a terrestrial tuner
     */
    public static final int DELIVERY_SYSTEM_TERRESTRIAL = 0x00000004;

    /**
     * The delivery system which represents for a DTMB tuner
     */
    public static final int DELIVERY_SYSTEM_DTMB = 0x00000008;

    /**
     * Add a {@link ITunerListener} to the Tuner to get receive events from this
     * tuner
     *
     * @param listener
     *            The listener to be added
     */
    public abstract void addListener(ITunerListener listener)
            throws IllegalArgumentException;

    /**
     * Get the tuner delivery system type
     *
     * @return The tuner delivery system type defined in this Tuner class
     */
    public abstract int getDeliverySystemType();

    /**
     * Get the signal quality
     *
     * @return The signal quality
     */
    public abstract int getSignalQuality();

    /**
     * Get the signal strength
     *
     * @return The signal strength
     */
    public abstract int getSignalStrength();

    /**
     * Get bit error rate
     *
     * @return bit error rate
     */
    public abstract int getBitErrorRate();

    /**
     * remove a {@link ITunerListener} from this tuner
     *
     * @param listener
     *            The listener to be removed
     */
    public abstract void removeListener(ITunerListener listener)
            throws IllegalArgumentException;

    /**
     * The returned parameters report one of the DELIVERY_SYSTEM_ values above. Those values are
     * distinct single bits (0x1, 0x2, 0x4, 0x8), so they never overlap when OR-ed together. For
     * example, cable | terrestrial = 0x5.
     */
    public abstract TuningParameters getCurrentTuningParamer();
}
