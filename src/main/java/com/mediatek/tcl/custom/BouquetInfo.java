/*
 * Collects BouquetData entries for one network in the order they are added.
 */
package com.mediatek.tcl.custom;

import java.util.ArrayList;

public class BouquetInfo {
	
	public static final String TAG_NAME = "BouquetInfo";
	
	private ArrayList<BouquetData> mBouquetData = null;
	
	public BouquetInfo() {
		mBouquetData = new ArrayList<BouquetData>();
	}
	
	public void addBouquetData(BouquetData _mBouquetData) {
		mBouquetData.add(_mBouquetData);
	}
	
	/**
	 * Returns the live list, so a caller that changes it changes this object's contents.
	 */
	public ArrayList<BouquetData> getBouquetData() {
		return mBouquetData;
	}
	
}
