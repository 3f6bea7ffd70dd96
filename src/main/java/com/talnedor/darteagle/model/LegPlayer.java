/*
 * Holds one player's visits in a leg. The list gains an open visit at construction and after each
 * finaliseCurrentVisitScore, and nothing removes entries, so it is never empty. Each new visit is
 * created with the previous one, chaining them in order. getLastFinalisedVisitScore relies on the
 * last entry being the open visit.
 */
package com.talnedor.darteagle.model;

import java.util.ArrayList;
import java.util.List;

public class LegPlayer {
  private MatchPlayer matchPlayer;
  private MatchInfo matchInfo;
  private List<VisitScore> visitScores;    // The visit scores for a player in this leg
  /**
   * The last entry of visitScores, as addVisitScore sets both together.
   */
  private VisitScore currentVisitScore;
  
  public LegPlayer(MatchInfo matchInfo, MatchPlayer matchPlayer)
  {
    initialiseSelf();
    this.matchInfo = matchInfo;
    this.matchPlayer = matchPlayer;
    addVisitScore();
  }

  private void initialiseSelf()
  {
    visitScores = new ArrayList<VisitScore>();
    matchInfo = null;
    matchPlayer = null;
    currentVisitScore = null;
  }

  public MatchPlayer getMatchPlayer()
  {
    return matchPlayer;
  }
  
  public List<VisitScore> getVisitScores()
  {
    return visitScores;
  }
  
  public VisitScore getCurrentVisitScore()
  {
    return currentVisitScore;
  }
  
  /**
   * The first visit gets null as its previous visit; each later one gets the current last entry,
   * which the new visit then follows.
   */
  private void addVisitScore()
  {
    if(visitScores.size() > 0)
    {
      currentVisitScore = new VisitScore(matchInfo, matchPlayer, visitScores.get(visitScores.size()-1));      
    }
    else
    {
      currentVisitScore = new VisitScore(matchInfo, matchPlayer, null);
    }
    visitScores.add(currentVisitScore);
  }
  
  public void updateCurrentVisitScore(Score score)
  {
    if(currentVisitScore == null)
    {
      throw new java.lang.RuntimeException("PlayerLegHistory::updateCurrentVisitScore - updating null visit score");
    }
    if(currentVisitScore.isFinalised())
    {
      throw new java.lang.RuntimeException("PlayerLegHistory::updateCurrentVisitScore - updating finalised visit score");
    }
    currentVisitScore.setScore(score);    
  }
  
  /**
   * Unlike updateCurrentVisitScore, finalised visits are not rejected.
   */
  public void updateVisitScore(int visitInd, Score score)
  {
    if(visitScores.size() <= visitInd)
    {
       throw new java.lang.RuntimeException("PlayerLegHistory::updateVisitScore - visitInd out of range");
    }
    VisitScore vs = visitScores.get(visitInd);
    vs.setScore(score);
  }

  public void finaliseCurrentVisitScore()
  {
    if(currentVisitScore == null)
    {
      throw new java.lang.RuntimeException("PlayerLegHistory::finaliseCurrentVisitScore - finalising null visit score");
    }
    currentVisitScore.setFinalised(true);
    addVisitScore();
  }

  /**
   * Does not open a new visit, so finalising the last visit by index leaves currentVisitScore
   * finalised, and updateCurrentVisitScore will then throw.
   */
  public void finaliseVisitScore(int visitInd)
  {
    if(visitScores.size() <= visitInd)
    {
      throw new java.lang.RuntimeException("PlayerLegHistory::finaliseVisitScore - visitInd out of range");
    }
    visitScores.get(visitInd).setFinalised(true);
  }

  public void unFinaliseVisitScore(int visitInd)
  {
    if(visitScores.size() <= visitInd)
    {
      throw new java.lang.RuntimeException("PlayerLegHistory::unFinaliseVisitScore - visitInd out of range");
    }
    visitScores.get(visitInd).setFinalised(false);
  }
  
  /**
   * Returns the entry just before the last; with three visits that is index 1. It does not check
   * that entry's finalised flag.
   */
  public VisitScore getLastFinalisedVisitScore()
  {
    if(visitScores.size() <= 1)
    {
      throw new java.lang.RuntimeException("PlayerLegHistory::getLastFinalisedVisitScore - no finalised visit scores in the list");
    }
    return visitScores.get(visitScores.size()-2);
  }
  
}
