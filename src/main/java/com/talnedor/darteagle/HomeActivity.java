package com.talnedor.darteagle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.MatchInfo;
import com.talnedor.darteagle.model.Player;
import com.talnedor.darteagle.util.Settings;

public class HomeActivity extends Activity {

	public static final String RESUME_MATCH = "resumeMatch";

	private GlobalAppData gd; // pointer to global data (match, matchinfo etc)
	
	/** Creates the view for the application, assigning callbacks as required */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Force portrait if necessary
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	        // Any screen-size class below xlarge, including large and undefined, is locked to
	        // portrait; only xlarge screens may rotate.
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
		
		BugSenseHandler.initAndStartSession(HomeActivity.this, "YOUR_BUGSENSE_API_KEY");
		gd = GlobalAppData.getSingletonInstance(this);
		// The splash and the stats refresh run only on a fresh start. onSaveInstanceState sets
		// RESUMING, so a recreated activity skips both. A saved bundle without the flag reads as
		// false and still shows them.
		if (savedInstanceState != null) {
			if (!savedInstanceState.getBoolean("RESUMING")) {
				showSplashScreen();
				refreshStatistics();
			}
		}
		else {
			showSplashScreen();
			refreshStatistics();
		}
		// setTheme has to come before setContentView, or the inflated layout does not pick up the
		// theme.
		setTheme(R.style.Theme_SKY);
		setContentView(R.layout.home);
		
