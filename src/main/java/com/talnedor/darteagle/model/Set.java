/*
 * One set of a MatchSets match, played as a legs match over the match's MatchInfo and MatchPlayer
 * list; the set is complete when its inner match is, and its winner is the last leg winner.
 */
package com.talnedor.darteagle.model;

import java.util.List;

public class Set extends MatchLegs {
	
	public Set(MatchInfo matchInfo, List<MatchPlayer> matchPlayers) {
		
		initialiseSelf();
		
		this.matchInfo = matchInfo;
		this.matchPlayers = matchPlayers;
	}
	
	protected void initialiseSelf() {
		// Intentionally empty
	}
	
	public void finalisePlayerVisitScore(MatchPlayer matchPlayer) {
		currentLeg.finalisePlayerVisitScore(matchPlayer);
	}
	public boolean isSetComplete() {
		return super.isMatchComplete();
	}
	
	public MatchPlayer getSetWinner() {
		return super.getLegWinner();
	}
	
}
