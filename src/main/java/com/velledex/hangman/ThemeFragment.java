/*
 * Theme selection screen. onCreateView loads the help and letter-hint check boxes from
 * GameSettings and fills a layout with eight theme buttons. Each button's view id is its index, 0
 * to 7, and that id is the theme number. A tap saves both check-box states, then asks the activity
 * to start a game with that number.
 */
package com.velledex.hangman;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velledex.customviews.CustomButton;
import com.velledex.customviews.CustomCheckBox;

import core.GameSettings;

public class ThemeFragment extends Fragment implements View.OnClickListener {

	private CustomButton themeButtons[];
	
	private CustomCheckBox helpCheckBox;
	private CustomCheckBox lettersCheckBox;
	

	private OnFragmentsListener listener;
	
	// This fills a LinearLayout with Theme buttons from an Array
	private void createThemeButtons(LinearLayout lLayout){
		
		LinearLayout.LayoutParams params =
	            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	 	
	 	params.setMargins(0, 15, 0, 0);
	 	
	 	LayoutInflater inflater = LayoutInflater.from(getActivity());
	 	
	 	String[] themeNames = getActivity().getResources().getStringArray(R.array.themes);
	 	
	 	// Fixed at eight, so the themes string array needs at least eight entries or the loop
	 	// fails with an index error.
	 	themeButtons = new CustomButton[8];
	 	
		for(int i=0; i< 8; i++){
	 		
	 		themeButtons[i] = (CustomButton) inflater.inflate(R.layout.button_theme, null);
	 	    	
	 	    themeButtons[i].setText(themeNames[i]);
	 	    // The id is reused as the theme passed to GameFragment, where theme 0 picks a random
	 	    // theme from 1 to 7.
	 	    themeButtons[i].setId(i);
	 	    themeButtons[i].setOnClickListener(this);
	 	    
	 	    lLayout.addView(themeButtons[i], params);
		}
	}
	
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
	public void onClick(View view) {
		
		// Look for the Theme button that calls us
		for(int i = 0; i < 8; i++){ 
	
			// The ids 0 to 7 are distinct, so at most one button matches a click.
			if (view.getId() == themeButtons[i].getId()) {
				
				// Save the settings
				GameSettings.saveOptions(getActivity(),
						helpCheckBox.isChecked(), lettersCheckBox.isChecked());
									
					// Options are saved just before this call, so the new game reads the current
					// check-box choices.
					listener.startGameWithTheme(new GameFragment(), themeButtons[i].getId());
			}
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View themeView = inflater.inflate(R.layout.select_theme, null);
	    
	    helpCheckBox = (CustomCheckBox) themeView.findViewById(R.id.checkBoxHelp);
		helpCheckBox.setChecked(GameSettings.isHelpOn(getActivity()));
	    
		lettersCheckBox = (CustomCheckBox) themeView.findViewById(R.id.checkBoxLetters);
		lettersCheckBox.setChecked(GameSettings.isLetterHintOn(getActivity()));
		
		LinearLayout lLayout = (LinearLayout) themeView.findViewById(R.id.linLaySelectTheme);
		createThemeButtons(lLayout);
		
		return themeView;
	}
}
