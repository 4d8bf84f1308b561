/*
 * Drives the hangman game end to end through MainActivity under Robolectric. Each test gets a
 * fresh activity, clicks buttons and grid keys, and reads back the shown fragment, texts,
 * visibility and saved GameSettings. Word tasks run inline, so their results wait only for the
 * paused main looper, which is why each action is followed by an idle. The secret word is read by
 * reflection from GameFragment, and its theme is checked against the dictionary copied into the
 * app's database path. The longer 2000 ms idles let the step after a finished game run.
 */
package com.velledex.hangman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import core.GameSettings;
import core.WordRepository;

/** The game played through MainActivity and its screens. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * A fresh, fully set-up MainActivity for each test; every helper below reads its views from
     * it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // the word tasks run at once; their results arrive through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() runs create, start, resume and visible, so the home screen is laid out before
        // the first assertion.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Advances the paused main looper's clock by the given time and runs every task due by then,
     * delayed ones included; Robolectric does not run them otherwise.
     */
    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Clicks, then lets 50 ms of looper work run so that fragment transactions and results posted
     * by the click are in place before the caller looks.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }

    /**
     * The fragment now in the container, or null when only the home screen is up.
     */
    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private String text(int id) {
        // The cast is unchecked, so an id naming a view that is not a TextView throws
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        // True only for VISIBLE; INVISIBLE and GONE both count as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // the word as the game screen shows it, e.g. "B_N_N_"
    private String letters() {
        LinearLayout word = activity.findViewById(R.id.linLay);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < word.getChildCount(); i++)
            shown.append(((TextView) word.getChildAt(i)).getText().toString().trim());
        return shown.toString();
    }

    private void press(String keys) {
        GridView grid = activity.findViewById(R.id.gridView);
        for (char key : keys.toCharArray()) {
            // A key is found by its offset from 'A', so the grid is taken to list A to Z from
            // position 0, e.g. 'C' clicks child 2 with position and id 2; keys must be uppercase
            // letters.
            grid.performItemClick(grid.getChildAt(key - 'A'), key - 'A', key - 'A');
            idle(50);
        }
    }

    private void wordGame(String word) {
        // Starts a game on a word the test picks; g4 shows that a win here is credited to player
        // two.
        activity.startGameWithWord(new GameFragment(), word);
        idle(50);
    }

    private static String currentWord() throws Exception {
        // get(null) below works because the field is static; it holds whatever word the latest
        // game set.
        Field word = GameFragment.class.getDeclaredField("currentWord");
        word.setAccessible(true);
        return (String) word.get(null);
    }

    // the themes of a word in the dictionary the game copied
    private List<Integer> themesOf(String word) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                activity.getDatabasePath("dict.sqlite3").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The word is bound as a parameter, and a word stored under several themes yields one row
        // per theme.
        Cursor cursor = db.rawQuery("SELECT theme FROM words WHERE word = ?", new String[] { word });
        // Sized from the row count, so an unknown word gives an empty list, which later tests use
        // to tell whether a word is in the dictionary.
        Integer[] themes = new Integer[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++)
            themes[i] = cursor.getInt(0);
        cursor.close();
        db.close();
        return Arrays.asList(themes);
    }

    @Test
    public void g1_homeLeadsToOneAndTwoPlayers() {
        // Home starts visible with no fragment and no key grid.
        assertTrue(visible(R.id.home));
        assertNull(shown());
        assertFalse(visible(R.id.gridContainer));

        click(R.id.btnOnePlayer);
        assertTrue(shown() instanceof ThemeFragment);
        assertFalse(visible(R.id.home));

        // returnHome is called on the activity directly and given 50 ms before the second button
        // is tried.
        activity.returnHome();
        idle(50);
        click(R.id.btnTwoPlayers);
        assertTrue(shown() instanceof TwoPlayersFragment);
    }

    @Test
    public void g2_themeScreenShowsThemesAndSavedBoxesAndStartsAWordOfTheTheme() throws Exception {
        // Help on and letter hint off are saved first, so the check boxes must load these saved
        // values rather than defaults.
        GameSettings.saveOptions(activity, true, false);
        click(R.id.btnOnePlayer);
        LinearLayout themes = activity.findViewById(R.id.linLaySelectTheme);
        String[] names = activity.getResources().getStringArray(R.array.themes);
        assertEquals(8, names.length);
        for (int i = 0; i < 8; i++)
            assertEquals(names[i], ((TextView) themes.getChildAt(i + 2)).getText().toString());
        CheckBox help = activity.findViewById(R.id.checkBoxHelp);
        CheckBox letters = activity.findViewById(R.id.checkBoxLetters);
        assertTrue(help.isChecked());
        assertFalse(letters.isChecked());

        help.setChecked(false);
        letters.setChecked(true);
        // Theme 3 is child 5; the changed boxes must be saved when it is chosen, as the
        // GameSettings asserts check.
        themes.getChildAt(2 + 3).performClick();
        idle(50);

        assertTrue(shown() instanceof GameFragment);
        assertFalse(GameSettings.isHelpOn(activity));
        assertTrue(GameSettings.isLetterHintOn(activity));
        assertEquals(Arrays.asList(3), themesOf(currentWord()));
        assertEquals(names[3] + " ", text(R.id.topTxtViewTheme));
        // The counter reads current game over games played, each text ending in a space; "1 / 0 "
        // is game one with none finished.
        assertEquals("1 / 0 ", text(R.id.topTxtViewGame));
        assertEquals(currentWord().length(), letters().length());
        assertTrue(visible(R.id.gridContainer));

        // theme 0 picks one of the themes 1..7
        activity.returnHome();
        click(R.id.btnOnePlayer);
        ((LinearLayout) activity.findViewById(R.id.linLaySelectTheme)).getChildAt(2).performClick();
        idle(50);
        // The shown theme name is mapped back to its index in the array; trim removes the trailing
        // space.
        int theme = Arrays.asList(names).indexOf(text(R.id.topTxtViewTheme).trim());
        assertTrue(theme >= 1 && theme <= 7);
        assertEquals(Arrays.asList(theme), themesOf(currentWord()));
    }

    @Test
    public void g3_keysShowLettersOrMovesTheGallowsOnAndAWinGoesOnToTheNextWord() throws Exception {
        activity.startGameWithTheme(new GameFragment(), 5);
        idle(50);
        String word = currentWord();
        // Every letter starts hidden; replacing each character with '_' gives the expected mask of
        // the same length.
        assertEquals(word.replaceAll(".", "_"), letters());
        assertEquals(R.drawable.my_image, shadowOf(activity.findViewById(R.id.gallows).getBackground()).getCreatedFromResId());

        char first = word.charAt(0);
        press(String.valueOf(first));
        // Only positions holding the first letter show, e.g. a first letter B in BANANA gives
        // B_____.
        assertEquals(word.replaceAll("[^" + first + "]", "_"), letters());
        GridView grid = activity.findViewById(R.id.gridView);
        // The pressed key is disabled while an unpressed one such as Q stays enabled.
        assertFalse(grid.getChildAt(first - 'A').isEnabled());
        assertTrue(grid.getChildAt('Q' - 'A').isEnabled());

        // Q is the miss unless the word holds it, then J; the test takes it that no word holds
        // both.
        char miss = word.indexOf('Q') < 0 ? 'Q' : 'J';
        press(String.valueOf(miss));
        // One miss takes the retries from six to five and switches the gallows to gallows_six.
        assertEquals("5", text(R.id.txtRetryNumber).trim());
        assertEquals(R.drawable.gallows_six, shadowOf(activity.findViewById(R.id.gallows).getBackground()).getCreatedFromResId());

        // Pressing each letter of the word in turn reveals it and wins: the grid hides, one game
        // is counted and the current game moves to 2.
        press(word);
        assertEquals(word, letters());
        assertFalse(visible(R.id.gridContainer));
        assertEquals(1, GameSettings.getNumGames(activity));
        assertEquals(2, GameSettings.getCurrentGame(activity));

        // the next word of the same theme
        idle(2000);
        // The assertions below rely on the 2000 ms wait being long enough for the next word to
        // start.
        assertTrue(shown() instanceof GameFragment);
        assertEquals(Arrays.asList(5), themesOf(currentWord()));
        assertEquals("2 / 1 ", text(R.id.topTxtViewGame));
        assertTrue(visible(R.id.gridContainer));
    }

    @Test
    public void g3_sixthMissLosesShowsTheWordAndGoesHome() throws Exception {
        activity.startGameWithTheme(new GameFragment(), 1);
        idle(50);
        String word = currentWord();
        // Removes every letter of the word from ten rarely used letters via a regex class, e.g.
        // for PUPPY the letters P, U and Y go, leaving QWXZJVK, so six misses remain.
        String misses = "QWXZJVKUYP".replaceAll("[" + word + "]", "");

        // Five misses leave one retry and the grid still up; the sixth sets it to zero, draws
        // gallows_one, reveals the word and counts the game.
        press(misses.substring(0, 5));
        assertTrue(visible(R.id.gridContainer));
        assertEquals("1", text(R.id.txtRetryNumber).trim());
        press(misses.substring(5, 6));
        assertEquals("0", text(R.id.txtRetryNumber).trim());
        assertEquals(R.drawable.gallows_one, shadowOf(activity.findViewById(R.id.gallows).getBackground()).getCreatedFromResId());
        assertEquals(word, letters());
        assertFalse(visible(R.id.gridContainer));
        assertEquals(1, GameSettings.getNumGames(activity));

        // After a loss the wait leads back to home with no fragment, unlike a win, which goes on
        // to the next word.
        idle(2000);
        assertTrue(visible(R.id.home));
        assertNull(shown());
    }

    @Test
    public void g4_hintButtonOnlyWithHelpRevealsOneLetterOnce() {
        wordGame("BANANA");
        // With no saved options the hint button is disabled.
        assertFalse(activity.findViewById(R.id.btnHint).isEnabled());

        GameSettings.saveOptions(activity, true, false);
        wordGame("BANANA");
        View hint = activity.findViewById(R.id.btnHint);
        assertTrue(hint.isEnabled());
        // With help on, the hint reveals the first letter B, disables the button and the B key at
        // child 1, and costs no retry, the count staying at 6.
        hint.performClick();
        idle(50);
        assertEquals("B_____", letters());
        assertFalse(hint.isEnabled());
        assertFalse(((GridView) activity.findViewById(R.id.gridView)).getChildAt(1).isEnabled());
        assertEquals("6", text(R.id.txtRetryNumber).trim());

        // a hint that finds the last letter wins
        wordGame("BANANA");
        // After A and N only B is hidden, so the hint reveals the last letter and the game is won.
        press("AN");
        activity.findViewById(R.id.btnHint).performClick();
        idle(50);
        assertEquals("BANANA", letters());
        assertFalse(visible(R.id.gridContainer));
        assertEquals(1, GameSettings.getPlayerTwoGames(activity));
    }

    @Test
    public void g5_letterHintShowsTheFirstLetterEverywhereFromTheStart() {
        // With no saved options nothing is shown at the start.
        wordGame("ALPACA");
        assertEquals("______", letters());

        GameSettings.saveOptions(activity, false, true);
        wordGame("ALPACA");
        // With the letter hint on, every A, the first letter, shows from the start and its key at
        // child 0 is disabled, so L, P and C are enough to win.
        assertEquals("A__A_A", letters());
        assertFalse(((GridView) activity.findViewById(R.id.gridView)).getChildAt(0).isEnabled());
        press("LPC");
        assertFalse(visible(R.id.gridContainer));
    }

    @Test
    public void g6_twoPlayersTakeTurnsWithTypedWordsAndHyphensShown() {
        click(R.id.btnTwoPlayers);
        ((TextView) activity.findViewById(R.id.edTxtOnePlayer)).setText("Ann");
        ((TextView) activity.findViewById(R.id.edTxtTwoPlayer)).setText("Bob");
        ((CheckBox) activity.findViewById(R.id.tPLayersCheckBoxHelp)).setChecked(true);
        // button_more saves the names and help box to GameSettings and opens the word input for
        // Ann.
        click(R.id.button_more);
        assertEquals("Ann", GameSettings.getPlayerOneName(activity));
        assertTrue(GameSettings.isHelpOn(activity));
        assertTrue(shown() instanceof InputWordFragment);
        assertEquals("Ann ", text(R.id.txtViewPlayer));
        assertEquals("0 ", text(R.id.txtViewNumGames));

        TextView input = activity.findViewById(R.id.edTxtInputWord);
        input.setText("a-long-word-typed-in-here");
        // The field turns text to uppercase and keeps 17 characters, as "A-LONG-WORD-TYPED" shows.
        assertEquals("A-LONG-WORD-TYPED", input.getText().toString());
        input.setText("ice-cream");
        click(R.id.button_play);

        // player two guesses Ann's word: hyphens show and are not counted
        assertTrue(shown() instanceof GameFragment);
        // The hyphen stays visible; the setter's name is at the top and the guesser's picture at
        // the bottom.
        assertEquals("___-_____", letters());
        assertEquals("Ann ", text(R.id.topTxtViewTheme));
        assertEquals("Bob ", text(R.id.bottomTxtViewName));
        assertTrue(visible(R.id.bottomImgView));
        assertFalse(visible(R.id.topImgView));
        // ICERAM covers every letter, so Bob wins and player two's count goes to 1.
        press("ICERAM");
        assertEquals("ICE-CREAM", letters());
        assertEquals(1, GameSettings.getPlayerTwoGames(activity));
        assertEquals(0, GameSettings.getPlayerOneGames(activity));

        // Bob's turn to type, then Ann guesses
        idle(2000);
        // Roles swap: Bob types into a cleared field, and Ann then guesses from the top.
        assertTrue(shown() instanceof InputWordFragment);
        assertEquals("Bob ", text(R.id.txtViewPlayer));
        assertEquals("1 ", text(R.id.txtViewNumGames));
        assertEquals("", text(R.id.edTxtInputWord));
        ((TextView) activity.findViewById(R.id.edTxtInputWord)).setText("kiwi");
        click(R.id.button_play);
        assertTrue(visible(R.id.topImgView));
        assertFalse(visible(R.id.bottomImgView));
        press("KIW");
        assertEquals(1, GameSettings.getPlayerOneGames(activity));
        assertEquals(2, GameSettings.getNumGames(activity));
    }

    @Test
    public void g6_emptyWordShowsTheMessageAndRandomWordFillsTheField() {
        // Opened directly, without the two-player settings screen before it.
        activity.openInputWord(new InputWordFragment());
        idle(50);
        // Playing with an empty field shows the hidden_word toast and stays on the input screen.
        click(R.id.button_play);
        assertEquals(activity.getString(R.string.hidden_word), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof InputWordFragment);

        // The random word must be in the dictionary, and the button stays enabled for another
        // pick.
        click(R.id.btnRandomWord);
        String word = text(R.id.edTxtInputWord);
        assertFalse(themesOf(word).isEmpty());
        assertTrue(activity.findViewById(R.id.btnRandomWord).isEnabled());
    }

    @Test
    public void g7_backAndReturnHomeLeaveTheScreens() {
        wordGame("KIWI");
        // Back from a game starts an animation on the home view at once, before any idle; after 50
        // ms home shows and the game is gone.
        activity.onBackPressed();
        assertNotNull(activity.findViewById(R.id.home).getAnimation());
        idle(50);
        assertTrue(visible(R.id.home));
        assertFalse(visible(R.id.gridContainer));
        assertNull(shown());

        click(R.id.btnOnePlayer);
        activity.returnHome();
        idle(50);
        assertTrue(visible(R.id.home));
        assertNull(shown());
        // Back on the home screen with no fragment finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wordsComeFromTheirTheme() {
        // Five picks for each theme 1 to 7 must come only from that theme; theme -1 must still
        // return a word found in the dictionary.
        for (int theme = 1; theme <= 7; theme++)
            for (int i = 0; i < 5; i++)
                assertEquals(Arrays.asList(theme),
                        themesOf(WordRepository.getRandomWord(activity, "words", theme)));
        assertFalse(themesOf(WordRepository.getRandomWord(activity, "words", -1)).isEmpty());
    }
}
