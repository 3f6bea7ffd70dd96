/*
 * Lets the user pick a player and then one of that player's matches, and opens MatchStatsActivity
 * for the choice. onCreate puts a PlayerListFragment into fragment_container. A click on a name
 * replaces it with a PlayerHistoryMatchListFragment whose arguments carry that name, and that
 * fragment reports picks back through onMatchSelected. For the overall row, onMatchSelected reads
 * the name from the fragment now in fragment_container, so it relies on the match list still being
 * the one shown there.
 */
package com.talnedor.darteagle;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnedor.darteagle.fragment.PlayerHistoryMatchListFragment;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.MatchInfo;
import com.talnedor.darteagle.model.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * fragment_container first holds the list of players. Picking one replaces it with that player's
 * matches, on the back stack, so Back returns to the players.
 */
public class PlayerHistoryActivity extends FragmentActivity implements PlayerHistoryMatchListFragment.OnMatchSelectedListener {

	/** Lists the players in the database; picking one shows that player's matches */
	public static class PlayerListFragment extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View layout = inflater.inflate(R.layout.playerhistory_selectplayer,
					container, false);

			List<String> playerNames = new ArrayList<String>();
			// The names are read from the database each time the view is built, and replace()
			// destroys this view, so a return through Back lists the players afresh.
			for (Player p : GlobalAppData.getSingletonInstance(getActivity()).db.getPlayers())
				playerNames.add(p.getName());

			ListView playerListView = (ListView) layout.findViewById(R.id.playerhistory_playerlist);
			playerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
					R.layout.playerhistory_playerlist_textview, playerNames));
			playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Show the player's matches in place of the players
					Bundle args = new Bundle();
					// The row's own text is the player's name, so the match list receives the same
					// string that onMatchSelected later looks up in the database.
					args.putString(PlayerHistoryMatchListFragment.PLAYER_NAME,
							(String) parent.getItemAtPosition(position));
					PlayerHistoryMatchListFragment matchListFragment = new PlayerHistoryMatchListFragment();
					matchListFragment.setArguments(args);
					getFragmentManager().beginTransaction()
							.replace(R.id.fragment_container, matchListFragment)
							.addToBackStack(null).commit();
				}
			});

			return layout;
		}

		@Override
		public void onResume() {
			super.onResume();

			// Runs again when Back returns from a player's matches
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActivity().getActionBar().setTitle(
						getString(R.string.playerhistory_select_player));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.playerhistory);

		// The fragment manager restores the shown fragments on recreation
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new PlayerListFragment()).commit();
		}
	}

	/** Implements 'OnMatchSelectedListener': opens the statistics of the match, or of the player
	 * over all matches when matchInfo is null (the overall row)
	 */
	@Override
	public void onMatchSelected(MatchInfo matchInfo) {
		Intent i = new Intent(this, MatchStatsActivity.class);
		if (matchInfo != null) {
			// A chosen match sends its id with playerId -1, while the overall row sends matchId -2
			// with the player's database id.
			i.putExtra("matchId", matchInfo.getId());
			i.putExtra("playerId", -1L);
		}
		else {
			// The shown match list names its player in its arguments
			Fragment matchList = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
			// These are the arguments set in the click listener above, so PLAYER_NAME is present
			// whenever the match list is the fragment shown.
			String playerName = matchList.getArguments().getString(PlayerHistoryMatchListFragment.PLAYER_NAME);
			i.putExtra("matchId", -2L);
			// getPlayer finds the player by the same name that was shown in the player list.
			i.putExtra("playerId", GlobalAppData.getSingletonInstance(this).db.getPlayer(playerName).getId());
		}
		// MatchStatsActivity reads every key once extras exist, so the indices must be given
		i.putExtra("legInd", -1);
		i.putExtra("setInd", -1);
		// Statistics opened from the history ask MatchStatsActivity not to show its tips.
		i.putExtra(MatchStatsActivity.DONT_SHOW_TIPS, true);
		startActivity(i);
	}
}
