/*
 * Wraps an inner SQLiteOpenHelper and forwards its create and upgrade callbacks to the subclass's
 * abstract onCreate and onUpgrade, so subclasses reach the database only through the protected
 * open and close methods. On creation, the schema resource is split on semicolons and each
 * non-blank piece is run in order, then the subclass's onCreate runs.
 */
package com.mediatek.tvcommon;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Base of the config and channel database helpers, which narrow getWritableDatabase,
 * getReadableDatabase and close to protected and create nothing in onCreate. It opens the database
 * through an Android SQLiteOpenHelper (which opens it again after a caller's close) and, when the
 * database is new, first makes its tables from the schema shipped next to this class as
 * "<database name>.sql".
 */
public abstract class TvSQLiteOpenHelper
{
    private final Context mContext;
    private final SQLiteOpenHelper mHelper;

    public TvSQLiteOpenHelper(Context context, final String name, SQLiteDatabase.CursorFactory factory, int version)
    {
        mContext = context;
        mHelper = new SQLiteOpenHelper(context, name, factory, version)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                // getResourceAsStream resolves the name relative to this class's package. A
                // missing resource gives null, which Scanner rejects, so creation fails rather
                // than leaving an empty schema.
                try (InputStream in = TvSQLiteOpenHelper.class.getResourceAsStream(name + ".sql");
                        Scanner statements = new Scanner(in, "UTF-8").useDelimiter(";"))
                {
                    while (statements.hasNext())
                    {
                        String sql = statements.next().trim();
                        // Trimming and skipping empty pieces drops the whitespace after the last
                        // semicolon and any blank gaps between statements.
                        if (!sql.isEmpty())
                            db.execSQL(sql);
                    }
                }
                catch (java.io.IOException e)
                {
                    // SQLiteOpenHelper runs onCreate inside a transaction, so this exception
                    // aborts creation and no partial schema is kept.
                    throw new IllegalStateException("schema of " + name, e);
                }
                // Runs after the schema statements, so the subclass can rely on the tables already
                // existing.
                TvSQLiteOpenHelper.this.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
                TvSQLiteOpenHelper.this.onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    protected File getDatabasePath(String name)
    {
        return mContext.getDatabasePath(name);
    }

    protected SQLiteDatabase getWritableDatabase()
    {
        return mHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDatabase()
    {
        return mHelper.getReadableDatabase();
    }

    protected void close()
    {
        mHelper.close();
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
