/*
 * Launches one activity, chosen by the activity system property, under Robolectric with native
 * graphics and reports on it in the console. It resolves the class, drives it through setup,
 * prints its title and every visible non-empty text, and saves a PNG of the decor view. Any
 * throwable after the class is resolved is printed instead of failing the test.
 */
package com.braretia.heartrate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts an activity of the manifest as Android would, under Robolectric: prints the texts that
 * its screen shows and writes a screenshot to target/, or prints the exception that stopped it.
 * Not part of the test run; see README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivity {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "HeartRateActivity");
		// A name without a dot is taken as a simple class name in the activity package, while a
		// name with a dot is used whole. A missing class or a non-Activity class throws here,
		// outside the try, and so fails the test.
		Class<? extends Activity> type = Class.forName(name.contains(".") ? name
				: "com.braretia.heartrate.activity." + name).asSubclass(Activity.class);
		System.out.println("Starting " + type.getName());
		try {
			Activity activity = Robolectric.buildActivity(type).setup().get();
			System.out.println("Title: " + activity.getTitle());
			View root = activity.getWindow().getDecorView();
			printTexts(root);
			// The bitmap takes the decor view's laid-out size. A zero width or height makes
			// createBitmap throw, which the catch below prints.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory. If the target directory does not
			// exist, FileOutputStream throws and the catch prints it.
			File file = new File("target/screenshot-" + type.getSimpleName() + ".png");
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + file.getAbsolutePath());
		} catch (Throwable e) {
			System.out.println("Stopped by:");
			e.printStackTrace(System.out);
		}
	}

	private static void printTexts(View view) {
		// A view that is not visible skips its whole subtree, so only texts that could be on
		// screen are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("Text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
