/*
 * Loads, saves and deletes whole matches through three table helpers that share one
 * SQLiteDatabase: match info, visit scores and per-player dart stats. Loading does not read a
 * saved game state. It rebuilds a Match from its info row and then replays every stored visit
 * through the match's own scoring. Each write runs all of its helpers in one transaction. The
 * resumable-match methods find an id through the match info helper and then reuse get or delete.
 */
package com.talnedor.darteagle.data;

import android.database.sqlite.SQLiteDatabase;

import com.talnedor.darteagle.model.DartStats;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchInfo;
import com.talnedor.darteagle.model.MatchLegs;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.MatchSets;
import com.talnedor.darteagle.model.VisitScore;

import java.util.ArrayList;
import java.util.List;

public class MatchObject extends DataObject {
	// Containers
	private VisitScoreObject visitScoreObj;
	private MatchInfoObject matchInfoObj;
	private DartStatsObject dartStatsObj;
	
	public MatchObject(SQLiteDatabase db) {
		super(db);
		visitScoreObj = new VisitScoreObject(db);
		matchInfoObj = new MatchInfoObject(db);
		dartStatsObj = new DartStatsObject(db);
	}	
	
	/**
	 * This class owns no table, so createSQL, deleteSQL and upgradeSQL all return null.
	 */
	public static String createSQL() {
		return null;
	}

	public static String deleteSQL() {
		return null;
	}
	
	public static String upgradeSQL(int oldVersion, int newVersion) {
		return null;
	}

	public Match get(long matchId) {
		MatchInfo mi = this.matchInfoObj.get(matchId);
		// Leg and set counts are zeroed so that the counts come only from the visits replayed
		// below.
		for(MatchPlayer mp : mi.getMatchPlayers()) {
			mp.setNumLegs(0);
			mp.setNumSets(0);
		}
		
		Match m;
		// A positive set count chooses set-based play, and zero or less chooses leg-only play. For
		// example, numSets 3 gives MatchSets and numSets 0 gives MatchLegs.
		if(mi.getNumSets() > 0) {
			m = new MatchSets(mi);
		} else {
			m = new MatchLegs(mi);
		}
		m.startPlaying();
		
		// Replay the stored visit scores
		visitScoreObj.getAll(m, matchId);

		return m;
	}
	
	/**
	 * Writes the match, its visits and its stats in one transaction, so an exception rolls all
	 * of them back and reaches the caller.
	 */
	public void insert(Match m) {
		database.beginTransaction();

		// Insert MatchInfo - sets up the matchId
		try {
			MatchInfo mi = m.getMatchInfo();
			this.matchInfoObj.insert(m);
			
			// Insert finalised visit scores
			int visitScoreOrder = 0;
			// Only non-null, finalised visits are written, and the counter advances only for them,
			// so the stored orders have no gaps. Visits [finalised, open, finalised] are stored as
			// orders 0 and 1.
			for(VisitScore vs : m.getAllVisitScoresInVisitOrder()) {
				if(vs!=null && vs.isFinalised()) {
					visitScoreObj.insert(vs, mi.getId(), visitScoreOrder);
					visitScoreOrder++;
				}			
			}
			
			// Insert Stats
			List<DartStats> dsList = m.getPlayerStats();
			for(DartStats ds : dsList) {
				this.dartStatsObj.insert(ds);
			}				
	        // Without this mark, endTransaction in the finally block rolls back every insert
	        // above.
	        database.setTransactionSuccessful();
		} finally {
	        database.endTransaction();
		}
	}

	public void delete(long matchId) {
		database.beginTransaction();

		try {
			// All three tables are cleared for the id in one transaction, so if any delete throws,
			// none of them takes effect.
			this.matchInfoObj.delete(matchId);
			this.visitScoreObj.deleteAll(matchId);
			this.dartStatsObj.deleteAll(matchId);
	        database.setTransactionSuccessful();
		} finally {
	        database.endTransaction();
		}
	}
	
	public void updateStats(Match m) {
		database.beginTransaction();

		// Replace the stored stats of the match
		try {
			long matchId = m.getId();
			// -1 marks a match that was never saved. The throw happens inside the try, so the
			// finally block ends the transaction without committing it.
			if(matchId == -1)
				throw new RuntimeException("MatchObject::updateStats - matchId id is -1");
			// The old stats go first, so the inserts below replace them rather than add to them.
			this.dartStatsObj.deleteAll(matchId);
			List<DartStats> dsList = m.getPlayerStats();
			for(DartStats ds : dsList) {
				this.dartStatsObj.insert(ds);
			}				
	        database.setTransactionSuccessful();
		} finally {
	        database.endTransaction();
		}
	}

	public List<Match> getAll() {
		List<MatchInfo> matchInfos = this.matchInfoObj.getAllMatchInfos();
		List<Match> matches = new ArrayList<Match>();
		for(MatchInfo mi : matchInfos)
			matches.add(this.get(mi.getId()));
		return matches;
	}
	
	public Match getResumable() {
		long matchId = this.matchInfoObj.getResumableId();
		// A negative id means there is no resumable match. resumableExists lets callers check this
		// before calling.
		if(matchId < 0)
			throw new RuntimeException("No Resumable match found");

		return this.get(matchId);
	}
	
	public boolean resumableExists() {
		return this.matchInfoObj.resumableExists();
	}
	
	public void deleteAllResumable() {
		long matchId = this.matchInfoObj.getResumableId();
		// Unlike getResumable, this method does nothing when there is no resumable match.
		if(matchId >= 0) {
			this.delete(matchId);
		}
	}
}
