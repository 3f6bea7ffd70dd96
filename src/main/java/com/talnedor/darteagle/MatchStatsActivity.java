package com.talnedor.darteagle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.talnedor.darteagle.fragment.StatsDetailsFragment;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Leg;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.Player;
import com.talnedor.darteagle.model.Set;
import com.talnedor.darteagle.util.Messages;
import com.talnedor.darteagle.view.ScrollAwareViewPager;

import java.util.List;
import java.util.Vector;

/**
 * Swipeable stats pages. Page 0 shows overall stats. In a set match, each set then gets one
 * overall page followed by one page per leg. Otherwise there is one page per leg. Player overall
 * stats have a single page.
 */
public class MatchStatsActivity extends FragmentActivity { 

	public int numFragments;

	private long matchId;
	private Match match;
	private long playerId;

	List<StatsDetailsFragment> statsList;
	MyAdapter mAdapter;
	ScrollAwareViewPager mPager;
	
	private boolean isMatchStats; // indicates whether this activity is showing Match Stats
	private boolean dontShowTips; // determine whether we should not show tips next time match view is shown

	LocalBroadcastManager mLocalBroadcastManager;
	
	public static final String DONT_SHOW_TIPS = "dontShowTips";
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set the default value in case Activity is restarting/reopening
        numFragments = 1;
        // Bundle.getLong and getInt return 0 for a missing key. Once any extras exist, these
        // defaults are replaced by 0 unless the caller supplies every key.
        matchId = -1;
        int legInd = -1, setInd = -1;
        playerId = -1;
        dontShowTips = false;

        // Read the parameters passed to the activity
        Bundle extras = getIntent().getExtras();
        
        if (extras != null) {
        	matchId = extras.getLong("matchId");
        	playerId = extras.getLong("playerId");
        	legInd = extras.getInt("legInd");
        	setInd = extras.getInt("setInd");
        	dontShowTips = extras.getBoolean(DONT_SHOW_TIPS);
        }
        isMatchStats = (legInd == -1 && setInd == -1);
		
		GlobalAppData gd = GlobalAppData.getSingletonInstance(this);
		
		// Check if it is showing overall match stats or player stats
		Player player = null;
		// Any id of -1 or more is looked up in global data. Lower ids select a player's overall
		// stats, but the title and page count test for -2 exactly, so callers must pass -2.
		if (matchId >= -1) {
			match = gd.getMatch(matchId);
		}
		else { 
			player = gd.db.getPlayer(playerId);
			match = gd.db.getPlayerOverallMatch(player);
		}
		
		// Must be computed before statsList is sized and the adapter is created. Vector.set in
		// getStatsFragment throws for indices beyond that size.
		numFragments = getNumStatsFragments();
		
        //Inflate Layout
        setContentView(R.layout.matchstats);
        
        //Inflate Pager in order to swipe the fragments
        statsList = new Vector<StatsDetailsFragment>();
        ((Vector<StatsDetailsFragment>) statsList).setSize(getNumStatsFragments());
        mAdapter  = new MyAdapter(getSupportFragmentManager());

