package com.talnedor.darteagle.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.talnedor.darteagle.TestSupport;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchInfo;
import com.talnedor.darteagle.model.MatchLegs;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.Player;
import com.talnedor.darteagle.model.Score;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DartEagleDatabaseTest {

	private GlobalAppData gd;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetGlobalAppData();
		gd = GlobalAppData.getSingletonInstance(RuntimeEnvironment.getApplication());
	}

	/** Sets up, plays and stores a one-leg match of 40 for O'Neil, the way the screens do. */
	private void playMatch() {
		gd.matchInfo = new MatchInfo(1, 0, 40, false, true, false, false);
		gd.matchInfo.addMatchPlayer(new Player("O'Neil"));
		// As MatchSetupActivity.onClickStartMatch
		gd.match = new MatchLegs(gd.matchInfo);
		gd.match.startPlaying();
		for (MatchPlayer mp : gd.match.getMatchPlayers()) gd.db.addPlayer(mp.getPlayer());
		// D20, as ScoreEntryFragment enters it
		gd.match.updateCurrentPlayerScore(new Score(new int[] { 40, -1, -1 },
				new boolean[] { true, false, false }, new boolean[3]));
		gd.match.nextPlayer();
		// As MatchActivity.onStop
		gd.db.deleteAllResumableMatches();
		gd.db.insertMatch(gd.match);
	}

	@Test
	public void twoMatchesOfAnApostropheNameKeepOnePlayerAndLoadBack() {
		playMatch();
		playMatch();

		List<Player> players = gd.db.getPlayers();
		assertEquals(1, players.size());
		assertEquals("O'Neil", players.get(0).getName());

		List<MatchInfo> matches = gd.db.getPlayerMatchInfos("O'Neil");
		assertEquals(2, matches.size());
		for (MatchInfo mi : matches) {
			assertEquals(players.get(0).getId(), mi.getMatchPlayers().get(0).getPlayer().getId());
			assertTrue(gd.getMatch(mi.getId()).isMatchComplete());
		}
	}

	/** A database of version 2 gains the loser-starts and completed columns and the stats table. */
	@Test
	public void versionTwoDatabaseIsUpgradedInFull() {
		Application app = RuntimeEnvironment.getApplication();
		gd.db.close();
		File file = app.getDatabasePath("darteagle");
		SQLiteDatabase.deleteDatabase(file);
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL(PlayerObject.createSQL());
		old.execSQL(VisitScoreObject.createSQL());
		old.execSQL(MatchInfoObject.createSQL().replace("MATCH_LOSERSTARTS integer,", "")
				.replace(",MATCH_ISCOMPLETED integer", ""));
		old.setVersion(2);
		old.close();

		gd.db = new DartEagleDatabase(app);
		playMatch();
		assertEquals(40, gd.db.getPlayerDartStats(gd.db.getPlayer("O'Neil")).get(0).getHighestScore());
	}

	/** A stats update that fails still ends its transaction. */
	@Test
	public void failedStatsUpdateEndsItsTransaction() {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		MatchInfo mi = new MatchInfo(1, 0, 40, false, true, false, false);
		mi.addMatchPlayer(new Player("Ann"));
		Match match = new MatchLegs(mi);
		match.startPlaying();
		try {
			new MatchObject(db).updateStats(match);
			fail();
		} catch (RuntimeException e) {
			assertFalse(db.inTransaction());
		}
	}
}
