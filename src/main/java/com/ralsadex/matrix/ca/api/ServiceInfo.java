/*
 * Defines an abstract Parcelable service-info type whose CREATOR peeks CAMail's vendor flag and
 * delegates to the TF or SM subclass creator.
 */
package com.ralsadex.matrix.ca.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.matrix.ca.sm.api.SMServiceInfo;
import com.ralsadex.matrix.ca.tf.api.TFServiceInfo;

public abstract class ServiceInfo  implements  Parcelable {
    public static Parcelable.Creator<ServiceInfo> CREATOR = new Parcelable.Creator<ServiceInfo>() {

        @Override
        public ServiceInfo createFromParcel(Parcel source) {
            // The flag is peeked first; the vendor creator reads it again. Unrecognised values give null.
            int type = source.readInt();
            // Steps back over the 4-byte flag so the vendor creator reads it again.
            source.setDataPosition(source.dataPosition() - 4);
            if (type == CAMail.CAMail_TYPE_TF) {
                return TFServiceInfo.CREATOR.createFromParcel(source);
            } else if (type == CAMail.CAMail_TYPE_SM ) {
                return SMServiceInfo.CREATOR.createFromParcel(source);
            } else {
                return null;
            }
        }

        @Override
        public ServiceInfo[] newArray(int size) {
            // Returns null instead of an array.
            return null;
        }

    };
}
