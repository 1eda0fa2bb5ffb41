/*
 * Draws a synthetic ECG-style trace rather than measured samples: each recent beat becomes a fixed
 * spike shape at its elapsed time, framed by baseline points 2.35 before and 0.1 after the current
 * elapsed value. updateChart clears the series' points and rebuilds them on every call, and the
 * palette is recolored only when the color changes.
 */
package com.braretia.heartrate.chart;

import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartPalette;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.braretia.heartrate.heart.Beat;

public class PulseChart extends Chart {

	public PulseChart(int color) {
		super(color, "fastline");
	}

	public String getYAxisLabel() {
		return "y";
	}

	public String getXAxisLabel() {
		return "x";
	}

	public boolean updateChart(Beat[] beats, int pointer, double elapsed, int color) {
		if (chartView == null) {
			return false;
		}
		points.clear();
		return addChartPoints(points, beats, pointer, elapsed, color);
	}

	public boolean addChartPoints(ChartPointCollection points, Beat[] beats, int pointer, double elapsed, int color) {
		
		
		long ct = System.currentTimeMillis();
		boolean hasData = false;
		points.add(new ChartPoint(elapsed - 2.35, 0.4));
		// Only the 20 beats before pointer are checked, and of those only beats within 2000 ms of
		// now are drawn.
		int i = pointer - 20;
		if (i < 0)
			i = 0;
		// draws an ECG-like trace for each beat of the last two seconds
		long last = 0;
		for (; i < pointer; i++) {
			Beat b = beats[i];
			if (ct - b.time < 2000) {
				// A beat within 500 ms of the previous drawn beat gets the short four-point spike.
				// Otherwise, including the first beat because last starts at 0, it gets the full
				// seven-point shape with a 0.6 bump. For elapsed 10.0 the points are 9.8, 9.85,
				// 9.9, 9.95, 10.0 (peak 1.4), 10.05 (dip 0) and 10.09.
				if (b.time - last < 500) {	
					points.add(new ChartPoint(b.elapsed -0.05, 0.4));
					points.add(new ChartPoint(b.elapsed, 1.4));
					points.add(new ChartPoint(b.elapsed + 0.05, 0));
					points.add(new ChartPoint(b.elapsed + 0.09, 0.4));
				} else {
					points.add(new ChartPoint(b.elapsed-0.2, 0.4));
					points.add(new ChartPoint(b.elapsed-0.15, 0.6));
					points.add(new ChartPoint(b.elapsed-0.1, 0.4));
					points.add(new ChartPoint(b.elapsed-0.05, 0.4));
					points.add(new ChartPoint(b.elapsed, 1.4));
					points.add(new ChartPoint(b.elapsed + 0.05, 0));
					points.add(new ChartPoint(b.elapsed + 0.09, 0.4));
				}
				last = b.time;
				hasData = true;
			}
		}
		points.add(new ChartPoint(0.1 + elapsed, 0.4));
		
		if (this.color != color) {
			int[] dataToPaint = { color };
			chartView.getChart().setPalette(new ChartPalette(dataToPaint));
			this.color = color;
		}
		return hasData;
	}

	@Override
	protected void initialiseXAxis(ChartAxis xAxis) {
		xAxis.getLinePaint().setColor(0x44bfbfbf);
		xAxis.getLabelPaint().setColor(0x418cf0);
		xAxis.getGridLinePaint().setColor(0x44bfbfbf);

	}

	@Override
	protected void initialiseYAxis(ChartAxis yAxis) {
		yAxis.getLinePaint().setColor(0x44bfbfbf);
		yAxis.getLabelPaint().setColor(0x418cf0);
		yAxis.getGridLinePaint().setColor(0x44bfbfbf);
		
	}

}
