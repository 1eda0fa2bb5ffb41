/*
 * Draws recent heart-rate values as a spline area: updateChart clears the series' points and
 * refills them from a window of the beat array ending just before pointer, then reports whether
 * there are enough points to draw. The axis hooks give both axes gray lines, pick black or white y
 * labels from the background flag, and hide the x labels.
 */
package com.braretia.heartrate.chart;

import android.graphics.Color;

import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.braretia.heartrate.heart.Beat;

public class BpmChart extends Chart {

	private int previousPointer = -1;
	boolean lightBackGround;

	public BpmChart(int color, boolean lightBackGround) {
		super(color, "splinearea");
		this.lightBackGround = lightBackGround;
	}

	public String getYAxisLabel() {
		return "BPM";
	}

	public String getXAxisLabel() {
		return "Time";
	}

	/**
	 * When pointer equals previousPointer or no view is attached, the points are left untouched,
	 * true is returned and pointer is recorded.
	 */
	public boolean updateChart(Beat[] beats, int pointer, int color, int maxPoints) {
		boolean hasData = false;
		if (pointer == previousPointer || chartView == null) {
			hasData = true;
			previousPointer = pointer;
			return hasData;
		}
		points.clear();
		hasData = addChartPoints(points, beats, pointer, color, maxPoints);
		return hasData;
	}
	
	public boolean addChartPoints(ChartPointCollection points, Beat[] beats, int pointer, int color, int maxPoints) {
		// Window example: pointer 50 and maxPoints 30 read beats 20 to 49, while pointer 10 clamps
		// to 0 and reads 0 to 9; beats of 20 bpm or less are skipped, and at least three points
		// are needed to return true.
		int i = pointer - maxPoints;
		if (i < 0)
			i = 0;
		for (; i < pointer; i++) {
			Beat b = beats[i];
			if (b.bpm > 20) {
				ChartPoint point = new ChartPoint(b.elapsed, b.bpm);
				points.add(point);
			}
		}
		if (this.color != color) {
			int[] dataToPaint = { color };
			chartView.getChart().setPalette(new ChartPalette(dataToPaint));
			this.color = color;
		}
		return points.size() > 2;
	}

	@Override
	protected void initialiseYAxis(ChartAxis yAxis) {
		yAxis.getLinePaint().setColor(Color.GRAY);
		if (lightBackGround) {
			yAxis.getLabelPaint().setColor(Color.BLACK);
		} else {
			yAxis.getLabelPaint().setColor(Color.WHITE);
		}
	}

	@Override
	protected void initialiseXAxis(ChartAxis xAxis) {
		xAxis.getLinePaint().setColor(Color.GRAY);
		xAxis.getLabelPaint().setColor(0x418cf0);
		xAxis.setLabelsMode(ChartAxis.LabelsMode.NoLabels);
		xAxis.setSpacing(0);
	}

}
