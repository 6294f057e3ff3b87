/*
 * Brings the main database up to app version 10 by reading the stored appVersion and running each
 * pending step in order. Only the step below 5 does real work: it copies the sample diet database.
 * The later steps only record their number. Nothing happens when the main database file cannot be
 * opened.
 */
package ir.selneza.app.other;

import android.content.Context;
import android.database.Cursor;

/**
 * Sets the new version of the databases.
 */
public class UpdateVersion {
    private Context mContext;

    public UpdateVersion(Context mContext) {
       this.mContext=mContext;
    }

    public void setUpdates() {
        SQL sql = new SQL(mContext);
        if (sql.DbExists()) {
            sql.openDatabase();
            Cursor cursor = sql.GetDBAppVersion();
            // Stays 0 when app has no rows, so every step runs.
            int version = 0;
            while (cursor.moveToNext()) {
                // The loop keeps the value from the last row.
                version=cursor.getInt(cursor.getColumnIndex("appVersion"));
            }
            cursor.moveToFirst();
            cursor.close();
            // Steps cascade: a stored 4 runs the sample copy and then each later step, ending at
            // 10, while a stored 7 runs only 8, 9 and 10.
            if (version < 5)
            {
                SQLSampleDiet sqlSampleDiet = new SQLSampleDiet(mContext);
                // Copies sampleDiet.db only if it cannot already be opened.
                sqlSampleDiet.createDatabase();
                sqlSampleDiet.close();
                sql.SetDBAppVersion(5);
                version=5;
            }
            if (version < 6)
            {
                sql.SetDBAppVersion(6);
                version=6;
            }
            if (version < 7)
            {
                sql.SetDBAppVersion(7);
                version=7;
            }
            if (version < 8)
            {
                sql.SetDBAppVersion(8);
                version=8;
            }
            if (version < 9)
            {
                sql.SetDBAppVersion(9);
                version=9;
            }
            if (version < 10)
            {
                sql.SetDBAppVersion(10);
            }
            sql.close();
        }
    }
}
