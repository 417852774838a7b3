/*
 * Carries child-card data returned by getPairCardInfoNative and moves it between processes as a
 * Parcelable. The fields live in the ChildInfo base class; this class fills them in the
 * constructor, and writeToParcel and CREATOR handle them in one fixed order.
 */
package com.ralsadex.matrix.ca.tf.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class TFChildInfo extends com.ralsadex.matrix.ca.api.ChildInfo implements Parcelable {
	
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

	public TFChildInfo(boolean child, int feedPeri, Date lastFeedTime,
			String parentCardSN, boolean canBeFeed) {
		this.child = child;
		this.feedPeri = feedPeri;
		this.lastFeedTime = lastFeedTime;
		this.parentCardSN = parentCardSN;
		this.canBeFeed = canBeFeed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(child ? 1 : 0);
		out.writeInt(feedPeri);
		// lastFeedTime must be non-null, or this line throws NullPointerException. toGMTString
		// keeps only whole seconds, so milliseconds are lost in the round trip.
		out.writeString(lastFeedTime.toGMTString());
		out.writeString(parentCardSN);
		out.writeInt(canBeFeed ? 1 : 0);		
	}
	
	public static Parcelable.Creator<TFChildInfo> CREATOR = new Parcelable.Creator<TFChildInfo>() {
		@Override
		public TFChildInfo createFromParcel(Parcel in) {
			// Reads fields in the same order writeToParcel writes them, and any positive int
			// counts as true, matching the 1 or 0 written.
			boolean child = in.readInt() > 0;
			int feedPeri = in.readInt();
			// new Date(String) parses the GMT text that toGMTString produced on the writing side.
			Date lastFeedTime = new Date(in.readString());
			String parentCardSN = in.readString();
			boolean canBeFeed = in.readInt() > 0;
			return new TFChildInfo(child, feedPeri, lastFeedTime,
					parentCardSN, canBeFeed);
		}

		@Override
		public TFChildInfo[] newArray(int size) {
			return new TFChildInfo[size];
		}
	};
}
