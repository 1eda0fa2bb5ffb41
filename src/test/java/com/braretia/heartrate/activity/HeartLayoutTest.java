package com.braretia.heartrate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.braretia.heartrate.R;
import com.braretia.heartrate.ui.ArcView;
import com.braretia.heartrate.ui.ZoneView;
import com.soldario.aiCharts.ChartView;

/** HeartRateActivity and HelpActivity stop at the chart licence: their layouts are checked here. */
@RunWith(RobolectricTestRunner.class)
public class HeartLayoutTest {

	@Test
	public void layoutsHoldTheViewsTheActivitiesCastTo() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(R.layout.heart);
		Object[][] views = { { R.id.switcher, ImageView.class }, { R.id.zoneView, ZoneView.class },
				{ R.id.arcView2, ArcView.class }, { R.id.bpm, TextSwitcher.class },
				{ R.id.aveBpm, TextSwitcher.class }, { R.id.maxBpm, TextSwitcher.class },
				{ R.id.zone, TextSwitcher.class }, { R.id.zephyrStatus, TextSwitcher.class },
				{ R.id.bpmLabel, TextView.class }, { R.id.aveBpmLabel, TextView.class },
				{ R.id.maxBpmLabel, TextView.class }, { R.id.instruct, TextView.class },
				{ R.id.pulseChart, ChartView.class }, { R.id.chartView, ChartView.class },
				{ R.id.zephyrEnable, ToggleButton.class } };
		for (Object[] view : views) {
			assertTrue(view[1].toString(), ((Class<?>) view[1]).isInstance(activity.findViewById((Integer) view[0])));
		}
		for (int id : new int[] { R.drawable.realistic_anim, R.drawable.realistic_anim_fast,
				R.drawable.symbolic_anim, R.drawable.symbolic_anim_fast }) {
			assertTrue(activity.getDrawable(id) instanceof AnimationDrawable);
		}
		activity.setContentView(R.layout.help);
		assertTrue(activity.findViewById(R.id.chartView) instanceof ChartView);
	}

	@Test
	public void menuOpensHelp() {
		HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).get();
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		assertEquals(4, menu.size());
		activity.onOptionsItemSelected(menu.findItem(R.id.help));
		assertEquals(HelpActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
