/*
 * Holds one service's tuning values (frequency, symbol rate, modulation) and its PCR, audio and
 * video PIDs, and moves them across a Parcel as seven ints: a leading marker and then the six
 * fields in declaration order.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

public class TFServiceInfo extends com.ralsadex.matrix.ca.api.ServiceInfo {
	private int freq = 0;// KHz
	private int symb = 0;// bts
	private int modu = 0;// QAM_XX.
	private int pcrPid = 0;
	private int aPid = 0;
	private int vPid = 0;
	
	public int getFreq() { return freq; }
	public int getSymb() { return symb; }
	public int getModu() { return modu; }
	public int getPcrPid() { return pcrPid; }
	public int getAudioPid() { return aPid; }
	public int getVideoPid() { return vPid; }
	
	/**
	 * @param _freq KHz
	 * @param _symb bts
	 * @param _modu QAM_XX
	 */
	public TFServiceInfo(int _freq, int _symb, int _modu, int _pcrPid, int _aPid, int _vPid){
		this.freq = _freq;
		this.symb = _symb;
		this.modu = _modu;
		this.pcrPid = _pcrPid;
		this.aPid = _aPid;
		this.vPid = _vPid;
	}
	
	public static Parcelable.Creator<TFServiceInfo> CREATOR = new Parcelable.Creator<TFServiceInfo>() {
		@Override
		public TFServiceInfo createFromParcel(Parcel source) {
			// The first int is read and thrown away, so any value is accepted there; writeToParcel
			// always puts 1 in that slot.
			source.readInt(); // vendor flag
			int freq = source.readInt();
	        int symb = source.readInt();
	        int modu = source.readInt();
	        int pcrPid = source.readInt();
	        int aPid = source.readInt();
	        int vPid = source.readInt();
			return new TFServiceInfo(freq, symb, modu, pcrPid, aPid, vPid);
		}

		@Override
		public TFServiceInfo[] newArray(int size) {
			return new TFServiceInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Marker written ahead of the fields. The creator skips exactly one int, so without this
		// write every field would shift by one: symb would be read into freq, and so on.
		dest.writeInt(1);
		dest.writeInt(this.freq);
		dest.writeInt(this.symb);
		dest.writeInt(this.modu);
		dest.writeInt(this.pcrPid);
		dest.writeInt(this.aPid);
		dest.writeInt(this.vPid);
	}

}
