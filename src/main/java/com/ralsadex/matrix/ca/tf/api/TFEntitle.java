/*
 * Holds one entitlement returned by getEntitlesNative: a product id, a tape flag, and begin and
 * expiry dates. It is parcelled as two ints followed by both dates as GMT strings, in a fixed
 * order.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TFEntitle extends com.ralsadex.matrix.ca.api.Entitle implements Parcelable {
	private Date _expiredTime = null;
	private Date _beginDate = null;
	
	@Override
	public int getProductId() throws IllegalStateException {
		return _productId;
	}
	
	@Override
	public boolean canTape() throws IllegalStateException {
		return (_canTape);
	}
	
	public Date getExpiredTime() throws IllegalStateException {
		return _expiredTime;
	}
	
	public Date getBeginTime() throws IllegalStateException {
		return _beginDate;
	}	
	
	public TFEntitle(int productId, boolean canTape, Date beginDate , Date expiredTime) {
		_productId = productId;
		_canTape = canTape;
                _beginDate = beginDate;
		_expiredTime = expiredTime;		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(_productId);
		out.writeInt(_canTape ? 1 : 0);
		// Both dates must be non-null, or writeToParcel throws NullPointerException. The GMT text
		// keeps only whole seconds.
		out.writeString(_beginDate.toGMTString());
		out.writeString(_expiredTime.toGMTString());
	}
	
	public static Parcelable.Creator<TFEntitle> CREATOR = new Parcelable.Creator<TFEntitle>() {
		@Override
		public TFEntitle createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so these reads follow the write order:
			// product id, tape flag, begin date, expiry date.
			return new TFEntitle(in.readInt(), in.readInt() > 0, new Date(in.readString()) , new Date(in.readString()));
		}

		@Override
		public TFEntitle[] newArray(int size) {
			return new TFEntitle[size];
		}
	};	
}
