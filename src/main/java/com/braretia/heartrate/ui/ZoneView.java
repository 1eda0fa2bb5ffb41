/*
 * Draws a vertical heart-rate zone chart whose height spans 50% to 100% of a maximum heart rate,
 * split into five coloured bands. initialise must run first to supply the palettes, text scale,
 * labels and maximum, because onDraw paints only a white background while palette is null. setBpm
 * and setMaxHR update the shared state and request a redraw. On each pass onDraw recomputes every
 * band edge from the current height, then either labels the bands or draws a bar at the current
 * bpm.
 */
package com.braretia.heartrate.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.braretia.heartrate.util.Measurement;

public class ZoneView extends View {

	private Paint mPaint = new Paint();
	private Paint tPaint;
	private Paint zPaint;

	/**
	 * Both arrays are read at indices 1 to 5, one per zone, so each needs at least six entries;
	 * solidPalette colours the band that matches the current zone.
	 */
	private int[] palette, solidPalette;

	/**
	 * Labels are drawn from index 1 upward, one per band starting at the bottom band; index 0 is
	 * never drawn.
	 */
	private String[] zones;

	private int maxHr;

	/**
	 * Beats per minute at each tenth of maxHr from 50% to 100%; the int fields below hold their
	 * pixel y positions, which onDraw sets.
	 */
	private float hr50Bpm, hr60Bpm, hr70Bpm, hr80Bpm, hr90Bpm, hr100Bpm;
	private int hr50, hr60, hr70, hr80, hr90, hr100;

	private float scale;

	private int bpm;

	private int zone;

	private boolean showText;

