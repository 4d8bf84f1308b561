package app.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A helper class for managing the dictionary database.
 */
public class DictionaryDatabaseHelper extends SQLiteOpenHelper {

    // The Android's default system path of your application database.
    private static String DB_PATH;
    private static String DB_NAME = "dict.sqlite3";
    private final Context myContext;
    private SQLiteDatabase myDataBase;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context The application context.
     */
    public DictionaryDatabaseHelper(Context context) {

        // Version 1 with empty onCreate and onUpgrade. The schema and data come only from the
        // asset copy.
        super(context, DB_NAME, null, 1);
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        this.myContext = context;
    }

    /**
     * Check if the database exists.
     *
     * @return True if the database exists, false otherwise.
     */
    private boolean isDatabaseExists() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            // Any failure to open the file read-only, such as a missing or unreadable file, counts
            // as the database not existing.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // The database could not be opened; treated as not existing.
        }

        if (checkDB != null) {
            checkDB.close();
        }

        // Opening the database is enough proof that it exists, so it is closed straight away.
        return checkDB != null;
    }

    /**
     * Copy the database from assets.
     *
     * @throws IOException If there is an error copying the database.
     */
    private void copyDatabaseFromAssets() throws IOException {
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        // Truncates and overwrites any file already at this path.
        // Both streams are closed when the try ends, also when the copy throws.
        try (myInput; OutputStream myOutput = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
    }

    /**
     * Create the database if it doesn't exist.
     *
     * @throws IOException If there is an error creating the database.
     */
    public void createDatabase() throws IOException {
        boolean dbExist = isDatabaseExists();

        if (dbExist) {
            // Database exists, do nothing.
        } else {
            // Makes the helper create the databases directory and an empty file first, so the
            // FileOutputStream in the copy has a directory to write into.
            this.getReadableDatabase();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // Copy failures are raised as an unchecked Error rather than the declared
                // IOException.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Open the database.
     *
     * @throws SQLException If there is an error opening the database.
     */
    public void openDatabase() throws SQLException {
        String myPath = DB_PATH + DB_NAME;
        // This handle is separate from the helper's own database and is closed in close().
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        // The handle from openDatabase is closed first, then any database the helper opened
        // itself.
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The database is copied from assets in createDatabase().
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Database upgrades are not supported.
    }
}
