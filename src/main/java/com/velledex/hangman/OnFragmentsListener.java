/*
 * Callbacks the host activity implements so fragments can switch screens or start games.
 */
package com.velledex.hangman;

import android.app.Fragment;

interface OnFragmentsListener {
	
	public void startGameWithTheme(Fragment fragment, int theme);
	public void startGameWithWord(Fragment fragment, String word);
	public void openInputWord(Fragment fragment);
	public void returnHome();
	
}
