/*
 * Constants for a location content provider: its authority, query path, a broadcast action name,
 * the composed content URI and the column names of a location row.
 */
package com.ralsadex.matrix.tventrance.location;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DTVLocationContract {

    public static final String AUTHORITY = "com.ralsadex.matrix.provider.dtv_location";
    public static final String LOC_PATH = "getLocation";
    public static final String LOC_CLEARED_ACTION  = "com.ralsadex.matrix.action.dtv_location_cleared";

    public static final class Location implements BaseColumns {

        /**
         * The URI joins the authority and the path with one slash, so renaming either constant
         * changes the URI that callers query.
         */
        public static final Uri LOC_URI = Uri.parse("content://" + DTVLocationContract.AUTHORITY + "/" + LOC_PATH);

        public static final String LOC_STRING = "loc_string";
        public static final String LOC_AREAID = "loc_areaid";
        public static final String FACTORY_AREAID = "factory_areaid";
        public static final String GROUP_ID = "group_id";
    }
}
