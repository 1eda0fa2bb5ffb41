package com.braretia.heartrate.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.braretia.heartrate.heart.Beat;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Database representation of the individual heart beats
 *
 */
public class BeatQuery extends BaseQuery {

    public static final String KEY_id = "_id";
    public static final String KEY_readingId = "readingId";
    public static final String KEY_time = "time";
    public static final String KEY_bpm = "bpm";
    public static final String KEY_elapsed = "elapsed";
    private static final String TABLE_Beat = "Beat";
    /**
     * populate reads columns by position, so this order must match it.
     */
    public static final String[] COLUMNS = new String[]{KEY_id, KEY_readingId, KEY_time, KEY_elapsed, KEY_bpm};

    public String getTableName() {
        return TABLE_Beat;
    }

    public BeatQuery(DBManager mgr) {
        super(mgr);
    }

    public String getCreate() {
        return "create table Beat (_id integer primary key autoincrement, readingId integer not null,"
                + "time integer not null,"
                + "elapsed real not null,"
                + "bpm integer not null" + ");";
    }

    private ContentValues makeContentValues(Beat beat, long readingId) {
        ContentValues values = new ContentValues();
        values.put(KEY_readingId, readingId);
        values.put(KEY_time, beat.time);
        values.put(KEY_elapsed, beat.elapsed);
        values.put(KEY_bpm, beat.bpm);
        return values;
    }

    /**
     * Insert the Beat for the given reading and store the new rowId
     * (or -1 on failure) in the Beat's id.
     *
     * @param beat
     * @param readingId
     */
    public void insert(Beat beat, long readingId) {
        beat.id = db.insert(TABLE_Beat, null, makeContentValues(beat, readingId));
    }

    /**
     * Delete the given Beat
     *
     * @param beat Beat to delete
     * @return true if deleted, false otherwise
     */
    public boolean delete(Beat beat) {
        // Deletes by id only; an id of -1 from a failed insert matches no row.
        return db.delete(TABLE_Beat, KEY_id + "=" + beat.id, null) > 0;
    }

    /**
     * Delete all Beats
     *
     * @return true if deleted, false otherwise
     */
    public boolean deleteAll() {
        // An empty where clause makes every row match.
        return db.delete(TABLE_Beat, "", null) > 0;
    }

    /**
     * Delete all Beats of the given reading
     *
     * @param readingId id of the reading whose Beats are deleted
     * @return true if deleted, false otherwise
     */
    public boolean deleteAll(long readingId) {
        return db.delete(TABLE_Beat, KEY_readingId + "=" + readingId, null) > 0;
    }

    /**
     * Return all Beats of the given reading, newest first
     *
     * @return Beats of the reading
     */
    public Collection<Beat> getBeats(long readingId) throws SQLException {
        Collection<Beat> beats = new ArrayList<>();
        Cursor mCursor =
                db.query(true, TABLE_Beat, COLUMNS,
                        KEY_readingId + "=" + readingId, null,
                        null, null, KEY_id + " desc", null);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                Beat beat = new Beat();
                populate(beat, mCursor);
                beats.add(beat);
            }
            mCursor.close();
        }
        return beats;
    }

    /**
     * Return the Beat that matches the given rowId
     *
     * @param rowId id of Beat to retrieve
     * @return matching Beat, or null if not found
     * @throws SQLException if Beat could not be retrieved
     */
    public Beat getBeat(long rowId) throws SQLException {
        Beat beat = null;
        Cursor mCursor =
                db.query(true, TABLE_Beat, COLUMNS,
                        KEY_id + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                beat = new Beat();
                populate(beat, mCursor);
            }
            mCursor.close();
        }
        return beat;
    }

    /**
     * Column indices follow the order of COLUMNS.
     */
    protected void populate(Beat beat, Cursor mCursor) {
        int i = 0;
        beat.id = mCursor.getInt(i++);
        long readingId = mCursor.getInt(i++);
        beat.time = mCursor.getLong(i++);
        beat.elapsed = mCursor.getDouble(i++);
        beat.bpm = mCursor.getInt(i++);
    }

    /**
     * Update the Beat using the details provided. The Beat to be updated is
     * specified by its id, and it is altered to use the beat
     * values passed in
     *
     * @param beat      value to set Beat to
     * @param readingId id of the reading the Beat belongs to
     * @return true if the Beat was successfully updated, false otherwise
     */
    public boolean update(Beat beat, long readingId) {
        // Rewrites every column including readingId, so passing a different readingId moves the
        // beat to that reading.
        return db.update(TABLE_Beat, makeContentValues(beat, readingId), KEY_id + "=" + beat.id, null) > 0;
    }

}
