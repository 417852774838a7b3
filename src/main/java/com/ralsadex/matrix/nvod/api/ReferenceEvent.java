/*
 * Carries one event's id, start time, name, description and two level values, and copies them
 * through an Android Parcel. writeToParcel and CREATOR must handle the fields in the same order,
 * with the start time sent as epoch milliseconds.
 */
package com.ralsadex.matrix.nvod.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ReferenceEvent implements Parcelable{
    public int eventId;
    public Date startTime;
    public String eventName;
    public String description;
    /**
     * -1 is the value left by the no-argument constructor.
     */
    public int levelOne = -1;
    public int levelTwo = -1;

    public ReferenceEvent() {}

    public ReferenceEvent(int eventId, Date startTime, String name, String description, int levelOne, int levelTwo) {
        this.eventId = eventId;
        this.startTime = startTime;
        this.eventName =name;
        this.description = description;
        this.levelOne = levelOne;
        this.levelTwo = levelTwo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventId);
        // startTime must be set before writing, since getTime() on null throws
        // NullPointerException.
        dest.writeLong(startTime.getTime());
        dest.writeString(eventName);
        dest.writeString(description);
        dest.writeInt(levelOne);
        dest.writeInt(levelTwo);
    }

    public static final Parcelable.Creator<ReferenceEvent> CREATOR = new Parcelable.Creator<ReferenceEvent>() {
        @Override
        public ReferenceEvent createFromParcel(Parcel in) {
            // Reads mirror the write order of int, long, two strings, two ints; reordering either
            // side corrupts every later field.
            int _eventId = in.readInt();
            Date _startTime = new Date(in.readLong());
            String _eventName = in.readString();
            String _description = in.readString();
            int _levelOne = in.readInt();
            int _levelTwo = in.readInt();

            return new ReferenceEvent(_eventId, _startTime,_eventName, _description, _levelOne, _levelTwo);
        }

        @Override
        public ReferenceEvent[] newArray(int size) {
            throw new InternalError("Not support");
        }
    };
}
