/*
 * Reacts to connectivity broadcasts by starting up to two background tasks when a network is
 * available. GetMyDiets runs only while "dietState" in "PREFS_Diet_State" is true. It asks the
 * server for the user's diets, and once every diet has State 1 it posts notification 20 and clears
 * the flag. SetRank runs only when the local sync-rank table has rows. It posts each row to the
 * server and deletes the rows the server accepts. Both tasks take the user token from the profile
 * table and open their own SQL helper.
 */
package ir.selneza.app.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import ir.selneza.app.activity.SplashActivity;
import ir.selneza.app.other.HttpHandler;
import ir.selneza.app.other.SQL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    /**
     * Token of the last profile row read. onReceive fills it before starting SetRank, and
     * GetMyDiets fills it again by the same lookup.
     */
    String token;
    /**
     * Written by SetRank for each uploaded row: the server's ID, -1 on a JSON error, or -2 when
     * there is no response. Only the last row's value remains.
     */
    int resultCode;
    /**
     * dietID, day and rank are string forms of the current sync-rank row, overwritten on each loop
     * pass.
     */
    private String dietID;
    private String day, rank;
    /**
     * Kept so the AsyncTasks can reach preferences, the database and notifications after onReceive
     * has returned.
     */
    private Context mContext;
    /**
     * The diet array from the last successful GetMyDiets reply.
     */
    JSONArray profileResponse = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        mContext = context;
        try
        {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A network that is still connecting counts as connected, and no active network counts
            // as disconnected.
            boolean isConnected = (activeNetwork != null) && (activeNetwork.isConnectedOrConnecting());
            SharedPreferences dietGetPrefs = mContext.getSharedPreferences("PREFS_Diet_State", Context.MODE_PRIVATE);
            // This check and the one below are independent, so a single broadcast can start both
            // tasks.
            if (dietGetPrefs.getBoolean("dietState", false) && isConnected)
            {
                new GetMyDiets().execute();
            }
            if (isConnected)
            {
                SQL dbH = new SQL(mContext);
                // If the database does not exist yet, no rank sync is attempted.
                if (dbH.DbExists())
                {
                    dbH.openDatabase();
                    Cursor pro = dbH.GetSyncRank();
                    // Pending rows exist, so the sync cursor is swapped for the profile cursor to
                    // load the token before SetRank starts.
                    if (pro.getCount() > 0)
                    {
                        pro.close();
                        pro = dbH.GetProfile();
                        // The loop leaves the token of the last profile row. An empty profile
                        // leaves the token as it was.
                        while (pro.moveToNext())
                        {
                            token = pro.getString(pro.getColumnIndex("token")).toString();
                        }
                        pro.moveToFirst();
                        new SetRank().execute();
                    }
                    // Closes whichever cursor pro refers to now: the profile cursor if SetRank was
                    // started, otherwise the sync-rank cursor.
                    pro.close();
                    dbH.close();
                }
            }
        }
        catch (Exception ignored) {}
    }

    /**
     * Polls the server with the token. dietState starts at 1 on each run and ends at 0 if any
     * returned diet is not in State 1.
     */
    private class GetMyDiets extends AsyncTask<Void, Void, Void>
    {
        private int dietState;
        // Its own result code, so that a SetRank task running meanwhile can't overwrite it.
        private int resultCode;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Reset on the UI thread before the background work, so no earlier run's 0 carries
            // over.
            dietState = 1;
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            HttpHandler sh = new HttpHandler();
            SQL dbH = new SQL(mContext);
            dbH.openDatabase();
            Cursor pro = dbH.GetProfile();
            while (pro.moveToNext())
            {
                token = pro.getString(pro.getColumnIndex("token")).toString();
            }
            pro.moveToFirst();
            pro.close();
            dbH.close();
            Map<String, String> postDataParams = new HashMap<>();
            postDataParams.put("token", token);
            // A null reply means no response and becomes result code -2.
            String jsonStr = sh.makeServiceCall("GetMyDiets", postDataParams);
            if (jsonStr != null)
            {
                try
                {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The value is discarded, but getString throws JSONException if "Name" is
                    // missing, which gives result code -1.
                    jsonObj.getString("Name");
                    String r = jsonObj.getString("ID");
                    int respCode = Integer.parseInt(r);
                    if (respCode == 1)
                    {
                        profileResponse = jsonObj.getJSONArray("ProfileResponse");
                        // For example, States "1","1" keep dietState at 1, while "1","0" set it to
                        // 0. An empty array keeps it at 1.
                        for (int i = 0; i < profileResponse.length(); i++)
                        {
                            JSONObject profileResponse1 = profileResponse.getJSONObject(i);
                            // any diet that is not ready marks the whole result as not ready
                            if (Integer.parseInt(profileResponse1.getString("State")) != 1)
                            {
                                dietState = 0;
                            }
                        }
                    }
                    resultCode = Integer.parseInt(r);
                }
                catch (final JSONException e)
                {
                    resultCode = -1;
                }
            }
            else
            {
                resultCode = -2;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            SharedPreferences dietGetPrefs = mContext.getSharedPreferences("PREFS_Diet_State", Context.MODE_PRIVATE);
            // Codes other than 1 and 99, including -1 and -2, change nothing, so the flag stays
            // set and the next connectivity broadcast polls again.
            switch (resultCode)
            {
                case 1:
                    if (dietState == 1)
                    {
                        // The flag is read again on the UI thread. Only while it is still set does
                        // a ready result notify once and clear the flag, which stops further
                        // polling.
                        if (!dietGetPrefs.getBoolean("dietState", false))
                        {
                            // Do Nothing
                        }
                        else
                        {
                            int ID = 20;
                            // ID 20 also selects the channel id "20" and its name inside
                            // showNotification.
                            NotificationScheduler.showNotification(mContext, SplashActivity.class, ID, "پایه عزیز", "رژیم شما آماده است");
                            SharedPreferences.Editor dietStatePrefs = dietGetPrefs.edit();
                            dietStatePrefs.remove("dietState");
                            dietStatePrefs.apply();
                        }
                    }
                    break;
                // Code 99 clears the flag without notifying, which also ends the polling.
                case 99:
                    if (!dietGetPrefs.getBoolean("dietState", false))
                    {
                        // Do Nothing
                    }
                    else
                    {
                        SharedPreferences.Editor dietStatePrefs = dietGetPrefs.edit();
                        dietStatePrefs.remove("dietState");
                        dietStatePrefs.apply();
                    }
                    break;
            }
        }
    }

    /**
     * Posts every pending row of the sync-rank table to the server, in cursor order, using the
     * shared token.
     */
    private class SetRank extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            try
            {
                HttpHandler sh = new HttpHandler();
                SQL dbH = new SQL(mContext);
                dbH.openDatabase();
                Cursor pro = dbH.GetSyncRank();
                while (pro.moveToNext())
                {
                    dietID = Integer.toString(pro.getInt(pro.getColumnIndex("dietID")));
                    day = Integer.toString(pro.getInt(pro.getColumnIndex("day")));
                    rank = Integer.toString(pro.getInt(pro.getColumnIndex("rank")));
                    // Making a request to URL and getting response
                    Map<String, String> postDataParams = new HashMap<>();
                    postDataParams.put("token", token);
                    postDataParams.put("dietID", dietID);
                    postDataParams.put("day", day);
                    postDataParams.put("rank", rank);
                    // The state parameter is always sent empty.
                    postDataParams.put("state", "");
                    String jsonStr = sh.makeServiceCall("SetRank",
                            postDataParams);
                    if (jsonStr != null)
                    {
                        try
                        {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            jsonObj.getString("Name");
                            String r = jsonObj.getString("ID");
                            resultCode = Integer.parseInt(r);
                            // Only rows the server accepts with ID 1 are deleted. Any other reply
                            // leaves the row for the next connectivity broadcast.
                            if (resultCode == 1)
                            {
                                dbH.DeleteSyncRank(dietID, day);
                            }
                        }
                        catch (final JSONException e)
                        {
                            resultCode = -1;
                            // json error
                        }
                    }
                    else
                    {
                        resultCode = -2;
                        // server error
                    }
                }
                // Any exception thrown in the loop ends it, and the rows not yet deleted stay
                // pending.
                pro.moveToFirst();
                pro.close();
                dbH.close();
            }
            catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
        }
    }
}
