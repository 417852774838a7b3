/*
 * Carries one entitlement record, made of a product id, a tape flag, and begin and expiry dates,
 * as a Parcelable. Fields are written in the order product id, tape flag, begin date, expiry date,
 * and the creator reads them in that same order.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Entitle implements Parcelable {

	private int _productId = 0;
	private boolean _canTape = false;
	private Date _expiredTime = null;
	private Date _beginDate = null;

	public int getProductId() throws IllegalStateException {
		return _productId;
	}

	public boolean canTape() throws IllegalStateException {
		return _canTape;
	}

	public Date getExpiredTime() throws IllegalStateException {
		return _expiredTime;
	}

	public Date getBeginTime() throws IllegalStateException {
		return _beginDate;
	}

	public Entitle(int productId, boolean canTape, Date beginDate,
			Date expiredTime) {
		this._productId = productId;
		this._canTape = canTape;
		this._beginDate = beginDate;
		this._expiredTime = expiredTime;
	}

	public static Parcelable.Creator<Entitle> CREATOR = new Parcelable.Creator<Entitle>() {
		public Entitle createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so these reads follow the write order; both
			// dates are rebuilt from GMT strings with their milliseconds dropped.
			return new Entitle(in.readInt(), (in.readInt()>0), new Date(in
					.readString()), new Date(in.readString()));
		}

		public Entitle[] newArray(int size) {
			return new Entitle[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_productId);
		dest.writeInt(_canTape?1:0);
		// Both dates must be non-null, since toGMTString is called on each.
		dest.writeString(_beginDate.toGMTString());
		dest.writeString(_expiredTime.toGMTString());
	}

};
