/*
 * Checks the statistics screen reached from a match: the menu item, the pages and their figures,
 * sideways drags through a wide table before the page turns, and the page the leg-won dialog
 * opens. setUp turns off two between-visit dialogs so the scripted visits run without
 * interruption. Each test plays a short match through MatchScreens, then builds MatchStatsActivity
 * from the Intent the match screen started.
 */
package com.talnedor.darteagle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.talnedor.darteagle.fragment.StatsDetailsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MatchStatsActivityTest {

	private final MatchScreens m = new MatchScreens();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetGlobalAppData();
		// As turned off in Options and by the tip's OK: no great-shot or edit tip between visits.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("sharingDialogPrefs", false).putBoolean("showTipsEditScore", false).commit();
	}

	private MatchStatsActivity open(Intent intent) {
		// The Intent must name MatchStatsActivity, so a wrong target fails here rather than later
		// as an odd screen.
		assertEquals(MatchStatsActivity.class.getName(), intent.getComponent().getClassName());
		MatchStatsActivity stats = Robolectric.buildActivity(MatchStatsActivity.class, intent).setup().get();
		MatchScreens.idle();
		return stats;
	}

	/** The statistics from the match menu. */
	private MatchStatsActivity statsFromMenu() {
		// The options menu is created into a RoboMenu and its statistics item is selected, as a
		// tap on it would do.
		RoboMenu menu = new RoboMenu(m.match);
		m.match.onCreateOptionsMenu(menu);
		m.match.onOptionsItemSelected(menu.findItem(R.id.menu_match_statistics));
		return open(shadowOf(m.match).getNextStartedActivity());
	}

	private static StatsDetailsFragment page(MatchStatsActivity stats, int position) {
		return (StatsDetailsFragment) stats.mAdapter.getItem(position);
	}

	private static String cell(View page, int row, int column) {
		return ((TextView) ((TableRow) page.findViewById(row)).getChildAt(column)).getText().toString();
	}

	@Test
	public void menuOpensMatchAndLegPagesAndLabelsExplainThemselves() {
		// Ann scores 180 and 180, then checks out 141 (60 + 57 + 24), so 501 in nine darts gives
		// 501 / 9 × 3 = 167.00. Bob's three 60s average 60.00.
		m.play(1, 0, 4, 0);
		m.visit("T20", "T20", "T20");
		m.visit("20", "20", "20");
		m.visit("T20", "T20", "T20");
		m.visit("20", "20", "20");
		m.visit("T20", "T19", "D12");
		// Closing the leg dialog starts leg 2, and its single visit gives the third page.
		MatchScreens.answer(R.id.positiveButton);
		m.visit("20", "20", "20");

		MatchStatsActivity stats = statsFromMenu();
		assertEquals(3, stats.mAdapter.getCount());
		assertEquals(0, stats.mPager.getCurrentItem());
		View page = page(stats, 0).getView();
		assertEquals("Match statistics", ((TextView) page.findViewById(R.id.matchstats_title)).getText().toString());
		// With only two players the table has no horizontal scroll view.
		assertNull(page.findViewById(R.id.match_stats_horizontal_scroll));
		assertEquals("Leg 1 statistics", page(stats, 1).getTitle());
		assertEquals("ANN", cell(page, R.id.playerName, 1));
		assertEquals("167.00", cell(page, R.id.playerAverage, 1));
		assertEquals("60.00", cell(page, R.id.playerAverage, 2));
		assertEquals("141", cell(page, R.id.playerHighestCheckout, 1));
		assertEquals("1", cell(page, R.id.playerLegs, 1));

		((TableRow) page.findViewById(R.id.playerAverage)).getChildAt(0).performClick();
		assertEquals(stats.getString(R.string.matchstats_average_description), ShadowToast.getTextOfLatestToast());
	}

	/** A sideways drag from the middle of the page's table, in steps of 10 pixels. */
	private static void drag(View pager, View table, int dx) {
		int[] p = new int[2], t = new int[2];
		pager.getLocationInWindow(p);
		table.getLocationInWindow(t);
		// The drag starts 20 pixels below the table's top, measured in the pager's coordinates so
		// it falls inside the table, and at the pager's middle across.
		float x = pager.getWidth() / 2, y = t[1] - p[1] + 20;
		long time = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// One ACTION_MOVE per 10 pixels, 10 ms apart: dx -50 gives five moves that end 50 pixels
		// to the left.
		for (int step = 10; step <= Math.abs(dx); step += 10)
			pager.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE,
					x + Integer.signum(dx) * step, y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + Math.abs(dx) + 10, MotionEvent.ACTION_UP, x + dx, y, 0));
		MatchScreens.idle();
	}

	@Test
	public void dragScrollsThePlayersOfAThreePlayerPageBeforeTheNextPage() {
		m.play(0, 0, 4, 0, "Ann", "Bob", "Cy");
		m.visit("T20", "20", "5");

		MatchStatsActivity stats = statsFromMenu();
		View page = page(stats, 0).getView();
		HorizontalScrollView table = (HorizontalScrollView) page.findViewById(R.id.match_stats_horizontal_scroll);
		assertEquals("CY", cell(page, R.id.playerName, 3));
		drag(stats.mPager, table, -50);
		// The table follows the drag from its touch slop on.
		assertEquals(50 - ViewConfiguration.get(stats).getScaledTouchSlop(), table.getScrollX());
		assertEquals(0, stats.mPager.getCurrentItem());
		// A longer drag takes the table to its end, then turns the page.
		drag(stats.mPager, table, -150);
		// The table's maximum scrollX is its content width minus its own width.
		assertEquals(table.getChildAt(0).getWidth() - table.getWidth(), table.getScrollX());
		assertEquals(1, stats.mPager.getCurrentItem());
	}

	@Test
	public void legWonDialogOpensThePageOfThatLegAfterALongerSet() {
		// Each visit scores 60 + 1 + 40 = 101.
		m.play(1, 2, 0, 0);
		// Every leg is finished by its first visit, so the two players win the first two legs.
		for (int leg = 0; leg < 3; leg++) {
			m.visit("T20", "1", "D20");
			MatchScreens.answer(R.id.positiveButton);
		}
		m.visit("T20", "1", "D20");
		// The negative button of this leg dialog opens the statistics that are checked below.
		MatchScreens.answer(R.id.negativeButton);

		// Page 0 is the match, 1 to 4 the first set and its three legs, 5 the second set.
		MatchStatsActivity stats = open(shadowOf(m.match).getNextStartedActivity());
		int shown = stats.mPager.getCurrentItem();
		assertEquals(6, shown);
		assertEquals("Set 2, leg 1 statistics", page(stats, shown).getTitle());
		assertEquals("Set 2, leg 1 statistics", stats.getActionBar().getTitle().toString());

		// Back from statistics opened by a dialog shows the statistics tip on the match.
		stats.onBackPressed();
		MatchScreens.idle();
		assertEquals(m.match.getString(R.string.match_dialog_tip_match_stats_title) + ": "
				+ m.match.getString(R.string.match_dialog_tip_match_stats), MatchScreens.answer(R.id.positiveButton));
	}
}
