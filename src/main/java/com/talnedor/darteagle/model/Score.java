/*
 * Describes one visit of three darts: per dart a score, with -1 meaning not thrown, and double and
 * treble flags.
 */
package com.talnedor.darteagle.model;

public class Score {

	// Data members
	private int[] dartScore;
	private boolean[] isDouble;
	private boolean[] isTreble;
	
	public Score() {
		initialiseSelf();
	}
	
	public Score(int[] dartScore, boolean[] isDouble, boolean[] isTreble) {
		initialiseSelf();
		// The given arrays are kept as they are, not copied, replacing the ones just made.
		this.dartScore = dartScore;
		this.isDouble = isDouble;
		this.isTreble = isTreble;
	}
	
	/**
	 * Copies the first three entries of each array into new arrays, so later changes to the source
	 * Score do not reach this one.
	 */
	public Score(Score score) {
		initialiseSelf();
		this.dartScore[0] = score.dartScore[0];
		this.dartScore[1] = score.dartScore[1];
		this.dartScore[2] = score.dartScore[2];
		this.isDouble[0] = score.isDouble[0];
		this.isDouble[1] = score.isDouble[1];
		this.isDouble[2] = score.isDouble[2];
		this.isTreble[0] = score.isTreble[0];
		this.isTreble[1] = score.isTreble[1];
		this.isTreble[2] = score.isTreble[2];
	}
	
	private void initialiseSelf() {
		dartScore = new int[3];
		dartScore[0] = -1;
		dartScore[1] = -1;
		dartScore[2] = -1;
		isDouble = new boolean[3];
		isDouble[0] = false;
		isDouble[1] = false;
		isDouble[2] = false;
		isTreble = new boolean[3];
		isTreble[0] = false;
		isTreble[1] = false;
		isTreble[2] = false;
	}
	
	// Accessors
	public int[] getDartScore() {
		return dartScore;
	}

	public void setDartScore(int[] dartScore) {
		this.dartScore = dartScore;
	}

	public boolean[] getIsDouble() {
		return isDouble;
	}

	public void setIsDouble(boolean[] isDouble) {
		this.isDouble = isDouble;
	}

	public boolean[] getIsTreble() {
		return isTreble;
	}

	public void setIsTreble(boolean[] isTreble) {
		this.isTreble = isTreble;
	}

}
