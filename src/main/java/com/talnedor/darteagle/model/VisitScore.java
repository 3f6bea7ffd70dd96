package com.talnedor.darteagle.model;

/**
 * The Class VisitScore.
 */
public class VisitScore {

    /** The id. */
    private long id;

    /** The match player. */
    private MatchPlayer matchPlayer;

    /** The match info. */
    private MatchInfo matchInfo;

    /** The is finalised. */
    private boolean isFinalised;

    /** The score. */
    private Score score;

    /** The validated score. */
    private Score validatedScore;

    /** The visit score. */
    private int visitScore;

    /** The last leg score. */
    private int lastLegScore;

    /** The new leg score. */
    private int newLegScore;

    /** The num visit darts thrown. */
    private int numVisitDartsThrown;

    /** The num darts thrown last visit. */
    private int numDartsThrownLastVisit;

    /** The num darts thrown. */
    private int numDartsThrown;

    /** The double in achieved. */
    private boolean doubleInAchieved;

    /** The treble in achieved. */
    private boolean trebleInAchieved;

    /** The double in achieved un finalised. */
    private boolean doubleInAchievedUnFinalised;

    /** The treble in achieved un finalised. */
    private boolean trebleInAchievedUnFinalised;

    /** The double in achieved last visit. */
    private boolean doubleInAchievedLastVisit;

    /** The treble in achieved last visit. */
    private boolean trebleInAchievedLastVisit;

    /**
     * Instantiates a new visit score.
     */
    VisitScore() {
        // This constructor leaves matchInfo null, so setScore, get9Dart and getCheckout cannot be
        // used until it is set.
        initialiseSelf();
    }

    /**
     * Instantiates a new visit score.
     *
     * @param matchInfo the match info
     * @param matchPlayer the match player
     * @param lastVisit the last visit
     */
    public VisitScore(final MatchInfo matchInfo, final MatchPlayer matchPlayer, final VisitScore lastVisit) {
        initialiseSelf();
        this.matchPlayer = matchPlayer;
        this.matchInfo = matchInfo;

        // With no previous visit the leg starts from the match's leg target, so for a 501 game
        // both scores begin at 501.
        this.lastLegScore = matchInfo.getLegTarget();
        this.newLegScore = matchInfo.getLegTarget();

        // Need to set some values based on last Leg scores
        if (lastVisit != null) {
            this.numDartsThrownLastVisit = lastVisit.getNumDartsThrown();
            this.numDartsThrown = this.numDartsThrownLastVisit;
            this.lastLegScore = lastVisit.getLegScore();
            this.newLegScore = lastLegScore;
            this.doubleInAchieved = lastVisit.isDoubleInAchieved();
            this.trebleInAchieved = lastVisit.isTrebleInAchieved();
            this.doubleInAchievedLastVisit = doubleInAchieved;
            this.trebleInAchievedLastVisit = trebleInAchieved;
        }
    }

    /**
     * Initialise self.
     */
    private void initialiseSelf() {
        this.matchPlayer = null;
        this.matchInfo = null;
        this.isFinalised = false;
        this.score = new Score();
        this.validatedScore = new Score();
        this.visitScore = 0;
        this.lastLegScore = 0;
        this.newLegScore = 0;
        this.numVisitDartsThrown = 0;
        this.numDartsThrown = 0;
        this.numDartsThrownLastVisit = 0;
        this.doubleInAchieved = false;
        this.trebleInAchieved = false;
        this.doubleInAchievedLastVisit = false;
        this.trebleInAchievedLastVisit = false;
        this.id = -1;
    }

