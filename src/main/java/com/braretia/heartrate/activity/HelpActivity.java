/*
 * Shows the help layout and fills its chart view with a ZoneChart, whose zone colours come from
 * the sleep_palette resource.
 */
package com.braretia.heartrate.activity;

import android.app.Activity;
import android.os.Bundle;

import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.ChartView;
import com.braretia.heartrate.R;
import com.braretia.heartrate.chart.ZoneChart;

/**
 * Help screen: how to use the app and the strap, and the heart rate zones with a chart of the
 * zones against age.
 */
public class HelpActivity extends Activity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		// The first colour in this palette also goes to ZoneChart's constructor.
		int[] palette = getResources().getIntArray(R.array.sleep_palette);
		ChartView chartView = (ChartView) findViewById(R.id.chartView);
		// ZoneChart keeps the chart's palette, and series n takes its n-th colour, so the zone
		// colours are set before it builds one series per zone.
		chartView.getChart().setPalette(new ChartPalette(palette));
		ZoneChart zoneChart = new ZoneChart(palette[0]);
		zoneChart.setChartView(chartView);
		zoneChart.initialiseView();
	}
}
