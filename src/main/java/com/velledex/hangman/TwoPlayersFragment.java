/*
 * Two-player setup screen. Both name fields and both check boxes start from the values stored in
 * GameSettings. The more button saves the options and the names, then asks the host activity to
 * open an InputWordFragment.
 */
package com.velledex.hangman;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velledex.customviews.CustomCheckBox;
import com.velledex.customviews.CustomEditText;

import core.GameSettings;

public class TwoPlayersFragment extends Fragment {

	private OnFragmentsListener listener;

	/**
	 * Kept as fields so the click listener reads their contents at click time, not at creation.
	 */
	private CustomEditText playerOneInput;
	private CustomEditText playerTwoInput;

	private CustomCheckBox helpCheckBox;
	private CustomCheckBox lettersCheckBox;
	

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try{
    	
    		listener = (OnFragmentsListener) activity;

        } catch (ClassCastException e) {
        	throw new ClassCastException(activity.toString() + " must implement OnFragmentsListener");
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View twoPlayersView = inflater.inflate(R.layout.two_players_settings, null);
		// Row1
		playerOneInput = (CustomEditText) twoPlayersView.findViewById(R.id.edTxtOnePlayer);
		playerOneInput.setText(GameSettings.getPlayerOneName(getActivity()));

		// Row2
		playerTwoInput = (CustomEditText) twoPlayersView.findViewById(R.id.edTxtTwoPlayer);
		playerTwoInput.setText(GameSettings.getPlayerTwoName(getActivity()));

		// Row3
		helpCheckBox = (CustomCheckBox) twoPlayersView.findViewById(R.id.tPLayersCheckBoxHelp);
		helpCheckBox.setChecked(GameSettings.isHelpOn(getActivity()));

		// Row4
		lettersCheckBox = (CustomCheckBox) twoPlayersView.findViewById(R.id.tPlayersCheckBoxLetters);
		lettersCheckBox.setChecked(GameSettings.isLetterHintOn(getActivity()));

		final Button moreButton = (Button) twoPlayersView.findViewById(R.id.button_more);
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Save the settings
				GameSettings.saveOptions(getActivity(),
						helpCheckBox.isChecked(), lettersCheckBox.isChecked());

				// Names are passed exactly as typed, with no check here for empty text.
				GameSettings.savePlayerNames(getActivity(), playerOneInput
						.getText().toString(), playerTwoInput.getText().toString());

				// Saving comes first because InputWordFragment calls updateStats in onCreateView,
				// which reads the stored names to label whose turn it is.
				listener.openInputWord(new InputWordFragment());
			}
		});
		
		return twoPlayersView;
	}
}
