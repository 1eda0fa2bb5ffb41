package com.braretia.heartrate.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.braretia.heartrate.heart.HeartRateReading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Database representation of the heart rate reading
 */
public class HeartRateReadingQuery extends BaseQuery {

    public static final String KEY_id = "_id";
    public static final String KEY_started = "started";
    public static final String KEY_maxHeartRate = "maxHeartRate";
    public static final String KEY_aveHeartRate = "aveHeartRate";
    public static final String KEY_name = "name";
    /**
     * populate reads columns by position, so this order must match it.
     */
    public static final String[] COLUMNS = new String[]{KEY_id, KEY_started, KEY_maxHeartRate, KEY_aveHeartRate, KEY_name};
    private static final String TABLE_HeartRateReading = "HeartRateReading";

    public String getTableName() {
        return TABLE_HeartRateReading;
    }

    public HeartRateReadingQuery(DBManager mgr) {
        super(mgr);
    }

    public String getCreate() {
            return "create table HeartRateReading (_id integer primary key autoincrement, "
                + "started integer not null,"
                + "maxHeartRate integer not null,"
                + "aveHeartRate integer not null,"
                + "name text not null" + ");";
    }

    private ContentValues makeContentValues(HeartRateReading reading) {
        ContentValues values = new ContentValues();
        // Start time is stored as epoch milliseconds, which the time filters in getReadings
        // compare against.
        values.put(KEY_started, reading.getStart().getTime());
        values.put(KEY_maxHeartRate, reading.getMaxHeartRate());
        values.put(KEY_aveHeartRate, reading.getAveHeartRate());
        // name is a not-null column, so a null name makes insert fail and leaves the id at -1.
        values.put(KEY_name, reading.getName());
        return values;
    }

    /**
     * Insert the reading provided and store the new rowId
     * (or -1 on failure) in the reading's id.
     *
     * @param reading to insert
     */
    public void insert(HeartRateReading reading) {
        reading.setId(db.insert(TABLE_HeartRateReading, null, makeContentValues(reading)));
    }

    /**
     * Delete the given reading
     *
     * @param reading reading to delete
     * @return true if deleted, false otherwise
     */
    public boolean delete(HeartRateReading reading) {
        return db.delete(TABLE_HeartRateReading, KEY_id + "=" + reading.getId(), null) > 0;
    }

    /**
     * Delete all readings
     *
     * @return true if deleted, false otherwise
     */
    public boolean deleteAll() {
        return db.delete(TABLE_HeartRateReading, "", null) > 0;
    }

