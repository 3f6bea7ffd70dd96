/*
 * Accumulates darts and total score to give an average per dart; counts from other instances merge
 * through addRunningAverage.
 */
package com.talnedor.darteagle.model;

public class RunningAverage {

	private int nDarts = 0;
	private float totalScore = 0;
	
	public int getNDarts() {
		return nDarts;
	}

	public float getTotal() {
		return totalScore;
	}
	public void set(float f, int nDarts) {
		this.nDarts  = nDarts;
		this.totalScore  = f;
	}

	public void addScores(int[] scores) {
		// Negative entries, as used for unthrown darts, are skipped: {60, 20, -1} adds 2 darts and
		// 80, giving an average of 40.
		for (int s : scores) {
			if (s >= 0) {
				nDarts++;
				totalScore += s;			
			}
		}
	}

	public void add(float f) {
		nDarts++;
		totalScore += f;			
	}

	public void addRunningAverage(RunningAverage ra) {
		this.nDarts  += ra.nDarts;
		this.totalScore  += ra.totalScore;
	}

	public float getCurrentAverage() {
		float f;
		if (nDarts > 0) {
			f = totalScore / nDarts;
		}
		else {
			f = 0;
		}
		return f;
	}	
}
