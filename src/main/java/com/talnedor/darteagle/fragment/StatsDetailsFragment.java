/*
 * Builds a statistics table for a whole match, one set, one leg, or a player's overall record,
 * with one column per DartStats entry. onCreateView reads the match, set, leg and player
 * identifiers from the arguments and then from saved state, loads the Match, and inflates a layout
 * sized to the player count. setupViews then fills each labelled row through setViewText and
 * appends a per-double accuracy table. The fields matchId, legInd and setInd are shared with
 * setViewText, which uses them to decide how leg and set wins are counted. Some row labels are
 * underlined and open a Toast description through setViewTouch and showStatDescription.
 */
package com.talnedor.darteagle.fragment;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.darteagle.R;
import com.talnedor.darteagle.model.DartStats;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Leg;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.Player;
import com.talnedor.darteagle.model.Set;
import com.talnedor.darteagle.view.MatchStatsPositionMarkerView;

import java.util.List;
import java.util.Locale;

public class StatsDetailsFragment extends Fragment {
	
	/**
	 * These keys are used both for the fragment arguments and for the saved instance state, so a
	 * restored fragment reads the same names it wrote.
	 */
	public static final String MATCH_ID = "matchId";
	public static final String LEG_IND = "legInd";
	public static final String SET_IND = "setInd";
	public static final String PLAYER_ID = "playerId";
	
	/**
	 * These two keys are read only from the arguments and are never saved, so after a restore they
	 * come from the original arguments again.
	 */
	public static final String NUM_IN_LIST = "numInList";
	public static final String POS_IN_LIST = "posInList";
	
	View v;
	LayoutInflater inflater;
	ViewGroup container;
	
	/**
	 * With this many players or fewer the non-scrolling layout is used; with three or more the
	 * scrolling layout is used.
	 */
	static public final int MAX_PLAYERS_ON_SCREEN = 2;
	
	private Match match;
	private long matchId;
	private int legInd;
	private int setInd;
	private long playerId;
	private String title;

