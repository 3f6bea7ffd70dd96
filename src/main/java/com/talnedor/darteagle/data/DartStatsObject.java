/*
 * Stores per-player darts statistics in a DARTSTATS table, one row per statistic, keyed by match
 * id, player id, set index and leg index and tagged with a DartStats type constant. insert writes
 * one row per statistic, encoding each value as text: a single number, a comma-separated pair, or
 * a longer list. The per-match get decodes each matching row by its type and applies the result to
 * one DartStats. get(Player) walks the player's completed matches through MatchInfoObject and
 * loads the stats stored under set and leg index -1 for each.
 */
package com.talnedor.darteagle.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talnedor.darteagle.model.DartStats;
import com.talnedor.darteagle.model.MatchInfo;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.Player;

import java.util.ArrayList;
import java.util.List;

public class DartStatsObject extends DataObject {

	private static final String TABLE_NAME = "DARTSTATS";
	
	/**
	 * DARTSTATS_DATA is text because several statistic types pack two or more numbers into one
	 * comma-separated value.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " " +
	      "(DARTSTATS_ID integer primary key autoincrement," +
	      "PLAYER_ID integer," +
	      "MATCH_ID integer," +
		  "DARTSTATS_LEG integer," + 
		  "DARTSTATS_SET integer," + 
	      "DARTSTATS_TYPE integer," + 
	      "DARTSTATS_DATA text" + 
	      ");";
	
	public static String createSQL() {
		return TABLE_CREATE;
	}
	
	public static String deleteSQL() {
		return "DROP TABLE IF EXISTS " + TABLE_NAME;
	}
	
	/**
	 * Each pass handles one version step, with i+1 as the version being reached. Only version 4
	 * adds SQL, so upgrading from 2 to 5 reaches 3, 4 and 5 and returns just the create statement,
	 * while upgrading from 4 to 5 returns null.
	 */
	public static String upgradeSQL(int oldVersion, int newVersion) {
		String result = "";
		
		for (int i = oldVersion; i < newVersion; ++i) {
			switch (i+1) {
				case 4:
					result += TABLE_CREATE;
					break;
			}
		}
		
		if (result.equals("")) {
			return null;
		} else {
			return result;
		}
	}
	
	public DartStatsObject(SQLiteDatabase database) {
		super(database);
	}
	
