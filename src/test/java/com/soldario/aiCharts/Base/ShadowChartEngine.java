package com.soldario.aiCharts.Base;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: lets a ChartEngine be built behind the licence check by skipping its
 * validateLicense. ChartView's own check still runs, keeps "License is not valid." and shows it as
 * a toast. Use with instrumentedPackages = { "com.soldario.aiCharts", "com.braretia.heartrate" }.
 */
@Implements(ChartEngine.class)
public class ShadowChartEngine {

	@Implementation
	protected void validateLicense() {
	}
}
