package com.mediatek.tvcommon;

import android.os.Parcel;
import android.os.Parcelable;

/** This class is to define configuration data.
 */
public class ConfigData implements android.os.Parcelable {

    /** Tag name
    */
    public static final String TAG_NAME = "ConfigData";
    private String mConfigType = null;
    private String mConfigValue = null;

    /** Class Constructor.
    */
    public ConfigData(Parcel in) {
        // Order must mirror writeToParcel: type first, then value. If only one side is reordered,
        // the type arrives as the value and the value as the type.
        this.mConfigType = in.readString();
        this.mConfigValue = in.readString();
    }

    /** Class Constructor.
    */
    public ConfigData(String _mConfigType, String _mConfigValue) {
        this.mConfigType = _mConfigType;
        this.mConfigValue = _mConfigValue;
    }

    /** To get config type value.
     *  @return returns config type's value.
     */
    public String getConfigTypeValue() {
        return mConfigType;
    }

    /** To get config value value.
     *  @return returns config value's value.
     */
    public String getConfigValueValue() {
        return mConfigValue;
    }

    /** Return a string describing the configuration type of the data.
    */
    @Override
    public String toString() {
        // Shows only the type, not the value, and is null when the object was built with a null
        // type.
        return getConfigTypeValue();
    }

    /** For parcels. Describe the kinds of special objects contained.
    */
    public int describeContents() {
        return 0;
    }

    /** For parcels. Flatten this object into a Parcel.
    */
    public void writeToParcel(Parcel dest, int flags) {
        // A null field is written as a null string and reads back as null, so nulls survive the
        // round trip.
        dest.writeString(mConfigType);
        dest.writeString(mConfigValue);
    }

    /** Interface that must be implemented and provided as a public CREATOR field
    *  that generates instances of the class from a Parcel.
    */
    public static final Parcelable.Creator<ConfigData> CREATOR
        = new Parcelable.Creator<ConfigData>() {
            public ConfigData createFromParcel(Parcel in) {
                return new ConfigData(in);
            }

            public ConfigData[] newArray(int size) {
                return new ConfigData[size];
            }
         };
}
