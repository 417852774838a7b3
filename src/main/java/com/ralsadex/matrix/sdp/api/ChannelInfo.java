/*
 * Carries a result code, a result message and a list of channels through a Parcel, as the return
 * value of the getChannels call. writeToParcel writes the two strings, then the channel count,
 * then four ints per channel, and CREATOR.createFromParcel reads them back in exactly that order.
 * The isOrder flag travels as an int, 1 for true and 0 for false.
 */
package com.ralsadex.matrix.sdp.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfo implements Parcelable{
	public String resultCode;
	public String resultMessage;
	public List<ChannelInfo.Channel> channels;

	public static final Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>(){	

		@Override
		public ChannelInfo createFromParcel(Parcel src) {
			ChannelInfo data = new ChannelInfo();
			data.resultCode = src.readString();
			data.resultMessage = src.readString();
			
			data.channels = new ArrayList<ChannelInfo.Channel>();
			int len = src.readInt();
			for (int i = 0; i < len; i++){
				// Channel is an inner (non-static) class, so each one must be created through an
				// enclosing ChannelInfo, here the one being built.
				ChannelInfo.Channel channel = data.new Channel();
				channel.networkid = src.readInt();
				channel.tsid = src.readInt();
				channel.serviceid = src.readInt();
				channel.isOrder = src.readInt() == 1;
				data.channels.add(channel);
			}
		
			return data;
		}

		@Override
		public ChannelInfo[] newArray(int size) {
			throw new InternalError("Not support");	
		}
		
	}; //CREATOR
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resultCode);
		dest.writeString(resultMessage);
		
		// The count goes before the entries so the reader knows how many four-int groups follow; a
		// count of zero rebuilds an empty, non-null list.
		int length = channels.size();
		dest.writeInt(length);
		for (Channel channel : channels) {
			dest.writeInt(channel.networkid);
			dest.writeInt(channel.tsid);
			dest.writeInt(channel.serviceid);
			dest.writeInt(channel.isOrder ? 1 : 0);
		}

	}
	
	/**
	* 频道
	*/
	public class Channel{
		public int networkid;                      //networkid标识节点网络
		public int tsid;							 //TS流（Transport Stream），即传送流的ID
		public int serviceid;					    //一个频道在非BAT表中的ID
		public boolean isOrder;							//是否订购
	}

}
