/*
 * Parcelable entitlement record. Its three times are stored as int seconds and turned into Date
 * objects on each get call. Product id and tape flag live in the inherited Entitle fields. The
 * parcel order is product id, tape flag (1 or 0), authorization, begin and expiry seconds, then
 * name.
 */
package com.ralsadex.matrix.ca.sm.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.ca.api.Entitle;

import java.util.Date;

public class SMEntitle extends Entitle implements Parcelable
{
	/**
	 * Seconds since the epoch, as produced by the native layer.
	 */
	private int _entitleTime = 0;
	private int _beginTime = 0;
	private int _expiredTime = 0;
	private String _productName = null;

	public static Parcelable.Creator<SMEntitle> CREATOR = new Creator<SMEntitle>()
	{
		public SMEntitle[] newArray(int size)
		{
			return new SMEntitle[size];
		}

		public SMEntitle createFromParcel(Parcel in)
		{
			int productId = in.readInt();
			// Any positive int reads back as true.
			boolean bCanTape = in.readInt() > 0 ? true : false;
			int authTime = in.readInt();
			int beginTime = in.readInt();
			int expiredTime = in.readInt();
			String productName = in.readString();
			SMEntitle entitle = new SMEntitle(productId, bCanTape, authTime, beginTime, expiredTime, productName);
			return entitle;
		}
	};

	public int getProductId() throws IllegalStateException
	{
		return _productId;
	}

	public boolean canTape() throws IllegalStateException
	{
		return _canTape;
	}

	public Date getAuthorizationTime() throws IllegalStateException
	{
		// The 1000L factor makes the product long so large second counts don't overflow int; 86400
		// becomes 86,400,000 ms, one day after the epoch.
		long times = _entitleTime * 1000L;
		Log.i("SMEntitle", "getAuthorizationTime = " + _entitleTime);
		Date d = new Date(times);
		return d;
	}

	public Date getExpiredTime() throws IllegalStateException
	{
		long times = _expiredTime * 1000L;
		Log.i("SMEntitle", "getExpiredTime = " + _expiredTime);
		Date d = new Date(times);
		return d;
	}

	public Date getBeginTime() throws IllegalStateException
	{
		long times = _beginTime * 1000L;
		Log.i("SMEntitle", "getBeginTime = " + _beginTime);
		Date d = new Date(times);
		return d;
	}

	public String getProductName() throws IllegalStateException
	{
		return _productName;
	}

	public SMEntitle(int productId, boolean bCanTape, int authTime, int beginTime, int expiredTime, String productName)
	{
		_productId = productId;
		_canTape = bCanTape;
		_entitleTime = authTime;
		_beginTime = beginTime;
		_expiredTime = expiredTime;
		_productName = productName;
	}

	public int describeContents()
	{
		return 0;
	}

	/**
	 * Field order must match createFromParcel exactly.
	 */
	public void writeToParcel(Parcel parcel, int arg1)
	{
		parcel.writeInt(_productId);
		parcel.writeInt(_canTape ? 1 : 0);
		parcel.writeInt(_entitleTime);
		parcel.writeInt(_beginTime);
		parcel.writeInt(_expiredTime);
		parcel.writeString(_productName);
	}
}
