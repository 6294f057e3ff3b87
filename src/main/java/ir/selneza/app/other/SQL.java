/*
 * Wraps the app's main SQLite database, which ships as an asset and is copied into the app's
 * database folder on first use. A caller runs createDatabase, which copies the file when DbExists
 * cannot open it. Then openDatabase sets the shared dbSqlite handle that every query and update
 * method uses, and close releases it. Text values from callers are mostly bound through ?
 * placeholders, while numbers are concatenated into the SQL text. Returned Cursors belong to the
 * caller, and md5 is a standalone helper that does not touch the database.
 */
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
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SQL extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static final String DATABASE_PATH = "/data/data/ir.selneza.app/databases/";
    /**
     * The same name is given to the helper base class and used as the asset name read by
     * copyDataBase, so the two must match.
     */
    private static final String DATABASE_NAME = "payeh.db";
    /**
     * Version 1 goes to the helper, and onCreate and onUpgrade are empty, so the schema comes only
     * from the copied asset.
     */
    private static final int SCHEMA_VERSION = 1;
    /**
     * Null until openDatabase runs, and every query and update method dereferences it, so calling
     * one of them first throws NullPointerException.
     */
    public SQLiteDatabase dbSqlite;
    private final Context myContext;

    /**
     * Keeps a reference of the passed context in order to access the application assets.
     *
     * @param context
     */
    public SQL(Context context) {
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
        myContext = context;
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    public boolean DbExists() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            // A missing or unopenable file raises SQLiteException, which the catch turns into a
            // false result instead of an exception.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            checkDB.setLocale(Locale.getDefault());
            checkDB.setLockingEnabled(true);
        } catch (SQLiteException e) {
            Log.e("SqlHelper", "Database Not Found");
        }
        // The probe connection is closed at once so it does not stay open beside the one
        // openDatabase creates later.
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
            // read returns -1 at the end of the asset, which ends the loop, and each pass writes
            // only the bytes actually read; for example, a 2500-byte asset is written as 1024,
            // 1024 and 452.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        } catch (IOException e) {
            // Any I/O failure is rethrown as an unchecked Error, so a failed copy never looks like
            // success to createDB's caller.
            throw new Error("Problem Copying Database From Resource File");
        }
    }

    /**
     * Creates the database directory through getReadableDatabase() and copies the bundled database from the assets when it does not exist yet.
     */
    public void createDatabase() {
        createDB();
    }

    public void createDB() {
        // Copies only when DbExists returns false, so an existing file holding user data is kept.
        if (!DbExists()) {
            // getReadableDatabase makes the helper create an empty database file and its
            // directory, which gives FileOutputStream a folder to write into; the copy then
            // overwrites that file with the asset bytes.
            this.getReadableDatabase();
            copyDataBase();
        }
    }

    /**
     * Opens the database file for reading and writing.
     */
    public void openDatabase() {

        String myPath = DATABASE_PATH + DATABASE_NAME;
        // Opens the file by its fixed path rather than through the helper, so onOpen does not run
        // for this connection.
        dbSqlite = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    public void SetWeight(Float W, Float minW, Float maxW) {
        // There is no WHERE clause, so every profile row is updated. A null Float is concatenated
        // as the word null, which SQLite stores as NULL, and 72.5f is written as 72.5.
        String query = "update profile set Weight=" + W + ",minWeight=" + minW + ",maxWeight=" + maxW;
        dbSqlite.execSQL(query);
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

        // Closes the handle from openDatabase first; super.close then closes any connection the
        // helper itself opened in createDB.
        if (dbSqlite != null) dbSqlite.close();
        super.close();
    }

    public Cursor GetdietDetailByID(int DietDetailID) {
        String query = "select [id],dietID,breakfast,snack,lunch,evening,dinner,DietDate,oldWeight,newWeight from dietDetail where id =" + DietDetailID;
        // The caller owns the returned Cursor and must close it.
        return dbSqlite.rawQuery(query, null);
    }

    public void AddProfile(String phone, String password, String token, String email, int sex, String name, String family, String birthDate, float startWeight, float Weight, float minWeight, float maxWeight, float height, float wrist, float waist, float hip, float chest, int activity, String sicknessMedicine, int state) {
        // Placeholders are filled in array order: phone, password, token, email, name, family,
        // birthDate, then sicknessMedicine. If the column list changes, the ? positions and the
        // array must be changed together.
        String query = "INSERT INTO profile ([phone],[password],[token],[email],[sex],[name],[family],[birthDate],[startWeight],[weight],minWeight,maxWeight,[height],[wrist],[waist],[hip],[chest],[activity],[sickness_medicine],[state])" +
                " VALUES  (?,?,?,?," + sex + ",?,?,?," + startWeight + "," + Weight + "," + minWeight + "," + maxWeight + "," + height + "," + wrist + "," + waist + "," + hip + "," + chest + "," + activity + ",?," + state + ")";
        dbSqlite.execSQL(query, new Object[]{phone, password, token, email, name, family, birthDate, sicknessMedicine});
    }

    public void AddDietDetail(int dietID, int day, String breakfast, String snack, String lunch, String evening, String dinner, String afterDinner, int calorie, int rank) {
        // The six meal texts fill the six placeholders in order; dietID, day, calorie and rank are
        // concatenated as numbers.
        String query = "INSERT INTO dietDetails ([dietID],[day],[breakfast],[snack],[lunch],[evening],[dinner],[afterDinner],[calorie],[rank]) " +
                " VALUES  (" + dietID + "," + day + ",?,?,?,?,?,?," + calorie + "," + rank + ")";
        dbSqlite.execSQL(query, new Object[]{breakfast, snack, lunch, evening, dinner, afterDinner});
    }

    public void SetProfileDiet(Float Weight, Float minWeight, Float maxWeight, Float wrist, Float waist, Float hip, Float chest, int activity, String sicknessMedicine) {
        // Like SetWeight, this has no WHERE clause, so all profile rows receive these values.
        String query = "update profile set Weight=" + Weight + ",minWeight=" + minWeight + ",maxWeight=" + maxWeight + ",[wrist]=" + wrist + ",[waist]=" + waist + ",[hip]=" + hip + ",[chest]=" + chest + ",[activity]=" + activity + ",sickness_medicine=?";
        dbSqlite.execSQL(query, new Object[]{sicknessMedicine});
    }

    public void SetProfile(int sex, String name, String family, String BirthDate, Float Weight, Float minWeight, Float maxWeight, Float height, Float wrist, Float waist, Float hip, Float chest, int activity, String sicknessMedicine, int state) {
        // There is no WHERE clause, and name, family, BirthDate and sicknessMedicine are bound in
        // that order to the four placeholders.
        String query = "update profile set [sex]=" + sex + ",[name]=?,[family]=?,BirthDate=?,Weight=" + Weight + ",minWeight=" + minWeight + ",maxWeight=" + maxWeight + ",[height]=" + height + ",[wrist]=" + wrist + ",[waist]=" + waist + ",[hip]=" + hip + ",[chest]=" + chest + ",[activity]=" + activity + ",sickness_medicine=?,[state]=" + state;
        dbSqlite.execSQL(query, new Object[]{name, family, BirthDate, sicknessMedicine});
    }

    public void SetDBAppVersion(int AppVersion) {
        // Writes appVersion into every row of app; UpdateVersion calls this after each upgrade
        // step.
        String query = "update app set appVersion=" + AppVersion;
        dbSqlite.execSQL(query);
    }

    public void DeleteSyncRank(String dietID, String day) {
        // parseInt throws NumberFormatException for non-numeric text before any SQL runs; for
        // example, "7" becomes 7, but "7a" aborts the call.
        String query = "Delete From syncRank where dietID=" + Integer.parseInt(dietID) + " and day=" + Integer.parseInt(day);
        dbSqlite.execSQL(query);
    }

    public void SetRank(String DietID, String Day, String Rank) {
        // Sets the rank on every dietDetails row that matches both the diet and the day.
        String query = "update dietDetails set rank=" + Integer.parseInt(Rank) + " where dietID = " + Integer.parseInt(DietID) + " and day = " + Integer.parseInt(Day);
        dbSqlite.execSQL(query);
    }

    public void AddSyncRank(String dietID, String day, String rank) {
        // Deleting first means repeated calls for the same diet and day replace the row this
        // method wrote instead of adding another.
        String query = "Delete From syncRank where dietID=" + Integer.parseInt(dietID) + " and day=" + Integer.parseInt(day);
        dbSqlite.execSQL(query);
        // rank is parsed only here, after the delete has run, so a non-numeric rank leaves the old
        // row removed and no new one inserted.
        query = "insert into syncRank (dietID,day,rank) VALUES(" + Integer.parseInt(dietID) + "," + Integer.parseInt(day) + "," + Integer.parseInt(rank
        ) + ")";
        dbSqlite.execSQL(query);
    }

    public Cursor GetDietDetail(int dietID, int day) {
        String query = "select * from dietDetails where dietId=" + dietID + " and day=" + day;
        return dbSqlite.rawQuery(query, null);
    }

    public Cursor GetDietDays(int dietID) {
        // Rows come back ordered by day, ascending.
        String query = "select * from dietDetails where dietId=" + dietID + " order by [day] asc";
        return dbSqlite.rawQuery(query, null);
    }

    public Cursor GetDBAppVersion() {
        // Returns appVersion from every app row; UpdateVersion keeps the last one it reads.
        String query = "select appVersion from app";
        return dbSqlite.rawQuery(query, null);
    }

    public Cursor GetdietProfile() {
        return dbSqlite.rawQuery("select [id],[name],[family],[phone],birthYear,birthMonth,birthDay,BirthDate,[weight] from profile", null);
    }

    public Cursor GetProfile() {
        return dbSqlite.rawQuery("select [id],[phone],[password],[token],[sex],[name],[family],birthDate,startWeight,[weight],minWeight,maxWeight,[height],[wrist],[waist],[hip],[chest],[activity],sickness_medicine,[state] from profile", null);
    }

    public Cursor GetSyncRank() {
        return dbSqlite.rawQuery("select * from syncRank", null);
    }

    public void DeleteDietDetail() {
        // Removes every row of dietDetails.
        dbSqlite.execSQL("Delete From dietDetails");
    }

    public void setStation(String regionID, String latitude, String longitude, String placeID, String placeName, String regionLineID) {
        String query = "INSERT INTO station (regionID,latitude,longitude,placeID,placeName,lineID) " +
                "VALUES (?,?,?,?,?,?)";
        // All six values, coordinates included, are bound as strings.
        dbSqlite.execSQL(query, new Object[]{regionID, latitude, longitude, placeID, placeName, regionLineID});
    }

    public void deleteLine(String regionID) {
        String query = "DELETE from line where regionID=?";
        dbSqlite.execSQL(query, new Object[]{regionID});
    }

    public void setDietOldWeight(float newWeight, int dietID) {
        // Writes the given value into oldWeight of the dietDetail row whose id equals dietID.
        String query = "update dietDetail set oldWeight=" + newWeight + " where id=" + dietID;
        dbSqlite.execSQL(query);
    }

    public void setDietNewWeight(float newWeight, int dietID) {
        String query = "update dietDetail set newWeight=" + newWeight + " where id=" + dietID;
        dbSqlite.execSQL(query);
    }

    public void setProfileAndDietWeight(float newWeight, int dietID) {
        // The two updates run as separate statements with no transaction, so if the second fails
        // the profile weight has already changed.
        String query = "update profile set weight=" + newWeight;
        dbSqlite.execSQL(query);
        query = "update dietDetail set newWeight=" + newWeight + " where id=" + dietID;
        dbSqlite.execSQL(query);
    }

    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, so the caller gets an empty string.
        return "";
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Turns off write-ahead logging on connections that the helper opens through
        // getReadableDatabase.
        db.disableWriteAheadLogging();
    }
}
