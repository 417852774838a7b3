/*
 * Bundles a pay-per-view prompt for transfer as a Parcelable: message type, operator, slot,
 * product, ECM PID, price options, expiry, interval and remaining credit. The price array is
 * written as a count followed by each IPPVPrice's own fields inline, so this class and IPPVPrice
 * must stay in step. The parcel order differs from the constructor's parameter order, so
 * createFromParcel reads into locals first and then passes them in constructor order.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class IPPVNotify implements Parcelable {

	private int messageType = 0;
	private int operatorId = 0;
	private int slotId = 0;
	private int productId = 0;
	private int ecmpid = 0;
	private IPPVPrice[] prices = null;
	private Date expiredDate = null;
	/**
	 * Defaults to 1, but the constructor always overwrites it.
	 */
	private int IntervalMin = 1;
	private int remainCredit=0;

	public int getMessageType() {
		return messageType;
	}

	public int getOperatorId() {
		return operatorId;
	}

	public int getSlotId() {
		return slotId;
	}

	public int getProductId() {
		return productId;
	}

	public IPPVPrice[] getIPPVPrice() {
		return prices;
	}

	public Date getExpiredDate() {
		return expiredDate;
	}

	public int getIntervalMin() {
		return IntervalMin;
	}
	
	public int getRemainCredit() {
		return remainCredit;
	}
	
	public int getEcmPid() {
		return ecmpid;
	}

	public IPPVNotify(int messageType, int operatorId, int slotId,
			int productId, int remainCredit, int ecmPid, IPPVPrice[] prices,
			Date expireDate, int intervalMin) {
		this.messageType = messageType;
		this.operatorId = operatorId;
		this.slotId = slotId;
		this.productId = productId;
		this.ecmpid = ecmPid;
		this.remainCredit = remainCredit;
		this.prices = prices;
		this.expiredDate = expireDate;
		this.IntervalMin = intervalMin;
	}

	public static Parcelable.Creator<IPPVNotify> CREATOR = new Parcelable.Creator<IPPVNotify>() {
		public IPPVNotify createFromParcel(Parcel in) {
			int messageType = in.readInt();
			int operatorId = in.readInt();
			int slotId = in.readInt();
			int productId = in.readInt();
			int ecmPid = in.readInt();
			int priceslen = in.readInt();
			// A count of 2 yields a two-element array filled by reading four ints, a code and a
			// price for each entry; a negative count throws NegativeArraySizeException.
			IPPVPrice[] prices = new IPPVPrice[priceslen];
			for (int i = 0; i < priceslen; ++i) {
				prices[i] = IPPVPrice.CREATOR.createFromParcel(in);
			}
			Date expireDate = new Date(in.readString());
			int intervalMin = in.readInt();
			// This last int is the one written from remainCredit, and it goes to the constructor's
			// fifth parameter, remainCredit.
			int remainDays = in.readInt();
			return new IPPVNotify(messageType, operatorId, slotId, productId,
					remainDays, ecmPid, prices, expireDate, intervalMin);
		}

		public IPPVNotify[] newArray(int size) {
			return new IPPVNotify[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(messageType);
		dest.writeInt(operatorId);
		dest.writeInt(slotId);
		dest.writeInt(productId);
		dest.writeInt(ecmpid);
		// prices must be non-null. An empty array writes a count of 0 and no entries.
		dest.writeInt(prices.length);
		for (IPPVPrice p : prices) {
			p.writeToParcel(dest, flags);
		}
		dest.writeString(expiredDate.toGMTString());
		dest.writeInt(IntervalMin);
		dest.writeInt(remainCredit);
	}

};
