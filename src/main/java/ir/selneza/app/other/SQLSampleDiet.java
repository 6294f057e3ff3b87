package ir.selneza.app.other;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Helper for the bundled sampleDiet.db. It is keyed by day alone, with no diet id, and dbSqlite is
 * null until openDatabase() is called.
 */
public class SQLSampleDiet extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static final String DATABASE_PATH = "/data/data/ir.selneza.app/databases/";
    private static final String DATABASE_NAME = "sampleDiet.db";
    private static final int SCHEMA_VERSION = 1;
    public SQLiteDatabase dbSqlite;
    private final Context myContext;

    /**
     * Keeps a reference of the passed context in order to access the application assets.
     *
     * @param context
     */
    public SQLSampleDiet(Context context) {

        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
        myContext = context;

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    public boolean DbExists() {
        // A file that exists but cannot be opened read-write is reported as missing, and
        // createDB() will then copy the asset over it.
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            checkDB.setLocale(Locale.getDefault());
            checkDB.setLockingEnabled(true);
        } catch (SQLiteException e) {
            Log.e("SqlHelper", "Database Not Found");

        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled. This is done by transferring bytestream.
     */
    private void copyDataBase() {

        try {

            //Open your local db as the input stream
            InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

            // Path to the just created empty db
            String outFileName = DATABASE_PATH + DATABASE_NAME;

            //Open the empty db as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);

            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (IOException e) {

            throw new Error("Problem Copying Database From Resource File");

        }

    }

    /**
     * Creates the database directory through getReadableDatabase() and copies the bundled database from the assets when it does not exist yet.
     */
    public void createDatabase() {
        this.createDB();
    }

    /**
     * The order matters: getReadableDatabase() prepares the directory and an empty file before
     * copyDataBase() overwrites it. Nothing is copied when DbExists() is true.
     */
    public void createDB() {

        if (!DbExists()) {

            this.getReadableDatabase();

            copyDataBase();

        }

    }

    /**
     * Opens the database file for reading and writing.
     */
    public void openDatabase() {

        String myPath = DATABASE_PATH + DATABASE_NAME;
        dbSqlite = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public void onCreate(SQLiteDatabase arg0) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the opened database and the helper.
     */
    @Override
    public synchronized void close() {

        if (dbSqlite != null) dbSqlite.close();
        super.close();
    }

    public Cursor GetDietDetails() {
        return dbSqlite.rawQuery("select day,calorie,rank from dietDetails order by dietID", null);
    }

    public Cursor GetDietDetail(int day) {
        String query = "select * from dietDetails where day=" + day;
        return dbSqlite.rawQuery(query, null);
    }

    /**
     * The update has no dietID filter, so it applies to every dietDetails row with this day.
     * Non-numeric input throws NumberFormatException.
     */
    public void SetRank(String day, String rank) {
        String query = "update dietDetails set rank=" + Integer.parseInt(rank) + " where day = " + Integer.parseInt(day);
        dbSqlite.execSQL(query);
    }

    /**
     * Turning off WAL keeps all of the data in the single copied file.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }
}
