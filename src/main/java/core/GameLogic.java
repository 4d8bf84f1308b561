package core;

import com.velledex.hangman.GameFragment;

import java.util.HashSet;
import java.util.Set;

/**
 * The rules of a game: the word to find, the letters used and the misses; results go to the
 * game screen.
 */
public class GameLogic {

	public static final int PLAYING = 0;
	public static final int WON = 1;
	public static final int LOST = 2;

	// The sixth miss loses
	private static final int MAX_MISSES = 6;

	/**
	 * Static state, so there is only one game at a time in the process.
	 */
	private static String word;
	private static int lettersLeft;
	private static int misses;
	private static Set<Character> usedLetters = new HashSet<Character>();

	// A new game; hyphens are shown from the start and are not letters to find
	public static void setWord(String newWord, int hyphenCount) {
		word = newWord;
		// Counts places, not distinct letters. For example, "ICE-CREAM" with one hyphen leaves 8.
		lettersLeft = newWord.length() - hyphenCount;
		misses = 0;
		usedLetters.clear();
	}

	public static boolean isUsed(char letter) {
		return usedLetters.contains(letter);
	}

	// Marks a letter used; returns how many places of the word hold it
	private static int useLetter(char letter) {

		int places = 0;
		// add is false for a used letter, so a repeat never subtracts its places twice.
		if (usedLetters.add(letter)) {
			for (int i = 0; i < word.length(); i++) {
				if (word.charAt(i) == letter)
					places++;
			}
			lettersLeft -= places;
		}
		return places;
	}

	public static void revealFirstLetter() {
		// Counts as a found letter, never as a miss; an empty word throws.
		useLetter(word.charAt(0));
	}

	// Shows every place of the letters found so far
	public static void applyRevealedLetters() {
		for (int i = 0; i < word.length(); i++) {
			if (isUsed(word.charAt(i)))
				GameFragment.showLetter(i, word.charAt(i));
		}
	}

	// Plays the key of the first letter not found yet, as if it had been pressed, while the game
	// is not lost
	public static void useHint() {
		// Stops once lost; characters not on the keyboard, such as hyphens, are skipped.
		for (int i = 0; i < word.length() && misses < MAX_MISSES; i++) {
			int keyId = LetterAdapter.LETTERS.indexOf(word.charAt(i));
			if (keyId >= 0 && !isUsed(word.charAt(i))) {
				GameFragment.notifyGuess(keyId);
				return;
			}
		}
	}

	// Plays a key and returns PLAYING, WON or LOST; a key already used changes nothing
	public static int guess(int keyId) {

		// A keyId outside 0 to 25 throws.
		char letter = LetterAdapter.LETTERS.charAt(keyId);
		if (!isUsed(letter)) {
			if (useLetter(letter) > 0) {
				applyRevealedLetters();
			}
			else {
				// A miss is counted only for a new letter that is not in the word.
				misses++;
				GameFragment.showRetries(MAX_MISSES - misses);
				GameFragment.showGallowsStage(misses);
				if (misses == MAX_MISSES)
					GameFragment.showWord(word);
			}
		}
		// Checked after every key, so a repeated key after the sixth miss still returns LOST.
		if (misses == MAX_MISSES)
			return LOST;
		return lettersLeft == 0 ? WON : PLAYING;
	}
}