	public ZoneView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);

		tPaint = new Paint();
		tPaint.setAntiAlias(true);
		tPaint.setStyle(Paint.Style.FILL);
		tPaint.setTextSize(15);
		tPaint.setColor(Color.BLACK);
		tPaint.setTextAlign(Paint.Align.CENTER);

		zPaint = new Paint();
		zPaint.setAntiAlias(true);
		zPaint.setStyle(Paint.Style.FILL);
		zPaint.setTextAlign(Paint.Align.CENTER);
		zPaint.setTextSize(15);
		zPaint.setColor(Color.BLACK);
		zPaint.setFakeBoldText(true);

		attrs.getStyleAttribute();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int w = measure(widthMeasureSpec);
		int h = measure(heightMeasureSpec);

		// MUST call this to store the measurements
		setMeasuredDimension(w, h);

	}

	private int measure(int measureSpec) {
		// 50 applies only in UNSPECIFIED mode; AT_MOST takes the full allowed size, the same as
		// EXACTLY.
		int result = 50; // Default, if no other constraints
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// Use the largest size allowed
			result = specSize;
		}
		return result;
	}

	public void initialise(int[] palette, int[] solidPalette, boolean showText, int maxHr, float scale, String[] zones) {
		this.palette = palette;
		this.solidPalette = solidPalette;
		this.showText = showText;
		this.scale = scale;
		this.zones = zones;

		// Text size scales from a base of 15, the same base the constructor sets.
		zPaint.setTextSize(15 * scale);
		tPaint.setTextSize(15 * scale);

		setMaxHrValues(maxHr);
	}

	private void setMaxHrValues(int maxHr) {
		// Example: maxHr 180 gives 1.8 bpm per percent, so hr50Bpm is 90 and hr100Bpm is 180.
		float scale = maxHr / 100.0f;

		this.hr50Bpm = 50 * scale;
		this.hr60Bpm = 60 * scale;
		this.hr70Bpm = 70 * scale;
		this.hr80Bpm = 80 * scale;
		this.hr90Bpm = 90 * scale;
		this.hr100Bpm = 100 * scale;
	}

	public void setMaxHR(int maxHr) {
		setMaxHrValues(maxHr);
		invalidate();
	}

	public void setBpm(int bpm, int zone) {
		boolean changed;
		// Redraws only when bpm moves more than 3 from the stored value or the zone changes: going
		// from 120 to 123 does not redraw, but 124 does. bpm is stored either way, so slow drift
		// is measured against the latest reading, not the last drawn one.
		if (bpm > this.bpm + 3 || bpm < this.bpm - 3 || this.zone != zone) changed = true;
		else changed = false;

		this.zone = zone;
		this.bpm = bpm;

		if (changed) invalidate();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.WHITE);

		int width = getWidth();
		int height = getHeight();

		// Pixels per bpm over the 50% to 100% span. Example: maxHr 200 and height 500 give a range
		// of 100 to 200 bpm and an hrScale of 5, so hr60 = 500 - 20*5 = 400 and bpm 150 sits at y
		// 250.
		float hrScale = height / (this.hr100Bpm - this.hr50Bpm);
		float zoneHeight = height / 5;
		float halfZoneHeight = zoneHeight / 2;

		this.hr50 = height;
		this.hr60 = height - (int) ((this.hr60Bpm - this.hr50Bpm) * hrScale);
		this.hr70 = height - (int) ((this.hr70Bpm - this.hr50Bpm) * hrScale);
		this.hr80 = height - (int) ((this.hr80Bpm - this.hr50Bpm) * hrScale);
		this.hr90 = height - (int) ((this.hr90Bpm - this.hr50Bpm) * hrScale);
		this.hr100 = 0;

		int bpmPos = height - (int) ((this.bpm - this.hr50Bpm) * hrScale);
		// Readings below 50% or above 100% of maxHr are pinned to the bottom or top edge.
		if (bpmPos > height) bpmPos = height;
		if (bpmPos < 0) bpmPos = 0;

		// Bands are drawn from zone 1 at the bottom to zone 5 at the top, each between its two
		// edge y positions.
		if (palette != null) {
			if (this.zone == 1) mPaint.setColor(solidPalette[1]);
			else mPaint.setColor(palette[1]);
			canvas.drawRect(0, hr60, width, hr50, mPaint);

			if (this.zone == 2) mPaint.setColor(solidPalette[2]);
			else mPaint.setColor(palette[2]);
			canvas.drawRect(0, hr70, width, hr60, mPaint);

			if (this.zone == 3) mPaint.setColor(solidPalette[3]);
			else mPaint.setColor(palette[3]);
			canvas.drawRect(0, hr80, width, hr70, mPaint);

			if (this.zone == 4) mPaint.setColor(solidPalette[4]);
			else mPaint.setColor(palette[4]);
			canvas.drawRect(0, hr90, width, hr80, mPaint);

			if (this.zone == 5) mPaint.setColor(solidPalette[5]);
			else mPaint.setColor(palette[5]);
			canvas.drawRect(0, hr100, width, hr90, mPaint);

			if (showText) {
				int center = width / 2;
				int textGap = (int) (5 * scale);
				int edgeTextGap = (int) (6 * scale);
				// The bottom label is lifted above the edge and the top label sits at twice the
				// edge gap, so both stay inside the view.
				canvas.drawText(Measurement.toDecimalPlaces(hr50Bpm, 0) + "BPM", center, hr50 - edgeTextGap, tPaint);
				canvas.drawText(Measurement.toDecimalPlaces(hr60Bpm, 0) + "BPM", center, hr60 + textGap, tPaint);
				canvas.drawText(Measurement.toDecimalPlaces(hr70Bpm, 0) + "BPM", center, hr70 + textGap, tPaint);
				canvas.drawText(Measurement.toDecimalPlaces(hr80Bpm, 0) + "BPM", center, hr80 + textGap, tPaint);
				canvas.drawText(Measurement.toDecimalPlaces(hr90Bpm, 0) + "BPM", center, hr90 + textGap, tPaint);
				canvas.drawText(Measurement.toDecimalPlaces(hr100Bpm, 0) + "BPM", center, edgeTextGap * 2, tPaint);

				for (int c = 1; c < zones.length; c++) {
					// Each label is centred in a fifth of the height, counted from the bottom, so
					// c = 1 sits at height minus half a fifth.
					canvas.drawText(zones[c], center, height - ((c - 1) * zoneHeight + halfZoneHeight), zPaint);
				}
			} else {
				// height is reused as the half-thickness of a 4-pixel black marker centred on
				// bpmPos.
				height = 2;
				int top = bpmPos - height;
				int bottom = bpmPos + height;

				mPaint.setColor(Color.BLACK);
				canvas.drawRect(0, top, width, bottom, mPaint);
			}
		}
	}

}
