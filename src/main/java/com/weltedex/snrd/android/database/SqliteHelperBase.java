/*
 * Extends SQLiteOpenHelper so that one helper can be shared by several users. Each
 * getReadableDatabase or getWritableDatabase call adds one reference, and each close removes one.
 * The database closes only when the count reaches zero, so every get must be paired with exactly
 * one close, as CursorQuery does. The cursor factory builds plain SQLiteCursor objects.
 */
package com.weltedex.snrd.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import com.weltedex.snrd.android.util.ReferenceCounter;

public abstract class SqliteHelperBase extends SQLiteOpenHelper {
    private final ReferenceCounter counter = new ReferenceCounter();

    protected SqliteHelperBase(Context context, String databaseName, int databaseVersion) {
        super(context, databaseName, new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sqLiteCursorDriver, String s, SQLiteQuery sqLiteQuery) {
                return new SQLiteCursor(sqLiteCursorDriver, s, sqLiteQuery);
            }
        }, databaseVersion);
    }

    // The database is really closed only when every opened reference has been released.
    @Override
    public final synchronized void close() {
        counter.release();
        if (!counter.isInUse())
            super.close();
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        // The count rises before the open is attempted. A caller that gets an exception here must
        // still call close once to balance it.
        counter.acquire();
        return super.getReadableDatabase();
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        counter.acquire();
        return super.getWritableDatabase();
    }
}
