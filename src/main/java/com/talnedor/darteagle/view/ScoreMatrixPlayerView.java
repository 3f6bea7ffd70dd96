/*
 * Shows one player's score panel: name, points left in the leg, legs and sets won, checkout
 * suggestion, last visit score and, on two themes, a nine-dart marker. It reads the shared Match
 * from GlobalAppData. It either follows the match's current player (matchPlayer null) or a history
 * entry chosen through setLegHistoryPosition. Both paths, and updateView, end in drawMatrix, which
 * rewrites every field from a single VisitScore. Initialisation first relabels or collapses the
 * portrait headings by theme and by whether the match uses sets.
 */
package com.talnedor.darteagle.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.darteagle.R;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.VisitScore;
import com.talnedor.darteagle.util.Settings;

import java.util.Locale;

public class ScoreMatrixPlayerView extends LinearLayout {

	private int visitInd;
	/**
	 * Together with visitInd, this selects the VisitScore shown. When it is null, the current
	 * player's score is used and visitInd is ignored; otherwise visitInd picks that player's
	 * visit.
	 */
	private MatchPlayer matchPlayer;
	private Match match;
	private Context context;
	private boolean isLandscape;
	private int themeId;
	/**
	 * Display density from DisplayMetrics, which drawMatrix uses to choose the height of the info
	 * line.
	 */
	private float dpiScale;
	
	public ScoreMatrixPlayerView(Context context) {
		super(context);
		initialiseSelf(context);
	}

