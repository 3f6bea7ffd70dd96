/*
 * Test helper that drives the app's screens as a user would. newMatch goes from Home to match
 * setup, addPlayer and play fill in players and spinner settings, start and open build the match
 * screen from the Intent the previous screen started, and visit and darts enter scores on the pad.
 * The public fields hold the screens built last, so a test calls newMatch or play before any
 * method that uses match. Every step idles the main looper so that posted work has run before the
 * next assertion.
 */
package com.talnedor.darteagle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives Home, Match setup and the match screen of a test as a user does, with clicks on their views. */
public class MatchScreens {

	public ActivityController<MatchActivity> controller;
	public MatchActivity match;
	public ActivityController<MatchSetupActivity> setupController;

	public static void idle() {
		// Runs everything queued on the main looper; without this, posted work would stay pending.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the first view under root that shows this text. */
	public static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// found.get(0) throws if no view shows the text, so a missing button fails the test at the
		// click.
		found.get(0).performClick();
		idle();
	}

	/** Home, then New match: the setup screen as Home starts it. */
	public MatchSetupActivity newMatch() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.newMatchButton).performClick();
		// The setup screen is built from the Intent that Home actually started, so it gets the
		// extras the app itself passes.
		Intent setup = shadowOf(home).getNextStartedActivity();
		setupController = Robolectric.buildActivity(MatchSetupActivity.class, setup).setup();
		MatchSetupActivity a = setupController.get();
		idle();
		return a;
	}

	public static void addPlayer(MatchSetupActivity setup, String name) {
		((EditText) setup.findViewById(R.id.new_player_name)).setText(name);
		setup.findViewById(R.id.player_add_button).performClick();
		idle();
	}

	public void start(MatchSetupActivity setup) {
		setup.findViewById(R.id.startMatchButton).performClick();
		open(shadowOf(setup).getNextStartedActivity());
	}

	/** The match screen, started with this Intent. */
	public void open(Intent i) {
		controller = Robolectric.buildActivity(MatchActivity.class, i).setup();
		match = controller.get();
		idle();
	}

	/** These players set up and started with these spinner positions (legs, sets, target, starter). */
	public void play(int legs, int sets, int target, int starter, String... players) {
		MatchSetupActivity setup = newMatch();
		for (String player : players)
			addPlayer(setup, player);
		// The settings tab is opened first because the spinners are found only after it is shown.
		click(setup.getWindow().getDecorView(), "Match settings");
		int[] ids = { R.id.matchsetup_legs, R.id.matchsetup_sets, R.id.matchsetup_legtarget, R.id.matchsetup_startplayer };
		int[] positions = { legs, sets, target, starter };
		for (int i = 0; i < 4; i++)
			((Spinner) setup.findViewById(ids[i])).setSelection(positions[i]);
		idle();
		start(setup);
	}

	/** Ann and Bob set up and started with these spinner positions (legs, sets, target, starter). */
	public void play(int legs, int sets, int target, int starter) {
		play(legs, sets, target, starter, "Ann", "Bob");
	}

	/** Opens the score pad and enters a visit dart by dart: "T20", "D12", "25", ... */
	public void visit(String... darts) {
		match.findViewById(R.id.enterScoreButton).performClick();
		idle();
		darts(darts);
	}

	/**
	 * Each dart uses the modifier buttons of its own slot, so at most three darts fit. "T20"
	 * clicks that slot's treble button and then the key tagged "20"; "25" clicks only the key
	 * tagged "25". replaceAll removes every D and T to get the tag.
	 */
	public void darts(String... darts) {
		int[][] modifiers = { { R.id.dartScore1Double, R.id.dartScore1Treble },
				{ R.id.dartScore2Double, R.id.dartScore2Treble }, { R.id.dartScore3Double, R.id.dartScore3Treble } };
		View pad = match.getWindow().getDecorView();
		for (int i = 0; i < darts.length; i++) {
			if (darts[i].startsWith("D")) match.findViewById(modifiers[i][0]).performClick();
			if (darts[i].startsWith("T")) match.findViewById(modifiers[i][1]).performClick();
			pad.findViewWithTag(darts[i].replaceAll("[DT]", "")).performClick();
		}
		// Done is clicked even with fewer than three darts, so visit("1") scores 1.
		match.findViewById(R.id.scoreEntryDoneButton).performClick();
		idle();
	}

	/** A text of the player's row in the score matrix. */
	public String row(int player, int id) {
		ListView rows = (ListView) match.findViewById(R.id.score_matrix_list);
		// getChildAt counts the rows on screen, so player is the row's place in the visible list.
		return ((TextView) rows.getChildAt(player).findViewById(id)).getText().toString();
	}

	public String text(int id) {
		return ((TextView) match.findViewById(id)).getText().toString();
	}

	/** The dialog on screen: its title and message, after a click on one of its buttons. */
	public static String answer(int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The title and message are read before the click, since the click dismisses the dialog.
		String said = shadowOf((AlertDialog) d).getTitle() + ": " + ((TextView) d.findViewById(R.id.message)).getText();
		d.findViewById(button).performClick();
		idle();
		return said;
	}
}
