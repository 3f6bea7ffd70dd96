/*
 * Stores one MATCHDATA row per match. Each row holds the match settings, the player names joined
 * by "#,#", the per-player leg and set scores as comma lists in player order, the start time in
 * seconds, and a completion flag. Reading a match resolves each stored name back to a player
 * through PlayerObject. Incomplete matches are found, counted or deleted as resumable, while the
 * list queries return only completed matches, newest first.
 */
package com.talnedor.darteagle.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchInfo;
import com.talnedor.darteagle.model.MatchPlayer;

import java.util.ArrayList;
import java.util.List;

public class MatchInfoObject extends DataObject {

	private static final String TABLE_NAME = "MATCHDATA";

	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " " +
	   "(MATCH_ID integer primary key autoincrement," +
	   "MATCH_DATE integer," +
	   "MATCH_PLAYERS text," +
	   "MATCH_NSETS integer," +
	   "MATCH_NLEGS integer," +
	   "MATCH_LEGTARGET integer," +
	   "MATCH_DOUBLEIN integer," +
	   "MATCH_DOUBLEOUT integer," +
	   "MATCH_TREBLEIN integer," +
	   "MATCH_TREBLEOUT integer," +
	   "MATCH_LOSERSTARTS integer," +
	   "MATCH_LEGSCORE text," +
	   "MATCH_SETSCORE text," +
	   "MATCH_ISCOMPLETED integer);";

	private PlayerObject playerObj;

	public static String createSQL() {
		return TABLE_CREATE;
	}

