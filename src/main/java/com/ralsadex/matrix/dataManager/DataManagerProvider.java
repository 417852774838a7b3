/*
 * Serves three SQLite tables through the ContentProvider calls, and checks a URI's first path
 * segment against a fixed list before using it as the table name. onCreate only builds the nested
 * Helper. Every query, insert, update and delete then opens the database through that Helper,
 * which creates the schema on first open. Projection, selection, arguments and sort order go to
 * SQLite unchanged. Each query cursor is registered on the same URI that writes notify.
 */
package com.ralsadex.matrix.dataManager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * The data manager provider: the System, Service and CableTransport tables of
 * {@link DataManagerContract} in one SQLite database. The first path segment of a URI names the
 * table, under this authority and under the tvservice one (com.ralsadex.tvservice.dm.provider),
 * which reads the same tables. Every change is notified on the URI it was made through. A service
 * inserted without prog_id gets its row id.
 */
public class DataManagerProvider extends ContentProvider {
    private static final String DB_NAME = "datamanager.db";

    /**
     * Must name exactly the tables created in Helper.onCreate; table() refuses any other segment,
     * so a URI cannot reach another table name.
     */
    private static final List<String> TABLES = Arrays.asList("TABLE_SYSTEM", "TABLE_SERVICE", "TABLE_TP_DVBC");

    private SQLiteOpenHelper _helper;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1 with no cursor factory; SQLiteOpenHelper runs onCreate only when the
            // database file does not exist yet, so edits to the statements below reach only fresh
            // databases.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE TABLE_SYSTEM (_id INTEGER PRIMARY KEY AUTOINCREMENT, sys_key TEXT, sys_value TEXT)");
            db.execSQL("CREATE TABLE TABLE_SERVICE (_id INTEGER PRIMARY KEY AUTOINCREMENT, prog_id INTEGER,"
                    + " prog_service_name TEXT, prog_service_type INTEGER DEFAULT 0,"
                    + " prog_ch_sequence_num INTEGER DEFAULT 0, prog_ch_logic_num INTEGER DEFAULT 0,"
                    + " prog_vedio_pid INTEGER DEFAULT 0, prog_vedio_type INTEGER DEFAULT 0,"
                    + " prog_audio_pid INTEGER DEFAULT 0, prog_audio_type INTEGER DEFAULT 0,"
                    + " prog_audio_LR_track INTEGER DEFAULT 0, prog_audio_volume INTEGER DEFAULT 0,"
                    + " prog_tp_id INTEGER DEFAULT 0, prog_serviceId INTEGER DEFAULT 0, prog_tsId INTEGER DEFAULT 0,"
                    + " prog_pmt_pid INTEGER DEFAULT 0, prog_networkId INTEGER DEFAULT 0,"
                    + " prog_favor_mask INTEGER DEFAULT 0, prog_lock_flag INTEGER DEFAULT 0,"
                    + " prog_skip_flag INTEGER DEFAULT 0, prog_scrambling_flag INTEGER DEFAULT 0,"
                    + " prog_group_mask INTEGER DEFAULT 0, prog_pcr_pid INTEGER DEFAULT 0)");
            // An explicit prog_id is kept; an omitted or null one becomes the new _id, e.g. a row
            // inserted as _id 7 with no prog_id ends with prog_id 7.
            db.execSQL("CREATE TRIGGER service_prog_id AFTER INSERT ON TABLE_SERVICE WHEN new.prog_id IS NULL"
                    + " BEGIN UPDATE TABLE_SERVICE SET prog_id = new._id WHERE _id = new._id; END");
            db.execSQL("CREATE TABLE TABLE_TP_DVBC (_id INTEGER PRIMARY KEY AUTOINCREMENT, tp_id INTEGER,"
                    + " tp_tsId INTEGER DEFAULT 0, tp_networkId INTEGER DEFAULT 0, tp_frequency INTEGER DEFAULT 0,"
                    + " tp_symbolRate INTEGER DEFAULT 0, tp_modulationMode INTEGER DEFAULT 0,"
                    + " tp_originalNetworkId INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Building the helper does not open the file; the first getReadableDatabase or
        // getWritableDatabase call does, and Helper.onCreate runs then.
        _helper = new Helper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        // An authority-only URI yields null and is refused below; later segments are ignored, so
        // .../TABLE_SERVICE/12 still means the whole table and only the selection narrows rows.
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (!TABLES.contains(table))
            throw new IllegalArgumentException("no table for " + uri);
        return table;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = _helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Every accepted URI gets a directory type, even one ending in a row id, because table()
        // reads only the first segment.
        return "vnd.android.cursor.dir/" + table(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = _helper.getWritableDatabase().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 when the row cannot be written; the caller then gets
        // null and no notification is sent.
        if (id < 0)
            return null;
        notifyChange(uri);
        return Uri.withAppendedPath(uri, Long.toString(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = _helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        // Sent even when count is 0, so observers also hear of deletes that matched no row; update
        // does the same.
        notifyChange(uri);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = _helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        notifyChange(uri);
        return count;
    }
}