    /**
     * Return the reading that matches the given rowId
     *
     * @param rowId id of reading to retrieve
     * @return matching reading, or null if not found
     * @throws SQLException if reading could not be retrieved
     */
    public HeartRateReading getReading(long rowId) throws SQLException {
        HeartRateReading reading = null;
        Cursor mCursor = db.query(true, TABLE_HeartRateReading, COLUMNS, KEY_id + "=" + rowId,
                null, null, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToNext()) {
                reading = new HeartRateReading();
                populate(reading, mCursor);
            }
            mCursor.close();
        }
        return reading;
    }

    /**
     * period picks a time window: 1 last day, 2 last week, 3 older than a day, 4 older than a week,
     * 5 older than 31 days. Any other value applies no filter. Bounds are strict, e.g. one day is
     * 86,400,000 ms before now.
     */
    public Collection<HeartRateReading> getReadings(int period, int sort, int max) throws SQLException {
        Collection<HeartRateReading> readings = new ArrayList<HeartRateReading>();
        String where = null;
        long time = System.currentTimeMillis();
        if (period == 1) { // within the last day
            where = KEY_started + " > " + (time - 24L * 60L * 60L * 1000L);
        } else if (period == 2) { // within the last week
            where = KEY_started + " > " + (time - 7L * 24L * 60L * 60L * 1000L);
        } else if (period == 3) { // older than a day
            where = KEY_started + " < " + (time - 24L * 60L * 60L * 1000L);
        } else if (period == 4) { // older than a week
            where = KEY_started + " < " + (time - 7L * 24L * 60L * 60L * 1000L);
        } else if (period == 5) { // older than 31 days
            where = KEY_started + " < " + (time - 31L * 24L * 60L * 60L * 1000L);
        }

        // Default is newest id first. sort 1 to 3 order descending by max rate, average rate or
        // name; 4 orders by start time, oldest first.
        String orderBy = KEY_id + " desc";
        if (sort == 1) {
            orderBy = KEY_maxHeartRate + " desc";
        } else if (sort == 2) {
            orderBy = KEY_aveHeartRate + " desc";
        } else if (sort == 3) {
            orderBy = KEY_name + " desc";
        } else if (sort == 4) {
            orderBy = KEY_started;
        }

        String limit = null;
        // A max of zero or less returns every match.
        if (max > 0) {
            limit = "" + max;
        }

        Cursor mCursor =
                db.query(true, TABLE_HeartRateReading, COLUMNS,
                        where, null,
                        null, null, orderBy, limit);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                HeartRateReading reading = new HeartRateReading();
                populate(reading, mCursor);
                readings.add(reading);
            }
            mCursor.close();
        }
        return readings;
    }

    /**
     * Counts every reading, with no time filter.
     */
    public int getCount() throws SQLException {
        int count = 0;
        String[] columns = new String[]{"count(*)"};
        Cursor mCursor = db.query(true, TABLE_HeartRateReading, columns, null,
                null, null, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToNext()) {
                count = mCursor.getInt(0);
            }
            mCursor.close();
        }
        return count;
    }

    public Collection<String> getPopularNames() throws SQLException {
        Collection<String> names = new ArrayList<String>();
        // Up to 20 names, grouped and most used first, leaving out names starting with Reading.
        String[] columns = new String[]{KEY_name, "count(*)"};
        Cursor mCursor = db.query(true, TABLE_HeartRateReading, columns, KEY_name + " not like ?", new String[]{"Reading%"},
                KEY_name, null, "count(*) desc", "20");
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                int i = 0;
                String name = mCursor.getString(i++);
                int count = mCursor.getInt(i++);
                names.add(name);
            }
            mCursor.close();
        }
        // Defaults not already present are appended after the popular names, so the result holds
        // at most 27 entries.
        String[] DEFAULT_NAMES = {"Warm up","Cool down","Peak","Recovery","Resting","Stressed","Just woke up"};
        for (int i = 0; i < DEFAULT_NAMES.length; i++) {
            if (!names.contains(DEFAULT_NAMES[i]))
                names.add(DEFAULT_NAMES[i]);
        }
        return names;
    }

    public HeartRateReading getHeartRateReading(long rowId) throws SQLException {
        HeartRateReading reading = null;
        Cursor mCursor =
                db.query(true, TABLE_HeartRateReading, COLUMNS,
                        KEY_id + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                reading = new HeartRateReading();
                populate(reading, mCursor);
            }
            mCursor.close();
        }
        return reading;
    }

    /**
     * Column indices follow the order of COLUMNS; the id is read with getInt.
     */
    protected void populate(HeartRateReading reading, Cursor mCursor) {
        int i = 0;
        reading.setId(mCursor.getInt(i++));
        reading.setStart(new Date(mCursor.getLong(i++)));
        reading.setMaxHeartRate(mCursor.getInt(i++));
        reading.setAveHeartRate(mCursor.getInt(i++));
        reading.setName(mCursor.getString(i++));
    }

    /**
     * Update the reading using the details provided. The reading to be updated is
     * specified by its id, and it is altered to use the reading
     * values passed in
     *
     * @param reading value to set reading to update to
     * @return true if the reading was successfully updated, false otherwise
     */
    public boolean update(HeartRateReading reading) {
        // Matches on id only; a reading whose id is -1 updates nothing.
        return db.update(TABLE_HeartRateReading, makeContentValues(reading), KEY_id + "=" + reading.getId(),
                null) > 0;
    }

}
