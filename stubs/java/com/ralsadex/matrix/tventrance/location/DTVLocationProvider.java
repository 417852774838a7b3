/*
 * Stand-in for the location provider of the TV entrance app (another app), authority
 * DTVLocationContract.AUTHORITY, which TCLMatrixDtvService.hasInstallInteractiveApp reads. It
 * holds the one location record that app keeps: an insert sets it (loc_string, loc_areaid,
 * group_id, factory_areaid), and a query answers it as one row with those columns, or no row while
 * none is set.
 */
package com.ralsadex.matrix.tventrance.location;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ralsadex.matrix.tventrance.location.DTVLocationContract.Location;

public class DTVLocationProvider extends ContentProvider {
    private static final String[] COLUMNS = { Location.LOC_STRING, Location.LOC_AREAID, Location.GROUP_ID,
            Location.FACTORY_AREAID };

    private ContentValues location;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        if (location != null)
            cursor.addRow(new Object[] { location.get(Location.LOC_STRING), location.get(Location.LOC_AREAID),
                    location.get(Location.GROUP_ID), location.get(Location.FACTORY_AREAID) });
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        location = new ContentValues(values);
        return ContentUris.withAppendedId(uri, 1);
    }

    /** Not used. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /** Not used: the record is set by insert. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
