/*
 * Base match model holding the options in MatchInfo, the ordered player list, whose turn it is,
 * who started the current leg and set, and match-wide stats. Turns, leg starts and set starts all
 * rotate through matchPlayers in list order, wrapping from last to first. startPlaying must be
 * called before nextPlayer or the stats methods, as it sets the start players and creates
 * playerStats. The score, leg and set operations throw RuntimeException here, so a subclass must
 * supply them; getNextLegStartPlayer and updatePlayerStatistics depend on those.
 */
package com.talnedor.darteagle.model;

import java.util.ArrayList;
import java.util.List;

public class Match {

  protected MatchInfo matchInfo;
  protected List<MatchPlayer> matchPlayers;
  /**
   * Player whose turn it is; null until startPlaying.
   */
  protected MatchPlayer currentPlayer;

  protected MatchPlayer legStartPlayer;     // Start player in the current leg
  protected MatchPlayer setStartPlayer;     // Start player in the current set
  /**
   * -1 until setSetInd is called; used to tag rebuilt stats.
   */
  protected int setInd;                     // The current set number

  /**
   * Null until startPlaying fills one entry per player; updatePlayerStatistics swaps entries in
   * place.
   */
  private List<DartStats> playerStats;      // The current stats for each player

  public Match() {
    initialiseSelf();
  }

  /**
   * The player list is the one returned by matchInfo, replacing the empty list made by
   * initialiseSelf.
   */
  public Match(MatchInfo matchInfo) {
    initialiseSelf();
    this.matchInfo = matchInfo;
    this.matchPlayers = matchInfo.getMatchPlayers();
  }

  /**
   * Leaves setStartPlayer and playerStats untouched, so both stay null until startPlaying.
   */
  protected void initialiseSelf() {
    matchPlayers = new ArrayList<MatchPlayer>();
    matchInfo = new MatchInfo();
    currentPlayer = null;
    legStartPlayer = null;
    setInd = -1;
  }

  public void setId(long id) {
    matchInfo.setId(id);
  }

  public long getId() {
    return matchInfo.getId();
  }

  public void setDate(long date) {
    matchInfo.setDate(date);
  }

  public long getDate() {
    return matchInfo.getDate();
  }

  public void setSetInd(int setInd) {
    this.setInd = setInd;
  }

  public MatchInfo getMatchInfo() {
    return matchInfo;
  }

  public boolean isDoubleIn() {
    return matchInfo.isDoubleIn();
  }

  public void setDoubleIn(boolean doubleIn) {
    matchInfo.setDoubleIn(doubleIn);
  }

  public boolean isDoubleOut() {
    return matchInfo.isDoubleOut();
  }

  public void setDoubleOut(boolean doubleOut) {
    matchInfo.setDoubleOut(doubleOut);
  }

  public boolean isTrebleIn() {
    return matchInfo.isTrebleIn();
  }

  public void setTrebleIn(boolean trebleIn) {
    matchInfo.setTrebleIn(trebleIn);
  }

  public boolean isTrebleOut() {
    return matchInfo.isTrebleOut();
  }

  public void setTrebleOut(boolean trebleOut) {
    matchInfo.setTrebleOut(trebleOut);
  }

  public int getNumLegs() {
    return matchInfo.getNumLegs();
  }

  public void setNumLegs(int numLegs) {
    matchInfo.setNumLegs(numLegs);
  }

  public int getNumSets() {
    return matchInfo.getNumSets();
  }

  public void setNumSets(int numSets) {
    matchInfo.setNumSets(numSets);
  }

  public int getLegTarget() {
    return matchInfo.getLegTarget();
  }

  public void setLegTarget(int legTarget) {
    matchInfo.setLegTarget(legTarget);
  }

  public MatchPlayer getCurrentPlayer() {
    return currentPlayer;
  }

  /**
   * Previous player in turn order; from index 0 it wraps to the last, so with three players index
   * 0 gives index 2.
   */
  public MatchPlayer getLastPlayer() {
    MatchPlayer lastPlayer = null;

    int currentInd = matchPlayers.indexOf(currentPlayer);
    if (currentInd == 0) {
      lastPlayer = matchPlayers.get(matchPlayers.size() - 1);
    } else {
      lastPlayer = matchPlayers.get(currentInd - 1);
    }

    return lastPlayer;
  }

  public MatchPlayer getLegStartPlayer() {
    return legStartPlayer;
  }

