/*
 * Pairs a configuration type string with its value and makes the pair Parcelable; the parse
 * handler creates one per config element and adds it to the current ConfigInfo.
 */
package com.mediatek.tcl.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigData  implements Parcelable{
	
	public static final String TAG_NAME = "ConfigData";
	
	public static final Parcelable.Creator<ConfigData> CREATOR = new Parcelable.Creator<ConfigData>() {
		public ConfigData createFromParcel(Parcel in) {
			return new ConfigData(in);
		}

		public ConfigData[] newArray(int size) {
			return new ConfigData[size];
		}
	};

	private String mConfigType = null;
	private String mConfigValue = null;
	
	/**
	 * Field order must match writeToParcel: type first, then value.
	 */
	public ConfigData(Parcel in) {
		mConfigType = in.readString();
		mConfigValue = in.readString();
	}

	public ConfigData(String _mConfigType, String _mConfigValue) {
		mConfigType = _mConfigType;
		mConfigValue = _mConfigValue;
	}
	
	public String getConfigTypeValue() {
		return mConfigType;
	}

    public String getConfigValueValue() {
        return mConfigValue;
    }
    
    /**
     * Shows only the type, so two entries with the same type but different values print
     * identically.
     */
    @Override
	public String toString() {
		return getConfigTypeValue();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mConfigType);
		dest.writeString(mConfigValue);
	}

}
