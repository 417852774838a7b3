/*
 * Tunes the box's single cable tuner through static TunerDevice calls and broadcasts whether it
 * locked. A TunerController calls tune, which records the parameters, asks the device to lock, and
 * then sends one TunerEvent tagged with the requester to every registered listener. The signal
 * getters read the device directly.
 */
package com.ralsadex.matrix.tuning.api;

import java.util.concurrent.CopyOnWriteArrayList;

import com.ralsadex.matrix.device.TunerDevice;

/**
 * The cable tuner of the box. It tunes through the tuner device, keeps the parameters it was last
 * tuned to and tells its listeners whether that frequency locked. A tune is asked through a
 * {@link TunerController} from {@link TunerManager}.
 */
public class Tuner {

    /**
     * The delivery system which represents for a cable tuner
     */
    public static final int DELIVERY_SYSTEM_CABLE = 0x00000001;

    /**
     * Copy-on-write lets listeners be added or removed, even from inside onEvent, while tune
     * iterates over a snapshot.
     */
    private final CopyOnWriteArrayList<ITunerListener> _listeners = new CopyOnWriteArrayList<ITunerListener>();

    private TuningParameters _current = null;

    public void addListener(ITunerListener listener) {
        // addIfAbsent keeps only one entry for equal listeners, so registering twice still gives
        // one event per tune.
        _listeners.addIfAbsent(listener);
    }

    public void removeListener(ITunerListener listener) {
        _listeners.remove(listener);
    }

    public int getDeliverySystemType() {
        return DELIVERY_SYSTEM_CABLE;
    }

    /**
     * The parameters of the last tune, null before the first.
     */
    public TuningParameters getCurrentTuningParamer() {
        return _current;
    }

    public int getSignalQuality() {
        return TunerDevice.getSignalQuality();
    }

    public int getSignalStrength() {
        return TunerDevice.getSignalStrength();
    }

    public int getBitErrorRate() {
        return TunerDevice.getBitErrorRate();
    }

    /**
     * Tunes to a cable frequency and sends STATUS_LOCKED when it locks, STATUS_UNLOCKED when it
     * has no signal.
     */
    void tune(TuningParameters param, Object requester) throws IllegalArgumentException {
        if (!(param instanceof CableTuningParameters))
            throw new IllegalArgumentException("a cable tuner takes CableTuningParameters, not " + param);
        boolean locked;
        // Storing the parameters and locking the device under one monitor keeps two concurrent
        // tunes from interleaving, so _current matches the frequency last sent to the device.
        synchronized (this) {
            _current = param;
            locked = TunerDevice.lock(((CableTuningParameters) param).getFrequenceInHz());
        }
        TunerEvent event = new TunerEvent(locked ? TunerEvent.STATUS_LOCKED : TunerEvent.STATUS_UNLOCKED, requester);
        // Listeners are called after the monitor is released, so a slow listener does not hold up
        // another tune.
        for (ITunerListener listener : _listeners)
            listener.onEvent(event);
    }
}
