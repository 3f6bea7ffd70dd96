/*
 * Draws a line graph of one dart statistic for several players, with one point per completed
 * match. onCreate reads the player names, joined with "#,#", and the statistic index from the
 * starting Intent and passes them to plotStats. plotStats builds one series per player from that
 * player's per-match DartStats in the database, and getStatValue picks the figure for the chosen
 * index. In the non-premium build onCreate shows only an upgrade text and never plots.
 */
package com.talnedor.darteagle;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.talnedor.darteagle.model.DartStats;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Player;
import com.talnedor.darteagle.util.Global;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Graph of one statistic for the players chosen in PlayerStatsSetupActivity, one line per player
 * over that player's completed matches. The graph is a premium feature.
 */
public class PlayerStatsActivity extends Activity {
	// Constants
	private static final int SERIES_COLOURS[] = {Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GREEN, Color.RED, Color.WHITE};

	// Code
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActionBar exists only from API level 11.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setTitle(getString(R.string.playerstats_player_stats));
		}

		if (!Global.APP_PREMIUM) {
			// Not the premium version: show the upgrade text instead of the graph
			TextView upgrade = new TextView(this);
			upgrade.setPadding(32, 32, 32, 32);
			upgrade.setText(getString(R.string.playerstats_premium_upgrade));
			setContentView(upgrade);
			return;
		}

		// Extras from PlayerStatsSetupActivity.onClickViewStats
		Bundle extras = getIntent().getExtras();
		// The names arrive joined with "#,#", so a name that contains a plain comma still comes
		// back whole from the split.
		plotStats(TextUtils.split(extras.getString("playerNames"), "#,#"), extras.getInt("statId"));
	}

	/**
	 * Plots the statistic statId (a DartStats index) for each named player, one value per completed
	 * match, oldest first.
	 */
	void plotStats(String[] playerNames, int statId) {
		setContentView(R.layout.playerstats);
		XYPlot plot = (XYPlot) findViewById(R.id.mySimpleXYPlot);
		// STATS_NAMES holds string resource ids indexed by the same constants that getStatValue
		// switches on.
		String label = getString(DartStats.STATS_NAMES[statId]);
		plot.setTitle(label.substring(0, label.length() - 1)); // Drop the last character, as the picker does
		plot.setDomainLabel("Match");
		plot.setRangeLabel("");
		// One domain tick per match, labelled as whole numbers because the format has no decimals.
		plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 1);
		plot.setDomainValueFormat(new DecimalFormat("0"));
		// Both axes start at 0 and the values reach at least 1, so the graph never spans nothing
		// (a single match, or a statistic that stayed 0)
		plot.setDomainLowerBoundary(0, BoundaryMode.FIXED);
		plot.setRangeLowerBoundary(0, BoundaryMode.FIXED);
		plot.setRangeTopMin(1);

		GlobalAppData gd = GlobalAppData.getSingletonInstance(this);
		int i = 0;
		for (String playerName : playerNames) {
			Player player = gd.db.getPlayer(playerName);
			List<DartStats> dsList = gd.db.getPlayerDartStats(player);
			List<Number> matchNumbers = new ArrayList<Number>(dsList.size());
			List<Number> values = new ArrayList<Number>(dsList.size());
			// The database lists the newest match first; the player's first match is number 1
			for (int m = dsList.size() - 1; m >= 0; m--) {
				// The point's number is the count of points already added plus one, so the numbers
				// run 1, 2, 3 in the order the points are added.
				matchNumbers.add(matchNumbers.size() + 1);
				values.add(getStatValue(dsList.get(m), statId));
			}
			int colour = SERIES_COLOURS[i++ % SERIES_COLOURS.length];
			// The player's name is the series title.
			plot.addSeries(new SimpleXYSeries(matchNumbers, values, playerName),
					new LineAndPointFormatter(colour, colour, null, null));
		}
	}

	/**
	 * The value the match statistics table shows for statId (see StatsDetailsFragment.setViewText).
	 */
	private float getStatValue(DartStats ds, int statId) {
		// The three averages are multiplied by 3, so a stored 20.0 plots as 60.0. Counts, highest
		// scores and percentages are plotted as stored. An index not listed plots 0 for every
		// match.
		switch (statId) {
		case DartStats.AVERAGE:
			return ds.getAverage() * 3;
		case DartStats.FIRST9AVERAGE:
			return ds.getFirst9Average() * 3;
		case DartStats.SCORINGAVERAGE:
			return ds.getScoringAverage() * 3;
		case DartStats.HIGHESTSCORE:
			return ds.getHighestScore();
		case DartStats.PLUS60:
			return ds.getPlus60();
		case DartStats.PLUS100:
			return ds.getPlus100();
		case DartStats.PLUS140:
			return ds.getPlus140();
		case DartStats.PLUS180:
			return ds.getPlus180();
		case DartStats.DOUBLES:
			return ds.getDoublePercentage();
		case DartStats.CHECKOUTS:
			return ds.getCheckoutPercentage();
		case DartStats.HIGHESTCHECKOUT:
			return ds.getHighestCheckout();
		case DartStats.PLUS50CHECKOUT:
			return ds.getPlus50Checkout();
		case DartStats.PLUS100CHECKOUT:
			return ds.getPlus100Checkout();
		case DartStats.ACCURACY20:
			return ds.getAccuracy20Rating();
		case DartStats.ACCURACY19:
			return ds.getAccuracy19Rating();
		case DartStats.PERCENTAGE20:
			return ds.getAccuracy20Percentage();
		case DartStats.PERCENTAGE19:
			return ds.getAccuracy19Percentage();
		default:
			return 0;
		}
	}
}
