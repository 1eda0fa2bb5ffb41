/*
 * Keeps one process-wide handle to the readings database, opened through an SQLiteOpenHelper that
 * creates the reading and beat tables. Query classes take the manager and reach the database
 * through getDb. The schema text and table names come from query objects built with a null
 * manager, which only need their string methods. An upgrade drops both tables and recreates them
 * empty.
 */
package com.braretia.heartrate.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * db holder class
 *
 */
public class DBManager {
    static DBManager manager;
    private static final String TAG = "DBManager";
    private static final String DATABASE_NAME = "readings";
    /**
     * Raising this number triggers onUpgrade, which wipes all stored readings and beats.
     */
    private static final int DATABASE_VERSION = 8;

    private static final String[] DATABASE_CREATE = new String[]{
            new HeartRateReadingQuery(null).getCreate(),
            new BeatQuery(null).getCreate()
    };

    private static final String[] DATABASE_DROP = new String[]{
            new HeartRateReadingQuery(null).getTableName(),
            new BeatQuery(null).getTableName()
    };

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (int i = 0; i < DATABASE_CREATE.length; i++) {
                db.execSQL(DATABASE_CREATE[i]);
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // DROP TABLE IF EXISTS lets this run even when a table was never created.
            for (int i = 0; i < DATABASE_DROP.length; i++) {
                db.execSQL("DROP TABLE IF EXISTS " + DATABASE_DROP[i]);
            }
            onCreate(db);
        }
    }

    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    private final Context context;

    /**
     * Only the first context is used; later calls return the existing instance, reopened if it was
     * closed, whatever ctx is passed.
     */
    public static DBManager open(Context ctx) {
        if (manager == null) {
            manager = new DBManager(ctx);
            manager.open();
        } else if (!manager.db.isOpen()) {
            manager.open();
        }
        return manager;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    private DBManager(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    public DBManager open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        // Storing this as the static instance keeps open(Context) returning it.
        manager = this;
        return this;
    }

    /**
     * Closing the helper closes the database, so the next open(Context) call finds it closed and
     * reopens it.
     */
    public void close() {
        DBHelper.close();
    }
}
