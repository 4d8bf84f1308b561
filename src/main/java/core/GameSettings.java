package core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Options, player names and game counts, kept in the default preferences.
 */
public class GameSettings {

	private static final String HELP = "help";
	private static final String LETTER_HINT = "letter_hint";
	private static final String PLAYER_ONE_NAME = "player_one_name";
	private static final String PLAYER_TWO_NAME = "player_two_name";
	private static final String PLAYER_ONE_GAMES = "player_one_games";
	private static final String PLAYER_TWO_GAMES = "player_two_games";
	private static final String NUM_GAMES = "num_games";
	private static final String CURRENT_GAME = "current_game";

	/**
	 * Every value lives in the one default preferences file.
	 */
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static boolean isHelpOn(Context context) {
		return prefs(context).getBoolean(HELP, false);
	}

	public static boolean isLetterHintOn(Context context) {
		return prefs(context).getBoolean(LETTER_HINT, false);
	}

	public static void saveOptions(Context context, boolean help, boolean letterHint) {
		prefs(context).edit().putBoolean(HELP, help).putBoolean(LETTER_HINT, letterHint).apply();
	}

	public static String getPlayerOneName(Context context) {
		// Empty until names are saved.
		return prefs(context).getString(PLAYER_ONE_NAME, "");
	}

	public static String getPlayerTwoName(Context context) {
		return prefs(context).getString(PLAYER_TWO_NAME, "");
	}

	public static void savePlayerNames(Context context, String playerOne, String playerTwo) {
		prefs(context).edit().putString(PLAYER_ONE_NAME, playerOne).putString(PLAYER_TWO_NAME, playerTwo).apply();
	}

	// Games won by each player as the guesser
	public static int getPlayerOneGames(Context context) {
		return prefs(context).getInt(PLAYER_ONE_GAMES, 0);
	}

	public static int getPlayerTwoGames(Context context) {
		return prefs(context).getInt(PLAYER_TWO_GAMES, 0);
	}

	// Games ended; in word mode an even count is player one's word for player two to guess
	public static int getNumGames(Context context) {
		return prefs(context).getInt(NUM_GAMES, 0);
	}

	// The game being played in a run of theme games
	public static int getCurrentGame(Context context) {
		// A run starts at game 1 when nothing is stored.
		return prefs(context).getInt(CURRENT_GAME, 1);
	}

	public static void saveCurrentGame(Context context, int game) {
		prefs(context).edit().putInt(CURRENT_GAME, game).apply();
	}

	// Counts an ended game: a won theme game goes on to the next game of the run, a won word game
	// counts for the player who guessed
	public static void countGame(Context context, int gameMode, boolean won) {

		// Read before the increment, so its parity is that of the game that just ended.
		int numGames = getNumGames(context);
		// Count and win go in one editor and one apply, so they are stored together.
		SharedPreferences.Editor editor = prefs(context).edit().putInt(NUM_GAMES, numGames + 1);
		if (gameMode == 0 && won)
			editor.putInt(CURRENT_GAME, getCurrentGame(context) + 1);
		else if (won) {
			// For example, numGames 0 was player one's word, so player two guessed and is
			// credited; numGames 1 credits player one.
			String key = (numGames % 2) == 0 ? PLAYER_TWO_GAMES : PLAYER_ONE_GAMES;
			editor.putInt(key, prefs(context).getInt(key, 0) + 1);
		}
		editor.apply();
	}
}
