package com.velledex.hangman;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velledex.customviews.CustomTextView;

import core.GameLogic;
import core.GameSettings;
import core.WordRepository;

import java.util.Random;

/**
 * Game screen; much of its state is static so static methods called from outside can update the
 * views of the instance created last.
 */
public class GameFragment extends Fragment {


    /**
     * Argument read from the bundle: -1 means two-player word mode, 0 means a random theme, other
     * values pick that theme.
     */
    public static int theme;
    // 1 word mode (two players) - 0 theme mode
    private static int gameMode = -1;

    private static CustomTextView[] letterViews;
    
    private static CustomTextView retriesView;
    
    // The current word to guess
    private static String currentWord;

    // We keep the location and the current state of graphic elements 
    private CustomTextView themeView;
    private CustomTextView gameTitleView;
    private CustomTextView topImageView;
    private CustomTextView bottomImageView;
    private static ImageView gallowsImage;

    // It notifies MainActivity when the game ends
    private static EndGameListener endGameListener;

    /**
     * Counted while letter views are built; only the two-player path passes it to GameLogic, the
     * theme path passes 0.
     */
    private int hyphenCount;
    
 // This method receives the LinearLayout where letters are displayed
    // And uses it to fill it with letters
 	private void createLetterViews(LinearLayout lLayout){
 		
 		// Any failure here, such as a null word, is swallowed, leaving letterViews partly filled
 		// or not built at all.
 		try{
 	 		
 			// Let's fill the LinearLayout that shows current Word
 			String currWord = currentWord;
 			
 			int wordLenght = currWord.length();
 			
 	 		letterViews = new CustomTextView[wordLenght];
 	 	
 	 		char[] wordArray = currWord.toCharArray();
 	 		
 	 		// Specific layout params to use for letters
 	 		LinearLayout.LayoutParams paramsForLetters =
 	 			new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
 	 		
 	 		// Negative side margins pull the padded " _ " cells together so long words fit on one
 	 		// row.
 	 		paramsForLetters.setMargins(-7, 0, -7, 0);
 	 		
 	 		LayoutInflater inflater = LayoutInflater.from(getActivity());
 	 		
 	 		// We create and customize every letter of the word
 	 		for(int i=0; i < wordLenght; i++){
 	 			
 	 			// Each cell comes from the layout.
 	 			letterViews[i] = (CustomTextView) inflater.inflate(R.layout.text_view_word, null);
 	 			
 	 			// Hyphens are shown from the start and are not counted as letters to guess.
 	 			if(wordArray[i] == '-'){ // If the letter is an hyphen
 	 				hyphenCount++;
 	                letterViews[i].setText(" - ");
 	            }
 	            else letterViews[i].setText(" _ ");
 	 			
 				lLayout.addView(letterViews[i], paramsForLetters);
 			}
 	 		
 	 		// If the letter hint option is on
 	 		if(GameSettings.isLetterHintOn(getActivity()))
 	 			letterViews[0].setText(" " + String.valueOf(wordArray[0]) + " ");
 		}
 		catch(Exception e){}
 	}
    
    // We send the key and the game mode to the MainActivity for processing
 	public static void notifyGuess(int keyId){
		// The listener is the activity stored in onAttach, so this must not be called before a
		// fragment has attached.
		endGameListener.onGameEnded(keyId, gameMode);
 	}
	
 	// This shows a letter at a given position
 	public static void showLetter(int position, char theLetter) {
 		
 		try{
 			// Out-of-range positions or views not yet built are ignored rather than crashing the
 			// caller.
 			letterViews[position].setText(" " + theLetter + " ");
 		}
 		catch(Exception e){}
 	}
 	
 	// This shows the full word
 	public static void showWord(String word) {
 		
 		// Assumes word is no longer than the word the views were built from, otherwise
 		// letterViews[i] throws.
 		char[] letters = word.toCharArray();
 		
 		for (int i =0; i < letters.length; i++) {
 			
 			letterViews[i].setText(" " + letters[i] + " ");
 		}
 	}
 	
