/*
 * Wraps a TextSwitcher so that new values swap in with up or down animations and unchanged values
 * cause no redraw. The integer form shows a number in a given color, with 0 shown as empty text;
 * the string form also chooses the animation direction. Animations are only installed when animate
 * was true at construction.
 */
package com.braretia.heartrate.ui;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextSwitcher;
import android.widget.TextView;

public class CustomTextSwitcher {

	private int value = 0;
	private String valueStr = "";
	private TextSwitcher switcher;
	private boolean up = true;
	private Animation upIn, upOut, downIn, downOut;
	private int color;
	private boolean animate = true;

	public CustomTextSwitcher(TextSwitcher switcher, Animation in, Animation out, Animation downIn, Animation downOut, boolean animate) {

		this.switcher = switcher;

		this.upIn = in;
		this.upOut = out;
		
		this.downIn = downIn;
		this.downOut = downOut;

		this.animate = animate;
		
		if (animate){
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

	public void updateValue(int newValue, int newColor) {

		// The color goes onto the next view before setText, because setText writes into that view
		// and then switches to it.
		if (value != newValue || color != newColor) {
			color = newColor;
			((TextView) switcher.getNextView()).setTextColor(color);

			// A value of 0 shows an empty switcher.
			if (newValue == 0) {
				switcher.setText("");
			} else {
				switcher.setText(newValue + "");
			}

			value = newValue;
		}
	}

	public void updateValue(String newValue, boolean up) {
		if (!valueStr.equals(newValue)){
			setUp(up);
			switcher.setText(newValue);
			valueStr = newValue;
		}
	}
	
	/**
	 * The animation pair is swapped only when the direction actually changes; the direction is
	 * recorded even when animation is off.
	 */
	public void setUp(boolean up){
		if (animate){
			if (this.up && !up){
				switcher.setInAnimation(downIn);
				switcher.setOutAnimation(downOut);
			}else
			if (!this.up && up){
				switcher.setInAnimation(upIn);
				switcher.setOutAnimation(upOut);
			}
		}
		this.up = up;
	}

}
