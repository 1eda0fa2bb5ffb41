/*
 * Checks the settings screen against the stored settings. open saves an age before starting the
 * activity, and each check reads values back both from Settings and from the on-screen digits.
 * Toggles and radio buttons must store their state as soon as they are clicked. The age buttons
 * step by one on a tap and by ten on a long press within 0 to 99.
 */
package com.braretia.heartrate.activity;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.braretia.heartrate.R;
import com.braretia.heartrate.heart.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private SettingsActivity activity;

	private SettingsActivity open(int age) {
		Settings.saveAge(RuntimeEnvironment.getApplication(), age);
		// The age is saved before setupActivity, so the screen starts from it. The field keeps the
		// new activity for the other helpers.
		return activity = Robolectric.setupActivity(SettingsActivity.class);
	}

	private Button button(int id) {
		return (Button) activity.findViewById(id);
	}

	/**
	 * Robolectric's ViewAnimator shadow keeps its own displayed index, so TextSwitcher.setText
	 * always writes the view that getNextView returns; the digit shown is that view's text.
	 */
	private String digit(int id) {
		return ((TextView) ((TextSwitcher) activity.findViewById(id)).getNextView()).getText().toString();
	}

	private void assertAge(int age, String digits) {
		assertEquals(age, Settings.getAge(activity));
		// The age must show as two digits, tens then units, with a leading zero, so 0 shows as 00.
		assertEquals(digits, digit(R.id.years1) + digit(R.id.years2));
	}

	@Test
	public void togglesAndHeartTypeSaveTheirSettings() {
		open(20);
		ToggleButton beep = (ToggleButton) activity.findViewById(R.id.beep);
		ToggleButton animate = (ToggleButton) activity.findViewById(R.id.animate);
		RadioButton realistic = (RadioButton) activity.findViewById(R.id.realisticHeart);
		RadioButton symbolic = (RadioButton) activity.findViewById(R.id.symbolicHeart);
		// With fresh preferences both toggles must start on and the symbolic heart must be picked.
		assertTrue(beep.isChecked() && animate.isChecked() && symbolic.isChecked());

		beep.performClick();
		assertFalse(Settings.getBeep(activity));
		animate.performClick();
		assertFalse(Settings.getAnimate(activity));
		// The two radio buttons exclude each other: picking one stores its heart type and unchecks
		// the other.
		realistic.performClick();
		assertEquals(Settings.HEART_realistic, Settings.getHeartType(activity));
		assertFalse(symbolic.isChecked());
		symbolic.performClick();
		assertEquals(Settings.HEART_symbolic, Settings.getHeartType(activity));
		assertFalse(realistic.isChecked());
	}

	@Test
	public void tapAndLongPressStepAgeByOneAndTen() {
		open(20);
		assertAge(20, "20");
		button(R.id.incrementYears).performClick();
		assertAge(21, "21");
		button(R.id.incrementYears).performLongClick();
		assertAge(31, "31");
		button(R.id.decrementYears).performClick();
		assertAge(30, "30");
		button(R.id.decrementYears).performLongClick();
		assertAge(20, "20");
	}

	@Test
	public void stepPastZeroOrNinetyNineIsDropped() {
		open(89);
		// From 89 a long press reaches 99, and the next tap must leave 99. From 10 a long press
		// reaches 0, and the next tap must leave 0.
		button(R.id.incrementYears).performLongClick();
		assertAge(99, "99");
		button(R.id.incrementYears).performClick();
		assertAge(99, "99");

		open(10);
		button(R.id.decrementYears).performLongClick();
		assertAge(0, "00");
		button(R.id.decrementYears).performClick();
		assertAge(0, "00");
	}
}
