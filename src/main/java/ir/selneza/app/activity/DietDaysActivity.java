/*
 * Shows the days of one diet as a two-column grid, each day carrying its calorie and rank. The
 * diet ID comes from the "dietID" extra or from saved state. The value -1 selects the bundled
 * sample diet, which is read at once through SQLSampleDiet; any other ID is fetched from the
 * server by the GetDietDetails task, which also rewrites the local detail rows. The background
 * task and the UI share state through fields: dietDaysList holds the built list, and response
 * holds the outcome code that onPostExecute reads. onRestart rebuilds the list from local storage
 * only and keeps the grid's scroll position.
 */
package ir.selneza.app.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.selneza.app.R;
import ir.selneza.app.adapter.DietDaysRecyclerViewAdapter;
import ir.selneza.app.model.DietDaysDataObject;
import ir.selneza.app.model.PublicObject;
import ir.selneza.app.other.HttpHandler;
import ir.selneza.app.other.SQL;
import ir.selneza.app.other.SQLSampleDiet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietDaysActivity extends AppCompatActivity {
    private static String LOG_TAG = "CardViewActivity";
    private RecyclerView rvDays;
    public ArrayList<DietDaysDataObject> dietDaysList;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Scratch fields that are overwritten on every row while a cursor or JSON array is read, so
     * only the last row's values remain afterwards.
     */
    public String strDietID, strDay, strBreakfast, strSnack, strLunch, strEvening, strDinner, strAfterDinner, strCalorie, strRank;
    public String token;

    Button retryButton;
    LinearLayout retryLayout;
    private ProgressBar pbLoading;
    JSONArray detailsArray = null;
    /**
     * response holds the task outcome: 1 on success, -1 for an unparsable reply, -2 for no reply,
     * or whatever other status the server returned.
     */
    public int id, dietID, response;
    TextView toolbarTitle, errorText;
    public PublicObject publicObject;
    Typeface primaryFont;
    Toolbar toolbar;

    // Builds the day list of the sample diet from the local database.
    @SuppressLint("Range")
    private ArrayList<DietDaysDataObject> GetDietSampleDetailsList() {
        // Replaces the shared dietDaysList field, so the returned list and the field are the same
        // object; the ID "-1" passed for every row marks it as sample data.
        dietDaysList = new ArrayList<DietDaysDataObject>();
        SQLSampleDiet sql = new SQLSampleDiet(getApplicationContext());
        sql.openDatabase();
        Cursor cursor = sql.GetDietDetails();
        while (cursor.moveToNext()) {

            strDay = cursor.getString(cursor.getColumnIndex("day")).toString();
            strCalorie = cursor.getString(cursor.getColumnIndex("calorie")).toString();
            // A null rank is shown as "0"; day and calorie are read with no such fallback.
            strRank = cursor.getString(cursor.getColumnIndex("rank")) == null ? "0" : cursor.getString(cursor.getColumnIndex("rank"));

            DietDaysDataObject obj = new DietDaysDataObject(
                    "-1",
                    strDay,
                    strCalorie,
                    strRank
            );
            dietDaysList.add(obj);
        }
        cursor.moveToFirst();
        cursor.close();
        sql.close();
        return dietDaysList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diet_days);

        // Forces right-to-left layout on API 17 and later, where setLayoutDirection exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // On first launch the ID comes from the extras; after recreation it comes from the Bundle
        // written in onSaveInstanceState. With no extras strDietID stays null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                strDietID = null;

            } else {
                strDietID = extras.getString("dietID");
            }
        } else {
            strDietID = (String) savedInstanceState.getSerializable("dietID");

        }

        publicObject = new PublicObject(DietDaysActivity.this);
        primaryFont = publicObject.getPrimaryFont();
        publicObject.getSecondaryFont();

        toolbar = findViewById(R.id.m_toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(primaryFont);
        toolbarTitle.setText(getString(R.string.activity_title_diet_days));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pbLoading = findViewById(R.id.pb_loading);
        retryLayout = findViewById(R.id.ll_retry);
        errorText = findViewById(R.id.tv_error);
        errorText.setTypeface(primaryFont);
        retryButton = findViewById(R.id.btn_retry);
        retryButton.setTypeface(primaryFont);

        rvDays = findViewById(R.id.rv_days);

        // Two columns, so the days fill the grid in pairs.
        mLayoutManager = new GridLayoutManager(this, 2);
        rvDays.setLayoutManager(mLayoutManager);

        // strDietID must hold a decimal integer, because parseInt throws on null or other text.
        // For -1 the local sample list is shown at once with the spinner and retry panel hidden;
        // any other ID starts a server request.
        dietID = Integer.parseInt(strDietID);
        if (dietID == -1) {
            pbLoading.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            mAdapter = new DietDaysRecyclerViewAdapter(GetDietSampleDetailsList());
            rvDays.setAdapter(mAdapter);
            } else {
            new GetDietDetails().execute();
        }

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the error text contains the payeh_request string, retry restarts the
                // activity with its own intent instead of repeating the request. Otherwise the
                // spinner comes back and a new GetDietDetails task runs.
                if (errorText.getText().toString().contains(getString(R.string.payeh_request))) {
                    startActivity(getIntent());
                } else {
                    pbLoading.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    new GetDietDetails().execute();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("dietID", strDietID);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the list from local databases whenever the activity returns from being stopped,
        // with no server call. The sample diet goes through GetDietSampleDetailsList, and any
        // other ID goes through SQL.GetDietDays.
        dietDaysList = new ArrayList<DietDaysDataObject>();
        if (Integer.valueOf(strDietID) == -1) {
            dietDaysList = GetDietSampleDetailsList();
        } else {

            SQL sql = new SQL(getApplicationContext());
            sql.openDatabase();
            @SuppressLint("Range") Cursor cursor = sql.GetDietDays(Integer.parseInt(strDietID));
            while (cursor.moveToNext()) {

                strDay = cursor.getString(cursor.getColumnIndex("day")).toString();
                strCalorie = cursor.getString(cursor.getColumnIndex("calorie")).toString();
                strRank = cursor.getString(cursor.getColumnIndex("rank")).toString();

                DietDaysDataObject obj = new DietDaysDataObject(
                        strDietID,
                        strDay,
                        strCalorie,
                        strRank
                );
                dietDaysList.add(obj);
            }
            cursor.moveToFirst();
            cursor.close();
            sql.close();
        }

        mAdapter = new DietDaysRecyclerViewAdapter(dietDaysList);

        // Save list state
        Parcelable state = rvDays.getLayoutManager().onSaveInstanceState();

        // Set new items
        rvDays.setAdapter(mAdapter);

        // Restore previous state (including selected item index and scroll position)
        rvDays.getLayoutManager().onRestoreInstanceState(state);
    }

    // Get details from server.
    private class GetDietDetails extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread: reads the token, requests this diet's details, and on status 1
         * rebuilds both dietDaysList and the stored detail rows. Error messages are posted with
         * runOnUiThread, and the outcome is left in response for onPostExecute.
         */
        @SuppressLint("Range")
        @Override
        protected Void doInBackground(Void... arg0) {
            // Creating service handler class instance
            HttpHandler sh = new HttpHandler();

            SQL sql = new SQL(getApplicationContext());
            sql.openDatabase();
            Cursor cursor = sql.GetProfile();
            while (cursor.moveToNext()) {
                // If the profile has several rows, the last row's token is used; if it has none,
                // token keeps its earlier value.
                token = cursor.getString(cursor.getColumnIndex("token")).toString();
            }
            cursor.moveToFirst();
            cursor.close();

            // Making a request to URL and getting response
            Map<String, String> items = new HashMap<String, String>();
            // The request carries the profile token and this diet's ID under the key "ID".
            items.put("token", token);
            items.put("ID", strDietID);
            String jsonStr = sh.makeServiceCall("GetDietDetails", items);

            // A null reply counts as a network failure (response -2). A reply that is not valid
            // JSON, or that lacks a required key, raises JSONException and counts as a server
            // error (response -1).
            if (jsonStr != null) {
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    // getString throws JSONException when "Name" is absent, so a reply without it
                    // goes to the server-error path.
                    obj.getString("Name");

                    // The status code travels in the reply's "ID" field.
                    String res = obj.getString("ID");
                    // Only a status of 1 replaces the data; any other status keeps the previous
                    // list and the stored details untouched, and onPostExecute shows the error.
                    if (Integer.parseInt(res) == 1) {
                        detailsArray = obj.getJSONArray("DetailsResponse");
                        dietDaysList = new ArrayList<DietDaysDataObject>();
                        // Stored details are cleared through DeleteDietDetail before the loop adds
                        // one row for each day in this reply.
                        sql.DeleteDietDetail();
                        for (int i = 0; i < detailsArray.length(); i++) {
                            JSONObject jo = detailsArray.getJSONObject(i);
                            strDay = jo.getString("Day");
                            strBreakfast = jo.getString("Breakfast");
                            strSnack = jo.getString("Snack");
                            strLunch = jo.getString("Lunch");
                            strEvening = jo.getString("Evening");
                            strDinner = jo.getString("Dinner");
                            strAfterDinner = jo.getString("AfterDinner");
                            strCalorie = jo.getString("Calorie");
                            strRank = jo.getString("Rank");

                            DietDaysDataObject obj1 = new DietDaysDataObject(
                                    strDietID,
                                    strDay,
                                    strCalorie,
                                    strRank
                            );
                            dietDaysList.add(obj1);
                            // The list object was built above with the raw rank, so only the
                            // stored copy is changed. For example, Rank "" leaves "" in the list
                            // and stores 0 in the database.
                            if (strRank.isEmpty())
                                strRank = "0";
                            // Day, Calorie and Rank are stored as integers, so each must parse as
                            // a decimal number.
                            sql.AddDietDetail(Integer.parseInt(strDietID), Integer.parseInt(strDay),
                                    strBreakfast, strSnack, strLunch, strEvening, strDinner, strAfterDinner,
                                    Integer.parseInt(strCalorie), Integer.parseInt(strRank));
                        }
                    }
                    // Set only after the loop ends, so a status of 1 here means every row was
                    // added; an exception part-way through sets -1 in the catch instead.
                    response = Integer.parseInt(res);
                    sql.close();
                } catch (final JSONException e) {
                    // Views may only be changed on the main thread, so the error panel is posted
                    // there; response -1 tells onPostExecute the message is already shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pbLoading.setVisibility(View.GONE);
                            retryLayout.setVisibility(View.VISIBLE);

                            errorText.setText(getString(R.string.server_error));
                            retryButton.setText(getString(R.string.retry));

                        }
                    });
                    response = -1;
                    sql.close();
                }
            } else {
                // No reply: the network-error message is posted to the main thread, and response
                // -2 keeps onPostExecute from showing an error again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbLoading.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);

                        errorText.setText(getString(R.string.network_error));
                        retryButton.setText(getString(R.string.retry));

                    }
                });

                response = -2;
                sql.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only success touches the list; -1 and -2 were already shown from doInBackground,
            // and any other server status shows the server error here.
            if (response == 1) {
                pbLoading.setVisibility(View.GONE);
                retryLayout.setVisibility(View.GONE);
                mAdapter = new DietDaysRecyclerViewAdapter(dietDaysList);
                rvDays.setAdapter(mAdapter);
            } else if (response != -1 && response != -2) {
                pbLoading.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                errorText.setText(getString(R.string.server_error));
                retryButton.setText(getString(R.string.retry));
            }
        }
    }
}
