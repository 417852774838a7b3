/*
 * Parcelable record of a wallet's id, credit and balance, written and read as three ints in that
 * order, the same layout TFWallet uses.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

public class Wallet implements Parcelable {

	private int _id = 0;
	public int getId() {
		return _id;
	}
	
	private int _credit = 0;
	public int getCredit() {
		return _credit;
	}
		
	private int _balance = 0;
	public int getBalance() {
		return _balance;
	}
	
	/**
	 * Values are kept as given; nothing here checks balance against credit or rejects negative
	 * numbers.
	 */
	public Wallet(int id, int credit, int balance) {
		_id = id;
		_credit = credit;
		_balance = balance;
	}
	
	public static Parcelable.Creator<Wallet> CREATOR = new Parcelable.Creator<Wallet>() {
		public Wallet createFromParcel(Parcel source) {
			int id = source.readInt();
			int credit = source.readInt();
			int balance = source.readInt();
			Wallet digitalWallet=new Wallet(id, credit, balance);
			return digitalWallet;
		}

		@Override
		public Wallet[] newArray(int size) {
			return new Wallet[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match createFromParcel exactly (id, credit, balance); a reordering on one side only
		// would swap the values on arrival.
		dest.writeInt(_id);
		dest.writeInt(_credit);
		dest.writeInt(_balance);
	}
}
