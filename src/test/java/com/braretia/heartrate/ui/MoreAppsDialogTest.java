package com.braretia.heartrate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.braretia.heartrate.R;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsDialogTest {

	private Activity activity;
	private Dialog dialog;

	@Before
	public void show() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		MoreAppsDialog.makeDialog(activity);
		dialog = ShadowDialog.getLatestDialog();
	}

	@Test
	public void showsTheTextAndTheButtonAsksForTheMarketSearch() {
		assertEquals("HeartRate by publisher.example",
				((TextView) dialog.findViewById(R.id.moreAppsText)).getText().toString());
		assertNotNull(((ImageView) dialog.findViewById(R.id.image)).getDrawable());

		dialog.findViewById(R.id.moreApps).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:publisher.example", intent.getDataString());
	}

	@Test
	public void buttonIgnoresADeviceWithoutMarket() {
		// Unknown intents now throw ActivityNotFoundException, which the button swallows.
		shadowOf(activity.getApplication()).checkActivities(true);
		dialog.findViewById(R.id.moreApps).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
