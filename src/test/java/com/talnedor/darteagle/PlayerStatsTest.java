/*
 * Covers the player statistics path, from the setup screen to the graph. The setup screen picks
 * players from those in the database and refuses an empty list and duplicates. It also remembers
 * its players and chosen statistic for the next visit. It then starts PlayerStatsActivity with the
 * names joined by "#,#" and the statistic's id. Opened this way, the statistics screen shows
 * upgrade text instead of a plot. The graph test therefore stores matches through saveMatch and
 * calls plotStats itself, then checks each player's series.
 */
package com.talnedor.darteagle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.talnedor.darteagle.model.DartStats;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchInfo;
import com.talnedor.darteagle.model.MatchLegs;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.Player;
import com.talnedor.darteagle.model.Score;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerStatsTest {

	private Context context;
	private GlobalAppData gd;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetGlobalAppData();
		context = RuntimeEnvironment.getApplication();
		gd = GlobalAppData.getSingletonInstance(context);
	}

	@Test
	public void setupAddsPlayersFromDatabaseAndRemembersChoices() {
		gd.db.addPlayer(new Player("Anna"));
		gd.db.addPlayer(new Player("Ben"));
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.playerStatsButton).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		ActivityController<PlayerStatsSetupActivity> controller = Robolectric.buildActivity(PlayerStatsSetupActivity.class, open).setup();
		PlayerStatsSetupActivity setup = controller.get();

		setup.findViewById(R.id.viewStatsButton).performClick();
		// With no player added, the view button only shows a toast and starts nothing.
		assertEquals(context.getString(R.string.playerstats_add_one_player), ShadowToast.getTextOfLatestToast());

		Spinner names = (Spinner) setup.findViewById(R.id.new_player_name);
		// The picker holds the two players stored in the database, Anna at 0 and Ben at 1.
		assertEquals(2, names.getCount());
		names.setSelection(1);
		clickAdd(setup);
		clickAdd(setup);
		// Adding Ben twice is refused with the unique-names toast, so only one Ben is listed.
		assertEquals(context.getString(R.string.matchsetup_unique_player_names), ShadowToast.getTextOfLatestToast());
		names.setSelection(0);
		clickAdd(setup);
		assertEquals("Ben,Anna", listed(setup));
		// The 60+ entry of the picker, named without its trailing colon
		Spinner stat = (Spinner) setup.findViewById(R.id.playerstats_selectedstat);
		assertEquals("60+", stat.getItemAtPosition(4));
		stat.setSelection(4);

		setup.findViewById(R.id.viewStatsButton).performClick();
		Intent view = shadowOf(setup).getNextStartedActivity();
		assertEquals(PlayerStatsActivity.class.getName(), view.getComponent().getClassName());
		// The names travel as one string joined by "#,#", in the order the players were listed.
		assertEquals("Ben#,#Anna", view.getStringExtra("playerNames"));
		assertEquals(DartStats.PLUS60, view.getIntExtra("statId", -1));

		// Leaving the screen keeps the players and the statistic for the next visit
		controller.pause().stop().destroy();
		// Built without an intent, the new instance can only get the players and the statistic
		// from what the previous one kept.
		setup = Robolectric.buildActivity(PlayerStatsSetupActivity.class).setup().get();
		assertEquals("Ben,Anna", listed(setup));
		assertEquals(4, ((Spinner) setup.findViewById(R.id.playerstats_selectedstat)).getSelectedItemPosition());

		// The row's remove button drops its player
		ListView list = (ListView) setup.findViewById(R.id.player_list);
		// getView builds the row outside any layout pass so that its remove button can be clicked.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.player_position).performClick();
		assertEquals("Anna", listed(setup));
	}

	@Test
	public void viewStatsShowsUpgradeTextAndNoGraph() {
		gd.db.addPlayer(new Player("Anna"));
		PlayerStatsSetupActivity setup = Robolectric.buildActivity(PlayerStatsSetupActivity.class).setup().get();
		clickAdd(setup);
		setup.findViewById(R.id.viewStatsButton).performClick();

		Activity stats = Robolectric.buildActivity(PlayerStatsActivity.class, shadowOf(setup).getNextStartedActivity()).setup().get();
		ViewGroup content = (ViewGroup) stats.findViewById(android.R.id.content);
		// With no plot, the first child of the content view is the upgrade text.
		assertEquals(context.getString(R.string.playerstats_premium_upgrade), ((TextView) content.getChildAt(0)).getText().toString());
		assertNull(stats.findViewById(R.id.mySimpleXYPlot));
	}

	@Test
	public void graphHoldsEachPlayersValuesOldestFirst() {
		// Leg of 101, double out; each row is a visit of three darts (-1 not thrown)
		saveMatch(1, true, new String[] { "Anna", "Ben" }, new int[][] { { 60, 1, 0 }, { 20, 20, 20 }, { 40, -1, -1 } });
		saveMatch(2, true, new String[] { "Anna", "Ben" }, new int[][] { { 20, 20, 20 }, { 60, 1, 0 }, { 1, 0, 0 }, { 40, -1, -1 } });
		// Anna plays this leg alone: 60 and then 1 + D20 = 101, in five darts.
		saveMatch(3, true, new String[] { "Anna" }, new int[][] { { 20, 20, 20 }, { 1, 40, -1 } });
		// Left unfinished, so it is only resumable and not part of the history
		saveMatch(4, false, new String[] { "Anna", "Ben" }, new int[][] { { 20, 20, 20 } });

		Intent intent = new Intent(context, PlayerStatsActivity.class).putExtra("playerNames", "Anna#,#Ben")
				.putExtra("statId", DartStats.AVERAGE);
		PlayerStatsActivity stats = Robolectric.buildActivity(PlayerStatsActivity.class, intent).setup().get();
		// Started normally, the screen has no plot, as the previous test shows, so the test draws
		// the graph through plotStats.
		stats.plotStats(new String[] { "Anna", "Ben" }, DartStats.AVERAGE);

		XYPlot plot = (XYPlot) stats.findViewById(R.id.mySimpleXYPlot);
		assertEquals("3-dart average", plot.getTitle());
		Map<String, XYSeries> series = new HashMap<String, XYSeries>();
		for (XYSeries s : plot.getSeriesSet())
			series.put(s.getTitle(), s);
		assertEquals(2, series.size());
		// Three-dart averages: 101 in 4 darts, 61 in 6, 101 in 5; Ben 60 in 3, 101 in 4
		assertValues(series.get("Anna"), 75.75, 30.5, 60.6);
		// Ben played only the first two matches, so his series has two points.
		assertValues(series.get("Ben"), 60.0, 75.75);
	}

	private static void clickAdd(Activity setup) {
		ArrayList<View> add = new ArrayList<View>();
		// The add button is found by its label, since the test holds no id for it.
		setup.getWindow().getDecorView().findViewsWithText(add, setup.getString(R.string.playerstats_add_players), View.FIND_VIEWS_WITH_TEXT);
		add.get(0).performClick();
	}

	private static String listed(Activity setup) {
		ListView list = (ListView) setup.findViewById(R.id.player_list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.append(i > 0 ? "," : "").append(((Player) list.getAdapter().getItem(i)).getName());
		return names.toString();
	}

	private static void assertValues(XYSeries series, double... values) {
		assertEquals(values.length, series.size());
		for (int i = 0; i < values.length; i++) {
			// The x values are 1, 2, 3 in date order, one per finished match; the unfinished match
			// adds no point.
			assertEquals(i + 1, series.getX(i).intValue());
			assertEquals(values[i], series.getY(i).doubleValue(), 0.001);
		}
	}

	/** Plays the visits in turn and saves the match as the match screen does when it is left. */
	private void saveMatch(int day, boolean complete, String[] players, int[][] visits) {
		MatchInfo mi = new MatchInfo();
		for (String name : players)
			mi.addMatchPlayer(new Player(name));
		mi.setNumLegs(1);
		mi.setLegTarget(101);
		Match match = new MatchLegs(mi);
		match.startPlaying();
		for (MatchPlayer mp : match.getMatchPlayers())
			gd.db.addPlayer(mp.getPlayer());
		for (int[] darts : visits) {
			// Darts are flagged by value alone: 40 counts as D20, which makes the double-out
			// checkouts valid, and 60 counts as T20. Every other value, -1 included, is plain.
			boolean[] isDouble = new boolean[3], isTreble = new boolean[3];
			for (int i = 0; i < 3; i++) {
				isDouble[i] = darts[i] == 40;
				isTreble[i] = darts[i] == 60;
			}
			match.updateCurrentPlayerScore(new Score(darts, isDouble, isTreble));
			match.nextPlayer();
		}
		assertEquals(complete, match.isMatchComplete());
		// Day n becomes n × 86400000 ms after the epoch, so the matches sort 1, 2, 3 and the
		// averages line up with those x values.
		match.setDate(day * 86400000L);
		// Resumable matches are cleared before each insert, so at most the unfinished match 4
		// stays resumable.
		gd.db.deleteAllResumableMatches();
		gd.db.insertMatch(match);
	}
}
