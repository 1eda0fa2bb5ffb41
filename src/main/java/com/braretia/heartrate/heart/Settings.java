/*
 * Reads and writes the app's user options in one private shared-preferences store named "store",
 * one key per option. Every getter supplies its own default when the key is absent, and every save
 * commits at once.
 */
package com.braretia.heartrate.heart;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	public static SharedPreferences getPrefs(Context c) {
		return c.getSharedPreferences("store",
				android.content.Context.MODE_PRIVATE);
	}

	public static void saveAge(Context c, int age) {
		SharedPreferences prefs = getPrefs(c);
		SharedPreferences.Editor e = prefs.edit();

		e.putInt("age", age);

		// commit writes synchronously and returns a success flag, which is ignored here.
		e.commit();
	}

	public static int getAge(Context c) {
		SharedPreferences prefs = getPrefs(c);

		// An age of 20 is assumed until one is saved.
		return prefs.getInt("age", 20);

	}
	
	public static boolean getBeenRun(Context c) {
		SharedPreferences prefs = getPrefs(c);

		// The key carries a suffix, so a flag saved under any other key name is not read here.
		return prefs.getBoolean("beenRun3", false);

	}

	public static void saveBeenRun(Context c, boolean beenRun) {
		SharedPreferences prefs = getPrefs(c);
		SharedPreferences.Editor e = prefs.edit();

		e.putBoolean("beenRun3", beenRun);

		e.commit();
	}

	/**
	 * Heart style constants stored under "heartType"; the symbolic style is the default when none
	 * is saved.
	 */
	public final static int HEART_realistic = 0, HEART_symbolic = 1;

	public static int getHeartType(Context c) {
		SharedPreferences prefs = getPrefs(c);

		return prefs.getInt("heartType", HEART_symbolic);
			

	}

	public static void saveHeartType(Context c, int heartType) {
		SharedPreferences prefs = getPrefs(c);
		SharedPreferences.Editor e = prefs.edit();

		e.putInt("heartType", heartType);

		e.commit();
	}

	public static boolean getBeep(Context c) {
		SharedPreferences prefs = getPrefs(c);

		// Beep and animate both default to on.
		return prefs.getBoolean("beep", true);

	}

	public static void saveBeep(Context c, boolean b) {
		SharedPreferences prefs = getPrefs(c);
		SharedPreferences.Editor e = prefs.edit();

		e.putBoolean("beep", b);

		e.commit();
	}

	public static boolean getAnimate(Context c) {
		SharedPreferences prefs = getPrefs(c);

		return prefs.getBoolean("animate", true);

	}

	public static void saveAnimate(Context c, boolean b) {
		SharedPreferences prefs = getPrefs(c);
		SharedPreferences.Editor e = prefs.edit();

		e.putBoolean("animate", b);

		e.commit();
	}

}
