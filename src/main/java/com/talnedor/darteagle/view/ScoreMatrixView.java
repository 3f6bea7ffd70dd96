/*
 * A LinearLayout that inflates a score matrix layout and shows one list row per VisitScore of the
 * match held by the GlobalAppData singleton. On construction it reads the theme, density, screen
 * size and orientation, derives marker and info-line sizes, sets header captions per theme and
 * binds an adapter to the match's current scores. Callers use newLeg to bind a fresh adapter and
 * updateView after play changes to redraw rows, reroll whether averages show, and scroll to the
 * current player when the list may not fit. Rows style names, markers and nine-dart flags by theme
 * and show a checkout hint or, now and then, a three-dart average.
 */
package com.talnedor.darteagle.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.darteagle.R;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.VisitScore;
import com.talnedor.darteagle.util.Settings;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ScoreMatrixView extends LinearLayout {

	/**
	 * Must be an Activity: both initialiseSelf and the adapter's getView cast it to Activity.
	 */
	private Context context;
	/**
	 * Taken once from GlobalAppData at construction; newLeg, updateView and the adapter all read
	 * this same instance.
	 */
	private Match match;
	private int themeId;
	/**
	 * Fixed at construction; isExtraLarge and isLarge are never both true.
	 */
	private boolean isExtraLarge, isLarge, isLandscape;
	
	/**
	 * Pixels per DP, used to turn the DP sizes below into pixels.
	 */
	private float dpiScale;
	private PlayerScoreArrayAdapter playerScoreAdaptor;
	
	/**
	 * Edge length in DP of the current-player triangle; triangleDrawable converts it to pixels.
	 */
	private int triangleSizeDP;
	/**
	 * Above these player counts the list may not fit, so updateView scrolls to the current player;
	 * in portrait the list height is also capped.
	 */
	private static final int NUM_PLAYERS_BEFORE_SCROLL_PORTRAIT = 4;
	private static final int NUM_PLAYERS_BEFORE_SCROLL_LANDSCAPE = 2;
	
	/**
	 * Height of a row's info line, applied only when getPlayerInfoString returns text.
	 */
	private int playerInfoHeightPixels;
	/**
	 * Rerolled on every updateView; false until the first one.
	 */
	private boolean showAverages;
	
	public ScoreMatrixView(Context context) {
		super(context);
		initialiseSelf(context);
	}

	public ScoreMatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialiseSelf(context);
	}
	
	/**
	 * Needs an Activity context and a match already stored in GlobalAppData, since both are used
	 * without checks.
	 */
	private void initialiseSelf(Context context) {	
		// Inflating first is what lets the findViewById calls below find the header and list
		// views.
		View.inflate(context, R.layout.score_matrix, this);

		this.context = context;
		themeId = Settings.getThemeID(context);
		
	    DisplayMetrics metrics = new DisplayMetrics();
	    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		dpiScale = metrics.density;
		
		isExtraLarge = false;
		isLarge = false;
		// The mask isolates the size bits; XLARGE is tested first because an extra-large screen
		// also passes the LARGE test.
		if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE)
			isExtraLarge = true;
		else if ((this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
			isLarge = true;
		
		isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Examples: extra-large gives 15 in any orientation; large landscape gives (int)(18 *
		// 1.25) = 22; a normal landscape screen gives 20.
		if (isExtraLarge) triangleSizeDP = 15; else if (isLarge) triangleSizeDP = (int)(18 * (isLandscape ? 1.25f : 1f)); else triangleSizeDP = 10 * (isLandscape ? 2 : 1);
		// Height starts out in DP and is converted to pixels below
		if (isExtraLarge) playerInfoHeightPixels = 26; else if (isLarge) playerInfoHeightPixels = (int)(26 * (isLandscape ? 1.5f : 1f)); else playerInfoHeightPixels = 20 * (isLandscape ? 2 : 1);
		// Compound assignment truncates the float product back to int, e.g. a normal landscape 40
		// DP at density 1.5 becomes 60 px.
		playerInfoHeightPixels *= dpiScale;
		
		GlobalAppData gd = GlobalAppData.getSingletonInstance(context);
		match = gd.match;
	    ListView viewList = (ListView)findViewById(R.id.score_matrix_list);
	    // The ArrayAdapter keeps this list, so changes in it appear after notifyDataSetChanged
	    // without rebinding.
	    playerScoreAdaptor = new PlayerScoreArrayAdapter(context, match.getPlayerCurrentScores());
	    viewList.setAdapter(playerScoreAdaptor);
	    viewList.setDividerHeight(0);
		
	    String matchSubStr;
		// Any positive set count selects the sets caption; otherwise the match is described by
		// legs.
		if (match.getNumSets() > 0)
			matchSubStr = context.getString(R.string.scorematrix_first_to_sets, match.getNumSets());
		else
			matchSubStr = context.getString(R.string.scorematrix_first_to_legs, match.getNumLegs());
		
	    viewList.setFocusable(false);
	    // With more than four players in portrait the list is fixed at 200 raw pixels, not scaled
	    // by density; landscape keeps the layout's height.
	    if ((!isLandscape) && (match.getMatchPlayers().size() > NUM_PLAYERS_BEFORE_SCROLL_PORTRAIT)) {
	    	ViewGroup.LayoutParams listLayoutParams = viewList.getLayoutParams();
	    	listLayoutParams.height = 200;
	    	viewList.setLayoutParams(listLayoutParams);
	    }

	    // Only the Sky themes uppercase the caption.
	    if (themeId == R.style.Theme_SKY || themeId == R.style.Theme_SKYWC2012) matchSubStr = matchSubStr.toUpperCase(Locale.getDefault());
    	TextView textView = ((TextView) findViewById(R.id.matchTitle));
    	textView.setText(matchSubStr);
    	
    	boolean useSets = match.getNumSets() > 0;
    	
	    // Without sets the sets header collapses to zero width; getView narrows each row's sets
	    // cell the same way so columns stay aligned.
	    if (!useSets) {
	    	((TextView) findViewById(R.id.setsTitle)).setText("");
	    	ViewGroup.LayoutParams layoutParams = ((TextView) findViewById(R.id.setsTitle)).getLayoutParams();
	    	layoutParams.width = 0;
	    	((TextView) findViewById(R.id.setsTitle)).setLayoutParams(layoutParams);
	    }
		    	
		showAverages = false;
		
        // Only BBC and the Sky themes replace the header captions; any other theme keeps those
        // from the layout.
        if (themeId == R.style.Theme_BBC) {
        	if (useSets)
        		((TextView) findViewById(R.id.setsTitle)).setText(context.getString(R.string.scorematrix_sets_bbc));
    		((TextView) findViewById(R.id.legsTitle)).setText(context.getString(R.string.scorematrix_legs_bbc));
    		((TextView) findViewById(R.id.ptsTitle)).setText(context.getString(R.string.scorematrix_pts_bbc));
        } else if (themeId == R.style.Theme_SKY || themeId == R.style.Theme_SKYWC2012) {
        	if (useSets)
        		((TextView) findViewById(R.id.setsTitle)).setText(context.getString(R.string.scorematrix_sets_sky));
    		((TextView) findViewById(R.id.legsTitle)).setText(context.getString(R.string.scorematrix_legs_sky));
    		((TextView) findViewById(R.id.ptsTitle)).setText(context.getString(R.string.scorematrix_pts_sky));
        }
	}
	
	/**
	 * Binds a new adapter to whatever getPlayerCurrentScores returns now; updateView only notifies
	 * the existing adapter, so it never picks up a different list by itself.
	 */
	public void newLeg() {
	    ListView viewList = (ListView)findViewById(R.id.score_matrix_list);
	    playerScoreAdaptor = new PlayerScoreArrayAdapter(context, match.getPlayerCurrentScores());
	    viewList.setAdapter(playerScoreAdaptor);
	}
	
	/**
	 * The list rebuilds rows on its next layout pass, so the showAverages value rolled after the
	 * notify is the one getView sees.
	 */
	public void updateView() {
		playerScoreAdaptor.notifyDataSetChanged();
		this.setDisplayVars();
		
		// displayingPlayerInfo holds the result of the last row bound, not of every row, so an
		// info line on that row alone can trigger the scroll.
		if (((!isLandscape) && (match.getMatchPlayers().size() > NUM_PLAYERS_BEFORE_SCROLL_PORTRAIT)) ||
			(isLandscape && (match.getMatchPlayers().size() > NUM_PLAYERS_BEFORE_SCROLL_LANDSCAPE)) ||
			playerScoreAdaptor.displayingPlayerInfo) {
			// Scroll so the current player is visible
			int playerInd = match.getMatchPlayers().indexOf(match.getCurrentPlayer());
			ListView viewList = (ListView)findViewById(R.id.score_matrix_list);
			viewList.smoothScrollToPosition(playerInd);
		}
	}
	
	/**
	 * Binds one VisitScore per row, restyling every recycled row in full because themes and
	 * markers change between visits.
	 */
	private class PlayerScoreArrayAdapter extends ArrayAdapter<VisitScore> {
	    private final Context context;  
	    private final List<VisitScore> list;
	    /**
	     * Overwritten by every getView call.
	     */
	    public boolean displayingPlayerInfo= false;

	    public PlayerScoreArrayAdapter(Context context, List<VisitScore> list) {
	        super(context, R.layout.score_matrix_row, list);
	        this.context = context;  
	        this.list = list;  
	    }    
	    
	    @Override
	    public boolean areAllItemsEnabled() {
	        return false;
	    }

	    @Override
	    public boolean isEnabled(int position) {
	        return false;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View view = convertView;
	        // Only new rows are inflated and get a holder; recycled rows reuse the holder stored
	        // in their tag.
	        if (view == null) {
	            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	            view = inflater.inflate(R.layout.score_matrix_row, null);
	            
	            PlayerScoreViewHolder viewHolder = new PlayerScoreViewHolder();
	            	            
	            viewHolder.playerName = (TextView)view.findViewById(R.id.playerName);
	            viewHolder.playerPoints = (TextView)view.findViewById(R.id.playerPoints);
	            viewHolder.playerLegs = (TextView)view.findViewById(R.id.playerLegs);
	            viewHolder.playerSets = (TextView)view.findViewById(R.id.playerSets);
	            // The sets cell is collapsed only when a row is inflated, matching the sets header
	            // hidden in initialiseSelf.
	            if (match.getNumSets() == 0) {
		        	ViewGroup.LayoutParams layoutParams = viewHolder.playerSets.getLayoutParams();
		        	layoutParams.width = 0;
		        	viewHolder.playerSets.setLayoutParams(layoutParams);
	            }
	            
	            viewHolder.playerNumDarts = (TextView)view.findViewById(R.id.playerNumDarts);
	            viewHolder.playerMarker = (TextView)view.findViewById(R.id.playerMarker);
	            viewHolder.playerMarkerAlt = (TextView)view.findViewById(R.id.playerMarkerAlt);
	            viewHolder.playerInfoString = (TextView)view.findViewById(R.id.playerInfoString);
	            viewHolder.player9Dart = (TextView)view.findViewById(R.id.player9Dart);
	            view.setTag(viewHolder);
	        }
	        
	        VisitScore vs = list.get(position);  
	        MatchPlayer mp = vs.getMatchPlayer();        
	        
	        final PlayerScoreViewHolder holder = (PlayerScoreViewHolder) view.getTag();  
	        holder.playerName.setText(mp.getPlayer().getName().toUpperCase(Locale.getDefault()));
	        // BBC brightens the current player's name and greys the rest; drawables are cleared
	        // since a recycled row may carry a Sky marker.
	        if (themeId == R.style.Theme_BBC) {
		        if (match.isCurrentPlayer(vs.getMatchPlayer())) 
		        	holder.playerName.setTextColor(Color.parseColor("#FFFFFF"));
		        else
		        	holder.playerName.setTextColor(Color.parseColor("#888888"));
	    		holder.playerName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	        } else if (themeId == R.style.Theme_SKY) {
		        // The leg-start player gets a marker to the right of the name, with the large
		        // image on landscape screens smaller than extra-large.
		        if (match.isLegStartPlayer(vs.getMatchPlayer())) {
		        	Drawable img;
		        	
		        	if (isLandscape && !isExtraLarge) {
		        		img = getContext().getResources().getDrawable(R.drawable.player_marker_sky_large);
		        	} else {
		        		img = getContext().getResources().getDrawable(R.drawable.player_marker_sky);
		        	}		        	
	        		holder.playerName.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		        } else
		    		holder.playerName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	        } else if (themeId == R.style.Theme_SKYWC2012) {
		        if (match.isLegStartPlayer(vs.getMatchPlayer())) {
		        	Drawable img;
		        	
		        	if (isLandscape && !isExtraLarge) {
		        		img = getContext().getResources().getDrawable(R.drawable.player_marker_wc2012_sky_large);
		        	} else {
		        		img = getContext().getResources().getDrawable(R.drawable.player_marker_wc2012_sky);
		        	}
	        		holder.playerName.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		        } else
		    		holder.playerName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);	        	
		    }	            
	        
	        // Texts are set on every bind because rows are recycled; the sets text is only written
	        // when sets are in use.
	        holder.playerPoints.setText(Integer.toString(vs.getLegScore()));
	        holder.playerLegs.setText(Integer.toString(mp.getNumLegs()));
	        if (match.getNumSets() > 0)
	        	holder.playerSets.setText(Integer.toString(mp.getNumSets()));
	        holder.playerNumDarts.setText(Integer.toString(vs.getNumDartsThrown()));

	        if (themeId == R.style.Theme_BBC) {
		        // BBC marks the leg starter with a yellow block in the alternate marker cell.
		        if (match.isLegStartPlayer(vs.getMatchPlayer())) 
		        	holder.playerMarkerAlt.setBackgroundColor(Color.parseColor("#FFFF00"));
		        else
		        	holder.playerMarkerAlt.setBackgroundColor(Color.TRANSPARENT);
	        } else if (themeId == R.style.Theme_SKY) {
		        // The current player gets a black left-pointing triangle on white; other rows
		        // clear all three so a reused row loses an old marker.
		        if (match.isCurrentPlayer(vs.getMatchPlayer())) {
		        	Drawable img = triangleDrawable(triangleSizeDP, Color.BLACK);
	        		holder.playerMarker.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	        		holder.playerMarker.setBackgroundColor(Color.WHITE);
		        } else {
	        		holder.playerMarker.setText("");
		        	holder.playerMarker.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		        	holder.playerMarker.setBackgroundColor(Color.TRANSPARENT);
		        }
		        // Rows with a nine-dart flag show a "9" on the yellow background; others are
		        // blanked.
		        if (vs.get9Dart()) {
		        	holder.player9Dart.setText("9");
		        	holder.player9Dart.setBackgroundResource(R.drawable.yellow_ninedart_sky);
		        } else {
		        	holder.player9Dart.setText("");
		        	holder.player9Dart.setBackgroundColor(Color.TRANSPARENT);
		        }
	        } else if (themeId == R.style.Theme_SKYWC2012) {
		        if (match.isCurrentPlayer(vs.getMatchPlayer())) {
		        	Drawable img = triangleDrawable(triangleSizeDP, Color.WHITE);
	        		holder.playerMarker.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
	        		holder.playerMarker.setBackgroundResource(R.drawable.green_background_noleft_sky);
	        		// Left padding of 4 DP, doubled on landscape screens smaller than extra-large;
	        		// at density 2 that is 16 px.
	        		holder.playerMarker.setPadding((int)(4*dpiScale * ((isLandscape && !isExtraLarge) ? 2 : 1)), 0, 0, 0);
		        } else {
	        		holder.playerMarker.setText("");
		        	holder.playerMarker.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		        	holder.playerMarker.setBackgroundColor(Color.TRANSPARENT);
		        }
		        if (vs.get9Dart()) {
		        	holder.player9Dart.setText("9");
		        	holder.player9Dart.setBackgroundResource(R.drawable.yellow_ninedart_sky);
		        } else {
		        	holder.player9Dart.setText("");
		        	holder.player9Dart.setBackgroundColor(Color.TRANSPARENT);
		        }
	        }
	        
	        String playerInfo = getPlayerInfoString(vs, position);
	        
	        // Toggling between playerInfoHeightPixels and 0 shows or collapses the info line
	        // instead of leaving an empty gap.
	        if (playerInfo != null) {
				holder.playerInfoString.setText(Html.fromHtml(playerInfo));
				holder.playerInfoString.setHeight(playerInfoHeightPixels);
				displayingPlayerInfo = true;
	        } else { 
				holder.playerInfoString.setText("");
				holder.playerInfoString.setHeight(0);
				displayingPlayerInfo = false;
	        }
	            
	        return view;
	    }
	}
	
	/**
	 * Caches the row's views so getView skips repeated lookups on recycled rows.
	 */
	private static class PlayerScoreViewHolder {
	    protected TextView playerName;
	    protected TextView playerPoints;
	    protected TextView playerLegs;
	    protected TextView playerSets;
	    protected TextView playerNumDarts;
	    protected TextView playerMarker;
	    protected TextView playerMarkerAlt;
	    protected TextView player9Dart;
	    protected TextView playerInfoString;
	}
	
	/**
	 * A checkout hint takes priority; otherwise an average appears only when showAverages is set
	 * and the theme is BBC or Sky; null means no info line.
	 */
	private String getPlayerInfoString(VisitScore vs, int playerInd) {
        String[] checkout = vs.getCheckout();
        String info = null;
        
		// Up to three entries are joined, so {a, b, c, d} gives "a, b, c"; a null or empty array
		// falls through to the average.
		if (checkout != null && checkout.length > 0) {
			// At most three checkout darts are shown
			info = checkout[0];
			if (checkout.length >= 2) info = info + ", " + checkout[1];
			if (checkout.length >= 3) info = info + ", " + checkout[2];
			if (themeId == R.style.Theme_BBC) info = "<font color=\"#ffff00\">" + context.getString(R.string.scorematrix_checkout) + " </font>" + info;
		}
		
		if (info == null) {
			// The stored average is multiplied by 3 and formatted with two decimals, e.g. 20.5
			// gives "61.50"; String.format uses the default locale, so the separator may be a
			// comma. playerInd indexes getPlayerStats in row order.
			if (showAverages) {
				if (themeId == R.style.Theme_BBC) 
					info = "<font color=\"#ffff00\">" + context.getString(R.string.scorematrix_three_dart_average) + 
					" </font>" + String.format("%.02f", (match.getPlayerStats().get(playerInd).getAverage() * 3));
				else if (themeId == R.style.Theme_SKY || themeId == R.style.Theme_SKYWC2012) 
					info = context.getString(R.string.scorematrix_three_dart_average) + 
					" " + String.format("%.02f", (match.getPlayerStats().get(playerInd).getAverage() * 3));
			}
		}
		
		return info;
	}
	
	/**
	 * nextDouble returns a value in [0, 1), so averages show on about 5% of updates.
	 */
	private void setDisplayVars() {
		Random generator = new Random();
		
		showAverages = generator.nextDouble() > 0.95;
	}
	
	/**
	 * At density 2 a 10 DP size gives 20 px and vertices (20,0), (0,10), (20,20), a triangle
	 * pointing left.
	 */
	private ShapeDrawable triangleDrawable(int size_dp, int color) {
		int size = (int) (size_dp * dpiScale);
		
		// Triangle vertices, pointing left
    	Point point1_draw = new Point(size, 0);
    	Point point2_draw = new Point(0, size/2);
    	Point point3_draw = new Point(size, size);
    	
    	Path path = new Path();
    	path.setFillType(Path.FillType.EVEN_ODD);
    	path.moveTo(point1_draw.x, point1_draw.y);
    	path.lineTo(point2_draw.x, point2_draw.y);
    	path.lineTo(point3_draw.x, point3_draw.y);
    	path.lineTo(point1_draw.x, point1_draw.y);
    	path.close();
    	
    	// The PathShape's standard size equals the path size, so the path is drawn at a 1:1 scale.
    	ShapeDrawable pathShape = new ShapeDrawable(new PathShape(path, size, size));
    	
    	// The intrinsic size is what setCompoundDrawablesWithIntrinsicBounds uses for the bounds;
    	// without it the triangle would have no set size.
    	pathShape.setIntrinsicWidth(size);
    	pathShape.setIntrinsicHeight(size);
    	    	
    	Paint paint = pathShape.getPaint();
    	paint.setColor(color);
    	paint.setStyle(Paint.Style.FILL);
    	paint.setAntiAlias(true);

    	return pathShape;
	}
}
