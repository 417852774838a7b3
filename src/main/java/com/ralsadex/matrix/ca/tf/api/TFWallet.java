package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This extends the Wallet in com.ralsadex.matrix.ca.api, not the Wallet in this package. _balance comes
 * from that parent, while _id and _credit are declared here.
 */
public class TFWallet extends com.ralsadex.matrix.ca.api.Wallet implements Parcelable {
	
	/**
	 * Wallet ID
	 */
	private int _id = 0;

	/**
	 * credit === limit money
	 */
	private int _credit = 0;

	/**
	 * 
	 * @return Wallet ID
	 */
	public int getId() {
		return _id;
	}
	
	/**
	 * 
	 * @return Credit
	 */
	public int getCredit() {
		return _credit;
	}
	
	/**
	 * 
	 * @return Balance
	 */
	@Override
	public int getBalance() {
		return _balance;
	}

	public static Parcelable.Creator<TFWallet> CREATOR = new Parcelable.Creator<TFWallet>() {
		public TFWallet createFromParcel(Parcel source) {
			// Reads id, credit and balance in the order writeToParcel writes them. All three are
			// ints, so reordering only one side swaps values without any error.
			int id = source.readInt();
			int credit = source.readInt();
			int balance = source.readInt();
			TFWallet digitalWallet = new TFWallet(id, credit, balance);
			return digitalWallet;
		}

		@Override
		public TFWallet[] newArray(int size) {
			return new TFWallet[size];
		}
	};

	public TFWallet(int id, int credit, int balance) {
		_id = id;
		_credit = credit;
		_balance = balance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeInt(_credit);
		dest.writeInt(_balance);
	}
}
