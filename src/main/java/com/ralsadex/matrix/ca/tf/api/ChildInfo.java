/*
 * Holds a snapshot of child-card feeding state and moves it across Android process boundaries as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field order: child
 * flag, feed period, last feed time as a GMT string, parent card serial, then the can-be-fed flag.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ChildInfo implements Parcelable {

	private boolean child = false;
	private int feedPeri = 0;
	private Date lastFeedTime = null;
	private String parentCardSN="";
	private boolean canBeFeed = false;

	public boolean isChild() {
		return child;
	}
	
	public int getFeedPeri() {
		return feedPeri;
	}

	public Date getLastFeedTime() {
		return lastFeedTime;
	}

	public String getParentCardSN() {
		return parentCardSN;
	}
	
	public boolean isCanBeFeed() {
		return canBeFeed;
	}

	public ChildInfo(boolean child, int feedPeri, Date lastFeedTime,
			String parentCardSN, boolean canBeFeed) {
		this.child = child;
		this.feedPeri = feedPeri;
		this.lastFeedTime = lastFeedTime;
		this.parentCardSN = parentCardSN;
		this.canBeFeed = canBeFeed;
	}

	public static Parcelable.Creator<ChildInfo> CREATOR = new Parcelable.Creator<ChildInfo>() {
		public ChildInfo createFromParcel(Parcel in) {
			// Booleans travel as the ints 1 or 0; reading with >0 treats any positive value as
			// true.
			boolean child = (in.readInt()>0);
			int feedPeri = in.readInt();
			Date lastFeedTime = new Date(in.readString());
			String parentCardSN = in.readString();
			boolean canBeFeed = (in.readInt()>0);
			return new ChildInfo(child, feedPeri, lastFeedTime, parentCardSN,
					canBeFeed);
		}

		public ChildInfo[] newArray(int size) {
			return new ChildInfo[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(child?1:0);
		dest.writeInt(feedPeri);
		// lastFeedTime must be non-null here because toGMTString is called on it, and the round
		// trip through the Date(String) parser keeps whole seconds only, so 12:00:00.750 comes
		// back as 12:00:00.
		dest.writeString(lastFeedTime.toGMTString());
		dest.writeString(parentCardSN);
		dest.writeInt(canBeFeed?1:0);
	}

};
