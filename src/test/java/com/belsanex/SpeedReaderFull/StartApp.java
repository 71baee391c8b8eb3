/*
 * Finds the app's launcher activity by asking the package manager, as Android would from the
 * manifest, and starts it with that same intent under Robolectric. It then checks the five button
 * labels in order and checks that the reading view has been laid out with a height above zero.
 */
package com.belsanex.SpeedReaderFull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as Android would: the launcher activity the manifest names, with its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void launcherShowsTheReadingScreen() throws Exception {
		// Limiting the query to this package counts only the app's own launcher entries, and
		// exactly one must exist.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		// An explicit component makes the started intent match the activity that was resolved.
		launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		// setup carries the activity through create, start and resume and makes it visible, so its
		// views get laid out.
		Activity reader = Robolectric.buildActivity(launcher, launch).setup().get();

		int[] buttons = {R.id.buttonBrowse, R.id.buttonStartStop, R.id.buttonAction, R.id.buttonFont, R.id.buttonBookmarks};
		// Each label pairs by index with the id at the same place in buttons.
		String[] words = {"Browse", "Start", "Vertical", "Colour", "Bookmarks"};
		for (int i = 0; i < buttons.length; i++) {
			Button b = (Button) reader.findViewById(buttons[i]);
			System.out.println("Button: " + b.getText());
			assertEquals(words[i], b.getText().toString());
		}
		BufferedScroller scroller = (BufferedScroller) reader.findViewById(R.id.sV1_TextView);
		System.out.println("Reader view: " + scroller.getWidth() + "x" + scroller.getHeight() + ", speed "
				+ ((android.widget.TextView) reader.findViewById(R.id.speedText)).getText());
		// A nonzero height shows that layout ran after setup.
		assertTrue(scroller.getHeight() > 0);
	}
}
