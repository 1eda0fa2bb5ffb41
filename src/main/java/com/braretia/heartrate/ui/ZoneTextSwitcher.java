/*
 * Shows the current heart-rate zone name in a TextSwitcher, animating upward when the zone index
 * rises and downward when it falls. Animations are only installed when animate was true at
 * construction.
 */
package com.braretia.heartrate.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextSwitcher;
import android.widget.TextView;

public class ZoneTextSwitcher {

	private int value = 0;
	private TextSwitcher switcher;
	private boolean up = true;
	private Animation upIn, upOut, downIn, downOut;
	private int color;
	private String[] zones;
	private boolean animate = true;

	public ZoneTextSwitcher(TextSwitcher switcher, Animation in,
			Animation out, Animation downIn, Animation downOut,
			boolean animate, String[] zones) {

		this.switcher = switcher;

		this.upIn = in;
		this.upOut = out;

		this.downIn = downIn;
		this.downOut = downOut;

		this.zones = zones;
		this.animate = animate;

		if (animate) {
			switcher.setInAnimation(in);
			switcher.setOutAnimation(out);
		}
	}

	public void hide() {

		switcher.setVisibility(View.INVISIBLE);
	}

	public void show() {
		switcher.setVisibility(View.VISIBLE);
	}

	public void updateZone(int newValue, int newColor) {

		// From index 1 to 3 the direction is up; from 3 to 1 it is down. With an unchanged index
		// and a new color the direction is down. newValue must be a valid index into zones.
		if (value != newValue || color != newColor) {
			color = newColor;
			((TextView) switcher.getNextView()).setTextColor(color);

			setUp(newValue > value);
			switcher.setText(zones[newValue]);
			value = newValue;
		}
	}

	/**
	 * Bypasses the stored value and color, so a later updateZone with the same zone and color will
	 * not replace this text.
	 */
	public void setText(String text) {
		switcher.setText(text);
	}

	public void setUp(boolean up) {
		if (animate) {
			// The animation pair is swapped only on a change of direction.
			if (this.up && !up) {
				switcher.setInAnimation(downIn);
				switcher.setOutAnimation(downOut);
			} else if (!this.up && up) {
				switcher.setInAnimation(upIn);
				switcher.setOutAnimation(upOut);
			}
		}
		this.up = up;
	}

}
