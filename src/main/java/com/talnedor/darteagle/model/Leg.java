/*
 * Keeps the state of one leg: each player has a LegPlayer holding their visits and a DartStats
 * built from their finalised visits. Scores arrive through updatePlayerVisitScore.
 * finalisePlayerVisitScore fixes a visit, marks the leg won when that visit leaves a leg score of
 * zero, and refreshes the player's stats. getLegHistory and getPlayerCurrentScores return grids
 * that only updateLegHistory and updatePlayerCurrentScores rebuild, so call those after score
 * changes and before reading. Players are matched with equals, and the order of the list passed in
 * fixes each player's column.
 */
package com.talnedor.darteagle.model;

import java.util.ArrayList;
import java.util.List;

public class Leg {
  private MatchInfo matchInfo;
  private List<MatchPlayer> matchPlayers;
  private List<LegPlayer> playerLegHistorys;
  private List<VisitScore> currentScores;
  /**
   * One row per visit number and one column per player position; a slot is null where that player
   * has no finalised visit at that index.
   */
  private List<List<VisitScore>> legHistory;
  private List<DartStats> playerStats; // stats for each player in the leg
  private boolean isLegWon;
  private MatchPlayer startPlayer;   // player who started the leg
  private MatchPlayer legWinner;     // player who won the leg
  private int legInd;        // Index of this leg : passed to the player stats
  
  public Leg(MatchInfo matchInfo, List<MatchPlayer> matchPlayers, MatchPlayer startPlayer, int legInd)
  {
    // Must run first: it creates the playerStats list the loop appends to, and it nulls
    // playerLegHistorys, which is replaced just below.
    initialiseSelf();
    this.matchInfo = matchInfo;
    playerLegHistorys = new ArrayList<LegPlayer>();
    for(MatchPlayer mp:matchPlayers)
    {
      playerLegHistorys.add(new LegPlayer(matchInfo,mp));
      playerStats.add(new DartStats(matchInfo, mp, -1, legInd));
    }
    this.legInd = legInd;
    this.startPlayer = startPlayer;
    this.matchPlayers = matchPlayers;
  }

  private void initialiseSelf()
  {
    playerLegHistorys = null;
    legHistory = new ArrayList<List<VisitScore>>();
    currentScores = new ArrayList<VisitScore>();
    playerStats = new ArrayList<DartStats>();
    isLegWon = false;
    legWinner = null;
    startPlayer = null;
    matchInfo = null;
    matchPlayers = null;
  }
  
  public boolean isLegWon()
  {
    return isLegWon;
  }
  
  public MatchPlayer getLegWinner()
  {
    return legWinner;
  }
  
  
  public List<List<VisitScore>> getLegHistory()
  {
    return legHistory;
  }
  
  /**
   * The row count is the longest visit list among the given players; rows already present are
   * overwritten in place and rows past that count are left alone. Example: A holds three visits
   * with the third open and B holds two with the second open, so nVisits is 3, row 1 becomes [A's
   * second visit, null] and row 2 becomes [null, null]. Each player given must belong to this leg,
   * or the lookup returns null and getVisitScores throws NullPointerException.
   */
  public void updateLegHistory(List<MatchPlayer> matchPlayers)
  {
    // Add every visit score
    int nVisits = 0;
    for(MatchPlayer mp:matchPlayers)
    {
      LegPlayer plh = findPlayerLegHistory(mp);
      if(plh.getVisitScores().size() > nVisits) nVisits = plh.getVisitScores().size();
    }
    
    for(int i=0; i < nVisits; i++)
    {
      List<VisitScore> vsl;
      if(legHistory.size() > i)
      {
        vsl = legHistory.get(i);
      }
      else
      {
        vsl = new ArrayList<VisitScore>(matchPlayers.size());
      }
      
      int playerInd = 0;
      for(MatchPlayer mp:matchPlayers)
      {
        LegPlayer plh = findPlayerLegHistory(mp);
        List<VisitScore> pvsl = plh.getVisitScores();
        VisitScore vs = null;
        if(pvsl.size() > i)  vs = pvsl.get(i);
        if(vs != null)
        {
          // Open visits are stored as null so the history shows only completed visits.
          if(!vs.isFinalised()) vs = null;
        }
        if(vsl.size() > playerInd)
        {
          vsl.set(playerInd, vs);
        }
        else
        {
          vsl.add(vs);
        }
        playerInd++;
      }
  
      if(legHistory.size() > i)
      {
        legHistory.set(i, vsl);
      }
      else
      {
        legHistory.add(vsl);
      }
    }
    
  }
  
  public List<VisitScore> getPlayerCurrentScores()
  {
    return currentScores;
  }
  
  /**
   * Writes each player's open visit into the slot at that player's position in the given list,
   * reusing existing slots and appending new ones.
   */
  public void updatePlayerCurrentScores(List<MatchPlayer> matchPlayers)
  {
    int playerInd = 0;
    for(MatchPlayer mp:matchPlayers)
    {
      LegPlayer plh = findPlayerLegHistory(mp);
      if(currentScores.size() > playerInd)
      {
        currentScores.set(playerInd, plh.getCurrentVisitScore());
      }
      else
      {
        currentScores.add(plh.getCurrentVisitScore());
      }
      playerInd++;
    }
  }
  
  public void updatePlayerVisitScore(MatchPlayer matchPlayer, Score score)
  {
    LegPlayer plh = findPlayerLegHistory(matchPlayer);
    plh.updateCurrentVisitScore(score);
  }
  
