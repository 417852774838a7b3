/*
 * Abstract base for tuning parameters that are sent through Parcels. Each subclass writes a
 * delivery-system tag first, and the shared CREATOR reads that tag to pick which subclass to
 * rebuild.
 */
package com.ralsadex.matrix.tuning.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The base class of all kinds of TuningParameters: where a tuner is to tune. It is Parcelable, so
 * it passes between the server and its clients.
 */
public abstract class TuningParameters implements Parcelable {

    public static Parcelable.Creator<TuningParameters> CREATOR = new Parcelable.Creator<TuningParameters>() {

        @Override
        public TuningParameters createFromParcel(Parcel source) {
            // The first int is the type tag written by the subclass's writeToParcel; only cable
            // parameters are decoded, any other tag gives null.
            int type = source.readInt();
            TuningParameters result = null;

            if (type == Tuner.DELIVERY_SYSTEM_CABLE) {
                // Reads the three ints in the order CableTuningParameters.writeToParcel writes
                // them (frequency, symbol rate, modulation mode); if either side changes the
                // order, the fields are mixed up without any error.
                int frequenceInHz = source.readInt();
                int symbolRateIns = source.readInt();
                int qamMode = source.readInt();
                result = new CableTuningParameters(frequenceInHz, symbolRateIns, qamMode);
            }

            return result;
        }

        @Override
        public TuningParameters[] newArray(int size) {
            // Only allocates the array; its slots start as null.
            return new TuningParameters[size];
        }

    };

    /**
     * Get the delivery system type from a tuning parameter.
     *
     * @return one of the delivery systems defined in {@link Tuner}
     */
    public abstract int getDeliverySystemType();

}
