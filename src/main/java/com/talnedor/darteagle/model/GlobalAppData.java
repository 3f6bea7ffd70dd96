package com.talnedor.darteagle.model;

import android.content.Context;

import com.talnedor.darteagle.data.DartEagleDatabase;

import java.util.List;

public class GlobalAppData {
	private static GlobalAppData instance = null;
	/**
	 * Holds only the most recently loaded match; loading another id replaces it.
	 */
	private Match loadedMatch = null;
	
	public Match match = null;
	public MatchInfo matchInfo = null;
	public List<DartStats> dartStats = null;
	
	// Database access layer
	public DartEagleDatabase db;
	
	// Private constructor prevents instantiation from other classes
	private GlobalAppData(Context context) {
		db = new DartEagleDatabase(context);
	}

	/**
	 * Only the first call's context is used; later calls return the same instance whatever context
	 * they pass.
	 */
	public static GlobalAppData getSingletonInstance(Context context) {
		if (instance == null) {
			instance = new GlobalAppData(context);
		}
		
		return instance;
	}
	
	/**
	 * Refusing to clone keeps a single instance.
	 */
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
	
	public Match getMatch(long matchId) {
		// An id of -1 means the current match; any other id is loaded from the database
		// unless it is the last loaded match.
		
		if (matchId == -1L) {
			// Current match
			return match;
		} else {
			// See if this is the last loaded match
			if (loadedMatch != null && loadedMatch.getId() == matchId) {
				return loadedMatch;
			} else {
				// Check db object exists
				if (db == null) {
					throw new RuntimeException("GlobalAppData::getMatch - db is null");
				}
				
				// Load the new match
				loadedMatch = db.getMatch(matchId);
				return loadedMatch;
			}
		}
	}
}
