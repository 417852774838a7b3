package com.mediatek.tcl.custom;

import java.util.ArrayList;

/**
 * Holds one function section's entries in document order.
 */
public class FunctionInfo {

	public static final String TAG_NAME = "FunctionInfo";

    private ArrayList<FunctionData> mFunctionData = null;

	public FunctionInfo() {
		mFunctionData = new ArrayList<FunctionData>();
	}

	public void addFunctionData(FunctionData _mFunctionData) {
		mFunctionData.add(_mFunctionData);
	}

	/**
	 * Returns the list itself, so callers' changes show here.
	 */
	public ArrayList<FunctionData> getFunctionData() {
		return mFunctionData;
	}
}
