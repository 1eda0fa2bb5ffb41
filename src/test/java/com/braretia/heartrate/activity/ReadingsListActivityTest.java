/*
 * Exercises the saved-readings screen on a test database. setUp stores three readings of different
 * ages and rates, each with two default beats, then starts the list activity and fills a RoboMenu
 * with its options menu for pick to drive. The tests read row names from the adapter to check
 * order and period filters. They also cover deleting by period through a confirm dialog and an
 * async task held on a paused executor, renaming and deleting one reading, and the detail dialog
 * with its chart.
 */
package com.braretia.heartrate.activity;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.braretia.heartrate.R;
import com.braretia.heartrate.db.BeatQuery;
import com.braretia.heartrate.db.DBManager;
import com.braretia.heartrate.db.HeartRateReadingQuery;
import com.braretia.heartrate.db.TestDb;
import com.braretia.heartrate.heart.Beat;
import com.braretia.heartrate.heart.Heart;
import com.braretia.heartrate.heart.HeartRateReading;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ShadowChartEngine;
import com.soldario.aiCharts.ChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadingsListActivityTest {

	private static final long HOUR = 3600000L, DAY = 24 * HOUR;
	private DBManager db;
	private HeartRateReadingQuery query;
	private BeatQuery beats;
	private HeartRateReading alpha, bravo, charlie;
	private ReadingsListActivity activity;
	/**
	 * Filled by onCreateOptionsMenu in setUp, so findItem in pick can reach the menu items.
	 */
	private final Menu menu = new RoboMenu(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() {
		db = TestDb.open(RuntimeEnvironment.getApplication());
		query = new HeartRateReadingQuery(db);
		beats = new BeatQuery(db);
		// Ages are milliseconds before now: Alpha is 2 hours old, Bravo 3 days and Charlie 40
		// days. Their maximum rates of 150, 180 and 120 and averages of 110, 100 and 130 also
		// differ, so each order and filter gives a distinct list.
		alpha = store("Alpha", 2 * HOUR, 150, 110);
		bravo = store("Bravo", 3 * DAY, 180, 100);
		charlie = store("Charlie", 40 * DAY, 120, 130);
		activity = Robolectric.setupActivity(ReadingsListActivity.class);
		assertTrue(activity.onCreateOptionsMenu(menu));
	}

	private HeartRateReading store(String name, long age, int max, int ave) {
		HeartRateReading r = new HeartRateReading();
		r.setName(name);
		// The start is taken from the wall clock at store time. The two default beats are the 0
		// bpm beats that the dialog test expects to be left off its chart.
		r.setStart(new Date(System.currentTimeMillis() - age));
		r.setMaxHeartRate(max);
		r.setAveHeartRate(ave);
		query.insert(r);
		for (int i = 0; i < 2; i++) {
			beats.insert(new Beat(), r.getId());
		}
		return r;
	}

	/**
	 * Inflates each row fresh with a null convert view and collects its name field, giving the
	 * order the list shows.
	 */
	private List<String> rows() {
		ListAdapter adapter = activity.getListAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, activity.getListView());
			names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	/** Picks a menu item of review_menu, then the given entry of the picker it shows. */
	private AlertDialog pick(int menuItem, int entry) {
		assertTrue(activity.onOptionsItemSelected(menu.findItem(menuItem)));
		// The picker is the latest dialog. Clicking an entry and idling runs its handler, so the
		// dialog returned afterwards is whatever that handler showed next, such as a delete
		// confirm.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		shadowOf(getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Clicks the button and idles so the button's handler has run before the test checks anything.
	 */
	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void listsRowsInChosenOrderAndPeriod() {
		// The default list is Charlie, Bravo, Alpha, and the title pairs PERIOD[0] with ORDER[0].
		// Row 1 is Bravo, whose holder background must be the palette colour that
		// Heart.getZoneIndex gives for 20 and Bravo's maximum of 180.
		assertEquals(asList("Charlie", "Bravo", "Alpha"), rows());
		assertEquals(Heart.PERIOD[0] + " ordered by " + Heart.ORDER[0], activity.getTitle().toString());
		View row = activity.getListAdapter().getView(1, null, activity.getListView());
		int[] palette = activity.getResources().getIntArray(R.array.sleep_palette);
		assertEquals(palette[Heart.getZoneIndex(20, 180)],
				((ColorDrawable) row.findViewById(R.id.holder).getBackground()).getColor());

		// Order entry 1 gives Bravo, Alpha, Charlie, following the maximum rates 180, 150 and 120
		// downwards. Period entry 2 then drops Charlie, the 40 day old reading, and the title
		// keeps both choices.
		pick(R.id.orderBy, 1);
		assertEquals(asList("Bravo", "Alpha", "Charlie"), rows());
		pick(R.id.period, 2);
		assertEquals(asList("Bravo", "Alpha"), rows());
		assertEquals(Heart.PERIOD[2] + " ordered by " + Heart.ORDER[1], activity.getTitle().toString());
	}

	@Test
	public void deleteByPeriodRemovesThoseReadingsWithBeatsAfterYes() {
		// The paused executor keeps the delete task queued until runAll, so the progress dialog
		// can be seen showing before any row is removed.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);

		// Answering no to the confirm for period 4 must delete nothing.
		press(pick(R.id.delete, 4), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(3, query.getCount());

		// Period 4 takes only Charlie. Afterwards Charlie and its beats are gone, Alpha keeps both
		// beats, and the progress maximum of 1 shows that one reading was counted.
		AlertDialog confirm = pick(R.id.delete, 4);
		assertEquals("Delete " + Heart.PERIOD[4] + "?", shadowOf(confirm).getMessage().toString());
		press(confirm, AlertDialog.BUTTON_POSITIVE);
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress.isShowing());
		// runAll does the deletion on the test thread, and idling then delivers the finish to the
		// main thread, which hides the progress dialog.
		background.runAll();
		shadowOf(getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals(1, progress.getMax());
		assertEquals(progress.getMax(), progress.getProgress());
		assertNull(query.getReading(charlie.getId()));
		assertEquals(0, beats.getBeats(charlie.getId()).size());
		assertEquals(2, beats.getBeats(alpha.getId()).size());
		assertEquals(asList("Bravo", "Alpha"), rows());

		// Period entry 0 then removes both remaining readings with their beats and leaves the list
		// empty.
		press(pick(R.id.delete, 0), AlertDialog.BUTTON_POSITIVE);
		background.runAll();
		shadowOf(getMainLooper()).idle();
		assertEquals(0, query.getCount());
		assertEquals(0, beats.getBeats(alpha.getId()).size());
		assertEquals(0, rows().size());
	}

	@Test
	public void saveRenamesAndDeleteRemovesOneReadingWithItsBeats() {
		// Edits the reading object the activity holds at index 1, Bravo in the default order, and
		// saves it. The list must show the new name in the same place.
		HeartRateReading shown = activity.readings[1];
		shown.setName("Renamed");
		activity.save(shown);
		assertEquals("Renamed", query.getReading(bravo.getId()).getName());
		assertEquals(asList("Charlie", "Renamed", "Alpha"), rows());

		// Deleting index 1 must remove Bravo and its two beats while Alpha keeps both of its own.
		activity.delete(activity.readings[1]);
		assertNull(query.getReading(bravo.getId()));
		assertEquals(0, beats.getBeats(bravo.getId()).size());
		assertEquals(2, beats.getBeats(alpha.getId()).size());
		assertEquals(asList("Charlie", "Alpha"), rows());
	}

	@Test
	@Config(shadows = ShadowChartEngine.class, instrumentedPackages = { "com.soldario.aiCharts", "com.braretia.heartrate" })
	public void rowOpensReadingDialogWithItsChartAndSaveStoresNewName() {
		// Three beats at 0.5, 1.0 and 1.5 s with 110, 120 and 130 bpm join the two default ones
		// from setUp. The chart must hold only these three, in that order.
		for (int i = 1; i <= 3; i++) {
			Beat beat = new Beat();
			beat.bpm = 100 + 10 * i;
			beat.elapsed = 0.5 * i;
			beats.insert(beat, alpha.getId());
		}
		// Position 2 is Alpha in the default order, so its stored maximum of 150 and average of
		// 110 must fill the dialog.
		shadowOf(activity.getListView()).performItemClick(2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("150", ((TextView) dialog.findViewById(R.id.maxHeartRate)).getText().toString());
		assertEquals("110", ((TextView) dialog.findViewById(R.id.aveHeartRate)).getText().toString());
		assertEquals("Aerobic zone", ((TextView) dialog.findViewById(R.id.zone)).getText().toString());
		// the two beats of 0 bpm are left off the chart
		List<ChartPoint> points = ((ChartView) dialog.findViewById(R.id.chartView)).getSeries().get(0).getPointsCache();
		assertEquals(3, points.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(0.5 * (i + 1), points.get(i).getX(), 1e-9);
			assertEquals(110 + 10 * i, points.get(i).getY(0), 1e-9);
		}

		((TextView) dialog.findViewById(R.id.name)).setText("Morning run");
		// Saving must close the dialog, store the typed name and refresh the list, where the
		// renamed reading keeps Alpha's last place.
		dialog.findViewById(R.id.save).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("Morning run", query.getReading(alpha.getId()).getName());
		assertEquals(asList("Charlie", "Bravo", "Morning run"), rows());
	}
}
