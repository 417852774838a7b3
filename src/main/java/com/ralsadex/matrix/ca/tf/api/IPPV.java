/*
 * Describes one pay-per-view product (product, booked flag, tape flag, price, expiry, slot) and
 * passes it between processes as a Parcelable. Fields are written as int, int, int, int, string,
 * int in that order. createFromParcel reads the same sequence, and the constructor's parameters
 * follow it too.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class IPPV implements Parcelable {

	private int _productId;
	private int _bookEdFlag;
	private boolean _canTape;
	private int _price;
	private Date _expiredDate;
	private int _slotId;

	public int getProductId() {
		return _productId;
	}

	public int getBookEdFlag() {
		return _bookEdFlag;
	}

	public boolean getCanTape() {
		return _canTape;
	}

	public int getPrice() {
		return _price;
	}

	public Date getExpiredDate() {
		return _expiredDate;
	}

	public int getSlotId() {
		return _slotId;
	}

	public IPPV(int productId, int bookedFlag, boolean canTape, int price,
			Date expiredDate, int slotId) {
		this._productId = productId;
		this._bookEdFlag = bookedFlag;
		this._canTape = canTape;
		this._price = price;
		this._expiredDate = expiredDate;
		this._slotId = slotId;
	}

	public static Parcelable.Creator<IPPV> CREATOR = new Parcelable.Creator<IPPV>() {
		public IPPV createFromParcel(Parcel in) {
			int _productId = in.readInt();
			int _bookEdFlag = in.readInt();
			// Any positive int reads as true, and writeToParcel sends 1 or 0.
			boolean _canTape = (in.readInt()>0);
			int _price = in.readInt();
			Date _expiredDate = new Date(in.readString());
			int _slotId = in.readInt();
			
			return new IPPV(_productId, _bookEdFlag, _canTape, _price,
					_expiredDate, _slotId);
		}

		public IPPV[] newArray(int size) {
			return new IPPV[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_productId);
		dest.writeInt(_bookEdFlag);
		dest.writeInt(_canTape?1:0);
		dest.writeInt(_price);
		// The expiry date must be non-null. It is sent as a GMT string, so a value such as
		// 12:00:00.750 comes back as 12:00:00.
		dest.writeString(_expiredDate.toGMTString());
		dest.writeInt(_slotId);
	}

};
