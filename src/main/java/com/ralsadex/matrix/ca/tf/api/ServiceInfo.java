/*
 * Holds the tuning and stream parameters for one service (frequency, symbol rate, modulation, and
 * the PCR, audio and video PIDs) and parcels them as six ints in that order.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceInfo implements Parcelable {

	private int freq = 0;
	private int symb = 0;
	private int modu = 0;
	private int pcrPid = 0;
	private int aPid = 0;
	private int vPid = 0;

	public int getFreq() {
		return freq;
	}

	public int getSymb() {
		return symb;
	}

	public int getModu() {
		return modu;
	}

	public int getPcrPid() {
		return pcrPid;
	}

	public int getAudioPid() {
		return aPid;
	}
	
	public int getVideoPid() {
		return vPid;
	}

	public ServiceInfo(int freq, int symb, int modu, int pcrPid, int aPid, int vPid) {
		this.freq = freq;
		this.symb = symb;
		this.modu = modu;
		this.pcrPid = pcrPid;
		this.aPid = aPid;
		this.vPid = vPid;
	}

	public static Parcelable.Creator<ServiceInfo> CREATOR = new Parcelable.Creator<ServiceInfo>() {
		public ServiceInfo createFromParcel(Parcel in) {
			// The six reads rely on Java evaluating arguments left to right, so they line up with
			// both the constructor's parameters and the write order. Reordering either side would
			// swap values without any error.
			return new ServiceInfo(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
		}

		public ServiceInfo[] newArray(int size) {
			return new ServiceInfo[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(freq);
		dest.writeInt(symb);
		dest.writeInt(modu);
		dest.writeInt(pcrPid);
		dest.writeInt(aPid);
		dest.writeInt(vPid);
	}

};
