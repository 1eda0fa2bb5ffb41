/*
 * Deletes heart rate readings and their beats on a background thread while a horizontal progress
 * dialog counts up, then refreshes the readings list. Call showDialog before execute:
 * onProgressUpdate and onPostExecute both use the dialog it creates. The single Integer argument
 * picks the mode: zero wipes all beats and then all readings, reporting 50 and 100 against the
 * dialog's initial maximum of 100. Any other value fetches a set of readings and deletes each one
 * with its beats, one progress step per reading.
 */
package com.braretia.heartrate.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.braretia.heartrate.R;
import com.braretia.heartrate.db.BeatQuery;
import com.braretia.heartrate.db.DBManager;
import com.braretia.heartrate.db.HeartRateReadingQuery;
import com.braretia.heartrate.heart.HeartRateReading;

import java.util.Collection;
import java.util.Iterator;

/**
 * 
 * This class is used to delete the readings or beats in the background. It shows a progress dialog during processing and
 * removes it after.
 * 
 */
public class DeleteTask extends AsyncTask<Integer, Integer, Void> {

    private ReadingsListActivity readingsListActivity;
    private ProgressDialog      mProgressDialog;
    private DBManager           db;

    public DeleteTask(DBManager db, ReadingsListActivity readingsListActivity) {
        this.db = db;
        this.readingsListActivity = readingsListActivity;
    }

    /**
     * Runs on the UI thread after the deletions, so the list can be rebuilt from the emptied
     * tables.
     */
    protected void onPostExecute(Void result) {
        mProgressDialog.dismiss();
        readingsListActivity.refresh();
    }

    @Override
    protected Void doInBackground(Integer... deletePeriods) {
        HeartRateReadingQuery query = new HeartRateReadingQuery(db);
        BeatQuery beatQuery = new BeatQuery(db);
        int deletePeriod = deletePeriods[0];
        // Zero means delete everything. Beats go first, so the table of readings is never cleared
        // while beats still point at them.
        if (deletePeriod == 0) {
            beatQuery.deleteAll();
            this.publishProgress(50);
            query.deleteAll();
            this.publishProgress(100);
        } else {
            // The maximum becomes the reading count, so progress i out of count fills the bar;
            // with 3 readings the bar shows 1, 2 and then 3 of 3.
            Collection<HeartRateReading> readingList = query.getReadings(deletePeriod, 4, 0);
            int count = readingList.size();
            mProgressDialog.setMax(count);
            Iterator<HeartRateReading> rit = readingList.iterator();
            int i = 0;
            while (rit.hasNext()) {
                HeartRateReading hrr = rit.next();
                // Each reading's beats are removed by its id before the reading itself.
                beatQuery.deleteAll(hrr.getId());
                query.delete(hrr);
                publishProgress(++i);
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        mProgressDialog.setProgress(progress[0]);
    }

    public void showDialog() {
        mProgressDialog = new ProgressDialog(readingsListActivity);
        mProgressDialog.setIcon(R.drawable.icon);
        mProgressDialog.setTitle("Deleting");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
}
