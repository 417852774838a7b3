package com.ralsadex.tvservice.api.dtv.tuning;

import android.os.Parcel;

/**
 * Represents the tuning parameter for a cable tuner. The tuning parameter
 * contains the operation frequency, symbol rate and the Qam modulation mode
 */
public class CableTuningParameters extends TuningParameters {

    /**
     * QAM modulation mode 16
     */
    public static final int MODE_QAM16 = 1;

    /**
     * QAM modulation mode 32
     */
    public static final int MODE_QAM32 = 2;

    /**
     * QAM modulation mode 64
     */
    public static final int MODE_QAM64 = 3;

    /**
     * QAM modulation mode 128
     */
    public static final int MODE_QAM128 = 4;

    /**
     * QAM modulation mode 256
     */
    public static final int MODE_QAM256 = 5;

    /**
     * QAM modulation mode auto
     */
    public static final int MODE_AUTO = 8;

    /**
     * Fields are set only by the constructor and stored without any range check. As an int in Hz,
     * the frequency tops out at 2,147,483,647 Hz, about 2.147 GHz.
     */
    private int _frequencyInHz;

    private int _sRateInSPerSec;

    private int _modulationMode;

    /**
     * The constructor
     *
     * @param frequenceInHz
     *            The operation frequency in HZ
     * @param symbolRateInSymbols
     *            The symbol rate in Symbol per second
     * @param modulationMode
     *            The QAM modulation mode should be one of the modes defined in
     *            this class.
     */
    public CableTuningParameters(int frequenceInHz, int symbolRateInSymbols,
                                 int modulationMode) {
        _frequencyInHz = frequenceInHz;
        _sRateInSPerSec = symbolRateInSymbols;
        _modulationMode = modulationMode;
    }

    /**
     * Get the Qam modulation mode
     *
     * @return The Qam modulation mode
     */
    public int getQamModulationMode() {
        return _modulationMode;
    }

    /**
     * Get the tuning symbol rate
     *
     * @return The tuning symbol rate in symbol per second
     */
    public int getSymbolRateInSymbolPerSecond() {
        return _sRateInSPerSec;
    }

    /**
     * Get the tuning frequency
     *
     * @return The tuning frequency in Hz
     */
    public int getFrequenceInHz() {
        return _frequencyInHz;
    }

    @Override
    public int getDeliverySystemType() {
        return Tuner.DELIVERY_SYSTEM_CABLE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type tag must be written first, because TuningParameters.CREATOR reads it to choose
        // the subclass. The three fields must follow in exactly this order to match the reads
        // there.
        dest.writeInt(Tuner.DELIVERY_SYSTEM_CABLE);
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
        if (obj == null)
            return false;
        // The exact class is compared, so an instance of a subclass never equals one of this
        // class, even when all three values match.
        if (getClass() != obj.getClass()) {
            return false;
        }

        CableTuningParameters param = (CableTuningParameters) obj;
        if (_frequencyInHz != param.getFrequenceInHz()
                || _sRateInSPerSec != param.getSymbolRateInSymbolPerSecond()
                || _modulationMode != param.getQamModulationMode()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {

        String str = super.toString();
        str += ",_frequencyInHz = " + _frequencyInHz;
        str += ",_sRateInSPerSec = " + _sRateInSPerSec;
        str += ",_modulationMode = " + _modulationMode;

        return str;
    }
}
