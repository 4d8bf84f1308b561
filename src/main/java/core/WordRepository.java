package core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

import app.data.DictionaryDatabaseHelper;

/**
 * Reads the words of the dictionary database (the asset dict.sqlite3).
 */
public class WordRepository {

	// A random word of the theme, of any theme for -1; null when there is none
	public static String getRandomWord(Context context, String tableName, int theme) {

		DictionaryDatabaseHelper helper = new DictionaryDatabaseHelper(context);
		try {
			helper.createDatabase();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Reopened on the copied file
		helper.close();
		SQLiteDatabase db = helper.getReadableDatabase();
		// With theme -1 there is no filter; otherwise the theme is bound as an argument. Rows come
		// in random order and only one is read.
		Cursor cursor = db.query(tableName, new String[] { "word" }, theme == -1 ? null : "theme = ?",
				theme == -1 ? null : new String[] { String.valueOf(theme) }, null, null, "RANDOM()", "1");
		// An empty result gives null rather than an exception.
		String word = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		helper.close();
		return word;
	}
}
