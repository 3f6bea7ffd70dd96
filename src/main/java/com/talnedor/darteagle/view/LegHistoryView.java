package com.talnedor.darteagle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.darteagle.R;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.Player;
import com.talnedor.darteagle.model.VisitScore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LegHistoryView extends LinearLayout {
	private ListView visitScoreHistoryList;
	private HorizontalScrollView horizontalScrollView;
	private VisitScoreArrayAdapter visitScoreAdaptor;
	private Match match;
	private int nCols;
	private int colWidth;
	private int colWidthPoints;
	private int colWidthScore;
	
	public LegHistoryView(Context context) {
		super(context);
		initialiseSelf(context);
	}

    public LegHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialiseSelf(context);
    }
    
    private void initialiseSelf(Context context) {
    	// Inflate the layout from XML
    	inflate(context, R.layout.leghistoryview, this);

		// Find reference to match
		GlobalAppData gd = GlobalAppData.getSingletonInstance(context);
		match = gd.match;
		
		// Find width of screen to calculate column widths
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontal_scroll);
	    // The context must be an Activity, because the display width and the layout inflater are
	    // both read from it.
	    int pixel = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
	    // Wide screens are capped to 740 px. That gives 740/200 = 3 columns, so each column is
	    // about 246 px wide.
	    if (pixel >= 960) {
	    	// Cap the usable width on wide screens
	    	pixel = 740;
	    }
	    colWidth = pixel;
	    // Each column gets at least 200 px. For example, a 720 px screen fits 3 columns, and a 480
	    // px screen fits 2.
	    nCols = pixel/200;
	    int nPlayers = match.getMatchPlayers().size();
	    // There are never more columns than players. For example, 2 players on a 720 px screen get
	    // 2 columns of 360 px each.
	    if (nCols > nPlayers) {
	    	nCols = nPlayers;
	    }
	    // At least one player and a width of at least 200 px are needed here, so that nCols is not
	    // zero.
	    colWidth = pixel/nCols;
	    // After the cap above, this holds exactly when every player fits on screen.
	    if (nPlayers <= nCols) {
	    	// Not enough for scrolling so remove fading edges 
	    	horizontalScrollView.setFadingEdgeLength(0);
	    }
	    
	    // Calculate column width in pixels for displaying scores and points-remaining
	    colWidthScore = (int) (colWidth * 0.6 + 0.5);
	    colWidthPoints = colWidth - colWidthScore;
	    
	    
		//==================================================================
	    // Draw player names
	    //==================================================================
		LinearLayout title = (LinearLayout)findViewById(R.id.legScoreTitleNames);

		// Buffer to hold titles
		List<TextView> tvl = new ArrayList<TextView>();

		// Add new titles
		for (MatchPlayer player : match.getMatchPlayers()) {
			Player p = player.getPlayer();

			// Required to programmatically add LinearLayouts
			LayoutInflater inflator  =  ((Activity) context).getLayoutInflater();
			
			// Populate the title name
			TextView tv = (TextView)inflator.inflate(R.layout.leghistoryview_heading_playername_textview, null);
			tv.setText(p.getName().toUpperCase(Locale.getDefault()));
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			
			// Add layout parameters
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(colWidth, LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			tvl.add(tv);
			title.addView(tv);
		}

		// Draw score and points remaining column headings
	    LinearLayout titleScores = (LinearLayout)findViewById(R.id.legScoreTitleScores);

		int count = 0;
		for (MatchPlayer player : match.getMatchPlayers()) {
			
			// Required to programmatically add LinearLayouts
			LayoutInflater inflator  =  ((Activity) context).getLayoutInflater();
			
			// Check if first column
			TextView tv;
			// Only the first heading uses the _left layout, and only the last one uses the _right
			// layout. A single player gets both.
			if (count == 0) {
				tv = (TextView)inflator.inflate(R.layout.leghistoryview_heading_textview_left, null);
			}
			else {
				tv = (TextView)inflator.inflate(R.layout.leghistoryview_heading_textview, null);
			}
			tv.setText(context.getString(R.string.leghistory_score));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(colWidthPoints, LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			titleScores.addView(tv);
			
			// Check if last column
			TextView tv1;
			if (count == match.getMatchPlayers().size()-1) {
				tv1 = (TextView)inflator.inflate(R.layout.leghistoryview_heading_textview_right, null);
			}
			else {
				tv1 = (TextView)inflator.inflate(R.layout.leghistoryview_heading_textview, null);
			}
			// The leg target heads the leg-score column, as the points remaining before the first
			// visit.
			tv1.setText(Integer.toString(match.getLegTarget()));
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(colWidthScore, LayoutParams.WRAP_CONTENT);
			tv1.setLayoutParams(lp2);
			tv1.setGravity(Gravity.CENTER_HORIZONTAL);
			tv1.setTypeface(Typeface.DEFAULT_BOLD);
			titleScores.addView(tv1);
			
			count++;
		}

	    
	    //==================================================================
	    // Set up visit score history list
	    //==================================================================
	    
	    // Find reference to the list
	    visitScoreHistoryList = (ListView)findViewById(R.id.legHistoryViewList);

	    // Connect the list to the data
	    visitScoreAdaptor = new VisitScoreArrayAdapter(context, match.getLegHistory());
	    visitScoreHistoryList.setAdapter(visitScoreAdaptor);
    }

    
    /**
     * The object must be the VisitScoreInfo tag that getView set on a cell. The context must
     * implement OnScoreUpdateListener, or the casts throw.
     */
    public void updateVisitScore(Object o) {
    	OnScoreUpdateListener listener = (OnScoreUpdateListener)this.getContext();
    	VisitScoreInfo vsi = (VisitScoreInfo)o;
    	listener.onUpdateVisitScore(vsi.getVisitInd(), vsi.getPlayerInd());
    }
    
    
    public void updateVisitScoreList() {
    	// Update view
    	visitScoreAdaptor.notifyDataSetChanged();
    	
    	// Scroll to last visit
    	visitScoreHistoryList.smoothScrollToPosition(visitScoreHistoryList.getCount());
    	
    	// Scroll horizontal scroll view (if required)
    	if (match.getMatchPlayers().size() > nCols) {
    		final MatchPlayer cp = match.getLastPlayer();
    		int cpInd = match.getMatchPlayers().indexOf(cp);
    		horizontalScrollView.smoothScrollTo(colWidth*cpInd, horizontalScrollView.getScrollY());
    	}
    }
    

    /**
     * The adapter keeps the list it was built with. notifyDataSetChanged alone would miss a leg
     * history held in a different list.
     */
    public void newVisitScoreList() {
    	// Create a new adapter for the list with the new (empty) leg
	    visitScoreAdaptor = new VisitScoreArrayAdapter(this.getContext(), match.getLegHistory());
	    visitScoreHistoryList.setAdapter(visitScoreAdaptor);
    }
    
    
    public String getContextMenuTitle(Object o) {
    	VisitScoreInfo vsi = (VisitScoreInfo)o;
    	// playerInd selects the match player and visitInd the row, matching the argument order
    	// used in getView.
    	MatchPlayer matchPlayer = match.getMatchPlayers().get(vsi.getPlayerInd());
    	VisitScore vs = match.getVisitScore(matchPlayer,  vsi.getVisitInd()); 
    	return matchPlayer.getPlayer().getName().toUpperCase(Locale.getDefault()) + " (" + vs.getVisitScore() + ", " + vs.getLegScore() + ")";
    }
    
	
	// Object to hold position in list (these are stored to enable other classes to access a specific score in the list)
	private class VisitScoreInfo {
		public int getVisitInd() {
			return visitInd;
		}

		public int getPlayerInd() {
			return playerInd;
		}

		private int visitInd;
		private int playerInd;
		
		/**
		 * The argument order is player first, then visit.
		 */
		public VisitScoreInfo(int playerInd, int visitInd) {
			this.playerInd = playerInd;
			this.visitInd = visitInd;
		}
	}	
	

	// Holds the score views of one player in a row
	private static class VisitScoreViewHolder {
		protected TextView playerVisitScore;
		protected TextView playerLegScore;
	}
	
	
	// Interface to define how onUpdateVisitScore method should be created
	public interface OnScoreUpdateListener {
		public void onUpdateVisitScore(int visitInd, int playerInd);
	}


	// ArrayAdapter for the visit score history list
	private class VisitScoreArrayAdapter extends ArrayAdapter<List<VisitScore>> {

		private final Context context;
		private final List<List<VisitScore>> list;

		// A separate view is generated for each row in getView
		public VisitScoreArrayAdapter(Context context, List<List<VisitScore>> list) {
			super(context, R.layout.leghistoryview_player_visitscore_textview, list);
			this.context = context;
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Specify the layout
			View view = new LinearLayout(context);
			view.setPadding(0, 0, 0, 0);

			List<VisitScoreViewHolder> viewHolder = new ArrayList<VisitScoreViewHolder>();

			// Add the number of columns specified
			for (MatchPlayer player : match.getMatchPlayers()) {

				VisitScoreViewHolder vsvh = new VisitScoreViewHolder();

				// Add visit score view (details added later)
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(colWidthPoints, LayoutParams.WRAP_CONTENT);

				// Required to programmatically add LinearLayouts
				LayoutInflater inflator  =  ((Activity) context).getLayoutInflater();

				// Create and style a textview for the view
				TextView tv = (TextView)inflator.inflate(R.layout.leghistoryview_player_visitscore_textview, null);
				tv.setLayoutParams(lp);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setText("");
				// A cell with no visit keeps a null tag and a transparent background.
				tv.setTag(null);
				tv.setBackgroundColor(Color.TRANSPARENT);
				// Register the view for a context menu
				((Activity) context).registerForContextMenu(tv);

				((LinearLayout) view).addView(tv);
				vsvh.playerVisitScore = tv;

				// Add leg score view  (details added later)

				// Create and style a textview for the view
				TextView tv1 = (TextView)inflator.inflate(R.layout.leghistoryview_player_legscore_textview, null);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(colWidthScore, LayoutParams.WRAP_CONTENT);
				tv1.setLayoutParams(lp1);
				tv1.setGravity(Gravity.CENTER_HORIZONTAL);
				tv1.setTypeface(Typeface.DEFAULT_BOLD);
				tv1.setText("");
				tv1.setTag(null);

				((LinearLayout) view).addView(tv1);
				vsvh.playerLegScore = tv1;
				// Register the view for a context menu
				((Activity) context).registerForContextMenu(tv1);

				viewHolder.add(vsvh);
			}

			view.setTag(viewHolder);

			// Each row holds one entry per player in match order. A null entry, or a row shorter
			// than the player count, leaves the remaining cells blank. A row must not have more
			// entries than there are players.
			List<VisitScore> vs = list.get(position);
			List<VisitScoreViewHolder> holder = (List<VisitScoreViewHolder>) view.getTag();
			
			for (int i = 0; i < vs.size(); i++) {
				if ((vs.size() > i) && (vs.get(i) != null)) {
					VisitScoreInfo vsi = new VisitScoreInfo(i, position);
					int visitScore = vs.get(i).getVisitScore();
					holder.get(i).playerVisitScore.setText(Integer.toString(visitScore));
					// Highlight bands are 180+, 140–179, 100–139 and 60–99. Below 60 the cell
					// stays transparent.
					if (visitScore >= 180) {
						holder.get(i).playerVisitScore.setBackgroundResource(R.drawable.yellow_180plus_sky);
					}
					else if (visitScore >= 140) {
						holder.get(i).playerVisitScore.setBackgroundResource(R.drawable.yellow_140plus_sky);
					}
					else if (visitScore >= 100) {
						holder.get(i).playerVisitScore.setBackgroundResource(R.drawable.yellow_100plus_sky);
					}
					else if (visitScore >= 60) {
						holder.get(i).playerVisitScore.setBackgroundResource(R.drawable.yellow_60plus_sky);
					}
					holder.get(i).playerVisitScore.setTag(vsi);
					holder.get(i).playerLegScore.setText(Integer.toString(vs.get(i).getLegScore()));
					holder.get(i).playerLegScore.setTag(vsi);
				}
			}
			return view;
		}
	}
}
