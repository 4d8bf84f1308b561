/*
 * Shows the letter keyboard as a grid backed by a LetterAdapter and reports each tapped cell's
 * position to the host activity through OnKeyboardListener. The grid and adapter are static so
 * that GameFragment can call refreshKeyboard after a word loads or a hint is used.
 */
package com.velledex.hangman;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import core.LetterAdapter;

public class KeyboardFragment extends Fragment {

	private static GridView gridView;
	private static LetterAdapter adapter;
	
	private OnKeyboardListener keyListener;
	
	/**
	 * Re-attaching the same adapter makes the grid rebuild its cells. onCreateView must have run
	 * first, or gridView is null.
	 */
	public static void refreshKeyboard() {
		
		gridView.setAdapter(adapter);
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        try{
    	
        	keyListener = (OnKeyboardListener) activity;

        } catch (ClassCastException e) {
        	throw new ClassCastException(activity.toString() + " must implement OnKeyboardLstener");
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View keyboardView = inflater.inflate(R.layout.keyboard, null);
		
		adapter = new LetterAdapter(getActivity());
		
		// Get a reference to the Keyboard GridView
  		gridView = (GridView) keyboardView.findViewById(R.id.gridView);    		
  		gridView.setAdapter(adapter);
  		
  		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

              @Override
              public void onItemClick(AdapterView<?> parent, 
            		  View v, int position, long id) {
            	  
            	  // The raw grid position is the key number the activity receives.
            	  keyListener.onKeyPressed(position);
              }
          });
		
		return keyboardView;
	}
}
