/*
 * Holds one main frequency entry, with frequency, symbol rate and QAM all kept as raw strings, and
 * makes it Parcelable for transfer.
 */
package com.mediatek.tcl.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class NITMainFreqData implements Parcelable{
	
	public static final String TAG_NAME = "NITMainFreqData";
	
	public static final Parcelable.Creator<NITMainFreqData> CREATOR = new Parcelable.Creator<NITMainFreqData>() {
		public NITMainFreqData createFromParcel(Parcel in) {
			return new NITMainFreqData(in);
		}

		public NITMainFreqData[] newArray(int size) {
			return new NITMainFreqData[size];
		}
	};

	private String mainFreq = null;
	private String symbolRate = null;
	private String qam = null;
	
	/**
	 * Reads the three strings in writeToParcel's order: frequency, symbol rate, QAM.
	 */
	public NITMainFreqData(Parcel in) {
		mainFreq = in.readString();
		symbolRate = in.readString();
		qam = in.readString();
	}

	public NITMainFreqData(String __mainFreq, String __symbolRate, String __qam) {
		mainFreq = __mainFreq;
		symbolRate = __symbolRate;
		qam = __qam;
	}

	/**
	 * A null frequency, as when the element had no MainFreq attribute, is shown as "(Default)";
	 * the stored field stays null and is parcelled as null.
	 */
	public String getMainFreq() {
	    if (mainFreq == null) {
	        return "(Default)";
	    }
		return mainFreq;
	}
	
	public String getSymbolRate() {
		return symbolRate;
	}
	
	public String getQAM() {
		return qam;
	}
	
	/**
	 * Goes through getMainFreq, so a missing frequency prints as the placeholder too.
	 */
	@Override
	public String toString() {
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
