/*
 * Collects SortData entries in insertion order; getSortData hands back the live list itself, so
 * callers' changes alter this object.
 */
package com.mediatek.tcl.custom;

import java.util.ArrayList;

public class SortInfo {
	public static final String TAG_NAME = "SortInfo";
	private ArrayList<SortData> mSortData = null;

	public SortInfo() {
		mSortData = new ArrayList<SortData>();
	}

	public void addSortData(SortData mSortData) {
		this.mSortData.add(mSortData);
	}

	public ArrayList<SortData> getSortData() {
		return mSortData;
	}
}
