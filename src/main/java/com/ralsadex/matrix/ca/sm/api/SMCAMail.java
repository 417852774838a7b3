/*
 * A smart-card CA mail message that stores caller-supplied values in fields inherited from CAMail
 * and can be sent between processes as a Parcelable. writeToParcel and CREATOR must keep the same
 * field order: a type tag, id, read flag, mail type, title, sender, content, then expiry and
 * arrival dates as GMT text. Reading the content also marks the mail as read.
 */
package com.ralsadex.matrix.ca.sm.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralsadex.matrix.ca.api.CAMail;

import java.util.Date;

public class SMCAMail extends CAMail {
	private static final String TAG="SMCAMail";
	public static final int MAX_EMAIL_NUM = 50;
	public static int CURRENT_MAIL_NUM = 0;
	
	
	/**
	 * Values are stored as given, with no null or range checks.
	 */
	public SMCAMail(int id, boolean hasRead,
			int type, String title, String senderName, String content,
			Date expiredTime, Date arrivalTime) {
		this._id = id;
		this._hasRead = hasRead;
		this._type = type;
		this._title = title;
		this._senderName = senderName;
		this._content = content;
		this._expiredTime = expiredTime;
		this._arrivalTime = arrivalTime;
	}
	
	/** @hide */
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
		if(_content==null){
			Log.i(TAG, "getEmailContent is null");
		}
		// Fetching the content is what marks the mail read, even when the content is null.
		_hasRead = true;
		Log.i(TAG, "getEmailContent = "+_content);
		return _content;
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

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    public int describeContents() {
        return 0;
    }

	/**
	 * Both dates must be non-null, since toGMTString is called on them directly.
	 */
	public void writeToParcel(Parcel dest, int parcelableFlags){
		dest.writeInt(CAMail_TYPE_SM);
		dest.writeInt(_id);
		// The read flag is written as 1 or 0; the reader treats any positive value as read.
		dest.writeInt(_hasRead?1 : 0 );
		dest.writeInt(_type);
		dest.writeString(_title);
		dest.writeString(_senderName);
		dest.writeString(_content);
		// Dates travel as GMT text with whole-second precision, so milliseconds are lost in a
		// round trip.
		dest.writeString(_expiredTime.toGMTString());
		dest.writeString(_arrivalTime.toGMTString());
	}

    public static Parcelable.Creator<SMCAMail> CREATOR = new Parcelable.Creator<SMCAMail>() {
        public SMCAMail createFromParcel(Parcel in) {
			in.readInt(); // vendor flag
			int _id = in.readInt();
			int intHasRead = in.readInt();
			boolean hasRead = false;
			if (intHasRead > 0)
				hasRead = true;
			int _type = in.readInt();
			String _title = in.readString();
			String _senderName = in.readString();
			String _content = in.readString();
			String strExpiredTime = in.readString();
			// The deprecated Date(String) constructor parses the GMT text produced by toGMTString
			// back into a Date.
			Date _expiredTime = new Date(strExpiredTime);
			String strArrivalTime = in.readString();
			Date _arrivalTime = new Date(strArrivalTime);
			
			Log.i(TAG, "Parcelable.Creator<SMCAMail>");
			return new SMCAMail(_id, hasRead,
					_type, _title, _senderName, _content,
					_expiredTime, _arrivalTime);
        }

        public SMCAMail[] newArray(int size) {
            return new SMCAMail[size];
        }
    };
}
