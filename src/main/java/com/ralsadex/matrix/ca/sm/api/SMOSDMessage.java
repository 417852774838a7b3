/*
 * Carries an on-screen message text and its display priority across a parcel, putting a vendor
 * flag int ahead of the data that the reader then skips. The text lives in the inherited context
 * field, so getShowContext and the parcel both use that field.
 */
package com.ralsadex.matrix.ca.sm.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.ca.api.OSDMessage;

/**
 * SMOSDMessage is super matrix OSD message data type
 *
 */
public class SMOSDMessage extends OSDMessage {
    private int priority = 1;


    /**
     * Always 0; no style is stored or parcelled.
     */
    public int getShowStyle() {
        return 0;
    }

    public int getShowPriority() {
        return priority;
    }

    @Override
    public String getShowContext() {
        return context;
    }

    public SMOSDMessage(final int msgPriority, final String msg) {
        this.priority = msgPriority;
        this.context = msg;
        Log.i("OSDMessage", String.format("msgPriority(%d), msg(%s)", priority, context));
    }

    public static Parcelable.Creator<SMOSDMessage> CREATOR = new Parcelable.Creator<SMOSDMessage>() {
        public SMOSDMessage createFromParcel(Parcel in) {
            // Read only to stay aligned with writeToParcel; its value is not checked.
            in.readInt(); // vendor flag
            int mPriority = in.readInt();
            String mContext = in.readString();

            return new SMOSDMessage(mPriority, mContext);
        }

        public SMOSDMessage[] newArray(int size) {
            return new SMOSDMessage[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        /* SM vendor flag written ahead of the message data */
        out.writeInt(2);
        out.writeInt(priority);
        out.writeString(context);
    }
    
}
