/*
 * Parcelable pair of fingerprint timeout and finger values. writeToParcel writes a leading int 2
 * before the two fields, and CREATOR reads and discards that int before reading them.
 */
package com.ralsadex.matrix.ca.sm.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.matrix.ca.api.Fingerprint;

public class SMFingerprint extends Fingerprint
{
	private int _timeout = 0;
	private int _finger = 0;

	public int getTimeout()
	{
		return _timeout;
	}

	public int getFinger()
	{
		return _finger;
	}

	public SMFingerprint(int timeout, int finger)
	{
		_timeout = timeout;
		_finger = finger;
	}

	public static Parcelable.Creator<SMFingerprint> CREATOR = new Parcelable.Creator<SMFingerprint>()
	{
		public SMFingerprint[] newArray(int size)
		{
			return new SMFingerprint[size];
		}

		public SMFingerprint createFromParcel(Parcel in)
		{
			in.readInt(); // vendor flag
			int timeout = in.readInt();
			int finger = in.readInt();
			return new SMFingerprint(timeout, finger);
		}
	};

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel parcel, int arg1)
	{
		// Must stay first, because createFromParcel skips exactly one int before reading timeout
		// and finger.
		parcel.writeInt(2);
		parcel.writeInt(_timeout);
		parcel.writeInt(_finger);
	}
}