	/**
	 * Builds one DartStats from every row matching the match, player, set and leg. A player whose
	 * id is -1 raises an exception before any query runs. If no rows match, the object is returned
	 * as the constructor built it, with no setter called.
	 */
	public DartStats get(MatchInfo mi, Player p, int setInd, int legInd) {
		if (p.getId() == -1) {
			throw new RuntimeException("DartStatsObject::get - player ID not set");
		}
		
		Cursor cursor = database.query(TABLE_NAME,
				new String[] {"DARTSTATS_ID", "MATCH_ID", "PLAYER_ID", 
				"DARTSTATS_LEG", "DARTSTATS_SET", "DARTSTATS_TYPE", "DARTSTATS_DATA"},
				"MATCH_ID=" + mi.getId() + " and " +
				"PLAYER_ID=" + p.getId() + " and " +
				"DARTSTATS_LEG=" + legInd + " and " +
				"DARTSTATS_SET=" + setInd,
				null, null, null, null);
				
		// The MatchPlayer is found by comparing names, not ids; if no match player has that name,
		// null is passed to the DartStats constructor.
		MatchPlayer matchPlayer = null;
		for (MatchPlayer mp : mi.getMatchPlayers()) {
			if (mp.getPlayer().getName().equals(p.getName())) {
				matchPlayer = mp;
				break;
			}
		}

		DartStats ds = new DartStats(mi, matchPlayer, setInd, legInd);
		
		while (cursor.moveToNext()) {
			int type = cursor.getInt(cursor.getColumnIndex("DARTSTATS_TYPE"));
			String val = cursor.getString(cursor.getColumnIndex("DARTSTATS_DATA"));
			String[] statComponents;
			
			// Row types without a case here are skipped. Pair values are split on commas and read
			// in the same order insert wrote them.
			switch (type) {
			case DartStats.AVERAGE:
				statComponents = TextUtils.split(val, ",");
				ds.setAverage(Float.parseFloat(statComponents[0]), Integer.parseInt(statComponents[1]));
				break;
			case DartStats.FIRST9AVERAGE:
				statComponents = TextUtils.split(val, ",");
				ds.setFirst9Average(Float.parseFloat(statComponents[0]), Integer.parseInt(statComponents[1]));
				break;
			case DartStats.HIGHESTSCORE:
				ds.setHighestScore(Integer.parseInt(val));
				break;
			case DartStats.PLUS60:
				ds.setPlus60(Integer.parseInt(val));
				break;
			case DartStats.PLUS100:
				ds.setPlus100(Integer.parseInt(val));
				break;
			case DartStats.PLUS140:
				ds.setPlus140(Integer.parseInt(val));
				break;
			case DartStats.PLUS180:
				ds.setPlus180(Integer.parseInt(val));
				break;
			case DartStats.DOUBLES:
				statComponents = TextUtils.split(val, ",");
				ds.setDoublePercentage(Integer.parseInt(statComponents[0]), Integer.parseInt(statComponents[1]));
				break;
			case DartStats.CHECKOUTS:
				statComponents = TextUtils.split(val, ",");
				ds.setCheckoutPercentage(Integer.parseInt(statComponents[0]), Integer.parseInt(statComponents[1]));
				break;
			case DartStats.HIGHESTCHECKOUT:
				ds.setHighestCheckout(Integer.parseInt(val));
				break;
			case DartStats.PLUS50CHECKOUT:
				ds.setPlus50Checkout(Integer.parseInt(val));
				break;
			case DartStats.PLUS100CHECKOUT:
				ds.setPlus100Checkout(Integer.parseInt(val));
				break;
			case DartStats.ACCURACY20:
				statComponents = TextUtils.split(val, ",");
				// insert stored the rating divided by 100, then the attempts; here the first
				// component is multiplied by the attempts before being passed as the rating, so
				// "0.5,10" becomes 5.0 with 10 attempts.
				ds.setAccuracy20Rating(Float.parseFloat(statComponents[0]) * Integer.parseInt(statComponents[1]), Integer.parseInt(statComponents[1]));
				break;
			case DartStats.ACCURACY19:
				statComponents = TextUtils.split(val, ",");
				ds.setAccuracy19Rating(Float.parseFloat(statComponents[0]) * Integer.parseInt(statComponents[1]), Integer.parseInt(statComponents[1]));
				break;
			case DartStats.PERCENTAGE20:
				statComponents = TextUtils.split(val, ",");
				ds.setAccuracy20Percentage(Integer.parseInt(statComponents[0]), Integer.parseInt(statComponents[1]));
				break;
			case DartStats.PERCENTAGE19:
				statComponents = TextUtils.split(val, ",");
				ds.setAccuracy19Percentage(Integer.parseInt(statComponents[0]), Integer.parseInt(statComponents[1]));
				break;
			case DartStats.INDIVIDUALDOUBLES:
				statComponents = TextUtils.split(val, ",");
				// The value holds 21 pairs flattened into 42 numbers, so pair i sits at positions
				// 2i and 2i+1, and pair 20 uses positions 40 and 41.
				for (int i = 0; i < 21; ++i) {
					ds.setIndividualDoublesPercentage(i, Integer.parseInt(statComponents[i*2]), Integer.parseInt(statComponents[i*2+1]));
				}
				break;
			case DartStats.SCORINGAVERAGE:
				statComponents = TextUtils.split(val, ",");
				ds.setScoringAverage(Float.parseFloat(statComponents[0]), Integer.parseInt(statComponents[1]));
				break;
			}
		}
		cursor.close();
		
		return ds;
	}
	
	/**
	 * Returns one DartStats per completed match listing the player's name, newest first as
	 * getPlayerMatchInfos orders them. Each one costs an extra query on top of those made to load
	 * the match list.
	 */
	public List<DartStats> get(Player p)
	{
		MatchInfoObject mio = new MatchInfoObject(database);
		List<MatchInfo> matchInfoList = mio.getPlayerMatchInfos(p.getName());

		List<DartStats> dsList = new ArrayList<DartStats>(matchInfoList.size());

		for (MatchInfo mi : matchInfoList)
		{
			dsList.add(get(mi, p, -1, -1));
		}
		
		return dsList;
	}
	
