/*
 * Plays a match, or one set of a match, as a run of legs. startPlaying creates the first Leg,
 * nextPlayer closes the current player's visit and checks whether the leg and then the match is
 * won, and nextLeg adds a Leg with the base class's start player. Scores, history and current
 * scores go to currentLeg, while statistics and visit lists are gathered across every stored Leg.
 * Leg counts live on the shared MatchPlayer objects, and the match is complete once one of them
 * reaches the MatchInfo leg count.
 */
package com.talnedor.darteagle.model;

import java.util.ArrayList;
import java.util.List;

public class MatchLegs extends Match {

	// Data members
	
	// Derived
	protected List<Leg> legs;
	/**
	 * The last entry of legs once play has started, null before that.
	 */
	protected Leg currentLeg;
	
	private boolean isLegComplete;
	private boolean isMatchComplete;
	private MatchPlayer legWinner;
	
	public MatchLegs() {
	}
	public MatchLegs(MatchInfo matchInfo) {
		super(matchInfo);
	}
	
	protected void initialiseSelf() {
		
		super.initialiseSelf();
		
		legs = null;
		currentLeg = null;
		legWinner = null;
		isLegComplete = false;
		isMatchComplete = false;
	}


	// Accessors	
	public int getNumSets() {
		return 0;
	}
	public void setNumSets(int numSets) {
		if (numSets > 0) {
			throw new RuntimeException("Sets not supported in MatchLegs");
		}
	}
	
	public MatchPlayer getLegWinner() {
		return legWinner;
	}

	@Override
	public List<Leg> getLegs() {
		return legs;
	}

	@Override
	public MatchPlayer getSetWinner() {
		throw new RuntimeException("MatchLegs::getSetWinner - unimplemented in MatchLegs");
	}
	
	public boolean isLegComplete() {
		return isLegComplete;
	}
	public boolean isSetComplete() {
		return false;
	}
	public boolean isMatchComplete() {
		return isMatchComplete;
	}
	
	/**
	 * Zero-based index of the leg in play, so 0 during the first leg; legs must already exist.
	 */
	public int getLegNumber() {
		return legs.size() - 1;
	}
	public int getSetNumber() {
		return -1;
	}
	
	public List<List<VisitScore>> getLegHistory() {
		return currentLeg.getLegHistory();
	}
	protected void updateLegHistory() {
		currentLeg.updateLegHistory(matchPlayers);
	}
	
	public List<VisitScore> getPlayerCurrentScores() {
		return currentLeg.getPlayerCurrentScores();
	}
	protected void updatePlayerCurrentScores() {
		currentLeg.updatePlayerCurrentScores(matchPlayers);	
	}
	
	// Methods
	@Override
	public void startPlaying() {

		super.startPlaying();

		if (legs != null) {		// Audit
			throw new RuntimeException("MatchLegs::startPlaying - legs not null");
		}
		legs = new ArrayList<Leg>();
		
		addLeg();
		updatePlayerCurrentScores();
		
	}


	@Override
	public void startPlaying(MatchPlayer startPlayer) {
		
		super.startPlaying(startPlayer);

		if (legs != null) {		// Audit
			throw new RuntimeException("MatchLegs::startPlaying - legs not null");
		}
		legs = new ArrayList<Leg>();
		
		addLeg();
		updatePlayerCurrentScores();
		
	}

	@Override
	public void nextPlayer() {
		
		// Order matters: statistics are taken from the visit before it is finalised, history and
		// current scores are refreshed before isLegWon is read, and the base class moves on only
		// after the leg and match flags are settled.
		addPlayerStatistics(currentPlayer, getCurrentPlayerScore());
		currentLeg.finalisePlayerVisitScore(currentPlayer);
		updateLegHistory();
		updatePlayerCurrentScores();
		if (currentLeg.isLegWon()) {
			// Leg won.
			isLegComplete = true;
			legWinner = currentLeg.getLegWinner();
			legWinner.incNumLegs();
			// First to numLegs: with 3 needed, a winner going from 2 to 3 legs completes the
			// match.
			if (legWinner.getNumLegs() >= matchInfo.getNumLegs()) {
				// Match won.
				isMatchComplete = true;
			}
		}
		
		super.nextPlayer();		

	}

