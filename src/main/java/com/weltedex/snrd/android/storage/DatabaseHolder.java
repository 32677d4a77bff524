package com.weltedex.snrd.android.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.weltedex.snrd.android.database.SqliteHelperBase;

/**
 * Holds the one helper of the app database ("dbfsm") that every LocalDataSource query shares. get
 * hands out the helper without opening it; each user pairs its own getReadableDatabase with
 * close().
 */
final class DatabaseHolder {

    private static final String DATABASE_NAME = "dbfsm";
    private static final int DATABASE_VERSION = 1;

    /**
     * Application context the current helper was built for; register compares it by identity.
     */
    private static Context context;
    private static SqliteHelperBase helper;

    private DatabaseHolder() {
    }

    /**
     * The helper is built for the application context; registering under another application
     * (as a new test process does) builds a new one.
     */
    static synchronized void register(Context context, LocalDataSource dataSource) {
        Context applicationContext = context.getApplicationContext();
        // A second register from the same application keeps the existing helper, so every data
        // source shares one.
        if (helper == null || DatabaseHolder.context != applicationContext) {
            DatabaseHolder.context = applicationContext;
            helper = new DatabaseHelper(applicationContext);
        }
    }

    static synchronized SqliteHelperBase get() {
        // Calling get before any register throws rather than handing out a null helper.
        if (helper == null)
            throw new IllegalStateException("No LocalDataSource is registered");
        return helper;
    }

    private static class DatabaseHelper extends SqliteHelperBase {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, DATABASE_VERSION);
        }

        /**
         * The routing tables have no primary key, so only the cascades keep them free of rows of
         * deleted tasks.
         */
        @Override
        public void onConfigure(SQLiteDatabase db) {
            db.setForeignKeyConstraintsEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Statements run one at a time, in the order TableSchemas gives them.
            for (String statement : TableSchemas.createStatements())
                db.execSQL(statement);
        }

        /**
         * The database is at its first version: there is nothing to upgrade from.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
