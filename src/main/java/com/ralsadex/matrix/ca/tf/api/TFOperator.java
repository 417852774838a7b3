/*
 * Parcelable carrier for an operator's integer id and info string, restored by CREATOR in the same
 * id-then-string order that writeToParcel writes them.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

public class TFOperator extends com.ralsadex.matrix.ca.api.Operator implements Parcelable {
	
	/**
	 * Reads must mirror writeToParcel, an int and then a string; swapping them would misread both
	 * values.
	 */
	public static Parcelable.Creator<TFOperator> CREATOR = new Parcelable.Creator<TFOperator>() {
		@Override
		public TFOperator createFromParcel(Parcel source) {
			int id = source.readInt();
	        String info = source.readString();
			return new TFOperator(id, info);
		}

		@Override
		public TFOperator[] newArray(int size) {
			return new TFOperator[size];
		}
	};
	
	@Override
	public int getId() {
		return _id;
	}

	@Override
	public String getInfo() throws IllegalStateException {
		return _info;
	}

	
	public TFOperator(int id, String info){
		_id = id;
		_info = info;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes sets the Parcel layout.
		dest.writeInt(_id);
		dest.writeString(_info);
	}

}
