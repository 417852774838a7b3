package com.ralsadex.matrix.itv.contracts;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * This class contains the contract of location provider
 */
public final class ITVLocationProviderContract {
	
	/**
	 * This provider's authority
	 */
	public static final String AUTHORITY = "com.ralsadex.matrix.provider.dtv_location";
	
	
	/**
	 * This class contract the location information
	 *
	 */
	public static final class Location implements BaseColumns{
		/**
		 * The location string
		 */
		public static final String LOC_STRING = "loc_string";
		
		/**
		 * The loction area id
		 */
		public static final String LOC_AREAID = "loc_areaid";
		
		
		/**
		 * The location group id
		 */
		public static final String LOC_GROUPID = "loc_groudid";
				
		/**
		 * The uri to access the location information.
		 */
		public static final Uri LOC_URI = Uri.parse("content://"+AUTHORITY+"/getLocation");
	}
	
	/**
	 * Same path segment that Location.LOC_URI spells out as a literal. Change both together, or
	 * the URI and the path will disagree.
	 */
	public static final String LOC_PATH = "getLocation";

}
