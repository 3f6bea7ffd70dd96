/*
 * Checks Home right after start on reset data. The main buttons are enabled and Resume is not,
 * because no match is saved. The splash dialog shows the version string and closes by itself, and
 * Help starts a view Intent for the browser.
 */
package com.talnedor.darteagle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from reset app data, which the disabled Resume button relies on.
		TestSupport.resetGlobalAppData();
	}

	@Test
	public void startShowsHomeSplashAndOpensHelp() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

		for (int id : new int[] { R.id.newMatchButton, R.id.playerHistoryButton, R.id.playerStatsButton })
			assertTrue(((Button) home.findViewById(id)).isEnabled());
		assertFalse(home.findViewById(R.id.resumeMatchButton).isEnabled());

		TextView version = null;
		// Any shown dialog that holds versionString counts, whatever order the dialogs were shown
		// in.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.versionString) != null)
				version = (TextView) d.findViewById(R.id.versionString);
		assertNotNull(version);
		assertEquals("Version: 1.0", version.getText().toString());

		// Four seconds of main-looper time pass with no real waiting, which is enough for the
		// splash to close itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		ArrayList<View> help = new ArrayList<View>();
		home.getWindow().getDecorView().findViewsWithText(help, "Help", View.FIND_VIEWS_WITH_TEXT);
		// The first view whose text contains "Help" is clicked, and the Intent it started is read
		// back from the shadow.
		help.get(0).performClick();
		Intent browse = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.dartsapp.example", browse.getDataString());
	}
}
