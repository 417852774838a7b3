/*
 * Holds an operator id and info string in the inherited _id and _info fields and moves them
 * through a parcel as one int followed by one string. Both getters and writeToParcel read those
 * superclass fields, so the constructor must set them before either is used.
 */
package com.ralsadex.matrix.ca.sm.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.ca.api.Operator;

/**
 * SMOperator is Super Matrix CA module implementation specific constant group, Operator is 'int' type, and info is String type
 *
 */
public class SMOperator extends Operator implements Parcelable {

    private static final String TAG = SMOperator.class.getSimpleName();
    
    @Override
    public int getId() {
        return super._id;
    }

    @Override
    public String getInfo() throws IllegalStateException {
        return super._info;
    }
    public SMOperator(final int id, final String info) {
        Log.i(TAG, "_id = " + super._id + "_info = " + super._info);
        super._id = id;
        super._info = info;

    }

    public static Parcelable.Creator<SMOperator> CREATOR = new Parcelable.Creator<SMOperator>() {
        public SMOperator createFromParcel(Parcel in) {
            // Read order must match writeToParcel: id first, then info.
            int id = in.readInt();
            String info = in.readString();

            return new SMOperator(id, info);
        }

        public SMOperator[] newArray(int size) {
            return new SMOperator[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * No vendor flag is written here, unlike SMOSDMessage and SMServiceInfo, so the reader starts
     * directly with the id.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt (super._id);
        out.writeString(super._info);
    }
    
}
