/*
 * Lists one player's past matches, loaded from the app database by player name, with an
 * overall-statistics entry inserted at the top. The name comes from the fragment arguments, or
 * from the saved state bundle when the arguments lack it, and is saved again in
 * onSaveInstanceState. Each match row shows its date followed by every participant's name and set
 * or leg count. Tapping a row hands its MatchInfo, or null for the overall entry, to the host
 * activity, which must implement OnMatchSelectedListener.
 */
package com.talnedor.darteagle.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.darteagle.R;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.MatchInfo;
import com.talnedor.darteagle.model.MatchPlayer;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlayerHistoryMatchListFragment extends Fragment {
	// the fragment initialization parameters
	public static final String PLAYER_NAME = "playerName";

	private ListView playerMatchListView;
	private PlayerMatchArrayAdapter playerMatchArrayAdapter;

	/**
	 * Used for the screen title, the action bar title and the overall-statistics row text.
	 */
	private String playerName;

	/**
	 * A null element in the list stands for the overall-statistics row, and getView branches on
	 * it.
	 */
	private class PlayerMatchArrayAdapter extends ArrayAdapter<MatchInfo> {
		private final Context context;
		private final List<MatchInfo> list;

		public PlayerMatchArrayAdapter(Context context, List<MatchInfo> list) {
			super(context, R.layout.playerhistory_matchlist_listentry, list);
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A recycled row is reused as-is; inflation happens only when none is passed, and the
			// cast needs the adapter's context to be an Activity.
			if (view == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				view = inflater.inflate(
						R.layout.playerhistory_matchlist_listentry, null);
			}

			// title
			TextView playerTitle = (TextView) view
					.findViewById(R.id.playerhistory_matchlist_matchtitle);

			MatchInfo mi = list.get(position);
			// Only position 0 is null, from the entry inserted in onCreateView.
			if (mi != null) {
				Date dateTime = new Date(mi.getDate());
				DateFormat dateFormat = DateFormat.getDateInstance(
						DateFormat.MEDIUM, Locale.getDefault());
				String matchTitle = dateFormat.format(dateTime) + ": ";

				String[] playerNames = new String[mi.getMatchPlayers().size()];
				int pos = 0;
				for (MatchPlayer mp : mi.getMatchPlayers()) {
					playerNames[pos] = mp.getPlayer().getName();
					// A match played in sets shows sets won; when numSets is 0 it shows legs won
					// instead.
					if (mi.getNumSets() > 0) {
						playerNames[pos] += " " + mp.getNumSets();
					} else {
						playerNames[pos] += " " + mp.getNumLegs();
					}
					pos++;
				}

				// With two players this yields, for example, the date, then ": ", then "name 3,
				// name 1".
				matchTitle += TextUtils.join(", ", playerNames);

				playerTitle.setText(matchTitle);

				// description
				TextView statusTextView = (TextView) view
						.findViewById(R.id.playerhistory_matchlist_matchdescription);
				statusTextView.setText(list.get(position).getMatchDescription(
						getActivity()));

				// set tag to retrieve the match later
				view.setTag(list.get(position));
			} else {
				playerTitle
						.setText(getString(R.string.playerhistory_overallstats_title,
								playerName));
				TextView statusTextView = (TextView) view
						.findViewById(R.id.playerhistory_matchlist_matchdescription);
				statusTextView
						.setText(getString(
								R.string.playerhistory_overallstats_description,
								playerName));
				// Clears any match tag left from a recycled row, so the overall row carries no
				// match.
				view.setTag(null);
			}

			return view;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.playerhistory_selectmatch,
				container, false);

		// Arguments must be present; the name is read from them first.
		playerName = getArguments().getString(PLAYER_NAME);
		// Falls back to the name written by onSaveInstanceState.
		if (playerName == null) {
			// if we were killed by the android system, then we get the data
			// from here
			playerName = savedInstanceState.getString(PLAYER_NAME);
		}

		// set match title
		TextView titleView = (TextView) layout
				.findViewById(R.id.playerhistory_matchlist_title);
		// The title is set only when the inflated layout contains the title view.
		if (titleView != null) {
			titleView.setText(getString(R.string.playerhistory_select_match,
					playerName));
		}

		// get matches
		GlobalAppData gd = GlobalAppData
				.getSingletonInstance(getActivity());
		// The returned list is modified in place by the insert below, so it has to accept
		// additions.
		List<MatchInfo> playerMatches = gd.db
				.getPlayerMatchInfos(playerName);

		// add overall entry at the beginning
		playerMatches.add(0, null);

		playerMatchListView = (ListView) layout
				.findViewById(R.id.playerhistory_matchlist);
		playerMatchArrayAdapter = new PlayerMatchArrayAdapter(getActivity(),
				playerMatches);

		// attach the arrayadapter
		playerMatchListView.setAdapter(playerMatchArrayAdapter);

		playerMatchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getItemAtPosition returns the list element, so tapping position 0 passes null to
				// the host for the overall statistics.
				MatchInfo matchInfo = (MatchInfo) playerMatchListView
						.getItemAtPosition(position);
				mListener.onMatchSelected(matchInfo);
			}
		});

		return layout;
	}

	// interface for onMatchSelected callback
	public interface OnMatchSelectedListener {
		public void onMatchSelected(MatchInfo matchInfo);
	}

	OnMatchSelectedListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mListener = (OnMatchSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMatchSelectedListener");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Stores the name so onCreateView can recover it from savedInstanceState.
		savedInstanceState.putString(PLAYER_NAME, playerName);
	}

	@Override
	public void onResume() {
		super.onResume();

		// getActionBar is available only from Honeycomb on; on older versions the action bar title
		// is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActivity()
					.getActionBar()
					.setTitle(
							getString(R.string.playerhistory_select_match,
									playerName));
		}

	}
}
