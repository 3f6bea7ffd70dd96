package com.talnedor.darteagle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.darteagle.model.DartStats;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Player;
import com.talnedor.darteagle.util.Settings;

import java.util.ArrayList;
import java.util.List;

public class PlayerStatsSetupActivity extends Activity {
	// Variables
	private ListView playerList;
	private List<Player> players;
	private PlayerArrayAdapter adapterPlayerList;

	// Code
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playerstats_players);
		players = new ArrayList<Player>();
		// getActionBar exists only from API level 11.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getActionBar().setTitle(getString(R.string.playerstats_player_stats));
        }
	}
	
	public void onResume() {
		super.onResume();

		// Fill the player name spinner with the players from the database
		GlobalAppData gd = GlobalAppData.getSingletonInstance(this);
		List<Player> dbPlayers = gd.db.getPlayers();
		List<String> playerNames = new ArrayList<String>(dbPlayers.size());
		for (Player p : dbPlayers) {
			playerNames.add(p.getName());
		}

		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, playerNames.toArray(new String[0]));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner playerNameSpinner = (Spinner) this.findViewById(R.id.new_player_name);
		playerNameSpinner.setAdapter(adapter);
		
		// Load up previous attributes if they exist
		Settings.loadSettings(this);
		// This list object is the one the adapter below wraps and the one onPause saves, so adds
		// and removes must go through it.
		players = Settings.StatsSettings.getPlayers();
		
		// Set up dynamic lists
		adapterPlayerList = new PlayerArrayAdapter(this, players);
		playerList = (ListView) findViewById(R.id.player_list);
		playerList.setAdapter(adapterPlayerList);
		
		// Load and set these values here as need to be redrawn upon return
		Spinner selectedStat = (Spinner) this.findViewById(R.id.playerstats_selectedstat);
		
		// Set up the selected stats spinner
		ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Loop through the stats in display order
		for (int statsId : DartStats.STATS_DISPLAY_ORDER) {
			String label = this.getString(DartStats.STATS_NAMES[statsId]);
			// Every stat name loses its final character before display; an empty name string would
			// make substring throw.
			label = label.substring(0, label.length() - 1); // Drop the last character
			spinnerAdapter.add(label);
		}

		selectedStat.setAdapter(spinnerAdapter);		
		selectedStat.setSelection(Settings.StatsSettings.getSelectedStat());
		spinnerAdapter.notifyDataSetChanged();
	}
	
	public void onPause() {
		super.onPause();
		
		// Write any changes to the settings file
		Spinner selectedStat = (Spinner) this.findViewById(R.id.playerstats_selectedstat);
		// The saved value is the display position, not the stat id; onResume restores it with
		// setSelection, so reordering STATS_DISPLAY_ORDER shifts a saved choice.
		Settings.StatsSettings.updateSettings(players, (int)selectedStat.getSelectedItemId());
		Settings.saveSettings(this);
	}
	
	public void onClickPlayerAdd(View v) {
		// Get player name from spinner
		Spinner playerNameSpinner = (Spinner) this.findViewById(R.id.new_player_name);
		String playerName = (String)playerNameSpinner.getSelectedItem();
		Player player = new Player(playerName);
		
		// If player names are not unique show an error message and do not add
		boolean found = false;
		for (Player p : players) {
			// Duplicates are matched on exact, case-sensitive name.
			if (p.getName().equals(player.getName())) {	
				found = true;
				break;
			}
		}
		
		if (found) {
			Toast t = Toast.makeText(this, this.getString(R.string.matchsetup_unique_player_names), Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
		else {
			// Add player and update player list view adapters
			players.add(player);				
			adapterPlayerList.notifyDataSetChanged();

			// Scroll list to bottom to show new entry
			playerList.smoothScrollToPosition(playerList.getCount() - 1);
		}
	}
	
	public void onClickPlayerRemove(View v) {
		// Remove the player attached to the clicked button
		Player player = (Player)(v.getTag());
		// Removes the Player stored as the button's tag in getView; the list change must then be
		// pushed to the adapter.
		players.remove(player);
		adapterPlayerList.notifyDataSetChanged();
	}
	
	public void onClickViewStats(View v) {
		// At least one player is needed to view stats
		if (players.size() >= 1) {			
			// Launch the view screen
			Intent i = new Intent(this, PlayerStatsActivity.class);
			List<String> playerNames = new ArrayList<String>(players.size());
			for (Player p : players) {
				playerNames.add(p.getName());
			}
			// Names travel as one string joined by "#,#", so a name containing that sequence
			// cannot be told apart after splitting.
			i.putExtra("playerNames", TextUtils.join("#,#", playerNames));
			Spinner selectedStat = (Spinner) this.findViewById(R.id.playerstats_selectedstat);
			// Spinner entries were added in STATS_DISPLAY_ORDER, and ArrayAdapter item ids equal
			// positions, so the id is a display index mapped back to the real stat id here.
			i.putExtra("statId", DartStats.STATS_DISPLAY_ORDER[(int)selectedStat.getSelectedItemId()]);

			startActivity(i);
		}	
		else {
			// Show an error message
			Toast t = Toast.makeText(this, this.getString(R.string.playerstats_add_one_player), Toast.LENGTH_SHORT);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}		
	}
	
	// Classes
	private class PlayerArrayAdapter extends ArrayAdapter<Player> {
		private final Context context;
		private final List<Player> list;

		public PlayerArrayAdapter(Context context, List<Player> list) {
			super(context, R.layout.matchsetup_player_name_listview_row, list);
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				view = inflater.inflate(R.layout.matchsetup_player_name_listview_row, null);
			}

			// Rows are recycled, so the tag is reset on every call to keep the remove button
			// pointing at this row's player.
			Player player = list.get(position);
			((TextView)view.findViewById(R.id.player_name)).setText(player.getName());
			((Button)view.findViewById(R.id.player_position)).setTag(player);
			
			return view;
		}
	}
}
