/*
 * Keeps one writable SQLite connection, opened in the constructor, and shares it with four
 * per-table helper objects; the public methods pass calls on to those helpers. A nested open
 * helper builds every table the first time and runs each table's upgrade SQL in one transaction
 * when the stored version is older. getPlayerOverallMatch merges a player's per-match dart stats
 * into a one-player Match that carries career totals. After close, the helpers still hold the
 * closed connection, so no other method should be called.
 */
package com.talnedor.darteagle.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talnedor.darteagle.model.DartStats;
import com.talnedor.darteagle.model.Leg;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchInfo;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.Player;
import com.talnedor.darteagle.model.Set;

import java.util.ArrayList;
import java.util.List;

public class DartEagleDatabase {
	// Constants
	private static final String DATABASE_NAME = "darteagle";
	/**
	 * Raising this number makes the open helper pass the stored and new versions to onUpgrade on
	 * the next open.
	 */
	private static final int DATABASE_VERSION = 4;
	
	// Variables
	private SQLiteDatabase database;
	private PlayerObject playerObj;
	private MatchObject matchObj;
	private MatchInfoObject matchInfoObj;
	private DartStatsObject dartStatsObj;
	
	// Code	
	public DartEagleDatabase(Context context) {		
		// getWritableDatabase creates or upgrades the file before returning, so building this
		// object can run onCreate or onUpgrade.
		DatabaseOpenHelper doh = new DatabaseOpenHelper(context);
		database = doh.getWritableDatabase();		
		playerObj = new PlayerObject(database);
		matchObj = new MatchObject(database);
		matchInfoObj = new MatchInfoObject(database);
		dartStatsObj = new DartStatsObject(database);
	}
	
	public void close() {
		// The isOpen check makes a second close a no-op.
		if (database != null && database.isOpen()) {		
			database.close();
		}
	}
	
	public Player getPlayer(long playerId) {
		return playerObj.get(playerId);
	}
	
	public Player getPlayer(String playerName) {
		return playerObj.get(playerName);
	}
	
	public void addPlayer(Player player) {		
		playerObj.add(player);		
	}
	
	public List<Player> getPlayers() {
		return playerObj.getPlayers();		
	}
	
	public boolean isResumableMatchInDatabase() {
		return matchObj.resumableExists();
	}
	
	public Match getResumableMatch() {
		return matchObj.getResumable();
	}
	
	public Match getMatch(long id) {
		return matchObj.get(id);
	}	
	
	/**
	 * Loads every stored match and recomputes its stats one at a time, so the cost grows with the
	 * number of matches.
	 */
	public void updateAllMatchStats() {
		List<Match> matches = matchObj.getAll();
		for (Match m : matches) {
			matchObj.updateStats(m);
		}
	}
	
	public void insertMatch(Match m) {
		matchObj.insert(m);
	}	
	
	public void deleteAllResumableMatches() {
		matchObj.deleteAllResumable();
	}
	
	public List<MatchInfo> getPlayerMatchInfos(String playerName) {
		return matchInfoObj.getPlayerMatchInfos(playerName);
	}
	
	public List<DartStats> getPlayerDartStats(Player player) {
		return dartStatsObj.get(player);
	}
	
