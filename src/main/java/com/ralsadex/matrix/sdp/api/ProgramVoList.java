/*
 * Carries a result code, a result message and a list of programme entries through a Parcel, as the
 * return value of the getTVProgram call. writeToParcel writes the two strings, then the entry
 * count, then five strings per entry. CREATOR.createFromParcel must read in that same order, since
 * a Parcel holds no field names and any change on one side shifts every later read.
 */
package com.ralsadex.matrix.sdp.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ProgramVoList implements Parcelable{

	/**
	 * 返回结果代码
	 */
	public String resultCode;
	/**
	 * 返回结果提示信息
	 */
	public String resultMessage; 
	/**
	 * 频道节目信息
	 */
	public List<ProgramVo> programs; 
	
	public static final Creator<ProgramVoList> CREATOR = new Creator<ProgramVoList>(){	

		@Override
		public ProgramVoList createFromParcel(Parcel src) {
			ProgramVoList data = new ProgramVoList();
			data.resultCode = src.readString();
			data.resultMessage = src.readString();
			
			data.programs = new ArrayList<ProgramVoList.ProgramVo>();
			// len is the count written before the entries; zero gives an empty, non-null list.
			int len = src.readInt();
			for (int i = 0; i < len; i++){
				// ProgramVo is an inner class, so it is created through data, the enclosing list
				// under construction.
				ProgramVoList.ProgramVo program = data.new ProgramVo();
				program.channelId = src.readString(); //频道id
				program.startTime = src.readString(); //开始时间
				program.endTime = src.readString(); //结束时间
				program.programId = src.readString(); //节目id
				program.programName = src.readString(); //节目名称
				data.programs.add(program);
				
			}
		
			return data;
		}

		@Override
		public ProgramVoList[] newArray(int size) {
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
		
		int length = programs.size();
		dest.writeInt(length);
		for (ProgramVo program : programs) {
			dest.writeString(program.channelId);
			dest.writeString(program.startTime); //开始时间
			dest.writeString(program.endTime); //结束时间
			dest.writeString(program.programId); //节目id
			dest.writeString(program.programName); //节目名称
		}

	}
	
    /**
    * 频道节目信息
    */
    public class ProgramVo {
        public String channelId;          //频道id
        public String startTime;          //开始时间
        public String endTime;            //结束时间
        public String programId;          //节目id
        public String programName;        //节目名称
    }
}
