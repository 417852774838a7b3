/*
 * Defines an abstract Parcelable on-screen message holding a text field that subclasses expose
 * through getShowContext. The CREATOR peeks CAMail's vendor flag to pick the TF or SM creator.
 */
package com.ralsadex.matrix.ca.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.matrix.ca.sm.api.SMOSDMessage;
import com.ralsadex.matrix.ca.tf.api.TFOSDMessage;

public abstract class OSDMessage implements Parcelable {

    /**
     * Empty rather than null until a subclass sets it.
     */
    protected String context = "";
    public abstract String getShowContext();

    public static Parcelable.Creator<OSDMessage> CREATOR = new Parcelable.Creator<OSDMessage>() {

        @Override
        public OSDMessage createFromParcel(Parcel source) {
            // The flag is peeked here and read again by the vendor creator. An unknown flag gives null.
            int type = source.readInt();
            // Rewinds the 4-byte int so the vendor creator sees the flag.
            source.setDataPosition(source.dataPosition() - 4);
            if (type == CAMail.CAMail_TYPE_TF) {
                return TFOSDMessage.CREATOR.createFromParcel(source);
            } else if (type == CAMail.CAMail_TYPE_SM ) {
                return SMOSDMessage.CREATOR.createFromParcel(source);
            } else {
                return null;
            }
        }

        @Override
        public OSDMessage[] newArray(int size) {
            // Returns null with no log, unlike the CAMail and Fingerprint creators.
            return null;
        }

    };
}
