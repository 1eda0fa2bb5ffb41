/*
 * Lists up to 300 stored heart-rate readings for the period chosen by index `period` and sorted by
 * index `order`. Both indexes are picked from single-choice dialogs in the options menu, and each
 * pick calls refresh, which queries the database again and rebuilds the adapter. Tapping a row
 * opens a chart dialog and records that reading's id. The id is saved with the instance state, so
 * onCreate can reopen the same chart after the activity is recreated. Deleting a whole period
 * takes two dialogs and then runs a DeleteTask.
 */
package com.braretia.heartrate.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.braretia.heartrate.R;
import com.braretia.heartrate.db.BeatQuery;
import com.braretia.heartrate.db.DBManager;
import com.braretia.heartrate.db.HeartRateReadingQuery;
import com.braretia.heartrate.heart.Heart;
import com.braretia.heartrate.heart.HeartRateReading;
import com.braretia.heartrate.ui.ChartDialog;
import com.braretia.heartrate.ui.HeartRateReadingViewAdapter;

import java.util.Collection;

public class ReadingsListActivity extends ListActivity {

	/**
	 * Opened once in onCreate; every query object in this class is built on this same manager.
	 */
	protected DBManager db;
	/**
	 * Backs the current adapter. onListItemClick indexes it by row position, so refresh always
	 * replaces it together with the adapter.
	 */
	protected HeartRateReading[] readings;
	/**
	 * Index into Heart.PERIOD; order below indexes Heart.ORDER. Both start at the first entry.
	 */
	protected int period = 0;
	protected int order = 0;
	private static final String STATE_showingReading = "showingReading";
	/**
	 * Id of the reading whose chart is open. Zero means no chart is showing, and onCreate only
	 * reopens ids above zero.
	 */
	long showingReadingID;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reading_list);
		db = DBManager.open(this);
		if (savedInstanceState != null) {
			// Falls back to 0 when the key is absent, so nothing is reopened.
			showingReadingID = savedInstanceState.getLong(STATE_showingReading,
					0);
			if (showingReadingID > 0) {
				final HeartRateReadingQuery query = new HeartRateReadingQuery(
						db);
				final HeartRateReading reading = query
						.getReading(showingReadingID);
				// The reading may have been removed since the state was saved. A null result just
				// skips reopening the chart.
				if (reading != null) {
					ChartDialog.makeDialog(ReadingsListActivity.this, reading,
							db);
				}
			}
		}
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list is loaded here rather than in onCreate, so it is read again every time the
		// activity returns to the foreground, including the first start.
		refresh();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(STATE_showingReading, showingReadingID);
	}

	public void closedDialog() {
		// Cleared so that a later recreation does not reopen a chart that has already been closed.
		showingReadingID = 0;
	}

	/**
	 * save the heartrate reading to db
	 */
	public void save(final HeartRateReading reading) {
		final HeartRateReadingQuery query = new HeartRateReadingQuery(db);
		query.update(reading);
		refresh();
	}

	/**
	 * delete the reading from db
	 */
	public void delete(final HeartRateReading reading) {
		// The reading's beats are deleted by its id before the reading row itself, and then the
		// list is rebuilt.
		final BeatQuery bquery = new BeatQuery(db);
		bquery.deleteAll(reading.getId());
		final HeartRateReadingQuery query = new HeartRateReadingQuery(db);
		query.delete(reading);
		refresh();
	}

	/**
	 * refresh the listView
	 */
	public void refresh() {
		final HeartRateReadingQuery query = new HeartRateReadingQuery(db);
		// The result is capped at 300 readings whatever the period.
		Collection<HeartRateReading> readingList = query.getReadings(period,
				order, 300);
		Log.i("HeartRate", "got " + readingList.size());
		// An empty result gives a zero-length array and an empty list.
		readings = readingList.toArray(new HeartRateReading[0]);
		final HeartRateReadingViewAdapter adapter = new HeartRateReadingViewAdapter(
				this, readings, Color.BLACK);
		setListAdapter(adapter);
		// Built from the same two indexes used for the query. With period 0 and order 0 the title
		// reads PERIOD[0] + " ordered by " + ORDER[0].
		this.setTitle(Heart.PERIOD[period] + " ordered by " + Heart.ORDER[order]);
	}

	@Override
	protected void onListItemClick(final ListView parent, final View row,
			final int position, final long id) {
		// The adapter was built from this array, so a row position maps straight to the same
		// reading.
		HeartRateReading reading = readings[position];
		// Stored before the dialog opens, so a rotation while the chart is showing restores it.
		showingReadingID = reading.getId();
		ChartDialog.makeDialog(ReadingsListActivity.this, reading, db);
		super.onListItemClick(parent, row, position, id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.review_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case R.id.settings:
			Intent setupIntent = new Intent();
			setupIntent.setClass(this, SettingsActivity.class);
			startActivity(setupIntent);
			break;
		case R.id.help:
			Intent helpIntent = new Intent();
			helpIntent.setClass(this, HelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.orderBy:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("排列顺序");

			// The current order is preselected. A pick stores the new index, closes the dialog and
			// reloads the list.
			builder.setSingleChoiceItems(Heart.ORDER, order,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							order = item;
							dialog.dismiss();
							refresh();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
			break;
		case R.id.period:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
			builder2.setTitle("时段");

			builder2.setSingleChoiceItems(Heart.PERIOD, period,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {

							period = item;
							dialog.dismiss();
							refresh();

						}
					});

			AlertDialog alert2 = builder2.create();
			alert2.show();
			break;
		case R.id.delete:
			AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
			builder3.setTitle("Delete");

			// Reuses the period labels but always starts at entry 0, not at the current period.
			// The picked index goes on to the confirmation dialog.
			builder3.setSingleChoiceItems(Heart.PERIOD, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {

							dialog.dismiss();
							showDeleteDialog(item);

						}
					});

			AlertDialog alert3 = builder3.create();
			alert3.show();
			break;

		}
		// Returns true for every item id, handled or not.
		return true;
	}
	
	/**
	 * Confirms deletion of one period. "Yes" starts a DeleteTask with the shared database and this
	 * activity, shows its dialog, and executes it with the period index. "No" only cancels.
	 */
	private void showDeleteDialog(final int deletePeriod){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Delete readings")
				.setMessage("Delete "+Heart.PERIOD[deletePeriod]+"?")
				.setIcon(R.drawable.icon).setCancelable(true)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {

								final DeleteTask task = new DeleteTask(db,
										ReadingsListActivity.this);
								task.showDialog();
								task.execute(deletePeriod);

							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog,
							final int id) {
						dialog.cancel();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();	
		
		
	}

}
