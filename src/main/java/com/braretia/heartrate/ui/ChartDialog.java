/*
 * Builds and shows the detail dialog for one stored reading. It loads the reading's beats into a
 * bpm chart colored by heart-rate zone, shows the maximum, average and zone, and offers a name
 * field that suggests popular names from earlier readings. The zone index comes from the saved age
 * and the reading's maximum, and picks both the chart color from the palette array and the label
 * from the zones array, so it must be a valid index into each. Save and delete go back to the
 * owning list activity, and any dismissal reports back through closedDialog.
 */
package com.braretia.heartrate.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.ChartView;
import com.braretia.heartrate.R;
import com.braretia.heartrate.activity.ReadingsListActivity;
import com.braretia.heartrate.chart.BpmChart;
import com.braretia.heartrate.db.BeatQuery;
import com.braretia.heartrate.db.DBManager;
import com.braretia.heartrate.db.HeartRateReadingQuery;
import com.braretia.heartrate.heart.Beat;
import com.braretia.heartrate.heart.Heart;
import com.braretia.heartrate.heart.HeartRateReading;
import com.braretia.heartrate.heart.Settings;

import java.util.Collection;

public class ChartDialog {
	public static void makeDialog(final ReadingsListActivity context,
			final HeartRateReading reading, final DBManager db) {

		BeatQuery beatQuery = new BeatQuery(db);

		Collection<Beat> beats = beatQuery.getBeats(reading.getId());

		HeartRateReadingQuery query = new HeartRateReadingQuery(db);

		// The popular names become the autocomplete suggestions for the name field.
		final String[] names = query.getPopularNames().toArray(
				new String[0]);

		Log.i("HeartRate", "beats " + beats.size());

		final Dialog dialog = new Dialog(context);
		// The left-icon feature has to be requested before setContentView, or the icon call below
		// has no effect.
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);

		int age = Settings.getAge(context);

		int zoneIndex = Heart.getZoneIndex(age, reading.getMaxHeartRate());

		dialog.setContentView(R.layout.chart_dialog);
		dialog.setTitle(reading.getWhen());
		dialog.getWindow().setFeatureDrawableResource(
				Window.FEATURE_LEFT_ICON, R.drawable.icon);

		ChartView chartView = (ChartView) dialog.findViewById(R.id.chartView);

		// The chart gets its own color, which also becomes the only entry of the chart palette.
		BpmChart bpmChart = new BpmChart(0x7FE0400A, true);

		bpmChart.setChartView(chartView);

		bpmChart.initialiseView();

		int[] myPal = { bpmChart.getColor() };

		chartView.getChart().setPalette(new ChartPalette(myPal));

		int[] palette = context.getResources().getIntArray(
				R.array.sleep_palette);

		String[] zones = context.getResources().getStringArray(R.array.zones);

		Beat[] beatArray = beats.toArray(new Beat[0]);

		// All loaded beats are drawn, using the zone color from the palette.
		bpmChart.updateChart(beatArray, beatArray.length, palette[zoneIndex],
				100);

		TextView maxText = (TextView) dialog.findViewById(R.id.maxHeartRate);
		maxText.setText(reading.getMaxHeartRate() + "");

		TextView aveText = (TextView) dialog.findViewById(R.id.aveHeartRate);
		aveText.setText(reading.getAveHeartRate() + "");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_dropdown_item_1line, names);

		final AutoCompleteTextView nameText = (AutoCompleteTextView) dialog
				.findViewById(R.id.name);
		nameText.setAdapter(adapter);
		nameText.setText(reading.getName());

		TextView zone = (TextView) dialog.findViewById(R.id.zone);
		zone.setText(zones[zoneIndex]);

		Button button = (Button) dialog.findViewById(R.id.save);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				String name = nameText.getText().toString();

				// Nothing is written when the name is unchanged; either way the dialog closes.
				if (!name.equals(reading.getName())) {
					reading.setName(nameText.getText().toString());

					context.save(reading);
				}
				dialog.dismiss();
			}
		});

		Button deleteButton = (Button) dialog.findViewById(R.id.delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				context.delete(reading);
				dialog.dismiss();
			}
		});

		// This runs after save, after delete, and after any other dismissal such as the back key,
		// so closedDialog is called once per dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				context.closedDialog();
			}
		});

		dialog.show();
	}

}
