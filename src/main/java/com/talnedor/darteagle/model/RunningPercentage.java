/*
 * Counts attempts and successes and reports the success rate as a percentage from 0 to 100;
 * instances can be merged.
 */
package com.talnedor.darteagle.model;

public class RunningPercentage {

	private int nDarts = 0;
	private int totalSuccess = 0;
	
	public void addRunningPercentage(RunningPercentage rp) {
		this.nDarts  += rp.nDarts;
		this.totalSuccess  += rp.totalSuccess;
	}

	public void addDarts(boolean[] success) {
		// Every entry counts as an attempt, successful or not.
		nDarts += success.length;
		for (boolean s: success) {
			if (s) {
				totalSuccess++;
			}
		}
	}

	public int getAttempts() {
		return nDarts;
	}
	
	public int getSuccesses() {
		return totalSuccess;
	}

	public void addDarts(boolean success) {
		nDarts ++;
		if (success) {
			totalSuccess++;
		}
	}

	public float getCurrentPercentage() {
		float f;
		if (nDarts > 0) {
			// The cast keeps the division in floating point: 1 success in 3 attempts gives about
			// 33.3 instead of 0.
			f = (float) totalSuccess / nDarts * 100;
		}
		else {
			f = 0;
		}
		return f;
	}


	public void set(int attempts, int successes) {
		this.nDarts  = attempts;
		this.totalSuccess  = successes;
		
	}
}
