/*
 * Stores each visit of a match as one row and packs the visit total, the three dart scores and
 * their double and treble flags into a comma-separated text column. Reading does not rebuild
 * VisitScore objects directly. getAll decodes each row into a Score and applies it to a Match in
 * stored order, moving the player, leg and set on as play would. Rows are keyed by match id and
 * deleted together.
 */
package com.talnedor.darteagle.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.Score;
import com.talnedor.darteagle.model.VisitScore;

public class VisitScoreObject extends DataObject  {
	private final static String TABLE_NAME = "VISITSCORE";
	private final static String TABLE_CREATE =
				"CREATE TABLE " + TABLE_NAME + " ("+
				"VISITSCORE_ID" + " integer primary key autoincrement," +
				"MATCH_ID" + " integer not null," +
				"VISITSCORE_ORDER" + " integer not null," +
				"PLAYER_NAME" + " text," +
				"VISITSCORE" + " text" +
				");";
	
	
	public VisitScoreObject(SQLiteDatabase db) {
		super(db);
	}
	
	public static String createSQL() {
		return TABLE_CREATE;
	}

	public static String deleteSQL() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
	
	public static String upgradeSQL(int oldVersion, int newVersion) {
		return null;
	}

	/**
	 * The caller supplies visitScoreOrder, and getAll sorts on it to replay the visits in
	 * sequence.
	 */
	public long insert(VisitScore vs, long matchId, int visitScoreOrder) {
		ContentValues  cv = new ContentValues();
		cv.put("MATCH_ID", matchId);
		cv.put("PLAYER_NAME", vs.getMatchPlayer().getPlayer().getName());
		cv.put("VISITSCORE_ORDER", visitScoreOrder);
		
		// Visit score followed by dart scores, double flags and treble flags, comma separated
		String visitScore = Integer.toString(vs.getVisitScore());
		// Indices 0 to 2 are read from each array, so each array must hold at least three entries.
		int[] dartScore = vs.getUnvalidatedScore().getDartScore();
		boolean[] isDouble = vs.getUnvalidatedScore().getIsDouble();
		boolean[] isTreble = vs.getUnvalidatedScore().getIsTreble();
		visitScore += "," + Integer.toString(dartScore[0]);
		visitScore += "," +	Integer.toString(dartScore[1]);
		visitScore += "," +	Integer.toString(dartScore[2]);
        visitScore += "," +	Boolean.toString(isDouble[0]);
		visitScore += "," +	Boolean.toString(isDouble[1]);
		visitScore += "," +	Boolean.toString(isDouble[2]);
		visitScore += "," +	Boolean.toString(isTreble[0]);
		visitScore += "," +	Boolean.toString(isTreble[1]);
		visitScore += "," +	Boolean.toString(isTreble[2]);
		
		cv.put("VISITSCORE", visitScore);
		
		return database.insert(TABLE_NAME, null, cv);
	}

	public void getAll(Match match, long matchId) {
		// Visit scores of the match in visit order
		Cursor cursor = 
				database.query(TABLE_NAME, 
						new String[] { "MATCH_ID",
									   "PLAYER_NAME",
									   "VISITSCORE",
									   "VISITSCORE_ORDER" }, 
						"MATCH_ID"+"="+matchId,
						null, null, null, "VISITSCORE_ORDER");
		if(cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String visitScoreData = cursor.getString(cursor.getColumnIndex("VISITSCORE"));
				// Fields are read by position in the order insert wrote them: indices 1 to 3 are
				// dart scores, 4 to 6 are double flags and 7 to 9 are treble flags.
				String[] vs = TextUtils.split(visitScoreData, ",");
	            int[] dartScores = new int[] { Integer.parseInt(vs[1]), Integer.parseInt(vs[2]),
	            							   Integer.parseInt(vs[3]) };
	            boolean[] isDouble = new boolean[] { Boolean.parseBoolean(vs[4]),
	            									 Boolean.parseBoolean(vs[5]),
	            									 Boolean.parseBoolean(vs[6]) };
	            boolean[] isTreble = new boolean[] { Boolean.parseBoolean(vs[7]),
												     Boolean.parseBoolean(vs[8]),
												     Boolean.parseBoolean(vs[9]) };
				Score score = new Score(dartScores, isDouble, isTreble);
				// Each row scores one visit for the current player and then passes the throw to
				// the next player.
				match.updateCurrentPlayerScore(score);
				match.nextPlayer();
				// Replay stops once the match is complete, so no later rows are applied. Set
				// completion is tested first, so a visit that ends a set calls nextSet and not
				// nextLeg.
				if(match.isMatchComplete()) break;
				if(match.isSetComplete())  { match.nextSet(); }
				else if(match.isLegComplete()) { match.nextLeg(); } 
			}			
		}
		cursor.close();
	}

	public void deleteAll(long matchId) {
		// Deletes every visit row of the match, passing the id as a bound argument.
		database.delete(TABLE_NAME, 
				"MATCH_ID" + "=?",
				new String[] { Long.toString(matchId) });
	}	
}
