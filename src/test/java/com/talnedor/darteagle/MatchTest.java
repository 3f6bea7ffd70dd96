package com.talnedor.darteagle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

	private ActivityController<MatchActivity> controller;
	private MatchActivity match;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetGlobalAppData();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	/** Home, then New match: the setup screen as Home starts it. */
	private MatchSetupActivity newMatch() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.newMatchButton).performClick();
		Intent setup = shadowOf(home).getNextStartedActivity();
		MatchSetupActivity a = Robolectric.buildActivity(MatchSetupActivity.class, setup).setup().get();
		idle();
		return a;
	}

	private static void addPlayer(MatchSetupActivity setup, String name) {
		((EditText) setup.findViewById(R.id.new_player_name)).setText(name);
		setup.findViewById(R.id.player_add_button).performClick();
		idle();
	}

	private void start(MatchSetupActivity setup) {
		setup.findViewById(R.id.startMatchButton).performClick();
		Intent i = shadowOf(setup).getNextStartedActivity();
		controller = Robolectric.buildActivity(MatchActivity.class, i).setup();
		match = controller.get();
		idle();
	}

	/** Ann and Bob set up and started with these spinner positions (legs, sets, target, starter). */
	private void play(int legs, int sets, int target, int starter) {
		MatchSetupActivity setup = newMatch();
		addPlayer(setup, "Ann");
		addPlayer(setup, "Bob");
		click(setup.getWindow().getDecorView(), "Match settings");
		int[] ids = { R.id.matchsetup_legs, R.id.matchsetup_sets, R.id.matchsetup_legtarget, R.id.matchsetup_startplayer };
		int[] positions = { legs, sets, target, starter };
		for (int i = 0; i < 4; i++)
			((Spinner) setup.findViewById(ids[i])).setSelection(positions[i]);
		idle();
		start(setup);
	}

	/** Opens the score pad and enters a visit dart by dart: "T20", "D12", "25", ... */
	private void visit(String... darts) {
		match.findViewById(R.id.enterScoreButton).performClick();
		idle();
		darts(darts);
	}

	private void darts(String... darts) {
		int[][] modifiers = { { R.id.dartScore1Double, R.id.dartScore1Treble },
				{ R.id.dartScore2Double, R.id.dartScore2Treble }, { R.id.dartScore3Double, R.id.dartScore3Treble } };
		View pad = match.getWindow().getDecorView();
		for (int i = 0; i < darts.length; i++) {
			if (darts[i].startsWith("D")) match.findViewById(modifiers[i][0]).performClick();
			if (darts[i].startsWith("T")) match.findViewById(modifiers[i][1]).performClick();
			pad.findViewWithTag(darts[i].replaceAll("[DT]", "")).performClick();
		}
		match.findViewById(R.id.scoreEntryDoneButton).performClick();
		idle();
	}

	/** A text of the player's row in the score matrix. */
	private String row(int player, int id) {
		ListView rows = (ListView) match.findViewById(R.id.score_matrix_list);
		return ((TextView) rows.getChildAt(player).findViewById(id)).getText().toString();
	}

	private String text(int id) {
		return ((TextView) match.findViewById(id)).getText().toString();
	}

	/** The dialog on screen: its title and message, after a click on one of its buttons. */
	private static String answer(int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String said = shadowOf((AlertDialog) d).getTitle() + ": " + ((TextView) d.findViewById(R.id.message)).getText();
		d.findViewById(button).performClick();
		idle();
		return said;
	}

	@Test
	public void setupTakesPlayersAndSettings() {
		MatchSetupActivity setup = newMatch();
		setup.findViewById(R.id.startMatchButton).performClick();
		assertEquals(setup.getString(R.string.matchsetup_add_one_player), ShadowToast.getTextOfLatestToast());
		addPlayer(setup, "");
		assertEquals(setup.getString(R.string.matchsetup_empty_player_names), ShadowToast.getTextOfLatestToast());
		addPlayer(setup, "Ann");
		addPlayer(setup, "Ann");
		assertEquals(setup.getString(R.string.matchsetup_unique_player_names), ShadowToast.getTextOfLatestToast());
		addPlayer(setup, "Bob");
		addPlayer(setup, "Cy");
		ListView players = (ListView) setup.findViewById(R.id.player_list);
		players.getChildAt(2).findViewById(R.id.player_position).performClick();
		idle();
		assertEquals(2, players.getCount());
		TextView description = (TextView) setup.findViewById(R.id.match_description);
		assertEquals("2 players.  501, double out. First to 5 legs", description.getText().toString());

		// The saved defaults land on real entries, and what is picked is read back.
		click(setup.getWindow().getDecorView(), "Match settings");
		assertEquals("5", ((Spinner) setup.findViewById(R.id.matchsetup_legs)).getSelectedItem());
		assertEquals("None", ((Spinner) setup.findViewById(R.id.matchsetup_sets)).getSelectedItem());
		assertEquals("501", ((Spinner) setup.findViewById(R.id.matchsetup_legtarget)).getSelectedItem());
		((Spinner) setup.findViewById(R.id.matchsetup_sets)).setSelection(3);
		((Spinner) setup.findViewById(R.id.matchsetup_startplayer)).setSelection(1);
		setup.findViewById(R.id.double_in).performClick();
		idle();
		assertEquals("2 players.  501, double in, double out, loser throws first. First to 3 sets of first to 5 legs",
				description.getText().toString());
		click(setup.getWindow().getDecorView(), "Players");
		assertEquals(2, ((ListView) setup.findViewById(R.id.player_list)).getCount());

		start(setup);
		assertEquals("ANN to throw", text(R.id.currentPlayerStr));
		assertEquals("FIRST TO 3 SETS", text(R.id.matchTitle));
	}

	@Test
	public void matchIsPlayedOnTheScorePad() {
		play(1, 0, 4, 0);
		visit("T20", "T20", "T20");
		Dialog greatShot = ShadowDialog.getLatestDialog();
		greatShot.findViewById(R.id.opt_out).performClick();
		assertEquals("Great shot: 180!: " + match.getString(R.string.match_dialog_great_shot_title),
				answer(R.id.positiveButton));
		visit("20", "20", "20");
		assertEquals(match.getString(R.string.match_dialog_tip_edit_scores_title) + ": "
				+ match.getString(R.string.match_dialog_tip_edit_scores), answer(R.id.positiveButton));
		visit("T20", "T20", "T20");
		match.findViewById(R.id.bustScoreButton).performClick();
		idle();
		assertEquals("441", row(1, R.id.playerPoints));
		visit("T20", "T20", "T20");
		assertEquals("141", row(0, R.id.playerPoints));
		visit("20", "20", "20");
		assertEquals("T20, T19, D12", row(0, R.id.playerInfoString));
		assertEquals("", row(1, R.id.playerInfoString));

		visit("T20", "T19", "D12");
		assertEquals("Leg to Ann: Ann wins the leg.\nBob throws first in the next leg.", answer(R.id.positiveButton));
		assertEquals("BOB to throw", text(R.id.currentPlayerStr));
		assertEquals("1", row(0, R.id.playerLegs));
		assertEquals("501", row(0, R.id.playerPoints));
		for (int i = 0; i < 2; i++) {
			visit("20", "20", "20");
			visit("T20", "T20", "T20");
		}
		visit("1");
		visit("T20", "T19", "D12");
		assertEquals("Match to Ann: Ann wins the match!", answer(R.id.positiveButton));
		assertTrue(match.isFinishing());
	}

	@Test
	public void leftMatchResumesFromHome() {
		play(4, 0, 4, 0);
		visit("T20", "20", "5");
		answer(R.id.positiveButton);
		visit("D18", "19");
		String ann = row(0, R.id.playerPoints), bob = row(1, R.id.playerPoints);
		assertEquals("416", ann);
		match.onBackPressed();
		controller.pause().stop().destroy();
		assertEquals(match.getString(R.string.match_saved_resume), ShadowToast.getTextOfLatestToast());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(home.findViewById(R.id.resumeMatchButton).isEnabled());
		home.findViewById(R.id.resumeMatchButton).performClick();
		controller = Robolectric.buildActivity(MatchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		match = controller.get();
		idle();
		assertEquals(ann, row(0, R.id.playerPoints));
		assertEquals(bob, row(1, R.id.playerPoints));
		assertEquals("ANN to throw", text(R.id.currentPlayerStr));
		assertEquals(2, ((ListView) match.findViewById(R.id.legHistoryViewList)).getCount());
	}

	@Test
	public void visitIsEditedFromTheLegHistory() {
		play(4, 0, 4, 0);
		visit("20", "20", "20");
		answer(R.id.positiveButton);
		visit("1");
		ListView history = (ListView) match.findViewById(R.id.legHistoryViewList);
		// Each row holds a visit score and a leg score per player: Ann's visit is the first.
		View annVisit = ((ViewGroup) history.getChildAt(0)).getChildAt(0);
		annVisit.performLongClick();
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Edit: ANN (60, 441)", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu.getListView()).performItemClick(0);
		idle();
		assertEquals("Edit ANN (60, 441)", text(R.id.enterScoreTitle));
		match.findViewById(R.id.scoreEntryClearButton).performClick();
		darts("T20", "T20", "T20");
		assertEquals("321", row(0, R.id.playerPoints));
		assertEquals("180", ((TextView) ((ViewGroup) history.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("ANN to throw", text(R.id.currentPlayerStr));
	}

	@Test
	public void loserOfASetThrowsFirstInTheNext() {
		play(0, 2, 0, 1);
		visit("T20", "1", "D20");
		assertEquals("Set to Ann: Ann wins the set.\nBob throws first in the next set.", answer(R.id.positiveButton));
		assertEquals("BOB to throw", text(R.id.currentPlayerStr));
		assertEquals("1", row(0, R.id.playerSets));
	}
}
