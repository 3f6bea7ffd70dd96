package com.talnedor.darteagle;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.talnedor.darteagle.util.Settings;
import com.talnedor.darteagle.util.Tips;

public class OptionsActivity extends PreferenceActivity {

	private String lastTheme;
	private boolean resumeMatch; // whether we need to resume a match if theme has been changed

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Make sure we can resume the match straight away when done setting options
		resumeMatch = false;
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
			resumeMatch = extras.getBoolean(HomeActivity.RESUME_MATCH);

		addPreferencesFromResource(R.xml.preferences);

		// create list of theme items
		ListPreference themePref = (ListPreference) findPreference("themePref");
		// Entries and values are parallel arrays. The value at the same index is what gets stored
		// under themePref.
		CharSequence[] themes = new CharSequence[3];
		CharSequence[] themeVals = new CharSequence[3];
		themes[0] = "PDC (SKY)";
		themes[1] = "PDC World Champs 2012 (SKY)";
		themes[2] = "BDO (BBC)";			
		themeVals[0] = "PDC";
		themeVals[1] = "PDC.WC2012";
		themeVals[2] = "BDO";			
		themePref.setEntries(themes);
		themePref.setEntryValues(themeVals);        
		// Captured once a visit (and kept over a recreation), so onPause can tell whether the
		// theme changed during this visit.
		lastTheme = savedInstanceState == null ? getThemeName() : savedInstanceState.getString("lastTheme");

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Create new custom preference for the Twitter access credential clearance
		Preference customPref = findPreference("clearTwitterPref");
		customPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
					Toast.makeText(getBaseContext(), getString(R.string.options_twitter_cleared), Toast.LENGTH_LONG).show();

					SharedPreferences.Editor editor = prefs.edit();
					// In SharedPreferences, putting a null string is the same as removing the key.
					editor.putString("token", null);
					editor.putString("tokenSecret", null);
					editor.commit();
				return true;
			}
		}); 

		// Create new custom preference for the tips
		Preference tipsPref = findPreference("resetTips");
		tipsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
					Toast.makeText(getBaseContext(), getString(R.string.options_all_tips_shown), Toast.LENGTH_LONG).show();

					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(Tips.EDITSCORE, true);
					editor.putBoolean(Tips.MATCHSTATS, true);
					editor.commit();
				return true;
			}
		});
		
		// Create new custom preference for refreshing the statistics
		Preference refreshStatsPref = findPreference("refreshStats");
		refreshStatsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
					Toast.makeText(getBaseContext(), getString(R.string.options_refresh_stats_shown), Toast.LENGTH_LONG).show();

					SharedPreferences.Editor editor = prefs.edit();
					// Replaces the stored version, so the next fresh start of HomeActivity reruns
					// refreshStatistics unless versionName is itself blank.
					editor.putString(HomeActivity.REFRESHSTATSVERSION, "");
					editor.commit();
				return true;
			}
		});
	}

	@Override
	public void onPause () {
		super.onPause();

		// Applied when the screen is left for good; a home press or a rotation keeps it for then.
		String newTheme = getThemeName();
		if (isFinishing() && !lastTheme.equals(newTheme)) {
			// Return to the home activity to apply new theme
			Intent i = new Intent(OptionsActivity.this, HomeActivity.class);
			// CLEAR_TOP with SINGLE_TOP reuses the existing HomeActivity, which receives this
			// intent in onNewIntent, and closes everything above it.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra(HomeActivity.RESUME_MATCH, resumeMatch);
			startActivity(i);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("lastTheme", lastTheme);
	}

	private String getThemeName() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The default must be one of themeVals above, or the list preference shows no selection.
		return sp.getString("themePref", Settings.DEFAULT_THEME);
	}

}
