/*
 * Drives the player history screen: it starts from a list of players, moves to one player's
 * matches and ends in the statistics screen that a row opens. setUp writes two finished one-leg
 * 501 matches between Ann and Bob directly through the model and the database. In the older match
 * Ann checks out, and in the newer one Bob does. The tests then check the row titles, the ordering
 * with the newest match first, and the extras each row hands to MatchStatsActivity. The second
 * test also checks that these extras outlive a recreation of the screen.
 */
package com.talnedor.darteagle;

import static com.talnedor.darteagle.MatchScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchInfo;
import com.talnedor.darteagle.model.MatchLegs;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.Player;
import com.talnedor.darteagle.model.Score;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerHistoryActivityTest {

	private GlobalAppData gd;
	/**
	 * The id of the match Ann wins; the match row for it must send this id as matchId.
	 */
	private long olderId;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetGlobalAppData();
		gd = GlobalAppData.getSingletonInstance(RuntimeEnvironment.getApplication());
		// The dates are milliseconds since the epoch. The first named player throws first and is
		// the one who checks out, so Ann wins the older match and Bob the newer one.
		olderId = saveMatch(1000000000000L, "Ann", "Bob");
		saveMatch(1100000000000L, "Bob", "Ann");
	}

	/** Saves a finished one-leg 501 match as setup and play do; the first named player checks out. */
	private long saveMatch(long date, String... names) {
		MatchInfo mi = new MatchInfo();
		mi.setNumLegs(1);
		mi.setDate(date);
		for (String name : names)
			mi.addMatchPlayer(new Player(name));
		Match match = new MatchLegs(mi);
		match.startPlaying();
		for (MatchPlayer mp : match.getMatchPlayers())
			gd.db.addPlayer(mp.getPlayer());
		// 180 + 180 + (60 + 57 + 24) = 501, a checkout in nine darts; the final 24 is the only
		// double.
		int[][] visits = { { 60, 60, 60 }, { 60, 60, 60 }, { 60, 57, 24 } };
		for (int[] visit : visits) {
			// The closing visit is the only one whose third dart is 24; it marks that dart as a
			// double, and the trebles become T20, T20 and T19.
			boolean last = visit[2] == 24;
			match.updateCurrentPlayerScore(new Score(visit, new boolean[] { false, false, last },
					new boolean[] { true, true, !last }));
			match.nextPlayer();
			// After each of the winner's visits the other player scores three zeros. Once the
			// checkout ends the match, no further visit is entered.
			if (!match.isMatchComplete()) {
				match.updateCurrentPlayerScore(new Score(new int[3], new boolean[3], new boolean[3]));
				match.nextPlayer();
			}
		}
		assertTrue(match.isMatchComplete());
		gd.db.insertMatch(match);
		return match.getId();
	}

	private static String text(ListView list, int row, int id) {
		// getChildAt counts only the rows the list has laid out, which is enough for these short
		// lists.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static ListView annsMatches(PlayerHistoryActivity history) {
		ListView players = (ListView) history.findViewById(R.id.playerhistory_playerlist);
		// Ann is row 0 because the players are listed alphabetically. Clicking her swaps in her
		// match list and renames the title.
		shadowOf(players).performItemClick(0);
		idle();
		return (ListView) history.findViewById(R.id.playerhistory_matchlist);
	}

	@Test
	public void homeOpensPlayersThenMatchesThenTheirStatistics() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.playerHistoryButton).performClick();
		Intent start = shadowOf(home).getNextStartedActivity();
		assertEquals(PlayerHistoryActivity.class.getName(), start.getComponent().getClassName());
		PlayerHistoryActivity history = Robolectric.buildActivity(PlayerHistoryActivity.class, start).setup().get();
		idle();

		ListView players = (ListView) history.findViewById(R.id.playerhistory_playerlist);
		assertEquals(2, players.getChildCount());
		assertEquals("Ann", ((TextView) players.getChildAt(0)).getText().toString());
		assertEquals("Bob", ((TextView) players.getChildAt(1)).getText().toString());
		assertEquals("Select a player", history.getActionBar().getTitle().toString());

		ListView matches = annsMatches(history);
		assertEquals("Ann: select a match", history.getActionBar().getTitle().toString());
		assertEquals(3, matches.getChildCount());
		// Row 0 is always the overall row, so a player's real matches start at row 1.
		assertEquals("Ann: all matches", text(matches, 0, R.id.playerhistory_matchlist_matchtitle));
		assertEquals("Overall statistics of Ann", text(matches, 0, R.id.playerhistory_matchlist_matchdescription));
		// The matches come newest first, so row 1 is the 1100000000000 match that Bob won.
		assertTrue(text(matches, 1, R.id.playerhistory_matchlist_matchtitle).endsWith(": Bob 1, Ann 0"));
		assertTrue(text(matches, 2, R.id.playerhistory_matchlist_matchtitle).endsWith(": Ann 1, Bob 0"));
		assertEquals("2 players.  501, double out. First to 1 legs",
				text(matches, 2, R.id.playerhistory_matchlist_matchdescription));

		shadowOf(matches).performItemClick(2);
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals(MatchStatsActivity.class.getName(), open.getComponent().getClassName());
		Bundle stats = open.getExtras();
		// A match row sends the match id with -1 for playerId, legInd and setInd. The overall row
		// instead sends -2 as matchId together with the player's real id, as the next test checks.
		assertEquals(Long.valueOf(olderId), stats.get("matchId"));
		assertEquals(Long.valueOf(-1), stats.get("playerId"));
		assertEquals(Integer.valueOf(-1), stats.get("legInd"));
		assertEquals(Integer.valueOf(-1), stats.get("setInd"));
		assertEquals(Boolean.TRUE, stats.get(MatchStatsActivity.DONT_SHOW_TIPS));

		// Back returns to the player list and keeps the activity open.
		history.onBackPressed();
		idle();
		assertEquals("Select a player", history.getActionBar().getTitle().toString());
		assertEquals(2, ((ListView) history.findViewById(R.id.playerhistory_playerlist)).getCount());
	}

	@Test
	public void overallRowOpensPlayerStatisticsAlsoAfterRecreation() {
		ActivityController<PlayerHistoryActivity> controller =
				Robolectric.buildActivity(PlayerHistoryActivity.class).setup();
		idle();
		annsMatches(controller.get());
		// Ann stays chosen through the recreation, because the overall row clicked afterwards
		// still carries her id.
		controller.recreate();
		idle();
		PlayerHistoryActivity history = controller.get();
		ListView matches = (ListView) history.findViewById(R.id.playerhistory_matchlist);

		shadowOf(matches).performItemClick(0);
		Bundle stats = shadowOf(history).getNextStartedActivity().getExtras();
		assertEquals(Long.valueOf(-2), stats.get("matchId"));
		assertEquals(Long.valueOf(gd.db.getPlayer("Ann").getId()), stats.get("playerId"));
		assertEquals(Integer.valueOf(-1), stats.get("legInd"));
		assertEquals(Integer.valueOf(-1), stats.get("setInd"));
		assertEquals(Boolean.TRUE, stats.get(MatchStatsActivity.DONT_SHOW_TIPS));
	}
}