	/**
	 * The array order is the order in which rows are filled. Each id must name a TableRow in both
	 * layouts whose first child is the label TextView.
	 */
	private static final int[] VIEW_IDS = {
		R.id.playerName,
		R.id.playerMatchesPlayed,
		R.id.playerMatchesWon,
		R.id.playerLegs,
		R.id.playerSets,
		R.id.playerAverage,
		R.id.playerFirst9Average,
		R.id.playerScoringAverage,
		R.id.playerHighestScore,
		R.id.player60Plus,
		R.id.player100Plus,
		R.id.player140Plus,
		R.id.player180Plus,
		R.id.playerHighestCheckout,
		R.id.playerDoubles,
		R.id.playerCheckouts,
		R.id.player50PlusCheckout,
		R.id.player100PlusCheckout,
		R.id.playerAccuracy20,
		R.id.playerAccuracy19,
		R.id.playerPercentage20,
		R.id.playerPercentage19,
		};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    this.inflater = inflater;
		// A value of -1 means "not selected", so with no arguments this shows whole-match
		// statistics.
		matchId = -1;
		legInd = -1;
		setInd = -1;
		playerId = -1;
		Bundle args = getArguments();
		if (args != null) {
			legInd = args.getInt(LEG_IND);
			setInd = args.getInt(SET_IND);
			matchId = args.getLong(MATCH_ID);
			// a match id of -2 requests the overall statistics of a single player
			if (matchId == -2)
				playerId = args.getLong(PLAYER_ID);
		}
		// Saved state overrides the arguments, including playerId, which was only read from the
		// arguments when matchId was -2.
		if (savedInstanceState != null) {
			legInd = savedInstanceState.getInt(LEG_IND);
			setInd = savedInstanceState.getInt(SET_IND);
			matchId = savedInstanceState.getLong(MATCH_ID);
			playerId = savedInstanceState.getLong(PLAYER_ID);
		}
		GlobalAppData gd = GlobalAppData.getSingletonInstance(getActivity());
		// Any id of -1 or higher, including the -1 default, is looked up as a real match; only -2
		// builds the player's overall match from the database.
		if (matchId >= -1)
			match = gd.getMatch(matchId);
		else {
			Player p = gd.db.getPlayer(playerId);
			match = gd.db.getPlayerOverallMatch(p);
		}
		this.container = container;
		// For example, a two-player match gets the non-scrolling layout and a three-player match
		// gets the scrolling one.
		if (match.getMatchPlayers().size() <= MAX_PLAYERS_ON_SCREEN) {
			v = inflater.inflate(R.layout.matchstats_fragment_noscroll, container, false);
		}
		else {
			v = inflater.inflate(R.layout.matchstats_fragment, container, false);
		}
		// This must run after v and match are assigned, because it looks up rows in v and reads
		// the player stats from match.
		setupViews(legInd, setInd);
		title = getString(R.string.matchstats_match_statistics);
		// The title is chosen in this order: player overall, then set and leg, then leg only, then
		// set only, and otherwise the plain match title.
		if (matchId == -2) {
			Player p = gd.db.getPlayer(playerId);
			title = getString(R.string.matchstats_player_overall_statistics, p.getName()); 
		}
		else if (legInd >= 0 && setInd >= 0) {
			title = getString(R.string.matchstats_set_leg_statistics, setInd + 1, legInd + 1);
		}
		else if (legInd >= 0) {
			title = getString(R.string.matchstats_leg_statistics, legInd + 1);
		}
		else if (setInd >= 0) {
			title = getString(R.string.matchstats_set_statistics, setInd + 1);
		}
		TextView titleView = (TextView)v.findViewById(R.id.matchstats_title);
		if (titleView != null)
			titleView.setText(getTitle());
		int numInList = 0;
		int posInList = 0;
		if (args != null) {
			numInList = args.getInt(NUM_IN_LIST);
			posInList = args.getInt(POS_IN_LIST);
		}
		MatchStatsPositionMarkerView markerView = (MatchStatsPositionMarkerView)v.findViewById(R.id.matchstats_position_marker);
		// The marker is configured only when the list holds more than one item; otherwise it keeps
		// its default state.
		if (numInList > 1) {
			markerView.setNumInList(numInList);
			markerView.setPosInList(posInList);
		}
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putLong(MATCH_ID, matchId);
		savedInstanceState.putInt(LEG_IND, legInd);
		savedInstanceState.putInt(SET_IND, setInd);
		savedInstanceState.putLong(PLAYER_ID, playerId);
	}
	
	public String getTitle() {
		return title;
	}
	
	private void setupViews(int legInd, int setInd) {
		// Column width example: 720 px wide at 320 dpi gives a dpFac of 2 and 360 dp. Subtracting
		// 100 leaves 260 dp, halved to 130 dp, which is 260 px per column. With a single player
		// the full 260 dp is used. Three or more players still get half-width columns each.
		int displayWidthActual = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float dpFac = ((float)metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		int displayWidthDP = (int)(displayWidthActual / dpFac);
		int widthForColumnsDP = displayWidthDP - 100;
		int colWidthDP = widthForColumnsDP / 2;
		int nPlayers = match.getMatchPlayers().size();
		if (nPlayers < 2)
			colWidthDP = widthForColumnsDP;
		int colWidthActual = (int)(colWidthDP * dpFac);
		// matches played/won rows only apply to player overall statistics; collapse them otherwise
		if (matchId != -2) {
			TableRow tr = (TableRow)v.findViewById(R.id.playerMatchesPlayed);
			// A height of 1 px, combined with removing all children, hides the row but keeps its
			// id findable. The fill loop below must therefore skip these rows.
			TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
			tr.setLayoutParams(lp2);
			tr.removeAllViews();
			tr.invalidate();
			tr = (TableRow)v.findViewById(R.id.playerMatchesWon);
			tr.setLayoutParams(lp2);
			tr.removeAllViews();
			tr.invalidate();
		}
		// A match without sets has no meaningful sets row, except in the player overall view,
		// which always keeps it.
		if (matchId != -2 && match.getNumSets() == 0) {
			TableRow tr = (TableRow)v.findViewById(R.id.playerSets);
			TableRow.LayoutParams lp2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1);
			tr.setLayoutParams(lp2);
			tr.removeAllViews();
			tr.invalidate();
		}
		TableRow.LayoutParams lp = new TableRow.LayoutParams(colWidthActual, TableRow.LayoutParams.WRAP_CONTENT);
		List<DartStats> dsList = match.getPlayerStats();
		// A selected leg takes precedence over a set. setInd can be -1 here for a match without
		// sets, and is passed through as is.
		if (legInd >= 0)
			dsList = match.getPlayerStatsLeg(setInd, legInd);
		else if (setInd >= 0)
			dsList = match.getPlayerStatsSet(setInd);
		for (int viewId : VIEW_IDS) {
			// These skip conditions mirror the collapse conditions above. Adding cells to a
			// collapsed row would make it visible again.
			if (viewId == R.id.playerMatchesPlayed && matchId != -2)
				continue;
			if (viewId == R.id.playerMatchesWon && matchId != -2)
				continue;
			if (viewId == R.id.playerSets && (matchId != -2 && match.getNumSets() == 0))
				continue;
			TableRow tr = (TableRow)v.findViewById(viewId);
			TextView label = (TextView)tr.getChildAt(0);
			setViewTouch(label, viewId);
			for (DartStats ds : dsList) {
				// This local TextView shadows the root view field only inside the inner loop; the
				// field is used again for the doubles table.
				TextView v = (TextView)inflater.inflate(R.layout.matchstats_textview, null);
				v.setLayoutParams(lp);
				setViewText(v, ds, viewId);
				tr.addView(v);
			}
		}
		TableLayout tl = (TableLayout)v.findViewById(R.id.doubles_table);
		// one row per double 1-20 plus a final row for the bull
		for (int i = 0; i < 21; i++) {
			TableRow tr = (TableRow)inflater.inflate(R.layout.matchstats_tablerow, null);
			// This local shadows the title field, so the fragment title is unaffected.
			TextView title = (TextView)tr.findViewById(R.id.accuracy_title);
			if (i < 20)
				title.setText(getString(R.string.matchstats_doubles_title, i+1));
			else
				title.setText("Bull %:");
			for (DartStats ds : dsList) {
				TextView v = (TextView)inflater.inflate(R.layout.matchstats_textview, null);
				v.setLayoutParams(lp);
				// Index i runs from 0 to 20. Indices 0 to 19 are doubles 1 to 20 and index 20 is
				// the bull, matching the row titles above.
				v.setText(String.format("%.02f%%\n(%d of %d)", ds.getIndividualDoublePercentage(i), ds.getIndividualDoubleSuccesses(i), ds.getIndividualDoubleAttempts(i)));
				tr.addView(v);
			}
			tl.addView(tr);
		}
	}
	
	/**
	 * The text is chosen by row id. Ids without a case, such as the accuracy table ids, leave the
	 * cell empty.
	 */
	private void setViewText(TextView v, DartStats ds, int viewId) {
		switch (viewId) {
		case R.id.playerName:
			Player player = ds.getMatchPlayer().getPlayer();
			v.setText(player.getName().toUpperCase(Locale.getDefault()));
			v.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		case R.id.playerMatchesPlayed:
			v.setText(Integer.toString(ds.getMatchPlayer().getNumMatchesPld()));
			v.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		case R.id.playerMatchesWon:
			v.setText(Integer.toString(ds.getMatchPlayer().getNumMatchesWon()));
			v.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		case R.id.playerLegs:
			// Leg wins depend on the view. Overall and set-less whole matches use the stored
			// count. A whole match with sets counts leg winners across all sets. A single set
			// counts winners within it. A single leg shows 1 or 0, indexing a set's legs or the
			// match's legs depending on setInd.
			if (matchId == -2)
				v.setText(Integer.toString(ds.getMatchPlayer().getNumLegs()));
			else if (legInd == -1 && setInd == -1) {
				if (match.getNumSets() > 0) {
					int numLegs = 0;
					for (Set s : match.getSets()) {
						for (Leg l : s.getLegs()) {
							// The == check compares object identity, so a leg counts only when its
							// winner refers to the same Player instance as this column's player.
							if (l.getLegWinner() != null && l.getLegWinner().getPlayer() == ds.getMatchPlayer().getPlayer())
								numLegs++;
						}
					}
					v.setText(Integer.toString(numLegs));
				}
				else
					v.setText(Integer.toString(ds.getMatchPlayer().getNumLegs()));
			}
			else if (legInd == -1 && setInd >= 0) {
				List<Set> sets = match.getSets();
				int numLegs = 0;
				for (Leg l : sets.get(setInd).getLegs()) {
					if (l.getLegWinner() != null && l.getLegWinner().getPlayer() == ds.getMatchPlayer().getPlayer())
						numLegs++;
				}
				v.setText(Integer.toString(numLegs));
			}
			else if (legInd >= 0 && setInd >= 0) {
				List<Set> sets = match.getSets();
				List<Leg> legs = sets.get(setInd).getLegs();
				if (legs.get(legInd).getLegWinner() != null && legs.get(legInd).getLegWinner().getPlayer() == ds.getMatchPlayer().getPlayer())
					v.setText("1");
				else
					v.setText("0");
			}
			else {
				List<Leg> legs = match.getLegs();
				if (legs.get(legInd).getLegWinner() != null && legs.get(legInd).getLegWinner().getPlayer() == ds.getMatchPlayer().getPlayer())
					v.setText("1");
				else
					v.setText("0");
			}
			v.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		// A single-leg view always shows 0 sets, and a single set shows 1 only for that set's
		// winner.
		case R.id.playerSets:
			if (matchId == -2) {
				v.setText(Integer.toString(ds.getMatchPlayer().getNumSets()));
			}
			else if (setInd == -1 && legInd == -1) {
				v.setText(Integer.toString(ds.getMatchPlayer().getNumSets()));
			}
			else if (setInd >= 0 && legInd == -1) {
				List<Set> sets = match.getSets();
				if (sets.get(setInd).getSetWinner() != null && sets.get(setInd).getSetWinner().getPlayer() == ds.getMatchPlayer().getPlayer())
					v.setText("1");
				else
					v.setText("0");
			}
			else
				v.setText("0");
			v.setTypeface(Typeface.DEFAULT_BOLD);
			break;
		case R.id.playerAverage:
			// The stored value is multiplied by three; for example, 20.5 is shown as 61.50.
			// String.format without a Locale uses the default locale, so the decimal separator can
			// vary.
			v.setText(String.format("%.02f", ds.getAverage() * 3));
			break;
		case R.id.playerFirst9Average:
			v.setText(String.format("%.02f", ds.getFirst9Average() * 3));
			break;
		case R.id.playerScoringAverage:
			v.setText(String.format("%.02f", ds.getScoringAverage() * 3));
			break;
		case R.id.playerHighestScore:
			v.setText(Integer.toString(ds.getHighestScore()));
			break;
		case R.id.player60Plus:
			v.setText(Integer.toString(ds.getPlus60()));
			break;
		case R.id.player100Plus:
			v.setText(Integer.toString(ds.getPlus100()));
			break;
		case R.id.player140Plus:
			v.setText(Integer.toString(ds.getPlus140()));
			break;
		case R.id.player180Plus:
			v.setText(Integer.toString(ds.getPlus180()));
			break;
		case R.id.playerDoubles:
			// Percentages are shown with the raw counts on a second line, for example "50.00%"
			// over "(3 of 6)".
			v.setText(String.format("%.02f%%\n(%d of %d)", ds.getDoublePercentage(), ds.getDoubleSuccesses(), ds.getDoubleAttempts()));
			break;
		case R.id.playerCheckouts:
			v.setText(String.format("%.02f%%\n(%d of %d)", ds.getCheckoutPercentage(), ds.getCheckoutSuccesses(), ds.getCheckoutAttempts()));
			break;
		case R.id.playerHighestCheckout:
			v.setText(Integer.toString(ds.getHighestCheckout()));
			break;
		case R.id.player50PlusCheckout:
			v.setText(Integer.toString(ds.getPlus50Checkout()));
			break;
		case R.id.player100PlusCheckout:
			v.setText(Integer.toString(ds.getPlus100Checkout()));
			break;
		case R.id.playerPercentage20:
			v.setText(String.format("%.02f%%\n(%d of %d)", ds.getAccuracy20Percentage(), ds.getAccuracy20Successes(), ds.getAccuracy20Attempts()));
			break;
		case R.id.playerAccuracy20:
			// Ratings are printed with a reminder of their 100 maximum; the 19 variant indents
			// that reminder with a tab.
			v.setText(String.format("%.02f\n(max 100)", ds.getAccuracy20Rating()));
			break;
		case R.id.playerPercentage19:
			v.setText(String.format("%.02f%%\n(%d of %d)", ds.getAccuracy19Percentage(), ds.getAccuracy19Successes(), ds.getAccuracy19Attempts()));
			break;
		case R.id.playerAccuracy19:
			v.setText(String.format("%.02f\n\t(max 100)", ds.getAccuracy19Rating()));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only the listed ids get an underlined, clickable label; every other label is left unchanged.
	 * Each id here needs a matching description in showStatDescription.
	 */
	private void setViewTouch(TextView v, final int viewId) {
		switch (viewId) {
		case R.id.playerAverage:
		case R.id.playerFirst9Average:
		case R.id.playerScoringAverage:
		case R.id.player60Plus:
		case R.id.player100Plus:
		case R.id.player140Plus:
		case R.id.player180Plus:
		case R.id.playerDoubles:
		case R.id.playerCheckouts:
		case R.id.playerPercentage20:
		case R.id.playerAccuracy20:
		case R.id.playerPercentage19:
		case R.id.playerAccuracy19:
			v.setPaintFlags(v.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			v.setClickable(true);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// viewId is captured as final so each label's listener shows the description
					// for its own row.
					showStatDescription(viewId);
				}
			});
			break;
		}
	}
	
	private void showStatDescription(int viewId) {
		// Generated resource ids are positive, so a descriptionId that is still 0 means no mapping
		// was found and no Toast is shown.
		int descriptionId = 0;
		switch (viewId) {
		case R.id.playerAverage:
			descriptionId = R.string.matchstats_average_description;
			break;
		case R.id.playerFirst9Average:
			descriptionId = R.string.matchstats_first_nine_description;
			break;
		case R.id.playerScoringAverage:
			descriptionId = R.string.matchstats_scoring_description;
			break;
		case R.id.player60Plus:
			descriptionId = R.string.matchstats_60_plus_description;
			break;
		case R.id.player100Plus:
			descriptionId = R.string.matchstats_100_plus_description;
			break;
		case R.id.player140Plus:
			descriptionId = R.string.matchstats_140_plus_description;
			break;
		case R.id.player180Plus:
			descriptionId = R.string.matchstats_180s_description;
			break;
		case R.id.playerDoubles:
			descriptionId = R.string.matchstats_doubles_percentage_description;
			break;
		case R.id.playerCheckouts:
			descriptionId = R.string.matchstats_checkout_percentage_description;
			break;
		case R.id.playerPercentage20:
			descriptionId = R.string.matchstats_accuracy_percentage20_description;
			break;
		case R.id.playerAccuracy20:
			descriptionId = R.string.matchstats_accuracy20_description;
			break;
		case R.id.playerPercentage19:
			descriptionId = R.string.matchstats_accuracy_percentage19_description;
			break;
		case R.id.playerAccuracy19:
			descriptionId = R.string.matchstats_accuracy19_description;
			break;
		default:
			break;
		}
		if (descriptionId > 0) {
			Toast t = Toast.makeText(getActivity(), getString(descriptionId), Toast.LENGTH_LONG);
			// The Toast is centred rather than shown in its default bottom position.
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}

}