	@Override
	public void nextLeg() {
		super.nextLeg();	// Make new legStartPlayer
		// addLeg reads getLegStartPlayer, so it runs after super.nextLeg.
		addLeg();
		
		updateLegHistory();
		updatePlayerCurrentScores();
		
		// The flags are cleared only after the new leg exists; isMatchComplete is left as it was.
		isLegComplete = false;
		legWinner = null;
	}

	private void addLeg() {
		// The leg index passed in is the current list size, so the first Leg gets 0 and each later
		// one the next position.
		Leg leg = new Leg(matchInfo, matchPlayers, getLegStartPlayer(), legs.size());
		legs.add(leg);
		currentLeg = legs.get(legs.size()-1);
	}

	@Override
	public VisitScore updateCurrentPlayerScore(Score score) {
		
		currentLeg.updatePlayerVisitScore(currentPlayer, score);
		
		return currentLeg.getPlayerVisitScore(currentPlayer);
	}

	@Override
	public VisitScore updatePlayerScore(MatchPlayer matchPlayer, int visitInd, Score score) {
		
		currentLeg.updatePlayerVisitScore(matchPlayer, visitInd, score);
		
		return currentLeg.getPlayerVisitScore(matchPlayer, visitInd);
	}



	/**
	 * Used for a visit chosen by index rather than the current turn; it repeats the leg- and
	 * match-won checks of nextPlayer but does not move play on.
	 */
	@Override
	public void finalisePlayerScore(MatchPlayer matchPlayer, int visitInd) {
		currentLeg.finalisePlayerVisitScore(matchPlayer, visitInd);
		if (currentLeg.isLegWon()) {
			// Leg won.
			isLegComplete = true;
			legWinner = currentLeg.getLegWinner();
			legWinner.incNumLegs();
			if (legWinner.getNumLegs() >= matchInfo.getNumLegs()) {
				// Match won.
				isMatchComplete = true;
			}
		}
		updatePlayerStatistics(matchPlayer);
	}
	@Override
	public void unFinalisePlayerScore(MatchPlayer matchPlayer, int visitInd) {
		currentLeg.unFinalisePlayerVisitScore(matchPlayer, visitInd);
	}
	
	// Convenience methods
	@Override
	public VisitScore getCurrentPlayerScore() {
		return currentLeg.getPlayerVisitScore(currentPlayer);
	}
	@Override
	public VisitScore getVisitScore(MatchPlayer matchPlayer, int visitInd) {
		return currentLeg.getPlayerVisitScore(matchPlayer, visitInd);
	}

	@Override
	public List<DartStats> getPlayerStatsLeg(int setInd, int legInd) {
		// Only -1 is accepted, the value MatchSets passes when asking a Set for one of its legs.
		if (setInd != -1) {
			throw new RuntimeException("MatchLeg::getPlayerStatsLeg - setInd not -1");
		}
		return legs.get(legInd).getPlayerStats();
	}
	@Override
	public List<DartStats> getPlayerStatsSet(int setInd) {
		throw new RuntimeException("MatchLeg::getPlayerStatsCurrentSet - unimplemented in MatchLeg");
	}
	/**
	 * Walks every Leg in order and each row of its history, skipping null slots, so the result
	 * lists this player's visits leg by leg.
	 */
	@Override
	protected List<VisitScore> getPlayerMatchHistory(MatchPlayer matchPlayer) {	// Exposed at Match level
		List<VisitScore> pmh = new ArrayList<VisitScore>();
		for (Leg l : legs) {
			for (List<VisitScore> lvs : l.getLegHistory()) {
				for (VisitScore vs : lvs) {
					if ((vs != null) && (vs.getMatchPlayer().equals(matchPlayer))) {
						pmh.add(vs);
					}
				}
			}			
		}		
		return pmh;
	}
	
	@Override
	public List<VisitScore> getAllVisitScoresInVisitOrder() {
		
		List<VisitScore> vsList = new ArrayList<VisitScore>();		
		for (Leg l : legs) {
			vsList.addAll(l.getAllVisitScoresInVisitOrder());
		}		
		return vsList;
	}

}