    public ScoreMatrixPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialiseSelf(context);
    }
    
    private void initialiseSelf(Context context) {
    	// Inflate the layout from XML
    	inflate(context, R.layout.score_matrix_player, this);
    	
    	// Kept so that getPlayerInfoString can load the checkout label string.
    	this.context = context;
    	
    	// Get theme
    	themeId = Settings.getThemeID(context);
    	
    	// Get screen resolution metrics
    	DisplayMetrics metrics = new DisplayMetrics();
    	((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	dpiScale = metrics.density;
    	
		// Find reference to match
		GlobalAppData gd = GlobalAppData.getSingletonInstance(context);
		match = gd.match;
		
		// Set up orientation variable
		isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		// Change label names and hide components which are not relevant
		if (!isLandscape) {
			// Show or hide sets field
			// Sets are shown only when the match has at least one set. In portrait, the sets title
			// is blanked and collapsed to zero width.
			boolean useSets = match.getNumSets() > 0;
			if (!useSets) {
				// If not using sets clear text and set width to zero
				TextView setsTitle = (TextView) findViewById(R.id.setsTitle);
				setsTitle.setText("");
				ViewGroup.LayoutParams lp = setsTitle.getLayoutParams();
				lp.width = 0;
				setsTitle.setLayoutParams(lp);
			}
			if (themeId == R.style.Theme_BBC) {
				if (useSets) {
					((TextView) findViewById(R.id.setsTitle)).setText(context.getString(R.string.scorematrix_sets_bbc));
				}
				((TextView) findViewById(R.id.legsTitle)).setText(context.getString(R.string.scorematrix_legs_bbc));
				((TextView) findViewById(R.id.ptsTitle)).setText(context.getString(R.string.scorematrix_pts_bbc));
			}
			else if ((themeId == R.style.Theme_SKY) || (themeId == R.style.Theme_SKYWC2012)) {
				if (useSets) {
					((TextView) findViewById(R.id.setsTitle)).setText(context.getString(R.string.scorematrix_sets_sky));
				}
				((TextView) findViewById(R.id.legsTitle)).setText(context.getString(R.string.scorematrix_legs_sky));
				((TextView) findViewById(R.id.ptsTitle)).setText(context.getString(R.string.scorematrix_pts_sky));
			}
		}

    	// Starts in current-player mode. Context, themeId, dpiScale, match and isLandscape must
    	// all be set before this first draw, because drawMatrix reads them.
    	matchPlayer = null;
    	visitInd = -1;
    	drawMatrix();
    }

    public void setLegHistoryPosition(MatchPlayer matchPlayer, int visitInd) {
    	this.matchPlayer = matchPlayer;
    	this.visitInd = visitInd;
    	drawMatrix();
    }

    
    public void updateView() {
    	drawMatrix();
    }
    

	private void drawMatrix() {

		VisitScore vs;
		if (matchPlayer == null) {
			vs = match.getCurrentPlayerScore();
		}
		else {
			vs = match.getVisitScore(matchPlayer, visitInd);
		}
		
		//==================================================================
	    // Draw score matrix components
	    //==================================================================
		TextView playerName = (TextView) findViewById(R.id.playerName);
		TextView playerPoints = (TextView) findViewById(R.id.playerPoints);
		TextView playerLegs = (TextView) findViewById(R.id.playerLegs);
		TextView playerSets = (TextView) findViewById(R.id.playerSets);
		TextView playerInfoString = (TextView) findViewById(R.id.playerInfoString);
		TextView player9Dart = (TextView) findViewById(R.id.player9Dart);
		TextView playerCurrentPoints = (TextView) findViewById(R.id.playerCurrentPoints); 

		// Update the player name
		MatchPlayer mp = vs.getMatchPlayer();
		playerName.setText(mp.getPlayer().getName().toUpperCase(Locale.getDefault()));

		// Update the player score
		playerPoints.setText(Integer.toString(vs.getLegScore()));

		// Update the player's current legs and sets
		playerLegs.setText(Integer.toString(mp.getNumLegs()));
		// The sets value is blanked and collapsed to zero width on every draw when the match has
		// no sets, in either orientation.
		if (match.getNumSets() == 0) {
			playerSets.setText("");
			ViewGroup.LayoutParams lp = playerSets.getLayoutParams();
			lp.width = 0;
			playerSets.setLayoutParams(lp);
		}
		else {
			playerSets.setText(Integer.toString(mp.getNumSets()));
		}

		// Get the player info string (e.g. suggested checkout)
		String playerInfo = getPlayerInfoString(vs);
		if (playerInfo != null) {
			// The info string may contain HTML markup
			playerInfoString.setText(Html.fromHtml(playerInfo));
			// Pixel height is 34 above density 1.5 and 30 otherwise, doubled in landscape. For
			// example, a landscape screen at density 2 gets 68.
			if (dpiScale > 1.5) {
				playerInfoString.setHeight((isLandscape?2:1) * 34);
			} else {
				playerInfoString.setHeight((isLandscape?2:1) * 30);     	
			}
		}
		else {
			playerInfoString.setText("");
			playerInfoString.setHeight(0);
		}
			
		// Update 9-dart indicator
		if (themeId == R.style.Theme_SKY) {
			playerCurrentPoints.setHeight(0);
			if (vs.get9Dart()) {
				player9Dart.setText("9");
				player9Dart.setBackgroundResource(R.drawable.yellow_ninedart_sky);
			}
			else {
				player9Dart.setText("");
				player9Dart.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		else if (themeId == R.style.Theme_SKYWC2012) {
			playerCurrentPoints.setHeight(0);
			if (vs.get9Dart()) {
				player9Dart.setText("9");
				player9Dart.setBackgroundResource(R.drawable.yellow_ninedart_sky);
			}
			else {
				player9Dart.setText("");
				player9Dart.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		// Update current score
		int currentPoints = vs.getVisitScore();
		// A score of zero or less blanks the field and removes any background left by an earlier
		// draw. Under BBC a positive score gets a background; other themes keep whatever
		// background they had.
		if (currentPoints > 0) {
			playerCurrentPoints.setText(Integer.toString(currentPoints));
			
			if (themeId == R.style.Theme_BBC) {
				// Set background
				playerCurrentPoints.setBackgroundResource(R.drawable.black_background_bbc);
			}
		}
		else {
			playerCurrentPoints.setText("");
			playerCurrentPoints.setBackgroundDrawable(null);
		}
	}
    
	
    /**
     * Joins up to the first three checkout entries with commas, so {"T20","T20","D20"} becomes
     * "T20, T20, D20" and any fourth entry is dropped. It returns null for a null or empty array,
     * which drawMatrix treats as no info line.
     */
    private String getPlayerInfoString(VisitScore vs) {
       	String playerInfo = null;
		String[] checkout = vs.getCheckout();
		if ((checkout != null) && (checkout.length > 0)) {
			playerInfo = checkout[0];
			if (checkout.length >= 2) {
				playerInfo = playerInfo.concat(", " + checkout[1]);
			}
			if (checkout.length >= 3) {
				playerInfo = playerInfo.concat(", " + checkout[2]);
			}
		
			// The checkout label is prefixed only under BBC, wrapped in a font tag that the
			// Html.fromHtml call in drawMatrix turns into coloured text.
			if (themeId == R.style.Theme_BBC) {
				// Set colour of "Checkout" differently using HTML
				playerInfo = "<font color=\"#ffff00\">" + context.getString(R.string.scorematrix_checkout) + " </font>" + playerInfo;
			}
		}
		return playerInfo;
    }
}
