/*
 * Keeps ConfigData entries for one network in the order they are added.
 */
package com.mediatek.tcl.custom;

import java.util.ArrayList;

public class ConfigInfo {

    public static final String TAG_NAME = "ConfigInfo";

	private ArrayList<ConfigData> mConfigData = null;

	public ConfigInfo() {
		mConfigData = new ArrayList<ConfigData>();
	}

	public void addConfigData(ConfigData _mConfigData) {
		mConfigData.add(_mConfigData);
	}

	/**
	 * Hands out the backing list itself, not a copy.
	 */
	public ArrayList<ConfigData> getConfigData() {
		return mConfigData;
	}
}
