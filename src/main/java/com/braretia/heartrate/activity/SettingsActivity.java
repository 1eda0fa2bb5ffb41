/*
 * Settings screen whose controls write to Settings as soon as they change; there is no separate
 * save step. It has two toggles (beep and animate), a realistic/symbolic heart-type radio pair,
 * and an age picker. The picker is two digit switchers driven by increment and decrement buttons.
 * A change of age also pushes a new maximum heart rate from Heart.getMaxHeartRate into the
 * ZoneView. The animations must be loaded before setUp runs, because setUp passes them into each
 * CustomTextSwitcher.
 */
package com.braretia.heartrate.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewSwitcher.ViewFactory;

import com.braretia.heartrate.R;
import com.braretia.heartrate.heart.Heart;
import com.braretia.heartrate.heart.Settings;
import com.braretia.heartrate.ui.CustomTextSwitcher;
import com.braretia.heartrate.ui.ZoneView;

public class SettingsActivity extends Activity {
	/**
	 * Cached copy of the stored age. The guards in incrementAge and decrementAge keep it in 0..99,
	 * the range the two digit switchers can show.
	 */
	private int age;

	private ZoneView zoneView;
	/**
	 * age1 shows the tens digit and age2 the units digit.
	 */
	private CustomTextSwitcher age1;
	private CustomTextSwitcher age2;
	/**
	 * incrementAge calls doUpdate(true) and decrementAge calls doUpdate(false). That flag is
	 * passed to the switchers that were built with these four animations.
	 */
	private Animation upIn;
	private Animation upOut;
	private Animation downIn;
	private Animation downOut;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		setTitle("设置");
		upIn = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		upOut = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
		downIn = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		downOut = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
		
		final RadioButton realisticButton = (RadioButton) this
				.findViewById(R.id.realisticHeart);
		final RadioButton symbolicButton = (RadioButton) this
				.findViewById(R.id.symbolicHeart);

		final ToggleButton beep = (ToggleButton) this.findViewById(R.id.beep);
		// The stored value is set before the listener is attached, so loading it does not fire a
		// save.
		beep.setChecked(Settings.getBeep(this));
		beep.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				Settings.saveBeep(SettingsActivity.this, isChecked);
			}

		});
		
		final ToggleButton animate = (ToggleButton) this.findViewById(R.id.animate);
		animate.setChecked(Settings.getAnimate(this));
		animate.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				Settings.saveAnimate(SettingsActivity.this, isChecked);
			}

		});
		

		// heart type 0 is realistic, 1 is symbolic
		if (Settings.getHeartType(this) == Settings.HEART_realistic) {
			realisticButton.setChecked(true);
		} else {
			symbolicButton.setChecked(true);
		}

		// Each radio listener saves only when its own button becomes checked. The callback for the
		// button being unchecked writes nothing.
		realisticButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				if (isChecked) {
					Settings.saveHeartType(SettingsActivity.this, Settings.HEART_realistic);
				} 
			}
		});
		symbolicButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton buttonView,
					final boolean isChecked) {
				if (isChecked) {
					Settings.saveHeartType(SettingsActivity.this, Settings.HEART_symbolic);
				} 
			}
		});

		zoneView = (ZoneView) this.findViewById(R.id.zoneView);
		final int[] palette = getResources().getIntArray(R.array.sleep_palette);
		// The zone view's maximum heart rate comes from the stored age. It is kept in step later
		// by incrementAge and decrementAge.
		final String[] zones = getResources().getStringArray(R.array.zonesShort);
		
		
		final float scale = getResources().getDisplayMetrics().density;
		zoneView.initialise(palette, palette, true,
				Heart.getMaxHeartRate(Settings.getAge(this)), scale, zones);
		

		// One factory serves both switchers; each TextSwitcher asks it for the TextViews it flips
		// between.
		final BigView big = new BigView(this);
		age1 = setUp(R.id.years1, big);
		age2 = setUp(R.id.years2, big);
		age = Settings.getAge(this);
		// Shows the stored age as soon as the screen opens.
		doUpdate(true);
	
		final Button incrementYearsButton = (Button) this
				.findViewById(R.id.incrementYears);
		incrementYearsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				incrementAge(1);
			}
		});
		// A long press steps by 10. Returning true consumes the long press, so the ordinary click
		// handler does not also add 1.
		incrementYearsButton.setOnLongClickListener(new OnLongClickListener(){

			public boolean onLongClick(View v) {
				incrementAge(10);
				return true;
			}
			
		});
		final Button decrementYearsButton = (Button) this
				.findViewById(R.id.decrementYears);
		decrementYearsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				decrementAge(1);
			}
		});
		decrementYearsButton.setOnLongClickListener(new OnLongClickListener(){

			public boolean onLongClick(View v) {
				decrementAge(10);
				return true;
			}
			
		});

	}

	
	private void incrementAge(int inc){
		// The step is refused outright if it would pass 99. At age 95, a long press (+10) would
		// give 105, so the age stays 95; it is not clamped to 99.
		if (age + inc <= 99) {
			
			age = age + inc;
			
			Settings.saveAge(this, age);
			zoneView.setMaxHR(Heart.getMaxHeartRate(age));
			doUpdate(true);

		}
	}
	private void decrementAge(int dec){
			// Same rule at the bottom of the range: at age 5, a step of -10 is rejected and the
			// age stays 5.
			if (age - dec >= 0) {
			age = age - dec;
			Settings.saveAge(this, age);
			zoneView.setMaxHR(Heart.getMaxHeartRate(age));
			doUpdate(false);

		}
	}
	protected final void doUpdate(final boolean up) {

		String ageField1;
		String ageField2;
		// The leading "0" ensures at least two characters. Age 7 gives "07", so the digits are "0"
		// and "7". Age 42 gives "042", and the last two characters give "4" and "2".
		String ageField = "0" + age;
		int length = ageField.length();
		ageField1 = ageField.substring(length - 2, length - 1);
		ageField2 = ageField.substring(length - 1, length);

		age1.updateValue(ageField1, up);
		age2.updateValue(ageField2, up);

	}

	/**
	 * Makes the TextViews for the age digits: centred, black, and size 45 in the scaled units
	 * setTextSize uses by default.
	 */
	public class BigView implements ViewFactory {
		Activity context;

		BigView(final Activity context) {
			this.context = context;
		}

		@Override
		public View makeView() {
			final TextView t = new TextView(context);
			t.setGravity(Gravity.CENTER);
			final float fontSize = 45;
			t.setTextSize(fontSize);
			t.setTextColor(Color.BLACK);
			return t;
		}

	}

	protected final CustomTextSwitcher setUp(final int id,
			final ViewFactory viewFactory) {
		TextSwitcher ts = (TextSwitcher) findViewById(id);
		// Reset the TextSwitchers
		ts.removeAllViews();
		// Set the view creator
		ts.setFactory(viewFactory);

		return new CustomTextSwitcher(ts, upIn, upOut,
				downIn, downOut, true);
	}

}