 	// This method is called in order to advance in the Gallows drawing
    public static void showGallowsStage(int num){
    	
    	// Stage 0 is the starting image; 1 to 6 draw more of the gallows. Values outside 0..6
    	// leave the image unchanged.
    	switch (num){
    	
    		case 0:
    			
    			gallowsImage.setBackgroundResource(R.drawable.my_image);
    			break;
    			
    		case 1:
    	    			
    			gallowsImage.setBackgroundResource(R.drawable.gallows_six);
    			break;
    			
    		case 2:
    			
    			gallowsImage.setBackgroundResource(R.drawable.gallows_five);
    			break;
    			
    		case 3:
    			
    			gallowsImage.setBackgroundResource(R.drawable.gallows_four);
    			break;
    			
    		case 4:
    			
    			gallowsImage.setBackgroundResource(R.drawable.gallows_three);
    			break;
    			
    		case 5:
    			
    			gallowsImage.setBackgroundResource(R.drawable.gallows_two);
    			break;
    			
    		case 6:
    			
    			gallowsImage.setBackgroundResource(R.drawable.gallows_one);
    			break;
    	}
    }
 	
    // Every time a wrong guess happens, we display the remaining retries
 	public static void showRetries(int retries) {
 		retriesView.setText(" " + String.valueOf(retries) + " ");
 	}
	
