/*
 * Defines an abstract Parcelable fingerprint whose CREATOR chooses the vendor subclass by peeking
 * the leading int flag. It reuses CAMail's TF and SM constants rather than defining its own. The
 * flag is logged before dispatch, and the chosen vendor creator reads the flag again along with
 * the rest of the data.
 */
package com.ralsadex.matrix.ca.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.ca.sm.api.SMFingerprint;
import com.ralsadex.matrix.ca.tf.api.TFFingerprint;

public abstract class Fingerprint  implements Parcelable {

    private static final String TAG = Fingerprint.class.getSimpleName();
    public static Parcelable.Creator<Fingerprint> CREATOR = new Parcelable.Creator<Fingerprint>() {

        @Override
        public Fingerprint createFromParcel(Parcel source) {
            // The flag is peeked; the vendor creator reads it again with the rest. Any other value
            // gives null.
            int type = source.readInt();
            // Moves back by the 4 bytes of the int, leaving the parcel positioned at the flag.
            source.setDataPosition(source.dataPosition() - 4);
            Log.i(TAG, "vemdor = " + type);
            // Same flag values as CAMail, so vendor subclasses must write 1 for TF or 2 for SM
            // first.
            if (type == CAMail.CAMail_TYPE_TF) {
                return TFFingerprint.CREATOR.createFromParcel(source);
            } else if (type == CAMail.CAMail_TYPE_SM ) {
                return SMFingerprint.CREATOR.createFromParcel(source);
            } else {
                Log.e(TAG, "Not support this kind of mail");
                return null;
            }
        }

        @Override
        public Fingerprint[] newArray(int size) {
            Log.e(TAG, "Not support newArray yet!");
            return null;
        }

    };
}
