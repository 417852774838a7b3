/*
 * Parcelable pair of integers, a NIT version and a centre frequency, with plain getters and
 * setters; both are 0 after the no-argument constructor.
 */
package com.mediatek.tvcommon;

import android.os.Parcel;
import android.os.Parcelable;

public class NitDBInfo implements Parcelable{
	int mNitVersion;
	int mCentreFreq;

	public NitDBInfo(){
		
	}
	/**
	 * Reads the centre frequency before the version, the order writeToParcel uses; changing one
	 * order without the other swaps the values.
	 */
	public NitDBInfo(Parcel pl){
		mCentreFreq=pl.readInt();
		mNitVersion=pl.readInt();
		
	}
	public int getNitVersion(){
		return mNitVersion;
	}
	public void setNitVersion(int num){
		this.mNitVersion=num;
	}
	public int getCentreFreq() {
		return mCentreFreq;
	}

	public void setCntreFreq(int num) {
		this.mCentreFreq = num;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCentreFreq);
		dest.writeInt(mNitVersion);
		
	}
	
	public static final Parcelable.Creator<NitDBInfo> CREATOR = new Creator<NitDBInfo>()
	{
		public NitDBInfo[]newArray(int size)
		{
			return new NitDBInfo[size];
		}
		
		public NitDBInfo createFromParcel(Parcel source)
		{
			return new NitDBInfo(source);
		}
	};

}