  public int getLegNumber() {
    throw (new java.lang.RuntimeException("Match::getLegNumber - unimplmented in base class"));
  }

  public int getSetNumber() {
    throw (new java.lang.RuntimeException("Match::getSetNumber - unimplmented in base class"));
  }

  public List<MatchPlayer> getMatchPlayers() {
    return matchPlayers;
  }

  public List<List<VisitScore>> getLegHistory() {
    throw (new java.lang.RuntimeException("Match::getLegHistory - unimplemented in base class"));
  }

  public List<VisitScore> getPlayerCurrentScores() {
    throw (new java.lang.RuntimeException("Match::getPlayerCurrentScores - unimplemented in base class"));
  }

  /**
   * Throws NullPointerException if called before startPlaying, since currentPlayer is still null.
   */
  public boolean isCurrentPlayer(MatchPlayer matchPlayer) {
    return currentPlayer.equals(matchPlayer);
  }

  public boolean isLegStartPlayer(MatchPlayer matchPlayer) {
    return legStartPlayer.equals(matchPlayer);
  }

  /**
   * The first listed player starts the match, leg and set; stats are created with set and leg
   * indices of -1.
   */
  public void startPlaying()   // Start the 1st set and leg of the match
  {
    if ((matchPlayers == null) || (matchPlayers.size() == 0)) {
      throw (new java.lang.RuntimeException("Match::startPlaying - no players in list"));
    }

    currentPlayer = matchPlayers.get(0);
    legStartPlayer = matchPlayers.get(0);
    setStartPlayer = matchPlayers.get(0);
    playerStats = new ArrayList<DartStats>(matchPlayers.size());
    for (MatchPlayer mp : matchPlayers) {
      playerStats.add(new DartStats(matchInfo, mp, -1, -1));
    }
  }

  /**
   * Same as the public overload but with a chosen start player, and without the null check on the
   * list.
   */
  protected void startPlaying(MatchPlayer currentPlayer) {
    if (matchPlayers.size() == 0) {
      throw (new java.lang.RuntimeException("Match::startPlaying - no players in list"));
    }

    this.currentPlayer = currentPlayer;
    legStartPlayer = currentPlayer;
    setStartPlayer = currentPlayer;
    playerStats = new ArrayList<DartStats>(matchPlayers.size());
    for (MatchPlayer mp : matchPlayers) {
      playerStats.add(new DartStats(matchInfo, mp, -1, -1));
    }
  }

  /**
   * Advances in list order and wraps after the last player; if currentPlayer is not in the list,
   * indexOf gives -1 and the first player is chosen.
   */
  public void nextPlayer() {
    int currentInd = matchPlayers.indexOf(currentPlayer);
    if (currentInd == (matchPlayers.size() - 1)) {
      currentPlayer = matchPlayers.get(0);
    } else {
      currentPlayer = matchPlayers.get(currentInd + 1);
    }
  }

  public void nextLeg() {
    legStartPlayer = getNextLegStartPlayer();
    currentPlayer = legStartPlayer;
  }

  public List<Leg> getLegs() {
    throw (new java.lang.RuntimeException("Match::getLegs - unimplemented in base class"));
  }

  /**
   * The new set's starter also becomes the leg starter and current player.
   */
  public void nextSet() {
    setStartPlayer = getNextSetStartPlayer();
    currentPlayer = setStartPlayer;
    legStartPlayer = currentPlayer;
  }

  public List<com.talnedor.darteagle.model.Set> getSets() {
    throw (new java.lang.RuntimeException("Match::getSets - unimplemented in base class"));
  }

  public VisitScore updateCurrentPlayerScore(Score score) {
    throw (new java.lang.RuntimeException("Match::updateCurrentPlayerScore - unimplemented in base class"));
  }

  public void finalisePlayerScore(MatchPlayer matchPlayer, int visitInd) {
    throw (new java.lang.RuntimeException("Match::finalisePlayerScore - unimplemented in base class"));
  }

  public void unFinalisePlayerScore(MatchPlayer matchPlayer, int visitInd) {
    throw (new java.lang.RuntimeException("Match::unFinalisePlayerScore - unimplemented in base class"));
  }

  public VisitScore updatePlayerScore(MatchPlayer matchPlayer, int visitInd, Score score) {
    throw (new java.lang.RuntimeException("Match::updatePlayerScore - unimplemented in base class"));
  }

  public VisitScore getCurrentPlayerScore() {
    throw (new java.lang.RuntimeException("Match::getCurrentPlayerScore - unimplemented in base class"));
  }

