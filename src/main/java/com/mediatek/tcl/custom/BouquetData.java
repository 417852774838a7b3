/*
 * Holds one bouquet's ID and name as strings and lets them cross process boundaries as a
 * Parcelable; the parse handler builds one per bouquet element and adds it to a BouquetInfo list.
 */
package com.mediatek.tcl.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class BouquetData implements Parcelable {
	
	public static final String TAG_NAME = "BouquetData"; 
	
	public static final Parcelable.Creator<BouquetData> CREATOR = new Parcelable.Creator<BouquetData>() {
		public BouquetData createFromParcel(Parcel in) {
			return new BouquetData(in);
		}

		public BouquetData[] newArray(int size) {
			return new BouquetData[size];
		}
	};

	private String mBouquetID = null;
	private String mBouquetName = null;
	
	/**
	 * Reads the two strings in the same order writeToParcel writes them, ID then name; reordering
	 * either side swaps the fields.
	 */
	public BouquetData(Parcel in) {
		mBouquetID = in.readString();
		mBouquetName = in.readString();
	}

	public BouquetData(String _mBouquetID, String _mBouquetName) {
		mBouquetID = _mBouquetID;
		mBouquetName = _mBouquetName;
	}
	
	public String getBouquetID() {
		return mBouquetID;
	}
	
    public String getBouquetName() {
        return mBouquetName;
    }
    
    @Override
	public String toString() {
		return getBouquetID();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mBouquetID);
		dest.writeString(mBouquetName);
	}
}