		// Make the URL of the splashscreen a link
		final TextView sUrl = (TextView) findViewById(R.id.splashAppUrl);
		sUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Load settings to global data
		Settings.loadSettings(this);
	}
	
	@Override
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		Bundle extras = newIntent.getExtras();
		if (extras != null) {
			// getBoolean gives false when the extra is absent, so a match resumes only when the
			// sender asked for it explicitly.
			if (extras.getBoolean(RESUME_MATCH))
				resumeMatch();
		}
	}
	
	/** Sets the "Resume Last Match" button enabled/disabled */
	@Override
	public void onResume() {
		super.onResume();
		// Enable button if there is a match in onGoing state
		boolean resumable;
		// With no match in memory, the database decides whether anything is resumable. Otherwise
		// the in-memory match decides, and only an incomplete one enables the button.
		if (gd.match == null) resumable = gd.db.isResumableMatchInDatabase();
		else resumable = !gd.match.isMatchComplete(); 

		// Set resume button status
    	Button resumeButton = (Button) findViewById(R.id.resumeMatchButton);
    	resumeButton.setEnabled(resumable);
	}
	
	/** Every time the app goes to background this will be called, so that in "onCreate" for this Activity we know if 
	 * it is the first run or it was just recovering 
	 **/
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// onCreate reads this flag to tell a recreation apart from a first launch.
		outState.putBoolean("RESUMING", true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the session opened in onCreate.
		BugSenseHandler.closeSession(HomeActivity.this);
	}

	/* Button callbacks */

	/** Called when the user clicks new match 
	 * Create a new MatchInfo object with the players as Player objects in global data, and launch
	 * Match Setup activity
	 * */
	public void onClickNewMatch(View v) {
		
		// Create match info with the saved players and settings
		gd.matchInfo = new MatchInfo();
		
		// Load settings and set them in MatchInfo
		Settings.loadSettings(this);

		// Add players
		for (String playerName : Settings.MatchSettings.players) 
			gd.matchInfo.addMatchPlayer(new Player(playerName));
		
		// Add match settings
		gd.matchInfo.setNumSets(Settings.MatchSettings.nSets);
		gd.matchInfo.setNumLegs(Settings.MatchSettings.nLegs);
		gd.matchInfo.setLegTarget(Settings.MatchSettings.legTarget);
		gd.matchInfo.setDoubleIn(Settings.MatchSettings.doubleIn);
		gd.matchInfo.setDoubleOut(Settings.MatchSettings.doubleOut);
		gd.matchInfo.setTrebleIn(Settings.MatchSettings.trebleIn);
		gd.matchInfo.setTrebleOut(Settings.MatchSettings.trebleOut);		
		gd.matchInfo.setLoserStarts(Settings.MatchSettings.loserStarts);
		
		// MatchSetupActivity reads gd.matchInfo and finishes itself if it is null, so it must be
		// filled before this launch.
		Intent i = new Intent(this, MatchSetupActivity.class);
		startActivity(i);
		
	}
	
	/** Called when the user clicks resume match
	 * Checks if there is an unfinished match in the database and resumes it. 
	 * If no match found, displays a message.
	 */
	public void onClickResumeMatch(View v) {
		// Launch activity
		resumeMatch();
	}

	/** Called when the user clicks help */
	public void onClickHelp(View v) {
		Intent help = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.dartsapp.example"));
		startActivity(help);
	}
	
	/** Called when the user clicks player history */
	public void onClickPlayerHistory(View v) {
		Intent i = new Intent(this, PlayerHistoryActivity.class);
		startActivity(i);
	}

	/** Called when the user clicks player stats */
	public void onClickPlayerStats(View v) {
		Intent i = new Intent(this, PlayerStatsSetupActivity.class);
		startActivity(i);
	}
	
	/** Menu bar code */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.darteagle_options_menu, menu);
	    return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menu_options:
	    		Intent i = new Intent(this, OptionsActivity.class);
	    		startActivity(i);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	private void resumeMatch() {
		// gd.match is overwritten even when nothing is found. A failed resume therefore clears any
		// in-memory match, and onResume falls back to the database check.
		gd.match = gd.db.getResumableMatch();
		if (gd.match == null) {
			Toast t = Toast.makeText(this, getString(R.string.home_novalidmatch), Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER,0,0);
			t.show();
		}
		else {
			Intent i = new Intent(this, MatchActivity.class);
			startActivity(i);
		}
	}

	// Splash screen
    protected Dialog mSplashDialog;

    /**
     * Removes the Dialog that displays the splash screen
     */
    protected void removeSplashScreen() {
        // The reference is cleared only after a successful dismiss. Any exception from dismissing
        // is ignored.
        try {
        	if (mSplashDialog != null) {
        		if (mSplashDialog.isShowing()) {
        			mSplashDialog.dismiss();
					mSplashDialog = null;
				}
        	}
        } catch (Exception e) {
        	
        }
    }
    /**
     * Shows the splash screen over the full Activity
     */
    protected void showSplashScreen() {
        // Each call creates a new dialog and drops the reference to any earlier one.
        mSplashDialog = new Dialog(this, R.style.SplashScreen);
        mSplashDialog.setContentView(R.layout.splashscreen);
        mSplashDialog.setCancelable(false);
        mSplashDialog.show();

        
		// Make the URL of the splashscreen a link
		final TextView sUrl = (TextView) mSplashDialog.findViewById(R.id.splashAppUrl);
		sUrl.setMovementMethod(LinkMovementMethod.getInstance());

		// Fill in the version description
		try {
			// If the package lookup fails, the version text keeps its layout default.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			TextView versionString = (TextView) mSplashDialog.findViewById(R.id.versionString);
	        versionString.setText("Version: " + version);
			
		} catch (NameNotFoundException e) {
			
		}
		
		
        // Set Runnable to remove splash screen after a delay
        final Handler handler = new Handler();
        // The Handler posts to the thread that created it, so removal happens on the UI thread
        // after 3000 ms.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            removeSplashScreen();
          }
        }, 3000);
    }
    
    /** 
     * Displays a dialog indicating that statistics for each player will be refreshed from now on.
     * This is only shown the first time each app version is run
     * */
    protected Dialog mRefreshStatsDialog;
    public static final String REFRESHSTATSVERSION = "refreshStats";
    /**
     * Runs once per versionName. Any stored value that differs from the current versionName,
     * including a missing key, triggers the dialog and the full stats update.
     */
    protected void refreshStatistics() {
        
        // Check if this is the first time user upgrades to new version. If yes, show screen
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		// Skip if this version screen has already been shown
		String version;
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
			if (version.equals(prefs.getString(REFRESHSTATSVERSION, ""))) return;
		} catch (NameNotFoundException e) {
			return;
		}

        // Update preferences to indicate the screen has been shown now
		SharedPreferences.Editor edit = prefs.edit();
		// The version is recorded before the update runs. An interrupted update is therefore not
		// retried on the next start unless the Options screen resets this value.
		edit.putString(REFRESHSTATSVERSION, version);
		edit.commit();     

		// Show dialog while statistics of previous matches are updated
		LayoutInflater inflater = getLayoutInflater();
	    View view = inflater.inflate(R.layout.dialog_refreshstatistics, null);

		mRefreshStatsDialog = new AlertDialog.Builder(this)
			.setTitle(getString(R.string.app_name))
			.setIcon(R.drawable.ic_dialog_eagle)
			.setView(view)
			.setCancelable(false)
			.show();

        // Set Runnable to update the statistics and then remove the dialog
        final Handler handler = new Handler();
        // updateAllMatchStats runs on the UI thread. The 1000 ms delay lets the dialog appear
        // before that work blocks the thread.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
        	gd.db.updateAllMatchStats();
            removeRefreshStatisticsScreen();
          }
        }, 1000);
    }

    /**
     * Mirrors removeSplashScreen: the reference is cleared only after a successful dismiss, and
     * any exception is ignored.
     */
    protected void removeRefreshStatisticsScreen() {
        try {
        	if (mRefreshStatsDialog != null) {
        		if (mRefreshStatsDialog.isShowing()) {
        			mRefreshStatsDialog.dismiss();
					mRefreshStatsDialog = null;
				}
        	}
        } catch (Exception e) {
        	
        }
    }
    
}
