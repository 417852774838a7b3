/*
 * Immutable cable tuning parameters that compare by value and write themselves into a Parcel
 * behind a type tag, so TuningParameters.CREATOR can rebuild them on the other side.
 */
package com.ralsadex.matrix.tuning.api;

import android.os.Parcel;

/**
 * The tuning parameters of a cable tuner: frequency, symbol rate and QAM modulation mode.
 */
public class CableTuningParameters extends TuningParameters {

    private int _frequencyInHz;

    private int _sRateInSPerSec;

    private int _modulationMode;

    /**
     * @param frequenceInHz       the frequency in Hz
     * @param symbolRateInSymbols the symbol rate in symbols per second
     * @param modulationMode      the QAM modulation mode
     */
    public CableTuningParameters(int frequenceInHz, int symbolRateInSymbols, int modulationMode) {
        // Values are stored as given with no range checks; as an int, the frequency cannot go
        // above 2147483647 Hz, about 2.1 GHz.
        _frequencyInHz = frequenceInHz;
        _sRateInSPerSec = symbolRateInSymbols;
        _modulationMode = modulationMode;
    }

    public int getQamModulationMode() {
        return _modulationMode;
    }

    public int getSymbolRateInSymbolPerSecond() {
        return _sRateInSPerSec;
    }

    public int getFrequenceInHz() {
        return _frequencyInHz;
    }

    @Override
    public int getDeliverySystemType() {
        return Tuner.DELIVERY_SYSTEM_CABLE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type tag first, then the fields in the order TuningParameters.CREATOR reads them.
        dest.writeInt(Tuner.DELIVERY_SYSTEM_CABLE);
        // Example: 474000000 Hz, 6875000 symbols per second and mode 3 are written as 1,
        // 474000000, 6875000, 3.
        dest.writeInt(_frequencyInHz);
        dest.writeInt(_sRateInSPerSec);
        dest.writeInt(_modulationMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Comparing exact classes keeps a subclass from equalling its parent, so equality stays
        // symmetric.
        if (obj == null || getClass() != obj.getClass())
            return false;

        CableTuningParameters param = (CableTuningParameters) obj;
        // Equal only when all three fields match; two parameters with the same frequency but a
        // different symbol rate are not equal.
        return _frequencyInHz == param.getFrequenceInHz()
                && _sRateInSPerSec == param.getSymbolRateInSymbolPerSecond()
                && _modulationMode == param.getQamModulationMode();
    }
}