	public static String deleteSQL() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}

	/**
	 * Adds one ALTER statement per version step crossed: reaching 3 adds MATCH_LOSERSTARTS and
	 * reaching 4 adds MATCH_ISCOMPLETED, both defaulting to 0. Upgrading from 2 to 4 returns both
	 * in one string; a range crossing neither returns null.
	 */
	public static String upgradeSQL(int oldVersion, int newVersion) {
		String result = "";

		for (int i = oldVersion + 1; i <= newVersion; ++i) {
			switch (i) {
			case 3:
				result += "alter table " + TABLE_NAME + " add column " +
						"MATCH_LOSERSTARTS integer" + " default 0;";
				break;
			case 4:
				result += "alter table " + TABLE_NAME + " add column " +
						"MATCH_ISCOMPLETED integer" + " default 0;";
				break;
			}
		}

		if (result.equals("")) {
			return null;
		} else {
			return result;
		}
	}

	public MatchInfoObject(SQLiteDatabase database) {
		super(database);
		playerObj = new PlayerObject(database);
	}

	/**
	 * A row with matchId must exist, because the cursor is read right after moveToNext without
	 * checking its result.
	 */
	public MatchInfo get(long matchId) {
		Cursor cursor = database.query(TABLE_NAME,
				new String[] {"MATCH_ID", "MATCH_DATE", "MATCH_PLAYERS", "MATCH_NSETS",
				"MATCH_NLEGS", "MATCH_LEGTARGET", "MATCH_DOUBLEIN",
				"MATCH_DOUBLEOUT", "MATCH_TREBLEIN", "MATCH_TREBLEOUT",
				"MATCH_LEGSCORE", "MATCH_SETSCORE", "MATCH_LOSERSTARTS"},
				"MATCH_ID=" + matchId,
				null, null, null, "MATCH_DATE desc");

		MatchInfo mi = new MatchInfo();
		cursor.moveToNext();

		// Names are split on the same "#,#" separator that insert joined them with.
		String[] players = TextUtils.split(cursor.getString(cursor.getColumnIndex("MATCH_PLAYERS")), "#,#");
		String[] legScore = TextUtils.split(cursor.getString(cursor.getColumnIndex("MATCH_LEGSCORE")), ",");
		String[] setScore = TextUtils.split(cursor.getString(cursor.getColumnIndex("MATCH_SETSCORE")), ",");

		for (String playerName : players)
		{
			mi.addMatchPlayer(playerObj.get(playerName));
		}

		// The i-th leg and set score belongs to the i-th stored name, so the pairing depends on
		// getMatchPlayers keeping the order the players were added in above.
		int i = 0;
		for (MatchPlayer mp : mi.getMatchPlayers()) {
			mp.setNumLegs(Integer.parseInt(legScore[i]));
			mp.setNumSets(Integer.parseInt(setScore[i]));
			++i;
		}

		mi.setNumSets(cursor.getInt(cursor.getColumnIndex("MATCH_NSETS")));
		mi.setNumLegs(cursor.getInt(cursor.getColumnIndex("MATCH_NLEGS")));
		mi.setLegTarget(cursor.getInt(cursor.getColumnIndex("MATCH_LEGTARGET")));
		mi.setDoubleIn(cursor.getInt(cursor.getColumnIndex("MATCH_DOUBLEIN")) == 1);
		mi.setDoubleOut(cursor.getInt(cursor.getColumnIndex("MATCH_DOUBLEOUT")) == 1);
		mi.setTrebleIn(cursor.getInt(cursor.getColumnIndex("MATCH_TREBLEIN")) == 1);
		mi.setTrebleOut(cursor.getInt(cursor.getColumnIndex("MATCH_TREBLEOUT")) == 1);
		mi.setLoserStarts(cursor.getInt(cursor.getColumnIndex("MATCH_LOSERSTARTS")) == 1);
		mi.setId(matchId);

		// Dates are kept in whole seconds, so precision below a second is lost: 12,345 ms is
		// stored as 12 and read back as 12,000 ms.
		long date = cursor.getInt(cursor.getColumnIndex("MATCH_DATE"));
		mi.setDate(1000L*date);
		cursor.close();

		return mi;
	}

	/**
	 * Writes in two steps. The insert creates the row and yields the id, which is set on the match
	 * info, and an update then adds the score lists.
	 */
	public void insert(Match m) {
		MatchInfo mi = m.getMatchInfo();

		ContentValues contentValues = new ContentValues();
		contentValues.put("MATCH_DATE", (int)(mi.getDate()/1000L));

		List<MatchPlayer> mp = mi.getMatchPlayers();
		String[] playerNames = new String[mp.size()];
		int i = 0;
		for (MatchPlayer p : mp) {
			playerNames[i++] = p.getPlayer().getName();
		}

		contentValues.put("MATCH_PLAYERS", TextUtils.join("#,#", playerNames));
		contentValues.put("MATCH_NSETS", mi.getNumSets());
		contentValues.put("MATCH_NLEGS", mi.getNumLegs());
		contentValues.put("MATCH_LEGTARGET",  mi.getLegTarget());
		// Booleans are stored as 1 or 0, and get turns only a stored 1 back into true.
		contentValues.put("MATCH_DOUBLEIN",  mi.isDoubleIn());
		contentValues.put("MATCH_DOUBLEOUT",  mi.isDoubleOut());
		contentValues.put("MATCH_TREBLEIN",  mi.isTrebleIn());
		contentValues.put("MATCH_TREBLEOUT",  mi.isTrebleOut());
		contentValues.put("MATCH_LOSERSTARTS", mi.isLoserStarts());
		contentValues.put("MATCH_ISCOMPLETED", m.isMatchComplete());

		// insert returns the new row id, or -1 on failure, and either value becomes the match id.
		long matchId = database.insert(TABLE_NAME, null, contentValues);
		mi.setId(matchId);

		// Store the per-player leg and set scores on the new row
		String[] legScore = new String[mi.getMatchPlayers().size()];
		String[] setScore = new String[mi.getMatchPlayers().size()];
		i = 0;
		for (MatchPlayer p : mp) {
			// Scores follow the same order as playerNames, so get can pair them by position.
			legScore[i] = Integer.toString(p.getNumLegs());
			setScore[i] = Integer.toString(p.getNumSets());
			++i;
		}

		ContentValues scoreValues = new ContentValues();
		scoreValues.put("MATCH_LEGSCORE", TextUtils.join(",", legScore));
		scoreValues.put("MATCH_SETSCORE", TextUtils.join(",", setScore));
		database.update(TABLE_NAME, scoreValues, "MATCH_ID=" + "'" + matchId + "'", null);
	}

	public void delete(long matchId) {
		database.delete(TABLE_NAME,
				"MATCH_ID=?", new String[] {Long.toString(matchId)});
	}

	/**
	 * Returns the id of the newest incomplete match by MATCH_DATE, or -1 when there is none.
	 */
	public long getResumableId() {
		Cursor cursor = database.query(TABLE_NAME,
				new String[] {"MATCH_ID"},
				"MATCH_ISCOMPLETED=0",
				null,
				null, null, "MATCH_DATE desc");

		if (cursor.getCount() < 1) {
			cursor.close();
			return -1;
		} else {
			cursor.moveToNext();
			long matchId = cursor.getLong(cursor.getColumnIndex("MATCH_ID"));
			cursor.close();
			return matchId;
		}
	}

	/**
	 * Only the row count is read, so no ordering is requested.
	 */
	public boolean resumableExists() {
		Cursor cursor = database.query(TABLE_NAME,
				new String[] {"MATCH_ID"},
				"MATCH_ISCOMPLETED=0",
				null,
				null, null, null);

		boolean exists = (cursor.getCount() > 0);
		cursor.close();
		return exists;
	}

	public void deleteAllResumable() {
		database.delete(TABLE_NAME,
				"MATCH_ISCOMPLETED=0", null);
	}

	/**
	 * Keeps completed matches whose stored names include playerName exactly, newest first; each
	 * hit is then loaded in full by get, one extra query per match.
	 */
	public List<MatchInfo> getPlayerMatchInfos(String playerName)
	{
		List<MatchInfo> matches = new ArrayList<MatchInfo>();

		Cursor cursor = database.query(TABLE_NAME,
				new String[] {"MATCH_ID", "MATCH_PLAYERS"},
				"MATCH_ISCOMPLETED=1",
				null,
				null, null, "MATCH_DATE desc");

		while (cursor.moveToNext()) {
			String[] players = TextUtils.split(cursor.getString(cursor.getColumnIndex("MATCH_PLAYERS")), "#,#");
			boolean isPlayerMatch = false;
			for (String pn : players)
			{
				if (pn.equals(playerName)) {
					isPlayerMatch = true;
				}
			}

			if (isPlayerMatch) {
				long matchId = cursor.getLong(cursor.getColumnIndex("MATCH_ID"));
				matches.add(get(matchId));
			}
		}
		cursor.close();

		return matches;
	}

	/**
	 * Works like getPlayerMatchInfos without the name filter: every completed match, newest first.
	 */
	public List<MatchInfo> getAllMatchInfos() {
		List<MatchInfo> matches = new ArrayList<MatchInfo>();

		Cursor cursor = database.query(TABLE_NAME,
				new String[] {"MATCH_ID"},
				"MATCH_ISCOMPLETED=1",
				null,
				null, null, "MATCH_DATE desc");

		while (cursor.moveToNext()) {
			long matchId = cursor.getLong(cursor.getColumnIndex("MATCH_ID"));
			matches.add(get(matchId));
		}
		cursor.close();

		return matches;
	}
}
