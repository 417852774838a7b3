/*
 * Pairs an operator id with its info text and parcels them as an int followed by a string.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Operator implements Parcelable {

	private int _id = 0;
	private String _info = null;

	public int getId() {
		return _id;
	}

	public String getInfo() throws IllegalStateException {
		return _info;
	}

	public Operator(int id, String info) {
		this._id = id;
		this._info = info;
	}

	public static Parcelable.Creator<Operator> CREATOR = new Parcelable.Creator<Operator>() {
		public Operator createFromParcel(Parcel in) {
			// Left-to-right argument evaluation keeps these reads in write order, and a null _info
			// is written and read back as null.
			return new Operator(in.readInt(), in.readString());
		}

		public Operator[] newArray(int size) {
			return new Operator[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeString(_info);
	}

};