	public GameFragment(){ }
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try{
    	
    		// Any failed cast is rethrown as ClassCastException naming the activity.
    		endGameListener = (EndGameListener) activity;

        } catch (Exception e) {
        	throw new ClassCastException(activity.toString() + " must implement EndGameListener");
        }
    }
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.game, null);
        
		// We get a reference to the top and bottom TextViews
		topImageView = (CustomTextView) view.findViewById(R.id.topImgView);
		bottomImageView = (CustomTextView) view.findViewById(R.id.bottomImgView);
		
		gallowsImage = (ImageView) view.findViewById(R.id.gallows);
		
		MainActivity.armBackAnimation();
		
		retriesView = (CustomTextView) view.findViewById(R.id.txtRetryNumber);
		
		themeView = (CustomTextView) view.findViewById(R.id.topTxtViewTheme);
		
		gameTitleView = (CustomTextView) view.findViewById(R.id.topTxtViewGame);
		
		// Get the bundle sent from MainActivity
        // that contains de selected Theme and the current word (optional)
        Bundle bundle = getArguments();
        if(bundle != null){
        	
        	// Get The LinearLayout that shows the current word
			LinearLayout lLayout = (LinearLayout) view.findViewById(R.id.linLay);
        	
        	// getInt returns 0 when the key is missing, which selects the random theme branch.
        	theme = bundle.getInt("arg_theme");
        	if(theme == -1){ // Two players word mode
        		
        		// Important reference to our Activity
        		Activity activity = getActivity();
        		                     
                gameMode = 1;
                
                // We get the word immediately
                currentWord = getArguments().getString("arg_word");
                
                // Must run before GameLogic.setWord so hyphenCount is final for this word.
                createLetterViews(lLayout);
                
                // Hand the word to our logic class
    	 		GameLogic.setWord(currentWord, hyphenCount);
    	 		
    	 		// The first letter was already shown by createLetterViews; this keeps the logic
    	 		// state in step with it.
    	 		if(GameSettings.isLetterHintOn(activity)){
    	 			GameLogic.revealFirstLetter();
    	 			GameLogic.applyRevealedLetters();
    	 		}
                
                // Set the views apropriately
        		themeView.setText(GameSettings.getPlayerOneName(activity) + " ");
        		gameTitleView.setText(GameSettings.getPlayerOneGames(activity) + " ");
        		((CustomTextView) view.findViewById(R.id.bottomTxtViewName)).setText(GameSettings.getPlayerTwoName(activity) + " ");
        		((CustomTextView) view.findViewById(R.id.bottomTxtViewGame)).setText(GameSettings.getPlayerTwoGames(activity) + " ");
        		
        		// This shows the grid with letters
    	 		MainActivity.showGridContainer(activity);
                
                // Populate de keyboard
                KeyboardFragment.refreshKeyboard();
                
                // Parity of the game count decides which player's image is shown, matching
                // InputWordFragment.updateStats.
                int numGames = GameSettings.getNumGames(activity);
                
                // Determine which view is shown depending on the game count
                if((numGames % 2) == 0){ // Bottom view shown
                	
                	topImageView.setVisibility(View.INVISIBLE);
                	bottomImageView.setVisibility(View.VISIBLE);
                	
                }
                else{ // Top view shown
                	
                	topImageView.setVisibility(View.VISIBLE);
                	bottomImageView.setVisibility(View.INVISIBLE);
                }
        	}
        	else{ // Theme mode
        		
        		// Make them invisible so they don't overlap
        		topImageView.setVisibility(View.INVISIBLE);
            	bottomImageView.setVisibility(View.INVISIBLE);
            	
            	gameMode = 0;
        		
        		// There's a secret Theme value of 0
            	// In this case we pick one random theme for the user
            	int themeIndex = theme;
        		if(theme == 0){
        			
        			// Picks 1..7, so theme 0 itself is never chosen and the themes array needs at
        			// least 8 entries.
        			themeIndex = new Random().nextInt(7) + 1; 
        		}
        		
        		// Execute the AsyncTask to get our word
            	new LoadWordTask(lLayout, themeIndex).execute();
        	}
        }
        
     // Get a reference to the Hint button and configure
 		final Button hintButton = (Button) view.findViewById(R.id.btnHint);
 		// The hint can be used once per view; the button stays disabled after the first click.
 		hintButton.setEnabled(GameSettings.isHelpOn(getActivity()));
 		hintButton.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				
 				hintButton.setEnabled(false);
 				
 				// Tell logic to apply the hint
 				GameLogic.useHint();
 				
 				// Restore the Keyboard
 				KeyboardFragment.refreshKeyboard();
 			}
 		});
		
		return view;
	}
	
	// This AsyncTask extracts a random Word from DB for the selected Theme
     private class LoadWordTask extends AsyncTask<Void, Void, Void> {

     	private LinearLayout wordLayout;
     	private int themeIndex;
     	private String tableName;
     	private String themeName;
     	
     	public LoadWordTask(LinearLayout lLayout, int themeIndex) {
     		
     		this.themeIndex = themeIndex;
     		wordLayout = lLayout;
     		
     		// Resources are read here on the UI thread because getActivity may be null once
     		// doInBackground runs.
     		tableName = getString(R.string.table_name);
     		
     		// Indexes the themes array directly with the chosen theme, so it must be within that
     		// array.
     		themeName = getActivity().getResources().
     				getStringArray(R.array.themes)[themeIndex];
     	}

     	@Override
     	protected Void doInBackground(Void... params) {
     		
     		// Writes the shared static word from a background thread; onPostExecute reads it after
     		// completion.
     		currentWord = WordRepository.getRandomWord(getActivity(), tableName, themeIndex);  
			
     		return null;
     	}

     	@Override
     	protected void onPostExecute(Void result) {
     		super.onPostExecute(result);
     		
     		// Exceptions are swallowed, e.g. if the fragment was detached before the word arrived.
     		try{
     		
         	createLetterViews(wordLayout);
     		
     		// Hand the word to our logic class
	 		GameLogic.setWord(currentWord, 0);
	 		
	 		if(GameSettings.isLetterHintOn(getActivity())){
	 			GameLogic.revealFirstLetter();
	 			GameLogic.applyRevealedLetters();
	 		}
     		
     		// Set the views apropriately
     		themeView.setText(themeName + " ");
     		
     		int currGame = GameSettings.getCurrentGame(getActivity());
     		int numGames = GameSettings.getNumGames(getActivity());
     		gameTitleView.setText(currGame + " / " + numGames + " ");
     		
     		// This shows the grid with letters
 	 		MainActivity.showGridContainer(getActivity());
     		
          // Populate de keyboard
 			KeyboardFragment.refreshKeyboard();
     		}
     		catch(Exception e){}
     	}

     	

     }
}
