/*
 * Pairs a display style int with message text, which is stored in the inherited context field.
 * Both are parcelled after a leading constant 1 that createFromParcel skips.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class TFOSDMessage extends com.ralsadex.matrix.ca.api.OSDMessage {

	public int getShowStyle() {
		return style;
	}
	private int style = 0;
	@Override
	public String getShowContext() {
		return context;
	}

	public TFOSDMessage(int msgType, String msg) {
		style = msgType;
		context = msg;
		// Logs every construction, including each message rebuilt from a parcel.
		Log.i("OSDMessage", String.format("msgType(%d), msg(%s)", style, context));
	}
	
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(1);
		out.writeInt(style);
		out.writeString(context);
	}
	
	public static Parcelable.Creator<TFOSDMessage> CREATOR = new Parcelable.Creator<TFOSDMessage>() {
		@Override
		public TFOSDMessage createFromParcel(Parcel in) {
			in.readInt(); // vendor flag
			int msgType = in.readInt();
			String msg = in.readString();
			// Rebuilding goes through the constructor, so the style read here becomes the value
			// getShowStyle returns.
			return new TFOSDMessage(msgType, msg);
		}

		@Override
		public TFOSDMessage[] newArray(int size) {
			return new TFOSDMessage[size];
		}
	};	
}