	/**
	 * Adds 18 rows, one per statistic type, all sharing the match id, player id, leg and set taken
	 * from ds. MATCH_ID comes from the match info's id, which MatchInfoObject.insert sets, so the
	 * match row must be written first. A second call with the same key adds another full set of
	 * rows.
	 */
	public void insert(DartStats ds) {
		// The four key columns are put once; each later put of DARTSTATS_TYPE and DARTSTATS_DATA
		// overwrites the previous pair before the next insert.
		ContentValues contentValues = new ContentValues();
		contentValues.put("MATCH_ID", ds.getMatchInfo().getId());
		contentValues.put("PLAYER_ID", ds.getMatchPlayer().getPlayer().getId());
		contentValues.put("DARTSTATS_LEG", ds.getLegInd());
		contentValues.put("DARTSTATS_SET", ds.getSetInd());
		
		contentValues.put("DARTSTATS_TYPE", DartStats.AVERAGE);
		contentValues.put("DARTSTATS_DATA", 
				ds.getAverageTotal() +
				"," + ds.getAverageNDarts());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.FIRST9AVERAGE);
		contentValues.put("DARTSTATS_DATA", 
				ds.getFirst9AverageTotal() +
				"," + ds.getFirst9AverageNDarts());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.SCORINGAVERAGE);
		contentValues.put("DARTSTATS_DATA", 
				ds.getScoringAverageTotal() +
				"," + ds.getScoringAverageNDarts());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.HIGHESTSCORE);
		contentValues.put("DARTSTATS_DATA", ds.getHighestScore());
		database.insert(TABLE_NAME, null, contentValues);
		
		contentValues.put("DARTSTATS_TYPE", DartStats.PLUS60);
		contentValues.put("DARTSTATS_DATA", ds.getPlus60());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.PLUS100);
		contentValues.put("DARTSTATS_DATA", ds.getPlus100());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.PLUS140);
		contentValues.put("DARTSTATS_DATA", ds.getPlus140());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.PLUS180);
		contentValues.put("DARTSTATS_DATA", ds.getPlus180());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.DOUBLES);
		// Written as attempts then successes; get passes them to setDoublePercentage in that
		// order.
		contentValues.put("DARTSTATS_DATA", 
				ds.getDoubleAttempts() +
				"," + ds.getDoubleSuccesses());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.CHECKOUTS);
		contentValues.put("DARTSTATS_DATA", 
				ds.getCheckoutAttempts() +
				"," + ds.getCheckoutSuccesses());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.HIGHESTCHECKOUT);
		contentValues.put("DARTSTATS_DATA", ds.getHighestCheckout());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.PLUS50CHECKOUT);
		contentValues.put("DARTSTATS_DATA", ds.getPlus50Checkout());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.PLUS100CHECKOUT);
		contentValues.put("DARTSTATS_DATA", ds.getPlus100Checkout());
		database.insert(TABLE_NAME, null, contentValues);
		
		contentValues.put("DARTSTATS_TYPE", DartStats.ACCURACY20);
		contentValues.put("DARTSTATS_DATA",
				(ds.getAccuracy20Rating()/100.0f) +
				"," + ds.getAccuracy20Attempts());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.ACCURACY19);
		contentValues.put("DARTSTATS_DATA",
				(ds.getAccuracy19Rating()/100.0f) +
				"," + ds.getAccuracy19Attempts());
		database.insert(TABLE_NAME, null, contentValues);
		
		contentValues.put("DARTSTATS_TYPE", DartStats.PERCENTAGE20);
		contentValues.put("DARTSTATS_DATA",
				ds.getAccuracy20Attempts() +
				"," + ds.getAccuracy20Successes());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.PERCENTAGE19);
		contentValues.put("DARTSTATS_DATA",
				ds.getAccuracy19Attempts() +
				"," + ds.getAccuracy19Successes());
		database.insert(TABLE_NAME, null, contentValues);

		contentValues.put("DARTSTATS_TYPE", DartStats.INDIVIDUALDOUBLES);
		// Builds "a0,s0,...,a20,s20" with no trailing comma, because the separator is added only
		// while i is below 20, so get splits it into exactly 42 numbers.
		String data = "";
		for (int i = 0; i < 21; ++i) {
			data += ds.getIndividualDoubleAttempts(i) + "," + ds.getIndividualDoubleSuccesses(i);
			if (i < 20) {
				data += ",";
			}
		}
		contentValues.put("DARTSTATS_DATA", data);
		database.insert(TABLE_NAME, null, contentValues);		
	}
	
	/**
	 * Removes every statistic row of the match, across all players, sets and legs.
	 */
	public void deleteAll(long matchId) {
		database.delete(TABLE_NAME,
				"MATCH_ID=?", new String[] {Long.toString(matchId)});
	}
}
