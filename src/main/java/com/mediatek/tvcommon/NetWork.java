/*
 * Holds one network entry: three identifying strings fixed at construction, plus five optional
 * info objects that start null and are attached later through setters. Callers fill the entry in
 * place after creating it and read each section back through its getter.
 */
package com.mediatek.tvcommon;

import android.os.Parcel;
import android.os.Parcelable;

import com.mediatek.tcl.custom.BouquetInfo;
import com.mediatek.tcl.custom.ConfigInfo;
import com.mediatek.tcl.custom.FunctionInfo;
import com.mediatek.tcl.custom.NITMainFreqInfo;
import com.mediatek.tcl.custom.SortInfo;

public class NetWork implements Parcelable{
	
	public static final String TAG_NAME = "NetWork";
	
	private String NetWorkID = null;
	private String NetWorkName = null;
	private String Operator = null;
	/**
	 * Each info field stays null until its setter is called, so getters return null for any
	 * section never set.
	 */
	private NITMainFreqInfo mNITMainFreqInfo = null;
	private SortInfo mSortInfo = null;
	private BouquetInfo mBouquetInfo = null;
	private ConfigInfo mConfigInfo = null;
	private FunctionInfo mFunctionInfo = null;
	
	
	/**
	 * Any of the three strings may be null; they are stored as given and have no setters.
	 */
	public NetWork(String netWorkID,String netWorkName,String operator){
		this.NetWorkID = netWorkID;
		this.NetWorkName = netWorkName;
		this.Operator = operator;
	}
	
	public String getNetWorkID(){
		return NetWorkID;
	}
	
	public String getNetWorkName(){
		return NetWorkName;
	}
	
	public String getOperator(){
		return Operator;
	}
	
	
	public NITMainFreqInfo getNITMainFreqInfo() {
		return mNITMainFreqInfo;
	}

	public void setNITMainFreqInfo(NITMainFreqInfo mNITMainFreqInfo) {
		this.mNITMainFreqInfo = mNITMainFreqInfo;
	}
	
	public SortInfo getSortInfo() {
		return mSortInfo;
	}

	public void setSortInfo(SortInfo mSortInfo) {
		this.mSortInfo = mSortInfo;
	}
	
	public BouquetInfo getBouquetInfo() {
		return mBouquetInfo;
	}
	
	public void setBouquetInfo(BouquetInfo mBouquetInfo) {
		this.mBouquetInfo = mBouquetInfo;
	}
	
	public ConfigInfo getConfigInfo()
	{
		return mConfigInfo;
	}
	
	public void setConfigInfo(ConfigInfo mConfigInfo){
		this.mConfigInfo = mConfigInfo;
	}
	
	public FunctionInfo getFunctionInfo() {
		return mFunctionInfo;
	}
	
	public void setFunctionInfo(FunctionInfo mFunctionInfo){
		this.mFunctionInfo = mFunctionInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
