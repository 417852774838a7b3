/*
 * Carries one service's onId, tsId, serviceId, serviceType, serviceName and referenceServiceId,
 * and copies them through an Android Parcel. Four ints, then the name, then referenceServiceId are
 * written, and CREATOR reads them back in that same order.
 */
package com.ralsadex.matrix.nvod.api;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeShiftedService implements Parcelable {
    public int onId;
    public int tsId;
    public int serviceId;
    public int serviceType;
    public String serviceName;
    /**
     * Written after serviceName rather than with the other ints, so the read side must also take
     * it last.
     */
    public int referenceServiceId;

    public TimeShiftedService() {}

    public TimeShiftedService(int onId, int tsId, int serviceId, int serviceType, String serviceName, int referenceServiceId) {
        this.onId = onId;
        this.tsId = tsId;
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        this.referenceServiceId = referenceServiceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(onId);
        dest.writeInt(tsId);
        dest.writeInt(serviceId);
        dest.writeInt(serviceType);
        // serviceName may be null; Parcel.writeString and readString carry null through unchanged.
        dest.writeString(serviceName);
        dest.writeInt(referenceServiceId);
    }

    public static final Parcelable.Creator<TimeShiftedService> CREATOR = new Parcelable.Creator<TimeShiftedService>() {
        @Override
        public TimeShiftedService createFromParcel(Parcel in) {
            int _onId = in.readInt();
            int _tsId = in.readInt();
            int _serviceId = in.readInt();
            int _type = in.readInt();
            String _name = in.readString();
            // Example: fields 1, 2, 3, 4, "x", 5 are read back as 1, 2, 3, 4, "x", 5 only while
            // this order matches writeToParcel.
            int _referenceServiceId = in.readInt();

            return new TimeShiftedService(_onId, _tsId, _serviceId, _type, _name, _referenceServiceId);
        }

        @Override
        public TimeShiftedService[] newArray(int size) {
            throw new InternalError("Not support");
        }
    };
}
