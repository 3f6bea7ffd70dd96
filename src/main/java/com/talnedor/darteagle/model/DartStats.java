/*
 * Builds darts statistics for one player, or for no player when matchPlayer is left null, within a
 * set and leg. addDartStats takes one VisitScore at a time and updates the score-band counters and
 * the highest values. It then walks the visit's darts against the score left before each dart to
 * judge double, treble and checkout attempts and accuracy at 20 and 19. The in/out rules come from
 * matchInfo, which must be non-null before addDartStats is called. merge folds another instance's
 * totals into this one, so per-leg stats can be combined into wider totals.
 */
package com.talnedor.darteagle.model;

import com.talnedor.darteagle.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class DartStats {
	/**
	 * Each constant is an index into STATS_NAMES and a value used in STATS_DISPLAY_ORDER, so the
	 * numbering must stay contiguous from 0 to 17.
	 */
	public static final int AVERAGE = 0;
	public static final int FIRST9AVERAGE = 1;
	public static final int HIGHESTSCORE = 2;
	public static final int PLUS60 = 3;
	public static final int PLUS100 = 4;
	public static final int PLUS140 = 5;
	public static final int PLUS180 = 6;
	public static final int DOUBLES = 7;
	public static final int CHECKOUTS = 8;
	public static final int HIGHESTCHECKOUT = 9;
	public static final int PLUS50CHECKOUT = 10;
	public static final int PLUS100CHECKOUT = 11;
	public static final int ACCURACY20 = 12;
	public static final int ACCURACY19 = 13;
	public static final int PERCENTAGE20 = 14;
	public static final int PERCENTAGE19 = 15;
	public static final int INDIVIDUALDOUBLES = 16;
	public static final int SCORINGAVERAGE = 17;
	/**
	 * Entry positions match the index constants above. INDIVIDUALDOUBLES at position 16 holds -1
	 * because it has no single string resource.
	 */
	public static final int STATS_NAMES[] = {R.string.matchstats_average,
		R.string.matchstats_first_nine_average, R.string.matchstats_highest_score,
		R.string.matchstats_60_plus, R.string.matchstats_100_plus, R.string.matchstats_140_plus,
		R.string.matchstats_180s, R.string.matchstats_doubles_percentage,
		R.string.matchstats_checkout_percentage, R.string.matchstats_highest_checkout, R.string.matchstats_50_plus_checkouts,
		R.string.matchstats_100_plus_checkouts, R.string.matchstats_accuracy20, R.string.matchstats_accuracy19,
		R.string.matchstats_accuracy_percentage20, R.string.matchstats_accuracy_percentage19, -1, 
		R.string.matchstats_scoring_average};
	/**
	 * Lists 17 of the 18 indices; INDIVIDUALDOUBLES is left out, and SCORINGAVERAGE is placed
	 * third although its index is last.
	 */
	public static final int STATS_DISPLAY_ORDER[] = {AVERAGE, FIRST9AVERAGE, SCORINGAVERAGE, HIGHESTSCORE, PLUS60,
		PLUS100, PLUS140, PLUS180, DOUBLES, CHECKOUTS, HIGHESTCHECKOUT, PLUS50CHECKOUT, PLUS100CHECKOUT, ACCURACY20, ACCURACY19,
		PERCENTAGE20, PERCENTAGE19};
	
	private MatchInfo matchInfo;
	private MatchPlayer matchPlayer;
	/**
	 * Both indices are reset to -1 by initialiseSelf and then replaced by the constructor
	 * arguments.
	 */
	private int setInd;
	private int legInd;
	
	private RunningAverage average;
	private RunningAverage first9average;
	private RunningAverage scoringaverage;
	private RunningAverage accuracy20;
	private RunningAverage accuracy19;
	
	private RunningPercentage doubles;
	private RunningPercentage trebles;
	private RunningPercentage checkouts;
	private RunningPercentage percentage20;
	private RunningPercentage percentage19;
	
	private int plus60;
	private int plus100;
	private int plus140;
	private int plus180;
	
	private int plus50Checkout;
	private int plus100Checkout;
	
	private int highestScore;
	private int highestCheckout;
	
	/**
	 * Holds 21 slots: positions 0 to 19 are doubles 1 to 20 and position 20 is the bull, matching
	 * whichDoubleWasDartAt.
	 */
	private List<RunningPercentage> individualDoubles;
	
	public DartStats (MatchInfo matchInfo, MatchPlayer matchPlayer, int setInd, int legInd) {
		// Must run before the assignments below, because it resets matchInfo, matchPlayer and both
		// indices to null or -1.
		initialiseSelf();
		this.matchInfo = matchInfo;
		this.matchPlayer = matchPlayer;
		this.legInd = legInd;
		this.setInd = setInd;
	}
	
	/**
	 * matchPlayer stays null here, so getMatchPlayer returns null for stats built this way.
	 */
	public DartStats (MatchInfo matchInfo, int setInd, int legInd) {
		initialiseSelf();
		this.matchInfo = matchInfo;
		this.legInd = legInd;
		this.setInd = setInd;
	}
	
	/**
	 * Gives every counter a zero start and every running figure a fresh object, so no instance
	 * shares state with another through merge.
	 */
	private void initialiseSelf() {
		matchInfo = null;
		matchPlayer = null;
		plus60 = 0;
		plus100 = 0;
		plus140 = 0;
		plus180 = 0;
		plus50Checkout = 0;
		plus100Checkout = 0;
		highestScore = 0;
		highestCheckout = 0;
		average = new RunningAverage();
		first9average = new RunningAverage();
		scoringaverage = new RunningAverage();
		doubles = new RunningPercentage();
		trebles = new RunningPercentage();
		checkouts = new RunningPercentage();
		// The list is filled with 21 separate objects so that get(i) is valid for indices 0 to 20.
		individualDoubles = new ArrayList<RunningPercentage>(21);
		for (int i = 0; i < 21; i++) {
			RunningPercentage p = new RunningPercentage();
			individualDoubles.add(p);
		}
		accuracy20 = new RunningAverage();
		accuracy19 = new RunningAverage();
		percentage20 = new RunningPercentage();
		percentage19 = new RunningPercentage();
		
		legInd = -1;
		setInd = -1;
	}

	public int getSetInd() {
		return setInd;
	}

	public void setSetInd(int setInd) {
		this.setInd = setInd;
	}
	
	public int getLegInd() {
		return legInd;
	}

	public void setLegInd(int legInd) {
		this.legInd = legInd;
	}
	
	public MatchInfo getMatchInfo() {
		return matchInfo;
	}
	
	public float getAverage() {
		return average.getCurrentAverage();
	}
	
	public float getAverageTotal() {
		return average.getTotal();
	}
	
	public int getAverageNDarts() {
		return average.getNDarts();
	}
	
	public void setAverage(float total, int nDarts) {
		average.set(total, nDarts);
	}
	
	public float getFirst9Average() {
		return first9average.getCurrentAverage();
	}
	
	public float getFirst9AverageTotal() {
		return first9average.getTotal();
	}
	
	public int getFirst9AverageNDarts() {
		return first9average.getNDarts();
	}
	
	public void setFirst9Average(float total, int nDarts) {
		first9average.set(total, nDarts);
	}
	
	public float getScoringAverage() {
		return scoringaverage.getCurrentAverage();
	}
	
	public float getScoringAverageTotal() {
		return scoringaverage.getTotal();
	}
	
	public int getScoringAverageNDarts() {
		return scoringaverage.getNDarts();
	}
	
	public void setScoringAverage(float total, int nDarts) {
		scoringaverage.set(total, nDarts);
	}
	
	public float getDoublePercentage() {
		return doubles.getCurrentPercentage();
	}
	
	public int getDoubleAttempts() {
		return doubles.getAttempts();
	}
	
	public int getDoubleSuccesses() {
		return doubles.getSuccesses();
	}
	
	public float getIndividualDoublePercentage(int i) {
		return individualDoubles.get(i).getCurrentPercentage();
	}
	
	public int getIndividualDoubleAttempts(int i) {
		return individualDoubles.get(i).getAttempts();
	}
	
	public int getIndividualDoubleSuccesses(int i) {
		return individualDoubles.get(i).getSuccesses();
	}
	
	public void setIndividualDoublesPercentage(int i, int attempts, int successes) {
		individualDoubles.get(i).set(attempts, successes);
	}

	public void setDoublePercentage(int attempts, int successes) {
		doubles.set(attempts, successes);
	}
	
	public float getCheckoutPercentage() {
		return checkouts.getCurrentPercentage();
	}
	
	public int getCheckoutAttempts() {
		return checkouts.getAttempts();
	}
	
	public int getCheckoutSuccesses() {
		return checkouts.getSuccesses();
	}
	
	public void setCheckoutPercentage(int attempts, int successes) {
		checkouts.set(attempts, successes);
	}
	
	public float getAccuracy20Percentage() {
		return percentage20.getCurrentPercentage();
	}
	
	public int getAccuracy20Attempts() {
		return percentage20.getAttempts();
	}
	
	public int getAccuracy20Successes() {
		return percentage20.getSuccesses();
	}
	
	public void setAccuracy20Percentage(int attempts, int successes) {
		percentage20.set(attempts, successes);
	}
	
	/**
	 * The running average holds per-dart weights from 0 to 1, so it is scaled to a 0 to 100
	 * rating; darts hitting 20, 5 and 12 give (1.0+0.7+0.3)/3 = 0.667, shown as 66.7.
	 */
	public float getAccuracy20Rating() {
		return 100*accuracy20.getCurrentAverage();
	}
	
	public void setAccuracy20Rating(float total, int nDarts) {
		accuracy20.set(total, nDarts);
	}
	
	public float getAccuracy19Percentage() {
		return percentage19.getCurrentPercentage();
	}
	
	public int getAccuracy19Attempts() {
		return percentage19.getAttempts();
	}
	
	public int getAccuracy19Successes() {
		return percentage19.getSuccesses();
	}
	
	public void setAccuracy19Percentage(int attempts, int successes) {
		percentage19.set(attempts, successes);
	}
	
	public float getAccuracy19Rating() {
		return 100*accuracy19.getCurrentAverage();
	}
	
	public void setAccuracy19Rating(float total, int nDarts) {
		accuracy19.set(total, nDarts);
	}
	
	public int getPlus60() {
		return plus60;
	}

	public void setPlus60(int plus60) {
		this.plus60 = plus60;
	}

	public int getPlus100() {
		return plus100;
	}

	public void setPlus100(int plus100) {
		this.plus100 = plus100;
	}

	public int getPlus140() {
		return plus140;
	}

	public void setPlus140(int plus140) {
		this.plus140 = plus140;
	}

	public int getPlus180() {
		return plus180;
	}

	public void setPlus180(int plus180) {
		this.plus180 = plus180;
	}

	public int getHighestScore() {
		return highestScore;
	}

	public void setHighestScore(int highestScore) {
		this.highestScore = highestScore;
	}
	
	public int getPlus50Checkout() {
		return plus50Checkout;
	}

	public void setPlus50Checkout(int plus50Checkout) {
		this.plus50Checkout = plus50Checkout;
	}

	public int getPlus100Checkout() {
		return plus100Checkout;
	}

	public void setPlus100Checkout(int plus100Checkout) {
		this.plus100Checkout = plus100Checkout;
	}

	public int getHighestCheckout() {
		return highestCheckout;
	}

	public void setHighestCheckout(int highestCheckout) {
		this.highestCheckout = highestCheckout;
	}

	public MatchPlayer getMatchPlayer() {
		return matchPlayer;
	}
	
	public void addDartStats(VisitScore vs) {
		int visitScore = vs.getVisitScore();
		// The bands are exclusive; a visit of 140 counts only in plus140, not in plus100 or
		// plus60.
		if (visitScore >= 180) {
			plus180++;
		} else if (visitScore >= 140) {
			plus140++;
		} else if (visitScore >= 100) {
			plus100++;
		} else if (visitScore >= 60) {
			plus60++;
		}
		
		int newLegScore = vs.getLegScore();
		// A leg score of zero after the visit means this visit finished the leg; a 120 finish
		// counts as plus100Checkout, and a 40 finish counts in neither band.
		if (newLegScore == 0) {
			if (visitScore >= 100) {
				plus100Checkout++;
			} else if (visitScore >= 50) {
				plus50Checkout++;
			}
		}
		
		if (visitScore > highestScore) {
			highestScore = visitScore;
		}
		
		if (newLegScore == 0) {
		 	if (visitScore > highestCheckout) {
		 		highestCheckout = visitScore;
		 	}
		}
		
		boolean legWon = (newLegScore == 0);
		int[] dartScore = vs.getScore().getDartScore();
		boolean[] isDouble = vs.getScore().getIsDouble();
		boolean[] isTreble = vs.getScore().getIsTreble();
		int lastDart = 0;
		
		// If the leg was won, darts after the checkout dart are not counted as thrown.
		// Otherwise all darts of the visit are counted; unscored ones count as zero.
		if (!legWon) {
			// When the leg is not won, every dart position up to the array length is treated as
			// thrown.
			lastDart = dartScore.length;
		} else {
			// lastDart ends one past the last scored dart; for darts {20, 40, -1} in a won leg it
			// is 2, so the third slot stays -1 and is skipped by the loops below.
			for (int i = 0; i < dartScore.length; i++) {
				if (dartScore[i] >= 0) {
					lastDart = (i+1);
				}
			}
		}
		
		for (int i = 0; i < dartScore.length; i++) {
			if (i < lastDart && dartScore[i] == -1) {
				// An unthrown dart before lastDart is scored as a zero, which also clears its
				// double and treble flags so later loops treat it as a plain miss.
				dartScore[i] = 0;
				isDouble[i] = false;
				isTreble[i] = false;
			}
		}
	
		average.addScores(dartScore);
		
		if (vs.getNumDartsThrown() <= 9) {
			first9average.addScores(dartScore);
		}
		
		// The scoring average only takes visits started with more than 200 remaining.
		if (vs.getPrevLegScore() > 200) {
			scoringaverage.addScores(dartScore);
		}
			
		int prevLegScore = vs.getPrevLegScore();
		int plScore = prevLegScore;
		int dInd = 0;
		int doubleInd;
		
		// Double-in is judged only on the visit starting from the full leg target; darts are
		// counted until the first double. For the darts miss, double, single, this records two
		// attempts and one success.
		if (matchInfo.isDoubleIn() && prevLegScore == matchInfo.getLegTarget()) {
			doubles.addDarts(isDouble[0]);
			if (!isDouble[0]) {
				doubles.addDarts(isDouble[1]);
				if (!isDouble[1]) {
					doubles.addDarts(isDouble[2]);
				}
			}
		}
		
		if (matchInfo.isTrebleIn() && prevLegScore == matchInfo.getLegTarget()) {
			trebles.addDarts(isTreble[0]);
			if (!isTreble[0]) {
				trebles.addDarts(isTreble[1]);
				if (!isTreble[1]) {
					trebles.addDarts(isTreble[2]);
				}
			}
		}
		
		// plScore tracks the score left before each dart. A dart is an attempt only when that
		// score is a double finish, and it succeeds only when it leaves zero and was flagged as a
		// double; with 32 left, a single 16 is a failed attempt and a double 8 after it succeeds.
		if (matchInfo.isDoubleOut()) {
			plScore = prevLegScore;
			dInd = 0;
			for (int ds : dartScore) {
				if (ds == -1) {
					// Did nothing
				} else {
					// The dart index is passed so that a 50 left on the third dart counts as a
					// bull attempt.
					if (wasDartAtDouble(plScore, ds, dInd)) {
						if ((plScore - ds) == 0) {
							doubles.addDarts(isDouble[dInd]);
						} else {
							doubles.addDarts(false);
						}
					}
					plScore -= ds;
				}
				
				dInd++;
			}
		}
		
		// Uses the same walk as double-out, but the attempt test looks only at the score left.
		if (matchInfo.isTrebleOut()) {
			plScore = prevLegScore;
			dInd = 0;
			for (int ds : dartScore) {
				if (ds == -1) {
					// Did nothing
				} else {
					if (wasDartAtTreble(plScore)) {
						if ((plScore - ds) == 0) {
							trebles.addDarts(isTreble[dInd]);
						} else {
							trebles.addDarts(false);
						}
					}
					plScore -= ds;
				}
				
				dInd++;
			}
		}
		
		// Each of the three helpers makes the same getCheckout(prevLegScore, 3) query. A visit
		// therefore adds at most one checkout attempt, and only when a three-dart finish exists
		// from the score before the visit.
		if (matchInfo.isDoubleOut() && wasDoubleOutCheckoutPossible(prevLegScore)) {
			checkouts.addDarts(newLegScore == 0);
		} else if (matchInfo.isTrebleOut() && wasTrebleOutCheckoutPossible(prevLegScore)) {
			checkouts.addDarts(newLegScore == 0);
		} else if (wasSingleOutCheckoutPossible(prevLegScore)) {
			checkouts.addDarts(newLegScore == 0);
		}
			
		
		// The same attempt walk again, now filed under the specific double aimed at. Dart
		// positions with no mapped double (index -1) are skipped.
		if (matchInfo.isDoubleOut()) {
			plScore = prevLegScore;
			dInd = 0;
			for (int ds : dartScore) {
				if (ds == -1) {
					// Did nothing
				} else {
					if (wasDartAtDouble(plScore, ds, dInd)) {
						doubleInd = whichDoubleWasDartAt(plScore, ds, dInd);
						if (doubleInd > -1) {
							if ((plScore - ds) == 0) {
								individualDoubles.get(doubleInd).addDarts(isDouble[dInd]);
							} else {
								individualDoubles.get(doubleInd).addDarts(false);
							}
						}						
					}
					plScore -= ds;
				}
				
				dInd++;
			}
		}
		
		// Dart scores are reduced to their segment number by undoing the multiplier; a treble 20
		// scoring 60 becomes 20 and a double 5 scoring 10 becomes 5.
		plScore = prevLegScore;
		dInd = 0;
		for (int ds : dartScore) {
			if (ds == -1) {
				// Did nothing
			} else {
				int dartScoreSingle = ds;
				
				if (isDouble[dInd]) {
					dartScoreSingle = dartScoreSingle/2;
				}
				if (isTreble[dInd]) {
					dartScoreSingle = dartScoreSingle/3;
				}
				
				// Only darts thrown while more than 180 remains count as aimed at 20, and only
				// when they land in 20 or one of its neighbouring segments.
				if (wasDartAt20(plScore, dartScoreSingle)) {
					percentage20.addDarts(dartScoreSingle == 20);
					accuracy20.add(getDartAccuracy(20, dartScoreSingle));
				}
				plScore -= ds;
			}
			
			dInd++;
		}
		
		// The same walk as the 20 loop, for the 19 segment and its neighbours.
		plScore = prevLegScore;
		dInd = 0;
		for (int ds : dartScore) {
			if (ds == -1) {
				// Did nothing
			} else {
				int dartScoreSingle = ds;
				
				if (isDouble[dInd]) {
					dartScoreSingle = dartScoreSingle/2;
				}
				if (isTreble[dInd]) {
					dartScoreSingle = dartScoreSingle/3;
				}
				
				if (wasDartAt19(plScore, dartScoreSingle)) {
					percentage19.addDarts(dartScoreSingle == 19);
					accuracy19.add(getDartAccuracy(19, dartScoreSingle));
				}
				plScore -= ds;
			}
			
			dInd++;
		}
	}
	
	/**
	 * Three cases count as a double attempt: 50 left on the third dart, a bull scored with 50
	 * left, or an even score from 2 to 40 left.
	 */
	private boolean wasDartAtDouble(int scoreLeft, int dartScore, int dartNum) {
		return 	(dartNum == 2 && scoreLeft == 50) ||
				(scoreLeft == 50 && dartScore == 50) ||
				(scoreLeft <= 40 && scoreLeft > 1 && scoreLeft % 2 == 0);
	}
	
	/**
	 * Treble attempts are scores left that are multiples of three from 3 to 60.
	 */
	private boolean wasDartAtTreble(int scoreLeft) {
		return (scoreLeft <= 60 && scoreLeft > 2 && scoreLeft % 3 == 0);
	}
	
	private boolean wasSingleOutCheckoutPossible(int legScore) {
		String[] checkout = matchInfo.getCheckout(legScore, 3);
		return (checkout != null);
	}
	
	private boolean wasDoubleOutCheckoutPossible(int legScore) {
		String[] checkout = matchInfo.getCheckout(legScore, 3);
		return (checkout != null);
	}
	
	private boolean wasTrebleOutCheckoutPossible(int legScore) {
		String[] checkout = matchInfo.getCheckout(legScore, 3);
		return (checkout != null);
	}
	
	/**
	 * Maps the score left to a slot in individualDoubles: 32 left gives 32/2 - 1 = 15 for double
	 * 16, the bull cases give 20, and anything else gives -1.
	 */
	private int whichDoubleWasDartAt(int scoreLeft, int dartScore, int dartNum) {
		if ((dartNum == 2 && scoreLeft == 50) ||
			(scoreLeft == 50 && dartScore == 50)) {
			return 20;
		} else if (scoreLeft <= 40 && scoreLeft > 1 && scoreLeft % 2 == 0) {
			return (scoreLeft/2 - 1);
		} else {
			return -1;
		}
	}
	
	/**
	 * The set is 20 and the segments either side of it out to three places, which are the ones
	 * getDartAccuracy weights.
	 */
	private boolean wasDartAt20(int scoreLeft, int dartScoreSingle) {
		return 	scoreLeft > 180 &&
				(dartScoreSingle == 20 || dartScoreSingle == 5 || dartScoreSingle == 1 ||
				dartScoreSingle == 12 || dartScoreSingle == 18 || 
				dartScoreSingle == 9 || dartScoreSingle == 4);
	}
	
	/**
	 * The same neighbour set as the 20 check, built around 19.
	 */
	private boolean wasDartAt19(int scoreLeft, int dartScoreSingle) {
		return 	scoreLeft > 180 &&
				(dartScoreSingle == 19 || dartScoreSingle == 7 || dartScoreSingle == 3 ||
				dartScoreSingle == 16 || dartScoreSingle == 17 || 
				dartScoreSingle == 8 || dartScoreSingle == 2);
	}
	
	/**
	 * Weights fall off by distance from the target segment: 1.0 for a hit, 0.7 for the adjacent
	 * segments, 0.3 for the next ring out, 0.05 for the third and 0 otherwise.
	 */
	private float getDartAccuracy(int dartTarget, int dartScoreSingle) {
		if (dartTarget == 20) {
			if (dartScoreSingle == 20) {
				return 1.0f;
			} else if (dartScoreSingle == 5 || dartScoreSingle == 1) {
				return 0.7f;
			} else if (dartScoreSingle == 12 || dartScoreSingle == 18) {
				return 0.3f;
			} else if (dartScoreSingle == 9 || dartScoreSingle == 4) {
				return 0.05f;
			} else {
				return 0.0f;
			}
		}
		
		if (dartTarget == 19) {
			if (dartScoreSingle == 19) {
				return 1.0f;
			} else if (dartScoreSingle == 7 || dartScoreSingle == 3) {
				return 0.7f;
			} else if (dartScoreSingle == 16 || dartScoreSingle == 17) {
				return 0.3f;
			} else if (dartScoreSingle == 8 || dartScoreSingle == 2) {
				return 0.05f;
			} else {
				return 0.0f;
			}
		}
		
		return 0.0f;
	}
	
	/**
	 * Counters and running figures are summed and the highest values keep the maximum. The
	 * individual doubles are merged slot by slot, which assumes the other instance also has 21
	 * entries.
	 */
	public void merge(DartStats other) {
		// Average
		average.addRunningAverage(other.average);
		
		// First 9 average
		first9average.addRunningAverage(other.first9average);
		
		// Scoring average
		scoringaverage.addRunningAverage(other.scoringaverage);
		
		// Highest score
		if (other.highestScore > highestScore) {
			highestScore = other.highestScore;
		}
		
		// 60 plus
		plus60 += other.plus60;
		
		// 100 plus
		plus100 += other.plus100;
		
		// 140 plus
		plus140 += other.plus140;
		
		// 180's
		plus180 += other.plus180;
		
		// Doubles
		doubles.addRunningPercentage(other.doubles);
		
		// Checkouts
		checkouts.addRunningPercentage(other.checkouts);
		
		// Highest checkout
		if (other.highestCheckout > highestCheckout) {
			highestCheckout = other.highestCheckout;
		}
		
		// 50 plus checkout
		plus50Checkout += other.plus50Checkout;
		
		// 100 plus checkout
		plus100Checkout += other.plus100Checkout;
		
		// Accuracy20 / Accuracy19
		accuracy20.addRunningAverage(other.accuracy20);
		accuracy19.addRunningAverage(other.accuracy19);
		
		percentage20.addRunningPercentage(other.percentage20);
		percentage19.addRunningPercentage(other.percentage19);
		
		for (int i = 0; i < individualDoubles.size(); i++) {
			individualDoubles.get(i).addRunningPercentage(other.individualDoubles.get(i));
		}
	}
}
