/*
 * Shows the live match screen. It reads the current Match from the app-wide GlobalAppData and
 * passes presses of the enter and bust buttons to the hosting activity. It also keeps a leg
 * history view, a score matrix and a "to throw next" label in step with match events. The events
 * arrive as local broadcasts. A receiver is registered when the view is created and unregistered
 * when it is destroyed, and it maps each action to the views it affects. The activity must
 * implement OnScoreEntryListener, which onAttach checks.
 */
package com.talnedor.darteagle.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talnedor.darteagle.R;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.util.Messages;
import com.talnedor.darteagle.view.LegHistoryView;
import com.talnedor.darteagle.view.ScoreMatrixView;

import java.util.Locale;

public class MatchFragment extends Fragment implements View.OnClickListener {

	/**
	 * This is the hosting activity, set in onAttach, and onClick forwards both buttons to it.
	 */
	OnScoreEntryListener mListener;
	View mView;
	/**
	 * The label reads the current player from this match.
	 */
	Match match;
	LocalBroadcastManager mLocalBroadcastManager;
	BroadcastReceiver mReceiver;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		GlobalAppData gd = GlobalAppData.getSingletonInstance(getActivity());
		// The match is read again on each view creation, so the next view built picks up a match
		// that was replaced in GlobalAppData.
		match = gd.match;
		mView = inflater.inflate(R.layout.match_fragment, container, false);
		
		// Button
		Button enterScoreButton = (Button) mView.findViewById(R.id.enterScoreButton);
		// Either button may be missing from the layout, and a missing one is not wired.
		if(enterScoreButton!=null)
			enterScoreButton.setOnClickListener(this);

		Button bustScoreButton = (Button) mView.findViewById(R.id.bustScoreButton);
		if(bustScoreButton!=null)
			bustScoreButton.setOnClickListener(this);
		
		// Fills the label once here, before any broadcast arrives.
		this.updateCurrentPlayerString();
		
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this.getActivity());
		// These are final so the anonymous receiver can use them. Either may be null if the layout
		// lacks it, which is why onReceive checks them.
		final LegHistoryView lhv = (LegHistoryView) mView.findViewById(R.id.legHistoryView);
		final ScoreMatrixView smv = (ScoreMatrixView) mView.findViewById(R.id.score_matrix_view);
		
		// Set up Local broadcast listener
        IntentFilter filter = new IntentFilter();
		filter.addAction(Messages.MATCH_UPDATE);
		filter.addAction(Messages.MATCH_UPDATE_FINALISED);
		filter.addAction(Messages.MATCH_NEWLEG);
		filter.addAction(Messages.MATCH_LEGCOMPLETE);		
		filter.addAction(Messages.MATCH_SETCOMPLETE);
		filter.addAction(Messages.MATCH_MATCHCOMPLETE);
		filter.addAction(Messages.GOODSCORE);
		
		mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            	// Handle Match Update requests
            	if (intent.getAction().equals(Messages.MATCH_UPDATE)) {
            		if(smv!=null) smv.updateView();
            	} else if (intent.getAction().equals(Messages.MATCH_UPDATE_FINALISED)) {
            		if(lhv!=null) lhv.updateVisitScoreList(); 
            		if(smv!=null) smv.updateView();
            		updateCurrentPlayerString();
            	} else if (intent.getAction().equals(Messages.MATCH_NEWLEG)) {
            		// A new leg starts a fresh history list and resets the matrix for the leg.
            		if(lhv!=null) lhv.newVisitScoreList();
            		if(smv!=null) smv.newLeg();
            		updateCurrentPlayerString();
            	} else if (intent.getAction().equals(Messages.MATCH_LEGCOMPLETE)) {
            		updateCurrentPlayerString();
            	} else if (intent.getAction().equals(Messages.MATCH_SETCOMPLETE)) {
            		updateCurrentPlayerString();
            	} else if (intent.getAction().equals(Messages.MATCH_MATCHCOMPLETE)) {
            		if(smv!=null) smv.updateView();
            		updateCurrentPlayerString();
            	} else if (intent.getAction().equals(Messages.GOODSCORE)) {
            		updateCurrentPlayerString();
            	}
            }
        };
        // LocalBroadcastManager delivers these intents only within this app's process.
        mLocalBroadcastManager.registerReceiver(mReceiver,filter);

		return mView;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Registered with each view in onCreateView
		mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	
    @Override
    public void onAttach(Activity activity) {
         super.onAttach(activity);
         try {
        	 // Re-throws with the activity's name, so a host that lacks the interface is reported
        	 // when the fragment attaches.
        	 mListener = (OnScoreEntryListener) activity;
         } catch (ClassCastException e) {
        	 throw new ClassCastException(activity.toString() + " must implement OnScoreEntryListener");
         }
    }
    
    // Button clicks in this fragment
    @Override
    public void onClick(View v) {
    	// Both buttons share this listener, so the view id tells them apart.
    	if(v.getId() == R.id.enterScoreButton) {
    		mListener.onEnterScore();
    	} else if(v.getId() == R.id.bustScoreButton) {
    		mListener.onBustScore();
    	}
    }
    
	public interface OnScoreEntryListener {    
		public void onEnterScore();
		public void onBustScore();
	}
	
	private void updateCurrentPlayerString() {
		// getString needs the fragment attached to an activity, so calls made while it is detached
		// do nothing.
		if(isAdded()) {
			TextView tv = (TextView) mView.findViewById(R.id.currentPlayerStr);
			if(tv!=null) {
				MatchPlayer currentPlayer = match.getCurrentPlayer();
				String playerName = currentPlayer.getPlayer().getName();
				// The name is upper-cased in the device's default locale and placed into a string
				// resource that is then parsed as HTML.
				tv.setText(Html.fromHtml(getString(R.string.match_to_throw_next,
							playerName.toUpperCase(Locale.getDefault()))));  
			}
		}
	}
}