        mPager = (ScrollAwareViewPager)findViewById(R.id.fragment_pager);
        mPager.setAdapter(mAdapter);
        mPager.setChildId(R.id.match_stats_horizontal_scroll);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) { }

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

			@Override
			public void onPageSelected(int pageNumber) {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					// getItem returns the fragment cached in statsList, so the title comes from
					// the same instance the pager shows.
					StatsDetailsFragment selectedFrag = (StatsDetailsFragment) mAdapter.getItem(pageNumber);
					String title = selectedFrag.getTitle();
					getActionBar().setTitle(title);
				}
			}
		});	        
		
        // Display selected screen
        if (setInd > -1) {
        	// Counts the pages of the sets before it as getStatsFragment does: each set has its
        	// overall page and then one page per leg it took.
        	int viewNum = 1;
        	for (int s = 0; s < setInd; s++) viewNum += match.getSets().get(s).getLegs().size() + 1;
        	if (legInd > -1) viewNum += legInd + 1;
        	mPager.setCurrentItem(viewNum);
        }
        else if (legInd > -1) {
        	// Legs-only match: the page for leg legInd is legInd+1.
        	mPager.setCurrentItem(legInd + 1);
        }
        else mPager.setCurrentItem(0);
        
		// Broadcast manager
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		
        // Set action bar title if possible
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			String title = getString(R.string.matchstats_match_statistics);
			// player is non-null here only because -2 took the player branch above.
			if (matchId == -2) title = getString(R.string.matchstats_player_overall_statistics, player.getName());
			else if (legInd >= 0 && setInd >= 0) title = getString(R.string.matchstats_set_leg_statistics, setInd+1, legInd+1);
			else if (legInd >= 0) title = getString(R.string.matchstats_leg_statistics, legInd+1);
			else if (setInd >= 0) title = getString(R.string.matchstats_set_statistics, setInd+1);
			
			getActionBar().setTitle(title);
		}

	}
	
	@Override
	public void onBackPressed() {
		
		// If this activity is not showing overall stats, then show tips for it
		if (!isMatchStats && !dontShowTips) {
			broadcastShowTips();
		}
		
		super.onBackPressed();
	}

	private void broadcastShowTips() {
		// Intent for broadcasting the event to show the tips
		Intent intent = new Intent();
		intent.setAction(Messages.SHOWTIPS_MATCHSTATS);
		// A local broadcast stays within this app's process.
		mLocalBroadcastManager.sendBroadcast(intent);
	}

	private int getNumStatsFragments() {
		int numberStatsFragments = 1; // very first screen with overall stats
		
		// add to the number of fragments to swipe through overall for each set, and then for each leg in a set
		// if necessary
		if (matchId != -2) {
			if (match.getNumSets() > 0) {
				for (Set s : match.getSets()) {
					numberStatsFragments++; // the first is the "overall" set fragment
					numberStatsFragments = numberStatsFragments + s.getLegs().size();					
				}
			}
			else {
				numberStatsFragments = numberStatsFragments + match.getLegs().size();
			}
		}
		return numberStatsFragments;
	}

	// Lets people get the fragment of a specific position
	private Fragment getStatsFragment(int fragmentId) {
		StatsDetailsFragment frag = null;
		// statsList is presized to numFragments with null slots. A null slot means the fragment
		// has not been built yet.
		if (statsList.size() > fragmentId && statsList.get(fragmentId) != null) {
			frag = statsList.get(fragmentId);
		}
		else {
			// If fragment asked is "zero" it is overall match stats
			if (fragmentId == 0) frag = getFragment(-1, -1, fragmentId);
			else {
				// otherwise need to know whether it is to display a leg/set or overall for a set
				if (match.getNumSets() > 0) {
					int setInd = -1;
					int fragmentCounter = fragmentId;
					for (Set s : match.getSets()) {
						setInd++;
						int legInd = -1; // run leg count just in case we need to show the set overall, or the legs themselves

						// the set overall fragment comes before the set's legs
						if (--fragmentCounter == 0) {
							frag = getFragment(legInd, setInd, fragmentId);
						}

						for (Leg leg : s.getLegs()) {
							legInd++;

							if (--fragmentCounter == 0) {
								frag = getFragment(legInd, setInd, fragmentId);
							}
						}
					}
				}
				else {
					// NO SET: need only go through legs!
					int fragmentCounter = fragmentId;
					int legInd = -1;
					for (Leg leg : match.getLegs()) {
						legInd++;

						if (--fragmentCounter == 0) {
							frag = getFragment(legInd, -1, fragmentId);
						}
					}
					
				}
			}
			// Add to list (even if null) and return result			
			statsList.set(fragmentId, frag);
		}

		return frag;
	}

	private StatsDetailsFragment getFragment(int legInd, int setInd, int fragmentId) {
		StatsDetailsFragment newFragment = new StatsDetailsFragment();
		Bundle args = new Bundle();
		args.putLong(StatsDetailsFragment.MATCH_ID, matchId);
		args.putLong(StatsDetailsFragment.PLAYER_ID, playerId);
		args.putInt(StatsDetailsFragment.LEG_IND, legInd);
		args.putInt(StatsDetailsFragment.SET_IND, setInd);
		// numInList and posInList tell the fragment its position among all pages.
		args.putInt(StatsDetailsFragment.NUM_IN_LIST, numFragments);
		args.putInt(StatsDetailsFragment.POS_IN_LIST, fragmentId);
		newFragment.setArguments(args);
		
		return newFragment;
	}

	public class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return numFragments;
		}

		@Override
		public Fragment getItem(int position) {
			return getStatsFragment(position);
		}
	} 

}