  /**
   * Unlike the current-visit overload, the visit is edited whether or not it is already finalised.
   */
  public void updatePlayerVisitScore(MatchPlayer matchPlayer, int visitInd, Score score)
  {
    LegPlayer plh = findPlayerLegHistory(matchPlayer);
    plh.updateVisitScore(visitInd, score);
  }
  
  public VisitScore getPlayerVisitScore(MatchPlayer matchPlayer)
  {
    LegPlayer plh = findPlayerLegHistory(matchPlayer);
    return plh.getCurrentVisitScore();
  }
  
  public VisitScore getPlayerVisitScore(MatchPlayer matchPlayer, int visitInd)
  {
    LegPlayer plh = findPlayerLegHistory(matchPlayer);
    if(plh.getVisitScores().size() <= visitInd)
    {
      throw(new java.lang.RuntimeException("Leg::getPlayerVisitScore - visitInd out of bounds"));
    }
    return plh.getVisitScores().get(visitInd);
  }
  
  /**
   * Finalising the open visit makes LegPlayer append a fresh one, so the just-finalised visit is
   * second to last; that visit is checked for a zero leg score and added to the stats.
   */
  public void finalisePlayerVisitScore(MatchPlayer matchPlayer)
  {
    LegPlayer plh = findPlayerLegHistory(matchPlayer);
    plh.finaliseCurrentVisitScore();
    VisitScore vs = plh.getLastFinalisedVisitScore();
    if(vs.getLegScore() == 0)
    {
      isLegWon = true;
      legWinner = matchPlayer;
    }
    addPlayerStatistics(matchPlayer, vs);
  }

  /**
   * Each visit after visitInd is re-linked to the one before it, so the chain follows the changed
   * visit. The win check still looks at the latest finalised visit, not at visitInd, and isLegWon
   * is only set here, never cleared. Stats are rebuilt from every finalised visit rather than
   * added to, since the changed visit may be anywhere in the leg.
   */
  public void finalisePlayerVisitScore(MatchPlayer matchPlayer, int visitInd)
  {
    LegPlayer plh = findPlayerLegHistory(matchPlayer);
    plh.finaliseVisitScore(visitInd);
    List<VisitScore> visits = plh.getVisitScores();
    for(int vi = visitInd+1; vi < visits.size(); vi++)
    {
      VisitScore vsPrev = visits.get(vi-1);
      VisitScore vs = visits.get(vi);
      vs.setLastVisit(vsPrev);
    }
    VisitScore vs = plh.getLastFinalisedVisitScore();
    if(vs.getLegScore() == 0)
    {
      isLegWon = true;
      legWinner = matchPlayer;
    }
    updatePlayerStatistics(matchPlayer);
  }

  /**
   * Only clears the flag; the winner, the stats and the history grid stay as they were.
   */
  public void unFinalisePlayerVisitScore(MatchPlayer matchPlayer, int visitInd)
  {
    LegPlayer plh = findPlayerLegHistory(matchPlayer);
    plh.unFinaliseVisitScore(visitInd);
  }
  
  /**
   * Linear search by equals; returns null when the player is not in this leg.
   */
  private LegPlayer findPlayerLegHistory(MatchPlayer matchPlayer)
  {
    for(LegPlayer plh:playerLegHistorys)
    {
      if(plh.getMatchPlayer().equals(matchPlayer))
      {
        return plh;
      }
    }
    return null;
  }
  
  public List<DartStats> getPlayerStats()
  {
    return playerStats;
  }
  
  private void addPlayerStatistics(MatchPlayer matchPlayer, VisitScore visitScore)
  {
    for(DartStats ds:playerStats)
    {
      if(ds.getMatchPlayer().equals(matchPlayer))
      {
        ds.addDartStats(visitScore);
        break;
      }
    }
  }
  
  /**
   * Replaces the player's stats entry, keeping its position, with a fresh DartStats fed every
   * finalised visit in order.
   */
  public void updatePlayerStatistics(MatchPlayer matchPlayer)
  {
    LegPlayer plh = findPlayerLegHistory(matchPlayer);
    
    for(int i=0; i < playerStats.size(); i++)
    {
      if(playerStats.get(i).getMatchPlayer().equals(matchPlayer))
      {
        DartStats ds = new DartStats(matchInfo, matchPlayer, -1, legInd);
        // Add all visits in the leg to the stats
        for(VisitScore vs:plh.getVisitScores())
        {
          if(vs.isFinalised())  ds.addDartStats(vs);
        }
        playerStats.set(i,ds);
        break;
      }
    }
  }
  
  /**
   * Reads legHistory row by row, starting each row at the start player's column and wrapping to
   * the columns before it. Example: players [A, B, C] with B starting give B, C, A for each row;
   * null and unfinalised slots are skipped. The result is only as current as the last
   * updateLegHistory call.
   */
  public List<VisitScore> getAllVisitScoresInVisitOrder()
  {
    List<VisitScore> visitScores = new ArrayList<VisitScore>();
    
    int startPlayerInd = matchPlayers.indexOf(startPlayer);
    for(List<VisitScore> vsl:legHistory)
    {
      for(int i=startPlayerInd;i < vsl.size(); i++)
      {
        VisitScore vs = vsl.get(i);
        if(vs != null)
        {
          if(vs.isFinalised())  visitScores.add(vs);
        }
      }
      for(int i=0;i < startPlayerInd; i++)
      {
        VisitScore vs = vsl.get(i);
        if(vs != null)
        {
          if(vs.isFinalised())  visitScores.add(vs);
        }
      }
    }
    
    return visitScores;
  }
  
}
