package com.talnedor.darteagle;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.darteagle.fragment.MatchSetupPlayersFragment;
import com.talnedor.darteagle.fragment.MatchSetupSettingsFragment;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.MatchLegs;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.MatchSets;
import com.talnedor.darteagle.util.Settings;

/**
 * On phones, one fragment_container swaps between the players and settings fragments. The tablet
 * layout also has matchsettings_fragment_container and shows both side by side.
 */
public class MatchSetupActivity extends FragmentActivity implements MatchSetupPlayersFragment.OnMatchSetupListener {
	private GlobalAppData gd;
	/**
	 * Set only when this activity adds or swaps a fragment. It is not saved across recreation.
	 */
	boolean showingPlayers;
	boolean tabletLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Force to be always portrait if it is not a tablet
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			// Any size class below xlarge is locked to portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		gd = GlobalAppData.getSingletonInstance(this);

		setContentView(R.layout.matchsetup);
		// The layout type is decided solely by which containers exist in the inflated layout.
		tabletLayout = false;

		// Check whether the layout contains a fragment container or not 
		if (findViewById(R.id.fragment_container) != null) {
			// Only create a new Fragment if there is no previous saved instance
			if (savedInstanceState == null) {

				// Create a new Fragment to be placed in the activity layout
				MatchSetupPlayersFragment matchsetupPlayersFragment = new MatchSetupPlayersFragment();

				// Add the fragment to the 'fragment_container' FrameLayout
				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, matchsetupPlayersFragment).commit();
				
				// The fragment manager restores fragments on recreation, so they are added only
				// when savedInstanceState is null; adding them again would stack duplicates.
				showingPlayers = true;

			} else {
				// Restored: the fragment manager has put back whichever screen was shown
				showingPlayers = getSupportFragmentManager()
						.findFragmentById(R.id.fragment_container) instanceof MatchSetupPlayersFragment;
			}
		}

		// If there is a fragment displaying the options (i.e. if layout is 'tablet layout'), create it
		if (findViewById(R.id.matchsettings_fragment_container) != null) {
			// In the tablet layout the swap buttons do nothing, because both fragments are always
			// visible.
			tabletLayout = true;
			
			// Only create a new Fragment if there is no previous saved instance
			if (savedInstanceState == null) {
				// Create a new Fragment to be placed in the matchsettings_fragment_container
				MatchSetupSettingsFragment matchSetupSettingsFragment = new MatchSetupSettingsFragment();

				// Add the fragment to the matchsettings_fragment_container
				getSupportFragmentManager().beginTransaction().add(R.id.matchsettings_fragment_container, matchSetupSettingsFragment).commit();

			}
		}
		
		// Set action bar title if possible
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// getActionBar exists only from Honeycomb on.
			getActionBar().setTitle(getString(R.string.home_new_match));
		}
	}
	
	@Override
	public void onResume() {
		// HomeActivity fills gd.matchInfo before launching this screen. Without it there is
		// nothing to set up, so the screen closes.
		super.onResume();
		
		// Close if there is no match info to set up
		if (gd.matchInfo == null)
			finish();
		else
			((TextView) findViewById(R.id.match_description)).setText(gd.matchInfo.getMatchDescription(this));
	}
	
	/** Implements the onUpdateMatchDescription() method in 'OnMatchSetupListener' interface class. 
	 * Called to indicate that 'gd.matchInfo' information has been updated
	 */
	@Override
	public void onUpdateMatchDescription() {
		((TextView) findViewById(R.id.match_description)).setText(gd.matchInfo.getMatchDescription(this));
	}

	/** Call when the 'Match Settings' button is pressed. If the Players screen is still displayed, switch to the Match Settings
	 * screen
	 */
	public void onClickMatchSettings(View v) {
		// only if "show players" is in place 
		if (showingPlayers && !tabletLayout) {
			// Call a new fragment
			MatchSetupSettingsFragment matchSetupSettingsFragment = new MatchSetupSettingsFragment();

			// Replace the fragment
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, matchSetupSettingsFragment).commit();
			showingPlayers = false;
			
			// Hide keyboard
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The token comes from the content root, so the keyboard is dismissed whichever field
			// had focus.
			imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
		}
	}

	/** Call when the 'Player Setup' button is pressed. If the Match Settings screen is still displayed, switch to the Player Selection
	 * screen
	 */
	public void onClickPlayerSetup(View v) {
		// only if "show players" is not in place 
		if (!showingPlayers && !tabletLayout) {
			// Call a new fragment
			MatchSetupPlayersFragment matchSetupPlayersFragment = new MatchSetupPlayersFragment();

			// Replace the fragment
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, matchSetupPlayersFragment).commit();
			showingPlayers = true;
		}
	}
	
	/** Called when the 'Start Match' button (in 'Match Settings' screen) is pressed. Launch match activity */
	public void onClickStartMatch(View v) {
		// Start match here
		if (gd.matchInfo.getMatchPlayers().size() >= 1) {
			// Check if it is sets or legs, create match and start playing
			if (gd.matchInfo.getNumSets() > 0) 
				gd.match = new MatchSets(gd.matchInfo);
			else
				gd.match = new MatchLegs(gd.matchInfo);
			// The match is started before the settings are saved, because updateSettings reads its
			// values from gd.match.
			gd.match.startPlaying();

			// Update match settings
			Settings.MatchSettings.updateSettings(gd.match);
			// Persisted so the next new match starts from these players and settings.
			Settings.saveSettings(this);

			// Add all the players to the database
			for (MatchPlayer mp : gd.match.getMatchPlayers()) gd.db.addPlayer(mp.getPlayer());
    		
        	// Start match activity
    		Intent i = new Intent(this, MatchActivity.class);
    		startActivity(i);
    		
    		// Removes this screen from the stack, so leaving the match goes back to HomeActivity.
    		finish(); // only the MatchActivity should be open now
		}
		else {
			Toast t = Toast.makeText(this, getString(R.string.matchsetup_add_one_player), Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER,0,0);
			t.show();
		}
	}
	
	/* Menu bar code */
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
	
}
