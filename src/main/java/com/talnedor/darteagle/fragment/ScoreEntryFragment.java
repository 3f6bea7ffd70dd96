/*
 * Lets a player enter the three darts of a visit with on-screen number and double/treble buttons,
 * and writes the result into the shared match held by GlobalAppData. Each dart field stores its
 * entry as an int[] tag of {base value, value after modifier}. Each number press, and each
 * modifier press on a filled dart, rewrites that tag and calls updateMatch(false), which builds a
 * Score from all three tags and sends a MATCH_UPDATE local broadcast. Done finalises the visit,
 * clears the fields and returns to new-visit entry. When playerInd and visitInd are both
 * non-negative, the darts go to that player's earlier visit instead, loaded back into the fields.
 * A receiver on MATCH_UPDATE and MATCH_UPDATE_FINALISED, the same actions this fragment sends,
 * refreshes the score matrix view and, on finalisation, tells the host through
 * OnScoreEntryDoneListener.
 */
package com.talnedor.darteagle.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talnedor.darteagle.R;
import com.talnedor.darteagle.model.GlobalAppData;
import com.talnedor.darteagle.model.Match;
import com.talnedor.darteagle.model.MatchPlayer;
import com.talnedor.darteagle.model.Player;
import com.talnedor.darteagle.model.Score;
import com.talnedor.darteagle.model.VisitScore;
import com.talnedor.darteagle.util.Messages;
import com.talnedor.darteagle.view.ScoreMatrixPlayerView;

