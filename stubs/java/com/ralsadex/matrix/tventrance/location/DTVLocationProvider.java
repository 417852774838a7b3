/*
 * Stand-in for the location provider of the TV entrance app (another app), authority
 * DTVLocationContract.AUTHORITY, which TCLMatrixDtvService.hasInstallInteractiveApp reads. It
 * holds the one location record that app keeps: an insert sets it (loc_string, loc_areaid,
 * group_id, factory_areaid), a delete clears it, and a query answers it as one row with those
 * columns and _id 1, or no row while none is set.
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
    private static final String[] COLUMNS = { Location._ID, Location.LOC_STRING, Location.LOC_AREAID,
            Location.GROUP_ID, Location.FACTORY_AREAID };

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
            cursor.addRow(new Object[] { 1, location.get(Location.LOC_STRING), location.get(Location.LOC_AREAID),
                    location.get(Location.GROUP_ID), location.get(Location.FACTORY_AREAID) });
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        location = new ContentValues(values);
        return ContentUris.withAppendedId(uri, 1);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = location == null ? 0 : 1;
        location = null;
        return count;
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
