/*
 * Carries one sort-rule entry as ten string fields, set once by a constructor and read back
 * through getters. The values are kept as text; TclTvCustomHelp later turns all but the mode and
 * table into shorts. It can cross process boundaries as a Parcelable. The Parcel constructor must
 * read the fields in the same order that writeToParcel writes them.
 */
package com.mediatek.tcl.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class SortData implements Parcelable {
	public static final String TAG_NAME = "SortData";
	
	private String sortMode = null;
	private String sortTable = null;
	private String desctag = null;
	private String loopBitStart = null;
	private String loopBitLen = null;
	private String lcnBitStart = null;
	private String lcnBitLen = null;
	private String svrIDBitStart = null;
	private String svrIDBitLen = null;
	private String mLCNable = null;

	/**
	 * Android calls this factory to rebuild instances from a parcel; it just delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<SortData> CREATOR = new Parcelable.Creator<SortData>() {
		@Override
		public SortData createFromParcel(Parcel in) {
			return new SortData(in);
		}

		@Override
		public SortData[] newArray(int size) {
			return new SortData[size];
		}
	};

	/**
	 * The read order mirrors writeToParcel exactly. Adding, removing or reordering a field on only
	 * one side shifts every later value into the wrong field.
	 */
	public SortData(Parcel in) {
		sortMode = in.readString();
		sortTable = in.readString();
		desctag = in.readString();
		loopBitStart = in.readString();
		loopBitLen = in.readString();
		lcnBitStart = in.readString();
		lcnBitLen = in.readString();
		svrIDBitStart = in.readString();
		svrIDBitLen = in.readString();
		mLCNable = in.readString();
	}
	
	/**
	 * Each argument is stored as given, nulls included, with no parsing or checks.
	 */
	public SortData(String _sortMode, String _sortTable, String _desctag, String _loopBitStart, String _loopBitLen,
			String _lcnBitStart, String _lcnBitLen, String _svrIDBitStart, String _svrIDBitLen, String _mLCNable) {
		sortMode = _sortMode;
		sortTable = _sortTable;
		desctag = _desctag;
		loopBitStart = _loopBitStart;
		loopBitLen = _loopBitLen;
		lcnBitStart = _lcnBitStart;
		lcnBitLen = _lcnBitLen;
		svrIDBitStart = _svrIDBitStart;
		svrIDBitLen = _svrIDBitLen;
		mLCNable =  _mLCNable;
	}

	public String getSortMode() {
		return sortMode;
	}

	public String getSortTable(){
		return sortTable;
	}
	public String getDesctag(){
		return desctag;
	}
	public String getLoopBitStart(){
		return loopBitStart;
	}
	public String getLoopBitLen(){
		return loopBitLen;
	}
	public String getLcnBitStart(){
		return lcnBitStart;
	}
	public String getLcnBitLen(){
		return lcnBitLen;
	}
	public String getSvrIDBitStart(){
		return svrIDBitStart;
	}
	public String getSvrIDBitLen(){
		return svrIDBitLen;
	}
	public String getLCNable(){
		return mLCNable;
	}
	
	/**
	 * Yields only the sort mode, so it is null when no mode was given.
	 */
	@Override
	public String toString() {
		return getSortMode();
	}
	
	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with the Parcel constructor.
		dest.writeString(sortMode);
		dest.writeString(sortTable);
		dest.writeString(desctag);
		dest.writeString(loopBitStart);
		dest.writeString(loopBitLen);
		dest.writeString(lcnBitStart);
		dest.writeString(lcnBitLen);
		dest.writeString(svrIDBitStart);
		dest.writeString(svrIDBitLen);
		dest.writeString(mLCNable);
	}
}