  public VisitScore getVisitScore(MatchPlayer matchPlayer, int visitInd) {
    throw (new java.lang.RuntimeException("Match::getVisitScore - unimplemented in base class"));
  }

  public MatchPlayer getLegWinner() {
    throw (new java.lang.RuntimeException("Match::getLegWinner - unimplemented in base class"));
  }

  public MatchPlayer getSetWinner() {
    throw (new java.lang.RuntimeException("Match::getSetWinner - unimplemented in base class"));
  }

  /**
   * Normally the player after the previous leg's starter; with loser-starts on, the player after
   * the leg winner. Example: players [A, B] and A won, so B starts. getLegWinner throws in this
   * class, so that branch needs a subclass. A null or unknown player gives indexOf -1 and picks
   * the first player.
   */
  public MatchPlayer getNextLegStartPlayer() {
    MatchPlayer localLegStartPlayer = legStartPlayer;

    if (matchInfo.isLoserStarts())
      localLegStartPlayer = getLegWinner();

    int currentInd = matchPlayers.indexOf(localLegStartPlayer);
    if (currentInd == (matchPlayers.size() - 1)) {
      return (matchPlayers.get(0));
    } else {
      return (matchPlayers.get(currentInd + 1));
    }
  }

  /**
   * Mirrors getNextLegStartPlayer, using the set starter and set winner.
   */
  public MatchPlayer getNextSetStartPlayer() {
    MatchPlayer localSetStartPlayer = setStartPlayer;

    if (matchInfo.isLoserStarts())
      localSetStartPlayer = getSetWinner();

    int currentInd = matchPlayers.indexOf(localSetStartPlayer);
    if (currentInd == (matchPlayers.size() - 1)) {
      return (matchPlayers.get(0));
    } else {
      return (matchPlayers.get(currentInd + 1));
    }
  }

  public boolean isLegComplete() {
    throw (new java.lang.RuntimeException("Match::isLegComplete - unimplemented in base class"));
  }

  public boolean isSetComplete() {
    throw (new java.lang.RuntimeException("Match::isSetComplete - unimplemented in base class"));
  }

  public boolean isMatchComplete() {
    throw (new java.lang.RuntimeException("Match::isSetComplete - unimplemented in base class"));
  }

  public List<DartStats> getPlayerStats() {
    return playerStats;
  }

  public void setPlayerStats(List<DartStats> ds) {
    playerStats = ds;
  }

  public List<DartStats> getPlayerStatsLeg(int setInd, int legInd) {
    throw (new java.lang.RuntimeException("Match::getPlayerStatsCurrentLeg - unimplemented in base class"));
  }

  public List<DartStats> getPlayerStatsSet(int setInd) {
    throw (new java.lang.RuntimeException("Match::getPlayerStatsCurrentSet - unimplemented in base class"));
  }

  /**
   * Matches the player by reference, unlike updatePlayerStatistics, which uses equals; only the
   * first match is updated.
   */
  protected void addPlayerStatistics(MatchPlayer matchPlayer, VisitScore visitScore) {
    for (DartStats ds : playerStats) {
      if (ds.getMatchPlayer() == matchPlayer) {
        ds.addDartStats(visitScore);
        break;
      }
    }
  }

  protected List<VisitScore> getPlayerMatchHistory(MatchPlayer matchPlayer) {
    throw (new java.lang.RuntimeException("Match::getPlayerMatchHistory - unimplemented in base class"));
  }

  /**
   * Rebuilds the player's stats from every finalised visit in their match history, tagged with the
   * current setInd and leg index -1, and puts it at the old entry's position.
   */
  protected void updatePlayerStatistics(MatchPlayer matchPlayer) {
    List<VisitScore> pmh = getPlayerMatchHistory(matchPlayer);

    for (int i = 0; i < playerStats.size(); i++) {
      if (playerStats.get(i).getMatchPlayer().equals(matchPlayer)) {
        DartStats ds = new DartStats(matchInfo, matchPlayer, setInd, -1);
        for (VisitScore vs : pmh) {
          if (vs.isFinalised())
            ds.addDartStats(vs);
        }
        playerStats.set(i, ds);
        break;
      }
    }
  }

  public List<VisitScore> getAllVisitScoresInVisitOrder() {
    throw new java.lang.RuntimeException("Match::getAllVisitScores - unimplemented in base class");
  }

}
