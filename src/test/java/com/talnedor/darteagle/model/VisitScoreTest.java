package com.talnedor.darteagle.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class VisitScoreTest {

	/** Darts as the score pad gives them: "D10" is 20 with its double flag, "T20" 60, "20" a single. */
	private static Score score(String... darts) {
		int[] points = { -1, -1, -1 };
		boolean[] isDouble = new boolean[3], isTreble = new boolean[3];
		for (int i = 0; i < darts.length; i++) {
			isDouble[i] = darts[i].startsWith("D");
			isTreble[i] = darts[i].startsWith("T");
			points[i] = Integer.parseInt(darts[i].replaceAll("[DT]", "")) * (isDouble[i] ? 2 : isTreble[i] ? 3 : 1);
		}
		return new Score(points, isDouble, isTreble);
	}

	/** Edits one of Ann's stored visits as ScoreEntryFragment does: un-finalise, enter, finalise. */
	private static void edit(Match match, int visitInd, Score score) {
		MatchPlayer ann = match.getMatchPlayers().get(0);
		match.unFinalisePlayerScore(ann, visitInd);
		match.updatePlayerScore(ann, visitInd, score);
		match.finalisePlayerScore(ann, visitInd);
	}

	private static Match play(boolean doubleIn, int target, Score... visits) {
		MatchInfo mi = new MatchInfo(1, 0, target, doubleIn, true, false, false);
		mi.addMatchPlayer(new Player("Ann"));
		Match match = new MatchLegs(mi);
		match.startPlaying();
		for (Score visit : visits) {
			match.updateCurrentPlayerScore(visit);
			match.nextPlayer();
		}
		return match;
	}

	private static int legScore(Match match, int visitInd) {
		return match.getVisitScore(match.getMatchPlayers().get(0), visitInd).getLegScore();
	}

	/** Under double out a single that leaves nothing is a bust: the darts after it count for nothing. */
	@Test
	public void zeroOnASingleIsABust() {
		Match match = play(false, 40, score("20", "20", "D10"));
		assertEquals(40, legScore(match, 0));
		assertEquals(3, match.getVisitScore(match.getMatchPlayers().get(0), 0).getNumDartsThrown());
		assertFalse(match.isLegComplete());
	}

	/** A double in won or lost by editing an earlier visit carries to the visits after it. */
	@Test
	public void editedDoubleInCarriesToLaterVisits() {
		Match match = play(true, 101, score("20", "20", "20"), score("20", "D10", "20"));
		assertEquals(61, legScore(match, 1));
		edit(match, 0, score("D10", "1", "1"));
		assertEquals(19, legScore(match, 1));
		edit(match, 1, score("20", "D10", "20"));
		assertEquals(19, legScore(match, 1));

		match = play(true, 101, score("D10", "1", "1"), score("20", "D10", "20"), score("20", "1"));
		edit(match, 0, score("20", "1", "1"));
		assertEquals(61, legScore(match, 1));
		assertEquals(40, legScore(match, 2));
		assertEquals(9, match.getVisitScore(match.getMatchPlayers().get(0), 2).getNumDartsThrown());
	}
}
