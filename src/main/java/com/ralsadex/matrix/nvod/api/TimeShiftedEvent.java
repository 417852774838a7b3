/*
 * Carries one event's id, start time, duration and the ids of a reference service and event, and
 * copies them through an Android Parcel. writeToParcel and CREATOR use the same order: int, long,
 * long, int, int.
 */
package com.ralsadex.matrix.nvod.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TimeShiftedEvent implements Parcelable {
    public int eventId;
    public Date startTime;
    /**
     * Sent as a raw long; no unit conversion is applied here.
     */
    public long duration;
    public int referenceServiceId;
    public int referenceEventId;

    public TimeShiftedEvent() {}

    public TimeShiftedEvent(int eventId, Date time, long duration, int referenceServiceId, int referenceEventId) {
        this.eventId = eventId;
        this.startTime = time;
        this.duration = duration;
        this.referenceServiceId = referenceServiceId;
        this.referenceEventId = referenceEventId;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventId);
        // startTime must be non-null before writing, or getTime() throws NullPointerException.
        dest.writeLong(startTime.getTime());
        dest.writeLong(duration);
        dest.writeInt(referenceServiceId);
        dest.writeInt(referenceEventId);
    }

    public static final Parcelable.Creator<TimeShiftedEvent> CREATOR = new Parcelable.Creator<TimeShiftedEvent>() {
        @Override
        public TimeShiftedEvent createFromParcel(Parcel in) {
            int _eventId = in.readInt();
            // Builds a new Date from the written milliseconds, so the result equals the sender's
            // value but is a separate object.
            Date _startTime = new Date(in.readLong());
            long _duration = in.readLong();
            int _referenceServiceId = in.readInt();
            int _referenceEventId = in.readInt();

            return new TimeShiftedEvent(_eventId,_startTime,_duration, _referenceServiceId, _referenceEventId);
        }

        @Override
        public TimeShiftedEvent[] newArray(int size) {
            throw new InternalError("Not support");
        }
    };
}
