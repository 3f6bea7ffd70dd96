/*
 * Holds the settings of one darts match (points per leg, in and out rules, legs and sets needed to
 * win, whether the loser throws first) with its MatchPlayer list, a storage id and a creation
 * time. Both constructors start from the defaults in initialiseSelf. Checkout suggestions come
 * from one shared Checkout instance, passed this match's out rules. getMatchDescription turns the
 * settings into one localised summary line.
 */
package com.talnedor.darteagle.model;

import android.content.Context;

import com.talnedor.darteagle.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MatchInfo {

	
	// Helper object
	private static final Checkout checkout = Checkout.getSingletonInstance();
	
	// Data members
	
	// Persisted data
	protected long id;
	protected long date;	// System date in milliseconds
	// General
	private int numLegs;
	/**
	 * Sets needed to win; MatchSets ends the match once a set winner's set count reaches it.
	 */
	private int numSets;		// 0 means not applicable
	private int legTarget;
	private boolean doubleIn;
	private boolean doubleOut;
	private boolean trebleIn;
	private boolean trebleOut;
	private boolean loserStarts;

	private List<MatchPlayer> matchPlayers;
	
	/**
	 * A numSets of 0 gives a legs-only match; loserStarts is always false here and must be changed
	 * afterwards with setLoserStarts.
	 */
	public MatchInfo(int numLegs, int numSets, int legTarget, boolean doubleIn, boolean doubleOut, boolean trebleIn, boolean trebleOut) {
		initialiseSelf();
		this.numLegs = numLegs;
		this.numSets = numSets;
		this.legTarget = legTarget;
		this.doubleIn = doubleIn;
		this.doubleOut = doubleOut;
		this.trebleIn = trebleIn;
		this.trebleOut = trebleOut;
		this.loserStarts = false;
	}
	public MatchInfo() {		
		initialiseSelf();
	}
	
	private void initialiseSelf() {
		
// Defaults: first to 3 legs, no sets, 501 per leg, only double out, loserStarts off; id -1 marks a
// match not yet stored, and date is the moment of construction.
numLegs = 3;
		numSets = 0;
		legTarget = 501;
		doubleIn = false;
		doubleOut = true;
		trebleIn = false;
		trebleOut = false;
		loserStarts = false;
		matchPlayers = new ArrayList<MatchPlayer>();
		id = -1;	// No identifier yet
		date = Calendar.getInstance().getTimeInMillis();
	}
	
	// Accessors		
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}	
	public void   setDate(long date) {
		this.date = date;
	}	
	public long getDate() {
		return date;
	}
	/**
	 * Legs needed to win the match, or each set when sets are played; the match classes compare a
	 * player's leg count to it with >=.
	 */
	public int getNumLegs() {
		return numLegs;
	}

	public void setNumLegs(int numLegs) {
		this.numLegs = numLegs;
	}

	public int getNumSets() {
		return numSets;
	}

	public void setNumSets(int numSets) {
		this.numSets = numSets;
	}

	public int getLegTarget() {
		return legTarget;
	}

	public void setLegTarget(int legTarget) {
		this.legTarget = legTarget;
	}
	
	public boolean isDoubleIn() {
		return doubleIn;
	}

	public void setDoubleIn(boolean doubleIn) {
		this.doubleIn = doubleIn;
	}
	public boolean isDoubleOut() {
		return doubleOut;
	}

	public void setDoubleOut(boolean doubleOut) {
		this.doubleOut = doubleOut;
	}
	
	public boolean isTrebleIn() {
		return trebleIn;
	}

	public void setTrebleIn(boolean trebleIn) {
		this.trebleIn = trebleIn;
	}

	public boolean isTrebleOut() {
		return trebleOut;
	}

	public void setTrebleOut(boolean trebleOut) {
		this.trebleOut = trebleOut;
	}

	public boolean isLoserStarts() {
		return loserStarts;
	}

	public void setLoserStarts(boolean loserStarts) {
		this.loserStarts = loserStarts;
	}

	/**
	 * Only the out rules are passed, so the same score and dart count can give different
	 * suggestions under double out and treble out.
	 */
	public String[] getCheckout(int score, int nDarts) {
		return checkout.getCheckout(score, nDarts, doubleOut, trebleOut);
	}

	public List<MatchPlayer> getMatchPlayers() {
		return matchPlayers;
	}

	/**
	 * Wraps the Player in a new MatchPlayer with zero sets and legs; nothing stops the same player
	 * being added twice.
	 */
	public void addMatchPlayer(Player player) {
		MatchPlayer matchPlayer = new MatchPlayer(player);
		matchPlayers.add(matchPlayer);
	}

	/**
	 * Matches by player name rather than object identity and removes only the first entry with
	 * that name; an unknown name leaves the list unchanged.
	 */
	public void removeMatchPlayer(Player player) {
		for (int ii=0; ii<matchPlayers.size(); ii++) {
			if (matchPlayers.get(ii).getPlayer().getName().equals(player.getName())) {
				matchPlayers.remove(ii);
				break;
			}
		}
	}
	
	/**
	 * Example: two players, 501, double out, no sets, 3 legs gives the count and plural player
	 * word, then '.  501', the lower-cased double-out label, '. ' and the first-to-legs text
	 * filled with 3.
	 */
	public String getMatchDescription(Context context) {
		// Construct description as String

		String matchDesc = "";
		matchDesc += Integer.toString(matchPlayers.size()) + " ";
		if (matchPlayers.size() != 1) {			
			matchDesc += context.getString(R.string.matchsetup_matchdescription_player_plural);
		}
		else {
			matchDesc += context.getString(R.string.matchsetup_matchdescription_player_singular);
		}
		matchDesc += ".  " + Integer.toString(getLegTarget());
		// At most one in rule is shown: treble in appears only when double in is off, and the out
		// rules below work the same way.
		if (isDoubleIn()) {
			matchDesc += ", " + context.getString(R.string.matchsetup_double_in).toLowerCase(Locale.getDefault());
		}
		else if (isTrebleIn()) {
			matchDesc += ", " + context.getString(R.string.matchsetup_treble_in).toLowerCase(Locale.getDefault());
		}
		if (isDoubleOut()) {
			matchDesc += ", " + context.getString(R.string.matchsetup_double_out).toLowerCase(Locale.getDefault());
		}
		else if (isTrebleOut()) {
			matchDesc += ", " + context.getString(R.string.matchsetup_treble_out).toLowerCase(Locale.getDefault());
		}
		if (loserStarts) {
			matchDesc += ", " + context.getString(R.string.matchsetup_matchdescription_loserthrowsfirst);
		}
		
		matchDesc += ". ";
		int numSets = getNumSets();
		int numLegs = getNumLegs();
		// A positive set count picks the text that takes both sets and legs; 0 falls back to legs
		// only.
		if (numSets > 0) {
			matchDesc += context.getString(R.string.matchsetup_matchdescription_firstto_sets_legs, numSets, numLegs);
		}
		else {
			matchDesc += context.getString(R.string.matchsetup_matchdescription_firstto_legs, numLegs);
		}
		return matchDesc;
	}
}
