/*
 * Parcelable holder for child-card data: the child flag, feed period, last feed time, parent card
 * serial and can-be-fed flag. writeToParcel and CREATOR must use the same order: int, int, string,
 * string, int.
 */
package com.ralsadex.matrix.ca.sm.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsadex.matrix.ca.api.ChildInfo;

import java.util.Date;

public class SMChildInfo extends ChildInfo implements Parcelable {

	public static Parcelable.Creator<SMChildInfo> CREATOR = new Creator<SMChildInfo>() {

		@Override
		public SMChildInfo createFromParcel(Parcel source) {
			// Booleans travel as 1 or 0 and are read back as true for any positive value.
			boolean bIsChild = source.readInt() > 0;
			int iFeedPeri = source.readInt();
			// The time is rebuilt by parsing its toGMTString text with the deprecated Date(String)
			// constructor, so anything below whole seconds is lost.
			Date lastFeedTime = new Date(source.readString());
			String parentCardSN = source.readString();
			boolean bCanBeFeed = source.readInt() > 0;
			return new SMChildInfo(bIsChild, iFeedPeri, lastFeedTime, parentCardSN, bCanBeFeed);
		}

		@Override
		public SMChildInfo[] newArray(int size) {
			return new SMChildInfo[size];
		}
		
	};
	@Override
	public boolean isChild() {
		return child;
	}

	@Override
	public int getFeedPeri() {
		return feedPeri;
	}
	
	@Override
	public Date getLastFeedTime() {
		return lastFeedTime;
	}

	@Override
	public String getParentCardSN() {
		return parentCardSN;
	}

	@Override
	public boolean isCanBeFeed() {
		return canBeFeed;
	}

	public SMChildInfo(boolean bIsChild, int iFeedPeri, Date lastFeedTime, String parentCardSN, boolean bCanBeFeed) {
		child = bIsChild;
		feedPeri = iFeedPeri;
		this.lastFeedTime = lastFeedTime;
		this.parentCardSN = parentCardSN;
		canBeFeed = bCanBeFeed;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(child ? 1 : 0);
		dest.writeInt(feedPeri);
		// lastFeedTime must be non-null here, or writing the parcel throws.
		dest.writeString(lastFeedTime.toGMTString());
		dest.writeString(parentCardSN);
		dest.writeInt(canBeFeed ? 1 : 0);
	}
	
   public int describeContents() {
	   return 0;
   }
}
