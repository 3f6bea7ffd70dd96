package com.talnedor.darteagle.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CheckoutTest {

	private static int points(String segment) {
		if (segment.equals("BULL")) return 50;
		if (segment.equals("OB")) return 25;
		if (segment.startsWith("T")) return 3 * Integer.parseInt(segment.substring(1));
		if (segment.startsWith("D")) return 2 * Integer.parseInt(segment.substring(1));
		return Integer.parseInt(segment);
	}

	/**
	 * Every route under double, treble and straight out adds up to its score, fits the darts left
	 * and ends as its rule requires.
	 */
	@Test
	public void everyRouteAddsUpAndEndsByItsRule() {
		boolean[][] rules = { { true, false }, { false, true }, { false, false } };
		int routes = 0;
		for (boolean[] rule : rules) {
			MatchInfo mi = new MatchInfo(1, 0, 501, false, rule[0], false, rule[1]);
			for (int score = 1; score <= 180; score++) {
				for (int darts = 1; darts <= 3; darts++) {
					String[] route = mi.getCheckout(score, darts);
					if (route == null) continue;
					String key = score + "." + darts + " " + Arrays.toString(route);
					int sum = 0;
					for (String segment : route) sum += points(segment);
					assertEquals(key, score, sum);
					assertTrue(key, route.length <= darts);
					String last = route[route.length - 1];
					if (rule[0]) assertTrue(key, last.startsWith("D") || last.equals("BULL"));
					if (rule[1]) assertTrue(key, last.startsWith("T"));
					routes++;
				}
			}
		}
		assertTrue(routes > 800);
	}
}