import java.util.Locale;

                /**
                 * The host activity must implement OnScoreEntryDoneListener, which onAttach
                 * checks. GlobalAppData must hold a match by the time the view is created, because
                 * the title and every update dereference it.
                 */
                public class ScoreEntryFragment extends Fragment implements View.OnFocusChangeListener,
                        View.OnClickListener {
                
                    /**
                     * Key read from both the fragment arguments and the saved state for the index
                     * of the visit being edited. A value of -1 means entry goes to the current
                     * player's visit.
                     */
                    public static final String VISIT_IND = "visitInd";
                
                    /**
                     * Key for the index into match.getMatchPlayers() of the player whose visit is
                     * edited. Edit mode needs both this and VISIT_IND to be >= 0.
                     */
                    public static final String PLAYER_IND = "playerInd";
                
                    /**
                     * Saved-state keys for each dart's double toggle. Together with the treble
                     * keys and the unmodified scores, they let resetFields rebuild the three
                     * fields after recreation.
                     */
                    private static final String DART1_DOUBLE = "dart1Double";
                
                    private static final String DART2_DOUBLE = "dart2Double";
                
                    private static final String DART3_DOUBLE = "dart3Double";
                
                    private static final String DART1_TREBLE = "dart1Treble";
                
                    private static final String DART2_TREBLE = "dart2Treble";
                
                    private static final String DART3_TREBLE = "dart3Treble";
                
                    /**
                     * Saved-state keys for each dart's unmodified value (tag[0]), or -1 for an
                     * empty field. Restoring sends the value through the modifiers again, so the
                     * base value is saved instead of the displayed one.
                     */
                    private static final String DART1_SCORE = "dart1Score";
                
                    private static final String DART2_SCORE = "dart2Score";
                
                    private static final String DART3_SCORE = "dart3Score";
                
                    /**
                     * Saved as true on every save. On recreation it makes onCreateView reload a
                     * resumable match into GlobalAppData, but only when the singleton no longer
                     * holds one.
                     */
                    private static final String RELOAD_MATCH = "reloadMatch";
                
                    /**
                     * Root of the inflated layout. Every field and button lookup goes through it,
                     * so the methods that touch views work only after onCreateView has run.
                     */
                    private View mView;
                
                    /**
                     * Id of the dart field that the next number button writes to. Number presses
                     * move it from dart 1 to 2 to 3; it stays on 3, so further presses overwrite
                     * the third dart.
                     */
                    private int currentDartFocus = R.id.dartScore1;
                
                    /**
                     * Host activity, cast in onAttach. It is called whenever a
                     * MATCH_UPDATE_FINALISED broadcast reaches the receiver.
                     */
                    OnScoreEntryDoneListener mListener;
                
                    LocalBroadcastManager mLocalBroadcastManager;
                
                    /**
                     * Registered in onCreateView and unregistered in onDestroy.
                     */
                    BroadcastReceiver mReceiver;

    /**
     * The same object as GlobalAppData's match; every score change is made on it directly.
     */
    private Match match;

    /**
     * Player and visit being edited, or -1 for entry on the current player's visit.
     */
    private int visitInd, playerInd;

    /**
     * When null, darts go to the match's current player. Otherwise they rewrite visit visitInd of
     * this player, and broadcastUpdated skips the good-score path.
     */
    private MatchPlayer editPlayer;
                
                    /**
                     * Callback that the host activity must implement. It is invoked from the
                     * broadcast receiver each time a finalised update arrives.
                     */
                    public interface OnScoreEntryDoneListener {
                
                        public void onScoreEntryDone();
                    }
                
                    /**
                     * Builds the view and registers for match updates. It then settles the edit
                     * indices from saved state or arguments before filling the fields. resetFields
                     * runs last, so darts typed before recreation replace the ones reloaded from
                     * the edited visit. A saved -1 leaves that field as it was loaded.
                     */
                    @Override
                    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
                        super.onCreateView(inflater, container, savedInstanceState);
                
                        mView = inflater.inflate(R.layout.scoreentry_fragment, container, false);
                
                        GlobalAppData gd = GlobalAppData.getSingletonInstance(getActivity());
                        match = gd.match;
                
                        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
                
                        // Final so that the receiver below can use it. It can be null if the
                        // layout has no such view, hence the null checks.
                        final ScoreMatrixPlayerView smpv = (ScoreMatrixPlayerView) mView
                                .findViewById(R.id.score_matrix_player_view);
                
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Messages.MATCH_UPDATE_FINALISED);
                        filter.addAction(Messages.MATCH_UPDATE);
                        // Both actions refresh the score matrix, but only the finalised one tells
                        // the host that entry is done. updateMatch sends these same actions, so
                        // every dart press here also refreshes the matrix.
                        // LocalBroadcastManager.sendBroadcast queues delivery to the main thread,
                        // so onReceive runs after the click handler that sent the broadcast has
                        // returned.
                        mReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                if (intent.getAction().equals(Messages.MATCH_UPDATE_FINALISED)) {
                                    if (smpv != null) {
                                        smpv.updateView();
                                    }
                                    mListener.onScoreEntryDone();
                                } else if (intent.getAction().equals(Messages.MATCH_UPDATE)) {
                                    if (smpv != null) {
                                        smpv.updateView();
                                    }
                                }
                            }
                        };
                
                        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
                
                        // -1 selects entry for the current player. It stays -1 when neither saved
                        // state nor arguments supply indices.
                        visitInd = -1;
                        playerInd = -1;
                        // RELOAD_MATCH is true in every bundle this fragment saves. The reload
                        // asks getResumableMatch for a match only when gd.match is null.
                        if (savedInstanceState != null) {
                            if (savedInstanceState.getBoolean(RELOAD_MATCH)) {
                                if (gd.match == null) {
                                    gd.match = gd.db.getResumableMatch();
                                }
                            }
                            visitInd = savedInstanceState.getInt(VISIT_IND);
                            playerInd = savedInstanceState.getInt(PLAYER_IND);
                        }
                        Bundle arguments = getArguments();
                        // The host's indices start the fragment; once it has saved state (which a
                        // Done may have moved back to a new visit), that state wins.
                        if (arguments != null && savedInstanceState == null) {
                            // Bundle.getInt returns 0 for a missing key, so arguments without
                            // these keys select visit 0 of player 0 for editing.
                            visitInd = arguments.getInt(VISIT_IND);
                            playerInd = arguments.getInt(PLAYER_IND);
                        }
                        // Read again because the reload above may have replaced the singleton's
                        // match.
                        match = gd.match;
                        editPlayer = null;
                        // Edit mode: loads the chosen visit's darts into the fields, which already
                        // pushes non-final updates through updateDartScore. It then unfinalises
                        // that visit so it can be rewritten; Done finalises it again.
                        if (playerInd >= 0 && visitInd >= 0) {
                            editPlayer = match.getMatchPlayers().get(playerInd);
                            setLegHistoryPosition(visitInd, editPlayer);
                            Score score = new Score(match.getVisitScore(editPlayer, visitInd)
                                    .getUnvalidatedScore());
                            match.unFinalisePlayerScore(editPlayer, visitInd);
                        }

        // The toggles set above fire no click handler, because setChecked is not a click. So
        // attaching the listeners after the load changes nothing there.
        initialiseViews();
        // Needs match and both indices settled, so it follows the block above.
        updateCurrentPlayerTitle();

                        // View tags are not part of saved view state. So each dart is re-entered
                        // through updateDartScore, which rebuilds its tag and sends a non-final
                        // update.
                        if (savedInstanceState != null) {
                            int dart1Score = savedInstanceState.getInt(DART1_SCORE);
                            int dart2Score = savedInstanceState.getInt(DART2_SCORE);
                            int dart3Score = savedInstanceState.getInt(DART3_SCORE);
                            boolean dart1Double = savedInstanceState.getBoolean(DART1_DOUBLE);
                            boolean dart2Double = savedInstanceState.getBoolean(DART2_DOUBLE);
                            boolean dart3Double = savedInstanceState.getBoolean(DART3_DOUBLE);
                            boolean dart1Treble = savedInstanceState.getBoolean(DART1_TREBLE);
                            boolean dart2Treble = savedInstanceState.getBoolean(DART2_TREBLE);
                            boolean dart3Treble = savedInstanceState.getBoolean(DART3_TREBLE);
                            resetFields(visitInd, editPlayer, dart1Double, dart2Double, dart3Double,
                                    dart1Treble, dart2Treble, dart3Treble, dart1Score, dart2Score,
                                    dart3Score);
                        }

                        return mView;
                    }
                
                    /**
                     * Runs before onCreateView, so mListener is set before the receiver can call
                     * it.
                     */
                    @Override
                    public void onAttach(Activity activity) {
                        super.onAttach(activity);
                        // This makes sure that the container activity has implemented
                        // the callback interface. If not, it throws an exception
                        try {
                            mListener = (OnScoreEntryDoneListener) activity;
                        } catch (ClassCastException e) {
                            throw new ClassCastException(activity.toString()
                                    + " must implement OnScoreEntryDoneListener");
                        }
                    }
                
                    /**
                     * Sets each dart field's input type to 0 (InputType.TYPE_NULL); values reach
                     * the fields through updateDartScore. Then routes every button click to
                     * onClick and focus changes on the dart fields to onFocusChange. The number
                     * buttons are told apart only by their String tag, which onClick parses.
                     * Running this again, as editVisitScore does, sets the same listeners once
                     * more.
                     */
                    private void initialiseViews() {
                        ((EditText) mView.findViewById(R.id.dartScore1)).setInputType(0);
                        ((EditText) mView.findViewById(R.id.dartScore2)).setInputType(0);
                        ((EditText) mView.findViewById(R.id.dartScore3)).setInputType(0);
                        ((EditText) mView.findViewById(R.id.dartScore1))
                                .setOnFocusChangeListener(this);
                        ((EditText) mView.findViewById(R.id.dartScore2))
                                .setOnFocusChangeListener(this);
                        ((EditText) mView.findViewById(R.id.dartScore3))
                                .setOnFocusChangeListener(this);
                        ((Button) mView.findViewById(R.id.dartScore1Double)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.dartScore2Double)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.dartScore3Double)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.dartScore1Treble)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.dartScore2Treble)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.dartScore3Treble)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button1)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button2)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button3)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button4)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button5)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button6)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button7)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button8)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button9)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button10)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button11)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button12)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button13)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button14)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button15)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button16)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button17)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button18)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button19)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button20)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button21)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button22)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.button23)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.scoreEntryDoneButton)).setOnClickListener(this);
                        ((Button) mView.findViewById(R.id.scoreEntryClearButton))
                                .setOnClickListener(this);
                    }
                
                    /**
                     * Saves base dart values, not displayed ones, because resetFields applies the
                     * toggles again. A treble 20 is saved as 20 with DART1_TREBLE true and comes
                     * back as 60; saving 60 would restore 180. Empty fields are saved as -1. The
                     * indices are saved as they stand, so after Done they are -1.
                     */
                    @Override
                    public void onSaveInstanceState(Bundle outState) {
                        super.onSaveInstanceState(outState);
                        outState.putBoolean(RELOAD_MATCH, true);
                        outState.putInt(DART1_SCORE, getDartScoreUnmodified(R.id.dartScore1));
                        outState.putInt(DART2_SCORE, getDartScoreUnmodified(R.id.dartScore2));
                        outState.putInt(DART3_SCORE, getDartScoreUnmodified(R.id.dartScore3));
                        outState.putBoolean(DART1_DOUBLE, getIsDouble(R.id.dartScore1));
                        outState.putBoolean(DART2_DOUBLE, getIsDouble(R.id.dartScore2));
                        outState.putBoolean(DART3_DOUBLE, getIsDouble(R.id.dartScore3));
                        outState.putBoolean(DART1_TREBLE, getIsTreble(R.id.dartScore1));
                        outState.putBoolean(DART2_TREBLE, getIsTreble(R.id.dartScore2));
                        outState.putBoolean(DART3_TREBLE, getIsTreble(R.id.dartScore3));
                        outState.putInt(VISIT_IND, visitInd);
                        outState.putInt(PLAYER_IND, playerInd);
                    }
                
                    /**
                     * Unregisters the receiver from onCreateView, so no host callback comes from
                     * this fragment after it is destroyed.
                     */
                    @Override
                    public void onDestroy() {
                        super.onDestroy();
                        mLocalBroadcastManager.unregisterReceiver(mReceiver);
                    }

    /**
     * Lets the host switch a live fragment to editing: playerInd indexes match.getMatchPlayers()
     * and visitInd picks the visit. With both >= 0 it loads the visit's darts, unfinalises the
     * visit and retitles the screen. If either is negative, it only stores the indices and clears
     * editPlayer, leaving fields and title as they are. The next darts then go to the current
     * player. Example: editVisitScore(1, 0) edits visit 0 of the second listed player.
     */
    public void editVisitScore(int playerInd, int visitInd) {
        this.playerInd = playerInd;
        this.visitInd = visitInd;
        editPlayer = null;
        if (playerInd >= 0 && visitInd >= 0) {
            editPlayer = match.getMatchPlayers().get(playerInd);
            setLegHistoryPosition(visitInd, editPlayer);
            Score score = new Score(match.getVisitScore(editPlayer, visitInd).getUnvalidatedScore());
            match.unFinalisePlayerScore(editPlayer, visitInd);
            initialiseViews();
            updateCurrentPlayerTitle();
        }
    }

    /**
     * Shows a stored visit in the fields. It sets the toggles from the visit, then recovers each
     * dart's base value from its stored score so that updateDartScore can apply the toggle again
     * and rebuild the tag. A double 40 becomes 20 and shows 40 again; a treble 57 becomes 19 and
     * shows 57. A 50 carrying the double flag, as updateMatch stores a bull, is not halved. Darts
     * stored as -1 stay empty. Each filled dart calls updateMatch(false), and editPlayer is set
     * here, so the visit is rewritten dart by dart.
     */
    public void setLegHistoryPosition(int visitInd, MatchPlayer editPlayer) {
        this.visitInd = visitInd;
        this.editPlayer = editPlayer;
        VisitScore vs = match.getVisitScore(editPlayer, visitInd);
        int[] dartScore = vs.getUnvalidatedScore().getDartScore();
        boolean[] isDouble = vs.getUnvalidatedScore().getIsDouble();
        boolean[] isTreble = vs.getUnvalidatedScore().getIsTreble();
        // Darts left from another visit must not reach this one: updateMatch reads all three.
        clearDartScores();
        ((ToggleButton) mView.findViewById(R.id.dartScore1Double)).setChecked(isDouble[0]);
        ((ToggleButton) mView.findViewById(R.id.dartScore2Double)).setChecked(isDouble[1]);
        ((ToggleButton) mView.findViewById(R.id.dartScore3Double)).setChecked(isDouble[2]);
        ((ToggleButton) mView.findViewById(R.id.dartScore1Treble)).setChecked(isTreble[0]);
        ((ToggleButton) mView.findViewById(R.id.dartScore2Treble)).setChecked(isTreble[1]);
        ((ToggleButton) mView.findViewById(R.id.dartScore3Treble)).setChecked(isTreble[2]);
        // The toggles must be set before this point, because computeModifiers reads them to turn
        // the base value back into the stored score.
        if (dartScore[0] > -1) {
            int score = dartScore[0];
            if (isDouble[0] && score != 50) {
                score /= 2;
            } else if (isTreble[0]) {
                score /= 3;
            }
            updateDartScore(R.id.dartScore1, score);
        }
        if (dartScore[1] > -1) {
            int score = dartScore[1];
            if (isDouble[1] && score != 50) {
                score /= 2;
            } else if (isTreble[1]) {
                score /= 3;
            }
            updateDartScore(R.id.dartScore2, score);
        }
        if (dartScore[2] > -1) {
            int score = dartScore[2];
            if (isDouble[2] && score != 50) {
                score /= 2;
            } else if (isTreble[2]) {
                score /= 3;
            }
            updateDartScore(R.id.dartScore3, score);
        }
        // Passes the same player and visit to the score matrix view, when the layout has one.
        ScoreMatrixPlayerView smpv = (ScoreMatrixPlayerView) mView
                .findViewById(R.id.score_matrix_player_view);
        if (smpv != null) {
            smpv.setLegHistoryPosition(editPlayer, visitInd);
        }
    }

    /**
     * Restores dart fields from saved values. Each score must be a base value, as
     * getDartScoreUnmodified gives, since updateDartScore multiplies it by the toggle set just
     * above. A -1 skips that dart and leaves its field untouched, because the fields are not
     * cleared first. Each restored dart sends a non-final update to the match.
     */
    public void resetFields(int visitInd, MatchPlayer editPlayer, boolean dart1Double,
            boolean dart2Double, boolean dart3Double, boolean dart1Treble, boolean dart2Treble,
            boolean dart3Treble, int dart1Score, int dart2Score, int dart3Score) {
        this.visitInd = visitInd;
        this.editPlayer = editPlayer;
        ((ToggleButton) mView.findViewById(R.id.dartScore1Double)).setChecked(dart1Double);
        ((ToggleButton) mView.findViewById(R.id.dartScore2Double)).setChecked(dart2Double);
        ((ToggleButton) mView.findViewById(R.id.dartScore3Double)).setChecked(dart3Double);
        ((ToggleButton) mView.findViewById(R.id.dartScore1Treble)).setChecked(dart1Treble);
        ((ToggleButton) mView.findViewById(R.id.dartScore2Treble)).setChecked(dart2Treble);
        ((ToggleButton) mView.findViewById(R.id.dartScore3Treble)).setChecked(dart3Treble);
        if (dart1Score > -1) {
            updateDartScore(R.id.dartScore1, dart1Score);
        }
        if (dart2Score > -1) {
            updateDartScore(R.id.dartScore2, dart2Score);
        }
        if (dart3Score > -1) {
            updateDartScore(R.id.dartScore3, dart3Score);
        }
    }
                
                    /**
                     * One handler for all clicks, chosen by view id: the per-dart double/treble
                     * toggles, Clear, Done, the dart fields, and last any view with a tag, which
                     * is taken as a number button whose tag is its value as a String. The
                     * dart-field branch must stay ahead of the tag branch, because those fields
                     * carry int[] tags that the String cast would reject.
                     */
                    @Override
                    public void onClick(View v) {
                        // Double and treble on one dart exclude each other, so checking one
                        // unchecks the other. If the dart already holds a value, it is re-entered
                        // from its base value so the shown score follows the toggle. For example,
                        // 20 becomes 40 on double, 60 on treble, and 20 again when unchecked. With
                        // the field empty, the toggle only waits for the next number.
                        if (v.getId() == R.id.dartScore1Double || v.getId() == R.id.dartScore1Treble) {
                            ToggleButton tb = (ToggleButton) v;
                            if (tb.getId() == R.id.dartScore1Double && tb.isChecked()) {
                                ((ToggleButton) mView.findViewById(R.id.dartScore1Treble))
                                        .setChecked(false);
                            } else if (tb.getId() == R.id.dartScore1Treble && tb.isChecked()) {
                                ((ToggleButton) mView.findViewById(R.id.dartScore1Double))
                                        .setChecked(false);
                            }
                            EditText tv = (EditText) mView.findViewById(R.id.dartScore1);
                            if (tv.getTag() != null) {
                                int[] dartScore = (int[]) tv.getTag();
                                updateDartScore(R.id.dartScore1, dartScore[0]);
                            }
                        } else if (v.getId() == R.id.dartScore2Double
                                || v.getId() == R.id.dartScore2Treble) {
                            // Same handling as dart 1, for dart 2.
                            ToggleButton tb = (ToggleButton) v;
                            if (tb.getId() == R.id.dartScore2Double && tb.isChecked()) {
                                ((ToggleButton) mView.findViewById(R.id.dartScore2Treble))
                                        .setChecked(false);
                            } else if (tb.getId() == R.id.dartScore2Treble && tb.isChecked()) {
                                ((ToggleButton) mView.findViewById(R.id.dartScore2Double))
                                        .setChecked(false);
                            }
                            EditText tv = (EditText) mView.findViewById(R.id.dartScore2);
                            if (tv.getTag() != null) {
                                int[] dartScore = (int[]) tv.getTag();
                                updateDartScore(R.id.dartScore2, dartScore[0]);
                            }
                        } else if (v.getId() == R.id.dartScore3Double
                                || v.getId() == R.id.dartScore3Treble) {
                            // Same handling as dart 1, for dart 3.
                            ToggleButton tb = (ToggleButton) v;
                            if (tb.getId() == R.id.dartScore3Double && tb.isChecked()) {
                                ((ToggleButton) mView.findViewById(R.id.dartScore3Treble))
                                        .setChecked(false);
                            } else if (tb.getId() == R.id.dartScore3Treble && tb.isChecked()) {
                                ((ToggleButton) mView.findViewById(R.id.dartScore3Double))
                                        .setChecked(false);
                            }
                            EditText tv = (EditText) mView.findViewById(R.id.dartScore3);
                            if (tv.getTag() != null) {
                                int[] dartScore = (int[]) tv.getTag();
                                updateDartScore(R.id.dartScore3, dartScore[0]);
                            }
                        } else if (v.getId() == R.id.scoreEntryClearButton) {
                            // Empties all three darts and toggles, then pushes the empty visit to
                            // the match with a non-final update; the fields must be emptied first
                            // because updateMatch reads them. Each onClick call on a field sets
                            // currentDartFocus. The final assignment still settles it on dart 1,
                            // whether or not requestFocus fires onFocusChange.
                            clearDartScores();
                            clearToggleButtons(R.id.dartScore1);
                            clearToggleButtons(R.id.dartScore2);
                            clearToggleButtons(R.id.dartScore3);
                            onClick(mView.findViewById(R.id.dartScore1));
                            onClick(mView.findViewById(R.id.dartScore2));
                            onClick(mView.findViewById(R.id.dartScore3));
                            mView.findViewById(R.id.dartScore1).requestFocus();
                            updateMatch(false);
                            currentDartFocus = R.id.dartScore1;
                        } else if (v.getId() == R.id.scoreEntryDoneButton) {
                            // Finalises before clearing, because updateMatch reads the darts from
                            // the fields. For a new visit the match then moves to the next player;
                            // for an edited visit it finalises that visit again. No update with
                            // the emptied fields is sent afterwards.
                            updateMatch(true);
                            clearDartScores();
                            clearToggleButtons(R.id.dartScore1);
                            clearToggleButtons(R.id.dartScore2);
                            clearToggleButtons(R.id.dartScore3);
                            mView.findViewById(R.id.dartScore1).requestFocus();
                            currentDartFocus = R.id.dartScore1;

            // Returns to entry on the current player's visit. This must come after updateMatch,
            // which uses editPlayer to choose the visit to finalise. The receiver's
            // onScoreEntryDone call runs later, after this handler returns.
            playerInd = -1;
            visitInd = -1;
            editPlayer = null;

                        } else if (v.getId() == R.id.dartScore1 || v.getId() == R.id.dartScore2
                                || v.getId() == R.id.dartScore3) {
                            // The Clear branch passes the dart fields to onClick itself. This
                            // branch records the passed field as the target.
                            currentDartFocus = v.getId();
                        } else if (v.getTag() != null) {
                            // A tag that is not an integer throws NumberFormatException here. The
                            // value goes to the target dart with its toggle applied, then focus
                            // moves from dart 1 to 2 or from 2 to 3. Dart 3 has no case, so focus
                            // stays and the next number replaces the third dart.
                            int value = Integer.parseInt((String) v.getTag());
                            updateDartScore(currentDartFocus, value);
                            TextView tvNext = null;
                            switch (currentDartFocus) {
                                case R.id.dartScore1 :
                                    tvNext = ((TextView) mView.findViewById(R.id.dartScore2));
                                    tvNext.requestFocus();
                                    currentDartFocus = R.id.dartScore2;
                                    break;
                                case R.id.dartScore2 :
                                    tvNext = ((TextView) mView.findViewById(R.id.dartScore3));
                                    tvNext.requestFocus();
                                    currentDartFocus = R.id.dartScore3;
                                    break;
                            }
                        }
                    }
                
                    /**
                     * Keeps currentDartFocus on whichever dart field gains focus, so the next
                     * number lands there; losing focus changes nothing.
                     */
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            currentDartFocus = v.getId();
                        }
                    }
                
                    /**
                     * Unchecks both modifiers of one dart; any id other than the three dart fields
                     * does nothing. tb and tb1 are declared in the first case and reused by the
                     * later ones, because a switch block is one scope.
                     */
                    private void clearToggleButtons(int dartScoreId) {
                        switch (dartScoreId) {
                            case R.id.dartScore1 :
                                ToggleButton tb = ((ToggleButton) mView
                                        .findViewById(R.id.dartScore1Double));
                                tb.setChecked(false);
                                ToggleButton tb1 = ((ToggleButton) mView
                                        .findViewById(R.id.dartScore1Treble));
                                tb1.setChecked(false);
                                break;
                            case R.id.dartScore2 :
                                tb = ((ToggleButton) mView.findViewById(R.id.dartScore2Double));
                                tb.setChecked(false);
                                tb1 = ((ToggleButton) mView.findViewById(R.id.dartScore2Treble));
                                tb1.setChecked(false);
                                break;
                            case R.id.dartScore3 :
                                tb = ((ToggleButton) mView.findViewById(R.id.dartScore3Double));
                                tb.setChecked(false);
                                tb1 = ((ToggleButton) mView.findViewById(R.id.dartScore3Treble));
                                tb1.setChecked(false);
                                break;
                        }
                    }
                
                    /**
                     * Empties the three fields and drops their tags. A null tag is how the rest of
                     * the code tells an empty dart: getDartScore and getDartScoreUnmodified read
                     * it as -1, and the toggle handlers skip it. The toggles and the match are
                     * left alone.
                     */
                    private void clearDartScores() {
                        ((EditText) mView.findViewById(R.id.dartScore1)).setText("");
                        ((EditText) mView.findViewById(R.id.dartScore2)).setText("");
                        ((EditText) mView.findViewById(R.id.dartScore3)).setText("");
                        ((EditText) mView.findViewById(R.id.dartScore1)).setTag(null);
                        ((EditText) mView.findViewById(R.id.dartScore2)).setTag(null);
                        ((EditText) mView.findViewById(R.id.dartScore3)).setTag(null);
                    }
                
                    /**
                     * Turns a base value into the dart's score using its toggles. Double is
                     * checked first, so it wins if both toggles are on. Example: 19 with treble
                     * gives 57, and 20 with double gives 40. 25 and 50 are never multiplied, and
                     * their dart's toggles are unchecked as a side effect. Other values pass
                     * through unchanged when no toggle is on.
                     */
                    private int computeModifiers(int dartScoreId, int value) {
                        if (value == 25 || value == 50) {
                            // If its a bullseye or single bullseye, then clear the
                            // modifiers
                            clearToggleButtons(dartScoreId);
                        } else {
                            if (getIsDouble(dartScoreId)) {
                                value *= 2;
                            } else if (getIsTreble(dartScoreId)) {
                                value *= 3;
                            }
                        }
                        return value;
                    }
                
                    /**
                     * Builds a Score from the three displayed scores (tag[1], or -1 for an empty
                     * dart) and the toggle states, writes it to the match and broadcasts the
                     * change. A 50 is always recorded as a double, even though its toggle was
                     * cleared, which is why setLegHistoryPosition does not halve a doubled 50.
                     * With no editPlayer, the current player's visit is updated and, on finalise,
                     * play passes on. Otherwise visit visitInd of editPlayer is rewritten and, on
                     * finalise, finalised again.
                     */
                    private void updateMatch(boolean finalise) {
                        int[] dartScore = { getDartScore(R.id.dartScore1), getDartScore(R.id.dartScore2),
                                getDartScore(R.id.dartScore3) };
                        boolean[] isDouble = { getIsDouble(R.id.dartScore1),
                                getIsDouble(R.id.dartScore2), getIsDouble(R.id.dartScore3) };
                        boolean[] isTreble = { getIsTreble(R.id.dartScore1),
                                getIsTreble(R.id.dartScore2), getIsTreble(R.id.dartScore3) };
                        for (int i = 0; i < 3; i++) {
                            if (dartScore[i] == 50) {
                                isDouble[i] = true;
                            }
                        }
                        // Taken before nextPlayer, so the broadcast names the player who threw,
                        // not the one whose turn follows.
                        Player currentPlayer = match.getCurrentPlayer().getPlayer();
                        VisitScore vs;
            Score score = new Score(dartScore, isDouble, isTreble);
            if (editPlayer == null) {
                vs = match.updateCurrentPlayerScore(score);
                if (finalise) {
                    match.nextPlayer();
                }
                broadcastUpdated(finalise, currentPlayer.getName(), vs);
            } else {
                vs = match.updatePlayerScore(editPlayer, visitInd, score);
                if (finalise) {
                    match.finalisePlayerScore(editPlayer, visitInd);
                }
                broadcastUpdated(finalise, editPlayer.getPlayer().getName(), vs);
                        }
                    }
                
                    /**
                     * Score with the toggle applied (tag[1]), as sent to the match, or -1 for an
                     * empty field. dartKey must be one of the three dart field ids, since the tag
                     * is cast to int[].
                     */
                    private int getDartScore(int dartKey) {
                        EditText tv = ((EditText) mView.findViewById(dartKey));
                        int score = -1;
                        if (tv.getTag() != null) {
                            int[] dartScore = (int[]) tv.getTag();
                            score = dartScore[1];
                        }
                        return score;
                    }
                
                    /**
                     * Base value before the toggle (tag[0]), used when saving state, or -1 for an
                     * empty field.
                     */
                    public int getDartScoreUnmodified(int dartKey) {
                        EditText tv = ((EditText) mView.findViewById(dartKey));
                        int score = -1;
                        if (tv.getTag() != null) {
                            int[] dartScore = (int[]) tv.getTag();
                            score = dartScore[0];
                        }
                        return score;
                    }
                
                    /**
                     * Reads the dart's double toggle, giving false for any id other than the three
                     * dart fields.
                     */
                    public boolean getIsDouble(int dartScoreId) {
                        boolean result = false;
                        switch (dartScoreId) {
                            case R.id.dartScore1 :
                                ToggleButton tb = ((ToggleButton) mView
                                        .findViewById(R.id.dartScore1Double));
                                result = tb.isChecked();
                                break;
                            case R.id.dartScore2 :
                                tb = ((ToggleButton) mView.findViewById(R.id.dartScore2Double));
                                result = tb.isChecked();
                                break;
                            case R.id.dartScore3 :
                                tb = ((ToggleButton) mView.findViewById(R.id.dartScore3Double));
                                result = tb.isChecked();
                                break;
                        }
                        return result;
                    }
                
                    /**
                     * Reads the dart's treble toggle, giving false for any id other than the three
                     * dart fields.
                     */
                    public boolean getIsTreble(int dartScoreId) {
                        boolean result = false;
                        switch (dartScoreId) {
                            case R.id.dartScore1 :
                                ToggleButton tb = ((ToggleButton) mView
                                        .findViewById(R.id.dartScore1Treble));
                                result = tb.isChecked();
                                break;
                            case R.id.dartScore2 :
                                tb = ((ToggleButton) mView.findViewById(R.id.dartScore2Treble));
                                result = tb.isChecked();
                                break;
                            case R.id.dartScore3 :
                                tb = ((ToggleButton) mView.findViewById(R.id.dartScore3Treble));
                                result = tb.isChecked();
                                break;
                        }
                        return result;
                    }
                
                    /**
                     * The write path for one dart. It computes the score with computeModifiers,
                     * which also unchecks the toggles for 25 or 50, shows the score, and stores
                     * {base, modified} in the tag. For example, 20 on treble stores {20, 60} and
                     * shows 60. A non-final update follows, so the match and score matrix track
                     * every press. Callers must pass base values; a shown score would get its
                     * modifier twice.
                     */
                    private void updateDartScore(int dartKey, int key) {
                        EditText tv = ((EditText) mView.findViewById(dartKey));
                        int modifiedKey = computeModifiers(dartKey, key);
                        tv.setText(Integer.toString(modifiedKey));
                        // tag holds the unmodified and the modified score
                        int[] dartScore = new int[2];
                        dartScore[0] = key;
                        dartScore[1] = modifiedKey;
                        tv.setTag(dartScore);
                        updateMatch(false);
                    }
                
                    /**
                     * Sets the heading only while the fragment is attached, because getString
                     * needs its resources, and only if the layout has the title view. In edit mode
                     * it uses match_edit_score with the edited player's upper-cased name, followed
                     * by the visit's visit score and leg score in brackets. Otherwise it uses
                     * match_enter_score_player with the current player's upper-cased name. Both
                     * strings are parsed as HTML.
                     */
                    public void updateCurrentPlayerTitle() {
                        if (isAdded()) {
                            TextView tv = ((TextView) mView.findViewById(R.id.enterScoreTitle));
                            if (tv != null) {
        if (playerInd >= 0 && visitInd >= 0) {
            MatchPlayer matchPlayer = match.getMatchPlayers().get(playerInd);
            VisitScore vs = match.getVisitScore(matchPlayer, visitInd);
                                String playerName = matchPlayer.getPlayer().getName().toUpperCase(
                                        Locale.getDefault())
                                    + " (" + vs.getVisitScore() + ", " + vs.getLegScore()
                                                            + ")";
                                tv.setText(Html.fromHtml(getString(R.string.match_edit_score,
                                        playerName)));
        } else {
                                MatchPlayer currentPlayer = match.getCurrentPlayer();
                                String playerName = currentPlayer.getPlayer().getName();
                                tv.setText(Html.fromHtml(getString(R.string.match_enter_score_player,
                                        playerName.toUpperCase(Locale.getDefault()))));
                            }
                        }
                    }
        }

    /**
     * Always sends MATCH_UPDATE_FINALISED or MATCH_UPDATE first, then at most one follow-up.
     * Completion is checked widest first: match, set, then leg, each with the name and visit score
     * as "player" and "score" extras; these checks run on non-final updates too. Otherwise a
     * finalised new visit over 100 goes to broadcastGoodScore, and any other finalised visit,
     * every finalised edit included, sends SHOWTIPS_EDITSCORE. Example: a finalised 140 that ends
     * no leg takes the good-score path, while exactly 100 sends the tips broadcast.
     */
    private void broadcastUpdated(boolean finalise, String playerName, VisitScore vs) {
        if (finalise) {
            Intent intent = new Intent();
            intent.setAction(Messages.MATCH_UPDATE_FINALISED);
            mLocalBroadcastManager.sendBroadcast(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Messages.MATCH_UPDATE);
            mLocalBroadcastManager.sendBroadcast(intent);
        }
                        if (match.isMatchComplete()) {
                            Intent intent = new Intent();
                            intent.putExtra("player", playerName);
                            intent.putExtra("score", vs.getVisitScore());
                            intent.setAction(Messages.MATCH_MATCHCOMPLETE);
                            mLocalBroadcastManager.sendBroadcast(intent);
                        } else if (match.isSetComplete()) {
                            Intent intent = new Intent();
                            intent.putExtra("player", playerName);
                            intent.putExtra("score", vs.getVisitScore());
                            intent.setAction(Messages.MATCH_SETCOMPLETE);
                            mLocalBroadcastManager.sendBroadcast(intent);
                        } else if (match.isLegComplete()) {
                            Intent intent = new Intent();
                            intent.putExtra("player", playerName);
                            intent.putExtra("score", vs.getVisitScore());
                            intent.setAction(Messages.MATCH_LEGCOMPLETE);
                            mLocalBroadcastManager.sendBroadcast(intent);
        } else if (finalise && (editPlayer == null) && vs.getVisitScore() > 100) {
                            broadcastGoodScore(playerName, vs);
        } else if (finalise) {
                            Intent intent = new Intent();
                            intent.setAction(Messages.SHOWTIPS_EDITSCORE);
                            mLocalBroadcastManager.sendBroadcast(intent);
                        }
                    }
                
                    /**
                     * Sends GOODSCORE with player and score only when the default shared
                     * preference sharingDialogPrefs is true, which is also its value when never
                     * set. When it is false nothing further is sent, and no tips broadcast goes
                     * out either, because broadcastUpdated chose this branch.
                     */
                    private void broadcastGoodScore(String playerName, VisitScore vs) {
                        SharedPreferences prefs = PreferenceManager
                                .getDefaultSharedPreferences(getActivity());
                        boolean showSharingDialog = prefs.getBoolean("sharingDialogPrefs", true);
                        if (showSharingDialog) {
                            Intent intent = new Intent();
                            intent.setAction(Messages.GOODSCORE);
                            intent.putExtra("player", playerName);
                            intent.putExtra("score", vs.getVisitScore());
                            mLocalBroadcastManager.sendBroadcast(intent);
                        }
                    }
                }
