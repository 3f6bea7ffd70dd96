/*
 * Couples a Player with counters: lifetime matches played and won, plus sets and legs won in the
 * match being played, which the match classes raise through incNumSets and incNumLegs and compare
 * against the MatchInfo targets.
 */
package com.talnedor.darteagle.model;

public class MatchPlayer {

	// Data members

	// Persisted data
	private Player player;
	private int	 numMatchesPld;		// Lifetime no. of matches for this Player
	private int  numMatchesWon;		// Lifetime no. of matches won for this Player
	private int	 numSets;
	private int	 numLegs;
	
	public MatchPlayer(Player player) {
		this.player = player;
		initialiseSelf();
	}

	/**
	 * Lifetime counts are not reset here and start at Java's default 0.
	 */
	private void initialiseSelf() {
		numSets = 0;
		numLegs = 0;
	}

	// Accessors
	public int getNumMatchesPld() {
		return numMatchesPld;
	}

	public void setNumMatchesPld(int numMatchesPld) {
		this.numMatchesPld = numMatchesPld;
	}

	public int getNumMatchesWon() {
		return numMatchesWon;
	}

	public void setNumMatchesWon(int numMatchesWon) {
		this.numMatchesWon = numMatchesWon;
	}

	public int getNumSets() {
		return numSets;
	}

	public void setNumSets(int numSets) {
		this.numSets = numSets;
	}
	public int incNumSets() {
		numSets ++;
		return numSets;
	}
	public int getNumLegs() {
		return numLegs;
	}

	public void setNumLegs(int numLegs) {
		this.numLegs = numLegs;
	}
	public int incNumLegs() {
		numLegs ++;
		return numLegs;
	}
	public Player getPlayer() {
		return player;
	}

}
