/*
 * Carries one service's onId, tsId, serviceId, serviceType and serviceName and copies them through
 * an Android Parcel. The four ints are written first and the name last, and CREATOR reads them
 * back in that order.
 */
package com.ralsadex.matrix.nvod.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ReferenceService implements Parcelable {
    public int onId;
    public int tsId;
    public int serviceId;
    public int serviceType;
    public String serviceName;

    public ReferenceService() {}

    public ReferenceService(int onId, int tsId, int serviceId, int serviceType, String serviceName) {
        this.onId = onId;
        this.tsId = tsId;
        this.serviceId = serviceId;
        this.serviceType = serviceType;
        this.serviceName = serviceName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(onId);
        dest.writeInt(tsId);
        dest.writeInt(serviceId);
        dest.writeInt(serviceType);
        // serviceName may be null; Parcel.writeString stores null and readString returns it as
        // null.
        dest.writeString(serviceName);
    }

    public static final Parcelable.Creator<ReferenceService> CREATOR = new Parcelable.Creator<ReferenceService>() {
        @Override
        public ReferenceService createFromParcel(Parcel in) {
            // Example: a service with onId 1, tsId 2 and serviceId 3 comes back with the same
            // values only because the reads keep the write order.
            int _onId = in.readInt();
            int _tsId = in.readInt();
            int _serviceId = in.readInt();
            int _serviceType = in.readInt();
            String _serviceName = in.readString();

            return new ReferenceService(_onId, _tsId, _serviceId,_serviceType,_serviceName);
        }

        @Override
        public ReferenceService[] newArray(int size) {
            throw new InternalError("Not support");
        }
    };
}
