package com.ralsadex.tvservice.api.dtv.tuning;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is the base class of all kinds of TuningParameters. TuningParameters is
 * a collection of parameter that used for tuning and could indicate tuning destination.
 * TuningParameters is a implement of Parcelable which could be passed between
 * the server and the client.
 */
public abstract class TuningParameters implements Parcelable {

    public static Parcelable.Creator<TuningParameters> CREATOR = new Parcelable.Creator<TuningParameters>() {

        @Override
        public TuningParameters createFromParcel(Parcel source) {
            // The first int is the type tag written by the subclass's writeToParcel. It decides
            // which subclass is built and which fields are read next.
            int type = source.readInt();
            TuningParameters result;

            if (type == Tuner.DELIVERY_SYSTEM_CABLE) {
                int frequenceInHz = source.readInt();
                int symbolRateIns = source.readInt();
                int qamMode = source.readInt();
                result = new CableTuningParameters(frequenceInHz, symbolRateIns, qamMode);
            } else {
                // Only the cable type is decoded. Any other tag, such as
                // DELIVERY_SYSTEM_SATELLITE, gives null, so callers of createFromParcel must
                // handle a null result.
                result = null;
            }

            return result;
        }

        @Override
        public TuningParameters[] newArray(int size) {
            return new TuningParameters[size];
        }

    };

    /**
     * Get the delivery system type from a tuning parameter.
     *
     * @return The delivery system type, it's one of the tuner delivery system
     *         defined in {@link Tuner}
     */
    public abstract int getDeliverySystemType();

}