    /**
     * Gets the id.
     *
     * @return the long
     */
    public long getId() {
        return this.id;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    public void setId(final long id) {
        this.id = id;
    }

    /**
     * Checks if is finalised.
     *
     * @return true, if is finalised
     */
    public boolean isFinalised() {
        return isFinalised;
    }

    /**
     * Sets the finalised.
     *
     * @param isFinalised the new finalised
     */
    public void setFinalised(final boolean isFinalised) {
        this.isFinalised = isFinalised;
        if (isFinalised) {
            this.doubleInAchieved = doubleInAchievedUnFinalised;
            this.trebleInAchieved = trebleInAchievedUnFinalised;
            if (newLegScore != 0) {
                // A finalised visit that leaves points counts three darts, however many were
                // entered. A finishing visit keeps the count from setScore, so 30 earlier darts
                // plus a checkout on dart two gives 32.
                this.numDartsThrown = numDartsThrownLastVisit + 3;
            }
        } else {
            // Un-finalising goes back to the state carried over from the previous visit.
            this.doubleInAchieved = doubleInAchievedLastVisit;
            this.trebleInAchieved = trebleInAchievedLastVisit;
            this.numDartsThrown = numDartsThrownLastVisit;
        }
    }

    /**
     * Checks if is double in achieved.
     *
     * @return true, if is double in achieved
     */
    public boolean isDoubleInAchieved() {
        return this.doubleInAchieved;
    }

    /**
     * Checks if is treble in achieved.
     *
     * @return true, if is treble in achieved
     */
    public boolean isTrebleInAchieved() {
        return this.trebleInAchieved;
    }

    /**
     * Gets the num darts thrown.
     *
     * @return the num darts thrown
     */
    public int getNumDartsThrown() {
        return this.numDartsThrown;
    }

    /**
     * Gets the match player.
     *
     * @return the match player
     */
    public MatchPlayer getMatchPlayer() {
        return matchPlayer;
    }

    /**
     * Gets the score.
     *
     * @return the score
     */
    public Score getScore() {
        return this.validatedScore;
    }

    /**
     * Gets the unvalidated score.
     *
     * @return the unvalidated score
     */
    public Score getUnvalidatedScore() {
        return this.score;
    }

    /**
     * Gets the visit score.
     *
     * @return the visit score
     */
    public int getVisitScore() {
        return this.visitScore;
    }

    /**
     * Gets the prev leg score.
     *
     * @return the prev leg score
     */
    public int getPrevLegScore() {
        return this.lastLegScore;
    }

    /**
     * Gets the leg score.
     *
     * @return the leg score
     */
    public int getLegScore() {
        return this.newLegScore;
    }

    /**
     * Sets the score.
     *
     * @param score the new score
     */
    public void setScore(final Score score) {
        this.score = score;
        this.validatedScore = new Score(score);
        boolean doubleIn = false;
        boolean trebleIn = false;

        // The in flags start from the committed values, and the working copies only become
        // committed when setFinalised(true) runs.
        this.doubleInAchievedUnFinalised = this.doubleInAchieved;
        this.trebleInAchievedUnFinalised = this.trebleInAchieved;

        if (matchInfo.isDoubleIn() && !doubleInAchievedUnFinalised) {
            doubleIn = true;
        }

        if (matchInfo.isTrebleIn() && !trebleInAchievedUnFinalised) {
            trebleIn = true;
        }

        final int[] dartScore = this.validatedScore.getDartScore();
        final boolean[] isDouble = this.validatedScore.getIsDouble();
        final boolean[] isTreble = this.validatedScore.getIsTreble();

        this.numDartsThrown = numDartsThrownLastVisit;
        numVisitDartsThrown = 0;

        // Zero out darts thrown before the required double or treble in is achieved
        for (int i = 0; i < 3; i++) {
            // A dart score of -1 marks a dart not yet thrown, and both loops skip it.
            if (dartScore[i] > -1) {
                if (trebleIn) {
                    if (!isTreble[i]) {
                        // Invalid dart
                        dartScore[i] = 0;
                    } else if (isTreble[i]) {
                        trebleInAchievedUnFinalised = true;
                        trebleIn = false;
                    }
                } else if (doubleIn) {
                    if (!isDouble[i]) {
                        // Invalid dart
                        dartScore[i] = 0;
                    } else if (isDouble[i]) {
                        doubleInAchievedUnFinalised = true;
                        doubleIn = false;
                    }
                }
            }
        }

        // Now work out total score etc.
        this.newLegScore = lastLegScore;
        this.visitScore = 0;
        for (int i = 0; i < 3; i++) {
            if (dartScore[i] > -1) {
                // Once the leg is finished, later darts in the visit are zeroed and not counted.
                if (this.newLegScore == 0) {
                    // Should have finished on last dart
                    dartScore[i] = 0;
                } else {
                    this.newLegScore -= dartScore[i];
                    this.visitScore += dartScore[i];
                    this.numDartsThrown++;
                    this.numVisitDartsThrown++;

                    final boolean doubleOut = matchInfo.isDoubleOut();
                    final boolean trebleOut = matchInfo.isTrebleOut();

                    // Bust rule: going below zero, or leaving 1 under double out, or 1 or 2 under
                    // treble out, or reaching zero on a dart that is not a double (a 50 counts as
                    // one) under double out, or not a treble under treble out. The leg score goes
                    // back to its start, all three darts are counted, this dart and later ones are
                    // zeroed, and the method returns.
                    if (this.newLegScore < 0 || (doubleOut && this.newLegScore > 0 && this.newLegScore < 2)
                            || (trebleOut && this.newLegScore > 0 && this.newLegScore < 3)
                            || (this.newLegScore == 0 && doubleOut && !isDouble[i] && dartScore[i] != 50)
                            || (this.newLegScore == 0 && trebleOut && !isTreble[i])) {
                        this.newLegScore = lastLegScore;
                        this.visitScore = 0;
                        this.numDartsThrown = numDartsThrownLastVisit + 3;
                        numVisitDartsThrown = 3;
                        for (int j = i; j < 3; j++) {
                            dartScore[j] = 0;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Sets the last visit.
     *
     * @param lastVisit the new last visit
     */
    public void setLastVisit(final VisitScore lastVisit) {
        // lastVisit must be non-null, and matchInfo must be set, because setScore reads it. The
        // stored score is re-validated against the new leg score.
        this.numDartsThrownLastVisit = lastVisit.getNumDartsThrown();
        this.numDartsThrown = numDartsThrownLastVisit;
        this.lastLegScore = lastVisit.getLegScore();
        this.newLegScore = lastLegScore;
        this.doubleInAchieved = lastVisit.isDoubleInAchieved();
        this.trebleInAchieved = lastVisit.isTrebleInAchieved();
        this.doubleInAchievedLastVisit = doubleInAchieved;
        this.trebleInAchievedLastVisit = trebleInAchieved;

        // Now reset the score; a finalised visit commits its in flags and dart count again
        setScore(score);
        if (isFinalised) {
            setFinalised(true);
        }
    }

    /**
     * Gets the 9 dart.
     *
     * @return the 9 dart
     */
    public boolean get9Dart() {
        boolean n9Dart = true;

        // A nine-darter is ruled out on the first visit or once nine or more darts are thrown.
        if (this.numDartsThrownLastVisit < 3 || this.numDartsThrown >= 9) {
            n9Dart = false;
        } else {
            if (this.numDartsThrown >= 6) {
                int dartsLeft = 3 - this.numVisitDartsThrown;
                // At exactly six darts the whole next visit is assumed to be available.
                if (this.numDartsThrown == 6) {
                    dartsLeft = 3;
                }
                // A null checkout is taken to mean no finish within the darts left.
                if (this.matchInfo.getCheckout(this.newLegScore, dartsLeft) == null) {
                    n9Dart = false;
                }
            } else {
                final int dartsRemaining = 9 - this.numDartsThrown;
                // Integer division: 400 left with 6 darts gives 66, which rules it out; 321 gives
                // 53, which keeps it possible. Exactly 60 also counts as impossible.
                if ((this.newLegScore / dartsRemaining) >= 60) {
                    n9Dart = false;
                }
            }
        }
        return n9Dart;
    }

    /**
     * Gets the checkout.
     *
     * @return the checkout
     */
    public String[] getCheckout() {
        // Darts left in this visit, from 3 down to 0.
        return matchInfo.getCheckout(this.newLegScore, 3 - this.numVisitDartsThrown);
    }
}
