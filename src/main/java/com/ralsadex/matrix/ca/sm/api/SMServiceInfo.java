/*
 * Stores the onid, tsid and serid identifiers and a duration for a service and round-trips them
 * through a parcel as five ints. writeToParcel puts a vendor flag first and createFromParcel
 * discards it, so the two must keep the same order and count.
 */
package com.ralsadex.matrix.ca.sm.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.matrix.ca.api.ServiceInfo;

/**
 * SMServiceInfo represents a Super Matrix service instance
 *
 */
public class SMServiceInfo extends ServiceInfo {
    
    /**
     * These fields default to 0, but the only constructor sets all four.
     */
    private int onid = 0;
    private int tsid = 0;
    private int serid = 0;
    private int duration = 0;

    public int getOnid() {
        return onid;
    }

    public int getTsid() {
        return tsid;
    }

    public int getSerid() {
        return serid;
    }
    
    public int getDuration() {
        return duration;
    }
    
    public SMServiceInfo(final int onid, final int tsid, final int serid, final int duration) {
        this.onid = onid;
        this.tsid = tsid;
        this.serid = serid;
        this.duration = duration;
    }

    public static Parcelable.Creator<SMServiceInfo> CREATOR = new Parcelable.Creator<SMServiceInfo>() {
        public SMServiceInfo createFromParcel(Parcel in) {
            int onid, tsid, serid, duration;
            
            // Skipped without checking its value; dropping this read would shift every later field
            // by one, so onid would receive the flag.
            in.readInt(); // vendor flag
            onid = in.readInt();
            tsid = in.readInt();
            serid = in.readInt();
            duration = in.readInt();

            return new SMServiceInfo(onid, tsid, serid, duration);
        }

        public SMServiceInfo[] newArray(int size) {
            return new SMServiceInfo[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        /* SM vendor flag written ahead of the service data */
        out.writeInt(2);
        out.writeInt(onid);
        out.writeInt(tsid);
        out.writeInt(serid);
        out.writeInt(duration);
    }    
}
