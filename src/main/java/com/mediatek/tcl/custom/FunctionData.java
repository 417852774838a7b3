/*
 * Carries a support string and a protocol content string as a Parcelable pair, built by the parse
 * handler from a function element's attributes.
 */
package com.mediatek.tcl.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class FunctionData  implements Parcelable{
	
	public static final String TAG_NAME = "FunctionData";
	
	public static final Parcelable.Creator<FunctionData> CREATOR = new Parcelable.Creator<FunctionData>() {
		public FunctionData createFromParcel(Parcel in) {
			return new FunctionData(in);
		}

		public FunctionData[] newArray(int size) {
			return new FunctionData[size];
		}
	};

	private String mSupport = null;
	private String mProtoclContent = null;
	
	/**
	 * Reads support then content, mirroring writeToParcel; both sides must change together.
	 */
	public FunctionData(Parcel in) {
		mSupport = in.readString();
		mProtoclContent = in.readString();
	}

	public FunctionData(String __mSupport, String __mProtoclContent) {
		mSupport = __mSupport;
		mProtoclContent = __mProtoclContent;
	}

	public String getSupport() {
		return mSupport;
	}

    public String getProtoclContent() {
        return mProtoclContent;
    }

	/**
	 * There is no toString override, so printing an instance gives Object's default form rather
	 * than a field value.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSupport);
		dest.writeString(mProtoclContent);
	}

}
