/*
 * Carries two strings, a support value and a protocol content value, across Android process
 * boundaries as a Parcelable, with CREATOR rebuilding instances through the Parcel constructor.
 */
package com.mediatek.tvcommon;

import android.os.Parcel;
import android.os.Parcelable;

public class FunctionData implements Parcelable {
	public static final String TAG_NAME = "FunctionData";
	private String mSupport = null;
	private String mProtoclContent = null;

	public static final Parcelable.Creator<FunctionData> CREATOR = new Parcelable.Creator<FunctionData>() {
		public FunctionData createFromParcel(Parcel in) {
			return new FunctionData(in);
		}

		public FunctionData[] newArray(int size) {
			return new FunctionData[size];
		}
	};

	/**
	 * Reads the strings in the order writeToParcel writes them; changing the order on either side
	 * swaps the two values.
	 */
	public FunctionData(Parcel in) {
		this.mSupport = in.readString();
		this.mProtoclContent = in.readString();
	}

	public FunctionData(String _mSupport, String _mProtoclContent) {
		this.mSupport = _mSupport;
		this.mProtoclContent = _mProtoclContent;
	}

	public String getSupport() {
		return mSupport;
	}

	public String getProtoclContent() {
		return mProtoclContent;
	}

	/**
	 * Returns 0 because only strings are written, with no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSupport);
		dest.writeString(mProtoclContent);
	}
}
