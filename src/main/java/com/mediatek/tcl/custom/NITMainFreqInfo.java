/*
 * Accumulates NITMainFreqData entries for one network in the order the parser meets them.
 */
package com.mediatek.tcl.custom;

import java.util.ArrayList;

public class NITMainFreqInfo {

	public static final String TAG_NAME = "NITMainFreqInfo";
	
	private ArrayList<NITMainFreqData> mNITMainFreqData = null;
	
	public NITMainFreqInfo() {
		mNITMainFreqData = new ArrayList<NITMainFreqData>();
	}
	
	public void addNITMainFreqData(NITMainFreqData _mNITMainFreqData) {
		mNITMainFreqData.add(_mNITMainFreqData);
	}
	
	/**
	 * Returns the backing list, not a copy.
	 */
	public ArrayList<NITMainFreqData> getNITMainFreqData() {
		return mNITMainFreqData;
	}
}
