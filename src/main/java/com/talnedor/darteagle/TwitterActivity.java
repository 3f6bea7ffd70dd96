/*
 * Posts the text from the "message" extra to Twitter through twitter4j, then closes with a toast.
 * onCreate builds the client and, on a worker thread, either posts at once with the stored access
 * token or fetches a request token and opens the sign-in page. onNewIntent later uses that same
 * requestToken field to get the access token, stores it and posts. Every path ends in done, which
 * shows a toast on the UI thread and finishes, so any failure shows only "Could not tweet".
 */
package com.talnedor.darteagle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Tweets the "message" extra and finishes. The user's access token is kept in the default
 * preferences under "token" and "tokenSecret" (Options clears them). Without it the user signs in
 * first: the authorisation page opens in the browser, whose callback comes back to this same
 * instance in onNewIntent (singleTask in the manifest). Twitter's addresses are twitter4j's own
 * settings (twitter4j.properties or its system properties).
 */
public class TwitterActivity extends Activity {

	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	// The scheme and host of this activity's intent-filter in the manifest
	private static final String CALLBACK_URL = "darteagle://twitter";

	/**
	 * twitter and requestToken are shared by the worker started in onCreate and the one started in
	 * onNewIntent; onNewIntent needs the request token that onCreate's worker stored.
	 */
	private Twitter twitter;
	private RequestToken requestToken;
	private String message;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		message = getIntent().getStringExtra("message");
		twitter = new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(CONSUMER_KEY)
				.setOAuthConsumerSecret(CONSUMER_SECRET)
				.build()).getInstance();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored token is used only when both halves are present; if either is missing, the
		// user signs in again.
		final String token = prefs.getString("token", null);
		final String tokenSecret = prefs.getString("tokenSecret", null);
		// Network calls are not allowed on the UI thread
		new Thread() {
			@Override
			public void run() {
				try {
					if (token != null && tokenSecret != null) {
						twitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
						post();
						return;
					}
					// The request token is tied to CALLBACK_URL, so after sign-in the browser
					// returns to this activity with oauth_verifier in the query.
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					// Not requestToken.getAuthorizationURL(): that reads twitter4j's process-wide
					// settings, which are fixed on first use, instead of this instance's
					final Uri page = Uri.parse(twitter.getConfiguration().getOAuthAuthorizationURL()
							+ "?oauth_token=" + requestToken.getToken());
					// startActivity runs on the UI thread. This activity is not finished here
					// because it must receive the callback.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(Intent.ACTION_VIEW, page));
						}
					});
				} catch (Exception e) {
					done("Could not tweet");
				}
			}
		}.start();
	}

	/** The sign-in callback: trades the request token and its verifier for the access token, then posts */
	@Override
	public void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		new Thread() {
			@Override
			public void run() {
				try {
					// A refused sign-in comes back without a verifier and ends in "Could not tweet"
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken,
							intent.getData().getQueryParameter("oauth_verifier"));
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(TwitterActivity.this).edit();
					editor.putString("token", accessToken.getToken());
					editor.putString("tokenSecret", accessToken.getTokenSecret());
					// The token is saved before posting, so a post that then fails still leaves
					// the user signed in for next time.
					editor.commit();
					post();
				} catch (Exception e) {
					done("Could not tweet");
				}
			}
		}.start();
	}

	/** Runs on a worker thread */
	private void post() throws Exception {
		// updateStatus throws on failure, so "Tweet posted" is shown only after a successful post;
		// the caller's catch turns a failure into "Could not tweet".
		twitter.updateStatus(message);
		done("Tweet posted");
	}

	private void done(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(TwitterActivity.this, text, Toast.LENGTH_LONG).show();
				// finish follows the toast in every outcome, so the activity never stays on
				// screen.
				finish();
			}
		});
	}
}
