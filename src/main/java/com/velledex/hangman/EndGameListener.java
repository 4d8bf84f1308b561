package com.velledex.hangman;

/**
 * Receives every key pressed in a game together with the game mode (1 word mode, 0 theme mode),
 * and so learns when the game ends.
 */
interface EndGameListener {

	/**
	 * keyId is a keyboard grid position, 0 for A through 25 for Z.
	 */
	public void onGameEnded(int keyId, int gameMode);

}
