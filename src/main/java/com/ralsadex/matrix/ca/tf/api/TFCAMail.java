/*
 * Implements the CAMail accessors for one mail item using fields inherited from the base class,
 * and makes the item Parcelable. writeToParcel puts a type marker in front of the fields. CREATOR
 * skips that marker, then reads id, read flag, type, title, sender, content, expiry and arrival in
 * written order. Reading the content has a side effect: it marks the mail as read.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.ca.api.CAMail;

import java.util.Date;

public class TFCAMail extends CAMail {

	private static final String TAG = "TFCAMail";
	
	public static final int MAX_EMAIL_NUM = 100;
	public static int CURRENT_MAIL_NUM = 0;
	
	public TFCAMail(int id, boolean hasRead, int type, 
			String title, String senderName, String content, 
			Date arrivalTime, Date expiredTime){
		this._id = id;
		this._hasRead = hasRead;
		this._type = type;
		this._title = title;
		this._senderName = senderName;
		this._content = content;
		this._expiredTime = expiredTime;
		this._arrivalTime = arrivalTime;
	}
	
	@Override
	public int getId() {
		return _id;
	}

	@Override
	public String getTitle() throws IllegalStateException {
		return _title;
	}

	@Override
	public int getMailType() throws IllegalStateException {
		return _type;
	}

	@Override
	public String getContent() {
		if (_content == null) {
			Log.i(TAG, "getEmailContent is null");
			Log.i(TAG, "getEmailContent is _content = " + _content);
		}
		// Reading the content counts as opening the mail, so hasRead returns true afterwards, even
		// when the content is null.
		_hasRead = true;
		Log.i(TAG, "getEmailContent = " + _content);
		return  _content;
	}

	@Override
	public boolean hasRead() throws IllegalStateException {
		return _hasRead;
	}

	@Override
	public String getSenderName() throws IllegalStateException {
		return _senderName;
	}

	@Override
	public Date getExpiredTime() throws IllegalStateException {
		return _expiredTime;
	}

	@Override
	public Date getArrivalTime() throws IllegalStateException {
		return _arrivalTime;
	}
	
	public static Parcelable.Creator<TFCAMail> CREATOR = new Parcelable.Creator<TFCAMail>() {
		// Expects the parcel to be positioned before the marker int, because it consumes that int
		// itself.
		public TFCAMail createFromParcel(Parcel in) {
			in.readInt(); // leading marker int that writeToParcel puts first
			int _id 			= in.readInt();
			boolean _hasRead 	= (in.readInt() > 0);
			int _type 			= in.readInt();
			String _title 		= in.readString();
			String _senderName 	= in.readString();
			String _content 	= in.readString();
			Date _expiredTime 	= new Date(in.readString());
			Date _arrivalTime 	= new Date(in.readString());
			
			Log.i(TAG, "Parcelable.Creator<TFCAMail>");
			// The parcel holds expiry before arrival, while the constructor takes arrival first,
			// so the two locals are passed back in constructor order.
			return new TFCAMail(_id, _hasRead, _type, _title, _senderName, _content, _arrivalTime, _expiredTime);
		}

		public TFCAMail[] newArray(int size) {
			return new TFCAMail[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		
		// leading marker value written ahead of the mail fields
		dest.writeInt(CAMail_TYPE_TF);
		
		dest.writeInt(_id);
		dest.writeInt(_hasRead?1:0);
		dest.writeInt(_type);
		dest.writeString(_title);
		dest.writeString(_senderName);
		dest.writeString(_content);
		// Both dates must be non-null. They travel as GMT strings, so their milliseconds are lost.
		dest.writeString(_expiredTime.toGMTString());
		dest.writeString(_arrivalTime.toGMTString());
	}
}
