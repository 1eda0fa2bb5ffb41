/*
 * Draws heart-rate training zones by age as a stacked area chart. initialiseView clears the view
 * and adds one series per entry in Heart.ZONES_percent, each with points at ages 21, 30, 50 and
 * 79. Because stacked areas add up, each series stores only the gap above the previous zone, so
 * the top of the stack at each age equals that zone's share of the maximum rate. The axes are
 * styled from the last series created.
 */
package com.braretia.heartrate.chart;

import android.graphics.Color;

import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartNamedCollection;
import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.Types.ChartTypes;
import com.braretia.heartrate.heart.Heart;

public class ZoneChart {

	protected ChartView chartView;
	protected ChartSeries series;
	protected ChartPointCollection points;
	protected String chartType = "stackedarea";
	private int color;

	public ZoneChart(int color) {
		this.color = color;
	}

	public ChartView getChartView() {
		return chartView;
	}

	public void setChartView(ChartView chartView) {
		this.chartView = chartView;
	}

	public void initialiseView() {
		ChartNamedCollection<ChartSeries> series = chartView.getSeries();
		series.clear();
		chartView.getChart().setPalette(new ChartPalette(chartView.getChart().getPalette().getValues()));

		double lastLowBpm = 0;
		double lastMidBpm = 0;
		double lastMid2Bpm = 0;
		double lastUpperBpm = 0;

		for (int zone = 0; zone < Heart.ZONES_percent.length; zone++) {
			this.series = new ChartSeries(zone + " ", ChartTypes.get(chartType));
			series.add(this.series);
			int TEENS_age = 21;
			// Example: if getMaxHeartRate(21) returned 200 and the first two zones were 50 and 60
			// percent, the first series holds 100 at age 21 and the second holds 120 - 100 = 20.
			double lowZoneBpm = Heart.getMaxHeartRate(TEENS_age) * (Heart.ZONES_percent[zone] / 100.0);
			ChartPoint point = new ChartPoint(TEENS_age, lowZoneBpm - lastLowBpm);
			this.series.getPoints().add(point);
			int MIDDLE_age = 30;
			double midZone = Heart.getMaxHeartRate(MIDDLE_age) * (Heart.ZONES_percent[zone] / 100.0);
			ChartPoint point2 = new ChartPoint(MIDDLE_age, midZone - lastMidBpm);
			this.series.getPoints().add(point2);
			int MID2_age = 50;
			double mid2Zone = Heart.getMaxHeartRate(MID2_age) * (Heart.ZONES_percent[zone] / 100.0);
			ChartPoint point3 = new ChartPoint(MID2_age, mid2Zone - lastMid2Bpm);
			this.series.getPoints().add(point3);
			int TOP_age = 79;
			double highZoneBpm = Heart.getMaxHeartRate(TOP_age) * (Heart.ZONES_percent[zone] / 100.0);
			ChartPoint point4 = new ChartPoint(TOP_age, highZoneBpm - lastUpperBpm);
			this.series.getPoints().add(point4);
			
			// These absolute values carry forward so the next series stores only its difference
			// from this zone.
			lastLowBpm = lowZoneBpm;
			lastUpperBpm = highZoneBpm;
			lastMidBpm = midZone;
			lastMid2Bpm = mid2Zone;
			this.series.setType(ChartTypes.get(chartType));
		}
		// series now refers to the last series added, and the chart's axes are titled and colored
		// through it.
		ChartAxis yAxis = this.series.getActualYAxis();
		yAxis.setTitle("BPM");
		yAxis.getLinePaint().setColor(Color.GRAY);
		yAxis.getLabelPaint().setColor(Color.BLACK);
		ChartAxis xAxis = this.series.getActualXAxis();
		xAxis.setTitle("Age");
		xAxis.getLinePaint().setColor(Color.GRAY);
		xAxis.getLabelPaint().setColor(Color.BLACK);
		chartView.invalidate();
	}

	public int getColor() {
		return color;
	}

	/**
	 * Adds two absolute points, at ages 15 and 100, for a single zone percentage to whatever
	 * collection is passed; unlike initialiseView, it does not subtract a lower zone.
	 */
	public void addChartPoints(ChartPointCollection points, double zone_percent) {
		int TEENS_age = 15;
		double bpm = Heart.getMaxHeartRate(TEENS_age) * (zone_percent / 100.0);
		ChartPoint pointTeen = new ChartPoint(TEENS_age, bpm);
		points.add(pointTeen);
		int TOP_age = 100;
		double bpmAtTop = Heart.getMaxHeartRate(TOP_age) * (zone_percent / 100.0);
		ChartPoint pointOAP = new ChartPoint(TOP_age, bpmAtTop);
		points.add(pointOAP);
	}

}
