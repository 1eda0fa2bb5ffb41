/*
 * Shared base for the heart-rate charts: it holds the view, one series and that series' point
 * collection, and subclasses supply the axis titles and styling. setChartView must be called
 * before initialiseView, which replaces every series in the view with a single series of chartType
 * and exposes its points for subclasses to fill. updateAxisTitles relies on that series already
 * existing.
 */
package com.braretia.heartrate.chart;

import com.soldario.aiCharts.Base.ChartAxis;
import com.soldario.aiCharts.Base.ChartNamedCollection;
import com.soldario.aiCharts.Base.ChartPointCollection;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.ChartView;
import com.soldario.aiCharts.Types.ChartTypes;

public abstract class Chart {
	protected ChartView chartView;
	protected ChartSeries series;
	protected ChartPointCollection points;
	protected String chartType;
	/**
	 * Last palette color applied; subclasses compare against it so they repaint only when the
	 * color changes.
	 */
	protected int color;
	protected boolean initialised;
	protected boolean timeOnXAxis;

	public Chart(int color, String chartType) {
		this.chartType = chartType;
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
		this.series = new ChartSeries("Series1", ChartTypes.get(chartType));
		series.add(this.series);
		// points aliases the series' own collection, so clearing or adding to it changes what the
		// view draws.
		points = this.series.getPoints();
		this.series.setType(ChartTypes.get(chartType));
		this.series.getActualYAxis().setTitle(getYAxisLabel());
		this.series.getActualXAxis().setTitle(getXAxisLabel());
		ChartAxis xAxis = this.series.getActualXAxis();
		initialiseXAxis(xAxis);
		ChartAxis yAxis = this.series.getActualYAxis();
		initialiseYAxis(yAxis);
		chartView.invalidate();

		// When timeOnXAxis is true, the x values are treated as dates.
		if (timeOnXAxis) {
			this.series.getActualXAxis().setValueType(ChartAxis.ValueType.Date);
		}
		initialised = true;
	}

	// refreshes the axis titles from the current labels
	public void updateAxisTitles() {
		this.series.getActualYAxis().setTitle(getYAxisLabel());
		this.series.getActualXAxis().setTitle(getXAxisLabel());
		chartView.invalidate();
		
	}
	
	
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public abstract String getXAxisLabel();

	public abstract String getYAxisLabel();

	protected abstract void initialiseXAxis(ChartAxis xAxis);

	protected abstract void initialiseYAxis(ChartAxis yAxis);
	

}
