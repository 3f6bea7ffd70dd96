/*
 * Runs the match screen. It reloads the resumable match from the database when none is in memory.
 * It lays out a match fragment, plus either a score-entry fragment pushed on demand (single pane)
 * or a persistent one (two pane), and relays callbacks from the fragments and the leg history
 * view. Local broadcasts about match progress become dialogs, and their buttons advance the match
 * with nextLeg or nextSet before broadcasting a new-leg message. The open dialog's id and extras
 * survive configuration changes through the retained non-configuration instance. onStop stores the
 * current match as the only resumable one.
 */
package com.talnedor.darteagle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.darteagle.fragment.MatchFragment;
import com.talnedor.darteagle.fragment.ScoreEntryFragment;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Score;
import com.talnedor.darteagle.util.Messages;
import com.talnedor.darteagle.util.Posts;
import com.talnedor.darteagle.util.Settings;
import com.talnedor.darteagle.util.Tips;
import com.talnedor.darteagle.view.LegHistoryView;

/**
 * tabletLayout decides how each callback is served: single pane pushes a ScoreEntryFragment on the
 * back stack, while two pane forwards the call to the persistent fragment.
 */
public class MatchActivity extends FragmentActivity 
		implements MatchFragment.OnScoreEntryListener,
		ScoreEntryFragment.OnScoreEntryDoneListener,
		LegHistoryView.OnScoreUpdateListener {

	/**
	 * Keys of the bundle returned by onRetainCustomNonConfigurationInstance and read back in
	 * onCreate.
	 */
	private static final String SHOWING_DIALOG = "showingDialog";
	private static final String DIALOG_EXTRAS = "dialogExtras";
	
	/**
	 * Ids passed to showDialog and kept in showingDialog; DIALOG_NONE (0) means nothing is
	 * replayed after recreation.
	 */
	private static final int DIALOG_NONE = 0;
	private static final int DIALOG_LEG_COMPLETE = 1;
	private static final int DIALOG_SET_COMPLETE = 2;
	private static final int DIALOG_MATCH_COMPLETE = 3;
	private static final int DIALOG_GOOD_SCORE = 4;
	private static final int DIALOG_EDIT_SCORE_TIPS = 5;
	private static final int DIALOG_MATCH_STATS_TIPS = 6;
	
	/**
	 * Set by onCreateDialog and reset to DIALOG_NONE by each button or cancel handler that closes
	 * a dialog, so only a dialog still open at a configuration change is shown again.
	 */
	private int showingDialog;
	private Bundle dialogExtras;
	
	/**
	 * Internal codes that broadcastUpdated maps to Messages actions.
	 */
	private static final int BROADCAST_MATCH_UPDATE_FINALISED = 0;
	private static final int BROADCAST_MATCH_UPDATE_NEWLEG = 1;
	
	private GlobalAppData gd;
	/**
	 * The last dialog built by onCreateDialog; onDestroy dismisses it.
	 */
	private Dialog currentDialog;
	BroadcastReceiver mReceiver;
	LocalBroadcastManager mLocalBroadcastManager;
	/**
	 * Reset to false in each onStart; it only decides whether onPause shows a saved toast, since
	 * onStop writes the match either way.
	 */
	private boolean saveToDatabase;
	/**
	 * Non-null only in the two-pane layout.
	 */
	private ScoreEntryFragment persistentScoreEntryFragment;
	/**
	 * True while the single-pane score-entry fragment pushed by onEnterScore is on screen;
	 * onBackPressed uses it to restore the title.
	 */
	private boolean showingScore;
	private boolean tabletLayout;
	/**
	 * The long-pressed view, kept so onContextItemSelected can read its tag after the menu closes.
	 */
	private View contextMenuView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The theme is applied before setContentView so the layout inflates with it.
	    super.setTheme(Settings.getThemeID(this));
	    gd = GlobalAppData.getSingletonInstance(this);

	    // After the process was recreated, the in-memory match is gone and is loaded from the
	    // stored resumable match.
	    if(gd.match == null) {
	    	gd.match = gd.db.getResumableMatch();
	    }

	    setContentView(R.layout.match);
	    
	    // Hide the action bar on small/normal screens in landscape (use buttons only)
		int sizeMask = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		int orientation = getResources().getConfiguration().orientation;
	    // Screen sizes small and normal compare at or below SCREENLAYOUT_SIZE_NORMAL. Large and
	    // xlarge keep the action bar in landscape.
	    boolean smallScreen = sizeMask <= Configuration.SCREENLAYOUT_SIZE_NORMAL;
	    boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
	    // getActionBar exists only from Honeycomb (API 11), so older devices skip this.
	    if(smallScreen && landscape && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	getActionBar().hide();
	    }

	    // Are we tablet layout? Single pane landscape layout is not "tablet" layout
	    tabletLayout = false;
	    persistentScoreEntryFragment = null;
	    showingScore = false;
	    
	    // On recreation the fragment manager restores the existing fragment. Adding another here
	    // would stack a duplicate, so this runs only on a fresh start.
	    if (findViewById(R.id.fragment_container) != null && savedInstanceState == null) {
	        MatchFragment matchFragment = new MatchFragment();
	        getSupportFragmentManager().beginTransaction()
	                .add(R.id.fragment_container, matchFragment).commit();
	    }
	    
	    /*
	     * Do we have a score fragment?
	     * Two Pane layout
	     */
	    if (findViewById(R.id.scoreentry_fragment_container) != null) {
	        // The layout resource chosen for the device decides whether this container exists, and
	        // with it whether the screen is two pane.
	        tabletLayout = true;

	        if (savedInstanceState == null) {
		        persistentScoreEntryFragment = new ScoreEntryFragment();
		        getSupportFragmentManager().beginTransaction()
		                .add(R.id.scoreentry_fragment_container, persistentScoreEntryFragment)
		                .commit();
	        } else {
	        	// After recreation the restored fragment is looked up rather than rebuilt, so its
	        	// state is kept.
	        	persistentScoreEntryFragment = (ScoreEntryFragment)getSupportFragmentManager()
	        			.findFragmentById(R.id.scoreentry_fragment_container);
	        }
	    }
	    
	    // Setup our broadcast manager and action for player updates
	    final LegHistoryView legHistoryView = (LegHistoryView)findViewById(R.id.legHistoryView);
	    // legHistoryView is captured by the receiver below and may be null in layouts that lack
	    // it, which each use checks.
	    mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
	    
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(Messages.MATCH_UPDATE_FINALISED);
	    filter.addAction(Messages.MATCH_LEGCOMPLETE);
	    filter.addAction(Messages.MATCH_SETCOMPLETE);
	    filter.addAction(Messages.MATCH_MATCHCOMPLETE);
	    filter.addAction(Messages.GOODSCORE);
	    filter.addAction(Messages.SHOWTIPS_EDITSCORE);
	    filter.addAction(Messages.SHOWTIPS_MATCHSTATS);
	    
	    // Each action maps to one reaction: finalised refreshes the persistent fragment's player
	    // title, leg complete refreshes history and opens a dialog, and the rest only open dialogs
	    // with the broadcast's extras.
	    mReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		    	/*
		    	 * Update current player title if it exists.
		    	 */
		        if(intent.getAction().equals(Messages.MATCH_UPDATE_FINALISED)) {
		        	if(persistentScoreEntryFragment != null) {
		        		persistentScoreEntryFragment.updateCurrentPlayerTitle();
		        	}
		        } else if (intent.getAction().equals(Messages.MATCH_LEGCOMPLETE)) {
		        	// Refresh the leg history for the new leg
		        	if(legHistoryView != null) {
		        		// The finished leg's list is updated first, then a fresh list is started
		        		// for the next leg, before the leg dialog opens.
		        		legHistoryView.updateVisitScoreList();
		        	}
		        	if (legHistoryView != null) {
		        		legHistoryView.newVisitScoreList();
		        	}
		        	showDialog(DIALOG_LEG_COMPLETE, intent.getExtras());
		        } else if (intent.getAction().equals(Messages.MATCH_SETCOMPLETE)) {
		        	showDialog(DIALOG_SET_COMPLETE, intent.getExtras());
		        } else if (intent.getAction().equals(Messages.MATCH_MATCHCOMPLETE)) {
		        	showDialog(DIALOG_MATCH_COMPLETE, intent.getExtras());
		        } else if (intent.getAction().equals(Messages.GOODSCORE)) {
		        	showDialog(DIALOG_GOOD_SCORE, intent.getExtras());
		        } else if (intent.getAction().equals(Messages.SHOWTIPS_EDITSCORE)) {
		        	showDialog(DIALOG_EDIT_SCORE_TIPS, intent.getExtras());
		        } else if (intent.getAction().equals(Messages.SHOWTIPS_MATCHSTATS)) {
		        	showDialog(DIALOG_MATCH_STATS_TIPS, intent.getExtras());
		        }
		    }
		};
		
	    // Registered with the local manager, so only broadcasts sent inside this app arrive;
	    // onDestroy unregisters it.
	    mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	    
		showingDialog = DIALOG_NONE;
		dialogExtras = null;
		currentDialog = null;
	    // The retained bundle is null on first launch. For example, rotating with the leg-won
	    // dialog open retains showingDialog 1 and its extras, and this calls showDialog(1, extras)
	    // to rebuild it.
	    Object retained = getLastCustomNonConfigurationInstance();
	    if(retained != null) {
	    	Bundle savedBundle= (Bundle)retained;
	    	showingDialog = savedBundle.getInt(SHOWING_DIALOG);
	    	if(showingDialog != DIALOG_NONE) {
	    		Bundle extras = savedBundle.getBundle(DIALOG_EXTRAS);
	    		showDialog(showingDialog, extras);
	    	}
	    }
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
	    
	    // Clearing the flag here means coming back from another activity, such as stats, does not
	    // bring a saved toast on the next pause.
	    saveToDatabase = false;
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// This bundle survives only configuration changes, not process death.
		final Bundle outState = new Bundle();
	    outState.putInt(SHOWING_DIALOG, showingDialog);
	    outState.putBundle(DIALOG_EXTRAS, dialogExtras);
		return outState;
	}
	
	@Override
	public void onBackPressed() {
		// The flag is set before super runs, so the onPause that follows a back press finishing
		// the activity shows the toast.
		saveToDatabase = true;
		super.onBackPressed();
		
		// When back has popped the single-pane score-entry fragment, the action bar title goes
		// back to the app name.
		if(showingScore) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActionBar().setTitle(getString(R.string.app_name));
			}
			showingScore = false;
		}
	}
	
	protected void onPause() {
		super.onPause();
		
        // The toast text depends on isMatchComplete: one message for a match that can be resumed,
        // another for one saved for stats.
        if(saveToDatabase) {
        	if(!gd.match.isMatchComplete()) {
	    		Toast t = Toast.makeText(MatchActivity.this, 
	    				getString(R.string.match_saved_resume), Toast.LENGTH_SHORT);
	    		t.setGravity(Gravity.CENTER, 0, 0);
	    		t.show();
        	} else {
	    		Toast t = Toast.makeText(MatchActivity.this, 
	    				getString(R.string.match_saved_stats), Toast.LENGTH_SHORT);
	    		t.setGravity(Gravity.CENTER, 0, 0);
	    		t.show();
        	}
        }
	}
	
	/*
	 * Store the current match as the only resumable match.
	 */
	protected void onStop() {
		// Deleting before inserting keeps exactly one resumable match. This runs on every stop,
		// including when another activity covers this one.
		super.onStop();
		
		gd.db.deleteAllResumableMatches();
		gd.db.insertMatch(gd.match);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismissing here keeps the dialog window from outliving the activity. showingDialog is
		// untouched, so the retained value still replays it after a configuration change.
		if(currentDialog != null) {
			currentDialog.dismiss();
			currentDialog = null;
		}
		// Pairs with the registration in onCreate.
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	@Override
	public void onEnterScore() {
		// In two pane the persistent fragment is already visible, so nothing is pushed.
		if(!tabletLayout) {			
	        // Create the score entry fragment
	        ScoreEntryFragment scoreEntryFragment = new ScoreEntryFragment();

	        // Add it to the fragment_container view and add the transaction to the back stack
	        getSupportFragmentManager().beginTransaction()
	                .add(R.id.fragment_container, scoreEntryFragment)
	                .addToBackStack(null).commit();
	        
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActionBar().setTitle(getString(R.string.match_enter_score));
			}

			showingScore = true;
		}
	}
	
	/**
	 * Java zero-fills the new arrays, so the visit records three darts scoring 0 with no doubles
	 * or trebles.
	 */
	@Override
	public void onBustScore() {
		// Zeros for entire visit - treble, double, scores
		Score score = new Score();
		int[] dartScores = new int[3];
		boolean[] isDouble = new boolean[3];
		boolean[] isTreble = new boolean[3];
		score.setDartScore(dartScores);
		score.setIsDouble(isDouble);
		score.setIsTreble(isTreble);

		// The score is recorded before nextPlayer so it is credited to the player who bust. The
		// finalised broadcast then lets the persistent fragment retitle for the next player.
		gd.match.updateCurrentPlayerScore(score);
		gd.match.nextPlayer();

		broadcastUpdated(BROADCAST_MATCH_UPDATE_FINALISED);
	}
	
	@Override
	public void onScoreEntryDone() {
		if(!tabletLayout) {
			// Pops the fragment pushed by onEnterScore or onUpdateVisitScore.
			getSupportFragmentManager().popBackStack();
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				getActionBar().setTitle(getString(R.string.app_name));
			}
		}
	}
	
	@Override
	public void onUpdateVisitScore(int visitInd, int playerInd) {
		if(!tabletLayout) {
			/* 
			 * Create new fragment for editing score 
			 */
			// Create fragment and pass it the visit and player to edit
			ScoreEntryFragment scoreEntryFragment = new ScoreEntryFragment();
			Bundle args = new Bundle();
			args.putInt(ScoreEntryFragment.VISIT_IND, visitInd);
			args.putInt(ScoreEntryFragment.PLAYER_IND, playerInd);
			scoreEntryFragment.setArguments(args);

			// Add it to the fragment_container view and add the transaction to the back stack
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, scoreEntryFragment)
					.addToBackStack(null).commit();
		} else {
			persistentScoreEntryFragment.editVisitScore(playerInd, visitInd);
		}
	}

	/**
	 * Only the two codes set an action, finalised or new leg; the intent is sent through the local
	 * manager, so it reaches in-app receivers such as this activity's own.
	 */
	private void broadcastUpdated(int id) {
        final Intent intent = new Intent();

        switch(id) {
        case BROADCAST_MATCH_UPDATE_FINALISED:
        	intent.setAction(Messages.MATCH_UPDATE_FINALISED);
        	break;
        case BROADCAST_MATCH_UPDATE_NEWLEG:
        	intent.setAction(Messages.MATCH_NEWLEG);
        	break;
        default:
        	break;
        }

        mLocalBroadcastManager.sendBroadcast(intent);
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle extras) {
		showingDialog = id;
		dialogExtras = extras;
		
		LayoutInflater inflator = getLayoutInflater();
		
		switch(id) {
		case DIALOG_LEG_COMPLETE:
		{
			View view = inflator.inflate(R.layout.dialog_template_twobuttons, null);
			final TextView message = ((TextView)(view.findViewById(R.id.message)));
		
			// The format gets the leg winner's name and the next leg's starting player.
			// Html.fromHtml renders markup held in the string resource.
			message.setText(Html.fromHtml(String.format(getString(R.string.match_dialog_leg_won), 
				gd.match.getLegWinner().getPlayer().getName(),
				gd.match.getNextLegStartPlayer().getPlayer().getName())));
			
			// Cancelling with back or an outside touch still calls nextLeg, so the match never
			// stays on the finished leg.
			final Dialog legDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.match_dialog_leg_won_title, 
							gd.match.getLegWinner().getPlayer().getName()))
					.setIcon(R.drawable.ic_dialog_eagle)  
					.setView(view)
					.setCancelable(true)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							gd.match.nextLeg();
							showingDialog = DIALOG_NONE;
							broadcastUpdated(BROADCAST_MATCH_UPDATE_NEWLEG);
						}
					})
					.create();

			/*
			 * Buttons
			 */
			// "Game on"
			Button b = (Button)view.findViewById(R.id.positiveButton);
			b.setText(getString(R.string.match_dialog_game_on));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					// nextLeg runs before the broadcast so receivers see the new leg.
					gd.match.nextLeg();
					broadcastUpdated(BROADCAST_MATCH_UPDATE_NEWLEG);
					showingDialog = DIALOG_NONE;
					legDialog.dismiss();
				}
			});

			// Kept because inside the listener "this" is the listener, not the activity.
			final MatchActivity activity = this;
			// "Game stats"
			b = (Button)view.findViewById(R.id.negativeButton);
			b.setText(getString(R.string.match_dialog_leg_stats));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					// The leg and set numbers are read before nextLeg, so the stats screen shows
					// the leg just won.
					Intent i = new Intent(activity, MatchStatsActivity.class);
					i.putExtra("matchId", -1L);
					i.putExtra("legInd", gd.match.getLegNumber());
					i.putExtra("setInd", gd.match.getSetNumber());
					startActivity(i);
					gd.match.nextLeg();
					broadcastUpdated(BROADCAST_MATCH_UPDATE_NEWLEG);
					showingDialog = DIALOG_NONE;
					legDialog.dismiss();
				}
			});

			// "Tweet"
			view.findViewById(R.id.tweetButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(MatchActivity.this, TwitterActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					// The third argument to Posts.legComplete, extras, is the broadcast's extras
					// captured by this dialog. The post is built before nextLeg, of the leg just won.
					i.putExtra("message", 
							Posts.legComplete(gd.match, Posts.TWITTER, extras));
					startActivity(i);
					gd.match.nextLeg();
					broadcastUpdated(BROADCAST_MATCH_UPDATE_NEWLEG);
					showingDialog = DIALOG_NONE;
					legDialog.dismiss();
				}
			});
			
			// Shown here because onCreateDialog returns null and the activity will not show it.
			legDialog.show();
			currentDialog = legDialog;
			break;
		}
		
		case DIALOG_SET_COMPLETE:
		{
			View view = inflator.inflate(R.layout.dialog_template_twobuttons, null);
			final TextView message = ((TextView)(view.findViewById(R.id.message)));
			// The last leg's winner is named as the set winner, along with the player who starts
			// the next set.
			message.setText(Html.fromHtml(String.format(getString(R.string.match_dialog_set_won), 
				gd.match.getLegWinner().getPlayer().getName(),
				gd.match.getNextSetStartPlayer().getPlayer().getName())));
			
			final Dialog setDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.match_dialog_set_won_title, 
							gd.match.getLegWinner().getPlayer().getName()))
					.setIcon(R.drawable.ic_dialog_eagle)  
					.setView(view)
					.setCancelable(true)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Cancelling advances to the next set, like the buttons do.
							gd.match.nextSet();
							broadcastUpdated(BROADCAST_MATCH_UPDATE_NEWLEG);
							showingDialog = DIALOG_NONE;
						}
					})
					.create();
			
			/*
			 * Buttons
			 */
			// "Game on"
			Button b = (Button)view.findViewById(R.id.positiveButton);
			b.setText(getString(R.string.match_dialog_game_on));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					gd.match.nextSet();
					broadcastUpdated(BROADCAST_MATCH_UPDATE_NEWLEG);
					showingDialog = DIALOG_NONE;
					setDialog.dismiss();
				}
			});
			
			final MatchActivity activity = this;
			// "Set stats"
			b = (Button)view.findViewById(R.id.negativeButton);
			b.setText(getString(R.string.match_dialog_set_stats));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					// Here the new-leg broadcast is sent before nextSet, and setInd is read before
					// nextSet so the stats cover the finished set.
					broadcastUpdated(BROADCAST_MATCH_UPDATE_NEWLEG);
					Intent i = new Intent(activity, MatchStatsActivity.class);
					i.putExtra("matchId", -1L);
					i.putExtra("legInd", -1);
					i.putExtra("setInd", gd.match.getSetNumber());
					startActivity(i);
					gd.match.nextSet();
					showingDialog = DIALOG_NONE;
					setDialog.dismiss();
				}
			});

			// "Tweet"
			view.findViewById(R.id.tweetButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {					
					Intent i = new Intent(MatchActivity.this, TwitterActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("message", 
							Posts.setComplete(gd.match, Posts.TWITTER, extras));
					startActivity(i);
					gd.match.nextSet();
					broadcastUpdated(BROADCAST_MATCH_UPDATE_NEWLEG);
					showingDialog = DIALOG_NONE;
					setDialog.dismiss();
				}
			});
			
			setDialog.show();
			currentDialog = setDialog;
			break;
		}
		
		case DIALOG_MATCH_COMPLETE:
		{
			// One-button template; nothing advances the match here, and closing the dialog ends
			// the activity.
			View view = inflator.inflate(R.layout.dialog_template_onebutton, null);
			final TextView message = ((TextView)(view.findViewById(R.id.message)));
			message.setText(Html.fromHtml(String.format(getString(R.string.match_dialog_match_won), 
				gd.match.getLegWinner().getPlayer().getName())));
			
			final Dialog matchDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.match_dialog_match_won_title, 
							gd.match.getLegWinner().getPlayer().getName()))
					.setIcon(R.drawable.ic_dialog_eagle)  
					.setView(view)
					.setCancelable(true)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// With the flag set, the onPause caused by finish shows the
							// saved-for-stats toast.
							saveToDatabase = true;
							showingDialog = DIALOG_NONE;
							finish();
						}
					})
					.create();
			
			/*
			 * Buttons
			 */
			final MatchActivity activity = this;
			// "Match stats"
			Button b = (Button)view.findViewById(R.id.positiveButton);
			b.setText(getString(R.string.match_dialog_match_stats));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					// Match stats
					Intent i = new Intent(activity, MatchStatsActivity.class);
					startActivity(i);
					matchDialog.dismiss();
					saveToDatabase = true;
					showingDialog = DIALOG_NONE;
					finish();
				}
			});

			// "Tweet"
			view.findViewById(R.id.tweetButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tweeting leaves this dialog open, so the player can still choose match stats
					// afterwards.
					Intent i = new Intent(MatchActivity.this, TwitterActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("message", 
							Posts.matchComplete(gd.match, Posts.TWITTER, extras));
					startActivity(i);
				}
			});
			
			matchDialog.show();
			currentDialog = matchDialog;
			break;		
		}

		case DIALOG_GOOD_SCORE:
		{
			// "No thanks" / "Dont ask anymore"
			View view = inflator.inflate(R.layout.dialog_template_onebutton_optout, null);
			final TextView message = ((TextView)(view.findViewById(R.id.message)));
			// The title is formatted from the int "score" in the broadcast extras, so this dialog
			// needs extras carrying that key.
			message.setText(getString(R.string.match_dialog_great_shot_title));

			final Dialog greatShotDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.match_dialog_great_shot, 
							extras.getInt("score")))
					.setIcon(R.drawable.ic_dialog_eagle)  
					.setCancelable(true)
					.setView(view)
					.create();
			
			// The listener is attached after create because it needs greatShotDialog to find the
			// opt-out checkbox, and the variable cannot be used inside its own initializer.
			greatShotDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// optOut reads the checkbox while the dialog still exists.
					optOut(greatShotDialog, "sharingDialogPrefs");
					showingDialog = DIALOG_NONE;
				}
			});
			
			/*
			 * Buttons
			 */
			Button b = (Button)view.findViewById(R.id.positiveButton);
			b.setText(getString(R.string.match_dialog_no_thanks));
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					optOut(greatShotDialog, "sharingDialogPrefs");
					showingDialog = DIALOG_NONE;
					greatShotDialog.dismiss();
				}
			});

			// "Tweet"
			view.findViewById(R.id.tweetButton).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The opt-out box is honoured when tweeting as well as on "No thanks".
					optOut(greatShotDialog, "sharingDialogPrefs");
					Intent i = new Intent(MatchActivity.this, TwitterActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					i.putExtra("message", 
							Posts.goodScore(gd.match, Posts.TWITTER, extras));
					startActivity(i);
					showingDialog = DIALOG_NONE;
					greatShotDialog.dismiss();
				}
			});

			greatShotDialog.show();
			currentDialog = greatShotDialog;
		
			break;
		}
		case DIALOG_EDIT_SCORE_TIPS:
			// When the tip was already marked shown, no dialog is built, but showingDialog keeps
			// this id. A replay after rotation then just checks the preference again.
			if (showTip(Tips.EDITSCORE)) {
				View view = inflator.inflate(R.layout.dialog_template_tip, null);
				final TextView message = ((TextView)(view.findViewById(R.id.message)));
				message.setText(getString(R.string.match_dialog_tip_edit_scores));

				final Dialog editTipDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.match_dialog_tip_edit_scores_title))
					.setIcon(R.drawable.ic_dialog_eagle)  
					.setCancelable(true)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							tipShown(Tips.EDITSCORE);
							showingDialog = DIALOG_NONE;
						}
					})
					.setView(view)
					.create();

				// Shown before the button is wired; the view is inflated already, so the button
				// lookup still works.
				editTipDialog.show();
				currentDialog = editTipDialog;
				
				Button b = (Button)view.findViewById(R.id.positiveButton);
				b.setText(getString(R.string.match_dialog_ok));
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View button) {
						// The tip preference is set to false, so showTip returns false from then
						// on.
						tipShown(Tips.EDITSCORE);
						showingDialog = DIALOG_NONE;
						editTipDialog.dismiss();
					}
				});
			}
			break;
			
		case DIALOG_MATCH_STATS_TIPS:
			if (showTip(Tips.MATCHSTATS)) {
				View view = inflator.inflate(R.layout.dialog_template_tip, null);
				final TextView message = ((TextView)(view.findViewById(R.id.message)));
				message.setText(getString(R.string.match_dialog_tip_match_stats));

				final Dialog matchStatsTipDialog = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.match_dialog_tip_match_stats_title))
					.setIcon(R.drawable.ic_dialog_eagle)  
					.setCancelable(true)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							tipShown(Tips.MATCHSTATS);
							showingDialog = DIALOG_NONE;
						}
					})
					.setView(view)
					.create();

				matchStatsTipDialog.show();
				currentDialog = matchStatsTipDialog;
				
				Button b = (Button)view.findViewById(R.id.positiveButton);
				b.setText(getString(R.string.match_dialog_ok));
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View button) {
						tipShown(Tips.MATCHSTATS);
						showingDialog = DIALOG_NONE;
						matchStatsTipDialog.dismiss();
					}
				});}
			break;
		default:
			break;
		}
		
		return null;
	}

	/*
	 * Opt out of sharing great shots etc if we checked the box
	 */
	private void optOut(Dialog dialog, String pref) {
		// Only a checked box writes false under the given key, then confirms with a long toast. An
		// unchecked box leaves preferences untouched.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		CheckBox optOut = (CheckBox)dialog.findViewById(R.id.opt_out);
		
		if(optOut.isChecked()) {
	    	SharedPreferences.Editor prefsEditor = prefs.edit();
	    	prefsEditor.putBoolean(pref, false);
	    	prefsEditor.commit();
			
			Toast t = Toast.makeText(this, getString(R.string.match_sharing_dialogs_reenabled), Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}
	
	private boolean showTip(String tipName) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// A tip never stored defaults to true, so each tip shows until tipShown records it.
		return prefs.getBoolean(tipName, true);
	}
	
	/*
	 * Marks a tip as shown in the shared prefs so it isn't displayed again.
	 */
	private void tipShown(String tipName) {
		// This overload always shows the confirmation toast.
		tipShown(tipName, true);
	}
	
	private void tipShown(String tipName, boolean showToast) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	SharedPreferences.Editor prefsEditor = prefs.edit();
    	
    	// commit writes synchronously, so a showTip call made right after sees false.
    	prefsEditor.putBoolean(tipName, false);
    	prefsEditor.commit();

		if(showToast) {
			Toast t = Toast.makeText(this, getString(R.string.match_sharing_tip_reenabled), Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}
	}
	
	/*
	 * Options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    // Returning true makes the inflated menu visible.
	    inflater.inflate(R.menu.match_options_menu, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    boolean handled = true;
	    
	    switch (item.getItemId()) {	  
	    case R.id.menu_options:
	    	// RESUME_MATCH is passed so the options screen knows it was opened during a match.
	    	Intent i = new Intent(this, OptionsActivity.class);
	    	i.putExtra(HomeActivity.RESUME_MATCH, true);
	    	startActivity(i);
	    	break;
	    case R.id.menu_match_statistics:
	    	i = new Intent(this, MatchStatsActivity.class);
	    	// Opening stats from the menu passes -1 for the match, player, set and leg extras and
	    	// asks the stats screen not to show tips.
	    	i.putExtra(MatchStatsActivity.DONT_SHOW_TIPS, true);
			i.putExtra("matchId", -1L);
			i.putExtra("playerId", -1L);
			i.putExtra("setInd", -1);
			i.putExtra("legInd", -1);
			startActivity(i);
			// The stats tip is marked seen with no toast, so it will not pop up later after the
			// player found stats alone.
			tipShown(Tips.MATCHSTATS, false);
			break;
	    default:
	        // Items not handled here go to the framework's default handling.
	        handled = super.onOptionsItemSelected(item);
	        break;
	    }
	    
	    return handled;
	}
	
	/*
	 * Context menu
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// Only views carrying a tag get the menu; LegHistoryView turns the tag into a title and
		// later into a score edit.
		if(v.getTag() != null) {
			contextMenuView = v;

			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.score_edit_context_menu, menu);
			
			if(contextMenuView.getTag() != null) {
				LegHistoryView view = ((LegHistoryView)findViewById(R.id.legHistoryView));
				String title = view.getContextMenuTitle(contextMenuView.getTag());

				// The first item of score_edit_context_menu gets "Edit: " plus the entry's title.
				MenuItem contextMenuItem = menu.getItem(0);
				contextMenuItem.setTitle("Edit: " + title);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
	    
	    switch (item.getItemId()) {	  
	    case R.id.menu_edit_score:
	    	// contextMenuView is null until a tagged view has opened the menu. The stored tag then
	    	// goes to LegHistoryView.updateVisitScore.
	    	if(contextMenuView != null) {
		    	if(contextMenuView.getTag() != null) {
					LegHistoryView view = ((LegHistoryView)findViewById(R.id.legHistoryView));
					view.updateVisitScore(contextMenuView.getTag());
		    	}
	    	}
	    	break;
	    default:
	        // Other context items go to the framework's default handling.
	        handled = super.onContextItemSelected(item);
	        break;
	    }
	    
	    return handled;
	}
}
