/*
 * Holds an on-screen message's display style and text, parcelled as an int followed by a string.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class OSDMessage implements Parcelable {

	private int style = 0;
	private String context = "";

	public int getShowStyle() {
		return style;
	}

	public String getShowContext() {
		return context;
	}

	public OSDMessage(int style, String context) {
		this.style = style;
		this.context = context;
		// Logs every construction, including each one made by createFromParcel; a null context is
		// formatted as the text null.
		Log.i("OSDMessage",String.format("msgType(%d), msg(%s)",this.style,this.context));
	}

	public static Parcelable.Creator<OSDMessage> CREATOR = new Parcelable.Creator<OSDMessage>() {
		public OSDMessage createFromParcel(Parcel in) {
			int style = in.readInt();
			// readString gives back null when null was written, so a null context survives the
			// round trip.
			String context = in.readString();
			return new OSDMessage(style, context);
		}

		public OSDMessage[] newArray(int size) {
			return new OSDMessage[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(style);
		dest.writeString(context);
	}

};
