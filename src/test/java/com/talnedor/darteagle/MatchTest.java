/*
 * Plays the app end to end through MatchScreens. It covers setup's checks and settings, a two-leg
 * match with busts and the checkout hint, saving and resuming from Home, and editing a visit from
 * the leg history. It also checks who throws first after a set, and that the setup and match
 * screens survive being recreated. Each test starts from reset app data.
 */
package com.talnedor.darteagle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.talnedor.darteagle.MatchScreens.addPlayer;
import static com.talnedor.darteagle.MatchScreens.answer;
import static com.talnedor.darteagle.MatchScreens.click;
import static com.talnedor.darteagle.MatchScreens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatchTest {

	private final MatchScreens m = new MatchScreens();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetGlobalAppData();
	}

	@Test
	public void setupTakesPlayersAndSettings() {
		MatchSetupActivity setup = m.newMatch();
		// Start with no players only shows a toast; addPlayer then rejects an empty name and a
		// second "Ann", each with its own toast.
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
		// Clicking the position view in the third row removes Cy, leaving two players.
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

		m.start(setup);
		assertEquals("ANN to throw", m.text(R.id.currentPlayerStr));
		assertEquals("FIRST TO 3 SETS", m.text(R.id.matchTitle));
	}

	@Test
	public void matchIsPlayedOnTheScorePad() {
		// Target position 4 starts each leg at 501, and legs position 1 makes the match first to 2
		// legs.
		m.play(1, 0, 4, 0);
		m.visit("T20", "T20", "T20");
		Dialog greatShot = ShadowDialog.getLatestDialog();
		// The opt-out box is ticked before OK; the later 180s in this test are entered without
		// answering a dialog.
		greatShot.findViewById(R.id.opt_out).performClick();
		assertEquals("Great shot: 180!: " + m.match.getString(R.string.match_dialog_great_shot_title),
				answer(R.id.positiveButton));
		m.visit("20", "20", "20");
		assertEquals(m.match.getString(R.string.match_dialog_tip_edit_scores_title) + ": "
				+ m.match.getString(R.string.match_dialog_tip_edit_scores), answer(R.id.positiveButton));
		m.visit("T20", "T20", "T20");
		// It is Bob's turn, so bust scores 0 for him and he stays on 441.
		m.match.findViewById(R.id.bustScoreButton).performClick();
		idle();
		assertEquals("441", m.row(1, R.id.playerPoints));
		// Ann's 180 on 141 would take her below zero, so the visit busts and she stays on 141.
		m.visit("T20", "T20", "T20");
		assertEquals("141", m.row(0, R.id.playerPoints));
		m.visit("20", "20", "20");
		// Bob's 60 leaves him on 381, and Ann's row suggests the 141 finish, 60 + 57 + 24.
		assertEquals("T20, T19, D12", m.row(0, R.id.playerInfoString));

		m.visit("T20", "T19", "D12");
		assertEquals("Leg to Ann: Ann wins the leg.\nBob throws first in the next leg.", answer(R.id.positiveButton));
		assertEquals("BOB to throw", m.text(R.id.currentPlayerStr));
		assertEquals("1", m.row(0, R.id.playerLegs));
		assertEquals("501", m.row(0, R.id.playerPoints));
		// In leg 2, two rounds of Bob 60 and Ann 180 leave Bob on 381 and Ann on 141; Bob's 1 then
		// hands Ann the checkout.
		for (int i = 0; i < 2; i++) {
			m.visit("20", "20", "20");
			m.visit("T20", "T20", "T20");
		}
		m.visit("1");
		m.visit("T20", "T19", "D12");
		assertEquals("Match to Ann: Ann wins the match!", answer(R.id.positiveButton));
		// Answering the match dialog finishes the match screen.
		assertTrue(m.match.isFinishing());
	}

	@Test
	public void leftMatchResumesFromHome() {
		m.play(4, 0, 4, 0);
		// Ann's 60 + 20 + 5 = 85 leaves 416; Bob's D18 and 19 then score 36 + 19 = 55.
		m.visit("T20", "20", "5");
		answer(R.id.positiveButton);
		m.visit("D18", "19");
		String ann = m.row(0, R.id.playerPoints), bob = m.row(1, R.id.playerPoints);
		assertEquals("416", ann);
		m.match.onBackPressed();
		// Back, then the full teardown, saves the match and shows the match_saved_resume toast.
		m.controller.pause().stop().destroy();
		assertEquals(m.match.getString(R.string.match_saved_resume), ShadowToast.getTextOfLatestToast());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(home.findViewById(R.id.resumeMatchButton).isEnabled());
		home.findViewById(R.id.resumeMatchButton).performClick();
		m.open(shadowOf(home).getNextStartedActivity());
		assertEquals(ann, m.row(0, R.id.playerPoints));
		assertEquals(bob, m.row(1, R.id.playerPoints));
		assertEquals("ANN to throw", m.text(R.id.currentPlayerStr));
		assertEquals(2, ((ListView) m.match.findViewById(R.id.legHistoryViewList)).getCount());
	}

	@Test
	public void visitIsEditedFromTheLegHistory() {
		m.play(4, 0, 4, 0);
		m.visit("20", "20", "20");
		answer(R.id.positiveButton);
		// Ann's 60 leaves 441 and Bob's 1 leaves 500, so it is Ann's turn again.
		m.visit("1");
		ListView history = (ListView) m.match.findViewById(R.id.legHistoryViewList);
		// Each row holds a visit score and a leg score per player: Ann's visit is the first.
		View annVisit = ((ViewGroup) history.getChildAt(0)).getChildAt(0);
		annVisit.performLongClick();
		idle();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The menu entry names the player, the visit and the score left after it.
		assertEquals("Edit: ANN (60, 441)", menu.getListView().getAdapter().getItem(0).toString());
		shadowOf(menu.getListView()).performItemClick(0);
		idle();
		assertEquals("Edit ANN (60, 441)", m.text(R.id.enterScoreTitle));
		m.match.findViewById(R.id.scoreEntryClearButton).performClick();
		// Entering 180 instead recomputes Ann's score as 501 − 180 = 321, and the turn stays with
		// Ann.
		m.darts("T20", "T20", "T20");
		assertEquals("321", m.row(0, R.id.playerPoints));
		assertEquals("180", ((TextView) ((ViewGroup) history.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("ANN to throw", m.text(R.id.currentPlayerStr));
	}

	@Test
	public void loserOfASetThrowsFirstInTheNext() {
		// With legs position 0 and target position 0, one 101 visit wins a leg and here also the
		// set; starter position 1 is "loser throws first".
		m.play(0, 2, 0, 1);
		m.visit("T20", "1", "D20");
		assertEquals("Set to Ann: Ann wins the set.\nBob throws first in the next set.", answer(R.id.positiveButton));
		assertEquals("BOB to throw", m.text(R.id.currentPlayerStr));
		assertEquals("1", m.row(0, R.id.playerSets));
	}

	/** Recreated on its players screen, setup still goes on to the match settings. */
	@Test
	public void recreatedSetupGoesOnToTheSettings() {
		m.newMatch();
		// recreate destroys the setup activity and builds a new one from its saved state, and the
		// click then goes to the new instance.
		m.setupController.recreate();
		click(m.setupController.get().getWindow().getDecorView(), "Match settings");
		assertNotNull(m.setupController.get().findViewById(R.id.matchsetup_legs));
	}

	/** A recreated match screen leaves no receiver of its old views behind. */
	@Test
	public void recreatedMatchScreenLeavesNoReceiverBehind() throws Exception {
		m.play(1, 0, 4, 0);
		// The count taken before recreation is the baseline; the new screen's registrations must
		// replace the old ones, not add to them.
		int receivers = receivers();
		m.controller.recreate();
		idle();
		assertEquals(receivers, receivers());
	}

	private static int receivers() throws Exception {
		// mReceivers is LocalBroadcastManager's private map of registered receivers; it is read by
		// reflection because no public count exists.
		Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
		receivers.setAccessible(true);
		return ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).size();
	}
}