	public Match getPlayerOverallMatch(Player player) {
		List<DartStats> dsList = getPlayerDartStats(player);
		
		// Now merge all these to give what we need
		MatchInfo mi = new MatchInfo();
		mi.addMatchPlayer(player);
		mi.setNumLegs(0);
		mi.setNumSets(0);
		// The accumulator starts from a MatchInfo with zero legs and zero sets that holds only
		// this player, and each per-match DartStats is merged into it.
		DartStats dsOut = new DartStats(mi, mi.getMatchPlayers().get(0), -1, -1);

		int nLegs = 0;
		int nSets = 0;
		int nMatches = 0;
		int nMatchesWon = 0;
		for (DartStats ds : dsList) {
			dsOut.merge(ds);
			nMatches++;
			// A set match counts as won when the player's set count equals the match's set count,
			// so 3 of 3 sets is a win. In other matches the leg counts are compared, so 5 legs in
			// a 5-leg match is a win.
			if (ds.getMatchInfo().getNumSets() > 0 && ds.getMatchPlayer().getNumSets() == ds.getMatchInfo().getNumSets()) {
				nMatchesWon++;
			}
			else if (ds.getMatchPlayer().getNumLegs() == ds.getMatchInfo().getNumLegs()) {
				nMatchesWon++;
			}
			
			// When the match was played in sets, also count the legs the
			// player won within each set.
			nLegs += ds.getMatchPlayer().getNumLegs();
			nSets += ds.getMatchPlayer().getNumSets();
			// Leg wins inside sets are not in the player's leg count, so the whole match is loaded
			// again to walk its legs. Winning 2 legs in set one and 1 in set two adds 3.
			if (ds.getMatchInfo().getNumSets() > 0) {
				Match m = matchObj.get(ds.getMatchInfo().getId());
				for (Set s : m.getSets()) {
					for (Leg l : s.getLegs()) {
						// Legs with no winner yet are skipped, and players are matched by name.
						if (l.getLegWinner() != null && 
							l.getLegWinner().getPlayer().getName().equals(player.getName())) {
							nLegs++;
						}
					}
				}
			}
		}
		// These totals overwrite whatever merge summed for the four counters.
		dsOut.getMatchPlayer().setNumLegs(nLegs);
		dsOut.getMatchPlayer().setNumSets(nSets);
		dsOut.getMatchPlayer().setNumMatchesPld(nMatches);
		dsOut.getMatchPlayer().setNumMatchesWon(nMatchesWon);
		
		// Populate into a "Match" object
		Match m = new Match(mi);
		m.startPlaying();
		List<DartStats> dsListOut = new ArrayList<DartStats>();
		dsListOut.add(dsOut);
		m.setPlayerStats(dsListOut);
		return m;
	}	
	
	// Enclosed Classes
	private class DatabaseOpenHelper extends SQLiteOpenHelper {
		DatabaseOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql;
			// Tables are created in a fixed order, and a helper that returns null adds no table.
			sql = PlayerObject.createSQL(); if (sql != null) db.execSQL(sql);
			sql = MatchObject.createSQL(); if (sql != null) db.execSQL(sql);
			sql = MatchInfoObject.createSQL(); if (sql != null) db.execSQL(sql);
			sql = VisitScoreObject.createSQL(); if (sql != null) db.execSQL(sql);
			sql = DartStatsObject.createSQL(); if (sql != null) db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {			
			if (oldVersion < newVersion) {
				// Need to update existing tables
				db.beginTransaction();
				// A failing statement skips setTransactionSuccessful, so endTransaction rolls back
				// every upgrade step, and the error reaches the caller: the version stays old and
				// the upgrade runs again at the next open.
				try {
					String sql;
					sql = PlayerObject.upgradeSQL(oldVersion, newVersion); if (sql != null) db.execSQL(sql);
					sql = MatchObject.upgradeSQL(oldVersion, newVersion); if (sql != null) db.execSQL(sql);
					// execSQL runs one statement, and this table's steps come joined by ';'
					sql = MatchInfoObject.upgradeSQL(oldVersion, newVersion); if (sql != null) for (String step : sql.split(";")) db.execSQL(step);
					sql = VisitScoreObject.upgradeSQL(oldVersion, newVersion); if (sql != null) db.execSQL(sql);
					sql = DartStatsObject.upgradeSQL(oldVersion, newVersion); if (sql != null) db.execSQL(sql);
					db.setTransactionSuccessful();
				}
				finally {
					db.endTransaction();
				}
			}
			else {
				// Wipes every table through its delete SQL and then builds the schema again, so
				// all stored data is lost.
				clearDatabase(db);
				onCreate(db);
			}
		}
		
		/**
		 * Uses the same five helpers as onCreate and skips any that return null.
		 */
		private void clearDatabase(SQLiteDatabase db) {
			String sql;
			sql = PlayerObject.deleteSQL(); if (sql != null) db.execSQL(sql);
			sql = MatchObject.deleteSQL(); if (sql != null) db.execSQL(sql);
			sql = MatchInfoObject.deleteSQL(); if (sql != null) db.execSQL(sql);
			sql = VisitScoreObject.deleteSQL(); if (sql != null) db.execSQL(sql);
			sql = DartStatsObject.deleteSQL(); if (sql != null) db.execSQL(sql);
		}
	}	
}
