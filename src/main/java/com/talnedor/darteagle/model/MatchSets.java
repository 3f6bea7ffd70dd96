/*
 * Plays a match as a series of Sets, each a legs match sharing this match's MatchInfo and
 * MatchPlayer list. Turns, score edits and history queries are forwarded to currentSet. After a
 * turn or an edit, a finished set credits a set to its winner, clears every player's leg count and
 * decides whether the match is over. After a finished set, nextSet appends the next Set and starts
 * it with the base class's setStartPlayer.
 */
package com.talnedor.darteagle.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MatchSets extends Match {
	
	// Data members
	
	// Persisted
	private List<Set> sets;
	// Derived
	private Set currentSet;
	
	private boolean isSetComplete;
	private boolean isMatchComplete;
	private MatchPlayer setWinner;
	
	public MatchSets() {
	}
	public MatchSets(MatchInfo matchInfo) {
		super(matchInfo);
	}

	protected void initialiseSelf() {
		
		super.initialiseSelf();
		
		sets = null;
		currentSet = null;
		setWinner = null;
		isSetComplete = false;
		isMatchComplete = false;
	}
	
	
	// Accessors	
	public int getNumSets() {
		// The set count lives in MatchInfo rather than here, so both stay in step.
		return matchInfo.getNumSets();
	}
	public void setNumSets(int numSets) {
		matchInfo.setNumSets(numSets);
	}
	
	public MatchPlayer getLegWinner() {
		return currentSet.getLegWinner();
	}

	public MatchPlayer getSetWinner() {
		return setWinner;
	}
	
	public boolean isLegComplete() {
		return currentSet.isLegComplete();
	}
	public boolean isSetComplete() {
		return isSetComplete;
	}
	public boolean isMatchComplete() {
		return isMatchComplete;
	}
	
	public int getLegNumber() {
		return currentSet.getLegNumber();
	}
	public int getSetNumber() {
		// Zero-based index of the set in play.
		return sets.size() - 1;
	}
	
	public List<Set> getSets() {
		return sets;
	}

	public List<List<VisitScore>> getLegHistory() {
		return currentSet.getLegHistory();
	}
	
	protected void updateLegHistory() {
		currentSet.updateLegHistory();
	}
	
	public List<VisitScore> getPlayerCurrentScores() {
		return currentSet.getPlayerCurrentScores();
	}
	protected void updatePlayerCurrentScores() {
		currentSet.updatePlayerCurrentScores();	
	}
	
	// Methods
	@Override
	public void startPlaying() {

		super.startPlaying();
		if (sets != null) {		// Audit
			throw new RuntimeException("MatchSets::startPlaying - sets not null");
		}
		sets = new ArrayList<Set>();
		
		addSet();
		// The first set starts with the setStartPlayer held by the base class after
		// super.startPlaying.
		currentSet.startPlaying(setStartPlayer);
		
	}


	@Override
	public void nextPlayer() {
		
		addPlayerStatistics(currentPlayer, getCurrentPlayerScore());
		// The Set runs its own nextPlayer, which finalises the visit and settles leg and set
		// completion before isSetComplete is read here.
		currentSet.nextPlayer();
		if (currentSet.isSetComplete()) {
			// Set won.
			isSetComplete = true;
			setWinner = currentSet.getSetWinner();
			setWinner.incNumSets();
			// Reset all Player legs to zero
			Iterator<MatchPlayer> mpIt = matchPlayers.iterator();
			// Leg counts are per set: a Set ends once a player's count reaches numLegs, so every
			// player must start the next set from 0.
			while (mpIt.hasNext()) {
				MatchPlayer matchPlayer = mpIt.next();
				matchPlayer.setNumLegs(0);
			}
			// Example: with 2 sets needed, a player winning a second set ends the match.
			if (setWinner.getNumSets() >= matchInfo.getNumSets()) {
				// Match won.
				isMatchComplete = true;
			}
		}
		
		super.nextPlayer();		
	}

	@Override
	public void nextLeg() {
		super.nextLeg();
		currentSet.nextLeg();
	}
	
	@Override
	public void nextSet() {
		// The new Set is appended first, so currentSet already points at it when super.nextSet
		// runs and when it is started with setStartPlayer.
		addSet();
		
		isSetComplete = false;
		
		super.nextSet();
		setWinner = null;
		currentSet.startPlaying(setStartPlayer);
	}
	
	private void addSet() {
		Set set = new Set(matchInfo, matchPlayers);
		// The set index equals the list position the Set is about to take, so the first set is 0.
		set.setSetInd(sets.size());
		sets.add(set);
		currentSet = sets.get(sets.size()-1);
	}

	@Override
	public VisitScore updateCurrentPlayerScore(Score score) {
		
		return currentSet.updateCurrentPlayerScore(score);
	}

	@Override
	public VisitScore updatePlayerScore(MatchPlayer matchPlayer, int visitInd, Score score) {
		
		return currentSet.updatePlayerScore(matchPlayer, visitInd, score);
	}



	/**
	 * Same set and match checks as nextPlayer, for a visit edited by index; the Set's own
	 * statistics are refreshed through the overridden updatePlayerStatistics.
	 */
	@Override
	public void finalisePlayerScore(MatchPlayer matchPlayer, int visitInd) {
		currentSet.finalisePlayerScore(matchPlayer, visitInd);
		if (currentSet.isSetComplete()) {
			// Set won.
			isSetComplete = true;
			setWinner = currentSet.getSetWinner();
			setWinner.incNumSets();
			// Reset all Player legs to zero
			Iterator<MatchPlayer> mpIt = matchPlayers.iterator();
			while (mpIt.hasNext()) {
				MatchPlayer myMatchPlayer = mpIt.next();
				myMatchPlayer.setNumLegs(0);
			}
			if (setWinner.getNumSets() >= matchInfo.getNumSets()) {
				// Match won.
				isMatchComplete = true;
			}
		}
		updatePlayerStatistics(matchPlayer);
	}
	@Override
	public void unFinalisePlayerScore(MatchPlayer matchPlayer, int visitInd) {
		currentSet.unFinalisePlayerScore(matchPlayer, visitInd);
	}
	
	// Convenience methods
	@Override
	public VisitScore getCurrentPlayerScore() {
		return currentSet.getCurrentPlayerScore();
	}
	@Override
	public VisitScore getVisitScore(MatchPlayer matchPlayer, int visitInd) {
		return currentSet.getVisitScore(matchPlayer, visitInd);
	}

	@Override
	public List<DartStats> getPlayerStatsLeg(int setInd, int legInd) {
		// A Set accepts only -1 as its set index, since it is a legs match of its own.
		return sets.get(setInd).getPlayerStatsLeg(-1, legInd);
	}
	@Override
	public List<DartStats> getPlayerStatsSet(int setInd) {
		return sets.get(setInd).getPlayerStats();
	}
	
	@Override
	protected void updatePlayerStatistics(MatchPlayer matchPlayer) {
		
		currentSet.updatePlayerStatistics(matchPlayer);		// Update the current Set's statistics first
		super.updatePlayerStatistics(matchPlayer);
	}
	
	@Override
	protected List<VisitScore> getPlayerMatchHistory(MatchPlayer matchPlayer) {	// Exposed at Match level
		List<VisitScore> pmh = new ArrayList<VisitScore>();
		for (Set s : sets) {
			pmh.addAll(s.getPlayerMatchHistory(matchPlayer));
		}		
		return pmh;
	}
	@Override
	public List<VisitScore> getAllVisitScoresInVisitOrder() {
		
		List<VisitScore> vsList = new ArrayList<VisitScore>();		
		for (Set s : sets) {
			vsList.addAll(s.getAllVisitScoresInVisitOrder());
		}		
		return vsList;
	}

}
