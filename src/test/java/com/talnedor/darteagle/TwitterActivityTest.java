/*
 * Tests tweeting from the match dialogs against a local TwitterServer. setUp points twitter4j's
 * OAuth and REST URLs at the server through system properties, and tearDown stops the server and
 * clears those properties. tweet() checks out a leg and presses the dialog's Tweet button. It then
 * stops the match screen and starts TwitterActivity with the intent the dialog sent. waitFor lets
 * the activity's background work and the main looper run together. The tests then follow the two
 * sign-in paths, through the browser or with a stored token. They also clear the stored
 * credentials from Options and check that tweeting from the set dialog closes it.
 */
package com.talnedor.darteagle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twitterserver.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterActivityTest {

	/**
	 * The array holds pairs: a twitter4j property key, then the path on the local server to which
	 * it points.
	 */
	private static final String[] TWITTER4J_URLS = { "twitter4j.oauth.requestTokenURL", "oauth/request_token",
			"twitter4j.oauth.authorizationURL", "oauth/authorize", "twitter4j.oauth.accessTokenURL",
			"oauth/access_token", "twitter4j.restBaseURL", "1.1/" };

	private final MatchScreens m = new MatchScreens();
	private TwitterServer twitter;
	private SharedPreferences prefs;
	private String message;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetGlobalAppData();
		// twitter4j finds the stand-in through its own settings
		twitter = new TwitterServer(0);
		for (int i = 0; i < TWITTER4J_URLS.length; i += 2)
			System.setProperty(TWITTER4J_URLS[i], twitter.getBaseUrl() + TWITTER4J_URLS[i + 1]);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		twitter.stop();
		for (int i = 0; i < TWITTER4J_URLS.length; i += 2)
			System.clearProperty(TWITTER4J_URLS[i]);
	}

	/**
	 * Tweet from the leg-won dialog of a match; the match screen goes to the background, and the
	 * Tweet screen starts with the Intent the dialog sent.
	 */
	private ActivityController<TwitterActivity> tweet() {
		m.play(1, 0, 0, 0);
		m.visit("T20", "1", "D20");
		ShadowDialog.getLatestDialog().findViewById(R.id.tweetButton).performClick();
		Intent i = shadowOf(m.match).getNextStartedActivity();
		// The dialog sends exactly FLAG_ACTIVITY_SINGLE_TOP and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, i.getFlags());
		message = i.getStringExtra("message");
		assertTrue(message, message.contains("Game, shot and the leg Ann"));
		m.controller.pause().stop();
		return Robolectric.buildActivity(TwitterActivity.class, i).setup();
	}

	/** Lets the activity's worker thread and the UI thread run until done holds */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The wait gives up with a failed assertion after 10 seconds instead of hanging the run.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end);
			// The sleep gives the worker thread time, and idle runs whatever it has posted to the
			// main looper.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void signsInThroughTheBrowserThenTweets() throws Exception {
		ActivityController<TwitterActivity> controller = tweet();
		TwitterActivity activity = controller.get();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith(twitter.getBaseUrl() + "oauth/authorize?"));
		assertTrue(twitter.getStatuses().isEmpty());

		// Play the browser: the sign-in page sends it on to the app's callback
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Without following redirects, the 302 and its Location header stay readable; the header
		// holds the app's callback.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
		// The system hands it to the waiting instance, through the manifest's intent-filter
		ActivityInfo target = activity.getPackageManager().resolveActivity(callback, 0).activityInfo;
		assertEquals(TwitterActivity.class.getName(), target.name);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
		// Because the activity is singleTask, the callback arrives through newIntent on the
		// waiting instance, not on a new one.
		controller.newIntent(callback);

		waitFor(activity::isFinishing);
		assertEquals(Arrays.asList(message), twitter.getStatuses());
		// After the browser sign-in, the token and secret are saved, which is what lets the next
		// test tweet at once.
		assertNotNull(prefs.getString("token", null));
		assertNotNull(prefs.getString("tokenSecret", null));
		assertEquals("Tweet posted", ShadowToast.getTextOfLatestToast());

		// Back on the match, it is in the next leg, with no dialog left to advance it again.
		m.controller.restart().resume();
		MatchScreens.idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", m.row(0, R.id.playerLegs));
		// 101 is the new leg's full target, and Ann's leg count is 1, so the leg dialog was dealt
		// with exactly once.
		assertEquals("101", m.row(0, R.id.playerPoints));
		assertEquals("BOB to throw", m.text(R.id.currentPlayerStr));
	}

	@Test
	public void withStoredTokenTweetsAtOnce() throws Exception {
		// commit() writes the preferences at once, so TwitterActivity finds the token when it
		// starts.
		prefs.edit().putString("token", "t").putString("tokenSecret", "s").commit();
		TwitterActivity activity = tweet().get();
		waitFor(activity::isFinishing);
		assertEquals(Arrays.asList(message), twitter.getStatuses());
		// With a stored token, no browser is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void optionsClearsTwitterCredentials() {
		prefs.edit().putString("token", "t").putString("tokenSecret", "s").commit();
		OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class).setup().get();
		TestSupport.clickPreference(options, "clearTwitterPref");
		assertNull(prefs.getString("token", null));
		assertNull(prefs.getString("tokenSecret", null));
	}

	/** Tweet from the set-won dialog closes it, so the match moves on by one set. */
	@Test
	public void setTweetClosesItsDialog() {
		// These play settings lead to a set-won dialog on the checkout, where the other tests get
		// a leg-won one.
		m.play(0, 2, 0, 0);
		m.visit("T20", "1", "D20");
		ShadowDialog.getLatestDialog().findViewById(R.id.tweetButton).performClick();
		MatchScreens.idle();
		assertTrue(shadowOf(m.match).getNextStartedActivity().getStringExtra("message").contains("Game, shot and the set Ann"));
		// The Tweet button itself closes the set dialog. The match moves on to the next set, and
		// Ann's points go back to 101.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("1", m.row(0, R.id.playerSets));
		assertEquals("101", m.row(0, R.id.playerPoints));
	}
}
