/*
 * Drives the Options screen under Robolectric and checks what each option does to the rest of the
 * app: a new theme, showing all tips again, refreshing statistics and turning off the sharing
 * dialogs. Most tests start a match through the shared MatchScreens helper. They then open Options
 * through optionsFromMatch, which stops the match screen the way leaving it would. Afterwards they
 * either resume that same match screen or reopen the match from Home, and look at the effect
 * there. setUp drops the per-process singletons first, so every test works on its own database and
 * broadcasts.
 */
package com.talnedor.darteagle;

import static com.talnedor.darteagle.MatchScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.talnedor.darteagle.data.DartEagleDatabase;
import com.talnedor.darteagle.model.GlobalAppData;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	private final MatchScreens m = new MatchScreens();

	@Before
	public void setUp() throws Exception {
		// Without this, the GlobalAppData of an earlier test would keep that test's database and
		// match, and its numbers would leak into this one.
		TestSupport.resetGlobalAppData();
	}

	/** Options from the match menu; the match screen goes to the background (and saves the match). */
	private ActivityController<OptionsActivity> optionsFromMatch() {
		// The menu click only records the Options intent; getNextStartedActivity takes it off the
		// queue, so later checks see only what starts after it.
		shadowOf(m.match).clickMenuItem(R.id.menu_options);
		Intent i = shadowOf(m.match).getNextStartedActivity();
		// Pausing and stopping the match here matches what Android does when Options covers it,
		// which is when the match is saved.
		m.controller.pause().stop();
		return Robolectric.buildActivity(OptionsActivity.class, i).setup();
	}

	@Test
	public void newThemeReturnsHomeAndResumesTheMatchInIt() {
		m.play(4, 0, 4, 0);
		m.visit("T20", "20", "5");
		MatchScreens.answer(R.id.positiveButton);
		// In the starting theme the legs header reads in capitals; the check further down expects
		// "Legs", which shows the reopened match really took its layout from the new theme.
		assertEquals("LEGS", m.text(R.id.legsTitle));

		ActivityController<OptionsActivity> options = optionsFromMatch();
		TestSupport.clickPreference(options.get(), "themePref");
		idle();
		// The theme choices come as a list dialog; item 2 is the one whose style the assertion on
		// callGetThemeResId below expects.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(2);
		idle();
		// A home press or a rotation on the way leaves the screen, and the change, in place.
		options.pause().stop();
		// Merely stopping must not start anything; Home is sent only when the user goes back.
		assertNull(shadowOf(options.get()).getNextStartedActivity());
		// Recreating stands for a rotation; the picked theme must outlive it and still lead to
		// Home on back.
		options.recreate();
		options.get().onBackPressed();
		options.pause();
		Intent home = shadowOf(options.get()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

		// The Home screen below the match gets it as a new intent, and resumes the saved match.
		ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
		// Home is already set up, so the intent arrives through newIntent, as it would for the
		// Home screen below the match, and Home starts the saved match from there.
		homeScreen.newIntent(home);
		m.open(shadowOf(homeScreen.get()).getNextStartedActivity());
		assertEquals(R.style.Theme_BBC, (int) shadowOf(m.match).callGetThemeResId());
		assertEquals("Legs", m.text(R.id.legsTitle));
		// 416 is the match's 501 less the visit before the theme change, 60 + 20 + 5 = 85, so the
		// score was kept across the save and reopen.
		assertEquals("416", m.row(0, R.id.playerPoints));
	}

	@Test
	public void showAllTipsShowsBothTipsAgain() {
		m.play(1, 0, 0, 0);
		m.visit("20");
		String editTip = m.match.getString(R.string.match_dialog_tip_edit_scores_title) + ": "
				+ m.match.getString(R.string.match_dialog_tip_edit_scores);
		// answer presses the button and gives back the dialog's text, here the edit-scores tip
		// that shows after the first visit.
		assertEquals(editTip, MatchScreens.answer(R.id.positiveButton));
		// Statistics from the menu count as the statistics tip seen.
		shadowOf(m.match).clickMenuItem(R.id.menu_match_statistics);
		// The statistics intent is only taken off the queue, so it doesn't get mixed up with the
		// Options intent that optionsFromMatch reads.
		shadowOf(m.match).getNextStartedActivity();

		ActivityController<OptionsActivity> options = optionsFromMatch();
		TestSupport.clickPreference(options.get(), "resetTips");
		// Destroying Options and then restarting and resuming the match screen is the same as
		// going back from Options to the match.
		options.pause().stop().destroy();
		m.controller.restart().resume();
		idle();

		// T20, 1 and D20 make 60 + 1 + 40 = 101, which checks out the leg; the negative answer to
		// the leg dialog then opens the match statistics.
		m.visit("T20", "1", "D20");
		MatchScreens.answer(R.id.negativeButton);
		ActivityController<MatchStatsActivity> stats =
				Robolectric.buildActivity(MatchStatsActivity.class, shadowOf(m.match).getNextStartedActivity()).setup();
		idle();
		stats.get().onBackPressed();
		idle();
		// The statistics tip comes back after leaving the statistics screen, although the menu had
		// marked it seen before the reset.
		assertEquals(m.match.getString(R.string.match_dialog_tip_match_stats_title) + ": "
				+ m.match.getString(R.string.match_dialog_tip_match_stats), MatchScreens.answer(R.id.positiveButton));
		m.visit("20");
		// The edit-scores tip also shows again on the next visit, so the reset cleared both tips.
		assertEquals(editTip, MatchScreens.answer(R.id.positiveButton));
	}

	@Test
	public void refreshStatisticsRecomputesThemAtTheNextStart() throws Exception {
		m.play(0, 0, 0, 0);
		m.visit("T20", "1", "D20");
		m.controller.pause().stop();
		// The first start's own refresh is over by now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		GlobalAppData gd = GlobalAppData.getSingletonInstance(m.match);
		// The database helper keeps its SQLiteDatabase in a private field; reading it by
		// reflection lets the test empty DARTSTATS directly, so only a recompute can bring the
		// numbers back.
		Field database = DartEagleDatabase.class.getDeclaredField("database");
		database.setAccessible(true);
		// 101 is Ann's only visit, 60 + 1 + 40, which checks out the leg.
		assertEquals(101, highestScore(gd));
		((SQLiteDatabase) database.get(gd.db)).execSQL("DELETE FROM DARTSTATS");
		assertEquals(0, highestScore(gd));

		// A start that follows another of the same version leaves them alone.
		Robolectric.buildActivity(HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, highestScore(gd));

		// The refreshStats option has no effect of its own on the screen; only the Home start that
		// follows must rebuild the statistics from the stored matches.
		TestSupport.clickPreference(Robolectric.buildActivity(OptionsActivity.class).setup().get(), "refreshStats");
		Robolectric.buildActivity(HomeActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(101, highestScore(gd));
	}

	/** Ann's highest visit, as her stored statistics of the match give it. */
	private static int highestScore(GlobalAppData gd) {
		// Takes the first statistics entry for the player named Ann, who is the first player
		// MatchScreens sets up.
		return gd.db.getPlayerDartStats(gd.db.getPlayer("Ann")).get(0).getHighestScore();
	}

	@Test
	public void sharingDialogsOffBringNoGreatShotDialog() {
		m.play(4, 0, 4, 0);
		ActivityController<OptionsActivity> options = optionsFromMatch();
		TestSupport.clickPreference(options.get(), "sharingDialogPrefs");
		options.pause().stop().destroy();
		m.controller.restart().resume();
		idle();

		// Counts the dialogs already shown, so the check below sees no new one even after a 180.
		int dialogs = ShadowDialog.getShownDialogs().size();
		m.visit("T20", "T20", "T20");
		// Three T20s make 180, taking 501 down to 321, the kind of visit that would otherwise
		// bring the great-shot dialog.
		assertEquals("321", m.row(0, R.id.playerPoints));
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}
}
