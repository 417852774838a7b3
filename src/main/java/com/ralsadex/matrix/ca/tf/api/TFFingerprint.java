/*
 * Wraps one int fingerprint value and parcels it after a leading int that writeToParcel always
 * sets to 1.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.matrix.ca.api.Fingerprint;

public class TFFingerprint extends Fingerprint  {
	private int _finger = 0;

	public int getFinger() {
		return _finger;
	}

	public TFFingerprint(int finger) {
		_finger = finger;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// createFromParcel discards this first int, so both sides must keep it in place for the
		// fingerprint value to line up.
		out.writeInt(1);
		out.writeInt(_finger);
	}
	
	public int describeContents() {
		return 0;
	}
	
	public static Parcelable.Creator<TFFingerprint> CREATOR = new Parcelable.Creator<TFFingerprint>() {
		@Override
		public TFFingerprint createFromParcel(Parcel in) {
			in.readInt(); // vendor flag
			int finger = in.readInt();
			return new TFFingerprint(finger);
		}

		@Override
		public TFFingerprint[] newArray(int size) {
			return new TFFingerprint[size];
		}
	};	
}
