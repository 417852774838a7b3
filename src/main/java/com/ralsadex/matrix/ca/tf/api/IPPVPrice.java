/*
 * Pairs a price code with a price and parcels them as two ints, code first.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

public class IPPVPrice implements Parcelable {

	int priceCode = 0;
	int price = 0;

	public int getPriceCode() {
		return priceCode;
	}

	public int getPrice() {
		return price;
	}

	public IPPVPrice(int priceCode, int price) {
		this.priceCode = priceCode;
		this.price = price;
	}

	public static Parcelable.Creator<IPPVPrice> CREATOR = new Parcelable.Creator<IPPVPrice>() {
		public IPPVPrice createFromParcel(Parcel in) {
			int priceCode = in.readInt();
			int price = in.readInt();
			return new IPPVPrice(priceCode, price);
		}

		public IPPVPrice[] newArray(int size) {
			return new IPPVPrice[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * IPPVNotify embeds these two ints directly after its count field, so adding a field here also
	 * changes that parcel layout.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(priceCode);
		dest.writeInt(price);
	}
};
