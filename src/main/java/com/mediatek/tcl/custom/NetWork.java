/*
 * Represents one network entry: its ID, name and operator from the constructor, plus five optional
 * sections (main frequencies, sort, bouquet, config and function info) that the parse handler
 * attaches through setters as matching elements arrive. Each section stays null until its setter
 * runs, so callers must check what a getter returns before using it.
 */
package com.mediatek.tcl.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class NetWork  implements Parcelable{

	public static final String TAG_NAME = "NetWork";
	
	/**
	 * These three come straight from element attributes and are null when an attribute is absent.
	 */
	private String NetWorkID = null;
	private String NetWorkName = null;
	private String Operator = null;
	private NITMainFreqInfo mNITMainFreqInfo = null;
	private SortInfo mSortInfo = null;
	private BouquetInfo mBouquetInfo = null;
	private ConfigInfo mConfigInfo = null;
	private FunctionInfo mFunctionInfo = null;
	
	public NetWork(String netWorkID, String netWorkName, String operator) {
		NetWorkID = netWorkID;
		NetWorkName = netWorkName;
		Operator = operator;
	}

	public String getNetWorkID() {
		return NetWorkID;
	}
	
	public String getNetWorkName() {
		return NetWorkName;
	}
	
	public String getOperator() {
		return Operator;
	}

    public NITMainFreqInfo getNITMainFreqInfo() {
        return mNITMainFreqInfo;
    }
    
    /**
     * Calling a setter again replaces the earlier section wholesale; the parser does this when a
     * network holds a second element of the same section type.
     */
    public void setNITMainFreqInfo(NITMainFreqInfo _mNITMainFreqInfo) {
    	mNITMainFreqInfo = _mNITMainFreqInfo;
    }

    public SortInfo getSortInfo() {
        return mSortInfo;
    }
    
    public void setSortInfo(SortInfo _mSortInfo) {
        mSortInfo = _mSortInfo;
    }
    
    public BouquetInfo getBouquetInfo() {
        return mBouquetInfo;
    }
    
    public void setBouquetInfo(BouquetInfo _mBouquetInfo) {
        mBouquetInfo = _mBouquetInfo;
    }

    public ConfigInfo getConfigInfo() {
        return mConfigInfo;
    }
    
    public void setConfigInfo(ConfigInfo _mConfigInfo) {
        mConfigInfo = _mConfigInfo;
    }

    public FunctionInfo getFunctionInfo() {
        return mFunctionInfo;
    }
    
    public void setFunctionInfo(FunctionInfo _mFunctionInfo) {
        mFunctionInfo = _mFunctionInfo;
    }
    
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

}
