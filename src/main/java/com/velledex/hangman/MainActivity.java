package com.velledex.hangman;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;

import core.GameLogic;
import core.GameSettings;

/**
 * The start: the home screen, the place the screens (fragments) show in and the keyboard, which
 * the game screen reveals.
 */
public class MainActivity extends Activity implements OnFragmentsListener, OnKeyboardListener, EndGameListener {

	// How long an ended game stays on screen before play goes on
	private static final int END_DELAY = 2000;

	// Armed by the game screen: the next return home fades the home screen in
	private static boolean backAnimation;

	/**
	 * Runs the delayed step on the UI thread, and returnHome can cancel it here.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private View homeView;

	public static void armBackAnimation() {
		backAnimation = true;
	}

	/**
	 * Static so the game screen can reveal the keyboard on its host activity.
	 */
	public static void showGridContainer(Activity activity) {
		activity.findViewById(R.id.gridContainer).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		homeView = findViewById(R.id.home);

		findViewById(R.id.btnOnePlayer).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(new ThemeFragment());
			}
		});
		findViewById(R.id.btnTwoPlayers).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFragment(new TwoPlayersFragment());
			}
		});
	}

	// Shows a screen in place of the home screen; the game screen reveals the keyboard itself
	private void showFragment(Fragment fragment) {

		homeView.setVisibility(View.GONE);
		// Every new screen starts with the keyboard hidden.
		findViewById(R.id.gridContainer).setVisibility(View.GONE);
		getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
	}

	private void startGame(Fragment fragment, int theme, String word) {

		Bundle bundle = new Bundle();
		bundle.putInt("arg_theme", theme);
		bundle.putString("arg_word", word);
		fragment.setArguments(bundle);
		showFragment(fragment);
	}

	// A theme picked on the theme screen starts a new run of games
	@Override
	public void startGameWithTheme(Fragment fragment, int theme) {
		// Restarts the run at game 1 before its first game is shown.
		GameSettings.saveCurrentGame(this, 1);
		startGame(fragment, theme, null);
	}

	@Override
	public void startGameWithWord(Fragment fragment, String word) {
		// -1 means no theme; the word comes from the other player.
		startGame(fragment, -1, word);
	}

	@Override
	public void openInputWord(Fragment fragment) {
		showFragment(fragment);
	}

	@Override
	public void returnHome() {

		// Drops a pending end-of-game step so it cannot open a screen after the player has gone
		// home.
		handler.removeCallbacksAndMessages(null);
		Fragment shown = getFragmentManager().findFragmentById(R.id.fragmentContainer);
		if (shown != null)
			getFragmentManager().beginTransaction().remove(shown).commit();
		findViewById(R.id.gridContainer).setVisibility(View.GONE);
		homeView.setVisibility(View.VISIBLE);
		if (backAnimation)
			homeView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		// Cleared on every return, so one arming fades in only one return.
		backAnimation = false;
	}

	// Back leaves a screen for the home screen, and the home screen for the system
	@Override
	public void onBackPressed() {
		// A visible home screen means no other screen is shown.
		if (homeView.getVisibility() == View.VISIBLE)
			super.onBackPressed();
		else
			returnHome();
	}

	@Override
	public void onKeyPressed(int numKey) {
		GameFragment.notifyGuess(numKey);
	}

	// Plays the key; once the game ends, the counts are updated and after a pause play goes on:
	// the word screen for the other player, the next word of the theme after a win, else home
	@Override
	public void onGameEnded(int keyId, final int gameMode) {

		int result = GameLogic.guess(keyId);
		KeyboardFragment.refreshKeyboard();
		if (result == GameLogic.PLAYING)
			return;

		// Hides the keyboard so no key can be played during the END_DELAY pause.
		findViewById(R.id.gridContainer).setVisibility(View.GONE);
		final boolean won = result == GameLogic.WON;
		// Counted before the pause, so a return home during it still keeps the count.
		GameSettings.countGame(this, gameMode, won);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Word mode goes on to the next word whatever the result; in theme mode a loss
				// ends the run.
				if (gameMode == 1)
					openInputWord(new InputWordFragment());
				else if (won)
					startGame(new GameFragment(), GameFragment.theme, null);
				else
					returnHome();
			}
		}, END_DELAY);
	}
}
