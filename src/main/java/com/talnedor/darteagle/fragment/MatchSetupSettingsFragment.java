/*
 * Binds the match-rule widgets of a setup screen to the match settings held in the shared app data
 * object. On resume it first copies the current settings into four check boxes and four spinners.
 * It then attaches listeners, so each later user change writes straight back into that shared
 * object and asks the host activity to refresh its match description. The host activity must
 * implement the player fragment's setup listener, or attaching throws. The in and out rules are
 * kept mutually exclusive in pairs: checking the double box clears the treble box and the reverse.
 */
package com.talnedor.darteagle.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.talnedor.darteagle.R;
import com.talnedor.darteagle.model.GlobalAppData;

public class MatchSetupSettingsFragment extends Fragment {

	/**
	 * Root view inflated in onCreateView; onResume finds every widget through it, so it relies on
	 * onCreateView having run first.
	 */
	private View mView;

	/**
	 * Shared app data whose matchInfo both seeds the widgets and receives every change made by the
	 * listeners.
	 */
	private GlobalAppData gd;

	/**
	 * Host activity, cast in onAttach; every listener calls onUpdateMatchDescription on it after
	 * it changes a setting.
	 */
	MatchSetupPlayersFragment.OnMatchSetupListener mListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// get layout view of fragment
		mView = inflater.inflate(R.layout.matchsetup_settings_fragment,
				container, false);
		// Fetched here so gd is ready before onResume reads matchInfo.
		gd = GlobalAppData.getSingletonInstance(getActivity());

		return mView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// A host that does not implement the interface fails here, at attach time, instead of
			// on the first settings change.
			mListener = (MatchSetupPlayersFragment.OnMatchSetupListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMatchSetupListener");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Context context = getActivity();

		// Current settings are copied into the widgets first, and the listeners are attached only
		// further down in this method.
		CheckBox cb = (CheckBox) mView.findViewById(R.id.double_out);
		cb.setChecked(gd.matchInfo.isDoubleOut());

		cb = (CheckBox) mView.findViewById(R.id.double_in);
		cb.setChecked(gd.matchInfo.isDoubleIn());

		cb = (CheckBox) mView.findViewById(R.id.treble_out);
		cb.setChecked(gd.matchInfo.isTrebleOut());

		cb = (CheckBox) mView.findViewById(R.id.treble_in);
		cb.setChecked(gd.matchInfo.isTrebleIn());

		Spinner spinner = (Spinner) mView.findViewById(R.id.matchsetup_legs);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(context, R.array.matchsetup_legs,
						R.layout.matchsetup_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Spinner positions are zero-based while leg counts start at 1, so three legs selects
		// position 2; the listener adds the 1 back.
		spinner.setSelection(gd.matchInfo.getNumLegs() - 1);

		spinner = (Spinner) mView.findViewById(R.id.matchsetup_sets);
		adapter = ArrayAdapter.createFromResource(context,
				R.array.matchsetup_sets, R.layout.matchsetup_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// The sets spinner position is the set count itself, so position 0 stores 0 sets, which
		// the history list reads as a match scored in legs.
		spinner.setSelection(gd.matchInfo.getNumSets());

		spinner = (Spinner) mView.findViewById(R.id.matchsetup_legtarget);
		adapter = ArrayAdapter.createFromResource(context,
				R.array.matchsetup_legtarget, R.layout.matchsetup_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Leg targets step by 100 from 101; integer division maps 501 to (501 - 101) / 100 = 4,
		// and the listener reverses it with (4 + 1) * 100 + 1 = 501.
		spinner.setSelection((gd.matchInfo.getLegTarget() - 101) / 100);

		spinner = (Spinner) mView.findViewById(R.id.matchsetup_startplayer);
		adapter = ArrayAdapter.createFromResource(context,
				R.array.matchsetup_startplayer, R.layout.matchsetup_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Position 1 means the loser of the previous leg starts; otherwise the adapter's default
		// position 0 is kept.
		if (gd.matchInfo.isLoserStarts()) {
			spinner = (Spinner) mView.findViewById(R.id.matchsetup_startplayer);
			spinner.setSelection(1);
		}

		spinner = (Spinner) mView.findViewById(R.id.matchsetup_legs);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores position + 1 to undo the zero-based offset applied when the spinner was
				// filled.
				gd.matchInfo.setNumLegs(position + 1);
				mListener.onUpdateMatchDescription();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner = (Spinner) mView.findViewById(R.id.matchsetup_sets);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored unchanged, matching the unshifted setSelection above.
				gd.matchInfo.setNumSets(position);
				mListener.onUpdateMatchDescription();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner = (Spinner) mView.findViewById(R.id.matchsetup_legtarget);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 stores 101, position 4 stores 501.
				gd.matchInfo.setLegTarget(((position + 1) * 100) + 1);
				mListener.onUpdateMatchDescription();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinner = (Spinner) mView.findViewById(R.id.matchsetup_startplayer);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only position 1 turns loser-starts on; any other position turns it off.
				gd.matchInfo.setLoserStarts(position == 1);
				mListener.onUpdateMatchDescription();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		cb = (CheckBox) mView.findViewById(R.id.double_in);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Is the view now checked?
				boolean checked = ((CheckBox) v).isChecked();

				// tapped double_in
				gd.matchInfo.setDoubleIn(checked);
				// Checking double in also clears treble in, so at most one in rule is active;
				// unchecking leaves the other box untouched.
				if (checked) {
					CheckBox cbi = (CheckBox) mView
							.findViewById(R.id.treble_in);
					// setChecked does not run the other box's click listener, so the model flag is
					// cleared explicitly on the next step.
					cbi.setChecked(false);

					gd.matchInfo.setTrebleIn(false);
				}

				// The description is refreshed after both flags are settled, so it never shows
				// both in rules at once.
				mListener.onUpdateMatchDescription();
			}
		});

		cb = (CheckBox) mView.findViewById(R.id.treble_in);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Is the view now checked?
				boolean checked = ((CheckBox) v).isChecked();

				// tapped treble_in
				gd.matchInfo.setTrebleIn(checked);
				// Mirror of the double-in handler: checking treble in clears double in both on
				// screen and in matchInfo.
				if (checked) {
					CheckBox cbi = (CheckBox) mView
							.findViewById(R.id.double_in);
					cbi.setChecked(false);

					gd.matchInfo.setDoubleIn(false);
				}

				mListener.onUpdateMatchDescription();
			}
		});

		cb = (CheckBox) mView.findViewById(R.id.double_out);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Is the view now checked?
				boolean checked = ((CheckBox) v).isChecked();

				// tapped double_out
				gd.matchInfo.setDoubleOut(checked);
				// Same exclusion for the out rules: checking double out clears treble out.
				if (checked) {
					CheckBox cbi = (CheckBox) mView
							.findViewById(R.id.treble_out);
					cbi.setChecked(false);

					gd.matchInfo.setTrebleOut(false);
				}

				mListener.onUpdateMatchDescription();
			}
		});

		cb = (CheckBox) mView.findViewById(R.id.treble_out);
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Is the view now checked?
				boolean checked = ((CheckBox) v).isChecked();

				// tapped treble_out
				gd.matchInfo.setTrebleOut(checked);
				// Checking treble out clears double out, keeping at most one out rule set.
				if (checked) {
					CheckBox cbi = (CheckBox) mView
							.findViewById(R.id.double_out);
					cbi.setChecked(false);

					gd.matchInfo.setDoubleOut(false);
				}

				mListener.onUpdateMatchDescription();
			}
		});

	}
}
