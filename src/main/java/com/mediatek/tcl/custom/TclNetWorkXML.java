/*
 * Holds the NetWork list that TclTvCustomHelp passes to the XML parser; getNetworks returns that
 * same live list, not a copy.
 */
package com.mediatek.tcl.custom;

import java.util.ArrayList;

public class TclNetWorkXML {
	public static final String TAG_NAME = "TCLNetWorkXML";
	private ArrayList<NetWork> networks = null;

	public TclNetWorkXML() {
		networks = new ArrayList<NetWork>();
	}

	public void addNetwork(NetWork network) {
		networks.add(network);
	}

	public ArrayList<NetWork> getNetworks() {
		return networks;
	}
}
