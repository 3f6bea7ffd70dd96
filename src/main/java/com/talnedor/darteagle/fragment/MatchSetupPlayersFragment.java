/*
 * Lets the user build the player list of the match being set up, a list held in GlobalAppData's
 * matchInfo. Names are typed into an auto-complete field whose suggestions come from stored
 * players, and the add button or the Enter key adds them. Each list row has a remove button tagged
 * with that row's Player. Every add or remove refreshes the list adapter and tells the hosting
 * activity, through OnMatchSetupListener, to refresh its match description. onResume rebuilds both
 * adapters, so the list always wraps matchInfo's current player list.
 */
package com.talnedor.darteagle.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.darteagle.R;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.Player;

import java.util.ArrayList;
import java.util.List;

public class MatchSetupPlayersFragment extends Fragment {
	/**
	 * This is the hosting activity, checked in onAttach and told after each add or remove.
	 */
	OnMatchSetupListener mListener;
    private View mView;
    private GlobalAppData gd;
    // Player list
    private MatchPlayerArrayAdapter adapterPlayerList;
    private ListView playerList;
    /**
     * Every row's remove button shares this one listener, and the adapter reads it from the
     * fragment.
     */
    private View.OnClickListener onPlayerRemove;
    
    public interface OnMatchSetupListener {    
        public void onUpdateMatchDescription();
    }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.matchsetup_players_fragment, container, false);
		gd = GlobalAppData.getSingletonInstance(this.getActivity());

		// Enter key in the name field adds the player
		final EditText newPlayer = (EditText) mView.findViewById(R.id.new_player_name);
		// Enter adds a player only on key-down, so one press adds once. Returning true consumes
		// the key, so the field does not handle it as well.
		View.OnKeyListener playerAddListener = new View.OnKeyListener() {
	        @Override
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	        	boolean handled = false;
	            if (event.getAction() == KeyEvent.ACTION_DOWN) {
	                switch (keyCode) {
	                    case KeyEvent.KEYCODE_ENTER:
                			onClickPlayerAdd(newPlayer);
	                        handled = true;
	                        break;
	                    default: break;
	                }
	            }
	            return handled;
	        }
	    };
	    newPlayer.setOnKeyListener(playerAddListener);
	    
		Button playerAdd = (Button) mView.findViewById(R.id.player_add_button);
		playerAdd.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
          			onClickPlayerAdd(v);
               }
          });

	    // Player Remove button (added to each row in the array adapter)
	    onPlayerRemove = new View.OnClickListener() {
				 public void onClick(View v) {
					 onClickPlayerRemove(v);
				 }
			};
		
       return mView;
    }

    @Override
    public void onAttach(Activity activity) {
         super.onAttach(activity);
         // Re-throws with the activity's name, so a host that lacks OnMatchSetupListener fails at
         // attach time.
         try {
                    mListener = (OnMatchSetupListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnMatchSetupListener");
            }
    }

    @Override
    public void onResume() {
        // This runs on every resume, so players stored since the last visit show up in the
        // suggestions.
        super.onResume();
        // Update auto-complete
   		List<Player> players = gd.db.getPlayers();
   		// The names are copied into a plain array for the ArrayAdapter behind the suggestions.
   		List<String> playerNames = new ArrayList<String>(players.size());
   		for(Player p : players) {
   			playerNames.add(p.getName());
   		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>
    		                          (getActivity(), android.R.layout.simple_dropdown_item_1line, playerNames.toArray(new String[0]));
    	AutoCompleteTextView textView = (AutoCompleteTextView) mView.findViewById(R.id.new_player_name);
    	textView.setAdapter(adapter);
        
        // Update players
	    adapterPlayerList = new MatchPlayerArrayAdapter(getActivity(), this, gd.matchInfo.getMatchPlayers());
	    // The adapter wraps matchInfo's own player list, so after an add or remove on matchInfo,
	    // notifyDataSetChanged is enough to show the change.
	    playerList = (ListView) mView.findViewById(R.id.player_list);        
	    playerList.setAdapter(adapterPlayerList);
    }
    
    public void onClickPlayerAdd(View v) {
    	AutoCompleteTextView textView = (AutoCompleteTextView) mView.findViewById(R.id.new_player_name);
		String playerName = textView.getText().toString();
		// Only an exactly empty name is refused with a toast. Any other text, whitespace included,
		// goes on to the duplicate check.
		if(!playerName.equals("")) {
			Player player = new Player(playerName);
			// Check for the name among the match players
			boolean found = false;
			// Names are compared with case-sensitive equals against the players already in the
			// match, so "Ann" and "ann" can both be added.
			for (MatchPlayer mp : gd.matchInfo.getMatchPlayers()) {
				Player p = mp.getPlayer();
				if(p.getName().equals(player.getName())) { 
					found = true; 
					break; 
				}
			}
			// A duplicate shows a toast and returns early, before the list, the scroll position,
			// the field or the description is touched.
			if (found) {
				Toast t = Toast.makeText(this.getActivity(), getString(R.string.matchsetup_unique_player_names), Toast.LENGTH_SHORT );
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();					
				return;
			} else {
				gd.matchInfo.addMatchPlayer(player); 
			}
			adapterPlayerList.notifyDataSetChanged();
       		// Scrolls to the last row so the end of the list is in view after an add.
       		playerList.smoothScrollToPosition(playerList.getCount() - 1);
       		// Clears the field for the next name, and the host then refreshes its description from
       		// the new player list.
       		textView.setText("");
       		mListener.onUpdateMatchDescription();
		} else {
			Toast t = Toast.makeText(this.getActivity(), getString(R.string.matchsetup_empty_player_names), Toast.LENGTH_SHORT );
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();				
  		}       		
    }

    public void onClickPlayerRemove(View v) {
    	// The Player comes from the tag that getView set on this row's button.
    	Player player = (Player) v.getTag();
		gd.matchInfo.removeMatchPlayer(player);
		adapterPlayerList.notifyDataSetChanged();
       	mListener.onUpdateMatchDescription();
    }
    
    /**
     * Draws one row per match player, with the player's name and a remove button. ArrayAdapter
     * shows the list it is given, so it reflects changes made through matchInfo.
     */
    private class MatchPlayerArrayAdapter extends ArrayAdapter<MatchPlayer> {
    	private final Context context;
    	private final List<MatchPlayer> list;
    	private final Fragment frag;
    	
    	public MatchPlayerArrayAdapter(Context context, Fragment frag, List<MatchPlayer> list) {
    		super(context, R.layout.matchsetup_player_name_listview_row, list);
    		this.context = context;
    		this.list = list;
    		this.frag = frag;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		// A recycled row is inflated only when convertView is null. The name, tag and listener
    		// are set on every call, so a reused row never keeps another player's data.
    		View view = convertView;
    		
    		if (view == null) {
    			LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
    			view = layoutInflater.inflate(R.layout.matchsetup_player_name_listview_row, null);
    		}
    		// Add Text
    		Player player = list.get(position).getPlayer();
    		TextView playerNameTxt = (TextView) view.findViewById(R.id.player_name);
    		playerNameTxt.setText(player.getName());
    		
    		// Remove button
    		Button b = (Button) view.findViewById(R.id.player_position);
    		// The tag links the remove button to its Player for onClickPlayerRemove.
    		b.setTag(player);
    		// The cast requires the fragment passed in to be a MatchSetupPlayersFragment, whose
    		// shared remove listener is read here.
    		b.setOnClickListener(((MatchSetupPlayersFragment) frag).onPlayerRemove);
    		
    		return view;
    	}
    }   
}
