/*
 * Lets a player type the secret word for a two-player round, or fill the field with a random word
 * loaded off the UI thread, and hands it to the host activity to start a game. onCreateView sets
 * up the field, the stats labels and both buttons. The labels are static so that updateStats can
 * refresh them from elsewhere once a view exists. The play button refuses empty text; otherwise it
 * clears the field and calls startGameWithWord with a new GameFragment.
 */
package com.velledex.hangman;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velledex.customviews.CustomButton;
import com.velledex.customviews.CustomEditText;
import com.velledex.customviews.CustomTextView;

import core.GameSettings;
import core.WordRepository;

public class InputWordFragment extends Fragment {

	private static CustomTextView playerView;
    private static CustomTextView gamesView;

    private OnFragmentsListener listener;
    

     /**
      * Fetches a random word in the background and writes it into the field. The button is
      * disabled in the constructor and only re-enabled in onPostExecute, so taps during a load
      * start no second task.
      */
     private class RandomWordTask extends AsyncTask<Void, Void, String> {

     	private EditText wordInput;
     	private Button randomButton;
     	private String tableName;
     	
     	public RandomWordTask(CustomEditText input, CustomButton button ) {
     		
     		wordInput = input;
     		randomButton = button;
     		
     		button.setEnabled(false);
     		
     		// Resolved at construction on the calling thread, before the background step runs.
     		tableName = getString(R.string.table_name);
     	}

     	@Override
     	protected String doInBackground(Void... params) {
     		
     		String result =null;
     		
     		try {
     			// The theme index is passed as -1. Any Throwable leaves result null, and
     			// onPostExecute still writes that value into the field.
     			result = WordRepository.getRandomWord(getActivity(), tableName, -1);
     		} catch (Throwable e) {
     			
     		}
     		return result;
     	}

     	@Override
     	protected void onPostExecute(String result) {
     		super.onPostExecute(result);
     		
     		wordInput.setText(result);
     		
     		randomButton.setEnabled(true);
     	}

     	

     }

	public InputWordFragment() { }
	
	/**
	 * Caps the field at 17 characters and upper-cases what is typed; setFilters replaces any
	 * filters the field already had.
	 */
	private void applyInputFilters(CustomEditText input){
		
		InputFilter[] FilterArray = new InputFilter[2];
		
        FilterArray[0] = new InputFilter.LengthFilter(17);
        FilterArray[1] = new InputFilter.AllCaps();
        
		input.setFilters(FilterArray);
	}
	
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try{
    	
    		listener = (OnFragmentsListener) activity;

        } catch (ClassCastException e) {
        	throw new ClassCastException(activity.toString()+ "must implement OnFragmentsListener");	
        }
    }
	
	/**
	 * Needs onCreateView to have run first, because the labels are static and stay null until
	 * then. An even game count shows player one and an odd count shows player two; for example,
	 * getNumGames of 4 shows player one and 5 shows player two.
	 */
	public static void updateStats(Context context){
		
		if((GameSettings.getNumGames(context) % 2) == 0) {
			
			playerView.setText(GameSettings.getPlayerOneName(context) + " ");
         	gamesView.setText(GameSettings.getPlayerOneGames(context) + " ");
		}
     	else {
     		
     		playerView.setText(GameSettings.getPlayerTwoName(context) + " ");
         	gamesView.setText(GameSettings.getPlayerTwoGames(context) + " ");
     	}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View inputWordView = inflater.inflate(R.layout.input_word, null);
		
		final CustomEditText wordInput = (CustomEditText) inputWordView.findViewById(R.id.edTxtInputWord);
		applyInputFilters(wordInput);
		
		playerView = (CustomTextView) inputWordView.findViewById(R.id.txtViewPlayer);
     	gamesView = (CustomTextView) inputWordView.findViewById(R.id.txtViewNumGames);
     	
     	updateStats(getActivity());
     	
		final CustomButton randomButton = (CustomButton) inputWordView.findViewById(R.id.btnRandomWord);
		randomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new RandomWordTask(wordInput, randomButton).execute();
				
			}
		});
		
		final CustomButton playButton = (CustomButton) inputWordView.findViewById(R.id.button_play);
		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String inputWord = wordInput.getText().toString();
				
				// Empty text shows a short toast at the top of the screen and starts no game.
				if (TextUtils.isEmpty(inputWord)) {

					Toast messageToast = Toast.makeText(getActivity(), getString(R.string.hidden_word),Toast.LENGTH_SHORT);
				    messageToast.setGravity(Gravity.TOP, 0, 0);
				    messageToast.show();
				    
				    return;
				}
				else{
					
					// Cleared before the hand-off, so the word does not stay in the field once the
					// game begins.
					wordInput.setText("");
										
					listener.startGameWithWord(new GameFragment(), inputWord);
				}
			}
		});
		
		return inputWordView;
	}
}
