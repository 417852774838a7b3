/*
 * Parcelable holder for three strings: a main frequency, a symbol rate and a QAM value. The Parcel
 * constructor reads them in the order writeToParcel writes them, and toString shows the main
 * frequency, with a default label when it is null.
 */
package com.mediatek.tvcommon;

import android.os.Parcel;
import android.os.Parcelable;

public class NITMainFreqData implements Parcelable
{
	private String mainFreq = null;
	private String symbolRate = null;
	private String qam = null;
	public static final String TAG_NAME = "NITMainFreqData";
	
	/**
	 * Reads in the same order writeToParcel writes: main frequency, symbol rate, QAM.
	 */
	public NITMainFreqData(Parcel in)
	{
		mainFreq = in.readString();
		symbolRate = in.readString();
		qam = in.readString();
	}
	
	public static final Parcelable.Creator<NITMainFreqData>CREATOR = new Parcelable.Creator<NITMainFreqData>(){
		
		@Override
		public NITMainFreqData createFromParcel(Parcel in) {
			
			return new NITMainFreqData(in);
		}

		@Override
		public NITMainFreqData[] newArray(int size) {
			return new NITMainFreqData[size];
		}
		
	};
	
	public NITMainFreqData(String mainFreq,String symbolRate,String qam)
	{
		this.mainFreq = mainFreq;
		this.symbolRate = symbolRate;
		this.qam = qam;
	}
	
	
	public String getMainFreq()
	{
		if(mainFreq == null)
		{
			// A null frequency shows as this label, which toString also returns.
			return "(Default)";
		}
		return mainFreq;
	}
	
	public String getSymbolRate()
	{
		return symbolRate;
	}
	
	public String getQAM()
	{
		return qam;
	}

	
	@Override
	public String toString(){
		return getMainFreq();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mainFreq);
		dest.writeString(symbolRate);
		dest.writeString(qam);
		
	}

}
